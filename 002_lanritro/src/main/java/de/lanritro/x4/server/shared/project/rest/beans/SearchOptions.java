/*
 * Carries the options of a find-in-files request as a JAXB-bound bean whose fields map to XML
 * elements under a FindInFilesRequest root. The text and the match flags are plain values, while
 * the file types, scope paths and skipped project names narrow where the search runs. The getters
 * for scope and skipped projects create and keep an empty collection when none was set. The
 * file-type getter expands a lone unknown entry to every searchable type. Equality and hashing
 * compare the stored fields, not these derived views.
 */
package de.lanritro.x4.server.shared.project.rest.beans;

import de.lanritro.x4.core.api.project.beans.FileType;
import de.lanritro.x4.core.api.project.beans.RepositoryPath;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElementWrapper;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * The FIELD accessor type makes JAXB read and write the private fields directly, so the getters'
 * defaults and the file-type expansion are not applied during marshalling.
 */
@XmlRootElement(name = "FindInFilesRequest")
@XmlAccessorType(XmlAccessType.FIELD)
public class SearchOptions {
	@XmlElement(name = "SearchString")
	private String searchString;
	@XmlElement(name = "CaseSensitive")
	private boolean caseSensitive;
	@XmlElement(name = "WholeWord")
	private boolean wholeWord;
	@XmlElement(name = "RegularExpressions")
	private boolean regularExpressions;
	/**
	 * Wrapped as a FileTypes element holding one FileType element per entry; it starts as an empty
	 * HashSet so a bean built by the no-argument constructor has a non-null set.
	 */
	@XmlElementWrapper(name = "FileTypes")
	@XmlElement(name = "FileType")
	private Set<FileType> fileTypes = new HashSet<FileType>();
	/**
	 * Stays null until it is set or first read through getScope.
	 */
	@XmlElement(name = "Scope")
	private List<RepositoryPath> scope;
	@XmlElement(name = "SkipProjects")
	private Set<String> skipProjects;

	public SearchOptions() {
	}

	/**
	 * Delegates with Collections.emptyList() as scope; that list is immutable, so adding to the
	 * list getScope returns for an object built here throws UnsupportedOperationException, while
	 * setScope replaces it.
	 */
	public SearchOptions(String searchString, boolean caseSensitive, boolean wholeWord, boolean regularExpressions,
			Set<FileType> fileType) {
		this(searchString, caseSensitive, wholeWord, regularExpressions, fileType, Collections.emptyList());
	}

	public SearchOptions(String searchString, boolean caseSensitive, boolean wholeWord, boolean regularExpressions,
			Set<FileType> fileType, List<RepositoryPath> scope) {
		this.searchString = searchString;
		this.caseSensitive = caseSensitive;
		this.wholeWord = wholeWord;
		this.regularExpressions = regularExpressions;
		this.scope = scope;
		// File types go through the setter, which stores the given set as passed rather than a
		// copy.
		setFileTypes(fileType);
	}

	public String getSearchString() {
		return searchString;
	}

	public void setSearchString(String searchString) {
		this.searchString = searchString;
	}

	public boolean isCaseSensitive() {
		return caseSensitive;
	}

	public void setCaseSensitive(boolean caseSensitive) {
		this.caseSensitive = caseSensitive;
	}

	public boolean isWholeWord() {
		return wholeWord;
	}

	public void setWholeWord(boolean wholeWord) {
		this.wholeWord = wholeWord;
	}

	public boolean isRegularExpressions() {
		return regularExpressions;
	}

	public void setRegularExpressions(boolean regularExpressions) {
		this.regularExpressions = regularExpressions;
	}

	/**
	 * Returns the filetypes or all filetypes if unknown is passed.
	 */
	public Set<FileType> getFileTypes() {
		// The expansion applies only when unknown is the single entry: {unknown} yields a new set
		// of every FileType whose isSearchable is true, while {unknown, xml} is returned
		// unchanged. The expanded set is built on each call and not stored, so changes to it do
		// not reach this bean.
		if (fileTypes.size() == 1 && fileTypes.contains(FileType.unknown)) {
			return Arrays.stream(FileType.values()).filter(FileType::isSearchable).collect(Collectors.toSet());
		}
		return fileTypes;
	}

	public void setFileTypes(Set<FileType> fileTypes) {
		this.fileTypes = fileTypes;
	}

	public List<RepositoryPath> getScope() {
		// Storing the new list means later calls return the same instance and additions by the
		// caller persist; it also turns a null field into an empty list, which equals and hashCode
		// treat as different from null.
		if (scope == null) {
			scope = new ArrayList<>();
		}
		return scope;
	}

	public void setScope(List<RepositoryPath> scope) {
		this.scope = scope;
	}

	public Set<String> getSkipProjects() {
		// Same lazy creation as getScope, with the same effect on equality once it has been
		// called.
		if (skipProjects == null) {
			skipProjects = new HashSet<>();
		}
		return skipProjects;
	}

	public void setSkipProjects(Set<String> skipProjects) {
		this.skipProjects = skipProjects;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// 1231 and 1237 are the values Boolean.hashCode uses for true and false; each field is
		// folded in with the usual multiply-by-31 step.
		result = prime * result + (caseSensitive ? 1231 : 1237);
		// Uses the stored field, not getFileTypes, so a set holding only unknown hashes
		// differently from the expanded set of searchable types it stands for.
		result = prime * result + ((fileTypes == null) ? 0 : fileTypes.hashCode());
		result = prime * result + (regularExpressions ? 1231 : 1237);
		result = prime * result + ((scope == null) ? 0 : scope.hashCode());
		result = prime * result + ((searchString == null) ? 0 : searchString.hashCode());
		result = prime * result + ((skipProjects == null) ? 0 : skipProjects.hashCode());
		result = prime * result + (wholeWord ? 1231 : 1237);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Comparing exact classes means an instance of a subclass never equals a plain
		// SearchOptions, which keeps equals symmetric.
		if (getClass() != obj.getClass())
			return false;
		SearchOptions other = (SearchOptions) obj;
		if (caseSensitive != other.caseSensitive)
			return false;
		// Each reference field is compared null-safely, and a null field only matches null, so an
		// empty scope or skip set created by a getter differs from an unset one.
		if (fileTypes == null) {
			if (other.fileTypes != null)
				return false;
		} else if (!fileTypes.equals(other.fileTypes))
			return false;
		if (regularExpressions != other.regularExpressions)
			return false;
		if (scope == null) {
			if (other.scope != null)
				return false;
		} else if (!scope.equals(other.scope))
			return false;
		if (searchString == null) {
			if (other.searchString != null)
				return false;
		} else if (!searchString.equals(other.searchString))
			return false;
		if (skipProjects == null) {
			if (other.skipProjects != null)
				return false;
		} else if (!skipProjects.equals(other.skipProjects))
			return false;
		if (wholeWord != other.wholeWord)
			return false;
		return true;
	}

}
