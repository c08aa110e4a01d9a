package de.lanritro.integration.engine;

import de.lanritro.integration.util.dom4j.DOM4jUtils;

import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;

/**
 * A .wrf process as the engine runs it: its actions and, for each action, the action its first
 * transition leads to.
 */
class ProcessModel {

	static class Action {
		final int id;
		final String name;
		final String module;
		final String label;
		/** Parameter values by parameter name, in file order. */
		final Map<String, String> parameters = new LinkedHashMap<>();

		Action(Element element) {
			id = Integer.parseInt(element.attributeValue("id").trim());
			name = text(element, "Name");
			module = text(element, "Module");
			String firstParameter = "";
			for (Element parameter : element.elements("Parameters").stream()
					.flatMap(p -> p.elements("Parameter").stream()).toList()) {
				parameters.putIfAbsent(text(parameter, "name"), text(parameter, "value"));
				if ("1".equals(parameter.attributeValue("id"))) {
					firstParameter = text(parameter, "value");
				}
			}
			// without a Label, the file name in the parameter with id 1, as the process validators read it
			label = element.element("Label") != null ? text(element, "Label")
					: firstParameter.substring(firstParameter.lastIndexOf('/') + 1);
		}

		private static String text(Element parent, String child) {
			String text = DOM4jUtils.getText(parent, child);
			return text == null ? "" : text.trim();
		}
	}

	private final Map<Integer, Action> actions = new LinkedHashMap<>();
	private final Map<Integer, Integer> next = new HashMap<>();

	static ProcessModel read(InputStream in) throws DocumentException {
		Document document = DOM4jUtils.readDocument(in);
		ProcessModel model = new ProcessModel();
		for (Element element : DOM4jUtils.selectNodes(document, "/Workflow/Actions/Action").stream()
				.map(Element.class::cast).toList()) {
			Action action = new Action(element);
			model.actions.put(action.id, action);
		}
		for (Element transition : DOM4jUtils.selectNodes(document, "/Workflow/Transitions/Transition").stream()
				.map(Element.class::cast).toList()) {
			Element from = transition.element("From");
			Element to = transition.element("To");
			if (from != null && to != null) {
				model.next.putIfAbsent(Integer.valueOf(from.attributeValue("action").trim()),
						Integer.valueOf(to.attributeValue("action").trim()));
			}
		}
		return model;
	}

	/**
	 * The first action that no transition leads to; in a process that is one loop, the first
	 * action.
	 */
	Action start() {
		return actions.values().stream()
				.filter(a -> !next.containsValue(a.id))
				.findFirst()
				.orElse(actions.values().stream().findFirst().orElse(null));
	}

	/**
	 * Null when no transition leaves the action.
	 */
	Action next(Action action) {
		Integer to = next.get(action.id);
		return to == null ? null : actions.get(to);
	}

	Action find(int actionId) {
		return actions.get(actionId);
	}
}
