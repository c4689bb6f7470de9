/*
 * Compares two TcomprobanteGrid rows by the field named in sortfield, the comparator
 * ComprobanteDataLazy2.load uses before paging. Null values come first in ascending order and last
 * otherwise, two nulls are equal, and any reflection or cast failure is logged and returns 0.
 */
package jsf.emp.model;

import java.lang.reflect.Field;
import java.util.Comparator;

import jsf.util.TcomprobanteGrid;

import org.primefaces.model.SortOrder;

public class LazyComprobanteSorter implements Comparator<TcomprobanteGrid>{
  private String sortfield;
  private SortOrder sortorder;
  
  public LazyComprobanteSorter(String sortfield,SortOrder sortorder){
    this.sortfield = sortfield;
    this.sortorder = sortorder;
  }

  @Override
  public int compare(TcomprobanteGrid o1, TcomprobanteGrid o2) {
    int value = 0;
    try{
      Field obj1 = TcomprobanteGrid.class.getDeclaredField(this.sortfield);
      obj1.setAccessible(true);
      Object value1 = obj1.get(o1);
      Object value2 = obj1.get(o2);
      if(value1 == null || value2 == null){
        value = (value1 == null && value2 != null) ? -1 : (value1 != null && value2 == null ? 1 : value);
        return SortOrder.ASCENDING.equals(this.sortorder) ? value : -1*value;
      }else{
        value = ((Comparable)value1).compareTo(value2);
        return SortOrder.ASCENDING.equals(this.sortorder) ? value : -1*value;
      }
    }catch(Exception e){
        System.err.println("OCURRIO UN ERROR AL EJECUTAR EL ORDENADOR DE COMPROBANTES:");
        System.err.println(e.toString());
    }
    
    return 0;
  }
}
