/*
 * Holds the six log settings as final fields, set once in the constructor and read through
 * getters. There are no checks or defaults, so a null ruta, prefix or formato passes through as
 * null. An instance cannot change after construction, so a different setup needs a new object.
 */
package com.c2k.utils.util;

/**
 * Settings of the application log (utilidades.Bitacora): where the files go, how they are named,
 * how each line is dated and whether the log is written at all.
 */
public class LogConfiguration {

    private final boolean saas;
    private final C2KUtilConstantes.LOG_FORMATS formato;
    private final String ruta;
    private final String prefijoLog;
    private final String prefijoError;
    private final boolean activa;

    /**
     * @param saas true on the shared (SaaS) server, which runs for long: the log then starts a new
     * file every day, with the date in its name. false keeps one file of each kind.
     * @param formato date format put in front of each line
     * @param ruta directory of the files, created when missing
     * @param prefijoLog name of the file of log lines, without extension
     * @param prefijoError name of the file of error lines, without extension
     * @param activa false writes no file; the lines then go to the console
     */
    public LogConfiguration(boolean saas, C2KUtilConstantes.LOG_FORMATS formato, String ruta,
            String prefijoLog, String prefijoError, boolean activa) {
        // Values are kept exactly as passed; the ruta directory is not created or checked here.
        this.saas = saas;
        this.formato = formato;
        this.ruta = ruta;
        this.prefijoLog = prefijoLog;
        this.prefijoError = prefijoError;
        this.activa = activa;
    }

    public boolean isSaas() {
        return saas;
    }

    public C2KUtilConstantes.LOG_FORMATS getFormato() {
        return formato;
    }

    public String getRuta() {
        return ruta;
    }

    public String getPrefijoLog() {
        return prefijoLog;
    }

    public String getPrefijoError() {
        return prefijoError;
    }

    public boolean isActiva() {
        return activa;
    }
}
