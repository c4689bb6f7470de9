package jsf.emp;

import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import jpa.emp.Tcomprobante;
import jsf.vw.EmpresaConCfdis;

/**
 * J-D15: publication of issued CFDIs in the receiver's Buzón virtual (dlgResumenBV), through the
 * stand-in of the mailbox (stubs, nube).
 */
public class BuzonVirtualTest {

    private EmpresaConCfdis e;

    @Before
    public void abre() throws Exception {
        System.setProperty("c2k.buzon.url", "http://localhost:8092/nube/BuzonVirtual");
        e = new EmpresaConCfdis("EMP990101AB1");
    }

    @After
    public void cierra() {
        System.clearProperty("c2k.buzon.url");
        e.cierra();
    }

    @Test
    public void elComprobanteSePublica() throws Exception {
        Tcomprobante t = e.importa("cfdi33_factura.xml");
        BVConfig conf = e.control.getBuzonVirtualConfig();
        conf.setUsarbv(true);
        conf.setUsuario("receptor@pruebas.local");
        conf.setPassword("clave del buzon");
        e.control.guardarBuzonVirtualConfig(conf);

        BuzonVirtualController bv = new BuzonVirtualController();
        bv.subirABuzonVirtual(e.control.getBuzonVirtualConfig(), Arrays.asList(t));
        assertTrue(bv.getHtml(), bv.getHtml().contains("El comprobante " + t.getUuid() + " se subio exitosamente a Buzón virtual"));
        assertTrue(bv.getHtml(), !bv.getHtml().contains("color: red"));
    }
}
