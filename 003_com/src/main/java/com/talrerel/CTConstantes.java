/*
 * Gathers flags, request kinds and server paths shared across the application as interface
 * constants. The paths are computed once, when the interface is initialized, and the Linux ones
 * all sit under one fixed home folder.
 */
package com.talrerel;

import java.io.File;

public interface CTConstantes {
    /**
     * Interface fields are implicitly static and final, so these flags cannot be changed at
     * runtime.
     */
    public static boolean usarLog = false;
    public static boolean ES_DOCKER = false;
    public static boolean logfile = false;
    public enum DDGETKEY_ENDPOINTS{TIMBRADOPRUEBAS,GKDD};
    public enum SOLICITUDES_SOCKET {ESTADISTICO,  // 0
        CONTROL,        // 1
        VALIDACION,     // 2
        REG_EMPRESAS    // 3
    };

    /**
     * getAbsolutePath leaves this rooted path as it is on Linux; on Windows it gains the current
     * drive.
     */
    public static final String LINUX_ROOT_TEMPORALES_PATH = new File("/home/tomcat/temporalesC2K").getAbsolutePath() ;
    public static final String DEFAULT_LINUX_INI_PATH = new File("/home/tomcat").getAbsolutePath() + File.separatorChar;
    /**
     * Certificate and key files share the temporary folder. Both values end with the separator, so
     * a file name can be appended directly.
     */
    public static final String CUSTOM_LINUX_CER_PATH = LINUX_ROOT_TEMPORALES_PATH + File.separatorChar;
    public static final String CUSTOM_LINUX_KEY_PATH = LINUX_ROOT_TEMPORALES_PATH + File.separatorChar;
    /**
     * Uses the temp environment variable, or the java.io.tmpdir system property when it is not set.
     */
    public static final String DEFAULT_HTML_PATH = new File(System.getenv("temp") != null ? System.getenv("temp") : System.getProperty("java.io.tmpdir")).getAbsolutePath() + File.separator;
}
