/*
 * Every tparametros method opens its own TelsaZa connection, runs one parameterized statement and
 * closes the connection in finally, so no connection is shared between calls. The value column is
 * derived from the type letter by columnaValor, or checked against COLUMNAS_VALOR, before it is
 * concatenated into the SQL, because column names cannot be bound as parameters. Most methods
 * print SQL and connection errors and return false or null. The base-0 methods instead throw
 * ExceptionDB, ExceptionControlada or IllegalArgumentException. buscarParamsAndInsert chains the
 * existence check and the insert so the certificate parameters exist before they are read.
 */
package telsaZa;

import contexto.ConexionDB;
import contexto.ConfigDBSingleton;

import meltalin.ExceptionControlada;
import meltalin.ExceptionDB;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Arrays;
import java.util.List;

/**
 * Consultas a la tabla tparametros de la base de una empresa, y a las tablas del administrador
 * (base 0) para el nombre de la empresa y las preferencias del usuario.
 * <br>
 * La base de la empresa se alcanza con la configuracion de la base 0 (servidor, usuario y motor)
 * cambiando solo el nombre de la base; la configuracion compartida no se modifica.
 * <br>
 * Cada valor de tparametros vive en la columna de su tipo (TIPOVAR): I=VALORI, F=VALORF,
 * D=VALORD, S=VALORS, M=VALORM.
 */
public class Consultas {

	/**
	 * Whitelist of the only column names allowed into the concatenated SQL; both columnaValor and
	 * actualizaParametros check against it.
	 */
	private static final List<String> COLUMNAS_VALOR = Arrays.asList("VALORI", "VALORF", "VALORD", "VALORS", "VALORM");

	public Consultas() {
	}

	/**
	 * Indica si el parametro existe en tparametros de la base de la empresa. Un error cuenta como
	 * que no existe.
	 */
	public boolean buscarTParametro(String baseDatos, String nombre) {
		// Declared outside the try so finally can close it even when the query fails.
		TelsaZa conn = null;
		try {
			conn = new TelsaZa(configEmpresa(baseDatos));
			conn.setConnection();
			try (PreparedStatement ps = conn.getConn().prepareStatement("SELECT NOMBRE FROM tparametros WHERE NOMBRE = ?")) {
				ps.setString(1, nombre);
				try (ResultSet rs = ps.executeQuery()) {
					// True as soon as one row matches; duplicates of the name still give true.
					return rs.next();
				}
			}
		} catch (SQLException | ExceptionDB e) {
			// Because a failure reads as not found, buscarParamsAndInsert then attempts the
			// insert, whose own failure is only printed.
			e.printStackTrace();
			return false;
		} finally {
			if (conn != null) {
				conn.closeConnection();
			}
		}
	}

	/**
	 * Inserta el parametro con su valor en la columna de su tipo; un valor null deja la columna
	 * vacia. Los errores solo se imprimen.
	 */
	public void insertTParametro(String baseDatos, String nombre, String descripcion, char tipo, Object valor) {
		TelsaZa conn = null;
		try {
			// Resolved before connecting, so a bad type letter throws IllegalArgumentException,
			// which the catch does not handle, and no connection is opened.
			String columna = columnaValor(tipo);
			conn = new TelsaZa(configEmpresa(baseDatos));
			conn.setConnection();
			// IDEMPRESA and IDSISTEMA are always written as 0; only the value column of the type
			// receives the value.
			try (PreparedStatement ps = conn.getConn().prepareStatement("INSERT INTO tparametros (NOMBRE, DESCRIPCION, TIPOVAR, "
					+ columna + ", IDEMPRESA, IDSISTEMA) VALUES (?, ?, ?, ?, 0, 0)")) {
				ps.setString(1, nombre);
				ps.setString(2, descripcion);
				ps.setString(3, String.valueOf(tipo));
				if (valor == null) {
					ps.setNull(4, Types.NULL);
				} else {
					ps.setObject(4, valor);
				}
				ps.executeUpdate();
			}
		} catch (SQLException | ExceptionDB e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.closeConnection();
			}
		}
	}

	/**
	 * Valor del parametro leido de la columna de su tipo, en texto. null si no existe, si su valor
	 * es nulo o si hay un error.
	 */
	public String buscarValorTparametro(String baseDatos, String nombre, char tipo) {
		TelsaZa conn = null;
		try {
			String columna = columnaValor(tipo);
			conn = new TelsaZa(configEmpresa(baseDatos));
			conn.setConnection();
			try (PreparedStatement ps = conn.getConn().prepareStatement("SELECT " + columna + " FROM tparametros WHERE NOMBRE = ?")) {
				ps.setString(1, nombre);
				// Only the first matching row is read.
				try (ResultSet rs = ps.executeQuery()) {
					// an integer parameter with no value reads as 0, as the callers parse it
					return rs.next() ? (tipo == 'I' ? String.valueOf(rs.getInt(1)) : rs.getString(1)) : null;
				}
			}
		} catch (SQLException | ExceptionDB e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.closeConnection();
			}
		}
	}

	/**
	 * Crea los parametros de los certificados que falten: guardarInBD (0, no guardar),
	 * archivoCert y archivoKey (vacios).
	 */
	public void buscarParamsAndInsert(String baseDatos) {
		if (!buscarTParametro(baseDatos, "guardarInBD")) {
			// The value 0 is boxed to Integer and bound through setObject into VALORI.
			insertTParametro(baseDatos, "guardarInBD", "Guardar los certificados en la base de datos", 'I', 0);
		}
		if (!buscarTParametro(baseDatos, "archivoCert")) {
			insertTParametro(baseDatos, "archivoCert", "Certificado (.cer) de la empresa", 'M', "");
		}
		if (!buscarTParametro(baseDatos, "archivoKey")) {
			insertTParametro(baseDatos, "archivoKey", "Llave privada (.key) de la empresa", 'M', "");
		}
	}

	/**
	 * Opcion guardarInBD de la empresa: distinto de 0 cuando los certificados se guardan en la
	 * base. 0 si no existe o no se puede leer.
	 */
	public int obtenerDatoInBD(String baseDatos) {
		String valor = buscarValorTparametro(baseDatos, "guardarInBD", 'I');
		// Parsing cannot fail on this read: for type I, buscarValorTparametro returns
		// String.valueOf of rs.getInt, e.g. "1". A missing row or an error gives null and so 0.
		return valor == null ? 0 : Integer.parseInt(valor.trim());
	}

	/**
	 * Cambia el valor del parametro en la columna indicada (VALORI, VALORF, VALORD, VALORS o
	 * VALORM). Los errores solo se imprimen.
	 */
	public void actualizaParametros(String nombre, String columna, String valor, String baseDatos) {
		// Checked before connecting and not caught below, so a wrong column name fails fast with
		// IllegalArgumentException.
		if (!COLUMNAS_VALOR.contains(columna)) {
			throw new IllegalArgumentException("Columna de tparametros no valida: " + columna);
		}
		TelsaZa conn = null;
		try {
			conn = new TelsaZa(configEmpresa(baseDatos));
			conn.setConnection();
			// The value is bound as a String whatever the column type, leaving the conversion to
			// the database. A name with no row updates nothing and reports nothing.
			try (PreparedStatement ps = conn.getConn().prepareStatement("UPDATE tparametros SET " + columna + " = ? WHERE NOMBRE = ?")) {
				ps.setString(1, valor);
				ps.setString(2, nombre);
				ps.executeUpdate();
			}
		} catch (SQLException | ExceptionDB e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.closeConnection();
			}
		}
	}

	/**
	 * Cambia el nombre de la empresa en la base 0.
	 * @throws ExceptionDB si la base falla
	 * @throws ExceptionControlada si no existe la empresa
	 */
	public void actualizaGrupoEmpresas(String nombre, int idEmpresa) throws ExceptionDB, ExceptionControlada {
		TelsaZa conn = null;
		try {
			// Called before the static getConfigDBcero, as configEmpresa also does.
			ConfigDBSingleton.getUnicaInstancia();
			conn = new TelsaZa(ConfigDBSingleton.getConfigDBcero());
			conn.setConnection();
			int cambios;
			try (PreparedStatement ps = conn.getConn().prepareStatement("UPDATE TEMPRESAS SET NOMBRE = ? WHERE IDEMPRESA = ?")) {
				ps.setString(1, nombre);
				ps.setInt(2, idEmpresa);
				cambios = ps.executeUpdate();
			}
			// Zero affected rows means no TEMPRESAS row has that id, which is reported as a
			// controlled error rather than ignored.
			if (cambios == 0) {
				throw new ExceptionControlada(1, "No existe la empresa " + idEmpresa);
			}
		} catch (SQLException e) {
			// Only SQLException is wrapped here; an ExceptionDB from setConnection passes through
			// as it was thrown.
			throw new ExceptionDB(18, "Error al actualizar el nombre de la empresa " + idEmpresa + ": " + e.getMessage(), e);
		} finally {
			if (conn != null) {
				conn.closeConnection();
			}
		}
	}

	/**
	 * Guarda una preferencia del usuario (tusuarios_configuracion) en la base 0: la actualiza, o
	 * la crea si el usuario aun no la tiene.
	 * @throws IllegalArgumentException si la base falla
	 */
	public void actualizaPreferenciasUsuario(String nombreClase, String configuracion, Integer idusuario, int idsistema) {
		TelsaZa conn = null;
		try {
			ConfigDBSingleton.getUnicaInstancia();
			conn = new TelsaZa(ConfigDBSingleton.getConfigDBcero());
			conn.setConnection();
			int cambios;
			try (PreparedStatement ps = conn.getConn().prepareStatement("UPDATE tusuarios_configuracion SET CONFIGURACION = ? "
					+ "WHERE IDUSUARIO = ? AND IDSISTEMA = ? AND NOMBRE_CLASE = ?")) {
				ps.setString(1, configuracion);
				// idusuario is unboxed here, so a null id throws NullPointerException, which is
				// not caught; the finally still closes the connection.
				ps.setInt(2, idusuario);
				ps.setInt(3, idsistema);
				ps.setString(4, nombreClase);
				cambios = ps.executeUpdate();
			}
			// The update runs first and the insert only when no row matched, so a preference
			// already saved is overwritten rather than duplicated by this method.
			if (cambios == 0) {
				try (PreparedStatement ps = conn.getConn().prepareStatement("INSERT INTO tusuarios_configuracion "
						+ "(IDUSUARIO, IDSISTEMA, NOMBRE_CLASE, CONFIGURACION) VALUES (?, ?, ?, ?)")) {
					ps.setInt(1, idusuario);
					ps.setInt(2, idsistema);
					ps.setString(3, nombreClase);
					ps.setString(4, configuracion);
					ps.executeUpdate();
				}
			}
		} catch (SQLException | ExceptionDB e) {
			e.printStackTrace();
			// Both kinds of failure become an unchecked IllegalArgumentException carrying the
			// original text, so callers need no throws clause.
			throw new IllegalArgumentException(e.toString());
		} finally {
			if (conn != null) {
				conn.closeConnection();
			}
		}
	}

	/**
	 * Certificado de la empresa tal como se guardo en archivoCert, o null.
	 */
	public String obtenerCertificadoBD1(String baseDatos) {
		return buscarValorTparametro(baseDatos, "archivoCert", 'M');
	}

	/**
	 * Llave privada de la empresa tal como se guardo en archivoKey, o null.
	 */
	public String obtenerKeyBD1(String baseDatos) {
		return buscarValorTparametro(baseDatos, "archivoKey", 'M');
	}

	/** Configuracion de la base 0 apuntando a la base de la empresa. */
	private ConexionDB configEmpresa(String baseDatos) throws ExceptionDB {
		ConfigDBSingleton.getUnicaInstancia();
		ConexionDB config = ConfigDBSingleton.getConfigDBcero().copiar();
		config.setBase(baseDatos);
		return config;
	}

	private static String columnaValor(char tipo) {
		// For example 'm' becomes "VALORM"; a letter outside I, F, D, S and M, such as 'X', builds
		// "VALORX" and is refused.
		String columna = "VALOR" + Character.toUpperCase(tipo);
		if (!COLUMNAS_VALOR.contains(columna)) {
			throw new IllegalArgumentException("Tipo de parametro no valido: " + tipo);
		}
		return columna;
	}
}
