/*
 * Runs a SQL script one statement at a time over a single JDBC connection, which the caller
 * supplies and closeConnection later closes. runScript gathers lines into a buffer until a line
 * ends with the current delimiter. It then hands the buffer to ejecuta, which runs it on a new
 * Statement and, on failure, adds the statement text to the error.
 */
package utilidades;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Ejecuta un script SQL sobre una conexion JDBC, una sentencia a la vez.
 * <br>
 * Una sentencia termina en la linea que acaba con el delimitador (";" al inicio). Una linea
 * "DELIMITER xx" cambia el delimitador, como en los respaldos de MySQL con triggers. Las lineas
 * de comentario ("--") y las vacias entre sentencias se saltan.
 */
public class ScriptRunner {

	private Connection connection;

	public ScriptRunner(Connection connection) {
		this.connection = connection;
	}

	/**
	 * Ejecuta el script completo. Se detiene en la primera sentencia que falle, con un
	 * SQLException que incluye la sentencia.
	 */
	public void runScript(Reader reader) throws IOException, SQLException {
		BufferedReader lector = new BufferedReader(reader);
		String delimitador = ";";
		StringBuilder sentencia = new StringBuilder();
		String linea;
		while ((linea = lector.readLine()) != null) {
			String limpia = linea.trim();
			// A DELIMITER line is obeyed only between statements; inside an open statement it
			// stays as plain text. For example, "DELIMITER $$" makes "$$" end statements until the
			// next such line.
			if (sentencia.length() == 0 && limpia.toUpperCase().startsWith("DELIMITER ")) {
				delimitador = limpia.substring("DELIMITER ".length()).trim();
				continue;
			}
			// Comment lines are dropped even in the middle of a statement, but a blank line inside
			// a statement is kept.
			if (limpia.startsWith("--") || (sentencia.length() == 0 && limpia.isEmpty())) {
				continue;
			}
			if (limpia.endsWith(delimitador)) {
				// Only the delimiter is cut off, so the line "SELECT 1;" runs as "SELECT 1".
				sentencia.append(limpia, 0, limpia.length() - delimitador.length());
				ejecuta(sentencia.toString());
				sentencia.setLength(0);
			} else {
				sentencia.append(linea).append('\n');
			}
		}
		// Text left at the end of input without a closing delimiter still runs once.
		if (sentencia.toString().trim().length() > 0) {
			ejecuta(sentencia.toString());
		}
	}

	private void ejecuta(String sql) throws SQLException {
		if (sql.trim().isEmpty()) {
			return;
		}
		try (Statement st = connection.createStatement()) {
			st.execute(sql);
		} catch (SQLException e) {
			throw new SQLException("Error en la sentencia: " + sql + " -> " + e.getMessage(), e.getSQLState(), e.getErrorCode(), e);
		}
	}

	public void closeConnection() {
		try {
			if (connection != null && !connection.isClosed()) {
				connection.close();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
