/*
 * Simple mutable bean holding a clave, a descripcion and a validity range of two dates.
 */
package cat.dto;

import java.util.Date;

public class MetodoPago {

	private String clave;
	
	private String descripcion;
	
    private Date   fechainivigencia  ;

    private Date   fechafinvigencia   ;

	/**
	 * Blanks the two strings but leaves both dates null, so code reading the range must check for
	 * null.
	 */
	public MetodoPago() {
		this.clave  	   		= "";
		this.descripcion 	   	= "";
		
	}

	/**
	 * Stores the given Date objects by reference, so later changes to those Date objects show
	 * through the getters.
	 */
	public MetodoPago(String clave, String descripcion, Date fechainivigencia, Date fechafinvigencia) {
		this.clave  	   		= clave;
		this.descripcion 	   	= descripcion;
		this.fechainivigencia 	= fechainivigencia;
		this.fechafinvigencia 	= fechafinvigencia;
	}

	public String getClave() {
		return clave;
	}

	public void setClave(String clave) {
		this.clave = clave;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	public Date getFechainivigencia() {
		return fechainivigencia;
	}

	public void setFechainivigencia(Date fechainivigencia) {
		this.fechainivigencia = fechainivigencia;
	}

	public Date getFechafinvigencia() {
		return fechafinvigencia;
	}

	public void setFechafinvigencia(Date fechafinvigencia) {
		this.fechafinvigencia = fechafinvigencia;
	}

	
	
}
