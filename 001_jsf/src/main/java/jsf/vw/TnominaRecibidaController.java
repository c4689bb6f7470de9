/*
 * Backs a session-scoped JSF table of received payroll receipts, the Tcomprobante rows matching
 * "emitidoRecibido = false AND clasificacionComprobante = 'N'". init fills the year and month
 * filters and the lazy data model. Row selection events keep selecteditems, keep only the entries
 * flagged as having XML, and pass that list to the injected helper controllers for cancel, export,
 * upload, comments, mail and the CF2/B2 lists. Column toggles save the user's whole configuration
 * as JSON. Downloads find files under a path built from each receipt, store whether each file
 * exists, copy the file to a temp folder and open it with a browser script. A nested converter
 * maps rows to and from their numeric idcomprobante.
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

@ManagedBean(name = "tnominaRecibidaController")
@SessionScoped
public class TnominaRecibidaController implements Serializable {

    /**
     * Created only when the session holds a Control; otherwise it stays null.
     */
    private MetodosGenerales gen;
    private static final long serialVersionUID = 1L;
    /**
     * Default page size of the data table.
     */
    private int rowsTable = 30;
    private List<Meses> listMeses;
    private List<Integer> listYear;
    private ComprobanteDataLazy lazy;
    private Tcomprobante selecteditem;
    private List<Tcomprobante> selecteditems;
    private List<Tcomprobante> filtereditems;
    private String cadenaaddendas;
    private String cadenacomplementos;
    /**
     * Field initializers run before the constructor body, so the constructor's null check sees the
     * value read from the session map under "control".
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
     * With no Control in the session, a client script replaces the page with the home page and gen
     * stays null. Otherwise only gen is created.
     */
    public TnominaRecibidaController() {
        if (c == null) {
            RequestContext.getCurrentInstance().execute("window.open('/AdminWeb/welcome/home.xhtml','_self');");
        } else {
            gen = new MetodosGenerales();
        }
    }

    @PostConstruct
    public void init() {
        // Year options come from the service for the received-payroll filter type. They are
        // reloaded by avisaCambiosEnComprobantes.
        this.listYear = cprov.getTcompservice().obtenerYears(DDConstantes.TIPOS_FILTROS.NOMINA_RECIBIDA);
        this.listMeses = Meses.getListMeses(true);
        // The lazy model gets cprov.clone() rather than cprov itself, plus a fixed where-clause
        // that every query it runs is limited by.
        this.lazy = new ComprobanteDataLazy(cprov.clone(), "t0.emitidoRecibido = false AND t0.clasificacionComprobante = 'N' ", DDConstantes.TIPOS_FILTROS.NOMINA_RECIBIDA);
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

    public void destroy() {
    }

    /**
     * The event data is the column index into the user's received-payroll column list. The whole
     * UsuarioConfiguracion is serialized and stored against the user id, then refreshCols and
     * setFlagMap(true) make the model rebuild its columns on the next load.
     */
    public void onToggleColumnaVisible(ToggleEvent evnt) {
        Integer index = (Integer) evnt.getData();
        c.getuserConfig().getColumnasrecnomina().get(index).setVisibilidad(evnt.getVisibility() == Visibility.VISIBLE);
        String json = new GsonBuilder().create().toJson(c.getuserConfig(), UsuarioConfiguracion.class);
        cprov.getTcompservice().guardarConfiguracionColumnas(json, c.getvAgente().getIdusuario());
        this.lazy.refreshCols();
        this.lazy.setFlagMap(true);

    }

    /**
     * Each configured column's filtroclave becomes true exactly when its id is in the lazy model's
     * filtrable list, so the saved config matches the table's current choice before it is
     * serialized and stored.
     */
    public void onToggleColumnaFiltrable() {
        for (Columnas col : c.getuserConfig().getColumnasrecnomina()) {
            col.setFiltroclave(this.lazy.getFiltrablecolumns().contains(col.getId()));
        }

        String json = new GsonBuilder().create().toJson(c.getuserConfig(), UsuarioConfiguracion.class);
        cprov.getTcompservice().guardarConfiguracionColumnas(json, c.getvAgente().getIdusuario());
        this.lazy.refreshCols();
        this.lazy.setFlagMap(true);
    }

    public void buscarComps() {
        // "--" is the month value that counts as no choice. Both a month and a year are needed
        // before the client-side filter is fired, and that filter makes the table reload through
        // the lazy model.
        if (lazy.getMes().equals("--") || lazy.getYear() == null) {
            JsfUtil.addErrorMessage("Advertencia", "Debe seleccionar un valor en a\u00f1o y mes a consultar.");
        } else {
            this.lazy.setFlagMap(true);
            RequestContext.getCurrentInstance().execute("PF('dTtcomprobantenrec').filter()");
        }
    }

    public void limpiarFiltros() {
        // The model's filters are reset on the server before the widget's own filters are cleared
        // in the browser.
        this.lazy.limpiar();
        RequestContext.getCurrentInstance().execute("PF('dTtcomprobantenrec').clearFilters()");
    }

    /**
     * A selection refreshes the picked entity from the database and copies the user name, the
     * block-accounting flag and the company id into comC2k's user. It then reworks the selection
     * and rebuilds the addenda and complement text.
     */
    public void onRowSelect(SelectEvent event) {

        if (event != null) {
            if (event.getObject() != null) {
                selecteditem = (Tcomprobante) event.getObject();
                cprov.getTcompservice().getTcfacade().refresh(selecteditem);

                comC2k.getUsuario().setNombre(c.getvAgente().getUsuario());
                comC2k.getUsuario().setContabilizarxbloque(c.isCf2check());
                comC2k.getUsuario().setIdEmpresa(c.getvEmpresa().getIdempresa());

                // The CF2/B2 lists are cleared and rebuilt only when cf2check is false; otherwise
                // the current lists are kept and only added to.
                if (!c.isCf2check()) {
                    analizarYcolocarComprobantes(true);
                } else {
                    analizarYcolocarComprobantes(false);
                }
                generaCadenasTextArea();

                // By this point analisisComprobantes has removed entries without XML, so the
                // logged count can be lower than the number of rows checked. It is 0 when the list
                // is null.
                int selecteds = selecteditems == null ? 0 : selecteditems.size();
                Bitacora.getUnicaInstancia().escribeLog("NOMINA RECIBIDAS - El usuario " + c.getvAgente().getUsuario() + " hizo selecci\u00f3n de " + selecteds + " comprobantes");
            }
        }
    }

    /**
     * An unselect runs the same analysis as a select, but with no entity refresh and no text
     * rebuild.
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
            // With nothing left selected, the page script turns off the receipt buttons.
            if (selecteditems == null || selecteditems.isEmpty()) {
                RequestContext.getCurrentInstance().execute("offButtonsFactNRecibida();");
            }

        }

    }

    /**
     * Re-reads the selected entities so they match the database. Each list entry is refreshed, and
     * two known failure messages lead to detaching the entity and loading it again by
     * idcomprobante. The fresh copy is put back at index i, so list order is kept.
     */
    public void actualizaSelected() {
        if (selecteditems != null && !selecteditems.isEmpty()) {
            for (int i = 0; i < selecteditems.size(); i++) {
                Tcomprobante comp = selecteditems.get(i);
                try {
                    cprov.getTcompservice().getTcfacade().refresh(comp);
                } catch (Exception e) {
                    // Any other failure is only printed, and the stale entity stays in the list.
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
            // With only a single selection, a successful refresh is still followed by a fresh load
            // by idcomprobante, which replaces the field.
            try {
                cprov.getTcompservice().getTcfacade().refresh(selecteditem);
                selecteditem = cprov.getTcompservice().getTcfacade().buscarExacto(selecteditem.getIdcomprobante(), "idcomprobante");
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
     * Filtering comes first, so the helpers below only receive receipts that have XML. When
     * actualizar is true, the four lists held by utilc's ComunicacionC2K are emptied and
     * SingletonCF2 refills the CF2 and B2 data with code 5 for the current user. The selection is
     * then passed on and added to both lists under "Seleccionados".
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

    // Conserva en la selección solo los comprobantes que tienen XML en el repositorio
    private void analisisComprobantes() {
        // A new list replaces the field instead of changing it in place. A list the table or a
        // helper already holds keeps its old entries until it is given selecteditems again.
        List<Tcomprobante> selectedComps = new ArrayList<>();
        for (Tcomprobante tcomprobante : selecteditems) {

            if (tcomprobante.getXmlexist() != 0) {
                selectedComps.add(tcomprobante);
            }
        }
        selecteditems = selectedComps;
    }

    /**
     * Clears the lazy model's state, then re-reads the current selection from the database.
     */
    public void refreshTablaRegistro() {
        lazy.limpiar();
        actualizaSelected();
    }

//<editor-fold defaultstate="collapsed" desc="Gets & Sets">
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

//</editor-fold>

//<editor-fold defaultstate="collapsed" desc="CODIGO >=JAVA => UTILS">
    public void avisaCambiosEnComprobantes() {
        // Reloads the year options so the filter matches the data after receipts are cancelled.
        listYear = cprov.getTcompservice().obtenerYears(DDConstantes.TIPOS_FILTROS.NOMINA_RECIBIDA);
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
     * Writes 1 or 0 to xmlexist on selecteditem, persists it, then resets the table and the
     * selection.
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
     * Example with tipo "pdf" and three selected receipts, where A has a .pdf, B only an .xml and
     * C has neither: pdfs is [A.pdf], listcomps and xmls are [B], and C is skipped. B is merged by
     * utilc.mergeComps and opened, then A.pdf is opened.
     */
    public void dowloadFile(String tipo) {
        File merged = null;
        List<Tcomprobante> listcomps = new ArrayList<>();
        List<File> xmls = new ArrayList<>();
        List<File> pdfs = new ArrayList<>();
        boolean actualizar = false;
        try {

            for (Tcomprobante tcomprobante : selecteditems) {
                // Each lookup also stores and persists the existence flag and resets the table,
                // once per selected receipt.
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
                        default:
                            break;
                    }
                }
            }

            // Only listcomps and pdfs are checked because every XML added to xmls is also added to
            // listcomps.
            if (listcomps.isEmpty() && pdfs.isEmpty()) {
                JsfUtil.addWarnMessage("Mensaje", "No existe ning\u00fan archivo del comprobante seleccionado en el repositorio para generar la representaci\u00f3n impresa.");
            } else {
                // The repository flag and the jpg copy apply only when exactly one XML receipt was
                // found and a non-PDF type was asked for. selecteditem is pointed at that receipt,
                // because mergeGeneraFile reads its uuid and persists it.
                actualizar = listcomps.size() == 1 && !tipo.equalsIgnoreCase("pdf");
                if (actualizar) {
                    selecteditem = listcomps.get(0);
                }

                if (tipo.equalsIgnoreCase("pdf")) {
                    if (!listcomps.isEmpty()) {
                        merged = utilc.mergeComps(listcomps);
                        this.mergeGeneraFile(merged, actualizar);
                    }
                    for (File f : pdfs) {
                        this.mergeGeneraFile(f, actualizar);
                    }
                } else {
                    for (File f : xmls) {
                        this.mergeGeneraFile(f, actualizar);
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            Bitacora.getUnicaInstancia().escribeError("[tnominaRecibidaController] -> dowloadFile >> " + e.toString());
            JsfUtil.addErrorMessage("Error", "Al descargar el/los PDF\u00b4s: \n" + e.toString() + ".");
        }
    }

    /**
     * The file is looked up as path plus "." plus tipo, and as the .xml file when that one is
     * missing. For tipo "xml" both tries name the same file. Whether the file is found is written
     * to the receipt's xmlexist.
     */
    private File buscarInRepo(String tipo, Tcomprobante tcomprobante) {
        String pathCompleto = MetodosGenerales.creaPathCarpetas(tcomprobante) + File.separatorChar + MetodosGenerales.creaNombreArchivo(tcomprobante);
        File comp = null;
        short existe = 0;
        comp = new File(pathCompleto + "." + tipo);
        if (!comp.exists()) {
            comp = new File(pathCompleto + ".xml");
        }

        existe = comp.exists() ? (short) 1 : (short) 0;
        System.out.println("EXISTE ? [" + tcomprobante.getUuid() + "]->" + existe);

        actualizarExistencia(tcomprobante, existe);

        return comp;
    }

    private void actualizarExistencia(Tcomprobante comprobante, short existencia) {
        comprobante.setXmlexist(existencia);
        cprov.getTcompservice().getTcfacade().edit(comprobante);
        refreshTablaRegistro();
    }

    /**
     * File names "error", "404" and "unknown" act as result codes and each ends with a message or
     * the error page. A "404" also clears the repository flag when actualizaRepo is true. Any
     * other file is copied to the temp destination and opened in a new browser tab.
     */
    private void mergeGeneraFile(File merged, boolean actualizaRepo) throws UnsupportedEncodingException {
        MetodosGenerales metsgen = new MetodosGenerales();
        String origen, destino, origen_html, destino_html, origen_jpg, destino_jpg;
        boolean copyjpg = true;
        if (merged != null) {
            switch (merged.getName()) {
                case "error":
                    JsfUtil.addErrorMessage("Error", "No se tiene el PDF y aun no se puede generar una vista preliminar de un cfdi de Retenciones V 1.0.");
                    return;
                case "404":
                    if (actualizaRepo) {
                        this.actualizarCfdiRepositorio(false);
                    }
                    RequestContext.getCurrentInstance().execute("window.open('/AdminWeb/error404.xhtml','_blank'); ");
                    return;
                case "unknown":
                    JsfUtil.addErrorMessage("Error", "No se tiene el PDF del comprobante");
                    return;
                default:
                    break;
            }

            origen = merged.getParent();
            // destino is joined to the file name with no separator, so this value must already end
            // with one.
            destino = DatabaseController.getDestinoAWSTemp();
            origen_html = origen + File.separatorChar + merged.getName();
            destino_html = destino + merged.getName();
            metsgen.copyFile(origen_html, destino_html);

            if (actualizaRepo) {
                if (copyjpg) {
                    // Para los archivos .html tambien se copia la imagen .jpg del comprobante.

                    if (merged.getName().endsWith(".html")) {
                        // The image name comes from selecteditem, which dowloadFile sets to the
                        // comprobante the file came from.
                        origen_jpg = origen + File.separatorChar + selecteditem.getUuid() + ".jpg";

                        destino_jpg = destino + selecteditem.getUuid() + ".jpg";

                        metsgen.copyFile(origen_jpg, destino_jpg);
                    }
                }
                // Solo si se ha procesado un solo comprobante se actualiza el Flag en el repositorio 
                actualizarCfdiRepositorio(true);
            }

            // URLEncoder uses form encoding, so, for example, a space in the name becomes "+".
            String url = "/AdminWeb/Temp/" + URLEncoder.encode(merged.getName(), "UTF-8");
            RequestContext.getCurrentInstance().execute("window.open('" + url + "','_blank'); ");

        } else {
            JsfUtil.addErrorMessage("Error", "No ha seleccionado ning\u00fan comprobante o cfdi de la lista.");
        }
    }

    /**
     * Rebuilds both text-area strings from scratch. Example: one addenda named X gives "Nombre:
     * X\n" followed by its parsed text and "\n". Null lists leave the strings empty, and a missing
     * selection throws IllegalArgumentException.
     */
    public void generaCadenasTextArea() throws IllegalArgumentException {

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
            throw new IllegalArgumentException("No se selecciono un comprobante.");
        }
    }

    /**
     * The delete-reference button is enabled when at least one selected receipt has entries in its
     * document list, and disabled otherwise.
     */
    public void setCancelarComp() {
        boolean tiene_referencia = false;
        // Inside this loop c is the receipt and hides the Control field. After the loop, c is the
        // Control field again.
        for (Tcomprobante c : selecteditems) {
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
        // The cancel dialog is given the company, the selection, the table's client id and the
        // script that disables its buttons. The year list is then reloaded.
        utilc.setId_empresa(c.getvEmpresa().getIdempresa());
        utilc.setListacomps(selecteditems);
        utilc.setIdTabla("panelView:Tnominarec:dTtcomNrecibida");
        utilc.setJsOffButtons("offButtonsFactNRecibida();");
        avisaCambiosEnComprobantes();

    }

    public void setExport() {
        // The export helper gets the same list reference as selecteditems.
        xmlc.setListacomps(selecteditems);
    }

    /**
     * The upload helper gets both the list and the single selection, plus the id of the table it
     * should refresh.
     */
    public void setUpload(String idTabla) {
        utilc.setListacomps(selecteditems);
        utilc.setSelected(getSelecteditem());
        utilc.setIdTabla(idTabla);
    }

    /**
     * The accounting buttons are disabled when cf2check is false. The selection and the lazy model
     * are passed before actualizaVista, so the view is redrawn with them.
     */
    public void contaBtn() {
        boolean f = !c.isCf2check();
        utilc.setBtnsdisabled(f);
        utilc.setListacompscrm(selecteditems);
        utilc.setLazymodel(lazy);
        utilc.actualizaVista();
    }

    /**
     * Runs the same steps as contaBtn. It is called from analizarYcolocarComprobantes after each
     * selection change.
     */
    public void CrmBancos() {
        boolean f = !c.isCf2check();
        utilc.setBtnsdisabled(f);
        utilc.setListacompscrm(selecteditems);
        utilc.setLazymodel(lazy);
        utilc.actualizaVista();
    }

    public void setComentario(String idTabla) {
        // The comment helper gets the selection and the id of the table it acts on.
        tcacc.setListacomps(selecteditems);
        tcacc.setIdTabla(idTabla);

    }

    public void setMail() {
        // The count sent to the mail helper is the list size at this moment.
        tcc.setListacomps(selecteditems);
        tcc.setNumeroComprobantes(selecteditems.size());
    }
//</editor-fold>

    public Tcomprobante getSelecteditem() {
        return selecteditem;
    }

    public void setSelecteditem(Tcomprobante selecteditem) {
        this.selecteditem = selecteditem;
    }

    public List<Tcomprobante> getSelecteditems() {
        return selecteditems;
    }

    public void setSelecteditems(List<Tcomprobante> selecteditems) {
        this.selecteditems = selecteditems;
    }

    /**
     * Registered for the Tcomprobante class, so JSF uses it for any component whose value has that
     * type.
     */
    @FacesConverter(forClass = Tcomprobante.class)
    public static class TnominaRecibidaControllerConverter implements Converter {

        @Override
        public Object getAsObject(FacesContext facesContext, UIComponent component, String value) {
            if (value == null || value.length() == 0) {
                return null;
            }
            TnominaRecibidaController controller = (TnominaRecibidaController) facesContext.getApplication().getELResolver().
                    getValue(facesContext.getELContext(), null, "tnominaRecibidaController");
            return controller.getCprov().getTcompservice().getTcfacade().find(getKey(value));
        }

        java.lang.Integer getKey(String value) {
            java.lang.Integer key;
            // A non-numeric value makes Integer.valueOf throw NumberFormatException.
            key = Integer.valueOf(value);
            return key;
        }

        String getStringKey(java.lang.Integer value) {
            // A null id is appended as the text "null".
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
