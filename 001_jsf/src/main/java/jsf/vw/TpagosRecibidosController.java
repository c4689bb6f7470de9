/*
 * Session-scoped backing bean for a lazily loaded table of comprobantes where emitidoRecibido is
 * false and clasificacionComprobante is 'P'. It holds the user's row selection and passes it to
 * other controllers (utilc, xmlc, tcc, tcacc) for cancelling, export, upload, comments and mail.
 * On a row select it reloads the entity, copies user data into comC2k, drops rows with xmlexist 0
 * and rebuilds the CF2/B2 lists. File downloads look each comprobante up in the repository
 * folders, store whether a file was found in xmlexist, copy the file to a temp folder and open it
 * in a new browser window. Column toggles save the user's configuration as JSON, and a nested
 * converter maps Tcomprobante to and from its integer id.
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
 * The bean name must stay "tpagosRecibidosController", because the nested converter looks this
 * bean up through EL by that exact name.
 */
@ManagedBean(name = "tpagosRecibidosController")
@SessionScoped
public class TpagosRecibidosController implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The last row that fired a select or unselect event, or the comprobante chosen by
     * dowloadFile; actualizarCfdiRepositorio and mergeGeneraFile act on it.
     */
    private Tcomprobante selecteditem;
    /**
     * Bound to the table's multi-selection and null until the first selection;
     * analisisComprobantes replaces it with a new, filtered list.
     */
    private List<Tcomprobante> selecteditems = null;
    private List<Tcomprobante> filtereditems = null;

    private ComprobanteDataLazy lazy;
    /**
     * Default page size of the lazy table, 30 rows.
     */
    private int rowsTable = 30;
    private List<Meses> listMeses;
    private List<Integer> listYear;
    /**
     * Filled by generaCadenasTextArea with one "Nombre:" block per addenda or complemento of
     * selecteditem.
     */
    private String cadenaaddendas;
    private String cadenacomplementos;
    /**
     * Read from the session map when the field initialiser runs, before the constructor body, so
     * it is null when the session has no "control" attribute.
     */
    private Control c = (Control) FacesContext.getCurrentInstance().getExternalContext().getSessionMap().get("control");
    private static File f;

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
     * With no control object in the session, the browser is sent to the home page by JavaScript;
     * construction still finishes and init still runs.
     */
    public TpagosRecibidosController() {
        if (c == null) {
            RequestContext.getCurrentInstance().execute("window.open('/AdminWeb/welcome/home.xhtml','_self');");
            return;
        }
    }

    /**
     * Runs after the managed properties are injected, so cprov and comC2k can be used here but not
     * in the constructor. The fixed WHERE fragment passed to the lazy model limits the table to
     * received 'P' comprobantes.
     */
    @PostConstruct
    public void init() {
        listYear = cprov.getTcompservice().obtenerYears(DDConstantes.TIPOS_FILTROS.PAGO_RECIBIDO);
        listMeses = Meses.getListMeses(true);
        lazy = new ComprobanteDataLazy(cprov.clone(), "t0.emitidoRecibido = false AND t0.clasificacionComprobante = 'P' ", DDConstantes.TIPOS_FILTROS.PAGO_RECIBIDO);
        comC2k.actualiza();
    }

    public Tcomprobante getSelecteditem() {
        return selecteditem;
    }

    public void setSelected(Tcomprobante selecteditem) {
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
     * The entity is refreshed from the database before use, and the user name, block flag and
     * company id are copied into comC2k's user before the CF2/B2 lists are rebuilt. The lists are
     * cleared and reloaded only when cf2check is false.
     */
    public void onRowSelect(SelectEvent event) {
        if (event != null) {
            if (event.getObject() != null) {
                selecteditem = (Tcomprobante) event.getObject();
                cprov.getTcompservice().getTcfacade().refresh(selecteditem);
                comC2k.getUsuario().setNombre(c.getvAgente().getUsuario());
                comC2k.getUsuario().setContabilizarxbloque(c.isCf2check());
                comC2k.getUsuario().setIdEmpresa(c.getvEmpresa().getIdempresa());
                if (!c.isCf2check()) {
                    analizarYcolocarComprobantes(true);
                } else {
                    analizarYcolocarComprobantes(false);
                }
                generaCadenasTextArea();
                // Counted after analisisComprobantes has dropped rows with xmlexist 0, so
                // selecting 3 rows where one has xmlexist 0 logs 2.
                int selecteds = selecteditems == null ? 0 : selecteditems.size();
                Bitacora.getUnicaInstancia().escribeLog(new StringBuilder("PAGOS RECIBIDOS - El usuario ").append(c.getvAgente().getUsuario()).append(" hizo selección de ").append(selecteds).append(" comprobantes").toString());
            }
        }
    }

    /**
     * Same analysis as a select, but without the refresh or the user copy. The empty check comes
     * after the filtering, so if every row still selected has xmlexist 0 the list becomes empty
     * and the buttons are turned off.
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
                RequestContext.getCurrentInstance().execute("offButtonsPagosRec();");
            }
        }
    }

    /**
     * The event data is the column's index in columnasrecpagos. The whole user configuration is
     * serialised with Gson and saved for the user's id, then the lazy model reloads its columns.
     */
    public void onToggleColumnaVisible(ToggleEvent evnt) {
        Integer index = (Integer) evnt.getData();
        c.getuserConfig().getColumnasrecpagos().get(index).setVisibilidad(evnt.getVisibility() == Visibility.VISIBLE);
        String json = new GsonBuilder().create().toJson(c.getuserConfig(), UsuarioConfiguracion.class);
        cprov.getTcompservice().guardarConfiguracionColumnas(json, c.getvAgente().getIdusuario());
        lazy.refreshCols();
        lazy.setFlagMap(true);
    }

    /**
     * Each column's filtroclave becomes true exactly when its id is in the lazy model's filterable
     * list; with filterable ids [a, c] and columns a, b, c the flags become true, false, true.
     */
    public void onToggleColumnaFiltrable() {
        for (Columnas col : c.getuserConfig().getColumnasrecpagos()) {
            col.setFiltroclave(lazy.getFiltrablecolumns().contains(col.getId()));
        }
        String json = new GsonBuilder().create().toJson(c.getuserConfig(), UsuarioConfiguracion.class);
        cprov.getTcompservice().guardarConfiguracionColumnas(json, c.getvAgente().getIdusuario());
        lazy.refreshCols();
        lazy.setFlagMap(true);
    }

    /**
     * Month "--" or a null year blocks the search. Otherwise the PrimeFaces widget's filter() runs
     * on the client, and that reloads the lazy model.
     */
    public void buscarComps() {
        if (!lazy.getMes().equals("--") && lazy.getYear() != null) {
            lazy.setFlagMap(true);
            RequestContext.getCurrentInstance().execute("PF('dTtcomproPagoRecibido').filter()");
        } else {
            JsfUtil.addErrorMessage("Advertencia", "Debe seleccionar un valor en año y mes a consultar.");
        }
    }

    /**
     * Resets the lazy model's state and then clears the table's client-side filters so the two
     * stay in step.
     */
    public void limpiarFiltros() {
        lazy.limpiar();
        RequestContext.getCurrentInstance().execute("PF('dTtcomproPagoRecibido').clearFilters()");
    }

    /**
     * Re-syncs the selected entities with the database. When a refresh fails because the row is
     * gone or the entity is not managed, the entity is detached and loaded again by idcomprobante.
     * The list entry is replaced at the same index, so order is kept. Any other exception is
     * printed and the old entity is kept.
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
        } else {
            // With no multi-selection, the same recovery is applied to the single selecteditem.
            if (selecteditem != null) {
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

    }

    /**
     * Resets the lazy table first, then re-syncs the selected entities, so the selection stays
     * valid after the rows reload.
     */
    public void refreshTablaRegistro() {
        lazy.limpiar();
        actualizaSelected();
    }

    /**
     * analisisComprobantes always runs first, so every later step sees only rows with xmlexist
     * other than 0. With actualizar true, the four lists on utilc's comC2k are emptied and
     * refilled through SingletonCF2 with comC2k's user. CrmBancos then hands the selection to
     * utilc before both "CF2" and "B2" entries are added.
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
     * Keeps rows in their original order and builds a new list; xmlexist values [1, 0, 1] leave
     * two entries.
     */
    private void analisisComprobantes() {
        List<Tcomprobante> selectedComps = new ArrayList();
        for (Tcomprobante tcomprobante : selecteditems) {
            if (tcomprobante.getXmlexist() != 0) {
                selectedComps.add(tcomprobante);
            }
        }
        selecteditems = selectedComps;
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
     * Reloads the year list as well, so a year that first appears in imported comprobantes shows
     * up in the filter.
     */
    public void avisaCambiosEnComprobantes() {
        lazy.importaronComprobantes();
        listYear = cprov.getTcompservice().obtenerYears(DDConstantes.TIPOS_FILTROS.PAGO_RECIBIDO);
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
     * Writes xmlexist for selecteditem, not for a parameter, so callers must set selecteditem
     * first. The edit is saved and the table is refreshed.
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
     * tipo is a file extension such as "pdf" or "xml". Each selected comprobante's lookup also
     * saves its xmlexist and refreshes the table. Existing files are sorted by extension: PDFs
     * alone, XMLs together with their comprobante, and any other extension is ignored.
     */
    public void dowloadFile(String tipo) {
        File merged = null;
        List<Tcomprobante> listcomps = new ArrayList();
        List<File> xmls = new ArrayList();
        List<File> pdfs = new ArrayList();
        boolean actualizar = false;
        try {
            for (Tcomprobante tcomprobante : selecteditems) {
                File aux = buscarInRepo(tipo, tcomprobante);
                if (aux.exists()) {
                    switch (FilenameUtils.getExtension(aux.getName()).toLowerCase()) {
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
            if (!listcomps.isEmpty() | !pdfs.isEmpty()) {
                // Only one XML found and a non-pdf request enable the repository update;
                // selecteditem is then pointed at that comprobante. With tipo "pdf" it is always
                // false.
                actualizar = listcomps.size() == 1 && !tipo.equalsIgnoreCase("pdf");
                if (actualizar) {
                    selecteditem = listcomps.get(0);
                }
                // For "pdf", every comprobante with an XML goes to a single utilc.mergeComps call
                // and the result opens as one file, while each real PDF opens on its own. Other
                // types open each XML file separately.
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
            Bitacora.getUnicaInstancia().escribeError(new StringBuilder("[TpagosRecibidosController] -> dowloadFile >> ").append(e.toString()).toString());
            JsfUtil.addErrorMessage("Error", new StringBuilder("Al descargar el/los PDF´s: \n").append(e.toString()).append(".").toString());
        }
    }

    /**
     * Builds the base path from the comprobante's folder and file name and tries "<base>.<tipo>"
     * first, then "<base>.xml". With tipo "pdf", a missing PDF and an existing XML return the .xml
     * file with existe 1. A found file of the requested type also stores 1.
     */
    private File buscarInRepo(String tipo, Tcomprobante tcomprobante) {
        String pathCompleto = new StringBuilder().append(MetodosGenerales.creaPathCarpetas(tcomprobante)).append(File.separatorChar).append(MetodosGenerales.creaNombreArchivo(tcomprobante)).toString();
        File comp = null;
        short existe = 0;
        comp = new File(new StringBuilder().append(pathCompleto).append(".").append(tipo).toString());
        if (!comp.exists()) {
            comp = new File(new StringBuilder().append(pathCompleto).append(".xml").toString());
        }
        existe = (short) (comp.exists() ? 1 : 0);
        System.out.println(new StringBuilder().append("EXISTE ? [").append(tcomprobante.getUuid()).append("]->").append(existe).toString());
        actualizarExistencia(tcomprobante, existe);
        return comp;
    }

    /**
     * Saves the flag and resets the table on every call, so a download of n comprobantes resets
     * and re-syncs the table n times.
     */
    private void actualizarExistencia(Tcomprobante comprobante, short existencia) {
        comprobante.setXmlexist(existencia);
        cprov.getTcompservice().getTcfacade().edit(comprobante);
        refreshTablaRegistro();
    }

    /**
     * The names "404", "error" and "unknown" are handled as markers, not files: "404" may store
     * xmlexist 0 and opens the error page, and the other two only show a message. All three return
     * before anything is copied.
     */
    private void mergeGeneraFile(File merged, boolean actualizaRepo) throws UnsupportedEncodingException {
        MetodosGenerales metsgen = new MetodosGenerales();
        boolean copyjpg = true;
        if (merged != null) {
            switch (merged.getName()) {
                case "404":
                    if (actualizaRepo) {
                        actualizarCfdiRepositorio(false);
                    }
                    RequestContext.getCurrentInstance().execute("window.open('/AdminWeb/error404.xhtml','_blank'); ");
                    return;
                case "error":
                    JsfUtil.addErrorMessage("Error", "No se tiene el PDF y aun no se puede generar una vista preliminar de un cfdi de Retenciones V 1.0.");
                    return;
                case "unknown":
                    JsfUtil.addErrorMessage("Error", "No se tiene el PDF del comprobante");
                    return;
            }
            String origen = merged.getParent();
            // The destination is joined directly to the file name, so it must already end with a
            // separator.
            String destino = DatabaseController.getDestinoAWSTemp();
            String origen_html = new StringBuilder().append(origen).append(File.separatorChar).append(merged.getName()).toString();
            String destino_html = new StringBuilder().append(destino).append(merged.getName()).toString();

            metsgen.copyFile(origen_html, destino_html);

            // The extra JPG and the xmlexist flag both go by selecteditem, which dowloadFile sets
            // to the comprobante the file came from.
            if (actualizaRepo) {
                if (copyjpg) {
                    // An HTML file also brings the file "<uuid>.jpg" from the same folder to the
                    // temp folder under the same name.
                    if (merged.getName().endsWith(".html")) {
                        String origen_jpg = new StringBuilder().append(origen).append(File.separatorChar).append(selecteditem.getUuid()).append(".jpg").toString();
                        String destino_jpg = new StringBuilder().append(destino).append(selecteditem.getUuid()).append(".jpg").toString();
                        metsgen.copyFile(origen_jpg, destino_jpg);
                    }
                }
                actualizarCfdiRepositorio(true);
            }
            // URLEncoder turns spaces into '+', so "a b.pdf" opens as /AdminWeb/Temp/a+b.pdf.
            String url = new StringBuilder().append("/AdminWeb/Temp/").append((URLEncoder.encode(merged.getName(), "UTF-8"))).toString();
            RequestContext.getCurrentInstance().execute(new StringBuilder().append("window.open('").append(url).append("','_blank'); ").toString());
        } else {
            JsfUtil.addErrorMessage("Error", "No ha seleccionado ningún comprobante o cfdi de la lista.");
        }
    }

    /**
     * Both strings are reset, then each entry adds "Nombre: <name>\n<parsed text>\n"; two addenda
     * A and B give two such blocks in list order. onRowSelect sets selecteditem before calling, so
     * the exception is only reached from other callers.
     */
    private void generaCadenasTextArea() throws IllegalArgumentException {
        if (getSelecteditem() != null) {
            cadenaaddendas = "";
            cadenacomplementos = "";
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
     * The local loop variable c hides the Control field, which is why the company id below is read
     * through this.c. The delete-reference button is enabled when any selected comprobante has a
     * non-empty tdocumentosList.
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
        // The dialog is re-rendered before utilc receives the company, selection, table client id
        // and button-off script.
        RequestContext.getCurrentInstance().update("cancelarCompDlg");
        utilc.setId_empresa(this.c.getvEmpresa().getIdempresa());
        utilc.setListacomps(getSelecteditems());
        utilc.setIdTabla("panelView:TcomprobanteListFormPagRec:dTtcomPagoRecibido");
        utilc.setJsOffButtons("offButtonsPagosRec();");
        avisaCambiosEnComprobantes();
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
     * Same steps as CrmBancos: utilc's buttons are disabled when cf2check is false, and utilc gets
     * the current selection and lazy model before it refreshes its view.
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
     * The count is the list size when this is called, so later selection changes do not update it.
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

    /**
     * Assigns the same field as setSelected.
     */
    public void setSelecteditem(Tcomprobante selecteditem) {
        this.selecteditem = selecteditem;
    }

    /**
     * Registered for the Tcomprobante class, so it converts every value of that type in the
     * application. "42" becomes the entity found under id 42, and null or empty input gives null.
     * A non-numeric value makes Integer.valueOf throw NumberFormatException. In the other
     * direction the entity's id becomes a string; any other type is logged as SEVERE and gives
     * null.
     */
    @FacesConverter(forClass = Tcomprobante.class)
    public static class TpagosRecibidosControllerConverter implements Converter {

        @Override
        public Object getAsObject(FacesContext facesContext, UIComponent component, String value) {
            if (value == null || value.length() == 0) {
                return null;
            }
            TpagosRecibidosController controller = (TpagosRecibidosController) facesContext.getApplication().getELResolver().
                    getValue(facesContext.getELContext(), null, "tpagosRecibidosController");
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
