package com.c2k.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Settings of the task engine (system property, else environment variable, else the default) and
 * the JSON POST it uses to reach the remote services.
 */
final class Ajustes {

    private Ajustes() {
    }

    static String valor(String propiedad, String variable, String omision) {
        String v = System.getProperty(propiedad);
        if (v == null || v.isEmpty()) {
            v = System.getenv(variable);
        }
        return v == null || v.isEmpty() ? omision : v;
    }

    /**
     * Posts the body as JSON and returns the answer text. An HTTP status other than 200 throws
     * IOException with the status and the text the server answered.
     */
    static String postJson(String url, String json) throws IOException {
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        con.setConnectTimeout(10000);
        con.setReadTimeout(30000);
        con.setDoOutput(true);
        con.setRequestMethod("POST");
        con.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream out = con.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        int estado = con.getResponseCode();
        InputStream in = estado < 400 ? con.getInputStream() : con.getErrorStream();
        String texto = in == null ? "" : lee(in);
        if (estado != 200) {
            throw new IOException("HTTP " + estado + (texto.isEmpty() ? "" : ": " + texto));
        }
        return texto;
    }

    private static String lee(InputStream in) throws IOException {
        try (InputStream i = in) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = i.read(buf)) > 0) {
                b.write(buf, 0, n);
            }
            return new String(b.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
