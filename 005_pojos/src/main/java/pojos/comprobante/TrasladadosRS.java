/*
 * Holds the five values of one transferred tax. Only importe is numeric; base and tasaocuota stay
 * text, so nothing is rounded or reformatted on the way in.
 */
package pojos.comprobante;

import java.math.BigDecimal;

/**
 * One transferred tax: base, tax code, factor type, rate and amount. The texts are kept as they
 * come from the XML attributes.
 */
public class TrasladadosRS {
	private String base;
	private String impuesto;
	private String tipofactor;
	private String tasaocuota;
	private BigDecimal importe;

	/**
	 * Empty texts and a zero amount.
	 */
	public TrasladadosRS() {
		this.base = "";
		this.impuesto = "";
		this.tipofactor = "";
		this.tasaocuota = "";
		// BigDecimal.valueOf(0) has scale 0, so it prints as 0 rather than 0.00.
		this.importe = BigDecimal.valueOf(0);
	}

	/**
	 * Null texts become empty strings; the amount is stored as given.
	 */
	public TrasladadosRS(String base, String impuesto, String tipofactor, String tasaocuota, BigDecimal importe) {
		// Null texts become empty strings here, but a null importe stays null. The setters store
		// any value, null included, so the no-null rule holds only right after construction.
		this.base = base == null ? "" : base;
		this.impuesto = impuesto == null ? "" : impuesto;
		this.tipofactor = tipofactor == null ? "" : tipofactor;
		this.tasaocuota = tasaocuota == null ? "" : tasaocuota;
		this.importe = importe;
	}

	public String getBase() {
		return base;
	}

	public void setBase(String base) {
		this.base = base;
	}

	public String getImpuesto() {
		return impuesto;
	}

	public void setImpuesto(String impuesto) {
		this.impuesto = impuesto;
	}

	public String getTipofactor() {
		return tipofactor;
	}

	public void setTipofactor(String tipofactor) {
		this.tipofactor = tipofactor;
	}

	public String getTasaocuota() {
		return tasaocuota;
	}

	public void setTasaocuota(String tasaocuota) {
		this.tasaocuota = tasaocuota;
	}

	public BigDecimal getImporte() {
		return importe;
	}

	public void setImporte(BigDecimal importe) {
		this.importe = importe;
	}

}
