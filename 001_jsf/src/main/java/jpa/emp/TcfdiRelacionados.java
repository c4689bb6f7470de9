/*
 * JPA entity for TCFDI_RELACIONADOS, where each row records one related document of a payment
 * detail by its UUID, series and folio, together with its currency, exchange rate, payment method,
 * instalment number and balance amounts. The key comes from the sequence
 * GEN_TCFDI_RELACIONADOS_ID, one value per row. Every row must reference a TdetallePagos, and it
 * may also reference a Tcomprobante. The named queries look up rows by the key or by a single
 * column. Bean Validation constraints on the fields set length and required-value rules that apply
 * before the provider writes a row.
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

@Entity
@Table(name = "TCFDI_RELACIONADOS", catalog = "", schema = "")
@SequenceGenerator(
        name = "SEQ_TcfdiRelacionados"
        ,sequenceName = "GEN_TCFDI_RELACIONADOS_ID"
        ,allocationSize = 1
)
@XmlRootElement
@NamedQueries({
    @NamedQuery(name = "TcfdiRelacionados.findAll", query = "SELECT t FROM TcfdiRelacionados t")
    , @NamedQuery(name = "TcfdiRelacionados.findByIdcfdiRelacionado", query = "SELECT t FROM TcfdiRelacionados t WHERE t.idcfdiRelacionado = :idcfdiRelacionado")
    , @NamedQuery(name = "TcfdiRelacionados.findByUuid", query = "SELECT t FROM TcfdiRelacionados t WHERE t.uuid = :uuid")
    , @NamedQuery(name = "TcfdiRelacionados.findBySerie", query = "SELECT t FROM TcfdiRelacionados t WHERE t.serie = :serie")
    , @NamedQuery(name = "TcfdiRelacionados.findByFolio", query = "SELECT t FROM TcfdiRelacionados t WHERE t.folio = :folio")
    , @NamedQuery(name = "TcfdiRelacionados.findByMonedadr", query = "SELECT t FROM TcfdiRelacionados t WHERE t.monedadr = :monedadr")
    , @NamedQuery(name = "TcfdiRelacionados.findByTipocambiodr", query = "SELECT t FROM TcfdiRelacionados t WHERE t.tipocambiodr = :tipocambiodr")
    , @NamedQuery(name = "TcfdiRelacionados.findByMetodopagodr", query = "SELECT t FROM TcfdiRelacionados t WHERE t.metodopagodr = :metodopagodr")
    , @NamedQuery(name = "TcfdiRelacionados.findByNumparcialidad", query = "SELECT t FROM TcfdiRelacionados t WHERE t.numparcialidad = :numparcialidad")
    , @NamedQuery(name = "TcfdiRelacionados.findByImpsaldoant", query = "SELECT t FROM TcfdiRelacionados t WHERE t.impsaldoant = :impsaldoant")
    , @NamedQuery(name = "TcfdiRelacionados.findByImppagado", query = "SELECT t FROM TcfdiRelacionados t WHERE t.imppagado = :imppagado")
    , @NamedQuery(name = "TcfdiRelacionados.findByImpsaldoinsoluto", query = "SELECT t FROM TcfdiRelacionados t WHERE t.impsaldoinsoluto = :impsaldoinsoluto")
})
public class TcfdiRelacionados implements Serializable {

    private static final long serialVersionUID = 1L;
    // The key combines @NotNull with a sequence-generated value, so whether a new instance passes
    // validation depends on when the validator runs relative to key assignment.
    @Id
    @Basic(optional = false)
    @NotNull
    @Column(name = "IDCFDI_RELACIONADO", nullable = false)
    @GeneratedValue(generator = "SEQ_TcfdiRelacionados")
    private Integer idcfdiRelacionado;
    // A UUID is required and must hold 1 to 50 characters, so both null and the empty string fail
    // validation.
    @Basic(optional = false)
    @NotNull
    @Size(min = 1, max = 50)
    @Column(name = "UUID", nullable = false, length = 50)
    private String uuid;
    @Size(max = 25)
    @Column(name = "SERIE", length = 25)
    private String serie;
    @Size(max = 40)
    @Column(name = "FOLIO", length = 40)
    private String folio;
    // @Size ignores null, so a null currency passes validation, but an empty string fails the
    // minimum of 1, and a value longer than 5 characters fails the maximum.
    @Size(min = 1, max = 5)
    @Column(name = "MONEDADR", length = 5)
    private String monedadr;
    @Column(name = "TIPOCAMBIODR", precision = 15)
    private Double tipocambiodr;
    // optional = false tells the provider that the payment method must not be null, although this
    // field carries no @NotNull for Bean Validation.
    @Basic(optional = false)
    @Column(name = "METODOPAGODR", length = 10)
    private String metodopagodr;
    @Column(name = "NUMPARCIALIDAD")
    private Integer numparcialidad;
    // The previous balance, the amount paid and the outstanding balance are held as Double, so
    // sums and comparisons between them are subject to floating-point rounding.
    @Column(name = "IMPSALDOANT", precision = 15)
    private Double impsaldoant;
    @Column(name = "IMPPAGADO", precision = 15)
    private Double imppagado;
    @Column(name = "IMPSALDOINSOLUTO", precision = 15)
    private Double impsaldoinsoluto;
    // This link is required, both by optional = false and by the non-null join column, so a row
    // cannot exist without its payment detail.
    @JoinColumn(name = "IDDETALLE_PAGO", referencedColumnName = "IDDETALLE_PAGO", nullable = false)
    @ManyToOne(optional = false)
    private TdetallePagos iddetallePago;
    // Unlike the payment detail, this link to a Tcomprobante is optional and may stay null.
    @JoinColumn(name = "IDCOMPROBANTE", referencedColumnName = "IDCOMPROBANTE")
    @ManyToOne
    private Tcomprobante idcomprobante;

    public TcfdiRelacionados() {
    }

    public TcfdiRelacionados(Integer idcfdiRelacionado) {
        this.idcfdiRelacionado = idcfdiRelacionado;
    }

    // Fills the key and the three columns marked as required, leaving the amounts and both
    // relations for setters to fill.
    public TcfdiRelacionados(Integer idcfdiRelacionado, String uuid, String monedadr, String metodopagodr) {
        this.idcfdiRelacionado = idcfdiRelacionado;
        this.uuid = uuid;
        this.monedadr = monedadr;
        this.metodopagodr = metodopagodr;
    }

    public Integer getIdcfdiRelacionado() {
        return idcfdiRelacionado;
    }

    public void setIdcfdiRelacionado(Integer idcfdiRelacionado) {
        this.idcfdiRelacionado = idcfdiRelacionado;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getSerie() {
        return serie;
    }

    public void setSerie(String serie) {
        this.serie = serie;
    }

    public String getFolio() {
        return folio;
    }

    public void setFolio(String folio) {
        this.folio = folio;
    }

    public String getMonedadr() {
        return monedadr;
    }

    public void setMonedadr(String monedadr) {
        this.monedadr = monedadr;
    }

    public Double getTipocambiodr() {
        return tipocambiodr;
    }

    public void setTipocambiodr(Double tipocambiodr) {
        this.tipocambiodr = tipocambiodr;
    }

    public String getMetodopagodr() {
        return metodopagodr;
    }

    public void setMetodopagodr(String metodopagodr) {
        this.metodopagodr = metodopagodr;
    }

    public Integer getNumparcialidad() {
        return numparcialidad;
    }

    public void setNumparcialidad(Integer numparcialidad) {
        this.numparcialidad = numparcialidad;
    }

    public Double getImpsaldoant() {
        return impsaldoant;
    }

    public void setImpsaldoant(Double impsaldoant) {
        this.impsaldoant = impsaldoant;
    }

    public Double getImppagado() {
        return imppagado;
    }

    public void setImppagado(Double imppagado) {
        this.imppagado = imppagado;
    }

    public Double getImpsaldoinsoluto() {
        return impsaldoinsoluto;
    }

    public void setImpsaldoinsoluto(Double impsaldoinsoluto) {
        this.impsaldoinsoluto = impsaldoinsoluto;
    }

    public TdetallePagos getIddetallePago() {
        return iddetallePago;
    }

    public void setIddetallePago(TdetallePagos iddetallePago) {
        this.iddetallePago = iddetallePago;
    }

    public Tcomprobante getIdcomprobante() {
        return idcomprobante;
    }

    public void setIdcomprobante(Tcomprobante idcomprobante) {
        this.idcomprobante = idcomprobante;
    }

    // The result equals the key's hash, or 0 when no key is set, which keeps it consistent with
    // equals below.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (idcfdiRelacionado != null ? idcfdiRelacionado.hashCode() : 0);
        return hash;
    }

    // A null argument fails instanceof and returns false. Otherwise the result depends only on the
    // two keys, so two null keys count as equal.
    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof TcfdiRelacionados)) {
            return false;
        }
        TcfdiRelacionados other = (TcfdiRelacionados) object;
        if ((this.idcfdiRelacionado == null && other.idcfdiRelacionado != null) || (this.idcfdiRelacionado != null && !this.idcfdiRelacionado.equals(other.idcfdiRelacionado))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Prints the fully qualified class name and the key, and nothing else.
        return "jpa.emp.TcfdiRelacionados[ idcfdiRelacionado=" + idcfdiRelacionado + " ]";
    }
    
}
