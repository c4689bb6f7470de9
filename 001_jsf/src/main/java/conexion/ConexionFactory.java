/*
 * Builds and owns one JPA EntityManagerFactory for the "AdminWeb" persistence unit, configured at
 * runtime from a ConexionDB. The constructor stores the ConexionDB and calls prepareCreate, which
 * records the current GMT time and creates the factory. getNewEntity hands out EntityManagers and
 * rebuilds the factory first if it was closed. closedAll closes the factory, and the hour, minute
 * and second fields keep the time of the last creation or reset for callers that track connection
 * age.
 */
package conexion;

import contexto.ConexionDB;

import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

public class ConexionFactory {
	/**
	 * Replaced on every prepareCreate call; the previous factory is not closed there.
	 */
	private EntityManagerFactory entityManagerFactory = null;
	/** CONTEXTO DE LA CONEXION */
	private ConexionDB conexionBD = null;
	
	/** AUXILIARES PARA LA HORA Y CONTROL DE LA CONEXION WEB */
	private int hora = 0;
	private int min =0;
	private int seg = 0;
	
    /**Construir todo con el contexto de la conexion de la base de datos
     * @param conexion
     * @throws Exception
     */
    public ConexionFactory(ConexionDB conexion) throws Exception {
    	conexionBD = conexion;
    	prepareCreate();
	}

    /**Forzar a recrear esta clase por causa de algun error en la conexion.
     */
    public void prepareCreate(){
		/**Inicializar la hora en uso*/
    	resetHora();

    	// Object.toString is not overridden, so the name carries this instance's identity hash and
    	// differs per factory instance.
    	final String nombre = "->" + this;
    	// The map passed here adds to or overrides the unit's properties, so driver, URL,
    	// credentials and dialect always come from conexionBD.
    	entityManagerFactory = Persistence.createEntityManagerFactory("AdminWeb",new HashMap<String,String>() {  
    		// The anonymous HashMap subclass is serializable, so it declares its own version id.
    		private static final long serialVersionUID = 1L;
    		{  
    			put("hibernate.connection.driver_class", conexionBD.getControlador());  
    			put("hibernate.connection.url", conexionBD.getRutaBD());  
    			put("hibernate.connection.username",conexionBD.getUsuario());  
    			put("hibernate.connection.password",conexionBD.getPasswd());  
    			put("hibernate.dialect",conexionBD.getDialect());  
    			put("hibernate.current_session_context_class", "thread");  
    			put("hibernate.show_sql", "false");
    			put("hibernate.ejb.entitymanager_factory_name",nombre);
    			put("hibernate.connection.release_mode","after_statement");
    			put("hibernate.enable_lazy_load_no_trans","true");
    		}  
    	});
	}
    /**
    Reset del tiempo actual para la limpieza de conexiones
     */
    public void resetHora(){
    	// Calendar.HOUR is the 12-hour-clock hour (0 to 11), so 13:05:09 GMT stores hora 1, min 5,
    	// seg 9.
    	Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
    	hora = cal.get(Calendar.HOUR);
    	min = cal.get(Calendar.MINUTE);
    	seg = cal.get(Calendar.SECOND);
    }
    
    /**Cerrar todos los Factorys 
     */
    public void closedAll(){
		 try {
			 if (entityManagerFactory != null) {
				 entityManagerFactory.close();
			 } 
		 } catch (Exception e) {
			e.printStackTrace();
		}
    }
	public EntityManager getNewEntity(){
		// A factory closed by closedAll is recreated with the same settings before the new
		// EntityManager is made.
		if (!entityManagerFactory.isOpen()) {
			prepareCreate();
		}
		return entityManagerFactory.createEntityManager();
	}

	public int getHora() {
		return hora;
	}

	public void setHora(int hora) {
		this.hora = hora;
	}

	public int getMin() {
		return min;
	}

	public void setMin(int min) {
		this.min = min;
	}

	public int getSeg() {
		return seg;
	}

	public void setSeg(int seg) {
		this.seg = seg;
	}

	/** Obtener el ID de la bd */
	public Integer getKeyDB(){
		return conexionBD.getKeyDB();
	}


}
