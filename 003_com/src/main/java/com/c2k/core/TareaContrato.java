/*
 * Reads metodo and referencia from the DATOS child of the task and sends them through
 * Ajustes.postJson. The parsed JSON answer is mapped onto the shared Respuesta. Every failure ends
 * as GENERAL ERROR number 6 and nothing is thrown to run.
 */
package com.c2k.core;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.w3c.dom.Element;

/**
 * COMUNICADOCSDIGS: calls a method of the contract service (DATOS metodo, e.g. ObtenContrato,
 * with its encrypted referencia) with a JSON POST {metodo, referencia} and answers DATA with the
 * "datos" the service returns, or GENERAL ERROR with its "mensaje" when it refuses.
 * <p>
 * Setting: c2k.contrato.url / C2K_CONTRATO_URL; without it http://&lt;host&gt;:&lt;puerto&gt;/&lt;metodo&gt;
 * from the DATOS of the task.
 */
final class TareaContrato {

    private TareaContrato() {
    }

    static void ejecuta(Element com, Respuesta r) {
        Element datos = SingletonTareas.hijo(com, "DATOS");
        // Only metodo is checked before the request; host, puerto and referencia are used as they
        // come.
        if (datos == null || datos.getAttribute("metodo").isEmpty()) {
            r.error(6, "COMUNICADOCSDIGS", "La tarea no indica el método del servicio de contratos.");
            return;
        }
        // The setting takes precedence over the URL built from DATOS. When it is set, every method
        // goes to that one URL and metodo travels only inside the JSON.
        String url = Ajustes.valor("c2k.contrato.url", "C2K_CONTRATO_URL",
                "http://" + datos.getAttribute("host") + ":" + datos.getAttribute("puerto") + "/" + datos.getAttribute("metodo"));
        Gson gson = new Gson();
        try {
            JsonObject pide = new JsonObject();
            pide.addProperty("metodo", datos.getAttribute("metodo"));
            pide.addProperty("referencia", datos.getAttribute("referencia"));
            JsonObject resp = gson.fromJson(Ajustes.postJson(url, gson.toJson(pide)), JsonObject.class);
            // A true error flag sends mensaje, or a fixed text, to GENERAL ERROR, and no DATA is
            // written then.
            if (resp.has("error") && resp.get("error").getAsBoolean()) {
                r.error(6, "COMUNICADOCSDIGS", resp.has("mensaje") ? resp.get("mensaje").getAsString() : "El servicio de contratos rechazó la consulta.");
            } else {
                // Without datos the DATA node is still written, empty.
                r.data(resp.has("datos") ? resp.get("datos").getAsString() : "");
            }
        } catch (Exception e) {
            r.error(6, "COMUNICADOCSDIGS", "No fue posible consultar el servicio de contratos: " + e.getMessage());
        }
    }
}
