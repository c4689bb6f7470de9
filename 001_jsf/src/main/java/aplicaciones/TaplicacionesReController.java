/*
 * Session-scoped JSF controller that manages the payment applications recorded against one income
 * comprobante (compingreso): it lists them in a lazy grid, creates or edits them through a
 * three-tab wizard, and deletes or cancels the selected ones. The page hands over the income
 * comprobante through initController, which resets the dialog state, rebuilds the grid and
 * remaining balance, and loads the payment and egress CFDIs that no application uses yet. A new
 * application comes from a payment CFDI (tiporegistro "P", picked from a list or uploaded as XML),
 * an egress CFDI ("E"), or a manual capture ("C"). asignarConfirmacion copies the chosen source
 * into the working fields, validarDatosAplicacion checks them, and guardarAplicacion builds a
 * Taplicaciones with generarAplicacion and persists it through the service behind
 * ComprobanteProvider. Boolean flags, set in groups by enableBtns and enableBtnsnewApp, decide
 * which buttons and inputs the view enables.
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

import utilidades.MetodosGenerales;

/**
 * One instance lives per HTTP session, so every field survives between requests of the same user.
 * This is how the wizard keeps its state from one dialog step to the next, and the view reads and
 * writes that state through the getters and setters at the end.
 */
@ManagedBean(name = "taplicacionesReController")
@SessionScoped
public class TaplicacionesReController {

    /**
     * Helper used to format dates for display with displayFechaHora and to truncate amounts when
     * an application is loaded for editing; the constructor creates it before any reset runs,
     * because the resets format the current date through it.
     */
    private MetodosGenerales gen;
    /**
     * Dialog mode: "nueva" after initNuevaAplicacion, "editar" after initEditarAplicacion, and
     * empty after inicializarValores. guardarAplicacion compares it case-insensitively with
     * "nueva", so any other value, including empty, takes the edit path on save.
     */
    private String accion;
    /**
     * getItems computes it as the invoice total minus the amounts of applications whose status is
     * not 0, floored at 0. initEditarAplicacion recomputes it with the edited application's amount
     * added back.
     */
    private double saldoxcobrar; //muestra el saldo que aun resta
    private String estatuscomp;
    /**
     * Label stored in the application's directoodocumento. asignaTipoAplicacion and
     * asignarDocumento* derive it from tiporegistro, and moveTabIndex later searches it for
     * "directo" and "captura", so the exact label text decides which tab an edit reopens on.
     */
    private String tipoaplicacion;
    /**
     * UUID of the source document: it is taken from the CFDI for "P" and "E" and from the capture
     * field for "C". For "C" it is the only link to a document that the application keeps.
     */
    private String uuiddocumento;
    /**
     * generarAplicacion stores only its first character, so it has to be non-empty by then;
     * validarDatosAplicacion rejects an empty value before generarAplicacion runs.
     */
    private String tipotransaccion; //cheque nominativo, transferencia, efectivo
    /**
     * Reset to the current time; fechaaplicacionstring holds the same moment formatted by gen for
     * display only.
     */
    private Date fechaaplicacion;
    private String fechaaplicacionstring;
    private String metodopago;
    private String numcheque; // referencia de pago
    /**
     * Payment form key. resetApp puts "00" here, and validarDatosAplicacion treats "00" as no
     * payment form chosen.
     */
    private String formapago;
    private Date fechahorapago;
    /**
     * Exchange rate taken from cantidades for CFDI sources. When an application is edited it
     * becomes 1.0 if the stored currency is "peso mexicano" in any case and 0.0 otherwise;
     * generarAplicacion never writes it to the application.
     */
    private double tipocambio;
    /**
     * Amount to apply. It is checked against the invoice total and against the remaining balance
     * before saving, and it is stored as the application's monto.
     */
    private double importecobrar;
    /**
     * Origin bank key; when it is non-empty, validarDatosAplicacion also requires both the origin
     * and the beneficiary accounts.
     */
    private String clavebancoorigen;
    private String nombrebancoorigen;
    private String cuentaorigen;
    /**
     * Beneficiary bank. For CFDI sources it receives the beneficiary account issuer RFC from
     * cantidades, and it is saved as nombancben, while rfcemisorctaben is saved empty in both
     * branches of generarAplicacion.
     */
    private String bancobene;
    private String cuentabene;
    //confirmacion complemento pago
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
    //confirmacion comprobante egreso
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
    //vista para captura manual
    private String capuuiddocumento;
    private String captipotransaccion; //cheque nominativo, transferencia, efectivo
    private Date capfechaaplicacion;
    private String capfechaaplicacionstring;
    private String capmetodopago;
    private String capnumcheque; // referencia de pago
    private String capformapago;
    private Date capfechahorapago;
    private double captipocambio;
    private double capimportecobrar;
    private String capclavebancoorigen;
    private String capnombrebancoorigen;
    private String capcuentaorigen;
    private String capbancobene;
    private String capcuentabene;
    //estados de los botones y compontes
    private boolean disablebtnnuevaapp;
    private boolean disablebtneditarapp;
    private boolean disablebtneliminarapp;
    private boolean disablebtncancelarapp;
    /**
     * Entry input flags set by enableBtnsnewApp. disabletxtnumcheque is derived again by
     * cambiarFormaPago each time enableBtnsnewApp runs.
     */
    private boolean disableselecttipotransaccion;
    private boolean disabletxtuuid;
    private boolean disabletxtreferencia;
    private boolean disableselectformapago;
    private boolean disablecalendarfechapago;
    private boolean disablebtnmoneda;
    private boolean disabletxtimporte;
    private boolean disabletxtnumcheque;
    private boolean disablebtnaceptarbanco;
    /**
     * True while a bank picked in the bank dialog is shown; aceptarBanco sets it and resetBanco
     * clears it.
     */
    private boolean btnresetbancorendered;
    //control de la pagina para el guardado o edicion de las aplicaciones
    private int tabindex;
    /**
     * It stays 0 for new applications, so the remaining-balance check and calculaTotalAplicado add
     * nothing back for them.
     */
    private double importeanterior; // importe de la aplicacion sobre la que se editara
    //catalogos sat
    private CFormasPago catformaspago; //catalogo de formas de pago
    private CatMetodosPago catmetodospago; //catalogo de metodos de pago
    //grid de aplicaciones
    private LazyDataModel<AplicacionesGrid> lazy;
    /**
     * Multi-selection of the grid. Editing uses its first element, while deleting and cancelling
     * use every element; resetSelectedApp sets it to null.
     */
    private List<AplicacionesGrid> selecteditems;
    private List<AplicacionesGrid> filtereditems;
    private AplicacionesGrid selecteditem;
    //dialogo para los bancos
    private LazyDataModel<TbancosGrid> bnclazy;
    private List<TbancosGrid> bncselectedlist;
    private List<TbancosGrid> bncfilteredlist;
    private TbancosGrid bncselected;
    // info para el wizard de aplicaciones tipos
    // tiporegistro:
    // P --> dialogo para cargar cfdi de pago, opcion por defecto
    // C --> dialogo para realizar una captura manual de una aplicacion
    // E --> dialogo para cargar cfdi de egreso
    private String tiporegistro;
    // contenedores de los cfdi que cumpla con las caracteristicas de pago para hacer la app. desde cfdi
    private List<Tcomprobante> cpagoslist;
    private List<Tcomprobante> cegresoslist;
    /**
     * List selection bound by the view; onEgresoSelect copies it into documento.
     */
    private Tcomprobante cegresoselected;
    private Tcomprobante cpagoselected;
    //para validar que un cfdi se cargo o no
    private boolean documentopagoseleccionado;
    private boolean documentoegresoseleccionado;
    /**
     * Set true when a document is in place. The upload handlers set it before checking the
     * extension, so it is also true after an upload that failed.
     */
    private boolean documentopagocargado;
    private boolean documentoegresocargado;
    //habilita o deshabilita el guardado de la app
    private boolean disablebtnguardaraplicacion;
    //validaciones para el cargado del archivo XML
    private String nombrefile; //nombre del archivo xml o pdf
    private byte[] data; //bytes del archivo en tipo binario
    //comprobante seleccionado
    private Tcomprobante compingreso;
    //documento
    private Tcomprobante documento;
    //contenedor de los importes 
    private CantidadesAplicacion cantidades; //total aplicado y total faltante
    //mediante esto se obtiene la informacion del comprobante cargado mediante xml o pdf
    @ManagedProperty(value = "#{utilService}")
    private UtilService utilservice;
    //Este objeto es el encargado de servir los catalogos y comprobantes
    @ManagedProperty(value = "#{comprobanteProvider}")
    private ComprobanteProvider cprov;
    /**
     * Company RFC, trimmed, read from the session's Control object in the constructor and passed
     * to utilservice in init.
     */
    private String rfc;
    /**
     * Upload result messages that the view shows. resetMensajescargaXML sets both to null before
     * each upload, so at most one of them holds text afterward.
     */
    private String correcto;
    private String error;

    /**
     * Reads the Control object stored under "control" in the session map. If that object is
     * absent, the constructor runs a PrimeFaces script that navigates the browser away and returns
     * before gen is created or any state is reset. Injected properties are not available yet at
     * this point, which is why init does the service setup.
     */
    public TaplicacionesReController() {
        try {
            Control c = (Control) FacesContext.getCurrentInstance().getExternalContext().getSessionMap().get("control");
            if (c == null) {
                RequestContext.getCurrentInstance().execute("window.open('/AdminWeb/web.xhtml','_self');");
                return; //OJO esto es necesario para forzar al controller a salir del método
            }
            // Any exception in this block, for example an empty company in Control, reaches the
            // catch and triggers the same navigation script.
            rfc = c.getvEmpresa().getRfc().trim();
            gen = new MetodosGenerales();
            inicializarValores();
        } catch (Exception e) {
            e.printStackTrace();
            RequestContext.getCurrentInstance().execute("window.open('/AdminWeb/web.xhtml','_self');");
        }
    }

    /**
     * Runs after the constructor and after JSF has injected utilservice and cprov. It configures
     * utilservice for this company and caches both payment catalogs for the view's selects.
     */
    @PostConstruct
    public void init() {
        utilservice.setRfc(rfc);
        utilservice.setOffline(true);
        utilservice.setValidaXML(true);
        this.catformaspago = cprov.getAppservice().getCatFormasPago();
        this.catmetodospago = cprov.getAppservice().getCatMetodosPago();
    }

    //cuando selecciona o deselecciona una app
    public void onAppSelect(SelectEvent evnt) {
        this.selecteditem = (AplicacionesGrid) evnt.getObject();
        validarAppSelected();
    }

    /**
     * selecteditem keeps the row that was unselected; only the button flags are recomputed.
     */
    public void onAppUnselect(UnselectEvent evnt) {
        validarAppSelected();
    }

    /**
     * In new mode every tab switch first clears the whole dialog through initNuevaAplicacion,
     * which also sets tiporegistro back to "P", so data typed on one tab is lost on moving to
     * another. The manual tab enables save right away, while the CFDI tabs wait until a document
     * is chosen.
     */
    public void onTabChange(TabChangeEvent evnt) {
        if (accion.equalsIgnoreCase("nueva")) {
            this.initNuevaAplicacion();
        }
        // Matching uses the exact Spanish tab titles of the page. Any other title leaves
        // tiporegistro as it was before the switch, which in new mode is the "P" just set by the
        // reset.
        switch (evnt.getTab().getTitle()) {
            case "Documento de Egreso":
                this.tiporegistro = "E";
                this.disablebtnguardaraplicacion = true;
                break;
            case "Directo - Captura Manual":
                this.tiporegistro = "C";
                this.disablebtnguardaraplicacion = false;
                break;
            case "Directo - CFDI Pago Existente":
                this.tiporegistro = "P";
                this.disablebtnguardaraplicacion = true;
                break;
        }
        //asigna el tipo de aplicacion
        this.asignaTipoAplicacion();
    }

    /**
     * Handles the pick of a payment CFDI from cpagoslist. The order matters: cantidades has to be
     * computed before asignarConfirmacion reads it, and asignarConfirmacion, which only fills the
     * payment fields when tiporegistro is "P", has to run before asignarDocumentoPago copies them.
     * Setting documentopagoseleccionado makes guardarAplicacion use this stored CFDI as it is.
     */
    public void onDocSelect(SelectEvent evnt) {
        this.documento = this.cpagoselected;
        this.setCantidades(cprov.getAppservice().obtenerCantidadesPago(this.getCompingreso().getUuid(), this.documento));
        this.documentopagoseleccionado = true;
        this.resetMensajescargaXML();
        this.asignarConfirmacion();
        this.asignarDocumentoPago();
        this.documentopagocargado = true;
        this.disablebtnguardaraplicacion = false;
    }

    /**
     * Reverses onDocSelect: it clears the document and its amounts, resets the payment
     * confirmation to "--" and disables save.
     */
    public void onDocUnselect(UnselectEvent evnt) {
        this.documento = null;
        this.cpagoselected = null;
        this.setCantidades(null);
        this.documentopagoseleccionado = false;
        this.resetMensajescargaXML();
        this.resetConfirmacion();
        this.documentopagocargado = false;
        this.disablebtnguardaraplicacion = true;
    }

    /**
     * Egress counterpart of onDocSelect. It relies on tiporegistro being "E", so that
     * asignarConfirmacion fills the egress fields that asignarDocumentoEgreso then copies.
     */
    public void onEgresoSelect(SelectEvent evnt) {
        this.documento = this.cegresoselected;
        this.setCantidades(cprov.getAppservice().obtenerCantidadesEgreso(this.getCompingreso().getUuid(), this.documento));
        this.documentoegresoseleccionado = true;
        this.resetMensajescargaXML();
        this.asignarConfirmacion();
        this.asignarDocumentoEgreso();
        this.documentoegresocargado = true;
        this.disablebtnguardaraplicacion = false;
    }

    /**
     * Unlike onDocUnselect it leaves the upload messages as they are, and the resetConfirmacion
     * call changes nothing while tiporegistro is "E".
     */
    public void onEgresoUnselect(UnselectEvent evnt) {
        this.documento = null;
        this.cegresoselected = null;
        this.setCantidades(null);
        this.documentoegresoseleccionado = false;
        this.resetConfirmacion();
        this.documentoegresocargado = false;
        this.disablebtnguardaraplicacion = true;
    }

    /**
     * The dialog's accept button is enabled only when the bound bncselected holds a bank.
     */
    public void onBncSelect(SelectEvent evnt) {
        if (bncselected != null) {
            setDisablebtnaceptarbanco(false);
        }
    }

    /**
     * The button is disabled again only when the binding has cleared bncselected.
     */
    public void onBncUnselect(UnselectEvent evnt) {
        if (bncselected == null) {
            setDisablebtnaceptarbanco(true);

        }
    }

    //controlador para el wizard
    public String aplicacionWizard(FlowEvent evnt) {
        String siguiente = evnt.getNewStep();
        switch (siguiente) {
            case "confirmaciontab":
                if (tiporegistro.equals("C")) {
                    asignarConfirmacion();
                }
                break;
            case "datostab":
                if (tiporegistro.equals("C")) {
                    tipoaplicacion = "Pago directo (captura manual)";
                }
                break;
        }
        return siguiente;
    }

    //carga del xml del complemento de pago
    public void handleFileUpload(FileUploadEvent evnt) {
        resetMensajescargaXML();
        try {
            UploadedFile file = evnt.getFile();
            // The comparison of the extension below ignores case, so upper-casing the name affects
            // only the nombrefile that guardarAplicacion later uses.
            nombrefile = file.getFileName().toUpperCase();
            String extension = FilenameUtils.getExtension(nombrefile);
            this.documentopagocargado = true;
            //valida que el archivo ingresado sea un xml
            if (extension.equalsIgnoreCase("xml")) {
                //copia el archivo xml en un array de bytes
                data = evnt.getFile().getContents();
                //genera el cfdi
                this.documento = cprov.getAppservice().generarTcomprobante(data, true);
                //Si el documento se genero correctamente
                if (this.documento != null) {
                    boolean pagorelacionado = cprov.getAppservice().validarDoctoRelacionado(this.getCompingreso(), this.documento);
                    //verifica si el pago pertenece al cfdi de ingreso
                    if (pagorelacionado) {
                        boolean existeaplicacion = cprov.getAppservice().validarExistenciaAplicacion(this.getCompingreso(), this.documento, DDConstantes.TIPO_APLICACIONES.DOC_PAGO);
                        //verifica si este pago ya fue agregado, si ya existe sale del cargador de archivos
                        if (!existeaplicacion) {
                            // A null result from the amount calculation is reported as an error
                            // below and leaves save disabled.
                            this.setCantidades(cprov.getAppservice().obtenerCantidadesPago(this.getCompingreso().getUuid(), documento));
                            if (this.getCantidades() != null) {
                                this.asignarConfirmacion();
                                this.asignarDocumentoPago();
                                correcto = "Se hará la aplicación mediante el archivo " + file.getFileName() + " y se registrará automáticamente en Documentos Digitales.";
                                this.documentopagoseleccionado = false;
                                this.disablebtnguardaraplicacion = false;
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
            error = e.getMessage();
            System.out.println("ERROR ->" + error);
        }
    }

    /**
     * Same sequence as handleFileUpload, applied to an egress CFDI: generarTcomprobante receives
     * false, validarDoctoEgreso checks the relation, and the duplicate check uses the DOC_EGRESO
     * type. On success documentoegresoseleccionado is set to false, so guardarAplicacion builds
     * the uploaded file again.
     */
    public void handleEgresoFileUpload(FileUploadEvent evnt) {
        resetMensajescargaXML();
        try {
            UploadedFile file = evnt.getFile();
            nombrefile = file.getFileName().toUpperCase();
            String extension = FilenameUtils.getExtension(nombrefile);
            this.documentoegresocargado = true;
            //valida que el archivo ingresado sea un xml
            if (extension.equalsIgnoreCase("xml")) {
                //copia el archivo xml en un array de bytes
                data = evnt.getFile().getContents();
                //genera el cfdi
                this.documento = cprov.getAppservice().generarTcomprobante(data, false);
                //Si el documento se genero correctamente
                if (this.documento != null) {
                    boolean egresorelacionado = cprov.getAppservice().validarDoctoEgreso(this.getCompingreso(), this.documento);
                    //verifica si el egreso pertenece al cfdi de ingreso
                    if (egresorelacionado) {
                        boolean existeaplicacion = cprov.getAppservice().validarExistenciaAplicacion(this.getCompingreso(), this.documento, DDConstantes.TIPO_APLICACIONES.DOC_EGRESO);
                        //verifica si este egreso ya fue agregado, si ya existe sale del cargador de archivos
                        if (!existeaplicacion) {
                            this.setCantidades(cprov.getAppservice().obtenerCantidadesEgreso(this.getCompingreso().getUuid(), documento));
                            if (this.getCantidades() != null) {
                                this.asignarConfirmacion();
                                this.asignarDocumentoEgreso();
                                correcto = "Se creará la aplicación mediante el archivo " + file.getFileName() + " y se registrará automáticamente en Documentos Digitales.";
                                this.documentoegresoseleccionado = false;
                                this.disablebtnguardaraplicacion = false;
                            } else {
                                error = "No se pudo obtener las cantidades del documento XML que quiere importar.";
                            }
                        } else {
                            error = "Ya hay una aplicación registrada con este comprobante. Ya no es posible volverlo a aplicar.";
                        }
                    } else {
                        error = "El comprobante de egreso no pertenece a este CFDI de ingreso";
                    }
                } else {
                    error = "No se pudo cargar correctamente el archivo, revise que el archivo XML tenga la estructura XML correcta.";
                }
            } else {
                error = "El archivo " + file.getFileName() + " no es un archivo XML válido";
            }
        } catch (ExceptionControlada | ExceptionPocoEsperada e) {
            // e.toString() puts the exception class name before the message, so egress upload
            // errors show more text than payment upload errors.
            error = e.toString();
            System.out.println("ERROR ->" + error);
        }
    }

    /**
     * Any non-empty label other than "documento" (compared in any case) opens the direct-entry
     * inputs, while an empty or null label falls back to "init", which disables them all. resetApp
     * then clears the working fields so the entry starts fresh.
     */
    public void cambiarTipoAplicacion() {
        if (tipoaplicacion != null && !tipoaplicacion.isEmpty()) {
            if (tipoaplicacion.equalsIgnoreCase("documento")) {
                enableBtnsnewApp("documento");
            } else {
                enableBtnsnewApp("directo");
            }
        } else {
            enableBtnsnewApp("init");
        }
        this.resetApp();
    }

    /**
     * Edit variant with the same enabling rules but without resetApp, so the values loaded by
     * initEditarAplicacion stay in place.
     */
    public void cambiarTipoAplicacionE() { //el que se ejecuta al editar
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

    /**
     * The cheque number input stays enabled only for transaction type "H", compared in any case.
     * captipotransaccion has to be non-null here; resetDatosCaptura sets it to "P" for this
     * reason.
     */
    public void cambiarFormaPago() {
        setDisabletxtnumcheque(!captipotransaccion.equalsIgnoreCase("H"));
    }

    /**
     * Restores the defaults: transaction "P", payment form "00" (which validation counts as not
     * chosen), no payment date, empty bank fields, and no document or amounts. The amount input
     * ends up disabled.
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

    /**
     * Clears the working origin-bank fields and hides the reset button, whereas aceptarBanco fills
     * the capture fields; the account fields are left untouched.
     */
    public void resetBanco() {
        setClavebancoorigen("");
        setNombrebancoorigen("");
        setBtnresetbancorendered(false);
    }

    /*provee un compingreso ya inicializada para este controlador*/
    public void initController(Tcomprobante comp) {
        setCompingreso(comp);
        this.inicializarValores();
        this.getItems();
        this.resetSelectedApp();
    }

    /**
     * Reloads the state and the grid for the same compingreso; the selection and the grid button
     * flags stay as they were.
     */
    public void refreshgrid() {
        this.inicializarValores();
        this.getItems();
    }

    /**
     * Copies the payment confirmation values, along with the bank and exchange data from
     * cantidades, into the working fields that generarAplicacion saves. It has to follow an
     * asignarConfirmacion run with tiporegistro "P" and a non-null cantidades.
     */
    public void asignarDocumentoPago() {
        this.uuiddocumento = this.confuuiddocpago;
        this.formapago = this.confformapagodocpago;
        this.fechahorapago = this.conffechapagodocpago;
        this.tipocambio = getCantidades().getTipocambio();
        this.importecobrar = this.conftotalaaplicardocpago;
        this.clavebancoorigen = getCantidades().getRfcemisorctaord();
        this.nombrebancoorigen = getCantidades().getNombrebanctaord();
        this.cuentaorigen = getCantidades().getCuentaordenante();
        this.bancobene = getCantidades().getRfcemisorctaben();
        this.cuentabene = getCantidades().getCuentabeneficiario();
        this.tipotransaccion = tipotransaccion.isEmpty() ? "P" : tipotransaccion; //aseguro el valor en caso de que no se haya seleccionado ninguno
        // For a payment source tiporegistro is "P", so this replaces the "Pago directo" label set
        // on the tab change with "Cobro directo". That label contains "directo" but not "captura",
        // so moveTabIndex reopens it on tab 0.
        this.tipoaplicacion = tiporegistro.equalsIgnoreCase("E") ? "Documento" : "Cobro directo";
    }

    /**
     * Egress twin of asignarDocumentoPago. With tiporegistro "E" the label becomes "Documento",
     * which moveTabIndex maps to tab 2.
     */
    public void asignarDocumentoEgreso() {
        this.uuiddocumento = this.confuuiddocegreso;
        this.formapago = this.confformapagodocegreso;
        this.fechahorapago = this.conffechapagodocegreso;
        this.tipocambio = getCantidades().getTipocambio();
        this.importecobrar = this.conftotalaaplicardocegreso;
        this.clavebancoorigen = getCantidades().getRfcemisorctaord();
        this.nombrebancoorigen = getCantidades().getNombrebanctaord();
        this.cuentaorigen = getCantidades().getCuentaordenante();
        this.bancobene = getCantidades().getRfcemisorctaben();
        this.cuentabene = getCantidades().getCuentabeneficiario();
        this.tipotransaccion = tipotransaccion.isEmpty() ? "P" : tipotransaccion; //aseguro el valor en caso de que no se haya seleccionado ninguno
        this.tipoaplicacion = tiporegistro.equalsIgnoreCase("E") ? "Documento" : "Cobro directo";
    }

    //se hace validaciones antes del guardado
    public void guardarAplicacion() {
        try {
            //valida que los campos requeridos se hayan rellenado
            String validacion = this.validarDatosAplicacion();
            String mensaje = "";
            //si la validacion es vacia
            if (validacion.isEmpty()) {
                Taplicaciones tapp;
                // Snapshot taken before generarAplicacion adds the new amount; the failure paths
                // below use it to roll back the in-memory total.
                Double totalaplicadoprevio = this.getCompingreso().getTotalAplicado();
                //valida que el modo sea nuevo o edicion
                if (accion.equalsIgnoreCase("nueva")) {
                    //nueva aplicacion
                    tapp = new Taplicaciones();
                    tapp = this.generarAplicacion(tapp, false);
                    mensaje = "Se ha creado la aplicación correctamente";
                } else {
                    //aplicacion editada
                    tapp = selecteditem.getApp();
                    tapp = this.generarAplicacion(tapp, true);
                    mensaje = "Se ha modificado la aplicación correctamente";
                }
                // When editing, the links of the other types are cleared so the application points
                // to one source: a CFDI-based application loses the other CFDI and the typed UUID,
                // and a manual one loses both CFDIs.
                switch (tiporegistro) {
                    case "P":
                        if (!documentopagoseleccionado) {
                            //genera el archivo si este existe, en caso contrario posiblemente sea un pdf y no requiere la geeracion del objeto tcomprobante para this.cpagoselected
                            documento = utilservice.cargaXlPdfs(nombrefile, this.data, false, false);
                        }
                        if (this.documento != null) {
                            tapp.setIdcfdipago(this.documento);
                            if (!accion.equalsIgnoreCase("nueva")) {
                                tapp.setIdcfdiegreso(null);
                                tapp.setUuidDocumento(""); //deja en blanco el uuid del doc. referenciado previamente
                            }
                        } else {
                            this.getCompingreso().setTotalAplicado(totalaplicadoprevio);
                            throw new IllegalArgumentException("No se pudo generar el documento para la aplicación.");
                        }
                        break;
                    case "E":
                        if (!documentoegresoseleccionado) {
                            //genera el archivo si este existe, en caso contrario posiblemente sea un pdf y no requiere la geeracion del objeto tcomprobante para this.cegresoselected
                            documento = utilservice.cargaXlPdfs(nombrefile, data, false, false);
                        }
                        if (this.documento != null) {
                            tapp.setIdcfdiegreso(this.documento);
                            if (!accion.equalsIgnoreCase("nueva")) {
                                tapp.setIdcfdipago(null);
                                tapp.setUuidDocumento(""); //deja en blanco el uuid del doc. referenciado previamente
                            }
                        } else {
                            this.getCompingreso().setTotalAplicado(totalaplicadoprevio);
                            throw new IllegalArgumentException("No se pudo generar el documento para la aplicación.");
                        }
                        break;
                    case "C":
                        tapp.setUuidDocumento(this.uuiddocumento);
                        if (!accion.equalsIgnoreCase("nueva")) {
                            tapp.setIdcfdiegreso(null);
                            tapp.setIdcfdipago(null);
                        }
                        break;
                }
                // A null response means the service did not save the application; the in-memory
                // total is restored before the error is raised.
                Tcomprobante response = cprov.getAppservice().guardarAplicacion(tapp);
                if (response == null) {
                    this.getCompingreso().setTotalAplicado(totalaplicadoprevio);
                    throw new IllegalArgumentException("No se pudo guardar la aplicación.");
                }
                // Reloading from the returned comprobante makes the grid, the balance and the
                // selectable CFDI lists match the saved state.
                this.initController(response);
                FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO, "Mensaje", mensaje));
                RequestContext.getCurrentInstance().execute("PF('taplicacionespagosdlg').hide();");
            } else {
                FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_WARN, "Información", validacion));
                // Validation problems arrive as one string, one per line, and are shown as a
                // warning; the dialog is shown again so the user's input is kept.
                RequestContext.getCurrentInstance().execute("PF('taplicacionespagosdlg').show();");
            }
        } catch (Exception p) {
            System.out.println("Error al crear la aplicacion:");
            p.printStackTrace();
            FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, "Error", p.getMessage()));
        }
    }

    /**
     * Maps tiporegistro to the label saved in directoodocumento. An unknown value gives an empty
     * label, which validarDatosAplicacion rejects.
     */
    private void asignaTipoAplicacion() {
        switch (tiporegistro) {
            case "P":
                this.tipoaplicacion = "Pago directo";
                break;
            case "E":
                this.tipoaplicacion = "Documento";
                break;
            case "C":
                this.tipoaplicacion = "Pago directo (captura manual)";
                break;
            default:
                this.tipoaplicacion = "";
                break;
        }
    }

    /**
     * Fills tapp from the capture fields for "C" and from the working fields for the other types.
     * Both branches fix the currency to "Peso Mexicano", the status to 1 and rfcemisorctaben to
     * empty, and both link the income comprobante. The "C" branch takes tipotransaccion from the
     * working field, which validarDatosAplicacion has already copied from captipotransaccion. Side
     * effect: the income comprobante's total applied changes here, before anything is persisted.
     */
    private Taplicaciones generarAplicacion(Taplicaciones tapp, boolean editar) {
        if (this.tiporegistro.equalsIgnoreCase("C")) {
            tapp.setDirectoodocumento(this.tipoaplicacion);
            tapp.setTipotransaccion(this.tipotransaccion.charAt(0));
            tapp.setFechaaplicacion(this.capfechaaplicacion);
            tapp.setMetodopago(this.capmetodopago);
            tapp.setNumcheque(this.capnumcheque);
            tapp.setFormapagop(this.capformapago);
            tapp.setFechapago(this.capfechahorapago);
            tapp.setMoneda("Peso Mexicano");
            tapp.setMonto(this.capimportecobrar);
            tapp.setRfcemisorctaord(this.capclavebancoorigen);
            tapp.setNombancoordext(this.capnombrebancoorigen);
            tapp.setRfcemisorctaben("");
            tapp.setNombancben(this.capbancobene);
            tapp.setCuentabenef(this.capcuentabene);
            tapp.setEstatus(1);
            // Has to run after setMonto, because calculaTotalAplicado reads the new amount from
            // tapp. Example: with 700 applied, editing an application from 200 to 250 gives 700 -
            // 200 + 250 = 750.
            this.getCompingreso().setTotalAplicado(this.calculaTotalAplicado(tapp, editar));
            tapp.setIdcfdiingreso(this.getCompingreso());
            // Manual captures never reference a CFDI; for the other types guardarAplicacion sets
            // the link afterward.
            tapp.setIdcfdipago(null);
            tapp.setIdcfdiegreso(null);
        } else {
            tapp.setDirectoodocumento(this.tipoaplicacion);
            tapp.setTipotransaccion(this.tipotransaccion.charAt(0));
            tapp.setFechaaplicacion(this.fechaaplicacion);
            tapp.setMetodopago(this.metodopago);
            tapp.setNumcheque(this.numcheque);
            tapp.setFormapagop(this.formapago);
            tapp.setFechapago(this.fechahorapago);
            tapp.setMoneda("Peso Mexicano");
            tapp.setMonto(this.importecobrar);
            tapp.setRfcemisorctaord(this.clavebancoorigen);
            tapp.setNombancoordext(this.nombrebancoorigen);
            tapp.setRfcemisorctaben("");
            tapp.setNombancben(this.bancobene);
            tapp.setCuentabenef(this.cuentabene);
            tapp.setEstatus(1);
            this.getCompingreso().setTotalAplicado(this.calculaTotalAplicado(tapp, editar));
            tapp.setIdcfdiingreso(this.getCompingreso());
        }
        return tapp;
    }

    /**
     * Sums the amounts of the selected applications whose status is not 0, the same ones getItems
     * subtracts from the balance, and passes that sum with the full list to the service, which
     * returns the updated income comprobante. Example: selecting an active 300 and a status-0 100
     * sends 300. selecteditems has to hold at least one row.
     */
    public void eliminarAplicaciones() {
        List<Taplicaciones> apps = new ArrayList<>();
        double saldo = 0;
        //por cada seleccionada agrega su id a los items para eliminar
        for (AplicacionesGrid g : selecteditems) {
            if (g.getApp().getEstatus() != 0) {
                saldo += g.getApp().getMonto();
            }
            apps.add(g.getApp());
        }
        Tcomprobante response = cprov.getAppservice().eliminarAplicacion(this.getCompingreso(), apps, saldo);
        this.initController(response);
        this.resetSelectedApp();
        // The message is plural when more than one application was removed.
        if (apps.size() > 1) {
            FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO, "Mensaje", "Se han eliminado las aplicaciones correctamente"));
        } else {
            FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO, "Mensaje", "Se ha eliminado la aplicacion correctamente"));
        }
    }

    /**
     * Same summing and reload as eliminarAplicaciones, but it calls the service's cancel
     * operation, which decides the new statuses and totals.
     */
    public void cancelarAplicaciones() {
        List<Taplicaciones> apps = new ArrayList<>();
        double saldo = 0;
        //por cada seleccionada agrega su id a los items para cancelar
        for (AplicacionesGrid g : selecteditems) {
            if (g.getApp().getEstatus() != 0) {
                saldo += g.getApp().getMonto();
            }
            apps.add(g.getApp());
        }
        Tcomprobante response = cprov.getAppservice().cancelarAplicacion(this.getCompingreso(), apps, saldo);
        this.initController(response);
        this.resetSelectedApp();
        if (apps.size() > 1) {
            FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO, "Mensaje", "Se han cancelado las aplicaciones correctamente"));
        } else {
            FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO, "Mensaje", "Se ha cancelado la aplicacion correctamente"));
        }
    }

    /**
     * Prepares the dialog for a new application: it resets the capture and working fields, the
     * messages and the selected documents, reloads the bank catalog and clears cantidades.
     * resetDatosCaptura pre-fills the capture amount with the current remaining balance. In new
     * mode onTabChange calls this again on every tab switch.
     */
    public void initNuevaAplicacion() {
        //indica que es una nueva aplicacion
        accion = "nueva";
        tabindex = 0;
        resetDatosCaptura();
        resetInformacionAplicacion();
        resetMensajescargaXML();
        resetDocumentosSeleccionados();
        //////////Carga la lista de bancos al momento de crear una nueva aplicacion.
        this.cargarCatalogoBancos();
        this.setCantidades(null);
    }

    /**
     * Puts the working fields back to their defaults. tiporegistro returns to "P" because the
     * payment CFDI tab is tab 0, and save stays disabled until a document is chosen.
     */
    private void resetInformacionAplicacion() {
        disablebtnguardaraplicacion = true;
        //control de flujo
        tabindex = 0;
        importeanterior = 0;
        tipoaplicacion = "";
        tiporegistro = "P"; //forzar a que sea este el primer tipo
        //comprobantes
        tipotransaccion = "P";
        // gen has to exist already, because the formatted copy below is produced through it.
        fechaaplicacion = Calendar.getInstance().getTime();
        fechaaplicacionstring = gen.displayFechaHora(fechaaplicacion);
        metodopago = "";
        numcheque = "";
        formapago = "";
        fechahorapago = null;
        tipocambio = 0.0;
        importecobrar = 0.0;
        clavebancoorigen = "";
        nombrebancoorigen = "";
        cuentabene = "";
        bancobene = "";
        cuentaorigen = "";
    }

    /**
     * Loads the chosen application into both the working and the capture fields. The source type
     * follows the links: a payment CFDI gives "P", otherwise an egress CFDI gives "E", otherwise
     * manual capture "C". For CFDI sources cantidades is recomputed from the stored document. The
     * amount also becomes importeanterior, so that validation and calculaTotalAplicado can add it
     * back. With no selection the method only writes a line to stderr.
     */
    public void initEditarAplicacion() {
        //indica que se va a editar una app.
        accion = "editar";
        //obtiene los datos de doc. ya sea directo o doc. ligado si lo hubiese
        if (selecteditems != null && selecteditems.size() > 1) {
            //se editará siempre el primer seleccionado
            selecteditem = selecteditems.get(0);
        }
        if (selecteditem != null) {
            Taplicaciones app = selecteditem.getApp();
            // The tab comes from the saved label text, while tiporegistro comes from the links
            // below; the two agree when the label was set by asignaTipoAplicacion or
            // asignarDocumento*.
            this.moveTabIndex(app.getDirectoodocumento());
            if (app.getIdcfdipago() != null) {
                this.setCantidades(cprov.getAppservice().obtenerCantidadesPago(this.getCompingreso().getUuid(), app.getIdcfdipago()));
                this.documento = app.getIdcfdipago();
                this.cpagoselected = app.getIdcfdipago();
                this.uuiddocumento = app.getIdcfdipago().getUuid();
                this.documentopagoseleccionado = true;
                this.tiporegistro = "P";
            } else if (app.getIdcfdiegreso() != null) {
                this.setCantidades(cprov.getAppservice().obtenerCantidadesEgreso(this.getCompingreso().getUuid(), app.getIdcfdiegreso()));
                this.documento = app.getIdcfdiegreso();
                this.cegresoselected = app.getIdcfdiegreso();
                this.uuiddocumento = app.getIdcfdiegreso().getUuid();
                this.documentoegresoseleccionado = true;
                this.tiporegistro = "E";
            } else {
                this.uuiddocumento = app.getUuidDocumento();
                this.tiporegistro = "C";
            }
            capuuiddocumento = uuiddocumento;
            tipotransaccion = app.getTipotransaccion() + "";
            fechaaplicacion = app.getFechaaplicacion();
            fechaaplicacionstring = gen.displayFechaHora(fechaaplicacion);
            metodopago = app.getMetodopago();
            numcheque = app.getNumcheque();
            formapago = app.getFormapagop() + "";
            fechahorapago = app.getFechapago();
            // Only the currency label is stored, so the rate comes back as 1.0 for pesos and 0.0
            // for any other currency.
            tipocambio = (app.getMoneda().equalsIgnoreCase("peso mexicano")) ? 1.0 : 0.0;
            importecobrar = gen.truncateDecimals(app.getMonto(), 2, false);
            clavebancoorigen = app.getRfcemisorctaord();
            nombrebancoorigen = app.getNombancoordext();
            cuentaorigen = app.getCuentaordenante();
            bancobene = app.getNombancben();
            cuentabene = app.getCuentabenef();
            captipotransaccion = app.getTipotransaccion() + "";
            capfechaaplicacion = app.getFechaaplicacion();
            capfechaaplicacionstring = gen.displayFechaHora(fechaaplicacion);
            capmetodopago = app.getMetodopago();
            capnumcheque = app.getNumcheque();
            capformapago = app.getFormapagop();
            capfechahorapago = app.getFechapago();
            captipocambio = (app.getMoneda().equalsIgnoreCase("peso mexicano")) ? 1.0 : 0.0;
            capimportecobrar = app.getMonto();
            capclavebancoorigen = app.getRfcemisorctaord();
            capnombrebancoorigen = app.getNombancoordext();
            capcuentaorigen = app.getCuentaordenante();
            capbancobene = app.getNombancben();
            capcuentabene = app.getCuentabenef();
            //asigna el campo importe por cobrar ya es un campo que no se utiliza en el formulario para editar.
            this.saldoxcobrar = this.getCompingreso().getTotal() - this.getCompingreso().getTotalAplicado() + app.getMonto();
            // The capture amount takes the truncated value from above, and the same value becomes
            // importeanterior for the balance checks.
            this.capimportecobrar = this.importecobrar;
            this.importeanterior = this.importecobrar;
            // The edit variant keeps the loaded values; the call after it enables the cheque field
            // only when the loaded type is "H".
            this.cambiarTipoAplicacionE();
            this.cambiarFormaPago();
        } else {
            System.err.println("NO SE HA SELECCIONADO NINGUNA APLICACIÓN PARA MODIFICAR");
        }
    }

    /**
     * Copies the bank picked in the dialog into the capture fields: getNombre goes to the key
     * field and getNombrecompleto to the name field. bncselected has to be set, and onBncSelect
     * enables the accept button only in that case.
     */
    public void aceptarBanco() {
        setCapclavebancoorigen(this.bncselected.getNombre());
        setCapnombrebancoorigen(this.bncselected.getNombrecompleto());
        setDisablebtnaceptarbanco(true);
        setBtnresetbancorendered(true);
    }

    /**
     * Case-sensitive substring checks on the label: "Pago directo (captura manual)" gives 1 and
     * enables save, "Pago directo" or "Cobro directo" gives 0, and anything else, such as
     * "Documento", gives 2. A null label throws here.
     */
    private void moveTabIndex(String tipoapp) {
        //según sea el cfdi o documento ligado será el movimiento
        if (tipoapp.contains("directo") && tipoapp.contains("captura")) {
            tabindex = 1;
            this.disablebtnguardaraplicacion = false;
        } else if (tipoapp.contains("directo") && !tipoapp.contains("captura")) {
            tabindex = 0;
        } else {
            tabindex = 2;
        }
    }

    /**
     * Clears the grid selection. All buttons go off ('X') when the invoice is settled or its
     * status is false; otherwise only New is enabled ('N').
     */
    private void resetSelectedApp() {
        selecteditem = null;
        selecteditems = null;
        //controla el estado de saldado para habilitar o desabilitar el boton
        if (this.getFacturasaldada() || this.getCompingreso().getEstatus() == false) {
            enableBtns('X');
        } else {
            enableBtns('N');
        }
    }

    /**
     * Compares the total and the total applied after Math.round to whole units, so a cents
     * difference still counts as settled. Example: 1000.40 and 999.60 both round to 1000 and give
     * true. A null total applied counts as 0.
     */
    private boolean getFacturasaldada() {
        double total = Math.round(this.getCompingreso().getTotal());
        double total_aplicado = (this.getCompingreso().getTotalAplicado() == null) ? 0.0 : Math.round(this.getCompingreso().getTotalAplicado());
        if (total == total_aplicado) {
            return true;
        }
        return false;
    }

/////////////////////////////////////////////////Validaciones para guardado y el estado del grid//////////////////
    //validaciones para la aplicacion
    private String validarDatosAplicacion() {
        String mensaje = "";
        // A null total applied counts as 0 for the remaining-balance check.
        double tmpaplicado = (this.getCompingreso().getTotalAplicado() == null) ? 0.0 : this.getCompingreso().getTotalAplicado();
        //asignación si el tipo de registro es captura manual
        if (this.tiporegistro.equalsIgnoreCase("C")) {
            this.asignarConfirmacion();
        }
        if (this.tipoaplicacion.isEmpty()) {
            mensaje += "Debe seleccionar el tipo de aplicación antes de continuar.\n";
        }
        if (this.tipotransaccion.isEmpty()) {
            mensaje += "Debe seleccionar un tipo de transacción para la aplicación.\n";
        }
        if (!this.tipotransaccion.isEmpty()) {
            if (this.tipotransaccion.equalsIgnoreCase("H")) {
                if (this.numcheque == null || this.numcheque.isEmpty()) {
                    mensaje += "Debe ingresar el numero/referencia del cheque.\n";
                }
            }
        }
        // "00" is the value that counts as no payment form chosen.
        if (this.formapago.equalsIgnoreCase("00")) {
            mensaje += "Debe seleccionar una forma de pago para continuar.\n";
        }
        if (this.fechahorapago == null) {
            mensaje += "Debe ingresar la fecha y hora del pago.\n";
        }
        if (importecobrar == 0.0) {
            mensaje += "Debe ingresar el importe que va a pagar.\n";
        }
        // This bound is the whole invoice total, independent of earlier payments; the next check
        // applies the balance.
        if (importecobrar > this.getCompingreso().getTotal()) {
            mensaje += "El importe por pagar no debe ser mayor al total del comprobante de ingreso.\n";
        }
        // The amount may not exceed the unpaid part. Example: total 1000 with 700 applied allows
        // at most 300. A null total applied counts as 0. When editing, the previous amount of the
        // application is added back.
        if (importecobrar > this.getCompingreso().getTotal() - tmpaplicado + this.importeanterior) {
            mensaje += "El importe por pagar no debe ser mayor al monto faltante del comprobante.\n";
        }
        //si existe el banco origen se validan las cuentas
        if (clavebancoorigen != null && !clavebancoorigen.isEmpty()) {
            if (this.cuentabene == null || this.cuentabene.isEmpty()) {
                mensaje += "Debe ingresar la cuenta del beneficiario para continuar.\n";
            }
            if (cuentaorigen == null || cuentaorigen.isEmpty()) {
                mensaje += "Debe ingresar la cuenta de origen para continuar.\n";
            }
        }

        return mensaje;
    }

    //habilita o deshabilita los botones según las propiedades de la seleccion
    private void validarAppSelected() {
        boolean sinseleccion = (selecteditems == null || selecteditems.isEmpty()); //sinseleccion > no hay comprobante seleccionado
        boolean facturasaldada = this.getFacturasaldada();
        boolean unseleccionado = (selecteditems.size() == 1);
        boolean allcancelados = false;
        int cancelados = 0;
        if (!sinseleccion) {
            //verfica todos canceladados
            for (AplicacionesGrid app : selecteditems) {
                // A row counts as cancelled when its grid status text equals "cancelado" in any
                // case.
                if (app.getEstatus().equalsIgnoreCase("cancelado")) {
                    cancelados++;
                }
            }
            //si la cantidad coincide con la cantidad seleccionada entonces todas están canceladas.
            allcancelados = (cancelados == selecteditems.size());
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
            } else {//cuando son varios seleccionados
                if (allcancelados) {
                    enableBtns('D');
                } else {
                    enableBtns('E');
                }
            }
        } else {
            if (!facturasaldada) {
                enableBtns('N');
            } else {
                enableBtns('X');
            }
        }
    }

///////////////////////////////////////////////////////////////////Metodos de acceso a los registros/////////////
    private void getItems() {
        List<AplicacionesGrid> datasource = new ArrayList<>();
        if (getCompingreso() != null) {
            this.saldoxcobrar = this.getCompingreso().getTotal();
            if (this.getCompingreso().getIdcfdiingresolist() != null && !this.getCompingreso().getIdcfdiingresolist().isEmpty()) {
                for (Taplicaciones app : this.getCompingreso().getIdcfdiingresolist()) {
                    cprov.getAppservice().getTcservice().getAppfacade().refresh(app); //esto ayuda a validar los reemplazos de los objetos de aplicacion segun su id
                    //para controlar y tomar en cuenta las aplicaciones canceladas
                    if (app.getEstatus() != 0) {
                        saldoxcobrar -= app.getMonto();
                    }
                    AplicacionesGrid grid = new AplicacionesGrid(app);
                    datasource.add(grid);
                }
                // These clamps run only when the comprobante has at least one application: a
                // negative balance, or a comprobante whose status is false, gives 0.
                if (Math.signum(saldoxcobrar) == -1 || this.getCompingreso().getEstatus() == false) {
                    saldoxcobrar = 0.0;
                }
                if (Math.signum(importecobrar) == -1 || this.getCompingreso().getEstatus() == false) {
                    importecobrar = 0.0;
                }
            }
            //inicializa el contenedor de cfdi relacionados de tipo pago (P)
            cpagoslist = cprov.getAppservice().getComplementosPago(this.getCompingreso());
            //inicializa el contenedor de cfdi referentes a egresos (E)
            cegresoslist = cprov.getAppservice().getComprobantesEgreso(compingreso);
            //valida que las cfdi que existe ya en el contenedor no se puedan seleccionar
            this.validarComplementosAplicados(datasource);
        }
        lazy = new TaplicacionesDataLazy(datasource);
    }

    /**
     * Removes from the selectable lists each CFDI that an existing application already references,
     * so the same document can't be picked twice. It runs after both lists are loaded, and
     * contains and remove use Tcomprobante's equals.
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

    /////////////////asignador de valores a los campos del dialogo/wizard/////
    private void asignarConfirmacion() { //carga generica de acuerdo al tipo de registro
        switch (this.tiporegistro) {
            case "P": //docto

                confseriedocpago = documento.getSerie();
                conffoliodocpago = documento.getFolio();
                confuuiddocpago = documento.getUuid();
                conffechapagodocpago = this.getCantidades().getFechapago();
                // The formatted date is kept next to the Date because the confirmation view shows
                // the text version.
                conffechapagostringdocpago = gen.displayFechaHora(conffechapagodocpago);
                confrfcreceptordocpago = documento.getIdreceptor().getRfc();
                confrazonreceptordocpago = documento.getIdreceptor().getNombre();
                conftotalaaplicardocpago = this.getCantidades().getTotalaplicar();
                confformapagodocpago = this.getCantidades().getFormapago();
                confmetodopagodocpago = this.getCantidades().getMetodopago();
                confmonedadocpago = this.getCantidades().getMoneda();
                conffechacanceldocpago = documento.getFechacancelacionstring();
                break;
            case "E": //doctoegreso
                confseriedocegreso = documento.getSerie();
                conffoliodocegreso = documento.getFolio();
                confuuiddocegreso = documento.getUuid();
                conffechapagodocegreso = this.getCantidades().getFechapago();
                conffechapagostringdocegreso = gen.displayFechaHora(conffechapagodocegreso);
                confrfcreceptordocegreso = documento.getIdreceptor().getRfc();
                confrazonreceptordocegreso = documento.getIdreceptor().getNombre();
                conftotalaaplicardocegreso = this.getCantidades().getTotalaplicar();
                confformapagodocegreso = this.getCantidades().getFormapago();
                confmetodopagodocegreso = this.getCantidades().getMetodopago();
                confmonedadocegreso = this.getCantidades().getMoneda();
                conffechacanceldocegreso = documento.getFechacancelacionstring();
                break;
            case "C": //captura manual: copia los datos capturados
                uuiddocumento = capuuiddocumento;
                tipotransaccion = captipotransaccion;
                fechaaplicacion = capfechaaplicacion;
                fechaaplicacionstring = capfechaaplicacionstring;
                metodopago = capmetodopago;
                numcheque = capnumcheque;
                formapago = capformapago;
                fechahorapago = capfechahorapago;
                tipocambio = captipocambio;
                importecobrar = capimportecobrar;
                clavebancoorigen = capclavebancoorigen;
                nombrebancoorigen = capnombrebancoorigen;
                cuentaorigen = capcuentaorigen;
                bancobene = capbancobene;
                cuentabene = capcuentabene;
                break;
        }
    }

    /**
     * "--" is the placeholder the confirmation shows, and the amount goes back to 0.
     */
    private void resetConfirmacion() { //solo se reinicia la confirmacion del complemento de pago
        switch (this.tiporegistro) {
            case "P": //docto
                confseriedocpago = "--";
                conffoliodocpago = "--";
                confuuiddocpago = "--";
                conffechapagodocpago = null;
                conffechapagostringdocpago = "--";
                confrfcreceptordocpago = "--";
                confrazonreceptordocpago = "--";
                conftotalaaplicardocpago = 0;
                confformapagodocpago = "--";
                confmetodopagodocpago = "--";
                confmonedadocpago = "--";
                conffechacanceldocpago = "--";
                break;
        }
    }

    //Reset de los datos de captura
    private void resetDatosCaptura() {
        capuuiddocumento = "";
        captipotransaccion = "P";
        capfechaaplicacion = Calendar.getInstance().getTime();
        capfechaaplicacionstring = gen.displayFechaHora(capfechaaplicacion);
        capmetodopago = "";
        capnumcheque = "";
        capformapago = null;
        capfechahorapago = null;
        captipocambio = 1.0;
        capimportecobrar = this.calculaImportexcobrar();
        capclavebancoorigen = "";
        capnombrebancoorigen = "";
        capcuentaorigen = "";
        capbancobene = "";
        capcuentabene = "";
    }

    /**
     * Null in both fields means no upload message is pending.
     */
    private void resetMensajescargaXML() {
        correcto = null;
        error = null;
    }

    /**
     * Resets all dialog state. resetDatosCaptura has to run before enableBtnsnewApp, because
     * enableBtnsnewApp ends with cambiarFormaPago, which reads captipotransaccion. Only cpagoslist
     * is recreated here; getItems reloads both lists.
     */
    private void inicializarValores() {
        accion = "";
        cpagoslist = new ArrayList<>();
        resetInformacionAplicacion();
        resetDatosCaptura();
        resetMensajescargaXML();
        enableBtnsnewApp("init");
        resetDocumentosSeleccionados();
    }

    /**
     * Drops the current document, both list selections, their flags and the uploaded file name and
     * bytes, so a later save can't reuse an earlier upload.
     */
    private void resetDocumentosSeleccionados() {
        //resetea los documentos seleccionados
        documento = null;
        cpagoselected = null;
        cegresoselected = null;
        documentopagoseleccionado = false;
        documentoegresoseleccionado = false;
        documentopagocargado = false;
        documentoegresocargado = false;
        nombrefile = "";
        data = null;
    }

    /**
     * Loads the bank catalog from the service, refreshes each entity through the facade, wraps it
     * in TbancosGrid and hands the list to a lazy model for the bank dialog. It runs on every new
     * application, so the dialog shows the catalog as currently stored.
     */
    private void cargarCatalogoBancos() {
        List<TbancosGrid> datasource = new ArrayList<>();
        List<Tbncsat> bancos = cprov.getAppservice().getCatBancos();
        for (Tbncsat b : bancos) {
            cprov.getTcompservice().getTbcfacade().refresh(b); //refresca el banco con los datos persistidos
            TbancosGrid bg = new TbancosGrid(b);
            datasource.add(bg);
        }
        bnclazy = new TbancosDataLazy(datasource);
    }

////////////////////Metodos para habilitar o deshabilitar las propiedades de componentes//////////////////////
    //habilita o deshabilita el estado de los botones de una aplicacion
    private void enableBtns(char accion) {
        switch (accion) {
            case 'N': //filtro NORMAL --> cuando no hay ningun seleccionado
                disablebtnnuevaapp = false;
                disablebtneditarapp = true;
                disablebtneliminarapp = true;
                disablebtncancelarapp = true;
                break;
            case 'E': //filtro EXISTEN --> cuando existen por cancelar o o activados con abonos
                disablebtnnuevaapp = false;
                disablebtneditarapp = true;
                disablebtneliminarapp = false;
                disablebtncancelarapp = false;
                break;
            // 'C' and 'D' set identical flags; only the case that selects them differs.
            case 'C': //filtro CANCELADOS -> cuando todos son canceldos pero existen barrios pagos
                disablebtnnuevaapp = false;
                disablebtneditarapp = true;
                disablebtneliminarapp = false;
                disablebtncancelarapp = true;
                break;
            case 'D': //filtro DEFAULT --> cuando todos son cancelados
                disablebtnnuevaapp = false;
                disablebtneditarapp = true;
                disablebtneliminarapp = false;
                disablebtncancelarapp = true;
                break;
            case 'A': //filtro ALLOFF --> cuando todos son cancelados y todos están saldados
                disablebtnnuevaapp = true;
                disablebtneditarapp = true;
                disablebtneliminarapp = false;
                disablebtncancelarapp = true;
                break;
            case 'X': //filtro APAGADO --> cuando la factura esta saldada o el comprobante no esta activo
                disablebtnnuevaapp = true;
                disablebtneditarapp = true;
                disablebtneliminarapp = true;
                disablebtncancelarapp = true;
                break;
            case 'Z': //filtro SALDADA --> un seleccionado no cancelado y la factura saldada
                disablebtnnuevaapp = true;
                disablebtneditarapp = false;
                disablebtneliminarapp = false;
                disablebtncancelarapp = false;
                break;
            case 'T': //filtro TODOS --> un seleccionado no cancelado y la factura con saldo
                disablebtnnuevaapp = false;
                disablebtneditarapp = false;
                disablebtneliminarapp = false;
                disablebtncancelarapp = false;
                break;
        }
    }

    //carga de la configuracion inicial si es de tipo documento o directo
    private void enableBtnsnewApp(String operacion) {
        switch (operacion) {
            case "init":
                this.disabletxtuuid = true;
                this.disabletxtreferencia = true;
                this.disableselectformapago = true;
                this.disablebtnmoneda = true;
                this.disabletxtnumcheque = true;
                this.disableselecttipotransaccion = true;
                this.disablecalendarfechapago = true;
                this.disabletxtimporte = true;
                this.disablebtnaceptarbanco = true;
                break;
            case "documento":
                this.disabletxtuuid = true;
                this.disabletxtreferencia = false;
                this.disableselectformapago = true;
                this.disablebtnmoneda = true;
                this.disableselecttipotransaccion = false;
                this.disablecalendarfechapago = true;
                this.disabletxtimporte = true;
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
        this.cambiarFormaPago();
    }

    /**
     * New total applied for the income comprobante once this application counts. A new application
     * adds its amount, while an edit swaps importeanterior for the new amount. Negative results
     * become 0. Examples: new 700 + 300 = 1000; edit 700 - 200 + 150 = 650. Without a compingreso
     * it throws IllegalArgumentException, which guardarAplicacion shows as an error.
     */
    private double calculaTotalAplicado(Taplicaciones app, boolean editar) {
        double totalaplicado = 0.0;
        if (this.getCompingreso() != null) {
            if (this.getCompingreso().getTotalAplicado() != null) {
                totalaplicado = this.getCompingreso().getTotalAplicado();
            }
            if (editar) { //resta la diferencia de este caso
                totalaplicado = this.getCompingreso().getTotalAplicado() - this.importeanterior + app.getMonto();
            } else { //para registros nuevos se suma el nuevo monto
                totalaplicado += app.getMonto();
            }
            //no puede ser negativo este caso
            if (Math.signum(totalaplicado) == -1) {
                totalaplicado = 0.0;
            }
        } else {
            throw new IllegalArgumentException("El sistema no detectó una seleccion de un comprobante de ingreso para generar la aplicación del cobro");
        }
        return totalaplicado;
    }

    /**
     * Remaining balance: the total minus the total applied, with null counting as 0, and never
     * below 0. It returns 0 when compingreso is not set yet, as in the constructor. Example: 1000
     * - 1250 gives -250, which is clamped to 0.
     */
    private double calculaImportexcobrar() {
        double totalxcobrar = 0;
        if (compingreso != null) { //solo para asegurar un control
            double temp_total_aplicado = (compingreso.getTotalAplicado() == null || compingreso.getTotalAplicado() == 0.0) ? 0.0 : compingreso.getTotalAplicado();
            totalxcobrar = compingreso.getTotal() - temp_total_aplicado;
            //verificacion por si la totalxcobrar es negativa al ser negativo el número signum devuelve -1
            if (Math.signum(totalxcobrar) == -1) {
                totalxcobrar = 0.0;
            }
        }
        return totalxcobrar;
    }

    //Setters & Getters
    public String getAccion() {
        return accion;
    }

    /**
     * Writing accion from the view skips the resets that initNuevaAplicacion and
     * initEditarAplicacion perform.
     */
    public void setAccion(String accion) {
        this.accion = accion;
    }

    public double getSaldoxcobrar() {
        return saldoxcobrar;
    }

    public void setSaldoxcobrar(double saldoxcobrar) {
        this.saldoxcobrar = saldoxcobrar;
    }

    public String getEstatuscomp() {
        return estatuscomp;
    }

    public void setEstatuscomp(String estatuscomp) {
        this.estatuscomp = estatuscomp;
    }

    public String getTipoaplicacion() {
        return tipoaplicacion;
    }

    public void setTipoaplicacion(String tipoaplicacion) {
        this.tipoaplicacion = tipoaplicacion;
    }

    public String getUuiddocumento() {
        return uuiddocumento;
    }

    public void setUuiddocumento(String uuiddocumento) {
        this.uuiddocumento = uuiddocumento;
    }

    public String getTipotransaccion() {
        return tipotransaccion;
    }

    /**
     * generarAplicacion keeps only the first character of this value.
     */
    public void setTipotransaccion(String tipotransaccion) {
        this.tipotransaccion = tipotransaccion;
    }

    public Date getFechaaplicacion() {
        return fechaaplicacion;
    }

    public void setFechaaplicacion(Date fechaaplicacion) {
        this.fechaaplicacion = fechaaplicacion;
    }

    public String getFechaaplicacionstring() {
        return fechaaplicacionstring;
    }

    public void setFechaaplicacionstring(String fechaaplicacionstring) {
        this.fechaaplicacionstring = fechaaplicacionstring;
    }

    public String getMetodopago() {
        return metodopago;
    }

    public void setMetodopago(String metodopago) {
        this.metodopago = metodopago;
    }

    public String getNumcheque() {
        return numcheque;
    }

    public void setNumcheque(String numcheque) {
        this.numcheque = numcheque;
    }

    public String getFormapago() {
        return formapago;
    }

    public void setFormapago(String formapago) {
        this.formapago = formapago;
    }

    public Date getFechahorapago() {
        return fechahorapago;
    }

    public void setFechahorapago(Date fechahorapago) {
        this.fechahorapago = fechahorapago;
    }

    public double getTipocambio() {
        return tipocambio;
    }

    public void setTipocambio(double tipocambio) {
        this.tipocambio = tipocambio;
    }

    public double getImportecobrar() {
        return importecobrar;
    }

    /**
     * The value written here is validated only when guardarAplicacion runs.
     */
    public void setImportecobrar(double importecobrar) {
        this.importecobrar = importecobrar;
    }

    public String getClavebancoorigen() {
        return clavebancoorigen;
    }

    public void setClavebancoorigen(String clavebancoorigen) {
        this.clavebancoorigen = clavebancoorigen;
    }

    public String getNombrebancoorigen() {
        return nombrebancoorigen;
    }

    public void setNombrebancoorigen(String nombrebancoorigen) {
        this.nombrebancoorigen = nombrebancoorigen;
    }

    public String getCuentabene() {
        return cuentabene;
    }

    public void setCuentabene(String cuentabene) {
        this.cuentabene = cuentabene;
    }

    public String getConfseriedocpago() {
        return confseriedocpago;
    }

    public void setConfseriedocpago(String confseriedocpago) {
        this.confseriedocpago = confseriedocpago;
    }

    public String getConffoliodocpago() {
        return conffoliodocpago;
    }

    public void setConffoliodocpago(String conffoliodocpago) {
        this.conffoliodocpago = conffoliodocpago;
    }

    public String getConfuuiddocpago() {
        return confuuiddocpago;
    }

    public void setConfuuiddocpago(String confuuiddocpago) {
        this.confuuiddocpago = confuuiddocpago;
    }

    public Date getConffechapagodocpago() {
        return conffechapagodocpago;
    }

    public void setConffechapagodocpago(Date conffechapagodocpago) {
        this.conffechapagodocpago = conffechapagodocpago;
    }

    public String getConffechapagostringdocpago() {
        return conffechapagostringdocpago;
    }

    public void setConffechapagostringdocpago(String conffechapagostringdocpago) {
        this.conffechapagostringdocpago = conffechapagostringdocpago;
    }

    public String getConfrfcreceptordocpago() {
        return confrfcreceptordocpago;
    }

    public void setConfrfcreceptordocpago(String confrfcreceptordocpago) {
        this.confrfcreceptordocpago = confrfcreceptordocpago;
    }

    public String getConfrazonreceptordocpago() {
        return confrazonreceptordocpago;
    }

    public void setConfrazonreceptordocpago(String confrazonreceptordocpago) {
        this.confrazonreceptordocpago = confrazonreceptordocpago;
    }

    public double getConftotalaaplicardocpago() {
        return conftotalaaplicardocpago;
    }

    public void setConftotalaaplicardocpago(double conftotalaaplicardocpago) {
        this.conftotalaaplicardocpago = conftotalaaplicardocpago;
    }

    public String getConfformapagodocpago() {
        return confformapagodocpago;
    }

    public void setConfformapagodocpago(String confformapagodocpago) {
        this.confformapagodocpago = confformapagodocpago;
    }

    public String getConfmetodopagodocpago() {
        return confmetodopagodocpago;
    }

    public void setConfmetodopagodocpago(String confmetodopagodocpago) {
        this.confmetodopagodocpago = confmetodopagodocpago;
    }

    public String getConfmonedadocpago() {
        return confmonedadocpago;
    }

    public void setConfmonedadocpago(String confmonedadocpago) {
        this.confmonedadocpago = confmonedadocpago;
    }

    public String getConffechacanceldocpago() {
        return conffechacanceldocpago;
    }

    public void setConffechacanceldocpago(String conffechacanceldocpago) {
        this.conffechacanceldocpago = conffechacanceldocpago;
    }

    public String getConfseriedocegreso() {
        return confseriedocegreso;
    }

    public void setConfseriedocegreso(String confseriedocegreso) {
        this.confseriedocegreso = confseriedocegreso;
    }

    public String getConffoliodocegreso() {
        return conffoliodocegreso;
    }

    public void setConffoliodocegreso(String conffoliodocegreso) {
        this.conffoliodocegreso = conffoliodocegreso;
    }

    public String getConfuuiddocegreso() {
        return confuuiddocegreso;
    }

    public void setConfuuiddocegreso(String confuuiddocegreso) {
        this.confuuiddocegreso = confuuiddocegreso;
    }

    public Date getConffechapagodocegreso() {
        return conffechapagodocegreso;
    }

    public void setConffechapagodocegreso(Date conffechapagodocegreso) {
        this.conffechapagodocegreso = conffechapagodocegreso;
    }

    public String getConffechapagostringdocegreso() {
        return conffechapagostringdocegreso;
    }

    public void setConffechapagostringdocegreso(String conffechapagostringdocegreso) {
        this.conffechapagostringdocegreso = conffechapagostringdocegreso;
    }

    public String getConfrfcreceptordocegreso() {
        return confrfcreceptordocegreso;
    }

    public void setConfrfcreceptordocegreso(String confrfcreceptordocegreso) {
        this.confrfcreceptordocegreso = confrfcreceptordocegreso;
    }

    public String getConfrazonreceptordocegreso() {
        return confrazonreceptordocegreso;
    }

    public void setConfrazonreceptordocegreso(String confrazonreceptordocegreso) {
        this.confrazonreceptordocegreso = confrazonreceptordocegreso;
    }

    public double getConftotalaaplicardocegreso() {
        return conftotalaaplicardocegreso;
    }

    public void setConftotalaaplicardocegreso(double conftotalaaplicardocegreso) {
        this.conftotalaaplicardocegreso = conftotalaaplicardocegreso;
    }

    public String getConfformapagodocegreso() {
        return confformapagodocegreso;
    }

    public void setConfformapagodocegreso(String confformapagodocegreso) {
        this.confformapagodocegreso = confformapagodocegreso;
    }

    public String getConfmetodopagodocegreso() {
        return confmetodopagodocegreso;
    }

    public void setConfmetodopagodocegreso(String confmetodopagodocegreso) {
        this.confmetodopagodocegreso = confmetodopagodocegreso;
    }

    public String getConfmonedadocegreso() {
        return confmonedadocegreso;
    }

    public void setConfmonedadocegreso(String confmonedadocegreso) {
        this.confmonedadocegreso = confmonedadocegreso;
    }

    public String getConffechacanceldocegreso() {
        return conffechacanceldocegreso;
    }

    public void setConffechacanceldocegreso(String conffechacanceldocegreso) {
        this.conffechacanceldocegreso = conffechacanceldocegreso;
    }

    public String getCapuuiddocumento() {
        return capuuiddocumento;
    }

    public void setCapuuiddocumento(String capuuiddocumento) {
        this.capuuiddocumento = capuuiddocumento;
    }

    public String getCaptipotransaccion() {
        return captipotransaccion;
    }

    public void setCaptipotransaccion(String captipotransaccion) {
        this.captipotransaccion = captipotransaccion;
    }

    public Date getCapfechaaplicacion() {
        return capfechaaplicacion;
    }

    public void setCapfechaaplicacion(Date capfechaaplicacion) {
        this.capfechaaplicacion = capfechaaplicacion;
    }

    public String getCapfechaaplicacionstring() {
        return capfechaaplicacionstring;
    }

    public void setCapfechaaplicacionstring(String capfechaaplicacionstring) {
        this.capfechaaplicacionstring = capfechaaplicacionstring;
    }

    public String getCapmetodopago() {
        return capmetodopago;
    }

    public void setCapmetodopago(String capmetodopago) {
        this.capmetodopago = capmetodopago;
    }

    public String getCapnumcheque() {
        return capnumcheque;
    }

    public void setCapnumcheque(String capnumcheque) {
        this.capnumcheque = capnumcheque;
    }

    public String getCapformapago() {
        return capformapago;
    }

    public void setCapformapago(String capformapago) {
        this.capformapago = capformapago;
    }

    public Date getCapfechahorapago() {
        return capfechahorapago;
    }

    public void setCapfechahorapago(Date capfechahorapago) {
        this.capfechahorapago = capfechahorapago;
    }

    public double getCaptipocambio() {
        return captipocambio;
    }

    public void setCaptipocambio(double captipocambio) {
        this.captipocambio = captipocambio;
    }

    public double getCapimportecobrar() {
        return capimportecobrar;
    }

    public void setCapimportecobrar(double capimportecobrar) {
        this.capimportecobrar = capimportecobrar;
    }

    public String getCapclavebancoorigen() {
        return capclavebancoorigen;
    }

    public void setCapclavebancoorigen(String capclavebancoorigen) {
        this.capclavebancoorigen = capclavebancoorigen;
    }

    public String getCapnombrebancoorigen() {
        return capnombrebancoorigen;
    }

    public void setCapnombrebancoorigen(String capnombrebancoorigen) {
        this.capnombrebancoorigen = capnombrebancoorigen;
    }

    public String getCapcuentaorigen() {
        return capcuentaorigen;
    }

    public void setCapcuentaorigen(String capcuentaorigen) {
        this.capcuentaorigen = capcuentaorigen;
    }

    public String getCapbancobene() {
        return capbancobene;
    }

    public void setCapbancobene(String capbancobene) {
        this.capbancobene = capbancobene;
    }

    public String getCapcuentabene() {
        return capcuentabene;
    }

    public void setCapcuentabene(String capcuentabene) {
        this.capcuentabene = capcuentabene;
    }

    public String getBancobene() {
        return bancobene;
    }

    public void setBancobene(String bancobene) {
        this.bancobene = bancobene;
    }

    public String getCuentaorigen() {
        return cuentaorigen;
    }

    public void setCuentaorigen(String cuentaorigen) {
        this.cuentaorigen = cuentaorigen;
    }

    public boolean isDisablebtnnuevaapp() {
        return disablebtnnuevaapp;
    }

    public void setDisablebtnnuevaapp(boolean disablebtnnuevaapp) {
        this.disablebtnnuevaapp = disablebtnnuevaapp;
    }

    public boolean isDisablebtneditarapp() {
        return disablebtneditarapp;
    }

    public void setDisablebtneditarapp(boolean disablebtneditarapp) {
        this.disablebtneditarapp = disablebtneditarapp;
    }

    public boolean isDisablebtneliminarapp() {
        return disablebtneliminarapp;
    }

    public void setDisablebtneliminarapp(boolean disablebtneliminarapp) {
        this.disablebtneliminarapp = disablebtneliminarapp;
    }

    public boolean isDisablebtncancelarapp() {
        return disablebtncancelarapp;
    }

    public void setDisablebtncancelarapp(boolean disablebtncancelarapp) {
        this.disablebtncancelarapp = disablebtncancelarapp;
    }

    public boolean isDisableselecttipotransaccion() {
        return disableselecttipotransaccion;
    }

    public void setDisableselecttipotransaccion(boolean disableselecttipotransaccion) {
        this.disableselecttipotransaccion = disableselecttipotransaccion;
    }

    public boolean isDisabletxtuuid() {
        return disabletxtuuid;
    }

    public void setDisabletxtuuid(boolean disabletxtuuid) {
        this.disabletxtuuid = disabletxtuuid;
    }

    public boolean isDisabletxtreferencia() {
        return disabletxtreferencia;
    }

    public void setDisabletxtreferencia(boolean disabletxtreferencia) {
        this.disabletxtreferencia = disabletxtreferencia;
    }

    public boolean isDisableselectformapago() {
        return disableselectformapago;
    }

    public void setDisableselectformapago(boolean disableselectformapago) {
        this.disableselectformapago = disableselectformapago;
    }

    public boolean isDisablecalendarfechapago() {
        return disablecalendarfechapago;
    }

    public void setDisablecalendarfechapago(boolean disablecalendarfechapago) {
        this.disablecalendarfechapago = disablecalendarfechapago;
    }

    public boolean isDisablebtnmoneda() {
        return disablebtnmoneda;
    }

    public void setDisablebtnmoneda(boolean disablebtnmoneda) {
        this.disablebtnmoneda = disablebtnmoneda;
    }

    public boolean isDisabletxtimporte() {
        return disabletxtimporte;
    }

    public void setDisabletxtimporte(boolean disabletxtimporte) {
        this.disabletxtimporte = disabletxtimporte;
    }

    public boolean isDisabletxtnumcheque() {
        return disabletxtnumcheque;
    }

    public void setDisabletxtnumcheque(boolean disabletxtnumcheque) {
        this.disabletxtnumcheque = disabletxtnumcheque;
    }

    public boolean isDisablebtnaceptarbanco() {
        return disablebtnaceptarbanco;
    }

    public void setDisablebtnaceptarbanco(boolean disablebtnaceptarbanco) {
        this.disablebtnaceptarbanco = disablebtnaceptarbanco;
    }

    public boolean isBtnresetbancorendered() {
        return btnresetbancorendered;
    }

    public void setBtnresetbancorendered(boolean btnresetbancorendered) {
        this.btnresetbancorendered = btnresetbancorendered;
    }

    public int getTabindex() {
        return tabindex;
    }

    /**
     * The view can write the active tab back; moveTabIndex and the resets set it from code.
     */
    public void setTabindex(int tabindex) {
        this.tabindex = tabindex;
    }

    public LazyDataModel<AplicacionesGrid> getLazy() {
        return lazy;
    }

    public void setLazy(LazyDataModel<AplicacionesGrid> lazy) {
        this.lazy = lazy;
    }

    public List<AplicacionesGrid> getSelecteditems() {
        return selecteditems;
    }

    /**
     * validarAppSelected and the edit, delete and cancel actions read this list.
     */
    public void setSelecteditems(List<AplicacionesGrid> selecteditems) {
        this.selecteditems = selecteditems;
    }

    public List<AplicacionesGrid> getFiltereditems() {
        return filtereditems;
    }

    public void setFiltereditems(List<AplicacionesGrid> filtereditems) {
        this.filtereditems = filtereditems;
    }

    public AplicacionesGrid getSelecteditem() {
        return selecteditem;
    }

    public void setSelecteditem(AplicacionesGrid selecteditem) {
        this.selecteditem = selecteditem;
    }

    public LazyDataModel<TbancosGrid> getBnclazy() {
        return bnclazy;
    }

    public void setBnclazy(LazyDataModel<TbancosGrid> bnclazy) {
        this.bnclazy = bnclazy;
    }

    public List<TbancosGrid> getBncselectedlist() {
        return bncselectedlist;
    }

    public void setBncselectedlist(List<TbancosGrid> bncselectedlist) {
        this.bncselectedlist = bncselectedlist;
    }

    public List<TbancosGrid> getBncfilteredlist() {
        return bncfilteredlist;
    }

    public void setBncfilteredlist(List<TbancosGrid> bncfilteredlist) {
        this.bncfilteredlist = bncfilteredlist;
    }

    public TbancosGrid getBncselected() {
        return bncselected;
    }

    public void setBncselected(TbancosGrid bncselected) {
        this.bncselected = bncselected;
    }

    public String getTiporegistro() {
        return tiporegistro;
    }

    /**
     * Only "P", "E" and "C" select a branch in asignarConfirmacion, generarAplicacion and
     * guardarAplicacion.
     */
    public void setTiporegistro(String tiporegistro) {
        this.tiporegistro = tiporegistro;
    }

    public List<Tcomprobante> getCpagoslist() {
        return cpagoslist;
    }

    public void setCpagoslist(List<Tcomprobante> cpagoslist) {
        this.cpagoslist = cpagoslist;
    }

    public List<Tcomprobante> getCegresoslist() {
        return cegresoslist;
    }

    public void setCegresoslist(List<Tcomprobante> cegresoslist) {
        this.cegresoslist = cegresoslist;
    }

    public Tcomprobante getCegresoselected() {
        return cegresoselected;
    }

    public void setCegresoselected(Tcomprobante cegresoselected) {
        this.cegresoselected = cegresoselected;
    }

    public Tcomprobante getCpagoselected() {
        return cpagoselected;
    }

    public void setCpagoselected(Tcomprobante cpagoselected) {
        this.cpagoselected = cpagoselected;
    }

    public boolean isDocumentopagoseleccionado() {
        return documentopagoseleccionado;
    }

    /**
     * Controls whether guardarAplicacion uses documento as it is or builds it again from the
     * uploaded file.
     */
    public void setDocumentopagoseleccionado(boolean documentopagoseleccionado) {
        this.documentopagoseleccionado = documentopagoseleccionado;
    }

    public boolean isDocumentoegresoseleccionado() {
        return documentoegresoseleccionado;
    }

    public void setDocumentoegresoseleccionado(boolean documentoegresoseleccionado) {
        this.documentoegresoseleccionado = documentoegresoseleccionado;
    }

    public boolean isDocumentopagocargado() {
        return documentopagocargado;
    }

    public void setDocumentopagocargado(boolean documentopagocargado) {
        this.documentopagocargado = documentopagocargado;
    }

    public boolean isDocumentoegresocargado() {
        return documentoegresocargado;
    }

    public void setDocumentoegresocargado(boolean documentoegresocargado) {
        this.documentoegresocargado = documentoegresocargado;
    }

    public boolean isDisablebtnguardaraplicacion() {
        return disablebtnguardaraplicacion;
    }

    public void setDisablebtnguardaraplicacion(boolean disablebtnguardaraplicacion) {
        this.disablebtnguardaraplicacion = disablebtnguardaraplicacion;
    }

    public Tcomprobante getCompingreso() {
        return this.compingreso;
    }

    /**
     * Setting the comprobante alone does not refresh the grid, the lists or the buttons;
     * initController does all three.
     */
    public void setCompingreso(Tcomprobante comp) {
        this.compingreso = comp;
    }

    public Tcomprobante getDocumento() {
        return documento;
    }

    public void setDocumento(Tcomprobante documento) {
        this.documento = documento;
    }

    public CantidadesAplicacion getCantidades() {
        return cantidades;
    }

    /**
     * asignarConfirmacion and asignarDocumento* read this value without checking it for null.
     */
    public void setCantidades(CantidadesAplicacion cantidades) {
        this.cantidades = cantidades;
    }

    public UtilService getUtilservice() {
        return utilservice;
    }

    public void setutilservice(UtilService utilservice) {
        this.utilservice = utilservice;
    }

    public ComprobanteProvider getCprov() {
        return cprov;
    }

    public void setCprov(ComprobanteProvider cprov) {
        this.cprov = cprov;
    }

    public String getCorrecto() {
        return correcto;
    }

    public void setCorrecto(String correcto) {
        this.correcto = correcto;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    /**
     * init loads both catalogs once per bean; a value set through these setters stays until the
     * next init.
     */
    public CFormasPago getCatformaspago() {
        return catformaspago;
    }

    public void setCatformaspago(CFormasPago catformaspago) {
        this.catformaspago = catformaspago;
    }

    public CatMetodosPago getCatmetodospago() {
        return catmetodospago;
    }

    public void setCatmetodospago(CatMetodosPago catmetodospago) {
        this.catmetodospago = catmetodospago;
    }
}
