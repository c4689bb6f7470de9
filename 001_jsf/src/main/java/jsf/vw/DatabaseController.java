/*
 * Manages the application's configuration, licensing and housekeeping from one shared instance. It
 * reads and rewrites ini.properties under the folder from getDDFilesPath, asks a remote data
 * service through Peticiones to create, list, update or delete databases, and checks the device
 * licence through web-service calls keyed by a hardware fingerprint. abrirDatabasePool drives the
 * licence path: it takes the device number, builds the fingerprint through obtenerDatabaseInfo,
 * calls callTestPool and stores the result with setDatabasePool, while motivoError carries the
 * last failure text between calls. Active web and download users are tracked in lists with
 * matching counters. Each database method opens conn before its query and closes it in finally.
 */
package jsf.vw;

import com.c2k.encripta.ChuyCifrado;
import meltalin.ExceptionControlada;
import com.c2k.meltalin.ExceptionPocoEsperada;
import com.c2k.meltalin.ExceptionWSDL;
import com.c2k.respuestaKey.RespuestaGetKey;
import com.c2k.serilizacion.SerializacionXmlTareas;
import com.c2k.utils.system.WinRegistry;
import com.c2k.wsdls.ObtenerKeyC2K;
import com.c2k.wsdls.ObtenerKeyDD;

import telsaZa.TelsaZa;

import contexto.ConfigDBSingleton;

import meltalin.ExceptionDB;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Scanner;
import java.util.Set;

import jpa.apl.VempresasGrupos;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

import peticiones.Peticiones;

import utilidades.Bitacora;
import utilidades.MetodosGenerales;

/**
 * Holds process-wide state: getSingleton hands out one instance, and several fields are static, so
 * they are shared even by instances built directly with the constructor.
 */
public class DatabaseController implements Serializable, DDConstantes {

	 private static final long serialVersionUID = 1L;
	/**
	 * Created lazily by getSingleton and set back to null by limpiaMapsConexion, so the next
	 * getSingleton call builds a fresh instance and connection.
	 */
	static private DatabaseController singleton = null;
	/**
	 * Number of keys added to listaModDescargas; agregaUsuarioModDes and eliminaUsuarioModDes keep
	 * it in step, but the setter can overwrite it without touching the list.
	 */
	private int databasefortimeout;
	/**
	 * Number of keys added to listaWeb, raised and lowered only when the list actually changes;
	 * setDatabaseSwitch and limpiaMapsConexion overwrite it directly.
	 */
	private int databaseswitch;
	/**
	 * Licence result stored by abrirDatabasePool: -1 when callTestPool returned 0, the returned
	 * number otherwise, and 1000000 on the non-Firebird path.
	 */
	private int databasepool;
	/**
	 * Cached hardware serial: getHardwareUnix and getHardwareMac return it without rerunning
	 * commands when OSNAME already matches their system; setNserie writes the same static field.
	 */
	private static String nserie;
	/**
	 * Set by the hardware readers after they run; paired with nserie to decide whether the cached
	 * serial can be reused.
	 */
	private static OS OSNAME;
	/**
	 * Built from ConfigDBSingleton's base configuration, rebuilt by insertParametros and set to
	 * null by limpiaMapsConexion.
	 */
	private TelsaZa conn;
	/**
	 * Static, so it is one list for every instance; getListaWeb hands out this live list.
	 */
	private static List<Integer> listaWeb = new ArrayList<Integer>();
	private List<Integer> listaModDescargas = new ArrayList<Integer>();
	/**
	 * Only removal happens here; entries get in through the map returned by getLoggedUsernames or
	 * one passed to setLoggedUsernames.
	 */
	private Map<String, String> logged_usernames = new HashMap<String, String>();
	/**
	 * Text of the last licence failure; cleared at the start of callTestPool, callProcDelete and
	 * abrirDatabasePool, and returned by abrirDatabasePool (empty means no failure).
	 */
	private String motivoError = "";
	/**
	 * Stays -1 until callTestPool receives a version field that parses as an int.
	 */
	private int databaseNumber = -1;
	/**
	 * Static bucket name; getDDFilesPath concatenates it into the Linux path, so it has to be set
	 * before that path is requested or the path starts with "null".
	 */
	private static String bucketName;
	private BigDecimal capacidadS3;
	private static String destinoAWSTemp;
	/**
	 * Device number that abrirDatabasePool prefers over the No.Serie property when both are
	 * present.
	 */
	private static String num_disp;
	private Date fechaVigenciaContrato;
	/**
	 * Reset to -1 at the start of each callTestPool and set to the web service's error number when
	 * the response carries an error.
	 */
	private int codigoerror;
	private boolean ejecutaHilo = false;

	public DatabaseController() {
		try {
			databasepool = 0;
			databasefortimeout = 0;
			// Called so the configuration singleton exists before getConfigDBcero is read on the
			// next line.
			ConfigDBSingleton.getUnicaInstancia();
			conn = new TelsaZa(ConfigDBSingleton.getConfigDBcero());
			// Builds the Temp folder from the location of Bundle.properties. For example,
			// file:/C:/app/WEB-INF/classes/Bundle.properties becomes C:\app\Temp\ on Windows and
			// file:/srv/app/... becomes /srv/app/Temp/ elsewhere (the root slash stays). Only
			// %20 is decoded; other URL escapes stay as they are. Any exception here is only
			// printed, so conn can be left null.
			destinoAWSTemp = (getClass().getClassLoader().getResource("Bundle.properties").toString())
					.replaceAll("/WEB-INF/classes/Bundle.properties", "").replaceAll("file:/", File.separatorChar == '/' ? "/" : "")
					.replaceAll("%20", " ").replace("/", File.separatorChar + "") + File.separatorChar + "Temp"
					+ File.separatorChar;

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The first call builds the instance and every later call returns it, until limpiaMapsConexion
	 * clears the field.
	 */
	static public DatabaseController getSingleton() {
		if (singleton == null) {
			singleton = new DatabaseController();
		}
		return singleton;
	}

	/**
	 * Returns true when the key was already present, as for a repeated login, and false when it is
	 * newly added; only a new key raises databaseswitch. Example: agregaUsuarioWeb(7) twice
	 * returns false and then true, and the counter ends at 1.
	 */
	public boolean agregaUsuarioWeb(Integer key) {
		boolean agregar = false;
		if (!listaWeb.contains(key)) {
			listaWeb.add(key);
			databaseswitch++;
		} else {
			agregar = true;
		}
		// Logged on every call, including repeats, with the counter value after any increment.
		Bitacora.getUnicaInstancia().escribeLog("[INICIAR SESION] USUARIOS ACTIVOS =?> " + databaseswitch);
		return agregar;
	}

	public void eliminaUsuarioWeb(Integer key) {
		if (listaWeb.contains(key)) {
			// With an Integer argument this resolves to List.remove(Object), so it removes the
			// value, not the element at that index.
			listaWeb.remove(key);
			databaseswitch--;
		}

	}

	/**
	 * Clears the web users, the logged users and the counter, then drops conn and singleton;
	 * listaModDescargas and databasefortimeout are left as they are. Because listaWeb is static,
	 * clearing it affects every instance.
	 */
	public void limpiaMapsConexion() {
		databaseswitch = 0;
		listaWeb.clear();
		logged_usernames.clear();
		System.gc();
		conn = null;
		singleton = null;
	}

	/**
	 * Same add-once rule as agregaUsuarioWeb, without logging or a return flag.
	 */
	public void agregaUsuarioModDes(Integer key) {
		if (!listaModDescargas.contains(key)) {
			listaModDescargas.add(key);
			databasefortimeout++;
		}
	}

	public void eliminaUsuarioModDes(Integer key) {
		if (listaModDescargas.contains(key)) {
			// Removes by value through remove(Object), like eliminaUsuarioWeb.
			listaModDescargas.remove(key);
			databasefortimeout--;
		}

	}

	public void eliminaUsuarioLogged(String nombre) {
		if (logged_usernames.containsKey(nombre)) {
			logged_usernames.remove(nombre);
		}

		// Logs the size of logged_usernames, which is a separate tally from databaseswitch.
		Bitacora.getUnicaInstancia().escribeLog("[CERRAR SESION] USUARIOS ACTIVOS =?> " + logged_usernames.size());
	}

	/**
	 * @return the databasePool
	 */
	public int getDatabasePool() {
		return databasepool;
	}

	/**
	 * @param databasePool
	 *            the databasePool to set
	 */
	public void setDatabasePool(int databasePool) {
		this.databasepool = databasePool;
	}

	/**
	 * @return the databaseSwitch
	 */
	public int getDatabaseSwitch() {
		return databaseswitch;
	}

	/**
	 * @param databaseSwitch
	 *            the databaseSwitch to set
	 */
	public void setDatabaseSwitch(int databaseSwitch) {
		this.databaseswitch = databaseSwitch;
	}

	/**
	 * @return the databaseForTimeout
	 */
	public int getDatabaseForTimeout() {
		return databasefortimeout;
	}

	/**
	 * @param databaseForTimeout
	 *            the databaseForTimeout to set
	 */
	public void setDatabaseForTimeout(int databaseForTimeout) {
		this.databasefortimeout = databaseForTimeout;
	}

	public String getNserie() {
		return nserie;
	}

	/**
	 * Writes the static cache, so getHardwareUnix or getHardwareMac can return this value without
	 * probing once OSNAME matches their system.
	 */
	public void setNserie(String nserie) {
		DatabaseController.nserie = nserie;
	}

	/**
	 * @return the logged_usernames
	 */
	public Map<String, String> getLoggedUsernames() {
		return logged_usernames;
	}

	/**
	 * @param logged_usernames
	 *            the logged_usernames to set
	 */
	public void setLoggedUsernames(Map<String, String> logged_usernames) {
		this.logged_usernames = logged_usernames;
	}

	/**
	 * @return the codigoerror
	 */
	public int getCodigoerror() {
		return codigoerror;
	}

	/**
	 * @param codigoerror
	 *            the codigoerror to set
	 */
	public void setCodigoerror(int codigoerror) {
		this.codigoerror = codigoerror;
	}

	/**
	 * 
	 * Se encarga de validar que exista el archivo ini.properties de
	 * configuracion del sistema; de no encontrarlo crea la carpeta de archivos
	 * del sistema y el archivo vacio.
	 */
	public void checkIni() {
		try {
			// The path from getDDFilesPath is used as a plain prefix, so an empty path places
			// ini.properties in the working directory.
			String ini_file = getDDFilesPath() + "ini.properties";
			File ini = new File(ini_file);
			if (!ini.exists()) {
				File carpeta = new File(getDDFilesPath());
				if (!carpeta.exists()) {
					carpeta.mkdirs();
				}
				ini.createNewFile();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean tienedatabaseConfig() {
		Properties p = leerProperties();
		// leerProperties returns an empty Properties when the file is missing or unreadable, so in
		// that case this reports no configuration.
		return p.get("AliasBaseDatosApl") != null && !"".equals(p.get("AliasBaseDatosApl"));
	}

	/**
	 * 
	 * Obtiene la lista de bases de datos de aplicaciones que se encuentren en
	 * determinado host y puerto, con el proposito de identificar base de datos
	 * de documentos digitales existentes.
	 * 
	 * @param host
	 *            String que identifica la ip o hostname del servidor de datos
	 *            donde se validara la lista de bases de datos de un sistema.
	 * @param puerto
	 *            String con el puerto de conexion.
	 * @return Lista con objetos de tipo DatabaseBean con los datos de la base
	 *         de datos existente.
	 * @throws IllegalArgumentException
	 *             Error en caso de que no encuentre la base de datos de
	 *             aplicaciones en el servidor indicado, en caso contrario toma la
	 *             lista, crea un objeto DatabaseBean y lo agrega a la lista de
	 *             databases que retornara.
	 */
	public List<DatabaseBean> obtenerListaDbExistente(String host, String puerto) throws IllegalArgumentException {
		// obtenerListaTablaApl throws on a refused connection or an ERROR reply, so the parser
		// only sees replies that passed those checks.
		String cadena_xml = obtenerListaTablaApl(host, puerto);
		List<DatabaseBean> lista_db = ListaDBExistentesString(cadena_xml);
		return lista_db;
	}

	/**
	 * 
	 * Guarda la configuracion de la base de datos de aplicaciones.
	 * 
	 * @param bean
	 *            DatabaseBean con la informacion de la base de datos a
	 *            almacenar, es necesario la ip o host, alias, numero de
	 *            dispositivo y puerto del servidor de datos a conectar.
	 * @return boolean confirmando o negando si se pudo completar el proceso
	 *         satisactoriamente.
	 */
	public boolean procesaGuardarConfiguracionDB(DatabaseBean bean) {
		try {
			// The existing properties are loaded before the output stream is opened, because
			// opening the FileOutputStream truncates the file; reversing the order would lose
			// every key not set below.
			Properties prop = leerProperties();
			String ini_file = "";
			ini_file = getDDFilesPath() + "ini.properties";
			FileOutputStream out = new FileOutputStream(ini_file);
			// Properties rejects null values with a NullPointerException, so a bean missing any of
			// these four fields ends in the catch and a false result.
			prop.setProperty("AliasBaseDatosApl", bean.getAlias());
			prop.setProperty("PuertoServidor", bean.getPorthost());
			prop.setProperty("IPServidor", bean.getHost());
			prop.setProperty("No.Serie", bean.getNumdisp());
			// usarLog "yes" is what usarBitacora later accepts, and puertoSD is read by every
			// Peticiones call in this class.
			prop.setProperty("usarLog", "yes");
			prop.setProperty("puertoSD", "2000");
			prop.store(out, null);
			out.flush();
			out.close();
			return true;

		} catch (Exception e) {
			e.printStackTrace();
			Bitacora.getUnicaInstancia()
					.escribeError("[DatabaseController] -> procesaGuardarConfiguracionDB >> " + e.toString());
			return false;
		}
	}

	/**
	 * 
	 * Crea la base de datos C2K_APLICACIONES y arroja el alias o un ERROR
	 */
	public DatabaseBean crearBase0(String hostdatabase) throws IllegalArgumentException {
		// Sends the script path to the remote service and expects a reply "code|alias"; a code of
		// "1" marks the bean valid. Example: "1|APL0" gives alias APL0 and valid; "0|APL0" sets
		// the alias and leaves valid unset.
		DatabaseBean dt = new DatabaseBean();
		try {
			Peticiones p = new Peticiones();
			Properties prop = leerProperties();
			// Resolved against the JVM working directory, then both separator styles are
			// normalised to the local one.
			String rutaarchivo = (new File("C2K_Aplicaciones.sql")).getAbsolutePath();
			rutaarchivo = rutaarchivo.replace('\\', File.separatorChar);
			rutaarchivo = rutaarchivo.replace('/', File.separatorChar);
			// The database server port is fixed at 3050, while the service port comes from
			// puertoSD in the ini file.
			String alias = p.creaAplicacion(DDConstantes.DB_USER, DDConstantes.DB_PASS, hostdatabase, "3050", prop.getProperty("puertoSD"),
					"C2K_APLICACIONES", "Administrador de documentos web", "ADW", rutaarchivo);

			String[] arrtmp = alias.split("\\|");

			if (arrtmp.length == 2) {
				dt.setAlias(arrtmp[1]);
				dt.setDescripcion("Administrador de documentos web");
				if (arrtmp[0].equals("1"))
					dt.setValido(true);
			} else {
				arrtmp = alias.split("|");
				if (arrtmp.length == 2) {
					dt.setAlias(arrtmp[1]);
					dt.setDescripcion("Administrador de documentos web");
					if (arrtmp[0].equals("1"))
						dt.setValido(true);
				} else {
					// Thrown inside the try, so it is caught below and rethrown wrapped through
					// e.toString().
					throw new IllegalArgumentException("La cadena de respuesta esta mal formada >>> " + alias);
				}
			}

			return dt;

		} catch (Exception e) {
			e.printStackTrace();
			Bitacora.getUnicaInstancia().escribeError("[DatabaseController] -> crearbase0 >> " + e.toString());
			// Every failure leaves as IllegalArgumentException: a refused connection gets a fixed
			// user message, anything else carries e.toString().
			if (e.getMessage().contains("Connection refused: connect")) {
				throw new IllegalArgumentException(
						"No hay comunicacion con el servidor de datos 2000. Notifique al area de Soporte Tecnico.");
			} else {
				throw new IllegalArgumentException(e.toString());
			}
		}
	}

	public DatabaseBean crearEmpresa(String rfcempresa) {
		DatabaseBean dt = new DatabaseBean();
		try {
			// The database alias is the identifier prefixed with "DD_", for example "XYZ" becomes
			// "DD_XYZ".
			String aliasempresa = "DD_" + rfcempresa;
			Properties prop = leerProperties();
			Peticiones p = new Peticiones();
			String rutaarchivo = (new File("C2K_DocumentosDigitales.sql")).getAbsolutePath();
			rutaarchivo = rutaarchivo.replace('\\', File.separatorChar);
			rutaarchivo = rutaarchivo.replace('/', File.separatorChar);
			Bitacora.getUnicaInstancia().escribeLog("RUTA DEL ARCHIVO SQL >>> " + rutaarchivo);
			String alias = p.creaEmpresa(DDConstantes.DB_USER, DDConstantes.DB_PASS, prop.getProperty("IPServidor"), "3050",
					prop.getProperty("puertoSD"), aliasempresa, rutaarchivo);
			// The reply is stored unparsed and valid is never set here, unlike crearBase0.
			dt.setAlias(alias);
			dt.setDescripcion("Administrador de documentos web");
			return dt;

		} catch (Exception e) {
			e.printStackTrace();
			Bitacora.getUnicaInstancia().escribeError("[DatabaseController] -> crearEmpresa >> " + e.toString());
			if (e.getMessage().contains("Connection refused: connect")) {
				throw new IllegalArgumentException(
						"No hay comunicacion con el servidor de datos 2000. Notifique al area de Soporte Tecnico.");
			} else {
				throw new IllegalArgumentException(e.toString());
			}
		}
	}

	/**
	 * 
	 * Lee el archivo properties de configuracion del sistema
	 * 
	 * @return Properties con las propiedades de la BD de configuracion
	 */
	public Properties leerProperties() {
		// Never returns null: a missing file or a read error prints the trace and yields whatever
		// was loaded, usually an empty Properties.
		Properties prop = new Properties();
		try {
			String ini_file = "";
			ini_file = getDDFilesPath() + "ini.properties";
			InputStream ini = new FileInputStream(ini_file);
			prop.load(ini);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return prop;
	}

	/**
	 * 
	 * Obtiene la lista de las bases de datos de aplicaciones con el que cuenta
	 * un servidor de datos determinado
	 * 
	 * @param host
	 *            Nombre del host donde se encuentran las bases de datos de los
	 *            sistemas
	 * @param puerto
	 *            Puerto de acceso a las bases de datos del servidor
	 * @return String con la lista de las bases de datos en ese servidor.
	 */
	private String obtenerListaTablaApl(String host, String puerto) {
		String listatablaxml = "";
		Peticiones p = new Peticiones();
		Properties prop = leerProperties();
		listatablaxml = p.listaAlias(DDConstantes.DB_USER, DDConstantes.DB_PASS, host, puerto, prop.getProperty("puertoSD"), "C2K_APLICACIONES");
		// The refused-connection check runs first so it gets its friendly message; after that, any
		// reply containing "ERROR" anywhere is treated as a failure and passed on as the exception
		// text.
		if (listatablaxml.contains("Connection refused: connect")) {
			throw new IllegalArgumentException(
					"No hay comunicaci\u00f3n con el servidor de datos 2000. Notifique al area de Soporte T\u00e9cnico.");
		} else if (listatablaxml.contains("ERROR")) {
			throw new IllegalArgumentException(listatablaxml);
		}
		return listatablaxml;
	}

	/**
	 * 
	 * Convierte los datos de la base de datos en formato String y los convierte
	 * en una lista de DatabaseBean's
	 * 
	 * @param xml
	 *            Cadena string con el formato DB1|DB2|DB3
	 * @return Lista con todos los objetos DatabaseBean con la informacion de
	 *         las bases de datos del parametro xml.
	 */
	private List<DatabaseBean> ListaDBExistentesString(String xml) {
		// Expects entries separated by "|", each as "ALIAS description"; a bare "1" entry is a
		// status marker and is skipped. Example: "1|APL0 Aplicaciones|APL1 Otra" gives beans
		// (APL0, "Aplicaciones") and (APL1, "Otra").
		List<DatabaseBean> lista_db = new ArrayList<DatabaseBean>();
		try {
			String[] databases = xml.split("\\|");
			for (String database : databases) {
				if (!database.equals("1")) {
					// An entry without a space makes indexOf return -1 and substring throw; the
					// catch logs it and the method returns the beans parsed before that entry.
					String alias = database.substring(0, database.indexOf(" "));
					String descripcion = database.substring(database.indexOf(" ") + 1);

					DatabaseBean bean = new DatabaseBean();
					bean.setAlias(alias);
					bean.setDescripcion(descripcion);
					lista_db.add(bean);
				}
			}
			return lista_db;
		} catch (Exception e) {
			e.printStackTrace();
			Bitacora.getUnicaInstancia()
					.escribeError("[DatabaseController] -> ListaDBExistentesString >> " + e.toString());
		}
		return lista_db;
	}

	/**
	 * Checks the lowercased os.name in order: "win" gives WINDOWS, "nix", "nux" or "aix" gives
	 * LINUX, "mac" gives MAC, and anything else returns null.
	 */
	public static OS getOS() {
		String os = System.getProperty("os.name").toLowerCase();
		if (os.indexOf("win") >= 0) {
			return OS.WINDOWS;
		} else if (os.indexOf("nix") >= 0 || os.indexOf("nux") >= 0 || os.indexOf("aix") >= 0) {
			return OS.LINUX;
		} else if (os.indexOf("mac") >= 0) {
			return OS.MAC;
		}
		return null;
	}

	/**
	 * Obtiene los datos del Procesador, Motherboard, Memoria y Bios con los que
	 * se forma la huella del equipo Windows.
	 */
	private static final Map<String, String> getHardwareWin() {

		// Runs seven WMIC queries plus hostname; getProcessInfo drops each header word and keeps
		// only letters and digits, and at least three non-empty answers are required to build the
		// fingerprint.
		Map<String, String> informacion = new HashMap<>();
		// This local nserie shadows the static field, so the Windows path does not fill the serial
		// cache and reruns the commands on each call.
		String nserie = "";
		String data_temp = "";

		String[] pid = { "cmd", "/C", "%SystemRoot%\\System32\\Wbem\\wmic", "CPU", "get", "processorid" }; // Procesador
		String[] pname = { "cmd", "/C", "%SystemRoot%\\System32\\Wbem\\wmic", "CPU", "get", "name" }; // Procesador
		String[] prod = { "cmd", "/C", "%SystemRoot%\\System32\\Wbem\\wmic", "baseboard", "get", "product" }; // Motherboard
		String[] man = { "cmd", "/C", "%SystemRoot%\\System32\\Wbem\\wmic", "baseboard", "get", "manufacturer" }; // Motherboard
		String[] part = { "cmd", "/C", "%SystemRoot%\\System32\\Wbem\\wmic", "memorychip", "get", "partnumber" }; // Memoria
		String[] serial = { "cmd", "/C", "%SystemRoot%\\System32\\Wbem\\wmic", "memorychip", "get", "serialnumber" }; // Memoria
		String[] bi = { "cmd", "/C", "%SystemRoot%\\System32\\Wbem\\wmic", "bios", "get", "version" }; // BIOS
		String[] host = { "cmd", "/C", "hostname" };
		try {
			String data[] = new String[7];

			data[0] = getProcessInfo(pid, true);
			data[1] = getProcessInfo(pname, true);
			data[2] = getProcessInfo(prod, true);
			data[3] = getProcessInfo(man, true);
			data[4] = getProcessInfo(part, true);
			data[5] = getProcessInfo(serial, true);
			data[6] = getProcessInfo(bi, true);
			String h = getProcessInfo(host, false);
			// Minute-precision local timestamp that goes only into the [B] value.
			DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			String fechahora = formatter.format(Calendar.getInstance().getTime());

			// Counts non-empty answers; for example, five filled values pass and two throw below.
			int cont = 0;
			for (String d : data) {
				if (!d.isEmpty()) {
					cont++;
				} else {
					d = "S/I"; // Sin informacion
				}
			}

			// Empty answers remain as empty slots between the pipes, e.g. "P1|Intel||Board|...".
			data_temp = String.join("|", data);
			if (cont < 3) {
				throw new IllegalArgumentException(
						"No fue posible calcular la huella, el equipo no cumple con los parámetros necesarios para generar la huella. Asegurese que la utileria WMIC de Windows funcione correctamente. De ser necesario comuniquese con el área de Soporte Técnico.");
			} else if (!data_temp.isEmpty()) {
				// [A] is the answers run together without separators, e.g. "ABC|X||Y" becomes
				// "ABCXY"; only this value feeds the fingerprint hash in abrirDatabasePool.
				nserie = data_temp.replace("|", "").replace("S/I", "");
				informacion.put("[A]", nserie);
				// [B] is the hostname, the joined answers and the timestamp; it changes from
				// minute to minute and is sent to the web service as descriptive info.
				informacion.put("[B]", h + "|" + data_temp + "|" + fechahora);
			}

		} catch (IOException e) {
			// Only IOException is caught here; the IllegalArgumentException for too few answers
			// propagates unchanged.
			Bitacora.getUnicaInstancia().escribeLog(
					"[DatabaseController] - getHWWin - Ocurrio un error al momento de obtener el numero de serie: Detalle ->"
							+ e.toString() + "<-");
			throw new IllegalArgumentException(e.getMessage());
		}
		// Reached only on success, so a failed probe leaves OSNAME as it was.
		OSNAME = OS.WINDOWS;

		return informacion;
	}

	/**
	 * Returns the cached serial when OSNAME is LINUX; otherwise reads the "Serial Number:" line of
	 * dmidecode and falls back to lshal.
	 */
	private static final String getHardwareUnix() {
		if (nserie != null && OSNAME == OS.LINUX) {
			return nserie;
		}

		OutputStream out = null;
		InputStream in = null;
		BufferedReader bff = null;
		Runtime runtime = Runtime.getRuntime();
		Process process = null;
		String line = null;
		String marker = "Serial Number:";
		try {
			process = runtime.exec("dmidecode -t system");
			out = process.getOutputStream();
			in = process.getInputStream();
			bff = new BufferedReader(new InputStreamReader(in));
			while ((line = bff.readLine()) != null) {
				if (line.indexOf(marker) != -1) {
					// Keeps the text after the marker, e.g. "Serial Number: ABC123" gives
					// "ABC123".
					nserie = line.split(marker)[1].trim();
					break;
				}
			}
			out.close();
			in.close();
			bff.close();

			// The lshal fallback runs only while the static serial is still null after dmidecode.
			if (nserie == null) {
				line = null;
				marker = "system.hardware.serial =";
				process = runtime.exec("lshal");
				out = process.getOutputStream();
				in = process.getInputStream();
				bff = new BufferedReader(new InputStreamReader(in));
				while ((line = bff.readLine()) != null) {
					if (line.indexOf(marker) != -1) {
						// Strips the "(string)" tag and the single quotes lshal prints, e.g.
						// "system.hardware.serial = 'XYZ9'  (string)" gives "XYZ9".
						nserie = line.split(marker)[1].replaceAll("\\(string\\)|(\\')", "").trim();
						break;
					}
				}
				out.close();
				in.close();
				bff.close();
			}

			// Failing both tools throws, so callers never get a null serial from this method.
			if (nserie == null) {
				Bitacora.getUnicaInstancia().escribeLog("No fue posible obtener el número de serie de la máquina UNIX/LINUX.");
				throw new IllegalArgumentException("No fue posible obtener el número de serie de la máquina UNIX/LINUX.");
			}

			return nserie;
		} catch (IOException io) {
			Bitacora.getUnicaInstancia()
					.escribeError("[DatabaseController] -> getHardwareUnix >> " + io.toString());
			throw new IllegalArgumentException(io.getMessage());
		} finally {
			// Set in finally, so OSNAME becomes LINUX even when an exception leaves the method.
			OSNAME = OS.LINUX;
		}
	}

	/**
	 * Unlike the Linux reader, this returns null instead of throwing when no line contains the
	 * marker.
	 */
	private static final String getHardwareMac() {

		if (nserie != null && OSNAME == OS.MAC) {
			return nserie;
		}
		OutputStream out = null;
		InputStream in = null;
		Runtime runtime = Runtime.getRuntime();
		Process process = null;
		try {
			process = runtime.exec(new String[] { "/usr/sbin/system_profiler", "SPHardwareDataType" });
			out = process.getOutputStream();
			in = process.getInputStream();
			BufferedReader buff = new BufferedReader(new InputStreamReader(in));
			String line = null;
			String marker = "Serial Number";
			while ((line = buff.readLine()) != null) {
				if (line.contains(marker)) {
					// Takes the text between the first and second colon, e.g. "Serial Number
					// (system): C02AB" gives "C02AB".
					nserie = line.split(":")[1].trim();
					break;
				}
			}
			buff.close();
			out.close();
			in.close();

		} catch (IOException io) {
			Bitacora.getUnicaInstancia()
					.escribeError("[DatabaseController] -> getHardwareMac >> " + io.toString());
			throw new IllegalArgumentException(io.getMessage());
		} finally {
			OSNAME = OS.MAC;
		}

		return nserie;
	}

	/**
	 * Windows supplies both [A] and [B], Linux only [A], and Mac puts its serial under [B];
	 * abrirDatabasePool reads [A] for the fingerprint and [B] for the info text.
	 */
	public static final Map<String, String> obtenerDatabaseInfo() {

		OS OSTEMP = getOS();
		Map<String, String> parametros = new HashMap<>();

		switch (OSTEMP) {
		case WINDOWS:
			parametros = getHardwareWin();
			break;
		case LINUX:
			parametros.put("[A]", getHardwareUnix());
			break;
		case MAC:
			parametros.put("[B]", getHardwareMac());
			break;
		default:
			break;
		}

		return parametros;
	}

	/**
	 * Utilidad que ejecuta en el SO los comandos
	 * 
	 * @param args
	 *            String[] con los comandos
	 * @param enc
	 *            boolean que indica si se descarta la primera palabra de la
	 *            salida (encabezado)
	 * @return String con la salida del comando, solo letras, digitos y
	 *         espacios
	 * @throws IOException
	 *             Ocurrio un error al ejecutar el comando
	 */
	private static String getProcessInfo(String[] args, boolean enc) throws IOException {
		// Standard input is closed at once so the command does not wait on it; output is read as
		// whitespace-separated tokens, all kept characters are joined with nothing between them,
		// and several rows (one per memory chip, for example) run together. Example:
		// "Name\nIntel(R) Core(TM) i5" with enc true gives "IntelRCoreTMi5".
		String info = "";
		Runtime runtime = Runtime.getRuntime();
		Process process = null;

		process = runtime.exec(args);
		OutputStream out = process.getOutputStream();
		InputStream in = process.getInputStream();
		out.close();

		Scanner sc = new Scanner(in);

		while (sc.hasNext()) {
			// The first token is the column header WMIC prints, so only it is dropped; enc is then
			// cleared so every later token is kept.
			if (enc) {
				sc.next();
				enc = false;
			} else {

				char[] chars = sc.next().toCharArray();
				for (char c : chars) {
					if (Character.isLetterOrDigit(c) | c == ' ') {
						info += c;
					}
				}
			}
		}
		sc.close();

		in.close();
		return info;
	}

	/**
	 * 
	 * Consulta el WS ObtenerKeyDD para validar la licencia del dispositivo con
	 * la huella del equipo.
	 * 
	 * @param disp
	 *            String con el numero de dispositivo.
	 * @param huell
	 *            int con la huella del equipo.
	 * @param val
	 *            String con la informacion del equipo.
	 * @return int con el numero obtenido de la licencia.
	 * @throws IllegalArgumentException
	 *             Error en caso de que sea alguna excepcion controlada por el
	 *             WS
	 * */

	public int callTestPool(String disp, int huell, String val) {

		// Sends version "-5.5", plus the device number and fingerprint each prefixed with
		// "day-month-year." and encrypted with EDC2K2; Calendar.MONTH counts from zero, so on day
		// 5 of the third month the prefix starts "5-2-".
		ObtenerKeyDD algo = new ObtenerKeyDD();
		ChuyCifrado ch = new ChuyCifrado();
		motivoError = "";
		codigoerror = -1;
		String aa = null;
		try {
			Calendar hoy = Calendar.getInstance();
			String ver = "-5.5";

			String dispv = ch.EDC2K2(hoy.get(Calendar.DAY_OF_MONTH) + "-" + hoy.get(Calendar.MONTH)
					+ "-" + hoy.get(Calendar.YEAR) + "." + disp, true);
			String sistema = ch.EDC2K2(hoy.get(Calendar.DAY_OF_MONTH) + "-"
					+ hoy.get(Calendar.MONTH) + "-" + hoy.get(Calendar.YEAR) + "." + huell, true);
			algo.setVersion(ver);
			algo.setDispositivo(dispv);
			algo.setSistema(sistema);
			algo.setInfo(val);
			String keyB64 = algo.obtenerKey(null);

			RespuestaGetKey respC2k = (new SerializacionXmlTareas()).obtenerRespKey(keyB64);
			if (respC2k.getError() != null) {
				codigoerror = respC2k.getError().getNumero();
				// 0 means no connection, 134 licence not found, 135 fingerprint mismatch, 136
				// expired, and any other number uses the server's own message; every case throws
				// with motivoError.
				switch (respC2k.getError().getNumero()) {
				case 0:
					motivoError = "Ocurrió un error al intentar validar su licencia, \n"
							+ "el sistema no pudo conectarse con nuestro servidor. \n"
							+ "Si el problema persiste comuníquese con el área de Soporte Técnico de Sistemas Ejemplo.";
					break;

				case 134:
					motivoError = "No se ha encontrado la licencia de Documentos Digitales con el número de dispositivo: "
							+ disp + " verifique su número de dispositivo en su factura.";
					break;

				case 135:
					motivoError = "<p>Se ha detectado una huella incorrecta en la validación de su licencia de uso en el equipo de Documentos Digitales, esto puede deberse a dos motivos:</p>";
					motivoError += "<ol><li>Que la Licencia de DD con número de dispositivo: " + disp
							+ " ya está instalada en otra máquina, por lo que deberá ingresar en dicho equipo anterior y proceder a borrar su huella, para reinstalar la licencia en este nuevo equipo.</li>";
					motivoError += "<li>Se detectó un cambio en su equipo en la determinación de la huella, por favor comuníquese a Sistemas Ejemplo para validar en nuestros registros este posible cambio en su equipo y restaurar la huella de la licencia, de aplicar esto.</li></ol>";
					break;

				case 136:
					motivoError = "Se ha vencido la licencia de Documentos Digitales con el número de dispositivo: "
							+ disp + " por favor llame a Sistemas Ejemplo para renovar su licencia.";
					break;

				default:
					motivoError = respC2k.getError().getMensaje();
					break;
				}
				// Leaving here skips the databaseNumber update below.
				throw new IllegalArgumentException(motivoError);
			} else if (respC2k.getKeyB64() != null) {

				// The decrypted key is dot-separated as number, major, minor, a date field and the
				// fingerprint. Example: "42.5.6.F.-123" gives aa "42", version "5.6" and huella
				// "-123".
				String datos = ch.EDC2K2(respC2k.getKeyB64(), false);

				String separados[] = datos.split("\\.");
				aa = separados[0];
				String version = separados[1] + "." + separados[2];
				String fecha = separados[3];
				String huella = separados[4];

				// Compared as text with the int fingerprint, so a negative hash keeps its minus
				// sign; a mismatch only sets the message and execution continues.
				if (!huella.equals("" + huell)) {

					motivoError = "<p>Se ha detectado una huella incorrecta en la validación de su licencia de uso en el equipo de Documentos Digitales, esto puede deberse a dos motivos:</p>";
					motivoError += "<ol><li>Que la Licencia de DD con número de dispositivo: " + disp
							+ " ya está instalada en otra máquina, por lo que deberá ingresar en dicho equipo anterior y proceder a borrar su huella, para reinstalar la licencia en este nuevo equipo.</li>";
					motivoError += "<li>Se detectó un cambio en su equipo en la determinación de la huella, por favor comuníquese a Sistemas Ejemplo para validar en nuestros registros este posible cambio en su equipo y reestarurar la huella de la licencia, de aplicar esto.</li></ol>";
				}
				// A licensed version below 5.5, such as "5.4", replaces any fingerprint message
				// with this one; "5.5" and above pass.
				if (Double.parseDouble("5.5") > Double.parseDouble(version)) {

					motivoError = "Has instalado una versión mayor a la que tienes comprada: " + version
							+ ", con número de dispositivo: " + disp + " por favor instale su versión correcta.";
				}
			}

			// Read whether or not a message was set above; a value that does not parse is only
			// logged.
			if (respC2k.getVersion() != null && !respC2k.getVersion().isEmpty()) {

				try {
					databaseNumber = Integer.parseInt(respC2k.getVersion());
				} catch (Exception e) {
					Bitacora.getUnicaInstancia().escribeError(
							"[DatabaseController] - callTestPool - No logro obtener los dias->" + respC2k.getVersion());
					e.printStackTrace();
				}
			}

			// Any message collected above becomes the exception; otherwise the first key field is
			// returned as the licence number.
			if (!motivoError.isEmpty()) {
				throw new IllegalArgumentException(motivoError);
			} else {

				return new Integer(aa);
			}
		} catch (ExceptionWSDL e) {
			e.printStackTrace();
			throw new IllegalArgumentException(
					"Ocurrió un error al intentar validar su licencia, \npor favor revise su conexión a internet o intente más tarde. \nSi el problema persiste comuníquese con el área de Soporte Técnico de Sistemas Ejemplo.");
		} catch (ExceptionPocoEsperada e) {
			e.printStackTrace();
			throw new IllegalArgumentException(e);
		}

	}

	// *****************************************************************************
	// Metodos para eliminar huella
	// *****************************************************************************
	/**
	 * 
	 * Solicita al WS la eliminacion de la huella del dispositivo.
	 * 
	 * @return 0 si no hubo error, el numero de error del WS, o 1 si fallo la
	 *         consulta.
	 */
	public int callProcDelete(String disp, String sist) {
		// Uses the same date-prefixed encryption as callTestPool but with version "+5.5" and the
		// system code in place of the fingerprint. Returns 0 on success, the web service error
		// number on a reported error, or 1 when the call throws.
		ObtenerKeyC2K algo = new ObtenerKeyC2K();
		ChuyCifrado ch = new ChuyCifrado();
		motivoError = "";
		try {
			algo.setVersion("+5.5");
			Calendar hoy = Calendar.getInstance();
			String dispv = ch.EDC2K2(hoy.get(Calendar.DAY_OF_MONTH) + "-" + hoy.get(Calendar.MONTH)
					+ "-" + hoy.get(Calendar.YEAR) + "." + disp, true);
			String sistema = ch.EDC2K2(hoy.get(Calendar.DAY_OF_MONTH) + "-"
					+ hoy.get(Calendar.MONTH) + "-" + hoy.get(Calendar.YEAR) + "." + sist, true);

			algo.setDispositivo(dispv);
			algo.setSistema(sistema);

			String keyB64 = algo.obtenerKey(null);
			// Logs the raw response before it is parsed.
			Bitacora.getUnicaInstancia().escribeLog(keyB64);

			RespuestaGetKey respC2k = (new SerializacionXmlTareas()).obtenerRespKey(keyB64);
			if (respC2k.getError() == null)
				return 0;
			else
				return respC2k.getError().getNumero();
		} catch (ExceptionPocoEsperada | ExceptionWSDL e) {
			e.printStackTrace();
		}
		return 1;
	}

	/**
	 * 
	 * Limpia la Huella de licencia
	 */
	public boolean limpiaHuella() {
		// Returns true only when No.Serie exists, the service accepts the deletion and the ini
		// file is blanked, in that order; a rejected deletion leaves the file intact.
		try {
			String sistema = "DD";

			// Se lee ini.properties
			Properties p = leerProperties();
			if (p.getProperty("No.Serie") == null) {
				return false;
			}

			int respuesta = callProcDelete(p.getProperty("No.Serie"), sistema);
			if (respuesta != 0) {
				return false;
			}

			if (limpiaProperties(p)) {
				return true;
			} else {
				return false;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Sobrescribe el archivo de properties con lineas en blanco
	 */
	public boolean limpiaProperties(Properties properties) {
		// The argument is not read: the file is truncated and refilled with ten lines of spaces,
		// which Properties.load skips, so later reads find no keys and tienedatabaseConfig returns
		// false.
		FileWriter fichero = null;
		PrintWriter pw = null;
		try {
			fichero = new FileWriter(getDDFilesPath() + "ini.properties");
			pw = new PrintWriter(fichero);

			for (int i = 0; i < 10; i++) {
				pw.println("                                                                 ");
			}

			pw.flush();
			pw.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (fichero != null)
					fichero.close();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Metodo que permitira ir guardando parametros en el archivo de properties
	 * 
	 * @param clave
	 *            nombre de la propiedad
	 * @param valor
	 *            valor de la propiedad
	 * @return true si se guardo la propiedad
	 */
	public boolean escribirPropiedadenProperties(String clave, String valor) {

		// Same load-then-truncate sequence as procesaGuardarConfiguracionDB; failures are rethrown
		// as IllegalArgumentException, so a normal return is always true.
		try {
			Properties prop = leerProperties();

			String ini_file = "";
			ini_file = getDDFilesPath() + "ini.properties";
			FileOutputStream out = new FileOutputStream(ini_file);

			prop.setProperty(
					clave,
					valor);

			prop.store(out, null);
			out.flush();
			out.close();
			return true;
		} catch (Exception e) {
			throw new IllegalArgumentException(e.getMessage());
		}

	}

	public String abrirDatabasePool(boolean isFirebird, boolean is2daConexion) {
		int respuesta = -1;
		Properties p = leerProperties();
		String serien = p.getProperty("No.Serie");
		motivoError = "";
		if (isFirebird) {
			// With neither num_disp nor No.Serie set, num_disp becomes "" and no licence check
			// runs, so the method returns "".
			boolean nodisp = (serien == null || serien.isEmpty()) && (getNum_disp() == null || getNum_disp().isEmpty());
			if (nodisp) {
				setNum_disp("");
			} else {
				// num_disp wins over the serial stored in the ini file.
				String ndispo = (getNum_disp() != null && !getNum_disp().isEmpty()) ? getNum_disp() : serien;
				Map<String, String> params = obtenerDatabaseInfo();
				String A = params.get("[A]");
				String B = (params.get("[B]") == null) ? "" : params.get("[B]");
				try {
					Bitacora.getUnicaInstancia().escribeLog("NO.DISPOSITIVO=> " + ndispo);
					// The [A] value joined with a fixed text is reduced by String.hashCode to the
					// int fingerprint, which must equal the fingerprint field inside the key
					// callTestPool decrypts.
					int poolcode = (A + "SE" + "C" + "RE" + "T_" + "PA" + "SS").hashCode();
					Bitacora.getUnicaInstancia().escribeLog("POOLCODE=> " + poolcode);
					respuesta = callTestPool(ndispo, poolcode, B);
					// A licence number of 0 is stored as -1.
					int numcodepool = (respuesta == 0) ? -1 : respuesta;
					setDatabasePool(numcodepool);
				} catch (Exception e) {
					Bitacora
							.getUnicaInstancia()
							.escribeError(
									"[DatabaseController] - abrirDatabasePool ERROR AL OBTENER LA LICENCIA - PRIMERA VERIFICACION [VERIFICACION LICENCIA] ->"
											+ e.toString() + "<-");
					// On failure databasepool keeps its previous value and the exception message
					// becomes the return value.
					motivoError = e.getMessage();
				}
			}
		} else {
			// Non-Firebird connections skip licensing and always store 1000000.
			respuesta = (is2daConexion) ? 1000000 : 1000000;
			int numcodepool = (respuesta == 0) ? -1 : respuesta;
			setDatabasePool(numcodepool);
		}
		return motivoError;

	}

	/**
	 * Eliminación de Archivos temporales repositorio: Arc, keys, zip, temporales
	 */
	public void eliminarCerKeyTemporales() {
		String carpetaTemp = "";
		// Relative path, so the folder is looked up under the JVM working directory.
		carpetaTemp = "temporalesC2K\\";
		File rootC2K = new File(carpetaTemp + File.separatorChar);
		if (rootC2K.exists()) {
			File[] files = rootC2K.listFiles();
			Calendar cal = Calendar.getInstance();
			Calendar cal2 = Calendar.getInstance();
			cal.setTime(new Date());

			for (File file : files) {
				if (file.getName().endsWith(".pem") || file.getName().endsWith(".pfx")
						|| file.getName().endsWith(".cer") || file.getName().endsWith(".key")) {
					cal2.setTimeInMillis(file.lastModified());

					long diffmillis = cal.getTimeInMillis() - cal2.getTimeInMillis();
					// Whole minutes by integer division, and Math.abs also catches timestamps in
					// the future. Example: 25 minutes old is deleted, while 20 minutes 59 seconds
					// gives 20 and is kept.
					long diffmins = Math.abs(diffmillis / (1000 * 60));
					if (diffmins > 20) {
						file.delete();
					}
				}
			}
		}

		// Applies the same 20-minute rule to every .zip file in the JVM temp folder, whatever
		// created it.
		File rootTemp = new File(System.getProperty("java.io.tmpdir"));
		if (rootTemp.exists()) {
			File[] files = rootTemp.listFiles();
			Calendar cal = Calendar.getInstance();
			Calendar cal2 = Calendar.getInstance();
			cal.setTime(new Date());

			for (File file : files) {
				if (file.getName().endsWith(".zip")) {
					cal2.setTimeInMillis(file.lastModified());

					long diffmillis = cal.getTimeInMillis() - cal2.getTimeInMillis();
					long diffmins = Math.abs(diffmillis / (1000 * 60));
					if (diffmins > 20) {
						file.delete();
					}
				}
			}
		}

	}

	/**
	 * 
	 * Carpeta repositorio.
	 * 
	 * Elimina de la carpeta de archivos del sistema las carpetas export_, los
	 * archivos Comprobantes_ y merge_ y los archivos xml, pdf, html, jpg y xlsx
	 * con mas de 20 minutos de antiguedad.
	 */
	public void eliminarExportsTemporales() {
		// Each entry goes through all three checks independently; a file such as
		// "Comprobantes_1.pdf" can match two of them, and the second delete finds nothing left to
		// remove.
		File root = null;
		Set<String> extensiones = new HashSet<>(Arrays.asList("xml", "pdf", "html",
				"jpg", "xlsx"));

		root = new File(getDDFilesPath());

		// The logged path is the parent folder plus Temp, while the scan below runs on
		// getDDFilesPath itself.
		Bitacora.getUnicaInstancia().escribeLog("RUTA DEL REPO >>> " + root.getParentFile() + File.separatorChar
				+ "Temp" + File.separatorChar);

		if (root.exists()) {
			File[] files = root.listFiles();
			Calendar cal = Calendar.getInstance();
			Calendar cal2 = Calendar.getInstance();
			cal.setTime(new Date());

			for (File file : files) {
				// Old export_ folders are handed to MetodosGenerales.bDirectorio instead of
				// File.delete.
				if (file.getName().startsWith("export_") && file.isDirectory()) {
					cal2.setTimeInMillis(file.lastModified());

					long diffmillis = cal.getTimeInMillis() - cal2.getTimeInMillis();
					long diffmins = Math.abs(diffmillis / (1000 * 60));
					if (diffmins > 20) {
						(new MetodosGenerales()).bDirectorio(file);
					}
				}

				if (file.getName().startsWith("Comprobantes_")
						|| file.getName().startsWith("merge_")) {
					cal2.setTimeInMillis(file.lastModified());

					long diffmillis = cal.getTimeInMillis() - cal2.getTimeInMillis();
					long diffmins = Math.abs(diffmillis / (1000 * 60));
					if (diffmins > 20) {
						file.delete();
					}
				}

				// getExtension gives "" when there is no extension, which is never in the set;
				// lowercasing lets "PDF" match.
				String extensionfile = FilenameUtils.getExtension(file.getName());

				if (extensiones.contains(extensionfile.toLowerCase())) {
					cal2.setTimeInMillis(file.lastModified());

					long diffmillis = cal.getTimeInMillis() - cal2.getTimeInMillis();
					long diffmins = Math.abs(diffmillis / (1000 * 60));
					if (diffmins > 20) {
						file.delete();
					}
				}

			}
		} else {
			Bitacora.getUnicaInstancia().escribeLog("NO EXISTE LA CARPETA REPOSITORIO: " + root.getParentFile()
					+ File.separatorChar + "Temp" + File.separatorChar);
		}

	}

	/**
	 * 
	 * Carpeta repositorio
	 * 
	 * Migra el contenido de la carpeta anterior del repositorio a la ruta
	 * vigente y, despues de haber movido todo su contenido, la elimina del
	 * disco duro.
	 */
	public void migrarRepositorio() {

		File old = new File(OLD_FILES_DIR);
		File current = new File(getDDFilesPath());
		Bitacora.getUnicaInstancia().escribeLog("CURRENT >>> " + current.getAbsolutePath());

		// Skipped when both paths are the same, so the folder is never moved into itself.
		if (old.exists() && old.isDirectory() && !old.getAbsolutePath().trim().equals(current.getAbsolutePath().trim())) {
			Bitacora.getUnicaInstancia().escribeLog("EXISTE LA CARPETA VIEJA DEL REPO - RUTA ACCESO: " + old.getAbsolutePath());
			try {
				// Each top-level entry is moved into the current folder, which is created if
				// needed; the first failure stops the loop, is only logged, and leaves the old
				// folder holding whatever was not moved yet.
				for (File f : old.listFiles()) {
					if (f.isDirectory()) {
						FileUtils.moveDirectoryToDirectory(f, current, true);
					} else {
						FileUtils.moveFileToDirectory(f, current, true);
					}
				}
				FileUtils.deleteDirectory(old);
			} catch (Exception e) {
				Bitacora.getUnicaInstancia().escribeError("[DatabaseController] -> migrarRepositorio >> " + e.toString());
			}
		}

	}

	/**
	 * 
	 * Obtiene las 3 diferentes rutas de los archivos que son necesarios del
	 * sistema.
	 * 
	 * @return String con la ruta correspondiente del sistema
	 */
	public static String getDDFilesPath() {
		// Linux gets a bucket host prefix ending in "/", e.g. bucket "b1" gives
		// "b1.s3-us-west-2.amazonaws.com/"; other systems use the registry value or an
		// architecture constant, and an unmatched case, a null OS or any exception gives "".
		final OS os = getOS();
		String path = "", sd_key, arch;
		try {
			if (os != null) {
				switch (os) {
				case LINUX:
					path = bucketName + ".s3-us-west-2.amazonaws.com/";
					break;
				default:
					// 0x80000002 = HKEY_LOCAL_MACHINE
					sd_key = WinRegistry.readString(0x80000002, "Software\\Wow6432Node\\Control 2000", "C2kServidorDatos");
					if (sd_key != null && !sd_key.isEmpty()) {
						// Keeps the folder of the registry value and appends DocumentosDigitales,
						// e.g. "C:\Srv\server.exe" gives "C:\Srv\DocumentosDigitales\"; a value
						// without a separator makes substring throw, and the result is "".
						path = sd_key.substring(0, sd_key.lastIndexOf(File.separator))
								+ "/DocumentosDigitales/".replace("/", File.separator);
					} else {
						arch = System.getProperty("os.arch").toUpperCase();
						// Only AMD64 and X86 are mapped; any other architecture leaves the path
						// empty.
						switch (arch) {
						case "AMD64":
							path = FILES_DIRx64;
							break;
						case "X86":
							path = FILES_DIRx86;
							break;
						}
					}
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Bitacora.getUnicaInstancia().escribeError("[DatabaseController] -> getDDFilesPath >> " + e.toString());
		}
		return path;
	}

	/*** ELIMINAR EMPRESA DEL SERVIDOR DE DATOS *******/

	public DatabaseBean eliminarEmpresa(VempresasGrupos empresa) {
		// Uses the company's own host and port rather than IPServidor from the ini file; a reply
		// starting with "1" marks the bean valid, and the whole reply is kept as the alias.
		DatabaseBean dt = new DatabaseBean();
		try {
			Properties prop = leerProperties();
			Peticiones p = new Peticiones();
			String resultado = p.eliminarEmp(DDConstantes.DB_USER, DDConstantes.DB_PASS, empresa.getHost(), empresa.getPuerto(),
					prop.getProperty("puertoSD"), empresa.getBaseDatos());
			if (resultado.startsWith("1")) {
				dt.setValido(true);
			}
			dt.setAlias(resultado);
			dt.setDescripcion("Administrador de documentos web");

			return dt;
		} catch (Exception e) {
			e.printStackTrace();
			Bitacora.getUnicaInstancia().escribeError("[DatabaseController] -> eliminarEmpresa >> " + e.toString());
			if (e.getMessage().contains("Connection refused: connect")) {
				throw new IllegalArgumentException(
						"No hay comunicacion con el servidor de datos 2000. Verifique que el Servidor de datos 2000 este en ejecución y si el problema persiste entonces notifique al area de Soporte Tecnico.");
			} else {
				throw new IllegalArgumentException(e.toString());
			}
		}
	}

	/**
	 * Reads the CONTROL_BD row and picks its value column from the type letter, e.g. tipovar "S"
	 * reads VALORS as a long. No row gives 0, while any exception, such as non-numeric text, is
	 * only logged and leaves Long.MAX_VALUE.
	 */
	public long getNCApplication() throws ExceptionControlada, ExceptionDB, Exception {
		ResultSet rs = null;
		PreparedStatement stmt = null;
		long param = Long.MAX_VALUE;

		try {
			conn.setConnection();
			String consulta = "select tparametros.tipovar, tparametros.valori, tparametros.valorf, tparametros.valord, tparametros.valors, tparametros.valorm from tparametros where nombre = ?";
			stmt = conn.getConn().prepareStatement(consulta);
			stmt.setString(1, "CONTROL_BD");
			rs = stmt.executeQuery();
			if (rs.next()) {
				param = rs.getLong("VALOR" + rs.getString(1));
			} else {
				param = 0;
			}
			stmt.close();
			rs.close();

		} catch (Exception e) {
			e.printStackTrace();
			Bitacora.getUnicaInstancia().escribeError("[DatabaseController] -> getNCApplication >> " + e.toString());
		} finally {
			conn.closeConnection();
		}
		return param;

	}

	/***
	 * UPDATE BASE0 de APLICACIONES
	 * 
	 */
	public DatabaseBean updateDB0() {
		// Updates the applications database named by AliasBaseDatosApl; a refused connection
		// throws, but any other failure puts the error text into the alias, so callers must
		// inspect it.
		DatabaseBean db = new DatabaseBean();
		try {
			Peticiones p = new Peticiones();
			Properties prop = leerProperties();
			String rutaarchivo = (new File("C2K_Aplicaciones.sql")).getAbsolutePath();
			rutaarchivo = rutaarchivo.replace('\\', File.separatorChar);
			rutaarchivo = rutaarchivo.replace('/', File.separatorChar);

			String alias = p.actualizaApl(DDConstantes.DB_USER, DDConstantes.DB_PASS, prop.getProperty("IPServidor"), "3050",
					prop.getProperty("puertoSD"),
					prop.getProperty("AliasBaseDatosApl").trim(),
					rutaarchivo);
			db.setAlias(alias);
			db.setDescripcion("Administrador de documentos web");
		} catch (Exception e) {
			Bitacora.getUnicaInstancia().escribeError("[DatabaseController] -> updateDB0 >> " + e.toString());
			if (e.getMessage().contains("Connection refused: connect")) {
				throw new IllegalArgumentException(
						"No hay comunicacion con el servidor de datos 2000. Notifique al area de Soporte Tecnico.");
			} else {
				db.setAlias(e.toString());
			}
		}
		return db;
	}

	/***
	 * Insercion de parametros a tabla (CONTROL_BD, VERSION_BD y REG_EST)
	 * 
	 * @throws IllegalArgumentException
	 */
	public void insertParametros() {
		// The configuration is reset and conn rebuilt first, so the queries use the current
		// settings. Only names missing from the first query are inserted, so repeated calls add no
		// duplicate rows.
		try {
			ConfigDBSingleton.getUnicaInstancia();
			ConfigDBSingleton.resetConfigDBcero();
			conn = new TelsaZa(ConfigDBSingleton.getConfigDBcero());
			conn.setConnection();
			String query = "SELECT NOMBRE FROM tparametros WHERE NOMBRE IN ('CONTROL_BD', 'VERSION_BD', 'REG_EST')";
			ResultSet rs = conn.executeQuery(query);
			List<String> lista_res = new ArrayList<String>();
			while (rs.next()) {
				lista_res.add(rs.getString(1));
			}
			rs.close();

			if (!lista_res.contains("CONTROL_BD")) {
				// All three defaults are stored as type S in the VALORS column, which
				// getNCApplication then reads through "VALOR" plus the type.
				query = "insert into tparametros (NOMBRE, DESCRIPCION, TIPOVAR, VALORS, IDEMPRESA, IDSISTEMA) values('CONTROL_BD', '', 'S', '200915', 0, 0);";
				conn.executeInsert(query);
			}

			if (!lista_res.contains("VERSION_BD")) {
				query = "insert into tparametros (NOMBRE, DESCRIPCION, TIPOVAR, VALORS, IDEMPRESA, IDSISTEMA) values('VERSION_BD','','S','5.5', 0, 0);";
				conn.executeInsert(query);
			}

			if (!lista_res.contains("REG_EST")) {
				query = "INSERT INTO tparametros (NOMBRE, DESCRIPCION, TIPOVAR, VALORS, IDEMPRESA, IDSISTEMA) VALUES('REG_EST','','S','todo', 0, 0);";
				conn.executeInsert(query);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Bitacora.getUnicaInstancia().escribeError("[DatabaseController] -> insertParametros >> " + e.toString());
			throw new IllegalArgumentException(e.getMessage());
		} finally {
			conn.closeConnection();
		}

	}

	/***
	 * UPDATE del parametro CONTROL_BD de la base de APLICACIONES
	 * 
	 * @throws IllegalArgumentException
	 */

	public void updateNCDB0(String tipovar, String nc) {
		PreparedStatement stmt = null;
		try {
			// A column name cannot be bound as a parameter, so the type letter is checked against
			// I, F, D, S and M before it is put into the SQL text; "s" gives "update tparametros
			// set valors = ?".
			if (tipovar == null || !Arrays.asList("I", "F", "D", "S", "M").contains(tipovar.toUpperCase())) {
				throw new IllegalArgumentException("Tipo de variable no valido: " + tipovar);
			}
			conn.setConnection();
			String query = "update tparametros set valor" + tipovar.toLowerCase()
					+ " = ? where nombre = 'CONTROL_BD'";

			stmt = conn.getConn().prepareStatement(query);
			stmt.setString(1, nc);
			stmt.executeUpdate();
			// Commits explicitly only when the connection is not in auto-commit mode.
			if (!conn.getConn().getAutoCommit()) {
				conn.getConn().commit();
			}
			stmt.close();
		} catch (Exception e) {
			e.printStackTrace();
			Bitacora.getUnicaInstancia().escribeError("[DatabaseController] -> updateNCDB0 >> " + e.toString());
			throw new IllegalArgumentException(e.getMessage());
		} finally {
			conn.closeConnection();
		}

	}

	/**
	 * ******************** UPDATE EMPRESA
	 */
	public DatabaseBean updateEmpresa(String aliasempresa) {
		// Same request as crearEmpresa, but the alias is used exactly as given, with no "DD_"
		// prefix.
		DatabaseBean db = new DatabaseBean();
		try {
			Peticiones p = new Peticiones();
			Properties prop = leerProperties();
			String rutaarchivo = (new File("C2K_DocumentosDigitales.sql")).getAbsolutePath();
			rutaarchivo = rutaarchivo.replace('\\', File.separatorChar);
			rutaarchivo = rutaarchivo.replace('/', File.separatorChar);
			String alias = p.actualizaEmp(DDConstantes.DB_USER, DDConstantes.DB_PASS, prop.getProperty("IPServidor"), "3050",
					prop.getProperty("puertoSD"), aliasempresa, rutaarchivo);
			db.setAlias(alias);
			db.setDescripcion("Administrador de documentos web");
			return db;
		} catch (Exception e) {
			e.printStackTrace();
			Bitacora.getUnicaInstancia().escribeError("[DatabaseController] -> updateEmpresa >> " + e.toString());
			if (e.getMessage().contains("Connection refused: connect")) {
				throw new IllegalArgumentException(
						"No hay comunicacion con el servidor de datos 2000. Notifique al area de Soporte Tecnico.");
			} else {
				throw new IllegalArgumentException(e.toString());
			}
		}
	}

	/***
	 * UPDATE de NOMBRE DE BASE EXISTENTE EMPRESA
	 * 
	 * @throws IllegalArgumentException
	 */

	public void updateNCDEmp(int idgrupo, int idempresa, String nc) {
		try {
			// Unlike insertParametros, this reuses the existing conn instead of resetting the
			// configuration.
			ConfigDBSingleton.getUnicaInstancia();
			conn.setConnection();
			String query = "update tempresas set nc = ? where idempresa = ? and idgrupo_empresa = ?";

			PreparedStatement stmt = conn.getConn().prepareStatement(query);
			// The binding order follows the placeholders: nc, then idempresa, then idgrupo.
			stmt.setString(1, nc);
			stmt.setInt(2, idempresa);
			stmt.setInt(3, idgrupo);
			stmt.executeUpdate();
			if (!conn.getConn().getAutoCommit()) {
				conn.getConn().commit();
			}
			stmt.close();
		} catch (Exception e) {
			e.printStackTrace();
			Bitacora.getUnicaInstancia().escribeError("[DatabaseController] -> updateNCDEmp >>" + e.toString());
			throw new IllegalArgumentException(e.getMessage());
		} finally {
			conn.closeConnection();
		}

	}

	public String getMotivoError() {
		return motivoError;
	}

	public void setMotivoError(String motivoError) {
		this.motivoError = motivoError;
	}

	public String getVersion() {
		// The same "5.5" literal appears in callTestPool's version check and the VERSION_BD
		// default, so all three have to change together.
		return "5.5";
	}

	public int getDatabaseNumber() {
		return databaseNumber;
	}

	public void setDatabaseNumber(int databaseNumber) {
		this.databaseNumber = databaseNumber;
	}

	public static List<Integer> getListaWeb() {
		// Returns the live static list, so changes made through it bypass the databaseswitch
		// counter.
		return listaWeb;
	}

	public static String getNum_disp() {
		return num_disp;
	}

	public static void setNum_disp(String num_disp) {
		DatabaseController.num_disp = num_disp;
	}

	public String getBucketName() {
		return bucketName;
	}

	public void setBucketName(String bucketName) {
		DatabaseController.bucketName = bucketName;
	}

	public BigDecimal getCapacidadS3() {
		return capacidadS3;
	}

	public void setCapacidadS3(BigDecimal capacidadS3) {
		this.capacidadS3 = capacidadS3;
	}

	public static String getDestinoAWSTemp() {
		return destinoAWSTemp;
	}

	public static void setDestinoAWSTemp(String destinoAWSTemp) {
		DatabaseController.destinoAWSTemp = destinoAWSTemp;
	}

	public Date getFechaVigenciaContrato() {
		return fechaVigenciaContrato;
	}

	public void setFechaVigenciaContrato(Date fechaVigenciaContrato) {
		this.fechaVigenciaContrato = fechaVigenciaContrato;
	}

	public boolean isEjecutaHilo() {
		return ejecutaHilo;
	}

	public void setEjecutaHilo(boolean ejecutaHilo) {
		this.ejecutaHilo = ejecutaHilo;
	}

	// *********************//
	// USO DE BITACORA
	// *********************//
	public boolean usarBitacora() {
		// Case-insensitive match against affirmative words, so "Si" or the "yes" written by
		// procesaGuardarConfiguracionDB enable logging, and a missing key does not.
		Set<String> confirmaciones = new HashSet<String>(
				Arrays.asList(new String[] { "si", "s", "true", "t", "yes", "y" }));
		Properties p = leerProperties();
		if (p.getProperty("usarLog") != null
				&& confirmaciones.contains(p.getProperty("usarLog", "n").toLowerCase())) {
			return true;
		}
		return false;
	}
}
