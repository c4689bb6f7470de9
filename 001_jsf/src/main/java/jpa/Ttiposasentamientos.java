/*
 * A JPA entity mapped to the TTIPOSASENTAMIENTOS table, which can also be marshalled as a JAXB XML
 * root element. Rows are keyed by an integer IDTIPOASENTAMIENTO that the caller assigns, and each
 * row holds a code of up to four characters, a name of up to 30 characters and a creation
 * timestamp. The entity is the inverse side of a one-to-many from Tcodigospostales. Named queries
 * filter by each plain column, and equality and hashing use the key alone.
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
@Table(name = "TTIPOSASENTAMIENTOS")
@XmlRootElement
@NamedQueries({
    // Each query expects one parameter named after its field, such as :idtipoasentamiento. The =
    // comparison means a null value finds nothing.
    @NamedQuery(name = "Ttiposasentamientos.findAll", query = "SELECT t FROM Ttiposasentamientos t"),
    @NamedQuery(name = "Ttiposasentamientos.findByIdtipoasentamiento", query = "SELECT t FROM Ttiposasentamientos t WHERE t.idtipoasentamiento = :idtipoasentamiento"),
    @NamedQuery(name = "Ttiposasentamientos.findByClave", query = "SELECT t FROM Ttiposasentamientos t WHERE t.clave = :clave"),
    @NamedQuery(name = "Ttiposasentamientos.findByNombre", query = "SELECT t FROM Ttiposasentamientos t WHERE t.nombre = :nombre"),
    @NamedQuery(name = "Ttiposasentamientos.findByFechaCreacion", query = "SELECT t FROM Ttiposasentamientos t WHERE t.fechaCreacion = :fechaCreacion")})
public class Ttiposasentamientos implements Serializable {
    private static final long serialVersionUID = 1L;
    // The key comes only from the caller, through the one-argument constructor or the setter,
    // because no generator is declared. @NotNull makes validation fail when it is left null.
    @Id
    @Basic(optional = false)
    @NotNull
    @Column(name = "IDTIPOASENTAMIENTO", nullable = false)
    private Integer idtipoasentamiento;
    // The limit here is four characters, unlike the three-character codes of the other entities in
    // this package. A five-character clave fails validation, and length = 4 sizes the column.
    @Size(max = 4)
    @Column(name = "CLAVE", length = 4)
    private String clave;
    // Names are capped at 30 characters by validation and by the column definition.
    @Size(max = 30)
    @Column(name = "NOMBRE", length = 30)
    private String nombre;
    @Column(name = "FECHA_CREACION")
    @Temporal(TemporalType.TIMESTAMP)
    private Date fechaCreacion;
    // This is the inverse side of the link owned by the idtipoasentamiento field on
    // Tcodigospostales. Only changes to that field reach the foreign-key column; adding to this
    // list alone persists nothing.
    @OneToMany(mappedBy = "idtipoasentamiento")
    private List<Tcodigospostales> tcodigospostalesList;

    public Ttiposasentamientos() {
    }

    public Ttiposasentamientos(Integer idtipoasentamiento) {
        this.idtipoasentamiento = idtipoasentamiento;
    }

    public Integer getIdtipoasentamiento() {
        return idtipoasentamiento;
    }

    public void setIdtipoasentamiento(Integer idtipoasentamiento) {
        this.idtipoasentamiento = idtipoasentamiento;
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

    // Excluding the list from XML keeps marshalling to this row's own columns.
    @XmlTransient
    public List<Tcodigospostales> getTcodigospostalesList() {
        return tcodigospostalesList;
    }

    public void setTcodigospostalesList(List<Tcodigospostales> tcodigospostalesList) {
        this.tcodigospostalesList = tcodigospostalesList;
    }

    // The hash is the key's integer value, for example 3 for idtipoasentamiento 3, or 0 for a null
    // key. Equal instances therefore always share a hash.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (idtipoasentamiento != null ? idtipoasentamiento.hashCode() : 0);
        return hash;
    }

    // Only idtipoasentamiento is compared. Two instances that both lack a key count as equal, and
    // instances with the same key are equal regardless of clave or nombre.
    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Ttiposasentamientos)) {
            return false;
        }
        Ttiposasentamientos other = (Ttiposasentamientos) object;
        if ((this.idtipoasentamiento == null && other.idtipoasentamiento != null) || (this.idtipoasentamiento != null && !this.idtipoasentamiento.equals(other.idtipoasentamiento))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "jpa.Ttiposasentamientos[ idtipoasentamiento=" + idtipoasentamiento + " ]";
    }
    
}
