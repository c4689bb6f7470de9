/*
 * Checks the job that brings each CFDI's "XML exists" flag back in line with the files in the
 * repository folders. The tests go through UtilController, using a company that EmpresaConCfdis
 * builds for the RFC EMP990101AB1. Importing a CFDI puts its file in place and sets the flag to 1.
 * Deleting the file and running the search must then set the flag to 0.
 */
package jsf.vw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import jpa.emp.Tcomprobante;
import jsf.emp.ComunicacionC2K;
import utilidades.MetodosGenerales;

/** Reconcile the "XML exists" mark of the CFDIs with the repository folders. */
public class RepositorioTest {

    private EmpresaConCfdis e;
    private UtilController util;

    @Before
    public void abre() throws Exception {
        // Every test gets its own company with imported CFDIs, and @After closes it through
        // cierra.
        e = new EmpresaConCfdis("EMP990101AB1");
        util = e.util(e.proveedor(), new ComunicacionC2K());
    }

    @After
    public void cierra() {
        e.cierra();
    }

    @Test
    public void marcaSinXmlLoQueFaltaEnElRepositorio() throws Exception {
        Tcomprobante t = e.importa("cfdi32_factura.xml");
        assertEquals(1, t.getXmlexist());
        // The path is built by the same MetodosGenerales helpers the application uses, so the test
        // deletes exactly the file that the search will look for.
        assertTrue(new File(MetodosGenerales.creaPathCarpetas(t), MetodosGenerales.creaNombreArchivo(t) + ".xml").delete());
        util.buscarComprosRepositorio();
        assertEquals(0, e.busca(t.getUuid()).getXmlexist());
        assertTrue(e.faces.textos().toString(), e.faces.textos().contains("Mensaje: Se actualizó el estado de Existe XML para todos los comprobantes correctamente, favor de refrescar las tablas."));
    }

    @Test
    public void porPeriodoPideLasDosFechas() {
        util.setOpcionconcilia("periodo");
        // changeTipoBusqueda is the call that turns on the period date fields. With no dates set,
        // the search stops at the missing-range message.
        util.changeTipoBusqueda();
        assertTrue(util.isPeriodorendered());
        util.buscarComprosRepositorio();
        assertTrue(e.faces.textos().toString(), e.faces.textos().contains("Mensaje: No ha asignado un rango de fecha inicial y final."));
    }
}
