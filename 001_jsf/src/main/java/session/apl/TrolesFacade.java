/*
 * Facade for Troles. iniciliza binds it to the configured database-0 entity manager. Queries list
 * roles by system id 7 or by contract, or fetch a contract's administrator role, whose name embeds
 * the contract id.
 */
package session.apl;

import conexion.ManagerConexion;

import contexto.ConexionDB;
import contexto.ConfigDBSingleton;

import meltalin.ExceptionDB;

import java.util.List;

import jpa.apl.Troles;

import session.AbstractFacade;

/**
 * Clase: Session Facade para la Entidad trolles	<br>
 */
public class TrolesFacade  extends AbstractFacade<Troles> {

	public TrolesFacade() {
		super(Troles.class);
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


	public List<Troles> getRolesDD(){
		return getEntityManager().createQuery("select t from Troles t where t.idsistema = 7").getResultList();
	}
	
	public List<Troles> getRolesByContrato(int idContrato){
		// Empty list when the contract has no roles.
		return getEntityManager().createQuery("select t from Troles t where t.idContrato = "+idContrato).getResultList();
	}

	public Troles buscarRolAdminByContrato(int idContrato) {
		// For idContrato 12, this looks for the name 'ADMINISTRADOR12' in contract 12, and throws
		// NoResultException if that role does not exist.
		return (Troles) getEntityManager().createQuery("select t from Troles t where NOMBRE = 'ADMINISTRADOR"+idContrato+"' AND t.idContrato = "+idContrato).getSingleResult();
	
	}
	
}
