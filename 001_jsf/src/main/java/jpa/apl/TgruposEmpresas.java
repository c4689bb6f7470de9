/*
 * Maps table TGRUPOS_EMPRESAS, the group to which Tempresas rows belong through their
 * IDGRUPO_EMPRESA foreign key. Keys are drawn one at a time from sequence GEN_TGRUPOS_EMPRESAS_ID.
 * The group holds the inverse list of its companies and cascades every entity operation to them,
 * so persisting, merging or removing a group carries over to the companies in that list.
 */
package jpa.apl;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@Entity
@Table(name = "TGRUPOS_EMPRESAS", catalog = "", schema = "")
@SequenceGenerator(name = "SEQ_tgruposEmpresas", sequenceName = "GEN_TGRUPOS_EMPRESAS_ID", allocationSize = 1)
@XmlRootElement
@NamedQueries({
    @NamedQuery(name = "TgruposEmpresas.findAll", query = "SELECT t FROM TgruposEmpresas t"),
    @NamedQuery(name = "TgruposEmpresas.findByIdgrupoEmpresa", query = "SELECT t FROM TgruposEmpresas t WHERE t.idgrupoEmpresa = :idgrupoEmpresa"),
    @NamedQuery(name = "TgruposEmpresas.findByNombre", query = "SELECT t FROM TgruposEmpresas t WHERE t.nombre = :nombre"),
    @NamedQuery(name = "TgruposEmpresas.findByHost", query = "SELECT t FROM TgruposEmpresas t WHERE t.host = :host"),
    @NamedQuery(name = "TgruposEmpresas.findByPuerto", query = "SELECT t FROM TgruposEmpresas t WHERE t.puerto = :puerto"),
    @NamedQuery(name = "TgruposEmpresas.findByBaseDatos", query = "SELECT t FROM TgruposEmpresas t WHERE t.baseDatos = :baseDatos"),
    @NamedQuery(name = "TgruposEmpresas.findByFechaCreacion", query = "SELECT t FROM TgruposEmpresas t WHERE t.fechaCreacion = :fechaCreacion")})
public class TgruposEmpresas implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @Basic(optional = false)
    @NotNull
    @Column(name = "IDGRUPO_EMPRESA", nullable = false)
    @GeneratedValue(generator = "SEQ_tgruposEmpresas")
    private Integer idgrupoEmpresa;
    @Size(max = 100)
    @Column(name = "NOMBRE", length = 100)
    private String nombre;
    @Size(max = 255)
    @Column(name = "HOST", length = 255)
    private String host;
    // puerto is stored as text of at most 5 characters, not as a number, so no numeric range is
    // enforced on it.
    @Size(max = 5)
    @Column(name = "PUERTO", length = 5)
    private String puerto;
    @Size(max = 255)
    @Column(name = "BASE_DATOS", length = 255)
    private String baseDatos;
    @Column(name = "FECHA_CREACION")
    @Temporal(TemporalType.TIMESTAMP)
    private Date fechaCreacion;
    // idContrato is a plain integer column, not a relationship, so JPA neither loads nor checks
    // any entity for it.
    @Column(name = "IDCONTRATO")
    private Integer idContrato;
    // Because mappedBy names Tempresas.idgrupoEmpresa, the link is written from the company side.
    // A company added to this list reaches the database with that link only if its idgrupoEmpresa
    // is set to this group. Removing a group also removes the loaded companies in this list.
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "idgrupoEmpresa")
    private List<Tempresas> tempresasList;

    public TgruposEmpresas() {
    }

    public TgruposEmpresas(Integer idgrupoEmpresa) {
        this.idgrupoEmpresa = idgrupoEmpresa;
    }

    public Integer getIdgrupoEmpresa() {
        return idgrupoEmpresa;
    }

    public void setIdgrupoEmpresa(Integer idgrupoEmpresa) {
        this.idgrupoEmpresa = idgrupoEmpresa;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getPuerto() {
        return puerto;
    }

    public void setPuerto(String puerto) {
        this.puerto = puerto;
    }

    public String getBaseDatos() {
        return baseDatos;
    }

    public void setBaseDatos(String baseDatos) {
        this.baseDatos = baseDatos;
    }

    public Date getFechaCreacion() {
        return fechaCreacion;
    }

    public void setFechaCreacion(Date fechaCreacion) {
        this.fechaCreacion = fechaCreacion;
    }

    public Integer getIdContrato() {
        return idContrato;
    }

    public void setIdContrato(Integer idContrato) {
        this.idContrato = idContrato;
    }

    // @XmlTransient keeps the company list out of XML. A company marshals its group through
    // getIdgrupoEmpresa, so including the list here would loop group, company, group without end.
    @XmlTransient
    public List<Tempresas> getTempresasList() {
        return tempresasList;
    }

    public void setTempresasList(List<Tempresas> tempresasList) {
        this.tempresasList = tempresasList;
    }

    // Hashes on the key alone, as Tempresas does: id 3 hashes to 3 and a null id to 0.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (idgrupoEmpresa != null ? idgrupoEmpresa.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof TgruposEmpresas)) {
            return false;
        }
        TgruposEmpresas other = (TgruposEmpresas) object;
        // Equal ids give true, and an instance with a null id equals any other instance whose id
        // is null.
        if ((this.idgrupoEmpresa == null && other.idgrupoEmpresa != null) || (this.idgrupoEmpresa != null && !this.idgrupoEmpresa.equals(other.idgrupoEmpresa))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "jpa.apl.TgruposEmpresas[ idgrupoEmpresa=" + idgrupoEmpresa + " ]";
    }
    
}
