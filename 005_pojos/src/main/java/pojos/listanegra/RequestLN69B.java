package pojos.listanegra;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain holder: setters store values as given with no checks, so any field except detalles may be
 * null.
 */
public class RequestLN69B {

	private String rfc;
	private String nomb_Contribuyente;
	private String dateActualizacion;
	private String hash;
	/**
	 * Accessors are isActivo() and setActivo(), so bean tools see this as property "activo".
	 */
	private boolean isActivo; 
	// Capa de datos Solicitud
	private List<Request_dLN69B> detalles = new ArrayList<Request_dLN69B>();
	
	/**
	 * @return the rfc
	 */
	public String getRfc() {
		return rfc;
	}
	/**
	 * @param rfc the rfc to set
	 */
	public void setRfc(String rfc) {
		this.rfc = rfc;
	}
	/**
	 * @return the nomb_Contribuyente
	 */
	public String getNomb_Contribuyente() {
		return nomb_Contribuyente;
	}
	/**
	 * @param nomb_Contribuyente the nomb_Contribuyente to set
	 */
	public void setNomb_Contribuyente(String nomb_Contribuyente) {
		this.nomb_Contribuyente = nomb_Contribuyente;
	}
	/**
	 * @return the dateActualizacion
	 */
	public String getDateActualizacion() {
		return dateActualizacion;
	}
	/**
	 * @param dateActualizacion the dateActualizacion to set
	 */
	public void setDateActualizacion(String dateActualizacion) {
		this.dateActualizacion = dateActualizacion;
	}
	/**
	 * @return the hash
	 */
	public String getHash() {
		return hash;
	}
	/**
	 * @param hash the hash to set
	 */
	public void setHash(String hash) {
		this.hash = hash;
	}
	/**
	 * @return the isActivo
	 */
	public boolean isActivo() {
		return isActivo;
	}
	/**
	 * @param isActivo the isActivo to set
	 */
	public void setActivo(boolean isActivo) {
		this.isActivo = isActivo;
	}
	/**
	 * @return the detalles
	 */
	public List<Request_dLN69B> getDetalles() {
		return detalles;
	}
	/**
	 * @param detalles the detalles to set
	 */
	public void setDetalles(List<Request_dLN69B> detalles) {
		this.detalles = detalles;
	}
	
	/**
	 * Details print with Request_dLN69B's inherited toString, as class name and hash code.
	 */
	@Override
	public String toString() {
		return "RequestLN69B [rfc=" + rfc + ", nomb_Contribuyente=" + nomb_Contribuyente + ", dateActualizacion="
				+ dateActualizacion + ", hash=" + hash + ", isActivo=" + isActivo + ", detalles=" + detalles
				+ "]";
	}
	
}
