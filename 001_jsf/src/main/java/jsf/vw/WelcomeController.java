/*
 * Backs the company start page as a view-scoped JSF bean: it lists companies, and it switches
 * between panels for opening, creating, deleting and regrouping companies, a user catalogue, a
 * role catalogue and mail and advanced configuration. The constructor reads the session's
 * "control" entry, and init then fills MAPA_PERMISOS from the logged user's access string and
 * loads the company table, so every later handler relies on both having run. Panel visibility and
 * button states live in boolean fields that resetPanels returns to a base state before each mode
 * sets its own flags. Command buttons post an "operacion" parameter to ejecutaOperacion, which
 * routes by the active button-group flags. User and role edits collect in working lists
 * (listausuarioempresas, listausuarioempresasrol, lista_tmp_acc) until the accept step passes them
 * on.
 */
package jsf.vw;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import conexion.ManagerConexion;

import telsaZa.ConexionComun;
import telsaZa.Consultas;

import contexto.ConfigDBSingleton;

import ctrl.Control;

import meltalin.ExceptionDB;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.PostConstruct;
import javax.faces.application.FacesMessage;
import javax.faces.bean.ManagedBean;
import javax.faces.bean.ManagedProperty;
import javax.faces.bean.ViewScoped;
import javax.faces.context.FacesContext;
import javax.faces.event.AjaxBehaviorEvent;
import javax.servlet.http.HttpSession;

import jpa.apl.TaccesosSistemas;
import jpa.apl.Tempresas;
import jpa.apl.TgruposEmpresas;
import jpa.apl.Troles;
import jpa.apl.Tusuarios;
import jpa.apl.TusuariosEmpresas;
import jpa.apl.Vaccesos;
import jpa.apl.VempresasGrupos;

import jsf.util.JsfUtil;

import org.primefaces.context.RequestContext;
import org.primefaces.event.RowEditEvent;
import org.primefaces.event.SelectEvent;
import org.primefaces.event.SlideEndEvent;
import org.primefaces.event.TransferEvent;
import org.primefaces.event.UnselectEvent;
import org.primefaces.model.DualListModel;

import utilidades.Bitacora;
import utilidades.CerrarSession;
import utilidades.MetodosGenerales;
import utilidades.SingletonCF2;

import vista.apoyo.UsuarioConfiguracion;

/**
 * Clase que componente que sostiene la lógica del componente WelcomeXhtml
 * @param empresaslistrendered - Bool que renderea la lista de empresas
 * @param gruporendered - Bool que renderea el grupo de empresas
 * @param newempresasrendered - Bool que renderea una nueva empresa
 * @param buttongroup1 - Bool que renderea el grupo de botones 1
 * @param buttongroup2 - Bool que renderea el grupo de botones 2
 * @param buttongroup3 - Bool que renderea el grupo de botones 3
 * @param userdatarendered - Bool que renderea la informacion de un determinado usuario
 * @param checklistByuser - Bool que rederea si ha sido seleccionado una lista por usuario
 * @param c - Objeto que realiza el control de sesion
 * @param accesos - Objeto tipo DualListModel<Vaccesos>
 * @param seleccionempresa - Bool que indica si el usuario seleccion una empresa o no
 * @param newgroup - Bool que indica si el grupo seleccionado para una nueva empresa es nuevo o no
 * @param MAPA_PERMISOS - Mapa que contiene los permisos del usuario logueado
 * @param username - Usuario del agente logueado
 * @param action - String para realizar una determinada accion en ocasiones
 * @param usuarioempresaselected - Objeto tipo TusuariosEmpresas para obtener una empresa de una lista de empresas de un usuario
 * @param listausuarioempresas - Lista de objetos tipo VempresasGrupos para obtener la lista de empresas de cada usuario
 * @param listausuarioempresasrol - Lista de objetos tipo TusuariosEmpresas para obtener la lista de empresas con el rol del usuario de cada empresa
 * @param vempresaselected - Objeto tipo VempresasGrupos para obtener la informacion de una empresa ya seleccionada
 * @param userdatadetailrendered - Bool que renderea el detalle del usuario
 * @param roldatarendered - Bool que renderea los datos del rol
 * @param roldatadetailrendered - Bool que renderea el detalle del rol
 * @param accesoslistdisabled - Bool que permite la desactivacion de la lista de accesos disponibles
 * @param categorias - Lista de String que contiene las categorias de los accesos disponibles
 * @param lista_tmp_acc - Lista temporal para comprobar que contiene los accesos seleccionados 
 * @param lista_tmp_accr - Lista temporal que contiene los accesos que fueron seleccionados pero ya no
 * @param listaUsuarios - Lista de objetos tipo Tusuarios que contiene los usuarios
 * @param usuarioselected - Objeto tipo Tusuarios que contiene al usuario seleccionado
 * @param editaction - Bool que permite la edicion de datos de usuario
 * @param editusertable - Bool que permite la edicion de datos de la tabla usuario-empresa
 * @param empresa - Objeto tipo Tempresas que contiene una empresa nueva para ser insertada
 * @param listgrupos - Lista de objetos tipo TgruposEmpresas el cual contiene los grupos de empresas
 * @param listatgrupose - Lista de objetos tipo VempresasGrupos que contiene la informacion de la vista [vempresas_grupos] a nivel de objeto
 * @param listatest - Lista de objetos tipo VempresasGrupos que contiene las empresas y grupos de empresas
 * @param tgruposelectedM - Objeto tipo TgruposEmpresas que contiene el grupo seleccionado de la lista de grupos de una nueva empresa
 * @param msgRol - String que sostiene el mensaje del rol ya seleccionado por el usuario
 * @param checkbloque - Bool para indicar que una cuanta esta bloqueada
 * @param slidervalue - Valor del slider para la seguridad
 * @param smtpport - Puerto smpt para correo electronico de los usuarios
 * @param smtpauth - Bool para autenticacion smtp
 * @param smtpserver - String para el host smtp
 * @param timeout - int para el tiempo de espera de la configuracion de correo
 * @param repositorio - String que obtiene la ruta del repositorio
 * @param info - Objeto tipo AcercadeController
 * @see WelcomeService
 * @see HttpSession
 */
@ManagedBean(name = "WelcomeController")
@ViewScoped
public class WelcomeController implements Serializable
{

    /**
     * Fixed serialization id, since a view-scoped bean must be Serializable so it can be stored
     * with the view state.
     */
    private static final long serialVersionUID = 1L;
    
    /**
     * Read from the session map under "control" in the constructor. A null value there triggers
     * the redirect, and nearly every handler below dereferences it without a check, so it must be
     * set before any of them runs.
     */
    private Control c;
    /**
     * Companies currently assigned to the user being edited. After a user is selected it is the
     * same list object as the company pick list target. onTransfer toggles entries in it, and both
     * save paths require it to be non-empty.
     */
    private List<VempresasGrupos> listausuarioempresas;
    /**
     * One TusuariosEmpresas row per assigned company together with its role. onTransfer rebuilds
     * it from listausuarioempresas, onEmpresaRolEdit updates roles in place, and the save paths
     * send it under the "EMPRESAS" key.
     */
    private List<TusuariosEmpresas> listausuarioempresasrol;
    /**
     * Row last edited in the company-role table. It is used only to copy its role onto the
     * matching row of listausuarioempresasrol.
     */
    private TusuariosEmpresas usuarioempresaselected;
    /**
     * Permission flags keyed by operation name, filled once by validaAcceso during init.
     * nuevaEmpresa, configAvanza, abrirUsuarios and abrirRoles test for null before unboxing, so a
     * missing key behaves like false there.
     */
    private Map<String, Boolean> MAPA_PERMISOS;
    
    /**
     * Logged user's name, set in init. Saving a company also uses it as the key into
     * data.getLoggedUsernames().
     */
    private String username;
    /**
     * Call string that the view reads back. Each mode stores its own before showing its panel, for
     * example procesaGuardarEmpresa() for a new company or procesaEditarRol() after unlocking a
     * role.
     */
    private String action;
    /**
     * Panel flags. resetPanels shows the company list and hides the others, and each mode then
     * flips the panel it shows.
     */
    private boolean empresaslistrendered;
    private boolean gruporendered;
    private boolean newempresasrendered;
    /**
     * True only while configBasica's panel is showing. resetPanels, listarEmpresas and the other
     * mode switches clear it.
     */
    private boolean configuracionGeneralSistema;
    /**
     * Result of the last limpiaHuella call in eliminaHuella. The session teardown there runs only
     * when it is true.
     */
    private boolean huellaeliminada;
    /**
     * Set to false in init. No other code in this class changes it.
     */
    private boolean configAvdisabled;
    
    /**
     * The active button group also picks the routing branch in ejecutaOperacion: group 1 for
     * companies, groups 2 and 3 together for users, and group 2 alone for roles.
     */
    private boolean buttongroup1;
    private boolean buttongroup2;
    private boolean buttongroup3;
    /**
     * Behave as inactive flags: resetPanels sets them true, and they become false once a company
     * action is possible, for example after a permitted selection or when the new-company form
     * opens.
     */
    private boolean btnaceptare;
    private boolean btncancelare;
    /**
     * Becomes true once a company with adw true is selected while ABRIR EMPRESAS is granted, and
     * ejecutaOperacion's ACEPTAR then opens that company instead of starting a save. Only init
     * sets it back to false.
     */
    private boolean seleccionempresa;
    /**
     * Inactive flags for the create-access, delete-company and modify-group buttons.
     * onEmpresaSelect clears them according to the row's adw value and the matching permission.
     */
    private boolean btncrearaccesodisabled;
    private boolean btneliminarempdisabled;
    private boolean btnmodificargrupodisabled;
    
    /**
     * User-catalogue buttons with the same true-is-inactive pattern. onUsuarioSelect, nuevoUsuario
     * and desbloqueo open them selectively, and the role catalogue reuses the same flags.
     */
    private boolean btnnuevou;
    private boolean btnaceptaru;
    private boolean btncancelaru;
    private boolean btneditaru;
    private boolean btneliminaru;
    private boolean btnreiniciarcontrasena;
    private boolean btncambiarrol;
    
    /**
     * Toggle between the user list and the user detail form. onUsuarioSelect and nuevoUsuario
     * switch from the list to the detail form.
     */
    private boolean userdatarendered;
    private boolean userdatadetailrendered;
    
    /**
     * Set to false in the constructor, to true by resetPanels, and copied from the selected user
     * in onUsuarioSelect. Saved under the "PASSXSISTEMA" key.
     */
    private Boolean contrasenaxsistema;
    /**
     * Filled from ws.getBlockCheck for the selected user. On save it is written back as the string
     * "true" or "false", and null counts as false.
     */
    private Boolean checkbloque;
    /**
     * Filled from positions 1, 2 and 3 of the access string by cargarAccesosUsuario. Sent as
     * "ADMUSUARIOS", "ADMEMPRESAS" and "ADVCONFIG" when a user is saved or edited.
     */
    private Boolean checkadmusuarios;
    private Boolean checkadmempresas;
    private Boolean checkconfigesp;
    /**
     * Sent under the "ACTIVO" key when a user is saved or edited.
     */
    private Boolean activo;
    
    /**
     * Toggle between the role list and the role detail form, plus whether the access pick list and
     * the role name field accept input. abrirRoles locks both fields, and nuevoRol or
     * desbloqueoRol unlock them.
     */
    private boolean roldatarendered;
    private boolean roldatadetailrendered;
    private boolean accesoslistdisabled;
    private boolean txtroldisabled;
    /**
     * Access group names from ws.llenarFiltrosRoles. Together with categoriaselected they drive
     * the category filter in filtrarGrupo.
     */
    private List<String> categorias;
    private String categoriaselected;
    /**
     * Access pick list for the role on screen: the source side holds accesses not granted and the
     * target side the granted ones. filtrarGrupo replaces it with filtered lists, so either side
     * may show only part of the set.
     */
    private DualListModel<Vaccesos> accesos;
    /**
     * Working set of accesses granted to the role being edited. onRolSelect seeds it from the pick
     * list target, and onRoleTransfer toggles entries in it. guardarRol and editarRol build the
     * permission string from this list rather than from accesos.
     */
    private List<Vaccesos> lista_tmp_acc = new ArrayList<>();
    /**
     * Accesses moved out during the current role edit, appended to by onRoleTransfer. Apart from
     * that method's emptiness test, nothing in this class reads it.
     */
    private List<Vaccesos> lista_tmp_accr = new ArrayList<>();
    /**
     * Role name field. guardarRol and editarRol upper-case and trim it before saving.
     */
    private String nombrerol;
    /**
     * Read-only flags for the user form: bloqueoAllCampos sets them true (locked) and
     * desbloqueoAllCampos sets them false. desbloqueoAdmCampos unlocks only txteditableadm.
     */
    private boolean txteditable;
    private boolean roleditable;
    private boolean txteditableadm;
    private boolean emplisteditable;
    /**
     * Set true once EDITAR unlocks a user, which makes ACEPTAR call editarUsuario instead of
     * guardarUsuario. resetPanels, abrirUsuarios and abrirRoles set it back to false.
     */
    private boolean editaction;
    /**
     * Lets the company-role table rows be edited. desbloqueoAllCampos, desbloqueoAdmCampos and
     * nuevoUsuario set it true, and resetPanels clears it.
     */
    private boolean editusertable;
    
    /**
     * Group of the selected company. onEmpresaSelect loads it when MODIFICAR GRUPOS applies, and
     * modificarGrupo sends it once the dialog has edited it.
     */
    private TgruposEmpresas grupoempresaedit;
    private List<Tusuarios> listaUsuarios;
    /**
     * Company pick list for the user being edited, taken from ws.cargarPickList on selection or
     * ws.newPickList on reset.
     */
    private DualListModel<VempresasGrupos> picklist;
    /**
     * Company form being filled. nuevaEmpresa, configAvanza and configBasica replace it with a new
     * Tempresas.
     */
    private Tempresas empresa;
    private Tusuarios usuarioselected;
    /**
     * roleselected has two uses: the default role for new company rows in onTransfer, and the role
     * being edited in the role catalogue.
     */
    private List<Troles> roles;
    private Troles roleselected;
    
    /**
     * Rows of the company table from procesaListarEmpresas, and the table's filtered view of them.
     */
    private List<VempresasGrupos> listatest;
    private List<VempresasGrupos> listatestFilter;
    private VempresasGrupos vempresaselected;
    /**
     * Rows shown in the gempresas group dialog before a new company is saved, loaded by
     * guardarEmpresaP1.
     */
    private List<VempresasGrupos> listatgrupose;
    private List<TgruposEmpresas> listgrupos;
    private String nombrenewgrupo;
    /**
     * Group chosen in each of the two group dialogs. The first holds view rows and the second
     * TgruposEmpresas entities; guardarEmpresaP2 and guardarEmpresaP2M copy each into a new
     * TgruposEmpresas.
     */
    private VempresasGrupos tgruposelected;
    private TgruposEmpresas tgruposelectedM;
    
    /**
     * Group dialog button flags. btnaceptar1genabled is true when no group is chosen and false
     * once a row is selected in either group dialog.
     */
    private boolean btnaceptar1genabled;
    private boolean btncancelargenabled;
    private boolean btnnuevogenabled;
    private boolean btnaceptar2genabled;
    /**
     * True while the new-group dialog is in use. It switches guardarEmpresaP2 from an existing
     * group to one built from nombrenewgrupo, and limpiaGrupo, limpiarGrupo and
     * cancelaNuevoGrupoparaEmpresa clear it.
     */
    private boolean newgroup;
    private String msgRol;
    
    /**
     * Connection security choice: "SSL", "TLS" or "". llenarConfAvanzada maps it to the two enable
     * flags.
     */
    private String selectconcif;
    /**
     * The slider shows either seconds (30) or whole minutes. cargarConfiguracion sets
     * sliderrealvalue to 0 in seconds mode and to the minute count otherwise.
     */
    private int slidervalue;
    private int sliderrealvalue;
    private String time;
    /**
     * SMTP settings shown in the advanced dialog. llenarConfAvanzada copies them to ws.getConf(),
     * but only when smtpserver is non-empty.
     */
    private int smtpport;
    private Boolean smtpauth;
    private String smtpserver;
    /**
     * Trust choice: "*", "otro" with free text in txtotro, or "". txtotrodisabled locks the
     * free-text field unless "otro" is active.
     */
    private String selectcert;
    private String txtotro;
    private boolean txtotrodisabled;
    /**
     * Mail timeout in milliseconds. calcularTimeout, nuevaConfiguracion and cargarConfiguracion
     * all keep it in milliseconds; for example, a slider value of 2 minutes gives 120000.
     */
    private int timeout;
    /**
     * True when the selected user has no stored mail configuration. It decides whether resetConfig
     * restores the defaults or reloads the stored settings.
     */
    private boolean newconfig;
    /**
     * Group held for the creategrpconfirm dialog when ws reports that a new group's name already
     * exists. guardarEmpresaP4 saves the company into it.
     */
    private TgruposEmpresas grupoconfirm;
    private String repositorio;
    
    /**
     * Version string from ws.getDatac() and a fixed code string, both set in init for display.
     */
    private String dd_version;
    private String dd_nc;
    /**
     * Storage figures shown in the footer, filled by actualizarInfoS3 from the "LBLLIBRES",
     * "LBLRENTADOS" and "LBLUSADOS" entries.
     */
    private boolean infoMbsrendered;
    private String espaciorentado;
    private String espaciousado;
    private String espaciodisponible;
    private boolean footrendered;
    
    private WelcomeService ws; 
    /**
     * Position 0 of an access string. When true, company lists are requested with the list-by-user
     * argument set. It may be null until cargarAccesosUsuario runs, and callers treat null as
     * false.
     */
    private Boolean checklistByUser;
    /**
     * DatabaseController singleton, assigned in init. The constructor calls the singleton directly
     * because this field is still null at that point.
     */
    private DatabaseController data;
    /**
     * Created in the constructor. After a user is saved or edited it writes the user preference
     * entries.
     */
    private Consultas consulta = null;
    /**
     * Left at 0 by the constructor and set to 10 when init completes.
     */
    private int colspan;
    /**
     * JSF injects the acercadeController bean here through setInfo after construction and before
     * init runs.
     */
    @ManagedProperty(value = "#{acercadeController}")
    private AcercadeController info;
    
    
    /**
     * Constructor de la clase
     */
    public WelcomeController()
    {
        // Managed properties are not yet injected in a constructor, so the session map is read
        // directly. A missing entry redirects the browser and returns early, leaving every other
        // field unset; init repeats the check so it does not touch them.
        this.c = (Control) FacesContext.getCurrentInstance().getExternalContext().getSessionMap().get("control");
        if (this.c == null)
        {
            // The redirect is queued as JavaScript in the PrimeFaces response rather than sent as
            // an HTTP redirect.
            RequestContext.getCurrentInstance().execute("window.open('/AdminWeb/web.xhtml','_self');");
            return;
        }
        
        // The working lists start empty rather than null because onTransfer, the save checks and
        // the clear() calls use them without null tests.
        consulta = new Consultas();
        setContrasenaxsistema(false);
        listausuarioempresas = new ArrayList<>();
        listatgrupose = new ArrayList<>();
        listausuarioempresasrol = new ArrayList<>();
        grupoempresaedit = new TgruposEmpresas();
        colspan = 0;
        ws = new WelcomeService();
        // The servlet container reads this value as seconds of inactivity before the session
        // expires.
        int time = c.getTimeout();
        FacesContext.getCurrentInstance().getExternalContext().setSessionMaxInactiveInterval(time);
        
        newgroup = false;
        // The license warning appears only when the remaining count is not -1 and is at most 7.
        // For example, a count of 3 produces "Le quedan 3 dia(s), para renovar su licencia."
        if(DatabaseController.getSingleton().getDatabaseNumber() == -1 || DatabaseController.getSingleton().getDatabaseNumber() > 7) return;
        JsfUtil.addWarnMessage("Alerta", " Le quedan " + DatabaseController.getSingleton().getDatabaseNumber() + " dia(s), para renovar su licencia.");
    }
    
    @PostConstruct
    public void init()
    {
        // c is tested first, so the short-circuit skips ws, which the constructor leaves null in
        // that case. A logged user without an id is also sent back to the entry page.
        if(c == null || ws.getLoggeduser().getIdusuario() == null)
        {
            RequestContext.getCurrentInstance().execute("window.open('/AdminWeb/web.xhtml','_self');");
            return;
        }
        
        this.data = DatabaseController.getSingleton();
        // A fresh role pick list is ready before the role catalogue is ever opened.
        setAccesos(ws.newRolePickList());
        newconfig = true;
        MAPA_PERMISOS = new HashMap<>();
        seleccionempresa = false;
        this.setDd_version(ws.getDatac().getVersion());
        this.setDd_nc("200915");
        // The logged user's block check is copied onto c through setCf2check.
        boolean cf2chk = ws.getBlockCheck(ws.getLoggeduser().getIdusuario());
        c.setCf2check(cf2chk);
        username = ws.getLoggeduser().getNombre(); 
        setConfigAvdisabled(false);
        
        this.setInfoMbsrendered(false);
        this.setFootrendered(true);
        this.colspan = 10;
                
        // validaAcceso must fill MAPA_PERMISOS before any selection handler reads it.
        // listarEmpresas then resets the panels and loads the company table.
        data.abrirDatabasePool(true, false);
        validaAcceso();
        listarEmpresas();
    }
    
    /**
     * Metodo para obtener el nombre del usuario logueado
     * @return - String con el nombre del usuaro logueado
     */
    public String getUsername() {
        return username;
    }
    
    /**
     * Metodo para actualizar el nombre del usuario
     * @param username - Nombre del usuario a actualizar
     */
    public void setUsername(String username) {
        this.username = username;
    }
    
    /**
     * Metodo para obtener el nombre del rol del usuario
     * @return - String nombre del rol del usuario
     */
    public String getNombrerol() {
        return nombrerol;
    }
    
    /**
     * Metodo para actualizar el nombre del rol del usuario
     * @param nombrerol - Nombre del rol
     */
    public void setNombrerol(String nombrerol) {
        this.nombrerol = nombrerol;
    }
    
    /**
     * Metodo para obtener una empresa seleccionada por el usuario (logueado)
     * @return - VempresasGrupos
     */
    public VempresasGrupos getVempresaselected() {
        return vempresaselected;
    }
    
    /**
     * Metodo para actualizar la empresa seleccionada (VempresasGrupos)
     * @param vempresaselected - Objeto tipo VempresasGrupos
     */
    public void setVempresaselected(VempresasGrupos vempresaselected) {
        this.vempresaselected = vempresaselected;
    }
    
    /**
     * Metodo para obtener la lista de empresas para un usuario
     * @return - List<VempresasGrupos>
     */
    public List<VempresasGrupos> getListatest() {
        return listatest;
    }
    
    /**
     * Metodo para actualizar la lista de empresas para un usuario
     * @param listatest 
     */
    public void setListatest(List<VempresasGrupos> listatest) {
        this.listatest = listatest;
    }

    /**
     * Metodo para obtener la lista filtrada de empresas para un usuario
     * @return - List<VempresasGrupos>
     */
    public List<VempresasGrupos> getListatestFilter() {
        return listatestFilter;
    }

    /**
     * Metodo para actualizar la lista filtrada de empresas para un usuario
     * @param listatestFilter 
     */
    public void setListatestFilter(List<VempresasGrupos> listatestFilter) {
        this.listatestFilter = listatestFilter;
    }
    
    /**
     * Metodo para obtener la referencia del objeto service del controlador
     * @return WelcomeService
     */
    public WelcomeService getWs() {
        return ws;
    }

    /**
     * Metodo para actualizar la referencia del objeto service
     * @param ws 
     */
    public void setWs(WelcomeService ws) {
        this.ws = ws;
    }
    
    /**
     * Metodo para obtener la lista de las empresas de los usuarios
     * @return - List<VempresasGrupos>
     */
    public List<VempresasGrupos> getListausuarioempresas() {
        return listausuarioempresas; 
    }
    
    /**
     * Actualiza la lista de empresas de usuaro
     * @param listausuarioempresas - Lista de empresas del tipo VempresasGrupos
     */
    public void setListausuarioempresas(ArrayList<VempresasGrupos> listausuarioempresas) {
        this.listausuarioempresas = listausuarioempresas;
    }
    
    /**
     * Metodo para obtener la lista de empresas del usuario con el rol aplicado
     * @return List<TusuariosEmpresas>
     */
    public List<TusuariosEmpresas> getListausuarioempresasrol() {
        return listausuarioempresasrol;
    }
    
    /**
     * Metodo para actualizar la lista
     * @param listausuarioempresasrol - Lista de objetos tipo TusuariosEmpresas
     */
    public void setListausuarioempresasrol(List<TusuariosEmpresas> listausuarioempresasrol) {
        this.listausuarioempresasrol = listausuarioempresasrol;
    }
    
    /**
     * Metodo para obtener la empresa del usuario seleccionada con el rol aplicado
     * @return - TusuarioEmpresas
     */
    public TusuariosEmpresas getUsuarioempresaselected() {
        return usuarioempresaselected;
    }
    
    /**
     * Metodo para actualizar la empresa del usuario seleccionada con el rol aplicado
     * @param usuarioempresaselected - Objeto tipo TusuariosEmpresas
     */
    public void setUsuarioempresaselected(TusuariosEmpresas usuarioempresaselected) {
        this.usuarioempresaselected = usuarioempresaselected;
    }
    
    /**
     * Metodo para obtener el nombre de la accion
     * @return String
     */
    public String getAction() {
        return action;
    }
    
    /**
     * Metodo para actualizar el nombre de la accion
     * @param action - String con nombre respectivo de la accion
     */
    public void setAction(String action) {
        this.action = action;
    }
    
    /**
     * Metodo para verificar o no la renderea de la lista de las empresas
     * @return boolean
     */
    public boolean isEmpresaslistrendered() {
        return empresaslistrendered;
    }
    
    /**
     * Metodo para actualizar la renderea de la lista de las empresas
     * @param empresaslistrendered 
     */
    public void setEmpresaslistrendered(boolean empresaslistrendered) {
        this.empresaslistrendered = empresaslistrendered;
    }
    
    /**
     * Metodo para obtener si el grupo fue renderizado o no
     * @return boolean
     */
    public boolean isGruporendered() {
        return gruporendered;
    }
    
    /**
     * Metodo para actualizar la renderea del grupo
     * @param gruporendered 
     */
    public void setGruporendered(boolean gruporendered) {
        this.gruporendered = gruporendered;
    }
    
    /**
     * Metodo para obtener si se renderizo o no una nueva empresa
     * @return boolean
     */
    public boolean isNewempresasrendered() {
        return newempresasrendered;
    }
    
    /**
     * Metodo para actualizar si fue renderizada o no una nueva empresa
     * @param newempresasrendered 
     */
    public void setNewempresasrendered(boolean newempresasrendered) {
        this.newempresasrendered = newempresasrendered;
    }
    
    /**
     * Metodo para obtener el boton del grupo 1 si fue seleccionado o no
     * @return boolean
     */
    public boolean isButtongroup1() {
        return buttongroup1;
    }
    
    /**
     * Metodo para actualizar un boton del grupo1
     * @param buttongroup1 
     */
    public void setButtongroup1(boolean buttongroup1) {
        this.buttongroup1 = buttongroup1;
    }
    
    /**
     * Metodo para obtener el boton del grupo 2 si fue seleccionado o no
     * @return boolean
     */
    public boolean isButtongroup2() {
        return buttongroup2;
    }
    
    /**
     * Metodo para actualizar un boton del grupo 2
     * @param buttongroup2 
     */
    public void setButtongroup2(boolean buttongroup2) {
        this.buttongroup2 = buttongroup2;
    }
    
    /**
     * Metodo para obtener el boton del grupo 3 si fue seleccionado o no
     * @return boolean
     */
    public boolean isButtongroup3() {
        return buttongroup3;
    }
    
    /**
     * Metodo para actualizar el boton del grupo 3
     * @param buttongroup3 
     */
    public void setButtongroup3(boolean buttongroup3) {
        this.buttongroup3 = buttongroup3;
    }
    
    /**
     * Metodo para obtener si los datos de un usuario fueron renderizados o no
     * @return boolean
     */
    public boolean isUserdatarendered() {
        return userdatarendered;
    }
    
    /**
     * Metodo para actualizar si fueron renderizados los datos de un usuario
     * @param userdatarendered 
     */
    public void setUserdatarendered(boolean userdatarendered) {
        this.userdatarendered = userdatarendered;
    }
    
    /**
     * Metodo para obtener si el checkbox de la contrasena x sistema fue seleccionado o no
     * @return Boolean
     */
    public Boolean getContrasenaxsistema() {
        return contrasenaxsistema;
    }
    
    /**
     * Metodo para actualizar el checkbox de la contrasena x sistema
     * @param contrasenaxsistema 
     */
    public void setContrasenaxsistema(Boolean contrasenaxsistema) {
        this.contrasenaxsistema = contrasenaxsistema;
    }
    
    /**
     * Metodo para obtener el checkbox de bloque/desbloqueo
     * @return Boolean
     */
    public Boolean getCheckbloque() {
        return checkbloque;
    }
    
    /**
     * Metodo para actualizar el checkbox de bloqueo/desbloqueo
     * @param checkbloque 
     */
    public void setCheckbloque(Boolean checkbloque) {
        this.checkbloque = checkbloque;
    }
    
    /**
     * Metodo para obtener un check para la administracion de usuarios
     * @return Boolean
     */
    public Boolean getCheckadmusuarios() {
        return checkadmusuarios;
    }
    
    /**
     * Metodo para actualizar el check para la administracion de usuarios
     * @param checkadmusuarios 
     */
    public void setCheckadmusuarios(Boolean checkadmusuarios) {
        this.checkadmusuarios = checkadmusuarios;
    }
    
    /**
     * Metodo para obtener un check para la adminsitracion de empresas
     * @return Boolean
     */
    public Boolean getCheckadmempresas() {
        return checkadmempresas;
    }
    
    /**
     * Metodo para actualizar un check para la adminsitracion de empresas
     * @param checkadmempresas 
     */
    public void setCheckadmempresas(Boolean checkadmempresas) {
        this.checkadmempresas = checkadmempresas;
    }
    
    /**
     * Metodo para obtener un check para la configuracion especial
     * @return Boolean
     */
    public Boolean getCheckconfigesp() {
        return checkconfigesp;
    }
    
    /**
     * Metodo para actualizar un check para la configuracion especial
     * @param checkconfigesp 
     */
    public void setCheckconfigesp(Boolean checkconfigesp) {
        this.checkconfigesp = checkconfigesp;
    }
    
    /**
     * Metodo para obtener la renderea de un usuario seleccionado
     * @return boolean
     */
    public boolean isUserdatadetailrendered() {
        return userdatadetailrendered;
    }
    
    /**
     * Metodo para actualizar la renderea de un usuario
     * @param userdatadetailrendered 
     */
    public void setUserdatadetailrendered(boolean userdatadetailrendered) {
        this.userdatadetailrendered = userdatadetailrendered;
    }
    
    /**
     * Metodo para obtener el boton para saber si la empresa fue aceptada para una determinada accion
     * @return boolean
     */
    public boolean isBtnaceptare() {
        return btnaceptare;
    }
    
    /**
     * Metodo para actualizar el boton si una empresa fue aceptada o no para una determinada accion
     * @param btnaceptare 
     */
    public void setBtnaceptare(boolean btnaceptare) {
        this.btnaceptare = btnaceptare;
    }
    
    /**
     * Metodo para obtener el boton si se cancelo la empresa seleccionada
     * @return boolean
     */
    public boolean isBtncancelare() {
        return btncancelare;
    }
    
    /**
     * Metodo para actualizar el boton y saber si se cancelo una empresa seleccionada
     * @param btncancelare 
     */
    public void setBtncancelare(boolean btncancelare) {
        this.btncancelare = btncancelare;
    }
    
    /**
     * Metodo para obtener el boton que crea un acceso
     * @return boolean
     */
    public boolean isBtncrearaccesodisabled() {
        return btncrearaccesodisabled;
    }
    
    /**
     * Metodo para actualizar un boton que crea un acceso
     * @param btncrearaccesodisabled 
     */
    public void setBtncrearaccesodisabled(boolean btncrearaccesodisabled) {
        this.btncrearaccesodisabled = btncrearaccesodisabled;
    }
    
    /**
     * Metodo para obtener el boton de eliminar empresa
     * @return boolean
     */
    public boolean isBtneliminarempdisabled() {
        return btneliminarempdisabled;
    }
    
    /**
     * Metodo para actualizar el boton de eliminar empresa
     * @param btneliminarempdisabled 
     */
    public void setBtneliminarempdisabled(boolean btneliminarempdisabled) {
        this.btneliminarempdisabled = btneliminarempdisabled;
    }
    
    /**
     * Metodo para obtener el boton de modificar grupo
     * @return boolean
     */
    public boolean isBtnmodificargrupodisabled() {
        return btnmodificargrupodisabled;
    }
    
    /**
     * Metodo para actualizar el boton de modificar grupo
     * @param btnmodificargrupodisabled 
     */
    public void setBtnmodificargrupodisabled(boolean btnmodificargrupodisabled) {
        this.btnmodificargrupodisabled = btnmodificargrupodisabled;
    }
    
    /**
     * Metodo para obtener el boton de nuevo usuario
     * @return boolean
     */
    public boolean isBtnnuevou() {
        return btnnuevou;
    }
    
    /**
     * Metodo para actualizar el boton de de nuevo usuario
     * @param btnnuevou 
     */
    public void setBtnnuevou(boolean btnnuevou) {
        this.btnnuevou = btnnuevou;
    }
    
    /**
     * Metodo para obtener el boton de aceptar usuario
     * @return boolean
     */
    public boolean isBtnaceptaru() {
        return btnaceptaru;
    }
    
    /**
     * Metodo para actualizar el boton de aceptar usuario
     * @param btnaceptaru 
     */
    public void setBtnaceptaru(boolean btnaceptaru) {
        this.btnaceptaru = btnaceptaru;
    }
    
    /**
     * Metodo para obtener el boton de cancelar usuario
     * @return boolean
     */
    public boolean isBtncancelaru() {
        return btncancelaru;
    }
    
    /**
     * Metodo para actualizar el boton de cancelar usuario
     * @param btncancelaru 
     */
    public void setBtncancelaru(boolean btncancelaru) {
        this.btncancelaru = btncancelaru;
    }
    
    /**
     * Metodo para obtener el boton de editar usuario
     * @return boolean
     */
    public boolean isBtneditaru() {
        return btneditaru;
    }
    
    /**
     * Metodo para actualizar el boton de editar usuario
     * @param btneditaru 
     */
    public void setBtneditaru(boolean btneditaru) {
        this.btneditaru = btneditaru;
    }
    
    /**
     * Metodo para obtener el boton de eliminar usuario
     * @return boolean
     */
    public boolean isBtneliminaru() {
        return btneliminaru;
    }
    
    /**
     * Metodo para actualizar el boton de eliminar usuario
     * @param btneliminaru 
     */
    public void setBtneliminaru(boolean btneliminaru) {
        this.btneliminaru = btneliminaru;
    }
    
    /**
     * Metodo para obtener el boton de reiniciar la contrasena
     * @return boolean
     */
    public boolean isBtnreiniciarcontrasena() {
        return btnreiniciarcontrasena;
    }
    
    /**
     * Metodo para actualizar el boton de reiniciar la contrasena
     * @param btnreiniciarcontrasena 
     */
    public void setBtnreiniciarcontrasena(boolean btnreiniciarcontrasena) {
        this.btnreiniciarcontrasena = btnreiniciarcontrasena;
    }
    
    /**
     * Metodo para obtener la opcion del boton del cambio de rol
     * @return boolean
     */
    public boolean isBtncambiarrol() {
        return btncambiarrol;
    }
    
    /**
     * Metodo para actualizar la opcion del boton del cambio de rol
     * @param btncambiarrol 
     */
    public void setBtncambiarrol(boolean btncambiarrol) {
        this.btncambiarrol = btncambiarrol;
    }
    
    /**
     * Metodo para obtener el estado del usuario (activo/bloqueado)
     * @return Boolean
     */
    public Boolean getActivo() {
        return activo;
    }
    
    /**
     * Metodo para actualizar el estado del usuario (activo/bloqueado)
     * @param activo 
     */
    public void setActivo(Boolean activo) {
        this.activo = activo;
    }
    
    /**
     * Metodo para obtener la renderea de la lista de los roles
     * @return boolean
     */
    public boolean isRoldatarendered() {
        return roldatarendered;
    }
    
    /**
     * Metodo para actualizar la lista que contiene los roles
     * @param roldatarendered 
     */
    public void setRoldatarendered(boolean roldatarendered) {
        this.roldatarendered = roldatarendered;
    }
    
    /**
     * Metodo para obtener la vista del detalle de rol
     * @return boolean
     */
    public boolean isRoldatadetailrendered() {
        return roldatadetailrendered;
    }

    /**
     * Metodo para actualizar la vista del detalle de rol
     * @param roldatadetailrendered 
     */
    public void setRoldatadetailrendered(boolean roldatadetailrendered) {
        this.roldatadetailrendered = roldatadetailrendered;
    }
    
    /**
     * Metodo para obtener si la lista de accesos esta inhabilitada o no
     * @return boolean
     */
    public boolean isAccesoslistdisabled() {
        return accesoslistdisabled;
    }
    
    /**
     * Metodo para actualizar la lista que determina si la lista de accesos esta inhabilitada o no
     * @param accesoslistdisabled 
     */
    public void setAccesoslistdisabled(boolean accesoslistdisabled) {
        this.accesoslistdisabled = accesoslistdisabled;
    }
    
    /**
     * Metodo para obtener si la lista del rol esta inhabilitada o no
     * @return boolean
     */
    public boolean isTxtroldisabled() {
        return txtroldisabled;
    }
    
    /**
     * Metodo para actualizar si la lista del rol esta inhabilitada o no
     * @param txtroldisabled 
     */
    public void setTxtroldisabled(boolean txtroldisabled) {
        this.txtroldisabled = txtroldisabled;
    }
    
    /**
     * Metodo para obtener el grupo para una empresa qye fue confirmado
     * @return TgruposEmpresas
     */
    public TgruposEmpresas getGrupoconfirm() {
        return grupoconfirm;
    }
    
    /**
     * Metodo para actualizar un grupo para una empresa que fue confirmado
     * @param grupoconfirm 
     */
    public void setGrupoconfirm(TgruposEmpresas grupoconfirm) {
        this.grupoconfirm = grupoconfirm;
    }
    
    /**
     * Metodo para obtener las categorias de los accesos disponibles
     * @return lista de categorias
     */
    public List<String> getCategorias() {
        return categorias;
    }
    
    /**
     * Metodo para actualizar las categorias de los accesos disponibles
     * @param categorias
     */
    public void setCategorias(List<String> categorias) {
        this.categorias = categorias;
    }
    
    /**
     * Metodo para obtener si el campo de texto es editable o no
     * @return boolean
     */
    public boolean isTxteditable() {
        return txteditable;
    }
    
    /**
     * Metodo para actualizar si el campo de texto es editable
     * @param txteditable
     */
    public void setTxteditable(boolean txteditable) {
        this.txteditable = txteditable;
    }
    
    /**
     * Metodo para obtener si el rol es editable o no
     * @return boolean
     */
    public boolean isRoleditable() {
        return roleditable;
    }
    
    public void setRoleditable(boolean roleditable) {
        this.roleditable = roleditable;
    }
    
    /**
     * Metodo para obtener la categoria seleccionada sobre la lista de categorias
     * @return String
     */
    public String getCategoriaselected() {
        return categoriaselected;
    }
    
    /**
     * Metodo para actualizar la categoria elegida
     * @param categoriaselected 
     */
    public void setCategoriaselected(String categoriaselected) {
        this.categoriaselected = categoriaselected;
    }
    
    /**
     * Metodo para recuperar el modelo de la lista de accesos
     * @return DualListModel<Vaccesos>
     */
    public DualListModel<Vaccesos> getAccesos() {
        return accesos;
    }
    
    /**
     * Metodo para actualizar la lista del modelo accesos
     * @param accesos 
     */
    public void setAccesos(DualListModel<Vaccesos> accesos) {
        this.accesos = accesos;
    }
    
    public boolean isEmplisteditable() {
        return emplisteditable;
    }
    
    public void setEmplisteditable(boolean emplisteditable) {
        this.emplisteditable = emplisteditable;
    }
    
    
    public boolean isEditaction() {
        return editaction;
    }
    
    public void setEditaction(boolean editaction) {
        this.editaction = editaction;
    }
    
    public boolean isEditusertable() {
        return editusertable;
    }
    
    public void setEditusertable(boolean editusertable) {
        this.editusertable = editusertable;
    }
    
    public boolean isTxteditableadm() {
        return txteditableadm;
    }
    
    public void setTxteditableadm(boolean txteditableadm) {
        this.txteditableadm = txteditableadm;
    }
    
    
    public TgruposEmpresas getGrupoempresaedit() {
        return grupoempresaedit;
    }
    
    public void setGrupoempresaedit(TgruposEmpresas grupoempresaedit) {
        this.grupoempresaedit = grupoempresaedit;
    }
    
    public List<Tusuarios> getListaUsuarios() {
        return listaUsuarios;
    }
    
    public void setListaUsuarios(List<Tusuarios> listaUsuarios) {
        this.listaUsuarios = listaUsuarios;
    }
    
    public DualListModel<VempresasGrupos> getPicklist() {
        return picklist;
    }
    
    public void setPicklist(DualListModel<VempresasGrupos> picklist) {
        this.picklist = picklist;
    }
    
    public Tusuarios getUsuarioselected() {
        return usuarioselected;
    }
    
    public void setUsuarioselected(Tusuarios usuarioselected) {
        this.usuarioselected = usuarioselected;
    }
    
    public String getMsgRol() {
        return msgRol;
    }
    
    public void setMsgRol(String msgRol) {
        this.msgRol = msgRol;
    }
    
    
    public List<VempresasGrupos> getListatgrupose() {
        return listatgrupose;
    }
    
    public void setListatgrupose(List<VempresasGrupos> listatgrupose) {
        this.listatgrupose = listatgrupose;
    }

    public List<TgruposEmpresas> getListgrupos() {
        return listgrupos;
    }
    
    public void setListgrupos(List<TgruposEmpresas> listgrupos) {
        this.listgrupos = listgrupos;
    }
    
    
    public VempresasGrupos getTgruposelected() {
        return tgruposelected;
    }
    
    public void setTgruposelected(VempresasGrupos tgruposelected) {
        this.tgruposelected = tgruposelected;
    }
    
    public TgruposEmpresas getTgruposelectedM() {
        return tgruposelectedM;
    }

    public void setTgruposelectedM(TgruposEmpresas tgruposelectedM) {
        this.tgruposelectedM = tgruposelectedM;
    }
    
    public boolean isBtnaceptar1genabled() {
        return btnaceptar1genabled;
    }
    
    public void setBtnaceptar1genabled(boolean btnaceptar1genabled) {
        this.btnaceptar1genabled = btnaceptar1genabled;
    }
    
    public boolean isBtncancelargenabled() {
        return btncancelargenabled;
    }
    
    public void setBtncancelargenabled(boolean btncancelargenabled) {
        this.btncancelargenabled = btncancelargenabled;
    }
    
    public boolean isBtnnuevogenabled() {
        return btnnuevogenabled;
    }
    
    public void setBtnnuevogenabled(boolean btnnuevogenabled) {
        this.btnnuevogenabled = btnnuevogenabled;
    }
    
    public boolean isBtnaceptar2genabled() {
        return btnaceptar2genabled;
    }
    
    public void setBtnaceptar2genabled(boolean btnaceptar2genabled) {
        this.btnaceptar2genabled = btnaceptar2genabled;
    }

    public String getDd_nc() {
        return dd_nc;
    }

    public void setDd_nc(String dd_nc) {
        this.dd_nc = dd_nc;
    }

    public boolean isInfoMbsrendered() {
        return infoMbsrendered;
    }

    public void setInfoMbsrendered(boolean infoMbsrendered) {
        this.infoMbsrendered = infoMbsrendered;
    }
    
    public boolean isFootrendered() {
        return footrendered;
    }
    
    public void setFootrendered(boolean footrendered) {
        this.footrendered = footrendered;
    }

    public Tempresas getEmpresa() {
        return empresa;
    }

    public void setEmpresa(Tempresas empresa) {
        this.empresa = empresa;
    }
    
    public List<Troles> getRoles() {
        return roles;
    }
    
    public void setRoles(List<Troles> roles) {
        this.roles = roles;
    }

    public String getRepositorio() {
        return repositorio;
    }

    public void setRepositorio(String repositorio) {
        this.repositorio = repositorio;
    }

    public String getDd_version() {
        return dd_version;
    }

    public void setDd_version(String dd_version) {
        this.dd_version = dd_version;
    }
    
    public Troles getRoleselected() {
        return roleselected;
    }
    
    public void setRoleselected(Troles roleselected) {
        this.roleselected = roleselected;
    }
    
    public String getNombrenewgrupo() {
        return nombrenewgrupo;
    }
    
    public void setNombrenewgrupo(String nombrenewgrupo) {
        this.nombrenewgrupo = nombrenewgrupo;
    }
    
    public String getSelectconcif() {
        return selectconcif;
    }
    
    public void setSelectconcif(String selectconcif) {
        this.selectconcif = selectconcif;
    }
    
    public int getSlidervalue() {
        return slidervalue;
    }
    
    public void setSlidervalue(int slidervalue) {
        this.slidervalue = slidervalue;
    }
    
    public int getSliderrealvalue() {
        return sliderrealvalue;
    }
    
    public void setSliderrealvalue(int sliderrealvalue) {
        this.sliderrealvalue = sliderrealvalue;
    }
    
    public String getTime() {
        return time;
    }
    
    public void setTime(String time) {
        this.time = time;
    }
    
    public int getSmtpport() {
        return smtpport;
    }
    
    public void setSmtpport(int smtpport) {
        this.smtpport = smtpport;
    }
    
    public Boolean getSmtpauth() {
        return smtpauth;
    }
    
    public void setSmtpauth(Boolean smtpauth) {
        this.smtpauth = smtpauth;
    }
    
    public String getSmtpserver() {
        return smtpserver;
    }
    
    public void setSmtpserver(String smtpserver) {
        this.smtpserver = smtpserver;
    }
    
    public String getSelectcert() {
        return selectcert;
    }
    
    public void setSelectcert(String selectcert) {
        this.selectcert = selectcert;
    }
    
    public String getTxtotro() {
        return txtotro;
    }
    
    public void setTxtotro(String txtotro) {
        this.txtotro = txtotro;
    }
    
    public boolean isTxtotrodisabled() {
        return txtotrodisabled;
    }
    
    public void setTxtotrodisabled(boolean txtotrodisabled) {
        this.txtotrodisabled = txtotrodisabled;
    }

    public boolean isConfiguracionGeneralSistema() {
        return configuracionGeneralSistema;
    }

    public void setConfiguracionGeneralSistema(boolean configuracionGeneralSistema) {
        this.configuracionGeneralSistema = configuracionGeneralSistema;
    }

    public boolean isHuellaeliminada() {
        return huellaeliminada;
    }

    public void setHuellaeliminada(boolean huellaeliminada) {
        this.huellaeliminada = huellaeliminada;
    }

    public boolean isConfigAvdisabled() {
        return configAvdisabled;
    }

    public void setConfigAvdisabled(boolean configAvdisabled) {
        this.configAvdisabled = configAvdisabled;
    }
    
    public Boolean getChecklistByUser() {
        return checklistByUser;
    }
    
    public void setChecklistByUser(Boolean checklistByUser) {
        this.checklistByUser = checklistByUser;
    }
    
    public Control getC() {
        return c;
    }
    
    public void setC(Control c) {
        this.c = c;
    }
    
    public String getEspaciorentado() {
        return espaciorentado;
    }
    
    public void setEspaciorentado(String espaciorentado) {
        this.espaciorentado = espaciorentado;
    }
    
    public String getEspaciousado() {
        return espaciousado;
    }
    
    public void setEspaciousado(String espaciousado) {
        this.espaciousado = espaciousado;
    }
    
    public String getEspaciodisponible() {
        return espaciodisponible;
    }
    
    public void setEspaciodisponible(String espaciodisponible) {
        this.espaciodisponible = espaciodisponible;
    }
    
    public AcercadeController getInfo() {
        return info;
    }
    
    public void setInfo(AcercadeController info) {
        this.info = info;
    }

    /**
     * Metodo para saber los accesos para un usuario y habilitar/denegar operaciones
     */
    public void validaAcceso()
    {
        // User id 1 gets every operation without an access lookup, including REGISTRAR EMPRESAS,
        // which no other user is ever granted. init has already rejected a null id, so this
        // unboxed comparison always has a value.
        if(ws.getLoggeduser().getIdusuario() == 1)
        {
            MAPA_PERMISOS.put("ABRIR EMPRESAS", true);
            MAPA_PERMISOS.put("NUEVAS EMPRESAS", true);
            MAPA_PERMISOS.put("REGISTRAR EMPRESAS", true);
            MAPA_PERMISOS.put("MODIFICAR GRUPOS", true);
            MAPA_PERMISOS.put("ELIMINAR EMPRESA", true);
            MAPA_PERMISOS.put("CATALOGO USUARIOS", true);
            MAPA_PERMISOS.put("CATALOGO ROLES", true);
            MAPA_PERMISOS.put("CONFIGURACION SISTEMA", true);
        }
        else
        {
            System.out.println("ws.getLoggeduser().getIdusuario()=> " + ws.getLoggeduser().getIdusuario()); 
            // Other users get their flags from the first four characters of the access string
            // returned by ws.getAccesosUsuario, where '1' means granted.
            TaccesosSistemas acceso = ws.getAccesosUsuario(ws.getLoggeduser().getIdusuario());
            System.out.println("acceso=> " + acceso); 
            if(acceso != null)
            {
                // ABRIR EMPRESAS is always granted when an access record exists. Position 0 is
                // read, but no case handles it, so it changes no flag here.
                MAPA_PERMISOS.put("ABRIR EMPRESAS", true);
                System.out.println(acceso.getAccesos());
                // The loop reads positions 0 to 3, so the string needs at least four characters.
                // For example, "0101" grants both catalogues (position 1), denies new, modify and
                // delete company (position 2), and grants system configuration (position 3).
                char permisos[] = acceso.getAccesos().toCharArray();
                for(int i = 0; i < 4; i++)
                {
                    System.out.println("permisos["+i+"]"+permisos[i]);
                    boolean valor = permisos[i] == '1';
                    switch(i)
                    {
                        case 1 : 
                            MAPA_PERMISOS.put("CATALOGO USUARIOS", valor);
                            MAPA_PERMISOS.put("CATALOGO ROLES", valor);
                            break;
                        case 2 : 
                            MAPA_PERMISOS.put("NUEVAS EMPRESAS", valor);
                            MAPA_PERMISOS.put("MODIFICAR GRUPOS", valor);
                            MAPA_PERMISOS.put("ELIMINAR EMPRESA", valor);
                            break;
                        case 3 : 
                            MAPA_PERMISOS.put("CONFIGURACION SISTEMA", valor);
                            break;
                    }
                }
            }
            else
            {
                // With no access record the user may only open companies, and every management
                // flag is false.
                MAPA_PERMISOS.put("ABRIR EMPRESAS", true);
                MAPA_PERMISOS.put("NUEVAS EMPRESAS", false);
                MAPA_PERMISOS.put("REGISTRAR EMPRESAS", false);
                MAPA_PERMISOS.put("MODIFICAR GRUPOS", false);
                MAPA_PERMISOS.put("CATALOGO USUARIOS", false);
                MAPA_PERMISOS.put("CATALOGO ROLES", false);
                MAPA_PERMISOS.put("ELIMINAR EMPRESA", false);
                MAPA_PERMISOS.put("CONFIGURACION SISTEMA", false);
            }
        }
    }
    
    /**
     * Metodo para generar mensaje si un usuario no tiene acceso a una determinada 
     * @param operacion - String con el nombre de la operacion que se intenta acceder
     */
    public void accesoNoautorizado(String operacion)
    {
        FacesMessage facesMsg = null;
        
        // The operation key chooses the message text, and any unknown key falls through to the
        // general no-access message. All messages use INFO severity.
        switch(operacion)
        {
            case "NUEVA EMPRESA" : 
                facesMsg = new FacesMessage(FacesMessage.SEVERITY_INFO, "Sin permisos", "No tienes permiso de crear empresas, contacta a tu administrador para que el cree la empresa que necesitas o te asigne privilegios.");
                break;
            case "ABRIR EMPRESAS" : 
                facesMsg = new FacesMessage(FacesMessage.SEVERITY_INFO, "Sin permisos", "No tienes acceso a esta empresa, contacta a tu administrador para que te asigne a la empresa o en su defecto cree un acceso para Documentos Digitales.");
                break;
            case "ELIMINAR ACCESO EMPRESA" : 
                facesMsg = new FacesMessage(FacesMessage.SEVERITY_INFO, "Sin permisos", "No tienes permiso de eliminar el acceso de esta empresa a Documentos Digitales, contacta a tu administrador para que el elimine la empresa de Documentos Digitales.");
                break;
            case "ABRIR USUARIOS" : 
                facesMsg = new FacesMessage(FacesMessage.SEVERITY_INFO, "Sin permisos", "No tienes acceso al catálogo de usuarios, contacta a tu administrador para que te asigne privilegios.");
                break;
            case "ABRIR ROLES" : 
                facesMsg = new FacesMessage(FacesMessage.SEVERITY_INFO, "Sin permisos", "No tienes acceso al catálogo de roles, contacta a tu administrador para que te asigne el rol que necesitas o te asigne privilegios.");
                break;
            case "CONFIG AVANZADA" : 
                facesMsg = new FacesMessage(FacesMessage.SEVERITY_INFO, "Sin permisos", "No tienes acceso a la configuración avanzada del sistema, contacta a tu administrador para que el entre a la configuración avanzada o te asigne privilegios.");
                break;
            case "NINGUNA OPERACION" : 
                facesMsg = new FacesMessage(FacesMessage.SEVERITY_INFO, "Sin permisos", "No tienes ningun permiso para operar con esta empresa, contacta a tu administrador para que te asigne el rol que necesitas.");
                break;
            default :
                facesMsg = new FacesMessage(FacesMessage.SEVERITY_INFO, "Sin permisos", "No tienes acceso al sistema, contacta a tu administrador para que el te asigne las empresas que vas a utilizar.");
        }
        // These messages go to the "successInfo" client id, while most handlers here add their
        // messages with a null (global) id.
        FacesContext.getCurrentInstance().addMessage("successInfo", facesMsg);
    }
    
    /**
     * Metodo para bloquear todos los campos de edicion
     */
    public void bloqueoAllCampos()
    {
        // Setting these flags to true makes the fields read-only. roleditable is not changed here,
        // although desbloqueoAllCampos clears it.
        setTxteditable(true);
        setEmplisteditable(true);
        setTxteditableadm(true);
    }
    
    /**
     * Metodo para el desbloqueo de todo los campos
     */
    public void desbloqueoAllCampos()
    {
        setTxteditable(false);
        setRoleditable(false);
        setEmplisteditable(false);
        setTxteditableadm(false);
        // editusertable is set true so the company-role rows can be edited together with the
        // fields.
        setEditusertable(true);
    }
    
    /**
     * Metodo para el desbloqueo de los campos de administracion de un usuario
     */
    public void desbloqueoAdmCampos()
    {
        // Only the administrative fields are opened while txteditable and emplisteditable stay
        // locked; desbloqueo uses this for user id 1.
        setTxteditableadm(false);
        setEditusertable(true);
    }
    
    /**
     * Metodo para reiniciar la lista de seleccion de empresas
     */
    public void resetPickList()
    {
        // Replaces the company pick list with the one from ws.newPickList, which drops any
        // transfers made on screen.
        setPicklist(ws.newPickList());
    }
    
    /**
     * Metodo para resetear todos los paneles
     */
    public void resetPanels()
    { 
        // Base state shared by every mode switch: company list shown, all detail panels hidden,
        // group 1 active, and almost every action button set to its true (inactive) value.
        setEmpresaslistrendered(true);
        setNewempresasrendered(false);
        setButtongroup1(true);
        setButtongroup2(false);
        setButtongroup3(false);
        setUserdatarendered(false);
        setUserdatadetailrendered(false);
        setEditaction(false);
        setBtncrearaccesodisabled(true);
        setBtneliminarempdisabled(true);
        setBtnmodificargrupodisabled(true);
        setBtnaceptare(true);
        setBtncancelare(true);
        // Clearing vempresaselected means a company has to be selected again after any mode
        // change.
        setVempresaselected(null);
        setBtnaceptar1genabled(true);
        setBtncancelargenabled(false);
        setBtnnuevogenabled(false);
        setBtnaceptar2genabled(false);
        // contrasenaxsistema is set true here; abrirUsuarios and nuevoUsuario later set it back to
        // false.
        setContrasenaxsistema(true);
        setBtnaceptaru(true);
        setBtncancelaru(true);
        setBtnnuevou(false);
        setBtneditaru(true);
        setBtneliminaru(true);
        setBtnreiniciarcontrasena(true);
        setBtncambiarrol(true);
        // Role assignments are replaced by a new empty list, so the next user form starts with no
        // company rows.
        setListausuarioempresasrol(new ArrayList<>());
        setEditusertable(false);
        setCheckadmusuarios(false);
        setCheckadmempresas(false);
        setCheckconfigesp(false);
        // bloqueoAllCampos leaves every user field read-only until desbloqueo or nuevoUsuario
        // unlocks them.
        bloqueoAllCampos();
        setRoldatarendered(false);
        setRoldatadetailrendered(false);
        setConfiguracionGeneralSistema(false);
    }
    
    /**
     * Metodo para listar todas las empresas
     */
    public void listarEmpresas()
    {
        // resetPanels runs first so the flags below apply on top of the base state. The table is
        // then reloaded with update=false and refreshed by its full client id.
        resetPanels();
        procesaListarEmpresas(false);
        setEmpresaslistrendered(true);
        setButtongroup1(true);
        setConfiguracionGeneralSistema(false);
        RequestContext.getCurrentInstance().update("PgrupoEmpresas:listaempresas:listempresasform:plista_empresas");
    }
    
    /**
     * Metodo para actualizar la lista de todas las empresas posterior a alguna operacion
     */
    public void actualizarListaEmpresas()
    {
        // Same steps as listarEmpresas except that update=true is passed through
        // procesaListarEmpresas to ws.getListaVempresas. eliminarEmpresa and the company save
        // paths call this after they change data.
        resetPanels();
        procesaListarEmpresas(true);
        setEmpresaslistrendered(true);
        setButtongroup1(true);
        setConfiguracionGeneralSistema(false);
        RequestContext.getCurrentInstance().update("PgrupoEmpresas:listaempresas:listempresasform:plista_empresas");
    }
    
    /**
     * Metodo sobre una nueva empresa
     */
    public void nuevaEmpresa()
    {
        // The key must be present and true; a missing NUEVAS EMPRESAS entry is denied in the same
        // way as false.
        if(MAPA_PERMISOS.get("NUEVAS EMPRESAS") != null && MAPA_PERMISOS.get("NUEVAS EMPRESAS"))
        {
            resetPanels();
            setEmpresa(new Tempresas());
            setEmpresaslistrendered(false);
            setNewempresasrendered(true);
            setConfiguracionGeneralSistema(false);
            setButtongroup1(true);
            setBtnaceptare(false);
            setBtncancelare(false);
            setBtncrearaccesodisabled(true);
            setBtneliminarempdisabled(true);
            RequestContext.getCurrentInstance().update("frmmenuActions:menuActions");
            // Stores the view's accept call for the new-company form.
            setAction("procesaGuardarEmpresa()");
        }
        else
            accesoNoautorizado("NUEVA EMPRESA");
    }
    
    /**
     * Metodo para el borrado de huella
     */
    public void configAvanzaHuella(){
            // The dlgborrarhuella dialog opens only when configAvanza grants CONFIGURACION
            // SISTEMA. Otherwise configAvanza has already posted the denial message.
            if(configAvanza()){
                RequestContext.getCurrentInstance().execute("PF('dlgborrarhuella').show();"); 
            }
        
    }
    
        /**
     * Metodo para actualizar los datos de licencia
     */
    public void configAvanzaLicencia(){
            // Same guard as configAvanzaHuella, but it opens the DlgLicencia dialog.
            if(configAvanza()){
                RequestContext.getCurrentInstance().execute("PF('DlgLicencia').show();"); 
            }
        
    }
    
    /**
     * Metodo que valida el permiso de configuracion avanzada y prepara los paneles
     */
    private boolean configAvanza(){
        // Shared guard for the two advanced dialogs. On denial btnaceptare stays false; on success
        // resetPanels sets it back to true.
        boolean permiso=false;
        setBtnaceptare(false);
        if(MAPA_PERMISOS.get("CONFIGURACION SISTEMA") != null && MAPA_PERMISOS.get("CONFIGURACION SISTEMA"))
        {
            resetPanels();
            setEmpresa(new Tempresas());
            // Unlike configBasica, the company list stays visible and no configuration panel
            // opens; only the dialog the caller shows will appear.
            setConfiguracionGeneralSistema(false);
            setButtongroup1(true);
            setBtncancelare(false);
            setBtncrearaccesodisabled(true);
            setBtneliminarempdisabled(true);
            RequestContext.getCurrentInstance().update("frmmenuActions:menuActions");
            permiso = true;
            
        }
        else{
            accesoNoautorizado("CONFIG AVANZADA");
        }
        
        return permiso;
        
    }
    
    /**
     * Metodo para renderear el modo de configuracion basica de una empresa
     */
    public void configBasica()
    {
        // No permission check is made here. The early setBtnaceptare(false) is overwritten by
        // resetPanels, so the accept button ends in its true state.
        setBtnaceptare(false);
        resetPanels();
        setEmpresa(new Tempresas());
        setEmpresaslistrendered(false);
        // This flag is what shows the basic configuration panel in place of the company list.
        setConfiguracionGeneralSistema(true);
        setButtongroup1(true);
        setBtncancelare(false);
        setBtncrearaccesodisabled(true);
        setBtneliminarempdisabled(true);
        RequestContext.getCurrentInstance().update("frmmenuActions:menuActions");
    }
    
    /**
     * Metodo para abrir el catalogo de usuarios
     */
    public void abrirUsuarios()
    {   
        // When access is granted, groups 2 and 3 together route ejecutaOperacion to the user
        // handlers.
        if(MAPA_PERMISOS.get("CATALOGO USUARIOS") != null && MAPA_PERMISOS.get("CATALOGO USUARIOS"))
        {
            resetPanels();
            setEmpresaslistrendered(false);
            setUserdatarendered(true);
            setUserdatadetailrendered(false);
            setButtongroup1(false);
            setButtongroup2(true);
            setButtongroup3(true);
            // A blank Tusuarios has a null id, so onTransfer treats the form as a new user until a
            // real user is selected.
            setUsuarioselected(new Tusuarios());
            setRoles(ws.getRolesList());
            setAction("");
            setEditaction(false);
            setRoleselected(null);
            procesaListarUsuarios();
            setContrasenaxsistema(false);
            // newconfig set to true makes resetConfig restore the defaults until a user with
            // stored mail settings is selected.
            newconfig = true;
            setBtncrearaccesodisabled(true);
            setBtneliminarempdisabled(true);
            RequestContext.getCurrentInstance().update("frmmenuActions:menuActions");
        }
        else
        {
            accesoNoautorizado("ABRIR USUARIOS");
        }
    }
    
    /**
     * Metodo para abrir el catalogo de roles
     */
    public void abrirRoles()
    {
        // When access is granted, group 2 without group 3 routes ejecutaOperacion to the role
        // handlers.
        if(MAPA_PERMISOS.get("CATALOGO ROLES") != null && MAPA_PERMISOS.get("CATALOGO ROLES"))
        {
            resetPanels();
            setEmpresaslistrendered(false);
            setRoldatarendered(true);
            setRoldatadetailrendered(false);
            setAccesoslistdisabled(true);
            setTxtroldisabled(true);
            setButtongroup1(false);
            setButtongroup2(true);
            setButtongroup3(false);
            setRoleselected(null);
            // The access pick list is reset before the roles are listed, so no grants from a
            // previous role remain on screen.
            setAccesos(ws.newRolePickList());
            setBtnnuevou(false);
            listarRoles();
            setEditaction(false);
            setBtncrearaccesodisabled(true);
            setBtneliminarempdisabled(true);
            RequestContext.getCurrentInstance().update("frmmenuActions:menuActions");
        }
        else
        {
            accesoNoautorizado("ABRIR ROLES");
        }
    }
    
    /**
     * Metodo para realizar una trasferencia de una lista a otra a la hora de asiganr un rol
     * @param event 
     */
    public void onTransfer(TransferEvent event)
    {
        // tmp is the same list object as listausuarioempresas, not a copy. The inner loop breaks
        // right after remove, so iteration stops before the change can be observed.
        List<VempresasGrupos> tmp = listausuarioempresas;
        List<TusuariosEmpresas> listuseremp = new ArrayList<>();
        VempresasGrupos eg;
        // Each transferred company toggles its membership by idempresa: a company already present
        // is removed and an absent one is appended. For example, the list [A, B] with B and C
        // transferred becomes [A, C].
        for(Object item : event.getItems())
        {
            eg = (VempresasGrupos) item;
            boolean add = true;
            if(listausuarioempresas.isEmpty())
            {
                listausuarioempresas.add(eg);
                continue;
            }
            
            for(VempresasGrupos veg : tmp)
                if(veg.getIdempresa().equals(eg.getIdempresa()))
                {
                    listausuarioempresas.remove(veg);
                    add = false;
                    break;
                }
            if(add)
                listausuarioempresas.add(eg);
        }

        TusuariosEmpresas usuarioemp;
        boolean yaexiste;
        boolean agregar;
        // newuser is true for a blank form. In that case nothing is looked up through ws, and
        // every company without an in-memory row gets a new one.
        boolean newuser = getUsuarioselected() == null || getUsuarioselected().getIdusuario() == null;
        
        // listausuarioempresasrol is rebuilt with one row per company now assigned, in list order.
        // An existing in-memory row keeps its edited role; otherwise, for a saved user, the row
        // from ws.obtenerusuarioEmpresa is reused; if neither exists, a new row takes roleselected
        // as its role.
        for(VempresasGrupos emp : listausuarioempresas)
        {
            usuarioemp = new TusuariosEmpresas();
            yaexiste = false;
            agregar = false;
            for(TusuariosEmpresas tuse : listausuarioempresasrol)
            {
                if(emp.getIdempresa().equals(tuse.getIdempresa().getIdempresa()))
                { 
                    yaexiste = true;
                    usuarioemp = tuse;
                    break;
                }
            }
               
            if(yaexiste)
                listuseremp.add(usuarioemp);
            else if(!newuser)
            {
                usuarioemp = ws.obtenerusuarioEmpresa(getUsuarioselected(), emp.getIdempresa());
                if(usuarioemp != null)
                    listuseremp.add(usuarioemp);
                else
                    agregar = true;
            }
            else
                agregar = true;
            
            if(agregar)
            {
                TusuariosEmpresas use = new TusuariosEmpresas();
                use.setIdusuario(getUsuarioselected());
                use.setIdrol(getRoleselected());
                use.setIdempresa(ws.getEmpresasByID(emp.getIdempresa()));
                listuseremp.add(use);
            }
        }
        
        // Rows for companies removed above are dropped simply because they are not copied into the
        // new list.
        listausuarioempresasrol = listuseremp;
    }
    
    public void onSelect(SelectEvent event)
    {
        
    }
    
    public void onUnselect(UnselectEvent event)
    {
        
    }
    
    /**
     * Metodo para cambio de grupo
     */
    public void switchGrupo()
    {
        // gruporendered is set before the update so the dialog is re-rendered with its content
        // before the show script runs.
        setGruporendered(true);
        RequestContext.getCurrentInstance().update("dialogchangegroup");
        RequestContext.getCurrentInstance().execute("PF('dialogchangegroup').show();");
    }
    
    /**
     * Metodo para seleccionar una empresa de la lista
     * @param evnt 
     */
    public void onEmpresaSelect(SelectEvent evnt)
    {
        // Each permission is checked independently, so one click can enable several buttons.
        // permiso records whether any of them applied.
        VempresasGrupos empr = (VempresasGrupos) evnt.getObject();
        boolean permiso = false;
        // A null adw counts as false.
        boolean adw = empr.getAdw() == null ? false : empr.getAdw();
        // The flags are unboxed directly here. validaAcceso sets ABRIR EMPRESAS, NUEVAS EMPRESAS,
        // MODIFICAR GRUPOS and ELIMINAR EMPRESA in every branch, given an access string of at
        // least four characters.
        if(MAPA_PERMISOS.get("ABRIR EMPRESAS") && adw)
        {
            setBtnaceptare(false);
            seleccionempresa = true;
            setVempresaselected(empr);
            setAction("procesaAbrirEmpresa([{name:'operacion', value:'ACEPTAR'}]);");
            permiso = true;
        }
        else
            setBtnaceptare(true);
        
        // With NUEVAS EMPRESAS granted, a row whose adw is false enables the create-access button,
        // and a row whose adw is true disables it.
        if(MAPA_PERMISOS.get("NUEVAS EMPRESAS"))
        {
            if(!adw)
            {
                setVempresaselected(empr);
                setBtncrearaccesodisabled(false);
            }
            else
                setBtncrearaccesodisabled(true);
            permiso = true;
        }
        
        // With MODIFICAR GRUPOS granted, selecting an adw row loads its group into
        // grupoempresaedit for the edit dialog.
        if(MAPA_PERMISOS.get("MODIFICAR GRUPOS"))
        {
            if(adw)
            {
                setVempresaselected(empr);
                grupoempresaedit = ws.getGrupoEmpresa(empr.getIdgrupoEmpresa());
                setBtnmodificargrupodisabled(false);
            }
            else
                setBtnmodificargrupodisabled(true);
            permiso = true;
        }
        
        if(MAPA_PERMISOS.get("ELIMINAR EMPRESA"))
        {
            if(adw)
            {
                setVempresaselected(empr);
                setBtneliminarempdisabled(false);
            }
            else
                setBtneliminarempdisabled(true);
            permiso = true;
        }
        
        // Example: a user with only ABRIR EMPRESAS who clicks a row with adw false matches no
        // branch and sees the NINGUNA OPERACION message.
        if(!permiso)
            accesoNoautorizado("NINGUNA OPERACION");
    }
    
    /**
     * Metodo para seleccionar una empresa al hacer doble click
     * @param evnt 
     */
    public void onEmpresaDblSelect(SelectEvent evnt)
    {
        VempresasGrupos empr = (VempresasGrupos) evnt.getObject();
        boolean adw = empr.getAdw() == null ? false : empr.getAdw();
        // A double click skips the buttons. With access, the company opens at once when
        // empresaActualizada passes; otherwise the updateempDlg dialog is shown.
        if(MAPA_PERMISOS.get("ABRIR EMPRESAS") && adw)
        {
            seleccionempresa = true;
            setVempresaselected(empr);
            if(empresaActualizada())
                abrirEmpresa(getVempresaselected());
            else
                RequestContext.getCurrentInstance().execute("PF('updateempDlg').show();");
        }
        else
            accesoNoautorizado("NINGUNA OPERACION");
    }
    
    public void onEmpresaRolEdit(RowEditEvent evnt)
    {
        // Copies the edited row's role onto the row in listausuarioempresasrol with the same
        // company id, matching by id rather than by object identity.
        usuarioempresaselected = (TusuariosEmpresas) evnt.getObject();
        for(TusuariosEmpresas use : listausuarioempresasrol)
            if(use.getIdempresa().getIdempresa().equals(usuarioempresaselected.getIdempresa().getIdempresa()))
            {
                use.setIdrol(usuarioempresaselected.getIdrol());
                break;
            }
        
    }
    
    public void onEmpresaRolEditCancel(RowEditEvent evnt)
    {
        
    }
    
    /**
     * Null reads as false. Any other value is cast to Boolean, so a non-Boolean argument throws
     * ClassCastException.
     */
    public boolean validaNull(Object valor)
    {
        if(valor == null)
            return false;
        else
            return (Boolean) valor;
    }
    
    /**
     * Metodo para crear el acceso a Documentos Digitales de la empresa seleccionada
     * @see WelcomeService
     */
    public void crearAccesoDocumentosDigitales()
    {
        try
        {
            // On success the panels reset, the list reloads with update=true and the browser
            // reruns listarEmpresas(). Any exception is shown at FATAL severity and logged, and
            // the panels are left unchanged.
            ws.crearAccesoDocumentosDigitales(getVempresaselected());
            
            resetPanels();
            procesaListarEmpresas(true);
            FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO, "Éxito", "Se ha creado correctamente la base de datos para Documentos Digitales."));
            RequestContext.getCurrentInstance().execute("listarEmpresas();");
        }
        catch(Exception e)
        {
            e.printStackTrace();
            FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_FATAL, "Error", "Al crear el acceso a DD: " + e.getMessage() + "."));
            Bitacora.getUnicaInstancia().escribeError("[WelcomeController] -> crearAccesoDocumentosDigitales >> " + e.toString());
        }
    }
    
    
    /**
     * Metodo para eliminar la referencia de una empresa o en su defecto la empresa completa
     * @see WelcomeService
     */
    public void eliminarEmpresa()
    {
        try
        {
            // The return value only chooses between the two success messages: false gives the
            // reference-removed text and true the company-removed text. Either way the company
            // list is refreshed.
            if(!ws.eliminarEmpresa(getVempresaselected()))
            {
                FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO, "Éxito", "Se eliminó la referencia de la empresa correctamente."));
            }
            else
            {
                FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO, "Éxito", "Se eliminó la empresa correctamente."));
            }
            actualizarListaEmpresas();
        }
        catch(Exception e)
        {
            e.printStackTrace();
            FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_FATAL, "Error", "Al intentar eliminar la empresa, detalle: " + e.getMessage() + "."));
            Bitacora.getUnicaInstancia().escribeError("[WelcomeController] -> eliminarEmpresa >>" + e.toString());
        }
    }
    
    /**
     * Metodo para eliminar archivos alojados en S3
     */
    private void eliminarFilesS3()
    {
        // Passes the selected company's RFC and c.getIdcontratoUser() to ws.eliminarObjetosS3,
        // then refreshes the footer figures through actualizarInfoS3.
        ws.eliminarObjetosS3(getVempresaselected().getRfc(), c.getIdcontratoUser());
        actualizarInfoS3();
        FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO, "Éxito", "Se eliminarón los archivos de la empresa alojados en la nube correctamente."));
    }
    
    /**
     * Metodo para permitir la seleccion de un usuario
     * @param evnt
     */
    public void onUsuarioSelect(SelectEvent evnt)
    {
        // Switches from the user list to the detail form and fills it from the clicked row. The
        // user's access flags, company pick list, role rows and mail settings are loaded in turn.
        setUsuarioselected((Tusuarios) evnt.getObject());
        setUserdatadetailrendered(true);
        setUserdatarendered(false);
        setBtncancelaru(false);
        setBtneditaru(false);
        setBtnreiniciarcontrasena(false);
        
        // The delete button opens only for ids above 1, so for user 1 it stays in its true state.
        if(getUsuarioselected().getIdusuario() > 1)
        {
            setBtneliminaru(false);
        }
        
        setContrasenaxsistema(getUsuarioselected().getContrasenaPorSistema());
        // The stored mail password is handed to ws.setPassoriginal and then blanked on the entity,
        // so the form shows an empty field.
        ws.setPassoriginal(getUsuarioselected().getContrasenaEmail());
        getUsuarioselected().setContrasenaEmail("");
        setCheckbloque(ws.getBlockCheck(getUsuarioselected()));
        cargarAccesosUsuario(getUsuarioselected().getIdusuario());
        DualListModel<VempresasGrupos> dl = null;
        // The target list of the loaded pick list becomes listausuarioempresas as the same object,
        // so later toggles act on the list the pick list shows.
        dl = ws.cargarPickList(getUsuarioselected().getIdusuario(),0);
        listausuarioempresas = dl.getTarget();
        setPicklist(dl);
        // Users with an id above 1 go through obtenerEmpresasUsuarioconRol; id 1 or a null id goes
        // through obtenerEmpresasUsuarioconRolAdm.
        listausuarioempresasrol = getUsuarioselected().getIdusuario() != null && getUsuarioselected().getIdusuario() > 1 ? ws.obtenerEmpresasUsuarioconRol(getUsuarioselected()) : ws.obtenerEmpresasUsuarioconRolAdm(getUsuarioselected());
        // A null or empty configuracionEmail loads the defaults; otherwise cargarConfiguracion
        // parses the stored settings.
        newconfig = getUsuarioselected().getConfiguracionEmail() == null || getUsuarioselected().getConfiguracionEmail().isEmpty();
        if(newconfig)
            this.nuevaConfiguracion();
        else
            this.cargarConfiguracion();
        
        RequestContext.getCurrentInstance().update("configav");
    }
    
    
    /**
     * Metodo para cargar los accesos para un determinado usuario
     * @param idUsuario - Usuario que se cargara 
     */
    private void cargarAccesosUsuario(int idUsuario)
    {
        // Maps access string positions to the four checkboxes: 0 list-by-user, 1 users, 2
        // companies, 3 advanced config. The loop follows the string's length, so extra characters
        // are ignored and a shorter string leaves the remaining checkboxes unchanged.
        TaccesosSistemas acc = ws.getAccesosUsuario(idUsuario);
        
        if(acc != null)
        {
            char permiso[] = acc.getAccesos().toCharArray();
            for(int i = 0; i < permiso.length; i++)
            {
                boolean p = permiso[i] == '1';
                
                switch(i)
                {
                    case 0 : 
                        setChecklistByUser(p);
                        break;
                    case 1 : 
                        setCheckadmusuarios(p);
                        break;
                    case 2 : 
                        setCheckadmempresas(p);
                        break;
                    case 3 : 
                        setCheckconfigesp(p);
                        break;
                }
            }
        }
        else
        {
            // With no record, all four checkboxes are cleared so the previous user's values do not
            // carry over.
            setChecklistByUser(false);
            setCheckadmusuarios(false);
            setCheckadmempresas(false);
            setCheckconfigesp(false);
        }
    }
    
    /**
     * Metodo para permitir la edicion o desboquear un usuario
     */
    public void desbloqueo()
    {
        if(getUsuarioselected() != null)
        {
            setBtnaceptaru(false);
            // User 1 gets only the administrative fields unlocked, and every other user gets the
            // whole form.
            switch(getUsuarioselected().getIdusuario())
            {
                case 1 : 
                    desbloqueoAdmCampos();
                    break;
                default : 
                    desbloqueoAllCampos();
            }
            // editaction set to true makes the next ACEPTAR in the user group call editarUsuario.
            setAction("procesaEditarUsuario()");
            setEditaction(true);
        }
    }
    
    /**
     * Metodo para verificar que tipo de operacion se llamara para la insercion
     */
    public void ejecutaOperacion()
    {
        // The operation comes from the "operacion" request parameter. A switch on a null String
        // throws, so every caller must send it.
        String operacion = FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap().get("operacion");
        
        // Routing depends on the group flags left by the last mode switch. Groups 2 and 3 together
        // must be tested before group 2 alone, because the role mode sets only group 2.
        if(buttongroup1)
        {
            switch(operacion)
            {
                case "ACEPTAR" :
                    // With a company selected, ACEPTAR checks ws.validarAcceso and then
                    // empresaActualizada before opening it. With no selection, it starts the
                    // new-company save at guardarEmpresaP1.
                    if(seleccionempresa)
                    {
                        if(validarAccesoEmpresa())
                        {
                            if(empresaActualizada())
                                abrirEmpresa(getVempresaselected());
                            else
                                RequestContext.getCurrentInstance().execute("PF('updateempDlg').show();");
                        }
                        else
                            FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO, "Mensaje", "No tiene acceso a esta empresa, contacte al administrador del sistema para que permita el acceso o asígne las empresas dentro del módulo de usuarios."));
                    }
                    else
                        guardarEmpresaP1();
                    break;
                case "CANCELAR" : listarEmpresas();
                    break;
            }
        }
        else if(buttongroup2 && buttongroup3)
        {
            switch(operacion)
            {
                case "NUEVO" : nuevoUsuario();
                    break;
                case "EDITAR" : desbloqueo();
                    break;
                // REINICAR_PASS and CAMBIO_ROL do nothing here; reiniciarContrasena is a separate
                // public handler.
                case "REINICAR_PASS" :
                    break;
                case "ELIMINAR" : eliminarUsuario();
                    break;
                case "ACEPTAR" :
                        if(isEditaction())
                            editarUsuario();
                        else
                            guardarUsuario();
                    break;
                case "CAMBIO_ROL" :
                    break;
                case "CANCELAR" : cancelarUsuario();
                    break;
            }
        }
        else if(buttongroup2)
        {
            switch(operacion)
            {
                case "NUEVO" : nuevoRol();
                    break;
                case "EDITAR" : desbloqueoRol();
                    break;
                case "ELIMINAR" : eliminarRol();
                    break;
                case "ACEPTAR" : if(isEditaction())
                            editarRol();
                        else
                            guardarRol();
                    break;
                // CANCELAR is the last case, so it needs no break.
                case "CANCELAR" : cancelarRol();
            }
        }
    }
    
    /**
     * Metodo para enlistar las empresas 
     * @param update - Boolean que sirve para actualizar la empresa
     * @see WelcomeService
     */
    public void procesaListarEmpresas(boolean update)
    {
        // For agents other than id 1, the agent's own access string first refreshes
        // checklistByUser, which is passed as the list-by-user argument. This also overwrites the
        // other three user-catalogue checkboxes with the agent's values.
        if(c.getvAgente().getIdusuario() > 1)
            this.cargarAccesosUsuario(c.getvAgente().getIdusuario());
        
        // Null counts as false. For agent 1 the value is whatever an earlier cargarAccesosUsuario
        // call left.
        boolean listByuser = getChecklistByUser() != null && getChecklistByUser() ? true : false;
        setListatest(ws.getListaVempresas(true, false, update, listByuser,0));
    }
    
    /**
     * Metodo para abrir una empresa determinada
     * @param empresa - Empresa seleccionada a aperturar (VempresasGrupos)
     * @see WelcomeService
     * @see CerrarSession
     */
    public void abrirEmpresa(VempresasGrupos empresa)
    {
        System.out.println("c.getvempresa ->" + c.getvEmpresa());
        // If c already holds a company with a positive id, regresarAEmpresas runs before the new
        // company is stored on c.
        if(c.getvEmpresa() != null && c.getvEmpresa().getIdempresa() != null && c.getvEmpresa().getIdempresa() > 0)
            new CerrarSession().regresarAEmpresas();
        c.setvEmpresa(empresa);
        // Records the agent's user name with c.getKey() in the map returned by
        // Control.getControlUsersBD1() before the redirect.
        Control.getControlUsersBD1().put(c.getvAgente().getUsuario(), c.getKey());
        ws.getPan().redirect();
    }
    
    /**
     * Selecciona un grupo de la lista de grupos para las empresas
     * @param evnt 
     */
    public void onGrupoEmpresaSelect(SelectEvent evnt)
    {
        // Selecting a row in either group dialog sets btnaceptar1genabled to false. Unselecting
        // sets it back to true and clears the choice.
        setBtnaceptar1genabled(false);
        setTgruposelected((VempresasGrupos) evnt.getObject());
    }
    
    /**
     * Deseleccionar un grupo de la lista de grupos de empresas
     * @param evnt
     */
    public void onGrupoempresaUnSelect(UnselectEvent evnt)
    {
        // A null event leaves the current selection unchanged.
        if(evnt != null)
        {
            setBtnaceptar1genabled(true);
            setTgruposelected(null);
        }
    }

    public void onGrupoEmpresaSelectM(SelectEvent evnt)
    {
        setBtnaceptar1genabled(false);
        setTgruposelectedM((TgruposEmpresas) evnt.getObject());
    }
    
    /**
     * Dseseleccionar un grupo de empresas
     * @param evnt 
     */
    public void onGrupoEmpresaUnSelectM(UnselectEvent evnt)
    {
        if(evnt != null)
        {
            setBtnaceptar1genabled(true);
            setTgruposelectedM(null);
        }
    }
    
    /**
     * Nuevo grupo de empresas
     */
    public void nuevoGrupoparaEmpresa()
    {
        // A blank row without a group id, together with newgroup set to true, sends
        // guardarEmpresaP2 into its new-group branch using nombrenewgrupo.
        setTgruposelected(new VempresasGrupos());
        getTgruposelected().setNombreGrupoEmpresa("");
        newgroup = true;
        // One script hides the group list dialog and shows the new-group name dialog.
        RequestContext.getCurrentInstance().execute("PF('gempresas').hide();PF('dialognewemp').show();");
        RequestContext.getCurrentInstance().update("dialognewemp");
    }
    
    /**
     * Cancelar nuevo grupo para una empresa
     */
    public void cancelaNuevoGrupoparaEmpresa()
    {
        newgroup = false;
        setTgruposelected(null);
        RequestContext.getCurrentInstance().update("gempresas");
    }
    
    public void cancelaNuevoGrupoparaEmpresaM()
    {
        // Clears the choice from the second group dialog and re-renders gempresasMysql. newgroup
        // is not changed here.
        setTgruposelectedM(null);
        RequestContext.getCurrentInstance().update("gempresasMysql");
    }
    
    /**
     * Limpia el nombre del nuevo grupo y regresa al dialogo de grupos
     */
    public void limpiarGrupo()
    {
        // Reverse of nuevoGrupoparaEmpresa: clears newgroup and the typed name and shows the group
        // list again.
        newgroup = false;
        setNombrenewgrupo("");
        RequestContext.getCurrentInstance().execute("PF('gempresas').show();PF('dialognewemp').hide();");
    }
    
    /**
     * Valida que el RFC tenga un formato correcto
     * @see Pattern
     * @see Matcher
     * @param rfc
     * @return 
     */
    public boolean rfcValido(String rfc)
    {
        // Three or four characters from A-Z, & or Ñ, then six digits, then three letters or
        // digits, matched against the whole upper-cased input. For example, "abc010203xy1" becomes
        // ABC010203XY1 and matches, while "ABCD9" fails. The argument must not be null.
        String spattern = "([A-Z&Ñ]{3,4})(\\d{6})([A-Z0-9]{3})";
        Pattern pattern = Pattern.compile(spattern);
        Matcher matcher = pattern.matcher(rfc.toUpperCase());
        return matcher.matches();
    }
    
    /**
     * Paso 1 de guardar una empresa: valida el RFC y muestra los grupos disponibles
     */
    public void guardarEmpresaP1()
    {   
        // A null or empty RFC does nothing and shows no message; only a non-empty invalid RFC gets
        // the warning.
        if(getEmpresa().getRfc() != null && !getEmpresa().getRfc().isEmpty())
        {
            // The RFC is trimmed only for validation. guardarEmpresaP3 later stores it upper-cased
            // but untrimmed.
            if(rfcValido(getEmpresa().getRfc().trim()))
            {
                // Same agent refresh as in procesaListarEmpresas, so the group dialog follows the
                // list-by-user flag.
                if(c.getvAgente().getIdusuario() > 1)
                    this.cargarAccesosUsuario(c.getvAgente().getIdusuario());
            
                boolean listByuser = getChecklistByUser() != null && getChecklistByUser() ? true : false;
                // The second argument is true here, unlike in procesaListarEmpresas. The result
                // fills listatgrupose before the gempresas dialog opens.
                setListatgrupose(ws.getListaVempresas(true, true, false, listByuser,0));
                RequestContext.getCurrentInstance().execute("PF('gempresas').show()");
            }
            else
                FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO, "Mensaje", "No se ha ingresado el RFC o no es un RFC válido."));
        }
    }
    
    /**
     * @internal guardarEmpresaP2 - guardarEmpresaP3
     * @see guardarEmpresaP3
     */
    public void guardarEmpresaP2()
    {
        try
        {
            // An existing group needs an id and newgroup false. Its view fields are copied into a
            // TgruposEmpresas, which is passed to guardarEmpresaP3 with ngrupo false.
            if(getTgruposelected() != null && getTgruposelected().getIdgrupoEmpresa() != null && !newgroup)
            {
                TgruposEmpresas grupo = new TgruposEmpresas();
            
                grupo.setIdgrupoEmpresa(getTgruposelected().getIdgrupoEmpresa());
                grupo.setNombre(getTgruposelected().getNombreGrupoEmpresa());
                grupo.setHost(getTgruposelected().getHost());
                grupo.setPuerto(getTgruposelected().getPuerto());
                grupo.setBaseDatos(getTgruposelected().getBaseDatos());
                grupo.setFechaCreacion(getTgruposelected().getFechaCreacionGrupoEmpresa());
                guardarEmpresaP3(grupo,false);
            }
            else if(newgroup)
            {
                // A new group carries only the trimmed name and a fixed port string, and
                // guardarEmpresaP3 is told it is new. An empty name reopens the name dialog
                // instead.
                if(getNombrenewgrupo() != null && !getNombrenewgrupo().isEmpty())
                {
                    TgruposEmpresas grupo = new TgruposEmpresas();
                    grupo.setNombre(getNombrenewgrupo().trim());
                    grupo.setPuerto("3050");
                    guardarEmpresaP3(grupo,true);
                }
                else
                {
                    FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO, "Mensaje", "No debe dejar el campo de grupo vacío. Este valor solo es informativo."));
                    RequestContext.getCurrentInstance().execute("PF('dialognewemp').show();");
                }
            }
            else
            {
                // Reached when no group was chosen and no new group is being created.
                FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO, "Mensaje", "Para continuar debe asignar su empresa a un grupo."));
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_FATAL, "Error", "Al crear la empresa, detalle: " + e.toString() + "."));
            Bitacora.getUnicaInstancia().escribeError("[WelcomeController] -> guardarEmpresaP2 >> " + e.toString());
        }
    }
    
    public void guardarEmpresaP2M()
    {
        try
        {
            // Same copy as guardarEmpresaP2, but from the entity chosen in the second dialog.
            // Without a chosen group the method returns with no message.
            if(getTgruposelectedM() != null && getTgruposelectedM().getIdgrupoEmpresa() != null && !newgroup)
            {
                TgruposEmpresas grupo = new TgruposEmpresas();
            
                grupo.setIdgrupoEmpresa(getTgruposelectedM().getIdgrupoEmpresa());
                grupo.setNombre(getTgruposelectedM().getNombre());
                grupo.setHost(getTgruposelectedM().getHost());
                grupo.setPuerto(getTgruposelectedM().getPuerto());
                grupo.setBaseDatos(getTgruposelectedM().getBaseDatos());
                grupo.setFechaCreacion(getTgruposelectedM().getFechaCreacion());
                guardarEmpresaP3(grupo,false);
            }
            else
                return;
            
            // If the company still has no id after guardarEmpresaP3, for example because it
            // reported a duplicate, the agent is not linked.
            if(getEmpresa() == null || getEmpresa().getIdempresa() == null)
                return;
            
            TusuariosEmpresas userEmp = new TusuariosEmpresas();
            Tusuarios user = new Tusuarios();
            user.setIdusuario(c.getvAgente().getIdusuario());
            userEmp.setIdusuario(user);
            userEmp.setIdempresa(empresa);
            // The value stored for username in data.getLoggedUsernames() is parsed to an int for
            // ws.buscarRolAdminByContrato. A non-numeric value throws and is reported by the catch
            // below.
            userEmp.setIdrol(ws.buscarRolAdminByContrato(Integer.parseInt((String)data.getLoggedUsernames().get(this.username))));
            ws.asignarEmpresaUserByContrato(userEmp);
        }
        catch(Exception e)
        {
            e.printStackTrace();
            FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_FATAL, "Error", "Al crear la empresa, detalle: " + e.toString() + "."));
            Bitacora.getUnicaInstancia().escribeError("[WelcomeController] -> guardarEmpresaP2M >> " + e.toString());
        }
    }
    
    /**
     * Paso 3 de guardar una empresa
     * @param nuevogrupo - Nuevo grupo para la empresa a guardar
     * @param ngrupo - Bool para indicar si es un nuevo grupo o no
     */
    public void guardarEmpresaP3(TgruposEmpresas nuevogrupo, boolean ngrupo)
    {
        try
        {
            // A new group that ws reports as already existing is held in grupoconfirm and the
            // creategrpconfirm dialog opens; guardarEmpresaP4 finishes the save from there.
            if(ws.existeGrupoEmpresa(nuevogrupo) && ngrupo)
            {
                grupoconfirm = nuevogrupo;
                RequestContext.getCurrentInstance().execute("PF('creategrpconfirm').show()");
            }
            else if(!ws.existeEmpresa(nuevogrupo, getEmpresa()))
            {
                // Every new company gets the same fixed values: adw true, the other module flags
                // false, ejercicio 0, and fixed version and nc strings.
                getEmpresa().setAdm(false);
                getEmpresa().setAdw(true);
                getEmpresa().setBnc(false);
                getEmpresa().setCfs(false);
                getEmpresa().setChc(false);
                getEmpresa().setCrm(false);
                getEmpresa().setEjercicio(0);
                getEmpresa().setVersion("5.5");
                getEmpresa().setNc("200414");
                getEmpresa().setReferencia("");
                getEmpresa().setNmn(false);
                getEmpresa().setFechaCreacion(new Date());
                // The RFC is upper-cased and the name trimmed. A null RFC or name throws here and
                // is reported by the catch.
                getEmpresa().setRfc(getEmpresa().getRfc().toUpperCase());
                getEmpresa().setNombre(getEmpresa().getNombre().trim());
                // Only a group without an id, or with id 0, gets a new creation date; an existing
                // group keeps the date copied in guardarEmpresaP2.
                if(nuevogrupo.getIdgrupoEmpresa() == null || nuevogrupo.getIdgrupoEmpresa() == 0)
                {
                    nuevogrupo.setFechaCreacion(new Date());
                }
                
                // The value stored for username in data.getLoggedUsernames() is passed on as a
                // String.
                ws.procesaGuardarEmpresa(nuevogrupo, getEmpresa(), (String) data.getLoggedUsernames().get(this.username));
                // After the save, the list refreshes with update=true, the group choice is
                // cleared, ConexionComun.listaConexiones() runs, and the browser reruns
                // listarEmpresas().
                actualizarListaEmpresas();
                limpiaGrupo();
                ConexionComun.getSingletonObject().listaConexiones();
                FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO, "Éxito", "La empresa se ha creado correctamente."));
                RequestContext.getCurrentInstance().execute("listarEmpresas();");
            }
            else
                FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO, "Mensaje", "La empresa ya existe en el grupo seleccionado."));
        }
        catch(Exception e)
        {
            e.printStackTrace();
            FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_FATAL, "Error", "Al crear la empresa, detalle: " + e.toString() + "."));
            Bitacora.getUnicaInstancia().escribeError("[WelcomeController] -> guardarEmpresaP3 >> " + e.toString());
        }
    }
    
    /**
     * Paso 4 al guardar una empresa
     * @see WelcomeService
     */
    public void guardarEmpresaP4()
    {
        try
        {
            // Same fixed values as in guardarEmpresaP3, but ws.existeEmpresa is not called, the
            // name is not trimmed, and the group always gets the current date.
            getEmpresa().setAdm(false);
            getEmpresa().setAdw(true);
            getEmpresa().setBnc(false);
            getEmpresa().setCfs(false);
            getEmpresa().setChc(false);
            getEmpresa().setCrm(false);
            getEmpresa().setEjercicio(0);
            getEmpresa().setVersion("5.5");
            getEmpresa().setReferencia("");
            getEmpresa().setNc("200414");
            getEmpresa().setNmn(false);
            getEmpresa().setFechaCreacion(new Date());
            getEmpresa().setRfc(getEmpresa().getRfc().toUpperCase());
            // grupoconfirm must already have been set by guardarEmpresaP3. A null value throws and
            // is reported by the catch below.
            grupoconfirm.setFechaCreacion(new Date());
            ws.procesaGuardarEmpresa(grupoconfirm, getEmpresa(), (String) data.getLoggedUsernames().get(this.username));
            actualizarListaEmpresas();
            limpiaGrupo();
            ConexionComun.getSingletonObject().listaConexiones();
            FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO, "Éxito", "La empresa se ha guardado correctamente."));
            RequestContext.getCurrentInstance().execute("listarEmpresas();");
        }
        catch(Exception e)
        {
            e.printStackTrace();
            FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_FATAL, "Error", "Al crear la empresa, detalle: " + e.toString() + "."));
            Bitacora.getUnicaInstancia().escribeError("[WelcomeController] -> guardarEmpresaP4 >> " + e.toString());
        }
    }
    
    /**
     * Limpia la seleccion del grupo de empresas
     */
    public void limpiaGrupo()
    {
        // Clears every trace of the group dialogs so the next company save starts without a chosen
        // group.
        newgroup = false;
        setTgruposelected(null);
        setNombrenewgrupo("");
    }
    
    /**
     * Metodo para llamar al metodo que modifica los grupos de una empresa
     * @see WelcomeService
     */
    public void modificarGrupo()
    {
        try
        {
            // Sends grupoempresaedit as loaded by onEmpresaSelect and changed in the dialog, then
            // resets the panels and reloads the list with update=true.
            ws.procesaModificarGrupo(grupoempresaedit);
            resetPanels();
            procesaListarEmpresas(true);
            FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO, "Éxito", "El grupo se ha modificado correctamente."));
            RequestContext.getCurrentInstance().execute("listarEmpresas();");
        }
        catch(Exception e)
        {
            e.printStackTrace();
            FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_FATAL, "Error", "Al hacer la modificación del grupo, detalle: " + e.getMessage() + "."));
            Bitacora.getUnicaInstancia().escribeError("[WelcomeController] -> modificarGrupo >> " + e.toString());
        }
    }
    
    /**
     * Carga la lista de usuarios
     */
    public void procesaListarUsuarios()
    {
        setListaUsuarios(ws.getListaUsuarios());
    }
    
    public void nuevoUsuario()
    {
        setUserdatarendered(false);
        setUserdatadetailrendered(true);
        // A blank Tusuarios with a null id makes onTransfer treat every assigned company as new.
        setUsuarioselected(new Tusuarios());
        desbloqueoAllCampos();
        setBtnnuevou(true);
        setBtneditaru(true);
        setBtneliminaru(true);
        setBtnreiniciarcontrasena(true);
        setBtnaceptaru(false);
        setBtncancelaru(false);
        // Starts the company pick list empty, and the role rows are replaced a few lines below.
        resetPickList();
        setContrasenaxsistema(false);
        setCheckbloque(false);
        setAction("procesaGuardarUsuario()");
        setListausuarioempresasrol(new ArrayList<>());
        setEditusertable(true);
        setActivo(this.getActivo());
    }
    
    /**
     * Metodo para verificar si el usuario existe o no
     * @param usuario - 
     * @return 
     * @see WelcomeService
     */
    public boolean existeUsuario(Tusuarios usuario)
    {
        return ws.buscarUsuario(usuario);
    }
    
    /**
     * Metdo para validar y guardar nuevo usuario
     * @param newUser - Nuevo usuario para realizar procesos de validacion y guardar
     * @see FacesMessage
     * @see Tusuarios
     */
    private void guardaNuevoUsuario(Tusuarios newUser){
            try
            {
                // A duplicate user name is rejected before any other check, and the name field is
                // emptied.
                if(!existeUsuario(newUser))
                {
                    boolean correcto = false;
                    String mensaje_error = "";

                    /* validación para que el usuario tenga al menos una empresa asociada */

                    if(listausuarioempresas == null || listausuarioempresas.isEmpty())
                    {
                        mensaje_error = "Se debe asignar una o más empresas al usuario \n";
                        correcto = false;
                    }

                    /* validación para que el usuario tenga un rol en cada una de las empresas asignadas */ 

                    Iterator iterator = getListausuarioempresasrol().iterator();
                    TusuariosEmpresas use;
                    while(iterator.hasNext())
                    {
                        use = (TusuariosEmpresas) iterator.next();
                        if(use.getIdrol() == null || use.getIdrol().getIdrol() == null)
                        {
                            mensaje_error = "La empresa " + use.getIdempresa().getNombre() + " aun no tiene un rol asignado \n";
                            correcto = false;
                            break;
                        }
                        else
                            correcto = true;
                    }

                    // The company list is checked again because passing the role check does not
                    // prove that listausuarioempresas is non-empty.
                    if(correcto)
                    {
                        if(listausuarioempresas == null || listausuarioempresas.isEmpty())
                        {
                            FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO, "Mensaje", "Debe asignar al menos una empresa al usuario."));
                        }
                        else
                        {
                            // llenarConfAvanzada copies the mail form into ws.getConf() before the
                            // save call. It does nothing when no SMTP server was entered.
                            llenarConfAvanzada();
                            // These keys are what ws.procesaGuardarUsuario receives. The create
                            // path sends no "ROL" entry, while the edit path adds one.
                            Map<String, Object> MAPA_USUARIO = new HashMap<>();
                            MAPA_USUARIO.put("EMPRESAS", getListausuarioempresasrol());
                            MAPA_USUARIO.put("ACTIVO", getActivo());
                            MAPA_USUARIO.put("PASSXSISTEMA", getContrasenaxsistema());
                            MAPA_USUARIO.put("LISTBYUSER", getChecklistByUser());
                            MAPA_USUARIO.put("ADMUSUARIOS", getCheckadmusuarios());
                            MAPA_USUARIO.put("ADMEMPRESAS", getCheckadmempresas());
                            MAPA_USUARIO.put("ADVCONFIG", getCheckconfigesp());
                            String check = "";
                            check = getCheckbloque() != null && getCheckbloque() ? "true" : "false";
                            
                            ws.procesaGuardarUsuario(getUsuarioselected(), MAPA_USUARIO);
                            // The block flag is written as the "CF2_CHECK" preference using the
                            // user's id, so this relies on the entity carrying an id after the
                            // save call.
                            consulta.actualizaPreferenciasUsuario("CF2_CHECK", check, getUsuarioselected().getIdusuario(), 7);
                            
                            // Clearing the selection and the company list before abrirUsuarios
                            // returns the page to the user list with no leftover assignments.
                            setUsuarioselected(null);
                            listausuarioempresas.clear();
                            abrirUsuarios();
                            FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO, "Éxito", "El usuario se creó correctamente."));
                        }
                    }
                    else
                        FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO, "Mensaje", mensaje_error + "."));
                }
                else
                {
                    FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO, "Mensaje", "El usuario ya ha sido registrado, vuelve a intentar con otro nombre."));
                    getUsuarioselected().setUsuario("");
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
                FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_FATAL, "Error", "Al guardar el usuario: " + e.getMessage() + "."));
                Bitacora.getUnicaInstancia().escribeError("[WelcomeController] -> guardaNuevoUsuario >> " + e.toString());
            }
    }
    
    /**
     * Metodo para verificar si puede ser un usuario de tipo email o usuario normal
     * dependiendo eso se generan los flujos respectivos para registrar y/o actualizar  al mismo
     */
    public void guardarUsuario(){
        // A name containing @ must pass the e-mail pattern, and any other name must pass
        // validarUsuario's word pattern. In both cases guardaNuevoUsuario does the rest.
        // getUsuario() must not be null.
        if(getUsuarioselected().getUsuario().contains("@")){
            if(validarUsuarioEmail(getUsuarioselected().getUsuario())){
                guardaNuevoUsuario(getUsuarioselected());
            }else{
                FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO, "Mensaje", "El correo electrónico ingresado para el usuario no contiene un patrón válido. Ej: contacto@dominio.com (nombre de usuario + @ + servidor + dominio)."));
            }
        }else{
            if(validarUsuario()){
                guardaNuevoUsuario(getUsuarioselected());
            }else{
                FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO, "Mensaje", "El usuario no debe llevar espacios y/o caracteres especiales (excepto el guión bajo)."));
            }
        }
    }
    
    /**
     * Metodo que sirve para editar o actualizar nuevo usuario
     * @param editUser - Objeto con los datos del nuevo usuario a actualizar o almacenar
     */
    private void editaNuevoUsuario(Tusuarios editUser){
        try{
                boolean correcto = false;
                String mensaje_error = "";
        
                // Same company and role checks as guardaNuevoUsuario, but without the
                // duplicate-name test because the user already exists.
                if(listausuarioempresas == null || listausuarioempresas.isEmpty())
                {
                    mensaje_error = "Se debe asignar una o más empresas al usuario \n";
                    correcto = false;
                }
                Iterator iterator = getListausuarioempresasrol().iterator();
                TusuariosEmpresas use;

                while(iterator.hasNext())
                {
                    use = (TusuariosEmpresas) iterator.next();
                    if(use.getIdrol() == null || use.getIdrol().getIdrol() == null)
                    {
                        mensaje_error = "La empresa " + use.getIdempresa().getNombre() + " aun no tiene un rol asignado \n";
                        correcto = false;
                        break;
                    }
                    else
                        correcto = true;
                }
                
                if(correcto)
                {
                    if(listausuarioempresas == null || listausuarioempresas.isEmpty())
                    {
                        FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO, "Mensaje", "Debe asignarle al menos una empresa al usuario."));
                    }
                    else
                    {
                        llenarConfAvanzada();
                        Map<String, Object> MAPA_USUARIO = new HashMap<>();
                        // "ROL" carries roleselected and is the only key the create path does not
                        // send.
                        MAPA_USUARIO.put("ROL", getRoleselected());
                        MAPA_USUARIO.put("EMPRESAS", getListausuarioempresasrol());
                        MAPA_USUARIO.put("ACTIVO", getActivo());
                        MAPA_USUARIO.put("PASSXSISTEMA", getContrasenaxsistema());
                        MAPA_USUARIO.put("LISTBYUSER", getChecklistByUser());
                        MAPA_USUARIO.put("ADMUSUARIOS", getCheckadmusuarios());
                        MAPA_USUARIO.put("ADMEMPRESAS", getCheckadmempresas());
                        MAPA_USUARIO.put("ADVCONFIG", getCheckconfigesp());
                        String check = "";
                        check = getCheckbloque() != null && getCheckbloque() ? "true" : "false";
                        
                        ws.procesaEditarUsuario(getUsuarioselected(), MAPA_USUARIO);
                        
                        // Here the block flag is stored inside the user's JSON configuration,
                        // while the create path writes a separate "CF2_CHECK" preference. If ws
                        // returns no configuration, nothing is written.
                        UsuarioConfiguracion conf = ws.getUserConfig(editUser);
                        if(conf != null)
                        {
                            conf.setCf2chck(Boolean.valueOf(check));
                            // Gson serialises the whole UsuarioConfiguracion, which is then
                            // written as the "JSON CONFIG" preference.
                            Gson gson = new GsonBuilder().create();
                            String config = gson.toJson(conf);
                            consulta.actualizaPreferenciasUsuario("JSON CONFIG", config, getUsuarioselected().getIdusuario(), 7);
                        }
                        
                        setUsuarioselected(null);
                        listausuarioempresas.clear();
                        abrirUsuarios();
                        FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO, "Éxito", "El usuario se actualizó correctamente."));
                    }
                }
                else
                    FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO, "Mensaje", mensaje_error + "."));
            }
            catch(Exception e)
            {
                e.printStackTrace();
                FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_FATAL, "Error", "Al modificar el usuario: " + e.getMessage() + "."));
                Bitacora.getUnicaInstancia().escribeError("[WelcomeController] -> editaNuevoUsuario >> " + e.toString());
            }
    }
    
    /**
     * Metodo qie sirve para editar o ortgnizar todos los datos de un determinado usuario
     * @see WelcomeService
     */
    public void editarUsuario()
    {
        // Same dispatch as guardarUsuario, but it ends in editaNuevoUsuario.
        if(getUsuarioselected().getUsuario().contains("@")){
            if(validarUsuarioEmail(getUsuarioselected().getUsuario())){
                editaNuevoUsuario(getUsuarioselected());
            }else{
                FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO, "Mensaje", "El correo electrónico ingresado para el usuario no contiene un patrón válido. Ej: contacto@dominio.com (nombre de usuario + @ + servidor + dominio)."));
            }
        }else{
            if(validarUsuario()){
                editaNuevoUsuario(getUsuarioselected());
            }else{
                FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO, "Mensaje", "El usuario no debe llevar espacios y/o caracteres especiales (excepto el guión bajo)."));
            }
        }
    }
    
    public void cancelarUsuario()
    {
        // Drops the selection and the assigned companies, then reopens the catalogue from its base
        // state.
        setUsuarioselected(null);
        listausuarioempresas.clear();
        abrirUsuarios();
    }
    
    public void eliminarUsuario()
    {
        try
        {
            // On success the page resets the same way as on cancel. An exception's message is
            // shown as is, at FATAL severity.
            ws.procesaEliminarUsuario(getUsuarioselected());
            setUsuarioselected(null);
            listausuarioempresas.clear();
            abrirUsuarios();
            FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO, "Éxito", "Se ha eliminado el usuario correctamente."));
        }
        catch(Exception e)
        {
            e.printStackTrace();
            FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_FATAL, "Error", e.getMessage() + "."));
            Bitacora.getUnicaInstancia().escribeError("[WelcomeController] -> eliminarUsuario >> " + e.toString());
        }
    }
    
    public void reiniciarContrasena()
    {
        try
        {
            // Same reset and error handling as eliminarUsuario, around
            // ws.procesaReinicarContrasena.
            ws.procesaReinicarContrasena(getUsuarioselected());
            setUsuarioselected(null);
            listausuarioempresas.clear();
            abrirUsuarios();
            FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO, "Éxito", "Se ha reiniciado la contraseña correctamente."));
        }
        catch(Exception e)
        {
            e.printStackTrace();
            FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_FATAL, "Error", e.getMessage() + "."));
            Bitacora.getUnicaInstancia().escribeError("[WelcomeController] -> eliminarUsuario >> " + e.toString());
        }
    }
    
    /**
     * Metodo que calcula el tiempo de espera de la configuracion de correo
     */
    public void calcularTimeout(SlideEndEvent evnt)
    {
        // A slider value of 0 or less means 30 seconds, and a positive value means minutes. For
        // example, 5 gives the label "minutos", slidervalue 5 and timeout 5*60*1000 = 300000 ms,
        // while 0 gives "segundos", slidervalue 30 and 30000 ms.
        boolean minutos = false;
        if(evnt.getValue() > 0)
        {
            setTime("minutos");
            setSlidervalue(evnt.getValue());
            minutos = true;
        }
        else
        {
            setTime("segundos");
            setSlidervalue(30);
        }
        
        if(minutos)
            timeout = evnt.getValue() * 60 * 1000;
        else
            timeout = 30 * 1000;
    }
    
    public void nuevaConfiguracion()
    {
        // Defaults for a user without stored mail settings: no security, no trust choice, the
        // "otro" field disabled, and a 30-second timeout held as 30000 ms.
        setSelectconcif("");
        setSlidervalue(30);
        setSliderrealvalue(0);
        setTime("segundos");
        setSmtpport(0);
        setSmtpauth(false);
        setSmtpserver("");
        setSelectcert("");
        setTxtotro("");
        setTxtotrodisabled(true);
        timeout = 30 * 1000;
    }
    
    public void cargarConfiguracion()
    {
        // ws.getConf().cargarXML turns the stored configuracionEmail into a map. selectconcif,
        // selectcert and the "otro" field are reset first, and the other fields keep their
        // previous values when their key is absent.
        Map<String, Object> CONFIGURACION = ws.getConf().cargarXML(getUsuarioselected().getConfiguracionEmail());
        setSelectconcif("");
        setSelectcert("");
        setTxtotrodisabled(true);
        
        // The presence of AUTH alone sets smtpauth to true; its value is not read.
        if(CONFIGURACION.get("AUTH") != null)
            setSmtpauth(true);
        if(CONFIGURACION.get("HOST") != null)
            setSmtpserver((String) CONFIGURACION.get("HOST"));
        // PORT goes through Integer.parseInt, so a non-numeric value throws out of this method.
        if(CONFIGURACION.get("PORT") != null)
            setSmtpport(Integer.parseInt(CONFIGURACION.get("PORT").toString()));
        
        // If both SSL_ENABLE and STARTTLS_ENABLE are true, the later TLS check wins.
        if(CONFIGURACION.get("SSL_ENABLE") != null)
            if(Boolean.parseBoolean(CONFIGURACION.get("SSL_ENABLE").toString()))
                setSelectconcif("SSL");
        
        if(CONFIGURACION.get("STARTTLS_ENABLE") != null)
            if(Boolean.parseBoolean(CONFIGURACION.get("STARTTLS_ENABLE").toString()))
                setSelectconcif("TLS");

        // A trust value of "*" is selected directly. Any other value selects "otro" and is placed
        // in the free-text field, which is then enabled.
        if(CONFIGURACION.get("SSL_TRUST") != null)
        {
            if(CONFIGURACION.get("SSL_TRUST").equals("*"))
                setSelectcert(CONFIGURACION.get("SSL_TRUST").toString());
            else
            {
                setSelectcert("otro");
                setTxtotro(CONFIGURACION.get("SSL_TRUST").toString());
                setTxtotrodisabled(false);
            }
        }
        
        // TIMEOUT is stored in milliseconds and divided down to seconds. Above 30 seconds it
        // becomes whole minutes by integer division: 150000 gives 150 s, then 2 minutes, slider 2,
        // label "minutos", and timeout 150000. At 30 s or less the slider shows seconds and
        // timeout is left unchanged.
        if(CONFIGURACION.get("TIMEOUT") != null)
        {
            int tmp = Integer.parseInt(CONFIGURACION.get("TIMEOUT").toString()) / 1000;
            if(tmp > 30)
            {
                timeout = tmp / 60;
                setSlidervalue(timeout);
                setSliderrealvalue(timeout);
                setTime(timeout == 1 ? "minuto" : "minutos");
                timeout = tmp * 1000;
            }
            else
            {
                setSlidervalue(tmp);
                setSliderrealvalue(0);
                setTime("segundos");
            }
        }
        Bitacora.getUnicaInstancia().escribeLog("EL TXT ESTA DESHABILITADO? " + isTxtotrodisabled());
    }
    
    /**
     * Metodo para reiniciar todos la configuracion de un usuario
     */
    public void resetConfig()
    {
        // Cancelling the advanced dialog reverts the form: the defaults for a user without stored
        // settings, or a fresh reload of the stored settings.
        if(newconfig){
                    this.nuevaConfiguracion();
                    RequestContext.getCurrentInstance().execute("PF('configav').hide()");
        }else{
            this.cargarConfiguracion();
            RequestContext.getCurrentInstance().execute("PF('configav').hide();");
        }
    }
    
    /**
     * Metodo de la configuracion avanzada para un usuario
     * @see WelcomeService
     */
    public void llenarConfAvanzada()
    {
        // With no SMTP server entered nothing is copied, so ws.getConf() keeps whatever it held
        // before.
        if(getSmtpserver() != null && !getSmtpserver().isEmpty())
        {
            ws.getConf().setSmtpserver(getSmtpserver());
            ws.getConf().setSmtpauth(getSmtpauth());
            ws.getConf().setSmtpport(getSmtpport());
            
            // selectconcif must not be null for this switch; nuevaConfiguracion and
            // cargarConfiguracion both set it to "". A value outside the three cases leaves both
            // flags unchanged.
            switch(getSelectconcif())
            {
                case "SSL" : 
                    ws.getConf().setSslenabled(true);
                    ws.getConf().setStarttlsenabled(false);
                    break;
                case "TLS" : 
                    ws.getConf().setSslenabled(false);
                    ws.getConf().setStarttlsenabled(true);
                    break;
                case "" : 
                    ws.getConf().setSslenabled(false);
                    ws.getConf().setStarttlsenabled(false);
                    break;
            }
            
            // timeout is sent in milliseconds, as calcularTimeout and cargarConfiguracion keep it.
            ws.getConf().setSmpttimeout(timeout);
            // "otro" sends the free text; any other choice, including "" and "*", is sent as it
            // stands.
            switch(getSelectcert())
            {
                case "otro" : ws.getConf().setSsltrust(getTxtotro());
                    break;
                default : ws.getConf().setSsltrust(getSelectcert());
            }
        }
    }
    
    /**
     * Metodo que habilita el campo de texto "Otro" al ser seleccionado
     */
    public void habilitarOtro()
    {
        // Toggles the free-text field only while "otro" is chosen: it enables a disabled field, or
        // clears and disables an enabled one. The else belongs to the inner if.
        if(getSelectcert().equals("otro"))
            if(isTxtotrodisabled())
                setTxtotrodisabled(false);
            else
            {
                setTxtotro("");
                setTxtotrodisabled(true);
            }
    }
    
    /**
     * Carga la lista de roles
     */
    public void listarRoles()
    {
        setRoles(ws.getRolesList());
    }
    
    /**
     * Metodo configurar rol de lista de seleccion
     */
    public void resetRolesPickList()
    {
        setAccesos(ws.newRolePickList());
    }
    
    /**
     * Metodo al seleccionar un rol de la lista
     * @param evnt 
     */
    public void onRolSelect(SelectEvent evnt)
    {
        setRoleselected((Troles) evnt.getObject());
        setNombrerol(getRoleselected().getNombre());
        setMsgRol("Rol seleccionado: " + getNombrerol() + ".");
        setRoldatarendered(false);
        setRoldatadetailrendered(true);
        setBtncancelaru(false);
        // Role id 2 leaves the edit and delete buttons in their true state.
        if(getRoleselected().getIdrol() != 2)
        {
            setBtneditaru(false);
            setBtneliminaru(false);
        }
        setCategorias(ws.llenarFiltrosRoles());
        setAccesos(ws.cargarAccesosRolSeleccionado(getRoleselected()));
        // lista_tmp_acc becomes the target list object itself, so changes to either are seen in
        // the other until the pick list model is replaced.
        lista_tmp_acc = getAccesos().getTarget();
    }
    
    /**
     * Verificacion de existencia para un rol
     * @param rol - Objeto tipo Troles
     * @return 
     * @see WelcomeService
     */
    public boolean existeRol(Troles rol)
    {
        // The second argument, 0, is passed to ws.buscarRol unchanged.
        return ws.buscarRol(rol, 0);
    }
    
    /**
     * Metodo para verificar los permisos de un determinado rol  y luego guardarlo
     * @see FacesMessage
     * @see WelcomeService
     */
    public void guardarRol()
    {
        // Builds a 998-character string of '0' and '1' in which position n-1 is '1' when an access
        // numbered n is in lista_tmp_acc. For each item, num counts up from 1 until it equals
        // getNumero, sets that position, then restarts at 1. For example, items numbered 3 and 1
        // give "101" followed by zeros. Every number must be between 1 and 998.
        int j = 0;
        int num = 1;
        int pivote;
        char c[] = new char[998];
         
        for(int i = 0; i < 998; i++)
            c[i] = '0';
         
        while(j < lista_tmp_acc.size())
        {
            pivote = num-1;
            if(lista_tmp_acc.get(j).getNumero() == num)
            {
                c[pivote] = '1';
                j++;
                num = 0;
            }
            else
                if(c[pivote] != '1' || c[pivote] == ' ')
                    c[pivote] = '0';
                 
            num++;
        }
        
        String permisos = new String(c);
        // The name is upper-cased and trimmed, and tipo 0, the current date and a null contract
        // are set on every create.
        getRoleselected().setNombre(getNombrerol().toUpperCase().trim());
        getRoleselected().setAccesos(permisos);
        getRoleselected().setTipo((short) 0);
        getRoleselected().setFechaCreacion(new Date());
        getRoleselected().setIdContrato(null);
        
        // The duplicate check runs after the fields are set, so ws compares the normalised name.
        if(!existeRol(getRoleselected()))
        {
            ws.procesaGuardarRol(getRoleselected());
            abrirRoles();
            FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO, "Éxito", "El rol se creó correctamente"));
        }
        else
        {
            FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO, "Mensaje", "El rol ya ha sido registrado, vuelve a intentar con otro nombre."));
        }
    }
    /**
     * Metodo para verificar los permisos de un determinado rol a la hora de editarlo
     * @see FacesMessage
     * @see WelcomeService
     */
    public void editarRol()
    {
        // Same encoding as guardarRol. No duplicate check is made, and the creation date is
        // replaced with the current date on every edit.
        int j = 0;
        int num = 1;
        int pivote;
        char c[] = new char[998];
         
        for(int i = 0; i < 998; i++)
            c[i] = '0';
         
        while(j < lista_tmp_acc.size())
        {
            pivote = num-1;
            if(lista_tmp_acc.get(j).getNumero() == num)
            {
                c[pivote] = '1';
                j++;
                num = 0;
            }
            else
                if(c[pivote] != '1' || c[pivote] == ' ')
                    c[pivote] = '0';
                 
            num++;
        }
        String permisos = new String(c);
        getRoleselected().setNombre(getNombrerol().toUpperCase().trim());
        getRoleselected().setAccesos(permisos);
        getRoleselected().setTipo((short) 0);
        getRoleselected().setFechaCreacion(new Date());
        getRoleselected().setIdContrato(null);
        ws.procesaEditarRol(getRoleselected());
        abrirRoles();
        FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO, "Éxito", "El rol se actualizó correctamente"));
    }
    
    public void cancelarRol()
    {
        abrirRoles();
    }
    
    public void nuevoRol()
    {
        // A new Troles and a new empty lista_tmp_acc start the role with no grants. lista_tmp_acc
        // is no longer the pick list target, so onRoleTransfer alone records the grants from here
        // on.
        setMsgRol("Crear nuevo rol.");
        setNombrerol("");
        setRoldatarendered(false);
        setRoldatadetailrendered(true);
        setTxtroldisabled(false);
        setAccesoslistdisabled(false);
        setBtnnuevou(true);
        setBtnaceptaru(false);
        setBtncancelaru(false);
        setBtneditaru(true);
        setRoleselected(new Troles());
        setCategorias(ws.llenarFiltrosRoles());
        lista_tmp_acc = new ArrayList<>();
        setAccesos(ws.newRolePickList());
        setAction("procesaGuardarRol()");
    }
    
    public void eliminarRol()
    {
        // Neither a confirmation nor a catch is applied here, so any exception from ws propagates
        // to JSF.
        ws.procesaEliminarRol(getRoleselected());
        abrirRoles();
    }
    
    public void filtrarGrupo(AjaxBehaviorEvent evnt)
    {
        // The side to filter, "source" or "target", comes from the component's custom selectgrp
        // attribute. A missing attribute throws on toString.
        String sourcepath = evnt.getComponent().getAttributes().get("selectgrp").toString();//obtiene el atributo personalizado del script
        if(!sourcepath.isEmpty())
        {
            List<Vaccesos> lista_src = new ArrayList<>();
            List<Vaccesos> lista_trgt = new ArrayList<>();
            List<Vaccesos> lista_for = new ArrayList<>();
            List<Vaccesos> lista_add = new ArrayList<>();
            // A fresh full access list from ws.newRolePickList, used as the baseline for
            // rebuilding the source side.
            List<Vaccesos> lista_todo = ws.newRolePickList().getSource();
            
            if(sourcepath.equals("source"))
            {
                lista_src = getAccesos().getSource();
                lista_trgt = getAccesos().getTarget();
                // For the source side, accesses in lista_tmp_acc are removed from the full list
                // whenever the source is currently complete or something is granted, so granted
                // accesses are not offered again.
                if(lista_src.size() == lista_todo.size() || !lista_trgt.isEmpty())
                    for(Vaccesos a : lista_tmp_acc)
                        if(lista_todo.contains(a))
                            lista_todo.remove(a);
                lista_src = lista_todo;
                lista_for = lista_src;
            }
            else if(sourcepath.equals("target"))
            {
                lista_src = getAccesos().getSource();
                lista_trgt = getAccesos().getTarget();
                // For the target side, when something is granted and the two sides no longer add
                // up to the full list because an earlier filter hid items, the target is rebuilt
                // from lista_tmp_acc.
                if(!lista_trgt.isEmpty() && lista_src.size() + lista_trgt.size() != lista_todo.size())
                    lista_trgt = lista_tmp_acc;
                lista_for = lista_trgt;
            }

            // With a category chosen, only accesses whose getGrupo equals it are kept. An empty
            // category restores the unfiltered side, and the target is then taken from
            // lista_tmp_acc.
            if(!getCategoriaselected().isEmpty())
            {
                for(Vaccesos a : lista_for)
                {
                    if(a.getGrupo().equals(getCategoriaselected()))
                        lista_add.add(a);
                }
            }
            else
                if(sourcepath.equals("source"))
                    lista_add = lista_src;
                else
                    lista_add = lista_tmp_acc;

            // Only the filtered side is replaced, and the other side keeps the list read above.
            // For example, filtering the source by one category shows that category's ungranted
            // accesses on the left and leaves the current target on the right.
            switch(sourcepath)
            {
                case "source" : setAccesos(new DualListModel<>(lista_add, lista_trgt));
                    break;
                case "target" : setAccesos(new DualListModel<>(lista_src, lista_add));
                    break;
                default : Bitacora.getUnicaInstancia().escribeLog("ERROR AL FILTRAR");
            }
        }
        else
            Bitacora.getUnicaInstancia().escribeLog("NO ESTA EL ATRIBUTO");
    }
    
    public void onRoleTransfer(TransferEvent evnt)
    {
        // Toggles each moved access in lista_tmp_acc by getIdacceso: an access already present was
        // moved out and is removed, and an absent one was granted and is appended.
        for(Object item : evnt.getItems())
        {
            boolean quitar = false;
            Vaccesos acc = (Vaccesos) item;
            // While both working lists are empty, every moved item is taken as a grant without the
            // lookup.
            if(lista_tmp_acc.isEmpty() && lista_tmp_accr.isEmpty())
            {
                lista_tmp_acc.add(acc);
                continue;
            }
            
            for(Vaccesos ac : lista_tmp_acc)
                if(ac.getIdacceso() == acc.getIdacceso())
                {
                    quitar = true;
                    break;
                }
            
            if(quitar)
            {
                lista_tmp_acc.remove(acc);
                lista_tmp_accr.add(acc);
            }
            else
            {
                lista_tmp_acc.add(acc);
                lista_tmp_accr.remove(lista_tmp_acc);
            }
        }
    }
    
    public void onRoleSelect(SelectEvent evnt)
    {
        
    }
    
    public void onRoleunSelect(UnselectEvent evnt)
    {
        
    }
    
    /**
     * Metodo para desbloquear el boton de rol para que pueda ser editado
     */
    public void desbloqueoRol()
    {
        // Unlocks the name field and the access list, opens the accept button, and stores the edit
        // call string in action.
        setTxtroldisabled(false);
        setAccesoslistdisabled(false);
        setBtnaceptaru(false);
        setBtneditaru(true);
        setBtneliminaru(true);
        setAction("procesaEditarRol()");
    }
    
    private boolean validarAccesoEmpresa()
    {
        return ws.validarAcceso(getVempresaselected());
    }

    private boolean empresaActualizada()
    {
        // A null or empty nc on the selected company counts as "0". It is parsed as a long and
        // compared with a fixed threshold, and the method returns true when the company's value is
        // at least that threshold; "0" gives false.
        String nc = getVempresaselected().getNc() == null || getVempresaselected().getNc().isEmpty() ? "0" : getVempresaselected().getNc();
        // A non-numeric nc throws NumberFormatException from this line to the caller; the try
        // below covers only the constant's parse.
        long empresanc = Long.parseLong(nc);
        long constantenc = 0;
        boolean estaactualizada = false;
        try
        
        {
            constantenc = Long.parseLong("200414");
            estaactualizada = constantenc <= empresanc;
        }
        catch(NumberFormatException nl)
        {
            Bitacora.getUnicaInstancia().escribeError(nl.getLocalizedMessage());
        }
        return estaactualizada;
    }
    
    private void refrescaListaEmpresas()
    {
        // Unlike listarEmpresas, the panels are not reset. listatest must be non-null because it
        // is cleared in place before the reload with update=true.
        listatest.clear();
        procesaListarEmpresas(true);
        RequestContext.getCurrentInstance().update("PgrupoEmpresas:listaempresas:listempresasform:plista_empresas");
    }
    
    public void actualizarEmpresa()
    {
        try
        {
            // The selected company's id is passed to SingletonCF2.closeEM before the update
            // request is made.
            SingletonCF2.getSingletonObject().closeEM(getVempresaselected().getIdempresa());
            if(getVempresaselected() != null)
            {
                // updateEmpresa takes the company's database name and returns a DatabaseBean whose
                // alias carries the outcome, which is logged together with its description.
                DatabaseBean db = ws.getDatac().updateEmpresa(getVempresaselected().getBaseDatos());
                Bitacora.getUnicaInstancia().escribeLog("[WelcomeController] - actualizarEmpresa - Alias que retorno el Servidor de Datos -> " + db.getAlias());
                Bitacora.getUnicaInstancia().escribeLog("[WelcomeController] - actualizarEmpresa - Descripcion del Alias que retorno el Servidor de Datos ->" + db.getDescripcion());
                // An alias without a | character is shown verbatim as a communication error, and
                // the method returns.
                if(!(db.getAlias().contains("|") || db.getAlias().contains("\\|")))
                {
                    FacesContext.getCurrentInstance().addMessage(null, new FacesMessage("Error", "Al intentar comunicarse con el Servidor de Datos: \n" + db.getAlias()));
                    return;
                }
                // An alias starting with "1" is handled as success: the company's nc is set to the
                // fixed value, the list refreshes, and the company opens. Any other prefix is
                // shown as the error detail.
                if(db.getAlias().startsWith("1"))
                {
                    ws.getDatac().updateNCDEmp(getVempresaselected().getIdgrupoEmpresa(),getVempresaselected().getIdempresa(),"200414");
                    refrescaListaEmpresas();
                    abrirEmpresa(getVempresaselected());
                }
                else
                {
                    FacesContext.getCurrentInstance().addMessage(null, new FacesMessage("Error", "No fue posible actualizar la empresa " + getVempresaselected().getNombre() + ", Descripcion del error: \n" + db.getAlias()));
                }
            }
            else
            {
                FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO, "Mensaje", "No ha seleccionado ninguna empresa."));
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            // Failures are only printed and logged, and no message reaches the page.
            Bitacora.getUnicaInstancia().escribeError("[WelcomeController] -> actualizarEmpresa >> " + e.toString());
        }
    }
    
    /**
     * Metodo para validar que el nombre de usuario solo contenga caracteres de palabra
     * @return 
     */
    public boolean validarUsuario()
    {
        boolean tmp = false;
        // The whole name must be one or more word characters (letters, digits, underscore). For
        // example, "user_1" passes, while "user name" and "user.x" fail.
        String spattern = "^[\\w]+[\\_]?$";
        
        // A null selection or an empty name returns false. getUsuario() must not be null.
        if(getUsuarioselected() != null && !getUsuarioselected().getUsuario().isEmpty())
        {
            Pattern pattern = Pattern.compile(spattern);
            Matcher matcher = pattern.matcher(getUsuarioselected().getUsuario());
            tmp = matcher.matches();
        }
        
        return tmp;
    }
    
    /**
     * Metodo para validar email de usuario
     * @param correo
     * @return  -Boleeano arrojado dependiendo si es o no un email valido
     */
    public boolean validarUsuarioEmail(String correo)
    {
        boolean tmp = false;
        String spattern = "^[a-zA-Z0-9._-]+@[a-zA-Z0-9.-]+\\.([a-zA-Z]{2,4})+$";
        
        // The guard checks the selected user's name, and both callers pass that same name as
        // correo.
        if(getUsuarioselected() != null && !getUsuarioselected().getUsuario().isEmpty())
        {
            Pattern pattern = Pattern.compile(spattern);
            Matcher matcher = pattern.matcher(correo);
            tmp = matcher.matches();
        }
        
        return tmp;
    }
    
    /**
     * Obtiene la ruta del repositorio de archivos
     */
    public void getRutaRepositorio()
    {
        // The returned instance is not used; only the static path is stored.
        DatabaseController.getSingleton();
        setRepositorio(DatabaseController.getDDFilesPath());
    }
    
    /**
     * Metodo para eliminar la huella generada
     * @throws ExceptionDB -  Si lanza una excepcion al momento de eliminar la huella
     */
    public void eliminaHuella() throws ExceptionDB
    {
        // Only a true result from limpiaHuella starts the teardown, and false only shows an error.
        huellaeliminada = DatabaseController.getSingleton().limpiaHuella();
        Bitacora.getUnicaInstancia().escribeLog("huella Eliminada: " + huellaeliminada);
        
        if(huellaeliminada)
        {
            // The close page script is queued for the response, and then the request thread waits
            // 5000 ms before the server-side cleanup.
            RequestContext.getCurrentInstance().execute("window.open('/AdminWeb/index?direccion=Cerrar','_parent');");
            try
            {
                Thread.sleep(5000);
            }
            catch (InterruptedException e2)
            {
                e2.printStackTrace();
            }
            
            FacesContext facesContextActual = FacesContext.getCurrentInstance();
            // The key list from getListaWeb is walked from the end. Every key other than the
            // current session's goes to ManagerConexion.eliminaMiConexion and
            // DatabaseController.eliminaUsuarioWeb.
            List<Integer> list = DatabaseController.getListaWeb();
            Bitacora.getUnicaInstancia().escribeLog("list keys-> " + list);
            Bitacora.getUnicaInstancia().escribeLog("key actual()-> " + this.c.getKey());
 
            if (facesContextActual != null) 
            {
                // This local c shadows the field and is read fresh from the session map.
                Control c = (Control) facesContextActual.getExternalContext().getSessionMap().get("control");
                int sessions = list.size() - 1;
                for (int i = sessions; i >= 0; i--) 
                {
                    Bitacora.getUnicaInstancia().escribeLog("i=" + i);
                    int key = list.get(i);
                    if (list.get(i) != c.getKey()) 
                    {
                        Bitacora.getUnicaInstancia().escribeLog("Borra key---> " + key);
                        ManagerConexion.getSingletonObject().eliminaMiConexion(key);
                        DatabaseController.getSingleton().eliminaUsuarioWeb(key);
                        
                    }
                }
                // The current session's own key is released last. The connection maps are then
                // cleared, ConfigDBSingleton is reset, and the key on c is set to null.
                if (c != null)
                    try 
                    {
                        ManagerConexion.getSingletonObject().eliminaMiConexion(c.getKey());
                        DatabaseController.getSingleton().eliminaUsuarioWeb(c.getKey());
                        DatabaseController.getSingleton().limpiaMapsConexion();
                        ConfigDBSingleton.reiniciaSingleton();
                        c.setKey(null);
                    } 
                    catch (Exception e) 
                    {
                        e.printStackTrace();
                        Bitacora.getUnicaInstancia().escribeError("[WelcomeController] -> eliminaHuella >> " + e.toString());
                    }
                // Session attributes are cleared before invalidation, and the HttpSession, if one
                // is still returned, is invalidated as well.
                facesContextActual.getExternalContext().getSessionMap().clear();
                FacesContext context = FacesContext.getCurrentInstance();
                context.getExternalContext().getSessionMap().remove("SelecPaneles");
                context.getExternalContext().getSessionMap().clear();
                System.gc();
                
                Bitacora.getUnicaInstancia().escribeLog("CONEXIONES ACTUALES [CERRAR SESION] >>>" + DatabaseController.getSingleton().getDatabaseSwitch());
                facesContextActual.getExternalContext().invalidateSession();
                HttpSession session = (HttpSession) facesContextActual.getExternalContext().getSession(false);
                if (session != null) {
                    session.invalidate();
                    System.gc();
                }
            }
            
            try 
            {
                // Redirects to the close page. If the redirect fails, a FATAL message asks the
                // user to close the session by hand.
                facesContextActual.getExternalContext().redirect("/index?direccion=Cerrar");
            } 
            catch (Exception e) 
            {
                    e.printStackTrace();
                    FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_FATAL, "Error de redireccionamiento", "Cierre manualmente su sesión de Documentos Digitales e ingrese en el nuevo equipo que asociará con su No. de Dispositivo."));
                    Bitacora.getUnicaInstancia().escribeError("[WelcomeController] -> eliminaHuella >> " + e.toString());
            }
        }
        else
        {
            FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, "Error", "Al intentar eliminar la huella. Por favor, intente más tarde."));
        }
    }
    
    /**
     * Metodo para actualizar infromacion sobre S3
     */
    private void actualizarInfoS3(){
            // Figures come from MetodosGenerales.informacionS3 using c's contract id and capacity.
            // A missing label becomes an empty string, and the footer is re-rendered.
            Map<String, Object> datosS3 = new MetodosGenerales().informacionS3("default",c.getIdcontratoUser(),c.getCapacidadS3());
            setEspaciodisponible(datosS3.getOrDefault("LBLLIBRES", "").toString());
            setEspaciorentado(datosS3.getOrDefault("LBLRENTADOS", "").toString());
            setEspaciousado(datosS3.getOrDefault("LBLUSADOS", "").toString());
            RequestContext.getCurrentInstance().update("footerInfo");
    }
    
    public int getColspan() {
        return colspan;
    }
    
    public void setColspan(int colspan) {
        this.colspan = colspan;
    }
}
