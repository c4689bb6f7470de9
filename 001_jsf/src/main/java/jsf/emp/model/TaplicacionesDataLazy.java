/*
 * Serves a fixed in-memory list of AplicacionesGrid rows to a PrimeFaces lazy table. Each load
 * call filters the list, sorts the rows that pass with LazyAplicacionesSorter, records their count
 * as the row count and returns one page. Filtering reads grid fields by reflection, using the keys
 * of the filter map as field names. getRowKey and getRowData must agree on the application id so
 * that a selected row can be found again from its string form.
 */
package jsf.emp.model;

import com.c2k.utils.log.Bitacora;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jsf.util.AplicacionesGrid;

import org.primefaces.model.LazyDataModel;
import org.primefaces.model.SortOrder;

public class TaplicacionesDataLazy  extends LazyDataModel<AplicacionesGrid>{
    
    private static final long serialVersionUID = 1L;

    private List<AplicacionesGrid> datasource;

    public TaplicacionesDataLazy(List<AplicacionesGrid> datasource)
    {
        this.datasource = datasource;
    }

    @Override
    public AplicacionesGrid getRowData(String rowkey)
    {
        // Linear scan comparing the string form of the id with rowkey, ignoring case; returns null
        // when no row has that id.
        for (AplicacionesGrid ag : datasource)
        {
            if (String.valueOf(ag.getApp().getIdtaplicaciones()).equalsIgnoreCase(rowkey))
            {
                return ag;
            }
        }

        return null;
    }

    @Override
    public Object getRowKey(AplicacionesGrid ag)
    {
        return ag.getApp().getIdtaplicaciones();
    }

    public List<AplicacionesGrid> load(int first, int pageSize, String sortField, SortOrder sortOrder, Map<String, Object> filters)
    {
        List<AplicacionesGrid> data = new ArrayList<>();

        // filtering
        for(AplicacionesGrid ag : datasource) 
        {
            boolean coincide = true;
            if (filters != null)
            {
                for (Iterator<String> it = filters.keySet().iterator(); it.hasNext();) 
                {
                    try 
                    {
                        String filterproperty = it.next();
                        Object filtervalue = null;
                        Field field = null;
                        String fieldvalue="";
                        if (filterproperty.equalsIgnoreCase("personalizado"))
                            continue;
                        
                        filtervalue = filters.get(filterproperty);
                        // Filter keys must name fields declared on AplicacionesGrid itself, since
                        // inherited fields are not found; any other key throws into the catch,
                        // which excludes the row.
                        field = ag.getClass().getDeclaredField(filterproperty);
                        field.setAccessible(true);
                        
                        fieldvalue = String.valueOf(field.get(ag));
                        
                        // Case-sensitive substring test on the string form of the field; a null
                        // filter value accepts the row, and the first failing key excludes the row
                        // without checking the rest.
                        if(filtervalue == null || fieldvalue.contains(filtervalue.toString())) 
                        {
                            coincide = true;
                        }
                        else 
                        {
                            coincide = false;
                            break;
                        }
                    } 
                    catch(Exception e) 
                    {
                        
                        Bitacora.escribeError("OCURRIO UN ERROR AL HACER EL FILTRO DE APLICACIONES:");
                        Bitacora.escribeError(e.toString());
                        coincide = false;
                        break;
                    }
                }
                if (coincide)
                    data.add(ag);
            }
        }
        // sorting
        if(sortField != null) 
        {
            Collections.sort(data, new LazyAplicacionesSorter(sortField, sortOrder));
        }
        // rowCount
        int datasize = data.size();
        // The paginator is given the filtered count, not the size of datasource.
        this.setRowCount(datasize);
        // paginate
        if(datasize > pageSize) 
        {
            try 
            {
                // When the page runs past the end, subList throws and the catch returns the short
                // last page: with 23 rows, pageSize 10 and first 20, 30 exceeds 23, so rows 20 to
                // 23 are returned, since 23 % 10 is 3.
                return data.subList(first, first+pageSize);
            }
            catch(IndexOutOfBoundsException e) 
            {
                return data.subList(first, first + (datasize % pageSize));
            }
        }
        else 
        {
            // Everything fits on one page, so first is ignored and the whole filtered list is
            // returned.
            return data;
        }
        
    }
    
}
