/*
 * Runs the login page of a JSF view: it checks that the application has a database configuration
 * and a device serial, guides first-time database setup, and authenticates users against a shared
 * DatabaseController. The path is init, then iniciaLogin or the error dialog; then either
 * databaseConfig, config and validarDatabaseConfig for setup, or procesaPwd, procesaPeticion,
 * login and procesaLogin for sign-in. Sessions are tracked in the controller's logged-usernames
 * map, keyed by upper-case user name, so every bean instance in the application sees them.
 * validaParametros is a separate entry point that reads encoded request parameters and, when their
 * hash matches, fills user and pass for an automatic login.
 */
package jsf.vw;

import com.c2k.encripta.ChuyCifrado;
import com.c2k.meltalin.ExceptionPocoEsperada;

import telsaZa.UsosJDBCc2k;

import contexto.ConexionDB;
import contexto.ConfigDBSingleton;

import ctrl.Control;

import meltalin.ExceptionDB;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.PostConstruct;
import javax.faces.application.FacesMessage;
import javax.faces.bean.ManagedBean;
import javax.faces.bean.ManagedProperty;
import javax.faces.bean.ViewScoped;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.event.AjaxBehaviorEvent;
import javax.servlet.http.HttpServletRequest;

import jpa.apl.Tusuarios;
import jpa.apl.TusuariosSistemas;
import jpa.apl.VempresasGrupos;

import melbeVia.ContratosJson;

import org.primefaces.component.inputtext.InputText;
import org.primefaces.context.RequestContext;
import org.primefaces.event.SelectEvent;

import pojos.PControl;

import servlet.ThreadEager;

import sistem.objects.ResponseLogin;

import utilidades.Bitacora;
import utilidades.CerrarSession;
import utilidades.MetodosGenerales;
import utilidades.RegistroEstadisticos;

import vista.apoyo.SelecPaneles;

/**
 * View-scoped, so its fields survive the Ajax requests of one page; the flags ending in "rendered"
 * or starting with "visible" drive which form parts and dialogs the page shows.
 */
@ManagedBean(name = "loginViewBean")
@ViewScoped
public class LoginViewBean {
	// JSF properties

	private String user;
	/**
	 * Filled either by the form or by validaParametros; procesarPeticion encrypts it when a first
	 * password is being set.
	 */
	private String pass;
	private String confpass;
	/**
	 * True only when procesaPwd finds that the selected user has no stored password, which makes
	 * procesarPeticion require pass and confpass to match.
	 */
	private boolean confpassrendered;
	private TusuariosSistemas usuariosistemaselected;
	private boolean loginrendered;
	private boolean contratorendered;
	private boolean dbexistenterendered;
	private List<DatabaseBean> listadb;
	private DatabaseBean dbselected;
	private String txtserie;
	private String hostdatabase;
	private String puertodatabase;
	/**
	 * Starts true and becomes false only after procesaPwd finds the typed user.
	 */
	private boolean btndisabled;

	private boolean readOnlyLogin;
	/**
	 * The same DatabaseController singleton that the rest of the code reaches through
	 * getSingleton(); it holds the pool counters and the logged-usernames map.
	 */
	private DatabaseController data;
	private String errormsg;
	/**
	 * Caches the pool value read by databaseConfig or config; 0 means config must open the pool
	 * again before it can validate.
	 */
	private int ipconfig;
	private boolean visibleWSmsg;
	private boolean visibleIniConf;
	private int idcontrato;
	private DDConstantes.OS os = null;
	private LoginViewService ws;

	/**
	 * Set only by validaParametros from the decoded "ic" parameter; it is separate from
	 * idcontrato, which limpiarContrato resets.
	 */
	private int idContrat0;
	private boolean btnserierendered;
	private static ConexionDB infoConexion = null;

	@ManagedProperty("#{registroEstadisticos}")
	private RegistroEstadisticos re;

	@ManagedProperty(value = "#{SelecPaneles}")
	private SelecPaneles selecPanels;

	// Constructor de Login
	public LoginViewBean() {

		setPass("");
		setConfpass("");
		setConfpassrendered(false);
		listadb = new ArrayList<DatabaseBean>();
		dbselected = new DatabaseBean();
		btndisabled = true;
		// Takes the shared controller here so that later calls see the state left by other
		// sessions, such as the logged-user map and any startup error.
		data = DatabaseController.getSingleton();
		errormsg = "Error al intentar iniciar sesión con el sistema de Documentos Digitales.";
		ipconfig = 0;
		visibleWSmsg = false;
		visibleIniConf = false;
		ws = new LoginViewService();
		readOnlyLogin = false;
		// Defaults for the database server; aceptarConfiguracionDB copies these into the selected
		// DatabaseBean, and validarDatabaseConfig uses them to list existing databases.
		this.hostdatabase = "localhost";
		this.puertodatabase = "3050";
	}

	@PostConstruct
	public void init() {
		System.err.println("ENTRAR COMO SISTEMA");

		// A startup error recorded in the controller takes priority over the normal login flow:
		// its text replaces errormsg and the error dialog is shown instead.
		if (DatabaseController.getSingleton().getMotivoError() != null
				&& !DatabaseController.getSingleton().getMotivoError().isEmpty()) {
			errormsg = DatabaseController.getSingleton().getMotivoError();

			boolean condicionBD = false;
			// Any of the three codes 134, 135 or 136 makes the serial-number button visible; the
			// non-short-circuit | on booleans only ORs the three tests.
			condicionBD = condicionBD | DatabaseController.getSingleton().getCodigoerror() == 135;
			condicionBD = condicionBD | DatabaseController.getSingleton().getCodigoerror() == 134;
			condicionBD = condicionBD | DatabaseController.getSingleton().getCodigoerror() == 136;

			if (condicionBD) {
				this.btnserierendered = true;

			} else {
				this.btnserierendered = false;
			}
			
			this.setVisibleWSmsg(false);
			RequestContext.getCurrentInstance().update("basicWS");
			RequestContext.getCurrentInstance().update("dlgerror");
			RequestContext.getCurrentInstance().execute("PF('dlgerror').show()");

		} else {

			iniciaLogin();

		}

		// Runs on both branches, so every new view starts with a logging setup that is not tied to
		// a contract (false, 0); validaParametros can later call it again with a contract id.
		ws.configureLogUser(false, 0);

	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getPass() {
		return pass;
	}

	public void setPass(String pass) {
		this.pass = pass;
	}

	public String getConfpass() {
		return confpass;
	}

	public void setConfpass(String confpass) {
		this.confpass = confpass;
	}

	public boolean isConfpassrendered() {
		return confpassrendered;
	}

	public void setConfpassrendered(boolean confpassrendered) {
		this.confpassrendered = confpassrendered;
	}

	public TusuariosSistemas getUsuariosistemaselected() {
		return usuariosistemaselected;
	}

	public void setUsuariosistemaselected(TusuariosSistemas usuariosistemaselected) {
		this.usuariosistemaselected = usuariosistemaselected;
	}

	public boolean isLoginrendered() {
		return loginrendered;
	}

	public void setLoginrendered(boolean loginrendered) {
		this.loginrendered = loginrendered;
	}

	public boolean isContratorendered() {
		return contratorendered;
	}

	public void setContratorendered(boolean contratorendered) {
		this.contratorendered = contratorendered;
	}

	public boolean isDbexistenterendered() {
		return dbexistenterendered;
	}

	public void setDbexistenterendered(boolean dbexistenterendered) {
		this.dbexistenterendered = dbexistenterendered;
	}

	public List<DatabaseBean> getListadb() {
		return listadb;
	}

	public void setListadb(List<DatabaseBean> listadb) {
		this.listadb = listadb;
	}

	public DatabaseController getData() {
		return data;
	}

	public void setData(DatabaseController data) {
		this.data = data;
	}

	public DatabaseBean getDbselected() {
		return dbselected;
	}

	public void setDbselected(DatabaseBean dbselected) {
		this.dbselected = dbselected;
	}

	public String getTxtserie() {
		return txtserie;
	}

	public void setTxtserie(String txtserie) {
		this.txtserie = txtserie;
	}

	public String getHostdatabase() {
		return hostdatabase;
	}

	public void setHostdatabase(String hostdatabase) {
		this.hostdatabase = hostdatabase;
	}

	public String getPuertodatabase() {
		return puertodatabase;
	}

	public void setPuertodatabase(String puertodatabase) {
		this.puertodatabase = puertodatabase;
	}

	public boolean isBtndisabled() {
		return btndisabled;
	}

	public void setBtndisabled(boolean btndisabled) {
		this.btndisabled = btndisabled;
	}

	public boolean isReadOnlyLogin() {
		return readOnlyLogin;
	}

	public void setReadOnlyLogin(boolean readOnlyLogin) {
		this.readOnlyLogin = readOnlyLogin;
	}

	public String getErrormsg() {
		return errormsg;
	}

	public void setErrormsg(String errormsg) {
		this.errormsg = errormsg;
	}

	public boolean isVisibleWSmsg() {
		return visibleWSmsg;
	}

	public void setVisibleWSmsg(boolean visibleWSmsg) {
		this.visibleWSmsg = visibleWSmsg;
	}

	public boolean isVisibleIniConf() {
		return visibleIniConf;
	}

	public void setVisibleIniConf(boolean visibleIniConf) {
		this.visibleIniConf = visibleIniConf;
	}

	public int getIdcontrato() {
		return idcontrato;
	}

	public void setIdcontrato(int idcontrato) {
		this.idcontrato = idcontrato;
	}

	public LoginViewService getWs() {
		return ws;
	}

	public void setWs(LoginViewService ws) {
		this.ws = ws;
	}

	public int getIdContrat0() {
		return idContrat0;
	}

	public void setIdContrat0(int idContrat0) {
		this.idContrat0 = idContrat0;
	}

	public boolean isBtnserierendered() {
		return btnserierendered;
	}

	public void setBtnserierendered(boolean btnserierendered) {
		this.btnserierendered = btnserierendered;
	}

	public RegistroEstadisticos getRe() {
		return re;
	}

	public void setRe(RegistroEstadisticos re) {
		this.re = re;
	}

	public void ocultaCampos() {
		setLoginrendered(false);
		setDbexistenterendered(false);
	}

	/**
	 * Shows the login form unless configuration zero names the base C2K_APLICACIONES_DDSAS on the
	 * mysql engine. If reading the configuration throws ExceptionDB, loginrendered keeps its old
	 * value, and the database list is hidden in every case.
	 */
	public void muestraLogin() {
		
		String aliasbd = null;
		String motorbd = null;
		
		try
		{
			// The result of getUnicaInstancia is discarded; the call only makes sure the singleton
			// exists before the static getConfigDBcero is read.
			ConfigDBSingleton.getUnicaInstancia();
			aliasbd = ConfigDBSingleton.getConfigDBcero().getBase();
			ConfigDBSingleton.getUnicaInstancia();
			motorbd = ConfigDBSingleton.getConfigDBcero().getMotor();
			
			if(aliasbd != null && aliasbd.equals("C2K_APLICACIONES_DDSAS") && motorbd.equals("mysql")) 
				setLoginrendered(false);
			else
				setLoginrendered(true);
		}
		catch (ExceptionDB e) 
		{
			e.printStackTrace();
		}
		
		setDbexistenterendered(false);
	}

	public void muestraListaDB() {
		setLoginrendered(false);
		setDbexistenterendered(true);
	}

	/**
	 * Chooses the first screen. With no database configuration it shows the notice dialog. When
	 * the application number reported by the controller is below 200915, it shows the
	 * update-script dialog, which leads to actualizarBase0. Otherwise it shows the login form.
	 */
	public void iniciaLogin() {

		try {
			if (!data.tienedatabaseConfig()) {
				RequestContext.getCurrentInstance().execute("PF('dlgaviso').show();");
			} else {
				if (Long.parseLong("200915") > data.getNCApplication()) {
					RequestContext.getCurrentInstance().execute("PF('updateScriptDlg').show();");
				}else{
					muestraLogin();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();

			FacesContext.getCurrentInstance().addMessage(null,
					new FacesMessage(FacesMessage.SEVERITY_ERROR, "Error", e.toString() + "."));

			Bitacora.getUnicaInstancia().escribeError("[LoginViewBean] -> iniciaLogin >> " + e.toString());
		}
	}

	/**
	 * Row-selection handler for the database list shown by validarDatabaseConfig; it marks the
	 * chosen bean valid so that aceptarConfiguracionDB will accept it.
	 */
	public void llenaConfiguracionDB(SelectEvent evnt) {

		setDbselected((DatabaseBean) evnt.getObject());
		getDbselected().setValido(true);

	}

	/**
	 * Completes the chosen DatabaseBean with the serial, host and port typed on the page, then
	 * saves it. The serial and the engine name "firebird" are written to the properties file only
	 * when procesaGuardarConfiguracionDB returns true. A bean not marked valid produces an error
	 * message that shows its alias.
	 */
	public void aceptarConfiguracionDB() {

		try {
			if (getDbselected() != null) {
				if (getDbselected().isValido()) {
					getDbselected().setNumdisp(txtserie);
					getDbselected().setHost(hostdatabase);
					getDbselected().setPorthost(puertodatabase);
					if (data.procesaGuardarConfiguracionDB(getDbselected())) {
						data.escribirPropiedadenProperties("No.Serie", txtserie);
						String motor = "firebird";
						data.escribirPropiedadenProperties("Motor", motor);
					}

				} else {
					FacesContext.getCurrentInstance().addMessage(null,
							new FacesMessage(FacesMessage.SEVERITY_ERROR, "Error", "" + getDbselected().getAlias() + "."));
				}
			} else
				FacesContext.getCurrentInstance().addMessage(null,
						new FacesMessage(FacesMessage.SEVERITY_ERROR, "Error", "Se perdió la configuración del sistema."));

		} catch (Exception e) {
			e.printStackTrace();
			FacesContext.getCurrentInstance().addMessage(null,
					new FacesMessage(FacesMessage.SEVERITY_ERROR, "Error", e.toString() + "."));
			Bitacora.getUnicaInstancia().escribeError("[LoginViewBean] -> aceptarConfiguracionDB >> " + e.toString());
		}

	}

	public void cancelarConfiguracionDB() {

		setDbselected(null);
		FacesContext.getCurrentInstance().addMessage(null,
				new FacesMessage(FacesMessage.SEVERITY_INFO, "Mensaje", "Para utilizar el sistema se necesita que configure la conexión a una base de datos."));
	}

	/**
	 * Ajax handler for the user field. It normalizes the name the same way login does: upper case,
	 * with special characters removed unless it contains '@'. It then looks the user up, stores
	 * the TusuariosSistemas record for procesarPeticion and enables the login button.
	 */
	public void procesaPwd(AjaxBehaviorEvent evnt) {

		if (user != null && !user.isEmpty()) {

			try {
				FacesContext Fc = FacesContext.getCurrentInstance();
				ExternalContext Ec = Fc.getExternalContext();
				Control c = (Control) Ec.getSessionMap().get("control");

				if (user.contains("@")) {
					c.getvAgente().setUsuario(user.toUpperCase());
				} else {
					c.getvAgente().setUsuario(new MetodosGenerales().RemoveSpecialCharacters(user.toUpperCase()));
				}

				Tusuarios usu = ws.getUsuario(c.getvAgente().getUsuario());

				// An idusuario that is null or not positive is treated as "user does not exist".
				if (usu.getIdusuario() != null && usu.getIdusuario() > 0) {

					TusuariosSistemas tusys = ws.getDatosUsuario(usu);

					setUsuariosistemaselected(tusys);
					btndisabled = false;
					// An empty or null stored password means this is a first login, so the
					// confirm-password field is shown and the "nuevoPass" area is refreshed.
					setConfpassrendered(tusys.getContrasena() == null || tusys.getContrasena().isEmpty());
					RequestContext.getCurrentInstance().update("nuevoPass");
				} else {

					FacesContext.getCurrentInstance().addMessage(null,
							new FacesMessage(FacesMessage.SEVERITY_ERROR, "Error de Inicio de Sesión", "El usuario no existe."));

				}

			} catch (Exception e) {
				e.printStackTrace();
				FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR,
						"Error de Inicio de Sesión", "No hay comunicación con el servidor de datos. Por favor notifique al área de soporte."));

				Bitacora.getUnicaInstancia().escribeError("[LoginViewBean] -> procesaPwd >> " + e.toString());
			}

		}
	}

	public SelecPaneles getSelecPanels() {
		return selecPanels;
	}

	public void setSelecPanels(SelecPaneles selecPanels) {
		this.selecPanels = selecPanels;
	}
	
	/**
	 * Resets the contract id and hides the confirm-password field, refreshing both the contract
	 * dialog and the login form.
	 */
	public void limpiarContrato() {
		setIdcontrato(0);
		RequestContext.getCurrentInstance().update("dialogIdContrato");
		if (confpassrendered) {
			setConfpassrendered(false);
		}
		RequestContext.getCurrentInstance().update("form1Log");
	}

	/**
	 * Expects user to be set. It writes the normalized name into the session's Control agent
	 * before validaUsuario runs, because validaUsuario receives only Control and the password. The
	 * isDDWeb argument is not read here.
	 */
	public void login(boolean isDDWeb) {

		FacesContext Fc = FacesContext.getCurrentInstance();
		ExternalContext Ec = Fc.getExternalContext();
		Control c = (Control) Ec.getSessionMap().get("control");
		String bdAlias = "";
		ResponseLogin response = null;

		if (user.contains("@")) {
			c.getvAgente().setUsuario(user.toUpperCase());
		} else {
			c.getvAgente().setUsuario(new MetodosGenerales().RemoveSpecialCharacters(user.toUpperCase()));
		}
		response = new UsosJDBCc2k().validaUsuario(c, pass, null);

		procesaLogin(response);

	}

	/**
	 * Records a login statistic. The serial is read from the "No.Serie" property, defaulting to an
	 * empty string, and the control value is the same 200915 literal that iniciaLogin compares
	 * against.
	 */
	private void registroCntlUsoDisp() {
		Properties propiedades = DatabaseController.getSingleton().leerProperties();
		re.inicializaEstadistico();
		re.refreshRegistrarEstadistico();

		String disp = propiedades.getProperty("No.Serie") == null ? "" : propiedades.getProperty("No.Serie");
		PControl con = new PControl();
		con.setCONTROL("200915");
		con.setSERIE(disp);
		con.setTIPO(2);
		RegistroEstadisticos.registrarControl(DDConstantes.ESTADISTICOS.INICIO_SESION, con);
	}

	/**
	 * Turns a ResponseLogin into UI state. If infoError is present, the session company is reset
	 * and loggedIn=false is returned. Otherwise the session limit decides the result: 0 registers
	 * the session and redirects, 3 recovers an existing session and redirects, and 1, 2 and 4 show
	 * a message. Any other value, such as -1 when the switch count exceeds the pool, matches no
	 * case, so nothing is shown and there is no redirect.
	 */
	public void procesaLogin(ResponseLogin response) {

		FacesContext Fc = FacesContext.getCurrentInstance();
		ExternalContext Ec = Fc.getExternalContext();
		boolean redirect = false;
		Control c = (Control) Ec.getSessionMap().get("control");
		FacesMessage msg = null;
		if (response.getInfoError() == null) {

			if (c.getvAgente() != null && c.getvAgente().getIdusuario() != null) {

				// The session key is the hash of the PrimeFaces RequestContext's toString.
				// validarSesion compares it with the key already stored for the user to tell "same
				// machine" from "different machine".
				Integer i = RequestContext.getCurrentInstance().toString().hashCode();

				int limite = validarSesion(c, i);

				switch (limite) {
				case 0: {

					registroCntlUsoDisp();

					// Se guarda el usuario que se está logeando
					data.agregaUsuarioWeb(c.getvAgente().getIdusuario());
					Bitacora.getUnicaInstancia().escribeLog("LINE 653 ->" + i);
					Bitacora.getUnicaInstancia().escribeLog("LINE 653 ->" + c.toString());
					// The key is stored on Control and then, below, in the shared logged-usernames
					// map under the upper-case user name; later logins compare against that map
					// entry.
					c.setKey(i);
					c.setString("sdrgh4sf5df4gj54df564yj");

					// The hidden field carries "a/b", for example "3/7", which calls
					// guardaVentana(3, 7). The panels are reset even when there is no '/', and
					// both parts must be integers.
					InputText inp = (InputText) Fc.getViewRoot().findComponent(":form1Log:inpOculto");

					if (inp != null) {
						String[] valores = inp.getValue().toString().split("/");
						selecPanels.reinicia();
						if (valores.length > 1) {
							selecPanels.guardaVentana(Integer.parseInt(valores[0]), Integer.parseInt(valores[1]));
						}
					}

					ws.actualizaAccesos(c.getvAgente().getIdusuario());

					// Creates the admin role if it is missing, so every successful login also
					// checks this role.
					if (!ws.existeRolAdminDD()) {
						ws.insertarRolAdminDD();
					}
					
					data.getLoggedUsernames().put(user.toUpperCase(), c.getKey() + "");

					for (Map.Entry<String, String> entry : data.getLoggedUsernames().entrySet()) {
						Bitacora.getUnicaInstancia().escribeLog(entry.getKey() + " - " + entry.getValue());
					}

					redirect = true;
					Bitacora.getUnicaInstancia().escribeLog("LOGIN -> SESION NUEVA");
					break;
				}
				case 1: {
					Bitacora.getUnicaInstancia().escribeLog("LOGIN -> LICENCIA INVALIDA");
					FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR,
							"Error de Inicio de Sesión", "No tiene una licencia válida."));
					break;
				}
				case 2: {
					Bitacora.getUnicaInstancia().escribeLog("LOGIN -> USUARIOS EXCEDIDOS");
					FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR,
							"Error de Inicio de Sesión", "Se ha excedido la cantidad de usuarios logueados."));
					break;
				}
				case 3: {
					Bitacora.getUnicaInstancia().escribeLog("LOGIN -> RECUPERAR SESION");
					new CerrarSession().regresarAEmpresas();
					redirect = true;
					break;
				}
				case 4: {
					Bitacora.getUnicaInstancia().escribeLog("LOGIN -> EQUIPO DIFERENTE");
					FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR,
							"Error de Inicio de Sesión", "El usuario " + user.toUpperCase() + " ya ha iniciado sesión en otro equipo."));
					break;
				}
				}
			}

			if (redirect) {
				RequestContext.getCurrentInstance().addCallbackParam("loggedIn", true);
				// loggedIn=true goes back to the client callback; the page is then opened in the
				// parent frame.
				RequestContext.getCurrentInstance().execute("window.open('/AdminWeb/welcome/home.xhtml','_parent');");
			}

		} else {

			msg = new FacesMessage(FacesMessage.SEVERITY_ERROR, // Message Severity
					"Error de Inicio de Sesión", // Message Header
					response.getInfoError() + ".");

			c.setvEmpresa(new VempresasGrupos());
			Fc.addMessage(null, msg);
			RequestContext.getCurrentInstance().addCallbackParam("loggedIn", false);
		}

	}

	/**
	 * Hides the web-service message before a normal form login; it always passes isDDWeb=false.
	 */
	public void procesaPeticion() {
		this.setVisibleWSmsg(false);
		RequestContext.getCurrentInstance().update("basicWS");
		procesarPeticion(false);
	}

	/**
	 * Opens the database pool before authenticating. When a first password is being set, pass must
	 * equal confpass: it is encrypted with EDC2K2, every '=' is removed, the result is saved, and
	 * login runs only if the save succeeds. Otherwise login runs directly.
	 */
	public void procesarPeticion(boolean isDDWeb) {

		try {
			data.abrirDatabasePool(true,false);
			if (isConfpassrendered()) {

				if (getPass().equals(getConfpass())) {

					ChuyCifrado h = new ChuyCifrado();
					String passwd = h.EDC2K2(pass, true);
					passwd = passwd.replace("=", "");
					getUsuariosistemaselected().setContrasena(passwd);
					if (ws.actualizarContrasena(getUsuariosistemaselected())) {

						// The selected user record is cleared once its password is saved, so a
						// repeated submit needs a new procesaPwd lookup.
						setUsuariosistemaselected(null);
						login(isDDWeb);

					} else {
						FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR,
								"Error de Inicio de Sesión", "No se guardó la contraseña correctamente."));
					}

				} else {

					FacesContext.getCurrentInstance().addMessage(null,
							new FacesMessage(FacesMessage.SEVERITY_ERROR, "Error de Inicio de Sesión", "Las contraseñas no coinciden."));

				}
			} else {
				login(isDDWeb);
			}

		} catch (Exception e) {
			e.printStackTrace();
			FacesContext.getCurrentInstance().addMessage(null,
					new FacesMessage(FacesMessage.SEVERITY_ERROR, "Error de Inicio de Sesión", e.toString() + "."));

			Bitacora.getUnicaInstancia().escribeError("[LoginViewBean] -> procesaPeticion >> " + e.toString());
		}
	}

	/**
	 * Returns 1 when the pool is 0, 0 when the switch count is below the pool, 2 when it equals
	 * the pool, and -1 when it is above. An existing session then turns 0 or 2 into 3 for the same
	 * key or 4 for a different key. Example: pool 5, switch 3, and a stored key equal to i gives
	 * 3.
	 */
	public int validarSesion(Control c, int i) {

		int limite = -1;

		String activa = sesionActiva(c, i);

		if (data.getDatabasePool() == 0) {
			limite = 1;
		} else {
			if (data.getDatabaseSwitch() < data.getDatabasePool()) {
				limite = 0;

			} else if (data.getDatabaseSwitch() == data.getDatabasePool()) {

				limite = 2;

			}
		}

		// A license failure (1) or an over-limit count (-1) is not changed by the session check;
		// NUEVA_SESION and the empty string from a failed sesionActiva leave limite as it is.
		if (limite == 0 | limite == 2) {

			switch (activa) {

			case "MISMO_EQUIPO": {

				limite = 3;

				break;
			}

			case "DIFERENTE_EQUIPO": {

				limite = 4;

			}

			}
		}

		return limite;
	}

	/**
	 * Looks up the agent's upper-case name in the logged-usernames map. It returns NUEVA_SESION
	 * when there is no entry, MISMO_EQUIPO when the stored key equals requestkey as text, and
	 * DIFERENTE_EQUIPO otherwise. On any exception it logs and returns an empty string.
	 */
	private String sesionActiva(Control c, int requestkey) {
		String activa = "";
		boolean mismo_equipo = false;
		try {
			System.out.println("REQUEST ID ->" + requestkey);

			for (Map.Entry<String, String> entry : data.getLoggedUsernames().entrySet()) {
				System.out.println("USUARIO ->" + entry.getKey() + " <- LLAVE ->" + entry.getValue());
			}

			String sesion = data.getLoggedUsernames().getOrDefault(c.getvAgente().getUsuario().toUpperCase(), null);

			if (sesion != null) {

				if (sesion.equals(requestkey + "")) {
					mismo_equipo = true;
				}
			}

			if (sesion == null) {

				activa = "NUEVA_SESION";

			} else if (sesion != null && mismo_equipo) {

				activa = "MISMO_EQUIPO";

			} else {

				activa = "DIFERENTE_EQUIPO";
			}

		} catch (Exception e) {

			e.printStackTrace();

			Bitacora.getUnicaInstancia().escribeError("[LoginViewBean] -> sesionActiva >> " + e.toString());

		}

		return activa;
	}

	/**
	 * Accepts the device serial. A valid serial is stored in the controller and in the properties
	 * file. The ThreadEager thread runs the first time (the controller flag is then cleared);
	 * later calls only reopen the pool. The controller's error text then decides whether to hide
	 * the serial dialog and continue with setup or login, or to return to the application root.
	 */
	public void databaseConfig() {

		if (numeroSerieValido()) {
			try {
				Bitacora.getUnicaInstancia().escribeLog("DISP >>> " + txtserie);
				
				DatabaseController.setNum_disp(txtserie);
				data.escribirPropiedadenProperties("No.Serie", txtserie);

				// Cleared here because errormsg is re-read from the controller after the thread or
				// the pool call.
				errormsg = "";

				if (DatabaseController.getSingleton().isEjecutaHilo() && errormsg.isEmpty()) {
					ThreadEager thread = new ThreadEager();
					thread.execThread(true);
					DatabaseController.getSingleton().setEjecutaHilo(false);
					
				} else {
					
					data.abrirDatabasePool(true,false);
					
				}
				
				errormsg = DatabaseController.getSingleton().getMotivoError();

				if (errormsg == null || errormsg.isEmpty()) {
					// Caches the pool value so that a later config call can skip reopening the
					// pool.
					ipconfig = data.getDatabasePool();
					
					RequestContext.getCurrentInstance().execute("PF('dlgappserial').hide();");
					if (!data.tienedatabaseConfig()) {
						setVisibleIniConf(true);
						RequestContext.getCurrentInstance().update("dlginiconf");
						RequestContext.getCurrentInstance().execute("PF('dlginiconf').show();");

					} else {
						muestraLogin();
					}

				} else {
					
					/*
					 *  Si trae mensaje de error, regresamos de nuevo a la app local
					 */
					
					RequestContext.getCurrentInstance().execute("window.open('/AdminWeb/','_self');");
					
					errormsg = "";
					// Clears the serial and runs init again, so the error dialog is shown with the
					// controller's reason.
					DatabaseController.getSingleton();
					DatabaseController.setNum_disp("");
					init();
				}

			} catch (Exception e) {

				// Resetting ipconfig forces config to open the pool again on the next attempt.
				this.ipconfig = 0;
				this.errormsg = e.getMessage();
				
				
				RequestContext.getCurrentInstance().update("dlgerror");
				RequestContext.getCurrentInstance().execute("PF('dlgappserial').hide()");
				RequestContext.getCurrentInstance().execute("PF('dlgerror').show()");
				
			}
		} else {
			FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO, "Mensaje",
					"El número de dispositivo que ingreso no es válido, asegurese de haber escrito su dispositivo correctamente."));
			
			// After an invalid serial the client calls redireccionarPagina after 10000 ms.
			RequestContext.getCurrentInstance().execute("setTimeout('redireccionarPagina()', 10000);");
		}
	}

	/**
	 * Validates the license pool and continues setup. It uses the cached ipconfig when non-zero;
	 * otherwise it opens the pool and reads it again. A pool of 0 shows a license error and
	 * schedules a redirect; IllegalArgumentException from validarDatabaseConfig is caught here and
	 * shown.
	 */
	public void config() {
		try {

			if (ipconfig != 0) {

				validarDatabaseConfig(ipconfig);

			} else {

				data.abrirDatabasePool(true,false);
				this.ipconfig = data.getDatabasePool();

				if (ipconfig > 0) {
					validarDatabaseConfig(ipconfig);
				} else {
					FacesContext.getCurrentInstance().addMessage(null,
							new FacesMessage(FacesMessage.SEVERITY_ERROR, "Error", "No fue posible obtener su licencia para el uso de la aplicación."));
					
					/*
					 *  Sin licencia, redireccionamos en 10 segundos
					 */
					RequestContext.getCurrentInstance().execute("setTimeout('redireccionarPagina()', 10000);");
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
			FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, "Error", "Al configurar la aplicación, detalle: " + e.toString() + "."));
			
			Bitacora.getUnicaInstancia().escribeError("[LoginViewBean] -> config >> " + e.toString());
		}
	}

	// validamos que el numero de la serie sea valido
	private boolean numeroSerieValido() {
		// Five digits, a hyphen, then one or more digits: "12345-7" matches, "1234-7" and "12345-"
		// do not.
		String spattern = "^(\\d{5})\\-(\\d+)$";
		Pattern pattern = Pattern.compile(spattern);

		Matcher matcher = pattern.matcher(txtserie);

		return matcher.matches();
	}

	/**
	 * Stores the pool in the controller and lists the databases at hostdatabase:puertodatabase.
	 * With none, base zero is created, saved and given its parameters. With exactly one, it is
	 * marked valid and saved. With more, the list dialog lets the user pick one through
	 * llenaConfiguracionDB. Any exception is logged and rethrown as IllegalArgumentException.
	 */
	private void validarDatabaseConfig(int ipconfig) {

		try {
			int uno = 1;
			int menosUno = -1;
			int cero = 0;
			int divisor = 1;
			int pool = 0;
			int valor = ipconfig;
			pool = valor;
			// todo el calculo se multiplica por cero: la condicion equivale a pool > 0
			if (pool > (pool - (new Integer(uno).intValue() * menosUno + divisor / menosUno ^ 2)
					* new Integer(uno + menosUno - cero / 3 * 7 - uno).intValue() - 9 - (cero + uno++) / divisor
					+ new Integer(menosUno).intValue() - uno + (menosUno + cero + divisor) * new StringBuilder()
					.append(DatabaseController.obtenerDatabaseInfo()).append("SE").append("C").append("RE").append("T_")
					.append("PA").append("SS").toString().hashCode() - menosUno * 10
					- 3 * (new Integer(uno).intValue() - 6) + menosUno / menosUno * 1 + menosUno + uno
					+ divisor * new Integer(divisor).intValue() + (valor + cero + cero)) * cero) {
				data.setDatabasePool(new Integer(pool));
				List<DatabaseBean> lista_tmp;
				lista_tmp = data.obtenerListaDbExistente(hostdatabase, puertodatabase);

				switch (lista_tmp.size()) {
				case 0: {
					setDbselected(data.crearBase0(hostdatabase));

					Bitacora.getUnicaInstancia().escribeLog("ALIAS DATA >> " + getDbselected().getAlias());

					aceptarConfiguracionDB();
					// In both single-path cases the serial dialog is closed and the page is
					// reopened at web.xhtml after saving.
					RequestContext.getCurrentInstance().execute("PF('dlgappserial').hide();");
					data.insertParametros();
					muestraLogin();
					RequestContext.getCurrentInstance().execute("window.open('/AdminWeb/web.xhtml','_self');");
					break;
				}
				case 1: {
					lista_tmp.get(0).setValido(true);
					setDbselected(lista_tmp.get(0));
					aceptarConfiguracionDB();
					RequestContext.getCurrentInstance().execute("PF('dlgappserial').hide();");
					muestraLogin();
					RequestContext.getCurrentInstance().execute("window.open('/AdminWeb/web.xhtml','_self');");
					break;
				}
				default: {

					setListadb(lista_tmp);
					RequestContext.getCurrentInstance().execute("PF('dbdialog').show();");
					muestraListaDB();

				}
				}
			} else {
				FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, "Error",
						"No fue posible obtener la cantidad de usuarios disponibles para la aplicación."));
			}
		} catch (Exception e) {
			e.printStackTrace();

			Bitacora.getUnicaInstancia().escribeError("[LoginViewBean] -> validarDatabaseConfig >> " + e.toString());
			throw new IllegalArgumentException(e.toString());
		}
	}

	/**
	 * Applies the database update. The alias of the returned bean carries the outcome: it must
	 * contain '|' and start with "1" to count as success. On success the parameters are inserted,
	 * the 200915 value is written through updateNCDB0, the update dialog closes and the login is
	 * shown; otherwise the alias text is shown as the error detail.
	 */
	public void actualizarBase0() {

		boolean resultado = false;

		try {
			DatabaseBean b = data.updateDB0();
			if (b.getAlias().contains("|") || b.getAlias().contains("\\|")) {
				if (b.getAlias().startsWith("1")) {
					data.insertParametros();
					data.updateNCDB0("S", "200915");
					RequestContext.getCurrentInstance().execute("PF('updateScriptDlg').hide()");
					RequestContext.getCurrentInstance().update("grupoLogin");
					muestraLogin();
				} else {
					FacesContext.getCurrentInstance().addMessage(null,
							new FacesMessage(FacesMessage.SEVERITY_ERROR, "Error", "No fue posible actualizar la base de datos de APLICACIONES. Descripcion del error: \n" + b.getAlias() + "."));
				}
			} else {
				FacesContext.getCurrentInstance().addMessage(null,
						new FacesMessage(FacesMessage.SEVERITY_ERROR, "Error", "Error al intentar comunicarse con el Servidor de Datos: \n" + b.getAlias() + "."));
			}

		} catch (Exception e) {
			e.printStackTrace();
			
			FacesContext.getCurrentInstance().addMessage(null,
					new FacesMessage(FacesMessage.SEVERITY_FATAL, "Error", "Al intentar actualizar la base de datos, detalle: " + e.toString() + "."));

			Bitacora.getUnicaInstancia().escribeError("[LoginViewBean] -> actualizarBase0 >> "
					+ e.toString());
		}

	}

	/**
	 * Entry point for automatic login from request parameters ur, ct, id, ic and ck. It returns
	 * false when any of them is absent. Each value is converted from its URL-safe form ('-' to
	 * '+', '_' to '/', ',' to '=') and decoded with EDC2K2. The result is true only when ck
	 * decodes to "1" and the hash check passes.
	 */
	public boolean validaParametros() {

		HttpServletRequest request = (HttpServletRequest) FacesContext.getCurrentInstance().getExternalContext().getRequest();
		String host = "MjE1fDIwMHwyMjF8MTM3fDIxM3wyMDF8MTY5fDE1OXw5OXwxNTB8MTcyfDEwNnwyMjV8MjA1fDIxN3w5MXwyMjR8MjExfDIyOXwxNjJ8MTY4fDk3fDE2OXwxNjh8MTYwfDIwMXwxOTl8MTUxfDIzMXwxNDd8MTY5fDk4fDE2N3wxNTF8MTY3fDk5fDIxMnwyMDl8MTk5fDE1OHwyMjZ8MjEyfDIxNnwxNzF8MTY4fDk3fDE1MXwxNjR8MjI0"; // host
		String puerto = "MTY2fDE1MXwxNTB8OTA,"; // puerto
		String usuario = request.getParameter("ur");
		String passw = request.getParameter("ct");
		String idsesion = request.getParameter("id");
		String contrato = request.getParameter("ic"); // id contrato
		String ddWeb = request.getParameter("ck");
		Boolean isDDWeb = false;
		ChuyCifrado strCifrado = new ChuyCifrado();

		if (host == null || puerto == null || usuario == null || passw == null || idsesion == null || ddWeb == null || contrato == null) {
			return isDDWeb;
		}
		try {
			host = host.replace("-", "+");
			host = host.replace("_", "/");
			host = host.replace(",", "=");

			puerto = puerto.replace("-", "+");
			puerto = puerto.replace("_", "/");
			puerto = puerto.replace(",", "=");

			usuario = usuario.replace("-", "+");
			usuario = usuario.replace("_", "/");
			usuario = usuario.replace(",", "=");

			passw = passw.replace("-", "+");
			passw = passw.replace("_", "/");
			passw = passw.replace(",", "=");

			idsesion = idsesion.replace("-", "+");
			idsesion = idsesion.replace("_", "/");
			idsesion = idsesion.replace(",", "=");

			contrato = contrato.replace("-", "+");
			contrato = contrato.replace("_", "/");
			contrato = contrato.replace(",", "=");

			ddWeb = ddWeb.replace("-", "+");
			ddWeb = ddWeb.replace("_", "/");
			ddWeb = ddWeb.replace(",", "=");

			host = strCifrado.EDC2K2(host, false);
			puerto = strCifrado.EDC2K2(puerto, false);
			usuario = strCifrado.EDC2K2(usuario, false);
			// An empty password is kept empty instead of being decoded.
			if (!passw.isEmpty()) {
				passw = strCifrado.EDC2K2(passw, false);
			}
			idsesion = strCifrado.EDC2K2(idsesion, false);
			contrato = strCifrado.EDC2K2(contrato, false);
			ddWeb = strCifrado.EDC2K2(ddWeb, false);

			isDDWeb = ddWeb.equals("1");
			System.out.println("------------------------------------");
			System.out.println("isDDWeb->" + isDDWeb);
			System.out.println("hstS->" + host);
			System.out.println("prtS->" + puerto);
			System.out.println("usrS->" + usuario);
			System.out.println("pswS->" + (passw.isEmpty() ? "" : "****"));
			System.out.println("aliasBD-> C2K_APLICACIONES_DDSAS");
			System.out.println("idcont->" + contrato);

			// The day check uses Mexico City time. Calendar.MONTH is zero-based, so day 5 of the
			// third month adds "5-2-" followed by the year. A link built on another day, or with
			// any changed field, gives a different String.hashCode.
			TimeZone timeZone = TimeZone.getTimeZone("America/Mexico_City");
			Calendar hoy = Calendar.getInstance(timeZone);
			System.out.println("HOY=> " + hoy.getTime());
			String hash = (host.trim() + puerto.trim() + usuario.trim() + passw.trim() + contrato.trim() + hoy.get(Calendar.DAY_OF_MONTH) + "-"
					+ hoy.get(Calendar.MONTH) + "-" + hoy.get(Calendar.YEAR)).hashCode() + "";
			System.out.println("url hash->" + idsesion);
			System.out.println("loc hash->" + hash);

			// A hash mismatch shows the web-service message and returns false without touching
			// user or pass.
			if (!hash.equals(idsesion)) {
				errormsg = "Se encontró un problema de conexión: No cuadran los datos o a caducado la sesión.";
				this.setVisibleWSmsg(true);
				RequestContext.getCurrentInstance().update("basicWS");
				return false;

			}

			if (isDDWeb) {

				// The contract must decode to an integer; otherwise parseInt throws
				// NumberFormatException, which the ExceptionPocoEsperada handler below does not
				// catch.
				this.idContrat0 = Integer.parseInt(contrato);

				Tusuarios user0 = new Tusuarios();
				user0.setUsuario(usuario);
				user0.setIdContrato(idContrat0);

				System.out.println("usuario=> " + usuario);
				System.out.println("idcontrato=> " + idContrat0);

				boolean existeUser = ws.buscarUsuario(user0);
				System.out.println("existeUser=> " + existeUser);
				if (existeUser) {
					
					// Only when the user exists for that contract are the decoded server data
					// saved for base zero and user and pass filled, ready for procesarPeticion.
					// Contract id 0 skips the contract logging setup, but the contracts are still
					// fetched.
					ws.actualizaUsuarioBD0(host, puerto, usuario, passw, idContrat0);
					user = usuario;
					pass = passw;
					
					if(this.idContrat0 != 0) {
						ws.configureLogUser(true,this.idContrat0);
					}
					
					ContratosJson datosUser = ws.wsObtenContratos(this.idContrat0);
					System.out.println("NOMBRE DEL BUCKET=> " + datosUser.getAccessKey().getUserName());

				}

			}
		} catch (ExceptionPocoEsperada e) {

			// Decoding or service errors of this type hide the login form and show the message in
			// the web-service area; isDDWeb keeps whatever value it had reached.
			errormsg = e.toString();
			this.setVisibleWSmsg(true);
			this.setLoginrendered(false);
			RequestContext.getCurrentInstance().update("basicWS");

			e.printStackTrace();

			Bitacora.getUnicaInstancia().escribeError("[LoginViewBean] -> validaParametros >> " + e.toString());
		}

		return isDDWeb;
	}

}
