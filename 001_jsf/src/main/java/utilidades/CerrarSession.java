/*
 * Works on the JSF session map of the current request. cerrarBean removes one name.
 * regresarAEmpresas and the non-invalidating close share quitarBeans, which removes every
 * attribute whose class carries @ManagedBean, except one optional name to keep.
 */
package utilidades;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.faces.bean.ManagedBean;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;

/**
 * Ends the session beans of the current user: one bean, those of the open company, or the whole
 * session.
 */
public class CerrarSession {

	// Session bean of the logged-in user; it outlives the companies the user opens.
	private static final String BEAN_USUARIO = "control";

	/** Removes the session bean with that EL name; JSF then ends it and builds it anew on next use. */
	public void cerrarBean(String nombre) {
		// Runs only within a JSF request, since the current FacesContext is used directly;
		// removing a name that is not in the map does nothing.
		FacesContext.getCurrentInstance().getExternalContext().getSessionMap().remove(nombre);
	}

	/**
	 * Removes every session bean but the user's own ("control"), so the next company opens with
	 * fresh screens.
	 */
	public void regresarAEmpresas() {
		quitarBeans(FacesContext.getCurrentInstance().getExternalContext(), BEAN_USUARIO);
	}

	/**
	 * Closes the session of the current request. Without a request (e.g. a session ended by
	 * timeout) there is nothing to do.
	 *
	 * @param invalidar true invalidates the HTTP session; false only removes its beans, the
	 * session itself stays.
	 */
	public void cerrarSesionActual(boolean invalidar) {
		FacesContext contexto = FacesContext.getCurrentInstance();
		if (contexto == null) {
			return;
		}
		if (invalidar) {
			contexto.getExternalContext().invalidateSession();
		} else {
			quitarBeans(contexto.getExternalContext(), null);
		}
	}

	private void quitarBeans(ExternalContext externo, String conservar) {
		Map<String, Object> sesion = externo.getSessionMap();
		// Keys are collected first and removed after the loop, because removing from the map while
		// iterating its entrySet could throw ConcurrentModificationException.
		List<String> beans = new ArrayList<>();
		for (Map.Entry<String, Object> atributo : sesion.entrySet()) {
			// Only values whose class is annotated @ManagedBean are removed, so plain attributes
			// stay. With conservar null, equals never matches and every bean goes.
			if (atributo.getValue() != null && atributo.getValue().getClass().isAnnotationPresent(ManagedBean.class)
					&& !atributo.getKey().equals(conservar)) {
				beans.add(atributo.getKey());
			}
		}
		for (String bean : beans) {
			sesion.remove(bean);
		}
	}
}
