/*
 * Holds thirteen fields: seven strings, an int count, four BigDecimal amounts and an ImpuestosRS.
 * The constructors fill most fields with empty strings or zero instead of null. setSerie,
 * setMonedadr and setFechaoriginal also ignore a null argument, so those fields stay non-null once
 * built by either constructor. Two kinds of date handling meet here: the date arrives as a Date
 * but is stored and returned as text, formatted on the way in.
 */
package pojos.comprobante;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DoctoRelacionadoRS {
	private String iddocumento;
	private String serie;
	private String folio;
	private String monedadr;
	private String tipocambiodr;
	private String metodopagodr;
	private int numparcialidad;
	private BigDecimal importesaldoanterior;
	private BigDecimal importepagado;
	private BigDecimal importesaldoinsoluto;
	private String fechaoriginal;
	private BigDecimal importeoriginal;
	private ImpuestosRS impuestos;

	/**
	 * Every string starts empty, every amount starts at zero, numparcialidad starts at 0 and
	 * impuestos starts as an empty ImpuestosRS, so no field starts null.
	 */
	public DoctoRelacionadoRS() {
		this.iddocumento = "";
		this.serie = "";
		this.folio = "";
		this.monedadr = "";
		this.tipocambiodr = "";
		this.metodopagodr = "";
		this.numparcialidad = 0;
		this.importesaldoanterior = BigDecimal.valueOf(0);
		this.importepagado = BigDecimal.valueOf(0);
		this.importesaldoinsoluto = BigDecimal.valueOf(0);
		this.fechaoriginal = "";
		this.importeoriginal = BigDecimal.valueOf(0);
		this.impuestos = new ImpuestosRS();
	}

	/**
	 * A null string becomes an empty string, and a null importesaldoanterior, importepagado or
	 * importesaldoinsoluto becomes zero. A null date becomes an empty string; any other date is
	 * formatted as a two-digit day, two-digit month and four-digit year with slashes.
	 * importeoriginal and impuestos are stored as passed, so either can be null.
	 */
	public DoctoRelacionadoRS(String iddocumento, String serie, String folio, String monedadr, String tipocambiodr,
			String metodopagodr, int numparcialidad, BigDecimal importesaldoanterior, BigDecimal importepagado,
			BigDecimal importesaldoinsoluto, Date fechaoriginal, BigDecimal importeoriginal, ImpuestosRS impuestos) {
		DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
		this.iddocumento = iddocumento == null ? "" : iddocumento;
		this.serie = serie == null ? "" : serie;
		this.folio = folio == null ? "" : folio;
		this.monedadr = monedadr == null ? "" : monedadr;
		this.tipocambiodr = tipocambiodr == null ? "" : tipocambiodr;
		this.metodopagodr = metodopagodr == null ? "" : metodopagodr;
		this.numparcialidad = numparcialidad;
		this.importesaldoanterior = importesaldoanterior == null ? BigDecimal.valueOf(0) : importesaldoanterior;
		this.importepagado = importepagado == null ? BigDecimal.valueOf(0) : importepagado;
		this.importesaldoinsoluto = importesaldoinsoluto == null ? BigDecimal.valueOf(0) : importesaldoinsoluto;
		this.fechaoriginal = fechaoriginal == null ? "" : dateFormat.format(fechaoriginal);
		this.importeoriginal = importeoriginal;
		this.impuestos = impuestos;
	}

	public String getIddocumento() {
		return iddocumento;
	}

	public void setIddocumento(String iddocumento) {
		this.iddocumento = iddocumento;
	}

	public String getSerie() {
		return serie;
	}

	/**
	 * A null argument is ignored and the previous value is kept; setMonedadr does the same.
	 * setFolio and the other plain setters store null as given.
	 */
	public void setSerie(String serie) {
		if (serie != null)
			this.serie = serie;
	}

	public String getFolio() {
		return folio;
	}

	public void setFolio(String folio) {
		this.folio = folio;
	}

	public String getMonedadr() {
		return monedadr;
	}

	public void setMonedadr(String monedadr) {
		if (monedadr != null)
			this.monedadr = monedadr;
	}

	public String getTipocambiodr() {
		return tipocambiodr;
	}

	public void setTipocambiodr(String tipocambiodr) {
		this.tipocambiodr = tipocambiodr;
	}

	public String getMetodopagodr() {
		return metodopagodr;
	}

	public void setMetodopagodr(String metodopagodr) {
		this.metodopagodr = metodopagodr;
	}

	public int getNumparcialidad() {
		return numparcialidad;
	}

	public void setNumparcialidad(int numparcialidad) {
		this.numparcialidad = numparcialidad;
	}

	public BigDecimal getImportesaldoanterior() {
		return importesaldoanterior;
	}

	public void setImportesaldoanterior(BigDecimal importesaldoanterior) {
		this.importesaldoanterior = importesaldoanterior;
	}

	public BigDecimal getImportepagado() {
		return importepagado;
	}

	public void setImportepagado(BigDecimal importepagado) {
		this.importepagado = importepagado;
	}

	public BigDecimal getImportesaldoinsoluto() {
		return importesaldoinsoluto;
	}

	public void setImportesaldoinsoluto(BigDecimal importesaldoinsoluto) {
		this.importesaldoinsoluto = importesaldoinsoluto;
	}

	public String getFechaoriginal() {
		return fechaoriginal;
	}

	/**
	 * Takes a Date, but getFechaoriginal returns the formatted String, so a caller cannot hand the
	 * getter's result back to this setter. A null argument leaves the stored text unchanged.
	 */
	public void setFechaoriginal(Date fechaoriginal) {
		DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
		if (fechaoriginal != null)
			this.fechaoriginal = dateFormat.format(fechaoriginal);
	}

	public BigDecimal getImporteoriginal() {
		return importeoriginal;
	}

	public void setImporteoriginal(BigDecimal importeoriginal) {
		this.importeoriginal = importeoriginal;
	}

	public ImpuestosRS getImpuestos() {
		return impuestos;
	}

	public void setImpuestos(ImpuestosRS impuestos) {
		this.impuestos = impuestos;
	}

}
