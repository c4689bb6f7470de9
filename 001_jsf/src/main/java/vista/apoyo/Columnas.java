/*
 * Describes one table column for the view: an id, a display label, and two flags for visibility
 * and key filtering.
 */
package vista.apoyo;

public class Columnas {
	private String id;
	private String etiqueta;
	private Boolean visibilidad;
	private Boolean filtroclave;
	
	
	/**
	 * The only constructor needs all four values; the flags are Boolean objects, so null is
	 * accepted and handed back unchanged by the getters.
	 */
	public Columnas(String id, String etiqueta, Boolean visibilidad, Boolean filtroclave) {
		
		this.id = id;
		this.etiqueta = etiqueta;
		this.visibilidad = visibilidad;
		this.filtroclave = filtroclave;
	}
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getEtiqueta() {
		return etiqueta;
	}
	public void setEtiqueta(String etiqueta) {
		this.etiqueta = etiqueta;
	}
	public Boolean isVisibilidad() {
		return visibilidad;
	}
	public void setVisibilidad(Boolean visibilidad) {
		this.visibilidad = visibilidad;
	}
	
	public Boolean getFiltroclave() {
		return filtroclave;
	}

	public void setFiltroclave(Boolean filtroclave) {
		this.filtroclave = filtroclave;
	}

	
	@Override
	public String toString() {
		return "Columnas [id=" + id + ", etiqueta=" + etiqueta + ", visibilidad=" + visibilidad + ", filtroclave="
				+ filtroclave + "]";
	}

	
	

	
}
