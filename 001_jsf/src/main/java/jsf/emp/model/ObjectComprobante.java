package jsf.emp.model;

import java.util.Objects;

/**
 * A report column: its title, the getter of utilidades.Tcomprobante that gives its value (or a
 * SINMETODO marker) and the cell style ("texto", "moneda", "numero", "fecha", "boolean", "short",
 * "char"). Columns are the same when their titles are, which lets a saved list of titles be
 * matched with indexOf.
 */
public class ObjectComprobante {

    private String nombre;
    private String metodo;
    private String style;

    /** A column known only by its title, used to look the full column up. */
    public ObjectComprobante(String nombre) {
        this.nombre = nombre;
    }

    public ObjectComprobante(String nombre, String metodo, String style) {
        this.nombre = nombre;
        this.metodo = metodo;
        this.style = style;
    }

    public String getNombre() {
        return nombre;
    }

    public String getMetodo() {
        return metodo;
    }

    public String getStyle() {
        return style;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ObjectComprobante)) {
            return false;
        }
        return Objects.equals(nombre, ((ObjectComprobante) obj).nombre);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(nombre);
    }

    /** The title, which is what a pick list shows and submits. */
    @Override
    public String toString() {
        return nombre;
    }
}
