/*
 * Reads the version 1.1 payroll complement into Java objects through JAXB. Attributes of the root
 * carry the worker, period and salary data, and up to four child groups carry the detail lines.
 * There are no setters: with FIELD access JAXB fills the fields directly on unmarshal, and callers
 * only read them. A group getter returns null when its element is absent, while the list getter
 * inside each group creates an empty list, so check the group before walking its lines. The
 * required flags describe the schema; an unmarshaller without a schema set does not reject a
 * missing attribute.
 */
package com.c2k.nomina11;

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

/**
 * Complemento nomina:Nomina versión 1.1. The worker's data sit on the root node itself. The
 * schema types TipoRegimen, Banco, Antiguedad, RiesgoPuesto and the Tipo* codes as xs:int, so
 * "001" reads as 1; optional ones are null when absent.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"percepciones", "deducciones", "incapacidades", "horasExtras"})
@XmlRootElement(name = "Nomina")
public class Nomina {

    // Child groups are expected in the propOrder sequence Percepciones, Deducciones,
    // Incapacidades, HorasExtras, which is also the order they are written on marshal.
    @XmlElement(name = "Percepciones")
    protected Nomina.Percepciones percepciones;
    @XmlElement(name = "Deducciones")
    protected Nomina.Deducciones deducciones;
    @XmlElement(name = "Incapacidades")
    protected Nomina.Incapacidades incapacidades;
    @XmlElement(name = "HorasExtras")
    protected Nomina.HorasExtras horasExtras;
    @XmlAttribute(name = "Version", required = true)
    protected String version;
    @XmlAttribute(name = "RegistroPatronal")
    protected String registroPatronal;
    @XmlAttribute(name = "NumEmpleado", required = true)
    protected String numEmpleado;
    @XmlAttribute(name = "CURP", required = true)
    protected String curp;
    // Unlike the boxed optional codes, this primitive reads as 0 when the attribute is missing,
    // the same as an explicit zero, so absence cannot be told apart here.
    @XmlAttribute(name = "TipoRegimen", required = true)
    protected int tipoRegimen;
    @XmlAttribute(name = "NumSeguridadSocial")
    protected String numSeguridadSocial;
    // The date schema type means only year, month and day are printed on marshal; on read the time
    // fields of the calendar stay undefined, so compare these values by date.
    @XmlAttribute(name = "FechaPago", required = true)
    @XmlSchemaType(name = "date")
    protected XMLGregorianCalendar fechaPago;
    @XmlAttribute(name = "FechaInicialPago", required = true)
    @XmlSchemaType(name = "date")
    protected XMLGregorianCalendar fechaInicialPago;
    @XmlAttribute(name = "FechaFinalPago", required = true)
    @XmlSchemaType(name = "date")
    protected XMLGregorianCalendar fechaFinalPago;
    // Kept as BigDecimal so fractional days survive exactly, such as 15.5; equals also compares
    // scale, so 15.0 and 15 differ under equals but match under compareTo.
    @XmlAttribute(name = "NumDiasPagados", required = true)
    protected BigDecimal numDiasPagados;
    @XmlAttribute(name = "Departamento")
    protected String departamento;
    // Read as an integer, so the value carries no leading zeros: text 012 reads as 12, and the
    // digit string has to be rebuilt by padding where it is needed.
    @XmlAttribute(name = "CLABE")
    protected BigInteger clabe;
    @XmlAttribute(name = "Banco")
    protected Integer banco;
    @XmlAttribute(name = "FechaInicioRelLaboral")
    @XmlSchemaType(name = "date")
    protected XMLGregorianCalendar fechaInicioRelLaboral;
    @XmlAttribute(name = "Antiguedad")
    protected Integer antiguedad;
    @XmlAttribute(name = "Puesto")
    protected String puesto;
    @XmlAttribute(name = "TipoContrato")
    protected String tipoContrato;
    @XmlAttribute(name = "TipoJornada")
    protected String tipoJornada;
    // PeriodicidadPago stays free text, unlike the numeric codes, so it is read exactly as
    // written.
    @XmlAttribute(name = "PeriodicidadPago", required = true)
    protected String periodicidadPago;
    @XmlAttribute(name = "SalarioBaseCotApor")
    protected BigDecimal salarioBaseCotApor;
    @XmlAttribute(name = "RiesgoPuesto")
    protected Integer riesgoPuesto;
    @XmlAttribute(name = "SalarioDiarioIntegrado")
    protected BigDecimal salarioDiarioIntegrado;

    // Null when the document has no Percepciones element; the same holds for the other three group
    // getters.
    public Nomina.Percepciones getPercepciones() {
        return percepciones;
    }

    public Nomina.Deducciones getDeducciones() {
        return deducciones;
    }

    public Nomina.Incapacidades getIncapacidades() {
        return incapacidades;
    }

    public Nomina.HorasExtras getHorasExtras() {
        return horasExtras;
    }

    /**
     * The attribute is fixed to 1.1 in the schema, so a node without it reads as 1.1.
     */
    public String getVersion() {
        if (version == null) {
            return "1.1";
        }
        return version;
    }

    public String getRegistroPatronal() {
        return registroPatronal;
    }

    public String getNumEmpleado() {
        return numEmpleado;
    }

    public String getCURP() {
        return curp;
    }

    public int getTipoRegimen() {
        return tipoRegimen;
    }

    public String getNumSeguridadSocial() {
        return numSeguridadSocial;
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

    public String getDepartamento() {
        return departamento;
    }

    public BigInteger getCLABE() {
        return clabe;
    }

    public Integer getBanco() {
        return banco;
    }

    public XMLGregorianCalendar getFechaInicioRelLaboral() {
        return fechaInicioRelLaboral;
    }

    // Optional and boxed, so null when absent; the value is whatever integer the attribute holds,
    // with no unit conversion here.
    public Integer getAntiguedad() {
        return antiguedad;
    }

    public String getPuesto() {
        return puesto;
    }

    public String getTipoContrato() {
        return tipoContrato;
    }

    public String getTipoJornada() {
        return tipoJornada;
    }

    public String getPeriodicidadPago() {
        return periodicidadPago;
    }

    public BigDecimal getSalarioBaseCotApor() {
        return salarioBaseCotApor;
    }

    public Integer getRiesgoPuesto() {
        return riesgoPuesto;
    }

    public BigDecimal getSalarioDiarioIntegrado() {
        return salarioDiarioIntegrado;
    }

    // Deduction lines plus their two totals, laid out the same way as Percepciones.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"deduccion"})
    public static class Deducciones {

        @XmlElement(name = "Deduccion", required = true)
        protected List<Nomina.Deducciones.Deduccion> deduccion;
        // The totals are read as given in the attributes; nothing here sums the Deduccion lines or
        // checks them against these values.
        @XmlAttribute(name = "TotalGravado", required = true)
        protected BigDecimal totalGravado;
        @XmlAttribute(name = "TotalExento", required = true)
        protected BigDecimal totalExento;

        // Creates the list on first call so it is never null and repeated calls share one
        // instance; a Deducciones node read without lines returns an empty list.
        public List<Nomina.Deducciones.Deduccion> getDeduccion() {
            if (deduccion == null) {
                deduccion = new ArrayList<Nomina.Deducciones.Deduccion>();
            }
            return this.deduccion;
        }

        public BigDecimal getTotalGravado() {
            return totalGravado;
        }

        public BigDecimal getTotalExento() {
            return totalExento;
        }

        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class Deduccion {

            /**
             * A primitive int, so a missing TipoDeduccion and a zero one both read as 0.
             */
            @XmlAttribute(name = "TipoDeduccion", required = true)
            protected int tipoDeduccion;
            @XmlAttribute(name = "Clave", required = true)
            protected String clave;
            @XmlAttribute(name = "Concepto", required = true)
            protected String concepto;
            /**
             * Amounts are BigDecimal so cents stay exact; add them with BigDecimal.add rather than
             * through double.
             */
            @XmlAttribute(name = "ImporteGravado", required = true)
            protected BigDecimal importeGravado;
            @XmlAttribute(name = "ImporteExento", required = true)
            protected BigDecimal importeExento;

            public int getTipoDeduccion() {
                return tipoDeduccion;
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
        }
    }

    // Overtime lines only; unlike Percepciones and Deducciones, this group has no totals of its
    // own.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"horasExtra"})
    public static class HorasExtras {

        @XmlElement(name = "HorasExtra", required = true)
        protected List<Nomina.HorasExtras.HorasExtra> horasExtra;

        // Lazy like the other list getters: never null, with one shared instance per group.
        public List<Nomina.HorasExtras.HorasExtra> getHorasExtra() {
            if (horasExtra == null) {
                horasExtra = new ArrayList<Nomina.HorasExtras.HorasExtra>();
            }
            return this.horasExtra;
        }

        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class HorasExtra {

            /**
             * Dias and HorasExtra are whole numbers here, unlike DiasIncapacidad, which is a
             * BigDecimal.
             */
            @XmlAttribute(name = "Dias", required = true)
            protected int dias;
            /**
             * Dobles or Triples.
             */
            @XmlAttribute(name = "TipoHoras", required = true)
            protected String tipoHoras;
            /**
             * Shares its XML name with the element HorasExtra, but it is the count attribute on
             * that element, an int, separate from the outer list field of the same name.
             */
            @XmlAttribute(name = "HorasExtra", required = true)
            protected int horasExtra;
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

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"incapacidad"})
    public static class Incapacidades {

        @XmlElement(name = "Incapacidad", required = true)
        protected List<Nomina.Incapacidades.Incapacidad> incapacidad;

        // Returns an empty list for an Incapacidades element without lines, never null.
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
             * A BigDecimal so part days read exactly; compare with compareTo, since equals also
             * checks scale.
             */
            @XmlAttribute(name = "DiasIncapacidad", required = true)
            protected BigDecimal diasIncapacidad;
            @XmlAttribute(name = "TipoIncapacidad", required = true)
            protected int tipoIncapacidad;
            /**
             * Optional, so null when the Descuento attribute is absent; treat null apart from an
             * explicit zero.
             */
            @XmlAttribute(name = "Descuento")
            protected BigDecimal descuento;

            public BigDecimal getDiasIncapacidad() {
                return diasIncapacidad;
            }

            public int getTipoIncapacidad() {
                return tipoIncapacidad;
            }

            public BigDecimal getDescuento() {
                return descuento;
            }
        }
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"percepcion"})
    public static class Percepciones {

        @XmlElement(name = "Percepcion", required = true)
        protected List<Nomina.Percepciones.Percepcion> percepcion;
        // Read as written; nothing here ties it to the sum of the Percepcion amounts.
        @XmlAttribute(name = "TotalGravado", required = true)
        protected BigDecimal totalGravado;
        @XmlAttribute(name = "TotalExento", required = true)
        protected BigDecimal totalExento;

        // Never null after the first call; the list holds the lines in document order.
        public List<Nomina.Percepciones.Percepcion> getPercepcion() {
            if (percepcion == null) {
                percepcion = new ArrayList<Nomina.Percepciones.Percepcion>();
            }
            return this.percepcion;
        }

        public BigDecimal getTotalGravado() {
            return totalGravado;
        }

        public BigDecimal getTotalExento() {
            return totalExento;
        }

        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class Percepcion {

            /**
             * A primitive int code, so a missing attribute reads as 0, the same as an explicit
             * zero.
             */
            @XmlAttribute(name = "TipoPercepcion", required = true)
            protected int tipoPercepcion;
            @XmlAttribute(name = "Clave", required = true)
            protected String clave;
            @XmlAttribute(name = "Concepto", required = true)
            protected String concepto;
            /**
             * The Gravado and Exento amounts of one line are separate values; their sum is not
             * stored anywhere in this class.
             */
            @XmlAttribute(name = "ImporteGravado", required = true)
            protected BigDecimal importeGravado;
            @XmlAttribute(name = "ImporteExento", required = true)
            protected BigDecimal importeExento;

            public int getTipoPercepcion() {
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
        }
    }
}
