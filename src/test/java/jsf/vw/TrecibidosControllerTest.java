/*
 * Checks the received-invoices controller using a company whose RFC, CLI850505KR7, is the receptor
 * of the imported CFDI. The controller is wired up by hand as in the issued-invoices test, and
 * init runs last. One test filters by month and reads the row, which must be marked as received.
 * The other sends a PPD invoice to multiple application and expects a confirmation dialog.
 */
package jsf.vw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.primefaces.model.SortOrder;

import aplicaciones.AplMultipleController;
import aplicaciones.TaplicacionesReController;
import jpa.emp.Tcomprobante;
import jsf.emp.ComunicacionC2K;
import jsf.emp.model.ComprobanteDataLazy;

/** The received-invoices list (the test company is the receptor of the invoices). */
public class TrecibidosControllerTest {

    private EmpresaConCfdis e;
    private Tcomprobante factura;
    private TrecibidosController b;
    private AplMultipleController aplm = mock(AplMultipleController.class);

    @Before
    public void abre() throws Exception {
        e = new EmpresaConCfdis("CLI850505KR7");
        factura = e.importa("cfdi33_factura.xml");
        ComprobanteProvider cprov = e.proveedor();
        ComunicacionC2K com = new ComunicacionC2K();
        b = new TrecibidosController();
        b.setCprov(cprov);
        b.setComC2k(com);
        b.setUtilc(e.util(cprov, com));
        b.setRecapp(mock(TaplicacionesReController.class));
        b.setAplmcontroller(aplm);
        b.init();
    }

    @After
    public void cierra() {
        e.cierra();
    }

    @Test
    public void listaLasFacturasRecibidasDelMes() {
        ComprobanteDataLazy lazy = (ComprobanteDataLazy) b.getLazy();
        lazy.setYear(2018);
        lazy.setMes("4");
        b.buscarComps();
        // The script name differs from the issued list's, so it shows which table was filtered.
        assertTrue(e.faces.ejecutados().contains("PF('dTtcomprobanterec').filter()"));
        List<Tcomprobante> filas = lazy.load(0, 10, null, SortOrder.UNSORTED, new HashMap<>());
        assertEquals(Arrays.asList(factura.getUuid()), Arrays.asList(filas.get(0).getUuid()));
        // false in getEmitidoRecibido is what marks the row as a received invoice.
        assertEquals(false, filas.get(0).getEmitidoRecibido());
    }

    @Test
    public void aplicacionMultipleConPpdPideConfirmacion() {
        // The payment method is changed only on the object in memory. aplicacionMultiple reads it
        // from the selected list and shows the PPD confirmation dialog.
        factura.setMetodoPago("PPD");
        b.setSelecteditems(Arrays.asList(factura));
        b.aplicacionMultiple();
        // The multiple-application controller must be given the same selection before the dialog
        // is shown.
        verify(aplm).inicalizaController(Arrays.asList(factura));
        assertEquals(Arrays.asList("PF('confirmppddlg').show()"), e.faces.ejecutados());
    }
}
