package utilidades;

import com.c2k.core.SingletonTareas;
import com.talrerel.CTConstantes;

import telsaZa.TelsaZa;

import contexto.ConfigDBSingleton;

import meltalin.ExceptionDB;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.annotation.PostConstruct;
import javax.faces.bean.ApplicationScoped;
import javax.faces.bean.ManagedBean;

import jsf.vw.DDConstantes;

import pojos.PControl;
import pojos.PInfo;

/**
 * As an application-scoped managed bean, one instance is created for the application, but its
 * state is static and can be read or replaced without it.
 */
@ManagedBean(name="registroEstadisticos")
@ApplicationScoped
public class RegistroEstadisticos {

    /**
     * Maps each statistic type to the bean that remembers whether it was already sent; insertion
     * order is kept by LinkedHashMap.
     */
    private static Map<DDConstantes.ESTADISTICOS, EstadisticoBean> MAPA_ESTADISTICO;
    private static String registroestadistico;

    /**
     * The empty mode set here means nothing is sent until the mode is loaded, because "" is not in
     * the accepted set.
     */
    public RegistroEstadisticos() {
        Bitacora.getUnicaInstancia().escribeLog("RegistroEstadisticos-[Constructor]-> Creando bean");
        registroestadistico = "";
        Bitacora.getUnicaInstancia().escribeLog("RegistroEstadisticos-[Constructor]-> Bean creado");

    }

    /**
     * Replaces any existing map with an empty one, so earlier sent flags are dropped.
     */
    @PostConstruct
    public void init() {
        Bitacora.getUnicaInstancia().escribeLog("RegistroEstadisticos-[Postconstruct]-> Inicializando bean");
        MAPA_ESTADISTICO = new LinkedHashMap<DDConstantes.ESTADISTICOS, EstadisticoBean>();
        Bitacora.getUnicaInstancia().escribeLog("RegistroEstadisticos-[Postconstruct]-> Bean inicializado");

    }

    /**
     * Nested calls from registraEstadistico and registrarControl hold the same class lock, which
     * Java monitors allow to be taken again.
     */
    public static synchronized void registrarinformacion(DDConstantes.ESTADISTICOS estadistico, EstadisticoBean bean, CTConstantes.SOLICITUDES_SOCKET solicitud) {
        Set<String> validaciones = new HashSet(Arrays.asList("todo", "general"));
        boolean registrar = validaciones.contains(registroestadistico.toLowerCase());

        Bitacora.getUnicaInstancia().escribeLog("VALORES: ");
        Bitacora.getUnicaInstancia().escribeLog("REGISTRAR ->" + registrar);
        Bitacora.getUnicaInstancia().escribeLog("INFO ->" + bean.toString());

        // Se envia si aun no se ha enviado o si el envio es permanente
        if (registrar && !bean.isEnviado() | bean.isEnvioPermanente()) {
            try {
                switch (solicitud) {
                    case ESTADISTICO:
                        if (registroestadistico.toLowerCase().equalsIgnoreCase("general")) {
                            bean.getInfo().setNUMERO_DISPOSITIVO("");
                        }

                        Bitacora.getUnicaInstancia().escribeLog("Intentando enviar el estadistico ...");

                        SingletonTareas.getUnicaInstancia().run(bean.getInfo(), solicitud);

                        Bitacora.getUnicaInstancia().escribeLog("Estadistico enviado ...");
                        break;
                    case CONTROL:
                        SingletonTareas.getUnicaInstancia().run(bean.getControl(), solicitud);
                        break;
                    case VALIDACION:
                        SingletonTareas.getUnicaInstancia().run(bean.getValidate(), solicitud);
                        break;
                }
                // Reached only when run returns without throwing, so a failed send leaves the bean
                // unsent and a later call retries it.
                bean.setEnviado(true);
                MAPA_ESTADISTICO.put(estadistico, bean);

            } catch (Exception e) {
                Bitacora.getUnicaInstancia().escribeError("ERROR AL ENVIAR LA INFORMACION DE ESTADISTICO/CONTROL:");
                Bitacora.getUnicaInstancia().escribeError(e.getMessage());
                e.printStackTrace();
            }
        }

    }

    /**
     * Rebuilds the map with eight known types, which resets every sent flag; DESCARGA and
     * INICIO_SESION use the no-argument constructor and the rest pass true.
     */
    public void inicializaEstadistico() {
        MAPA_ESTADISTICO = new LinkedHashMap<DDConstantes.ESTADISTICOS, EstadisticoBean>();
        MAPA_ESTADISTICO.put(DDConstantes.ESTADISTICOS.DESCARGA, new EstadisticoBean());
        MAPA_ESTADISTICO.put(DDConstantes.ESTADISTICOS.CONSULTA_COMPROBANTES, new EstadisticoBean(true));
        MAPA_ESTADISTICO.put(DDConstantes.ESTADISTICOS.CONTABILIZACION, new EstadisticoBean(true));
        MAPA_ESTADISTICO.put(DDConstantes.ESTADISTICOS.IMPORTACION, new EstadisticoBean(true));
        MAPA_ESTADISTICO.put(DDConstantes.ESTADISTICOS.REFERENCIA, new EstadisticoBean(true));
        MAPA_ESTADISTICO.put(DDConstantes.ESTADISTICOS.INICIO_SESION, new EstadisticoBean());
        MAPA_ESTADISTICO.put(DDConstantes.ESTADISTICOS.DESCARGA_MASIVA, new EstadisticoBean(true));
        MAPA_ESTADISTICO.put(DDConstantes.ESTADISTICOS.DESCARGA_MASIVA_METADATOS, new EstadisticoBean(true));
    }

    public void refreshRegistrarEstadistico() {

        TelsaZa conn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        try {
            ConfigDBSingleton.getUnicaInstancia();
            conn = new TelsaZa(ConfigDBSingleton.getConfigDBcero());
            conn.setConnection();

            String query = "SELECT VALORS FROM tparametros WHERE NOMBRE = 'REG_EST'";

            ps = conn.getConn().prepareStatement(query);

            rs = ps.executeQuery();

            if (rs.next()) {
                registroestadistico = rs.getString(1);
            } else {
                query = "INSERT INTO tparametros (NOMBRE, TIPOVAR, VALORS, IDEMPRESA, IDSISTEMA) VALUES (?,?,?,?,?)";

                ps = conn.getConn().prepareStatement(query);

                ps.setString(1, "REG_EST");
                ps.setString(2, "S");
                ps.setString(3, "todo");
                ps.setInt(4, 0);
                ps.setInt(5, 0);

                if (ps.executeUpdate() > 0) {
                    conn.getConn().commit();
                    registroestadistico = "todo";
                }
            }
        } catch (SQLException sql) {
            sql.printStackTrace();
            registroestadistico = sql.getMessage();
        } catch (ExceptionDB e) {
            e.printStackTrace();
            Bitacora.getUnicaInstancia().escribeError(e.getMessage());
        } finally {
            try {
                if (rs != null && !rs.isClosed()) {
                    rs.close();
                }
                if (ps != null && !ps.isClosed()) {
                    ps.close();
                }
                if (conn.getConn() != null && !conn.getConn().isClosed()) {
                    conn.closeConnection();
                }

            } catch (SQLException sql) {
                sql.printStackTrace();
                Bitacora.getUnicaInstancia().escribeError("[REGISTRO ESTADISTICO] - Error al cerrar la conexion a la base de datos ->" + sql.getMessage());
            }
        }
    }

    /**
     * Writes a new mode to the REG_EST row and uses it at once in memory; an UPDATE that matches
     * no row still sets the in-memory value.
     */
    public void actualizarEstadistico(String valor) {
        TelsaZa conn = null;
        PreparedStatement ps = null;

        try {
            ConfigDBSingleton.getUnicaInstancia();
            conn = new TelsaZa(ConfigDBSingleton.getConfigDBcero());
            conn.setConnection();

            String query = "UPDATE tparametros SET valors = ? WHERE nombre = 'REG_EST'";

            ps = conn.getConn().prepareStatement(query);
            ps.setString(1, valor);

            ps.execute();

            // Set after execute returns, whatever the update count, so the cached mode can differ
            // from the table if the row is missing.
            registroestadistico = valor;

        } catch (SQLException sql) {
            sql.printStackTrace();
            registroestadistico = sql.getMessage();
        } catch (ExceptionDB e) {
            e.printStackTrace();
            Bitacora.getUnicaInstancia().escribeError(e.getMessage());
        } finally {
            try {
                if (ps != null && !ps.isClosed()) {
                    ps.close();
                }
                if (conn.getConn() != null && !conn.getConn().isClosed()) {
                    conn.closeConnection();
                }
            } catch (SQLException sql) {
                sql.printStackTrace();
                Bitacora.getUnicaInstancia().escribeError("[REGISTRO ESTADISTICO] - Error al cerrar la conexion a la base de datos ->" + sql.getMessage());
            }
        }
    }

    /**
     * A type missing from the map gets a fresh bean that is added to the map only after a
     * successful send.
     */
    public static synchronized void registraEstadistico(DDConstantes.ESTADISTICOS estadistico, PInfo info) {
        EstadisticoBean es = getMAPAESTADISTICO().getOrDefault(estadistico, new EstadisticoBean());
        es.setInfo(info);
        registrarinformacion(estadistico, es, CTConstantes.SOLICITUDES_SOCKET.ESTADISTICO);
    }

    /**
     * The bean must already be in the map, as inicializaEstadistico arranges for its eight types,
     * because the result of get is used without a default.
     */
    public static synchronized void registrarControl(DDConstantes.ESTADISTICOS estadistico, PControl control) {
        EstadisticoBean es = RegistroEstadisticos.getMAPAESTADISTICO().get(estadistico);
        es.setControl(control);
        registrarinformacion(estadistico, es, CTConstantes.SOLICITUDES_SOCKET.CONTROL);
    }

    public static Map<DDConstantes.ESTADISTICOS, EstadisticoBean> getMAPAESTADISTICO() {
        return MAPA_ESTADISTICO;
    }

    public static void setMAPAESTADISTICO(Map<DDConstantes.ESTADISTICOS, EstadisticoBean> mapaEstadistico) {
        RegistroEstadisticos.MAPA_ESTADISTICO = mapaEstadistico;
    }

    public String getRegistroestadistico() {
        return registroestadistico;
    }

    /**
     * Although written through this, the field is static, so the new mode applies to every caller.
     */
    public void setRegistroestadistico(String registroestadistico) {
        this.registroestadistico = registroestadistico;
    }

}
