/*
 * Parses an XML file into a model object, then walks that object graph reflectively to find String
 * properties marked with RequiresRefactoring whose values point at a given RepositoryPath.
 * hasMatchingLine only reports which searched paths occur, while updateMatchingPaths rewrites
 * matching values to a replacement path and marshals the model back into a byte buffer handed to a
 * caller's consumer. Both share the model field: it must be set by parseAndSetModel before
 * hasMatch or performUpdateOfModel read it, so concurrent calls on one instance would overwrite
 * each other's model. The same recursive walk serves both uses, and only the ReferenceHandler
 * passed in differs.
 */
package de.lanritro.x4.core.refactoring;

import com.google.common.base.Strings;
import com.google.common.io.ByteStreams;

import de.lanritro.x4.core.api.project.beans.FileType;
import de.lanritro.x4.core.api.project.beans.RepositoryPath;
import de.lanritro.x4.core.api.refactoring.RequiresRefactoring;
import de.lanritro.x4.server.project.repository.refactoring.FileAnalyzeResult;
import de.lanritro.x4.server.project.repository.refactoring.FileAnalyzer;
import de.lanritro.x4.shared.reflection.TypeProperty;
import de.lanritro.x4.shared.xml.XMLImplementationProvider;
import de.lanritro.x4.shared.xml.jaxb.XMLStreamProxy;
import de.lanritro.x4.shared.xml.schema.XsdSchemaRegistry;

import jakarta.xml.bind.JAXBException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javax.xml.stream.FactoryConfigurationError;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class FileAnalyzerBase<M> implements FileAnalyzer<RepositoryPath> {

	private static final Logger LOGGER = LoggerFactory.getLogger(FileAnalyzerBase.class);

	private static final String IS_NOT_SUPPORTED = "%s is not supported.";
	private static final String XSTORE = "xstore://";

	/**
	 * Callback run on each property whose value matches; returning true stops the whole walk,
	 * while returning false lets it continue to every later property.
	 */
	@FunctionalInterface
	public interface ReferenceHandler {
		boolean apply(Object object, TypeProperty reflectionCache);
	}

	/**
	 * Factories are created per analyzer instance rather than shared statically.
	 */
	private final XMLInputFactory xmlInputFactory = XMLImplementationProvider.newXMLInputFactory();
	private final XMLOutputFactory xmlOutputFactory = XMLImplementationProvider.newXMLOutputFactory();

	/**
	 * Holds the last parsed file; it is replaced on every parse.
	 */
	private M model;

	protected FileAnalyzerBase() {
		super();
	}

	@Override
	public boolean handlesFileType(FileType fileType) {
		return getFileType() == fileType;
	}

	@Override
	public FileAnalyzeResult<RepositoryPath> hasMatchingLine(InputStream inputStream, RepositoryPath searchIn,
			List<RepositoryPath> searchFor) {
		// Any failure, including parse and validation errors, is logged and turned into a result
		// built without arguments, so one bad file does not abort a search over many files.
		try {
			parseAndSetModel(wrapToXmlStreamReader(inputStream));
			// Each searched path is tested on its own against the same parsed model, and the
			// collected set drops duplicate paths.
			return new FileAnalyzeResult<>(
					searchFor.stream().filter(e -> hasMatch(e, searchIn)).collect(Collectors.toSet()));
		} catch (Exception e) {
			LOGGER.error("Invalid file: " + searchIn.toX4dbPathString(), e);
			return new FileAnalyzeResult<>();
		}
	}

	@Override
	public void updateMatchingPaths(InputStream inputStream, Consumer<InputStream> writeFunction,
			RepositoryPath searchIn, RepositoryPath searchFor, RepositoryPath replaceWith) throws IOException {

		// The rewritten XML is collected in memory and passed on only after marshalling has
		// finished, so an exception leaves the consumer uncalled.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		XMLStreamReader reader = wrapToXmlStreamReader(inputStream);
		XMLStreamProxy streamProxy = new XMLStreamProxy(reader, wrapToXmlStreamWriter(baos));

		// The order parse, update, write is required: the update works on the model field, and
		// writing marshals that same updated object through the proxy that also wraps the original
		// reader. Exceptions are not caught here, unlike in hasMatchingLine.
		parseAndSetModel(streamProxy.createReader());
		performUpdateOfModel(searchFor, searchIn, replaceWith);
		writeModel(model, streamProxy.createWriter());

		writeFunction.accept(new ByteArrayInputStream(baos.toByteArray()));
	}

	public M getModel() {
		return model;
	}

	protected abstract Class<M> getModelType();

	protected abstract FileType getFileType();

	protected boolean hasMatch(RepositoryPath searchFor, RepositoryPath searchIn) {
		return checkForMatch(getModel(), searchFor, searchIn);
	}

	protected void performUpdateOfModel(RepositoryPath searchFor, RepositoryPath searchIn, RepositoryPath replaceWith) {
		updateMatchingPaths(getModel(), searchFor, searchIn, replaceWith);
	}

	protected XMLStreamReader wrapToXmlStreamReader(InputStream inputStream) {
		try {

			/*
			 * The complete stream is read into memory and the given stream is closed
			 * before the reader is created.
			 */
			try (InputStream close = inputStream) {
				return xmlInputFactory.createXMLStreamReader(new ByteArrayInputStream(ByteStreams.toByteArray(inputStream)));
			}
		} catch (XMLStreamException | FactoryConfigurationError | IOException e) {
			throw new RefactorException(e);
		}
	}

	protected XMLStreamWriter wrapToXmlStreamWriter(OutputStream outputStream) {
		try {
			return xmlOutputFactory.createXMLStreamWriter(outputStream);
		} catch (XMLStreamException | FactoryConfigurationError e) {
			throw new RefactorException(e);
		}
	}

	protected void parseAndSetModel(XMLStreamReader in) {
		try {
			// Schema validation applies only to file types that ask for it, and the schema is
			// looked up by the enum constant's name.
			if (getFileType().isXsdValidated()) {
				this.model = ModelRepository.INSTANCE.unmarshal(in, getModelType(),
						XsdSchemaRegistry.INSTANCE.getSchema(getFileType().name()));
			} else {
				this.model = ModelRepository.INSTANCE.unmarshal(in, getModelType());
			}
		} catch (JAXBException e) {
			throw new RefactorException(e);
		} finally {
			try {
				// The reader is closed even when unmarshalling fails; an exception thrown while
				// closing replaces any exception from the try block.
				in.close();
			} catch (XMLStreamException e) {
				throw new RefactorException(e);
			}
		}
	}

	protected void writeModel(M model, XMLStreamWriter writer) {
		try {
			ModelRepository.INSTANCE.marshal(getModelType().cast(model), writer);
		} catch (JAXBException e) {
			throw new RefactorException(e);
		}
	}

	protected boolean checkForMatch(M model, RepositoryPath searchFor, RepositoryPath searchIn) {
		try {
			// The handler always returns true, so the walk stops at the first matching property.
			return checkRequiresRefactoringOnField(model, searchFor, searchIn, new HashSet<>(), (o, p) -> true);
		} catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException | NoSuchMethodException
				| SecurityException e) {
			throw new RefactorException(e);
		}
	}

	protected boolean checkRequiresRefactoringOnField(Object object, RepositoryPath searchFor, RepositoryPath searchIn,
			Set<Object> visitedObjects, ReferenceHandler referenceHandler)
			throws IllegalArgumentException, IllegalAccessException, InvocationTargetException, NoSuchMethodException,
			SecurityException {

		// The visited set guards against cycles and repeated shared objects, using equals and
		// hashCode of the model objects; scalar, enum, array and map values are never descended
		// into.
		if (object == null || shouldIgnoreType(object.getClass()) || visitedObjects.contains(object)) {
			return false;
		}

		visitedObjects.add(object);

		Collection<TypeProperty> properties = ModelRepository.INSTANCE.getTypePropertiesOf(object.getClass());

		// Short-circuits on the first property that reports true; in update mode the handler
		// returns false, so every property is visited.
		for (TypeProperty p : properties) {
			if (checkRequiresRefactoringOnField(object, searchFor, searchIn, visitedObjects, referenceHandler, p)) {
				return true;
			}

		}

		return false;
	}

	private boolean checkRequiresRefactoringOnField(Object object, RepositoryPath searchFor, RepositoryPath searchIn,
			Set<Object> visitedObjects, ReferenceHandler referenceHandler, TypeProperty property)
			throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
		Field field = property.getField();
		Class<?> fieldType = field.getType();

		boolean requiresRefactoring = false;
		// A String property with a fitting annotation scope is a leaf: its value is tested and the
		// handler decides the outcome. Any other property may instead lead deeper into the graph.
		if (shouldBeRefactored(property, searchFor, searchIn)) {
			if (checkProperty(property, object, searchFor, searchIn)) {
				requiresRefactoring = referenceHandler.apply(object, property);
			}
		} else if (!shouldIgnoreType(fieldType)) {
			if (Collection.class.isAssignableFrom(fieldType)) {
				requiresRefactoring = checkRequiresRefactoringInCollection(object, property, searchFor, searchIn, visitedObjects,
						referenceHandler);
			} else if (!fieldType.equals(field.getDeclaringClass())
					&& !property.isAnnotationPresent(RequiresRefactoring.class)) {
				requiresRefactoring = checkRequiresRefactoringOnField(property.getGetter().invoke(object), searchFor, searchIn,
						visitedObjects, referenceHandler);
			}

		}
		return requiresRefactoring;
	}

	private boolean shouldBeRefactored(TypeProperty field, RepositoryPath searchFor, RepositoryPath searchIn) {
		if (field.getField().getType().equals(String.class) && field.isAnnotationPresent(RequiresRefactoring.class)) {
			RequiresRefactoring.Scope scope = field.getAnnotation(RequiresRefactoring.class).scope();
			switch (scope) {
			case PROJECT_RELATIVE_PATH:
				// Scope decides whether searchFor can relate to the file: project-relative values
				// need the same root, project names need a searchFor with no project segments, and
				// workspace values need the same repository.
				return searchFor.getRoot().equals(searchIn.getRoot());
			case PROJECT_NAME:
				return searchFor.getProjectSegments().isEmpty();
			case WORKSPACE_RELATIVE_PATH:
				return searchFor.getRepository().equals(searchIn.getRepository());
			case PROJECT_OR_WORKSPACE_RELATIVE_PATH:
				return searchFor.getRoot().equals(searchIn.getRoot())
						|| searchFor.getRepository().equals(searchIn.getRepository());
			default:
				throw new IllegalArgumentException(String.format(IS_NOT_SUPPORTED, scope.name()));
			}
		}

		return false;
	}

	private boolean shouldIgnoreType(Class<?> fieldType) {
		// Only the listed wrapper types count as scalars; other objects, such as further model
		// beans, are walked.
		return fieldType.isPrimitive() || fieldType.isEnum() || fieldType.isArray()
				|| Map.class.isAssignableFrom(fieldType)
				|| Arrays.asList(String.class, Integer.class, Long.class, Double.class, Float.class, Boolean.class)
						.contains(fieldType);
	}

	@SuppressWarnings("rawtypes")
	private boolean checkRequiresRefactoringInCollection(Object object, TypeProperty property, RepositoryPath searchFor,
			RepositoryPath searchIn, Set<Object> visitedObjects, ReferenceHandler referenceHandler)
			throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
		Collection collection = (Collection) property.getGetter().invoke(object);

		// A null collection yields false; each element goes through the public walk, so null or
		// scalar elements are skipped there.
		if (collection != null) {
			for (Object objectInCollection : collection) {
				if (checkRequiresRefactoringOnField(objectInCollection, searchFor, searchIn, visitedObjects, referenceHandler)) {
					return true;
				}
			}
		}
		return false;
	}

	protected void updateMatchingPaths(M model, RepositoryPath searchFor, RepositoryPath searchIn,
			RepositoryPath replaceWith) {
		try {

			// The expected value is derived from searchFor per property because each property's
			// annotation scope and prefix can give a different string form.
			checkRequiresRefactoringOnField(model, searchFor, searchIn, new HashSet<>(), (o, p) -> updatePath(o, replaceWith,
					searchIn, p, extractValueFromRepositoryPath(p, searchFor, searchIn)));
		} catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException | NoSuchMethodException
				| SecurityException e) {
			throw new RefactorException(e);
		}

	}

	private boolean updatePath(Object obj, RepositoryPath replaceWith, RepositoryPath searchIn, TypeProperty property,
			String expectedValueOrPrefix) {
		// The handler is only reached after checkProperty accepted this value, so it is not null
		// here; a leading slash is dropped and is not written back.
		String value = prepareValue(getFieldValue(property, obj));

		try {
			property.getSetter().invoke(obj,
					createReplacementValue(extractValueFromRepositoryPath(property, replaceWith, searchIn), value,
							expectedValueOrPrefix, value.startsWith(XSTORE)));
		} catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
			throw new RefactorException(e);
		}
		// Returning false keeps the walk going so that every matching property in the model is
		// rewritten.
		return false;
	}

	private String createReplacementValue(String newValue, String oldValue, String expectedValueOrPrefix,
			boolean oldValueContainsXstore) {

		if (oldValueContainsXstore) {
			oldValue = removeXstore(oldValue);
		}
		String replacement = newValue + oldValue.substring(expectedValueOrPrefix.length());

		if (oldValueContainsXstore) {
			replacement = XSTORE + replacement;
		}

		return replacement;

	}

	private String extractValueFromRepositoryPath(TypeProperty property, RepositoryPath path,
			RepositoryPath searchIn) {

		RequiresRefactoring requiresRefactoring = property.getAnnotation(RequiresRefactoring.class);

		return extractValueFromRepositoryPath(requiresRefactoring, path, searchIn);
	}

	private String extractValueFromRepositoryPath(RequiresRefactoring requiresRefactoring, RepositoryPath path,
			RepositoryPath searchIn) {
		String expectedValue;
		switch (requiresRefactoring.scope()) {
		case PROJECT_RELATIVE_PATH:
			expectedValue = getExpectedValueFromProjectRelativePath(requiresRefactoring, path);
			break;
		case PROJECT_NAME:
			expectedValue = path.getProject();
			break;
		case WORKSPACE_RELATIVE_PATH:
			expectedValue = path.toRepositoryPathString();
			break;
		case PROJECT_OR_WORKSPACE_RELATIVE_PATH:
			expectedValue = getExpectedValueFromProjectOrWorkspaceRelativePath(requiresRefactoring, path, searchIn);
			break;
		default:
			throw new IllegalArgumentException(String.format(IS_NOT_SUPPORTED, requiresRefactoring.scope().name()));
		}

		// The derived value is normalised like field values, so both sides are compared without a
		// leading slash.
		return prepareValue(expectedValue);
	}

	protected boolean checkProperty(TypeProperty property, Object object, RepositoryPath searchFor,
			RepositoryPath searchIn) {

		RequiresRefactoring requiresRefactoring = property.getAnnotation(RequiresRefactoring.class);

		String prepareValue = prepareValue(getFieldValue(property, object));

		String expectedValueOrPrefix = extractValueFromRepositoryPath(requiresRefactoring, searchFor, searchIn);

		switch (requiresRefactoring.scope()) {
		case PROJECT_RELATIVE_PATH:
		case WORKSPACE_RELATIVE_PATH:
			return checkRelativePath(prepareValue, expectedValueOrPrefix);
		case PROJECT_NAME:
			// A project name must match exactly; path scopes also accept a prefix.
			return Optional.ofNullable(prepareValue).filter(e -> e.equals(expectedValueOrPrefix)).isPresent();
		case PROJECT_OR_WORKSPACE_RELATIVE_PATH:
			return checkRelativePath(removeXstore(prepareValue), expectedValueOrPrefix);

		default:
			throw new IllegalArgumentException(String.format(IS_NOT_SUPPORTED, requiresRefactoring.scope().name()));
		}
	}

	private boolean checkRelativePath(String prepareValue, String expectedValueOrPrefix) {
		// An exact match or a plain string prefix match counts; an empty expected value matches
		// only an empty field value.
		return Optional.ofNullable(prepareValue)
				.filter(e -> e.equals(expectedValueOrPrefix)
						|| (!Strings.isNullOrEmpty(expectedValueOrPrefix) && e.startsWith(expectedValueOrPrefix)))
				.isPresent();
	}

	private String getExpectedValueFromProjectRelativePath(RequiresRefactoring requiresRefactoring, RepositoryPath path) {
		String expectedValue = path.toProjectPathString();
		String prefixValue = requiresRefactoring.prefix();
		// The annotation's prefix is removed from the path so it can be compared with field values
		// stored without it. Example: prefix res/ and path string res/img/a.png give img/a.png.
		if (!Strings.isNullOrEmpty(prefixValue) && expectedValue.startsWith(prefixValue)) {
			expectedValue = expectedValue.substring(prefixValue.length());
		}
		return expectedValue;
	}

	private String getExpectedValueFromProjectOrWorkspaceRelativePath(RequiresRefactoring requiresRefactoring,
			RepositoryPath path, RepositoryPath searchIn) {
		// The workspace-relative form is used when searchIn is a wsinc file not placed directly
		// under its root, or when the path lies under another root; otherwise the project-relative
		// form is used.
		if ((searchIn.getFileType() == FileType.wsinc && !searchIn.getParent().equals(searchIn.getRoot()))
				|| !path.getRoot().equals(searchIn.getRoot())) {
			return path.toRepositoryPathString();
		} else {
			return getExpectedValueFromProjectRelativePath(requiresRefactoring, path);
		}
	}

	protected String getFieldValue(TypeProperty f, Object obj) {
		try {
			// The cast holds because only String-typed properties reach this method via
			// shouldBeRefactored.
			return (String) f.getGetter().invoke(obj);
		} catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException e) {
			throw new RefactorException(e);
		}
	}

	protected String prepareValue(String value) {
		// Removes at most one leading slash; a null value stays null.
		return StringUtils.removeStart(value, "/");
	}

	private String removeXstore(String value) {
		return StringUtils.removeStart(value, XSTORE);
	}

}
