/*
 * A recorded element with its children in document order and its attribute names in the order
 * added. popState and popListTextNodes let a caller take back the text, comments and elements
 * gathered around a named child element. State bundles the nodes removed before a match together
 * with the matched element itself.
 */
package de.lanritro.x4.shared.xml.jaxb;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;

import javax.xml.namespace.QName;

class ElementNode implements Node {
    private final LinkedList<Node> children = new LinkedList<>();
    private final LinkedList<QName> attributeOrder = new LinkedList<>();
    private final QName name;

    public ElementNode(QName name) {
        this.name = name;
    }

    /**
     * Returns the children after the last element child, or all children if none is an element;
     * the list of children is left unchanged.
     */
    public List<Node> popListTextNodes() {
        List<Node> textAndComments = new ArrayList<>();
        for (int i = 0; i < children.size(); i++) {
            if (children.get(i) instanceof ElementNode) {
                textAndComments.clear();
            } else {
                textAndComments.add(children.get(i));
            }
        }
        return textAndComments;
    }

    @Override
    public boolean isElement() {
        return true;
    }

    @Override
    public boolean isElementName(QName name) {
        return this.name.equals(name);
    }

    public String getNameLocalPart() {
        return name.getLocalPart();
    }

    public void addChildNode(Node node) {
        children.addLast(node);
    }

    public void addAttribute(QName attribute) {
        attributeOrder.addLast(attribute);
    }

    public List<QName> getAttributeOrder() {
        return attributeOrder;
    }

    /**
     * Scans until an element named nextElement lies after startIndex, the last non-matching
     * element seen or 0. Then it removes children from startIndex through the match into State.
     * Example: [Text, Y] with Y gives textAndComments [Text], elementNode Y and no children left.
     * Returns empty when there are no children or no match.
     */
    public Optional<State> popState(QName nextElement) {
        int startIndex = 0;
        int endIndex = 0;
        if (children.isEmpty()) {
            return Optional.empty();
        }
        for (int i = 0; i < children.size() && startIndex == endIndex; i++) {
            Node node = children.get(i);
            if (node.isElement()) {
                if (node.isElementName(nextElement)) {
                    endIndex = i;
                } else {
                    startIndex = i;
                    endIndex = i;
                }
            }
        }

        if (startIndex == endIndex) {
            return Optional.empty();
        }
        State state = new State();

        for (int i = startIndex; i <= endIndex; i++) {
            if (i == endIndex) {
                // Always removes at startIndex because each removal shifts the following children
                // left, so the match arrives there last.
                state.elementNode = (ElementNode) children.remove(startIndex);
            } else {
                state.textAndComments.add(children.remove(startIndex));
            }
        }
        return Optional.of(state);
    }

    static class State {
        List<Node> textAndComments = new ArrayList<>();
        ElementNode elementNode;
    }
}
