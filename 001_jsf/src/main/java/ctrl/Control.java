/*
 * Session-scoped JSF bean that holds the selected company and logged-in user, and moves
 * per-company settings between the UI and the company database's parameter table. Load methods
 * fill fields from an Emisor lookup or from stored parameters, creating any missing parameter with
 * a default. Save methods write the edited values back. Most database methods first read the base
 * name of ConfigDBSingleton's zero configuration and end by passing it to asignarConexionBD0.
 * getBuzonVirtualConfig must run before guardarBuzonVirtualConfig, because the save compares
 * against the encrypted password the load remembered in passBuzonCifrado.
 */
package ctrl;

import com.c2k.encripta.ChuyCifrado;
import com.c2k.meltalin.ExceptionPocoEsperada;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import conexion.ManagerConexion;

import telsaZa.Consultas;

import contexto.ConexionDB;
import contexto.ConfigDBSingleton;

import meltalin.ExceptionControlada;
import meltalin.ExceptionDB;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.annotation.PreDestroy;
import javax.faces.application.FacesMessage;
import javax.faces.bean.ManagedBean;
import javax.faces.bean.SessionScoped;
import javax.faces.context.FacesContext;
import javax.faces.event.ComponentSystemEvent;

import jpa.apl.VempresasGrupos;
import jpa.apl.VusuariosEmpresasRoles;

import jsf.emp.BVConfig;
import jsf.util.JsfUtil;
import jsf.util.Theme;
import jsf.vw.DatabaseController;

import melbeVia.DatosApl;

import org.apache.commons.io.FilenameUtils;
import org.primefaces.context.RequestContext;
import org.primefaces.event.FileUploadEvent;
import org.primefaces.model.UploadedFile;

import sistem.objects.Emisor;

import utilidades.Bitacora;
import utilidades.CerrarSession;
import utilidades.MetodosGenerales;

import vista.apoyo.UsuarioConfiguracion;

@ManagedBean(name = "control")
@SessionScoped
public class Control {

	/* Variables Globales */
	private List<VempresasGrupos> listEmp = new ArrayList<VempresasGrupos>();
	/**
	 * Selected company; its getBaseDatos() names the database every parameter read and write in
	 * this bean targets.
	 */
	private VempresasGrupos vEmpresa = new VempresasGrupos();
	private VusuariosEmpresasRoles vAgente = new VusuariosEmpresasRoles();
	/**
	 * Connection id released in destroyPre; it starts at 0, so that cleanup runs unless the value
	 * is set to null.
	 */
	private Integer key = 0;
	
	
	/**
	 * Hyphen-separated column list; llenaDatos replaces this default with the company's own list.
	 */
	private String colsFac = "Serie-Folio-Fecha-Total impuesto retenido-Total impuesto trasladado-Subtotal-Descuento-Total-Validado-UUID-Comentarios-Documentos Relacionados";
    private int rowsTable = 5;
    private int timeout = 1800;
    /**
     * Also the fallback setTheme uses when given null.
     */
    private String theme = "hot-sneaks";
	
	//Certificados
	private String certificado;
	/**
	 * Certificate, mail and stamping values copied from the Emisor by llenaDatos and
	 * logginTimbrado; this class only exposes them through accessors.
	 */
	private String llavePrivada;
	private String passCSD;
	private String userEmail;
	private String emailEnvioCfdi;
	private String passEmail;
	private String usuariosC2K;
	private String passTimbrado;
	private String passPubliacion;
	
	private Map<String, String> mapaColumnas;
	private UsuarioConfiguracion user_config;
	
	/**
	 * Only setString sets this, and only to true.
	 */
	private boolean isLogin = false;
	private boolean cf2check;
	private int  IdcontratoUser;
	private BigDecimal capacidadS3;
	private Date fechaVigenciaContrato;
	// variables certificados en BD
	private boolean guardaFilesInBD=false;
	private boolean guardaFilesInBD2 = false;
	private int guardaOpcInBD = 0;
	/**
	 * Upload bytes held across the separate .cer and .key upload requests; the pair check in
	 * guardarCertificados needs both, and deleteAndRefresh clears them.
	 */
	private byte[] dataCer = null;
	private byte[] dataKey = null;
	private boolean cerCargado = false;
	private boolean keyCargado = false;
	/**
	 * True when DIAS_RESPALDO loads above zero; actualizaNombreEmpresa then saves spinnerValue
	 * instead of 0.
	 */
	private boolean fechaRespaldo;
	private boolean mostrarFechRespaldo = false;
	/**
	 * Shared query helper; several methods declare a local Consultas with the same name, which
	 * hides this one inside them.
	 */
	private Consultas sql = new Consultas();
	/**
	 * Backup day count, reset to 1 at every cargaParamsAndRefresh before the stored value is read.
	 */
	private int spinnerValue = 1;
	private BigDecimal spaceUsedS3;
	private String NC_empresa1;
	private ConexionDB configDB1 = null;
	/**
	 * Static, so one map is shared by every Control instance across sessions.
	 */
	private static Map<String, Integer> controlUsersBD1 = new HashMap<>();
	
	
	/**
	 * True when CONTRATO_LN loads above zero; it decides whether actualizaNombreEmpresa saves the
	 * four LN values.
	 */
	private boolean cntContratoLN;
	private boolean mostrarContratoLN = false;

	
	// variables para servicio de listas negras
	private String claveCliente="";
	private String contrato="";
	private String usuario="";
	private String contrasena="";
	
	private BVConfig configbuzonvirtual = new BVConfig();
	// Encrypted mailbox password as last read from or written to the database.
	private String passBuzonCifrado;
	

	public void preRenderView(ComponentSystemEvent event) {
	}
	
	/**
	 * Copies display and credential fields from the Emisor that DatosApl returns for the selected
	 * company id; on failure the trace is printed and any fields not yet reached keep their
	 * previous values.
	 */
	public void llenaDatos() {
        try {
            Emisor selected = DatosApl.getSingletonObject().getEmisor(getvEmpresa().getIdempresa(), null);
            setColsFac(selected.getColsFac());
            setTheme(selected.getTheme());
            setLlavePrivada(selected.getLlavePrivada());
            setCertificado(selected.getCertificado());
            setPassCSD(selected.getPassCSD());
            
            setUserEmail(selected.getUserEmail());
            setPassEmail(selected.getPassEmail());
            setEmailEnvioCfdi(selected.getEmailEnvio());
 
            
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }
	
	/**
	 * guardarCertificados validates uploads against getvEmpresa().getRfc(), so this has to run
	 * first; a null RFC ends in that method's catch block.
	 */
	public void obtenerRFC(){
        try {
            Emisor selected = DatosApl.getSingletonObject().getEmisor(getvEmpresa().getIdempresa(), null);
            getvEmpresa().setRfc(selected.getRfc());
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }
	
	/**
	 * Loads only the stamping user and the two passwords, from the same Emisor lookup llenaDatos
	 * uses.
	 */
	public void logginTimbrado() {
		
        try {
            Emisor selected = DatosApl.getSingletonObject().getEmisor(getvEmpresa().getIdempresa(), null);
           
            setUsuariosC2K(selected.getUsuariosC2K());
            setPassTimbrado(selected.getPassTimbrado());
            setPassPubliacion(selected.getPassPubliacion());
 
            
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }

	public List<VempresasGrupos> getListEmp() {
		return listEmp;
	}

	public void setListEmp(List<VempresasGrupos> listEmp) {
		this.listEmp = listEmp;
	}

	public VempresasGrupos getvEmpresa() {
		return vEmpresa;
	}
	
	public void cargaParamsAndRefresh() {
		spinnerValue = 1;
		// Remembered so the global configuration can be restored at the end through
		// asignarConexionBD0.
		String bdAux1 = ConfigDBSingleton.getConfigDBcero().getBase();
		
		// Creates the integer parameter with a default of 5 days when it is absent.
		if(!sql.buscarTParametro(vEmpresa.getBaseDatos(), "DIAS_RESPALDO")) {
			sql.insertTParametro(vEmpresa.getBaseDatos(), "DIAS_RESPALDO", "Días para fecha de respaldo en la empresa", 'I', 5);
		}
		
		// After this block mostrarFechRespaldo is true on both paths: either the parameter existed
		// or it was just created, empty.
		mostrarFechRespaldo = sql.buscarTParametro(vEmpresa.getBaseDatos(), "FECHA_ULTIMO_RESPALDO");
		if(!mostrarFechRespaldo) {
			sql.insertTParametro(vEmpresa.getBaseDatos(), "FECHA_ULTIMO_RESPALDO", "Fecha del último respaldo", 'S', "");
			mostrarFechRespaldo = true;
		}
		
		// Integer.parseInt needs a numeric string here. Stored "5" gives spinnerValue 5 and
		// fechaRespaldo true; "0" leaves spinnerValue at 1 and does not change fechaRespaldo.
		String valueAux = sql.buscarValorTparametro(vEmpresa.getBaseDatos(), "DIAS_RESPALDO", 'I');
		if(Integer.parseInt(valueAux) > 0) {
			spinnerValue = Integer.parseInt(valueAux);
			fechaRespaldo = true;
		}
		
		// The four LN parameters are created together, and only when CONTRATO_LN is missing;
		// CONTRATO_LN starts with a null value.
		if(!sql.buscarTParametro(vEmpresa.getBaseDatos(), "CONTRATO_LN")) {
			sql.insertTParametro(vEmpresa.getBaseDatos(), "USUARIO_LN", "Nombre del usuario para servicio LN", 'S', "");
			sql.insertTParametro(vEmpresa.getBaseDatos(), "PASSWORD_LN", "Contrasena de usuario para servicio LN", 'S', "");
			sql.insertTParametro(vEmpresa.getBaseDatos(), "CONTRATO_LN", "Contrato para servicio LN", 'I', null);
			sql.insertTParametro(vEmpresa.getBaseDatos(), "CLAVECLIENTE_LN", "Clave del cliente para servicio LN", 'S', "");
		}
		
		mostrarContratoLN = sql.buscarTParametro(vEmpresa.getBaseDatos(), "CONTRATO_LN");
		String datosContratoLN = sql.buscarValorTparametro(vEmpresa.getBaseDatos(), "CONTRATO_LN", 'I');
		// A contract number above 0, for example 12, loads all four values and checks the box; 0
		// blanks the fields and unchecks it.
		if(Integer.parseInt(datosContratoLN) > 0) {
			contrato=sql.buscarValorTparametro(vEmpresa.getBaseDatos(), "CONTRATO_LN", 'I');
			claveCliente=sql.buscarValorTparametro(vEmpresa.getBaseDatos(), "CLAVECLIENTE_LN", 'S');
			usuario=sql.buscarValorTparametro(vEmpresa.getBaseDatos(), "USUARIO_LN", 'S');
			contrasena=sql.buscarValorTparametro(vEmpresa.getBaseDatos(), "PASSWORD_LN", 'S');
			cntContratoLN = true;
		} else {
			contrato = "";
			claveCliente="";
			usuario="";
			contrasena="";
			cntContratoLN = false;
			
		}
		
		// Also refreshes passBuzonCifrado, which guardarBuzonVirtualConfig needs before any save.
		configbuzonvirtual = getBuzonVirtualConfig();
		
		asignarConexionBD0(bdAux1);
	}
	
	/**
	 * Each event carries one file, so a certificate pair arrives as two calls.
	 */
	public void handleFileUpload(FileUploadEvent event) {
		guardarCertificados(event.getFile());
    }
	
	public void cargaAndRefresh() {

		Consultas sql = new Consultas();
		
		String bdAux1 = ConfigDBSingleton.getConfigDBcero().getBase();
				
		// verificar si el parametro de certificados existe
		sql.buscarParamsAndInsert(vEmpresa.getBaseDatos());
		guardaOpcInBD = sql.obtenerDatoInBD(vEmpresa.getBaseDatos());
		guardaFilesInBD2 =  !(guardaOpcInBD == 0);
		guardaFilesInBD = guardaFilesInBD2;
		RequestContext.getCurrentInstance().update("CertificadosForm");
		
		asignarConexionBD0(bdAux1);
	}

	/**
	 * Clears only the in-memory upload state; stored parameters are left as they are.
	 */
	public void deleteAndRefresh() {
		dataCer = null;
		dataKey = null;
		cerCargado = false;
		keyCargado = false;
	}
	
	/**
	 * Runs after the UI changes guardaOpcInBD. Switching off blanks the flag and both stored
	 * files; switching on writes nothing, since guardarInBD becomes 1 only after
	 * guardarCertificados accepts a pair.
	 */
	public void colocarGuardaInBD() {
		Consultas update = new Consultas();
		String bdAux1 = ConfigDBSingleton.getConfigDBcero().getBase();
		guardaFilesInBD = !(guardaOpcInBD == 0);
		
		if(!guardaFilesInBD) {
			update.actualizaParametros("guardarInBD", "VALORI", "0", vEmpresa.getBaseDatos());
			update.actualizaParametros("archivoCert", "VALORM", "", vEmpresa.getBaseDatos());
			update.actualizaParametros("archivoKey", "VALORM", "", vEmpresa.getBaseDatos());
			guardaFilesInBD2 = false;
		}
		
		RequestContext.getCurrentInstance().update("CertificadosForm");
		asignarConexionBD0(bdAux1);
	}
	
	/**
	 * Unchecking zeroes the contract and blanks the other three LN parameters; checking writes
	 * nothing, because actualizaNombreEmpresa saves the entered values.
	 */
	public void colocarContratoLN() {
		Consultas sql = new Consultas();
		String bdAux1 = ConfigDBSingleton.getConfigDBcero().getBase();
        
		cntContratoLN = cntContratoLN;
		if(!cntContratoLN) {
			sql.actualizaParametros("CONTRATO_LN", "VALORI", "0", vEmpresa.getBaseDatos());
			sql.actualizaParametros("USUARIO_LN", "VALORS", "", vEmpresa.getBaseDatos());
			sql.actualizaParametros("PASSWORD_LN", "VALORS", "", vEmpresa.getBaseDatos());
			sql.actualizaParametros("CLAVECLIENTE_LN", "VALORS", "", vEmpresa.getBaseDatos());
		}
		
		asignarConexionBD0(bdAux1);
	}
	
	/**
	 * Saves the company name, the backup days, the LN values and the mailbox configuration in that
	 * order, then refreshes the three name components on the page.
	 */
	public void actualizaNombreEmpresa(){
		int idEmpresa = vEmpresa.getIdempresa();
		String nuevoNombreEmp = vEmpresa.getNombre();
		Consultas update = new Consultas();
		
		String bdAux = "";
		
		try {
			bdAux = ConfigDBSingleton.getConfigDBcero().getBase();
			update.actualizaGrupoEmpresas(nuevoNombreEmp, idEmpresa);
			
			// Storing 0 makes the next cargaParamsAndRefresh leave the spinner at 1.
			if(fechaRespaldo) {
				sql.actualizaParametros("DIAS_RESPALDO", "VALORI", String.valueOf(spinnerValue), vEmpresa.getBaseDatos());
			} else {
				sql.actualizaParametros("DIAS_RESPALDO", "VALORI", "0", vEmpresa.getBaseDatos());
			}
			
			if(cntContratoLN) {
				// With the box checked but no contract, only a warning is added; the LN parameters
				// stay untouched and the remaining steps still run to the success message.
				if(!contrato.isEmpty()) {
					try {
						ChuyCifrado strCifrado = new ChuyCifrado();
						sql.actualizaParametros("CONTRATO_LN", "VALORI", contrato.trim(), vEmpresa.getBaseDatos());
						sql.actualizaParametros("CLAVECLIENTE_LN", "VALORS", claveCliente.trim(), vEmpresa.getBaseDatos());
						sql.actualizaParametros("USUARIO_LN", "VALORS", usuario.trim(), vEmpresa.getBaseDatos());
						
						// Overwrites the bound field with the encrypted text; PASSWORD_LN is
						// written only when that result is non-empty.
						contrasena = strCifrado.EDC2K2(contrasena, true);
						
						if(!contrasena.isEmpty()) {
							sql.actualizaParametros("PASSWORD_LN", "VALORS", contrasena, vEmpresa.getBaseDatos());
						}
					} catch (ExceptionPocoEsperada e) {
						e.printStackTrace();
					}
					
				} else {
					JsfUtil.addWarnMessage("Mensaje", "La configuración del contrato para lista negra no se actualizó.");
				}
			}
			
			// Passes the bean's own configbuzonvirtual, so its password field ends up holding the
			// encrypted value.
			guardarBuzonVirtualConfig(configbuzonvirtual);
			
			RequestContext.getCurrentInstance().update("rbnPrincipal:nombreEmpresa");
			RequestContext.getCurrentInstance().update("rbnPrincipal:nombreEmpresa2");
			RequestContext.getCurrentInstance().update("rbnPrincipal:nombreEmpresa3");
			JsfUtil.addSuccessMessage("Éxito", "La configuración de la empresa se actualizó correctamente.");
		}catch(ExceptionDB|ExceptionControlada e) {
			e.printStackTrace();
			Bitacora.getUnicaInstancia().escribeError("[Control] -> actualizaNombreEmpresa >> "+e.toString());
			JsfUtil.addErrorMessage("Error", "Al intentar actualizar la configuración de la empresa.");
		} finally {
			asignarConexionBD0(bdAux);
		}
	}
	
	/**
	 * Handles one uploaded file. The extension picks the slot, the file is encoded, encrypted with
	 * EDC2K2 and encoded again, then written to archivoCert or archivoKey at once. The pair is
	 * judged only once both slots are filled. Example: .cer first is stored and marked loaded
	 * while dataKey is still null, so nothing is judged; the later .key fills both, and a
	 * certificate matching the company RFC sets guardarInBD to 1 in finally.
	 */
	private void guardarCertificados(UploadedFile file) {
		Consultas update = new Consultas();
		
		ChuyCifrado strCifrado = new ChuyCifrado();
		MetodosGenerales metgen = new MetodosGenerales();
	

		
		//Validar que la empresa y el certificado coincide con el RFC.
		boolean result = false;
		boolean isCertValid = false;
		String bdAux = "";
		String error = "";
		
		try {
			bdAux = ConfigDBSingleton.getConfigDBcero().getBase();
			
			String nombreFile = file.getFileName();
			String ext = FilenameUtils.getExtension(nombreFile);
			
			// A file with any other extension fills neither slot and writes nothing, but the
			// checks below still run on what earlier uploads left.
			if(ext.equalsIgnoreCase("cer"))
				dataCer = file.getContents();
			else if(ext.equalsIgnoreCase("key"))
				dataKey = file.getContents();
			
			
	        // Re-run on every upload while certificate bytes are held, so the key upload also
	        // revalidates the certificate already received.
	        if(dataCer != null)
	        	isCertValid = metgen.validaCertificado(getvEmpresa().getRfc().trim(), dataCer);
	        
	        if(ext.equalsIgnoreCase("cer")) {
	        	String str = strCifrado.EDC2K2(metgen.encodeCertificados(file.getContents()), true);
	        	update.actualizaParametros("archivoCert", "VALORM", metgen.encodeCertificados(str.getBytes()), vEmpresa.getBaseDatos());
	        	cerCargado = true;
	        }
	        else if(ext.equalsIgnoreCase("key")) {
	        	String str = strCifrado.EDC2K2(metgen.encodeCertificados(file.getContents()), true);
	        	update.actualizaParametros("archivoKey", "VALORM", metgen.encodeCertificados(str.getBytes()), vEmpresa.getBaseDatos());
	        	keyCargado = true;
	        }
	        
	      

	        Bitacora.getUnicaInstancia().escribeError("[Control] isCertValid >> " + isCertValid);
	        
	        if(dataCer != null && dataKey != null) {
	        	// A mismatched pair clears memory and all three stored parameters. Since result
	        	// stays false, finally also adds an error message after this warning.
	        	if (!isCertValid) {
		        	deleteAndRefresh();
		        	update.actualizaParametros("guardarInBD", "VALORI", "0", vEmpresa.getBaseDatos());
					update.actualizaParametros("archivoCert", "VALORM", "", vEmpresa.getBaseDatos());
					update.actualizaParametros("archivoKey", "VALORM", "", vEmpresa.getBaseDatos());
					guardaFilesInBD2 = false;
					FacesContext.getCurrentInstance().addMessage(null, 
							new FacesMessage(FacesMessage.SEVERITY_WARN, "Mensaje", "El certificado no pertenece a la empresa, verifica si son los archivos correctos y vuelve a intentar."));
				} else {
					result = true;
				}
	        }
		} catch (Exception e) {
			e.printStackTrace();
			Bitacora.getUnicaInstancia().escribeError("[Control] -> guardarCertificados >> " + e.toString());
			// For a null pointer failure the message text is shown to the user as is; a message
			// containing NotAfter has that word replaced with the Spanish label before display.
			if(e instanceof NullPointerException) {
				System.out.println("Causa: "+e.getCause() +" Message: "+e.getMessage());
				error = e.getMessage();
			}
			if(e.getMessage() != null && e.getMessage().contains("NotAfter")) {
				error = e.getMessage().replace("NotAfter", "Fecha de vencimiento");
			}
		} finally {
			// Runs only when both files are held; any failure with both present ends with the
			// upload state cleared.
			if(dataCer != null && dataKey!=null) {
	        	if(isCertValid && result) {
	        		update.actualizaParametros("guardarInBD", "VALORI", "1", vEmpresa.getBaseDatos());
	        	} else {
	        		if(error != null && !error.isEmpty()) {
	        			JsfUtil.addErrorMessage("Error", error);
	        		} else {
	        			JsfUtil.addErrorMessage("Error", "Al guardar/actualizar la información de los certificados para la empresa.");
	        		}
		        	deleteAndRefresh();
	        	}
	        		
	        	RequestContext.getCurrentInstance().update("EmisorEditForm");
	        }
			
			asignarConexionBD0(bdAux);
		}
		
	}
	
	/**
	 * Reads the session's "control" bean from the session map and copies its rows, timeout and
	 * theme into the user configuration. That configuration is stored as JSON for vAgente's user
	 * id; a null configuration raises an exception that is caught and reported.
	 */
	public void guardarPreferencias() {
		
        FacesContext ctx = FacesContext.getCurrentInstance();
        Control c = (Control) ctx.getExternalContext().getSessionMap().get("control");
        try {
            Integer rows = c.getRowsTable();
            Integer time = c.getTimeout();
            UsuarioConfiguracion conf = c.getuserConfig();
            conf.setNumfilas(rows);
            conf.setTimeout(time);
            conf.setNombretema(c.getTheme());
           
            Gson g = new GsonBuilder().create();
            Consultas sql = new Consultas();
            sql.actualizaPreferenciasUsuario("JSON CONFIG", g.toJson(conf), vAgente.getIdusuario(), 7);
 
            JsfUtil.addSuccessMessage("Éxito", "Se han guardado las nuevas preferencias para el usuario.");
        } catch (Exception ex) {
        	ex.printStackTrace();
        	Bitacora.getUnicaInstancia().escribeError("[Control] -> actualizaNombreEmpresa >> " + ex.toString());
            JsfUtil.addErrorMessage(ResourceBundle.getBundle("/Bundle").getString("PersistenceErrorOccured"), ex.toString());
        	
        }
    }

	/**
	 * When the company has a host, configDB1 becomes a copy of the zero configuration pointed at
	 * that company's base, host and port with keyDB 0; without a host, configDB1 keeps its earlier
	 * value.
	 */
	public void setvEmpresa(VempresasGrupos vEmpresa) {
		if (vEmpresa != null && vEmpresa.getHost() != null && !vEmpresa.getHost().isEmpty()) {
			try {
				ConfigDBSingleton.getUnicaInstancia();
				this.configDB1 = ConfigDBSingleton.getConfigDBcero().copiar();
			} catch (ExceptionDB e) {
				e.printStackTrace();
			}
			this.configDB1.setBase(vEmpresa.getBaseDatos());
			this.configDB1.setHost(vEmpresa.getHost());
			this.configDB1.setPuerto(vEmpresa.getPuerto());
			this.configDB1.setKeyDB(0);
		}
		this.vEmpresa = vEmpresa;
	}
	
	/**
	 * Rebuilds the ConfigDBSingleton configuration from the zero configuration's host and port and
	 * the given base name, with the user, password constant and engine name shown.
	 */
	public void asignarConexionBD0(String bdAux) {
		ConfigDBSingleton.colocaConfiguracion(ConfigDBSingleton.getConfigDBcero().getHost(),
				ConfigDBSingleton.getConfigDBcero().getPuerto(), bdAux, "C2KUSR", jsf.vw.DDConstantes.DB_PASS, "firebird");
	}
	
	/**
	 * A missing BV_CONFIG is created from a default BVConfig, which is returned, and
	 * passBuzonCifrado stays null. An existing one is parsed, and its stored encrypted password is
	 * remembered. Any exception is printed and the default object is returned.
	 */
	public BVConfig getBuzonVirtualConfig() {
		BVConfig config = new BVConfig();
		
		GsonBuilder gbuild = new GsonBuilder();
        Gson gson = gbuild.create();
        passBuzonCifrado = null;
        try {
        	if(!sql.buscarTParametro(vEmpresa.getBaseDatos(), "BV_CONFIG")) {
        		String val = gson.toJson(config);
    			sql.insertTParametro(vEmpresa.getBaseDatos(), "BV_CONFIG", "Configuración del Buzón Virtual", 'S', val);
    		} else {
    			String json = sql.buscarValorTparametro(vEmpresa.getBaseDatos(), "BV_CONFIG", 'S');
    			config = gson.fromJson(json, BVConfig.class);
    			passBuzonCifrado = config.getPassword();
    		}
        	
		} catch (Exception e) {
			e.printStackTrace();
		}
        
        
        return config;
	}
	
	/**
	 * The password on the object passed in, unless it is already the stored encrypted one, is
	 * replaced by its encrypted form before it is serialized and stored.
	 */
	public void guardarBuzonVirtualConfig(BVConfig config) {
		try {
			// Example: the password loaded unchanged equals passBuzonCifrado and is kept as is;
			// newly typed text differs and is encrypted.
			String cypherpass = (config.getPassword() != null && config.getPassword().equals(passBuzonCifrado))
					? passBuzonCifrado : new ChuyCifrado().EDC2K2(config.getPassword(), true);
			config.setPassword(cypherpass);
			
			// If encryption throws, the method leaves before this point, so nothing is written and
			// asignarConexionBD0 is not called.
			String bdAux1 = ConfigDBSingleton.getConfigDBcero().getBase();
			String json = new GsonBuilder().create().toJson(config);
			sql.actualizaParametros("BV_CONFIG", "VALORS", json, vEmpresa.getBaseDatos());
			passBuzonCifrado = cypherpass;
			asignarConexionBD0(bdAux1);
		} catch (ExceptionPocoEsperada e) {
			e.printStackTrace();
		}
		
	}
	
	public VusuariosEmpresasRoles getvAgente() {
		return vAgente;
	}

	public void setvAgente(VusuariosEmpresasRoles vAgente) {
		this.vAgente = vAgente;
	}

	public Integer getKey() {
		return key;
	}

	public void setKey(Integer key) {
		this.key = key;
	}
	

	/**
	 * Returns ten suggestions made by appending 0 to 9 to the query, for example "ab" giving "ab0"
	 * to "ab9".
	 */
	public List<String> completeText(String query) {
		List<String> results = new ArrayList<String>();
		for(int i = 0; i < 10; i++) {
			results.add(query + i);
		}
		
		return results; 
	}

	public String getColsFac() {
		return colsFac;
	}

	public void setColsFac(String colsFac) {
		this.colsFac = colsFac;
	}

	public int getRowsTable() {
		return rowsTable;
	}

	public void setRowsTable(int rowsTable) {
		this.rowsTable = rowsTable;
	}

	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public String getTheme() {
		return theme;
	}

	/**
	 * A null theme becomes "hot-sneaks" and is applied; an empty one returns early and leaves the
	 * current theme unchanged; an equal one is a no-op.
	 */
	public void setTheme(String theme) {
		if(theme == null) {
			theme = "hot-sneaks";
		}
		
		if(theme.isEmpty()) {
			theme = "hot-sneaks";
			return;
		}
		if(this.theme.equals(theme)) {
			return;
		}
		
		this.theme = theme;
	}
	
	public List<Theme> getThemes() {
		return JsfUtil.THEMES;
	}

	public String getCertificado() {
		return certificado;
	}

	public void setCertificado(String certificado) {
		this.certificado = certificado;
	}

	public String getLlavePrivada() {
		return llavePrivada;
	}

	public void setLlavePrivada(String llavePrivada) {
		this.llavePrivada = llavePrivada;
	}

	public String getPassCSD() {
		return passCSD;
	}

	public void setPassCSD(String passCSD) {
		this.passCSD = passCSD;
	}

	public String getUserEmail() {
		return userEmail;
	}

	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}

	public String getPassEmail() {
		return passEmail;
	}

	public void setPassEmail(String passEmail) {
		this.passEmail = passEmail;
	}

	public String getUsuariosC2K() {
		return usuariosC2K;
	}

	public void setUsuariosC2K(String usuariosC2K) {
		this.usuariosC2K = usuariosC2K;
	}

	public String getPassTimbrado() {
		return passTimbrado;
	}

	public void setPassTimbrado(String passTimbrado) {
		this.passTimbrado = passTimbrado;
	}

	public String getPassPubliacion() {
		return passPubliacion;
	}

	public void setPassPubliacion(String passPubliacion) {
		this.passPubliacion = passPubliacion;
	}

	public String getEmailEnvioCfdi() {
		return emailEnvioCfdi;
	}

	public void setEmailEnvioCfdi(String emailEnvioCfdi) {
		this.emailEnvioCfdi = emailEnvioCfdi;
	}

	public Map<String, String> getMapaColumnas() {
		return mapaColumnas;
	}

	public void setMapaColumnas(Map<String, String> mapaColumnas) {
		this.mapaColumnas = mapaColumnas;
	}

	public UsuarioConfiguracion getuserConfig() {
		return user_config;
	}

	public void setUserConfig(UsuarioConfiguracion user_config) {
		this.user_config = user_config;
	}
	
	public ConexionDB getConfigDB1() {
		return configDB1;
	}

	public int getIdcontratoUser() {
		return IdcontratoUser;
	}

	public void setIdcontratoUser(int idcontratoUser) {
		IdcontratoUser = idcontratoUser;
	}

	/**
	 * Runs when the session bean is destroyed: releases the connection for key, unregisters the
	 * agent by id and by user name, and closes the session. Failures are logged, and the
	 * connection summary is logged afterwards either way.
	 */
	@PreDestroy
	public void destroyPre() {
		if (key != null) {
			try {
				ManagerConexion.getSingletonObject().eliminaMiConexion(key);
				DatabaseController.getSingleton().eliminaUsuarioWeb(getvAgente().getIdusuario());
				DatabaseController.getSingleton().eliminaUsuarioLogged(getvAgente().getUsuario());
				new CerrarSession().cerrarSesionActual(true);
			} catch (Exception e) {
				e.printStackTrace();
				Bitacora.getUnicaInstancia().escribeError("[Control] -> destroyPre >> " + e.toString());
			}

			Bitacora.getUnicaInstancia().escribeLog("CONEXIONES ACTUALES [destroyPre -> Control] >>> "
					+ DatabaseController.getSingleton().getDatabaseForTimeout());
		}

	}
	
	public boolean isLogin() {
		return isLogin;
	}
	
	/**
	 * Sets isLogin only on an exact match with the literal; null, empty or other input leaves it
	 * unchanged.
	 */
	public void setString(String numero) {
		if (numero != null && !numero.isEmpty()) {
			if (numero.equals("sdrgh4sf5df4gj54df564yj")) {
				isLogin = true;
			}
		}
	}

	public boolean isCf2check() {
		return cf2check;
	}

	public void setCf2check(boolean cf2check) {
		this.cf2check = cf2check;
	}

	public boolean isGuardaFilesInBD() {
		return guardaFilesInBD;
	}

	public void setGuardaFilesInBD(boolean guardaFilesInBD) {
		this.guardaFilesInBD = guardaFilesInBD;
	}

	public boolean isGuardaFilesInBD2() {
		return guardaFilesInBD2;
	}

	public void setGuardaFilesInBD2(boolean guardaFilesInBD2) {
		this.guardaFilesInBD2 = guardaFilesInBD2;
	}

	public int getGuardaOpcInBD() {
		return guardaOpcInBD;
	}

	public void setGuardaOpcInBD(int guardaOpcInBD) {
		this.guardaOpcInBD = guardaOpcInBD;
	}

	public boolean isCerCargado() {
		return cerCargado;
	}

	public void setCerCargado(boolean cerCargado) {
		this.cerCargado = cerCargado;
	}

	public boolean isKeyCargado() {
		return keyCargado;
	}

	public void setKeyCargado(boolean keyCargado) {
		this.keyCargado = keyCargado;
	}
	
	// SETTERS & GETTERS

	public BigDecimal getCapacidadS3() {
		return capacidadS3;
	}

	public void setCapacidadS3(BigDecimal capacidadS3) {
		this.capacidadS3 = capacidadS3;
	}

	public Date getFechaVigenciaContrato() {
		return fechaVigenciaContrato;
	}

	public void setFechaVigenciaContrato(Date fechaVigenciaContrato) {
		this.fechaVigenciaContrato = fechaVigenciaContrato;
	}

	public boolean isFechaRespaldo() {
		return fechaRespaldo;
	}

	public void setFechaRespaldo(boolean fechaRespaldo) {
		this.fechaRespaldo = fechaRespaldo;
	}

	public boolean isCntContratoLN() {
		return cntContratoLN;
	}

	public void setCntContratoLN(boolean cntContratoLN) {
		this.cntContratoLN = cntContratoLN;
	}

	public boolean isMostrarFechRespaldo() {
		return mostrarFechRespaldo;
	}

	public void setMostrarFechRespaldo(boolean mostrarFechRespaldo) {
		this.mostrarFechRespaldo = mostrarFechRespaldo;
	}

	public boolean isMostrarContratoLN() {
		return mostrarContratoLN;
	}

	public void setMostrarContratoLN(boolean mostrarContratoLN) {
		this.mostrarContratoLN = mostrarContratoLN;
	}

	public int getSpinnerValue() {
		return spinnerValue;
	}

	public void setSpinnerValue(int spinnerValue) {
		this.spinnerValue = spinnerValue;
	}

	public BigDecimal getSpaceUsedS3() {
		return spaceUsedS3;
	}

	public void setSpaceUsedS3(BigDecimal spaceUsedS3) {
		this.spaceUsedS3 = spaceUsedS3;
	}

	public String getNC_empresa1() {
		return NC_empresa1;
	}

	public void setNC_empresa1(String nC_empresa1) {
		NC_empresa1 = nC_empresa1;
	}

	/**
	 * Both accessors work on the single static map shared by every session.
	 */
	public static Map<String, Integer> getControlUsersBD1() {
		return controlUsersBD1;
	}

	public static void setControlUsersBD1(Map<String, Integer> controlUsersBD1) {
		Control.controlUsersBD1 = controlUsersBD1;
	}
	
	public String getContrato() {
		return contrato;
	}

	public void setContrato(String contrato) {
		this.contrato = contrato;
	}

	public String getUsuario() {
		return usuario;
	}

	public void setUsuario(String usuario) {
		this.usuario = usuario;
	}

	public String getContrasena() {
		return contrasena;
	}

	public void setContrasena(String contrasena) {
		this.contrasena = contrasena;
	}

	public BVConfig getConfigbuzonvirtual() {
		return configbuzonvirtual;
	}

	public void setConfigbuzonvirtual(BVConfig configbuzonvirtual) {
		this.configbuzonvirtual = configbuzonvirtual;
	}

	public String getClaveCliente() {
		return claveCliente;
	}

	public void setClaveCliente(String claveCliente) {
		this.claveCliente = claveCliente;
	}
	
}
