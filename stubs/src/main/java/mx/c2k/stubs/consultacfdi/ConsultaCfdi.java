/*
 * Stand-in for the SAT service that tells the status of a CFDI (ConsultaCFDIService, SOAP 1.1,
 * operation Consulta(expresionImpresa) of namespace http://tempuri.org/), called by the client of
 * 007_tempuri (sat.org.tempuri.ConsultaCFDIServiceLocator) when the task engine validates a CFDI
 * with validaSAT. The answer is ConsultaResponse/ConsultaResult with CodigoEstatus and Estado:
 *  - an expression without re, rr, tt or id: "N - 601: La expresión impresa proporcionada no es
 *    válida." and Estado "No Encontrado";
 *  - a UUID (id) listed in c2k.sat.cancelados: Estado "Cancelado";
 *  - any other: Estado "Vigente".
 *
 * Settings (system property, else environment variable, else default); the client reads the same
 * c2k.sat.consulta.url, so both sides agree:
 *   c2k.sat.consulta.url / C2K_SAT_CONSULTA_URL   http://localhost:8094/ConsultaCFDIService.svc
 *   c2k.sat.cancelados / C2K_SAT_CANCELADOS       (none) UUIDs to answer as cancelled, comma separated
 */
package mx.c2k.stubs.consultacfdi;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class ConsultaCfdi {

    private static final String SOAP = "http://schemas.xmlsoap.org/soap/envelope/";
    private static String cancelados;

    public static void main(String[] args) throws IOException {
        URI uri = URI.create(setting("c2k.sat.consulta.url", "C2K_SAT_CONSULTA_URL", "http://localhost:8094/ConsultaCFDIService.svc"));
        cancelados = setting("c2k.sat.cancelados", "C2K_SAT_CANCELADOS", "").toUpperCase();
        HttpServer server = HttpServer.create(new InetSocketAddress(uri.getPort()), 0);
        server.createContext(uri.getPath(), ConsultaCfdi::atender);
        server.start();
        System.out.println("[consultacfdi] escuchando en " + uri);
    }

    private static void atender(HttpExchange ex) throws IOException {
        try (HttpExchange e = ex) {
            String expresion;
            try (InputStream in = e.getRequestBody()) {
                DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
                f.setNamespaceAware(true);
                Document d = f.newDocumentBuilder().parse(in);
                NodeList l = d.getElementsByTagNameNS("*", "expresionImpresa");
                expresion = l.getLength() == 0 ? null : l.item(0).getTextContent().trim();
            } catch (Exception err) {
                expresion = null;
            }
            if (expresion == null) {
                responde(e, 500, "<s:Fault><faultcode>s:Client</faultcode><faultstring>Solicitud SOAP no valida</faultstring></s:Fault>");
                return;
            }
            Map<String, String> campos = new HashMap<>();
            for (String par : expresion.replaceFirst("^.*\\?", "").split("&")) {
                int i = par.indexOf('=');
                if (i > 0) {
                    campos.put(par.substring(0, i).trim(), par.substring(i + 1).trim());
                }
            }
            String codigo, estado;
            // Only the presence of re, rr, tt and a non-empty id is checked; the values themselves
            // are never compared with any stored comprobante. The SAT service answers Estado "No
            // Encontrado" for a well-formed expression that matches no comprobante, whereas this
            // stub answers "Vigente".
            if (!campos.keySet().containsAll(Arrays.asList("re", "rr", "tt", "id")) || campos.get("id").isEmpty()) {
                codigo = "N - 601: La expresión impresa proporcionada no es válida.";
                estado = "No Encontrado";
            } else {
                codigo = "S - Comprobante obtenido satisfactoriamente.";
                estado = Arrays.asList(cancelados.split("\\s*,\\s*")).contains(campos.get("id").toUpperCase()) ? "Cancelado" : "Vigente";
            }
            System.out.println("[consultacfdi] " + expresion + " -> " + estado);
            responde(e, 200, "<ConsultaResponse xmlns=\"http://tempuri.org/\"><ConsultaResult"
                    + " xmlns:a=\"http://schemas.datacontract.org/2004/07/Sat.Cfdi.Negocio.ConsultaCfdi.Servicio\""
                    + " xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\"><a:CodigoEstatus>" + codigo
                    + "</a:CodigoEstatus><a:Estado>" + estado + "</a:Estado></ConsultaResult></ConsultaResponse>");
        }
    }

    private static void responde(HttpExchange e, int estado, String cuerpo) throws IOException {
        byte[] r = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><s:Envelope xmlns:s=\"" + SOAP + "\"><s:Body>" + cuerpo
                + "</s:Body></s:Envelope>").getBytes(StandardCharsets.UTF_8);
        e.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        e.sendResponseHeaders(estado, r.length);
        try (OutputStream out = e.getResponseBody()) {
            out.write(r);
        }
    }

    private static String setting(String propiedad, String variable, String omision) {
        String v = System.getProperty(propiedad);
        if (v == null || v.isEmpty()) {
            v = System.getenv(variable);
        }
        return v == null || v.isEmpty() ? omision : v;
    }
}
