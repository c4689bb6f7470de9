/*
 * Maps a row of TDETALLE_PAGOS to a JPA entity that JAXB can also bind as an XML root. Each row
 * links to at most one Tpagos through foreign key IDPAGO and holds a list of TcfdiRelacionados
 * rows that point back at it, with every entity operation cascading to that list. Four columns
 * besides the key are non-null, and the five-argument constructor fills exactly those. The rest
 * are optional strings, two byte arrays and a nullable Double, all stored by their setters as
 * given. A non-persisted text form of FECHAPAGO is rebuilt through MetodosGenerales on each read,
 * and equality and hashing use the sequence-generated key alone.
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
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import utilidades.MetodosGenerales;

@Entity
@Table(name = "TDETALLE_PAGOS")
@SequenceGenerator(name="SEQ_TdetallePagos",sequenceName="GEN_TDETALLE_PAGOS_ID", allocationSize=1)
@XmlRootElement
@NamedQueries({
    @NamedQuery(name = "TdetallePagos.findAll", query = "SELECT t FROM TdetallePagos t")
    , @NamedQuery(name = "TdetallePagos.findByIddetallePago", query = "SELECT t FROM TdetallePagos t WHERE t.iddetallePago = :iddetallePago")
    , @NamedQuery(name = "TdetallePagos.findByFechapago", query = "SELECT t FROM TdetallePagos t WHERE t.fechapago = :fechapago")
    , @NamedQuery(name = "TdetallePagos.findByFormadepagop", query = "SELECT t FROM TdetallePagos t WHERE t.formadepagop = :formadepagop")
    , @NamedQuery(name = "TdetallePagos.findByMonedap", query = "SELECT t FROM TdetallePagos t WHERE t.monedap = :monedap")
    , @NamedQuery(name = "TdetallePagos.findByTipocambiop", query = "SELECT t FROM TdetallePagos t WHERE t.tipocambiop = :tipocambiop")
    , @NamedQuery(name = "TdetallePagos.findByMonto", query = "SELECT t FROM TdetallePagos t WHERE t.monto = :monto")
    , @NamedQuery(name = "TdetallePagos.findByNumoperacion", query = "SELECT t FROM TdetallePagos t WHERE t.numoperacion = :numoperacion")
    , @NamedQuery(name = "TdetallePagos.findByRfcemisorctaord", query = "SELECT t FROM TdetallePagos t WHERE t.rfcemisorctaord = :rfcemisorctaord")
    , @NamedQuery(name = "TdetallePagos.findByNombancoordext", query = "SELECT t FROM TdetallePagos t WHERE t.nombancoordext = :nombancoordext")
    , @NamedQuery(name = "TdetallePagos.findByCtaordenante", query = "SELECT t FROM TdetallePagos t WHERE t.ctaordenante = :ctaordenante")
    , @NamedQuery(name = "TdetallePagos.findByRfcemisorctaben", query = "SELECT t FROM TdetallePagos t WHERE t.rfcemisorctaben = :rfcemisorctaben")
    , @NamedQuery(name = "TdetallePagos.findByCtabeneficiario", query = "SELECT t FROM TdetallePagos t WHERE t.ctabeneficiario = :ctabeneficiario")
    , @NamedQuery(name = "TdetallePagos.findByTipocadpago", query = "SELECT t FROM TdetallePagos t WHERE t.tipocadpago = :tipocadpago")
    , @NamedQuery(name = "TdetallePagos.findByCertpago", query = "SELECT t FROM TdetallePagos t WHERE t.certpago = :certpago")
    , @NamedQuery(name = "TdetallePagos.findByCadpago", query = "SELECT t FROM TdetallePagos t WHERE t.cadpago = :cadpago")
    , @NamedQuery(name = "TdetallePagos.findBySellopago", query = "SELECT t FROM TdetallePagos t WHERE t.sellopago = :sellopago")})
public class TdetallePagos implements Serializable {

    private static final long serialVersionUID = 1L;
    // Drawn from sequence GEN_TDETALLE_PAGOS_ID with allocationSize 1, so each insert takes one
    // sequence value; until then it is null and hashCode returns 0.
    @Id
    @Basic(optional = false)
    @NotNull
    @Column(name = "IDDETALLE_PAGO", nullable = false)
    @GeneratedValue(generator = "SEQ_TdetallePagos")
    private Integer iddetallePago;
    // Mapped as a DATE column, so only the calendar day of the Date is written; any time of day is
    // dropped.
    @Basic(optional = false)
    @NotNull
    @Column(name = "FECHAPAGO", nullable = false)
    @Temporal(TemporalType.DATE)
    private Date fechapago;
    // Bean Validation requires 1 to 50 characters; the setter passes values through without
    // shortening them.
    @Basic(optional = false)
    @NotNull
    @Size(min = 1, max = 50)
    @Column(name = "FORMADEPAGOP", nullable = false, length = 50)
    private String formadepagop;
    // Holds 1 to 5 characters; a null or empty string breaks the @NotNull or @Size(min = 1) rule.
    @Basic(optional = false)
    @NotNull
    @Size(min = 1, max = 5)
    @Column(name = "MONEDAP", nullable = false, length = 5)
    private String monedap;
    // A boxed Double so the column can stay NULL, unlike monto.
    @Column(name = "TIPOCAMBIOP", precision = 15)
    private Double tipocambiop;
    // A primitive double cannot be null, so a freshly built instance holds 0.0 until setMonto or
    // the five-argument constructor sets it.
    @Basic(optional = false)
    @NotNull
    @Column(name = "MONTO", nullable = false)
    private double monto;
    @Size(max = 100)
    @Column(name = "NUMOPERACION", length = 100)
    private String numoperacion;
    // At most 13 characters; rfcemisorctaben has the same limit.
    @Size(max = 13)
    @Column(name = "RFCEMISORCTAORD", length = 13)
    private String rfcemisorctaord;
    @Size(max = 300)
    @Column(name = "NOMBANCOORDEXT", length = 300)
    private String nombancoordext;
    @Size(max = 20)
    @Column(name = "CTAORDENANTE", length = 20)
    private String ctaordenante;
    @Size(max = 13)
    @Column(name = "RFCEMISORCTABEN", length = 13)
    private String rfcemisorctaben;
    @Size(max = 20)
    @Column(name = "CTABENEFICIARIO", length = 20)
    private String ctabeneficiario;
    @Size(max = 10)
    @Column(name = "TIPOCADPAGO", length = 10)
    private String tipocadpago;
    // @Size on a byte array counts elements, so this allows at most 1000 bytes; sellopago follows
    // the same bound.
    @Size(max = 1000)
    @Column(name = "CERTPAGO", length = 1000)
    private byte[] certpago;
    // The longest text column here, up to 8192 characters.
    @Size(max = 8192)
    @Column(name = "CADPAGO", length = 8192)
    private String cadpago;
    @Size(max = 1000)
    @Column(name = "SELLOPAGO", length = 1000)
    private byte[] sellopago;
    // The iddetallePago field of TcfdiRelacionados owns this link, so that side's foreign key
    // decides membership; CascadeType.ALL makes persist, merge, remove, refresh and detach on this
    // entity reach every listed child.
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "iddetallePago")
    private List<TcfdiRelacionados> tcfdiRelacionadosList;
    // Owning side of the link to Tpagos: this row's IDPAGO column stores the referenced Tpagos
    // IDPAGO, and a null reference leaves it empty.
    @JoinColumn(name = "IDPAGO", referencedColumnName = "IDPAGO")
    @ManyToOne
    private Tpagos idpago;
    // Mapped to no column; it only caches the text that getFechapagostring builds.
    @Transient
    private String fechapagostring;

    public TdetallePagos() {
    }

    public TdetallePagos(Integer iddetallePago) {
        this.iddetallePago = iddetallePago;
    }

    // Sets the key and the four non-null columns, so an instance built from non-null, non-empty
    // arguments meets those constraints without further setter calls.
    public TdetallePagos(Integer iddetallePago, Date fechapago, String formadepagop, String monedap, double monto) {
        this.iddetallePago = iddetallePago;
        this.fechapago = fechapago;
        this.formadepagop = formadepagop;
        this.monedap = monedap;
        this.monto = monto;
    }

    public Integer getIddetallePago() {
        return iddetallePago;
    }

    public void setIddetallePago(Integer iddetallePago) {
        this.iddetallePago = iddetallePago;
    }

    public Date getFechapago() {
        return fechapago;
    }

    public void setFechapago(Date fechapago) {
        this.fechapago = fechapago;
    }

    public String getFormadepagop() {
        return formadepagop;
    }

    public void setFormadepagop(String formadepagop) {
        this.formadepagop = formadepagop;
    }

    public String getMonedap() {
        return monedap;
    }

    public void setMonedap(String monedap) {
        this.monedap = monedap;
    }

    public Double getTipocambiop() {
        return tipocambiop;
    }

    public void setTipocambiop(Double tipocambiop) {
        this.tipocambiop = tipocambiop;
    }

    public double getMonto() {
        return monto;
    }

    public void setMonto(double monto) {
        this.monto = monto;
    }

    public String getNumoperacion() {
        return numoperacion;
    }

    public void setNumoperacion(String numoperacion) {
        this.numoperacion = numoperacion;
    }

    public String getRfcemisorctaord() {
        return rfcemisorctaord;
    }

    public void setRfcemisorctaord(String rfcemisorctaord) {
        this.rfcemisorctaord = rfcemisorctaord;
    }

    public String getNombancoordext() {
        return nombancoordext;
    }

    public void setNombancoordext(String nombancoordext) {
        this.nombancoordext = nombancoordext;
    }

    public String getCtaordenante() {
        return ctaordenante;
    }

    public void setCtaordenante(String ctaordenante) {
        this.ctaordenante = ctaordenante;
    }

    public String getRfcemisorctaben() {
        return rfcemisorctaben;
    }

    public void setRfcemisorctaben(String rfcemisorctaben) {
        this.rfcemisorctaben = rfcemisorctaben;
    }

    public String getCtabeneficiario() {
        return ctabeneficiario;
    }

    public void setCtabeneficiario(String ctabeneficiario) {
        this.ctabeneficiario = ctabeneficiario;
    }

    public String getTipocadpago() {
        return tipocadpago;
    }

    public void setTipocadpago(String tipocadpago) {
        this.tipocadpago = tipocadpago;
    }

    public byte[] getCertpago() {
        return certpago;
    }

    public void setCertpago(byte[] certpago) {
        this.certpago = certpago;
    }

    public String getCadpago() {
        return cadpago;
    }

    public void setCadpago(String cadpago) {
        this.cadpago = cadpago;
    }

    public byte[] getSellopago() {
        return sellopago;
    }

    public void setSellopago(byte[] sellopago) {
        this.sellopago = sellopago;
    }

    // @XmlTransient leaves the child list out of this entity's XML form.
    @XmlTransient
    public List<TcfdiRelacionados> getTcfdiRelacionadosList() {
        return tcfdiRelacionadosList;
    }

    public void setTcfdiRelacionadosList(List<TcfdiRelacionados> tcfdiRelacionadosList) {
        this.tcfdiRelacionadosList = tcfdiRelacionadosList;
    }

    public Tpagos getIdpago() {
        return idpago;
    }

    public void setIdpago(Tpagos idpago) {
        this.idpago = idpago;
    }

    // While fechapago is set, each call recomputes the text and overwrites anything stored through
    // setFechapagostring; only when fechapago is null does the setter's value come back, or null
    // if none was set.
    @Transient
    public String getFechapagostring() {
        if(fechapago != null)
           fechapagostring = new MetodosGenerales().obtenerFecha2(fechapago);
        return fechapagostring;
    }

    public void setFechapagostring(String fechapagostring) {
        this.fechapagostring = fechapagostring;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // The hash depends only on the key: key 7 gives 7 and a null key gives 0.
        hash += (iddetallePago != null ? iddetallePago.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof TdetallePagos)) {
            return false;
        }
        TdetallePagos other = (TdetallePagos) object;
        // Two instances match when their keys match; every other field, monto and the child list
        // included, is ignored.
        if ((this.iddetallePago == null && other.iddetallePago != null) || (this.iddetallePago != null && !this.iddetallePago.equals(other.iddetallePago))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "jpa.emp.TdetallePagos[ iddetallePago=" + iddetallePago + " ]";
    }
    
}
