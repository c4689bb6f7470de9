/*
 * Opens a related comprobante for viewing. verComprobante stores it in selected. For
 * classification 'T' it passes it to the emitted or received controller found in the session map,
 * which builds its text areas. It then refreshes the component named by update. A null
 * comprobante, or one without an idcomprobante, gets a warning instead.
 */
package jsf.emp;

import ctrl.Control;

import javax.faces.bean.ManagedBean;
import javax.faces.bean.ManagedProperty;
import javax.faces.bean.SessionScoped;
import javax.faces.context.FacesContext;

import jpa.emp.Tcomprobante;

import jsf.util.JsfUtil;
import jsf.vw.TemitidosController;
import jsf.vw.TrecibidosController;

import org.primefaces.context.RequestContext;

import vista.apoyo.SelecPaneles;

@ManagedBean(name = "tcomprobantesRelacionadosController")
@SessionScoped
public class TcomprobantesRelacionadosController {

    Control c;
    private Tcomprobante selected = new Tcomprobante();
    /**
     * Injected by JSF from the SelecPaneles bean through the setter below.
     */
    @ManagedProperty(value = "#{SelecPaneles}")
    private SelecPaneles selecPaneles;

    public Tcomprobante getSelected() {
        return selected;
    }

    public void setSelected(Tcomprobante selected) {
        this.selected = selected;
    }

    public SelecPaneles getSelecPaneles() {
        return selecPaneles;
    }

    public void setSelecPaneles(SelecPaneles selecPaneles) {
        this.selecPaneles = selecPaneles;
    }

    public TcomprobantesRelacionadosController() {
        Control c = (Control) FacesContext.getCurrentInstance().getExternalContext().getSessionMap().get("control");
        if (c == null) {
                RequestContext.getCurrentInstance().execute("window.open('/AdminWeb/welcome/home.xhtml','_self');");                    
        }
    }

    /**
     * update is the client id to refresh, and tipoCFDI selects the target controller. tipoCFDI
     * must be non-null when the classification is 'T'.
     */
    public void verComprobante(Tcomprobante select, String update, String tipoCFDI) {
        selected = select;
        if (getSelected() != null) {
            if (getSelected().getIdcomprobante() != null) {
                if (getSelected().getClasificacionComprobante().charValue() == 'T') {
                    // Any value other than "emitido" goes to the received controller.
                    if (tipoCFDI.equals("emitido")) {
                        // The controller is fetched by its session name, so it must already exist
                        // in this session for the call to work.
                        TemitidosController tcompController = (TemitidosController) FacesContext.getCurrentInstance().getExternalContext().getSessionMap().get("temitidosController");
                        tcompController.setSelecteditem(getSelected());
                        tcompController.generaCadenasTextArea();
                    } else {
                        TrecibidosController trecbController = (TrecibidosController) FacesContext.getCurrentInstance().getExternalContext().getSessionMap().get("trecibidosController");
                        trecbController.setSelecteditem(getSelected());
                        trecbController.generaCadenasTextArea();
                    }
                } else if (getSelected().getClasificacionComprobante().charValue() == 'N') {
                } else if (getSelected().getClasificacionComprobante().charValue() == 'I') {
                }
                
                // A null or empty update id skips the refresh.
                if (update != null) {
                    if (!update.isEmpty()) {
                        RequestContext.getCurrentInstance().update(update);
                    }
                }
            } else {
                // A comprobante without an id has not been imported yet, so it is not opened.
                JsfUtil.addWarnMessage("Por favor.", "Primero importe el documento para que pueda buscarlo.");
            }
        } else {
            JsfUtil.addWarnMessage("Por favor.", "Primero seleccione un Comprobante Emitido.");
        }
    }

}
