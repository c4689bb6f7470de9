/*
 * Maps the TFORMAS_PAGO table of SAT payment forms to a JPA entity that is only read. It exposes
 * getters for the key, the name and the creation timestamp and has no setters, so JPA fills the
 * fields directly.
 */
package jpa.apl;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Catalogo de formas de pago del SAT (c_FormaPago) en la base del administrador. La clave del SAT
 * ("01", "03"...) es la llave; el catalogo solo se lee.
 */
@Entity
@Table(name = "TFORMAS_PAGO")
@XmlRootElement
public class TFormasPago implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * The key is required and at most three characters long; it is the SAT code itself, not a
     * generated number.
     */
    @Id
    @Basic(optional = false)
    @Column(name = "CLAVE", length = 3)
    private String clave;
    @Column(name = "NOMBRE", length = 100)
    private String nombre;
    @Column(name = "FECHA_CREACION")
    @Temporal(TemporalType.TIMESTAMP)
    private Date fechacreacion;

    public TFormasPago() {
    }

    public String getClave() {
        return clave;
    }

    public String getNombre() {
        return nombre;
    }

    public Date getFechacreacion() {
        return fechacreacion;
    }
}
