/*
 * Records a request's path and HTTP method with the methods the endpoint accepts, and can write
 * the matching HTTP error itself. The constructors take path and method from the request, copy the
 * allowed methods into an unmodifiable set and build one comma-separated list, used both in the
 * message and as the Allow header. makeResponse answers 404 when nothing is allowed and 405 with a
 * plain-text list otherwise.
 */
package de.lanritro.x4.plugins.httpstarter.exception;

import java.io.IOException;
import java.io.Writer;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

public class MethodNotAllowedException extends Exception {
	private static final long serialVersionUID = -3402193066079230051L;
	private final String path;
	private final String methodTried;
	private final Set<String> methodsAllowed;
	private final String allowString;

	public MethodNotAllowedException(HttpServletRequest request,String ... methodsAllowed) {
		this(request.getRequestURI(), request.getMethod(),Arrays.asList(methodsAllowed));
	}
	public MethodNotAllowedException(HttpServletRequest request,Collection<String> methodsAllowed) {
		this(request.getRequestURI(), request.getMethod(),methodsAllowed);
	}
	public MethodNotAllowedException(String path, String methodTried, Collection<String> methodsAllowed) {
		// makeAllowString runs here and again below because super() must come first; allowed GET
		// and POST make the message end in "allowed methods: GET, POST".
		super("Path: "+path +"  attempted method: "+methodTried+"  allowed methods: "+makeAllowString(methodsAllowed));
		this.path = path;
		this.methodTried = methodTried;
		// The set drops duplicates and has no fixed order, so the body from makeResponse may list
		// methods differently from the Allow header.
		this.methodsAllowed = Collections.unmodifiableSet(new HashSet<>(methodsAllowed));
		this.allowString = makeAllowString(methodsAllowed);
	}
	/**
	 * The separator is placed before every element but the first; an empty collection gives an
	 * empty string.
	 */
	private static String makeAllowString(Collection<String> methodsAllowed) {
		final StringBuilder sb = new StringBuilder();
		String sep="";
		for(final String method : methodsAllowed) {
			sb.append(sep);
			sb.append(method);
			sep=", ";	
		}
		return sb.toString();
	}
	public String getPath() {
		return this.path;
	}
	public String getMethodTried() {
		return this.methodTried;
	}
	public Set<String> getMethodsAllowed() {
		return this.methodsAllowed;
	}
	public String getHttpAllowString() {
		return this.allowString;
	}
	public void makeResponse(HttpServletResponse response) throws IOException {
		// With no allowed method only the 404 status is set, with no Allow header and no body.
		if (this.methodsAllowed.isEmpty()) {
			response.setStatus(HttpServletResponse.SC_NOT_FOUND);
		}else {
			response.setStatus(HttpServletResponse.SC_METHOD_NOT_ALLOWED);
			response.setHeader("Allow",this.allowString);
			response.setContentType("text/plain");
			response.setCharacterEncoding("UTF-8");
			try (Writer out = response.getWriter()){
				out.write("This end point only supports the following http methods:\n");
				for(final String method : this.methodsAllowed) {
					out.write(method);
					out.write("\n");
				}
			}
		}
	}
}
