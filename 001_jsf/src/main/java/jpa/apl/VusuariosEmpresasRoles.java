/*
 * Maps each row of the VUSUARIOS_EMPRESAS_ROLES relation to one read-only object keyed by
 * IDUSUARIO_EMPRESA. Each object joins usuario columns with IDEMPRESA, IDROL, NOMBRE_ROL and
 * ACCESOS. The provider fills the fields directly, since the @Id sits on a field, and callers read
 * them through the getters. Because the entity is Hibernate @Immutable, values set through the
 * setters are never flushed. Two large text columns are mapped as LOBs and load together with the
 * rest of the row.
 */
package jpa.apl;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlRootElement;

import org.hibernate.annotations.Immutable;

@Entity
@Immutable // a view: read, never written
@Table(name = "VUSUARIOS_EMPRESAS_ROLES", catalog = "", schema = "")
@XmlRootElement
public class VusuariosEmpresasRoles implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * The identity is IDUSUARIO_EMPRESA, not IDUSUARIO, so the same idusuario may appear in
     * several instances. Collecting the rows of one usuario needs a query on idusuario rather than
     * a lookup by primary key.
     */
    @Id
    @Column(name = "IDUSUARIO_EMPRESA")
    private Integer idusuarioEmpresa;
    @Column(name = "IDUSUARIO")
    private Integer idusuario;
    @Column(name = "IDEMPRESA")
    private Integer idempresa;
    @Column(name = "IDROL")
    private Integer idrol;
    @Size(max = 15)
    @Column(name = "USUARIO", length = 15)
    private String usuario;
    @Size(max = 50)
    @Column(name = "NOMBRE", length = 50)
    private String nombre;
    /**
     * DATE keeps only the calendar day; any time of day is dropped, unlike the TIMESTAMP used for
     * FECHA_CREACION_USUARIOS.
     */
    @Column(name = "FECHAALTA")
    @Temporal(TemporalType.DATE)
    private Date fechaalta;
    @Size(max = 255)
    @Column(name = "EMAIL", length = 255)
    private String email;
    /**
     * These indicator-style columns stay boxed Shorts rather than Booleans. Callers must compare
     * against the numeric codes stored in the database, and a NULL column yields null.
     */
    @Column(name = "CONTRASENA_POR_SISTEMA")
    private Short contrasenaPorSistema;
    @Column(name = "ACTIVO")
    private Short activo;
    @Size(max = 255)
    @Column(name = "USUARIO_EMAIL", length = 255)
    private String usuarioEmail;
    @Size(max = 255)
    @Column(name = "CONTRASENA_EMAIL", length = 255)
    private String contrasenaEmail;
    @Column(name = "COPIA_EMAIL")
    private Short copiaEmail;
    @Size(max = 255)
    @Column(name = "REMITENTE_EMAIL", length = 255)
    private String remitenteEmail;
    @Lob
    @Size(max = 2147483647)
    @Column(name = "CONFIGURACION_EMAIL", length = 2147483647)
    private String configuracionEmail;
    @Lob
    @Size(max = 2147483647)
    @Column(name = "COMENTARIOS", length = 2147483647)
    private String comentarios;
    @Size(max = 50)
    @Column(name = "NOMBRE_ROL", length = 50)
    private String nombreRol;
    /**
     * Carries the same 999-character limit as Vroles.accesos, so a value from either class fits
     * the other's field.
     */
    @Size(max = 999)
    @Column(name = "ACCESOS", length = 999)
    private String accesos;
    @Column(name = "FECHA_CREACION_USUARIOS")
    @Temporal(TemporalType.TIMESTAMP)
    private Date fechaCreacionUsuarios;

    /**
     * Needed by JPA and JAXB to instantiate the object before the fields are populated.
     */
    public VusuariosEmpresasRoles() {
    }

    public Integer getIdusuarioEmpresa() {
        return idusuarioEmpresa;
    }

    public void setIdusuarioEmpresa(Integer idusuarioEmpresa) {
        this.idusuarioEmpresa = idusuarioEmpresa;
    }

    public Integer getIdusuario() {
        return idusuario;
    }

    public void setIdusuario(Integer idusuario) {
        this.idusuario = idusuario;
    }

    public Integer getIdempresa() {
        return idempresa;
    }

    public void setIdempresa(Integer idempresa) {
        this.idempresa = idempresa;
    }

    public Integer getIdrol() {
        return idrol;
    }

    public void setIdrol(Integer idrol) {
        this.idrol = idrol;
    }

    public String getUsuario() {
        return usuario;
    }

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    /**
     * Returns the stored Date object itself; mutating it changes this instance's value too.
     */
    public Date getFechaalta() {
        return fechaalta;
    }

    public void setFechaalta(Date fechaalta) {
        this.fechaalta = fechaalta;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public Short getContrasenaPorSistema() {
        return contrasenaPorSistema;
    }

    public void setContrasenaPorSistema(Short contrasenaPorSistema) {
        this.contrasenaPorSistema = contrasenaPorSistema;
    }

    public Short getActivo() {
        return activo;
    }

    public void setActivo(Short activo) {
        this.activo = activo;
    }

    public String getUsuarioEmail() {
        return usuarioEmail;
    }

    public void setUsuarioEmail(String usuarioEmail) {
        this.usuarioEmail = usuarioEmail;
    }

    public String getContrasenaEmail() {
        return contrasenaEmail;
    }

    public void setContrasenaEmail(String contrasenaEmail) {
        this.contrasenaEmail = contrasenaEmail;
    }

    public Short getCopiaEmail() {
        return copiaEmail;
    }

    public void setCopiaEmail(Short copiaEmail) {
        this.copiaEmail = copiaEmail;
    }

    public String getRemitenteEmail() {
        return remitenteEmail;
    }

    public void setRemitenteEmail(String remitenteEmail) {
        this.remitenteEmail = remitenteEmail;
    }

    public String getConfiguracionEmail() {
        return configuracionEmail;
    }

    public void setConfiguracionEmail(String configuracionEmail) {
        this.configuracionEmail = configuracionEmail;
    }

    public String getComentarios() {
        return comentarios;
    }

    public void setComentarios(String comentarios) {
        this.comentarios = comentarios;
    }

    public String getNombreRol() {
        return nombreRol;
    }

    public void setNombreRol(String nombreRol) {
        this.nombreRol = nombreRol;
    }

    public String getAccesos() {
        return accesos;
    }

    public void setAccesos(String accesos) {
        this.accesos = accesos;
    }

    public Date getFechaCreacionUsuarios() {
        return fechaCreacionUsuarios;
    }

    /**
     * Like the other setters, this changes only the in-memory object and is never written to
     * VUSUARIOS_EMPRESAS_ROLES.
     */
    public void setFechaCreacionUsuarios(Date fechaCreacionUsuarios) {
        this.fechaCreacionUsuarios = fechaCreacionUsuarios;
    }

    

}
