// Stand-in for ksoap2's HttpTransportSE: SOAP 1.1 over HTTP. call() writes the envelope,
// posts it through getServiceConnection() and parses the answer into envelope.bodyIn.
package org.ksoap2.transport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class HttpTransportSE {
	private static final String SOAP_ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	protected String url;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	protected ServiceConnection getServiceConnection() throws IOException {
		return new ServiceConnectionSE(url, 20000);
	}

	public void call(String soapAction, SoapEnvelope envelope) throws IOException {
		byte[] request = toXml((SoapObject) envelope.bodyOut).getBytes("UTF-8");
		ServiceConnection connection = getServiceConnection();
		try {
			connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
			connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
			connection.setRequestProperty("Content-Length", String.valueOf(request.length));
			connection.setRequestMethod("POST");
			OutputStream out = connection.openOutputStream();
			out.write(request);
			out.close();
			InputStream in;
			try {
				in = connection.openInputStream();
			} catch (IOException e) {
				// a SOAP fault comes back with HTTP 500 and the fault in the body
				in = connection.getErrorStream();
				if (in == null) {
					throw e;
				}
			}
			envelope.bodyIn = parseBody(readAll(in));
		} finally {
			connection.disconnect();
		}
	}

	/**
	 * Builds the XML by hand, unlike the library, which serializes through the envelope: the
	 * version (always the SOAP 1.1 namespace), dotNet and implicitTypes are ignored and no
	 * xsi:type is written.
	 */
	private static String toXml(SoapObject body) {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		xml.append("<soap:Envelope xmlns:soap=\"").append(SOAP_ENV).append("\"><soap:Body>");
		xml.append('<').append(body.getName()).append(" xmlns=\"").append(escape(body.getNamespace())).append("\">");
		for (int i = 0; i < body.getPropertyCount(); i++) {
			String name = body.getPropertyName(i);
			Object value = body.getProperty(i);
			xml.append('<').append(name).append('>');
			xml.append(value == null ? "" : escape(value.toString()));
			xml.append("</").append(name).append('>');
		}
		xml.append("</").append(body.getName()).append("></soap:Body></soap:Envelope>");
		return xml.toString();
	}

	private static String escape(String text) {
		return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			bytes.write(buf, 0, n);
		}
		in.close();
		return bytes.toByteArray();
	}

	private static Object parseBody(byte[] answer) throws IOException {
		Element root;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			root = factory.newDocumentBuilder().parse(new java.io.ByteArrayInputStream(answer)).getDocumentElement();
		} catch (Exception e) {
			throw new IOException("not a SOAP answer: " + e.getMessage());
		}
		Element body = firstChild(root, "Body");
		Element content = body == null ? null : firstChild(body, null);
		if (content == null) {
			throw new IOException("SOAP answer without a body");
		}
		if ("Fault".equals(content.getLocalName())) {
			return new SoapFault(childText(content, "faultcode"), childText(content, "faultstring"));
		}
		return toSoapObject(content);
	}

	private static SoapObject toSoapObject(Element element) {
		SoapObject object = new SoapObject(element.getNamespaceURI(), element.getLocalName());
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				Element child = (Element) n;
				// A leaf element becomes a plain String, where the library gives a SoapPrimitive,
				// so code that casts values to SoapPrimitive fails on these answers.
				object.addProperty(child.getLocalName(),
						firstChild(child, null) == null ? child.getTextContent() : toSoapObject(child));
			}
		}
		return object;
	}

	private static Element firstChild(Element parent, String localName) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && (localName == null || localName.equals(n.getLocalName()))) {
				return (Element) n;
			}
		}
		return null;
	}

	private static String childText(Element parent, String localName) {
		Element child = firstChild(parent, localName);
		return child == null ? null : child.getTextContent();
	}
}
