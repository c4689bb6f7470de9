package utilidades;

import java.util.Date;
import java.util.List;

import jpa.emp.Tconceptos;
import jpa.emp.Tpersonas;

/**
 * Class Pojo - Un comprobante leido con JDBC para el reporte de Excel (TreportesJDBCController).
 * Cada columna del reporte lee su valor con FindMethods por el nombre de su getter, asi que esos
 * nombres no deben cambiar. Emitido/recibido y estatus ya vienen en texto ("emitido",
 * "ACTIVO"...). Los campos de nomina solo se llenan en los reportes de nomina.
 */
public class Tcomprobante {
	/**
	 * As an int this key reads 0 until set, and nothing rejects a duplicate or a negative value.
	 */
	private int idcomprobante;
	private String version;
	private String serie;
	private String folio;
	/**
	 * Every Date field keeps the exact instant the reader stores; this class applies no time zone,
	 * rounding or truncation.
	 */
	private Date fecha;
	private String sello;
	private String formaPago;
	private String noCertificado;
	private String condicionesPago;
	/**
	 * Amounts are doubles, so adding many of them can carry binary rounding; for example, 0.1 +
	 * 0.2 gives 0.30000000000000004, not 0.3.
	 */
	private double subTotal;
	private double descuento;
	private String motivoDescuento;
	private double tipoCambio;
	private String moneda;
	private double total;
	private char tipoComprobante;
	private String metodoPago;
	private String lugarExpedicion;
	private String numCtaPago;
	private String usoCfdiReceptor;
	private String emitidoRecibido;
	private String estatus;
	private Date fechaCancelacion;
	/**
	 * The tax totals are stored apart from subTotal and total, and nothing here checks that they
	 * add up to either one.
	 */
	private double totalImpRet;
	private double totalImpTras;
	private double totalIvaRet;
	private double totalIvaTras;
	private double totalIeps;
	private double totalIsr;
	private Date fechaRegDb;
	/**
	 * A primitive boolean, so a row that never sets it reads as false rather than as unknown.
	 */
	private boolean descargadoSat;
	private String uuid;
	private String tfdNoCertificado;
	private Date tfdFecha;
	private String tfdVersion;
	/**
	 * Year and month are separate ints that read 0 until set; nothing limits mes to the range 1 to
	 * 12.
	 */
	private int anno;
	private int mes;
	private char clasificacionComprobante;
	/**
	 * A short that reads 0 until set; this class gives its values no meaning.
	 */
	private short validado;
	private String errorValidacion;
	private String comentario;
	/**
	 * Despite the id prefix, these two fields hold whole Tpersonas objects, not keys, and both are
	 * null until set.
	 */
	private Tpersonas idemisor;
	private Tpersonas idreceptor;
	/**
	 * Null until setTconceptosList is called; it never starts as an empty list.
	 */
	private List<Tconceptos> tconceptosList;
	/**
	 * In non-payroll rows these payroll fields stay at their defaults: the numbers read 0 and the
	 * texts and dates read null.
	 */
	private String versionnomina;
	private String tiponomina;
	private Date fechapago;
	private Date fechaPagoInicial;
	private Date fechaPagoFinal;
	/**
	 * A whole number of days as an int, so a fraction of a day cannot be stored here.
	 */
	private int numDiasPagados;
	private double totalPercepciones;
	private double totalDeducciones;
	/**
	 * A receipt holds only one "other payment": a single key, concept text and amount, not a list.
	 */
	private String otrosPagosClave;
	private String otrosPagosConcepto;
	private double otrosPagosImporte;
	private double incapacidadImporteMon;
	/**
	 * The issuer RFC is kept here as text apart from the idemisor object, and nothing keeps the
	 * two equal.
	 */
	private String emisorRFC;
	private String emisorRegPatronal;
	private String emisorRFCPatronOrigen;
	/**
	 * The taxed and exempt parts are separate fields; totalPercepciones is not computed from them,
	 * so all three hold whatever was set.
	 */
	private double totalPercepcionesGravado;
	private double totalPercepcionesExento;
	private double totalOtrasDeducciones;
	/**
	 * totalImpReten is a different field from totalImpRet and has its own getter, so a column
	 * reads whichever of the two getter names it is bound to.
	 */
	private double totalImpReten;
	private double totalDeduccionesExento;
	private double totalDeduccionesGravado;
	private double totalJubilacionPensionRetiro;
	private double totalSeparacionIndemnizacion;
	private double totalSueldos;
	private double totalOtrosPagos;

	/**
	 * The no-argument constructor sets nothing, so every field keeps the default described above
	 * until its setter is called.
	 */
	public Tcomprobante() {
	}

	public int getIdcomprobante() {
		return idcomprobante;
	}

	public void setIdcomprobante(int idcomprobante) {
		this.idcomprobante = idcomprobante;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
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

	public String getSello() {
		return sello;
	}

	public void setSello(String sello) {
		this.sello = sello;
	}

	public String getFormaPago() {
		return formaPago;
	}

	public void setFormaPago(String formaPago) {
		this.formaPago = formaPago;
	}

	public String getNoCertificado() {
		return noCertificado;
	}

	public void setNoCertificado(String noCertificado) {
		this.noCertificado = noCertificado;
	}

	public String getCondicionesPago() {
		return condicionesPago;
	}

	public void setCondicionesPago(String condicionesPago) {
		this.condicionesPago = condicionesPago;
	}

	public double getSubTotal() {
		return subTotal;
	}

	public void setSubTotal(double subTotal) {
		this.subTotal = subTotal;
	}

	public double getDescuento() {
		return descuento;
	}

	public void setDescuento(double descuento) {
		this.descuento = descuento;
	}

	public String getMotivoDescuento() {
		return motivoDescuento;
	}

	public void setMotivoDescuento(String motivoDescuento) {
		this.motivoDescuento = motivoDescuento;
	}

	public double getTipoCambio() {
		return tipoCambio;
	}

	public void setTipoCambio(double tipoCambio) {
		this.tipoCambio = tipoCambio;
	}

	public String getMoneda() {
		return moneda;
	}

	public void setMoneda(String moneda) {
		this.moneda = moneda;
	}

	public double getTotal() {
		return total;
	}

	public void setTotal(double total) {
		this.total = total;
	}

	public char getTipoComprobante() {
		return tipoComprobante;
	}

	public void setTipoComprobante(char tipoComprobante) {
		this.tipoComprobante = tipoComprobante;
	}

	public String getMetodoPago() {
		return metodoPago;
	}

	public void setMetodoPago(String metodoPago) {
		this.metodoPago = metodoPago;
	}

	public String getLugarExpedicion() {
		return lugarExpedicion;
	}

	public void setLugarExpedicion(String lugarExpedicion) {
		this.lugarExpedicion = lugarExpedicion;
	}

	public String getNumCtaPago() {
		return numCtaPago;
	}

	public void setNumCtaPago(String numCtaPago) {
		this.numCtaPago = numCtaPago;
	}

	public String getUsoCfdiReceptor() {
		return usoCfdiReceptor;
	}

	public void setUsoCfdiReceptor(String usoCfdiReceptor) {
		this.usoCfdiReceptor = usoCfdiReceptor;
	}

	public String getEmitidoRecibido() {
		return emitidoRecibido;
	}

	public void setEmitidoRecibido(String emitidoRecibido) {
		this.emitidoRecibido = emitidoRecibido;
	}

	public String getEstatus() {
		return estatus;
	}

	public void setEstatus(String estatus) {
		this.estatus = estatus;
	}

	public Date getFechaCancelacion() {
		return fechaCancelacion;
	}

	public void setFechaCancelacion(Date fechaCancelacion) {
		this.fechaCancelacion = fechaCancelacion;
	}

	public double getTotalImpRet() {
		return totalImpRet;
	}

	public void setTotalImpRet(double totalImpRet) {
		this.totalImpRet = totalImpRet;
	}

	public double getTotalImpTras() {
		return totalImpTras;
	}

	public void setTotalImpTras(double totalImpTras) {
		this.totalImpTras = totalImpTras;
	}

	public double getTotalIvaRet() {
		return totalIvaRet;
	}

	public void setTotalIvaRet(double totalIvaRet) {
		this.totalIvaRet = totalIvaRet;
	}

	public double getTotalIvaTras() {
		return totalIvaTras;
	}

	public void setTotalIvaTras(double totalIvaTras) {
		this.totalIvaTras = totalIvaTras;
	}

	public double getTotalIeps() {
		return totalIeps;
	}

	public void setTotalIeps(double totalIeps) {
		this.totalIeps = totalIeps;
	}

	public double getTotalIsr() {
		return totalIsr;
	}

	public void setTotalIsr(double totalIsr) {
		this.totalIsr = totalIsr;
	}

	public Date getFechaRegDb() {
		return fechaRegDb;
	}

	public void setFechaRegDb(Date fechaRegDb) {
		this.fechaRegDb = fechaRegDb;
	}

	/**
	 * This boolean getter is named get, not is, so a lookup by getter name has to ask for
	 * getDescargadoSat.
	 */
	public boolean getDescargadoSat() {
		return descargadoSat;
	}

	public void setDescargadoSat(boolean descargadoSat) {
		this.descargadoSat = descargadoSat;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getTfdNoCertificado() {
		return tfdNoCertificado;
	}

	public void setTfdNoCertificado(String tfdNoCertificado) {
		this.tfdNoCertificado = tfdNoCertificado;
	}

	public Date getTfdFecha() {
		return tfdFecha;
	}

	public void setTfdFecha(Date tfdFecha) {
		this.tfdFecha = tfdFecha;
	}

	public String getTfdVersion() {
		return tfdVersion;
	}

	public void setTfdVersion(String tfdVersion) {
		this.tfdVersion = tfdVersion;
	}

	/**
	 * Returns the stored year, or 0 when the reader never set it.
	 */
	public int getAnno() {
		return anno;
	}

	public void setAnno(int anno) {
		this.anno = anno;
	}

	public int getMes() {
		return mes;
	}

	public void setMes(int mes) {
		this.mes = mes;
	}

	public char getClasificacionComprobante() {
		return clasificacionComprobante;
	}

	public void setClasificacionComprobante(char clasificacionComprobante) {
		this.clasificacionComprobante = clasificacionComprobante;
	}

	public short getValidado() {
		return validado;
	}

	public void setValidado(short validado) {
		this.validado = validado;
	}

	public void setErrorValidacion(String errorValidacion) {
		this.errorValidacion = errorValidacion;
	}

	public String getComentario() {
		return comentario;
	}

	public void setComentario(String comentario) {
		this.comentario = comentario;
	}

	/**
	 * Returns the stored Tpersonas itself, so a change made through the returned object also shows
	 * in this receipt.
	 */
	public Tpersonas getIdemisor() {
		return idemisor;
	}

	/**
	 * Stores the caller's object by reference, without copying it.
	 */
	public void setIdemisor(Tpersonas idemisor) {
		this.idemisor = idemisor;
	}

	public Tpersonas getIdreceptor() {
		return idreceptor;
	}

	public void setIdreceptor(Tpersonas idreceptor) {
		this.idreceptor = idreceptor;
	}

	/**
	 * Returns the stored list itself, not a copy, so a caller that adds or removes items changes
	 * this receipt's list; the result is null before any set.
	 */
	public List<Tconceptos> getTconceptosList() {
		return tconceptosList;
	}

	/**
	 * Keeps a reference to the caller's list, so later changes to that list show here too.
	 */
	public void setTconceptosList(List<Tconceptos> tconceptosList) {
		this.tconceptosList = tconceptosList;
	}

	public String getVersionnomina() {
		return versionnomina;
	}

	public void setVersionnomina(String versionnomina) {
		this.versionnomina = versionnomina;
	}

	public String getTiponomina() {
		return tiponomina;
	}

	public void setTiponomina(String tiponomina) {
		this.tiponomina = tiponomina;
	}

	/**
	 * fechapago, with a lower-case p, is a separate field from fechaPagoInicial and
	 * fechaPagoFinal; a lookup by name has to match its exact case.
	 */
	public Date getFechapago() {
		return fechapago;
	}

	public void setFechapago(Date fechapago) {
		this.fechapago = fechapago;
	}

	public Date getFechaPagoInicial() {
		return fechaPagoInicial;
	}

	public void setFechaPagoInicial(Date fechaPagoInicial) {
		this.fechaPagoInicial = fechaPagoInicial;
	}

	public Date getFechaPagoFinal() {
		return fechaPagoFinal;
	}

	public void setFechaPagoFinal(Date fechaPagoFinal) {
		this.fechaPagoFinal = fechaPagoFinal;
	}

	/**
	 * Returns the int day count, which is 0 outside payroll rows.
	 */
	public int getNumDiasPagados() {
		return numDiasPagados;
	}

	public void setNumDiasPagados(int numDiasPagados) {
		this.numDiasPagados = numDiasPagados;
	}

	public double getTotalPercepciones() {
		return totalPercepciones;
	}

	public void setTotalPercepciones(double totalPercepciones) {
		this.totalPercepciones = totalPercepciones;
	}

	public double getTotalDeducciones() {
		return totalDeducciones;
	}

	public void setTotalDeducciones(double totalDeducciones) {
		this.totalDeducciones = totalDeducciones;
	}

	public String getOtrosPagosClave() {
		return otrosPagosClave;
	}

	public void setOtrosPagosClave(String otrosPagosClave) {
		this.otrosPagosClave = otrosPagosClave;
	}

	public String getOtrosPagosConcepto() {
		return otrosPagosConcepto;
	}

	public void setOtrosPagosConcepto(String otrosPagosConcepto) {
		this.otrosPagosConcepto = otrosPagosConcepto;
	}

	/**
	 * Returns the amount of the single other payment, or 0 when the row has none.
	 */
	public double getOtrosPagosImporte() {
		return otrosPagosImporte;
	}

	public void setOtrosPagosImporte(double otrosPagosImporte) {
		this.otrosPagosImporte = otrosPagosImporte;
	}

	public double getIncapacidadImporteMon() {
		return incapacidadImporteMon;
	}

	public void setIncapacidadImporteMon(double incapacidadImporteMon) {
		this.incapacidadImporteMon = incapacidadImporteMon;
	}

	/**
	 * Returns the RFC text exactly as stored; no format is checked.
	 */
	public String getEmisorRFC() {
		return emisorRFC;
	}

	public void setEmisorRFC(String emisorRFC) {
		this.emisorRFC = emisorRFC;
	}

	public String getEmisorRegPatronal() {
		return emisorRegPatronal;
	}

	public void setEmisorRegPatronal(String emisorRegPatronal) {
		this.emisorRegPatronal = emisorRegPatronal;
	}

	public String getEmisorRFCPatronOrigen() {
		return emisorRFCPatronOrigen;
	}

	public void setEmisorRFCPatronOrigen(String emisorRFCPatronOrigen) {
		this.emisorRFCPatronOrigen = emisorRFCPatronOrigen;
	}

	public double getTotalPercepcionesGravado() {
		return totalPercepcionesGravado;
	}

	public void setTotalPercepcionesGravado(double totalPercepcionesGravado) {
		this.totalPercepcionesGravado = totalPercepcionesGravado;
	}

	public double getTotalPercepcionesExento() {
		return totalPercepcionesExento;
	}

	public void setTotalPercepcionesExento(double totalPercepcionesExento) {
		this.totalPercepcionesExento = totalPercepcionesExento;
	}

	public double getTotalOtrasDeducciones() {
		return totalOtrasDeducciones;
	}

	public void setTotalOtrasDeducciones(double totalOtrasDeducciones) {
		this.totalOtrasDeducciones = totalOtrasDeducciones;
	}

	public double getTotalImpReten() {
		return totalImpReten;
	}

	public void setTotalImpReten(double totalImpReten) {
		this.totalImpReten = totalImpReten;
	}

	public double getTotalDeduccionesExento() {
		return totalDeduccionesExento;
	}

	public void setTotalDeduccionesExento(double totalDeduccionesExento) {
		this.totalDeduccionesExento = totalDeduccionesExento;
	}

	public double getTotalDeduccionesGravado() {
		return totalDeduccionesGravado;
	}

	public void setTotalDeduccionesGravado(double totalDeduccionesGravado) {
		this.totalDeduccionesGravado = totalDeduccionesGravado;
	}

	public double getTotalJubilacionPensionRetiro() {
		return totalJubilacionPensionRetiro;
	}

	public void setTotalJubilacionPensionRetiro(double totalJubilacionPensionRetiro) {
		this.totalJubilacionPensionRetiro = totalJubilacionPensionRetiro;
	}

	public double getTotalSeparacionIndemnizacion() {
		return totalSeparacionIndemnizacion;
	}

	public void setTotalSeparacionIndemnizacion(double totalSeparacionIndemnizacion) {
		this.totalSeparacionIndemnizacion = totalSeparacionIndemnizacion;
	}

	public double getTotalSueldos() {
		return totalSueldos;
	}

	public void setTotalSueldos(double totalSueldos) {
		this.totalSueldos = totalSueldos;
	}

	/**
	 * The last payroll total, read like the rest: 0 unless the reader set it.
	 */
	public double getTotalOtrosPagos() {
		return totalOtrosPagos;
	}

	public void setTotalOtrosPagos(double totalOtrosPagos) {
		this.totalOtrosPagos = totalOtrosPagos;
	}
}
