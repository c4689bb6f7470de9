/*
 * Exercises the session's Control against the real database of the company that EmpresaConCfdis
 * opens. Each test changes settings through Control's setters and save methods, then reads the
 * stored row back with its own JDBC connection to see what was persisted. abre builds a fresh
 * company and Control before each test, and cierra closes it afterwards. The certificate tests
 * generate a key pair with the JDK's keytool in a temporary folder. They hand the .cer and .key to
 * handleFileUpload as mocked uploads, then check the messages recorded in e.faces and the stored
 * parameters.
 */
package ctrl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.security.KeyStore;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.faces.component.UIOutput;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.primefaces.event.FileUploadEvent;
import org.primefaces.model.UploadedFile;

import jsf.emp.BVConfig;
import jsf.emp.ComunicacionC2K;
import jsf.vw.DDConstantes;
import jsf.vw.EmpresaConCfdis;
import testsupport.BaseDatos;

/** The company settings kept by the session's Control. */
public class ControlTest {

    /**
     * TemporaryFolder makes a new directory before each test and deletes it afterwards, so the
     * keystore and certificate files written by certificado never carry over between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private EmpresaConCfdis e;
    private Control c;

    @Before
    public void abre() throws Exception {
        e = new EmpresaConCfdis("EMP990101AB1");
        // Every test acts through the Control bound to this company's session, so saved settings
        // land in that company's database.
        c = e.control;
    }

    @After
    public void cierra() {
        e.cierra();
    }

    /**
     * Reads one column of the TPARAMETROS row with the given NOMBRE, opening its own connection on
     * each call, and returns null when no row matches.
     */
    private String parametro(String nombre, String columna) throws Exception {
        try (Connection cn = DriverManager.getConnection("jdbc:firebirdsql://localhost:3050/" + e.empresa.getBaseDatos(), DDConstantes.DB_USER, DDConstantes.DB_PASS);
                PreparedStatement ps = cn.prepareStatement("SELECT " + columna + " FROM TPARAMETROS WHERE NOMBRE = ?")) {
            ps.setString(1, nombre);
            ResultSet rs = ps.executeQuery();
            // Only the first matching row is read.
            return rs.next() ? rs.getString(1) : null;
        }
    }

    @Test
    public void diasDeRespaldoSeGuardanYAvisanSinRespaldo() throws Exception {
        c.cargaParamsAndRefresh();
        // With the reminder on and 7 days chosen, saving through actualizaNombreEmpresa stores 7
        // in DIAS_RESPALDO.VALORI.
        c.setFechaRespaldo(true);
        c.setSpinnerValue(7);
        c.actualizaNombreEmpresa();
        assertEquals("7", parametro("DIAS_RESPALDO", "VALORI"));
        // Building the utilities bean is the step after which the assertion expects the no-backup
        // reminder among the recorded messages.
        e.util(e.proveedor(), new ComunicacionC2K());
        // The whole message list is passed as the assertion text, so a failure shows what was
        // actually queued.
        assertTrue(e.faces.textos().toString(), e.faces.textos().stream().anyMatch(t -> t.startsWith("Mensaje: No ha generado un respaldo de sus datos.")));

        // Turning the reminder off stores 0, even though the spinner still holds 7 from above.
        c.setFechaRespaldo(false);
        c.actualizaNombreEmpresa();
        assertEquals("0", parametro("DIAS_RESPALDO", "VALORI"));
    }

    @Test
    public void buzonVirtualGuardaLaContrasenaCifrada() throws Exception {
        c.cargaParamsAndRefresh();
        BVConfig bv = new BVConfig();
        bv.setUsarbv(true);
        bv.setUsuario("buzon");
        bv.setPassword("secreta");
        c.guardarBuzonVirtualConfig(bv);
        BVConfig leida = c.getBuzonVirtualConfig();
        assertEquals("buzon", leida.getUsuario());
        assertTrue(leida.getUsarbv());
        // The user and the flag read back unchanged through getBuzonVirtualConfig, but the
        // password text must not appear as such in the stored BV_CONFIG value.
        assertFalse(parametro("BV_CONFIG", "VALORS").contains("secreta"));
    }

    @Test
    public void preferenciasDelUsuario() throws Exception {
        // The row count is saved as JSON; the query reads the row for IDUSUARIO 1 with the fixed
        // IDSISTEMA and class name, and only checks that numfilas 25 appears in the text.
        c.setRowsTable(25);
        c.guardarPreferencias();
        try (Connection cn = BaseDatos.conexionAdmin();
                ResultSet rs = cn.createStatement().executeQuery("SELECT CONFIGURACION FROM TUSUARIOS_CONFIGURACION WHERE IDUSUARIO = 1 AND IDSISTEMA = 7 AND NOMBRE_CLASE = 'JSON CONFIG'")) {
            rs.next();
            assertTrue(rs.getString(1).contains("\"numfilas\":25"));
        }
    }

    /**
     * A throwaway self-signed certificate (.cer, DER) and its private key (.key, PKCS#8) for that RFC,
     * valid 30 days from today or from the keytool start date given.
     */
    private byte[][] certificado(String rfc, String... inicio) throws Exception {
        File ks = new File(tmp.getRoot(), rfc + ".p12");
        File cer = new File(tmp.getRoot(), rfc + ".cer");
        // keytool is taken from the running JDK's bin folder, so no tool on the PATH is needed.
        String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
        // The RFC goes into the OID.2.5.4.45 attribute of the subject, which the two RFC tests
        // show is what the upload is matched against. -startdate accepts keytool's relative form
        // (+0d) or an absolute date, and the 30-day validity counts from it.
        Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "csd", "-keyalg", "RSA", "-keysize", "2048",
                "-dname", "CN=Prueba, OID.2.5.4.45=" + rfc, "-validity", "30", "-keystore", ks.getPath(),
                "-storetype", "PKCS12", "-storepass", "secreto", "-startdate", inicio.length > 0 ? inicio[0] : "+0d").inheritIO().start();
        // A non-zero exit from keytool fails the test here, instead of later as a missing file.
        assertEquals(0, p.waitFor());
        p = new ProcessBuilder(keytool, "-exportcert", "-alias", "csd", "-keystore", ks.getPath(), "-storepass", "secreto",
                "-file", cer.getPath()).inheritIO().start();
        assertEquals(0, p.waitFor());
        KeyStore k = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(ks)) {
            k.load(in, "secreto".toCharArray());
        }
        // Element 0 is the exported DER certificate and element 1 the private key's encoded form,
        // taken unencrypted from the PKCS12 store.
        return new byte[][] { Files.readAllBytes(cer.toPath()), k.getKey("csd", "secreto".toCharArray()).getEncoded() };
    }

    /**
     * The controller sees only the stubbed file name and contents of the mocked UploadedFile.
     */
    private void sube(String nombre, byte[] datos) {
        UploadedFile f = mock(UploadedFile.class);
        when(f.getFileName()).thenReturn(nombre);
        when(f.getContents()).thenReturn(datos);
        c.handleFileUpload(new FileUploadEvent(new UIOutput(), f));
    }

    @Test
    public void certificadoDeOtroRfcSeDescarta() throws Exception {
        byte[][] otro = certificado("OTR990101AB1");
        c.cargaAndRefresh();
        sube("otro.cer", otro[0]);
        sube("otro.key", otro[1]);
        // The rejection leaves guardarInBD at 0 and archivoCert empty, so nothing of the other
        // RFC's certificate is stored.
        assertTrue(e.faces.textos().contains("Mensaje: El certificado no pertenece a la empresa, verifica si son los archivos correctos y vuelve a intentar."));
        assertEquals("0", parametro("guardarInBD", "VALORI"));
        assertEquals("", parametro("archivoCert", "VALORM"));
        assertFalse(c.isCerCargado());
    }

    @Test
    public void certificadoDeLaEmpresaSeGuarda() throws Exception {
        byte[][] propio = certificado("EMP990101AB1");
        c.cargaAndRefresh();
        sube("csd.cer", propio[0]);
        sube("csd.key", propio[1]);
        // Once both files of the company's own pair have arrived, guardarInBD becomes 1 and
        // archivoCert holds data.
        assertEquals("1", parametro("guardarInBD", "VALORI"));
        assertFalse(parametro("archivoCert", "VALORM").isEmpty());
        assertTrue(c.isCerCargado() && c.isKeyCargado());
    }

    @Test
    public void certificadoVencidoSeDescartaConSuMensaje() throws Exception {
        // Starting from a fixed past date, the 30-day validity has already ended. The upload must
        // be refused with an expiry message that includes the expiry date, and neither file may
        // count as loaded.
        byte[][] vencido = certificado("EMP990101AB1", "2020/01/01");
        c.cargaAndRefresh();
        sube("vencido.cer", vencido[0]);
        sube("vencido.key", vencido[1]);
        assertTrue(e.faces.textos().toString(), e.faces.textos().stream().anyMatch(t -> t.startsWith("Error: El certificado expiró") && t.contains("Fecha de vencimiento")));
        assertFalse(c.isCerCargado() || c.isKeyCargado());
    }
}
