/*
 * Facade for Tusuarios. iniciliza binds it to the configured database-0 entity manager. Queries
 * find users by login within a contract, or by group and role through a join with TusuariosGrupos.
 */
package session.apl;

import conexion.ManagerConexion;

import contexto.ConexionDB;
import contexto.ConfigDBSingleton;

import meltalin.ExceptionDB;

import java.util.List;

import jpa.apl.Tusuarios;

import session.AbstractFacade;

/**
 * Clase: Session Facade para la Entidad Tusuarios	<br>
 */
public class TusuariosFacade   extends AbstractFacade<Tusuarios>{

	public TusuariosFacade() {
		super(Tusuarios.class);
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
	
	public List<Tusuarios> findByUserLoged(String usuario, int idContrato){
		
		
		// Returns a list instead of one user, so a duplicate login within a contract does not
		// throw; it is empty when the login is unknown.
		return getEntityManager().createQuery("select t from Tusuarios t where t.usuario = :usuario and t.idContrato = "+idContrato).setParameter("usuario", usuario).getResultList();
	}
	
	public List<Tusuarios> findByGrupo(int idGrupo, int idRol){
		
		
		// The join keeps only users with a TusuariosGrupos row for this group and role.
		return getEntityManager().createQuery("select t from Tusuarios t, TusuariosGrupos tg WHERE t.idusuario = tg.idusuario AND tg.idgrupoEmpresa = "+idGrupo+
				" AND tg.idrol ="+idRol).getResultList();
	}
	
	public Tusuarios findUserByGrupo(int idUsuario, int idContrato, int idGrupo, int idRol){
		
		
		// Throws NoResultException when the user lacks that group and role, and
		// NonUniqueResultException when more than one row matches.
		return (Tusuarios) getEntityManager().createQuery("select t from Tusuarios t, TusuariosGrupos tg WHERE tg.idgrupoEmpresa = "+idGrupo+
				" AND tg.idrol ="+idRol+" AND tg.idusuario="+idUsuario+" AND t.idusuario = tg.idusuario").getSingleResult();
	}

}
