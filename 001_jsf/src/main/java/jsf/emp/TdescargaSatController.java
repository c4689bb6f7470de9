/*
 * Drives the SAT mass-download screen for the company held in the session. It lists stored
 * requests (Tbitacoradescargas and their Tbitacorainterna entries) in a lazy grid and takes the
 * .cer/.key files and password. It gets a token, then sends, verifies and downloads metadata and
 * CFDI requests, importing package contents through DescargaService. Request and verification
 * steps append to or update listBInterna by fixed position, and guardarSolicitud or
 * editarSolicitud persists that list. Flags such as procesaXMLEmitidos, tipoSolicitud and
 * bitacoraDescarga carry state between the nested calls of one run. Pages call nuevaSolicitud,
 * validaSolicitud and cargaAndRefresh or handleFileUpload before mandarPeticion, and
 * mandarVerificar before mandarPeticionVerificar.
 */
package jsf.emp;

import com.c2k.encripta.ChuyCifrado;

import telsaZa.Consultas;

import contexto.ConfigDBSingleton;

import ctrl.Control;
import velmeVan.SolicitudesData;
import velmeVan.services.DescargaService;
import velmeVan.services.TbitacoradescargasFacade;
import velmeVan.util.DescargasGrid;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.PostConstruct;
import javax.faces.application.FacesMessage;
import javax.faces.bean.ManagedBean;
import javax.faces.bean.SessionScoped;
import javax.faces.context.FacesContext;

import jpa.emp.Tbitacoradescargas;
import jpa.emp.Tbitacorainterna;
import jpa.emp.Tpaquetessolicitud;

import jsf.emp.model.TbitacoraDescargasDataLazy;
import jsf.vw.DatabaseController;

import org.apache.commons.io.FilenameUtils;
import org.primefaces.context.RequestContext;
import org.primefaces.event.FileUploadEvent;
import org.primefaces.event.SelectEvent;
import org.primefaces.event.UnselectEvent;
import org.primefaces.model.LazyDataModel;
import org.primefaces.model.StreamedContent;

import session.emp.TpaquetessolicitudFacade;


import utilidades.Bitacora;
import utilidades.MetodosGenerales;
import velmeVan.DescargaSAT;
import velmeVan.Solicitar;
import velmeVan.Verificar;
import java.util.Calendar;
import jsf.vw.DDConstantes;
import com.c2k.utils.exceptions.FilesException;
import com.c2k.utils.files.Zip;
import jpa.emp.Tpaquetessync;
import com.c2k.utils.files.FileHandlings;
import java.util.Properties;
import pojos.PInfo;
import utilidades.RegistroEstadisticos;
import java.io.FileNotFoundException;
import jsf.util.JsfUtil;

/**
 * Session scope keeps the selection, certificate paths, listBInterna and the processing flags
 * alive across the separate dialog actions of one user, so each action depends on what earlier
 * actions left in these fields.
 */
@ManagedBean(name = "tdescargaSatController")
@SessionScoped
public class TdescargaSatController implements Serializable {

    private static final long                serialVersionUID = 1L;

    /**
     * Taken from the session map under "control" in the constructor. The bean reads getKey() to
     * bind both facades and getvEmpresa() for the RFC sent in SAT calls and the database name
     * passed to Consultas.
     */
    private Control                          c;

    /**
     * Model the page's grid reads; getItems replaces it with a new TbitacoraDescargasDataLazy over
     * every stored request each time the grid is reloaded.
     */
    private LazyDataModel<DescargasGrid>     lazy;
    /**
     * Bound to the company key in the constructor; it lists, creates, edits and destroys
     * Tbitacoradescargas rows and finds stored requests for a date range and type.
     */
    private TbitacoradescargasFacade         facade;
    /**
     * Also bound to the company key; it creates Tpaquetessolicitud rows for package ids reported
     * by verification and edits them when a package is downloaded.
     */
    private TpaquetessolicitudFacade         pfacade;
    /**
     * Helper for zip lookup, import, file deletion and button state. mandarPeticionVerificar
     * replaces it with a new instance before each verification run and reads the sync summary from
     * that instance afterwards.
     */
    private DescargaService                  service;
    /**
     * The request date of the first row of this session's grid, the default start date in
     * cargarFechas.
     */
    private String                           fechaGRID;

    /**
     * Single row set by onRowSelect or chosen in the duplicate-request dialog; together with
     * isSameSol it makes mandarPeticion reuse that row's stored metadata instead of sending a new
     * metadata request.
     */
    private DescargasGrid                    selecteditem;
    /**
     * Multi-row selection from the grid; cancelarSols, verSolicitud, mandarPeticionVerificar and
     * mandarDescargar iterate over it, and resetSelectItems sets it to null.
     */
    private List<DescargasGrid>              selecteditems;

    private List<DescargasGrid>              filtereditems;

    /**
     * Start of the query range. configFechas rewrites it from fauxini, and guardarSolicitud stores
     * it as consultafechaini of a new request.
     */
    private Date                             fechaInicial;
    /**
     * End of the query range despite its name. configFechas and mandarPeticion may replace its
     * time part, and guardarSolicitud stores it as consultafechafin.
     */
    private Date                             fechaSolicitud;
    /**
     * Start of the range as "yyyy-MM-dd'T'HH:mm:ss" text, the form passed to
     * DescargaSAT.peticionSolicitud. configFechas sets it for a new request; verification rebuilds
     * it from each row's stored start.
     */
    private String                           fauxini;
    /**
     * End of the range in the same text form. configFechas sets it, mandarPeticion moves it to the
     * send time when the end day is today, and verification rebuilds it from each row's stored
     * end.
     */
    private String                           fauxfin;
    /**
     * Start date prefilled by cargarFechas; configFechas takes its time part when the chosen start
     * day is today or when it equals fechaInicial.
     */
    private Date                             fecha;
    /**
     * Password for the .key file, bound to the certificate dialogs. It is set to "" after each
     * token failure and at the end of every request or verification run, so it must be typed again
     * each time.
     */
    private String                           clavePriv;

    /**
     * True when Consultas.obtenerDatoInBD returns a non-zero value for the company database;
     * cargaAndRefresh then loads the stored certificates instead of waiting for uploads.
     */
    private boolean                          ispassRender;

    // [0] ruta del .cer, [1] ruta del .key
    private String[]                         certificados     = new String[2];
    /**
     * Bytes of the last uploaded .cer. They are kept across uploads so that handleFileUpload can
     * check ownership once the .key arrives too; deleteAndRefresh clears them.
     */
    private byte[]                           dataCer          = null;
    /**
     * Bytes of the last uploaded .key. Only its presence is tested for the ownership check; SAT
     * calls read the key from the temp file named in certificados[1].
     */
    private byte[]                           dataKey          = null;
    /**
     * Entries of the request being built or verified, kept in fixed slots. In combined requests,
     * slots 0 and 1 are emitted metadata and CFDI, and slots 2 and 3 are received metadata and
     * CFDI. In single-type requests, slot 0 is emitted and slot 1 received. Many methods index it
     * directly, so an extra or skipped entry shifts every later slot.
     */
    private List<Tbitacorainterna>           listBInterna;
    /**
     * Messages collected during a run. They are shown as warnings at the end of mandarPeticion or
     * mandarPeticionVerificar, and their presence suppresses the success message; the list is
     * cleared afterwards.
     */
    private List<String>                     msgsError;
    /**
     * Package record that imported metadata rows are attached to and that is marked downloaded. It
     * starts as an empty unsaved record and is replaced by guardarPaquetes or obtenerPaquetes.
     */
    private Tpaquetessolicitud               paqMetadata;
    /**
     * Package record marked downloaded once CFDI packages are imported; guardarPaquetes sets it
     * during verification.
     */
    private Tpaquetessolicitud               paqCfdis;
    /**
     * Static, so one value is shared by every session; each constructor assigns it again from
     * DatabaseController.
     */
    private static String                    destinoAWSTemp;
    private StreamedContent                  zip;
    /**
     * Stored request whose entries are being verified, set by verificarSolicitud. Its stored entry
     * states (8 is "descargado" per the code's own notes) decide which parts are skipped, reused
     * or kept. mandarPeticion replaces it with a new empty record in the reuse path.
     */
    private Tbitacoradescargas               bitacoraDescarga;
    private MetodosGenerales                 metGen;
    /**
     * Sync summary taken from service after a verification run; a non-empty value opens the
     * summary dialog.
     */
    private String                           resumensync;

    /**
     * Database name taken from ConfigDBSingleton at construction. It is handed to
     * service.asignarConexionBD0 at the end of each action that queried the company database
     * through Consultas.
     */
    private String                           bdAux;
    /**
     * Stored requests that block a new one; nuevaSolicitud fills it and the duplicate-request
     * dialog shows it.
     */
    private List<DescargasGrid>              listaexistente;

    /**
     * Set true after a request or verification run completes and false whenever a request dialog
     * is prepared; the page reads it through isDisableBtn.
     */
    private boolean                          disableBtn       = false;

    /**
     * True once the emitted CFDI request of a combined request has been sent, or already exists in
     * storage. While it is true, CFDI verification downloads the metadata packages too, no further
     * CFDI request is sent, and guardarSolicitudInterna drops emitted request errors.
     */
    private boolean                          procesaXMLEmitidos = false;
    /**
     * Same role as procesaXMLEmitidos for the received side.
     */
    private boolean                          procesaXMLRecibidos = false;
    /**
     * True only while guardarSolicitudInterna is resending a request after status 300. A status
     * 300 on that resend is therefore recorded as it came, not resent again.
     */
    private boolean                          reintento300     = false;

    /**
     * True when any stored request found by nuevaSolicitud is of type "Sync", including those that
     * do not block the new one.
     */
    private boolean                          muestraMsg       = false;

    /**
     * Request kind: 1 metadata ("Sync"/"METADATOS"), 2 CFDIs, 3 both, 0 none chosen. During
     * verification it is set from each stored row and reset to 0 after each entry;
     * verificarPeticion and envioSolicitudDescarga pick listBInterna slots by it.
     */
    private int                              tipoSolicitud    = 0;
    /**
     * Side choice: 1 emitted only, 2 received only, any other non-zero value both. The side not
     * chosen is still recorded, with state -1 and no SAT id.
     */
    private int                              tipoSolicitudDesc = 0;

    /**
     * Last emitted metadata verification response. procesaVerificaEmitidosCfdi reads its package
     * ids later, so the metadata must be verified before the CFDI in the same run.
     */
    private SolicitudesData                  datosVE_Metadata = null;
    /**
     * Last received metadata verification response, read the same way by
     * procesaVerificaRecibidosCfdi.
     */
    private SolicitudesData                  datosVR_Metadata = null;
    /**
     * Set true only by validaSolicitud when the selected "Sync" row has exactly the new start and
     * end; mandarPeticion then reuses that row's metadata.
     */
    private boolean                          isSameSol;
    /**
     * Set when the emitted metadata of a combined request is already downloaded. The later CFDI
     * step then imports the stored metadata zip instead of downloading metadata packages.
     */
    private boolean                          descargaByEmitidos = false;
    /**
     * Same role as descargaByEmitidos for the received side.
     */
    private boolean                          descargaByRecibidos = false;

    /**
     * When false, verificarPeticion stores no package rows for the emitted side of a combined
     * request. resultadosByMetadatos clears it because it links the reused package ids itself.
     */
    private boolean                          procPaquetesEmitidos = true;
    /**
     * Same role as procPaquetesEmitidos for the received side.
     */
    private boolean                          procPaquetesRecibidos = true;
    /**
     * Zips returned by service.existeZIP for the emitted metadata request UUID; a non-empty list
     * lets the CFDI step go on.
     */
    private List<File>                       fileZipMetadataE = null;
    /**
     * Zips found for the received metadata request UUID, used the same way.
     */
    private List<File>                       fileZipMetadataR = null;

    /**
     * False for new requests and true during verification runs; verificarPeticion stores package
     * rows only while it is true.
     */
    private boolean                          procesar1erIntento;

    /**
     * Runs once per session. It prepares the service and the holder objects and binds both facades
     * to the company key, which must happen before init calls getItems.
     */
    public TdescargaSatController() {

        c = (Control) FacesContext.getCurrentInstance().getExternalContext().getSessionMap().get("control");
        if (c == null) {
            // Without a session "control" it asks the browser to open web.xhtml and returns,
            // leaving service, facades and lists unset.
            RequestContext.getCurrentInstance().execute("window.open('/AdminWeb/web.xhtml','_self');");
            return;
        }
        int empresa = c.getKey();
        service = new DescargaService();
        listBInterna = new ArrayList<>();
        bitacoraDescarga = new Tbitacoradescargas();
        paqMetadata = new Tpaquetessolicitud();
        paqCfdis = new Tpaquetessolicitud();
        msgsError = new ArrayList<>();
        metGen = new MetodosGenerales();
        bdAux = ConfigDBSingleton.getConfigDBcero().getBase();
        facade = new TbitacoradescargasFacade();
        pfacade = new TpaquetessolicitudFacade();
        facade.iniciliza(empresa);
        pfacade.iniciliza(empresa);
        // The field is static, so the value assigned by the newest session is the one every
        // session sees.
        destinoAWSTemp = DatabaseController.getDestinoAWSTemp();
        listaexistente = new ArrayList<>();

    }

    /**
     * JSF calls this after the constructor, so the grid is built once the facades are bound.
     */
    @PostConstruct
    public void init() {
        getItems();
    }

    /**
     * Public action that reloads the grid; request and verification runs also call it so that new
     * states show.
     */
    public void refreshGrid() {
        getItems();
    }

    /**
     * Reads every stored request, refreshes each entity through the facade, wraps it in a
     * DescargasGrid and builds a new lazy model over the list. An empty table gives an empty model
     * and leaves fechaGRID unchanged.
     */
    private void getItems() {
        List<Tbitacoradescargas> items = facade.findAll();

        List<DescargasGrid> grid = new ArrayList<DescargasGrid>();
        for (Tbitacoradescargas d : items) {
            facade.refresh(d);
            DescargasGrid g = new DescargasGrid(d);
            grid.add(g);

            if (!grid.isEmpty()) {
                fechaGRID = grid.get(0).getFechasolicitud();
            }
        }
        lazy = new TbitacoraDescargasDataLazy(grid);
    }

    /**
     * Keeps the clicked row as selecteditem and lets service enable or disable the action buttons
     * from the whole multi-selection.
     */
    public void onRowSelect(SelectEvent evnt) {
        if (evnt != null) {
            if (evnt.getObject() != null) {
                selecteditem = (DescargasGrid) evnt.getObject();
            }
        }

        if (selecteditems != null) {
            service.activaOdescativaBotones(selecteditems);
        }
    }

    /**
     * Re-evaluates the buttons after a row is unselected; once nothing is left selected, a page
     * script turns the request buttons off.
     */
    public void onRowUnSelect(UnselectEvent evnt) {
        if (evnt != null && evnt.getObject() != null && selecteditems != null) {
            service.activaOdescativaBotones(selecteditems);
        }

        if (selecteditems.isEmpty()) {
            RequestContext.getCurrentInstance().execute("offButtonsFactDescarga();");
        }
    }

    /**
     * Opens the detail dialog unless more than one row is selected, in which case it only warns.
     */
    public void verSolicitud() {
        if (selecteditems.size() > 1) {
            FacesContext.getCurrentInstance().addMessage(null,
                new FacesMessage(FacesMessage.SEVERITY_WARN, "Mensaje", "Solo se puede mostrar el detalle de una solicitud a la vez."));
        } else {
            RequestContext.getCurrentInstance().update("panelView:dlgDetalleDescargaSAT");
            RequestContext.getCurrentInstance().execute("PF('dlgDetalleDescargaSAT').show();");
        }
    }

    /**
     * Deletes each selected request whose emitted and received states both fall outside 1, 2, 3,
     * 6, 7 and 8, and reports by request date each one that cannot be deleted.
     */
    public void cancelarSols() {
        boolean resp = false;
        int eliminados = 0;
        for (DescargasGrid d : selecteditems) {

            String tipoSolicitud = d.getTipoSolicitud();
            int edoEM = 0;
            int edoRE = 0;
            // "METADATOS" and "CFDIs" requests hold one entry per side, so entry 0 is emitted and
            // entry 1 received. Combined requests are judged by their CFDI entries, 1 for emitted
            // and 3 for received. Example: a combined request with entry states 8, 0, 8, 5 gives
            // edoEM 0 and edoRE 5, and is deleted.
            if (tipoSolicitud.equals("METADATOS")) {
                edoEM = d.getBitacora().getTbitacorainternaList().get(0).getEstadosol();
                edoRE = d.getBitacora().getTbitacorainternaList().get(1).getEstadosol();
            } else if (tipoSolicitud.equals("CFDIs")) {
                edoEM = d.getBitacora().getTbitacorainternaList().get(0).getEstadosol();
                edoRE = d.getBitacora().getTbitacorainternaList().get(1).getEstadosol();

            } else {
                edoEM = d.getBitacora().getTbitacorainternaList().get(1).getEstadosol();
                edoRE = d.getBitacora().getTbitacorainternaList().get(3).getEstadosol();
            }

            // Solo se eliminan las solicitudes cuyos estados no son 1, 2, 3, 6, 7 ni 8
            if (d.getBitacora().getTbitacorainternaList() != null && ((edoEM != 1) && (edoRE != 1)) && ((edoEM != 2) && (edoRE != 2))
                && ((edoEM != 3) && (edoRE != 3)) && ((edoEM != 6) && (edoRE != 6)) && ((edoEM != 7) && (edoRE != 7))
                && ((edoEM != 8) && (edoRE != 8))) {

                // The request is removed through the facade; eliminados counts removals to choose
                // between singular and plural messages.
                facade.destroy(d.getBitacora());
                resp = true;
                eliminados++;

            } else {
                FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO, "Mensaje",
                    "La solicitud: " + d.getFechasolicitud() + " no se puede eliminar."));
            }
        }

        // The dialog closes only when at least one request was deleted; more than one gives the
        // plural message.
        if (resp) {
            RequestContext.getCurrentInstance().execute("PF('cancelarSolsDlg').hide();");
            if (eliminados > 1) {
                FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO, "Éxito",
                    "Se han eliminado las solicitudes de descarga correctamente."));

            } else {

                FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO, "Éxito",
                    "Se eliminó la solicitud de descarga correctamente."));

            }

        }

        // The grid is reloaded even when nothing was deleted.
        refreshGrid();
        RequestContext.getCurrentInstance().update("panelView:TdescargasListForm:dtsolicitudes");
    }

    /**
     * Forgets the certificate paths, uploaded bytes, metadata results and selection. It deletes no
     * files itself; callers run eliminarTemps first.
     */
    public void eliminaTempAndReconnect() {
        certificados = new String[2];
        deleteAndRefresh();
        resetSelectItems();
    }

    /**
     * Deletes the .cer and .key temp files whose paths are in certificados, through
     * service.deleteFiles; an IOException goes to the caller.
     */
    private void eliminarTemps() throws IOException {
        if (certificados != null && certificados.length == 2) {
            List<File> listafiles = new ArrayList<File>();
            File cer = new File(certificados[0]);
            File key = new File(certificados[1]);
            listafiles.add(cer);
            listafiles.add(key);
            service.deleteFiles(listafiles);
        }

    }

    /**
     * Opens the new-request dialog, prefilling the start date from fechaGRID when the grid had at
     * least one row.
     */
    public void cargarFechas() {
        disableBtn = false;

        DateFormat formatterFecha = new SimpleDateFormat("yyyy-MMM-dd HH:mm");

        try {
            if (fechaGRID != null) {
                // fechaGRID is split on spaces into date and time, and the date is split on '/'
                // and reversed. Example: "d/m/y t" becomes "y-m-d t", which is then read with the
                // pattern "yyyy-MMM-dd HH:mm".
                String[] fauxBD = fechaGRID.split(" ");
                String[] sFechBD = fauxBD[0].split("/");

                fechaInicial = formatterFecha
                    .parse((sFechBD[2] + "-" + sFechBD[1] + "-" + sFechBD[0] + " " + fauxBD[1]));

                Bitacora.getUnicaInstancia().escribeLog("FECHA-INICIAL=> " + fechaInicial);

                fecha = fechaInicial;

                // Only this branch updates the dialog; with an empty grid the dialog opens without
                // a prefilled start.
                RequestContext.getCurrentInstance().update("panelView:dlgDescargaSAT");
            }

            RequestContext.getCurrentInstance().execute("PF('dlgDescargaSAT').show();");

        } catch (ParseException e) {

            // A parse failure is only printed, and the dialog does not open, since the show call
            // is inside the try.
            e.printStackTrace();
        }

    }

    /**
     * Loads the certificates stored for the company, when the database says there are any, into
     * temp files so mandarPeticion can use them without uploads.
     */
    public void cargaAndRefresh() {
        ChuyCifrado strCifrado = new ChuyCifrado();

        Consultas consulta = new Consultas();

        String[] auxCertificados = new String[2];

        // buscarParamsAndInsert runs before obtenerDatoInBD on the same company database.
        consulta.buscarParamsAndInsert(c.getvEmpresa().getBaseDatos());
        int valor = consulta.obtenerDatoInBD(c.getvEmpresa().getBaseDatos());

        // A non-zero value means stored certificates exist and the loading below runs.
        ispassRender = valor == 0 ? false : true;

        disableBtn = false;

        if (ispassRender) {
            try {
                String str1 = metGen.decodeCertificados(consulta
                    .obtenerCertificadoBD1(c.getvEmpresa().getBaseDatos()));

                // The stored text is first decoded by metGen. Its '-', '_' and ',' characters are
                // turned back into the standard Base64 '+', '/' and '=' before EDC2K2 runs with
                // false. The result is read as MIME Base64 below.
                auxCertificados[0] = strCifrado.EDC2K2(
                    str1.replace("-", "+").replace("_", "/").replace(",", "="), false);

                String str2 = metGen
                    .decodeCertificados(consulta.obtenerKeyBD1(c.getvEmpresa().getBaseDatos()));

                auxCertificados[1] = strCifrado.EDC2K2(
                    str2.replace("-", "+").replace("_", "/").replace(",", "="), false);

                // The MIME decoder skips line breaks; the bytes are written by metGen.saveTempFile
                // under the lowercase RFC with extension cer, and the key likewise with extension
                // key.
                byte[] bcert = java.util.Base64.getMimeDecoder().decode(auxCertificados[0]);

                File fileCer = metGen.saveTempFile(c.getvEmpresa().getRfc().toLowerCase(), "cer", bcert);
                certificados[0] = new String(fileCer.getAbsolutePath());

                byte[] bkey = java.util.Base64.getMimeDecoder().decode(auxCertificados[1]);

                File fileKey = metGen.saveTempFile(c.getvEmpresa().getRfc().toLowerCase(), "key", bkey);
                certificados[1] = new String(fileKey.getAbsolutePath());

            } catch (Exception e) {
                // Any failure is printed and shown as a warning to reload the certificates in the
                // company settings. A failure after the .cer is written leaves only
                // certificados[0] set.
                e.printStackTrace();
                FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_WARN, "Mensaje",
                    "Los certificados (cer | key) no están cargados correctamente, por favor vuelve a "
                        + "intentarlo en configuración de la empresa siguiendo las instrucciones correspondientes."));

            }
        }

        // The service gets bdAux back after the company-database queries above.
        service.asignarConexionBD0(bdAux);

    }

    /**
     * Clears the uploaded bytes and both metadata verification results; certificate paths and temp
     * files are untouched.
     */
    private void deleteAndRefresh() {
        dataCer = null;
        dataKey = null;
        datosVE_Metadata = null;
        datosVR_Metadata = null;

    }

    /**
     * Clears both selections and runs the page script that turns off the request buttons.
     */
    private void resetSelectItems() {
        selecteditem = null;
        selecteditems = null;
        RequestContext.getCurrentInstance().execute("offButtonsFactDescarga();");
    }

    /**
     * Handles one uploaded file. Its extension chooses the .cer or .key slot, the bytes are kept,
     * and a temp file is written whose absolute path goes to certificados. Files with other
     * extensions are neither kept nor written.
     */
    public void handleFileUpload(FileUploadEvent event) {

        String nombreFile = event.getFile().getFileName();
        String ext = FilenameUtils.getExtension(nombreFile);
        nombreFile = FilenameUtils.getBaseName(nombreFile);
        String error = "";
        boolean isCertValid = false;
        try {

            if (ext.equalsIgnoreCase("cer")) {
                dataCer = event.getFile().getContents();

            } else if (ext.equalsIgnoreCase("key")) {
                dataKey = event.getFile().getContents();

            }

            // Validity is recomputed on every upload while a .cer is held, including when the new
            // file is the .key. Example: uploading the .key first gives false, but nothing happens
            // since dataCer is null. The later .cer is then checked, and with both held, a
            // mismatch clears everything.
            if (dataCer != null) {
                isCertValid = metGen.validaCertificado(c.getvEmpresa().getRfc().trim(), dataCer);
            }

            if (ext.equalsIgnoreCase("cer")) {
                // The temp file is named from the upload's base name and extension.
                File file = metGen.saveTempFile(nombreFile, ext, dataCer);
                certificados[0] = new String(file.getAbsolutePath());

            } else if (ext.equalsIgnoreCase("key")) {
                File file = metGen.saveTempFile(nombreFile, ext, dataKey);
                certificados[1] = new String(file.getAbsolutePath());

            }

            Bitacora.getUnicaInstancia().escribeError("[TdescargaSatController] isCertValid >> " + isCertValid);

            // The ownership check acts only once both files are held. It then deletes the temp
            // files and drops the paths, the uploaded bytes, the metadata results and the
            // selection, so both files must be uploaded again.
            if ((dataCer != null) && (dataKey != null) && (!isCertValid)) {
                try {
                    eliminarTemps();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                eliminaTempAndReconnect();

                FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_WARN, "Mensaje",
                    "El certificado no pertenece a la empresa, verifica si son los archivos correctos y "
                        + "vuelve a intentar."));

            }

        } catch (Exception e) {

            // Any failure is printed and logged. Only a NullPointerException or a message
            // containing "NotAfter" gives an on-screen error, the latter with "NotAfter" replaced
            // by "Fecha de vencimiento".
            e.printStackTrace();

            Bitacora.getUnicaInstancia().escribeError("[TdescargaSatController] -> handleFileUpload >> " + e.toString());

            if (e instanceof NullPointerException) {

                System.out.println("Causa: " + e.getCause() + " Message: " + e.getMessage());
                error = e.getMessage() == null ? e.toString() : e.getMessage();

            }

            if (e.getMessage() != null && e.getMessage().contains("NotAfter"))
                error = e.getMessage().replace("NotAfter", "Fecha de vencimiento");

            if (!error.isEmpty())
                FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, "Error", error));

        }
    }

    /**
     * Returns true when the dates are invalid. All four checks run and each adds its own warning,
     * so several can show at once. Missing dates give false, and an exception is printed and
     * returns the result reached so far.
     */
    public boolean validarFechas() {
        boolean valida = false;
        try {
            if ((fechaInicial != null) && (fechaSolicitud != null)) {

                // Either date lying after today fails.
                if (service.isMayorFechaHoy(fechaInicial) || service.isMayorFechaHoy(fechaSolicitud)) {
                    valida = true;
                    FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_WARN, "Mensaje",
                        "La Fecha Inicio y/o Fecha Final es mayor a la fecha de hoy."));
                }

                // A start after the end fails.
                if (service.isMayorFechaIniToFin(fechaInicial, fechaSolicitud)) {
                    valida = true;
                    FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_WARN, "Mensaje",
                        "La Fecha Inicio es mayor a la Fecha Final."));
                }

                if (service.isMayorYearFinToIni(fechaInicial, fechaSolicitud)) {

                    valida = true;
                    FacesContext.getCurrentInstance().addMessage(null,
                        new FacesMessage(FacesMessage.SEVERITY_WARN, "Mensaje", "El año de la Fecha Final es mayor a "
                            + "la Fecha Inicial, la solicitud debe ser del mismo año."));
                }

                if (service.isOneDayBefore(fechaInicial, fechaSolicitud)) {

                    valida = true;
                    FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_WARN, "Mensaje",
                        "La Fecha Inicial y/o Fecha Final no debe ser la Fecha Actual."));
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return valida;
    }

    public void nuevaSolicitud() {
        Consultas consulta = new Consultas();

        if ((tipoSolicitud != 0) && (tipoSolicitudDesc != 0)) {
            if ((fechaInicial != null) && (fechaSolicitud != null)) {
                procesar1erIntento = false;
                listaexistente = new ArrayList<>();
                selecteditem = null;
                selecteditems = null;
                muestraMsg = false;

                if (!validarFechas()) {

                    DateFormat f = new SimpleDateFormat("yyyy-MM-dd");

                    String formatini = f.format(fechaInicial);
                    String formatfin = f.format(fechaSolicitud);

                    boolean findSolicitudes = false;

                    List<Tbitacoradescargas> lista_existente = null;

                    // Only CFDI (2) and combined (3) requests are checked against stored ones. A
                    // metadata request finds none and goes straight to the certificate dialog.
                    if (tipoSolicitud == 2)
                        findSolicitudes = true;
                    else if (tipoSolicitud == 3)
                        findSolicitudes = true;

                    // findSolExistentes receives the two days in "yyyy-MM-dd" form, with no time.
                    if (findSolicitudes)
                        lista_existente = facade.findSolExistentes(formatini, formatfin, tipoSolicitud);

                    if ((lista_existente != null) && (!lista_existente.isEmpty())) {

                        // Descargas rechazadas, vencidas y analizadas --> Se
                        // pueden volver a solicitar
                        Set<String> permitidos = new HashSet<>(
                            Arrays.asList("DESCARGADA ANALIZADA", //
                                "RECHAZADA", //
                                "VENCIDA") //
                        );

                        // A stored request blocks the new one only when neither its emitted nor
                        // its received status is one of the three repeatable ones. Example:
                        // emitted "VENCIDA" with any received status does not block, since one
                        // side may be requested again.
                        for (Tbitacoradescargas b : lista_existente) {

                            // muestraMsg is set by any stored "Sync" request found, whether or not
                            // it blocks.
                            if (b.getTiposolicitud().equals("Sync"))
                                muestraMsg = true;

                            DescargasGrid grid = new DescargasGrid(b);

                            if ((!permitidos.contains(grid.getEstatusemitido())) //
                                && (!permitidos.contains(grid.getEstatusrecibido()))) {
                                listaexistente.add(grid);

                            }

                        }
                        // configFechas runs before either dialog, so fauxini and fauxfin are ready
                        // for mandarPeticion; a parse error is only printed.
                        try {
                            configFechas();
                        } catch (ParseException e) {

                            e.printStackTrace();
                        }

                        RequestContext.getCurrentInstance().execute("PF('dlgDescargaSAT').hide();");

                        // Blocking requests open the duplicate dialog, where validaSolicitud
                        // continues. Otherwise the certificate dialog opens directly.
                        if (listaexistente.size() > 0) {
                            RequestContext.getCurrentInstance().update("panelView:dlgSolDuplicada");
                            RequestContext.getCurrentInstance().execute("PF('dlgSolDuplicada').show();");
                        } else {
                            RequestContext.getCurrentInstance().execute("PF('dlgCertificadosSAT').show();");
                        }
                    } else {

                        // ispassRender is refreshed only on this path; the duplicate path keeps
                        // the earlier value.
                        int valor = consulta.obtenerDatoInBD(c.getvEmpresa().getBaseDatos());

                        ispassRender = valor == 0 ? false : true;

                        try {
                            configFechas();
                        } catch (ParseException e) {

                            e.printStackTrace();
                        }

                        RequestContext.getCurrentInstance().execute("PF('dlgDescargaSAT').hide();");
                        RequestContext.getCurrentInstance().execute("PF('dlgCertificadosSAT').show();");
                    }
                }

                // Runs whenever both dates were given, including when validarFechas rejected them.
                service.asignarConexionBD0(bdAux);

            } else {
                FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_WARN, "Mensaje",
                    "Debes ingresar las fechas para realizar la solicitud de descarga."));

            }
        } else {
            // The message names which of the two type choices is still 0.
            String msgAux = "";
            if ((tipoSolicitud != 0) && (tipoSolicitudDesc == 0)) {
                msgAux = "Se debe seleccionar un tipo de descarga para realizar la solicitud.";
            } else if ((tipoSolicitud == 0) && (tipoSolicitudDesc != 0)) {
                msgAux = "Se debe seleccionar un tipo de solicitud para realizar la descarga.";

            } else {
                msgAux = "Se debe seleccionar un tipo de descarga y tipo de solicitud para continuar.";

            }
            FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_WARN, "Mensaje", msgAux));

        }
    }


    /*MUESTRA EL DIALOGO DE VALIDACION DE COMO SE VA A CREAR LA SOLICITUD*/
    public void validaSolicitud() {
        RequestContext.getCurrentInstance().execute("PF('dlgSolDuplicada').hide();");
        // Reset on each call, so only the row chosen now can set it.
        isSameSol = false;
        if (selecteditem != null) {
            String tipoSol = selecteditem.getBitacora().getTiposolicitud();
            if (tipoSol.equals("Sync")) {
                // Calendar.equals compares the exact instant and calendar settings (the same here,
                // since all come from getInstance), so the stored range must match to the
                // millisecond. After configFechas, fechaInicial and fechaSolicitud hold whole
                // seconds.
                Calendar calFini = Calendar.getInstance();
                Calendar calFfin = Calendar.getInstance();
                calFini.setTime(selecteditem.getBitacora().getConsultafechaini());
                calFfin.setTime(selecteditem.getBitacora().getConsultafechafin());
                Calendar fInicial = Calendar.getInstance();
                Calendar fFinal = Calendar.getInstance();
                fInicial.setTime(this.fechaInicial);
                fFinal.setTime(this.fechaSolicitud);

                if (calFini.equals(fInicial) && calFfin.equals(fFinal)) {
                    this.isSameSol = true;
                    FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_WARN, "Mensaje", "La solicitud seleccionada coincide con la Fecha inicial y Fecha final de la nueva solicitud."));
                } else {
                    FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_WARN, "Mensaje", "La solicitud seleccionada no coincide con la Fecha inicial y Fecha final de la nueva solicitud. Se va crear como una nueva solicitud."));
                }
            } else {
                FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_WARN, "Mensaje", "La solicitud seleccionada no es de tipo metadatos. Se va crear como una nueva solicitud."));
            }
        }
        // The certificate dialog opens in every case. With no row chosen or no match,
        // mandarPeticion sends a new request.
        RequestContext.getCurrentInstance().execute("PF('dlgCertificadosSAT').show();");
    }

    /*MANDA LA PETICION AL SAT CON LOS CERTIFICADOS*/
    public void mandarPeticion() {
        // The OS only decides the temp folder: the relative "temporalesC2K" on Windows and an
        // absolute folder otherwise. The folder is created when missing.
        DDConstantes.OS os = DatabaseController.getOS();
        if (this.certificados[0] != null && this.certificados[1] != null) {
            if (this.clavePriv != null && this.clavePriv != "" && !this.clavePriv.isEmpty()) {
                listBInterna = new ArrayList<Tbitacorainterna>();
                DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                String carpetaTemp = "";
                if (os.equals(DDConstantes.OS.WINDOWS)) {
                    carpetaTemp = "temporalesC2K";
                } else {
                    carpetaTemp = "/home/tomcat/temporalesC2K/";
                }
                if (!new File(carpetaTemp).exists()) {
                    new File(carpetaTemp).mkdirs();
                }
                String token = "";
                DescargaSAT solicitudSat = null;
                try {
                    // DescargaSAT takes the .key path first, then the .cer path and the password.
                    // A usable token contains "WRAP access_token"; from here on, any other value
                    // of token is error text, shown at the end.
                    solicitudSat = new DescargaSAT(this.certificados[1], this.certificados[0], this.clavePriv);
                    token = solicitudSat.tokenAuthSAT();
                    // A null token gets the clock message; text containing "input string", or an
                    // empty token, gets the generic retry message.
                    if (token == null) {
                        token = "Verifica que el reloj de la máquina este bien configurado con el reloj o zona horaria de Internet, si el problema persiste intenta salir del sistema y volver a entrar.";
                    } else if (token.contains("input string") || token.isEmpty()) {
                        token = "Al generar el token de autenticación, intenta nuevamente si el problema persiste intenta salir del sistema y volver a entrar.";
                    }
                } catch (IllegalArgumentException | IOException e) {
                    // On these exceptions, "NotAfter" in the message becomes "Fecha de
                    // vencimiento", and the password is cleared so it must be entered again.
                    System.out.println(new StringBuilder("Catch=> mandarPeticion() - IllegalArgumentException | IOException >> ").append(e.getMessage()).toString());
                    if (e.getMessage().contains("NotAfter")) {
                        token = e.getMessage().replace("NotAfter", "Fecha de vencimiento");
                    } else {
                        token = e.getMessage();
                    }
                    if (token.contains("input string") || token.isEmpty()) {
                        token = "Al generar el token de autenticación, intenta nuevamente si el problema persiste intenta salir del sistema y volver a entrar.";
                    }
                    this.setClavePriv("");
                } catch (NullPointerException ex) {
                    // A NullPointerException from creating DescargaSAT or getting the token is
                    // reported as the SAT service being unavailable.
                    System.out.println(new StringBuilder("Catch=> mandarPeticion() - NullPointerException >> ").append(ex).toString());
                    token = "El servicio de descarga masiva del SAT no está disponible en este momento, intenta más tarde.";
                    this.setClavePriv("");
                }
                if (token.contains("WRAP access_token")) {
                    Bitacora.getUnicaInstancia().escribeLog("===================SOLICITAR====================");
                    // When the end day is today, fauxfin takes the current time at sending and
                    // fechaSolicitud is parsed from it. Example: sending at hh:mm:ss gives fauxfin
                    // "<today>Thh:mm:ss", even if configFechas set an earlier time when the dialog
                    // opened.
                    String[] fauxSol = formatter.format(new Date()).split("T");
                    String[] ffin = formatter.format(fechaSolicitud).split("T");
                    if (ffin[0].equals(fauxSol[0])) {
                        Bitacora.getUnicaInstancia().escribeLog("FECHA FIN ES IGUAL A LA DE HOY");
                        this.fauxfin = ffin[0] + "T" + fauxSol[1];
                        try {
                            this.fechaSolicitud = formatter.parse(fauxfin);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    Bitacora.getUnicaInstancia().escribeLog(new StringBuilder("procesar1erIntento=> ").append(procesar1erIntento).toString());
                    // Reuse path: the type is forced to 3 and bitacoraDescarga is replaced by a
                    // new empty record before the selected row's metadata is reused.
                    if (this.selecteditem != null && this.isSameSol) {
                        this.tipoSolicitud = 3;
                        this.bitacoraDescarga = new Tbitacoradescargas();
                        this.mandarSolicitudByMetadatos(solicitudSat, token);
                    } else {
                        Bitacora.getUnicaInstancia().escribeLog("ENVIAR SOLICITUD NORMAL...");
                        Bitacora.getUnicaInstancia().escribeLog(new StringBuilder("tipoSolicitud>> ").append(this.tipoSolicitud).toString());
                        /*PIDE SOLICITUD DE METADATOS*/
                        if (this.tipoSolicitud == 1) {
                            // The chosen side is sent to SAT and the other side is recorded with
                            // state -1 and no id. Example: tipoSolicitudDesc 1 sends emitted (slot
                            // 0) and records received (slot 1) unsent, giving the two entries
                            // checked below.
                            if (this.tipoSolicitudDesc == 1) {
                                envioSolicitudEmitidos(solicitudSat, token, "Metadata", false, true);
                                envioSolicitudRecibidos(solicitudSat, token, "Metadata", false, false);
                            } else if (this.tipoSolicitudDesc == 2) {
                                envioSolicitudEmitidos(solicitudSat, token, "Metadata", false, false);
                                envioSolicitudRecibidos(solicitudSat, token, "Metadata", false, true);
                            } else {
                                envioSolicitudEmitidos(solicitudSat, token, "Metadata", false, true);
                                envioSolicitudRecibidos(solicitudSat, token, "Metadata", false, true);
                            }
                            //VALIDA QUE TODAS LAS SOLICITUDES SE HICIERON EXITOSAMENTE
                            if (listBInterna.size() == 2) {
                                // Reached only with exactly two entries. An entry is missing when
                                // SAT returned no solicitud object for a sent side, and then
                                // nothing is saved.
                                guardarSolicitud();
                                disableBtn = true;
                            } else {
                                FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_WARN, "Mensaje", "Ocurrió un problema durante la solicitud de descarga para Metadatos."));
                            }
                        } /*PIDE SOLICITUD DE CFDIS*/ else if (this.tipoSolicitud == 2) {
                            if (this.tipoSolicitudDesc == 1) {
                                envioSolicitudEmitidos(solicitudSat, token, "CFDI", false, true);
                                envioSolicitudRecibidos(solicitudSat, token, "CFDI", false, false);
                            } else if (this.tipoSolicitudDesc == 2) {
                                envioSolicitudEmitidos(solicitudSat, token, "CFDI", false, false);
                                envioSolicitudRecibidos(solicitudSat, token, "CFDI", false, true);
                            } else {
                                envioSolicitudEmitidos(solicitudSat, token, "CFDI", false, true);
                                envioSolicitudRecibidos(solicitudSat, token, "CFDI", false, true);
                            }
                            if (listBInterna.size() == 2) {
                                guardarSolicitud();
                                disableBtn = true;
                            } else {
                                FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_WARN, "Mensaje", "Ocurrió un problema durante la solicitud de descarga para Cfdi´s."));
                            }
                        }/*PIDE SOLICITUD DE CFDIS Y METADATOS*/ else {
                            // Combined requests record a metadata and a CFDI entry per side, four
                            // in all. Each CFDI entry starts with no id and gets one if
                            // verification finds that side's metadata ready and sends the second
                            // request.
                            if (this.tipoSolicitudDesc == 1) {
                                envioSolicitudEmitidos(solicitudSat, token, "", false, true);
                                envioSolicitudRecibidos(solicitudSat, token, "", false, false);
                            } else if (this.tipoSolicitudDesc == 2) {
                                envioSolicitudEmitidos(solicitudSat, token, "", false, false);
                                envioSolicitudRecibidos(solicitudSat, token, "", false, true);
                            } else {
                                envioSolicitudEmitidos(solicitudSat, token, "", false, true);
                                envioSolicitudRecibidos(solicitudSat, token, "", false, true);
                            }
                            if (listBInterna.size() == 4) {
                                guardarSolicitud();
                                disableBtn = true;
                            } else {
                                FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_WARN, "Mensaje", "Ocurrió un problema durante la solicitud de descarga para Metadatos & Cfdi´s."));
                            }
                        }
                    }
                    // The password is cleared either way. Errors leave the dialog open with one
                    // warning each; otherwise the dialog closes with a success message.
                    if (this.msgsError.size() > 0) {
                        this.setClavePriv("");
                        for (String strError : msgsError) {
                            FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_WARN, "Mensaje", strError));
                        }
                    } else {
                        this.setClavePriv("");
                        RequestContext.getCurrentInstance().execute("PF('dlgCertificadosSAT').hide();");
                        FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO, "Éxito", "Se realizó la solicitud de descarga correctamente."));
                    }
                    //ACTUALIZA ELGRID DE BITACORADESC.
                    refreshGrid();
                    msgsError.clear();
                    // Both type choices return to 0, so the next request dialog starts with
                    // nothing chosen.
                    this.tipoSolicitud = 0;
                    this.tipoSolicitudDesc = 0;
                    try {
                        // The temp .cer/.key are deleted and the paths cleared after every run
                        // that got a token, so a later request needs the files again, uploaded or
                        // reloaded by cargaAndRefresh.
                        eliminarTemps();/*ELIMINA LOS TEMPORALES AL DESCARGAR LOS PAQUETES*/
                        eliminaTempAndReconnect();
                    } catch (final IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Here token holds the error text set above.
                    FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, "Error", token));
                }
            } else {
                FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_WARN, "Mensaje", "Es necesario ingresar la clave privada de los certificados para continuar."));
            }
        } else if (this.certificados[0] == null && this.certificados[1] != null) {
            FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_WARN, "Mensaje", "Es necesario ingresar el archivo (.cer) para continuar."));
        } else if (this.certificados[0] != null && this.certificados[1] == null) {
            FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_WARN, "Mensaje", "Es necesario ingresar el archivo (.key) para continuar."));
        } else {
            FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_WARN, "Mensaje", "Es necesario ingresar los certificados para continuar."));
        }
    }

    /**
     * Builds a combined request that reuses a stored "Sync" request. For each stored entry it
     * rebuilds SolicitudesData from the stored fields and processes that side;
     * resultadosByMetadatos then verifies and saves.
     */
    private void mandarSolicitudByMetadatos(DescargaSAT solicitudSat, String token) {
        SolicitudesData datosE_Metadata = new SolicitudesData();
        SolicitudesData datosR_Metadata = new SolicitudesData();
        boolean edoEmitidos = false;
        boolean edoRecibidos = false;
        boolean isDescEmi = false;
        boolean isDescRec = false;

        SolicitudesData datosE_CFDI = null;
        SolicitudesData datosR_CFDI = null;
        this.descargaByEmitidos = false;
        this.descargaByRecibidos = false;
        this.procPaquetesEmitidos = true;
        this.procPaquetesRecibidos = true;

        boolean descEmitidos = false;
        boolean descRecibidos = false;
        Bitacora.getUnicaInstancia().escribeLog(new StringBuilder("Se selecciono metadata=> ").append(this.selecteditem.getBitacora().getIdbitacoradescarga()).toString());
        Bitacora.getUnicaInstancia().escribeLog(new StringBuilder("Tipo descarga=> ").append(this.tipoSolicitudDesc).toString());
        // Side choice as in mandarPeticion: 1 emitted, 2 received, any other value both.
        if (this.tipoSolicitudDesc == 1) {
            descEmitidos = true;
            descRecibidos = false;
        } else if (this.tipoSolicitudDesc == 2) {
            descEmitidos = false;
            descRecibidos = true;
        } else {
            descEmitidos = true;
            descRecibidos = true;
        }
        for (Tbitacorainterna bInt : this.selecteditem.getBitacora().getTbitacorainternaList()) {
            Bitacora.getUnicaInstancia().escribeLog(new StringBuilder().append(bInt).toString());
            // Entries are told apart by getEmitidorecibido; any entry that is not 'E' is handled
            // as received.
            if (bInt.getEmitidorecibido().equals('E')) {
                if (descEmitidos && bInt.getEstadosol().intValue() != -1) {
                    datosE_Metadata.setSolicitud(new Solicitar());
                    datosE_Metadata.setVerificacion(new Verificar());
                    datosE_Metadata.getSolicitud().setIdSolicitud(bInt.getUuidsolicitudsat());
                    datosE_Metadata.getSolicitud().setCodEstatus(bInt.getCodigoestadosol());
                    datosE_Metadata.getSolicitud().setMensaje(bInt.getMensajeestatusverif());
                    datosE_Metadata.getVerificacion().setCodigoEstadoSolicitud(bInt.getCodigoestadosol());
                    datosE_Metadata.getVerificacion().setCodigoEstatus(bInt.getCodigoestatusverif());
                    // A stored state 8 is passed on as 3, so code testing for 3 treats it like
                    // that state. isDescEmi remembers that it was 8, and edoEmitidos is true for
                    // states 1, 2 or 3.
                    datosE_Metadata.getVerificacion().setEstadoSolicitud(bInt.getEstadosol().equals(8) ? 3 : bInt.getEstadosol());
                    datosE_Metadata.getVerificacion().setMensaje(bInt.getMensajeestatusverif());
                    datosE_Metadata.getVerificacion().setNumeroCFDIs(bInt.getNumcfdis());
                    isDescEmi = bInt.getEstadosol().equals(8);
                    edoEmitidos = bInt.getEstadosol().equals(3) || bInt.getEstadosol().equals(2) || bInt.getEstadosol().equals(1);
                    // Stored package UUIDs are copied so resultadosByMetadatos can link them to
                    // the new entries after saving.
                    if (bInt.getTpaquetessolicitudList() != null) {
                        Bitacora.getUnicaInstancia().escribeLog(new StringBuilder().append(bInt.getTpaquetessolicitudList()).toString());
                        List<String> listPaqs = new ArrayList<>();
                        for (Tpaquetessolicitud paquete : bInt.getTpaquetessolicitudList()) {
                            listPaqs.add(paquete.getUuidpaquete());
                        }
                        datosE_Metadata.getVerificacion().setIdsPaquetes(listPaqs);
                    }
                } else if (descEmitidos && bInt.getEstadosol().intValue() == -1) {
                    // A chosen side stored with state -1 was never requested in the "Sync" row; it
                    // gets a warning and is recorded unsent.
                    datosE_Metadata = null;
                    FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_WARN, "Mensaje", "No se puede solicitar la descarga de emitidos porque los metadatos seleccionados no fueron solicitados como emitidos."));
                } else {
                    datosE_Metadata = null;
                }
                // Each call appends this side's entries to listBInterna. resultadosByMetadatos
                // links packages to slots 0 and 2, which assumes the stored entries come emitted
                // first.
                datosE_CFDI = this.procesarEmitidosByMetadatos(solicitudSat, token, datosE_Metadata, datosE_CFDI, isDescEmi, edoEmitidos);
            } else { //RECIBIDOSMETA
                if (descRecibidos && bInt.getEstadosol().intValue() != -1) {
                    datosR_Metadata.setSolicitud(new Solicitar());
                    datosR_Metadata.setVerificacion(new Verificar());
                    datosR_Metadata.getSolicitud().setIdSolicitud(bInt.getUuidsolicitudsat());
                    datosR_Metadata.getSolicitud().setCodEstatus(bInt.getCodigoestadosol());
                    datosR_Metadata.getSolicitud().setMensaje(bInt.getMensajeestatusverif());
                    datosR_Metadata.getVerificacion().setCodigoEstadoSolicitud(bInt.getCodigoestadosol());
                    datosR_Metadata.getVerificacion().setCodigoEstatus(bInt.getCodigoestatusverif());
                    datosR_Metadata.getVerificacion().setEstadoSolicitud(bInt.getEstadosol().equals(8) ? 3 : bInt.getEstadosol());
                    datosR_Metadata.getVerificacion().setMensaje(bInt.getMensajeestatusverif());
                    datosR_Metadata.getVerificacion().setNumeroCFDIs(bInt.getNumcfdis());
                    isDescRec = bInt.getEstadosol().equals(8);
                    edoRecibidos = bInt.getEstadosol().equals(3) || bInt.getEstadosol().equals(2) || bInt.getEstadosol().equals(1);
                    if (bInt.getTpaquetessolicitudList() != null) {
                        Bitacora.getUnicaInstancia().escribeLog(new StringBuilder().append(bInt.getTpaquetessolicitudList()).toString());
                        List<String> listPaqs = new ArrayList<>();
                        for (Tpaquetessolicitud paquete : bInt.getTpaquetessolicitudList()) {
                            listPaqs.add(paquete.getUuidpaquete());
                        }
                        datosR_Metadata.getVerificacion().setIdsPaquetes(listPaqs);
                    }
                } else if (descRecibidos && bInt.getEstadosol().intValue() == -1) {
                    datosR_Metadata = null;
                    FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_WARN, "Mensaje", "No se puede solicitar la descarga de recibidos porque los metadatos seleccionados no fueron solicitados como recibidos."));
                } else {
                    datosR_Metadata = null;
                }
                datosR_CFDI = this.procesarRecibidosByMetadatos(solicitudSat, token, datosR_Metadata, datosR_CFDI, isDescRec, edoRecibidos);
            }
        }
        Bitacora.getUnicaInstancia().escribeLog(new StringBuilder("SIZE => ").append(listBInterna.size()).toString());
        resultadosByMetadatos(solicitudSat, token, datosE_Metadata, datosE_CFDI, isDescEmi, edoEmitidos, datosR_Metadata, datosR_CFDI, isDescRec, edoRecibidos);
    }



    /**
     * Records the emitted side of a reused-metadata request and, when possible, sends a new
     * emitted CFDI request for the same range. It returns that CFDI data, or the datosE_CFDI
     * passed in.
     */
    private SolicitudesData procesarEmitidosByMetadatos(DescargaSAT solicitudSat, String token, SolicitudesData datosE_Metadata, SolicitudesData datosE_CFDI, boolean isDescEmi, boolean edoEmitidos){
        Bitacora.getUnicaInstancia().escribeLog("ASIGNAR LOS METADATOS EMITIDOS A LA NUEVA SOLICITUD...");
        Bitacora.getUnicaInstancia().escribeLog("datosE_Metadata=> " + datosE_Metadata);
        Bitacora.getUnicaInstancia().escribeLog("datosE_CFDI=> " + datosE_CFDI);
        Bitacora.getUnicaInstancia().escribeLog("isDescEmi=> " + isDescEmi);
        Bitacora.getUnicaInstancia().escribeLog("edoEmitidos=> " + edoEmitidos);

        // The reused metadata entry is recorded with isByMetadata true, so its stored verification
        // fields are copied and request errors are not added to msgsError.
        if(datosE_Metadata != null){

                String UUID = datosE_Metadata.getSolicitud().getIdSolicitud();
                if(UUID != null && !UUID.isEmpty()){
                    guardarSolicitudInterna(datosE_Metadata, true, "Metadata",false, true, true);
                }else guardarSolicitudInterna(datosE_Metadata, true, "Metadata",false, true, false);
            // Downloaded metadata (stored state 8) leads to a CFDI request only when
            // service.existeZIP finds its zip. Otherwise a warning names the UUID and no CFDI
            // entry is added, so this side has one entry and the four-entry check fails.
            if(isDescEmi){

                if(UUID != null && !UUID.isEmpty()){
                    fileZipMetadataE = service.existeZIP(UUID);
                    if(fileZipMetadataE != null && !fileZipMetadataE.isEmpty()){
                        Bitacora.getUnicaInstancia().escribeLog("SOLICITAR1 CFDI´S EMITIDOS...");
                        // The company RFC goes in the second argument for emitted requests and in
                        // the third for received ones; the fourth is always the RFC, and the range
                        // comes from fauxini and fauxfin.
                        datosE_CFDI = DescargaSAT.peticionSolicitud(token, c.getvEmpresa().getRfc().trim(), "", c.getvEmpresa().getRfc().trim(), fauxini, fauxfin, "CFDI");
                        Bitacora.getUnicaInstancia().escribeLog("getSolicitud=> "+(datosE_CFDI.getSolicitud() == null ? null : datosE_CFDI.getSolicitud().getIdSolicitud()));

                        // A response without a solicitud object records nothing, again leaving
                        // this side short of an entry.
                        if(datosE_CFDI.getSolicitud() != null)
                            guardarSolicitudInterna(datosE_CFDI, true, "CFDI",false, true, true);

                    }else{
                        FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_WARN, "Mensaje", "No existe el archivo zip de Metadatos Emitidos descargado en el Repositorio con UUID: "+UUID+"."));
                    }
                }
            }else if(edoEmitidos){
                // Metadata still in states 1 to 3 also triggers a CFDI request now. Any other
                // state records the datosE_CFDI passed in (null on the first call) as a
                // placeholder.
                Bitacora.getUnicaInstancia().escribeLog("SOLICITAR2 CFDI´S EMITIDOS...");
                datosE_CFDI = DescargaSAT.peticionSolicitud(token, c.getvEmpresa().getRfc().trim(), "", c.getvEmpresa().getRfc().trim(), fauxini, fauxfin, "CFDI");
                Bitacora.getUnicaInstancia().escribeLog("getSolicitud=> "+(datosE_CFDI.getSolicitud() == null ? null : datosE_CFDI.getSolicitud().getIdSolicitud()));

                if(datosE_CFDI.getSolicitud() != null)
                    guardarSolicitudInterna(datosE_CFDI, true, "CFDI",false, true, true);

            }else guardarSolicitudInterna(datosE_CFDI, true, "CFDI",false, true, true);

        }else{
            // With no usable metadata, both entries are recorded unsent with state -1, so this
            // side still has two entries.
            guardarSolicitudInterna(null, true, "Metadata",false, false, false);
            guardarSolicitudInterna(null, true, "CFDI",false, false, false);
        }

        return datosE_CFDI;
    }//Fin de private SolicitudesData procesarEmitidosByMetadatos


    private SolicitudesData procesarRecibidosByMetadatos(DescargaSAT solicitudSat, String token, SolicitudesData datosR_Metadata, SolicitudesData datosR_CFDI, boolean isDescRec, boolean edoRecibidos){
        Bitacora.getUnicaInstancia().escribeLog("ASIGNAR LOS METADATOS RECIBIDOS A LA NUEVA SOLICITUD...");
        Bitacora.getUnicaInstancia().escribeLog("datosR_Metadata=> " + datosR_Metadata);
        Bitacora.getUnicaInstancia().escribeLog("datosR_CFDI=> " + datosR_CFDI);
        Bitacora.getUnicaInstancia().escribeLog("isDescRec=> " + isDescRec);
        Bitacora.getUnicaInstancia().escribeLog("edoRecibidos=> " + edoRecibidos);

        if(datosR_Metadata != null){

            String UUID = datosR_Metadata.getSolicitud().getIdSolicitud();
            if(UUID != null && !UUID.isEmpty()){
                guardarSolicitudInterna(datosR_Metadata, false, "Metadata",false, true, true);
            }else guardarSolicitudInterna(datosR_Metadata, false, "Metadata",false, true, false);
            if(isDescRec){

                if(UUID != null && !UUID.isEmpty()){
                    fileZipMetadataR = service.existeZIP(UUID);
                    if(fileZipMetadataR != null && !fileZipMetadataR.isEmpty()){
                        Bitacora.getUnicaInstancia().escribeLog("SOLICITAR1 CFDI´S RECIBIDOS...");
                        // Received requests put the company RFC in the third argument instead of
                        // the second.
                        datosR_CFDI = DescargaSAT.peticionSolicitud(token, "", c.getvEmpresa().getRfc().trim(), c.getvEmpresa().getRfc().trim(), fauxini, fauxfin, "CFDI");
                        Bitacora.getUnicaInstancia().escribeLog("getSolicitud=> "+(datosR_CFDI.getSolicitud() == null ? null : datosR_CFDI.getSolicitud().getIdSolicitud()));

                        if(datosR_CFDI.getSolicitud() != null)
                            guardarSolicitudInterna(datosR_CFDI, false, "CFDI",false, true, true);
                        
                    }else{
                        FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_WARN, "Mensaje", "No existe el archivo zip de Metadatos Recibidos descargado en el Repositorio con UUID: "+UUID+"."));
                    }
                }
            }else if(edoRecibidos){
                Bitacora.getUnicaInstancia().escribeLog("SOLICITAR2 CFDI´S RECIBIDOS...");
                datosR_CFDI = DescargaSAT.peticionSolicitud(token, "", c.getvEmpresa().getRfc().trim(), c.getvEmpresa().getRfc().trim(), fauxini, fauxfin, "CFDI");
                Bitacora.getUnicaInstancia().escribeLog("getSolicitud=> "+(datosR_CFDI.getSolicitud() == null ? null : datosR_CFDI.getSolicitud().getIdSolicitud()));

                if(datosR_CFDI.getSolicitud() != null)
                    guardarSolicitudInterna(datosR_CFDI, false, "CFDI",false, true, true);
                
            }else guardarSolicitudInterna(datosR_CFDI, false, "CFDI",false, true, true);

        }else{
            // As for emitted, no usable metadata gives two unsent received entries.
            guardarSolicitudInterna(null, false, "Metadata",false, false, false);
            guardarSolicitudInterna(null, false, "CFDI",false, false, false);
        }

        return datosR_CFDI;
    }


    /**
     * Runs the follow-up verification of a reused-metadata request and saves it, only when all
     * four entries were recorded.
     */
    private void resultadosByMetadatos(DescargaSAT solicitudSat, String token, SolicitudesData datosE_Metadata, SolicitudesData datosE_CFDI, boolean isDescEmi, boolean edoEmitidos, SolicitudesData datosR_Metadata, SolicitudesData datosR_CFDI, boolean isDescRec, boolean edoRecibidos){
        for(int i=0; i< listBInterna.size(); i++){
            Bitacora.getUnicaInstancia().escribeLog(listBInterna.get(i).getUuidsolicitudsat() + " - " + listBInterna.get(i).getEstadosol());
        }

        if(listBInterna.size() == 4){
            //Comenzar con emitidos
            if(isDescEmi){
                // With the emitted metadata already downloaded, only the new CFDI request is
                // verified; its processing uses the stored zip.
                envioVerificacionEmitidos(solicitudSat, token, "CFDI", null, datosE_CFDI, false);
            }else if(edoEmitidos){
                // For metadata still in process, procesaXMLEmitidos makes the CFDI verification
                // download both package sets. procPaquetesEmitidos false stops verificarPeticion
                // from storing package rows, because the reused ids are linked below.
                procesaXMLEmitidos = true;
                procPaquetesEmitidos = false;
                envioVerificacionEmitidos(solicitudSat, token, "Metadata", datosE_Metadata, null, false);
                envioVerificacionEmitidos(solicitudSat, token, "CFDI", null, datosE_CFDI, false);
            }

            //con recibidos
            if(isDescRec){
                envioVerificacionRecibidos(solicitudSat, token, "CFDI", null, datosR_CFDI, false);
            }else if(edoRecibidos){
                procesaXMLRecibidos = true;
                procPaquetesRecibidos = false;
                envioVerificacionRecibidos(solicitudSat, token, "Metadata", datosR_Metadata, null, false);
                envioVerificacionRecibidos(solicitudSat, token, "CFDI", null, datosR_CFDI, false);
            }

            // Package rows are linked after guardarSolicitud has passed the entries to
            // facade.create; emitted ids go to slot 0 and received ids to slot 2.
            guardarSolicitud();
            if(datosE_Metadata != null){
                if(datosE_Metadata.getVerificacion().getIdsPaquetes() != null && !datosE_Metadata.getVerificacion().getIdsPaquetes().isEmpty())
                    guardarPaquetes(datosE_Metadata.getVerificacion().getIdsPaquetes(), listBInterna.get(0));
            }
            if(datosR_Metadata != null){
                if(datosR_Metadata.getVerificacion().getIdsPaquetes() != null && !datosR_Metadata.getVerificacion().getIdsPaquetes().isEmpty())
                    guardarPaquetes(datosR_Metadata.getVerificacion().getIdsPaquetes(), listBInterna.get(2));
            }

            disableBtn = true;
        }else{
            // With fewer than four entries, nothing is saved and only this warning shows.
            FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_WARN, "Mensaje", "Ocurrio un error durante la solicitud."));
        }
        
    }

    /**
     * Persists a new request from listBInterna, the dates and tipoSolicitud. The
     * tiposolicitud/tipo strings written here ("Sync"/"METADATOS", "Descarga"/"CFDIs",
     * "Descarga"/"METADATOS & CFDIs") are the values cancelarSols, validaSolicitud and
     * verificarSolicitud compare against.
     */
    private void guardarSolicitud(){
        Tbitacoradescargas solicitud = new Tbitacoradescargas();
        Bitacora.getUnicaInstancia().escribeLog("REGISTRANDO LA SOLICITUD...");
        solicitud.setConsultafechaini(fechaInicial);
        solicitud.setConsultafechafin(fechaSolicitud);
        solicitud.setFechasolicitud(new Date());
        if(tipoSolicitud == 1){
            solicitud.setTiposolicitud("Sync");
            solicitud.setTipo("METADATOS");
        }else if(tipoSolicitud == 2){
            solicitud.setTiposolicitud("Descarga");
            solicitud.setTipo("CFDIs");
        }else{
            solicitud.setTiposolicitud("Descarga");
            solicitud.setTipo("METADATOS & CFDIs");
        }
        // Each entry points back to the new request before create, so the entries are stored under
        // it.
        for(int i=0; i < listBInterna.size(); i++){
            listBInterna.get(i).setIdbitacoradescarga(solicitud);
        }

        solicitud.setTbitacorainternaList(listBInterna);
        solicitud.setFechaultimaverificacion(new Date());

        facade.create(solicitud);
    }


    /**
     * Prepares the verification certificate dialog: it refreshes ispassRender from the company
     * database, re-enables the buttons and opens the dialog.
     */
    public void mandarVerificar(){
        Consultas consulta = new Consultas();
        int valor = consulta.obtenerDatoInBD(c.getvEmpresa().getBaseDatos());
        this.ispassRender = valor != 0;
        disableBtn = false;
        RequestContext.getCurrentInstance().execute("PF('dlgCertificadosSAT2').show();");
        service.asignarConexionBD0(bdAux);
    }

    /**
     * Verifies every selected request with one token. For each row it rebuilds listBInterna from
     * the stored entries, asks SAT about each pending entry, downloads ready packages and saves
     * the updated entries.
     */
    public void mandarPeticionVerificar(){
        if(certificados[0] != null && certificados[1] != null){ //CERTIFICADOS PRESENTES

            if(clavePriv != null && clavePriv != "" && !clavePriv.isEmpty()){//CLAVE PRIVADA PRESENTE

                    // crear el directorio temporal que se utilizara
                    String carpetaTemp = "";
                    // Unlike mandarPeticion, this always uses the relative "temporalesC2K" folder.
                    carpetaTemp = "temporalesC2K";
                    if (!new File(carpetaTemp).exists()) {
                        new File(carpetaTemp).mkdirs();
                    }

                    DateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                    String token = "";
                    DescargaSAT solicitudSat = null;

                    try{
                        // Same argument order as in mandarPeticion: .key path, .cer path,
                        // password.
                        solicitudSat = new DescargaSAT( certificados[1] , certificados[0], clavePriv );
                        token = solicitudSat.tokenAuthSAT();

                        if(token == null)
                            token = "Verifica que el reloj de la máquina este bien configurado con el reloj o zona horaria de Internet, si el problema persiste intenta salir del sistema y volver a entrar.";
                        else if(token.contains("input string") || token.isEmpty())
                            token = "Al generar el token de autenticación, intenta nuevamente si el problema persiste intenta salir del sistema y volver a entrar.";

                    }catch(IllegalArgumentException | IOException e){
                        System.out.println("Catch=> mandarPeticionVerificar() - IllegalArgumentException | IOException >> "+e.getMessage());
                        if(e.getMessage().contains("NotAfter"))
                            token = e.getMessage().replace("NotAfter", "Fecha de vencimiento");
                        else token = e.getMessage();

                        if(token.contains("input string") || token.isEmpty())
                            token = "Al generar el token de autenticación, intenta nuevamente si el problema persiste intenta salir del sistema y volver a entrar.";

                        setClavePriv("");

                    }catch(NullPointerException ex){
                        System.out.println("Catch=> mandarPeticionVerificar() - NullPointerException >> "+ex);
                        token = "El servicio de descarga masiva del SAT no está disponible en este momento, intenta más tarde.";
                        setClavePriv("");

                    }

                    // un token valido contiene "WRAP access_token"; cualquier otro valor es el mensaje de error
                    if (token.contains("WRAP access_token") ) {
                        resumensync = "";
                        // The summary read after the loop comes from this new instance.
                        service = new DescargaService();
                        Bitacora.getUnicaInstancia().escribeLog("SIZE VERIFICAR=> "+selecteditems.size());

                        for (DescargasGrid d : selecteditems) {
                            // Flags are cleared per row, so one row's state does not steer the
                            // next.
                            procesaXMLEmitidos = false;
                            procesaXMLRecibidos = false;

                            descargaByEmitidos = false;
                            descargaByRecibidos = false;

                            Bitacora.getUnicaInstancia().escribeLog("===================VERIFICAR====================");
                            Bitacora.getUnicaInstancia().escribeLog("SOLICITUD: "+d.getBitacora().getIdbitacoradescarga());
                            // The stored range is used again, so any CFDI request sent during
                            // verification covers the row's original dates.
                            fauxini = formatter2.format(d.getBitacora().getConsultafechaini());
                            fauxfin = formatter2.format(d.getBitacora().getConsultafechafin());
                            Bitacora.getUnicaInstancia().escribeLog("=>"+fauxini);
                            Bitacora.getUnicaInstancia().escribeLog("=>"+fauxfin);

                            // verificarSolicitud returns the same row object, and editarSolicitud
                            // saves listBInterna under its stored request.
                            DescargasGrid dSolicitud = verificarSolicitud(solicitudSat, token, d);

                            editarSolicitud(dSolicitud.getBitacora(), d);

                        }
                        disableBtn = true;

                        if(msgsError.size() > 0){

                            setClavePriv("");
                            for(String strError : msgsError)
                                FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_WARN, "Mensaje", strError));
                        }else{

                            setClavePriv("");
                            RequestContext.getCurrentInstance().execute("PF('dlgCertificadosSAT2').hide();");
                            if(selecteditems.size() > 1)
                                FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO, "Éxito", "Se realizaron la solicitudes de verificación correctamente."));
                            else FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO, "Éxito", "Se realizó la solicitud de verificación correctamente."));
                        }

                        msgsError.clear();

                        // Buttons are re-evaluated for the selection now that stored states have
                        // changed.
                        service.activaOdescativaBotones(selecteditems);
                        resumensync = service.getResumensync();
                        // The summary dialog opens only when the service produced text.
                        if(!resumensync.isEmpty()){
                            Bitacora.getUnicaInstancia().escribeLog(resumensync);
                            RequestContext.getCurrentInstance().update("panelView:dlgresumenDescSAT");
                            RequestContext.getCurrentInstance().execute("PF('dlgresumenDescSAT').show();");
                        }

                        try {
                            
                            // The temp certificate files are deleted after each verification run,
                            // as after a request run.
                            eliminarTemps();
                            eliminaTempAndReconnect();
                            
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        refreshGrid();
                    } else
                        FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, "Error", token));

            }else FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_WARN, "Mensaje", "Es necesario ingresar la clave privada de los certificados para continuar."));
        }else if(certificados[0] == null && certificados[1] != null){//MENSAJE DE ERROR
            FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_WARN, "Mensaje", "Es necesario ingresar el archivo (.cer) para continuar."));
        }else if(certificados[0] != null && certificados[1] == null){//MENSAJE DE ERROR
            FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_WARN, "Mensaje", "Es necesario ingresar el archivo (.key) para continuar."));
        }else FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_WARN, "Mensaje", "Es necesario ingresar los certificados para continuar."));


    }


    /**
     * Saves one row's verification results. It copies each stored entry id onto the listBInterna
     * entry at the same position, so edit updates the existing rows. An entry added during
     * verification takes the id of the stored entry it replaced. Example: stored ids a and b with
     * a new CFDI entry at slot 1 gives slot 1 the id b.
     */
    private void editarSolicitud(Tbitacoradescargas solicitud, DescargasGrid d){
        Bitacora.getUnicaInstancia().escribeLog("EDITANDO LA SOLICITUD...");
        Bitacora.getUnicaInstancia().escribeLog("IDSOLICITUD=> "+solicitud.getIdbitacoradescarga());
        Bitacora.getUnicaInstancia().escribeLog("SIZE BINTERNA=> "+ listBInterna.size());

        int i=0;
        for(Tbitacorainterna bInterna: d.getBitacora().getTbitacorainternaList()){
            Bitacora.getUnicaInstancia().escribeLog(""+bInterna);
            listBInterna.get(i).setIdbitacorainterna(bInterna.getIdbitacorainterna());
            listBInterna.get(i).setIdbitacoradescarga(solicitud);
            i++;
       }

        solicitud.setTbitacorainternaList(listBInterna);
        solicitud.setFechaultimaverificacion(new Date());

        facade.edit(solicitud);
    }



    /**
     * Records one request response as a listBInterna entry through cargaSolicitud and picks its
     * error message from the status code. The code must be numeric text, since Integer.parseInt
     * throws NumberFormatException otherwise. Null datos records a placeholder entry.
     */
    private void guardarSolicitudInterna(SolicitudesData datos,boolean isEmitido,String tipo,boolean is2do, boolean isByMetadata,boolean descargar){
        Tbitacorainterna bInterna = new Tbitacorainterna();
        String mensajeErrorS = "";
        if (datos != null){
            switch(Integer.parseInt(datos.getSolicitud().getCodEstatus())){
                case 300:
                    // Status 300 leaves the message empty and sends the request once more with a
                    // fresh token. That request records its own entry, so this one records none; a
                    // 300 to it is recorded as it came. An IOException is only printed, and the
                    // bitacora entry is then built below.
                    if (reintento300) break;
                    reintento300 = true;
                    try {
                        DescargaSAT solicitudSat = new DescargaSAT(certificados[1], certificados[0], clavePriv);
                        String token = solicitudSat.tokenAuthSAT();
                        if (isEmitido) {
                            if (tipo.equals("Metadata")){
                                envioSolicitudEmitidos(solicitudSat, token,"Metadata", is2do, true);
                            }else{
                                envioSolicitudEmitidos(solicitudSat, token,"CFDI", is2do, true);
                            }
                        } else {
                            if (tipo.equals("Metadata")){
                                envioSolicitudRecibidos(solicitudSat, token,"Metadata", is2do, true);
                            }else{
                                envioSolicitudRecibidos(solicitudSat, token,"CFDI", is2do, true);
                            }
                        }
                        return;
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        reintento300 = false;
                    }
                    break;
                case 301:
                    mensajeErrorS = "El xml está mal formado, revisar los parámetros que se envían para la solicitud de descarga.";
                    break;
                case 302:
                    mensajeErrorS = "El sello está mal formado.";
                    break;
                case 303:
                    mensajeErrorS = "El sello no corresponde con el RFC del solicitante.";
                    break;
                case 304:
                    mensajeErrorS = "Certificado revocado o caduco, la fecha de vigencia del certificado expiró.";
                    break;
                case 305:
                    mensajeErrorS = "Certificado inválido, revisar que el tipo o codificación sea la correcta.";
                    break;
                case 404:
                    mensajeErrorS = "Error no controlado, el servicio no realizó la solicitud correctamente intentalo más tarde.";
                    break;
                // Status 5000 sets no message.
                case 5000:
                    break;
                case 5001:
                    mensajeErrorS = "Tercero no autorizado.";
                    break;
                case 5002:
                    mensajeErrorS = "Se agotaron las solicitudes permitidas por parte del SAT, se están enviando los mismos parámetros de otra solicitud.";
                    break;
                case 5003:
                    mensajeErrorS = "Se alcanzó el tope máximo de 5000 mil comprobantes para la solicitud de descarga, verificar los parámetros y volver a intentar.";
                    break;
                case 5004:
                    mensajeErrorS = "No se encontró la información, no generó paquetes por falta de información.";
                    break;
                case 5005:
                    mensajeErrorS = "Solicitud duplicada, se están enviando los mismos parámetros de otra solicitud procesada anteriormente.";
                    break;
                // Any code not listed gets the general request message.
                default:
                    mensajeErrorS = "Problema al realizar la solicitud para la descarga de comprobantes, revisar los parametrós, certificados y su contraseña para volver a intentar.";
                    break;
            }
            this.cargaSolicitud(is2do, isEmitido, tipo, bInterna, datos, isByMetadata, descargar);
        } else {
            this.cargaSolicitud(is2do, isEmitido, tipo, bInterna, datos, isByMetadata, descargar);
        }
        // Messages are kept only for first requests (is2do false), never for reused metadata, and
        // only while that side's procesaXML flag is false. Example: an emitted CFDI with code 5004
        // on a normal request adds "[EMITIDOS: Cfdi´s] - No se encontró la información, ...".
        if (!mensajeErrorS.isEmpty() && !is2do) {
            if (isEmitido){
                if (isByMetadata){
                    mensajeErrorS = "";
                }else{
                    if ( !this.procesaXMLEmitidos ) {
                        if (tipo.equals("Metadata")){
                            msgsError.add("[EMITIDOS: Metadatos] - "+mensajeErrorS);
                        }else{
                            msgsError.add("[EMITIDOS: Cfdi´s] - "+mensajeErrorS);
                        }
                    }
                }
            }else{
                if (isByMetadata){
                    mensajeErrorS = "";
                }else{
                    if ( !this.procesaXMLRecibidos ) {
                        if (tipo.equals("Metadata")){
                            msgsError.add("[RECIBIDOS: Metadatos] - "+mensajeErrorS);
                        }else{
                            msgsError.add("[RECIBIDOS: Cfdi´s] - "+mensajeErrorS);
                        }
                    }
                }
            }

        }
    }

    /**
     * Writes a response into listBInterna. First requests (is2do false) append a new entry. Second
     * requests only update their side's CFDI slot (1 emitted, 3 received); a second metadata
     * request changes nothing.
     */
    private void cargaSolicitud(boolean is2do, boolean isEmitido, String tipo, Tbitacorainterna bInterna, SolicitudesData  datos, boolean isByMetadata,boolean descargar){
        if (!is2do){
            Bitacora.getUnicaInstancia().escribeLog("DATOS=> "+datos);
            if (datos != null){
                if ((datos.getSolicitud().getIdSolicitud() != null && !datos.getSolicitud().getIdSolicitud().isEmpty()) ){
                    bInterna.setUuidsolicitudsat(datos.getSolicitud().getIdSolicitud());
                }
            }else{
                bInterna.setUuidsolicitudsat(null);
            }
            // Normal requests get state 0 when sent and -1 when that side was not chosen. Status
            // fields are left for verification to fill.
            if (!isByMetadata){
                bInterna.setEmitidorecibido(isEmitido ? 'E' : 'R');
                if (descargar){
                    bInterna.setEstadosol(0);
                }else{
                    bInterna.setEstadosol(-1);
                }
            }else{
                // Reused metadata keeps the stored verification values; without them, the entry
                // starts at state 0 with empty fields and no package list.
                bInterna.setEmitidorecibido(isEmitido ? 'E' : 'R');
                if (datos != null && datos.getVerificacion() != null){
                    bInterna.setCodigoestadosol(datos.getVerificacion().getCodigoEstadoSolicitud());
                    bInterna.setCodigoestatusverif(datos.getVerificacion().getCodigoEstatus());
                    bInterna.setMensajeestatusverif(datos.getVerificacion().getMensaje());
                    bInterna.setNumcfdis(datos.getVerificacion().getNumeroCFDIs());
                    bInterna.setEstadosol(datos.getVerificacion().getEstadoSolicitud());
                    bInterna.setTipo(tipo);
                }else{
                    bInterna.setCodigoestadosol(null);
                    bInterna.setCodigoestatusverif(null);
                    bInterna.setMensajeestatusverif(null);
                    bInterna.setNumcfdis(null);
                    bInterna.setEstadosol(0);
                    bInterna.setTipo(null);
                    bInterna.setTpaquetessolicitudList(null);
                }
            }
            this.listBInterna.add(bInterna);
        }else{
            if (isEmitido){
                Bitacora.getUnicaInstancia().escribeLog("UUID SOL EM>> "+datos.getSolicitud().getIdSolicitud());
                if (tipo.equals("CFDI")) {
                    // With a null or empty id, the CFDI slot only takes that id, so the slot must
                    // already exist.
                    if (datos.getSolicitud().getIdSolicitud() == null || datos.getSolicitud().getIdSolicitud().isEmpty()) {
                        this.listBInterna.get(1).setUuidsolicitudsat(datos.getSolicitud().getIdSolicitud());
                    }else{
                        // A new entry is added only when the list holds just the Metadata entry, so
                        // the CFDI entry is at index 1. Its id comes from the sequence when it is
                        // saved.
                        if (this.listBInterna.size() == 1) this.listBInterna.add(new Tbitacorainterna());
                        this.listBInterna.get(1).setUuidsolicitudsat(datos.getSolicitud().getIdSolicitud());
                        this.listBInterna.get(1).setEmitidorecibido('E');
                    }
                }
            }else{
                Bitacora.getUnicaInstancia().escribeLog("UUID SOL RE>> "+datos.getSolicitud().getIdSolicitud());
                if (tipo.equals("CFDI")) {
                    if (datos.getSolicitud().getIdSolicitud() == null || datos.getSolicitud().getIdSolicitud().isEmpty()) {
                        this.listBInterna.get(3).setUuidsolicitudsat(datos.getSolicitud().getIdSolicitud());
                    }else{
                        // A new entry is added only when the list holds three entries, so the
                        // received CFDI entry is at index 3. Its id comes from the sequence.
                        if (this.listBInterna.size() == 3) this.listBInterna.add(new Tbitacorainterna());
                        this.listBInterna.get(3).setUuidsolicitudsat(datos.getSolicitud().getIdSolicitud());
                        this.listBInterna.get(3).setEmitidorecibido('R');
                    }
                }


            }
        }
    }


    /**
     * Turns one verification response into a message, hands it to verificarPeticion and returns
     * the request state. The request-state code is used when present, otherwise the status code;
     * states 4, 5 and 6 append a suffix.
     */
    private int verificarYeditarSolicitud(SolicitudesData datos,boolean isEmitido,String tipo){
        String mensajeErrorV = "";

        String sEstado = (datos.getVerificacion().getCodigoEstadoSolicitud() != null && !datos.getVerificacion().getCodigoEstadoSolicitud().isEmpty()) ? datos.getVerificacion().getCodigoEstadoSolicitud() : datos.getVerificacion().getCodigoEstatus();

        switch(Integer.parseInt(sEstado)){
            case 301:
                mensajeErrorV = "El xml está mal formado, revisar los parámetros que se envían para la solicitud de descarga.";
                break;
            case 302:
                mensajeErrorV = "El sello está mal formado.";
                break;
            case 303:
                mensajeErrorV = "El sello no corresponde con el RFC del solicitante.";
                break;
            case 304:
                mensajeErrorV = "Certificado revocado o caduco, la fecha de vigencia del certificado expiró.";
                break;
            case 305:
                mensajeErrorV = "Certificado inválido, revisar que el tipo o codificación sea la correcta.";
                break;
            case 404:
                mensajeErrorV = "Error no controlado, el servicio no realizó la verificación correctamente intentalo más tarde.";
                break;
            case 5000:
                break;
            case 5001:
                mensajeErrorV = "Tercero no autorizado.";
                break;
            case 5002:
                mensajeErrorV = "Se agotaron las solicitudes permitidas por parte del SAT, se están enviando los mismos parámetros de otra solicitud.";
                break;
            case 5003:
                mensajeErrorV = "Se alcanzó el tope máximo de 5000 mil comprobantes para la solicitud de descarga, verificar los parámetros y volver a intentar.";
                break;
            case 5004:
                mensajeErrorV = "No se encontró la información, no generó paquetes por falta de información.";
                break;
            case 5005:
                mensajeErrorV = "Solicitud duplicada, se están enviando los mismos parámetros de otra solicitud procesada anteriormente.";
                break;
            default:
                mensajeErrorV = "Problema al realizar la solicitud para la descarga de comprobantes, revisar los parametrós, certificados y su contraseña para volver a intentar.";
                break;
        }

        // verificarPeticion reassigns the message for most status codes, so the text built here
        // survives only when the status code is 300 or 5000. Example: codes 5000 and 5000 with
        // state 5 give "La solicitud está Rechazada.".
        if (datos.getVerificacion().getEstadoSolicitud() == 4) {
            mensajeErrorV += " La solicitud contiene Errores.";
            verificarPeticion(datos,isEmitido,tipo,mensajeErrorV.trim());
        }else{
            if (datos.getVerificacion().getEstadoSolicitud() == 5) {
                mensajeErrorV += " La solicitud está Rechazada.";
                verificarPeticion(datos,isEmitido,tipo,mensajeErrorV.trim());
            }else{
                if (datos.getVerificacion().getEstadoSolicitud() == 6) {
                    mensajeErrorV += " La solicitud está Vencida.";
                    verificarPeticion(datos,isEmitido,tipo,mensajeErrorV.trim());
                }else{
                    verificarPeticion(datos,isEmitido,tipo,mensajeErrorV.trim());
                }
            }
        }
        // Callers compare the returned state with 3 to decide whether the second CFDI request is
        // sent.
        return datos.getVerificacion().getEstadoSolicitud();
    }



    /**
     * Applies one verification response to the listBInterna slot chosen by tipoSolicitud, side and
     * tipo. It stores package rows when packages are reported and queues any error text in
     * msgsError.
     */
    private void verificarPeticion(SolicitudesData datos, boolean isEmitido, String tipo, String mensajeErrorV) {
        Bitacora.getUnicaInstancia().escribeLog("VERIFI=> "
                + datos.getVerificacion().getCodigoEstatus() + " tipo >>>> " + tipo);
        

        switch (Integer.parseInt(datos.getVerificacion().getCodigoEstatus())) {
            // Status 300 gets a new token and runs the same verification again, which re-enters
            // through verificarYeditarSolicitud.
            case 300:
                try {
                    DescargaSAT solicitudSat = new DescargaSAT(certificados[1], certificados[0], clavePriv);
                    String token = solicitudSat.tokenAuthSAT();
                    
                    if (isEmitido) {
                        if (tipo.equals("Metadata")) {
                            envioVerificacionEmitidos(solicitudSat, token, "Metadata", datos, null, false);
                        } else {
                            envioVerificacionEmitidos(solicitudSat, token, "CFDI", null, datos, false);
                        }
                    } else {
                        if (tipo.equals("Metadata")) {
                            envioVerificacionRecibidos(solicitudSat, token, "Metadata", datos, null, false);
                        } else {
                            envioVerificacionRecibidos(solicitudSat, token, "CFDI", null, datos, false);
                        }
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;

            case 301:
                mensajeErrorV = "El xml está mal formado, revisar los parámetros que se envían para la solicitud de descarga.";
                break;
            case 302:
                mensajeErrorV = "El sello está mal formado.";
                break;

            case 304:
                mensajeErrorV = "Certificado revocado o caduco, la fecha de vigencia del certificado expiró.";
                break;

            case 305:
                mensajeErrorV = "Certificado inválido, revisar que el tipo o codificación sea la correcta.";
                break;

            case 404:
                mensajeErrorV = "Error no controlado, el servicio no realizó la verificación correctamente intentalo más tarde.";
                break;

            // Status 5000 only logs, keeping the message built by the caller.
            case 5000:
                Bitacora.getUnicaInstancia().escribeLog("ESTATUS=> " + datos.getVerificacion().getEstadoSolicitud());
                Bitacora.getUnicaInstancia().escribeLog("EDITAR BITACORA INTERNA=> "
                        + datos.getVerificacion().getIdsPaquetes());

                break;
            case 5004:
                mensajeErrorV = "No se encontró la solicitud con el Identificador: "
                        + datos.getSolicitud().getIdSolicitud() + ".";
                break;
            default:
                mensajeErrorV = "Problema al realizar la verificación para la descarga de comprobantes, "
                        + "revisar los parámetros, certificados y su contraseña para volver a intentar.";

                break;
        }
        // Types 1 and 2 hold one entry per side, so slot 0 is emitted and slot 1 received.
        // Combined requests use slots 0 and 1 for emitted metadata and CFDI, and 2 and 3 for
        // received.
        if (tipoSolicitud == 1) {
            Bitacora.getUnicaInstancia().escribeLog("verificarPeticion>>>> asignando metadata a listBInterna");

            if (isEmitido) {
                listBInterna.get(0).setCodigoestatusverif(datos.getVerificacion().getCodigoEstatus());
                // An empty message stores SAT's own message with a period appended.
                listBInterna.get(0).setMensajeestatusverif(mensajeErrorV.isEmpty()
                        ? (datos.getVerificacion().getMensaje() + ".")
                        : mensajeErrorV);

                listBInterna.get(0).setNumcfdis(datos.getVerificacion().getNumeroCFDIs());
                listBInterna.get(0).setCodigoestadosol(datos.getVerificacion().getCodigoEstadoSolicitud());
                listBInterna.get(0).setTipo("Metadata");
                listBInterna.get(0).setEstadosol(datos.getVerificacion().getEstadoSolicitud());

                // Package rows are stored only in verification runs (procesar1erIntento), with
                // state 3 and at least one package id; guardarPaquetes keeps rows already stored.
                if (datos.getVerificacion().getEstadoSolicitud() == 3
                        && datos.getVerificacion().getIdsPaquetes().size() > 0
                        && !datos.getVerificacion().getIdsPaquetes().isEmpty()
                        && procesar1erIntento) {
                    paqMetadata = guardarPaquetes(datos.getVerificacion().getIdsPaquetes(), listBInterna.get(0));
                }
            } else {
                listBInterna.get(1).setCodigoestatusverif(datos.getVerificacion().getCodigoEstatus());
                listBInterna.get(1).setMensajeestatusverif(mensajeErrorV.isEmpty()
                        ? (datos.getVerificacion().getMensaje() + ".")
                        : mensajeErrorV);

                listBInterna.get(1).setNumcfdis(datos.getVerificacion().getNumeroCFDIs());
                listBInterna.get(1).setCodigoestadosol(datos.getVerificacion().getCodigoEstadoSolicitud());
                listBInterna.get(1).setTipo("Metadata");
                listBInterna.get(1).setEstadosol(datos.getVerificacion().getEstadoSolicitud());

                if (datos.getVerificacion().getEstadoSolicitud() == 3
                        && datos.getVerificacion().getIdsPaquetes().size() > 0
                        && !datos.getVerificacion().getIdsPaquetes().isEmpty()
                        && procesar1erIntento) {
                    paqMetadata = guardarPaquetes(datos.getVerificacion().getIdsPaquetes(), listBInterna.get(1));
                }
            }
        } else if (tipoSolicitud == 2) {
            Bitacora.getUnicaInstancia().escribeLog("verificarPeticion>>>> asignando cfdis a listBInterna");

            if (isEmitido) {
                listBInterna.get(0).setCodigoestatusverif(datos.getVerificacion().getCodigoEstatus());
                listBInterna.get(0).setMensajeestatusverif(mensajeErrorV.isEmpty()
                        ? (datos.getVerificacion().getMensaje() + ".")
                        : mensajeErrorV);

                listBInterna.get(0).setNumcfdis(datos.getVerificacion().getNumeroCFDIs());
                listBInterna.get(0).setCodigoestadosol(datos.getVerificacion().getCodigoEstadoSolicitud());
                listBInterna.get(0).setTipo("CFDI");
                listBInterna.get(0).setEstadosol(datos.getVerificacion().getEstadoSolicitud());

                if (datos.getVerificacion().getEstadoSolicitud() == 3
                        && datos.getVerificacion().getIdsPaquetes().size() > 0
                        && !datos.getVerificacion().getIdsPaquetes().isEmpty()
                        && procesar1erIntento) {
                    paqCfdis = guardarPaquetes(datos.getVerificacion().getIdsPaquetes(), listBInterna.get(0));
                }

            } else {
                listBInterna.get(1).setCodigoestatusverif(datos.getVerificacion().getCodigoEstatus());
                listBInterna.get(1).setMensajeestatusverif(mensajeErrorV.isEmpty()
                        ? (datos.getVerificacion().getMensaje() + ".")
                        : mensajeErrorV);

                listBInterna.get(1).setNumcfdis(datos.getVerificacion().getNumeroCFDIs());
                listBInterna.get(1).setCodigoestadosol(datos.getVerificacion().getCodigoEstadoSolicitud());
                listBInterna.get(1).setTipo("CFDI");
                listBInterna.get(1).setEstadosol(datos.getVerificacion().getEstadoSolicitud());

                if (datos.getVerificacion().getEstadoSolicitud() == 3
                        && datos.getVerificacion().getIdsPaquetes().size() > 0
                        && !datos.getVerificacion().getIdsPaquetes().isEmpty()
                        && procesar1erIntento) {
                    paqCfdis = guardarPaquetes(datos.getVerificacion().getIdsPaquetes(), listBInterna.get(1));
                }

            }
        } else {
            if (isEmitido) {
                Bitacora.getUnicaInstancia().escribeLog("procPaquetesEmitidos?> " + procPaquetesEmitidos);
                Bitacora.getUnicaInstancia().escribeLog("bitacoraDescarga?> " + bitacoraDescarga);
                Bitacora.getUnicaInstancia().escribeLog("datos.getVerificacion().getEstadoSolicitud()=> "
                        + datos.getVerificacion().getEstadoSolicitud());

                if (tipo.equals("Metadata")) {
                    listBInterna.get(0).setCodigoestatusverif(datos.getVerificacion().getCodigoEstatus());
                    listBInterna.get(0).setMensajeestatusverif(mensajeErrorV.isEmpty()
                            ? (datos.getVerificacion().getMensaje() + ".")
                            : mensajeErrorV);

                    listBInterna.get(0).setNumcfdis(datos.getVerificacion().getNumeroCFDIs());
                    listBInterna.get(0).setCodigoestadosol(datos.getVerificacion().getCodigoEstadoSolicitud());
                    listBInterna.get(0).setTipo("Metadata");
                    listBInterna.get(0).setEstadosol(datos.getVerificacion().getEstadoSolicitud());

                    // For combined requests, the side's procPaquetes flag must also be true.
                    if (datos.getVerificacion().getEstadoSolicitud() == 3
                            && datos.getVerificacion().getIdsPaquetes().size() > 0
                            && !datos.getVerificacion().getIdsPaquetes().isEmpty()
                            && procPaquetesEmitidos
                            && procesar1erIntento) {
                        paqMetadata = guardarPaquetes(datos.getVerificacion().getIdsPaquetes(), listBInterna.get(0));
                    }

                } else {
                    listBInterna.get(1).setCodigoestatusverif(datos.getVerificacion().getCodigoEstatus());
                    listBInterna.get(1).setMensajeestatusverif(mensajeErrorV.isEmpty()
                            ? (datos.getVerificacion().getMensaje() + ".")
                            : mensajeErrorV);

                    listBInterna.get(1).setNumcfdis(datos.getVerificacion().getNumeroCFDIs());
                    listBInterna.get(1).setCodigoestadosol(datos.getVerificacion().getCodigoEstadoSolicitud());
                    listBInterna.get(1).setTipo("CFDI");
                    // A stored CFDI state of 8 is not overwritten, so an already downloaded entry
                    // keeps 8; with no stored list, the new state is written.
                    if (bitacoraDescarga == null || bitacoraDescarga.getTbitacorainternaList() == null) {
                        listBInterna.get(1).setEstadosol(datos.getVerificacion().getEstadoSolicitud());
                    } else if (bitacoraDescarga.getTbitacorainternaList() != null && bitacoraDescarga.getTbitacorainternaList().get(1).getEstadosol() != 8) {
                        listBInterna.get(1).setEstadosol(datos.getVerificacion().getEstadoSolicitud());
                    }

                    if (datos.getVerificacion().getEstadoSolicitud() == 3
                            && datos.getVerificacion().getIdsPaquetes().size() > 0
                            && !datos.getVerificacion().getIdsPaquetes().isEmpty()
                            && procPaquetesEmitidos
                            && procesar1erIntento) {
                        paqCfdis = guardarPaquetes(datos.getVerificacion().getIdsPaquetes(), listBInterna.get(1));
                    }
                }

            } else {
                Bitacora.getUnicaInstancia().escribeLog("procPaquetesRecibidos?> " + procPaquetesRecibidos);
                Bitacora.getUnicaInstancia().escribeLog("bitacoraDescarga?> " + bitacoraDescarga);
                Bitacora.getUnicaInstancia().escribeLog("datos.getVerificacion().getEstadoSolicitud()=> "
                        + datos.getVerificacion().getEstadoSolicitud());

                if (tipo.equals("Metadata")) {
                    listBInterna.get(2).setCodigoestatusverif(datos.getVerificacion().getCodigoEstatus());
                    listBInterna.get(2).setMensajeestatusverif(mensajeErrorV.isEmpty()
                            ? (datos.getVerificacion().getMensaje() + ".")
                            : mensajeErrorV);

                    listBInterna.get(2).setNumcfdis(datos.getVerificacion().getNumeroCFDIs());
                    listBInterna.get(2).setCodigoestadosol(datos.getVerificacion().getCodigoEstadoSolicitud());
                    listBInterna.get(2).setTipo("Metadata");
                    listBInterna.get(2).setEstadosol(datos.getVerificacion().getEstadoSolicitud());

                    if (datos.getVerificacion().getEstadoSolicitud() == 3
                            && datos.getVerificacion().getIdsPaquetes().size() > 0
                            && !datos.getVerificacion().getIdsPaquetes().isEmpty()
                            && procPaquetesRecibidos
                            && procesar1erIntento) {
                        paqMetadata = guardarPaquetes(datos.getVerificacion().getIdsPaquetes(), listBInterna.get(2));
                    }
                } else {
                    listBInterna.get(3).setCodigoestatusverif(datos.getVerificacion().getCodigoEstatus());
                    listBInterna.get(3).setMensajeestatusverif(mensajeErrorV.isEmpty()
                            ? (datos.getVerificacion().getMensaje() + ".")
                            : mensajeErrorV);

                    listBInterna.get(3).setNumcfdis(datos.getVerificacion().getNumeroCFDIs());
                    listBInterna.get(3).setCodigoestadosol(datos.getVerificacion().getCodigoEstadoSolicitud());
                    listBInterna.get(3).setTipo("CFDI");
                    if (bitacoraDescarga == null || bitacoraDescarga.getTbitacorainternaList() == null) {
                        listBInterna.get(3).setEstadosol(datos.getVerificacion().getEstadoSolicitud());
                    } else if (bitacoraDescarga.getTbitacorainternaList() != null && bitacoraDescarga.getTbitacorainternaList().get(3).getEstadosol() != 8) {
                        listBInterna.get(3).setEstadosol(datos.getVerificacion().getEstadoSolicitud());
                    }

                    if (datos.getVerificacion().getEstadoSolicitud() == 3
                            && datos.getVerificacion().getIdsPaquetes().size() > 0
                            && !datos.getVerificacion().getIdsPaquetes().isEmpty()
                            && procPaquetesRecibidos
                            && procesar1erIntento) {
                        paqCfdis = guardarPaquetes(datos.getVerificacion().getIdsPaquetes(), listBInterna.get(3));
                    }
                }
            }
        }

        Bitacora.getUnicaInstancia().escribeLog(mensajeErrorV);
        // A non-empty message goes to msgsError with a side and type prefix; the prefix includes
        // the stored request date when bitacoraDescarga is set.
        if (!mensajeErrorV.isEmpty()) {
            if (isEmitido) {
                if (bitacoraDescarga != null) {
                    if (tipo.equals("Metadata")) {
                        //Solicitar: <Metadatos de EMITIDOS>
                        msgsError.add("[EMITIDOS: Metadatos - " + metGen.displayFechaHora(bitacoraDescarga.getFechasolicitud()) + "] -> " + mensajeErrorV);
                    } else {
                        //Solicitar: <Cfdi´s de EMITIDOS>
                        msgsError.add("[EMITIDOS: Cfdi´s - " + metGen.displayFechaHora(bitacoraDescarga.getFechasolicitud()) + "] -> " + mensajeErrorV);
                    }
                } else {
                    if (tipo.equals("Metadata")) {
                        //Solicitar: <Metadatos de EMITIDOS>
                        msgsError.add("[EMITIDOS: Metadatos] -> " + mensajeErrorV);
                    } else {
                        //Solicitar: <Cfdi´s de EMITIDOS>
                        msgsError.add("[EMITIDOS: Cfdi´s] -> " + mensajeErrorV);
                    }
                }
            } else {
                if (bitacoraDescarga != null) {
                    if (tipo.equals("Metadata")) {
                        //Solicitar: <Metadatos de RECIBIDOS>
                        msgsError.add("[RECIBIDOS: Metadatos - " + metGen.displayFechaHora(bitacoraDescarga.getFechasolicitud()) + "] -> " + mensajeErrorV);
                    } else {
                        //Solicitar: <Cfdi´s de RECIBIDOS>
                        msgsError.add("[RECIBIDOS: Cfdi´s - " + metGen.displayFechaHora(bitacoraDescarga.getFechasolicitud()) + "] -> " + mensajeErrorV);
                    }
                } else {
                    if (tipo.equals("Metadata")) {
                        //Solicitar: <Metadatos de RECIBIDOS>
                        msgsError.add("[RECIBIDOS: Metadatos] -> " + mensajeErrorV);
                    } else {
                        //Solicitar: <Cfdi´s de RECIBIDOS>
                        msgsError.add("[RECIBIDOS: Cfdi´s] -> " + mensajeErrorV);
                    }
                }
            }
        }
    }

    /**
     * Sends the emitted request or requests for the current range and records them. With tipo ""
     * both metadata and CFDI slots are recorded; with "Metadata" or "CFDI", only that one. With
     * descargar false, entries are recorded unsent with state -1.
     */
    private void envioSolicitudEmitidos(DescargaSAT solicitudSat, String token,
            String tipo, boolean is2do, boolean descargar) {
        SolicitudesData datosE_Metadata;
        SolicitudesData datosE_CFDI;

        // An empty tipo goes to the last branch, the first combined request.
        if (!tipo.isEmpty() && tipo != "") {
            //Segunda petición: de metadata o de CFDI
            if (tipo.equals("Metadata")) {
                Bitacora.getUnicaInstancia().escribeLog(
                        "SEGUNDA PETICION DE SOLICITUD EMITIDOS = " + tipo);
                if (descargar) {
                    datosE_Metadata = DescargaSAT.peticionSolicitud(token, c.getvEmpresa().getRfc().trim(),
                            "",
                            c.getvEmpresa().getRfc().trim(),
                            fauxini, fauxfin, "Metadata");

                    // An answer without a solicitud object records nothing here.
                    if (datosE_Metadata.getSolicitud() != null) {
                        guardarSolicitudInterna(datosE_Metadata, true, "Metadata", false, false, descargar);
                    }
                    // Each sent request is verified at once with the same token.
                    envioVerificacionEmitidos(solicitudSat, token, "Metadata", datosE_Metadata, null, false);
                } else {
                    guardarSolicitudInterna(null, true, "Metadata", false, false, descargar);
                }

            } else if (tipo.equals("CFDI")) {
                Bitacora.getUnicaInstancia().escribeLog(
                        "SEGUNDA PETICION DE SOLICITUD EMITIDOS = " + tipo);
                if (descargar) {
                    datosE_CFDI = DescargaSAT.peticionSolicitud(token, c.getvEmpresa().getRfc().trim(),
                            "",
                            c.getvEmpresa().getRfc().trim(),
                            fauxini, fauxfin, "CFDI");

                    if (datosE_CFDI.getSolicitud() != null) {
                        // A first CFDI request appends its own entry; a second one (is2do) fills
                        // slot 1 through cargaSolicitud.
                        if (!is2do) {
                            guardarSolicitudInterna(datosE_CFDI, true, "CFDI", false, false, descargar);
                            envioVerificacionEmitidos(solicitudSat, token, "CFDI", null, datosE_CFDI, false);
                        } else {
                            Bitacora.getUnicaInstancia().escribeLog(
                                    "Verifi procesaXMLEmitidos=> " + procesaXMLEmitidos);
                            guardarSolicitudInterna(datosE_CFDI, true, "CFDI", true, false, descargar);

                            // With procesaXMLEmitidos, the CFDI verification goes through
                            // procesaVerificaEmitidosCfdi and may download both package sets.
                            // Otherwise the "" branch only verifies the CFDI request.
                            if (procesaXMLEmitidos) {
                                envioVerificacionEmitidos(solicitudSat, token, "CFDI", null, datosE_CFDI, true);
                            } else {
                                envioVerificacionEmitidos(solicitudSat, token, "", null, datosE_CFDI, true);
                            }
                        }
                    }

                } else {
                    guardarSolicitudInterna(null, true, "CFDI", false, false, descargar);
                }
            }
        } else {
            Bitacora.getUnicaInstancia().escribeLog(
                    "=======================================================");

            Bitacora.getUnicaInstancia().escribeLog(
                    "PRIMERA PETICION DE SOLICITUD - EMITIDOS.");
            // Combined first request: metadata is sent and recorded at slot 0, and a CFDI
            // placeholder with state 0 and no id at slot 1. The metadata is then verified; state 3
            // sends the second CFDI request, whose id goes into slot 1, and verifies it.
            if (descargar) {
                datosE_Metadata = DescargaSAT.peticionSolicitud(token, c.getvEmpresa().getRfc().trim(),
                        "",
                        c.getvEmpresa().getRfc().trim(),
                        fauxini, fauxfin, "Metadata");
                if (datosE_Metadata.getSolicitud() != null) {
                    Bitacora.getUnicaInstancia().escribeLog(
                            "ID SOLICITUD=> " + datosE_Metadata.getSolicitud().getIdSolicitud()
                            + " CODSTATUS=> " + datosE_Metadata.getSolicitud().getCodEstatus());
                }

                if (datosE_Metadata.getSolicitud() != null) {
                    guardarSolicitudInterna(datosE_Metadata, true, "Metadata", false, false, descargar);
                }

                datosE_CFDI = null;
                guardarSolicitudInterna(null, true, "CFDI", false, false, descargar);

                envioVerificacionEmitidos(solicitudSat, token, "", datosE_Metadata, datosE_CFDI, false);
            } else {
                guardarSolicitudInterna(null, true, "Metadata", false, false, descargar);
                guardarSolicitudInterna(null, true, "CFDI", false, false, descargar);
            }
        }
    }

    
    /**
     * Envia las solicitudes de informacion (Metadatos o CFDIs segun sea el caso) relacionada a los CFDIs Recibidos.
     * 
     * @see DescargaSAT#peticionSolicitud(String, String, String, String, String, String, String)   
     * @see #guardarSolicitudInterna(SolicitudesData, boolean, String, boolean, boolean, boolean) 
     * @param solicitudSat Objeto de la clase DescargaSAT.
     * @param token Token de sesion generado
     * @param tipo Nombre del tipo de solicitud a hacer. Debe ser Metadata o CFDI; vacio para la primera peticion.
     * @param is2do Indica si se está ejecutando la 2da solicitud o verificación de uno de las mismas. Ocupa true si esto ocurre, false en caso contrario.
     * @param descargar Indica si se envian las solicitudes al SAT. Con false solo se guardan las solicitudes internas.
     */
    private void envioSolicitudRecibidos(DescargaSAT solicitudSat, String token, String tipo, boolean is2do, 
            boolean descargar) {
        if (!tipo.isEmpty() && tipo != "") {
            
            if (tipo.equals("Metadata")) {
                Bitacora.getUnicaInstancia().escribeLog("SEGUNDA PETICION DE SOLICITUD RECIBIDOS = " + tipo);
                // -- SOLICITO SOLICITUD DE METADATOS RECIBIDOS --                
                
                if (descargar) {
                    // Received requests put the company RFC in the third argument.
                    SolicitudesData datosR_Metadata = DescargaSAT.peticionSolicitud(token, 
                        "", c.getvEmpresa().getRfc().trim(), c.getvEmpresa().getRfc().trim(), 
                        fauxini, fauxfin, "Metadata");

                    if (datosR_Metadata.getSolicitud() != null) {
                        guardarSolicitudInterna(datosR_Metadata, false, "Metadata", false, false, descargar);
                    }

                    envioVerificacionRecibidos(solicitudSat, token, "Metadata", 
                        datosR_Metadata, null, false);
                }
                else {
                    guardarSolicitudInterna(null, false, "Metadata", false, false, descargar);
                }
                
                
            } else { if (tipo.equals("CFDI")) {
                Bitacora.getUnicaInstancia().escribeLog("SEGUNDA PETICION DE SOLICITUD RECIBIDOS = " + tipo);
                // -- SOLICITO SOLICITUD DE CFDI's RECIBIDOS --                
                
                if (descargar) {
                    SolicitudesData datosR_CFDI = DescargaSAT.peticionSolicitud(token, 
                                "", c.getvEmpresa().getRfc().trim(), c.getvEmpresa().getRfc().trim(), 
                                fauxini, fauxfin, "CFDI");

                            // A second received CFDI request fills slot 3 instead of appending.
                            if (datosR_CFDI.getSolicitud() != null) {
                                if (!is2do) {
                                    guardarSolicitudInterna(datosR_CFDI, false, "CFDI", false, false, descargar);
                                    envioVerificacionRecibidos(solicitudSat, token, "CFDI", null, 
                                    datosR_CFDI, false);   //Para la primera peticion de verificacion, se ejecuta este metodo

                                } else {
                                    Bitacora.getUnicaInstancia().escribeLog("Verifi procesaXMLRecibidos=> " + procesaXMLRecibidos);
                                    guardarSolicitudInterna(datosR_CFDI, false, "CFDI", true, false, descargar);
                                    
                                    if (procesaXMLRecibidos) {
                                        envioVerificacionRecibidos(solicitudSat, token, "CFDI", null, 
                                        datosR_CFDI, true);   //LLama al metodo de verificacion con el tipo CFDI
                                    } else {
                                        envioVerificacionRecibidos(solicitudSat, token, "", null, 
                                        datosR_CFDI, true);   //LLama al metodo de verificacion sin tipo
                                    }
                                }
                            }
                }
                else {
                    guardarSolicitudInterna(null, false, "CFDI", false, false, descargar);
                }
                
            }
            }
            
        }
        else {
            Bitacora.getUnicaInstancia().escribeLog("=======================================================");
            Bitacora.getUnicaInstancia().escribeLog("PRIMERA PETICION DE SOLICITUD - RECIBIDOS.");
            // --- SOLICITO SOLICITUD DE METADATOS ---
            
            if (descargar) {
                // Received entries land in slots 2 and 3, after the two emitted ones.
                SolicitudesData datosR_Metadata = DescargaSAT.peticionSolicitud(token, 
                "", c.getvEmpresa().getRfc().trim(), c.getvEmpresa().getRfc().trim(), 
                fauxini, fauxfin, "Metadata");

                if (datosR_Metadata.getSolicitud() != null) {
                    Bitacora.getUnicaInstancia().escribeLog("ID SOLICITUD=> " + datosR_Metadata.getSolicitud().getIdSolicitud() +
                            " CODSTATUS=> " + datosR_Metadata.getSolicitud().getCodEstatus());
                }
                
                if (datosR_Metadata.getSolicitud() != null) {
                    guardarSolicitudInterna(datosR_Metadata, false, "Metadata", false, false, descargar);
                }

                //Se añade un null, en lugar de la solicitud de CFDIs
                SolicitudesData datosR_CFDI = null;
                guardarSolicitudInterna(datosR_CFDI, false, "CFDI", false, false, descargar);

                //PRIMERA PETICION
                envioVerificacionRecibidos(solicitudSat, token, "", datosR_Metadata, 
                        datosR_CFDI, false);
            }
            else {
                guardarSolicitudInterna(null, false, "Metadata", false, false, descargar);
                guardarSolicitudInterna(null, false, "CFDI", false, false, descargar);
            }
            
        }
    }
    
    /**
     * Verifica las solicitudes de informacion (Metadatos o CFDIs segun sea el caso) relacionadas a los CFDIs Emitidos.
     * 
     * @see DescargaSAT#peticionVerificar(String, String, String) 
     * @see #verificarYeditarSolicitud(SolicitudesData, boolean, String) 
     * @see #envioSolicitudDescarga(DescargaSAT, String, String, boolean, List) 
     * @see #procesaVerificaEmitidosMetadata(DescargaSAT, String) 
     * @see #procesaVerificaEmitidosCfdi(DescargaSAT, SolicitudesData, String, String) 
     * @param solicitudSat Objeto de la clase DescargaSAT.
     * @param token Token de sesion generado
     * @param tipo Nombre del tipo de solicitud a verificar. Debe ser Metadata o CFDI; vacio para la primera peticion.
     * @param datosMetadatos Datos de la solicitud de Metadatos.
     * @param datosCFDI Datos de la solicitud de CFDIs.
     * @param is2do Indica si se está ejecutando la 2da solicitud o verificación de uno de las mismas. Ocupa true si esto ocurre, false en caso contrario.
     */
    private void envioVerificacionEmitidos(DescargaSAT solicitudSat, String token, String tipo, 
        SolicitudesData datosMetadatos, SolicitudesData datosCFDI, boolean is2do) {   //Verifica historial en emitidos
            
        if (!tipo.isEmpty() && tipo != "") {
            
            if (tipo.equals("Metadata")) {
                Bitacora.getUnicaInstancia().escribeLog("SEGUNDA PETICION DE VERIFICACION EMITIDOS = " + tipo);
                
                
                //Verificar si ha sido descargado
                boolean isDescargado = false;
                // Where the "downloaded" state is read from: the reuse path reads the selected
                // row's entry 0. Types 1 and 3 read stored entry 0 only when is2do is true, which
                // type 3 forces whenever bitacoraDescarga is set. Other types read
                // bitacoraDescarga entry 0. A new type 1 request passes is2do false and skips the
                // check.
                if (selecteditem != null && isSameSol) {
                    Bitacora.getUnicaInstancia().escribeLog("EDO SOL=> " + 
                        ((Tbitacorainterna)selecteditem.getBitacora().getTbitacorainternaList().get(0)).getEstadosol());
                    
                    //8 = Descargado
                    isDescargado = ((Tbitacorainterna)selecteditem
                        .getBitacora().getTbitacorainternaList().get(0)).getEstadosol().equals(8);
                    
                    Bitacora.getUnicaInstancia().escribeLog("isDescargado=> " + isDescargado);
                }
                else if (tipoSolicitud != 0 && (tipoSolicitud == 1 || tipoSolicitud == 3)) {
                    Bitacora.getUnicaInstancia().escribeLog("ENTRO EN VERIFICACIÓN EMITIDOS SOLO PARA TIPOSOLICITUD = " +
                        tipoSolicitud);
                    
                    if (bitacoraDescarga != null && tipoSolicitud == 3) {
                        is2do = true;
                    }
                    
                    if (is2do) {
                        Bitacora.getUnicaInstancia().escribeLog("EDO SOL=> " + 
                                ((Tbitacorainterna)bitacoraDescarga.getTbitacorainternaList().get(0)).getEstadosol());

                        //8 = Descargado
                        isDescargado = ((Tbitacorainterna)bitacoraDescarga
                            .getTbitacorainternaList().get(0)).getEstadosol().equals(8);

                        Bitacora.getUnicaInstancia().escribeLog("isDescargado=> " + isDescargado);
                    }
                }
                else {
                    Bitacora.getUnicaInstancia().escribeLog("EDO SOL=> " + 
                        ((Tbitacorainterna)bitacoraDescarga.getTbitacorainternaList().get(0)).getEstadosol());
                    
                    //8 = Descargado
                    isDescargado = ((Tbitacorainterna)bitacoraDescarga
                        .getTbitacorainternaList().get(0)).getEstadosol().equals(8);
                    
                    Bitacora.getUnicaInstancia().escribeLog("isDescargado=> " + isDescargado);
                }
                
                // Metadata not yet downloaded is verified with SAT.
                if (!isDescargado) {
                    Bitacora.getUnicaInstancia().escribeLog("VERIFICANDO UUID=> " + datosMetadatos.getSolicitud().getIdSolicitud());
                    // -- VERIFICO ESTADO DE SOLICITUD DE METADATOS --
                    datosVE_Metadata = DescargaSAT.peticionVerificar(token, 
                        datosMetadatos.getSolicitud().getIdSolicitud(), c.getvEmpresa().getRfc().trim());

                    if (datosVE_Metadata.getVerificacion() != null) {
                        verificarYeditarSolicitud(datosVE_Metadata, true, "Metadata");

                        // Type 1 with state 3 and packages downloads them now. Other types let
                        // procesaVerificaEmitidosMetadata decide on the second CFDI request.
                        if (tipoSolicitud == 1) {
                            if (datosVE_Metadata.getVerificacion().getEstadoSolicitud() == 3 && 
                                datosVE_Metadata.getVerificacion().getIdsPaquetes().size() > 0 &&
                                !datosVE_Metadata.getVerificacion().getIdsPaquetes().isEmpty()) {
                                envioSolicitudDescarga(solicitudSat, token, tipo, true,
                                    datosVE_Metadata.getVerificacion().getIdsPaquetes());
                            }
                        }
                        else {
                            procesaVerificaEmitidosMetadata(solicitudSat, token);   //Esto se ejecuta según la respuesta de la verificación de los Metadatos
                        }
                    }
                }
                else {
                    // Already downloaded metadata in type 3 is not verified again. paqMetadata
                    // becomes the last package of slot 0, and descargaByEmitidos makes the CFDI
                    // step import the stored zip.
                    if (tipoSolicitud == 3) {
                        Bitacora.getUnicaInstancia().escribeLog("SOLAMENTE USAR EL ZIP EMITIDOS Y PROCESARLO...");

                        procesaXMLEmitidos = false;
                        descargaByEmitidos = true;
                        paqMetadata = obtenerPaquetes(listBInterna.get(0));   //Selecciona los paquetes dados de una solicitud de la bitacora interna
                    }
                }
                
            } else { if (tipo.equals("CFDI")) {
                Bitacora.getUnicaInstancia().escribeLog("SEGUNDA PETICION DE VERIFICACION EMITIDOS = " + tipo);
                
                Bitacora.getUnicaInstancia().escribeLog("VERIFICANDO UUID=> " + datosCFDI.getSolicitud().getIdSolicitud());
                // -- VERIFICO ESTADO DE SOLICITUD DE CFDI's --
                SolicitudesData datosVE_CFDI = DescargaSAT.peticionVerificar(token, 
                        datosCFDI.getSolicitud().getIdSolicitud(), c.getvEmpresa().getRfc().trim());
                
                if (datosVE_CFDI.getVerificacion() != null) {
                    //Se edita la solicitud de CFDI's en la base de datos
                    verificarYeditarSolicitud(datosVE_CFDI, true, "CFDI");
                    
                    // Type 2 downloads CFDI packages directly. Combined requests go to
                    // procesaVerificaEmitidosCfdi, which needs datosVE_Metadata from the metadata
                    // step.
                    if (tipoSolicitud == 2) {
                        if (datosVE_CFDI.getVerificacion().getEstadoSolicitud() == 3 &&
                            datosVE_CFDI.getVerificacion().getIdsPaquetes().size() > 0 &&
                            !datosVE_CFDI.getVerificacion().getIdsPaquetes().isEmpty()) {
                            envioSolicitudDescarga(solicitudSat, token, tipo, true, 
                                datosVE_CFDI.getVerificacion().getIdsPaquetes());
                        }
                    }
                    else {
                        procesaVerificaEmitidosCfdi(solicitudSat, datosVE_CFDI, token, tipo);   //Se ejecuta según la respuesta que se obtuvo de los CFDIs
                    }
                }
                
            }
            }
        }
        else {
            
            // valueEdo stays 0 when the metadata is not verified here (is2do true), so no second
            // request follows from this call.
            int valueEdo = 0;
            if (!is2do) {
                Bitacora.getUnicaInstancia().escribeLog("PRIMERA PETICION DE VERIFICACION - EMITIDOS.");
                // -- VERIFICO ESTADO DE SOLICITUD DE METADATOS --
                datosVE_Metadata = DescargaSAT.peticionVerificar(token, 
                    datosMetadatos.getSolicitud().getIdSolicitud(), c.getvEmpresa().getRfc().trim());

                if (datosVE_Metadata.getVerificacion() != null) {
                    //Se edita la solicitud de Metadatos en la base de datos
                    valueEdo = verificarYeditarSolicitud(datosVE_Metadata, true, "Metadata");
                }
            }
            
            Bitacora.getUnicaInstancia().escribeLog("VALOR DE ESTATUS EMITIDOS METADATOS=> " + valueEdo);
            Bitacora.getUnicaInstancia().escribeLog("datosCFDI=> " + datosCFDI);
            // Without CFDI data, ready metadata (state 3) sends the second CFDI request. With CFDI
            // data, it is verified only on second calls.
            if (datosCFDI == null) {
                if (valueEdo == 3) {   //Ejecuta el envío de la 2da peticion de solicitud de CFDIs
                    Bitacora.getUnicaInstancia().escribeLog("ENVIANDO LA 2DA SOLICITUD...");
                    envioSolicitudEmitidos(solicitudSat, token, "CFDI", true, true);
                }
            } else {
                if (is2do) {
                    Bitacora.getUnicaInstancia().escribeLog("VERIFICANDO CFDIS EMITIDOS...");
                    // -- VERIFICO ESTADO DE SOLICITUD DE CFDI's --
                    SolicitudesData datosVE_CFDI = DescargaSAT.peticionVerificar(token, 
                            datosCFDI.getSolicitud().getIdSolicitud(), c.getvEmpresa().getRfc().trim());

                    if (datosVE_CFDI.getVerificacion() != null) {
                        //Se edita la solicitud de CFDI's en la base de datos
                        verificarYeditarSolicitud(datosVE_CFDI, true, "CFDI");
                    }
                }
            }
            
        }
    }
    
    /**
     * Segun la verificacion de los Metadatos Emitidos, envia la 2da solicitud de CFDIs Emitidos si hay paquetes
     * y aun no se procesan los XML.        <p>
     * 
     * @see #envioSolicitudEmitidos(DescargaSAT, String, String, boolean, boolean) 
     * @param solicitudSat Objeto de la clase DescargaSAT.
     * @param token Token de la sesion
     */
    private void procesaVerificaEmitidosMetadata(DescargaSAT solicitudSat, String token) {
        Bitacora.getUnicaInstancia().escribeLog("EDO SOL=> " + 
                datosVE_Metadata.getVerificacion().getEstadoSolicitud());
        if (datosVE_Metadata.getVerificacion().getEstadoSolicitud() == 3 && 
            datosVE_Metadata.getVerificacion().getIdsPaquetes().size() > 0 &&
            !datosVE_Metadata.getVerificacion().getIdsPaquetes().isEmpty()) {
            Bitacora.getUnicaInstancia().escribeLog("procesaXMLEmitidos?> " + procesaXMLEmitidos);
            // The flag lets the second CFDI request go out once per run; it also makes the
            // following CFDI verification download both package sets.
            if (!procesaXMLEmitidos) {
                procesaXMLEmitidos = true;
                envioSolicitudEmitidos(solicitudSat, token, "CFDI", true, true);
            }
        }
        else {
            // Any other state clears both flags, so CFDI verification downloads nothing for this
            // side.
            procesaXMLEmitidos = false;
            descargaByEmitidos = false;
        }
    }
    
    /**
     * Segun la verificacion de los CFDIs Emitidos, descarga los paquetes de Metadatos y CFDIs, o bien usa
     * el ZIP de emitidos ya descargado y despues descarga los paquetes de CFDIs.        <p>
     * 
     * @see #envioSolicitudDescarga(DescargaSAT, String, String, boolean, List) 
     * @see #envioSolicitudDescargaByMetadata(boolean) 
     * @param solicitudSat Objeto de la clase DescargaSAT.
     * @param datosVE_CFDI Datos de la verificacion de CFDIs
     * @param token Token de la sesion
     * @param tipo Nombre del tipo de solicitud
     */
    private void procesaVerificaEmitidosCfdi(DescargaSAT solicitudSat, SolicitudesData datosVE_CFDI, String token,
            String tipo) {
        if (datosVE_CFDI.getVerificacion().getEstadoSolicitud() == 3 &&
            datosVE_CFDI.getVerificacion().getIdsPaquetes().size() > 0 &&
            !datosVE_CFDI.getVerificacion().getIdsPaquetes().isEmpty()) {
            // Metadata packages are downloaded first, then the CFDI packages.
            if (procesaXMLEmitidos) {
                Bitacora.getUnicaInstancia().escribeLog("Procesando paqs metadatos ==> " + 
                        datosVE_Metadata.getVerificacion().getIdsPaquetes());
                envioSolicitudDescarga(solicitudSat, token, "Metadata", true, 
                        datosVE_Metadata.getVerificacion().getIdsPaquetes());
                Bitacora.getUnicaInstancia().escribeLog("Procesando paqs cfdis ==> " + 
                        datosVE_CFDI.getVerificacion().getIdsPaquetes());
                envioSolicitudDescarga(solicitudSat, token, tipo, true, datosVE_CFDI.getVerificacion().getIdsPaquetes());
            }
            else if (descargaByEmitidos) {
                Bitacora.getUnicaInstancia().escribeLog("BUSCAR EL ZIP EMITIDOS Y PROCESARLO");
                // The stored metadata zip is imported and slot 0 marked 8; CFDI packages follow
                // only when the zip was found.
                envioSolicitudDescargaByMetadata(true);
                if (fileZipMetadataE != null && !fileZipMetadataE.isEmpty()) {
                    Bitacora.getUnicaInstancia().escribeLog("Procesando paqs cfdis ==> " + 
                            datosVE_CFDI.getVerificacion().getIdsPaquetes());
                    envioSolicitudDescarga(solicitudSat, token, tipo, true, 
                            datosVE_CFDI.getVerificacion().getIdsPaquetes());
                }
            }
        }
    }
    

    /**
     * Received counterpart of envioVerificacionEmitidos, with the "" case handled first.
     * "Downloaded" is read from the selected row's entry 1, the stored entry 1 for type 1, or the
     * stored entry 2 for type 3.
     */
    private void envioVerificacionRecibidos(DescargaSAT solicitudSat, String token, String tipo,
            SolicitudesData datosMetadatos, SolicitudesData datosCFDI, boolean is2do) {
        boolean isDescargado;
        SolicitudesData datosVR_CFDI;
        Bitacora bit = Bitacora.getUnicaInstancia();
        // First combined verification: the metadata is verified only when is2do is false; the CFDI
        // request is verified only on second calls.
        if (tipo.isEmpty() || tipo == "") {
            int valueEdo = 0;
            if (!is2do) {
                bit.escribeLog("PRIMERA PETICION DE VERIFICACION - RECIBIDOS.");

                datosVR_Metadata = DescargaSAT.peticionVerificar(token, datosMetadatos.getSolicitud().getIdSolicitud(),
                        c.getvEmpresa().getRfc().trim());

                if (datosVR_Metadata.getVerificacion() != null) {
                    valueEdo = verificarYeditarSolicitud(datosVR_Metadata, false, "Metadata");
                }
            }

            bit.escribeLog("VALOR DE ESTATUS RECIBIDOS METADATOS=> " + valueEdo);
            bit.escribeLog("datosCFDI=> " + datosCFDI);

            if (datosCFDI == null) {
                if (valueEdo == 3) {
                    bit.escribeLog("ENVIANDO LA 2DA SOLICITUD...");
                    envioSolicitudRecibidos(solicitudSat, token, "CFDI", true, true);
                }
            } else if (is2do) {
                bit.escribeLog("VERIFICANDO CFDIS RECIBIDOS...");

                SolicitudesData datosVE_CFDI = DescargaSAT.peticionVerificar(token, datosCFDI.getSolicitud()
                        .getIdSolicitud(), c.getvEmpresa().getRfc().trim());

                if (datosVE_CFDI.getVerificacion() != null) {
                    verificarYeditarSolicitud(datosVE_CFDI, false, "CFDI");
                }
            }

        } else if (tipo.equals("Metadata")) {
            bit.escribeLog("SEGUNDA PETICION DE VERIFICACION RECIBIDOS = " + tipo);

            isDescargado = false;

            // The reuse path reads the selected row's entry 1, the received entry of a "Sync"
            // request.
            if (selecteditem != null && isSameSol) {
                bit.escribeLog("EDO SOL=> "
                        + selecteditem.getBitacora().getTbitacorainternaList().get(1).getEstadosol());
                isDescargado = selecteditem.getBitacora().getTbitacorainternaList().get(1).getEstadosol().equals(8);
                bit.escribeLog("isDescargado=> " + isDescargado);
            } else if (tipoSolicitud != 0 && (tipoSolicitud == 1 || tipoSolicitud == 3)) {
                bit.escribeLog("ENTRO EN VERIFICACIÓN RECIBIDOS SOLO PARA TIPOSOLICITUD = " + tipoSolicitud);
                if (bitacoraDescarga != null && tipoSolicitud == 3) {
                    is2do = true;
                }
                // Type 3 forces is2do when bitacoraDescarga is set; type 1 then reads stored entry
                // 1 and type 3 reads stored entry 2.
                if (is2do) {
                    if (tipoSolicitud == 1) {
                        bit.escribeLog("EDO SOL=> "
                                + bitacoraDescarga.getTbitacorainternaList().get(1).getEstadosol());
                        isDescargado = bitacoraDescarga.getTbitacorainternaList().get(1).getEstadosol().equals(8);
                        bit.escribeLog("isDescargado=> " + isDescargado);
                    } else {
                        bit.escribeLog("EDO SOL=> "
                                + bitacoraDescarga.getTbitacorainternaList().get(2).getEstadosol());
                        isDescargado = bitacoraDescarga.getTbitacorainternaList().get(2).getEstadosol().equals(8);
                        bit.escribeLog("isDescargado=> " + isDescargado);
                    }
                }
            } else {
                bit.escribeLog("EDO SOL=> " + bitacoraDescarga.getTbitacorainternaList().get(2).getEstadosol());
                isDescargado = bitacoraDescarga.getTbitacorainternaList().get(2).getEstadosol().equals(8);
                bit.escribeLog("isDescargado=> " + isDescargado);
            }

            // Metadata not yet downloaded is verified; type 1 downloads ready packages directly.
            if (!isDescargado) {

                bit.escribeLog("VERIFICANDO UUID=> " + datosMetadatos.getSolicitud().getIdSolicitud());
                datosVR_Metadata = DescargaSAT.peticionVerificar(token, datosMetadatos.getSolicitud()
                        .getIdSolicitud(), c.getvEmpresa().getRfc().trim());

                if (datosVR_Metadata.getVerificacion() != null) {
                    verificarYeditarSolicitud(datosVR_Metadata, false, "Metadata");

                    if (tipoSolicitud == 1) {

                        if (datosVR_Metadata.getVerificacion().getEstadoSolicitud() == 3
                                && datosVR_Metadata.getVerificacion().getIdsPaquetes().size() > 0
                                && !datosVR_Metadata.getVerificacion().getIdsPaquetes().isEmpty()) {
                            envioSolicitudDescarga(solicitudSat, token, tipo, false, datosVR_Metadata
                                    .getVerificacion().getIdsPaquetes());
                        }

                    } else {
                        procesaVerificaRecibidosMetadata(solicitudSat, token);
                    }

                }
            } else if (tipoSolicitud == 3) {

                // Already downloaded received metadata in type 3 is reused from its zip;
                // paqMetadata becomes the last package of slot 2.
                bit.escribeLog("SOLAMENTE USAR EL ZIP RECIBIDOS Y PROCESARLO...");
                procesaXMLRecibidos = false;
                descargaByRecibidos = true;
                paqMetadata = obtenerPaquetes(listBInterna.get(2));

            }

        } else if (tipo.equals("CFDI")) {
            bit.escribeLog("SEGUNDA PETICION DE VERIFICACION RECIBIDOS = " + tipo);

            bit.escribeLog("VERIFICANDO UUID=> " + datosCFDI.getSolicitud().getIdSolicitud());
            datosVR_CFDI = DescargaSAT.peticionVerificar(token,
                    datosCFDI.getSolicitud().getIdSolicitud(), c.getvEmpresa().getRfc().trim());

            if (datosVR_CFDI.getVerificacion() != null) {
                verificarYeditarSolicitud(datosVR_CFDI, false, "CFDI");

                if (tipoSolicitud == 2) {
                    if (datosVR_CFDI.getVerificacion().getEstadoSolicitud() == 3
                            && datosVR_CFDI.getVerificacion().getIdsPaquetes().size() > 0
                            && !datosVR_CFDI.getVerificacion().getIdsPaquetes().isEmpty()) {
                        envioSolicitudDescarga(solicitudSat, token, tipo, false, datosVR_CFDI.getVerificacion()
                                .getIdsPaquetes());
                    }
                } else {
                    procesaVerificaRecibidosCfdi(solicitudSat, datosVR_CFDI, token, tipo);
                }
            }
        }
    }

    /**
     * Received counterpart: when the received metadata is ready with packages and no CFDI request
     * was sent yet, it sends the second received CFDI request once. Otherwise it clears both
     * received flags.
     */
    private void procesaVerificaRecibidosMetadata(DescargaSAT solicitudSat, String token) {
        Bitacora bit;
        bit = Bitacora.getUnicaInstancia();

        bit.escribeLog("EDO SOL=> " + datosVR_Metadata.getVerificacion().getEstadoSolicitud());

        if (datosVR_Metadata.getVerificacion().getEstadoSolicitud() == 3
                && datosVR_Metadata.getVerificacion().getIdsPaquetes().size() > 0
                && !datosVR_Metadata.getVerificacion().getIdsPaquetes().isEmpty()) {

            bit.escribeLog("procesaXMLRecibidos?> "
                    + this.procesaXMLRecibidos);
            // The flag is set before the request, so processing within this run does not send it
            // again.
            if (!this.procesaXMLRecibidos) {
                this.procesaXMLRecibidos = true;
                envioSolicitudRecibidos(solicitudSat, token, "CFDI", true, true);
            }
        } else {
            this.procesaXMLRecibidos = false;
            this.descargaByRecibidos = false;
        }
    }

    /**
     * Received counterpart of procesaVerificaEmitidosCfdi, reading the metadata package ids from
     * datosVR_Metadata.
     */
    private void procesaVerificaRecibidosCfdi(DescargaSAT solicitudSat, SolicitudesData datosVR_CFDI,
            String token, String tipo) {
        if (datosVR_CFDI.getVerificacion().getEstadoSolicitud() == 3
                && datosVR_CFDI.getVerificacion().getIdsPaquetes().size() > 0
                && !datosVR_CFDI.getVerificacion().getIdsPaquetes().isEmpty()) {
            if (procesaXMLRecibidos) {
                Bitacora.getUnicaInstancia().escribeLog(
                        "Procesando paqs metadatos ==> "
                                + datosVR_Metadata.getVerificacion().getIdsPaquetes());
                envioSolicitudDescarga(solicitudSat, token, "Metadata", false, datosVR_Metadata
                        .getVerificacion().getIdsPaquetes());
                Bitacora.getUnicaInstancia().escribeLog(
                        "Procesando paqs cfdis ==> "
                                + datosVR_CFDI.getVerificacion().getIdsPaquetes());
                envioSolicitudDescarga(solicitudSat, token, tipo, false, datosVR_CFDI.getVerificacion()
                        .getIdsPaquetes());
            } else if (descargaByRecibidos) {
                Bitacora.getUnicaInstancia().escribeLog("BUSCAR EL ZIP RECIBIDOS Y PROCESARLO");
                this.envioSolicitudDescargaByMetadata(false);

                if (fileZipMetadataR != null && !fileZipMetadataR.isEmpty()) {
                    Bitacora.getUnicaInstancia().escribeLog(
                            "Procesando paqs cfdis ==> " + datosVR_CFDI.getVerificacion().getIdsPaquetes());
                    envioSolicitudDescarga(solicitudSat, token, tipo, false, datosVR_CFDI.getVerificacion()
                            .getIdsPaquetes());
                }
            }
        }
    }

    /**
     * Imports the stored metadata zip of one side. It looks up zips for the metadata UUID in slot
     * 0 (emitted) or 2 (received), imports them and marks that slot 8. The found list stays in
     * fileZipMetadataE or fileZipMetadataR for the caller to check.
     */
    private void envioSolicitudDescargaByMetadata(boolean isEmitido) {

        if (isEmitido) {
            Bitacora.getUnicaInstancia().escribeLog("UUID emitido==> "
                    + listBInterna.get(0).getUuidsolicitudsat());
            fileZipMetadataE = service
                    .existeZIP(listBInterna.get(0).getUuidsolicitudsat());

            if (fileZipMetadataE != null && !fileZipMetadataE.isEmpty()) {
                this.ejecutaZIPMetadata(fileZipMetadataE);
                listBInterna.get(0).setEstadosol(8);
                listBInterna.get(0).setMensajeestatusverif("Solicitud descargada correctamente.");
            }
        } else {
            Bitacora.getUnicaInstancia().escribeLog("UUID recibido==> "
                    + listBInterna.get(2).getUuidsolicitudsat());
            fileZipMetadataR = service
                    .existeZIP(listBInterna.get(2).getUuidsolicitudsat());

            if (fileZipMetadataR != null && !fileZipMetadataR.isEmpty()) {
                this.ejecutaZIPMetadata(fileZipMetadataR);
                listBInterna.get(2).setEstadosol(8);
                listBInterna.get(2).setMensajeestatusverif("Solicitud descargada correctamente.");
            }
        }

    }

    /**
     * Extracts each zip into zipsSAT under the part of its name before the first dot, and imports
     * every file found there as metadata against paqMetadata. A failure on one zip is printed, and
     * the rest continue.
     */
    private void ejecutaZIPMetadata(List<File> fileZipMetadata) {
        Zip lzip = new Zip();
        String ruta = DatabaseController.getDDFilesPath() + "zipsSAT"
                + File.separator;
        Bitacora.getUnicaInstancia().escribeLog("RUTA=> " + ruta);
        String[] nameFile;
        List<Tpaquetessync> list = new ArrayList<>();
        for (File strFile : fileZipMetadata) {
            Bitacora.getUnicaInstancia().escribeLog(
                    "EjecutandoZIP=> " + strFile.getName());
            try {
                // Example: "abc.zip" splits into "abc" and "zip", so it extracts into folder
                // "abc".
                nameFile = strFile.getName().split("\\.");
                /* Extraer ZIP */
                lzip.descomprimirFile(strFile, ruta + nameFile[0]);
                /* Listar archivos */
                List<File> lista = metGen.listarFicherosPorCarpeta(new File(ruta + nameFile[0]));
                for (File auxFile : lista) {
                    Bitacora.getUnicaInstancia().escribeLog(
                            "Analizar txt");
                    Bitacora.getUnicaInstancia().escribeLog(
                            "paqMetadata=> " + this.paqMetadata);
                    Bitacora.getUnicaInstancia().escribeLog(
                            "paqMetadata UUID=> " + this.paqMetadata.getUuidpaquete());
                    list = service.analizarImportarMetadatos(auxFile, paqMetadata);
                }
            } catch (FilesException | IOException e) {
                e.printStackTrace();
            }
        }
        Bitacora.getUnicaInstancia().escribeLog(
                "=======================================");
        Bitacora.getUnicaInstancia().escribeLog(
                "TPAQUETE SYNC SIZE=> " + list.size());
        // The package is marked downloaded (1) and edited only when the import returned rows.
        if (!list.isEmpty() && list.size() > 0) {
            paqMetadata.setTpaquetessyncList(list);
            paqMetadata.setIsdescargado((short) 1);
            pfacade.edit(paqMetadata);
        }
    }


    /**
     * Downloads each package id with the current token, extracts it under zipsSAT, imports its
     * files, marks the matching slot 8 and marks the package record downloaded.
     */
    private void envioSolicitudDescarga(DescargaSAT solicitudSat, String token, String tipo, boolean isEmitido,
            List<String> listPaquetes) {
        File file = null;
        Zip lzip = new Zip();
        FileHandlings fh = new FileHandlings();
        String ruta = (DatabaseController.getDDFilesPath()) + "zipsSAT" + File.separator;
        Bitacora.getUnicaInstancia().escribeLog("===================DESCARGAR====================");
        Bitacora.getUnicaInstancia().escribeLog("PATH ZIP=> " + ruta);
        for (String idPaquete : listPaquetes) {
            // Null ids in the list are skipped.
            if (idPaquete != null) {
                if (tipo.equals("Metadata"))
                    Bitacora.getUnicaInstancia().escribeLog("ID-PAQUETE=> " + paqMetadata.getIdpaquete());
                else
                    Bitacora.getUnicaInstancia().escribeLog("ID-PAQUETE=> " + paqCfdis.getIdpaquete());
                Bitacora.getUnicaInstancia().escribeLog("UUID-PAQUETE=> " + idPaquete);

                // Pasar el ID del paquete para descargar y generar arhivos zip de estos
                SolicitudesData datos = DescargaSAT.peticionDescargar(token, idPaquete,
                        c.getvEmpresa().getRfc().trim());

                // Status "300" gets one new token and one retry for this package. If renewal
                // fails, token keeps the error text, so this package and each remaining one end in
                // that error message.
                if (datos.getDescarga().getCodEstatus() != null
                        && datos.getDescarga().getCodEstatus().equals("300")) {
                    try {
                        // Genera un nuevo token
                        Bitacora.getUnicaInstancia().escribeLog("Nuevo token para descargar...");
                        solicitudSat = new DescargaSAT(certificados[1], certificados[0], clavePriv);
                        token = solicitudSat.tokenAuthSAT();
                        if (token == null)
                            token = "Verifica que el reloj de la máquina este bien configurado con el reloj o zona horaria de Internet, si el problema persiste intenta salir del sistema y volver a entrar.";
                        else if (!token.contains("input string") && !token.isEmpty())
                            datos = DescargaSAT.peticionDescargar(token, idPaquete, c.getvEmpresa().getRfc().trim());
                        else
                            token = "Al generar el token de autenticación, intenta nuevamente si el problema persiste intenta salir del sistema y volver a entrar.";
                    } catch (IllegalArgumentException | IOException e) {
                        System.out.println(
                                "Catch=> envioSolicitudDescarga() - IllegalArgumentException | IOException >> " + e
                                        .getMessage());
                        if (e.getMessage().contains("NotAfter"))
                            token = e.getMessage().replace("NotAfter", "Fecha de vencimiento");
                        else
                            token = e.getMessage();
                        if (token.contains("input string") || token.isEmpty())
                            token = "Al generar el token de autenticación, intenta nuevamente si el problema persiste intenta salir del sistema y volver a entrar.";
                    } catch (NullPointerException ex) {
                        System.out.println("Catch=> envioSolicitudDescarga() - NullPointerException >> " + ex);
                        token = "El servicio de descarga masiva del SAT no está disponible en este momento, intenta más tarde.";
                    }
                }

                // An answer without a package adds SAT's download message to msgsError with a side
                // and type prefix.
                if (token.contains("WRAP access_token")) {
                    if (datos.getDescarga().getPaquete() != null) {
                        List<Tpaquetessync> list = new ArrayList<>();
                        try {
                            file = metGen.generaPaqueteDescarga(ruta, idPaquete,
                                    datos.getDescarga().getPaquete().getBytes());
                            Bitacora.getUnicaInstancia().escribeLog(file.getAbsolutePath());

                            lzip.descomprimirFile(file, (ruta) + idPaquete);

                            List<File> lista = metGen.listarFicherosPorCarpeta(new File((ruta) + idPaquete));

                            for (File auxFile : lista) {
                                Bitacora.getUnicaInstancia().escribeLog("=======================================");
                                // The file type is its last dot-separated part: "x.y.xml" gives
                                // "xml" and is imported as a CFDI; any other ending, such as
                                // "x.txt", is imported as metadata against paqMetadata.
                                String[] f = auxFile.getName().split("\\.");
                                if (f[f.length - 1].equals("xml")) {
                                    // Guarda los datos de los CFDIs (xml)
                                    Bitacora.getUnicaInstancia().escribeLog("Analizar xml");
                                    service.analizarImportarCFDIs(auxFile);
                                } else {
                                    // Guarda los datos de los metadatos (txt)
                                    Bitacora.getUnicaInstancia().escribeLog("Analizar txt");
                                    list = service.analizarImportarMetadatos(auxFile, paqMetadata);
                                }
                            }
                            // Slot choice matches verificarPeticion: types 1 and 2 use 0 or 1 by
                            // side; type 3 uses 0 to 3 by side and tipo.
                            if (tipoSolicitud == 1) { // Metadata
                                if (isEmitido) { // EMITIDOS
                                    listBInterna.get(0).setEstadosol(8);
                                    listBInterna.get(0).setMensajeestatusverif("Solicitud descargada correctamente.");
                                } else { // RECIBIDOS
                                    listBInterna.get(1).setEstadosol(8);
                                    listBInterna.get(1).setMensajeestatusverif("Solicitud descargada correctamente.");
                                }
                            } else if (tipoSolicitud == 2) { // Cfdis
                                if (isEmitido) { // EMITIDOS
                                    listBInterna.get(0).setEstadosol(8);
                                    listBInterna.get(0).setMensajeestatusverif("Solicitud descargada correctamente.");
                                } else {// RECIBIDOS
                                    listBInterna.get(1).setEstadosol(8);
                                    listBInterna.get(1).setMensajeestatusverif("Solicitud descargada correctamente.");
                                }
                            } else { // Metadatos + Cfdis
                                if (isEmitido) { // EMITIDOS
                                    if (tipo.equals("Metadata")) { // Metadatos
                                        listBInterna.get(0).setEstadosol(8);
                                        listBInterna.get(0)
                                                .setMensajeestatusverif("Solicitud descargada correctamente.");
                                    } else { // Cfdis
                                        listBInterna.get(1).setEstadosol(8);
                                        listBInterna.get(1)
                                                .setMensajeestatusverif("Solicitud descargada correctamente.");
                                    }
                                } else { // RECIBIDOS
                                    if (tipo.equals("Metadata")) { // Metadatos
                                        listBInterna.get(2).setEstadosol(8);
                                        listBInterna.get(2)
                                                .setMensajeestatusverif("Solicitud descargada correctamente.");
                                    } else { // Cfdis
                                        listBInterna.get(3).setEstadosol(8);
                                        listBInterna.get(3)
                                                .setMensajeestatusverif("Solicitud descargada correctamente.");
                                    }
                                }
                            }
                        } catch (IOException | FilesException e) {
                            e.printStackTrace();
                        }
                        // Agregar la lista (list) al paquete al cual pertenece
                        if (tipo.equals("Metadata")) { // Metadata
                            Bitacora.getUnicaInstancia().escribeLog("=======================================");
                            Bitacora.getUnicaInstancia().escribeLog("TPAQUETE SYNC SIZE=> " + list.size());
                            // Imported metadata rows are attached only when the import returned
                            // some.
                            if (!list.isEmpty() && list.size() > 0)
                                paqMetadata.setTpaquetessyncList(list);
                            paqMetadata.setIsdescargado((short) 1);

                            // Actualizar la tabla de tpaquetessolicitud
                            pfacade.edit(paqMetadata);

                            // Registro estadistico sobre las descargas donde se incluyen solo METADATOS
                            registraEstadistico(true, DDConstantes.ESTADISTICOS.DESCARGA_MASIVA_METADATOS);
                        } else { // Cfdis
                            // CFDI rows were already saved by service.analizarImportarCFDIs; the
                            // package record is only marked downloaded.
                            paqCfdis.setIsdescargado((short) 1);

                            // Actualizar la tabla de tpaquetessolicitud
                            pfacade.edit(paqCfdis);

                            // Registro estadistico sobre las descargas donde se incluyen CFDIs
                            registraEstadistico(true, DDConstantes.ESTADISTICOS.DESCARGA_MASIVA);
                        }
                    } else {
                        if (isEmitido) { // Emitidos
                            if (tipo.equals("Metadata")) // Metadatos
                                msgsError.add("[EMITIDOS: Metadatos] - " + datos.getDescarga().getMsgDescarga());
                            else // Cfdis
                                msgsError.add("[EMITIDOS: Cfdi´s] - " + datos.getDescarga().getMsgDescarga());
                        } else { // Recibidos
                            if (tipo.equals("Metadata")) // Metadatos
                                msgsError.add("[RECIBIDOS: Metadatos] - " + datos.getDescarga().getMsgDescarga());
                            else // Cfdis
                                msgsError.add("[RECIBIDOS: Cfdi´s] - " + datos.getDescarga().getMsgDescarga());
                        }
                    }
                    // Eliminar carpetas que contenían los archivos descomprimidos (zips)
                    try {
                        // The extraction folder is deleted after each package. The file written by
                        // generaPaqueteDescarga is not deleted here, and mandarDescargar looks in
                        // zipsSAT for "<uuid>.zip" files.
                        Bitacora.getUnicaInstancia().escribeLog("Eliminando carpeta=> " + ruta + idPaquete);
                        fh.deleteFolder(new File((ruta) + idPaquete));
                    } catch (FilesException e) {
                        e.printStackTrace();
                    }
                } else
                    FacesContext.getCurrentInstance()
                            .addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, "Error", token));
            }
        }
    }

    /**
     * Records a usage statistic with fixed module, system and version labels and the device number
     * from the "No.Serie" property. Feature and submodule texts are set only for the two download
     * kinds.
     */
    private void registraEstadistico(boolean ismetadata, DDConstantes.ESTADISTICOS estadistico) {
        Properties propiedades = DatabaseController.getSingleton().leerProperties();
        // A missing property gives an empty device number rather than null.
        String disp = propiedades.getProperty("No.Serie") == null ? "" : propiedades.getProperty("No.Serie");
        PInfo info = new PInfo();
        info.setMODULO("Descarga Masiva SAT");
        info.setNUMERO_DISPOSITIVO(disp);
        info.setSISTEMA("DD");
        info.setVERSION("5.5");
        switch (estadistico) {
        case DESCARGA_MASIVA:
            info.setFUNCIONALIDAD("Solicitud de descarga masiva de CFDI's");
            info.setSUBMODULO("Descarga masiva de comprobantes");
            break;
        case DESCARGA_MASIVA_METADATOS:
            info.setFUNCIONALIDAD("Solicitud de descarga masiva de Metadatos");
            info.setSUBMODULO("Descarga masiva de Metadatos");
            break;
        default:
            break;
        }
        RegistroEstadisticos.registraEstadistico(estadistico, info);
    }

    /**
     * Stores a paquete for each non-null entry of listPaquetes and returns the first one. A null
     * first entry returns a new paquete that is never created in the database. If the bitacora
     * already has paquetes, the first one is returned and nothing is stored. An empty
     * listPaquetes with no stored paquetes returns null.
     */
    private Tpaquetessolicitud guardarPaquetes(List<String> listPaquetes, Tbitacorainterna bitacora) {
        Bitacora.getUnicaInstancia().escribeLog("SIZE PAQUETES=> " + listPaquetes.size());

        if (bitacora.getTpaquetessolicitudList() == null || bitacora.getTpaquetessolicitudList().isEmpty()) {
            Tpaquetessolicitud primero = null;
            for (String strUUID : listPaquetes) {
                Tpaquetessolicitud paq = new Tpaquetessolicitud();
                if (strUUID != null) {
                    Bitacora.getUnicaInstancia().escribeLog("UUID PK=> " + strUUID);
                    Bitacora.getUnicaInstancia().escribeLog("ID BINTERNA=> " + bitacora.getIdbitacorainterna());

                    paq.setIdbitacorainterna(bitacora);
                    paq.setUuidpaquete(strUUID);
                    paq.setIsdescargado((short) 0);
                    pfacade.create(paq);
                }
                if (primero == null) primero = paq;
            }
            return primero;
        } else {
            for (Tpaquetessolicitud paqs : bitacora.getTpaquetessolicitudList()) {
                return paqs;
            }
        }
        return null;
    }

    /**
     * Returns the last package in the entry's list, or a new unsaved record when the list is
     * empty.
     */
    private Tpaquetessolicitud obtenerPaquetes(Tbitacorainterna bitacora) {
        Tpaquetessolicitud paq = new Tpaquetessolicitud();
        for (Tpaquetessolicitud paqs : bitacora.getTpaquetessolicitudList()) {
            paq = paqs;
        }
        return paq;
    }

    /**
     * Builds fauxini and fauxfin from the chosen dates, then parses them back into fechaInicial
     * and fechaSolicitud.
     */
    private void configFechas() throws ParseException {
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

        Bitacora.getUnicaInstancia().escribeLog("===PARAMETROS PARA SOLICITUD===");
        Bitacora.getUnicaInstancia().escribeLog("FECHA DE SOLICITUD=> " + new Date());
        Bitacora.getUnicaInstancia().escribeLog("FECHA DE CONSULTA INICIAL=> " + fechaInicial);
        Bitacora.getUnicaInstancia().escribeLog("FECHA DE CONSULTA FINAL=> " + fechaSolicitud);

        String fauxSol[] = formatter.format(new Date()).split("T");
        String fini[] = formatter.format(fechaInicial).split("T");
        String ffin[] = formatter.format(fechaSolicitud).split("T");

        // A start day of today keeps that day with fecha's time. Any other start keeps its own
        // time; when fecha equals fechaInicial the two times are the same anyway.
        if (fini[0].equals(fauxSol[0])) {
            String fini2[] = formatter.format(fecha).split("T");
            Bitacora.getUnicaInstancia().escribeLog("FECHA INI ES IGUAL A LA DE HOY");
            fauxini = fini[0] + "T" + fini2[1];
        } else {
            Bitacora.getUnicaInstancia().escribeLog("FECHA INI NO ES IGUAL A LA DE HOY");
            if (fecha != null)
                if (fechaInicial.before(fecha)) {
                    /*
                     * Significa que la fecha inicial es menor a la fecha de solicitud
                     */
                    Bitacora.getUnicaInstancia().escribeLog("FECHA INI ES ANTES DE LA FECHA DE SOLICITUD");
                    fauxini = fini[0] + "T" + fini[1];
                } else if (fechaInicial.after(fecha))
                    fauxini = fini[0] + "T" + fini[1];
                else {
                    String fini2[] = formatter.format(fecha).split("T");
                    fauxini = fini[0] + "T" + fini2[1];
                }
            else
                fauxini = fini[0] + "T" + fini[1];
        }

        // An end day of today gets the current time. Otherwise a midnight end becomes 23:59:59, so
        // the whole end day is included. Example: day D at 00:00:00 gives "DT23:59:59", while D at
        // 15:00:00 stays as it is.
        if (ffin[0].equals(fauxSol[0])) {
            Bitacora.getUnicaInstancia().escribeLog("FECHA FIN ES IGUAL A LA DE HOY");
            fauxfin = ffin[0] + "T" + fauxSol[1];
        } else {
            Bitacora.getUnicaInstancia().escribeLog("FECHA FIN NO ES IGUAL A LA DE HOY");
            fauxfin = ffin[0] + "T" + ffin[1].replace("00:00:00", "23:59:59");
        }

        Bitacora.getUnicaInstancia().escribeLog(fauxini);
        Bitacora.getUnicaInstancia().escribeLog(fauxfin);

        // Parsing back drops milliseconds, which validaSolicitud's exact comparison relies on.
        fechaInicial = formatter.parse(fauxini);
        fechaSolicitud = formatter.parse(fauxfin);
    }

    /**
     * Prepares one stored row for verification: a fresh listBInterna, procesar1erIntento true and
     * bitacoraDescarga set to the row. Each stored entry then goes to the checker for the row's
     * tipo. It returns the row, or null when the row has no entries.
     */
    private DescargasGrid verificarSolicitud(DescargaSAT solicitudSat, String token, DescargasGrid d) {
        listBInterna = new ArrayList<>();
        Bitacora.getUnicaInstancia()
                .escribeLog("BINTERNA=> " + d.getBitacora().getTbitacorainternaList());
        Bitacora.getUnicaInstancia()
                .escribeLog("BINTERNA SIZE=> " + d.getBitacora().getTbitacorainternaList().size());

        procesar1erIntento = true;
        bitacoraDescarga = d.getBitacora();
        String stipoSolicitud = bitacoraDescarga.getTipo();
        if (d.getBitacora().getTbitacorainternaList() == null
                || d.getBitacora().getTbitacorainternaList().isEmpty()) {
            return null;
        } else {
            procPaquetesEmitidos = true;
            procPaquetesRecibidos = true;
            int i = 0;
            for (Tbitacorainterna bInterna : d.getBitacora().getTbitacorainternaList()) {
                Bitacora.getUnicaInstancia()
                        .escribeLog("=======================================================");
                int idBitacoraInterna = d.getBitacora().getTbitacorainternaList().get(i)
                        .getIdbitacorainterna();

                Bitacora.getUnicaInstancia().escribeLog("SIZE LIST BINTERNA=> " + listBInterna.size());
                Bitacora.getUnicaInstancia().escribeLog("ID BINTERNA=> " + idBitacoraInterna);

                // Any tipo other than "METADATOS" and "CFDIs" is handled as combined.
                if (stipoSolicitud.equals("METADATOS")) {
                    tipoSolicitud = 1;
                    Bitacora.getUnicaInstancia()
                            .escribeLog("VERIFICAR SOLICITUD = " + tipoSolicitud + " - " + stipoSolicitud);
                    // Método para verificar solicitudes de tipo Metadatos
                    verificaSolicitudTipo1(solicitudSat, token, bInterna);
                } else if (stipoSolicitud.equals("CFDIs")) {
                    tipoSolicitud = 2;
                    Bitacora.getUnicaInstancia()
                            .escribeLog("VERIFICAR SOLICITUD = " + tipoSolicitud + " - " + stipoSolicitud);
                    // Método para verificar solicitudes de tipo CFDIs
                    verificaSolicitudTipo2(solicitudSat, token, bInterna);
                } else {
                    tipoSolicitud = 3;
                    Bitacora.getUnicaInstancia()
                            .escribeLog("VERIFICAR SOLICITUD = " + tipoSolicitud + " - " + stipoSolicitud);
                    // Método para verificar solicitudes de tipo Metadatos y CFDIs
                    verificaSolicitudTipo3(i, solicitudSat, token, bInterna);
                }
                i++;
                // tipoSolicitud is set before each entry and reset to 0 after it, so nested calls
                // see the row's type and nothing keeps it afterwards.
                tipoSolicitud = 0;
            }
        }
        return d;
    }

    /**
     * A metadata entry with a UUID is added and verified, unless the stored state of its side
     * (entry 0 emitted, entry 1 received) is 8. An entry with a null UUID is added without a SAT
     * call.
     */
    private void verificaSolicitudTipo1(DescargaSAT solicitudSat, String token, Tbitacorainterna bInterna) {
        SolicitudesData datos = new SolicitudesData();

        // Verificar el estado de las solicitudes donde el tipo de CFDI son Metadata
        if (bInterna.getEmitidorecibido().charValue() == 'E') {
            Bitacora.getUnicaInstancia().escribeLog("UUID=> " + bInterna.getUuidsolicitudsat());
            if (bInterna.getUuidsolicitudsat() != null) {
                datos.getSolicitud().setIdSolicitud(bInterna.getUuidsolicitudsat());
                datos.getSolicitud().setCodEstatus(bInterna.getCodigoestadosol());
                datos.getSolicitud().setMensaje(bInterna.getMensajeestatusverif());
                if (datos.getSolicitud().getIdSolicitud() != null
                        && !datos.getSolicitud().getIdSolicitud().isEmpty()) {
                    listBInterna.add(bInterna);
                    int edoSolicitudEm = bitacoraDescarga.getTbitacorainternaList().get(0).getEstadosol();
                    Bitacora.getUnicaInstancia().escribeLog("ENVIANDO VERIFICAR METADATOS - EMITIDOS");
                    // A stored state of 8 means downloaded, so the entry is kept as it is without
                    // asking SAT.
                    if (edoSolicitudEm != 8)
                        envioVerificacionEmitidos(solicitudSat, token, "Metadata", datos, null, true);
                }
            } else {
                listBInterna.add(bInterna);
            }
        } else {
            Bitacora.getUnicaInstancia().escribeLog("UUID=> " + bInterna.getUuidsolicitudsat());
            if (bInterna.getUuidsolicitudsat() != null) {
                datos.getSolicitud().setIdSolicitud(bInterna.getUuidsolicitudsat());
                datos.getSolicitud().setCodEstatus(bInterna.getCodigoestadosol());
                datos.getSolicitud().setMensaje(bInterna.getMensajeestatusverif());
                if (datos.getSolicitud().getIdSolicitud() != null
                        && !datos.getSolicitud().getIdSolicitud().isEmpty()) {
                    listBInterna.add(bInterna);
                    int edoSolicitudRe = bitacoraDescarga.getTbitacorainternaList().get(1).getEstadosol();
                    Bitacora.getUnicaInstancia().escribeLog("ENVIANDO VERIFICAR METADATOS - RECIBIDOS");
                    if (edoSolicitudRe != 8)
                        envioVerificacionRecibidos(solicitudSat, token, "Metadata", datos, null, true);
                }
            } else {
                listBInterna.add(bInterna);
            }
        }
    }


    /**
     * CFDI entries follow the same rules as verificaSolicitudTipo1, verified with tipo "CFDI".
     */
    private void verificaSolicitudTipo2(DescargaSAT solicitudSat, String token, Tbitacorainterna bInterna) {
        SolicitudesData datos = new SolicitudesData();

        if (bInterna.getEmitidorecibido() == 'E') {
            Bitacora.getUnicaInstancia().escribeLog("UUID=> " + bInterna.getUuidsolicitudsat());
            if (bInterna.getUuidsolicitudsat() != null) {
                datos.getSolicitud().setIdSolicitud(bInterna.getUuidsolicitudsat());
                datos.getSolicitud().setCodEstatus(bInterna.getCodigoestadosol());
                datos.getSolicitud().setMensaje(bInterna.getMensajeestatusverif());

                if (datos.getSolicitud().getIdSolicitud() != null && !datos.getSolicitud().getIdSolicitud().isEmpty()) {
                    listBInterna.add(bInterna);

                    int edoSolicitudEm = bitacoraDescarga.getTbitacorainternaList().get(0).getEstadosol();

                    Bitacora.getUnicaInstancia().escribeLog("ENVIANDO VERIFICAR CFDIs - EMITIDOS");
                    if (edoSolicitudEm != 8) {
                        envioVerificacionEmitidos(solicitudSat, token, "CFDI", null, datos, true);
                    }
                }
            } else {
                listBInterna.add(bInterna);
            }
        } else {
            Bitacora.getUnicaInstancia().escribeLog("UUID=> " + bInterna.getUuidsolicitudsat());
            if (bInterna.getUuidsolicitudsat() != null) {
                datos.getSolicitud().setIdSolicitud(bInterna.getUuidsolicitudsat());
                datos.getSolicitud().setCodEstatus(bInterna.getCodigoestadosol());
                datos.getSolicitud().setMensaje(bInterna.getMensajeestatusverif());
                if (datos.getSolicitud().getIdSolicitud() != null && !datos.getSolicitud().getIdSolicitud().isEmpty()) {
                    listBInterna.add(bInterna);
                    int edoSolicitudRe = bitacoraDescarga.getTbitacorainternaList().get(1).getEstadosol();

                    Bitacora.getUnicaInstancia().escribeLog("ENVIANDO VERIFICAR CFDIs - RECIBIDOS");
                    if (edoSolicitudRe != 8) {
                        envioVerificacionRecibidos(solicitudSat, token, "CFDI", null, datos, true);
                    }
                }
            } else {
                listBInterna.add(bInterna);
            }
        }
    }

    /**
     * Index order of a combined request: 0 emitted metadata, 1 emitted CFDI, 2 received metadata,
     * 3 received CFDI.
     */
    private void verificaSolicitudTipo3(int indice, DescargaSAT solicitudSat, String token, Tbitacorainterna bInterna) {
        //UUID DE EMITIDO - TipoSolicitud = 0 y 1 is indice 0 y 1
        //UUID DE RECIBIDOS - TipoSolicitud = 1 and 2 is indice 2 y 3
        SolicitudesData datos = new SolicitudesData();
        if (bInterna.getEmitidorecibido() == 'E') {
            Bitacora.getUnicaInstancia().escribeLog("UUID=> " + bInterna.getUuidsolicitudsat());
            datos.getSolicitud().setIdSolicitud(bInterna.getUuidsolicitudsat());
            datos.getSolicitud().setCodEstatus(bInterna.getCodigoestadosol());
            datos.getSolicitud().setMensaje(bInterna.getMensajeestatusverif());
            if (datos.getSolicitud().getIdSolicitud() != null && !datos.getSolicitud().getIdSolicitud().isEmpty()) {
                listBInterna.add(bInterna);
                
                Bitacora.getUnicaInstancia().escribeLog("procesaXMLEmitidos=> " + procesaXMLEmitidos);

                // When the stored emitted CFDI already has a UUID, procesaXMLEmitidos is set.
                // Metadata verification then sends no second CFDI request, and the CFDI
                // verification at index 1 downloads both package sets.
                if (indice == 0) {
                    Bitacora.getUnicaInstancia().escribeLog("ENVIANDO VERIFICAR METADATOS - EMITIDOS");
                    String s_Cfdi = bitacoraDescarga.getTbitacorainternaList().get(1).getUuidsolicitudsat();
                    Bitacora.getUnicaInstancia().escribeLog("UUID CFDI=> " + s_Cfdi);
                    if (s_Cfdi != null && !s_Cfdi.isEmpty()) {
                        procesaXMLEmitidos = true;
                    }
                    envioVerificacionEmitidos(solicitudSat, token, "Metadata", datos, null, false);
                } else {
                    // The emitted CFDI is skipped when its stored state is 8.
                    int edoSolicitudEm = bitacoraDescarga.getTbitacorainternaList().get(1).getEstadosol();
                    
                    Bitacora.getUnicaInstancia().escribeLog("ENVIANDO VERIFICAR CFDI - EMITIDOS");
                    if (edoSolicitudEm != 8) {
                        envioVerificacionEmitidos(solicitudSat, token, "CFDI", null, datos, false);
                    }
                }
            } else {
                Bitacora.getUnicaInstancia().escribeLog("NO EXISTE UUID DE SOLICITUD VOLVER A SOLICITAR Y VERIFICAR - EMITIDO");
                Bitacora.getUnicaInstancia().escribeLog("procesaXMLEmitidos2=> " + procesaXMLEmitidos);
                // An entry without a UUID is added only while procesaXMLEmitidos is false. When
                // the metadata step has just sent a new CFDI request, that entry already sits in
                // slot 1 and the stored one is left out; editarSolicitud then gives the new entry
                // the stored id.
                if(!procesaXMLEmitidos) {
                    if(indice == 0) {
                        listBInterna.add(bInterna);
                    } else {
                        listBInterna.add(bInterna);
                    }
                }
            }
        } else {
            Bitacora.getUnicaInstancia().escribeLog("UUID=> " + bInterna.getUuidsolicitudsat());
            datos.getSolicitud().setIdSolicitud(bInterna.getUuidsolicitudsat());
            datos.getSolicitud().setCodEstatus(bInterna.getCodigoestadosol());
            datos.getSolicitud().setMensaje(bInterna.getMensajeestatusverif());
            if (datos.getSolicitud().getIdSolicitud() != null && !datos.getSolicitud().getIdSolicitud().isEmpty()) {
                listBInterna.add(bInterna);
                
                Bitacora.getUnicaInstancia().escribeLog("procesaXMLRecibidos=> " + procesaXMLRecibidos);
                
                // Received mirror: index 2 checks stored entry 3 for an existing CFDI UUID before
                // verifying the received metadata.
                if (indice == 2) {
                    Bitacora.getUnicaInstancia().escribeLog("ENVIANDO VERIFICAR METADATOS - RECIBIDOS");
                    String s_Cfdi = bitacoraDescarga.getTbitacorainternaList().get(3).getUuidsolicitudsat();
                    Bitacora.getUnicaInstancia().escribeLog("UUID CFDI=> " + s_Cfdi);
                    if (s_Cfdi != null && !s_Cfdi.isEmpty()) {
                        procesaXMLRecibidos = true;
                    }
                    envioVerificacionRecibidos(solicitudSat, token, "Metadata", datos, null, false);
                } else {
                    int edoSolicitudRe = bitacoraDescarga.getTbitacorainternaList().get(3).getEstadosol();

                    Bitacora.getUnicaInstancia().escribeLog("ENVIANDO VERIFICAR CFDI - RECIBIDOS");
                    if (edoSolicitudRe != 8) {
                        envioVerificacionRecibidos(solicitudSat, token, "CFDI", null, datos, false);
                    }
                }
            } else {
                Bitacora.getUnicaInstancia().escribeLog("NO EXISTE UUID DE SOLICITUD VOLVER A SOLICITAR Y VERIFICAR - EMITIDO");
                Bitacora.getUnicaInstancia().escribeLog("procesaXMLRecibidos2=> " + procesaXMLRecibidos);
                // Same rule as for emitted: a received entry without a UUID is left out once a new
                // received CFDI request has taken slot 3.
                if(!procesaXMLRecibidos) {
                    if(indice == 2) {
                        listBInterna.add(bInterna);
                    } else {
                        listBInterna.add(bInterna);
                    }
                }
            }
        }
    }

    /**
     * Builds one zip per selected row from the package zips found under zipsSAT ("<uuid>.zip" for
     * every package of every entry), named after the row's request date. It then wraps all of them
     * in one outer zip named after the current date and time and streams it. Package files not on
     * disk are skipped.
     */
    public StreamedContent mandarDescargar() {

        String nameAux = "";
        String fileZIP = "";
        File fZip = null;
        List<File> filesZip = new ArrayList<>();
        List<File> filesZip2 = new ArrayList<>();
        String ruta = DatabaseController.getDDFilesPath() + "zipsSAT" + File.separator;
        Bitacora.getUnicaInstancia().escribeLog("===================DESCARGA ZIP====================");
        Bitacora.getUnicaInstancia().escribeLog("PATH ZIP=> " + ruta);

        for (DescargasGrid d : selecteditems) {
            Bitacora.getUnicaInstancia().escribeLog("SOLICITUD=> " + d.getBitacora().getIdbitacoradescarga());
            nameAux = d.getFechasolicitud();
            
            // Rows with no entry list add no files, but an inner zip is still built for them.
            if (d.getBitacora().getTbitacorainternaList() != null) {
                for (Tbitacorainterna bInt : d.getBitacora().getTbitacorainternaList()) {
                    for (Tpaquetessolicitud p : bInt.getTpaquetessolicitudList()) {
                        Bitacora.getUnicaInstancia().escribeLog(ruta + p.getUuidpaquete() + ".zip");
                        fZip = new File(ruta + p.getUuidpaquete() + ".zip");
                        if (fZip != null && fZip.exists()) {
                            filesZip.add(fZip);
                        }
                    }
                }
            }

            try {
                fileZIP = service.generarZipCompleto(filesZip, ruta, nameAux);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // filesZip is cleared per row, so each inner zip holds only its own row's packages.
            filesZip.clear();
            // Each inner zip path is collected for the outer zip.
            filesZip2.add(new File(fileZIP));
        }
        
        // Emptied first, so a zip that fails to build is not answered with an earlier download.
        zip = null;
        try {
            String nameAux2 = metGen.obtenerFechaHora(new Date());
            String fileZIP2 = service.generarZipCompleto(filesZip2, ruta, nameAux2);
            zip = service.descargarZIP(new File(fileZIP2), nameAux2 + ".zip");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (zip == null) {
            JsfUtil.addErrorMessage("Error", "No se realizó de manera correcta la descarga del ZIP, por favor intentar de nuevo.");
            return null;
        }

        // Only the per-row zips are deleted here; the outer zip file stays in zipsSAT.
        try {
            service.deleteFiles(filesZip2);
        } catch (IOException e) {
            e.printStackTrace();
            Bitacora.getUnicaInstancia().escribeError("Error al eliminar zips en ruta: " + ruta + ", descripción: " + e.getMessage());
        }
        return zip;
    }

    public LazyDataModel<DescargasGrid> getLazy() {
        return lazy;
    }

    public void setLazy(LazyDataModel<DescargasGrid> lazy) {
        this.lazy = lazy;
    }

    public DescargasGrid getSelecteditem() {
        return selecteditem;
    }

    public void setSelecteditem(DescargasGrid selecteditem) {
        this.selecteditem = selecteditem;
    }

    public List<DescargasGrid> getSelecteditems() {
        return selecteditems;
    }

    public void setSelecteditems(List<DescargasGrid> selecteditems) {
        this.selecteditems = selecteditems;
    }

    public List<DescargasGrid> getFiltereditems() {
        return filtereditems;
    }

    public void setFiltereditems(List<DescargasGrid> filtereditems) {
        this.filtereditems = filtereditems;
    }

    public Date getFechaInicial() {
        return fechaInicial;
    }

    public void setFechaInicial(Date fechaInicial) {
        this.fechaInicial = fechaInicial;
    }

    public Date getFechaSolicitud() {
        return fechaSolicitud;
    }

    public void setFechaSolicitud(Date fechaSolicitud) {
        this.fechaSolicitud = fechaSolicitud;
    }

    public String getFauxini() {
        return fauxini;
    }

    public void setFauxini(String fauxini) {
        this.fauxini = fauxini;
    }

    public String getFauxfin() {
        return fauxfin;
    }

    public void setFauxfin(String fauxfin) {
        this.fauxfin = fauxfin;
    }

    public Date getFecha() {
        return fecha;
    }

    public void setFecha(Date fecha) {
        this.fecha = fecha;
    }

    public String getFechaGRID() {
        return fechaGRID;
    }

    public void setFechaGRID(String fechaGRID) {
        this.fechaGRID = fechaGRID;
    }

    public boolean isIspassRender() {
        return ispassRender;
    }

    public void setIspassRender(boolean ispassRender) {
        this.ispassRender = ispassRender;
    }

    public String getClavePriv() {
        return clavePriv;
    }

    public void setClavePriv(String clavePriv) {
        this.clavePriv = clavePriv;
    }

    public StreamedContent getZip() {
        return zip;
    }

    public void setZip(StreamedContent zip) {
        this.zip = zip;
    }

    public String getResumensync() {
        return resumensync;
    }

    public void setResumensync(String resumensync) {
        this.resumensync = resumensync;
    }

    /**
     * Returns the bean's own array, so the page writes paths straight into the slots that
     * mandarPeticion reads.
     */
    public String[] getCertificados() {
        return certificados;
    }

    public void setCertificados(String[] certificados) {
        this.certificados = certificados;
    }

    public List<DescargasGrid> getListaexistente() {
        return listaexistente;
    }

    public void setListaexistente(List<DescargasGrid> listaexistente) {
        this.listaexistente = listaexistente;
    }

    public boolean isDisableBtn() {
        return disableBtn;
    }

    public void setDisableBtn(boolean disableBtn) {
        this.disableBtn = disableBtn;
    }

    public boolean isProcesaXMLEmitidos() {
        return procesaXMLEmitidos;
    }

    public void setProcesaXMLEmitidos(boolean procesaXMLEmitidos) {
        this.procesaXMLEmitidos = procesaXMLEmitidos;
    }

    public boolean isProcesaXMLRecibidos() {
        return procesaXMLRecibidos;
    }

    public void setProcesaXMLRecibidos(boolean procesaXMLRecibidos) {
        this.procesaXMLRecibidos = procesaXMLRecibidos;
    }

    public SolicitudesData getDatosVE_Metadata() {
        return datosVE_Metadata;
    }

    public void setDatosVE_Metadata(SolicitudesData datosVE_Metadata) {
        this.datosVE_Metadata = datosVE_Metadata;
    }

    public SolicitudesData getDatosVR_Metadata() {
        return datosVR_Metadata;
    }

    public void setDatosVR_Metadata(SolicitudesData datosVR_Metadata) {
        this.datosVR_Metadata = datosVR_Metadata;
    }

    public boolean isMuestraMsg() {
        return muestraMsg;
    }

    public void setMuestraMsg(boolean muestraMsg) {
        this.muestraMsg = muestraMsg;
    }

    public int getTipoSolicitud() {
        return tipoSolicitud;
    }

    public void setTipoSolicitud(int tipoSolicitud) {
        this.tipoSolicitud = tipoSolicitud;
    }

    public int getTipoSolicitudDesc() {
        return tipoSolicitudDesc;
    }

    public void setTipoSolicitudDesc(int tipoSolicitudDesc) {
        this.tipoSolicitudDesc = tipoSolicitudDesc;
    }

    /**
     * The bean getter and setter expose the flag to EL as the property "sameSol".
     */
    public boolean isSameSol() {
        return isSameSol;
    }

    public void setSameSol(boolean isSameSol) {
        this.isSameSol = isSameSol;
    }

    public boolean isDescargaByEmitidos() {
        return descargaByEmitidos;
    }

    public void setDescargaByEmitidos(boolean descargaByEmitidos) {
        this.descargaByEmitidos = descargaByEmitidos;
    }

    public boolean isDescargaByRecibidos() {
        return descargaByRecibidos;
    }

    public void setDescargaByRecibidos(boolean descargaByRecibidos) {
        this.descargaByRecibidos = descargaByRecibidos;
    }

    public boolean isProcPaquetesEmitidos() {
        return procPaquetesEmitidos;
    }

    public void setProcPaquetesEmitidos(boolean procPaquetesEmitidos) {
        this.procPaquetesEmitidos = procPaquetesEmitidos;
    }

    public boolean isProcPaquetesRecibidos() {
        return procPaquetesRecibidos;
    }

    public void setProcPaquetesRecibidos(boolean procPaquetesRecibidos) {
        this.procPaquetesRecibidos = procPaquetesRecibidos;
    }

    public List<File> getFileZipMetadataE() {
        return fileZipMetadataE;
    }

    public void setFileZipMetadataE(List<File> fileZipMetadataE) {
        this.fileZipMetadataE = fileZipMetadataE;
    }

    public List<File> getFileZipMetadataR() {
        return fileZipMetadataR;
    }

    public void setFileZipMetadataR(List<File> fileZipMetadataR) {
        this.fileZipMetadataR = fileZipMetadataR;
    }

    public boolean isProcesar1erIntento() {
        return procesar1erIntento;
    }

    public void setProcesar1erIntento(boolean procesar1erIntento) {
        this.procesar1erIntento = procesar1erIntento;
    }
}
