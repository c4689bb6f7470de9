/*
 * Checked exception carrying a message and the underlying cause, so callers must catch or declare
 * it.
 */
package com.c2k.meltalin;

/**
 * Error al comunicarse con un servicio web (sin conexion, respuesta que no es SOAP).
 * <br> ejemplo:
 * <br>throw new ExceptionWSDL("No hay conexion con " + url, e);
 */
public class ExceptionWSDL extends Exception {

    private static final long serialVersionUID = 1L;

    public ExceptionWSDL(String infoError, Throwable trows) {
        super(infoError, trows);
    }
}
