package com.c2k.wsdls;

import com.c2k.meltalin.ExceptionPocoEsperada;
import com.c2k.meltalin.ExceptionWSDL;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Llamada SOAP 1.1 por HTTP al servicio de llaves de licencia (ObtenerKeyDD, ObtenerKeyC2K).
 * La URL del servicio es la que se pasa, o la de la propiedad del sistema c2k.obtenerKey.url
 * (variable de ambiente C2K_OBTENERKEY_URL), o http://localhost:8097/ObtenerKey.
 */
class LlamadaSoap {

    static final String NS = "http://wsdls.c2k.com/";
    private static final String SOAP = "http://schemas.xmlsoap.org/soap/envelope/";

    private LlamadaSoap() {
    }

    static String endpoint(String endpoint) {
        if (endpoint != null && !endpoint.isEmpty()) {
            return endpoint;
        }
        String url = System.getProperty("c2k.obtenerKey.url");
        if (url == null || url.isEmpty()) {
            url = System.getenv("C2K_OBTENERKEY_URL");
        }
        return url == null || url.isEmpty() ? "http://localhost:8097/ObtenerKey" : url;
    }

    /**
     * Envia la operacion con sus parametros (pares nombre, valor) y regresa el texto del elemento
     * return de la respuesta.
     */
    static String llamar(String endpoint, String operacion, String... parametros)
            throws ExceptionWSDL, ExceptionPocoEsperada {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>")
                .append("<S:Envelope xmlns:S=\"").append(SOAP).append("\"><S:Body>")
                .append("<ns:").append(operacion).append(" xmlns:ns=\"").append(NS).append("\">");
        for (int i = 0; i < parametros.length; i += 2) {
            sb.append('<').append(parametros[i]).append('>').append(escapa(parametros[i + 1]))
                    .append("</").append(parametros[i]).append('>');
        }
        sb.append("</ns:").append(operacion).append("></S:Body></S:Envelope>");

        String url = endpoint(endpoint);
        byte[] respuesta;
        int estado;
        try {
            HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
            con.setConnectTimeout(10000);
            con.setReadTimeout(30000);
            con.setDoOutput(true);
            con.setRequestMethod("POST");
            con.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            con.setRequestProperty("SOAPAction", "\"" + NS + operacion + "\"");
            try (OutputStream out = con.getOutputStream()) {
                out.write(sb.toString().getBytes(StandardCharsets.UTF_8));
            }
            estado = con.getResponseCode();
            InputStream in = estado < 400 ? con.getInputStream() : con.getErrorStream();
            respuesta = in == null ? new byte[0] : leer(in);
        } catch (IOException e) {
            throw new ExceptionWSDL("No hay comunicacion con el servicio " + url + ": " + e, e);
        }

        Document doc;
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(respuesta));
        } catch (Exception e) {
            throw new ExceptionWSDL("Respuesta no SOAP del servicio " + url + " (HTTP " + estado + ")", e);
        }
        NodeList falla = doc.getElementsByTagNameNS(SOAP, "Fault");
        if (falla.getLength() > 0) {
            NodeList texto = doc.getElementsByTagName("faultstring");
            throw new ExceptionPocoEsperada(estado, texto.getLength() > 0 ? texto.item(0).getTextContent()
                    : falla.item(0).getTextContent());
        }
        NodeList ret = doc.getElementsByTagNameNS("*", "return");
        if (ret.getLength() == 0) {
            throw new ExceptionPocoEsperada(estado, "La respuesta de " + operacion + " no trae el elemento return");
        }
        return ret.item(0).getTextContent();
    }

    private static String escapa(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static byte[] leer(InputStream in) throws IOException {
        try (InputStream i = in) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = i.read(buf)) != -1) {
                b.write(buf, 0, n);
            }
            return b.toByteArray();
        }
    }
}
