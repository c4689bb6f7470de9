/*
 * A JPA entity mapped to the TACCESOS_SISTEMAS table, which can also be marshalled as a JAXB XML
 * root element. Each row joins one Tusuarios row and one Tsistemas row and adds a short ACCESOS
 * string and a creation timestamp. Unlike the keyed-by-caller entities in the same program, its
 * key is drawn from the database sequence GEN_TACCESOS_SISTEMAS_ID when the row is persisted. The
 * class declares no named queries and no explicit constructors, so only the implicit no-argument
 * constructor exists.
 */
package jpa.apl;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.validation.constraints.NotNull;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "TACCESOS_SISTEMAS")
@SequenceGenerator(name = "SEQ_IdaccesosSistemas", sequenceName = "GEN_TACCESOS_SISTEMAS_ID", allocationSize = 1)
@XmlRootElement
public class TaccesosSistemas implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * The provider fills this key through the generator declared above, whose name must match the
     * generator string here exactly.
     */
    @Id
    @Basic(optional = false)
    @NotNull
    @Column(name = "IDACCESO_SISTEMA", nullable = false)
    @GeneratedValue(generator = "SEQ_IdaccesosSistemas")
    private Integer idaccesosistema;
    /**
     * Both links are required. optional = false tells the provider that a related row always
     * exists, and nullable = false makes the generated column NOT NULL, so persisting without a
     * user or a system fails.
     */
    @JoinColumn(name = "IDUSUARIO", referencedColumnName = "IDUSUARIO" , nullable=false)
    @ManyToOne(optional = false)
    private Tusuarios idusuario;
    @JoinColumn(name = "IDSISTEMA", referencedColumnName = "IDSISTEMA", nullable=false)
    @ManyToOne(optional = false)
    private Tsistemas idsistema;
    @Column(name = "ACCESOS", length = 10)
    private String accesos;
    @Column(name = "FECHA_CREACION")
    @Temporal(TemporalType.TIMESTAMP)
    private Date fechaCreacion;

    
    public Integer getIdaccesosistema() {
        return idaccesosistema;
    }

    public void setIdaccesosistema(Integer idaccesosistema) {
        this.idaccesosistema = idaccesosistema;
    }

    public Tusuarios getIdusuario() {
        return idusuario;
    }

    public void setIdusuario(Tusuarios idusuario) {
        this.idusuario = idusuario;
    }

    public Tsistemas getIdsistema() {
        return idsistema;
    }

    public void setIdsistema(Tsistemas idsistema) {
        this.idsistema = idsistema;
    }

    public String getAccesos() {
        return accesos;
    }

    public void setAccesos(String accesos) {
        this.accesos = accesos;
    }

    public Date getFechaCreacion() {
        return fechaCreacion;
    }

    public void setFechaCreacion(Date fechaCreacion) {
        this.fechaCreacion = fechaCreacion;
    }

    /**
     * Before persisting, the key is still null, so every unsaved instance hashes to 0. After
     * persisting, the hash is the generated key value.
     */
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (idaccesosistema != null ? idaccesosistema.hashCode() : 0);
        return hash;
    }

    /**
     * Only keys are compared. Two unsaved instances both hold a null key and compare equal, while
     * saved ones are equal only when their generated keys match.
     */
    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof TaccesosSistemas)) {
            return false;
        }
        TaccesosSistemas other = (TaccesosSistemas) object;
        if ((this.idaccesosistema == null && other.idaccesosistema != null) || (this.idaccesosistema != null && !this.idaccesosistema.equals(other.idaccesosistema))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "jpa.apl.TaccesosSistemas[ idaccesoSistema=" + idaccesosistema + " ]";
    }
    
    
}
