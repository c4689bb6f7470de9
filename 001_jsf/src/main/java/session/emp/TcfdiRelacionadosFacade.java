/*
 * Reads related-invoice rows from the session company's database. iniciliza picks the entity
 * manager from the company's RFC and group, or the two-argument form picks it from a given key,
 * and findAllByUuid then queries on that manager.
 */
package session.emp;

import conexion.ManagerConexion;

import ctrl.Control;

import java.util.List;

import javax.faces.context.FacesContext;

import jpa.emp.TcfdiRelacionados;

import session.AbstractFacade;

public class TcfdiRelacionadosFacade extends AbstractFacade<TcfdiRelacionados> {

    
    private Control c;
    public TcfdiRelacionadosFacade() {
        super(TcfdiRelacionados.class);
    }

    /**
     * Metodo para inicilizar el facade por demanda.
     *
     * @param key
     */
    @Override
    public void iniciliza(Integer key) {
        c = (Control) FacesContext.getCurrentInstance().getExternalContext().getSessionMap().get("control");

        String hashDB = c.getvEmpresa().getRfc().trim() + "-" + c.getvEmpresa().getIdgrupoEmpresa().toString();
        String hashDB1 = "" + (hashDB).hashCode();
                
        key=Integer.parseInt(hashDB1);

        super.setMiKey(key);
        super.setEm(ManagerConexion.getSingletonObject().getEm1(key));
    }

    /**
     * Takes the key as given and does not read the session, so it can run without FacesContext.
     */
    public void iniciliza(Integer key, String rfc) {
        super.setMiKey(key);
        super.setEm(ManagerConexion.getSingletonObject().getEm1(key));
    }

    /**
     * Returns every row whose uuid equals the argument, which is bound as a parameter; an unknown
     * uuid gives an empty list.
     */
    public List<TcfdiRelacionados> findAllByUuid(String uuid) {
        String query = new StringBuilder("SELECT t FROM TcfdiRelacionados t ")
                .append("WHERE t.uuid = :uuid").toString();
        return getEntityManager().createQuery(query).setParameter("uuid", uuid).getResultList();
    }
}
