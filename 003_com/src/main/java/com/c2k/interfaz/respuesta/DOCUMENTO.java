/*
 * JAXB class for one per-document result, read with getters and built with the two setters; ERROR,
 * DATOS and ALERTA are child elements in that order, and referencia is an attribute.
 */
package com.c2k.interfaz.respuesta;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Resultado de un documento dentro de RESPUESTA/DOCUMENTOS: su referencia (uuid o nombre), el
 * error propio del documento (null si no hubo), sus datos (uuid) y una alerta.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "error", "datos", "alerta" })
@XmlRootElement(name = "DOCUMENTO")
public class DOCUMENTO {

    @XmlElement(name = "ERROR")
    protected ERROR error;
    // Null when DATOS is absent, so check it before calling getUuid.
    @XmlElement(name = "DATOS")
    protected DOCUMENTO.DATOS datos;
    @XmlElement(name = "ALERTA")
    protected String alerta;
    // Written as an attribute of DOCUMENTO and left out when null.
    @XmlAttribute(name = "referencia")
    protected String referencia;

    public ERROR getERROR() {
        return error;
    }

    public DOCUMENTO.DATOS getDATOS() {
        return datos;
    }

    public void setALERTA(String value) {
        this.alerta = value;
    }

    public String getReferencia() {
        return referencia;
    }

    public void setReferencia(String value) {
        this.referencia = value;
    }

    // uuid has only a getter; JAXB fills the field directly on unmarshal through FIELD access.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class DATOS {

        @XmlAttribute(name = "uuid")
        protected String uuid;

        public String getUuid() {
            return uuid;
        }
    }
}
