/*
 * Checks that each parameter value in a parameter file fits its declared type, and reports each
 * mismatch as a warning. validate first stores the file's enum definitions in a field. It then
 * checks top-level constants and variables and recurses into nested groups in the same order. Each
 * parameter goes through validateType, which tries a built-in converter first and otherwise treats
 * the type as an enum name. Any conversion exception becomes one problem.
 */
package de.lanritro.x4.core.parameter.validation;

import de.lanritro.x4.core.api.parameter.ParameterEnumDefinition;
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

public class ProjectParameterTypeValidator implements ModelValidator<ProjectParametrization> {

	private List<ParameterEnumDefinition> enums = new ArrayList<>();

	@Override
	public Set<ProblemDescription> validate(ProjectParametrization objectToValidate) {
		Set<ProblemDescription> problems = new HashSet<>();
		// The private validateType reads this field, so it must be set before any parameter is
		// checked; each call to validate replaces the enums of the previous file.
		enums = objectToValidate.getEnums();
		objectToValidate.getConstants().forEach(e -> problems.addAll(generateProblem(e)));
		objectToValidate.getVariables().forEach(e -> problems.addAll(generateProblem(e)));
		objectToValidate.getGroups().forEach(e -> problems.addAll(recurseGroup(e)));
		return problems;
	}

	@Override
	public boolean handlesFileType(FileType fileType) {
		return fileType == FileType.param;
	}

	private Set<ProblemDescription> generateProblem(ProjectParameter parameter) {
		Set<ProblemDescription> problems = new HashSet<>();
		try {
			validateType(parameter);
		} catch (ParameterTypeConversionException e) {
			// The exception's own message is dropped; the problem always carries this generic text
			// at WARNING level.
			problems.add(new ProblemDescription(
					"Value of parameter [ " + parameter.getName() + " ] does not match its selected data type of [ "
							+ parameter.getType() + " ].",
					ProblemDescription.Type.WARNING));
		}
		return problems;
	}

	private Set<ProblemDescription> recurseGroup(ParameterGroup group) {
		Set<ProblemDescription> problems = new HashSet<>();
		group.getConstants().forEach(e -> problems.addAll(generateProblem(e)));
		group.getVariables().forEach(e -> problems.addAll(generateProblem(e)));
		group.getGroups().forEach(e -> problems.addAll(recurseGroup(e)));
		return problems;
	}

	/**
	 * The converter's result is discarded; only its exception matters. Built-in names are matched
	 * ignoring case and take precedence, so an enum named integer is never consulted. Otherwise
	 * the type must equal an enum's name exactly, and the value must equal one of its values: type
	 * Color with values red and green rejects blue.
	 */
	public void validateType(ProjectParameter parameter, final List<ParameterEnumDefinition> enums) {
		ProjectParameterTypes.TypeConverter<String, Object> typeConverter = ProjectParameterTypes.getConverterForType(parameter.getType());
		if (typeConverter != null) {
			typeConverter.convert(parameter.getValue());
		} else {
			var enumDefinition = enums
								.stream()
								.filter(e -> e.getName().equals(parameter.getType()))
								.findFirst();
			if (enumDefinition.isEmpty()) {
				throw new ParameterTypeConversionException("Selected data type [" + parameter.getType()
						+ "] of parameter [" + parameter.getName() + "] is not an enum.");
			}
			if (enumDefinition.get().getValues().stream().noneMatch(e -> e.getValue().equals(parameter.getValue()))) {
				throw new ParameterTypeConversionException("Selected enum value [ " + parameter.getValue()
						+ " ] of parameter [ " + parameter.getName() + " ] not found in enum [ "
						+ enumDefinition.get().getName() + " ].");
			}
		}
	}

	private void validateType(ProjectParameter parameter) {
		validateType(parameter, enums);
	}
}
