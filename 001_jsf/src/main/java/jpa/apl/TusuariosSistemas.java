/*
 * Maps a TUSUARIOS_SISTEMAS row that pairs a user with a Tsistemas entry and stores a contrasena
 * string of up to 255 characters plus a creation timestamp. Both links are required, and this row
 * owns their foreign keys. The Tusuarios entity has no collection of these rows, so the link is
 * navigated from this side. Named queries look rows up by id, contrasena or creation time, and
 * identity rests only on the sequence-assigned id.
 */
package jpa.apl;

import java.io.Serializable;
import java.util.Date;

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
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * One value per insert is drawn from GEN_TUSUARIOS_SISTEMAS_ID, since allocationSize is 1.
 */
@Entity
@Table(name = "TUSUARIOS_SISTEMAS", catalog = "", schema = "")
@SequenceGenerator(name = "SEQ_Tusuarios_Sistemas", sequenceName = "GEN_TUSUARIOS_SISTEMAS_ID", allocationSize = 1)
@XmlRootElement
@NamedQueries({
		// Each query compares one attribute with '=', so findByContrasena returns only rows whose
		// stored string equals the parameter exactly.
		@NamedQuery(name = "TusuariosSistemas.findAll", query = "SELECT t FROM TusuariosSistemas t"),
		@NamedQuery(name = "TusuariosSistemas.findByIdusuarioSistema", query = "SELECT t FROM TusuariosSistemas t WHERE t.idusuarioSistema = :idusuarioSistema"),
		@NamedQuery(name = "TusuariosSistemas.findByContrasena", query = "SELECT t FROM TusuariosSistemas t WHERE t.contrasena = :contrasena"),
		@NamedQuery(name = "TusuariosSistemas.findByFechaCreacion", query = "SELECT t FROM TusuariosSistemas t WHERE t.fechaCreacion = :fechaCreacion") })
public class TusuariosSistemas implements Serializable {

	private static final long serialVersionUID = 1L;
	@Id
	@Basic(optional = false)
	@NotNull
	@Column(name = "IDUSUARIO_SISTEMA", nullable = false)
	@GeneratedValue(generator = "SEQ_Tusuarios_Sistemas")
	private Integer idusuarioSistema;
	// Size bounds only the maximum, so null and empty strings pass; the column length is also 255.
	@Size(max = 255)
	@Column(name = "CONTRASENA", length = 255)
	private String contrasena;
	// TIMESTAMP keeps both date and time of day when the value is stored.
	@Column(name = "FECHA_CREACION")
	@Temporal(TemporalType.TIMESTAMP)
	private Date fechaCreacion;
	// Both associations are mandatory in JPA and in the schema and carry no cascade, so the user
	// and the system must exist before this row is flushed.
	@JoinColumn(name = "IDUSUARIO", referencedColumnName = "IDUSUARIO", nullable = false)
	@ManyToOne(optional = false)
	private Tusuarios idusuario;
	@JoinColumn(name = "IDSISTEMA", referencedColumnName = "IDSISTEMA", nullable = false)
	@ManyToOne(optional = false)
	private Tsistemas idsistema;

	public TusuariosSistemas() {
	}

	// Key-only constructor; the resulting instance equals any loaded row with the same id.
	public TusuariosSistemas(Integer idusuarioSistema) {
		this.idusuarioSistema = idusuarioSistema;
	}

	public Integer getIdusuarioSistema() {
		return idusuarioSistema;
	}

	public void setIdusuarioSistema(Integer idusuarioSistema) {
		this.idusuarioSistema = idusuarioSistema;
	}

	public String getContrasena() {
		return contrasena;
	}

	public void setContrasena(String contrasena) {
		this.contrasena = contrasena;
	}

	public Date getFechaCreacion() {
		return fechaCreacion;
	}

	public void setFechaCreacion(Date fechaCreacion) {
		this.fechaCreacion = fechaCreacion;
	}

	public Tusuarios getIdusuario() {
		return idusuario;
	}

	public void setIdusuario(Tusuarios idusuario) {
		this.idusuario = idusuario;
	}

	public Tsistemas getIdsistema() {
		return idsistema;
	}

	public void setIdsistema(Tsistemas idsistema) {
		this.idsistema = idsistema;
	}

	@Override
	public int hashCode() {
		int hash = 0;
		// The hash comes only from the id, 0 when null, so it matches the id-only rule in equals.
		hash += (idusuarioSistema != null ? idusuarioSistema.hashCode() : 0);
		return hash;
	}

	@Override
	public boolean equals(Object object) {
		// TODO: Warning - this method won't work in the case the id fields are not
		// set
		if (!(object instanceof TusuariosSistemas)) {
			return false;
		}
		TusuariosSistemas other = (TusuariosSistemas) object;
		// A null id matches only another null id; otherwise the ids must be equal by value, so 7
		// equals 7 whatever the linked user or system is.
		if ((this.idusuarioSistema == null && other.idusuarioSistema != null)
				|| (this.idusuarioSistema != null && !this.idusuarioSistema.equals(other.idusuarioSistema))) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		// Prints the qualified class name and the id, or 'null' before one is assigned.
		return "jpa.apl.TusuariosSistemas[ idusuarioSistema=" + idusuarioSistema + " ]";
	}

}
