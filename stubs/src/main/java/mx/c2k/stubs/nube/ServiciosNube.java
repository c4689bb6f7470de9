/*
 * Stand-in for the maker's cloud services the application calls:
 *  - ServiciosAdministrados (SOAP 1.1, operation consultaDatos of namespace http://wsdl/, client
 *    wsdl.ServiciosAdministradosProxy): whether a contract has an administered service. It ALWAYS
 *    refuses: the JSON in "return" is {"ERROR":{"error":true,"mensaje":...}}.
 *  - ObtenContrato (the contract lookup of the task engine, COMUNICADOCSDIGS): JSON POST
 *    {metodo, referencia}; it ALWAYS refuses with {"error":true,"mensaje":...}.
 *  - Buzón virtual (the PUBLICAR task of the engine): JSON POST {usuario, password, clave, numero,
 *    activo, nombreXml, xml, nombrePdf, pdf} (files in Base64). It keeps the files under
 *    <dir>/<usuario>/ with the stamp's UUID as name and answers {"error":false,"uuid":...}; it
 *    refuses a request without user or password, or whose xml has no TimbreFiscalDigital UUID.
 * Nothing it answers makes a contract, a key or a subscription.
 *
 * Settings (system property, else environment variable, else default); the clients read the same
 * names, so both sides agree:
 *   c2k.serviciosAdministrados.url / C2K_SERVICIOSADMINISTRADOS_URL  http://localhost:8092/nube/ServiciosAdministrados
 *   c2k.contrato.url / C2K_CONTRATO_URL                              http://localhost:8092/ObtenContrato
 *   c2k.buzon.url / C2K_BUZON_URL                                    http://localhost:8092/nube/BuzonVirtual
 *   c2k.buzon.dir / C2K_BUZON_DIR                                    /tmp/c2k-stubs/buzon (where the files go)
 * All three must be on the same port.
 */
package mx.c2k.stubs.nube;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class ServiciosNube {

    private static final String SOAP = "http://schemas.xmlsoap.org/soap/envelope/";

    private static File dirBuzon;

    public static void main(String[] args) throws IOException {
        URI administrados = URI.create(setting("c2k.serviciosAdministrados.url", "C2K_SERVICIOSADMINISTRADOS_URL",
                "http://localhost:8092/nube/ServiciosAdministrados"));
        URI contrato = URI.create(setting("c2k.contrato.url", "C2K_CONTRATO_URL", "http://localhost:8092/ObtenContrato"));
        URI buzon = URI.create(setting("c2k.buzon.url", "C2K_BUZON_URL", "http://localhost:8092/nube/BuzonVirtual"));
        dirBuzon = new File(setting("c2k.buzon.dir", "C2K_BUZON_DIR", "/tmp/c2k-stubs/buzon"));
        HttpServer server = HttpServer.create(new InetSocketAddress(administrados.getPort()), 0);
        server.createContext(administrados.getPath(), ServiciosNube::administrados);
        server.createContext(contrato.getPath(), ServiciosNube::contrato);
        server.createContext(buzon.getPath(), ServiciosNube::buzon);
        server.start();
        System.out.println("[nube] escuchando en " + administrados + ", " + contrato + ", " + buzon);
    }

    private static void administrados(HttpExchange ex) throws IOException {
        try (HttpExchange e = ex) {
            byte[] cuerpo = lee(e.getRequestBody());
            String servicio = "";
            try {
                DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
                f.setNamespaceAware(true);
                Document d = f.newDocumentBuilder().parse(new ByteArrayInputStream(cuerpo));
                NodeList l = d.getElementsByTagName("arg3");
                servicio = l.getLength() == 0 ? "" : l.item(0).getTextContent();
            } catch (Exception err) {
                responde(e, 500, "text/xml; charset=utf-8", sobre("<S:Fault><faultcode>S:Client</faultcode>"
                        + "<faultstring>Solicitud SOAP no valida</faultstring></S:Fault>"));
                return;
            }
            JsonObject error = new JsonObject();
            error.addProperty("error", true);
            error.addProperty("mensaje", "El contrato no tiene asignado el servicio " + servicio + ".");
            JsonObject r = new JsonObject();
            r.add("ERROR", error);
            System.out.println("[nube] consultaDatos " + servicio + " -> rechazado");
            responde(e, 200, "text/xml; charset=utf-8", sobre("<ns:consultaDatosResponse xmlns:ns=\"http://wsdl/\"><return>"
                    + escapa(new Gson().toJson(r)) + "</return></ns:consultaDatosResponse>"));
        }
    }

    private static void contrato(HttpExchange ex) throws IOException {
        try (HttpExchange e = ex) {
            lee(e.getRequestBody());
            JsonObject r = new JsonObject();
            r.addProperty("error", true);
            r.addProperty("mensaje", "No se encontró un contrato vigente con esa referencia.");
            System.out.println("[nube] contrato -> rechazado");
            responde(e, 200, "application/json; charset=utf-8", new Gson().toJson(r).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void buzon(HttpExchange ex) throws IOException {
        try (HttpExchange e = ex) {
            JsonObject r = new JsonObject();
            try {
                JsonObject p = new Gson().fromJson(new String(lee(e.getRequestBody()), StandardCharsets.UTF_8), JsonObject.class);
                String usuario = texto(p, "usuario");
                if (usuario.isEmpty() || texto(p, "password").isEmpty()) {
                    throw new IllegalArgumentException("Usuario o contraseña del Buzón virtual incorrectos.");
                }
                byte[] xml = Base64.getDecoder().decode(texto(p, "xml"));
                String uuid = uuid(xml);
                File dir = new File(dirBuzon, usuario.replaceAll("[^A-Za-z0-9@._-]", "_"));
                if (!dir.isDirectory() && !dir.mkdirs()) {
                    throw new IOException("no se puede crear " + dir);
                }
                Files.write(new File(dir, uuid + ".xml").toPath(), xml);
                if (!texto(p, "pdf").isEmpty()) {
                    Files.write(new File(dir, uuid + ".pdf").toPath(), Base64.getDecoder().decode(texto(p, "pdf")));
                }
                r.addProperty("error", false);
                r.addProperty("uuid", uuid);
                System.out.println("[nube] buzon " + usuario + " <- " + uuid);
            } catch (Exception err) {
                r.addProperty("error", true);
                r.addProperty("mensaje", err.getMessage());
                System.out.println("[nube] buzon rechazado: " + err.getMessage());
            }
            responde(e, 200, "application/json; charset=utf-8", new Gson().toJson(r).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String uuid(byte[] xml) {
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            NodeList l = f.newDocumentBuilder().parse(new ByteArrayInputStream(xml)).getElementsByTagNameNS("*", "TimbreFiscalDigital");
            String uuid = l.getLength() == 0 ? "" : ((Element) l.item(0)).getAttribute("UUID");
            if (uuid.matches("[0-9A-Fa-f-]{36}")) {
                return uuid.toUpperCase();
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("El XML no se puede leer: " + e.getMessage());
        }
        throw new IllegalArgumentException("El XML no está timbrado.");
    }

    private static String texto(JsonObject o, String campo) {
        return o.has(campo) && !o.get(campo).isJsonNull() ? o.get(campo).getAsString() : "";
    }

    private static void responde(HttpExchange e, int estado, String tipo, byte[] r) throws IOException {
        e.getResponseHeaders().set("Content-Type", tipo);
        e.sendResponseHeaders(estado, r.length);
        try (OutputStream out = e.getResponseBody()) {
            out.write(r);
        }
    }

    private static byte[] lee(InputStream in) throws IOException {
        try (InputStream i = in) {
            return i.readAllBytes();
        }
    }

    private static byte[] sobre(String cuerpo) {
        return ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><S:Envelope xmlns:S=\"" + SOAP + "\"><S:Body>" + cuerpo
                + "</S:Body></S:Envelope>").getBytes(StandardCharsets.UTF_8);
    }

    private static String escapa(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String setting(String propiedad, String variable, String omision) {
        String v = System.getProperty(propiedad);
        if (v == null || v.isEmpty()) {
            v = System.getenv(variable);
        }
        return v == null || v.isEmpty() ? omision : v;
    }
}
