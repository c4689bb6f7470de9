/*
 * Binds the pago10 Pagos complement for JAXB. The root carries the version and a list of Pago;
 * each Pago carries the payment attributes and a list of DoctoRelacionado. Data enters only
 * through JAXB field access, because there are no setters, and each list is created empty on first
 * access and then returned live. Amounts stay as the document's decimal values and are never
 * checked against each other.
 */
package com.c2k.pagos10;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

import mx.gob.sat.sitio_internet.cfd.catalogos.CMetodoPago;
import mx.gob.sat.sitio_internet.cfd.catalogos.CMoneda;

/**
 * Complemento pago10:Pagos versión 1.0 of a CFDI 3.3 of type P: one Pago per payment received,
 * each with the documents it pays.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"pago"})
@XmlRootElement(name = "Pagos")
public class Pagos {

    // Marked required, but without a schema an unmarshalled Pagos with no Pago element still gives
    // an empty list from getPago.
    @XmlElement(name = "Pago", required = true)
    protected List<Pagos.Pago> pago;
    @XmlAttribute(name = "Version", required = true)
    protected String version;

    public List<Pagos.Pago> getPago() {
        if (pago == null) {
            pago = new ArrayList<Pagos.Pago>();
        }
        return this.pago;
    }

    /**
     * The attribute is fixed to 1.0 in the schema, so a node without it reads as 1.0.
     */
    public String getVersion() {
        // Only the read is defaulted; the field stays null, so a marshalled copy has no Version
        // attribute.
        if (version == null) {
            return "1.0";
        }
        return version;
    }

    /**
     * CertPago and SelloPago are base64 in the document and come back decoded.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"doctoRelacionado"})
    public static class Pago {

        // Optional; a Pago with no DoctoRelacionado elements returns an empty list from its
        // getter.
        @XmlElement(name = "DoctoRelacionado")
        protected List<Pagos.Pago.DoctoRelacionado> doctoRelacionado;
        // The dateTime type keeps both the date and the time, unlike the date-only fields of the
        // nómina classes.
        @XmlAttribute(name = "FechaPago", required = true)
        @XmlSchemaType(name = "dateTime")
        protected XMLGregorianCalendar fechaPago;
        @XmlAttribute(name = "FormaDePagoP", required = true)
        protected String formaDePagoP;
        @XmlAttribute(name = "MonedaP", required = true)
        protected CMoneda monedaP;
        // Null when absent; no default exchange rate is supplied for any currency.
        @XmlAttribute(name = "TipoCambioP")
        protected BigDecimal tipoCambioP;
        // Monto keeps the scale of the text, so "100.0" and "100.00" differ under equals; compare
        // amounts with compareTo.
        @XmlAttribute(name = "Monto", required = true)
        protected BigDecimal monto;
        @XmlAttribute(name = "NumOperacion")
        protected String numOperacion;
        @XmlAttribute(name = "RfcEmisorCtaOrd")
        protected String rfcEmisorCtaOrd;
        @XmlAttribute(name = "NomBancoOrdExt")
        protected String nomBancoOrdExt;
        @XmlAttribute(name = "CtaOrdenante")
        protected String ctaOrdenante;
        @XmlAttribute(name = "RfcEmisorCtaBen")
        protected String rfcEmisorCtaBen;
        @XmlAttribute(name = "CtaBeneficiario")
        protected String ctaBeneficiario;
        // TipoCadPago and CadPago stay as plain text, unlike the decoded CertPago and SelloPago.
        @XmlAttribute(name = "TipoCadPago")
        protected String tipoCadPago;
        // The getter returns this same array, so a caller that changes its bytes also changes the
        // Pago.
        @XmlAttribute(name = "CertPago")
        protected byte[] certPago;
        @XmlAttribute(name = "CadPago")
        protected String cadPago;
        @XmlAttribute(name = "SelloPago")
        protected byte[] selloPago;

        public List<Pagos.Pago.DoctoRelacionado> getDoctoRelacionado() {
            if (doctoRelacionado == null) {
                doctoRelacionado = new ArrayList<Pagos.Pago.DoctoRelacionado>();
            }
            return this.doctoRelacionado;
        }

        public XMLGregorianCalendar getFechaPago() {
            return fechaPago;
        }

        /**
         * Clave of c_FormaPago, e.g. "03".
         */
        public String getFormaDePagoP() {
            return formaDePagoP;
        }

        public CMoneda getMonedaP() {
            return monedaP;
        }

        public BigDecimal getTipoCambioP() {
            return tipoCambioP;
        }

        public BigDecimal getMonto() {
            return monto;
        }

        public String getNumOperacion() {
            return numOperacion;
        }

        public String getRfcEmisorCtaOrd() {
            return rfcEmisorCtaOrd;
        }

        public String getNomBancoOrdExt() {
            return nomBancoOrdExt;
        }

        public String getCtaOrdenante() {
            return ctaOrdenante;
        }

        public String getRfcEmisorCtaBen() {
            return rfcEmisorCtaBen;
        }

        public String getCtaBeneficiario() {
            return ctaBeneficiario;
        }

        public String getTipoCadPago() {
            return tipoCadPago;
        }

        public byte[] getCertPago() {
            return certPago;
        }

        public String getCadPago() {
            return cadPago;
        }

        public byte[] getSelloPago() {
            return selloPago;
        }

        // A single document paid by the enclosing Pago.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class DoctoRelacionado {

            @XmlAttribute(name = "IdDocumento", required = true)
            protected String idDocumento;
            @XmlAttribute(name = "Serie")
            protected String serie;
            @XmlAttribute(name = "Folio")
            protected String folio;
            @XmlAttribute(name = "MonedaDR", required = true)
            protected CMoneda monedaDR;
            @XmlAttribute(name = "TipoCambioDR")
            protected BigDecimal tipoCambioDR;
            /**
             * Bound through a catalogue type, like MonedaDR, rather than kept as text.
             */
            @XmlAttribute(name = "MetodoDePagoDR", required = true)
            protected CMetodoPago metodoDePagoDR;
            /**
             * Null when absent; as a BigInteger, the instalment number has no upper bound here.
             */
            @XmlAttribute(name = "NumParcialidad")
            protected BigInteger numParcialidad;
            /**
             * The three balances are separate attributes with no link between them. For
             * ImpSaldoAnt 1000.00 and ImpPagado 400.00, ImpSaldoInsoluto holds whatever the
             * document wrote, 600.00 or otherwise, because nothing here computes or checks it.
             */
            @XmlAttribute(name = "ImpSaldoAnt")
            protected BigDecimal impSaldoAnt;
            @XmlAttribute(name = "ImpPagado")
            protected BigDecimal impPagado;
            @XmlAttribute(name = "ImpSaldoInsoluto")
            protected BigDecimal impSaldoInsoluto;

            /**
             * UUID of the paid document.
             */
            public String getIdDocumento() {
                return idDocumento;
            }

            public String getSerie() {
                return serie;
            }

            public String getFolio() {
                return folio;
            }

            public CMoneda getMonedaDR() {
                return monedaDR;
            }

            public BigDecimal getTipoCambioDR() {
                return tipoCambioDR;
            }

            public CMetodoPago getMetodoDePagoDR() {
                return metodoDePagoDR;
            }

            public BigInteger getNumParcialidad() {
                return numParcialidad;
            }

            public BigDecimal getImpSaldoAnt() {
                return impSaldoAnt;
            }

            public BigDecimal getImpPagado() {
                return impPagado;
            }

            public BigDecimal getImpSaldoInsoluto() {
                return impSaldoInsoluto;
            }
        }
    }
}
