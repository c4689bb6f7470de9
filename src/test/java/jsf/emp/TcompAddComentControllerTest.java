/*
 * Calls agregaComentario twice on one imported payroll CFDI. With anexa off the comment is
 * replaced, and with anexa on it is appended. The second call works on a freshly fetched copy, so
 * it starts from the stored Pagado.
 */
package jsf.emp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

import jpa.emp.Tcomprobante;
import jsf.vw.EmpresaConCfdis;

/** Comments on the selected CFDIs, appended or replaced. */
public class TcompAddComentControllerTest {

    private EmpresaConCfdis e;

    @After
    public void cierra() {
        e.cierra();
    }

    @Test
    public void anexaYLuegoReemplazaElComentario() throws Exception {
        e = new EmpresaConCfdis("EMP990101AB1");
        Tcomprobante t = e.importa("cfdi32_nomina11.xml");
        TcompAddComentController b = new TcompAddComentController();
        b.setCprov(e.proveedor());
        b.setIdTabla("panelView:Tnominaem:dTtcomNemitida");

        b.setListacomps(Arrays.asList(t));
        b.setAnexa(false);
        b.setComentario("Pagado");
        b.agregaComentario();
        assertEquals("Pagado", e.busca(t.getUuid()).getComentario());

        b.setListacomps(Arrays.asList(e.busca(t.getUuid())));
        b.setAnexa(true);
        b.setComentario("Revisado");
        b.agregaComentario();
        // Appending joins the old and new comments with a semicolon and a space, so Pagado plus
        // Revisado gives Pagado; Revisado.
        assertEquals("Pagado; Revisado", e.busca(t.getUuid()).getComentario());
        assertTrue(e.faces.textos().contains("Éxito: El comentario ha sido actualizado."));
    }
}
