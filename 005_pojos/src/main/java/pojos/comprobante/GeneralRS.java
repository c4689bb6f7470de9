/*
 * Holds a document's header in sixteen fields: thirteen strings and three BigDecimal amounts
 * (subtotal, descuento, total). The date is stored as already formatted text. The full constructor
 * formats a Date itself, while setFecha expects a string the caller has formatted.
 */
package pojos.comprobante;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class GeneralRS {
	private String serie;
	private String folio;
	private String fecha;
	private String formapago;
	private BigDecimal subtotal;
	private BigDecimal descuento;
	private String moneda;
	private String tipocambio;
	private BigDecimal total;
	private String tipocomprobante;
	private String metodopago;
	private String uuid;
	private String rfcemisor;
	private String nombreemisor;
	private String rfcreceptor;
	private String nombrereceptor;

	/**
	 * All strings start empty and the amounts start at zero, except fecha, which starts null. The
	 * full constructor instead turns a missing date into an empty string, so code reading fecha
	 * must handle both null and empty.
	 */
	public GeneralRS() {
		this.serie = "";
		this.folio = "";
		this.fecha = null;
		this.formapago = "";
		this.subtotal = new BigDecimal(0);
		this.descuento = new BigDecimal(0);
		this.moneda = "";
		this.tipocambio = "";
		this.total = new BigDecimal(0);
		this.tipocomprobante = "";
		this.metodopago = "";
		this.uuid = "";
		this.rfcemisor = "";
		this.nombreemisor = "";
		this.rfcreceptor = "";
		this.nombrereceptor = "";
	}

	/**
	 * Each null string argument becomes an empty string. The date is formatted as a two-digit day,
	 * two-digit month and four-digit year joined by slashes, in the default time zone, with the
	 * time of day dropped. subtotal, descuento and total are stored as passed, each on its own,
	 * and can remain null.
	 */
	public GeneralRS(String serie, String folio, Date fecha, String formapago, BigDecimal subtotal,
			BigDecimal descuento, String moneda, String tipocambio, BigDecimal total, String tipocomprobante,
			String metodopago, String uuid, String rfcemisor, String nombreemisor, String rfcreceptor,
			String nombrereceptor) {
		DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
		this.serie = serie == null ? "" : serie;
		this.folio = folio == null ? "" : folio;
		this.fecha = fecha == null ? "" : dateFormat.format(fecha);
		this.formapago = formapago == null ? "" : formapago;
		this.subtotal = subtotal;
		this.descuento = descuento;
		this.moneda = moneda == null ? "" : moneda;
		this.tipocambio = tipocambio == null ? "" : tipocambio;
		this.total = total;
		this.tipocomprobante = tipocomprobante == null ? "" : tipocomprobante;
		this.metodopago = metodopago == null ? "" : metodopago;
		this.uuid = uuid == null ? "" : uuid;
		this.rfcemisor = rfcemisor == null ? "" : rfcemisor;
		this.nombreemisor = nombreemisor == null ? "" : nombreemisor;
		this.rfcreceptor = rfcreceptor == null ? "" : rfcreceptor;
		this.nombrereceptor = nombrereceptor == null ? "" : nombrereceptor;
	}

	public String getSerie() {
		return serie;
	}

	public void setSerie(String serie) {
		this.serie = serie;
	}

	public String getFolio() {
		return folio;
	}

	public void setFolio(String folio) {
		this.folio = folio;
	}

	public String getFecha() {
		return fecha;
	}

	/**
	 * Stores the text unchanged, with no format check, so it may differ from the dd/MM/yyyy form
	 * the constructor produces.
	 */
	public void setFecha(String fecha) {
		this.fecha = fecha;
	}

	public String getFormapago() {
		return formapago;
	}

	public void setFormapago(String formapago) {
		this.formapago = formapago;
	}

	public BigDecimal getSubtotal() {
		return subtotal;
	}

	public void setSubtotal(BigDecimal subtotal) {
		this.subtotal = subtotal;
	}

	public BigDecimal getDescuento() {
		return descuento;
	}

	public void setDescuento(BigDecimal descuento) {
		this.descuento = descuento;
	}

	public String getMoneda() {
		return moneda;
	}

	public void setMoneda(String moneda) {
		this.moneda = moneda;
	}

	public String getTipocambio() {
		return tipocambio;
	}

	/**
	 * tipocambio is held as text, not BigDecimal, so any arithmetic on it needs the text parsed
	 * first.
	 */
	public void setTipocambio(String tipocambio) {
		this.tipocambio = tipocambio;
	}

	public BigDecimal getTotal() {
		return total;
	}

	public void setTotal(BigDecimal total) {
		this.total = total;
	}

	public String getTipocomprobante() {
		return tipocomprobante;
	}

	public void setTipocomprobante(String tipocomprobante) {
		this.tipocomprobante = tipocomprobante;
	}

	public String getMetodopago() {
		return metodopago;
	}

	public void setMetodopago(String metodopago) {
		this.metodopago = metodopago;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getRfcemisor() {
		return rfcemisor;
	}

	public void setRfcemisor(String rfcemisor) {
		this.rfcemisor = rfcemisor;
	}

	public String getNombreemisor() {
		return nombreemisor;
	}

	public void setNombreemisor(String nombreemisor) {
		this.nombreemisor = nombreemisor;
	}

	public String getRfcreceptor() {
		return rfcreceptor;
	}

	public void setRfcreceptor(String rfcreceptor) {
		this.rfcreceptor = rfcreceptor;
	}

	public String getNombrereceptor() {
		return nombrereceptor;
	}

	public void setNombrereceptor(String nombrereceptor) {
		this.nombrereceptor = nombrereceptor;
	}

}
