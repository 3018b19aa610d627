// Stand-in for the app's SOAP web service (WebService.asmx), which these machines lack.
// A small program on the JDK's HTTP server, loopback only: it dispatches each SOAP 1.1 call on
// the name of the body's element (namespaces don't matter) to the method of that name, and
// answers <XResponse><XResult>json</XResult></XResponse>, computed from its in-memory Data.
// Start: WebService <port> [opening time coins of a new account]
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class WebService {
	/** One web method: its parameters by name in, the text of its Result out. */
	public interface Method {
		String answer(Map<String, String> params) throws Exception;
	}

	public final Data data;
	private final Map<String, Method> methods = new HashMap<String, Method>();
	private final HttpServer server;

	public WebService(int port, int openingTimeGold) throws IOException {
		data = new Data(openingTimeGold);
		new Accounts(data).register(methods);
		new Users(data).register(methods);
		new Tasks(data).register(methods);
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** The address the app's MyApplication.URL takes to reach this service. */
	public String getUrl() {
		return "http://127.0.0.1:" + getPort() + "/WebService.asmx";
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String method = null;
		int status = 200;
		String body;
		try {
			Element call = parseCall(exchange.getRequestBody());
			method = call.getLocalName();
			Map<String, String> params = new LinkedHashMap<String, String>();
			for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof Element) {
					params.put(n.getLocalName(), n.getTextContent());
				}
			}
			Method m = methods.get(method);
			if (m == null) {
				throw new IllegalArgumentException("no web method " + method);
			}
			String result;
			synchronized (data) {
				result = m.answer(params);
			}
			body = "<" + method + "Response xmlns=\"http://tempuri.org/\"><" + method + "Result>" + escape(result)
					+ "</" + method + "Result></" + method + "Response>";
		} catch (Exception e) {
			status = 500;
			body = "<soap:Fault><faultcode>soap:Server</faultcode><faultstring>" + escape(String.valueOf(e.getMessage()))
					+ "</faultstring></soap:Fault>";
		}
		byte[] answer = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
				+ body + "</soap:Body></soap:Envelope>").getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(status, answer.length);
		OutputStream out = exchange.getResponseBody();
		out.write(answer);
		out.close();
	}

	private static Element parseCall(InputStream in) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Element envelope = factory.newDocumentBuilder().parse(in).getDocumentElement();
		for (Node body = envelope.getFirstChild(); body != null; body = body.getNextSibling()) {
			if (body instanceof Element && "Body".equals(body.getLocalName())) {
				for (Node n = body.getFirstChild(); n != null; n = n.getNextSibling()) {
					if (n instanceof Element) {
						return (Element) n;
					}
				}
			}
		}
		throw new IllegalArgumentException("no SOAP body");
	}

	static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		int openingTimeGold = args.length > 1 ? Integer.parseInt(args[1]) : Data.OPENING_TIME_GOLD;
		WebService service = new WebService(port, openingTimeGold);
		System.out.println("web service stand-in: " + service.getUrl());
	}
}
