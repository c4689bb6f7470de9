/*
 * Tests the applications dialog for an issued invoice: manual capture, payment-complement upload,
 * credit notes, and edit, cancel and delete of rows. Before each test, a fresh 1000 PPD invoice is
 * imported and the controller is initialised on it. Events that JSF and PrimeFaces would fire are
 * built by hand. Each test then checks three results: the messages and scripts recorded by
 * e.faces, the rows the lazy model loads, and the total applied stored on the invoice. The static
 * helpers are shared with TaplicacionesReControllerTest.
 */
package aplicaciones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.sql.Connection;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.faces.component.UIOutput;
import javax.faces.component.behavior.AjaxBehavior;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.primefaces.component.tabview.Tab;
import org.primefaces.event.FileUploadEvent;
import org.primefaces.event.FlowEvent;
import org.primefaces.event.SelectEvent;
import org.primefaces.event.TabChangeEvent;
import org.primefaces.model.SortOrder;
import org.primefaces.model.UploadedFile;

import jpa.emp.Taplicaciones;
import jpa.emp.Tcomprobante;
import jsf.util.AplicacionesGrid;
import jsf.util.TbancosGrid;
import jsf.vw.ComprobanteProvider;
import jsf.vw.EmpresaConCfdis;
import jsf.vw.UtilService;
import testsupport.BaseDatos;

/** Collections applied to an issued invoice, through the applications dialog. */
public class TaplicacionesEmControllerTest {

    /**
     * Company RFC shared by the other application tests.
     */
    static final String RFC = "APL990101AB1";

    private EmpresaConCfdis e;
    private Cfdis cfdis;
    private Tcomprobante factura;
    private TaplicacionesEmController b;

    @Before
    public void abre() throws Exception {
        e = new EmpresaConCfdis(RFC);
        cfdis = new Cfdis(e);
        factura = cfdis.ingreso(true, "PPD", 1000, "2019-03-10T10:00:00");
        b = bean(e);
        b.initController(factura);
    }

    /** The bean with what JSF injects into it, as the page's EL would create it. */
    static TaplicacionesEmController bean(EmpresaConCfdis e) {
        // The same provider goes to the util service and to the controller, and init runs only
        // after both setters.
        ComprobanteProvider cprov = e.proveedor();
        UtilService us = new UtilService();
        us.setCprov(cprov);
        TaplicacionesEmController b = new TaplicacionesEmController();
        b.setCprov(cprov);
        b.setutilservice(us);
        b.init();
        return b;
    }

    /**
     * The tab title alone selects the capture mode, so the strings passed in must match what the
     * controllers compare. The cast picks the issued-side or received-side controller, because
     * both tests use this helper.
     */
    static void pestana(Object bean, String titulo) {
        Tab t = new Tab();
        t.setTitle(titulo);
        TabChangeEvent ev = new TabChangeEvent(new UIOutput(), new AjaxBehavior(), t);
        if (bean instanceof TaplicacionesEmController) {
            ((TaplicacionesEmController) bean).onTabChange(ev);
        } else {
            ((TaplicacionesReController) bean).onTabChange(ev);
        }
    }

    /**
     * A wizard move from "documentotab" to the given step; the controller returns the step name
     * when it lets the move happen.
     */
    static FlowEvent paso(String paso) {
        return new FlowEvent(new UIOutput(), "documentotab", paso);
    }

    /**
     * A mocked upload that only answers with the file name and the bytes.
     */
    static FileUploadEvent archivo(String nombre, byte[] xml) {
        UploadedFile f = mock(UploadedFile.class);
        when(f.getFileName()).thenReturn(nombre);
        when(f.getContents()).thenReturn(xml);
        return new FileUploadEvent(new UIOutput(), f);
    }

    /**
     * The order matters: initNuevaAplicacion resets the form, the tab picks manual capture, the
     * fields are filled, the wizard passes both steps, and only then is the row saved.
     */
    private void capturaManual(double importe) {
        b.initNuevaAplicacion();
        pestana(b, "Directo - Captura Manual");
        b.setCapuuiddocumento("TRANSFERENCIA-1");
        b.setCaptipotransaccion("T");
        b.setCapformapago("03");
        b.setCapfechahorapago(new Date());
        b.setCapimportecobrar(importe);
        // Both steps are asserted, so a rejected field stops here rather than showing up later as
        // a failed save.
        assertEquals("datostab", b.aplicacionWizard(paso("datostab")));
        assertEquals("confirmaciontab", b.aplicacionWizard(paso("confirmaciontab")));
        b.guardarAplicacion();
    }

    private List<AplicacionesGrid> renglones() {
        // First page of up to ten rows, unsorted and unfiltered.
        return b.getLazy().load(0, 10, null, SortOrder.UNSORTED, new HashMap<>());
    }

    /** Checks the list's first row, as its checkbox does. */
    private void eligePrimera() {
        AplicacionesGrid renglon = renglones().get(0);
        // The selection list and the select event are both set, because the edit button state
        // comes from the event.
        b.setSelecteditems(Arrays.asList(renglon));
        b.onAppSelect(new SelectEvent(new UIOutput(), new AjaxBehavior(), renglon));
    }

    @After
    public void cierra() {
        e.cierra();
    }

    @Test
    public void capturaManualRegistraElCobroYBajaElSaldo() {
        capturaManual(400);
        assertEquals(e.faces.textos().toString(), "Mensaje: Se ha creado la aplicación correctamente", e.faces.textos().get(0));
        assertTrue(e.faces.ejecutados().contains("PF('taplicacionescobrosdlg').hide();"));
        // Traced: 1000 minus the 400 captured leaves 600.
        assertEquals(600, b.getSaldoxcobrar(), 0.001);
        assertEquals(1, renglones().size());
        Taplicaciones app = renglones().get(0).getApp();
        assertEquals("TRANSFERENCIA-1", app.getUuidDocumento());
        assertEquals('T', app.getTipotransaccion().charValue());
        assertEquals(400, e.busca(factura.getUuid()).getTotalAplicado(), 0.001);
    }

    @Test
    public void importeMayorAlSaldoNoSeGuarda() {
        // The first capture leaves 300, so a second capture of 400 is over the balance and must be
        // refused. The dialog must stay open, only one row may exist, and 700 must remain applied.
        capturaManual(700);
        e.faces.mensajes().clear();
        capturaManual(400);
        assertTrue(e.faces.textos().toString(),
                e.faces.textos().get(0).contains("El importe por cobrar no debe ser mayor al monto faltante del comprobante."));
        assertTrue(e.faces.ejecutados().contains("PF('taplicacionescobrosdlg').show();"));
        assertEquals(1, renglones().size());
        assertEquals(700, e.busca(factura.getUuid()).getTotalAplicado(), 0.001);
    }

    @Test
    public void editarCambiaElImporteAplicado() {
        capturaManual(400);
        eligePrimera();
        assertTrue(!b.isDisablebtneditarapp());
        b.initEditarAplicacion();
        // While editing, the row's own 400 counts as available again: 600 + 400 = 1000.
        assertEquals(1000, b.getSaldoxcobrar(), 0.001);
        b.setCapimportecobrar(250);
        b.guardarAplicacion();
        // Index 1, because index 0 holds the creation message.
        assertEquals("Mensaje: Se ha modificado la aplicación correctamente", e.faces.textos().get(1));
        assertEquals(250, renglones().get(0).getApp().getMonto(), 0.001);
        assertEquals(250, e.busca(factura.getUuid()).getTotalAplicado(), 0.001);
    }

    @Test
    public void editarUnCobroQueSaldaLaFacturaAbreLaCapturaYConservaSuImporte() {
        capturaManual(1000);
        eligePrimera();
        b.initEditarAplicacion();
        // A row that settled the whole invoice still opens on the manual capture tab when edited.
        // Saving it must keep the 1000 as captured.
        assertEquals(1, b.getTabindex());
        b.setCapnumcheque("REF-2");
        b.guardarAplicacion();
        assertEquals(e.faces.textos().toString(), "Mensaje: Se ha modificado la aplicación correctamente", e.faces.textos().get(1));
        assertEquals(1000, e.busca(factura.getUuid()).getTotalAplicado(), 0.001);
    }

    @Test
    public void laListaSeOrdenaDeMenorAMayor() {
        capturaManual(300);
        capturaManual(200);
        // Sorting by the "monto" field in ascending order puts 200 before 300, whatever the
        // capture order was.
        List<AplicacionesGrid> r = b.getLazy().load(0, 10, "monto", SortOrder.ASCENDING, new HashMap<>());
        assertEquals(200, r.get(0).getMonto(), 0.001);
        assertEquals(300, r.get(1).getMonto(), 0.001);
    }

    @Test
    public void cancelarConservaElRenglonYDevuelveElSaldo() {
        capturaManual(400);
        b.setSelecteditems(Arrays.asList(renglones().get(0)));
        // Cancelling keeps the row with status 0, and the whole 1000 becomes due again.
        b.cancelarAplicaciones();
        assertEquals("Mensaje: Se ha cancelado la aplicacion correctamente", e.faces.textos().get(1));
        assertEquals(0, renglones().get(0).getApp().getEstatus());
        assertEquals(1000, b.getSaldoxcobrar(), 0.001);
        assertEquals(0, e.busca(factura.getUuid()).getTotalAplicado(), 0.001);
    }

    @Test
    public void eliminarQuitaElRenglon() {
        capturaManual(400);
        b.setSelecteditems(Arrays.asList(renglones().get(0)));
        // Unlike cancelling, deleting removes the row from the list.
        b.eliminarAplicaciones();
        assertEquals("Mensaje: Se ha eliminado la aplicacion correctamente", e.faces.textos().get(1));
        assertTrue(renglones().isEmpty());
        assertEquals(0, e.busca(factura.getUuid()).getTotalAplicado(), 0.001);
    }

    @Test
    public void complementoDePagoSubidoSeRegistraYSeAplica() {
        byte[] pago = cfdis.pagoXml(factura, 300, "2019-04-01T12:00:00");
        b.initNuevaAplicacion();
        b.handleFileUpload(archivo("pago.xml", pago));
        // The error text doubles as the failure message, so a refused upload shows why.
        assertNull(b.getError(), b.getError());
        assertEquals(300, b.getImportecobrar(), 0.001);
        b.guardarAplicacion();
        assertEquals(e.faces.textos().toString(), "Mensaje: Se ha creado la aplicación correctamente", e.faces.textos().get(0));
        Taplicaciones app = renglones().get(0).getApp();
        assertNotNull(app.getIdcfdipago());
        assertEquals('P', app.getIdcfdipago().getTipoComprobante().charValue());
        assertEquals(300, e.busca(factura.getUuid()).getTotalAplicado(), 0.001);
        // the same complement cannot be applied twice
        b.initNuevaAplicacion();
        b.handleFileUpload(archivo("pago.xml", pago));
        // The same complement is refused as soon as it is uploaded again.
        assertEquals("Ya hay una aplicación registrada con este comprobante. Ya no es posible volverlo a aplicar.", b.getError());
    }

    @Test
    public void notaDeCreditoSubidaSeAplicaYUnaAjenaSeRechaza() throws Exception {
        b.initNuevaAplicacion();
        pestana(b, "Documento de Egreso");
        b.handleEgresoFileUpload(archivo("nc.xml", cfdis.egresoXml(factura, 150, "2019-03-20T09:00:00")));
        assertNull(b.getError(), b.getError());
        b.guardarAplicacion();
        Taplicaciones app = renglones().get(0).getApp();
        assertEquals('E', app.getIdcfdiegreso().getTipoComprobante().charValue());
        assertEquals(150, app.getMonto(), 0.001);

        // A different invoice, whose credit note must be refused for the invoice under test.
        Tcomprobante otra = cfdis.ingreso(true, "PPD", 500, "2019-03-11T10:00:00");
        b.initNuevaAplicacion();
        pestana(b, "Documento de Egreso");
        b.handleEgresoFileUpload(archivo("nc2.xml", cfdis.egresoXml(otra, 50, "2019-03-21T09:00:00")));
        assertEquals("El comprobante de egreso no pertenece a este CFDI de ingreso", b.getError());
    }

    @Test
    public void notaDeCreditoImportadaSeEligeDeLaLista() throws Exception {
        // The note is imported after setup, so initController is called again to load it into the
        // list of credit notes.
        Tcomprobante nc = cfdis.importa(cfdis.egresoXml(factura, 200, "2019-03-20T09:00:00"));
        b.initController(factura);
        assertEquals(Arrays.asList(nc.getUuid()), Arrays.asList(b.getCegresoslist().get(0).getUuid()));
        b.initNuevaAplicacion();
        pestana(b, "Documento de Egreso");
        b.setCegresoselected(b.getCegresoslist().get(0));
        b.onEgresoSelect(null);
        b.guardarAplicacion();
        // Traced: 1000 minus the 200 note leaves 800, and the applied note drops out of the list.
        assertEquals(800, b.getSaldoxcobrar(), 0.001);
        assertTrue(b.getCegresoslist().isEmpty());
    }

    @Test
    public void elBancoElegidoQuedaEnLaCaptura() throws Exception {
        try (Connection cn = BaseDatos.conexionAdmin()) {
            // Keyed on BNCCLV, so repeated runs update the same catalogue row instead of adding
            // another.
            BaseDatos.ejecutar(cn, "UPDATE OR INSERT INTO TBNCSAT (BNCCLV, NOMBRE, NMBCMP) VALUES (12, 'BBVA BANCOMER', "
                    + "'BBVA Bancomer, S.A., Institución de Banca Múltiple') MATCHING (BNCCLV)");
        }
        b.initNuevaAplicacion();
        TbancosGrid banco = null;
        // A page of 500 rows covers the catalogue; the last row with that short name wins, and
        // banco stays null if none matches.
        for (TbancosGrid g : b.getBnclazy().load(0, 500, null, SortOrder.UNSORTED, new HashMap<>())) {
            if (g.getNombre().equals("BBVA BANCOMER")) {
                banco = g;
            }
        }
        b.setBncselected(banco);
        b.onBncSelect(null);
        // aceptarBanco copies the choice into the capture fields: the short name as the bank key
        // and the full name as the bank name.
        b.aceptarBanco();
        assertEquals("BBVA BANCOMER", b.getCapclavebancoorigen());
        assertTrue(b.getCapnombrebancoorigen().startsWith("BBVA Bancomer"));
        assertTrue(b.isBtnresetbancorendered());
    }
}
