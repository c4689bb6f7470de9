/*
 * Reads Tcomprobante rows using JPQL built as strings, filtered by the issued/received flag,
 * classification letter, validation state, dates, person and product range. One of the iniciliza
 * overloads must run first. It gives the base facade a key and the entity manager that
 * ManagerConexion.getSingletonObject().getEm1 returns for that key. The one-argument form derives
 * the key from the company held in the JSF session under "control". Each query method then runs on
 * getEntityManager() and returns rows, a count, years or names; several catch errors and return an
 * empty list or null instead of throwing.
 */
package session.emp;

import conexion.ManagerConexion;

import ctrl.Control;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.faces.context.FacesContext;
import javax.persistence.NoResultException;

import jpa.emp.Tcomprobante;

import jsf.vw.DDConstantes;

import session.AbstractFacade;

import utilidades.CreaQuery;

public class TcomprobanteFacade extends AbstractFacade<Tcomprobante> {

    /**
     * Session Control read by iniciliza(Integer); only its company RFC and group id are used, and
     * it stays null when the two-argument overload is used instead.
     */
    private Control c;

    public TcomprobanteFacade() {
        super(Tcomprobante.class);
    }

    /**
     * Establece la conexión con la base de datos
     *
     * @param key
     *
     */
    @Override
    public void iniciliza(Integer key) {
        // The key argument is overwritten: the key becomes the String.hashCode of the trimmed
        // company RFC, a hyphen and the group id, so facades set up in one session for one company
        // share the same key and entity manager. A missing FacesContext or "control" attribute
        // causes a NullPointerException here, before anything is set.
        this.c = (Control) FacesContext.getCurrentInstance().getExternalContext().getSessionMap().get("control");
        String hashDB1 = c.getvEmpresa().getRfc().trim() + "-" + c.getvEmpresa().getIdgrupoEmpresa().toString();
        // Parsing the decimal text of the hash gives back the same int, negative values included,
        // so key equals hashDB1.hashCode().
        key = Integer.parseInt(hashDB1.hashCode() + "");
        super.setMiKey(key);
        super.setEm(ManagerConexion.getSingletonObject().getEm1(key));
    }

    /**
     * Uses the caller's key as given and does not touch FacesContext, so it works outside a JSF
     * request.
     */
    public void iniciliza(Integer key, String rfc) {
        super.setMiKey(key);
        super.setEm(ManagerConexion.getSingletonObject().getEm1(key));
    }

    /**
     * Obtiene los datos para la vista de nominas, retenciones, pagos,
     * comprobantes o facturas
     *
     * @param filtro
     * @return
     */
    public List<Tcomprobante> getListaComprobantes(DDConstantes.TIPOS_FILTROS filtro) {
        // Each case pairs emitidoRecibido (1 for the emitted filters, 0 for the received ones)
        // with one classification letter and sorts newest first. A filter value not listed adds
        // neither WHERE nor ORDER BY, so every row comes back unsorted. A null filter throws
        // NullPointerException at the switch.
        String query = "SELECT t0 FROM Tcomprobante t0 ";
        List<Tcomprobante> listacomprobantes = new ArrayList<>();

        switch (filtro) {

            case COMPROBANTE_EMITIDO:
                query += "WHERE t0.emitidoRecibido = 1 "
                        + "AND t0.clasificacionComprobante = 'T' "
                        + "ORDER BY t0.fecha DESC";
                break;

            case COMPROBANTE_RECIBIDO:
                query += "WHERE t0.emitidoRecibido = 0 "
                        + "AND t0.clasificacionComprobante = 'T' "
                        + "ORDER BY t0.fecha DESC";
                break;

            case NOMINA_EMITIDA:
                query += "WHERE t0.emitidoRecibido = 1 "
                        + "AND t0.clasificacionComprobante = 'N' "
                        + "ORDER BY t0.fecha DESC";
                break;

            case NOMINA_RECIBIDA:
                query += "WHERE t0.emitidoRecibido = 0 "
                        + "AND t0.clasificacionComprobante = 'N' "
                        + "ORDER BY t0.fecha DESC";
                break;

            case RETENCION_EMITIDA:
                query += "WHERE t0.emitidoRecibido = 1 "
                        + "AND t0.clasificacionComprobante = 'R' "
                        + "ORDER BY t0.fecha DESC";
                break;

            case RETENCION_RECIBIDA:
                query += "WHERE t0.emitidoRecibido = 0 "
                        + "AND t0.clasificacionComprobante = 'R' "
                        + "ORDER BY t0.fecha DESC";
                break;
            case PAGO_EMITIDO:
                query += "WHERE t0.emitidoRecibido = 1 "
                        + "AND t0.clasificacionComprobante = 'P' "
                        + "ORDER BY t0.fecha DESC";
                break;

            case PAGO_RECIBIDO:
                query += "WHERE t0.emitidoRecibido = 0 "
                        + "AND t0.clasificacionComprobante = 'P' "
                        + "ORDER BY t0.fecha DESC";
                break;
        }
        listacomprobantes = getEntityManager().createQuery(query).getResultList();
        return listacomprobantes;
    }

    /**
     * Obtiene la lista de comprobantes que no han sido validados
     *
     * @return
     */
    public List<Tcomprobante> getListaComprobantesaValidar() {
        // validado = 0 is the same condition obtenerCountComprobantesaValidar counts, so both must
        // change together.
        String query = "SELECT t FROM Tcomprobante t WHERE t.validado = 0 ORDER BY t.fecha DESC";
        return getEntityManager().createQuery(query).getResultList();
    }

    /**
     * Obtiene todos los comprobantes de tipo "Egreso" de la base de datos
     * cuyos registros hayan sido relacionados con el comprobante del uuid
     * indicado
     *
     * @param uuid
     * @return
     */
    public List<Tcomprobante> getListaComprobantesEgreso(String uuid) {
        String query = "SELECT t FROM Tcomprobante t WHERE t.tipoComprobante = 'E'";
        // The subquery collects the idrelacionado targets of every TcomprobantesRelacionados row
        // with this uuid; the outer query keeps only those with tipoComprobante 'E', and no match
        // gives an empty list.
        query += " AND t.idcomprobante IN (SELECT b.idrelacionado.idcomprobante FROM TcomprobantesRelacionados b WHERE b.uuid = :uuid)";
        query += " ORDER BY t.fecha DESC";
        return getEntityManager().createQuery(query).setParameter("uuid", uuid).getResultList();
    }

    /**
     * obtiene la cantidad de comprobantes que no han sido validados
     *
     * @return
     */
    public long obtenerCountComprobantesaValidar() {
        String query = "SELECT COUNT(t.idcomprobante) FROM Tcomprobante t WHERE t.validado = 0";
        // JPQL COUNT yields a Long, which the cast unboxes; it is 0 when nothing matches.
        return (long) getEntityManager().createQuery(query).getSingleResult();
    }

    /**
     * Obtienes los comprobantes de acuerdo a los filtros seleccionados por el
     * usuario
     *
     * @param emitidoRecibido - 1=emitido, 0=recibido, 3=todos
     * @param agregarConceptos
     * @param clasificacionComprobante
     * @param fechaIniRep
     * @param fechaFinRep
     * @param idPersona
     * @param productoInicial
     * @param productoFinal
     * @return
     */
    public List<Tcomprobante> buscarByFiltros(Short emitidoRecibido, Boolean agregarConceptos, Character clasificacionComprobante, Date fechaIniRep,
            Date fechaFinRep, Integer idPersona, Integer productoInicial, Integer productoFinal) {
        // Starts with both entities and a bare WHERE; later steps insert join text, drop the
        // Tpersonas range and append conditions that each end in "AND ", and the end trims what is
        // left over. Example: emitidoRecibido 1, productoInicial 10, all else null gives "SELECT t
        // FROM Tcomprobante t join t.tconceptosList concepts WHERE concepts.idproducto.idproducto
        // >= 10 AND t.emitidoRecibido = 1 " plus the order by.
        String query = "SELECT t FROM Tcomprobante t, Tpersonas p WHERE ";

        if (productoInicial != null) {
            // The join must precede WHERE, so the initial WHERE is removed and written again after
            // the join. The later Tpersonas replacement still matches ", Tpersonas p " because
            // that text now sits just before "join".
            query = query.replace("WHERE ", "");
            query += "join t.tconceptosList concepts WHERE concepts.idproducto.idproducto >= " + productoInicial + " AND ";
        }

        if (productoFinal != null) {
            // With both bounds set the join already exists, so only the upper bound is appended.
            if (productoInicial != null) {
                query += "concepts.idproducto.idproducto <= " + productoFinal + " AND ";
            } else {
                query = query.replace("WHERE ", "");
                query += "join t.tconceptosList concepts WHERE concepts.idproducto.idproducto <= " + productoFinal + " AND ";
            }

        }

        if (idPersona == null) {
            query = query.replace(", Tpersonas p ", " ");
        }

        // 3 stands for both directions, so no emitidoRecibido condition is added.
        if (emitidoRecibido != 3) {
            query += "t.emitidoRecibido = " + emitidoRecibido + " AND ";
        }
        if (clasificacionComprobante != null) {
            query += "t.clasificacionComprobante = '" + clasificacionComprobante + "' AND ";
        }
        // For received documents (0) the person is matched as issuer; for any other value, 3
        // included, as receiver. p appears in FROM only when this branch runs.
        if (idPersona != null) {
            if (emitidoRecibido == 0) {//0-recibidos
                query += "t.idemisor = p.idpersona AND p.idpersona = " + idPersona + " AND ";
            } else {
                query += "t.idreceptor = p.idpersona AND p.idpersona = " + idPersona + " AND ";
            }
        }
        // The time part of each pattern is literal text, so the range covers whole days: the start
        // day from 00:00:00 to the end day at 23:59:59, compared against quoted strings.
        if (fechaIniRep != null) {

            query += "t.fecha >= '" + new SimpleDateFormat("yyyy-MM-dd 00:00:00").format(fechaIniRep) + "' AND ";

        }
        // This condition has no trailing AND, so it must stay the last one appended.
        if (fechaFinRep != null) {
            query += "t.fecha <= '" + new SimpleDateFormat("yyyy-MM-dd 23:59:59").format(fechaFinRep) + "'";
        }

        // Removes the last "AND " or, when no filter was set, the bare "WHERE ", so the order by
        // can follow.
        if (query.endsWith("AND "))
            query = query.substring(0, query.length() - 4);
        else if (query.endsWith("WHERE "))
            query = query.substring(0, query.length() - 6);

        return getEntityManager().createQuery(query + " order by t.fecha DESC").getResultList();
    }

    /**
     * Obtiene la lista de los años que existen registrados en la base de datos
     *
     * @return lista entera con los años registrados
     */
    public List<Integer> obtenerYears(String queryFijo) {
        List<Integer> years = null;
        try {
            // queryFijo is used verbatim as the whole WHERE condition, and ORDER BY is added only
            // with it; without it the years come back unsorted.
            String query = "SELECT DISTINCT t0.anno FROM Tcomprobante t0"
                    + (queryFijo == null ? "" : " WHERE " + queryFijo + " ORDER BY t0.anno DESC");

            years = getEntityManager().createQuery(query).getResultList();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure is printed and turned into null, so callers must handle null rather than
            // an empty list.
            years = null;
        }
        return years;
    }

    public List<String> obtenerRFCs(Map<String, Object> filters, String queryFijo, String from, String query, boolean emitido, boolean usarAND) {
        List<String> rfcs = null;
        try {
            CreaQuery creaQuery = new CreaQuery();
            // CreaQuery builds the filtered Tcomprobante query from filters, queryFijo, from and
            // query; the replacement below works only if that text contains "SELECT t0".
            query = creaQuery.crear(Tcomprobante.class.getSimpleName(), null, null, filters, queryFijo, from, query, usarAND);
            // Emitted documents list the receiver's nombre and received ones the issuer's,
            // distinct and sorted ascending; any failure returns an empty list.
            query = query.replace("SELECT t0", "SELECT DISTINCT t0." + (emitido ? "idreceptor" : "idemisor") + ".nombre");
            query += " ORDER BY t0." + (emitido ? "idreceptor" : "idemisor") + ".nombre ASC";
            rfcs = getEntityManager().createQuery(query).getResultList();
        } catch (Exception e) {
            e.printStackTrace();
            rfcs = new ArrayList<>();
        }
        return rfcs;
    }

    public List<Tcomprobante> getComprobantes(String fechaini, String fechafin) {
        List<Tcomprobante> comps = new ArrayList<>();
        try {
            // Only rows with xmlexist = 1 are returned, and BETWEEN includes both ends. Text not
            // in the expected form makes Timestamp.valueOf throw IllegalArgumentException, which
            // is not caught here.
            String query = "SELECT t FROM Tcomprobante t WHERE t.fecha BETWEEN :fechaini AND :fechafin AND t.xmlexist= 1";
            // The dates come as "yyyy-MM-dd HH:mm:ss" text and are bound as timestamps, the type of
            // t.fecha.
            comps = getEntityManager().createQuery(query)
                    .setParameter("fechaini", java.sql.Timestamp.valueOf(fechaini))
                    .setParameter("fechafin", java.sql.Timestamp.valueOf(fechafin))
                    .getResultList();
        } catch (NoResultException nrl) {
            nrl.printStackTrace();
        }
        return comps;
    }

    /**
     * Obtiene los comprobantes dependiendo del tipo que se indique y periodo
     * @param anio
     * @param mes
     * @param tipo
     * @return
     */
    public List<Tcomprobante> getComprobantes(Integer anio, Integer mes, DDConstantes.TIPOS_FILTROS tipo) {
        List<Tcomprobante> comps = new ArrayList<>();
        String query = "SELECT t0 FROM Tcomprobante t0";
        try{
        // Each case adds the same emitidoRecibido and classification pair as getListaComprobantes
        // but no ordering, so the year and month conditions can follow with AND.
        switch (tipo) {

            case COMPROBANTE_EMITIDO:
                query += " WHERE t0.emitidoRecibido = 1 AND t0.clasificacionComprobante = 'T'";
                break;

            case COMPROBANTE_RECIBIDO:
                query += " WHERE t0.emitidoRecibido = 0 AND t0.clasificacionComprobante = 'T'";
                break;

            case NOMINA_EMITIDA:
                query += " WHERE t0.emitidoRecibido = 1 AND t0.clasificacionComprobante = 'N'";
                break;

            case NOMINA_RECIBIDA:
                query += " WHERE t0.emitidoRecibido = 0 AND t0.clasificacionComprobante = 'N'";
                break;

            case RETENCION_EMITIDA:
                query += " WHERE t0.emitidoRecibido = 1 AND t0.clasificacionComprobante = 'R'";
                break;

            case RETENCION_RECIBIDA:
                query += " WHERE t0.emitidoRecibido = 0 AND t0.clasificacionComprobante = 'R'";
                break;
            case PAGO_EMITIDO:
                query += " WHERE t0.emitidoRecibido = 1 AND t0.clasificacionComprobante = 'P'";
                break;

            case PAGO_RECIBIDO:
                query += " WHERE t0.emitidoRecibido = 0 AND t0.clasificacionComprobante = 'P'";
                break;
        }
        // The year filter is skipped for null, zero or negative anio.
        if (anio != null && anio > 0) {
            query += " AND EXTRACT(YEAR FROM  t0.fecha) = " + anio;
        }
        // mes is taken as zero-based: 0 becomes month 1 and 11 becomes month 12.
        if (mes != null) {
            mes += 1;
            query += " AND EXTRACT(MONTH FROM t0.fecha) = " + mes;
        }
        query += " ORDER BY t0.fecha DESC";

        comps = getEntityManager().createQuery(query) .getResultList();
        }catch(NullPointerException| NoResultException e){
            // A null tipo fails at the switch with NullPointerException and ends here, so the
            // method returns the empty list.
            e.printStackTrace();
        }

        return comps;
    }
}
