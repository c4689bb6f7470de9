package jsf.vw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.faces.component.UIOutput;
import javax.faces.component.behavior.AjaxBehavior;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.primefaces.event.TransferEvent;

import jpa.emp.Tcomprobante;

/** J-D17: export the selected CFDIs' XML as a ZIP, in folders and with names the user picks. */
public class ExportXMLControllerTest {

    private EmpresaConCfdis e;
    private ExportXMLController b;

    @Before
    public void abre() throws Exception {
        e = new EmpresaConCfdis("EMP990101AB1");
        b = new ExportXMLController();
        b.setXmlservice(new ExportXMLService());
        b.init();
    }

    @After
    public void cierra() {
        e.cierra();
    }

    @Test
    public void zipConCarpetaPorMes() throws Exception {
        Tcomprobante t = e.importa("cfdi33_factura.xml");
        b.onCarpetaTransfer(new TransferEvent(new UIOutput(), new AjaxBehavior(), Arrays.asList("MES"), true));
        b.onNombreTransfer(new TransferEvent(new UIOutput(), new AjaxBehavior(), Arrays.asList("SERIE"), true));
        b.setSelectedcheck(false);
        b.setListacomps(Arrays.asList(t));
        List<String> entradas = new ArrayList<>();
        try (ZipInputStream zip = new ZipInputStream(b.generarZIP().getStream())) {
            for (ZipEntry z; (z = zip.getNextEntry()) != null;) {
                entradas.add(z.getName().replace('\\', '/'));
            }
        }
        assertEquals(Arrays.asList("MAY/A_" + t.getIdcomprobante() + ".xml"), entradas);
    }

    @Test
    public void sinSeleccionNoHayZip() {
        assertNull(b.generarZIP());
        assertTrue(e.faces.textos().contains("Error: No se seleccionó ningún comprobante."));
    }
}
