/*
 * JAXB binding for a retenciones 1.0 document, filled by unmarshalling through
 * PrincipalXMLParser2.regresaRetencionesLight. The root holds the issue attributes (version, seal,
 * certificate number, certificate, issue date) and the child nodes Emisor, Receptor, Totales,
 * Complemento and Addenda. Lists are created lazily on the first get, so callers get a live list
 * that is never null, and anything they add stays in the object. Complement and addenda content is
 * left for the caller to interpret entry by entry.
 */
package com.c2k.retenciones;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * CFDI de retenciones e información de pagos versión 1.0 (retenciones:Retenciones). Only the
 * nodes and attributes read by this application are bound.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"emisor", "receptor", "totales", "complemento", "addenda"})
@XmlRootElement(name = "Retenciones")
public class Retenciones {

    // required = true is only schema metadata. Unmarshalling without validation does not enforce
    // it, so this field, like every required one here, is null when the document leaves it out.
    @XmlElement(name = "Emisor", required = true)
    protected Retenciones.Emisor emisor;
    @XmlElement(name = "Receptor", required = true)
    protected Retenciones.Receptor receptor;
    @XmlElement(name = "Totales", required = true)
    protected Retenciones.Totales totales;
    @XmlElement(name = "Complemento")
    protected Retenciones.Complemento complemento;
    @XmlElement(name = "Addenda")
    protected Retenciones.Addenda addenda;
    // Read through getVersion, which supplies the fixed value when the attribute is absent.
    @XmlAttribute(name = "Version", required = true)
    protected String version;
    @XmlAttribute(name = "FolioInt")
    protected String folioInt;
    @XmlAttribute(name = "Sello", required = true)
    protected String sello;
    @XmlAttribute(name = "NumCert", required = true)
    protected String numCert;
    @XmlAttribute(name = "Cert", required = true)
    protected String cert;
    // XMLGregorianCalendar keeps the date as written. A value without an offset has its timezone
    // field undefined instead of taking the local zone.
    @XmlAttribute(name = "FechaExp", required = true)
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar fechaExp;

    public Retenciones.Emisor getEmisor() {
        return emisor;
    }

    public Retenciones.Receptor getReceptor() {
        return receptor;
    }

    public Retenciones.Totales getTotales() {
        return totales;
    }

    public Retenciones.Complemento getComplemento() {
        return complemento;
    }

    public Retenciones.Addenda getAddenda() {
        return addenda;
    }

    /**
     * The attribute is fixed to 1.0 in the schema, so a document without it reads as 1.0.
     */
    public String getVersion() {
        // Only null is replaced: an attribute present with another value, for example "2.0", is
        // returned unchanged.
        if (version == null) {
            return "1.0";
        }
        return version;
    }

    public String getFolioInt() {
        return folioInt;
    }

    public String getSello() {
        return sello;
    }

    public String getNumCert() {
        return numCert;
    }

    public String getCert() {
        return cert;
    }

    public XMLGregorianCalendar getFechaExp() {
        return fechaExp;
    }

    /**
     * Any element children (retenciones:Addenda), each as a DOM element.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"any"})
    public static class Addenda {

        // With lax binding, an element whose class the JAXBContext knows becomes that object and
        // any other element becomes an org.w3c.dom.Element, so callers test the type of each
        // entry.
        @XmlAnyElement(lax = true)
        protected List<Object> any;

        // The list is created on the first call and stored in the field, so repeated calls return
        // the same list and entries added by a caller stay with the object.
        public List<Object> getAny() {
            if (any == null) {
                any = new ArrayList<Object>();
            }
            return this.any;
        }
    }

    /**
     * Any element children (retenciones:Complemento), such as tfd:TimbreFiscalDigital 1.0, each
     * as a DOM element.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"any"})
    public static class Complemento {

        @XmlAnyElement(lax = true)
        protected List<Object> any;

        // The same lazy creation as Addenda.getAny, and it behaves the same way when there is no
        // Complemento content.
        public List<Object> getAny() {
            if (any == null) {
                any = new ArrayList<Object>();
            }
            return this.any;
        }
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Emisor {

        @XmlAttribute(name = "RFCEmisor", required = true)
        protected String rfcEmisor;
        /**
         * Optional in the binding, so it is null when the document omits it.
         */
        @XmlAttribute(name = "NomDenRazSocE")
        protected String nomDenRazSocE;

        public String getRFCEmisor() {
            return rfcEmisor;
        }

        public String getNomDenRazSocE() {
            return nomDenRazSocE;
        }
    }

    /**
     * Exactly one of Nacional or Extranjero is present, as the Nacionalidad attribute says.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"nacional", "extranjero"})
    public static class Receptor {

        // Null when the document carries Extranjero instead. Check which of the two is set before
        // reading either.
        @XmlElement(name = "Nacional")
        protected Retenciones.Receptor.Nacional nacional;
        @XmlElement(name = "Extranjero")
        protected Retenciones.Receptor.Extranjero extranjero;

        public Retenciones.Receptor.Nacional getNacional() {
            return nacional;
        }

        public Retenciones.Receptor.Extranjero getExtranjero() {
            return extranjero;
        }

        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class Extranjero {

            @XmlAttribute(name = "NumRegIdTrib")
            protected String numRegIdTrib;
            @XmlAttribute(name = "NomDenRazSocR", required = true)
            protected String nomDenRazSocR;

            public String getNumRegIdTrib() {
                return numRegIdTrib;
            }

            public String getNomDenRazSocR() {
                return nomDenRazSocR;
            }
        }

        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class Nacional {

            /**
             * Like every required attribute here, this value is not checked on reading and may be
             * null.
             */
            @XmlAttribute(name = "RFCRecep", required = true)
            protected String rfcRecep;
            @XmlAttribute(name = "NomDenRazSocR")
            protected String nomDenRazSocR;

            public String getRFCRecep() {
                return rfcRecep;
            }

            public String getNomDenRazSocR() {
                return nomDenRazSocR;
            }
        }
    }

    /**
     * The amount attributes of this node start in lower case (montoTotOperacion, montoTotRet).
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"impRetenidos"})
    public static class Totales {

        // One entry per ImpRetenidos element, in document order. Through the getter it is empty,
        // never null, when there are none.
        @XmlElement(name = "ImpRetenidos")
        protected List<Retenciones.Totales.ImpRetenidos> impRetenidos;
        // BigDecimal keeps the scale as written, so "100.50" and "100.5" differ under equals but
        // are equal under compareTo.
        @XmlAttribute(name = "montoTotOperacion", required = true)
        protected BigDecimal montoTotOperacion;
        @XmlAttribute(name = "montoTotRet", required = true)
        protected BigDecimal montoTotRet;

        // Lazy creation as in Addenda.getAny, so a Totales without ImpRetenidos still returns a
        // list the caller can add to.
        public List<Retenciones.Totales.ImpRetenidos> getImpRetenidos() {
            if (impRetenidos == null) {
                impRetenidos = new ArrayList<Retenciones.Totales.ImpRetenidos>();
            }
            return this.impRetenidos;
        }

        public BigDecimal getMontoTotOperacion() {
            return montoTotOperacion;
        }

        public BigDecimal getMontoTotRet() {
            return montoTotRet;
        }

        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class ImpRetenidos {

            /**
             * 01 ISR, 02 IVA, 03 IEPS.
             */
            @XmlAttribute(name = "Impuesto")
            protected String impuesto;
            @XmlAttribute(name = "montoRet", required = true)
            protected BigDecimal montoRet;

            public String getImpuesto() {
                return impuesto;
            }

            public BigDecimal getMontoRet() {
                return montoRet;
            }
        }
    }
}
