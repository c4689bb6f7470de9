/*
 * Compares two DescargasGrid rows by the field named in sortField, reading both values
 * reflectively and comparing them as Comparable. An unknown field, a null first value or values
 * that are not comparable are logged, and the pair counts as equal.
 */
package jsf.emp.model;

import velmeVan.util.DescargasGrid;

import java.lang.reflect.Field;
import java.util.Comparator;

import org.primefaces.model.SortOrder;

public class LazyBitacoradescargasSorter implements Comparator<DescargasGrid> {
    private String sortField;
    private SortOrder sortOrder;
    
    public LazyBitacoradescargasSorter(String sortField, SortOrder sortOrder) {
        this.sortField = sortField;
        this.sortOrder = sortOrder;
    }
 
    @Override
    public int compare(DescargasGrid o1, DescargasGrid o2) {
        try{
            Field obj1 = DescargasGrid.class.getDeclaredField(this.sortField);
            obj1.setAccessible(true);
            Object value1 = obj1.get(o1);
            Object value2 = obj1.get(o2);
            // A null value1 throws here, and the catch turns it into 0.
            int value = ((Comparable)value1).compareTo(value2);
            // The raw comparison is returned for ASCENDING and negated for any other order.
            return SortOrder.ASCENDING.equals(this.sortOrder) ? value : -1 * value;
        }catch(Exception e){
            System.err.println("OCURRIO UN ERROR AL EJECUTAR EL ORDENADOR DE SOLICITUDES DE DESCARGAS:");
            System.err.println(e.toString());
        }
        return 0;
    }
}
