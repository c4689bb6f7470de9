/*
 * Maps TREGIMENFISCAL rows to a JPA entity that holds a sequence-generated id and a required name.
 * setNombre cuts names to the column length read by reflection. Equality and hashing depend on the
 * id alone.
 */
package jpa.emp;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * 
 * The persistent class for the TREGIMENFISCAL database table.
 * 
 */
@Entity
@Table(name = "TREGIMENFISCAL", catalog = "", schema = "")
@SequenceGenerator(name = "SEQ_Tregimenfiscal", sequenceName = "GEN_TREGIMENFISCAL_ID", allocationSize = 1)
@XmlRootElement
@NamedQueries({
		// Lookups by all rows, by id, or by exact name. Callers refer to each one by its string
		// name.
		@NamedQuery(name = "Tregimenfiscal.findAll", query = "SELECT t FROM Tregimenfiscal t"),
		@NamedQuery(name = "Tregimenfiscal.findByIdregimenFiscal", query = "SELECT t FROM Tregimenfiscal t WHERE t.idregimenFiscal = :idregimenFiscal"),
		@NamedQuery(name = "Tregimenfiscal.findByNombre", query = "SELECT t FROM Tregimenfiscal t WHERE t.nombre = :nombre") })
public class Tregimenfiscal implements Serializable {
	private static final long serialVersionUID = 1L;
	// Filled from GEN_TREGIMENFISCAL_ID on persist, one sequence value per new row.
	@Id
	@Basic(optional = false)
	@NotNull
	@Column(name = "IDREGIMEN_FISCAL", nullable = false)
	@GeneratedValue(generator = "SEQ_Tregimenfiscal")
	private Integer idregimenFiscal;
	// Required and 1 to 255 characters. setNombre takes its cut-off from the length here.
	@Basic(optional = false)
	@NotNull
	@Size(min = 1, max = 255)
	@Column(name = "NOMBRE", nullable = false, length = 255)
	private String nombre;

	public Tregimenfiscal() {
	}

	public Tregimenfiscal(Integer idregimenFiscal) {
		this.idregimenFiscal = idregimenFiscal;
	}

	// Assigns nombre directly, so this constructor does not apply the 255-character trimming.
	public Tregimenfiscal(Integer idregimenFiscal, String nombre) {
		this.idregimenFiscal = idregimenFiscal;
		this.nombre = nombre;
	}

	public Integer getIdregimenFiscal() {
		return idregimenFiscal;
	}

	public void setIdregimenFiscal(Integer idregimenFiscal) {
		this.idregimenFiscal = idregimenFiscal;
	}

	public String getNombre() {
		return nombre;
	}

	// A 300-character name keeps its first 255 characters. Null and empty names are stored
	// unchanged. If the reflective lookup throws, the empty catch swallows it and the value is
	// stored uncut.
	public void setNombre(String nombre) {
		try {
			if (nombre == null || nombre.isEmpty()) {
				// Hace cualquier cosa, solo para evitar el catch si viene null
			} else {
				int size = this.getClass().getDeclaredField("nombre").getAnnotation(Column.class).length();
				if (nombre.length() > size) {
					nombre = nombre.substring(0, size);
				}
			}
		} catch (Exception e) {

		}
		this.nombre = nombre;
	}

	// A null id gives 0, and otherwise the Integer's own value.
	@Override
	public int hashCode() {
		int hash = 0;
		hash += (idregimenFiscal != null ? idregimenFiscal.hashCode() : 0);
		return hash;
	}

	// Equal when both ids are null or when both are equal Integers. Objects of any other type give
	// false.
	@Override
	public boolean equals(Object object) {
		// TODO: Warning - this method won't work in the case the id fields are not set
		if (!(object instanceof Tregimenfiscal)) {
			return false;
		}
		Tregimenfiscal other = (Tregimenfiscal) object;
		if ((this.idregimenFiscal == null && other.idregimenFiscal != null)
				|| (this.idregimenFiscal != null && !this.idregimenFiscal.equals(other.idregimenFiscal))) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return "jpa.emp.Tregimenfiscal[ idregimenFiscal=" + idregimenFiscal + " ]";
	}

}
