/*
 * Tests the 69-B blacklist tools of UtilController against local HTTP services. Setup points both
 * service URLs at localhost through system properties before the session opens. It then loads the
 * blacklist service and writes the contract parameters into the company database. Finally it
 * clears the queued scripts so each test sees only its own. The tests cover a search that updates
 * the person's row, the registration dialog when the contract lacks the service, and registering
 * RFCs to watch.
 */
package jsf.vw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import jpa.emp.Tpersonas;
import jsf.emp.ComunicacionC2K;
import session.emp.TpersonasFacade;
import telsaZa.Consultas;

/**
 * The 69-B blacklist (controlServNegraDlg, listaNegraDlg, rlistaNegraDlg), against the
 * stand-ins of the blacklist service (stubs, listanegra: CLI850505KR7 is "Definitivo" there) and of
 * ServiciosAdministrados (stubs, nube: it refuses every contract).
 */
public class ListaNegraTest {

    private EmpresaConCfdis e;
    private UtilController util;

    @Before
    public void abre() throws Exception {
        // These properties are set before the company and UtilController are built, and cleared
        // after each test so other tests use their default URLs.
        System.setProperty("c2k.listanegra.url", "http://localhost:8091/listanegra");
        System.setProperty("c2k.serviciosAdministrados.url", "http://localhost:8092/nube/ServiciosAdministrados");
        e = new EmpresaConCfdis("EMP990101AB1");
        util = e.util(e.proveedor(), new ComunicacionC2K());
        // the company's blacklist contract, as the company settings store it
        util.cargarServicioListaNegra();
        String base = e.empresa.getBaseDatos();
        Consultas sql = new Consultas();
        // Each call writes one named parameter into the given column, VALORI or VALORS, of the
        // company database.
        sql.actualizaParametros("CONTRATO_LN", "VALORI", "77", base);
        sql.actualizaParametros("USUARIO_LN", "VALORS", "usuarioln", base);
        sql.actualizaParametros("PASSWORD_LN", "VALORS", "claveln", base);
        sql.actualizaParametros("CLAVECLIENTE_LN", "VALORS", "CLI77", base);
        e.faces.ejecutados().clear();
    }

    @After
    public void cierra() {
        System.clearProperty("c2k.listanegra.url");
        System.clearProperty("c2k.serviciosAdministrados.url");
        e.cierra();
    }

    @Test
    public void laBusquedaGuardaLaSituacionDeLaPersona() throws Exception {
        // The import puts CLI850505KR7 in the persons table, so the search has a row to update.
        e.importa("cfdi33_factura.xml");
        util.setOpcionRfcLN(2);
        util.setRfcLNList(Arrays.asList("CLI850505KR7"));
        util.buscarRFCsInListaNegra();
        assertTrue(e.faces.ejecutados().contains("PF('dlgInfoLN').show();"));
        // The summary is used as the failure message, so a failing test shows what the service
        // returned.
        assertTrue(util.getResumenListaNegra(), util.getResumenListaNegra().contains("Definitivo"));
        TpersonasFacade f = new TpersonasFacade();
        f.iniciliza(e.control.getKey());
        Tpersonas p = f.buscarExacto("CLI850505KR7", "rfc");
        // A refresh is needed because the search writes the situation and the SAT date through
        // another path.
        f.refresh(p);
        assertEquals("Definitivo", p.getSituacion());
        assertEquals("2023-05-17", new SimpleDateFormat("yyyy-MM-dd").format(p.getFechaSat()));
    }

    @Test
    public void sinElServicioContratadoNoSeAbreElRegistro() {
        util.settFuncion("registro");
        util.switchServicioLN();
        // The message list must hold only this message, so the refused contract produces no other
        // output.
        assertEquals(Arrays.asList("Mensaje: El contrato no tiene asignado el servicio LN."), e.faces.textos());
        assertTrue(e.faces.ejecutados().contains("PF('listaNegraDlgSNC').show();"));
        // The registration dialog must not open; the "not contracted" dialog is shown instead.
        assertTrue(!e.faces.ejecutados().contains("PF('rlistaNegraDlg').show();"));
    }

    @Test
    public void registraLosRfcsAVigilar() {
        util.setOpcionRfcLNIns(2);
        // Each entry joins the RFC and the name with a dash.
        util.setRfcLNList(Arrays.asList("AAA010101AAA-Comercializadora Aparente SA"));
        util.regOEditRFCsInListaNegra();
        // Both messages must appear in this order: the send succeeded, then the service reply
        // counts one RFC.
        assertEquals(Arrays.asList("Éxito: Se envío el registro al servicio de lista negra correctamente.",
                "Mensaje: Respuesta: Se registraron 1 RFC(s) para su vigilancia."), e.faces.textos());
    }
}
