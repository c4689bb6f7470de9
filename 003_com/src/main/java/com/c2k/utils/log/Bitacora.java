/*
 * Forwards log and error lines to the single instance of utilidades.Bitacora, fetching it on every
 * call, so callers need no reference of their own.
 */
package com.c2k.utils.log;

/**
 * Static entry to the application log for the classes that do not hold the instance. The lines go
 * to the same files as utilidades.Bitacora.
 */
public class Bitacora {

    private Bitacora() {
    }

    public static void escribeLog(String mensaje) {
        utilidades.Bitacora.getUnicaInstancia().escribeLog(mensaje);
    }

    public static void escribeError(String mensaje) {
        utilidades.Bitacora.getUnicaInstancia().escribeError(mensaje);
    }
}
