/*
 * Facade for TgruposEmpresas. iniciliza binds it to the configured database-0 entity manager. The
 * methods fetch one group by id, count groups with a given name, or list the groups of a contract.
 */
package session.apl;

import conexion.ManagerConexion;

import contexto.ConexionDB;
import contexto.ConfigDBSingleton;

import meltalin.ExceptionDB;

import java.util.List;

import javax.persistence.Query;

import jpa.apl.TgruposEmpresas;

import session.AbstractFacade;

/**
 * Clase: Session Facade para la Entidad TgruposEmpresas	<br>
 */
public class TgruposEmpresasFacade extends AbstractFacade<TgruposEmpresas> {

	public TgruposEmpresasFacade() {
		super(TgruposEmpresas.class);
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

	public TgruposEmpresas buscarGEmpresasByID(int idgrupo_empresa)
	{
		// Throws NoResultException when no group has this id.
		return (TgruposEmpresas) getEntityManager().createQuery("SELECT t FROM TgruposEmpresas t WHERE t.idgrupoEmpresa = " + idgrupo_empresa).getSingleResult();
	}
	
	
	public long countGrupo(TgruposEmpresas grupo ) {
	     Query qu = 
	     getEntityManager().createQuery("select count(*) from TgruposEmpresas t where t.nombre = :nombre").setParameter("nombre", grupo.getNombre().trim()); 
	     	return (long) qu.getSingleResult();
	     	
	}
	
	public List<TgruposEmpresas> buscarGrupoByContrato(int idContrato){
		// Oldest groups first; an empty list when the contract has none.
		return getEntityManager().createQuery("SELECT t FROM TgruposEmpresas t WHERE t.idContrato = " + idContrato+" order by t.fechaCreacion ASC").getResultList();
	}
}
