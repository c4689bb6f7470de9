/*
 * JAXB class for the GENERAL node of a response, holding an optional ERROR child and an ALERTA
 * text, in that order.
 */
package com.c2k.interfaz.respuesta;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Nodo GENERAL de RESPUESTA: el error de toda la peticion (null si no hubo) y una alerta.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "error", "alerta" })
@XmlRootElement(name = "GENERAL")
public class GENERAL {

    // Null when the node has no ERROR child, which is how a request without a general error reads.
    @XmlElement(name = "ERROR")
    protected ERROR error;
    @XmlElement(name = "ALERTA")
    protected String alerta;

    public ERROR getERROR() {
        return error;
    }

    public void setERROR(ERROR value) {
        this.error = value;
    }

    public String getALERTA() {
        return alerta;
    }

    public void setALERTA(String value) {
        this.alerta = value;
    }
}
