package jpa.emp;

import java.io.Serializable;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.ManyToMany;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * 
 * Class Pojo - Modelo para acceso a tabla datos de un documento al que se vaya a afectar
 *
 */
@Entity
@Table(name = "TDOCUMENTOS")
@XmlRootElement
public class Tdocumentos implements Serializable {

	private static final long serialVersionUID = 1L;
	// Rows are inserted with plain SQL (Comunicacion), which leaves the key to the database.
	@Id
	@Basic(optional = false)
	@Column(name = "IDDOCUMENTO", nullable = false)
	private Integer iddocumento;
	@Column(name = "REFERENCIA")
	private String referencia;
	@Column(name = "TIPO_DOCUMENTO")
	private String tipoDocumento;
	/**
	 * This list is null until it is set. It is left out of equals, hashCode and toString.
	 * Tcomprobante.tdocumentosList owns the link (table tcomprobante_documentos).
	 */
	@ManyToMany(mappedBy = "tdocumentosList")
	private List<Tcomprobante> tcomprobanteList;

	public Tdocumentos() {
	}

	public Tdocumentos(Integer iddocumento) {
		this.iddocumento = iddocumento;
	}

	public Tdocumentos(Integer iddocumento, String referencia, String tipoDocumento) {
		this.iddocumento = iddocumento;
		this.referencia = referencia;
		this.tipoDocumento = tipoDocumento;
	}

	public Integer getIddocumento() {
		return iddocumento;
	}

	public void setIddocumento(Integer iddocumento) {
		this.iddocumento = iddocumento;
	}

	public String getReferencia() {
		return referencia;
	}

	public void setReferencia(String referencia) {
		this.referencia = referencia;
	}

	public String getTipoDocumento() {
		return tipoDocumento;
	}

	public void setTipoDocumento(String tipoDocumento) {
		this.tipoDocumento = tipoDocumento;
	}

	@XmlTransient
	public List<Tcomprobante> getTcomprobanteList() {
		return tcomprobanteList;
	}

	public void setTcomprobanteList(List<Tcomprobante> tcomprobanteList) {
		this.tcomprobanteList = tcomprobanteList;
	}

	/**
	 * Only iddocumento counts here. Referencia, tipoDocumento and the list never affect the hash.
	 */
	@Override
	public int hashCode() {
		int hash = 0;
		hash += (iddocumento != null ? iddocumento.hashCode() : 0);
		return hash;
	}

	@Override
	public boolean equals(Object object) {
		// TODO: Warning - this method won't work in the case the id fields are not set
		if (!(object instanceof Tdocumentos)) {
			return false;
		}
		Tdocumentos other = (Tdocumentos) object;
		// Two instances that both have a null iddocumento are equal. With a set id, equality
		// follows Integer.equals.
		if (((this.iddocumento == null && other.iddocumento != null)
				|| (this.iddocumento != null && !this.iddocumento.equals(other.iddocumento)))) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return "Tdocumentos [iddocumento=" + iddocumento + ", referencia=" + referencia + ", tipoDocumento="
				+ tipoDocumento + "]";
	}

}
