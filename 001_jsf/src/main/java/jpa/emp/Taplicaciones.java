/*
 * Maps one row of TAPLICACIONES as a JPA entity. Each row holds dates, payment strings, three
 * double amounts and bank account fields. It also holds an int status and up to three optional
 * links to Tcomprobante rows through IDCFDIEGRESO, IDCFDIPAGO and IDCFDIINGRESO. The class only
 * carries state: every getter and setter copies its field straight through with no checks. Named
 * queries look rows up by a single field each. Ids are drawn one per insert from
 * GEN_TAPLICACIONES_ID, and equals and hashCode use only idtaplicaciones.
 */
package jpa.emp;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "TAPLICACIONES", catalog = "", schema = "")
@SequenceGenerator(name="SEQ_Taplicaciones", sequenceName="GEN_TAPLICACIONES_ID", allocationSize=1)
@XmlRootElement
@NamedQueries({
    // Each query filters one field by equality, with the parameter in lower case.
    // Taplicaciones.findByReferencia actually filters metodopago and binds :metodopago.
    // findByUuiddocumento compares the uuidDocumento field against a parameter named
    // :uuiddocumento. findByMonto compares doubles exactly, so an amount computed by arithmetic
    // may fail to match a stored value that looks the same.
    @NamedQuery(name = "Taplicaciones.findAll", query = "SELECT t FROM Taplicaciones t"),
    @NamedQuery(name = "Taplicaciones.findByIdtaplicaciones", query = "SELECT t FROM Taplicaciones t "
            + "WHERE t.idtaplicaciones = :idtaplicaciones"),
    @NamedQuery(name = "Taplicaciones.findByTipotransaccion", query = "SELECT t FROM Taplicaciones t "
            + "WHERE t.tipotransaccion = :tipotransaccion"),
    @NamedQuery(name = "Taplicaciones.findByFechaaplicacion", query = "SELECT t FROM Taplicaciones t "
            + "WHERE t.fechaaplicacion = :fechaaplicacion"),
    @NamedQuery(name = "Taplicaciones.findByReferencia", query = "SELECT t FROM Taplicaciones t "
            + "WHERE t.metodopago = :metodopago"),
    @NamedQuery(name = "Taplicaciones.findByNumcheque", query = "SELECT t FROM Taplicaciones t "
            + "WHERE t.numcheque = :numcheque"),
    @NamedQuery(name = "Taplicaciones.findByFechapago", query = "SELECT t FROM Taplicaciones t "
            + "WHERE t.fechapago = :fechapago"),
    @NamedQuery(name = "Taplicaciones.findByFormapagop", query = "SELECT t FROM Taplicaciones t "
            + "WHERE t.formapagop = :formapagop"),
    @NamedQuery(name = "Taplicaciones.findByMoneda", query = "SELECT t FROM Taplicaciones t "
            + "WHERE t.moneda = :moneda"),
    @NamedQuery(name = "Taplicaciones.findByMonto", query = "SELECT t FROM Taplicaciones t "
            + "WHERE t.monto = :monto"),
    @NamedQuery(name = "Taplicaciones.findByRfcemisorctaord", query = "SELECT t FROM Taplicaciones t "
            + "WHERE t.rfcemisorctaord = :rfcemisorctaord"),
    @NamedQuery(name = "Taplicaciones.findByNombancoordext", query = "SELECT t FROM Taplicaciones t "
            + "WHERE t.nombancoordext = :nombancoordext"),
    @NamedQuery(name = "Taplicaciones.findByCuentaordenante", query = "SELECT t FROM Taplicaciones t "
            + "WHERE t.cuentaordenante = :cuentaordenante"),
    @NamedQuery(name = "Taplicaciones.findByRfcemisorctaben", query = "SELECT t FROM Taplicaciones t "
            + "WHERE t.rfcemisorctaben = :rfcemisorctaben"),
    @NamedQuery(name = "Taplicaciones.findByNombancben", query = "SELECT t FROM Taplicaciones t "
            + "WHERE t.nombancben = :nombancben"),
    @NamedQuery(name = "Taplicaciones.findByCuentabenef", query = "SELECT t FROM Taplicaciones t "
            + "WHERE t.cuentabenef = :cuentabenef"),
    @NamedQuery(name = "Taplicaciones.findByAplicacionmultiple", query = "SELECT t FROM Taplicaciones t "
            + "WHERE t.aplicacionmultiple = :aplicacionmultiple"),
    @NamedQuery(name = "Taplicaciones.findByUuiddocumento", query = "SELECT t FROM Taplicaciones t "
            + "WHERE t.uuidDocumento = :uuiddocumento"),
    @NamedQuery(name = "Taplicaciones.findByEstatus", query = "SELECT t FROM Taplicaciones t "
            + "WHERE t.estatus = :estatus"),
    @NamedQuery(name = "Taplicaciones.findByDirectoodocumento", query = "SELECT t FROM Taplicaciones t "
            + "WHERE t.directoodocumento = :directoodocumento")})
public class Taplicaciones implements Serializable {

    private static final long serialVersionUID = 1L;
    
    // Filled from SEQ_Taplicaciones on persist. Because allocationSize=1, each insert takes the
    // next sequence value without caching a block.
    @Id @Basic(optional = false)
    @Column(name = "IDTAPLICACIONES")
    @GeneratedValue(generator = "SEQ_Taplicaciones")
    private Integer idtaplicaciones;
    
    // Boxed Character, so an unset value is null rather than the char default. @Basic(optional =
    // false) marks the column as required.
    @Basic(optional = false)
    @Column(name = "TIPOTRANSACCION")
    private Character tipotransaccion;
    
    // TIMESTAMP keeps the time of day as well as the date, and so does fechapago below.
    @Basic(optional = false)
    @Column(name = "FECHAAPLICACION")
    @Temporal(TemporalType.TIMESTAMP)
    private Date fechaaplicacion;
    
    @Column(name = "METODOPAGO")
    private String metodopago;
    
    @Column(name = "NUMCHEQUE")
    private String numcheque;
    
    @Basic(optional = false)
    @Column(name = "FECHAPAGO")
    @Temporal(TemporalType.TIMESTAMP)
    private Date fechapago;
    
    @Basic(optional = false)
    @Column(name = "FORMAPAGOP")
    private String formapagop;
    
    @Basic(optional = false)
    @Column(name = "MONEDA")
    private String moneda;
    
    // Primitive double, so it is never null and is 0.0 when not set. A forgotten amount therefore
    // persists as zero instead of failing the required-column rule. Binary floating point also
    // cannot hold every decimal fraction exactly.
    @Basic(optional = false)
    @Column(name = "MONTO")
    private double monto;
    
    // Neither balance is set by the nine-argument constructor. Both stay 0.0 unless setImpsaldoant
    // or setImpsaldoinsoluto is called.
    @Basic(optional = false)
    @Column(name = "IMPSALDOANT")
    private double impsaldoant;
    
    @Basic(optional = false)
    @Column(name = "IMPSALDOINSOLUTO")
    private double impsaldoinsoluto;
    
    @Column(name = "RFCEMISORCTAORD")
    private String rfcemisorctaord;
    
    @Column(name = "NOMBANCOORDEXT")
    private String nombancoordext;
    
    @Column(name = "CUENTAORDENANTE")
    private String cuentaordenante;
    
    @Column(name = "RFCEMISORCTABEN")
    private String rfcemisorctaben;
    
    @Column(name = "NOMBANCBEN")
    private String nombancben;
    
    @Column(name = "CUENTABENEF")
    private String cuentabenef;
    
    // Boxed Integer, so it may be null, unlike estatus below, which defaults to 0.
    @Column(name = "APLICACIONMULTIPLE")
    private Integer aplicacionmultiple;
    
    // Primitive int, so a missing status cannot be told apart from status 0.
    @Basic(optional = false)
    @Column(name = "ESTATUS")
    private int estatus;
    
    @Basic(optional = false)
    @Column(name = "DIRECTOODOCUMENTO")
    private String directoodocumento;
    
    // The field name is camel-case uuidDocumento, and JPQL must use that spelling even though the
    // column is UUIDDOCUMENTO.
    @Column(name = "UUIDDOCUMENTO")
    private String uuidDocumento;
    
    // All three links point at IDCOMPROBANTE on Tcomprobante. They are optional and lazy, so each
    // may be null and is loaded only when first accessed inside a persistence context.
    @JoinColumn(name = "IDCFDIEGRESO", referencedColumnName = "IDCOMPROBANTE")
    @ManyToOne(fetch = FetchType.LAZY)
    private Tcomprobante idcfdiegreso;
    
    @JoinColumn(name = "IDCFDIPAGO", referencedColumnName = "IDCOMPROBANTE")
    @ManyToOne(fetch = FetchType.LAZY)
    private Tcomprobante idcfdipago;
    
    @JoinColumn(name = "IDCFDIINGRESO", referencedColumnName = "IDCOMPROBANTE")
    @ManyToOne(fetch = FetchType.LAZY)
    private Tcomprobante idcfdiingreso;

    public Taplicaciones() {
    }

    public Taplicaciones(Integer idtaplicaciones) {
        this.idtaplicaciones = idtaplicaciones;
    }

    // Sets every field marked optional=false except impsaldoant and impsaldoinsoluto, which stay
    // 0.0. The optional strings, aplicacionmultiple and the three Tcomprobante links stay null.
    public Taplicaciones(Integer idtaplicaciones, Character tipotransaccion, Date fechaaplicacion, Date fechapago, 
            String formapagop, String moneda, double monto, int estatus, String directoodocumento) {
        this.idtaplicaciones = idtaplicaciones;
        this.tipotransaccion = tipotransaccion;
        this.fechaaplicacion = fechaaplicacion;
        this.fechapago = fechapago;
        this.formapagop = formapagop;
        this.moneda = moneda;
        this.monto = monto;
        this.estatus = estatus;
        this.directoodocumento = directoodocumento;
    }

    public Integer getIdtaplicaciones() {
        return idtaplicaciones;
    }

    public void setIdtaplicaciones(Integer idtaplicaciones) {
        this.idtaplicaciones = idtaplicaciones;
    }

    public Character getTipotransaccion() {
        return tipotransaccion;
    }

    public void setTipotransaccion(Character tipotransaccion) {
        this.tipotransaccion = tipotransaccion;
    }

    public Date getFechaaplicacion() {
        return fechaaplicacion;
    }

    public void setFechaaplicacion(Date fechaaplicacion) {
        // Stores the caller's Date object itself. Later changes to that Date also change this
        // entity's value, and the same holds for setFechapago and both date getters.
        this.fechaaplicacion = fechaaplicacion;
    }

    public String getMetodopago() {
        return metodopago;
    }

    public void setMetodopago(String metodopago) {
        this.metodopago = metodopago;
    }

    public String getNumcheque() {
        return numcheque;
    }

    public void setNumcheque(String numcheque) {
        this.numcheque = numcheque;
    }

    public Date getFechapago() {
        return fechapago;
    }

    public void setFechapago(Date fechapago) {
        this.fechapago = fechapago;
    }

    public String getFormapagop() {
        return formapagop;
    }

    public void setFormapagop(String formapagop) {
        this.formapagop = formapagop;
    }

    public String getMoneda() {
        return moneda;
    }

    public void setMoneda(String moneda) {
        this.moneda = moneda;
    }

    public double getMonto() {
        return monto;
    }

    public void setMonto(double monto) {
        // No rounding or range check is done, so negative amounts and any fraction are stored as
        // given.
        this.monto = monto;
    }

    public double getImpsaldoant() {
        return impsaldoant;
    }

    public void setImpsaldoant(double impsaldoant) {
        this.impsaldoant = impsaldoant;
    }

    public double getImpsaldoinsoluto() {
        return impsaldoinsoluto;
    }

    public void setImpsaldoinsoluto(double impsaldoinsoluto) {
        this.impsaldoinsoluto = impsaldoinsoluto;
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

    public String getCuentaordenante() {
        return cuentaordenante;
    }

    public void setCuentaordenante(String cuentaordenante) {
        this.cuentaordenante = cuentaordenante;
    }

    public String getRfcemisorctaben() {
        return rfcemisorctaben;
    }

    public void setRfcemisorctaben(String rfcemisorctaben) {
        this.rfcemisorctaben = rfcemisorctaben;
    }

    public String getNombancben() {
        return nombancben;
    }

    public void setNombancben(String nombancben) {
        this.nombancben = nombancben;
    }

    public String getCuentabenef() {
        return cuentabenef;
    }

    public void setCuentabenef(String cuentabenef) {
        this.cuentabenef = cuentabenef;
    }

    public Integer getAplicacionmultiple() {
        return aplicacionmultiple;
    }

    public void setAplicacionmultiple(Integer aplicacionmultiple) {
        this.aplicacionmultiple = aplicacionmultiple;
    }

    public int getEstatus() {
        return estatus;
    }

    public void setEstatus(int estatus) {
        this.estatus = estatus;
    }

    public String getDirectoodocumento() {
        return directoodocumento;
    }

    public void setDirectoodocumento(String directoodocumento) {
        this.directoodocumento = directoodocumento;
    }

    public String getUuidDocumento() {
        return uuidDocumento;
    }

    public void setUuidDocumento(String uuidDocumento) {
        this.uuidDocumento = uuidDocumento;
    }

    public Tcomprobante getIdcfdiegreso() {
        return idcfdiegreso;
    }

    public void setIdcfdiegreso(Tcomprobante idcfdiegreso) {
        this.idcfdiegreso = idcfdiegreso;
    }

    public Tcomprobante getIdcfdipago() {
        return idcfdipago;
    }

    public void setIdcfdipago(Tcomprobante idcfdipago) {
        this.idcfdipago = idcfdipago;
    }

    public Tcomprobante getIdcfdiingreso() {
        return idcfdiingreso;
    }

    public void setIdcfdiingreso(Tcomprobante idcfdiingreso) {
        this.idcfdiingreso = idcfdiingreso;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // Only the id counts, so unsaved instances all hash to 0. The hash changes once the
        // sequence assigns an id, so put instances into hash-based sets only after persisting.
        hash += (idtaplicaciones != null ? idtaplicaciones.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Taplicaciones)) {
            return false;
        }
        Taplicaciones other = (Taplicaciones) object;
        // Two instances with null ids compare equal, and otherwise the ids must match. No other
        // field is compared, so two rows with the same id are equal even if their amounts differ.
        if ((this.idtaplicaciones == null && other.idtaplicaciones != null) || (this.idtaplicaciones != null && !this.idtaplicaciones.equals(other.idtaplicaciones))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Prints only the id. Instances that differ in every other field look alike, and an
        // unsaved one prints idtaplicaciones=null.
        return "com.c2k.emp.Taplicaciones[ idtaplicaciones=" + idtaplicaciones + " ]";
    }
    
}
