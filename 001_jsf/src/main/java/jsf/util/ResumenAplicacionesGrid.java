package jsf.util;

import java.math.BigDecimal;

import jpa.emp.Taplicaciones;

/**
 * Resume las cantidades para la impresión de los datos asociadas al CFDI de ingreso o factura 
 * 
 */
public class ResumenAplicacionesGrid {

	private String tipoaplicacion;
	private String comprobanteaplicado;
	private BigDecimal monto;
	private String comprobanteingreso;
	private BigDecimal totalcomprobante;
	private BigDecimal totalaplicado;
	private BigDecimal saldo;
	
	/**
	 * Genera el resumen de los datos para la impresión, vinculando todo a la aplicación indicada
	 * @param aplicacion
	 */
	public ResumenAplicacionesGrid(Taplicaciones aplicacion) {
		// Copied without a null check, so this field can be null.
		this.tipoaplicacion=aplicacion.getDirectoodocumento();//APLICA A UN CFDI DE PAGO O DE EGRESO
		this.comprobanteaplicado=obtenerComprobanteAplicado(aplicacion);//UUID DEL COMPROBANTE DE EGRESO O DE PAGO
		// BigDecimal.valueOf(double) uses the double's shortest decimal form. For example, 0.1
		// stays 0.1, so these amounts and saldo keep their decimal values.
		this.monto=BigDecimal.valueOf(aplicacion.getMonto());//MONTO PAGADO
		// Requires a linked income CFDI. Without one, this line throws NullPointerException.
		this.comprobanteingreso=aplicacion.getIdcfdiingreso().getUuid();//CFDI DE INGRESO A SER PAGADO
		this.totalcomprobante=BigDecimal.valueOf(aplicacion.getIdcfdiingreso().getTotal().doubleValue());//MONTO DE LA FACTURA
		// Includes this application's own amount. For example, a prior applied total of 300 plus a
		// monto of 200 gives 500.
		this.totalaplicado=BigDecimal.valueOf(aplicacion.getIdcfdiingreso().getTotalAplicado().doubleValue()).add(this.monto);//CANTIDAD APLICADA A LA FACTURA
		// Not clamped at zero, so it goes negative when the applied total exceeds the invoice
		// total. For example, 1000 - 500 = 500.
		this.saldo=totalcomprobante.subtract(totalaplicado);//SALDO RESULTANTE AL GENERAR LA APLICACION
	}

	public String getTipoaplicacion() {
		return tipoaplicacion;
	}

	public void setTipoaplicacion(String tipoaplicacion) {
		this.tipoaplicacion = tipoaplicacion;
	}

	public String getComprobanteaplicado() {
		return comprobanteaplicado;
	}

	public void setComprobanteaplicado(String comprobanteaplicado) {
		this.comprobanteaplicado = comprobanteaplicado;
	}

	public BigDecimal getMonto() {
		return monto;
	}

	public void setMonto(BigDecimal monto) {
		this.monto = monto;
	}

	public String getComprobanteingreso() {
		return comprobanteingreso;
	}

	public void setComprobanteingreso(String comprobanteingreso) {
		this.comprobanteingreso = comprobanteingreso;
	}

	public BigDecimal getTotalcomprobante() {
		return totalcomprobante;
	}

	public void setTotalcomprobante(BigDecimal totalcomprobante) {
		this.totalcomprobante = totalcomprobante;
	}

	public BigDecimal getTotalaplicado() {
		return totalaplicado;
	}

	public void setTotalaplicado(BigDecimal totalaplicado) {
		this.totalaplicado = totalaplicado;
	}

	public BigDecimal getSaldo() {
		return saldo;
	}

	public void setSaldo(BigDecimal saldo) {
		this.saldo = saldo;
	}

	/**
	 * Método para obtener el comprobante aplicado como pago o egreso de la factura o cfdi de ingreso
	 * @param aplicacion
	 * @return el comprobante aplicado
	 */
	private String obtenerComprobanteAplicado(Taplicaciones aplicacion) {
		// One of the three branches always replaces "--". A payment CFDI wins over an egress CFDI.
		// If neither is linked, the registered document UUID is used, and that may be null.
		String comprobanteapl="--";
		
		
		if(aplicacion.getIdcfdipago()!=null)//aplicado a un pago
			comprobanteapl=aplicacion.getIdcfdipago().getUuid();
		else if(aplicacion.getIdcfdiegreso()!=null)//aplicado a un egreso
			comprobanteapl=aplicacion.getIdcfdiegreso().getUuid();
		else//es un cobro
			comprobanteapl=aplicacion.getUuidDocumento();
		
		return comprobanteapl;
	}
}
