/*
 * Maps rows of the TPAGOS table to a JPA entity that links one required Tcomprobante to the
 * TdetallePagos rows pointing back to it, and can be marshalled by JAXB. The key comes from the
 * GEN_TPAGOS_ID database sequence on persist, and the named queries select all rows or filter by
 * key or by version. Both relations load lazily, so reading them needs an open persistence
 * context. Equality and hashing rest on idpago alone, so the hash changes once persist assigns the
 * key.
 */
package jpa.emp;

import java.io.Serializable;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * Entidad Tpagos
 */
@Entity
@Table(name = "TPAGOS", catalog = "", schema = "")
@SequenceGenerator(name = "SEQ_Tpagos", sequenceName = "GEN_TPAGOS_ID", allocationSize = 1)
@XmlRootElement
@NamedQueries({
    @NamedQuery(name = "Tpagos.findAll", query = "SELECT t FROM Tpagos t"),
    @NamedQuery(name = "Tpagos.findByIdpago", query = "SELECT t FROM Tpagos t WHERE t.idpago = :idpago"),
    @NamedQuery(name = "Tpagos.findByVersion", query = "SELECT t FROM Tpagos t WHERE t.version = :version")})
public class Tpagos implements Serializable {
    
    private static final long serialVersionUID = 1L;
    
    // Primary key from GEN_TPAGOS_ID; allocationSize 1 makes each insert take exactly one sequence
    // value instead of reserving a block.
    @Id
    @Basic(optional = false)
    @NotNull
    @Column(name = "IDPAGO", nullable = false)
    @GeneratedValue(generator = "SEQ_Tpagos")
    private Integer idpago;
    
    // At most 5 characters; unlike the trimming setters in Tpartes, setVersion does not cut longer
    // input, so it fails @Size when validation runs.
    @Size(max = 5)
    @Column(name = "VERSION", length = 5)
    private String version;
    
    // Owning side of a required one-to-one: IDCOMPROBANTE cannot be null, so a Tcomprobante must
    // be set before the row is inserted.
    @JoinColumn(name = "IDCOMPROBANTE", referencedColumnName = "IDCOMPROBANTE", nullable = false)
    @OneToOne(optional = false, fetch = FetchType.LAZY)
    private Tcomprobante idcomprobante;
    
    // Inverse side mapped by TdetallePagos.idpago: the foreign key lives on the detail rows, so
    // adding to this list alone writes nothing unless each detail's idpago is set.
    @OneToMany(mappedBy = "idpago", fetch = FetchType.LAZY)
    private List<TdetallePagos> tdetallePagosList;
    
    /**
     * Constructor por default
     */
    public Tpagos() {
    }
	
    /**
     * Constructor
     * @param idpago Identificador
     */
    public Tpagos(Integer idpago) {
        this.idpago = idpago;
    }

    /**
     * Obtener dato
     * @return dato
     */
    public Integer getIdpago() {
        return idpago;
    }

    /**
     * Asignar dato
     * @param idpago Dato
     */
    public void setIdpago(Integer idpago) {
        this.idpago = idpago;
    }

    /**
     * Obtener dato
     * @return dato
     */
    public String getVersion() {
        return version;
    }

    /**
     * Asignar dato
     * @param version Dato
     */
    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Obtener dato
     * @return dato
     */
    public Tcomprobante getIdcomprobante() {
        return idcomprobante;
    }

    /**
     * Asignar dato
     * @param idcomprobante Dato
     */
    public void setIdcomprobante(Tcomprobante idcomprobante) {
        this.idcomprobante = idcomprobante;
    }
	
    /***
     * Obtener lista de relación Tpagos
     * @return lista de relación TdetallePagos
     */
    @XmlTransient
    public List<TdetallePagos> getTdetallePagosList() {
        // @XmlTransient keeps this list out of JAXB output; the first access may trigger the lazy
        // load.
        return tdetallePagosList;
    }

    /**
     * asignar lista de relación TdetallePagos
     * @param tdetallePagosList Lista de relación
     */
    public void setTdetallePagosList(List<TdetallePagos> tdetallePagosList) {
        this.tdetallePagosList = tdetallePagosList;
    }
	
    @Override
    public int hashCode() {
        int hash = 0;
        // The hash is the key's own hash, e.g. idpago 42 gives 42, and 0 while the key is null.
        hash += (idpago != null ? idpago.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Tpagos)) {
            return false;
        }
        Tpagos other = (Tpagos) object;
        // Non-Tpagos arguments and null were rejected above; here keys match when both are null or
        // both are equal Integers.
        if ((this.idpago == null && other.idpago != null) || (this.idpago != null && !this.idpago.equals(other.idpago))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "jpa.emp.Tpagos[ idpago=" + idpago + " ]";
    }
    
}
