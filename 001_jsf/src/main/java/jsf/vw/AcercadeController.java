/*
 * Backs an about view with the system version, the control number, the device serial and the
 * usage-statistics setting. The constructor only blanks the fields. After the registry is
 * injected, init fills them from DDConstantes, from the "No.Serie" property read through
 * DatabaseController, and from the injected RegistroEstadisticos. actualizarEstadistico writes the
 * radio choice back to that registry and reports the result as a faces message. The registry must
 * be injected before init or actualizarEstadistico runs, since both dereference it.
 */
package jsf.vw;

import telsaZa.Consultas;

import java.util.Properties;

import javax.annotation.PostConstruct;
import javax.faces.application.FacesMessage;
import javax.faces.bean.ApplicationScoped;
import javax.faces.bean.ManagedBean;
import javax.faces.bean.ManagedProperty;
import javax.faces.context.FacesContext;

import utilidades.Bitacora;
import utilidades.RegistroEstadisticos;

@ManagedBean(name = "acercadeController")
@ApplicationScoped
public class AcercadeController {

    /**
     * Every text field starts as an empty string, so the view shows blanks rather than null until
     * init runs.
     */
    private String version, numdispositivo, numerocontrol;
    private boolean licenciarendered;
    private String radioestadistico;
    @ManagedProperty("#{registroEstadisticos}")
    private RegistroEstadisticos est;
    private Consultas consulta = null;

    public AcercadeController() {
        Bitacora.getUnicaInstancia().escribeLog("AcercadeController-[Constructor]-> Creando bean");
        this.version = "";
        this.numdispositivo = "";
        this.numerocontrol = "";
        this.licenciarendered = false;
        this.radioestadistico = "";
        this.consulta = new Consultas();
        Bitacora.getUnicaInstancia().escribeLog("AcercadeController-[Constructor]-> Bean creado");
    }

    /**
     * Runs after the container sets est, which is still null inside the constructor.
     */
    @PostConstruct
    public void init() {
        Bitacora.getUnicaInstancia().escribeLog("AcercadeController-[PostConstruct]-> Inicializando bean");
        this.version = ""+DDConstantes.VERSION_SISTEMA;
        Properties propiedades = DatabaseController.getSingleton().leerProperties();
        // A missing "No.Serie" property becomes an empty string instead of null.
        numdispositivo = (propiedades.getProperty("No.Serie") == null) ? "" : propiedades.getProperty("No.Serie");
        numerocontrol = ""+DDConstantes.CONTROL_BD;
        // Seeds the radio selection with the value the registry already holds, so the view opens
        // on the saved choice.
        this.radioestadistico = est.getRegistroestadistico();
        Bitacora.getUnicaInstancia().escribeLog("AcercadeController-[PostConstruct]-> Bean inicializado");
    }

    public void actualizarEstadistico() {
        est.actualizarEstadistico(radioestadistico);
        switch(est.getRegistroestadistico().toUpperCase()){
            case "NADA" :
            case "GENERAL" :
            case "TODO" : FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO, "Mensaje", "Se ha actualizado la configuración de las estadísticas de uso correctamente."));
                            break;
            default : FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, "Error", "Ocurrio un error al guardar la configuración de estadísticas de uso. Detalle : " + est.getRegistroestadistico()));
                            break;
        }
    }    
       
    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getNumdispositivo() {
        return numdispositivo;
    }

    public void setNumdispositivo(String numdispositivo) {
        this.numdispositivo = numdispositivo;
    }

    public String getNumerocontrol() {
        return numerocontrol;
    }

    public void setNumerocontrol(String numerocontrol) {
        this.numerocontrol = numerocontrol;
    }

    public boolean isLicenciarendered() {
        return licenciarendered;
    }

    public void setLicenciarendered(boolean licenciarendered) {
        this.licenciarendered = licenciarendered;
    }

    public String getRadioestadistico() {
        return radioestadistico;
    }

    public void setRadioestadistico(String radioestadistico) {
        this.radioestadistico = radioestadistico;
    }

    public RegistroEstadisticos getEst() {
        return est;
    }

    public void setEst(RegistroEstadisticos est) {
        this.est = est;
    }

}
