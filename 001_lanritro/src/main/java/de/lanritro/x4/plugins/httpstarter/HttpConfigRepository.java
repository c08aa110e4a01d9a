/*
 * Maps URL paths to services by walking trees of structure nodes, one tree per registered starter,
 * keyed by its configuration name. Starters add and remove themselves through the shared INSTANCE.
 * The HTTP servlet and the Keycloak provider both call resolveService with the same path.
 * Resolution turns the path into a list of PathPart entries, root first, by matching each
 * slash-separated fragment against the children of the previous node. The list is accepted only if
 * its last node holds a service and the root is still registered.
 */
package de.lanritro.x4.plugins.httpstarter;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Splitter;
import com.google.common.base.Strings;

import de.lanritro.x4.plugins.httpstarter.api.model.Remainder;
import de.lanritro.x4.plugins.httpstarter.api.model.Service;
import de.lanritro.x4.plugins.httpstarter.api.model.ServiceHolderNode;
import de.lanritro.x4.plugins.httpstarter.api.model.StructureNode;
import de.lanritro.x4.plugins.httpstarter.api.model.Variable;
import de.lanritro.x4.plugins.httpstarter.exception.DoesNotMatchException;
import de.lanritro.x4.plugins.httpstarter.service.TargetService;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HttpConfigRepository {

  private static final Logger LOGGER = LoggerFactory.getLogger(HttpConfigRepository.class);
  public static final HttpConfigRepository INSTANCE = new HttpConfigRepository();

  /**
   * Keyed by the starter's configuration name, which is also the first fragment of every path that
   * starter serves.
   */
  private Map<String, HttpStarter> rootNodes = new ConcurrentHashMap<>();

  @VisibleForTesting
  HttpConfigRepository() {}
  
  public void add(final HttpStarter starter) {
    // A second starter with an already registered name is logged and ignored, and the first one
    // keeps the slot.
    if (rootNodes.containsKey(starter.getConfiguration().getName())) {
      LOGGER.error("a project with the same root node '{}' is already registered. Registration will be skipped", starter.getConfiguration().getName());
      return;
    }
    rootNodes.put(starter.getConfiguration().getName(), starter);
  }
  
  public void remove(final HttpStarter starter) {
    // The two-argument remove drops the entry only when it still maps to this very starter, so
    // closing an ignored duplicate leaves the registered one in place.
    rootNodes.remove(starter.getConfiguration().getName(), starter);
  }
  
  @VisibleForTesting
  public void clear() {
    rootNodes.clear();
  }
  
  public TargetService resolveService(final String requestPath) throws DoesNotMatchException {
    final LinkedList<PathPart> pathParts = makePathParts(requestPath);

    final StructureNode lastPart = pathParts.getLast().getNode();
    if (lastPart instanceof ServiceHolderNode) {
      final Service service = ((ServiceHolderNode) lastPart).getService();
      if (service == null) {
        throw new DoesNotMatchException(requestPath);
      }
      // The root may have been removed or replaced since makePathParts ran, so the current
      // starter's configuration is compared by identity with the node that was actually walked.
      final HttpStarter starter = rootNodes.get(pathParts.getFirst().getValue());
      if (starter == null || starter.getConfiguration() != pathParts.getFirst().getNode()) {
        throw new DoesNotMatchException(requestPath);
      }
      return new TargetService(pathParts, service, starter);
    }
    throw new DoesNotMatchException(requestPath);
  }

  private LinkedList<PathPart> makePathParts(String requestPath) throws DoesNotMatchException {
    final LinkedList<PathPart> path = new LinkedList<>();

    if (Strings.isNullOrEmpty(requestPath)) {
      throw new DoesNotMatchException(requestPath);
    }

    final Iterator<String> fragments = Splitter.on('/').split(StringUtils.removeStart(requestPath, "/")).iterator();

    if (!fragments.hasNext()) {
      throw new DoesNotMatchException(requestPath);
    }

    final String rootFragment = fragments.next();

    final HttpStarter root = rootNodes.get(rootFragment);
    if (root == null) {
      throw new DoesNotMatchException(requestPath);
    }

    path.add(new PathPart(root.getConfiguration(), rootFragment));

    findCandidates(requestPath, fragments, root.getConfiguration(), path);
    return path;
  }

  private void findCandidates(String requestPath, final Iterator<String> fragments, StructureNode root, final List<PathPart> resolvedPath) throws DoesNotMatchException {
    if (!fragments.hasNext()) {
      return;
    }

    final String fragment = fragments.next();
    // Candidates are the children named exactly like the fragment, plus every Variable and
    // Remainder child. Sorting by simple class name picks one, so a tie between kinds is decided
    // alphabetically by class name, not by preferring the exact name.
    final Optional<? extends StructureNode> directMatch = root.getChildren().stream().filter(e -> fragment.equals(e.getName()) || e instanceof Variable || e instanceof Remainder)
        .sorted((a, b) -> a.getClass().getSimpleName().compareTo(b.getClass().getSimpleName())).findFirst();

    if (directMatch.isPresent()) {

      resolvedPath.add(new PathPart(directMatch.get(), fragment));
      // A Remainder swallows all remaining fragments, records each of them against the same node,
      // and ends the walk.
      if (directMatch.get() instanceof Remainder) {
        while (fragments.hasNext()) {
          resolvedPath.add(new PathPart(directMatch.get(), fragments.next()));
        }
        return;
      }

      findCandidates(requestPath, fragments, directMatch.get(), resolvedPath);
    } else {
      throw new DoesNotMatchException(requestPath);
    }
  }
}
