/*
 * Reads and updates users, their system passwords, roles, MySQL accounts and databases, and
 * fetches contract data from a remote task service, for a login view. Most methods open their own
 * TelsaZa connection from the getConfigDBcero settings of ConfigDBSingleton and close it in
 * finally. getUsuario, getDatosUsuario and actualizarContrasena instead reuse the conn field built
 * in the constructor and reopen it on each call, while actualizaUsuarioBD0 and eliminarBDMysql
 * open plain JDBC connections through DriverManager. buscarUserMysql and guardarUsuarioMysql
 * briefly change the shared configuration to reach another database and restore it afterwards.
 * Failures are mostly logged to Bitacora and rethrown as IllegalArgumentException, though several
 * lookups only print the error and return a default.
 */
package jsf.vw;

import com.c2k.core.SingletonTareas;
import com.c2k.encripta.ChuyCifrado;
import com.c2k.meltalin.ExceptionPocoEsperada;
import com.c2k.interfaz.INTERFAZ;
import com.c2k.interfaz.respuesta.RESPUESTA;
import com.c2k.nube.C2K;
import com.c2k.serilizacion.SerializacionXmlTareas;
import com.c2k.utils.util.C2KUtilConstantes;
import com.c2k.utils.util.LogConfiguration;
import com.google.gson.Gson;
import com.mysql.jdbc.Connection;

import telsaZa.TelsaZa;

import contexto.ConfigDBSingleton;

import meltalin.ExceptionDB;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

import jpa.apl.Tusuarios;
import jpa.apl.TusuariosSistemas;

import melbeVia.ContratosJson;
import melbeVia.DatosJson;

import utilidades.Bitacora;
import utilidades.MetodosGenerales;

public class LoginViewService {

	/**
	 * Used only by getUsuario, getDatosUsuario and actualizarContrasena, each of which calls
	 * setConnection on it and closeConnection in finally, so the object is reused while the
	 * connection is reopened per call; other methods declare a local of the same name that shadows
	 * this field.
	 */
	private TelsaZa conn; /** conexion a la base de datos */
	/**
	 * Holds the SQL of whichever of those three methods ran last; each overwrites it at its start,
	 * so the value carries nothing between calls.
	 */
	private String query; /** query para la consulta */
	
	/**
	 * Requests the ConfigDBSingleton instance before reading its base-zero settings, the same
	 * order every method here follows; any exception, checked or not, becomes an
	 * IllegalArgumentException carrying only the original message.
	 */
	public LoginViewService(){
		try{
			ConfigDBSingleton.getUnicaInstancia();
			conn = new TelsaZa(ConfigDBSingleton.getConfigDBcero());
			
		}catch(Exception e){
			throw new IllegalArgumentException(e.getMessage());
		}
	}
	
	/**
	 * metodo que obtienen la informacion del usuario de la tabla tusuarios
	 * @param clvusuario
	 * @return
	 */
	public Tusuarios getUsuario(String clvusuario){
		// Starts as an empty Tusuarios, which is what the caller gets back when no row matches
		// clvusuario.
		Tusuarios usu = new Tusuarios();
		try{
			conn.setConnection();
			query = "select idusuario, nombre, fechaalta, email, contrasena_por_sistema, activo, usuario_email, " +
					"contrasena_email, copia_email, remitente_email, configuracion_email, comentarios, " +
					"fecha_creacion from tusuarios where usuario = ?";
			PreparedStatement ps = conn.getConn().prepareStatement(query);
			ps.setString(1, clvusuario);
			ResultSet rs = ps.executeQuery();
			// Because this is a while loop, if several rows share the same usuario the fields of
			// the last row read are the ones kept.
			while(rs.next()){
				usu.setIdusuario(rs.getInt(1));
				usu.setNombre(rs.getString(2));
				usu.setFechaalta(rs.getDate(3));
				usu.setEmail(rs.getString(4));
				usu.setContrasenaPorSistema(rs.getBoolean(5));
				usu.setActivo(rs.getBoolean(6));
				usu.setUsuarioEmail(rs.getString(7));
				usu.setContrasenaEmail(rs.getString(8));
				usu.setCopiaEmail(rs.getBoolean(9));
				usu.setRemitenteEmail(rs.getString(10));
				usu.setConfiguracionEmail(rs.getString(11));
				usu.setComentarios(rs.getString(12));
				usu.setFechaCreacion(rs.getDate(13));
			}
			rs.close();
			ps.close();
		}catch(SQLException | ExceptionDB sql){
			sql.printStackTrace();
			Bitacora.getUnicaInstancia().escribeError("[LoginViewService] -> getUsuario >> " + sql.toString());
			throw new IllegalArgumentException(sql.toString());
		}finally{
			if(conn != null){
				conn.closeConnection();
			}
		}
		return usu;
	}

/**
 * metodo que obtiene informacion de la tabla tusuarios_sistemas
 * @param idusuario
 * @return TusuariosSistemas
 */
 	public TusuariosSistemas getDatosUsuario(Tusuarios idusuario){
		// An empty TusuariosSistemas is returned when the user has no row with idsistema 7 or 0.
		TusuariosSistemas tusys = new TusuariosSistemas();
		
		try{
			conn.setConnection();
			query = "select idusuario_sistema, contrasena, fecha_creacion from tusuarios_sistemas " +
					"where idusuario = "+idusuario.getIdusuario()+" and idsistema in (7, 0)";
			ResultSet rs = conn.executeQuery(query);
			// Only the first row is read; if the user has rows for both idsistema values, which
			// one comes first is left to the database, since the query has no ORDER BY.
			if(rs.next()){
				tusys.setIdusuarioSistema(rs.getInt(1));
				// Links the result to the Tusuarios passed in rather than loading the user again.
				tusys.setIdusuario(idusuario);
				tusys.setContrasena(rs.getString(2));
				tusys.setFechaCreacion(rs.getDate(3));
			}
			rs.close();
		}catch(SQLException | ExceptionDB sql){
			sql.printStackTrace();
			Bitacora.getUnicaInstancia().escribeError("[LoginViewService] -> getDatosUsuario >> " + sql.toString());
			throw new IllegalArgumentException(sql.toString());
		}finally{
			if(conn != null){
				conn.closeConnection();
			}
		}
		return tusys;
 	}
 	
 	/**
 	 * Writes tusys.getContrasena() exactly as given, keyed by idusuario_sistema, and returns true
 	 * when at least one row changed; an unknown id gives false, while SQL or connection errors are
 	 * logged and rethrown. Unlike actualizaUsuarioBD0, no encryption is applied here.
 	 */
 	public boolean actualizarContrasena(TusuariosSistemas tusys){
 		try{
 			conn.setConnection();
 			query = "update tusuarios_sistemas set " +
 					"contrasena = ? " +
 					"where idusuario_sistema = ?";
 			PreparedStatement ps = conn.getConn().prepareStatement(query);
 			ps.setString(1, tusys.getContrasena());
 			ps.setInt(2, tusys.getIdusuarioSistema());
 			int res = ps.executeUpdate();
 			ps.close();
 			return res > 0 ? true : false;
 		}catch(SQLException | ExceptionDB e){
 			e.printStackTrace();
 			Bitacora.getUnicaInstancia().escribeError("[LoginViewService] -> actualizarContrasena >> " + e.toString());
 			throw new IllegalArgumentException(e.toString());
 		}finally{
 			if(conn != null)
 				conn.closeConnection();
 		}
 	}
 	  
 	/**
 	 * metodo para buscar el usuario
 	 * @param usuario
 	 * @return
 	 */
	public boolean buscarUsuario(Tusuarios usuario){
		boolean respuesta = false;
		// A local connection shadows the field, so this method leaves the shared one untouched.
		TelsaZa conn = null;
		try {
			PreparedStatement ps = null;
			ResultSet rs = null;
			//Obtener la instancia de la base de datos 0
			ConfigDBSingleton.getUnicaInstancia();
			conn = new TelsaZa(ConfigDBSingleton.getConfigDBcero());
			conn.setConnection();
			// A row is found only when both the user name and idContrato match.
			String query = "select tu.usuario from tusuarios tu where tu.usuario = ? and tu.idContrato = ?";
			ps = conn.getConn().prepareStatement(query);
			ps.setString(1, usuario.getUsuario().trim());
			ps.setInt(2, usuario.getIdContrato());
			rs = ps.executeQuery();
			if(rs.next()){
				// The input is trimmed and upper-cased but the stored value is only trimmed, so a
				// match needs the stored name in upper case: input " ana " becomes "ANA", which
				// equals a stored "ANA" but not a stored "Ana".
				if(usuario.getUsuario().trim().toUpperCase().equals(rs.getString(1).trim())){
					respuesta = true;
				}else{
					respuesta = false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Bitacora.getUnicaInstancia().escribeError("[LoginViewService] -> buscarUsuario >> " + e.toString());
			throw new IllegalArgumentException(e.getMessage());
		}finally{
			try{
				
				if(conn != null){
					conn.closeConnection();
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
		
		return respuesta;
	}
	
	/**
	 * para actualizar la contraseña del usuario conectado por login
	 * @param host
	 * @param puerto
	 * @param user
	 * @param passw
	 * @param idContrato
	 */
	public void actualizaUsuarioBD0(String host, String puerto, String user, String passw, int idContrato){
		Connection conn = null;
		PreparedStatement ps = null;
		String passEncripted = "";
		int idUsuario = 0;
		try {
			// Loads the driver class named in the base-zero settings before asking DriverManager
			// for a connection; host and port come from the arguments, the database name is fixed,
			// and the credentials come from the configuration.
			Class.forName(ConfigDBSingleton.getConfigDBcero().getControlador());
			conn = (Connection) DriverManager.getConnection("jdbc:mysql://"+host+":"+puerto+"/"
					+ "C2K_APLICACIONES_DDSAS"
					, ConfigDBSingleton.getConfigDBcero().getUsuario(), 
					ConfigDBSingleton.getConfigDBcero().getPasswd());
			ps = conn.prepareStatement("SELECT IDUSUARIO FROM tusuarios WHERE USUARIO = ? AND IDCONTRATO = ?;");
			ps.setString(1, user);
			ps.setInt(2, idContrato);
			ResultSet rs = ps.executeQuery();
			// If no row matches, idUsuario keeps 0 and the update below is keyed by IDUSUARIO = 0.
			if(rs.next()){
				idUsuario = rs.getInt(1);
			}
			// A blank passw leaves passEncripted empty, so the update below writes an empty
			// string as the password. A failed encryption throws and nothing is updated.
			if(!passw.trim().isEmpty()){
				try{
					passEncripted = new ChuyCifrado().EDC2K2(passw, true);
					// Every '=' is removed from the EDC2K2 result before it is stored, so a value
					// ending in "==" is written without those two characters.
					passEncripted = passEncripted.replace("=", "");
				}catch (ExceptionPocoEsperada e) {
					e.printStackTrace();
					Bitacora.getUnicaInstancia().escribeLog("[LoginViewService] -> actualizaUsuarioBD0 >> " + e.toString());
					throw new IllegalArgumentException(e.toString());
				}
			}
			// The update has no IDSISTEMA filter, so every tusuarios_sistemas row of that user
			// gets the same value.
			ps = conn.prepareStatement("UPDATE tusuarios_sistemas SET CONTRASENA = ? WHERE IDUSUARIO = ?;");
			ps.setString(1, passEncripted);
			ps.setInt(2, idUsuario);
			ps.executeUpdate();
			ps.close();
		} catch (SQLException | ClassNotFoundException ex) {
			ex.printStackTrace();
			Bitacora.getUnicaInstancia().escribeError("[LoginViewService] -> actualizaUsuarioBD0 >> " + ex.toString());
			throw new IllegalArgumentException(ex.toString());
		} finally {
			try{
				if (conn != null){
					conn.close();
				}
			}catch(SQLException e){
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * para eliminar bd's de mysql
	 * @param bd
	 * @return
	 */
	public boolean eliminarBDMysql(String bd){
		PreparedStatement ps = null;
		Connection conn = null;
		boolean respuesta = false;
		try {
			ConfigDBSingleton.getUnicaInstancia();
			Class.forName(ConfigDBSingleton.getConfigDBcero().getControlador());
			// The URL ends at "/" with no database selected, so the connection goes to the server
			// itself and the named database can be dropped.
			conn = (Connection) DriverManager.getConnection("jdbc:mysql://"+ConfigDBSingleton.getConfigDBcero().getHost()+":"
					+ ConfigDBSingleton.getConfigDBcero().getPuerto()+"/", 
					ConfigDBSingleton.getConfigDBcero().getUsuario(), 
					ConfigDBSingleton.getConfigDBcero().getPasswd());
			// Identifiers cannot be bound as statement parameters, so the name is wrapped by
			// quoteIdentifier instead.
			ps = conn.prepareStatement("DROP DATABASE " + quoteIdentifier(bd));
			ps.executeUpdate();
			ps.close();
			// Reached only when DROP DATABASE succeeds; every failure throws, so the method never
			// returns false.
			respuesta = true;
		} catch (SQLException | ClassNotFoundException | ExceptionDB ex) {
			ex.printStackTrace();
			Bitacora.getUnicaInstancia().escribeError("[LoginViewService] -> eliminarBDMysql >>" + ex.toString());
			throw new IllegalArgumentException(ex.toString());
		}finally{
			try{
				if (conn != null){
					conn.close();
				}
			}catch(SQLException e){
				e.printStackTrace();
			}
		}
		return respuesta;
	}
	
	
	/**
	 * Reports whether troles holds a row with IDSISTEMA 7 and NOMBRE 'ADMINISTRADOR'; any error is
	 * logged and rethrown.
	 */
	public boolean existeRolAdminDD(){
		TelsaZa conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		boolean respuesta = false;
		try{
			ConfigDBSingleton.getUnicaInstancia();
			conn = new TelsaZa(ConfigDBSingleton.getConfigDBcero());
			conn.setConnection();
			String query = "SELECT * FROM troles WHERE IDSISTEMA = ? AND NOMBRE = ?;";
			ps = conn.getConn().prepareStatement(query);
			ps.setInt(1, 7);
			ps.setString(2, "ADMINISTRADOR");
			rs = ps.executeQuery();
			if(rs.next()){
				respuesta = true;
			}
		}catch(Exception e){
			e.printStackTrace();
			Bitacora.getUnicaInstancia().escribeError("[LoginViewService] -> existeRolAdminDD >> " + e.toString());
			throw new IllegalArgumentException(e.toString());
		}finally{
			try {
				if (conn != null){
					conn.closeConnection();
					rs.close();
					ps.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		
		return respuesta;
	}
	
	
	/**
	 * Inserts the same IDSISTEMA and NOMBRE pair that existeRolAdminDD searches for, with no check
	 * of its own, so a repeated call adds another row unless the table rejects it.
	 */
	public void insertarRolAdminDD(){
		TelsaZa conn = null;
		try{
			ConfigDBSingleton.getUnicaInstancia();
			conn = new TelsaZa(ConfigDBSingleton.getConfigDBcero());
			conn.setConnection();
			conn.executeInsert("INSERT INTO troles(IDSISTEMA, NOMBRE, ACCESOS) VALUES(7, 'ADMINISTRADOR', '111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111');");
		}catch (Exception e) {
			e.printStackTrace();
			Bitacora.getUnicaInstancia().escribeError("[LoginViewService] -> insertarRolAdminDD >> " + e.toString());
			throw new IllegalArgumentException(e.toString());
		}finally{
			if(conn != null){
				conn.closeConnection();
			}
		}
	}
	
	/**
	 * para consultar el ws y obtener la info de los contratos
	 * @param idContrato
	 * @return
	 */
	public ContratosJson wsObtenContratos(int idContrato){
		SerializacionXmlTareas sXmlresp = new SerializacionXmlTareas(); 
		ChuyCifrado strCifrado = new ChuyCifrado();
		INTERFAZ tarea = new INTERFAZ();
		RESPUESTA respDD = new RESPUESTA();
		// The COMUNICADOCSDIGS node has to exist before DATOS can be attached to it further down.
		tarea.setCOMUNICADOCSDIGS(new INTERFAZ.COMUNICADOCSDIGS());
		ContratosJson obj = new ContratosJson();
		MetodosGenerales metGen = new MetodosGenerales();
		try {
			INTERFAZ.COMUNICADOCSDIGS.DATOS d = new INTERFAZ.COMUNICADOCSDIGS.DATOS();
			d.setMetodo("ObtenContrato");
			d.setHost("servicios.example");
			d.setPuerto("8080");
			// The contract id is passed through EDC2K2 with true and sent as the reference; the
			// later calls pass false to turn returned values back into readable text, such as the
			// JSON handed to Gson.
			d.setReferencia(strCifrado.EDC2K2(String.valueOf(idContrato), true));
			tarea.getCOMUNICADOCSDIGS().setDATOS(d);
			// SingletonTareas runs the request and returns the reply as text, which is then parsed
			// into a RESPUESTA.
			String resp = SingletonTareas.getUnicaInstancia().run(tarea);
			System.out.println("RESPUESTA DEL SERVIDOR ->[" + resp + "]");
			respDD = sXmlresp.obtenerRESPUESTA(resp);
			
			Unmarshaller unmarshaller = null;
			C2K c2k = new C2K();
			try {
				// The DATA value of the reply is itself an XML document, unmarshalled here into
				// C2K with JAXB.
				InputStream stream = new ByteArrayInputStream(respDD.getDATA().
						getValue().getBytes());
				unmarshaller = JAXBContext.newInstance(C2K.class).createUnmarshaller();
				c2k = (C2K) unmarshaller.unmarshal( stream );
				System.out.println("NODO DE USUARIO ->[" + c2k.getDatosUsuario() + "]");
				System.out.println("NODO DE SERVIDOR ->[" + c2k.getDatosServidor()+"]");

				// Only the first entry of getDatosUsuario and of getDatosServidor is read; an
				// empty list throws IndexOutOfBoundsException, which neither handler in this
				// method catches.
				String jsonformat = 
						 strCifrado.EDC2K2(c2k.getDatosUsuario().get(0).getUsuario(), false);
				// la descripcion trae los datos del contrato separados por '|':
				// espacio, usuarios permitidos y fecha de vigencia
				String[] datos = c2k.getDatosUsuario().get(0).getDescripcion().split("\\|");
				System.out.println("NO.SERIE=> " 
				+ strCifrado.EDC2K2(c2k.getDatosServidor().get(0).getUsuario(), false));
				// The decrypted first server user, the same value printed just above, is stored
				// through the static setNum_disp.
				DatabaseController.setNum_disp(
						strCifrado.EDC2K2( 
								c2k.getDatosServidor().get(0).getUsuario(), false));   
						
				System.out.println("idContrato=> " + idContrato);
				System.out.println("espacio?> " + new BigDecimal(datos[0]));
				DatabaseController.getSingleton().setCapacidadS3(new BigDecimal(datos[0]));
				System.out.println("usuarios permitidos del contrato=> " + Integer.parseInt(datos[1]));
				DatabaseController.getSingleton().setFechaVigenciaContrato(metGen.displayFecha2(datos[2]));

				obj.setAccessKey(new DatosJson());
				// The Gson result replaces obj entirely, so what is returned depends only on
				// jsonformat.
				obj = new Gson().fromJson(jsonformat, ContratosJson.class);

			} catch (JAXBException e) {
				e.printStackTrace();
			}
		
		} catch (ExceptionPocoEsperada e1) {
			e1.printStackTrace();
		}
		return obj;
	}
	
	
	/**
	 * Errors are only printed, so false means either that mysql.user has no such account or that
	 * the lookup failed.
	 */
	public boolean buscarUsuariosMysql(String usuario){
		TelsaZa conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		boolean respuesta = false;
		try{
			ConfigDBSingleton.getUnicaInstancia();
			conn = new TelsaZa(ConfigDBSingleton.getConfigDBcero());
			conn.setConnection();
			// The match is on user alone, so an account for any host counts.
			String query = "SELECT user FROM mysql.user where user = ?;";
			ps = conn.getConn().prepareStatement(query);
			ps.setString(1, usuario);
			rs = ps.executeQuery();
			if(rs.next()){
				respuesta = true;
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			try{
				if(conn != null){
					conn.closeConnection();
					if(ps != null){
						ps.close();
					}
					if(rs != null){
						rs.close();
					}
				}
			}catch(SQLException e){
				e.printStackTrace();
			}
		}
		
		return respuesta;
	}
	
	/**
	 * metodo que obtiene el password del usuario seleccionado en mysql
	 * @param usuario
	 * @return
	 */
	public String buscarPassUsuariosMysql(String usuario){
		// Returns the password column of the first mysql.user row for the user, or null when there
		// is none or any step fails; the return inside try still runs the finally block that
		// closes everything.
		TelsaZa conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		
		try{
			ConfigDBSingleton.getUnicaInstancia();
			conn = new TelsaZa(ConfigDBSingleton.getConfigDBcero());
			conn.setConnection();
			String query = "SELECT password FROM mysql.user where user = ?;";
			ps = conn.getConn().prepareStatement(query);
			ps.setString(1, usuario);
			rs = ps.executeQuery();
			if(rs.next()){
				return rs.getString(1);
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			try{
				if(conn != null){
					conn.closeConnection();
					if(ps != null){
						ps.close();
					}
					if(rs != null){
						rs.close();
					}
				}
			}catch(SQLException e){
				e.printStackTrace();
			}
		}
		
		return null;
	}
	
	
	/**
	 * para buscar el usuario de mysql de una bd seleccionada
	 * @param bd
	 * @return
	 */
	public String buscarUserMysql(String bd){
		TelsaZa conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		// This empty string is returned when tparametros has no USUARIO_MYSQL row or when any step
		// fails, since errors are only printed.
		String userMysql = "";
		boolean configGuardada = false;
		String usuarioAnterior = null;
		String passAnterior = null;
		String baseAnterior = null;
		try{
			ConfigDBSingleton.getUnicaInstancia();
			// This overwrites the user, password and base of the shared ConfigDBSingleton
			// configuration while it connects to database bd, and restores them in finally.
			usuarioAnterior = ConfigDBSingleton.getConfigDBcero().getUsuario();
			passAnterior = ConfigDBSingleton.getConfigDBcero().getPasswd();
			baseAnterior = ConfigDBSingleton.getConfigDBcero().getBase();
			// The flag is set only after all three old values have been read, so finally never
			// writes back nulls when reading them failed.
			configGuardada = true;
			ConfigDBSingleton.getConfigDBcero().setUsuario(DDConstantes.DB_USER);
			ConfigDBSingleton.getConfigDBcero().setPasswd(DDConstantes.DB_PASS);
			ConfigDBSingleton.getConfigDBcero().setBase(bd);
			conn = new TelsaZa(ConfigDBSingleton.getConfigDBcero());
			conn.setConnection();
			// Reads the USUARIO_MYSQL parameter that guardarUsuarioMysql writes in the same table.
			ps = conn.getConn().prepareStatement("SELECT VALORS FROM tparametros WHERE NOMBRE = 'USUARIO_MYSQL';");
			rs = ps.executeQuery();
			if(rs.next()){
				userMysql = rs.getString(1);
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(configGuardada){
				ConfigDBSingleton.getConfigDBcero().setUsuario(usuarioAnterior);
				ConfigDBSingleton.getConfigDBcero().setPasswd(passAnterior);
				ConfigDBSingleton.getConfigDBcero().setBase(baseAnterior);
			}
			try{
				if(conn != null){
					conn.closeConnection();
					if(ps != null){
						ps.close();
					}
					if(rs != null){
						rs.close();
					}
				}
			}catch(SQLException e){
				e.printStackTrace();
			}
		}
		
		return userMysql;
	}
	
	/**
	 * crear el nuevo usuario para la bd
	 * @param aliasbd
	 * @param usuario
	 * @param contra
	 */
	public void crearUsuariosMysql(String aliasbd, String usuario, String contra){
		TelsaZa conn = null;
		try{
			ConfigDBSingleton.getUnicaInstancia();
			conn = new TelsaZa(ConfigDBSingleton.getConfigDBcero());
			conn.setConnection();
			// User and password are bound as parameters and '%' allows any host. Any failure is
			// rethrown as IllegalArgumentException. If CREATE USER fails, the grant is not attempted.
			PreparedStatement ps = conn.getConn().prepareStatement("CREATE USER ?@'%' IDENTIFIED BY ?;");
			ps.setString(1, usuario);
			ps.setString(2, contra);
			ps.execute();
			ps.close();
			// The database name is quoted with quoteIdentifier because it cannot be bound, while
			// the user stays a parameter; the grant covers every table of that database.
			ps = conn.getConn().prepareStatement("GRANT ALL PRIVILEGES ON " + quoteIdentifier(aliasbd) + ".* TO ?@'%' WITH GRANT OPTION;");
			ps.setString(1, usuario);
			ps.execute();
			ps.close();
			// Sent through executeInsert after both statements, reloading the privilege tables.
			conn.executeInsert("FLUSH PRIVILEGES;");
		}catch(Exception e){
			e.printStackTrace();
			Bitacora.getUnicaInstancia().escribeError("[LoginViewService] -> crearUsuariosMysql >> " + e.toString());
			throw new IllegalArgumentException(e.toString());
		}finally{
			if(conn != null){
				conn.closeConnection();
			}
		}
	}
	
	/**
	 * para editar el password del usuario seleccionado
	 * @param usuario
	 * @param contra
	 */
	public void editUsuariosMysql(String usuario, String contra){
		TelsaZa conn = null;
		try{
			ConfigDBSingleton.getUnicaInstancia();
			conn = new TelsaZa(ConfigDBSingleton.getConfigDBcero());
			conn.setConnection();
			// Errors are rethrown as IllegalArgumentException.
			PreparedStatement ps = conn.getConn().prepareStatement("SET PASSWORD FOR ?@'%' = PASSWORD(?);");
			ps.setString(1, usuario);
			ps.setString(2, contra);
			ps.execute();
			ps.close();
			conn.executeInsert("FLUSH PRIVILEGES;");
		}catch(Exception e){
			e.printStackTrace();
			Bitacora.getUnicaInstancia().escribeError("[LoginViewService] -> editUsuariosMysql >> " + e.toString());
			throw new IllegalArgumentException(e.toString());
		}finally{
			if(conn != null){
				conn.closeConnection();
			}
		}
	}
	
	/**
	 * guarda el usuario nuevo del mysql
	 * @param usuario
	 * @param aliasbd
	 */
	public void guardarUsuarioMysql(String usuario, String aliasbd){
		TelsaZa conn = null;
		boolean baseGuardada = false;
		String baseAnterior = null;
		try{
			ConfigDBSingleton.getUnicaInstancia();
			// Like buscarUserMysql, this points the shared configuration at aliasbd while it
			// connects and restores the previous base in finally.
			baseAnterior = ConfigDBSingleton.getConfigDBcero().getBase();
			// Set only after the old base has been read, so finally restores that value and never
			// a null.
			baseGuardada = true;
			ConfigDBSingleton.getConfigDBcero().setBase(aliasbd);
			conn = new TelsaZa(ConfigDBSingleton.getConfigDBcero());
			conn.setConnection();
			// Writes the account name into the USUARIO_MYSQL parameter read by buscarUserMysql;
			// unlike that method, user and password are not replaced here, so the current
			// credentials must be able to reach aliasbd.
			PreparedStatement ps = conn.getConn().prepareStatement("UPDATE tparametros SET VALORS = ? where NOMBRE = 'USUARIO_MYSQL';");
			ps.setString(1, usuario);
			ps.executeUpdate();
			ps.close();
		}catch(Exception e){
			e.printStackTrace();
			Bitacora.getUnicaInstancia().escribeError("[LoginViewService] -> guardarUsuarioMysql >> " + e.toString());
			throw new IllegalArgumentException(e.toString());
		}finally{
			if(baseGuardada){
				ConfigDBSingleton.getConfigDBcero().setBase(baseAnterior);
			}
			if(conn != null){
				conn.closeConnection();
			}
		}
	}
	
	/*
	 * metodo para actualizar los accesos de usuarios con anterioridad
	 */
	public void actualizaAccesos(int idusuario){
		TelsaZa conn = null;
		try{
			ConfigDBSingleton.getUnicaInstancia();
			conn = new TelsaZa(ConfigDBSingleton.getConfigDBcero());
			// Reads the accesos string of the user for IDSISTEMA 7; with several rows the last is
			// kept, and with none it stays "".
			String query = "SELECT accesos FROM taccesos_sistemas WHERE idusuario = "+idusuario+" AND IDSISTEMA = 7";
			conn.setConnection();
			ResultSet rs = conn.executeQuery(query);
			String accesos = "";
			while(rs.next()){
				accesos = rs.getString(1);
			}
			
			// Short strings are padded with '0' up to length 4: "11" becomes "1100" and "" becomes
			// "0000"; strings of four or more characters are left alone and no update is sent.
			if(accesos.length() < 4){
				int faltantes = 4 - accesos.length();
				for(int i=0; i<faltantes; i++){
					accesos = accesos + "0";
				}
				query = "UPDATE taccesos_sistemas SET accesos = '"+accesos+"' WHERE idusuario = "+idusuario+" AND IDSISTEMA = 7";
				conn.executeUpdate(query);
			}
		}catch(Exception e){
			// Errors are only logged by message and never rethrown, so a caller cannot tell
			// whether the padding happened.
			Bitacora.getUnicaInstancia().escribeError(e.getMessage());
		}finally{
			if(conn != null){
				conn.closeConnection();
			}
		}
	}
	
	/**
	 * Wraps a MySQL identifier in backticks and doubles any backtick inside it, so my`db becomes
	 * `my``db` and the embedded backtick stays part of the name; used for DROP DATABASE and GRANT,
	 * where names cannot be parameters.
	 */
	private static String quoteIdentifier(String nombre){
		return "`" + nombre.replace("`", "``") + "`";
	}
	
	/**
	 * configura los archivos de bitacora que se genera dependiendo del usuario
	 * @param isDDWeb
	 * @param idContrato
	 */
	public void configureLogUser(boolean isDDWeb, int idContrato){
		String bitacora = "";
		// With isDDWeb false, bitacora stays "" and the files are named log_ and err_; with
		// isDDWeb true and idContrato 42 they become log_42 and err_42, all under DD_logs.
		String rutaBitacora = "DD_logs";
		if(isDDWeb){
			bitacora = String.valueOf(idContrato);
		}
		LogConfiguration conf = new LogConfiguration(true, C2KUtilConstantes.LOG_FORMATS.DD_MM_YYYY_HH_mm_ss, 
				rutaBitacora, "log_" + bitacora, "err_" + bitacora, DatabaseController.getSingleton().usarBitacora());
		// The new configuration is set on the Bitacora instance before configure is called on it;
		// the last constructor argument comes from usarBitacora of DatabaseController.
		Bitacora.getUnicaInstancia().setConfig(conf);
		Bitacora.getUnicaInstancia().configure();
	}

}
