/*
 * Supplies the role editor with the accesses of sistema 7. It converts each access to its id
 * string and back, so a page can submit a list of accesses.
 */
package jsf.apl;

import java.io.Serializable;
import java.util.List;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.convert.FacesConverter;

import jpa.apl.Vaccesos;

import session.apl.VaccesosFacade;

/**
 * Accesos que un rol puede tener (vista VACCESOS), para el editor de roles.
 */
public class VaccesosController implements Serializable {

	private static final long serialVersionUID = 1L;
	/** Sistema Documentos Digitales Web */
	private static final int SISTEMA_ADW = 7;
	private transient VaccesosFacade ejbFacade;

	public VaccesosController() {
	}

	private VaccesosFacade getFacade() {
		if (ejbFacade == null) {
			ejbFacade = new VaccesosFacade();
		}
		ejbFacade.iniciliza(null);
		return ejbFacade;
	}

	/**
	 * @return los accesos del sistema Documentos Digitales Web, ordenados por grupo
	 */
	public List<Vaccesos> getItemsAdw() {
		return getFacade().getAccesosByIDSistema(SISTEMA_ADW);
	}

	/**
	 * Convierte un acceso a su id y de vuelta, para la lista de accesos de un rol.
	 */
	@FacesConverter("vaccesosConverter")
	public static class VaccesosControllerConverter implements Converter {

		@Override
		public Object getAsObject(FacesContext facesContext, UIComponent component, String value) {
			if (value == null || value.isEmpty()) {
				return null;
			}
			// Each conversion builds a new controller just to reach the facade, which is
			// re-initialised on that call. A non-numeric value makes Integer.valueOf throw.
			return new VaccesosController().getFacade().find(Integer.valueOf(value));
		}

		@Override
		public String getAsString(FacesContext facesContext, UIComponent component, Object object) {
			// getIdacceso is a primitive, so any Vaccesos gives a number string; any other object,
			// including null, becomes an empty string.
			if (object instanceof Vaccesos) {
				return String.valueOf(((Vaccesos) object).getIdacceso());
			}
			return "";
		}
	}
}
