/*
 * Collects four values through setters and sends them as the parameters of obtenerKeyDD through
 * LlamadaSoap, returning the return text unchanged.
 */
package com.c2k.wsdls;

import com.c2k.meltalin.ExceptionPocoEsperada;
import com.c2k.meltalin.ExceptionWSDL;

/**
 * Cliente del servicio web de llaves de licencia, operacion obtenerKeyDD: pide la llave de uso
 * de un dispositivo (version, dispositivo y sistema cifrados por quien llama, info del equipo).
 * La respuesta es el documento XML que lee SerializacionXmlTareas.obtenerRespKey
 * (error{numero, mensaje}, keyB64, version).
 */
public class ObtenerKeyDD {

    private String version;
    private String dispositivo;
    private String sistema;
    private String info;

    public void setVersion(String version) {
        this.version = version;
    }

    public void setDispositivo(String dispositivo) {
        this.dispositivo = dispositivo;
    }

    public void setSistema(String sistema) {
        this.sistema = sistema;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    /**
     * @param endpoint URL del servicio; null toma la configurada (propiedad c2k.obtenerKey.url).
     * @return XML de respuesta del servicio.
     * @throws ExceptionWSDL sin comunicacion con el servicio.
     * @throws ExceptionPocoEsperada el servicio respondio con una falla SOAP.
     */
    public String obtenerKey(String endpoint) throws ExceptionWSDL, ExceptionPocoEsperada {
        // Parameters go in the order version, dispositivo, sistema, info, and a field never set is
        // passed as null. The fields stay set after the call, so one instance can repeat the
        // request or change a single value and call again.
        return LlamadaSoap.llamar(endpoint, "obtenerKeyDD", "version", version, "dispositivo", dispositivo,
                "sistema", sistema, "info", info);
    }
}
