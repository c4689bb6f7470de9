/*
 * Compares two AplicacionesGrid rows by the field named in sortField, reading both values
 * reflectively and comparing them as Comparable. Any failure, such as an unknown field name, a
 * null first value or values that are not comparable, is logged and treated as equal by returning
 * 0.
 */
package jsf.emp.model;

import java.lang.reflect.Field;
import java.util.Comparator;

import jsf.util.AplicacionesGrid;

import org.primefaces.model.SortOrder;

public class LazyAplicacionesSorter implements Comparator<AplicacionesGrid> {
    private String sortField;
    private SortOrder sortOrder;
    
    public LazyAplicacionesSorter(String sortField, SortOrder sortOrder) {
        this.sortField = sortField;
        this.sortOrder = sortOrder;
    }
 
    @Override
    public int compare(AplicacionesGrid o1, AplicacionesGrid o2) {
        try{
            Field obj1 = AplicacionesGrid.class.getDeclaredField(this.sortField);
            obj1.setAccessible(true);
            Object value1 = obj1.get(o1);
            Object value2 = obj1.get(o2);
            // A null value1 throws here, and the catch turns it into 0.
            int value = ((Comparable)value1).compareTo(value2);
            // The raw comparison is returned for ASCENDING and negated for any other order.
            return SortOrder.ASCENDING.equals(this.sortOrder) ? value : -1 * value;
        }catch(Exception e){
            System.err.println("OCURRIO UN ERROR AL EJECUTAR EL ORDENADOR DEL GRID DE APLICACIONES:");
            System.err.println(e.toString());
        }
        return 0;
    }
}
