/*
 * Drives TdescargaSatController through a CFDI download request, its verification and the import
 * of the downloaded package, against the SAT service at the SAT URL, signing with an e.firma made
 * in preparar. preparar runs once per class: it points each SAT client endpoint property at that
 * service and builds the company's certificate and encrypted key. Before each test, abre opens a
 * JSF context and a session for the company and empties four download tables in its database, so
 * the row counts start from zero. Tests set the controller up with init and setters, upload the
 * e.firma through handleFileUpload, and check the outcome through the last Faces message, the
 * executed scripts and the row counts that cuenta reads.
 */
package jsf.emp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.CALLS_REAL_METHODS;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.when;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.EncryptedPrivateKeyInfo;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;
import javax.faces.component.UIOutput;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.mockito.MockedStatic;
import org.primefaces.event.FileUploadEvent;
import org.primefaces.model.UploadedFile;

import conexion.ManagerConexion;
import ctrl.Control;
import jpa.apl.VempresasGrupos;
import jpa.emp.Tbitacoradescargas;
import jsf.vw.DDConstantes;
import jsf.vw.DatabaseController;
import testsupport.BaseDatos;
import testsupport.Faces;
import utilidades.RegistroEstadisticos;
import velmeVan.DescargaSAT;
import velmeVan.Solicitar;
import velmeVan.SolicitudesData;
import velmeVan.util.DescargasGrid;

/**
 * A CFDI download request of the Descarga SAT tab, its verification and the import of
 * the downloaded package, against the SAT stand-in (stubs/run.sh: mx.c2k.stubs.sat.ServicioSAT)
 * that answers from its folder of CFDI files. The e.firma is a throwaway key and self-signed
 * certificate made here with the company RFC in the subject.
 */
public class TdescargaSatControllerTest {

    /**
     * Company RFC. BaseDatos.empresa opens the company by it, it goes into the certificate subject
     * and into the CFDI file names, and cfdisEnElSat deletes only the files that start with it.
     */
    private static final String RFC = "DMS010101AAA";
    /**
     * Password of the PKCS12 store that keytool writes, of the PBE-encrypted .key, and of the key
     * as subeEfirma types it into the dialog.
     */
    private static final String CLAVE = "clave1234";
    /**
     * Base URL of the SAT service: the system property wins, then the environment variable, then
     * the localhost default (see setting); poner puts this base in front of each endpoint path.
     */
    private static final String SAT = setting("c2k.sat.url", "C2K_SAT_URL", "http://localhost:8098");

    /**
     * DER certificate and encrypted PKCS#8 key of the company's e.firma; preparar makes them once
     * and every test shares them.
     */
    private static byte[] cer;
    private static byte[] key;

    /**
     * Set anew in abre before each test.
     */
    private Faces faces;
    private VempresasGrupos empresa;

    @BeforeClass
    public static void preparar() throws Exception {
        // the clients' endpoints, pointed at the stand-in unless set already
        poner("c2k.sat.autenticacion.wsdl", "/wsproc/Autenticacion_1.wsdl");
        poner("c2k.sat.autenticacion.url", "/Autenticacion/Autenticacion.svc");
        poner("c2k.sat.solicitud.url", "/SolicitaDescargaService.svc");
        poner("c2k.sat.verificacion.url", "/VerificaSolicitudDescargaService.svc");
        poner("c2k.sat.descarga.url", "/DescargaMasivaService.svc");
        // efirma returns the certificate at index 0 and the key at index 1.
        byte[][] efirma = efirma(RFC);
        cer = efirma[0];
        key = efirma[1];
    }

    @Before
    public void abre() throws Exception {
        // The context must exist before the session, since BaseDatos.sesion is given it.
        faces = Faces.iniciar();
        empresa = BaseDatos.empresa(RFC);
        Control c = BaseDatos.sesion(faces, empresa);
        c.setString("sdrgh4sf5df4gj54df564yj"); // the session mark the login leaves (LoginViewBean.procesaLogin)
        new RegistroEstadisticos().init(); // the application bean the login page has JSF create
        // Rows left by earlier tests would change the counts the tests assert, so each table is
        // emptied before every test.
        try (Connection cn = empresaBD()) {
            for (String t : new String[] { "TPAQUETESSYNC", "TPAQUETESSOLICITUD", "TBITACORAINTERNA", "TBITACORADESCARGAS" }) {
                BaseDatos.ejecutar(cn, "DELETE FROM " + t);
            }
        }
        // Removes the cached company connection under the key eliminaMiConexionBD1 takes: the hash
        // code of the RFC, a dash and the group id joined as one string.
        ManagerConexion.getSingletonObject().eliminaMiConexionBD1((RFC + "-" + empresa.getIdgrupoEmpresa()).hashCode());
    }

    @After
    public void cierra() {
        // Runs after each test, whether it passed or failed, and closes the context abre opened.
        Faces.terminar();
    }

    @Test
    public void solicitaVerificaYDescargaLosCfdisEmitidos() throws Exception {
        // Last year, so all of January lies in the past and nuevaSolicitud does not refuse the
        // dates as future (compare conFechasFuturasNoSolicita).
        int anno = LocalDate.now().getYear() - 1;
        List<String> uuids = cfdisEnElSat(anno);

        TdescargaSatController b = solicitudDeEnero(anno);
        // This script is queued only when nuevaSolicitud accepts the dates.
        assertTrue(faces.ejecutados().contains("PF('dlgCertificadosSAT').show();"));

        subeEfirma(b);
        b.mandarPeticion();
        // The request on its own imports nothing: neither UUID is in tcomprobante yet.
        assertEquals("Éxito: Se realizó la solicitud de descarga correctamente.", ultimo());
        assertEquals(0, cuenta("SELECT COUNT(*) FROM tcomprobante WHERE UUID IN (?, ?)", uuids.get(0), uuids.get(1)));

        // refreshGrid rebuilds the lazy model. Loading page 0 with 10 rows shows only the request
        // just sent, with its issued status still in process.
        b.refreshGrid();
        List<DescargasGrid> filas = b.getLazy().load(0, 10, null, null, new HashMap<>());
        assertEquals(1, filas.size());
        assertEquals("EN PROCESO", filas.get(0).getEstatusemitido());
        // Verification works on the selected rows and asks for the e.firma again before
        // mandarPeticionVerificar.
        b.setSelecteditems(filas);
        b.mandarVerificar();
        subeEfirma(b);
        b.mandarPeticionVerificar();

        assertEquals("Éxito: Se realizó la solicitud de verificación correctamente.", ultimo());
        // Verification downloads the package and imports both CFDIs, with XMLEXIST and
        // DESCARGADO_SAT set to 1 on each.
        assertEquals(2, cuenta("SELECT COUNT(*) FROM tcomprobante WHERE UUID IN (?, ?) AND XMLEXIST = 1 AND DESCARGADO_SAT = 1",
                uuids.get(0), uuids.get(1)));
        // One internal log row for the 'E' request with ESTADOSOL 8, and one package marked as
        // downloaded.
        assertEquals(1, cuenta("SELECT COUNT(*) FROM TBITACORAINTERNA WHERE EMITIDORECIBIDO = 'E' AND ESTADOSOL = 8"));
        assertEquals(1, cuenta("SELECT COUNT(*) FROM TPAQUETESSOLICITUD WHERE ISDESCARGADO = 1"));
    }

    @Test
    public void unaSolicitudQueElSatSigueRechazandoConTokenSeReintentaUnaVez() throws Exception {
        int anno = LocalDate.now().getYear() - 1;
        // One-element array, so the lambda can count the calls.
        int[] solicitudes = { 0 };
        // CALLS_REAL_METHODS keeps the other DescargaSAT statics real; only peticionSolicitud is
        // replaced, and only inside this block.
        try (MockedStatic<DescargaSAT> sat = mockStatic(DescargaSAT.class, CALLS_REAL_METHODS)) {
            sat.when(() -> DescargaSAT.peticionSolicitud(any(), any(), any(), any(), any(), any(), any())).thenAnswer(i -> {
                // 300 (token not valid) to every request, up to a bound that ends a retry loop
                Solicitar s = new Solicitar();
                s.setIdSolicitud("");
                // Call 1 gets 300, call 2 gets 300, and so on until call 10 gets 5000. The
                // assertion below expects the controller to stop after call 2.
                s.setCodEstatus(++solicitudes[0] < 10 ? "300" : "5000");
                SolicitudesData d = new SolicitudesData();
                d.setSolicitud(s);
                return d;
            });
            TdescargaSatController b = solicitudDeEnero(anno);
            subeEfirma(b);
            b.mandarPeticion();
        }
        // Two calls means the first try plus one retry, well short of the bound of ten; the
        // request still leaves exactly one internal log row.
        assertEquals(2, solicitudes[0]);
        assertEquals(1, cuenta("SELECT COUNT(*) FROM TBITACORAINTERNA WHERE EMITIDORECIBIDO = 'E'"));
    }

    @Test
    public void unZipQueNoSePuedeArmarNoDevuelveElDeLaDescargaAnterior() throws Exception {
        // The zipsSAT folder under the DD files path has to exist for mandarDescargar to write
        // into it.
        new File(DatabaseController.getDDFilesPath(), "zipsSAT").mkdirs();
        TdescargaSatController b = new TdescargaSatController();
        b.init();
        // The rows come from fila with an empty Tbitacoradescargas, not from the grid, and carry
        // only their request date.
        b.setSelecteditems(Arrays.asList(fila("01/ene/2026 10:00")));
        // A single row, dated 01/ene/2026 10:00, gives a non-null download.
        assertNotNull(b.mandarDescargar());

        // two requests made in the same minute: their zips get the same name
        b.setSelecteditems(Arrays.asList(fila("02/ene/2026 10:00"), fila("02/ene/2026 10:00")));
        // Two rows from the same minute must give null and the error message, not a file built by
        // the earlier call.
        assertNull(b.mandarDescargar());
        assertEquals("Error: No se realizó de manera correcta la descarga del ZIP, por favor intentar de nuevo.", ultimo());
    }

    @Test
    public void dosEmpresasALaVezFirmanCadaUnaConSuEfirma() throws Exception {
        Path dir = Files.createTempDirectory("efirmas");
        byte[][] otra = efirma("AJE010101AAA");
        // DescargaSAT is built from file paths, so each e.firma is written as .key and .cer files;
        // index 0 holds the key path and index 1 the certificate path.
        Path[] propia = { Files.write(dir.resolve("p.key"), key), Files.write(dir.resolve("p.cer"), cer) };
        Path[] ajena = { Files.write(dir.resolve("a.key"), otra[1]), Files.write(dir.resolve("a.cer"), otra[0]) };

        // This company's e.firma is opened first; another company's e.firma is then opened in a
        // second thread before this one asks for its token.
        DescargaSAT sat = new DescargaSAT(propia[0].toString(), propia[1].toString(), CLAVE);
        // meanwhile another session opens the e.firma of its own company
        Thread sesion = new Thread(() -> {
            try {
                new DescargaSAT(ajena[0].toString(), ajena[1].toString(), CLAVE);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        sesion.start();
        // join makes sure the other session's DescargaSAT is fully built before tokenAuthSAT runs.
        sesion.join();
        String token = sat.tokenAuthSAT();
        int anno = LocalDate.now().getYear() - 1;
        // A January request for this company's RFC, made with the token, for the CFDI type; the
        // empty argument sits between the two RFCs.
        SolicitudesData d = DescargaSAT.peticionSolicitud(token, RFC, "", RFC, anno + "-01-01T00:00:00", anno + "-01-31T23:59:59", "CFDI");

        // The test expects 5000 for a token signed with this company's e.firma, even though the
        // other company's e.firma was opened in the other thread.
        assertEquals("5000", d.getSolicitud().getCodEstatus());
    }

    @Test
    public void conFechasFuturasNoSolicita() throws Exception {
        // Tomorrow is used for both dates.
        LocalDate manana = LocalDate.now().plusDays(1);
        TdescargaSatController b = new TdescargaSatController();
        b.init();
        b.setFechaInicial(fecha(manana.getYear(), manana.getMonthValue(), manana.getDayOfMonth()));
        b.setFechaSolicitud(fecha(manana.getYear(), manana.getMonthValue(), manana.getDayOfMonth()));
        // Same request type and description as solicitudDeEnero, so only the dates differ.
        b.setTipoSolicitud(2);
        b.setTipoSolicitudDesc(1);
        b.nuevaSolicitud();

        // The dates refuse the request: a message is shown, no certificates dialog opens and no
        // download log row is written.
        assertTrue(faces.textos().contains("Mensaje: La Fecha Inicio y/o Fecha Final es mayor a la fecha de hoy."));
        assertFalse(faces.ejecutados().contains("PF('dlgCertificadosSAT').show();"));
        assertEquals(0, cuenta("SELECT COUNT(*) FROM TBITACORADESCARGAS"));
    }

    @Test
    public void unaEfirmaDeOtraEmpresaAvisaYSeBorra() throws Exception {
        byte[][] ajena = efirma("AJE010101AAA");
        TdescargaSatController b = new TdescargaSatController();
        b.init();
        // The message is read after both files of the other company's e.firma have been uploaded.
        b.handleFileUpload(new FileUploadEvent(new UIOutput(), archivo("ajena.cer", ajena[0])));
        b.handleFileUpload(new FileUploadEvent(new UIOutput(), archivo("ajena.key", ajena[1])));

        assertEquals("Mensaje: El certificado no pertenece a la empresa, verifica si son los archivos correctos y vuelve a intentar.", ultimo());
        // Neither uploaded file may remain in temporalesC2K, a folder under the working directory.
        assertFalse(new File("temporalesC2K", "ajena.cer").exists());
        assertFalse(new File("temporalesC2K", "ajena.key").exists());
    }

    @Test
    public void cadaSesionGuardaSuVerificacion() {
        // A value set on one controller is not seen by a new one: getDatosVE_Metadata on a fresh
        // instance is null.
        new TdescargaSatController().setDatosVE_Metadata(new SolicitudesData());
        assertNull(new TdescargaSatController().getDatosVE_Metadata());
    }

    // ------------------------------------------------------------------------------------------

    /** Two CFDI 3.3 the company issued in January, put in the stand-in's folder (fresh UUIDs). */
    private static List<String> cfdisEnElSat(int anno) throws Exception {
        // Folder the SAT service reads CFDI files from, looked up as in setting: property, then
        // environment variable, then the default.
        File carpeta = new File(setting("c2k.sat.cfdis", "C2K_SAT_CFDIS", "/tmp/c2k-stubs/sat-cfdis"));
        carpeta.mkdirs();
        // Removes this company's files left by earlier runs, so the service finds only the two new
        // CFDIs.
        for (File f : carpeta.listFiles((d, n) -> n.startsWith(RFC))) {
            f.delete();
        }
        List<String> uuids = new ArrayList<>();
        // Two CFDIs, on days 10 and 20 of January; %02d pads the day to two digits.
        for (int dia : new int[] { 10, 20 }) {
            // A random upper-case UUID, used both in the stamp and in the file name.
            String uuid = UUID.randomUUID().toString().toUpperCase();
            String fecha = String.format("%d-01-%02dT10:00:00", anno, dia);
            // The company's RFC is the Emisor, which matches the issued ('E') rows the first test
            // checks.
            String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                    + "<cfdi:Comprobante xmlns:cfdi=\"http://www.sat.gob.mx/cfd/3\" Version=\"3.3\" Sello=\"x\" NoCertificado=\"1\" Certificado=\"x\" Serie=\"S\" Folio=\"" + dia + "\" Fecha=\"" + fecha
                    + "\" SubTotal=\"100.00\" Moneda=\"MXN\" Total=\"116.00\" TipoDeComprobante=\"I\" FormaPago=\"03\" MetodoPago=\"PUE\" LugarExpedicion=\"44100\">"
                    + "<cfdi:Emisor Rfc=\"" + RFC + "\" Nombre=\"Empresa Descarga\" RegimenFiscal=\"601\"/>"
                    + "<cfdi:Receptor Rfc=\"CLI850505KR7\" Nombre=\"Cliente Comercial\" UsoCFDI=\"G03\"/>"
                    + "<cfdi:Conceptos><cfdi:Concepto ClaveProdServ=\"80131500\" Cantidad=\"1\" ClaveUnidad=\"E48\" Descripcion=\"Servicio\""
                    + " ValorUnitario=\"100.00\" Importe=\"100.00\"/></cfdi:Conceptos>"
                    + "<cfdi:Complemento><tfd:TimbreFiscalDigital xmlns:tfd=\"http://www.sat.gob.mx/TimbreFiscalDigital\" Version=\"1.1\" UUID=\""
                    + uuid + "\" FechaTimbrado=\"" + fecha + "\" RfcProvCertif=\"SAT970701NN3\" SelloCFD=\"x\" NoCertificadoSAT=\"1\" SelloSAT=\"x\"/>"
                    + "</cfdi:Complemento></cfdi:Comprobante>";
            // The name is RFC_UUID.xml, so the prefix filter above finds the file on the next run.
            Files.write(new File(carpeta, RFC + "_" + uuid + ".xml").toPath(), xml.getBytes(StandardCharsets.UTF_8));
            uuids.add(uuid);
        }
        return uuids;
    }

    /**
     * A throwaway e.firma: RSA key and self-signed certificate by keytool, with the RFC in the
     * x500UniqueIdentifier as SAT writes it; the key as an encrypted PKCS#8 .key file.
     */
    private static byte[][] efirma(String rfc) throws Exception {
        Path dir = Files.createTempDirectory("efirma");
        File p12 = dir.resolve("efirma.p12").toFile();
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "efirma",
                "-keyalg", "RSA", "-keysize", "2048", "-validity", "30", "-storetype", "PKCS12", "-keystore", p12.getPath(),
                "-storepass", CLAVE, "-dname", "CN=EMPRESA DESCARGA, OID.2.5.4.45=" + rfc + " / XAXX010101000, O=PRUEBAS")
                .redirectErrorStream(true).start();
        // A non-zero keytool exit fails the test here; redirectErrorStream merges its error output
        // into its standard output.
        assertEquals(0, p.waitFor());
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(p12)) {
            ks.load(in, CLAVE.toCharArray());
        }
        // DER encoding of the certificate, as a .cer file holds it.
        byte[] cer = ks.getCertificate("efirma").getEncoded();
        PrivateKey pk = (PrivateKey) ks.getKey("efirma", CLAVE.toCharArray());
        // The key is encrypted with PBEWithSHA1AndDESede, using a random 8-byte salt, 2048
        // iterations and CLAVE as the password.
        byte[] sal = new byte[8];
        new SecureRandom().nextBytes(sal);
        Cipher cifrado = Cipher.getInstance("PBEWithSHA1AndDESede");
        cifrado.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("PBEWithSHA1AndDESede").generateSecret(new PBEKeySpec(CLAVE.toCharArray())),
                new PBEParameterSpec(sal, 2048));
        // EncryptedPrivateKeyInfo pairs the cipher's algorithm parameters with the encrypted
        // PKCS#8 bytes; getEncoded gives the DER content of the .key file.
        byte[] key = new EncryptedPrivateKeyInfo(cifrado.getParameters(), cifrado.doFinal(pk.getEncoded())).getEncoded();
        // The store goes first, so the directory is empty when Files.delete removes it.
        p12.delete();
        Files.delete(dir);
        return new byte[][] { cer, key };
    }

    /** A new request for the CFDIs the company issued in January of that year, up to its e.firma dialog. */
    private static TdescargaSatController solicitudDeEnero(int anno) {
        TdescargaSatController b = new TdescargaSatController();
        b.init();
        b.setFechaInicial(fecha(anno, 1, 1));
        b.setFechaSolicitud(fecha(anno, 1, 31));
        b.setTipoSolicitud(2);
        b.setTipoSolicitudDesc(1);
        // nuevaSolicitud checks the dates and, when it accepts them, queues the script that opens
        // the certificates dialog; the e.firma is uploaded afterwards.
        b.nuevaSolicitud();
        return b;
    }

    /**
     * A grid row with an empty log entry and only its request date set.
     */
    private static DescargasGrid fila(String fechaSolicitud) {
        DescargasGrid d = new DescargasGrid();
        d.setBitacora(new Tbitacoradescargas());
        d.setFechasolicitud(fechaSolicitud);
        return d;
    }

    /** The .cer and .key uploaded in the certificates dialog, and the key's password. */
    private void subeEfirma(TdescargaSatController b) {
        // Uploads in the order a user would: certificate, then key, then password.
        b.handleFileUpload(new FileUploadEvent(new UIOutput(), archivo("efirma.cer", cer)));
        b.handleFileUpload(new FileUploadEvent(new UIOutput(), archivo("efirma.key", key)));
        b.setClavePriv(CLAVE);
    }

    private static UploadedFile archivo(String nombre, byte[] contenido) {
        // Mockito mock with only the name and the contents stubbed; any other UploadedFile method
        // returns Mockito's default.
        UploadedFile f = mock(UploadedFile.class);
        when(f.getFileName()).thenReturn(nombre);
        when(f.getContents()).thenReturn(contenido);
        return f;
    }

    /**
     * Text of the last Faces message, or an empty string when no message was added.
     */
    private String ultimo() {
        List<String> t = faces.textos();
        return t.isEmpty() ? "" : t.get(t.size() - 1);
    }

    /**
     * Each call opens its own connection to the company's Firebird database; callers close it with
     * try-with-resources.
     */
    private Connection empresaBD() throws Exception {
        return DriverManager.getConnection("jdbc:firebirdsql://" + BaseDatos.HOST + ":" + BaseDatos.PUERTO + "/" + empresa.getBaseDatos(),
                DDConstantes.DB_USER, DDConstantes.DB_PASS);
    }

    /**
     * Binds the values to the ? placeholders in order, starting at 1, and returns the first column
     * of the first row, which suits the COUNT queries passed in.
     */
    private int cuenta(String sql, Object... valores) throws Exception {
        try (Connection cn = empresaBD(); PreparedStatement ps = cn.prepareStatement(sql)) {
            for (int i = 0; i < valores.length; i++) {
                ps.setObject(i + 1, valores[i]);
            }
            try (ResultSet rs = ps.executeQuery()) {
                rs.next();
                return rs.getInt(1);
            }
        }
    }

    private static Date fecha(int anno, int mes, int dia) {
        // Midnight of that day in the JVM's default time zone.
        return Date.from(LocalDate.of(anno, mes, dia).atStartOfDay(ZoneId.systemDefault()).toInstant());
    }

    private static void poner(String propiedad, String ruta) {
        // The property is set only when neither it nor its environment form is given. The
        // environment form replaces dots with underscores and upper-cases the name, so
        // c2k.sat.solicitud.url becomes C2K_SAT_SOLICITUD_URL.
        if (System.getProperty(propiedad) == null && System.getenv(propiedad.replace('.', '_').toUpperCase()) == null) {
            // The value is the base SAT URL followed by the path.
            System.setProperty(propiedad, SAT + ruta);
        }
    }

    private static String setting(String propiedad, String variable, String defecto) {
        // The property wins over the variable; when both are unset or the result is empty, defecto
        // is used.
        String v = System.getProperty(propiedad, System.getenv(variable));
        return v == null || v.isEmpty() ? defecto : v;
    }
}
