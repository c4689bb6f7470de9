/*
 * Checks that one amount entered once is spread over several issued invoices in list order,
 * filling each before moving on. Each test opens a company with EmpresaConCfdis, hands its
 * provider to the controller before any other call, and closes the company afterwards. The first
 * test checks three things: the dialog script that runs, the HTML summary read one table row per
 * invoice, and the total applied now stored on each invoice. The second test checks that an empty
 * list does nothing.
 */
package aplicaciones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import jpa.emp.Tcomprobante;
import jsf.vw.EmpresaConCfdis;

/** One amount applied to several issued invoices at once. */
public class AplMultipleControllerTest {

    private EmpresaConCfdis e;
    private AplMultipleController b;

    @Before
    public void abre() throws Exception {
        e = new EmpresaConCfdis(TaplicacionesEmControllerTest.RFC);
        b = new AplMultipleController();
        b.setCprov(e.proveedor());
    }

    @After
    public void cierra() {
        e.cierra();
    }

    @Test
    public void elImporteSeRepartePorOrdenHastaAcabarse() throws Exception {
        Cfdis cfdis = new Cfdis(e);
        Tcomprobante a = cfdis.ingreso(true, "PUE", 1000, "2019-06-01T10:00:00");
        Tcomprobante c = cfdis.ingreso(true, "PUE", 800, "2019-06-02T10:00:00");
        Tcomprobante d = cfdis.ingreso(true, "PUE", 400, "2019-06-03T10:00:00");
        // The list order is the order in which the amount is used up, so the summary rows and the
        // totals below follow it.
        b.inicalizaController(Arrays.asList(a, c, d));
        assertTrue(b.isTxtcalendarrendered());
        b.getInput().setFechaaplicacion(new Date());
        b.getInput().setFechapago(new Date());
        // Traced: 1500 settles the 1000 invoice, leaves 500 for the 800 invoice, and leaves
        // nothing for the 400 invoice.
        b.getInput().setImporte(1500);
        b.getInput().setNumcheque("778899");
        b.crearAplicacionMultiple();

        assertEquals(Arrays.asList("PF('aplmultipledlg').hide(); PF('aplmresumendlg').show();"), e.faces.ejecutados());
        // Splitting on the row end tag gives one entry per invoice, in the order they were passed.
        String[] renglones = b.getResumenhtml().split("</tr>");
        assertTrue(renglones[0], renglones[0].contains("Se cre&oacute; la aplicación para el comprobante de ingreso <b>" + a.getUuid()));
        assertTrue(renglones[1], renglones[1].contains(c.getUuid() + "</b> con un monto de <b>") && renglones[1].contains("500.00</b> pesos"));
        assertTrue(renglones[2], renglones[2].contains("No alcanz&oacute; el saldo ingresado para saldar el comprobante <b>" + d.getUuid()));
        assertEquals(1000, e.busca(a.getUuid()).getTotalAplicado(), 0.001);
        assertEquals(500, e.busca(c.getUuid()).getTotalAplicado(), 0.001);
        // An invoice that received nothing keeps a null total, not zero.
        assertEquals(null, e.busca(d.getUuid()).getTotalAplicado());
    }

    @Test
    public void sinComprobantesNoHaceNada() {
        // With no invoices, crearAplicacionMultiple must run no dialog script.
        b.inicalizaController(Arrays.asList());
        b.crearAplicacionMultiple();
        assertTrue(e.faces.ejecutados().isEmpty());
        // After an empty list, switching the date type through changeFechaPago must leave the
        // calendar text hidden, while the first test sees it shown right after initialisation.
        b.setTipofecha("FC");
        b.changeFechaPago();
        assertFalse(b.isTxtcalendarrendered());
    }
}
