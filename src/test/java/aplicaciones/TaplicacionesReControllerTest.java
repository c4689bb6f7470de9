/*
 * Drives the received-invoice applications dialog of TaplicacionesReController against the company
 * database, starting each test from one PPD invoice of 2000 made by Cfdis. Setup hands one
 * ComprobanteProvider to both a UtilService and the controller, and calls init only after those
 * setters; each test then calls initController with the invoice before it opens a new application
 * or edits one. Results are read from the messages and scripts that e.faces records, from the
 * controller's remaining balance and from the applied total stored for the invoice. The company
 * connection is closed after every test.
 */
package aplicaciones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

import javax.faces.component.UIOutput;
import javax.faces.component.behavior.AjaxBehavior;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.primefaces.event.SelectEvent;
import org.primefaces.model.SortOrder;

import jpa.emp.Tcomprobante;
import jsf.util.AplicacionesGrid;
import jsf.vw.ComprobanteProvider;
import jsf.vw.EmpresaConCfdis;
import jsf.vw.UtilService;
import utilidades.MetodosGenerales;

/** Payments applied to a received invoice, through the applications dialog. */
public class TaplicacionesReControllerTest {

    private EmpresaConCfdis e;
    private Cfdis cfdis;
    private Tcomprobante factura;
    private TaplicacionesReController b;
    private UtilService us;

    @Before
    public void abre() throws Exception {
        e = new EmpresaConCfdis(TaplicacionesEmControllerTest.RFC);
        cfdis = new Cfdis(e);
        // Every balance asserted below starts from this 2000: for example 2000 minus an applied
        // 500 leaves 1500.
        factura = cfdis.ingreso(false, "PPD", 2000, "2019-05-02T10:00:00");
        ComprobanteProvider cprov = e.proveedor();
        us = new UtilService();
        us.setCprov(cprov);
        b = new TaplicacionesReController();
        b.setCprov(cprov);
        // The controller and the UtilService share the provider, so both read and write the same
        // company data; init runs last because it needs the provider already set.
        b.setutilservice(us);
        b.init();
    }

    @After
    public void cierra() {
        e.cierra();
    }

    @Test
    public void complementoRecibidoSeEligeDeLaListaYSeAplica() throws Exception {
        // The complement for 500 is imported before initController, so it is already there to be
        // listed as the first candidate for this invoice.
        Tcomprobante pago = cfdis.importa(cfdis.pagoXml(factura, 500, "2019-05-20T12:00:00"));
        b.initController(factura);
        assertEquals(pago.getUuid(), b.getCpagoslist().get(0).getUuid());
        b.initNuevaAplicacion();
        b.setCpagoselected(b.getCpagoslist().get(0));
        // The event argument is null; the document chosen on the line before is the one being
        // applied.
        b.onDocSelect(null);
        b.guardarAplicacion();
        assertEquals(e.faces.textos().toString(), "Mensaje: Se ha creado la aplicación correctamente", e.faces.textos().get(0));
        assertTrue(e.faces.ejecutados().contains("PF('taplicacionespagosdlg').hide();"));
        // 2000 - 500 = 1500, and the applied complement is no longer offered, so the candidate
        // list is empty.
        assertEquals(1500, b.getSaldoxcobrar(), 0.001);
        assertTrue(b.getCpagoslist().isEmpty());
        assertEquals(500, e.busca(factura.getUuid()).getTotalAplicado(), 0.001);
    }

    @Test
    public void elPdfSubidoDespuesDeSuXmlSeGuardaConEl() throws Exception {
        // The XML goes in first; the PDF that follows under the same base name is then stored next
        // to the imported payment.
        Tcomprobante pago = us.cargaXlPdfs("PAGO.XML", cfdis.pagoXml(factura, 300, "2019-05-21T12:00:00"), true, false);
        us.cargaXlPdfs("PAGO.PDF", "%PDF-1.4 prueba".getBytes(), true, false);
        // The expected path is built from the imported payment: its folder from creaPathCarpetas
        // and its file name from creaNombreArchivo plus ".pdf".
        assertTrue(new File(MetodosGenerales.creaPathCarpetas(pago), MetodosGenerales.creaNombreArchivo(pago) + ".pdf").isFile());
    }

    @Test
    public void chequeSinNumeroNoSeGuarda() {
        b.initController(factura);
        b.initNuevaAplicacion();
        TaplicacionesEmControllerTest.pestana(b, "Directo - Captura Manual");
        // Type "H" with cambiarFormaPago enables the check-number field, which is then left empty.
        b.setCaptipotransaccion("H");
        b.cambiarFormaPago();
        assertTrue(!b.isDisabletxtnumcheque());
        b.setCapformapago("02");
        b.setCapfechahorapago(new Date());
        b.setCapimportecobrar(100);
        b.aplicacionWizard(TaplicacionesEmControllerTest.paso("confirmaciontab"));
        b.guardarAplicacion();
        // The save is refused: an error message, the dialog is shown again and the balance stays
        // at 2000.
        assertTrue(e.faces.textos().toString(), e.faces.textos().get(0).contains("Debe ingresar el numero/referencia del cheque."));
        assertTrue(e.faces.ejecutados().contains("PF('taplicacionespagosdlg').show();"));
        assertEquals(2000, b.getSaldoxcobrar(), 0.001);
    }

    @Test
    public void editarUnaCapturaManualGuardaLoCapturado() {
        b.initController(factura);
        b.initNuevaAplicacion();
        TaplicacionesEmControllerTest.pestana(b, "Directo - Captura Manual");
        b.setCapuuiddocumento("TRANSFERENCIA-9");
        b.setCaptipotransaccion("T");
        b.setCapformapago("03");
        b.setCapfechahorapago(new Date());
        b.setCapimportecobrar(300);
        // The wizard is walked through datostab and then confirmaciontab, the order the dialog
        // needs before guardarAplicacion.
        b.aplicacionWizard(TaplicacionesEmControllerTest.paso("datostab"));
        b.aplicacionWizard(TaplicacionesEmControllerTest.paso("confirmaciontab"));
        b.guardarAplicacion();
        b.initNuevaAplicacion();
        // The first row of the lazy model (page 0, 10 rows, no sort, no filters) is the
        // application just saved.
        AplicacionesGrid renglon = b.getLazy().load(0, 10, null, SortOrder.UNSORTED, new HashMap<>()).get(0);
        b.setSelecteditems(Arrays.asList(renglon));
        b.onAppSelect(new SelectEvent(new UIOutput(), new AjaxBehavior(), renglon));
        b.initEditarAplicacion();
        // Editing reopens the wizard on tab index 1, with saving enabled.
        assertEquals(1, b.getTabindex());
        assertFalse(b.isDisablebtnguardaraplicacion());
        b.aplicacionWizard(TaplicacionesEmControllerTest.paso("datostab"));
        b.setCapimportecobrar(250);
        b.aplicacionWizard(TaplicacionesEmControllerTest.paso("confirmaciontab"));
        b.guardarAplicacion();
        // Index 1, because index 0 holds the message from the first save.
        assertEquals(e.faces.textos().toString(), "Mensaje: Se ha modificado la aplicación correctamente", e.faces.textos().get(1));
        // The edit replaces the 300 rather than adding to it, so the applied total is 250.
        assertEquals(250, e.busca(factura.getUuid()).getTotalAplicado(), 0.001);
    }
}
