package jsf.emp;

import velmeVan.DescargaSAT;
import velmeVan.SolicitudesData;
import java.io.IOException;
import java.io.Serializable;
import java.util.List;
import javax.faces.bean.ManagedBean;
import javax.faces.bean.SessionScoped;
import jpa.emp.Tbitacorainterna;

import utilidades.Bitacora;

@ManagedBean(name="tdescargaSatController")
@SessionScoped
public class TdescargaSatController implements Serializable {


    private String clavePriv;

    /**
     * DescargaSAT receives element 1 first and element 0 second, so keep that order when filling
     * this array.
     */
    private String[] certificados = new String[2];

    /**
     * Because this field is static, every instance of this session bean shares the same list.
     */
    private static List<Tbitacorainterna> listBInterna;

    /**
     * This list must exist before guardarSolicitudInterna adds messages to it.
     */
    private List<String> msgsError;

    /**
     * While true, request errors for that direction are not added to msgsError.
     */
    private boolean procesaXMLEmitidos = false;
    private boolean procesaXMLRecibidos = false;

    private void guardarSolicitudInterna(SolicitudesData datos,boolean isEmitido,String tipo,boolean is2do, boolean isByMetadata,boolean descargar){
        Tbitacorainterna bInterna = new Tbitacorainterna();
        String mensajeErrorS = "";
        if (datos != null){
            // parseInt throws NumberFormatException on a null or non-numeric status code. Only a
            // null datos is guarded.
            switch(Integer.parseInt(datos.getSolicitud().getCodEstatus())){
                case 300:
                    // Status 300 leaves the message empty and sends the request again with a fresh
                    // token. An IOException is only printed, and the bitacora entry is still built
                    // below.
                    try {
                        DescargaSAT solicitudSat = new DescargaSAT(certificados[1], certificados[0], clavePriv);
                        String token = solicitudSat.tokenAuthSAT();
                        if (isEmitido) {
                            if (tipo.equals("Metadata")){
                                envioSolicitudEmitidos(solicitudSat, token,"Metadata", false, true);
                            }else{
                                envioSolicitudEmitidos(solicitudSat, token,"CFDI", false, true);
                            }
                        } else {
                            if (tipo.equals("Metadata")){
                                envioSolicitudRecibidos(solicitudSat, token,"Metadata", false, true);
                            }else{
                                envioSolicitudRecibidos(solicitudSat, token,"CFDI", false, true);
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                case 301:
                    mensajeErrorS = "El xml está mal formado, revisar los parámetros que se envían para la solicitud de descarga.";
                    break;
                case 302:
                    mensajeErrorS = "El sello está mal formado.";
                    break;
                case 303:
                    mensajeErrorS = "El sello no corresponde con el RFC del solicitante.";
                    break;
                case 304:
                    mensajeErrorS = "Certificado revocado o caduco, la fecha de vigencia del certificado expiró.";
                    break;
                case 305:
                    mensajeErrorS = "Certificado inválido, revisar que el tipo o codificación sea la correcta.";
                    break;
                case 404:
                    mensajeErrorS = "Error no controlado, el servicio no realizó la solicitud correctamente intentalo más tarde.";
                    break;
                // 5000 leaves the message empty, so nothing is added to msgsError.
                case 5000:
                    break;
                case 5001:
                    mensajeErrorS = "Tercero no autorizado.";
                    break;
                case 5002:
                    mensajeErrorS = "Se agotaron las solicitudes permitidas por parte del SAT, se están enviando los mismos parámetros de otra solicitud.";
                    break;
                case 5003:
                    mensajeErrorS = "Se alcanzó el tope máximo de 5000 mil comprobantes para la solicitud de descarga, verificar los parámetros y volver a intentar.";
                    break;
                case 5004:
                    mensajeErrorS = "No se encontró la información, no generó paquetes por falta de información.";
                    break;
                case 5005:
                    mensajeErrorS = "Solicitud duplicada, se están enviando los mismos parámetros de otra solicitud procesada anteriormente.";
                    break;
                default:
                    mensajeErrorS = "Problema al realizar la solicitud para la descarga de comprobantes, revisar los parametrós, certificados y su contraseña para volver a intentar.";
                    break;
            }
            // Both branches record the request, so a null datos still produces an entry.
            this.cargaSolicitud(is2do, isEmitido, tipo, bInterna, datos, isByMetadata, descargar);
        } else {
            this.cargaSolicitud(is2do, isEmitido, tipo, bInterna, datos, isByMetadata, descargar);
        }
        // Errors are reported only on the first pass. Requests driven by metadata never report.
        // Nothing is reported while the processing flag for that direction is set.
        if (!mensajeErrorS.isEmpty() && !is2do) {
            if (isEmitido){
                if (isByMetadata){
                    mensajeErrorS = "";
                }else{
                    if ( !this.procesaXMLEmitidos ) {
                        if (tipo.equals("Metadata")){
                            msgsError.add("[EMITIDOS: Metadatos] - "+mensajeErrorS);
                        }else{
                            msgsError.add("[EMITIDOS: Cfdi´s] - "+mensajeErrorS);
                        }
                    }
                }
            }else{
                if (isByMetadata){
                    mensajeErrorS = "";
                }else{
                    if ( !this.procesaXMLRecibidos ) {
                        if (tipo.equals("Metadata")){
                            msgsError.add("[RECIBIDOS: Metadatos] - "+mensajeErrorS);
                        }else{
                            msgsError.add("[RECIBIDOS: Cfdi´s] - "+mensajeErrorS);
                        }
                    }
                }
            }

        }
    }

    /**
     * With is2do false, this appends one entry per call. With is2do true, it writes only CFDI
     * requests, at index 1 for emitted and index 3 for received, so that pass depends on how many
     * entries the first pass added.
     */
    private void cargaSolicitud(boolean is2do, boolean isEmitido, String tipo, Tbitacorainterna bInterna, SolicitudesData  datos, boolean isByMetadata,boolean descargar){
        if (!is2do){
            Bitacora.getUnicaInstancia().escribeLog("DATOS=> "+datos);
            if (datos != null){
                // The SAT id is stored only when it is non-empty. Otherwise the field keeps
                // whatever the new entry had.
                if ((datos.getSolicitud().getIdSolicitud() != null && !datos.getSolicitud().getIdSolicitud().isEmpty()) ){
                    bInterna.setUuidsolicitudsat(datos.getSolicitud().getIdSolicitud());
                }
            }else{
                bInterna.setUuidsolicitudsat(null);
            }
            if (!isByMetadata){
                bInterna.setEmitidorecibido(isEmitido ? 'E' : 'R');
                // estadosol is 0 when a download follows and -1 when it does not.
                if (descargar){
                    bInterna.setEstadosol(0);
                }else{
                    bInterna.setEstadosol(-1);
                }
            }else{
                bInterna.setEmitidorecibido(isEmitido ? 'E' : 'R');
                if (datos != null && datos.getVerificacion() != null){
                    bInterna.setCodigoestadosol(datos.getVerificacion().getCodigoEstadoSolicitud());
                    bInterna.setCodigoestatusverif(datos.getVerificacion().getCodigoEstatus());
                    bInterna.setMensajeestatusverif(datos.getVerificacion().getMensaje());
                    bInterna.setNumcfdis(datos.getVerificacion().getNumeroCFDIs());
                    bInterna.setEstadosol(datos.getVerificacion().getEstadoSolicitud());
                    bInterna.setTipo(tipo);
                }else{
                    bInterna.setCodigoestadosol(null);
                    bInterna.setCodigoestatusverif(null);
                    bInterna.setMensajeestatusverif(null);
                    bInterna.setNumcfdis(null);
                    bInterna.setEstadosol(0);
                    bInterna.setTipo(null);
                    bInterna.setTpaquetessolicitudList(null);
                }
            }
            this.listBInterna.add(bInterna);
        }else{
            if (isEmitido){
                Bitacora.getUnicaInstancia().escribeLog("UUID SOL EM>> "+datos.getSolicitud().getIdSolicitud());
                if (tipo.equals("CFDI")) {
                    if (datos.getSolicitud().getIdSolicitud() == null && datos.getSolicitud().getIdSolicitud().isEmpty()) {
                        this.listBInterna.get(1).setUuidsolicitudsat(datos.getSolicitud().getIdSolicitud());
                    }else{
                        // The new entry lands at index 1 only if the list held exactly one entry
                        // before the add. Its id is the id at index 0 plus one, e.g. 41 gives 42.
                        this.listBInterna.add(new Tbitacorainterna());
                        this.listBInterna.get(1).setIdbitacorainterna(this.listBInterna.get(0).getIdbitacorainterna() + 1);
                        this.listBInterna.get(1).setUuidsolicitudsat(datos.getSolicitud().getIdSolicitud());
                        this.listBInterna.get(1).setEmitidorecibido('E');
                    }
                }
            }else{
                Bitacora.getUnicaInstancia().escribeLog("UUID SOL RE>> "+datos.getSolicitud().getIdSolicitud());
                if (tipo.equals("CFDI")) {
                    if (datos.getSolicitud().getIdSolicitud() == null && datos.getSolicitud().getIdSolicitud().isEmpty()) {
                        this.listBInterna.get(3).setUuidsolicitudsat(datos.getSolicitud().getIdSolicitud());
                    }else{
                        // The new entry lands at index 3 only if the list held exactly three
                        // entries before the add. Its id is the id at index 2 plus one.
                        this.listBInterna.add(new Tbitacorainterna());
                        this.listBInterna.get(3).setIdbitacorainterna(this.listBInterna.get(2).getIdbitacorainterna() + 1);
                        this.listBInterna.get(3).setUuidsolicitudsat(datos.getSolicitud().getIdSolicitud());
                        this.listBInterna.get(3).setEmitidorecibido('R');
                    }
                }


            }
        }
    }


    /**
     * datos and its verification must be non-null, since both are dereferenced without checks.
     * Returns the request state so the caller can act on it.
     */
    private int verificarYeditarSolicitud(SolicitudesData datos,boolean isEmitido,String tipo){
        String mensajeErrorV = "";

        // Prefers the request-state code and falls back to the general status code when it is null
        // or empty. A non-numeric fallback makes parseInt throw.
        String sEstado = (datos.getVerificacion().getCodigoEstadoSolicitud() != null && !datos.getVerificacion().getCodigoEstadoSolicitud().isEmpty()) ? datos.getVerificacion().getCodigoEstadoSolicitud() : datos.getVerificacion().getCodigoEstatus();

        switch(Integer.parseInt(sEstado)){
            // This switch has no case for 300, so 300 takes the default message.
            case 301:
                mensajeErrorV = "El xml está mal formado, revisar los parámetros que se envían para la solicitud de descarga.";
                break;
            case 302:
                mensajeErrorV = "El sello está mal formado.";
                break;
            case 303:
                mensajeErrorV = "El sello no corresponde con el RFC del solicitante.";
                break;
            case 304:
                mensajeErrorV = "Certificado revocado o caduco, la fecha de vigencia del certificado expiró.";
                break;
            case 305:
                mensajeErrorV = "Certificado inválido, revisar que el tipo o codificación sea la correcta.";
                break;
            case 404:
                mensajeErrorV = "Error no controlado, el servicio no realizó la verificación correctamente intentalo más tarde.";
                break;
            case 5000:
                break;
            case 5001:
                mensajeErrorV = "Tercero no autorizado.";
                break;
            case 5002:
                mensajeErrorV = "Se agotaron las solicitudes permitidas por parte del SAT, se están enviando los mismos parámetros de otra solicitud.";
                break;
            case 5003:
                mensajeErrorV = "Se alcanzó el tope máximo de 5000 mil comprobantes para la solicitud de descarga, verificar los parámetros y volver a intentar.";
                break;
            case 5004:
                mensajeErrorV = "No se encontró la información, no generó paquetes por falta de información.";
                break;
            case 5005:
                mensajeErrorV = "Solicitud duplicada, se están enviando los mismos parámetros de otra solicitud procesada anteriormente.";
                break;
            default:
                mensajeErrorV = "Problema al realizar la solicitud para la descarga de comprobantes, revisar los parametrós, certificados y su contraseña para volver a intentar.";
                break;
        }

        // States 4, 5 and 6 append a suffix. Every path calls verificarPeticion with the trimmed
        // text, e.g. code 5000 with state 5 gives "La solicitud está Rechazada." with no leading
        // space.
        if (datos.getVerificacion().getEstadoSolicitud() == 4) {
            mensajeErrorV += " La solicitud contiene Errores.";
            verificarPeticion(datos,isEmitido,tipo,mensajeErrorV.trim());
        }else{
            if (datos.getVerificacion().getEstadoSolicitud() == 5) {
                mensajeErrorV += " La solicitud está Rechazada.";
                verificarPeticion(datos,isEmitido,tipo,mensajeErrorV.trim());
            }else{
                if (datos.getVerificacion().getEstadoSolicitud() == 6) {
                    mensajeErrorV += " La solicitud está Vencida.";
                    verificarPeticion(datos,isEmitido,tipo,mensajeErrorV.trim());
                }else{
                    verificarPeticion(datos,isEmitido,tipo,mensajeErrorV.trim());
                }
            }
        }
        return datos.getVerificacion().getEstadoSolicitud();
    }


}
