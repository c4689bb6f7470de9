/*
 * Stand-in for the licence key web service that com.c2k.wsdls.ObtenerKeyDD and
 * com.c2k.wsdls.ObtenerKeyC2K call (SOAP 1.1 over HTTP, operations obtenerKeyDD / obtenerKeyC2K,
 * namespace http://wsdls.c2k.com/, the answer document in the element "return").
 *
 * It ALWAYS refuses: whatever is asked, the answer is error 134 (no licence for that device)
 * and no key. It makes no key and no setting changes that.
 *
 * Setting (system property, else environment variable, else default): where it listens,
 *   c2k.obtenerKey.url / C2K_OBTENERKEY_URL   http://localhost:8097/ObtenerKey
 * (the same setting the clients read, so both sides agree).
 */
package mx.c2k.stubs.llaves;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class ServicioLlaves {

    private static final String SOAP = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final String NS = "http://wsdls.c2k.com/";
    private static final int SIN_LICENCIA = 134;

    public static void main(String[] args) throws IOException {
        String url = System.getProperty("c2k.obtenerKey.url");
        if (url == null || url.isEmpty()) {
            url = System.getenv("C2K_OBTENERKEY_URL");
        }
        URI uri = URI.create(url == null || url.isEmpty() ? "http://localhost:8097/ObtenerKey" : url);
        HttpServer server = HttpServer.create(new InetSocketAddress(uri.getPort() < 0 ? 80 : uri.getPort()), 0);
        server.createContext(uri.getPath().isEmpty() ? "/" : uri.getPath(), ServicioLlaves::atender);
        server.start();
        System.out.println("[llaves] escuchando en " + uri);
    }

    private static void atender(HttpExchange ex) throws IOException {
        try (HttpExchange e = ex) {
            if (!"POST".equals(e.getRequestMethod())) {
                e.sendResponseHeaders(405, -1);
                return;
            }
            String operacion;
            try (InputStream in = e.getRequestBody()) {
                operacion = operacion(in);
            }
            byte[] r;
            int estado;
            if (operacion == null) {
                estado = 500;
                r = sobre("<S:Fault><faultcode>S:Client</faultcode><faultstring>Solicitud SOAP no valida</faultstring></S:Fault>");
            } else {
                estado = 200;
                String respuesta = "<RespuestaGetKey><error><numero>" + SIN_LICENCIA + "</numero>"
                        + "<mensaje>No se ha encontrado la licencia del dispositivo.</mensaje></error></RespuestaGetKey>";
                r = sobre("<ns:" + operacion + "Response xmlns:ns=\"" + NS + "\"><return>" + escapa(respuesta)
                        + "</return></ns:" + operacion + "Response>");
            }
            System.out.println("[llaves] " + operacion + " -> error " + SIN_LICENCIA);
            e.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
            e.sendResponseHeaders(estado, r.length);
            try (OutputStream out = e.getResponseBody()) {
                out.write(r);
            }
        }
    }

    /** Name of the first element inside the SOAP Body, or null if the request is not SOAP. */
    private static String operacion(InputStream in) {
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            Document doc = f.newDocumentBuilder().parse(in);
            NodeList body = doc.getElementsByTagNameNS(SOAP, "Body");
            if (body.getLength() == 0) {
                return null;
            }
            for (Node n = body.item(0).getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n.getNodeType() == Node.ELEMENT_NODE) {
                    return n.getLocalName();
                }
            }
        } catch (Exception e) {
            System.out.println("[llaves] solicitud ilegible: " + e);
        }
        return null;
    }

    private static byte[] sobre(String cuerpo) {
        return ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><S:Envelope xmlns:S=\"" + SOAP + "\"><S:Body>" + cuerpo
                + "</S:Body></S:Envelope>").getBytes(StandardCharsets.UTF_8);
    }

    private static String escapa(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
