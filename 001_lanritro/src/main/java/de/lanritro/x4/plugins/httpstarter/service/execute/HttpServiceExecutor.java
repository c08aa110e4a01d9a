/*
 * Runs the process configured for one operation of an HTTP service. execute picks the operation
 * whose name equals the request method, resolves its realm and maps its input and output types to
 * handler functions. It then hands these, with the path parts and the placeholder flag, to a new
 * ProcessViaHttpExecutor. With no matching operation it throws MethodNotAllowedException listing
 * every operation name, which turns into 404 when the service has none.
 */
package de.lanritro.x4.plugins.httpstarter.service.execute;

import com.google.common.base.Strings;

import de.lanritro.x4.auth.api.config.KeyCloakConnectionRepository;
import de.lanritro.x4.plugins.httpstarter.HttpStarter;
import de.lanritro.x4.plugins.httpstarter.PathPart;
import de.lanritro.x4.plugins.httpstarter.api.model.HttpService;
import de.lanritro.x4.plugins.httpstarter.api.model.InputOutputType;
import de.lanritro.x4.plugins.httpstarter.api.model.Operation;
import de.lanritro.x4.plugins.httpstarter.exception.AccessDeniedException;
import de.lanritro.x4.plugins.httpstarter.exception.DoesNotMatchException;
import de.lanritro.x4.plugins.httpstarter.exception.MethodNotAllowedException;
import de.lanritro.x4.plugins.httpstarter.exception.RequestTooBigException;
import de.lanritro.x4.plugins.httpstarter.service.execute.iomode.HttpContent;
import de.lanritro.x4.plugins.httpstarter.service.execute.iomode.HttpMetaXml;
import de.lanritro.x4.plugins.httpstarter.service.execute.iomode.InputHandler;
import de.lanritro.x4.plugins.httpstarter.service.execute.iomode.OutputHandler;

import java.io.IOException;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HttpServiceExecutor extends ServiceExecutor {
    protected static final Logger LOGGER = LoggerFactory.getLogger(HttpServiceExecutor.class);
    private HttpService node;
    private HttpStarter httpStarter;

    public HttpServiceExecutor(HttpService node, HttpStarter httpStarter) {
        this.node = node;
        this.httpStarter = httpStarter;
    }

    @Override
    public void execute(HttpServletRequest request, HttpServletResponse response, List<PathPart> pathParts) throws AccessDeniedException, MethodNotAllowedException, IOException, DoesNotMatchException, RequestTooBigException {
        // Matching is case-sensitive, and if two operations share a name findAny may return
        // either.
        final Optional<Operation> operation = this.node.getOperations().stream().
                filter(e -> Objects.equals(e.getName(), request.getMethod()))
                .findAny();
        if(operation.isPresent()) {
            final Operation op = operation.get();
            final String realm = determineRealm(op);
            final ProcessViaHttpExecutor executor = new ProcessViaHttpExecutor(this.httpStarter);
            request.setAttribute("doGzip", false);
            // Both handlers are resolved before executeProcess runs, input first, so an
            // unsupported type throws DoesNotMatchException before the process starts;
            // placeholders are on only for exactly TRUE, so null means off.
            executor.executeProcess(request, response, op.getProcess(), pathParts, determineInputHandler(op.getInputHandler().getType()),
                    determineOutputHandler(op.getOutputHanlder().getType()), realm, Boolean.TRUE.equals(op.getPlaceholdersEnabled()));
        }else {
            throw new MethodNotAllowedException(request, this.node.getOperations().stream().map(o -> o.getName()).collect(Collectors.toList()));
        }
    }

    private String determineRealm(Operation op) {
        // A null or empty operation realm falls back to the realm of the globally configured
        // connection.
        if(Strings.isNullOrEmpty(op.getRealm()))                                     {
            return (KeyCloakConnectionRepository.INSTANCE.getConfiguration().getConnection().getRealm());
        }else {
            return op.getRealm();
        }
    }

    /**
     * Only HTTP_CONTENT and HTTP_METAXML map to the outputHandler method of their class; every
     * other value throws DoesNotMatchException, and a null type makes the switch throw
     * NullPointerException.
     */
    private OutputHandler determineOutputHandler(InputOutputType type) throws DoesNotMatchException {
        switch (type) {
            case HTTP_CONTENT:
                return HttpContent::outputHandler;
            case HTTP_METAXML:
                return HttpMetaXml::outputHandler;
            default:
                throw new DoesNotMatchException("output handler "+ type +" is not supported by rest operations.");
        }
    }

    /**
     * Chosen independently of the output handler, so an operation may read HTTP_CONTENT and answer
     * with HTTP_METAXML.
     */
    private InputHandler determineInputHandler(InputOutputType type) throws DoesNotMatchException {
        switch (type) {
            case HTTP_CONTENT:
                return HttpContent::inputHandler;
            case HTTP_METAXML:
                return HttpMetaXml::inputHandler;
            default:
                throw new DoesNotMatchException("input handler "+ type +" is not supported by rest operations.");
        }
    }

}
