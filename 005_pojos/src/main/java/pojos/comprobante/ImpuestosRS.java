/*
 * Pairs the transferred and withheld tax lists of one level of a comprobante. Only the no-argument
 * constructor guarantees non-null lists; the other constructor and the setters store whatever is
 * given, null included. The getters hand out the stored lists themselves, so changes made through
 * them are seen here.
 */
package pojos.comprobante;

import java.util.ArrayList;
import java.util.List;

/**
 * The taxes of a comprobante, a concept or a related document: transferred and withheld.
 */
public class ImpuestosRS {
	private List<TrasladadosRS> trasladados;
	private List<RetencionesRS> retenciones;

	/**
	 * Both lists start empty, never null.
	 */
	public ImpuestosRS() {
		this.trasladados = new ArrayList<TrasladadosRS>();
		this.retenciones = new ArrayList<RetencionesRS>();
	}

	/**
	 * The lists are stored as passed, not copied.
	 */
	public ImpuestosRS(List<TrasladadosRS> trasladados, List<RetencionesRS> retenciones) {
		this.trasladados = trasladados;
		this.retenciones = retenciones;
	}

	public List<TrasladadosRS> getTrasladados() {
		return trasladados;
	}

	public void setTrasladados(List<TrasladadosRS> trasladados) {
		this.trasladados = trasladados;
	}

	public List<RetencionesRS> getRetenciones() {
		return retenciones;
	}

	public void setRetenciones(List<RetencionesRS> retenciones) {
		this.retenciones = retenciones;
	}

}
