/*
 * Backs a lazily loaded PrimeFaces table of Tcomprobante rows, one instance per listing type
 * (issued or received comprobantes, payroll, withholdings or payments). On each load it builds a
 * filter map from the global search text and the visible columns. It appends month, year,
 * counterpart-name and document conditions to a fixed query fragment. It then asks
 * TcomprobanteFacade for the row count, the counterpart list and the current page. Two hash codes
 * of the request inputs let repeated or page-only requests skip queries. Column visibility is kept
 * both as a '0'/'1' string and as a Boolean list, and each toggle writes that string to the
 * session Control map and to the database.
 */
package jsf.emp.model;

import telsaZa.TelsaZa;

import contexto.ConfigDBSingleton;

import ctrl.Control;

import meltalin.ExceptionDB;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.faces.context.FacesContext;

import jpa.emp.Tcomprobante;

import jsf.vw.DDConstantes;

import org.primefaces.context.RequestContext;
import org.primefaces.event.ToggleEvent;
import org.primefaces.model.LazyDataModel;
import org.primefaces.model.SortOrder;
import org.primefaces.model.Visibility;

import session.emp.TcomprobanteFacade;

import sistem.objects.DataCount;

import utilidades.Bitacora;

/**
 * Extends LazyDataModel, so PrimeFaces calls load for each page, sort or filter request, and uses
 * getRowKey/getRowData for row selection.
 */
public class TcomprobanteDataLazy extends  LazyDataModel<Tcomprobante>{

    private static final long serialVersionUID = 1L;
    /**
     * Current page as returned by the last facade call; getRowData searches only these rows, and
     * load returns it unchanged when the request matches the previous one.
     */
    public List<Tcomprobante> items=null;
    /**
     * Supplied by the constructor; every query in load, and the page-only re-run through
     * ultimaConsulta, go through it.
     */
    private TcomprobanteFacade ejbFacade=null;
    /**
     * Global search text; when non-empty it is copied into the filter map under every visible
     * column path, and when longer than 32 characters it clears the period and document filters.
     */
    private String filtro="";
    /**
     * Hash of every load input including the first-row offset; an equal hash makes load return
     * items with no query at all.
     */
    private int hashCodeAll=0;
    /**
     * Hash of the same inputs without the first-row offset; an equal hash means only the page
     * moved, so load re-runs the facade's last query with the new range.
     */
    private int hashCodePag=0;
    /**
     * Base JPQL fragment that each optional condition is appended to with " AND", so it must
     * already end inside a WHERE clause.
     */
    private String queryFijo;
    /**
     * Month as text, parsed by mesNumerico; an empty string adds no month condition.
     */
    private String mes="";
    /**
     * Year to match against t0.anno; 0 adds no year condition.
     */
    private Integer year=0;
    /**
     * Document filter: empty adds no join; "C" adds a right join to t0.tdocumentosList; any other
     * value adds a left join plus "tp.iddocumento is null".
     */
    private String filtrarPolizas="";
    /**
     * Prefix matched against the referencia of a linked document through a separate subquery
     * string; empty sends an empty string instead.
     */
    private String filtroPoliza="";
    /**
     * Counterpart name, not an RFC: it is compared to idreceptor.nombre or idemisor.nombre with
     * its single quotes doubled.
     */
    private String rfc="";
    /**
     * Filled by obtenerRFCs on each full load with the same criteria as the count and page
     * queries.
     */
    private List<String> listRfcs = new ArrayList<>();
    /**
     * One entry per character of posicionTogComproTradicional; index i decides whether the filter
     * builders put the search text on the column path mapped to i.
     */
    private List<Boolean> columnTogComproTradicional = null;
    /**
     * Column visibility string, one '0' or '1' per column; the constructor replaces this value
     * before the list is built from it.
     */
    private String posicionTogComproTradicional = "11111111111111111111111111111111111111111111111111";
    /**
     * Chooses the filter builder in load and, through its name, the isEmitido flag.
     */
    private DDConstantes.TIPOS_FILTROS tipo_filtro;
    private boolean isEmitido = false;
    /**
     * Result of contadorTabla; its count becomes the table's row count.
     */
    private DataCount datos = new DataCount();
    /**
     * Key used both in the session column map and as NOMBRE_CLASE in the stored configuration row.
     */
    private String columnasActualiza = "";
    private int idUsuario;
    /**
     * Database connection wrapper used only by saveColumnTog, which opens and closes it on each
     * call.
     */
    private TelsaZa conn = null;
    /**
     * Session object under the key "control"; it holds the per-user map of column strings that
     * saveColumnTog updates.
     */
    private Control c=null;

    
    /**
     * Holds the session column map between reading and writing it back in saveColumnTog.
     */
    Map<String, String> map;
    
    /**
     * Needs a live JSF request, since it reads the session map through FacesContext. posicionTog
     * must be stored before inicizalizaColumnToggle parses it. The month and year start at the
     * current date, so the first load is already limited to the present period.
     */
    public TcomprobanteDataLazy(TcomprobanteFacade ejbFacade,String queryFijo,String posicionTog, DDConstantes.TIPOS_FILTROS tipo_filtro,String colsActualiza,int idUsr) {
    	// The session value is cast to Control with no null check; saveColumnTog later
    	// dereferences it.
    	c = (Control) FacesContext.getCurrentInstance().getExternalContext().getSessionMap().get("control");
        columnasActualiza = colsActualiza;
    	this.ejbFacade=ejbFacade;
        this.queryFijo=queryFijo;
        posicionTogComproTradicional = posicionTog;
        this.idUsuario = idUsr;
        this.indicaFecha();
        this.inicizalizaColumnToggle();
        this.tipo_filtro = tipo_filtro;
        // Only enum names containing "EMITID" set this flag, so COMPROBANTE_EMITIDO,
        // PAGO_EMITIDO, NOMINA_EMITIDA and RETENCION_EMITIDA give true. It selects
        // idreceptor or idemisor in the rfc condition and is passed to obtenerRFCs.
        this.isEmitido = tipo_filtro.name().contains("EMITID");
        // Built once here but connected only inside saveColumnTog.
        this.conn = new TelsaZa(ConfigDBSingleton.getConfigDBcero());
    }
    
    /**
     * @param rowKey a cadena que contiene el rowkey (llavePadre)
     *
     * @return el objeto Tcomprobante a desplegar en el ID de la lista de items
     */
    @Override
    public Tcomprobante getRowData(String rowKey) {    	
        // Linear search over the current page only; keys are compared as strings, so rowKey must
        // equal String.valueOf of an idcomprobante, which is what getRowKey supplies. Returns null
        // when no row on the page matches.
        for(Tcomprobante object : items) {
            if(String.valueOf(object.getIdcomprobante()).equals(rowKey))
                return object;
        }
        return null;
    }
    /**
     * @param c objeto Tcomprobante 
     * @return a la llave principal del objeto Tcomprobante
     */
    @Override
    public Object getRowKey(Tcomprobante c) {        
        // Returns the primary key that getRowData later matches in string form.
        return c.getIdcomprobante();
    }
    
    /**
     * Called by PrimeFaces with the page offset, page size, sort and column filters. Cached
     * results come first, then a page-only re-run, then three full facade calls that share the
     * same query text: count, counterpart list and page. Example: after a load with first=0,
     * pageSize=10, a request with first=10 and nothing else changed misses hashCodeAll but matches
     * hashCodePag, so only ultimaConsulta([10,10]) runs, and the row count and counterpart list
     * stay as before.
     */
    public List<Tcomprobante> load(int first, int pageSize, String sortField, SortOrder sortOrder, Map<String, Object> filters) {
    	Map<String,Object> tmp_map; 
    	// Each listing type gets its own map from visible columns to the search text. Emitted
    	// types map the counterpart columns to idreceptor, received types to idemisor.
    	switch (this.tipo_filtro) {
    	case COMPROBANTE_EMITIDO: 
    		tmp_map = misFiltrosComprobantesEmitidos();
    		break;
    	case COMPROBANTE_RECIBIDO:
    		tmp_map = misFiltrosComprobantesRecibidos();
    		break;
    	case NOMINA_EMITIDA: 
    		tmp_map = misFiltrosNomina(true);
    		break;
    	case NOMINA_RECIBIDA:
    		tmp_map = misFiltrosNomina(false);
    		break;    		
    	case RETENCION_EMITIDA: 
    		tmp_map = misFiltrosComprobantesRetEmitidos();
    		break;
    	case RETENCION_RECIBIDA:
    		tmp_map = misFiltrosComprobantesRetRecibidos();
    		break;    	
    	case PAGO_EMITIDO: 
    		tmp_map = misFiltrosPagos(true);
    		break;
    	case PAGO_RECIBIDO:
    		tmp_map = misFiltrosPagos(false);
    		break;    		
		default: tmp_map = null;
			break;    	     
		} 
   	
        if (filtro!=null || !filtro.isEmpty()) {
            // A search text longer than 32 characters drops month, year, document and name
            // conditions, so the full-load queries below add only the filter map to queryFijo.
            if (filtro.length()>32) {             
                mes="";                
                year=0;                
                this.filtrarPolizas="";
                this.setFiltroPoliza("");
                this.rfc="";
            }
        }

        // The range pair is offset then size, e.g. [20, 10] for the third page of ten rows; both
        // ultimaConsulta and findCriterios receive it.
        int[] range = new int[2];
        range[0] = first;
        range[1] = pageSize;
        // The hash covers offset, search text, size, sort, the incoming filter map and all period
        // and document fields. Toggle state is not part of it, and equal hash values are treated
        // as identical requests.
        int temp = (String.valueOf(first) + filtro+ String.valueOf(pageSize)+ sortField + sortOrder.name() + filters + mes + year + filtrarPolizas + rfc + filtroPoliza).hashCode();
        if(hashCodeAll==temp){
            return items;
        }
        // Stored before the page-only check, so a page-only request still updates the full hash
        // for the next call.
        hashCodeAll=temp;
        // Same inputs minus the offset: a match means only the page position changed.
        temp =  (filtro + String.valueOf(pageSize) + sortField + sortOrder.name() + filters + mes + year +this.filtrarPolizas+ this.rfc + this.filtroPoliza).hashCode();
        if(hashCodePag==temp){
            // Re-runs the facade's previous query with the new range; the count and counterpart
            // list are not refreshed on this path.
            items = ejbFacade.ultimaConsulta(range);
            return items;
        }
        // From here on the request is new, and all three facade queries run.
        hashCodePag=temp;
  
        // With an empty search text the incoming column filters go through unchanged and tmp_map
        // is not used.
        if (!filtro.isEmpty()) {
            // No column filters: the search-text map is used as is.
            if (filters==null || filters.size()==0) { 
                filters = tmp_map;                
            } else {
                // Column filters override the search text for the same path. Example: with tmp_map
                // {serie=abc, folio=abc} and filters {folio=12}, the result is {serie=abc,
                // folio=12}. The removal before put leaves the same map contents that a put alone
                // would.
                Map<String,Object> filters2 = tmp_map;
                for (Map.Entry<String,Object> entry : filters.entrySet()) {
                    filters2.remove(entry.getKey());
                    filters2.put(entry.getKey(), entry.getValue());
                }
                filters = filters2;
            }
        }

        // Default order is newest key first. This happens after the hashes are computed, so those
        // hashes still see a null sort field.
        if(sortField==null) {
        	sortField	=	"idcomprobante";
        	sortOrder	=	SortOrder.DESCENDING;
        }
        
        // The condition text built here is repeated verbatim for obtenerRFCs and findCriterios, so
        // any change must be made in all three calls to keep count, list and page consistent.
        // Example: mes "4", year 2024 and rfc "O'Neil" on an emitted listing append " AND t0.mes =
        // 4 AND t0.anno = 2024 AND t0.idreceptor.nombre = 'O''Neil' ".
        this.datos = ejbFacade.contadorTabla(	filters, 
        										this.queryFijo 	+ (mes.isEmpty() 				? "" : " AND t0.mes = "+mesNumerico())
        														+ (year==0 						? "" : " AND t0.anno = "+year) 
        														+ (rfc.isEmpty() 				? "" : " AND t0."+(this.isEmitido ? "idreceptor" : "idemisor")+".nombre = '"+rfc.replace("'", "''")+"' ")
        														+ (this.filtrarPolizas.isEmpty() ? "" : (this.filtrarPolizas.equals("C") ? "" : " AND tp.iddocumento is null") ),
        										(this.filtrarPolizas.isEmpty() ? "" : (this.filtrarPolizas.equals("C") ? " right" : " left") +" join t0.tdocumentosList tp "),
                                              ( filtroPoliza.isEmpty()     ? "" : "SELECT t0 FROM Tcomprobante t0 join t0.tdocumentosList p WHERE p.referencia like '" +filtroPoliza.replace("'", "''")+ "%'"),
                                                false );
        // The count goes through BigDecimal.intValue, so any fractional part is dropped.
        this.setRowCount(BigDecimal.valueOf(datos.getCount()).intValue());
        // Same filters, condition, join and subquery as the count, plus isEmitido, which selects
        // the counterpart side.
        this.listRfcs = ejbFacade.obtenerRFCs(	filters, 
        										this.queryFijo 	+ (mes.isEmpty() 					? "" : " AND t0.mes = "+mesNumerico())
        														+ (year==0 							? "" : " AND t0.anno = "+year) 
        														+ (rfc.isEmpty() 					? "" : " AND t0."+(this.isEmitido ? "idreceptor" : "idemisor")+".nombre = '"+rfc.replace("'", "''")+"' ")
        														+ (this.filtrarPolizas.isEmpty() 	? "" : (this.filtrarPolizas.equals("C") ? "" : " AND tp.iddocumento is null") ),
        										(this.filtrarPolizas.isEmpty() ? "" : (this.filtrarPolizas.equals("C") ? " right" : " left") +" join t0.tdocumentosList tp "),
                                              ( filtroPoliza.isEmpty()     ? "" : "SELECT t0 FROM Tcomprobante t0 join t0.tdocumentosList p WHERE p.referencia like '" +filtroPoliza.replace("'", "''")+ "%'"),
        										this.isEmitido, 
        										false );
        // Fetches only the rows in range, sorted by sortField in the direction named by the
        // SortOrder constant.
        items = ejbFacade.findCriterios(	filters, range, sortOrder.name(), sortField, 
        									this.queryFijo 	+ (mes.isEmpty() 				? "" : " AND t0.mes = "+mesNumerico())
        													+ (year==0 						? "" : " AND t0.anno = "+this.year) 
        													+ (rfc.isEmpty()				? "" : " AND t0."+(this.isEmitido ? "idreceptor" : "idemisor")+".nombre = '"+this.rfc.replace("'", "''")+"' ")
        													+ (this.filtrarPolizas.isEmpty() ? "" : (this.filtrarPolizas.equals("C") ? "" : " AND tp.iddocumento is null") ),
        									(this.filtrarPolizas.isEmpty() ? "" : (this.filtrarPolizas.equals("C") ? " right" : " left") +" join t0.tdocumentosList tp "),
                                          ( filtroPoliza.isEmpty()     ? "" : "SELECT t0 FROM Tcomprobante t0 join t0.tdocumentosList p WHERE p.referencia like '" +this.filtroPoliza.replace("'", "''")+ "%'"),
        									false);

        // The page is kept in items for getRowData and for the cache checks on the next call.
        return items;
    }
    
    /**
     * mes must hold digits, optionally padded with spaces; anything else throws
     * NumberFormatException out of load.
     */
    private int mesNumerico() {
        return Integer.parseInt(mes.trim());
    }
    
    public void indicaFecha(){
        Calendar hoy = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so in March this stores "2".
        mes=hoy.get(Calendar.MONTH)+""; 
        year=hoy.get(Calendar.YEAR);
    }
    
    /**
     * Clears the search text, document filters and counterpart name but keeps month and year, then
     * resets the hashes so the next load queries again.
     */
    public void limpiar(){
        this.filtro="";
        this.filtrarPolizas="";
        this.setFiltroPoliza("");
        this.rfc="";
        importaronComprobantes();
    }
    
    /**
     * Zeroing both hashes forces the next load to run the count, counterpart and page queries even
     * with unchanged inputs.
     */
    public void importaronComprobantes(){
        hashCodeAll=0;
        hashCodePag=0;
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

    /**
     * The value must be numeric text or empty, since mesNumerico parses it for the month
     * condition.
     */
    public void setMes(String mes) {
        this.mes = mes;
    }

    public Integer getYear() {
        return year;
    }

    /**
     * 0 removes the year condition from every query.
     */
    public void setYear(Integer year) {
        this.year = year;
    }

    public String getFiltrarPolizas() {
        return filtrarPolizas;
    }

    /**
     * Accepts "", "C" or another value; see the field for which join each one produces.
     */
    public void setFiltrarPolizas(String filtrarPolizas) {
        this.filtrarPolizas = filtrarPolizas;
    }

    public List<String> getListRfcs() {
        return listRfcs;
    }

    public void setListRfcs(List<String> listRfcs) {
        this.listRfcs = listRfcs;
    }

    public String getRfc() {
        return rfc;
    }

    /**
     * Matched as an exact name against the counterpart entity, not as an RFC.
     */
    public void setRfc(String rfc) {
        this.rfc = rfc;
    }

    public String getFiltroPoliza() {
        return filtroPoliza;
    }

    /**
     * Sent as a LIKE prefix on the linked document referencia.
     */
    public void setFiltroPoliza(String filtroPoliza) {
        this.filtroPoliza = filtroPoliza;
    }
    
    /**
     * Holds the result of the last full load's count query; the page-only path does not change it.
     */
    public DataCount getDatos() {
        return datos;
    }

    public void setDatos(DataCount datos) {
        this.datos = datos;
    }
	/**
	 * Issued comprobantes: counterpart columns 3 and 4 point to the receiver. Positions 0 to 37
	 * must exist in the toggle list, or get throws IndexOutOfBoundsException.
	 */
	public Map<String, Object> misFiltrosComprobantesEmitidos(){
    	Map<String, Object> filters = new HashMap<>();
        // Each visible column receives the same search text under its entity path; hidden columns
        // are left out, so toggling a column changes what the search matches.
        if(columnTogComproTradicional.get( 0)){filters.put("xmlexist", filtro);}
    	if(columnTogComproTradicional.get( 1)){filters.put("serie", filtro);}
    	if(columnTogComproTradicional.get( 2)){filters.put("folio", filtro);}
    	if(columnTogComproTradicional.get( 3)){filters.put("idreceptor.rfc", filtro);}
        if(columnTogComproTradicional.get( 4)){filters.put("idreceptor.nombre", filtro);}
        if(columnTogComproTradicional.get( 5)){filters.put("fecha", filtro);}
    	if(columnTogComproTradicional.get( 6)){filters.put("uuid", filtro);}    	
    	if(columnTogComproTradicional.get( 7)){filters.put("subTotal", filtro);}
        if(columnTogComproTradicional.get( 8)){filters.put("total", filtro);}
    	if(columnTogComproTradicional.get( 9)){filters.put("tdocumentosList", filtro);}
        if(columnTogComproTradicional.get(10)){filters.put("moneda", filtro);}
        if(columnTogComproTradicional.get(11)){filters.put("estatus", filtro);}        
        if(columnTogComproTradicional.get(12)){filters.put("formaPago", filtro);}
        if(columnTogComproTradicional.get(13)){filters.put("condicionesPago", filtro);}
        if(columnTogComproTradicional.get(14)){filters.put("motivoDescuento", filtro);}
        if(columnTogComproTradicional.get(15)){filters.put("tipoCambio", filtro);}
        if(columnTogComproTradicional.get(16)){filters.put("tipoComprobante", filtro);}
        if(columnTogComproTradicional.get(17)){filters.put("version", filtro);}
        if(columnTogComproTradicional.get(18)){filters.put("descargadoSat", filtro);}
        if(columnTogComproTradicional.get(19)){filters.put("validado", filtro);}
        if(columnTogComproTradicional.get(20)){filters.put("descuento", filtro);}
        if(columnTogComproTradicional.get(21)){filters.put("totalImpRet", filtro);}
        if(columnTogComproTradicional.get(22)){filters.put("totalImpTras", filtro);}        
        if(columnTogComproTradicional.get(23)){filters.put("totalIvaRet", filtro);}
        if(columnTogComproTradicional.get(24)){filters.put("totalIvaTras", filtro);}
        if(columnTogComproTradicional.get(25)){filters.put("totalIeps", filtro);}
        if(columnTogComproTradicional.get(26)){filters.put("totalIsr", filtro);}
        if(columnTogComproTradicional.get(27)){filters.put("metodoPago", filtro);}
        if(columnTogComproTradicional.get(28)){filters.put("lugarExpedicion", filtro);}
        if(columnTogComproTradicional.get(29)){filters.put("numCtaPago", filtro);}
        if(columnTogComproTradicional.get(30)){filters.put("usoCfdiReceptor", filtro);}
        if(columnTogComproTradicional.get(31)){filters.put("fechaCancelacion", filtro);}
        if(columnTogComproTradicional.get(32)){filters.put("tfdNoCertificado", filtro);}
        if(columnTogComproTradicional.get(33)){filters.put("tfdFecha", filtro);}
        if(columnTogComproTradicional.get(34)){filters.put("tfdVersion", filtro);}
        if(columnTogComproTradicional.get(35)){filters.put("fechaRegDb", filtro);}        
        if(columnTogComproTradicional.get(36)){filters.put("noCertificado", filtro);}
        if(columnTogComproTradicional.get(37)){filters.put("comentario", filtro);}
        return filters;
    }

		/**
		 * Payment comprobantes: the flag picks receiver or issuer paths for columns 3 and 4.
		 * Column 17 reads the version from the related tpagos entity rather than the comprobante.
		 */
		public Map<String, Object> misFiltrosPagos(boolean isEmitido){
			Map<String, Object> filters = new HashMap<>();
			// Local names shadow the rfc field; they hold attribute paths, not filter values.
			String rfc = isEmitido ? "idreceptor.rfc" : "idemisor.rfc";
			String rz  = isEmitido ? "idreceptor.nombre" : "idemisor.nombre";
	        if(columnTogComproTradicional.get( 0)){filters.put("xmlexist", filtro);}
	    	if(columnTogComproTradicional.get( 1)){filters.put("serie", filtro);}
	    	if(columnTogComproTradicional.get( 2)){filters.put("folio", filtro);}
	    	if(columnTogComproTradicional.get( 3)){filters.put(rfc, filtro);}
	        if(columnTogComproTradicional.get( 4)){filters.put(rz, filtro);}
	        if(columnTogComproTradicional.get( 5)){filters.put("fecha", filtro);}
	    	if(columnTogComproTradicional.get( 6)){filters.put("uuid", filtro);}
	    	
	    	if(columnTogComproTradicional.get( 7)){filters.put("subTotal", filtro);}
	        if(columnTogComproTradicional.get( 8)){filters.put("total", filtro);}
	    	if(columnTogComproTradicional.get( 9)){filters.put("tdocumentosList", filtro);}
	        if(columnTogComproTradicional.get(10)){filters.put("moneda", filtro);}
	        if(columnTogComproTradicional.get(11)){filters.put("estatus", filtro);}        
	        if(columnTogComproTradicional.get(12)){filters.put("formaPago", filtro);}
	        if(columnTogComproTradicional.get(13)){filters.put("condicionesPago", filtro);}
	        if(columnTogComproTradicional.get(14)){filters.put("motivoDescuento", filtro);}
	        if(columnTogComproTradicional.get(15)){filters.put("tipoCambio", filtro);}
	        if(columnTogComproTradicional.get(16)){filters.put("tipoComprobante", filtro);}
	        // The only position whose path differs from the issued and received builders: the
	        // version comes from tpagos.
	        if(columnTogComproTradicional.get(17)){filters.put("tpagos.version", filtro);}
	        if(columnTogComproTradicional.get(18)){filters.put("descargadoSat", filtro);}
	        if(columnTogComproTradicional.get(19)){filters.put("validado", filtro);}
	        if(columnTogComproTradicional.get(20)){filters.put("descuento", filtro);}
	        if(columnTogComproTradicional.get(21)){filters.put("totalImpRet", filtro);}
	        if(columnTogComproTradicional.get(22)){filters.put("totalImpTras", filtro);}        
	        if(columnTogComproTradicional.get(23)){filters.put("totalIvaRet", filtro);}
	        if(columnTogComproTradicional.get(24)){filters.put("totalIvaTras", filtro);}
	        if(columnTogComproTradicional.get(25)){filters.put("totalIeps", filtro);}
	        if(columnTogComproTradicional.get(26)){filters.put("totalIsr", filtro);}
	        if(columnTogComproTradicional.get(27)){filters.put("metodoPago", filtro);}
	        if(columnTogComproTradicional.get(28)){filters.put("lugarExpedicion", filtro);}
	        if(columnTogComproTradicional.get(29)){filters.put("numCtaPago", filtro);}
	        if(columnTogComproTradicional.get(30)){filters.put("usoCfdiReceptor", filtro);}
	        if(columnTogComproTradicional.get(31)){filters.put("fechaCancelacion", filtro);}
	        if(columnTogComproTradicional.get(32)){filters.put("tfdNoCertificado", filtro);}
	        if(columnTogComproTradicional.get(33)){filters.put("tfdFecha", filtro);}
	        if(columnTogComproTradicional.get(34)){filters.put("tfdVersion", filtro);}
	        if(columnTogComproTradicional.get(35)){filters.put("fechaRegDb", filtro);}        
	        if(columnTogComproTradicional.get(36)){filters.put("noCertificado", filtro);}
	        if(columnTogComproTradicional.get(37)){filters.put("comentario", filtro);}
	        
	        return filters;
	    }
	    
	
	   /**
	    * Received comprobantes: same column positions as the issued builder, with columns 3 and 4
	    * on the issuer entity.
	    */
	   public Map<String, Object> misFiltrosComprobantesRecibidos(){
	    	Map<String, Object> filters = new HashMap<>();
	        if(columnTogComproTradicional.get( 0)){filters.put("xmlexist", filtro);}
	    	if(columnTogComproTradicional.get( 1)){filters.put("serie", filtro);}
	    	if(columnTogComproTradicional.get( 2)){filters.put("folio", filtro);}
	    	if(columnTogComproTradicional.get( 3)){filters.put("idemisor.rfc", filtro);}
	        if(columnTogComproTradicional.get( 4)){filters.put("idemisor.nombre", filtro);}
	        if(columnTogComproTradicional.get( 5)){filters.put("fecha", filtro);}
	    	if(columnTogComproTradicional.get( 6)){filters.put("uuid", filtro);}
	    	if(columnTogComproTradicional.get( 7)){filters.put("subTotal", filtro);}
	        if(columnTogComproTradicional.get( 8)){filters.put("total", filtro);}
	    	if(columnTogComproTradicional.get( 9)){filters.put("tdocumentosList", filtro);}
	        if(columnTogComproTradicional.get(10)){filters.put("moneda", filtro);}
	        if(columnTogComproTradicional.get(11)){filters.put("estatus", filtro);}        
	        if(columnTogComproTradicional.get(12)){filters.put("formaPago", filtro);}
	        if(columnTogComproTradicional.get(13)){filters.put("condicionesPago", filtro);}
	        if(columnTogComproTradicional.get(14)){filters.put("motivoDescuento", filtro);}
	        if(columnTogComproTradicional.get(15)){filters.put("tipoCambio", filtro);}
	        if(columnTogComproTradicional.get(16)){filters.put("tipoComprobante", filtro);}
	        if(columnTogComproTradicional.get(17)){filters.put("version", filtro);}
	        if(columnTogComproTradicional.get(18)){filters.put("descargadoSat", filtro);}
	        if(columnTogComproTradicional.get(19)){filters.put("validado", filtro);}
	        if(columnTogComproTradicional.get(20)){filters.put("descuento", filtro);}
	        if(columnTogComproTradicional.get(21)){filters.put("totalImpRet", filtro);}
	        if(columnTogComproTradicional.get(22)){filters.put("totalImpTras", filtro);}        
	        if(columnTogComproTradicional.get(23)){filters.put("totalIvaRet", filtro);}
	        if(columnTogComproTradicional.get(24)){filters.put("totalIvaTras", filtro);}
	        if(columnTogComproTradicional.get(25)){filters.put("totalIeps", filtro);}
	        if(columnTogComproTradicional.get(26)){filters.put("totalIsr", filtro);}
	        if(columnTogComproTradicional.get(27)){filters.put("metodoPago", filtro);}
	        if(columnTogComproTradicional.get(28)){filters.put("lugarExpedicion", filtro);}
	        if(columnTogComproTradicional.get(29)){filters.put("numCtaPago", filtro);}
	        if(columnTogComproTradicional.get(30)){filters.put("usoCfdiReceptor", filtro);}
	        if(columnTogComproTradicional.get(31)){filters.put("fechaCancelacion", filtro);}
	        if(columnTogComproTradicional.get(32)){filters.put("tfdNoCertificado", filtro);}
	        if(columnTogComproTradicional.get(33)){filters.put("tfdFecha", filtro);}
	        if(columnTogComproTradicional.get(34)){filters.put("tfdVersion", filtro);}
	        if(columnTogComproTradicional.get(35)){filters.put("fechaRegDb", filtro);}        
	        if(columnTogComproTradicional.get(36)){filters.put("noCertificado", filtro);}
	        if(columnTogComproTradicional.get(37)){filters.put("comentario", filtro);}
	        return filters;
	    }
	
	    /**
	     * Issued withholdings use the same position-to-path table as issued comprobantes.
	     */
	    public Map<String, Object> misFiltrosComprobantesRetEmitidos(){
				Map<String, Object> filters = new HashMap<>();
	        if(columnTogComproTradicional.get( 0)){filters.put("xmlexist", filtro);}
	    	if(columnTogComproTradicional.get( 1)){filters.put("serie", filtro);}
	    	if(columnTogComproTradicional.get( 2)){filters.put("folio", filtro);}
	    	if(columnTogComproTradicional.get( 3)){filters.put("idreceptor.rfc", filtro);}
	        if(columnTogComproTradicional.get( 4)){filters.put("idreceptor.nombre", filtro);}
	        if(columnTogComproTradicional.get( 5)){filters.put("fecha", filtro);}
	    	if(columnTogComproTradicional.get( 6)){filters.put("uuid", filtro);}    	
	    	if(columnTogComproTradicional.get( 7)){filters.put("subTotal", filtro);}
	        if(columnTogComproTradicional.get( 8)){filters.put("total", filtro);}
	    	if(columnTogComproTradicional.get( 9)){filters.put("tdocumentosList", filtro);}
	        if(columnTogComproTradicional.get(10)){filters.put("moneda", filtro);}
	        if(columnTogComproTradicional.get(11)){filters.put("estatus", filtro);}        
	        if(columnTogComproTradicional.get(12)){filters.put("formaPago", filtro);}
	        if(columnTogComproTradicional.get(13)){filters.put("condicionesPago", filtro);}
	        if(columnTogComproTradicional.get(14)){filters.put("motivoDescuento", filtro);}
	        if(columnTogComproTradicional.get(15)){filters.put("tipoCambio", filtro);}
	        if(columnTogComproTradicional.get(16)){filters.put("tipoComprobante", filtro);}
	        if(columnTogComproTradicional.get(17)){filters.put("version", filtro);}
	        if(columnTogComproTradicional.get(18)){filters.put("descargadoSat", filtro);}
	        if(columnTogComproTradicional.get(19)){filters.put("validado", filtro);}
	        if(columnTogComproTradicional.get(20)){filters.put("descuento", filtro);}
	        if(columnTogComproTradicional.get(21)){filters.put("totalImpRet", filtro);}
	        if(columnTogComproTradicional.get(22)){filters.put("totalImpTras", filtro);}        
	        if(columnTogComproTradicional.get(23)){filters.put("totalIvaRet", filtro);}
	        if(columnTogComproTradicional.get(24)){filters.put("totalIvaTras", filtro);}
	        if(columnTogComproTradicional.get(25)){filters.put("totalIeps", filtro);}
	        if(columnTogComproTradicional.get(26)){filters.put("totalIsr", filtro);}
	        if(columnTogComproTradicional.get(27)){filters.put("metodoPago", filtro);}
	        if(columnTogComproTradicional.get(28)){filters.put("lugarExpedicion", filtro);}
	        if(columnTogComproTradicional.get(29)){filters.put("numCtaPago", filtro);}
	        if(columnTogComproTradicional.get(30)){filters.put("usoCfdiReceptor", filtro);}
	        if(columnTogComproTradicional.get(31)){filters.put("fechaCancelacion", filtro);}
	        if(columnTogComproTradicional.get(32)){filters.put("tfdNoCertificado", filtro);}
	        if(columnTogComproTradicional.get(33)){filters.put("tfdFecha", filtro);}
	        if(columnTogComproTradicional.get(34)){filters.put("tfdVersion", filtro);}
	        if(columnTogComproTradicional.get(35)){filters.put("fechaRegDb", filtro);}        
	        if(columnTogComproTradicional.get(36)){filters.put("noCertificado", filtro);}
	        if(columnTogComproTradicional.get(37)){filters.put("comentario", filtro);}
	    	return filters;
	    }
	    
		/**
		 * Received withholdings use the same position-to-path table as received comprobantes.
		 */
		public Map<String, Object> misFiltrosComprobantesRetRecibidos(){
	    	Map<String, Object> filters = new HashMap<>();
	
	        if(columnTogComproTradicional.get( 0)){filters.put("xmlexist", filtro);}
	    	if(columnTogComproTradicional.get( 1)){filters.put("serie", filtro);}
	    	if(columnTogComproTradicional.get( 2)){filters.put("folio", filtro);}
	    	if(columnTogComproTradicional.get( 3)){filters.put("idemisor.rfc", filtro);}
	        if(columnTogComproTradicional.get( 4)){filters.put("idemisor.nombre", filtro);}
	        if(columnTogComproTradicional.get( 5)){filters.put("fecha", filtro);}
	    	if(columnTogComproTradicional.get( 6)){filters.put("uuid", filtro);}
	    	if(columnTogComproTradicional.get( 7)){filters.put("subTotal", filtro);}
	        if(columnTogComproTradicional.get( 8)){filters.put("total", filtro);}
	    	if(columnTogComproTradicional.get( 9)){filters.put("tdocumentosList", filtro);}
	        if(columnTogComproTradicional.get(10)){filters.put("moneda", filtro);}
	        if(columnTogComproTradicional.get(11)){filters.put("estatus", filtro);}        
	        if(columnTogComproTradicional.get(12)){filters.put("formaPago", filtro);}
	        if(columnTogComproTradicional.get(13)){filters.put("condicionesPago", filtro);}
	        if(columnTogComproTradicional.get(14)){filters.put("motivoDescuento", filtro);}
	        if(columnTogComproTradicional.get(15)){filters.put("tipoCambio", filtro);}
	        if(columnTogComproTradicional.get(16)){filters.put("tipoComprobante", filtro);}
	        if(columnTogComproTradicional.get(17)){filters.put("version", filtro);}
	        if(columnTogComproTradicional.get(18)){filters.put("descargadoSat", filtro);}
	        if(columnTogComproTradicional.get(19)){filters.put("validado", filtro);}
	        if(columnTogComproTradicional.get(20)){filters.put("descuento", filtro);}
	        if(columnTogComproTradicional.get(21)){filters.put("totalImpRet", filtro);}
	        if(columnTogComproTradicional.get(22)){filters.put("totalImpTras", filtro);}        
	        if(columnTogComproTradicional.get(23)){filters.put("totalIvaRet", filtro);}
	        if(columnTogComproTradicional.get(24)){filters.put("totalIvaTras", filtro);}
	        if(columnTogComproTradicional.get(25)){filters.put("totalIeps", filtro);}
	        if(columnTogComproTradicional.get(26)){filters.put("totalIsr", filtro);}
	        if(columnTogComproTradicional.get(27)){filters.put("metodoPago", filtro);}
	        if(columnTogComproTradicional.get(28)){filters.put("lugarExpedicion", filtro);}
	        if(columnTogComproTradicional.get(29)){filters.put("numCtaPago", filtro);}
	        if(columnTogComproTradicional.get(30)){filters.put("usoCfdiReceptor", filtro);}
	        if(columnTogComproTradicional.get(31)){filters.put("fechaCancelacion", filtro);}
	        if(columnTogComproTradicional.get(32)){filters.put("tfdNoCertificado", filtro);}
	        if(columnTogComproTradicional.get(33)){filters.put("tfdFecha", filtro);}
	        if(columnTogComproTradicional.get(34)){filters.put("tfdVersion", filtro);}
	        if(columnTogComproTradicional.get(35)){filters.put("fechaRegDb", filtro);}        
	        if(columnTogComproTradicional.get(36)){filters.put("noCertificado", filtro);}
	        if(columnTogComproTradicional.get(37)){filters.put("comentario", filtro);}
	        return filters;
	    }
	    
	    
		/**
		 * Payroll listings share positions 0 to 36 with the other builders, then map 37 to 60 onto
		 * the related tnomina entity, and comentario moves to 61. The toggle string must therefore
		 * have at least 62 characters for these types.
		 */
		public Map<String, Object> misFiltrosNomina(boolean isEmitido){
			Map<String, Object> filters = new HashMap<>();
			String rfc = isEmitido ? "idreceptor.rfc" : "idemisor.rfc";
			String rz  = isEmitido ? "idreceptor.nombre" : "idemisor.nombre";
	        if(columnTogComproTradicional.get( 0)){filters.put("xmlexist", filtro);}
	    	if(columnTogComproTradicional.get( 1)){filters.put("serie", filtro);}
	    	if(columnTogComproTradicional.get( 2)){filters.put("folio", filtro);}
	    	if(columnTogComproTradicional.get( 3)){filters.put(rfc, filtro);}
	        if(columnTogComproTradicional.get( 4)){filters.put(rz, filtro);}
	        if(columnTogComproTradicional.get( 5)){filters.put("fecha", filtro);}
	    	if(columnTogComproTradicional.get( 6)){filters.put("uuid", filtro);}
	    	
	    	if(columnTogComproTradicional.get( 7)){filters.put("subTotal", filtro);}
	        if(columnTogComproTradicional.get( 8)){filters.put("total", filtro);}
	    	if(columnTogComproTradicional.get( 9)){filters.put("tdocumentosList", filtro);}
	        if(columnTogComproTradicional.get(10)){filters.put("moneda", filtro);}
	        if(columnTogComproTradicional.get(11)){filters.put("estatus", filtro);}        
	        if(columnTogComproTradicional.get(12)){filters.put("formaPago", filtro);}
	        if(columnTogComproTradicional.get(13)){filters.put("condicionesPago", filtro);}
	        if(columnTogComproTradicional.get(14)){filters.put("motivoDescuento", filtro);}
	        if(columnTogComproTradicional.get(15)){filters.put("tipoCambio", filtro);}
	        if(columnTogComproTradicional.get(16)){filters.put("tipoComprobante", filtro);}
	        if(columnTogComproTradicional.get(17)){filters.put("version", filtro);}
	        if(columnTogComproTradicional.get(18)){filters.put("descargadoSat", filtro);}
	        if(columnTogComproTradicional.get(19)){filters.put("validado", filtro);}
	        if(columnTogComproTradicional.get(20)){filters.put("descuento", filtro);}
	        if(columnTogComproTradicional.get(21)){filters.put("totalImpRet", filtro);}
	        if(columnTogComproTradicional.get(22)){filters.put("totalImpTras", filtro);}        
	        if(columnTogComproTradicional.get(23)){filters.put("totalIvaRet", filtro);}
	        if(columnTogComproTradicional.get(24)){filters.put("totalIvaTras", filtro);}
	        if(columnTogComproTradicional.get(25)){filters.put("totalIeps", filtro);}
	        if(columnTogComproTradicional.get(26)){filters.put("totalIsr", filtro);}
	        if(columnTogComproTradicional.get(27)){filters.put("metodoPago", filtro);}
	        if(columnTogComproTradicional.get(28)){filters.put("lugarExpedicion", filtro);}
	        if(columnTogComproTradicional.get(29)){filters.put("numCtaPago", filtro);}
	        if(columnTogComproTradicional.get(30)){filters.put("usoCfdiReceptor", filtro);}
	        if(columnTogComproTradicional.get(31)){filters.put("fechaCancelacion", filtro);}
	        if(columnTogComproTradicional.get(32)){filters.put("tfdNoCertificado", filtro);}
	        if(columnTogComproTradicional.get(33)){filters.put("tfdFecha", filtro);}
	        if(columnTogComproTradicional.get(34)){filters.put("tfdVersion", filtro);}
	        if(columnTogComproTradicional.get(35)){filters.put("fechaRegDb", filtro);}        
	        if(columnTogComproTradicional.get(36)){filters.put("noCertificado", filtro);}

	        // From this position on the paths come from tnomina, so the column order of the
	        // payroll view must match these indices.
	        if(columnTogComproTradicional.get(37)){filters.put("tnomina.version", filtro);}
	        if(columnTogComproTradicional.get(38)){filters.put("tnomina.tiponomina", filtro);}
	        if(columnTogComproTradicional.get(39)){filters.put("tnomina.fechapago", filtro);}
	        if(columnTogComproTradicional.get(40)){filters.put("tnomina.fechaInicialPago", filtro);}
	        if(columnTogComproTradicional.get(41)){filters.put("tnomina.fechaFinalPago", filtro);}        
	        if(columnTogComproTradicional.get(42)){filters.put("tnomina.numDiasPagados", filtro);}
	        if(columnTogComproTradicional.get(43)){filters.put("tnomina.totalPercepciones", filtro);}
	        if(columnTogComproTradicional.get(44)){filters.put("tnomina.totalDeducciones", filtro);}
	        if(columnTogComproTradicional.get(45)){filters.put("tnomina.otrpagosClave", filtro);}
	        if(columnTogComproTradicional.get(46)){filters.put("tnomina.otrpagosConcepto", filtro);}
	        if(columnTogComproTradicional.get(47)){filters.put("tnomina.otrpagosImporte", filtro);}
	        if(columnTogComproTradicional.get(48)){filters.put("tnomina.incapacidadImportemon", filtro);}
	        if(columnTogComproTradicional.get(49)){filters.put("tnomina.emisorCurp", filtro);}
	        if(columnTogComproTradicional.get(50)){filters.put("tnomina.emisorRegpatronal", filtro);}
	        if(columnTogComproTradicional.get(51)){filters.put("tnomina.emisorRfcpatronorigen", filtro);}
	        if(columnTogComproTradicional.get(52)){filters.put("tnomina.totalPercepcionesGravado", filtro);}        
	        if(columnTogComproTradicional.get(53)){filters.put("tnomina.totalPercepcionesExento", filtro);}
	        if(columnTogComproTradicional.get(54)){filters.put("tnomina.totalOtrasdeducciones", filtro);}
	        if(columnTogComproTradicional.get(55)){filters.put("tnomina.totalImpuestosreten", filtro);}
	        if(columnTogComproTradicional.get(56)){filters.put("tnomina.totalDeduccionesExento", filtro);}
	        if(columnTogComproTradicional.get(57)){filters.put("tnomina.totalDeduccionesGravado", filtro);}
	        if(columnTogComproTradicional.get(58)){filters.put("tnomina.totalJubilacionPencionRetiro", filtro);}
	        if(columnTogComproTradicional.get(59)){filters.put("tnomina.totalSeparacionIndemnizacion", filtro);}
	        if(columnTogComproTradicional.get(60)){filters.put("tnomina.totalSueldos", filtro);}
	        // Example: a toggle string whose character 61 is '1' makes the search text also match
	        // comentario on payroll listings.
	        if(columnTogComproTradicional.get(61)){filters.put("comentario", filtro);}
	        return filters;
	    }
	    
	    /**
	     * Rebuilds the list from the string, replacing any list set earlier. Example: "1011" gives
	     * [true, false, true, true].
	     */
	    public void inicizalizaColumnToggle(){
	    	columnTogComproTradicional = new ArrayList<>();
	    	for(int i=0; i<posicionTogComproTradicional.length(); i++){
	    		// Only '1' counts as visible; any other character gives false.
	    		columnTogComproTradicional.add(posicionTogComproTradicional.charAt(i)=='1');
	    	}	    	
	    }
	    
	    /**
	     * Saves the current visibility string in two places: in the session map first, so it is
	     * current even if the database update fails, then in the user's configuration row keyed by
	     * columnasActualiza and idUsuario.
	     */
	    public void saveColumnTog(){
            try {
                
                // Mutates the session map in place and stores the same reference back on Control.
                map = c.getMapaColumnas();
                map.put(columnasActualiza, posicionTogComproTradicional);
                c.setMapaColumnas(map);
                // The connection is opened on each save and always closed in the finally block.
                this.conn.setConnection();
                this.conn.executeUpdate("UPDATE tusuarios_configuracion SET CONFIGURACION = '"+posicionTogComproTradicional+"' " +
                                 "WHERE NOMBRE_CLASE = '"+columnasActualiza+"' AND IDSISTEMA = 7 AND IDUSUARIO = "+idUsuario);
                
            } catch (ExceptionDB e) {
                // A database failure is printed and logged to Bitacora; it is not rethrown, so the
                // toggle stays applied in memory and in the session.
                e.printStackTrace();
                Bitacora.getUnicaInstancia().escribeError("[TcomprobanteDataLazy] -> saveColumnTog >> "+e.toString());
            }
            finally {
            	if(conn!=null)
            		this.conn.closeConnection();
            }
	    }
	
		/**
		 * Gives the view the list it reads for column visibility; the filter builders read the
		 * same list.
		 */
		public List<Boolean> getColumnTogComproTradicional() {
			return columnTogComproTradicional;
		}
		
		/**
		 * Replaces the list without touching posicionTogComproTradicional, so the two can differ
		 * until the next inicizalizaColumnToggle or toggle event.
		 */
		public void setColumnTogComproTradicional(List<Boolean> columnTogComproTradicional) {
			this.columnTogComproTradicional = columnTogComproTradicional;
		}
    
    /**
     * Handles a column toggle from the view. The component must carry a "componenteId" attribute,
     * and the event data is the column index. Both the string and the list are updated so they
     * stay in step, then the string is saved. The load hashes do not include toggles, so the new
     * filter paths take effect on the next load whose other inputs differ or after
     * importaronComprobantes.
     */
    public void onToggleComproTradicional(ToggleEvent e) {
    	String	componenteId	= (String) e.getComponent().getAttributes().get("componenteId");
    	// The event data is unboxed to int and used directly as an index into both the string and
    	// the list.
    	int 	posicion		= (int) e.getData();
    	// Index -1 only re-renders the component under "panelView:" and saves nothing.
    	if(posicion==-1) {
    		RequestContext.getCurrentInstance().update("panelView:"+componenteId);
    		return;
    	}
    	// Any visibility other than VISIBLE is stored as hidden.
    	boolean valor			= e.getVisibility() == Visibility.VISIBLE;
    	StringBuilder strBuil	= new StringBuilder(posicionTogComproTradicional);
    	// Example: with "111" and a hide event at position 1, the string becomes "101" and list
    	// entry 1 becomes false.
    	strBuil.setCharAt(posicion, valor ? '1':'0');
    	posicionTogComproTradicional = strBuil.toString();
    	columnTogComproTradicional.set(posicion, valor);
    	// Saves on every toggle, so each click writes to the session map and the database once.
    	this.saveColumnTog();
    }
    
    /**
     * Returns the page from the last load, or null before the first one.
     */
    public List<Tcomprobante> getItems() {
		return items;
	}
	

	
}
