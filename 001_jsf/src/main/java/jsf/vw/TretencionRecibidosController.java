/*
 * Backs a session-long JSF table of vouchers (Tcomprobante rows matching "t0.emitidoRecibido =
 * false AND t0.clasificacionComprobante = 'R'") through a lazy data model, and tracks the user's
 * row selection. Row events filter the selection down to vouchers flagged as having XML, then push
 * it into the accounting lists held by the injected UtilController and ComunicacionC2K. The
 * setter-style action methods hand the same selection to the helper controllers for the cancel,
 * export, upload, comment and mail dialogs. Downloads locate each voucher's file under a
 * repository path and record on the entity whether it exists. They copy the file to a temporary
 * folder and open it in a new browser tab through JavaScript. The Control object in the session
 * map supplies user, company and configuration data to nearly every method.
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
 * Kept in session scope, so the selection and lazy model survive between requests; the nested
 * converter looks this bean up by this exact name.
 */
@ManagedBean(name = "tretencionRecibidosController")
@SessionScoped
public class TretencionRecibidosController  implements Serializable{

    private static final long serialVersionUID = 1L;
    /**
     * Multi-row selection bound from the table; analisisComprobantes replaces it with a new
     * filtered list, and most actions iterate it directly.
     */
    private List<Tcomprobante> selecteditems = null;

    /**
     * Built once in init with the fixed WHERE fragment; column and filter changes are pushed into
     * it rather than rebuilding it.
     */
    private ComprobanteDataLazy lazy;

    private List<Tcomprobante> filtereditems = null;
    /**
     * Last clicked row, or the single voucher chosen by dowloadFile; mergeGeneraFile and
     * actualizarCfdiRepositorio act on whatever it holds at that moment.
     */
    private Tcomprobante selecteditem;
    /**
     * Page size for the table, 30 rows unless the view changes it.
     */
    private int rowsTable = 30;
    private List<Meses> listMeses;
    private List<Integer> listYear;
    /**
     * Text shown in a text area, rebuilt by generaCadenasTextArea on every row selection.
     */
    private String cadenaaddendas;
    private String cadenacomplementos;

    private static File f;

    /**
     * Field initializers run before the constructor body, so the constructor's null check already
     * sees this value from the session map.
     */
    private Control c = (Control) FacesContext.getCurrentInstance().getExternalContext().getSessionMap().get("control");
    
    /**
     * The managed properties are injected after construction and before init, which is why init
     * can already call cprov and comC2k.
     */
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
     * With no Control in the session, the browser is sent to the home page; returning here does
     * not abort creation, so the bean still exists afterwards.
     */
    public TretencionRecibidosController() {
        if (c == null) {
            RequestContext.getCurrentInstance().execute("window.open('/AdminWeb/welcome/home.xhtml','_self');");
            return;
        }
    }

    @PostConstruct
    public void init() {
        // Year list for the filter combo, scoped to the same filter type the lazy model uses.
        listYear = cprov.getTcompservice().obtenerYears(DDConstantes.TIPOS_FILTROS.RETENCION_RECIBIDA);
        // The model gets a clone of the provider plus the fixed condition and filter type; every
        // page load it performs is limited to these rows.
        lazy = new ComprobanteDataLazy(cprov.clone(), "t0.emitidoRecibido = false AND t0.clasificacionComprobante = 'R' ", DDConstantes.TIPOS_FILTROS.RETENCION_RECIBIDA);
        // Brings the C2K helper up to date before any row event copies user data into it.
        this.comC2k.actualiza();
        listMeses = Meses.getListMeses(true);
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
     * Refreshes the clicked entity from the database, copies the agent name, block-accounting flag
     * and company id into the C2K user, then rebuilds the accounting lists. When cf2check is false
     * the argument is true and the lists are cleared and reloaded; when it is true they are kept.
     * Finally it builds the addenda/complement text and logs how many rows are selected.
     */
    public void onRowSelect(SelectEvent event) {
        if (event != null && event.getObject() != null) {
            selecteditem = (Tcomprobante)event.getObject();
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
            // A null selection is logged as 0.
            int selecteds = (selecteditems == null ? 0 : selecteditems.size());
            Bitacora.getUnicaInstancia().escribeLog("RETENCIONES RECIBIDAS - El usuario " + c.getvAgente().getUsuario() + " hizo selección de " + selecteds+ " comprobantes");
        }

    }

    /**
     * Same list rebuild as onRowSelect, but without refreshing the entity or updating the C2K
     * user; once nothing is selected, the page function turns the action buttons off.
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
                RequestContext.getCurrentInstance().execute("offButtonsFactRRecibidos();");
            }
        }

    }
    
    /**
     * The event data is the column index in the user's column configuration; the whole
     * UsuarioConfiguracion is saved as JSON under the user id, so one toggle rewrites every column
     * setting.
     */
    public void onToggleColumnaVisible(ToggleEvent evnt){
        Integer index = (Integer) evnt.getData();
        ((Columnas)c.getuserConfig().getColumnasrecretenciones().get(index)).setVisibilidad(evnt.getVisibility() == Visibility.VISIBLE);
        String json = new GsonBuilder().create().toJson(c.getuserConfig(), UsuarioConfiguracion.class);
        cprov.getTcompservice().guardarConfiguracionColumnas(json, c.getvAgente().getIdusuario());
        // Every configuration change here ends with this pair: the model re-reads its columns and
        // its map flag is raised.
        this.lazy.refreshCols();
        this.lazy.setFlagMap(true);
    }
    
    /**
     * Marks a column as a filter key exactly when its id appears in the model's filterable list,
     * so the saved config mirrors what the table currently offers.
     */
    public void onToggleColumnaFiltrable(){
        for(Columnas col: c.getuserConfig().getColumnasrecretenciones()){
            col.setFiltroclave(lazy.getFiltrablecolumns().contains(col.getId()));
        }
        String json = new GsonBuilder().create().toJson(c.getuserConfig(), UsuarioConfiguracion.class);
        cprov.getTcompservice().guardarConfiguracionColumnas(json, c.getvAgente().getIdusuario());
        this.lazy.refreshCols();
        this.lazy.setFlagMap(true);
    }
    
    /**
     * Searches only with both a month and a year. For example, month "--" with year 2020 shows the
     * warning and sends no filter. Otherwise the client-side filter call makes the table reload
     * through the lazy model.
     */
    public void buscarComps() {
        if (!lazy.getMes().equals("--") && lazy.getYear() != null) {
            lazy.setFlagMap(true);
            RequestContext.getCurrentInstance().execute("PF('dTtcomRrecibido').filter()");
        } else {
            JsfUtil.addErrorMessage("Advertencia", "Debe seleccionar un valor en año y mes a consultar.");
        }
    }
    /**
     * Clears the model's state first, then the filters held in the browser widget, so both sides
     * start empty.
     */
    public void limpiarFiltros() {

        lazy.limpiar();
        RequestContext.getCurrentInstance().execute("PF('dTtcomRrecibido').clearFilters()");

    }

   /**
    * Re-reads the selected entities from the database; when the list is non-empty, selecteditem is
    * not touched. A refresh that fails with the "No row..." or "Entity not managed" message
    * detaches the entity and loads it again by idcomprobante. Any other failure is only printed.
    */
   public void actualizaSelected() {
        if (this.selecteditems != null && !this.selecteditems.isEmpty()) {
            for (Tcomprobante grid : selecteditems) {
                try {
                    cprov.getTcompservice().getTcfacade().refresh(grid);

                } catch (Exception e) {
                    if (e.getMessage().startsWith("No row with the given identifier exists:")) {
                        cprov.getTcompservice().getTcfacade().desconect(grid);
                        grid = cprov.getTcompservice().getTcfacade().buscarExacto(grid.getIdcomprobante(), "idcomprobante");
                    } else if (e.getMessage().equals("Entity not managed")) {
                       cprov.getTcompservice().getTcfacade().desconect(grid);
                       grid= cprov.getTcompservice().getTcfacade().buscarExacto(grid.getIdcomprobante(), "idcomprobante");
                    } else {
                        e.printStackTrace();
                    }

                }
            }
        } else {
            if (this.selecteditem != null) {
                try {

                    cprov.getTcompservice().getTcfacade().refresh(selecteditem);
                } catch (Exception e) {
                    if (e.getMessage().startsWith("No row with the given identifier exists:")) {
                        cprov.getTcompservice().getTcfacade().desconect(selecteditem);
                        // Here the reloaded entity replaces the field, so later actions on
                        // selecteditem use the fresh copy.
                        this.selecteditem = cprov.getTcompservice().getTcfacade() .buscarExacto(selecteditem.getIdcomprobante(), "idcomprobante");
                    } else if (e.getMessage().equals("Entity not managed")) {
                       cprov.getTcompservice().getTcfacade().desconect(selecteditem);
                       this.selecteditem = cprov.getTcompservice().getTcfacade().buscarExacto(selecteditem.getIdcomprobante(), "idcomprobante");
                    } else {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
    
    public void refreshTablaRegistro(){
        /**
         * debe obtener la entidad fresh desde la base para que no ocurra
         * problema con el JPA
         */
        lazy.limpiar();
        // Runs after the model is cleared, so the selection is re-read against the same database
        // state the table will show.
        actualizaSelected();
    }
    
    /* ********************************************** *
     *                   Tab CONTAB                   *
     * ********************************************** */

    private void analizarYcolocarComprobantes(boolean actualizar) {
        // Filtering first means the accounting lists below only ever receive vouchers with XML.
        // With actualizar true, the four lists on utilc's C2K helper are emptied and SingletonCF2
        // rebuilds its CF2 and B2 arrays for the current user. The selection then goes to utilc,
        // which adds it as "Seleccionados" to CF2 and B2.
        analisisComprobantes();
        if (actualizar) {

            this.utilc.getComC2k().getListab2().clear();
            this.utilc.getComC2k().getListacf2().clear();
            this.utilc.getComC2k().getListab2b().clear();
            this.utilc.getComC2k().getListacf2b().clear();

            SingletonCF2.getSingletonObject().datosArregloCF2(5, this.comC2k.getUsuario(), null, null);
            SingletonCF2.getSingletonObject().datosArregloB2(5, this.comC2k.getUsuario(), null, null);

        }
        CrmBancos();
        this.utilc.agregaComprobante("CF2","Seleccionados");
        this.utilc.agregaComprobante("B2","Seleccionados");
    }

    private void analisisComprobantes() {
        /*
         * Análisis de selección de comprobantes: conserva solo los que tienen XML
         */
        List<Tcomprobante> selectedComps = new ArrayList<>();
        // Builds a new list instead of removing in place; e.g. three selected rows with xmlexist
        // 1, 0, 1 leave two.
        for(Tcomprobante tcomprobante : selecteditems){
            if(tcomprobante.getXmlexist() != 0) selectedComps.add(tcomprobante);
        }
        selecteditems = selectedComps;
    }
    
    /**
     * Exposed as the generic PrimeFaces type that the table binds to.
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
     * Avisa a la tabla que cambiaron los comprobantes y recarga los años disponibles.
     */
    public void avisaCambiosEnComprobantes() {
        // Also called at the end of setCancelarComp, so the year list follows cancellations as
        // well as imports.
        lazy.importaronComprobantes();
        listYear = cprov.getTcompservice().obtenerYears(DDConstantes.TIPOS_FILTROS.RETENCION_RECIBIDA);
    }

    public UtilController getUtilc() {
        return utilc;
    }

    /**
     * @param utilc the utilc to set
     */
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
     * Precondition: selecteditem is set. Stores 1 or 0 in xmlexist, persists it, then clears and
     * re-reads the table.
     */
    private void actualizarCfdiRepositorio(boolean existeXML){
        if(existeXML) selecteditem.setXmlexist((short) 1);
        else selecteditem.setXmlexist((short) 0);
        cprov.getTcompservice().getTcfacade().edit(selecteditem);
        refreshTablaRegistro();
    }
    
    /* ********************************************** *
     *       Ventor modal de selección del PDF        *
     * ********************************************** */
    public void dowloadFile(String tipo){
        // tipo is the requested extension. Each selected voucher is looked up with buscarInRepo,
        // which falls back to .xml. Found XML files are kept together with their voucher, found
        // PDFs on their own, and any other extension is ignored. With tipo "pdf", vouchers that
        // have only XML are merged into one generated file, and each real PDF is opened
        // separately. With any other tipo, only the XML files are opened.
        File merged = null;
        List<Tcomprobante> listcomps = new ArrayList();
        /* 
         * Clasificando los tipos de comprobantes que existen
         */
        List<File> xmls = new ArrayList();
        List<File> pdfs = new ArrayList();
        /* ********************************************** */
        /*
         *   Indicador de actualizaciones en Tabla repositorio.
         */
        boolean actualizar = false;
        try{
            for(Tcomprobante tcomprobante : selecteditems){
                File aux = buscarInRepo(tipo, tcomprobante);
                if(aux.exists()){
                    switch(FilenameUtils.getExtension(aux.getName()).toLowerCase()){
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
            // The single & evaluates both sides, but on booleans the result equals &&: the warning
            // appears only when neither list has anything.
            if(listcomps.isEmpty() & pdfs.isEmpty()){
                /*
                    No existe ningún archivo.
                */
                JsfUtil.addWarnMessage("Mensaje", "No existe ningún archivo del comprobante seleccionado en el repositorio para generar la representación impresa.");
            }
            else {
                /*
                        Actualización tabla repositorio.
                */
                actualizar = ( (listcomps.size() == 1) && (!tipo.equalsIgnoreCase("pdf")) ) ? true : false;
                // True only for exactly one XML and a non-pdf request; e.g. tipo "xml" with two
                // selected rows, only one of which has its file, picks that voucher as
                // selecteditem so its repository flag can be updated.
                if (actualizar) {
                    selecteditem = listcomps.get(0);
                }
                if(tipo.equalsIgnoreCase("pdf")){
                    // Si selecciono ver PDF
                    if(!listcomps.isEmpty()){
                        merged = utilc.mergeComps(listcomps);
                        mergeGeneraFile(merged, actualizar);
                    }
                    for(File f : pdfs) mergeGeneraFile(f, actualizar);
                }
                else {
                    for(File f : xmls) mergeGeneraFile(f, actualizar);
                }
            }            
        }
        catch(Exception e){
            e.printStackTrace();
            // Failures go to the log, the stack trace and a faces message; none is rethrown.
            Bitacora.getUnicaInstancia().escribeError("[TretencionRecibidosController] -> dowloadFile >> "+e.toString());
            JsfUtil.addErrorMessage("Error", new StringBuilder().append("Al descargar el/los PDF´s: \n").append(e.toString()).append(".").toString());
        }
    }
    
    /**
     * Builds folder plus separator plus base name from the voucher, tries "." + tipo, then ".xml".
     * The returned File may not exist, and the caller checks that. xmlexist is set from whichever
     * file was returned, so a found PDF also counts as 1.
     */
    private File buscarInRepo(String tipo, Tcomprobante tcomprobante){
        String pathCompleto = new StringBuilder().append(MetodosGenerales.creaPathCarpetas(tcomprobante)).append(File.separatorChar).append(
        MetodosGenerales.creaNombreArchivo(tcomprobante)).toString();
        File comp = null;
        short existe = 0;
        comp = new File(new StringBuilder().append(pathCompleto).append(".").append(tipo).toString());
        
        if(!comp.exists()) comp = new File(new StringBuilder().append(pathCompleto).append(".xml").toString());
        
        existe = (comp.exists()) ? (short) 1 : (short) 0;
        System.out.println(new StringBuilder().append("EXISTE ? [").append(tcomprobante.getUuid()).append("]->").append( existe ).toString());
        // Runs for every voucher looked up, so each one costs an edit plus a full table clear and
        // selection refresh.
        actualizarExistencia(tcomprobante, existe);
        return comp;
    }
    
    /**
     * Persists the flag, then refreshes the table so the grid shows it.
     */
    private void actualizarExistencia(Tcomprobante comprobante, short existencia){
        comprobante.setXmlexist(existencia);
        cprov.getTcompservice().getTcfacade().edit(comprobante);
        refreshTablaRegistro();
    }
    
    /**
     * File names "404", "error" and "unknown" are treated as outcomes, not files. 404 opens the
     * error page and, when actualizaRepo is set, marks selecteditem as lacking XML; the other two
     * only show a message. Any other file is copied to the temp folder and opened from
     * /AdminWeb/Temp/. A null file only produces a message.
     */
    private void mergeGeneraFile(File merged, boolean actualizaRepo) throws UnsupportedEncodingException{
        MetodosGenerales metsgen = new MetodosGenerales();
        boolean copyjpg = true;
        if(merged != null){
            switch(merged.getName()){
                case "404":
                    if(actualizaRepo) actualizarCfdiRepositorio(false);
                    RequestContext.getCurrentInstance().execute("window.open('/AdminWeb/error404.xhtml','_blank'); ");
                    return;
                case "error":
                    /* 
                     *   No se tiene el PDF y no se puede generar la representación impresa de un cfdi versión 1.0 
                    */
                    JsfUtil.addErrorMessage("Error", "No se tiene el PDF y aun no se puede generar una vista preliminar de un cfdi de Retenciones V 1.0.");
                    return;
                case "unknown":
                    JsfUtil.addErrorMessage("Error", "No se tiene el PDF del comprobante");
                    return;               
            }

            String origen = merged.getParent();
            // The file name is appended directly, so this destination must already end with a
            // separator.
            String destino = DatabaseController.getDestinoAWSTemp();
            String origen_html = new StringBuilder().append(origen).append(File.separatorChar).append(merged.getName()).toString();
            String destino_html = new StringBuilder().append(destino).append(merged.getName()).toString();
            metsgen.copyFile(origen_html, destino_html);
            if(actualizaRepo){
                // The image is looked up by selecteditem's uuid, which dowloadFile sets to the
                // comprobante the file came from.
                if(copyjpg && merged.getName().endsWith(".html")){
                    // The image is named by the voucher uuid and copied next to the HTML, which is
                    // expected to reference it.
                    String origen_jpg = new StringBuilder().append(origen).append(File.separatorChar).append( selecteditem.getUuid()).append(".jpg").toString();
                    String destino_jpg = new StringBuilder().append(destino).append( selecteditem.getUuid()).append(".jpg").toString();
                    metsgen.copyFile(origen_jpg, destino_jpg);
                }
                // A file was produced for this voucher, so its repository flag is set to 1.
                actualizarCfdiRepositorio(true);
            }
            // The name is form-encoded in UTF-8 before it goes into the URL inside the JavaScript
            // string.
            String url = new StringBuilder().append("/AdminWeb/Temp/").append( URLEncoder.encode(merged.getName(), "UTF-8")).toString();
            RequestContext.getCurrentInstance().execute(new StringBuilder().append("window.open('").append(url).append("','_blank'); ").toString());
        }
        else {
            JsfUtil.addErrorMessage("Error", "No ha seleccionado ningún comprobante de la lista o no se tiene el PDF y aun no se puede generar una vista preliminar de un cfdi de Retenciones V 1.0.");
        }
    }
    
    /**
     * Resets both texts, then appends "Nombre: <name>\n<parsed>\n" per entry. For example,
     * addendas A and B give two such blocks in list order. A null list leaves its text empty.
     * onRowSelect sets selecteditem before calling this, so the exception is not reached from
     * there.
     */
    private void generaCadenasTextArea() throws IllegalArgumentException {
        if (this.getSelecteditem() != null) {
            this.cadenaaddendas = "";
            this.cadenacomplementos = "";
            if (this.getSelecteditem().getTaddendaList() != null) {
                for (Taddenda add : this.getSelecteditem().getTaddendaList()) {
                    cadenaaddendas = new StringBuilder().append(cadenaaddendas).append("Nombre: ").append(add.getNombre())
                            .append("\n").append(add.getAddendaParseada()).append("\n").toString();
                }
            }

            if (this.getSelecteditem().getTcomplementoList() != null) {
                for (Tcomplemento comp : this.getSelecteditem().getTcomplementoList()) {
                    cadenacomplementos = new StringBuilder().append(cadenacomplementos).append("Nombre: ").append(comp.getNombre())
                            .append("\n").append(comp.getComplementoParseado()).append("\n").toString();
                }
            }
        }
        else throw new IllegalArgumentException("No se selecciono un comprobante.");
    }
    
    public void setCancelarComp() {
        boolean tiene_referencia = false;
        // Inside this loop, c is the voucher and hides the Control field; the first voucher with
        // linked documents stops the scan.
        for (Tcomprobante c : selecteditems) {
            if (c.getTdocumentosList() != null && !c.getTdocumentosList().isEmpty()) {
                tiene_referencia = true;
                break;
            }
        }
        // The delete-reference button is enabled only when some selected voucher has linked
        // documents.
        if (tiene_referencia) {
            utilc.setBtndelreferenciadisabled(false);
        } else {
            utilc.setBtndelreferenciadisabled(true);
        }
        // The dialog is refreshed before utilc receives the company, list, table id and button
        // callback it uses when the dialog acts.
        RequestContext.getCurrentInstance().update("cancelarCompDlg");
        this.utilc.setId_empresa(this.c.getvEmpresa().getIdempresa());
        this.utilc.setListacomps(selecteditems);
        this.utilc.setIdTabla("panelView:Tretencionrec:dTtcomRrecibido");
        this.utilc.setJsOffButtons("offButtonsFactRRecibidos();");
        avisaCambiosEnComprobantes();
    }
    
    public void setExport(){
        // <--------------------------------------------------
        // Exportando los comprobantes seleccionados...
        // -------------------------------------------------->
        this.xmlc.setListacomps(this.selecteditems);
    }
    
    /**
     * idTabla lets utilc refresh the calling table after an upload.
     */
    public void setUpload(String idTabla) {
        this.utilc.setListacomps(selecteditems);
        this.utilc.setSelected(this.getSelecteditem());
        this.utilc.setIdTabla(idTabla);
    }
    
    public void contaBtn(){
        // Buttons are disabled exactly when cf2check is false; the rest mirrors CrmBancos step for
        // step.
        boolean f = (c.isCf2check() == false) ? true : false;
        
        utilc.setBtnsdisabled(f);
        utilc.setListacompscrm(this.selecteditems);
        this.utilc.setLazymodel(lazy);
        this.utilc.actualizaVista();
    }
        
    /**
     * Called by analizarYcolocarComprobantes before the CF2/B2 lists are filled, so utilc already
     * holds the filtered selection and lazy model.
     */
    public void CrmBancos() {
        boolean f = (c.isCf2check() == false) ? true : false;
        utilc.setBtnsdisabled(f);
        utilc.setListacompscrm(this.selecteditems);
        this.utilc.setLazymodel(lazy);
        this.utilc.actualizaVista();
    }
    
    public void setComentario(String idTabla) {
        // Gives the comment controller the selection and the table id it should refresh.
        this.tcacc.setListacomps(selecteditems);
        this.tcacc.setIdTabla(idTabla);
    }
    
    public void setMail() {
        this.tcc.setListacomps(selecteditems);
        // The count is taken from the selection here, so the dialog shows the number of vouchers
        // passed in.
        this.tcc.setNumeroComprobantes(selecteditems.size());
    }
    
    public List<Tcomprobante> getSelecteditems() {
        return selecteditems;
    }

    public void setSelecteditems(List<Tcomprobante> selecteditems) {
        this.selecteditems = selecteditems;
    }
    
    /**
     * Registered for the Tcomprobante class, so JSF applies it wherever that type is converted, in
     * any view.
     */
    @FacesConverter(forClass = Tcomprobante.class)
    public static class TretencionRecibidosControllerConverter implements Converter {

        /**
         * Null or empty input gives null. Otherwise it resolves the session controller by EL name
         * and loads the entity by its integer primary key, e.g. "1234" finds id 1234.
         */
        @Override
        public Object getAsObject(FacesContext facesContext, UIComponent component, String value) {
            if (value == null || value.length() == 0) {
                return null;
            }
            // Finds the controller through the EL name "tretencionRecibidosController" and loads
            // the entity by primary key.
            TretencionRecibidosController controller = (TretencionRecibidosController) facesContext.getApplication().getELResolver().
                    getValue(facesContext.getELContext(), null, "tretencionRecibidosController");
            return controller.getCprov().getTcompservice().getTcfacade().find(getKey(value));
        }

        /**
         * Integer.valueOf throws NumberFormatException for non-numeric text, so only ids produced
         * by getAsString round-trip.
         */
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
         * Writes idcomprobante as text, the inverse of getKey; any other object type is logged at
         * SEVERE and converted to null.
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
                Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, "object {0} is of type {1}; expected type: {2}", new Object[]{object, object.getClass().getName(), Tcomprobante.class.getName()});
                return null;
            }
        }
    }
}
