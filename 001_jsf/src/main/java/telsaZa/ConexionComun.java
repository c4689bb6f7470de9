/*
 * Keeps JDBC-level TelsaZa connections in a singleton: one static connection to the zero
 * configuration database, a keyed cache of TelsaZa objects, and a map from company id to
 * ConexionDB read from VEMPRESAS_GRUPOS. The constructor opens the zero connection and then calls
 * listaConexiones, which uses it to load the company map. getConexionBD1 builds entries from the
 * session's Control and getConexionAllDB1 from the company map, and both store into the same map
 * hMapBD_1.
 */
package telsaZa;

import contexto.ConexionDB;
import contexto.ConfigDBSingleton;

import ctrl.Control;

import meltalin.ExceptionDB;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import javax.faces.context.FacesContext;

public class ConexionComun {
	private static ConexionComun singletonObject = null;
	
	/** Mapa de conexiones de la sesion */
	private Map<Integer,TelsaZa> hMapBD_1 = new HashMap<>();
	/** BASE DE DATOS DEL ADMINISTRADOR WEB e agenciaComun  */
	private static TelsaZa conexionBD0;

	/** Lista de conexiones a los DB de clientes**/
	private Map<Integer,ConexionDB> hMapConexionAllDB_1 = new HashMap<>();
	
	
	/**No permitir mas de una instancia de la clase para crear mas conexiones a las base de datos.
	 * Se cree de manera sincronizada  
	 * @return
	 */
	public static synchronized ConexionComun getSingletonObject() throws ExceptionDB {
		// Created on first call under the class lock; the private constructor and the clone
		// override keep it single.
		if (singletonObject == null) 
			singletonObject = new ConexionComun();
				
		return singletonObject;
	}

	private ConexionComun(){
    	try {
    		ConfigDBSingleton.getUnicaInstancia();
			// If the TelsaZa constructor throws ExceptionDB, conexionBD0 keeps its earlier value
			// and listaConexiones still runs.
			conexionBD0 = new TelsaZa(ConfigDBSingleton.getConfigDBcero());
		} catch (ExceptionDB e) {
			e.printStackTrace();
		}
		listaConexiones();
	}
	/* PRODUCTIFICSTANDAR**/
	/**
	 * Obtener la conexion para la base de datos productificstandar
	 * 
	 * @return
	 */
	public synchronized TelsaZa getConexionBD1(Integer key){
		// hMapBD_1 is shared with getConexionAllDB1, so a key already used as a company id returns
		// that company's connection here, and vice versa.
		TelsaZa objCon = hMapBD_1.get(key);
		if (objCon == null){
			TelsaZa em = null;
			try{
				Control c = (Control) FacesContext.getCurrentInstance().getExternalContext().getSessionMap().get("control");
				em =  new TelsaZa(c.getConfigDB1());
				// Cached only when construction succeeds; on failure null is returned and the next
				// call retries.
				hMapBD_1.put(key,em);
			}catch (Exception e) {
				e.printStackTrace();
			}

			return em;				
		}
		else{
			return objCon;
		}
	}

	/* MS SQL EMPRESAS **/
	/**
	 * Obtener la conexion para la base de datos de la empresa 
	 * 
	 * @return
	 */
	public synchronized TelsaZa getConexionAllDB1(Integer IdEmpresa){
		TelsaZa objCon = hMapBD_1.get(IdEmpresa);
		if (objCon == null){
			TelsaZa em = null;
			try{
				// Reads the map loaded by listaConexiones without reloading it, unlike
				// getConexionAllDB_1.
				em =  new TelsaZa(hMapConexionAllDB_1.get(IdEmpresa));
				hMapBD_1.put(IdEmpresa,em);
			}catch (Exception e) {
				e.printStackTrace();
			}
			return em;				
		}
		else{
			return objCon;
		}
	}
	
	/**
	 * Obtener la conexion para la base de datos del agenciastandar 
	 * 
	 * @return
	 */
	public TelsaZa getConexionBD0(){
		return conexionBD0;
	}

	/**
	 * Obtener la conexion para la base de datos de la empresa 
	 * 
	 * @return <ConexionDB informacion de la base de datos>
	 */
	public ConexionDB getConexionAllDB_1(Integer IdEmpresa){
		ConexionDB c = hMapConexionAllDB_1.get(IdEmpresa);
		// A miss reloads the whole company list once; if the id is still absent,
		// IllegalArgumentException is thrown instead of returning null.
		if (c == null) listaConexiones();
		c = hMapConexionAllDB_1.get(IdEmpresa);
		if (c == null) throw new IllegalArgumentException("El ID de la empresa " + IdEmpresa + " no existe en la base de datos de DD");
		return hMapConexionAllDB_1.get(IdEmpresa);
	}
	
    // Evitar que se rompa el singleton
    @Override
    public Object clone() throws CloneNotSupportedException
    {
       throw new CloneNotSupportedException(); 
    }
    
    public void listaConexiones(){

    	ResultSet rs = null;

    	StringBuilder selecComprobantes = new StringBuilder("select v.IDEMPRESA, v.NOMBRE, v.HOST, v.PUERTO, v.BASE_DATOS, v.NOMBRE, v.RFC, v.NC from VEMPRESAS_GRUPOS v WHERE v.BASE_DATOS is not null");

    	String user = "",pass="";
    		    	
    	try {
	    	// Emptied before the query, so a failed load leaves the map empty until the next
	    	// successful call.
	    	hMapConexionAllDB_1.clear();
	    	
	    	rs = conexionBD0.executeQuery(selecComprobantes.toString());

	    	ConfigDBSingleton.getUnicaInstancia();
	    	// Every company entry reuses the zero configuration's user and password; only host,
	    	// port and database vary per row.
	    	user = ConfigDBSingleton.getConfigDBcero().getUsuario();
	    	ConfigDBSingleton.getUnicaInstancia();
	    	pass = ConfigDBSingleton.getConfigDBcero().getPasswd();
	    	while (rs.next()){
	    		// Keyed by IDEMPRESA; a duplicate id keeps the row read last.
	    		hMapConexionAllDB_1.put(rs.getInt("IDEMPRESA"), new ConexionDB(rs.getString("HOST"), rs.getString("PUERTO"), rs.getString("BASE_DATOS"), user,pass,"firebird", rs.getString("NOMBRE"), rs.getString("RFC"), rs.getString("NC")));
	    	}       
    	} catch (Exception e) {
    		
    		if(e instanceof ExceptionDB){
    			ExceptionDB algo = (ExceptionDB) e;
    			// For ExceptionDB the trace printed is that of getTrows() rather than the wrapper
    			// itself.
    			algo.getTrows().printStackTrace();
    		}else if (e instanceof SQLException){
    			SQLException ha = (SQLException) e; 
    			ha.printStackTrace();
    		}else
    			e.printStackTrace();
    	}finally{
    		try {
    			if (conexionBD0 != null){
    				// The shared conexionBD0 connection is closed after every load, whether or not
    				// the query succeeded.
    				conexionBD0.closeConnection();
    				if (rs != null)
    					rs.close();
    			}
    		} catch (SQLException e) {
    			e.printStackTrace();
			}
    	}	
    }
}
