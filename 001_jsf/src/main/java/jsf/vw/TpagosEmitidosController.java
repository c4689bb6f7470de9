/*
 * Backs a session-scoped PrimeFaces table of issued payment comprobantes, restricted to rows where
 * emitidoRecibido is true and clasificacionComprobante is 'P', served through a lazy data model
 * built in init. Row selection events drop selected rows whose XML was not found (xmlexist 0) and
 * hand the rest, with the lazy model, to UtilController for the CF2 and B2 lists. Download looks
 * each selected comprobante up in the file repository, records whether a file exists, copies the
 * found file to a temp folder and opens it in a new browser tab. Other actions pass the current
 * selection to the mail, comment, export, cancel and virtual-mailbox beans. All of this reads the
 * session Control object for user, company and column configuration, and the managed properties
 * must be injected before init runs.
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

/**
 * Session scoped, so the selection, the lazy model and the filter lists persist across requests of
 * one user session.
 */
@ManagedBean(name = "tpagosEmitidosController")
@SessionScoped
public class TpagosEmitidosController implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Multi-selection bound to the table; null until the first selection, and replaced by a
     * filtered list each time analisisComprobantes runs.
     */
    private List<Tcomprobante> selecteditems = null;
    private List<Tcomprobante> filtereditems = null;
    /**
     * Row of the latest select or unselect event; actualizaSelected refreshes it only when there
     * is no multi-selection.
     */
    private Tcomprobante selecteditem;
    /**
     * Set by dowloadFile only when exactly one XML-backed comprobante was found and the type is
     * not pdf, otherwise null; mergeGeneraFile and actualizarCfdiRepositorio read it only in that
     * case.
     */
    private Tcomprobante comprepo;
    private ComprobanteDataLazy lazy;
    private int rowsTable = 30;
    private List<Meses> listMeses;
    private List<Integer> listYear;
    private String cadenaaddendas;
    private String cadenacomplementos;
    /**
     * Read from the session map once, when the bean is created; null means the session holds no
     * "control" entry.
     */
    private Control c = (Control) FacesContext.getCurrentInstance().getExternalContext().getSessionMap().get("control");
    private static File f;

    @ManagedProperty(value = "#{utilController}")
    private UtilController utilc;
    @ManagedProperty(value = "#{exportXMLController}")
    private ExportXMLController xmlc;
    @ManagedProperty(value = "#{tcorreoController}")
    private TcorreoController tcc;
    @ManagedProperty(value = "#{tcompAddComentController}")
    private TcompAddComentController tcacc;
    @ManagedProperty(value = "#{comunicacionC2K}")
    private ComunicacionC2K comC2k;
    @ManagedProperty(value = "#{comprobanteProvider}")
    private ComprobanteProvider cprov;
    @ManagedProperty(value = "#{buzonVirtualController}")
    private BuzonVirtualController bvcontroller;

    /**
     * With no session Control the browser is sent to the home page by JavaScript, but the bean is
     * still created and init still runs.
     */
    public TpagosEmitidosController() {
        if (c == null) {
            RequestContext.getCurrentInstance().execute("window.open('/AdminWeb/welcome/home.xhtml','_self');");
        }
    }

    /**
     * Loads the years offered for PAGO_EMITIDO, the month list and the lazy model, whose fixed
     * condition limits every query to issued payment comprobantes; comC2k.actualiza() comes last.
     */
    @PostConstruct
    public void init() {
        listYear = cprov.getTcompservice().obtenerYears(DDConstantes.TIPOS_FILTROS.PAGO_EMITIDO);
        listMeses = Meses.getListMeses(true);
        // The lazy model gets the provider's clone instead of the injected instance.
        lazy = new ComprobanteDataLazy(
                cprov.clone(),
                "t0.emitidoRecibido = true AND t0.clasificacionComprobante = \'P\' ",
                DDConstantes.TIPOS_FILTROS.PAGO_EMITIDO
        );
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

    public ComprobanteProvider getCprov() {
        return cprov;
    }

    public void setCprov(ComprobanteProvider cprov) {
        this.cprov = cprov;
    }

    public void destroy() {
    }

    /**
     * Refreshes the chosen row from the database, then copies user name, CF2 flag and company id
     * into comC2k's user before the analysis, because the SingletonCF2 array calls read that user.
     */
    public void onRowSelect(SelectEvent event) {
        if (event != null) {
            if (event.getObject() != null) {
                selecteditem = (Tcomprobante) event.getObject();
                cprov.getTcompservice().getTcfacade().refresh(selecteditem);
                comC2k.getUsuario().setNombre(c.getvAgente().getUsuario());
                comC2k.getUsuario().setContabilizarxbloque(c.isCf2check());
                comC2k.getUsuario().setIdEmpresa(c.getvEmpresa().getIdempresa());
                // With the CF2 flag off, the four UtilController lists are cleared and re-seeded;
                // with it on, they are kept and only added to.
                if (!c.isCf2check()) {
                    analizarYcolocarComprobantes(true);
                } else {
                    analizarYcolocarComprobantes(false);
                }
                generaCadenasTextArea();
                // Counted after analisisComprobantes, so rows without XML are not in the logged
                // number; e.g. 4 selected with one xmlexist 0 logs 3.
                int selecteds = (selecteditems == null) ? 0 : selecteditems.size();
                Bitacora.getUnicaInstancia().escribeLog("PAGOS EMITIDOS - El usuario " + c.getvAgente().getUsuario() + " hizo selección de " + selecteds + " comprobantes");
            }
        }
    }

    /**
     * Repeats the analysis for the reduced selection without updating the user or the text areas;
     * when nothing stays selected the page script disables the payment buttons.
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
                RequestContext.getCurrentInstance().execute("offButtonsPagosEm();");
            }
        }
    }

    /**
     * The event data is the column's index in columnasempagos; the whole user configuration is
     * serialized to JSON with Gson and saved under the user id, then the lazy model reloads its
     * columns and sets its flag.
     */
    public void onToggleColumnaVisible(ToggleEvent evnt) {
        Integer index = (Integer) evnt.getData();
        c.getuserConfig().getColumnasempagos().get(index).setVisibilidad((evnt.getVisibility() == Visibility.VISIBLE));
        String json = new GsonBuilder().create().toJson(c.getuserConfig(), UsuarioConfiguracion.class);
        cprov.getTcompservice().guardarConfiguracionColumnas(json, c.getvAgente().getIdusuario());
        lazy.refreshCols();
        lazy.setFlagMap(true);
    }

    /**
     * Each column's filtroclave becomes true exactly when its id is among the lazy model's
     * filterable columns; saved and refreshed the same way as visibility.
     */
    public void onToggleColumnaFiltrable() {
        for (Columnas col : c.getuserConfig().getColumnasempagos()) {
            col.setFiltroclave(lazy.getFiltrablecolumns().contains(col.getId()));
        }
        String json = new GsonBuilder().create().toJson(c.getuserConfig(), UsuarioConfiguracion.class);
        cprov.getTcompservice().guardarConfiguracionColumnas(json, c.getvAgente().getIdusuario());
        lazy.refreshCols();
        lazy.setFlagMap(true);
    }

    /**
     * Uploads only when the virtual mailbox is enabled and both user and password are non-empty;
     * an empty HTML summary from the controller means nothing was uploaded and gives a warning,
     * otherwise the summary dialog is updated and shown.
     */
    public void publicarBV() {
        try {
            BVConfig conf = c.getBuzonVirtualConfig();
            boolean configcorrecta
                    = conf.getUsarbv()
                    && (conf.getUsuario() != null && !conf.getUsuario().isEmpty())
                    && (conf.getPassword() != null && !conf.getPassword().isEmpty());

            if (configcorrecta) {
                bvcontroller.subirABuzonVirtual(conf, getSelecteditems());
                if (bvcontroller.getHtml() == null || bvcontroller.getHtml().isEmpty()) {
                    JsfUtil.addWarnMessage("Advertencia", "No se subió ningun archivo a búzon virtual");
                } else {
                    RequestContext.getCurrentInstance().update("dlgResumenBV");
                    RequestContext.getCurrentInstance().execute("PF('dlgResumenBV').show()");
                }
            } else {
                JsfUtil.addErrorMessage("Error", "Asegurese de tener configurado el usuario y la contraseña para hacer uso del buzón virtual.");
            }
        } catch (Exception e) {
            // Any failure, including a null configuration, ends here as an error message.
            e.printStackTrace();
            JsfUtil.addErrorMessage("Error", e.getMessage());
        }
    }

    /**
     * Requires a month other than "--" and a non-null year; it sets the lazy flag and triggers the
     * client-side filter, which makes the table ask the lazy model for data again.
     */
    public void buscarComps() {
        if (!lazy.getMes().equals("--") && lazy.getYear() != null) {
            lazy.setFlagMap(true);
            RequestContext.getCurrentInstance().execute("PF('dTtcomproPagoEmitido').filter()");
        } else {
            JsfUtil.addErrorMessage("Advertencia", "Debe seleccionar un valor en año y mes a consultar.");
        }
    }

    /**
     * Clears both the lazy model's own filters and the filters held by the client table widget.
     */
    public void limpiarFiltros() {
        lazy.limpiar();
        RequestContext.getCurrentInstance().execute("PF('dTtcomproPagoEmitido').clearFilters()");
    }

    /**
     * Re-syncs selected entities with the database after edits; an index loop is used because a
     * failed row is replaced in place at the same position.
     */
    public void actualizaSelected() {
        if (selecteditems != null && !selecteditems.isEmpty()) {
            for (int i = 0; i < selecteditems.size(); i++) {
                Tcomprobante comp = selecteditems.get(i);
                try {
                    cprov.getTcompservice().getTcfacade().refresh(comp);

                } catch (Exception e) {
                    // For these two messages the entity is detached and loaded again by
                    // idcomprobante; other exceptions are only printed and the stale entity stays
                    // in the list.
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
            // Same recovery as above for the single selected row, reached only when no
            // multi-selection exists.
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
     * Called after every entity edit in this bean: the lazy model is reset, then the selection is
     * refreshed.
     */
    public void refreshTablaRegistro() {
        lazy.limpiar();
        actualizaSelected();
    }

    /**
     * Filtering comes first so UtilController only ever receives rows with XML; when actualizar is
     * true the four lists are cleared and the CF2 and B2 arrays reset before CrmBancos and the two
     * agregaComprobante calls add the selection.
     */
    private void analizarYcolocarComprobantes(boolean actualizar) {
        //analisis para saber que comprobantes eliminar
        analisisComprobantes();

        //actualiza/limpiar
        if (actualizar) {
            utilc.getComC2k().getListab2().clear();
            utilc.getComC2k().getListacf2().clear();
            utilc.getComC2k().getListab2b().clear();
            utilc.getComC2k().getListacf2b().clear();
            //arreglos

            SingletonCF2.getSingletonObject().datosArregloCF2(5, comC2k.getUsuario(), null, null);
            SingletonCF2.getSingletonObject().datosArregloB2(5, comC2k.getUsuario(), null, null);
        }
        //libreria de lógica para insertar datos
        CrmBancos();
        utilc.agregaComprobante("CF2", "Seleccionados");
        utilc.agregaComprobante("B2", "Seleccionados");
    }

    /**
     * Keeps only rows whose xmlexist is not 0, the value buscarInRepo stores when no file was
     * found; e.g. three selected with one at 0 leaves two, and the table binding sees the reduced
     * list.
     */
    private void analisisComprobantes() {
        List<Tcomprobante> selectedComps = new ArrayList<>();
        for (Tcomprobante tcomprobante : selecteditems) {
            if (tcomprobante.getXmlexist() != 0) {
                selectedComps.add(tcomprobante);
            }
        }
        selecteditems = selectedComps;
    }

    //getters y setters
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
     * Tells the lazy model of new data and reloads the year list, since the data may cover a year
     * not offered before.
     */
    public void avisaCambiosEnComprobantes() {
        lazy.importaronComprobantes();
        listYear = cprov.getTcompservice().obtenerYears(DDConstantes.TIPOS_FILTROS.PAGO_EMITIDO);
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
     * Stores 1 or 0 in comprepo's xmlexist, persists it and refreshes the table; callers reach it
     * only when actualizaRepo is true, which means comprepo was set.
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
     * Looks up every selected comprobante's file, collecting XML files together with their
     * comprobantes and PDF files alone; files with any other extension are ignored.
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
            // Entered when at least one XML or PDF file was found.
            if (!listcomps.isEmpty() | !pdfs.isEmpty()) {
                // For tipo pdf this is always false, so the PDF branch never changes the
                // repository flag; e.g. tipo xml with one XML found sets it true and comprepo to
                // that row.
                actualizar = (listcomps.size() == 1) && !tipo.equalsIgnoreCase("pdf");
                comprepo = actualizar ? listcomps.get(0) : null;
                // For pdf, XML-only comprobantes are merged into a single file by utilc and each
                // PDF found is opened separately; e.g. three selected, two with PDF and one with
                // only XML, opens three tabs.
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
            Bitacora.getUnicaInstancia().escribeError(new StringBuilder("[tpagosEmitidosController] -> dowloadFile >> ").append(e.toString()).toString());
            JsfUtil.addErrorMessage("Error", new StringBuilder("Al descargar el/los PDF´s: \n").append(e.toString()).append(".").toString());
        }
    }

    /**
     * Builds folder plus file name from the comprobante, tries the requested extension and falls
     * back to .xml; e.g. with tipo pdf and no X.pdf it returns X.xml.
     */
    private File buscarInRepo(String tipo, Tcomprobante tcomprobante) {
        String pathCompleto = MetodosGenerales.creaPathCarpetas(tcomprobante) + File.separatorChar + MetodosGenerales.creaNombreArchivo(tcomprobante);
        File comp = null;
        short existe = 0;
        comp = new File(pathCompleto + "." + tipo);
        if (!comp.exists()) {
            comp = new File(pathCompleto + ".xml");
        }
        // Records 1 if either the requested file or the XML exists, so a row with only a PDF also
        // gets xmlexist 1.
        existe = (comp.exists()) ? (short) 1 : (short) 0;
        System.out.println("EXISTE ? [" + tcomprobante.getUuid() + "]->" + existe);
        // Persists the flag and refreshes the table for every comprobante looked up, so n selected
        // rows cause n refreshes.
        actualizarExistencia(tcomprobante, existe);
        return comp;
    }

    /**
     * Writes the existence flag and persists it through the facade before refreshing, so the table
     * shows the new value.
     */
    private void actualizarExistencia(Tcomprobante comprobante, short existencia) {
        comprobante.setXmlexist(existencia);
        cprov.getTcompservice().getTcfacade().edit(comprobante);
        refreshTablaRegistro();
    }

    /**
     * Handles sentinel file names first: "404" opens the error page and, when actualizaRepo, marks
     * the XML as missing; "unknown" and "error" only show a message.
     */
    private void mergeGeneraFile(File merged, boolean actualizaRepo) throws UnsupportedEncodingException {
        MetodosGenerales metsgen = new MetodosGenerales();
        boolean copyjpg = true;
        if (merged != null) {
            try {
                switch (merged.getName()) {
                    case "404":
                        if (actualizaRepo) {
                            //actualiza flag de xml - 404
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
                // The temp folder path is joined directly with the file name, so it must end with
                // a separator.
                String origen = merged.getParent();
                String destino = DatabaseController.getDestinoAWSTemp();

                String origen_html = origen + File.separatorChar + merged.getName();
                String destino_html = destino + merged.getName();
                metsgen.copyFile(origen_html, destino_html);
                // Only the single-XML case marks the repository flag as present after a successful
                // copy.
                if (actualizaRepo) {
                    if (copyjpg) {
                        if (merged.getName().endsWith(".html")) {
                            // The image is named after the uuid of the comprobante the file came
                            // from and is copied only for .html files, next to the copied HTML.
                            String origen_jpg = origen + File.separatorChar + comprepo.getUuid() + ".jpg";
                            String destino_jpg = destino + comprepo.getUuid() + ".jpg";
                            metsgen.copyFile(origen_jpg, destino_jpg);
                        }
                    }
                    //actualiza flag de xml
                    actualizarCfdiRepositorio(true);
                }

                // URL-encodes the name, so "a b.pdf" is requested as "a+b.pdf" from the Temp path.
                String url = "/AdminWeb/Temp/" + URLEncoder.encode(merged.getName(), "UTF-8");
                RequestContext.getCurrentInstance().execute("window.open('" + url + "','_blank'); ");
            } catch (UnsupportedEncodingException ex) {
                // Rethrown to dowloadFile, whose catch logs it and shows the error.
                throw ex;
            }
        } else {
            JsfUtil.addErrorMessage("Error", "No ha seleccionado ningún comprobante o cfdi de la lista.");
        }
    }

    /**
     * Both strings are reset first so the previous row's text does not remain; e.g. addendas A and
     * B give "Nombre: A\n<parsed A>\nNombre: B\n<parsed B>\n".
     */
    private void generaCadenasTextArea() throws IllegalArgumentException {
        if (getSelecteditem() != null) {
            cadenaaddendas = "";
            cadenacomplementos = "";
            if (getSelecteditem().getTaddendaList() != null) {
                for (Taddenda add : getSelecteditem().getTaddendaList()) {
                    cadenaaddendas += "Nombre: " + add.getNombre() + "\n" + add.getAddendaParseada() + "\n";
                }
            }

            if (getSelecteditem().getTcomplementoList() != null) {
                for (Tcomplemento comp : getSelecteditem().getTcomplementoList()) {
                    cadenacomplementos += "Nombre: " + comp.getNombre() + "\n" + comp.getComplementoParseado() + "\n";
                }
            }
        } else {
            // Thrown when no row is selected; onRowSelect sets the row first, so it does not reach
            // this case.
            throw new IllegalArgumentException("No se selecciono un comprobante.");
        }
    }

    /**
     * The delete-reference button is enabled only if some selected comprobante has at least one
     * entry in tdocumentosList.
     */
    public void setCancelarComp() {
        boolean tiene_referencia = false;
        // The loop variable c hides the session Control field only inside the loop; the c used
        // after it is the field again.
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
        // The dialog is updated before UtilController receives the company id, the list, the table
        // client id and the script that disables the buttons.
        RequestContext.getCurrentInstance().update("cancelarCompDlg");
        utilc.setId_empresa(c.getvEmpresa().getIdempresa());
        utilc.setListacomps(getSelecteditems());
        utilc.setIdTabla("panelView:TcomprobanteListFormPagEm:dTtcomPagoEmitido");
        utilc.setJsOffButtons("offButtonsPagosEm();");
        // Reloads the lazy model's data and the year list as the last step.
        avisaCambiosEnComprobantes();
    }

    /**
     * Hands the current selection to the XML export bean.
     */
    public void setExport() {
        xmlc.setListacomps(getSelecteditems());
    }

    /**
     * Passes both the multi-selection and the single row, with the caller's table id, to
     * UtilController.
     */
    public void setUpload(String idTabla) {
        utilc.setListacomps(getSelecteditems());
        utilc.setSelected(getSelecteditem());
        utilc.setIdTabla(idTabla);
    }

    /**
     * Disables the accounting buttons when the CF2 flag is off, then hands the selection and the
     * lazy model to UtilController and refreshes its view.
     */
    public void contaBtn() {
        boolean f = !c.isCf2check();
        utilc.setBtnsdisabled(f);
        utilc.setListacompscrm(selecteditems);
        utilc.setLazymodel(lazy);
        utilc.actualizaVista();
    }

    /**
     * Same steps as contaBtn; this is the call analizarYcolocarComprobantes makes before adding
     * the CF2 and B2 entries.
     */
    public void CrmBancos() {
        boolean f = !c.isCf2check();
        utilc.setBtnsdisabled(f);
        utilc.setListacompscrm(selecteditems);
        utilc.setLazymodel(lazy);
        utilc.actualizaVista();
    }

    /**
     * Hands the selection and the target table id to the comment bean.
     */
    public void setComentario(String idTabla) {
        tcacc.setListacomps(getSelecteditems());
        tcacc.setIdTabla(idTabla);
    }

    /**
     * Requires a non-null selection, since its size is read for the count.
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

    public BuzonVirtualController getBvcontroller() {
        return bvcontroller;
    }

    public void setBvcontroller(BuzonVirtualController bvcontroller) {
        this.bvcontroller = bvcontroller;
    }

    /**
     * Registered for Tcomprobante, it turns the idcomprobante into a decimal string and back,
     * fetching the entity through the session bean; e.g. "125" becomes Integer 125 and find(125).
     */
    @FacesConverter(forClass = Tcomprobante.class)
    public static class TpagosEmitidosControllerConverter implements Converter {

        @Override
        public Object getAsObject(FacesContext facesContext, UIComponent component, String value) {
            // Null or empty input gives null; a non-numeric value makes Integer.valueOf throw
            // NumberFormatException.
            if (value == null || value.length() == 0) {
                return null;
            }
            TpagosEmitidosController controller = (TpagosEmitidosController) facesContext.getApplication().getELResolver().
                    getValue(facesContext.getELContext(), null, "tpagosEmitidosController");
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
