/*
 * JAXB binding of the REST reply: RESPUESTA holds GENERAL, which holds ERROR, and DATA, whose text
 * is the payload and whose saldo attribute is optional. GENERAL, DATA and ERROR are created
 * together with the object, so a service can call getGENERAL().getERROR().setValue(...) or
 * getDATA().setValue(...) without null checks. A reply nobody touched still marshals an ERROR with
 * numero 0 and an empty DATA.
 */
package com.c2k.rs;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * Respuesta de los servicios REST: GENERAL/ERROR y DATA, ya creados al construirla para que el
 * servicio solo llene lo que ocupa. Sin error, ERROR queda sin texto.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "general", "data" })
@XmlRootElement(name = "RESPUESTA")
public class RESPUESTA {

    @XmlElement(name = "GENERAL")
    protected RESPUESTA.GENERAL general = new RESPUESTA.GENERAL();
    @XmlElement(name = "DATA")
    protected RESPUESTA.DATA data = new RESPUESTA.DATA();

    public RESPUESTA.GENERAL getGENERAL() {
        return general;
    }

    public RESPUESTA.DATA getDATA() {
        return data;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "value" })
    public static class DATA {

        // As @XmlValue text, DATA cannot hold child elements: structured content put here is
        // escaped as text when marshalled.
        @XmlValue
        protected String value;
        @XmlAttribute(name = "saldo")
        protected String saldo;

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getSaldo() {
            return saldo;
        }

        public void setSaldo(String value) {
            this.saldo = value;
        }
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "error" })
    public static class GENERAL {

        @XmlElement(name = "ERROR")
        protected ERROR error = new ERROR();

        public ERROR getERROR() {
            return error;
        }

        // Passing null drops the ERROR element from the marshalled output and makes getERROR
        // return null.
        public void setERROR(ERROR value) {
            this.error = value;
        }
    }
}
