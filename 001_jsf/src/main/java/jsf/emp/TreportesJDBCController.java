/*
 * Builds a downloadable Excel workbook of comprobantes for the company held in the session's
 * Control, using plain JDBC instead of JPA. The constructor reads the Control, sets the default
 * date range and fills the column picker. generaReporte chooses one of four query builders from
 * clasificacionComprobante and the dates, and buscaComprobantes runs the result, folding repeated
 * rows into one comprobante with a concept list or, for payroll, into mapaNomina. construyeReporte
 * then writes the header, data, totals and legend rows to a streaming sheet and saves the file to
 * disk. The shared parametrosConsulta list must come from the same builder call as the query it
 * binds, and conn is reopened by every lookup and closed at the end of construyeReporte.
 */
package jsf.emp;

import telsaZa.ConexionComun;
import telsaZa.TelsaZa;

import ctrl.Control;

import meltalin.ExceptionDB;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.faces.bean.ManagedBean;
import javax.faces.bean.ViewScoped;
import javax.faces.context.FacesContext;

import jpa.emp.Tcomprobante;
import jpa.emp.Tpersonas;

import jsf.emp.model.ObjectComprobante;
import jsf.util.JsfUtil;
import jsf.vw.DatabaseController;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CreationHelper;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.streaming.SXSSFSheet;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.primefaces.context.RequestContext;
import org.primefaces.model.DefaultStreamedContent;
import org.primefaces.model.DualListModel;
import org.primefaces.model.StreamedContent;

import session.emp.TproductosFacade;

import utilidades.Bitacora;
import utilidades.FindMethods;
import jpa.emp.Tconceptos;
import jpa.emp.Tpercepcionesdeducciones;
import jpa.emp.Tproductos;

/**
 * Published to pages as treportesJDBCController; view scope keeps the filter fields, the picker
 * model and the last query parameters alive across the ajax requests of one page, so a builder and
 * buscaComprobantes can run in different steps of the same view.
 */
@ManagedBean(name = "treportesJDBCController")
@ViewScoped
public class TreportesJDBCController {
	
	// Atributos internos del reporte

    private StreamedContent file;
    /**
     * Start of the report range; null means no lower bound, and together with an end date not
     * before fechaActual it sends generaReporte down the unfiltered construyeQuery path.
     */
    private Date fechaIniRep;
    /**
     * Moment taken in prepareReporte; generaReporte compares fechaFinRep with it, and an end date
     * at or after this moment means "up to now", so no upper bound is added to the query.
     */
    private Date fechaActual = null;
    private Date fechaFinRep = null;
    /**
     * Product names matched with LIKE in construyeQueryParametrizada; reset to an empty list
     * whenever mostrarProductos is switched off or the form is restored.
     */
    private List <String> productos;
    /**
     * Shared calendar created with the bean; prepareReporte moves it to day 1 of its month, so the
     * default start date follows the month in which the bean was built.
     */
    private Calendar calendar = new GregorianCalendar();
    private TimeZone timeZone = calendar.getTimeZone();
    /**
     * Its zone is set to the calendar's zone in the constructor.
     */
    private SimpleDateFormat format = new SimpleDateFormat( "yyyy-MM-dd'T'HH:mm:ss" );
    private boolean mostrarProductos = false;
    /**
     * Picker model: the source list holds the unused columns and the target list holds the chosen
     * ones, whose order becomes the column order in the sheet.
     */
    private DualListModel<ObjectComprobante> columnas;
    private Tpersonas persona;
    private Tcomprobante selected;
    /**
     * 0 selects emitido and 1 selects recibido, both in the queries and in the RFC/Nombre headers;
     * in the parametrized builders the value 3 drops the filter so both directions are listed.
     */
    private short emitidoRecibido = 0;
    /**
     * When true, construyeReporte adds detail columns: one row per concept for non-payroll types,
     * or one column per perception/deduction for payroll ('N').
     */
    private boolean generaReporte = false;
    /**
     * One of 'N' (payroll view), 'P' or 'T' (concepts view) or 'R' (tcomprobante table); it picks
     * the query builder, the row mapping in buscaComprobantes and the extra picker columns.
     */
    private Character clasificacionComprobante = 'T';
    private int key =0;
    private String empresa = null;
    private int idempresa;
    /**
     * Reassigned by buscaComprobantes and by each related-data lookup; the most recent one is
     * closed in construyeReporte's finally block or in generaReporte's error paths.
     */
    TelsaZa conn = null;
    /**
     * Payroll lines keyed by idcomprobante, rebuilt by every buscaComprobantes call and filled
     * only when the classification is 'N'; construyeReporte reads it by the id of each
     * comprobante.
     */
    Map<Integer, List<Tpercepcionesdeducciones>> mapaNomina;
    /**
     * Values for the '?' placeholders, in placeholder order; each builder replaces the list, so
     * buscaComprobantes must bind the list produced together with the query it receives.
     */
    private List<String> parametrosConsulta = new ArrayList<>();

    /**
     * Field initialisers run before the constructor body, so the session Control is already looked
     * up there; the bean therefore has to be created inside a faces request that has a current
     * FacesContext.
     */
    private Control c = (Control) FacesContext.getCurrentInstance().getExternalContext().getSessionMap().get("control");
    
    // Constructor

    public TreportesJDBCController() {
        // Without a session Control the browser is sent back to the application root and
        // construction stops, leaving key, empresa, the dates and columnas at their defaults
        // (columnas stays null).
        if(c == null){
            RequestContext.getCurrentInstance().execute("window.open('/AdminWeb/','_self');");
            return;
        }
        format.setTimeZone( timeZone );
        key = c.getKey();
        empresa = c.getvEmpresa().getNombre();
        idempresa = c.getvEmpresa().getIdempresa();
        // A product facade is built and initialised with the session key here; the instance is not
        // kept in a field.
        TproductosFacade ejbFacadeProd = new TproductosFacade();
        ejbFacadeProd.iniciliza(key);
        // Dates and selected are reset before the picker is filled; clasificacionComprobante is
        // still 'T' at this point, so neither the payroll nor the payment columns are offered yet.
        prepareCreate();
    	cargarColumnasReporte(c);

        Bitacora.getUnicaInstancia().escribeLog("[TreportesJDBCController] - Constructor - SessionScoped-> treportesJDBCController");
		
    }

    // Métodos--------------------------------------------------------------------------------------------------------

    public void prepareReporte() {
        // Moves the shared calendar to the first day of its current month, keeping the time of
        // day: a calendar holding the 17th at 09:30 yields the 1st at 09:30 as fechaIniRep.
        calendar.set( calendar.get(Calendar.YEAR), calendar.get( Calendar.MONTH ), 1 );
        fechaIniRep = calendar.getTime();
       
        // fechaFinRep is taken at or after fechaActual, so fechaFinRep.compareTo(fechaActual) >= 0
        // holds until the user picks another end date, and the default report has no upper date
        // bound.
        fechaActual = new Date();
        fechaFinRep = new Date();
        Bitacora.getUnicaInstancia().escribeLog("[TreportesJDBCController] - prepareReporte - FI " + this.fechaIniRep);
        Bitacora.getUnicaInstancia().escribeLog("[TreportesJDBCController] - prepareReporte - FA " + this.fechaActual);
        Bitacora.getUnicaInstancia().escribeLog("[TreportesJDBCController] - prepareReporte - FF " + this.fechaFinRep);
    }

    public void prepareCreate() {
        // Starts from an empty entity before resetting the dates.
        selected = new Tcomprobante();
         prepareReporte();
    }

    /**
     * Returns the same value as getEmitidoRecibido.
     */
    public short activaEmitidoRecibido() {
        return emitidoRecibido;
    }

    /**
     * Action behind the download button: validates the chosen columns, runs the query, removes
     * duplicates by UUID and hands the list to construyeReporte; on an empty selection, an empty
     * result or any exception it returns null after a message or log entry.
     */
    public StreamedContent generaReporte() {
        try {
            // Cleared first so that a failing call returns null rather than the previous download.
            file = null;
        	List<ObjectComprobante> columnasSelec = columnas.getTarget();
        	// Payroll-only columns, marked by a label ending in "(N)", are removed from the
        	// picker's target list for any other classification.
        	if( !clasificacionComprobante.toString().equals("N") ) {
                // Walks from the end so a removal never shifts an index not yet visited: with
                // three columns where index 2 is "(N)", index 2 is removed and indexes 1 and 0 are
                // still checked at their original positions.
                int size = columnasSelec.size() - 1;
                for(int i = size; i >= 0; i--) {
                    if(columnasSelec.get(i).getNombre().endsWith("(N)")) {
                        columnasSelec.remove(i);
                    }
                }
            }
            String cols = "";
            int columnasSelecSize = columnasSelec.size();
            // With no column chosen the form is reset through restaurarReporte and no query is
            // run.
            if(columnasSelecSize == 0) {
            	Bitacora.getUnicaInstancia().escribeLog("[TreportesJDBCController] - generaReporte - Error: Debe seleccionar al menos una columna para su reporte.");
                JsfUtil.addErrorMessage("Error","Debe seleccionar al menos una columna para su reporte.");
                restaurarReporte();
                return null;
            }else{
                for(int j = 0; j < columnasSelecSize; j++) {
                    cols = columnasSelec.get(j).getNombre()+"-";
                }
            }
            // Drops the trailing '-' separator from cols.
            cols = cols.substring(0,cols.length()-1);
            List<utilidades.Tcomprobante> listComprob = null;
            
            
            // Milliseconds; the later log divides by 1000 with integer division, so 2500 ms is
            // logged as 2.
            Long ini = System.currentTimeMillis();
            
            // No start date and an open end means no date filter at all, so the simple query by
            // classification and direction is used.
            if(fechaIniRep == null && fechaFinRep.compareTo(fechaActual) >= 0){
            	Bitacora.getUnicaInstancia().escribeLog("[TreportesJDBCController] - generaReporte - Obtener Items");
            	String query = construyeQuery(emitidoRecibido,clasificacionComprobante);
            	listComprob = buscaComprobantes(query);
            }else{
            	String query = null;
            	Bitacora.getUnicaInstancia().escribeLog("[TreportesJDBCController] - generaReporte - Busca por filtros");
            	// The end date is passed as null when it is not before fechaActual; a date picked
            	// as today at midnight is earlier than fechaActual, so it is kept and becomes an
            	// upper bound of that day at 23:59:59.
            	if( clasificacionComprobante == 'N' ) {
                    query = construyeQueryParametrizadaNomina(emitidoRecibido,clasificacionComprobante,fechaIniRep,fechaFinRep.compareTo(fechaActual) >= 0 ? null : fechaFinRep);
                }else if( clasificacionComprobante == 'R' ){
                    // The selected person's id narrows the query to that emisor or receptor; with
                    // no person the builder drops the tpersonas join.
                    query = construyeQueryParametrizadaRetencion(emitidoRecibido,clasificacionComprobante,fechaIniRep,fechaFinRep.compareTo(fechaActual) >= 0 ? null : fechaFinRep,persona == null ? null : persona.getIdpersona());
                }else{
                    Bitacora.getUnicaInstancia().escribeLog("[TreportesJDBCController] - generaReporte - persona->" + persona);
                    query = construyeQueryParametrizada(emitidoRecibido,clasificacionComprobante,fechaIniRep,fechaFinRep.compareTo(fechaActual) >= 0 ? null : fechaFinRep,persona == null ? null : persona.getIdpersona(),productos);
                }
                listComprob = buscaComprobantes(query);
            }
            // buscaComprobantes returns an empty list rather than null when nothing matches, so
            // this check is what stops the empty-report case and releases the connection it
            // opened.
            if(listComprob == null || listComprob.size() == 0){
            	Bitacora.getUnicaInstancia().escribeLog("[TreportesJDBCController] - generaReporte - Error: No se encontró ningún resultado para el reporte.");
                JsfUtil.addErrorMessage("Error","No se encontró ningún resultado para generar el reporte. Modifique sus parámetros de búsqueda.");
                conn.closeConnection();
                return null;
            }
            Long fin = System.currentTimeMillis();
            Bitacora.getUnicaInstancia().escribeLog("[TreportesJDBCController] - generaReporte - Terminó de inflar la lista de objetos en: " + ((fin - ini) / 1000) );
            List<utilidades.Tcomprobante> listaComprobantesClean = new ArrayList<>();
            // Deduplicates by UUID: with rows A, B, A the map keeps two entries and the later A
            // replaces the earlier one. The rebuilt list follows HashMap iteration order rather
            // than the query's ORDER BY, and comprobantes with a null UUID share one key.
            Map<String,utilidades.Tcomprobante> mapComprobantes = new HashMap<>( listComprob.size() );
            Bitacora.getUnicaInstancia().escribeLog("[TreportesJDBCController] - generaReporte - Size List Before: " + listComprob.size() );
            for( utilidades.Tcomprobante c : listComprob ){
                mapComprobantes.put( c.getUuid(),c );
            }
            listComprob.clear();
            for( Map.Entry<String,utilidades.Tcomprobante> c : mapComprobantes.entrySet()){
                listaComprobantesClean.add(c.getValue());
            }
            mapComprobantes.clear();
            Bitacora.getUnicaInstancia().escribeLog("[TreportesJDBCController] - generaReporte - Size List After: " + listaComprobantesClean.size() );
            ini = System.currentTimeMillis();
            // construyeReporte closes conn in its finally block, so no close is needed on this
            // path.
            file = construyeReporte(listaComprobantesClean, columnasSelec);
            fin = System.currentTimeMillis();
            Bitacora.getUnicaInstancia().escribeLog("[TreportesJDBCController] - generaReporte - Tiempo total en construir reporte: " + ((fin - ini) / 1000) );
        } catch (Exception e) {
        	Bitacora.getUnicaInstancia().escribeError("[TreportesJDBCController] - generaReporte -> Error: " + e.getMessage());
            e.printStackTrace();
            if (conn != null) conn.closeConnection();
        }
        // After an exception this returns the file field, which is cleared at the start of each
        // call, so it is null.
        return file;
    }
    
    
    /**
     * Builds the unfiltered query with no placeholders, so the parameter list is emptied. For 'T'
     * and emitidoRecibido 0 the result is "SELECT * FROM VCOMPROBANTE_CONCEPTOS WHERE
     * CLASIFICACION_COMPROBANTE = 'T' AND EMITIDO_RECIBIDO = 0  ORDER BY fecha DESC,
     * IDCOMPROBANTE".
     */
    public String construyeQuery( short emitidoRecibido, Character clasificacionComprobante ){
        String query = "SELECT * FROM ";
        parametrosConsulta = new ArrayList<>();

        switch( clasificacionComprobante ) {
            case 'N':
                query += "VCOMPROBANTE_NOMINA WHERE CLASIFICACION_COMPROBANTE = 'N' ";
                break;
            case 'P':
            	query += "VCOMPROBANTE_CONCEPTOS WHERE CLASIFICACION_COMPROBANTE = 'P' ";
                break;
            case 'R':
                query += "tcomprobante WHERE CLASIFICACION_COMPROBANTE = 'R' ";
                break;
            case 'T':
                query += "VCOMPROBANTE_CONCEPTOS WHERE CLASIFICACION_COMPROBANTE = 'T' ";
                break;    
        }

        // Only 0 and 1 add a direction filter; any other value lists both directions.
        switch( emitidoRecibido ) {
            case 0: query += "AND EMITIDO_RECIBIDO = 0 "; break;
            case 1: query += "AND EMITIDO_RECIBIDO = 1 "; break;
        }
        // Ordering by IDCOMPROBANTE within a date keeps every row of one comprobante adjacent,
        // which buscaComprobantes relies on when it folds rows by comparing each id with the
        // previous one.
        query += " ORDER BY fecha DESC, IDCOMPROBANTE";
        
        Bitacora.getUnicaInstancia().escribeLog("[TreportesJDBC] - construyeQuery - query:"+query);
        return query;
    }
    
    /**
     * Builds the WHERE clause as a chain of conditions that each end in "AND ", then trims the
     * last one. Product names and the classification are bound as parameters, in that order; the
     * direction, person id and dates are written into the text.
     */
    public String construyeQueryParametrizada(short emitidoRecibido, Character clasificacionComprobante, Date fechaIniRep,Date fechaFinRep, Integer idPersona, List<String> productos){
        String query = "SELECT * FROM VCOMPROBANTE_CONCEPTOS vcc, tpersonas p WHERE ";
        parametrosConsulta = new ArrayList<>();
        boolean primavez = true;
        // Product names are trimmed and bound as given, with no wildcards added, so LIKE matches
        // the whole name unless the user typed % or _.
        if(productos != null){
            for(String producto : productos){
                // El nombre se envía como parámetro para que no rompa la consulta
                if(primavez){
                    query += "(TP_NOMBRE LIKE ? OR ";
                    parametrosConsulta.add(producto.trim());
                    primavez = false;
                    continue;
                }
                    query += "TP_NOMBRE LIKE ? OR ";
                    parametrosConsulta.add(producto.trim());
            }
        }
        // With two products the text reads "(TP_NOMBRE LIKE ? OR TP_NOMBRE LIKE ? OR "; cutting
        // four characters removes " OR " and the group closes as "(... LIKE ?) AND ". An empty or
        // null list adds no group.
        if(query.endsWith("OR ")){
            query = query.substring(0,query.length() - 4);
            query += ") AND ";
        }
        // Without a person the tpersonas table is taken out of the FROM list, so no join condition
        // is needed later.
        if(idPersona == null){
            query = query.replace(", tpersonas p ", " ");
        }
        if(emitidoRecibido != 3){
            query += "EMITIDO_RECIBIDO = "+emitidoRecibido+" AND ";
        }
        // Added after the product parameters, which keeps parametrosConsulta in the same order as
        // the '?' marks in the text.
        if(clasificacionComprobante != null){
            query+= "CLASIFICACION_COMPROBANTE = ? AND ";
            parametrosConsulta.add(clasificacionComprobante.toString());
        }
        if(idPersona != null){
            // For emitido (0) the person must be the emisor; for any other direction value the
            // receptor is joined.
            if(emitidoRecibido == 0){//Si es emitido el idemisor es el idpersona
                query+= "vcc.IDEMISOR = p.idpersona AND p.idpersona = "+idPersona+" AND ";
            }else{
                query+= "vcc.IDRECEPTOR = p.idpersona AND p.idpersona = "+idPersona+" AND ";
            }
        }
        // Bounds cover whole days: the start date is written as that day at 00:00:00 and the end
        // date as that day at 23:59:59, so a range from day D to day D returns the whole of day D.
        if( fechaIniRep != null ){
            query += "FECHA >= '"+(new SimpleDateFormat( "yyyy-MM-dd 00:00:00" ).format( fechaIniRep ))+"' AND ";
        }
        // The end clause has no trailing AND, so when an end date is present the trim below does
        // not apply.
        if( fechaFinRep != null ){
            query += "FECHA <= '"+(new SimpleDateFormat( "yyyy-MM-dd 23:59:59" ).format( fechaFinRep ))+"'";
        }
        // Removes the four characters "AND " left by the last condition, keeping the space before
        // them so ORDER BY still follows a blank.
        if(query.endsWith("AND ")){
            query = query.substring(0,query.length()-4);
        }
        query += " ORDER BY fecha DESC, IDCOMPROBANTE";
        Bitacora.getUnicaInstancia().escribeLog("[TreportesJDBCController] - construyeQueryParametrizada - query->" + query);
        return query;
    }
    
    /**
     * Same construction as construyeQueryParametrizada but on tcomprobante with no product filter;
     * it orders by date only, since retention rows are added one per row in buscaComprobantes and
     * are never folded.
     */
    public String construyeQueryParametrizadaRetencion(short emitidoRecibido, Character clasificacionComprobante, Date fechaIniRep,Date fechaFinRep, Integer idPersona) {
        String query = "SELECT * FROM tcomprobante tc, tpersonas p WHERE ";
        parametrosConsulta = new ArrayList<>();
        if(idPersona == null){
            query = query.replace(", tpersonas p ", " ");
        }
        if(emitidoRecibido != 3){
            query += "EMITIDO_RECIBIDO = "+emitidoRecibido+" AND ";
        }
        if(clasificacionComprobante != null){
            query+= "CLASIFICACION_COMPROBANTE = ? AND ";
            parametrosConsulta.add(clasificacionComprobante.toString());
        }
        if(idPersona != null){
            if(emitidoRecibido == 0){//Si es emitido el idemisor es el idpersona
                query+= "tc.IDEMISOR = p.idpersona AND p.idpersona = "+idPersona+" AND ";
            }else{
                query+= "tc.IDRECEPTOR = p.idpersona AND p.idpersona = "+idPersona+" AND ";
            }
        }
        if( fechaIniRep != null ){
            query += "FECHA >= '"+(new SimpleDateFormat( "yyyy-MM-dd 00:00:00" ).format( fechaIniRep ))+"' AND ";
        }
        if( fechaFinRep != null ){
            query += "FECHA <= '"+(new SimpleDateFormat( "yyyy-MM-dd 23:59:59" ).format( fechaFinRep ))+"'";
        }
        if(query.endsWith("AND ")){
            query = query.substring(0,query.length()-4);
        }
        query += " ORDER BY fecha DESC";
        Bitacora.getUnicaInstancia().escribeLog("[TreportesJDBCController] - construyeQueryParametrizadaRetencion - query->" + query);
        return query;
    }
    
	/**
	 * Payroll variant on VCOMPROBANTE_NOMINA with no person or product filter; ordering by
	 * IDCOMPROBANTE keeps all perception and deduction rows of one receipt together for the
	 * folding in buscaComprobantes.
	 */
	public String construyeQueryParametrizadaNomina(short emitidoRecibido, Character clasificacionComprobante, Date fechaIniRep,Date fechaFinRep) {
        String query = "SELECT * FROM VCOMPROBANTE_NOMINA WHERE ";
        parametrosConsulta = new ArrayList<>();
        if(emitidoRecibido != 3){
            query += "EMITIDO_RECIBIDO = "+emitidoRecibido+" AND ";
        }
        if(clasificacionComprobante != null){
            query+= "CLASIFICACION_COMPROBANTE = ? AND ";
            parametrosConsulta.add(clasificacionComprobante.toString());
        }
        if( fechaIniRep != null ){
            query += "FECHA >= '"+(new SimpleDateFormat( "yyyy-MM-dd 00:00:00" ).format( fechaIniRep ))+"' AND ";
        }
        if( fechaFinRep != null ){
            query += "FECHA <= '"+(new SimpleDateFormat( "yyyy-MM-dd 23:59:59" ).format( fechaFinRep ))+"'";
        }
        if(query.endsWith("AND ")){
            query = query.substring(0,query.length()-4);
        }
        query += " ORDER BY fecha DESC, IDCOMPROBANTE";
        Bitacora.getUnicaInstancia().escribeLog("[TreportesJDBCController] - construyeQueryParametrizadaNomina - query->" + query);
        return query;
    }
    
    /**
     * Writes the sheet: title rows 0 to 5, column headers in row 6, one row per comprobante from
     * row 7 (plus one row per concept when requested), then a totals row and the Validado legend.
     * It saves the workbook under the downloads path and returns it as streamed content, or null
     * when there are too many rows or a file error occurs.
     */
    public StreamedContent construyeReporte(List<utilidades.Tcomprobante> listComprobantes, List<ObjectComprobante> columnasSelec) {
        Map<String, Integer> indicesColumnas = null;
        List<Map<String, Double>> listNomina = null;
        try {
			String name = "PlantillaReporte.xls";
			SXSSFWorkbook wb = new SXSSFWorkbook(300); //keep 300 rows in memory, exceeding rows will be flushed to disk
			SXSSFSheet sheet = wb.createSheet();
			// Tracking must be switched on before rows are written, since the autosize at the end
			// can only measure rows the streaming sheet still tracks; rows are also created in
			// rising index order, which a streaming sheet needs once older rows have been flushed.
			sheet.trackAllColumnsForAutoSizing();

			
			
			wb.setSheetName(0, "Comprobantes"); // Nombre a la Hoja
			// Encabezado del archivo
			CellRangeAddress mergeRegionTitulo = new CellRangeAddress(0, 1, 0, 13);
			CellRangeAddress mergeRegionRFC = new CellRangeAddress(2, 3, 0, 13);
			CellRangeAddress mergeRegionFechas = new CellRangeAddress(4, 5, 0, 13);
			
			sheet.addMergedRegion(mergeRegionTitulo);
			sheet.addMergedRegion(mergeRegionRFC);
			sheet.addMergedRegion(mergeRegionFechas);
			
			// cs (24 pt, centred) is used for the company and person lines; cs2 (18 pt, bottom
			// aligned) for the date line.
			Font font = wb.createFont();
			font.setFontHeightInPoints((short)24);
			font.setFontName("SansSerif");
			
			CellStyle cs = wb.createCellStyle();
			cs.setAlignment(CellStyle.ALIGN_CENTER);
			cs.setFont(font);
			
			font = wb.createFont();
			font.setFontHeightInPoints((short)18);
			font.setFontName("SansSerif");
			
			CellStyle cs2 = wb.createCellStyle();
			cs2.setAlignment(CellStyle.ALIGN_CENTER);
			cs2.setVerticalAlignment(CellStyle.VERTICAL_BOTTOM);
			cs2.setFont(font);

			// Fila Encabezado DE columnas
			font = wb.createFont();
			font.setFontHeightInPoints((short) 11);
			font.setFontName("SansSerif");
			font.setBold(true);
			font.setItalic(true);
			// Header style: bold italic 11 pt on a grey dotted fill, shared by the chosen columns
			// and the extra detail columns.
			CellStyle cs4 = wb.createCellStyle();
			cs4.setFont(font);
			cs4.setFillForegroundColor(IndexedColors.GREY_25_PERCENT.getIndex());
			cs4.setFillPattern(FillPatternType.FINE_DOTS);

			// Fila para encabezado de columnas
			Row fila = sheet.createRow(6);
			Cell celda;
			// Ends as the index of the last chosen column, so extra headers written at k + 1
			// onward start at columnasSelecSize, the same column the detail values use.
			int k = 0;
			int columnasSelecSize = columnasSelec.size();

			// Contar la cantidad de celdas para los encabezados IMPORTANTE!!!
			for (int j = 0; j < columnasSelecSize; j++) {
				ObjectComprobante colum = columnasSelec.get(j); // Recuperar un encabezado de la lista de encabezados seleccionados
				celda = fila.createCell(j);
				/* El if siguiente entra cuando el item es el Id_Persona y
				 dependiendo de si es emitido o recibido se cambia el nombre por el RFC */
				if(colum.getMetodo().contains("SINMETODO1") && emitidoRecibido == 0) {
					celda.setCellValue("RFC Emisor");
				}else if(colum.getMetodo().contains("SINMETODO1") && emitidoRecibido == 1) {										
					celda.setCellValue("RFC Receptor");
				}else if(colum.getMetodo().contains("SINMETODO2") && emitidoRecibido == 0) {
					celda.setCellValue("Nombre Emisor");
				}else if(colum.getMetodo().contains("SINMETODO2") && emitidoRecibido == 1) {										
					celda.setCellValue("Nombre Receptor");
				}else {
					celda.setCellValue(colum.getNombre());
				}
				celda.setCellStyle(cs4);
				k = j;
			}
			
			/* Si desea generar un reporte con excepcion de los Complemntos Nomina y/ó 
			 * Complemento Retención (e Información de Dividendos) entonces colocar a 
			 * continuación el ID Concepto, Descripción del Concepto, etc.*/
			if (generaReporte) {					
				// Thirteen concept headers fill columns k+1 to k+13, matching the cells
				// columnasSelecSize to columnasSelecSize+12 written for each concept row below.
				if (!clasificacionComprobante.toString().equals("N") && clasificacionComprobante != 'R') {
					String[] cabeceraConceptos = new String[] {
							"Nombre producto","Cantidad","Valor unitario","Importe","Descuento","No identificación",
							"Unidad","Total Imp. Ret.","Total Imp. Tras.","Total IVA Ret.","Total IVA Tras.",
							"Total IEPS","Total ISR"};
					int l = 1;
					for (String nombreCabecera : cabeceraConceptos) {
						celda = fila.createCell(k + l);
						celda.setCellValue( nombreCabecera );
						celda.setCellStyle(cs4);
						l++;
					}
				}			
			}
			
			// Collects every payroll concept name over all comprobantes to build one shared set of
			// columns; each comprobante's values go into its own map, so listNomina holds one map
			// per comprobante in list order.
			if (generaReporte && clasificacionComprobante == 'N') {
				List<String> columnUsuario = new ArrayList<>();
				listNomina = new ArrayList<>();
				Map<String, Double> columnasUsuarioValor;
				for (utilidades.Tcomprobante comprobante : listComprobantes) {
					columnasUsuarioValor = new LinkedHashMap<>();
					// mapaNomina was keyed by idcomprobante in buscaComprobantes, so every
					// comprobante in the list has an entry when the classification is 'N'.
					for (Tpercepcionesdeducciones tPercepDeduc : mapaNomina.get(comprobante.getIdcomprobante())) {
						columnUsuario.add(tPercepDeduc.getConcepto());
						// buscaComprobantes stores -1.0 when the exempt or taxed amount was SQL
						// NULL; only when both are present does the concept get its own "Imp.
						// Exento" and "Imp. Gravado" columns.
						if (tPercepDeduc.getImporteExento() >= 0.0 && tPercepDeduc.getImporteGravado() >= 0.0) {
							columnasUsuarioValor.put(tPercepDeduc.getConcepto(), tPercepDeduc.getImporte());
							columnasUsuarioValor.put(tPercepDeduc.getConcepto() + " Imp. Exento", tPercepDeduc.getImporteExento());
							columnUsuario.add(tPercepDeduc.getConcepto() + " Imp. Exento");
							columnasUsuarioValor.put(tPercepDeduc.getConcepto() + " Imp. Gravado", tPercepDeduc.getImporteGravado());
							columnUsuario.add(tPercepDeduc.getConcepto() + " Imp. Gravado");
						} else {
							columnasUsuarioValor.put(tPercepDeduc.getConcepto(), tPercepDeduc.getImporte());
						}
						
						// Days and hours share single "Días" and "Horas" columns, and a later line
						// of the same comprobante overwrites the earlier value in the map.
						if( tPercepDeduc.getDias() != null && tPercepDeduc.getDias() != 0  ) {
                            columnasUsuarioValor.put("Días", tPercepDeduc.getDias().doubleValue());
                            columnUsuario.add("Días");
                        }
                        if( tPercepDeduc.getHoras() != null && tPercepDeduc.getHoras() != 0 ) {
                            columnasUsuarioValor.put("Horas", tPercepDeduc.getHoras().doubleValue());
                            columnUsuario.add("Horas");
                        }
						
					}
					listNomina.add(columnasUsuarioValor);
					Bitacora.getUnicaInstancia().escribeLog("[TreportesJDBCController] - construyeReporte ->" + columnasUsuarioValor);
				}
				// The LinkedHashSet drops repeats while keeping first-seen order. Example: lines
				// "Sueldo" with both amounts and "ISR" without them give Sueldo, Sueldo Imp.
				// Exento, Sueldo Imp. Gravado and ISR at indexes 1 to 4, written to columns k+1 to
				// k+4.
				LinkedHashSet<String> hashSet = new LinkedHashSet<>(columnUsuario);
				columnUsuario.clear();
				columnUsuario.addAll(hashSet);
				int i = 1;
				indicesColumnas = new LinkedHashMap<>();
				for (String columnaUser : columnUsuario) {
					indicesColumnas.put(columnaUser, i);
					celda = fila.createCell(k + i);
					celda.setCellValue( columnaUser );
					celda.setCellStyle(cs4);
					i++;
				}
			}
			
			font = wb.createFont();
			font.setFontHeightInPoints((short)11);
			font.setFontName("SansSerif");
			CellStyle cellStyle = wb.createCellStyle();
			cellStyle.setFont(font);
			
			CellStyle cellStyleMoneda = wb.createCellStyle();
            cellStyleMoneda.setFont(font);
            // Money cells use built-in data format 7.
            cellStyleMoneda.setDataFormat((short) 7);
			
            CellStyle cellStyleFecha = wb.createCellStyle();
            cellStyleFecha.setFont(font);
            CreationHelper createHelper = wb.getCreationHelper();
            cellStyleFecha.setDataFormat(createHelper.createDataFormat().getFormat("dd/mm/yyyy"));

			
			// Inicializar variables para totales al final del documento de cada columna
			double subtotal = 0;
			double descuento = 0;
			double total = 0;
			double totIvaRet = 0;
			double totIvaTras = 0;
			double totalIeps = 0;
			double totalIsr = 0;
			double impuestosRet = 0;
			double impuestosTras = 0;
			int totalRows = listComprobantes.size();
			// The limit counts comprobantes only, not the extra concept rows; returning here still
			// runs the finally block, which closes the connection.
			if (totalRows >= 65000) {
				Bitacora.getUnicaInstancia().escribeLog("[TreportesJDBCController] - construyeReporte - Error: Se excedió el rango de renglones del documento. Por favor elija un rango menor de fechas para el reporte.");
				JsfUtil.addErrorMessage("Error:", "Se excedió el rango de renglones del documento. Por favor elija un rango menor de fechas para el reporte o modifique sus parámetros de búsqueda.");
				return null;
				
			}
			// Supplies the cell text for ordinary columns from the method name stored in each
			// ObjectComprobante.
			FindMethods buscar = new FindMethods();

			Bitacora.getUnicaInstancia().escribeLog("[TreportesJDBCController] - construyeReporte - Total comprobantes: " + totalRows);
			Long ini = System.currentTimeMillis();
			// Imprimir el Nomrbre de Empresa al inicio del documento
			fila = sheet.createRow(0); 			
			celda = fila.createCell(0);
			celda.setCellValue(empresa);
			celda.setCellStyle(cs);
			
			//Imprimir RFC y Nombre y el catalogo der personas seleccionado en el Header del excel
		  	if(persona != null) {
				fila = sheet.createRow(2);	
				celda = fila.createCell(0);
				celda.setCellValue("Nombre "+(emitidoRecibido == 1 ? "Cliente" : "Proveedor")+": "+persona.getNombre() + " RFC: " + persona.getRfc());										    	
		    	celda.setCellStyle(cs);
			}
			
			// gGNERA COLUMNA DE rANGO FECHAS
			fila = sheet.createRow(4);				
			celda = fila.createCell(0);
			// Without a start date the range begins at the fecha of the last element of the list;
			// fechaFinRep is printed as given.
			celda.setCellValue("Reporte del " + (new SimpleDateFormat("dd/MM/yyyy").format(fechaIniRep == null ?  listComprobantes.get(listComprobantes.size()-1).getFecha(): fechaIniRep)) + " al " + (new SimpleDateFormat("dd/MM/yyyy").format(fechaFinRep)));
			celda.setCellStyle(cs2);
			
		  	Bitacora.getUnicaInstancia().escribeLog("[TreportesJBCController] - construyeReporte - * comienza construcción de comprobantes * ");
		  	// i is the next free sheet row, starting below the header row; l is only reused later
		  	// as the autosize counter.
		  	int l = 0;
			int i = 7;

			// Bucle que recorre el objeto de tipo Tcomprobante
			for (utilidades.Tcomprobante comprobante : listComprobantes) {				
				fila = sheet.createRow( i );
				for (int j = 0; j < columnasSelecSize; j++) {  // Valor de fila, cuántas
					ObjectComprobante colum = columnasSelec.get(j); 
					String met = colum.getMetodo();
					String value;	
					// The related documents, comprobantes and payments columns each run their own
					// query per comprobante and reopen conn every time, so choosing them adds one
					// query per row for each such column.
					if(met.contains("SINMETODO1") && emitidoRecibido == 0) {
						value = comprobante.getIdemisor().getRfc();
					}else if(met.contains("SINMETODO1") && emitidoRecibido == 1) {
						value = comprobante.getIdreceptor().getRfc();
					}else if(met.contains("SINMETODO2") && emitidoRecibido == 0){
						value = comprobante.getIdemisor().getNombre();
					}else if(met.contains("SINMETODO2") && emitidoRecibido == 1){
						value = comprobante.getIdreceptor().getNombre();
					}else if(colum.getMetodo().contains("getTdocumentosList")) {
                        value = obtieneDocsRelacionados(comprobante.getIdcomprobante());
                    }else if(colum.getMetodo().contains("getTrelacionados")){
						value = obtieneCmprbtsRelacionados(comprobante.getIdcomprobante());
					}else if(colum.getMetodo().contains("getTpagos")){
                        value = obtienePagosRelacionados(comprobante.getIdcomprobante());
                    }else {
						value = buscar.getValue(comprobante, colum.getMetodo());
					}
					String nomCol = colum.getNombre();
					// The style decides the cell type: "moneda" and "numero" become numeric cells
					// parsed from the text, with "" read as 0 (so "12.5" gives 12.5 and "" gives
					// 0.0); the other styles keep the text. A style not listed creates no cell.
					switch( colum.getStyle()) {
						case "texto":
							celda = fila.createCell(j);
							// The type code is turned into a word by tipoComprobante before it is
							// written.
							if(nomCol.equals("Tipo comprobante")) {
								celda.setCellValue(tipoComprobante(value));
							}else {
								celda.setCellValue( (value == null ? "" : value)   ); 
							}
							celda.setCellStyle(cellStyle);
							break;
						case "moneda":
							celda = fila.createCell(j);
							celda.setCellValue( Double.parseDouble(value.isEmpty() ? "0" : value ) );
							celda.setCellStyle(cellStyleMoneda);
							break;	
						case "numero":
							celda = fila.createCell(j);
							celda.setCellValue( Double.parseDouble(value.isEmpty() ? "0" : value ) );
							celda.setCellStyle(cellStyle);
							break;
						case "fecha":
							celda = fila.createCell(j);
							celda.setCellValue( (value == null ? "" : value));
							celda.setCellStyle(cellStyleFecha);
							break;	
						case "boolean":
							celda = fila.createCell(j);
							celda.setCellValue( (value == null ? "" : value));
							celda.setCellStyle(cellStyle);
							break;
						case "short":
							celda = fila.createCell(j);
							celda.setCellValue( (value == null ? "" : value));
							celda.setCellStyle(cellStyle);
							break;	
						case "char":
							celda = fila.createCell(j);
							celda.setCellValue( (value == null ? "" : value));
							celda.setCellStyle(cellStyle);
							break;
					}
					
					
					// Totales de cada columna al final del documento
					if ( nomCol.equals("Subtotal") ) {
						subtotal += Double.parseDouble( value.isEmpty() ? "0" : value );
					}
					if ( nomCol.equals("Descuento") ) {
						descuento += Double.parseDouble( value.isEmpty() ? "0" : value );
					}
					if ( nomCol.equals("Total") ) {
						total += Double.parseDouble( value.isEmpty() ? "0" : value );
					}
					if ( nomCol.equals("Total impuesto retenido") ) {
						impuestosRet += Double.parseDouble( value.isEmpty() ? "0" : value );
					}
					if ( nomCol.equals("Total impuesto trasladado") ) {
						impuestosTras += Double.parseDouble( value.isEmpty() ? "0" : value );
					}
					if ( nomCol.equals("Total IVA retenido") ) {
						totIvaRet += Double.parseDouble( value.isEmpty() ? "0" : value );
					}
					if ( nomCol.equals("Total IVA trasladado") ) {
						totIvaTras += Double.parseDouble( value.isEmpty() ? "0" : value );
					}
					if ( nomCol.equals("Total IEPS") ) {
						totalIeps += Double.parseDouble( value.isEmpty() ? "0" : value );
					}
					if ( nomCol.equals("Total ISR") ) {
						totalIsr += Double.parseDouble( value.isEmpty() ? "0" : value );
					}
				}
				
				// if para las celdas de la información de la columna percepciones y deducciones dentro del mapa con key fecha
				if (generaReporte && clasificacionComprobante == 'N') {
					// In payroll mode no concept rows are inserted, so i grows by one per
					// comprobante and row i matches listNomina entry i - 7.
					Map<String, Double> mapaPercepDeduc = listNomina.get(i-7);

					Iterator<String> itera = mapaPercepDeduc.keySet().iterator();
					while (itera.hasNext()) {
						String clave = itera.next();
						if (clave != null) {
							if (clave.endsWith("Gravado")  && mapaPercepDeduc.get(clave) >= 0.0 ) {
								// The column is columnasSelecSize + index - 1, which equals k +
								// index, the column of the matching header: with 5 chosen columns
								// (k = 4), index 4 lands in column 8.
								fila.createCell(columnasSelecSize + indicesColumnas.get(clave) - 1).setCellValue( mapaPercepDeduc.get(clave) );
							}else if(clave.endsWith("Exento") && mapaPercepDeduc.get(clave) >= 0.0 ){
								fila.createCell(columnasSelecSize + indicesColumnas.get(clave) - 1).setCellValue( mapaPercepDeduc.get(clave) );
							} else {
								fila.createCell(columnasSelecSize + indicesColumnas.get(clave) - 1).setCellValue( mapaPercepDeduc.get(clave) );
							}
							// Días and Horas are counts and get the plain style; every other
							// payroll value is shown as money.
							if (!(clave.equals("Días") || clave.equals("Horas"))){
								fila.getCell( columnasSelecSize + indicesColumnas.get(clave) - 1 ).setCellStyle( cellStyleMoneda );
							}else{
								fila.getCell( columnasSelecSize + indicesColumnas.get(clave) - 1 ).setCellStyle( cellStyle );
							}
						}
					}
				}
				
				
				// If para las celdas de la información de la columna de conceptos dentro del mapa con key fecha
				if (generaReporte && clasificacionComprobante != 'R') {
					// Each concept goes on its own row below the comprobante: row i+1 is created
					// and i advanced, so a comprobante in row 7 with two concepts fills rows 8 and
					// 9, and the next comprobante starts at row 10.
					if (!clasificacionComprobante.toString().equals("N") && comprobante.getTconceptosList() != null) {

						for (Tconceptos tconceptos : comprobante.getTconceptosList()) {
							fila = sheet.createRow( i+1 );
                            Double cero = 0.0;
							// buscaComprobantes sets a Tproductos on every concept it builds, so
							// only the name can be missing here.
							if(tconceptos.getIdproducto().getNombre() != null) {
								fila.createCell(columnasSelecSize).setCellValue(tconceptos.getIdproducto().getNombre());
							}else {
								fila.createCell(columnasSelecSize).setCellValue(" ");										
							}
							fila.getCell(columnasSelecSize).setCellStyle(cellStyle);
							fila.createCell(columnasSelecSize +  1  ).setCellValue( ( tconceptos.getCantidad() != null ? tconceptos.getCantidad() : cero ) );
							fila.createCell(columnasSelecSize +  2  ).setCellValue( ( tconceptos.getValorUnitario() != null ? tconceptos.getValorUnitario() : cero ));
							fila.getCell(columnasSelecSize + 2 ).setCellStyle( cellStyleMoneda );
							fila.createCell(columnasSelecSize +  3  ).setCellValue( ( tconceptos.getImporte() != null ? tconceptos.getImporte() : cero )  );
							fila.getCell(columnasSelecSize + 3 ).setCellStyle( cellStyleMoneda );
							fila.createCell(columnasSelecSize +  4  ).setCellValue( ( tconceptos.getDescuento() != null ? tconceptos.getDescuento() : cero ) );
							fila.getCell(columnasSelecSize + 4 ).setCellStyle( cellStyleMoneda );
							// Identification and unit fall back to the text "0" when missing,
							// while the numeric fields fall back to 0.0.
							fila.createCell(columnasSelecSize +  5  ).setCellValue( (tconceptos.getNoIdentificacion() != null ? tconceptos.getNoIdentificacion() : "0") );
							fila.createCell(columnasSelecSize +  6  ).setCellValue( ( tconceptos.getUnidad() != null ? tconceptos.getUnidad().toString() : "0" ));
							fila.createCell(columnasSelecSize +  7  ).setCellValue( ( tconceptos.getTotalImpRet() != null ? tconceptos.getTotalImpRet() : cero ) );
							fila.getCell(columnasSelecSize + 7 ).setCellStyle( cellStyleMoneda );
							fila.createCell(columnasSelecSize +  8  ).setCellValue( ( tconceptos.getTotalImpTras() != null ? tconceptos.getTotalImpTras() : cero ) );
							fila.getCell(columnasSelecSize + 8 ).setCellStyle( cellStyleMoneda );
							fila.createCell(columnasSelecSize +  9  ).setCellValue( ( tconceptos.getTotalIvaRet() != null ? tconceptos.getTotalIvaRet() : cero ) );
							fila.getCell(columnasSelecSize + 9 ).setCellStyle( cellStyleMoneda );
							fila.createCell(columnasSelecSize +  10  ).setCellValue( ( tconceptos.getTotalIvaTras() != null ? tconceptos.getTotalIvaTras() : cero ) );
							fila.getCell(columnasSelecSize + 10 ).setCellStyle( cellStyleMoneda );
							fila.createCell(columnasSelecSize +  11  ).setCellValue( ( tconceptos.getTotalIeps() != null ? tconceptos.getTotalIeps() : cero ) );
							fila.getCell(columnasSelecSize + 11 ).setCellStyle( cellStyleMoneda );
							fila.createCell(columnasSelecSize +  12  ).setCellValue( ( tconceptos.getTotalIsr() != null ? tconceptos.getTotalIsr(): cero ) );
							fila.getCell(columnasSelecSize + 12 ).setCellStyle( cellStyleMoneda );
							i++;							
						}
					}	

				}			
				i++;
			}
			Long fin = System.currentTimeMillis();
			Bitacora.getUnicaInstancia().escribeLog("[TreportesJDBCController] - construyeReporte - Tiempo total en construir renglones comprobantes: " + ((fin - ini) / 1000) );
			// Taken from the last row written, either the last comprobante's row or its last
			// concept row, and used as the upper limit of the autosize loop.
			int numMaxCols = fila.getLastCellNum();
		
			// Imprime los totales al final del documento de las columanas "Total, IVA, Sutotal, etc"
			fila = sheet.createRow( i );
			fila = sheet.getRow(i);
			for (int j = 0; j < columnasSelecSize; j++) {
				ObjectComprobante colum = columnasSelec.get(j); //Recuperar un encabezado de la lista
				String nomCol = colum.getNombre();
				if ( nomCol.equals("Subtotal") ) {
					fila.createCell(j).setCellValue( subtotal );
				}
				if ( nomCol.equals("Descuento") ) {
					fila.createCell(j).setCellValue( descuento );
				}
				if ( nomCol.equals("Total") ) {
					fila.createCell(j).setCellValue( total );
				}
				if ( nomCol.equals("Total impuesto retenido") ) {
					fila.createCell(j).setCellValue( impuestosRet );
				}
				if ( nomCol.equals("Total impuesto trasladado") ) {
					fila.createCell(j).setCellValue( impuestosTras );
				}
				if ( nomCol.equals("Total IVA retenido") ) {
					fila.createCell(j).setCellValue( totIvaRet );
				}
				if ( nomCol.equals("Total IVA trasladado") ) {
					fila.createCell(j).setCellValue( totIvaTras );
				}
				if ( nomCol.equals("Total IEPS") ) {
					fila.createCell(j).setCellValue( totalIeps );
				}
				if ( nomCol.equals("Total ISR") ) {
					fila.createCell(j).setCellValue( totalIsr );
				}
				if(fila.getCell(j) != null) {
					fila.getCell(j).setCellStyle(cellStyleMoneda);
				}

			}
			// One blank row is left, then four rows explain the codes of the Validado column.
			i += 2;				
			// Imprimir  CAMPOS DE VALIDADO
			fila = sheet.createRow( i );
			fila = sheet.getRow(i);
			fila.createCell(0).setCellValue("Significado del campo Validado");	
			i++;			
			fila = sheet.createRow( i );
			fila = sheet.getRow(i);
			fila.createCell(0).setCellValue("0 = No Validado");
			i++;			
			fila = sheet.createRow( i );
			fila = sheet.getRow(i);
			fila.createCell(0).setCellValue("1 = Validado");	
			i++;			
			fila = sheet.createRow( i );
			fila = sheet.getRow(i);
			fila.createCell(0).setCellValue("2 = Validado, con errores");
			// autosize columns menos la primera
			for (l = 1; l < numMaxCols; l++) {
				sheet.autoSizeColumn(l);
			}
			//ruta de salida del reporte / descarga del reporte
			String destino = "";
			// The folder is prefixed with the platform separator and created when missing; the
			// file name carries the generation time to the second.
			destino = DatabaseController.getDDFilesPath();
			name = "Comprobantes_" + new SimpleDateFormat("dd-MM-yyyy_HH-mm-ss").format(new Date()).toString();
			name += ".xlsx";
			File c = new File(File.separator + destino);
			Bitacora.getUnicaInstancia().escribeLog("Reporte-name: " + name);
			Bitacora.getUnicaInstancia().escribeLog("Destino: " + File.separator+ destino);
			if (!c.exists()) c.mkdirs();
			File f = new File(c.getAbsolutePath()+File.separatorChar+name);
			// The workbook is written and closed as a file first, then reopened as an input stream
			// that PrimeFaces sends to the browser as the download.
			FileOutputStream out = new FileOutputStream(f);
			wb.write(out);
			out.close();
			InputStream in = new FileInputStream(f);
			file = new DefaultStreamedContent(in, "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", name);
			wb.close();
		} catch (FileNotFoundException e) {
			Bitacora.getUnicaInstancia().escribeError("[TreportesJDBCController] - construyeReporte - No se encontró el archivo: " + e.getMessage());
			e.printStackTrace();
		} catch (IOException e) {
			Bitacora.getUnicaInstancia().escribeError("[TreportesJDBCController] - construyeReporte - Ocurrió un error de E/S en el archivo: " + e.getMessage());
			e.printStackTrace();
		} finally {
			// conn is the connection opened by buscaComprobantes or, if related-data columns were
			// chosen, the one from the last lookup.
			conn.closeConnection();
		}
		return file;
	}
    
    /**
     * Puts every filter back to its default, rebuilds the picker for classification 'T' from the
     * session's saved column list and asks PrimeFaces to re-render dlgRepFact, so the dialog shows
     * the reset values.
     */
    public void restaurarReporte() {
        emitidoRecibido = 0;
        generaReporte = false;
        clasificacionComprobante = 'T';
        prepareReporte();
        persona = new Tpersonas();
        mostrarProductos = false;
        productos = new ArrayList<>();
        cargarColumnasReporte(c);
        RequestContext.getCurrentInstance().update("dlgRepFact");
    }

    /**
     * Returns the UUIDs linked to one comprobante in tcfdi_relacionados, each preceded by a space
     * and separated by ';' (rows A and B give " A; B"); with no rows or on a database error it
     * returns "".
     */
    private String obtienePagosRelacionados(int idcomprobante) {
        PreparedStatement ps = null;
        ResultSet rs = null;
        String pagosRelacionados = "";
        try {
            conn = ConexionComun.getSingletonObject().getConexionAllDB1(idempresa);
            String query = "SELECT tPr.uuid FROM tcfdi_relacionados tPr, tcomprobante t WHERE t.idcomprobante = ? AND tPr.idcomprobante = t.idcomprobante";
            ps = conn.getConn().prepareStatement(query);
            ps.setInt(1, idcomprobante);
            rs = ps.executeQuery();
            while (rs.next()) {
                pagosRelacionados += " " + rs.getString("UUID");
                pagosRelacionados += ";";
            }
            // Each value is followed by ';', so only the last one is cut off.
            if(!pagosRelacionados.isEmpty()) pagosRelacionados = pagosRelacionados.substring(0, pagosRelacionados.length() - 1);
        } catch (ExceptionDB e) {
            Bitacora.getUnicaInstancia().escribeError("[TreportesJDBCController] - obtienePagosRelacionados - Ocurrio una ExcepcionDB: "+ e.toString());
            e.printStackTrace();
        } catch (SQLException e) {
            Bitacora.getUnicaInstancia().escribeError("[TreportesJDBCController] - obtienePagosRelacionados - Ocurrio una ExcepcionSQL: "+ e.toString());
            e.printStackTrace();
        } finally{
            try {
                rs.close();
                ps.close();
            } catch (SQLException e) {
                Bitacora.getUnicaInstancia().escribeError("[TreportesJDBCController] - obtienePagosRelacionados - Error al cerrar la conexion JDBC: "+ e.toString());
                e.printStackTrace();
            }
        }
        return pagosRelacionados;
    }
    
/**
 * Same result format as obtienePagosRelacionados, built from the references of the documents
 * linked through tcomprobante_documentos.
 */
private String obtieneDocsRelacionados(int idcomprobante) {
	PreparedStatement ps = null;
	ResultSet rs = null;
	String relacionados = "";
	try {
		conn = ConexionComun.getSingletonObject().getConexionAllDB1(idempresa);
		String query = "SELECT td.referencia FROM tcomprobante_documentos tcd, tdocumentos td, tcomprobante t WHERE t.idcomprobante = ? AND tcd.iddocumento = td.iddocumento AND tcd.idcomprobante = t.idcomprobante";
		ps = conn.getConn().prepareStatement(query);
		ps.setInt(1, idcomprobante);
		rs = ps.executeQuery();
		while (rs.next()) {
			relacionados += " " + rs.getString("REFERENCIA");
			relacionados += ";";
		}
		if(!relacionados.isEmpty()) relacionados = relacionados.substring(0, relacionados.length() - 1);
	} catch (ExceptionDB e) {
		Bitacora.getUnicaInstancia().escribeError("[TreportesJDBCController] - obtieneRelacionados - Ocurrio una ExcepcionDB: "+ e.toString());
		e.printStackTrace();
	} catch (SQLException e) {
		Bitacora.getUnicaInstancia().escribeError("[TreportesJDBCController] - obtieneRelacionados - Ocurrio una ExcepcionSQL: "+ e.toString());
		e.printStackTrace();
	} finally{
		try {
			rs.close();
			ps.close();
		} catch (SQLException e) {
			Bitacora.getUnicaInstancia().escribeError("[TreportesJDBCController] - obtieneRelacionados - Error al cerrar la conexion JDBC: "+ e.toString());
			e.printStackTrace();
		}
	}
	return relacionados;
}
	
	/**
	 * Same result format, listing the UUIDs in tcomprobantes_relacionados reached through the
	 * comprobante's trelacionados entries.
	 */
	private String obtieneCmprbtsRelacionados(int idcomprobante) {
        PreparedStatement ps = null;
        ResultSet rs = null;
        String relacionados = "";
        try {
            conn = ConexionComun.getSingletonObject().getConexionAllDB1(idempresa);
            String query ="SELECT tcr.uuid FROM trelacionados tr, tcomprobante tc, tcomprobantes_relacionados tcr " 
							+	"WHERE tcr.idrelacionado = tr.idrelacionado" 
							+	"    AND tr.idcomprobante = tc.idcomprobante"
							+	"  AND tc.idcomprobante = ?";
            ps = conn.getConn().prepareStatement(query);
            ps.setInt(1, idcomprobante);
            rs = ps.executeQuery();
            while (rs.next()) {
                relacionados += " " + rs.getString("uuid");
                relacionados += ";";
            }
            if(!relacionados.isEmpty()) relacionados = relacionados.substring(0, relacionados.length() - 1);
        } catch (ExceptionDB e) {
            Bitacora.getUnicaInstancia().escribeError("[TreportesJDBCController] - obtieneRelacionados - Ocurrio una ExcepcionDB: "+ e.toString());
            e.printStackTrace();
        } catch (SQLException e) {
            Bitacora.getUnicaInstancia().escribeError("[TreportesJDBCController] - obtieneRelacionados - Ocurrio una ExcepcionSQL: "+ e.toString());
            e.printStackTrace();
        } finally{
            try {
                rs.close();
                ps.close();
            } catch (SQLException e) {
                Bitacora.getUnicaInstancia().escribeError("[TreportesJDBCController] - obtieneRelacionados - Error al cerrar la conexion JDBC: "+ e.toString());
                e.printStackTrace();
            }
        }
        return relacionados;
    }

    /**
     * Opens the company connection, binds parametrosConsulta, and turns the result set into
     * comprobantes. For concept and payroll queries the rows of one comprobante arrive together,
     * and idAnterior (starting at 0) marks where a new comprobante begins. Also rebuilds
     * mapaNomina. Database errors propagate to the caller.
     */
    public List<utilidades.Tcomprobante> buscaComprobantes(String query) throws ExceptionDB, SQLException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        
        conn = ConexionComun.getSingletonObject().getConexionAllDB1(idempresa);
        conn.setConnection();
        
        mapaNomina = new LinkedHashMap<>();
        List<Tconceptos> listTconceptos = new ArrayList<>();
        List<Tpercepcionesdeducciones> listTpercepDeduc = new ArrayList<>();
        
        Long ini = System.currentTimeMillis();
        ps = conn.getConn().prepareStatement(query);
        // Every parameter is bound as a string, including the classification character; JDBC
        // indexes start at 1.
        for (int p = 0; p < parametrosConsulta.size(); p++) {
            ps.setString(p + 1, parametrosConsulta.get(p));
        }
        rs = ps.executeQuery();
        Long fin = System.currentTimeMillis();
        Bitacora.getUnicaInstancia().escribeLog("[TreportesJDBCController] - buscaComprobantes - Tiempo ejecutar consulta: " + ((fin - ini) / 1000));
        List<utilidades.Tcomprobante> temp = new ArrayList<>();
        int idAnterior = 0;
        utilidades.Tcomprobante compAnterior = new utilidades.Tcomprobante();
        while (rs.next()) {
        	utilidades.Tcomprobante comp = new utilidades.Tcomprobante();
            comp.setIdcomprobante(rs.getInt("IDCOMPROBANTE"));
            comp.setVersion(rs.getString("VERSION"));
            comp.setSerie(rs.getString("SERIE"));
            comp.setFolio(rs.getString("FOLIO"));
            comp.setFecha(rs.getDate("FECHA"));
            comp.setSello(rs.getString("SELLO"));
            comp.setFormaPago(rs.getString("FORMA_PAGO"));
            comp.setNoCertificado(rs.getString("NO_CERTIFICADO"));
            comp.setCondicionesPago(rs.getString("CONDICIONES_PAGO"));
            comp.setSubTotal(rs.getDouble("SUB_TOTAL"));
            comp.setDescuento(rs.getDouble("DESCUENTO"));
            comp.setMotivoDescuento(rs.getString("MOTIVO_DESCUENTO"));
            comp.setTipoCambio(rs.getDouble("TIPO_CAMBIO"));
            comp.setMoneda(rs.getString("MONEDA"));
            comp.setTotal(rs.getDouble("TOTAL"));
            // Only the first character of the type and classification columns is kept.
            comp.setTipoComprobante(rs.getString("TIPO_COMPROBANTE").charAt(0));
            comp.setMetodoPago(rs.getString("METODO_PAGO"));
            comp.setLugarExpedicion(rs.getString("LUGAR_EXPEDICION"));
            comp.setNumCtaPago(rs.getString("NUM_CTA_PAGO"));
            Tpersonas perEm = new Tpersonas();
            perEm.setIdpersona(rs.getInt("IDEMISOR"));
            Tpersonas perRec = new Tpersonas();
            perRec.setIdpersona(rs.getInt("IDRECEPTOR"));
            comp.setUsoCfdiReceptor(rs.getString("USO_CFDI_RECEPTOR"));
            // Boolean columns are turned into display text here: direction becomes "emitido" or
            // "recibido" and ESTATUS becomes "ACTIVO" or "CANCELADO".
            comp.setEmitidoRecibido(rs.getBoolean("EMITIDO_RECIBIDO") ? "emitido" : "recibido");
            comp.setEstatus(rs.getBoolean("ESTATUS") ? "ACTIVO" : "CANCELADO");
            comp.setFechaCancelacion(rs.getDate("FECHA_CANCELACION"));
            comp.setTotalImpRet(rs.getDouble("TOTAL_IMP_RET"));
            comp.setTotalImpTras(rs.getDouble("TOTAL_IMP_TRAS"));
            comp.setTotalIvaRet(rs.getDouble("TOTAL_IVA_RET"));
            comp.setTotalIvaTras(rs.getDouble("TOTAL_IVA_TRAS"));
            comp.setTotalIeps(rs.getDouble("TOTAL_IEPS"));
            comp.setTotalIsr(rs.getDouble("TOTAL_ISR"));
            comp.setFechaRegDb(rs.getDate("FECHA_REG_DB"));
            comp.setDescargadoSat(rs.getBoolean("DESCARGADO_SAT"));
            comp.setUuid(rs.getString("UUID"));
            comp.setTfdNoCertificado(rs.getString("TFD_NO_CERTIFICADO"));
            comp.setTfdFecha(rs.getDate("TFD_FECHA"));
            comp.setTfdVersion(rs.getString("TFD_VERSION"));
            comp.setAnno(rs.getInt("ANNO"));
            comp.setMes(rs.getInt("MES"));
            comp.setClasificacionComprobante(rs.getString("CLASIFICACION_COMPROBANTE").charAt(0));
            comp.setValidado(rs.getShort("VALIDADO"));
            comp.setErrorValidacion(rs.getString("ERROR_VALIDACION"));
            comp.setComentario(rs.getString("COMENTARIO"));
            // Retention rows are added one per row with no folding and no concept list.
            if( clasificacionComprobante == 'R' ) {
            	temp.add(comp);
            }
            // Concept folding: rows with ids 5, 5, 6 give comprobante 5 with two concepts and
            // comprobante 6 with one. The first row of an id stores a fresh list holding its
            // concept; later rows with the same id append their concept to the last comprobante in
            // temp, and the object built for that row is dropped.
            if( clasificacionComprobante != 'N' && clasificacionComprobante != 'R' ) {
                Tconceptos concepto = new Tconceptos();
                concepto.setIdconcepto(rs.getInt("TC_IDCONCEPTO"));
                concepto.setCantidad(rs.getDouble("TC_CANTIDAD"));
                concepto.setValorUnitario(rs.getDouble("TC_VALOR_UNITARIO"));
                concepto.setImporte(rs.getDouble("TC_IMPORTE"));
                concepto.setDescuento(rs.getDouble("TC_DESCUENTO"));
                concepto.setNoIdentificacion(rs.getString("TC_NO_IDENTIFICACION"));
                concepto.setUnidad(rs.getString("TC_UNIDAD"));
                concepto.setTotalImpRet(rs.getDouble("TC_TOTAL_IMP_RET"));
                concepto.setTotalImpTras(rs.getDouble("TC_TOTAL_IMP_TRAS"));
                concepto.setTotalIvaRet(rs.getDouble("TC_TOTAL_IVA_RET"));
                concepto.setTotalIvaTras(rs.getDouble("TC_TOTAL_IVA_TRAS"));
                concepto.setTotalIeps(rs.getDouble("TC_TOTAL_IEPS"));
                concepto.setTotalIsr(rs.getDouble("TC_TOTAL_ISR"));
                Tproductos producto = new Tproductos();
                producto.setIdproducto(rs.getInt("TP_IDPRODUCTO"));
                producto.setNombre(rs.getString("TP_NOMBRE"));
                concepto.setIdproducto(producto);
                if (listTconceptos.isEmpty()) {
                    listTconceptos.add(concepto);
                }

                if (idAnterior != comp.getIdcomprobante()) {
                	comp.setTconceptosList(listTconceptos);
                    temp.add(comp);
                } else if (idAnterior == comp.getIdcomprobante()) {
                    listTconceptos.add(concepto);
                    compAnterior = temp.get(temp.size()-1);
                    List<Tconceptos> conceptList = compAnterior.getTconceptosList();
                    conceptList.add(concepto);
                    compAnterior.setTconceptosList(conceptList);
                    temp.set(temp.size()-1, compAnterior);
                }
                
                
            } else if (clasificacionComprobante == 'N') {
                comp.setVersionnomina(rs.getString("VERSIONNOMINA"));
                comp.setTiponomina(rs.getString("TIPONOMINA"));
                comp.setFechapago(rs.getDate("FECHAPAGO"));
                comp.setFechaPagoInicial(rs.getDate("FECHA_INICIAL_PAGO"));
                comp.setFechaPagoFinal(rs.getDate("FECHA_FINAL_PAGO"));
                comp.setNumDiasPagados(rs.getInt("NUM_DIAS_PAGADOS"));
                comp.setTotalPercepciones(rs.getDouble("TOTAL_PERCEPCIONES"));
                comp.setTotalDeducciones(rs.getDouble("TOTAL_DEDUCCIONES"));
                comp.setOtrosPagosClave(rs.getString("OTRPAGOS_CLAVE"));
                comp.setOtrosPagosConcepto(rs.getString("OTRPAGOS_CONCEPTO"));
                comp.setOtrosPagosImporte(rs.getDouble("OTRPAGOS_IMPORTE"));
                comp.setIncapacidadImporteMon(rs.getDouble("INCAPACIDAD_IMPORTEMON"));
                comp.setEmisorRFC(rs.getString("EMISOR_CURP"));
                comp.setEmisorRegPatronal(rs.getString("EMISOR_REGPATRONAL"));
                comp.setEmisorRFCPatronOrigen(rs.getString("EMISOR_RFCPATRONORIGEN"));
                comp.setTotalPercepcionesGravado(rs.getDouble("TOTAL_PERCEPCIONES_GRAVADO"));
                comp.setTotalPercepcionesExento(rs.getDouble("TOTAL_PERCEPCIONES_EXENTO"));
                comp.setTotalOtrasDeducciones(rs.getDouble("TOTAL_OTRASDEDUCCIONES"));
                comp.setTotalImpReten(rs.getDouble("TOTAL_IMPUESTOSRETEN"));
                comp.setTotalDeduccionesExento(rs.getDouble("TOTAL_DEDUCCIONES_EXENTO"));
                comp.setTotalDeduccionesGravado(rs.getDouble("TOTAL_DEDUCCIONES_GRAVADO"));
                comp.setTotalJubilacionPensionRetiro(rs.getDouble("TOTAL_JUBILACION_PENCION_RETIRO"));
                comp.setTotalSeparacionIndemnizacion(rs.getDouble("TOTAL_SEPARACION_INDEMNIZACION"));
                comp.setTotalSueldos(rs.getDouble("TOTAL_SUELDOS"));
                comp.setTotalOtrosPagos(rs.getDouble("TOTAL_OTROS_PAGOS"));
                
                Tpercepcionesdeducciones percepDeduc = new Tpercepcionesdeducciones();
                percepDeduc.setTipo(rs.getString(70));
                percepDeduc.setClave(rs.getString(71));
                percepDeduc.setConcepto(rs.getString(72));
                // A NULL exempt or taxed amount is stored as -1.0 so construyeReporte can tell a
                // missing value from a zero.
                percepDeduc.setImporteGravado(rs.getString(73) != null ? rs.getDouble(73) : -1.0);
                percepDeduc.setImporteExento(rs.getString(74) != null ? rs.getDouble(74) : -1.0);
                percepDeduc.setImporte(rs.getDouble(75));
                percepDeduc.setIsDeduccion(rs.getBoolean(76));
                percepDeduc.setDias(rs.getInt(77));
                percepDeduc.setHoras(rs.getInt(78));
                
                if( listTpercepDeduc.isEmpty()) {
                	listTpercepDeduc.add(percepDeduc);
                }
                
                // A new id starts a map entry with a list holding this row's line; a repeated id
                // appends the line to the list already stored under the previous id.
                if (idAnterior != comp.getIdcomprobante()) {
                    mapaNomina.put(comp.getIdcomprobante(), listTpercepDeduc);
                    temp.add(comp);

                } else if (idAnterior == comp.getIdcomprobante()) {
                	listTpercepDeduc = mapaNomina.get(idAnterior);
                	listTpercepDeduc.add(percepDeduc);
                	mapaNomina.put(idAnterior, listTpercepDeduc);
                }

            }
            // A fresh list after every row keeps the next comprobante from sharing the list just
            // stored.
            if( clasificacionComprobante == 'N' ) {
            	listTpercepDeduc = new ArrayList<>();
            }else if( (clasificacionComprobante != 'N' && clasificacionComprobante != 'R') ) {
               listTconceptos = new ArrayList<>();
            }
            idAnterior = comp.getIdcomprobante();
            // Emisor and receptor RFC and name come from view columns and are attached after
            // folding, so they end up only on comprobantes that were kept.
            perEm.setRfc(rs.getString("RFC_EM"));
            perRec.setRfc(rs.getString("RFC_RE"));
            perEm.setNombre(rs.getString("NOM_EM"));
            perRec.setNombre(rs.getString("NOM_RE"));
            comp.setIdemisor(perEm);
            comp.setIdreceptor(perRec);
        }
        // Only the statement and result set are closed; the connection stays open for the
        // related-data lookups and is closed by the caller.
        ps.close();
        rs.close();
        return temp;
    }

    // Getters & Setters
    public short getEmitidoRecibido() {
        return emitidoRecibido;
    }

    public void setEmitidoRecibido(short emitidoRecibido) {
        this.emitidoRecibido = emitidoRecibido;
    }

    public Tcomprobante getSelected() {
        return selected;
    }

    public void setSelected(Tcomprobante selected) {
        this.selected = selected;
    }

    public DualListModel<ObjectComprobante> getColumnas() {
        return columnas;
    }

    public void setColumnas(DualListModel<ObjectComprobante> columnas) {
        this.columnas = columnas;
    }

    public Date getFechaIniRep() {
        return fechaIniRep;
    }

    public void setFechaIniRep(Date fechaIniRep) {
        this.fechaIniRep = fechaIniRep;
    }

    public Date getFechaFinRep() {
        return fechaFinRep;
    }

    public void setFechaFinRep(Date fechaFinRep) {
        this.fechaFinRep = fechaFinRep;
    }

    public Tpersonas getPersona() {
        return persona;
    }

    public void setPersona(Tpersonas persona) {
        this.persona = persona;
    }

    public boolean isGeneraReporte() {
        return generaReporte;
    }

    public void setGeneraReporte(boolean generaReporte) {
        this.generaReporte = generaReporte;
    }

    public List<String> getProductos() {
        return productos;
    }

    public void setProductos(List<String> productos) {
        this.productos = productos;
    }

    /**
     * Upper-cases the code and maps "I", "EGRESO", "T" and "R" to their full words; any other
     * value comes back upper-cased, so "i" gives "INGRESO" and "x" gives "X".
     */
    public String tipoComprobante( String dato ) {
        dato = dato.toUpperCase();
        if( dato.equals("I") )
            return "INGRESO";
        else if( dato.equals("EGRESO") )
            return "EGRESO";
        else if( dato.equals("T") )
            return "TRASLADO";
        else if( dato.equals("R") )
            return "RETENCION";
        return  dato;
    }

    public Character getClasificacionComprobante() {
        return clasificacionComprobante;
    }

    public void setClasificacionComprobante(Character clasificacionComprobante) {
        this.clasificacionComprobante = clasificacionComprobante;
    }

    public void ocultaPartidas(){
    }

    /**
     * @return the mostrarProductos
     */
    public boolean isMostrarProductos() {
        return mostrarProductos;
    }

    /**
     * @param mostrarProductos the mostrarProductos to set
     */
    public void setMostrarProductos(boolean mostrarProductos) {
        // Hiding the product filter also clears the chosen products so they no longer narrow the
        // query.
        if( !mostrarProductos ) {
            productos = new ArrayList<>();
        }
        this.mostrarProductos = mostrarProductos;
    }

    /**
     * Rebuilds the picker after the classification changes, so the payroll "(N)" columns or the
     * payments column appear or disappear.
     */
    public void colocarYcargarColumns() {
    	cargarColumnasReporte(c);
    }
    
    /**
     * Builds the full catalogue of columns as (label, getter name, cell style); SINMETODO1 and
     * SINMETODO2 have no getter and are resolved by direction in construyeReporte. The saved
     * selection in the Control then moves its columns from the source list to the target list.
     */
    private void cargarColumnasReporte(Control c) {
    	List<ObjectComprobante> citiesSource = new ArrayList<>();
    	citiesSource.add(new ObjectComprobante("Versión","getVersion","texto"));
    	citiesSource.add(new ObjectComprobante("Serie","getSerie","texto"));
    	citiesSource.add(new ObjectComprobante("RFC","SINMETODO1","texto"));
    	citiesSource.add(new ObjectComprobante("Nombre","SINMETODO2","texto"));
    	citiesSource.add(new ObjectComprobante("Folio","getFolio","texto"));
    	citiesSource.add(new ObjectComprobante("Fecha","getFecha","fecha"));
    	citiesSource.add(new ObjectComprobante("Sello","getSello","texto"));
    	citiesSource.add(new ObjectComprobante("Forma de Pago","getFormaPago","texto"));
    	citiesSource.add(new ObjectComprobante("No. certificado","getNoCertificado","texto"));
    	citiesSource.add(new ObjectComprobante("Condiciones de pago","getCondicionesPago","texto"));
    	citiesSource.add(new ObjectComprobante("Subtotal","getSubTotal","moneda"));
    	citiesSource.add(new ObjectComprobante("Descuento","getDescuento","moneda"));
    	citiesSource.add(new ObjectComprobante("Motivo descuento","getMotivoDescuento","texto"));
    	citiesSource.add(new ObjectComprobante("Tipo de cambio","getTipoCambio","texto"));
    	citiesSource.add(new ObjectComprobante("Moneda","getMoneda","texto"));
    	citiesSource.add(new ObjectComprobante("Total","getTotal","moneda"));
    	citiesSource.add(new ObjectComprobante("Tipo comprobante","getTipoComprobante","texto"));
    	citiesSource.add(new ObjectComprobante("Método de Pago","getMetodoPago","texto"));
    	citiesSource.add(new ObjectComprobante("Lugar de expedición","getLugarExpedicion","texto"));
    	citiesSource.add(new ObjectComprobante("No. cuenta de pago","getNumCtaPago","texto"));
    	citiesSource.add(new ObjectComprobante("Uso CFDI receptor","getUsoCfdiReceptor","texto"));
    	citiesSource.add(new ObjectComprobante("Emitido / Recibido","getEmitidoRecibido","boolean"));
    	citiesSource.add(new ObjectComprobante("Estatus","getEstatus","boolean"));
    	citiesSource.add(new ObjectComprobante("Fecha cancelación","getFechaCancelacion","fecha"));
    	citiesSource.add(new ObjectComprobante("Total impuesto retenido","getTotalImpRet","moneda"));
    	citiesSource.add(new ObjectComprobante("Total impuesto trasladado","getTotalImpTras","moneda"));
    	citiesSource.add(new ObjectComprobante("Total IVA retenido","getTotalIvaRet","moneda"));
    	citiesSource.add(new ObjectComprobante("Total IVA trasladado","getTotalIvaTras","moneda"));
    	citiesSource.add(new ObjectComprobante("Total IEPS","getTotalIeps","moneda"));
    	citiesSource.add(new ObjectComprobante("Total ISR","getTotalIsr","moneda"));
    	citiesSource.add(new ObjectComprobante("Fecha Registro DB","getFechaRegDb","fecha"));
    	citiesSource.add(new ObjectComprobante("Descargado SAT","getDescargadoSat","short"));
    	citiesSource.add(new ObjectComprobante("Validado","getValidado","short"));
    	citiesSource.add(new ObjectComprobante("UUID","getUuid","texto"));
    	citiesSource.add(new ObjectComprobante("TFD No. Certificado","getTfdNoCertificado","texto"));
    	citiesSource.add(new ObjectComprobante("TFD Fecha","getTfdFecha","fecha"));
    	citiesSource.add(new ObjectComprobante("TFD Version","getTfdVersion","texto"));
    	citiesSource.add(new ObjectComprobante("Año","getAnno","numero"));
    	citiesSource.add(new ObjectComprobante("Mes","getMes","numero"));
    	citiesSource.add(new ObjectComprobante("Clasificación comprobante","getClasificacionComprobante","char"));
    	citiesSource.add(new ObjectComprobante("Comentarios","getComentario","texto"));
        citiesSource.add(new ObjectComprobante("Documentos Relacionados","getTdocumentosList","texto"));
        citiesSource.add(new ObjectComprobante("Comprobantes Relacionados","getTrelacionados","texto"));
    	// Payroll adds labels ending in "(N)", which generaReporte strips for other
    	// classifications; 'P' adds the paid-CFDI column instead.
    	if( clasificacionComprobante == 'N' ) {
            citiesSource.add(new ObjectComprobante("Versión (N)","getVersionnomina","texto"));
            citiesSource.add(new ObjectComprobante("Tipo nómina (N)","getTiponomina","texto"));
            citiesSource.add(new ObjectComprobante("Fecha de pago (N)","getFechapago","fecha"));
            citiesSource.add(new ObjectComprobante("Fecha pago inicial (N)","getFechaPagoInicial","fecha"));
            citiesSource.add(new ObjectComprobante("Fecha pago final (N)","getFechaPagoFinal","fecha"));
            citiesSource.add(new ObjectComprobante("Días pagados (N)","getNumDiasPagados","texto"));
            citiesSource.add(new ObjectComprobante("Total percepciones (N)","getTotalPercepciones","moneda"));
            citiesSource.add(new ObjectComprobante("Total deducciones (N)","getTotalDeducciones","moneda"));
            citiesSource.add(new ObjectComprobante("Clave otros pagos (N)","getOtrosPagosClave","texto"));
            citiesSource.add(new ObjectComprobante("Concepto otros pagos (N)","getOtrosPagosConcepto","texto"));
            citiesSource.add(new ObjectComprobante("Importe otros pagos (N)","getOtrosPagosImporte","moneda"));
            citiesSource.add(new ObjectComprobante("Importe días de incapacidad (N)","getIncapacidadImporteMon","numero"));
            citiesSource.add(new ObjectComprobante("CURP emisor (N)","getEmisorRFC","texto"));
            citiesSource.add(new ObjectComprobante("Reg. patronal del emisor (N)","getEmisorRegPatronal","texto"));
            citiesSource.add(new ObjectComprobante("RFC emisor origen patronal (N)","getEmisorRFCPatronOrigen","texto"));
            citiesSource.add(new ObjectComprobante("Total percepciones gravado (N)","getTotalPercepcionesGravado","moneda"));
            citiesSource.add(new ObjectComprobante("Total percepciones exento (N)","getTotalPercepcionesExento","moneda"));
            citiesSource.add(new ObjectComprobante("Total otras deducciones (N)","getTotalOtrasDeducciones","moneda"));
            citiesSource.add(new ObjectComprobante("Total impuestos retenidos (N)","getTotalImpReten","moneda"));
            citiesSource.add(new ObjectComprobante("Total deducciones exento (N)","getTotalDeduccionesExento","moneda"));
            citiesSource.add(new ObjectComprobante("Total deducciones gravado (N)","getTotalDeduccionesGravado","moneda"));
            citiesSource.add(new ObjectComprobante("Total jubilación pensión retiro (N)","getTotalJubilacionPensionRetiro","moneda"));
            citiesSource.add(new ObjectComprobante("Total separación indemnización (N)","getTotalSeparacionIndemnizacion","moneda"));
            citiesSource.add(new ObjectComprobante("Total sueldos (N)","getTotalSueldos","moneda"));
            citiesSource.add(new ObjectComprobante("Total otros pagos (N)","getTotalOtrosPagos","moneda"));
        } else if( clasificacionComprobante == 'P' ){
            citiesSource.add(new ObjectComprobante("Cfdi Pagados","getTpagos","texto"));
        }
    	List<ObjectComprobante> columnasSelec = new ArrayList<>();
        // Saved labels are separated by '-' and located with indexOf on a one-label
        // ObjectComprobante, so matching depends on ObjectComprobante.equals; a label with no
        // match gives index -1 and get throws. Moving each match keeps the saved order in the
        // target list.
        for(String string : c.getColsFac().split("-")) {
    		ObjectComprobante algo = citiesSource.get(citiesSource.indexOf(new ObjectComprobante(string)));
    		columnasSelec.add(algo);
    		citiesSource.remove(algo);
    	}
        // Unchosen columns go on the source side and the saved ones on the target side of the
        // picker.
        columnas = new DualListModel<>(citiesSource,columnasSelec);
    }    
    
    
}
