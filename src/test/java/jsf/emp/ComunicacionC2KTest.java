/*
 * Drives TemitidosController's row selection with real ComunicacionC2K and utilities beans,
 * mocking only the two application controllers. It checks that the chosen CFDI lands in the CF2
 * and B2 lists and is returned by SingletonCF2. All collaborators are set before init, because the
 * controller is built by hand. quitarCF2 then empties the CF2 list, and the SingletonCF2 lookup
 * for that user returns null.
 */
package jsf.emp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.mockito.Mockito.mock;

import java.util.Arrays;
import java.util.List;

import javax.faces.component.UIOutput;
import javax.faces.component.behavior.AjaxBehavior;

import org.junit.After;
import org.junit.Test;
import org.primefaces.event.SelectEvent;

import aplicaciones.AplMultipleController;
import aplicaciones.TaplicacionesEmController;
import jpa.emp.Tcomprobante;
import jsf.vw.ComprobanteProvider;
import jsf.vw.EmpresaConCfdis;
import jsf.vw.TemitidosController;
import utilidades.SingletonCF2;

/**
 * Selecting rows puts them in the user's CF2 (pólizas) and B2 (bancos) lists, which the
 * accounting system later fetches through the SOAP service (SingletonCF2 case 6).
 */
public class ComunicacionC2KTest {

    private EmpresaConCfdis e;

    @After
    public void cierra() {
        e.cierra();
    }

    @Test
    public void laSeleccionQuedaParaContabilidadYSePuedeQuitar() throws Exception {
        e = new EmpresaConCfdis("EMP990101AB1");
        Tcomprobante t = e.importa("cfdi33_factura.xml");
        ComprobanteProvider cprov = e.proveedor();
        ComunicacionC2K com = new ComunicacionC2K();
        TemitidosController b = new TemitidosController();
        b.setCprov(cprov);
        b.setComC2k(com);
        b.setUtilc(e.util(cprov, com));
        b.setEmapp(mock(TaplicacionesEmController.class));
        b.setAplmcontroller(mock(AplMultipleController.class));
        b.init();
        b.setSelecteditems(Arrays.asList(t));
        b.onRowSelect(new SelectEvent(new UIOutput(), new AjaxBehavior(), t));

        // One selected row gives one entry in each list. Its CF2 text puts folio, total and
        // receiver name in parentheses, followed by a trailing space.
        assertEquals(1, com.getListacf2b().size());
        assertEquals("LISTA 1", com.getListacf2b().get(0).getNombrepoliza());
        assertEquals("(F. 1001 por $1520.67 de Cliente Comercial SA de CV) ", com.getListacf2b().get(0).getStringcf2());
        assertEquals(1, com.getListab2b().size());
        @SuppressWarnings("unchecked")
        List<Tcomprobante> paraCf2 = (List<Tcomprobante>) SingletonCF2.getSingletonObject().datosArregloCF2(6, null, null, "ADMIN");
        assertEquals(t.getUuid(), paraCf2.get(0).getUuid());

        com.quitarCF2();
        assertEquals(0, com.getListacf2b().size());
        // After removal, the lookup with 2 for this user yields null rather than an empty list.
        assertNull(SingletonCF2.getSingletonObject().datosArregloCF2(2, com.getUsuario(), null, null));
    }
}
