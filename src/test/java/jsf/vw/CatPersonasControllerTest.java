/*
 * Tests the lazy catalogue of clients and suppliers. The test imports one issued CFDI, wires the
 * controller with a UtilController, sets the person type to 'R', and loads the first page sorted
 * by RFC. The receiver of the CFDI must appear labelled "Cliente", and the company itself must not
 * be listed.
 */
package jsf.vw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.primefaces.model.SortOrder;

import jsf.emp.ComunicacionC2K;
import jsf.emp.model.CatPersonasDataLazy;
import jsf.util.CatPersonasGrid;

/** The catalogue of the company's clients and suppliers. */
public class CatPersonasControllerTest {

    private EmpresaConCfdis e;

    @After
    public void cierra() {
        e.cierra();
    }

    @Test
    public void receptoresComoClientesSinLaPropiaEmpresa() throws Exception {
        e = new EmpresaConCfdis("EMP990101AB1");
        e.importa("cfdi33_factura.xml");
        CatPersonasController b = new CatPersonasController();
        b.setUtilc(e.util(e.proveedor(), new ComunicacionC2K()));
        b.init();
        ((CatPersonasDataLazy) b.getLazy()).setTipopersona('R');
        // The call asks for the first 50 rows, in ascending RFC order, with no filters.
        List<CatPersonasGrid> filas = b.getLazy().load(0, 50, "rfc", SortOrder.ASCENDING, new HashMap<>());
        // RFCs are trimmed before comparing, so padded values still match; get() makes the test
        // fail if the receiver is missing.
        CatPersonasGrid cliente = filas.stream().filter(p -> p.getRfc().trim().equals("CLI850505KR7")).findFirst().get();
        assertEquals("Cliente", cliente.getCliente_provedor());
        assertTrue(filas.stream().noneMatch(p -> p.getRfc().trim().equals("EMP990101AB1")));
    }
}
