/*
 * Exports the selected comprobantes as a ZIP of files, with folder paths and file names built from
 * fields the user picks. Two PrimeFaces pick lists, each seeded by its own initPicklist call,
 * offer the fields. Each transfer event toggles the moved items in listacarpetas or listanombres,
 * and the order of those lists is the order in which the fields are joined. generarZIP maps each
 * comprobante to a folder path and each comprobante id to a file name through obtenerElm. It then
 * hands both maps and selectedcheck to crearZIP. Failures turn into faces messages and a null
 * result.
 */
package jsf.vw;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.faces.bean.ManagedBean;
import javax.faces.bean.ManagedProperty;
import javax.faces.bean.SessionScoped;

import jpa.emp.Tcomprobante;

import jsf.util.JsfUtil;

import org.primefaces.event.SelectEvent;
import org.primefaces.event.TransferEvent;
import org.primefaces.event.UnselectEvent;
import org.primefaces.model.DualListModel;
import org.primefaces.model.StreamedContent;

import utilidades.Bitacora;

@ManagedBean(name = "exportXMLController")
@SessionScoped
public class ExportXMLController implements Serializable{
    
    private static final long serialVersionUID = 1L;
    
    private DualListModel<String> carpetas;
    private DualListModel<String> nombres;
    private String selectedcarpeta, selectednombre;
    /**
     * Hold the chosen field labels in the order they were first moved. The transfer handlers keep
     * each label at most once.
     */
    private List<String> listacarpetas = new ArrayList<>();
    private List<String> listanombres = new ArrayList<>();
    /**
     * Starts true and is passed unchanged to crearZIP.
     */
    private Boolean selectedcheck = true;
    private List<Tcomprobante> listacomps;
    private StreamedContent zip;
    @ManagedProperty("#{exportXMLService}")
    private ExportXMLService xmlservice;
    
    @PostConstruct
    public void init(){
        this.selectednombre = "";
        this.selectedcarpeta = "";     
        // Each pick list gets its own result from initPicklist, so the folder list and the name
        // list are separate models.
        this.carpetas = xmlservice.initPicklist();
        this.nombres = xmlservice.initPicklist();
    }

    public DualListModel<String> getCarpetas() {
        return carpetas;
    }

    public void setCarpetas(DualListModel<String> carpetas) {
        this.carpetas = carpetas;
    }

    public DualListModel<String> getNombres() {
        return nombres;
    }

    public void setNombres(DualListModel<String> nombres) {
        this.nombres = nombres;
    }

    public String getSelectedcarpeta() {
        return selectedcarpeta;
    }

    public void setSelectedcarpeta(String selectedcarpeta) {
        this.selectedcarpeta = selectedcarpeta;
    }

    public String getSelectednombre() {
        return selectednombre;
    }

    public void setSelectednombre(String selectednombre) {
        this.selectednombre = selectednombre;
    }

    public Boolean getSelectedcheck() {
        return selectedcheck;
    }

    public void setSelectedcheck(Boolean selectedcheck) {
        this.selectedcheck = selectedcheck;
    }

    public List<Tcomprobante> getListacomps() {
        return listacomps;
    }

    public void setListacomps(List<Tcomprobante> listacomps) {
        this.listacomps = listacomps;
    }

    public StreamedContent getZip() {
        return zip;
    }

    public void setZip(StreamedContent zip) {
        this.zip = zip;
    }

    public ExportXMLService getXmlservice() {
        return xmlservice;
    }

    public void setXmlservice(ExportXMLService xmlservice) {
        this.xmlservice = xmlservice;
    }
        
    /**
     * Toggles each moved label: a label already in listacarpetas is removed, and any other label
     * is appended. For example, [RFC EMISOR] plus MES gives [RFC EMISOR, MES]; moving RFC EMISOR
     * again leaves [MES].
     */
    public void onCarpetaTransfer(TransferEvent event){
        boolean quitar;
        String carpeta;
        for(Object obj : event.getItems()){
            quitar = false;
            carpeta = (String)obj;
            if(listacarpetas.isEmpty()){
                listacarpetas.add(carpeta);
            }else{
                for(String carp : listacarpetas){
                    if(carpeta.equals(carp)){
                        quitar = true;
                        break;
                    }
                }
                if(quitar){
                    listacarpetas.remove(carpeta);
                }else{
                    listacarpetas.add(carpeta);
                }
            }                          
        }
    }
    
    public void onCarpetaSelect(SelectEvent event){
        
    }
    
    public void onCarpetaUnselect(UnselectEvent event){
        
    }

    /**
     * Same toggle rule as onCarpetaTransfer, applied to the file-name fields.
     */
    public void onNombreTransfer(TransferEvent event){
        boolean quitar;
        String nombre;
        for(Object obj : event.getItems()){
            quitar = false;
            nombre = (String)obj;
            if(listanombres.isEmpty()){
                listanombres.add(nombre);
            }else{
                for(String nom : listanombres){
                    if(nombre.equals(nom)){
                        quitar = true;
                        break;
                    }
                }
                if(quitar){
                    listanombres.remove(nombre);
                }else{
                    listanombres.add(nombre);
                }
            }
        }
    }
    
    public void onNombreSelect(SelectEvent event){
        
    }
    
    public void onNombreUnselect(UnselectEvent event){
        
    }
    
    /**
     * Returns the ZIP as a StreamedContent and also keeps it in zip. It returns null, after adding
     * an error message, when nothing is selected, when crearZIP gives null, or when an exception
     * occurs.
     */
    public StreamedContent generarZIP(){
        String filepath, filenombre;
        Map<Tcomprobante, String> MAPAFILES = new HashMap<>();
        Map<Integer, String> MAPANOMBRES = new HashMap<>();
        boolean agregarIDunico;
        if(listacomps != null && listacomps.size() > 0){
            try {
                for (Tcomprobante t : listacomps) {
                    filepath = "";
                    filenombre = "";
                    // The folder path joins the chosen fields with the platform separator. For
                    // example, [RFC EMISOR, MES] with mes 0 gives "<rfc>/ENE" on Unix. With no
                    // folder fields, the comprobante's UUID is the folder.
                    if (listacarpetas.size() != 0) {
                        filepath = obtenerElm(t, listacarpetas.get(0));
                        for (int i = 1; i < listacarpetas.size(); i++) {
                            filepath = filepath + File.separatorChar + obtenerElm(t, listacarpetas.get(i));
                        }
                    } else {
                        filepath = t.getUuid();
                    }
                    filepath = filepath.trim();
                    // Keyed by the comprobante object itself, so the map relies on Tcomprobante's
                    // equals and hashCode.
                    MAPAFILES.put(t, filepath);
                    if (listanombres.size() != 0) {
                        // The id is appended unless the name fields include FECHA or the folder
                        // fields include UUID. An empty folder list makes the UUID the folder
                        // without adding it to listacarpetas, so the id is still appended. For
                        // example, names [SERIE] give "<serie>_<idcomprobante>".
                        agregarIDunico = !(listanombres.contains("FECHA") | listacarpetas.contains("UUID"));
                        filenombre = obtenerElm(t, listanombres.get(0));
                        for (int i = 1; i < listanombres.size(); i++) {
                            filenombre = filenombre + "_" + obtenerElm(t, listanombres.get(i));
                        }
                        if (agregarIDunico) {
                            filenombre = filenombre + "_" + t.getIdcomprobante();
                        }
                    } else {
                        filenombre = t.getUuid();
                    }
                    // Keyed by idcomprobante, so two comprobantes with the same id would keep only
                    // the later name.
                    MAPANOMBRES.put(t.getIdcomprobante(), filenombre);
                }
                zip = xmlservice.crearZIP(selectedcheck, MAPAFILES, MAPANOMBRES);
                if (zip == null) {
                    JsfUtil.addErrorMessage("Error", "No se realizó de manera correcta la generación del ZIP.");
                }
                return zip;
            } catch (Exception e) {
                e.printStackTrace();
                Bitacora.getUnicaInstancia().escribeError("[ExportXMLController] -> generarZIP >> " + e.toString());
                JsfUtil.addErrorMessage("Error","Al generar el archivo ZIP: " + e.toString() + ".");
                return null;
            }
        }else{
            JsfUtil.addErrorMessage("Error", "No se seleccionó ningún comprobante.");
            return null;
        }
    }
    
    /**
     * Turns one pick-list label into the text for a path or name segment. An unknown label yields
     * an empty string. RECIBIDO and EMITIDO yield the label itself.
     */
    public String obtenerElm(Tcomprobante comp, String elm){
        String ruta = "";
        switch(elm){
            case "RFC EMISOR": ruta = comp.getIdemisor().getRfc().trim(); break;
            case "NOMBRE EMISOR": ruta = comp.getIdemisor().getNombre().trim(); break;
            case "RFC RECEPTOR": ruta = comp.getIdreceptor().getRfc().trim(); break;
            case "NOMBRE RECEPTOR": ruta = comp.getIdreceptor().getNombre().trim(); break;
            // Colons and dots in the date text become spaces, so the value can be used in a file
            // or folder name.
            case "FECHA": ruta = comp.getFecha().toString().replace(':',' '); ruta = ruta.replace('.',' '); ruta = ruta.trim(); break;
            case "IDENTIFICADOR UNICO": ruta = comp.getIdcomprobante() + "".trim(); break;
            case "UUID": ruta = comp.getUuid().trim(); break;
            case "VERSION": ruta = comp.getVersion().trim(); break;
            case "SERIE": ruta = comp.getSerie().trim(); break;
            // A true status becomes ACTIVO and a false one INACTIVO.
            case "ESTATUS": ruta = (comp.getEstatus())? "ACTIVO" : "INACTIVO"; break;
            case "MONEDA": ruta = comp.getMoneda().trim(); break;
            // mes is stored 0-based (Calendar.MONTH), getNombreMes takes 1 to 12.
            case "MES": ruta = getNombreMes(comp.getMes() + 1).trim(); break;
            case "TIPO COMPROBANTE": ruta = comp.getTipoComprobante() + "".trim(); break;
            case "RECIBIDO": ruta = elm; break;
            case "EMITIDO": ruta = elm; break;
        }
        return ruta;
    }
    
    /**
     * Maps 1 to 12 onto Spanish month abbreviations. Any other number returns an empty string.
     */
    public String getNombreMes(int mes) {
        String nombre = "";
        switch (mes) {
            case 1: nombre = "ENE";     break;
            case 2: nombre = "FEB";     break;
            case 3: nombre = "MAR";     break;
            case 4: nombre = "ABR";     break;
            case 5: nombre = "MAY";     break;
            case 6: nombre = "JUN";     break;
            case 7: nombre = "JUL";     break;
            case 8: nombre = "AGO"; break;
            case 9: nombre = "SEPT";    break;
            case 10: nombre = "OCT";    break;
            case 11: nombre = "NOV";    break;
            case 12: nombre = "DIC";    break;
        }
        return nombre;
    }
    
    /**
     * Only logs whether the service removed its temporary files; the user sees no message.
     */
    public void deleteTempFiles(){
        if(xmlservice.removeTempFiles()){
            Bitacora.getUnicaInstancia().escribeLog("SE ELIMINARON LOS ARCHIVOS");
        }else{
            Bitacora.getUnicaInstancia().escribeLog("NO SE ELIMINARON LOS ARCHIVOS");
        }
    }
    
}
