/*
 * Gson reads and writes these fields directly. The field initialisers run in the implicit no-arg
 * constructor, so fields missing from the stored JSON keep these defaults.
 */
package jsf.emp;

/**
 * Buzón Virtual settings of a company, stored as JSON (Gson) in its tparametros entry BV_CONFIG.
 * The password is kept encrypted there. A new object means "not in use" with empty credentials.
 */
public class BVConfig {

    private String usuario = "";
    private String password = "";
    private boolean usarbv = false;

    public String getUsuario() {
        return usuario;
    }

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * The getter is named getUsarbv, not isUsarbv, so bean tools and EL see the property as
     * usarbv.
     */
    public boolean getUsarbv() {
        return usarbv;
    }

    public void setUsarbv(boolean usarbv) {
        this.usarbv = usarbv;
    }
}
