/*
 * Backs a form for applying payments in bulk, holding one entry's application date, payment date,
 * method, form, exchange rate, amount and bank account details. The constructor fills every field
 * with a default so a fresh instance hands no null to the view: empty strings for text, zero
 * amount, "1" as exchange rate, and the creation time for both dates. Each date is kept twice, as
 * a Date and as text, and each setter updates only the one it names.
 */
package vista.apoyo;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 *
 * Class para apoyo en aplicar enmasa los pagos
 * 
 */
public class AplMultipleInput {
	private Date  fechaaplicacion;
	private String  fechaaplicacionstring;
	private String  uuid;
	private String  metodopago;
	private String  formapago;
	private Date  fechapago;
	private String  fechapagostring;
	private String  tipocambio;
	private double  importe;
	private String  numcheque;
	private String  cuentaorigen;
	private String  bancobenef;
	private String  cuentabenef;
	/**
	 * Field initializers run before the constructor body, so cal and formato are ready when it
	 * reads them; cal is read once per instance, so both dates get the same instant.
	 */
	Calendar cal = Calendar.getInstance();
	/**
	 * Minutes are the finest unit, so a time of 9:05:47 formats as "09:05" after the date.
	 */
	DateFormat formato = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	public AplMultipleInput() {
		this.fechaaplicacion= cal.getTime();
		this.fechaaplicacionstring=formato.format(fechaaplicacion);
		this.uuid="";
		this.metodopago="";
		this.formapago="";
		this.fechapago=cal.getTime();
		this.fechapagostring=formato.format(fechapago);
		// The exchange rate stays text; "1" is the neutral default.
		this.tipocambio="1";
		this.importe=0;
		this.numcheque="";
		this.cuentaorigen="";
		this.bancobenef="";
		this.cuentabenef="";
	}

	public Date getFechaaplicacion() {
		return fechaaplicacion;
	}

	public void setFechaaplicacion(Date fechaaplicacion) {
		this.fechaaplicacion = fechaaplicacion;
	}

	public String getFechaaplicacionstring() {
		return fechaaplicacionstring;
	}

	public void setFechaaplicacionstring(String fechaaplicacionstring) {
		this.fechaaplicacionstring = fechaaplicacionstring;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getMetodopago() {
		return metodopago;
	}

	public void setMetodopago(String metodopago) {
		this.metodopago = metodopago;
	}

	public String getFormapago() {
		return formapago;
	}

	public void setFormapago(String formapago) {
		this.formapago = formapago;
	}

	public Date getFechapago() {
		return fechapago;
	}

	public void setFechapago(Date fechapago) {
		this.fechapago = fechapago;
	}

	public String getFechapagostring() {
		return fechapagostring;
	}

	public void setFechapagostring(String fechapagostring) {
		this.fechapagostring = fechapagostring;
	}

	public String getTipocambio() {
		return tipocambio;
	}

	public void setTipocambio(String tipocambio) {
		this.tipocambio = tipocambio;
	}

	public double getImporte() {
		return importe;
	}

	public void setImporte(double importe) {
		this.importe = importe;
	}

	public String getNumcheque() {
		return numcheque;
	}

	public void setNumcheque(String numcheque) {
		this.numcheque = numcheque;
	}

	public String getCuentaorigen() {
		return cuentaorigen;
	}

	public void setCuentaorigen(String cuentaorigen) {
		this.cuentaorigen = cuentaorigen;
	}

	public String getBancobenef() {
		return bancobenef;
	}

	public void setBancobenef(String bancobenef) {
		this.bancobenef = bancobenef;
	}

	public String getCuentabenef() {
		return cuentabenef;
	}

	public void setCuentabenef(String cuentabenef) {
		this.cuentabenef = cuentabenef;
	}

}
