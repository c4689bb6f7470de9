/*
 * Turns a list of row descriptions into one sheet. For each cell it writes the typed value,
 * applies a style with the right number format, and either merges the span the cell covers or
 * records the width its text needs. Widths are applied after all rows, so each column takes its
 * widest single cell. The workbook is then written and released.
 */
package com.c2k.excel;

import com.c2k.utils.util.C2KUtilConstantes;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.RichTextString;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.streaming.SXSSFSheet;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;

/**
 * Writes the rows a report describes into one sheet of a workbook and saves it.
 */
public class ExcelGenerator {

    private static final String FORMATO_FECHA = "dd/mm/yyyy";
    private static final String FORMATO_MONEDA = "$#,##0.00";
    // Excel does not take a column wider than 255 characters.
    private static final int ANCHO_MAXIMO = 255 * 256;

    /**
     * Writes the rows into a new sheet named hoja of libro and saves the workbook in archivo. The
     * format's extension is added when archivo does not end with it. The workbook is closed and its
     * temporary files are removed afterwards.
     *
     * @return the file written
     */
    public File generarArchivoExcel(List<RowInfo> filas, SXSSFWorkbook libro, File archivo,
            C2KUtilConstantes.EXCEL_FILE_FORMAT formato, String hoja) throws IOException {
        // The extension comes from the enum name, e.g. XLSX gives .xlsx. The check ignores case,
        // so Informe.XLSX is kept as is and informe becomes informe.xlsx.
        String extension = "." + formato.name().toLowerCase();
        File destino = archivo.getName().toLowerCase().endsWith(extension)
                ? archivo : new File(archivo.getPath() + extension);

        SXSSFSheet sheet = libro.createSheet(hoja);
        // Both maps live for this call only: styles are made anew for each workbook, and anchos
        // keeps the widest text per column index.
        Map<String, CellStyle> estilos = new HashMap<>();
        Map<Integer, Integer> anchos = new HashMap<>();
        DataFormatter formateador = new DataFormatter();

        for (RowInfo fila : filas) {
            // A RowInfo may be listed more than once; it then fills the row already created.
            Row row = sheet.getRow(fila.fila);
            if (row == null) {
                row = sheet.createRow(fila.fila);
            }
            // filas and columnas of 0 count as 1, so a cell merges only when it spans more than
            // one row or column.
            int alto = Math.max(fila.filas, 1);
            for (ColInfo col : fila.info) {
                // createCell replaces any cell already at that column, so a repeated column keeps
                // the last value written.
                Cell cell = row.createCell(col.columna);
                escribirValor(cell, col.valor);
                CellStyle estilo = estilo(libro, estilos, col.estilo, col.formato);
                if (estilo != null) {
                    cell.setCellStyle(estilo);
                }

                int ancho = Math.max(col.columnas, 1);
                if (alto * ancho > 1) {
                    // Example: fila 5 with filas 2, and a cell at column 1 with columnas 3, merges
                    // rows 5 to 6 across columns 1 to 3; the value stays in the top-left cell.
                    sheet.addMergedRegion(new CellRangeAddress(fila.fila, fila.fila + alto - 1,
                            col.columna, col.columna + ancho - 1));
                } else if (col.ajustarAncho) {
                    // Merged cells spread over several columns, so only single cells size a column.
                    int requerido = anchoDe(libro, cell, formateador.formatCellValue(cell));
                    anchos.merge(col.columna, requerido, Math::max);
                }
            }
        }

        for (Map.Entry<Integer, Integer> ancho : anchos.entrySet()) {
            // Widths only grow, so a column already wider than its text is left as it is.
            if (ancho.getValue() > sheet.getColumnWidth(ancho.getKey())) {
                sheet.setColumnWidth(ancho.getKey(), ancho.getValue());
            }
        }

        try (OutputStream out = new FileOutputStream(destino)) {
            libro.write(out);
        } finally {
            // Runs even when writing fails: dispose deletes the streaming temporary files and
            // close ends the workbook, so libro cannot be reused afterwards.
            libro.dispose();
            libro.close();
        }
        return destino;
    }

    private void escribirValor(Cell cell, Object valor) {
        if (valor instanceof String) {
            cell.setCellValue((String) valor);
        } else if (valor instanceof RichTextString) {
            cell.setCellValue((RichTextString) valor);
        } else if (valor instanceof Date) {
            cell.setCellValue((Date) valor);
        } else if (valor instanceof Double) {
            cell.setCellValue((Double) valor);
        }
        // A null value leaves the cell blank, with its style.
    }

    /**
     * Text cells take the caller's style as is. Currency and date cells take a copy of it with the
     * number format added, made once per style and format, so the caller's style stays unchanged
     * for the other cells that share it.
     */
    private CellStyle estilo(SXSSFWorkbook libro, Map<String, CellStyle> estilos, CellStyle base,
            C2KUtilConstantes.XLS_CELL_FORMAT formato) {
        String patron;
        switch (formato) {
            case MONEDA:
                patron = FORMATO_MONEDA;
                break;
            case FECHA:
                patron = FORMATO_FECHA;
                break;
            default:
                return base;
        }
        // The key is the base style index plus the format name, e.g. 3MONEDA, or -FECHA without a
        // base, so each pair makes one new style per call.
        String clave = (base == null ? "-" : String.valueOf(base.getIndex())) + formato;
        CellStyle estilo = estilos.get(clave);
        if (estilo == null) {
            estilo = libro.createCellStyle();
            if (base != null) {
                estilo.cloneStyleFrom(base);
            }
            // The copy keeps everything from base, and then only its number format is replaced.
            estilo.setDataFormat(libro.createDataFormat().getFormat(patron));
            estilos.put(clave, estilo);
        }
        return estilo;
    }

    /**
     * Width, in 1/256 of a character, that shows texto in the cell's font: two characters of margin,
     * scaled from the default 11 point font.
     */
    private int anchoDe(SXSSFWorkbook libro, Cell cell, String texto) {
        short puntos = libro.getFontAt(cell.getCellStyle().getFontIndex()).getFontHeightInPoints();
        // Example: 10 characters at 11 points give (10+2)*256 = 3072, and at 22 points give 6144;
        // the result never exceeds ANCHO_MAXIMO, 65280.
        int ancho = (int) ((texto.length() + 2) * 256 * (puntos / 11.0));
        return Math.min(ancho, ANCHO_MAXIMO);
    }
}
