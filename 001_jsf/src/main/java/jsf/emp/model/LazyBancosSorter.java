package jsf.emp.model;

import java.lang.reflect.Field;
import java.util.Comparator;

import velmeVan.util.DescargasGrid;
import jsf.util.TbancosGrid;

import org.primefaces.model.SortOrder;

/**
 * Orders bank grid rows by the field named in sortField, which is looked up on the TbancosGrid
 * class.
 */
public class LazyBancosSorter implements Comparator<TbancosGrid> {
        private String sortField;
        private SortOrder sortOrder;

        public LazyBancosSorter(String sortField, SortOrder sortOrder) {
                this.sortField = sortField;
                this.sortOrder = sortOrder;
        }

        @Override
        public int compare(TbancosGrid o1, TbancosGrid o2) {
                try {
                        Field obj1 = TbancosGrid.class
                                        .getDeclaredField(this.sortField);
                        obj1.setAccessible(true);
                        Object value1 = obj1.get(o1);
                        Object value2 = obj1.get(o2);
                        int value = ((Comparable) value1).compareTo(value2);
                        // The raw comparison is returned for ASCENDING and negated for any other
                        // order.
                        return SortOrder.ASCENDING.equals(this.sortOrder) ? value : -1 * value;
                } catch (Exception e) {
                        System.err
                                        .println("OCURRIO UN ERROR AL EJECUTAR EL ORDENADOR DEL GRID DE APLICACIONES:");
                        System.err.println(e.toString());
                }
                return 0;
        }
}
