/*
 * Facade for Tempresas. iniciliza binds it to the configured database-0 entity manager. The
 * methods fetch one company by id or count companies in a group with a given RFC, for example to
 * detect duplicates before saving.
 */
package session.apl;

import conexion.ManagerConexion;

import contexto.ConexionDB;
import contexto.ConfigDBSingleton;

import meltalin.ExceptionDB;

import javax.persistence.Query;

import jpa.apl.Tempresas;
import jpa.apl.TgruposEmpresas;

import session.AbstractFacade;

/**
 * Clase: Session Facade para la Entidad Tempresas	<br>
 */
public class TempresasFacade  extends AbstractFacade<Tempresas> {

	public TempresasFacade() {
		super(Tempresas.class);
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

	public Tempresas buscarEMpresasByID(int id_empresa)
	{
		// getSingleResult throws NoResultException when no company has this id and
		// NonUniqueResultException when more than one does.
		return (Tempresas) getEntityManager().createQuery("SELECT t FROM Tempresas t WHERE t.idempresa = " + id_empresa +" ORDER BY t.fechaCreacion DESC").getSingleResult();
	}
	
	/**
	 * grupo, empresa and the RFC must be non-null; the RFC is trimmed before comparing, so " ABC "
	 * matches "ABC".
	 */
	public long countEmpresa(TgruposEmpresas grupo, Tempresas empresa ) {
	     Query qu = 
	     getEntityManager().createQuery("select count(*) from Tempresas t where t.rfc = :rfc and t.idgrupoEmpresa = "+grupo.getIdgrupoEmpresa()).setParameter("rfc", empresa.getRfc().trim()); 
	     	// The JPQL count yields a Long, which the cast unboxes; 0 means no match.
	     	return (long) qu.getSingleResult();
	     	
	}
}
