/*
 * Sets up the program's database state for tests. admin copies the SQL scripts, writes
 * ini.properties and reloads ConfigDBSingleton, and every other entry point calls it first.
 * empresa asks the program to create a company database only when the RFC is missing from
 * TEMPRESAS. It then inserts the group, company, role and user-company rows, guarding them where a
 * duplicate could occur, and returns the company as VempresasGrupos read back from the view.
 * sesion places a signed-in Control into a Faces session. Methods that change shared state are
 * synchronized, so parallel tests do not create the same company twice.
 */
package testsupport;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Properties;

import contexto.ConfigDBSingleton;
import ctrl.Control;
import jpa.apl.VempresasGrupos;
import jpa.apl.VusuariosEmpresasRoles;
import jsf.vw.DDConstantes;
import jsf.vw.DatabaseBean;
import jsf.vw.DatabaseController;

/**
 * The program's databases for tests, on the local Firebird server that dev/firebird.sh starts.
 * The working directory (surefire runs in target/run) gets the settings file and the two SQL
 * scripts, as the start script lays them out for Tomcat.
 */
public final class BaseDatos {

    public static final String HOST = "localhost";
    public static final String PUERTO = "3050";
    public static final String ADMIN = "C2K_APLICACIONES";

    private BaseDatos() {
    }

    /** Points the program at the local admin database. */
    public static synchronized void admin() throws Exception {
        // Scripts are copied from the module source into the working directory, replacing earlier
        // copies.
        Path base = Paths.get(System.getProperty("basedir", "."));
        for (String script : new String[] { "C2K_Aplicaciones.sql", "C2K_DocumentosDigitales.sql" }) {
            Files.copy(base.resolve("001_jsf/src/main/sql").resolve(script), Paths.get(script), StandardCopyOption.REPLACE_EXISTING);
        }
        // The settings file sits in the program's own files path, so its parent directories are
        // created first.
        File ini = new File(DatabaseController.getDDFilesPath() + "ini.properties");
        ini.getParentFile().mkdirs();
        Properties p = new Properties();
        p.setProperty("AliasBaseDatosApl", ADMIN);
        p.setProperty("IPServidor", HOST);
        p.setProperty("PuertoServidor", PUERTO);
        p.setProperty("Motor", "firebird");
        // The data server port defaults to 2000 and can be overridden with the puertoSD system
        // property.
        p.setProperty("puertoSD", System.getProperty("puertoSD", "2000"));
        try (FileOutputStream out = new FileOutputStream(ini)) {
            p.store(out, null);
        }
        // The singleton is reset and made to read the file again, so settings written now take
        // effect even after an earlier load.
        ConfigDBSingleton.reiniciaSingleton();
        ConfigDBSingleton.getUnicaInstancia().leeArchvio();
    }

    /** A JDBC connection to the admin database as the program's account. */
    public static Connection conexionAdmin() throws Exception {
        return DriverManager.getConnection("jdbc:firebirdsql://" + HOST + ":" + PUERTO + "/" + ADMIN, DDConstantes.DB_USER, DDConstantes.DB_PASS);
    }

    /**
     * A company with its database DD_rfc, made the first time through the program's own request
     * to the data server (DatabaseController.crearEmpresa), and registered in the admin database in
     * the group PRUEBAS with access for the administrator.
     */
    public static synchronized VempresasGrupos empresa(String rfc) throws Exception {
        admin();
        try (Connection cn = conexionAdmin()) {
            Integer id = idEmpresa(cn, rfc);
            if (id == null) {
                DatabaseBean db = DatabaseController.getSingleton().crearEmpresa(rfc);
                // A successful alias looks like 1|name, and the part after the bar is the database
                // name kept in TEMPRESAS. Any alias that does not start with 1| is reported as a
                // failure, with the full alias in the message.
                String alias = db.getAlias().contains("|") ? db.getAlias().split("\\|")[1] : db.getAlias();
                if (!db.getAlias().startsWith("1|")) {
                    throw new IOException("the data server did not create DD_" + rfc + ": " + db.getAlias());
                }
                // Inserts the PRUEBAS group only if it is missing, using the single-row system
                // table as the SELECT source.
                ejecutar(cn, "INSERT INTO TGRUPOS_EMPRESAS (NOMBRE, HOST, PUERTO, BASE_DATOS, FECHA_CREACION) SELECT 'PRUEBAS', ?, ?, ?, "
                        + "CURRENT_TIMESTAMP FROM RDB$DATABASE WHERE NOT EXISTS (SELECT 1 FROM TGRUPOS_EMPRESAS WHERE NOMBRE = 'PRUEBAS')", HOST, PUERTO, ADMIN);
                // MIN(IDGRUPO_EMPRESA) picks the lowest PRUEBAS group even if several exist.
                ejecutar(cn, "INSERT INTO TEMPRESAS (NOMBRE, EJERCICIO, VERSION, RFC, ADW, BASE_DATOS, FECHA_CREACION, IDGRUPO_EMPRESA) "
                        + "SELECT ?, 2024, '5.5', ?, 1, ?, CURRENT_TIMESTAMP, MIN(IDGRUPO_EMPRESA) FROM TGRUPOS_EMPRESAS WHERE NOMBRE = 'PRUEBAS'",
                        "Empresa " + rfc, rfc, alias);
                // Reads the generated key back by RFC, because the insert does not return it.
                id = idEmpresa(cn, rfc);
                ejecutar(cn, "INSERT INTO TROLES (IDSISTEMA, NOMBRE, ACCESOS) SELECT 7, 'ADMINISTRADOR', '1111' FROM RDB$DATABASE "
                        + "WHERE NOT EXISTS (SELECT 1 FROM TROLES WHERE IDSISTEMA = 7 AND NOMBRE = 'ADMINISTRADOR')");
                // Gives user 1 the lowest ADMINISTRADOR role of system 7 in the new company.
                ejecutar(cn, "INSERT INTO TUSUARIOS_EMPRESAS (FECHA_CREACION, IDUSUARIO, IDEMPRESA, IDROL) SELECT CURRENT_TIMESTAMP, 1, ?, MIN(IDROL) "
                        + "FROM TROLES WHERE IDSISTEMA = 7 AND NOMBRE = 'ADMINISTRADOR'", id);
            }
            try (PreparedStatement ps = cn.prepareStatement(
                    "SELECT IDEMPRESA, IDGRUPO_EMPRESA, NOMBRE, RFC, BASE_DATOS, HOST, PUERTO, NOMBRE_GRUPO_EMPRESA FROM VEMPRESAS_GRUPOS WHERE IDEMPRESA = ?")) {
                ps.setInt(1, id);
                try (ResultSet rs = ps.executeQuery()) {
                    // Reads the one row the view has for the id, and sets the user id to 1 because
                    // the view query does not select it.
                    rs.next();
                    VempresasGrupos v = new VempresasGrupos();
                    v.setIdempresa(rs.getInt(1));
                    v.setIdgrupoEmpresa(rs.getInt(2));
                    v.setIdusuario(1);
                    v.setNombre(rs.getString(3));
                    v.setRfc(rs.getString(4));
                    v.setBaseDatos(rs.getString(5));
                    v.setHost(rs.getString(6));
                    v.setPuerto(rs.getString(7));
                    v.setNombreGrupoEmpresa(rs.getString(8));
                    return v;
                }
            }
        }
    }

    /**
     * Puts in the session the Control that a sign-in leaves there after the licence check (with its
     * session mark, as LoginViewBean.procesaLogin sets it): the
     * administrator (user 1) as agent, the company (may be null) open.
     */
    public static Control sesion(Faces faces, VempresasGrupos empresa) throws Exception {
        // admin runs first, so the configuration is loaded before the Control is used.
        admin();
        Control c = new Control();
        VusuariosEmpresasRoles agente = new VusuariosEmpresasRoles();
        agente.setIdusuario(1);
        agente.setUsuario("ADMIN");
        agente.setNombre("Administrador");
        c.setvAgente(agente);
        // The key is taken from the Faces object's hash, so each test request gets its own mark.
        c.setKey(faces.hashCode());
        c.setString("sdrgh4sf5df4gj54df564yj");
        // The same object is put in the session before the company is set, and the later change is
        // still visible through the session.
        faces.sesion().put("control", c);
        if (empresa != null) {
            c.setvEmpresa(empresa);
        }
        return c;
    }

    /**
     * Returns null when no company has this RFC, and otherwise the first matching id.
     */
    private static Integer idEmpresa(Connection cn, String rfc) throws Exception {
        try (PreparedStatement ps = cn.prepareStatement("SELECT IDEMPRESA FROM TEMPRESAS WHERE RFC = ?")) {
            ps.setString(1, rfc);
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next() ? rs.getInt(1) : null;
            }
        }
    }

    /**
     * Binds the values in order to parameters 1, 2 and so on, and runs one update. It relies on
     * the connection's auto-commit, which is JDBC's default.
     */
    public static void ejecutar(Connection cn, String sql, Object... valores) throws Exception {
        try (PreparedStatement ps = cn.prepareStatement(sql)) {
            for (int i = 0; i < valores.length; i++) {
                ps.setObject(i + 1, valores[i]);
            }
            ps.executeUpdate();
        }
    }
}
