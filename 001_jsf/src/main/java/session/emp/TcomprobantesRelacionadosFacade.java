/*
 * Finds TcomprobantesRelacionados rows by uuid on the company entity manager. One of the iniciliza
 * overloads must run first: the one-argument form keys the connection on the session company's
 * trimmed RFC and group id, the other takes the key as given.
 */
package session.emp;

import conexion.ManagerConexion;

import ctrl.Control;

import java.util.List;

import javax.faces.context.FacesContext;

import jpa.emp.TcomprobantesRelacionados;

import session.AbstractFacade;

public class TcomprobantesRelacionadosFacade extends AbstractFacade<TcomprobantesRelacionados> {

    private Control c;

    public TcomprobantesRelacionadosFacade() {
        super(TcomprobantesRelacionados.class);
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

    public void iniciliza(Integer key, String rfc) {
        super.setMiKey(key);
        super.setEm(ManagerConexion.getSingletonObject().getEm1(key));
    }

    /**
     * Obtiene los comprobantes relacionados de acuerdo al Id del CFDI.
     *
     * @param uuid id del uuid.
     * @return la lista de comprobantes relacionados.
     */
    public List<TcomprobantesRelacionados> buscarByUUID(String uuid) {
        try {
            // Only rows whose idcomprobante is null are returned. Any exception yields null rather
            // than an empty list, so callers must check for null.
            String query = "SELECT t FROM TcomprobantesRelacionados t WHERE t.idcomprobante is null AND t.uuid = :uuid";
            return getEntityManager().createQuery(query).setParameter("uuid", uuid).getResultList();
        } catch (Exception e) {
            return null;
        }
    }

}
