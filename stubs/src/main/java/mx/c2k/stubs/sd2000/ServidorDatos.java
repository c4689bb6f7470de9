/*
 * Stand-in for the "Servidor de Datos 2000" socket daemon, the server that 004_peticiones
 * (peticiones.Peticiones / peticiones.ClienteSocket) talks to. Written from those callers:
 *
 *   test                                       -> "1|<port>"  (port to send the command to)
 *   crearapl U|P|host|port|ALIAS|desc|SIS|T     + SQL script + "<eof>\n" -> "1|<alias>"
 *   crearemp U|P|host|port|ALIAS|T              + SQL script + "<eof>\n" -> "1|<alias>"
 *   actualizarapl U|P|host|port|ALIAS           + SQL script + "<eof>\n" -> "1|<alias>"
 *   actualizaremp U|P|host|port|ALIAS           + SQL script + "<eof>\n" -> "1|<alias>"
 *   listaaliasapl U|P|host|port|X               -> "1|ALIAS desc|ALIAS desc..."
 *   eliminaremp U|P|host|port|ALIAS             -> "1|<alias>"
 *   cerrar                                     -> closes the connection
 *
 * A failure answers "0|ERROR <text>". On the Firebird server named in the command, with the
 * server's admin account, the database is made (or dropped) and the streamed script is run over
 * Jaybird; the account named in the command (the one the application uses) then gets every right
 * on the tables, views, sequences and procedures, the alias is registered in databases.conf, and
 * that account must be able to attach through the alias before the answer is "1|...".
 *
 * Settings (system property, else environment variable, else default):
 *   sd.ini      / SD_INI         ini.properties holding puertoSD (listening port, default 2000)
 *                                default null.s3-us-west-2.amazonaws.com/ini.properties
 *   fb.data     / FB_DATA_DIR    /var/lib/firebird/3.0/data       (where the .fdb files go)
 *   fb.aliases  / FB_ALIASES     /etc/firebird/3.0/databases.conf (alias file of the server)
 *   fb.charset  / FB_CHARSET     UTF8 (default character set of new databases)
 *   fb.adminUser / FB_ADMIN_USER          SYSDBA
 *   fb.adminPassword / FB_ADMIN_PASSWORD  ISC_PASSWORD of /etc/firebird/3.0/SYSDBA.password
 *                                         (Debian keeps it there), else masterkey
 */
package mx.c2k.stubs.sd2000;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.firebirdsql.management.FBManager;

public class ServidorDatos {

    private static final String EOF = "<eof>";

    private final int puerto;
    private final Alias alias;
    private final String charset;
    private final String admin;
    private final String adminPass;

    public ServidorDatos(int puerto, Alias alias, String charset, String admin, String adminPass) {
        this.puerto = puerto;
        this.alias = alias;
        this.charset = charset;
        this.admin = admin;
        this.adminPass = adminPass;
    }

    public static void main(String[] args) throws IOException {
        String ini = setting("sd.ini", "SD_INI", "null.s3-us-west-2.amazonaws.com/ini.properties");
        Alias alias = new Alias(setting("fb.aliases", "FB_ALIASES", "/etc/firebird/3.0/databases.conf"),
                setting("fb.data", "FB_DATA_DIR", "/var/lib/firebird/3.0/data"));
        new ServidorDatos(puertoSD(ini), alias, setting("fb.charset", "FB_CHARSET", "UTF8"),
                setting("fb.adminUser", "FB_ADMIN_USER", "SYSDBA"),
                setting("fb.adminPassword", "FB_ADMIN_PASSWORD", passwordDebian())).escuchar();
    }

    /** ISC_PASSWORD of Debian's /etc/firebird/3.0/SYSDBA.password, or masterkey. */
    static String passwordDebian() {
        Properties p = new Properties();
        try (InputStream in = new FileInputStream("/etc/firebird/3.0/SYSDBA.password")) {
            p.load(in);
        } catch (IOException e) {
            return "masterkey";
        }
        return p.getProperty("ISC_PASSWORD", "masterkey").replace("\"", "").trim();
    }

    static String setting(String propiedad, String variable, String omision) {
        String v = System.getProperty(propiedad);
        if (v == null || v.isEmpty()) {
            v = System.getenv(variable);
        }
        return v == null || v.isEmpty() ? omision : v;
    }

    /** puertoSD of the application's ini.properties; 2000, as the client has it, when absent. */
    static int puertoSD(String ini) {
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(ini)) {
            p.load(in);
        } catch (IOException e) {
            System.out.println("[SD2000] sin " + ini + ", puerto 2000");
        }
        String v = p.getProperty("puertoSD", "").trim();
        return v.isEmpty() ? 2000 : Integer.parseInt(v);
    }

    public void escuchar() throws IOException {
        try (ServerSocket ss = new ServerSocket(puerto)) {
            System.out.println("[SD2000] escuchando en el puerto " + puerto);
            while (true) {
                Socket s = ss.accept();
                new Thread(() -> atender(s)).start();
            }
        }
    }

    private void atender(Socket s) {
        try (Socket socket = s) {
            socket.setSoTimeout(10 * 60 * 1000);
            InputStream in = new BufferedInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            String linea;
            while ((linea = leerLinea(in, StandardCharsets.UTF_8)) != null) {
                linea = linea.trim();
                if (linea.isEmpty()) {
                    continue;
                }
                if (linea.equals("cerrar")) {
                    return;
                }
                int sp = linea.indexOf(' ');
                String comando = sp < 0 ? linea : linea.substring(0, sp);
                String datos = sp < 0 ? "" : linea.substring(sp + 1).trim();
                boolean conScript = comando.startsWith("crear") || comando.startsWith("actualizar");
                String script = conScript ? leerScript(in) : null;
                String respuesta;
                try {
                    respuesta = ejecutar(comando, datos.split("\\|", -1), script);
                } catch (Exception e) {
                    e.printStackTrace();
                    respuesta = "0|ERROR " + String.valueOf(e.getMessage()).replace('|', '/').replaceAll("\\s+", " ");
                }
                System.out.println("[SD2000] " + comando + " -> " + respuesta);
                out.write((respuesta + "\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
                if (conScript) {
                    return;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private String ejecutar(String comando, String[] d, String script) throws Exception {
        switch (comando) {
            case "test":
                return "1|" + puerto;
            case "crearapl":
                return "1|" + crear(d, "apl|" + d[6] + "|" + d[5], script);
            case "crearemp":
                return "1|" + crear(d, "emp", script);
            case "actualizarapl":
            case "actualizaremp":
                return "1|" + actualizar(d, script);
            case "listaaliasapl":
                StringBuilder sb = new StringBuilder("1");
                for (String[] a : alias.lista("apl")) {
                    sb.append('|').append(a[0]).append(' ').append(a[1]);
                }
                return sb.toString();
            case "eliminaremp":
                return "1|" + eliminar(d);
            default:
                return "0|ERROR comando desconocido: " + comando;
        }
    }

    /**
     * d = usuario|pass|host|puerto|ALIAS|...; the alias gets a suffix when it is taken. Anything
     * that fails leaves no database and no alias behind.
     */
    private String crear(String[] d, String registro, String script) throws Exception {
        synchronized (alias) {
            String nombre = alias.libre(d[4].trim().toUpperCase());
            String archivo = alias.archivoNuevo(nombre);
            FBManager m = manager(d);
            m.setDefaultCharacterSet(charset);
            m.setDialect(3);
            m.start();
            try {
                m.createDatabase(archivo, admin, adminPass);
            } finally {
                m.stop();
            }
            try {
                try (Connection c = conectar(d, archivo, admin, adminPass)) {
                    new Script(script).ejecutar(c, false);
                    otorgar(c, d[0]);
                }
                alias.registrar(nombre, archivo, registro);
                conectar(d, nombre, d[0], d[1]).close();
            } catch (Exception e) {
                alias.quitar(nombre);
                eliminarBase(d, archivo);
                throw e;
            }
            return nombre;
        }
    }

    private String actualizar(String[] d, String script) throws Exception {
        String nombre = d[4].trim();
        String archivo = alias.archivo(nombre);
        try (Connection c = conectar(d, archivo == null ? nombre : archivo, admin, adminPass)) {
            List<String> omitidas = new Script(script).ejecutar(c, true);
            otorgar(c, d[0]);
            System.out.println("[SD2000] " + nombre + ": " + omitidas.size() + " sentencias ya aplicadas");
        }
        conectar(d, nombre, d[0], d[1]).close();
        return nombre;
    }

    private String eliminar(String[] d) throws Exception {
        String nombre = d[4].trim();
        synchronized (alias) {
            String archivo = alias.archivo(nombre);
            if (archivo == null) {
                throw new IllegalArgumentException("no existe el alias " + nombre);
            }
            eliminarBase(d, archivo);
            alias.quitar(nombre);
        }
        return nombre;
    }

    private void eliminarBase(String[] d, String archivo) throws Exception {
        FBManager m = manager(d);
        m.start();
        try {
            m.dropDatabase(archivo, admin, adminPass);
        } finally {
            m.stop();
        }
    }

    /** Gives the account every right on the tables, views, sequences and procedures of the database. */
    private static void otorgar(Connection c, String usuario) throws SQLException {
        String u = usuario.trim().toUpperCase();
        if (!u.matches("[A-Z][A-Z0-9_$]*")) {
            throw new IllegalArgumentException("usuario no valido: " + usuario);
        }
        String[][] objetos = {
            {"SELECT RDB$RELATION_NAME FROM RDB$RELATIONS WHERE COALESCE(RDB$SYSTEM_FLAG, 0) = 0", "ALL ON "},
            {"SELECT RDB$GENERATOR_NAME FROM RDB$GENERATORS WHERE COALESCE(RDB$SYSTEM_FLAG, 0) = 0", "USAGE ON SEQUENCE "},
            {"SELECT RDB$PROCEDURE_NAME FROM RDB$PROCEDURES WHERE COALESCE(RDB$SYSTEM_FLAG, 0) = 0", "EXECUTE ON PROCEDURE "}};
        List<String> grants = new ArrayList<>();
        try (Statement st = c.createStatement()) {
            for (String[] o : objetos) {
                try (ResultSet rs = st.executeQuery(o[0])) {
                    while (rs.next()) {
                        grants.add("GRANT " + o[1] + "\"" + rs.getString(1).trim().replace("\"", "\"\"") + "\" TO USER " + u);
                    }
                }
            }
            for (String g : grants) {
                st.execute(g);
            }
        }
    }

    private static FBManager manager(String[] d) {
        FBManager m = new FBManager();
        m.setServer(d[2].trim());
        m.setPort(Integer.parseInt(d[3].trim()));
        return m;
    }

    /** base: an alias, or the absolute path of the database file. */
    private static Connection conectar(String[] d, String base, String usuario, String pass) throws SQLException {
        Properties p = new Properties();
        p.setProperty("user", usuario);
        p.setProperty("password", pass);
        p.setProperty("charSet", "UTF-8");
        return DriverManager.getConnection("jdbc:firebirdsql://" + d[2].trim() + ":" + d[3].trim() + "/" + base, p);
    }

    /** The script as the client streams it: ISO-8859-1 text ended by the mark "<eof>". */
    private static String leerScript(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        String linea;
        while ((linea = leerLinea(in, StandardCharsets.ISO_8859_1)) != null) {
            int fin = linea.indexOf(EOF);
            if (fin >= 0) {
                return sb.append(linea, 0, fin).toString();
            }
            sb.append(linea).append('\n');
        }
        throw new IOException("el script termino sin la marca " + EOF);
    }

    private static String leerLinea(InputStream in, java.nio.charset.Charset cs) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            b.write(c);
        }
        if (c == -1 && b.size() == 0) {
            return null;
        }
        String s = b.toString(cs);
        return s.endsWith("\r") ? s.substring(0, s.length() - 1) : s;
    }
}
