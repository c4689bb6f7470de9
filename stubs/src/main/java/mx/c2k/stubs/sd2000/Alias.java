/*
 * Part of the "Servidor de Datos 2000" stand-in (see ServidorDatos): keeps the aliases of the
 * databases it makes in Firebird's databases.conf, so that jdbc:firebirdsql://host:3050/ALIAS
 * resolves. Each alias it writes is preceded by a comment "# SD2000 kind|system|description"
 * (kind "apl" for an application database, "emp" for a company database), read back for listings.
 */
package mx.c2k.stubs.sd2000;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.FileTime;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Alias {

    private static final String MARCA = "# SD2000 ";
    private static final Pattern LINEA = Pattern.compile("^\\s*([^#=\\s]+)\\s*=\\s*(.+?)\\s*$");

    private final Path conf;
    private final Path datos;

    public Alias(String conf, String datos) {
        this.conf = Paths.get(conf);
        this.datos = Paths.get(datos);
    }

    /** The name itself, or the name with the first free suffix _2, _3... */
    public String libre(String nombre) throws IOException {
        String n = nombre;
        for (int i = 2; archivo(n) != null || !Files.notExists(datos.resolve(n + ".fdb")); i++) {
            n = nombre + "_" + i;
        }
        return n;
    }

    public String archivoNuevo(String nombre) {
        return datos.resolve(nombre + ".fdb").toString();
    }

    /** Path registered for the alias, or null. */
    public String archivo(String nombre) throws IOException {
        for (String l : lineas()) {
            Matcher m = LINEA.matcher(l);
            if (m.matches() && m.group(1).equalsIgnoreCase(nombre)) {
                return m.group(2);
            }
        }
        return null;
    }

    public void registrar(String nombre, String archivo, String registro) throws IOException {
        List<String> l = lineas();
        l.add(MARCA + registro);
        l.add(nombre + " = " + archivo);
        escribir(l);
    }

    public void quitar(String nombre) throws IOException {
        List<String> l = lineas();
        for (int i = 0; i < l.size(); i++) {
            Matcher m = LINEA.matcher(l.get(i));
            if (m.matches() && m.group(1).equalsIgnoreCase(nombre)) {
                l.remove(i);
                if (i > 0 && l.get(i - 1).startsWith(MARCA)) {
                    l.remove(i - 1);
                }
                escribir(l);
                return;
            }
        }
    }

    /** [alias, description] of every alias of the given kind whose file is still there. */
    public List<String[]> lista(String tipo) throws IOException {
        List<String[]> r = new ArrayList<>();
        String[] registro = null;
        for (String l : lineas()) {
            Matcher m = LINEA.matcher(l);
            if (l.startsWith(MARCA)) {
                registro = l.substring(MARCA.length()).split("\\|", 3);
            } else if (m.matches() && registro != null) {
                if (registro[0].equals(tipo) && !Files.notExists(Paths.get(m.group(2)))) {
                    r.add(new String[] {m.group(1), registro.length > 2 ? registro[2] : ""});
                }
                registro = null;
            }
        }
        return r;
    }

    /**
     * The server re-reads the file when its modification time, in whole seconds, changes; a second
     * write within the same second would go unseen, so the time is moved on by a second then.
     */
    private void escribir(List<String> l) throws IOException {
        long antes = Files.exists(conf) ? Files.getLastModifiedTime(conf).to(TimeUnit.SECONDS) : -1;
        Files.write(conf, l, StandardCharsets.ISO_8859_1);
        if (Files.getLastModifiedTime(conf).to(TimeUnit.SECONDS) <= antes) {
            Files.setLastModifiedTime(conf, FileTime.from(antes + 1, TimeUnit.SECONDS));
        }
    }

    private List<String> lineas() throws IOException {
        return Files.exists(conf) ? new ArrayList<>(Files.readAllLines(conf, StandardCharsets.ISO_8859_1)) : new ArrayList<>();
    }
}
