/*
 * Part of the "Servidor de Datos 2000" stand-in (see ServidorDatos): runs the SQL script the
 * client streams (C2K_Aplicaciones.sql / C2K_DocumentosDigitales.sql) over a Jaybird connection,
 * reading it the way Firebird's isql does: statements end with the terminator, "SET TERM x ;"
 * changes it, comments and quoted text are honoured, and isql's own commands (SET SQL DIALECT,
 * SET NAMES, CONNECT, CREATE DATABASE, COMMIT...) are left to the connection.
 * For an update the statements already applied (object exists, row already there) are skipped.
 */
package mx.c2k.stubs.sd2000;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Script {

    private static final Pattern SET_TERM = Pattern.compile("(?is)SET\\s+TERM\\s+(\\S+).*");
    private static final Pattern DE_ISQL = Pattern.compile(
            "(?is)(SET\\s+(?!GENERATOR\\s|STATISTICS\\s)\\w+|COMMIT|ROLLBACK|CONNECT|CREATE\\s+DATABASE|CREATE\\s+SCHEMA|INPUT|OUTPUT|SHOW|QUIT|EXIT)\\b.*");

    private final String texto;

    public Script(String texto) {
        this.texto = texto;
    }

    /** Statements of the script, in order, without comments and without isql's own commands. */
    public List<String> sentencias() {
        List<String> r = new ArrayList<>();
        String term = ";";
        StringBuilder sb = new StringBuilder();
        int n = texto.length();
        for (int i = 0; i < n; i++) {
            char c = texto.charAt(i);
            if (c == '\'' || c == '"') {
                int fin = texto.indexOf(c, i + 1);
                while (fin >= 0 && fin + 1 < n && texto.charAt(fin + 1) == c) {
                    fin = texto.indexOf(c, fin + 2);
                }
                fin = fin < 0 ? n - 1 : fin;
                sb.append(texto, i, fin + 1);
                i = fin;
            } else if (texto.startsWith("--", i)) {
                int fin = texto.indexOf('\n', i);
                i = fin < 0 ? n : fin - 1;
                sb.append(' ');
            } else if (texto.startsWith("/*", i)) {
                int fin = texto.indexOf("*/", i + 2);
                i = fin < 0 ? n : fin + 1;
                sb.append(' ');
            } else if (texto.startsWith(term, i)) {
                String s = sb.toString().trim();
                sb.setLength(0);
                i += term.length() - 1;
                Matcher m = SET_TERM.matcher(s);
                if (m.matches()) {
                    term = m.group(1);
                } else if (!s.isEmpty() && !DE_ISQL.matcher(s).matches()) {
                    r.add(s);
                }
            } else {
                sb.append(c);
            }
        }
        String s = sb.toString().trim();
        if (!s.isEmpty() && !DE_ISQL.matcher(s).matches()) {
            r.add(s);
        }
        return r;
    }

    /**
     * Runs every statement with autocommit. With actualizar, a statement that fails because what it
     * makes is already there is skipped and returned; any other failure stops the script.
     */
    public List<String> ejecutar(Connection c, boolean actualizar) throws SQLException {
        List<String> omitidas = new ArrayList<>();
        c.setAutoCommit(true);
        try (Statement st = c.createStatement()) {
            for (String s : sentencias()) {
                try {
                    st.execute(s);
                } catch (SQLException e) {
                    if (actualizar && yaAplicada(e)) {
                        omitidas.add(s);
                    } else {
                        throw new SQLException(e.getMessage() + " en: " + s.substring(0, Math.min(s.length(), 120)),
                                e.getSQLState(), e.getErrorCode(), e);
                    }
                }
            }
        }
        return omitidas;
    }

    private static boolean yaAplicada(SQLException e) {
        String m = String.valueOf(e.getMessage());
        return m.contains("already exists") || m.contains("duplicate value")
                || m.contains("violation of PRIMARY or UNIQUE KEY constraint");
    }
}
