/*
 * JAXB binding for an ERROR element: the message is the text content, and the attributes numero
 * and proceso identify the error and the process. It has setters so a service can fill it before
 * marshalling.
 */
package com.c2k.rs;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * Error de un servicio REST: texto, numero y proceso en que ocurrio.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "value" })
@XmlRootElement(name = "ERROR")
public class ERROR {

    // @XmlValue makes this field the element's text, which is why propOrder names only value and
    // the element can have no child elements.
    @XmlValue
    protected String value;
    // A primitive int is always marshalled, so numero="0" appears even when no error number was
    // set.
    @XmlAttribute(name = "numero")
    protected int numero;
    // Left out of the XML while it is null.
    @XmlAttribute(name = "proceso")
    protected String proceso;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getNumero() {
        return numero;
    }

    public void setNumero(int value) {
        this.numero = value;
    }

    public String getProceso() {
        return proceso;
    }

    public void setProceso(String value) {
        this.proceso = value;
    }
}
