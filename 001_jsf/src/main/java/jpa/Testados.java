/*
 * JPA entity for the TESTADOS table, keyed by the integer IDESTADO, with a code of at most 3
 * characters, a name of at most 50 and a creation timestamp. It sits between two other entities:
 * it owns a many-to-one link to Tpaises through the IDPAIS column, and it lists the Tmunicipios
 * rows whose idestado field points to it. The named queries return all rows or filter on one plain
 * column. Equality and hashing use only the id.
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
@Table(name = "TESTADOS", catalog = "", schema = "")
@XmlRootElement
@NamedQueries({
    @NamedQuery(name = "Testados.findAll", query = "SELECT t FROM Testados t"),
    @NamedQuery(name = "Testados.findByIdestado", query = "SELECT t FROM Testados t WHERE t.idestado = :idestado"),
    @NamedQuery(name = "Testados.findByClave", query = "SELECT t FROM Testados t WHERE t.clave = :clave"),
    @NamedQuery(name = "Testados.findByNombre", query = "SELECT t FROM Testados t WHERE t.nombre = :nombre"),
    @NamedQuery(name = "Testados.findByFechaCreacion", query = "SELECT t FROM Testados t WHERE t.fechaCreacion = :fechaCreacion")})
public class Testados implements Serializable {
	private static final long serialVersionUID = 1L;
	@Id
	@Basic(optional = false)
    @NotNull
    @Column(name = "IDESTADO", nullable = false)
    private Integer idestado;
    @Size(max = 3)
    @Column(name = "CLAVE", length = 3)
    private String clave;
    @Size(max = 50)
    @Column(name = "NOMBRE", length = 50)
    private String nombre;
    @Column(name = "FECHA_CREACION")
    @Temporal(TemporalType.TIMESTAMP)
    private Date fechaCreacion;
    // Inverse side of the relation: mappedBy names the idestado field in Tmunicipios, and that
    // field writes the join column, so editing this list alone does not move a municipality to
    // another state.
    @OneToMany(mappedBy = "idestado")
    private List<Tmunicipios> tmunicipiosList;
    // Owning side of the country link; IDPAIS in this table stores the key of the Tpaises row and
    // may be null.
    @JoinColumn(name = "IDPAIS", referencedColumnName = "IDPAIS")
    @ManyToOne
    private Tpaises idpais;

    public Testados() {
    }

    public Testados(Integer idestado) {
        this.idestado = idestado;
    }

    public Integer getIdestado() {
        return idestado;
    }

    public void setIdestado(Integer idestado) {
        this.idestado = idestado;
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

    // XmlTransient leaves the municipality list out of XML output, while the country link is still
    // marshalled through getIdpais.
    @XmlTransient
    public List<Tmunicipios> getTmunicipiosList() {
        return tmunicipiosList;
    }

    public void setTmunicipiosList(List<Tmunicipios> tmunicipiosList) {
        this.tmunicipiosList = tmunicipiosList;
    }

    public Tpaises getIdpais() {
        return idpais;
    }

    public void setIdpais(Tpaises idpais) {
        this.idpais = idpais;
    }

    @Override
    public int hashCode() {
        // Only idestado feeds the hash, 0 when null, matching the fields that equals checks.
        int hash = 0;
        hash += (idestado != null ? idestado.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Testados)) {
            return false;
        }
        Testados other = (Testados) object;
        // Equal when both ids are null or both hold the same value; for example ids 5 and 5 match,
        // while 5 and null do not.
        if ((this.idestado == null && other.idestado != null) || (this.idestado != null && !this.idestado.equals(other.idestado))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Shows only the id, so printing a state does not touch the municipality list or the
        // country.
        return "jpa.Testados[ idestado=" + idestado + " ]";
    }
    
}
