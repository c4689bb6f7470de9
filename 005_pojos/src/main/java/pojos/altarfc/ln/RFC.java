/*
 * One RFC entry with its nombre, descripcion, estado, origin, type, error state, two dates and a
 * list of RequestLN69B details. gencausaError joins the RFC value and causaError into a single
 * error message.
 */
package pojos.altarfc.ln;

import java.util.Date;
import java.util.List;

import pojos.listanegra.RequestLN69B;

public class RFC {

	/**
	 * The field has the same name as the class, so inside this class the bare name RFC in an
	 * expression means the field; that is why the setter parameter is named rFC.
	 */
	private String RFC;
	private String nombre;
	private String descripcion;
	private String estado;
	private String origenAltaRfc;
	/**
	 * tipoRfc is a nullable Character, unlike the String tipoRFC on AltaRFC.
	 */
	private Character tipoRfc;
	private String causaError;
	/**
	 * conError is a Boolean wrapper and starts as null, so testing it directly in a condition
	 * before it is set throws a NullPointerException.
	 */
	private Boolean conError;
	private Date fechaValidacion;
	private Date fechaAltaRegistro;
	/**
	 * Holds the RequestLN69B entries attached to this RFC, and stays null until it is set.
	 */
	private List<RequestLN69B> detalleLN69;

	public String getRFC() {
		return RFC;
	}

	public void setRFC(String rFC) {
		RFC = rFC;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	public String getEstado() {
		return estado;
	}

	public void setEstado(String estado) {
		this.estado = estado;
	}

	public String getOrigenAltaRfc() {
		return origenAltaRfc;
	}

	public void setOrigenAltaRfc(String origenAltaRfc) {
		this.origenAltaRfc = origenAltaRfc;
	}

	public Character getTipoRfc() {
		return tipoRfc;
	}

	public void setTipoRfc(Character tipoRfc) {
		this.tipoRfc = tipoRfc;
	}

	public String getCausaError() {
		return causaError;
	}

	public void setCausaError(String causaError) {
		this.causaError = causaError;
	}

	public Boolean getConError() {
		return conError;
	}

	public void setConError(Boolean conError) {
		this.conError = conError;
	}

	public Date getFechaValidacion() {
		return fechaValidacion;
	}

	public void setFechaValidacion(Date fechaValidacion) {
		this.fechaValidacion = fechaValidacion;
	}

	public List<RequestLN69B> getDetalleLN69() {
		return detalleLN69;
	}

	public void setDetalleLN69(List<RequestLN69B> detalleLN69) {
		this.detalleLN69 = detalleLN69;
	}

	public Date getFechaAltaRegistro() {
		return fechaAltaRegistro;
	}

	public void setFechaAltaRegistro(Date fechaAltaRegistro) {
		this.fechaAltaRegistro = fechaAltaRegistro;
	}

	/**
	 * Builds the message by string concatenation, so a null RFC or causaError appears as the text
	 * null; for example, RFC "ABC" with causaError "x" gives "Ocurrió un error al dar de alta el
	 * RFC ABC. Detalle: x".
	 */
	public String gencausaError() {
		String causa = "Ocurrió un error al dar de alta el RFC " + this.RFC + ". Detalle: " + this.causaError;
		return causa;
	}

}
