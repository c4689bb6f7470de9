/*
 * Maps TRELACIONADOS rows to a JPA entity that ties one Tcomprobante through a required one-to-one
 * foreign key to a lazily loaded list of TcomprobantesRelacionados. The list is the inverse side
 * of that relation. Its setters store values as given, with no trimming, and equality and hashing
 * use the sequence-generated id only.
 */
package jpa.emp;

import java.io.Serializable;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * 
 * The persistent class for the TRELACIONADOS database table.
 * 
 */
@Entity
@Table(name = "TRELACIONADOS", catalog = "", schema = "")
@SequenceGenerator(name = "SEQ_Trelacionados", sequenceName = "GEN_TRELACIONADOS_ID", allocationSize = 1)
@XmlRootElement
@NamedQueries({
		// Lookups by all rows, by id, or by exact relation type.
		@NamedQuery(name = "Trelacionados.findAll", query = "SELECT t FROM Trelacionados t"),
		@NamedQuery(name = "Trelacionados.findByIdrelacionado", query = "SELECT t FROM Trelacionados t WHERE t.idrelacionado = :idrelacionado"),
		@NamedQuery(name = "Trelacionados.findByTipoRelacion", query = "SELECT t FROM Trelacionados t WHERE t.tipoRelacion = :tipoRelacion") })
public class Trelacionados implements Serializable {
	private static final long serialVersionUID = 1L;
	// Filled from GEN_TRELACIONADOS_ID on persist, one value per insert.
	@Id
	@Basic(optional = false)
	@NotNull
	@Column(name = "IDRELACIONADO", nullable = false)
	@GeneratedValue(generator = "SEQ_Trelacionados")
	private Integer idrelacionado;
	// At most 10 characters. Unlike the String setters in the other entities, setTipoRelacion does
	// not trim, so longer values are caught only by bean validation or the database.
	@Size(max = 10)
	@Column(name = "TIPO_RELACION", length = 10)
	private String tipoRelacion;
	// The owning side: the IDCOMPROBANTE column of this table holds the key. Because optional =
	// false and nullable = false, a row needs a Tcomprobante before it can be saved. The
	// Tcomprobante loads lazily.
	@JoinColumn(name = "IDCOMPROBANTE", referencedColumnName = "IDCOMPROBANTE", nullable = false)
	@OneToOne(optional = false, fetch = FetchType.LAZY)
	private Tcomprobante idcomprobante;
	// The idrelacionado field on TcomprobantesRelacionados owns this link, so the foreign key
	// follows that field, not this list.
	@OneToMany(mappedBy = "idrelacionado", fetch = FetchType.LAZY)
	private List<TcomprobantesRelacionados> tcomprobantesRelacionadosList;

	public Trelacionados() {
	}

	// Sets only the key, and idcomprobante stays null until setIdcomprobante is called.
	public Trelacionados(Integer idrelacionado) {
		this.idrelacionado = idrelacionado;
	}

	public Integer getIdrelacionado() {
		return idrelacionado;
	}

	public void setIdrelacionado(Integer idrelacionado) {
		this.idrelacionado = idrelacionado;
	}

	public String getTipoRelacion() {
		return tipoRelacion;
	}

	// Stores the value as given, with no length check.
	public void setTipoRelacion(String tipoRelacion) {
		this.tipoRelacion = tipoRelacion;
	}

	public Tcomprobante getIdcomprobante() {
		return idcomprobante;
	}

	public void setIdcomprobante(Tcomprobante idcomprobante) {
		this.idcomprobante = idcomprobante;
	}

	// Excluded from XML binding, so marshalling does not load the lazy list.
	@XmlTransient
	public List<TcomprobantesRelacionados> getTcomprobantesRelacionadosList() {
		return tcomprobantesRelacionadosList;
	}

	public void setTcomprobantesRelacionadosList(List<TcomprobantesRelacionados> tcomprobantesRelacionadosList) {
		this.tcomprobantesRelacionadosList = tcomprobantesRelacionadosList;
	}

	// Hash equals the id's value, and 0 for a null id.
	@Override
	public int hashCode() {
		int hash = 0;
		hash += (idrelacionado != null ? idrelacionado.hashCode() : 0);
		return hash;
	}

	// Compares ids only, so two instances that both have null ids are equal.
	@Override
	public boolean equals(Object object) {
		// TODO: Warning - this method won't work in the case the id fields are not set
		if (!(object instanceof Trelacionados)) {
			return false;
		}
		Trelacionados other = (Trelacionados) object;
		if ((this.idrelacionado == null && other.idrelacionado != null)
				|| (this.idrelacionado != null && !this.idrelacionado.equals(other.idrelacionado))) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return "jpa.emp.Trelacionados[ idrelacionado=" + idrelacionado + " ]";
	}

}
