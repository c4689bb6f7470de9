/*
 * Supplies a PrimeFaces lazy table model for comprobante rows, fetching one page at a time through
 * TcomprobanteFacade. Each load builds a fingerprint from paging, sort, filters, month, year and
 * the two poliza settings. If the fingerprint is unchanged, the cached page comes back; if only
 * the first row differs, the facade's ultimaConsulta is asked for the new range; anything else
 * reruns the count and the criteria query. The column configuration, taken from the session's
 * Control and chosen by tipo_filtro, drives both the column toggle list and which columns the
 * free-text filtro is spread across. Nothing loads until flagMap is true, and
 * importaronComprobantes or limpiar clears the fingerprints so the next load queries again.
 */
package jsf.emp.model;

import ctrl.Control;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.faces.context.FacesContext;

import jpa.emp.Tcomprobante;

import jsf.vw.DDConstantes;

import org.primefaces.model.LazyDataModel;
import org.primefaces.model.SortOrder;

import session.emp.TcomprobanteFacade;

import sistem.objects.DataCount;

import vista.apoyo.Columnas;

public class ComprobanteDataLazy extends LazyDataModel<Tcomprobante> {

    private static final long serialVersionUID = 1L;
    /**
     * The page last returned by load; getRowData searches only this list, so row keys resolve only
     * within the current page.
     */
    public List<Tcomprobante> items = null;
    private TcomprobanteFacade ejbFacade = null;
    private String filtro = "";    
    /**
     * Fingerprint of every load input, including first.
     */
    private int hashCodeAll = 0;
    /**
     * Same fingerprint without first, so a change of page alone can be told apart from a change of
     * query.
     */
    private int hashCodePag = 0;
    private int hashCodeFiltro = 0;    
    private String queryFijo;
    /**
     * "--" fails Integer.parseInt, so by default condicionMes adds no month condition.
     */
    private String mes = "--";
    private Integer year;
    /**
     * Empty means no document join; "C" adds a right join; any other value adds a left join and
     * keeps only rows with no related document.
     */
    private String filtrarPolizas = "";
    private String filtroPoliza = "";
    private List<Columnas> colsconfig;
    private List<Boolean> columnTogComproTradicional = null;
    private DDConstantes.TIPOS_FILTROS tipo_filtro;
    private boolean isEmitido = false;
    private DataCount datos = new DataCount();
    private Control c = null;
    /**
     * load only queries while this is true; otherwise it returns items unchanged, which is null
     * before any load.
     */
    private boolean flagMap;
    private Map<String, Object> tmp_map = null;
    private List<String> filtrablecolumns;   

    public ComprobanteDataLazy(TcomprobanteFacade ejbFacade, String queryFijo, DDConstantes.TIPOS_FILTROS tipo_filtro) {
        FacesContext fc = FacesContext.getCurrentInstance();
        // Control must be in the session map under "control" before refreshCols, because
        // inicializaCols calls it.
        c = (Control) fc.getExternalContext().getSessionMap().get("control");
        this.ejbFacade = ejbFacade;
        this.tipo_filtro = tipo_filtro;
        this.queryFijo = queryFijo;
        refreshCols();
        // True for enum names such as NOMINA_EMITIDA or PAGO_EMITIDO. misFiltrosComprobantes uses
        // it to decide whether the counterparty filters hit receptor or emisor.
        isEmitido = (tipo_filtro.name().contains("EMITIDO")) | (tipo_filtro.name().contains("EMITIDA")) ? true : false;
    }

    @Override
    public Tcomprobante getRowData(String rowKey) {
        for (Tcomprobante o1 : items) {
            // Compares the id's string form with rowKey and returns null when the row is not on
            // the current page.
            if ((o1.getIdcomprobante() + "").equals(rowKey)) {
                return o1;
            }
        }
        return null;
    }

    @Override
    public Object getRowKey(Tcomprobante object) {
        return object.getIdcomprobante();
    }

    @Override
    public List<Tcomprobante> load(final int first, final int pageSize, String sortField, SortOrder sortOrder, Map<String, Object> filters) {       
        if (flagMap) {  // si no a cambiado no refrezca datos.  
            final int[] range = {first, pageSize};
            // The filters map enters through its toString, so equal maps give the same
            // fingerprint.
            int temp = (first + filtro + pageSize + sortField + sortOrder.name() + filters + mes + year+filtrarPolizas+filtroPoliza).hashCode();
            System.out.println("temp ->" + temp + "<-");
            System.out.println("hashCodeAll ->" + hashCodeAll + "<-");
            if ((hashCodeAll == temp)) {
                return items;
            } else {
                hashCodeAll = temp;
            }
            // Example: moving from first=0 to first=10 with everything else equal changes the full
            // fingerprint but not this one. The facade's ultimaConsulta is then reused with range
            // {10,10}, with no new count.
            temp = (filtro + pageSize + sortField + sortOrder.name() + filters + mes + year+filtrarPolizas+filtroPoliza).hashCode();
            if ((hashCodePag == temp)) { // regresa lo que se cargo en el cashecodeall, se actualizo anteriormente.
                items = ejbFacade.ultimaConsulta(range);
                return items;
            } else {
                hashCodePag = temp;
            }
            boolean usarAND = true;
            // Non-empty global text replaces any column filters typed in the table with the map
            // from misFiltrosComprobantes, and usarAND=false is passed to the facade.
            if (filtro != null && !filtro.isEmpty()) {
                usarAND = false;
                tmp_map = misFiltrosComprobantes();
                filters = tmp_map;
            }
            if (sortField == null) {
                // Without a chosen sort, rows come newest id first.
                sortField = "idcomprobante";
                sortOrder = SortOrder.DESCENDING;
            }
            // The count runs first so setRowCount gives the paginator its total. The arguments are
            // the extra WHERE text, the join fragment and the poliza subquery. Example:
            // filtroPoliza "AB'C" is sent as like 'AB''C%'.
            datos = ejbFacade.contadorTabla(filters, queryFijo
                    +condicionMes()
                    +(year==0?"":" AND t0.anno = "+year)
                    +(filtrarPolizas.isEmpty()?"":(filtrarPolizas.equals("C")?"":" AND tp.iddocumento is null")), 
                          filtrarPolizas.isEmpty()?"":(filtrarPolizas.equals("C")?" right":" left")+" join t0.tdocumentosList tp ", 
                            filtroPoliza.isEmpty()?"":"SELECT t0 FROM Tcomprobante t0 join t0.tdocumentosList p WHERE p.referencia like '"+filtroPoliza.replace("'", "''")+"%'",usarAND);
            setRowCount(BigDecimal.valueOf(datos.getCount()).intValue());
            // Takes the same WHERE, join and subquery arguments as the count so page and total
            // agree; a change to one call must be made in the other too.
            items = ejbFacade.findCriterios(filters, range, sortOrder.name(), sortField, queryFijo
                    +condicionMes()
                    +(year==0?"":" AND t0.anno = "+year)
                    +(filtrarPolizas.isEmpty()?"":(filtrarPolizas.equals("C")?"":" AND tp.iddocumento is null")), 
                          filtrarPolizas.isEmpty()?"":(filtrarPolizas.equals("C")?" right":" left")+" join t0.tdocumentosList tp ", 
                            filtroPoliza.isEmpty()?"":"SELECT t0 FROM Tcomprobante t0 join t0.tdocumentosList p WHERE p.referencia like '"+filtroPoliza.replace("'", "''")+"%'",usarAND); 
        }
        return items;
    }    

    /**
     * Only text that parses as an integer adds a condition, e.g. " 3 " gives " AND t0.mes = 3";
     * null, empty or non-numeric text adds nothing.
     */
    private String condicionMes() {
        if (mes == null || mes.isEmpty()) {
            return "";
        }
        try {
            return " AND t0.mes = " + Integer.parseInt(mes.trim());
        } catch (NumberFormatException e) {
            return "";
        }
    }

    /**
     * Calendar.MONTH is zero-based, so January sets mes to "0". No reset of fingerprints is
     * needed, because mes and year are part of them.
     */
    public void indicaFecha() {
        final Calendar hoy = Calendar.getInstance();
        mes = hoy.get(Calendar.MONTH) + "";
        year = hoy.get(Calendar.YEAR);
    }

    /**
     * Clears both poliza settings, then drops the fingerprints so the next load requeries.
     */
    public void limpiar() {
        filtrarPolizas = "";
        setFiltroPoliza("");
        importaronComprobantes();
    }

    public void importaronComprobantes() {
        // Zero fingerprints make the next load run both count and query unless a computed hash
        // happens to be 0.
        hashCodeAll = 0;
        hashCodePag = 0;
    }

    public String getFiltro() {
        return filtro;
    }

    public void setFiltro(String filtro) {
        this.filtro = filtro;
    }

    public String getMes() {
        return mes;
    }

    public void setMes(String mes) {
        this.mes = mes;
    }

    public Integer getYear() {
        return year;
    }

    public void setYear(Integer year) {
        this.year = year;
    }

    public String getFiltrarPolizas() {
        return filtrarPolizas;
    }

    public void setFiltrarPolizas(String filtrarPolizas) {
        this.filtrarPolizas = filtrarPolizas;
    }

    public String getFiltroPoliza() {
        return filtroPoliza;
    }

    public void setFiltroPoliza(String filtroPoliza) {
        this.filtroPoliza = filtroPoliza;
    }

    public DataCount getDatos() {
        return datos;
    }

    public void setDatos(DataCount datos) {
        this.datos = datos;
    }
    
    public Map<String, Object> misFiltrosComprobantes(){
        // Maps every filtroclave column not in the excluded set to the same filtro text.
        // rfcpersona and nombrepersona become idreceptor.* for emitted types and idemisor.*
        // otherwise. Example: filtro "ABC" with columns rfcpersona and folio gives
        // {idreceptor.rfc=ABC, folio=ABC}.
        Map<String, Object> filters = new HashMap<>();
        final String rfc = isEmitido?"idreceptor.rfc":"idemisor.rfc";
        final String rz = isEmitido?"idreceptor.nombre":"idemisor.nombre";
        Set<String> columnas_excluidas = new HashSet<>(Arrays.asList("xmlexist","saldo","tdocumentosList","estatus","descargadoSat","validado","trelacionados"));
        for (Columnas col : colsconfig) {
            if (col.getFiltroclave() && !columnas_excluidas.contains(col.getId())) {
                switch (col.getId()) {
                    case "rfcpersona":
                        filters.put(rfc, filtro);
                        break;
                    case "nombrepersona":
                        filters.put(rz, filtro);
                        break;
                    default:
                        filters.put(col.getId(), filtro);
                        break;
                }
            }
        } return filters;
    }
    
    public void refreshCols() {
        // Order matters: the toggle step reads the colsconfig that inicializaCols just set.
        inicializaCols();
        inicizalizaColumnToggle();        
    }
    
    private void inicializaCols() {
        switch (tipo_filtro) {
            case COMPROBANTE_EMITIDO:
                colsconfig = c.getuserConfig().getColumnasem();
                break;
            case COMPROBANTE_RECIBIDO:
                colsconfig = c.getuserConfig().getColumnasrec();
                break;
            case NOMINA_EMITIDA:
                colsconfig = c.getuserConfig().getColumnasemnomina();
                break;
            case NOMINA_RECIBIDA:
                colsconfig = c.getuserConfig().getColumnasrecnomina();
                break;
            case RETENCION_EMITIDA:
                colsconfig = c.getuserConfig().getColumnasemretenciones();
                break;
            case RETENCION_RECIBIDA:
                colsconfig = c.getuserConfig().getColumnasrecretenciones();
                break;
            case PAGO_EMITIDO:
                colsconfig = c.getuserConfig().getColumnasempagos();
                break;
            case PAGO_RECIBIDO:
                colsconfig = c.getuserConfig().getColumnasrecpagos();
                break;
            // For other tipo_filtro values colsconfig keeps its previous value, which is null on
            // first construction.
            default:
                break;
        }        
    }
    
    private void inicizalizaColumnToggle() {
        // Entries sit in the same order as colsconfig, one per column.
        columnTogComproTradicional = new ArrayList<>();
        filtrablecolumns = new ArrayList<>();
        for (Columnas col : colsconfig) {
            columnTogComproTradicional.add(col.isVisibilidad());
            // Includes every filtroclave column, even those that misFiltrosComprobantes leaves
            // out.
            if (col.getFiltroclave()) filtrablecolumns.add(col.getId());
        }
    }

    public List<Boolean> getColumnTogComproTradicional() {
        return columnTogComproTradicional;
    }

    public void setColumnTogComproTradicional(List<Boolean> columnTogComproTradicional) {
        this.columnTogComproTradicional = columnTogComproTradicional;
    }

    public List<Tcomprobante> getItems() {
        return items;
    }

    public boolean isFlagMap() {
        return flagMap;
    }

    public void setFlagMap(boolean flagMap) {
        this.flagMap = flagMap;
    }

    public List<Columnas> getColsconfig() {
        return colsconfig;
    }

    public void setColsconfig(List<Columnas> colsconfig) {
        // Does not rebuild the toggle or filtrable lists; those change only through refreshCols,
        // which also rereads the user configuration.
        this.colsconfig = colsconfig;
    }

    public List<String> getFiltrablecolumns() {
        return filtrablecolumns;
    }

    public void setFiltrablecolumns(List<String> filtrablecolumns) {
        this.filtrablecolumns = filtrablecolumns;
    }
      
}
