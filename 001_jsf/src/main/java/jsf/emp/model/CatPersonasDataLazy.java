/*
 * Lazy PrimeFaces table model that pages, filters and sorts a list of CatPersonasGrid rows held in
 * memory. The constructor keeps the rows and loads the issuer and receiver lists once from
 * CatPersonasService. load first applies the optional person-type filter against those lists and
 * the column filters by reflection, then sorts with LazyCatPersonasSorter, sets the row count and
 * returns one page. Row keys are the person ids.
 */
package jsf.emp.model;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jpa.emp.Tpersonas;

import jsf.emp.services.CatPersonasService;
import jsf.util.CatPersonasGrid;

import org.primefaces.model.LazyDataModel;
import org.primefaces.model.SortOrder;

public class CatPersonasDataLazy extends LazyDataModel<CatPersonasGrid>{

    private static final long serialVersionUID = 1L;
    private List<CatPersonasGrid> datasource;
    private CatPersonasService service;
    /**
     * 'A' means no type filter; 'E', 'F', 'P' and 'R' select the cases handled in load.
     */
    private char tipopersona;
    /**
     * Loaded once by the constructor; membership tests use the equals of Tpersonas.
     */
    private List<Tpersonas> lista_emisores;
    private List<Tpersonas> lista_receptores;
    
    public CatPersonasDataLazy(List<CatPersonasGrid> datasource, CatPersonasService service) {
        this.datasource = datasource;
        this.service = service;
        this.tipopersona = 'A';
        this.lista_emisores = this.service.getEmisores();
        this.lista_receptores = this.service.getReceptores();
    }
 
    @Override
    public CatPersonasGrid getRowData(String rowKey) {
        for(CatPersonasGrid p : datasource) {
            if(String.valueOf(p.getPersona().getIdpersona()).equals(rowKey))
                return p;
        }
 
        return null;
    }
 
    @Override
    public Object getRowKey(CatPersonasGrid p) {
        return p.getPersona().getIdpersona();
    }
 
    public List<CatPersonasGrid> load(int first, int pageSize, String sortField, SortOrder sortOrder, Map<String, Object> filters) {
        List<CatPersonasGrid> data = new ArrayList<CatPersonasGrid>();
 
        //filter     
        Map<String,Object> filtros_personalizados = new HashMap<String, Object>();
        // The type filter is passed through the same filters map under the key personalizado, so
        // the entry is added to the caller's map.
        if(this.tipopersona != 'A')
            filtros_personalizados.put("tipopersona",this.tipopersona);
        
        if(!filtros_personalizados.isEmpty()) filters.put("personalizado", filtros_personalizados);
        for(CatPersonasGrid p : datasource) {
            
            boolean coincide = true;
            if(filters != null){
                for( Iterator<String>  it = filters.keySet().iterator(); it.hasNext(); ) {

                    try {
                        String filterProperty = it.next(); 
                        Object filterValue = null;                           

                        Field field = null;
                        String fieldValue = "";

                        if(filterProperty.equals("personalizado")){
                            Map<String,Object> mapa_valores = (Map<String,Object>) filters.get(filterProperty);
                            boolean coincide_filtro = true;
                            for (Map.Entry<String, Object> entry : mapa_valores.entrySet()) {
                                String filtro = entry.getKey();
                                if(filtro.equals("tipopersona")){
                                    char ch = (Character) entry.getValue();
                                    // A type with no case here leaves the row matching.
                                    switch(ch){
                                        case 'E': // RECEPTORES-EMPLEADOS
                                            coincide_filtro = p.getPersona().getIdreceptornomina() != null;
                                        break;
                                        case 'F': // EMISORES (PERSONAS FÍSICAS Y MORALES)
                                            coincide_filtro = this.lista_emisores.contains(p.getPersona());
                                        break;
                                        case 'P': // EMISORES - PERSONAS FÍSICAS NO EMPLEADOS
                                            coincide_filtro = this.lista_emisores.contains(p.getPersona()) && p.getPersona().getIdreceptornomina() == null;
                                        break;
                                        case 'R': // TODOS LOS RECEPTORES
                                            coincide_filtro = this.lista_receptores.contains(p.getPersona());
                                        break;
                                    }
                                }
                            } 
                            coincide = coincide_filtro;
                            if(!coincide)
                                break;
                        } else {    
                            filterValue = filters.get(filterProperty);
                            // Column filters name a field declared on the row class. Its value is
                            // read by reflection, turned to lower case and matched by substring,
                            // so filter "ana" matches "Mariana". A null filter value matches every
                            // row.
                            field = p.getClass().getDeclaredField(filterProperty);
                            field.setAccessible(true);
                            fieldValue = String.valueOf(field.get(p)).toLowerCase();

                            if(filterValue == null || fieldValue.contains(filterValue.toString().toLowerCase())) {
                                coincide = true;                   
                            }else{
                                coincide = false;
                                break;
                            }
                        }
                    }  catch(Exception e) {
                        System.err.println("OCURRIO UN ERROR AL APLICAR EL FILTRO DE SOLICITUDES DE DESCARGA:");
                        System.err.println(e.toString());
                        coincide = false;
                    }
                }
                if(coincide) {
                    data.add(p);
                }
            }
        }

        //sort
        if(sortField != null) {
                // Sorting happens after filtering, so only the matching rows are ordered.
                Collections.sort(data, new LazyCatPersonasSorter(sortField, sortOrder));
        }

        //rowCount
        int datasize = data.size();
        // The row count is the filtered total, so the paginator counts matches rather than the
        // full list.
        this.setRowCount(datasize);

        //paginate
        if(datasize > pageSize) {
                try {
                        // When the last page is short, subList throws and the remainder is used
                        // instead: with 23 rows, page size 10 and first 20, subList(20, 30) fails
                        // and subList(20, 23) is returned. When all rows fit in one page they are
                        // returned whatever first is.
                        return data.subList(first, first + pageSize);
                }
                catch(IndexOutOfBoundsException e) {
                        return data.subList(first, first + (datasize % pageSize));
                }
        }
        else {
            return data;
        }
    }

    public Character getTipopersona() {
        return tipopersona;
    }

    /**
     * Takes effect on the next load call.
     */
    public void setTipopersona(Character tipopersona) {
        this.tipopersona = tipopersona;
    }
}
