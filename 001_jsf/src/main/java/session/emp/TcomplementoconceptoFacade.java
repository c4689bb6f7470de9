/*
 * Gives JPA access to per-concept complement rows of the session company's database, through the
 * entity manager that iniciliza selects.
 */
package session.emp;

import conexion.ManagerConexion;

import ctrl.Control;

import javax.faces.context.FacesContext;

import jpa.emp.Tcomplementoconcepto;

import session.AbstractFacade;

public class TcomplementoconceptoFacade extends AbstractFacade<Tcomplementoconcepto> {

    private Control c;
    public TcomplementoconceptoFacade() {
        super(Tcomplementoconcepto.class);
    }

    /**
     * Metodo para inicilizar el facade por demanda.
     *
     * @param key
     */
    @Override
    public void iniciliza(Integer key) {
        // Reads the session Control stored under "control". The one-argument form discards its key
        // and uses the company hash instead, while the two-argument form below uses the key it is
        // given.
        c = (Control) FacesContext.getCurrentInstance().getExternalContext().getSessionMap().get("control");

        String hashDB = c.getvEmpresa().getRfc().trim() + "-" + c.getvEmpresa().getIdgrupoEmpresa().toString();
        String hashDB1 = "" + (hashDB).hashCode();
                
        key=Integer.parseInt(hashDB1);

        super.setMiKey(key);
        super.setEm(ManagerConexion.getSingletonObject().getEm1(key));
    }

    public void iniciliza(Integer key, String rfc) {
        super.setMiKey(key);
        super.setEm(ManagerConexion.getSingletonObject().getEm1(key));
    }
}
