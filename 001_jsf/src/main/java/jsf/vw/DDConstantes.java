/*
 * Holds constants shared across the application: database and service credentials and aliases,
 * system names and numbers, URL paths, data file locations, and enums for operating systems,
 * comprobante filter kinds, application kinds, report fields and statistics events. Fields in an
 * interface are implicitly static and final, so classes read them as DDConstantes.NAME.
 */
package jsf.vw;

import java.io.File;

public interface DDConstantes {

    /**
     * The three directory values are computed once, when the interface is initialized, from the
     * environment. An unset variable concatenates as the text "null". In OLD_FILES_DIR only the
     * literal suffix has its '/' converted to the platform separator.
     */
    public static final String
            DB_USER = "C2KUSR",
            DB_PASS = "DB_PASSWORD_PLACEHOLDER",
            RDS_USER = "C2k_Master_User",
            RDS_PASS = "RDS_PASSWORD_PLACEHOLDER",
            ALIAS_APL = "AliasBaseDatosApl",
            ALIAS_EMP = "C2K_APLICACIONES",
            ALIAS_EMP2 = "DD_",
            NOMBRE_SISTEMA = "ADW",
            DESCRIPCION_BASE = "Administrador de documentos web",
            FIREBIRD_PORT = "3050",
            BASE_URL = "/AdminWeb/",
            NAME_PROYECT = "AdminWeb",
            REGISTARDO = "Ya estaba registrado.",
            JAR_FILE = "C2kTareas_lib" + File.separator + "antlr-2.7.7.jar",
            
            DDSAS_BD = "C2K_APLICACIONES_DDSAS",
            TEMPC2K_FIREBIRD = "temporalesC2K",
            TEMPC2K_MYSQL = "/home/tomcat/temporalesC2K/",
            CONTROL_BD = "200915", NC_EMPRESA = "200414", VERSION_SISTEMA = "5.5", NC_SISTEMA = "200915", VERSION_USERCONFIG = "1",
            FILES_DIRx86 = (System.getenv("PROGRAMFILES") + "/C2K_CS/ServidorDatos/DocumentosDigitales/").replace('/', java.io.File.separatorChar),
            FILES_DIRx64 = (System.getenv("PROGRAMFILES") + " (x86)/C2K_CS/ServidorDatos/DocumentosDigitales/").replace('/', java.io.File.separatorChar),
            OLD_FILES_DIR = (System.getenv("APPDATA") + "/DocumentosDigitales/".replace('/', java.io.File.separatorChar));
    
    /**
     * Compile-time flags read directly by other code.
     */
    public static final boolean IMPRIME_LOG = false, ISDDFB = true;

    //Enums Declarations
    public enum OS {

        WINDOWS,
        LINUX,
        MAC,
        SOLARIS
    }

    /**
     * Pairs each document kind (comprobante, nómina, retención, pago) with an emitted and a
     * received variant.
     */
    public enum TIPOS_FILTROS {

        COMPROBANTE_EMITIDO,
        COMPROBANTE_RECIBIDO,
        NOMINA_EMITIDA,
        NOMINA_RECIBIDA,
        RETENCION_EMITIDA,
        RETENCION_RECIBIDA,
        PAGO_EMITIDO,
        PAGO_RECIBIDO
    }

    public static enum TIPO_APLICACIONES {

        DOC_PAGO,
        DOC_EGRESO,
        CAPTURA
    }

    public static enum REPORTE_APLICACIONES {

        RFC,
        NOMBRE_EMPRESA,
        TIPO_REPORTE,
        LISTADO_APLICACIONES,
        CLIENTE_PROVEEDOR,
        PERIODO_INTEGRACION,
        NC_APP,
        FECHAINICIAL,
        FECHAFINAL
    }

    public static enum TIPOS_FILTROS_BUZON_TRIBUTARIO {

        EMITIDOS,
        RECIBIDOS
    }

    public static enum ESTADISTICOS {

        INICIO_SESION,
        CONSULTA_COMPROBANTES,
        IMPORTACION,
        REFERENCIA,
        CONTABILIZACION,
        DESCARGA,
        DESCARGA_MASIVA,
        DESCARGA_MASIVA_METADATOS
    }

}
