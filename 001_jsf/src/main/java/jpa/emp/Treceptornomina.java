/*
 * Maps one TRECEPTORNOMINA row to a JPA entity that can also be serialized and bound as an XML
 * root element, keyed by an integer taken from a database sequence. Most String setters look up
 * their own field's @Column length by reflection and cut longer input to that length before
 * storing it. The date, Double, id and list setters store values as given. Named queries select
 * rows by a single column each. Equality and hashing use the id alone, so two instances are equal
 * when their ids match, including when both ids are null.
 */
package jpa.emp;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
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
 * 
 * The persistent class for the TRECEPTORNOMINA database table.
 * 
 */
@Entity
@Table(name = "TRECEPTORNOMINA", catalog = "", schema = "")
@SequenceGenerator(name = "SEQ_Treceptornomina", sequenceName = "GEN_TRECEPTORNOMINA_ID", allocationSize = 1)
@XmlRootElement
@NamedQueries({
		// Each query compares one mapped field with a named parameter of the same name, and
		// callers refer to it by this string. Renaming a field therefore means changing the field
		// and its query text together.
		@NamedQuery(name = "Treceptornomina.findAll", query = "SELECT t FROM Treceptornomina t"),
		@NamedQuery(name = "Treceptornomina.findByIdreceptornomina", query = "SELECT t FROM Treceptornomina t WHERE t.idreceptornomina = :idreceptornomina"),
		@NamedQuery(name = "Treceptornomina.findByCurp", query = "SELECT t FROM Treceptornomina t WHERE t.curp = :curp"),
		@NamedQuery(name = "Treceptornomina.findByNumSs", query = "SELECT t FROM Treceptornomina t WHERE t.numSs = :numSs"),
		@NamedQuery(name = "Treceptornomina.findByFechaIniRelLaboral", query = "SELECT t FROM Treceptornomina t WHERE t.fechaIniRelLaboral = :fechaIniRelLaboral"),
		@NamedQuery(name = "Treceptornomina.findByAntiguedad", query = "SELECT t FROM Treceptornomina t WHERE t.antiguedad = :antiguedad"),
		@NamedQuery(name = "Treceptornomina.findByTipocontrato", query = "SELECT t FROM Treceptornomina t WHERE t.tipocontrato = :tipocontrato"),
		@NamedQuery(name = "Treceptornomina.findBySindicalizado", query = "SELECT t FROM Treceptornomina t WHERE t.sindicalizado = :sindicalizado"),
		@NamedQuery(name = "Treceptornomina.findByTipojornada", query = "SELECT t FROM Treceptornomina t WHERE t.tipojornada = :tipojornada"),
		@NamedQuery(name = "Treceptornomina.findByTiporegimen", query = "SELECT t FROM Treceptornomina t WHERE t.tiporegimen = :tiporegimen"),
		@NamedQuery(name = "Treceptornomina.findByNumempleado", query = "SELECT t FROM Treceptornomina t WHERE t.numempleado = :numempleado"),
		@NamedQuery(name = "Treceptornomina.findByDepartamento", query = "SELECT t FROM Treceptornomina t WHERE t.departamento = :departamento"),
		@NamedQuery(name = "Treceptornomina.findByPuesto", query = "SELECT t FROM Treceptornomina t WHERE t.puesto = :puesto"),
		@NamedQuery(name = "Treceptornomina.findByRiesgopuesto", query = "SELECT t FROM Treceptornomina t WHERE t.riesgopuesto = :riesgopuesto"),
		@NamedQuery(name = "Treceptornomina.findByPeriodicidadPago", query = "SELECT t FROM Treceptornomina t WHERE t.periodicidadPago = :periodicidadPago"),
		@NamedQuery(name = "Treceptornomina.findByBanco", query = "SELECT t FROM Treceptornomina t WHERE t.banco = :banco"),
		@NamedQuery(name = "Treceptornomina.findByCuentaBancaria", query = "SELECT t FROM Treceptornomina t WHERE t.cuentaBancaria = :cuentaBancaria"),
		@NamedQuery(name = "Treceptornomina.findBySalarioBaseCotapor", query = "SELECT t FROM Treceptornomina t WHERE t.salarioBaseCotapor = :salarioBaseCotapor"),
		@NamedQuery(name = "Treceptornomina.findBySalarioDiarioIntegrado", query = "SELECT t FROM Treceptornomina t WHERE t.salarioDiarioIntegrado = :salarioDiarioIntegrado"),
		@NamedQuery(name = "Treceptornomina.findByClaveEntFed", query = "SELECT t FROM Treceptornomina t WHERE t.claveEntFed = :claveEntFed") })
public class Treceptornomina implements Serializable {
	private static final long serialVersionUID = 1L;
	// Filled from the GEN_TRECEPTORNOMINA_ID sequence on persist. With allocationSize 1, each new
	// row takes the next sequence value rather than drawing from a reserved block.
	@Id
	@Basic(optional = false)
	@NotNull
	@Column(name = "IDRECEPTORNOMINA", nullable = false)
	@GeneratedValue(generator = "SEQ_Treceptornomina")
	private Integer idreceptornomina;
	// Required and 1 to 18 characters long. setCurp reads the 18 from this annotation at run time,
	// so changing the length here also changes where the setter cuts.
	@Basic(optional = false)
	@NotNull
	@Size(min = 1, max = 18)
	@Column(name = "CURP", nullable = false, length = 18)
	private String curp;
	@Size(max = 15)
	@Column(name = "NUM_SS", length = 15)
	private String numSs;
	// TemporalType.DATE persists only the calendar date, so any time of day in the Date is not
	// kept in the column.
	@Column(name = "FECHA_INI_REL_LABORAL")
	@Temporal(TemporalType.DATE)
	private Date fechaIniRelLaboral;
	@Size(max = 15)
	@Column(name = "ANTIGUEDAD", length = 15)
	private String antiguedad;
	@Size(max = 20)
	@Column(name = "TIPOCONTRATO", length = 20)
	private String tipocontrato;
	@Size(max = 2)
	@Column(name = "SINDICALIZADO", length = 2)
	private String sindicalizado;
	@Size(max = 20)
	@Column(name = "TIPOJORNADA", length = 20)
	private String tipojornada;
	// Required and 1 to 2 characters long. The setter cuts "ABC" to "AB", but it stores an empty
	// string unchanged, which then fails only the min = 1 bean validation check.
	@Basic(optional = false)
	@NotNull
	@Size(min = 1, max = 2)
	@Column(name = "TIPOREGIMEN", nullable = false, length = 2)
	private String tiporegimen;
	// Required and at most 15 characters. setNumempleado trims to this length, but the
	// four-argument constructor does not.
	@Basic(optional = false)
	@NotNull
	@Size(min = 1, max = 15)
	@Column(name = "NUMEMPLEADO", nullable = false, length = 15)
	private String numempleado;
	@Size(max = 50)
	@Column(name = "DEPARTAMENTO", length = 50)
	private String departamento;
	@Size(max = 50)
	@Column(name = "PUESTO", length = 50)
	private String puesto;
	@Size(max = 2)
	@Column(name = "RIESGOPUESTO", length = 2)
	private String riesgopuesto;
	@Size(max = 30)
	@Column(name = "PERIODICIDAD_PAGO", length = 30)
	private String periodicidadPago;
	@Size(max = 3)
	@Column(name = "BANCO", length = 3)
	private String banco;
	@Size(max = 18)
	@Column(name = "CUENTA_BANCARIA", length = 18)
	private String cuentaBancaria;
	// Both salary columns are Double with precision 15. No setter rounds or limits them.
	@Column(name = "SALARIO_BASE_COTAPOR", precision = 15)
	private Double salarioBaseCotapor;
	@Column(name = "SALARIO_DIARIO_INTEGRADO", precision = 15)
	private Double salarioDiarioIntegrado;
	@Size(max = 3)
	@Column(name = "CLAVE_ENT_FED", length = 3)
	private String claveEntFed;
	// The inverse side of the relation: the idreceptornomina field on Tpersonas owns the foreign
	// key, so changing only this list does not change that column. The list loads lazily and stays
	// null on instances built by these constructors until it is set.
	@OneToMany(mappedBy = "idreceptornomina", fetch = FetchType.LAZY)
	private List<Tpersonas> tpersonasList;

	// JPA needs this no-argument constructor to create instances for the rows it loads.
	public Treceptornomina() {
	}

	// Sets only the key and leaves curp, tiporegimen and numempleado null, so the instance fails
	// their @NotNull checks if validated as is.
	public Treceptornomina(Integer idreceptornomina) {
		this.idreceptornomina = idreceptornomina;
	}

	// Assigns the fields directly instead of calling the setters, so values longer than their
	// column lengths are kept whole here.
	public Treceptornomina(Integer idreceptornomina, String curp,
			String tiporegimen, String numempleado) {
		this.idreceptornomina = idreceptornomina;
		this.curp = curp;
		this.tiporegimen = tiporegimen;
		this.numempleado = numempleado;
	}

	public Integer getIdreceptornomina() {
		return idreceptornomina;
	}

	public void setIdreceptornomina(Integer idreceptornomina) {
		this.idreceptornomina = idreceptornomina;
	}

	public String getCurp() {
		return curp;
	}

	// Null and empty input skip the length lookup and are stored as is. Any other value is cut to
	// the CURP column length: a 20-character value keeps its first 18 characters, and an
	// 18-character value is unchanged.
	public void setCurp(String curp) {
		try {
			if (curp == null || curp.isEmpty()) {
				// Hace cualquier cosa, solo para evitar el catch si viene null
			} else {
				// getDeclaredField searches only the exact runtime class. If that class is a
				// subclass, the lookup throws, the empty catch absorbs the exception, and the
				// value is stored untrimmed.
				int size = this.getClass().getDeclaredField("curp").getAnnotation(Column.class).length();
				if (curp.length() > size) {
					curp = curp.substring(0, size);
				}
			}
		} catch (Exception e) {

		}
		// Reached on every path: the value is stored trimmed, unchanged, null, or untrimmed after
		// an exception.
		this.curp = curp;
	}

	public String getNumSs() {
		return numSs;
	}

	// Same trimming as setCurp with the NUM_SS limit of 15, so a 17-character value keeps its
	// first 15 characters.
	public void setNumSs(String numSs) {
		try {
			if (numSs == null || numSs.isEmpty()) {
				// Hace cualquier cosa, solo para evitar el catch si viene null
			} else {
				int size = this.getClass().getDeclaredField("numSs").getAnnotation(Column.class).length();
				if (numSs.length() > size) {
					numSs = numSs.substring(0, size);
				}
			}
		} catch (Exception e) {

		}
		this.numSs = numSs;
	}

	public Date getFechaIniRelLaboral() {
		return fechaIniRelLaboral;
	}

	public void setFechaIniRelLaboral(Date fechaIniRelLaboral) {
		this.fechaIniRelLaboral = fechaIniRelLaboral;
	}

	public String getAntiguedad() {
		return antiguedad;
	}

	// Trims to the ANTIGUEDAD length of 15. Null and empty values pass through.
	public void setAntiguedad(String antiguedad) {
		try {
			if (antiguedad == null || antiguedad.isEmpty()) {
				// Hace cualquier cosa, solo para evitar el catch si viene null
			} else {
				int size = this.getClass().getDeclaredField("antiguedad").getAnnotation(Column.class).length();
				if (antiguedad.length() > size) {
					antiguedad = antiguedad.substring(0, size);
				}
			}
		} catch (Exception e) {

		}
		this.antiguedad = antiguedad;
	}

	public String getTipocontrato() {
		return tipocontrato;
	}

	// Trims to the TIPOCONTRATO length of 20.
	public void setTipocontrato(String tipocontrato) {
		try {
			if (tipocontrato == null || tipocontrato.isEmpty()) {
				// Hace cualquier cosa, solo para evitar el catch si viene null
			} else {
				int size = this.getClass().getDeclaredField("tipocontrato").getAnnotation(Column.class).length();
				if (tipocontrato.length() > size) {
					tipocontrato = tipocontrato.substring(0, size);
				}
			}
		} catch (Exception e) {

		}
		this.tipocontrato = tipocontrato;
	}

	public String getSindicalizado() {
		return sindicalizado;
	}

	// Trims to 2 characters, so a 3-character value loses its last character.
	public void setSindicalizado(String sindicalizado) {
		try {
			if (sindicalizado == null || sindicalizado.isEmpty()) {
				// Hace cualquier cosa, solo para evitar el catch si viene null
			} else {
				int size = this.getClass().getDeclaredField("sindicalizado").getAnnotation(Column.class).length();
				if (sindicalizado.length() > size) {
					sindicalizado = sindicalizado.substring(0, size);
				}
			}
		} catch (Exception e) {

		}
		this.sindicalizado = sindicalizado;
	}

	public String getTipojornada() {
		return tipojornada;
	}

	public void setTipojornada(String tipojornada) {
		try {
			if (tipojornada == null || tipojornada.isEmpty()) {
				// Hace cualquier cosa, solo para evitar el catch si viene null
			} else {
				int size = this.getClass().getDeclaredField("tipojornada").getAnnotation(Column.class).length();
				if (tipojornada.length() > size) {
					tipojornada = tipojornada.substring(0, size);
				}
			}
		} catch (Exception e) {

		}
		this.tipojornada = tipojornada;
	}

	public String getTiporegimen() {
		return tiporegimen;
	}

	public void setTiporegimen(String tiporegimen) {
		try {
			if (tiporegimen == null || tiporegimen.isEmpty()) {
				// Hace cualquier cosa, solo para evitar el catch si viene null
			} else {
				int size = this.getClass().getDeclaredField("tiporegimen").getAnnotation(Column.class).length();
				if (tiporegimen.length() > size) {
					tiporegimen = tiporegimen.substring(0, size);
				}
			}
		} catch (Exception e) {

		}
		this.tiporegimen = tiporegimen;
	}

	public String getNumempleado() {
		return numempleado;
	}

	// Trims to 15 characters, the same limit the @Size check enforces. The setter still accepts an
	// empty string, which @Size(min = 1) later rejects.
	public void setNumempleado(String numempleado) {
		try {
			if (numempleado == null || numempleado.isEmpty()) {
				// Hace cualquier cosa, solo para evitar el catch si viene null
			} else {
				int size = this.getClass().getDeclaredField("numempleado").getAnnotation(Column.class).length();
				if (numempleado.length() > size) {
					numempleado = numempleado.substring(0, size);
				}
			}
		} catch (Exception e) {

		}
		this.numempleado = numempleado;
	}

	public String getDepartamento() {
		return departamento;
	}

	// setDepartamento and setPuesto both trim to 50 characters.
	public void setDepartamento(String departamento) {
		try {
			if (departamento == null || departamento.isEmpty()) {
				// Hace cualquier cosa, solo para evitar el catch si viene null
			} else {
				int size = this.getClass().getDeclaredField("departamento").getAnnotation(Column.class).length();
				if (departamento.length() > size) {
					departamento = departamento.substring(0, size);
				}
			}
		} catch (Exception e) {

		}
		this.departamento = departamento;
	}

	public String getPuesto() {
		return puesto;
	}

	public void setPuesto(String puesto) {
		try {
			if (puesto == null || puesto.isEmpty()) {
				// Hace cualquier cosa, solo para evitar el catch si viene null
			} else {
				int size = this.getClass().getDeclaredField("puesto").getAnnotation(Column.class).length();
				if (puesto.length() > size) {
					puesto = puesto.substring(0, size);
				}
			}
		} catch (Exception e) {

		}
		this.puesto = puesto;
	}

	public String getRiesgopuesto() {
		return riesgopuesto;
	}

	public void setRiesgopuesto(String riesgopuesto) {
		try {
			if (riesgopuesto == null || riesgopuesto.isEmpty()) {
				// Hace cualquier cosa, solo para evitar el catch si viene null
			} else {
				int size = this.getClass().getDeclaredField("riesgopuesto").getAnnotation(Column.class).length();
				if (riesgopuesto.length() > size) {
					riesgopuesto = riesgopuesto.substring(0, size);
				}
			}
		} catch (Exception e) {

		}
		this.riesgopuesto = riesgopuesto;
	}

	public String getPeriodicidadPago() {
		return periodicidadPago;
	}

	// Trims to 30 characters, read from the PERIODICIDAD_PAGO annotation.
	public void setPeriodicidadPago(String periodicidadPago) {
		try {
			if (periodicidadPago == null || periodicidadPago.isEmpty()) {
				// Hace cualquier cosa, solo para evitar el catch si viene null
			} else {
				int size = this.getClass().getDeclaredField("periodicidadPago").getAnnotation(Column.class).length();
				if (periodicidadPago.length() > size) {
					periodicidadPago = periodicidadPago.substring(0, size);
				}
			}
		} catch (Exception e) {

		}
		this.periodicidadPago = periodicidadPago;
	}

	public String getBanco() {
		return banco;
	}

	// Trims to 3 characters, so "1234" becomes "123".
	public void setBanco(String banco) {
		try {
			if (banco == null || banco.isEmpty()) {
				// Hace cualquier cosa, solo para evitar el catch si viene null
			} else {
				int size = this.getClass().getDeclaredField("banco").getAnnotation(Column.class).length();
				if (banco.length() > size) {
					banco = banco.substring(0, size);
				}
			}
		} catch (Exception e) {

		}
		this.banco = banco;
	}

	public String getCuentaBancaria() {
		return cuentaBancaria;
	}

	// Trims to 18 characters, the CUENTA_BANCARIA length.
	public void setCuentaBancaria(String cuentaBancaria) {
		try {
			if (cuentaBancaria == null || cuentaBancaria.isEmpty()) {
				// Hace cualquier cosa, solo para evitar el catch si viene null
			} else {
				int size = this.getClass().getDeclaredField("cuentaBancaria").getAnnotation(Column.class).length();
				if (cuentaBancaria.length() > size) {
					cuentaBancaria = cuentaBancaria.substring(0, size);
				}
			}
		} catch (Exception e) {

		}
		this.cuentaBancaria = cuentaBancaria;
	}

	public Double getSalarioBaseCotapor() {
		return salarioBaseCotapor;
	}

	public void setSalarioBaseCotapor(Double salarioBaseCotapor) {
		this.salarioBaseCotapor = salarioBaseCotapor;
	}

	public Double getSalarioDiarioIntegrado() {
		return salarioDiarioIntegrado;
	}

	public void setSalarioDiarioIntegrado(Double salarioDiarioIntegrado) {
		this.salarioDiarioIntegrado = salarioDiarioIntegrado;
	}

	public String getClaveEntFed() {
		return claveEntFed;
	}

	// Trims to the CLAVE_ENT_FED length of 3, the last of the reflective trimming setters in this
	// class.
	public void setClaveEntFed(String claveEntFed) {
		try {
			if (claveEntFed == null || claveEntFed.isEmpty()) {
				// Hace cualquier cosa, solo para evitar el catch si viene null
			} else {
				int size = this.getClass().getDeclaredField("claveEntFed").getAnnotation(Column.class).length();
				if (claveEntFed.length() > size) {
					claveEntFed = claveEntFed.substring(0, size);
				}
			}
		} catch (Exception e) {

		}
		this.claveEntFed = claveEntFed;
	}

	// Leaves the lazy list out of XML binding, so marshalling an instance does not walk into its
	// Tpersonas entries.
	@XmlTransient
	public List<Tpersonas> getTpersonasList() {
		return tpersonasList;
	}

	public void setTpersonasList(List<Tpersonas> tpersonasList) {
		this.tpersonasList = tpersonasList;
	}

	// Returns the id's hash, which for an Integer is its value, so id 42 hashes to 42. A null id
	// hashes to 0. Because the hash changes once persist assigns the id, an instance already
	// placed in a hash-based collection is then filed under its old hash.
	@Override
	public int hashCode() {
		int hash = 0;
		hash += (idreceptornomina != null ? idreceptornomina.hashCode() : 0);
		return hash;
	}

	// Compares ids only. If both ids are null, the check on the next lines passes and the method
	// returns true, so two unsaved instances are equal. Objects of any other type, and null, give
	// false through the instanceof test.
	@Override
	public boolean equals(Object object) {
		// TODO: Warning - this method won't work in the case the id fields are not set
		if (!(object instanceof Treceptornomina)) {
			return false;
		}
		Treceptornomina other = (Treceptornomina) object;
		if ((this.idreceptornomina == null && other.idreceptornomina != null)
				|| (this.idreceptornomina != null && !this.idreceptornomina.equals(other.idreceptornomina))) {
			return false;
		}
		return true;
	}

	// Shows only the class name and id, so printing an instance never touches the lazy list.
	@Override
	public String toString() {
		return "jpa.emp.Treceptornomina[ idreceptornomina=" + idreceptornomina + " ]";
	}

}
