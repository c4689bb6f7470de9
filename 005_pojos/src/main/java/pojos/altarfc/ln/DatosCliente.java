/*
 * A plain mutable holder of four contract values, with a getter and setter each and no validation.
 * idContrato starts at 0 and the three texts at null until set. The password is kept as given, in
 * a String.
 */
package pojos.altarfc.ln;

/**
 * The blacklist-service contract the RFCs are registered under: contract id, client key and the
 * service user and password.
 */
public class DatosCliente {

	private int idContrato;
	private String claveCliente;
	private String usuario;
	private String contrasena;

	public int getIdContrato() {
		return idContrato;
	}

	public void setIdContrato(int idContrato) {
		this.idContrato = idContrato;
	}

	public String getClaveCliente() {
		return claveCliente;
	}

	public void setClaveCliente(String claveCliente) {
		this.claveCliente = claveCliente;
	}

	public String getUsuario() {
		return usuario;
	}

	public void setUsuario(String usuario) {
		this.usuario = usuario;
	}

	public String getContrasena() {
		return contrasena;
	}

	public void setContrasena(String contrasena) {
		this.contrasena = contrasena;
	}

}
