/*
 * Reads settings through a fallback chain and sends UTF-8 HTTP POSTs. post returns the status and
 * raw answer whatever the status is. postJson builds on post for JSON calls and accepts only 200.
 * escapa prepares free text to be placed inside XML.
 */
package com.c2k.core;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Settings of the program's outside services (system property, else environment variable, else
 * the default) and the HTTP POST that the task engine and the service clients use to reach them.
 */
public final class Ajustes {

    private Ajustes() {
    }

    /**
     * An empty system property counts as unset, so the environment variable is tried next; an
     * empty variable falls back to omision too. E.g. property "" with variable "x" gives "x", and
     * both unset give omision.
     */
    public static String valor(String propiedad, String variable, String omision) {
        String v = System.getProperty(propiedad);
        if (v == null || v.isEmpty()) {
            v = System.getenv(variable);
        }
        return v == null || v.isEmpty() ? omision : v;
    }

    /** The HTTP status of a POST and the body the server answered (null when it sent none). */
    public static final class Envio {
        public final int estado;
        public final byte[] cuerpo;

        private Envio(int estado, byte[] cuerpo) {
            this.estado = estado;
            this.cuerpo = cuerpo;
        }

        /**
         * A body-less answer gives "" rather than null, which postJson relies on when it builds
         * its error message.
         */
        public String texto() {
            return cuerpo == null ? "" : new String(cuerpo, StandardCharsets.UTF_8);
        }
    }

    /**
     * Posts the text with the content type, and with the SOAPAction header when accion is not
     * null. The answer is read from the error stream for an error status, so a SOAP fault can be
     * read too. Only a failed connection or transfer throws.
     */
    public static Envio post(String url, String tipo, String accion, String cuerpo) throws IOException {
        // With 10 s to connect and 30 s per read, a silent server makes the call throw
        // SocketTimeoutException, an IOException, instead of hanging.
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        con.setConnectTimeout(10000);
        con.setReadTimeout(30000);
        con.setDoOutput(true);
        con.setRequestMethod("POST");
        // The charset suffix matches the UTF-8 bytes written below, so tipo must be a bare media
        // type.
        con.setRequestProperty("Content-Type", tipo + "; charset=utf-8");
        if (accion != null) {
            con.setRequestProperty("SOAPAction", accion);
        }
        try (OutputStream out = con.getOutputStream()) {
            out.write(cuerpo.getBytes(StandardCharsets.UTF_8));
        }
        // getResponseCode sends the request and waits for the status. 4xx and 5xx answers are read
        // from getErrorStream because getInputStream throws for them.
        int estado = con.getResponseCode();
        InputStream in = estado < 400 ? con.getInputStream() : con.getErrorStream();
        // getErrorStream may give null when the server sent no body; that yields an Envio whose
        // cuerpo is null.
        if (in == null) {
            return new Envio(estado, null);
        }
        try (InputStream i = in) {
            return new Envio(estado, i.readAllBytes());
        }
    }

    /**
     * Posts the body as JSON and returns the answer text. An HTTP status other than 200 throws
     * IOException with the status and the text the server answered.
     */
    static String postJson(String url, String json) throws IOException {
        Envio r = post(url, "application/json", null, json);
        // Only exactly 200 counts as success, so 201 or 204 throw too. E.g. status 500 with body
        // "x" gives the message "HTTP 500: x".
        if (r.estado != 200) {
            throw new IOException("HTTP " + r.estado + (r.texto().isEmpty() ? "" : ": " + r.texto()));
        }
        return r.texto();
    }

    /** The text with &amp;, &lt; and &gt; escaped for XML; null gives "". */
    public static String escapa(String s) {
        // & is replaced first: done after < and >, it would turn the &lt; just produced into
        // &amp;lt;.
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
