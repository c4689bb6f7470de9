/*
 * JAXB binding of the 1.0 stamp, read by field access, so an attribute whose spelling differs from
 * these names is skipped and its field stays null. For example, a 1.1 stamp read with this class
 * leaves version, noCertificadoSAT and selloSAT null, and getVersion then reports 1.0. The 1.1
 * class has the same simple name, root element name and namespace, so the stamp's version decides
 * which of the two classes should read it.
 */
package com.c2k.timbreDigital;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Complemento tfd:TimbreFiscalDigital versión 1.0, the stamp of CFDI 3.2 and of retenciones.
 * Version 1.0 writes version, selloCFD, noCertificadoSAT and selloSAT in lower camel case.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "TimbreFiscalDigital")
public class TimbreFiscalDigital {

    @XmlAttribute(name = "version", required = true)
    protected String version;
    /**
     * UUID and FechaTimbrado are spelled the same in both versions, so they read correctly under
     * either class.
     */
    @XmlAttribute(name = "UUID", required = true)
    protected String uuid;
    @XmlAttribute(name = "FechaTimbrado", required = true)
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar fechaTimbrado;
    @XmlAttribute(name = "noCertificadoSAT", required = true)
    protected String noCertificadoSAT;
    @XmlAttribute(name = "selloSAT", required = true)
    protected String selloSAT;

    /**
     * The attribute is fixed to 1.0 in the schema, so a stamp without it reads as 1.0.
     */
    public String getVersion() {
        // A 1.1 stamp read with this class also reaches this branch, because its Version attribute
        // is not bound here.
        if (version == null) {
            return "1.0";
        }
        return version;
    }

    public String getUUID() {
        return uuid;
    }

    public XMLGregorianCalendar getFechaTimbrado() {
        return fechaTimbrado;
    }

    public String getNoCertificadoSAT() {
        return noCertificadoSAT;
    }

    public String getSelloSAT() {
        return selloSAT;
    }
}
