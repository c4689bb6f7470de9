/*
 * Session-scoped JSF bean behind the utility dialogs for stored comprobantes. It imports a PDF for
 * one record, validates XML files and writes the outcome into the entities, and deletes or cancels
 * records or removes their references before refreshing the owning table. It also updates the
 * xmlexist flag from the disk and registers or queries RFCs with the lista negra service. The view
 * fills listacomps and idTabla before calling an action. Parameter reads through Consultas capture
 * the base name first and hand it to metGen.asignarConexionBD0 afterwards. Results reach the page
 * as FacesMessages, HTML summary strings and PrimeFaces widget scripts.
 */
package jsf.vw;

import clients.BlackListClient;

import com.c2k.encripta.ChuyCifrado;
import com.c2k.meltalin.ExceptionPocoEsperada;
import com.c2k.interfaz.respuesta.RESPUESTA;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import telsaZa.Consultas;

import contexto.ConfigDBSingleton;

import control2000.husoshorarios.RespuestaWS;

import core.cfdis.IdentificaInflaXml;

import ctrl.Control;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.faces.application.FacesMessage;
import javax.faces.bean.ManagedBean;
import javax.faces.bean.ManagedProperty;
import javax.faces.bean.SessionScoped;
import javax.faces.context.FacesContext;

import jpa.emp.Tcomprobante;
import jpa.emp.Tdocumentos;
import jpa.emp.Tpersonas;

import jsf.emp.ComunicacionC2K;
import jsf.util.JsfUtil;
import jsf.util.TcomprobanteGrid;

import org.primefaces.context.RequestContext;
import org.primefaces.event.FileUploadEvent;
import org.primefaces.event.ReorderEvent;
import org.primefaces.model.LazyDataModel;

import pojos.altarfc.ln.AltaRFC;
import pojos.altarfc.ln.DatosCliente;
import pojos.altarfc.ln.RFC;
import pojos.altarfc.ln.ResponseAltaRFC;

import utilidades.Bitacora;
import utilidades.MetodosC2kTareas;
import utilidades.MetodosGenerales;

import wsdl.ServiciosAdministradosProxy;

@ManagedBean(name = "utilController")
@SessionScoped
public class UtilController implements Serializable{

    private static final long serialVersionUID = 1L;

    /**
     * Records the current action works on. The view sets them, the reset methods set them back to
     * null, importarPDF needs exactly one and cancelarComprobante walks them.
     */
    private List<Tcomprobante> listacomps;
    private String resumenimportacion;
    private boolean editorrendered;

    /**
     * Count of pending comprobantes from utilservice; iniciaValidacion uses it to pick the dialog
     * and to build the button label.
     */
    private long compsnovalidados;	
    /**
     * Full pending list loaded by validarComprobantesMasivos; spinner chooses how many of its
     * first entries get validated.
     */
    private List<Tcomprobante> listavcomps;
    private Tcomprobante selected;
    private String resumenvalidacion;
    private boolean btnvaldisabled,btnsdisabled;
    private String descbtnval;

    /**
     * Paged table model; agregaComprobante reads all of its rows by calling its getDatasource
     * method reflectively.
     */
    private LazyDataModel<Tcomprobante> lazymodel;

    /**
     * Filled by agregaComprobante in "all" mode with the rows of listacompscrmAux whose xmlexist
     * is nonzero.
     */
    private List<Tcomprobante> listacompscrmAll;
    private List<Tcomprobante> listacompscrm;
    private List<TcomprobanteGrid> listacompscrmAux;

    /**
     * Validation switches passed to validaXML; both reset methods restore these same defaults (SAT
     * only).
     */
    private boolean validarEsquema = false;
    private boolean validarSat = true,validarFirmaEmisor = false,validarFirmaPac = false;
    /**
     * Used only for saberTipoXML, which gives the XML type passed to validaXML for each record.
     */
    private IdentificaInflaXml identifica = new  IdentificaInflaXml(0);
    private MetodosC2kTareas ejecutaC2kT = new MetodosC2kTareas();

    /**
     * idTabla is the client id of the table to update and the key that refreshTablaController
     * switches on; jsOffButtons is a script run after a delete.
     */
    private String idTabla,jsOffButtons;

    /**
     * Number of pending records validarComprobantesMasivos takes from the front of listavcomps; 0
     * or less validates none.
     */
    private int spinner;


    private int id_empresa;
    private String referencia;
    /**
     * Distinct reference values gathered from the documents of the selected records by the del_ref
     * operation.
     */
    private List<String> referencias;
    private Boolean btndelreferenciadisabled;
    private List<String> selectedreferencias;
    private String selectedreferencia;
    private String opcionconcilia;
    private boolean periodorendered;
    private Date fechainiperiodoexistexml,fechafinperiodoexistexml;

    @ManagedProperty("#{utilService}")
    private UtilService utilservice;

    @ManagedProperty("#{comunicacionC2K}")
    private ComunicacionC2K comC2k;

    @ManagedProperty("#{comprobanteProvider}")
    private ComprobanteProvider cprov;

    /**
     * Besides general helpers, it takes the base name captured before each parameter query.
     */
    private MetodosGenerales metGen =null;
    /**
     * Session Control read under the key "control"; its vEmpresa supplies the company database,
     * RFC and name used by most actions.
     */
    private Control c;
    private Consultas consulta = new Consultas();

    /**
     * Choose which RFCs a search (opcionRfcLN) or a registration (opcionRfcLNIns) uses: 0 means
     * the company's own RFC, 1 means stored personas filtered by the CPA option, any other value
     * means the typed list rfcLNList.
     */
    private int opcionRfcLN,opcionRfcLNIns;
    /**
     * "C" picks all receivers, "P" all issuers, any other value everyone except the company's own
     * RFC.
     */
    private String opcionCPA = "C",opcionCPAIns = "C";
    /**
     * Situation filter passed to validarVSListaNegra for non-company searches; iniciarValoresLN
     * resets it to {"T"}.
     */
    private String[] opcionRfcLNSitu = {"T"};
    private String resumenListaNegra;
    private List<String> rfcLNList;
    /**
     * Chosen by the view before switchServicioLN: "registro" checks the service contract,
     * "busqueda" opens the search dialog, anything else does nothing.
     */
    private String tFuncion = "";

    /**
     * Must run inside a JSF request, because it reads the session map and may queue a message from
     * validarFechaRespaldos.
     */
    public UtilController() {
        try{
            Bitacora.getUnicaInstancia().escribeLog("UtilController-[Constructor]-> Creando bean");
            FacesContext ctx = FacesContext.getCurrentInstance();
            // With no "control" entry in the session, c stays null, validarFechaRespaldos throws
            // on c.getvEmpresa(), and the catch below redirects the browser.
            c = (Control) ctx.getExternalContext().getSessionMap().get("control");
            metGen = new MetodosGenerales();
            compsnovalidados = 0;
            listavcomps = new ArrayList<Tcomprobante>();
            btnsdisabled = true;
            opcionconcilia = "todo";
            periodorendered = false;
            fechainiperiodoexistexml = null;
            fechafinperiodoexistexml = null;
            validarFechaRespaldos();
            Bitacora.getUnicaInstancia().escribeLog("UtilController-[Constructor]-> Bean creado");
        }catch(Exception e){
            e.printStackTrace();
            // Any failure during construction replaces the current page by running a window.open
            // script with target _self.
            RequestContext requestContext = RequestContext.getCurrentInstance();
            requestContext.execute("window.open('/AdminWeb/web.xhtml','_self');");
        }
    } 
    
    /**
     * Hides the control dialog first, so exactly one follow-up dialog (or none) is left open
     * whatever branch is taken.
     */
    public void switchServicioLN(){
    	RequestContext requestContext = RequestContext.getCurrentInstance();
    	requestContext.execute("PF('controlServNegraDlg').hide();");    	
    	switch(tFuncion){
    		case "registro":
    			String contrato = "";
    			String usuario = "";
    			String contrasena = "";    			
    			// A null or empty map means the contract is not configured;
    			// obtenerParametrosContrato has already queued the warning, so nothing else is
    			// shown.
    			Map<String, String> paramsContrato = obtenerParametrosContrato();
    	    	if (paramsContrato != null && !paramsContrato.isEmpty()) {
    	    		// Map keys are unique, so each concatenation ends up holding just that key's
    	    		// value, or "" when the key is absent.
    	    		for (Map.Entry<String, String> entry : paramsContrato.entrySet()) {
    	    			contrato += entry.getKey().equals("CONTRATO") ? entry.getValue() : "";
    	    			usuario += entry.getKey().equals("USUARIO") ? entry.getValue() : "";
    	    			contrasena += entry.getKey().equals("CONTRASENA") ? entry.getValue() : "";
    	    		}
    	    		// The endpoint is set explicitly on a new proxy for every call; the "LN"
    	    		// argument selects the query and the four trailing nulls are passed as is.
    	    		ServiciosAdministradosProxy wsdl1 = new ServiciosAdministradosProxy();
    	    		wsdl1.setEndpoint("http://cfdi.servicios.example:8080/nube/ServiciosAdministrados");
    	    		try {
    					String respuesta = wsdl1.consultaDatos(usuario, contrasena, contrato,
    							"LN", null, null, null, null);
    					Gson gson = new GsonBuilder().create();
    					// The service reply is JSON; only the ERROR part is checked, and a
    					// non-error reply opens the registration dialog.
    					RespuestaWS resp = gson.fromJson(respuesta, RespuestaWS.class);
    					if (!resp.getERROR().isError()) {
    						requestContext.execute("PF('rlistaNegraDlg').show();");
    					} else{
    						// On a service error its text is shown as a warning and the
    						// not-contracted dialog opens instead.
    						FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_WARN, "Mensaje", resp.getERROR().getMensaje()));
    			            requestContext.execute("PF('listaNegraDlgSNC').show();");
					}					
    				} catch (RemoteException e) {
    					e.printStackTrace();
    				}
    			}
    			break;
    		case "busqueda":
    			requestContext.execute("PF('listaNegraDlg').show();");
    			break;
    		default:
    			break;
    	}
    }
    
    /**
     * Returns null only when CONTRATO_LN is missing, empty or parses to 0, after queuing a
     * warning. Otherwise it returns a map that may lack USUARIO or CONTRASENA when those are
     * empty. The finally block passes the captured base to asignarConexionBD0 even on the early
     * null return.
     */
    private Map<String, String> obtenerParametrosContrato() {    	
    	ChuyCifrado strCifrado = new ChuyCifrado();
    	Map<String, String> mapParametros = new HashMap<>();
		String bdAux = ConfigDBSingleton.getConfigDBcero().getBase();
        try {
            String contrato = consulta.buscarValorTparametro(c.getvEmpresa().getBaseDatos(),
                    "CONTRATO_LN", 'I');
            // The stored value must parse as a nonzero int before it is handed to EDC2K2; for
            // example "0" leads to the warning branch and a null result.
            if (contrato != null && !contrato.isEmpty() && Integer.parseInt(contrato) != 0) {
            	if (contrato != null && !contrato.isEmpty()) {
            		// Contract and user pass through EDC2K2 with true; the password is only
            		// trimmed.
            		contrato = strCifrado.EDC2K2(contrato,true);
            		mapParametros.put("CONTRATO", contrato.trim());        			
                	String usuario = consulta.buscarValorTparametro(c.getvEmpresa().getBaseDatos(), "USUARIO_LN", 'S');        			
        			if (usuario != null && !usuario.isEmpty()) {
        				usuario = strCifrado.EDC2K2(usuario,true);
        				mapParametros.put("USUARIO", usuario.trim());
        			}        			
        			String contrasena = consulta.buscarValorTparametro(c.getvEmpresa().getBaseDatos(), "PASSWORD_LN", 'S');        			
        			if (contrasena != null && !contrasena.isEmpty()) {                       
        				mapParametros.put("CONTRASENA", contrasena.trim());
        			}
            	}
            } else {
            	FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_WARN, "Mensaje", "No tiene asignada la configuración del servicio para registro de rfcs automático, por favor vuelve a intentar."));
        		return null;
            }            
        } catch (ExceptionPocoEsperada e) {
            e.printStackTrace();
        } finally {            
        	metGen.asignarConexionBD0(bdAux);
        }
        return mapParametros;
    }
    
    /**
     * Creates the four LN parameters only when CONTRATO_LN is absent, so if that one already
     * exists, missing user, password or client-key rows are not added here. The control dialog
     * opens either way.
     */
    public void cargarServicioListaNegra() {
    	
    	String bdAux = ConfigDBSingleton.getConfigDBcero().getBase();
        boolean parametroExist = consulta.buscarTParametro(c.getvEmpresa().getBaseDatos(), "CONTRATO_LN");
        if (!parametroExist) {
        	// Text parameters ('S') start as "" and the contract ('I') as null, so
        	// obtenerParametrosContrato treats a freshly created set as unconfigured.
        	consulta.insertTParametro(c.getvEmpresa().getBaseDatos(), "USUARIO_LN", 
                    "Nombre del usuario para servicio LN", 'S', "");
        	consulta.insertTParametro(c.getvEmpresa().getBaseDatos(), "PASSWORD_LN",
                    "Contrasena de usuario para servicio LN", 'S', "");
	        consulta.insertTParametro(c.getvEmpresa().getBaseDatos(), "CONTRATO_LN",
	                "Contrato para servicio LN", 'I', null);
	        consulta.insertTParametro(c.getvEmpresa().getBaseDatos(), "CLAVECLIENTE_LN",
	                    "Clave del cliente para servicio LN", 'S', "");
        }
        metGen.asignarConexionBD0(bdAux);
        RequestContext requestContext = RequestContext.getCurrentInstance();
        requestContext.execute("PF('controlServNegraDlg').show();");
    }
    
    /**
     * Queues an info message when the last backup is older than allowed. FECHA_ULTIMO_RESPALDO is
     * parsed as dd-MM-yyyy and DIAS_RESPALDO as an int; a missing DIAS_RESPALDO counts as 0, which
     * turns the reminder off.
     */
    private void validarFechaRespaldos(){
    	String bdAux = ConfigDBSingleton.getConfigDBcero().getBase();
    	String fechaValueAux = consulta.buscarValorTparametro(c.getvEmpresa().getBaseDatos(), "FECHA_ULTIMO_RESPALDO", 'S');
    	String diasValueAux = consulta.buscarValorTparametro(c.getvEmpresa().getBaseDatos(), "DIAS_RESPALDO", 'I');
    	// The base is handed back right after the two reads, before any parsing that could throw.
    	metGen.asignarConexionBD0(bdAux);
    	int diasDD = diasValueAux == null ? 0 : Integer.parseInt(diasValueAux);
        if(fechaValueAux != null && !fechaValueAux.isEmpty()){
        	DateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
        	try {
        		Date fechaRespaldo = formatter.parse(fechaValueAux);
        		// fechaDD is the date sumarRestarDiasFecha returns for the backup date and diasDD;
        		// the warning fires only once now is after it.
        		Date fechaDD = metGen.sumarRestarDiasFecha(fechaRespaldo, diasDD);
        		long msDiffs = new Date().getTime() - fechaRespaldo.getTime();
        		// Whole days are found by integer division by 86,400,000 ms, so 36 hours since the
        		// backup reports 1 day.
        		long daysDiffs = msDiffs / (1000 * 60 * 60 * 24);
        		int dias = (int) daysDiffs;
                if (new Date().after(fechaDD) && diasDD > 0) {
                	FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO, "Mensaje", "último respaldo generado "+fechaValueAux+" tiene una antigüedad de "+dias+" dias, favor de actualizarlo."));
                }
			} catch (ParseException e) {
				e.printStackTrace();
			}
        }else if((fechaValueAux == null || fechaValueAux.isEmpty()) && diasDD > 0){
        	FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO, "Mensaje", "No ha generado un respaldo de sus datos. Para desactivar este mensaje desactive la opción 'Activar fecha respaldo' en los parámetros de la empresa."));
        }
    }

    /**
     * The service result is keyed by "html" and "jpg". The HTML files are merged into the returned
     * file, while the JPGs are copied into the temp destination, which is not returned and is
     * assumed to be where the merged HTML looks for them.
     */
    public File mergeComps(List<Tcomprobante> listComps) throws IOException{

        Map<String,List<File>> htmls = utilservice.obtenerHTMLs(listComps);
        File merged = utilservice.mergeHTMLs(htmls.get("html"));
        // carpeta Temp en la raiz de la aplicacion web desplegada
        String dest = DatabaseController.getDestinoAWSTemp();
        utilservice.copyJpgs(htmls.get("jpg"), dest);

        return merged;
    }
    
    public UtilService getUtilservice() {
        return utilservice;
    }

    public void setUtilservice(UtilService utilservice) {
        this.utilservice = utilservice;
    }

    public ComunicacionC2K getComC2k() {
        return comC2k;
    }

    public void setComC2k(ComunicacionC2K comC2k) {
        this.comC2k = comC2k;
    }

    public List<Tcomprobante> getListacomps() {		
        return listacomps;
    }

    public void setListacomps(List<Tcomprobante> listacomps) {
        this.listacomps = listacomps;
    }  

    public Tcomprobante getSelected() {
        return selected;
    }

    public void setSelected(Tcomprobante selected) {
        this.selected = selected;
    }

    public String getResumenimportacion() {
        return resumenimportacion;
    }

    public void setResumenimportacion(String resumenimportacion) {
        this.resumenimportacion = resumenimportacion;
    }
    

    public boolean isEditorrendered() {
        return editorrendered;
    }
    
    public void setEditorrendered(boolean editorrendered) {
        this.editorrendered = editorrendered;
    }

    public long getCompsnovalidados() {
        return compsnovalidados;
    }

    public void setCompsnovalidados(long compsnovalidados) {
        this.compsnovalidados = compsnovalidados;
    }

    public List<Tcomprobante> getListavcomps() {
        return listavcomps;
    }

    public void setListavcomps(List<Tcomprobante> listavcomps) {
        this.listavcomps = listavcomps;
    }    

    public String getResumenvalidacion() {
        return resumenvalidacion;
    }

    public void setResumenvalidacion(String resumenvalidacion) {
        this.resumenvalidacion = resumenvalidacion;
    }

    public boolean isBtnvaldisabled() {
        return btnvaldisabled;
    }

    public void setBtnvaldisabled(boolean btnvaldisabled) {
        this.btnvaldisabled = btnvaldisabled;
    }

    public String getDescbtnval() {
        return descbtnval;
    }

    public void setDescbtnval(String descbtnval) {
        this.descbtnval = descbtnval;
    }

    public LazyDataModel<Tcomprobante> getLazymodel() {
        return lazymodel;
    }

    public void setLazymodel(LazyDataModel<Tcomprobante> lazymodel) {
        this.lazymodel = lazymodel;
    }   

    public List<Tcomprobante> getListacompscrm() {
        return listacompscrm;
    }

    public void setListacompscrm(List<Tcomprobante> listacompscrm) {
        this.listacompscrm = listacompscrm;
    }
    
    public String getIdTabla() {
		return idTabla;
	}

	public void setIdTabla(String idTabla) {
		this.idTabla = idTabla;
	}

	public int getSpinner() {
        return spinner;
    }

    public void setSpinner(int spinner) {
        this.spinner = spinner;
    }

    public boolean isBtnsdisabled() {
        return btnsdisabled;
    }

    public void setBtnsdisabled(boolean btnsdisabled) {
        this.btnsdisabled = btnsdisabled;
    }

    public int getId_empresa() {
        return id_empresa;
    }

    public void setId_empresa(int id_empresa) {
        this.id_empresa = id_empresa;
    }

    public String getReferencia() {
        return referencia;
    }

    public void setReferencia(String referencia) {
        this.referencia = referencia;
    }

    public Boolean getBtndelreferenciadisabled() {
        return btndelreferenciadisabled;
    }

    public void setBtndelreferenciadisabled(Boolean btndelreferenciadisabled) {
        this.btndelreferenciadisabled = btndelreferenciadisabled;
    }

    public List<String> getReferencias() {
        return referencias;
    }

    public void setReferencias(List<String> referencias) {
        this.referencias = referencias;
    }

    public List<String> getSelectedreferencias() {
        return selectedreferencias;
    }

    public void setSelectedreferencias(List<String> selectedreferencias) {
        this.selectedreferencias = selectedreferencias;
    }

    public String getSelectedreferencia() {
        return selectedreferencia;
    }

    public void setSelectedreferencia(String selectedreferencia) {
        this.selectedreferencia = selectedreferencia;
    }

    public ComprobanteProvider getCprov() {
        return cprov;
    }

    public void setCprov(ComprobanteProvider cprov) {
        this.cprov = cprov;
    }    

    /**
     * Clears the import summary and the selection, then re-renders the upload form so old results
     * vanish.
     */
    public void eliminaTempImport(){
        resumenimportacion = "";
        listacomps = null;
        RequestContext.getCurrentInstance().update("frmUploadPDF");
    }

    public void resetValidarSeleccionado(){
        resumenvalidacion = "";
        editorrendered = false;
        listacomps = null;
        validarEsquema = false;
        validarSat = true;
        validarFirmaEmisor = false;
        validarFirmaPac = false;
        RequestContext.getCurrentInstance().update("frmDlgValidaXMLs");
    }

    /**
     * Same as resetValidarSeleccionado, plus spinner back to 0, and it re-renders the
     * batch-validation form instead.
     */
    public void resetValidarMasivas(){
        resumenvalidacion = "";
        spinner = 0;
        editorrendered = false;
        listacomps = null;
        validarEsquema = false;
        validarSat = true;
        validarFirmaEmisor = false;
        validarFirmaPac = false;
        RequestContext.getCurrentInstance().update("formvalidarcomprobantes");
    }

    /**
     * Dispatches on the request parameter "operacion": "del" deletes, "change" cancels, "del_ref"
     * starts reference removal. Only the first two end with a success message and a table refresh.
     * An unknown value still takes that path, with an empty message. Only IllegalArgumentException
     * is caught.
     */
    public void cancelarComprobante(){
        try{
            // Rebuilt on every call so the reference list reflects only the current selection.
            referencias = new ArrayList<>();
            String operacion = (String)FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap().get("operacion");
            if(operacion != null && !operacion.isEmpty()){
                String mensaje = "";
                switch(operacion){
                    case "del":
                        // Stored files are removed before the records, while listacomps still
                        // names them.
                        utilservice.eliminarFilesS3(listacomps);
                        utilservice.eliminarComprobantes(listacomps);
                        mensaje = "Comprobante(s) eliminado(s) correctamente.";                        
                        RequestContext.getCurrentInstance().execute(jsOffButtons);                        
                        break;
                    case "change":
                        utilservice.cancelarComprobantes(listacomps);
                        mensaje = "Comprobante(s) cancelado(s) correctamente.";
                        break;
                    case "del_ref":
                        // Collects distinct references across all documents; for example refs A,
                        // B, A give [A, B], so the chooser dialog opens, while a single ref goes
                        // straight to the confirm dialog and none opens nothing.
                        for(Tcomprobante c: listacomps){
                            for(Tdocumentos doc: c.getTdocumentosList()){
                                if(!referencias.contains(doc.getReferencia()))
                                    referencias.add(doc.getReferencia());
                            }                            
                        }
                        if(referencias.size() > 1){
                            RequestContext.getCurrentInstance().update("referenciaDlg");
                            RequestContext.getCurrentInstance().execute("PF('referenciaDlg').show()");
                        }
                        else if(!referencias.isEmpty()){
                            setSelectedreferencia(referencias.get(0));
                            RequestContext.getCurrentInstance().update("delrefconfirm");
                            RequestContext.getCurrentInstance().execute("PF('delrefconfirm').show()");
                        }
                        break;
                }
                if(!operacion.equals("del_ref")){
                    FacesContext.getCurrentInstance().addMessage(null, new FacesMessage("Éxito", mensaje));
                    RequestContext.getCurrentInstance().update((idTabla != "")?idTabla:"");
                    // A null id becomes "", which matches no case in refreshTablaController, so no
                    // controller is refreshed.
                    idTabla = (idTabla != null && !idTabla.isEmpty())?idTabla:"";
                    refreshTablaController();
                    RequestContext.getCurrentInstance().update(idTabla);
                }
            }else
                Bitacora.getUnicaInstancia().escribeLog("CANCELAR COMPROBANTE --> NO SE DETECTO LA OPERACION DEL BOTON");

        }catch(IllegalArgumentException e){
            e.printStackTrace();
            Bitacora.getUnicaInstancia().escribeError("[UtilController] -> cancelarComprobante >> "+e.toString());
            FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_FATAL, "Error", e.toString()));
        }
    }

    /**
     * Maps each known table id to its controller bean, fetched through utilservice.obtenerBean,
     * and reloads it; unlisted ids do nothing, so a new table needs its own case here.
     */
    private void refreshTablaController(){
        switch(idTabla){
            case "panelView:TcomprobanteListForm:dTtcomEmitido":
                TemitidosController emm = (TemitidosController)utilservice.obtenerBean("temitidosController",TemitidosController.class);
                if(emm != null){
                    emm.refreshTablaRegistro();
                }
                break;
            case "panelView:TcomprobanteListFormRec:dTtcomRecibido":
                TrecibidosController rec = (TrecibidosController)utilservice.obtenerBean("trecibidosController",TrecibidosController.class);
                if(rec != null){
                    rec.refreshTablaRegistro();
                }
                break;
            case "panelView:TcomprobanteListFormPagEm:dTtcomPagoEmitido":
                TpagosEmitidosController pem = (TpagosEmitidosController)utilservice.obtenerBean("tpagosEmitidosController",TpagosEmitidosController.class);
                if (pem != null) {
                    pem.refreshTablaRegistro();
                }
                break;
            case "panelView:TcomprobanteListFormPagRec:dTtcomPagoRecibido":
                TpagosRecibidosController prec = (TpagosRecibidosController)utilservice.obtenerBean("tpagosRecibidosController",TpagosRecibidosController.class);
                if(prec != null){
                    prec.refreshTablaRegistro();
                }
                break;
            case "panelView:Tretencionem:dTtcomRemitido":
                TretencionEmitidosController retem = (TretencionEmitidosController)utilservice.obtenerBean("tretencionEmitidosController",TretencionEmitidosController.class);
                if(retem != null){
                    retem.refreshTablaRegistro();
                }
                break;
            case "panelView:Tretencionrec:dTtcomRrecibido":
                TretencionRecibidosController retec = (TretencionRecibidosController)utilservice.obtenerBean("tretencionRecibidosController",TretencionRecibidosController.class);
                if(retec != null){
                    retec.refreshTablaRegistro();
                }
                break;
            case "panelView:Tnominarec:dTtcomNrecibida":
                TnominaRecibidaController nrec = (TnominaRecibidaController)utilservice.obtenerBean("tnominaRecibidaController",TnominaRecibidaController.class);
                if(nrec != null){
                    nrec.refreshTablaRegistro();
                }
                break;
            case "panelView:Tnominaem:dTtcomNemitida":
                TnominaEmitidaController nem = (TnominaEmitidaController)utilservice.obtenerBean("tnominaEmitidaController",TnominaEmitidaController.class);
                if (nem != null) {
                    nem.refreshTablaRegistro();
                }
                break;
        }
    }
    
    /**
     * A single selectedreferencia wins over the multi-select list. It is cleared after the service
     * call so a later call falls back to selectedreferencias. Rows are not reloaded; the message
     * asks the user to refresh.
     */
    public void procesaEliminarReferencia(){
        try{
            if((selectedreferencias != null && !selectedreferencias.isEmpty()) || (selectedreferencia != null && !selectedreferencia.isEmpty())){
                List<String> referenciaspserv = new ArrayList<>();
                if(selectedreferencia != null && !selectedreferencia.isEmpty())
                    referenciaspserv.add(selectedreferencia);
                else
                    referenciaspserv.addAll(selectedreferencias);
                    
                utilservice.eliminarReferenciaComprobantes(getListacomps(),referenciaspserv,getId_empresa());
                selectedreferencia = "";
                RequestContext.getCurrentInstance().execute("PF('referenciaDlg').hide();");
                if(idTabla != null && !idTabla.isEmpty())
                    RequestContext.getCurrentInstance().update(idTabla);
                FacesContext.getCurrentInstance().addMessage(null, 
                    new FacesMessage(FacesMessage.SEVERITY_INFO, "Éxito", "Referencia(s) eliminada(s) correctamente, refrescar la tabla para ver los cambios."));                
            }else FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO, "Mensaje", "Debe seleccionar al menos una referencia de la lista."));

        }catch(Exception e){
            e.printStackTrace();
            Bitacora.getUnicaInstancia().escribeError("[UtilController] -> procesaEliminarReferencia >> "+e.toString());
            FacesContext.getCurrentInstance().addMessage(null, 
                new FacesMessage(FacesMessage.SEVERITY_FATAL, "Error", "Al eliminar la referencia: "+e.toString()+"."));
        }
    }
    
    /**
     * Like procesaEliminarReferencia without the emptiness guard and without hiding referenciaDlg;
     * with no single reference and a null list, addAll throws and the catch reports it as an
     * error.
     */
    public void procesaEliminarReferencia2(){
        try{            
            List<String> referenciaspserv = new ArrayList<>();
            if(selectedreferencia != null && !selectedreferencia.isEmpty())
                referenciaspserv.add(selectedreferencia);
            else
                referenciaspserv.addAll(selectedreferencias);
                    
            utilservice.eliminarReferenciaComprobantes(getListacomps(),referenciaspserv,getId_empresa());
            selectedreferencia = "";
            if(idTabla != null && !idTabla.isEmpty())
                RequestContext.getCurrentInstance().update(idTabla);
            FacesContext.getCurrentInstance().addMessage(null, 
                new FacesMessage(FacesMessage.SEVERITY_INFO, "Éxito", "Referencia(s) eliminada(s) correctamente, refrescar la tabla para ver los cambios."));

        }catch(Exception e){
            e.printStackTrace();
            Bitacora.getUnicaInstancia().escribeError("[UtilController] -> procesaEliminarReferencia2 >> "+e.toString());
            FacesContext.getCurrentInstance().addMessage(null, 
                new FacesMessage(FacesMessage.SEVERITY_FATAL, "Error", "Al eliminar la referencia: "+e.toString()+"."));
        }
    }

    /**
     * Accepts only a file whose text from the last dot matches ".pdf" ignoring case, and only when
     * exactly one record is selected. The summary is HTML, so every dynamic part goes through
     * escapaHtml.
     */
    public void importarPDF(FileUploadEvent evnt){
        boolean registrovalido = false;
        FacesContext faces = FacesContext.getCurrentInstance();
        Control c = (Control)faces.getExternalContext().getSessionMap().get("control");
        String extension = evnt.getFile().getFileName().substring(evnt.getFile().getFileName().lastIndexOf("."));                
        
        MetodosGenerales gen = new MetodosGenerales();
        gen.formatS3FileSizeToMB(evnt.getFile().getSize());
        if(extension.equalsIgnoreCase(".pdf")){
            registrovalido = listacomps.size() == 1;
            if(registrovalido){
                byte[] data = evnt.getFile().getContents();
                try{
                    // The PDF name and folder come from selected, not from listacomps.
                    new MetodosGenerales().creaCarpArchivo(data, MetodosGenerales.creaNombreArchivo(selected) + ".pdf", selected);
                    resumenimportacion = "<table><tr style=\"color: blue;\"><td>El PDF "+escapaHtml(evnt.getFile().getFileName())+" fue importado correctamente.</td></tr></table>";
                }catch(Exception e){
                    resumenimportacion = "<table><tr style=\"color: red;\"><td>El PDF "+escapaHtml(evnt.getFile().getFileName())+" no se puede importar. Detalle: "+escapaHtml(e.toString())+"</td></tr></table>";
                    Bitacora.getUnicaInstancia().escribeError("No se puede importar el PDF. Detalle: "+e.toString());
                }
            }else{
                JsfUtil.addWarnMessage("Mensaje", "Más de un comprobante ha sido seleccionado, solo se permite la carga de un pdf por comprobante.");
                Bitacora.getUnicaInstancia().escribeLog("No se seleccionó el comprobante y/o más de un comprobante han sido seleccionados.");
            }
        }else{
            resumenimportacion = "<table><tr style=\"color: red;\"><td>El archivo "+escapaHtml(evnt.getFile().getFileName())+" no se reconoce como un PDF.</td></tr></table>";
            Bitacora.getUnicaInstancia().escribeLog("No es un archivo pdf válido.");
        }
    }

    /**
     * Replaces the five HTML-special characters so file names and error texts can be embedded in
     * the summary markup; null gives "". Example: a<b & "c" becomes a&lt;b &amp; &quot;c&quot;.
     */
    private static String escapaHtml(String texto) {
        if (texto == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(texto.length());
        for (char ch : texto.toCharArray()) {
            switch (ch) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(ch);
            }
        }
        return sb.toString();
    }

    /**
     * Counts pending comprobantes: 0 opens the nothing-to-validate dialog, otherwise the label
     * reads, for 12 pending, "Validar 12 comprobantes" and the validation dialog opens.
     */
    public void iniciaValidacion(){
        resumenvalidacion = "";
        editorrendered = false;
        btnvaldisabled = false;
        compsnovalidados = utilservice.getCountComprobantesaValidar();
        RequestContext rc;
        if(compsnovalidados == 0){
            rc = RequestContext.getCurrentInstance();
            rc.execute("PF('noValcompDlg').show();");
        }else{
            btnvaldisabled = false;
            descbtnval = "Validar "+compsnovalidados+" comprobantes";
            rc = RequestContext.getCurrentInstance();
            rc.execute("PF('validarcompsDlg').show();");
        }        
    }
    
    /**
     * Builds a list of personas and sends it to the lista negra registration service. Mode 0 sends
     * the company itself with its name. Mode 1 sends stored personas, and any other mode sends
     * typed entries. Invalid RFCs are skipped with one message each.
     */
    public void regOEditRFCsInListaNegra() {
    	List<Tpersonas> list = null;
        if (opcionRfcLNIns != 0) {
        	if (opcionRfcLNIns == 1) {
        		if (opcionCPAIns.equals("C")) {
                    System.out.println("buscar clientes");
                    list = cprov.getTcompservice().getTpef().buscarAllReceptores();
                } else if (opcionCPAIns.equals("P")) {
                    System.out.println("buscar provedores");
                    list = cprov.getTcompservice().getTpef().buscarAllEmisores();
                } else {
                    System.out.println("buscar ambos");
                    list = cprov.getTcompservice().getTpef().buscarTodosmenosYo(c.getvEmpresa().getRfc());
                }
        	} else {
        		list = new ArrayList<Tpersonas>();
        		if (rfcLNList != null) {
        			for (String rfc: rfcLNList) {
        				// formato aceptado: RFC-Nombre
        				if (rfc.contains("-")) {
        					String[] datosRFC = rfc.split("-");
        					if (utilservice.rfcValido(datosRFC[0].trim())) {
		        				Tpersonas persona = new Tpersonas();
		        				persona.setRfc(datosRFC[0].trim());
		        				if (datosRFC.length > 1 && !datosRFC[1].isEmpty()) {
		        					persona.setNombre(datosRFC[1].trim());
		        				}
		        				list.add(persona);
		        			} else {
		        				FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO, "Mensaje", "El rfc: "+datosRFC[0]+" no contiene un patrón correcto, vuelve a intentar."));
		        			}
        				} else {
        					if (utilservice.rfcValido(rfc.trim())) {
		        				Tpersonas persona = new Tpersonas();
		        				persona.setRfc(rfc.trim());
		        				list.add(persona);
		        			} else {
		        				FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO, "Mensaje", "El rfc: "+rfc+" no contiene un patrón correcto, vuelve a intentar."));
		        			}
        				}        				
        			}
        		} else {
    				// With no typed list the empty list still goes on to the service below,
    				// because only a null list is skipped.
    				FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO, "Mensaje", "No se ingresaron rfcs para buscar."));
    			}
        		
        	}            
        } else {
        	list = new ArrayList<Tpersonas>();
        	Tpersonas persona = new Tpersonas();
        	persona.setRfc(c.getvEmpresa().getRfc());
        	persona.setNombre(c.getvEmpresa().getNombre());
        	list.add(persona);
        }
        if (list != null) {
        	BlackListClient cliRegistro = new BlackListClient("bl.servicios.example", 8080);
        	AltaRFC objAltaRFC = new AltaRFC();
        	DatosCliente datos = new DatosCliente();
        	List<RFC> listaRFCs = new ArrayList<RFC>();
        	// Every RFC is tagged with origin "DD", and the request below carries the same origin
        	// with CSV mode off.
        	for (Tpersonas tp: list) {
        		RFC obRFC = new RFC();
        		obRFC.setRFC(tp.getRfc().trim());
        		if (tp.getNombre() != null && !tp.getNombre().isEmpty()) {
        			obRFC.setNombre(tp.getNombre().trim());
        		}        		
        		obRFC.setOrigenAltaRfc("DD");
        		listaRFCs.add(obRFC);
        	}
        	objAltaRFC.setListaRFC(listaRFCs);
        	// Credentials come from the four LN parameters of the company database, and the
        	// captured base is handed back before the network call.
        	String bdAux = ConfigDBSingleton.getConfigDBcero().getBase();
            String contrato = consulta.buscarValorTparametro(c.getvEmpresa().getBaseDatos(), "CONTRATO_LN", 'I');
            datos.setIdContrato(Integer.parseInt(contrato.trim()));           
        	String usuario = consulta.buscarValorTparametro(c.getvEmpresa().getBaseDatos(), "USUARIO_LN", 'S');        			
        	datos.setUsuario(usuario.trim());        			
        	String contrasena = consulta.buscarValorTparametro(c.getvEmpresa().getBaseDatos(), "PASSWORD_LN", 'S');        			
        	datos.setContrasena(contrasena.trim()); 
        	String claveCliente = consulta.buscarValorTparametro(c.getvEmpresa().getBaseDatos(), "CLAVECLIENTE_LN", 'S');        			
        	datos.setClaveCliente(claveCliente.trim());
        	metGen.asignarConexionBD0(bdAux);
        	objAltaRFC.setDatosCliente(datos);
        	objAltaRFC.setOrigenAlta("DD");
        	objAltaRFC.setCsv(false);
        	cliRegistro.setObjetoAltaRFC(objAltaRFC);
        	try {
				ResponseAltaRFC respuesta = cliRegistro.altaRFCCliente();
				// A success reply may still carry text in mensajeError, which is shown as an extra
				// info message.
				if (!respuesta.getTieneError()) {
					FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO, "Éxito", "Se envío el registro al servicio de lista negra correctamente."));
					if (!respuesta.getMensajeError().isEmpty()) {
						FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO, "Mensaje", "Respuesta: "+respuesta.getMensajeError()));
					}					
				} else {
					FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, "Error", "Al registrar: "+respuesta.getNoError()+", "+respuesta.getMensajeError()));
				}
			} catch (Exception e) {
				e.printStackTrace();
				FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, "Error", e.getMessage()));
			}
        }
    }
    
    /**
     * Checks RFCs against lista negra and copies each hit's situation and SAT date onto the
     * matching stored persona. Mode 0 checks the company's own RFC with no situation filter. Typed
     * entries are taken whole, without the RFC-Nombre split used for registration.
     */
    public void buscarRFCsInListaNegra() {
    	List<RESPUESTA.LISTANEGRA.RFC> listaRfcs = new ArrayList<RESPUESTA.LISTANEGRA.RFC>();
    	String resp = "";
    	if (opcionRfcLN != 0) {
    		List<Tpersonas> list = null;
        	if (opcionRfcLN == 1) {
        		if (opcionCPA.equals("C")) {
                    System.out.println("buscar clientes");
                    list = cprov.getTcompservice().getTpef().buscarAllReceptores();
                } else if (opcionCPA.equals("P")) {
                    System.out.println("buscar provedores");
                    list = cprov.getTcompservice().getTpef().buscarAllEmisores();
                } else {
                    System.out.println("buscar ambos");
                    list = cprov.getTcompservice().getTpef().buscarTodosmenosYo(c.getvEmpresa().getRfc());
                }
        	} else {
        		System.out.println("buscar sencillo");
        		list = new ArrayList<Tpersonas>();
        		if (rfcLNList != null) {
        			for (String rfc: rfcLNList) {        				
        				if (utilservice.rfcValido(rfc.trim())) {
            				Tpersonas persona = new Tpersonas();
            				persona.setRfc(rfc.trim());
            				list.add(persona);
            			} else {
            				FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO, "Mensaje", "El rfc: "+rfc+" no contiene un patrón correcto, vuelve a intentar."));
            			}
        			}
        		} else {
    				FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO, "Mensaje", "No se ingresaron rfcs para buscar."));
    			}
        		
        	}
        	if (list != null) {
        		// devolverRfcsListaNegra is read right after validarVSListaNegra, since it returns
        		// the matches of that last check.
        		resp = ejecutaC2kT.validarVSListaNegra(list, opcionRfcLNSitu);
            	listaRfcs = ejecutaC2kT.devolverRfcsListaNegra();
        	} 
    	} else {
    		List<Tpersonas> list = new ArrayList<Tpersonas>();
    		Tpersonas persona = new Tpersonas();
    		persona.setRfc(c.getvEmpresa().getRfc());
    		list.add(persona);
    		resp = ejecutaC2kT.validarVSListaNegra(list, null);
    		listaRfcs = ejecutaC2kT.devolverRfcsListaNegra();
    	}
    	
    	// Each hit is matched by exact RFC; hits with no stored persona are ignored.
    	if (!listaRfcs.isEmpty()) {
    		for (RESPUESTA.LISTANEGRA.RFC rfc: listaRfcs) {
    			Tpersonas persona = cprov.getTcompservice().getTpef().buscarExacto(rfc.getRfc().trim(), "rfc");
    			if (persona != null) {
    				persona.setSituacion(rfc.getSituacion());
    				persona.setFechaSat(rfc.getFechaSat());
    				cprov.getTcompservice().getTpef().edit(persona);
    			}
    		}
    	}
    	// An empty reply means nothing was checked, one starting with "Error" is shown as an
    	// error, and anything else becomes the summary shown in dlgInfoLN.
    	if (!resp.isEmpty()) {
    		if (resp.startsWith("Error")) {
    			FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, "Error", resp));
			} else {
				resumenListaNegra = resp;
				RequestContext.getCurrentInstance().execute("PF('dlgInfoLN').show();");
			}
    	} else {
    		FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO, "Mensaje", "No hay rfcs a validar en Lista Negra."));
    	}
    }

    /**
     * Sets xmlexist to 1 or 0 depending on whether the record's .xml file exists under its folder
     * path, for all records or for the chosen period. The finally block always shows the result
     * text, including an exception's message.
     */
    public void buscarComprosRepositorio(){
        List<Tcomprobante> items = null;
        String mensaje = "";
        try{
            if(opcionconcilia.equalsIgnoreCase("todo")){
                items = cprov.getTcompservice().getTcfacade().buscarTodos();
            }else{
                metGen.validarFechas(fechainiperiodoexistexml, fechafinperiodoexistexml);
                metGen.formatoFechaparaFirebird(fechainiperiodoexistexml);
                items = cprov.getTcompservice().getTcfacade().getComprobantes(metGen.formatoFechaparaFirebird(fechainiperiodoexistexml),metGen.formatoFechaparaFirebird(fechafinperiodoexistexml));
            }
            if(items != null){
                for(Tcomprobante tcomprobante : items){                    
                    // Each record is reloaded by id before the flag is set and saved.
                    tcomprobante = cprov.getTcompservice().getTcfacade().buscarPor(tcomprobante.getIdcomprobante()+"","idcomprobante");
                    String pathCompleto = MetodosGenerales.creaPathCarpetas(tcomprobante)+File.separatorChar+MetodosGenerales.creaNombreArchivo(tcomprobante);
                    if(!(new File(pathCompleto+".xml")).exists())tcomprobante.setXmlexist((short) 0);
                    else tcomprobante.setXmlexist((short) 1);
                    cprov.getTcompservice().getTcfacade().edit(tcomprobante);
                }
                mensaje = "Se actualizó el estado de Existe XML para todos los comprobantes correctamente, favor de refrescar las tablas.";
            }else{
                mensaje = "No existe ningún comprobante en la empresa.";
            }
        }catch(IllegalArgumentException ill){         
            mensaje = ill.getMessage();
        }finally{
            JsfUtil.addSuccessMessage("Mensaje",mensaje);
        }
    }
    
    /**
     * For registration, resets opcionCPAIns and opcionRfcLN; for search, resets opcionCPA,
     * opcionRfcLNIns and the situation filter back to {"T"}.
     */
    public void iniciarValoresLN(boolean isRegistro) {
    	if (isRegistro) {
    		setOpcionCPAIns("C");
    		setOpcionRfcLN(0);
    	} else {
    		setOpcionCPA("C");
    		setOpcionRfcLNIns(0);
    		opcionRfcLNSitu = new String[] { "T" };
    		setOpcionRfcLNSitu(opcionRfcLNSitu);
    	}
    }
    
    public void cleanListaNegra() {
    	setRfcLNList(new ArrayList<>());
    }

    /**
     * Validation writes status and summary rows into the entities first; the updated list is then
     * handed to utilservice. A false result yields an error message that quotes the list size.
     */
    public void validarComprobantesSeleccionados() throws IOException{
        try{            
            iteraComprobantesValidando(listacomps);
            boolean respuesta = utilservice.validarComprobantes(listacomps);
            editorrendered = true;
            if(!respuesta){
                JsfUtil.addErrorMessage("Error", "Al procesar la validación de "+listacomps.size()+" comprobantes.");
            }else JsfUtil.addSuccessMessage("Éxito", "Terminó la validación de "+listacomps.size()+" comprobantes correctamente.");
            if(idTabla != null && !idTabla.isEmpty())
                    RequestContext.getCurrentInstance().update(idTabla);
        }catch(IllegalArgumentException e){
            e.printStackTrace();
            Bitacora.getUnicaInstancia().escribeError("[UtilController] -> validarComprobantesSeleccionados >> "+e.toString());
            JsfUtil.addErrorMessage("Error", "Al actualizar los comprobantes, detalle: "+e.toString());
        }
    }

    /**
     * Validates only the first spinner records of the pending list: 3 of 10 takes indexes 0 to 2,
     * 1 takes the first, and 0 takes none yet still marks the button "Terminado" and disables it.
     */
    public void validarComprobantesMasivos()throws IOException{		
        try{        	
            listavcomps = utilservice.getComprobantesaValidar();
            Bitacora.getUnicaInstancia().escribeLog("VALOR DE SPINNER >>> "+spinner);
            List<Tcomprobante> sublista = new ArrayList<Tcomprobante>();
            if(spinner > 1)
                sublista = listavcomps.subList(0,spinner);
            else if(spinner == 1)
                sublista.add(listavcomps.get(0));
            
            iteraComprobantesValidando(sublista);

            utilservice.validarComprobantes(sublista);

            descbtnval = "Terminado";
            editorrendered =true;
            btnvaldisabled = true;
        }catch(IllegalArgumentException e){
            e.printStackTrace();
            Bitacora.getUnicaInstancia().escribeError("[UtilController] -> validarComprobantesMasivos >> "+e.toString());
            JsfUtil.addErrorMessage("Error", "Al actualizar los comprobantes de forma masiva, detalle: "+e.getMessage());
        }
    }
    
    /**
     * Validates each record's XML file with the current switches and records the outcome on the
     * entity. Validado 2 marks an error or a SAT "No Encontrado", 1 a confirmed result. A SAT
     * reply other than Vigente, Cancelado or No Encontrado changes nothing and adds no summary
     * row. The summary field is rebuilt from "<table>" on every call.
     */
    public void iteraComprobantesValidando(List<Tcomprobante> lista) throws IOException{
        String nombrecomp = "",pathcompleto = "";
        FacesContext faces = FacesContext.getCurrentInstance();
        Control c = (Control)faces.getExternalContext().getSessionMap().get("control");
        this.resumenvalidacion = "<table>";        
        for(Tcomprobante comp : lista){
            utilservice.getXmlservice();
            nombrecomp = ExportXMLService.creaNombreArchivo(comp);
            // The file path is folder path, separator, creaNombreArchivo and ".xml", the same
            // layout buscarComprosRepositorio checks for.
            pathcompleto = ExportXMLService.creaPathCarpetas(comp)+File.separatorChar+nombrecomp+".xml";
            String resp = ejecutaC2kT.validaXML(pathcompleto, identifica.saberTipoXML(comp), validarFirmaPac, validarSat, validarEsquema, validarFirmaEmisor);
            if(resp.startsWith("Error")){
                //obtenemos error en caso de existir
                comp.setValidado((short)2);
                comp.setErrorValidacion(resp);
                this.resumenvalidacion = this.resumenvalidacion+"<tr style=\"color: red;\"><td>El comprobante "+nombrecomp+" fue validado pero contiene errores. ERROR: "+resp+"</td></tr>";
            }else{
                comp.setErrorValidacion("");
                // With SAT checking the status comes from the reply text; without it any non-error
                // reply counts as validated.
                if(validarSat){
                    if(resp.equals("Vigente")){
                        comp.setEstatus(true);
                        comp.setValidado((short)1);
                        comp.setErrorValidacion("Vigente al dia: "+new MetodosGenerales().obtenerFecha(new Date()));
                        resp = "";
                        this.resumenvalidacion = this.resumenvalidacion+"<tr style=\"color: blue;\"><td>El comprobante "+nombrecomp+" fue validado correctamente y tiene el estatus: Vigente.</td></tr>";
                    }
                    if(resp.equals("Cancelado")){
                        comp.setEstatus(false);
                        // A cancelled status also stamps the cancellation date as now and cancels
                        // the record's aplicaciones.
                        comp.setFechaCancelacion(new Date());
                        comp.setValidado((short)1);
                        comp.setErrorValidacion("Cancelado al dia: "+new MetodosGenerales().obtenerFecha(new Date()));
                        resp = "";
                        //cancela las aplicaciones si las tiene este comprobante cancelado
                        cprov.getAppservice().cancelarAplicaciones(comp);
                        this.resumenvalidacion = this.resumenvalidacion+"<tr style=\"color: blue;\"><td>El comprobante "+nombrecomp+" fue validado correctamente y tiene el estatus: Cancelado.</td></tr>";
                    }
                    if(resp.equals("No Encontrado")){
                        comp.setValidado((short)2);
                        comp.setErrorValidacion("El Servicio del SAT a devuelto el estatus: No Encontrado, favor de verificar manualmente en el Portal del SAT.");
                        this.resumenvalidacion = this.resumenvalidacion+"<tr style=\"color: red;\"><td>En el comprobante "+nombrecomp+" el Servicio del SAT a devuelto el estatus: No Encontrado, favor de verificar manualmente en el Portal del SAT.</td></tr>";
                        resp = "";
                    }

                }else{
                    comp.setValidado((short)1);
                    this.resumenvalidacion = this.resumenvalidacion+"<tr style=\"color: blue;\"><td>El comprobante "+nombrecomp+" fue validado correctamente.</td></tr>";
                }

            }
        }
        this.resumenvalidacion = this.resumenvalidacion+"</table>";
    }
    

    /**
     * tipo "all" sends every row of the lazy model whose xmlexist is nonzero, while other values
     * send the selected listacompscrm unfiltered. sistema "CF2" picks agregaCF2 and any other
     * value agregaB2. Failures are only logged.
     */
    public void agregaComprobante(String sistema, String tipo){
        try{
            Class cl;
            if(tipo.equals("all")){
                listacompscrmAll = new ArrayList<>();
                // el modelo perezoso expone sus registros mediante getDatasource
                cl = lazymodel.getClass();
                Method mt;                
                mt = cl.getMethod("getDatasource",null);
                listacompscrmAux = (List<TcomprobanteGrid>)mt.invoke(lazymodel,null);
                for(TcomprobanteGrid tcomprobante: listacompscrmAux){
                    if(tcomprobante.getComp().getXmlexist() != 0)
                        listacompscrmAll.add(tcomprobante.getComp());
                }
                
                if(sistema.equals("CF2"))
                    comC2k.agregaCF2(listacompscrmAll);
                else
                    comC2k.agregaB2(listacompscrmAll);
            }else{
                if(sistema.equals("CF2"))
                    comC2k.agregaCF2(listacompscrm);
                else
                    comC2k.agregaB2(listacompscrm);
            }
            
        }catch(Exception e){
            e.printStackTrace();
            Bitacora.getUnicaInstancia().escribeError("[UtilController] -> agregaComprobante >> "+e.toString());
        }
    }

    /**
     * The company's own RFC is marked "A" in both lists. Others get "P" as issuers or "C" as
     * receivers only when unset, and every persona is saved. A persona in both lists gets "P"
     * first, so the receiver pass leaves it as "P".
     */
    public void actualizaTpersonasEmpresa(){
        List<Tpersonas> pEmisores = cprov.getTcompservice().getTpef().buscarAllEmisores();
        List<Tpersonas> pReceptores = cprov.getTcompservice().getTpef().buscarAllReceptores();
        
        if(pEmisores != null){
            for(Tpersonas pEmisor : pEmisores){                
                if(c.getvEmpresa().getRfc().equals(pEmisor.getRfc()))pEmisor.setCliente_provedor("A");
                else if(pEmisor.getCliente_provedor() == null)pEmisor.setCliente_provedor("P");
                cprov.getTcompservice().getTpef().edit(pEmisor);
            }
        }
        
        if(pReceptores != null){
            for(Tpersonas pReceptor : pReceptores){
                if(c.getvEmpresa().getRfc().equals(pReceptor.getRfc()))pReceptor.setCliente_provedor("A");
                else if(pReceptor.getCliente_provedor() == null)pReceptor.setCliente_provedor("C");
                cprov.getTcompservice().getTpef().edit(pReceptor);
            }
        }
    }

    public void actualizaVista(){
        comC2k.actualiza();
    }

    /**
     * "CF2" removes from the CF2 side and any other value from the B2 side.
     */
    public void quitarUltimoComprobante(String sistema){
        if(sistema.equals("CF2"))
            comC2k.quitarCF2();
        else
            comC2k.quitarB2();
    }

    public boolean isValidarEsquema() {
        return validarEsquema;
    }

    public void setValidarEsquema(boolean validarEsquema) {
        this.validarEsquema = validarEsquema;
    }

    public boolean isValidarSat() {
        return validarSat;
    }

    public void setValidarSat(boolean validarSat) {
        this.validarSat = validarSat;
    }

    public boolean isValidarFirmaEmisor() {
        return validarFirmaEmisor;
    }

    public void setValidarFirmaEmisor(boolean validarFirmaEmisor) {
        this.validarFirmaEmisor = validarFirmaEmisor;
    }

    public boolean isValidarFirmaPac() {
        return validarFirmaPac;
    }

    public void setValidarFirmaPac(boolean validarFirmaPac) {
        this.validarFirmaPac = validarFirmaPac;
    }

    public String getJsOffButtons() {
        return jsOffButtons;
    }

    public void setJsOffButtons(String jsOffButtons) {
        this.jsOffButtons = jsOffButtons;
    }

	public int getOpcionRfcLN() {
		return opcionRfcLN;
	}

	public void setOpcionRfcLN(int opcionRfcLN) {
		this.opcionRfcLN = opcionRfcLN;
	}

	public int getOpcionRfcLNIns() {
		return opcionRfcLNIns;
	}

	public void setOpcionRfcLNIns(int opcionRfcLNIns) {
		this.opcionRfcLNIns = opcionRfcLNIns;
	}

	public String[] getOpcionRfcLNSitu() {
		return opcionRfcLNSitu;
	}

	public void setOpcionRfcLNSitu(String[] opcionRfcLNSitu) {
		this.opcionRfcLNSitu = opcionRfcLNSitu;
	}

	public String getResumenListaNegra() {
		return resumenListaNegra;
	}

	public String getOpcionCPA() {
		return opcionCPA;
	}

	public String getOpcionCPAIns() {
		return opcionCPAIns;
	}

	public void setOpcionCPAIns(String opcionCPAIns) {
		this.opcionCPAIns = opcionCPAIns;
	}

	public void setOpcionCPA(String opcionCPA) {
		this.opcionCPA = opcionCPA;
	}

	public void setResumenListaNegra(String resumenListaNegra) {
		this.resumenListaNegra = resumenListaNegra;
	}

	public List<String> getRfcLNList() {
		return rfcLNList;
	}

	public void setRfcLNList(List<String> rfcLNList) {
		this.rfcLNList = rfcLNList;
	}
    
    /**
     * Only logs the old and new row positions; no list is reordered.
     */
    public void onRowOrder(ReorderEvent evnt){
        int before_index = evnt.getFromIndex();
        int after_index = evnt.getToIndex();
        Bitacora.getUnicaInstancia().escribeLog("INDEX BEFORE Y AFTER "+before_index+" "+after_index);
    }

    public String getOpcionconcilia() {
        return opcionconcilia;
    }

    public void setOpcionconcilia(String opcionconcilia) {
        this.opcionconcilia = opcionconcilia;
    }

    public boolean isPeriodorendered() {
        return periodorendered;
    }

    public void setPeriodorendered(boolean periodorendered) {
        this.periodorendered = periodorendered;
    }

    public Date getFechainiperiodoexistexml() {
        return fechainiperiodoexistexml;
    }

    public void setFechainiperiodoexistexml(Date fechainiperiodoexistexml) {
        this.fechainiperiodoexistexml = fechainiperiodoexistexml;
    }

    public Date getFechafinperiodoexistexml() {        
        return fechafinperiodoexistexml;
    }

    public void setFechafinperiodoexistexml(Date fechafinperiodoexistexml) {        
        this.fechafinperiodoexistexml = fechafinperiodoexistexml;
    }
    
    public void changeTipoBusqueda(){        
        periodorendered = (opcionconcilia.equalsIgnoreCase("periodo"))?true:false;        
    }
    
    public String gettFuncion() {
    	return tFuncion;
    }
    
    public void settFuncion(String tFuncion) {
    	this.tFuncion = tFuncion;
    }    
}
