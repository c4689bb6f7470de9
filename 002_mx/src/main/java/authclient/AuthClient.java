package authclient;

public class AuthClient {

	/**
	 * Uses alias "1" for both key and certificate. Checked failures are rethrown as
	 * IllegalArgumentException, and a null token is passed through.
	 */
	public String getToken(String ruta_pfx) {
                String token = "";
		try {  
                  String pass = "a1b2c3d4";
                  System.out.println("ARCHIVO QUE SE VA A INTENTAR PROCESAR->"+ruta_pfx+"<-");
                  AutenticadorSat aut = new AutenticadorSat("1","1","https://cfdidescargamasivasolicitud.clouda.sat.gob.mx/Autenticacion/Autenticacion.svc",pass,ruta_pfx);
                  token = aut.autentica();
                  return token;
                }catch (Exception ex) {
			throw new IllegalArgumentException(ex);
		}
	}	
}
