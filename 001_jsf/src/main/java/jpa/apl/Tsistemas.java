/*
 * Maps table TSISTEMAS, the system that Troles rows point to, which also holds a cascading inverse
 * list of TaccesosSistemas. Unlike the other entities here, it declares no sequence generator and
 * no validation constraints. Its key must therefore be assigned before persisting, and its text
 * columns are limited only by the database.
 */
package jpa.apl;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "TSISTEMAS")
@NamedQueries({
    @NamedQuery(name = "Tsistemas.findAll", query = "SELECT t FROM Tsistemas t"),
    @NamedQuery(name = "Tsistemas.findByIdsistema", query = "SELECT t FROM Tsistemas t WHERE t.idsistema = :idsistema"),
    @NamedQuery(name = "Tsistemas.findByClave", query = "SELECT t FROM Tsistemas t WHERE t.clave = :clave"),
    @NamedQuery(name = "Tsistemas.findByNombre", query = "SELECT t FROM Tsistemas t WHERE t.nombre = :nombre"),
    @NamedQuery(name = "Tsistemas.findByFechaCreacion", query = "SELECT t FROM Tsistemas t WHERE t.fechaCreacion = :fechaCreacion")})
public class Tsistemas implements Serializable {

    private static final long serialVersionUID = 1L;
    // Has no @GeneratedValue, so idsistema must be set, for example through Tsistemas(Integer),
    // before persist, or the provider has no key to insert.
    @Id
    @Basic(optional = false)
    @Column(name = "IDSISTEMA")
    private Integer idsistema;
    // clave and nombre carry no @Size, so any length limit comes only from the database columns.
    @Column(name = "CLAVE")
    private String clave;
    @Column(name = "NOMBRE")
    private String nombre;
    @Column(name = "FECHA_CREACION")
    @Temporal(TemporalType.TIMESTAMP)
    private Date fechaCreacion;
    // The link is owned by TaccesosSistemas.idsistema, so changing this list alone writes nothing.
    // The cascade still removes the loaded entries when their system is removed.
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "idsistema")
    private List<TaccesosSistemas> taccesosSistemasList;

    public Tsistemas() {
    }

    public Tsistemas(Integer idsistema) {
        this.idsistema = idsistema;
    }

    public Integer getIdsistema() {
        return idsistema;
    }

    public void setIdsistema(Integer idsistema) {
        this.idsistema = idsistema;
    }

    public String getClave() {
        return clave;
    }

    public void setClave(String clave) {
        this.clave = clave;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public Date getFechaCreacion() {
        return fechaCreacion;
    }

    public void setFechaCreacion(Date fechaCreacion) {
        this.fechaCreacion = fechaCreacion;
    }

    public List<TaccesosSistemas> getTaccesosSistemasList() {
        return taccesosSistemasList;
    }

    public void setTaccesosSistemasList(List<TaccesosSistemas> taccesosSistemasList) {
        this.taccesosSistemasList = taccesosSistemasList;
    }

    // Hashes on the key alone: idsistema 4 hashes to 4 and null to 0.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (idsistema != null ? idsistema.hashCode() : 0);
        return hash;
    }

    // Compares idsistema only. Since these keys are set by hand, two instances built as new
    // Tsistemas(1) compare equal before either is saved.
    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Tsistemas)) {
            return false;
        }
        Tsistemas other = (Tsistemas) object;
        if ((this.idsistema == null && other.idsistema != null) || (this.idsistema != null && !this.idsistema.equals(other.idsistema))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "com.c2k.adminweb.Tsistemas[ idsistema=" + idsistema + " ]";
    }
    
}
