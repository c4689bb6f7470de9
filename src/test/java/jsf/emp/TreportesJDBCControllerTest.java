/*
 * Tests the Excel export of CFDIs for one supplier and one day, and the column choice behind it.
 * The first test creates two incoming CFDIs and sets the report filters on the controller. It then
 * opens the streamed .xlsx with POI and checks the header, the column titles, the data rows and
 * the totals row. The other tests check how the page's column labels convert to ObjectComprobante,
 * and that an empty column choice gives no file.
 */
package jsf.emp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.faces.convert.Converter;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.primefaces.component.picklist.PickList;
import org.primefaces.model.StreamedContent;

import aplicaciones.Cfdis;
import jpa.emp.Tcomprobante;
import jsf.emp.model.ObjectComprobante;
import jsf.vw.EmpresaConCfdis;

/** The Excel report of the received CFDIs of a supplier in a date range, with the chosen columns. */
public class TreportesJDBCControllerTest {

    private EmpresaConCfdis e;
    private TreportesJDBCController b;

    /**
     * Each test gets a fresh signed-in company and a new controller, so filters and column choices
     * never carry over between tests.
     */
    @Before
    public void abre() throws Exception {
        e = new EmpresaConCfdis("APL990101AB1");
        b = new TreportesJDBCController();
    }

    @After
    public void cierra() {
        e.cierra();
    }

    @Test
    public void comprobantesDelProveedorConSusTotales() throws Exception {
        // The day is 10 plus a whole number from 0 to 17, so it always has two digits and stays
        // parseable as yyyy-MM-dd; for example, a random value of 0.5 gives 9, so the day is
        // "2022-03-19".
        String dia = "2022-03-" + (10 + (int) (Math.random() * 18));
        Cfdis cfdis = new Cfdis(e);
        // Both CFDIs fall on the same day, at 09:00 and 18:30, so a range of one day covers both;
        // their totals are 1000 and 500.5.
        Tcomprobante uno = cfdis.ingreso(false, "PUE", 1000, dia + "T09:00:00");
        Tcomprobante dos = cfdis.ingreso(false, "PPD", 500.5, dia + "T18:30:00");
        Date fecha = new SimpleDateFormat("yyyy-MM-dd").parse(dia);
        b.setEmitidoRecibido((short) 0);
        // Start and end are the same midnight date, so both CFDIs fall in the range only if the
        // report treats the end date as the whole day.
        b.setFechaIniRep(fecha);
        b.setFechaFinRep(fecha);
        b.setPersona(uno.getIdemisor());

        StreamedContent c = b.generaReporte();
        // The file name must be Comprobantes_, then groups of 2, 2 and 4 digits, then three groups
        // of 2 digits, joined by dashes, with an underscore between the two parts and .xlsx at the
        // end.
        assertTrue(c.getName(), c.getName().matches("Comprobantes_\\d\\d-\\d\\d-\\d{4}_\\d\\d-\\d\\d-\\d\\d\\.xlsx"));
        Sheet h = new XSSFWorkbook(c.getStream()).getSheet("Comprobantes");
        assertEquals(e.empresa.getNombre(), h.getRow(0).getCell(0).getStringCellValue());
        assertTrue(h.getRow(2).getCell(0).getStringCellValue().endsWith("RFC: " + cfdis.otro));
        // The sheet layout is fixed: the company name in row 0, the RFC line in row 2, column
        // titles in row 6, one row per CFDI from row 7, the totals in row 9 and the legend in row
        // 11.
        Row cab = h.getRow(6);
        assertEquals("Serie", cab.getCell(0).getStringCellValue());
        assertEquals("Total", cab.getCell(7).getStringCellValue());
        assertEquals("UUID", cab.getCell(9).getStringCellValue());
        // The two UUID cells are joined before checking, so the test passes whatever order the
        // rows come in.
        String uuids = h.getRow(7).getCell(9).getStringCellValue() + h.getRow(8).getCell(9).getStringCellValue();
        assertTrue(uuids.contains(uno.getUuid()) && uuids.contains(dos.getUuid()));
        Row totales = h.getRow(9);
        // Columns 5 and 7 both hold the sum 1000 + 500.5 = 1500.5, allowing an error of 0.001 for
        // floating point.
        assertEquals(1500.5, totales.getCell(5).getNumericCellValue(), 0.001);
        assertEquals(1500.5, totales.getCell(7).getNumericCellValue(), 0.001);
        assertEquals("Significado del campo Validado", h.getRow(11).getCell(0).getStringCellValue());
    }

    @Test
    public void lasColumnasElegidasEnLaPaginaVuelvenComoColumnas() {
        PickList lista = new PickList();
        lista.setValue(b.getColumnas());
        Converter conv = new ObjectComprobante.Convertidor();
        // The converter turns the label shown in the pick list into its column object, which
        // carries the getter name and the cell style used when writing that column.
        ObjectComprobante total = (ObjectComprobante) conv.getAsObject(e.faces.contexto(), lista, "Total");
        assertEquals("getTotal", total.getMetodo());
        assertEquals("moneda", total.getStyle());
        ObjectComprobante rfc = (ObjectComprobante) conv.getAsObject(e.faces.contexto(), lista, "RFC");
        // A label with no getter still converts, and its method name is SINMETODO1.
        assertEquals("SINMETODO1", rfc.getMetodo());
        // getAsString converts back to the same label, so a chosen column survives the round trip
        // through the page.
        assertEquals("Total", conv.getAsString(e.faces.contexto(), lista, total));
    }

    @Test
    public void sinColumnasNoHayReporte() {
        // Emptying the target list of the pick list leaves no columns chosen; generaReporte then
        // returns null and adds an error message instead of building a workbook.
        b.getColumnas().setTarget(new ArrayList<>());
        assertNull(b.generaReporte());
        assertEquals("Error: Debe seleccionar al menos una columna para su reporte.", e.faces.textos().get(0));
    }
}
