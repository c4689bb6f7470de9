/*
 * Reads and edits roles. It lists the roles of the Documentos Digitales Web system or of a
 * contract, finds a contract's administrator role, and creates, updates or deletes the selected
 * role through a lazily made facade. A nested JSF converter turns a role into its id and back, so
 * role pickers can submit it.
 */
package jsf.apl;

import java.io.Serializable;
import java.util.List;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.convert.FacesConverter;

import jpa.apl.Troles;

import jsf.util.JsfUtil.PersistAction;

import session.apl.TrolesFacade;

/**
 * Roles (TROLES) de Documentos Digitales Web. ACCESOS guarda una cifra 0/1 por cada acceso de
 * VACCESOS, en la posicion de su NUMERO.
 */
public class TrolesController implements Serializable {

	private static final long serialVersionUID = 1L;
	private transient TrolesFacade ejbFacade;
	private Troles selected;

	public TrolesController() {
	}

	public void setSelected(Troles selected) {
		this.selected = selected;
	}

	private TrolesFacade getFacade() {
		if (ejbFacade == null) {
			ejbFacade = new TrolesFacade();
		}
		// Re-initialised on each access, including from the converter, which builds a throwaway
		// controller for each conversion.
		ejbFacade.iniciliza(null);
		return ejbFacade;
	}

	public void create() {
		persist(PersistAction.CREATE);
	}

	public void update() {
		persist(PersistAction.UPDATE);
	}

	public void destroy() {
		// The selection is cleared even when nothing was selected, so later calls act on nothing.
		persist(PersistAction.DELETE);
		selected = null;
	}

	/**
	 * @return los roles del sistema Documentos Digitales Web
	 */
	public List<Troles> getItems() {
		return getFacade().getRolesDD();
	}

	public List<Troles> getRolesByContrato(int idContrato) {
		return getFacade().getRolesByContrato(idContrato);
	}

	/**
	 * @return el rol ADMINISTRADOR<idContrato> del contrato
	 */
	public Troles buscarRolAdminByContrato(int idContrato) {
		return getFacade().buscarRolAdminByContrato(idContrato);
	}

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
		case DELETE:
			getFacade().remove(selected);
			break;
		}
	}

	/**
	 * Convierte un rol a su id y de vuelta, para escoger el rol de cada empresa de un usuario.
	 */
	@FacesConverter("trolesConverter")
	public static class TrolesControllerConverter implements Converter {

		@Override
		public Object getAsObject(FacesContext facesContext, UIComponent component, String value) {
			// A null or empty submitted value means no role was chosen. A non-numeric value makes
			// Integer.valueOf throw NumberFormatException.
			if (value == null || value.isEmpty()) {
				return null;
			}
			return new TrolesController().getFacade().find(Integer.valueOf(value));
		}

		@Override
		public String getAsString(FacesContext facesContext, UIComponent component, Object object) {
			// A role without an id, such as one not yet saved, renders as an empty string, which
			// getAsObject maps back to null.
			if (object instanceof Troles && ((Troles) object).getIdrol() != null) {
				return ((Troles) object).getIdrol().toString();
			}
			return "";
		}
	}
}
