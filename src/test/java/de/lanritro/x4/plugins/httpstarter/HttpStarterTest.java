package de.lanritro.x4.plugins.httpstarter;

import static de.lanritro.integration.engine.Deployments.action;
import static de.lanritro.integration.engine.Deployments.deploy;
import static de.lanritro.integration.engine.Deployments.process;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.lanritro.x4.core.config.ConfigurationPluginHost;
import de.lanritro.x4.core.deployment.DeploymentController;
import de.lanritro.x4.core.profiling.ProcessProfilingPluginHost;
import de.lanritro.x4.starter.StarterPluginHost;
import de.lanritro.x4.starter.servlet.DispatchServlet;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpRequest.BodyPublishers;
import java.net.http.HttpResponse;
import java.net.http.HttpResponse.BodyHandlers;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Base64;
import java.util.Map;

import org.eclipse.jetty.ee10.servlet.ServletContextHandler;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Deploys a project with a .wsinc configuration and calls its services over HTTP, through the
 * DispatchServlet mounted at /X4/httpstarter/* as the server mounts it.
 */
class HttpStarterTest {

	/** The .wsinc of the project: one node per service the tests call, below the root "shop". */
	private static String wsinc() {
		// Constant nodes match a fixed path segment and Variable nodes capture one, as id and code
		// do for meta/42 and status/0. Remainder takes the rest of the path, so files/shop/index
		// fills <page> and serves /web/shop/index.html; the escaping keeps the placeholder valid
		// inside the XML attribute. The WSDL url of the checked service points back at this
		// server's wsdl node, which serves ORDERS_WSDL.
		return "<Constant name=\"shop\">"
			+ "<Constant name=\"echo\"><Service type=\"Http\">"
			+ "<Operation name=\"POST\" process=\"Processes/Echo.wrf\"><InputHandler type=\"HTTP-Content\"/><OutputHandler type=\"HTTP-Content\"/></Operation>"
			+ "<Operation name=\"PUT\" process=\"Processes/Fail.wrf\"><InputHandler type=\"HTTP-Content\"/><OutputHandler type=\"HTTP-Content\"/></Operation>"
			+ "</Service></Constant>"
			+ "<Constant name=\"meta\"><Variable name=\"id\"><Service type=\"Http\">"
			+ "<Operation name=\"POST\" process=\"Processes/Echo.wrf\"><InputHandler type=\"HTTP-MetaXml\"/><OutputHandler type=\"HTTP-Content\"/></Operation>"
			+ "<Operation name=\"PUT\" process=\"Processes/Echo.wrf\"><InputHandler type=\"HTTP-Content\"/><OutputHandler type=\"HTTP-MetaXml\"/></Operation>"
			+ "</Service></Variable></Constant>"
			+ "<Constant name=\"status\"><Variable name=\"code\"><Service type=\"Http\">"
			+ "<Operation name=\"POST\" process=\"Processes/Status.wrf\" placeholdersEnabled=\"true\"><InputHandler type=\"HTTP-Content\"/><OutputHandler type=\"HTTP-Content\"/></Operation>"
			+ "<Operation name=\"PUT\" process=\"Processes/Status.wrf\"><InputHandler type=\"HTTP-Content\"/><OutputHandler type=\"HTTP-Content\"/></Operation>"
			+ "</Service></Variable></Constant>"
			+ "<Constant name=\"templates\">" + post("Processes/Templates.wrf") + "</Constant>"
			+ "<Constant name=\"xop\">" + post("Processes/Xop.wrf") + "</Constant>"
			+ "<Constant name=\"broken\">" + post("x4db://HttpShop/Shop/Processes/Bad Name.wrf") + "</Constant>"
			+ "<Constant name=\"files\"><Remainder name=\"page\"><Service type=\"File\" path=\"/web/&lt;page&gt;.html\"/></Remainder></Constant>"
			+ "<Constant name=\"orders\"><Service type=\"Soap\"><SoapVersion><SOAP11>1.1</SOAP11></SoapVersion><Wsdl mode=\"RPC\"/>"
			+ "<Namespace prefix=\"o\" namespace=\"urn:orders\"/>"
			+ "<Operation name=\"o:order\" process=\"Processes/Echo.wrf\"><InputHandler type=\"SOAP-Content\"/><OutputHandler type=\"SOAP-Content\"/>"
			+ "<Input><Part name=\"order\" element=\"o:order\"/></Input></Operation>"
			+ "</Service></Constant>"
			+ "<Constant name=\"checked\"><Service type=\"Soap\"><SoapVersion><SOAP11>1.1</SOAP11></SoapVersion>"
			+ "<Wsdl mode=\"EXTERNAL\" url=\"" + base + "wsdl\"/><Namespace prefix=\"o\" namespace=\"urn:orders\"/>"
			+ "<Operation name=\"o:order\" process=\"Processes/Echo.wrf\"><InputHandler type=\"SOAP-Content-Validated\"/><OutputHandler type=\"SOAP-Content\"/></Operation>"
			+ "</Service></Constant>"
			+ "<Constant name=\"wsdl\"><Service type=\"File\" path=\"/wsdl/orders.wsdl\"/></Constant>"
			+ "</Constant>";
	}

	/** A WSDL whose schema makes an order a number. */
	private static final String ORDERS_WSDL = "<wsdl:definitions xmlns:wsdl=\"http://schemas.xmlsoap.org/wsdl/\" "
			+ "xmlns:xs=\"http://www.w3.org/2001/XMLSchema\" targetNamespace=\"urn:orders\"><wsdl:types>"
			+ "<xs:schema targetNamespace=\"urn:orders\"><xs:element name=\"order\" type=\"xs:int\"/></xs:schema>"
			+ "</wsdl:types></wsdl:definitions>";

	/**
	 * The SOAP 1.1 envelope namespace, used by envelope() and the fault test.
	 */
	private static final String SOAP11 = "http://schemas.xmlsoap.org/soap/envelope/";

	@TempDir
	static Path deployments;

	/**
	 * An own instance of the profiling host, while the configuration and starter hosts are used as
	 * shared singletons.
	 */
	private static final ProcessProfilingPluginHost PROFILING = new ProcessProfilingPluginHost();
	private static Server jetty;
	private static String base;
	@BeforeAll
	static void serveAndDeploy() throws Exception {
		jetty = new Server();
		ServerConnector connector = new ServerConnector(jetty);
		connector.setHost("127.0.0.1");
		jetty.addConnector(connector);
		ServletContextHandler context = new ServletContextHandler("/X4/httpstarter");
		context.addServlet(DispatchServlet.class, "/*");
		jetty.setHandler(context);
		jetty.start();
		// No port is set on the connector, so the bound port is read after start. base ends in
		// ReST/shop/ because shop is the root node of the deployed .wsinc.
		base = "http://127.0.0.1:" + connector.getLocalPort() + "/X4/httpstarter/ReST/shop/";

		// Configuration is initialized before the deploy, and the plugin hosts hear of the server
		// start only after the project is deployed.
		ConfigurationPluginHost.INSTANCE.initialize();
		// Echo.wrf stops with 0, Fail.wrf with -2, and Status.wrf with the placeholder of the code
		// path variable. Templates.wrf and Xop.wrf run an adapter action before stopping.
		deploy(deployments, "HttpShop", "Shop", Map.of("Shop.wsinc", wsinc(), "wsdl/orders.wsdl", ORDERS_WSDL,
				"Processes/Echo.wrf", process(stop(1, "0")),
				"Processes/Fail.wrf", process(stop(1, "-2")),
				"Processes/Status.wrf", process(stop(1, "%REQUEST_Variable_code%")),
				"Processes/Templates.wrf", process(adapter("Wsdl", "GetRequestTemplate", "wsdlUrl", base + "orders"), stop(2, "0")),
				"Processes/Xop.wrf", process(adapter("Xop", "MakeMultipart", "RequiredMinimumPartSavings", "10"), stop(2, "0")),
				"Adapters/Wsdl.fa", "<adapter code=\"de.lanritro.integration.adapter.wsdl.WsdlParserAdapter\"/>",
				"Adapters/Xop.fa", "<adapter code=\"de.lanritro.integration.adapter.xop.Adapter\"/>",
				"web/shop/index.html", "<html>shop</html>"));
		PROFILING.serverStarted();
		StarterPluginHost.INSTANCE.serverStarted();
	}

	@AfterAll
	static void stopServing() throws Exception {
		// Shutdown runs in reverse order of startup: HTTP first, then the starter and profiling
		// hosts.
		jetty.stop();
		StarterPluginHost.INSTANCE.serverShutdown();
		PROFILING.serverShutdown();
	}

	@Test
	void httpServiceRunsTheProcessOfTheMethodAndAnswersWithItsOutput() throws Exception {
		// The HTTP-Content handlers pass the body through the echo process unchanged.
		HttpResponse<String> response = send(HttpRequest.newBuilder(URI.create(base + "echo"))
				.header("Content-Type", "text/xml").POST(BodyPublishers.ofString("<order id=\"7\"/>")));

		assertEquals(200, response.statusCode());
		assertEquals("<order id=\"7\"/>", response.body());
	}

	@Test
	void metaXmlDescribesTheRequestToTheProcessAndTheProcessDescribesTheResponse() throws Exception {
		// MetaXml input turns the request into XML: method POST, path variable id 42, query
		// parameter q decoded from a+b to "a b", and the body abc as base64 YWJj.
		HttpResponse<String> request = send(HttpRequest.newBuilder(URI.create(base + "meta/42?q=a+b"))
				.header("Content-Type", "text/plain").POST(BodyPublishers.ofString("abc")));
		// MetaXml output reads the process output as a response description: status 201, the
		// header X-Order, and base64 content b2s= that becomes the body ok.
		HttpResponse<String> response = send(HttpRequest.newBuilder(URI.create(base + "meta/42")).header("Content-Type", "text/xml")
				.PUT(BodyPublishers.ofString("<Response><Status code=\"201\"/><Headers><Header><Name>X-Order</Name><Value>42</Value></Header>"
						+ "</Headers><Content encoding=\"base64\">b2s=</Content></Response>")));

		assertEquals(200, request.statusCode());
		String meta = request.body();
		assertTrue(meta.matches("(?s).*<Request>.*<Method>POST</Method>.*<Variable name=\"id\">42</Variable>.*"), meta);
		assertTrue(meta.matches("(?s).*<Parameter name=\"q\">a b</Parameter>.*<Body encoding=\"base64\">YWJj</Body>.*"), meta);
		assertEquals(201, response.statusCode());
		assertEquals("42", response.headers().firstValue("X-Order").orElse(""));
		assertEquals("ok", response.body());
	}

	@Test
	void aPartInAnEncodingOtherThanUtf8IsReadInItsEncoding() throws Exception {
		// A second project with root parts; its adapter path starts with Parts because xop()
		// builds it from that project name.
		deploy(deployments, "HttpParts", "Parts", Map.of("Parts.wsinc", "<Constant name=\"parts\"><Service type=\"Http\">"
				+ "<Operation name=\"POST\" process=\"Processes/Unpack.wrf\"><InputHandler type=\"HTTP-Content\"/><OutputHandler type=\"HTTP-MetaXml\"/>"
				+ "</Operation><Operation name=\"PUT\" process=\"Processes/Clean.wrf\"><InputHandler type=\"HTTP-Content\"/>"
				+ "<OutputHandler type=\"HTTP-MetaXml\"/></Operation></Service></Constant>", "Adapters/Xop.fa", "<adapter code=\"de.lanritro.integration.adapter.xop.Adapter\"/>",
				"Processes/Unpack.wrf", process(xop(1, "UnpackMultipart"), stop(2, "0")),
				// the unpacked part goes on to an operation that reads it
				"Processes/Clean.wrf", process(xop(1, "UnpackMultipart"), xop(2, "CleanupXml"), stop(3, "0"))));
		String response = "<Response><Status code=\"201\"/><Headers><Header><Name>X-Name</Name><Value>M\u00fcller</Value></Header></Headers></Response>";
		// The Part declares charset ISO-8859-1 and holds ISO-8859-1 bytes, so the ü is a single
		// byte that reading as UTF-8 would not give back. The header X-Name must still read Müller
		// after both unpacking and cleanup.
		String part = "<Part><Header><Name>content-type</Name><Type>text/xml</Type><Parameter><Name>charset</Name><Value>ISO-8859-1</Value>"
				+ "</Parameter></Header><Content>" + Base64.getEncoder().encodeToString(response.getBytes(StandardCharsets.ISO_8859_1)) + "</Content></Part>";

		// Replacing /shop/ with /parts ends the URL at the parts root itself, without a trailing
		// slash.
		HttpResponse<String> unpacked = send(HttpRequest.newBuilder(URI.create(base.replace("/shop/", "/parts"))).POST(BodyPublishers.ofString(part)));
		HttpResponse<String> cleaned = send(HttpRequest.newBuilder(URI.create(base.replace("/shop/", "/parts"))).PUT(BodyPublishers.ofString(part)));

		assertEquals(201, unpacked.statusCode());
		assertEquals("M\u00fcller", unpacked.headers().firstValue("X-Name").orElse(""));
		assertEquals(201, cleaned.statusCode());
		assertEquals("M\u00fcller", cleaned.headers().firstValue("X-Name").orElse(""));
	}

	@Test
	void requestPlaceholdersReachTheProcessOnlyWhenTheOperationEnablesThem() throws Exception {
		// With placeholders on, status/0 sets the Stop status to 0 and the answer is 200, while
		// status/-3 ends in 500.
		assertEquals(200, send(HttpRequest.newBuilder(URI.create(base + "status/0")).POST(BodyPublishers.ofString("<a/>"))).statusCode());
		assertEquals(500, send(HttpRequest.newBuilder(URI.create(base + "status/-3")).POST(BodyPublishers.ofString("<a/>"))).statusCode());
		// without placeholders the Stop action gets the placeholder's name, which is no status
		assertEquals(500, send(HttpRequest.newBuilder(URI.create(base + "status/0")).PUT(BodyPublishers.ofString("<a/>"))).statusCode());
	}

	@Test
	void aProcessThatCannotBeStartedIsAnsweredWithAnError() throws Exception {
		// The broken service names its process by an x4db URL with a space in the file name, and
		// no process of that name is in the deployed map.
		assertEquals(500, send(HttpRequest.newBuilder(URI.create(base + "broken")).POST(BodyPublishers.ofString("<a/>"))).statusCode());
	}

	@Test
	void fileServiceServesTheProjectFileNamedByThePath() throws Exception {
		HttpResponse<String> response = send(HttpRequest.newBuilder(URI.create(base + "files/shop/index")).GET());

		assertEquals(200, response.statusCode());
		assertEquals("<html>shop</html>", response.body());
		assertTrue(response.headers().firstValue("Content-Type").orElse("").startsWith("text/html"));
		// 36000 seconds are ten hours.
		assertEquals("private, max-age=36000", response.headers().firstValue("Cache-Control").orElse(""));
	}

	@Test
	void soapServiceRunsTheOperationOfTheBodyElementAndWrapsTheOutputInAnEnvelope() throws Exception {
		// The RPC service picks the operation by the body element o:order, and the echoed output
		// comes back inside a SOAP envelope.
		HttpResponse<String> response = send(HttpRequest.newBuilder(URI.create(base + "orders"))
				.header("Content-Type", "text/xml; charset=UTF-8").POST(BodyPublishers.ofString(envelope("7"))));

		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().matches("(?s).*Envelope.*Body.*<o:order xmlns:o=\"urn:orders\">7</o:order>.*"), response.body());
	}

	@Test
	void validatedSoapInputIsCheckedAgainstTheSchemasOfTheWsdl() throws Exception {
		HttpResponse<String> valid = send(HttpRequest.newBuilder(URI.create(base + "checked"))
				.header("Content-Type", "text/xml").POST(BodyPublishers.ofString(envelope("7"))));
		// ORDERS_WSDL declares order as xs:int, so 7 passes, while "seven" fails with a SOAP fault
		// whose detail names the value.
		HttpResponse<String> invalid = send(HttpRequest.newBuilder(URI.create(base + "checked"))
				.header("Content-Type", "text/xml").POST(BodyPublishers.ofString(envelope("seven"))));

		assertEquals(200, valid.statusCode(), valid.body());
		assertTrue(valid.body().contains("<o:order xmlns:o=\"urn:orders\">7</o:order>"), valid.body());
		assertEquals(500, invalid.statusCode());
		assertTrue(invalid.body().matches("(?s).*<faultstring>Schema validation failed</faultstring><detail><error>.*seven.*"), invalid.body());
	}

	@Test
	void soapServiceAnswersGetWithTheWsdlMadeFromItsConfiguration() throws Exception {
		// GET on a service with Wsdl mode RPC returns a WSDL generated from the .wsinc: an input
		// message with the configured part, an rpc binding with a literal body, and this service's
		// URL as address.
		HttpResponse<String> response = send(HttpRequest.newBuilder(URI.create(base + "orders")).GET());

		assertEquals(200, response.statusCode());
		assertEquals("application/wsdl+xml", response.headers().firstValue("Content-Type").orElse(""));
		String wsdl = response.body();
		assertTrue(wsdl.contains("targetNamespace=\"urn:orders\""), wsdl);
		assertTrue(wsdl.matches("(?s).*<wsdl:message name=\"orderInput\">\\s*<wsdl:part name=\"order\" element=\"o:order\"/>.*"), wsdl);
		assertTrue(wsdl.matches("(?s).*<soap:binding style=\"rpc\".*<soap:body use=\"literal\" namespace=\"urn:orders\"/>.*"), wsdl);
		assertTrue(wsdl.contains("<soap:address location=\"" + base + "orders\"/>"), wsdl);

		// a service whose WSDL lies elsewhere redirects to it
		HttpResponse<String> external = send(HttpRequest.newBuilder(URI.create(base + "checked")).GET());
		// The Location is the url given in the Wsdl element, here the wsdl file service of the
		// same project.
		assertEquals(302, external.statusCode());
		assertEquals(base + "wsdl", external.headers().firstValue("Location").orElse(""));
	}

	@Test
	void wsdlParserAdapterReadsTheWsdlOfTheSoapService() throws Exception {
		// Templates.wrf runs GetRequestTemplate on base plus orders, the generated WSDL of the
		// SOAP service, and the answer lists the order operation with that service URL.
		HttpResponse<String> response = send(HttpRequest.newBuilder(URI.create(base + "templates")).POST(BodyPublishers.ofString("<in/>")));

		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().matches("(?s).*<root><Operation title=\"order\" id=\"[^\"]+\" url=\"" + base + "orders\".*"), response.body());
	}

	@Test
	void xopAdapterMovesMarkedBase64ContentIntoAnAttachment() throws Exception {
		// 30000 bytes encode to 40000 base64 characters. The processing instruction marks the
		// element whose content may move into an attachment, given the RequiredMinimumPartSavings
		// of 10 set in Xop.wrf.
		String data = Base64.getEncoder().encodeToString(new byte[30000]);
		HttpResponse<String> response = send(HttpRequest.newBuilder(URI.create(base + "xop"))
				.header("Content-Type", "text/xml").POST(BodyPublishers.ofString("<doc><data><?xop-candidate?>" + data + "</data></doc>")));

		assertEquals(200, response.statusCode(), response.body());
		// the package: its root part and one attachment for the marked element
		assertEquals(3, response.body().split("<Part>").length, response.body());
		assertTrue(response.body().contains("<Type>multipart/related</Type>"), response.body());
	}

	@Test
	void deployingAProjectOpensItsServicesAndUndeployingClosesThem() throws Exception {
		// The Other project has its own root, so its echo lives under ReST/other/ next to shop.
		URI other = URI.create(base.replace("/shop/", "/other/") + "echo");
		Path archive = deploy(deployments, "HttpOther", "Other", Map.of("Other.wsinc", "<Constant name=\"other\"><Constant name=\"echo\">"
				+ post("Processes/Echo.wrf") + "</Constant></Constant>", "Processes/Echo.wrf", process(stop(1, "0"))));

		assertEquals("<b/>", send(HttpRequest.newBuilder(other).POST(BodyPublishers.ofString("<b/>"))).body());
		// deploy returns the archive, which undeploy takes to remove the project and close its
		// services.
		DeploymentController.INSTANCE.undeploy(archive);
		assertEquals(404, send(HttpRequest.newBuilder(other).POST(BodyPublishers.ofString("<b/>"))).statusCode());
	}

	@Test
	void undeployingAProjectWhoseRootIsTakenKeepsTheServicesOfTheFirst() throws Exception {
		// Twin declares the root shop that Shop already holds, and undeploying Twin must not close
		// Shop's echo service.
		Path archive = deploy(deployments, "HttpTwin", "Twin", Map.of("Twin.wsinc", "<Constant name=\"shop\"><Constant name=\"echo\">"
				+ post("Processes/Echo.wrf") + "</Constant></Constant>", "Processes/Echo.wrf", process(stop(1, "0"))));

		DeploymentController.INSTANCE.undeploy(archive);
		assertEquals("<b/>", send(HttpRequest.newBuilder(URI.create(base + "echo")).POST(BodyPublishers.ofString("<b/>"))).body());
	}

	@Test
	void methodWithoutOperationAnswers405WithTheAllowedMethods() throws Exception {
		// Allow lists the methods the service offers: the configured operations in order for HTTP,
		// only GET for a file service, and POST and GET for SOAP.
		HttpResponse<String> http = send(HttpRequest.newBuilder(URI.create(base + "echo")).DELETE());
		HttpResponse<String> file = send(HttpRequest.newBuilder(URI.create(base + "files/shop/index")).POST(BodyPublishers.ofString("x")));
		HttpResponse<String> soap = send(HttpRequest.newBuilder(URI.create(base + "orders")).PUT(BodyPublishers.ofString("x")));

		assertEquals(405, http.statusCode());
		assertEquals("POST, PUT", http.headers().firstValue("Allow").orElse(""));
		assertEquals(405, file.statusCode());
		assertEquals("GET", file.headers().firstValue("Allow").orElse(""));
		assertEquals(405, soap.statusCode());
		assertEquals("POST, GET", soap.headers().firstValue("Allow").orElse(""));
	}

	@Test
	void pathsWithoutServiceAnswer404AndEncodedSlashes400() throws Exception {
		assertEquals(404, send(HttpRequest.newBuilder(URI.create(base + "unknown")).GET()).statusCode());
		assertEquals(404, send(HttpRequest.newBuilder(URI.create(base.replace("/shop/", "/noshop/") + "echo")).GET()).statusCode());
		// the root node carries no service
		assertEquals(404, send(HttpRequest.newBuilder(URI.create(base)).GET()).statusCode());
		assertEquals(404, send(HttpRequest.newBuilder(URI.create(base + "files/shop/missing")).GET()).statusCode());
		// %2F is an encoded slash inside one segment and is refused with 400 instead of being
		// matched as a path separator.
		assertEquals(400, send(HttpRequest.newBuilder(URI.create(base + "files/shop%2Findex")).GET()).statusCode());
	}

	@Test
	void soapRequestsThatNameNoOperationAreRefused() throws Exception {
		String noBody = "<s:Envelope xmlns:s=\"" + SOAP11 + "\"><s:Header/></s:Envelope>";
		String unknown = "<s:Envelope xmlns:s=\"" + SOAP11 + "\"><s:Body><o:cancel xmlns:o=\"urn:orders\"/></s:Body></s:Envelope>";

		// An envelope without Body is a client fault answered with 500, while a body element that
		// matches no operation gets 405 with the operation names in Allow.
		HttpResponse<String> fault = send(HttpRequest.newBuilder(URI.create(base + "orders"))
				.header("Content-Type", "text/xml").POST(BodyPublishers.ofString(noBody)));
		HttpResponse<String> notAllowed = send(HttpRequest.newBuilder(URI.create(base + "orders"))
				.header("Content-Type", "text/xml").POST(BodyPublishers.ofString(unknown)));

		assertEquals(500, fault.statusCode());
		assertTrue(fault.body().matches("(?s).*<faultcode>SOAP11:Client</faultcode>.*Body element does not exist.*"), fault.body());
		assertEquals(405, notAllowed.statusCode());
		assertEquals("o:order", notAllowed.headers().firstValue("Allow").orElse(""));
	}

	private static String envelope(String order) {
		// Wraps the order value as the o:order body element of namespace urn:orders in a SOAP 1.1
		// envelope.
		return "<s:Envelope xmlns:s=\"" + SOAP11 + "\"><s:Body><o:order xmlns:o=\"urn:orders\">" + order + "</o:order></s:Body></s:Envelope>";
	}

	private HttpResponse<String> send(HttpRequest.Builder request) throws Exception {
		// A new client for each request: the server may close a connection after refusing a body it did not read.
		return HttpClient.newHttpClient().send(request.build(), BodyHandlers.ofString());
	}

	private static String post(String process) {
		// An Http service whose POST operation runs the given process, with content handlers on
		// input and output.
		return "<Service type=\"Http\"><Operation name=\"POST\" process=\"" + process + "\">"
				+ "<InputHandler type=\"HTTP-Content\"/><OutputHandler type=\"HTTP-Content\"/></Operation></Service>";
	}

	private static String xop(int id, String operation) {
		// An iXadapter action on the Xop adapter of project Parts, used only by the parts test.
		return action(id, "Xop", "iXadapter", "adapter", "Parts/Adapters/Xop.fa", "action", operation);
	}

	private static String stop(int id, String status) {
		// A Stop action whose statuscode is the given text, either a number or a placeholder.
		return action(id, "Stop", "", "statuscode", status);
	}

	private static String adapter(String name, String operation, String setting, String value) {
		// An iXadapter action with id 1 on an adapter file of project Shop, with one extra setting
		// and its value.
		return action(1, name, "iXadapter", "adapter", "Shop/Adapters/" + name + ".fa", "action", operation, setting, value);
	}
}
