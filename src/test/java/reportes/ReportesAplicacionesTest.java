/*
 * Tests the two applications reports of one client against a fresh company database. Setup copies
 * the run-time templates into the working directory and creates two PPD invoices of 1000 and 500.
 * It records three applications, 300 and 200 on the first invoice and 500 on the second. It then
 * wires both report beans and the shared ComprobanteProvider into a
 * TreportesAplicacionesController and calls init. Each test then selects the client, sets the date
 * and output options, calls generarReporte, and reads the resulting StreamedContent back as a
 * sheet, a PDF's text or a zip's entries.
 */
package reportes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.IOUtils;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.primefaces.model.StreamedContent;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import aplicaciones.Cfdis;
import jpa.emp.Taplicaciones;
import jpa.emp.Tcomprobante;
import jsf.vw.ComprobanteProvider;
import jsf.vw.EmpresaConCfdis;

/** The applications reports of a client, by period and balance integration, in XLSX and PDF. */
public class ReportesAplicacionesTest {

    /**
     * Holds the company session opened in setup; cierra closes it after every test.
     */
    private EmpresaConCfdis e;
    private ComprobanteProvider cprov;
    /**
     * Report beans initialised with ini in setup and handed to the controller, so each test calls
     * them directly instead of through a page.
     */
    private ReporteAplPeriodo periodo;
    private ReporteIntegracionSaldos saldos;
    /**
     * The two invoices, totals 1000 and 500, whose UUIDs the tests look for in the reports.
     */
    private Tcomprobante a;
    private Tcomprobante b;
    /**
     * Application day shared by all three applications, which lets the range tests use it as both
     * start and end and still catch every row.
     */
    private Date dia;

    @Before
    public void abre() throws Exception {
        // the templates and placeholders the service reads from the working directory
        Path origen = Paths.get(System.getProperty("basedir", "."), "001_jsf/src/main/run");
        // Walks the whole tree and copies each file to the same relative path under the working
        // directory. REPLACE_EXISTING lets reruns overwrite earlier copies.
        try (Stream<Path> s = Files.walk(origen)) {
            for (Path p : (Iterable<Path>) s.filter(Files::isRegularFile)::iterator) {
                Path destino = Paths.get(origen.relativize(p).toString());
                // Top-level files have a null parent, so there is no directory to create for them.
                if (destino.getParent() != null) {
                    Files.createDirectories(destino.getParent());
                }
                Files.copy(p, destino, StandardCopyOption.REPLACE_EXISTING);
            }
        }
        e = new EmpresaConCfdis("APL990101AB1");
        Cfdis cfdis = new Cfdis(e);
        a = cfdis.ingreso(true, "PPD", 1000, "2021-01-05T10:00:00");
        b = cfdis.ingreso(true, "PPD", 500, "2021-01-06T10:00:00");
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        // The month is a random single digit from 2 to 9 behind a fixed 0, and the day runs from
        // 10 to 27. Both always have two digits, and the day is valid in every month, including
        // the second.
        dia = f.parse("2021-0" + (2 + (int) (Math.random() * 8)) + "-" + (10 + (int) (Math.random() * 18)));
        cprov = e.proveedor();
        // Order matters here: the applications must be saved through cprov before the report beans
        // and the controller are built in the following steps.
        aplica(a, 300, f.parse("2021-01-10"), "T");
        aplica(a, 200, f.parse("2021-01-20"), "H");
        aplica(b, 500, f.parse("2021-01-30"), "T");

        periodo = new ReporteAplPeriodo();
        periodo.ini();
        saldos = new ReporteIntegracionSaldos();
        saldos.ini();
        // The controller is built after both reports have run ini, and init comes last, once the
        // reports and the provider are set.
        TreportesAplicacionesController c = new TreportesAplicacionesController();
        c.setAplperiodo(periodo);
        c.setIntsal(saldos);
        c.setCprovider(cprov);
        c.init();
    }

    /**
     * Builds and saves one application of monto against factura. The previous balance is always
     * the invoice total and the remaining balance is total minus monto, so 1000 and 300 give 1000
     * and 700. The document reference becomes REF- plus the whole amount, such as REF-300, which
     * the tests later search for.
     */
    private void aplica(Tcomprobante factura, double monto, Date pago, String tipo) {
        Taplicaciones app = new Taplicaciones();
        app.setIdcfdiingreso(factura);
        app.setMonto(monto);
        app.setFechapago(pago);
        app.setFechaaplicacion(dia);
        app.setFormapagop("03");
        app.setMoneda("Peso Mexicano");
        app.setTipotransaccion(tipo.charAt(0));
        app.setEstatus(1);
        app.setImpsaldoant(factura.getTotal());
        app.setImpsaldoinsoluto(factura.getTotal() - monto);
        app.setDirectoodocumento("Cobro directo");
        app.setUuidDocumento("REF-" + (int) monto);
        app.setAplicacionmultiple(-1);
        cprov.getAppservice().guardarAplicacion(app);
    }

    @After
    public void cierra() {
        e.cierra();
    }

    /**
     * Reads the report stream as an XLSX workbook and returns its first sheet.
     */
    private static Sheet hoja(StreamedContent c) throws Exception {
        return new XSSFWorkbook(c.getStream()).getSheetAt(0);
    }

    /**
     * Returns the first row whose cell at col is a string equal to texto. If no row matches, it
     * throws AssertionError, so the test fails with the missing text instead of a null.
     */
    private static Row renglon(Sheet h, int col, String texto) {
        for (Row r : h) {
            Cell c = r.getCell(col);
            if (c != null && c.getCellTypeEnum() == org.apache.poi.ss.usermodel.CellType.STRING && c.getStringCellValue().equals(texto)) {
                return r;
            }
        }
        throw new AssertionError("no row with " + texto);
    }

    /**
     * A missing cell makes getCell return null, and the test fails with an exception rather than a
     * zero.
     */
    private static double num(Row r, int col) {
        return r.getCell(col).getNumericCellValue();
    }

    @Test
    public void porPeriodoEnXlsx() throws Exception {
        periodo.greporte();
        periodo.setSelectedclientes(Arrays.asList(a.getIdreceptor()));
        periodo.setSelectedcliformapago(Arrays.asList("03 - Transferencia electronica de fondos"));
        periodo.generarReporte();
        // No JSF message may be raised. The joined texts serve as the failure message, so any
        // warning is shown.
        assertEquals(e.faces.textos().toString(), 0, e.faces.mensajes().size());
        Sheet h = hoja(periodo.getReporte());
        assertEquals("EMPRESA " + e.empresa.getNombre().trim(), h.getRow(1).getCell(0).getStringCellValue());
        assertTrue(h.getRow(8).getCell(0).getStringCellValue().startsWith(a.getIdreceptor().getRfc().trim() + " - "));
        // Invoice b has a single 500 application, so its original amount in column 4 and its
        // payment in column 9 are both 500.
        Row rb = renglon(h, 0, b.getUuid());
        assertEquals(500, num(rb, 4), 0.001);
        assertEquals(500, num(rb, 9), 0.001);
        Row ra = renglon(h, 0, a.getUuid());
        assertEquals(1000, num(ra, 4), 0.001);
        // Invoice a's own row carries its type H application of 200, with Cheque in column 7. The
        // 300 application follows on the next row.
        assertEquals(200, num(ra, 9), 0.001);
        assertEquals("Cheque", ra.getCell(7).getStringCellValue());
        Row siguiente = h.getRow(ra.getRowNum() + 1);
        assertEquals(300, num(siguiente, 9), 0.001);
        // The client subtotal is 1000 + 500 = 1500 in invoices and 300 + 200 + 500 = 1000 in
        // applications.
        Row subtotal = h.getRow(ra.getRowNum() + 2);
        assertEquals(1500, num(subtotal, 4), 0.001);
        assertEquals(1000, num(subtotal, 9), 0.001);
        // the session's catalogue of payment forms stays whole for the next report
        assertTrue(cprov.getAppservice().getCatFormasPago().getFormaspago().size() > 1);
    }

    @Test
    public void integracionDeSaldosEnXlsx() throws Exception {
        saldos.greporte();
        saldos.setSelectedclientes(Arrays.asList(a.getIdreceptor()));
        saldos.generarReporte();
        assertEquals(e.faces.textos().toString(), 0, e.faces.mensajes().size());
        Sheet h = hoja(saldos.getReporte());
        Row ra = renglon(h, 0, a.getUuid());
        // Columns 12 to 14 hold the previous balance, the payment and the remaining balance: 1000
        // − 200 = 800.
        assertEquals(1000, num(ra, 5), 0.001);
        assertEquals(1000, num(ra, 12), 0.001);
        assertEquals(200, num(ra, 13), 0.001);
        assertEquals(800, num(ra, 14), 0.001);
        // The totals row is found by its label in column 3. It sums the invoices (1500) and the
        // payments (1000).
        Row total = renglon(h, 3, "Totales por cliente:");
        assertEquals(1500, num(total, 5), 0.001);
        assertEquals(1000, num(total, 13), 0.001);
        // the later payment of the same invoice sits under the same columns
        boolean trescientos = false;
        // The flag is overwritten on every row that has a column 13 cell, so the test passes only
        // when the last such row before the totals is the 300 payment with reference REF-300.
        for (int i = ra.getRowNum() + 1; i < total.getRowNum(); i++) {
            Row r = h.getRow(i);
            if (r != null && r.getCell(13) != null) {
                trescientos = num(r, 13) == 300 && r.getCell(11).getStringCellValue().equals("REF-300");
            }
        }
        assertTrue(trescientos);
    }

    /**
     * Extracts the text of every page, numbered from 1, with a newline after each page.
     */
    private static String texto(byte[] pdf) throws Exception {
        PdfReader r = new PdfReader(pdf);
        PdfTextExtractor x = new PdfTextExtractor(r);
        StringBuilder t = new StringBuilder();
        for (int i = 1; i <= r.getNumberOfPages(); i++) {
            t.append(x.getTextFromPage(i)).append('\n');
        }
        return t.toString();
    }

    @Test
    public void aplicacionesEnPdf() throws Exception {
        periodo.greporte();
        periodo.setSelectedclientes(Arrays.asList(a.getIdreceptor()));
        // evaluarRadioCobro runs right after the radio is set to range and before the dates are
        // given, in the same order a page would use.
        periodo.setRfechacobro("range");
        periodo.evaluarRadioCobro();
        periodo.setFechainicobro(dia);
        periodo.setFechafincobro(dia);
        periodo.setRoutputcobro("pdf");
        periodo.generarReporte();
        StreamedContent c = periodo.getReporte();
        // The name holds a run of digits between the prefix and the extension, so the test matches
        // a pattern, not a fixed name.
        assertTrue(c.getName(), c.getName().matches("AplicacionesPeriodo-\\d+\\.pdf"));
        assertEquals("application/pdf", c.getContentType());
        byte[] pdf = IOUtils.toByteArray(c.getStream());
        // The first four bytes must be the PDF header, read as single-byte Latin-1 characters.
        assertEquals("%PDF", new String(pdf, 0, 4, "ISO-8859-1"));
        String t = texto(pdf);
        assertTrue(t, t.contains("Cliente: " + a.getIdreceptor().getRfc().trim()));
        assertTrue(t, t.contains(a.getUuid()) && t.contains(b.getUuid()));
        assertTrue(t, t.contains("REF-300") && t.contains("Cheque"));
        // Spaces are removed because the extractor may split the label and amounts with them. What
        // is left must be the label followed directly by 1,500.00 and 1,000.00.
        assertTrue(t, t.replace(" ", "").contains("Totalesporcliente:1,500.001,000.00"));
    }

    @Test
    public void integracionEnZipConXlsxYPdf() throws Exception {
        saldos.greporte();
        saldos.setSelectedclientes(Arrays.asList(a.getIdreceptor()));
        saldos.setRfechacobro("range");
        saldos.setFechainicobro(dia);
        saldos.setFechafincobro(dia);
        // xspdf asks for both formats at once, and the result must come back as a single zip.
        saldos.setRoutputcobro("xspdf");
        saldos.generarReporte();
        List<String> nombres = new ArrayList<>();
        byte[] pdf = null;
        try (InputStream in = saldos.getReporte().getStream(); ZipInputStream z = new ZipInputStream(in)) {
            for (ZipEntry en; (en = z.getNextEntry()) != null;) {
                // Digits in entry names become N, so the timestamped names can be compared, along
                // with their order, xlsx before pdf.
                nombres.add(en.getName().replaceAll("\\d+", "N"));
                if (en.getName().endsWith(".pdf")) {
                    // Reads only the current entry: ZipInputStream ends its stream at the entry
                    // boundary.
                    pdf = IOUtils.toByteArray(z);
                }
            }
        }
        assertEquals(Arrays.asList("IntegracionSaldos-N.xlsx", "IntegracionSaldos-N.pdf"), nombres);
        assertTrue(texto(pdf).contains(b.getUuid()));
    }

    @Test
    public void rangoSinFechasAvisa() {
        periodo.greporte();
        periodo.setRfechacobro("range");
        periodo.generarReporte();
        assertEquals(Arrays.asList("Información: No debe dejar un campo de fecha vacío"), e.faces.textos());
        assertEquals(null, periodo.getReporte());
    }
}
