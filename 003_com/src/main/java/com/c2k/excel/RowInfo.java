/*
 * Data holder pairing a row index and its row span with the row's cells; nothing here computes
 * anything.
 */
package com.c2k.excel;

import java.util.LinkedList;
import java.util.List;

/**
 * One sheet row for ExcelGenerator: its index, how many rows its cells take (0 or 1 is one row,
 * more merges the rows below into them) and its cells.
 */
public class RowInfo {

    final int fila;
    final int filas;
    List<ColInfo> info = new LinkedList<>();

    public RowInfo(int fila, int filas) {
        this.fila = fila;
        this.filas = filas;
    }

    /**
     * Keeps the caller's list itself, so later edits to that list show here.
     */
    public void setInfo(List<ColInfo> info) {
        this.info = info;
    }
}
