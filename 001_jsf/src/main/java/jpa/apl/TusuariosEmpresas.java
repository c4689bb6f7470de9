/*
 * Maps a TUSUARIOS_EMPRESAS row that gives a user a role, optionally within a company, with a
 * creation timestamp. This row is the owning side of the link that Tusuarios exposes as
 * tusuariosEmpresasList, so setting idusuario here is what writes the IDUSUARIO foreign key. Ids
 * come from the GEN_TUSUARIOS_EMPRESAS_ID sequence one value at a time, and equality and hashing
 * use only that id.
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
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "TUSUARIOS_EMPRESAS", catalog = "", schema = "")
@SequenceGenerator(name = "SEQ_TUSUARIOS_EMPRESAS", sequenceName = "GEN_TUSUARIOS_EMPRESAS_ID", allocationSize = 1)
@XmlRootElement
@NamedQueries({
		@NamedQuery(name = "TusuariosEmpresas.findAll", query = "SELECT t FROM TusuariosEmpresas t"),
		@NamedQuery(name = "TusuariosEmpresas.findByIdusuarioEmpresa", query = "SELECT t FROM TusuariosEmpresas t WHERE t.idusuarioEmpresa = :idusuarioEmpresa"),
		@NamedQuery(name = "TusuariosEmpresas.findByFechaCreacion", query = "SELECT t FROM TusuariosEmpresas t WHERE t.fechaCreacion = :fechaCreacion") })
public class TusuariosEmpresas implements Serializable {

	private static final long serialVersionUID = 1L;
	@Id
	@Basic(optional = false)
	@NotNull
	@Column(name = "IDUSUARIO_EMPRESA", nullable = false)
	@GeneratedValue(generator = "SEQ_TUSUARIOS_EMPRESAS")
	private Integer idusuarioEmpresa;
	@Column(name = "FECHA_CREACION")
	@Temporal(TemporalType.TIMESTAMP)
	private Date fechaCreacion;
	// User and role are required both in JPA (optional = false) and in the column (nullable =
	// false). These associations declare no cascade, so the referenced rows must already exist or
	// be managed when this row is flushed.
	@JoinColumn(name = "IDUSUARIO", referencedColumnName = "IDUSUARIO", nullable = false)
	@ManyToOne(optional = false)
	private Tusuarios idusuario;
	@JoinColumn(name = "IDROL", referencedColumnName = "IDROL", nullable = false)
	@ManyToOne(optional = false)
	private Troles idrol;
	// The company link sets neither flag, so a row may have a null company and store NULL in
	// IDEMPRESA.
	@JoinColumn(name = "IDEMPRESA", referencedColumnName = "IDEMPRESA")
	@ManyToOne
	private Tempresas idempresa;

	public TusuariosEmpresas() {
	}

	// Key-only constructor, useful for equality checks against loaded rows since equals reads only
	// the id.
	public TusuariosEmpresas(Integer idusuarioEmpresa) {
		this.idusuarioEmpresa = idusuarioEmpresa;
	}

	public Integer getIdusuarioEmpresa() {
		return idusuarioEmpresa;
	}

	public void setIdusuarioEmpresa(Integer idusuarioEmpresa) {
		this.idusuarioEmpresa = idusuarioEmpresa;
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

	public Troles getIdrol() {
		return idrol;
	}

	public void setIdrol(Troles idrol) {
		this.idrol = idrol;
	}

	public Tempresas getIdempresa() {
		return idempresa;
	}

	public void setIdempresa(Tempresas idempresa) {
		this.idempresa = idempresa;
	}

	@Override
	public int hashCode() {
		// Id-only hash as in Tusuarios: 0 until the sequence assigns an id, otherwise the Integer
		// value itself.
		int hash = 0;
		hash += (idusuarioEmpresa != null ? idusuarioEmpresa.hashCode() : 0);
		return hash;
	}

	@Override
	public boolean equals(Object object) {
		// TODO: Warning - this method won't work in the case the id fields are not
		// set
		if (!(object instanceof TusuariosEmpresas)) {
			return false;
		}
		TusuariosEmpresas other = (TusuariosEmpresas) object;
		// A null id matches only another null id; otherwise the ids must be equal by value, so 12
		// equals 12 regardless of the linked user, role or company.
		if ((this.idusuarioEmpresa == null && other.idusuarioEmpresa != null)
				|| (this.idusuarioEmpresa != null && !this.idusuarioEmpresa.equals(other.idusuarioEmpresa))) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return "jpa.apl.TusuariosEmpresas[ idusuarioEmpresa=" + idusuarioEmpresa + " ]";
	}

}
