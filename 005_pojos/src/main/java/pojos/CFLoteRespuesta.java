/*
 * Maps a JSON response to a list of ComprobanteRS objects through Gson.
 */
package pojos;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import pojos.comprobante.ComprobanteRS;

public class CFLoteRespuesta {
	
	/**
	 * Gson binds this list to the JSON key "comprobante" in the singular, and the list stays null
	 * when that key is missing.
	 */
	@SerializedName(value= "comprobante")
	private List<ComprobanteRS> comprobantes;

	/* GETTERS Y SETTERS */
	public List<ComprobanteRS> getComprobantes() {
		return comprobantes;
	}

	public void setComprobantes(List<ComprobanteRS> comprobantes) {
		this.comprobantes = comprobantes;
	}

	
}
