/*
 * Checks that each selected comprobante's XML and PDF files exist in the folder built by
 * MetodosGenerales, then publishes what remains, one task per document, through SingletonTareas.
 * Each reply is parsed as XML into a RESPUESTA. General errors, alerts and per-document results
 * are sorted into success and error lists. These are appended to html as coloured paragraphs.
 * Because html only grows across calls, limpiar must be called to drop earlier results before a
 * new run.
 */
package jsf.emp;

import com.c2k.core.SingletonTareas;
import com.c2k.meltalin.ExceptionPocoEsperada;
import com.c2k.interfaz.INTERFAZ;
import com.c2k.interfaz.respuesta.DOCUMENTO;
import com.c2k.interfaz.respuesta.RESPUESTA;
import com.c2k.serilizacion.SerializacionXmlTareas;
import com.google.gson.GsonBuilder;

import ctrl.Control;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.faces.bean.SessionScoped;
import javax.faces.bean.ManagedBean;
import javax.faces.context.FacesContext;

import jpa.emp.Tcomprobante;

import org.apache.commons.io.FilenameUtils;
import org.primefaces.context.RequestContext;

import utilidades.Bitacora;
import utilidades.MetodosC2kTareas;
import utilidades.MetodosGenerales;

/**
 * Session-scoped bean that publishes selected comprobantes to the Buzón virtual and keeps the
 * outcome as HTML in html.
 */
@ManagedBean(name = "buzonVirtualController")
@SessionScoped
public class BuzonVirtualController {
    
    /**
     * Read from the session map when the field is initialised, which happens before the
     * constructor body, so the null check in the constructor sees the value.
     */
    private Control c = (Control) FacesContext.getCurrentInstance().getExternalContext().getSessionMap().get("control");
    
    /**
     * One parser is kept for the bean's lifetime and reused to turn every task reply string into a
     * RESPUESTA.
     */
    private SerializacionXmlTareas sXmlresp;
    /**
     * Accumulated output shown to the user; subirABuzonVirtual appends to it and only limpiar or
     * setHtml reset it.
     */
    private String html;
    
    
    
    public BuzonVirtualController() {
       html = "";
       sXmlresp = new SerializacionXmlTareas();
        // Without a Control in the session the browser is sent to the home page by script, but the
        // bean is still built.
        if (c == null) {
            RequestContext.getCurrentInstance().execute("window.open('/AdminWeb/welcome/home.xhtml','_self');");            
        }
    }
    
    /**
     * Runs in two passes over the same list: first validate and prune the files, then publish each
     * surviving document. ok and err are local, so each call reports only its own outcome.
     */
    public void subirABuzonVirtual(BVConfig config, List<Tcomprobante> listacomprobantes) {
        List<String> ok = new ArrayList<>();
        List<String> err = new ArrayList<>();
        try {
                List<BVDoc> archivos = buscarArchivos(listacomprobantes);
                // An explicit Iterator is used so it.remove can drop entries during the walk;
                // removing through the list inside a for-each would throw
                // ConcurrentModificationException.
                Iterator it = archivos.iterator();
                while (it.hasNext()) {
                    BVDoc doc = (BVDoc) it.next();
                    boolean quitar = false;
                    // A missing XML removes the whole document. A PDF with another extension is
                    // cleared to null instead, so that document still goes out with its XML alone.
                    if (doc.getXml().exists()) {
                        if (doc.getPdf() != null) {
                            String extension = FilenameUtils.getExtension(doc.getPdf().getName());
                            if (!extension.equalsIgnoreCase("pdf")) {
                                err.add("El tipo de archivo " + extension + " no es compatible para la publicación en el Buzón virtual");
                                doc.setPdf(null);
                            } else if (!doc.getPdf().exists()) {
                                err.add("El archivo PDF " + doc.getPdf().getName() + " no existe en el repositorio de DD");
                                doc.setPdf(null);
                            }
                        }
                    } else {
                        err.add("El archivo " + doc.getXml().getName() + " no existe en el repositorio de DD");
                        quitar = true;
                    }
                    if (quitar) {
                        it.remove();
                    }
                }
                // When every document was pruned, no task is sent, but armarHTML still runs so the
                // file errors are shown.
                if (!archivos.isEmpty()) {
                    for (BVDoc dos : archivos) {
                        MetodosC2kTareas metc2k = new MetodosC2kTareas();
                        // Builds a separate publish task for each document, using the Buzón
                        // virtual configuration passed in.
                        INTERFAZ tarea = metc2k.genInterfazPublicar(config, dos);
                        // Prints each task as JSON to standard output before it is sent.
                        System.out.println(new GsonBuilder().create().toJson(tarea));
                        String respuesta = SingletonTareas.getUnicaInstancia().run(tarea);
                        RESPUESTA resppublicar = sXmlresp.obtenerRESPUESTA(respuesta);
                        // GENERAL errors and non-empty alerts are recorded, but they do not stop
                        // the per-document results below from being read.
                        if (resppublicar.getGENERAL() != null) {
                            if (resppublicar.getGENERAL().getERROR() != null) {
                                err.add(resppublicar.getGENERAL().getERROR().getValue());
                            }
                            if (resppublicar.getGENERAL().getALERTA() != null && !resppublicar.getGENERAL().getALERTA().isEmpty()) {
                                err.add(resppublicar.getGENERAL().getALERTA());
                            }
                        }
                        // A DOCUMENTO with an ERROR adds only its error text. Every other
                        // DOCUMENTO counts as a success and is reported by its Referencia.
                        for (DOCUMENTO doc : resppublicar.getDOCUMENTOS().getDOCUMENTO()) {
                            if(doc.getERROR()!= null){
                                err.add(doc.getERROR().getValue());
                                continue;
                            }
                            ok.add("El comprobante " + doc.getReferencia() + " se subio exitosamente a Buzón virtual");
                        }
                    }
                }
                // Only reached without ExceptionPocoEsperada. On that exception the messages
                // gathered so far never reach html; the error is logged and rethrown wrapped in
                // IllegalArgumentException.
                armarHTML(ok, err);
            } catch (ExceptionPocoEsperada epe) {
                Bitacora.getUnicaInstancia().escribeError("Error al publicar los archivos al Buzón virtual. Detalle: ");
                Bitacora.getUnicaInstancia().escribeError(epe.getMessage());
                throw new IllegalArgumentException(epe);
        }
            
    }


    public void limpiar() {
        html = "";
    }

    /**
     * Returns one BVDoc per comprobante, in input order. The ALIAS and TIPO come from genData, and
     * the PDF comes from buscarInRepo.
     */
    private List<BVDoc> buscarArchivos(List<Tcomprobante> comps) {
       List<BVDoc> docs = new ArrayList<>();
        for (Tcomprobante comp : comps) {
            Map<String, String> data = genData(comp);
            // The XML is kept even when missing, so the check in subirABuzonVirtual can name it.
            File xml = new File(MetodosGenerales.creaPathCarpetas(comp) + File.separatorChar + MetodosGenerales.creaNombreArchivo(comp) + ".xml");
            BVDoc doc = new BVDoc(data.get("ALIAS"), data.get("TIPO"), xml, buscarInRepo("pdf", comp));
            docs.add(doc);
        }
        return docs;
    }

    /**
     * Builds the same folder and base name as the XML path, adds the given extension, and returns
     * the File only if it exists, otherwise null. The 0 or 1 flag is printed together with the
     * UUID.
     */
    private File buscarInRepo(String tipo, Tcomprobante tcomprobante) {
        String pathCompleto = MetodosGenerales.creaPathCarpetas(tcomprobante) + File.separatorChar + MetodosGenerales.creaNombreArchivo(tcomprobante);
        File comp = null;
        short existe = 0;
            comp = new File(pathCompleto + "." + tipo);
            existe = comp.exists() ? (short) 1 : 0;        
        if (!comp.exists()) {
            comp = null;
        }
        System.out.println("EXISTE BUSCAR IN REPO BUZON VIRTUAL? [" + tcomprobante.getUuid() + "]->" + existe);
        return comp;
    }

    /**
     * TIPO is "cfdi" plus the version with its dots removed, so version "3.3" gives "cfdi33".
     * ALIAS is picked from the comprobante type.
     */
    private Map<String, String> genData(Tcomprobante comp) {
        Map<String, String> DATA = new HashMap<String, String>();
        DATA.put("TIPO", "cfdi" + comp.getVersion().replace(".", ""));
        String alias = "";
        // String.valueOf plus toUpperCase lets a lowercase type such as "i" match. Any type
        // outside I, P, E and N falls to the default alias.
        switch (String.valueOf(comp.getTipoComprobante()).toUpperCase()) {
            case "I":
                alias = "CFDI INGRESO;DD;Ingreso;o";
            break;
            case "P":
                alias = "CFDI RECEPCION PAGOS;DD;Pagos;o ";
            break;
            case "E":
                alias = "CFDI EGRESO;DD;Egreso;o";
            break;
            case "N":
                alias = "CFDI NOMINA;DD;Nómina;o";
            break;
            default:
                alias = "CFDI;DD;Ret;o";
        }
        DATA.put("ALIAS", alias);
        return DATA;
    }

    /**
     * Success lines always come before error lines, and both are concatenated onto whatever html
     * already holds.
     */
    private void armarHTML(List<String> ok, List<String> err) {
        if (!ok.isEmpty()) {
            for (String s : ok) {
                html += "<p style='color: green'>" + s + "</p>";
            }
        }
        if (!err.isEmpty()) {
            for (String s : err) {
                html += "<p style='color: red'>" + s + "</p>";
            }
        }
    }

    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }
}
