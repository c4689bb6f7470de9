package authclient;

import com.c2k.core.Ajustes;

public class AuthClient {

	/**
	 * Uses alias "1" for both key and certificate, and pass for the store and the key. Checked
	 * failures are rethrown as IllegalArgumentException, and a null token is passed through.
	 */
	public String getToken(String ruta_pfx, String pass) {
                String token = "";
		try {  
                  System.out.println("ARCHIVO QUE SE VA A INTENTAR PROCESAR->"+ruta_pfx+"<-");
                  // c2k.sat.autenticacion.url / C2K_SAT_AUTENTICACION_URL, else SAT's address
                  String endPoint = Ajustes.valor("c2k.sat.autenticacion.url", "C2K_SAT_AUTENTICACION_URL",
                          "https://cfdidescargamasivasolicitud.clouda.sat.gob.mx/Autenticacion/Autenticacion.svc");
                  AutenticadorSat aut = new AutenticadorSat("1","1",endPoint,pass,ruta_pfx);
                  token = aut.autentica();
                  return token;
                }catch (Exception ex) {
			throw new IllegalArgumentException(ex);
		}
	}	
}
