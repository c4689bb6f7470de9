/*
 * Holds a web user's name, company id and by-block flag in plain mutable fields.
 */
package jsf.vw;

import java.io.Serializable;
import java.util.Objects;

/**
 * The web user whose CF2/B2 selection SingletonCF2 keeps. It is a map key there and the web
 * services find it by name, so equality and hash depend on nombre only: the company and the
 * by-block flag may change later without losing the entry.
 */
public class UsuarioWS implements Serializable {

    private static final long serialVersionUID = 1L;

    private String nombre;
    private Integer idEmpresa;
    private boolean contabilizarxbloque;

    public String getNombre() {
        return nombre;
    }

    /**
     * Changing nombre while the object is a key in a hash map changes its hash, so lookups by
     * either the old or the new name no longer find that entry.
     */
    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public Integer getIdEmpresa() {
        return idEmpresa;
    }

    public void setIdEmpresa(Integer idEmpresa) {
        this.idEmpresa = idEmpresa;
    }

    public boolean isContabilizarxbloque() {
        return contabilizarxbloque;
    }

    public void setContabilizarxbloque(boolean contabilizarxbloque) {
        this.contabilizarxbloque = contabilizarxbloque;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Also rejects null, and a subclass instance with the same nombre counts as equal.
        if (!(obj instanceof UsuarioWS)) {
            return false;
        }
        // Two users with null nombre are equal too, and hashCode gives 0 for both, so a null name
        // is a single key in a map.
        return Objects.equals(nombre, ((UsuarioWS) obj).nombre);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(nombre);
    }
}
