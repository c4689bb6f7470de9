/*
 * A checked exception for the file utilities that keeps its message in its own field as well, so
 * it can be read through getMensaje or getMessage alike.
 */
package com.c2k.utils.exceptions;

/**
 * Failure of the file utilities (XMLParser, Zip, FileHandlings). It is not an IOException, so
 * callers may catch both in one multi-catch.
 */
public class FilesException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Holds the same text as getMessage.
     */
    private final String mensaje;

    public FilesException(String mensaje, Throwable causa) {
        super(mensaje, causa);
        this.mensaje = mensaje;
    }

    public String getMensaje() {
        return mensaje;
    }
}
