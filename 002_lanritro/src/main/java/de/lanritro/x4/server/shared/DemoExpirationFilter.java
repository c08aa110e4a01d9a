/*
 * Servlet filter that blocks every request once the demo period is over, checking the expiration
 * before handing the request down the chain.
 */
package de.lanritro.x4.server.shared;

import jakarta.servlet.Filter;
import jakarta.servlet.FilterChain;
import jakarta.servlet.FilterConfig;
import jakarta.servlet.ServletException;
import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;

import java.io.IOException;

public class DemoExpirationFilter implements Filter {

    @Override
    public void destroy() {
        // do nothing
    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
            throws IOException, ServletException {
        // Runs before the chain, so an expired build throws DemoExpirationException and no later
        // filter or servlet sees the request.
        DemoExpiration.throwIfExpired();
        chain.doFilter(request, response);
    }

    @Override
    public void init(final FilterConfig config) throws ServletException {
    }

}
