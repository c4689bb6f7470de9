/*
 * Writes one comment to every comprobante in listacomps and saves each through cprov's facade.
 * When anexa is set the text is appended to the existing comment; otherwise it replaces it.
 * setListacomps preloads the edit box from the list, reset empties it, and showMessage warns which
 * mode is active. After saving, the table named by idTabla is refreshed. cprov is injected by JSF
 * through the ManagedProperty and its setter.
 */
package jsf.emp;

import ctrl.Control;

import java.util.List;

import javax.faces.application.FacesMessage;
import javax.faces.bean.ManagedBean;
import javax.faces.bean.ManagedProperty;
import javax.faces.bean.SessionScoped;
import javax.faces.context.FacesContext;

import jpa.emp.Tcomprobante;

import jsf.util.JsfUtil;
import jsf.vw.ComprobanteProvider;

import org.primefaces.context.RequestContext;

import utilidades.Bitacora;

@ManagedBean(name = "tcompAddComentController")
@SessionScoped
public class TcompAddComentController {

    private List<Tcomprobante> listacomps;
    private String comentario = "";
    /**
     * Copied from the session Control in the constructor; stays 0 when there is no Control.
     */
    private int key = 0; //llave ine secion
    private String idTabla;
    /**
     * true means append to each existing comment, false means replace it.
     */
    private boolean anexa=false;

    /**
     * Set only by reset in append mode, holding the text that was in the box before it was
     * cleared.
     */
    private String comentarioTemporal="";
    
    
    
    @ManagedProperty(value = "#{comprobanteProvider}")
    private ComprobanteProvider cprov;

    public TcompAddComentController() {
        Control c = (Control) FacesContext.getCurrentInstance().getExternalContext().getSessionMap().get("control");
        if (c == null) {
                RequestContext.getCurrentInstance().execute("window.open('/AdminWeb/welcome/home.xhtml','_self');");                    
        } else {
               key=c.getKey();
               // Placeholder shown in the box until setListacomps or the user overwrites it.
               this.comentario = "Ingresa comentario";
        }
    }


    /**
     * Needs listacomps and comentario to be non-null. Each comprobante is saved on its own and
     * adds its own success message, so selecting three rows gives three messages.
     */
    public void agregaComentario() {
        String c_old;
        if(anexa){
            for (Tcomprobante comprobante : this.listacomps) {
                c_old= comprobante.getComentario();
                Bitacora.getUnicaInstancia().escribeLog("id-comp: " + comprobante.getIdcomprobante());
                Bitacora.getUnicaInstancia().escribeLog("c-old: " + c_old);
                Bitacora.getUnicaInstancia().escribeLog("c-new: " + comentario);
                // In append mode an empty box keeps each comprobante's own original text.
                if(comentario.length()==0){
                    comprobante.setComentario(c_old);
                    cprov.getTcompservice().getTcfacade().edit(comprobante);
                    JsfUtil.addSuccessMessage("Éxito", "El comentario original se ha mantenido sin cambios.");
                }
                else{
                    // Appends with "; " as separator, so an old comment "a" plus new text "b" is
                    // stored as "a; b". A null or empty old comment is simply replaced by the new
                    // text.
                    if (c_old != null && !c_old.isEmpty()) {
                        if(c_old.length()>0){
                            comprobante.setComentario(c_old+"; "+comentario);
                            cprov.getTcompservice().getTcfacade().edit(comprobante);
                            JsfUtil.addSuccessMessage("Éxito", "El comentario ha sido actualizado.");
                        }                  
                    } else {
                        comprobante.setComentario(comentario);
                        cprov.getTcompservice().getTcfacade().edit(comprobante);
                        JsfUtil.addSuccessMessage("Éxito", "El comentario se ha guardado correctamente.");
                    }
                }
       
            }            
        }
        else{
            for (Tcomprobante comprobante : this.listacomps) {
                c_old= comprobante.getComentario();
                Bitacora.getUnicaInstancia().escribeLog("id-comp: " + comprobante.getIdcomprobante());
                Bitacora.getUnicaInstancia().escribeLog("c-old: " + c_old);
                Bitacora.getUnicaInstancia().escribeLog("c-new: " + comentario);
                // In replace mode an empty box blanks the stored comment rather than keeping it.
                if(comentario.length()==0){
                    comprobante.setComentario(comentario);
                    cprov.getTcompservice().getTcfacade().edit(comprobante);
                    JsfUtil.addSuccessMessage("Éxito", "El comprobante se ha guardado con un comentario en blanco.");
                }
                else{
                    // Both branches store the same new text; only the success message differs,
                    // depending on whether an old comment existed.
                    if (c_old != null && !c_old.isEmpty()) {
                        if(c_old.length()>0){
                            comprobante.setComentario(comentario);
                            cprov.getTcompservice().getTcfacade().edit(comprobante);
                            JsfUtil.addSuccessMessage("Éxito", "El comentario ha sido actualizado.");
                        }                  
                    } else {
                        comprobante.setComentario(comentario);
                        cprov.getTcompservice().getTcfacade().edit(comprobante);
                        JsfUtil.addSuccessMessage("Éxito", "El comentario se ha guardado correctamente.");
                    }
                }
            }
        }

        // The refresh is skipped when no table id was set.
        if (idTabla != null && !idTabla.isEmpty()) {
            RequestContext.getCurrentInstance().update(idTabla);
        }
    }


    public String getComentario() {
        return comentario;
    }

    public void setComentario(String comentario) {
        this.comentario = comentario;
    }

    public List<Tcomprobante> getListacomps() {
        return listacomps;
    }

    
    /**
     * In append mode the current text is saved to comentarioTemporal before the box is cleared; in
     * replace mode it is simply discarded.
     */
    public void reset(){
        if(anexa){
            this.setComentarioTemporal(comentario);
        }
        comentario="";
    }
    
    
    
    /**
     * The loop overwrites comentario on each pass, so with three comprobantes the box ends up
     * holding the third one's comment. A null list leaves the box unchanged.
     */
    public void setListacomps(List<Tcomprobante> listacomps) {
        if (listacomps != null) {
            for (Tcomprobante tcomprobante : listacomps) {
                this.comentario = tcomprobante.getComentario();
            }
        }
        this.listacomps = listacomps;
    }

    public String getIdTabla() {
        return idTabla;
    }

    public void setIdTabla(String idTabla) {
        this.idTabla = idTabla;
    }

    public boolean isAnexa() {
        return anexa;
    }

    public void setAnexa(boolean anexa) {
        this.anexa = anexa;
    }

    public ComprobanteProvider getCprov() {
        return cprov;
    }

    public void setCprov(ComprobanteProvider cprov) {
        this.cprov = cprov;
    }

    /**
     * Only adds a warning describing the mode; it changes no data.
     */
    public void showMessage() {
        String msj;
        msj=anexa?"El comentario de la caja de texto se agregará al final del comentario original":"El comentario original se reemplazará por el nuevo en todos los comprobantes seleccionados";
        if(anexa){
            FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_WARN, "Anexar comentario", msj));
        } else {
            FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_WARN, "Reemplazar comentario", msj));
        }

    }



    public String getComentarioTemporal() {
        return comentarioTemporal;
    }

    public void setComentarioTemporal(String comentarioTemporal) {
        this.comentarioTemporal = comentarioTemporal;
    }



}
