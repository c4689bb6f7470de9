/*
 * Tests that the payroll, payment and retention lists show an imported CFDI, from both the
 * issuer's and the receiver's company. One helper does all the work: it imports the file, wires
 * the controller through reflection, sets year and month on the lazy model, runs the search, and
 * checks that the table filter was queued and that the first page holds the CFDI's UUID. Each test
 * only picks the company RFC, the file, the month, the table widget name and the controller.
 */
package jsf.vw;

import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Test;
import org.primefaces.model.LazyDataModel;
import org.primefaces.model.SortOrder;

import jpa.emp.Tcomprobante;
import jsf.emp.ComunicacionC2K;
import jsf.emp.model.ComprobanteDataLazy;

/** Payroll, payments and retentions, issued and received. */
public class ListasNominaPagosRetencionesTest {

    private EmpresaConCfdis e;

    @After
    public void cierra() {
        e.cierra();
    }

    /** Imports the CFDI, searches its month in the list and checks that the list shows it. */
    private void muestra(String rfc, String cfdi, int anio, String mes, String tabla, Supplier<Object> crea) throws Exception {
        // The RFC decides which side sees the CFDI: the file's issuer sees it as issued, its
        // receiver as received.
        e = new EmpresaConCfdis(rfc);
        Tcomprobante t = e.importa(cfdi);
        Object bean = crea.get();
        ComprobanteProvider cprov = e.proveedor();
        ComunicacionC2K com = new ComunicacionC2K();
        // The setters are called by name through reflection, so one helper serves all six
        // controllers; a controller without one of these methods makes getMethod throw and the
        // test fail.
        bean.getClass().getMethod("setCprov", ComprobanteProvider.class).invoke(bean, cprov);
        bean.getClass().getMethod("setComC2k", ComunicacionC2K.class).invoke(bean, com);
        bean.getClass().getMethod("setUtilc", UtilController.class).invoke(bean, e.util(cprov, com));
        bean.getClass().getMethod("init").invoke(bean);
        @SuppressWarnings("unchecked")
        ComprobanteDataLazy lazy = (ComprobanteDataLazy) (LazyDataModel<Tcomprobante>) bean.getClass().getMethod("getLazy").invoke(bean);
        lazy.setYear(anio);
        // The month is given as text, for example "4" for April 2018 in the payroll tests.
        lazy.setMes(mes);
        bean.getClass().getMethod("buscarComps").invoke(bean);
        // buscarComps must queue the named table's filter() script, which reloads the page.
        assertTrue(e.faces.ejecutados().toString(), e.faces.ejecutados().contains("PF('" + tabla + "').filter()"));
        // The first 10 rows, newest first, with no filters, must include the imported UUID.
        List<Tcomprobante> filas = lazy.load(0, 10, "fecha", SortOrder.DESCENDING, new HashMap<>());
        assertTrue(filas.stream().anyMatch(f -> f.getUuid().equals(t.getUuid())));
    }

    @Test
    public void nominaEmitida() throws Exception {
        // The same payroll file is checked as issued by EMP990101AB1 and as received by
        // PEGJ8001014K2, each with its own table.
        muestra("EMP990101AB1", "cfdi33_nomina12.xml", 2018, "4", "dTtcomprobantenem", TnominaEmitidaController::new);
    }

    @Test
    public void nominaRecibida() throws Exception {
        muestra("PEGJ8001014K2", "cfdi33_nomina12.xml", 2018, "4", "dTtcomprobantenrec", TnominaRecibidaController::new);
    }

    @Test
    public void pagosEmitidos() throws Exception {
        muestra("EMP990101AB1", "cfdi33_pagos10.xml", 2018, "5", "dTtcomproPagoEmitido", TpagosEmitidosController::new);
    }

    @Test
    public void pagosRecibidos() throws Exception {
        muestra("CLI850505KR7", "cfdi33_pagos10.xml", 2018, "5", "dTtcomproPagoRecibido", TpagosRecibidosController::new);
    }

    @Test
    public void retencionesEmitidas() throws Exception {
        muestra("EMP990101AB1", "retenciones10.xml", 2018, "1", "dTtcomRemitido", TretencionEmitidosController::new);
    }

    @Test
    public void retencionesRecibidas() throws Exception {
        muestra("CLI850505KR7", "retenciones10.xml", 2018, "1", "dTtcomRrecibido", TretencionRecibidosController::new);
    }
}
