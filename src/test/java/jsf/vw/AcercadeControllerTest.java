package jsf.vw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import testsupport.BaseDatos;
import testsupport.Faces;
import utilidades.RegistroEstadisticos;

/**
 * The "about" part of the home page: version and device, and the usage-statistics setting that is
 * kept in the admin database (TPARAMETROS REG_EST).
 */
public class AcercadeControllerTest {

    private Faces faces;

    @Before
    public void entrar() throws Exception {
        faces = Faces.iniciar();
        // A null company gives a session with no company open, which is enough for this bean.
        BaseDatos.sesion(faces, null);
    }

    @After
    public void salir() throws Exception {
        // The reset runs even when the test fails, because the mode is stored in the database and
        // not in the bean.
        try (Connection cn = BaseDatos.conexionAdmin()) {
            BaseDatos.ejecutar(cn, "UPDATE TPARAMETROS SET VALORS = 'todo' WHERE NOMBRE = 'REG_EST'");
        }
        Faces.terminar();
    }

    @Test
    public void guardaElModoDeLasEstadisticasDeUso() throws Exception {
        AcercadeController acerca = bean();
        assertEquals("5.5", acerca.getVersion());
        acerca.setRadioestadistico("general");
        acerca.actualizarEstadistico();
        assertTrue(faces.textos().contains("Mensaje: Se ha actualizado la configuración de las estadísticas de uso correctamente."));
        try (Connection cn = BaseDatos.conexionAdmin();
                ResultSet rs = cn.createStatement().executeQuery("SELECT VALORS FROM TPARAMETROS WHERE NOMBRE = 'REG_EST'")) {
            rs.next();
            assertEquals("general", rs.getString(1).trim());
        }
        // A freshly built bean must report "general", which shows the mode was read from the
        // database and not kept in the first bean.
        assertEquals("general", bean().getRadioestadistico());
    }

    /**
     * The application bean as JSF makes it after a sign-in: registroEstadisticos read from the
     * database (the login refreshes it), injected, then @PostConstruct.
     */
    private static AcercadeController bean() {
        // The order matters: RegistroEstadisticos is initialised and refreshed from the database
        // before it is injected, and only then does the controller's init read it.
        RegistroEstadisticos est = new RegistroEstadisticos();
        est.init();
        est.refreshRegistrarEstadistico();
        AcercadeController acerca = new AcercadeController();
        acerca.setEst(est);
        acerca.init();
        return acerca;
    }
}
