/*
 * JAXB binding for the license-key service reply: an optional error child, the key text and a
 * version text, bound field by field. There are no setters, so its values come from unmarshalling,
 * for example through SerializacionXmlTareas.obtenerRespKey.
 */
package com.c2k.respuestaKey;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Respuesta del servicio de llaves de licencia (ObtenerKeyDD / ObtenerKeyC2K).
 * <pre>
 * &lt;RespuestaGetKey&gt;
 *   &lt;error&gt;&lt;numero&gt;134&lt;/numero&gt;&lt;mensaje&gt;...&lt;/mensaje&gt;&lt;/error&gt;
 *   &lt;keyB64&gt;llave cifrada&lt;/keyB64&gt;
 *   &lt;version&gt;dias restantes&lt;/version&gt;
 * &lt;/RespuestaGetKey&gt;
 * </pre>
 * error es null cuando el servicio atendio la solicitud.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "error", "keyB64", "version" })
@XmlRootElement(name = "RespuestaGetKey")
public class RespuestaGetKey {

    // Stays null when the reply has no error element, so check it before relying on keyB64.
    @XmlElement(name = "error")
    protected RespuestaGetKey.Error error;
    @XmlElement(name = "keyB64")
    protected String keyB64;
    // Kept as plain text; any numeric use needs parsing by the caller.
    @XmlElement(name = "version")
    protected String version;

    public RespuestaGetKey.Error getError() {
        return error;
    }

    public String getKeyB64() {
        return keyB64;
    }

    public String getVersion() {
        return version;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "numero", "mensaje" })
    public static class Error {

        @XmlElement(name = "numero")
        protected int numero;
        @XmlElement(name = "mensaje")
        protected String mensaje;

        public int getNumero() {
            return numero;
        }

        public String getMensaje() {
            return mensaje;
        }
    }
}
