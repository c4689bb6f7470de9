/*
 * Maps the nomina12 Nomina complement onto plain objects that JAXB reads and writes. The root
 * holds the pay period, dates and totals as attributes, plus one optional child object per
 * section. Each section holds a list of line items, and Percepcion nests HorasExtra items below
 * it. Values reach the fields only through JAXB field access, since there are no setters, and
 * getters return them unchanged apart from the Version default and lazily created lists. Nothing
 * here checks totals against items or checks catalogue codes against a catalogue; every attribute
 * is kept as the document states it.
 */
package com.c2k.nomina12;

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

import mx.gob.sat.sitio_internet.cfd.catalogos.CEstado;
import mx.gob.sat.sitio_internet.cfd.catalogos.nomina.CTipoNomina;

/**
 * Complemento nomina12:Nomina versión 1.2. Catalogue codes other than TipoNomina and
 * ClaveEntFed are kept as the text of the document ("001", "02").
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"emisor", "receptor", "percepciones", "deducciones", "otrosPagos", "incapacidades"})
@XmlRootElement(name = "Nomina")
public class Nomina {

    // Emisor is optional and stays null when the element is absent; unlike the list getters,
    // getEmisor never creates an object on demand.
    @XmlElement(name = "Emisor")
    protected Nomina.Emisor emisor;
    // required only shapes a generated schema; without a schema set on the unmarshaller, JAXB
    // still reads a Nomina with no Receptor and leaves this null.
    @XmlElement(name = "Receptor", required = true)
    protected Nomina.Receptor receptor;
    // Percepciones, Deducciones, OtrosPagos and Incapacidades are each null when their element is
    // absent, so callers must test the section for null before asking it for its list.
    @XmlElement(name = "Percepciones")
    protected Nomina.Percepciones percepciones;
    @XmlElement(name = "Deducciones")
    protected Nomina.Deducciones deducciones;
    @XmlElement(name = "OtrosPagos")
    protected Nomina.OtrosPagos otrosPagos;
    @XmlElement(name = "Incapacidades")
    protected Nomina.Incapacidades incapacidades;
    // Stays null when the attribute is absent; only getVersion supplies the default, so
    // marshalling this object back writes no Version attribute.
    @XmlAttribute(name = "Version", required = true)
    protected String version;
    @XmlAttribute(name = "TipoNomina", required = true)
    protected CTipoNomina tipoNomina;
    // The date schema type makes JAXB read and write only the calendar date, so the time fields of
    // these three calendars stay undefined.
    @XmlAttribute(name = "FechaPago", required = true)
    @XmlSchemaType(name = "date")
    protected XMLGregorianCalendar fechaPago;
    @XmlAttribute(name = "FechaInicialPago", required = true)
    @XmlSchemaType(name = "date")
    protected XMLGregorianCalendar fechaInicialPago;
    @XmlAttribute(name = "FechaFinalPago", required = true)
    @XmlSchemaType(name = "date")
    protected XMLGregorianCalendar fechaFinalPago;
    // BigDecimal keeps the digits and scale of the text, so a fractional count such as "15.5" is
    // held as written, and "15" and "15.000" differ under equals; compare them with compareTo.
    @XmlAttribute(name = "NumDiasPagados", required = true)
    protected BigDecimal numDiasPagados;
    // The three optional totals stay null when absent rather than reading as zero, so any sum over
    // them must handle null first.
    @XmlAttribute(name = "TotalPercepciones")
    protected BigDecimal totalPercepciones;
    @XmlAttribute(name = "TotalDeducciones")
    protected BigDecimal totalDeducciones;
    @XmlAttribute(name = "TotalOtrosPagos")
    protected BigDecimal totalOtrosPagos;

    public Nomina.Emisor getEmisor() {
        return emisor;
    }

    public Nomina.Receptor getReceptor() {
        return receptor;
    }

    public Nomina.Percepciones getPercepciones() {
        return percepciones;
    }

    public Nomina.Deducciones getDeducciones() {
        return deducciones;
    }

    public Nomina.OtrosPagos getOtrosPagos() {
        return otrosPagos;
    }

    public Nomina.Incapacidades getIncapacidades() {
        return incapacidades;
    }

    /**
     * The attribute is fixed to 1.2 in the schema, so a node without it reads as 1.2.
     */
    public String getVersion() {
        // Only the read is defaulted and the field keeps null, so this getter cannot tell a
        // missing attribute from one written as "1.2".
        if (version == null) {
            return "1.2";
        }
        return version;
    }

    public CTipoNomina getTipoNomina() {
        return tipoNomina;
    }

    public XMLGregorianCalendar getFechaPago() {
        return fechaPago;
    }

    public XMLGregorianCalendar getFechaInicialPago() {
        return fechaInicialPago;
    }

    public XMLGregorianCalendar getFechaFinalPago() {
        return fechaFinalPago;
    }

    public BigDecimal getNumDiasPagados() {
        return numDiasPagados;
    }

    public BigDecimal getTotalPercepciones() {
        return totalPercepciones;
    }

    public BigDecimal getTotalDeducciones() {
        return totalDeducciones;
    }

    public BigDecimal getTotalOtrosPagos() {
        return totalOtrosPagos;
    }

    // A list of Deduccion items plus two optional totals; the totals are read from the document,
    // not summed from the items.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"deduccion"})
    public static class Deducciones {

        // Stays null until JAXB adds an item or the getter runs, so getDeduccion returns an empty
        // list, never null, for a section with no Deduccion elements.
        @XmlElement(name = "Deduccion", required = true)
        protected List<Nomina.Deducciones.Deduccion> deduccion;
        @XmlAttribute(name = "TotalOtrasDeducciones")
        protected BigDecimal totalOtrasDeducciones;
        @XmlAttribute(name = "TotalImpuestosRetenidos")
        protected BigDecimal totalImpuestosRetenidos;

        // Returns the live list and creates it on the first call; adding to the returned list is
        // the only way to put items here, as there is no setter.
        public List<Nomina.Deducciones.Deduccion> getDeduccion() {
            if (deduccion == null) {
                deduccion = new ArrayList<Nomina.Deducciones.Deduccion>();
            }
            return this.deduccion;
        }

        public BigDecimal getTotalOtrasDeducciones() {
            return totalOtrasDeducciones;
        }

        public BigDecimal getTotalImpuestosRetenidos() {
            return totalImpuestosRetenidos;
        }

        // TipoDeduccion holds the catalogue code as text, so a code such as "002" keeps its
        // leading zeros.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class Deduccion {

            @XmlAttribute(name = "TipoDeduccion", required = true)
            protected String tipoDeduccion;
            @XmlAttribute(name = "Clave", required = true)
            protected String clave;
            @XmlAttribute(name = "Concepto", required = true)
            protected String concepto;
            /**
             * Importe keeps the scale written in the document; for example, "150.00" is held with
             * scale 2 and is not equal under equals to "150.0".
             */
            @XmlAttribute(name = "Importe", required = true)
            protected BigDecimal importe;

            public String getTipoDeduccion() {
                return tipoDeduccion;
            }

            public String getClave() {
                return clave;
            }

            public String getConcepto() {
                return concepto;
            }

            public BigDecimal getImporte() {
                return importe;
            }
        }
    }

    // Every Emisor attribute is optional, so any of its getters may return null.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Emisor {

        @XmlAttribute(name = "Curp")
        protected String curp;
        @XmlAttribute(name = "RegistroPatronal")
        protected String registroPatronal;
        @XmlAttribute(name = "RfcPatronOrigen")
        protected String rfcPatronOrigen;

        public String getCurp() {
            return curp;
        }

        public String getRegistroPatronal() {
            return registroPatronal;
        }

        public String getRfcPatronOrigen() {
            return rfcPatronOrigen;
        }
    }

    // Holds only the list of items and has no totals of its own.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"incapacidad"})
    public static class Incapacidades {

        @XmlElement(name = "Incapacidad", required = true)
        protected List<Nomina.Incapacidades.Incapacidad> incapacidad;

        // Same lazy, live list as getDeduccion: it is created empty on first call and returned by
        // reference.
        public List<Nomina.Incapacidades.Incapacidad> getIncapacidad() {
            if (incapacidad == null) {
                incapacidad = new ArrayList<Nomina.Incapacidades.Incapacidad>();
            }
            return this.incapacidad;
        }

        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class Incapacidad {

            /**
             * As an int, an absent DiasIncapacidad reads as 0, the same as a written "0", so this
             * field cannot show that the attribute was missing.
             */
            @XmlAttribute(name = "DiasIncapacidad", required = true)
            protected int diasIncapacidad;
            @XmlAttribute(name = "TipoIncapacidad", required = true)
            protected String tipoIncapacidad;
            /**
             * Optional and null when absent, unlike the int DiasIncapacidad.
             */
            @XmlAttribute(name = "ImporteMonetario")
            protected BigDecimal importeMonetario;

            public int getDiasIncapacidad() {
                return diasIncapacidad;
            }

            public String getTipoIncapacidad() {
                return tipoIncapacidad;
            }

            public BigDecimal getImporteMonetario() {
                return importeMonetario;
            }
        }
    }

    // Holds only the OtroPago list; the matching TotalOtrosPagos is an attribute of Nomina, not of
    // this section.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"otroPago"})
    public static class OtrosPagos {

        @XmlElement(name = "OtroPago", required = true)
        protected List<Nomina.OtrosPagos.OtroPago> otroPago;

        // Lazy, live list created empty on first call.
        public List<Nomina.OtrosPagos.OtroPago> getOtroPago() {
            if (otroPago == null) {
                otroPago = new ArrayList<Nomina.OtrosPagos.OtroPago>();
            }
            return this.otroPago;
        }

        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class OtroPago {

            @XmlAttribute(name = "TipoOtroPago", required = true)
            protected String tipoOtroPago;
            @XmlAttribute(name = "Clave", required = true)
            protected String clave;
            @XmlAttribute(name = "Concepto", required = true)
            protected String concepto;
            @XmlAttribute(name = "Importe", required = true)
            protected BigDecimal importe;

            public String getTipoOtroPago() {
                return tipoOtroPago;
            }

            public String getClave() {
                return clave;
            }

            public String getConcepto() {
                return concepto;
            }

            public BigDecimal getImporte() {
                return importe;
            }
        }
    }

    // Holds the Percepcion list plus five totals read from the document, never computed. For
    // example, with items totalling 1000.00 gravado and 200.00 exento, getTotalGravado and
    // getTotalExento still return whatever the document wrote.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"percepcion"})
    public static class Percepciones {

        @XmlElement(name = "Percepcion", required = true)
        protected List<Nomina.Percepciones.Percepcion> percepcion;
        @XmlAttribute(name = "TotalSueldos")
        protected BigDecimal totalSueldos;
        @XmlAttribute(name = "TotalSeparacionIndemnizacion")
        protected BigDecimal totalSeparacionIndemnizacion;
        @XmlAttribute(name = "TotalJubilacionPensionRetiro")
        protected BigDecimal totalJubilacionPensionRetiro;
        @XmlAttribute(name = "TotalGravado", required = true)
        protected BigDecimal totalGravado;
        @XmlAttribute(name = "TotalExento", required = true)
        protected BigDecimal totalExento;

        // Lazy, live list created empty on first call; this is the only way to add items.
        public List<Nomina.Percepciones.Percepcion> getPercepcion() {
            if (percepcion == null) {
                percepcion = new ArrayList<Nomina.Percepciones.Percepcion>();
            }
            return this.percepcion;
        }

        public BigDecimal getTotalSueldos() {
            return totalSueldos;
        }

        public BigDecimal getTotalSeparacionIndemnizacion() {
            return totalSeparacionIndemnizacion;
        }

        public BigDecimal getTotalJubilacionPensionRetiro() {
            return totalJubilacionPensionRetiro;
        }

        public BigDecimal getTotalGravado() {
            return totalGravado;
        }

        public BigDecimal getTotalExento() {
            return totalExento;
        }

        // A single perception line that keeps its gravado and exento amounts separately and may
        // carry HorasExtra children.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {"horasExtra"})
        public static class Percepcion {

            // An optional, repeatable child element; it stays null until getHorasExtra creates an
            // empty list.
            @XmlElement(name = "HorasExtra")
            protected List<Nomina.Percepciones.Percepcion.HorasExtra> horasExtra;
            @XmlAttribute(name = "TipoPercepcion", required = true)
            protected String tipoPercepcion;
            @XmlAttribute(name = "Clave", required = true)
            protected String clave;
            @XmlAttribute(name = "Concepto", required = true)
            protected String concepto;
            @XmlAttribute(name = "ImporteGravado", required = true)
            protected BigDecimal importeGravado;
            @XmlAttribute(name = "ImporteExento", required = true)
            protected BigDecimal importeExento;

            public List<Nomina.Percepciones.Percepcion.HorasExtra> getHorasExtra() {
                if (horasExtra == null) {
                    horasExtra = new ArrayList<Nomina.Percepciones.Percepcion.HorasExtra>();
                }
                return this.horasExtra;
            }

            public String getTipoPercepcion() {
                return tipoPercepcion;
            }

            public String getClave() {
                return clave;
            }

            public String getConcepto() {
                return concepto;
            }

            public BigDecimal getImporteGravado() {
                return importeGravado;
            }

            public BigDecimal getImporteExento() {
                return importeExento;
            }

            // A single overtime entry nested inside a Percepcion.
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "")
            public static class HorasExtra {

                /**
                 * Both int attributes of this class read as 0 when absent, with no way to tell a
                 * missing value from zero.
                 */
                @XmlAttribute(name = "Dias", required = true)
                protected int dias;
                /**
                 * Clave of c_TipoHoras: 01 dobles, 02 triples, 03 simples.
                 */
                @XmlAttribute(name = "TipoHoras", required = true)
                protected String tipoHoras;
                /**
                 * This field shares its name with the enclosing class and the child element, but
                 * it is bound as an attribute of that element, so the two never collide in the
                 * XML.
                 */
                @XmlAttribute(name = "HorasExtra", required = true)
                protected int horasExtra;
                /**
                 * Holds the amount with the scale written in the document.
                 */
                @XmlAttribute(name = "ImportePagado", required = true)
                protected BigDecimal importePagado;

                public int getDias() {
                    return dias;
                }

                public String getTipoHoras() {
                    return tipoHoras;
                }

                public int getHorasExtra() {
                    return horasExtra;
                }

                public BigDecimal getImportePagado() {
                    return importePagado;
                }
            }
        }
    }

    /**
     * The worker. CuentaBancaria is an integer of 10, 11, 16 or 18 digits (account, phone,
     * card or CLABE).
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Receptor {

        /**
         * Required only in the schema sense; an unmarshalled Receptor without Curp leaves this
         * null.
         */
        @XmlAttribute(name = "Curp", required = true)
        protected String curp;
        @XmlAttribute(name = "NumSeguridadSocial")
        protected String numSeguridadSocial;
        @XmlAttribute(name = "FechaInicioRelLaboral")
        @XmlSchemaType(name = "date")
        protected XMLGregorianCalendar fechaInicioRelLaboral;
        /**
         * The XML name includes the ü, so only an attribute spelled exactly that way binds here;
         * an attribute spelled differently is skipped and this stays null.
         */
        @XmlAttribute(name = "Antigüedad")
        protected String antigüedad;
        @XmlAttribute(name = "TipoContrato", required = true)
        protected String tipoContrato;
        /**
         * Kept as the document's text and not converted to a boolean.
         */
        @XmlAttribute(name = "Sindicalizado")
        protected String sindicalizado;
        @XmlAttribute(name = "TipoJornada")
        protected String tipoJornada;
        @XmlAttribute(name = "TipoRegimen", required = true)
        protected String tipoRegimen;
        @XmlAttribute(name = "NumEmpleado", required = true)
        protected String numEmpleado;
        @XmlAttribute(name = "Departamento")
        protected String departamento;
        @XmlAttribute(name = "Puesto")
        protected String puesto;
        @XmlAttribute(name = "RiesgoPuesto")
        protected String riesgoPuesto;
        @XmlAttribute(name = "PeriodicidadPago", required = true)
        protected String periodicidadPago;
        @XmlAttribute(name = "Banco")
        protected String banco;
        /**
         * Parsed into a BigInteger, so the getter returns a number rather than the attribute's
         * text.
         */
        @XmlAttribute(name = "CuentaBancaria")
        protected BigInteger cuentaBancaria;
        @XmlAttribute(name = "SalarioBaseCotApor")
        protected BigDecimal salarioBaseCotApor;
        @XmlAttribute(name = "SalarioDiarioIntegrado")
        protected BigDecimal salarioDiarioIntegrado;
        /**
         * Bound through a catalogue type, like TipoNomina, rather than kept as text.
         */
        @XmlAttribute(name = "ClaveEntFed", required = true)
        protected CEstado claveEntFed;

        public String getCurp() {
            return curp;
        }

        public String getNumSeguridadSocial() {
            return numSeguridadSocial;
        }

        public XMLGregorianCalendar getFechaInicioRelLaboral() {
            return fechaInicioRelLaboral;
        }

        /**
         * ISO 8601 duration in weeks or in years, months and days, e.g. "P52W" or "P1Y2M3D".
         */
        public String getAntigüedad() {
            // Returned as raw text; nothing here parses the duration.
            return antigüedad;
        }

        public String getTipoContrato() {
            return tipoContrato;
        }

        /**
         * "Sí" or "No".
         */
        public String getSindicalizado() {
            return sindicalizado;
        }

        public String getTipoJornada() {
            return tipoJornada;
        }

        public String getTipoRegimen() {
            return tipoRegimen;
        }

        public String getNumEmpleado() {
            return numEmpleado;
        }

        public String getDepartamento() {
            return departamento;
        }

        public String getPuesto() {
            return puesto;
        }

        public String getRiesgoPuesto() {
            return riesgoPuesto;
        }

        public String getPeriodicidadPago() {
            return periodicidadPago;
        }

        public String getBanco() {
            return banco;
        }

        public BigInteger getCuentaBancaria() {
            return cuentaBancaria;
        }

        public BigDecimal getSalarioBaseCotApor() {
            return salarioBaseCotApor;
        }

        public BigDecimal getSalarioDiarioIntegrado() {
            return salarioDiarioIntegrado;
        }

        public CEstado getClaveEntFed() {
            return claveEntFed;
        }
    }
}
