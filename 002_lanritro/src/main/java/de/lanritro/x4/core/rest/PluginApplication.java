/*
 * Builds the JAX-RS application served under "/rest" and sets up its OpenAPI description. The
 * constructor collects every resource and provider class into one set, passes the same set to
 * Swagger as the classes to document, and then builds the Swagger context. The JAX-RS runtime
 * later reads that set through getClasses.
 */
package de.lanritro.x4.core.rest;

import com.fasterxml.jackson.module.jakarta.xmlbind.JakartaXmlBindAnnotationModule;

import de.lanritro.x4.auth.api.AuthenticationRequired;
import de.lanritro.x4.core.api.JaxrsPlugin;
import de.lanritro.x4.core.config.ConfigurationPluginHost;
import de.lanritro.x4.shared.classscanner.ClassesWithAnnotationScanner;

import io.swagger.v3.core.util.Json;
import io.swagger.v3.core.util.Yaml;
import io.swagger.v3.jaxrs2.SwaggerSerializers;
import io.swagger.v3.jaxrs2.integration.JaxrsApplicationAndResourcePackagesAnnotationScanner;
import io.swagger.v3.jaxrs2.integration.JaxrsOpenApiContextBuilder;
import io.swagger.v3.jaxrs2.integration.resources.AcceptHeaderOpenApiResource;
import io.swagger.v3.jaxrs2.integration.resources.OpenApiResource;
import io.swagger.v3.oas.integration.OpenApiConfigurationException;
import io.swagger.v3.oas.integration.SwaggerConfiguration;
import io.swagger.v3.oas.integration.api.OpenApiContext;
import io.swagger.v3.oas.integration.api.OpenApiScanner;
import io.swagger.v3.oas.models.OpenAPI;
import io.swagger.v3.oas.models.info.Contact;
import io.swagger.v3.oas.models.info.Info;
import io.swagger.v3.oas.models.servers.Server;

import jakarta.ws.rs.ApplicationPath;
import jakarta.ws.rs.core.Application;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

@ApplicationPath("/rest")
public class PluginApplication extends Application
{
  /**
   * Filled once in the constructor and returned as is by getClasses. As a Set, it drops a class
   * found by more than one source.
   */
  private Set<Class<?>> registeredResources;

  
  public PluginApplication()
  {
     // Registering the Jackson JAXB module on Swagger's YAML and JSON mappers makes JAXB
     // annotations on model beans count when the spec is serialized.
     Yaml.mapper().registerModule(new JakartaXmlBindAnnotationModule());
     Json.mapper().registerModule(new JakartaXmlBindAnnotationModule());
     
     // Runtime configuration service classes from the plugin host come first; the two annotation
     // scans below add plugin resources and classes marked as needing authentication.
     Set<Class<?>> servicePluginClasses = ConfigurationPluginHost.INSTANCE.getRuntimeConfigurationServiceClasses();
     registeredResources = new HashSet<>(servicePluginClasses);


     registeredResources.addAll(new ClassesWithAnnotationScanner(JaxrsPlugin.class).load());
     registeredResources.addAll(new ClassesWithAnnotationScanner(AuthenticationRequired.class).load());

     // OpenAPI resources
     registeredResources.add(SwaggerSerializers.class);
     // These endpoints serve the generated spec. SwaggerSerializers writes OpenAPI objects in the
     // response formats.
     registeredResources.add(OpenApiResource.class);
     registeredResources.add(AcceptHeaderOpenApiResource.class);

     // add exception mappers


     registeredResources.add(FallbackExceptionMapper.class);
     // Specific mappers sit next to the Throwable fallback. JAX-RS picks the mapper whose
     // exception type is closest, so the fallback handles only the rest.
     registeredResources.add(ConfigurationModificationExceptionMapper.class);
     registeredResources.add(ConfigurationNotFoundExceptionMapper.class);

     // Setting up Swagger configuration
     SwaggerConfiguration oasConfig = new SwaggerConfiguration()
         .id(UUID.randomUUID().toString())
         .prettyPrint(true)
         .resourceClasses(registeredResources.stream().map(Class::getCanonicalName).collect(Collectors.toSet()))
         .filterClass(ApiSorterSpecFilter.class.getName())
         .openAPI(new OpenAPI()
             .servers(createOpenApiServers())
             .info(createOpenApiInfo()));

     // The scanner is tied to this application and the same configuration, so it finds the same
     // registered classes when the spec is generated.
     OpenApiScanner scanner = new JaxrsApplicationAndResourcePackagesAnnotationScanner()
         .application(this)
         .openApiConfiguration(oasConfig);
     
     // Setting up the Swagger context
     try
     {
        // buildContext(true) also initialises the context. The scanner is attached to the built
        // context right after that.
        OpenApiContext buildContext = new JaxrsOpenApiContextBuilder<>()
            .application(this)
            .ctxId("openapi.context.id.servlet." + this.getClass().getCanonicalName())
            .openApiConfiguration(oasConfig)
            .buildContext(true);
        buildContext.setOpenApiScanner(scanner);
     }
     catch ( OpenApiConfigurationException ex )
     {
        // Configuration errors are rethrown unchecked, so constructing the application fails and
        // nothing is deployed with a broken spec setup.
        throw new RuntimeException(ex.getMessage(), ex);
     }
  }

  @Override
  public Set<Class<?>> getClasses()
  {
     return registeredResources;
  }
  
  /**
   * Fixed metadata for the spec header. The description walks the user through logging in and
   * pasting the access token into the Authorize dialog.
   */
  private Info createOpenApiInfo()
  {
     return new Info()
      .title("X4 ReST API")
      .version("7.3.1")
      .description("API to access and work with X4.\n\n" +
          "Authorization: \n" +
          "- Go to POST method '/rest/login' in the Login Service Section.\n" +
          "- Execute with user credentials.\n" +
          "- Copy the returned Access Token.\n" +
          "- Click the 'Authorize' Button at the top and paste the Access Token.\n\n" +
          "Now you are authorized and can use all secured methods."
      )
      .contact(new Contact()
          .email("info@vendor.example")
          .url("https://vendor.example")
          .name("Example Vendor GmbH")
      );
  }

  /**
   * A single relative server URL, so requests sent from the rendered spec go to that path on the
   * host that served it.
   */
  private List<Server> createOpenApiServers()
  {
     return Collections.singletonList(new Server().url("/X4/services"));
  }
  

}
