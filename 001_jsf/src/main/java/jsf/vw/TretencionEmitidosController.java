/*
 * Session-scoped JSF controller for a lazily loaded table of comprobantes whose query filter is
 * `emitidoRecibido = true` and `clasificacionComprobante = 'R'`. Row selections land in
 * `selecteditem`/`selecteditems`, and most methods hand those lists on to injected controllers:
 * the utility, XML export, mail, comment and virtual-mailbox controllers that back the page's
 * dialogs. Downloads look each selected comprobante up in a file repository, record whether its
 * file exists, copy the chosen file into a temp folder and open it in a new browser window. `init`
 * runs after the `@ManagedProperty` beans are injected and needs `cprov` and `comC2k`, so nothing
 * else should build the lazy model earlier.
 */
package jsf.vw;

import com.google.gson.GsonBuilder;

import ctrl.Control;

import java.io.File;
import java.io.IOException;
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

@ManagedBean(name = "tretencionEmitidosController")
@SessionScoped
public class TretencionEmitidosController implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Created in init with a clone of the provider and the fixed filter; search, clear and refresh
	 * methods all act on it.
	 */
	private ComprobanteDataLazy lazy;
	private Tcomprobante selecteditem;
	private List<Tcomprobante> selecteditems = null;     // lista con los comprobantes seleccionados
	private List<Tcomprobante> filtereditems = null; 	 // lista con los comprobantes filtreados
	/**
	 * Default page size 30, readable and writable through the getter and setter.
	 */
	private int rowsTable = 30;
	private List<Meses> listMeses;
	private List<Integer> listYear;
	/**
	 * Rebuilt by generaCadenasTextArea on each row selection: one "Nombre:" block per addenda,
	 * followed by its parsed text.
	 */
	private String cadenaaddendas;
	private String cadenacomplementos;
	/**
	 * Read once from the session map when the bean is constructed. It is null when the session has
	 * no "control" attribute, and the other methods use it without checking again.
	 */
	private Control c = (Control)FacesContext.getCurrentInstance().getExternalContext().getSessionMap().get("control");
	private static File f;
	/*
	 * CONTROLLERS
	 */
	@ManagedProperty("#{utilController}")									// inyecci√≥n del Bean util controller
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
	@ManagedProperty("#{buzonVirtualController}") //============================================================  B U Z O N  V I R T U A L
	private BuzonVirtualController bvcontroller;
	/*
	 * CONTRUCTOR Y GETTERS & SETTERS
	 */
	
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
     * With no session control the browser is sent to the home page, but the bean is still created
     * with a null `c`.
     */
    public TretencionEmitidosController() {
		if(c == null)//si no existe una sesion 
		{
			RequestContext.getCurrentInstance().execute("window.open('/AdminWeb/welcome/home.xhtml','_self');");
			return;
		}
	}
	
	/**
	 * Both the year list and the lazy model use the RETENCION_EMITIDA filter type, so the years
	 * offered match the rows this table can show.
	 */
	@PostConstruct
	public void init(){
		listYear = cprov.getTcompservice().obtenerYears(DDConstantes.TIPOS_FILTROS.RETENCION_EMITIDA);
		lazy = new ComprobanteDataLazy(cprov.clone(), "t0.emitidoRecibido = true AND t0.clasificacionComprobante = 'R' ", DDConstantes.TIPOS_FILTROS.RETENCION_EMITIDA); 
		comC2k.actualiza();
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

    public void destroy(){
    }
    
    /*
	 * METODOS
	 */
    public void onRowSelect(SelectEvent event) {
        if (event != null) {
            // Before rebuilding anything, the entity is reloaded from the database so the addenda
            // and complemento text reflects stored data.
            if (event.getObject() != null) { // si no es null, el evento 'select' no fue disparado por el check all
                selecteditem = (Tcomprobante) event.getObject();
                // Actualizando el registro
                cprov.getTcompservice().getTcfacade().refresh(selecteditem);

                //actualizando las conexiones de comc2k
                comC2k.getUsuario().setNombre(c.getvAgente().getUsuario());
                // The session user, company and cf2check flag are copied into the communication
                // user first, because the array reload in analizarYcolocarComprobantes passes that
                // user on.
                comC2k.getUsuario().setContabilizarxbloque(c.isCf2check());
                comC2k.getUsuario().setIdEmpresa(c.getvEmpresa().getIdempresa());
                // The lists are cleared and reloaded only when cf2check is off; otherwise the
                // current selection is simply filtered and republished.
                if(!c.isCf2check())
                	analizarYcolocarComprobantes(true);
                else
                	analizarYcolocarComprobantes(false);
                generaCadenasTextArea();
                // The log records the size of the list after analisisComprobantes has dropped rows
                // without XML, not the number of rows clicked.
                int selecteds = selecteditems == null ? 0 : selecteditems.size();
                Bitacora.getUnicaInstancia().escribeLog(new StringBuilder("RETENCIONES EMITIDAS - El usuario ").append(c.getvAgente().getUsuario()).append(" hizo selección de ").append(selecteds).append(" comprobantes").toString());
                } 
        }
    }

    public void onRowUnselect(UnselectEvent event) {
        if (event != null) {
            if (event.getObject() != null) {
                // The unselected row stays in selecteditem, so selecteditem is usually non-null
                // after this point.
                selecteditem = (Tcomprobante) event.getObject();
                if(!c.isCf2check())
                	analizarYcolocarComprobantes(true);
                else
                	analizarYcolocarComprobantes(false);
            }
            // The single `|` evaluates both sides, so `selecteditems` must be non-null here.
            // Example: unselecting the last checked row leaves selecteditem set but the list
            // empty, so the buttons are switched off.
            if (selecteditem == null | selecteditems.isEmpty()) {
                RequestContext.getCurrentInstance().execute("offButtonsFactREmitidos();");
            }
        }
    }

    public void onToggleColumnaVisible(ToggleEvent evnt){
    	// The toggle event data is the column's index into columnasemretenciones, the same order
    	// in which the table renders them.
    	Integer index = (Integer) evnt.getData();
    	c.getuserConfig().getColumnasemretenciones().get(index).setVisibilidad(evnt.getVisibility() == Visibility.VISIBLE);
    	// The whole user configuration is serialized with Gson and stored per user id, so the
    	// visibility change persists across sessions. The lazy model then reloads its columns.
    	String json = new GsonBuilder().create().toJson(c.getuserConfig(), UsuarioConfiguracion.class);
    	cprov.getTcompservice().guardarConfiguracionColumnas(json, c.getvAgente().getIdusuario());
    	lazy.refreshCols();
    	lazy.setFlagMap(true);
    }
    
    public void onToggleColumnaFiltrable(){
    	// Each column's filtroclave is set to true exactly when its id appears in the lazy model's
    	// filterable-column list, so columns dropped from that list are switched off.
    	for(Columnas col : c.getuserConfig().getColumnasemretenciones())
    		col.setFiltroclave(lazy.getFiltrablecolumns().contains(col.getId()));
    	String json = new GsonBuilder().create().toJson(c.getuserConfig(), UsuarioConfiguracion.class);
    	cprov.getTcompservice().guardarConfiguracionColumnas(json, c.getvAgente().getIdusuario());
    	lazy.refreshCols();
    	lazy.setFlagMap(true);
    }
    // ========================================================================================================= BUZON VIRTUAL
    public void publicarBV(){
    	try{
    		BVConfig conf = c.getBuzonVirtualConfig();
    		// The configuration counts as valid only when the mailbox is enabled and both user and
    		// password are non-null and non-empty.
    		boolean configcorrecta = conf.getUsarbv() && (conf.getUsuario() != null && !conf.getUsuario().isEmpty() && conf.getPassword() != null && !conf.getPassword().isEmpty());
    		if(configcorrecta){
    			bvcontroller.subirABuzonVirtual(conf, getSelecteditems()); // invoca al proceso de publicar
    			// An empty or null result HTML means nothing was uploaded, so a warning is shown
    			// instead of the summary dialog.
    			if(bvcontroller.getHtml() == null || bvcontroller.getHtml().isEmpty())
    				JsfUtil.addWarnMessage("Advertencia", "No se subió ningun archivo a búzon virtual");
    			else{
    				// mostrar dialog con el html
    				 RequestContext.getCurrentInstance().update("dlgResumenBV"); 
    		         RequestContext.getCurrentInstance().execute("PF('dlgResumenBV').show()");
    			}
    		}else{
    			JsfUtil.addErrorMessage("Error", "Asegurese de tener configurado el usuario y la contraseña para hacer uso del buzón virtual.");
    		}
    	}catch(Exception e){
    		e.printStackTrace();
    		JsfUtil.addErrorMessage("Error", e.getMessage());
    	}
    }

    /* BOTONES DE LAZYDATA */
    public void buscarComps(){
        // "--" is the month value used for no selection. Both month and year are required before
        // the client-side filter is triggered, which makes the lazy model query again.
        if(lazy.getMes().equals("--") || lazy.getYear() == null)
            JsfUtil.addErrorMessage("Advertencia", "Debe seleccionar un valor en año y mes a consultar.");
        else{
            lazy.setFlagMap(true);
            RequestContext.getCurrentInstance().execute("PF('dTtcomRemitido').filter()");
        }
    }

    public void limpiarFiltros(){
        lazy.limpiar();
        RequestContext.getCurrentInstance().execute("PF('dTtcomRemitido').clearFilters()");
    }

    public void actualizaSelected() {
        if (selecteditems != null && !selecteditems.isEmpty()) {
            // An index loop is used so that a reloaded entity can be put back at the same position
            // with set(i).
            for (int i = 0; i < selecteditems.size(); i++) {
                Tcomprobante comp = selecteditems.get(i);
                try {
                    cprov.getTcompservice().getTcfacade().refresh(comp);
                } catch (Exception e) {
                    // When the row was deleted or the entity is detached, it is detached and
                    // fetched again by idcomprobante so the selection holds a live instance. Any
                    // other failure is only printed, and the stale entry stays in the list.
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
    
    public void refreshTablaRegistro(){
        // The lazy model is cleared first, then the selection is reloaded, so both the table and
        // the selected entities reflect database changes.
        lazy.limpiar();
        actualizaSelected();
    }

    /*
	 * OTROS METODOS
	 */
   
    private void analizarYcolocarComprobantes(boolean actualizar) {
		// Filtering runs first so that every later step, including the lists handed to utilc, sees
		// only comprobantes with an XML.
		analisisComprobantes();
		if(actualizar){
			//limpiando listas antes de asignar los comprobantes nuevos
			utilc.getComC2k().getListab2().clear();
			utilc.getComC2k().getListacf2().clear();
			utilc.getComC2k().getListab2b().clear();
			utilc.getComC2k().getListacf2b().clear();
			
			SingletonCF2.getSingletonObject().datosArregloCF2(5, comC2k.getUsuario(), null, null);
			SingletonCF2.getSingletonObject().datosArregloB2(5, comC2k.getUsuario(), null, null);
		}
		
		// Publishes the filtered selection and the lazy model to utilc before both selections are
		// registered as "Seleccionados".
		CrmBancos();
		
		
		
		utilc.agregaComprobante("CF2", "Seleccionados");
		utilc.agregaComprobante("B2", "Seleccionados");
	}
	
    private void analisisComprobantes() {
		// A new list replaces `selecteditems` rather than changing it in place. Example: three
		// selected rows with xmlexist 1, 0, 1 leave a list of two. The list must be non-null.
		List<Tcomprobante> selectedComps = new ArrayList<Tcomprobante>();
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
	 * Called after comprobantes change, so the table reloads and any newly present year shows up
	 * in the year filter.
	 */
	public void avisaCambiosEnComprobantes() {
		lazy.importaronComprobantes();
		listYear = cprov.getTcompservice().obtenerYears(DDConstantes.TIPOS_FILTROS.RETENCION_EMITIDA);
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
	
	private void actualizarCfdiRepositorio(boolean existeXML){
		// Stores 1 or 0 on `selecteditem`, persists it and refreshes the table. `selecteditem`
		// must be set, which dowloadFile ensures before passing actualizar=true.
		if(existeXML)
			selecteditem.setXmlexist((short)1); // existe
		else
			selecteditem.setXmlexist((short)0); // no existe
		cprov.getTcompservice().getTcfacade().edit(selecteditem);
		refreshTablaRegistro();
	}
	
	public void dowloadFile(String tipo){
		File merged = null, aux;
		List<Tcomprobante> listcomps = new ArrayList<>();
		List<File> xmls = new ArrayList<>(), pdfs = new ArrayList<>();
		boolean actualizar = false;
		try {
			// Every lookup in buscarInRepo also persists the existence flag and refreshes the
			// table, so one call costs one database edit per selected row.
			for(Tcomprobante tcomprobante : selecteditems){
				aux = buscarInRepo(tipo, tcomprobante);
				if(aux.exists()){
					// Only "pdf" and "xml" files are collected. A comprobante whose PDF is missing
					// falls back to its XML and so ends up in listcomps.
					switch(FilenameUtils.getExtension(aux.getName()).toLowerCase()){
						case "pdf" : pdfs.add(aux); break;
						case "xml" : xmls.add(aux); listcomps.add(tcomprobante); break; // solo se almacenan comprobantes con xml's
					}
				}
			}
			if(!listcomps.isEmpty() | !pdfs.isEmpty()){
				// The repository flag and jpg copy are tied to a single comprobante only when
				// exactly one XML was found and the request is not for a PDF. Example: tipo "xml"
				// with two XMLs gives false.
				actualizar = listcomps.size() == 1 && !tipo.equalsIgnoreCase("pdf");
				if (actualizar) {
					selecteditem = listcomps.get(0);
				}
				// For PDFs, comprobantes that had only an XML are merged by utilc into one file,
				// then each real PDF is opened. Example: A has a PDF, B only an XML and C nothing:
				// B is merged, A.pdf is opened and C is skipped.
				if(tipo.equalsIgnoreCase("pdf")){
					if(!listcomps.isEmpty()){
						merged = utilc.mergeComps(listcomps);
						mergeGeneraFile(merged, actualizar);
					}
					for(File f : pdfs)
						mergeGeneraFile(f, actualizar);
				}else{
					for(File f : xmls)
						mergeGeneraFile(f, actualizar);
				}
			}else{
				JsfUtil.addWarnMessage("Mensaje", "No existe ningún archivo del comprobante seleccionado en el repositorio para generar la representación impresa.");
			}
		} catch (Exception e) {
			e.printStackTrace();
			Bitacora.getUnicaInstancia().escribeError(new StringBuilder("[TretencionEmitidosController] -> dowloadFile >> ").append(e.toString()).toString());
			JsfUtil.addErrorMessage("Error", new StringBuilder("Al descargar el/los PDF´s: \n").append(e.toString()).append(".").toString());
		}
	}
	
	private File buscarInRepo(String tipo, Tcomprobante tcomprobante){
		// The file path is folder + separator + the name built from the comprobante. The requested
		// extension is tried first.
		String carpeta = String.valueOf(MetodosGenerales.creaPathCarpetas(tcomprobante));
		String pathCompleto = new StringBuilder(carpeta).append(File.separatorChar).append(MetodosGenerales.creaNombreArchivo(tcomprobante)).toString();
		File comp = null;
		short existe = 0;
		comp = new File(new StringBuilder(pathCompleto).append(".").append(tipo).toString());
		// The XML is used when the requested file is missing or its canonical parent is not the
		// expected folder.
		if(!comp.exists() || !estaEnCarpeta(comp, carpeta)) // si no exite se busca el xml
			comp = new File(new StringBuilder(pathCompleto).append(".xml").toString());
		// The existence flag is written on every lookup, whether or not the returned file exists.
		// Callers must check exists() themselves.
		existe = (short)(comp.exists() ? 1 : 0);
		System.out.println(new StringBuilder("EXISTE ? [").append(tcomprobante.getUuid()).append("]->").append(existe).toString());
		actualizarExistencia(tcomprobante, existe);
		return comp;
	}

	private boolean estaEnCarpeta(File archivo, String carpeta) {
		try {
			// Both paths are canonicalized before comparing, so a name that resolves through ".."
			// or a link to another directory gives false. Any IOException also counts as false.
			File padre = archivo.getCanonicalFile().getParentFile();
			return padre != null && padre.equals(new File(carpeta).getCanonicalFile());
		} catch (IOException e) {
			return false;
		}
	}

	private void actualizarExistencia(Tcomprobante comprobante, short existencia) {
		comprobante.setXmlexist(existencia);
		cprov.getTcompservice().getTcfacade().edit(comprobante);
        // refreshTablaRegistro clears the lazy model and reloads the selection after each single
        // flag update.
        refreshTablaRegistro();
	}
	
	private void mergeGeneraFile(File merged, boolean actualizaRepo) throws UnsupportedEncodingException{
		MetodosGenerales metsgen = new MetodosGenerales();
		boolean copyjpg = true;
		if(merged != null){
			// The names "error", "unknown" and "404" are treated as result markers rather than
			// real files, so each one shows a message or error page and nothing is copied.
			switch(merged.getName()){
				case "error" : 
					JsfUtil.addErrorMessage("Error", "No se tiene el PDF y aun no se puede generar una vista preliminar de un cfdi de Retenciones V 1.0.");
					return;
				case "unknown":
					JsfUtil.addErrorMessage("Error", "No se tiene el PDF del comprobante");
					return;
				case "404":	
					if(actualizaRepo)
						actualizarCfdiRepositorio(false);
					 RequestContext.getCurrentInstance().execute("window.open('/AdminWeb/error404.xhtml','_blank'); ");
					return;
			}
			String origen = merged.getParent();
			String destino = DatabaseController.getDestinoAWSTemp();
			String origen_html = new StringBuilder(String.valueOf(origen)).append(File.separatorChar).append(merged.getName()).toString();
			// No separator is inserted here, so the temp destination must already end with one for
			// the copy to land inside it.
			String destino_html = new StringBuilder(String.valueOf(destino)).append(merged.getName()).toString();
			metsgen.copyFile(origen_html, destino_html);
			if(actualizaRepo){
				// copiando el jpg
				if(copyjpg && merged.getName().endsWith(".html")){
					// The jpg is named after selecteditem's UUID, which dowloadFile sets to the
					// comprobante the file came from.
					String origen_jpg = new StringBuilder(String.valueOf(origen)).append(File.separatorChar).append(selecteditem.getUuid()).append(".jpg").toString();
					String destino_jpg = new StringBuilder(String.valueOf(destino)).append(selecteditem.getUuid()).append(".jpg").toString();
					metsgen.copyFile(origen_jpg, destino_jpg);
				}	
				actualizarCfdiRepositorio(true);  // indica que existe el xml
			}
			// The name is URL-encoded with UTF-8 so that spaces and accents survive in the
			// JavaScript URL; the '+' that URLEncoder gives for spaces is turned into '%20'.
			String url = new StringBuilder("/AdminWeb/Temp/").append(URLEncoder.encode(merged.getName(), "UTF-8").replace("+", "%20")).toString();
			RequestContext.getCurrentInstance().execute(new StringBuilder("window.open('").append(url).append("','_blank'); ").toString());
		}else{
			// A null file can only come from utilc.mergeComps here, since repository lookups
			// always return a File.
			JsfUtil.addErrorMessage("Error", "No ha seleccionado ningún comprobante de la lista o no se tiene el PDF y aun no se puede generar una vista preliminar de un cfdi de Retenciones V 1.0.");
		}
	}
	
	/**
	 * Genera las cadenas que contienen las addendas y complementos del comprobante actual
	 * */
    private void generaCadenasTextArea() throws IllegalArgumentException {
        if (getSelecteditem() != null) {
            // Both strings are reset before appending so text from the previous selection does not
            // carry over. Null lists leave them empty. Example: two addendas give two "Nombre:
            // X\n<parsed>\n" blocks.
            this.cadenaaddendas = "";
            this.cadenacomplementos = "";
            if (getSelecteditem().getTaddendaList() != null) {
                for (Taddenda add : getSelecteditem().getTaddendaList()) {
                    this.cadenaaddendas += new StringBuilder("Nombre: ").append(add.getNombre()).append("\n").append(add.getAddendaParseada()).append("\n").toString();
                }
            }
            if (getSelecteditem().getTcomplementoList() != null) {
                for (Tcomplemento comp : getSelecteditem().getTcomplementoList()) {
                    this.cadenacomplementos += new StringBuilder("Nombre: ").append(comp.getNombre()).append("\n").append(comp.getComplementoParseado()).append("\n").toString();
                }
            }
        } else {
            // Unchecked, so when this is reached from onRowSelect the exception propagates out of
            // the selection event.
            throw new IllegalArgumentException("No se selecciono un comprobante.");
        }
    }

    /*
	 * METODOS A LOS MODALS
	 */
    public void setCancelarComp() { // Para cancelacion
    	boolean tiene_referencia = false;
    	for(Tcomprobante c : selecteditems)
    		if(c.getTdocumentosList() != null && ! c.getTdocumentosList().isEmpty()){
    			// A single selected comprobante with linked documents is enough to enable the
    			// delete-reference button in the cancel dialog.
    			tiene_referencia = true;
    			break;
    		}
    		
    	if(tiene_referencia)
        	utilc.setBtndelreferenciadisabled(false);
        else
        	utilc.setBtndelreferenciadisabled(true);
        RequestContext.getCurrentInstance().update("cancelarCompDlg");
        utilc.setId_empresa(c.getvEmpresa().getIdempresa());
        utilc.setListacomps(selecteditems);
        // The table's client id and the button-reset script let utilc refresh this table and turn
        // its buttons off after cancelling.
        utilc.setIdTabla("panelView:Tretencionem:dTtcomRemitido");
        utilc.setJsOffButtons("offButtonsFactREmitidos();");
        avisaCambiosEnComprobantes();
    }
    
    public void setExport() {
        // The export controller receives the same list reference, so later filtering in
        // analisisComprobantes does not change what it already holds.
        xmlc.setListacomps(selecteditems);
    }
    
    public void setUpload(String idTabla){
        utilc.setListacomps(selecteditems);
        utilc.setSelected(selecteditem);
        // The upload dialog receives the table id from the page, so this method is not tied to one
        // table.
        utilc.setIdTabla(idTabla);
    }
    
    public void contaBtn(){
    	// Buttons are disabled when cf2check is off. This body matches CrmBancos exactly.
    	boolean f = !c.isCf2check();
        utilc.setBtnsdisabled(f);
        utilc.setListacompscrm(selecteditems);
        utilc.setLazymodel(lazy);
        utilc.actualizaVista();
	}
    
    public void CrmBancos(){
    	boolean f = !c.isCf2check();
        utilc.setBtnsdisabled(f);
        utilc.setListacompscrm(selecteditems);
        utilc.setLazymodel(lazy);
        utilc.actualizaVista();
	}
    
    public void setComentario(String idTabla){
    	tcacc.setListacomps(selecteditems);
    	tcacc.setIdTabla(idTabla);
    }
       
    /**
     * The count is taken when the dialog is prepared and is not updated if the selection later
     * changes.
     */
    public void setMail(){
    	tcc.setListacomps(selecteditems);
    	tcc.setNumeroComprobantes(selecteditems.size());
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
	 * Registered by class, so JSF applies it to every component bound to a Tcomprobante, not just
	 * this controller's table.
	 */
	@FacesConverter(forClass=Tcomprobante.class)
	public static class TretencionEmitidosControllerConverter implements Converter {
		@Override
		public Object getAsObject(FacesContext facesContext, UIComponent component, String value) {
			if (value == null || value.length() == 0) {
				return null;
			}
			// The session bean is looked up by its EL name, so conversion uses the current user's
			// provider and facade.
			TretencionEmitidosController controller = (TretencionEmitidosController) facesContext.getApplication().getELResolver().
				getValue(facesContext.getELContext(), null, "tretencionEmitidosController");
			return controller.getCprov().getTcompservice().getTcfacade().find(getKey(value));
		}

		Integer getKey(String value) {
			// A value that is not numeric makes Integer.valueOf throw NumberFormatException.
			Integer key = Integer.valueOf(value);
			return key;
		}

		String getStringKey(Integer value) {
			StringBuilder sb = new StringBuilder();
			sb.append(value);
			return sb.toString();
		}

		@Override
		public String getAsString(FacesContext facesContext, UIComponent component, Object object) {
			// Null maps to null. The id is written as its decimal string, so it round-trips
			// through getKey.
			if (object == null) {
				return null;
			}
			if (object instanceof Tcomprobante) {
				Tcomprobante o = (Tcomprobante) object;
				return getStringKey(o.getIdcomprobante());
			} else {
				// Objects of any other type are logged at SEVERE and converted to null rather than
				// causing an exception.
				Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, "object {0} is of type {1}; expected type: {2}", new Object[]{object, object.getClass().getName(), Tcomprobante.class.getName()});
				return null;
			}
		}
	}

}
