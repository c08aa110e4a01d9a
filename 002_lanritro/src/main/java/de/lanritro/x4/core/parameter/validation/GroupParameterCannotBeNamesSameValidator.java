/*
 * Walks the group tree of a parametrization and reports an error wherever a group has the same
 * name as a constant or variable on the same nesting level. Each report names the group by its
 * dotted path of enclosing groups. Each level compares only its own groups against its own
 * parameters, then descends into every group with that group's constants and variables.
 */
package de.lanritro.x4.core.parameter.validation;

import de.lanritro.x4.core.api.parameter.ParameterGroup;
import de.lanritro.x4.core.api.parameter.ProjectParameter;
import de.lanritro.x4.core.api.parameter.ProjectParametrization;
import de.lanritro.x4.core.api.project.beans.FileType;
import de.lanritro.x4.server.shared.validation.validators.interfaces.ModelValidator;
import de.lanritro.x4.server.shared.validation.validators.rest.beans.ProblemDescription;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GroupParameterCannotBeNamesSameValidator implements ModelValidator<ProjectParametrization> {

  @Override
  public Set<ProblemDescription> validate(ProjectParametrization objectToValidate) {
    
    List<ProjectParameter> parameters = new ArrayList<>();
    parameters.addAll(objectToValidate.getConstants());
    parameters.addAll(objectToValidate.getVariables());
    
    // Top-level paths start with no prefix, so they get no leading dot.
    String parentPrefix = "";
    return new HashSet<>(recurse(parameters, objectToValidate.getGroups(), parentPrefix));
  }

  private Set<ProblemDescription> recurse(List<ProjectParameter> parameters, List<ParameterGroup> groups, String parentPrefix) {
    Set<ProblemDescription> problems = new HashSet<>();
    if (!parentPrefix.isEmpty()) {
      // The dot is added only below the top level. For example, root group "conn" gives the path
      // "conn"; its child "db" is reached with prefix "conn", which becomes "conn." and is
      // reported as "conn.db".
      parentPrefix += ".";
    }
    for (ParameterGroup group : groups) {
      if (parameters.stream().anyMatch(e -> e.getName().equals(group.getName()))) {
        problems.add(new ProblemDescription(
            "Parameter and Group [ " + parentPrefix + group.getName()
                + " ] are on the same nesting level. Refactoring will be applied to both, please be aware!",
            ProblemDescription.Type.ERROR));
      }
      List<ProjectParameter> params = new ArrayList<>();
      params.addAll(group.getConstants());
      params.addAll(group.getVariables());
      problems.addAll(recurse(params, group.getGroups(), parentPrefix + group.getName()));
    }
    return problems;
  }

  @Override
  public boolean handlesFileType(FileType fileType) {
    return fileType == FileType.param;
  }
}
