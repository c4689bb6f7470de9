/*
 * Calls AdminCom's SOAP operations directly, as the servlet would, for a company that
 * EmpresaServicios prepares, and reads each XML answer back into RESPUESTA through
 * SerializacionXmlTareas. abre gives each test a new EmpresaServicios and its id, and cierra
 * closes it; temp is a per-test folder that some tests set as the web Temp destination. The static
 * helpers pull out the DATA text, the error text, the saldo attribute and the Base64 CSV payload.
 * The tests check these for UUID lookups, PDF and HTML previews, accounting entries, account
 * updates and the tax mailbox sync.
 */
package wsdl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.c2k.encripta.ChuyCifrado;
import com.c2k.interfaz.respuesta.RESPUESTA;
import com.c2k.serilizacion.SerializacionXmlTareas;

import jpa.emp.Tcomprobante;
import jsf.vw.EmpresaConCfdis;
import jsf.vw.DDConstantes;
import jsf.vw.DatabaseController;
import jsf.vw.UsuarioWS;
import testsupport.BaseDatos;
import utilidades.MetodosGenerales;
import utilidades.SingletonCF2;

/** The SOAP operations the desktop programs call, as the servlet calls them. */
public class AdminComTest {

    /**
     * UUID of the invoice in cfdi33_factura.xml; cargaCFD answers with it when it loads that file.
     */
    private static final String FACTURA = "A158FDA5-0E30-4FAA-AEFF-F0EF0E5C0EA6";

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * The company under test and the id passed to every AdminCom call.
     */
    private EmpresaServicios s;
    private String id;
    /**
     * JUnit makes a new test instance for each test, so each test gets its own AdminCom.
     */
    private final AdminCom ws = new AdminCom();

    @Before
    public void abre() throws Exception {
        s = new EmpresaServicios();
        id = s.id();
    }

    @After
    public void cierra() {
        s.cierra();
    }

    static RESPUESTA lee(String xml) throws Exception {
        return new SerializacionXmlTareas().obtenerRESPUESTA(xml);
    }

    /**
     * Value of the DATA element.
     */
    static String dato(String xml) throws Exception {
        return lee(xml).getDATA().getValue();
    }

    static String error(String xml) throws Exception {
        return lee(xml).getGENERAL().getERROR().getValue();
    }

    /** DATA's saldo attribute, read from the answer's text. */
    static String saldo(String xml) {
        // Reads saldo straight from the raw XML with a regex and returns the first match, or null
        // when no DATA element carries the attribute.
        Matcher m = Pattern.compile("<DATA saldo=\"([^\"]*)\"").matcher(xml);
        return m.find() ? m.group(1) : null;
    }

    static String csv(RESPUESTA r) {
        // DATA holds the Base64 form of UTF-8 CSV text; fields are separated by | and lines by
        // newlines.
        return new String(Base64.getDecoder().decode(r.getDATA().getValue()), StandardCharsets.UTF_8);
    }

    @Test
    public void cargaElXmlYLoEncuentraPorUuid() throws Exception {
        assertEquals(FACTURA, dato(ws.cargaCFD(EmpresaServicios.xml("cfdi33_factura.xml"), null, false, id)));
        // The loaded row, needed below for its id.
        Tcomprobante t = s.e.busca(FACTURA);
        // The user must exist, with its system password, before buscaCFDI checks the credentials.
        usuarioDescargas();
        assertEquals("true", dato(ws.buscaCFDI("DESCARGAS", "Descargas.1", id, FACTURA)));
        assertEquals("false", dato(ws.buscaCFDI("DESCARGAS", "Descargas.1", id, "00000000-0000-0000-0000-000000000000")));
        // A wrong password answers with an error instead of DATA.
        assertEquals("Usuario y/o contraseña incorrectos", error(ws.buscaCFDI("DESCARGAS", "otra", id, FACTURA)));
        RESPUESTA r = lee(ws.consultaCFDs(new String[] { FACTURA, "NOPE" }, id));
        // The data is "?datos=" plus the Base64 of each found id followed by |; for id 42 that is
        // Base64 of "42|", which is NDJ8. NOPE is left out of the data and reported in ALERTA.
        assertEquals("?datos=" + Base64.getEncoder().encodeToString((t.getIdcomprobante() + "|").getBytes()), r.getDATA().getValue());
        assertEquals("UUID: NOPE no encontrado. ", r.getGENERAL().getALERTA());
    }

    @Test
    public void sinPdfDaLaVistaHtmlYAlCargarloDaElPdf() throws Exception {
        // Previews are written under temp, which the returned paths show as Temp/.
        DatabaseController.setDestinoAWSTemp(temp.getRoot().getPath() + File.separator); // served as /AdminWeb/Temp/
        Tcomprobante t = s.importa("cfdi33_factura.xml");
        String nombre = MetodosGenerales.creaNombreArchivo(t);
        File pdf = new File(MetodosGenerales.creaPathCarpetas(t), nombre + ".pdf");
        // With the pdf, the html and the QR image removed, pdfCFD has to build the HTML view.
        pdf.delete();
        new File(MetodosGenerales.creaPathCarpetas(t), nombre + ".html").delete(); // never previewed
        new File(MetodosGenerales.creaPathCarpetas(t), FACTURA + ".jpg").delete();
        // Without a pdf, pdfCFD answers with the html path relative to the web root.
        assertEquals("Temp/" + nombre + ".html", dato(ws.pdfCFD(FACTURA, id)));
        String html = new String(Files.readAllBytes(new File(DatabaseController.getDestinoAWSTemp() + nombre + ".html").toPath()), StandardCharsets.UTF_8);
        // The html refers to the QR image by the UUID, and that image exists as a file in Temp.
        assertTrue(html.contains(FACTURA + ".jpg"));
        assertTrue(new File(DatabaseController.getDestinoAWSTemp() + FACTURA + ".jpg").isFile());

        byte[] contenido = "%PDF-1.4 prueba".getBytes();
        // Given the UUID's bytes in place of an XML, together with the PDF content, cargaCFD
        // stores the content as that CFDI's pdf.
        assertEquals("Cargado Correctamente: " + FACTURA + ".pdf", dato(ws.cargaCFD(FACTURA.getBytes(), contenido, false, id)));
        assertArrayEquals(contenido, Files.readAllBytes(pdf.toPath()));
        // Once the pdf exists, pdfCFD answers Temp/<name>.pdf instead of the html.
        assertEquals("Temp/" + nombre + ".pdf", dato(ws.pdfCFD(FACTURA, id)));
    }

    @Test
    public void unaVistaSinImagenNoDejaCarpetaEnTemp() throws Exception {
        DatabaseController.setDestinoAWSTemp(temp.getRoot().getPath() + File.separator);
        Tcomprobante t = s.importa("retenciones10.xml"); // no QR is made for a Retenciones view
        new File(MetodosGenerales.creaPathCarpetas(t), MetodosGenerales.creaNombreArchivo(t) + ".pdf").delete();
        assertEquals("Temp/" + MetodosGenerales.creaNombreArchivo(t) + ".html", dato(ws.pdfCFD(t.getUuid(), id)));
        // For this view no jpg named after the UUID is written under the Temp root.
        assertFalse(new File(temp.getRoot(), t.getUuid() + ".jpg").exists());
    }

    @Test
    public void pideYCargaDevuelveLaPolizaDelXml() throws Exception {
        byte[] xml = EmpresaServicios.xml("cfdi33_pagos10.xml");
        // UUID read from the XML before loading, to compare with the answer.
        String uuid = EmpresaConCfdis.uuid(xml);
        String resp = ws.pideYCargaCFDs(xml, null, false, id);
        RESPUESTA r = lee(resp);
        // pideYCargaCFDs puts the UUID in the saldo attribute of DATA and the CSV of the entry in
        // its value.
        assertEquals(uuid, saldo(resp));
        Tcomprobante t = s.e.busca(uuid);
        assertTrue(csv(r), csv(r).startsWith(t.getIdcomprobante() + "|P|" + uuid + "|E|PAGO|P|15|01/06/2018|SRV990101AB1|"));
    }

    @Test
    public void laReferenciaYLaSeleccionLleganAContabilidad() throws Exception {
        ws.borrarPolizaCFD(null, "SRV-2018-1", id); // left by an earlier run that stopped half-way
        s.importa("cfdi33_factura.xml");
        // The reference and a description, joined by |, register an accounting entry for the
        // invoice.
        assertEquals("Registro sin errores.", dato(ws.polizaCFD(new String[] { FACTURA }, "SRV-2018-1|POLIZA DIARIO", id)));
        Tcomprobante t = s.e.busca(FACTURA);
        UsuarioWS u = new UsuarioWS();
        u.setNombre("SERVICIOS");
        u.setIdEmpresa(s.e.empresa.getIdempresa());
        // The two datosArregloCF2 calls, with 7 and then with 1 and a list holding t, prepare the
        // selection that seleccionaCFDs reads for SERVICIOS of this company.
        SingletonCF2.getSingletonObject().datosArregloCF2(7, u, null, null);
        SingletonCF2.getSingletonObject().datosArregloCF2(1, u, Arrays.asList(t), null);

        // The lower-case user name servicios is expected to match the SERVICIOS set above.
        String resp = ws.seleccionaCFDs("servicios", id, "CF2");
        RESPUESTA r = lee(resp);
        assertEquals(FACTURA, saldo(resp));
        String csv = csv(r);
        assertTrue(csv, csv.startsWith(t.getIdcomprobante() + "|P|" + FACTURA + "|E|INGRESO|A|1001|10/05/2018|SRV990101AB1|"));
        // Total 1520.67 is followed by a field whose comma-separated list holds SRV-2018-1; (?s)
        // lets .* cross line breaks.
        assertTrue(csv, csv.matches("(?s).*\\|1520\\.67\\|([^|]*,)?SRV-2018-1(,[^|]*)?\\|.*"));
        // A concept line C for the product, starting on a new line.
        assertTrue(csv, csv.contains("\n" + t.getIdcomprobante() + "|C|Arrendamiento de local|500.0|500.0|"));
        // A second call finds no selection, so the first call used it up.
        assertEquals("Error el usuario servicios no ha seleccionado ningun CFDI en Documentos Digitales.", error(ws.seleccionaCFDs("servicios", id, "CF2")));
        // With user A1001 and CF2V2, the saldo attribute also holds the invoice.
        assertEquals(FACTURA, saldo(ws.seleccionaCFDs("A1001", id, "CF2V2")));

        assertEquals("Registro sin errores.", dato(ws.borrarPolizaCFD(new String[] { FACTURA }, "SRV-2018-1", id)));
        // Deleting a second time reports in DATA, not as an error, that the reference no longer
        // exists.
        assertEquals("La referencia: SRV-2018-1 no existe.", dato(ws.borrarPolizaCFD(new String[] { FACTURA }, "SRV-2018-1", id)));
    }

    @Test
    public void actualizaLaCuentaContableDelProducto() throws Exception {
        s.importa("cfdi33_factura.xml");
        // The account ends in the clock's millis modulo 100000, so millis ending in 12345 give
        // 601-12345, and a new run rarely repeats the last value.
        String cuenta = "601-" + System.currentTimeMillis() % 100000;
        assertEquals("Cuentas Registradas Correctamente.", dato(ws.actualizaCtas(new String[] { "Arrendamiento de local" }, new String[] { cuenta }, id)));
        try (Connection cn = DriverManager.getConnection("jdbc:firebirdsql://" + BaseDatos.HOST + ":" + BaseDatos.PUERTO + "/" + s.e.empresa.getBaseDatos(), DDConstantes.DB_USER, DDConstantes.DB_PASS);
             PreparedStatement ps = cn.prepareStatement("SELECT CTA_CONTABLE FROM TPRODUCTOS WHERE NOMBRE = ?")) {
            ps.setString(1, "Arrendamiento de local");
            try (ResultSet rs = ps.executeQuery()) {
                assertTrue(rs.next());
                assertEquals(cuenta, rs.getString(1).trim());
            }
        }
    }

    @Test
    public void trasActualizaCtasElCsvDelXmlCargadoLlevaLaCuenta() throws Exception {
        byte[] xml = EmpresaServicios.xml("cfdi33_factura.xml");
        // Load, update the account, then load the same XML again: the second CSV ends the
        // concept's fields with the new account.
        ws.pideYCargaCFDs(xml, null, false, id);
        String cuenta = "601-" + System.currentTimeMillis() % 100000;
        ws.actualizaCtas(new String[] { "Arrendamiento de local" }, new String[] { cuenta }, id);
        String csv = csv(lee(ws.pideYCargaCFDs(xml, null, false, id)));
        assertTrue(csv, csv.contains("|C|Arrendamiento de local|500.0|500.0|" + cuenta));
    }

    private static String registro(String uuid, String estado, String cancelacion) {
        // A SAT list record: a UUID= line, nine numbered filler lines, EstadoComprobante,
        // FechaCancelacion, then one more filler line.
        return "UUID=" + uuid + "\n1\n2\n3\n4\n5\n6\n7\n8\n9\nEstadoComprobante: " + estado + "\nFechaCancelacion: " + cancelacion + "\n12\n";
    }

    @Test
    public void laListaDelSatActualizaEstadosYPideLosQueFaltan() throws Exception {
        s.importa("cfdi33_factura.xml");
        String nuevo = "11111111-2222-3333-4444-555555555555";
        // Three records: the loaded invoice now cancelled, a new valid UUID, and a cancelled UUID
        // the company does not have.
        String datos = "LISTA\nTotal=3\n\n" + registro(FACTURA, "Cancelado", "2018-06-01T10:00:00")
                + registro(nuevo, "Vigente", "") + registro("99999999-2222-3333-4444-555555555555", "Cancelado", "2018-06-01T10:00:00");
        RESPUESTA r = lee(ws.sincronizaBuzonTributario("ADMIN", false, datos, null, id, EmpresaServicios.RFC, "false"));
        // Only the new valid UUID is asked for; the unknown cancelled one is not.
        assertEquals(1, r.getDOCUMENTOS().getDOCUMENTO().size());
        assertEquals(nuevo, r.getDOCUMENTOS().getDOCUMENTO().get(0).getReferencia());
        Tcomprobante t = s.e.busca(FACTURA);
        // The loaded invoice takes the cancelled state and gets a cancellation date.
        assertFalse(t.getEstatus());
        assertNotNull(t.getFechaCancelacion());
    }

    @Test
    public void guardaEnElBuzonElXmlDeLaEmpresa() throws Exception {
        byte[] xml = EmpresaServicios.xml("cfdi33_nomina12.xml");
        // The mailbox folder of the RFC plus XML-BUZON.xml; deleting it first means the check
        // below sees this call's write.
        File buzon = new File(MetodosGenerales.creaPathBuzon(EmpresaServicios.RFC) + "XML-BUZON.xml");
        buzon.delete();
        RESPUESTA r = lee(ws.sincronizaBuzonTributario("ADMIN", false, "xml-buzon", xml, id, EmpresaServicios.RFC, "false"));
        assertEquals("XML-BUZON", r.getDOCUMENTOS().getDOCUMENTO().get(0).getReferencia());
        assertArrayEquals(xml, Files.readAllBytes(buzon.toPath()));
        // An XML whose rfc belongs to another company is not stored and gives no documents.
        assertTrue(lee(ws.sincronizaBuzonTributario("ADMIN", false, "ajeno", "<x rfc='OTRO'/>".getBytes(), id, EmpresaServicios.RFC, "false"))
                .getDOCUMENTOS().getDOCUMENTO().isEmpty());
    }

    /** The user DESCARGAS, password Descargas.1 for system 7. */
    private static void usuarioDescargas() throws Exception {
        try (Connection cn = BaseDatos.conexionAdmin()) {
            BaseDatos.ejecutar(cn, "UPDATE OR INSERT INTO TUSUARIOS (USUARIO, NOMBRE, FECHAALTA, CONTRASENA_POR_SISTEMA, ACTIVO, COPIA_EMAIL, CONFIGURACION_AVANZADA, FECHA_CREACION) "
                    + "VALUES ('DESCARGAS', 'Descargas', CURRENT_DATE, 0, 1, 0, 0, CURRENT_TIMESTAMP) MATCHING (USUARIO)");
            // Reads the id of the user that was just upserted.
            ResultSet rs = cn.createStatement().executeQuery("SELECT IDUSUARIO FROM TUSUARIOS WHERE USUARIO = 'DESCARGAS'");
            rs.next();
            // The stored password is EDC2K2 of the clear text with every = removed, kept for
            // system 7.
            BaseDatos.ejecutar(cn, "UPDATE OR INSERT INTO TUSUARIOS_SISTEMAS (CONTRASENA, FECHA_CREACION, IDUSUARIO, IDSISTEMA) "
                    + "VALUES (?, CURRENT_TIMESTAMP, ?, 7) MATCHING (IDUSUARIO, IDSISTEMA)", new ChuyCifrado().EDC2K2("Descargas.1", true).replace("=", ""), rs.getInt(1));
        }
    }

    @Test
    public void sinLicenciaNoDaLugarAlModuloDeDescargas() throws Exception {
        usuarioDescargas();
        DatabaseController dc = DatabaseController.getSingleton();
        // Seat count before the calls; the refused logins must leave it unchanged.
        int asientos = dc.getDatabaseForTimeout();
        // A wrong password is refused by the credentials check; the right one then fails for lack
        // of a licence.
        assertEquals("Usuario y/o contraseña incorrectos", error(ws.sincronizaBuzonTributario("DESCARGAS", true, "otra", "7".getBytes(), null, null, null)));
        assertEquals("No se ha podido obtener la Licencia de DD web.", error(ws.sincronizaBuzonTributario("DESCARGAS", true, "Descargas.1", "7".getBytes(), null, null, null)));
        assertEquals(asientos, dc.getDatabaseForTimeout());
    }
}
