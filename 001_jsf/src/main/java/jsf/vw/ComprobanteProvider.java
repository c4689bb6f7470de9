/*
 * Builds a chain of comprobante services for one company: TcomprobanteService, then
 * TaplicacionesService on top of it with the RFC, then TreportesAplicacionesService on top of
 * that. The no-argument constructor, used by JSF, takes the key and RFC from the session "control"
 * object. It sends the browser to web.xhtml when that object is missing or when building fails.
 * The (key, rfc) constructor builds the same chain without a session and only logs failures. Other
 * beans reach the services through the getters.
 */
package jsf.vw;

import ctrl.Control;

import javax.faces.bean.ManagedBean;
import javax.faces.bean.SessionScoped;
import javax.faces.context.FacesContext;

import jsf.emp.services.TaplicacionesService;
import jsf.emp.services.TcomprobanteService;
import jsf.emp.services.TreportesAplicacionesService;

import org.primefaces.context.RequestContext;

import session.emp.TcomprobanteFacade;

import utilidades.Bitacora;

@ManagedBean(name = "comprobanteProvider")
@SessionScoped
public class ComprobanteProvider {

    /**
     * Set only by the no-argument constructor; the (key, rfc) constructor leaves it null.
     */
    private Control c;
    private TaplicacionesService appservice;
    private TcomprobanteService tcompservice;
    private TreportesAplicacionesService reporteappservice;
    private String rfc;

    public ComprobanteProvider() {
        Bitacora.getUnicaInstancia().escribeLog("ComprobanteProvider-[Constructor]-> Creando bean");
        try {
            this.c = (Control) FacesContext.getCurrentInstance().getExternalContext().getSessionMap().get("control");
            if (c == null) {
                RequestContext.getCurrentInstance().execute("window.open('" + DDConstantes.BASE_URL + "web.xhtml','_self');");
            } else {
                // The service is built before the RFC is read and before the other services,
                // because each later service wraps the one before it.
                this.tcompservice = new TcomprobanteService(c.getKey().intValue());
                this.rfc = c.getvEmpresa().getRfc().trim();
                this.appservice = new TaplicacionesService(tcompservice, rfc);
                this.reporteappservice = new TreportesAplicacionesService(appservice, c);
                Bitacora.getUnicaInstancia().escribeLog("ComprobanteProvider-[Constructor]-> Bean creado");
            }

        } catch (Exception e) {
            e.printStackTrace();
            RequestContext.getCurrentInstance().execute("window.open('" + DDConstantes.BASE_URL + "web.xhtml','_self');");
        }
    }

    /**
     * Builds the chain without a JSF context, so failures can only be logged, not turned into a
     * redirect.
     */
    public ComprobanteProvider(int key, String rfc) {
        this.rfc = rfc;
        try {
            this.tcompservice = new TcomprobanteService(key, rfc);
            this.appservice = new TaplicacionesService(tcompservice, rfc);
            this.reporteappservice = new TreportesAplicacionesService(appservice, rfc, key);
        } catch (Exception e) {
            e.printStackTrace();
            Bitacora.getUnicaInstancia().escribeError("[ComprobanteProvider] - Constructor ->" + e.getMessage());
        }
    }

    /**
     * Returns a new TcomprobanteFacade started with the session key, not a copy of this bean. It
     * needs c, so it works only on instances made by the no-argument constructor with a session
     * control present.
     */
    @Override
    public TcomprobanteFacade clone() {
        TcomprobanteFacade f = new TcomprobanteFacade();
        f.iniciliza(c.getKey());
        return f;
    }

    public TaplicacionesService getAppservice() {
        return appservice;
    }

    public void setAppservice(TaplicacionesService appservice) {
        this.appservice = appservice;
    }

    public TcomprobanteService getTcompservice() {
        return tcompservice;
    }

    public void setTcompservice(TcomprobanteService tcompservice) {
        this.tcompservice = tcompservice;
    }

    public TreportesAplicacionesService getReporteappservice() {
        return reporteappservice;
    }

    public void setReporteappservice(TreportesAplicacionesService reporteappservice) {
        this.reporteappservice = reporteappservice;
    }

    public String getRfc() {
        return rfc;
    }

    public void setRfc(String rfc) {
        this.rfc = rfc;
    }

}
