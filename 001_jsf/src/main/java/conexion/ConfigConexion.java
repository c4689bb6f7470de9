/*
 * Turns a company group row into a MySQL ConexionDB from its host, port and database plus the
 * shared DDConstantes credentials; returns null if the ConexionDB constructor throws.
 */
package conexion;

import contexto.ConexionDB;

import jpa.apl.VempresasGrupos;

public class ConfigConexion {
	public ConfigConexion() {
	}
	
	public ConexionDB conexionEmp(VempresasGrupos c){
	    ConexionDB crtl = null;
		try{
			crtl = new ConexionDB(c.getHost() ,c.getPuerto(), c.getBaseDatos(),jsf.vw.DDConstantes.DB_USER,jsf.vw.DDConstantes.DB_PASS,"mysql");
		} catch (Exception e) {
			return null;
		}
		return crtl;
			
	}
}
