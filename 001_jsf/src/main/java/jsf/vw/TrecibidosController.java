/*
 * Backs a session-long view of received comprobantes: a lazy table restricted to non-emitted rows
 * of classification 'T', plus the row selection and the dialogs and downloads that act on it.
 * Selection events refresh the chosen entities, drop those whose xmlexist flag is 0, and hand the
 * remaining list to the injected UtilController and other controllers that run buttons and
 * dialogs. The fields selecteditems and selecteditem are the shared state every action reads, so
 * they must be set by the table before any dialog method runs. Column toggles persist the user's
 * configuration as JSON. Downloads locate files in the repository, record whether each exists,
 * copy them to a temp folder and open them in a new browser window.
 */
package jsf.vw;

import aplicaciones.AplMultipleController;
import aplicaciones.TaplicacionesReController;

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

/**
 * The converter at the end of this file resolves the bean by this exact EL name, so renaming it
 * breaks conversion of table rows.
 */
@ManagedBean(name = "trecibidosController")
@SessionScoped
public class TrecibidosController implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Built once in init with a fixed query fragment; limpiar resets its filters and flagMap set
     * to true makes the next load rebuild its query.
     */
    private ComprobanteDataLazy lazy;
    /**
     * Multi-selection bound from the table; analisisComprobantes replaces it with a new list
     * holding only rows whose xmlexist is not 0.
     */
    private List<Tcomprobante> selecteditems = null;
    private List<Tcomprobante> filtereditems = null;
    private Tcomprobante selecteditem;
    /**
     * Target of repository flag updates after a download; set only when exactly one XML was found
     * and tipo is not "pdf", otherwise null.
     */
    private Tcomprobante comprepo;
    private int rowsTable = 30;
    private int key = 0;
    private List<Meses> listMeses;
    private List<Integer> listYear;
    //para el textarea de las addendas
    // información de las addendas
    private String cadenaaddendas;
    // informacion para los complementos
    private String cadenacomplementos;
    /**
     * Runs before the constructor body, so the bean must be created inside a JSF request; it is
     * null when the session holds no "control" entry.
     */
    private Control c = (Control) FacesContext.getCurrentInstance().getExternalContext().getSessionMap().get("control");
    private static File f;

    /**
     * Managed properties are injected through the setters after construction and before init, so
     * none of them can be used in the constructor.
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

    @ManagedProperty("#{taplicacionesReController}")
    private TaplicacionesReController recapp;
    
    @ManagedProperty("#{aplMultipleController}")
    private AplMultipleController aplmcontroller;
    
    @ManagedProperty("#{comprobanteProvider}")
    private ComprobanteProvider cprov;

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
     * Without a session Control it schedules a script that sends the browser to the home page, and
     * key stays 0; the bean is still created.
     */
    public TrecibidosController() {
        if (c == null) {

            RequestContext.getCurrentInstance().execute("window.open('/AdminWeb/welcome/home.xhtml','_self');");
        } else {
            key = c.getKey();

        }
    }

    /**
     * Runs after injection, which is why cprov and comC2k are safe to use here. The lazy model
     * gets its own clone of the provider, and its filter fragment uses the alias t0.
     */
    @PostConstruct
    public void init() {
        listYear = cprov.getTcompservice().obtenerYears(DDConstantes.TIPOS_FILTROS.COMPROBANTE_RECIBIDO);
        listMeses = Meses.getListMeses(true);
        lazy = new ComprobanteDataLazy(cprov.clone(),
                "t0.emitidoRecibido = false AND t0.clasificacionComprobante = 'T' ",
                DDConstantes.TIPOS_FILTROS.COMPROBANTE_RECIBIDO);

        comC2k.actualiza();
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

    public TaplicacionesReController getRecapp() {
        return recapp;
    }

    public void setRecapp(TaplicacionesReController recapp) {
        this.recapp = recapp;
    }

    public void destroy() {
    }

    /**
     * On a row click, refreshes the entity from the database so recapp starts from current data,
     * then recomputes the selection and the addenda and complement text.
     */
    public void onRowSelect(SelectEvent event) {
        if (event != null) {
            if (event.getObject() != null) {
                selecteditem = (Tcomprobante) event.getObject();
                cprov.getTcompservice().getTcfacade().refresh(selecteditem);
                recapp.initController(selecteditem);

                // The comC2k user must be filled before the analysis step, because
                // analizarYcolocarComprobantes passes this same user object to SingletonCF2.
                comC2k.getUsuario().setNombre(c.getvAgente().getUsuario());
                comC2k.getUsuario().setContabilizarxbloque(c.isCf2check());
                comC2k.getUsuario().setIdEmpresa(c.getvEmpresa().getIdempresa());
                // With cf2check false the shared lists are cleared and reloaded; with it true they
                // are kept and only the selection is pushed to utilc.
                if (!c.isCf2check()) {

                    analizarYcolocarComprobantes(true);
                } else {
                    analizarYcolocarComprobantes(false);
                }
                //generación de codigo amigable para el textarea de las addendas
                generaCadenasTextArea();

                // Counted after pruning, so rows without an XML are not included in the logged
                // number.
                int selecteds = selecteditems == null ? 0 : selecteditems.size();
                Bitacora.getUnicaInstancia().escribeLog(new StringBuilder("RECIBIDOS - El usuario ").append(c.getvAgente().getUsuario()).append(" hizo selección de ").append(selecteds).append(" comprobantes").toString());

            }
        }
    }

    /**
     * Same recomputation as on select; when no selection is left, a client script turns the
     * toolbar buttons off, even if the event carried no object.
     */
    public void onRowUnselect(UnselectEvent event) {
        if (event != null) {

            if (event.getObject() != null) {
                selecteditem = (Tcomprobante) event.getObject();
                if (!c.isCf2check()) {

                    analizarYcolocarComprobantes(true);
                } else {
                    analizarYcolocarComprobantes(false);
                }
            }
            if (selecteditems == null || selecteditems.isEmpty()) {
                RequestContext.getCurrentInstance().execute("offButtonsFactRecibidos();");
            }
        }

    }
    
    /**
     * Any row with metodoPago "PPD", case-insensitive, switches to the confirmation dialog.
     * Example: methods PUE, PPD, PUE stop the loop at the second row and open confirmppddlg; the
     * dialog aplmultipledlg is updated first in both cases.
     */
    public void aplicacionMultiple() {
        if (selecteditems != null && !selecteditems.isEmpty()) {
            boolean hasppd = false;
            aplmcontroller.inicalizaController(this.selecteditems);
            for (Tcomprobante grid : selecteditems) {
                if (grid.getMetodoPago().equalsIgnoreCase("PPD")) {
                    hasppd = true;
                    break;
                }                
            }            
            RequestContext.getCurrentInstance().update("aplmultipledlg");
            if(hasppd)
                RequestContext.getCurrentInstance().execute("PF('confirmppddlg').show()");
            else 
                RequestContext.getCurrentInstance().execute("PF('aplmultipledlg').show()");
        }
    }

    /**
     * The event data is the column index within columnasrec. The whole user configuration is saved
     * as JSON for the user id, then the lazy model rebuilds its columns on the next load.
     */
    public void onToggleColumnaVisible(ToggleEvent evnt) {
        Integer index = (Integer) evnt.getData();
        c.getuserConfig().getColumnasrec().get(index).setVisibilidad(evnt.getVisibility() == Visibility.VISIBLE);
        String json = new GsonBuilder().create().toJson(c.getuserConfig(), UsuarioConfiguracion.class);
        cprov.getTcompservice().guardarConfiguracionColumnas(json, c.getvAgente().getIdusuario());
        lazy.refreshCols();
        lazy.setFlagMap(true);
    }

    /**
     * Marks a column as a key filter exactly when its id is in the lazy model's filterable set,
     * then persists and reloads the same way as a visibility toggle.
     */
    public void onToggleColumnaFiltrable() {
        for (Columnas col : c.getuserConfig().getColumnasrec()) {
            col.setFiltroclave(lazy.getFiltrablecolumns().contains(col.getId()));
        }
        String json = new GsonBuilder().create().toJson(c.getuserConfig(), UsuarioConfiguracion.class);
        cprov.getTcompservice().guardarConfiguracionColumnas(json, c.getvAgente().getIdusuario());
        lazy.refreshCols();
        lazy.setFlagMap(true);
    }

    /**
     * Requires a month other than "--" and a non-null year; triggering the client-side filter
     * makes the table call the lazy model again.
     */
    public void buscarComps() {
        if (!lazy.getMes().equals("--") && lazy.getYear() != null) {
            lazy.setFlagMap(true);
            RequestContext.getCurrentInstance().execute("PF('dTtcomprobanterec').filter()");
        } else {
            JsfUtil.addErrorMessage("Advertencia", "Debe seleccionar un valor en año y mes a consultar.");
        }
    }

    /**
     * The server state is reset before the client filters are cleared, so the reload they cause
     * starts from a clean model.
     */
    public void limpiarFiltros() {

        lazy.limpiar();
        RequestContext.getCurrentInstance().execute("PF('dTtcomprobanterec').clearFilters()");
    }

    /**
     * Pruning runs first so that every later step sees only comprobantes that have an XML.
     */
    private void analizarYcolocarComprobantes(boolean actualizar) {
        analisisComprobantes();
        if (actualizar) {
            utilc.getComC2k().getListab2().clear();
            utilc.getComC2k().getListacf2().clear();
            utilc.getComC2k().getListab2b().clear();
            utilc.getComC2k().getListacf2b().clear();
            // Both arrays are rebuilt for the comC2k user filled in onRowSelect; the arguments are
            // passed unchanged.
            SingletonCF2.getSingletonObject().datosArregloCF2(5, this.comC2k.getUsuario(), null, null);
            SingletonCF2.getSingletonObject().datosArregloB2(5, this.comC2k.getUsuario(), null, null);
        }

        // Pushes button state, the pruned selection and the lazy model into utilc before the two
        // lists below are added.
        CrmBancos();

        utilc.agregaComprobante("CF2", "Seleccionados");
        utilc.agregaComprobante("B2", "Seleccionados");
    }

    /**
     * Keeps rows whose xmlexist is not 0. Example: three rows with flags 1, 0 and 1 leave a list
     * of two.
     */
    private void analisisComprobantes() {
        List<Tcomprobante> selectedComps = new ArrayList<>();
        for (Tcomprobante tcomprobante : selecteditems) {
            if(tcomprobante.getXmlexist() != 0){
                selectedComps.add(tcomprobante);
            }
        }
        selecteditems = selectedComps;
    }

    /**
     * Re-reads each selected entity. A failure whose message starts with "No row with the given
     * identifier exists:" or equals "Entity not managed" detaches the entity and reloads it by id;
     * the index loop lets set(i) replace it in place. Any other failure prints the trace and
     * leaves the stale entity. The single selecteditem is handled only when the list is null or
     * empty.
     */
    public void actualizaSelected() {
        if (selecteditems != null && !selecteditems.isEmpty()) {

            for (int i = 0; i < selecteditems.size(); i++) {
                Tcomprobante comp = selecteditems.get(i);
                try {
                    cprov.getTcompservice().getTcfacade().refresh(comp);
                } catch (Exception e) {
                    if (e.getMessage().startsWith("No row with the given identifier exists:")) {
                        cprov.getTcompservice().getTcfacade().desconect(comp);
                        comp = cprov.getTcompservice().getTcfacade().buscarExacto(comp.getIdcomprobante(), "idcomprobante");
                        selecteditems.set(i, comp);
                    } else if (e.getMessage().equals("Entity not managed")) {
                        cprov.getTcompservice().getTcfacade().desconect(comp);
                        comp = cprov.getTcompservice().getTcfacade().buscarExacto(comp.getIdcomprobante(), "idcomprobante");
                        selecteditems.set(i, comp);
                    } else {
                        e.printStackTrace();
                    }

                }
            }
        } else if (selecteditem != null) {
            try {
                cprov.getTcompservice().getTcfacade().refresh(selecteditem);
            } catch (Exception e) {
                if (e.getMessage().startsWith("No row with the given identifier exists:")) {
                    cprov.getTcompservice().getTcfacade().desconect(selecteditem);
                    selecteditem = cprov.getTcompservice().getTcfacade().buscarExacto(selecteditem.getIdcomprobante(), "idcomprobante");
                } else if (e.getMessage().equals("Entity not managed")) {
                    cprov.getTcompservice().getTcfacade().desconect(selecteditem);
                    selecteditem = cprov.getTcompservice().getTcfacade().buscarExacto(selecteditem.getIdcomprobante(), "idcomprobante");
                } else {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Called after every xmlexist edit, so each flag change also resets the lazy model and
     * re-reads the selection.
     */
    public void refreshTablaRegistro() {
        lazy.limpiar();
        actualizaSelected();
    }

    /**
     * Exposed as LazyDataModel so the table binds to the generic type.
     */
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
     * Reloads the year list so years that appear in newly imported comprobantes become selectable.
     */
    public void avisaCambiosEnComprobantes() {
        lazy.importaronComprobantes();
        listYear = cprov.getTcompservice().obtenerYears(DDConstantes.TIPOS_FILTROS.COMPROBANTE_RECIBIDO);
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
     * Requires comprepo to be set; it is only reached when actualizaRepo is true, which
     * dowloadFile allows only with comprepo assigned.
     */
    private void actualizarCfdiRepositorio(boolean existeXML) {
        if (existeXML) {
            comprepo.setXmlexist((short) 1);
        } else {
            comprepo.setXmlexist((short) 0);
        }
        cprov.getTcompservice().getTcfacade().edit(comprepo);
        refreshTablaRegistro();
    }

    /**
     * Each selected row is resolved to a repository file, which also stores its existence flag.
     * Existing files are grouped by extension, XML or PDF, and other extensions are ignored.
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

                    switch (FilenameUtils.getExtension(aux.getName()).toLowerCase()) {
                        case "xml":
                            xmls.add(aux);
                            listcomps.add(tcomprobante);
                            break;

                        case "pdf":
                            pdfs.add(aux);
                            break;
                    }
                }
            }

            if (!listcomps.isEmpty() | !pdfs.isEmpty()) {
                // Example: tipo "xml" with two XMLs found gives actualizar false and comprepo
                // null, and each XML is opened separately. With tipo "pdf", rows that only have an
                // XML are merged by utilc into one file, and each PDF found is opened on its own.
                actualizar = listcomps.size() == 1 && !tipo.equalsIgnoreCase("pdf");
                comprepo = actualizar ? listcomps.get(0) : null;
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
            Bitacora.getUnicaInstancia().escribeError(new StringBuilder("[trecibidosController] -> dowloadFile >> ").append(e.toString()).toString());
            JsfUtil.addErrorMessage("Error", new StringBuilder("Al descargar el/los PDF´s: \n").append(e.toString()).append(".").toString());
        }

    }

    /**
     * Builds the folder path plus the file name without an extension. It tries that name plus tipo
     * first, then falls back to ".xml". Example: tipo "pdf" with only the XML present returns the
     * XML and stores existence 1.
     */
    private File buscarInRepo(String tipo, Tcomprobante tcomprobante) {

        String pathCompleto = new StringBuilder(String.valueOf(MetodosGenerales.creaPathCarpetas(tcomprobante))).append(File.separatorChar)
                .append(MetodosGenerales.creaNombreArchivo(tcomprobante)).toString();

        File comp = null;
        short existe = 0;

        if (esExtensionSimple(tipo)) {
            comp = new File(new StringBuilder(pathCompleto).append(".").append(tipo).toString());
        }
        if (comp == null || !comp.exists()) {
            comp = new File(new StringBuilder(pathCompleto).append(".xml").toString());
        }

        // The flag reflects whichever file was checked last. Each call saves the entity and resets
        // the table, so N selected rows cause N saves.
        existe = comp.exists() ? (short) 1 : (short) 0;
        System.out.println(new StringBuilder("EXISTE ? [").append(tcomprobante.getUuid()).append("]->").append(existe).toString());
        actualizarExistencia(tcomprobante, existe);

        return comp;

    }

    /**
     * Accepts tipo only as a bare name: non-empty, with no directory part and no "..". Example:
     * "pdf" passes, while "a/pdf" or "../x" fail and lead to the ".xml" fallback.
     */
    private static boolean esExtensionSimple(String tipo) {
        return tipo != null && !tipo.isEmpty()
                && tipo.equals(FilenameUtils.getName(tipo))
                && !tipo.contains("..");
    }

    private void actualizarExistencia(Tcomprobante comprobante, short existencia) {
        comprobante.setXmlexist(existencia);
        cprov.getTcompservice().getTcfacade().edit(comprobante);
        refreshTablaRegistro();

    }

    /**
     * The names "404", "unknown" and "error" are returned in place of a real file and are handled
     * before any copy. "404" clears the repository flag when actualizaRepo is true and opens the
     * error page; the other two only show a message.
     */
    private void mergeGeneraFile(File merged, boolean actualizaRepo) throws UnsupportedEncodingException {
        MetodosGenerales metsgen = new MetodosGenerales();
        // Always true here, so only the ".html" name and actualizaRepo decide whether the image is
        // copied.
        boolean copyjpg = true;
        if (merged != null) {
            switch (merged.getName()) {
                case "404":
                    if (actualizaRepo) {
                        actualizarCfdiRepositorio(false);
                    }
                    RequestContext.getCurrentInstance().execute("window.open('/AdminWeb/error404.xhtml','_blank'); ");
                    return;
                case "unknown":
                    JsfUtil.addErrorMessage("Error", "No se tiene el PDF del comprobante");
                    return;
                case "error":
                    JsfUtil.addErrorMessage("Error", "No se tiene el PDF y aun no se puede generar una vista preliminar de un cfdi de Retenciones V 1.0.");
                    return;
            }

            String origen = merged.getParent();
            final String destino = DatabaseController.getDestinoAWSTemp();
            String origen_html = new StringBuilder(String.valueOf(origen)).append(File.separatorChar).append(merged.getName()).toString();
            // The temp destination is joined to the file name with no separator, so it has to end
            // with one already.
            String destino_html = new StringBuilder(String.valueOf(destino)).append(merged.getName()).toString();
            metsgen.copyFile(origen_html, destino_html);

            if (actualizaRepo) {
                if (copyjpg && merged.getName().endsWith(".html")) {
                    // The image is named after the UUID of the comprobante whose file is being
                    // opened.
                    String origen_jpg = new StringBuilder(String.valueOf(origen)).append(File.separatorChar).append(comprepo.getUuid()).append(".jpg").toString();
                    String destino_jpg = new StringBuilder(String.valueOf(destino)).append(comprepo.getUuid()).append(".jpg").toString();
                    metsgen.copyFile(origen_jpg, destino_jpg);
                }
                actualizarCfdiRepositorio(true);
            }
            // The name is form-encoded as UTF-8, so a space becomes "+", and the file is opened
            // from the web path of the temp folder.
            String url = new StringBuilder("/AdminWeb/Temp/").append(URLEncoder.encode(merged.getName(), "UTF-8")).toString();
            RequestContext.getCurrentInstance().execute(new StringBuilder("window.open('").append(url).append("','_blank'); ").toString());
        } else {
            JsfUtil.addErrorMessage("Error", "No ha seleccionado ningún comprobante o cfdi de la lista.");
        }

    }

    /**
     * Rebuilds both text areas from scratch each time; a null list leaves its text empty. Example:
     * addendas A and B produce "Nombre: A\n<parsed A>\nNombre: B\n<parsed B>\n". Throws when
     * nothing is selected.
     */
    public void generaCadenasTextArea() throws IllegalArgumentException {
        if (getSelecteditem() != null) {
            cadenaaddendas = "";
            cadenacomplementos = "";

            if (getSelecteditem().getTaddendaList() != null) {
                for (Taddenda add : getSelecteditem().getTaddendaList()) {
                    // This local hides the field and holds the text built so far, which the next
                    // line extends.
                    String cadenaaddendas = this.cadenaaddendas;
                    this.cadenaaddendas = new StringBuilder(cadenaaddendas)
                            .append("Nombre: ")
                            .append(add.getNombre())
                            .append("\n")
                            .append(add.getAddendaParseada())
                            .append("\n")
                            .toString();
                }
            }

            if (getSelecteditem().getTcomplementoList() != null) {
                for (Tcomplemento comp : getSelecteditem().getTcomplementoList()) {
                    String cadenacomplementos = this.cadenacomplementos;
                    this.cadenacomplementos = new StringBuilder(cadenacomplementos)
                            .append("Nombre: ")
                            .append(comp.getNombre())
                            .append("\n")
                            .append(comp.getComplementoParseado())
                            .append("\n")
                            .toString();
                }
            }

        } else {
            throw new IllegalArgumentException("No se selecciono un comprobante.");

        }

    }

    /**
     * The delete-reference button is enabled only when some selected row has a non-empty
     * tdocumentosList. The loop variable hides the Control field, which is why it is reached as
     * this.c.
     */
    public void setCancelarComp() {
        boolean tiene_referencia = false;
        for (Tcomprobante c : getSelecteditems()) {
            if (c.getTdocumentosList() != null) {
                if (!c.getTdocumentosList().isEmpty()) {
                    tiene_referencia = true;
                    break;
                }
            }
        }
        if (tiene_referencia) {
            this.utilc.setBtndelreferenciadisabled(false);
        } else {
            this.utilc.setBtndelreferenciadisabled(true);
        }
        // Updates the dialog, then gives utilc the company, the selection, the table id and the
        // script that turns the buttons off.
        RequestContext.getCurrentInstance().update("cancelarCompDlg");
        this.utilc.setId_empresa(this.c.getvEmpresa().getIdempresa());
        this.utilc.setListacomps(this.getSelecteditems());
        this.utilc.setIdTabla("panelView:TcomprobanteListFormRec:dTtcomRecibido");
        this.utilc.setJsOffButtons("offButtonsFactRecibidos();");
        avisaCambiosEnComprobantes();
        return;
    }

    /**
     * Hands the current selection to the XML export controller.
     */
    public void setExport() {
        this.xmlc.setListacomps(this.getSelecteditems());
    }

    /**
     * Gives utilc both the multi-selection and the single row, together with the table id it
     * should refresh.
     */
    public void setUpload(String idTabla) {
        this.utilc.setListacomps(this.getSelecteditems());
        this.utilc.setSelected(this.getSelecteditem());
        this.utilc.setIdTabla(idTabla);
    }

    /**
     * Does the same as CrmBancos: buttons are disabled when cf2check is false, and utilc then
     * refreshes its view with the selection and the lazy model.
     */
    public void contaBtn() {
        boolean f = !c.isCf2check();
        this.utilc.setBtnsdisabled(f);
        this.utilc.setListacompscrm(this.selecteditems);
        this.utilc.setLazymodel(this.lazy);
        this.utilc.actualizaVista();
    }

    public void CrmBancos() {
        boolean f = !c.isCf2check();
        this.utilc.setBtnsdisabled(f);
        this.utilc.setListacompscrm(this.selecteditems);
        this.utilc.setLazymodel(this.lazy);
        this.utilc.actualizaVista();
    }

    /**
     * The comment controller gets the selection and the id of the table it should refresh.
     */
    public void setComentario(String idTabla) {
        tcacc.setListacomps(getSelecteditems());
        tcacc.setIdTabla(idTabla);
    }
        /**
         * The number of comprobantes passed on is the size of the selection at the time of the
         * call.
         */
        public void setMail() {
        
        tcc.setListacomps(this.getSelecteditems());
        tcc.setNumeroComprobantes(this.getSelecteditems().size());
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

    public void setCprov(ComprobanteProvider cprov) {
        this.cprov = cprov;
    }

    /**
     * Maps table rows to their integer id and back. getAsObject returns null for an empty or null
     * value and otherwise loads the entity through this controller's facade, which it finds by its
     * EL name. getAsString returns null for null and, with a severe log entry, for any object that
     * is not a Tcomprobante.
     */
    @FacesConverter(forClass = Tcomprobante.class)
    public static class TrecibidosControllerConverter implements Converter {

        @Override
        public Object getAsObject(FacesContext facesContext, UIComponent component, String value) {
            if (value == null || value.length() == 0) {
                return null;
            }
            TrecibidosController controller = (TrecibidosController) facesContext.getApplication().getELResolver().
                    getValue(facesContext.getELContext(), null, "trecibidosController");
            return controller.getCprov().getTcompservice().getTcfacade().find(getKey(value));
        }

        java.lang.Integer getKey(String value) {
            java.lang.Integer key;
            // A non-numeric value makes Integer.valueOf throw NumberFormatException.
            key = Integer.valueOf(value);
            return key;
        }

        String getStringKey(java.lang.Integer value) {
            StringBuilder sb = new StringBuilder();
            sb.append(value);
            return sb.toString();
        }

        @Override
        public String getAsString(FacesContext facesContext, UIComponent component, Object object) {
            if (object == null) {
                return null;
            }
            if (object instanceof Tcomprobante) {
                Tcomprobante o = (Tcomprobante) object;
                return getStringKey(o.getIdcomprobante());
            } else {
                Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, "object {0} is of type {1}; expected type: {2}", new Object[]{object, object.getClass().getName(), Tcomprobante.class.getName()});
                return null;
            }
        }

    }

}
