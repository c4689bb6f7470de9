/*
 * Holds the amounts, payment date and bank account data entered for one application, as a mutable
 * bean. The constructor sets every text field to empty text, both numbers to 0 and the payment
 * date to the time of construction, so a new instance returns null only after a setter stores
 * null.
 */
package jsf.util;

import java.util.Calendar;
import java.util.Date;

public	class CantidadesAplicacion{
	/**
	 * Starts at 0; nothing in this class ties it to moneda or converts totalaplicar with it.
	 */
	private double tipocambio;
	private double totalaplicar;
	/**
	 * The setter keeps the given Date reference, so later changes to that same Date object also
	 * show here.
	 */
	private Date fechapago;
	private String formapago;
	private String metodopago;
	private String moneda;
	private String rfcemisorctaord;
	private String nombrebanctaord;
	private String cuentaordenante;
	private String rfcemisorctaben;
	private String cuentabeneficiario;

	public CantidadesAplicacion() {
		this.tipocambio = 0;
		this.totalaplicar = 0;
		// getTime() of a fresh Calendar is the current instant, so each new object's payment date
		// is its creation moment.
		this.fechapago = Calendar.getInstance().getTime();
		this.formapago="";
		this.metodopago="";
		this.moneda="";
		this.rfcemisorctaord="";
		this.nombrebanctaord="";
		this.cuentaordenante="";
		this.rfcemisorctaben="";
		this.cuentabeneficiario="";
	}

	public double getTipocambio() {
		return tipocambio;
	}

	public void setTipocambio(double tipocambio) {
		this.tipocambio = tipocambio;
	}

	public double getTotalaplicar() {
		return totalaplicar;
	}

	public void setTotalaplicar(double totalaplicar) {
		this.totalaplicar = totalaplicar;
	}

	public Date getFechapago() {
		return fechapago;
	}

	public void setFechapago(Date fechapago) {
		this.fechapago = fechapago;
	}

	public String getFormapago() {
		return formapago;
	}

	public void setFormapago(String formapago) {
		this.formapago = formapago;
	}

	public String getMetodopago() {
		return metodopago;
	}

	public void setMetodopago(String metodopago) {
		this.metodopago = metodopago;
	}

	public String getMoneda() {
		return moneda;
	}

	public void setMoneda(String moneda) {
		this.moneda = moneda;
	}

	public String getRfcemisorctaord() {
		return rfcemisorctaord;
	}

	public void setRfcemisorctaord(String rfcemisorctaord) {
		this.rfcemisorctaord = rfcemisorctaord;
	}

	public String getNombrebanctaord() {
		return nombrebanctaord;
	}

	public void setNombrebanctaord(String nombrebanctaord) {
		this.nombrebanctaord = nombrebanctaord;
	}

	public String getCuentaordenante() {
		return cuentaordenante;
	}

	public void setCuentaordenante(String cuentaordenante) {
		this.cuentaordenante = cuentaordenante;
	}

	public String getRfcemisorctaben() {
		return rfcemisorctaben;
	}

	public void setRfcemisorctaben(String rfcemisorctaben) {
		this.rfcemisorctaben = rfcemisorctaben;
	}

	public String getCuentabeneficiario() {
		return cuentabeneficiario;
	}

	public void setCuentabeneficiario(String cuentabeneficiario) {
		this.cuentabeneficiario = cuentabeneficiario;
	}

}
