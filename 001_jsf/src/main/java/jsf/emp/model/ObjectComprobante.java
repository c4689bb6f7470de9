/*
 * Describes one report column and lets a PrimeFaces pick list show and submit columns by title.
 * Equality and hash use only the title, so a title-only instance built by the converter finds the
 * full column in either list of the pick list's model.
 */
package jsf.emp.model;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import javax.faces.component.UIComponent;
import javax.faces.component.ValueHolder;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.convert.FacesConverter;

import org.primefaces.model.DualListModel;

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
        // metodo and style stay null on this instance; it serves only as a search key for equals.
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
        // Two columns with the same title are equal even when their getter or style differ; for
        // example, new ObjectComprobante("Total") equals the full "Total" column.
        return Objects.equals(nombre, ((ObjectComprobante) obj).nombre);
    }

    @Override
    public int hashCode() {
        // Hashing on the title alone keeps hashCode consistent with equals; a null title hashes to
        // 0.
        return Objects.hashCode(nombre);
    }

    /** The title, which is what a pick list shows and submits. */
    @Override
    public String toString() {
        return nombre;
    }

    /**
     * The pick list of report columns submits titles; each is turned back into the column of that
     * title in the pick list's own model.
     */
    @FacesConverter("objectComprobanteConverter")
    public static class Convertidor implements Converter {

        @Override
        public Object getAsObject(FacesContext facesContext, UIComponent component, String value) {
            // The component's current value is expected to be the pick list's DualListModel;
            // anything else, or a null submitted value, gives null.
            Object modelo = ((ValueHolder) component).getValue();
            if (value == null || !(modelo instanceof DualListModel)) {
                return null;
            }
            ObjectComprobante buscada = new ObjectComprobante(value);
            // The source list is searched before the target, and a title found in neither returns
            // null.
            for (List<?> lista : Arrays.asList(((DualListModel<?>) modelo).getSource(), ((DualListModel<?>) modelo).getTarget())) {
                int i = lista.indexOf(buscada);
                if (i >= 0) {
                    return lista.get(i);
                }
            }
            return null;
        }

        @Override
        public String getAsString(FacesContext facesContext, UIComponent component, Object object) {
            // Anything that is not a column, including null, renders as null.
            return object instanceof ObjectComprobante ? ((ObjectComprobante) object).getNombre() : null;
        }
    }
}
