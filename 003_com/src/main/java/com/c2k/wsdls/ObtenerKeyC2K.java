/*
 * Collects three values through setters and sends them as the parameters of obtenerKeyC2K through
 * LlamadaSoap, returning the return text unchanged.
 */
package com.c2k.wsdls;

import com.c2k.meltalin.ExceptionPocoEsperada;
import com.c2k.meltalin.ExceptionWSDL;

/**
 * Cliente del servicio web de llaves de licencia, operacion obtenerKeyC2K: atiende las
 * solicitudes sobre la licencia de un dispositivo (version "+5.5" borra su huella). Los valores
 * van cifrados por quien llama. La respuesta es el documento XML que lee
 * SerializacionXmlTareas.obtenerRespKey (sin error cuando se atendio).
 */
public class ObtenerKeyC2K {

    private String version;
    private String dispositivo;
    private String sistema;

    public void setVersion(String version) {
        this.version = version;
    }

    public void setDispositivo(String dispositivo) {
        this.dispositivo = dispositivo;
    }

    public void setSistema(String sistema) {
        this.sistema = sistema;
    }

    /**
     * @param endpoint URL del servicio; null toma la configurada (propiedad c2k.obtenerKey.url).
     * @return XML de respuesta del servicio.
     * @throws ExceptionWSDL sin comunicacion con el servicio.
     * @throws ExceptionPocoEsperada el servicio respondio con una falla SOAP.
     */
    public String obtenerKey(String endpoint) throws ExceptionWSDL, ExceptionPocoEsperada {
        // Parameters go in the order version, dispositivo, sistema, and a field never set is
        // passed as null. The fields stay set after the call, so the same instance can repeat the
        // request with the same values.
        return LlamadaSoap.llamar(endpoint, "obtenerKeyC2K", "version", version, "dispositivo", dispositivo,
                "sistema", sistema);
    }
}
