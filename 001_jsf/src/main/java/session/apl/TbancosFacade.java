/*
 * Facade for Tbncsat with two ways to bind an entity manager. The one-argument iniciliza replaces
 * its key with the configured database-0 key, or 0 if that lookup throws. The two-argument form
 * uses the caller's key directly.
 */
package session.apl;

import conexion.ManagerConexion;

import contexto.ConexionDB;
import contexto.ConfigDBSingleton;

import meltalin.ExceptionDB;

import jpa.apl.Tbncsat;

import session.AbstractFacade;

/**
 * Clase: Session Facade para la Entidad TBncsat	<br>
 */
public class TbancosFacade extends AbstractFacade<Tbncsat>{

	public TbancosFacade() {
		super(Tbncsat.class);
	}
	
	@Override
	public void iniciliza(Integer key) {
		int keyDB = 0;
		try {
			ConfigDBSingleton.getUnicaInstancia();
			ConexionDB configDB0 = ConfigDBSingleton.getConfigDBcero();
			keyDB = configDB0.getKeyDB();
		}catch (ExceptionDB e) {
			e.printStackTrace();
		}
        key=keyDB;
		super.setMiKey(key);
		super.setEm( ManagerConexion.getSingletonObject().getEm0(key));
	}
	
	/**
	 * rfc is not read; the key is used exactly as given.
	 */
	public void iniciliza(Integer key,String rfc) {
		

		super.setMiKey(key);
		super.setEm( ManagerConexion.getSingletonObject().getEm0(key));
	}
}
