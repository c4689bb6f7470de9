/*
 * Keeps one ConexionDB in a static field, shared across the process, and fills it from the
 * application properties read through DatabaseController. getUnicaInstancia must run first: it
 * creates the singleton lazily, and the singleton's constructor creates the empty ConexionDB.
 * leeArchvio loads host, port, base and engine, writes defaults back for a missing Motor or
 * puertoSD, and picks the credentials by engine and host. colocaConfiguracion overwrites the
 * shared fields directly, and resetConfigDBcero rereads the properties into the same object.
 */
package contexto;

import meltalin.ExceptionDB;

import java.util.Properties;

import jsf.vw.DatabaseController;

/**
 * Clase con un sólo objeto que almacena la información de configuración de la 
 * base de datos a la que deberá conectarse el sistema.
 */
public class ConfigDBSingleton {
    //Contenedor de la única Instancia de esta clase.
    private static ConfigDBSingleton unicaInstancia = null;
    /**
     * Static and replaced every time a new singleton is constructed, so a reference taken before
     * reiniciaSingleton keeps pointing to the old object.
     */
    private static ConexionDB configDBcero = null;
    
    
    private ConfigDBSingleton() {
        this.configDBcero = new ConexionDB();        
    }
    
    /**
     * Synchronized so that concurrent first calls create a single instance; the other static
     * methods are not synchronized.
     */
    public static synchronized ConfigDBSingleton getUnicaInstancia() throws ExceptionDB {
        if (unicaInstancia == null) 
            unicaInstancia = new ConfigDBSingleton();        
        return unicaInstancia;        
    }

    public static ConexionDB getConfigDBcero() {
        return configDBcero;
    }
        
    public void leeArchvio() throws ExceptionDB {
    	DatabaseController data = DatabaseController.getSingleton();
        try {
        	String motor="";
        	String motorini="";
        	// The puertoSD default is only written back to the properties and is never applied to
        	// configDBcero.
        	String puertosd = "2000";
        	String puertosdini="";
        	motor = "firebird";
        	Properties propiedades = data.leerProperties();
        	
        	motorini = String.valueOf(propiedades.getOrDefault("Motor", ""));
        	puertosdini = String.valueOf(propiedades.getOrDefault("puertoSD", ""));
        	// Missing keys are written back with defaults; the engine default is also applied
        	// to the Properties loaded above, which the reads below use.
        	if (motorini.isEmpty()) {
        		data.escribirPropiedadenProperties("Motor", motor);
        		propiedades.setProperty("Motor", motor);
        	}
        	if (puertosdini.isEmpty())
        		data.escribirPropiedadenProperties("puertoSD", puertosd);
            this.configDBcero.setHost(propiedades.getProperty("IPServidor"));
            this.configDBcero.setPuerto(propiedades.getProperty("PuertoServidor"));
            this.configDBcero.setBase(propiedades.getProperty("AliasBaseDatosApl"));
            // A firebird engine uses the fixed user and DDConstantes.DB_PASS. Other engines on
            // hosts with the checked suffix get a different user, and the rest get the firebird
            // credentials. A missing IPServidor makes endsWith throw, and that is wrapped below.
            if (propiedades.getProperty("Motor").equals("firebird")) {
            	this.configDBcero.setUsuario("C2KUSR");
            	this.configDBcero.setPasswd(jsf.vw.DDConstantes.DB_PASS);
            }else if (propiedades.getProperty("IPServidor").endsWith("rds.amazonaws.com")) {
            	this.configDBcero.setUsuario("C2k_Master_User");
            	this.configDBcero.setPasswd("<RDS_PASSWORD>");
            }else {
            	this.configDBcero.setUsuario("C2KUSR");
            	this.configDBcero.setPasswd(jsf.vw.DDConstantes.DB_PASS);
            }
            this.configDBcero.setMotor(propiedades.getProperty("Motor"));
        } catch (Exception e) {
        	
            e.printStackTrace();
            throw new ExceptionDB(15, "Error, No se puede leer el archivo de Configuración de la Base de Datos!", e);
        }
    }
    
    /**
     * Changes the shared object in place, so every caller holding getConfigDBcero sees the new
     * values. keyDB is not reset, so a key computed earlier keeps the old host, base and engine.
     */
    public static void colocaConfiguracion (String host, String puerto, String base, String usuario, String passwd, String motor) {
        ConfigDBSingleton.configDBcero.setHost(host);
        ConfigDBSingleton.configDBcero.setPuerto(puerto);
        ConfigDBSingleton.configDBcero.setBase(base);
        ConfigDBSingleton.configDBcero.setUsuario(usuario);
        ConfigDBSingleton.configDBcero.setPasswd(passwd);
        ConfigDBSingleton.configDBcero.setMotor(motor);
    }

    /**
     * Throws NullPointerException if getUnicaInstancia has not created the instance yet or
     * reiniciaSingleton has cleared it.
     */
    public static void resetConfigDBcero () throws ExceptionDB {
        unicaInstancia.leeArchvio();
    }
    
    /**
     * Clears only the instance; configDBcero keeps its object until the next getUnicaInstancia
     * constructs a new one.
     */
    public static void reiniciaSingleton () {
        ConfigDBSingleton.unicaInstancia = null;
    }
    
    /**
     * Prevents clone from producing a second instance of the singleton.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException();
    }//Fin clone.
}//FIn de clase
