/*
 * Tests the manual import path of TcomprobanteController.handleFileUpload. A mocked upload is
 * handed over, then the import summary, the stored CFDI, the issued list and the statistics file
 * are checked. Setup points RegistroEstadisticos at a temporary file through
 * c2k.estadisticos.archivo and turns recording on; teardown resets both. The controller gets its
 * provider, communication bean and mocked collaborators before init runs.
 */
package jsf.emp;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.primefaces.component.fileupload.FileUpload;
import org.primefaces.event.FileUploadEvent;
import org.primefaces.model.SortOrder;
import org.primefaces.model.UploadedFile;

import aplicaciones.AplMultipleController;
import aplicaciones.TaplicacionesEmController;
import jpa.emp.Tcomprobante;
import jsf.emp.model.ComprobanteDataLazy;
import jsf.vw.AcercadeController;
import jsf.vw.ComprobanteProvider;
import jsf.vw.EmpresaConCfdis;
import jsf.vw.TemitidosController;
import utilidades.RegistroEstadisticos;

/** Import of XML/PDF files from the import dialog (tcomprobanteController.handleFileUpload). */
public class ImportarComprobantesTest {

    private EmpresaConCfdis e;
    private TcomprobanteController b;
    private File estadisticos;

    @Before
    public void abre() throws Exception {
        e = new EmpresaConCfdis("EMP990101AB1");
        // A new temporary file for each test, so the contents read later come only from that test.
        estadisticos = File.createTempFile("estadisticos", ".txt");
        System.setProperty("c2k.estadisticos.archivo", estadisticos.getPath());
        new RegistroEstadisticos().init();
        // init runs first, then the value that enables the recording this test checks is set;
        // cierra sets it back to empty.
        new RegistroEstadisticos().setRegistroestadistico("todo");
        b = new TcomprobanteController();
        b.setCprov(e.proveedor());
        b.setComC2k(new ComunicacionC2K());
        b.setInfo(mock(AcercadeController.class));
        b.setEmapp(mock(TaplicacionesEmController.class));
        b.init();
    }

    @After
    public void cierra() {
        new RegistroEstadisticos().setRegistroestadistico("");
        System.clearProperty("c2k.estadisticos.archivo");
        estadisticos.delete();
        e.cierra();
    }

    private void sube(String nombre, byte[] contenido) {
        UploadedFile f = mock(UploadedFile.class);
        when(f.getFileName()).thenReturn(nombre);
        when(f.getContents()).thenReturn(contenido);
        b.handleFileUpload(new FileUploadEvent(new FileUpload(), f));
    }

    @Test
    public void elXmlImportadoApareceEnLaLista() throws Exception {
        byte[] xml;
        try (InputStream in = getClass().getResourceAsStream("/cfdi/cfdi32_factura.xml")) {
            xml = IOUtils.toByteArray(in);
        }
        // The UUID is read from the XML so a copy left by an earlier run can be removed first,
        // making the import a fresh insert.
        String uuid = EmpresaConCfdis.uuid(xml);
        Tcomprobante previo = e.busca(uuid);
        if (previo != null) {
            e.util(e.proveedor(), new ComunicacionC2K()).getUtilservice().eliminarComprobantes(Arrays.asList(previo));
        }
        // Makes sure the import below is what creates the row.
        assertNull(e.busca(uuid));

        sube("cfdi32_factura.xml", xml);

        assertTrue(b.getResumenImportacion(), b.getResumenImportacion().contains("fue importado correctamente"));
        Tcomprobante t = e.busca(uuid);
        assertNotNull(t);
        ComprobanteProvider cprov = e.proveedor();
        TemitidosController lista = new TemitidosController();
        lista.setCprov(cprov);
        lista.setComC2k(new ComunicacionC2K());
        lista.setUtilc(e.util(cprov, new ComunicacionC2K()));
        lista.setEmapp(mock(TaplicacionesEmController.class));
        lista.setAplmcontroller(mock(AplMultipleController.class));
        lista.init();
        ComprobanteDataLazy lazy = (ComprobanteDataLazy) lista.getLazy();
        // The lazy model is filtered to the CFDI's own year and month, so the new row falls inside
        // the loaded period.
        lazy.setYear(t.getAnno());
        lazy.setMes(String.valueOf(t.getMes()));
        lista.buscarComps();
        // Loads the first ten rows sorted by date, newest first, with an empty filter map.
        List<Tcomprobante> filas = lazy.load(0, 10, "fecha", SortOrder.DESCENDING, new HashMap<>());
        assertTrue(filas.stream().anyMatch(f -> f.getUuid().equals(uuid)));
        // the import records its usage statistic
        String registro = new String(Files.readAllBytes(estadisticos.toPath()), StandardCharsets.UTF_8);
        // The record is checked only for the statistic marker and for the manual-import label with
        // the fields that follow it, all separated by pipes.
        assertTrue(registro, registro.contains("|ESTADISTICO|") && registro.contains("|Importación manual de comprobantes|DD|5.5"));
    }

    @Test
    public void unArchivoQueNoEsCfdiSeRechaza() {
        // Well-formed XML that is not a CFDI is rejected, and the summary shows the file name in
        // upper case.
        sube("notas.xml", "<notas><nota>no es un comprobante</nota></notas>".getBytes(StandardCharsets.UTF_8));
        assertTrue(b.getResumenImportacion(), b.getResumenImportacion().contains("El archivo NOTAS.XML no es un XML o un PDF valido."));
    }
}
