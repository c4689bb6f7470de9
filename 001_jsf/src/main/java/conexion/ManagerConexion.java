/*
 * Caches EntityManagers per caller key, with the ConexionFactory that made each one, for two
 * databases. BD0 is configured from ConfigDBSingleton's zero configuration and BD1 from the
 * "control" object in the current JSF session. getEm0 and getEm1 create and store both objects on
 * a key's first request. Later requests reset the entry's time, or call reconecta if the manager
 * was closed. The eliminaMiConexion methods close and remove both entries, and all map access goes
 * through the synchronized abc* methods, which take "get", "put" or "remove".
 */
package conexion;

import contexto.ConexionDB;
import contexto.ConfigDBSingleton;

import ctrl.Control;

import java.util.HashMap;
import java.util.Map;

import javax.faces.context.FacesContext;
import javax.persistence.EntityManager;

public class ManagerConexion {
	private static ManagerConexion singletonObject = null;

	/** BASE DE DATOS DEL ADMINISTRADOR WEB productificstandar */ 
	private Map<Integer,ConexionEntity> hMapEntity_BD0 = new HashMap<>();

	/** BASE DE DATOS FIREBIRD DEL CLIENTE  */
	private Map<Integer,ConexionEntity> hMapEntity_BD1 = new HashMap<>();

	/** Manejador de conexiones para cerrar cuando el usuario acabe */
	private Map<Integer,ConexionFactory> hMapFactoryBD0 = new HashMap<>();
	/** Manejador de conexiones para cerrar cuando el usuario acabe */
	private Map<Integer,ConexionFactory> hMapFactoryBD1 = new HashMap<>();

	/** Tiempo de vida para desconeccion */	
    int timeLife = 59;

	/**No permitir mas de una instancia de la clase para crear mas conexiones a las base de datos.
	 * Se cree de manera sincronizada  
	 * @return
	 */
	public static synchronized ManagerConexion getSingletonObject() {
		// Created lazily under the class lock so concurrent first calls share one instance.
		if (singletonObject == null) singletonObject = new ManagerConexion();
		return singletonObject;
	}
	
    	/** Saber en el mapa si ya existe una conexion con la base de datos
    	* @param conec
    	* @return key
    	*/
    	public Integer containsConection(ConexionDB conec){
    		// Only the BD0 map is checked; a connection present just in BD1 yields null.
    		Integer key = conec.getKeyDB();
    		if(abcMapEntity_BD0("get", key, null) != null) return key;
    		return null;
    	} 
    
	/*---------------------------------BASES DE DATOS ----------------------------------------------*/
		/**
		 * Obtener el EntityManager de la conexion de la base de datos AdminWeb 
		 * 
		 * @return
		 */
		public EntityManager getEm0(Integer key){
			try {
				ConexionEntity objCon = getSingletonObject().abcMapEntity_BD0("get",key,null);
				if (objCon == null){
					/** OBTENER LA INFORMACION DE LA BASE DE DATOS DESDE EL CONTEXTO DE LA APLICACION  */
					ConfigDBSingleton.getUnicaInstancia();
					// The settings come from ConfigDBSingleton, not from the key; every key gets
					// its own factory built from the same configuration.
					ConexionDB configDB0 = ConfigDBSingleton.getConfigDBcero();
					int keyDB = configDB0.getKeyDB();
					EntityManager em = null;
					try{
						ConexionFactory facto = new ConexionFactory(configDB0);
						em = facto.getNewEntity();
						// Entity and factory are stored under the caller's key, while keyDB, the
						// configured database's id, is kept inside the ConexionEntity.
						abcMapEntity_BD0("put",key,new ConexionEntity(em,keyDB));
						abcMapFactoryBD0("put",key,facto);
					}catch (Exception e) {
						e.printStackTrace();
					}
					// If building the factory or manager failed, the exception is printed, nothing
					// is stored and null is returned, so the next call retries.
					return em;
				}
				else{
					// An open manager has its entry's time reset through resetHora; a closed one
					// goes through reconecta; the entry's manager is returned either way.
					if (objCon.getEntityManager().isOpen()){
						objCon.resetHora();
						return objCon.getEntityManager();
					}else{
						objCon.reconecta();
						return objCon.getEntityManager();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * Obtener el EntityManager de la conexion de la base de datos productificstandar
		 * 
		 * @return
		 */
		public EntityManager getEm1(Integer key){
			try {
				ConexionEntity objCon = abcMapEntity_BD1("get",key,null);
				if (objCon == null){
					/** OBTENER LA INFORMACION DE LA BASE DE DATOS DESDE EL CONTEXTO DE LA SESION  */
					Control c = (Control) FacesContext.getCurrentInstance().getExternalContext().getSessionMap().get("control");
					if (c== null ) return null;
					int keyDB = c.getConfigDB1().getKeyDB();
					EntityManager em = null;
					try{
						ConexionFactory facto = new ConexionFactory(c.getConfigDB1());
						em = facto.getNewEntity();
						abcMapEntity_BD1("put",key,new ConexionEntity(em,keyDB));
						abcMapFactoryBD1("put",key,facto);
					}catch (Exception e) {
						e.printStackTrace();
					}
					return em;
				}
				else{
					if (objCon.getEntityManager().isOpen()){
						objCon.resetHora();
						return objCon.getEntityManager();
					}else{
						objCon.reconecta();
						return objCon.getEntityManager();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

	/*-----------------------------------MANEJO DE CONEXIONES ----------------------------------------------*/
		/** Reiniciar la hora de uso de la conexion a la DB para que no se cierre mientras el usuario tenga actividad.
		 * @param key -> Identificador de la conexion
		 */
		public void noCerrarConexion(Integer key){
			// Only the BD0 entry is refreshed; the BD1 entry for the same key is left untouched.
			ConexionEntity objCon = abcMapEntity_BD0("get",key,null);
			if (objCon!=null) objCon.resetHora();
		}
		
		/**
		 * Eliminar la conexion de la base de datos del Administrador Web 
		 * @param key -> Identificador de la conexion
		 */
		public void eliminaMiConexion(Integer key){
			/** CERRAR LAS CONEXIONES DE PRODUCTIFICSTANDAR */
			eliminaMiConexionBD1(key);
			/** CERRAR LA CONEXION DEL ADMINISTRADOR WEB  */
			ConexionEntity objCon = abcMapEntity_BD0("get",key,null);
			// BD1 is closed first, then the BD0 entity and factory; each step is skipped when the
			// key has no entry, so a repeat call or an unknown key does nothing.
			if (objCon != null) {
				objCon.closedAll();
				objCon = null;
				abcMapEntity_BD0("remove",key,null);
			}
			/** ACTUALIZAR EL FACTORY */
			ConexionFactory tempo = abcMapFactoryBD0("get",key,null);
			if(tempo!=null) {
				tempo.closedAll();
				tempo = null;
				abcMapFactoryBD0("remove",key,null);
			}	
		}

		/**
		 * Eliminar la conexion de la base de datos productificstandar 
		 * @param key -> Identificador de la conexion
		 */
		public void eliminaMiConexionBD1(Integer key){
			/** CERRAR LA CONEXION DE PRODUCTIFICSTANDAR  */
			ConexionEntity objCon = abcMapEntity_BD1("get",key,null);
			if (objCon != null) {
				objCon.closedAll();
				objCon = null;
				abcMapEntity_BD1("remove",key,null);
			}
			/** ACTUALIZAR EL FACTORY */
			ConexionFactory tempo = abcMapFactoryBD1("get",key,null);
			if(tempo!=null) {
				tempo.closedAll();
				tempo = null;
				abcMapFactoryBD1("remove",key,null);
			}
		}

		/**
		 * Stores an entry without a factory, so eliminaMiConexionBD1 for this key only closes the
		 * entity.
		 */
		public void putConexion_BD1(int key, ConexionEntity con){
			abcMapEntity_BD1("put",key,con);
		}

	/*-----------------------------------MANEJO DE ENTITYMANAGER ----------------------------------------------*/
		public synchronized ConexionEntity abcMapEntity_BD1(String abc, Integer key,ConexionEntity con){
		
			// Every action runs under the instance lock; only "get" returns a value, "put"
			// replaces any earlier entry for the key, and any other string is ignored and yields
			// null.
			switch (abc) {
			case "get":
				return hMapEntity_BD1.get(key);
			case "remove":
				hMapEntity_BD1.remove(key);
				break;
			case "put":
				hMapEntity_BD1.put(key,con);
				break;
			default:
				break;
			}
			return null;
		}  
		
		public synchronized ConexionFactory abcMapFactoryBD1(String abc, Integer key,ConexionFactory con){
			
			// Same contract as abcMapEntity_BD1, applied to the BD1 factory map.
			switch (abc) {
			case "get":
				return hMapFactoryBD1.get(key);
			case "remove":
				hMapFactoryBD1.remove(key);
				break;
			case "put":
				hMapFactoryBD1.put(key,con);
				break;
			default:
				break;
			}
			return null;
		}  
		
		public synchronized ConexionEntity abcMapEntity_BD0(String abc, Integer key,ConexionEntity con){
			
			// Same contract for the BD0 entity map.
			switch (abc) {
			case "get":
				return hMapEntity_BD0.get(key);
			case "remove":
				hMapEntity_BD0.remove(key);
				break;
			case "put":
				hMapEntity_BD0.put(key,con);
				break;
			default:
				break;
			}
			return null;
		}  
		
		public synchronized ConexionFactory abcMapFactoryBD0(String abc, Integer key,ConexionFactory con){
		
			// Same contract for the BD0 factory map.
			switch (abc) {
			case "get":
				return hMapFactoryBD0.get(key);
			case "remove":
				hMapFactoryBD0.remove(key);
				break;
			case "put":
				hMapFactoryBD0.put(key,con);
				break;
			default:
				break;
			}
			return null;
		}  
	   

	   // Evitar que se rompa el singleton
	   @Override
	   public Object clone() throws CloneNotSupportedException
	   {
	      // Cloning always fails, so the single instance cannot be copied through clone.
	      throw new CloneNotSupportedException(); 
	   }
}
