/*
 * Reads and bulk-deletes Tconceptos rows through the company entity manager that iniciliza
 * installs, so one of the iniciliza overloads must run first. The one-argument form keys the
 * connection on the session company's RFC and group id. buscarByFiltrosConceptos narrows one
 * comprobante's concepts to a product id range, and deletePor removes concepts by a single field
 * inside its own transaction.
 */
package session.emp;

import conexion.ManagerConexion;

import ctrl.Control;

import java.util.List;

import javax.faces.context.FacesContext;

import jpa.emp.Tconceptos;

import session.AbstractFacade;

public class TconceptosFacade extends AbstractFacade<Tconceptos> {

    private Control c;

    public TconceptosFacade() {
        super(Tconceptos.class);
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
     * Obtiene los conceptos que pertenecen a un comprobante de acuerdo a los
     * filtros seleccionados
     *
     * @param idComprobante
     * @param productoInicial
     * @param productoFinal
     * @return
     */
    public List<Tconceptos> buscarByFiltrosConceptos(Integer idComprobante, Integer productoInicial, Integer productoFinal) {
        // The base text ends in "AND " for the optional bounds. If the upper bound is set the text
        // ends without it; otherwise the trailing "AND " is cut. Example: idComprobante 5 and
        // productoInicial 10 give "... tc.idcomprobante = 5 AND tp.idproducto >= 10 ".
        String query = "SELECT tc FROM Tconceptos tc, Tproductos tp "
                + "WHERE tc.idproducto = tp.idproducto AND tc.idcomprobante = " + idComprobante + " AND ";

        if (productoInicial != null) {
            query += "tp.idproducto >= " + productoInicial + " AND ";
        }

        if (productoFinal != null) {
            query += "tp.idproducto <= " + productoFinal;
        }
        if (query.endsWith("AND ")) {
            query = query.substring(0, query.length() - 4);
        }
        return getEntityManager().createQuery(query).getResultList();
    }

    /**
     * Borra los conceptos de acuerdo al Id del campo que se pida
     *
     * @param campo
     * @param dato
     * @return
     */
    public int deletePor(String campo, Integer dato) {
        // The transaction is begun on the entity manager itself, so it must be resource-local. A
        // bulk DELETE bypasses the persistence context, and Tconceptos already loaded stay in
        // memory unchanged. campo must name a Tconceptos attribute. On any RuntimeException an
        // active transaction is rolled back and the exception rethrown.
        getEntityManager().getTransaction().begin();
        try {
            int num = getEntityManager().createQuery("DELETE FROM jpa.emp.Tconceptos WHERE " + campo + " = " + dato).executeUpdate();
            getEntityManager().flush();
            getEntityManager().getTransaction().commit();
            return num;
        } catch (RuntimeException e) {
            if (getEntityManager().getTransaction().isActive()) {
                getEntityManager().getTransaction().rollback();
            }
            throw e;
        }
    }

}
