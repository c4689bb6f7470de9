/*
 * Holds one entry of the conceptos list in ComprobanteRS, with four amounts as BigDecimal so
 * decimal values stay exact, three strings and its own ImpuestosRS.
 */
package pojos.comprobante;

import java.math.BigDecimal;

public class ConceptosRS {
	private BigDecimal cantidad;
	private String descripcion;
	private BigDecimal valorunitario;
	private BigDecimal importe;
	private BigDecimal descuento;
	private String claveprodsrv;
	private String cuenta;
	private ImpuestosRS impuestos;

	/**
	 * Every amount starts at zero with scale 0, so equals against a zero such as 0.00 returns
	 * false while compareTo returns 0. impuestos starts as an empty ImpuestosRS.
	 */
	public ConceptosRS() {
		this.cantidad = new BigDecimal("0");
		this.descripcion = "";
		this.valorunitario = new BigDecimal(0);
		this.importe = new BigDecimal(0);
		this.descuento = new BigDecimal(0);
		this.claveprodsrv = "";
		this.cuenta = "";
		this.impuestos = new ImpuestosRS();
	}

	/**
	 * Only the three strings are mapped from null to an empty string. The amounts are stored as
	 * passed, nulls included, and impuestos is left null because this constructor never assigns
	 * it.
	 */
	public ConceptosRS(BigDecimal cantidad, String descripcion, BigDecimal valorunitario, BigDecimal importe,
			BigDecimal descuento, String claveprodsrv, String cuenta) {
		this.cantidad = cantidad;
		this.descripcion = descripcion == null ? "" : descripcion;
		this.valorunitario = valorunitario;
		this.importe = importe;
		this.descuento = descuento;
		this.claveprodsrv = claveprodsrv == null ? "" : claveprodsrv;
		this.cuenta = cuenta == null ? "" : cuenta;
	}

	public BigDecimal getCantidad() {
		return cantidad;
	}

	/**
	 * The setters store whatever they receive, so a field can hold null here even after a
	 * constructor has filled it.
	 */
	public void setCantidad(BigDecimal cantidad) {
		this.cantidad = cantidad;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	public BigDecimal getValorunitario() {
		return valorunitario;
	}

	public void setValorunitario(BigDecimal valorunitario) {
		this.valorunitario = valorunitario;
	}

	public BigDecimal getImporte() {
		return importe;
	}

	public void setImporte(BigDecimal importe) {
		this.importe = importe;
	}

	public BigDecimal getDescuento() {
		return descuento;
	}

	public void setDescuento(BigDecimal descuento) {
		this.descuento = descuento;
	}

	public String getClaveprodsrv() {
		return claveprodsrv;
	}

	public void setClaveprodsrv(String claveprodsrv) {
		this.claveprodsrv = claveprodsrv;
	}

	public String getCuenta() {
		return cuenta;
	}

	public void setCuenta(String cuenta) {
		this.cuenta = cuenta;
	}

	public ImpuestosRS getImpuestos() {
		return impuestos;
	}

	public void setImpuestos(ImpuestosRS impuestos) {
		this.impuestos = impuestos;
	}

}
