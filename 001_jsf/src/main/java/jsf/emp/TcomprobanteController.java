/*
 * Imports CFDI XML files and their PDFs for a view-scoped JSF page, writes them to disk and to the
 * database, and reports each file's outcome as an HTML table. An upload goes through
 * handleFileUpload to cargaXlPdfs, which either identifies an XML and builds it into the shared
 * Tcomprobante aux, or attaches a PDF to a comprobante already stored. For XMLs it writes the
 * file, optionally validates it, then creates or updates the row through persist and
 * createOrUpdateComprobante. PDFs that arrive before their XML are held until an XML with the same
 * base name is imported. Each file adds an entry to importsXML, importsPDF or
 * importsNoReconocidos, and construlleEstatusImports rebuilds the summary from those lists after
 * every file. offLine mode suppresses faces messages and names stored files differently.
 */
package jsf.emp;

import aplicaciones.AplMultipleController;
import aplicaciones.TaplicacionesEmController;

import com.c2k.meltalin.ExceptionPocoEsperada;

import core.cfdis.IdentificaInflaXml;

import ctrl.Control;

import meltalin.ExceptionControlada;

import java.io.File;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.faces.bean.ManagedBean;
import javax.faces.bean.ManagedProperty;
import javax.faces.bean.ViewScoped;
import javax.faces.context.FacesContext;
import javax.persistence.PersistenceException;

import jpa.emp.Taddenda;
import jpa.emp.TcfdiRelacionados;
import jpa.emp.Tcomplemento;
import jpa.emp.Tcomplementoconcepto;
import jpa.emp.Tcomprobante;
import jpa.emp.TcomprobantesRelacionados;
import jpa.emp.Tconceptos;
import jpa.emp.Tcuentapredial;
import jpa.emp.TdetallePagos;
import jpa.emp.Tinfoaduanera;
import jpa.emp.Tnomina;
import jpa.emp.Tpagos;
import jpa.emp.Tpartes;
import jpa.emp.Tpercepcionesdeducciones;
import jpa.emp.Tpersonas;
import jpa.emp.Tproductos;
import jpa.emp.Treceptornomina;
import jpa.emp.Trelacionados;

import jsf.util.JsfUtil;
import jsf.vw.AcercadeController;
import jsf.vw.ComprobanteProvider;
import jsf.vw.DDConstantes;
import jsf.vw.DatabaseController;
import jsf.vw.UtilController;

import org.apache.commons.io.FilenameUtils;
import org.hibernate.exception.ConstraintViolationException;
import org.primefaces.context.RequestContext;
import org.primefaces.event.FileUploadEvent;

import pojos.PInfo;

import reportes.TreportesAplicacionesController;

import utilidades.Bitacora;
import utilidades.MetodosC2kTareas;
import utilidades.MetodosGenerales;
import utilidades.RegistroEstadisticos;

import vista.apoyo.DocsImportados;

/**
 * View scope keeps one instance for as long as the user stays on the page, so the import lists and
 * the summaries grow across uploads until eliminaTempImport or eliminaTempImportCF2 resets them.
 * Serializable lets the bean be stored with the view state.
 */
@ManagedBean(name = "tcomprobanteController")
@ViewScoped
public class TcomprobanteController implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Stays 0 unless the no-argument constructor finds a logged-in session or the two-argument
     * constructor supplies it. It is passed to IdentificaInflaXml and to every facade that still
     * has no key in createOrUpdateComprobante.
     */
    private int key = 0;
    /**
     * HTML table markup that construlleEstatusImports rebuilds from scratch after each file, and
     * that agregaEstatusImportacion reopens to append rows.
     */
    private String resumenImportacion;
    /**
     * Rows for application messages, appended to on every upload with messages and cleared only by
     * the two eliminaTempImport methods, so earlier messages are appended again after later
     * uploads.
     */
    private String resumenAplicaciones;
    /**
     * One entry per XML processed, whatever the outcome. getEstatus selects the summary row: 0 not
     * stamped, 1 already imported, 2 imported, 3 error, 4 out of contracted space.
     */
    private List<DocsImportados> importsXML = new ArrayList<DocsImportados>();
    private List<DocsImportados> importsPDF = new ArrayList<DocsImportados>();
    private List<DocsImportados> importsNoReconocidos = new ArrayList<DocsImportados>();
    /**
     * PDF bytes whose comprobante could not be found yet, keyed by the file name without
     * extension. cargaXlPdfs drains an entry when an XML with the same base name is imported.
     */
    private Map<String, byte[]> importsPDFPendientes = new HashMap<String, byte[]>();
    private IdentificaInflaXml identifica = null;
    private String rfcEmisor;
    /**
     * When true, validaXMLs runs the full validation on each stored XML; when false every imported
     * comprobante is marked validado 0. colocarValidaXml flips it.
     */
    private boolean validaXML = false;
    /**
     * Set on every cargaXlPdfs call from its argument. When true no faces messages are added, and
     * subirArchivo names the stored file by folder path plus a ".html" suffix instead of by UUID.
     */
    private boolean offLine = false;
    /**
     * Holds the last persistence error text built by persist, or "No hay objecto que guardar."
     * when there was nothing to save.
     */
    private String msjPerException = "";
    private Control c;
    private static File f;
    private MetodosGenerales metGen = null;
    /**
     * The comprobante being worked on, shared by cargaXlPdfs, persist, createOrUpdateComprobante,
     * validaXMLs, actualizarCfdiRepositorio and actualizaTbuzonYrelacionados. Each import
     * overwrites it, and handleFileUpload passes whatever it holds afterwards to
     * generarAplicacion.
     */
    private Tcomprobante aux;

    @ManagedProperty(value = "#{comunicacionC2K}")
    private ComunicacionC2K comC2k;

    @ManagedProperty(value = "#{utilController}")
    private UtilController utilc;

    @ManagedProperty(value = "#{acercadeController}")
    private AcercadeController info;

    @ManagedProperty(value = "#{treportesAplController}")
    private TreportesAplicacionesController rep;

    @ManagedProperty(value = "#{aplMultipleController}")
    private AplMultipleController aplmcontroller;

    @ManagedProperty(value = "#{comprobanteProvider}")
    private ComprobanteProvider cprov;

    @ManagedProperty(value = "#{taplicacionesEmController}")
    private TaplicacionesEmController emapp;

    /**
     * Used by JSF. Reads the "control" entry from the session map; with a logged-in session it
     * takes the key and the trimmed RFC of the session's company and builds the XML identifier and
     * helper. Otherwise it sends the browser to the home page and leaves key at 0 with identifica
     * and metGen null.
     */
    public TcomprobanteController() {

        Bitacora.getUnicaInstancia().escribeLog("CONTRUYENDO TCOMPROBANTECONTROLLER");
        resumenAplicaciones = "";
        c = (Control) FacesContext.getCurrentInstance().getExternalContext().getSessionMap().get("control");

        if (c != null && c.isLogin()) {
            key = c.getKey();
            rfcEmisor = c.getvEmpresa().getRfc().trim();
            identifica = new IdentificaInflaXml(key);
            metGen = new MetodosGenerales();
        } else {
            RequestContext.getCurrentInstance().execute("window.open('/AdminWeb/welcome/home.xhtml','_self');");
        }
    }

    public TcomprobanteController(int key, String rfc) {
        this.key = key;
        this.rfcEmisor = rfc;
        cprov = new ComprobanteProvider(this.key, this.rfcEmisor);
        identifica = new IdentificaInflaXml(this.key);
        metGen = new MetodosGenerales();
        emapp = new TaplicacionesEmController(key, rfc);
    }

    /**
     * Runs after the managed properties are injected, so comC2k and info are available here but
     * not in the constructor.
     */
    @PostConstruct
    public void init() {
        comC2k.actualiza();
        info.setLicenciarendered(true);
    }

    /**
     * Undoes the flag init set on the about controller when the view is discarded.
     */
    @PreDestroy
    public void beforeDestroy() {
        info.setLicenciarendered(false);
    }

    /**
     * Returns the result of persist, so false means the error was already reported (or suppressed
     * when offLine) and msjPerException holds its text.
     */
    public boolean create(boolean reinicia) {
        return persist(JsfUtil.PersistAction.CREATE, reinicia);
    }

    public void update() {
        persist(JsfUtil.PersistAction.UPDATE, false);
    }

    public void destroy() {
        persist(JsfUtil.PersistAction.DELETE, true);
    }

    /**
     * Dispatches CREATE to createOrUpdateComprobante(true) and UPDATE to
     * createOrUpdateComprobante(false) on aux, then adds a success message unless offLine. Every
     * failure is turned into a false return with msjPerException set, so callers branch on the
     * boolean rather than catching.
     */
    private boolean persist(JsfUtil.PersistAction persistAction, boolean reinicia) {
        if (aux != null) {
            try {
                if (persistAction == JsfUtil.PersistAction.CREATE) {
                    createOrUpdateComprobante(true);
                } else if (persistAction == JsfUtil.PersistAction.UPDATE) {
                    Bitacora.getUnicaInstancia().escribeLog("ACTUALIZAR CFDI=> " + aux.getIdcomprobante() + " - " + aux.getUuid());
                    createOrUpdateComprobante(false);
                }

                if (!offLine) {
                    if (persistAction == JsfUtil.PersistAction.CREATE) {
                        JsfUtil.addSuccessMessage("Éxito", "El comprobante se registró correctamente.");
                    } else {
                        JsfUtil.addSuccessMessage("Éxito", "El comprobante: " + aux.getUuid() + " se actualizó correctamente.");
                    }
                }

                return true;
            } catch (PersistenceException pe) {
                // The prefix is kept when the cause is a constraint violation; later branches
                // replace the whole message.
                msjPerException = "Error con el archivo " + aux.getUuid() + " detalle: ";
                if (pe.getCause() instanceof ConstraintViolationException) {
                    msjPerException += pe.getCause().getMessage();
                    // Parses the database's foreign-key message. For a cause such as "...
                    // (`db`.`tpagos`, CONSTRAINT `fk` FOREIGN KEY (`idcomprobante`) REFERENCES
                    // ..." tabla becomes ".`tpagos`" (from the first dot to the first comma) and
                    // columna " (`idcomprobante`) "; the offset 11 is the length of "FOREIGN KEY".
                    if (msjPerException.contains("Cannot delete or update")) {
                        try {
                            String tabla = msjPerException.substring(msjPerException.indexOf("."), msjPerException.indexOf(","));
                            String columna = msjPerException.substring(msjPerException.indexOf("FOREIGN KEY") + 11, msjPerException.indexOf("REFERENCES"));
                            msjPerException = "No se puede borrar el Comprobante: " + aux.getFolio() + " debido a que se encuentra relacionado en la Tabla = " + tabla + " en la comluna = " + columna;
                        } catch (Exception e) {
                            e.printStackTrace();
                            Bitacora.getUnicaInstancia().escribeError("[TcomprobanteController] -> persist >> " + e.toString());
                            msjPerException = "No se puede borrar el Comprobante: " + aux.getFolio() + ", info: " + msjPerException;
                        }
                    } else if (msjPerException.contains("Duplicate")) {
                        msjPerException = "Ya existe!, seleccione otro por favor, info: " + pe.getCause().getMessage();
                    } else {
                        pe.printStackTrace();
                        Bitacora.getUnicaInstancia().escribeError("[TcomprobanteController] -> persist >> " + pe.toString());
                    }

                    if (!offLine) {
                        JsfUtil.addErrorMessage("Error", msjPerException);
                    }

                    return false;
                }

                // Other persistence failures report the cause's localized text instead of the
                // prefixed message.
                Throwable cause = pe.getCause();
                if (cause != null) {
                    msjPerException = cause.getLocalizedMessage();
                }

                if (msjPerException.length() > 0) {
                    if (!offLine) {
                        JsfUtil.addErrorMessage(msjPerException);
                    }
                } else {
                    if (!offLine) {
                        JsfUtil.addErrorMessage(pe, ResourceBundle.getBundle("/Bundle").getString("PersistenceErrorOccured"));
                    }
                }

                pe.printStackTrace();
                Bitacora.getUnicaInstancia().escribeError("[TcomprobanteController] -> persist >> " + pe.toString());

                return false;
            } catch (Exception ex) {
                msjPerException = "Error con el archivo " + aux.getUuid() + " detalle: " + ex.getMessage();
                ex.printStackTrace();
                Bitacora.getUnicaInstancia().escribeError("[TcomprobanteController] -> persist >> " + ex.toString());

                if (!offLine) {
                    JsfUtil.addErrorMessage(ex, ResourceBundle.getBundle("/Bundle").getString("PersistenceErrorOccured"));
                }

                return false;
            }
        } else {
            // Reached when nothing has been loaded into aux, for example before any upload or
            // after an unrecognised file.
            msjPerException = "No hay objecto que guardar.";
            return false;
        }
    }

    /**
     * @return the resumenImportacion
     */
    public String getResumenImportacion() {
        return resumenImportacion;
    }

    /**
     * @param resumenImportacion the resumenImportacion to set
     */
    public void setResumenImportacion(String resumenImportacion) {
        this.resumenImportacion = resumenImportacion;
    }

    /**
     * @return the validaXML
     */
    public boolean isValidaXML() {
        return validaXML;
    }

    /**
     * @param validaXML the validaXML to set
     */
    public void setValidaXML(boolean validaXML) {
        this.validaXML = validaXML;
    }

    /**
     * @return the importsXML
     */
    public List<DocsImportados> getImportsXML() {
        return importsXML;
    }

    /**
     * @param importsXML the importsXML to set
     */
    public void setImportsXML(List<DocsImportados> importsXML) {
        this.importsXML = importsXML;
    }

    /**
     * @return the rep
     */
    public TreportesAplicacionesController getRep() {
        return rep;
    }

    /**
     * @param rep the rep to set
     */
    public void setRep(TreportesAplicacionesController rep) {
        this.rep = rep;
    }

    /**
     * @return the info
     */
    public AcercadeController getInfo() {
        return info;
    }

    /**
     * @param info the info to set
     */
    public void setInfo(AcercadeController info) {
        this.info = info;
    }

    /**
     * @return the aplmcontroller
     */
    public AplMultipleController getAplmcontroller() {
        return aplmcontroller;
    }

    /**
     * @param aplmcontroller the aplmcontroller to set
     */
    public void setAplmcontroller(AplMultipleController aplmcontroller) {
        this.aplmcontroller = aplmcontroller;
    }

    /**
     * The name is upper-cased before processing, so pending PDF keys and XML base names are
     * compared in upper case. cargaXlPdfs rebuilds the summary in its finally block before the
     * application messages are appended, which keeps those rows after the file rows.
     */
    public void handleFileUpload(FileUploadEvent event) {
        String nombreFile = event.getFile().getFileName().toUpperCase();
        byte[] data = event.getFile().getContents();
        cargaXlPdfs(nombreFile, data, false, false);
        // aux is whatever cargaXlPdfs left there: the imported XML's comprobante, the one looked
        // up for a PDF, or the one from an earlier upload when this file changed nothing.
        List<String> mensajes = emapp.generarAplicacion(aux);
        agregaEstatusImportacion(mensajes);
        registrarEstadistico();
    }

    /**
     * Records one usage statistic per manual upload, tagged with the device serial number from the
     * database properties file.
     */
    private void registrarEstadistico() {
        Properties propiedades = DatabaseController.getSingleton().leerProperties();
        // A missing "No.Serie" property is sent as an empty string rather than null.
        String disp = propiedades.getProperty("No.Serie") == null ? "" : propiedades.getProperty("No.Serie");
        // This local PInfo shadows the injected field with the same name; only the local is filled
        // and sent.
        PInfo info = new PInfo();
        info.setFUNCIONALIDAD("Importación manual de comprobantes");
        info.setMODULO("Importación masiva de comprobantes");
        info.setNUMERO_DISPOSITIVO(disp);
        info.setSISTEMA("DD");
        info.setSUBMODULO("Carga de XML/PDF");
        info.setVERSION("5.5");
        RegistroEstadisticos.registraEstadistico(DDConstantes.ESTADISTICOS.IMPORTACION, info);
    }

    public void colocarValidaXml() {
        validaXML = !validaXML;
    }

    /**
     * Sorts one file by extension. PDFs are attached to a stored comprobante or held as pending.
     * XMLs are identified, built into aux, written to disk and created or updated. Anything else
     * is listed as unrecognised. Every exception is caught and recorded as a status-3 XML entry,
     * and the finally block always rebuilds resumenImportacion, so the summary reflects this file
     * even on failure.
     */
    public void cargaXlPdfs(String nombreFile, byte[] data, boolean offLine, boolean isDescargaSAT) {
        this.offLine = offLine;
        String temp = "";
        String pathCompleto = "";
        BigDecimal tamFile = new BigDecimal(0);
        boolean archivovalido = false, procesarfile = false;
        DocsImportados doc = new DocsImportados();

        try {
            // FilenameUtils takes the text after the last dot, so "A.B.PDF" gives "PDF" and a name
            // with no dot gives an empty extension, which lands in the unrecognised branch.
            String extension = FilenameUtils.getExtension(nombreFile);
            if (extension.equalsIgnoreCase("pdf") || extension.equalsIgnoreCase("xml")) {

                if (!extension.equalsIgnoreCase("xml")) {
                    int idcomprobante = 0, estatuscomp = 0;
                    // replace removes every occurrence of ".PDF", not only the trailing one.
                    // "ABC-123.PDF" becomes the base name "ABC-123", which is then matched against
                    // imported XML names and stored UUIDs.
                    temp = nombreFile.replace("." + extension, "");

                    boolean contains;
                    // An XML imported earlier in this view supplies the comprobante id and its
                    // status without a database query.
                    for (DocsImportados xmlImportados : importsXML) {
                        contains = xmlImportados.getNombreFile().equalsIgnoreCase(temp);
                        if (contains) {
                            idcomprobante = xmlImportados.getIdcomprobante();
                            estatuscomp = xmlImportados.getEstatus();
                            break;
                        }
                    }

                    // Otherwise the base name is treated as a UUID; the nested conditional turns a
                    // missing row, a null id or an id of 0 or less into 0.
                    if (idcomprobante == 0) {
                        aux = cprov.getTcompservice().getTcfacade().buscarExacto(temp, "uuid");
                        idcomprobante = aux == null ? 0 : aux.getIdcomprobante() == null ? 0 : aux.getIdcomprobante() <= 0 ? 0 : aux.getIdcomprobante();
                    }

                    // A comprobante whose XML ended with status 3 gets no PDF, and nothing is
                    // recorded for that PDF.
                    if (idcomprobante > 0 && estatuscomp != 3) {
                        if (aux == null) {
                            aux = cprov.getTcompservice().getTcfacade().buscarExacto(idcomprobante, "idcomprobante");
                        }
                        doc = subirArchivo(aux, data, "pdf", offLine);
                        importsPDF.add(doc);
                    } else if (idcomprobante == 0) {
                        String nombrefile = temp;
                        importsPDFPendientes.put(nombrefile, data);
                    }

                } else {
                    temp = nombreFile.replace("." + extension, "");
                    // The bytes are decoded as UTF-8, and anything before the first '<' (such as a
                    // byte-order mark) is dropped. A file with no '<' makes substring(-1) throw,
                    // which the generic catch records as status 3.
                    String XML = new String(data, "UTF-8");
                    XML = XML.substring(XML.indexOf('<'));
                    int tipo = identifica.saberTipoXML(XML);
                    // saberTipoXML returns 0 for a document it does not recognise; such files go
                    // to the unrecognised list.
                    archivovalido = tipo != 0;
                    if (archivovalido) {
                        // inflaCfdi receives the product, property-account, person, fiscal-regime
                        // and address facades along with the company RFC, and returns a new,
                        // unsaved Tcomprobante that replaces aux.
                        aux = identifica.inflaCfdi(tipo, XML, rfcEmisor, cprov.getTcompservice().getTpf(),
                                cprov.getTcompservice().getTcpf(), cprov.getTcompservice().getTpef(),
                                cprov.getTcompservice().getTrff(), cprov.getTcompservice().getTdof());
                        // xmlexist is set to 1 before saving because the XML is being written to
                        // disk in this same step.
                        aux.setDescargadoSat(isDescargaSAT);
                        aux.setXmlexist((short) 1);
                        // Only a comprobante with a non-empty UUID, meaning a stamped CFDI, is
                        // written and saved.
                        procesarfile = aux.getUuid() != null && !aux.getUuid().isEmpty();
                        if (procesarfile) {
                            doc = subirArchivo(aux, data, "xml", offLine);
                            // Status 2 means subirArchivo wrote the file. When the write fails
                            // (status 3), the database is not touched and the entry is listed with
                            // its error.
                            if (doc.getEstatus() == 2) {
                                // The stored XML is validated before the row is saved, so the result is saved with it.
                                pathCompleto = MetodosGenerales.creaPathCarpetas(aux) + File.separatorChar + MetodosGenerales.creaNombreArchivo(aux) + ".xml";
                                validaXMLs(pathCompleto, tipo);
                                // Looking the UUID up decides between update and create. On
                                // re-import the stored id, status, cancellation date and saved
                                // child records are copied onto the freshly built aux, so the
                                // update keeps the existing rows instead of inserting new ones.
                                Tcomprobante find = cprov.getTcompservice().getTcfacade().buscarExacto(aux.getUuid(), "uuid");
                                if (find != null) {
                                    aux.setIdcomprobante(find.getIdcomprobante());
                                    aux.setEstatus(find.getEstatus());
                                    aux.setFechaCancelacion(find.getFechaCancelacion());
                                    if (find.getTnomina() != null && find.getTnomina().getIdnomina() != null) {
                                        aux.setTnomina(find.getTnomina());
                                        Bitacora.getUnicaInstancia().escribeLog("TPERCEPCDEDUC-LIST=> " + find.getTnomina().getTpercepcionesdeduccionesList());
                                    }
                                    Bitacora.getUnicaInstancia().escribeLog("TNOMINA [selected]=> " + aux.getTnomina());
                                    if (find.getTpagos() != null && find.getTpagos().getIdpago() != null) {
                                        aux.setTpagos(find.getTpagos());
                                        Bitacora.getUnicaInstancia().escribeLog("TDETPAGOS-LIST=> " + find.getTpagos().getTdetallePagosList());
                                    }
                                    Bitacora.getUnicaInstancia().escribeLog("TPAGOS [selected]=> " + aux.getTpagos());
                                    if (find.getTrelacionados() != null && find.getTrelacionados().getIdrelacionado() != null) {
                                        aux.setTrelacionados(find.getTrelacionados());
                                        Bitacora.getUnicaInstancia().escribeLog("TCOMP-RELACIONADOS-LIST=> " + find.getTrelacionados().getTcomprobantesRelacionadosList());
                                    }
                                    Bitacora.getUnicaInstancia().escribeLog("TRELACIONADOS [selected]=> " + aux.getTrelacionados());
                                    if (find.getTconceptosList() != null && !find.getTconceptosList().isEmpty()) {
                                        aux.setTconceptosList(find.getTconceptosList());
                                    }
                                    Bitacora.getUnicaInstancia().escribeLog("TCONCEPTOS-LIST [selected]=> " + aux.getTconceptosList());
                                    if (find.getTcomplementoList() != null && !find.getTcomplementoList().isEmpty()) {
                                        aux.setTcomplementoList(find.getTcomplementoList());
                                    }
                                    Bitacora.getUnicaInstancia().escribeLog("TCOMPLEMENTO-LIST [selected]=> " + aux.getTcomplementoList());
                                    if (find.getTaddendaList() != null && !find.getTaddendaList().isEmpty()) {
                                        aux.setTaddendaList(find.getTaddendaList());
                                    }
                                    Bitacora.getUnicaInstancia().escribeLog("TADDENDA-LIST [selected]=> " + aux.getTaddendaList());
                                    if (find.getTdocumentosList() != null && !find.getTdocumentosList().isEmpty()) {
                                        aux.setTdocumentosList(find.getTdocumentosList());
                                    }
                                    Bitacora.getUnicaInstancia().escribeLog("TDOCUMENTOS-LIST [selected]=> " + aux.getTdocumentosList());

                                    // update reports its own errors; actualizarCfdiRepositorio
                                    // then sets xmlexist to 1 and edits aux directly.
                                    update();
                                    actualizarCfdiRepositorio(true);
                                    // Status 1 ("already imported") is set only when messages are
                                    // shown; in offLine mode the entry keeps status 2.
                                    if (!offLine) {
                                        JsfUtil.addWarnMessage("XML ya Importado:", "El archivo que seleccionaste ya se habia importado con anterioridad: " + nombreFile);
                                        doc.setEstatus(1);
                                    }
                                } else {
                                    // A failed create gives status 3 with an empty message,
                                    // because persist already reported the detail and kept it in
                                    // msjPerException.
                                    if (create(false)) {
                                        Bitacora.getUnicaInstancia().escribeLog("SE CREO COMPROBANTE " + aux.getUuid());
                                        actualizaTbuzonYrelacionados();
                                    } else {
                                        doc.setEstatus(3);
                                        doc.setMsjError("");
                                    }
                                }

                                // A PDF uploaded earlier under the same base name is written now
                                // that aux has been created or updated. Its entry leaves the
                                // pending map so the summary stops reporting it as missing.
                                if (importsPDFPendientes.containsKey(temp)) {
                                    DocsImportados pdf = subirArchivo(aux, importsPDFPendientes.get(temp), "pdf", offLine);
                                    importsPDF.add(pdf);
                                    importsPDFPendientes.remove(temp);
                                }
                                // Runs after both the create and the update branches so
                                // relationship rows recorded against this UUID by other
                                // comprobantes point at the current aux.
                                actualizaTbuzonYrelacionados();
                            }
                            // Added even when the file write failed, so every stamped XML appears
                            // in the summary.
                            importsXML.add(doc);
                        } else {
                            if (!offLine) {
                                JsfUtil.addWarnMessage("XML sin Timbre:", "El archivo que seleccionaste no contiene un Timbre Fiscal Digital, no se puede importar: " + nombreFile);
                            }
                            // Unstamped XMLs are listed with status 0. The text "Ya estaba
                            // registrado." is stored as the error message, but the status-0
                            // summary row shows only the name and the references.
                            importsXML.add(new DocsImportados(temp, 0, aux.getIdcomprobante(), "Ya estaba registrado.", metGen.clasificacionComprobante(aux.getClasificacionComprobante()) + " " + (aux.getEmitidoRecibido() ? "EMITIDO" : "RECIBIDO") + " " + metGen.MesComprobante(aux.getMes()) + " del " + aux.getAnno()));
                        }
                    } else {
                        importsNoReconocidos.add(new DocsImportados(nombreFile, ""));
                    }
                }
            } else {
                importsNoReconocidos.add(new DocsImportados(nombreFile, ""));
                if (!offLine) {
                    JsfUtil.addWarnMessage("Archivo No valido:", "El archivo que seleccionaste no es válido para su importación: " + nombreFile);
                }
            }
        } catch (ExceptionControlada e) {
            if (!offLine) {
                JsfUtil.addErrorMessage("Error", "No se cargo el XML en el servidor: " + e.getInfoError());
            }
            importsXML.add(new DocsImportados(temp, 3, 0, e.getInfoError(), ""));
        } catch (ExceptionPocoEsperada e) {
            if (!offLine) {
                JsfUtil.addErrorMessage("Error", "No se cargo el XML en el servidor: " + e.getInfoError());
            }
            importsXML.add(new DocsImportados(temp, 3, 0, e.getInfoError(), ""));
            if (e.getTrows() != null) {
                e.getTrows().printStackTrace();
            } else {
                e.printStackTrace();
            }
        } catch (Exception e) {
            if (!offLine) {
                JsfUtil.addErrorMessage("Error", "No se cargo el XML en el servidor: " + e.getMessage());
            }
            importsXML.add(new DocsImportados(temp, 3, 0, e.getMessage(), ""));
            e.printStackTrace();
        } finally {
            construlleEstatusImports();
        }
    }

    /**
     * Writes one file for comp through MetodosGenerales and returns its summary entry: status 2
     * when the write succeeds, status 3 with the exception message when it throws. The bytes, the
     * id and a reference text of classification, emitted or received, month and year are filled in
     * before the write.
     */
    private DocsImportados subirArchivo(Tcomprobante comp, byte[] data, String extension, boolean offline) {
        metGen.formatS3FileSizeToMB(data.length);
        DocsImportados importado = new DocsImportados();
        // Online the display name is "<uuid>.<extension>". In offLine mode it is the folder path
        // from creaPathCarpetas plus the creaNombreArchivo name and ".html".
        String nombrefile = offline ? MetodosGenerales.creaPathCarpetas(comp) + File.separatorChar + MetodosGenerales.creaNombreArchivo(comp) + ".html" : comp.getUuid() + "." + extension;
        importado.setBytes(data);
        importado.setIdcomprobante(comp.getIdcomprobante());
        importado.setNombreFile(nombrefile);
        importado.setReferencias(metGen.clasificacionComprobante(comp.getClasificacionComprobante()) + " " + (comp.getEmitidoRecibido() ? "EMITIDO" : "RECIBIDO") + " " + metGen.MesComprobante(comp.getMes()) + " del " + comp.getAnno());
        boolean ok = false;
        try {
            if (comp != null) {
                // The file on disk is always named by creaNombreArchivo plus the real extension,
                // independent of the display name chosen above.
                metGen.creaCarpArchivo(data, MetodosGenerales.creaNombreArchivo(comp) + "." + extension, comp);
                ok = true;

                if (ok) {
                    importado.setEstatus(2);
                    importado.setMsjError("Ya estaba registrado.");
                }
            }
        } catch (Exception e) {
            Bitacora.getUnicaInstancia().escribeError("SUBIRARCHIVO - ERROR AL SUBIR EL ARCHIVO, DETALLE:");
            Bitacora.getUnicaInstancia().escribeError(e.getMessage());
            importado.setEstatus(3);
            importado.setMsjError(e.getMessage());
        }

        return importado;
    }

    /**
     * Sets aux's validation state from the XML already written at pathCompleto: 1 when the
     * validator returns an empty string, 2 with the returned text stored as the error, or 0 when
     * validation is switched off.
     */
    private void validaXMLs(String pathCompleto, int tipo) {
        if (validaXML) {
            MetodosC2kTareas tareas = new MetodosC2kTareas();
            String resp = tareas.validaXML(pathCompleto, tipo, false, false, true, false);
            if (resp.isEmpty()) {
                aux.setValidado((short) 1);
            } else {
                aux.setValidado((short) 2);
                aux.setErrorValidacion(resp);
            }
        } else {
            aux.setValidado((short) 0);
        }
    }

    /**
     * @return the offLine
     */
    public boolean isOffLine() {
        return offLine;
    }

    /**
     * @param offLine the offLine to set
     */
    public void setOffLine(boolean offLine) {
        this.offLine = offLine;
    }

    /**
     * Writes a PDF for a comprobante already stored under the given UUID and does nothing when
     * none is found. It records no summary entry and only prints exceptions.
     */
    public void insertaSoloPDF(String uuid, byte[] data) {
        metGen.formatS3FileSizeToMB(data.length);
        Tcomprobante comp = new Tcomprobante();
        BigDecimal tamFile = new BigDecimal(0);

        try {
            comp = cprov.getTcompservice().getTcfacade().buscarExacto(uuid, "uuid");
            if (comp != null) {
                metGen.creaCarpArchivo(data, MetodosGenerales.creaNombreArchivo(comp) + ".pdf", comp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds relationship rows that carry aux's trimmed UUID and sets aux as their comprobante, so
     * rows written before this CFDI was imported become linked to it. A null list leaves
     * everything unchanged.
     */
    public void actualizaTbuzonYrelacionados() {
        List<TcomprobantesRelacionados> lista = cprov.getTcompservice().getTcomrf().buscarByUUID(aux.getUuid().trim());
        if (lista != null) {
            for (TcomprobantesRelacionados tcomprobantesRelacionados : lista) {
                tcomprobantesRelacionados.setIdcomprobante(aux);
            }
            cprov.getTcompservice().actualizaBuzonyRelacionados(lista);
        }
    }

    /**
     * Clears the import state, including pending PDFs and the validation toggle, refreshes the
     * reports controller and re-renders the "frmImportXMLPDF" form. It uses RequestContext, so it
     * needs a current faces request.
     */
    public void eliminaTempImport() {
        importsXML = new ArrayList<DocsImportados>();
        importsPDF = new ArrayList<DocsImportados>();
        importsNoReconocidos = new ArrayList<DocsImportados>();
        importsPDFPendientes = new HashMap<String, byte[]>();
        resumenImportacion = "";
        resumenAplicaciones = "";
        validaXML = false;
        rep.refresh();
        RequestContext.getCurrentInstance().update("frmImportXMLPDF");
    }

    /**
     * Same reset without the pending PDF map, the reports refresh or any RequestContext call, so
     * PDFs still waiting for their XML survive it.
     */
    public void eliminaTempImportCF2() {
        importsXML = new ArrayList<DocsImportados>();
        importsPDF = new ArrayList<DocsImportados>();
        importsNoReconocidos = new ArrayList<DocsImportados>();
        resumenImportacion = "";
        resumenAplicaciones = "";
        validaXML = false;
    }

    /**
     * Builds the summary as one table row per entry from the XML list, then the PDF list, then
     * unrecognised files, then pending PDFs. Every file name and message is passed through
     * escapaHtml. An XML status outside 0 to 4 adds no row.
     */
    public void construlleEstatusImports() {
        resumenImportacion = "<table>";
        for (DocsImportados docsImportados : importsXML) {
            switch (docsImportados.getEstatus()) {
                case 0:
                    resumenImportacion += "<tr style=\"color: red;\"><td>" + "El XML " + escapaHtml(docsImportados.getNombreFile()) + " no esta timbrado no se puede importar " + escapaHtml(docsImportados.getReferencias()) + "</td></tr>";
                    break;
                case 1:
                    resumenImportacion += "<tr style=\"color: black;\"><td>" + "El XML " + escapaHtml(docsImportados.getNombreFile()) + " ya habia sido importado " + escapaHtml(docsImportados.getReferencias()) + "</td></tr>";
                    break;
                case 2:
                    resumenImportacion += "<tr style=\"color: blue;\"><td>" + "El XML " + escapaHtml(docsImportados.getNombreFile()) + " fue importado correctamente " + escapaHtml(docsImportados.getReferencias()) + "</td></tr>";
                    break;
                case 3:
                    resumenImportacion += "<tr style=\"color: red;\"><td>" + "El XML " + escapaHtml(docsImportados.getNombreFile()) + " tuvo error: " + escapaHtml(docsImportados.getMsjError()) + "</td></tr>";
                    break;
                case 4:
                    resumenImportacion += "<tr style=\"color: orange;\"><td>Espacio contratado insuficiente para almacenar el xml " + escapaHtml(docsImportados.getNombreFile()) + "</td></tr>";
                    break;
            }
        }
        // Only PDF statuses 2 and 4 produce a row; entries with status 1, 3 or any other value are
        // left out of the summary.
        for (DocsImportados docsImportados : importsPDF) {
            switch (docsImportados.getEstatus()) {
                case 1:
                    break;
                case 2:
                    resumenImportacion += "<tr style=\"color: blue;\"><td>" + "El PDF " + escapaHtml(docsImportados.getNombreFile()) + " fue importado correctamente." + "</td></tr>";
                    break;
                case 4:
                    resumenImportacion += "<tr style=\"color: orange;\"><td>Espacio contratado insuficiente para almacenar el PDF " + escapaHtml(docsImportados.getNombreFile()) + "</td></tr>";
                    break;
            }
        }
        for (DocsImportados docsImportados : importsNoReconocidos) {
            resumenImportacion += "<tr style=\"color: fuchsia;\"><td>El archivo " + escapaHtml(docsImportados.getNombreFile()) + " no es un XML o un PDF valido.</td></tr>";
        }
        // Anything still pending when the summary is built is reported as lacking its XML,
        // although a later XML with the same base name can still claim it.
        for (Map.Entry<String, byte[]> entry : importsPDFPendientes.entrySet()) {
            resumenImportacion += "<tr style=\"color: red;\"><td>El PDF " + escapaHtml(entry.getKey()) + " no fue importado porque no se encontro su XML.</td></tr>";
        }
        resumenImportacion += "</table>";
    }

    /**
     * File names and messages come from uploads, so they are escaped before going into HTML. '&'
     * is replaced first so the entities added later are not escaped again. For example, a<b&"c"
     * becomes a&lt;b&amp;&quot;c&quot;. A null prints as "null".
     */
    private static String escapaHtml(String texto) {
        return String.valueOf(texto)
                .replace("&", "&amp;")
                .replace("<", "&lt;")
                .replace(">", "&gt;")
                .replace("\"", "&quot;")
                .replace("'", "&#39;");
    }

    /**
     * Reopens the table by removing its closing tag, appends the application rows (accumulated
     * across uploads) and closes it again. With a null or empty list the summary is left as built.
     */
    private void agregaEstatusImportacion(List<String> mensajes) {
        if (mensajes != null && !mensajes.isEmpty()) {
            resumenImportacion = resumenImportacion.replace("</table>", "");
            for (String mensaje : mensajes) {
                resumenAplicaciones += "<tr style=\"color: green;\"><td>" + mensaje + "</td></tr>";
            }
            resumenImportacion += resumenAplicaciones;
            resumenImportacion += "</table>";
        }
    }

    /**
     * Sets the flag that says whether the XML file exists and writes aux straight through the
     * facade, outside persist's error handling.
     */
    private void actualizarCfdiRepositorio(boolean existeXML) {
        if (existeXML) {
            aux.setXmlexist((short) 1);
        } else {
            aux.setXmlexist((short) 0);
        }
        cprov.getTcompservice().getTcfacade().edit(aux);
    }

    /**
     * @return the comC2k
     */
    public ComunicacionC2K getComC2k() {
        return comC2k;
    }

    /**
     * @param comC2k the comC2k to set
     */
    public void setComC2k(ComunicacionC2K comC2k) {
        this.comC2k = comC2k;
    }

    /**
     * @return the utilc
     */
    public UtilController getUtilc() {
        return utilc;
    }

    /**
     * @param utilc the utilc to set
     */
    public void setUtilc(UtilController utilc) {
        this.utilc = utilc;
    }

    /**
     * Stores aux and its whole object graph parent-first. The receptor and emisor, with their
     * addresses, payroll receptor or fiscal regime, come first. Next the comprobante itself with
     * its child lists detached. Then complements, addenda, related documents, payroll, payments
     * and concepts, each child pointed at its saved parent and each parent edited with its list
     * restored. A final edit of aux saves the restored lists. Facade failures propagate to
     * persist; only a failed product insert for a concept is caught here.
     */
    private void createOrUpdateComprobante(boolean isNew) {

        Tpersonas tpersonas = aux.getIdreceptor();
        // An unsaved receptor is detached from aux while it and its address and payroll receptor
        // are inserted, then reattached, so aux never refers to a person without an id.
        if (tpersonas.getIdpersona() == null) {
            aux.setIdreceptor(null);
            if (tpersonas.getIddomicilio() != null && tpersonas.getIddomicilio().getIddomicilio() == null) {
                cprov.getTcompservice().getTdof().create(tpersonas.getIddomicilio());
            }
            if (tpersonas.getIdreceptornomina() != null && tpersonas.getIdreceptornomina().getIdreceptornomina() == null) {
                // receptor de nomina
                if (cprov.getTcompservice().getTnrf().getMiKey() == null) {
                    cprov.getTcompservice().getTnrf().iniciliza(key);
                }
                cprov.getTcompservice().getTnrf().create(tpersonas.getIdreceptornomina());
            }
            cprov.getTcompservice().getTpef().create(tpersonas);
            aux.setIdreceptor(tpersonas);
        } else if (tpersonas.getIdreceptornomina() != null && tpersonas.getIdreceptornomina().getIdreceptornomina() == null) {

            if (cprov.getTcompservice().getTnrf().getMiKey() == null) {
                cprov.getTcompservice().getTnrf().iniciliza(key);
            }

            Treceptornomina rNom = cprov.getTcompservice().getTnrf().buscarExacto(tpersonas.getIdreceptornomina().getCurp(), "curp");

            if (rNom == null) {
                cprov.getTcompservice().getTnrf().create(tpersonas.getIdreceptornomina());
            }
        }
        // The emisor follows the same pattern as the receptor, with the fiscal regime in place of
        // the payroll receptor, and needs no CURP check because an existing emisor is left
        // unchanged.
        tpersonas = aux.getIdemisor();
        if (tpersonas.getIdpersona() == null) {
            aux.setIdemisor(null);
            if (tpersonas.getIddomicilio() != null && tpersonas.getIddomicilio().getIddomicilio() == null) {
                cprov.getTcompservice().getTdof().create(tpersonas.getIddomicilio());
            }
            if (tpersonas.getIdregimenFiscal() != null && tpersonas.getIdregimenFiscal().getIdregimenFiscal() == null) {
                // regimen fiscal
                cprov.getTcompservice().getTrff().create(tpersonas.getIdregimenFiscal());
            }
            cprov.getTcompservice().getTpef().create(tpersonas);
            aux.setIdemisor(tpersonas);
        }
        
        // The lists are kept in locals before aux is changed; they are attached again below once
        // their parent rows exist.
        List<Tconceptos> tconceptosList = aux.getTconceptosList();
        List<Tcomplemento> tcomplementoList = aux.getTcomplementoList();
        List<Taddenda> taddendaList = aux.getTaddendaList();

        // Vaciar las listas de los lados '*' para evitar problemas al crear
        if (isNew) {
            if (tconceptosList != null) {
                aux.setTconceptosList(new ArrayList<>());
            }
            if (tcomplementoList != null) {
                aux.setTcomplementoList(new ArrayList<>());
            }
            if (taddendaList != null) {
                aux.setTaddendaList(new ArrayList<>());
            }
        }

        // si tiene nomina, verificar si está vacía, para no dar problemas por tratar de insertar la misma nomina
        Tnomina tnomina = aux.getTnomina();
        // For a new comprobante payroll, payments and related documents are always detached. On
        // update they stay only if they already have an id. An unsaved one is detached here and
        // inserted below, with the local variable still pointing at it.
        if (tnomina != null) {
            if (isNew) {
                aux.setTnomina(null);
            } else if (tnomina.getIdnomina() != null) {
                aux.setTnomina(tnomina);
            } else {
                aux.setTnomina(null);
            }
        }

        // si tiene pago, verificar si está vacía, para no dar problemas por tratar de insertar la mismo pago
        Tpagos tpagos = aux.getTpagos();
        if (tpagos != null) {
            if (isNew) {
                aux.setTpagos(null);
            } else if (tpagos.getIdpago() != null) {
                aux.setTpagos(tpagos);
            } else {
                aux.setTpagos(null);
            }
        }

        // si tiene relacionados, verificar si está vacía, para no dar problemas por tratar de insertar la misma relación
        Trelacionados trelacionados = aux.getTrelacionados();
        if (trelacionados != null) {
            if (isNew) {
                aux.setTrelacionados(null);
            } else if (trelacionados.getIdrelacionado() != null) {
                aux.setTrelacionados(trelacionados);
            } else {
                aux.setTrelacionados(null);
            }
        }

        // After this call aux has its id, which every child insert below uses as its parent.
        if (isNew) {
            cprov.getTcompservice().getTcfacade().create(aux);
        } else {
            cprov.getTcompservice().getTcfacade().edit(aux);
        }

        // Complementos
        if (tcomplementoList != null) {
            for (Tcomplemento tcomplemento : tcomplementoList) {
                tcomplemento.setIdcomprobante(aux);
                if (cprov.getTcompservice().getTcomf().getMiKey() == null) {
                    cprov.getTcompservice().getTcomf().iniciliza(key);
                }
                if (isNew) {
                    cprov.getTcompservice().getTcomf().create(tcomplemento);
                } else {
                    cprov.getTcompservice().getTcomf().edit(tcomplemento);
                }
            }
            aux.setTcomplementoList(tcomplementoList);
        }

        // Addendas
        if (taddendaList != null) {
            for (Taddenda taddenda : taddendaList) {
                taddenda.setIdcomprobante(aux);
                if (cprov.getTcompservice().getTaf().getMiKey() == null) {
                    cprov.getTcompservice().getTaf().iniciliza(key);
                }
                cprov.getTcompservice().getTaf().create(taddenda);
            }
            aux.setTaddendaList(taddendaList);
        }

        // Relacionados
        if (trelacionados != null && trelacionados.getIdrelacionado() == null) {
            trelacionados.setIdcomprobante(aux);
            List<TcomprobantesRelacionados> tcomprobantesRelacionadosList = trelacionados.getTcomprobantesRelacionadosList();

            if (tcomprobantesRelacionadosList != null) {
                trelacionados.setTcomprobantesRelacionadosList(new ArrayList<>());
            }

            if (cprov.getTcompservice().getTrf().getMiKey() == null) {
                cprov.getTcompservice().getTrf().iniciliza(key);
            }

            cprov.getTcompservice().getTrf().create(trelacionados);

            if (tcomprobantesRelacionadosList != null) {

                if (cprov.getTcompservice().getTcomrf().getMiKey() == null) {
                    cprov.getTcompservice().getTcomrf().iniciliza(key);
                }

                for (TcomprobantesRelacionados tcomprobantesRelacionados : tcomprobantesRelacionadosList) {
                    tcomprobantesRelacionados.setIdrelacionado(trelacionados);
                    // The referenced comprobante is found by the child's UUID; when none is stored
                    // yet the link is left as returned, and actualizaTbuzonYrelacionados fills it
                    // when a CFDI with that UUID is later imported.
                    tcomprobantesRelacionados.setIdcomprobante(cprov.getTcompservice().getTcfacade().buscarExacto(tcomprobantesRelacionados.getUuid(), "uuid"));
                    cprov.getTcompservice().getTcomrf().create(tcomprobantesRelacionados);
                }

                trelacionados.setTcomprobantesRelacionadosList(tcomprobantesRelacionadosList);
                cprov.getTcompservice().getTrf().edit(trelacionados);
            }

            aux.setTrelacionados(trelacionados);
        }
        
        // Nomina
        if (tnomina != null && tnomina.getIdnomina() == null) {
            tnomina.setIdcomprobante(aux);
            List<Tpercepcionesdeducciones> tpercepcionesdeduccionesList = tnomina.getTpercepcionesdeduccionesList();
            tnomina.setTpercepcionesdeduccionesList(null);

            if (cprov.getTcompservice().getTnf().getMiKey() == null) {
                cprov.getTcompservice().getTnf().iniciliza(key);
            }

            cprov.getTcompservice().getTnf().create(tnomina);
            
            if (tpercepcionesdeduccionesList != null && !tpercepcionesdeduccionesList.isEmpty()) {
                if (cprov.getTcompservice().getTpdf().getMiKey() == null) {
                    cprov.getTcompservice().getTpdf().iniciliza(key);
                }

                for (Tpercepcionesdeducciones tpercepcionesdeducciones : tpercepcionesdeduccionesList) {
                    tpercepcionesdeducciones.setIdNomina(tnomina);
                    cprov.getTcompservice().getTpdf().create(tpercepcionesdeducciones);
                }
                tnomina.setTpercepcionesdeduccionesList(tpercepcionesdeduccionesList);
                cprov.getTcompservice().getTnf().edit(tnomina);
            }
            
            aux.setTnomina(tnomina);
        }

        // Pagos
        if (tpagos != null && tpagos.getIdpago() == null) {
            
            tpagos.setIdcomprobante(aux);
            List<TdetallePagos> tdetallePagosList = tpagos.getTdetallePagosList();

            tpagos.setTdetallePagosList(null);

            if (cprov.getTcompservice().getTpagf().getMiKey() == null) {
                cprov.getTcompservice().getTpagf().iniciliza(key);
            }

            cprov.getTcompservice().getTpagf().create(tpagos);

            if (tdetallePagosList != null && !tdetallePagosList.isEmpty()) {

                if (cprov.getTcompservice().getTdpf().getMiKey() == null) {
                    cprov.getTcompservice().getTdpf().iniciliza(key);
                }

                for (TdetallePagos tdetallePagos : tdetallePagosList) {

                    tdetallePagos.setIdpago(tpagos);

                    List<TcfdiRelacionados> tcfdiRelacionadosList = tdetallePagos.getTcfdiRelacionadosList();
                    tdetallePagos.setTcfdiRelacionadosList(null);

                    cprov.getTcompservice().getTdpf().create(tdetallePagos);

                    if (tcfdiRelacionadosList != null && !tcfdiRelacionadosList.isEmpty()) {
                        for (TcfdiRelacionados tcfdiRelacionados : tcfdiRelacionadosList) {
                            tcfdiRelacionados.setIddetallePago(tdetallePagos);
                            tcfdiRelacionados.setIdcomprobante(aux);

                            if (cprov.getTcompservice().getTcrf().getMiKey() == null) {
                                cprov.getTcompservice().getTcrf().iniciliza(key);
                            }

                            cprov.getTcompservice().getTcrf().create(tcfdiRelacionados);
                        }

                        tdetallePagos.setTcfdiRelacionadosList(tcfdiRelacionadosList);

                        cprov.getTcompservice().getTdpf().edit(tdetallePagos);
                    }
                }
                
                tpagos.setTdetallePagosList(tdetallePagosList);

                cprov.getTcompservice().getTpagf().edit(tpagos);
            }

            aux.setTpagos(tpagos);
            
        }
        
        // Conceptos con inf aduaneras | complemento concepto | cuenta predial | partes
        if (tconceptosList != null) {
            Tproductos idproducto;
            Tcuentapredial idcuentaPredial;
            List<Tinfoaduanera> tinfoaduaneraList;
            List<Tcomplementoconcepto> tcomplementoconceptoList;
            List<Tpartes> tpartesList;
            
            // Each concept is inserted after its product and property account have ids. Its
            // customs, concept-complement and part lists are detached first and inserted
            // afterwards, unsaved items only. Each non-null list, even an empty one, triggers one
            // edit of the concept, so a concept with all three lists non-null is edited three
            // times.
            for (Tconceptos tconceptos : tconceptosList) {

                idproducto = tconceptos.getIdproducto();
                // An unsaved product is inserted. If the insert throws, for example because the
                // name already exists, the product is looked up by its name and that row, possibly
                // null, becomes the concept's product.
                if (idproducto.getIdproducto() == null) {
                    try{
                        cprov.getTcompservice().getTpf().create(idproducto);
                    }catch(Exception e){
                        idproducto = cprov.getTcompservice().getTpf().buscarExacto(tconceptos.getIdproducto().getNombre(), "nombre");
                    }
                    tconceptos.setIdproducto(idproducto);
                }
                
                idcuentaPredial = tconceptos.getIdcuentaPredial();
                tinfoaduaneraList = tconceptos.getTinfoaduaneraList();
                tconceptos.setTinfoaduaneraList(new ArrayList<>());
                tcomplementoconceptoList = tconceptos.getTcomplementoconceptoList();
                tconceptos.setTcomplementoconceptoList(new ArrayList<>());
                tpartesList = tconceptos.getTpartesList();
                tconceptos.setTpartesList(new ArrayList<>());
                
                // Only an unsaved property account is inserted; it is detached during the insert
                // and set back afterwards.
                if(idcuentaPredial != null && idcuentaPredial.getIdcuentaPredial() ==  null){
                    
                    tconceptos.setIdcuentaPredial(null);
                    
                    if (cprov.getTcompservice().getTconceptosf().getMiKey() == null) {
                        cprov.getTcompservice().getTconceptosf().iniciliza(key);
                    }
                    
                    cprov.getTcompservice().getTcpf().create(idcuentaPredial);
                    tconceptos.setIdcuentaPredial(idcuentaPredial);
                }
                
                tconceptos.setIdcomprobante(aux);           
                cprov.getTcompservice().getTconceptosf().create(tconceptos);
                
                // inf aduanera
                if (tinfoaduaneraList != null) {
                    for (Tinfoaduanera tinfoaduanera : tinfoaduaneraList) {
                        if(tinfoaduanera.getIdinfoAduanera() == null){
                            tinfoaduanera.setIdconcepto(tconceptos);
                            if (cprov.getTcompservice().getTiaduaneraf().getMiKey() == null) {
                                cprov.getTcompservice().getTiaduaneraf().iniciliza(key);
                            }
                            cprov.getTcompservice().getTiaduaneraf().create(tinfoaduanera);
                        }
                    }
                    tconceptos.setTinfoaduaneraList(tinfoaduaneraList);
                    cprov.getTcompservice().getTconceptosf().edit(tconceptos);
                }

                // complemento concepto
                if (tcomplementoconceptoList != null) {
                    for (Tcomplementoconcepto tcomplementoconcepto : tcomplementoconceptoList) {
                        if(tcomplementoconcepto.getIdcomplementoConcepto() == null){
                            tcomplementoconcepto.setIdconcepto(tconceptos);
                            if (cprov.getTcompservice().getTccf().getMiKey() == null) {
                                cprov.getTcompservice().getTccf().iniciliza(key);
                            }
                            cprov.getTcompservice().getTccf().create(tcomplementoconcepto);
                        }
                    }
                    tconceptos.setTcomplementoconceptoList(tcomplementoconceptoList);
                    cprov.getTcompservice().getTconceptosf().edit(tconceptos);
                }

                // partes
                if (tpartesList != null) {
                    for (Tpartes tpartes : tpartesList) {
                        // Parts that already have an id are skipped; their concept link and
                        // product are left untouched.
                        if(tpartes.getIdparte() == null){
                            
                            idproducto = tpartes.getIdproducto();
                            if (idproducto.getIdproducto() == null) {
                                // An unsaved product on a part is looked up by its own name. Only
                                // when nothing matches is the part's own
                                // product created, with the part's link cleared while it is
                                // stored.
                                idproducto = cprov.getTcompservice().getTpf().buscarExacto(idproducto.getNombre(), "nombre");
                                if(idproducto == null){
                                    idproducto = tpartes.getIdproducto();
                                    tpartes.setIdproducto(null);
                                    cprov.getTcompservice().getTpf().create(idproducto);
                                }
                                tpartes.setIdproducto(idproducto);
                            }
                            
                            tpartes.setIdconcepto(tconceptos);
                            if (cprov.getTcompservice().getTptesf().getMiKey() == null) {
                                cprov.getTcompservice().getTptesf().iniciliza(key);
                            }
                        cprov.getTcompservice().getTptesf().create(tpartes);
                        }
                    }
                    tconceptos.setTpartesList(tpartesList);
                    cprov.getTcompservice().getTconceptosf().edit(tconceptos);
                }
                
            }
            aux.setTconceptosList(tconceptosList);
        }
        
        // The last edit writes aux with its payroll, payment, related and concept lists
        // reattached.
        cprov.getTcompservice().getTcfacade().edit(aux);
    }

    /**
     * @return the aux
     */
    public Tcomprobante getAux() {
        return aux;
    }

    /**
     * @param aux the aux to set
     */
    public void setAux(Tcomprobante aux) {
        this.aux = aux;
    }

    /**
     * @return the cprov
     */
    public ComprobanteProvider getCprov() {
        return cprov;
    }

    /**
     * @param cprov the cprov to set
     */
    public void setCprov(ComprobanteProvider cprov) {
        this.cprov = cprov;
    }

    /**
     * @return the emapp
     */
    public TaplicacionesEmController getEmapp() {
        return emapp;
    }

    /**
     * @param emapp the emapp to set
     */
    public void setEmapp(TaplicacionesEmController emapp) {
        this.emapp = emapp;
    }
}
