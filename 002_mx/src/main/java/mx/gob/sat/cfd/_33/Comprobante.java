/*
 * Maps a CFDI 3.3 document onto Java objects for JAXB. The unmarshaller writes straight into the
 * protected fields through field access, and the getters only read them back. A Comprobante is
 * therefore filled once while parsing and then walked from the root down through Emisor, Receptor,
 * Conceptos, Impuestos and Complemento. Child elements take the namespace set on the package.
 * Every repeated child is a list created on first get, so loops over it never meet null. Single
 * optional children stay null when absent, and the caller must check them.
 */
package mx.gob.sat.cfd._33;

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

import mx.gob.sat.sitio_internet.cfd.catalogos.CMetodoPago;
import mx.gob.sat.sitio_internet.cfd.catalogos.CMoneda;
import mx.gob.sat.sitio_internet.cfd.catalogos.CPais;
import mx.gob.sat.sitio_internet.cfd.catalogos.CTipoDeComprobante;
import mx.gob.sat.sitio_internet.cfd.catalogos.CUsoCFDI;

/**
 * Comprobante Fiscal Digital por Internet versión 3.3 (cfdi:Comprobante). Only the nodes and
 * attributes read by this application are bound; any other node or attribute is skipped when
 * unmarshalling. Catalogue values outside the bound enums read as null.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"cfdiRelacionados", "emisor", "receptor", "conceptos", "impuestos", "complemento", "addenda"})
@XmlRootElement(name = "Comprobante")
public class Comprobante {

    // Null when the document relates to no other CFDI; the preview prints its related-CFDI section
    // only when this is set.
    @XmlElement(name = "CfdiRelacionados")
    protected Comprobante.CfdiRelacionados cfdiRelacionados;
    // required is schema metadata only: unless the unmarshaller validates against a schema, a
    // document without Emisor still unmarshals and leaves this null.
    @XmlElement(name = "Emisor", required = true)
    protected Comprobante.Emisor emisor;
    @XmlElement(name = "Receptor", required = true)
    protected Comprobante.Receptor receptor;
    @XmlElement(name = "Conceptos", required = true)
    protected Comprobante.Conceptos conceptos;
    // Null when the document carries no cfdi:Impuestos node, so callers test it before reading tax
    // lines or totals.
    @XmlElement(name = "Impuestos")
    protected Comprobante.Impuestos impuestos;
    // Stays null until a Complemento node is present; the timbre is then one of its wildcard
    // children rather than a typed field.
    @XmlElement(name = "Complemento")
    protected Comprobante.Complemento complemento;
    // Kept only as a wildcard list in document order; nothing in this class reads inside it.
    @XmlElement(name = "Addenda")
    protected Comprobante.Addenda addenda;
    // Raw attribute text; read it through getVersion, which supplies the default when the
    // attribute is missing.
    @XmlAttribute(name = "Version", required = true)
    protected String version;
    @XmlAttribute(name = "Serie")
    protected String serie;
    @XmlAttribute(name = "Folio")
    protected String folio;
    // Kept as XMLGregorianCalendar so the lexical fields survive unchanged: a Fecha without an
    // offset keeps its time zone undefined instead of being shifted to the JVM zone.
    @XmlAttribute(name = "Fecha", required = true)
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar fecha;
    // Seal text exactly as written in the document; it is neither decoded nor verified here.
    @XmlAttribute(name = "Sello", required = true)
    protected String sello;
    // Bound as a plain String, not an enum, so any clave is kept as written instead of reading as
    // null.
    @XmlAttribute(name = "FormaPago")
    protected String formaPago;
    @XmlAttribute(name = "NoCertificado", required = true)
    protected String noCertificado;
    @XmlAttribute(name = "Certificado", required = true)
    protected String certificado;
    @XmlAttribute(name = "CondicionesDePago")
    protected String condicionesDePago;
    // BigDecimal keeps the document's scale: SubTotal="1500.50" reads with scale 2 and prints back
    // as 1500.50, with no binary rounding.
    @XmlAttribute(name = "SubTotal", required = true)
    protected BigDecimal subTotal;
    @XmlAttribute(name = "Descuento")
    protected BigDecimal descuento;
    // Enum-typed: a currency clave not declared in CMoneda leaves this null rather than failing
    // the whole unmarshal.
    @XmlAttribute(name = "Moneda", required = true)
    protected CMoneda moneda;
    // Optional; null when absent, and no default rate is substituted.
    @XmlAttribute(name = "TipoCambio")
    protected BigDecimal tipoCambio;
    @XmlAttribute(name = "Total", required = true)
    protected BigDecimal total;
    // Enum-typed like Moneda, so an unlisted type letter also leaves this null.
    @XmlAttribute(name = "TipoDeComprobante", required = true)
    protected CTipoDeComprobante tipoDeComprobante;
    // Null both when the attribute is missing and when it holds a clave other than PUE or PPD.
    @XmlAttribute(name = "MetodoPago")
    protected CMetodoPago metodoPago;
    // Plain String with no catalogue check.
    @XmlAttribute(name = "LugarExpedicion", required = true)
    protected String lugarExpedicion;

    public Comprobante.CfdiRelacionados getCfdiRelacionados() {
        return cfdiRelacionados;
    }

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
     * The attribute is fixed to 3.3 in the schema, so a document without it reads as 3.3.
     */
    public String getVersion() {
        // Only a missing attribute is replaced; an explicit Version such as "3.2" is returned as
        // written, so this getter does not prove the document is 3.3.
        if (version == null) {
            return "3.3";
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

    /**
     * Clave of c_FormaPago, e.g. "03".
     */
    public String getFormaPago() {
        return formaPago;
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

    public CMoneda getMoneda() {
        return moneda;
    }

    public BigDecimal getTipoCambio() {
        return tipoCambio;
    }

    public BigDecimal getTotal() {
        return total;
    }

    public CTipoDeComprobante getTipoDeComprobante() {
        return tipoDeComprobante;
    }

    public CMetodoPago getMetodoPago() {
        return metodoPago;
    }

    public String getLugarExpedicion() {
        return lugarExpedicion;
    }

    /**
     * Any element children (cfdi:Addenda). Nodes of schemas unknown to this context come back as
     * DOM elements.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"any"})
    public static class Addenda {

        // lax=true: a child whose element name is known to the JAXBContext becomes that bound
        // object, and any other child stays a DOM Element.
        @XmlAnyElement(lax = true)
        protected List<Object> any;

        public List<Object> getAny() {
            // Created on first call so callers can iterate without a null check; the list returned
            // is the live field, so additions show up in this object.
            if (any == null) {
                any = new ArrayList<Object>();
            }
            return this.any;
        }
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"cfdiRelacionado"})
    public static class CfdiRelacionados {

        // One entry per related UUID, in document order.
        @XmlElement(name = "CfdiRelacionado", required = true)
        protected List<Comprobante.CfdiRelacionados.CfdiRelacionado> cfdiRelacionado;
        /**
         * Clave of c_TipoRelacion, e.g. "04".
         */
        @XmlAttribute(name = "TipoRelacion", required = true)
        protected String tipoRelacion;

        public List<Comprobante.CfdiRelacionados.CfdiRelacionado> getCfdiRelacionado() {
            // Empty list, not null, when no CfdiRelacionado child was read.
            if (cfdiRelacionado == null) {
                cfdiRelacionado = new ArrayList<Comprobante.CfdiRelacionados.CfdiRelacionado>();
            }
            return this.cfdiRelacionado;
        }

        public String getTipoRelacion() {
            return tipoRelacion;
        }

        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class CfdiRelacionado {

            /**
             * UUID text as written; case and hyphens are not normalised.
             */
            @XmlAttribute(name = "UUID", required = true)
            protected String uuid;

            public String getUUID() {
                return uuid;
            }
        }
    }

    /**
     * Any element children (cfdi:Complemento), such as tfd:TimbreFiscalDigital,
     * nomina12:Nomina or pago10:Pagos, each as a DOM element.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"any"})
    public static class Complemento {

        // Every complement element lands here in document order; DocumentosSingleton scans this
        // list for the timbre by namespace and local name.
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
    @XmlType(name = "", propOrder = {"concepto"})
    public static class Conceptos {

        // Document order is preserved, and that is the order in which the preview prints the
        // concept rows.
        @XmlElement(name = "Concepto", required = true)
        protected List<Comprobante.Conceptos.Concepto> concepto;

        public List<Comprobante.Conceptos.Concepto> getConcepto() {
            if (concepto == null) {
                concepto = new ArrayList<Comprobante.Conceptos.Concepto>();
            }
            return this.concepto;
        }

        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {"informacionAduanera", "cuentaPredial", "complementoConcepto", "parte"})
        public static class Concepto {

            // Repeated child; with no entries, the getter returns an empty list.
            @XmlElement(name = "InformacionAduanera")
            protected List<Comprobante.Conceptos.Concepto.InformacionAduanera> informacionAduanera;
            @XmlElement(name = "CuentaPredial")
            protected Comprobante.Conceptos.Concepto.CuentaPredial cuentaPredial;
            // Null when the concept has no complement of its own.
            @XmlElement(name = "ComplementoConcepto")
            protected Comprobante.Conceptos.Concepto.ComplementoConcepto complementoConcepto;
            // Parts of the concept in document order; the preview prints each one right after its
            // concept.
            @XmlElement(name = "Parte")
            protected List<Comprobante.Conceptos.Concepto.Parte> parte;
            @XmlAttribute(name = "NoIdentificacion")
            protected String noIdentificacion;
            // Quantities and amounts keep the document's scale, e.g. Cantidad="2.000" prints as
            // 2.000, not 2.
            @XmlAttribute(name = "Cantidad", required = true)
            protected BigDecimal cantidad;
            @XmlAttribute(name = "Unidad")
            protected String unidad;
            @XmlAttribute(name = "Descripcion", required = true)
            protected String descripcion;
            @XmlAttribute(name = "ValorUnitario", required = true)
            protected BigDecimal valorUnitario;
            @XmlAttribute(name = "Importe", required = true)
            protected BigDecimal importe;
            // Optional line discount; null when absent.
            @XmlAttribute(name = "Descuento")
            protected BigDecimal descuento;

            public List<Comprobante.Conceptos.Concepto.InformacionAduanera> getInformacionAduanera() {
                if (informacionAduanera == null) {
                    informacionAduanera = new ArrayList<Comprobante.Conceptos.Concepto.InformacionAduanera>();
                }
                return this.informacionAduanera;
            }

            public Comprobante.Conceptos.Concepto.CuentaPredial getCuentaPredial() {
                return cuentaPredial;
            }

            public Comprobante.Conceptos.Concepto.ComplementoConcepto getComplementoConcepto() {
                return complementoConcepto;
            }

            public List<Comprobante.Conceptos.Concepto.Parte> getParte() {
                if (parte == null) {
                    parte = new ArrayList<Comprobante.Conceptos.Concepto.Parte>();
                }
                return this.parte;
            }

            public String getNoIdentificacion() {
                return noIdentificacion;
            }

            public BigDecimal getCantidad() {
                return cantidad;
            }

            public String getUnidad() {
                return unidad;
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

            public BigDecimal getDescuento() {
                return descuento;
            }

            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {"any"})
            public static class ComplementoConcepto {

                // Same lax wildcard as Complemento, scoped to a single concept.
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

                @XmlAttribute(name = "Numero", required = true)
                protected String numero;

                public String getNumero() {
                    return numero;
                }
            }

            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "")
            public static class InformacionAduanera {

                /**
                 * Pedimento number as plain text; its format is not checked.
                 */
                @XmlAttribute(name = "NumeroPedimento", required = true)
                protected String numeroPedimento;

                public String getNumeroPedimento() {
                    return numeroPedimento;
                }
            }

            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "")
            public static class Parte {

                @XmlAttribute(name = "NoIdentificacion")
                protected String noIdentificacion;
                @XmlAttribute(name = "Cantidad", required = true)
                protected BigDecimal cantidad;
                @XmlAttribute(name = "Unidad")
                protected String unidad;
                @XmlAttribute(name = "Descripcion", required = true)
                protected String descripcion;
                /**
                 * Unlike on Concepto, ValorUnitario and Importe are optional on a part, so both
                 * may be null; the preview then prints empty cells.
                 */
                @XmlAttribute(name = "ValorUnitario")
                protected BigDecimal valorUnitario;
                @XmlAttribute(name = "Importe")
                protected BigDecimal importe;

                public String getNoIdentificacion() {
                    return noIdentificacion;
                }

                public BigDecimal getCantidad() {
                    return cantidad;
                }

                public String getUnidad() {
                    return unidad;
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
    @XmlType(name = "")
    public static class Emisor {

        /**
         * RFC text as written; no format check is made here.
         */
        @XmlAttribute(name = "Rfc", required = true)
        protected String rfc;
        @XmlAttribute(name = "Nombre")
        protected String nombre;
        /**
         * Clave of c_RegimenFiscal, e.g. "601".
         */
        @XmlAttribute(name = "RegimenFiscal", required = true)
        protected String regimenFiscal;

        public String getRfc() {
            return rfc;
        }

        public String getNombre() {
            return nombre;
        }

        public String getRegimenFiscal() {
            return regimenFiscal;
        }
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"retenciones", "traslados"})
    public static class Impuestos {

        // Null when the document has no withholdings node.
        @XmlElement(name = "Retenciones")
        protected Comprobante.Impuestos.Retenciones retenciones;
        // Null when the document has no transfers node.
        @XmlElement(name = "Traslados")
        protected Comprobante.Impuestos.Traslados traslados;
        // Both totals are optional and stay null when absent; they are read as given and never
        // summed from the Retencion or Traslado lines.
        @XmlAttribute(name = "TotalImpuestosRetenidos")
        protected BigDecimal totalImpuestosRetenidos;
        @XmlAttribute(name = "TotalImpuestosTrasladados")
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

        public BigDecimal getTotalImpuestosTrasladados() {
            return totalImpuestosTrasladados;
        }

        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {"retencion"})
        public static class Retenciones {

            @XmlElement(name = "Retencion", required = true)
            protected List<Comprobante.Impuestos.Retenciones.Retencion> retencion;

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
                 * Clave of c_Impuesto: 001 ISR, 002 IVA, 003 IEPS.
                 */
                @XmlAttribute(name = "Impuesto", required = true)
                protected String impuesto;
                /**
                 * Amount with the document's scale; no rounding is applied.
                 */
                @XmlAttribute(name = "Importe", required = true)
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
                 * Clave of c_Impuesto: 001 ISR, 002 IVA, 003 IEPS.
                 */
                @XmlAttribute(name = "Impuesto", required = true)
                protected String impuesto;
                /**
                 * Same scale rule as Retencion.importe.
                 */
                @XmlAttribute(name = "Importe", required = true)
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
    @XmlType(name = "")
    public static class Receptor {

        @XmlAttribute(name = "Rfc", required = true)
        protected String rfc;
        @XmlAttribute(name = "Nombre")
        protected String nombre;
        /**
         * Catalogue-typed country; a code not declared in CPais reads as null.
         */
        @XmlAttribute(name = "ResidenciaFiscal")
        protected CPais residenciaFiscal;
        /**
         * Enum-typed; a use clave not declared in CUsoCFDI reads as null even though the attribute
         * is required.
         */
        @XmlAttribute(name = "UsoCFDI", required = true)
        protected CUsoCFDI usoCFDI;

        public String getRfc() {
            return rfc;
        }

        public String getNombre() {
            return nombre;
        }

        public CPais getResidenciaFiscal() {
            return residenciaFiscal;
        }

        public CUsoCFDI getUsoCFDI() {
            return usoCFDI;
        }
    }
}
