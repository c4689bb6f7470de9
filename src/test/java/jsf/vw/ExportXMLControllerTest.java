/*
 * Tests the XML export dialog, which builds a ZIP from the CFDIs in its list. Folder and file-name
 * parts are chosen through pick-list transfer events, and entradas() downloads the ZIP and lists
 * its entry paths. One test checks the folder-per-month layout, one checks the default layout that
 * adds an HTML view and its image when no PDF exists, and one checks that an empty list gives no
 * ZIP.
 */
package jsf.vw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.faces.component.UIOutput;
import javax.faces.component.behavior.AjaxBehavior;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.primefaces.event.TransferEvent;
import org.primefaces.model.StreamedContent;

import jpa.emp.Tcomprobante;
import utilidades.MetodosGenerales;

/** Export the selected CFDIs' XML as a ZIP, in folders and with names the user picks. */
public class ExportXMLControllerTest {

    private EmpresaConCfdis e;
    private ExportXMLController b;

    @Before
    public void abre() throws Exception {
        e = new EmpresaConCfdis("EMP990101AB1");
        b = new ExportXMLController();
        // The service is set before init, so init can use it.
        b.setXmlservice(new ExportXMLService());
        b.init();
    }

    @After
    public void cierra() {
        e.cierra();
    }

    /** The names of the entries of the ZIP the download gives, sorted. */
    private List<String> entradas() throws Exception {
        List<String> entradas = new ArrayList<>();
        StreamedContent descarga = b.generarZIP();
        // On failure, the faces messages are shown, since they explain why no file was produced.
        assertNotNull(e.faces.textos().toString(), descarga);
        try (ZipInputStream zip = new ZipInputStream(descarga.getStream())) {
            for (ZipEntry z; (z = zip.getNextEntry()) != null;) {
                // Backslashes become slashes and the names are sorted, so the comparison depends
                // neither on the path separator nor on entry order.
                entradas.add(z.getName().replace('\\', '/'));
            }
        }
        Collections.sort(entradas);
        return entradas;
    }

    @Test
    public void zipConCarpetaPorMes() throws Exception {
        Tcomprobante t = e.importa("cfdi33_factura.xml");
        // The last argument true marks the items as added to the target list, so "MES" becomes a
        // folder level and "SERIE" part of the file name.
        b.onCarpetaTransfer(new TransferEvent(new UIOutput(), new AjaxBehavior(), Arrays.asList("MES"), true));
        b.onNombreTransfer(new TransferEvent(new UIOutput(), new AjaxBehavior(), Arrays.asList("SERIE"), true));
        // With the check off, the ZIP holds only the XML, as the expected single .xml entry shows.
        b.setSelectedcheck(false);
        b.setListacomps(Arrays.asList(t));
        // The month folder appears as "MAY", and the file name is the series "A", an underscore
        // and the CFDI id.
        assertEquals(Arrays.asList("MAY/A_" + t.getIdcomprobante() + ".xml"), entradas());
    }

    @Test
    public void sinPdfIncluyeLaVistaHtmlConSuQr() throws Exception {
        e.cierra();
        // The test reopens the session with another company and imports the file as issued by it.
        e = new EmpresaConCfdis("EXP180101AB1");
        Tcomprobante t = e.importaEmitido("cfdi33_factura.xml");
        String base = MetodosGenerales.creaPathCarpetas(t) + File.separator;
        // The PDF, the HTML and the UUID-named image are deleted from the CFDI's folder, so the
        // export has to build the HTML view itself.
        for (String f : new String[] { MetodosGenerales.creaNombreArchivo(t) + ".pdf", MetodosGenerales.creaNombreArchivo(t) + ".html", t.getUuid() + ".jpg" }) {
            new File(base + f).delete(); // never previewed
        }
        b.setListacomps(Arrays.asList(t)); // "Incluir el PDF o su vista HTML" as the dialog opens
        String u = t.getUuid();
        // With the default choices, each CFDI gets a folder named by its UUID, holding the HTML
        // view, the image and the XML, all named by the UUID.
        assertEquals(Arrays.asList(u + "/" + u + ".html", u + "/" + u + ".jpg", u + "/" + u + ".xml"), entradas());
    }

    @Test
    public void sinSeleccionNoHayZip() {
        // With nothing in the list, generarZIP returns null and adds an error instead of sending a
        // file.
        assertNull(b.generarZIP());
        assertTrue(e.faces.textos().contains("Error: No se seleccionó ningún comprobante."));
    }
}
