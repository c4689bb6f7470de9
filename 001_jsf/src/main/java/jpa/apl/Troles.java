/*
 * Maps table TROLES, where each row is bound to one required Tsistemas through IDSISTEMA.
 * TusuariosEmpresas rows refer to it through their idrol field. Keys are drawn one at a time from
 * sequence GEN_TROLES_ID. As with the other entities here, equality and hashing use only the key.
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

@Entity
@Table(name = "TROLES", catalog = "", schema = "")
@SequenceGenerator(name = "SEQ_Troles", sequenceName = "GEN_TROLES_ID", allocationSize = 1)
@XmlRootElement
@NamedQueries({
    @NamedQuery(name = "Troles.findAll", query = "SELECT t FROM Troles t"),
    @NamedQuery(name = "Troles.findByIdrol", query = "SELECT t FROM Troles t WHERE t.idrol = :idrol"),
    @NamedQuery(name = "Troles.findByNombre", query = "SELECT t FROM Troles t WHERE t.nombre = :nombre"),
    @NamedQuery(name = "Troles.findByAccesos", query = "SELECT t FROM Troles t WHERE t.accesos = :accesos"),
    @NamedQuery(name = "Troles.findByTipo", query = "SELECT t FROM Troles t WHERE t.tipo = :tipo"),
    @NamedQuery(name = "Troles.findByFechaCreacion", query = "SELECT t FROM Troles t WHERE t.fechaCreacion = :fechaCreacion")})
public class Troles implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    @Basic(optional = false)
    @NotNull
    @Column(name = "IDROL", nullable = false)
    @GeneratedValue(generator = "SEQ_Troles")
    private Integer idrol;
    @Size(max = 50)
    @Column(name = "NOMBRE", length = 50)
    private String nombre;
    // accesos holds up to 999 characters in one string, and Bean Validation rejects a longer value
    // before it is written.
    @Size(max = 999)
    @Column(name = "ACCESOS", length = 999)
    private String accesos;
    // tipo maps to a nullable Short, so unboxing a null tipo throws NullPointerException.
    @Column(name = "TIPO")
    private Short tipo;
    @Column(name = "FECHA_CREACION")
    @Temporal(TemporalType.TIMESTAMP)
    private Date fechaCreacion;
    // A role cannot be persisted without idsistema, because optional and nullable are both false.
    // The Tsistemas row it points to gets its key assigned by hand rather than from a sequence.
    @JoinColumn(name = "IDSISTEMA", referencedColumnName = "IDSISTEMA", nullable = false)
    @ManyToOne(optional = false)
    private Tsistemas idsistema;
    // A plain integer column, not a relationship, so JPA loads and checks nothing for it.
    @Column(name = "IDCONTRATO")
    private Integer idContrato;
    // The cascade runs from the inverse side: removing a role also removes the loaded
    // TusuariosEmpresas in this list. The IDROL link itself is written from
    // TusuariosEmpresas.idrol.
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "idrol")
    private List<TusuariosEmpresas> tusuariosEmpresasList;

    public Troles() {
    }

    public Troles(Integer idrol) {
        this.idrol = idrol;
    }

    public Integer getIdrol() {
        return idrol;
    }

    public void setIdrol(Integer idrol) {
        this.idrol = idrol;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getAccesos() {
        return accesos;
    }

    public void setAccesos(String accesos) {
        this.accesos = accesos;
    }

    public Short getTipo() {
        return tipo;
    }

    public void setTipo(Short tipo) {
        this.tipo = tipo;
    }

    public Date getFechaCreacion() {
        return fechaCreacion;
    }

    public void setFechaCreacion(Date fechaCreacion) {
        this.fechaCreacion = fechaCreacion;
    }

    public Tsistemas getIdsistema() {
        return idsistema;
    }

    public void setIdsistema(Tsistemas idsistema) {
        this.idsistema = idsistema;
    }

    public Integer getIdContrato() {
        return idContrato;
    }

    public void setIdContrato(Integer idContrato) {
        this.idContrato = idContrato;
    }

    public List<TusuariosEmpresas> getTusuariosEmpresasList() {
        return tusuariosEmpresasList;
    }

    public void setTusuariosEmpresasList(List<TusuariosEmpresas> tusuariosEmpresasList) {
        this.tusuariosEmpresasList = tusuariosEmpresasList;
    }

    // Hashes on the key alone, consistent with equals: idrol 12 hashes to 12 and null to 0.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (idrol != null ? idrol.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Troles)) {
            return false;
        }
        Troles other = (Troles) object;
        // Returns false when only this id is null or when the ids differ. Two instances with null
        // ids compare equal.
        if ((this.idrol == null && other.idrol != null) || (this.idrol != null && !this.idrol.equals(other.idrol))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "jpa.apl.Troles[ idrol=" + idrol + " ]";
    }
    
}
