/*
 * Validates a login against tusuarios and tusuarios_sistemas and, on success, loads or creates the
 * user's JSON configuration and copies its values into the session Control. validaUsuario
 * transforms the password and opens a TelsaZa on the given ConexionDB or the zero configuration.
 * It then looks the user up and requires a match for system 7 and an active flag. Finally it
 * reads, inserts or updates the "JSON CONFIG" row. Errors are reported through the returned
 * ResponseLogin's info message.
 */
package telsaZa;

import com.c2k.encripta.ChuyCifrado;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import contexto.ConexionDB;
import contexto.ConfigDBSingleton;

import ctrl.Control;

import meltalin.ExceptionDB;

import java.sql.ResultSet;

import sistem.objects.ResponseLogin;

import utilidades.Bitacora;

import vista.apoyo.UsuarioConfiguracion;

public class UsosJDBCc2k {
	public UsosJDBCc2k() {
	}

	/** Duplicar las comillas simples para usar el valor dentro de un literal SQL */
	private static String escapaSql(String valor) {
		// Doubles single quotes: "O'Neil" becomes "O''Neil"; null stays null.
		return valor == null ? null : valor.replace("'", "''");
	}

	/** Preparar el valor para un literal SQL segun el dialecto de la base de datos */
	private static String escapaLiteral(String valor, ConexionDB db) {
		String dialecto = db == null ? null : db.getDialect();
		// For MySQL dialects backslashes are doubled first, so "a\'b" becomes "a\\''b" after both
		// steps.
		if (valor != null && dialecto != null && dialecto.toLowerCase().contains("mysql"))
			valor = valor.replace("\\", "\\\\");
		return escapaSql(valor);
	}

	public ResponseLogin validaUsuario(Control c, String pass, ConexionDB infoConexion) {
		ResponseLogin response = new ResponseLogin();
		ResultSet rs = null;
		TelsaZa conn = null;
		boolean existetimeout=false;
		boolean cf2checkExist=false;
		String query;
		UsuarioConfiguracion user_config = null;
		ConexionDB configBD = infoConexion;
		try {
			// Stored passwords are compared in this transformed form with every "=" removed, so
			// code that writes passwords has to produce the same form.
			pass = new ChuyCifrado().EDC2K2(pass, true);
			pass = pass.replace("=", "");
			if (infoConexion == null){
				Bitacora.getUnicaInstancia().escribeLog("==> CONECTANDO SISTEMA <==");
				ConfigDBSingleton.getUnicaInstancia();
				configBD = ConfigDBSingleton.getConfigDBcero();
				conn = new TelsaZa(configBD);
			}else{
				Bitacora.getUnicaInstancia().escribeLog("==> CONECTANDO CON WEB <==");
				conn = new TelsaZa(infoConexion);
			}
			
			conn.setConnection();
			String usuarioSql = escapaLiteral(c.getvAgente().getUsuario(), configBD);
			String passSql = escapaLiteral(pass, configBD);
			Integer idsistema = 0;					
			String auxContra = "";					
			Short activo = 0;

			query = "select * from tusuarios tu, tusuarios_sistemas tus where tus.idusuario = tu.idusuario and tu.usuario = '"+ usuarioSql+"'";
			
			rs = conn.executeQuery(query + " and tus.contrasena = '" + passSql+ "'");	
			
			// Every row matching user name and transformed password, across all systems,
			// overwrites the agent fields, idsistema and activo, so with several systems the last
			// row returned decides them.
			while (rs.next()) {
				c.getvAgente().setIdusuario(rs.getInt("idusuario"));
				c.getvAgente().setNombre(rs.getString("nombre"));
				
				c.getvAgente().setEmail(rs.getString("email"));				
				c.getvAgente().setUsuarioEmail(rs.getString("usuario_email")); 
				c.getvAgente().setContrasenaEmail(rs.getString("contrasena_email")); 
				c.getvAgente().setCopiaEmail(rs.getShort("copia_email")); 
				c.getvAgente().setRemitenteEmail(rs.getString("remitente_email")); 
				c.getvAgente().setConfiguracionEmail(rs.getString("configuracion_email"));
				idsistema = rs.getInt("idsistema"); 	
				activo = rs.getShort("activo"); 
				
				c.getvAgente().setUsuarioEmail(rs.getString("usuario_email"));
			}
			
			// idsistema stays 0 when no row matched; otherwise the id is cleared and set again
			// only if the same user and password match a row for system 7.
			if (idsistema !=0 ){
				c.getvAgente().setIdusuario(null);

				query = "select tu.idusuario from tusuarios tu, tusuarios_sistemas tus where tu.usuario = '" + usuarioSql
						+ "' and tus.contrasena = '" + passSql + "' and tus.idsistema = 7";
				rs = conn.executeQuery(query);
				while (rs.next()) 
					c.getvAgente().setIdusuario(rs.getInt("idusuario"));			
			}
			
			if (c.getvAgente().getIdusuario() != null){
				// auxContra stays "" when there is no system 7 row, which then fails the
				// comparison below.
				query = "SELECT tus.CONTRASENA FROM tusuarios_sistemas tus WHERE tus.IDUSUARIO = "+c.getvAgente().getIdusuario()+" AND tus.IDSISTEMA = 7";
				
				rs = conn.executeQuery(query);
				if (rs.next())
					auxContra=rs.getString(1);
				
			}

			// With no match in the first query, the id the caller left on the agent is what gets
			// checked here.
			if (c.getvAgente().getIdusuario() == null || c.getvAgente().getIdusuario() == 0 ){
				response.setInfoError("Usuario y/o contraseña incorrectos.");
				return response;
			}else {
				if (!auxContra.equals(pass)) {
					response.setInfoError("Usuario y/o contraseña incorrectos.");
					return response;
				}
				
				// activo is the value from the last row of the first query, which may belong to a
				// system other than 7.
				if(activo == 0){
					response.setInfoError("El usuario no está activo, contactar con el administrador del sistema.");
					return response;
				}
				
				
			}

			query= "select tuc.nombre_clase, tuc.configuracion from tusuarios tu, tusuarios_sistemas tus, tusuarios_configuracion tuc where tus.idusuario = tu.idusuario and tu.idusuario = tuc.idusuario "
						+ "and tu.usuario = '" + usuarioSql
						+ "' and tus.contrasena = '" + passSql + "'";	

			rs = conn.executeQuery(query);
			Gson gson = new GsonBuilder().create();
			String json = "";
			
				while (rs.next()){
					String nombre = rs.getString(1);
					nombre = nombre==null?"":nombre;
					// Only rows named "JSON CONFIG", ignoring case, are parsed; if several exist,
					// the last one wins.
					if (!nombre.isEmpty() && nombre.equalsIgnoreCase("JSON CONFIG")){
						json = rs.getString(2);
						user_config = gson.fromJson(json, UsuarioConfiguracion.class);
					}
				}
						
			
				// A user without a configuration row gets a default UsuarioConfiguracion stored
				// for system 7.
				if (user_config == null ) {
					user_config = new UsuarioConfiguracion();
					json = gson.toJson(user_config, UsuarioConfiguracion.class);
					conn.executeInsert("insert into tusuarios_configuracion(idusuario, idsistema, nombre_clase, configuracion) values("+c.getvAgente().getIdusuario()+",7,'JSON CONFIG', '"+json+" ')");
				}else{
					boolean update = false;

					// A stored timeout of 1800 is raised to 14400.
					if (user_config.getTimeout() ==1800) {
						user_config.setTimeout(14400);
						update= true;
					}


					// A version other than "1" discards the stored settings, including a timeout
					// raised just above, in favour of defaults marked version "1".
					if (user_config.getVersion()==null || !user_config.getVersion().equals("1") ) {
						user_config = new UsuarioConfiguracion();
						user_config.setVersion("1");
						update= true;
					}

					if (update) {
						json = gson.toJson(user_config, UsuarioConfiguracion.class);
						conn.executeUpdate("update tusuarios_configuracion set configuracion = '"+json+"' where idusuario = "+c.getvAgente().getIdusuario()+" and idsistema = 7 and nombre_clase = 'JSON CONFIG'");
					}
				}
		
			// Reached only after every rejection check passed; setInfoError has not been called on
			// this path.
			c.setCf2check(user_config.isCf2chck());
			c.setTimeout(user_config.getTimeout());
			c.setRowsTable(user_config.getNumfilas());
			c.setUserConfig(user_config);
			return response;
		}catch (Exception e){
			if(e instanceof ExceptionDB){
				ExceptionDB bd = (ExceptionDB) e; 
				response.setInfoError(bd.getInfoError()); 
				bd.getTrows().printStackTrace(); 
			}else{
				response.setInfoError(e.getMessage());
				e.printStackTrace();
			}
			return response;
		}finally {
			// The connection is closed on every path, including the early returns for rejected
			// logins.
			if (conn != null){
				conn.closeConnection(); 
				}
		}

	}
	
}
