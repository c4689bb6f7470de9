/*
 * Maps a tusuarios_grupos row that ties a user and a role to an optional TgruposEmpresas entry,
 * with a creation timestamp. Unlike the other entities here it has no sequence generator and no
 * named queries; the database assigns the key through an identity column. Equality and hashing
 * depend only on that key.
 */
package jpa.apl;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "tusuarios_grupos")
@XmlRootElement
public class TusuariosGrupos implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * With IDENTITY the key is produced by the database insert itself, so it stays null until the
	 * provider writes the row.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Basic(optional = false)
	@Column(name = "IDUSUARIO_GRUPO")
	private Integer idusuarioGrupo;

	@Column(name = "FECHA_CREACION")
	@Temporal(TemporalType.TIMESTAMP)
	private Date fechaCreacion;
	/**
	 * User and role are required at the JPA level by optional = false, while these join columns
	 * set no nullable flag. The group link has no such requirement and may be null.
	 */
	@JoinColumn(name = "IDUSUARIO", referencedColumnName = "IDUSUARIO")
	@ManyToOne(optional = false)
	private Tusuarios idusuario;
	@JoinColumn(name = "IDGRUPO_EMPRESA", referencedColumnName = "IDGRUPO_EMPRESA")
	@ManyToOne
	private TgruposEmpresas idgrupoEmpresa;
	@JoinColumn(name = "IDROL", referencedColumnName = "IDROL")
	@ManyToOne(optional = false)
	private Troles idrol;

	public TusuariosGrupos() {
	}

	public TusuariosGrupos(Integer idusuarioGrupo) {
		this.idusuarioGrupo = idusuarioGrupo;
	}

	public Integer getIdusuarioGrupo() {
		return idusuarioGrupo;
	}

	public void setIdusuarioGrupo(Integer idusuarioGrupo) {
		this.idusuarioGrupo = idusuarioGrupo;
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

	public TgruposEmpresas getIdgrupoEmpresa() {
		return idgrupoEmpresa;
	}

	public void setIdgrupoEmpresa(TgruposEmpresas idgrupoEmpresa) {
		this.idgrupoEmpresa = idgrupoEmpresa;
	}

	public Troles getIdrol() {
		return idrol;
	}

	public void setIdrol(Troles idrol) {
		this.idrol = idrol;
	}

	@Override
	public int hashCode() {
		int hash = 0;
		// Returns 0 while the identity key is still null, otherwise the key's Integer hash, e.g. 3
		// for id 3.
		hash += (idusuarioGrupo != null ? idusuarioGrupo.hashCode() : 0);
		return hash;
	}

	@Override
	public boolean equals(Object object) {
		// TODO: Warning - this method won't work in the case the id fields are not
		// set
		if (!(object instanceof TusuariosGrupos)) {
			return false;
		}
		TusuariosGrupos other = (TusuariosGrupos) object;
		if ((this.idusuarioGrupo == null && other.idusuarioGrupo != null)
				|| (this.idusuarioGrupo != null && !this.idusuarioGrupo.equals(other.idusuarioGrupo))) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		// Builds a label from a fixed prefix and the id; a null id prints as 'null'.
		return "pruebas.TusuariosGrupos[ idusuarioGrupo=" + idusuarioGrupo + " ]";
	}

}
