/*
 * Exercises SelecPaneles, the list of open tabs of the company workspace, inside the fake JSF
 * context from testsupport.Faces, which keeps a session map and records the scripts sent to the
 * page. A test first opens a session with BaseDatos.sesion and only then builds SelecPaneles,
 * because a SelecPaneles built without a session sends the browser back to the start page, as the
 * last test checks. The context is started for each test instance and ended after each test, so
 * neither the session nor the recorded scripts carry over from one test to the next.
 */
package vista.apoyo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.faces.component.UIOutput;
import javax.faces.component.behavior.AjaxBehavior;

import org.junit.After;
import org.junit.Test;
import org.primefaces.component.tabview.Tab;
import org.primefaces.event.TabCloseEvent;

import testsupport.BaseDatos;
import testsupport.Faces;
import utilidades.RegistroEstadisticos;

/** The tabs of the company workspace (inicio/AdminCFDI.xhtml). */
public class SelecPanelesTest {

    /**
     * Started as a field initializer, so it exists before the constructor and the test body run;
     * cierra ends it after every test.
     */
    private Faces faces = Faces.iniciar();

    /**
     * Runs once per test method, because JUnit builds a new instance for each one.
     */
    public SelecPanelesTest() {
        // the application-scoped bean the login page creates (statistics of opened tabs)
        new RegistroEstadisticos().init();
    }

    @After
    public void cierra() {
        Faces.terminar();
    }

    @Test
    public void abrirPestanaRepetidaSoloLaSelecciona() throws Exception {
        BaseDatos.sesion(faces, null);
        SelecPaneles p = new SelecPaneles();
        p.agregaPaneles("Emitidos", "/inicio/tab_emitidos.xhtml");
        p.agregaPaneles("Recibidos", "/inicio/tab_recibidos.xhtml");
        // Adding a second tab selects it (index 1). Adding "Emitidos" again selects its existing
        // position 0 instead of appending it, so the list stays at two entries.
        assertEquals(Integer.valueOf(1), p.getIndex());
        p.agregaPaneles("Emitidos", "/inicio/tab_emitidos.xhtml");
        assertEquals(Integer.valueOf(0), p.getIndex());
        assertEquals(2, p.getLista().size());
    }

    @Test
    public void cerrarPestanaTerminaSuBean() throws Exception {
        BaseDatos.sesion(faces, null);
        SelecPaneles p = new SelecPaneles();
        p.agregaPaneles("Emitidos", "/inicio/tab_emitidos.xhtml");
        p.agregaPaneles("Retención_Emitida", "/inicio/tab_retenciones_emitidas.xhtml");
        p.agregaPaneles("Mis_Prospectos", "/inicio/tab_personas.xhtml");
        // These session entries stand for the beans of the two tabs that are closed next; closing
        // a tab must remove its entry from the session.
        faces.sesion().put("tretencionEmitidosController", new Object());
        faces.sesion().put("catPersonasController", new Object());
        Tab tab = new Tab();
        tab.setId("Retención_Emitida");
        // Closes the tab through the PrimeFaces close event, with the Tab id set to the tab's
        // name. eliminaPanelAction, below, closes by name directly.
        p.eliminaPanel(new TabCloseEvent(new UIOutput(), new AjaxBehavior(), tab));
        assertFalse(faces.sesion().containsKey("tretencionEmitidosController"));
        p.eliminaPanelAction("Mis_Prospectos");
        assertFalse(faces.sesion().containsKey("catPersonasController"));
        // Only "Emitidos" is left, and the selected index goes back to 0.
        assertEquals(Arrays.asList(new Ventanas("Emitidos", "")), p.getLista());
        assertEquals(Integer.valueOf(0), p.getIndex());
    }

    @Test
    public void sinSesionVuelveAlInicio() {
        // No BaseDatos.sesion call here, so the constructor finds no session and only the redirect
        // script is recorded.
        new SelecPaneles();
        assertTrue(faces.ejecutados().contains("window.open('/AdminWeb/web.xhtml','_self');"));
    }
}
