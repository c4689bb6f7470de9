/*
 * Facade for TusuariosEmpresas, the links between users and companies. iniciliza binds it to the
 * configured database-0 entity manager. Methods list a user's links, fetch one user-company link,
 * or bulk-delete all links of a user.
 */
package session.apl;

import conexion.ManagerConexion;

import contexto.ConexionDB;
import contexto.ConfigDBSingleton;

import meltalin.ExceptionDB;

import java.util.List;

import javax.persistence.Query;

import jpa.apl.TusuariosEmpresas;

import session.AbstractFacade;

/**
 * Clase: Session Facade para la Entidad TusuariosEmpresasFacade	<br>
 */
public class TusuariosEmpresasFacade  extends AbstractFacade<TusuariosEmpresas> {

	public TusuariosEmpresasFacade() {
		super(TusuariosEmpresas.class);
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

	public List<TusuariosEmpresas> buscarbyUsuario(int idusuario)
	{
		// Empty list when the user has no companies.
		return getEntityManager().createQuery("SELECT t FROM TusuariosEmpresas t WHERE t.idusuario = " + idusuario).getResultList();
	}
	
	public TusuariosEmpresas buscarbyUsuarioEmpresa(int idusuario, int idempresa)
	{	TusuariosEmpresas respuesta = null;
		List <TusuariosEmpresas> lista_use = getEntityManager().createQuery("SELECT t FROM TusuariosEmpresas t WHERE t.idusuario= " + idusuario + " AND t.idempresa= " + idempresa).getResultList();
		// The first row is taken if duplicates exist; null when the user is not linked to that
		// company.
		if (!lista_use.isEmpty())
			respuesta = lista_use.get(0);
		return respuesta;
	}
	
	/**
	 *  Borra los TusuariosEmpresas del usuario
	 * @param idusuario Usuario
	 * @return numero de registros borrados
	 */
	public int deleteByUsuario( int idusuario )	{
	    Query query;
	    // A bulk JPQL delete: JPA requires an active transaction for executeUpdate, and
	    // already-loaded TusuariosEmpresas entities are not updated by it.
	    query = getEntityManager().createQuery( "DELETE FROM TusuariosEmpresas WHERE idusuario = "+idusuario);
	
	  // Number of rows removed, 0 when the user had none.
	  return query.executeUpdate();
	}
}
