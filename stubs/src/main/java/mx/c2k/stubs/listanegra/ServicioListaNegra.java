/*
 * Stand-in for the blacklist service (list of article 69-B of the SAT) that clients.BlackListClient
 * (registration of RFCs to watch) and the LISTANEGRA task of the task engine (query) call. JSON
 * over HTTP POST, dates yyyy-MM-dd'T'HH:mm:ss:
 *  - <url>/altaRFC: AltaRFC {listaRFC[{RFC, nombre, origenAltaRfc}], datosCliente{idContrato,
 *    usuario, contrasena, claveCliente}, origenAlta, csv} -> ResponseAltaRFC {noError,
 *    mensajeError, tieneError, listaRFC, listaRFCError, fecha69B}. It refuses (tieneError, 401) a
 *    request without contract number or user; RFCs of a wrong pattern go to listaRFCError. The
 *    registered RFCs are kept in memory for the run.
 *  - <url>/consulta69B: {sistema, rfcs[]} -> the entries of its list for those RFCs, as
 *    RequestLN69B [{rfc, nomb_Contribuyente, dateActualizacion (yyyy-MM-dd), activo,
 *    detalles[{situ_Contribuyente, ...}]}].
 * Its 69-B list is this fixed sample:
 *   CLI850505KR7  Cliente Comercial SA de CV      Definitivo           2023-05-17
 *   AAA010101AAA  Comercializadora Aparente SA    Presunto             2022-11-30
 *   BBB020202BB2  Servicios Desvirtuados SC       Desvirtuado          2021-08-10
 *   CCC030303CC3  Consultores Favorecidos SA      Sentencia Favorable  2020-02-14
 *
 * Setting (system property, else environment variable, else default); the clients read the same
 * name, so both sides agree:
 *   c2k.listanegra.url / C2K_LISTANEGRA_URL   http://localhost:8091/listanegra
 */
package mx.c2k.stubs.listanegra;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * alta reads the contract from datosCliente. A missing or non-positive idContrato, or a blank
 * usuario, is refused with noError 401 inside an HTTP 200 reply. Otherwise alta splits listaRFC by
 * the RFC pattern and adds the valid ones, upper-cased, to that contract's sorted set in
 * VIGILADOS. consulta upper-cases the requested RFCs and returns only the matching LISTA_69B rows,
 * each with one detalles entry carrying its situation; the registered RFCs play no part in it.
 * Both handlers answer JSON through responde, always with status 200.
 */
public class ServicioListaNegra {

    private static final String[][] LISTA_69B = {
        { "CLI850505KR7", "Cliente Comercial SA de CV", "Definitivo", "2023-05-17" },
        { "AAA010101AAA", "Comercializadora Aparente SA", "Presunto", "2022-11-30" },
        { "BBB020202BB2", "Servicios Desvirtuados SC", "Desvirtuado", "2021-08-10" },
        { "CCC030303CC3", "Consultores Favorecidos SA", "Sentencia Favorable", "2020-02-14" },
    };

    private static final Gson GSON = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create();
    /** RFCs registered to be watched, by contract. */
    private static final Map<Integer, Set<String>> VIGILADOS = new LinkedHashMap<>();

    public static void main(String[] args) throws IOException {
        String v = System.getProperty("c2k.listanegra.url");
        if (v == null || v.isEmpty()) {
            v = System.getenv("C2K_LISTANEGRA_URL");
        }
        URI uri = URI.create(v == null || v.isEmpty() ? "http://localhost:8091/listanegra" : v);
        HttpServer server = HttpServer.create(new InetSocketAddress(uri.getPort()), 0);
        server.createContext(uri.getPath() + "/altaRFC", ServicioListaNegra::alta);
        server.createContext(uri.getPath() + "/consulta69B", ServicioListaNegra::consulta);
        server.start();
        System.out.println("[listanegra] escuchando en " + uri);
    }

    private static void alta(HttpExchange ex) throws IOException {
        try (HttpExchange e = ex) {
            JsonObject p = GSON.fromJson(lee(e.getRequestBody()), JsonObject.class);
            JsonObject r = new JsonObject();
            JsonObject cliente = p.has("datosCliente") && p.get("datosCliente").isJsonObject() ? p.getAsJsonObject("datosCliente") : new JsonObject();
            int contrato = cliente.has("idContrato") ? cliente.get("idContrato").getAsInt() : 0;
            String usuario = cliente.has("usuario") && !cliente.get("usuario").isJsonNull() ? cliente.get("usuario").getAsString() : "";
            if (contrato <= 0 || usuario.trim().isEmpty()) {
                r.addProperty("noError", 401);
                r.addProperty("tieneError", true);
                r.addProperty("mensajeError", "Contrato o usuario del servicio de lista negra no válidos.");
                System.out.println("[listanegra] alta rechazada (contrato " + contrato + ")");
                responde(e, r);
                return;
            }
            JsonArray ok = new JsonArray();
            JsonArray errores = new JsonArray();
            JsonArray lista = p.has("listaRFC") && p.get("listaRFC").isJsonArray() ? p.getAsJsonArray("listaRFC") : new JsonArray();
            Set<String> vigilados = VIGILADOS.computeIfAbsent(contrato, k -> new TreeSet<>());
            for (JsonElement el : lista) {
                JsonObject rfc = el.getAsJsonObject();
                String valor = rfc.has("RFC") ? rfc.get("RFC").getAsString().trim().toUpperCase() : "";
                if (valor.matches("[A-Z&Ñ]{3,4}\\d{6}[A-Z0-9]{3}")) {
                    vigilados.add(valor);
                    rfc.addProperty("estado", "Registrado");
                    rfc.add("fechaAltaRegistro", GSON.toJsonTree(new Date()));
                    ok.add(rfc);
                } else {
                    rfc.addProperty("conError", true);
                    rfc.addProperty("causaError", "El RFC no tiene un formato válido.");
                    errores.add(rfc);
                }
            }
            r.addProperty("noError", 0);
            r.addProperty("tieneError", false);
            r.addProperty("mensajeError", "Se registraron " + ok.size() + " RFC(s) para su vigilancia"
                    + (errores.size() == 0 ? "." : "; " + errores.size() + " con error."));
            r.add("listaRFC", ok);
            r.add("listaRFCError", errores);
            System.out.println("[listanegra] alta contrato " + contrato + ": " + vigilados);
            responde(e, r);
        }
    }

    private static void consulta(HttpExchange ex) throws IOException {
        try (HttpExchange e = ex) {
            JsonObject p = GSON.fromJson(lee(e.getRequestBody()), JsonObject.class);
            List<String> pedidos = new ArrayList<>();
            if (p != null && p.has("rfcs") && p.get("rfcs").isJsonArray()) {
                for (JsonElement el : p.getAsJsonArray("rfcs")) {
                    pedidos.add(el.getAsString().trim().toUpperCase());
                }
            }
            JsonArray r = new JsonArray();
            for (String[] fila : LISTA_69B) {
                if (pedidos.contains(fila[0])) {
                    JsonObject o = new JsonObject();
                    o.addProperty("rfc", fila[0]);
                    o.addProperty("nomb_Contribuyente", fila[1]);
                    o.addProperty("dateActualizacion", fila[3]);
                    o.addProperty("isActivo", true);
                    JsonObject d = new JsonObject();
                    d.addProperty("situ_Contribuyente", fila[2]);
                    JsonArray detalles = new JsonArray();
                    detalles.add(d);
                    o.add("detalles", detalles);
                    r.add(o);
                }
            }
            System.out.println("[listanegra] consulta " + pedidos + " -> " + r.size());
            responde(e, r);
        }
    }

    private static void responde(HttpExchange e, JsonElement r) throws IOException {
        byte[] b = GSON.toJson(r).getBytes(StandardCharsets.UTF_8);
        e.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        e.sendResponseHeaders(200, b.length);
        try (OutputStream out = e.getResponseBody()) {
            out.write(b);
        }
    }

    private static String lee(InputStream in) throws IOException {
        try (InputStream i = in) {
            return new String(i.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
