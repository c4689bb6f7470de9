/*
 * JPA entity for TCONCEPTOS: quantity, unit value, amount, discount and several total figures held
 * as nullable Doubles, plus two short text fields. Each row must belong to one Tcomprobante and
 * one Tproductos and may point at one Tcuentapredial; all three are loaded lazily. It also has
 * three lazy child lists (Tpartes, Tcomplementoconcepto, Tinfoaduanera), each mapped by the
 * child's idconcepto field with CascadeType.ALL. Persisting, merging or removing a concept
 * therefore carries over to the children held in those lists. Only noIdentificacion and unidad are
 * truncated to their column width; the numeric setters store what they receive.
 */
package jpa.emp;

import java.io.Serializable;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@Entity
@Table(name = "TCONCEPTOS", catalog = "", schema = "")
@SequenceGenerator(name="SEQ_Tconceptos", sequenceName="GEN_TCONCEPTOS_ID", allocationSize=1)
@XmlRootElement
@NamedQueries({
    // The queries on Double fields test exact equality. A computed parameter such as 0.1 + 0.2,
    // which is 0.30000000000000004 in Java, is a different value from 0.3.
    @NamedQuery(name = "Tconceptos.findAll", query = "SELECT t FROM Tconceptos t")
    , @NamedQuery(name = "Tconceptos.findByIdconcepto", query = "SELECT t FROM Tconceptos t WHERE t.idconcepto = :idconcepto")
    , @NamedQuery(name = "Tconceptos.findByCantidad", query = "SELECT t FROM Tconceptos t WHERE t.cantidad = :cantidad")
    , @NamedQuery(name = "Tconceptos.findByValorUnitario", query = "SELECT t FROM Tconceptos t WHERE t.valorUnitario = :valorUnitario")
    , @NamedQuery(name = "Tconceptos.findByImporte", query = "SELECT t FROM Tconceptos t WHERE t.importe = :importe")
    , @NamedQuery(name = "Tconceptos.findByDescuento", query = "SELECT t FROM Tconceptos t WHERE t.descuento = :descuento")
    , @NamedQuery(name = "Tconceptos.findByNoIdentificacion", query = "SELECT t FROM Tconceptos t WHERE t.noIdentificacion = :noIdentificacion")
    , @NamedQuery(name = "Tconceptos.findByUnidad", query = "SELECT t FROM Tconceptos t WHERE t.unidad = :unidad")
    , @NamedQuery(name = "Tconceptos.findByTotalImpRet", query = "SELECT t FROM Tconceptos t WHERE t.totalImpRet = :totalImpRet")
    , @NamedQuery(name = "Tconceptos.findByTotalImpTras", query = "SELECT t FROM Tconceptos t WHERE t.totalImpTras = :totalImpTras")
    , @NamedQuery(name = "Tconceptos.findByTotalIvaRet", query = "SELECT t FROM Tconceptos t WHERE t.totalIvaRet = :totalIvaRet")
    , @NamedQuery(name = "Tconceptos.findByTotalIvaTras", query = "SELECT t FROM Tconceptos t WHERE t.totalIvaTras = :totalIvaTras")
    , @NamedQuery(name = "Tconceptos.findByTotalIeps", query = "SELECT t FROM Tconceptos t WHERE t.totalIeps = :totalIeps")
    , @NamedQuery(name = "Tconceptos.findByTotalIsr", query = "SELECT t FROM Tconceptos t WHERE t.totalIsr = :totalIsr")
})
public class Tconceptos implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @Basic(optional = false)
    @NotNull
    @Column(name = "IDCONCEPTO", nullable = false)
    @GeneratedValue(generator = "SEQ_Tconceptos")
    private Integer idconcepto;
    
    // Every numeric field is a boxed Double and may be null. Arithmetic that unboxes an unset
    // quantity, amount or total throws NullPointerException.
    @Column(name = "CANTIDAD", precision = 15)
    private Double cantidad;
    
    @Column(name = "VALOR_UNITARIO", precision = 15)
    private Double valorUnitario;
    
    @Column(name = "IMPORTE", precision = 15)
    private Double importe;
    
    @Column(name = "DESCUENTO", precision = 15)
    private Double descuento;
    
    @Size(max = 100)
    @Column(name = "NO_IDENTIFICACION", length = 100)
    private String noIdentificacion;
    
    @Size(max = 20)
    @Column(name = "UNIDAD", length = 20)
    private String unidad;
    
    @Column(name = "TOTAL_IMP_RET", precision = 15)
    private Double totalImpRet;
    
    @Column(name = "TOTAL_IMP_TRAS", precision = 15)
    private Double totalImpTras;
    
    @Column(name = "TOTAL_IVA_RET", precision = 15)
    private Double totalIvaRet;
    
    @Column(name = "TOTAL_IVA_TRAS", precision = 15)
    private Double totalIvaTras;
    
    @Column(name = "TOTAL_IEPS", precision = 15)
    private Double totalIeps;
    
    @Column(name = "TOTAL_ISR", precision = 15)
    private Double totalIsr;
    
    // This collection is mappedBy "idconcepto", so the database link is written from the Tpartes
    // side. Adding a part to this list does not set IDCONCEPTO unless the part's idconcepto also
    // points here. Cascade ALL makes persist, merge and remove reach every part in the list.
    @OneToMany(fetch = FetchType.LAZY,cascade = CascadeType.ALL, mappedBy = "idconcepto")
    private List<Tpartes> tpartesList;
    
    // This link is required (optional = false, nullable = false). The concept cannot be flushed
    // without a product.
    @JoinColumn(name = "IDPRODUCTO", referencedColumnName = "IDPRODUCTO", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    private Tproductos idproducto;
    
    // This link is optional. IDCUENTA_PREDIAL may be null, and the Tcuentapredial row is loaded
    // only on first access.
    @JoinColumn(name = "IDCUENTA_PREDIAL", referencedColumnName = "IDCUENTA_PREDIAL")
    @ManyToOne( fetch = FetchType.LAZY)
    private Tcuentapredial idcuentaPredial;
    
    // This link is required and must be set before the row is flushed.
    @JoinColumn(name = "IDCOMPROBANTE", referencedColumnName = "IDCOMPROBANTE", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    private Tcomprobante idcomprobante;
    
    // As with tpartesList, the child's idconcepto writes the link, and cascade ALL reaches every
    // complement in the list.
    @OneToMany(fetch = FetchType.LAZY,cascade = CascadeType.ALL, mappedBy = "idconcepto")
    private List<Tcomplementoconcepto> tcomplementoconceptoList;
    
    @OneToMany(fetch = FetchType.LAZY,cascade = CascadeType.ALL, mappedBy = "idconcepto")
    private List<Tinfoaduanera> tinfoaduaneraList;

    public Tconceptos() {
    }

    public Tconceptos(Integer idconcepto) {
        this.idconcepto = idconcepto;
    }

    public Integer getIdconcepto() {
        return idconcepto;
    }

    public void setIdconcepto(Integer idconcepto) {
        this.idconcepto = idconcepto;
    }

    public Double getCantidad() {
        return cantidad;
    }

    public void setCantidad(Double cantidad) {
        this.cantidad = cantidad;
    }

    public Double getValorUnitario() {
        return valorUnitario;
    }

    public void setValorUnitario(Double valorUnitario) {
        this.valorUnitario = valorUnitario;
    }

    public Double getImporte() {
        return importe;
    }

    public void setImporte(Double importe) {
        this.importe = importe;
    }

    public Double getDescuento() {
        return descuento;
    }

    public void setDescuento(Double descuento) {
        this.descuento = descuento;
    }

    public String getNoIdentificacion() {
        return noIdentificacion;
    }

    public void setNoIdentificacion(String noIdentificacion) {
        // The same reflective truncation as in the other entities applies, with a width of 100.
        // Null or empty input is stored as given, and a reflection failure leaves the value whole.
        try {if (noIdentificacion!=null && !noIdentificacion.isEmpty()){
            int size=this.getClass().getDeclaredField("noIdentificacion").getAnnotation(Column.class).length();
            if (noIdentificacion.length()>size){noIdentificacion=noIdentificacion.substring(0,size);}
        }}
        catch(Exception e){}
        this.noIdentificacion = noIdentificacion;
    }

    public String getUnidad() {
        return unidad;
    }

    public void setUnidad(String unidad) {
        // With a width of 20, a 25-character unit text is stored as its first 20 characters.
        try {if (unidad!=null && !unidad.isEmpty()){
            int size=this.getClass().getDeclaredField("unidad").getAnnotation(Column.class).length();
            if (unidad.length()>size){unidad=unidad.substring(0,size);}
        }}
        catch(Exception e){}
        this.unidad = unidad;
    }

    public Double getTotalImpRet() {
        return totalImpRet;
    }

    public void setTotalImpRet(Double totalImpRet) {
        this.totalImpRet = totalImpRet;
    }

    public Double getTotalImpTras() {
        return totalImpTras;
    }

    public void setTotalImpTras(Double totalImpTras) {
        this.totalImpTras = totalImpTras;
    }

    public Double getTotalIvaRet() {
        return totalIvaRet;
    }

    public void setTotalIvaRet(Double totalIvaRet) {
        this.totalIvaRet = totalIvaRet;
    }

    public Double getTotalIvaTras() {
        return totalIvaTras;
    }

    public void setTotalIvaTras(Double totalIvaTras) {
        this.totalIvaTras = totalIvaTras;
    }

    public Double getTotalIeps() {
        return totalIeps;
    }

    public void setTotalIeps(Double totalIeps) {
        this.totalIeps = totalIeps;
    }

    public Double getTotalIsr() {
        return totalIsr;
    }

    public void setTotalIsr(Double totalIsr) {
        this.totalIsr = totalIsr;
    }

    // @XmlTransient keeps this list out of JAXB output. Each part points back to this concept
    // through idconcepto, so marshalling does not follow that link back into the list; the same
    // holds for the other two lists.
    @XmlTransient
    public List<Tpartes> getTpartesList() {
        return tpartesList;
    }

    // This replaces the list reference itself. orphanRemoval is not set, so rows dropped from a
    // list are not deleted by cascade; they keep their IDCONCEPTO until changed on the child side.
    public void setTpartesList(List<Tpartes> tpartesList) {
        this.tpartesList = tpartesList;
    }

    public Tproductos getIdproducto() {
        return idproducto;
    }

    public void setIdproducto(Tproductos idproducto) {
        this.idproducto = idproducto;
    }

    public Tcuentapredial getIdcuentaPredial() {
        return idcuentaPredial;
    }

    public void setIdcuentaPredial(Tcuentapredial idcuentaPredial) {
        this.idcuentaPredial = idcuentaPredial;
    }

    public Tcomprobante getIdcomprobante() {
        return idcomprobante;
    }

    public void setIdcomprobante(Tcomprobante idcomprobante) {
        this.idcomprobante = idcomprobante;
    }

    @XmlTransient
    public List<Tcomplementoconcepto> getTcomplementoconceptoList() {
        return tcomplementoconceptoList;
    }

    public void setTcomplementoconceptoList(List<Tcomplementoconcepto> tcomplementoconceptoList) {
        this.tcomplementoconceptoList = tcomplementoconceptoList;
    }

    @XmlTransient
    public List<Tinfoaduanera> getTinfoaduaneraList() {
        return tinfoaduaneraList;
    }

    public void setTinfoaduaneraList(List<Tinfoaduanera> tinfoaduaneraList) {
        this.tinfoaduaneraList = tinfoaduaneraList;
    }

    
    
    @Override
    public int hashCode() {
        int hash = 0;
        // This is 0 for an unsaved concept and the id's hash afterwards. The hash changes when the
        // sequence assigns IDCONCEPTO on persist.
        hash += (idconcepto != null ? idconcepto.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Tconceptos)) {
            return false;
        }
        Tconceptos other = (Tconceptos) object;
        // Two concepts with null ids compare equal. A null id never equals a set one.
        if ((this.idconcepto == null && other.idconcepto != null) || (this.idconcepto != null && !this.idconcepto.equals(other.idconcepto))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Only the id is printed, so toString avoids touching the lazy associations and
        // collections.
        return "jpa.emp.Tconceptos[ idconcepto=" + idconcepto + " ]";
    }
    
}
