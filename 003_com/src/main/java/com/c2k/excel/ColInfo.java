/*
 * Holds one cell's settings, which ExcelGenerator reads directly through package-private fields;
 * the public constructors accept only the value types ExcelGenerator writes.
 */
package com.c2k.excel;

import com.c2k.utils.util.C2KUtilConstantes;

import java.util.Date;

import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.xssf.usermodel.XSSFRichTextString;

/**
 * One cell for ExcelGenerator: its value, how it is shown (text, currency or date), an optional
 * style, its column, how many columns it takes (0 or 1 is one column, more merges the columns to
 * its right into it) and whether its column is widened to fit it.
 */
public class ColInfo {

    /**
     * One of String, XSSFRichTextString, Date or Double, as the public constructors allow; it may
     * still be null, which leaves the cell blank.
     */
    final Object valor;
    final C2KUtilConstantes.XLS_CELL_FORMAT formato;
    /**
     * Null when the caller gives no style. A text cell then keeps the default style, while
     * currency and date cells get a new style that adds only the number format.
     */
    final CellStyle estilo;
    /**
     * Zero-based column index within the row.
     */
    final int columna;
    final int columnas;
    final boolean ajustarAncho;

    /**
     * The only place the fields are set; the typed overloads below cast their value to Object and
     * pass null for the style when they omit it.
     */
    private ColInfo(Object valor, C2KUtilConstantes.XLS_CELL_FORMAT formato, CellStyle estilo, int columna, int columnas, boolean ajustarAncho) {
        this.valor = valor;
        this.formato = formato;
        this.estilo = estilo;
        this.columna = columna;
        this.columnas = columnas;
        this.ajustarAncho = ajustarAncho;
    }

    public ColInfo(String valor, C2KUtilConstantes.XLS_CELL_FORMAT formato, CellStyle estilo, int columna, int columnas, boolean ajustarAncho) {
        this((Object) valor, formato, estilo, columna, columnas, ajustarAncho);
    }

    public ColInfo(String valor, C2KUtilConstantes.XLS_CELL_FORMAT formato, int columna, int columnas, boolean ajustarAncho) {
        this((Object) valor, formato, null, columna, columnas, ajustarAncho);
    }

    public ColInfo(XSSFRichTextString valor, C2KUtilConstantes.XLS_CELL_FORMAT formato, CellStyle estilo, int columna, int columnas, boolean ajustarAncho) {
        this((Object) valor, formato, estilo, columna, columnas, ajustarAncho);
    }

    public ColInfo(Date valor, C2KUtilConstantes.XLS_CELL_FORMAT formato, CellStyle estilo, int columna, int columnas, boolean ajustarAncho) {
        this((Object) valor, formato, estilo, columna, columnas, ajustarAncho);
    }

    public ColInfo(Date valor, C2KUtilConstantes.XLS_CELL_FORMAT formato, int columna, int columnas, boolean ajustarAncho) {
        this((Object) valor, formato, null, columna, columnas, ajustarAncho);
    }

    public ColInfo(Double valor, C2KUtilConstantes.XLS_CELL_FORMAT formato, CellStyle estilo, int columna, int columnas, boolean ajustarAncho) {
        this((Object) valor, formato, estilo, columna, columnas, ajustarAncho);
    }

    public ColInfo(Double valor, C2KUtilConstantes.XLS_CELL_FORMAT formato, int columna, int columnas, boolean ajustarAncho) {
        this((Object) valor, formato, null, columna, columnas, ajustarAncho);
    }
}
