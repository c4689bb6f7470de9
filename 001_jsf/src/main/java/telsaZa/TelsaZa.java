/*
 * Wraps at most one JDBC Connection at a time. setConnection opens it lazily and every execute
 * method reuses it until closeConnection closes it and clears the field. Each operation rethrows
 * its failure as ExceptionDB with its own code.
 */
package telsaZa;

import contexto.ConexionDB;

import meltalin.ExceptionDB;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Conexion JDBC a la base de datos descrita por un ConexionDB (ruta, controlador, usuario y
 * contraseña). La conexion se abre con setConnection, o sola en la primera consulta, y se cierra
 * con closeConnection.
 */
public class TelsaZa {
	private ConexionDB conexionBD;
	/**
	 * Null means no connection. After closeConnection it is null again, so the same object can
	 * connect again later.
	 */
	private Connection conn = null;

	public TelsaZa(ConexionDB conexion) {
		this.conexionBD = conexion;
	}

	/**
	 * Abre la conexion si no hay una abierta.
	 * @throws ExceptionDB 16 si no se puede conectar
	 */
	public void setConnection() throws ExceptionDB {
		try {
			// Reuses an open connection, so the call to setConnection at the start of each execute
			// method is cheap.
			if (conn != null && !conn.isClosed()) {
				return;
			}
			// Loads the JDBC driver class by the name in the configuration before asking
			// DriverManager for the connection.
			Class.forName(conexionBD.getControlador());
			conn = DriverManager.getConnection(conexionBD.getRutaBD(), conexionBD.getUsuario(), conexionBD.getPasswd());
		} catch (Exception e) {
			// Cleared on any failure so a later call retries from scratch instead of keeping a
			// broken connection.
			conn = null;
			throw new ExceptionDB(16, "Error, No se pudo conectar a la Base de Datos " + conexionBD.getBase() + ": " + e.getMessage(), e);
		}
	}

	public Connection getConn() {
		return conn;
	}

	/**
	 * Ejecuta una consulta. El ResultSet sigue abierto hasta que se cierre o se cierre la conexion.
	 * @throws ExceptionDB 17 si la consulta falla
	 */
	public ResultSet executeQuery(String query) throws ExceptionDB {
		setConnection();
		try {
			Statement st = conn.createStatement();
			// The statement closes itself when its ResultSet is closed, since it cannot be closed
			// here without closing the returned results.
			st.closeOnCompletion();
			return st.executeQuery(query);
		} catch (SQLException e) {
			throw new ExceptionDB(17, "Error al ejecutar la consulta: " + e.getMessage(), e);
		}
	}

	/**
	 * Ejecuta un update o delete.
	 * @throws ExceptionDB 18 si la sentencia falla
	 */
	public void executeUpdate(String query) throws ExceptionDB {
		setConnection();
		try (Statement st = conn.createStatement()) {
			st.executeUpdate(query);
		} catch (SQLException e) {
			throw new ExceptionDB(18, "Error al actualizar la Base de Datos: " + e.getMessage(), e);
		}
	}

	/**
	 * Ejecuta un insert o cualquier otra sentencia sin resultado (GRANT, FLUSH...).
	 * @throws ExceptionDB 19 si la sentencia falla
	 */
	public void executeInsert(String query) throws ExceptionDB {
		setConnection();
		try (Statement st = conn.createStatement()) {
			st.execute(query);
		} catch (SQLException e) {
			throw new ExceptionDB(19, "Error al insertar en la Base de Datos: " + e.getMessage(), e);
		}
	}

	/**
	 * Cierra la conexion (y con ella sus consultas). Los errores al cerrar solo se imprimen.
	 */
	public void closeConnection() {
		try {
			if (conn != null && !conn.isClosed()) {
				conn.close();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			// Cleared even if close throws, so the next setConnection always opens a new
			// connection.
			conn = null;
		}
	}
}
