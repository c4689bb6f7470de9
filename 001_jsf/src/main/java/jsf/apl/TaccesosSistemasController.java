/*
 * Manages one user's access row in TACCESOS_SISTEMAS. The selected entity is created, updated or
 * deleted through a facade that is made lazily and re-initialised on every use, and getItemByUser
 * reads a user's row fresh from the database. create fills in a missing creation date, and destroy
 * unlinks the row from its user's list before deleting it and then clears the selection.
 */
package jsf.apl;

import java.io.Serializable;
import java.util.Date;

import jpa.apl.TaccesosSistemas;

import jsf.util.JsfUtil.PersistAction;

import session.apl.TaccesosSistemasFacade;

/**
 * Permisos de un usuario en Documentos Digitales Web (TACCESOS_SISTEMAS.ACCESOS: una cifra 0/1 por
 * permiso: lista por usuario, administrar usuarios, administrar empresas, configuracion).
 */
public class TaccesosSistemasController implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Transient, so the facade is not serialised with the controller; getFacade rebuilds it on the
	 * next use.
	 */
	private transient TaccesosSistemasFacade ejbFacade;
	private TaccesosSistemas selected;

	public TaccesosSistemasController() {
	}

	public void setSelected(TaccesosSistemas selected) {
		this.selected = selected;
	}

	private TaccesosSistemasFacade getFacade() {
		// The facade is re-initialised on every call, not only when it is created, before any
		// query runs.
		if (ejbFacade == null) {
			ejbFacade = new TaccesosSistemasFacade();
		}
		ejbFacade.iniciliza(null);
		return ejbFacade;
	}

	public TaccesosSistemas prepareCreate() {
		selected = new TaccesosSistemas();
		return selected;
	}

	public void create() {
		if (selected != null && selected.getFechaCreacion() == null) {
			selected.setFechaCreacion(new Date());
		}
		persist(PersistAction.CREATE);
	}

	public void update() {
		persist(PersistAction.UPDATE);
	}

	public void destroy() {
		if (selected != null && selected.getIdusuario() != null
				&& selected.getIdusuario().getTaccesosSistemasList() != null) {
			// el usuario lleva sus accesos con cascade: el borrado no debe quedar en su lista
			selected.getIdusuario().getTaccesosSistemasList().remove(selected);
		}
		persist(PersistAction.DELETE);
		selected = null;
	}

	/**
	 * @return los accesos del usuario en el sistema 7, leidos de la base (el login los
	 *         actualiza por JDBC), o null si no tiene
	 */
	public TaccesosSistemas getItemByUser(Integer idusuario) {
		TaccesosSistemas accesos = getFacade().getAccesosUser(idusuario);
		// refresh is skipped for null, which is what getAccesosUser returns when the user has no
		// row.
		if (accesos != null) {
			getFacade().refresh(accesos);
		}
		return accesos;
	}

	public TaccesosSistemas getItemByUser(int idusuario) {
		return getItemByUser(Integer.valueOf(idusuario));
	}

	private void persist(PersistAction persistAction) {
		// With nothing selected every action is a no-op, so create, update and destroy do not fail
		// on an empty selection.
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
