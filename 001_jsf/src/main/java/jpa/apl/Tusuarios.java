/*
 * Maps each row of the TUSUARIOS table to a JPA entity that JAXB can also marshal to XML. It holds
 * one user's login name, contact and mail settings, flags and timestamps. Ids come from a database
 * sequence, and the named queries look users up by equality on a single attribute. Two inverse
 * one-to-many collections reach the rows whose own idusuario field points back at the user, and
 * every entity operation on a user cascades to them. Equality and hashing rest only on the id.
 */
package jpa.apl;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * allocationSize 1 makes the provider draw one value from GEN_TUSUARIOS_ID for each new row
 * instead of reserving a block of ids in memory.
 */
@Entity
@Table(name = "TUSUARIOS", catalog = "", schema = "")
@SequenceGenerator(name = "SEQ_Tusuarios", sequenceName = "GEN_TUSUARIOS_ID", allocationSize = 1)
@XmlRootElement
@NamedQueries({
		// Each query binds one parameter named after the attribute it compares with '=', and
		// findAll takes none. Callers reach them through createNamedQuery by these exact names, so
		// renaming a field also means editing the matching query string.
		@NamedQuery(name = "Tusuarios.findAll", query = "SELECT t FROM Tusuarios t"),
		@NamedQuery(name = "Tusuarios.findByIdusuario", query = "SELECT t FROM Tusuarios t WHERE t.idusuario = :idusuario"),
		@NamedQuery(name = "Tusuarios.findByUsuario", query = "SELECT t FROM Tusuarios t WHERE t.usuario = :usuario"),
		@NamedQuery(name = "Tusuarios.findByNombre", query = "SELECT t FROM Tusuarios t WHERE t.nombre = :nombre"),
		@NamedQuery(name = "Tusuarios.findByFechaalta", query = "SELECT t FROM Tusuarios t WHERE t.fechaalta = :fechaalta"),
		@NamedQuery(name = "Tusuarios.findByEmail", query = "SELECT t FROM Tusuarios t WHERE t.email = :email"),
		@NamedQuery(name = "Tusuarios.findByContrasenaPorSistema", query = "SELECT t FROM Tusuarios t WHERE t.contrasenaPorSistema = :contrasenaPorSistema"),
		@NamedQuery(name = "Tusuarios.findByActivo", query = "SELECT t FROM Tusuarios t WHERE t.activo = :activo"),
		@NamedQuery(name = "Tusuarios.findByUsuarioEmail", query = "SELECT t FROM Tusuarios t WHERE t.usuarioEmail = :usuarioEmail"),
		@NamedQuery(name = "Tusuarios.findByContrasenaEmail", query = "SELECT t FROM Tusuarios t WHERE t.contrasenaEmail = :contrasenaEmail"),
		@NamedQuery(name = "Tusuarios.findByCopiaEmail", query = "SELECT t FROM Tusuarios t WHERE t.copiaEmail = :copiaEmail"),
		@NamedQuery(name = "Tusuarios.findByRemitenteEmail", query = "SELECT t FROM Tusuarios t WHERE t.remitenteEmail = :remitenteEmail"),
		@NamedQuery(name = "Tusuarios.findByFechaCreacion", query = "SELECT t FROM Tusuarios t WHERE t.fechaCreacion = :fechaCreacion") })
public class Tusuarios implements Serializable {

	private static final long serialVersionUID = 1L;
	// The id is assigned from SEQ_Tusuarios when the entity is persisted. Until then it is null,
	// which hashCode turns into 0.
	@Id
	@Basic(optional = false)
	@NotNull
	@Column(name = "IDUSUARIO", nullable = false)
	@GeneratedValue(generator = "SEQ_Tusuarios")
	private Integer idusuario;
	// The login name must be non-null and 1 to 15 characters long, matching the column length, so
	// an empty string fails bean validation before reaching the database.
	@Basic(optional = false)
	@NotNull
	@Size(min = 1, max = 15)
	@Column(name = "USUARIO", nullable = false, length = 15)
	private String usuario;
	@Size(max = 50)
	@Column(name = "NOMBRE", length = 50)
	private String nombre;
	// The DATE temporal type keeps only the calendar day, so any time part on the Date is dropped
	// when stored, unlike fechaCreacion, which keeps a full timestamp.
	@Column(name = "FECHAALTA")
	@Temporal(TemporalType.DATE)
	private Date fechaalta;
	@Size(max = 255)
	@Column(name = "EMAIL", length = 255)
	private String email;
	@Column(name = "CONTRASENA_POR_SISTEMA")
	private Boolean contrasenaPorSistema;
	@Column(name = "ACTIVO")
	private Boolean activo;
	@Size(max = 255)
	@Column(name = "USUARIO_EMAIL", length = 255)
	private String usuarioEmail;
	@Size(max = 255)
	@Column(name = "CONTRASENA_EMAIL", length = 255)
	private String contrasenaEmail;
	@Column(name = "COPIA_EMAIL")
	private Boolean copiaEmail;
	@Size(max = 255)
	@Column(name = "REMITENTE_EMAIL", length = 255)
	private String remitenteEmail;
	@Column(name = "CONFIGURACION_AVANZADA")
	private Short configuracionAvanzada;
	// The bound 2147483647 equals Integer.MAX_VALUE, so the size constraint never rejects on
	// length, and the text is stored as a large object.
	@Lob
	@Size(max = 2147483647)
	@Column(name = "CONFIGURACION_EMAIL", length = 2147483647)
	private String configuracionEmail;
	@Lob
	@Size(max = 2147483647)
	@Column(name = "COMENTARIOS", length = 2147483647)
	private String comentarios;
	@Column(name = "FECHA_CREACION")
	@Temporal(TemporalType.TIMESTAMP)
	private Date fechaCreacion;
	@Column(name = "IDCONTRATO")
	private Integer idContrato;
	// Inverse side owned by the idusuario field of each TaccesosSistemas. Adding to this list
	// alone writes no foreign key; the child's field must point to this user. Persist, merge,
	// remove, refresh and detach on the user reach every element.
	@OneToMany(cascade = CascadeType.ALL, mappedBy = "idusuario")
	private List<TaccesosSistemas> taccesosSistemasList;
	// Same mapping for company assignments, so removing a user also removes each TusuariosEmpresas
	// row held in this list.
	@OneToMany(cascade = CascadeType.ALL, mappedBy = "idusuario")
	private List<TusuariosEmpresas> tusuariosEmpresasList;

	// Public no-argument constructor that JPA uses to instantiate rows read from the database.
	public Tusuarios() {
	}

	// Builds an instance carrying only the key, which is enough to compare against loaded users
	// through equals.
	public Tusuarios(Integer idusuario) {
		this.idusuario = idusuario;
	}

	public Tusuarios(Integer idusuario, String usuario) {
		this.idusuario = idusuario;
		this.usuario = usuario;
	}

	public Integer getIdusuario() {
		return idusuario;
	}

	public void setIdusuario(Integer idusuario) {
		this.idusuario = idusuario;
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

	public Boolean getContrasenaPorSistema() {
		return contrasenaPorSistema;
	}

	public void setContrasenaPorSistema(Boolean contrasenaPorSistema) {
		this.contrasenaPorSistema = contrasenaPorSistema;
	}

	public Boolean getActivo() {
		return activo;
	}

	public void setActivo(Boolean activo) {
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

	public Boolean getCopiaEmail() {
		return copiaEmail;
	}

	public void setCopiaEmail(Boolean copiaEmail) {
		this.copiaEmail = copiaEmail;
	}

	public String getRemitenteEmail() {
		return remitenteEmail;
	}

	public void setRemitenteEmail(String remitenteEmail) {
		this.remitenteEmail = remitenteEmail;
	}

	public Short getConfiguracionAvanzada() {
		return configuracionAvanzada;
	}

	public void setConfiguracionAvanzada(Short configuracionAvanzada) {
		this.configuracionAvanzada = configuracionAvanzada;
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

	public Date getFechaCreacion() {
		return fechaCreacion;
	}

	public void setFechaCreacion(Date fechaCreacion) {
		this.fechaCreacion = fechaCreacion;
	}

	public Integer getIdContrato() {
		return idContrato;
	}

	public void setIdContrato(Integer idContrato) {
		this.idContrato = idContrato;
	}

	// XmlTransient leaves both collections out of the XML form, so marshalling a user does not
	// walk into child rows whose idusuario points back at it.
	@XmlTransient
	public List<TaccesosSistemas> getTaccesosSistemasList() {
		return taccesosSistemasList;
	}

	public void setTaccesosSistemasList(List<TaccesosSistemas> taccesosSistemasList) {
		this.taccesosSistemasList = taccesosSistemasList;
	}

	@XmlTransient
	public List<TusuariosEmpresas> getTusuariosEmpresasList() {
		return tusuariosEmpresasList;
	}

	public void setTusuariosEmpresasList(List<TusuariosEmpresas> tusuariosEmpresasList) {
		this.tusuariosEmpresasList = tusuariosEmpresasList;
	}

	@Override
	public int hashCode() {
		// The hash is the id's own hash, or 0 when the id is null; for id 42, Integer.hashCode
		// gives 42.
		int hash = 0;
		hash += (idusuario != null ? idusuario.hashCode() : 0);
		return hash;
	}

	@Override
	public boolean equals(Object object) {
		// TODO: Warning - this method won't work in the case the id fields are not
		// set
		if (!(object instanceof Tusuarios)) {
			return false;
		}
		Tusuarios other = (Tusuarios) object;
		if ((this.idusuario == null && other.idusuario != null)
				|| (this.idusuario != null && !this.idusuario.equals(other.idusuario))) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		// Prints the qualified class name and the id, showing 'null' before the id is assigned.
		return "jpa.apl.Tusuarios[ idusuario=" + idusuario + " ]";
	}

}
