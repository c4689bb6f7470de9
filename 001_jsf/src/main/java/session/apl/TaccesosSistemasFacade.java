/*
 * Facade for TaccesosSistemas. iniciliza binds it to the configured database-0 entity manager,
 * ignoring its argument, and getAccesosUser fetches one user's access row where idsistema is 7.
 */
package session.apl;

import conexion.ManagerConexion;

import contexto.ConexionDB;
import contexto.ConfigDBSingleton;

import meltalin.ExceptionDB;

import java.util.List;

import jpa.apl.TaccesosSistemas;

import session.AbstractFacade;

public class TaccesosSistemasFacade extends AbstractFacade<TaccesosSistemas> {

	public TaccesosSistemasFacade() {
		super(TaccesosSistemas.class);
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
		super.setEm(ManagerConexion.getSingletonObject().getEm0(key));
	}

	public TaccesosSistemas getAccesosUser(int idusuario) {
		List<TaccesosSistemas> lista_accesos=null;
		// The query has no ORDER BY, so when several rows match, which one comes first is not
		// fixed.
		lista_accesos= getEntityManager().createQuery("select t from TaccesosSistemas t where t.idusuario = "+idusuario+" and t.idsistema = 7").getResultList();

		// Returns null when the user has no matching row.
		if(lista_accesos!=null&&!lista_accesos.isEmpty())
			return lista_accesos.get(0);
		else {
			return null;
		}
				
	}

}
