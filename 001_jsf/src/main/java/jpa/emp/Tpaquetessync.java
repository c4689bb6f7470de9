/*
 * Maps TPAQUETESSYNC rows to a JPA entity, each belonging to one Tpaquetessolicitud and carrying a
 * UUIDCFDI string, a one-character type, two integer states and two Boolean columns. The key comes
 * from the GEN_TPAQUETESSYNC_ID sequence on persist. A row is saved either directly or through the
 * cascade on its Tpaquetessolicitud's list, and in both cases idpaquete must be set because this
 * side owns the foreign key. Equality and hashing use only idpaquetessync.
 */
package jpa.emp;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "TPAQUETESSYNC")
@SequenceGenerator(name = "SEQ_TPAQUETESSYNC", sequenceName = "GEN_TPAQUETESSYNC_ID", allocationSize = 1)
@XmlRootElement
public class Tpaquetessync implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @Basic(optional = false)
    @Column(name = "IDPAQUETESSYNC")
    @GeneratedValue(generator = "SEQ_TPAQUETESSYNC")
    private Integer idpaquetessync;
    /**
     * UUIDCFDI, TIPO_COMPROBANTE and ESNUEVO are declared non-null columns, yet their setters
     * accept null, so callers must fill them before insert.
     */
    @Column(name = "UUIDCFDI", nullable = false)
    private String uuidcfdi;
    /**
     * A Character maps to a single-character column.
     */
    @Column(name = "TIPO_COMPROBANTE", nullable = false)
    private Character tipoComprobante;
    /**
     * Both states are Integer wrappers, so an unset state stays null rather than 0.
     */
    @Column(name = "ESTADOANTERIOR")
    private Integer estadoanterior;
    @Column(name = "ESTADOACTUAL")
    private Integer estadoactual;
    /**
     * Field isNuevo maps to column ESNUEVO and is reached through getIsNuevo and setIsNuevo.
     */
    @Column(name = "ESNUEVO", nullable = false)
    private Boolean isNuevo;
    @Column(name = "EMITIDO_RECIBIDO")
    private Boolean emitidoRecibido;
    /**
     * Required, eagerly loaded owning side; this join column is what the mappedBy list in
     * Tpaquetessolicitud reads.
     */
    @JoinColumn(name = "IDPAQUETE", referencedColumnName = "IDPAQUETE")
    @ManyToOne(optional = false)
    private Tpaquetessolicitud idpaquete;

    public Tpaquetessync() {
    }

    public Tpaquetessync(Integer idpaquetessync) {
        this.idpaquetessync = idpaquetessync;
    }

    public Integer getIdpaquetessync() {
        return idpaquetessync;
    }

    public void setIdpaquetessync(Integer idpaquetessync) {
        this.idpaquetessync = idpaquetessync;
    }

    public String getUuidcfdi() {
        return uuidcfdi;
    }

    public void setUuidcfdi(String uuidcfdi) {
        this.uuidcfdi = uuidcfdi;
    }

    public Character getTipoComprobante() {
        return tipoComprobante;
    }

    public void setTipoComprobante(Character tipoComprobante) {
        this.tipoComprobante = tipoComprobante;
    }
    
    public Integer getEstadoanterior() {
        return estadoanterior;
    }

    public void setEstadoanterior(Integer estadoanterior) {
        this.estadoanterior = estadoanterior;
    }

    public Integer getEstadoactual() {
        return estadoactual;
    }

    public void setEstadoactual(Integer estadoactual) {
        this.estadoactual = estadoactual;
    }

    public Boolean getIsNuevo() {
        return isNuevo;
    }

    public void setIsNuevo(Boolean isNuevo) {
        this.isNuevo = isNuevo;
    }

    public Boolean getEmitidoRecibido() {
        return emitidoRecibido;
    }

    public void setEmitidoRecibido(Boolean emitidoRecibido) {
        this.emitidoRecibido = emitidoRecibido;
    }

    public Tpaquetessolicitud getIdpaquete() {
        return idpaquete;
    }

    public void setIdpaquete(Tpaquetessolicitud idpaquete) {
        this.idpaquete = idpaquete;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // e.g. idpaquetessync 9 hashes to 9; a null key hashes to 0.
        hash += (idpaquetessync != null ? idpaquetessync.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Tpaquetessync)) {
            return false;
        }
        Tpaquetessync other = (Tpaquetessync) object;
        // Keys match when equal or both still null, so two unsaved rows compare equal and both
        // hash to 0.
        if ((this.idpaquetessync == null && other.idpaquetessync != null) || (this.idpaquetessync != null && !this.idpaquetessync.equals(other.idpaquetessync))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "com.c2k.emp.Tpaquetessync[ idpaquetessync=" + idpaquetessync + " ]";
    }
    
}
