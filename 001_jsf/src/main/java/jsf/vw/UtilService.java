/*
 * Imports CFDI XML and PDF files into the database for the current user session, keeps a running
 * HTML summary of every import, and offers batch operations on stored comprobantes: cancel,
 * delete, validate, unlink references, and gather or merge their HTML and QR files for printing.
 * cargaXlPdfs is the entry for uploads: it parses an XML into selected, then either refreshes the
 * row already stored under the same uuid or saves a new one through create, persist and
 * createOrUpdateComprobante. PDFs are paired with XMLs by base file name through the importsXML
 * and importsPDF lists, which outlive a single call. persist writes msjPerException, which
 * cargaXlPdfs turns into an ExceptionControlada when a create fails. Every database call goes
 * through the facades reached from cprov.getTcompservice().
 */
package jsf.vw;

import com.c2k.meltalin.ExceptionPocoEsperada;

import core.cfdis.IdentificaInflaXml;

import ctrl.Control;

import meltalin.ExceptionControlada;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.faces.bean.ManagedBean;
import javax.faces.bean.ManagedProperty;
import javax.faces.bean.SessionScoped;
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
import jpa.emp.Tdocumentos;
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

import org.hibernate.exception.ConstraintViolationException;
import org.primefaces.context.RequestContext;

import utilidades.Bitacora;
import utilidades.Comunicacion;
import utilidades.MetodosC2kTareas;
import utilidades.MetodosGenerales;

import vista.apoyo.DocsImportados;

/**
 * Session scope gives each HTTP session its own instance, so selected, the import lists and the
 * summary are per-user state shared by every request in that session.
 */
@ManagedBean(name = "utilService")
@SessionScoped
public class UtilService implements Serializable{
    
    /*configuraciones*/
    private static final long serialVersionUID = 1L;
    /**
     * Copied from the session Control once, in the constructor. Facades whose getMiKey() is null
     * receive it through iniciliza just before they are first used, and IdentificaInflaXml is
     * built with it.
     */
    private int key = 0;
    /**
     * Stays null if the constructor returned early because no Control was in the session.
     */
    private MetodosGenerales metgen;
    private IdentificaInflaXml identifica;    
    /**
     * Passed unchanged to inflaCfdi for every XML parsed. Only setRfc assigns it.
     */
    private String rfc;    
    /**
     * The working comprobante. cargaXlPdfs replaces it on each XML and on each matched PDF.
     * persist, createOrUpdateComprobante, validaXMLs and actualizaTbuzonYrelacionados all read it,
     * so they must run after it is set.
     */
    private Tcomprobante selected;    
    /**
     * When false, validaXMLs skips the schema check and marks the comprobante validado 0.
     */
    private boolean validaXML;
    /*CONEXION CON FRAMEWORK*/
    private Control c;
    /**
     * Cleared at the start of each cargaXlPdfs call and filled by persist when saving fails. It
     * becomes the message of the ExceptionControlada that cargaXlPdfs throws after a failed
     * create.
     */
    private String msjPerException;
    
    /**
     * Read only by persist, to suppress faces messages. cargaXlPdfs decides its own messages from
     * its offLine parameter instead.
     */
    private boolean offline;//cuando se importa con el escritorio
    /**
     * HTML table rebuilt by construlleEstatusImports after every cargaXlPdfs call.
     */
    private String resumenImportacion;
    // Kept across calls, so a PDF uploaded on its own finds the XML imported before it, and an
    // XML finds the PDF that waited for it.
    private List<DocsImportados> importsXML = new ArrayList();
    /**
     * Holds PDFs whose XML was not yet imported; each keeps its bytes and status 3 until an XML
     * with the same base name arrives, which sets it to 2.
     */
    private List<DocsImportados> importsPDF = new ArrayList();
    /**
     * Receives files whose extension is neither .PDF nor .XML, and XMLs whose type saberTipoXML
     * reports as 0. No method here removes entries, so the summary lists them for the rest of the
     * session.
     */
    private List<DocsImportados> importsNoReconocidos = new ArrayList();
    
    /**
     * Injected by JSF through setXmlservice when the bean is created.
     */
    @ManagedProperty(value="#{exportXMLService}")
    private ExportXMLService xmlservice;    
       
    /**
     * Injected by JSF. Every read and write of comprobantes and their child rows in this class
     * goes through cprov.getTcompservice().
     */
    @ManagedProperty(value="#{comprobanteProvider}")
    private ComprobanteProvider cprov;

    public UtilService(){
        // The constructor reads the Control stored under "control" in the session map, and copies
        // key from it.
        Bitacora.getUnicaInstancia().escribeLog("UtilService-[Constructor]-> Creando bean");
        c = (Control) FacesContext.getCurrentInstance().getExternalContext().getSessionMap().get("control");
        // With no Control in the session, the client is told through PrimeFaces to open the home
        // page, and the constructor returns. key stays 0, and metgen and identifica stay null, so
        // any import on this instance would fail.
        if (c == null) {
            RequestContext.getCurrentInstance().execute("window.open('/AdminWeb/welcome/home.xhtml','_self');");
            return;
        }
        this.key = c.getKey();   
        this.metgen = new MetodosGenerales();
        // Built with the session key. obtenerHTMLs makes its own instance with key 0, only to
        // detect the XML type.
        this.identifica = new IdentificaInflaXml(key);
        Bitacora.getUnicaInstancia().escribeLog("UtilService-[Constructor]-> Bean creado");
    }

    public ExportXMLService getXmlservice() {
        return xmlservice;
    }

    /**
     * JSF needs this setter to inject the managed property; the same holds for setCprov.
     */
    public void setXmlservice(ExportXMLService xmlservice) {
        this.xmlservice = xmlservice;
    }

    public ComprobanteProvider getCprov() {
        return cprov;
    }

    public void setCprov(ComprobanteProvider cprov) {
        this.cprov = cprov;
    }    
    
    /**
     * Metodo que revisa que un RFC sea correcto
     * @param rfc rfc a chechar
     * @return true=correcto, false=icorrecto
     */
    public boolean rfcValido(String rfc){
        // Three or four characters from A–Z, & or Ñ, then six digits, then three letters or
        // digits. matches() requires the whole string to fit, so only 12 or 13 characters pass.
        // Example: "abc010203xy9" is upper-cased to "ABC010203XY9" and matches, while
        // "ABC01020XY9" fails with only five digits. A null rfc throws NullPointerException at
        // toUpperCase.
        String  spattern = "([A-Z&Ñ]{3,4})(\\d{6})([A-Z0-9]{3})";
        Pattern pattern = Pattern.compile(spattern);
        Matcher matcher = pattern.matcher(rfc.toUpperCase());
        return matcher.matches();
    }
    
    /**
     * Metodo que cancela una lista de comprobantes
     * @param listacomprobantes la lista de comprobantes a cancelar
     * @return true=si cancelo; si falla lanza IllegalArgumentException
     */
    public boolean cancelarComprobantes(List<Tcomprobante> listacomprobantes) {
        // Each comprobante gets estatus false and is edited one at a time. If an edit throws, the
        // comprobantes edited before it stay changed and the error comes out as
        // IllegalArgumentException. An empty list returns true with no database call.
        try {
            for (Tcomprobante comprobante : listacomprobantes) {
                comprobante.setEstatus(false);
                this.cprov.getTcompservice().getTcfacade().edit(comprobante);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Bitacora.getUnicaInstancia().escribeError("[UtilService] -> cancelarComprobantes >> "+e.toString());
            throw new IllegalArgumentException(e.getMessage());
        }
    }
    
    /**
     * Metodo que borra una lista de comprobantes
     * @param listacomprobantes la lista de comprobantes a borrar
     * @return true=si borro; si falla lanza IllegalArgumentException
     */
    public boolean eliminarComprobantes(List<Tcomprobante> listacomprobantes) {                
        // For each comprobante its concept rows are deleted first, by IDCONCEPTO, then the
        // comprobante row by IDCOMPROBANTE. Concepts point back to their comprobante
        // (createOrUpdateComprobante sets setIdcomprobante on them). Any failure is rethrown as
        // IllegalArgumentException with a prefixed message, and rows deleted before it stay
        // deleted.
        try {            
            for (Tcomprobante comprobante : listacomprobantes) {
                if(comprobante.getTconceptosList() != null)
                    for(Tconceptos c : comprobante.getTconceptosList())
                        this.cprov.getTcompservice().getTconceptosf().deletePor("IDCONCEPTO", c.getIdconcepto());
                // The id is turned into a String for deletePor here, while the concept id above is
                // passed as returned by getIdconcepto().
                this.cprov.getTcompservice().getTcfacade().deletePor("IDCOMPROBANTE", comprobante.getIdcomprobante()+"");
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Bitacora.getUnicaInstancia().escribeError("[UtilService] -> eliminarComprobantes >> "+e.toString());
            throw new IllegalArgumentException("ERROR AL BORRAR EL REGISTRO DE LA BASE DE DATOS >>> "+e.getMessage());
        }
    }
    
    public long getCountComprobantesaValidar()
    {
        // Both read-only calls delegate straight to the comprobante facade, with no lazy iniciliza
        // first.
        return this.cprov.getTcompservice().getTcfacade().obtenerCountComprobantesaValidar();
    }
    
    public List<Tcomprobante> getComprobantesaValidar()
    {
        return this.cprov.getTcompservice().getTcfacade().getListaComprobantesaValidar();
    }
    
    /**
     * Metodo que guarda una lista de comprobantes validados
     * @param listacomprobantes la lista de comprobantes a validar
     * @return true=si guardo; si falla lanza IllegalArgumentException
     */
    public boolean validarComprobantes(List<Tcomprobante> listacomprobantes) {                
        try {            
            // The facade is given the session key only when it has none yet; the same lazy pattern
            // guards most facade calls in createOrUpdateComprobante.
            if(this.cprov.getTcompservice().getTcfacade().getMiKey() == null)
                this.cprov.getTcompservice().getTcfacade().iniciliza(key);                            
            for(Tcomprobante comp : listacomprobantes) {                
                // Each comprobante is edited as passed in, so whatever validation fields the
                // caller set are saved. A failure stops the loop and leaves the earlier edits in
                // place.
                this.cprov.getTcompservice().getTcfacade().edit(comp);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Bitacora.getUnicaInstancia().escribeError("[UtilService] -> validarComprobantes >> "+e.toString());
            throw new IllegalArgumentException("ERROR AL VALIDAR LA LISTA DE COMPROBANTES >>> "+e.getMessage());
        }
    }
    
    /**
     * Metodo que obtiene una lista de html's de los contpabantes seleccionados
     * @param comprobantes Comoprobantes a buscar sus html's
     * @return lista con html's encontrados de los comprobantes
     */
    public Map<String,List<File>> obtenerHTMLs(List<Tcomprobante> comprobantes) throws IOException{
        // The result holds two parallel lists under the keys "html" and "jpg". A pair is added
        // only when both files exist, so index i of each list belongs to the same comprobante.
        Map<String,List<File>> mapa_files = new HashMap();
        List<File> lista_htmls = new ArrayList();
        List<File> lista_jpgs = new ArrayList();
        try{
            String xml="";
            for(Tcomprobante comp : comprobantes){
                // Every file of a comprobante lives in the folder from creaPathCarpetas. The XML
                // and HTML share the base name from creaNombreArchivo, while the QR image is named
                // by uuid plus ".jpg".
                String pathCompleto=MetodosGenerales.creaPathCarpetas(comp)+File.separatorChar;
                // Reads the stored XML as UTF-8. If any XML is missing, the exception is caught
                // below. The map is filled only after the loop, so that case returns an empty map
                // with neither key, and comprobantes processed earlier are dropped too.
                xml = new String(Files.readAllBytes(Paths.get(pathCompleto+MetodosGenerales.creaNombreArchivo(comp)+".xml")), StandardCharsets.UTF_8);
                // The detected type tells creaHTML and generarQR how to render this comprobante.
                int tipo_xml = new IdentificaInflaXml(0).saberTipoXML(xml);
                File html = new File(pathCompleto+MetodosGenerales.creaNombreArchivo(comp)+".html");
                File jpg = new File(pathCompleto + comp.getUuid() + ".jpg");
                // A missing HTML is generated from the XML, and the File is built again so the
                // exists() check below sees the new file.
                if(!html.exists()){
                    //no existe html lo crea
                    metgen.creaHTML(tipo_xml,comp,xml,false);
                    html = new File(pathCompleto+MetodosGenerales.creaNombreArchivo(comp)+".html");
                }
                if(!jpg.exists())
                    //no existe jpg lo crea
                    MetodosGenerales.generarQR(tipo_xml, comp);
                // A comprobante whose HTML or QR still does not exist is logged and left out of
                // both lists.
                if(html.exists() && jpg.exists()){
                    lista_htmls.add(html);
                    lista_jpgs.add(jpg);
                }else{
                    Bitacora.getUnicaInstancia().escribeLog("NO SE ENCUENTRA EL ARCHIVO JPG/HTML DEL COMPROBANTE >>> "+comp.getUuid());
                }                
            }
            mapa_files.put("html", lista_htmls);
            mapa_files.put("jpg", lista_jpgs);            
            return mapa_files;
        }catch(Exception e){
            System.err.println(e.toString());
        }
        return mapa_files;
    }
    
    /**
     * Metodo que regresa un html consolidado de la lista de html's
     * @param lista_htmls Lista de html's a consolidar en uno
     * @return el html creado de un conjunto de html's
     */
    public File mergeHTMLs(List<File> lista_htmls){
        // Returns null when the list is null or empty, or when any step throws; otherwise returns
        // the new merged file.
        File html = null;
        try{
            // The millisecond timestamp makes the output name comprobantes<millis>.html distinct
            // for each call.
            long time = new Date().getTime();            
            // The output goes into the files folder of the current database, which is created if
            // absent.
            String pathCompleto = DatabaseController.getSingleton().getDDFilesPath();//resuelve en nombre de la carpeta raiz donde guardar los files de esta db           
            File tmp = new File(pathCompleto);
            if(!tmp.exists())
                tmp.mkdirs();
            String htmlname = "comprobantes" + time + ".html";
            List<String> shtml = new ArrayList();
            String line="";
            int cont_files=0;            
            if(lista_htmls != null && !lista_htmls.isEmpty()){
                int total_files=lista_htmls.size();
                for (File file : lista_htmls) {
                    FileReader fr = new FileReader(file);
                    BufferedReader bfr = new BufferedReader(fr);
                    // The first file is copied whole, head and styles included, so later files can
                    // use its styles.
                    if(cont_files == 0){//es el primer html se rescatan todos desde el head y style principal
                        while((line=bfr.readLine())!=null){
                            // Print rules are inserted as lines just ahead of the line that closes
                            // the style and head. div.saltopagina is hidden on screen and forces a
                            // page break before itself when printed.
                            if(line.contains("</style></head>")){
                                shtml.add("@media all {");
                                shtml.add("div.saltopagina{");
                                shtml.add("display: none;");
                                shtml.add("}");	
                                shtml.add("}");	
                                shtml.add("@media print{");	
                                shtml.add("div.saltopagina{ ");
                                shtml.add("display:block;");	
                                shtml.add("page-break-before:always;");	
                                shtml.add("}");	
                                shtml.add("}");	
                            }
                            // Each copied line drops the Estilo77 class from that cell, and
                            // 300×300 images are shrunk to 200×200, so that more fits on a printed
                            // page.
                            if(line.contains("<td align='left' valign='baseline' class='Estilo77'>"))
                                line = line.replace("<td align='left' valign='baseline' class='Estilo77'>", "<td align='left' valign='baseline'>");
                            if(line.contains("width='300' height='300'"))
                                line = line.replace("width='300' height='300'", "width='200' height='200'");
                            shtml.add(line);
                        }
                        // The file's last collected line loses its closing html tag, and a
                        // page-break div is appended after the body. This happens even when it is
                        // the only file. An empty first file makes shtml empty, so get(-1) throws
                        // and the method returns null.
                        line= shtml.get(shtml.size() - 1);
                        shtml.remove(shtml.size()-1);
                        line=line.replace("</body></html>", "</body>");
                        line+="<div class='saltopagina'></div>";
                        shtml.add(line);
                        cont_files++;
                    }else{//si es el 2do o mas se rescatan desde el cierre del head hasta el body
                        boolean copy=false;                    
                        while((line=bfr.readLine())!=null){
                            if(line.contains("</head>")){
                                shtml.add(line.substring(line.lastIndexOf("</head>")));
                                copy=true;
                                continue;
                            }
                            if(copy){
                                if(line.contains("<td align='left' valign='baseline' class='Estilo77'>"))
                                    line = line.replace("<td align='left' valign='baseline' class='Estilo77'>", "<td align='left' valign='baseline'>");
                                if(line.contains("width='300' height='300'"))
                                    line = line.replace("width='300' height='300'", "width='200' height='200'");
                                shtml.add(line);
                            }
                                
                        }
                        cont_files++;
                        // The page break goes after every file but the last. Example with three
                        // files: the first and second end with a break div, and the third keeps
                        // its "</body></html>" as the document's end.
                        if(cont_files!=total_files){//si no es el ultimo en la lista que agregue salto de pagina
                            line= shtml.get(shtml.size() - 1);
                            shtml.remove(shtml.size()-1);
                            line=line.replace("</body></html>", "</body>");
                            line+="<div class='saltopagina'></div>";
                            shtml.add(line);
                        }
                    }
                    if(fr != null) fr.close();
                    if(bfr != null) bfr.close();
                }
            }else{
                Bitacora.getUnicaInstancia().escribeLog("LA LISTA DE PDFS ESTA VACIA");
                return html;
            }
            // The collected lines are written one per line into the output folder.
            html = new File(pathCompleto,htmlname);
            FileWriter fw = new FileWriter(html);
            BufferedWriter bw = new BufferedWriter(fw);
            for(String lin : shtml){
                bw.write(lin);
                bw.newLine();
            }
            if(bw != null) bw.close();
            if(fw != null) fw.close();            
            return html;
        }catch (Exception e) {
            e.printStackTrace();
            Bitacora.getUnicaInstancia().escribeError("[UtilService] -> mergeHTMLs >> "+e.toString());
        }
        return html;
    }
    
    public void copyJpgs(List<File> lista_jpgs, String targetpath){
        // Uses a local MetodosGenerales, not the field. Each JPG is copied into targetpath under
        // its own name. The first failed copy stops the remaining ones, and the error is logged,
        // not thrown.
        MetodosGenerales metgen = new MetodosGenerales();                              
        try {
            for(File jpg : lista_jpgs)                
                metgen.copyFile(jpg.getAbsolutePath(), targetpath+File.separatorChar+jpg.getName());
        } catch (Exception e) {
            e.printStackTrace();
            Bitacora.getUnicaInstancia().escribeError("[UtilService] -> copyJpgs >> "+e.toString());
        }
    }
    
    /**
     * Metodo que borra la referencia de una lista de comprobantes
     * @param listacomprobantes la lista de comprobantes a borrar la referecnia
     * @param referencias referencias a borrar
     * @param id_empresa empresa de los comprobantes
     * @return true=si borro; si falla lanza IllegalArgumentException
     */
    public boolean eliminarReferenciaComprobantes(List<Tcomprobante> listacomprobantes,List<String> referencias,int id_empresa){            
        try {  
            // For each reference, collects the uuids of the comprobantes that have any document
            // with that referencia (compared ignoring case). It then makes one borrarPolizaCFD
            // call for that reference with those uuids.
            List<String> lista_uuids = new ArrayList();
            Map<String,List<String>> mapa_referencia_comp = new HashMap();
            //recorre todas las referencias para realizar una sola eliminacion por cada una de ellas
            for(String ref : referencias){
                String[] arr = null;
                lista_uuids = new ArrayList();
                for(Tcomprobante c : listacomprobantes){
                    for(Tdocumentos doc : c.getTdocumentosList()){
                       // A comprobante with two matching documents adds its uuid twice. Example:
                       // references P1 and P2, comprobante A holds a P1 document, comprobante B
                       // holds P1 and P2 documents; the calls are (P1, [A, B]) and (P2, [B]). A
                       // reference with no match still triggers a call, with an empty array. A
                       // null referencia throws, and the error comes out as
                       // IllegalArgumentException.
                       if(doc.getReferencia().equalsIgnoreCase(ref)){
                           lista_uuids.add(c.getUuid());
                       }
                    }
                }
                
                arr =new String[lista_uuids.size()];
                arr = lista_uuids.toArray(arr);
               
                // The company id is sent as a String. Calls made for earlier references are not
                // undone if a later one fails.
                Comunicacion.borrarPolizaCFD(arr, ref, id_empresa+"");
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Bitacora.getUnicaInstancia().escribeError("[UtilService] -> eliminarReferenciaComprobantes >> "+e.toString());
            throw new IllegalArgumentException("ERROR AL BORRAR LA REFERENCIA DE LA BASE DE DATOS -> "+e.getMessage());
        }
    }
    
    public void eliminarFilesS3(List<Tcomprobante> listcomps) {
    }
    
    public void reOrderCF2(int begin_index,int end_index,List<PolizaBean> listacf2)
    {
        try {            
            int first_index=0;
            int last_index=listacf2.size()-1;
            // Rotating the sublist [begin_index, end_index) left by one moves its first element to
            // its end. Example: [a, b, c, d] with begin 1 and end 4 becomes [a, c, d, b].
            // Out-of-range indexes make subList throw, and the exception is only logged.
            Collections.rotate(listacf2.subList(begin_index, end_index), -1);
            // The rest of the method only logs the names next to end_index; the list is not
            // touched again.
            if(end_index+1<last_index && end_index>=first_index){
                Bitacora.getUnicaInstancia().escribeLog("EL ELEMENTO SIGUIENE ES > "+listacf2.get(end_index+1).getNombrepoliza());
                // An end_index of 0 means there is no element before it to log.
                if(end_index==first_index){//ahora el elemento seleccionado es el primero
                    Bitacora.getUnicaInstancia().escribeLog("NO HAY ELEMENTO ANTERIOR");
                }else{
                    Bitacora.getUnicaInstancia().escribeLog("EL ELEMENTO ANTERIOR ES > "+listacf2.get(end_index-1).getNombrepoliza());
                }
            }else{
                Bitacora.getUnicaInstancia().escribeLog("INTENTANDO ACCEDER A UN ELEMENTO QUE NO EXISTE, EL ELEMENTO SELECCIONADO ES EL ULTIMO");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Bitacora.getUnicaInstancia().escribeError("[UtilService] -> reOrderCF2 >> "+e.toString());
        }
    }
            
    public Tcomprobante cargaXlPdfs(String nombreFile, byte[] bytes,boolean offLine,boolean isDescargaSAT){
        // Holds the file name without its extension. That base name pairs an XML with its PDF,
        // names the summary entries, and is also used by the catch blocks.
        String temp="";
        String pathCompleto="";
        // Cleared so that a message from an earlier failed file cannot be reported for this one.
        msjPerException = "";
        
        try{
           // The extension test is case-sensitive: "factura.xml" is not accepted and ends up in
           // importsNoReconocidos.
           if(nombreFile.endsWith(".PDF") || nombreFile.endsWith(".XML")){
                //si recibio un XML
                if(nombreFile.endsWith(".XML")){
                   // replace removes every ".XML" in the name, not only the ending. Example:
                   // "A.XML.XML" becomes "A".
                   temp = nombreFile.replace(".XML", "");
                   String XML = new String(bytes, "UTF-8");
                   //BOM 
                   XML = XML.substring(XML.indexOf('<'));
                   int tipo;
                   String pathHTML="";
                   tipo = this.identifica.saberTipoXML(XML);
                    // A type of 0 is treated as unrecognized: the file is listed among the
                    // unrecognized ones and nothing is saved.
                    if(tipo == 0){
                        importsNoReconocidos.add(new DocsImportados(nombreFile,""));
                        return null;
                    }
                    //infla objeto
                    this.selected = this.identifica.inflaCfdi(tipo, XML, this.rfc,this.cprov.getTcompservice().getTpf(),
                            this.cprov.getTcompservice().getTcpf(),this.cprov.getTcompservice().getTpef(),
                            this.cprov.getTcompservice().getTrff(),this.cprov.getTcompservice().getTdof());
                    this.selected.setDescargadoSat(isDescargaSAT);
                    this.selected.setXmlexist((short)1);
                    // Without a uuid the XML has no timbre. It is reported with status 0 and
                    // nothing is written to disk or the database. The description text is built
                    // from the classification, EMITIDO or RECIBIDO, the month and "del" plus the
                    // year; the same format appears in the other entries.
                    if(this.selected.getUuid() == null || this.selected.getUuid().isEmpty()){
                        if(!offLine){
                            JsfUtil.addWarnMessage("XML sin Timbre:", "El archivo que seleccionaste no contiene un Timbre Fiscal Digital, no se puede importar: "+nombreFile);
                        }                            
                        importsXML.add(new DocsImportados(temp, 0, this.selected.getIdcomprobante(), "Ya estaba registrado.", this.metgen.clasificacionComprobante(this.selected.getClasificacionComprobante()) +" "+(this.selected.getEmitidoRecibido() ? "EMITIDO" : "RECIBIDO")+" "+this.metgen.MesComprobante(this.selected.getMes())+" del "+this.selected.getAnno()));                          
                        return null;
                    }
                    //revisa si existe comprobante
                    Tcomprobante find = this.cprov.getTcompservice().getTcfacade().buscarExacto(this.selected.getUuid(), "uuid");
                    // The stored id, estatus, cancellation date and existing child objects are
                    // copied onto the freshly parsed comprobante. update() then runs
                    // createOrUpdateComprobante(false), which keeps nomina, pagos and relacionados
                    // that carry ids and skips concepts that already have one, so the edit reuses
                    // the stored rows.
                    if(find != null){
                        this.selected.setIdcomprobante(find.getIdcomprobante());
                        this.selected.setEstatus(find.getEstatus());
                        this.selected.setFechaCancelacion(find.getFechaCancelacion());
                        
                        if(find.getTnomina()!= null && find.getTnomina().getIdnomina()!= null)
                        {
                            this.selected.setTnomina(find.getTnomina());
                            Bitacora.getUnicaInstancia().escribeLog("TPERCEPCDEDUC-LIST=> "+find.getTnomina().getTpercepcionesdeduccionesList());
                        }
                        Bitacora.getUnicaInstancia().escribeLog("TNOMINA [selected]=> "+this.selected.getTnomina());
                        if(find.getTpagos()!= null && find.getTpagos().getIdpago()!= null)
                        {
                            this.selected.setTpagos(find.getTpagos());
                            Bitacora.getUnicaInstancia().escribeLog("TDETPAGOS-LIST=> "+find.getTpagos().getTdetallePagosList());
                        }
                        Bitacora.getUnicaInstancia().escribeLog("TPAGOS [selected]=> "+this.selected.getTpagos());
                        if(find.getTrelacionados()!= null && find.getTrelacionados().getIdrelacionado()!= null)
                        {
                            this.selected.setTrelacionados(find.getTrelacionados());
                            Bitacora.getUnicaInstancia().escribeLog("TCOMP-RELACIONADOS-LIST=> "+find.getTrelacionados().getTcomprobantesRelacionadosList());
                        }
                        Bitacora.getUnicaInstancia().escribeLog("TRELACIONADOS [selected]=> "+this.selected.getTrelacionados());                        
                        if(find.getTconceptosList() != null && !find.getTconceptosList().isEmpty())
                            this.selected.setTconceptosList(find.getTconceptosList());
                        Bitacora.getUnicaInstancia().escribeLog("TCONCEPTOS-LIST [selected]=> "+this.selected.getTconceptosList());                        
                        if(find.getTcomplementoList() != null && !find.getTcomplementoList().isEmpty())
                            this.selected.setTcomplementoList(find.getTcomplementoList());
                        Bitacora.getUnicaInstancia().escribeLog("TCOMPLEMENTO-LIST [selected]=> "+this.selected.getTcomplementoList());                        
                        if(find.getTaddendaList() != null && !find.getTaddendaList().isEmpty())
                            this.selected.setTaddendaList(find.getTaddendaList());
                        Bitacora.getUnicaInstancia().escribeLog("TADDENDA-LIST [selected]=> "+this.selected.getTaddendaList());
                        
                        // Online the user is warned. Offline, the path of the HTML is recorded
                        // instead of the base name, as the entry's name.
                        if(!offLine){
                            JsfUtil.addWarnMessage("XML ya Importado:", "El archivo que seleccionaste ya se habia importado con anterioridad: "+nombreFile);
                        }else{
                            pathHTML = MetodosGenerales.creaPathCarpetas(this.selected)+File.separatorChar+MetodosGenerales.creaNombreArchivo(this.selected)+".html";
                        }
                        // The database row is refreshed first, then the XML file is written again
                        // into the comprobante's folder.
                        update();
                        pathCompleto = this.metgen.creaCarpArchivo(bytes, MetodosGenerales.creaNombreArchivo(this.selected)+".xml",this.selected);
                        
                        // Status 1 marks "already imported" in the summary.
                        importsXML.add(new DocsImportados((offLine ? pathHTML : temp), 1, this.selected.getIdcomprobante(), "Ya estaba registrado.", this.metgen.clasificacionComprobante(this.selected.getClasificacionComprobante()) +" "+(this.selected.getEmitidoRecibido() ? "EMITIDO" : "RECIBIDO")+" "+this.metgen.MesComprobante(this.selected.getMes())+" del "+this.selected.getAnno()));                          
                        //ACTUALIZA TBUZON Y LA RELACIONADOS
                        actualizaTbuzonYrelacionados();
                        // This runs after update(), so the validado value is set only on the
                        // comprobante returned to the caller.
                        validaXMLs(pathCompleto, tipo);
                        return this.selected;
                    }
                    //crea el xml en la carpeta del server
                    pathCompleto = this.metgen.creaCarpArchivo(bytes, MetodosGenerales.creaNombreArchivo(this.selected)+".xml",this.selected);
                    //revisa el archivo y se agrega a su objeto
                    validaXMLs(pathCompleto, tipo);
                    //se crea el pdf si tiene alguno que le pertenezca
                    for(DocsImportados pdfsImportados : importsPDF){
                      if(pdfsImportados.getNombreFile().equals(temp)){
                          this.metgen.creaCarpArchivo(pdfsImportados.getBytes(), MetodosGenerales.creaNombreArchivo(this.selected)+".pdf",this.selected);
                          pdfsImportados.setEstatus(2);
                          break;                          
                      }                      
                    }                    
                    //guarda el comprobante en la db
                    if(!create(false))
                        throw new ExceptionControlada(0, msjPerException);
                    Bitacora.getUnicaInstancia().escribeLog("SE CREO COMPROBANTE "+this.selected.getUuid());
                    // Runs after create so that related-comprobante rows already waiting for this
                    // uuid receive the new id.
                    actualizaTbuzonYrelacionados();
                    importsXML.add(new DocsImportados(temp, 2, this.selected.getIdcomprobante(), "", this.metgen.clasificacionComprobante(this.selected.getClasificacionComprobante()) +" "+(this.selected.getEmitidoRecibido() ? "EMITIDO" : "RECIBIDO")+" "+this.metgen.MesComprobante(this.selected.getMes())+" del "+this.selected.getAnno()));                          
                }else{
                   //si recibio un PDF solo lo guarda si existe su XML entre los importados, si no queda como "PDF SIN XML"
                   int Idcomprobante = 0;
                   temp = nombreFile.replace(".PDF", "");
                   for(DocsImportados xmlImportados : importsXML){
                        if(xmlImportados.getNombreFile().equals(temp)){
                            Idcomprobante = xmlImportados.getIdcomprobante();
                            break;
                        }
                   }
                    if(Idcomprobante != 0){//si encontro al xml de ese pdf al que pertenece lo guarda en su carpeta
                        //busca su comprobante
                        selected = this.cprov.getTcompservice().getTcfacade().buscarExacto(Idcomprobante, "idcomprobante");
                        //crea carpeta
                        this.metgen.creaCarpArchivo(bytes, MetodosGenerales.creaNombreArchivo(this.selected)+".pdf",this.selected);
                    }else{//no se encontro su xml a quien pertenece
                        // The PDF waits in importsPDF with its bytes and status 3 until an XML
                        // with the same base name is imported in a later call.
                        DocsImportados pdfsImportados = new DocsImportados(temp, "");
                        pdfsImportados.setBytes(bytes);
                        pdfsImportados.setEstatus(3);
                        importsPDF.add(pdfsImportados);                        
                    }                    
                }                
            }else{
               importsNoReconocidos.add(new DocsImportados(nombreFile,""));
               if(!offLine){
                 JsfUtil.addWarnMessage("Archivo No valido:", "El archivo que seleccionaste no es válido para su importación: " + nombreFile);
               }                
            }
        }catch (ExceptionControlada e) {
            if(!offLine){
                JsfUtil.addErrorMessage("Error", "No se cargo el XML en el servidor: "+e.getInfoError());
            }
            importsXML.add(new DocsImportados(temp, 3,0, e.getInfoError(), ""));                       
            return null;
        }catch (ExceptionPocoEsperada e) {
            if(!offLine)
                JsfUtil.addErrorMessage("Error", "No se cargo el XML en el servidor: "+e.getInfoError());
            importsXML.add(new DocsImportados(temp, 3,0, e.getInfoError(), ""));                         
            // Prints the wrapped cause when there is one, otherwise the exception itself.
            if(e.getTrows()!= null)
                e.getTrows().printStackTrace();
            else
                e.printStackTrace();
            return null;
        } catch (Exception e) {            
            if(!offLine){
                JsfUtil.addErrorMessage("Error", "No se cargo el XML en el servidor: "+e.getMessage());                        
            }
            importsXML.add(new DocsImportados(temp, 3,0, e.getMessage(), ""));                        
            e.printStackTrace();
            return null;
        } finally {
            // Runs on every path, including the early returns, so resumenImportacion always
            // matches the three lists.
            construlleEstatusImports(importsXML, importsPDF, importsNoReconocidos);
        }        
        // Reached after a new XML is saved, after any PDF, and after an unknown extension. In the
        // last two cases no new XML is parsed, and selected is whatever it held before: the stored
        // comprobante for a matched PDF, or the previous value otherwise.
        return this.selected;
    }
    
    /**
     * cargaXlPdfs passes false, so selected survives for actualizaTbuzonYrelacionados and the
     * summary entry that follow. true replaces it with an empty comprobante after success.
     */
    public boolean create(boolean reinicia) {
        return persist(JsfUtil.PersistAction.CREATE,reinicia);
    }
    
    /**
     * Updates keep selected, since cargaXlPdfs still writes the XML and builds its summary entry
     * from it afterwards.
     */
    public void update() {
        persist(JsfUtil.PersistAction.UPDATE, false);
    }
    
    public void destroy() {
        persist(JsfUtil.PersistAction.DELETE, true);
    }   
    
    /**
     * Metodo para insertar o actualizar un comprobante en la db
     * @param persistAction accion a realizar
     * @param reinicia true=prepara un comprobante nuevo al terminar
     * @return true=si guardo, false=si no guardo
     */
    private boolean persist(JsfUtil.PersistAction persistAction,boolean reinicia) {

        // With no selected there is nothing to save: the message is set and false is returned,
        // with no faces message.
        if (this.selected != null) {
            try {
                // CREATE calls createOrUpdateComprobante(true) and UPDATE calls it with false; no
                // other action touches the database here.
                if (persistAction == JsfUtil.PersistAction.CREATE) {
                    createOrUpdateComprobante(true);
                } else if (persistAction == JsfUtil.PersistAction.UPDATE) {
                    Bitacora.getUnicaInstancia().escribeLog("ACTUALIZAR CFDI=> "+this.selected.getIdcomprobante()+" - "+this.selected.getUuid());
                    createOrUpdateComprobante(false);
                }
                // Success messages depend on the offline field, not on the offLine argument of
                // cargaXlPdfs.
                if(!offline){
                    if (persistAction == JsfUtil.PersistAction.CREATE) {
                    JsfUtil.addSuccessMessage("Éxito", "El comprobante se registró correctamente.");
                    } else {
                        JsfUtil.addSuccessMessage("Éxito", "El comprobante: " + this.selected.getUuid()
                                + " se actualizó correctamente.");
                    }
                }
                if(reinicia){
                    prepareCreate();
                }
                return true;
            } catch (PersistenceException pe) {

                // The message starts with "Error con el archivo <uuid> detalle: ". For constraint
                // violations the cause's text is appended, then replaced by a more specific
                // message.
                this.msjPerException = "Error con el archivo " + this.selected.getUuid() + " detalle: ";
                if (pe.getCause() instanceof ConstraintViolationException) {
                    this.msjPerException += pe.getCause().getMessage();
                    if (this.msjPerException.contains("Cannot delete or update")) {
                        try {
                            // The table is cut from the first '.' up to the first ',', and the
                            // column from 11 characters past "FOREIGN KEY" up to "REFERENCES".
                            // Example: in "...`db`.`t1`, CONSTRAINT `k` FOREIGN KEY (`c`)
                            // REFERENCES..." the table is ".`t1`" and the column is " (`c`) ". If
                            // either index is missing, substring throws and the fallback message
                            // below is used.
                            String tabla = this.msjPerException.substring(this.msjPerException.indexOf("."), this.msjPerException.indexOf(","));
                            String columna = this.msjPerException.substring(this.msjPerException.indexOf("FOREIGN KEY") + 11, this.msjPerException.indexOf("REFERENCES"));
                            this.msjPerException = "No se puede borrar el Comprobante: " + this.selected.getFolio()
                                    + " debido a que se encuentra relacionado en la Tabla = " + tabla + " en la comluna = " + columna;
                        } catch (Exception e) {
                            e.printStackTrace();
                            Bitacora.getUnicaInstancia().escribeError("[TcomprobanteController] -> persist >> " + e.toString());
                            this.msjPerException = "No se puede borrar el Comprobante: " + this.selected.getFolio() + ", info: " + this.msjPerException;
                        }
                    } else if (this.msjPerException.contains("Duplicate")) {
                        this.msjPerException = "Ya existe!, seleccione otro por favor, info: " + pe.getCause().getMessage();
                    } else {
                        pe.printStackTrace();
                        Bitacora.getUnicaInstancia().escribeError("[TcomprobanteController] -> persist >> " + pe.toString());
                    }
                    if(!offline)
                        JsfUtil.addErrorMessage("Error", msjPerException);
                    // After a constraint violation selected is replaced by an empty comprobante
                    // before false is returned, so the caller should not rely on selected
                    // afterwards.
                    prepareCreate();
                    return false;
                }

                // For any other persistence error, the cause's localized message replaces the text
                // built above, whenever there is a cause.
                Throwable cause = pe.getCause();
                if (cause != null) {
                    this.msjPerException = cause.getLocalizedMessage();
                }
                if (this.msjPerException.length() > 0) {
                    if(!offline)
                        JsfUtil.addErrorMessage(this.msjPerException);

                } else {
                    if(!offline)
                        JsfUtil.addErrorMessage(pe, ResourceBundle.getBundle("/Bundle").getString("PersistenceErrorOccured"));

                }
                pe.printStackTrace();
                Bitacora.getUnicaInstancia().escribeError("[TcomprobanteController] -> persist >> " + pe.toString());
                return false;
            } catch (Exception ex) {
                // Unexpected errors keep selected and return false. The message keeps the uuid so
                // cargaXlPdfs can report which file failed.
                this.msjPerException = "Error con el archivo " + this.selected.getUuid() + " detalle: " + ex.getMessage();
                ex.printStackTrace();
                Bitacora.getUnicaInstancia().escribeError("[TcomprobanteController] -> persist >> " + ex.toString());
                if(!offline)
                    JsfUtil.addErrorMessage(ex, ResourceBundle.getBundle("/Bundle").getString("PersistenceErrorOccured"));
                return false;
            }
        } else {
            this.msjPerException = "No hay objecto que guardar.";
            return false;
        }
    }
    
    /**
     * Metodo que crea o actualiza un comprobante en la db
     */    
    private void createOrUpdateComprobante(boolean isNew)
    {        
        // Parents are saved before the comprobante, and every child list is detached before the
        // comprobante is created. Each child is saved once the comprobante exists, the lists are
        // put back, and a final edit closes the sequence. A receptor or emisor whose idpersona is
        // null is new: it is detached, its own new domicilio, syrolor or regimen fiscal is
        // created first, then the persona is created and reattached. Both getIdreceptor() and
        // getIdemisor() must be non-null.
        Tpersonas idreceptor = this.selected.getIdreceptor();
        // A receptor without an id is new. It is detached from the comprobante, its new domicilio
        // and receptor nomina are created first, then it is created itself and reattached.
        if(idreceptor.getIdpersona() == null){
            this.selected.setIdreceptor(null);
            if(idreceptor.getIddomicilio() != null){
                if(idreceptor.getIddomicilio().getIddomicilio() == null)
                    this.cprov.getTcompservice().getTdof().create(idreceptor.getIddomicilio());
            }
            if(idreceptor.getIdreceptornomina() != null)
            {
                if(idreceptor.getIdreceptornomina().getIdreceptornomina() == null)
                {
                    if(this.cprov.getTcompservice().getTnrf().getMiKey() == null) this.cprov.getTcompservice().getTnrf().iniciliza(this.key);
                    this.cprov.getTcompservice().getTnrf().create(idreceptor.getIdreceptornomina());
                }
            }
            this.cprov.getTcompservice().getTpef().create(idreceptor);
            this.selected.setIdreceptor(idreceptor);
        }
        else
        {
            // For an existing receptor, a new receptor nomina is looked up by curp and created
            // only when no row with that curp exists.
            if(idreceptor.getIdreceptornomina() != null)
            {
                if(idreceptor.getIdreceptornomina().getIdreceptornomina() == null){
                    if(this.cprov.getTcompservice().getTnrf().getMiKey() == null) 
                        this.cprov.getTcompservice().getTnrf().iniciliza(this.key);
                    Treceptornomina rNom = this.cprov.getTcompservice().getTnrf().buscarExacto(idreceptor.getIdreceptornomina().getCurp(), "curp");
                    if(rNom == null)
                        this.cprov.getTcompservice().getTnrf().create(idreceptor.getIdreceptornomina());
                }
            }
        }
        Tpersonas idemisor = this.selected.getIdemisor();
        // The emisor follows the same steps as a new receptor, with its régimen fiscal created
        // instead of a receptor nomina.
        if(idemisor.getIdpersona() == null){
            this.selected.setIdemisor(null);
            if(idemisor.getIddomicilio() != null){
                if(idemisor.getIddomicilio().getIddomicilio() == null)
                    this.cprov.getTcompservice().getTdof().create(idemisor.getIddomicilio());
            }
            if(idemisor.getIdregimenFiscal() != null){
                if(idemisor.getIdregimenFiscal().getIdregimenFiscal() == null)
                    this.cprov.getTcompservice().getTrff().create(idemisor.getIdregimenFiscal());
            }
            this.cprov.getTcompservice().getTpef().create(idemisor);
            this.selected.setIdemisor(idemisor);
        }
        // The child lists are kept in locals and replaced by empty lists, so the comprobante row
        // is written without them; they are restored once their rows are saved.
        List<Tconceptos> tconceptosList = this.selected.getTconceptosList();
        if(tconceptosList != null)
            this.selected.setTconceptosList(new ArrayList());
        List<Tcomplemento> tcomplementoList = this.selected.getTcomplementoList();
        if(tcomplementoList != null)
            this.selected.setTcomplementoList(new ArrayList());
        List<Taddenda> taddendaList = this.selected.getTaddendaList();
        if(taddendaList != null)
            this.selected.setTaddendaList(new ArrayList());
        // On create, nomina, pagos and relacionados are always detached. On update they stay
        // attached only if they already have an id. Example: an update whose pagos has a null id
        // detaches it, and it is created further down.
        Tnomina tnomina = this.selected.getTnomina();
        if(tnomina != null)
        {
            if(isNew)
                this.selected.setTnomina(null);
            else
            {
                if(tnomina.getIdnomina() != null)
                    this.selected.setTnomina(tnomina);
                else
                    this.selected.setTnomina(null);
            }
        }
        Tpagos tpagos = this.selected.getTpagos();
        if(tpagos != null)
        {
            if(isNew)
                this.selected.setTpagos(null);
            else
            {
                if(tpagos.getIdpago() != null)
                    this.selected.setTpagos(tpagos);
                else
                    this.selected.setTpagos(null);
            }
        }
        Trelacionados trelacionados = this.selected.getTrelacionados();
        if(trelacionados != null)
        {
            if(isNew)
                this.selected.setTrelacionados(null);
            else
            {
                if(trelacionados.getIdrelacionado() != null)
                    this.selected.setTrelacionados(trelacionados);
                else
                    this.selected.setTrelacionados(null);
            }
        }
        // The comprobante must exist before any child row below, because each child stores it as
        // its parent.
        if(isNew) this.cprov.getTcompservice().getTcfacade().create(this.selected);
        else this.cprov.getTcompservice().getTcfacade().edit(this.selected);
        if(tcomplementoList != null)
        {
            // Every complemento in the list is created with a back-reference and the list is
            // restored; unlike concepts, there is no check for an existing id.
            for(Tcomplemento tcomplemento : tcomplementoList)
            {
                tcomplemento.setIdcomprobante(this.selected);
                if(this.cprov.getTcompservice().getTcomf().getMiKey() == null) this.cprov.getTcompservice().getTcomf().iniciliza(this.key);
                this.cprov.getTcompservice().getTcomf().create(tcomplemento);
            }
            this.selected.setTcomplementoList(tcomplementoList);
        }
        if(taddendaList != null)
        {
            for(Taddenda taddenda : taddendaList)
            {
                taddenda.setIdcomprobante(this.selected);
                if(this.cprov.getTcompservice().getTaf().getMiKey() == null) this.cprov.getTcompservice().getTaf().iniciliza(this.key);
                this.cprov.getTcompservice().getTaf().create(taddenda);
            }
            this.selected.setTaddendaList(taddendaList);
        }
        // Relacionados are created only when they have no id yet. Each related entry is linked to
        // the comprobante found by its uuid. If that uuid has not been imported yet, the link
        // stays empty until actualizaTbuzonYrelacionados runs when that comprobante is imported.
        if(trelacionados != null && trelacionados.getIdrelacionado() == null)
        {
            trelacionados.setIdcomprobante(this.selected);
            List<TcomprobantesRelacionados> tcomprobantesRelacionadosList = trelacionados.getTcomprobantesRelacionadosList();
            if(tcomprobantesRelacionadosList != null)
                trelacionados.setTcomprobantesRelacionadosList(new ArrayList());
            if(this.cprov.getTcompservice().getTrf().getMiKey() == null) this.cprov.getTcompservice().getTrf().iniciliza(this.key);
            this.cprov.getTcompservice().getTrf().create(trelacionados);
            if(tcomprobantesRelacionadosList != null)
            {
                if(this.cprov.getTcompservice().getTcomrf().getMiKey() == null) this.cprov.getTcompservice().getTcomrf().iniciliza(this.key);
                for(TcomprobantesRelacionados tcomprobantesRelacionados : tcomprobantesRelacionadosList)
                {
                    tcomprobantesRelacionados.setIdrelacionado(trelacionados);
                    tcomprobantesRelacionados.setIdcomprobante(this.cprov.getTcompservice().getTcfacade().buscarExacto(tcomprobantesRelacionados.getUuid(), "uuid"));
                    this.cprov.getTcompservice().getTcomrf().create(tcomprobantesRelacionados);
                }
                trelacionados.setTcomprobantesRelacionadosList(tcomprobantesRelacionadosList);
                this.cprov.getTcompservice().getTrf().edit(trelacionados);
            }
            this.selected.setTrelacionados(trelacionados);
        }
        // The nomina is created with its percepciones list set to null. Each percepción is then
        // created pointing at it, and the restored list is saved with an edit.
        if(tnomina != null && tnomina.getIdnomina() == null)
        {
            tnomina.setIdcomprobante(this.selected);
            List<Tpercepcionesdeducciones> tpercepcionesdeduccionesList = tnomina.getTpercepcionesdeduccionesList();
            tnomina.setTpercepcionesdeduccionesList(null);
            if(this.cprov.getTcompservice().getTnf().getMiKey() == null) this.cprov.getTcompservice().getTnf().iniciliza(this.key);
            this.cprov.getTcompservice().getTnf().create(tnomina);
            if(tpercepcionesdeduccionesList != null && !tpercepcionesdeduccionesList.isEmpty())
            {
                if(this.cprov.getTcompservice().getTpdf().getMiKey() == null) this.cprov.getTcompservice().getTpdf().iniciliza(this.key);
                for(Tpercepcionesdeducciones tpercepcionesdeducciones : tpercepcionesdeduccionesList)
                {
                    tpercepcionesdeducciones.setIdNomina(tnomina);
                    this.cprov.getTcompservice().getTpdf().create(tpercepcionesdeducciones);
                }
                tnomina.setTpercepcionesdeduccionesList(tpercepcionesdeduccionesList);
                this.cprov.getTcompservice().getTnf().edit(tnomina);
            }
            this.selected.setTnomina(tnomina);
        }
        // Pagos nest three levels: pago, detalle and CFDI relacionado. Each level is created with
        // its child list detached, then the children are created and the parent is edited with the
        // list restored.
        if(tpagos != null && tpagos.getIdpago() == null)
        {
            tpagos.setIdcomprobante(this.selected);
            List<TdetallePagos> tdetallePagosList = tpagos.getTdetallePagosList();
            tpagos.setTdetallePagosList(null);
            if(this.cprov.getTcompservice().getTpagf().getMiKey() == null) this.cprov.getTcompservice().getTpagf().iniciliza(this.key);
            this.cprov.getTcompservice().getTpagf().create(tpagos);
            if(tdetallePagosList != null && !tdetallePagosList.isEmpty())
            {
                if(this.cprov.getTcompservice().getTdpf().getMiKey() == null) this.cprov.getTcompservice().getTdpf().iniciliza(this.key);
                for(TdetallePagos tdetallePagos : tdetallePagosList)
                {
                    tdetallePagos.setIdpago(tpagos);
                    List<TcfdiRelacionados> tcfdiRelacionadosList = tdetallePagos.getTcfdiRelacionadosList();
                    tdetallePagos.setTcfdiRelacionadosList(null);
                    this.cprov.getTcompservice().getTdpf().create(tdetallePagos);
                    if(tcfdiRelacionadosList != null && !tcfdiRelacionadosList.isEmpty())
                    {
                        for(TcfdiRelacionados tcfdiRelacionados : tcfdiRelacionadosList)
                        {
                            tcfdiRelacionados.setIddetallePago(tdetallePagos);
                            // Each CFDI relacionado points at both its payment detail and the
                            // comprobante being saved.
                            tcfdiRelacionados.setIdcomprobante(this.selected);
                            if(this.cprov.getTcompservice().getTcrf().getMiKey() == null) this.cprov.getTcompservice().getTcrf().iniciliza(this.key);
                            this.cprov.getTcompservice().getTcrf().create(tcfdiRelacionados);
                        }
                        tdetallePagos.setTcfdiRelacionadosList(tcfdiRelacionadosList);
                        this.cprov.getTcompservice().getTdpf().edit(tdetallePagos);
                    }
                }
                tpagos.setTdetallePagosList(tdetallePagosList);
                this.cprov.getTcompservice().getTpagf().edit(tpagos);
            }
            this.selected.setTpagos(tpagos);
        }
        if(tconceptosList != null){
            for(Tconceptos tconceptos : tconceptosList){
                // Concepts that already have an id are stored rows, such as those carried over
                // from the existing comprobante in cargaXlPdfs, and are left as they are.
                if(tconceptos.getIdconcepto() != null)
                    continue;
                Tproductos idproducto = tconceptos.getIdproducto();
                // A new product is created first. If create throws, the product is looked up by
                // name instead; should that also find nothing, the concept is left with a null
                // product.
                if(idproducto.getIdproducto() == null){
                    try {
                        this.cprov.getTcompservice().getTpf().create(idproducto);
                    } catch (Exception e) {
                        idproducto=this.cprov.getTcompservice().getTpf().buscarExacto(tconceptos.getIdproducto().getNombre(), "nombre");
                    }
                    tconceptos.setIdproducto(idproducto);
                }
                Tcuentapredial idcuentaPredial = tconceptos.getIdcuentaPredial();
                List<Tinfoaduanera> tinfoaduaneraList = tconceptos.getTinfoaduaneraList();
                // The concept's three child lists are detached so the concept row can be created
                // on its own; each is restored after its items are saved.
                tconceptos.setTinfoaduaneraList(new ArrayList());
                List<Tcomplementoconcepto> tcomplementoconceptoList = tconceptos.getTcomplementoconceptoList();
                tconceptos.setTcomplementoconceptoList(new ArrayList());
                List<Tpartes> tpartesList = tconceptos.getTpartesList();
                tconceptos.setTpartesList(new ArrayList());
                // A new cuenta predial is created before the concept that references it.
                if(idcuentaPredial != null)
                {
                    if(idcuentaPredial.getIdcuentaPredial() == null)
                    {
                        tconceptos.setIdcuentaPredial(null);
                        if(this.cprov.getTcompservice().getTcpf().getMiKey() == null) this.cprov.getTcompservice().getTcpf().iniciliza(this.key);
                        this.cprov.getTcompservice().getTcpf().create(idcuentaPredial);
                        tconceptos.setIdcuentaPredial(idcuentaPredial);
                    }
                }
                // The concept is created, then the new items of each child list are created with a
                // back-reference. Each non-null list triggers its own edit of the concept, so one
                // concept can be edited up to three times.
                tconceptos.setIdcomprobante(this.selected);
                this.cprov.getTcompservice().getTconceptosf().create(tconceptos);
                if(tinfoaduaneraList != null)
                {
                    for(Tinfoaduanera tinfoaduanera : tinfoaduaneraList)
                    {
                        if(tinfoaduanera.getIdinfoAduanera() == null)
                        {
                            tinfoaduanera.setIdconcepto(tconceptos);
                            if(this.cprov.getTcompservice().getTiaduaneraf().getMiKey() == null) this.cprov.getTcompservice().getTiaduaneraf().iniciliza(this.key);
                            this.cprov.getTcompservice().getTiaduaneraf().create(tinfoaduanera);
                        }
                    }
                    tconceptos.setTinfoaduaneraList(tinfoaduaneraList);
                    this.cprov.getTcompservice().getTconceptosf().edit(tconceptos);
                }
                if(tcomplementoconceptoList != null)
                {
                    for(Tcomplementoconcepto tcomplementoconcepto : tcomplementoconceptoList)
                    {
                        if(tcomplementoconcepto.getIdcomplementoConcepto() == null)
                        {
                            tcomplementoconcepto.setIdconcepto(tconceptos);
                            if(this.cprov.getTcompservice().getTccf().getMiKey() == null) this.cprov.getTcompservice().getTccf().iniciliza(this.key);
                            this.cprov.getTcompservice().getTccf().create(tcomplementoconcepto);
                        }
                    }
                    tconceptos.setTcomplementoconceptoList(tcomplementoconceptoList);
                    this.cprov.getTcompservice().getTconceptosf().edit(tconceptos);
                }
                if(tpartesList != null)
                {
                    for(Tpartes tpartes : tpartesList)
                    {
                        if(tpartes.getIdparte() == null)
                        {
                            // A parte's new product is first looked up by name and created only
                            // when none is found, the reverse of the order used for concept
                            // products above.
                            Tproductos idproducto2 = tpartes.getIdproducto();
                            if(idproducto2.getIdproducto() == null)
                            {
                                idproducto2 = this.cprov.getTcompservice().getTpf().buscarExacto(idproducto2.getNombre(), "nombre");
                                if(idproducto2 == null){
                                    idproducto2 = tpartes.getIdproducto();
                                    tpartes.setIdproducto(null);
                                    this.cprov.getTcompservice().getTpf().create(idproducto2);
                                }
                                tpartes.setIdproducto(idproducto2);
                            }
                            tpartes.setIdconcepto(tconceptos);
                            if(this.cprov.getTcompservice().getTptesf().getMiKey() == null) this.cprov.getTcompservice().getTptesf().iniciliza(this.key);
                            this.cprov.getTcompservice().getTptesf().create(tpartes);
                        }
                    }
                    tconceptos.setTpartesList(tpartesList);
                    this.cprov.getTcompservice().getTconceptosf().edit(tconceptos);
                }
            }
            this.selected.setTconceptosList(tconceptosList);
        }
        // The final edit saves the comprobante with every child list and related object restored.
        this.cprov.getTcompservice().getTcfacade().edit(this.selected);        
    }
    
    public void actualizaTbuzonYrelacionados()
    {
        // Finds every related-comprobante row that names this uuid, after trimming it, and points
        // it at selected. Rows saved before this comprobante existed get linked this way.
        List<TcomprobantesRelacionados> lista = this.cprov.getTcompservice().getTcomrf().buscarByUUID(this.selected.getUuid().trim());
        if(lista != null)
        {
            if(this.cprov.getTcompservice().getTcomrf().getMiKey() == null) this.cprov.getTcompservice().getTcomrf().iniciliza(this.key);
            for(TcomprobantesRelacionados tcomprobantesRelacionados : lista){
                tcomprobantesRelacionados.setIdcomprobante(this.selected);
                this.cprov.getTcompservice().getTcomrf().edit(tcomprobantesRelacionados);
            }
        }
    }
    
    /**
     * Sets validado to 0 when checking is off, 1 when validaXML returns an empty string, or 2 with
     * that text stored as errorValidacion. Only selected in memory is changed.
     */
    private void validaXMLs(String pathCompleto,int tipo){
       // revisa el archivo y se agrega a su objeto
       if(this.validaXML){
           String resp = new MetodosC2kTareas().validaXML(pathCompleto, tipo,false, false, true, false);
           if(resp.isEmpty()){
               this.selected.setValidado((short)1);
           }else{
               this.selected.setValidado((short)2);
               this.selected.setErrorValidacion(resp);
           }
       }else
           this.selected.setValidado((short)0);
    }
    
    public Object obtenerBean(String nombre, Class clase){
        FacesContext context = FacesContext.getCurrentInstance();        
        // Evaluates the EL expression "#{nombre}" in the current faces context. Example:
        // obtenerBean("utilService", UtilService.class) returns the session's instance of this
        // bean.
        return context.getApplication().evaluateExpressionGet(context, "#{"+nombre+"}", clase);
    }    
    
    /**
     * Rebuilds the whole table on each call from the complete lists, so entries from earlier calls
     * in the session are listed again. XML status 0 rows are red, 1 black, 2 blue, 3 red with the
     * error text. PDF status 2 rows are blue and 3 red. Other status values add no row, and every
     * unrecognized file gets a fuchsia row.
     */
    public String construlleEstatusImports(List<DocsImportados> importsXML,List<DocsImportados> importsPDF,List<DocsImportados> importsNoReconocidos){
        this.resumenImportacion = "<table>";
        for(DocsImportados docsImportados : importsXML){
            switch (docsImportados.getEstatus()){
                case 0:
                  // Every value inserted goes through escapaHtml, so characters such as < in file
                  // names appear as text, not markup. Example: one XML "F1" with status 2 gives a
                  // single blue row "El XML F1 fue importado correctamente" followed by its
                  // referencias.
                  this.resumenImportacion+= "<tr style=\"color: red;\"><td>El XML " + escapaHtml(docsImportados.getNombreFile())+ " no esta timbrado no se puede importar "+escapaHtml(docsImportados.getReferencias()) + "</td></tr>";
                  break;
                case 1:
                  this.resumenImportacion+= "<tr style=\"color: black;\"><td>El XML " + escapaHtml(docsImportados.getNombreFile())+ " ya habia sido importado "+escapaHtml(docsImportados.getReferencias()) + "</td></tr>";
                  break;                  
                case 2:
                  this.resumenImportacion+= "<tr style=\"color: blue;\"><td>El XML " + escapaHtml(docsImportados.getNombreFile())+ " fue importado correctamente "+escapaHtml(docsImportados.getReferencias()) + "</td></tr>";
                  break;
                case 3:
                  this.resumenImportacion+= "<tr style=\"color: red;\"><td>El XML " + escapaHtml(docsImportados.getNombreFile())+ " tuvo error: "+escapaHtml(docsImportados.getMsjError()) + "</td></tr>";
                  break;                  
                default:
                    break;
            }
        }
        for(DocsImportados docsImportados : importsPDF){
            switch (docsImportados.getEstatus()){
                case 2:
                  this.resumenImportacion+= "<tr style=\"color: blue;\"><td>El PDF " + escapaHtml(docsImportados.getNombreFile())+ " fue importado correctamente.</td></tr>";
                  break;                  
                case 3:
                  this.resumenImportacion+= "<tr style=\"color: red;\"><td>El PDF " + escapaHtml(docsImportados.getNombreFile())+ " no fue importado porque no se encontro su XML.</td></tr>";
                  break;                  
                default:
                    break;
            }
        }        
        for(DocsImportados docsImportados : importsNoReconocidos){
          this.resumenImportacion+= "<tr style=\"color: fuchsia;\"><td>El archivo " + escapaHtml(docsImportados.getNombreFile())+ " no es un XML o un PDF valido.</td></tr>";
        }
        this.resumenImportacion+= "</table>";
        return this.resumenImportacion;
    }
    
    private static String escapaHtml(Object valor) {
        // null becomes the text "null". Example: a<b&"c" becomes a&lt;b&amp;&quot;c&quot;.
        String texto = String.valueOf(valor);
        StringBuilder sb = new StringBuilder(texto.length());
        for (int i = 0; i < texto.length(); i++) {
            char ch = texto.charAt(i);
            switch (ch) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                // The single quote is escaped too, so a value cannot close a single-quoted
                // attribute.
                case '\'': sb.append("&#39;"); break;
                default: sb.append(ch); break;
            }
        }
        return sb.toString();
    }
    
    public void prepareCreate() {
        // Called by persist after a create with reinicia and after constraint violations; the
        // empty comprobante has no emisor or receptor, so it cannot be saved as it is.
        selected = new Tcomprobante();
    }

    public String getRfc() {
        return rfc;
    }

    public void setRfc(String rfc) {
        this.rfc = rfc;
    }

    public Tcomprobante getSelected() {
        return selected;
    }

    public void setSelected(Tcomprobante selected) {
        this.selected = selected;
    }

    public boolean isValidaXML() {
        return validaXML;
    }

    /**
     * Read on every import by validaXMLs, so a change takes effect from the next file.
     */
    public void setValidaXML(boolean validaXML) {
        this.validaXML = validaXML;
    }

    public boolean isOffline() {
        return offline;
    }

    /**
     * Affects only the messages persist shows; cargaXlPdfs takes its own offLine argument.
     */
    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    public String getResumenImportacion() {
        return resumenImportacion;
    }

    /**
     * Overwritten by the next call to construlleEstatusImports.
     */
    public void setResumenImportacion(String resumenImportacion) {
        this.resumenImportacion = resumenImportacion;
    }
}
