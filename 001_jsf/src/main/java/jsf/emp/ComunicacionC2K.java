/*
 * Keeps this session's cf2 and b2 selections in step with the shared SingletonCF2. Adding calls
 * datosArregloCF2 or datosArregloB2 with code 1 and the list; removing calls them with code 2 and
 * nulls. Every such change ends in actualiza, which has the singleton rebuild its presentation
 * lists for this usuario and then reads listacf2b and listab2b back. This keeps the PolizaBean
 * lists shown by the view matching the singleton's state.
 */
package jsf.emp;

import ctrl.Control;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.faces.bean.ManagedBean;
import javax.faces.bean.SessionScoped;
import javax.faces.context.FacesContext;

import jpa.emp.Tcomprobante;

import jsf.vw.PolizaBean;
import jsf.vw.UsuarioWS;

import org.primefaces.context.RequestContext;

import utilidades.Bitacora;
import utilidades.SingletonCF2;

@ManagedBean(name = "comunicacionC2K")
@SessionScoped
public class ComunicacionC2K {

    /**
     * Passed to every SingletonCF2 call as the key for this session's data; a new UsuarioWS is
     * made per bean.
     */
    private UsuarioWS usuario;
    private List<Tcomprobante> listacf2 = new LinkedList<>();
    private List<Tcomprobante> listab2 = new LinkedList<>();
    private List<PolizaBean> listacf2b;
    private List<PolizaBean> listab2b;

    /**
     * If no Control is in the session, the browser is redirected and usuario, listacf2b and
     * listab2b stay null, so later calls hand a null usuario to the singleton.
     */
    public ComunicacionC2K() {
        Bitacora.getUnicaInstancia().escribeLog("ComunicacionC2K-[Constructor] -> Creando el bean");
        Control c = (Control) FacesContext.getCurrentInstance().getExternalContext().getSessionMap().get("control");
        if (c == null) {
            RequestContext.getCurrentInstance().execute("window.open('/AdminWeb/welcome/home.xhtml','_self');");
        } else {
            usuario = new UsuarioWS();
            listacf2b = new LinkedList<>();
            listab2b = new LinkedList<>();
            Bitacora.getUnicaInstancia().escribeLog("ComunicacionC2K-[Constructor] -> Bean creado");
        }
    }

    /**
     * Code 2 with null lists is the removal request; the refresh follows so the shown lists drop
     * the removed data.
     */
    public void quitarCF2() {
        SingletonCF2.getSingletonObject().datosArregloCF2(2, usuario, null, null);
        actualiza();
    }

    public void quitarB2() {
        SingletonCF2.getSingletonObject().datosArregloB2(2, usuario, null, null);
        actualiza();
    }

    public void actualiza() {
        SingletonCF2.getSingletonObject().actualizaListasPresentacion(usuario);
        // The shown lists are replaced by the references the singleton returns, not merged with
        // earlier contents.
        listacf2b = SingletonCF2.getSingletonObject().getListacf2b();
        listab2b = SingletonCF2.getSingletonObject().getListab2b();
    }

    public void agregaCF2(List<Tcomprobante> selectedComps) {
        // The selection is copied into a fresh list, so it replaces any earlier one and is not
        // changed later through the caller's list.
        listacf2 = new ArrayList<>();
        listacf2.addAll(selectedComps);
        SingletonCF2.getSingletonObject().datosArregloCF2(1, usuario, listacf2, null);
        actualiza();
    }

    public void agregaB2(List<Tcomprobante> selectedComps) {
        listab2 = new ArrayList<>();
        listab2.addAll(selectedComps);
        SingletonCF2.getSingletonObject().datosArregloB2(1, usuario, listab2, null);
        actualiza();
    }

    /*-------------------------- GETTER Y SETTER ----------------------*/
    public List<Tcomprobante> getListacf2() {
        return listacf2;
    }

    public void setListacf2(List<Tcomprobante> listacf2) {
        this.listacf2 = listacf2;
    }

    public List<Tcomprobante> getListab2() {
        return listab2;
    }

    public void setListab2(List<Tcomprobante> listab2) {
        this.listab2 = listab2;
    }

    public UsuarioWS getUsuario() {
        return usuario;
    }

    public void setUsuario(UsuarioWS usuario) {
        this.usuario = usuario;
    }

    public List<PolizaBean> getListacf2b() {
        return listacf2b;
    }

    public void setListacf2b(List<PolizaBean> listacf2b) {
        this.listacf2b = listacf2b;
    }

    public List<PolizaBean> getListab2b() {
        return listab2b;
    }

    public void setListab2b(List<PolizaBean> listab2b) {
        this.listab2b = listab2b;
    }
}
