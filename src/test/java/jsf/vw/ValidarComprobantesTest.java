/*
 * Validates a selected CFDI against the SAT status service. The service URL is taken from a system
 * property, set before each test and cleared after it. The summary must report Vigente. The saved
 * invoice must then be marked validated, with an active status and a dated Vigente note in its
 * error field.
 */
package jsf.vw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import jpa.emp.Tcomprobante;
import jsf.emp.ComunicacionC2K;

/**
 * Validation of the selected CFDIs (dlgValidaXMLs). The SAT status comes from the stand-in
 * of the SAT status service (stubs, consultacfdi), which answers Vigente.
 */
public class ValidarComprobantesTest {

    private EmpresaConCfdis e;

    @Before
    public void abre() throws Exception {
        // Set before the company and controllers are built, so the validation code finds the URL
        // when it looks for it.
        System.setProperty("c2k.sat.consulta.url", "http://localhost:8094/ConsultaCFDIService.svc");
        e = new EmpresaConCfdis("EMP990101AB1");
    }

    @After
    public void cierra() {
        // Cleared so that the property does not leak into other tests running in the same JVM.
        System.clearProperty("c2k.sat.consulta.url");
        e.cierra();
    }

    @Test
    public void elEstadoDelSatQuedaEnElComprobante() throws Exception {
        Tcomprobante t = e.importa("cfdi33_factura.xml");
        UtilController util = e.util(e.proveedor(), new ComunicacionC2K());
        util.setListacomps(Arrays.asList(t));
        util.setValidarSat(true);
        util.validarComprobantesSeleccionados();
        // The summary is also the failure message, so a failed run shows what the service
        // answered.
        assertTrue(util.getResumenvalidacion(), util.getResumenvalidacion().contains("tiene el estatus: Vigente"));
        Tcomprobante guardado = e.busca(t.getUuid());
        assertEquals(1, guardado.getValidado());
        assertTrue(guardado.getErrorValidacion(), guardado.getErrorValidacion().startsWith("Vigente al dia: "));
        assertTrue(guardado.getEstatus());
    }
}
