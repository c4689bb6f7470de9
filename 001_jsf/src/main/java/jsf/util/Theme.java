/*
 * Immutable pair of a theme's setting value and its label; JsfUtil builds one per name for THEMES.
 */
package jsf.util;

/**
 * A PrimeFaces theme: the name the theme setting takes and the name shown to the user.
 */
public class Theme {

	private final String name;
	private final String displayName;

	public Theme(String name, String displayName) {
		this.name = name;
		this.displayName = displayName;
	}

	public String getName() {
		return name;
	}

	public String getDisplayName() {
		return displayName;
	}
}
