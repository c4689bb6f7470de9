/*
 * Wraps one Taplicaciones record as a display row, copying its fields into strings where a missing
 * value becomes empty text, dates are formatted by MetodosGenerales.displayFechaHora, and coded
 * values become labels. The Taplicaciones constructor does all the conversion once:
 * getTipoTransaccion turns the transaction code into text, getEstatusAplicacion turns the status
 * into a label, and setColor picks a style class from that same status. The setters only replace
 * the stored value; none of them recomputes the derived fields, so calling setApp later leaves
 * every other field as it was.
 */
package jsf.util;

import jpa.emp.Taplicaciones;

import utilidades.MetodosGenerales;

/**
 * Clase para el manejo de la lista de aplicaciones de la base de datos en la vista, sin valores nulos
 * 
 */
public class AplicacionesGrid {
	
	/**
	 * Source record; the other fields are copies taken from it when the row is built.
	 */
	private Taplicaciones app;
	private String uuidcfdipago;
	private String uuidcfdiegreso;
	private String uuidregistrado;
	private String tipoaplicacion; // COBRO O PAGO
	private String tipotransaccion; //tipo de pago: transferencia, cheque, etc.
	private String fechaaplicacion;
	private String metodopago;
	private String numcheque;
	private String fechapago;
	private String formapago;
	private String moneda;
	private double monto;
	private String rfccuentaordenante;
	private String nombrebancoordenante;
	private String cuentaordenante;
	private String rfccuentabeneficiario;
	private String cuentabeneficiario;
	/**
	 * Holds -1 when the record has no value for it, but 0 after the no-argument constructor.
	 */
	private long aplicacionmultiple;
	private String estatus;
	private String directoodocumento;
	private MetodosGenerales gen;
	/**
	 * Style class name read by the view; it is "aplicacion_cancelada" only for status 0, otherwise
	 * "factura_saldada".
	 */
	private String colorclass;	
	
	/**
	 * Constructor por omision
	 */
	public AplicacionesGrid() {
		// nombrebancoordenante is not set here and stays null, and aplicacionmultiple stays 0; the
		// other text fields start as empty text.
		app=new Taplicaciones();
		this.uuidcfdipago="";
		this.uuidcfdiegreso="";
		this.uuidregistrado="";
		this.tipoaplicacion="";
		this.tipotransaccion="";
		this.fechaaplicacion="";
		this.metodopago="";
		this.numcheque="";
		this.fechapago="";
		this.formapago="";
		this.moneda="";
		this.monto=0;
		this.rfccuentaordenante="";
		this.cuentaordenante="";
		this.rfccuentabeneficiario="";
		this.cuentabeneficiario="";
		this.estatus="";
		directoodocumento="";
		this.gen=new MetodosGenerales();
		// Same value as the default branch of setColor, so a new empty row looks like a current
		// (non-cancelled) one.
		this.colorclass="factura_saldada";
	}

	/**
	 * Constructor que recibe un objeto de aplicaciones
	 * @param app
	 */
	public AplicacionesGrid(Taplicaciones app) {
		// gen must exist before the date fields below are formatted with it.
		this.gen=new MetodosGenerales();
		this.app=app;
		// Only the linked CFDI object is checked for null; when it is present, its UUID is used as
		// returned.
		this.uuidcfdipago= app.getIdcfdipago()==null ? "":app.getIdcfdipago().getUuid();
		this.uuidcfdiegreso=app.getIdcfdiegreso()==null ? "":app.getIdcfdiegreso().getUuid();
		this.uuidregistrado=app.getUuidDocumento()==null? "": app.getUuidDocumento();
		// Takes the same source value as directoodocumento, so both fields hold the same text.
		this.tipoaplicacion=app.getDirectoodocumento()==null? "":app.getDirectoodocumento();
		this.tipotransaccion=getTipoTransaccion(app.getTipotransaccion());
		// Dates go straight to displayFechaHora with no null check here, so empty dates display
		// however that method handles them.
		this.fechaaplicacion= gen.displayFechaHora(app.getFechaaplicacion());
		this.metodopago=app.getMetodopago()==null ? "":app.getMetodopago();
		this.numcheque=app.getNumcheque()==null ? "":app.getNumcheque();
		this.fechapago= gen.displayFechaHora(app.getFechapago());
		// Concatenating with "" gives the value's text form, for example 3 becomes "3"; a null
		// reference would become the text "null".
		this.formapago=app.getFormapagop()+"";
		this.moneda=app.getMoneda()==null ? "":app.getMoneda();
		this.monto=app.getMonto();
		this.rfccuentaordenante=app.getRfcemisorctaord()==null ? "":app.getRfcemisorctaord();
		this.cuentaordenante=app.getCuentaordenante()==null? "":app.getCuentaordenante();
		this.rfccuentabeneficiario=app.getRfcemisorctaben()==null ? "":app.getRfcemisorctaben();
		this.cuentabeneficiario=app.getCuentabenef()==null ? "":app.getCuentabenef();
		// The value is narrowed through intValue and then widened to long; for example 7 stays 7,
		// and a missing value gives -1.
		this.aplicacionmultiple=app.getAplicacionmultiple()==null ? -1:app.getAplicacionmultiple().intValue();
		this.estatus=getEstatusAplicacion(app.getEstatus());
		this.directoodocumento=app.getDirectoodocumento()==null ? "": app.getDirectoodocumento();
		// Runs after estatus is set but reads the raw status code, not the label.
		this.setColor(app.getEstatus());
		
	}
	/**
	 * Método para determinar el color de la aplicación
	 * @param estatus
	 */
	private void setColor(int estatus) {
		// Only code 0 changes the class; 1 and any unknown code fall to the default.
		switch (estatus) {
		
		case 0:
			colorclass="aplicacion_cancelada";//cancelada
			break;
		
		default: // vigente
			this.colorclass="factura_saldada";
		}	
	}

	/**
	 * Obtener el estatus de la aplicación
	 * 
	 * @param estatus
	 *            - Estatus
	 * @return String
	 */
	public String getEstatusAplicacion(int estatus) {
		// Codes other than 0 and 1 keep "--"; for example 2 returns "--".
		String estat = "--";
		switch (estatus) {
			
			case 0:/*Aplicación cancelada*/
				estat = "CANCELADO";
				break;
				
			case 1:/*Aplicación vigente*/
				estat = "VIGENTE";
				break;
			}
		return estat;
	}
	
	/**
	 * Obtener el tipo de transacción
	 * 
	 * @param transaccion
	 *            - Transacción
	 * @return String
	 */
	public String getTipoTransaccion(char transaccion) {
		// An unlisted code returns empty text; for example 'X' gives "".
		String tran = "";
		switch (transaccion) {
			
			case 'H':/*Cheque*/
				tran = "CHEQUE";
				break;
			case 'P':/*Otro*/
				tran = "OTRO";
				break;
			case 'T':/*Transferencia*/
				tran = "TRANSFERENCIA";
				break;
			}
		return tran;
	}

	public Taplicaciones getApp() {
		return app;
	}

	public void setApp(Taplicaciones app) {
		this.app = app;
	}
	
	public String getUuidcfdipago() {
		return uuidcfdipago;
	}

	public void setUuidcfdipago(String uuidcfdipago) {
		this.uuidcfdipago = uuidcfdipago;
	}

	public String getUuidcfdiegreso() {
		return uuidcfdiegreso;
	}

	public void setUuidcfdiegreso(String uuidcfdiegreso) {
		this.uuidcfdiegreso = uuidcfdiegreso;
	}

	public String getUuidregistrado() {
		return uuidregistrado;
	}

	public void setUuidregistrado(String uuidregistrado) {
		this.uuidregistrado = uuidregistrado;
	}

	public String getTipoaplicacion() {
		return tipoaplicacion;
	}

	public void setTipoaplicacion(String tipoaplicacion) {
		this.tipoaplicacion = tipoaplicacion;
	}

	public String getTipotransaccion() {
		return tipotransaccion;
	}

	public void setTipotransaccion(String tipotransaccion) {
		this.tipotransaccion = tipotransaccion;
	}

	public String getFechaaplicacion() {
		return fechaaplicacion;
	}

	public void setFechaaplicacion(String fechaaplicacion) {
		this.fechaaplicacion = fechaaplicacion;
	}

	public String getMetodopago() {
		return metodopago;
	}

	public void setMetodopago(String metodopago) {
		this.metodopago = metodopago;
	}

	public String getNumcheque() {
		return numcheque;
	}

	public void setNumcheque(String numcheque) {
		this.numcheque = numcheque;
	}

	public String getFechapago() {
		return fechapago;
	}

	public void setFechapago(String fechapago) {
		this.fechapago = fechapago;
	}

	public String getFormapago() {
		return formapago;
	}

	public void setFormapago(String formapago) {
		this.formapago = formapago;
	}

	public String getMoneda() {
		return moneda;
	}

	public void setMoneda(String moneda) {
		this.moneda = moneda;
	}

	public double getMonto() {
		return monto;
	}

	public void setMonto(double monto) {
		this.monto = monto;
	}

	public String getRfccuentaordenante() {
		return rfccuentaordenante;
	}

	public void setRfccuentaordenante(String rfccuentaordenante) {
		this.rfccuentaordenante = rfccuentaordenante;
	}

	public String getNombrebancoordenante() {
		return nombrebancoordenante;
	}

	public void setNombrebancoordenante(String nombrebancoordenante) {
		this.nombrebancoordenante = nombrebancoordenante;
	}

	public String getCuentaordenante() {
		return cuentaordenante;
	}

	public void setCuentaordenante(String cuentaordenante) {
		this.cuentaordenante = cuentaordenante;
	}

	public String getRfccuentabeneficiario() {
		return rfccuentabeneficiario;
	}

	public void setRfccuentabeneficiario(String rfccuentabeneficiario) {
		this.rfccuentabeneficiario = rfccuentabeneficiario;
	}

	public String getCuentabeneficiario() {
		return cuentabeneficiario;
	}

	public void setCuentabeneficiario(String cuentabeneficiario) {
		this.cuentabeneficiario = cuentabeneficiario;
	}

	public long getAplicacionmultiple() {
		return aplicacionmultiple;
	}

	public void setAplicacionmultiple(long aplicacionmultiple) {
		this.aplicacionmultiple = aplicacionmultiple;
	}

	/**
	 * Returns the label built by getEstatusAplicacion, not the numeric code.
	 */
	public String getEstatus() {
		return estatus;
	}

	public void setEstatus(String estatus) {
		this.estatus = estatus;
	}

	public String getDirectoodocumento() {
		return directoodocumento;
	}

	/**
	 * Stores into directoodocumento despite the parameter name; tipoaplicacion is not updated with
	 * it.
	 */
	public void setDirectoodocumento(String cobropagodirecto) {
		this.directoodocumento = cobropagodirecto;
	}	
	
	public String getColorclass() {
		return colorclass;
	}

	public void setColorclass(String colorclass) {
		this.colorclass = colorclass;
	}

}
