/*
 * Session-scoped JSF controller that lists, creates, edits, deletes and cancels the payment
 * applications recorded against one income comprobante held in compingreso. initController loads
 * that comprobante and then rebuilds several things from it: the grid, the outstanding balance,
 * the lists of payment and egreso documents not yet applied, and the grid button state. A new or
 * edited application comes from one of three sources kept in tiporegistro: a payment document
 * picked from the list or uploaded as XML ("P"), manual capture ("C"), or an egreso document
 * ("E"). The chosen source fills the conf* or cap* fields, which are copied into the main
 * application fields; guardarAplicacion validates those fields, turns them into a Taplicaciones
 * and saves it through the ComprobanteProvider service. The comprobante's totalAplicado is
 * adjusted in memory before saving and put back on the explicit failure paths.
 */
package aplicaciones;

import cat.dto.CFormasPago;
import cat.dto.CatMetodosPago;

import com.c2k.meltalin.ExceptionPocoEsperada;

import ctrl.Control;

import meltalin.ExceptionControlada;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.faces.application.FacesMessage;
import javax.faces.bean.ManagedBean;
import javax.faces.bean.ManagedProperty;
import javax.faces.bean.SessionScoped;
import javax.faces.context.FacesContext;

import jpa.apl.Tbncsat;
import jpa.emp.Taplicaciones;
import jpa.emp.Tcomprobante;

import jsf.emp.model.TaplicacionesDataLazy;
import jsf.emp.model.TbancosDataLazy;
import jsf.util.AplicacionesGrid;
import jsf.util.CantidadesAplicacion;
import jsf.util.TbancosGrid;
import jsf.vw.ComprobanteProvider;
import jsf.vw.DDConstantes;
import jsf.vw.UtilService;

import org.apache.commons.io.FilenameUtils;
import org.primefaces.context.RequestContext;
import org.primefaces.event.FileUploadEvent;
import org.primefaces.event.FlowEvent;
import org.primefaces.event.SelectEvent;
import org.primefaces.event.TabChangeEvent;
import org.primefaces.event.UnselectEvent;
import org.primefaces.model.LazyDataModel;
import org.primefaces.model.UploadedFile;

import utilidades.Bitacora;
import utilidades.MetodosGenerales;

/**
 * Registered as the JSF bean taplicacionesEmController in session scope, so selections, uploaded
 * bytes and the loaded comprobante persist across requests of one user session until
 * initController or inicializarValores resets them.
 */
@ManagedBean(name = "taplicacionesEmController")
@SessionScoped
public class TaplicacionesEmController {

    //CLASES
    private MetodosGenerales gen;
    //PRIMITIVOS    
    private String accion;
    /**
     * Outstanding balance of the income comprobante: getItems starts it at the total and subtracts
     * the active applications, and initEditarAplicacion adds back the amount of the record being
     * edited.
     */
    private double saldoxcobrar;
    private String estatuscomp;
    /**
     * Label stored on each Taplicaciones as directoodocumento; asignaTipoAplicacion sets it from
     * tiporegistro and moveTabIndex reads it back on edit, so its exact wording ("directo",
     * "captura") decides which tab an edited record reopens on.
     */
    private String tipoaplicacion;
    private String uuiddocumento;
    /**
     * One-character transaction code whose first char generarAplicacion stores; "H" makes
     * numcheque mandatory in validation, and "P" is the default the resets put here.
     */
    private String tipotransaccion;
    private Date fechaaplicacion;
    private String fechaaplicacionstring;
    private String metodopago;
    private String numcheque;
    /**
     * The value "00" is what resetApp sets and what validarDatosAplicacion treats as no form of
     * payment chosen; resetInformacionAplicacion sets "" instead.
     */
    private String formapago;
    private Date fechahorapago;
    private double tipocambio;
    /**
     * Amount of the application being saved; it becomes Taplicaciones.monto and is checked against
     * the comprobante total and the remaining balance in validarDatosAplicacion.
     */
    private double importecobrar;
    private String clavebancoorigen;
    private String nombrebancoorigen;
    private String cuentaorigen;
    private String bancobene;
    private String cuentabene;
    /**
     * The conf*docpago fields hold what the confirmation step shows for a picked or uploaded
     * payment document; asignarConfirmacion fills them from documento and cantidades, and
     * asignarDocumentoPago then copies them into the main fields.
     */
    private String confseriedocpago;
    private String conffoliodocpago;
    private String confuuiddocpago;
    private Date conffechapagodocpago;
    private String conffechapagostringdocpago;
    private String confrfcreceptordocpago;
    private String confrazonreceptordocpago;
    private double conftotalaaplicardocpago;
    private String confformapagodocpago;
    private String confmetodopagodocpago;
    private String confmonedadocpago;
    private String conffechacanceldocpago;
    /**
     * Same set as the conf*docpago fields, but for an egreso document; resetConfirmacion does not
     * clear these, so they keep the last egreso shown until asignarConfirmacion overwrites them.
     */
    private String confseriedocegreso;
    private String conffoliodocegreso;
    private String confuuiddocegreso;
    private Date conffechapagodocegreso;
    private String conffechapagostringdocegreso;
    private String confrfcreceptordocegreso;
    private String confrazonreceptordocegreso;
    private double conftotalaaplicardocegreso;
    private String confformapagodocegreso;
    private String confmetodopagodocegreso;
    private String confmonedadocegreso;
    private String conffechacanceldocegreso;
    /**
     * The cap* fields hold the manual-capture form apart from the main fields; they reach the main
     * fields only through the "C" branch of asignarConfirmacion, which the wizard's confirmation
     * step and validarDatosAplicacion both call.
     */
    private String capuuiddocumento;
    private String captipotransaccion;
    private Date capfechaaplicacion;
    private String capfechaaplicacionstring;
    private String capmetodopago;
    private String capnumcheque;
    private String capformapago;
    private Date capfechahorapago;
    private double captipocambio;
    private double capimportecobrar;
    private String capclavebancoorigen;
    private String capnombrebancoorigen;
    private String capcuentaorigen;
    private String capbancobene;
    private String capcuentabene;
    /**
     * Grid button flags, always set together by enableBtns from the current selection and whether
     * the invoice is settled.
     */
    private boolean disablebtnnuevaapp;
    private boolean disablebtneditarapp;
    private boolean disablebtneliminarapp;
    private boolean disablebtncancelarapp;
    /**
     * Dialog control flags set by enableBtnsnewApp; disabletxtnumcheque is recomputed by
     * cambiarFormaPago at the end of every enableBtnsnewApp call.
     */
    private boolean disableselecttipotransaccion;
    private boolean disabletxtuuid;
    private boolean disabletxtreferencia;
    private boolean disableselectformapago;
    private boolean disablecalendarfechapago;
    private boolean disablebtnmoneda;
    private boolean disabletxtimporte;
    private boolean disabletxtnumcheque;
    /**
     * Enabled by onBncSelect once a bank row is bound and disabled again by aceptarBanco, so
     * aceptarBanco runs with bncselected set.
     */
    private boolean disablebtnaceptarbanco;
    /**
     * Shows the bank reset button after aceptarBanco; resetBanco hides it again.
     */
    private boolean btnresetbancorendered;
    /**
     * Active dialog tab: 0 for an existing payment CFDI, 1 for manual capture, 2 for an egreso
     * document, matching the titles onTabChange handles and the results of moveTabIndex.
     */
    private int tabindex;
    /**
     * Amount the edited record had before editing, 0 for a new one; both the remaining-amount
     * check and calculaTotalAplicado subtract it so the record is not counted twice.
     */
    private double importeanterior;
    //CATALOGOS
    private CFormasPago catformaspago;
    /**
     * Filled once in init from the application service and bound by the page for its selects.
     */
    private CatMetodosPago catmetodospago;
    //GRIDS
    private LazyDataModel<AplicacionesGrid> lazy;
    /**
     * Multi-row selection from the applications grid; validarAppSelected, initEditarAplicacion and
     * the delete and cancel actions read it, and resetSelectedApp sets it back to null.
     */
    private List<AplicacionesGrid> selecteditems;
    private List<AplicacionesGrid> filtereditems;
    /**
     * Row from the last select event; initEditarAplicacion replaces it with the first of
     * selecteditems when more than one row is selected.
     */
    private AplicacionesGrid selecteditem;
    
    /**
     * Lazy model of the bank catalog, rebuilt by cargarCatalogoBancos each time
     * initNuevaAplicacion starts a new application.
     */
    private LazyDataModel<TbancosGrid> bnclazy;
    private List<TbancosGrid> bncselectedlist;
    private List<TbancosGrid> bncfilteredlist;
    private TbancosGrid bncselected;
    
    /**
     * Source of the application being built: "P" payment document, "C" manual capture, "E" egreso
     * document. onTabChange and initEditarAplicacion set it, and it picks the branch in
     * asignarConfirmacion, generarAplicacion, guardarAplicacion and resetConfirmacion.
     */
    private String tiporegistro;
    /**
     * Documents offered for selection; getItems loads them and validarComplementosAplicados
     * removes those already linked to an application of this comprobante.
     */
    private List<Tcomprobante> cpagoslist;
    private List<Tcomprobante> cegresoslist;
    /**
     * Table selections bound from the page; the select handlers copy them into documento and
     * initEditarAplicacion sets them from the edited record's links.
     */
    private Tcomprobante cegresoselected;
    private Tcomprobante cpagoselected;
    /**
     * True when the document was picked from the list; an XML upload sets it false, which tells
     * guardarAplicacion to register the uploaded bytes before linking.
     */
    private boolean documentopagoseleccionado;
    private boolean documentoegresoseleccionado;
    /**
     * The cargado flags mark that a document, picked or uploaded, has been placed in the form; the
     * upload handlers set them before any check, so they are true even when the upload ends in an
     * error message.
     */
    private boolean documentopagocargado;
    private boolean documentoegresocargado;
    /**
     * Save button flag: the manual-capture tab enables it at once, while the document tabs enable
     * it only after a document is picked or uploaded successfully.
     */
    private boolean disablebtnguardaraplicacion;
    /**
     * Upper-cased name and raw bytes of the last uploaded XML, kept in the session until
     * guardarAplicacion passes them to utilservice.cargaXlPdfs; resetDocumentosSeleccionados
     * clears both.
     */
    private String nombrefile;
    private byte[] data;
    //OBJETOS
    private Tcomprobante compingreso; //Comprobante seleccionado en el grid para agregar aplicaciones
    private Tcomprobante documento; //Comprobante de pago o egreso seleccioando al momento de asignar un nuevo documento
    private CantidadesAplicacion cantidades; //cantidades del complemento seleccionado o que se va a aplicar
    //Utility Service
    @ManagedProperty(value = "#{utilService}")
    private UtilService utilservice;
    //Compprobante Provider
    @ManagedProperty(value = "#{comprobanteProvider}")
    private ComprobanteProvider cprov;
    //PARAMETROS DE ENTRADA
    private String rfc;
    //VARIABLES DE AVISO
    private String correcto;
    /**
     * Upload feedback texts; resetMensajescargaXML nulls both at the start of each upload, and an
     * upload sets at most one of them.
     */
    private String error;
    

    /**
     * Container constructor: reads the session's "control" object to get the company rfc, trimmed.
     * When that object is missing, or any exception occurs, it runs a PrimeFaces script that sends
     * the browser to web.xhtml and leaves the bean uninitialized.
     */
    public TaplicacionesEmController() {
        Bitacora.getUnicaInstancia().escribeLog("TaplicacionesEmController-[Constructor]-> Creando el bean");
        try {
            Control c = (Control) FacesContext.getCurrentInstance().getExternalContext().getSessionMap().get("control");
            if(c != null){
                this.rfc = c.getvEmpresa().getRfc().trim();
                // gen must exist before inicializarValores, because the resets format the current
                // date with gen.displayFechaHora; compingreso is still null here, so the preset
                // captured amount is 0.
                gen = new MetodosGenerales();
                inicializarValores();
                Bitacora.getUnicaInstancia().escribeLog("TaplicacionesEmController-[Constructor]-> Bean creado");
            }else{
                RequestContext.getCurrentInstance().execute("window.open('/AdminWeb/web.xhtml','_self');");
            }
        } catch (Exception e) {
            e.printStackTrace();
            RequestContext.getCurrentInstance().execute("window.open('/AdminWeb/web.xhtml','_self');");
        }
    }
    
    /**
     * Constructor for creation with new rather than by JSF: it builds its own ComprobanteProvider
     * from key and rfc and skips inicializarValores. init does not run for such an instance, so
     * utilservice and the catalogs stay unset; generarAplicacion(Tcomprobante) uses only cprov and
     * rfc, which are both set here. Exceptions are printed and swallowed.
     */
    public TaplicacionesEmController(int key, String rfc){
        try {
            this.rfc = rfc;
            cprov = new ComprobanteProvider( key, rfc);
            gen = new MetodosGenerales();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Runs after JSF has injected utilservice and cprov, which the constructor cannot reach yet.
     * It hands the rfc to the util service, puts that service in offline mode with XML validation
     * on, and loads the forms-of-payment and payment-method catalogs through cprov.
     */
    @PostConstruct
    public void init() {
        Bitacora.getUnicaInstancia().escribeLog("TaplicacionesEmController-[Postconstruct]-> Seteando el RFC");
        utilservice.setRfc(this.rfc);
        Bitacora.getUnicaInstancia().escribeLog("TaplicacionesEmController-[Postconstruct]-> Incializando controles");
        utilservice.setOffline(true);
        utilservice.setValidaXML(true);
        Bitacora.getUnicaInstancia().escribeLog("TaplicacionesEmController-[Postconstruct]-> Cargando catalogos");
        catformaspago = cprov.getAppservice().getCatFormasPago();
        catmetodospago = cprov.getAppservice().getCatMetodosPago();
        Bitacora.getUnicaInstancia().escribeLog("TaplicacionesEmController-[Postconstruct]-> Bean inicializado");
    }
    
    //<editor-fold defaultstate="collapsed" desc="EVENTOS">
    public void onAppSelect(SelectEvent evnt) {
        // A row select stores the row and recomputes the grid buttons; unselect only recomputes,
        // relying on the table having already updated selecteditems.
        selecteditem = (AplicacionesGrid) evnt.getObject();
        validarAppSelected();
    }

    public void onAppUnselect(UnselectEvent evnt) {
        validarAppSelected();
    }

    public void onTabChange(TabChangeEvent evnt) {
        // Switching tabs while creating starts the new application over, so values entered in one
        // tab do not carry into another; while editing, the loaded values stay.
        if (accion.equalsIgnoreCase("nueva")) {
            initNuevaAplicacion();
        }

        // A title not listed leaves tiporegistro as it was. Only manual capture enables saving
        // immediately, because the document tabs first need a document.
        switch (evnt.getTab().getTitle()) {
            case "Directo - CFDI Pago Existente":
                tiporegistro = "P";
                disablebtnguardaraplicacion = true;
                tabindex = 0;
                break;
            case "Directo - Captura Manual":
                tiporegistro = "C";
                disablebtnguardaraplicacion = false;
                tabindex = 1;
                break;
            case "Documento de Egreso":
                tiporegistro = "E";
                disablebtnguardaraplicacion = true;
                tabindex = 2;
                break;
        }
        
        // Runs after the switch so the label matches the tiporegistro just chosen.
        asignaTipoAplicacion();
    }

    public void onDocSelect(SelectEvent evnt) {
        // The table has already bound the picked row into cpagoselected. asignarConfirmacion reads
        // documento and cantidades, and asignarDocumentoPago reads the conf* fields it fills, so
        // these steps must stay in this order; the "P" branch runs only because the payment tab
        // set tiporegistro to "P".
        documento = cpagoselected;
        setCantidades(cprov.getAppservice().obtenerCantidadesPago(getCompingreso().getUuid(), documento));
        documentopagoseleccionado = true;
        resetMensajescargaXML();
        asignarConfirmacion();
        asignarDocumentoPago();
        documentopagocargado = true;
        disablebtnguardaraplicacion = false;        
    }

    public void onDocUnselect(UnselectEvent evnt) {
        // Clears the picked document, its amounts and the confirmation, which resetConfirmacion
        // turns into "--" placeholders, and disables saving until another document is chosen.
        documento = null;
        cpagoselected = null;
        setCantidades(null);
        documentopagoseleccionado = false;
        resetMensajescargaXML();
        resetConfirmacion();
        documentopagocargado = false;
        disablebtnguardaraplicacion = true;
    }

    public void onEgresoSelect(SelectEvent evnt) {
        // Egreso counterpart of onDocSelect with the same order requirement; asignarConfirmacion
        // takes the "E" branch only if the egreso tab has already set tiporegistro to "E".
        documento = cegresoselected;
        setCantidades(cprov.getAppservice().obtenerCantidadesEgreso(getCompingreso().getUuid(), documento));
        documentoegresoseleccionado = true;
        resetMensajescargaXML();
        asignarConfirmacion();
        asignarDocumentoEgreso();
        documentoegresocargado = true;
        disablebtnguardaraplicacion = false;
    }

    public void onEgresoUnselect(UnselectEvent evnt) {
        // Unlike the payment handler, this one leaves the upload messages as they are.
        // resetConfirmacion does nothing for "E", so the egreso confirmation fields keep their
        // values.
        documento = null;
        cegresoselected = null;
        setCantidades(null);
        documentoegresoseleccionado = false;
        resetConfirmacion();
        documentoegresocargado = false;
        disablebtnguardaraplicacion = true;
    }
    
    public void onBncSelect(SelectEvent evnt) {
        // Accept is enabled only once the table has bound a bank row into bncselected.
        if (bncselected != null) {
            setDisablebtnaceptarbanco(false);
        }
    }
    
    public void onBncUnselect(UnselectEvent evnt) {
        // Accept is disabled again only when the binding has actually been cleared.
        if (bncselected == null) {
            setDisablebtnaceptarbanco(true);
        }
    }
    
    public String aplicacionWizard(FlowEvent evnt){
        // Wizard step handler: it returns the requested step unchanged, so navigation always
        // proceeds, and it does extra work only for manual capture.
        String siguiente = evnt.getNewStep();
        
        switch (siguiente) {
            case "datostab":
                if (tiporegistro.equals("C")) {
                    // This text holds lowercase "directo" and "captura", so moveTabIndex maps it
                    // to tab 1.
                    tipoaplicacion = "Cobro directo (captura manual)";
                }
                break;
            case "confirmaciontab":
                // Entering the confirmation step copies the cap* form into the main fields, so the
                // confirmation view and a later save show what was typed.
                if (tiporegistro.equals("C")) {
                    asignarConfirmacion();
                }
                break;
        }
        
        return siguiente;
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="LLAMADAS A BOTONES - UPDATES">
    public void handleFileUpload(FileUploadEvent evnt) {
        // Pipeline for an uploaded payment XML, run in this order: extension check, parse into a
        // Tcomprobante, check it relates to this income comprobante, check it is not already
        // applied, then compute the amounts. The first failing step sets error and stops; a parsed
        // documento stays set even when a later check fails.
        resetMensajescargaXML();
        try {
            UploadedFile file = evnt.getFile();
            nombrefile = file.getFileName().toUpperCase();
            String extension = FilenameUtils.getExtension(nombrefile);
            // Set before any check so the form area appears and can show the error or success
            // message.
            documentopagocargado = true;

            if (extension.equalsIgnoreCase("xml")) {
                data = evnt.getFile().getContents();
                // The bytes stay in data because the document is registered only later, when
                // guardarAplicacion runs.
                documento = cprov.getAppservice().generarTcomprobante(data, true);

                if (documento != null) {
                    //REALIZAR VALIDACIONES SECUENCIALMENTE
                    if (cprov.getAppservice().validarDoctoRelacionado(getCompingreso(), documento)) {
                        if (!cprov.getAppservice().validarExistenciaAplicacion(getCompingreso(), documento, DDConstantes.TIPO_APLICACIONES.DOC_PAGO)) {
                            // cantidades comes from the income comprobante's uuid and the parsed
                            // document; a null result means the amounts could not be derived and
                            // the upload stops with an error.
                            setCantidades(cprov.getAppservice().obtenerCantidadesPago(getCompingreso().getUuid(), documento));

                            if (getCantidades() != null) {
                                asignarConfirmacion();
                                asignarDocumentoPago();
                                correcto = "Se creará la aplicación mediante el archivo " + file.getFileName() + " y se registrará automáticamente en Documentos Digitales.";
                                // False marks the document as uploaded rather than picked, which
                                // makes guardarAplicacion call cargaXlPdfs with nombrefile and
                                // data before saving.
                                documentopagoseleccionado = false;
                                disablebtnguardaraplicacion = false;
                            } else {
                                error = "No se pudo obtener las cantidades del documento XML que quiere importar.";
                            }
                        } else {
                            error = "Ya hay una aplicación registrada con este comprobante. Ya no es posible volverlo a aplicar.";
                        }
                    } else {
                        error = "El comprobante de pago no pertenece a este CFDI de ingreso";
                    }                    
                } else {
                    error = "No se pudo cargar correctamente el archivo, revise que el archivo XML tenga la estructura XML correcta.";
                }
            } else {
                error = "El archivo " + file.getFileName() + " no es un archivo XML válido";
            }

        } catch (IllegalArgumentException | ExceptionControlada | ExceptionPocoEsperada e) {
            // Argument and service exceptions become the shown error text; exception types other
            // than these three propagate out of the handler.
            error = e.getMessage();
        }
    }
    
    public void handleEgresoFileUpload(FileUploadEvent evnt){
        // Egreso counterpart of handleFileUpload with the same order of checks. It parses with
        // false instead of true, checks the relation through validarDoctoEgreso, and on exceptions
        // shows the exception's toString, which it also prints to standard output.
        resetMensajescargaXML();
        try {

            UploadedFile file = evnt.getFile();
            nombrefile = file.getFileName().toUpperCase();
            String extension = FilenameUtils.getExtension(nombrefile);
            documentoegresocargado = true;
            
            if (extension.equalsIgnoreCase("xml")) {
                data = evnt.getFile().getContents();
                documento = cprov.getAppservice().generarTcomprobante(data, false);
                if (documento != null) {
                    if(cprov.getAppservice().validarDoctoEgreso(getCompingreso(), documento)){
                        if(!cprov.getAppservice().validarExistenciaAplicacion(getCompingreso(), documento, DDConstantes.TIPO_APLICACIONES.DOC_EGRESO)){
                            setCantidades(cprov.getAppservice().obtenerCantidadesEgreso(getCompingreso().getUuid(), documento));
                            if (getCantidades() != null) {
                                asignarConfirmacion();
                                asignarDocumentoEgreso();
                                correcto = "Se hará la aplicación mediante el archivo " + file.getFileName() + " y se registrará automáticamente en Documentos Digitales.";
                                documentoegresoseleccionado = false;
                                disablebtnguardaraplicacion = false;
                            } else {
                                error = "No se pudo obtener las cantidades del documento XML que quiere importar.";
                            }
                        }else{
                            error = "Ya hay una aplicación registrada con este comprobante. Ya no es posible volverlo a aplicar.";
                        }
                    }else{
                        error = "El comprobante de egreso no pertenece a este CFDI de ingreso";
                    }
                } else {
                    error = "No se pudo cargar correctamente el archivo, revise que el archivo XML tenga la estructura XML correcta.";
                }
            } else {
                error = "El archivo " + file.getFileName() + " no es un archivo XML válido";
            }
        } catch (IllegalArgumentException | ExceptionControlada | ExceptionPocoEsperada e) {
            error = e.toString();
            System.out.println("ERROR ->" + error);
        }
    }

    public void cambiarTipoAplicacion() {
        // "documento" in any case enables the document controls, any other non-empty label enables
        // direct entry, and null or empty disables the whole form; resetApp then clears the
        // entered values.
        if (tipoaplicacion != null && !tipoaplicacion.isEmpty()) {
            if (tipoaplicacion.equalsIgnoreCase("documento")) {
                enableBtnsnewApp("documento");
            } else {
                enableBtnsnewApp("directo");
            }
        } else {
            enableBtnsnewApp("init");
        }
        resetApp();
    }
    
    /**
     * Same control switching but without resetApp, so initEditarAplicacion can call it without
     * wiping the values it has just loaded.
     */
    public void cambiarTipoAplicacionE() {
        if (tipoaplicacion != null && !tipoaplicacion.isEmpty()) {
            if (tipoaplicacion.equalsIgnoreCase("documento")) {
                enableBtnsnewApp("documento");
            } else {
                enableBtnsnewApp("directo");
            }
        } else {
            enableBtnsnewApp("init");
        }
    }

    public void cambiarFormaPago() {
        // The check-number field is enabled only for manual-capture transaction "H", in any case.
        // captipotransaccion must be non-null here, which resetDatosCaptura ensures before the
        // first call from inicializarValores.
        this.disabletxtnumcheque = !this.captipotransaccion.equalsIgnoreCase("H");
    }

    /**
     * Clears the direct-entry main fields and disables the amount field; formapago becomes "00",
     * which validation rejects until a form of payment is chosen.
     */
    public void resetApp() {
        setUuiddocumento("");
        setTipotransaccion("P");
        setFormapago("00");
        setDisableselectformapago(false);
        setFechahorapago(null);
        setDisablecalendarfechapago(false);
        setDisabletxtimporte(true);
        resetBanco();
        setBancobene("");
        setCuentabene("");
        setDocumento(null);
        setCantidades(null);
    }
    
    public void resetBanco() {
        setClavebancoorigen("");
        setNombrebancoorigen("");
        setBtnresetbancorendered(false);
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="MOTOR CENTRAL DEL BEAN">
    public void initController(Tcomprobante comp) {
        // Entry point for one income comprobante, and the order matters. compingreso is set first
        // because inicializarValores presets the captured amount from it, getItems needs it to
        // build the grid and balance, and resetSelectedApp needs it to decide the button state.
        Bitacora.getUnicaInstancia().escribeLog("APLICACIONES EMITIDAS - SETEANDO COMPROBANTE DE INGRESO...");
        setCompingreso(comp);
        Bitacora.getUnicaInstancia().escribeLog("APLICACIONES EMITIDAS - INICIALIZANDO VALORES...");
        inicializarValores();        
        Bitacora.getUnicaInstancia().escribeLog("APLICACIONES EMITIDAS - OBTENIENDO APLICACIONES DEL COMPROBANTE...");
        getItems();
        Bitacora.getUnicaInstancia().escribeLog("APLICACIONES EMITIDAS - INICIALIZANDO APLICACIONES SELECCIONADAS...");
        resetSelectedApp();
    }

    public void refreshgrid() {
        // Reloads the form, grid and balance from the current compingreso without clearing the
        // selection or recomputing the grid buttons.
        inicializarValores();
        getItems();
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="CRUD APLICACIONES">
    public void asignarDocumentoPago() {
        // Copies the confirmation values into the fields that validation and generarAplicacion
        // use, with bank and account data taken from cantidades. It must therefore follow
        // setCantidades and asignarConfirmacion, and cantidades must be non-null.
        this.uuiddocumento = confuuiddocpago;
        this.formapago = confformapagodocpago;
        this.fechahorapago = conffechapagodocpago;
        this.tipocambio = getCantidades().getTipocambio();
        this.importecobrar = conftotalaaplicardocpago;
        this.clavebancoorigen = getCantidades().getRfcemisorctaord(); //RFC Entidad Financiera Emisora Cta Ordenante
        this.nombrebancoorigen = getCantidades().getNombrebanctaord();
        this.cuentaorigen = getCantidades().getCuentaordenante();
        this.bancobene = getCantidades().getRfcemisorctaben();
        this.cuentabene = getCantidades().getCuentabeneficiario();
        
        // tipotransaccion must be non-null here; an empty one becomes "P".
        this.tipotransaccion = this.tipotransaccion.isEmpty() ? "P" : this.tipotransaccion;
        // Example: tiporegistro "P" gives "Cobro directo", which moveTabIndex maps back to tab 0
        // on edit, while "E" gives "Documento", which it maps to tab 2.
        this.tipoaplicacion = tiporegistro.equalsIgnoreCase("E") ? "Documento" : "Cobro directo";
    }
    
    public void asignarDocumentoEgreso() {
        // Same as asignarDocumentoPago, but it reads the egreso confirmation fields, so
        // asignarConfirmacion must have run its "E" branch first.
        this.uuiddocumento = confuuiddocegreso;
        this.formapago = confformapagodocegreso;
        this.fechahorapago = conffechapagodocegreso;
        this.tipocambio = getCantidades().getTipocambio();
        this.importecobrar = conftotalaaplicardocegreso;
        this.clavebancoorigen = getCantidades().getRfcemisorctaord(); //RFC Entidad Financiera Emisora Cta Ordenante        
        this.nombrebancoorigen = getCantidades().getNombrebanctaord();
        this.cuentaorigen = getCantidades().getCuentaordenante();
        this.bancobene = getCantidades().getRfcemisorctaben();
        this.cuentabene = getCantidades().getCuentabeneficiario();
        
        this.tipotransaccion = this.tipotransaccion.isEmpty() ? "P" : this.tipotransaccion;
        this.tipoaplicacion = tiporegistro.equalsIgnoreCase("E") ? "Documento" : "Cobro directo";
    }
    
    /**
     * Validates the form and builds or updates the Taplicaciones. It then links the record's
     * document, saves through the service and reloads the view from the returned comprobante. An
     * empty validation string means valid; otherwise the warnings are shown and the dialog stays
     * open.
     */
    public void guardarAplicacion() {
        try {
            String validacion = validarDatosAplicacion();
            String mensaje = "";

            if (validacion.isEmpty()) {
                Taplicaciones tapp;
                // Kept because generarAplicacion writes the new totalAplicado into compingreso
                // before anything is saved; each explicit failure branch below puts this value
                // back before throwing.
                Double totalaplicadoprevio = getCompingreso().getTotalAplicado();

                // "nueva" builds a fresh record, while any other accion edits the grid's selected
                // record in place.
                if (accion.equalsIgnoreCase("nueva")) {
                    tapp = new Taplicaciones();
                    // generarAplicacion calls charAt(0) on tipotransaccion, which
                    // validarDatosAplicacion has already required to be non-empty.
                    tapp = generarAplicacion(tapp, false);
                    mensaje = "Se ha creado la aplicación correctamente";
                } else {
                    tapp = selecteditem.getApp();
                    tapp = generarAplicacion(tapp, true);
                    mensaje = "Se ha modificado la aplicación correctamente";
                }

                // Links the record to its source. On edit the links of the other kinds are
                // cleared, so a record switched between sources keeps a single link.
                switch (tiporegistro) {
                    case "C":
                        // Manual capture keeps only the typed UUID, with no comprobante link.
                        tapp.setUuidDocumento(uuiddocumento);

                        if (!accion.equalsIgnoreCase("nueva")) {
                            tapp.setIdcfdiegreso(null);
                            tapp.setIdcfdipago(null);
                        }
                        break;
                    case "E":
                        // An uploaded egreso, one that was not picked from the list, is first
                        // registered from the kept file name and bytes; a null result restores the
                        // total and aborts the save.
                        if (!documentoegresoseleccionado) {
                            documento = utilservice.cargaXlPdfs(nombrefile, data, false, false);
                        }
                        
                        if (documento != null) {
                            tapp.setIdcfdiegreso(documento);

                            if (!accion.equalsIgnoreCase("nueva")) {
                                tapp.setIdcfdipago(null);
                                tapp.setUuidDocumento("");
                            }
                        } else {
                            getCompingreso().setTotalAplicado(totalaplicadoprevio);
                            throw new IllegalArgumentException("No se pudo registrar el documento en Documentos Digitales.");
                        }
                        break;
                    case "P":
                        // Same registration step as for egreso, for an uploaded payment document.
                        if (!documentopagoseleccionado) {
                            documento = utilservice.cargaXlPdfs(nombrefile, data, false, false);
                        }
                        
                        if (documento != null) {
                            tapp.setIdcfdipago(documento);

                            if (!accion.equalsIgnoreCase("nueva")) {
                                tapp.setIdcfdiegreso(null);
                                tapp.setUuidDocumento("");
                            }
                        } else {
                            getCompingreso().setTotalAplicado(totalaplicadoprevio);
                            throw new IllegalArgumentException("No se pudo registrar el documento en Documentos Digitales.");
                        }
                        break;
                }

                // A null from the service means nothing was saved. Otherwise the returned
                // comprobante reloads grid, balance, lists and buttons through initController.
                Tcomprobante guardado = cprov.getAppservice().guardarAplicacion(tapp);
                if (guardado == null) {
                    getCompingreso().setTotalAplicado(totalaplicadoprevio);
                    throw new IllegalArgumentException("No se pudo guardar la aplicación.");
                }
                initController(guardado);
                FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO, "Mensaje", mensaje));
                // Closes the dialog through its PrimeFaces widget only after a successful save.
                RequestContext.getCurrentInstance().execute("PF('taplicacionescobrosdlg').hide();");
            } else {
                FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_WARN, "Información", validacion));
                RequestContext.getCurrentInstance().execute("PF('taplicacionescobrosdlg').show();");
            }
        } catch (Exception p) {
            // Any exception, including the IllegalArgumentException thrown above, ends as an error
            // message; the dialog is neither shown nor hidden here.
            System.out.println("Error al crear la aplicacion:");
            p.printStackTrace();
            FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, "Error", p.getMessage()));
        }
    }
    
    private void asignaTipoAplicacion(){
        // Example: the "C" label contains both words that moveTabIndex looks for, so an edited
        // manual record reopens on tab 1, while an unknown code gives an empty label that
        // validation rejects.
        switch (tiporegistro) {
            case "P":
                this.tipoaplicacion = "Cobro directo";
                break;
            case "C":
                this.tipoaplicacion = "Cobro directo (captura manual)";
                break;
            case "E":
                this.tipoaplicacion = "Documento";
                break;
            default:
                this.tipoaplicacion = "";
                break;
        }
    }
    
    /**
     * Fills tapp for a new record (editar false) or an edited one. Manual capture reads the cap*
     * fields and clears both document links; the document branch reads the main fields and leaves
     * linking to guardarAplicacion. Both branches set moneda to "Peso Mexicano", an empty
     * rfcemisorctaben and estatus 1.
     */
    private Taplicaciones generarAplicacion(Taplicaciones tapp, boolean editar) {
        if (tiporegistro.equalsIgnoreCase("C")) {
            // tipotransaccion, not captipotransaccion, is read here; for "C",
            // validarDatosAplicacion has already copied the captured value over.
            tapp.setDirectoodocumento(tipoaplicacion);
            tapp.setTipotransaccion(tipotransaccion.charAt(0));
            tapp.setFechaaplicacion(capfechaaplicacion);
            tapp.setMetodopago(capmetodopago);
            tapp.setNumcheque(capnumcheque);
            tapp.setFormapagop(capformapago);
            tapp.setFechapago(capfechahorapago);
            tapp.setMoneda("Peso Mexicano");
            tapp.setMonto(capimportecobrar);
            tapp.setRfcemisorctaord(capclavebancoorigen);
            tapp.setNombancoordext(capnombrebancoorigen);
            tapp.setRfcemisorctaben("");
            tapp.setNombancben(capbancobene);
            tapp.setCuentabenef(capcuentabene);
            tapp.setEstatus(1);
            // Runs after setMonto, because calculaTotalAplicado reads the new amount from tapp;
            // the comprobante itself is updated in memory here.
            getCompingreso().setTotalAplicado(calculaTotalAplicado(tapp, editar));
            tapp.setIdcfdiingreso(getCompingreso());
            tapp.setIdcfdipago(null);
            tapp.setIdcfdiegreso(null);
        } else {
            tapp.setDirectoodocumento(tipoaplicacion);
            tapp.setTipotransaccion(tipotransaccion.charAt(0));
            tapp.setFechaaplicacion(fechaaplicacion);
            tapp.setMetodopago(metodopago);
            tapp.setNumcheque(numcheque);
            tapp.setFormapagop(formapago);
            tapp.setFechapago(fechahorapago);
            tapp.setMoneda("Peso Mexicano");
            tapp.setMonto(importecobrar);
            tapp.setRfcemisorctaord(clavebancoorigen);
            tapp.setNombancoordext(nombrebancoorigen);
            tapp.setRfcemisorctaben("");
            tapp.setNombancben(bancobene);
            tapp.setCuentabenef(cuentabene);
            tapp.setEstatus(1);
            getCompingreso().setTotalAplicado(calculaTotalAplicado(tapp, editar));
            tapp.setIdcfdiingreso(getCompingreso());
        }
        
        return tapp;
    }
    
    /**
     * Adds up the amounts of the selected records whose estatus is not 0 and sends that sum with
     * the whole list to the service. Example: selected records of 100 (estatus 1) and 50 (estatus
     * 0) give saldo 100. The returned comprobante reloads the view.
     */
    public void eliminarAplicaciones() {
        List<Taplicaciones> apps = new ArrayList<>();
        double saldo = 0;

        for (AplicacionesGrid g : selecteditems) {
            if (g.getApp().getEstatus() != 0) {
                saldo += g.getApp().getMonto();
            }
            apps.add(g.getApp());
        }
        
        initController(cprov.getAppservice().eliminarAplicacion(getCompingreso(), apps, saldo));
        resetSelectedApp();
        
        // The message uses the plural wording when more than one record was processed.
        if (apps.size() > 1) {
            FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO, "Mensaje", "Se han eliminado las aplicaciones correctamente"));
        } else {
            FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO, "Mensaje", "Se ha eliminado la aplicacion correctamente"));
        }
    }
    
    /**
     * Same flow as eliminarAplicaciones, including the rule that estatus 0 amounts are left out of
     * saldo, but it calls cancelarAplicacion.
     */
    public void cancelarAplicaciones() {
        List<Taplicaciones> apps = new ArrayList<>();
        double saldo = 0;

        for (AplicacionesGrid g : selecteditems) {
            if (g.getApp().getEstatus() != 0) {
                saldo += g.getApp().getMonto();
            }
            apps.add(g.getApp());
        }

        initController(cprov.getAppservice().cancelarAplicacion(getCompingreso(), apps, saldo));
        resetSelectedApp();

        if (apps.size() > 1) {
            FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO, "Mensaje", "Se han cancelado las aplicaciones correctamente"));
        } else {
            FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO, "Mensaje", "Se ha cancelado la aplicacion correctamente"));
        }
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="INIT / RESET VALORES">
    public void initNuevaAplicacion() {
        // Starts a new application on the payment tab. resetDatosCaptura presets the captured
        // amount to the remaining balance, resetInformacionAplicacion sets importeanterior to 0 so
        // no earlier amount is added back, and the bank catalog is reloaded every time.
        this.accion = "nueva";
        tabindex = 0;
        resetDatosCaptura();
        resetInformacionAplicacion();
        resetMensajescargaXML();
        resetDocumentosSeleccionados();
        cargarCatalogoBancos();
        setCantidades(null);
    }
    
    private void resetInformacionAplicacion() {
        // Main fields go back to their defaults: source and transaction "P", application date set
        // to now, empty texts and zero amounts, with saving disabled.
        this.disablebtnguardaraplicacion = true;
        this.tabindex = 0;
        this.importeanterior = 0.0;
        this.tipoaplicacion = "";
        this.tiporegistro = "P";
        this.tipotransaccion = "P";
        this.fechaaplicacion = (Calendar.getInstance()).getTime();
        this.fechaaplicacionstring = gen.displayFechaHora(fechaaplicacion);
        this.metodopago = "";
        this.numcheque = "";
        this.formapago = "";
        this.fechahorapago = null;
        this.tipocambio = 0.0;
        this.importecobrar = 0.0;
        this.clavebancoorigen = "";
        this.nombrebancoorigen = "";
        this.cuentabene = "";
        this.bancobene = "";
        this.cuentaorigen = "";
    }

    public void initEditarAplicacion() {
        // Loads the selected record into both the main and the cap* fields, so whichever tab opens
        // shows its values.
        this.accion = "editar";
        //ULTIMA VALIDACION PARA USO EN GRID
        //SI HAY MAS DE 1 SELECCIONADO SE ESTABLECE COMO VALOR POR DEFECTO EL PRIMERO
        if (selecteditems != null && selecteditems.size() > 1) {
            selecteditem = selecteditems.get(0);
        }

        if (selecteditem != null) {
            Taplicaciones app = selecteditem.getApp();
            // The tab comes from the stored label through moveTabIndex, before tiporegistro is set
            // from the links below.
            moveTabIndex(app.getDirectoodocumento());
            //SETEA EL VALOR SELECCIONADO AL DOCUMENTO SELECCIONADO
            if (app.getIdcfdipago() != null) {
                setCantidades(cprov.getAppservice().obtenerCantidadesPago(getCompingreso().getUuid(), app.getIdcfdipago()));
                documento = app.getIdcfdipago();
                cpagoselected = app.getIdcfdipago();
                uuiddocumento = app.getIdcfdipago().getUuid();
                documentopagoseleccionado = true;
                tiporegistro = "P";
            } else if (app.getIdcfdiegreso() != null) {
                setCantidades(cprov.getAppservice().obtenerCantidadesEgreso(getCompingreso().getUuid(), app.getIdcfdiegreso()));
                documento = app.getIdcfdiegreso();
                cegresoselected = app.getIdcfdiegreso();
                uuiddocumento = app.getIdcfdiegreso().getUuid();
                documentoegresoseleccionado = true;
                tiporegistro = "E";
            } else {
                uuiddocumento = app.getUuidDocumento();
                tiporegistro = "C";
            }

            this.capuuiddocumento = this.uuiddocumento;
            this.tipoaplicacion = app.getDirectoodocumento();
            this.tipotransaccion = app.getTipotransaccion() + "";
            this.fechaaplicacion = app.getFechaaplicacion();
            this.fechaaplicacionstring = gen.displayFechaHora(fechaaplicacion);
            this.metodopago = app.getMetodopago();
            this.numcheque = app.getNumcheque();
            this.formapago = app.getFormapagop() + "";
            this.fechahorapago = app.getFechapago();
            // The rate is 1.0 when moneda is "peso mexicano" in any case, and 0.0 otherwise.
            this.tipocambio = app.getMoneda().equalsIgnoreCase("peso mexicano") ? 1.0 : 0.0;
            // The amount is truncated to 2 decimals by gen.truncateDecimals before it is shown.
            this.importecobrar = gen.truncateDecimals(app.getMonto(), 2, false);
            this.clavebancoorigen = app.getRfcemisorctaord();
            this.nombrebancoorigen = app.getNombancoordext();
            this.cuentaorigen = app.getCuentaordenante();
            this.bancobene = app.getNombancben();
            this.cuentabene = app.getCuentabenef();
            this.captipotransaccion = app.getTipotransaccion() + "";
            this.capfechaaplicacion = app.getFechaaplicacion();
            this.capfechaaplicacionstring = gen.displayFechaHora(fechaaplicacion);
            this.capmetodopago = app.getMetodopago();
            this.capnumcheque = app.getNumcheque();
            this.capformapago = app.getFormapagop();
            this.capfechahorapago = app.getFechapago();
            this.captipocambio = app.getMoneda().equalsIgnoreCase("peso mexicano") ? 1.0 : 0.0;
            this.capimportecobrar = app.getMonto();
            this.capclavebancoorigen = app.getRfcemisorctaord();
            this.capnombrebancoorigen = app.getNombancoordext();
            this.capcuentaorigen = app.getCuentaordenante();
            this.capbancobene = app.getNombancben();
            this.capcuentabene = app.getCuentabenef();
            // The balance available to this edit is the outstanding balance plus this record's own
            // amount. Example: total 1000, applied 700 and an edited record of 200 give 500.
            saldoxcobrar = (getCompingreso().getTotal() - getCompingreso().getTotalAplicado()) + app.getMonto();
            // The captured amount is replaced with the truncated value, and importeanterior keeps
            // it for validation and for calculaTotalAplicado.
            capimportecobrar = importecobrar;
            importeanterior = importecobrar;
            // Enables the form controls from the loaded label without resetApp, then sets the
            // check-number field from the loaded transaction code.
            cambiarTipoAplicacionE();
            cambiarFormaPago();
        } else {
            System.err.println("NO SE HA SELECCIONADO NINGUNA APLICACIÓN PARA MODIFICAR");
        }
    }

    public void aceptarBanco() {
        // The bank's nombre goes into the captured key field and nombrecompleto into the name
        // field; bncselected must be non-null.
        setCapclavebancoorigen(bncselected.getNombre());
        setCapnombrebancoorigen(bncselected.getNombrecompleto());
        setDisablebtnaceptarbanco(true);
        setBtnresetbancorendered(true);
    }

    /**
     * The checks are case-sensitive substrings: "Cobro directo (captura manual)" gives 1 and
     * enables saving, "Cobro directo" gives 0, and anything without "directo", such as
     * "Documento", gives 2. tipoapp must be non-null.
     */
    private void moveTabIndex(String tipoapp) {
        if (tipoapp.contains("directo") && tipoapp.contains("captura")) {
            this.tabindex = 1;
            this.disablebtnguardaraplicacion = false;
        } else if (tipoapp.contains("directo") && !tipoapp.contains("captura")) {
            this.tabindex = 0;
        } else {
            this.tabindex = 2;
        }
    }

    private void resetSelectedApp() {
        // Clears the grid selection. New applications stay allowed ('N') while the invoice is not
        // settled and compingreso's estatus is true; otherwise 'X' disables all four buttons.
        this.selecteditem = null;
        this.selecteditems = null;

        if (!getFacturasaldada() && getCompingreso().getEstatus()) {
            enableBtns('N');
        } else {
            enableBtns('X');
        }
    }

    private boolean getFacturasaldada() {
        //Redondeamos los valores para compararlos.
        double total = Math.round(getCompingreso().getTotal());
        double total_aplicado = getCompingreso().getTotalAplicado() == null ? 0 : Math.round(getCompingreso().getTotalAplicado());

        if (total == total_aplicado) {
            return true;
        }

        return false;
    }

    /**
     * Collects every failed check at once, each message ending in a newline; an empty result means
     * the data may be saved. A null applied total counts as 0.
     */
    private String validarDatosAplicacion() {
        String mensaje = "";
        double tmpaplicado = getCompingreso().getTotalAplicado() == null ? 0.0 : getCompingreso().getTotalAplicado();

        if (tiporegistro.equalsIgnoreCase("C")) {
            // For manual capture, the cap* values are first copied into the main fields so that
            // the checks below see what was typed.
            asignarConfirmacion();
        }

        if (tipoaplicacion.isEmpty()) {
            mensaje += "Debe seleccionar el tipo de aplicación antes de continuar.\n";
        }
        if (tipotransaccion.isEmpty()) {
            mensaje += "Debe seleccionar un tipo de transacción para la aplicación.\n";
        }
        // The check number is required only for transaction "H", in any case.
        if (!tipotransaccion.isEmpty() && tipotransaccion.equalsIgnoreCase("H") && (numcheque == null || numcheque.isEmpty())) {
            mensaje += "Debe ingresar el numero/referencia del cheque.\n";
        }
        // "00" is the value resetApp puts here when no form of payment is chosen; formapago must
        // be non-null.
        if (formapago.equalsIgnoreCase("00")) {
            mensaje += "Debe seleccionar una forma de pago para continuar.\n";
        }
        if (fechahorapago == null) {
            mensaje += "Debe ingresar la fecha y hora del pago.\n";
        }
        // Only an exact zero is rejected by this check.
        if (importecobrar == 0.0) {
            mensaje += "Debe ingresar el imporque que va a cobrar.\n";
        }
        // Compared with the full comprobante total, whatever has already been applied.
        if (importecobrar > getCompingreso().getTotal()) {
            mensaje += "El importe por cobrar no debe ser mayor al total del comprobante de ingreso.\n";
        }
        // The amount cannot exceed total minus what is already applied, plus the edited record's
        // own earlier amount (0 for a new one). Example: total 1000, applied 700 allows at most
        // 300 for a new record. A null applied total counts as 0.
        if (importecobrar > (getCompingreso().getTotal() - tmpaplicado + importeanterior)) {
            mensaje += "El importe por cobrar no debe ser mayor al monto faltante del comprobante.\n";
        }
        // The two account numbers are required only when an origin bank key has been set.
        if (clavebancoorigen != null && !clavebancoorigen.isEmpty()) {
            if (cuentabene == null || cuentabene.isEmpty()) {
                mensaje += "Debe ingresar la cuenta del beneficiario para continuar.\n";
            }
            if (cuentaorigen == null || cuentaorigen.isEmpty()) {
                mensaje += "Debe ingresar la cuenta de origen para continuar.\n";
            }
        }
        return mensaje;
    }
    
    private void validarAppSelected() {
        // Decides the grid buttons from the selection. With one row: all cancelled and settled
        // gives 'A', all cancelled and unsettled 'C', active and settled 'Z', active and unsettled
        // 'T'. With several rows: 'D' if all are cancelled, else 'E'. With none: 'N', or 'X' when
        // settled.
        boolean sinseleccion = selecteditems == null || selecteditems.isEmpty();
        boolean facturasaldada = getFacturasaldada();
        boolean unseleccionado = !sinseleccion && selecteditems.size() == 1;
        boolean allcancelados = false;
        int cancelados = 0;

        //HABILITA LOS BOTONES (NUEVO, EDITAR, ELIMINAR, CANCELAR)
        if (!sinseleccion) {
            //VALIDA QUE TODOS LOS OBJETOS SELECCIONADOS ESTEN CANCELADOS.
            for (AplicacionesGrid app : selecteditems) {
                // A row counts as cancelled by the grid's estatus text "cancelado", compared
                // without case.
                if (app.getEstatus().equalsIgnoreCase("cancelado")) {
                    cancelados++;
                }
            }

            // Example: two rows selected, one of them cancelled, give cancelados 1 and
            // allcancelados false, so 'E' applies.
            allcancelados = cancelados == selecteditems.size();

            if (unseleccionado) {
                if (allcancelados && facturasaldada) {
                    enableBtns('A');
                } else if (allcancelados && !facturasaldada) {
                    enableBtns('C');
                } else if (!allcancelados && facturasaldada) {
                    enableBtns('Z');
                } else {
                    enableBtns('T');
                }
            } else {
                if (allcancelados) {
                    enableBtns('D');
                } else {
                    enableBtns('E');
                }
            }
        } else if (!facturasaldada) {
            enableBtns('N');
        } else {
            enableBtns('X');
        }
    }
    
    /**
     * Rebuilds the grid model, the outstanding balance and the document lists from compingreso.
     * With no compingreso the grid becomes empty and the lists and balance are left as they were.
     */
    private void getItems() {
        Bitacora.getUnicaInstancia().escribeLog("APLICACIONES EMITIDOS - INICIANDO GETITEMS");
        List<AplicacionesGrid> datasource = new ArrayList<>();

        if (getCompingreso() != null) {
            this.saldoxcobrar = getCompingreso().getTotal();

            if (getCompingreso().getIdcfdiingresolist() != null && !getCompingreso().getIdcfdiingresolist().isEmpty()) {
                Bitacora.getUnicaInstancia().escribeLog("APLICACIONES EMITIDOS - INICIANDO FOR DE LAS APLICACIONES");
                for (Taplicaciones app : getCompingreso().getIdcfdiingresolist()) {
                    Bitacora.getUnicaInstancia().escribeLog("APLICACIONES EMITIDOS - APLICANDO REFRESH DE " + app.getIdtaplicaciones());
                    // Each record is refreshed from persistence before its estatus and monto are
                    // read.
                    cprov.getTcompservice().getAppfacade().refresh(app);
                    Bitacora.getUnicaInstancia().escribeLog("APLICACIONES EMITIDOS - CALCULANDO SALDOS..");
                    // Records with estatus 0 do not reduce the balance. Example: total 1000 with
                    // records of 300 (estatus 1) and 200 (estatus 0) leaves 700.
                    if (app.getEstatus() != 0) {
                        this.saldoxcobrar -= app.getMonto();
                    }

                    AplicacionesGrid grid = new AplicacionesGrid(app);
                    datasource.add(grid);
                }
                // The balance and the amount are clamped to 0 when negative or when compingreso's
                // estatus is false; this runs only when there is at least one record.
                if (Math.signum(saldoxcobrar) == -1.0 || !getCompingreso().getEstatus()) {
                    this.saldoxcobrar = 0.0;
                }
                if (Math.signum(importecobrar) == -1.0 || !getCompingreso().getEstatus()) {
                    this.importecobrar = 0.0;
                }
            }
            
            Bitacora.getUnicaInstancia().escribeLog("APLICACIONES EMITIDOS - CARGANDO COMPLEMENTOS DE PAGO Y DOCUMENTOS DE EGRESO DISPONIBLES...");
            
            Bitacora.getUnicaInstancia().escribeLog("APLICACIONES EMITIDOS - OBTENIENDO COMPLEMENTOS DE PAGO...");
            // Both lists are loaded from this.compingreso and then trimmed below, so documents
            // already linked are not offered again.
            cpagoslist = cprov.getAppservice().getComplementosPago(this.compingreso);
            Bitacora.getUnicaInstancia().escribeLog("APLICACIONES EMITIDOS - OBTENIENDO COMPROBANTES DE EGRESO...");
            cegresoslist = cprov.getAppservice().getComprobantesEgreso(this.compingreso);
            Bitacora.getUnicaInstancia().escribeLog("APLICACIONES EMITIDOS - VALIDANDO DOCUMENTOS APLICADOS...");
            // Must run after both lists are loaded, since it removes entries from them.
            validarComplementosAplicados(datasource);
            Bitacora.getUnicaInstancia().escribeLog("APLICACIONES EMITIDOS - INICIALIZACION TERMINADA");
        }

        lazy = new TaplicacionesDataLazy(datasource);
    }
    
    /**
     * Removes from the offered lists each document already linked to a grid record, matched by
     * equals, so the same document cannot be picked for a second application.
     */
    private void validarComplementosAplicados(List<AplicacionesGrid> listaaplicaciones) {
        if (listaaplicaciones != null && !listaaplicaciones.isEmpty()) {
            for (AplicacionesGrid c : listaaplicaciones) {
                if (cpagoslist.contains(c.getApp().getIdcfdipago())) {
                    cpagoslist.remove(c.getApp().getIdcfdipago());
                }

                if (cegresoslist.contains(c.getApp().getIdcfdiegreso())) {
                    cegresoslist.remove(c.getApp().getIdcfdiegreso());
                }
            }
        }
    }

    /**
     * For "P" and "E", documento, its receptor and cantidades must be non-null, since all three
     * are read directly; "C" instead copies the cap* form into the main fields.
     */
    private void asignarConfirmacion() {
        switch (tiporegistro) {
            case "P":
                confseriedocpago = documento.getSerie();
                conffoliodocpago = documento.getFolio();
                confuuiddocpago = documento.getUuid();
                conffechapagodocpago = getCantidades().getFechapago();
                conffechapagostringdocpago = gen.displayFechaHora(conffechapagodocpago);
                confrfcreceptordocpago = documento.getIdreceptor().getRfc();
                confrazonreceptordocpago = documento.getIdreceptor().getNombre();
                conftotalaaplicardocpago = getCantidades().getTotalaplicar();
                confformapagodocpago = getCantidades().getFormapago();
                confmetodopagodocpago = getCantidades().getMetodopago();
                confmonedadocpago = getCantidades().getMoneda();
                conffechacanceldocpago = documento.getFechacancelacionstring();
                break;
            case "E":
                confseriedocegreso = documento.getSerie();
                conffoliodocegreso = documento.getFolio();
                confuuiddocegreso = documento.getUuid();
                conffechapagodocegreso = getCantidades().getFechapago();
                conffechapagostringdocegreso = gen.displayFechaHora(conffechapagodocegreso);
                confrfcreceptordocegreso = documento.getIdreceptor().getRfc();
                confrazonreceptordocegreso = documento.getIdreceptor().getNombre();
                conftotalaaplicardocegreso = getCantidades().getTotalaplicar();
                confformapagodocegreso = getCantidades().getFormapago();
                confmetodopagodocegreso = getCantidades().getMetodopago();
                confmonedadocegreso = getCantidades().getMoneda();
                conffechacanceldocegreso = documento.getFechacancelacionstring();
                break;
            case "C":
                this.uuiddocumento = capuuiddocumento;
                this.tipotransaccion = captipotransaccion;
                this.fechaaplicacion = capfechaaplicacion;
                this.fechaaplicacionstring = capfechaaplicacionstring;
                this.metodopago = capmetodopago;
                this.numcheque = capnumcheque;
                this.formapago = capformapago;
                this.fechahorapago = capfechahorapago;
                this.tipocambio = captipocambio;
                this.importecobrar = capimportecobrar;
                this.clavebancoorigen = capclavebancoorigen;
                this.nombrebancoorigen = capnombrebancoorigen;
                this.cuentaorigen = capcuentaorigen;
                this.bancobene = capbancobene;
                this.cuentabene = capcuentabene;
                break;
        }
    }

    private void resetConfirmacion() {
        // "P" fills the payment confirmation with "--" placeholders, a null date and a zero total;
        // "E" and "C" leave their fields as they are.
        switch (tiporegistro){
            case "P":
                confseriedocpago = "--";
                conffoliodocpago = "--";
                confuuiddocpago = "--";
                conffechapagodocpago = null;
                conffechapagostringdocpago = "--";
                confrfcreceptordocpago = "--";
                confrazonreceptordocpago = "--";
                conftotalaaplicardocpago = 0.0;
                confformapagodocpago = "--";
                confmetodopagodocpago = "--";
                confmonedadocpago = "--";
                conffechacanceldocpago = "--";
                break;
            case "E":
                break;
            case "C":
                    break;
        }
    }

    private void resetDatosCaptura() {
        // Manual-capture defaults: transaction "P", date now, rate 1.0, a null form of payment,
        // and the amount preset to compingreso's remaining balance (0 while no comprobante is
        // set).
        this.capuuiddocumento = "";
        this.captipotransaccion = "P";
        this.capfechaaplicacion = (Calendar.getInstance()).getTime();
        this.capfechaaplicacionstring = gen.displayFechaHora(capfechaaplicacion);
        this.capmetodopago = "";
        this.capnumcheque = "";
        this.capformapago = null;
        this.capfechahorapago = null;
        this.captipocambio = 1.0;
        this.capimportecobrar = calculaImportexcobrar();
        this.capclavebancoorigen = "";
        this.capnombrebancoorigen = "";
        this.capcuentaorigen = "";
        this.capbancobene = "";
        this.capcuentabene = "";
    }
    
    private void resetMensajescargaXML() {
        // Both null means the page shows no upload message.
        this.correcto = null;
        this.error = null;
    }
    
    private void inicializarValores() {
        // Full reset that keeps compingreso. accion becomes "", so onTabChange does not run
        // initNuevaAplicacion until a new application starts, and resetDatosCaptura must precede
        // enableBtnsnewApp because that method reads captipotransaccion.
        this.accion = "";
        this.cpagoslist = new ArrayList<>();
        resetInformacionAplicacion();
        resetDatosCaptura();
        resetMensajescargaXML();
        enableBtnsnewApp("init");
        resetDocumentosSeleccionados();
    }
    
    private void resetDocumentosSeleccionados() {
        // Drops the current document, the table selections, both document flags and the uploaded
        // name and bytes.
        this.documento = null;
        this.cpagoselected = null;
        this.cegresoselected = null;
        this.documentopagoseleccionado = false;
        this.documentoegresoseleccionado = false;
        this.documentopagocargado = false;
        this.documentoegresocargado = false;
        this.nombrefile = "";
        this.data = null;
    }
    
    private void cargarCatalogoBancos() {
        // Loads the bank catalog, refreshes each entity from persistence, and wraps each one as a
        // grid row for a new lazy model.
        List<TbancosGrid> datasource = new ArrayList<>();
        List<Tbncsat> bancos = cprov.getAppservice().getCatBancos();

        for (Tbncsat b : bancos) {
            cprov.getAppservice().getTcservice().getTbcfacade().refresh(b);
            TbancosGrid bg = new TbancosGrid(b);
            datasource.add(bg);
        }

        bnclazy = new TbancosDataLazy(datasource);
    }
    
    private void enableBtns(char accion) {
        // Sets all four grid button flags for each code: 'A' leaves only delete, 'C' and 'D' leave
        // new and delete, 'E' leaves new, delete and cancel, 'N' leaves only new, 'T' enables all
        // four, 'X' disables all, and 'Z' enables all but new. Any other code changes nothing.
        switch (accion) {
            case 'A':
                this.disablebtnnuevaapp = true;
                this.disablebtneditarapp = true;
                this.disablebtneliminarapp = false;
                this.disablebtncancelarapp = true;
                break;
            case 'C':
                this.disablebtnnuevaapp = false;
                this.disablebtneditarapp = true;
                this.disablebtneliminarapp = false;
                this.disablebtncancelarapp = true;
                break;
            case 'D':
                this.disablebtnnuevaapp = false;
                this.disablebtneditarapp = true;
                this.disablebtneliminarapp = false;
                this.disablebtncancelarapp = true;
                break;
            case 'E':
                this.disablebtnnuevaapp = false;
                this.disablebtneditarapp = true;
                this.disablebtneliminarapp = false;
                this.disablebtncancelarapp = false;
                break;
            case 'N':
                this.disablebtnnuevaapp = false;
                this.disablebtneditarapp = true;
                this.disablebtneliminarapp = true;
                this.disablebtncancelarapp = true;
                break;
            case 'T':
                this.disablebtnnuevaapp = false;
                this.disablebtneditarapp = false;
                this.disablebtneliminarapp = false;
                this.disablebtncancelarapp = false;
                break;
            case 'X':
                this.disablebtnnuevaapp = true;
                this.disablebtneditarapp = true;
                this.disablebtneliminarapp = true;
                this.disablebtncancelarapp = true;
                break;
            case 'Z':
                this.disablebtnnuevaapp = true;
                this.disablebtneditarapp = false;
                this.disablebtneliminarapp = false;
                this.disablebtncancelarapp = false;
                break;
        }
    }
    
    private void enableBtnsnewApp(String operacion) {
        // "init" disables every form control, including bank accept. "documento" opens only the
        // reference and transaction type, while "directo" opens all the entry fields. In each case
        // cambiarFormaPago then recomputes the check-number flag.
        switch (operacion) {
            case "init":
                disabletxtuuid = true;
                disabletxtreferencia = true;
                disableselectformapago = true;
                disablebtnmoneda = true;
                disabletxtnumcheque = true;
                disableselecttipotransaccion = true;
                disablecalendarfechapago = true;
                disabletxtimporte = true;
                disablebtnaceptarbanco = true;
                break;
            case "documento":
                disabletxtuuid = true;
                disabletxtreferencia = false;
                disableselectformapago = true;
                disablebtnmoneda = true;
                disableselecttipotransaccion = false;
                disablecalendarfechapago = true;
                disabletxtimporte = true;
                break;
            case "directo":
                this.disabletxtuuid = false;
                this.disabletxtreferencia = false;
                this.disableselectformapago = false;
                this.disablebtnmoneda = false;
                this.disableselecttipotransaccion = false;
                this.disablecalendarfechapago = false;
                this.disabletxtimporte = false;
                break;
        }

        cambiarFormaPago();
    }

    private double calculaTotalAplicado(Taplicaciones app, boolean editar) {
        // New record: the applied total plus monto. Edit: the applied total minus importeanterior
        // plus monto. Example: applied 700, earlier 200 and new 250 give 750. A negative result
        // becomes 0, and a missing compingreso throws IllegalArgumentException.
        double totalaplicado = 0.0;
        
        if (getCompingreso() != null) {
            if (getCompingreso().getTotalAplicado() != null) {
                totalaplicado = getCompingreso().getTotalAplicado();
            }
            if (editar) {
                totalaplicado = (getCompingreso().getTotalAplicado() - importeanterior) + app.getMonto();
            } else {
                totalaplicado += app.getMonto();
            }
            if (Math.signum(totalaplicado) == -1.0) {
                totalaplicado = 0;
            }
        } else {
            throw new IllegalArgumentException("El sistema no detectó una seleccion de un comprobante de ingreso para generar la aplicación del cobro");
        }
        return totalaplicado;
    }

    private double calculaImportexcobrar() {
        // Remaining balance: total minus applied, never below 0. Example: total 1000 and applied
        // 1200 give 0; with no compingreso the result is 0.
        double totalxcobrar = 0.0;

        if (compingreso != null) {
            // A null applied total and a zero one both count as 0.
            double temp_total_aplicado = compingreso.getTotalAplicado() != null && compingreso.getTotalAplicado() != 0 ? compingreso.getTotalAplicado() : 0.0;
            totalxcobrar = compingreso.getTotal() - temp_total_aplicado;
            
            if (Math.signum(totalxcobrar) == -1.0) {
                totalxcobrar = 0;
            }
        }
        return totalxcobrar;
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="PETICIONES EXTERNAS">
    public List<String> generarAplicacion(Tcomprobante comp) {
        // For calls outside the page: creates applications for a comprobante with an id whose
        // emisor or receptor rfc matches this bean's rfc, ignoring case and surrounding spaces.
        // isemitido tells the service whether this rfc is the emisor. Any NullPointerException
        // yields the empty list.
        List<String> respuestas = new ArrayList<>();
        try {            
            // | binds tighter than &&, so this reads as rfc non-null and (emisor matches or
            // receptor matches); since | evaluates both comparisons, a null emisor or receptor
            // ends in the NullPointerException catch.
            boolean rfccorrecto = rfc != null && rfc.trim().equalsIgnoreCase(comp.getIdemisor().getRfc().trim()) | rfc.trim().equalsIgnoreCase(comp.getIdreceptor().getRfc().trim());
            
            if (rfccorrecto && comp.getIdcomprobante() != null) {
                boolean isemitido = rfc.trim().equalsIgnoreCase(comp.getIdemisor().getRfc().trim());
                respuestas = cprov.getAppservice().creaAplicacion(comp, isemitido);
            }
        } catch (NullPointerException e) {
        }
        
        return respuestas;
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="GETTERS Y SETTERS">
    public String getAccion() { return accion; }
    
    /**
     * accion holds "nueva", "editar" or "", and onTabChange and guardarAplicacion compare it
     * ignoring case.
     */
    public void setAccion(String accion) {this.accion = accion;}
    
    /**
     * Read by the page; getItems and initEditarAplicacion recompute the value.
     */
    public double getSaldoxcobrar() { return saldoxcobrar; }
    
    public void setSaldoxcobrar(double saldoxcobrar) { this.saldoxcobrar = saldoxcobrar; }
    
    public String getEstatuscomp() { return estatuscomp; }

    public void setEstatuscomp(String estatuscomp) {this.estatuscomp = estatuscomp;}
    
    public String getTipoaplicacion() {return tipoaplicacion;}
    
    public void setTipoaplicacion(String tipoaplicacion) {this.tipoaplicacion = tipoaplicacion;}
    
    public String getUuiddocumento() {return uuiddocumento;}
    
    public void setUuiddocumento(String uuiddocumento) {this.uuiddocumento = uuiddocumento;}
    
    public String getTipotransaccion() { return tipotransaccion;}
    
    public void setTipotransaccion(String tipotransaccion) { this.tipotransaccion = tipotransaccion;}

    public Date getFechaaplicacion() { return fechaaplicacion;}
    
    public void setFechaaplicacion(Date fechaaplicacion) {this.fechaaplicacion = fechaaplicacion;}

    public String getFechaaplicacionstring() {return fechaaplicacionstring;}
    
    public void setFechaaplicacionstring(String fechaaplicacionstring) {this.fechaaplicacionstring = fechaaplicacionstring;}
    
    public String getMetodopago() { return metodopago; }

    public void setMetodopago(String metodopago) { this.metodopago = metodopago; }
    
    public String getNumcheque() {return numcheque;}
    
    public void setNumcheque(String numcheque) {this.numcheque = numcheque;}

    public String getFormapago() {return formapago;}
    
    public void setFormapago(String formapago) {this.formapago = formapago;}

    public Date getFechahorapago() {return fechahorapago;}
    
    public void setFechahorapago(Date fechahorapago) {this.fechahorapago = fechahorapago;}

    public double getTipocambio() {return tipocambio;}
    
    public void setTipocambio(double tipocambio) {this.tipocambio = tipocambio;}

    /**
     * Bound by the page in the document modes; in manual capture asignarConfirmacion overwrites it
     * from capimportecobrar.
     */
    public double getImportecobrar() {return importecobrar;}
    
    public void setImportecobrar(double importecobrar) { this.importecobrar = importecobrar;}

    public String getClavebancoorigen() {return clavebancoorigen;}
    
    public void setClavebancoorigen(String clavebancoorigen) {this.clavebancoorigen = clavebancoorigen;}
    
    public String getNombrebancoorigen() {return nombrebancoorigen;}
    
    public void setNombrebancoorigen(String nombrebancoorigen) {this.nombrebancoorigen = nombrebancoorigen;}
    
    public String getCuentabene() {return cuentabene;}
    
    public void setCuentabene(String cuentabene) {this.cuentabene = cuentabene;}
    
    public String getConfseriedocpago() {return confseriedocpago;}
    
    public void setConfseriedocpago(String confseriedocpago) {this.confseriedocpago = confseriedocpago;}
    
    public String getConffoliodocpago() { return conffoliodocpago;}
    
    public void setConffoliodocpago(String conffoliodocpago) { this.conffoliodocpago = conffoliodocpago;}
    
    public String getConfuuiddocpago() {return confuuiddocpago;}
    
    public void setConfuuiddocpago(String confuuiddocpago) { this.confuuiddocpago = confuuiddocpago;}

    public Date getConffechapagodocpago() { return conffechapagodocpago;}
    
    public void setConffechapagodocpago(Date conffechapagodocpago) {this.conffechapagodocpago = conffechapagodocpago;}
    
    public String getConffechapagostringdocpago() {return conffechapagostringdocpago;}
    
    public void setConffechapagostringdocpago(String conffechapagostringdocpago) {this.conffechapagostringdocpago = conffechapagostringdocpago;}

    public String getConfrfcreceptordocpago() {return confrfcreceptordocpago;}
    
    public void setConfrfcreceptordocpago(String confrfcreceptordocpago) {this.confrfcreceptordocpago = confrfcreceptordocpago;}
    
    public String getConfrazonreceptordocpago() {return confrazonreceptordocpago;}
    
    public void setConfrazonreceptordocpago(String confrazonreceptordocpago) {this.confrazonreceptordocpago = confrazonreceptordocpago;}
    
    public double getConftotalaaplicardocpago() {return conftotalaaplicardocpago;}
    
    public void setConftotalaaplicardocpago(double conftotalaaplicardocpago) {this.conftotalaaplicardocpago = conftotalaaplicardocpago;}
    
    public String getConfformapagodocpago() { return confformapagodocpago;}
    
    public void setConfformapagodocpago(String confformapagodocpago) {this.confformapagodocpago = confformapagodocpago;}
    
    public String getConfmetodopagodocpago() { return confmetodopagodocpago; }

    public void setConfmetodopagodocpago(String confmetodopagodocpago) { this.confmetodopagodocpago = confmetodopagodocpago;}
    
    public String getConfmonedadocpago() {return confmonedadocpago;}
    
    public void setConfmonedadocpago(String confmonedadocpago) { this.confmonedadocpago = confmonedadocpago;}
    
    public String getConffechacanceldocpago() {return conffechacanceldocpago;}
    
    public void setConffechacanceldocpago(String conffechacanceldocpago) {this.conffechacanceldocpago = conffechacanceldocpago;}
    
    public String getConfseriedocegreso() {return confseriedocegreso;}
    
    public void setConfseriedocegreso(String confseriedocegreso) {this.confseriedocegreso = confseriedocegreso;}
    
    public String getConffoliodocegreso() {return conffoliodocegreso;}
    
    public void setConffoliodocegreso(String conffoliodocegreso) {this.conffoliodocegreso = conffoliodocegreso;}
    
    public String getConfuuiddocegreso() {return confuuiddocegreso;}
    
    public void setConfuuiddocegreso(String confuuiddocegreso) { this.confuuiddocegreso = confuuiddocegreso; }
    
    public Date getConffechapagodocegreso() { return conffechapagodocegreso; }
    
    public void setConffechapagodocegreso(Date conffechapagodocegreso) { this.conffechapagodocegreso = conffechapagodocegreso; }
    
    public String getConffechapagostringdocegreso() {return conffechapagostringdocegreso;}

    public void setConffechapagostringdocegreso(String conffechapagostringdocegreso) { this.conffechapagostringdocegreso = conffechapagostringdocegreso; }

    public String getConfrfcreceptordocegreso() {return confrfcreceptordocegreso;}
    
    public void setConfrfcreceptordocegreso(String confrfcreceptordocegreso) {this.confrfcreceptordocegreso = confrfcreceptordocegreso;}
    
    public String getConfrazonreceptordocegreso() {return confrazonreceptordocegreso;}

    public void setConfrazonreceptordocegreso(String confrazonreceptordocegreso) {this.confrazonreceptordocegreso = confrazonreceptordocegreso;}
    
    public double getConftotalaaplicardocegreso() {return conftotalaaplicardocegreso;}
    
    public void setConftotalaaplicardocegreso(double conftotalaaplicardocegreso) {this.conftotalaaplicardocegreso = conftotalaaplicardocegreso;}
    
    public String getConfformapagodocegreso() {return confformapagodocegreso;}
    
    public void setConfformapagodocegreso(String confformapagodocegreso) {this.confformapagodocegreso = confformapagodocegreso;}
    
    public String getConfmetodopagodocegreso() {return confmetodopagodocegreso;}
    
    public void setConfmetodopagodocegreso(String confmetodopagodocegreso) {this.confmetodopagodocegreso = confmetodopagodocegreso;}
    
    public String getConfmonedadocegreso() {return confmonedadocegreso;}
    
    public void setConfmonedadocegreso(String confmonedadocegreso) {this.confmonedadocegreso = confmonedadocegreso;}
    
    public String getConffechacanceldocegreso() {return conffechacanceldocegreso;}
    
    public void setConffechacanceldocegreso(String conffechacanceldocegreso) {this.conffechacanceldocegreso = conffechacanceldocegreso;}
    
    public String getCapuuiddocumento() {return capuuiddocumento;}
    
    public void setCapuuiddocumento(String capuuiddocumento) {this.capuuiddocumento = capuuiddocumento;}
    
    public String getCaptipotransaccion() {return captipotransaccion;}
    
    public void setCaptipotransaccion(String captipotransaccion) { this.captipotransaccion = captipotransaccion;}
    
    public Date getCapfechaaplicacion() {return capfechaaplicacion;}
    
    public void setCapfechaaplicacion(Date capfechaaplicacion) {this.capfechaaplicacion = capfechaaplicacion;}
    
    public String getCapfechaaplicacionstring() {return capfechaaplicacionstring;}
    
    public void setCapfechaaplicacionstring(String capfechaaplicacionstring) { this.capfechaaplicacionstring = capfechaaplicacionstring;}
    
    public String getCapmetodopago() {return capmetodopago;}
    
    public void setCapmetodopago(String capmetodopago) {this.capmetodopago = capmetodopago;}
    
    public String getCapnumcheque() {return capnumcheque;}
    
    public void setCapnumcheque(String capnumcheque) {this.capnumcheque = capnumcheque;}
    
    public String getCapformapago() {return capformapago;}
    
    public void setCapformapago(String capformapago) {this.capformapago = capformapago;}
    
    public Date getCapfechahorapago() {return capfechahorapago;}
    
    public void setCapfechahorapago(Date capfechahorapago) {this.capfechahorapago = capfechahorapago;}
    
    public double getCaptipocambio() {return captipocambio;}
    
    public void setCaptipocambio(double captipocambio) {this.captipocambio = captipocambio;}
    
    public double getCapimportecobrar() {return capimportecobrar;}
    
    public void setCapimportecobrar(double capimportecobrar) {this.capimportecobrar = capimportecobrar;}
    
    public String getCapclavebancoorigen() {return capclavebancoorigen;}
    
    public void setCapclavebancoorigen(String capclavebancoorigen) {this.capclavebancoorigen = capclavebancoorigen;}
    
    public String getCapnombrebancoorigen() {return capnombrebancoorigen;}
    
    public void setCapnombrebancoorigen(String capnombrebancoorigen) {this.capnombrebancoorigen = capnombrebancoorigen;}
    
    public String getCapcuentaorigen() {return capcuentaorigen;}
    
    public void setCapcuentaorigen(String capcuentaorigen) {this.capcuentaorigen = capcuentaorigen;}
    
    public String getCapbancobene() {return capbancobene;}
    
    public void setCapbancobene(String capbancobene) {this.capbancobene = capbancobene;}
    
    public String getCapcuentabene() {return capcuentabene;}
    
    public void setCapcuentabene(String capcuentabene) {this.capcuentabene = capcuentabene;}

    public String getBancobene() {return bancobene;}
    
    public void setBancobene(String bancobene) {this.bancobene = bancobene;}
    
    public String getCuentaorigen() {return cuentaorigen;}
    
    public void setCuentaorigen(String cuentaorigen) {this.cuentaorigen = cuentaorigen;}
    
    public boolean isDisablebtnnuevaapp() {return disablebtnnuevaapp;}
    
    public void setDisablebtnnuevaapp(boolean disablebtnnuevaapp) {this.disablebtnnuevaapp = disablebtnnuevaapp;}
    
    public boolean isDisablebtneditarapp() {return disablebtneditarapp;}
    
    public void setDisablebtneditarapp(boolean disablebtneditarapp) {this.disablebtneditarapp = disablebtneditarapp;}
    
    public boolean isDisablebtneliminarapp() {return disablebtneliminarapp;}
    
    public void setDisablebtneliminarapp(boolean disablebtneliminarapp) {this.disablebtneliminarapp = disablebtneliminarapp;}
    
    public boolean isDisablebtncancelarapp() { return disablebtncancelarapp; }
    
    public void setDisablebtncancelarapp(boolean disablebtncancelarapp) {this.disablebtncancelarapp = disablebtncancelarapp;}

    public boolean isDisableselecttipotransaccion() {return disableselecttipotransaccion;}
    
    public void setDisableselecttipotransaccion(boolean disableselecttipotransaccion) { this.disableselecttipotransaccion = disableselecttipotransaccion;}
    
    public boolean isDisabletxtuuid() {return disabletxtuuid;}
    
    public void setDisabletxtuuid(boolean disabletxtuuid) {this.disabletxtuuid = disabletxtuuid;}
    
    public boolean isDisabletxtreferencia() {return disabletxtreferencia;}
    
    public void setDisabletxtreferencia(boolean disabletxtreferencia) {this.disabletxtreferencia = disabletxtreferencia;}

    public boolean isDisableselectformapago() {return disableselectformapago;}
    
    public void setDisableselectformapago(boolean disableselectformapago) {this.disableselectformapago = disableselectformapago;}
    
    public boolean isDisablecalendarfechapago() {return disablecalendarfechapago;}
    
    public void setDisablecalendarfechapago(boolean disablecalendarfechapago) {this.disablecalendarfechapago = disablecalendarfechapago;}
    
    public boolean isDisablebtnmoneda() {return disablebtnmoneda;}
    
    public void setDisablebtnmoneda(boolean disablebtnmoneda) {this.disablebtnmoneda = disablebtnmoneda;}
    
    public boolean isDisabletxtimporte() {return disabletxtimporte;}
    
    public void setDisabletxtimporte(boolean disabletxtimporte) {this.disabletxtimporte = disabletxtimporte;}

    public boolean isDisabletxtnumcheque() {return disabletxtnumcheque;}
    
    public void setDisabletxtnumcheque(boolean disabletxtnumcheque) {this.disabletxtnumcheque = disabletxtnumcheque;}
    
    public boolean isDisablebtnaceptarbanco() {return disablebtnaceptarbanco;}
    
    public void setDisablebtnaceptarbanco(boolean disablebtnaceptarbanco) {this.disablebtnaceptarbanco = disablebtnaceptarbanco;}
    
    public boolean isBtnresetbancorendered() {return btnresetbancorendered;}
    
    public void setBtnresetbancorendered(boolean btnresetbancorendered) {this.btnresetbancorendered = btnresetbancorendered;}

    /**
     * Read by the page to open the tab that onTabChange, initNuevaAplicacion or moveTabIndex
     * chose.
     */
    public int getTabindex() {return tabindex;}
    
    public void setTabindex(int tabindex) {this.tabindex = tabindex;}
    
    /**
     * getItems replaces this model on each reload, so the page reads a fresh one after
     * initController.
     */
    public LazyDataModel<AplicacionesGrid> getLazy() {return lazy;}
    
    public void setLazy(LazyDataModel<AplicacionesGrid> lazy) {this.lazy = lazy;}

    public List<AplicacionesGrid> getSelecteditems() {return selecteditems;}
    
    public void setSelecteditems(List<AplicacionesGrid> selecteditems) {this.selecteditems = selecteditems;}
    
    public List<AplicacionesGrid> getFiltereditems() {return filtereditems;}
    
    public void setFiltereditems(List<AplicacionesGrid> filtereditems) {this.filtereditems = filtereditems;}

    public AplicacionesGrid getSelecteditem() {return selecteditem;}
    
    public void setSelecteditem(AplicacionesGrid selecteditem) {this.selecteditem = selecteditem;}
    
    public LazyDataModel<TbancosGrid> getBnclazy() {return bnclazy;}

    public void setBnclazy(LazyDataModel<TbancosGrid> bnclazy) {this.bnclazy = bnclazy;}
    
    public List<TbancosGrid> getBncselectedlist() {return bncselectedlist;}
    
    public void setBncselectedlist(List<TbancosGrid> bncselectedlist) {this.bncselectedlist = bncselectedlist;}
    
    public List<TbancosGrid> getBncfilteredlist() {return bncfilteredlist;}
    
    public void setBncfilteredlist(List<TbancosGrid> bncfilteredlist) {this.bncfilteredlist = bncfilteredlist;}
    
    public TbancosGrid getBncselected() {return bncselected;}
    
    public void setBncselected(TbancosGrid bncselected) {this.bncselected = bncselected;}

    /**
     * The page can also set the source directly; each branching method reads whatever value is
     * current.
     */
    public String getTiporegistro() {return tiporegistro;}
    
    public void setTiporegistro(String tiporegistro) {this.tiporegistro = tiporegistro;}
    
    public List<Tcomprobante> getCpagoslist() {return cpagoslist;}
    
    public void setCpagoslist(List<Tcomprobante> cpagoslist) {this.cpagoslist = cpagoslist;}
    
    public List<Tcomprobante> getCegresoslist() {return cegresoslist;}
    
    public void setCegresoslist(List<Tcomprobante> cegresoslist) {this.cegresoslist = cegresoslist;}
    
    public Tcomprobante getCegresoselected() {return cegresoselected;}

    public void setCegresoselected(Tcomprobante cegresoselected) {this.cegresoselected = cegresoselected;}
    
    public Tcomprobante getCpagoselected() {return cpagoselected;}
    
    public void setCpagoselected(Tcomprobante cpagoselected) {this.cpagoselected = cpagoselected;}
    
    public boolean isDocumentopagoseleccionado() {return documentopagoseleccionado;}
    
    public void setDocumentopagoseleccionado(boolean documentopagoseleccionado) {this.documentopagoseleccionado = documentopagoseleccionado;}
    
    public boolean isDocumentoegresoseleccionado() {return documentoegresoseleccionado;}
    
    public void setDocumentoegresoseleccionado(boolean documentoegresoseleccionado) {this.documentoegresoseleccionado = documentoegresoseleccionado;}
    
    public boolean isDocumentopagocargado() {return documentopagocargado;}
    
    public void setDocumentopagocargado(boolean documentopagocargado) {this.documentopagocargado = documentopagocargado;}
    
    public boolean isDocumentoegresocargado() {return documentoegresocargado;}
    
    public void setDocumentoegresocargado(boolean documentoegresocargado) {this.documentoegresocargado = documentoegresocargado;}
    
    public boolean isDisablebtnguardaraplicacion() {return disablebtnguardaraplicacion;}
    
    public void setDisablebtnguardaraplicacion(boolean disablebtnguardaraplicacion) {this.disablebtnguardaraplicacion = disablebtnguardaraplicacion;}

    /**
     * Read by nearly every method; the balance, validation and save paths need it to be set, which
     * initController does.
     */
    public Tcomprobante getCompingreso() {return compingreso; }
    
    public void setCompingreso(Tcomprobante comp) { this.compingreso = comp; }
    
    public Tcomprobante getDocumento() { return documento; }

    public void setDocumento(Tcomprobante documento) { this.documento = documento; }
    
    /**
     * Null until a document is picked or uploaded; asignarConfirmacion and both asignarDocumento
     * methods read from it directly.
     */
    public CantidadesAplicacion getCantidades() { return cantidades; }
    
    public void setCantidades(CantidadesAplicacion cantidades) { this.cantidades = cantidades;}

    public UtilService getUtilservice() {return utilservice;}
    
    /**
     * Setter kept alongside the injected utilservice field.
     */
    public void setutilservice(UtilService utilservice) {this.utilservice = utilservice;}

    public ComprobanteProvider getCprov() {return cprov;}
    
    public void setCprov(ComprobanteProvider cprov) {this.cprov = cprov;}

    public String getCorrecto() { return correcto; }
    
    public void setCorrecto(String correcto) { this.correcto = correcto; }
    
    /**
     * Holds the last upload error, shown by the page until the next upload or selection resets it.
     */
    public String getError() { return error; }
    
    public void setError(String error) { this.error = error; }
    
    public CFormasPago getCatformaspago() {return catformaspago;}
    
    public void setCatformaspago(CFormasPago catformaspago) {this.catformaspago = catformaspago;}
    
    public CatMetodosPago getCatmetodospago() {return catmetodospago;}
    
    public void setCatmetodospago(CatMetodosPago catmetodospago) {this.catmetodospago = catmetodospago;}
    //</editor-fold>
}
