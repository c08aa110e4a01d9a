/*
 * Checks that every variable's value refers only to parameters that exist, and that these
 * references never loop back on themselves. Starting from each variable, a referenced name is
 * resolved first as a variable, then as a constant. Names matching neither are accepted if they
 * are among the global and system parameter names, and reported otherwise. Found parameters are
 * followed through the usages in their values, with a per-path visited set catching cycles. The
 * global and system names are collected once in the constructor, or handed in by the testing
 * constructor.
 */
package de.lanritro.x4.core.parameter.validation;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Strings;

import de.lanritro.integration.engine.parameter.GlobalParameterFromStorageProvider;
import de.lanritro.integration.engine.parameter.SystemConstantParameterProvider;
import de.lanritro.integration.engine.parameter.SystemContextParameterProvider;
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

public class GlobalParamReferenceAndCyclicUsageValidator implements ModelValidator<ProjectParametrization> {

  private ProjectParametrizationController controller;
  /**
   * Complete names accepted as existing even though they are neither variables nor constants of
   * the validated parametrization.
   */
  private Set<String> globalOrSystemParams = new HashSet<>();
  
  public GlobalParamReferenceAndCyclicUsageValidator() {
    this.controller = new ProjectParametrizationController(ProjectParameterAccessControl.ALWAYS_TRUE);
    SystemContextParameterProvider systemContextParameterProvider = new SystemContextParameterProvider();
    GlobalParameterFromStorageProvider globalParameterFromStorageProvider = new GlobalParameterFromStorageProvider();
    SystemConstantParameterProvider systemConstantParameterProvider = new SystemConstantParameterProvider();
    
    // Retrieve the global and system params and make them available for this validation
    globalOrSystemParams.addAll(globalParameterFromStorageProvider.getParameterNames(null));
    globalOrSystemParams.addAll(systemConstantParameterProvider.getParameterNames(null));
    globalOrSystemParams.addAll(systemContextParameterProvider.getParameterNames(null));
  }
  
  /**
   * For testing cases.
   * 
   * @param controller
   * @param globalOrSystemParams
   */
  @VisibleForTesting
  protected GlobalParamReferenceAndCyclicUsageValidator(ProjectParametrizationController controller, Set<String> globalOrSystemParams) {
    // The given set is used directly, not copied, so later changes to it by the caller affect
    // validation.
    this.controller = controller;
    this.globalOrSystemParams = globalOrSystemParams;
  }
  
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
        new ProjectParametrizationDataController(parametrization).getCompleteParameterMap(ProjectParameterKind.VARIABLE);
    
    Set<ProblemDescription> result = new HashSet<>();
    for (String completeName : completeParameterMap.keySet()) {
      // Each top-level variable starts with an empty visited set that holds the variables on the
      // current reference path.
      result.addAll(recurseVariables(parametrization, completeName, new HashSet<>()));
    }
    return result;
  }
  
  private Set<ProblemDescription> recurseVariables(ProjectParametrization parametrization, String completeName, Set<ProjectParameter> visitedVariables) {
    Set<ProblemDescription> problems = new HashSet<>();
    
    // if a variable name is used that is not a variable or constant, return where recursion was stopped
    Optional<ProjectParameter> variable;
    Optional<ProjectParameter> constant;
    try {
      // Both kinds are looked up because a used name may resolve to a constant. An access denial
      // in either lookup ends this branch with no problem.
      variable = controller.findParameterByCompleteName(parametrization, completeName, ProjectParameterKind.VARIABLE);
      constant = controller.findParameterByCompleteName(parametrization, completeName, ProjectParameterKind.CONSTANT);
    } catch (ConfigurationAccessDeniedException e) {
      return problems;
    }
    // If neither a variable nor a constant is found, report an error unless it is a global or system parameter
    if (!variable.isPresent() && !constant.isPresent()) {
      // A global or system name ends the branch without error and is not followed, since no value
      // for it is looked up here.
      if (!isGlobalOrSystemParam(completeName)) {
      problems.add(new ProblemDescription(
          String.format("The used Parameter [ %s ] does not exist, it is neither a global paramter nor a system parameter ", completeName),
          ProblemDescription.Type.ERROR));
      }
      return problems;
    }
    
    // When a name is both a variable and a constant, the variable wins. constant::get only runs
    // when no variable was found, and the check above then guarantees a constant is present.
    ProjectParameter parameter = variable.orElseGet(constant::get);

    // If we have detected a cycle return
    if (!visitedVariables.add(parameter)) {
      problems.add(new ProblemDescription(
          "A cycle of VariableParameter usages was detected for parameter with name [ " + completeName
              + " ]. The values cannot be resolved and will contain the %Parameter% string wherever used.",
          ProblemDescription.Type.ERROR));
      return problems;
    }
    
    // If we have no value we can return
    if (Strings.isNullOrEmpty(parameter.getValue())) {
      return problems;
    }

    // Continue recursion for the found variables
    Matcher matcher = ParameterUsagePattern.PATTERN.matcher(parameter.getValue());
    List<String> foundUsages = new ArrayList<>();
    while (matcher.find()) {
      foundUsages.add(matcher.group());
    }
    for (String usage : foundUsages) {
      // A fresh copy per usage limits cycle detection to one path, so two usages reaching the same
      // parameter on different branches are not reported.
      problems.addAll(recurseVariables(parametrization, usage, new HashSet<>(visitedVariables)));
    }
    return problems;
  }
  
  private boolean isGlobalOrSystemParam(String completeParamName) {
    // Exact, case-sensitive comparison with the complete name.
    return globalOrSystemParams.contains(completeParamName);
  }
}
