package jsf.emp;

import velmeVan.DescargaSAT;
import velmeVan.Solicitar;
import velmeVan.SolicitudesData;
import velmeVan.Verificar;
import velmeVan.util.DescargasGrid;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import javax.faces.application.FacesMessage;
import javax.faces.bean.ManagedBean;
import javax.faces.bean.SessionScoped;
import javax.faces.context.FacesContext;

import jpa.emp.Tbitacoradescargas;
import jpa.emp.Tbitacorainterna;
import jpa.emp.Tpaquetessolicitud;
import jsf.vw.DDConstantes;
import jsf.vw.DatabaseController;
import org.primefaces.context.RequestContext;

import utilidades.Bitacora;

/**
 * This session bean keeps the certificate paths, the key password and the date range for one user
 * between the validation dialog and the request.
 */
@ManagedBean(name = "tdescargaSatController")
@SessionScoped
public class TdescargaSatController implements Serializable {

    private DescargasGrid selecteditem;
    private Date fechaInicial;
    private Date fechaSolicitud;
    private String fauxfin;
    private String clavePriv;
    private String[] certificados = new String[2];
    /**
     * This list is static, so every session of this bean shares it. mandarPeticion replaces it on
     * each request, and the size checks read whatever it holds afterwards.
     */
    private static List<Tbitacorainterna> listBInterna;
    private List<String> msgsError;
    private Tbitacoradescargas bitacoraDescarga;
    private boolean disableBtn = false;
    private int tipoSolicitud = 0;            /*Solicitud de metadatos = 1, Solicitud de cfdis = 2, Usar metadatos existentes = 3, Solicitud de metadatos y cfdis = 0  */
    private int tipoSolicitudDesc = 0;        /*Solicitud de emitidos = 1, Solicitud de recibidos = 2, otro valor = emitidos y recibidos  */
    private boolean isSameSol;
    private boolean descargaByEmitidos = false;
    private boolean descargaByRecibidos = false;
    private boolean procPaquetesEmitidos = true;
    private boolean procPaquetesRecibidos = true;
    private boolean procesar1erIntento;

    /*MUESTRA EL DIALOGO DE VALIDACION DE COMO SE VA A CREAR LA SOLICITUD*/
    public void validaSolicitud() {
        RequestContext.getCurrentInstance().execute("PF('dlgSolDuplicada').hide();");
        // The flag is reset on every validation so that a match from an earlier selection does not
        // carry over.
        isSameSol = false;
        if (selecteditem != null) {
            String tipoSol = selecteditem.getBitacora().getTiposolicitud();
            // Only "Sync" selections are compared by date; any other type always becomes a new
            // request.
            if (tipoSol.equals("Sync")) {
                Calendar calFini = Calendar.getInstance();
                Calendar calFfin = Calendar.getInstance();
                calFini.setTime(selecteditem.getBitacora().getConsultafechaini());
                calFfin.setTime(selecteditem.getBitacora().getConsultafechafin());
                Calendar fInicial = Calendar.getInstance();
                Calendar fFinal = Calendar.getInstance();
                // When an item is selected, fechaInicial and fechaSolicitud must already be set,
                // because Calendar.setTime rejects null.
                fInicial.setTime(this.fechaInicial);
                fFinal.setTime(this.fechaSolicitud);

                // Calendar.equals compares the exact instant to the millisecond, so a selection
                // with the same day but a different hour does not count as the same request.
                if (calFini.equals(fInicial) && calFfin.equals(fFinal)) {
                    this.isSameSol = true;
                    FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_WARN, "Mensaje", "La solicitud seleccionada coincide con la Fecha inicial y Fecha final de la nueva solicitud."));
                } else {
                    FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_WARN, "Mensaje", "La solicitud seleccionada no coincide con la Fecha inicial y Fecha final de la nueva solicitud. Se va crear como una nueva solicitud."));
                }
            } else {
                FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_WARN, "Mensaje", "La solicitud seleccionada no es de tipo metadatos. Se va crear como una nueva solicitud."));
            }
        }
        // The certificate dialog opens whether or not an item is selected.
        RequestContext.getCurrentInstance().execute("PF('dlgCertificadosSAT').show();");
    }

    /*MANDA LA PETICION AL SAT CON LOS CERTIFICADOS*/
    public void mandarPeticion() {
        DDConstantes.OS os = DatabaseController.getOS();
        if (this.certificados[0] != null && this.certificados[1] != null) {
            // A null or empty password is rejected here. The isEmpty call is what catches the
            // empty string.
            if (this.clavePriv != null && this.clavePriv != "" && !this.clavePriv.isEmpty()) {
                // The list is reset before sending, because the size checks below count only the
                // entries from this request.
                listBInterna = new ArrayList<Tbitacorainterna>();
                DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                String carpetaTemp = "";
                if (os.equals(DDConstantes.OS.WINDOWS)) {
                    // On Windows this is a relative path, so it resolves against the server's
                    // working directory.
                    carpetaTemp = "temporalesC2K";
                } else {
                    carpetaTemp = "/home/tomcat/temporalesC2K/";
                }
                // mkdirs also creates any missing parent folders.
                if (!new File(carpetaTemp).exists()) {
                    new File(carpetaTemp).mkdirs();
                }
                String token = "";
                DescargaSAT solicitudSat = null;
                try {
                    // The .key path (certificados[1]) goes first and the .cer path
                    // (certificados[0]) second, matching the file names in the messages below.
                    solicitudSat = new DescargaSAT(this.certificados[1], this.certificados[0], this.clavePriv);
                    token = solicitudSat.tokenAuthSAT();
                    // A null token is reported as a clock or time zone problem with the machine.
                    if (token == null) {
                        token = "Verifica que el reloj de la máquina este bien configurado con el reloj o zona horaria de Internet, si el problema persiste intenta salir del sistema y volver a entrar.";
                    } else if (token.contains("input string") || token.isEmpty()) {
                        token = "Al generar el token de autenticación, intenta nuevamente si el problema persiste intenta salir del sistema y volver a entrar.";
                    }
                } catch (IllegalArgumentException | IOException e) {
                    System.out.println(new StringBuilder("Catch=> mandarPeticion() - IllegalArgumentException | IOException >> ").append(e.getMessage()).toString());
                    // The certificate expiry field name is replaced with a readable label before
                    // the message is shown.
                    if (e.getMessage().contains("NotAfter")) {
                        token = e.getMessage().replace("NotAfter", "Fecha de vencimiento");
                    } else {
                        token = e.getMessage();
                    }
                    if (token.contains("input string") || token.isEmpty()) {
                        token = "Al generar el token de autenticación, intenta nuevamente si el problema persiste intenta salir del sistema y volver a entrar.";
                    }
                    // The password is cleared after every failure and every completed request, so
                    // the user must enter it again each time.
                    this.setClavePriv("");
                } catch (NullPointerException ex) {
                    System.out.println(new StringBuilder("Catch=> mandarPeticion() - NullPointerException >> ").append(ex).toString());
                    token = "El servicio de descarga masiva del SAT no está disponible en este momento, intenta más tarde.";
                    this.setClavePriv("");
                }
                // The token string carries either the authentication header or a readable error.
                // Only text containing "WRAP access_token" is treated as success; anything else is
                // shown as an error.
                if (token.contains("WRAP access_token")) {
                    Bitacora.getUnicaInstancia().escribeLog("===================SOLICITAR====================");
                    // If the end date is today, its time part is replaced with the current time.
                    // For example, an end of today 00:00:00 requested at 14:35:10 becomes today
                    // 14:35:10. If parsing fails, fechaSolicitud keeps its old value.
                    String[] fauxSol = formatter.format(new Date()).split("T");
                    String[] ffin = formatter.format(fechaSolicitud).split("T");
                    if (ffin[0].equals(fauxSol[0])) {
                        Bitacora.getUnicaInstancia().escribeLog("FECHA FIN ES IGUAL A LA DE HOY");
                        this.fauxfin = ffin[0] + "T" + fauxSol[1];
                        try {
                            this.fechaSolicitud = formatter.parse(fauxfin);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    Bitacora.getUnicaInstancia().escribeLog(new StringBuilder("procesar1erIntento=> ").append(procesar1erIntento).toString());
                    // The stored metadata is reused only when validaSolicitud found matching
                    // dates. tipoSolicitud is forced to 3 so that the path is recorded as reusing
                    // existing metadata.
                    if (this.selecteditem != null && this.isSameSol) {
                        this.tipoSolicitud = 3;
                        this.bitacoraDescarga = new Tbitacoradescargas();
                        this.mandarSolicitudByMetadatos(solicitudSat, token);
                    } else {
                        Bitacora.getUnicaInstancia().escribeLog("ENVIAR SOLICITUD NORMAL...");
                        Bitacora.getUnicaInstancia().escribeLog(new StringBuilder("tipoSolicitud>> ").append(this.tipoSolicitud).toString());
                        /*PIDE SOLICITUD DE METADATOS*/
                        if (this.tipoSolicitud == 1) {
                            if (this.tipoSolicitudDesc == 1) {
                                // Both directions are always sent. The last argument is true only
                                // for the directions that tipoSolicitudDesc selects: 1 for issued,
                                // 2 for received, any other value for both.
                                envioSolicitudEmitidos(solicitudSat, token, "Metadata", false, true);
                                envioSolicitudRecibidos(solicitudSat, token, "Metadata", false, false);
                            } else if (this.tipoSolicitudDesc == 2) {
                                envioSolicitudEmitidos(solicitudSat, token, "Metadata", false, false);
                                envioSolicitudRecibidos(solicitudSat, token, "Metadata", false, true);
                            } else {
                                envioSolicitudEmitidos(solicitudSat, token, "Metadata", false, true);
                                envioSolicitudRecibidos(solicitudSat, token, "Metadata", false, true);
                            }
                            //VALIDA QUE TODAS LAS SOLICITUDES SE HICIERON EXITOSAMENTE
                            if (listBInterna.size() == 2) {
                                guardarSolicitud();
                                disableBtn = true;
                            } else {
                                FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_WARN, "Mensaje", "Ocurrió un problema durante la solicitud de descarga para Metadatos."));
                            }
                        } /*PIDE SOLICITUD DE CFDIS*/ else if (this.tipoSolicitud == 2) {
                            if (this.tipoSolicitudDesc == 1) {
                                envioSolicitudEmitidos(solicitudSat, token, "CFDI", false, true);
                                envioSolicitudRecibidos(solicitudSat, token, "CFDI", false, false);
                            } else if (this.tipoSolicitudDesc == 2) {
                                envioSolicitudEmitidos(solicitudSat, token, "CFDI", false, false);
                                envioSolicitudRecibidos(solicitudSat, token, "CFDI", false, true);
                            } else {
                                envioSolicitudEmitidos(solicitudSat, token, "CFDI", false, true);
                                envioSolicitudRecibidos(solicitudSat, token, "CFDI", false, true);
                            }
                            if (listBInterna.size() == 2) {
                                guardarSolicitud();
                                disableBtn = true;
                            } else {
                                FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_WARN, "Mensaje", "Ocurrió un problema durante la solicitud de descarga para Cfdi´s."));
                            }
                        }/*PIDE SOLICITUD DE CFDIS Y METADATOS*/ else {
                            if (this.tipoSolicitudDesc == 1) {
                                envioSolicitudEmitidos(solicitudSat, token, "", false, true);
                                envioSolicitudRecibidos(solicitudSat, token, "", false, false);
                            } else if (this.tipoSolicitudDesc == 2) {
                                envioSolicitudEmitidos(solicitudSat, token, "", false, false);
                                envioSolicitudRecibidos(solicitudSat, token, "", false, true);
                            } else {
                                envioSolicitudEmitidos(solicitudSat, token, "", false, true);
                                envioSolicitudRecibidos(solicitudSat, token, "", false, true);
                            }
                            // The combined request expects 4 entries, twice the count of a
                            // single-type request. Any other count leaves the request unsaved and
                            // the button enabled.
                            if (listBInterna.size() == 4) {
                                guardarSolicitud();
                                disableBtn = true;
                            } else {
                                FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_WARN, "Mensaje", "Ocurrió un problema durante la solicitud de descarga para Metadatos & Cfdi´s."));
                            }
                        }
                    }
                    // msgsError must already exist here, because it is read without a null check.
                    if (this.msgsError.size() > 0) {
                        this.setClavePriv("");
                        for (String strError : msgsError) {
                            FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_WARN, "Mensaje", strError));
                        }
                    } else {
                        this.setClavePriv("");
                        RequestContext.getCurrentInstance().execute("PF('dlgCertificadosSAT').hide();");
                        FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO, "Éxito", "Se realizó la solicitud de descarga correctamente."));
                    }
                    //ACTUALIZA ELGRID DE BITACORADESC.
                    refreshGrid();
                    // The errors and both request types are reset to 0, the default of metadata
                    // and CFDI for both directions, so the next request starts clean.
                    msgsError.clear();
                    this.tipoSolicitud = 0;
                    this.tipoSolicitudDesc = 0;
                    try {
                        // eliminarTemps runs first. If it throws, eliminaTempAndReconnect is
                        // skipped.
                        eliminarTemps();/*ELIMINA LOS TEMPORALES AL DESCARGAR LOS PAQUETES*/
                        eliminaTempAndReconnect();
                    } catch (final IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, "Error", token));
                }
            } else {
                FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_WARN, "Mensaje", "Es necesario ingresar la clave privada de los certificados para continuar."));
            }
        } else if (this.certificados[0] == null && this.certificados[1] != null) {
            FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_WARN, "Mensaje", "Es necesario ingresar el archivo (.cer) para continuar."));
        } else if (this.certificados[0] != null && this.certificados[1] == null) {
            FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_WARN, "Mensaje", "Es necesario ingresar el archivo (.key) para continuar."));
        } else {
            FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_WARN, "Mensaje", "Es necesario ingresar los certificados para continuar."));
        }
    }

    /**
     * This builds the request from the saved metadata state of the selected entry instead of
     * asking the SAT for new metadata.
     */
    private void mandarSolicitudByMetadatos(DescargaSAT solicitudSat, String token) {
        SolicitudesData datosE_Metadata = new SolicitudesData();
        SolicitudesData datosR_Metadata = new SolicitudesData();
        boolean edoEmitidos = false;
        boolean edoRecibidos = false;
        boolean isDescEmi = false;
        boolean isDescRec = false;

        SolicitudesData datosE_CFDI = null;
        SolicitudesData datosR_CFDI = null;
        // The session flags are reset on each call so that values from an earlier request do not
        // affect this one.
        this.descargaByEmitidos = false;
        this.descargaByRecibidos = false;
        this.procPaquetesEmitidos = true;
        this.procPaquetesRecibidos = true;

        boolean descEmitidos = false;
        boolean descRecibidos = false;
        Bitacora.getUnicaInstancia().escribeLog(new StringBuilder("Se selecciono metadata=> ").append(this.selecteditem.getBitacora().getIdbitacoradescarga()).toString());
        Bitacora.getUnicaInstancia().escribeLog(new StringBuilder("Tipo descarga=> ").append(this.tipoSolicitudDesc).toString());
        if (this.tipoSolicitudDesc == 1) {
            descEmitidos = true;
            descRecibidos = false;
        } else if (this.tipoSolicitudDesc == 2) {
            descEmitidos = false;
            descRecibidos = true;
        } else {
            descEmitidos = true;
            descRecibidos = true;
        }
        for (Tbitacorainterna bInt : this.selecteditem.getBitacora().getTbitacorainternaList()) {
            Bitacora.getUnicaInstancia().escribeLog(new StringBuilder().append(bInt).toString());
            // Any value other than 'E' is handled as received.
            if (bInt.getEmitidorecibido().equals('E')) {
                // An estadosol of -1 marks a direction that was not requested in the selected
                // metadata, so that direction cannot be taken from it.
                if (descEmitidos && bInt.getEstadosol().intValue() != -1) {
                    datosE_Metadata.setSolicitud(new Solicitar());
                    datosE_Metadata.setVerificacion(new Verificar());
                    datosE_Metadata.getSolicitud().setIdSolicitud(bInt.getUuidsolicitudsat());
                    datosE_Metadata.getSolicitud().setCodEstatus(bInt.getCodigoestadosol());
                    datosE_Metadata.getSolicitud().setMensaje(bInt.getMensajeestatusverif());
                    datosE_Metadata.getVerificacion().setCodigoEstadoSolicitud(bInt.getCodigoestadosol());
                    datosE_Metadata.getVerificacion().setCodigoEstatus(bInt.getCodigoestatusverif());
                    // SAT state 8 is passed on as state 3 and flagged separately. For example,
                    // estadosol 8 gives verification state 3, isDescEmi true and edoEmitidos
                    // false, while estadosol 2 gives state 2, isDescEmi false and edoEmitidos
                    // true.
                    datosE_Metadata.getVerificacion().setEstadoSolicitud(bInt.getEstadosol().equals(8) ? 3 : bInt.getEstadosol());
                    datosE_Metadata.getVerificacion().setMensaje(bInt.getMensajeestatusverif());
                    datosE_Metadata.getVerificacion().setNumeroCFDIs(bInt.getNumcfdis());
                    // These flags and the package list are overwritten for each matching row, so
                    // with several rows for one direction the last row wins.
                    isDescEmi = bInt.getEstadosol().equals(8);
                    edoEmitidos = bInt.getEstadosol().equals(3) || bInt.getEstadosol().equals(2) || bInt.getEstadosol().equals(1);
                    // The package ids are set only when the row has a package list; otherwise the
                    // verification keeps its own default.
                    if (bInt.getTpaquetessolicitudList() != null) {
                        Bitacora.getUnicaInstancia().escribeLog(new StringBuilder().append(bInt.getTpaquetessolicitudList()).toString());
                        List<String> listPaqs = new ArrayList<>();
                        for (Tpaquetessolicitud paquete : bInt.getTpaquetessolicitudList()) {
                            listPaqs.add(paquete.getUuidpaquete());
                        }
                        datosE_Metadata.getVerificacion().setIdsPaquetes(listPaqs);
                    }
                } else if (descEmitidos && bInt.getEstadosol().intValue() == -1) {
                    // A null data object tells the processing step and resultadosByMetadatos to
                    // skip this direction.
                    datosE_Metadata = null;
                    FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_WARN, "Mensaje", "No se puede solicitar la descarga de emitidos porque los metadatos seleccionados no fueron solicitados como emitidos."));
                } else {
                    datosE_Metadata = null;
                }
                // The CFDI data from the previous call is passed back in, so each row for this
                // direction builds on the result of the one before.
                datosE_CFDI = this.procesarEmitidosByMetadatos(solicitudSat, token, datosE_Metadata, datosE_CFDI, isDescEmi, edoEmitidos);
            } else { //RECIBIDOSMETA
                if (descRecibidos && bInt.getEstadosol().intValue() != -1) {
                    datosR_Metadata.setSolicitud(new Solicitar());
                    datosR_Metadata.setVerificacion(new Verificar());
                    datosR_Metadata.getSolicitud().setIdSolicitud(bInt.getUuidsolicitudsat());
                    datosR_Metadata.getSolicitud().setCodEstatus(bInt.getCodigoestadosol());
                    datosR_Metadata.getSolicitud().setMensaje(bInt.getMensajeestatusverif());
                    datosR_Metadata.getVerificacion().setCodigoEstadoSolicitud(bInt.getCodigoestadosol());
                    datosR_Metadata.getVerificacion().setCodigoEstatus(bInt.getCodigoestatusverif());
                    datosR_Metadata.getVerificacion().setEstadoSolicitud(bInt.getEstadosol().equals(8) ? 3 : bInt.getEstadosol());
                    datosR_Metadata.getVerificacion().setMensaje(bInt.getMensajeestatusverif());
                    datosR_Metadata.getVerificacion().setNumeroCFDIs(bInt.getNumcfdis());
                    isDescRec = bInt.getEstadosol().equals(8);
                    edoRecibidos = bInt.getEstadosol().equals(3) || bInt.getEstadosol().equals(2) || bInt.getEstadosol().equals(1);
                    if (bInt.getTpaquetessolicitudList() != null) {
                        Bitacora.getUnicaInstancia().escribeLog(new StringBuilder().append(bInt.getTpaquetessolicitudList()).toString());
                        List<String> listPaqs = new ArrayList<>();
                        for (Tpaquetessolicitud paquete : bInt.getTpaquetessolicitudList()) {
                            listPaqs.add(paquete.getUuidpaquete());
                        }
                        datosR_Metadata.getVerificacion().setIdsPaquetes(listPaqs);
                    }
                } else if (descRecibidos && bInt.getEstadosol().intValue() == -1) {
                    datosR_Metadata = null;
                    FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_WARN, "Mensaje", "No se puede solicitar la descarga de recibidos porque los metadatos seleccionados no fueron solicitados como recibidos."));
                } else {
                    datosR_Metadata = null;
                }
                datosR_CFDI = this.procesarRecibidosByMetadatos(solicitudSat, token, datosR_Metadata, datosR_CFDI, isDescRec, edoRecibidos);
            }
        }
        Bitacora.getUnicaInstancia().escribeLog(new StringBuilder("SIZE => ").append(listBInterna.size()).toString());
        // Issued and received results are combined only after every internal log row has been
        // processed.
        resultadosByMetadatos(solicitudSat, token, datosE_Metadata, datosE_CFDI, isDescEmi, edoEmitidos, datosR_Metadata, datosR_CFDI, isDescRec, edoRecibidos);
    }
}
