/*
 * Builds one set of data-access facades for the emp module, all initialized with the same key (and
 * optionally an RFC), and exposes them through getters and setters so callers share one configured
 * set. On top of them it offers a few queries: all comprobantes split into emitted/received lists
 * by classification, lists by filter or date range, and the years that hold data for a filter. It
 * can also bulk-edit related-comprobante rows and write a user's column-configuration JSON through
 * a separate direct connection. The facades must be constructed and initialized in the constructor
 * before any query method runs.
 */
package jsf.emp.services;

import telsaZa.TelsaZa;

import contexto.ConfigDBSingleton;

import meltalin.ExceptionDB;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jpa.emp.Tcomprobante;
import jpa.emp.TcomprobantesRelacionados;

import jsf.vw.DDConstantes;

import session.apl.TbancosFacade;
import session.emp.TaddendaFacade;
import session.emp.TaplicacionesFacade;
import session.emp.TcfdiRelacionadosFacade;
import session.emp.TcomplementoFacade;
import session.emp.TcomplementoconceptoFacade;
import session.emp.TcomprobanteFacade;
import session.emp.TcomprobantesRelacionadosFacade;
import session.emp.TconceptosFacade;
import session.emp.TcuentapredialFacade;
import session.emp.TdetallePagosFacade;
import session.emp.TdomicilioFacade;
import session.emp.TinfoaduaneraFacade;
import session.emp.TnominaFacade;
import session.emp.TnominareceptorFacade;
import session.emp.TpagosFacade;
import session.emp.TpartesFacade;
import session.emp.TpercepcionesdeduccionesFacade;
import session.emp.TpersonasFacade;
import session.emp.TproductosFacade;
import session.emp.TregimenfiscalFacade;
import session.emp.TrelacionadosFacade;

import utilidades.Bitacora;

/**
 * Holds no state beyond the facade references and the key, so every method works on whatever
 * facades are currently set, including ones swapped in through the setters.
 */
public class TcomprobanteService {
    
    private TcomprobanteFacade tcfacade;
    private TconceptosFacade tconceptosf;
    private TinfoaduaneraFacade tiaduaneraf;
    private TcuentapredialFacade tcpf;
    private TproductosFacade tpf;
    private TdomicilioFacade tdof;
    private TpersonasFacade tpef;
    private TregimenfiscalFacade trff;
    private TcomplementoFacade tcomf;
    private TaddendaFacade taf;
    private TpartesFacade tptesf;
    private TnominaFacade tnf;
    private TpagosFacade tpagf;
    private TdetallePagosFacade tdpf;
    private TcfdiRelacionadosFacade tcrf;
    private TcomplementoconceptoFacade tccf;
    private TpercepcionesdeduccionesFacade tpdf;
    private TnominareceptorFacade  tnrf;
    private TrelacionadosFacade trf;
    /**
     * Used by actualizaBuzonyRelacionados through its getter, so a facade replaced with setTcomrf
     * is the one that receives the edits.
     */
    private TcomprobantesRelacionadosFacade tcomrf;
    /**
     * tcrf and tcfdirelfacade below share the type TcfdiRelacionadosFacade but are two separately
     * constructed and separately initialized instances.
     */
    private TbancosFacade tbcfacade;
    private TcfdiRelacionadosFacade tcfdirelfacade;
    private TaplicacionesFacade appfacade;
    /**
     * Set only at construction or through setKey; changing it later does not re-run iniciliza on
     * the facades already built.
     */
    private int key;
    
    /**
     * Creates every facade first and then calls iniciliza(key) on each, so no facade is used
     * before it has been initialized with the same key.
     */
    public TcomprobanteService(int key) {
        this.key = key;
        tcfacade = new TcomprobanteFacade();
        tconceptosf = new TconceptosFacade();
        tiaduaneraf = new TinfoaduaneraFacade();
        tcpf = new TcuentapredialFacade();
        tpf = new TproductosFacade();
        tdof = new TdomicilioFacade();
        tpef = new TpersonasFacade();
        trff = new TregimenfiscalFacade();
        tcomf = new TcomplementoFacade();
        taf = new TaddendaFacade();
        tptesf = new TpartesFacade();
        tnf = new TnominaFacade();
        tpagf = new TpagosFacade();
        tdpf = new TdetallePagosFacade();
        tcrf = new TcfdiRelacionadosFacade();
        tccf = new TcomplementoconceptoFacade();
        tpdf = new TpercepcionesdeduccionesFacade();
        tnrf = new TnominareceptorFacade();
        trf = new TrelacionadosFacade();
        tcomrf = new TcomprobantesRelacionadosFacade();
        tbcfacade = new TbancosFacade();
        tcfdirelfacade = new TcfdiRelacionadosFacade();
        appfacade = new TaplicacionesFacade();
        // Initialization order carries no dependency between facades; each one only receives the
        // key.
        tcfacade.iniciliza(key);
        tconceptosf.iniciliza(key);
        tiaduaneraf.iniciliza(key);
        tcpf.iniciliza(key);
        tpf.iniciliza(key);
        tdof.iniciliza(key);
        tpef.iniciliza(key);
        trff.iniciliza(key);
        tcomf.iniciliza(key);
        taf.iniciliza(key);
        tptesf.iniciliza(key);
        tnf.iniciliza(key);
        tpagf.iniciliza(key);
        tdpf.iniciliza(key);
        tcrf.iniciliza(key);
        tccf.iniciliza(key);
        tpdf.iniciliza(key);
        tnrf.iniciliza(key);
        trf.iniciliza(key);
        tcomrf.iniciliza(key);
        tbcfacade.iniciliza(key);
        tcfdirelfacade.iniciliza(key);
        appfacade.iniciliza(key);
    }
    
    /**
     * Same construction as the single-argument constructor, except each facade is initialized with
     * both key and rfc through the two-argument iniciliza.
     */
    public TcomprobanteService(int key, String rfc) 
    {
        this.key = key;
	tcfacade = new TcomprobanteFacade();
        tconceptosf = new TconceptosFacade();
        tiaduaneraf = new TinfoaduaneraFacade();
        tcpf = new TcuentapredialFacade();
        tpf = new TproductosFacade();
        tdof = new TdomicilioFacade();
        tpef = new TpersonasFacade();
        trff = new TregimenfiscalFacade();
        tcomf = new TcomplementoFacade();
        taf = new TaddendaFacade();
        tptesf = new TpartesFacade();
        tnf = new TnominaFacade();
        tpagf = new TpagosFacade();
        tdpf = new TdetallePagosFacade();
        tcrf = new TcfdiRelacionadosFacade();
        tccf = new TcomplementoconceptoFacade();
        tpdf = new TpercepcionesdeduccionesFacade();
        tnrf = new TnominareceptorFacade();
        trf = new TrelacionadosFacade();
        tcomrf = new TcomprobantesRelacionadosFacade();
        tbcfacade = new TbancosFacade();
        tcfdirelfacade = new TcfdiRelacionadosFacade();
        appfacade = new TaplicacionesFacade();
        tcfacade.iniciliza(key, rfc);
        tconceptosf.iniciliza(key, rfc);
        tiaduaneraf.iniciliza(key, rfc);
        tcpf.iniciliza(key, rfc);
        tpf.iniciliza(key, rfc);
        tdof.iniciliza(key, rfc);
        tpef.iniciliza(key, rfc);
        trff.iniciliza(key, rfc);
        tcomf.iniciliza(key, rfc);
        taf.iniciliza(key, rfc);
        tptesf.iniciliza(key, rfc);
        tnf.iniciliza(key, rfc);
        tpagf.iniciliza(key, rfc);
        tdpf.iniciliza(key, rfc);
        tcrf.iniciliza(key, rfc);
        tccf.iniciliza(key, rfc);
        tpdf.iniciliza(key, rfc);
        tnrf.iniciliza(key, rfc);
        trf.iniciliza(key, rfc);
        tcomrf.iniciliza(key, rfc);
        tbcfacade.iniciliza(key, rfc);
        tcfdirelfacade.iniciliza(key, rfc);
        appfacade.iniciliza(key, rfc);
    }
    
    /**
     * Overwrites the stored column configuration for one user; because it is an UPDATE, a user
     * with no matching row is left unchanged and no row is created.
     */
    public void guardarConfiguracionColumnas(String json, int idUsuario){
        // Opens its own connection from the base configuration rather than going through the
        // key-initialized facades.
        TelsaZa conn =  new TelsaZa(ConfigDBSingleton.getConfigDBcero());
        try {
            // The connection must be set before executeUpdate; the finally block closes it whether
            // the update succeeds or throws.
            conn.setConnection();
            // Single quotes are doubled so the JSON stays inside the SQL string literal
            String jsonEscapado = json == null ? null : json.replace("'", "''");
            // A null json becomes the text null inside the quotes, since string concatenation
            // renders null as "null", so CONFIGURACION is stored as 'null'.
            conn.executeUpdate("UPDATE tusuarios_configuracion SET CONFIGURACION = '" + jsonEscapado + "' WHERE NOMBRE_CLASE = 'JSON CONFIG' AND IDSISTEMA = 7 AND IDUSUARIO = " + idUsuario);
        } catch(ExceptionDB e) {
            e.printStackTrace();
            Bitacora.getUnicaInstancia().escribeError("[TcomprobanteDataLazy] -> saveColumnTog >> " + e.toString());
        } finally {
            if(conn != null)
                conn.closeConnection();
        }
    }
    
    /**
     * Loads every comprobante visible to tcfacade and sorts it into eight lists by classification
     * letter and by whether the given rfc is the issuer.
     */
    public Map<DDConstantes.TIPOS_FILTROS,List<Tcomprobante>> getComprobantes(String rfc) {
        Map<DDConstantes.TIPOS_FILTROS,List<Tcomprobante>> COMPROBANTES = new HashMap<>();
        // This initial list is replaced by the findAll result and serves only as a default.
        List<Tcomprobante> totales = new ArrayList<>();
        List<Tcomprobante> temitidos = new ArrayList<>();
        List<Tcomprobante> trecibidos = new ArrayList<>();
        List<Tcomprobante> pemitidos = new ArrayList<>();
        List<Tcomprobante> precibidos = new ArrayList<>();
        List<Tcomprobante> nemitidos = new ArrayList<>();
        List<Tcomprobante> nrecibidos = new ArrayList<>();
        List<Tcomprobante> remitidos = new ArrayList<>();
        List<Tcomprobante> rrecibidos = new ArrayList<>();
        
        boolean emitido = true;
        
        // All rows are fetched and partitioned in memory; the rfc argument does not narrow the
        // query itself.
        totales = tcfacade.findAll();
        
        // On a null or empty result the loop is skipped, and the map is still filled with eight
        // empty lists.
        if(totales != null && ! totales.isEmpty())
        {
            for(Tcomprobante c : totales)
            {
                // Comparison ignores surrounding spaces and letter case, so an issuer RFC of "
                // abc1 " matches an rfc of "ABC1" and counts as emitted. rfc must be non-null,
                // because it is trimmed once for every comprobante.
                emitido = c.getIdemisor().getRfc().trim().equalsIgnoreCase(rfc.trim());
                // 'T', 'N', 'P' and 'R' map to general, nomina, pago and retencion lists; any
                // other letter falls through to default and the comprobante appears in no list.
                switch (c.getClasificacionComprobante()) 
                {
                    case 'T':
                        if(emitido) 
                            temitidos.add(c); 
                        else
                            trecibidos.add(c);   
                        break;
                    case 'N': 
                        if(emitido) 
                            nemitidos.add(c); 
                        else
                            nrecibidos.add(c);
                        break;
                    case 'P':  
                        if(emitido) 
                            pemitidos.add(c); 
                        else
                            precibidos.add(c);
                        break;
                    case 'R': 
                        if(emitido) 
                            remitidos.add(c); 
                        else
                            rrecibidos.add(c);
                        break;
                    default:
                        break;
                }
                
            }
        }
        // Every key is always present, so callers can read any filter without a null check on the
        // map lookup.
        COMPROBANTES.put(DDConstantes.TIPOS_FILTROS.COMPROBANTE_EMITIDO, temitidos);
        COMPROBANTES.put(DDConstantes.TIPOS_FILTROS.COMPROBANTE_RECIBIDO, trecibidos);
        COMPROBANTES.put(DDConstantes.TIPOS_FILTROS.NOMINA_EMITIDA, nemitidos);
        COMPROBANTES.put(DDConstantes.TIPOS_FILTROS.NOMINA_RECIBIDA, nrecibidos);
        COMPROBANTES.put(DDConstantes.TIPOS_FILTROS.PAGO_EMITIDO, pemitidos);
        COMPROBANTES.put(DDConstantes.TIPOS_FILTROS.PAGO_RECIBIDO, precibidos);
        COMPROBANTES.put(DDConstantes.TIPOS_FILTROS.RETENCION_EMITIDA, remitidos);
        COMPROBANTES.put(DDConstantes.TIPOS_FILTROS.RETENCION_RECIBIDA, rrecibidos);
        
        return COMPROBANTES;
    }
    
    /**
     * Delegates filtering entirely to the facade and returns its list unchanged.
     */
    public List<Tcomprobante> getComprobantes(DDConstantes.TIPOS_FILTROS tipo) {
        List<Tcomprobante> lista = tcfacade.getListaComprobantes(tipo);
        return lista;
    }
    
    /**
     * Passes the start and end dates through as strings; their format and inclusiveness are
     * whatever TcomprobanteFacade.getComprobantes expects.
     */
    public List<Tcomprobante> getComprobantesRangoFecha(String fechaini, String fechafin) {
        return tcfacade.getComprobantes(fechaini,fechafin);
    }
    
    /**
     * Turns a filter into a condition on alias t0 and asks the facade for the years that match it.
     */
    public List<Integer> obtenerYears(DDConstantes.TIPOS_FILTROS tipo) {
        
        String query = "";
        List<Integer> years = new ArrayList<>();
        
        // Unlike getComprobantes(String), emitted versus received here is decided by the stored
        // emitidoRecibido flag and not by comparing RFCs. For example, NOMINA_RECIBIDA selects
        // rows with emitidoRecibido = false and classification 'N'.
        switch(tipo){
            case COMPROBANTE_EMITIDO:
                query = "t0.emitidoRecibido = true AND t0.clasificacionComprobante = 'T' ";
                break;
            case COMPROBANTE_RECIBIDO:
                query = "t0.emitidoRecibido = false AND t0.clasificacionComprobante = 'T' ";
                break;
            case NOMINA_EMITIDA:
                query = "t0.emitidoRecibido = true AND t0.clasificacionComprobante = 'N' ";
                break;
            case NOMINA_RECIBIDA:
                query = "t0.emitidoRecibido = false AND t0.clasificacionComprobante = 'N' ";
                break;
            case RETENCION_EMITIDA:
                query = "t0.emitidoRecibido = true AND t0.clasificacionComprobante = 'R' ";
                break;
            case RETENCION_RECIBIDA:
                query = "t0.emitidoRecibido = false AND t0.clasificacionComprobante = 'R' ";
                break;
            case PAGO_EMITIDO:
                query = "t0.emitidoRecibido = true AND t0.clasificacionComprobante = 'P' ";
                break;
            case PAGO_RECIBIDO:
                query = "t0.emitidoRecibido = false AND t0.clasificacionComprobante = 'P' ";
                break;
            // A filter value not listed above leaves query empty, which skips the facade call
            // below.
            default:
                break;
        }
        
        // With an empty condition the method returns the empty list created above instead of
        // querying, so the result is never null from this path.
        if(! query.isEmpty())
            years = tcfacade.obtenerYears(query);
        
        return years;
    }
    
    /**
     * Saves each related-comprobante entry through the facade's edit, one call per element, in
     * list order.
     */
    public void actualizaBuzonyRelacionados(List<TcomprobantesRelacionados> listacfd) 
    {
        // A null or empty list makes the method do nothing.
        if(listacfd != null && ! listacfd.isEmpty())
        {
            for(TcomprobantesRelacionados rel : listacfd)
            {
                // Goes through the getter, so a facade replaced with setTcomrf is the one that
                // performs the edit.
                this.getTcomrf().edit(rel);
            }
        }
    }

    /**
     * @return the tcfacade
     */
    public TcomprobanteFacade getTcfacade() {
        return tcfacade;
    }

    /**
     * @param tcfacade the tcfacade to set
     */
    public void setTcfacade(TcomprobanteFacade tcfacade) {
        // The setters only replace the reference; a facade passed in is not initialized here, so
        // the caller must call iniciliza on it first.
        this.tcfacade = tcfacade;
    }

    /**
     * @return the tconceptosf
     */
    public TconceptosFacade getTconceptosf() {
        return tconceptosf;
    }

    /**
     * @param tconceptosf the tconceptosf to set
     */
    public void setTconceptosf(TconceptosFacade tconceptosf) {
        this.tconceptosf = tconceptosf;
    }

    /**
     * @return the tiaduaneraf
     */
    public TinfoaduaneraFacade getTiaduaneraf() {
        return tiaduaneraf;
    }

    /**
     * @param tiaduaneraf the tiaduaneraf to set
     */
    public void setTiaduaneraf(TinfoaduaneraFacade tiaduaneraf) {
        this.tiaduaneraf = tiaduaneraf;
    }

    /**
     * @return the tcpf
     */
    public TcuentapredialFacade getTcpf() {
        return tcpf;
    }

    /**
     * @param tcpf the tcpf to set
     */
    public void setTcpf(TcuentapredialFacade tcpf) {
        this.tcpf = tcpf;
    }

    /**
     * @return the tpf
     */
    public TproductosFacade getTpf() {
        return tpf;
    }

    /**
     * @param tpf the tpf to set
     */
    public void setTpf(TproductosFacade tpf) {
        this.tpf = tpf;
    }

    /**
     * @return the tdof
     */
    public TdomicilioFacade getTdof() {
        return tdof;
    }

    /**
     * @param tdof the tdof to set
     */
    public void setTdof(TdomicilioFacade tdof) {
        this.tdof = tdof;
    }

    /**
     * @return the tpef
     */
    public TpersonasFacade getTpef() {
        return tpef;
    }

    /**
     * @param tpef the tpef to set
     */
    public void setTpef(TpersonasFacade tpef) {
        this.tpef = tpef;
    }

    /**
     * @return the trff
     */
    public TregimenfiscalFacade getTrff() {
        return trff;
    }

    /**
     * @param trff the trff to set
     */
    public void setTrff(TregimenfiscalFacade trff) {
        this.trff = trff;
    }

    /**
     * @return the tcomf
     */
    public TcomplementoFacade getTcomf() {
        return tcomf;
    }

    /**
     * @param tcomf the tcomf to set
     */
    public void setTcomf(TcomplementoFacade tcomf) {
        this.tcomf = tcomf;
    }

    /**
     * @return the taf
     */
    public TaddendaFacade getTaf() {
        return taf;
    }

    /**
     * @param taf the taf to set
     */
    public void setTaf(TaddendaFacade taf) {
        this.taf = taf;
    }

    /**
     * @return the tptesf
     */
    public TpartesFacade getTptesf() {
        return tptesf;
    }

    /**
     * @param tptesf the tptesf to set
     */
    public void setTptesf(TpartesFacade tptesf) {
        this.tptesf = tptesf;
    }

    /**
     * @return the tnf
     */
    public TnominaFacade getTnf() {
        return tnf;
    }

    /**
     * @param tnf the tnf to set
     */
    public void setTnf(TnominaFacade tnf) {
        this.tnf = tnf;
    }

    /**
     * @return the tpagf
     */
    public TpagosFacade getTpagf() {
        return tpagf;
    }

    /**
     * @param tpagf the tpagf to set
     */
    public void setTpagf(TpagosFacade tpagf) {
        this.tpagf = tpagf;
    }

    /**
     * @return the tdpf
     */
    public TdetallePagosFacade getTdpf() {
        return tdpf;
    }

    /**
     * @param tdpf the tdpf to set
     */
    public void setTdpf(TdetallePagosFacade tdpf) {
        this.tdpf = tdpf;
    }

    /**
     * @return the tcrf
     */
    public TcfdiRelacionadosFacade getTcrf() {
        // Returns the instance used for tcrf, which is a different object from the one returned by
        // getTcfdirelfacade.
        return tcrf;
    }

    /**
     * @param tcrf the tcrf to set
     */
    public void setTcrf(TcfdiRelacionadosFacade tcrf) {
        this.tcrf = tcrf;
    }

    /**
     * @return the tccf
     */
    public TcomplementoconceptoFacade getTccf() {
        return tccf;
    }

    /**
     * @param tccf the tccf to set
     */
    public void setTccf(TcomplementoconceptoFacade tccf) {
        this.tccf = tccf;
    }

    /**
     * @return the tpdf
     */
    public TpercepcionesdeduccionesFacade getTpdf() {
        return tpdf;
    }

    /**
     * @param tpdf the tpdf to set
     */
    public void setTpdf(TpercepcionesdeduccionesFacade tpdf) {
        this.tpdf = tpdf;
    }

    /**
     * @return the tnrf
     */
    public TnominareceptorFacade getTnrf() {
        return tnrf;
    }

    /**
     * @param tnrf the tnrf to set
     */
    public void setTnrf(TnominareceptorFacade tnrf) {
        this.tnrf = tnrf;
    }

    /**
     * @return the trf
     */
    public TrelacionadosFacade getTrf() {
        return trf;
    }

    /**
     * @param trf the trf to set
     */
    public void setTrf(TrelacionadosFacade trf) {
        this.trf = trf;
    }

    /**
     * @return the tcomrf
     */
    public TcomprobantesRelacionadosFacade getTcomrf() {
        return tcomrf;
    }

    /**
     * @param tcomrf the tcomrf to set
     */
    public void setTcomrf(TcomprobantesRelacionadosFacade tcomrf) {
        this.tcomrf = tcomrf;
    }

    /**
     * @return the tbcfacade
     */
    public TbancosFacade getTbcfacade() {
        return tbcfacade;
    }

    /**
     * @param tbcfacade the tbcfacade to set
     */
    public void setTbcfacade(TbancosFacade tbcfacade) {
        this.tbcfacade = tbcfacade;
    }

    /**
     * @return the tcfdirelfacade
     */
    public TcfdiRelacionadosFacade getTcfdirelfacade() {
        // Initialized with the same key, and rfc when given, as tcrf, but kept as a separate
        // instance.
        return tcfdirelfacade;
    }

    /**
     * @param tcfdirelfacade the tcfdirelfacade to set
     */
    public void setTcfdirelfacade(TcfdiRelacionadosFacade tcfdirelfacade) {
        this.tcfdirelfacade = tcfdirelfacade;
    }

    /**
     * @return the appfacade
     */
    public TaplicacionesFacade getAppfacade() {
        return appfacade;
    }

    /**
     * @param appfacade the appfacade to set
     */
    public void setAppfacade(TaplicacionesFacade appfacade) {
        this.appfacade = appfacade;
    }

    /**
     * @return the key
     */
    public int getKey() {
        // Reports the key given at construction or the last value passed to setKey, which may
        // differ from the key the facades were initialized with.
        return key;
    }

    /**
     * @param key the key to set
     */
    public void setKey(int key) {
        // Only stores the value; the facades keep the key they were initialized with until they
        // are replaced through the setters.
        this.key = key;
    }
    
}
