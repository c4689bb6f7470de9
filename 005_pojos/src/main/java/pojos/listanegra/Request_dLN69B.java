package pojos.listanegra;

/**
 * No equals, hashCode or toString override, so two details with equal fields still count as
 * distinct in collections and print as class name and hash code.
 */
public class Request_dLN69B {
	
	/**
	 * Boxed, so null until set; unboxing it to int then throws NullPointerException.
	 */
	private Integer idDetalle;	
	private String situ_Contribuyente;
	private String no_fech_oficio_global;
	private String publi_pag_SAT;
	private String publi_DOF;
	/**
	 * Dates are kept as plain text; no format is checked here.
	 */
	private String dateImportacion;
	
	/**
	 * @return the idDetalle
	 */
	public Integer getIdDetalle() {
		return idDetalle;
	}
	/**
	 * @param idDetalle the idDetalle to set
	 */
	public void setIdDetalle(Integer idDetalle) {
		this.idDetalle = idDetalle;
	}
	/**
	 * @return the situ_Contribuyente
	 */
	public String getSitu_Contribuyente() {
		return situ_Contribuyente;
	}
	/**
	 * @param situ_Contribuyente the situ_Contribuyente to set
	 */
	public void setSitu_Contribuyente(String situ_Contribuyente) {
		this.situ_Contribuyente = situ_Contribuyente;
	}
	/**
	 * @return the no_fech_oficio_global
	 */
	public String getNo_fech_oficio_global() {
		return no_fech_oficio_global;
	}
	/**
	 * @param no_fech_oficio_global the no_fech_oficio_global to set
	 */
	public void setNo_fech_oficio_global(String no_fech_oficio_global) {
		this.no_fech_oficio_global = no_fech_oficio_global;
	}
	/**
	 * @return the publi_pag_SAT
	 */
	public String getPubli_pag_SAT() {
		return publi_pag_SAT;
	}
	/**
	 * @param publi_pag_SAT the publi_pag_SAT to set
	 */
	public void setPubli_pag_SAT(String publi_pag_SAT) {
		this.publi_pag_SAT = publi_pag_SAT;
	}
	/**
	 * @return the publi_DOF
	 */
	public String getPubli_DOF() {
		return publi_DOF;
	}
	/**
	 * @param publi_DOF the publi_DOF to set
	 */
	public void setPubli_DOF(String publi_DOF) {
		this.publi_DOF = publi_DOF;
	}
	/**
	 * @return the dateImportacion
	 */
	public String getDateImportacion() {
		return dateImportacion;
	}
	/**
	 * @param dateImportacion the dateImportacion to set
	 */
	public void setDateImportacion(String dateImportacion) {
		this.dateImportacion = dateImportacion;
	}

}
