/*
 * Runs the blacklist task. It gathers the task's RFCs and situation filter from the XML element,
 * posts them in one JSON request and indexes the returned entries by normalised RFC. It then walks
 * the requested RFCs in their original order to build an HTML table with one row each. Only RFCs
 * found with a situation that passes the filter are drawn in red and reported to the Respuesta one
 * by one, and the finished table is handed over last. A failed request records an error and
 * reports neither the table nor any RFC.
 */
package com.c2k.core;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;

import pojos.listanegra.RequestLN69B;

/**
 * LISTANEGRA: asks the blacklist service (article 69-B list of the SAT) for the RFCs of the task.
 * The service takes a JSON POST {sistema, rfcs[]} at &lt;url&gt;/consulta69B and answers the
 * entries it holds for them (RequestLN69B: rfc, nomb_Contribuyente, dateActualizacion yyyy-MM-dd,
 * detalles[].situ_Contribuyente, the last one being the current situation). The situacion of the
 * task filters them: T (or empty) all, P Presunto, D Definitivo, V Desvirtuado, F Sentencia
 * Favorable, several separated by commas. The answer has an HTML table of every RFC asked and, in
 * its RFC nodes, the ones found with their situation and date.
 * <p>
 * Setting: c2k.listanegra.url / C2K_LISTANEGRA_URL, default http://bl.servicios.example:8080/listanegra
 * (the service clients.BlackListClient registers RFCs with).
 */
final class TareaListaNegra {

    /**
     * Maps the one-letter codes accepted in the situacion attribute to the situation names the
     * service returns; the filter later compares against those names exactly, case included.
     */
    private static final Map<String, String> SITUACIONES = new HashMap<>();

    static {
        SITUACIONES.put("P", "Presunto");
        SITUACIONES.put("D", "Definitivo");
        SITUACIONES.put("V", "Desvirtuado");
        SITUACIONES.put("F", "Sentencia Favorable");
    }

    private TareaListaNegra() {
    }

    static void ejecuta(Element ln, Respuesta r) {
        // RFCs are trimmed, upper-cased and deduplicated in document order, so " abc1 " and "ABC1"
        // are asked once and give one row; blank values are skipped.
        Set<String> rfcs = new LinkedHashSet<>();
        for (Element e : SingletonTareas.hijos(ln, "RFC")) {
            if (!e.getAttribute("valor").trim().isEmpty()) {
                rfcs.add(e.getAttribute("valor").trim().toUpperCase());
            }
        }
        Set<String> filtro = new LinkedHashSet<>();
        // Codes are split on commas or whitespace and matched case-insensitively. Anything not in
        // SITUACIONES, including T and an empty attribute, adds nothing, and an empty filter lets
        // every situation through.
        for (String s : ln.getAttribute("situacion").split("[,\\s]+")) {
            if (SITUACIONES.containsKey(s.trim().toUpperCase())) {
                filtro.add(SITUACIONES.get(s.trim().toUpperCase()));
            }
        }
        String url = Ajustes.valor("c2k.listanegra.url", "C2K_LISTANEGRA_URL", "http://bl.servicios.example:8080/listanegra");
        Gson gson = new Gson();
        RequestLN69B[] encontrados;
        try {
            JsonObject pide = new JsonObject();
            pide.addProperty("sistema", ln.getAttribute("sistema"));
            JsonArray lista = new JsonArray();
            rfcs.forEach(lista::add);
            pide.add("rfcs", lista);
            encontrados = gson.fromJson(Ajustes.postJson(url + "/consulta69B", gson.toJson(pide)), RequestLN69B[].class);
        } catch (Exception e) {
            r.error(5, "LISTANEGRA", "No fue posible consultar la lista negra: " + e.getMessage());
            return;
        }
        Map<String, RequestLN69B> porRfc = new HashMap<>();
        // A JSON null answer leaves nothing found; if the service returns the same RFC twice, the
        // later entry wins.
        for (RequestLN69B e : encontrados == null ? new RequestLN69B[0] : encontrados) {
            if (e.getRfc() != null) {
                porRfc.put(e.getRfc().trim().toUpperCase(), e);
            }
        }
        StringBuilder html = new StringBuilder("<table border=\"1\"><tr><th>RFC</th><th>Nombre</th><th>Situación</th><th>Fecha</th></tr>");
        for (String rfc : rfcs) {
            RequestLN69B e = porRfc.get(rfc);
            // The current situation is the last detail; an entry with no details is shown as not
            // listed.
            String situacion = e == null || e.getDetalles() == null || e.getDetalles().isEmpty() ? null
                    : e.getDetalles().get(e.getDetalles().size() - 1).getSitu_Contribuyente();
            if (situacion == null) {
                html.append("<tr><td>").append(Ajustes.escapa(rfc)).append("</td><td colspan=\"3\">No se encuentra en la lista del artículo 69-B.</td></tr>");
                continue;
            }
            if (!filtro.isEmpty() && !filtro.contains(situacion)) {
                html.append("<tr><td>").append(Ajustes.escapa(rfc)).append("</td><td colspan=\"3\">No tiene ninguna de las situaciones buscadas.</td></tr>");
                continue;
            }
            // fecha may be null for an unreadable date, and it is still passed on; the table shows
            // the raw text either way.
            Date fecha = fecha(e.getDateActualizacion());
            html.append("<tr style=\"color: red;\"><td>").append(Ajustes.escapa(rfc)).append("</td><td>")
                    .append(Ajustes.escapa(e.getNomb_Contribuyente())).append("</td><td>").append(Ajustes.escapa(situacion))
                    .append("</td><td>").append(Ajustes.escapa(e.getDateActualizacion())).append("</td></tr>");
            r.rfcListaNegra(rfc, situacion, fecha);
        }
        r.listaNegra(html.append("</table>").toString());
    }

    /**
     * Parses with a new lenient yyyy-MM-dd formatter on each call, so out-of-range fields roll
     * over instead of failing; null, empty or unparseable text gives null.
     */
    private static Date fecha(String texto) {
        if (texto == null || texto.isEmpty()) {
            return null;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(texto);
        } catch (ParseException e) {
            return null;
        }
    }
}
