/*
 * Application-scoped JSF bean created eagerly at startup. Its constructor configures the Bitacora
 * log. init() then checks the ini, reads the database config file, deletes temporary files,
 * migrates the repository and starts the hourly Hilo maintenance thread. An exception in any
 * startup step is printed and skips the remaining steps, but the thread is still started.
 */
package servlet;

import com.c2k.utils.util.C2KUtilConstantes;
import com.c2k.utils.util.LogConfiguration;

import conexion.ConexionEntity;
import conexion.ConexionFactory;
import conexion.ManagerConexion;

import contexto.ConexionDB;
import contexto.ConfigDBSingleton;

import meltalin.ExceptionDB;

import javax.annotation.PostConstruct;
import javax.faces.bean.ApplicationScoped;
import javax.faces.bean.ManagedBean;
import javax.persistence.EntityManager;

import jsf.vw.DatabaseController;

import utilidades.Bitacora;

/**
 * Clase: Ejecuta un thread al inicio
 */
@ManagedBean(name = "ThreadEager", eager = true)
@ApplicationScoped
public class ThreadEager {

    public ThreadEager() {
        configureTrace();
    }

    // Called by "eager=true".
    @PostConstruct
    public void init() {

        // checkIni and leeArchvio come first because the later steps use DatabaseController and
        // the loaded configuration; if one of them throws, migrarRepositorio is skipped.
        try {

            DatabaseController.getSingleton().checkIni();
            ConfigDBSingleton.getUnicaInstancia().leeArchvio();

            Bitacora.getUnicaInstancia().escribeLog("==============================================");
            Bitacora.getUnicaInstancia().escribeLog("ThreadEager() -> inicio de forma Permanente...");

            /* Se eliminan los archivos que se crearon temporalmente */
            DatabaseController.getSingleton().eliminarExportsTemporales();
            DatabaseController.getSingleton().eliminarCerKeyTemporales();

            /*se migran los archivos del repositorio*/
            DatabaseController.getSingleton().migrarRepositorio();

        } catch (ExceptionDB e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // This is outside the try, so the maintenance thread starts even when every startup step
        // above failed.
        execThread(false);
    } // End init

    /**
     * Crea y verifica la conexion a base de datos de forma mejorada (paralelamente al proceso normal)
     */
    private void configuracionBDMejorada(ConexionDB configDB0) throws Exception {
        try {
            long ncsistema = DatabaseController.getSingleton().getNCApplication();
            if (ncsistema >= Long.parseLong("200915")) {
                ManagerConexion mngerCon = new ManagerConexion();
                mngerCon = ManagerConexion.getSingletonObject();
                int keyDB = configDB0.getKeyDB();
                ConexionEntity objCon = mngerCon.abcMapEntity_BD0("get", keyDB, null); // Verificar si ya tenemos un objeto CesionEntity
                if (objCon == null) {
                    EntityManager em = null;
                    ConexionFactory facto = new ConexionFactory(configDB0);
                    em = facto.getNewEntity();
                    mngerCon.abcMapEntity_BD0("put", keyDB, new ConexionEntity(em, keyDB)); // Pegamos la configuracion tomada del Constructor
                    mngerCon.abcMapFactoryBD0("put", keyDB, facto); // Pegamos la configuracion tomada del Constructor
                }
            }
        } catch (Exception e) {
            throw e;
        }

    }

    private void configureTrace() {
        boolean isddsaas = false;
        // With isddsaas false, the log goes to the relative directory "DD_logs", resolved against
        // the process's working directory.
        String rutaBitacora = isddsaas ? "/home/tomcat/DD_logs" : "DD_logs";
        LogConfiguration conf = new LogConfiguration(isddsaas, C2KUtilConstantes.LOG_FORMATS.DD_MM_YYYY_HH_mm_ss,
                rutaBitacora, "log_", "err", DatabaseController.getSingleton().usarBitacora());
        // setConfig must come before configure, which applies the configuration just set.
        Bitacora.getUnicaInstancia().setConfig(conf);
        Bitacora.getUnicaInstancia().configure();
    }

    /*Inicia el thread
     *@param isReset -> indica como se va a ejecutar el thread si se resetea () o se inica por primera vez
     * */
    public void execThread(boolean isReset) {
        // false starts a thread named "Hilo" through crearEIniciar, and true starts one named
        // "Hilo reset" through resetEIniciar; each call starts a new thread and stops none of the
        // earlier ones.
        if (isReset == false) {
            Hilo.crearEIniciar("Hilo");
        } else {
            Hilo.resetEIniciar("Hilo reset");
        }
    }
}
