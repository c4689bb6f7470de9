/*
 * Maps a row of table TEMPRESAS to a JPA entity that also carries JAXB and Bean Validation
 * annotations. Each company is tied to exactly one TgruposEmpresas through the IDGRUPO_EMPRESA
 * foreign key, which this class owns. The TusuariosEmpresas rows that point back at it are exposed
 * as an inverse list. Keys come from a database sequence, and equality and hashing rest on that
 * key alone, so an instance gains a stable identity only once the key is set.
 */
package jpa.apl;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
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

/**
 * With allocationSize 1 the provider takes one value from GEN_TEMPRESAS_ID per insert and reserves
 * no block of ids in memory. The next sequence value is therefore the key the new row gets.
 */
@Entity
@Table(name = "TEMPRESAS", catalog = "", schema = "")
@SequenceGenerator(name = "SEQ_tempresas", sequenceName = "GEN_TEMPRESAS_ID", allocationSize = 1)
@XmlRootElement
@NamedQueries({
    // Apart from findAll, each query compares one mapped field for equality against a parameter
    // spelled like the field; for example, findByRfc binds :rfc.
    @NamedQuery(name = "Tempresas.findAll", query = "SELECT t FROM Tempresas t"),
    @NamedQuery(name = "Tempresas.findByIdempresa", query = "SELECT t FROM Tempresas t WHERE t.idempresa = :idempresa"),
    @NamedQuery(name = "Tempresas.findByNombre", query = "SELECT t FROM Tempresas t WHERE t.nombre = :nombre"),
    @NamedQuery(name = "Tempresas.findByEjercicio", query = "SELECT t FROM Tempresas t WHERE t.ejercicio = :ejercicio"),
    @NamedQuery(name = "Tempresas.findByVersion", query = "SELECT t FROM Tempresas t WHERE t.version = :version"),
    @NamedQuery(name = "Tempresas.findByRfc", query = "SELECT t FROM Tempresas t WHERE t.rfc = :rfc"),
    @NamedQuery(name = "Tempresas.findByNc", query = "SELECT t FROM Tempresas t WHERE t.nc = :nc"),
    @NamedQuery(name = "Tempresas.findByReferencia", query = "SELECT t FROM Tempresas t WHERE t.referencia = :referencia"),
    @NamedQuery(name = "Tempresas.findByAdm", query = "SELECT t FROM Tempresas t WHERE t.adm = :adm"),
    @NamedQuery(name = "Tempresas.findByCrm", query = "SELECT t FROM Tempresas t WHERE t.crm = :crm"),
    @NamedQuery(name = "Tempresas.findByBnc", query = "SELECT t FROM Tempresas t WHERE t.bnc = :bnc"),
    @NamedQuery(name = "Tempresas.findByCfs", query = "SELECT t FROM Tempresas t WHERE t.cfs = :cfs"),
    @NamedQuery(name = "Tempresas.findByNmn", query = "SELECT t FROM Tempresas t WHERE t.nmn = :nmn"),
    @NamedQuery(name = "Tempresas.findByChc", query = "SELECT t FROM Tempresas t WHERE t.chc = :chc"),
    @NamedQuery(name = "Tempresas.findByAdw", query = "SELECT t FROM Tempresas t WHERE t.adw = :adw"),
    @NamedQuery(name = "Tempresas.findByBaseDatos", query = "SELECT t FROM Tempresas t WHERE t.baseDatos = :baseDatos"),
    @NamedQuery(name = "Tempresas.findByFechaCreacion", query = "SELECT t FROM Tempresas t WHERE t.fechaCreacion = :fechaCreacion")})
public class Tempresas implements Serializable {
    private static final long serialVersionUID = 1L;
    // Filled from the SEQ_tempresas generator when the entity is persisted. Calling setIdempresa
    // on an instance already held in a hash-based collection changes its hashCode and equals
    // there.
    @Id
    @Basic(optional = false)
    @NotNull
    @Column(name = "IDEMPRESA", nullable = false)
    @GeneratedValue(generator = "SEQ_tempresas")
    private Integer idempresa;
    // These @Size limits match the column lengths, so a 101-character nombre fails Bean Validation
    // rather than reaching the database. A null value passes, because @Size does not check null.
    @Size(max = 100)
    @Column(name = "NOMBRE", length = 100)
    private String nombre;
    @Column(name = "EJERCICIO")
    private Integer ejercicio;
    @Size(max = 5)
    @Column(name = "VERSION", length = 5)
    private String version;
    @Size(max = 13)
    @Column(name = "RFC", length = 13)
    private String rfc;
    @Size(max = 10)
    @Column(name = "NC", length = 10)
    private String nc;
    @Size(max = 30)
    @Column(name = "REFERENCIA", length = 30)
    private String referencia;
    // Each of these Boolean flags maps to a nullable column and may be true, false or null.
    // Unboxing a null flag into boolean throws NullPointerException.
    @Column(name = "ADM")
    private Boolean adm;
    @Column(name = "CRM")
    private Boolean crm;
    @Column(name = "BNC")
    private Boolean bnc;
    @Column(name = "CFS")
    private Boolean cfs;
    @Column(name = "NMN")
    private Boolean nmn;
    @Column(name = "CHC")
    private Boolean chc;
    @Column(name = "ADW")
    private Boolean adw;
    @Size(max = 255)
    @Column(name = "BASE_DATOS", length = 255)
    private String baseDatos;
    // TIMESTAMP keeps both the date and the time of day. The class sets no value itself.
    @Column(name = "FECHA_CREACION")
    @Temporal(TemporalType.TIMESTAMP)
    private Date fechaCreacion;
    // Because optional and nullable are false, the group is mandatory: persisting a company with
    // idgrupoEmpresa still null fails.
    @JoinColumn(name = "IDGRUPO_EMPRESA", referencedColumnName = "IDGRUPO_EMPRESA", nullable = false)
    @ManyToOne(optional = false)
    private TgruposEmpresas idgrupoEmpresa;
    // This is the inverse side of the link owned by TusuariosEmpresas.idempresa. Changing this
    // list alone writes nothing to the database. No cascade is declared, so persisting or removing
    // a company leaves these rows untouched.
    @OneToMany(mappedBy = "idempresa")
    private List<TusuariosEmpresas> tusuariosEmpresasList;

    public Tempresas() {
    }

    // Sets only the key; every other field, including the mandatory group, stays null.
    public Tempresas(Integer idempresa) {
        this.idempresa = idempresa;
    }

    public Integer getIdempresa() {
        return idempresa;
    }

    public void setIdempresa(Integer idempresa) {
        this.idempresa = idempresa;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public Integer getEjercicio() {
        return ejercicio;
    }

    public void setEjercicio(Integer ejercicio) {
        this.ejercicio = ejercicio;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getRfc() {
        return rfc;
    }

    public void setRfc(String rfc) {
        this.rfc = rfc;
    }

    public String getNc() {
        return nc;
    }

    public void setNc(String nc) {
        this.nc = nc;
    }

    public String getReferencia() {
        return referencia;
    }

    public void setReferencia(String referencia) {
        this.referencia = referencia;
    }

    public Boolean getAdm() {
        return adm;
    }

    public void setAdm(Boolean adm) {
        this.adm = adm;
    }

    public Boolean getCrm() {
        return crm;
    }

    public void setCrm(Boolean crm) {
        this.crm = crm;
    }

    public Boolean getBnc() {
        return bnc;
    }

    public void setBnc(Boolean bnc) {
        this.bnc = bnc;
    }

    public Boolean getCfs() {
        return cfs;
    }

    public void setCfs(Boolean cfs) {
        this.cfs = cfs;
    }

    public Boolean getNmn() {
        return nmn;
    }

    public void setNmn(Boolean nmn) {
        this.nmn = nmn;
    }

    public Boolean getChc() {
        return chc;
    }

    public void setChc(Boolean chc) {
        this.chc = chc;
    }

    public Boolean getAdw() {
        return adw;
    }

    public void setAdw(Boolean adw) {
        this.adw = adw;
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

    public TgruposEmpresas getIdgrupoEmpresa() {
        return idgrupoEmpresa;
    }

    public void setIdgrupoEmpresa(TgruposEmpresas idgrupoEmpresa) {
        this.idgrupoEmpresa = idgrupoEmpresa;
    }

    public List<TusuariosEmpresas> getTusuariosEmpresasList() {
        return tusuariosEmpresasList;
    }

    public void setTusuariosEmpresasList(List<TusuariosEmpresas> tusuariosEmpresasList) {
        this.tusuariosEmpresasList = tusuariosEmpresasList;
    }

    // Uses only idempresa, to agree with equals. An id of 7 gives 7 and a null id gives 0, so all
    // unsaved instances share one bucket.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (idempresa != null ? idempresa.hashCode() : 0);
        return hash;
    }

    // Two instances are equal when their idempresa values are equal, whatever their other fields
    // hold. The instanceof test rejects null and other types, but instances of subclasses pass it.
    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Tempresas)) {
            return false;
        }
        Tempresas other = (Tempresas) object;
        // Returns false when only this id is null or when the two ids differ. If both ids are
        // null, neither branch fires and the result is true.
        if ((this.idempresa == null && other.idempresa != null) || (this.idempresa != null && !this.idempresa.equals(other.idempresa))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Prints only the key, so two rows that differ in other columns print alike.
        return "jpa.apl.Tempresas[ idempresa=" + idempresa + " ]";
    }
    
}
