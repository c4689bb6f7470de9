/*
 * Calls the AdminComRS operations directly, as Jersey would, against the company SRV990101AB1 that
 * EmpresaServicios opens before each test and closes after it. An answer is a RESPUESTA: DATA
 * carries the result (Base64 CSV in saldo and value, or JSON in value), and GENERAL/ERROR carries
 * a failure's number and text. Some tests depend on singletons shared across calls. SingletonCF2
 * holds a user's selection of comprobantes, and DatabaseController holds the logged-in users and
 * web seats. These tests also leave rows in the shared test database.
 */
package ws.restservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.Base64;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.c2k.rs.RESPUESTA;

import jpa.emp.Tcomprobante;
import jsf.vw.DatabaseController;
import jsf.vw.UsuarioWS;
import pojos.CFLote;
import pojos.ComunicaDocs;
import testsupport.BaseDatos;
import utilidades.SingletonCF2;
import wsdl.AdminCom;
import wsdl.EmpresaServicios;

/** The REST operations, called as Jersey calls the resource. */
public class AdminComRSTest {

    /**
     * Rebuilt in abre before every test, so each test works on a freshly opened EmpresaServicios.
     */
    private EmpresaServicios s;
    private final AdminComRS rs = new AdminComRS();

    @Before
    public void abre() throws Exception {
        s = new EmpresaServicios();
    }

    @After
    public void cierra() {
        s.cierra();
    }

    /**
     * Request body naming this company, user SERVICIOS and a reference. The reference chooses
     * which póliza, or the hybrid selection, the operation works on.
     */
    private ComunicaDocs docs(String referencia) {
        ComunicaDocs d = new ComunicaDocs();
        d.setIdempresa(s.e.empresa.getIdempresa());
        d.setUsuario("SERVICIOS");
        d.setReferencia(referencia);
        return d;
    }

    @Test
    public void recontabilizaLosComprobantesDeLaReferencia() throws Exception {
        // Deletes any póliza left under this reference, so an earlier run cannot change the
        // result; the last line deletes it again.
        new AdminCom().borrarPolizaCFD(null, "SRV-REC-1", s.id());
        Tcomprobante t = s.importa("cfdi33_factura.xml");
        // The second argument joins the reference and the póliza description with "|".
        new AdminCom().polizaCFD(new String[] { t.getUuid() }, "SRV-REC-1|POLIZA INGRESOS", s.id());
        RESPUESTA r = rs.procesaRecontabilizar(docs("SRV-REC-1"));
        // DATA's saldo carries the UUID of the recontabilized comprobante.
        assertEquals(t.getUuid(), r.getDATA().getSaldo());
        String csv = new String(Base64.getDecoder().decode(r.getDATA().getValue()), StandardCharsets.UTF_8);
        // The decoded CSV has one "|"-separated row per record. The comprobante row starts with
        // idcomprobante, "P" and the UUID, and a concept row (checked next) has "C", the
        // description and two amounts of 500.0.
        assertTrue(csv, csv.startsWith(t.getIdcomprobante() + "|P|" + t.getUuid() + "|E|INGRESO|A|1001|"));
        assertTrue(csv, csv.contains("|C|Arrendamiento de local|500.0|500.0|"));
        new AdminCom().borrarPolizaCFD(null, "SRV-REC-1", s.id());
    }

    @Test
    public void contabilizaElLoteFiltrado() throws Exception {
        Tcomprobante pago = s.importa("cfdi33_pagos10.xml");
        Tcomprobante factura = s.importa("cfdi33_factura.xml");
        CFLote lote = new CFLote();
        lote.setIdempresa(s.e.empresa.getIdempresa());
        lote.setEmitidorecibido('E');
        // Filters issued ('E') comprobantes of type 'P'. The answer must list the payment, with
        // monto 600, and must not list the invoice imported alongside it.
        lote.setTipocomprobante('P');
        String json = rs.procesaContabilizarLote(lote).getDATA().getValue();
        assertTrue(json, json.contains("\"uuid\":\"" + pago.getUuid() + "\""));
        assertTrue(json, json.contains("\"monto\":600"));
        assertFalse(json, json.contains(factura.getUuid()));

        // A lot with only the company id has no filters, which gives error -100 instead of a query
        // over every comprobante.
        CFLote vacio = new CFLote();
        vacio.setIdempresa(s.e.empresa.getIdempresa());
        RESPUESTA r = rs.procesaContabilizarLote(vacio);
        assertEquals(-100, r.getGENERAL().getERROR().getNumero());
        assertEquals("No se detectaron parámetros para consultar comprobantes.", r.getGENERAL().getERROR().getValue());
    }

    @Test
    public void entregaEnJsonLaSeleccionDelUsuario() throws Exception {
        Tcomprobante t = s.importa("cfdi33_factura.xml");
        UsuarioWS u = new UsuarioWS();
        u.setNombre("SERVICIOS");
        u.setIdEmpresa(s.e.empresa.getIdempresa());
        // These two SingletonCF2 calls set up the selection of user SERVICIOS for this company
        // with this comprobante. The first hybrid call below returns it, and the second call then
        // reports that nothing is selected.
        SingletonCF2.getSingletonObject().datosArregloCF2(7, u, null, null);
        SingletonCF2.getSingletonObject().datosArregloCF2(1, u, Arrays.asList(t), null);
        String json = rs.procesaContabilizarHibrido(docs("HIBRIDA")).getDATA().getValue();
        assertTrue(json, json.contains("\"uuid\":\"" + t.getUuid() + "\""));
        assertTrue(json, json.contains("\"descripcion\":\"Arrendamiento de local\""));
        // The expected text is compared verbatim, spelling included, so it must match the
        // service's message exactly.
        assertEquals("El usuario SERVICIOS no ha seleccioando ningun comprobante de la empresa con ID " + s.id(),
                rs.procesaContabilizarHibrido(docs("HIBRIDA")).getGENERAL().getERROR().getValue());
    }

    @Test
    public void desconectaAlUsuarioDelContrato() throws Exception {
        int idUsuario;
        // UPDATE OR INSERT ... MATCHING (USUARIO) reuses the CONTRATO77 row on later runs instead
        // of failing on a duplicate; its IDUSUARIO is then read back.
        try (Connection cn = BaseDatos.conexionAdmin()) {
            BaseDatos.ejecutar(cn, "UPDATE OR INSERT INTO TUSUARIOS (USUARIO, NOMBRE, FECHAALTA, CONTRASENA_POR_SISTEMA, ACTIVO, COPIA_EMAIL, CONFIGURACION_AVANZADA, FECHA_CREACION, IDCONTRATO) "
                    + "VALUES ('CONTRATO77', 'Usuario del contrato', CURRENT_DATE, 0, 1, 0, 0, CURRENT_TIMESTAMP, 77) MATCHING (USUARIO)");
            ResultSet r = cn.createStatement().executeQuery("SELECT IDUSUARIO FROM TUSUARIOS WHERE USUARIO = 'CONTRATO77'");
            r.next();
            idUsuario = r.getInt(1);
        }
        DatabaseController dc = DatabaseController.getSingleton();
        // Marks CONTRATO77 as logged in under contract 77 and takes a web seat, as a login would.
        dc.getLoggedUsernames().put("CONTRATO77", "77");
        dc.agregaUsuarioWeb(idUsuario);
        RequestUsuariosRest q = new RequestUsuariosRest();
        q.setUsuario("CONTRATO77");
        q.setIdContrato("77");

        // controlUserDDSAAs reports the user as connected. deleteUserDDSAAs then disconnects the
        // user and removes them from the logged-in map.
        assertTrue(rs.controlUserDDSAAs(q).isRespuesta());
        assertEquals("El usuario se desconecto de Documentos Digitales correctamente.", rs.deleteUserDDSAAs(q).getMensaje());
        assertFalse(dc.getLoggedUsernames().containsKey("CONTRATO77"));
        assertFalse(dc.agregaUsuarioWeb(idUsuario)); // its web seat was freed
        dc.eliminaUsuarioWeb(idUsuario);
        // Once the user is disconnected, the same check answers false, together with the
        // not-connected message.
        ResponseUsuariosRest ya = rs.controlUserDDSAAs(q);
        assertFalse(ya.isRespuesta());
        assertEquals("El usuario no se encuentra conectado en Documentos Digitales.", ya.getMensaje());
    }
}
