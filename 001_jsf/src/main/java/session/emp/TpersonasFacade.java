package session.emp;

import conexion.ManagerConexion;

import ctrl.Control;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.faces.context.FacesContext;
import javax.persistence.Query;

import jpa.emp.Tcomprobante;
import jpa.emp.Tpersonas;

import session.AbstractFacade;

/**
 * Facade for Tpersonas. It also runs Tcomprobante queries on the same connection.
 */
public class TpersonasFacade extends AbstractFacade<Tpersonas> {

    private Control c;

    public TpersonasFacade() {
        super(Tpersonas.class);
    }

    /**
     * Metodo campos para iniciliza la facade, así como el Manager de la conexion a la BD
     * @param key
     */
    @Override
    public void iniciliza(Integer key) {
        //Setear contexto para el manejo de las conexiones
        c = (Control) FacesContext.getCurrentInstance().getExternalContext().getSessionMap().get("control");
        // Requires "control" in the JSF session map. The incoming key is replaced by the hash of
        // the trimmed rfc and the group id.
        String hashDB = String.valueOf(new StringBuilder().append(c.getvEmpresa().getRfc().trim()).append("-").append(c.getvEmpresa().getIdgrupoEmpresa().toString()).toString().hashCode());
        key = Integer.parseInt(hashDB);
        super.setMiKey(key);
        super.setEm(ManagerConexion.getSingletonObject().getEm1(key));

    }

    /**
     * Metodo para inicializar la clase con la clave de conexion indicada.
     *
     * @param key clave identificadora de conexion a la BBD
     * @param rfc rfc de la empresa
     */
    public void iniciliza(Integer key, String rfc) {
        // Uses the key exactly as given. The rfc is not read.
        super.setMiKey(key);
        super.setEm(ManagerConexion.getSingletonObject().getEm1(key));

    }

    /**
     * Funcion para buscar todos las personas de la DB excepto el yo.
     * @param rfc RFC de la empresa.
     * @return Lista de personas.
     */
    public List<Tpersonas> buscarTodosmenosYo(String rfc) {
        String qry = "SELECT t FROM Tpersonas t WHERE t.rfc <> :rfc ORDER BY t.nombre ASC";
        Query q = getEntityManager().createQuery(qry);
        q.setParameter("rfc", String.valueOf(rfc));
        // Returns null rather than an empty list when no other person exists. A null rfc is bound
        // as the text "null".
        if (!q.getResultList().isEmpty()) {
            return q.getResultList();
        }
        return null;
    }

    public List<Tpersonas> buscarAllEmisores() {
        // DISTINCT lists each issuer once, however many comprobantes name it. Returns null when
        // there are none.
        String qry1 = "SELECT DISTINCT t FROM Tcomprobante tc, Tpersonas t WHERE tc.idemisor=t.idpersona ORDER BY t.nombre ASC";
        Query q = getEntityManager().createQuery(qry1);
        if (!q.getResultList().isEmpty()) {
            return q.getResultList();
        }
        return null;
    }

    public List<Tpersonas> buscarAllReceptores() {
        // Same as the issuer list, but it joins on idreceptor.
        String qry1 = "SELECT DISTINCT t FROM Tcomprobante tc, Tpersonas t WHERE tc.idreceptor=t.idpersona ORDER BY t.nombre ASC";
        Query q = getEntityManager().createQuery(qry1);
        if (!q.getResultList().isEmpty()) {
            return q.getResultList();
        }
        return null;
    }

    /**
     * Every filter is optional except emitidoRecibido. It must not be null, since it is unboxed
     * for the comparison with 3. Results are always newest first.
     */
    public List<Tcomprobante> buscarByFiltros(Short emitidoRecibido, Character clasificacionComprobante,
            Date fechaIniRep, Date fechaFinRep) {

        String qry = "SELECT t FROM Tcomprobante t WHERE ";

        if (emitidoRecibido != 3) { //Con 3 no se filtra por emitido/recibido
            qry += "t.emitidoRecibido = " + emitidoRecibido + " AND ";
        }

        if (clasificacionComprobante != null) {
            qry += "t.clasificacionComprobante = '" + clasificacionComprobante + "' AND ";
        }
        if (fechaIniRep != null) {
            // The literal time moves the start to midnight and the end to 23:59:59. Both boundary
            // days are then included in full, whatever time the Dates carry.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd 00:00:00");
            qry += "t.fecha >= '" + sdf.format(fechaIniRep) + "' AND ";
        }
        if (fechaFinRep != null) {
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd 23:59:59");
            qry += "t.fecha <= '" + sdf1.format(fechaFinRep) + "'";
        }
        // Removes the last "AND " left when no end date closes the chain.
        if (qry.endsWith("AND ")) {
            qry = qry.substring(0, qry.length() - 4);
        }
        if (qry.endsWith("WHERE ")) {
            qry = qry.substring(0, qry.length() - 6);
        }

        return getEntityManager().createQuery(qry + " order by t.fecha DESC").getResultList();
    }

    /**
     * Returns each year once, or null if the query fails.
     */
    @SuppressWarnings("unchecked")
    public List<Integer> obtenerYears() {
        try {
            String qry = "SELECT DISTINCT t.anno FROM Tcomprobante t";
            return getEntityManager().createQuery(qry).getResultList();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
