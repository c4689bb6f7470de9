/*
 * Mutable holder, one per database entry, filled through its setters with no checks of its own. It
 * is Serializable so it can travel with the serialized state that keeps it.
 */
package jsf.vw;

import java.io.Serializable;

/**
 * One database entry as the data server reports it (alias and description), plus the host, port
 * and device number chosen for it on the login screen. valido starts false.
 */
public class DatabaseBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String alias;
    private String descripcion;
    private String host;
    /**
     * Port and device number are kept as text exactly as set; nothing here checks that they are
     * numeric.
     */
    private String porthost;
    private String numdisp;
    /**
     * Only changed through setValido; nothing in this class derives it from the other fields.
     */
    private boolean valido;

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getPorthost() {
        return porthost;
    }

    public void setPorthost(String porthost) {
        this.porthost = porthost;
    }

    public String getNumdisp() {
        return numdisp;
    }

    public void setNumdisp(String numdisp) {
        this.numdisp = numdisp;
    }

    public boolean isValido() {
        return valido;
    }

    public void setValido(boolean valido) {
        this.valido = valido;
    }
}
