package jsf.emp;

import telsaZa.Consultas;

import ctrl.Control;

import velmeVan.DescargaSAT;
import velmeVan.SolicitudesData;
import velmeVan.services.DescargaService;
import velmeVan.services.TbitacoradescargasFacade;
import velmeVan.util.DescargasGrid;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import javax.faces.application.FacesMessage;
import javax.faces.bean.ManagedBean;
import javax.faces.bean.SessionScoped;
import javax.faces.context.FacesContext;

import jpa.emp.Tbitacoradescargas;
import jpa.emp.Tbitacorainterna;
import org.primefaces.context.RequestContext;

import utilidades.Bitacora;

@ManagedBean(name = "tdescargaSatController")
@SessionScoped
public class TdescargaSatController implements Serializable {
    private Control c;
    private TbitacoradescargasFacade facade;
    private DescargaService service;

    private List<DescargasGrid> selecteditems;

    private Date fechaInicial;
    private Date fechaSolicitud;
    /**
     * fauxini and fauxfin hold the query range as yyyy-MM-dd'T'HH:mm:ss text.
     * mandarPeticionVerificar sets them for each item before the request methods read them.
     */
    private String fauxini, fauxfin , clavePriv;
    private boolean ispassRender;
    /**
     * Index 0 holds the .cer file and index 1 the .key file, as the missing-file messages in
     * mandarPeticionVerificar show.
     */
    private String[] certificados = new String[2];

    /**
     * Static, so one list is shared by every instance and session of this bean. The methods below
     * read it by position and expect a fixed order of entries.
     */
    private static List<Tbitacorainterna> listBInterna ;
    private List<String> msgsError;

    private String resumensync;

    private String bdAux;

    private boolean disableBtn = false;

    private boolean procesaXMLEmitidos = false;
    private boolean procesaXMLRecibidos = false;

    private int tipoSolicitud = 0;
    private boolean descargaByEmitidos = false, descargaByRecibidos = false;

    private boolean procPaquetesEmitidos = true;
    private boolean procPaquetesRecibidos = true;

    private List<File> fileZipMetadataE = null;
    private List<File> fileZipMetadataR = null;



    /**
     * Records the emitted Metadata entry, then requests emitted CFDIs when the case calls for it.
     * The return value replaces the caller's datosE_CFDI only when a new request was made.
     */
    private SolicitudesData procesarEmitidosByMetadatos(DescargaSAT solicitudSat, String token, SolicitudesData datosE_Metadata, SolicitudesData datosE_CFDI, boolean isDescEmi, boolean edoEmitidos){
        Bitacora.getUnicaInstancia().escribeLog("ASIGNAR LOS METADATOS EMITIDOS A LA NUEVA SOLICITUD...");
        Bitacora.getUnicaInstancia().escribeLog("datosE_Metadata=> " + datosE_Metadata);
        Bitacora.getUnicaInstancia().escribeLog("datosE_CFDI=> " + datosE_CFDI);
        Bitacora.getUnicaInstancia().escribeLog("isDescEmi=> " + isDescEmi);
        Bitacora.getUnicaInstancia().escribeLog("edoEmitidos=> " + edoEmitidos);

        if(datosE_Metadata != null){

                String UUID = datosE_Metadata.getSolicitud().getIdSolicitud();
                // The last flag is true only when SAT returned a non-empty request id.
                if(UUID != null && !UUID.isEmpty()){
                    guardarSolicitudInterna(datosE_Metadata, true, "Metadata",false, true, true);
                }else guardarSolicitudInterna(datosE_Metadata, true, "Metadata",false, true, false);
            if(isDescEmi){

                // With an empty request id, or with no downloaded metadata ZIP, no CFDI entry is
                // recorded on this path.
                if(UUID != null && !UUID.isEmpty()){
                    fileZipMetadataE = service.existeZIP(UUID);
                    if(fileZipMetadataE != null && !fileZipMetadataE.isEmpty()){
                        Bitacora.getUnicaInstancia().escribeLog("SOLICITAR1 CFDI´S EMITIDOS...");
                        // The company RFC goes in the second argument and the third stays empty.
                        // procesarRecibidosByMetadatos swaps these two to ask for received CFDIs.
                        datosE_CFDI = DescargaSAT.peticionSolicitud(token, c.getvEmpresa().getRfc().trim(), "", c.getvEmpresa().getRfc().trim(), fauxini, fauxfin, "CFDI");
                        Bitacora.getUnicaInstancia().escribeLog("getSolicitud=> "+datosE_CFDI.getSolicitud().getIdSolicitud());

                        if(datosE_CFDI != null)
                            guardarSolicitudInterna(datosE_CFDI, true, "CFDI",false, true, true);

                    }else{
                        FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_WARN, "Mensaje", "No existe el archivo zip de Metadatos Emitidos descargado en el Repositorio con UUID: "+UUID+"."));
                    }
                }
            }else if(edoEmitidos){
                Bitacora.getUnicaInstancia().escribeLog("SOLICITAR2 CFDI´S EMITIDOS...");
                datosE_CFDI = DescargaSAT.peticionSolicitud(token, c.getvEmpresa().getRfc().trim(), "", c.getvEmpresa().getRfc().trim(), fauxini, fauxfin, "CFDI");
                Bitacora.getUnicaInstancia().escribeLog("getSolicitud=> "+datosE_CFDI.getSolicitud().getIdSolicitud());

                if(datosE_CFDI != null)
                    guardarSolicitudInterna(datosE_CFDI, true, "CFDI",false, true, true);

            }else guardarSolicitudInterna(datosE_CFDI, true, "CFDI",false, true, true);

        }else{
            // With no metadata data, both entries are still recorded, with the last two flags
            // false.
            guardarSolicitudInterna(null, true, "Metadata",false, false, false);
            guardarSolicitudInterna(null, true, "CFDI",false, false, false);
        }

        return datosE_CFDI;
    }//Fin de private SolicitudesData procesarEmitidosByMetadatos


    /**
     * Mirror of procesarEmitidosByMetadatos for received CFDIs. Its entries are recorded with the
     * second argument false.
     */
    private SolicitudesData procesarRecibidosByMetadatos(DescargaSAT solicitudSat, String token, SolicitudesData datosR_Metadata, SolicitudesData datosR_CFDI, boolean isDescRec, boolean edoRecibidos){
        Bitacora.getUnicaInstancia().escribeLog("ASIGNAR LOS METADATOS RECIBIDOS A LA NUEVA SOLICITUD...");
        Bitacora.getUnicaInstancia().escribeLog("datosR_Metadata=> " + datosR_Metadata);
        Bitacora.getUnicaInstancia().escribeLog("datosR_CFDI=> " + datosR_CFDI);
        Bitacora.getUnicaInstancia().escribeLog("isDescRec=> " + isDescRec);
        Bitacora.getUnicaInstancia().escribeLog("edoRecibidos=> " + edoRecibidos);

        if(datosR_Metadata != null){

            String UUID = datosR_Metadata.getSolicitud().getIdSolicitud();
            if(UUID != null && !UUID.isEmpty()){
                guardarSolicitudInterna(datosR_Metadata, false, "Metadata",false, true, true);
            }else guardarSolicitudInterna(datosR_Metadata, false, "Metadata",false, true, false);
            if(isDescRec){

                if(UUID != null && !UUID.isEmpty()){
                    fileZipMetadataR = service.existeZIP(UUID);
                    if(fileZipMetadataR != null && !fileZipMetadataR.isEmpty()){
                        Bitacora.getUnicaInstancia().escribeLog("SOLICITAR1 CFDI´S RECIBIDOS...");
                        datosR_CFDI = DescargaSAT.peticionSolicitud(token, "", c.getvEmpresa().getRfc().trim(), c.getvEmpresa().getRfc().trim(), fauxini, fauxfin, "CFDI");
                        Bitacora.getUnicaInstancia().escribeLog("getSolicitud=> "+datosR_CFDI.getSolicitud().getIdSolicitud());

                        if(datosR_CFDI != null)
                            guardarSolicitudInterna(datosR_CFDI, false, "CFDI",false, true, true);
                        
                    }else{
                        FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_WARN, "Mensaje", "No existe el archivo zip de Metadatos Recibidos descargado en el Repositorio con UUID: "+UUID+"."));
                    }
                }
            }else if(edoRecibidos){
                Bitacora.getUnicaInstancia().escribeLog("SOLICITAR2 CFDI´S RECIBIDOS...");
                datosR_CFDI = DescargaSAT.peticionSolicitud(token, "", c.getvEmpresa().getRfc().trim(), c.getvEmpresa().getRfc().trim(), fauxini, fauxfin, "CFDI");
                Bitacora.getUnicaInstancia().escribeLog("getSolicitud=> "+datosR_CFDI.getSolicitud().getIdSolicitud());

                if(datosR_CFDI != null)
                    guardarSolicitudInterna(datosR_CFDI, false, "CFDI",false, true, true);
                
            }else guardarSolicitudInterna(datosR_CFDI, false, "CFDI",false, true, true);

        }else{
            guardarSolicitudInterna(null, false, "Metadata",false, false, false);
            guardarSolicitudInterna(null, false, "CFDI",false, false, false);
        }

        return datosR_CFDI;
    }


    private void resultadosByMetadatos(DescargaSAT solicitudSat, String token, SolicitudesData datosE_Metadata, SolicitudesData datosE_CFDI, boolean isDescEmi, boolean edoEmitidos, SolicitudesData datosR_Metadata, SolicitudesData datosR_CFDI, boolean isDescRec, boolean edoRecibidos){
        for(int i=0; i< listBInterna.size(); i++){
            Bitacora.getUnicaInstancia().escribeLog(listBInterna.get(i).getUuidsolicitudsat() + " - " + listBInterna.get(i).getEstadosol());
        }

        // Goes on only with exactly four internal entries. Index 0 is used as the emitted Metadata
        // entry and index 2 as the received one.
        if(listBInterna.size() == 4){
            //Comenzar con emitidos
            if(isDescEmi){
                envioVerificacionEmitidos(solicitudSat, token, "CFDI", null, datosE_CFDI, false);
            }else if(edoEmitidos){
                // Set only on this path. When isDescEmi is true, these flags keep their earlier
                // values.
                procesaXMLEmitidos = true;
                procPaquetesEmitidos = false;
                envioVerificacionEmitidos(solicitudSat, token, "Metadata", datosE_Metadata, null, false);
                envioVerificacionEmitidos(solicitudSat, token, "CFDI", null, datosE_CFDI, false);
            }

            //con recibidos
            if(isDescRec){
                envioVerificacionRecibidos(solicitudSat, token, "CFDI", null, datosR_CFDI, false);
            }else if(edoRecibidos){
                procesaXMLRecibidos = true;
                procPaquetesRecibidos = false;
                envioVerificacionRecibidos(solicitudSat, token, "Metadata", datosR_Metadata, null, false);
                envioVerificacionRecibidos(solicitudSat, token, "CFDI", null, datosR_CFDI, false);
            }

            // The header is saved first, so the entries handed to guardarPaquetes are already
            // linked to a persisted request.
            guardarSolicitud();
            if(datosE_Metadata != null){
                if(datosE_Metadata.getVerificacion().getIdsPaquetes() != null && !datosE_Metadata.getVerificacion().getIdsPaquetes().isEmpty())
                    guardarPaquetes(datosE_Metadata.getVerificacion().getIdsPaquetes(), listBInterna.get(0));
            }
            if(datosR_Metadata != null){
                if(datosR_Metadata.getVerificacion().getIdsPaquetes() != null && !datosR_Metadata.getVerificacion().getIdsPaquetes().isEmpty())
                    guardarPaquetes(datosR_Metadata.getVerificacion().getIdsPaquetes(), listBInterna.get(2));
            }

            // Set only when the request went through; the error path leaves the button state
            // alone.
            disableBtn = true;
        }else{
            FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_WARN, "Mensaje", "Ocurrio un error durante la solicitud."));
        }
        
    }

    private void guardarSolicitud(){
        Tbitacoradescargas solicitud = new Tbitacoradescargas();
        Bitacora.getUnicaInstancia().escribeLog("REGISTRANDO LA SOLICITUD...");
        solicitud.setConsultafechaini(fechaInicial);
        solicitud.setConsultafechafin(fechaSolicitud);
        solicitud.setFechasolicitud(new Date());
        // 1 maps to a metadata sync and 2 to a CFDI download. Any other value, including the
        // default 0, records a download of both.
        if(tipoSolicitud == 1){
            solicitud.setTiposolicitud("Sync");
            solicitud.setTipo("METADATOS");
        }else if(tipoSolicitud == 2){
            solicitud.setTiposolicitud("Descarga");
            solicitud.setTipo("CFDIs");
        }else{
            solicitud.setTiposolicitud("Descarga");
            solicitud.setTipo("METADATOS & CFDIs");
        }
        // The back-reference on each entry is set before the list is attached, so both sides of
        // the relation match before create.
        for(int i=0; i < listBInterna.size(); i++){
            listBInterna.get(i).setIdbitacoradescarga(solicitud);
        }

        solicitud.setTbitacorainternaList(listBInterna);
        solicitud.setFechaultimaverificacion(new Date());

        facade.create(solicitud);
    }


    public void mandarVerificar(){
        Consultas consulta = new Consultas();
        int valor = consulta.obtenerDatoInBD(c.getvEmpresa().getBaseDatos());
        // Any non-zero value stored for the company database turns this flag on.
        this.ispassRender = valor != 0;
        disableBtn = false;
        RequestContext.getCurrentInstance().execute("PF('dlgCertificadosSAT2').show();");
        // Binds the current service to bdAux. mandarPeticionVerificar replaces the service with a
        // new instance, so this binding does not carry over.
        service.asignarConexionBD0(bdAux);
    }

    public void mandarPeticionVerificar(){
        if(certificados[0] != null && certificados[1] != null){ //CERTIFICADOS PRESENTES

            if(clavePriv != null && clavePriv != "" && !clavePriv.isEmpty()){//CLAVE PRIVADA PRESENTE

                    // crear el directorio temporal que se utilizara
                    String carpetaTemp = "";
                    carpetaTemp = "temporalesC2K";
                    // Relative path, resolved against the process working directory.
                    if (!new File(carpetaTemp).exists()) {
                        new File(carpetaTemp).mkdirs();
                    }

                    DateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                    String token = "";
                    DescargaSAT solicitudSat = null;

                    try{
                        // The key file comes first, then the certificate, then the password.
                        solicitudSat = new DescargaSAT( certificados[1] , certificados[0], clavePriv );
                        token = solicitudSat.tokenAuthSAT();

                        // A null token means authentication failed. The message shown points at
                        // the machine clock.
                        if(token == null)
                            token = "Verifica que el reloj de la máquina este bien configurado con el reloj o zona horaria de Internet, si el problema persiste intenta salir del sistema y volver a entrar.";
                        else if(token.contains("input string") || token.isEmpty())
                            token = "Al generar el token de autenticación, intenta nuevamente si el problema persiste intenta salir del sistema y volver a entrar.";

                    }catch(IllegalArgumentException | IOException e){
                        System.out.println("Catch=> mandarPeticionVerificar() - IllegalArgumentException | IOException >> "+e.getMessage());
                        // Certificate expiry messages mention NotAfter, which is replaced with a
                        // readable label.
                        if(e.getMessage().contains("NotAfter"))
                            token = e.getMessage().replace("NotAfter", "Fecha de vencimiento");
                        else token = e.getMessage();

                        if(token.contains("input string") || token.isEmpty())
                            token = "Al generar el token de autenticación, intenta nuevamente si el problema persiste intenta salir del sistema y volver a entrar.";

                        // The password is cleared on these failures. The token-null path above
                        // does not clear it.
                        setClavePriv("");

                    }catch(NullPointerException ex){
                        System.out.println("Catch=> mandarPeticionVerificar() - NullPointerException >> "+ex);
                        token = "El servicio de descarga masiva del SAT no está disponible en este momento, intenta más tarde.";
                        setClavePriv("");

                    }

                    // un token valido contiene "WRAP access_token"; cualquier otro valor es el mensaje de error
                    if (token.contains("WRAP access_token") ) {
                        resumensync = "";
                        // A fresh service for this run. The resumen read after the loop comes from
                        // this instance.
                        service = new DescargaService();
                        Bitacora.getUnicaInstancia().escribeLog("SIZE VERIFICAR=> "+selecteditems.size());

                        for (DescargasGrid d : selecteditems) {
                            // Reset for each item so flags from the previous request do not carry
                            // into this one.
                            procesaXMLEmitidos = false;
                            procesaXMLRecibidos = false;

                            descargaByEmitidos = false;
                            descargaByRecibidos = false;

                            Bitacora.getUnicaInstancia().escribeLog("===================VERIFICAR====================");
                            Bitacora.getUnicaInstancia().escribeLog("SOLICITUD: "+d.getBitacora().getIdbitacoradescarga());
                            // Each item is verified against its own stored range, not the range
                            // last typed in the form.
                            fauxini = formatter2.format(d.getBitacora().getConsultafechaini());
                            fauxfin = formatter2.format(d.getBitacora().getConsultafechafin());
                            Bitacora.getUnicaInstancia().escribeLog("=>"+fauxini);
                            Bitacora.getUnicaInstancia().escribeLog("=>"+fauxfin);

                            DescargasGrid dSolicitud = verificarSolicitud(solicitudSat, token, d);

                            // verificarSolicitud supplies the header to save. The original grid
                            // item supplies the stored entry ids.
                            editarSolicitud(dSolicitud.getBitacora(), d);

                        }
                        disableBtn = true;

                        // msgsError fills during the loop. Any error shows every message and
                        // leaves the dialog open. With no errors, the dialog closes.
                        if(msgsError.size() > 0){

                            setClavePriv("");
                            for(String strError : msgsError)
                                FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_WARN, "Mensaje", strError));
                        }else{

                            setClavePriv("");
                            RequestContext.getCurrentInstance().execute("PF('dlgCertificadosSAT2').hide();");
                            if(selecteditems.size() > 1)
                                FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO, "Éxito", "Se realizaron la solicitudes de verificación correctamente."));
                            else FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO, "Éxito", "Se realizó la solicitud de verificación correctamente."));
                        }

                        // Emptied here so the next run starts with no leftover messages.
                        msgsError.clear();

                        service.activaOdescativaBotones(selecteditems);
                        resumensync = service.getResumensync();
                        if(!resumensync.isEmpty()){
                            Bitacora.getUnicaInstancia().escribeLog(resumensync);
                            RequestContext.getCurrentInstance().update("panelView:dlgresumenDescSAT");
                            RequestContext.getCurrentInstance().execute("PF('dlgresumenDescSAT').show();");
                        }

                        // The delete order is eliminarTemps, then eliminaTempAndReconnect. An
                        // IOException is only printed, and refreshGrid still runs.
                        try {
                            
                            eliminarTemps();
                            eliminaTempAndReconnect();
                            
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        refreshGrid();
                    } else
                        FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, "Error", token));

            }else FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_WARN, "Mensaje", "Es necesario ingresar la clave privada de los certificados para continuar."));
        }else if(certificados[0] == null && certificados[1] != null){//MENSAJE DE ERROR
            FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_WARN, "Mensaje", "Es necesario ingresar el archivo (.cer) para continuar."));
        }else if(certificados[0] != null && certificados[1] == null){//MENSAJE DE ERROR
            FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_WARN, "Mensaje", "Es necesario ingresar el archivo (.key) para continuar."));
        }else FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_WARN, "Mensaje", "Es necesario ingresar los certificados para continuar."));


    }


    private void editarSolicitud(Tbitacoradescargas solicitud, DescargasGrid d){
        Bitacora.getUnicaInstancia().escribeLog("EDITANDO LA SOLICITUD...");
        Bitacora.getUnicaInstancia().escribeLog("IDSOLICITUD=> "+solicitud.getIdbitacoradescarga());
        Bitacora.getUnicaInstancia().escribeLog("SIZE BINTERNA=> "+ listBInterna.size());

        int i=0;
        // Pairs entries by position. The i-th stored entry gives its id to the i-th entry of
        // listBInterna. Both lists must share the same order. listBInterna must hold at least as
        // many entries, or get(i) throws IndexOutOfBoundsException.
        for(Tbitacorainterna bInterna: d.getBitacora().getTbitacorainternaList()){
            Bitacora.getUnicaInstancia().escribeLog(""+bInterna);
            // Copying the stored ids makes edit update the existing rows instead of adding new
            // ones.
            listBInterna.get(i).setIdbitacorainterna(bInterna.getIdbitacorainterna());
            listBInterna.get(i).setIdbitacoradescarga(solicitud);
            i++;
       }

        solicitud.setTbitacorainternaList(listBInterna);
        solicitud.setFechaultimaverificacion(new Date());

        facade.edit(solicitud);
    }


}
