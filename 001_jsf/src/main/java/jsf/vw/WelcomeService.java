/*
 * Backs the administration screens for users, roles, company groups and companies, and creates,
 * backs up, restores and drops the per-company MySQL databases. The constructor pulls the
 * session's Control object and wires the JSF controllers and facades. User, role and company
 * methods call those controllers in set-then-act order: setSelected, then create, update or
 * destroy. The database methods open raw JDBC or TelsaZa connections from the shared
 * ConfigDBSingleton "cero" configuration. Methods that switch that shared configuration to the
 * master credentials rely on their callers saving the current user and password first and
 * restoring them in a finally block.
 */
package jsf.vw;

import com.amazonaws.services.s3.model.ObjectListing;
import com.amazonaws.services.s3.model.S3ObjectSummary;
import com.c2k.aws.s3.ConnectS3;
import com.c2k.encripta.ChuyCifrado;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mysql.jdbc.Connection;

import telsaZa.TelsaZa;

import contexto.ConfigDBSingleton;

import ctrl.Control;

import meltalin.ExceptionDB;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Serializable;
import java.nio.charset.Charset;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;

import jpa.apl.TaccesosSistemas;
import jpa.apl.Tempresas;
import jpa.apl.TgruposEmpresas;
import jpa.apl.Troles;
import jpa.apl.Tsistemas;
import jpa.apl.Tusuarios;
import jpa.apl.TusuariosEmpresas;
import jpa.apl.TusuariosSistemas;
import jpa.apl.Vaccesos;
import jpa.apl.VempresasGrupos;
import jpa.apl.VusuariosEmpresasRoles;

import jsf.apl.TaccesosSistemasController;
import jsf.apl.TrolesController;
import jsf.apl.TsistemasController;
import jsf.apl.TusuariosController;
import jsf.apl.TusuariosEmpresasController;
import jsf.apl.TusuariosSistemasController;
import jsf.apl.VaccesosController;
import jsf.apl.VempresasGruposController;

import org.primefaces.context.RequestContext;
import org.primefaces.model.DualListModel;

import session.apl.TempresasFacade;
import session.apl.TgruposEmpresasFacade;
import session.apl.TusuariosEmpresasFacade;

import utilidades.Bitacora;
import utilidades.MetodosGenerales;
import utilidades.ScriptRunner;

import vista.apoyo.SelecPaneles;
import vista.apoyo.UsuarioConfiguracion;

/**
 * One instance holds the collaborators built in the constructor. Every public method assumes the
 * constructor took its non-redirect branch, because otherwise all of these fields stay null.
 */
public class WelcomeService implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Logged-in user taken from the session Control. Id 1 is treated throughout as the
	 * unrestricted user: it always passes validarAcceso, sees every ADW company and receives every
	 * company in the pick list.
	 */
	private VusuariosEmpresasRoles loggeduser;
	/**
	 * Email password restored by procesaEditarUsuario when the form leaves the field empty, so the
	 * page must set it before calling that method.
	 */
	private String passoriginal;
	private VempresasGruposController emp;
	private TusuariosController tusu;
	private TusuariosEmpresasController tuse;
	private TusuariosSistemasController tususys;
	private TaccesosSistemasController accsistemasc;
	private TrolesController rolesc;
	private TsistemasController sys;
	private VaccesosController tacc;
	private UserConfigurationController conf;
	private SelecPaneles pan;
	private DatabaseController datac;

	private TgruposEmpresasFacade gefacade;
	private TempresasFacade empfacade;
	private TusuariosEmpresasFacade usefacade;

	/**
	 * Session key from Control, passed to each facade's iniciliza before any facade query runs.
	 */
	private int key = 0;
	private Control c;

	/**
	 * Reads the "control" entry from the JSF session map. When it is absent, the browser is sent
	 * to the home page and no field is initialised, so any later call fails with a
	 * NullPointerException.
	 */
	public WelcomeService() {
		c = (Control) FacesContext.getCurrentInstance().getExternalContext().getSessionMap().get("control");
		if(c == null){
			RequestContext.getCurrentInstance().execute("window.open('/AdminWeb/welcome/home.xhtml','_self');");
		}else{
			this.emp = new VempresasGruposController();
			this.tusu = new TusuariosController();
			this.tuse = new TusuariosEmpresasController();
			this.tususys = new TusuariosSistemasController();
			this.accsistemasc = new TaccesosSistemasController();
			this.rolesc = new TrolesController();
			this.sys = new TsistemasController();
			this.tacc = new VaccesosController();
			this.conf = new UserConfigurationController();
			this.pan = new SelecPaneles();
			this.gefacade = new TgruposEmpresasFacade();
			this.empfacade = new TempresasFacade();
			this.usefacade = new TusuariosEmpresasFacade();
			
			// The facades are created first and initialised with the key afterwards; a facade used
			// before iniciliza would run without the session key.
			this.key = c.getKey();
			this.gefacade.iniciliza(this.key);
			this.empfacade.iniciliza(this.key);
			this.usefacade.iniciliza(this.key);
			this.loggeduser = c.getvAgente();
			this.datac = DatabaseController.getSingleton();
		}
	}

	public VusuariosEmpresasRoles getLoggeduser() {
		return this.loggeduser;
	}

	public void setLoggeduser(VusuariosEmpresasRoles loggeduser) {
		this.loggeduser = loggeduser;
	}

	public String getPassoriginal() {
		return passoriginal;
	}

	public void setPassoriginal(String passoriginal) {
		this.passoriginal = passoriginal;
	}

	public VempresasGruposController getEmp() {
		return emp;
	}

	public void setEmp(VempresasGruposController emp) {
		this.emp = emp;
	}

	public TusuariosController getTusu() {
		return tusu;
	}

	public void setTusu(TusuariosController tusu) {
		this.tusu = tusu;
	}

	public TusuariosEmpresasController getTuse() {
		return tuse;
	}

	public void setTuse(TusuariosEmpresasController tuse) {
		this.tuse = tuse;
	}

	public TusuariosSistemasController getTususys() {
		return tususys;
	}

	public void setTususys(TusuariosSistemasController tususys) {
		this.tususys = tususys;
	}

	public TrolesController getRolesc() {
		return rolesc;
	}

	public void setRolesc(TrolesController rolesc) {
		this.rolesc = rolesc;
	}

	public TsistemasController getSys() {
		return sys;
	}

	public void setSys(TsistemasController sys) {
		this.sys = sys;
	}

	public VaccesosController getTacc() {
		return tacc;
	}

	public void setTacc(VaccesosController tacc) {
		this.tacc = tacc;
	}

	public UserConfigurationController getConf() {
		return conf;
	}

	public void setConf(UserConfigurationController conf) {
		this.conf = conf;
	}

	public SelecPaneles getPan() {
		return pan;
	}

	public void setPan(SelecPaneles pan) {
		this.pan = pan;
	}

	public DatabaseController getDatac() {
		return datac;
	}

	public void setDatac(DatabaseController datac) {
		this.datac = datac;
	}

	public TaccesosSistemasController getAccsistemasc() {
		return accsistemasc;
	}

	public void setAccsistemasc(TaccesosSistemasController accsistemasc) {
		this.accsistemasc = accsistemasc;
	}

	/**
	 * Returns true for user id 1 before the null check, so that user passes even with a null
	 * company. Any other user passes only if the company id appears in that user's company list.
	 * Any exception is logged and yields false.
	 */
	public boolean validarAcceso(VempresasGrupos empresa) {
		try {
			if ((this.getLoggeduser().getIdusuario() == 1)) {
				return true;
			}
			if (empresa == null) {
				return false;
			}
			List<VempresasGrupos> lista_tmp = emp.getItemsUser(this.getLoggeduser().getIdusuario(),true); 
			// Compares ids with equals, so Integer values above the small-integer cache still
			// match, e.g. company 1000 against 1000.
			if (lista_tmp.stream().noneMatch(v -> v.getIdempresa().equals(empresa.getIdempresa()))) {
				return false;
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			Bitacora.getUnicaInstancia().escribeError("[WelcomeService] -> validarAcceso >> " + e.toString());
			return false;
		}
	}
	
	public List<TgruposEmpresas> getListaGrupos(int idContrato){
		List<TgruposEmpresas> list  = new ArrayList<TgruposEmpresas>();
		list = this.gefacade.buscarGrupoByContrato(idContrato);
		return list;
	}

	/**
	 * Builds the company list for selection components. listByUSer chooses between the logged
	 * user's own companies and the full or per-contract list. soloGrupos then keeps one row per
	 * group, otherwise consecutive duplicate company rows are removed. Any exception is logged and
	 * whatever was collected so far is returned, possibly empty.
	 */
	public List<VempresasGrupos> getListaVempresas(boolean all, boolean soloGrupos, boolean update, boolean listByUSer, int idContrato) {
		List<VempresasGrupos> lista_tmp = new ArrayList<VempresasGrupos>();
		List<VempresasGrupos> lista_vempgrup = new ArrayList<VempresasGrupos>();
		try {
			
			if (listByUSer){
				// Users above id 1 get their own companies whatever idContrato is, because both
				// inner branches make the same call.
				if(this.getLoggeduser().getIdusuario() > 1){
					if(idContrato == 0){
						lista_tmp = emp.getItemsUser(this.getLoggeduser().getIdusuario(), true);
					}else{
						lista_tmp = emp.getItemsUser(this.getLoggeduser().getIdusuario(), true);
					}
					
				}else{
					// The unrestricted user always gets a refreshed ADW list here, regardless of
					// the update argument passed in.
					update = true;
					lista_tmp = emp.getItemsADW(update);
				}
				
			}else{
				// With no valid logged user (id below 1) and all false, the result is empty; all
				// true lets the full list through anyway.
				if((this.getLoggeduser().getIdusuario() < 1) && !all){
					lista_tmp = new ArrayList<VempresasGrupos>();
				}else{
					if(idContrato == 0){
						lista_tmp = emp.getItemsADW(update);
					}else{
						lista_tmp = emp.getItemsByContrato(update, idContrato);
					}
				}
			}
			
			if (soloGrupos) {
				// Keeps the first row seen for each group id, checking every kept row each time,
				// so the cost grows quadratically. Example: groups 1,1,2,1 give two rows, for
				// groups 1 and 2.
				for (VempresasGrupos g : lista_tmp) {
					boolean noLoTiene = true;
					for (VempresasGrupos listaempresas : lista_vempgrup) {
						if (listaempresas.getIdgrupoEmpresa().equals(g.getIdgrupoEmpresa())) {
							noLoTiene = false;
							break;
						}
					}
					if (noLoTiene) {
						lista_vempgrup.add(g);
					}
				}
			} else {
				// Only consecutive repeats are dropped, so the source must be ordered by group and
				// then company. Example: (g1,e10),(g1,e10),(g1,e11),(g2,e10) keeps
				// (g1,e10),(g1,e11),(g2,e10). A first row with group 0 and company 0 matches the
				// starting values and is skipped.
				int idgrupo_ant = 0;
				int idemp_ant = 0;
				for (VempresasGrupos g : lista_tmp) {
					int idgrupo_act = g.getIdgrupoEmpresa();
					int idemp_act = g.getIdempresa();
					if (idgrupo_ant == idgrupo_act) {
						if (idemp_ant != idemp_act) {
							lista_vempgrup.add(g);
						}
						idemp_ant = idemp_act;
					} else {
						lista_vempgrup.add(g);
						idgrupo_ant = idgrupo_act;
						idemp_ant = idemp_act;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Bitacora.getUnicaInstancia().escribeError("[WelcomeService] -> getListaVempresas >> " + e.toString());
		}
		return lista_vempgrup;
	}

	/**
	 * Grants every privilege on the named schema to the user from any host and then flushes
	 * privileges. Errors are only printed, so the caller cannot tell whether the grant happened.
	 */
	private void asignarPrivilegiosMysqlBD1(String usuario, String aliasbd) {
		TelsaZa conn = null;
		try {
			ConfigDBSingleton.getUnicaInstancia();
			// These setters change the shared "cero" configuration itself and nothing here
			// restores it. Callers must capture the previous user and password beforehand and
			// reapply them afterwards, as obtenerBDMysql_1 does in its finally block.
			ConfigDBSingleton.getConfigDBcero().setUsuario("DB_MASTER_USER");
			ConfigDBSingleton.getConfigDBcero().setPasswd("DB_MASTER_PASSWORD");
			conn = new TelsaZa(ConfigDBSingleton.getConfigDBcero());
			conn.setConnection();
			conn.executeInsert(
					"GRANT ALL PRIVILEGES ON " + aliasbd + ".* TO '" + usuario + "'@'%' WITH GRANT OPTION;");
			conn.executeInsert("FLUSH PRIVILEGES;");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.closeConnection();
			}
		}
	}

	/**
	 * Connects to the server root with no schema and creates the schema with utf8 as its default
	 * character set. A failure is only printed, so a later USE on the same name is what surfaces
	 * the problem.
	 */
	private void crearBD1(String aliasbd) {
		PreparedStatement ps = null;
		Connection conn = null;
		try {
			ConfigDBSingleton.getUnicaInstancia();
			Class.forName(ConfigDBSingleton.getConfigDBcero().getControlador());
			conn = (Connection) DriverManager.getConnection("jdbc:mysql://" + ConfigDBSingleton.getConfigDBcero().getHost() + ":"
					+ ConfigDBSingleton.getConfigDBcero().getPuerto() + "/", "DB_MASTER_USER", "DB_MASTER_PASSWORD");
			ps = conn.prepareStatement("CREATE DATABASE " + aliasbd + " DEFAULT CHARACTER SET utf8 ;");
			ps.executeUpdate();
			ps.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (conn != null) {
					conn.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Provisions a new company database: builds its name, creates it, grants the configured user
	 * rights on it, switches to it and loads ScriptDB1.sql. Driver, SQL and ExceptionDB failures
	 * are rethrown as IllegalArgumentException. The name is returned only on success.
	 */
	private String obtenerBDMysql_1(Tempresas empresa, int idContratoUser, int idGrupo) {
		PreparedStatement ps = null;
		String bd = "";
		String userAux = "";
		String passAux = "";
		Connection conn = null;
		try {
			// Name pattern is DD_<trimmed RFC>_<contract>_<group>, e.g. RFC "ABC010101XYZ",
			// contract 5 and group 3 give DD_ABC010101XYZ_5_3. A null RFC throws a
			// NullPointerException, which the catch does not handle.
			bd = "DD_" + empresa.getRfc().trim() + "_" + idContratoUser + "_" + idGrupo;
			System.err.println("BD==> " + bd);
			ConfigDBSingleton.getUnicaInstancia();
			Class.forName(ConfigDBSingleton.getConfigDBcero().getControlador());
			conn = (Connection) DriverManager.getConnection("jdbc:mysql://" + ConfigDBSingleton.getConfigDBcero().getHost() + ":"
					+ ConfigDBSingleton.getConfigDBcero().getPuerto() + "/", ConfigDBSingleton.getConfigDBcero().getUsuario(),
					ConfigDBSingleton.getConfigDBcero().getPasswd());
			// Captured before asignarPrivilegiosMysqlBD1 overwrites the shared credentials, so the
			// grant goes to the application user and the finally block can restore it.
			userAux = ConfigDBSingleton.getConfigDBcero().getUsuario();
			passAux = ConfigDBSingleton.getConfigDBcero().getPasswd();
			System.err.println("userAux>> " + userAux);
			System.err.println("passAux>> ****");
			crearBD1(bd);
			asignarPrivilegiosMysqlBD1(userAux, bd);
			// USE must run on this same connection before the script, so the script's unqualified
			// statements land in the new schema.
			ps = conn.prepareStatement("USE " + bd + ";");
			ps.executeUpdate();
			runSqlScript(conn, "ScriptDB1.sql", bd);
			ps.close();
		} catch (SQLException | ClassNotFoundException | ExceptionDB ex) {
			ex.printStackTrace();
			throw new IllegalArgumentException(ex);
		} finally {
			try {
				if (conn != null) {
					conn.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
			// Reapplies the saved user and password to the shared configuration even on failure.
			// If the exception came before they were captured, empty strings are applied.
			ConfigDBSingleton.colocaConfiguracion(ConfigDBSingleton.getConfigDBcero().getHost(),
					ConfigDBSingleton.getConfigDBcero().getPuerto(), ConfigDBSingleton.getConfigDBcero().getBase(), userAux,
					passAux, "mysql");
		}
		return bd;
	}

	/**
	 * Runs a SQL file against the given connection. The file name is resolved against the JVM's
	 * working directory, not the web application.
	 */
	private void runSqlScript(Connection conn, String script, String bd) throws ClassNotFoundException, SQLException {
		String rutaarchivo = new File(script).getAbsolutePath();
		// Both separator characters are normalised to the platform's own, so a path written with
		// either slash style resolves on Windows or Linux.
		rutaarchivo = rutaarchivo.replace('\\', File.separatorChar);
		rutaarchivo = rutaarchivo.replace('/', File.separatorChar);
		Bitacora.getUnicaInstancia().escribeLog("RUTA DEL ARCHIVO SQL >>> " + rutaarchivo);
		String aSQLScriptFilePath = rutaarchivo;
		try {
			ScriptRunner sr = new ScriptRunner(conn);
			Reader reader = new BufferedReader(new FileReader(aSQLScriptFilePath));
			sr.runScript(reader);
			sr.closeConnection();
		} catch (Exception e) {
			e.printStackTrace();
			Bitacora.getUnicaInstancia()
					.escribeError("Failed to Execute" + aSQLScriptFilePath + " The error is " + e.getMessage());
			Bitacora.getUnicaInstancia().escribeError("[WelcomeService] -> runSqlScript >> " + e.toString());
		}
	}

	/**
	 * Drops the schema and then revokes the application user's privileges on it. It returns true
	 * or throws an IllegalArgumentException; false is never returned, because every failure path
	 * rethrows.
	 */
	public boolean eliminarBDMysql(String bd) {
		PreparedStatement ps = null;
		boolean respuesta = false;
		Connection conn = null;
		String userAux = "";
		String passAux = "";
		try {
			ConfigDBSingleton.getUnicaInstancia();
			Class.forName(ConfigDBSingleton.getConfigDBcero().getControlador());
			conn = (Connection) DriverManager.getConnection(
					"jdbc:mysql://" + ConfigDBSingleton.getConfigDBcero().getHost() + ":"
							+ ConfigDBSingleton.getConfigDBcero().getPuerto() + "/",
					ConfigDBSingleton.getConfigDBcero().getUsuario(), ConfigDBSingleton.getConfigDBcero().getPasswd());
			userAux = ConfigDBSingleton.getConfigDBcero().getUsuario();
			passAux = ConfigDBSingleton.getConfigDBcero().getPasswd();
			ps = conn.prepareStatement("DROP DATABASE " + bd + ";");
			ps.executeUpdate();
			ps.close();
			// Revocation follows the drop and swallows its own errors, so a failed revoke still
			// reports success. It also switches the shared configuration to the master
			// credentials, which the finally block undoes.
			eliminarPrivilegiosMysqlBD1(userAux, bd);
			respuesta = true;
		} catch (SQLException | ClassNotFoundException | ExceptionDB ex) {
			ex.printStackTrace();
			Bitacora.getUnicaInstancia().escribeError("[WelcomeService] -> eliminarBDMysql >> " + ex.toString());
			throw new IllegalArgumentException(ex);
		} finally {
			try {
				if (conn != null) {
					conn.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}

			ConfigDBSingleton.colocaConfiguracion(ConfigDBSingleton.getConfigDBcero().getHost(),
					ConfigDBSingleton.getConfigDBcero().getPuerto(), ConfigDBSingleton.getConfigDBcero().getBase(), userAux,
					passAux, "mysql");
		}
		return respuesta;
	}

	/**
	 * Counterpart of the grant: removes every privilege on the schema for the user from any host
	 * and flushes. It shares the same side effect of leaving the master credentials in the shared
	 * configuration.
	 */
	private void eliminarPrivilegiosMysqlBD1(String usuario, String aliasbd) {
		TelsaZa conn = null;
		try {
			ConfigDBSingleton.getUnicaInstancia();
			ConfigDBSingleton.getConfigDBcero().setUsuario("DB_MASTER_USER");
			ConfigDBSingleton.getConfigDBcero().setPasswd("DB_MASTER_PASSWORD");
			conn = new TelsaZa(ConfigDBSingleton.getConfigDBcero());
			conn.setConnection();
			conn.executeInsert("REVOKE ALL PRIVILEGES ON " + aliasbd + ".* FROM '" + usuario + "'@'%';");
			conn.executeInsert("FLUSH PRIVILEGES;");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.closeConnection();
			}
		}
	}

	/**
	 * Asks DatabaseController to create the company's database and parses the returned alias,
	 * which must have the form status|name with status '1'. Any other reply is thrown as
	 * IllegalArgumentException, caught again below, logged and rethrown with a readable message.
	 */
	private String obtenerBaseDatos(String rfcempresa) {
		String db = "";
		try {
			DatabaseBean datab = datac.crearEmpresa(rfcempresa);
			if (datab.getAlias().contains("\\|") || datab.getAlias().contains("|")) {
				String[] tmp = datab.getAlias().split("\\|");
				if (tmp.length != 2) {
					tmp = datab.getAlias().split("|");
				}
				// Example: alias "1|DD_X" splits into ["1","DD_X"] and yields "DD_X"; alias
				// "0|error" has the right shape but the wrong status and is thrown.
				if (datab.getAlias().charAt(0) == '1' && tmp.length == 2) {
					db = tmp[1];
				} else {
					Bitacora.getUnicaInstancia()
							.escribeLog("RESPUESTA CREAR EMPRESA 2: " + tmp.length + " " + datab.getAlias().charAt(0));
					throw new IllegalArgumentException(datab.getAlias());
				}
			} else {
				Bitacora.getUnicaInstancia().escribeLog("RESPUESTA CREAR EMPRESA 1: " + datab.getAlias().charAt(0));
				throw new IllegalArgumentException(datab.getAlias());
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			Bitacora.getUnicaInstancia().escribeError("[WelcomeService] -> obtenerBaseDatos >> " + e.toString());
			// A refused connection to the data server is rethrown as a Spanish message asking the
			// operator to check that the server is running; any other cause is rethrown with its
			// text.
			if (e.toString().contains("java.net.ConnectException: Connection refused: connect")) {
				throw new IllegalArgumentException(
						"es probable que el Servidor de datos (SD) no se está ejecutando, verifique y vuelva a probar");
			} else {
				throw new IllegalArgumentException(e.toString());
			}
		}
		return db;
	}

	/**
	 * Saves a company, first creating its group when the group has no positive id. The group is
	 * persisted before the database is requested, so if obtenerBaseDatos throws, the new group
	 * stays stored without a company.
	 */
	public void procesaGuardarEmpresa(TgruposEmpresas grupo, Tempresas empresa, String idContrato)
			throws IllegalArgumentException {
		if (grupo.getIdgrupoEmpresa() == null || (grupo.getIdgrupoEmpresa() <= 0)) {
			// A new group takes its host and port from the IPServidor and PuertoServidor
			// properties, while its database and contract are left null.
			Properties prop = datac.leerProperties();
			grupo.setHost(prop.getProperty("IPServidor"));
			grupo.setPuerto(prop.getProperty("PuertoServidor"));
			grupo.setBaseDatos(null);
			grupo.setIdContrato(null);
			
			this.gefacade.create(grupo);
			empresa.setIdgrupoEmpresa(grupo);
		} else {
			empresa.setIdgrupoEmpresa(grupo);
		}

		// The name's bytes in the platform charset are decoded as UTF-8; for the plain ASCII names
		// built from an RFC the string is unchanged.
		empresa.setBaseDatos(
				new String(obtenerBaseDatos(empresa.getRfc()).getBytes(), Charset.forName("UTF-8")));
		
		this.empfacade.create(empresa);
	}
	
	public TgruposEmpresas getGrupoEmpresa(int id_grupoempresa){
		return this.gefacade.buscarGEmpresasByID(id_grupoempresa);
	}

	public void procesaModificarGrupo(TgruposEmpresas grupo) {
		try {
			this.gefacade.edit(grupo);
		} catch (Exception e) {
			e.printStackTrace();
			Bitacora.getUnicaInstancia().escribeError("[WelcomeService] -> procesaModificarGrupo >> " + e.toString());
			throw new IllegalArgumentException(e.toString());
		}
	}

	public boolean existeGrupoEmpresa(TgruposEmpresas grupo) {
		try {
			// Any count above zero means the group already exists; facade errors are logged and
			// rethrown as IllegalArgumentException, never returned as false.
			long cont = this.gefacade.countGrupo(grupo);
			if (cont > 0) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Bitacora.getUnicaInstancia().escribeError("[WelcomeService] -> existeGrupoEmpresa >> " + e.toString());
			throw new IllegalArgumentException(e.toString());
		}
	}

	public boolean existeEmpresa(TgruposEmpresas grupo, Tempresas empresa) {
		try {
			long cont = this.empfacade.countEmpresa(grupo, empresa);
			if (cont > 0) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Bitacora.getUnicaInstancia().escribeError("[WelcomeService] -> existeEmpresa >> " + e.toString());
			throw new IllegalArgumentException(e.toString());
		}
	}

	public List<Tusuarios> getListaUsuarios() {
		return tusu.getItems();
	}

	public List<Tusuarios> getUsuarioSAS(String usuario, int idContrato) {
		return tusu.getUsuarioSAS(usuario, idContrato);
	}

	public List<Tusuarios> getUsuariosByGrupo(int idGrupo, int idRol) {
		return tusu.getUsuariosByGrupo(idGrupo, idRol);
	}

	public Tusuarios tieneGrupoSAS(int idUsuario, int idContrato, int idGrupo, int idRol) {
		return tusu.validaUserByGrupo(idUsuario, idContrato, idGrupo, idRol);
	}

	public Tempresas getEmpresasByID(int id_empresa) {
		// The facade looks up by column name, so the id is passed as text, e.g. 42 becomes "42"
		// against column idempresa.
		return this.empfacade.buscarPor(id_empresa + "", "idempresa");
	}

	/**
	 * Source side of a new company pick list with an empty target. Users above id 1 get their own
	 * companies, id 1 gets every ADW company without refresh, and anything else is logged as no
	 * session and gets an empty model.
	 */
	public DualListModel<VempresasGrupos> newPickList() {
		List<VempresasGrupos> lista_temp = new ArrayList<VempresasGrupos>();
		List<VempresasGrupos> lista_vempgrup = new ArrayList<VempresasGrupos>();
		if (this.getLoggeduser().getIdusuario() > 1) {
			lista_temp = emp.getItemsUser(this.getLoggeduser().getIdusuario(),true);
		} else if (this.getLoggeduser().getIdusuario() == 1) {
			lista_temp = emp.getItemsADW(false);
		} else {
			Bitacora.getUnicaInstancia().escribeLog("NO HAY INICIO DE SESION");
			return new DualListModel<VempresasGrupos>(lista_temp, new ArrayList<VempresasGrupos>());
		}
		// Same consecutive-duplicate filter as getListaVempresas, so the source must arrive
		// ordered by group and company.
		int idgrupo_ant = 0;
		int idemp_ant = 0;
		for (VempresasGrupos g : lista_temp) {
			int idgrupo_act = g.getIdgrupoEmpresa();
			int idemp_act = g.getIdempresa();
			if (idgrupo_ant == idgrupo_act) {
				if (idemp_ant != idemp_act) {
					lista_vempgrup.add(g);
				}
				idemp_ant = idemp_act;
			} else {
				lista_vempgrup.add(g);
				idgrupo_ant = idgrupo_act;
				idemp_ant = idemp_act;
			}
		}
		return new DualListModel<VempresasGrupos>(lista_vempgrup, new ArrayList<VempresasGrupos>());
	}

	/**
	 * Builds the pick list for editing a user's companies. The source is every ADW-enabled
	 * company, optionally limited to a contract, and the target is the companies already linked to
	 * the user. On any error the empty model created first is returned.
	 */
	public DualListModel<VempresasGrupos> cargarPickList(int idusuario, int idContrato) {
		DualListModel<VempresasGrupos> dl = new DualListModel<VempresasGrupos>(new ArrayList<VempresasGrupos>(),
				new ArrayList<VempresasGrupos>());
		try {
			List<VempresasGrupos> lista_src = new ArrayList<VempresasGrupos>();
			if(idContrato == 0){
				lista_src = getListaVempresas(true, false, false, false, 0);
			}else{
				lista_src = getListaVempresas(true, false, false, false, idContrato);
			}
			// Drops rows that are null or lack a true ADW flag, so the lists below only involve
			// ADW-enabled companies.
			lista_src = validarSrc(lista_src);
			List<VempresasGrupos> lista_trgt = new ArrayList<VempresasGrupos>();
			List<TusuariosEmpresas> lista_tuse = new ArrayList<TusuariosEmpresas>();
			switch (idusuario) {
			case 1:
				// User 1 is shown as linked to every company, whatever rows exist for that user.
				lista_trgt.addAll(lista_src);
				lista_src.clear();
				break;
			default:
				lista_tuse = tuse.getItemsByUser(idusuario);
				for (TusuariosEmpresas use : lista_tuse) {
					for (VempresasGrupos vg : lista_src) {
						if (use.getIdempresa().getIdempresa().equals(vg.getIdempresa())) {
							lista_trgt.add(vg);
							// Removing from the list being iterated is allowed only because the
							// break leaves the inner loop immediately. Each link moves at most one
							// matching row to the target.
							lista_src.remove(vg);
							break;
						}
					}
				}
				break;
			}
			dl = new DualListModel<VempresasGrupos>(lista_src, lista_trgt);
		} catch (Exception e) {
			Bitacora.getUnicaInstancia().escribeError("[WelcomeService] -> cargarPickList >> " + e.toString());
			e.printStackTrace();
		}
		return dl;
	}

	/**
	 * Builds unsaved links from the user to every company with the role named "administrador"
	 * (trimmed, case-insensitive). If no such role exists, each link gets an empty Troles. Errors
	 * go to the normal log and whatever was built so far is returned.
	 */
	public List<TusuariosEmpresas> obtenerEmpresasUsuarioconRolAdm(Tusuarios usuario) {
		List<TusuariosEmpresas> lista_empresas = new ArrayList<TusuariosEmpresas>();
		try {
			List<Tempresas> empresas = empfacade.findAll();
			Troles rol = new Troles();
			for (Troles r : rolesc.getItems()) {
				if (r.getNombre().trim().equalsIgnoreCase("administrador")) {
					rol = r;
					break;
				}
			}
			for (Tempresas e : empresas) {
				TusuariosEmpresas use = new TusuariosEmpresas();
				use.setIdempresa(e);
				use.setIdusuario(usuario);
				use.setIdrol(rol);
				lista_empresas.add(use);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Bitacora.getUnicaInstancia().escribeLog("[WelcomeService] -> cargarEmpresas >> " + e.toString());
		}
		return lista_empresas;
	}

	public TaccesosSistemas getAccesosUsuario(int idusuario) {
		return this.getAccsistemasc().getItemByUser(idusuario);
	}

	public List<Troles> getRolesList() {
		return rolesc.getItems();
	}

	public List<Troles> getRolesByContrato(int idContrato) {
		return rolesc.getRolesByContrato(idContrato);
	}

	public List<Troles> getRolesListByContrato(int idContrato) {
		return rolesc.getRolesByContrato(idContrato);
	}

	/**
	 * The role of the user's first company link is taken as the user's role. With no links or on
	 * error, an empty Troles is returned rather than null.
	 */
	public Troles getSelectedUserRole(int idusuario) {
		Troles selectedrol = new Troles();
		try {
			List<TusuariosEmpresas> lista_tuse = tuse.getItemsByUser(idusuario);
			if (!lista_tuse.isEmpty()) {
				selectedrol = (lista_tuse.get(0)).getIdrol();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Bitacora.getUnicaInstancia().escribeError("[WelcomeService] -> getSelectedUserRole >> " + e.toString());
		}
		Bitacora.getUnicaInstancia().escribeLog("selectedrol->" + selectedrol);
		return selectedrol;
	}

	/**
	 * Filters in place through the iterator, so the caller's list is changed and returned as the
	 * same object. Null or empty input is returned unchanged.
	 */
	private List<VempresasGrupos> validarSrc(List<VempresasGrupos> lista_src) {
		if ((lista_src == null) || lista_src.isEmpty()) {
			return lista_src;
		}
		Iterator<VempresasGrupos> it = lista_src.iterator();
		while (it.hasNext()) {
			VempresasGrupos vm = it.next();
			if ((vm == null) || (vm.getAdw() == null) || !vm.getAdw()) {
				it.remove();
			}
		}
		return lista_src;
	}

	/**
	 * Keeps a user's per-system password rows in step with the check flag. With check on, one row
	 * for system 7 is wanted; with it off, one row for system 0. Only the first existing row is
	 * inspected.
	 */
	private void procesaContrasenaXsistema(Tusuarios usuario, Boolean check) {
		boolean actualizar = false;
		List<TusuariosSistemas> lista_usuario_sistemas = tususys.getItemsByUsuario(usuario.getIdusuario());
		// Example: check true and the first row on system 0 triggers a rebuild; check true with
		// the first row on system 7 leaves everything alone. No rows at all always triggers
		// creation.
		if (check && (lista_usuario_sistemas.isEmpty()
				|| (lista_usuario_sistemas.get(0).getIdsistema().getIdsistema() == 0))) {
			actualizar = true;
		} else if (!check && (lista_usuario_sistemas.isEmpty()
				|| (lista_usuario_sistemas.get(0).getIdsistema().getIdsistema() > 0))) {
			actualizar = true;
		}
		if (actualizar) {
			// All existing rows are destroyed before the single new row is created, so a user
			// never ends up holding both a system 0 and a system 7 row from this method.
			if (!lista_usuario_sistemas.isEmpty()) {
				for (TusuariosSistemas uss : lista_usuario_sistemas) {
					tususys.setSelected(uss);
					tususys.destroy();
				}
			}
			TusuariosSistemas uss = new TusuariosSistemas();
			uss.setIdusuario(usuario);
			if (usuario.getIdusuario() == null) {
				uss.setContrasena(null);
			}
			uss.setFechaCreacion(new java.util.Date());
			if (check) {
				uss.setIdsistema(sys.getSistema(7));
			} else {
				uss.setIdsistema(sys.getSistema(0));
			}
			tususys.setSelected(uss);
			tususys.create();
		}
	}

	/**
	 * Applies one of "DELETE", "CREATE" or "UPDATE" to the user's access row for system 7. CREATE
	 * does nothing when a row exists and UPDATE does nothing when none exists. A null mode makes
	 * the string switch throw a NullPointerException, which is caught and logged like any other
	 * error.
	 */
	private void procesaAcceso(Tusuarios usuario, String accesos, String persistence) {
		try {
			Tsistemas dd = this.sys.getSistema(7);
			TaccesosSistemas acc = this.accsistemasc.getItemByUser(usuario.getIdusuario());
			TaccesosSistemas ac;
			switch (persistence) {
			case "DELETE":
				if (acc != null) {
					accsistemasc.setSelected(acc);
					accsistemasc.destroy();
				}
				break;
			case "CREATE":
				if (acc == null) {
					accsistemasc.prepareCreate();
					ac = new TaccesosSistemas();
					ac.setIdusuario(usuario);
					ac.setIdsistema(dd);
					ac.setAccesos(accesos);
					accsistemasc.setSelected(ac);
					accsistemasc.create();
				}
				break;
			case "UPDATE":
				if (acc != null) {
					acc.setAccesos(accesos);
					accsistemasc.setSelected(acc);
					accsistemasc.update();
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Bitacora.getUnicaInstancia().escribeError("[WelcomeService] -> procesaAcceso >> " + e.toString());
		}
	}

	/**
	 * Creates a user and everything hanging off it: encrypted email password, advanced
	 * configuration, company links, per-system password row and access row. The map keys EMPRESAS,
	 * PASSXSISTEMA, LISTBYUSER, ADMUSUARIOS, ADMEMPRESAS and ADVCONFIG are optional; missing flags
	 * count as false.
	 */
	public void procesaGuardarUsuario(Tusuarios usuario, Map<String, Object> PARAMETROS_USUARIO) throws Exception {
		this.tusu.prepareCreate();
		String emailpass = null;
		// The user name is stored upper-cased and trimmed, which buscarUsuario relies on when it
		// compares names.
		usuario.setUsuario(usuario.getUsuario().toUpperCase().trim());
		List<TusuariosEmpresas> usuarioempresas = (PARAMETROS_USUARIO.get("EMPRESAS") == null) ? new ArrayList<TusuariosEmpresas>()
				: (List<TusuariosEmpresas>) PARAMETROS_USUARIO.get("EMPRESAS");
		boolean check = (PARAMETROS_USUARIO.get("PASSXSISTEMA") == null) ? false : (boolean) PARAMETROS_USUARIO.get("PASSXSISTEMA");
		String accesos = "";
		boolean listbyuser = (PARAMETROS_USUARIO.get("LISTBYUSER") == null) ? false : (boolean) PARAMETROS_USUARIO.get("LISTBYUSER");
		boolean aduser = (PARAMETROS_USUARIO.get("ADMUSUARIOS") == null) ? false : (boolean) PARAMETROS_USUARIO.get("ADMUSUARIOS");
		boolean ademp = (PARAMETROS_USUARIO.get("ADMEMPRESAS") == null) ? false : (boolean) PARAMETROS_USUARIO.get("ADMEMPRESAS");
		boolean adconfig = (PARAMETROS_USUARIO.get("ADVCONFIG") == null) ? false : (boolean) PARAMETROS_USUARIO.get("ADVCONFIG");
		// The access string is four digits in a fixed order: list-by-user, manage users, manage
		// companies, advanced configuration. Example: true, false, true, false gives "1010".
		accesos += (listbyuser) ? "1" : "0";
		accesos += (aduser) ? "1" : "0";
		accesos += (ademp) ? "1" : "0";
		accesos += (adconfig) ? "1" : "0";
		usuario.setFechaCreacion(new java.util.Date());
		// The email password must be non-null because trim is called on it. When filled in, it is
		// encrypted with ChuyCifrado and every '=' is removed before storing.
		if (!usuario.getContrasenaEmail().trim().isEmpty()) {
			emailpass = new ChuyCifrado().EDC2K2(usuario.getContrasenaEmail(), true);
			emailpass = emailpass.replace("=", "");
			usuario.setContrasenaEmail(emailpass);
		}

		usuario.setContrasenaPorSistema(check);
		usuario.setTusuariosEmpresasList(usuarioempresas);
		tusu.setSelected(usuario);
		// The user is created before the links so each link can point at the persisted selected
		// user.
		tusu.create();
		conf.procesaGuardarConfiguracionAvanzada(tusu.getSelected());

		for (TusuariosEmpresas use : usuarioempresas) {
			use.setIdusuario(tusu.getSelected());
			use.setFechaCreacion(new java.util.Date());
			tuse.setSelected(use);
			tuse.create();
		}

		// Both helpers run after the links are saved; procesaAcceso with CREATE only adds an
		// access row when the user has none yet.
		procesaContrasenaXsistema(tusu.getSelected(), check);
		procesaAcceso(usuario, accesos, "CREATE");
		
	}

	/**
	 * Updates a user and brings its company links in line with the EMPRESAS list from the form.
	 * Flags and the access string are derived exactly as in procesaGuardarUsuario. UPDATE mode
	 * leaves a missing access row missing.
	 */
	public void procesaEditarUsuario(Tusuarios usuario, Map<String, Object> PARAMETROS_USUARIO) throws Exception {
		usuario.setUsuario(usuario.getUsuario().toUpperCase().trim());
		boolean check = (PARAMETROS_USUARIO.get("PASSXSISTEMA") == null) ? false : (boolean) PARAMETROS_USUARIO.get("PASSXSISTEMA");
		String accesos = "";
		boolean listbyuser = (PARAMETROS_USUARIO.get("LISTBYUSER") == null) ? false : (boolean) PARAMETROS_USUARIO.get("LISTBYUSER");
		boolean aduser = (PARAMETROS_USUARIO.get("ADMUSUARIOS") == null) ? false : (boolean) PARAMETROS_USUARIO.get("ADMUSUARIOS");
		boolean ademp = (PARAMETROS_USUARIO.get("ADMEMPRESAS") == null) ? false : (boolean) PARAMETROS_USUARIO.get("ADMEMPRESAS");
		boolean adconfig = (PARAMETROS_USUARIO.get("ADVCONFIG") == null) ? false : (boolean) PARAMETROS_USUARIO.get("ADVCONFIG");
		accesos += (listbyuser) ? "1" : "0";
		accesos += (aduser) ? "1" : "0";
		accesos += (ademp) ? "1" : "0";
		accesos += (adconfig) ? "1" : "0";

		// A user named "administrador" (any case) keeps its company links untouched, whatever the
		// form sent.
		if (!usuario.getUsuario().equalsIgnoreCase("administrador")) {
			List<TusuariosEmpresas> lista_total = obtenerEmpresasUsuarioconRol(usuario);
			List<TusuariosEmpresas> lista_user = (PARAMETROS_USUARIO.get("EMPRESAS") == null) ? new ArrayList<TusuariosEmpresas>()
					: (List<TusuariosEmpresas>) PARAMETROS_USUARIO.get("EMPRESAS");
			List<TusuariosEmpresas> lista_add = new ArrayList<TusuariosEmpresas>();
			List<TusuariosEmpresas> lista_update_tmp = new ArrayList<TusuariosEmpresas>();
			List<TusuariosEmpresas> lista_update = new ArrayList<TusuariosEmpresas>();
			List<TusuariosEmpresas> lista_delete = new ArrayList<TusuariosEmpresas>();

			// Three-way diff built on TusuariosEmpresas.equals: stored links not in the form are
			// deleted, form links matching a stored one are updated, and the rest are created.
			// Example: stored {A,B} and form {B,C} update B, create C and delete A.
			for (TusuariosEmpresas usei : lista_total) {
				if (lista_user.contains(usei)) {
					lista_update_tmp.add(usei);
				} else {
					lista_delete.add(usei);
				}
			}
			for (TusuariosEmpresas usei : lista_user) {
				if (lista_update_tmp.contains(usei)) {
					lista_update.add(usei);
				} else {
					lista_add.add(usei);
				}
			}

			for (TusuariosEmpresas usei : lista_update) {
				tuse.setSelected(usei);
				tuse.update();
			}
			for (TusuariosEmpresas usei : lista_add) {
				tuse.setSelected(usei);
				tuse.create();
			}
			for (TusuariosEmpresas usei : lista_delete) {
				// Deletion goes by user id and company id, not by entity, so any stored link for
				// that pair is removed.
				tuse.deleteEmpresasByUserEmpresa(usuario.getIdusuario(), usei.getIdempresa().getIdempresa());
			}
		}

		String emailpass = null;
		if (!usuario.getContrasenaEmail().trim().isEmpty()) {
			emailpass = new ChuyCifrado().EDC2K2(usuario.getContrasenaEmail(), true);
			emailpass = emailpass.replace("=", "");
			usuario.setContrasenaEmail(emailpass);
		} else {
			// An empty field keeps the previously stored email password, taken from passoriginal
			// without encrypting it again.
			usuario.setContrasenaEmail(this.passoriginal);
		}

		tusu.setSelected(usuario);
		tusu.getSelected().setContrasenaPorSistema(check);
		tusu.update();
		conf.procesaGuardarConfiguracionAvanzada(tusu.getSelected());
		procesaContrasenaXsistema(usuario, check);
		procesaAcceso(usuario, accesos, "UPDATE");
	}

	/**
	 * Deletes a user after its dependent rows, in this order: per-system passwords, company links,
	 * access row, configuration rows, and finally the user, so no row is left pointing at a
	 * removed user.
	 */
	public void procesaEliminarUsuario(Tusuarios usuario) {
		List<TusuariosSistemas> lista_tusys = tususys.getItemsByUsuario(usuario.getIdusuario());
		for (TusuariosSistemas usys : lista_tusys) {
			tususys.setSelected(usys);
			tususys.destroy();
		}
		List<TusuariosEmpresas> lista_tuse = tuse.getItemsByUser(usuario.getIdusuario());
		for (TusuariosEmpresas use : lista_tuse) {
			tuse.setSelected(use);
			tuse.destroyV2();
		}
		procesaAcceso(usuario, null, "DELETE");
		TelsaZa conn = null;
		try {
			ConfigDBSingleton.getUnicaInstancia();
			conn = new TelsaZa(ConfigDBSingleton.getConfigDBcero());
			conn.setConnection();
			// Configuration rows are removed with a direct SQL statement on the "cero" connection.
			// Only ExceptionDB is caught here, and the user is deleted even if this step failed.
			conn.executeUpdate(
					"DELETE FROM tusuarios_configuracion WHERE IDUSUARIO = " + String.valueOf(usuario.getIdusuario()));
		} catch (ExceptionDB e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.closeConnection();
			}
		}
		tusu.setSelected(usuario);
		tusu.destroyV2();
	}

	public List<TusuariosEmpresas> obtenerEmpresasUsuarioconRol(Tusuarios usuario) {
		return tuse.getItemsByUser(usuario.getIdusuario());
	}

	public void actualizarRolEmpresa(List<TusuariosEmpresas> listausuarioempresas) {
		for (TusuariosEmpresas emp : listausuarioempresas) {
			tuse.setSelected(emp);
			tuse.update();
		}
	}

	/**
	 * Looks up the link for one user and company. On error a new empty TusuariosEmpresas is
	 * returned, so callers cannot use null to detect failure.
	 */
	public TusuariosEmpresas obtenerusuarioEmpresa(Tusuarios usuario, int empresa) {
		TusuariosEmpresas use = new TusuariosEmpresas();
		try {
			use = usefacade.buscarbyUsuarioEmpresa(usuario.getIdusuario(), empresa);
		} catch (Exception e) {
			e.printStackTrace();
			Bitacora.getUnicaInstancia().escribeError("[WelcomeService] -> obtenerusuarioEmpresa >> " + e.toString());
		}
		return use;
	}

	/**
	 * Clears both the email password and the user's ADW per-system password. The user update is
	 * saved first, so if no ADW row exists the second step fails with a logged error while the
	 * first has already been applied.
	 */
	public void procesaReinicarContrasena(Tusuarios usuario) {
		try {
			tususys.prepareCreate();
			tusu.prepareCreate();

			tusu.setSelected(usuario);
			Tusuarios ussrs = tusu.getSelected();
			ussrs.setContrasenaEmail(null);
			tusu.update();

			TusuariosSistemas sys = tususys.getItemAdwByUser(usuario.getIdusuario());
			sys.setContrasena(null);
			tususys.setSelected(sys);
			tususys.update();
		} catch (Exception e) {
			e.printStackTrace();
			Bitacora.getUnicaInstancia().escribeError("[WelcomeService] -> procesaReinicarContraseña >> " + e.toString());
		}
	}

	/**
	 * Collects group names from the ADW access list, adding a name each time it differs from the
	 * previous one. The list must be ordered by group: A,A,B,A gives A,B,A.
	 */
	public List<String> llenarFiltrosRoles() {
		List<String> lista_categorias = new ArrayList<String>();
		try {
			List<Vaccesos> lista_accesos = tacc.getItemsAdw();
			String grupo_ant = "";
			for (Vaccesos acceso : lista_accesos) {
				if (!acceso.getGrupo().equals(grupo_ant)) {
					lista_categorias.add(acceso.getGrupo());
					grupo_ant = acceso.getGrupo();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			Bitacora.getUnicaInstancia().escribeError("[WelcomeService] -> llenarFiltrosRoles >> " + e.toString());
		}
		return lista_categorias;
	}

	/**
	 * Every ADW access starts in the source column of a new role's pick list; the target begins
	 * empty.
	 */
	public DualListModel<Vaccesos> newRolePickList() {
		return new DualListModel<Vaccesos>(tacc.getItemsAdw(), new ArrayList<Vaccesos>());
	}

	/**
	 * Splits the ADW accesses by the role's access string: position numero-1 holding '1' goes to
	 * the target, any other digit to the source. A number past the string's end or a non-digit
	 * character throws, and the empty model is returned.
	 */
	public DualListModel<Vaccesos> cargarAccesosRolSeleccionado(Troles rol) {
		DualListModel<Vaccesos> accesos = new DualListModel<Vaccesos>(new ArrayList<Vaccesos>(),
				new ArrayList<Vaccesos>());
		try {
			List<Vaccesos> lista_src = tacc.getItemsAdw();
			List<Vaccesos> lista_srcp = new ArrayList<Vaccesos>();
			List<Vaccesos> lista_trgt = new ArrayList<Vaccesos>();
			char[] permisos = rol.getAccesos().toCharArray();
			for (Vaccesos ac : lista_src) {
				// Example: role accesses "101" and access numero 2 reads index 1, the '0', so that
				// access stays in the source column.
				String ch = "" + permisos[ac.getNumero() - 1];
				if (Integer.parseInt((ch)) == 1) {
					lista_trgt.add(ac);
				} else {
					lista_srcp.add(ac);
				}
			}
			accesos = new DualListModel<Vaccesos>(lista_srcp, lista_trgt);
			return accesos;
		} catch (Exception e) {
			e.printStackTrace();
			Bitacora.getUnicaInstancia().escribeError("[WelcomeService] -> cargarAccesosRolSeleccionado >> " + e.toString());
		}
		return accesos;
	}

	/**
	 * Roles saved here are always tied to system 7, regardless of what the caller set.
	 */
	public void procesaGuardarRol(Troles rol) {
		rol.setIdsistema(sys.getSistema(7));
		rolesc.setSelected(rol);
		rolesc.create();
	}

	public void procesaEditarRol(Troles rol) {
		rol.setIdsistema(sys.getSistema(7));
		rolesc.setSelected(rol);
		rolesc.update();
	}

	public void procesaEliminarRol(Troles rol) {
		rolesc.setSelected(rol);
		rolesc.destroy();
	}

	/**
	 * Turns on the ADW flag for an existing company and gives it a newly created database. A
	 * Tempresas copy is rebuilt from the view row and merged with edit. nc is set to the same
	 * fixed value as in eliminarEmpresa.
	 */
	public void crearAccesoDocumentosDigitales(VempresasGrupos vempresa) {
		Tempresas empresa = new Tempresas();
		empresa.setAdm(vempresa.getAdm());
		empresa.setAdw(true);
		empresa.setBnc(vempresa.getBnc());
		empresa.setCfs(vempresa.getCfs());
		empresa.setChc(vempresa.getChc());
		empresa.setCrm(vempresa.getCrm());
		empresa.setEjercicio(vempresa.getEjercicio());
		empresa.setFechaCreacion(vempresa.getFechaCreacionEmpresa());
		empresa.setIdempresa(vempresa.getIdempresa());
		empresa.setIdgrupoEmpresa(emp.getGrupoEmpresa(vempresa.getIdgrupoEmpresa()));
		empresa.setNc("200414");
		empresa.setNmn(vempresa.getNmn());
		empresa.setNombre(vempresa.getNombre());
		empresa.setReferencia(vempresa.getReferencia());
		empresa.setRfc(vempresa.getRfc());
		empresa.setVersion(vempresa.getVersion());
		empresa.setBaseDatos(
				new String(obtenerBaseDatos(vempresa.getRfc()).getBytes(), Charset.forName("UTF-8")));
		empfacade.edit(empresa);
	}

	/**
	 * Turns ADW off for a company. When eliminarRFC finds no other module in use, the company's
	 * user links and the company row are deleted and true is returned. Otherwise the row is kept
	 * with ADW off and no database, and false is returned. DatabaseController.eliminarEmpresa runs
	 * in both cases.
	 */
	public boolean eliminarEmpresa(VempresasGrupos vempresa) throws IllegalArgumentException {
		boolean resp = true;
		Tempresas empresa = new Tempresas();
		empresa.setAdm(vempresa.getAdm());
		empresa.setAdw(false);
		empresa.setBaseDatos(null);
		empresa.setBnc(vempresa.getBnc());
		empresa.setCfs(vempresa.getCfs());
		empresa.setChc(vempresa.getChc());
		empresa.setCrm(vempresa.getCrm());
		empresa.setEjercicio(vempresa.getEjercicio());
		empresa.setFechaCreacion(vempresa.getFechaCreacionEmpresa());
		empresa.setIdempresa(vempresa.getIdempresa());
		empresa.setIdgrupoEmpresa(emp.getGrupoEmpresa(vempresa.getIdgrupoEmpresa()));
		empresa.setNc("200414");
		empresa.setNmn(vempresa.getNmn());
		empresa.setNombre(vempresa.getNombre());
		empresa.setReferencia(vempresa.getReferencia());
		empresa.setRfc(vempresa.getRfc());
		empresa.setVersion(vempresa.getVersion());
		if (eliminarRFC(vempresa)) {
			tuse.deleteEmpresasByIDEmpresa(empresa.getIdempresa());
			empfacade.remove(empresa);
		} else {
			empfacade.edit(empresa);
			resp = false;
		}
		DatabaseController.getSingleton().eliminarEmpresa(vempresa);
		return resp;
	}

	/**
	 * Example: contract 12 and RFC "abc" list keys under "DD_12" and delete those containing
	 * "DD_12/REPOSITORIO/ABC/". Only the objects in the one listing returned by listarObjetos are
	 * examined, and no further pages are requested.
	 */
	public void eliminarObjetosS3(String rfc_empresa, int idContrato) {
		//Borra del bucket S3 los objetos del repositorio del RFC dentro del contrato
		String objeto = "DD_" + String.valueOf(idContrato) + "/REPOSITORIO/" + rfc_empresa.toUpperCase() + "/";
		ConnectS3 s3 = new ConnectS3("default");
		ObjectListing objectListing = s3.listarObjetos(DatabaseController.getSingleton().getBucketName(),
				"DD_" + idContrato);
		for (S3ObjectSummary objectSummary : objectListing.getObjectSummaries()) {
			if (objectSummary.getKey().contains(objeto)) {
				s3.eliminarObjects(DatabaseController.getSingleton().getBucketName(), objectSummary.getKey());
			}
		}
	}

	/**
	 * Returns true only when no module flag is set; null flags count as off. The cfs flag counts
	 * only when the company also has rows in tejercicios_empresas. Example: adm null and cfs true
	 * with no exercise rows gives true.
	 */
	private boolean eliminarRFC(VempresasGrupos empresa) {
		boolean adm = ((empresa.getAdm() == null) || !empresa.getAdm()) ? false : true;
		boolean bnc = ((empresa.getBnc() == null) || !empresa.getBnc()) ? false : true;
		boolean cfs = ((empresa.getCfs() == null) || !empresa.getCfs()) ? false : true;
		boolean chc = ((empresa.getChc() == null) || !empresa.getChc()) ? false : true;
		boolean crm = ((empresa.getCrm() == null) || !empresa.getCrm()) ? false : true;
		boolean nmn = ((empresa.getNmn() == null) || !empresa.getNmn()) ? false : true;

		if (cfs) {
			cfs = tieneEjercicios(empresa);
		}
		if (!adm && !bnc && !cfs && !chc && !crm && !nmn) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * True when at least one exercise row exists for the company id. Query or close failures
	 * become IllegalArgumentException, which propagates through eliminarRFC to eliminarEmpresa.
	 */
	private boolean tieneEjercicios(VempresasGrupos empresa) {
		boolean respuesta = true;
		TelsaZa conn = null;
		try {
			PreparedStatement ps = null;
			ResultSet rs = null;
			ConfigDBSingleton.getUnicaInstancia();
			conn = new TelsaZa(ConfigDBSingleton.getConfigDBcero());
			conn.setConnection();
			String query = "SELECT EJERCICIO FROM tejercicios_empresas WHERE IDEMPRESA = ?";
			ps = conn.getConn().prepareStatement(query);
			ps.setInt(1, empresa.getIdempresa());
			rs = ps.executeQuery();
			if (!rs.next()) {
				respuesta = false;
			}
			ps.close();
		} catch (Exception e) {
			e.printStackTrace();
			Bitacora.getUnicaInstancia().escribeError("[WelcomeService] -> tieneEjercicios >> " + e.toString());
			throw new IllegalArgumentException(e.toString());
		} finally {
			try {
				if (conn != null) {
					conn.closeConnection();
				}
			} catch (Exception ex) {
				throw new IllegalArgumentException(ex.toString());
			}
		}
		return respuesta;
	}

	/**
	 * Reads the user's JSON configuration row for system 7 and class "JSON CONFIG" and parses it
	 * with Gson. It returns null when no row exists; errors are rethrown as
	 * IllegalArgumentException without a stack trace.
	 */
	public UsuarioConfiguracion getUserConfig(Tusuarios usuario) {
		UsuarioConfiguracion config = null;
		TelsaZa conn = null;
		try {
			PreparedStatement ps = null;
			ResultSet rs = null;
			ConfigDBSingleton.getUnicaInstancia();
			conn = new TelsaZa(ConfigDBSingleton.getConfigDBcero());
			conn.setConnection();
			String query = "select configuracion from tusuarios_configuracion where idusuario = ? and idsistema = ?  and nombre_clase = ?";
			ps = conn.getConn().prepareStatement(query);
			ps.setInt(1, usuario.getIdusuario());
			ps.setInt(2, 7);
			ps.setString(3, "JSON CONFIG");
			rs = ps.executeQuery();
			// Only the first matching row is read if several exist.
			if (rs.next()) {
				String json = rs.getString(1);
				Gson gson = new GsonBuilder().create();
				config = gson.fromJson(json, UsuarioConfiguracion.class);
			}
			ps.close();
		} catch (Exception e) {
			Bitacora.getUnicaInstancia().escribeError(" WelcomeService - ERROR AL OBTENER LA CONFIGURACION DEL USUARIO:");
			throw new IllegalArgumentException(e.toString());
		} finally {
			if (conn != null) {
				conn.closeConnection();
			}
		}
		return config;
	}

	/**
	 * Same query as getUserConfig, but only the cf2chck flag is returned. No row gives false; a
	 * NULL column makes Gson return null, and the resulting NullPointerException is rethrown as
	 * IllegalArgumentException.
	 */
	public boolean getBlockCheck(Tusuarios usuario) {
		boolean check = false;
		TelsaZa conn = null;
		try {
			PreparedStatement ps = null;
			ResultSet rs = null;
			ConfigDBSingleton.getUnicaInstancia();
			conn = new TelsaZa(ConfigDBSingleton.getConfigDBcero());
			conn.setConnection();
			String query = "select configuracion from tusuarios_configuracion where idusuario = ? and idsistema = ?  and nombre_clase = ?";
			ps = conn.getConn().prepareStatement(query);
			ps.setInt(1, usuario.getIdusuario());
			ps.setInt(2, 7);
			ps.setString(3, "JSON CONFIG");
			rs = ps.executeQuery();
			if (rs.next()) {
				String json = rs.getString(1);
				Gson gson = new GsonBuilder().create();
				UsuarioConfiguracion config = gson.fromJson(json, UsuarioConfiguracion.class);
				check = (config.isCf2chck());
			}
			ps.close();
		} catch (Exception e) {
			e.printStackTrace();
			Bitacora.getUnicaInstancia().escribeError("[WelcomeService] -> getBlockCheck >> " + e.toString());
			throw new IllegalArgumentException(e.toString());
		} finally {
			try {
				if (conn != null) {
					conn.closeConnection();
				}
			} catch (Exception ex) {
				throw new IllegalArgumentException(ex.toString());
			}
		}
		return check;
	}

	/**
	 * Same lookup as the Tusuarios overload, keyed by a raw id instead.
	 */
	public boolean getBlockCheck(int id_usuario) {
		boolean check = false;
		TelsaZa conn = null;
		try {
			PreparedStatement ps = null;
			ResultSet rs = null;
			ConfigDBSingleton.getUnicaInstancia();
			conn = new TelsaZa(ConfigDBSingleton.getConfigDBcero());
			conn.setConnection();
			String query = "select configuracion from tusuarios_configuracion where idusuario = ? and idsistema = ?  and nombre_clase = ?";
			ps = conn.getConn().prepareStatement(query);
			ps.setInt(1, id_usuario);
			ps.setInt(2, 7);
			ps.setString(3, "JSON CONFIG");
			rs = ps.executeQuery();
			if (rs.next()) {
				String json = rs.getString(1);
				UsuarioConfiguracion config = new GsonBuilder().create().fromJson(json, UsuarioConfiguracion.class);
				check = (config.isCf2chck());
			}
			ps.close();
		} catch (Exception e) {
			e.printStackTrace();
			Bitacora.getUnicaInstancia().escribeError("[WelcomeService] -> getBlockCheck >> " + e.toString());
			throw new IllegalArgumentException(e.toString());
		} finally {
			try {
				if (conn != null) {
					conn.closeConnection();
				}
			} catch (Exception ex) {
				throw new IllegalArgumentException(ex.toString());
			}
		}
		return check;
	}

	/**
	 * True when a user with the trimmed, upper-cased name exists. This matches names saved by
	 * procesaGuardarUsuario and procesaEditarUsuario, which store them upper-cased. Failures
	 * become IllegalArgumentException.
	 */
	public boolean buscarUsuario(Tusuarios usuario) {
		boolean respuesta = false;
		TelsaZa conn = null;
		try {
			PreparedStatement ps = null;
			ResultSet rs = null;
			ConfigDBSingleton.getUnicaInstancia();
			conn = new TelsaZa(ConfigDBSingleton.getConfigDBcero());
			conn.setConnection();
			String query = "select tu.usuario from tusuarios tu where tu.usuario = ?";
			ps = conn.getConn().prepareStatement(query);
			ps.setString(1, usuario.getUsuario().trim().toUpperCase());
			rs = ps.executeQuery();
			if (rs.next()) {
				// The row is compared again in Java after trimming the stored value, so the answer
				// is true only on exact equality; only the first returned row is checked.
				if (usuario.getUsuario().trim().toUpperCase().equals(rs.getString(1).trim())){
					respuesta = true;
				}else {
					respuesta = false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Bitacora.getUnicaInstancia().escribeError("[WelcomeService] -> buscarUsuario >> " + e.toString());
			throw new IllegalArgumentException(e.getMessage());
		} finally {
			try {
				if (conn != null) {
					conn.closeConnection();
				}
			} catch (Exception ex) {
				throw new IllegalArgumentException(ex.toString());
			}
		}
		return respuesta;
	}
	
	public void asignarEmpresaUserByContrato(TusuariosEmpresas userEmp){
		tuse.asignarEmpresaToUser(userEmp);
	}

	public Troles buscarRolAdminByContrato(int idContrato) {
		return this.rolesc.buscarRolAdminByContrato(idContrato);
	}
	
	/**
	 * Looks for a role by name, across all contracts when idContrato is 0 or within the given
	 * contract otherwise. Only the first row counts, and errors become IllegalArgumentException.
	 */
	public boolean buscarRol(Troles rol, int idContrato) {
		boolean respuesta = false;
		TelsaZa conn = null;
		try {
			PreparedStatement ps = null;
			ResultSet rs = null;
			ConfigDBSingleton.getUnicaInstancia();
			conn = new TelsaZa(ConfigDBSingleton.getConfigDBcero());
			conn.setConnection();
			String query = "";
			
			if(idContrato == 0){
				query = "select tr.nombre from troles tr where tr.nombre = ?";
			}else{
				query = "select tr.nombre, tr.idContrato from troles tr where tr.nombre = ? AND tr.idContrato = ? ";
			}
			
			ps = conn.getConn().prepareStatement(query);
			ps.setString(1, rol.getNombre().trim());
			// The second parameter exists only in the contract query, so it is bound only when
			// idContrato is not 0.
			if(idContrato != 0){
				ps.setInt(2, idContrato);
			}
			rs = ps.executeQuery();
			
			if (rs.next()) {
				if(idContrato == 0){
					// The input is upper-cased but the stored name is only trimmed, so true needs
					// the stored name to be in upper case. Example: a stored "Ventas" queried as
					// "Ventas" yields false.
					if (rol.getNombre().trim().toUpperCase().equals(rs.getString(1).trim())){
						respuesta = true;
					}else {
						respuesta = false;
					}
				}else{
					if (rol.getNombre().trim().toUpperCase().equals(rs.getString(1).trim()) && rs.getInt(2) == idContrato){
						respuesta = true;
					}else {
						respuesta = false;
					}
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
			Bitacora.getUnicaInstancia().escribeError("[WelcomeService] -> buscarRol >> " + e.toString());
			throw new IllegalArgumentException(e.getMessage());
		} finally {
			try {
				if (conn != null) {
					conn.closeConnection();
				}
			} catch (Exception ex) {
				throw new IllegalArgumentException(ex.toString());
			}
		}
		return respuesta;
	}

	/**
	 * Checks information_schema on the given host and port with the "cero" credentials. Driver,
	 * SQL and ExceptionDB failures are logged and reported as false, the same as a missing schema.
	 */
	public boolean dbExists(String host, String puerto, String dbname) {
		boolean exist = false;
		Connection conn = null;
		Statement st = null;
		ResultSet rs = null;
		String sql = "";
		try {
			ConfigDBSingleton.getUnicaInstancia();
			Class.forName(ConfigDBSingleton.getConfigDBcero().getControlador());
			conn = (Connection) DriverManager.getConnection(
					"jdbc:mysql://" + host + ":" + puerto + "/",
					ConfigDBSingleton.getConfigDBcero().getUsuario(), ConfigDBSingleton.getConfigDBcero().getPasswd());
			sql = "SELECT SCHEMA_NAME FROM information_schema.SCHEMATA WHERE SCHEMA_NAME = ?";
			PreparedStatement pst = conn.prepareStatement(sql);
			st = pst;
			pst.setString(1, dbname);
			rs = pst.executeQuery();
			if(rs.next()){
				exist = true;
			}
			rs.close();
		} catch (ClassNotFoundException | SQLException | ExceptionDB ex) {
			exist = false;
			ex.printStackTrace();
			Bitacora.getUnicaInstancia().escribeError("[WelcomeService] -> dbExists >> " + ex.toString());
		} finally {
			try {
				if (conn != null) {
					conn.close();
					st.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return exist;
	}
	
	/**
	 * Dumps only the data of one database with mysqldump into /home/tomcat/<db>.sql, the file
	 * restaurarBD later reads. It returns true only when the process exits with status 0; any
	 * exception adds a fatal FacesMessage and returns false.
	 */
	public boolean respaldarBD(String host, String puerto, String dbname){
		DDConstantes.OS os = DatabaseController.getOS();
		boolean respuesta = false;
		String Mysqlpath = "";
		try {
			Runtime runtime = Runtime.getRuntime();
			File backupFile = new File("/home/tomcat", dbname + ".sql");
			System.out.println("[WelcomeService] -> respaldarBD >> RUTA DONDE SE RESPALDARA EL SCRIPT DE LA BASE DE DATOS ->" + backupFile.getAbsolutePath());
			FileWriter fw = new FileWriter(backupFile);
			// The dump tool is called by absolute path: a fixed MySQL Server 5.6 folder on Windows
			// and /usr/bin elsewhere.
			if (os.equals(DDConstantes.OS.WINDOWS)) {
				Mysqlpath = "C:/Program Files/MySQL/MySQL Server 5.6/bin/";
			}else{
				Mysqlpath="/usr/bin/";
			}
			
			ConfigDBSingleton.getUnicaInstancia();
			String usr = ConfigDBSingleton.getConfigDBcero().getUsuario();
			String pss = ConfigDBSingleton.getConfigDBcero().getPasswd();
			// The options leave out the CREATE DATABASE and table definitions, triggers, routines,
			// comments and charset statements, and write full-column INSERTs, so the file only
			// refills an existing schema. The "--" ends the options before the database name.
			String[] comando = {
					Mysqlpath + "mysqldump",
					"--opt",
					"--host=" + host,
					"--user=" + usr,
					"--password=" + pss,
					"--port=" + puerto,
					"--no-create-db",
					"--complete-insert",
					"--skip-triggers",
					"--skip-comments",
					"--skip-routines",
					"--skip-set-charset",
					"--no-create-info=TRUE",
					"--databases",
					"--",
					dbname };
			Process child = runtime.exec(comando);
			
			InputStreamReader irs = new InputStreamReader(child.getInputStream());
			BufferedReader br = new BufferedReader(irs);
			String line;
			// Standard output is copied line by line with '\n' endings, so the file uses Unix line
			// breaks even on Windows.
			while ((line = br.readLine()) != null) {
				 fw.write(line + "\n");
			}
			fw.close();
			irs.close();
			br.close();
			// waitFor runs after the output has been fully read; the exit code decides the result.
			respuesta = (child.waitFor() == 0);

		} catch (Exception e) {
			e.printStackTrace();
			Bitacora.getUnicaInstancia().escribeError("[WelcomeService] -> respaldarBD >> " + e.toString());
			FacesContext.getCurrentInstance().addMessage(null,	new FacesMessage(FacesMessage.SEVERITY_FATAL, "Error", "Al intentar respaldar el archivo, detalle: " + e.getMessage() + "."));
		}
		return respuesta;
	}
	
	/**
	 * Same script runner as the three-argument version, used by procesaGeneraBD1 and
	 * ejecutarScriptDrops; failures are logged and not rethrown.
	 */
	private void runSqlScript(Connection conn, String script) throws ClassNotFoundException, SQLException {
		String rutaarchivo = new File(script).getAbsolutePath();
		rutaarchivo = rutaarchivo.replace('\\', File.separatorChar);
		rutaarchivo = rutaarchivo.replace('/', File.separatorChar);
		Bitacora.getUnicaInstancia().escribeLog("RUTA DEL ARCHIVO SQL 1 >>> " + rutaarchivo);
		String aSQLScriptFilePath = rutaarchivo;
		try {
			ScriptRunner sr = new ScriptRunner(conn);
			Reader reader = new BufferedReader(new FileReader(aSQLScriptFilePath));
			sr.runScript(reader);
			sr.closeConnection();
		} catch (Exception e) {
			e.printStackTrace();
			Bitacora.getUnicaInstancia().escribeError("Failed to Execute" + aSQLScriptFilePath + " The error is " + e.getMessage());
			Bitacora.getUnicaInstancia().escribeError("[WelcomeService] -> runSqlScript >> " + e.toString());
		}
	}

	/**
	 * Creates a database on an explicit host and port with the master credentials, switches to it
	 * and runs the given script file. Driver, SQL and ExceptionDB failures become
	 * IllegalArgumentException. The captured application credentials are reapplied to the shared
	 * configuration in the finally block.
	 */
	public void procesaGeneraBD1(String host, String puerto, String dbname, String script) {
		PreparedStatement ps = null;
		Connection conn = null;
		String userAux = "";
		String passAux = "";
		try {
			ConfigDBSingleton.getUnicaInstancia();
			Class.forName(ConfigDBSingleton.getConfigDBcero().getControlador());
			userAux = ConfigDBSingleton.getConfigDBcero().getUsuario();
			passAux = ConfigDBSingleton.getConfigDBcero().getPasswd();
			conn = (Connection) DriverManager.getConnection("jdbc:mysql://"+ host + ":" + puerto + "/", "DB_MASTER_USER", "DB_MASTER_PASSWORD");
			ps = conn.prepareStatement("CREATE DATABASE " + dbname + " DEFAULT CHARACTER SET utf8 ;");
			ps.executeUpdate();
			ps.close();

			ps = conn.prepareStatement("USE " + dbname + ";");
			ps.executeUpdate();
			runSqlScript(conn, script);
			ps.close();
		} catch (SQLException | ClassNotFoundException | ExceptionDB ex) {
			ex.printStackTrace();
			Bitacora.getUnicaInstancia().escribeError("[WelcomeService] -> procesaGeneraBD1 >> " + ex.toString());
			throw new IllegalArgumentException(ex.toString());
		} finally {
			try {
				if (conn != null) {
					conn.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
			ConfigDBSingleton.colocaConfiguracion(ConfigDBSingleton.getConfigDBcero().getHost(), ConfigDBSingleton.getConfigDBcero().getPuerto(),
				ConfigDBSingleton.getConfigDBcero().getBase(), userAux, passAux,"mysql");
		}
	}
	
	/**
	 * Replays /home/tomcat/<db>.sql, as written by respaldarBD, into an existing schema on the
	 * configured host. Connection failures escape as the declared checked exceptions; script
	 * failures only add a fatal FacesMessage. The backup file is deleted only after a successful
	 * run.
	 */
	public void restaurarBD(String dbname) throws SQLException, ClassNotFoundException, ExceptionDB {
		DDConstantes.OS os = DatabaseController.getOS();
		Connection conn = null;
		Reader reader = null;
		String userAux = "";
		String passAux = "";
		String pathRespaldo = "/home/tomcat/";
		boolean restaurado = false;
		ConfigDBSingleton.getUnicaInstancia();
		Class.forName(ConfigDBSingleton.getConfigDBcero().getControlador());
		// The connection is opened before the try, so a failure here skips the finally block and
		// the configuration reset.
		conn = (Connection) DriverManager.getConnection("jdbc:mysql://" + ConfigDBSingleton.getConfigDBcero().getHost() + ":"
				+ ConfigDBSingleton.getConfigDBcero().getPuerto() + "/" + dbname, ConfigDBSingleton.getConfigDBcero().getUsuario(), ConfigDBSingleton.getConfigDBcero().getPasswd());
		
		String aSQLScriptFilePath = pathRespaldo + dbname+".sql";
		File fileDir = new File(aSQLScriptFilePath);
		System.out.println("Running script: "	+ fileDir.getAbsolutePath());
		try {
			userAux = ConfigDBSingleton.getConfigDBcero().getUsuario();
			passAux = ConfigDBSingleton.getConfigDBcero().getPasswd();
			ScriptRunner sr = new ScriptRunner(conn);
			// On Windows the file is read explicitly as UTF-8; elsewhere the platform default
			// charset is used.
			if(os.equals(DDConstantes.OS.WINDOWS)){
				System.out.println("ejecutando script en windows");
				reader = new BufferedReader(new InputStreamReader(new FileInputStream(fileDir), "UTF8"));
			}else{
				System.out.println("ejecutando script en linux");
				reader = new BufferedReader(new InputStreamReader(new FileInputStream(fileDir)));
			}
			sr.runScript(reader);
			restaurado = true;
			sr.closeConnection();
		} catch (Exception e) {
			e.printStackTrace();
			Bitacora.getUnicaInstancia().escribeError("Failed to Execute" + aSQLScriptFilePath + " The error is " + e.getMessage());
			Bitacora.getUnicaInstancia().escribeError("[WelcomeService] -> restaurarBD >> " + e.toString());
			FacesContext.getCurrentInstance().addMessage(null,	new FacesMessage(FacesMessage.SEVERITY_FATAL, "Error", "Al intentar restaurar el archivo, detalle: " + e.getMessage() + "."));
		} finally {
			try {
				if (conn != null) {
					conn.close();
				}
				if(reader != null){
					reader.close();
				}
				File fileBackup = new File(aSQLScriptFilePath);
				MetodosGenerales mg = new MetodosGenerales();
				if (restaurado) mg.eliminarFichero(fileBackup);
				
			} catch (SQLException | IOException e) {
				e.printStackTrace();
			}
			ConfigDBSingleton.colocaConfiguracion(ConfigDBSingleton.getConfigDBcero().getHost(),
					ConfigDBSingleton.getConfigDBcero().getPuerto(), 
					ConfigDBSingleton.getConfigDBcero().getBase(), 
					userAux, passAux,"mysql");
		}
	}

	/**
	 * Reads the DROPS_ACTIVO parameter from tparametros in the configured base schema on the given
	 * host. Only VALORI equal to 1 gives true; a missing row, another value or any error gives
	 * false.
	 */
	public boolean dropSqlActivo(String host, String puerto) {
		boolean respuesta = false;
		Connection conn = null;
		Statement st = null;
		ResultSet rs = null;
		String sql = "";
		try {
			ConfigDBSingleton.getUnicaInstancia();
			Class.forName(ConfigDBSingleton.getConfigDBcero().getControlador());
			conn = (Connection) DriverManager.getConnection("jdbc:mysql://" + host + ":" + puerto + "/" + ConfigDBSingleton.getConfigDBcero().getBase(), ConfigDBSingleton.getConfigDBcero().getUsuario(), ConfigDBSingleton.getConfigDBcero().getPasswd());
			st = conn.createStatement();
			sql = "SELECT VALORI FROM tparametros WHERE NOMBRE = 'DROPS_ACTIVO'";
			rs = st.executeQuery(sql);
			if(rs.next()){
				if(rs.getInt("VALORI") == 1){
					respuesta = true;
				}
			}
			rs.close();
		} catch (ClassNotFoundException | SQLException | ExceptionDB ex) {
			respuesta = false;
			ex.printStackTrace();
			Bitacora.getUnicaInstancia().escribeError("[WelcomeService] -> dropSqlActivo >> " + ex.toString());
		} finally {
			try {
				if (conn != null) {
					conn.close();
					st.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return respuesta;
	}	
	
	/**
	 * Runs ScriptDrops.sql from the working directory against the named schema, using the master
	 * credentials. Connection and USE failures become IllegalArgumentException, while script
	 * errors are only logged by runSqlScript.
	 */
	public void ejecutarScriptDrops(String host, String puerto, String dbname){
		PreparedStatement ps = null;
		Connection conn = null;
		String script = "ScriptDrops.sql";
		try {
			ConfigDBSingleton.getUnicaInstancia();
			Class.forName(ConfigDBSingleton.getConfigDBcero().getControlador());
			conn = (Connection) DriverManager.getConnection("jdbc:mysql://"+ host + ":" + puerto + "/", "DB_MASTER_USER", "DB_MASTER_PASSWORD");
			ps = conn.prepareStatement("USE " + dbname + ";");
			ps.executeUpdate();
			runSqlScript(conn, script);
			ps.close();
		} catch (SQLException | ClassNotFoundException | ExceptionDB ex) {
			ex.printStackTrace();
			Bitacora.getUnicaInstancia().escribeError("[WelcomeService] -> ejecutarScriptDrops >> " + ex.toString());
			throw new IllegalArgumentException(ex.toString());
		} finally {
			try {
				if (conn != null) {
					conn.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	
}
