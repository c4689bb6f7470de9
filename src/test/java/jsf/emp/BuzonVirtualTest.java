/*
 * Checks that BuzonVirtualController publishes issued CFDIs to the mailbox service named by the
 * c2k.buzon.url system property, which is set before each test and cleared after it. Settings are
 * saved through Control's guardarBuzonVirtualConfig and read back before publishing. The outcome
 * is judged from the HTML summary the controller builds, where red text marks a failure. The
 * second test shows the controller uses the user in the config it is given, not the session it was
 * created in.
 */
package jsf.emp;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import jpa.emp.Tcomprobante;
import jsf.vw.EmpresaConCfdis;

/**
 * Publication of issued CFDIs in the receiver's Buzón virtual (dlgResumenBV), through the
 * stand-in of the mailbox (stubs, nube).
 */
public class BuzonVirtualTest {

    private EmpresaConCfdis e;

    @Before
    public void abre() throws Exception {
        // Set before anything is built, and cleared in cierra so other tests go back to their own
        // address.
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
        // The config is read again after saving, so the upload uses the stored settings.
        bv.subirABuzonVirtual(e.control.getBuzonVirtualConfig(), Arrays.asList(t));
        assertTrue(bv.getHtml(), bv.getHtml().contains("El comprobante " + t.getUuid() + " se subio exitosamente a Buzón virtual"));
        // Any red text in the summary marks a failed upload.
        assertTrue(bv.getHtml(), !bv.getHtml().contains("color: red"));
    }

    /** Saves the company's mailbox settings with that user, as the company settings screen does. */
    private static void configura(EmpresaConCfdis emp, String usuario) {
        BVConfig conf = emp.control.getBuzonVirtualConfig();
        conf.setUsarbv(true);
        conf.setUsuario(usuario);
        conf.setPassword("clave del buzon");
        emp.control.guardarBuzonVirtualConfig(conf);
    }

    /** Where the mailbox stand-in keeps what a user received (its c2k.buzon.dir setting). */
    private static File recibido(String usuario, String uuid) {
        // The system property takes precedence over the environment variable, which takes
        // precedence over the default folder; a received file lives at dir/user/uuid.xml.
        String dir = System.getProperty("c2k.buzon.dir", System.getenv("C2K_BUZON_DIR") != null ? System.getenv("C2K_BUZON_DIR") : "/tmp/c2k-stubs/buzon");
        return new File(new File(dir, usuario), uuid + ".xml");
    }

    @Test
    public void cadaSesionPublicaConElUsuarioDeSuEmpresa() throws Exception {
        // The company opened by abre is closed first, because this test opens its own two
        // companies in turn.
        e.cierra();
        EmpresaConCfdis a = new EmpresaConCfdis("BVA180101AB1");
        configura(a, "bva@pruebas.local");
        // the application-scoped bean is made in the first session that uses it
        BuzonVirtualController bv = new BuzonVirtualController();
        // Company A's session is closed before B's is opened, leaving bv built while A was the
        // active one.
        a.cierra();
        e = new EmpresaConCfdis("BVB180101AB1");
        configura(e, "bvb@pruebas.local");
        Tcomprobante t = e.importaEmitido("cfdi33_factura.xml");
        // Earlier runs may have left this UUID in either folder, so both copies are deleted to
        // make the existence checks below meaningful.
        recibido("bva@pruebas.local", t.getUuid()).delete();
        recibido("bvb@pruebas.local", t.getUuid()).delete();

        bv.subirABuzonVirtual(e.control.getBuzonVirtualConfig(), Arrays.asList(t));
        assertTrue(bv.getHtml(), !bv.getHtml().contains("color: red"));
        assertTrue(recibido("bvb@pruebas.local", t.getUuid()).isFile());
        // Nothing may arrive under A's user, which shows the upload took the user from the config
        // passed in.
        assertTrue(!recibido("bva@pruebas.local", t.getUuid()).exists());
    }
}
