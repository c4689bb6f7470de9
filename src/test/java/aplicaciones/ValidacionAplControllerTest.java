/*
 * Runs conciliarAplicaciones of ValidacionAplController on the company database. With a start and
 * end date it creates the missing applications for the CFDIs of that range and describes each one
 * in a summary; with no range it only shows an error and runs no script. Setup gives the
 * controller the company's provider before init, and the connection is closed after each test.
 */
package aplicaciones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import jpa.emp.Tcomprobante;
import jsf.vw.EmpresaConCfdis;

/** The applications missing for the CFDIs of a date range are created. */
public class ValidacionAplControllerTest {

    private EmpresaConCfdis e;
    private ValidacionAplController b;

    @Before
    public void abre() throws Exception {
        e = new EmpresaConCfdis(TaplicacionesEmControllerTest.RFC);
        b = new ValidacionAplController();
        b.setCprov(e.proveedor());
        b.init();
    }

    @After
    public void cierra() {
        e.cierra();
    }

    @Test
    public void conciliaPueYComplementosDelPeriodo() throws Exception {
        // The day of the month is drawn from 10 to 27; for example Math.random() = 0.5 gives 10 +
        // 9 = 19.
        String dia = "2020-02-" + (10 + (int) (Math.random() * 18));
        Cfdis cfdis = new Cfdis(e);
        // The PUE invoice is expected to be applied in full (1160) through its payment method; the
        // PPD invoice gets only its complement of 1200 out of 3000.
        Tcomprobante pue = cfdis.ingreso(true, "PUE", 1160, dia + "T09:00:00");
        Tcomprobante ppd = cfdis.ingreso(false, "PPD", 3000, dia + "T10:00:00");
        Tcomprobante pago = cfdis.importa(cfdis.pagoXml(ppd, 1200, dia + "T11:00:00"));
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        // The start and end are the same day, so the range covers exactly the three documents made
        // above.
        b.setRangofechaini(f.parse(dia));
        b.setRangofechafin(f.parse(dia));
        b.conciliarAplicaciones();

        // A single script both hides the range dialog and shows the summary dialog.
        assertEquals(Arrays.asList("PF('dlgvapl').hide(); PF('dlgresumenvapl').show();"), e.faces.ejecutados());
        assertTrue(b.getResumen(), b.getResumen().contains("Se creó la aplicación por método de pago PUE para el comprobante " + pue.getUuid()));
        assertTrue(b.getResumen(), b.getResumen().contains("Se creó la aplicación del CFDI de pago " + pago.getUuid() + " relacionada al CFDI " + ppd.getUuid()));
        assertEquals(1160, e.busca(pue.getUuid()).getTotalAplicado(), 0.001);
        assertEquals(1200, e.busca(ppd.getUuid()).getTotalAplicado(), 0.001);
        assertEquals(f.parse(dia), b.getRangofechafin()); // a second run queries the same range
    }

    @Test
    public void sinRangoDeFechasAvisa() {
        // No range was set before this call.
        b.conciliarAplicaciones();
        assertEquals(Arrays.asList("Error: No ha asignado un rango de fecha inicial y final."), e.faces.textos());
        assertTrue(e.faces.ejecutados().isEmpty());
    }
}
