/*
 * Keeps each user's password rows per sistema. It lists a user's rows, reads the row for sistema 0
 * or 7 fresh from the database, and creates, updates or deletes the selected row through a lazily
 * made facade that is re-initialised on every use.
 */
package jsf.apl;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import jpa.apl.TusuariosSistemas;

import jsf.util.JsfUtil.PersistAction;

import session.apl.TusuariosSistemasFacade;

/**
 * Contraseña de cada usuario por sistema (TUSUARIOS_SISTEMAS): sistema 7 si la contraseña es solo
 * de Documentos Digitales Web, 0 si es comun a todos los sistemas.
 */
public class TusuariosSistemasController implements Serializable {

	private static final long serialVersionUID = 1L;
	private transient TusuariosSistemasFacade ejbFacade;
	private TusuariosSistemas selected;

	public TusuariosSistemasController() {
	}

	public void setSelected(TusuariosSistemas selected) {
		this.selected = selected;
	}

	private TusuariosSistemasFacade getFacade() {
		if (ejbFacade == null) {
			ejbFacade = new TusuariosSistemasFacade();
		}
		ejbFacade.iniciliza(null);
		return ejbFacade;
	}

	public TusuariosSistemas prepareCreate() {
		selected = new TusuariosSistemas();
		return selected;
	}

	public void create() {
		// An existing creation date is kept; a null one gets the current time before the insert.
		if (selected != null && selected.getFechaCreacion() == null) {
			selected.setFechaCreacion(new Date());
		}
		persist(PersistAction.CREATE);
	}

	public void update() {
		persist(PersistAction.UPDATE);
	}

	public void destroy() {
		// The selection is cleared after the delete, and also when nothing was selected.
		persist(PersistAction.DELETE);
		selected = null;
	}

	/**
	 * @return los registros del usuario, el mas antiguo primero
	 */
	public List<TusuariosSistemas> getItemsByUsuario(Integer idusuario) {
		return getFacade().buscarSistemasUsuario(idusuario);
	}

	/**
	 * @return el registro del usuario para los sistemas 0 o 7, releido de la base (el login
	 *         guarda la contraseña por JDBC)
	 */
	public TusuariosSistemas getItemAdwByUser(Integer idusuario) {
		TusuariosSistemas registro = getFacade().buscarSistemaUsuario(idusuario);
		// refresh discards the cached state of the row, so values written outside JPA are seen
		// instead of the copy held in the context.
		getFacade().refresh(registro);
		return registro;
	}

	private void persist(PersistAction persistAction) {
		// A null selection makes every action a no-op.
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
		case DELETE:
			getFacade().remove(selected);
			break;
		}
	}
}
