/*
 * Read-only JAXB binding of an invoice document: JAXB fills the protected fields directly through
 * field access, and callers walk from the root through Emisor, Receptor, Conceptos and Impuestos
 * using getters. There are no setters. List getters create an empty list on their first call and
 * return the live field, while single-child and attribute getters return null when the node or
 * attribute is absent. Amounts bind as BigDecimal, so text such as 116.00 keeps its scale of two.
 * Complemento, Addenda and ComplementoConcepto collect arbitrary child elements through lax
 * wildcards, which callers then tell apart by type.
 */
package mx.gob.sat.cfd._3;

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
 * Comprobante Fiscal Digital por Internet versión 3.2 (cfdi:Comprobante). Only the nodes and
 * attributes read by this application are bound; any other node or attribute is skipped when
 * unmarshalling. Attribute names keep the mixed case of cfdv32.xsd (version, subTotal, but
 * TipoCambio, Moneda, LugarExpedicion, NumCtaPago).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"emisor", "receptor", "conceptos", "impuestos", "complemento", "addenda"})
@XmlRootElement(name = "Comprobante")
public class Comprobante {

    // required=true is not checked when unmarshalling without a schema, so a document that lacks
    // this node still loads and the getter returns null; the same holds for every required
    // attribute below.
    @XmlElement(name = "Emisor", required = true)
    protected Comprobante.Emisor emisor;
    @XmlElement(name = "Receptor", required = true)
    protected Comprobante.Receptor receptor;
    @XmlElement(name = "Conceptos", required = true)
    protected Comprobante.Conceptos conceptos;
    @XmlElement(name = "Impuestos", required = true)
    protected Comprobante.Impuestos impuestos;
    @XmlElement(name = "Complemento")
    protected Comprobante.Complemento complemento;
    @XmlElement(name = "Addenda")
    protected Comprobante.Addenda addenda;
    @XmlAttribute(name = "version", required = true)
    protected String version;
    @XmlAttribute(name = "serie")
    protected String serie;
    @XmlAttribute(name = "folio")
    protected String folio;
    // Holds only the fields written in the text; a value without an offset has an undefined
    // timezone, and converting it to a Date then uses the JVM default zone.
    @XmlAttribute(name = "fecha", required = true)
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar fecha;
    @XmlAttribute(name = "sello", required = true)
    protected String sello;
    @XmlAttribute(name = "formaDePago", required = true)
    protected String formaDePago;
    @XmlAttribute(name = "noCertificado", required = true)
    protected String noCertificado;
    @XmlAttribute(name = "certificado", required = true)
    protected String certificado;
    @XmlAttribute(name = "condicionesDePago")
    protected String condicionesDePago;
    // Parsed from the attribute text with its scale kept, so "1000.5" and "1000.50" stay distinct
    // as BigDecimal values even though compareTo finds them equal.
    @XmlAttribute(name = "subTotal", required = true)
    protected BigDecimal subTotal;
    @XmlAttribute(name = "descuento")
    protected BigDecimal descuento;
    @XmlAttribute(name = "motivoDescuento")
    protected String motivoDescuento;
    @XmlAttribute(name = "TipoCambio")
    protected String tipoCambio;
    @XmlAttribute(name = "Moneda")
    protected String moneda;
    // Returned as written: nothing here checks it against subTotal, descuento or the taxes.
    @XmlAttribute(name = "total", required = true)
    protected BigDecimal total;
    @XmlAttribute(name = "tipoDeComprobante", required = true)
    protected String tipoDeComprobante;
    @XmlAttribute(name = "metodoDePago", required = true)
    protected String metodoDePago;
    @XmlAttribute(name = "LugarExpedicion", required = true)
    protected String lugarExpedicion;
    @XmlAttribute(name = "NumCtaPago")
    protected String numCtaPago;

    public Comprobante.Emisor getEmisor() {
        return emisor;
    }

    public Comprobante.Receptor getReceptor() {
        return receptor;
    }

    public Comprobante.Conceptos getConceptos() {
        return conceptos;
    }

    public Comprobante.Impuestos getImpuestos() {
        return impuestos;
    }

    public Comprobante.Complemento getComplemento() {
        return complemento;
    }

    public Comprobante.Addenda getAddenda() {
        return addenda;
    }

    /**
     * The attribute is fixed to 3.2 in the schema, so a document without it reads as 3.2.
     */
    public String getVersion() {
        // Only a missing attribute is replaced; an empty or different value is returned as
        // written.
        if (version == null) {
            return "3.2";
        }
        return version;
    }

    public String getSerie() {
        return serie;
    }

    public String getFolio() {
        return folio;
    }

    public XMLGregorianCalendar getFecha() {
        return fecha;
    }

    public String getSello() {
        return sello;
    }

    public String getFormaDePago() {
        return formaDePago;
    }

    public String getNoCertificado() {
        return noCertificado;
    }

    public String getCertificado() {
        return certificado;
    }

    public String getCondicionesDePago() {
        return condicionesDePago;
    }

    public BigDecimal getSubTotal() {
        return subTotal;
    }

    public BigDecimal getDescuento() {
        return descuento;
    }

    public String getMotivoDescuento() {
        return motivoDescuento;
    }

    /**
     * Version 3.2 keeps the exchange rate as free text.
     */
    public String getTipoCambio() {
        // Any numeric parsing, and its failure, is left to the caller.
        return tipoCambio;
    }

    public String getMoneda() {
        return moneda;
    }

    public BigDecimal getTotal() {
        return total;
    }

    /**
     * One of ingreso, egreso or traslado, as written in the document.
     */
    public String getTipoDeComprobante() {
        // No case or spelling is normalized, so comparisons see the raw attribute text.
        return tipoDeComprobante;
    }

    public String getMetodoDePago() {
        return metodoDePago;
    }

    public String getLugarExpedicion() {
        return lugarExpedicion;
    }

    public String getNumCtaPago() {
        return numCtaPago;
    }

    /**
     * Any element children (cfdi:Addenda). Nodes of schemas unknown to this context come back as
     * DOM elements.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"any"})
    public static class Addenda {

        // With lax set, an element whose declaration the JAXBContext knows comes back as its bound
        // object, and any other element comes back as an org.w3c.dom.Element.
        @XmlAnyElement(lax = true)
        protected List<Object> any;

        // The list is created on the first call and the same instance is returned each time, so
        // changes to it change this object; an Addenda with no children gives an empty list.
        public List<Object> getAny() {
            if (any == null) {
                any = new ArrayList<Object>();
            }
            return this.any;
        }
    }

    /**
     * Any element children (cfdi:Complemento), such as tfd:TimbreFiscalDigital or nomina:Nomina,
     * each as a DOM element.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"any"})
    public static class Complemento {

        // Because the wildcard is lax, a complement whose type is known to the JAXBContext comes
        // back as its bound object rather than as a DOM element, so callers receive either kind.
        @XmlAnyElement(lax = true)
        protected List<Object> any;

        // Never returns null; an empty Complemento gives an empty list, which is also the live
        // field.
        public List<Object> getAny() {
            if (any == null) {
                any = new ArrayList<Object>();
            }
            return this.any;
        }
    }

    // Wrapper for the repeated Concepto children, kept in document order.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"concepto"})
    public static class Conceptos {

        @XmlElement(name = "Concepto", required = true)
        protected List<Comprobante.Conceptos.Concepto> concepto;

        // A Conceptos without Concepto children yields an empty list, not null.
        public List<Comprobante.Conceptos.Concepto> getConcepto() {
            if (concepto == null) {
                concepto = new ArrayList<Comprobante.Conceptos.Concepto>();
            }
            return this.concepto;
        }

        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {"informacionAduanera", "cuentaPredial", "complementoConcepto", "parte"})
        public static class Concepto {

            @XmlElement(name = "InformacionAduanera")
            protected List<TInformacionAduanera> informacionAduanera;
            @XmlElement(name = "CuentaPredial")
            protected Comprobante.Conceptos.Concepto.CuentaPredial cuentaPredial;
            @XmlElement(name = "ComplementoConcepto")
            protected Comprobante.Conceptos.Concepto.ComplementoConcepto complementoConcepto;
            @XmlElement(name = "Parte")
            protected List<Comprobante.Conceptos.Concepto.Parte> parte;
            @XmlAttribute(name = "cantidad", required = true)
            protected BigDecimal cantidad;
            @XmlAttribute(name = "unidad", required = true)
            protected String unidad;
            @XmlAttribute(name = "noIdentificacion")
            protected String noIdentificacion;
            @XmlAttribute(name = "descripcion", required = true)
            protected String descripcion;
            @XmlAttribute(name = "valorUnitario", required = true)
            protected BigDecimal valorUnitario;
            // Read as written: nothing checks it against cantidad times valorUnitario. For
            // example, cantidad 2 and valorUnitario 50.00 suggest 100.00, but the getter returns
            // whatever the document holds.
            @XmlAttribute(name = "importe", required = true)
            protected BigDecimal importe;

            // Lazily created; the same live list is returned on every call.
            public List<TInformacionAduanera> getInformacionAduanera() {
                if (informacionAduanera == null) {
                    informacionAduanera = new ArrayList<TInformacionAduanera>();
                }
                return this.informacionAduanera;
            }

            public Comprobante.Conceptos.Concepto.CuentaPredial getCuentaPredial() {
                return cuentaPredial;
            }

            public Comprobante.Conceptos.Concepto.ComplementoConcepto getComplementoConcepto() {
                return complementoConcepto;
            }

            // Lazily created; a line item without Parte children yields an empty list.
            public List<Comprobante.Conceptos.Concepto.Parte> getParte() {
                if (parte == null) {
                    parte = new ArrayList<Comprobante.Conceptos.Concepto.Parte>();
                }
                return this.parte;
            }

            public BigDecimal getCantidad() {
                return cantidad;
            }

            public String getUnidad() {
                return unidad;
            }

            public String getNoIdentificacion() {
                return noIdentificacion;
            }

            public String getDescripcion() {
                return descripcion;
            }

            public BigDecimal getValorUnitario() {
                return valorUnitario;
            }

            public BigDecimal getImporte() {
                return importe;
            }

            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {"any"})
            public static class ComplementoConcepto {

                @XmlAnyElement(lax = true)
                protected List<Object> any;

                public List<Object> getAny() {
                    if (any == null) {
                        any = new ArrayList<Object>();
                    }
                    return this.any;
                }
            }

            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "")
            public static class CuentaPredial {

                @XmlAttribute(name = "numero", required = true)
                protected String numero;

                public String getNumero() {
                    return numero;
                }
            }

            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "")
            public static class Parte {

                @XmlAttribute(name = "cantidad", required = true)
                protected BigDecimal cantidad;
                @XmlAttribute(name = "unidad")
                protected String unidad;
                @XmlAttribute(name = "noIdentificacion")
                protected String noIdentificacion;
                @XmlAttribute(name = "descripcion", required = true)
                protected String descripcion;
                @XmlAttribute(name = "valorUnitario")
                protected BigDecimal valorUnitario;
                @XmlAttribute(name = "importe")
                protected BigDecimal importe;

                public BigDecimal getCantidad() {
                    return cantidad;
                }

                public String getUnidad() {
                    return unidad;
                }

                public String getNoIdentificacion() {
                    return noIdentificacion;
                }

                public String getDescripcion() {
                    return descripcion;
                }

                public BigDecimal getValorUnitario() {
                    return valorUnitario;
                }

                public BigDecimal getImporte() {
                    return importe;
                }
            }
        }
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"domicilioFiscal", "regimenFiscal"})
    public static class Emisor {

        @XmlElement(name = "DomicilioFiscal")
        protected TUbicacionFiscal domicilioFiscal;
        @XmlElement(name = "RegimenFiscal", required = true)
        protected List<Comprobante.Emisor.RegimenFiscal> regimenFiscal;
        @XmlAttribute(name = "rfc", required = true)
        protected String rfc;
        @XmlAttribute(name = "nombre")
        protected String nombre;

        public TUbicacionFiscal getDomicilioFiscal() {
            return domicilioFiscal;
        }

        // The live list is created empty if the document has no RegimenFiscal child.
        public List<Comprobante.Emisor.RegimenFiscal> getRegimenFiscal() {
            if (regimenFiscal == null) {
                regimenFiscal = new ArrayList<Comprobante.Emisor.RegimenFiscal>();
            }
            return this.regimenFiscal;
        }

        public String getRfc() {
            return rfc;
        }

        public String getNombre() {
            return nombre;
        }

        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class RegimenFiscal {

            /**
             * The attribute name is capitalized (Regimen), unlike rfc and nombre on Emisor, and
             * must match exactly.
             */
            @XmlAttribute(name = "Regimen", required = true)
            protected String regimen;

            public String getRegimen() {
                return regimen;
            }
        }
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"retenciones", "traslados"})
    public static class Impuestos {

        @XmlElement(name = "Retenciones")
        protected Comprobante.Impuestos.Retenciones retenciones;
        @XmlElement(name = "Traslados")
        protected Comprobante.Impuestos.Traslados traslados;
        @XmlAttribute(name = "totalImpuestosRetenidos")
        protected BigDecimal totalImpuestosRetenidos;
        @XmlAttribute(name = "totalImpuestosTrasladados")
        protected BigDecimal totalImpuestosTrasladados;

        public Comprobante.Impuestos.Retenciones getRetenciones() {
            return retenciones;
        }

        public Comprobante.Impuestos.Traslados getTraslados() {
            return traslados;
        }

        public BigDecimal getTotalImpuestosRetenidos() {
            return totalImpuestosRetenidos;
        }

        // Not summed from Traslado entries: two traslados of 16.00 and 8.00 suggest 24.00, but
        // this returns the attribute as written, or null.
        public BigDecimal getTotalImpuestosTrasladados() {
            return totalImpuestosTrasladados;
        }

        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {"retencion"})
        public static class Retenciones {

            @XmlElement(name = "Retencion", required = true)
            protected List<Comprobante.Impuestos.Retenciones.Retencion> retencion;

            // Never null; the list is created empty on the first call.
            public List<Comprobante.Impuestos.Retenciones.Retencion> getRetencion() {
                if (retencion == null) {
                    retencion = new ArrayList<Comprobante.Impuestos.Retenciones.Retencion>();
                }
                return this.retencion;
            }

            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "")
            public static class Retencion {

                /**
                 * ISR or IVA.
                 */
                @XmlAttribute(name = "impuesto", required = true)
                protected String impuesto;
                /**
                 * The withheld amount as written in the document, with its scale kept.
                 */
                @XmlAttribute(name = "importe", required = true)
                protected BigDecimal importe;

                public String getImpuesto() {
                    return impuesto;
                }

                public BigDecimal getImporte() {
                    return importe;
                }
            }
        }

        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {"traslado"})
        public static class Traslados {

            @XmlElement(name = "Traslado", required = true)
            protected List<Comprobante.Impuestos.Traslados.Traslado> traslado;

            // Never null; the list is created empty on the first call.
            public List<Comprobante.Impuestos.Traslados.Traslado> getTraslado() {
                if (traslado == null) {
                    traslado = new ArrayList<Comprobante.Impuestos.Traslados.Traslado>();
                }
                return this.traslado;
            }

            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "")
            public static class Traslado {

                /**
                 * IVA or IEPS.
                 */
                @XmlAttribute(name = "impuesto", required = true)
                protected String impuesto;
                /**
                 * The transferred tax amount as written in the document, with its scale kept.
                 */
                @XmlAttribute(name = "importe", required = true)
                protected BigDecimal importe;

                public String getImpuesto() {
                    return impuesto;
                }

                public BigDecimal getImporte() {
                    return importe;
                }
            }
        }
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"domicilio"})
    public static class Receptor {

        @XmlElement(name = "Domicilio")
        protected TUbicacion domicilio;
        @XmlAttribute(name = "rfc", required = true)
        protected String rfc;
        @XmlAttribute(name = "nombre")
        protected String nombre;

        public TUbicacion getDomicilio() {
            return domicilio;
        }

        public String getRfc() {
            return rfc;
        }

        public String getNombre() {
            return nombre;
        }
    }
}
