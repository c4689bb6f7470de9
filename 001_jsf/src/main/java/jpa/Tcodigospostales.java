/*
 * JPA entity for the TCODIGOSPOSTALES table, keyed by the integer IDCODIGOPOSTAL, holding a code,
 * a name, the postal code itself and a creation timestamp. It owns three many-to-one links, to a
 * settlement type, a municipality and a city, each stored as a foreign key column in this table.
 * Tciudades maps its postal-code list to the idciudad field here, so setting that field is what
 * ties a row to a city. The named queries return all rows or filter on one plain column; none of
 * them filter on the links. Equality and hashing use only the id.
 */
package jpa;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "TCODIGOSPOSTALES", catalog = "", schema = "")
@XmlRootElement
@NamedQueries({
    @NamedQuery(name = "Tcodigospostales.findAll", query = "SELECT t FROM Tcodigospostales t"),
    @NamedQuery(name = "Tcodigospostales.findByIdcodigopostal", query = "SELECT t FROM Tcodigospostales t WHERE t.idcodigopostal = :idcodigopostal"),
    @NamedQuery(name = "Tcodigospostales.findByClave", query = "SELECT t FROM Tcodigospostales t WHERE t.clave = :clave"),
    @NamedQuery(name = "Tcodigospostales.findByNombre", query = "SELECT t FROM Tcodigospostales t WHERE t.nombre = :nombre"),
    @NamedQuery(name = "Tcodigospostales.findByCodigopostal", query = "SELECT t FROM Tcodigospostales t WHERE t.codigopostal = :codigopostal"),
    @NamedQuery(name = "Tcodigospostales.findByFechaCreacion", query = "SELECT t FROM Tcodigospostales t WHERE t.fechaCreacion = :fechaCreacion")})
public class Tcodigospostales implements Serializable {
	private static final long serialVersionUID = 1L;
	@Id
	@Basic(optional = false)
    @NotNull
    @Column(name = "IDCODIGOPOSTAL", nullable = false)
    private Integer idcodigopostal;
    // The column limits come from the Size checks: clave holds at most 4 characters, nombre at
    // most 100 and codigopostal at most 5; a longer value fails bean validation before reaching
    // the database.
    @Size(max = 4)
    @Column(name = "CLAVE", length = 4)
    private String clave;
    @Size(max = 100)
    @Column(name = "NOMBRE", length = 100)
    private String nombre;
    // The postal code is kept as text, so leading zeros survive.
    @Size(max = 5)
    @Column(name = "CODIGOPOSTAL", length = 5)
    private String codigopostal;
    @Column(name = "FECHA_CREACION")
    @Temporal(TemporalType.TIMESTAMP)
    private Date fechaCreacion;
    // Owning side of the link to Ttiposasentamientos; the IDTIPOASENTAMIENTO column here holds the
    // target's key and may be null, since no optional=false is set.
    @JoinColumn(name = "IDTIPOASENTAMIENTO", referencedColumnName = "IDTIPOASENTAMIENTO")
    @ManyToOne
    private Ttiposasentamientos idtipoasentamiento;
    // Owning side of the link to Tmunicipios, stored in the IDMUNICIPIO column.
    @JoinColumn(name = "IDMUNICIPIO", referencedColumnName = "IDMUNICIPIO")
    @ManyToOne
    private Tmunicipios idmunicipio;
    // Owning side for the city link; Tciudades.tcodigospostalesList is mapped by this field, so
    // changes to the relation must be made here.
    @JoinColumn(name = "IDCIUDAD", referencedColumnName = "IDCIUDAD")
    @ManyToOne
    private Tciudades idciudad;

    public Tcodigospostales() {
    }

    public Tcodigospostales(Integer idcodigopostal) {
        this.idcodigopostal = idcodigopostal;
    }

    public Integer getIdcodigopostal() {
        return idcodigopostal;
    }

    public void setIdcodigopostal(Integer idcodigopostal) {
        this.idcodigopostal = idcodigopostal;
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

    public String getCodigopostal() {
        return codigopostal;
    }

    public void setCodigopostal(String codigopostal) {
        this.codigopostal = codigopostal;
    }

    public Date getFechaCreacion() {
        return fechaCreacion;
    }

    public void setFechaCreacion(Date fechaCreacion) {
        this.fechaCreacion = fechaCreacion;
    }

    public Ttiposasentamientos getIdtipoasentamiento() {
        return idtipoasentamiento;
    }

    public void setIdtipoasentamiento(Ttiposasentamientos idtipoasentamiento) {
        this.idtipoasentamiento = idtipoasentamiento;
    }

    public Tmunicipios getIdmunicipio() {
        return idmunicipio;
    }

    public void setIdmunicipio(Tmunicipios idmunicipio) {
        this.idmunicipio = idmunicipio;
    }

    public Tciudades getIdciudad() {
        return idciudad;
    }

    public void setIdciudad(Tciudades idciudad) {
        this.idciudad = idciudad;
    }

    @Override
    public int hashCode() {
        // Hash is taken from idcodigopostal alone, with 0 for a null id, which keeps it consistent
        // with equals below.
        int hash = 0;
        hash += (idcodigopostal != null ? idcodigopostal.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Tcodigospostales)) {
            return false;
        }
        Tcodigospostales other = (Tcodigospostales) object;
        // Only the ids are compared, so two rows with the same id but different names are equal,
        // and two unsaved rows with null ids are also equal.
        if ((this.idcodigopostal == null && other.idcodigopostal != null) || (this.idcodigopostal != null && !this.idcodigopostal.equals(other.idcodigopostal))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Prints only the id, so it does not load any of the linked entities.
        return "jpa.Tcodigospostales[ idcodigopostal=" + idcodigopostal + " ]";
    }
    
}
