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

import sun.misc.BASE64Decoder;

import utilidades.Bitacora;
import utilidades.MetodosGenerales;

@ManagedBean(name = "tdescargaSatController")
@SessionScoped
public class TdescargaSatController implements Serializable {

    private static final long                serialVersionUID = 1L;

    private Control                          c;

    private LazyDataModel<DescargasGrid>     lazy;
    private TbitacoradescargasFacade         facade;
    private TpaquetessolicitudFacade         pfacade;
    private DescargaService                  service;
    /**
     * Static, so one value is shared by every session's controller. Whichever instance loaded its
     * grid last decides the default start date in cargarFechas.
     */
    private static String                    fechaGRID;

    private DescargasGrid                    selecteditem;
    private List<DescargasGrid>              selecteditems;

    private List<DescargasGrid>              filtereditems;

    private Date                             fechaInicial;
    private Date                             fechaSolicitud;
    private String                           fauxini;
    private String                           fauxfin;
    private Date                             fecha;
    private String                           clavePriv;

    private boolean                          ispassRender;

    // [0] ruta del .cer, [1] ruta del .key
    private String[]                         certificados     = new String[2];
    private byte[]                           dataCer          = null;
    private byte[]                           dataKey          = null;
    private static List<Tbitacorainterna>    listBInterna;
    private List<String>                     msgsError;
    private Tpaquetessolicitud               paqMetadata;
    private Tpaquetessolicitud               paqCfdis;
    private static String                    destinoAWSTemp;
    private StreamedContent                  zip;
    private Tbitacoradescargas               bitacoraDescarga;
    private MetodosGenerales                 metGen;
    private String                           resumensync;

    private String                           bdAux;
    private List<DescargasGrid>              listaexistente;

    private boolean                          disableBtn       = false;

    private boolean                          procesaXMLEmitidos = false;
    private boolean                          procesaXMLRecibidos = false;

    private boolean                          muestraMsg       = false;

    /**
     * 0 means not chosen, and nuevaSolicitud requires both this and tipoSolicitudDesc to be
     * non-zero.
     */
    private int                              tipoSolicitud    = 0;
    private int                              tipoSolicitudDesc = 0;

    /**
     * Static like fechaGRID, so clearing these in deleteAndRefresh clears them for every session.
     */
    private static SolicitudesData           datosVE_Metadata = null;
    private static SolicitudesData           datosVR_Metadata = null;
    private boolean                          isSameSol;
    private boolean                          descargaByEmitidos = false;
    private boolean                          descargaByRecibidos = false;

    private boolean                          procPaquetesEmitidos = true;
    private boolean                          procPaquetesRecibidos = true;
    private List<File>                       fileZipMetadataE = null;
    private List<File>                       fileZipMetadataR = null;

    private boolean                          procesar1erIntento;

    public TdescargaSatController() {

        // Without "control" in the session, the browser is sent to web.xhtml and every other field
        // stays null.
        c = (Control) FacesContext.getCurrentInstance().getExternalContext().getSessionMap().get("control");
        if (c == null) {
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
        // Both facades are scoped to the company key from Control.
        facade.iniciliza(empresa);
        pfacade.iniciliza(empresa);
        destinoAWSTemp = DatabaseController.getDestinoAWSTemp();
        listaexistente = new ArrayList<>();

    }

    @PostConstruct
    public void init() {
        getItems();
    }

    public void refreshGrid() {
        getItems();
    }

    /**
     * Rebuilds the lazy model from all log rows, refreshing each row from the database first so
     * that state changed elsewhere shows.
     */
    private void getItems() {
        List<Tbitacoradescargas> items = facade.findAll();

        List<DescargasGrid> grid = new ArrayList<DescargasGrid>();
        for (Tbitacoradescargas d : items) {
            facade.refresh(d);
            DescargasGrid g = new DescargasGrid(d);
            grid.add(g);

            // The list is never empty after the add, so this runs on every row and always reads
            // index 0. fechaGRID ends as the first row's request date, and with no rows it keeps
            // whatever it held before.
            if (!grid.isEmpty()) {
                fechaGRID = grid.get(0).getFechasolicitud();
            }
        }
        lazy = new TbitacoraDescargasDataLazy(grid);
    }

    /**
     * selecteditem is the last clicked row. Button state follows the whole selecteditems list,
     * which is bound separately.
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

    public void onRowUnSelect(UnselectEvent evnt) {
        if (evnt != null && evnt.getObject() != null && selecteditems != null) {
            service.activaOdescativaBotones(selecteditems);
        }

        if (selecteditems.isEmpty()) {
            RequestContext.getCurrentInstance().execute("offButtonsFactDescarga();");
        }
    }

    /**
     * Only one request's detail can be shown at a time. The dialog is updated before it is shown
     * so it reflects the current selection.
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

    public void cancelarSols() {
        boolean resp = false;
        int eliminados = 0;
        for (DescargasGrid d : selecteditems) {

            // This local hides the int field tipoSolicitud; here it holds the row's type text.
            String tipoSolicitud = d.getTipoSolicitud();
            int edoEM = 0;
            int edoRE = 0;
            if (tipoSolicitud.equals("METADATOS")) {
                edoEM = d.getBitacora().getTbitacorainternaList().get(0).getEstadosol();
                edoRE = d.getBitacora().getTbitacorainternaList().get(1).getEstadosol();
            } else if (tipoSolicitud.equals("CFDIs")) {
                edoEM = d.getBitacora().getTbitacorainternaList().get(0).getEstadosol();
                edoRE = d.getBitacora().getTbitacorainternaList().get(1).getEstadosol();

            } else {
                // Any type other than METADATOS or CFDIs reads the internal entries at 1 and 3, so
                // such a log needs at least four entries. The other two types read entries 0 and
                // 1.
                edoEM = d.getBitacora().getTbitacorainternaList().get(1).getEstadosol();
                edoRE = d.getBitacora().getTbitacorainternaList().get(3).getEstadosol();
            }

            // Solo se eliminan las solicitudes cuyos estados no son 1, 2, 3, 6, 7 ni 8
            if (d.getBitacora().getTbitacorainternaList() != null && ((edoEM != 1) && (edoRE != 1)) && ((edoEM != 2) && (edoRE != 2))
                && ((edoEM != 3) && (edoRE != 3)) && ((edoEM != 6) && (edoRE != 6)) && ((edoEM != 7) && (edoRE != 7))
                && ((edoEM != 8) && (edoRE != 8))) {

                facade.destroy(d.getBitacora());
                resp = true;
                eliminados++;

            } else {
                FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO, "Mensaje",
                    "La solicitud: " + d.getFechasolicitud() + " no se puede eliminar."));
            }
        }

        // resp is true once any row was deleted. The dialog then closes and eliminados picks the
        // singular or plural message, while refused rows keep their own info message.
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
     * Forgets the temp certificate paths, the uploaded bytes and both metadata results, and clears
     * the selection. Files on disk are untouched here.
     */
    public void eliminaTempAndReconnect() {
        certificados = new String[2];
        deleteAndRefresh();
        resetSelectItems();
    }

    /**
     * certificados is only ever assigned a two-slot array, so the length check passes whenever it
     * is non-null.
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

    public void cargarFechas() {
        disableBtn = false;

        DateFormat formatterFecha = new SimpleDateFormat("yyyy-MMM-dd HH:mm");

        try {
            if (fechaGRID != null) {
                String[] fauxBD = fechaGRID.split(" ");
                String[] sFechBD = fauxBD[0].split("/");

                // The first token is split on "/" and its three parts are reversed before parsing,
                // while the time token is kept as is. For example, "a/b/c 10:30" becomes "c-b-a
                // 10:30".
                fechaInicial = formatterFecha
                    .parse((sFechBD[2] + "-" + sFechBD[1] + "-" + sFechBD[0] + " " + fauxBD[1]));

                Bitacora.getUnicaInstancia().escribeLog("FECHA-INICIAL=> " + fechaInicial);

                // fecha starts at the same instant as fechaInicial.
                fecha = fechaInicial;

                RequestContext.getCurrentInstance().update("panelView:dlgDescargaSAT");
            }

            // Inside the try, so a ParseException skips opening the dialog. With fechaGRID null
            // the dialog still opens, keeping the previous fechaInicial.
            RequestContext.getCurrentInstance().execute("PF('dlgDescargaSAT').show();");

        } catch (ParseException e) {

            e.printStackTrace();
        }

    }

    public void cargaAndRefresh() {
        ChuyCifrado strCifrado = new ChuyCifrado();

        Consultas consulta = new Consultas();

        String[] auxCertificados = new String[2];

        consulta.buscarParamsAndInsert(c.getvEmpresa().getBaseDatos());
        int valor = consulta.obtenerDatoInBD(c.getvEmpresa().getBaseDatos());

        // Certificates are loaded only when the stored value is non-zero.
        ispassRender = valor == 0 ? false : true;

        disableBtn = false;

        if (ispassRender) {
            try {
                String str1 = metGen.decodeCertificados(consulta
                    .obtenerCertificadoBD1(c.getvEmpresa().getBaseDatos()));

                // Maps '-', '_' and ',' back to '+', '/' and '=' before EDC2K2 runs. Its result is
                // then read as Base64 below.
                auxCertificados[0] = strCifrado.EDC2K2(
                    str1.replace("-", "+").replace("_", "/").replace(",", "="), false);

                String str2 = metGen
                    .decodeCertificados(consulta.obtenerKeyBD1(c.getvEmpresa().getBaseDatos()));

                auxCertificados[1] = strCifrado.EDC2K2(
                    str2.replace("-", "+").replace("_", "/").replace(",", "="), false);

                byte[] bcert = new BASE64Decoder().decodeBuffer(auxCertificados[0]);

                // Both temp files are named from the company RFC in lower case, and the .cer is
                // written first.
                File fileCer = metGen.saveTempFile(c.getvEmpresa().getRfc().toLowerCase(), "cer", bcert);
                certificados[0] = new String(fileCer.getAbsolutePath());

                byte[] bkey = new BASE64Decoder().decodeBuffer(auxCertificados[1]);

                File fileKey = metGen.saveTempFile(c.getvEmpresa().getRfc().toLowerCase(), "key", bkey);
                certificados[1] = new String(fileKey.getAbsolutePath());

            } catch (Exception e) {
                e.printStackTrace();
                FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_WARN, "Mensaje",
                    "Los certificados (cer | key) no están cargados correctamente, por favor vuelve a "
                        + "intentarlo en configuración de la empresa siguiendo las instrucciones correspondientes."));

            }
        }

        // Runs even when loading failed. A failure after the .cer was written leaves
        // certificados[0] set and certificados[1] unchanged.
        service.asignarConexionBD0(bdAux);

    }

    private void deleteAndRefresh() {
        dataCer = null;
        dataKey = null;
        datosVE_Metadata = null;
        datosVR_Metadata = null;

    }

    private void resetSelectItems() {
        selecteditem = null;
        selecteditems = null;
        RequestContext.getCurrentInstance().execute("offButtonsFactDescarga();");
    }

    public void handleFileUpload(FileUploadEvent event) {

        String nombreFile = event.getFile().getFileName();
        String ext = FilenameUtils.getExtension(nombreFile);
        // The base name without its extension is what saveTempFile receives, with ext passed
        // separately.
        nombreFile = FilenameUtils.getBaseName(nombreFile);
        String error = "";
        boolean isCertValid = false;
        try {

            // Extensions other than cer or key store nothing, and bytes from earlier uploads stay
            // in the fields.
            if (ext.equalsIgnoreCase("cer")) {
                dataCer = event.getFile().getContents();

            } else if (ext.equalsIgnoreCase("key")) {
                dataKey = event.getFile().getContents();

            }

            // Runs on every upload while a .cer is held, so uploading only the .key revalidates
            // the earlier certificate.
            if (dataCer != null) {
                isCertValid = metGen.validaCertificado(c.getvEmpresa().getRfc().trim(), dataCer);
            }

            if (ext.equalsIgnoreCase("cer")) {
                File file = metGen.saveTempFile(nombreFile, ext, dataCer);
                certificados[0] = new String(file.getAbsolutePath());

            } else if (ext.equalsIgnoreCase("key")) {
                File file = metGen.saveTempFile(nombreFile, ext, dataKey);
                certificados[1] = new String(file.getAbsolutePath());

            }

            Bitacora.getUnicaInstancia().escribeError("[TdescargaSatController] isCertValid >> " + isCertValid);

            // The ownership check acts only once both files are held. It then drops the paths, the
            // uploaded bytes, the metadata results and the selection, so both files must be
            // uploaded again.
            if ((dataCer != null) && (dataKey != null) && (!isCertValid)) {
                eliminaTempAndReconnect();
                try {
                    eliminarTemps();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_WARN, "Mensaje",
                    "El certificado no pertenece a la empresa, verifica si son los archivos correctos y "
                        + "vuelve a intentar."));

            }

        } catch (Exception e) {

            e.printStackTrace();

            Bitacora.getUnicaInstancia().escribeError("[TdescargaSatController] -> handleFileUpload >> " + e.toString());

            if (e instanceof NullPointerException) {

                System.out.println("Causa: " + e.getCause() + " Message: " + e.getMessage());
                error = e.getMessage();

            }

            // Expiry failures are shown with "NotAfter" reworded. Other exceptions are only logged
            // unless they are a NullPointerException, which shows its own message.
            if (e.getMessage().contains("NotAfter"))
                error = e.getMessage().replace("NotAfter", "Fecha de vencimiento");

            if (!error.isEmpty())
                FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, "Error", error));

        }
    }

    /**
     * Returns true when at least one check failed. It returns false when all checks pass, when
     * either date is null, or when a check throws. Each failed check adds its own warning, so
     * several can show at once.
     */
    public boolean validarFechas() {
        boolean valida = false;
        try {
            if ((fechaInicial != null) && (fechaSolicitud != null)) {

                if (service.isMayorFechaHoy(fechaInicial) || service.isMayorFechaHoy(fechaSolicitud)) {
                    valida = true;
                    FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_WARN, "Mensaje",
                        "La Fecha Inicio y/o Fecha Final es mayor a la fecha de hoy."));
                }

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
                // Per-request state and the selection are cleared before validation, so a rejected
                // attempt also loses the grid selection.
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

                    // Only request types 2 and 3 look for existing requests in the same yyyy-MM-dd
                    // range. Other types go straight to the certificates dialog.
                    if (tipoSolicitud == 2)
                        findSolicitudes = true;
                    else if (tipoSolicitud == 3)
                        findSolicitudes = true;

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

                        for (Tbitacoradescargas b : lista_existente) {

                            // Any existing Sync request in the range sets the flag, whatever its
                            // status.
                            if (b.getTiposolicitud().equals("Sync"))
                                muestraMsg = true;

                            DescargasGrid grid = new DescargasGrid(b);

                            // A request counts as a duplicate only when neither its emitted nor
                            // its received status is in the allowed set. One allowed side is
                            // enough to request the range again.
                            if ((!permitidos.contains(grid.getEstatusemitido())) //
                                && (!permitidos.contains(grid.getEstatusrecibido()))) {
                                listaexistente.add(grid);

                            }

                        }
                        try {
                            configFechas();
                        } catch (ParseException e) {

                            e.printStackTrace();
                        }

                        RequestContext.getCurrentInstance().execute("PF('dlgDescargaSAT').hide();");

                        if (listaexistente.size() > 0) {
                            RequestContext.getCurrentInstance().update("panelView:dlgSolDuplicada");
                            RequestContext.getCurrentInstance().execute("PF('dlgSolDuplicada').show();");
                        } else {
                            RequestContext.getCurrentInstance().execute("PF('dlgCertificadosSAT').show();");
                        }
                    } else {

                        // ispassRender is refreshed here only when no existing requests were
                        // found.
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

                // Runs whether or not the dates passed validation, returning the service to the
                // bdAux connection.
                service.asignarConexionBD0(bdAux);

            } else {
                FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_WARN, "Mensaje",
                    "Debes ingresar las fechas para realizar la solicitud de descarga."));

            }
        } else {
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

}
