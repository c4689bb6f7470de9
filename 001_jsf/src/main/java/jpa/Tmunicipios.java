/*
 * A JPA entity mapped to the TMUNICIPIOS table, which can also be marshalled as a JAXB XML root
 * element. Each row is keyed by an integer IDMUNICIPIO that the caller assigns, because no
 * generator is declared. A row holds a short code, a name and a creation timestamp. It points at
 * one Testados row through the IDESTADO foreign key and is the inverse side of a one-to-many from
 * Tcodigospostales. Named queries look rows up by each plain column, and equality and hashing rest
 * on the key alone.
 */
package jpa;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@Entity
@Table(name = "TMUNICIPIOS")
@XmlRootElement
@NamedQueries({
    // Each query binds one named parameter spelled like the field it filters, for example
    // setParameter("clave", value) for findByClave. Every filter uses =, so a null parameter
    // matches no rows under SQL comparison rules.
    @NamedQuery(name = "Tmunicipios.findAll", query = "SELECT t FROM Tmunicipios t"),
    @NamedQuery(name = "Tmunicipios.findByIdmunicipio", query = "SELECT t FROM Tmunicipios t WHERE t.idmunicipio = :idmunicipio"),
    @NamedQuery(name = "Tmunicipios.findByClave", query = "SELECT t FROM Tmunicipios t WHERE t.clave = :clave"),
    @NamedQuery(name = "Tmunicipios.findByNombre", query = "SELECT t FROM Tmunicipios t WHERE t.nombre = :nombre"),
    @NamedQuery(name = "Tmunicipios.findByFechaCreacion", query = "SELECT t FROM Tmunicipios t WHERE t.fechaCreacion = :fechaCreacion")})
public class Tmunicipios implements Serializable {
    private static final long serialVersionUID = 1L;
    // The key must be set before persisting, through the one-argument constructor or
    // setIdmunicipio. When bean validation runs, @NotNull rejects an entity whose key is still
    // null.
    @Id
    @Basic(optional = false)
    @NotNull
    @Column(name = "IDMUNICIPIO", nullable = false)
    private Integer idmunicipio;
    // @Size is checked by bean validation, and length only shapes the column definition. A
    // four-character clave therefore fails validation when validation runs.
    @Size(max = 3)
    @Column(name = "CLAVE", length = 3)
    private String clave;
    @Size(max = 75)
    @Column(name = "NOMBRE", length = 75)
    private String nombre;
    @Column(name = "FECHA_CREACION")
    @Temporal(TemporalType.TIMESTAMP)
    private Date fechaCreacion;
    // This is the inverse side: mappedBy names the idmunicipio field on Tcodigospostales. Adding
    // an element to this list alone writes no foreign key; the field on each Tcodigospostales must
    // be set.
    @OneToMany(mappedBy = "idmunicipio")
    private List<Tcodigospostales> tcodigospostalesList;
    // This field owns the link, so IDESTADO is written from it. It may stay null, since neither
    // the join column nor the relation is marked required.
    @JoinColumn(name = "IDESTADO", referencedColumnName = "IDESTADO")
    @ManyToOne
    private Testados idestado;

    public Tmunicipios() {
    }

    public Tmunicipios(Integer idmunicipio) {
        this.idmunicipio = idmunicipio;
    }

    public Integer getIdmunicipio() {
        return idmunicipio;
    }

    public void setIdmunicipio(Integer idmunicipio) {
        this.idmunicipio = idmunicipio;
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

    // @XmlTransient keeps the collection out of XML output, so marshalling writes the plain
    // columns and the Testados reference only.
    @XmlTransient
    public List<Tcodigospostales> getTcodigospostalesList() {
        return tcodigospostalesList;
    }

    public void setTcodigospostalesList(List<Tcodigospostales> tcodigospostalesList) {
        this.tcodigospostalesList = tcodigospostalesList;
    }

    public Testados getIdestado() {
        return idestado;
    }

    public void setIdestado(Testados idestado) {
        this.idestado = idestado;
    }

    // The hash is the key's own hash, or 0 for a null key; for example, idmunicipio 7 hashes to 7
    // because Integer.hashCode returns the value.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (idmunicipio != null ? idmunicipio.hashCode() : 0);
        return hash;
    }

    // Only keys are compared. Two instances with idmunicipio 7 are equal even when their names
    // differ, and two instances with null keys are equal to each other.
    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Tmunicipios)) {
            return false;
        }
        Tmunicipios other = (Tmunicipios) object;
        if ((this.idmunicipio == null && other.idmunicipio != null) || (this.idmunicipio != null && !this.idmunicipio.equals(other.idmunicipio))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "jpa.Tmunicipios[ idmunicipio=" + idmunicipio + " ]";
    }
    
}
