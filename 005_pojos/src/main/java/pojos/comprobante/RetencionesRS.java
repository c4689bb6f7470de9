/*
 * Holds a tax code and an amount, mutable through setters that accept null.
 */
package pojos.comprobante;

import java.math.BigDecimal;

/**
 * One withheld tax: tax code and amount.
 */
public class RetencionesRS {
	private String impuesto;
	private BigDecimal importe;

	/**
	 * An empty tax code and a zero amount.
	 */
	public RetencionesRS() {
		this.impuesto = "";
		this.importe = BigDecimal.valueOf(0);
	}

	/**
	 * A null tax code becomes an empty string; the amount is stored as given.
	 */
	public RetencionesRS(BigDecimal importe, String impuesto) {
		// The amount comes first in this constructor, the reverse of the field order, and a null
		// amount stays null.
		this.importe = importe;
		this.impuesto = impuesto == null ? "" : impuesto;
	}

	public String getImpuesto() {
		return impuesto;
	}

	public void setImpuesto(String impuesto) {
		this.impuesto = impuesto;
	}

	public BigDecimal getImporte() {
		return importe;
	}

	public void setImporte(BigDecimal importe) {
		this.importe = importe;
	}

}
