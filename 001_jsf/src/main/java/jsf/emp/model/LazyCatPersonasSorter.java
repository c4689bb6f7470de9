/*
 * Compares two CatPersonasGrid rows by the field named in sortField, read reflectively. Null
 * values are ordered before non-null ones in ascending order and after them otherwise. Any failure
 * other than a NullPointerException is logged, and every failure yields 0.
 */
package jsf.emp.model;

import java.lang.reflect.Field;
import java.util.Comparator;

import jsf.util.CatPersonasGrid;

import org.primefaces.model.SortOrder;

public class LazyCatPersonasSorter implements Comparator<CatPersonasGrid> {
    private String sortField;
    private SortOrder sortOrder;

    public LazyCatPersonasSorter(String sortField, SortOrder sortOrder) {
        this.sortField = sortField;
        this.sortOrder = sortOrder;
    }

    @Override
    public int compare(CatPersonasGrid o1, CatPersonasGrid o2) {
        int value = 0;
        try {
            Field obj1 = CatPersonasGrid.class.getDeclaredField(this.sortField);
            obj1.setAccessible(true);
            Object value1 = obj1.get(o1);
            Object value2 = obj1.get(o2);
            if (value1 == null || value2 == null) {
                // Example: null against "A" gives -1, so null comes first in ascending order; two
                // nulls stay 0.
                value = (value1 == null && value2 != null) ? -1
                        : (value1 != null && value2 == null ? 1 : value);
                return SortOrder.ASCENDING.equals(this.sortOrder) ? value
                        : -1 * value;
            } else {
                value = ((Comparable) value1).compareTo(value2);
                return SortOrder.ASCENDING.equals(this.sortOrder) ? value
                    : -1 * value;
            }
        } catch (NullPointerException e) {
            // Null-pointer failures return 0 silently, without the log message the other
            // exceptions get.
            return 0;
        } catch (Exception e) {
            System.err
                    .println("OCURRIO UN ERROR AL EJECUTAR EL ORDENADOR DEL CATALOGO DE PERSONAS:");
            System.err.println(e.toString());
        }

        return value;
    }
}
