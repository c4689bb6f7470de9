/*
 * Checks verComprobante, which finds TemitidosController in the session map and makes the given
 * CFDI its selected item. It also checks the two refusals: a null CFDI and one that was never
 * imported each queue a request message instead.
 */
package jsf.emp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import jpa.emp.Tcomprobante;
import jsf.vw.EmpresaConCfdis;
import jsf.vw.TemitidosController;

/** Open a related CFDI in the issued list. */
public class TcomprobantesRelacionadosControllerTest {

    private EmpresaConCfdis e;

    @Before
    public void abre() throws Exception {
        e = new EmpresaConCfdis("EMP990101AB1");
    }

    @After
    public void cierra() {
        e.cierra();
    }

    @Test
    public void muestraElRelacionadoEnLaListaDeEmitidos() throws Exception {
        Tcomprobante t = e.importa("cfdi33_addenda.xml");
        TemitidosController emitidos = new TemitidosController();
        // The controller is registered under its bean name, so verComprobante can find it in the
        // session.
        e.faces.sesion().put("temitidosController", emitidos);
        new TcomprobantesRelacionadosController().verComprobante(t, "panelView:TcomprobanteListForm:detalleEm", "emitido");
        assertEquals(t, emitidos.getSelecteditem());
        // The addenda text of the imported file is filled in too, beginning with its name label.
        assertTrue(emitidos.getCadenaaddendas().startsWith("Nombre: "));
    }

    @Test
    public void sinSeleccionPideElegirUno() {
        new TcomprobantesRelacionadosController().verComprobante(null, "", "emitido");
        assertTrue(e.faces.textos().contains("Por favor.: Primero seleccione un Comprobante Emitido."));
    }

    @Test
    public void noImportadoPideImportarlo() {
        // A newly built Tcomprobante, with nothing stored behind it, counts as not imported.
        new TcomprobantesRelacionadosController().verComprobante(new Tcomprobante(), "", "emitido");
        assertTrue(e.faces.textos().contains("Por favor.: Primero importe el documento para que pueda buscarlo."));
    }
}
