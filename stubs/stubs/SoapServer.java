package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Stands in for a SOAP 1.1 web service (any url a caller gives; there is no fixed host): a small key/value store
 * in namespace urn:stubs:store at http://127.0.0.1:{port}/store, on a port of its own. Operations, the first
 * element of soap:Body: Put (Key, Value), Get (Key), Delete (Key) and List, answered as {Op}Response; a
 * SOAPAction header, when sent, must name the operation (urn:stubs:store#Op). A request that is not an
 * envelope, names no known operation, or a key not stored, is answered with a soap:Fault (HTTP 500).
 */
public class SoapServer {

  public static final String NS = "urn:stubs:store";
  static final String SOAP = "http://schemas.xmlsoap.org/soap/envelope/";

  private HttpServer server;
  private TreeMap<String, String> values = new TreeMap<String, String>();

  /** Starts the server on a free port of 127.0.0.1; returns the service url. */
  public String start() throws IOException {
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/store", new HttpHandler() {
      public void handle(HttpExchange exchange) throws IOException {
        answer(exchange);
      }
    });
    server.start();
    return "http://127.0.0.1:" + server.getAddress().getPort() + "/store";
  }

  public void stop() {
    server.stop(0);
  }

  void answer(HttpExchange exchange) throws IOException {
    if (!exchange.getRequestMethod().equals("POST")) {
      GoogleHttp.send(exchange, 405, "text/plain", "");
      return;
    }
    Element op;
    try {
      DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
      f.setNamespaceAware(true);
      Document doc = f.newDocumentBuilder().parse(new InputSource(new StringReader(GoogleHttp.body(exchange))));
      Element body = child(doc.getDocumentElement(), SOAP, "Body");
      if (!"Envelope".equals(doc.getDocumentElement().getLocalName()) || !SOAP.equals(doc.getDocumentElement().getNamespaceURI()) || body == null) {
        fault(exchange, "soap:Client", "The request is not a SOAP 1.1 envelope.");
        return;
      }
      op = child(body, null, null);
    } catch (Exception e) {
      fault(exchange, "soap:Client", "The request is not XML: " + e.getMessage());
      return;
    }
    String name = op == null ? "" : op.getLocalName();
    if (op == null || !NS.equals(op.getNamespaceURI())) {
      fault(exchange, "soap:Client", "No operation of " + NS + " is in the body.");
      return;
    }
    String action = exchange.getRequestHeaders().getFirst("SOAPAction");
    if (action != null && !action.replace("\"", "").equals(NS + "#" + name)) {
      fault(exchange, "soap:Client", "The SOAPAction " + action + " does not name " + name + ".");
      return;
    }
    String key = text(op, "Key");
    List<String[]> result = new ArrayList<String[]>();
    synchronized (this) {
      if (name.equals("Put")) {
        result.add(new String[] {"Created", String.valueOf(!values.containsKey(key))});
        values.put(key, text(op, "Value"));
      } else if (name.equals("Get") || name.equals("Delete")) {
        if (!values.containsKey(key)) {
          fault(exchange, "soap:Client", "No value is stored under " + key + ".");
          return;
        }
        String value = name.equals("Get") ? values.get(key) : values.remove(key);
        result.add(new String[] {"Value", value});
      } else if (name.equals("List")) {
        for (String k : values.keySet()) {
          result.add(new String[] {"Key", k});
        }
      } else {
        fault(exchange, "soap:Client", "No operation " + name + " is known.");
        return;
      }
    }
    StringBuilder sb = new StringBuilder("<s:" + name + "Response xmlns:s='" + NS + "'>");
    for (String[] r : result) {
      sb.append("<s:" + r[0] + ">" + GoogleHttp.xml(r[1]) + "</s:" + r[0] + ">");
    }
    envelope(exchange, 200, sb.append("</s:" + name + "Response>").toString());
  }

  private static void fault(HttpExchange exchange, String code, String message) throws IOException {
    envelope(exchange, 500, "<soap:Fault><faultcode>" + code + "</faultcode><faultstring>" + GoogleHttp.xml(message) + "</faultstring></soap:Fault>");
  }

  private static void envelope(HttpExchange exchange, int status, String body) throws IOException {
    GoogleHttp.send(exchange, status, "text/xml; charset=utf-8", "<?xml version='1.0' encoding='utf-8'?>"
        + "<soap:Envelope xmlns:soap='" + SOAP + "'><soap:Body>" + body + "</soap:Body></soap:Envelope>");
  }

  // the first child element (of that namespace and local name, when given)
  private static Element child(Element e, String ns, String local) {
    for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
      if (n instanceof Element && (local == null || (local.equals(n.getLocalName()) && ns.equals(n.getNamespaceURI())))) {
        return (Element) n;
      }
    }
    return null;
  }

  private static String text(Element op, String local) {
    Element e = child(op, NS, local);
    return e == null ? "" : e.getTextContent();
  }
}
