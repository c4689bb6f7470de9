/*
 * Gives JPA access to the internal log table of the session company's database. iniciliza chooses
 * the entity manager by a key hashed from that company's RFC and group id.
 */
package session.emp;

import conexion.ManagerConexion;

import ctrl.Control;

import javax.faces.context.FacesContext;

import jpa.emp.Tbitacorainterna;

import session.AbstractFacade;

public class TbitacoraInternaFacade extends AbstractFacade<Tbitacorainterna> {

    private Control c;

    public TbitacoraInternaFacade() {
        super(Tbitacorainterna.class);
    }

    /**
     * Metodo para inicilizar el facade por demanda.
     *
     * @param key
     */
    @Override
    public void iniciliza(Integer key) {
        // Fails with NullPointerException outside a JSF request or when the session has no
        // "control" entry.
        c = (Control) FacesContext.getCurrentInstance().getExternalContext().getSessionMap().get("control");

        String hashDB = c.getvEmpresa().getRfc().trim() + "-" + c.getvEmpresa().getIdgrupoEmpresa().toString();
        String hashDB1 = "" + (hashDB).hashCode();
                
        key=Integer.parseInt(hashDB1);

        super.setMiKey(key);
        super.setEm(ManagerConexion.getSingletonObject().getEm1(key));
    }
}
