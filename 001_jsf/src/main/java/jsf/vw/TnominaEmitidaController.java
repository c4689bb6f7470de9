/*
 * Backs a session-scoped table of comprobantes filtered to emitidoRecibido = true and
 * clasificacionComprobante = 'N', and passes the user's selection on to the other controllers. The
 * constructor can only read the session "control" object, because the @ManagedProperty fields are
 * injected afterwards; init then builds the year and month lists and the lazy model. Row select
 * and unselect events refresh the entity, fill the user data in ComunicacionC2K and hand the
 * selection to UtilController. Action methods copy the current selection into the cancel, export,
 * upload, comment, mail and virtual mailbox controllers. Downloads look files up in the repository
 * folder, store on each entity whether its file was found, copy the file to a temp folder and open
 * it in a new browser window.
 */
package jsf.vw;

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

@ManagedBean(name = "tnominaEmitidaController")
@SessionScoped
public class TnominaEmitidaController implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Model that feeds the table; only init and setLazy assign it, and it carries the filters, the
     * chosen year and month, and the column state.
     */
    private ComprobanteDataLazy lazy;
    /**
     * Multiple selection bound from the table; it stays null until the table sets it, so
     * actualizaSelected and the analysis path check for null first.
     */
    private List<Tcomprobante> selecteditems = null;
    private List<Tcomprobante> filtereditems = null;
    /**
     * Last row selected or unselected; dowloadFile also reassigns it so that mergeGeneraFile and
     * actualizarCfdiRepositorio act on the comprobante whose file was found.
     */
    private Tcomprobante selecteditem;
    /**
     * Page size of the table, 30 rows unless the view changes it.
     */
    private int rowsTable = 30;
    private List<Meses> listMeses;
    private List<Integer> listYear;
    private String cadenaaddendas;
    private String cadenacomplementos;
    /**
     * Read once from the session map when the bean is built; it supplies the user column
     * configuration, the agent, the company and the CF2 flag, and is null when the session holds
     * no "control" entry.
     */
    private Control c = (Control) FacesContext.getCurrentInstance().getExternalContext().getSessionMap().get("control");
    private static File f;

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
     * With no control object in the session, sends the browser back to the home page; the bean is
     * still created, so init still runs.
     */
    public TnominaEmitidaController() {
        if (c == null) {
            RequestContext.getCurrentInstance().execute("window.open('/AdminWeb/welcome/home.xhtml','_self');");
            return;
        }
    }

    /**
     * Runs after the managed properties are injected, which is why cprov and comC2k can be used
     * here but not in the constructor.
     */
    @PostConstruct
    public void init() {
        listYear = cprov.getTcompservice().obtenerYears(DDConstantes.TIPOS_FILTROS.NOMINA_EMITIDA);
        listMeses = Meses.getListMeses(true);
        // The where-fragment refers to the alias t0, and the lazy model gets the result of
        // cprov.clone() rather than the injected provider itself.
        lazy = new ComprobanteDataLazy(cprov.clone(), "t0.emitidoRecibido = true AND t0.clasificacionComprobante = 'N' ", DDConstantes.TIPOS_FILTROS.NOMINA_EMITIDA);
        comC2k.actualiza();
    }

    public ComunicacionC2K getComC2k() {
        return comC2k;
    }

    public void setComC2k(ComunicacionC2K comC2k) {
        this.comC2k = comC2k;
    }

    public ComprobanteProvider getCprov() {
        return cprov;
    }

    public void setCprov(ComprobanteProvider cprov) {
        this.cprov = cprov;
    }

    public Tcomprobante getSelectedItem() {
        return selecteditem;
    }

    public void setSelectedItem(Tcomprobante selecteditem) {
        this.selecteditem = selecteditem;
    }

    public void destroy() {
    }

    /**
     * The event data is the position of the toggled column, used directly as an index into
     * getColumnasemnomina, so the column order in the view must match that list. The whole user
     * configuration is then saved as Gson JSON for the user id, and the lazy model is told to
     * reload its columns.
     */
    public void onToggleColumnaVisible(final ToggleEvent evnt) {
        final Integer index = (Integer) evnt.getData();
        c.getuserConfig().getColumnasemnomina().get(index).setVisibilidad((evnt.getVisibility() == Visibility.VISIBLE));
        final String json = new GsonBuilder().create().toJson(c.getuserConfig(), UsuarioConfiguracion.class);
        cprov.getTcompservice().guardarConfiguracionColumnas(json, c.getvAgente().getIdusuario());
        lazy.refreshCols();
        lazy.setFlagMap(true);
    }

    /**
     * Sets each column's filter flag to whether the lazy model's filterable set contains its id,
     * then saves and reloads in the same way as onToggleColumnaVisible.
     */
    public void onToggleColumnaFiltrable() {
        for (Columnas col : c.getuserConfig().getColumnasemnomina()) {
            col.setFiltroclave(lazy.getFiltrablecolumns().contains(col.getId()));
        }
        final String json = new GsonBuilder().create().toJson(c.getuserConfig(), UsuarioConfiguracion.class);
        cprov.getTcompservice().guardarConfiguracionColumnas(json, c.getvAgente().getIdusuario());
        lazy.refreshCols();
        lazy.setFlagMap(true);
    }

    @ManagedProperty("#{buzonVirtualController}")
    private BuzonVirtualController bvcontroller;

    public BuzonVirtualController getBvcontroller() {
        return bvcontroller;
    }

    public void setBvcontroller(BuzonVirtualController bvcontroller) {
        this.bvcontroller = bvcontroller;
    }

    public void publicarBV() {
        try {
            BVConfig conf = c.getBuzonVirtualConfig();
            // The configuration counts as usable only when the mailbox is enabled and both user
            // and password are non-null and non-empty.
            boolean configcorrecta = (conf.getUsarbv()) && !(conf.getUsuario() == null || conf.getUsuario().isEmpty() || conf.getPassword() == null || conf.getPassword().isEmpty());
            if (configcorrecta) {
                bvcontroller.subirABuzonVirtual(conf, this.getSelecteditems());
                // A non-empty HTML summary from the mailbox controller is the sign that something
                // was uploaded; with none, only a warning is shown.
                if (bvcontroller.getHtml() != null && !bvcontroller.getHtml().isEmpty()) {
                    RequestContext.getCurrentInstance().update("dlgResumenBV");
                    RequestContext.getCurrentInstance().execute("PF('dlgResumenBV').show()");
                } else {
                    JsfUtil.addWarnMessage("Advertencia", "No se subió ningun archivo a búzon virtual");
                }
            } else {
                JsfUtil.addErrorMessage("Error", "Asegurese de tener configurado el usuario y la contraseña para hacer uso del buzón virtual.");
            }
        } catch (Exception e) {
            e.printStackTrace();
            JsfUtil.addErrorMessage("Error", e.getMessage());
        }
    }

    public void buscarComps() {
        // "--" is the month placeholder for no choice; with both month and year set, the flag is
        // raised and the client-side filter of dTtcomprobantenem makes the lazy model load again.
        if (!lazy.getMes().equals("--") && lazy.getYear() != null) {
            lazy.setFlagMap(true);
            RequestContext.getCurrentInstance().execute("PF('dTtcomprobantenem').filter()");
        } else {
            JsfUtil.addErrorMessage("Advertencia", "Debe seleccionar un valor en año y mes a consultar.");
        }
    }

    public void limpiarFiltros() {
        lazy.limpiar();
        RequestContext.getCurrentInstance().execute("PF('dTtcomprobantenem').clearFilters()");
    }

    /**
     * Reloads every selected entity from the database. Two failure messages, "row no longer
     * exists" and "entity not managed", are handled by detaching the entity and fetching it again
     * by idcomprobante. The list is walked by index so that the fresh entity can replace the stale
     * one in the same position. Any other exception is only printed. With no multiple selection,
     * the single selected item gets the same treatment.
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
     * Clears the lazy model first and then re-syncs the selection with the database; both download
     * paths reach this through actualizarExistencia and actualizarCfdiRepositorio.
     */
    public void refreshTablaRegistro() {
        lazy.limpiar();
        actualizaSelected();
    }

    /**
     * Refreshes the clicked entity, copies the user name, CF2 flag and company id into the shared
     * ComunicacionC2K user, and rebuilds the CF2/B2 data, with a full reload when the CF2 flag is
     * off. It then builds the addenda and complemento texts and logs how many rows are selected,
     * counting 0 when the list is null.
     */
    public void onRowSelect(SelectEvent event) {
        if (event != null && event.getObject() != null) {
            this.selecteditem = (Tcomprobante) event.getObject();
            cprov.getTcompservice().getTcfacade().refresh(this.selecteditem);
            this.comC2k.getUsuario().setNombre(c.getvAgente().getUsuario());
            this.comC2k.getUsuario().setContabilizarxbloque(c.isCf2check());
            this.comC2k.getUsuario().setIdEmpresa(c.getvEmpresa().getIdempresa());
            if (!c.isCf2check()) {
                analizarYcolocarComprobantes(true);
            } else {
                analizarYcolocarComprobantes(false);
            }
            generaCadenasTextArea();
            /**
             * Escribir en a bitacora los comporbantes seleccionados.
             */
            int selecteds = (this.selecteditems == null) ? 0 : this.selecteditems.size();
            Bitacora.getUnicaInstancia().escribeLog(new StringBuilder("NOMINA EMITIDAS - El usuario ").append(c.getvAgente().getUsuario()).append(" hizo selección de ").append(selecteds).append(" comprobantes").toString());
        }
    }

    /**
     * Runs the same analysis as onRowSelect but does not refresh the entity; once nothing is left
     * selected, a client script turns off the action buttons.
     */
    public void onRowUnselect(UnselectEvent event) {
        if (event != null) {
            if (event.getObject() != null) {
                this.selecteditem = (Tcomprobante) event.getObject();
                if (!c.isCf2check()) {
                    analizarYcolocarComprobantes(true);
                } else {
                    analizarYcolocarComprobantes(false);
                }
            }
            if ((this.selecteditems == null || this.selecteditems.isEmpty())) {
                RequestContext.getCurrentInstance().execute("offButtonsFactNEmitida();");
            }
        }
    }

    /**
     * With actualizar true, empties the four lists in UtilController's ComunicacionC2K and asks
     * the singleton to rebuild the CF2 and B2 arrays for the current user. CrmBancos then pushes
     * the selection into UtilController, and both kinds are added under "Seleccionados".
     */
    private void analizarYcolocarComprobantes(boolean actualizar) {
        analisisComprobantes();
        if (actualizar) {
            utilc.getComC2k().getListab2().clear();
            utilc.getComC2k().getListacf2().clear();
            utilc.getComC2k().getListab2b().clear();
            utilc.getComC2k().getListacf2b().clear();
            SingletonCF2.getSingletonObject().datosArregloCF2(5, this.comC2k.getUsuario(), null, null);
            SingletonCF2.getSingletonObject().datosArregloB2(5, this.comC2k.getUsuario(), null, null);
        }
        CrmBancos();
        utilc.agregaComprobante("CF2", "Seleccionados");
        utilc.agregaComprobante("B2", "Seleccionados");
    }

    private void analisisComprobantes() {
        List<Tcomprobante> selectedComps = new ArrayList<>();
        if (selecteditems == null) {
            return;
        }
        for (Tcomprobante tcomprobante : selecteditems) {
            if (tcomprobante.getXmlexist() != 0) {
                selectedComps.add(tcomprobante);
            }
        }
    }

    public List<Tcomprobante> getFilteredItems() {
        return filtereditems;
    }

    public void setFilteredItems(List<Tcomprobante> filtereditems) {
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

    /**
     * @return the cadenaaddendas
     */
    public String getCadenaaddendas() {
        return cadenaaddendas;
    }

    /**
     * @param cadenaaddendas the cadenaaddendas to set
     */
    public void setCadenaaddendas(String cadenaaddendas) {
        this.cadenaaddendas = cadenaaddendas;
    }

    /**
     * @return the cadenacomplementos
     */
    public String getCadenacomplementos() {
        return cadenacomplementos;
    }

    /**
     * @param cadenacomplementos the cadenacomplementos to set
     */
    public void setCadenacomplementos(String cadenacomplementos) {
        this.cadenacomplementos = cadenacomplementos;
    }

    /**
     * Tells the lazy model that comprobantes changed and reloads the year list, so a newly present
     * year shows up in the filter.
     */
    public void avisaCambiosEnComprobantes() {
        lazy.importaronComprobantes();
        listYear = cprov.getTcompservice().obtenerYears(DDConstantes.TIPOS_FILTROS.NOMINA_EMITIDA);
    }

    @ManagedProperty("#{utilController}")
    private UtilController utilc;

    public UtilController getUtilc() {
        return utilc;
    }

    public void setUtilc(UtilController utilc) {
        this.utilc = utilc;
    }

    @ManagedProperty("#{exportXMLController}")
    private ExportXMLController xmlc;

    public ExportXMLController getXmlc() {
        return xmlc;
    }

    public void setXmlc(ExportXMLController xmlc) {
        this.xmlc = xmlc;
    }

    /**
     * Stores 1 or 0 in the xmlexist flag of selecteditem, saves it, then clears the table and
     * re-syncs the selection.
     */
    private void actualizarCfdiRepositorio(boolean existeXML) {
        if (existeXML) {
            this.selecteditem.setXmlexist((short) 1);
        } else {
            this.selecteditem.setXmlexist((short) 0);
        }
        cprov.getTcompservice().getTcfacade().edit(this.selecteditem);
        refreshTablaRegistro();
    }

    /**
     * tipo is the requested extension, such as "pdf" or "xml"; each selected comprobante is looked
     * up and grouped by the extension of the file actually found. For example, with tipo "pdf" and
     * three rows, two with a PDF and one with only an XML, pdfs gets two files and listcomps one
     * comprobante.
     */
    public void dowloadFile(String tipo) {

        File merged = null;
        List<Tcomprobante> listcomps = new ArrayList<>();
        List<File> xmls = new ArrayList<>();
        List<File> pdfs = new ArrayList<>();
        boolean actualizar = false;
        try {
            for (Tcomprobante tcomprobante : this.selecteditems) {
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
                        default:
                            break;
                    }
                }
            }
            // Only XML files add to listcomps, so this warning appears when neither a PDF nor an
            // XML was found for any selected row.
            if (listcomps.isEmpty() && pdfs.isEmpty()) {
                JsfUtil.addWarnMessage("Mensaje", "No existe ningún archivo del comprobante seleccionado en el repositorio para generar la representación impresa.");
                return;
            }
            // True only for a single XML hit on a non-PDF request; for example, tipo "xml" with
            // one match makes that comprobante selecteditem, so the repository flag can be updated
            // for it.
            actualizar = (listcomps.size() == 1) && !tipo.equalsIgnoreCase("pdf");
            if (actualizar) {
                this.selecteditem = listcomps.get(0);
            }
            // For PDFs, every XML-only comprobante is merged by UtilController into one file and
            // opened, then each PDF found is opened on its own.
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
        } catch (Exception e) {
            // Any failure, including one from the per-row lookups, is written to the Bitacora
            // error log and shown to the user.
            e.printStackTrace();
            Bitacora.getUnicaInstancia().escribeError("[tnominaEmitidaController] -> dowloadFile >> " + e.toString());
            JsfUtil.addErrorMessage("Error", "Al descargar el/los PDF´s: \n" + e.toString() + ".");
        }
    }

    /**
     * Builds the path as folder plus file name for the comprobante and tries the requested
     * extension first, then ".xml". For tipo "pdf" and name X: X.pdf is tried, and if it is
     * missing, X.xml. The found-or-not result is saved on the entity and the table is refreshed,
     * once for each comprobante looked up.
     */
    private File buscarInRepo(String tipo, Tcomprobante tcomprobante) {
        String pathCompleto = MetodosGenerales.creaPathCarpetas(tcomprobante) + File.separatorChar + MetodosGenerales.creaNombreArchivo(tcomprobante);
        File comp = null;
        short existe = (short) 0;
        comp = new File(pathCompleto + "." + tipo);
        if (!comp.exists()) {
            comp = new File(pathCompleto + ".xml");
        }
        existe = (short) (comp.exists() ? 1 : 0);
        System.out.println("EXISTE ? [" + tcomprobante.getUuid() + "]->" + existe);
        actualizarExistencia(tcomprobante, existe);
        return comp;
    }

    /**
     * Saves the existence flag through the facade and then refreshes the table and the selection.
     */
    private void actualizarExistencia(Tcomprobante comprobante, short existencia) {
        comprobante.setXmlexist(existencia);
        cprov.getTcompservice().getTcfacade().edit(comprobante);
        refreshTablaRegistro();
    }

    /**
     * The names "unknown", "error" and "404" are treated as markers rather than real files; each
     * one ends the download with a message or the error page, and "404" also clears the repository
     * flag when actualizaRepo is set.
     */
    private void mergeGeneraFile(File merged, final boolean actualizaRepo) throws UnsupportedEncodingException {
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
            }
            String origen = merged.getParent();
            String destino = DatabaseController.getDestinoAWSTemp();
            String origen_html = origen + File.separatorChar + merged.getName();
            // The destination is joined to the file name with no separator, so getDestinoAWSTemp
            // must already end with one.
            String destino_html = destino + merged.getName();
            metsgen.copyFile(origen_html, destino_html);

            if (actualizaRepo) {
                // For an HTML result, the image named after the selected item's UUID is copied
                // next to it. dowloadFile sets selecteditem to the comprobante the file came from.
                if (copyjpg && merged.getName().endsWith(".html")) {
                    String origen_jpg = origen + File.separatorChar + this.selecteditem.getUuid() + ".jpg";
                    String destino_jpg = destino + this.selecteditem.getUuid() + ".jpg";
                    metsgen.copyFile(origen_jpg, destino_jpg);
                }
                // Reached only for a real file, so the flag is set to 1 after the copy.
                actualizarCfdiRepositorio(true);
            }
            // URLEncoder form-encodes the name, so for example "a b.pdf" becomes "a+b.pdf" in the
            // temp URL.
            String url = "/AdminWeb/Temp/" + URLEncoder.encode(merged.getName(), "UTF-8");
            RequestContext.getCurrentInstance().execute("window.open('" + url + "','_blank'); ");
        } else {
            JsfUtil.addErrorMessage("Error", "No ha seleccionado ningún comprobante o cfdi de la lista.");
        }
    }

    /**
     * Rebuilds both texts from scratch, appending "Nombre: " plus the name, a newline, the parsed
     * text and another newline for each addenda or complemento; null lists leave the text empty.
     * onRowSelect sets the item before calling this, so the exception is not reached on that path.
     */
    private void generaCadenasTextArea() throws IllegalArgumentException {
        if (getSelectedItem() != null) {
            cadenaaddendas = "";
            cadenacomplementos = "";

            if (getSelectedItem().getTaddendaList() != null) {
                for (Taddenda add : getSelectedItem().getTaddendaList()) {
                    cadenaaddendas = cadenaaddendas + "Nombre: " + add.getNombre() + "\n" + add.getAddendaParseada() + "\n";
                }
            }

            if (getSelectedItem().getTcomplementoList() != null) {
                for (Tcomplemento comp : getSelectedItem().getTcomplementoList()) {
                    cadenacomplementos = cadenacomplementos + "Nombre: " + comp.getNombre() + "\n" + comp.getComplementoParseado() + "\n";
                }
            }
        } else {
            throw new IllegalArgumentException("No se selecciono un comprobante.");
        }
    }

    /**
     * Enables the delete-references button only when at least one selected comprobante has a
     * non-empty document list. The loop variable c hides the Control field only inside the loop,
     * so the later c.getvEmpresa() reads the session Control again.
     */
    public void setCancelarComp() {
        boolean tiene_referencia = false;
        for (Tcomprobante c : getSelecteditems()) {
            if (c.getTdocumentosList() != null && !c.getTdocumentosList().isEmpty()) {
                tiene_referencia = true;
                break;
            }
        }

        if (tiene_referencia) {
            utilc.setBtndelreferenciadisabled(false);
        } else {
            utilc.setBtndelreferenciadisabled(true);
        }
        RequestContext.getCurrentInstance().update("cancelarCompDlg");
        utilc.setId_empresa(c.getvEmpresa().getIdempresa());
        utilc.setListacomps(getSelecteditems());
        utilc.setIdTabla("panelView:Tnominaem:dTtcomNemitida");
        utilc.setJsOffButtons("offButtonsFactNEmitida();");
        avisaCambiosEnComprobantes();
    }

    public void setExport() {
        xmlc.setListacomps(getSelecteditems());
    }

    public void setUpload(String idTabla) {
        utilc.setListacomps(getSelecteditems());
        utilc.setSelected(getSelectedItem());
        utilc.setIdTabla(idTabla);
    }

    /**
     * Same steps as CrmBancos; the buttons are disabled whenever the CF2 flag is off, and the same
     * selection list is passed as both the CRM list and the comprobante list.
     */
    public void contaBtn() {
        boolean f = !c.isCf2check();
        utilc.setBtnsdisabled(f);
        utilc.setListacompscrm(selecteditems);
        utilc.setListacomps(selecteditems);
        utilc.setLazymodel(lazy);
        utilc.actualizaVista();
    }

    public void CrmBancos() {
        boolean f = !c.isCf2check();
        utilc.setBtnsdisabled(f);
        utilc.setListacompscrm(selecteditems);
        utilc.setListacomps(selecteditems);
        utilc.setLazymodel(lazy);
        utilc.actualizaVista();
    }

    @ManagedProperty("#{tcompAddComentController}")
    private TcompAddComentController tcacc;

    public void setComentario(String idTabla) {
        tcacc.setListacomps(getSelecteditems());
        tcacc.setIdTabla(idTabla);
    }

    @ManagedProperty("#{tcorreoController}")
    private TcorreoController tcc;

    public void setMail() {
        tcc.setListacomps(getSelecteditems());
        // The mail controller gets the count of the same list it receives.
        tcc.setNumeroComprobantes(getSelecteditems().size());
    }

    @ManagedProperty("#{comunicacionC2K}")
    private ComunicacionC2K comC2k;

    /**
     * Exposed as the PrimeFaces LazyDataModel type that the table binds to.
     */
    public LazyDataModel<Tcomprobante> getLazy() {
        return lazy;
    }

    public void setLazy(ComprobanteDataLazy lazy) {
        this.lazy = lazy;
    }

    public List<Tcomprobante> getSelecteditems() {
        return selecteditems;
    }

    public void setSelecteditems(List<Tcomprobante> selecteditems) {
        this.selecteditems = selecteditems;
    }

    public List<Tcomprobante> getFiltereditems() {
        return filtereditems;
    }

    public void setFiltereditems(List<Tcomprobante> filtereditems) {
        this.filtereditems = filtereditems;
    }

    public Tcomprobante getSelecteditem() {
        return selecteditem;
    }

    public void setSelecteditem(Tcomprobante selecteditem) {
        this.selecteditem = selecteditem;
    }
    @ManagedProperty("#{comprobanteProvider}")
    private ComprobanteProvider cprov;

    /**
     * Registered by class, so JSF applies it to Tcomprobante values that have no explicit
     * converter. getAsObject resolves this session bean through EL and finds the entity by its
     * numeric id; for example "125" becomes find(125). A non-numeric value makes Integer.valueOf
     * throw NumberFormatException.
     */
    @FacesConverter(forClass = Tcomprobante.class)
    public static class TnominaEmitidaControllerConverter implements Converter {

        @Override
        public Object getAsObject(FacesContext facesContext, UIComponent component, String value) {
            if (value == null || value.length() == 0) {
                return null;
            }

            TnominaEmitidaController controller = (TnominaEmitidaController) facesContext.getApplication().getELResolver().
                    getValue(facesContext.getELContext(), null, "tnominaEmitidaController");
            return controller.getCprov().getTcompservice().getTcfacade().find(getKey(value));
        }

        Integer getKey(String value) {
            Integer key;
            key = Integer.valueOf(value);
            return key;
        }

        /**
         * StringBuilder.append turns a null Integer into the text "null".
         */
        String getStringKey(Integer value) {
            StringBuilder sb = new StringBuilder();
            sb.append(value);
            return sb.toString();
        }

        @Override
        public String getAsString(FacesContext facesContext, UIComponent component, Object object) {
            if (object == null) {
                return null;
            }
            // Anything other than a Tcomprobante is logged at SEVERE level and converted to null.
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
