/*
 * Maps one row of table tcomprobante to a JPA entity that also carries a JAXB root-element
 * annotation, holding identifiers, dates, amounts, tax totals, certificate and stamp data and
 * status flags. Dependent rows (conceptos, complementos, addendas, relacionados, nomina, pagos,
 * and the Taplicaciones that point at it as idcfdiingreso) are mapped from their own side with
 * mappedBy and follow this entity through cascades. Emisor and receptor are required many-to-one
 * links to Tpersonas. Most string setters cut their argument to the length declared in the field's
 * @Column, read through reflection, before storing it. Transient getters derive display strings
 * from the date fields and a balance from total and totalAplicado, while equality and hashing rest
 * on the generated idcomprobante alone.
 */
package jpa.emp;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.Lob;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;
import javax.persistence.UniqueConstraint;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import utilidades.MetodosGenerales;

/**
 * The unique constraint on UUID means a second row with the same non-null uuid fails at insert or
 * flush, so callers that load documents must check for an existing uuid first or handle the
 * constraint error.
 */
@Entity
@Table(name = "tcomprobante",  uniqueConstraints = {
    @UniqueConstraint(columnNames = {"UUID"})})
@XmlRootElement

public class Tcomprobante implements Serializable {
    private static final long serialVersionUID = 1L;
    // Left null on new instances: with IDENTITY the database assigns the value at insert, so it is
    // only readable after persist and flush.
    @Id
    @Basic(optional = false)
    @Column(name = "IDCOMPROBANTE", nullable = false)
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer idcomprobante;
    // Required and limited to 1 to 3 characters by both the column and @Size; setVersion clips
    // longer input so validation of the size upper bound cannot fail, but an empty string still
    // breaks the min = 1 rule.
    @Basic(optional = false)
    @NotNull
    @Size(min = 1, max = 3)
    @Column(name = "VERSION", nullable = false, length = 3)
    private String version;
    @Size(max = 25)
    @Column(name = "SERIE", length = 25)
    private String serie;
    @Size(max = 40)
    @Column(name = "FOLIO", length = 40)
    private String folio;
    // Required timestamp; getFechastring formats it for display, and it has no link to anno and
    // mes, which are stored separately and must be kept in step by the caller.
    @Basic(optional = false)
    @NotNull
    @Column(name = "FECHA", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    private Date fecha;
    @Size(max = 1000)
    @Column(name = "SELLO", length = 1000)
    private String sello;
    @Size(max = 255)
    @Column(name = "FORMA_PAGO", length = 255)
    private String formaPago;
    @Size(max = 20)
    @Column(name = "NO_CERTIFICADO", length = 20)
    private String noCertificado;
    // Stored as a LOB with no size check here, unlike the string columns, whose setters clip their
    // input.
    @Lob
    @Column(name = "CERTIFICADO")
    private byte[] certificado;
    @Size(max = 1000)
    @Column(name = "CONDICIONES_PAGO", length = 1000)
    private String condicionesPago;
    @Column(name = "SUB_TOTAL", precision = 15)
    private Double subTotal;
    @Column(name = "DESCUENTO", precision = 15)
    private Double descuento;
    @Size(max = 255)
    @Column(name = "MOTIVO_DESCUENTO", length = 255)
    private String motivoDescuento;
    @Column(name = "TIPO_CAMBIO", precision = 15)
    private Double tipoCambio;
    @Size(max = 20)
    @Column(name = "MONEDA", length = 20)
    private String moneda;
    @Column(name = "TOTAL", precision = 15)
    private Double total;
    @Column(name = "TIPO_COMPROBANTE")
    private Character tipoComprobante;
    @Size(max = 255)
    @Column(name = "METODO_PAGO", length = 255)
    private String metodoPago;
    @Size(max = 255)
    @Column(name = "LUGAR_EXPEDICION", length = 255)
    private String lugarExpedicion;
    @Size(max = 20)
    @Column(name = "NUM_CTA_PAGO", length = 20)
    private String numCtaPago;
    @Size(max = 3)
    @Column(name = "USO_CFDI_RECEPTOR", length = 3)
    private String usoCfdiReceptor;
    // Required Boolean, so both this and estatus must be set before persisting or bean validation
    // rejects the entity.
    @Basic(optional = false)
    @NotNull
    @Column(name = "EMITIDO_RECIBIDO", nullable = false)
    private Boolean emitidoRecibido;
    @Basic(optional = false)
    @NotNull
    @Column(name = "ESTATUS", nullable = false)
    private Boolean estatus;
    @Column(name = "FECHA_CANCELACION")
    @Temporal(TemporalType.TIMESTAMP)
    private Date fechaCancelacion;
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

    @Basic(optional = false)
    @NotNull
    @Column(name = "FECHA_REG_DB", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    private Date fechaRegDb;
    @Column(name = "DESCARGADO_SAT")
    private Boolean descargadoSat;
    // Primitive short, so an entity that never calls setValidado writes 0 rather than NULL.
    @Column(name = "VALIDADO")
    private short validado;
    @Lob
    @Column(name = "ERROR_VALIDACION")
    private String errorValidacion;
    // Backed by the table's unique constraint; setUuid clips to 50 characters, so two inputs that
    // differ only after the 50th character would collide.
    @Size(max = 50)
    @Column(name = "UUID", length = 50)
    private String uuid;
    @Size(max = 20)
    @Column(name = "TFD_NO_CERTIFICADO", length = 20)
    private String tfdNoCertificado;
    @Column(name = "TFD_FECHA")
    @Temporal(TemporalType.TIMESTAMP)
    private Date tfdFecha;
    @Size(max = 3)
    @Column(name = "TFD_VERSION", length = 3)
    private String tfdVersion;
    @Column(name = "ANNO")
    private Integer anno;
    @Column(name = "MES")
    private Integer mes;
    @Column(name = "CLASIFICACION_COMPROBANTE")
    private Character clasificacionComprobante;
    @Column(name = "COMENTARIO",length=1000)
    private String comentario;
    // Declared non-nullable and primitive, so the column always receives a value, 0 when never
    // set.
    @Column(name = "XMLEXIST",nullable=false)
    private short xmlexist;
    @Column(name = "TOTAL_APLICADO")
    private Double totalAplicado;
    // Remove is not cascaded, so removing a comprobante drops only its rows in
    // tcomprobante_documentos and leaves the linked Tdocumentos entities. EAGER loads every document
    // whenever a comprobante is loaded.
    @JoinTable(name = "tcomprobante_documentos", joinColumns = {
        @JoinColumn(name = "IDCOMPROBANTE", referencedColumnName = "IDCOMPROBANTE", nullable = false)}, inverseJoinColumns = {
        @JoinColumn(name = "IDDOCUMENTO", referencedColumnName = "IDDOCUMENTO", nullable = false)})
    @ManyToMany(fetch=FetchType.EAGER, cascade = {javax.persistence.CascadeType.PERSIST, javax.persistence.CascadeType.MERGE, javax.persistence.CascadeType.REFRESH, javax.persistence.CascadeType.DETACH})
    private List<Tdocumentos> tdocumentosList;
    // Complements, addendas and concepts are loaded only when first accessed, which needs an open
    // persistence context; CascadeType.ALL also removes them with this entity.
    @OneToMany(fetch=FetchType.LAZY, cascade = CascadeType.ALL, mappedBy = "idcomprobante")
    private List<Tcomplemento> tcomplementoList;
    @OneToMany(fetch=FetchType.LAZY, cascade = CascadeType.ALL, mappedBy = "idcomprobante")
    private List<Taddenda> taddendaList;
    @OneToMany(fetch=FetchType.LAZY, cascade = CascadeType.ALL, mappedBy = "idcomprobante")
    private List<Tconceptos> tconceptosList;
    // Relacionados and nomina use the default fetch for one-to-one and cascade every operation,
    // including remove, from this entity to the dependent row.
    @OneToOne(cascade = CascadeType.ALL, mappedBy = "idcomprobante")
    private Trelacionados trelacionados;
    @OneToOne(cascade = CascadeType.ALL, mappedBy = "idcomprobante")
    private Tnomina tnomina;
    // Pagos is fetched eagerly with the comprobante, and all operations cascade to it as with the
    // other owned one-to-one rows.
    @OneToOne(fetch=FetchType.EAGER, cascade = CascadeType.ALL, mappedBy = "idcomprobante")
    private Tpagos tpagos;
    // Both emisor and receptor are required joins (optional = false and nullable = false), so
    // persisting without either fails; neither cascades, so the Tpersonas rows must already be
    // managed or persisted separately.
    @JoinColumn(name = "IDEMISOR", referencedColumnName = "IDPERSONA", nullable = false)
    @ManyToOne(optional = false)
    private Tpersonas idemisor;
    @JoinColumn(name = "IDRECEPTOR", referencedColumnName = "IDPERSONA", nullable = false)
    @ManyToOne(optional = false)
    private Tpersonas idreceptor;
    
    // The four date strings are not stored; each is refilled from its Date field by its getter,
    // and only serves display code.
    @Transient
    private String fechastring;
    @Transient
    private String fechacancelacionstring;
    @Transient
    private String fechatfdstring;
    @Transient
    private String fechadbstring;
    // Not stored; getSaldo recomputes it on every call, so a value set through setSaldo is
    // replaced on the next read.
    @Transient
    private BigDecimal saldo;
    // Aplicaciones where this comprobante is the egreso or the pago are mapped without cascade, so
    // they must be persisted and removed on their own, unlike idcfdiingresolist below.
    @OneToMany(mappedBy = "idcfdiegreso")
    private List<Taplicaciones> idcfdiegresolist;
    @OneToMany(mappedBy = "idcfdipago")
    private List<Taplicaciones> idcfdipagolist;
    // Aplicaciones that name this comprobante as idcfdiingreso cascade every operation, so
    // removing the comprobante also removes them.
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "idcfdiingreso")
    private List<Taplicaciones> idcfdiingresolist;
        

    // No-argument constructor needed by JPA and JAXB to build instances before filling fields.
    public Tcomprobante() {
    }

    // Builds a reference carrying only the key, enough for equals and hashCode, which compare
    // idcomprobante alone.
    public Tcomprobante(Integer idcomprobante) {
        this.idcomprobante = idcomprobante;
    }

    // Sets the columns marked non-null here, but emisor, receptor and xmlexist are also required
    // at insert and must be set before persisting; the version argument is assigned directly,
    // bypassing the clipping in setVersion.
    public Tcomprobante(Integer idcomprobante, String version, Date fecha, Boolean emitidoRecibido, Boolean estatus, Date fechaRegDb) {
        this.idcomprobante = idcomprobante;
        this.version = version;
        this.fecha = fecha;
        this.emitidoRecibido = emitidoRecibido;
        this.estatus = estatus;
        this.fechaRegDb = fechaRegDb;
    }

    public Integer getIdcomprobante() {
        return idcomprobante;
    }

    public void setIdcomprobante(Integer idcomprobante) {
        this.idcomprobante = idcomprobante;
    }

    public String getVersion() {
        return version;
    }

    // Example: with length 3, an input of "3.3.1" is stored as "3.3"; null and empty strings skip
    // the lookup and are stored as given.
    public void setVersion(String version) {
        // truncate to the length declared in the field's @Column
        try{
            if(version!=null && !version.isEmpty()){
                int size = getClass().getDeclaredField("version").getAnnotation(Column.class).length();
                if(version.length()>size){
                    version = version.substring(0,size);
                }
            }
        }catch(Exception ex){
        }
        this.version = version;
    }

    public String getSerie() {
        return serie;
    }

    // Same clipping as setVersion with the 25 declared for SERIE: a 30-character serie keeps its
    // first 25 characters.
    public void setSerie(String serie) {
        try{
            if(serie!=null && !serie.isEmpty()){
                int size = getClass().getDeclaredField("serie").getAnnotation(Column.class).length();
                if(serie.length()>size){
                    serie = serie.substring(0,size);
                }
            }
        }catch(Exception ex){
        }
        this.serie = serie;
    }

    public String getFolio() {
        return folio;
    }

    // Clips to the 40 declared for FOLIO; the lookup uses the literal field name, so renaming the
    // field without updating the string makes the lookup fail and leaves the value uncut.
    public void setFolio(String folio) {
        try{
            if(folio!=null && !folio.isEmpty()){
                int size = getClass().getDeclaredField("folio").getAnnotation(Column.class).length();
                if(folio.length()>size){
                    folio = folio.substring(0,size);
                }
            }
        }catch(Exception ex){
        }
        this.folio = folio;
    }

    public Date getFecha() {
        return fecha;
    }

    public void setFecha(Date fecha) {
        this.fecha = fecha;
    }

    public String getSello() {
        return sello;
    }

    // Clips the seal to the 1000 declared for SELLO, so a longer value is stored shortened rather
    // than rejected by @Size or the database.
    public void setSello(String sello) {
        try{
            if(sello!=null && !sello.isEmpty()){
                int size = getClass().getDeclaredField("sello").getAnnotation(Column.class).length();
                if(sello.length()>size){
                    sello = sello.substring(0,size);
                }
            }
        }catch(Exception ex){
        }
        this.sello = sello;
    }

    public String getFormaPago() {
        return formaPago;
    }

    public void setFormaPago(String formaPago) {
        try{
            if(formaPago!=null && !formaPago.isEmpty()){
                int size = getClass().getDeclaredField("formaPago").getAnnotation(Column.class).length();
                if(formaPago.length()>size){
                    formaPago = formaPago.substring(0,size);
                }
            }
        }catch(Exception ex){
        }
        this.formaPago = formaPago;
    }

    public String getNoCertificado() {
        return noCertificado;
    }

    // Clips to 20 characters; a 25-character certificate number keeps its first 20.
    public void setNoCertificado(String noCertificado) {
        try{
            if(noCertificado!=null && !noCertificado.isEmpty()){
                int size = getClass().getDeclaredField("noCertificado").getAnnotation(Column.class).length();
                if(noCertificado.length()>size){
                    noCertificado = noCertificado.substring(0,size);
                }
            }
        }catch(Exception ex){
        }
        this.noCertificado = noCertificado;
    }

    public byte[] getCertificado() {
        return certificado;
    }

    public void setCertificado(byte[] certificado) {
        this.certificado = certificado;
    }

    public String getCondicionesPago() {
        return condicionesPago;
    }

    // Clips conditions of payment to 1000 characters before storing.
    public void setCondicionesPago(String condicionesPago) {
        try{
            if(condicionesPago!=null && !condicionesPago.isEmpty()){
                int size = getClass().getDeclaredField("condicionesPago").getAnnotation(Column.class).length();
                if(condicionesPago.length()>size){
                    condicionesPago = condicionesPago.substring(0,size);
                }
            }
        }catch(Exception ex){
        }
        this.condicionesPago = condicionesPago;
    }

    public Double getSubTotal() {
        return subTotal;
    }

    public void setSubTotal(Double subTotal) {
        this.subTotal = subTotal;
    }

    public Double getDescuento() {
        return descuento;
    }

    public void setDescuento(Double descuento) {
        this.descuento = descuento;
    }

    public String getMotivoDescuento() {
        return motivoDescuento;
    }

    // Clips to the 255 declared for MOTIVO_DESCUENTO.
    public void setMotivoDescuento(String motivoDescuento) {
        try{
            if(motivoDescuento!=null && !motivoDescuento.isEmpty()){
                int size = getClass().getDeclaredField("motivoDescuento").getAnnotation(Column.class).length();
                if(motivoDescuento.length()>size){
                    motivoDescuento = motivoDescuento.substring(0,size);
                }
            }
        }catch(Exception ex){
        }
        this.motivoDescuento = motivoDescuento;
    }

    public Double getTipoCambio() {
        return tipoCambio;
    }

    public void setTipoCambio(Double tipoCambio) {
        this.tipoCambio = tipoCambio;
    }

    public String getMoneda() {
        return moneda;
    }

    // Clips to 20 characters, as declared on MONEDA.
    public void setMoneda(String moneda) {
        try{
            if(moneda!=null && !moneda.isEmpty()){
                int size = getClass().getDeclaredField("moneda").getAnnotation(Column.class).length();
                if(moneda.length()>size){
                    moneda = moneda.substring(0,size);
                }
            }
        }catch(Exception ex){
        }
        this.moneda = moneda;
    }

    public Double getTotal() {
        return total;
    }

    public void setTotal(Double total) {
        this.total = total;
    }

    public Character getTipoComprobante() {
        return tipoComprobante;
    }

    public void setTipoComprobante(Character tipoComprobante) {
        this.tipoComprobante = tipoComprobante;
    }

    public String getMetodoPago() {
        return metodoPago;
    }

    // Clips to 255 characters; forma and lugar follow the same pattern.
    public void setMetodoPago(String metodoPago) {
        try{
            if(metodoPago!=null && !metodoPago.isEmpty()){
                int size = getClass().getDeclaredField("metodoPago").getAnnotation(Column.class).length();
                if(metodoPago.length()>size){
                    metodoPago = metodoPago.substring(0,size);
                }
            }
        }catch(Exception ex){
        }
        this.metodoPago = metodoPago;
    }

    public String getLugarExpedicion() {
        return lugarExpedicion;
    }

    public void setLugarExpedicion(String lugarExpedicion) {
        try{
            if(lugarExpedicion!=null && !lugarExpedicion.isEmpty()){
                int size = getClass().getDeclaredField("lugarExpedicion").getAnnotation(Column.class).length();
                if(lugarExpedicion.length()>size){
                    lugarExpedicion = lugarExpedicion.substring(0,size);
                }
            }
        }catch(Exception ex){
        }
        this.lugarExpedicion = lugarExpedicion;
    }

    public String getNumCtaPago() {
        return numCtaPago;
    }

    // Clips to 20 characters, as declared on NUM_CTA_PAGO.
    public void setNumCtaPago(String numCtaPago) {
        try{
            if(numCtaPago!=null && !numCtaPago.isEmpty()){
                int size = getClass().getDeclaredField("numCtaPago").getAnnotation(Column.class).length();
                if(numCtaPago.length()>size){
                    numCtaPago = numCtaPago.substring(0,size);
                }
            }
        }catch(Exception ex){
        }
        this.numCtaPago = numCtaPago;
    }

    public String getUsoCfdiReceptor() {
        return usoCfdiReceptor;
    }

    // Clips to 3 characters: an input "G03X" is stored as "G03".
    public void setUsoCfdiReceptor(String usoCfdiReceptor) {
        try{
            if(usoCfdiReceptor!=null && !usoCfdiReceptor.isEmpty()){
                int size = getClass().getDeclaredField("usoCfdiReceptor").getAnnotation(Column.class).length();
                if(usoCfdiReceptor.length()>size){
                    usoCfdiReceptor = usoCfdiReceptor.substring(0,size);
                }
            }
        }catch(Exception ex){
        }
        this.usoCfdiReceptor = usoCfdiReceptor;
    }

    public Boolean getEmitidoRecibido() {
        return emitidoRecibido;
    }

    public void setEmitidoRecibido(Boolean emitidoRecibido) {
        this.emitidoRecibido = emitidoRecibido;
    }

    public Boolean getEstatus() {
        return estatus;
    }

    public void setEstatus(Boolean estatus) {
        this.estatus = estatus;
    }

    public Date getFechaCancelacion() {
        return fechaCancelacion;
    }

    public void setFechaCancelacion(Date fechaCancelacion) {
        this.fechaCancelacion = fechaCancelacion;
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

    public Date getFechaRegDb() {
        return fechaRegDb;
    }

    public void setFechaRegDb(Date fechaRegDb) {
        this.fechaRegDb = fechaRegDb;
    }

    public Boolean getDescargadoSat() {
        return descargadoSat;
    }

    public void setDescargadoSat(Boolean descargadoSat) {
        this.descargadoSat = descargadoSat;
    }

    public short getValidado() {
        return validado;
    }

    public void setValidado(short validado) {
        this.validado = validado;
    }

    public String getErrorValidacion() {
        return errorValidacion;
    }

    public void setErrorValidacion(String errorvalidacion) {
        try{
            if(errorValidacion!=null && !errorValidacion.isEmpty()){
                int size = getClass().getDeclaredField("errorValidacion").getAnnotation(Column.class).length();
                if(errorValidacion.length()>size){
                    errorValidacion = errorValidacion.substring(0,size);
                }
            }
        }catch(Exception ex){
        }
        this.errorValidacion = errorvalidacion;
    }

    public String getUuid() {
        return uuid;
    }

    // Clips to 50 characters before storing, the limit that the unique UUID column enforces.
    public void setUuid(String uuid) {
        try{
            if(uuid!=null && !uuid.isEmpty()){
                int size = getClass().getDeclaredField("uuid").getAnnotation(Column.class).length();
                if(uuid.length()>size){
                    uuid = uuid.substring(0,size);
                }
            }
        }catch(Exception ex){
        }
        this.uuid = uuid;
    }

    public String getTfdNoCertificado() {
        return tfdNoCertificado;
    }

    // Clips to 20 characters, as declared on TFD_NO_CERTIFICADO.
    public void setTfdNoCertificado(String tfdNoCertificado) {
        try{
            if(tfdNoCertificado!=null && !tfdNoCertificado.isEmpty()){
                int size = getClass().getDeclaredField("tfdNoCertificado").getAnnotation(Column.class).length();
                if(tfdNoCertificado.length()>size){
                    tfdNoCertificado = tfdNoCertificado.substring(0,size);
                }
            }
        }catch(Exception ex){
        }
        this.tfdNoCertificado = tfdNoCertificado;
    }

    public Date getTfdFecha() {
        return tfdFecha;
    }

    public void setTfdFecha(Date tfdFecha) {
        this.tfdFecha = tfdFecha;
    }

    public String getTfdVersion() {
        return tfdVersion;
    }

    // Clips to 3 characters, as declared on TFD_VERSION.
    public void setTfdVersion(String tfdVersion) {
        try{
            if(tfdVersion!=null && !tfdVersion.isEmpty()){
                int size = getClass().getDeclaredField("tfdVersion").getAnnotation(Column.class).length();
                if(tfdVersion.length()>size){
                    tfdVersion = tfdVersion.substring(0,size);
                }
            }
        }catch(Exception ex){
        }
        this.tfdVersion = tfdVersion;
    }

    public Integer getAnno() {
        return anno;
    }

    public void setAnno(Integer anno) {
        this.anno = anno;
    }

    public Integer getMes() {
        return mes;
    }

    public void setMes(Integer mes) {
        this.mes = mes;
    }

    public Character getClasificacionComprobante() {
        return clasificacionComprobante;
    }

    public void setClasificacionComprobante(Character clasificacionComprobante) {
        this.clasificacionComprobante = clasificacionComprobante;
    }
    // @XmlTransient on this and the other collection getters leaves the related lists out of the
    // JAXB XML form of the entity.
    @XmlTransient
    public List<Tdocumentos> getTdocumentosList() {
        return tdocumentosList;
    }

    public void setTdocumentosList(List<Tdocumentos> tdocumentosList) {
        this.tdocumentosList = tdocumentosList;
    }
    @XmlTransient
    public List<Tcomplemento> getTcomplementoList() {
        return tcomplementoList;
    }

    public void setTcomplementoList(List<Tcomplemento> tcomplementoList) {
        this.tcomplementoList = tcomplementoList;
    }
    @XmlTransient
    public List<Taddenda> getTaddendaList() {
        return taddendaList;
    }

    public void setTaddendaList(List<Taddenda> taddendaList) {
        this.taddendaList = taddendaList;
    }
    @XmlTransient
    public List<Tconceptos> getTconceptosList() {
        return tconceptosList;
    }

    public void setTconceptosList(List<Tconceptos> tconceptosList) {
        this.tconceptosList = tconceptosList;
    }

    public Trelacionados getTrelacionados() {
        return trelacionados;
    }

    public void setTrelacionados(Trelacionados trelacionados) {
        this.trelacionados = trelacionados;
    }

    public Tnomina getTnomina() {
        return tnomina;
    }

    public void setTnomina(Tnomina tnomina) {
        this.tnomina = tnomina;
    }

    public Tpagos getTpagos() {
        return tpagos;
    }

    public void setTpagos(Tpagos tpagos) {
        this.tpagos = tpagos;
    }

    public Tpersonas getIdemisor() {
        return idemisor;
    }

    public void setIdemisor(Tpersonas idemisor) {
        this.idemisor = idemisor;
    }

    public Tpersonas getIdreceptor() {
        return idreceptor;
    }

    public void setIdreceptor(Tpersonas idreceptor) {
        this.idreceptor = idreceptor;
    }
    
     public String getComentario() {
        return comentario;
    }

    // Stores the value as given, with no clipping to the 1000 declared on the column, unlike the
    // reflective string setters.
    public void setComentario(String comentario) {
        this.comentario=comentario;
    }

    public short getXmlexist() {
        return xmlexist;
    }

    public void setXmlexist(short xmlexist) {
        this.xmlexist = xmlexist;
    }

    public Double getTotalAplicado() {
        return totalAplicado;
    }

    public void setTotalAplicado(Double totalAplicado) {
        this.totalAplicado=totalAplicado;
    }
    
    // When fecha is set, recomputes the string through MetodosGenerales.obtenerFecha on every
    // call, overwriting anything stored by setFechastring; when fecha is null it returns the last
    // stored string, which may be null.
    @Transient
    public String getFechastring() {
        if (getFecha()!=null)
        this.fechastring = new MetodosGenerales().obtenerFecha(getFecha());
        return fechastring;
    }

    // A value set here survives only while fecha is null, because the getter replaces it
    // otherwise.
    public void setFechastring(String fechastring) {
        this.fechastring = fechastring;
    }

    // Same pattern for the cancellation date: formatted on each read when present, else the last
    // stored value.
    @Transient
    public String getFechacancelacionstring() {
        if (getFechaCancelacion()!=null)
        this.fechacancelacionstring = new MetodosGenerales().obtenerFecha(getFechaCancelacion());
        return fechacancelacionstring;
    }

    public void setFechacancelacionstring(String fechacancelacionstring) {
        this.fechacancelacionstring = fechacancelacionstring;
    }
    
    // Formats tfdFecha the same way, returning the stored string when tfdFecha is null.
    @Transient
    public String getFechatfdstring() {
        if (getTfdFecha()!=null)
        this.fechatfdstring = new MetodosGenerales().obtenerFecha(getTfdFecha());
        return fechatfdstring;
    }

    public void setFechatfdstring(String fechatfdstring) {
        this.fechatfdstring = fechatfdstring;
    }

    // Formats fechaRegDb; since that column is required, a persisted entity always takes the
    // formatting path.
    @Transient
    public String getFechadbstring() {
        if (getFechaRegDb()!=null)
        this.fechadbstring = new MetodosGenerales().obtenerFecha(getFechaRegDb());
        return fechadbstring;
    }

    public void setFechadbstring(String fechadbstring) {
        this.fechadbstring = fechadbstring;
    }
    
    // Computes the balance as total minus totalAplicado in double arithmetic and wraps it with
    // BigDecimal.valueOf; total must be non-null because it is unboxed.
    public BigDecimal getSaldo() {
        // A null totalAplicado is written back to the field as 0, so reading the balance changes
        // entity state. Example: total 1160.0 and totalAplicado null give 1160.0; total 1000.0 and
        // totalAplicado 400.0 give 600.0.
        totalAplicado=totalAplicado == null? 0:totalAplicado;
        saldo= BigDecimal.valueOf(total-totalAplicado);
        return saldo;
    }

    public void setSaldo(BigDecimal saldo) {
        this.saldo = saldo;
    }
    @XmlTransient
    public List<Taplicaciones> getIdcfdiegresolist() {
        return idcfdiegresolist;
    }

    public void setIdcfdiegresolist(List<Taplicaciones> idcfdiegresolist) {
        this.idcfdiegresolist = idcfdiegresolist;
    }
    @XmlTransient
    public List<Taplicaciones> getIdcfdipagolist() {
        return idcfdipagolist;
    }

    public void setIdcfdipagolist(List<Taplicaciones> idcfdipagolist) {
        this.idcfdipagolist = idcfdipagolist;
    }
    @XmlTransient
    public List<Taplicaciones> getIdcfdiingresolist() {
        return idcfdiingresolist;
    }

    public void setIdcfdiingresolist(List<Taplicaciones> idcfdiingresolist) {
        this.idcfdiingresolist = idcfdiingresolist;
    }

    // Hash depends only on idcomprobante, 0 while it is null, so it changes when the database
    // assigns the id; a new instance placed in a hash-based set before persisting is not found
    // there afterwards.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (idcomprobante != null ? idcomprobante.hashCode() : 0);
        return hash;
    }

    // Equality uses only idcomprobante; any other field may differ.
    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Tcomprobante)) {
            return false;
        }
        Tcomprobante other = (Tcomprobante) object;
        // Unequal when exactly one id is null or both are set and differ; when both are null the
        // check passes, so two unsaved instances compare equal.
        if ((this.idcomprobante == null && other.idcomprobante != null) || (this.idcomprobante != null && !this.idcomprobante.equals(other.idcomprobante))) {
            return false;
        }
        return true;
    }

    // Shows only the class name and id, so it never touches lazy collections.
    @Override
    public String toString() {
        return "jpa.emp.Tcomprobante[ idcomprobante=" + idcomprobante + " ]";
    }
    
}
