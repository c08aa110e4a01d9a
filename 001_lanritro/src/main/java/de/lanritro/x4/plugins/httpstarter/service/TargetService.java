/*
 * Pairs a matched path, as a list of PathPart, with the service node it resolved to, and
 * dispatches requests to the executor for that kind of service. execute picks HttpServiceExecutor,
 * SoapServiceExecutor or FileServiceExecutor by the runtime type of the service, creates a new
 * executor on every call and passes the path parts on. getOperationNode returns the node that
 * applies to a request: for an HTTP service the operation named like the request method, otherwise
 * the service itself.
 */
package de.lanritro.x4.plugins.httpstarter.service;

import de.lanritro.x4.plugins.httpstarter.HttpStarter;
import de.lanritro.x4.plugins.httpstarter.PathPart;
import de.lanritro.x4.plugins.httpstarter.api.model.FileService;
import de.lanritro.x4.plugins.httpstarter.api.model.HttpService;
import de.lanritro.x4.plugins.httpstarter.api.model.Operation;
import de.lanritro.x4.plugins.httpstarter.api.model.Service;
import de.lanritro.x4.plugins.httpstarter.api.model.SoapService;
import de.lanritro.x4.plugins.httpstarter.api.model.WebserviceNode;
import de.lanritro.x4.plugins.httpstarter.exception.AccessDeniedException;
import de.lanritro.x4.plugins.httpstarter.exception.DoesNotMatchException;
import de.lanritro.x4.plugins.httpstarter.exception.MethodNotAllowedException;
import de.lanritro.x4.plugins.httpstarter.exception.RequestTooBigException;
import de.lanritro.x4.plugins.httpstarter.exception.SoapException;
import de.lanritro.x4.plugins.httpstarter.service.execute.FileServiceExecutor;
import de.lanritro.x4.plugins.httpstarter.service.execute.HttpServiceExecutor;
import de.lanritro.x4.plugins.httpstarter.service.execute.SoapServiceExecutor;

import java.io.IOException;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

public class TargetService {

    private final List<PathPart> path;
    private Service service;
    private HttpStarter httpStarter;

    public TargetService(List<PathPart> path, Service service, HttpStarter httpStarter) {
        this.path = path;
        this.service = service;
        this.httpStarter = httpStarter;
    }

    public void execute(HttpServletRequest request, HttpServletResponse response)
            throws AccessDeniedException, MethodNotAllowedException, IOException, DoesNotMatchException, SoapException, RequestTooBigException {
        // A service of any other type matches no branch, and nothing is written to the response.
        if (this.service instanceof HttpService) {
            new HttpServiceExecutor((HttpService) this.service, httpStarter).execute(request, response, this.path);
        } else if (this.service instanceof SoapService) {
            new SoapServiceExecutor((SoapService) this.service, httpStarter).execute(request, response, this.path);
        } else if (this.service instanceof FileService) {
            new FileServiceExecutor((FileService) this.service, httpStarter).execute(request, response, this.path);
        }
    }

    public WebserviceNode getOperationNode(HttpServletRequest request) {
        if (this.service instanceof HttpService) {
            // Names are compared case-sensitively with getMethod, so an operation named "get" does
            // not match a GET request; with no match the service node itself is returned.
            final Optional<Operation> operation = ((HttpService) this.service).getOperations().stream()
                    .filter(e -> Objects.equals(e.getName(), request.getMethod())).findAny();
            return operation.isPresent() ? operation.get() : this.service;
        } else if (this.service instanceof SoapService) {
            return this.service;
        } else if (this.service instanceof FileService) {
            return this.service;
        }
        return this.service;
    }

    public Service getService() {
        return this.service;
    }

    public List<PathPart> getPath() {
        return this.path;
    }



}
