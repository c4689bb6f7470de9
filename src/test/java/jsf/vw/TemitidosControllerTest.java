/*
 * Exercises the issued-invoices controller, which is wired up by hand the way the container would
 * wire it. It gets the company's provider, the communication object and UtilController, plus mocks
 * for the two application controllers. init runs last, once everything is set. The lazy model is
 * filtered by year and month, then paged and sorted. The tests also cover saving column visibility
 * to the user configuration row, and opening the XML or an HTML view of the invoice from the
 * temporary web folder.
 */
package jsf.vw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.faces.component.UIOutput;
import javax.faces.component.behavior.AjaxBehavior;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.primefaces.event.ToggleEvent;
import org.primefaces.model.SortOrder;
import org.primefaces.model.Visibility;

import aplicaciones.AplMultipleController;
import aplicaciones.TaplicacionesEmController;
import jpa.emp.Tcomprobante;
import jsf.emp.ComunicacionC2K;
import jsf.emp.model.ComprobanteDataLazy;
import testsupport.BaseDatos;
import utilidades.MetodosGenerales;

/** The issued-invoices list of the workspace. */
public class TemitidosControllerTest {

    /**
     * A fresh folder for every test, deleted afterwards. It takes the place of the web
     * application's temporary folder.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private EmpresaConCfdis e;
    private Tcomprobante factura;
    private TemitidosController b;

    @Before
    public void abre() throws Exception {
        e = new EmpresaConCfdis("EMP990101AB1");
        // the webapp's Temp folder, served as /AdminWeb/Temp/
        DatabaseController.setDestinoAWSTemp(temp.getRoot().getPath() + File.separator);
        // The imported invoice is one the tests expect to find under year 2018, month 4.
        factura = e.importa("cfdi33_factura.xml");
        ComprobanteProvider cprov = e.proveedor();
        ComunicacionC2K com = new ComunicacionC2K();
        b = new TemitidosController();
        b.setCprov(cprov);
        b.setComC2k(com);
        b.setUtilc(e.util(cprov, com));
        b.setEmapp(mock(TaplicacionesEmController.class));
        b.setAplmcontroller(mock(AplMultipleController.class));
        // init must come after every setter, because it uses the injected provider and
        // controllers.
        b.init();
    }

    @After
    public void cierra() {
        e.cierra();
    }

    private ComprobanteDataLazy lazy() {
        // getLazy is declared with a more general type, and the year and month setters exist only
        // on ComprobanteDataLazy.
        return (ComprobanteDataLazy) b.getLazy();
    }

    @Test
    public void filtraPorAnoYMesOrdenaYPagina() {
        assertTrue(b.getListYear().contains(2018));
        lazy().setYear(2018);
        // The month is passed as text ("4"), while the year is passed as a number.
        lazy().setMes("4");
        b.buscarComps();
        assertTrue(e.faces.ejecutados().contains("PF('dTtcomprobante').filter()"));
        // Loads one row from offset 0, sorted by folio ascending, with no column filters. The
        // imported invoice is expected to be that first row.
        List<Tcomprobante> pagina = b.getLazy().load(0, 1, "folio", SortOrder.ASCENDING, new HashMap<>());
        assertEquals(1, pagina.size());
        assertEquals(factura.getUuid(), pagina.get(0).getUuid());
        // Other CFDIs of the company may also match, so only a lower bound is checked.
        assertTrue(b.getLazy().getRowCount() >= 1);
    }

    @Test
    public void sinMesNoBusca() {
        lazy().setYear(2018);
        b.buscarComps();
        assertTrue(e.faces.textos().toString(), e.faces.textos().contains("Advertencia: Debe seleccionar un valor en año y mes a consultar."));
        // No script ran, so the table filter was never triggered when the month was missing.
        assertTrue(e.faces.ejecutados().isEmpty());
    }

    @Test
    public void ocultarColumnaGuardaLaConfiguracionDelUsuario() throws Exception {
        try (Connection cn = BaseDatos.conexionAdmin()) {
            // Resets the configuration row to an empty JSON object, so the saved result depends
            // only on this toggle.
            BaseDatos.ejecutar(cn, "UPDATE OR INSERT INTO TUSUARIOS_CONFIGURACION (IDUSUARIO, IDSISTEMA, NOMBRE_CLASE, CONFIGURACION) "
                    + "VALUES (1, 7, 'JSON CONFIG', '{}') MATCHING (IDUSUARIO, IDSISTEMA, NOMBRE_CLASE)");
            // Hides column index 0. The lazy model's toggle list and the stored JSON must both
            // record it as the serie column with visibility false.
            b.onToggleColumnaVisible(new ToggleEvent(new UIOutput(), new AjaxBehavior(), Visibility.HIDDEN, 0));
            assertFalse(lazy().getColumnTogComproTradicional().get(0));
            ResultSet rs = cn.createStatement().executeQuery("SELECT CONFIGURACION FROM TUSUARIOS_CONFIGURACION WHERE IDUSUARIO = 1 AND IDSISTEMA = 7 AND NOMBRE_CLASE = 'JSON CONFIG'");
            rs.next();
            assertTrue(rs.getString(1).contains("{\"id\":\"serie\",\"etiqueta\":\"Serie\",\"visibilidad\":false"));
        }
    }

    @Test
    public void abreElXmlDelRepositorio() throws Exception {
        b.setSelecteditems(Arrays.asList(factura));
        b.setSelecteditem(factura);
        // The XML is copied into the temporary folder and opened in a new tab through its
        // /AdminWeb/Temp/ URL. No other script may run.
        b.dowloadFile("xml");
        String nombre = MetodosGenerales.creaNombreArchivo(factura) + ".xml";
        assertEquals(Arrays.asList("window.open('/AdminWeb/Temp/" + nombre + "','_blank'); "), e.faces.ejecutados());
        assertTrue(new File(DatabaseController.getDestinoAWSTemp() + nombre).isFile());
    }

    @Test
    public void sinPdfAbreLaVistaHtmlConSuQr() throws Exception {
        File qr = new File(MetodosGenerales.creaPathCarpetas(factura), factura.getUuid() + ".jpg");
        // The QR image is removed first, so the test shows that the HTML view creates it again.
        qr.delete();
        b.setSelecteditems(Arrays.asList(factura));
        b.setSelecteditem(factura);
        b.dowloadFile("pdf");
        String js = e.faces.ejecutados().get(0);
        assertTrue(js, js.matches("window.open\\('/AdminWeb/Temp/comprobantes\\d+\\.html','_blank'\\); "));
        // Index 28 is the length of "window.open('" (13 characters) plus "/AdminWeb/Temp/" (15
        // characters). The substring up to "','" is therefore the generated html file name.
        String html = new String(Files.readAllBytes(new File(DatabaseController.getDestinoAWSTemp() + js.substring(28, js.indexOf("','"))).toPath()), "UTF-8");
        assertTrue(html.contains(factura.getUuid()));
        assertTrue(qr.isFile());
    }

    @Test(expected = IllegalArgumentException.class)
    public void sinRenglonSeleccionadoNoHayDetalle() {
        // No row has been selected, and the test expects an IllegalArgumentException.
        b.generaCadenasTextArea();
    }
}
