/*
 * Pages, filters and totals comprobante rows for a PrimeFaces data table, caching the rows of one
 * month and year and re-querying only when either differs from the last fetch. load folds the
 * bean's own filter fields into the caller's filters map under "personalizado", refreshes the
 * cache when buscarDB says so, then tests each cached row against every filter key. For each row
 * that passes, it adds the row's amounts into totales. The matches are sorted with
 * LazyComprobanteSorter and the requested page is cut from them, while the row count reports every
 * match. Column visibility flags come from the session's "control" object, chosen by the filter
 * type.
 */
package jsf.emp.model;

import ctrl.Control;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.faces.context.FacesContext;

import jpa.emp.Tcomprobante;
import jpa.emp.Tdocumentos;

import jsf.emp.services.TcomprobanteService;
import jsf.util.TcomprobanteGrid;
import jsf.vw.DDConstantes;

import org.primefaces.model.LazyDataModel;
import org.primefaces.model.SortOrder;

import sistem.objects.DataCount;

import vista.apoyo.Columnas;

@SuppressWarnings("UnusedAssignment")
public class ComprobanteDataLazy2 extends LazyDataModel<TcomprobanteGrid> {

    /**
     * Rows built by genDataSource from the last query; load filters this list instead of querying
     * on every page change.
     */
    private List<TcomprobanteGrid> datasource;
    private TcomprobanteService service;
    private DDConstantes.TIPOS_FILTROS tipo;
    private List<String> listRfcs;
    private Integer mes;
    private Integer anio;
    /**
     * Month and year of the last query. inicializaFiltros sets both to 0, so the next load queries
     * again.
     */
    private Integer old_mes;
    private Integer old_anio;
    private String rfc;
    private String filtropoliza;
    private String filtrovalorpoliza;
    /**
     * Keyword searched for in every declared field of a row.
     */
    private String key;
    /**
     * "SP" keeps rows whose total exceeds the amount applied; "S" keeps rows where the two are
     * equal.
     */
    private String saldo;
    /**
     * Chooses the counterparty whose name is filtered and collected: the receiver when true, the
     * issuer otherwise.
     */
    private boolean isemitido;
    /**
     * Running sums over the rows that matched in the last load call.
     */
    private DataCount totales;
    private int rowcount;
    /**
     * One visibility flag per configured column, in the order the user configuration lists them.
     */
    private List<Boolean> columnas;

    /**
     * Must run during a JSF request, because getColumnas reads the session map through
     * FacesContext.
     */
    public ComprobanteDataLazy2(TcomprobanteService service, boolean isemitido, DDConstantes.TIPOS_FILTROS tipo) {
        System.out.println("DATALAZY");
        System.out.println("emitidorecibido ->" + isemitido);
        this.service = service;
        inicializaColumnas(tipo);
        this.isemitido = isemitido;
        this.tipo = tipo;
        inicializaFiltros();
    }

    /**
     * Linear search of the whole cached list, not only the current page, comparing the id's string
     * form; returns null when no row matches.
     */
    @Override
    public TcomprobanteGrid getRowData(String rowkey) {
        for (TcomprobanteGrid c : datasource) {
            if (String.valueOf(c.getComp().getIdcomprobante()).equals(rowkey)) {
                return c;
            }
        }

        return null;
    }

    /**
     * The id returned here is what getRowData later receives and compares through String.valueOf.
     */
    @Override
    public Object getRowKey(TcomprobanteGrid c) {
        return c.getComp().getIdcomprobante();
    }

    public List<TcomprobanteGrid> load(int first, int pageSize, String sortField, SortOrder sortOrder, Map<String, Object> filters) {
        System.out.println("entro a load->first->" + first + " pageSize->" + pageSize + " sortField->" + sortField + " sortOrder->" + sortOrder + "filters->" + filters);
        List<TcomprobanteGrid> data = new ArrayList<>();
        Map<String, Object> filtros_personalizados = new HashMap<>();
        // Reset on every call, so the sums cover only this call's matches.
        totales = new DataCount();
        // Only non-empty values become filters; the empty strings set by inicializaFiltros mean
        // "no filter".
        if (this.rfc != null && !this.rfc.isEmpty()) {
            filtros_personalizados.put("rfc", this.rfc);
        }
        if (this.filtropoliza != null && !this.filtropoliza.isEmpty()) {
            filtros_personalizados.put("fpoliza", this.filtropoliza);
        }
        if (this.filtrovalorpoliza != null && !this.filtrovalorpoliza.isEmpty()) {
            filtros_personalizados.put("fvalorpoliza", this.filtrovalorpoliza);
        }
        if (this.key != null && !this.key.isEmpty()) {
            filtros_personalizados.put("palabraclave", this.key);
        }
        if (this.saldo != null && !this.saldo.isEmpty()) {
            filtros_personalizados.put("saldo", this.saldo);
        }

        if (!filtros_personalizados.isEmpty()) {
            // Writes into the caller's map, so the custom filters travel through the same loop as
            // the column filters.
            filters.put("personalizado", filtros_personalizados);
        }

        // Only a change of month or year triggers a query; every other filter change just
        // re-filters the cache.
        if (buscarDB()) {
            this.refresh();
        }
        System.out.println("paso el IF 1");
        for (TcomprobanteGrid c : datasource) {
            boolean coincide = true;
            // Every filter appends one boolean here; validaFiltros later requires all of them to
            // be true.
            List<Boolean> coincidencias = new ArrayList<>();

            if (filters != null) {
                Iterator<String> it = filters.keySet().iterator();
                while (it.hasNext()) {
                    try {
                        String filterProperty = it.next();
                        Object filterValue = null;
                        Field field = null;
                        String fieldValue = "";
                        if (filterProperty.equals("personalizado")) {
                            Map<String, Object> mapa_valores = (Map<String, Object>) filters.get(filterProperty);
                            // Not reset between entries, so a case that sets nothing (for example
                            // an fpoliza value other than "C" or "S") keeps the previous entry's
                            // result, or true for the first entry.
                            boolean coincide_filtro = true;
                            for (Map.Entry<String, Object> entry : mapa_valores.entrySet()) {
                                String filtro = entry.getKey();
                                switch (filtro) {
                                    case "rfc": {
                                        if (this.isemitido) {
                                            // Exact, case-insensitive match against the trimmed
                                            // counterpart name, which is the same form
                                            // genDataSource stores in listRfcs.
                                            coincide_filtro = String.valueOf(entry.getValue()).equalsIgnoreCase(c.getComp().getIdreceptor().getNombre().trim());
                                        } else {
                                            coincide_filtro = String.valueOf(entry.getValue()).equalsIgnoreCase(c.getComp().getIdemisor().getNombre().trim());
                                        }
                                        break;
                                    }
                                    case "fpoliza":
                                    case "fvalorpoliza": {
                                        String valor = String.valueOf(entry.getValue());
                                        // "C" keeps rows with at least one linked document, and
                                        // "S" keeps rows with none.
                                        if (filtro.equalsIgnoreCase("fpoliza")) {
                                            switch (valor) {
                                                case "C": {
                                                    if (c.getComp().getTdocumentosList() != null && !c.getComp().getTdocumentosList().isEmpty()) {
                                                        coincide_filtro = true;
                                                    } else {
                                                        coincide_filtro = false;
                                                    }
                                                    break;
                                                }

                                                case "S": {
                                                    if (c.getComp().getTdocumentosList() == null || c.getComp().getTdocumentosList().isEmpty()) {
                                                        coincide_filtro = true;
                                                    } else {
                                                        coincide_filtro = false;
                                                    }
                                                    break;
                                                }

                                            }
                                        } else {
                                            // Passes if any linked document's referencia contains
                                            // the value (case-sensitive); a row with no documents
                                            // fails.
                                            if (c.getComp().getTdocumentosList() != null && !c.getComp().getTdocumentosList().isEmpty()) {
                                                for (Tdocumentos doc : c.getComp().getTdocumentosList()) {
                                                    coincide_filtro = doc.getReferencia().indexOf(valor) != -1;

                                                    if (coincide_filtro) {
                                                        break;
                                                    }
                                                }
                                            } else {
                                                coincide_filtro = false;
                                            }
                                        }
                                        break;
                                    }
                                    case "palabraclave": {
                                        // Reads every declared field of the row reflectively and
                                        // lowercases its string form, so a null field becomes
                                        // "null". The row matches if any field contains the
                                        // lowercased keyword.
                                        for (Field f : c.getClass().getDeclaredFields()) {
                                            f.setAccessible(true);
                                            fieldValue = String.valueOf(f.get(c)).toLowerCase();
                                            String entryvalue = entry.getValue().toString().toLowerCase();

                                            if (fieldValue != null) {
                                                coincide_filtro = fieldValue.contains(entryvalue);
                                                if (coincide_filtro) {
                                                    break;
                                                }
                                            }
                                        }

                                        break;
                                    }
                                    case "saldo": {
                                        // Balance is total minus the amount applied, with a null
                                        // applied amount counted as 0. Example: total 100 and
                                        // applied 40 give 60 > 0, which matches "SP"; applied 100
                                        // gives 0, which matches "S".
                                        double totaltmp = c.getComp().getTotalAplicado() == null ? 0 : c.getComp().getTotalAplicado().doubleValue();
                                        switch (this.saldo) {
                                            case "SP": {
                                                coincide_filtro = (c.getComp().getTotal().doubleValue() - totaltmp) > 0;
                                                break;
                                            }
                                            case "S": {
                                                coincide_filtro = (c.getComp().getTotal().doubleValue() - totaltmp) == 0;
                                                break;
                                            }
                                        }
                                        break;
                                    }

                                }

                                coincidencias.add(coincide_filtro);
                            }
                        } else {
                            // Any other key is a column filter naming a declared field of
                            // TcomprobanteGrid. It is matched as a case-insensitive substring, and
                            // a null filter value always passes.
                            filterValue = filters.get(filterProperty);
                            field = c.getClass().getDeclaredField(filterProperty);
                            field.setAccessible(true);
                            fieldValue = String.valueOf(field.get(c)).toLowerCase();

                            if (filterValue == null || fieldValue.contains(filterValue.toString().toLowerCase())) {
                                coincidencias.add(true);
                            } else {
                                coincidencias.add(false);
                                // The row already fails, so the remaining filter keys are skipped.
                                break;
                            }
                        }
                    } catch (Exception e) {
                        // An unknown field name or a null nested object lands here. The row is
                        // excluded, but the loop still goes on to the next filter key.
                        System.err.println("OCURRIO UN ERROR AL APLICAR EL FILTRO DE SOLICITUDES DE DESCARGA:");
                        System.err.println(e.toString());
                        coincide = false;
                    }
                }
            }

            coincide = coincide && this.validaFiltros(coincidencias);

            if (coincide) {
                data.add(c);
                // Null amounts count as 0. This local saldo shadows the field, so the row balance
                // does not touch the filter value.
                double descuento = c.getComp().getDescuento() == null ? 0 : c.getComp().getDescuento().doubleValue();
                double subtotal = c.getComp().getSubTotal() == null ? 0 : c.getComp().getSubTotal().doubleValue();
                double total = c.getComp().getTotal() == null ? 0 : c.getComp().getTotal().doubleValue();
                double totalimpret = c.getComp().getTotalImpRet() == null ? 0 : c.getComp().getTotalImpRet().doubleValue();
                double totalimptras = c.getComp().getTotalImpTras() == null ? 0 : c.getComp().getTotalImpTras().doubleValue();
                double totalaplicado = c.getComp().getTotalAplicado() == null ? 0 : c.getComp().getTotalAplicado().doubleValue();
                // Example: total 116 and applied 16 add 100 to the saldo sum.
                double saldo = total - totalaplicado;
                this.totales.setDescuentos(totales.getDescuentos() + descuento);
                this.totales.setSubtotal(totales.getSubtotal() + subtotal);
                this.totales.setTotal(totales.getTotal() + total);
                this.totales.setTotalImpRete(totales.getTotalImpRete() + totalimpret);
                this.totales.setTotalImpTras(totales.getTotalImpTras() + totalimptras);
                this.totales.setTotal_aplicado(totales.getTotal_aplicado() + totalaplicado);
                this.totales.setSaldo(totales.getSaldo() + saldo);
                this.totales.asignarStrings();
            }
        }

        // Sorting happens only on the matched rows, before paging, so each page follows the global
        // order.
        if (sortField != null) {
            Collections.sort(data, new LazyComprobanteSorter(sortField, sortOrder));
        }

        // Counts all matches, not just the page, so the paginator can work out how many pages
        // there are.
        this.rowcount = data.size();
        this.setRowCount(this.rowcount);

        // When every match fits in one page, the whole list is returned whatever first is.
        if (this.rowcount > pageSize) {
            try {
                // The last page is usually short. With 25 rows, pageSize 10 and first 20, the
                // range 20..30 throws. The catch then returns 20..25, clamped to the row count.
                return data.subList(first, first + pageSize);
            } catch (IndexOutOfBoundsException ex) {
                // A first at or beyond the row count gives an empty page. Example: rowcount 25 and
                // first 30 give subList(25, 25).
                int desde = Math.min(first, this.rowcount);
                return data.subList(desde, Math.min(desde + pageSize, this.rowcount));
            }
        } else {
            return data;
        }
    }

    /**
     * Leaves filtrovalorpoliza and datasource as they were; listRfcs starts over.
     */
    public void inicializaFiltros() {
        Calendar cal = Calendar.getInstance();
        this.old_mes = 0;
        this.old_anio = 0;
        // Calendar.MONTH is zero-based, so January is stored as 0 and passed to getComprobantes
        // that way.
        this.mes = cal.get(Calendar.MONTH);
        this.anio = cal.get(Calendar.YEAR);
        this.totales = new DataCount();
        this.filtropoliza = "";
        this.key = "";
        this.saldo = "";
        this.rfc = "";
        this.listRfcs = new ArrayList<>();
    }

    /**
     * Realiza el refresh al data table
     */
    public void refresh() {
        // Elapsed time is printed in whole seconds, so runs under 1000 ms print 0.
        long t = System.currentTimeMillis();
        List<Tcomprobante> comps = service.getTcfacade().getComprobantes(this.anio, this.mes, this.tipo);
        genDataSource(comps);
        // Column flags are re-read from the session on every refresh, picking up configuration
        // changes.
        inicializaColumnas(this.tipo);
        // Recorded only after the rows are built; if the query throws, the old values stay and the
        // next load tries again.
        old_mes = mes;
        old_anio = anio;
        long ft = System.currentTimeMillis();
        System.out.println("TOTAL DE TIEMPO: " + ((ft - t) / 1000));
    }

    /**
     * inicializa las visibilidades de columnas pasadas
     *
     * @param tipocomp filtro para obtener las columnas del tipo de comprobante
     */
    private void inicializaColumnas(DDConstantes.TIPOS_FILTROS tipocomp) {
        // An empty list (no control in the session, or an unlisted type) leaves the previous flags
        // in place, which are null right after construction.
        List<Columnas> cols = getColumnas(tipocomp);
        if (!cols.isEmpty()) {
            this.columnas = new ArrayList<>();
            if (cols != null && !cols.isEmpty()) {
                for (Columnas col : cols) {
                    this.columnas.add(col.isVisibilidad());
                }
            }
        }
    }

    /**
     * Obtiene el listado de columnas del data table segun el tipo de
     * comprobante parseado
     *
     * @param tipocomp tipo de comprobante a obtener
     * @return lista de columnas encontradas
     */
    private List<Columnas> getColumnas(DDConstantes.TIPOS_FILTROS tipocomp) {
        // Starts empty so that a missing control object, or a type outside the eight cases, yields
        // no columns.
        List<Columnas> cols = new ArrayList<>();
        Control c = (Control) FacesContext.getCurrentInstance().getExternalContext().getSessionMap().get("control");
        if (c != null) {
            switch (tipocomp) {
                case COMPROBANTE_EMITIDO: {
                    cols = c.getuserConfig().getColumnasem();
                    break;
                }
                case COMPROBANTE_RECIBIDO: {
                    cols = c.getuserConfig().getColumnasrec();
                    break;
                }
                case NOMINA_EMITIDA: {
                    cols = c.getuserConfig().getColumnasemnomina();
                    break;
                }
                case NOMINA_RECIBIDA: {
                    cols = c.getuserConfig().getColumnasrecnomina();
                    break;
                }
                case RETENCION_EMITIDA: {
                    cols = c.getuserConfig().getColumnasemretenciones();
                    break;
                }
                case RETENCION_RECIBIDA: {
                    cols = c.getuserConfig().getColumnasrecretenciones();
                    break;
                }
                case PAGO_EMITIDO: {
                    cols = c.getuserConfig().getColumnasempagos();
                    break;
                }
                case PAGO_RECIBIDO: {
                    cols = c.getuserConfig().getColumnasrecpagos();
                    break;
                }
            }
        }
        return cols;
    }

    /**
     * Evalua la lista de validaciones de los filtros
     *
     * @param filtros lista de valores booleanos de cada filtro, si esta presente
     * un "false" se retornara un false global.
     * @return true si todos los filtros se cumplen
     */
    private boolean validaFiltros(List<Boolean> filtros) {
        // A null or empty list counts as valid, so a row with no filters always passes.
        boolean is_valido = true;
        if (filtros != null && !filtros.isEmpty()) {
            for (Boolean bol : filtros) {
                if (!bol) {
                    is_valido = false;
                    break;
                }
            }
        }

        return is_valido;
    }

    /**
     * Indica si cambio el mes o el anio desde la ultima consulta y es
     * necesario volver a consultar la DB
     *
     * @return true si se debe consultar la DB
     */
    private boolean buscarDB() {
        // Objects.equals also copes with null values set through setMes or setAnio.
        if (Objects.equals(this.old_mes, this.mes) && Objects.equals(this.old_anio, this.anio)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Genera el objeto del data table a partir de los comprobantes recibidos
     * y agrega los nombres de las contrapartes a la lista de rfcs
     *
     * @param data comprobantes a mostrar
     */
    private void genDataSource(List<Tcomprobante> data) {
        // Replaces the cached rows. listRfcs is not cleared here, so names from earlier months
        // stay until inicializaFiltros runs.
        this.datasource = new ArrayList<>();
        if (data != null && !data.isEmpty()) {
            for (Tcomprobante comp : data) {
                TcomprobanteGrid grid = new TcomprobanteGrid(comp);
                this.datasource.add(grid);
                // Collects the trimmed counterpart name once per distinct value, the form the
                // "rfc" filter compares against.
                String rfc = isemitido ? comp.getIdreceptor().getNombre().trim() : comp.getIdemisor().getNombre().trim();
                if (!this.listRfcs.contains(rfc)) {
                    this.listRfcs.add(rfc);
                }
            }
        }
    }

    // GETTERS && SETTERS
    public List<TcomprobanteGrid> getDatasource() {
        return datasource;
    }

    /**
     * Replacing the list leaves old_mes and old_anio unchanged, so load keeps filtering this list
     * until the month or year changes.
     */
    public void setDatasource(List<TcomprobanteGrid> datasource) {
        this.datasource = datasource;
    }

    public Integer getMes() {
        return mes;
    }

    /**
     * A value different from the last query's month makes the next load query again.
     */
    public void setMes(Integer mes) {
        this.mes = mes;
    }

    public Integer getAnio() {
        return anio;
    }

    /**
     * A value different from the last query's year makes the next load query again.
     */
    public void setAnio(Integer anio) {
        this.anio = anio;
    }

    public String getRfc() {
        return rfc;
    }

    public void setRfc(String rfc) {
        this.rfc = rfc;
    }

    public String getFiltropoliza() {
        return filtropoliza;
    }

    public void setFiltropoliza(String filtropoliza) {
        this.filtropoliza = filtropoliza;
    }

    public String getFiltrovalorpoliza() {
        return filtrovalorpoliza;
    }

    public void setFiltrovalorpoliza(String filtrovalorpoliza) {
        this.filtrovalorpoliza = filtrovalorpoliza;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getSaldo() {
        return saldo;
    }

    public void setSaldo(String saldo) {
        this.saldo = saldo;
    }

    public DataCount getTotales() {
        return totales;
    }

    public void setTotales(DataCount totales) {
        this.totales = totales;
    }

    public int getRowcount() {
        return rowcount;
    }

    public void setRowcount(int rowcount) {
        this.rowcount = rowcount;
    }

    public List<Boolean> getColumnas() {
        return columnas;
    }

    public void setColumnas(List<Boolean> columnas) {
        this.columnas = columnas;
    }

    public List<String> getListRfcs() {
        return listRfcs;
    }

    public void setListRfcs(List<String> listRfcs) {
        this.listRfcs = listRfcs;
    }
}
