/*
 * Drives the login page bean the way the page does: construct, call init, set the fields, then
 * call procesaPwd and procesaPeticion. Each test asserts on the bean's render flags and on the
 * messages and scripts that the Faces helper records. Every test starts from the administrator's
 * database prepared by BaseDatos, with a Control object stored in the session under "control". The
 * DatabaseController singleton is shared by all tests, so anything a test changes in it must be
 * put back in @After.
 */
package jsf.vw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.sql.Connection;
import java.sql.ResultSet;

import javax.servlet.http.HttpServletRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.c2k.meltalin.ExceptionPocoEsperada;

import ctrl.Control;
import testsupport.BaseDatos;
import testsupport.Faces;

/** The login page's jobs, through the bean as web.xhtml calls it. */
public class LoginViewBeanTest {

    private Faces faces;

    /**
     * Faces.iniciar must run before the session map is used. The bean under test finds the Control
     * object in that map under the key "control".
     */
    @Before
    public void pagina() throws Exception {
        BaseDatos.admin();
        faces = Faces.iniciar();
        faces.sesion().put("control", new Control());
    }

    @After
    public void fin() {
        // Undoes what laLicenciaRechazadaSeInformaEnLaPagina does to the singleton. It clears the
        // device number and reopens the pool, so the next test does not start with error code 134
        // and no pool.
        DatabaseController.getSingleton().setNum_disp("");
        DatabaseController.getSingleton().abrirDatabasePool(true, false);
        Faces.terminar();
    }

    @Test
    public void primeraContrasenaLuegoSinLicenciaUsuarioDesconocidoYContrasenaErronea() throws Exception {
        try (Connection cn = BaseDatos.conexionAdmin()) {
            // A NULL password for user 1 is what makes procesaPwd ask for a new password plus its
            // confirmation instead of the login password.
            BaseDatos.ejecutar(cn, "UPDATE TUSUARIOS_SISTEMAS SET CONTRASENA = NULL WHERE IDUSUARIO = 1");
        }
        LoginViewBean bean = new LoginViewBean();
        bean.init();
        assertTrue(bean.isLoginrendered());

        bean.setUser("admin");
        // procesaPwd only looks up the user here, so null stands in for the event argument it
        // would get from the page.
        bean.procesaPwd(null);
        assertTrue("a user with no password sets one first", bean.isConfpassrendered());
        bean.setPass("Clave.2026");
        bean.setConfpass("Clave.2026");
        // With both fields equal, the new password is saved before the license check fails. That
        // is why the license error appears and the row still changes.
        bean.procesaPeticion();
        assertTrue(faces.textos().toString(), faces.textos().contains("Error de Inicio de Sesión: No tiene una licencia válida."));
        // The stored value must exist and must not contain the typed text, so the password is not
        // kept as entered.
        try (Connection cn = BaseDatos.conexionAdmin();
             ResultSet rs = cn.createStatement().executeQuery("SELECT CONTRASENA FROM TUSUARIOS_SISTEMAS WHERE IDUSUARIO = 1")) {
            rs.next();
            assertNotNull(rs.getString(1));
            assertFalse(rs.getString(1).contains("Clave.2026"));
        }

        faces.mensajes().clear();
        // Each case uses a new bean so that no confirmation state carries over. Clearing the
        // messages lets the exact-list asserts see only this case's message.
        bean = new LoginViewBean();
        bean.setUser("NADIE");
        bean.procesaPwd(null);
        assertEquals("[Error de Inicio de Sesión: El usuario no existe.]", faces.textos().toString());

        faces.mensajes().clear();
        bean = new LoginViewBean();
        bean.setUser("admin");
        bean.procesaPwd(null);
        // After the first case user 1 has a password, so this time no confirmation is asked for.
        // The wrong password then gets the generic error, whose text has a double period.
        assertFalse(bean.isConfpassrendered());
        bean.setPass("otra");
        bean.procesaPeticion();
        assertEquals("[Error de Inicio de Sesión: Usuario y/o contraseña incorrectos..]", faces.textos().toString());
    }

    @Test
    public void laLicenciaRechazadaSeInformaEnLaPagina() {
        DatabaseController data = DatabaseController.getSingleton();
        data.setNum_disp("12345-1");
        // The device number is read when the pool opens, so it must be set first. A rejected
        // device leaves error code 134 and pool 0.
        data.abrirDatabasePool(true, false);
        assertEquals(134, data.getCodigoerror());
        assertEquals(0, data.getDatabasePool());

        LoginViewBean bean = new LoginViewBean();
        // init reads the singleton's failed state. It fills errormsg with the device number, shows
        // the serial-number button and the error dialog, and hides the login form.
        bean.init();
        assertTrue(bean.getErrormsg().startsWith("No se ha encontrado la licencia de Documentos Digitales con el número de dispositivo: 12345-1"));
        assertTrue(bean.isBtnserierendered());
        assertTrue(faces.ejecutados().contains("PF('dlgerror').show()"));
        assertFalse(bean.isLoginrendered());
    }

    @Test
    public void laPaginaAbiertaConParametrosDaSuMensajeYSinEllosElFormulario() throws Exception {
        // A Mockito mock returns null for every getParameter call that is not stubbed, so the
        // first bean sees a request with no parameters at all.
        HttpServletRequest peticion = mock(HttpServletRequest.class);
        when(faces.contexto().getExternalContext().getRequest()).thenReturn(peticion);
        LoginViewBean bean = new LoginViewBean(); // as web.xhtml opens: init, then validaParametros
        bean.init();
        assertFalse(bean.validaParametros());
        assertFalse(bean.isVisibleWSmsg());
        assertTrue(bean.isLoginrendered());

        // All five parameters carry the same value. Having them present is what switches
        // validaParametros from showing the form to showing the web-service message.
        for (String p : new String[] { "ur", "ct", "id", "ic", "ck" }) {
            when(peticion.getParameter(p)).thenReturn("MQ,,");
        }
        bean = new LoginViewBean();
        bean.init();
        assertFalse(bean.validaParametros()); // its hidden host can't be read here: the code's own error
        assertTrue(bean.isVisibleWSmsg());
        assertEquals(ExceptionPocoEsperada.class.getName(), bean.getErrormsg());
        assertFalse(bean.isLoginrendered());
    }
}
