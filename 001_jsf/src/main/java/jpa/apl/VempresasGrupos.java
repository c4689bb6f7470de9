/*
 * Maps each row of the VEMPRESAS_GRUPOS relation to one read-only object keyed by IDEMPRESA. Each
 * object holds identifiers, text columns, seven Boolean flags and two timestamps. The persistence
 * provider fills the fields directly, because the @Id sits on a field. Callers read the values
 * through the getters. Setters change only the in-memory object: Hibernate does not flush changes
 * to an @Immutable entity. The class can also be serialized, and JAXB can marshal it as a root
 * element.
 */
package jpa.apl;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlRootElement;

import org.hibernate.annotations.Immutable;

@Entity
@Immutable // a view: read, never written
@Table(name = "VEMPRESAS_GRUPOS", catalog = "", schema = "")
@XmlRootElement
public class VempresasGrupos implements Serializable {
    /**
     * The explicit id keeps serialized instances readable after compatible field changes; default
     * serialization writes every non-static, non-transient field below.
     */
    private static final long serialVersionUID = 1L;
    @Id
    @Column(name = "IDEMPRESA")
    private Integer idempresa;
    /**
     * Plain Integer columns with no mapped relationship: the related rows are not loaded, and any
     * lookup by these ids is left to callers.
     */
    @Column(name = "IDGRUPO_EMPRESA")
    private Integer idgrupoEmpresa;
    @Column(name = "IDUSUARIO")
    private Integer idusuario;
    @Size(max = 100)
    @Column(name = "NOMBRE", length = 100)
    private String nombre;
    /**
     * Boxed so that a NULL column comes back as null rather than 0.
     */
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
    /**
     * All seven flags are boxed Booleans. A NULL column yields null, and unboxing it in a
     * condition throws NullPointerException, so Boolean.TRUE.equals(getAdm()) is the null-tolerant
     * test.
     */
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
    /**
     * TIMESTAMP keeps date and time of day, unlike the DATE-only fechaalta mapping in
     * VusuariosEmpresasRoles.
     */
    @Column(name = "FECHA_CREACION_EMPRESA")
    @Temporal(TemporalType.TIMESTAMP)
    private Date fechaCreacionEmpresa;
    @Size(max = 255)
    @Column(name = "BASE_DATOS", length = 255)
    private String baseDatos;
    @Size(max = 100)
    @Column(name = "NOMBRE_GRUPO_EMPRESA", length = 100)
    private String nombreGrupoEmpresa;
    @Size(max = 255)
    @Column(name = "HOST", length = 255)
    private String host;
    /**
     * Held as text of at most 5 characters rather than as a number, so a caller needing an int
     * must parse it and handle null or non-digit values.
     */
    @Size(max = 5)
    @Column(name = "PUERTO", length = 5)
    private String puerto;
    @Column(name = "FECHA_CREACION_GRUPO_EMPRESA")
    @Temporal(TemporalType.TIMESTAMP)
    private Date fechaCreacionGrupoEmpresa;

    /**
     * JPA and JAXB both require this no-argument constructor to create the instance before
     * populating it.
     */
    public VempresasGrupos() {
    }

    public Integer getIdempresa() {
        return idempresa;
    }

    /**
     * Under field access the provider never calls this setter. Calling it alters only this object,
     * and the change is not written back because the entity is immutable.
     */
    public void setIdempresa(Integer idempresa) {
        this.idempresa = idempresa;
    }

    public Integer getIdgrupoEmpresa() {
        return idgrupoEmpresa;
    }

    public void setIdgrupoEmpresa(Integer idgrupoEmpresa) {
        this.idgrupoEmpresa = idgrupoEmpresa;
    }

    public Integer getIdusuario() {
        return idusuario;
    }

    public void setIdusuario(Integer idusuario) {
        this.idusuario = idusuario;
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

    /**
     * Returns the stored Date object itself, so a caller that mutates it, for example through
     * setTime, changes this instance's value as well.
     */
    public Date getFechaCreacionEmpresa() {
        return fechaCreacionEmpresa;
    }

    public void setFechaCreacionEmpresa(Date fechaCreacionEmpresa) {
        this.fechaCreacionEmpresa = fechaCreacionEmpresa;
    }

    public String getBaseDatos() {
        return baseDatos;
    }

    public void setBaseDatos(String baseDatos) {
        this.baseDatos = baseDatos;
    }

    public String getNombreGrupoEmpresa() {
        return nombreGrupoEmpresa;
    }

    public void setNombreGrupoEmpresa(String nombreGrupoEmpresa) {
        this.nombreGrupoEmpresa = nombreGrupoEmpresa;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getPuerto() {
        return puerto;
    }

    public void setPuerto(String puerto) {
        this.puerto = puerto;
    }

    public Date getFechaCreacionGrupoEmpresa() {
        return fechaCreacionGrupoEmpresa;
    }

    /**
     * Like the other setters, this only affects the in-memory copy.
     */
    public void setFechaCreacionGrupoEmpresa(Date fechaCreacionGrupoEmpresa) {
        this.fechaCreacionGrupoEmpresa = fechaCreacionGrupoEmpresa;
    }

    
}
