/*
 * Maps one row of TBITACORADESCARGAS as a JPA entity. Each row holds start and end timestamps, a
 * request timestamp, two required strings and an optional last-verification timestamp. It also
 * owns a list of Tbitacorainterna rows. The list is the inverse side of the relation: each child
 * points back through its own idbitacoradescarga field. Every persist, merge, remove, refresh and
 * detach on this entity cascades to the children in the list. Ids come one per insert from
 * GEN_TBITACORADESCARGAS_ID, and equals and hashCode depend only on that id.
 */
package jpa.emp;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@Entity
@Table(name = "TBITACORADESCARGAS", catalog = "", schema = "")
@SequenceGenerator(name="SEQ_TBITACORADESCARGAS", sequenceName="GEN_TBITACORADESCARGAS_ID", allocationSize=1)
@XmlRootElement
public class Tbitacoradescargas implements Serializable {

    private static final long serialVersionUID = 1L;

    
    /**
     * Filled from SEQ_TBITACORADESCARGAS on persist. allocationSize=1 means one sequence call per
     * insert.
     */
    @Id
    @Basic(optional = false)
    @Column(name = "IDBITACORADESCARGA")
    @GeneratedValue(generator = "SEQ_TBITACORADESCARGAS")
    private Integer idbitacoradescarga;
    
    @Basic(optional = false)
    @Column(name = "CONSULTAFECHAINI")
    @Temporal(TemporalType.TIMESTAMP)
    private Date consultafechaini;
    
    @Basic(optional = false)
    @Column(name = "CONSULTAFECHAFIN")
    @Temporal(TemporalType.TIMESTAMP)
    private Date consultafechafin;
    
    @Basic(optional = false)
    @Column(name = "FECHASOLICITUD")
    @Temporal(TemporalType.TIMESTAMP)
    private Date fechasolicitud;
    
    @Basic(optional = false)
    @Column(name = "TIPOSOLICITUD")
    private String tiposolicitud;
    
    @Basic(optional = false)
    @Column(name = "TIPO")
    private String tipo;
    
    /**
     * The only timestamp without optional=false, and the only one the six-argument constructor
     * leaves null.
     */
    @Column(name = "FECHAULTIMAVERIFICACION")
    @Temporal(TemporalType.TIMESTAMP)
    private Date fechaultimaverificacion;
    
    /**
     * mappedBy makes the child's idbitacoradescarga field own the foreign key, so adding a child
     * to this list alone does not write its column. Each child's idbitacoradescarga must also
     * point here. Because of CascadeType.ALL, removing this entity also removes every child in the
     * list.
     */
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "idbitacoradescarga")
    private List<Tbitacorainterna> tbitacorainternaList;

    public Tbitacoradescargas() {
    }

    public Tbitacoradescargas(Integer idbitacoradescarga) {
        this.idbitacoradescarga = idbitacoradescarga;
    }

    /**
     * Sets every field marked optional=false. fechaultimaverificacion and tbitacorainternaList
     * stay null, so callers must not iterate the list of a freshly built instance without setting
     * it first.
     */
    public Tbitacoradescargas(Integer idbitacoradescarga, Date consultafechaini, Date consultafechafin, Date fechasolicitud, 
            String tiposolicitud, String tipo) {
        this.idbitacoradescarga = idbitacoradescarga;
        this.consultafechaini = consultafechaini;
        this.consultafechafin = consultafechafin;
        this.fechasolicitud = fechasolicitud;
        this.tiposolicitud = tiposolicitud;
        this.tipo = tipo;
    }

    public Integer getIdbitacoradescarga() {
        return idbitacoradescarga;
    }

    public void setIdbitacoradescarga(Integer idbitacoradescarga) {
        this.idbitacoradescarga = idbitacoradescarga;
    }

    public Date getConsultafechaini() {
        return consultafechaini;
    }

    public void setConsultafechaini(Date consultafechaini) {
        this.consultafechaini = consultafechaini;
    }

    public Date getConsultafechafin() {
        return consultafechafin;
    }

    public void setConsultafechafin(Date consultafechafin) {
        this.consultafechafin = consultafechafin;
    }

    public Date getFechasolicitud() {
        return fechasolicitud;
    }

    public void setFechasolicitud(Date fechasolicitud) {
        this.fechasolicitud = fechasolicitud;
    }

    public String getTiposolicitud() {
        return tiposolicitud;
    }

    public void setTiposolicitud(String tiposolicitud) {
        this.tiposolicitud = tiposolicitud;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public Date getFechaultimaverificacion() {
        return fechaultimaverificacion;
    }

    public void setFechaultimaverificacion(Date fechaultimaverificacion) {
        this.fechaultimaverificacion = fechaultimaverificacion;
    }

    @XmlTransient
    public List<Tbitacorainterna> getTbitacorainternaList() {
        return tbitacorainternaList;
    }

    public void setTbitacorainternaList(List<Tbitacorainterna> tbitacorainternaList) {
        // Stores the list reference as given. On merge or persist, the cascade reaches each child
        // in it, but each child still needs its back-reference set for its foreign key to be
        // written.
        this.tbitacorainternaList = tbitacorainternaList;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // Only the id counts, so unsaved instances all hash to 0, and the hash changes once the id
        // is assigned.
        hash += (idbitacoradescarga != null ? idbitacoradescarga.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Tbitacoradescargas)) {
            return false;
        }
        Tbitacoradescargas other = (Tbitacoradescargas) object;
        // Two instances whose ids are both null compare equal. instanceof rejects null and accepts
        // subclasses.
        if ((this.idbitacoradescarga == null && other.idbitacoradescarga != null) || (this.idbitacoradescarga != null && !this.idbitacoradescarga.equals(other.idbitacoradescarga))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Prints only the id, so it shows nothing of the timestamps or the child list.
        return "com.c2k.emp.Tbitacoradescargas[ idbitacoradescarga=" + idbitacoradescarga + " ]";
    }
    
}
