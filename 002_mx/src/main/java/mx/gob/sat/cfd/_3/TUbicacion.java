/*
 * Binds the receiver's address attributes as plain strings, with no checks on format. Each getter
 * returns the attribute text as written, and any attribute missing from the document comes back as
 * null.
 */
package mx.gob.sat.cfd._3;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Tipo t_Ubicacion: domicilio del receptor, en el que solo el país es obligatorio.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "t_Ubicacion")
public class TUbicacion {

    @XmlAttribute(name = "calle")
    protected String calle;
    @XmlAttribute(name = "noExterior")
    protected String noExterior;
    @XmlAttribute(name = "noInterior")
    protected String noInterior;
    @XmlAttribute(name = "colonia")
    protected String colonia;
    @XmlAttribute(name = "localidad")
    protected String localidad;
    @XmlAttribute(name = "referencia")
    protected String referencia;
    @XmlAttribute(name = "municipio")
    protected String municipio;
    @XmlAttribute(name = "estado")
    protected String estado;
    /**
     * The only attribute marked as required, but that is not enforced on read, so a document
     * without pais still gives an object whose getPais returns null.
     */
    @XmlAttribute(name = "pais", required = true)
    protected String pais;
    /**
     * Kept as text, so a postal code such as 01000 keeps its leading zero, which a numeric binding
     * would lose.
     */
    @XmlAttribute(name = "codigoPostal")
    protected String codigoPostal;

    public String getCalle() {
        return calle;
    }

    public String getNoExterior() {
        return noExterior;
    }

    public String getNoInterior() {
        return noInterior;
    }

    public String getColonia() {
        return colonia;
    }

    public String getLocalidad() {
        return localidad;
    }

    public String getReferencia() {
        return referencia;
    }

    public String getMunicipio() {
        return municipio;
    }

    public String getEstado() {
        return estado;
    }

    public String getPais() {
        return pais;
    }

    public String getCodigoPostal() {
        return codigoPostal;
    }
}
