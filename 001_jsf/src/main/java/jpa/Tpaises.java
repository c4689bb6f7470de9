/*
 * A JPA entity mapped to the TPAISES table, which can also be marshalled as a JAXB XML root
 * element. Rows are keyed by an integer IDPAIS that the caller assigns, and each row holds a short
 * code, a name and a creation timestamp. The entity is the inverse side of a one-to-many from
 * Testados through its idpais field. Named queries look rows up by each plain column, and equality
 * and hashing use the key alone.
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
@Table(name = "TPAISES")
@XmlRootElement
@NamedQueries({
    // Parameter names match the field names, for example :nombre for findByNombre. Because every
    // filter uses =, a null parameter value returns no rows.
    @NamedQuery(name = "Tpaises.findAll", query = "SELECT t FROM Tpaises t"),
    @NamedQuery(name = "Tpaises.findByIdpais", query = "SELECT t FROM Tpaises t WHERE t.idpais = :idpais"),
    @NamedQuery(name = "Tpaises.findByClave", query = "SELECT t FROM Tpaises t WHERE t.clave = :clave"),
    @NamedQuery(name = "Tpaises.findByNombre", query = "SELECT t FROM Tpaises t WHERE t.nombre = :nombre"),
    @NamedQuery(name = "Tpaises.findByFechaCreacion", query = "SELECT t FROM Tpaises t WHERE t.fechaCreacion = :fechaCreacion")})
public class Tpaises implements Serializable {
    private static final long serialVersionUID = 1L;
    // No @GeneratedValue is declared, so the key must be supplied through the constructor or
    // setIdpais before persisting, and @NotNull rejects a null key during validation.
    @Id
    @Basic(optional = false)
    @NotNull
    @Column(name = "IDPAIS", nullable = false)
    private Integer idpais;
    @Size(max = 3)
    @Column(name = "CLAVE", length = 3)
    private String clave;
    // A name longer than 50 characters fails bean validation, while length only sizes the
    // generated column.
    @Size(max = 50)
    @Column(name = "NOMBRE", length = 50)
    private String nombre;
    @Column(name = "FECHA_CREACION")
    @Temporal(TemporalType.TIMESTAMP)
    private Date fechaCreacion;
    // mappedBy points at the idpais field on Testados, which owns the foreign key. Changes made
    // only to this list are not written to the database.
    @OneToMany(mappedBy = "idpais")
    private List<Testados> testadosList;

    public Tpaises() {
    }

    public Tpaises(Integer idpais) {
        this.idpais = idpais;
    }

    public Integer getIdpais() {
        return idpais;
    }

    public void setIdpais(Integer idpais) {
        this.idpais = idpais;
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

    // The list is left out of XML output, so marshalling an instance writes its columns without
    // loading or walking the related Testados rows.
    @XmlTransient
    public List<Testados> getTestadosList() {
        return testadosList;
    }

    public void setTestadosList(List<Testados> testadosList) {
        this.testadosList = testadosList;
    }

    // The hash equals the key's value, for example 52 for idpais 52, or 0 for a null key. This
    // matches equals, which also looks only at the key.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (idpais != null ? idpais.hashCode() : 0);
        return hash;
    }

    // Equality depends only on idpais. Instances with the same key are equal whatever their other
    // fields hold, and two instances with null keys also compare equal.
    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Tpaises)) {
            return false;
        }
        Tpaises other = (Tpaises) object;
        if ((this.idpais == null && other.idpais != null) || (this.idpais != null && !this.idpais.equals(other.idpais))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "jpa.Tpaises[ idpais=" + idpais + " ]";
    }
    
}
