/*
 * Session-scoped JSF controller behind the table of issued comprobantes, limited to records with
 * emitidoRecibido = true and clasificacionComprobante = 'T'. init builds the lazy table model.
 * Each row select or unselect drops selected records whose xmlexist flag is 0 and hands what
 * remains to the shared UtilController. Downloads look up each record's file in a folder
 * repository, save a found/missing flag on the entity, copy the file to a temp folder and open it
 * in a new browser window. Other actions pass the current selection to the injected controllers. A
 * nested converter maps Tcomprobante to and from its integer id.
 */
package jsf.vw;

import aplicaciones.AplMultipleController;
import aplicaciones.TaplicacionesEmController;

import com.google.gson.GsonBuilder;

import ctrl.Control;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.PostConstruct;
import javax.faces.bean.ManagedBean;
import javax.faces.bean.ManagedProperty;
import javax.faces.bean.SessionScoped;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.convert.FacesConverter;

import jpa.emp.Taddenda;
import jpa.emp.Tcomplemento;
import jpa.emp.Tcomprobante;

import jsf.emp.BVConfig;
import jsf.emp.BuzonVirtualController;
import jsf.emp.ComunicacionC2K;
import jsf.emp.TcompAddComentController;
import jsf.emp.TcorreoController;
import jsf.emp.model.ComprobanteDataLazy;
import jsf.util.JsfUtil;

import org.apache.commons.io.FilenameUtils;
import org.primefaces.context.RequestContext;
import org.primefaces.event.SelectEvent;
import org.primefaces.event.ToggleEvent;
import org.primefaces.event.UnselectEvent;
import org.primefaces.model.LazyDataModel;
import org.primefaces.model.Visibility;

import sistem.objects.Meses;

import utilidades.Bitacora;
import utilidades.MetodosGenerales;
import utilidades.SingletonCF2;

import vista.apoyo.Columnas;
import vista.apoyo.UsuarioConfiguracion;

@ManagedBean(name = "temitidosController")
@SessionScoped
public class TemitidosController implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Created in init with a clone of the provider and a fixed condition string; the search,
     * filter-toggle and refresh actions all act on it through refreshCols, setFlagMap and limpiar.
     */
    private ComprobanteDataLazy lazy;
    /**
     * Rows checked in the table; null until the table first sets it. analisisComprobantes replaces
     * it with a new, filtered list rather than editing it in place.
     */
    private List<Tcomprobante> selecteditems = null;
    private List<Tcomprobante> filtereditems = null;
    /**
     * Last selected or unselected row. dowloadFile also points it at the single record whose XML
     * was found, so that mergeGeneraFile and actualizarCfdiRepositorio update that record.
     */
    private Tcomprobante selecteditem;
    /**
     * Page size for the table, 30 unless the view sets another value.
     */
    private int rowsTable = 30;
    private List<Meses> listMeses;
    private List<Integer> listYear;
    /**
     * Filled by generaCadenasTextArea with one "Nombre:" block per addenda; cadenacomplementos
     * below holds the same for complementos.
     */
    private String cadenaaddendas;
    private String cadenacomplementos;
    /**
     * Session object read from the session map key "control" in the constructor; the handlers
     * below dereference it without a null check.
     */
    private Control c;

    /**
     * JSF injects these beans through the matching setters after construction and before init, so
     * they cannot be used in the constructor.
     */
    @ManagedProperty("#{utilController}")
    private UtilController utilc;
    @ManagedProperty("#{exportXMLController}")
    private ExportXMLController xmlc;
    @ManagedProperty("#{tcorreoController}")
    private TcorreoController tcc;
    @ManagedProperty("#{tcompAddComentController}")
    private TcompAddComentController tcacc;
    @ManagedProperty("#{comunicacionC2K}")
    private ComunicacionC2K comC2k;
    @ManagedProperty("#{taplicacionesEmController}")
    private TaplicacionesEmController emapp;
    @ManagedProperty("#{aplMultipleController}")
    private AplMultipleController aplmcontroller;
    @ManagedProperty("#{comprobanteProvider}")
    private ComprobanteProvider cprov;
    
    @ManagedProperty("#{buzonVirtualController}")
    private BuzonVirtualController bvcontroller;

    public void setTcacc(TcompAddComentController tcacc) {
        this.tcacc = tcacc;
    }

    public TcompAddComentController getTcacc() {
        return tcacc;
    }

    public TcorreoController getTcc() {
        return tcc;
    }

    public void setTcc(TcorreoController tcc) {
        this.tcc = tcc;
    }

    /**
     * If the session holds no "control" entry, the browser is sent to the home page through client
     * script, and c stays null.
     */
    public TemitidosController() {
        Bitacora.getUnicaInstancia().escribeLog("CONSTRUYENDO TEMITIDOSCONTROLLER");
        c = (Control) FacesContext.getCurrentInstance().getExternalContext().getSessionMap().get("control");
        if (c == null) {
            RequestContext.getCurrentInstance().execute("window.open('/AdminWeb/welcome/home.xhtml','_self');");
            return;
        }
    }

    /**
     * Runs after injection, so cprov and comC2k are already set when the year list, month list and
     * lazy model are built.
     */
    @PostConstruct
    public void init() {
        Bitacora.getUnicaInstancia().escribeLog("INICIALIZANDO TEMITIDOSCONTROLLER");
        this.listYear = this.cprov.getTcompservice().obtenerYears(DDConstantes.TIPOS_FILTROS.COMPROBANTE_EMITIDO);
        this.listMeses = Meses.getListMeses(true);
        // The lazy model gets a clone of the provider instead of the shared instance, plus the
        // condition that restricts it to issued records of class 'T'.
        this.lazy = new ComprobanteDataLazy(cprov.clone(),"t0.emitidoRecibido = true AND t0.clasificacionComprobante = 'T' ",DDConstantes.TIPOS_FILTROS.COMPROBANTE_EMITIDO);
        comC2k.actualiza();
        Bitacora.getUnicaInstancia().escribeLog("TERMINANDO DE INICIALIZAR TEMITIDOSCONTROLLER");
    }

    public Tcomprobante getSelecteditem() {
        return selecteditem;
    }

    public void setSelecteditem(Tcomprobante selecteditem) {
        this.selecteditem = selecteditem;
    }

    public ComunicacionC2K getComC2k() {
        return comC2k;
    }

    public void setComC2k(ComunicacionC2K comC2k) {
        this.comC2k = comC2k;
    }

    public TaplicacionesEmController getEmapp() {
        return emapp;
    }

    public void setEmapp(TaplicacionesEmController emapp) {
        this.emapp = emapp;
    }

    public void destroy() {
        //Por si algun día se requiere
    }

    /**
     * Ignores events without a row. Otherwise it records the row, reloads it from the database,
     * prepares the application controller, and copies the user name, the cf2check flag and the
     * empresa id into comC2k's user.
     */
    public void onRowSelect(SelectEvent event) {
        if (event == null || event.getObject() == null) {
            return;
        }
        Bitacora.getUnicaInstancia().escribeLog(new StringBuilder("EMITIDOS - Iniciando el proceso de seleccion del usuario ").append(c.getvAgente().getUsuario()).toString());
        selecteditem = (Tcomprobante) event.getObject();
        //fix lock
        cprov.getTcompservice().getTcfacade().refresh(selecteditem);

        emapp.initController(selecteditem);
        comC2k.getUsuario().setNombre(c.getvAgente().getUsuario());
        comC2k.getUsuario().setContabilizarxbloque(c.isCf2check());
        comC2k.getUsuario().setIdEmpresa(c.getvEmpresa().getIdempresa());

        // The argument equals !c.isCf2check(), so the four comC2k lists are cleared and reloaded
        // only when cf2check is off.
        if (!c.isCf2check()) {
            analizarYcolocarComprobantes(true);
        } else {
            analizarYcolocarComprobantes(false);
        }

        // Safe to call here because selecteditem was just set from a non-null event object, so the
        // IllegalArgumentException path is not reached.
        generaCadenasTextArea();
        
        int selecteds = selecteditems == null ? 0 : selecteditems.size();
        Bitacora.getUnicaInstancia().escribeLog(new StringBuilder("EMITIDOS - El usuario ").append(c.getvAgente().getUsuario()).append(" hizo selección de ").append(selecteds).append(" comprobantes").toString());
    }

    /**
     * A null row skips the re-analysis. Once no selection is left, the client function
     * offButtonsFact runs.
     */
    public void onRowUnselect(UnselectEvent event) {
        if (event == null) {
            return;
        }
        if (event.getObject() != null) {
            selecteditem = (Tcomprobante) event.getObject();
            if (!c.isCf2check()) {
                analizarYcolocarComprobantes(true);
            } else {
                analizarYcolocarComprobantes(false);
            }
        }
        if ( selecteditems == null || selecteditems.isEmpty() ){
            RequestContext.getCurrentInstance().execute("offButtonsFact();");
        }
    }
    
    /**
     * Does nothing for a null or empty selection. If any selected record has metodoPago "PPD"
     * (case-insensitive), the confirmation dialog opens instead of the direct one; for example,
     * PUE plus PPD opens confirmppddlg.
     */
    public void aplicacionMultiple(){
        if ( selecteditems == null ){
            return;
        }
        if ( selecteditems.isEmpty()){
            return;
        }
        boolean hasppd = false;
        aplmcontroller.inicalizaController(this.selecteditems);
        for(Tcomprobante comp: this.selecteditems){
            if ( comp.getMetodoPago().equalsIgnoreCase("PPD")){
                hasppd = true;
                break;
            }
        }
        RequestContext.getCurrentInstance().update("aplmultipledlg");
        if ( hasppd ){
            RequestContext.getCurrentInstance().execute("PF('confirmppddlg').show()");
        }else{
            RequestContext.getCurrentInstance().execute("PF('aplmultipledlg').show()");
        }
    }
    
    
    /**
     * Uploads only when usarbv is true and both user and password are non-null and non-empty. An
     * empty or null result HTML from bvcontroller counts as nothing uploaded. Any exception is
     * reported as an error message.
     */
    public void publicarBV(){
        try{
            BVConfig conf = c.getBuzonVirtualConfig();
            boolean configcorrecta = (conf.getUsarbv() && (conf.getUsuario() != null && !conf.getUsuario().isEmpty() && conf.getPassword() != null && !conf.getPassword().isEmpty() ));
            if ( configcorrecta ){
                //De aqui pasa al bean BuzonVirtualController
                bvcontroller.subirABuzonVirtual(conf, getSelecteditems());
                if ( bvcontroller.getHtml() == null || bvcontroller.getHtml().isEmpty() ){
                    JsfUtil.addWarnMessage("Advertencia","No se subió ningun archivo a búzon virtual");
                }else{
                    //Resumen de lo subido
                    RequestContext.getCurrentInstance().update("dlgResumenBV");
                    RequestContext.getCurrentInstance().execute("PF('dlgResumenBV').show()");
                }
            }else{
                JsfUtil.addErrorMessage("Error","Asegurese de tener configurado el usuario y la contraseña para hacer uso del buzón virtual en la configuración de la empresa.");
            }
        }catch(Exception e){
            e.printStackTrace();
            JsfUtil.addErrorMessage("Error",e.getMessage());
        }
    }

    /**
     * The event data is the index of the column in columnasem. That entry is changed first, then
     * the whole UsuarioConfiguracion is saved as JSON for the user id, so the saved config already
     * holds the new visibility.
     */
    public void onToggleColumnaVisible(ToggleEvent evnt) {
        Integer index = (Integer) evnt.getData();
        c.getuserConfig().getColumnasem().get(index).setVisibilidad((evnt.getVisibility() == Visibility.VISIBLE));

        String json = new GsonBuilder().create().toJson(c.getuserConfig(), UsuarioConfiguracion.class);
        cprov.getTcompservice().guardarConfiguracionColumnas(json, c.getvAgente().getIdusuario());
        lazy.refreshCols();
        lazy.setFlagMap(true);
    }

    /**
     * Se establecen las columnas que actualmente se tienen como filtrables en
     * la lista, se guarda en la configuración del vAgente la configuración de
     * la nueva tabla.
     */
    public void onToggleColumnaFiltrable() {
        // Each column's filtroclave becomes true exactly when its id is in the lazy model's
        // filtrable list, and false otherwise; the result is then saved the same way as
        // visibility.
        for (Columnas col : c.getuserConfig().getColumnasem()) {
            col.setFiltroclave((lazy.getFiltrablecolumns().contains(col.getId())));
        }
        String json = new GsonBuilder().create().toJson(c.getuserConfig(), UsuarioConfiguracion.class);
        cprov.getTcompservice().guardarConfiguracionColumnas(json, c.getvAgente().getIdusuario());
        lazy.refreshCols();
        lazy.setFlagMap(true);
    }

    /**
     * A month of "--" or a null year counts as not chosen and stops the search. Otherwise the map
     * flag is raised and the client-side filter of dTtcomprobante triggers the reload.
     */
    public void buscarComps() {
        if (lazy.getMes().equals("--") || lazy.getYear() == null) {
            JsfUtil.addErrorMessage("Advertencia", "Debe seleccionar un valor en año y mes a consultar.");
            return;
        }
        lazy.setFlagMap(true);
        RequestContext.getCurrentInstance().execute("PF('dTtcomprobante').filter()");
    }

    public void limpiarFiltros() {
        lazy.limpiar();
        RequestContext.getCurrentInstance().execute("PF('dTtcomprobante').clearFilters()");
    }

    /**
     * Filters the selection first, so every later step sees only records with a file. With
     * actualizar set, the four comC2k lists are emptied before SingletonCF2 refills the CF2 and B2
     * data. The selection is then handed to utilc and added under "Seleccionados".
     */
    private void analizarYcolocarComprobantes(boolean actualizar) {
        analisisComprobantes();
        if (actualizar) {
            utilc.getComC2k().getListab2().clear();
            utilc.getComC2k().getListacf2().clear();
            utilc.getComC2k().getListab2b().clear();
            utilc.getComC2k().getListacf2b().clear();
            SingletonCF2.getSingletonObject().datosArregloCF2(5, comC2k.getUsuario(), null, null);
            SingletonCF2.getSingletonObject().datosArregloB2(5, comC2k.getUsuario(), null, null);
        }
        CrmBancos();
        utilc.agregaComprobante("CF2", "Seleccionados");
        utilc.agregaComprobante("B2", "Seleccionados");
    }

    /**
     * Keeps records whose xmlexist is not 0; for example, flags 1, 0, 1 keep two records.
     * selecteditems must be non-null here.
     */
    private void analisisComprobantes() {
        List<Tcomprobante> selectedComps = new ArrayList<>();
        for (Tcomprobante comp : selecteditems) {
            if (comp.getXmlexist() != 0) {
                selectedComps.add(comp);
            }
        }
        selecteditems = selectedComps;
    }

    /**
     * El registro seleccionado actualmente, para evitar el optimistic lock
     * exception se actualizan los datos desde la base, de esta forma se
     * actualiza la versión del elemento.
     */
    public void actualizaSelected() {
        // An index loop is used so that a reloaded record replaces the stale one in the same
        // position.
        if (selecteditems != null && !selecteditems.isEmpty()) {
            for (int i = 0; i < selecteditems.size(); i++) {
                Tcomprobante comp = selecteditems.get(i);
                try {
                    cprov.getTcompservice().getTcfacade().refresh(comp);
                }catch(Exception e){
                    // For a deleted row or an unmanaged entity, the instance is detached and
                    // fetched again by idcomprobante; any other failure is only printed.
                    if (e.getMessage().startsWith("No row with the given identifier exists:") ){
                        cprov.getTcompservice().getTcfacade().desconect(comp);
                        comp = cprov.getTcompservice().getTcfacade().buscarExacto( comp.getIdcomprobante(),"idcomprobante");
                        selecteditems.set(i, comp);
                    }else if ( e.getMessage().equals("Entity not managed") ){
                        cprov.getTcompservice().getTcfacade().desconect(comp);
                        comp = cprov.getTcompservice().getTcfacade().buscarExacto( comp.getIdcomprobante(),"idcomprobante");
                        selecteditems.set(i, comp);
                    }else{
                        e.printStackTrace();
                    }
                }
            }
        } else {
            // With no multi-selection, the single selected row gets the same refresh and reload
            // handling.
            if (selecteditem != null) {
                try{
                    cprov.getTcompservice().getTcfacade().refresh(selecteditem);
                }catch(Exception e){
                    if (e.getMessage().startsWith("No row with the given identifier exists:") ){
                        cprov.getTcompservice().getTcfacade().desconect(selecteditem);
                        selecteditem = cprov.getTcompservice().getTcfacade().buscarExacto( selecteditem.getIdcomprobante(),"idcomprobante");
                    }else if ( e.getMessage().equals("Entity not managed") ){
                        cprov.getTcompservice().getTcfacade().desconect(selecteditem);
                        selecteditem = cprov.getTcompservice().getTcfacade().buscarExacto( selecteditem.getIdcomprobante(),"idcomprobante");
                    }else{
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Runs after every flag edit (actualizarExistencia, actualizarCfdiRepositorio), so the lazy
     * state is reset and the selection is re-synced with the database versions.
     */
    public void refreshTablaRegistro() {
        lazy.limpiar();
        actualizaSelected();
    }

    public LazyDataModel<Tcomprobante> getLazy() {
        return lazy;
    }

    public void setLazy(ComprobanteDataLazy lazy) {
        this.lazy = lazy;
    }

    public List<Tcomprobante> getFiltereditems() {
        return filtereditems;
    }

    public void setFiltereditems(List<Tcomprobante> filtereditems) {
        this.filtereditems = filtereditems;
    }

    public int getRowsTable() {
        return rowsTable;
    }

    public void setRowsTable(int rowsTable) {
        this.rowsTable = rowsTable;
    }

    public List<Integer> getListYear() {
        return listYear;
    }

    public void setListYear(List<Integer> listYear) {
        this.listYear = listYear;
    }

    public List<Meses> getListMeses() {
        return listMeses;
    }

    public void setListMeses(List<Meses> listMeses) {
        this.listMeses = listMeses;
    }

    public String getCadenaaddendas() {
        return cadenaaddendas;
    }

    public void setCadenaaddendas(String cadenaaddendas) {
        this.cadenaaddendas = cadenaaddendas;
    }

    public String getCadenacomplementos() {
        return cadenacomplementos;
    }

    public void setCadenacomplementos(String cadenacomplementos) {
        this.cadenacomplementos = cadenacomplementos;
    }

    /**
     * Reloads the year list as well, so years from newly imported records show up in the filter.
     */
    public void avisaCambiosEnComprobantes() {
        lazy.importaronComprobantes();
        listYear = this.cprov.getTcompservice().obtenerYears(DDConstantes.TIPOS_FILTROS.COMPROBANTE_EMITIDO);
    }

    public UtilController getUtilc() {
        return utilc;
    }

    public void setUtilc(UtilController utilc) {
        this.utilc = utilc;
    }

    public ExportXMLController getXmlc() {
        return xmlc;
    }

    public void setXmlc(ExportXMLController xmlc) {
        this.xmlc = xmlc;
    }

    /**
     * Saves 1 or 0 on selecteditem, then refreshes the table and selection.
     */
    private void actualizarCfdiRepositorio(boolean existeXML) {
        if (existeXML) {
            selecteditem.setXmlexist((short) 1);
        } else {
            selecteditem.setXmlexist((short) 0);
        }
        cprov.getTcompservice().getTcfacade().edit(selecteditem);
        refreshTablaRegistro();
    }

    /**
     * buscarInRepo returns a file for each selected record and saves its found flag. Found PDFs
     * and XMLs are collected; an XML also adds its record to listcomps. Files with any other
     * extension are skipped.
     */
    public void dowloadFile(String tipo) {
        File merged = null;
        List<Tcomprobante> listcomps = new ArrayList<>();
        List<File> xmls = new ArrayList<>();
        List<File> pdfs = new ArrayList<>();
        boolean actualizar = false;
        try {
            for (Tcomprobante tcomprobante : selecteditems) {
                File aux = buscarInRepo(tipo, tcomprobante);
                if (aux.exists()) {
                    String extension = FilenameUtils.getExtension(aux.getName());
                    switch (extension.toLowerCase()) {
                        case "pdf":
                            pdfs.add(aux);
                            break;
                        case "xml":
                            xmls.add(aux);
                            listcomps.add(tcomprobante);
                            break;
                    }
                }
            }
            // Continues when at least one XML or PDF was found; otherwise a warning is shown.
            if ((!listcomps.isEmpty()) | (!pdfs.isEmpty())) {
                // True only when exactly one XML was found and tipo is not "pdf". For example,
                // tipo "xml" with a single match makes that record selecteditem so mergeGeneraFile
                // updates its flag; with tipo "pdf" the flag is left alone.
                actualizar = (listcomps.size() == 1 && !tipo.equalsIgnoreCase("pdf"));
                if (actualizar) {
                    selecteditem = listcomps.get(0);
                }
                // For "pdf", all XML records are merged into one file by utilc and opened, then
                // each PDF is opened. For any other tipo, each XML is opened and found PDFs are
                // ignored.
                if (tipo.equalsIgnoreCase("pdf")) {
                    if (!listcomps.isEmpty()) {
                        merged = utilc.mergeComps(listcomps);
                        mergeGeneraFile(merged, actualizar);
                    }
                    for (File f : pdfs) {
                        mergeGeneraFile(f, actualizar);
                    }
                } else {
                    for (File f : xmls) {
                        mergeGeneraFile(f, actualizar);
                    }
                }
            } else {
                JsfUtil.addWarnMessage("Mensaje", "No existe ningún archivo del comprobante seleccionado en el repositorio para generar la representación impresa.");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Bitacora.getUnicaInstancia().escribeError(new StringBuilder("[temitidosController] -> dowloadFile >> ").append(e.toString()).toString());
            JsfUtil.addErrorMessage("Error", new StringBuilder("Al descargar el/los PDF´s: \n").append(e.toString()).append(".").toString());
        }
    }

    /**
     * The base path is the record's folder plus its file name. It tries "<base>.<tipo>" when tipo
     * passes esExtensionSimple and falls back to "<base>.xml" when that file is missing or tipo is
     * rejected. For example, tipo "pdf" without a PDF returns the XML path, which may also be
     * missing.
     */
    private File buscarInRepo(String tipo, Tcomprobante tcomprobante) {
        String pathCompleto = new StringBuilder(String.valueOf(MetodosGenerales.creaPathCarpetas(tcomprobante))).append(File.separatorChar).append(MetodosGenerales.creaNombreArchivo(tcomprobante)).toString();
        File comp = null;
        short existe = 0;
        if (esExtensionSimple(tipo)) {
            comp = new File(new StringBuilder(pathCompleto).append(".").append(tipo).toString());
        }
        if (comp == null || !comp.exists()) {
            comp = new File(new StringBuilder(pathCompleto).append(".xml").toString());
        }
        existe = (comp.exists()) ? (short) 1 : (short) 0;
        System.out.println(new StringBuilder("EXISTE ? [").append(tcomprobante.getUuid()).append("]->").append(existe).toString());

        // The saved flag reflects whichever file was checked last, and every call saves the record
        // and refreshes the table.
        actualizarExistencia(tcomprobante, existe);
        return comp;
    }

    /**
     * Rejects null, empty, any slash, backslash, platform separator, NUL or "..", so tipo can only
     * add a suffix within the record's folder. For example, "pdf" passes and "../x" fails.
     */
    private static boolean esExtensionSimple(String tipo) {
        return tipo != null && !tipo.isEmpty()
                && tipo.indexOf('/') < 0 && tipo.indexOf('\\') < 0
                && tipo.indexOf(File.separatorChar) < 0 && tipo.indexOf('\0') < 0
                && !tipo.contains("..");
    }

    private void actualizarExistencia(Tcomprobante comprobante, short existencia) {
        comprobante.setXmlexist(existencia);
        cprov.getTcompservice().getTcfacade().edit(comprobante);
        refreshTablaRegistro();
    }

    /**
     * The names "unknown", "error" and "404" are treated as markers rather than real files and end
     * with a message. "404" also saves flag 0 when actualizaRepo is set and opens the error page
     * in a new window.
     */
    private void mergeGeneraFile(File merged, boolean actualizaRepo) throws UnsupportedEncodingException {
        MetodosGenerales metsgen = new MetodosGenerales();
        boolean copyjpg = true;
        if (merged != null) {
            switch (merged.getName()) {
                case "unknown":
                    JsfUtil.addErrorMessage("Error", "No se tiene el PDF del comprobante");
                    return;
                case "error":
                    JsfUtil.addErrorMessage("Error", "No se tiene el PDF y aun no se puede generar una vista preliminar de un cfdi de Retenciones V 1.0.");
                    return;
                case "404":
                    if (actualizaRepo) {
                        actualizarCfdiRepositorio(false);
                    }
                    RequestContext.getCurrentInstance().execute("window.open('/AdminWeb/error404.xhtml','_blank'); ");
                    return;
                default:
                    // Any other file is copied from its own folder into the temp destination. The
                    // name is appended to destino directly, so destino must end with a separator.
                    String origen = merged.getParent();
                    String destino = DatabaseController.getDestinoAWSTemp();
                    String origen_html = new StringBuilder(String.valueOf(origen)).append(File.separatorChar).append(merged.getName()).toString();
                    String destino_html = new StringBuilder(String.valueOf(destino)).append(merged.getName()).toString();
                    metsgen.copyFile(origen_html, destino_html);
                    if (actualizaRepo) {
                        if (copyjpg && merged.getName().endsWith(".html")) {
                            // The image copied is the one named after selecteditem's UUID, which
                            // dowloadFile sets to the comprobante the file came from.
                            String origen_jpg = new StringBuilder(String.valueOf(origen)).append(File.separatorChar).append(selecteditem.getUuid()).append(".jpg").toString();
                            String destino_jpg = new StringBuilder(String.valueOf(destino)).append(selecteditem.getUuid()).append(".jpg").toString();
                            metsgen.copyFile(origen_jpg, destino_jpg);
                        }
                        // Runs only in the single-XML case, marking selecteditem as present in the
                        // repository.
                        actualizarCfdiRepositorio(true);

                    }
                    // The name is URL-encoded as UTF-8 for the path, so "a b.pdf" becomes
                    // "a+b.pdf".
                    String url = new StringBuilder("/AdminWeb/Temp/").append(URLEncoder.encode(merged.getName(), "UTF-8")).toString();
                    RequestContext.getCurrentInstance().execute(new StringBuilder("window.open('").append(url).append("','_blank'); ").toString());
            }

        } else {
            JsfUtil.addErrorMessage("Error", "No ha seleccionado ningún comprobante o cfdi de la lista.");
        }
    }

    /**
     * Rebuilds both strings from scratch. Two addendas A and B give "Nombre: A\n<parsed
     * A>\nNombre: B\n<parsed B>\n". It throws when nothing is selected, and a null list leaves its
     * string empty.
     */
    public void generaCadenasTextArea() throws IllegalArgumentException {
        if (getSelecteditem() != null) {
            this.cadenaaddendas = "";
            this.cadenacomplementos = "";
            if (getSelecteditem().getTaddendaList() != null) {
                for (Taddenda add : getSelecteditem().getTaddendaList()) {
                    cadenaaddendas = new StringBuilder(cadenaaddendas).append("Nombre: ").append(add.getNombre()).append("\n").append(add.getAddendaParseada()).append("\n").toString();
                }
            }
            if (getSelecteditem().getTcomplementoList() != null) {
                for (Tcomplemento comp : getSelecteditem().getTcomplementoList()) {
                    cadenacomplementos = new StringBuilder(cadenacomplementos).append("Nombre: ").append(comp.getNombre()).append("\n").append(comp.getComplementoParseado()).append("\n").toString();
                }
            }
        } else {
            throw new IllegalArgumentException("No se selecciono un comprobante.");
        }
    }

    /**
     * Enables the delete-reference button when any selected record has a non-empty
     * tdocumentosList, and disables it otherwise. The loop variable c hides the field, which is
     * why the empresa id below is read through this.c. getSelecteditems must be non-null.
     */
    public void setCancelarComp() {
        //Verificacion si tiene relacion, es boton para condicionar si elimina relaciones
        boolean tiene_referencia = false;
        for ( Tcomprobante c : getSelecteditems()){
            if ( c.getTdocumentosList() != null && !c.getTdocumentosList().isEmpty()){
                tiene_referencia = true;
                break;
            }
        }
        if ( tiene_referencia ){
            utilc.setBtndelreferenciadisabled(false);
        }else{
            utilc.setBtndelreferenciadisabled(true);
        }
        RequestContext.getCurrentInstance().update("cancelarCompDlg");
        utilc.setId_empresa(this.c.getvEmpresa().getIdempresa());
        utilc.setListacomps(getSelecteditems());
        // Lets the lazy model know records may have changed and reloads the year list before the
        // cancel dialog acts.
        avisaCambiosEnComprobantes();
        utilc.setIdTabla("panelView:TcomprobanteListForm:dTtcomEmitido");
        utilc.setJsOffButtons("offButtonsFact();");
    }

    public void setExport() {
        xmlc.setListacomps(getSelecteditems());
    }

    public void setUpload(String idTabla) {
        utilc.setListacomps(getSelecteditems());
        utilc.setSelected(getSelecteditem());
        utilc.setIdTabla(idTabla);
    }

    /**
     * Buttons are disabled when cf2check is off; the selection and the lazy model are handed to
     * utilc, which then refreshes its view. CrmBancos below runs the same steps and is the one
     * called during selection handling.
     */
    public void contaBtn() {
        boolean f = !c.isCf2check();
        utilc.setBtnsdisabled(f);
        utilc.setListacompscrm(selecteditems);
        utilc.setLazymodel(lazy);
        utilc.actualizaVista();
    }

    public void CrmBancos() {
        boolean f = !c.isCf2check();
        utilc.setBtnsdisabled(f);
        utilc.setListacompscrm(selecteditems);
        utilc.setLazymodel(lazy);
        utilc.actualizaVista();
    }

    public void setComentario(String idTabla) {
        tcacc.setListacomps(getSelecteditems());
        tcacc.setIdTabla(idTabla);
    }

    /**
     * The count sent with the list is its size, so the selection must be non-null.
     */
    public void setMail() {
        tcc.setListacomps(getSelecteditems());
        tcc.setNumeroComprobantes(getSelecteditems().size());
    }

    public List<Tcomprobante> getSelecteditems() {
        return selecteditems;
    }

    public void setSelecteditems(List<Tcomprobante> selecteditems) {
        this.selecteditems = selecteditems;
    }

    public AplMultipleController getAplmcontroller() {
        return aplmcontroller;
    }

    public void setAplmcontroller(AplMultipleController aplmcontroller) {
        this.aplmcontroller = aplmcontroller;
    }

    public ComprobanteProvider getCprov() {
        return cprov;
    }

    public BuzonVirtualController getBvcontroller() {
        return bvcontroller;
    }

    public void setBvcontroller(BuzonVirtualController bvcontroller) {
        this.bvcontroller = bvcontroller;
    }

    public void setCprov(ComprobanteProvider cprov) {
        this.cprov = cprov;
    }


    /**
     * Looks up the session controller by its EL name to reach the facade. An empty or null value
     * converts to null, and a non-numeric value makes Integer.valueOf throw NumberFormatException;
     * for example, "125" finds id 125.
     */
    @FacesConverter(forClass = Tcomprobante.class)
    public static class TemitidosControllerConverter implements Converter {

        @Override
        public Object getAsObject(FacesContext facesContext, UIComponent component, String value) {
            if (value == null || value.length() == 0) {
                return null;
            }
            TemitidosController controller = (TemitidosController) facesContext.getApplication().getELResolver().
                    getValue(facesContext.getELContext(), null, "temitidosController");
            return controller.getCprov().getTcompservice().getTcfacade().find(getKey(value));
        }

        Integer getKey(String value) {
            Integer key;
            key = Integer.valueOf(value);
            return key;
        }

        String getStringKey(Integer value) {
            StringBuilder sb = new StringBuilder();
            sb.append(value);
            return sb.toString();
        }

        /**
         * Writes the idcomprobante as text. Objects of any other type are logged as SEVERE and
         * give null.
         */
        @Override
        public String getAsString(FacesContext facesContext, UIComponent component, Object object) {
            if (object == null) {
                return null;
            }
            if (object instanceof Tcomprobante) {
                Tcomprobante o = (Tcomprobante) object;
                return getStringKey(o.getIdcomprobante());
            } else {
                Logger.getLogger(getClass().getName()).log(Level.SEVERE, "object {0} is of type {1}; expected type: {2}", new Object[]{object, object.getClass().getName(), Tcomprobante.class.getName()});
                return null;
            }
        }

    }

}
