/*
 * Pages an in-memory list of DescargasGrid rows for a PrimeFaces lazy table, with two view-level
 * filters added on top of the column filters. estadosol and fechasol are set through their
 * setters. At the start of each load they become a "personalizado" entry in the filter map, which
 * the filter loop applies together with the column filters it reads by reflection. Rows that pass
 * are sorted by LazyBitacoradescargasSorter, counted into the row count and cut to the requested
 * page.
 */
package jsf.emp.model;

import velmeVan.util.DescargasGrid;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.primefaces.model.LazyDataModel;
import org.primefaces.model.SortOrder;

import utilidades.Bitacora;
import utilidades.MetodosGenerales;

public class TbitacoraDescargasDataLazy extends LazyDataModel<DescargasGrid> {

    private static final long serialVersionUID = 1L;
    private List<DescargasGrid> datasource;
    //filtros personalizados
    private String estadosol;
    private Date fechasol;
    private MetodosGenerales gen;

    public TbitacoraDescargasDataLazy(List<DescargasGrid> datasource) {
        this.datasource = datasource;
        gen = new MetodosGenerales();
        estadosol = "all";
    }

    @Override
    public DescargasGrid getRowData(String rowkey) {
        for (DescargasGrid btd : datasource) {
            // Exact, case-sensitive match on the string form of the id from getBitacora(); returns
            // null when none matches.
            if (String.valueOf(btd.getBitacora().getIdbitacoradescarga()).equals(rowkey))
                return btd;
        }
        return null;
    }

    @Override
    public Object getRowKey(DescargasGrid btd) {
        return btd.getBitacora().getIdbitacoradescarga();
    }

    public List<DescargasGrid> load(int first, int pageSize, String sortField, SortOrder sortOrder, Map<String, Object> filters) {
        List<DescargasGrid> data = new ArrayList<>();
        List<String> coincidencias = new ArrayList<>();
        Map<String, Object> filtros_personalizados = new HashMap<>();

        if (estadosol != null && !estadosol.isEmpty()) {
            // Each code expands to the status texts it groups; for example, D accepts DESCARGADA
            // and DESCARGADA ANALIZADA.
            switch (estadosol) {
                case "C":
                    coincidencias.add("CON ERROR");
                    coincidencias.add("RECHAZADA");
                    coincidencias.add("VENCIDA");
                    break;
                case "D":
                    coincidencias.add("DESCARGADA");
                    coincidencias.add("DESCARGADA ANALIZADA");
                    break;
                case "P":
                    coincidencias.add("SOLICITADA");
                    coincidencias.add("ACEPTADA");
                    coincidencias.add("EN PROCESO");
                    coincidencias.add("LISTA A DESCARGAR");
                    coincidencias.add("PARCIALMENTE DESCARGADA");
                    break;
            }

            // Any code other than "all" adds the list, so a code outside C, D and P adds an empty
            // list that no row matches.
            if (estadosol != null && !estadosol.equals("all")) {
                filtros_personalizados.put("estado", coincidencias);
            }
        }

        if (fechasol != null) {
            // The date is rendered by gen.displayFecha and later matched as a substring of the
            // getFechasolicitud text of each row, so both must use the same format.
            String fecha = gen.displayFecha(fechasol);
            filtros_personalizados.put("fecha", fecha);
        }

        if (!filtros_personalizados.isEmpty()) {
            // The custom filters travel in the caller's filter map under this key, replacing any
            // earlier entry, so the loop below handles them alongside the column filters.
            filters.put("personalizado", filtros_personalizados);
        }

        // filtering
        for (DescargasGrid btd : datasource) {
            boolean coincide = true;
            if (filters != null) {
                for (Iterator<String> it = filters.keySet().iterator(); it.hasNext();) {
                    try {
                        String filterProperty = it.next();
                        Object filterValue = null;
                        Field field = null;
                        String fieldValue = "";
                        if (filterProperty.equals("personalizado")) {
                            Map<String, Object> mapa_valores = (Map) filters.get(filterProperty);
                            boolean coincide_filtro = true;
                            boolean coincide_fecha = true;
                            for (Map.Entry<String, Object> entry : mapa_valores.entrySet()) {
                                String filtro = entry.getKey();
                                if (filtro.equals("estado")) {
                                    List<String> lista_coincidencias = (List) entry.getValue();
                                    // A row passes the status filter when either its emitted or
                                    // its received status is in the group; the single | evaluates
                                    // both sides.
                                    coincide_filtro = lista_coincidencias.contains(btd.getEstatusemitido()) | lista_coincidencias.contains(btd.getEstatusrecibido());
                                }

                                if (filtro.equals("fecha")) {
                                    coincide_fecha = btd.getFechasolicitud().contains(entry.getValue().toString());
                                }
                            }

                            // Both parts must match, and a part that was not set keeps its default
                            // of true.
                            coincide = (coincide_filtro && coincide_fecha);
                            if (coincide) {//si se cumple el filtro personalizado entonces que siga con los demas filtros
                                continue;
                            } else {//como no se cumple entonces se sale
                                break;
                            }
                        } else {
                            filterValue = filters.get(filterProperty);
                            field = btd.getClass().getDeclaredField(filterProperty);
                            field.setAccessible(true);
                            // Both sides are lowercased, so column filters here ignore case.
                            fieldValue = String.valueOf(field.get(btd)).toLowerCase();

                            if (filterValue == null || fieldValue.contains(filterValue.toString().toLowerCase())) {
                                coincide = true;
                            } else {
                                coincide = false;
                                break;
                            }
                        }
                    } catch (Exception e) {
                        // Any failure, such as a key that is not a declared field of DescargasGrid
                        // or a personalizado value of the wrong type, is logged and excludes the
                        // row.
                        Bitacora.getUnicaInstancia().escribeError(e.toString());
                        coincide = false;
                        break;
                    }
                }
                if (coincide) {
                    data.add(btd);
                }
            }
        }
        // sorting
        if (sortField != null) {
            Collections.sort(data, new LazyBitacoradescargasSorter(sortField, sortOrder));
        }
        // rowCount
        int datasize = data.size();
        this.setRowCount(datasize);
        // paginate
        if (datasize > pageSize) {
            try {
                // Last partial page: with 25 rows, pageSize 10 and first 20, subList(20, 30)
                // throws and subList(20, 25) is returned, since 25 % 10 is 5.
                return data.subList(first, first + pageSize);
            } catch (IndexOutOfBoundsException e) {
                return data.subList(first, first + (datasize % pageSize));
            }
        } else {
            return data;
        }

    }

    public String getEstadosol() {
        return estadosol;
    }

    public void setEstadosol(String estadosol) {
        // Takes effect on the next load call, as does setFechasol.
        this.estadosol = estadosol;
    }

    public Date getFechasol() {
        return fechasol;
    }

    public void setFechasol(Date fechasol) {
        this.fechasol = fechasol;
    }

}
