/*
 * Tests the cancel dialog for issued CFDIs: cancelling, deleting, and removing accounting
 * references. Setup imports one CFDI and wires a TemitidosController with the same
 * ComprobanteProvider and ComunicacionC2K as the UtilController. The controller is registered
 * under its EL name so UtilController can reach it, and the imported CFDI is selected. Each test
 * calls setCancelarComp, then simulates a dialog button by putting "operacion" into the request
 * parameters before calling util.cancelarComprobante. Results are checked in the company database,
 * in the faces messages and in the queued scripts.
 */
package jsf.vw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.Map;

import javax.faces.component.UIOutput;
import javax.faces.component.behavior.Behavior;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.primefaces.event.SelectEvent;

import aplicaciones.AplMultipleController;
import aplicaciones.TaplicacionesEmController;
import jpa.emp.Tcomprobante;
import jsf.emp.ComunicacionC2K;
import utilidades.Comunicacion;

/** Cancel or delete CFDIs and delete their accounting references (cancelarCompDlg). */
public class CancelarComprobantesTest {

    private EmpresaConCfdis e;
    private Tcomprobante factura;
    private TemitidosController b;
    private UtilController util;

    @Before
    public void abre() throws Exception {
        // This company's RFC matches the file's issuer, so the imported CFDI counts as issued.
        e = new EmpresaConCfdis("EMP990101AB1");
        factura = e.importa("cfdi33_addenda.xml");
        ComprobanteProvider cprov = e.proveedor();
        ComunicacionC2K com = new ComunicacionC2K();
        util = e.util(cprov, com);
        // The bean is registered before init and before any UtilController call, so EL lookups of
        // "#{temitidosController}" return this instance.
        b = e.bean("temitidosController", new TemitidosController());
        b.setCprov(cprov);
        b.setComC2k(com);
        b.setUtilc(util);
        b.setEmapp(mock(TaplicacionesEmController.class));
        b.setAplmcontroller(mock(AplMultipleController.class));
        b.init();
        // The selection holds the entity returned by the import; tests that need fresh relations
        // select it again after reading it back.
        b.setSelecteditems(Arrays.asList(factura));
    }

    @After
    public void cierra() {
        e.cierra();
    }

    @SuppressWarnings("unchecked")
    private void boton(String operacion) {
        ((Map<String, String>) e.faces.contexto().getExternalContext().getRequestParameterMap()).put("operacion", operacion);
        util.cancelarComprobante();
    }

    @Test
    public void cancelarDejaElComprobanteInactivo() {
        b.setCancelarComp();
        boton("change");
        assertTrue(e.faces.textos().toString(), e.faces.textos().contains("Éxito: Comprobante(s) cancelado(s) correctamente."));
        // After cancelling, the row still exists but its estatus is false.
        assertFalse(e.busca(factura.getUuid()).getEstatus());
    }

    @Test
    public void eliminarBorraElComprobante() {
        b.setCancelarComp();
        boton("del");
        // After deleting, busca finds no row, and the page is told to disable its invoice buttons.
        assertNull(e.busca(factura.getUuid()));
        assertTrue(e.faces.ejecutados().contains("offButtonsFact();"));
    }

    @Test
    public void eliminarReferenciaContable() throws Exception {
        // The text before the "|" becomes the reference stored in TDOCUMENTOS; here that is
        // "PD-2018-08-1".
        Comunicacion.polizaCFD(new String[] { factura.getUuid() }, "PD-2018-08-1|POLIZA DIARIO", String.valueOf(e.empresa.getIdempresa()));
        // The CFDI is read back from the database so the selected entity carries the newly linked
        // document; with only the imported entity the reference button would not be enabled.
        b.setSelecteditems(Arrays.asList(e.busca(factura.getUuid())));
        b.setCancelarComp();
        assertFalse(util.getBtndelreferenciadisabled());
        boton("del_ref");
        assertEquals("PD-2018-08-1", util.getSelectedreferencia());
        // "del_ref" with one reference selects it and opens a confirmation;
        // procesaEliminarReferencia2 is the step that deletes it.
        assertTrue(e.faces.ejecutados().contains("PF('delrefconfirm').show()"));
        util.procesaEliminarReferencia2();
        // The count goes straight to the company's Firebird database, so the check does not depend
        // on any cached entity.
        try (Connection cn = java.sql.DriverManager.getConnection("jdbc:firebirdsql://localhost:3050/" + e.empresa.getBaseDatos(), DDConstantes.DB_USER, DDConstantes.DB_PASS);
                PreparedStatement ps = cn.prepareStatement("SELECT COUNT(*) FROM TDOCUMENTOS WHERE REFERENCIA = 'PD-2018-08-1'")) {
            ResultSet rs = ps.executeQuery();
            rs.next();
            assertEquals(0, rs.getInt(1));
        }
    }

    @Test
    public void trasEliminarUnaDeDosReferenciasElRenglonSeEligeConLaOtra() throws Exception {
        String id = String.valueOf(e.empresa.getIdempresa());
        Comunicacion.polizaCFD(new String[] { factura.getUuid() }, "PD-2018-08-2|POLIZA DIARIO", id);
        Comunicacion.polizaCFD(new String[] { factura.getUuid() }, "PD-2018-08-3|POLIZA DIARIO", id);
        try {
            // onRowSelect loads the CFDI's documents into the entity, so the list has both
            // references before anything is deleted.
            b.onRowSelect(new SelectEvent(new UIOutput(), mock(Behavior.class), factura));
            assertEquals(2, factura.getTdocumentosList().size());
            b.setCancelarComp();
            boton("del_ref");
            // Only the first of the two references is chosen, so exactly one must remain.
            util.setSelectedreferencias(Arrays.asList("PD-2018-08-2"));
            util.procesaEliminarReferencia();
            b.onRowSelect(new SelectEvent(new UIOutput(), mock(Behavior.class), factura));
            assertEquals(1, factura.getTdocumentosList().size());
            assertEquals("PD-2018-08-3", factura.getTdocumentosList().get(0).getReferencia());
        } finally {
            // The remaining reference is removed even if an assertion fails, so later tests start
            // without it.
            Comunicacion.borrarPolizaCFD(null, "PD-2018-08-3", id);
        }
    }

    @Test
    public void sinReferenciaElegidaNoBorraNada() {
        // The list holds the CFDI but no reference is chosen, so procesaEliminarReferencia only
        // adds a message.
        util.setListacomps(Arrays.asList(factura));
        util.procesaEliminarReferencia();
        assertTrue(e.faces.textos().toString(), e.faces.textos().contains("Mensaje: Debe seleccionar al menos una referencia de la lista."));
    }
}
