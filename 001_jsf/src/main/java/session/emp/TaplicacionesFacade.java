/*
 * Stores and queries payment applications against income invoices in the current company's
 * database. iniciliza derives the connection key from the session company, or the two-argument
 * form takes it directly, and every query then runs on the entity manager it installs. Queries
 * match by income invoice id, optionally narrowed by paying or credit invoice, document UUID,
 * amount, dates or report filters, and return a count, one row or a list.
 */
package session.emp;

import com.c2k.utils.log.Bitacora;

import conexion.ManagerConexion;

import ctrl.Control;

import java.util.ArrayList;
import java.util.List;

import javax.faces.context.FacesContext;
import javax.persistence.NoResultException;
import javax.persistence.Query;

import jpa.emp.Taplicaciones;
import jpa.emp.Tcomprobante;

import session.AbstractFacade;

public class TaplicacionesFacade extends AbstractFacade<Taplicaciones> {

    /**
     * Session Control read by iniciliza; only its company data is used here.
     */
    private Control c;

    public TaplicacionesFacade() {
        super(Taplicaciones.class);
    }

    /**
     * Metodo para inicilizar el facade por demanda.
     *
     * @param key
     */
    @Override
    public void iniciliza(Integer key) {
        c = (Control) FacesContext.getCurrentInstance().getExternalContext().getSessionMap().get("control");
        
        // Key source is the trimmed RFC, a dash and the group id, so " ABC " with group 5 gives
        // "ABC-5". Its String.hashCode, printed and parsed back, is the same int, minus sign
        // included, so one company always maps to one entity manager.
        String hashDB = c.getvEmpresa().getRfc().trim()+"-"+c.getvEmpresa().getIdgrupoEmpresa().toString();
        String hashDB1 = ""+(hashDB).hashCode();
                
        key=Integer.parseInt(hashDB1);

        super.setMiKey(key);
        super.setEm(ManagerConexion.getSingletonObject().getEm1(key));
    }

    /**
     * Uses the caller's key as is, without touching FacesContext, so it also works where no JSF
     * session is available.
     */
    public void iniciliza(Integer key, String rfc) {
        super.setMiKey(key);
        super.setEm(ManagerConexion.getSingletonObject().getEm1(key));
    }

    /**
     * Counts applications for the income invoice, narrowed by the first of: payment invoice id,
     * credit invoice id, or a non-empty UUID. With none set, it counts all applications of the
     * invoice. app.getIdcfdiingreso() must not be null.
     */
    public long existenciaAplicacion(Taplicaciones app) {
        long existencias = 0l;
        try {
            boolean porUuid = false;
            String query = new StringBuilder("SELECT COUNT(t.idtaplicaciones) ")
                    .append("FROM Taplicaciones t ")
                    .append("WHERE t.idcfdiingreso = ")
                    .append(app.getIdcfdiingreso().getIdcomprobante()).toString();
            if (app.getIdcfdipago() != null) {
                query = query + " AND t.idcfdipago = "
                        + app.getIdcfdipago().getIdcomprobante();
            } else if (app.getIdcfdiegreso() != null) {
                query = query + " AND t.idcfdiegreso = "
                        + app.getIdcfdiegreso().getIdcomprobante();
            } else if (app.getUuidDocumento() != null && !app.getUuidDocumento().isEmpty()) {
                // The UUID is bound as a parameter, and the flag keeps binding and clause
                // together, because JPA rejects binding a name that is absent from the query.
                query = query + " AND t.uuidDocumento = :uuidDocumento";
                porUuid = true;
            }

            Query q = getEntityManager().createQuery(query);
            if (porUuid) {
                q.setParameter("uuidDocumento", app.getUuidDocumento());
            }
            existencias = (Long) q.getSingleResult();
        } catch (NoResultException nr) {
            nr.printStackTrace();
        }
        return existencias;
    }

    /**
     * Like existenciaAplicacion but also matching the exact amount, and without the UUID branch.
     * Returns null when nothing matches; several matches raise NonUniqueResultException from
     * getSingleResult.
     */
    public Taplicaciones buscarAplicacion(Taplicaciones app) {
        Taplicaciones result;
        try {
            String query = new StringBuilder("SELECT t FROM Taplicaciones t ")
                    .append("WHERE t.idcfdiingreso = ")
                    .append(app.getIdcfdiingreso().getIdcomprobante()).toString();
            if (app.getIdcfdipago() != null) {
                query = query + " AND t.idcfdipago = "
                        + app.getIdcfdipago().getIdcomprobante();
            } else if (app.getIdcfdiegreso() != null) {
                query = query + " AND t.idcfdiegreso = "
                        + app.getIdcfdiegreso().getIdcomprobante();
            }

            query = query + " AND t.monto = " + app.getMonto();

            result = (Taplicaciones) getEntityManager().
                    createQuery(query).getSingleResult();
        } catch (NoResultException nr) {
            result = null;
        }
        return result;
    }

    /**
     * Finds applications of the invoice whose monto equals the invoice's total; getResultList
     * gives an empty list, not an exception, when none match.
     */
    public List<Taplicaciones> buscarAplicaciones(Tcomprobante cingreso) {
        List<Taplicaciones> apps = new ArrayList<>();
        try {
            String query = new StringBuilder("SELECT t FROM Taplicaciones t ")
                    .append("WHERE t.idcfdiingreso = ")
                    .append(cingreso.getIdcomprobante())
                    .append(" AND t.monto = ").append(cingreso.getTotal()).toString();

            apps = (ArrayList<Taplicaciones>) getEntityManager().
                    createQuery(query).getResultList();
        } catch (NoResultException nr) {
            apps = null;
            nr.printStackTrace();
        }
        return apps;
    }

    /**
     * Both bounds come as "yyyy-MM-dd HH:mm:ss" text and are bound as timestamps, and BETWEEN
     * includes both ends.
     */
    public List<Taplicaciones> buscarAplicaciones(String fechaini, String fechafin) {
        List<Taplicaciones> apps = new ArrayList<>();
        try {
            String query = new StringBuilder("SELECT t FROM Taplicaciones t ")
                    .append("WHERE t.fechapago BETWEEN :fechaini AND :fechafin").toString();

            // Timestamp.valueOf throws IllegalArgumentException for text not in that format, and
            // it is not caught here.
            apps = (ArrayList<Taplicaciones>) getEntityManager().
                    createQuery(query)
                    .setParameter("fechaini", java.sql.Timestamp.valueOf(fechaini))
                    .setParameter("fechafin", java.sql.Timestamp.valueOf(fechafin))
                    .getResultList();
        } catch (NoResultException nll) {
            nll.printStackTrace();
        }
        return apps;
    }

    /**
     * Picks the application with the latest fechapago for the invoice via a MAX subquery. Returns
     * null if the invoice has none, and throws NonUniqueResultException if two applications share
     * the latest date.
     */
    public Taplicaciones getUltimaAplicacion(Tcomprobante cingreso) {
        Taplicaciones ultimaaplicacion = null;
        try {
            String query = new StringBuilder("SELECT t FROM Taplicaciones t ")
                    .append("WHERE t.idcfdiingreso = ").append(cingreso.getIdcomprobante())
                    .append(" AND t.fechapago = (SELECT MAX(t2.fechapago) FROM Taplicaciones t2 WHERE t2.idcfdiingreso = ")
                    .append(cingreso.getIdcomprobante()).append(")").toString();

            ultimaaplicacion = ((Taplicaciones) getEntityManager().
                    createQuery(query).getSingleResult());
        } catch (NoResultException nr) {
            ultimaaplicacion = null;
            nr.printStackTrace();
        }
        return ultimaaplicacion;
    }

    /**
     * Builds a report query in which rfc names the company. tiporeporte "cobro" in any case means
     * its issued invoices; anything else means its received ones. Empty dates or lists skip their
     * filters, and estatus C or V selects status 0 or 1, while other values add nothing. Results
     * are newest payment first, and fechaini, fechafin and both lists must be non-null.
     */
    public List<Taplicaciones> AplicacionesparaReporte(String rfc, String tiporeporte, String fechaini,
            String fechafin, List<String> clvpersonas, List<String> clvformaspago, String estatus) {
        List<Taplicaciones> result = new ArrayList<>();
        try {
            // emisor is the side the company is on and receptor the other side, so for "cobro" the
            // company issues the invoices and clvpersonas filters their receivers.
            String emisor = tiporeporte.equalsIgnoreCase("cobro") ? "idemisor" : "idreceptor";
            String receptor = tiporeporte.equalsIgnoreCase("cobro") ? "idreceptor" : "idemisor";

            String query = ("SELECT t FROM Taplicaciones t");
            query += (" WHERE t.idcfdiingreso IN (SELECT idcomprobante FROM Tcomprobante WHERE ")
                    .concat(emisor)
                    .concat(" IN (SELECT idpersona FROM Tpersonas WHERE rfc = :rfc))");

            // Both dates are needed; with only one given, no date clause is added at all.
            boolean porFechas = !fechaini.isEmpty() && !fechafin.isEmpty();
            if (porFechas) {
                query += " AND t.fechaaplicacion BETWEEN :fechaini AND :fechafin";
            }
            if (!clvpersonas.isEmpty()) {
                query += (" AND t.idcfdiingreso IN (SELECT idcomprobante FROM Tcomprobante WHERE ")
                        .concat(receptor)
                        .concat(".idpersona IN :clvpersonas)");
            }
            if (!clvformaspago.isEmpty()) {
                query += " AND t.formapagop IN :formaspago";
            }
            if (estatus != null && !estatus.isEmpty()) {
                switch (estatus.toUpperCase()) {
                    case "C":
                        query += " AND t.estatus = 0";
                        break;
                    case "V":
                        query += " AND t.estatus = 1";
                        break;
                }
            }
            query += " ORDER BY FECHAPAGO DESC";
            Query q = getEntityManager().createQuery(query).setParameter("rfc", rfc);
            // Each parameter is bound under the same condition that added its clause, since
            // binding a name missing from the query throws IllegalArgumentException.
            if (porFechas) {
                q.setParameter("fechaini", java.sql.Timestamp.valueOf(fechaini));
                q.setParameter("fechafin", java.sql.Timestamp.valueOf(fechafin));
            }
            if (!clvpersonas.isEmpty()) {
                // The person keys come as text and are bound as the ids they are.
                List<Integer> idspersonas = new ArrayList<>();
                // Integer.valueOf throws NumberFormatException on a non-numeric key, which the
                // catch below does not handle.
                for (String clave : clvpersonas) {
                    idspersonas.add(Integer.valueOf(clave));
                }
                q.setParameter("clvpersonas", idspersonas);
            }
            if (!clvformaspago.isEmpty()) {
                q.setParameter("formaspago", clvformaspago);
            }
            result = q.getResultList();
        } catch (NoResultException nr) {
            result = new ArrayList<>();
        }
        return result;
    }
    
    /**
     * Returns the next group number: a largest aplicacionmultiple of 4 gives 5, and a stored -1
     * gives 1.
     */
    public int getMaxAplicacionesMultiples(){
        int max = -1;
        try{
            String query = "SELECT MAX(t.aplicacionmultiple) FROM Taplicaciones t";
            // On an empty table MAX yields null, so the unboxing cast throws NullPointerException,
            // and the catch logs it and returns 1.
            max = (int) getEntityManager().createQuery(query).getSingleResult();
            if(max == -1){
                max = 1;
            }else{
                max = max + 1;
            }
        }catch(NullPointerException | NoResultException nr){
            Bitacora.escribeError(nr.getMessage());
            nr.printStackTrace();
            max = 1;
        }
        return max;
    }
    
    /**
     * Counts the company's applications on the chosen side ("cobro" as in AplicacionesparaReporte)
     * whose fechapago is before the fixed cutoff written into the query. On a caught error it logs
     * and returns 0.
     */
    public long getOldApps(String rfc, String tiporeporte){
        long total = 0l;
        try{
            String emisor = tiporeporte.equalsIgnoreCase("cobro") ? "idemisor" : "idreceptor";
            String query = ("SELECT COUNT(t.idtaplicaciones) FROM Taplicaciones t");
            query = query.concat(" WHERE t.idcfdiingreso IN (SELECT idcomprobante FROM Tcomprobante WHERE ")
                    .concat(emisor)
                    .concat(" IN (SELECT idpersona FROM Tpersonas WHERE rfc = :rfc")
                    .concat(")) AND t.fechapago < '2017-01-01'");
            total = (long)getEntityManager().createQuery(query).setParameter("rfc", rfc).getSingleResult();
        }catch(NullPointerException | NoResultException nr){
            Bitacora.escribeError(nr.getMessage());
            nr.printStackTrace();
        }
        return total;
    }
}
