/*
 * Feeds a fixed in-memory list of TbancosGrid rows to a PrimeFaces lazy table, keyed by getClave.
 * On each call, load filters the rows by reflection on the fields named in the filter map, sorts
 * them with LazyBancosSorter, stores the filtered count as the row count and returns the requested
 * page.
 */
package jsf.emp.model;

import com.c2k.utils.log.Bitacora;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jsf.util.TbancosGrid;

import org.primefaces.model.LazyDataModel;
import org.primefaces.model.SortOrder;

import utilidades.MetodosGenerales;

public class TbancosDataLazy extends LazyDataModel<TbancosGrid> {

    private static final long serialVersionUID = 1L;

    private List<TbancosGrid> datasource;
    private MetodosGenerales gen;

    public TbancosDataLazy(List<TbancosGrid> datasource) {
        this.datasource = datasource;
        gen = new MetodosGenerales();
    }

    @Override
    public TbancosGrid getRowData(String rowkey) {
        for (TbancosGrid ag : datasource) {
            // Compares the string form of the clave with rowkey, ignoring case; returns null when
            // none matches.
            if (String.valueOf(ag.getClave()).equalsIgnoreCase(rowkey)) {
                return ag;
            }
        }
        return null;
    }

    @Override
    public Object getRowKey(TbancosGrid ag) {
        return ag.getClave();
    }

    public List<TbancosGrid> load(int first, int pageSize, String sortField, SortOrder sortOrder, Map<String, Object> filters) {
        List<TbancosGrid> data = new ArrayList<>();

        // filtering
        for (TbancosGrid ag : datasource) {
            boolean coincide = true;
            if (filters != null) {
                for (Iterator<String> it = filters.keySet().iterator(); it.hasNext();) {
                    try {
                        String filterproperty = it.next();
                        Object filtervalue = null;
                        Field field = null;
                        String fieldvalue = "";
                        if (filterproperty.equalsIgnoreCase("personalizado")) {
                            continue;
                        }
                        filtervalue = filters.get(filterproperty);
                        // Keys must name fields declared on TbancosGrid itself; any other key
                        // throws into the catch.
                        field = ag.getClass().getDeclaredField(filterproperty);
                        field.setAccessible(true);
                        fieldvalue = String.valueOf(field.get(ag));
                        // Case-sensitive substring match; a null filter value passes, and a
                        // mismatch excludes the row at once.
                        if (filtervalue == null || fieldvalue.contains(filtervalue.toString())) {
                            coincide = true;
                        } else {
                            coincide = false;
                            break;
                        }
                    } catch (Exception e) {
                        Bitacora.escribeError("OCURRIO UN ERROR AL HACER EL FILTRO DE APLICACIONES:");
                        Bitacora.escribeError(e.toString());
                        coincide = false;
                        // A failing lookup does not stop the loop the way a mismatch does:
                        // coincide is set to false, but a later key that matches sets it back to
                        // true, so the outcome rests on the keys checked after the failure.
                        continue;
                    }
                }
                if (coincide) {
                    data.add(ag);
                }
            }
        }
        // sorting
        if (sortField != null) {
            Collections.sort(data, new LazyBancosSorter(sortField, sortOrder));
        }
        // rowCount
        int datasize = data.size();
        this.setRowCount(datasize);
        // paginate
        if (datasize > pageSize) {
            try {
                // Past the end this throws, and the catch returns first to first + datasize %
                // pageSize; for example, with 15 rows, pageSize 10 and first 10, it returns rows
                // 10 to 15.
                return data.subList(first, first + pageSize);
            } catch (IndexOutOfBoundsException e) {
                return data.subList(first, first + (datasize % pageSize));
            }
        } else {
            return data;
        }

    }

}
