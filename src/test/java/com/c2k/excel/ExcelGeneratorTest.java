/*
 * Builds a small report in memory as RowInfo rows of ColInfo cells and writes it with
 * ExcelGenerator.generarArchivoExcel into a temporary folder. It then reopens the file with
 * XSSFWorkbook to check the sheet name, cell values, number formats, merges and column width. The
 * invoice row reuses one mutable cell list and is added to the report twice. The generator must
 * therefore cope with a row that is listed more than once.
 */
package com.c2k.excel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.c2k.utils.util.C2KUtilConstantes;

import java.io.File;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExcelGeneratorTest {

    @Rule
    public TemporaryFolder carpeta = new TemporaryFolder();

    @Test
    public void writesRowsAsTheReportDescribesThem() throws Exception {
        SXSSFWorkbook wb = new SXSSFWorkbook();
        CellStyle titulo = wb.createCellStyle();
        List<RowInfo> informacion = new LinkedList<>();

        // The title cell is the only merged one. With these arguments the file must hold the merge
        // A2:C3, that is zero-based rows 1 to 2 and columns 0 to 2.
        RowInfo row = new RowInfo(1, 2);
        row.setInfo(Arrays.asList(new ColInfo("EMPRESA X", C2KUtilConstantes.XLS_CELL_FORMAT.TEXTO, titulo, 0, 3, true)));
        informacion.add(row);

        // As the report does: an invoice row whose cell list grows and is listed again.
        row = new RowInfo(3, 0);
        List<ColInfo> cells = new LinkedList<>();
        cells.add(new ColInfo("6F9619FF-8B86-D011-B42D-00C04FC964FF", C2KUtilConstantes.XLS_CELL_FORMAT.TEXTO, 0, 0, true));
        row.setInfo(cells);
        informacion.add(row);
        Calendar pago = Calendar.getInstance();
        pago.set(2020, Calendar.MARCH, 15);
        cells.add(new ColInfo(pago.getTime(), C2KUtilConstantes.XLS_CELL_FORMAT.FECHA, 1, 0, true));
        // MONEDA must keep the value as a numeric cell with a currency data format, even though a
        // shared style, titulo, is also passed.
        cells.add(new ColInfo(1234.5, C2KUtilConstantes.XLS_CELL_FORMAT.MONEDA, titulo, 2, 0, true));
        row.setInfo(cells);
        informacion.add(row);

        // The path is given without an extension. The XLSX format adds .xlsx, and the last
        // argument becomes the sheet name.
        File excel = new ExcelGenerator().generarArchivoExcel(informacion, wb, new File(carpeta.getRoot(), "reporte"),
                C2KUtilConstantes.EXCEL_FILE_FORMAT.XLSX, "Aplicaciones por periodo.");

        assertEquals(new File(carpeta.getRoot(), "reporte.xlsx"), excel);
        try (XSSFWorkbook leido = new XSSFWorkbook(excel)) {
            Sheet hoja = leido.getSheet("Aplicaciones por periodo.");
            assertEquals("EMPRESA X", hoja.getRow(1).getCell(0).getStringCellValue());
            assertEquals("A2:C3", hoja.getMergedRegion(0).formatAsString());
            // There is exactly one merge. The invoice cells, whose span arguments are all 0, add
            // none, even though their row appears twice in the list.
            assertEquals(1, hoja.getNumMergedRegions());
            assertEquals("6F9619FF-8B86-D011-B42D-00C04FC964FF", hoja.getRow(3).getCell(0).getStringCellValue());
            assertEquals("15/03/2020", new DataFormatter().formatCellValue(hoja.getRow(3).getCell(1)));
            assertEquals(1234.5, hoja.getRow(3).getCell(2).getNumericCellValue(), 0.0);
            assertEquals("$#,##0.00", hoja.getRow(3).getCell(2).getCellStyle().getDataFormatString());
            // POI measures column width in units of 1/256 of a character. 8 * 256 is therefore
            // eight characters, and the first column must be wider than that to fit the long UUID
            // text.
            assertTrue(hoja.getColumnWidth(0) > 8 * 256);
        }
    }
}
