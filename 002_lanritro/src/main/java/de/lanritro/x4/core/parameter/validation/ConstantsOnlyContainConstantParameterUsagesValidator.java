/*
 * Checks a parametrization file so that each constant's value refers only to other constants,
 * following every reference depth first from each constant. A referenced name is reported when no
 * constant has it, when it is reached again on the same reference path, or when its constant has
 * an empty value. Otherwise every usage that ParameterUsagePattern finds in its value is followed
 * in turn. All problems from all starting constants are gathered into one set.
 */
package de.lanritro.x4.core.parameter.validation;

import com.google.common.base.Strings;

import de.lanritro.x4.core.api.config.ConfigurationAccessDeniedException;
import de.lanritro.x4.core.api.parameter.ProjectParameter;
import de.lanritro.x4.core.api.parameter.ProjectParameterKind;
import de.lanritro.x4.core.api.parameter.ProjectParametrization;
import de.lanritro.x4.core.api.parameter.ProjectParametrizationDataController;
import de.lanritro.x4.core.api.parameter.runtime.ParameterUsagePattern;
import de.lanritro.x4.core.api.project.beans.FileType;
import de.lanritro.x4.core.parameter.runtime.ProjectParameterAccessControl;
import de.lanritro.x4.core.parameter.runtime.ProjectParametrizationController;
import de.lanritro.x4.server.shared.validation.validators.interfaces.ModelValidator;
import de.lanritro.x4.server.shared.validation.validators.rest.beans.ProblemDescription;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Matcher;

public class ConstantsOnlyContainConstantParameterUsagesValidator implements ModelValidator<ProjectParametrization> {

  /**
   * Uses ALWAYS_TRUE rather than RoleBasedAccessControl, so constant lookups here do not depend on
   * any user's roles.
   */
  private ProjectParametrizationController controller = new ProjectParametrizationController(ProjectParameterAccessControl.ALWAYS_TRUE);
  
  @Override
  public Set<ProblemDescription> validate(ProjectParametrization objectToValidate) {
    return startRecursion(objectToValidate);
  }

  @Override
  public boolean handlesFileType(FileType fileType) {
    return fileType == FileType.param;
  }
  
  private Set<ProblemDescription> startRecursion(ProjectParametrization parametrization) {
    Map<String, String> completeParameterMap =
        new ProjectParametrizationDataController(parametrization).getCompleteParameterMap(ProjectParameterKind.CONSTANT);
    
    Set<ProblemDescription> result = new HashSet<>();
    for (String completeName : completeParameterMap.keySet()) {
      // Each top-level constant starts with an empty visited set. Every usage reached from it gets
      // its own copy of the set along its path.
      result.addAll(recurseConstants(parametrization, completeName, new HashSet<>()));
    }
    return result;
  }
  
  private Set<ProblemDescription> recurseConstants(ProjectParametrization parametrization, String completeName, Set<ProjectParameter> visitedConstants) {
    Set<ProblemDescription> problems = new HashSet<>();
    
    // if a constant name is used that is not a constant, return where recursion was stopped
    Optional<? extends ProjectParameter> constant;
    try {
      // A denied lookup ends this branch silently, adding no problem.
      constant = controller.findParameterByCompleteName(parametrization, completeName, ProjectParameterKind.CONSTANT);
    } catch (ConfigurationAccessDeniedException e) {
      return problems;
    }

    // A name that matches no constant is reported and not followed further, for example one that
    // exists only as a variable, since the lookup asks for the CONSTANT kind.
    if (!constant.isPresent()) {
      problems.add(new ProblemDescription(
          "No ConstantParameter with name [ " + completeName + " ] was found. Only values that are constant at runtime are allowed in ConstantParameter values.",
          ProblemDescription.Type.ERROR));
      return problems;
    }
    
    // if a cycle is detected, return where recursion was stopped
    ProjectParameter parameterConstant = constant.get();
    // add returns false when this constant is already on the current path. For example, if A's
    // value uses B and B's value uses A, the path A, B reaches A again and reports the cycle under
    // A's name; the walk starting at B reports it again under B.
    if (!visitedConstants.add(parameterConstant)) {
      problems.add(new ProblemDescription(
          "A cycle of ConstantParameter usages was detected for parameter with name [ " + completeName
              + " ]. The values cannot be resolved and will contain the %Parameter% string wherever used.",
          ProblemDescription.Type.ERROR));
      return problems;
    }
    
    // as the constant has no value set, it cannot have a usage pattern, return end of recursion
    if (Strings.isNullOrEmpty(parameterConstant.getValue())) {
      problems.add(new ProblemDescription(
          "The ConstantParameter with name [ " + completeName
              + " ] has no value assigned. Constants must always assign a value in the .param file.",
          ProblemDescription.Type.ERROR));
      return problems;
    }

    // Continue recursion for the found constants
    Matcher matcher = ParameterUsagePattern.PATTERN.matcher(parameterConstant.getValue());
    List<String> foundUsages = new ArrayList<>();
    while (matcher.find()) {
      // group() is the whole match, and that text is what the recursive call looks up as the
      // complete name.
      foundUsages.add(matcher.group());
    }
    for (String usage : foundUsages) {
      // Each usage gets its own copy of the path, so a diamond is not a cycle. If A uses B and C
      // and both use D, D is visited once on each branch without an error.
      problems.addAll(recurseConstants(parametrization, usage, new HashSet<>(visitedConstants)));
    }
    return problems;
  }
}
