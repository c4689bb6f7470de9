/*
 * JPA entity linking a Tcomprobante to a Trelacionados in TCOMPROBANTES_RELACIONADOS, together
 * with a UUID string of up to 50 characters. Both links are optional @ManyToOne associations with
 * the default eager fetch. The primary key comes from a sequence, and only the key takes part in
 * equals and hashCode. setUuid stores its argument unchanged, unlike the truncating setters of the
 * sibling entities.
 */
package jpa.emp;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The sequence name must match the database object exactly, trailing underscore included.
 */
@Entity
@Table(name = "TCOMPROBANTES_RELACIONADOS", catalog = "", schema = "")
@SequenceGenerator(name="SEQ_TcomprobantesRelacionados", sequenceName="GEN_TCOMPROBANTES_RELACIONADOS_", allocationSize=1)
@XmlRootElement
@NamedQueries({
    // The mapping declares no unique constraint on UUID, so findByUuid can return several rows for
    // one value.
    @NamedQuery(name = "TcomprobantesRelacionados.findAll", query = "SELECT t FROM TcomprobantesRelacionados t")
    , @NamedQuery(name = "TcomprobantesRelacionados.findByIdcomprobanteRelacionado", query = "SELECT t FROM TcomprobantesRelacionados t WHERE t.idcomprobanteRelacionado = :idcomprobanteRelacionado")
    , @NamedQuery(name = "TcomprobantesRelacionados.findByUuid", query = "SELECT t FROM TcomprobantesRelacionados t WHERE t.uuid = :uuid")
})
public class TcomprobantesRelacionados implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @Basic(optional = false)
    @NotNull
    @Column(name = "IDCOMPROBANTE_RELACIONADO", nullable = false)
    @GeneratedValue(generator = "SEQ_TcomprobantesRelacionados")
    private Integer idcomprobanteRelacionado;
    @Size(max = 50)
    @Column(name = "UUID", length = 50)
    private String uuid;
    // No fetch type is given, so the related Trelacionados, and the Tcomprobante below, are loaded
    // eagerly whenever this entity is read. Both may be null.
    @JoinColumn(name = "IDRELACIONADO", referencedColumnName = "IDRELACIONADO")
    @ManyToOne
    private Trelacionados idrelacionado;
    @JoinColumn(name = "IDCOMPROBANTE", referencedColumnName = "IDCOMPROBANTE")
    @ManyToOne
    private Tcomprobante idcomprobante;

    public TcomprobantesRelacionados() {
    }

    public TcomprobantesRelacionados(Integer idcomprobanteRelacionado) {
        this.idcomprobanteRelacionado = idcomprobanteRelacionado;
    }

    public Integer getIdcomprobanteRelacionado() {
        return idcomprobanteRelacionado;
    }

    public void setIdcomprobanteRelacionado(Integer idcomprobanteRelacionado) {
        this.idcomprobanteRelacionado = idcomprobanteRelacionado;
    }

    public String getUuid() {
        return uuid;
    }

    // There is no truncation here. A value longer than 50 characters reaches the @Size(max = 50)
    // validation unchanged.
    public void setUuid(String uuid) {

        this.uuid = uuid;
    }

    public Trelacionados getIdrelacionado() {
        return idrelacionado;
    }

    public void setIdrelacionado(Trelacionados idrelacionado) {
        this.idrelacionado = idrelacionado;
    }

    public Tcomprobante getIdcomprobante() {
        return idcomprobante;
    }

    public void setIdcomprobante(Tcomprobante idcomprobante) {
        this.idcomprobante = idcomprobante;
    }

    
    @Override
    public int hashCode() {
        int hash = 0;
        // This is 0 until an id is set, then the Integer's hash, so the value shifts when a new
        // row is persisted.
        hash += (idcomprobanteRelacionado != null ? idcomprobanteRelacionado.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof TcomprobantesRelacionados)) {
            return false;
        }
        TcomprobantesRelacionados other = (TcomprobantesRelacionados) object;
        // Null ids on both sides count as equal. Otherwise the two Integer ids must be equal.
        if ((this.idcomprobanteRelacionado == null && other.idcomprobanteRelacionado != null) || (this.idcomprobanteRelacionado != null && !this.idcomprobanteRelacionado.equals(other.idcomprobanteRelacionado))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Only the id is printed, so toString does not trigger loading of either association.
        return "jpa.emp.TcomprobantesRelacionados[ idcomprobanteRelacionado=" + idcomprobanteRelacionado + " ]";
    }
    
}
