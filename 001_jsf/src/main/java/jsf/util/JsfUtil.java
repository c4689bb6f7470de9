/*
 * Gives pages a fixed list of theme choices, built once when the class loads, and helpers that
 * queue a global FacesMessage of error, warning or info severity. Every message helper ends in
 * agrega. That means each one needs a live FacesContext, so it can only be called while a JSF
 * request is being processed.
 */
package jsf.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;

/**
 * Messages for the page of the current request, and the themes the user may choose.
 */
public class JsfUtil {

	/** The PrimeFaces community themes, by name. */
	public static final List<Theme> THEMES;

	static {
		String[] nombres = { "afterdark", "afternoon", "afterwork", "aristo", "black-tie", "blitzer", "bluesky",
				"bootstrap", "casablanca", "cruze", "cupertino", "dark-hive", "delta", "dot-luv", "eggplant",
				"excite-bike", "flick", "glass-x", "home", "hot-sneaks", "humanity", "le-frog", "midnight",
				"mint-choc", "overcast", "pepper-grinder", "redmond", "rocket", "sam", "smoothness", "south-street",
				"start", "sunny", "swanky-purse", "trontastic", "ui-darkness", "ui-lightness", "vader" };
		List<Theme> temas = new ArrayList<>();
		// Each name is split on hyphens and every part gets a capital first letter, so "dot-luv"
		// becomes "Dot Luv" and "sunny" becomes "Sunny".
		for (String nombre : nombres) {
			// "hot-sneaks" is shown as "Hot Sneaks".
			StringBuilder mostrado = new StringBuilder();
			for (String parte : nombre.split("-")) {
				mostrado.append(mostrado.length() == 0 ? "" : " ")
						.append(Character.toUpperCase(parte.charAt(0))).append(parte.substring(1));
			}
			temas.add(new Theme(nombre, mostrado.toString()));
		}
		// Callers can read the list, but any add or remove throws UnsupportedOperationException.
		THEMES = Collections.unmodifiableList(temas);
	}

	public enum PersistAction {
		CREATE, UPDATE, DELETE
	}

	/** Shows the message of the exception, or defaultMsg when it has none. */
	public static void addErrorMessage(Exception ex, String defaultMsg) {
		String msg = ex.getLocalizedMessage();
		// An empty message counts as missing too, and the chosen text serves as both summary and
		// detail.
		addErrorMessage(msg != null && !msg.isEmpty() ? msg : defaultMsg);
	}

	public static void addErrorMessage(String msg) {
		addErrorMessage(msg, msg);
	}

	public static void addErrorMessage(String summary, String detail) {
		agrega(FacesMessage.SEVERITY_ERROR, summary, detail);
	}

	public static void addWarnMessage(String summary, String detail) {
		agrega(FacesMessage.SEVERITY_WARN, summary, detail);
	}

	public static void addSuccessMessage(String summary, String detail) {
		agrega(FacesMessage.SEVERITY_INFO, summary, detail);
	}

	private static void agrega(FacesMessage.Severity severidad, String summary, String detail) {
		// A null client id makes the message global rather than tied to one component.
		FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(severidad, summary, detail));
	}
}
