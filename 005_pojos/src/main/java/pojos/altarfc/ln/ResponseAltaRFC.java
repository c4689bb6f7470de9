/*
 * Result of an RFC addition, with a numeric noError, a mensajeError, a tieneError flag, lists of
 * RFC entries with and without errors, and a fecha69B date. Each value is set on its own, and
 * nothing links tieneError to noError or to what the lists hold.
 */
package pojos.altarfc.ln;

import java.util.Date;
import java.util.List;

public class ResponseAltaRFC {
	
	/**
	 * noError is a primitive int and reads as 0 when unset, whereas tieneError is a Boolean
	 * wrapper and reads as null when unset.
	 */
	private int noError;
	private String mensajeError;
	private Boolean tieneError;
	private List<RFC> listaRFCError;
	/**
	 * listaRFC and listaRFCError are separate references, and the class does not check whether the
	 * same RFC appears in both.
	 */
	private List<RFC> listaRFC;
	private Date fecha69B;

	public String getMensajeError() {
		return mensajeError;
	}

	public void setMensajeError(String mensajeError) {
		this.mensajeError = mensajeError;
	}

	public List<RFC> getListaRFCError() {
		return listaRFCError;
	}

	public void setListaRFCError(List<RFC> listaRFCError) {
		this.listaRFCError = listaRFCError;
	}

	public int getNoError() {
		return noError;
	}

	public void setNoError(int noError) {
		this.noError = noError;
	}

	public Boolean getTieneError() {
		return tieneError;
	}

	public void setTieneError(Boolean tieneError) {
		this.tieneError = tieneError;
	}

	public List<RFC> getListaRFC() {
		return listaRFC;
	}

	public void setListaRFC(List<RFC> listaRFC) {
		this.listaRFC = listaRFC;
	}

	public Date getFecha69B() {
		return fecha69B;
	}

	public void setFecha69B(Date fecha69b) {
		fecha69B = fecha69b;
	}

}
