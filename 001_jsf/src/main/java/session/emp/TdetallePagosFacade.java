/*
 * Gives access to TdetallePagos with no queries of its own, on the entity manager set by
 * iniciliza. The one-argument form ignores its argument and keys the connection on the session
 * company's trimmed RFC, a hyphen and group id.
 */
package session.emp;

import conexion.ManagerConexion;

import ctrl.Control;

import javax.faces.context.FacesContext;

import jpa.emp.TdetallePagos;

import session.AbstractFacade;

public class TdetallePagosFacade extends AbstractFacade<TdetallePagos> {

    private Control c;

    public TdetallePagosFacade() {
        super(TdetallePagos.class);
    }

    /**
     * Establece la conexión con la base de datos
     *
     * @param key
     *
     */
    @Override
    public void iniciliza(Integer key) {
        this.c = (Control) FacesContext.getCurrentInstance().getExternalContext().getSessionMap().get("control");
        String hashDB1 = c.getvEmpresa().getRfc().trim() + "-" + c.getvEmpresa().getIdgrupoEmpresa().toString();
        key = Integer.parseInt(hashDB1.hashCode() + "");
        super.setMiKey(key);
        super.setEm(ManagerConexion.getSingletonObject().getEm1(key));
    }

    /**
     * Takes the key as given, without reading the JSF session.
     */
    public void iniciliza(Integer key, String rfc) {
        super.setMiKey(key);
        super.setEm(ManagerConexion.getSingletonObject().getEm1(key));
    }
}
