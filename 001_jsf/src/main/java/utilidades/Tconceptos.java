/*
 * Holds one concept line of a voucher as a plain object with no persistence mapping: quantity,
 * unit value, amount, discount, identification number, unit and several tax totals, plus links to
 * a Tproductos and a Tcomprobante. Every field starts null and is filled only through setters or
 * the id constructor. Identity rests on idconcepto alone, since equals, hashCode and toString read
 * nothing else.
 */
package utilidades;

import jpa.emp.Tproductos;

/**
 * 
 * Class Pojo - Modelo para acceso a tabla datos (campos) de conceptos del CFDi.
 *
 */
public class Tconceptos {
	private Integer idconcepto;
	private Double cantidad;
	/**
	 * Amounts are Double objects, so each may be null and holds a binary floating-point value
	 * rather than an exact decimal.
	 */
	private Double valorUnitario;
	private Double importe;
	private Double descuento;
	private String noIdentificacion;
	private String unidad;
	/**
	 * The tax totals are stored as given; no method here derives them from importe or from each
	 * other.
	 */
	private Double totalImpRet;
	private Double totalImpTras;
	private Double totalIvaRet;
	private Double totalIvaTras;
	private Double totalIeps;
	private Double totalIsr;
	/**
	 * These two fields hold whole objects, not keys.
	 */
	private Tproductos idproducto;
	private Tcomprobante idcomprobante;

	public Tconceptos() {
	}

	public Tconceptos(Integer idconcepto) {
		this.idconcepto = idconcepto;
	}

	public Integer getIdconcepto() {
		return idconcepto;
	}

	public void setIdconcepto(Integer idconcepto) {
		this.idconcepto = idconcepto;
	}

	public Double getCantidad() {
		return cantidad;
	}

	public void setCantidad(Double cantidad) {
		this.cantidad = cantidad;
	}

	public Double getValorUnitario() {
		return valorUnitario;
	}

	public void setValorUnitario(Double valorUnitario) {
		this.valorUnitario = valorUnitario;
	}

	public Double getImporte() {
		return importe;
	}

	public void setImporte(Double importe) {
		this.importe = importe;
	}

	public Double getDescuento() {
		return descuento;
	}

	public void setDescuento(Double descuento) {
		this.descuento = descuento;
	}

	public String getNoIdentificacion() {
		return noIdentificacion;
	}

	public void setNoIdentificacion(String noIdentificacion) {
		this.noIdentificacion = noIdentificacion;
	}

	public String getUnidad() {
		return unidad;
	}

	public void setUnidad(String unidad) {
		this.unidad = unidad;
	}

	public Double getTotalImpRet() {
		return totalImpRet;
	}

	public void setTotalImpRet(Double totalImpRet) {
		this.totalImpRet = totalImpRet;
	}

	public Double getTotalImpTras() {
		return totalImpTras;
	}

	public void setTotalImpTras(Double totalImpTras) {
		this.totalImpTras = totalImpTras;
	}

	public Double getTotalIvaRet() {
		return totalIvaRet;
	}

	public void setTotalIvaRet(Double totalIvaRet) {
		this.totalIvaRet = totalIvaRet;
	}

	public Double getTotalIvaTras() {
		return totalIvaTras;
	}

	public void setTotalIvaTras(Double totalIvaTras) {
		this.totalIvaTras = totalIvaTras;
	}

	public Double getTotalIeps() {
		return totalIeps;
	}

	public void setTotalIeps(Double totalIeps) {
		this.totalIeps = totalIeps;
	}

	public Double getTotalIsr() {
		return totalIsr;
	}

	public void setTotalIsr(Double totalIsr) {
		this.totalIsr = totalIsr;
	}

	public Tproductos getIdproducto() {
		return idproducto;
	}

	public void setIdproducto(Tproductos idproducto) {
		this.idproducto = idproducto;
	}

	public Tcomprobante getIdcomprobante() {
		return idcomprobante;
	}

	public void setIdcomprobante(Tcomprobante idcomprobante) {
		this.idcomprobante = idcomprobante;
	}

	@Override
	public int hashCode() {
		int hash = 0;
		// Adding to 0 just yields the id's own hash: Integer.hashCode returns its value, so an id
		// of 42 hashes to 42 and a null id hashes to 0.
		hash += (idconcepto != null ? idconcepto.hashCode() : 0);
		return hash;
	}

	@Override
	public boolean equals(Object object) {
		// TODO: Warning - this method won't work in the case the id fields are not set
		if (!(object instanceof Tconceptos)) {
			return false;
		}
		Tconceptos other = (Tconceptos) object;
		// Returns false only when the ids differ; two objects that both have a null id fall
		// through and count as equal, as do two with idconcepto 5 whatever their other fields
		// hold.
		if (((this.idconcepto == null && other.idconcepto != null)
				|| (this.idconcepto != null && !this.idconcepto.equals(other.idconcepto)))) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		// Only the id is printed, so two concepts with different amounts but the same id print
		// alike.
		return "Tconceptos [idconcepto=" + idconcepto + "]";
	}

}
