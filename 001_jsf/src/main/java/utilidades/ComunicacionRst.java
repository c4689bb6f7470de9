/*
 * Serves three requests that each look up where a company's database lives and then read from that
 * database, returning the result inside a RESPUESTA. Each public method opens the base-zero
 * connection from ConfigDBSingleton and calls obtenerConfigDB1 to read host, port, database, RFC
 * and name for the company id. It then closes that connection and, only if host, port and database
 * are all non-empty, reconnects with the resulting ConexionDB. The single conn field carries
 * whichever connection was opened last, so each finally block closes it. Error texts are gathered
 * in a string and, when non-empty, become a GENERAL error numbered -100.
 */
package utilidades;

import com.c2k.rs.ERROR;
import com.c2k.rs.RESPUESTA;
import com.google.gson.GsonBuilder;
import com.sun.syndication.io.impl.Base64;

import telsaZa.TelsaZa;

import contexto.ConexionDB;
import contexto.ConfigDBSingleton;

import meltalin.ExceptionDB;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import pojos.CFLote;
import pojos.CFLoteRespuesta;
import pojos.ComunicaDocs;

public class ComunicacionRst {

	/**
	 * Holds the connection currently in use; within one call it moves from the base-zero database
	 * to the company database, and it is shared by every method of the instance.
	 */
	private TelsaZa conn;
	/**
	 * Holds the SQL text last prepared by obtenerConfigDB1.
	 */
	private String query;
		
	/**
	 * Obtains the ConfigDBSingleton instance up front, so any ExceptionDB it throws stops
	 * construction.
	 */
	public ComunicacionRst() throws ExceptionDB {

		ConfigDBSingleton.getUnicaInstancia();
	}

	/**
	 * Finds the pólizas for the given reference and returns their UUIDs joined by pipes in DATA
	 * saldo, and the concatenated construyeString records, Base64-encoded, in DATA value. Example:
	 * UUIDs A and B build "A|B|", and the trailing pipe is cut to give "A|B"; an empty list leaves
	 * saldo empty.
	 */
	public RESPUESTA recontabiliza(ComunicaDocs comunica) {
		
		RESPUESTA res= new RESPUESTA();
		String errores= "";
		
		ConexionDB conf = new ConexionDB();

		try {
			conn= new TelsaZa( ConfigDBSingleton.getConfigDBcero() );
			conn.setConnection();

			// Las credenciales de la base de la empresa dependen del motor de la base cero
			if( ConfigDBSingleton.getConfigDBcero().getMotor().equals("firebird")){
				// Exact, case-sensitive match: only "firebird" selects the firebird credentials
				// (isDDWeb false); any other engine name selects the mysql ones.
				conf= obtenerConfigDB1(conn, comunica.getIdempresa(), false);
			}else{
				conf= obtenerConfigDB1(conn, comunica.getIdempresa(), true);
			}

			// The base-zero connection is closed before conn is reassigned, because the field can
			// hold only one connection.
			conn.closeConnection();

			// Host, port or database stay empty when no row matched the company id, so the method
			// reports an error instead of connecting.
			if( !conf.getHost().isEmpty() && !conf.getPuerto().isEmpty() && !conf.getBase().isEmpty() ){
				
				conn= new TelsaZa( conf );
				conn.setConnection();

				List<PolizasCF2> listaPol= new GeneraPolizasCFD().getPolizaByReferencia(conn, comunica.getReferencia());			
				// Closed straight after reading; building the CSV below uses only the returned
				// list and conf.
				conn.closeConnection();
				String sCFDI_Ids="";
				String csv= "";

				for (PolizasCF2 polizasCF2 : listaPol) {
					sCFDI_Ids+= (polizasCF2.getUuid() +"|");
					csv+= polizasCF2.construyeString(conf);	
				}

				Bitacora.getUnicaInstancia().escribeLog("[Comunicacion] - seleccionaCFDs - SCFD : " + sCFDI_Ids);

				res.getDATA().setSaldo(sCFDI_Ids.isEmpty()?"":sCFDI_Ids.substring(0, sCFDI_Ids.length()-1));

				// Base64 encoding lets the multi-line CSV travel as a single value.
				csv= Base64.encode(csv);
				res.getDATA().setValue( csv );
				
			}else{
				errores+= "La empresa no esta bien redirigida a la base de datos.";
			}
			

		} catch (Exception e) {
			e.printStackTrace();
			Bitacora.getUnicaInstancia().escribeError("Ocurrio un error al hacer el proceso de Recontabilizacion. Detalle:");
			Bitacora.getUnicaInstancia().escribeError(e.toString());
			errores+= e.getMessage();
		} finally{
			// Closes whatever conn holds at this point, which covers an exception thrown before
			// the explicit close.
			if(conn != null) {
				conn.closeConnection();
			}
			if( ! errores.isEmpty() ){
				// Fills the ERROR object already inside GENERAL, whereas the other two methods
				// replace it with a new ERROR.
				res.getGENERAL().getERROR().setNumero(-100);
				res.getGENERAL().getERROR().setProceso("Recontabilizar");
				res.getGENERAL().getERROR().setValue(errores);
			}
		}
		return res;
	}

	/**
	 * Validates the batch filters, locates the company database, and returns as Gson JSON the
	 * comprobantes that getComprobantesLote selects for the batch and the company RFC. A null or
	 * empty list becomes an error message instead of data.
	 */
	public RESPUESTA cotabilizarLote(CFLote lote) {
		
		RESPUESTA res= new RESPUESTA();
		ConexionDB conf= new ConexionDB();
		CFLoteRespuesta comprobantes= null;
		String errores= "";
		
		try {

			// Throws IllegalArgumentException before any connection is opened; its message becomes
			// the error text.
			validarInterfazCF2Lote(lote);
			conn= new TelsaZa( ConfigDBSingleton.getConfigDBcero() ); 		
			conn.setConnection();

			// Las credenciales de la base de la empresa dependen del motor de la base cero
			boolean isddsas= !(ConfigDBSingleton.getConfigDBcero().getMotor().equalsIgnoreCase("firebird"));
			// isddsas is true for any engine other than firebird, compared ignoring case, and
			// selects the mysql credentials.
			conf= obtenerConfigDB1(conn, lote.getIdempresa(), isddsas );
			conn.closeConnection();
							
			if( !conf.getHost().isEmpty() && !conf.getPuerto().isEmpty() && !conf.getBase().isEmpty() ){
				conn= new TelsaZa( conf );
				conn.setConnection();
				comprobantes= new GeneraPolizasCFD().getComprobantesLote(conn, lote, conf.getRfcEmpresa() );

				if( comprobantes.getComprobantes() != null && !comprobantes.getComprobantes().isEmpty() ){
					String json = new GsonBuilder().create().toJson(comprobantes);
					res.getDATA().setValue( json );
				}else{
					errores+= "No hay comprobantes en Documentos Digitales registrados con la información solicitada.";
				} 				
			}else{
				errores+= "No fue posible acceder a la base de datos de Documentos Digitales. Parámetros recibidos incorrectos o base de datos no creada.";
			}

		} catch (Exception e) {
			Bitacora.getUnicaInstancia().escribeError( e.getMessage() );
			errores+= e.getMessage();
		} finally{
			if(conn != null) {
				conn.closeConnection();
			}
			if( ! errores.isEmpty()){
				ERROR err= new ERROR();
				err.setNumero(-100);
				err.setProceso("Contabilizar comprobantes en lote.");
				err.setValue(errores);
				res.getGENERAL().setERROR(err);
			}
		}
		return res;
	}

	/**
	 * Follows the same flow as cotabilizarLote, but requires company id, reference and user, and
	 * asks contabilidadHibrida for the comprobantes selected by that user. The reference is
	 * validated here but not passed on.
	 */
	public RESPUESTA contabilizarJSON(ComunicaDocs data) {
		
		RESPUESTA respuesta = new RESPUESTA();
		String errores= "";
		
		ConexionDB conf = new ConexionDB();
		CFLoteRespuesta comprobantes= null;
		
		try {
			validarInterfazContabilizar( data );
			conn= new TelsaZa( ConfigDBSingleton.getConfigDBcero() ); 		
			conn.setConnection();

			// Las credenciales de la base de la empresa dependen del motor de la base cero
			boolean isddsas= !(ConfigDBSingleton.getConfigDBcero().getMotor().equalsIgnoreCase("firebird"));
			conf= obtenerConfigDB1(conn, data.getIdempresa(), isddsas );
			conn.closeConnection();
			
			if( !conf.getHost().isEmpty() && !conf.getPuerto().isEmpty() && !conf.getBase().isEmpty() ){
				conn= new TelsaZa( conf );
				conn.setConnection();
				comprobantes= new GeneraPolizasCFD().contabilidadHibrida(conn, data.getUsuario() );

				if( comprobantes.getComprobantes() != null && ! comprobantes.getComprobantes().isEmpty() ){
					String json = new GsonBuilder().create().toJson(comprobantes);
					respuesta.getDATA().setValue( json );
				}else{
					errores+= "El usuario " + data.getUsuario() + " no ha seleccioando ningun comprobante de la empresa con ID " + data.getIdempresa();
				}
			}else{
				errores+= "No fue posible conectarse a la base de datos de Documentos Digitales. Parámetrois recibidos incorrectos o base de datos no creada.";
			}
		} catch (Exception e) {
			Bitacora.getUnicaInstancia().escribeError(e.getMessage());
			errores+= e.getMessage();
		} finally {
			if( conn != null){
				conn.closeConnection();
			}
			if( ! errores.isEmpty() ){
				ERROR err= new ERROR();
				err.setNumero(-100);
				err.setProceso("Contabilizar comprobantes en lote.");
				err.setValue(errores);
				respuesta.getGENERAL().setERROR(err);
			}
		}
		return respuesta;
	}
	
	// Obtiene los datos de conexion de la base de datos de la empresa
	private ConexionDB obtenerConfigDB1(TelsaZa con, int id_empresa, boolean isDDWeb) throws SQLException {	

		// isDDWeb alone fixes the user, password and engine; the rest of the connection data comes
		// from the query below.
		ConexionDB conf= new ConexionDB();

		if(isDDWeb)	{
			conf.setUsuario( "C2k_Master_User" );
			conf.setPasswd( "<DB_PASSWORD_MYSQL>" );
			conf.setMotor( "mysql" );

		}else{
			conf.setUsuario( "C2KUSR" );
			conf.setPasswd( jsf.vw.DDConstantes.DB_PASS );
			conf.setMotor( "firebird" );
		}

		PreparedStatement ps= null;
		ResultSet rs= null;	
		// The company id is bound as a parameter, and the join returns the group's host and port
		// together with the company's own database, RFC and name.
		query= "SELECT tgrupos_empresas.host, tgrupos_empresas.puerto, tempresas.base_datos, tempresas.rfc, tempresas.nombre FROM tgrupos_empresas inner join tempresas on (tempresas.idempresa = ?) where tgrupos_empresas.idgrupo_empresa = tempresas.idgrupo_empresa";

		ps= con.getConn().prepareStatement(query);
		// SETEA PARAMETROS DE CONSULTA
		ps.setInt(1, id_empresa);

		rs= ps.executeQuery();
		
		String host= "";
		String puerto= "";
		String bd= "";
		String rfc= "";
		String nombreempresa= "";

		// Only the first row is read; with no row every field stays empty, which the callers treat
		// as a missing database.
		if(rs.next()){
			host= rs.getString(1);
			puerto= rs.getString(2);
			bd= rs.getString(3);

			rfc= rs.getString(4);
			nombreempresa= rs.getString(5);
		}

		ps.close();
		rs.close();

		conf.setHost(host);
		conf.setPuerto( puerto );
		conf.setBase( bd );
		conf.setRfcEmpresa( rfc );
		conf.setNombreEmpresa( nombreempresa );

		return conf;
	}

	/**
	 * Requires a positive company id and at least one filter. It throws only when emitidorecibido
	 * and tipocomprobante are both a blank char, both dates are null and tipopoliza is empty.
	 */
	private void validarInterfazCF2Lote(CFLote pagos) {
		if(pagos.getIdempresa()>0){
			if(pagos.getEmitidorecibido()== ' ' && pagos.getFechafinal()==null && pagos.getFechainicial()==null && pagos.getTipocomprobante()==' ' && pagos.getTipopoliza().isEmpty()){
				throw new IllegalArgumentException("No se detectaron parámetros para consultar comprobantes.");
			}
		}else{
			throw new IllegalArgumentException("No se detectó el ID de la empresa en los parámetros recibidos");
		}
	}

	/**
	 * Throws unless the company id is non-zero and both reference and user are non-null and
	 * non-empty; a negative id passes.
	 */
	private void validarInterfazContabilizar(ComunicaDocs data) {
		if(!(data.getIdempresa()!=0 && data.getReferencia() != null && !data.getReferencia().isEmpty() && data.getUsuario()!=null && !data.getUsuario().isEmpty())){
			throw new IllegalArgumentException("La información de la interfaz está incompleta revise que el usaurio, referencia y el id de empresa tengan valor");
		}
	}
}
