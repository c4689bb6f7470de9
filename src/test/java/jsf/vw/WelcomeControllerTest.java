/*
 * Exercises the home page bean through the calls its components make, with real rows written to
 * the administration database. Companies, users, groups and roles are created with random names.
 * Each test that creates data removes it in a finally block, so repeated runs do not collide. Page
 * operations go through ejecutaOperacion, which acts on the "operacion" request parameter that
 * operacion() sets. Selections arrive as PrimeFaces events built by seleccion. The results are
 * checked both in the bean's lists and by querying the database with valor.
 */
package jsf.vw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.faces.component.UIOutput;
import javax.faces.component.behavior.Behavior;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.primefaces.event.RowEditEvent;
import org.primefaces.event.SelectEvent;
import org.primefaces.event.TransferEvent;

import ctrl.Control;
import jpa.apl.Troles;
import jpa.apl.Tusuarios;
import jpa.apl.TusuariosEmpresas;
import jpa.apl.Vaccesos;
import jpa.apl.VempresasGrupos;
import testsupport.BaseDatos;
import testsupport.Faces;

/**
 * The home page (welcome/home.xhtml) through the methods its components call, logged in as the
 * administrator, on the local Firebird server and the data-server stand-in.
 */
public class WelcomeControllerTest {

    /**
     * A single random source, used for the suffixes of RFCs, user names and role names.
     */
    private static final Random AZAR = new Random();

    private Faces faces;
    private Control control;

    @Before
    public void entrar() throws Exception {
        faces = Faces.iniciar();
        // Logs in as the administrator and keeps the session's Control object. The open-company
        // tests read the chosen company and database config from it.
        control = BaseDatos.sesion(faces, null);
    }

    @After
    public void salir() {
        Faces.terminar();
    }

    // ---------------------------------------------------------------- empresas

    @Test
    public void abreLaEmpresaElegidaConLosDatosDeSuBase() throws Exception {
        VempresasGrupos e = BaseDatos.empresa("ABR010101AB1");
        // A non-null NC equal to the value the update writes marks the company as current, so
        // ACEPTAR opens it without the update dialog.
        sql("UPDATE TEMPRESAS SET NC = '200414' WHERE IDEMPRESA = ?", e.getIdempresa());
        WelcomeController wc = pagina();
        wc.actualizarListaEmpresas();
        wc.onEmpresaSelect(seleccion(fila(wc.getListatest(), e.getIdempresa())));
        operacion("ACEPTAR");
        // Opening a company copies its id and database name into Control and then navigates to the
        // workspace page.
        wc.ejecutaOperacion();
        assertEquals(e.getIdempresa(), control.getvEmpresa().getIdempresa());
        assertEquals(e.getBaseDatos(), control.getConfigDB1().getBase());
        assertTrue(faces.ejecutados().contains("window.open('/AdminWeb/inicio/AdminCFDI.xhtml','_self');"));
    }

    @Test
    public void actualizaLaBaseDeUnaEmpresaAtrasadaYLaAbre() throws Exception {
        VempresasGrupos e = BaseDatos.empresa("ACT010101AB1");
        // A NULL NC makes the company count as out of date. ACEPTAR then shows the update dialog,
        // and Control still has no company id.
        sql("UPDATE TEMPRESAS SET NC = NULL WHERE IDEMPRESA = ?", e.getIdempresa());
        WelcomeController wc = pagina();
        wc.actualizarListaEmpresas();
        wc.onEmpresaSelect(seleccion(fila(wc.getListatest(), e.getIdempresa())));
        operacion("ACEPTAR");
        wc.ejecutaOperacion();
        assertTrue(faces.ejecutados().contains("PF('updateempDlg').show();"));
        assertNull(control.getvEmpresa().getIdempresa());
        // The update writes NC and then opens the company, which fills Control.
        wc.actualizarEmpresa();
        assertEquals("200414", valor("SELECT NC FROM TEMPRESAS WHERE IDEMPRESA = ?", e.getIdempresa()));
        assertEquals(e.getIdempresa(), control.getvEmpresa().getIdempresa());
    }

    @Test
    public void creaLaEmpresaConSuBaseEnUnGrupoNuevo() throws Exception {
        String rfc = rfc("CRE");
        String grupo = "GRUPO " + rfc;
        WelcomeController wc = pagina();
        // The new company is saved in two steps. Step 1 checks the RFC and opens the group dialog,
        // and step 2 saves everything into the chosen group.
        wc.nuevaEmpresa();
        wc.getEmpresa().setRfc(rfc);
        wc.getEmpresa().setNombre("Empresa nueva");
        wc.guardarEmpresaP1();
        assertTrue(faces.ejecutados().contains("PF('gempresas').show()"));
        wc.nuevoGrupoparaEmpresa();
        wc.setNombrenewgrupo(grupo);
        // Moves the group generator past ids that are already taken, before guardarEmpresaP2 draws
        // from it.
        generadorDeGrupos();
        try {
            wc.guardarEmpresaP2();
            // The company's database is named DD_ followed by its RFC, and the company is marked
            // ADW = 1.
            assertEquals("DD_" + rfc, valor("SELECT E.BASE_DATOS FROM TEMPRESAS E JOIN TGRUPOS_EMPRESAS G "
                    + "ON G.IDGRUPO_EMPRESA = E.IDGRUPO_EMPRESA WHERE E.RFC = ? AND G.NOMBRE = ? AND E.ADW = 1", rfc, grupo));
            try (Connection dd = DriverManager.getConnection("jdbc:firebirdsql://localhost:3050/DD_" + rfc,
                    DDConstantes.DB_USER, DDConstantes.DB_PASS)) {
                // Querying TCOMPROBANTE proves that the new database was really created and has
                // the table.
                dd.createStatement().executeQuery("SELECT COUNT(*) FROM TCOMPROBANTE").close();
            }
            assertTrue(wc.getListatest().stream().anyMatch(v -> rfc.equals(v.getRfc())));
        } finally {
            // Runs even when an assert fails. It drops the new database and the rows, then the
            // group.
            quitaEmpresa(rfc);
            sql("DELETE FROM TGRUPOS_EMPRESAS WHERE NOMBRE = ?", grupo);
        }
    }

    @Test
    public void noAceptaUnRfcMalFormado() throws Exception {
        WelcomeController wc = pagina();
        wc.nuevaEmpresa();
        // Five characters is too short for an RFC. The dialog for step 2 must therefore not open.
        wc.getEmpresa().setRfc("ABC12");
        wc.guardarEmpresaP1();
        assertTrue(faces.textos().contains("Mensaje: No se ha ingresado el RFC o no es un RFC válido."));
        assertFalse(faces.ejecutados().contains("PF('gempresas').show()"));
    }

    @Test
    public void daAccesoADocumentosDigitalesAUnaEmpresaDeOtroSistema() throws Exception {
        String rfc = rfc("ACC");
        int grupo = grupo("GRUPO " + rfc);
        // ADW = 0 gives a company that exists only for another system, which is why the
        // create-access button is enabled.
        int id = empresaSinBase(rfc, grupo, false);
        try {
            WelcomeController wc = pagina();
            wc.actualizarListaEmpresas();
            wc.onEmpresaSelect(seleccion(fila(wc.getListatest(), id)));
            assertFalse(wc.isBtncrearaccesodisabled());
            // Creating access gives the company its DD_ database, sets ADW to 1 and refreshes that
            // company's row in the list.
            wc.crearAccesoDocumentosDigitales();
            assertEquals("DD_" + rfc, valor("SELECT BASE_DATOS FROM TEMPRESAS WHERE IDEMPRESA = ? AND ADW = 1", id));
            assertTrue(fila(wc.getListatest(), id).getAdw());
        } finally {
            quitaEmpresa(rfc);
            sql("DELETE FROM TGRUPOS_EMPRESAS WHERE IDGRUPO_EMPRESA = ?", grupo);
        }
    }

    @Test
    public void eliminaLaEmpresaSuBaseYSusAccesos() throws Exception {
        VempresasGrupos e = BaseDatos.empresa("ELI010101AB1");
        WelcomeController wc = pagina();
        wc.actualizarListaEmpresas();
        wc.onEmpresaSelect(seleccion(fila(wc.getListatest(), e.getIdempresa())));
        assertFalse(wc.isBtneliminarempdisabled());
        wc.eliminarEmpresa();
        assertTrue(faces.textos().contains("Éxito: Se eliminó la empresa correctamente."));
        // Both the company row and the users' assignments to it must be gone.
        assertNull(valor("SELECT IDEMPRESA FROM TEMPRESAS WHERE IDEMPRESA = ?", e.getIdempresa()));
        assertNull(valor("SELECT IDUSUARIO FROM TUSUARIOS_EMPRESAS WHERE IDEMPRESA = ?", e.getIdempresa()));
        assertFalse(wc.getListatest().stream().anyMatch(v -> v.getIdempresa().equals(e.getIdempresa())));
        try {
            DriverManager.getConnection("jdbc:firebirdsql://localhost:3050/" + e.getBaseDatos(),
                    DDConstantes.DB_USER, DDConstantes.DB_PASS).close();
            // This is thrown inside the try but is not an SQLException, so it escapes the catch
            // and fails the test when the database can still be opened.
            throw new AssertionError("la base " + e.getBaseDatos() + " sigue existiendo");
        } catch (SQLException esperada) {
            // the data server dropped the database and its alias
        }
    }

    @Test
    public void modificaElGrupoDeLaEmpresa() throws Exception {
        String rfc = rfc("GRU");
        int grupo = grupo("GRUPO " + rfc);
        int id = empresaSinBase(rfc, grupo, true);
        try {
            WelcomeController wc = pagina();
            wc.actualizarListaEmpresas();
            wc.onEmpresaSelect(seleccion(fila(wc.getListatest(), id)));
            // switchGrupo opens the group dialog with the company's group loaded into
            // getGrupoempresaedit.
            wc.switchGrupo();
            assertTrue(faces.ejecutados().contains("PF('dialogchangegroup').show();"));
            wc.getGrupoempresaedit().setNombre("OTRO " + rfc);
            wc.getGrupoempresaedit().setHost("127.0.0.1");
            wc.modificarGrupo();
            // The name and the host must both be saved on the same group row.
            assertEquals("OTRO " + rfc, valor("SELECT NOMBRE FROM TGRUPOS_EMPRESAS WHERE IDGRUPO_EMPRESA = ? AND HOST = '127.0.0.1'", grupo));
            assertEquals("OTRO " + rfc, fila(wc.getListatest(), id).getNombreGrupoEmpresa());
        } finally {
            // No database is created in this test, so deleting the rows is enough.
            sql("DELETE FROM TEMPRESAS WHERE IDEMPRESA = ?", id);
            sql("DELETE FROM TGRUPOS_EMPRESAS WHERE IDGRUPO_EMPRESA = ?", grupo);
        }
    }

    // ---------------------------------------------------------------- usuarios

    @Test
    public void creaElUsuarioConSusEmpresasRolesAccesosYCorreo() throws Exception {
        VempresasGrupos e = BaseDatos.empresa("USR010101AB1");
        // The name is "U" plus up to six base-36 characters. The name is typed in lower case but
        // looked up in upper case, so the saved name is expected in upper case.
        String nombre = "U" + Integer.toString(AZAR.nextInt(1 << 30), 36).toUpperCase();
        WelcomeController wc = pagina();
        wc.abrirUsuarios();
        operacion("NUEVO");
        wc.ejecutaOperacion();
        wc.getUsuarioselected().setUsuario(nombre.toLowerCase());
        wc.getUsuarioselected().setNombre("Usuario de prueba");
        wc.getUsuarioselected().setContrasenaEmail("");
        wc.getUsuarioselected().setActivo(true);
        wc.setCheckadmempresas(true);
        // Moving the company from the picklist source creates the assignment row that receives the
        // role next.
        wc.onTransfer(new TransferEvent(new UIOutput(), mock(Behavior.class),
                Arrays.asList(fila(wc.getPicklist().getSource(), e.getIdempresa())), true));
        TusuariosEmpresas asignada = wc.getListausuarioempresasrol().get(0);
        asignada.setIdrol(administrador(wc.getRoles()));
        // The row-edit event is how the page saves the chosen role into that assignment.
        wc.onEmpresaRolEdit(new RowEditEvent(new UIOutput(), mock(Behavior.class), asignada));
        wc.setSmtpserver("smtp.prueba.local");
        wc.setSmtpport(2525);
        wc.setSmtpauth(true);
        wc.setSelectconcif("TLS");
        wc.setSelectcert("*");
        operacion("ACEPTAR");
        try {
            wc.ejecutaOperacion();
            assertTrue(faces.textos().toString(), faces.textos().contains("Éxito: El usuario se creó correctamente."));
            Integer idu = valor("SELECT IDUSUARIO FROM TUSUARIOS WHERE USUARIO = ?", nombre);
            assertEquals(asignada.getIdrol().getIdrol(),
                    valor("SELECT IDROL FROM TUSUARIOS_EMPRESAS WHERE IDUSUARIO = ? AND IDEMPRESA = ?", idu, e.getIdempresa()));
            // The expected values are what the bean writes for a new user when the
            // company-administration check is on.
            assertEquals(Integer.valueOf(0), valor("SELECT IDSISTEMA FROM TUSUARIOS_SISTEMAS WHERE IDUSUARIO = ?", idu));
            assertEquals("0010", valor("SELECT ACCESOS FROM TACCESOS_SISTEMAS WHERE IDUSUARIO = ? AND IDSISTEMA = 7", idu));
            // The mail settings are stored as XML. cargarXML turns them into a map in which every
            // value, the port included, is text.
            Map<String, Object> correo = new UserConfigurationController()
                    .cargarXML(valor("SELECT CONFIGURACION_EMAIL FROM TUSUARIOS WHERE IDUSUARIO = ?", idu));
            assertEquals("smtp.prueba.local", correo.get("HOST"));
            assertEquals("2525", correo.get("PORT"));
            // The TLS choice is saved as STARTTLS_ENABLE, and the certificate choice "*" as
            // SSL_TRUST.
            assertEquals("true", correo.get("STARTTLS_ENABLE"));
            assertEquals("*", correo.get("SSL_TRUST"));
            assertTrue(correo.containsKey("AUTH"));
        } finally {
            // The user id is looked up again here, because the assert that found it may not have
            // run. A null id means the user was never created.
            Integer idu = valor("SELECT IDUSUARIO FROM TUSUARIOS WHERE USUARIO = ?", nombre);
            if (idu != null) {
                quitaUsuario(idu);
            }
        }
    }

    @Test
    public void noCreaUnUsuarioConUnNombreQueYaExiste() throws Exception {
        WelcomeController wc = pagina();
        wc.abrirUsuarios();
        wc.nuevoUsuario();
        wc.getUsuarioselected().setUsuario("admin");
        wc.guardarUsuario();
        assertTrue(faces.textos().contains("Mensaje: El usuario ya ha sido registrado, vuelve a intentar con otro nombre."));
        // 'admin' already exists as ADMIN. The count stays at 1, which shows the check ignores
        // case and nothing was inserted.
        assertEquals(Integer.valueOf(1), valor("SELECT COUNT(*) FROM TUSUARIOS WHERE USUARIO = 'ADMIN'"));
    }

    @Test
    public void editaElUsuarioDesbloqueadoYGuardaSuCorreo() throws Exception {
        VempresasGrupos e = BaseDatos.empresa("USR010101AB1");
        int idu = usuario(e.getIdempresa(), "clave", "correo");
        try {
            WelcomeController wc = pagina();
            wc.abrirUsuarios();
            // Selecting the user loads its data and SMTP settings into the bean's fields.
            wc.onUsuarioSelect(seleccion(usuario(wc.getListaUsuarios(), idu)));
            assertTrue(wc.isTxteditable());
            operacion("EDITAR");
            wc.ejecutaOperacion();
            // EDITAR sets txteditable to false and points the dialog's action at
            // procesaEditarUsuario().
            assertFalse(wc.isTxteditable());
            assertEquals("procesaEditarUsuario()", wc.getAction());
            wc.getUsuarioselected().setNombre("Nombre cambiado");
            wc.setCheckadmusuarios(true);
            wc.setSmtpserver("smtp.cambiado.local");
            wc.setSmtpport(465);
            wc.setSelectconcif("SSL");
            wc.setSelectcert("otro");
            // With certificate "otro", the host given in txtotro is saved as well.
            wc.setTxtotro("smtp.cambiado.local");
            operacion("ACEPTAR");
            wc.ejecutaOperacion();
            assertTrue(faces.textos().toString(), faces.textos().contains("Éxito: El usuario se actualizó correctamente."));
            // The mail password 'correo' must still be there, so editing without typing a mail
            // password keeps the old one.
            assertEquals("Nombre cambiado", valor("SELECT NOMBRE FROM TUSUARIOS WHERE IDUSUARIO = ? AND CONTRASENA_EMAIL = 'correo'", idu));
            assertEquals("0100", valor("SELECT ACCESOS FROM TACCESOS_SISTEMAS WHERE IDUSUARIO = ?", idu));
            // Selecting the user again reloads the saved settings, so these asserts read back what
            // was stored and not the values just typed.
            wc.onUsuarioSelect(seleccion(usuario(wc.getListaUsuarios(), idu)));
            assertEquals("smtp.cambiado.local", wc.getSmtpserver());
            assertEquals(465, wc.getSmtpport());
            assertEquals("SSL", wc.getSelectconcif());
            assertEquals("otro", wc.getSelectcert());
            assertEquals("smtp.cambiado.local", wc.getTxtotro());
        } finally {
            quitaUsuario(idu);
        }
    }

    @Test
    public void editaElUsuarioTresVecesTrasRenombrarLaEmpresaAbierta() throws Exception {
        VempresasGrupos e = BaseDatos.empresa("USR010101AB1");
        sql("UPDATE TEMPRESAS SET NC = '200414' WHERE IDEMPRESA = ?", e.getIdempresa());
        int idu = usuario(e.getIdempresa(), "clave", "correo");
        try {
            WelcomeController wc = pagina();
            wc.actualizarListaEmpresas();
            wc.onEmpresaSelect(seleccion(fila(wc.getListatest(), e.getIdempresa())));
            operacion("ACEPTAR");
            wc.ejecutaOperacion();
            // Renames the company that is open in the session before the edits.
            control.getvEmpresa().setNombre("Empresa " + AZAR.nextInt(1 << 30));
            control.actualizaNombreEmpresa();
            // Repeats the whole cycle of select, EDITAR, change and ACEPTAR. Each save must
            // persist, not only the first one.
            for (int i = 1; i <= 3; i++) {
                wc.abrirUsuarios();
                wc.onUsuarioSelect(seleccion(usuario(wc.getListaUsuarios(), idu)));
                operacion("EDITAR");
                wc.ejecutaOperacion();
                wc.getUsuarioselected().setNombre("Nombre " + i);
                wc.setSmtpserver("smtp" + i + ".local");
                operacion("ACEPTAR");
                wc.ejecutaOperacion();
                assertEquals(faces.textos().toString(), "Nombre " + i, valor("SELECT NOMBRE FROM TUSUARIOS WHERE IDUSUARIO = ?", idu));
            }
        } finally {
            quitaUsuario(idu);
        }
    }

    @Test
    public void eliminaElUsuarioConSusEmpresasYAccesos() throws Exception {
        VempresasGrupos e = BaseDatos.empresa("USR010101AB1");
        int idu = usuario(e.getIdempresa(), "clave", null);
        try {
            WelcomeController wc = pagina();
            wc.abrirUsuarios();
            wc.onUsuarioSelect(seleccion(usuario(wc.getListaUsuarios(), idu)));
            operacion("ELIMINAR");
            wc.ejecutaOperacion();
            assertTrue(faces.textos().contains("Éxito: Se ha eliminado el usuario correctamente."));
            // The user must be gone from every table it was written to.
            for (String tabla : new String[] { "TUSUARIOS", "TUSUARIOS_SISTEMAS", "TUSUARIOS_EMPRESAS", "TACCESOS_SISTEMAS" }) {
                assertNull(tabla, valor("SELECT IDUSUARIO FROM " + tabla + " WHERE IDUSUARIO = ?", idu));
            }
            assertFalse(wc.getListaUsuarios().stream().anyMatch(u -> u.getIdusuario() == idu));
        } finally {
            // Still runs after a successful delete. Deleting rows that are already gone does
            // nothing.
            quitaUsuario(idu);
        }
    }

    @Test
    public void reiniciaLaContrasenaDelUsuario() throws Exception {
        VempresasGrupos e = BaseDatos.empresa("USR010101AB1");
        int idu = usuario(e.getIdempresa(), "clave", "correo");
        try {
            WelcomeController wc = pagina();
            wc.abrirUsuarios();
            wc.onUsuarioSelect(seleccion(usuario(wc.getListaUsuarios(), idu)));
            wc.reiniciarContrasena();
            assertTrue(faces.textos().contains("Éxito: Se ha reiniciado la contraseña correctamente."));
            // Resetting clears both the system password, so the next login asks for a new one, and
            // the mail password.
            assertEquals(Integer.valueOf(1), valor("SELECT COUNT(*) FROM TUSUARIOS_SISTEMAS WHERE IDUSUARIO = ? AND CONTRASENA IS NULL", idu));
            assertEquals(Integer.valueOf(1), valor("SELECT COUNT(*) FROM TUSUARIOS WHERE IDUSUARIO = ? AND CONTRASENA_EMAIL IS NULL", idu));
        } finally {
            quitaUsuario(idu);
        }
    }

    // ---------------------------------------------------------------- roles

    @Test
    public void creaElRolConLosAccesosElegidos() throws Exception {
        String nombre = "ROL " + AZAR.nextInt(1 << 30);
        accesos();
        try {
            WelcomeController wc = pagina();
            wc.abrirRoles();
            operacion("NUEVO");
            wc.ejecutaOperacion();
            // The role name is typed in lower case but looked up in upper case, so the saved name
            // is expected in upper case.
            wc.setNombrerol(nombre.toLowerCase());
            wc.onRoleTransfer(new TransferEvent(new UIOutput(), mock(Behavior.class),
                    Arrays.asList(acceso(wc.getAccesos().getSource(), 9902)), true));
            operacion("ACEPTAR");
            wc.ejecutaOperacion();
            assertTrue(faces.textos().contains("Éxito: El rol se creó correctamente"));
            String permisos = valor("SELECT ACCESOS FROM TROLES WHERE NOMBRE = ? AND IDSISTEMA = 7", nombre);
            // The access string keeps its 998 characters. Access 9902 has NUMERO 991, and its mark
            // is expected at zero-based index 990 and at no other place.
            assertEquals(998, permisos.length());
            assertEquals(990, permisos.indexOf('1'));
            assertEquals(990, permisos.lastIndexOf('1'));
        } finally {
            sql("DELETE FROM TROLES WHERE NOMBRE = ?", nombre);
            sql("DELETE FROM TACCESOS WHERE IDACCESO BETWEEN 9901 AND 9903");
        }
    }

    @Test
    public void noCreaUnRolConUnNombreQueYaExiste() throws Exception {
        WelcomeController wc = pagina();
        wc.abrirRoles();
        wc.nuevoRol();
        wc.setNombrerol("administrador");
        Integer antes = valor("SELECT COUNT(*) FROM TROLES");
        wc.guardarRol();
        assertTrue(faces.textos().contains("Mensaje: El rol ya ha sido registrado, vuelve a intentar con otro nombre."));
        assertEquals(antes, valor("SELECT COUNT(*) FROM TROLES"));
    }

    @Test
    public void editaElNombreYLosAccesosDelRol() throws Exception {
        String nombre = "ROL " + AZAR.nextInt(1 << 30);
        accesos();
        int idrol = rol(nombre);
        try {
            WelcomeController wc = pagina();
            wc.abrirRoles();
            wc.onRolSelect(seleccion(rol(wc.getRoles(), idrol)));
            operacion("EDITAR");
            wc.ejecutaOperacion();
            assertEquals("procesaEditarRol()", wc.getAction());
            wc.setNombrerol(nombre + " B");
            wc.onRoleTransfer(new TransferEvent(new UIOutput(), mock(Behavior.class),
                    Arrays.asList(acceso(wc.getAccesos().getSource(), 9903)), true));
            // editarRol is called directly instead of through ACEPTAR. The new mark must land at
            // index 991 for access 9903 (NUMERO 992). The role was created with all zeros, so no
            // other mark comes before it.
            wc.editarRol();
            assertTrue(faces.textos().contains("Éxito: El rol se actualizó correctamente"));
            String permisos = valor("SELECT ACCESOS FROM TROLES WHERE IDROL = ? AND NOMBRE = ?", idrol, nombre + " B");
            assertEquals(991, permisos.indexOf('1'));
        } finally {
            sql("DELETE FROM TROLES WHERE IDROL = ?", idrol);
            sql("DELETE FROM TACCESOS WHERE IDACCESO BETWEEN 9901 AND 9903");
        }
    }

    @Test
    public void eliminaElRol() throws Exception {
        int idrol = rol("ROL " + AZAR.nextInt(1 << 30));
        try {
            WelcomeController wc = pagina();
            wc.abrirRoles();
            wc.onRolSelect(seleccion(rol(wc.getRoles(), idrol)));
            operacion("ELIMINAR");
            wc.ejecutaOperacion();
            assertNull(valor("SELECT IDROL FROM TROLES WHERE IDROL = ?", idrol));
            assertFalse(wc.getRoles().stream().anyMatch(r -> r.getIdrol() == idrol));
        } finally {
            sql("DELETE FROM TROLES WHERE IDROL = ?", idrol);
        }
    }

    // ---------------------------------------------------------------- licencia

    @Test
    public void laHuellaNoSeBorraSiElServicioDeLicenciasLoRechaza() throws Exception {
        WelcomeController wc = pagina();
        // Writes the serial number to the properties file before the fingerprint dialog reads it.
        DatabaseController.getSingleton().escribirPropiedadenProperties("No.Serie", "12345-1");
        wc.configAvanzaHuella();
        assertTrue(faces.ejecutados().contains("PF('dlgborrarhuella').show();"));
        // The license service rejects this number, so the fingerprint is kept, an error message is
        // shown and the stored serial number stays unchanged.
        wc.eliminaHuella();
        assertFalse(wc.isHuellaeliminada());
        assertTrue(faces.textos().contains("Error: Al intentar eliminar la huella. Por favor, intente más tarde."));
        assertEquals("12345-1", DatabaseController.getSingleton().leerProperties().getProperty("No.Serie"));
    }

    // ---------------------------------------------------------------- apoyo

    /** The bean as JSF makes it for the page: constructor, then @PostConstruct. */
    private WelcomeController pagina() {
        WelcomeController wc = new WelcomeController();
        wc.init();
        return wc;
    }

    private void operacion(String operacion) {
        // ejecutaOperacion reads this request parameter to decide what to do: NUEVO, EDITAR,
        // ELIMINAR or ACEPTAR. It must therefore be set before every call.
        faces.contexto().getExternalContext().getRequestParameterMap().put("operacion", operacion);
    }

    private static SelectEvent seleccion(Object fila) {
        // Wraps a list row in the selection event that the page's onXxxSelect listeners receive.
        return new SelectEvent(new UIOutput(), mock(Behavior.class), fila);
    }

    private static VempresasGrupos fila(List<VempresasGrupos> lista, Integer idempresa) {
        // Fails with the missing id in the message. The other finders use get() and would throw
        // NoSuchElementException instead.
        return lista.stream().filter(v -> v.getIdempresa().equals(idempresa)).findFirst()
                .orElseThrow(() -> new AssertionError("la empresa " + idempresa + " no esta en la lista"));
    }

    private static Tusuarios usuario(List<Tusuarios> lista, int idusuario) {
        return lista.stream().filter(u -> u.getIdusuario() == idusuario).findFirst().get();
    }

    private static Troles rol(List<Troles> lista, int idrol) {
        return lista.stream().filter(r -> r.getIdrol() == idrol).findFirst().get();
    }

    private static Troles administrador(List<Troles> lista) {
        return lista.stream().filter(r -> "ADMINISTRADOR".equals(r.getNombre())).findFirst().get();
    }

    private static Vaccesos acceso(List<Vaccesos> lista, int idacceso) {
        return lista.stream().filter(a -> a.getIdacceso() == idacceso).findFirst().get();
    }

    /** A valid RFC not used before: three letters, 010101 and three random characters. */
    private static String rfc(String letras) {
        // 1296 is 36 squared, and 1296 + 45359 = 46655 is 36 cubed minus 1. So the suffix is
        // always three base-36 characters, from "100" to "ZZZ", giving a 12-character RFC such as
        // CRE010101 plus three characters.
        return letras + "010101" + Integer.toString(1296 + AZAR.nextInt(45360), 36).toUpperCase();
    }

    private static int grupo(String nombre) throws Exception {
        int id = generadorDeGrupos();
        // The group points at localhost on port 3050, the same server the tests connect to.
        sql("INSERT INTO TGRUPOS_EMPRESAS (IDGRUPO_EMPRESA, NOMBRE, HOST, PUERTO, FECHA_CREACION) "
                + "VALUES (?, ?, 'localhost', '3050', CURRENT_TIMESTAMP)", id, nombre);
        return id;
    }

    /**
     * The next value of the group generator that no group has: BaseDatos puts its group 1 with an
     * explicit id, so on a new database the generator would hand out 1 again (to this test and to
     * the program's own JPA sequence).
     */
    private static int generadorDeGrupos() throws Exception {
        int id;
        do {
            // Each pass uses up one generator value, so ids that are already taken are skipped
            // rather than reused.
            id = valor("SELECT NEXT VALUE FOR GEN_TGRUPOS_EMPRESAS_ID FROM RDB$DATABASE");
        } while (valor("SELECT IDGRUPO_EMPRESA FROM TGRUPOS_EMPRESAS WHERE IDGRUPO_EMPRESA = ?", id) != null);
        return id;
    }

    /** A company without a database: of another system (ADM) or with ADW but never opened. */
    private static int empresaSinBase(String rfc, int grupo, boolean adw) throws Exception {
        // The id is taken from the generator so that it cannot clash with ids handed out later.
        int id = valor("SELECT NEXT VALUE FOR GEN_TEMPRESAS_ID FROM RDB$DATABASE");
        // NC is set to the current value and ADM to 1. adw decides whether the company is already
        // marked for this system.
        sql("INSERT INTO TEMPRESAS (IDEMPRESA, NOMBRE, EJERCICIO, VERSION, RFC, NC, ADM, CRM, BNC, CFS, NMN, CHC, ADW, "
                + "FECHA_CREACION, IDGRUPO_EMPRESA) VALUES (?, ?, 2024, '5.5', ?, '200414', 1, 0, 0, 0, 0, 0, ?, CURRENT_TIMESTAMP, ?)",
                id, "Empresa " + rfc, rfc, adw ? 1 : 0, grupo);
        return id;
    }

    /** Drops the company's database through the data server and deletes its rows. */
    private static void quitaEmpresa(String rfc) throws Exception {
        // A null result means the company never got a database, so only its rows are deleted.
        String base = valor("SELECT BASE_DATOS FROM TEMPRESAS WHERE RFC = ?", rfc);
        if (base != null) {
            VempresasGrupos v = new VempresasGrupos();
            v.setHost("localhost");
            v.setPuerto("3050");
            v.setBaseDatos(base);
            DatabaseController.getSingleton().eliminarEmpresa(v);
        }
        // Must run before the next delete, because the subquery finds the company through its
        // TEMPRESAS row.
        sql("DELETE FROM TUSUARIOS_EMPRESAS WHERE IDEMPRESA IN (SELECT IDEMPRESA FROM TEMPRESAS WHERE RFC = ?)", rfc);
        sql("DELETE FROM TEMPRESAS WHERE RFC = ?", rfc);
    }

    /** A user with a password for system 7, no rights, and the company with the role ADMINISTRADOR. */
    private static int usuario(int idempresa, String contrasena, String contrasenaCorreo) throws Exception {
        int id = valor("SELECT NEXT VALUE FOR GEN_TUSUARIOS_ID FROM RDB$DATABASE");
        sql("INSERT INTO TUSUARIOS (IDUSUARIO, USUARIO, NOMBRE, ACTIVO, CONTRASENA_POR_SISTEMA, CONTRASENA_EMAIL, FECHA_CREACION) "
                + "VALUES (?, ?, 'Usuario de prueba', 1, 1, ?, CURRENT_TIMESTAMP)", id, "P" + id, contrasenaCorreo);
        sql("INSERT INTO TUSUARIOS_SISTEMAS (IDUSUARIO, IDSISTEMA, CONTRASENA, FECHA_CREACION) VALUES (?, 7, ?, CURRENT_TIMESTAMP)",
                id, contrasena);
        sql("INSERT INTO TACCESOS_SISTEMAS (IDUSUARIO, IDSISTEMA, ACCESOS, FECHA_CREACION) VALUES (?, 7, '0000', CURRENT_TIMESTAMP)", id);
        // MIN turns the query into one aggregate row, so exactly one assignment is inserted. Its
        // IDROL is NULL when no ADMINISTRADOR role exists for system 7.
        sql("INSERT INTO TUSUARIOS_EMPRESAS (IDUSUARIO, IDEMPRESA, IDROL, FECHA_CREACION) SELECT ?, ?, MIN(IDROL), CURRENT_TIMESTAMP "
                + "FROM TROLES WHERE IDSISTEMA = 7 AND NOMBRE = 'ADMINISTRADOR'", id, idempresa);
        return id;
    }

    private static void quitaUsuario(int idusuario) throws Exception {
        // TUSUARIOS is deleted last, after the tables that refer to the user.
        for (String tabla : new String[] { "TUSUARIOS_CONFIGURACION", "TUSUARIOS_SISTEMAS", "TUSUARIOS_EMPRESAS",
                "TACCESOS_SISTEMAS", "TUSUARIOS" }) {
            sql("DELETE FROM " + tabla + " WHERE IDUSUARIO = ?", idusuario);
        }
    }

    /** Three items a role may hold, at positions 990 to 992 of TROLES.ACCESOS. */
    private static void accesos() throws Exception {
        for (int i = 1; i <= 3; i++) {
            // An upsert on IDACCESO, so running it again, or after a run that failed, does not
            // fail on an existing row.
            sql("UPDATE OR INSERT INTO TACCESOS (IDACCESO, IDSISTEMA, NUMERO, GRUPO) VALUES (?, 7, ?, 'PRUEBAS') MATCHING (IDACCESO)",
                    9900 + i, 989 + i);
        }
    }

    private static int rol(String nombre) throws Exception {
        int id = valor("SELECT NEXT VALUE FOR GEN_TROLES_ID FROM RDB$DATABASE");
        // The access string is 998 '0' characters, made from 998 NUL chars that are each replaced
        // by '0'.
        sql("INSERT INTO TROLES (IDROL, IDSISTEMA, NOMBRE, ACCESOS, TIPO, FECHA_CREACION) VALUES (?, 7, ?, ?, 0, CURRENT_TIMESTAMP)",
                id, nombre, new String(new char[998]).replace('\0', '0'));
        return id;
    }

    private static void sql(String sql, Object... valores) throws Exception {
        // Opens a new admin connection for each statement, so every statement is committed on its
        // own and other connections see it.
        try (Connection cn = BaseDatos.conexionAdmin()) {
            BaseDatos.ejecutar(cn, sql, valores);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T valor(String sql, Object... valores) throws Exception {
        try (Connection cn = BaseDatos.conexionAdmin(); PreparedStatement ps = cn.prepareStatement(sql)) {
            for (int i = 0; i < valores.length; i++) {
                ps.setObject(i + 1, valores[i]);
            }
            try (ResultSet rs = ps.executeQuery()) {
                // No row gives null. The tests use this to assert that something was deleted and
                // to skip cleanup.
                if (!rs.next()) {
                    return null;
                }
                Object v = rs.getObject(1);
                // Every non-Integer number, such as a Long from COUNT or NEXT VALUE FOR, becomes
                // an Integer. This lets it compare equal to Integer.valueOf and unbox into int
                // variables. Text and null are returned unchanged.
                return (T) (v instanceof Number && !(v instanceof Integer) ? Integer.valueOf(((Number) v).intValue()) : v);
            }
        }
    }
}
