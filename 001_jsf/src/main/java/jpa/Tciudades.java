/*
 * JPA entity for the TCIUDADES table, keyed by the integer IDCIUDAD, with a code of at most 2
 * characters, a name of at most 75 and a creation timestamp. The named queries return all rows or
 * filter on exactly one column. Tcodigospostales rows point back here through their idciudad
 * field, and this class exposes them as a list that XML output leaves out. Equality and hashing
 * rest on the id alone, so instances compare equal once they carry the same idciudad.
 */
package jpa;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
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
@Table(name = "TCIUDADES", catalog = "", schema = "")
@XmlRootElement
@NamedQueries({
    @NamedQuery(name = "Tciudades.findAll", query = "SELECT t FROM Tciudades t"),
    @NamedQuery(name = "Tciudades.findByIdciudad", query = "SELECT t FROM Tciudades t WHERE t.idciudad = :idciudad"),
    @NamedQuery(name = "Tciudades.findByClave", query = "SELECT t FROM Tciudades t WHERE t.clave = :clave"),
    @NamedQuery(name = "Tciudades.findByNombre", query = "SELECT t FROM Tciudades t WHERE t.nombre = :nombre"),
    @NamedQuery(name = "Tciudades.findByFechaCreacion", query = "SELECT t FROM Tciudades t WHERE t.fechaCreacion = :fechaCreacion")})
public class Tciudades implements Serializable {
	private static final long serialVersionUID = 1L;
	@Id
	@Basic(optional = false)
    @NotNull
    @Column(name = "IDCIUDAD", nullable = false)
    private Integer idciudad;
    @Size(max = 2)
    @Column(name = "CLAVE", length = 2)
    private String clave;
    @Size(max = 75)
    @Column(name = "NOMBRE", length = 75)
    private String nombre;
    @Column(name = "FECHA_CREACION")
    @Temporal(TemporalType.TIMESTAMP)
    private Date fechaCreacion;
    // mappedBy makes this the inverse side; the IDCIUDAD join column is written from
    // Tcodigospostales.idciudad, so adding to this list alone does not link a postal code to the
    // city.
    @OneToMany(mappedBy = "idciudad")
    private List<Tcodigospostales> tcodigospostalesList;

    public Tciudades() {
    }

    public Tciudades(Integer idciudad) {
        this.idciudad = idciudad;
    }

    public Integer getIdciudad() {
        return idciudad;
    }

    public void setIdciudad(Integer idciudad) {
        this.idciudad = idciudad;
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

    // Marked XmlTransient so marshalling a city does not descend into its postal codes, each of
    // which refers back to the city through its own idciudad getter.
    @XmlTransient
    public List<Tcodigospostales> getTcodigospostalesList() {
        return tcodigospostalesList;
    }

    public void setTcodigospostalesList(List<Tcodigospostales> tcodigospostalesList) {
        this.tcodigospostalesList = tcodigospostalesList;
    }

    @Override
    public int hashCode() {
        // Hash uses only the id, and a null id gives 0; changing idciudad after storing the entity
        // in a hash set moves it to another bucket.
        int hash = 0;
        hash += (idciudad != null ? idciudad.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Tciudades)) {
            return false;
        }
        Tciudades other = (Tciudades) object;
        // Ids are compared by value: 7 and 7 are equal, 7 and null are not, and two null ids are
        // treated as equal.
        if ((this.idciudad == null && other.idciudad != null) || (this.idciudad != null && !this.idciudad.equals(other.idciudad))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "jpa.Tciudades[ idciudad=" + idciudad + " ]";
    }
    
}
