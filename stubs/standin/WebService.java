// Stand-in for the app's SOAP web service (WebService.asmx), which these machines lack.
// A small program on the JDK's HTTP server, loopback only: it dispatches each SOAP 1.1 call on
// the name of the body's element (namespaces don't matter) to the method of that name, and
// answers <XResponse><XResult>json</XResult></XResponse>, computed from its in-memory Data.
// It also takes HttpUtil's multipart posts to .../WebService.asmx/<Method> (the file parts kept
// in memory, their URL http://127.0.0.1:port/files/<name> given to the method in the part's
// name) and serves those files back by GET.
// Start: WebService <port> [opening time coins of a new account]
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
	/** Uploaded files by name. */
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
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
		String path = exchange.getRequestURI().getPath();
		String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
		if ("GET".equals(exchange.getRequestMethod()) && path.startsWith("/files/")) {
			byte[] file;
			synchronized (data) {
				file = files.get(path.substring("/files/".length()));
			}
			if (file == null) {
				send(exchange, 404, "text/plain", new byte[0]);
			} else {
				String type = URLConnection.guessContentTypeFromName(path);
				send(exchange, 200, type == null ? "application/octet-stream" : type, file);
			}
			return;
		}
		if (contentType != null && contentType.startsWith("multipart/form-data")) {
			upload(exchange, path.substring(path.lastIndexOf('/') + 1), contentType);
			return;
		}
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
		send(exchange, status, "text/xml; charset=utf-8", answer);
	}

	private static void send(HttpExchange exchange, int status, String contentType, byte[] answer) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
		OutputStream out = exchange.getResponseBody();
		out.write(answer);
		out.close();
	}

	private static final Pattern PART_NAME = Pattern.compile("(?:^|;)\\s*name=\"([^\"]*)\"");
	private static final Pattern PART_FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

	/**
	 * A multipart/form-data post to .../method: text parts become parameters, each file part is
	 * stored and its URL becomes the parameter of the part's name. The answer is the method's text.
	 */
	private void upload(HttpExchange exchange, String method, String contentType) throws IOException {
		int status = 200;
		String answer;
		try {
			String boundary = contentType.substring(contentType.indexOf("boundary=") + "boundary=".length());
			if (boundary.indexOf(';') >= 0) {
				boundary = boundary.substring(0, boundary.indexOf(';'));
			}
			boundary = "--" + boundary.replace("\"", "").trim();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			InputStream in = exchange.getRequestBody();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				bytes.write(buffer, 0, n);
			}
			// ISO-8859-1 keeps one char per byte, so file parts come back unchanged.
			String body = new String(bytes.toByteArray(), StandardCharsets.ISO_8859_1);
			Method m = methods.get(method);
			if (m == null) {
				throw new IllegalArgumentException("no web method " + method);
			}
			synchronized (data) {
				Map<String, String> params = new LinkedHashMap<String, String>();
				for (int start = body.indexOf(boundary); start >= 0;) {
					int partStart = start + boundary.length();
					int next = body.indexOf(boundary, partStart);
					if (next < 0 || body.startsWith("--", partStart)) {
						break;
					}
					String part = body.substring(partStart, next);
					int split = part.indexOf("\r\n\r\n");
					String headers = part.substring(0, split);
					String content = part.substring(split + 4, part.length() - 2);
					Matcher name = PART_NAME.matcher(headers);
					if (name.find()) {
						Matcher fileName = PART_FILENAME.matcher(headers);
						if (fileName.find()) {
							String stored = data.nextId("files");
							int dot = fileName.group(1).lastIndexOf('.');
							if (dot >= 0) {
								stored += fileName.group(1).substring(dot);
							}
							files.put(stored, content.getBytes(StandardCharsets.ISO_8859_1));
							params.put(name.group(1), "http://127.0.0.1:" + getPort() + "/files/" + stored);
						} else {
							params.put(name.group(1),
									new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
						}
					}
					start = next;
				}
				answer = m.answer(params);
			}
		} catch (Exception e) {
			status = 500;
			answer = String.valueOf(e.getMessage());
		}
		send(exchange, status, "text/plain; charset=utf-8", answer.getBytes("UTF-8"));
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
