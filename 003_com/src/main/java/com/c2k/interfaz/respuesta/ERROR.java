/*
 * JAXB class for an ERROR node: its text goes to value, and numero, proceso and ayuda are
 * attributes.
 */
package com.c2k.interfaz.respuesta;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * Nodo ERROR: el texto del error y los atributos numero, proceso y ayuda. Cuando el texto no
 * viene, la descripcion esta en el atributo proceso.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "value" })
@XmlRootElement(name = "ERROR")
public class ERROR {

    // JAXB allows attributes but no child elements next to an @XmlValue field.
    @XmlValue
    protected String value;
    // A primitive int, so a missing numero reads as 0 and marshalling always writes it, even when
    // never set.
    @XmlAttribute(name = "numero")
    protected int numero;
    @XmlAttribute(name = "proceso")
    protected String proceso;
    // ayuda is set-only here and is written only when non-null.
    @XmlAttribute(name = "ayuda")
    protected String ayuda;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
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

    public void setAyuda(String value) {
        this.ayuda = value;
    }
}
