/*
 * Mutable bean filled through setters, with detalle holding the concept lines. construyeString is
 * its only logic: it writes the header and then the output of each DetallePolizasCF2's own
 * construyeString, one record per line. Two helpers normalize the fields: validaNull turns any
 * value into text with null as empty, and texto also cleans names. The emitido flag is read twice,
 * once for the E or R field and once to choose between sPolCFDEmitido and sPolCFDRecibido.
 */
package utilidades;

import contexto.ConexionDB;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Header of the poliza that CF2 builds for one comprobante, with its concept lines in detalle.
 * construyeString turns it into the text CF2 imports.
 */
public class PolizasCF2 {

	private Integer idcomprobante;
	private String uuid;
	/**
	 * Drives two header fields: the E/R marker and which sPolCFD value is written; the other
	 * sPolCFD value is ignored.
	 */
	private boolean emitido;
	private String tipoComprobante;
	private String serie;
	private String folio;
	private Date fecha;
	private String emisorRFC;
	private String emisorNombre;
	private String receptorRFC;
	private String receptorNombre;
	private String moneda;
	/**
	 * The Double fields are written through their toString, so 1500.5 becomes "1500.5" and
	 * 12345678.0 becomes "1.2345678E7"; no rounding or fixed decimals are applied.
	 */
	private Double tipoCambio;
	private Double subTotal;
	private Double descuento;
	private Double totalIvaTras;
	private Double totalIeps;
	private Double totalIvaRet;
	private Double totalIsr;
	private Double total;
	private String referenciasPolizas;
	private String sPolCFDEmitido;
	private String sPolCFDRecibido;
	/**
	 * Starts as an empty list, so a poliza without concepts emits only its header; setDetalle may
	 * replace it with null, which construyeString also tolerates.
	 */
	private List<DetallePolizasCF2> detalle = new ArrayList<>();

	/**
	 * One header record, then one record per concept (DetallePolizasCF2), each ending in a line
	 * break, so the text of several polizas can be joined. The header is pipe-separated:
	 * idcomprobante|P|uuid|E or R (issued or received)|tipoComprobante|serie|folio|fecha
	 * (dd/MM/yyyy)|emisorRFC|emisorNombre|receptorRFC|receptorNombre|moneda|tipoCambio|subTotal|
	 * descuento|totalIvaTras|totalIeps|totalIvaRet|totalIsr|total|referenciasPolizas|the
	 * sPolCFD value of the comprobante's direction|RFC of the company in conexion. Null values
	 * are written as empty fields; names are HTML-unescaped and kept on one line. A null conexion
	 * leaves the company RFC empty.
	 */
	public String construyeString(ConexionDB conexion) {
		StringBuilder sb = new StringBuilder();
		// For example id 15, uuid U, issued, type I, serie A, folio 10 starts the record as
		// 15|P|U|E|I|A|10|, then the date as dd/MM/yyyy in the JVM's default time zone. Every null
		// field still leaves its separator, so the header always has 24 fields. With emitido false
		// the received sPolCFD value is written even when sPolCFDEmitido is set. The company RFC
		// closes the line with no separator after it.
		sb.append(validaNull(idcomprobante)).append("|P|")
				.append(validaNull(uuid)).append('|')
				.append(emitido ? "E" : "R").append('|')
				.append(validaNull(tipoComprobante)).append('|')
				.append(validaNull(serie)).append('|')
				.append(validaNull(folio)).append('|')
				.append(fecha == null ? "" : new SimpleDateFormat("dd/MM/yyyy").format(fecha)).append('|')
				.append(validaNull(emisorRFC)).append('|')
				.append(texto(emisorNombre)).append('|')
				.append(validaNull(receptorRFC)).append('|')
				.append(texto(receptorNombre)).append('|')
				.append(validaNull(moneda)).append('|')
				.append(validaNull(tipoCambio)).append('|')
				.append(validaNull(subTotal)).append('|')
				.append(validaNull(descuento)).append('|')
				.append(validaNull(totalIvaTras)).append('|')
				.append(validaNull(totalIeps)).append('|')
				.append(validaNull(totalIvaRet)).append('|')
				.append(validaNull(totalIsr)).append('|')
				.append(validaNull(total)).append('|')
				.append(validaNull(referenciasPolizas)).append('|')
				.append(validaNull(emitido ? sPolCFDEmitido : sPolCFDRecibido)).append('|')
				.append(conexion == null ? "" : validaNull(conexion.getRfcEmpresa()))
				.append('\n');
		// Skipped when detalle is null, so the result is then just the header line.
		if (detalle != null) {
			for (DetallePolizasCF2 partida : detalle) {
				// Concept records follow in list order, each ending in a line break like the
				// header, so the text always ends with a newline and several polizas can be
				// concatenated.
				sb.append(partida.construyeString()).append('\n');
			}
		}
		return sb.toString();
	}

	/**
	 * Null becomes ""; anything else is converted by concatenation, e.g. 12.5 becomes "12.5".
	 */
	private String validaNull(Object dato) {
		// Concatenation uses toString, so a Double 0.0 gives "0.0" and an Integer 7 gives "7";
		// strings pass through unchanged.
		return dato == null ? "" : dato + "";
	}

	/**
	 * A name as one clean field: trimmed, HTML entities decoded and line breaks removed.
	 */
	private String texto(String valor) {
		if (valor == null) {
			return "";
		}
		// Trims first, then decodes entities, then strips CR and LF, so a line break written as an
		// entity is also removed. For example " Foo &amp; Bar " becomes "Foo & Bar" and "Uno\nDos"
		// becomes "UnoDos".
		return StringEscapeUtils.unescapeHtml(valor.trim()).replaceAll("[\r\n]", "");
	}

	public Integer getIdcomprobante() {
		return idcomprobante;
	}

	public void setIdcomprobante(Integer idcomprobante) {
		this.idcomprobante = idcomprobante;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	/**
	 * True when the company issued the comprobante, false when it received it.
	 */
	public boolean isEmitido() {
		return emitido;
	}

	public void setEmitido(boolean emitido) {
		this.emitido = emitido;
	}

	public String getTipoComprobante() {
		return tipoComprobante;
	}

	public void setTipoComprobante(String tipoComprobante) {
		this.tipoComprobante = tipoComprobante;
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

	public Date getFecha() {
		return fecha;
	}

	public void setFecha(Date fecha) {
		this.fecha = fecha;
	}

	public String getEmisorRFC() {
		return emisorRFC;
	}

	public void setEmisorRFC(String emisorRFC) {
		this.emisorRFC = emisorRFC;
	}

	public String getEmisorNombre() {
		return emisorNombre;
	}

	public void setEmisorNombre(String emisorNombre) {
		this.emisorNombre = emisorNombre;
	}

	public String getReceptorRFC() {
		return receptorRFC;
	}

	public void setReceptorRFC(String receptorRFC) {
		this.receptorRFC = receptorRFC;
	}

	public String getReceptorNombre() {
		return receptorNombre;
	}

	public void setReceptorNombre(String receptorNombre) {
		this.receptorNombre = receptorNombre;
	}

	public String getMoneda() {
		return moneda;
	}

	public void setMoneda(String moneda) {
		this.moneda = moneda;
	}

	public Double getTipoCambio() {
		return tipoCambio;
	}

	public void setTipoCambio(Double tipoCambio) {
		this.tipoCambio = tipoCambio;
	}

	public Double getSubTotal() {
		return subTotal;
	}

	public void setSubTotal(Double subTotal) {
		this.subTotal = subTotal;
	}

	public Double getDescuento() {
		return descuento;
	}

	public void setDescuento(Double descuento) {
		this.descuento = descuento;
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

	public Double getTotalIvaRet() {
		return totalIvaRet;
	}

	public void setTotalIvaRet(Double totalIvaRet) {
		this.totalIvaRet = totalIvaRet;
	}

	public Double getTotalIsr() {
		return totalIsr;
	}

	public void setTotalIsr(Double totalIsr) {
		this.totalIsr = totalIsr;
	}

	public Double getTotal() {
		return total;
	}

	public void setTotal(Double total) {
		this.total = total;
	}

	public String getReferenciasPolizas() {
		return referenciasPolizas;
	}

	public void setReferenciasPolizas(String referenciasPolizas) {
		this.referenciasPolizas = referenciasPolizas;
	}

	public String getsPolCFDEmitido() {
		return sPolCFDEmitido;
	}

	public void setsPolCFDEmitido(String sPolCFDEmitido) {
		this.sPolCFDEmitido = sPolCFDEmitido;
	}

	public String getsPolCFDRecibido() {
		return sPolCFDRecibido;
	}

	public void setsPolCFDRecibido(String sPolCFDRecibido) {
		this.sPolCFDRecibido = sPolCFDRecibido;
	}

	public List<DetallePolizasCF2> getDetalle() {
		return detalle;
	}

	/**
	 * Stores the list as given, not a copy, so later changes to the caller's list show up in
	 * construyeString; null is accepted.
	 */
	public void setDetalle(List<DetallePolizasCF2> detalle) {
		this.detalle = detalle;
	}
}
