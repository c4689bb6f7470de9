/*
 * Session facade for TFormasPago that only initialises itself. iniciliza ignores its argument and
 * binds to the entity manager for the configured database-0 key.
 */
package session.apl;

import conexion.ManagerConexion;

import contexto.ConexionDB;
import contexto.ConfigDBSingleton;

import meltalin.ExceptionDB;

import jpa.apl.TFormasPago;

import session.AbstractFacade;

/**
 * Clase: Session Facade para la Entidad TFormasPago	<br>
 */
public class TFormasPagoFacade extends AbstractFacade<TFormasPago> {

	public TFormasPagoFacade() {
		super(TFormasPago.class);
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
        // If ExceptionDB was thrown above, the key is 0.
        key=keyDB;
		super.setMiKey(key);
		super.setEm(ManagerConexion.getSingletonObject().getEm0(key));
	}

	
}
