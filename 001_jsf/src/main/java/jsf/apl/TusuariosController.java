/*
 * Backs the user catalogue. It lists users, finds them by name within a contract or by role in a
 * company group, and creates, updates or deletes the selected user through a lazily made facade.
 * Listing uses a separate short-lived EntityManager, so edits made on listed objects stay out of
 * the shared context until update merges them.
 */
package jsf.apl;

import java.io.Serializable;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.NoResultException;

import jpa.apl.Tusuarios;

import jsf.util.JsfUtil.PersistAction;

import session.apl.TusuariosFacade;

/**
 * Usuarios (TUSUARIOS) de la base de datos de aplicaciones, para el catalogo de usuarios.
 */
public class TusuariosController implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Transient, so it is not serialised with the controller; getFacade recreates it on its first
	 * use afterwards.
	 */
	private transient TusuariosFacade ejbFacade;
	private Tusuarios selected;

	public TusuariosController() {
	}

	public Tusuarios getSelected() {
		return selected;
	}

	public void setSelected(Tusuarios selected) {
		this.selected = selected;
	}

	private TusuariosFacade getFacade() {
		if (ejbFacade == null) {
			ejbFacade = new TusuariosFacade();
		}
		ejbFacade.iniciliza(null);
		return ejbFacade;
	}

	public Tusuarios prepareCreate() {
		selected = new Tusuarios();
		return selected;
	}

	/**
	 * Inserta el usuario seleccionado; al terminar, el objeto seleccionado trae su id nuevo.
	 */
	public void create() {
		persist(PersistAction.CREATE);
	}

	public void update() {
		persist(PersistAction.UPDATE);
	}

	/**
	 * Borra el registro del usuario seleccionado por su id (con sus empresas y accesos, que el
	 * usuario lleva en cascada).
	 */
	public void destroyV2() {
		// The facade's destroy gets the whole entity, and the selection is cleared whether or not
		// a delete happened.
		if (selected != null) {
			getFacade().destroy(selected);
		}
		selected = null;
	}

	/**
	 * Los usuarios se leen en un contexto de persistencia propio, que se cierra: el de los facades
	 * es uno para toda la aplicacion, y la pagina edita en el objeto el usuario escogido (y
	 * onUsuarioSelect le vacia la contraseña del correo para mostrarla); esos cambios no se deben
	 * guardar con el siguiente flush de otra operacion. update() los guarda con merge.
	 */
	public List<Tusuarios> getItems() {
		// A new EntityManager from the shared factory, closed in finally, so the returned users
		// are detached as soon as the method returns.
		EntityManager lectura = getFacade().getEntityManager().getEntityManagerFactory().createEntityManager();
		try {
			return lectura.createNamedQuery("Tusuarios.findAll", Tusuarios.class).getResultList();
		} finally {
			lectura.close();
		}
	}

	/**
	 * @return los usuarios con ese nombre dentro del contrato
	 */
	public List<Tusuarios> getUsuarioSAS(String usuario, int idContrato) {
		return getFacade().findByUserLoged(usuario, idContrato);
	}

	/**
	 * @return los usuarios que tienen el rol en el grupo de empresas
	 */
	public List<Tusuarios> getUsuariosByGrupo(int idGrupo, int idRol) {
		return getFacade().findByGrupo(idGrupo, idRol);
	}

	/**
	 * @return el usuario si tiene el rol en el grupo de empresas, si no null
	 */
	public Tusuarios validaUserByGrupo(int idUsuario, int idContrato, int idGrupo, int idRol) {
		// findUserByGrupo signals a miss with NoResultException; it is turned into null so callers
		// test for null instead.
		try {
			return getFacade().findUserByGrupo(idUsuario, idContrato, idGrupo, idRol);
		} catch (NoResultException e) {
			return null;
		}
	}

	/**
	 * Only CREATE and UPDATE are handled here; deleting goes through destroyV2, and any other
	 * action falls to default and does nothing.
	 */
	private void persist(PersistAction persistAction) {
		if (selected == null) {
			return;
		}
		switch (persistAction) {
		case CREATE:
			getFacade().create(selected);
			break;
		case UPDATE:
			getFacade().edit(selected);
			break;
		default:
			break;
		}
	}
}
