/*
 * A mutable bean with a no-argument constructor and a getter and setter per field, so the body can
 * be read and written by property name. idempresa is 0 and the texts are null until set.
 */
package pojos;

/**
 * Request body of the REST services recontabiliza and jseleccionacfd: the company id, the user
 * and the poliza reference.
 */
public class ComunicaDocs {

	private int idempresa;
	private String usuario;
	private String referencia;

	public int getIdempresa() {
		return idempresa;
	}

	public void setIdempresa(int idempresa) {
		this.idempresa = idempresa;
	}

	public String getUsuario() {
		return usuario;
	}

	public void setUsuario(String usuario) {
		this.usuario = usuario;
	}

	public String getReferencia() {
		return referencia;
	}

	public void setReferencia(String referencia) {
		this.referencia = referencia;
	}

}
