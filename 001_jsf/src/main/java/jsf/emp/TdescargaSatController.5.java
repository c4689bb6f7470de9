package jsf.emp;

import ctrl.Control;

import velmeVan.DescargaSAT;
import velmeVan.SolicitudesData;
import java.io.IOException;
import java.io.Serializable;
import java.util.List;
import javax.faces.bean.ManagedBean;
import javax.faces.bean.SessionScoped;

import jpa.emp.Tbitacoradescargas;
import jpa.emp.Tbitacorainterna;
import jpa.emp.Tpaquetessolicitud;

import utilidades.Bitacora;
import utilidades.MetodosGenerales;

/**
 * Session-scoped JSF bean that sends download requests to the SAT service for the company's RFC
 * and verifies them. It tracks their state in listBInterna and collects labeled errors in
 * msgsError.
 */
@ManagedBean(name = "tdescargaSatController")
@SessionScoped
public class TdescargaSatController implements Serializable {

    private Control c;
    private String fauxini;
    private String fauxfin;
    private String clavePriv;
    /**
     * Two entries are expected. DescargaSAT receives index 1 before index 0.
     */
    private String[] certificados = new String[2];
    /**
     * Static, so one list is shared by every instance of this bean across all sessions. When
     * tipoSolicitud is 1 or 2, slot 0 is emitidos and slot 1 is recibidos. Otherwise slots 0 to 3
     * are emitidos metadata, emitidos CFDI, recibidos metadata and recibidos CFDI. The list must
     * hold at least as many entries as the branch in use indexes.
     */
    private static List<Tbitacorainterna> listBInterna;
    private List<String> msgsError;
    private Tpaquetessolicitud paqMetadata;
    private Tpaquetessolicitud paqCfdis;
    private Tbitacoradescargas bitacoraDescarga;
    private MetodosGenerales metGen;

    private boolean procesaXMLEmitidos = false;
    /**
     * At 0, the default, both types are handled in one pass and tipo picks the slot in
     * verificarPeticion.
     */
    private int tipoSolicitud = 0; // 1.- metadata; 2.-cfdis
    private boolean procPaquetesEmitidos = true;
    private boolean procPaquetesRecibidos = true;
    /**
     * Every package save in verificarPeticion requires this flag.
     */
    private boolean procesar1erIntento;

    /**
     * Reads the verification result in datos and records it in the matching listBInterna slot. It
     * saves package ids when the request is ready and queues a labeled error message when one
     * applies. The slot follows isEmitido, and also tipo when tipoSolicitud is 0. With
     * tipoSolicitud 1 or 2, that value decides the stored type.
     */
    private void verificarPeticion(SolicitudesData datos, boolean isEmitido, String tipo, String mensajeErrorV) {
        Bitacora.getUnicaInstancia().escribeLog("VERIFI=> "
                + datos.getVerificacion().getCodigoEstatus() + " tipo >>>> " + tipo);
        

        // The status code must be numeric, or parseInt throws NumberFormatException before any
        // slot is updated. Assignments to mensajeErrorV stay local to this call. They feed only
        // the status text and the error list below.
        switch (Integer.parseInt(datos.getVerificacion().getCodigoEstatus())) {
            case 300:
                try {
                    // certificados[1] is passed before certificados[0]. Both entries and clavePriv
                    // must be set. A new token is requested and the verification is sent again
                    // with its last flag false. An IOException is only printed, and the slot is
                    // still written below with code 300.
                    DescargaSAT solicitudSat = new DescargaSAT(certificados[1], certificados[0], clavePriv);
                    String token = solicitudSat.tokenAuthSAT();
                    
                    if (isEmitido) {
                        if (tipo.equals("Metadata")) {
                            envioVerificacionEmitidos(solicitudSat, token, "Metadata", datos, null, false);
                        } else {
                            envioVerificacionEmitidos(solicitudSat, token, "CFDI", null, datos, false);
                        }
                    } else {
                        if (tipo.equals("Metadata")) {
                            envioVerificacionRecibidos(solicitudSat, token, "Metadata", datos, null, false);
                        } else {
                            envioVerificacionRecibidos(solicitudSat, token, "CFDI", null, datos, false);
                        }
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;

            case 301:
                mensajeErrorV = "El xml está mal formado, revisar los parámetros que se envían para la solicitud de descarga.";
                break;
            case 302:
                mensajeErrorV = "El sello está mal formado.";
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
                Bitacora.getUnicaInstancia().escribeLog("ESTATUS=> " + datos.getVerificacion().getEstadoSolicitud());
                Bitacora.getUnicaInstancia().escribeLog("EDITAR BITACORA INTERNA=> "
                        + datos.getVerificacion().getIdsPaquetes());

                break;
            case 5004:
                mensajeErrorV = "No se encontró la solicitud con el Identificador: "
                        + datos.getSolicitud().getIdSolicitud() + ".";
                break;
            default:
                mensajeErrorV = "Problema al realizar la verificación para la descarga de comprobantes, "
                        + "revisar los parámetros, certificados y su contraseña para volver a intentar.";

                break;
        }
        // This runs after the switch for every code, including 300 and 5000. For those two codes
        // the message is left as passed in, so an empty one makes the slot show the verifier's own
        // message plus a period. mensajeErrorV must not be null, since isEmpty() is called on it.
        if (tipoSolicitud == 1) {
            Bitacora.getUnicaInstancia().escribeLog("verificarPeticion>>>> asignando metadata a listBInterna");

            if (isEmitido) {
                listBInterna.get(0).setCodigoestatusverif(datos.getVerificacion().getCodigoEstatus());
                listBInterna.get(0).setMensajeestatusverif(mensajeErrorV.isEmpty()
                        ? (datos.getVerificacion().getMensaje() + ".")
                        : mensajeErrorV);

                listBInterna.get(0).setNumcfdis(datos.getVerificacion().getNumeroCFDIs());
                listBInterna.get(0).setCodigoestadosol(datos.getVerificacion().getCodigoEstadoSolicitud());
                listBInterna.get(0).setTipo("Metadata");
                listBInterna.get(0).setEstadosol(datos.getVerificacion().getEstadoSolicitud());

                // Package ids are saved only when the request state is 3, the id list has entries
                // and procesar1erIntento is set. The id list is read here only when the state is
                // 3.
                if (datos.getVerificacion().getEstadoSolicitud() == 3
                        && datos.getVerificacion().getIdsPaquetes().size() > 0
                        && !datos.getVerificacion().getIdsPaquetes().isEmpty()
                        && procesar1erIntento) {
                    paqMetadata = guardarPaquetes(datos.getVerificacion().getIdsPaquetes(), listBInterna.get(0));
                }
            } else {
                listBInterna.get(1).setCodigoestatusverif(datos.getVerificacion().getCodigoEstatus());
                listBInterna.get(1).setMensajeestatusverif(mensajeErrorV.isEmpty()
                        ? (datos.getVerificacion().getMensaje() + ".")
                        : mensajeErrorV);

                listBInterna.get(1).setNumcfdis(datos.getVerificacion().getNumeroCFDIs());
                listBInterna.get(1).setCodigoestadosol(datos.getVerificacion().getCodigoEstadoSolicitud());
                listBInterna.get(1).setTipo("Metadata");
                listBInterna.get(1).setEstadosol(datos.getVerificacion().getEstadoSolicitud());

                if (datos.getVerificacion().getEstadoSolicitud() == 3
                        && datos.getVerificacion().getIdsPaquetes().size() > 0
                        && !datos.getVerificacion().getIdsPaquetes().isEmpty()
                        && procesar1erIntento) {
                    paqMetadata = guardarPaquetes(datos.getVerificacion().getIdsPaquetes(), listBInterna.get(1));
                }
            }
        } else if (tipoSolicitud == 2) {
            Bitacora.getUnicaInstancia().escribeLog("verificarPeticion>>>> asignando cfdis a listBInterna");

            if (isEmitido) {
                listBInterna.get(0).setCodigoestatusverif(datos.getVerificacion().getCodigoEstatus());
                listBInterna.get(0).setMensajeestatusverif(mensajeErrorV.isEmpty()
                        ? (datos.getVerificacion().getMensaje() + ".")
                        : mensajeErrorV);

                listBInterna.get(0).setNumcfdis(datos.getVerificacion().getNumeroCFDIs());
                listBInterna.get(0).setCodigoestadosol(datos.getVerificacion().getCodigoEstadoSolicitud());
                listBInterna.get(0).setTipo("CFDI");
                listBInterna.get(0).setEstadosol(datos.getVerificacion().getEstadoSolicitud());

                if (datos.getVerificacion().getEstadoSolicitud() == 3
                        && datos.getVerificacion().getIdsPaquetes().size() > 0
                        && !datos.getVerificacion().getIdsPaquetes().isEmpty()
                        && procesar1erIntento) {
                    paqCfdis = guardarPaquetes(datos.getVerificacion().getIdsPaquetes(), listBInterna.get(0));
                }

            } else {
                listBInterna.get(1).setCodigoestatusverif(datos.getVerificacion().getCodigoEstatus());
                listBInterna.get(1).setMensajeestatusverif(mensajeErrorV.isEmpty()
                        ? (datos.getVerificacion().getMensaje() + ".")
                        : mensajeErrorV);

                listBInterna.get(1).setNumcfdis(datos.getVerificacion().getNumeroCFDIs());
                listBInterna.get(1).setCodigoestadosol(datos.getVerificacion().getCodigoEstadoSolicitud());
                listBInterna.get(1).setTipo("CFDI");
                listBInterna.get(1).setEstadosol(datos.getVerificacion().getEstadoSolicitud());

                if (datos.getVerificacion().getEstadoSolicitud() == 3
                        && datos.getVerificacion().getIdsPaquetes().size() > 0
                        && !datos.getVerificacion().getIdsPaquetes().isEmpty()
                        && procesar1erIntento) {
                    paqCfdis = guardarPaquetes(datos.getVerificacion().getIdsPaquetes(), listBInterna.get(1));
                }

            }
        } else {
            if (isEmitido) {
                Bitacora.getUnicaInstancia().escribeLog("procPaquetesEmitidos?> " + procPaquetesEmitidos);
                Bitacora.getUnicaInstancia().escribeLog("bitacoraDescarga?> " + bitacoraDescarga);
                Bitacora.getUnicaInstancia().escribeLog("datos.getVerificacion().getEstadoSolicitud()=> "
                        + datos.getVerificacion().getEstadoSolicitud());

                if (tipo.equals("Metadata")) {
                    listBInterna.get(0).setCodigoestatusverif(datos.getVerificacion().getCodigoEstatus());
                    listBInterna.get(0).setMensajeestatusverif(mensajeErrorV.isEmpty()
                            ? (datos.getVerificacion().getMensaje() + ".")
                            : mensajeErrorV);

                    listBInterna.get(0).setNumcfdis(datos.getVerificacion().getNumeroCFDIs());
                    listBInterna.get(0).setCodigoestadosol(datos.getVerificacion().getCodigoEstadoSolicitud());
                    listBInterna.get(0).setTipo("Metadata");
                    listBInterna.get(0).setEstadosol(datos.getVerificacion().getEstadoSolicitud());

                    // Unlike the tipoSolicitud 1 and 2 branches, saving here also needs
                    // procPaquetesEmitidos. The recibidos side uses procPaquetesRecibidos instead.
                    if (datos.getVerificacion().getEstadoSolicitud() == 3
                            && datos.getVerificacion().getIdsPaquetes().size() > 0
                            && !datos.getVerificacion().getIdsPaquetes().isEmpty()
                            && procPaquetesEmitidos
                            && procesar1erIntento) {
                        paqMetadata = guardarPaquetes(datos.getVerificacion().getIdsPaquetes(), listBInterna.get(0));
                    }

                } else {
                    listBInterna.get(1).setCodigoestatusverif(datos.getVerificacion().getCodigoEstatus());
                    listBInterna.get(1).setMensajeestatusverif(mensajeErrorV.isEmpty()
                            ? (datos.getVerificacion().getMensaje() + ".")
                            : mensajeErrorV);

                    listBInterna.get(1).setNumcfdis(datos.getVerificacion().getNumeroCFDIs());
                    listBInterna.get(1).setCodigoestadosol(datos.getVerificacion().getCodigoEstadoSolicitud());
                    listBInterna.get(1).setTipo("CFDI");
                    // Slot 1 of listBInterna keeps its estadosol when entry 1 of
                    // bitacoraDescarga's list has state 8. Any other stored state, or no stored
                    // list, takes the new state. The stored list must have an entry at index 1
                    // here and at index 3 in the recibidos branch.
                    if (bitacoraDescarga == null || bitacoraDescarga.getTbitacorainternaList() == null) {
                        listBInterna.get(1).setEstadosol(datos.getVerificacion().getEstadoSolicitud());
                    } else if (bitacoraDescarga.getTbitacorainternaList() != null && bitacoraDescarga.getTbitacorainternaList().get(1).getEstadosol() != 8) {
                        listBInterna.get(1).setEstadosol(datos.getVerificacion().getEstadoSolicitud());
                    }

                    if (datos.getVerificacion().getEstadoSolicitud() == 3
                            && datos.getVerificacion().getIdsPaquetes().size() > 0
                            && !datos.getVerificacion().getIdsPaquetes().isEmpty()
                            && procPaquetesEmitidos
                            && procesar1erIntento) {
                        paqCfdis = guardarPaquetes(datos.getVerificacion().getIdsPaquetes(), listBInterna.get(1));
                    }
                }

            } else {
                Bitacora.getUnicaInstancia().escribeLog("procPaquetesRecibidos?> " + procPaquetesRecibidos);
                Bitacora.getUnicaInstancia().escribeLog("bitacoraDescarga?> " + bitacoraDescarga);
                Bitacora.getUnicaInstancia().escribeLog("datos.getVerificacion().getEstadoSolicitud()=> "
                        + datos.getVerificacion().getEstadoSolicitud());

                if (tipo.equals("Metadata")) {
                    listBInterna.get(2).setCodigoestatusverif(datos.getVerificacion().getCodigoEstatus());
                    listBInterna.get(2).setMensajeestatusverif(mensajeErrorV.isEmpty()
                            ? (datos.getVerificacion().getMensaje() + ".")
                            : mensajeErrorV);

                    listBInterna.get(2).setNumcfdis(datos.getVerificacion().getNumeroCFDIs());
                    listBInterna.get(2).setCodigoestadosol(datos.getVerificacion().getCodigoEstadoSolicitud());
                    listBInterna.get(2).setTipo("Metadata");
                    listBInterna.get(2).setEstadosol(datos.getVerificacion().getEstadoSolicitud());

                    if (datos.getVerificacion().getEstadoSolicitud() == 3
                            && datos.getVerificacion().getIdsPaquetes().size() > 0
                            && !datos.getVerificacion().getIdsPaquetes().isEmpty()
                            && procPaquetesRecibidos
                            && procesar1erIntento) {
                        paqMetadata = guardarPaquetes(datos.getVerificacion().getIdsPaquetes(), listBInterna.get(2));
                    }
                } else {
                    listBInterna.get(3).setCodigoestatusverif(datos.getVerificacion().getCodigoEstatus());
                    listBInterna.get(3).setMensajeestatusverif(mensajeErrorV.isEmpty()
                            ? (datos.getVerificacion().getMensaje() + ".")
                            : mensajeErrorV);

                    listBInterna.get(3).setNumcfdis(datos.getVerificacion().getNumeroCFDIs());
                    listBInterna.get(3).setCodigoestadosol(datos.getVerificacion().getCodigoEstadoSolicitud());
                    listBInterna.get(3).setTipo("CFDI");
                    if (bitacoraDescarga == null || bitacoraDescarga.getTbitacorainternaList() == null) {
                        listBInterna.get(3).setEstadosol(datos.getVerificacion().getEstadoSolicitud());
                    } else if (bitacoraDescarga.getTbitacorainternaList() != null && bitacoraDescarga.getTbitacorainternaList().get(3).getEstadosol() != 8) {
                        listBInterna.get(3).setEstadosol(datos.getVerificacion().getEstadoSolicitud());
                    }

                    if (datos.getVerificacion().getEstadoSolicitud() == 3
                            && datos.getVerificacion().getIdsPaquetes().size() > 0
                            && !datos.getVerificacion().getIdsPaquetes().isEmpty()
                            && procPaquetesRecibidos
                            && procesar1erIntento) {
                        paqCfdis = guardarPaquetes(datos.getVerificacion().getIdsPaquetes(), listBInterna.get(3));
                    }
                }
            }
        }

        Bitacora.getUnicaInstancia().escribeLog(mensajeErrorV);
        // Only a non-empty message adds an entry. The label comes from isEmitido and tipo, so any
        // tipo other than "Metadata" is reported as Cfdi´s. The request date is added only when
        // bitacoraDescarga is set, and metGen must then be set too. msgsError must not be null.
        if (!mensajeErrorV.isEmpty()) {
            if (isEmitido) {
                if (bitacoraDescarga != null) {
                    if (tipo.equals("Metadata")) {
                        //Solicitar: <Metadatos de EMITIDOS>
                        msgsError.add("[EMITIDOS: Metadatos - " + metGen.displayFechaHora(bitacoraDescarga.getFechasolicitud()) + "] -> " + mensajeErrorV);
                    } else {
                        //Solicitar: <Cfdi´s de EMITIDOS>
                        msgsError.add("[EMITIDOS: Cfdi´s - " + metGen.displayFechaHora(bitacoraDescarga.getFechasolicitud()) + "] -> " + mensajeErrorV);
                    }
                } else {
                    if (tipo.equals("Metadata")) {
                        //Solicitar: <Metadatos de EMITIDOS>
                        msgsError.add("[EMITIDOS: Metadatos] -> " + mensajeErrorV);
                    } else {
                        //Solicitar: <Cfdi´s de EMITIDOS>
                        msgsError.add("[EMITIDOS: Cfdi´s] -> " + mensajeErrorV);
                    }
                }
            } else {
                if (bitacoraDescarga != null) {
                    if (tipo.equals("Metadata")) {
                        //Solicitar: <Metadatos de RECIBIDOS>
                        msgsError.add("[RECIBIDOS: Metadatos - " + metGen.displayFechaHora(bitacoraDescarga.getFechasolicitud()) + "] -> " + mensajeErrorV);
                    } else {
                        //Solicitar: <Cfdi´s de RECIBIDOS>
                        msgsError.add("[RECIBIDOS: Cfdi´s - " + metGen.displayFechaHora(bitacoraDescarga.getFechasolicitud()) + "] -> " + mensajeErrorV);
                    }
                } else {
                    if (tipo.equals("Metadata")) {
                        //Solicitar: <Metadatos de RECIBIDOS>
                        msgsError.add("[RECIBIDOS: Metadatos] -> " + mensajeErrorV);
                    } else {
                        //Solicitar: <Cfdi´s de RECIBIDOS>
                        msgsError.add("[RECIBIDOS: Cfdi´s] -> " + mensajeErrorV);
                    }
                }
            }
        }
    }

    private void envioSolicitudEmitidos(DescargaSAT solicitudSat, String token,
            String tipo, boolean is2do, boolean descargar) {
        SolicitudesData datosE_Metadata;
        SolicitudesData datosE_CFDI;

        // An empty tipo means the first request, and "Metadata" or "CFDI" means a second request
        // for that type. Any other value does nothing. tipo must not be null.
        if (!tipo.isEmpty() && tipo != "") {
            //Segunda petición: de metadata o de CFDI
            if (tipo.equals("Metadata")) {
                Bitacora.getUnicaInstancia().escribeLog(
                        "SEGUNDA PETICION DE SOLICITUD EMITIDOS = " + tipo);
                // With descargar false nothing is sent to the service. Only an internal record
                // with null data is saved.
                if (descargar) {
                    datosE_Metadata = DescargaSAT.peticionSolicitud(token, c.getvEmpresa().getRfc().trim(),
                            "",
                            c.getvEmpresa().getRfc().trim(),
                            fauxini, fauxfin, "Metadata");

                    // The record is saved only when the service returned a request, but
                    // verification is sent either way.
                    if (datosE_Metadata.getSolicitud() != null) {
                        guardarSolicitudInterna(datosE_Metadata, true, "Metadata", false, false, descargar);
                    }
                    envioVerificacionEmitidos(solicitudSat, token, "Metadata", datosE_Metadata, null, false);
                } else {
                    guardarSolicitudInterna(null, true, "Metadata", false, false, descargar);
                }

            } else if (tipo.equals("CFDI")) {
                Bitacora.getUnicaInstancia().escribeLog(
                        "SEGUNDA PETICION DE SOLICITUD EMITIDOS = " + tipo);
                if (descargar) {
                    datosE_CFDI = DescargaSAT.peticionSolicitud(token, c.getvEmpresa().getRfc().trim(),
                            "",
                            c.getvEmpresa().getRfc().trim(),
                            fauxini, fauxfin, "CFDI");

                    // When no request came back, nothing is recorded or verified for CFDI.
                    if (datosE_CFDI.getSolicitud() != null) {
                        // A second CFDI request (is2do) is saved with its fourth flag true and
                        // verified with its last flag true. procesaXMLEmitidos decides whether
                        // "CFDI" or an empty type is passed on.
                        if (!is2do) {
                            guardarSolicitudInterna(datosE_CFDI, true, "CFDI", false, false, descargar);
                            envioVerificacionEmitidos(solicitudSat, token, "CFDI", null, datosE_CFDI, false);
                        } else {
                            Bitacora.getUnicaInstancia().escribeLog(
                                    "Verifi procesaXMLEmitidos=> " + procesaXMLEmitidos);
                            guardarSolicitudInterna(datosE_CFDI, true, "CFDI", true, false, descargar);

                            if (procesaXMLEmitidos) {
                                envioVerificacionEmitidos(solicitudSat, token, "CFDI", null, datosE_CFDI, true);
                            } else {
                                envioVerificacionEmitidos(solicitudSat, token, "", null, datosE_CFDI, true);
                            }
                        }
                    }

                } else {
                    guardarSolicitudInterna(null, true, "CFDI", false, false, descargar);
                }
            }
        } else {
            Bitacora.getUnicaInstancia().escribeLog(
                    "=======================================================");

            Bitacora.getUnicaInstancia().escribeLog(
                    "PRIMERA PETICION DE SOLICITUD - EMITIDOS.");
            // The first request asks only for metadata. The CFDI slot gets a record with null
            // data, and verification is sent with an empty tipo and no CFDI data.
            if (descargar) {
                datosE_Metadata = DescargaSAT.peticionSolicitud(token, c.getvEmpresa().getRfc().trim(),
                        "",
                        c.getvEmpresa().getRfc().trim(),
                        fauxini, fauxfin, "Metadata");
                if (datosE_Metadata.getSolicitud() != null) {
                    Bitacora.getUnicaInstancia().escribeLog(
                            "ID SOLICITUD=> " + datosE_Metadata.getSolicitud().getIdSolicitud()
                            + " CODSTATUS=> " + datosE_Metadata.getSolicitud().getCodEstatus());
                }

                if (datosE_Metadata.getSolicitud() != null) {
                    guardarSolicitudInterna(datosE_Metadata, true, "Metadata", false, false, descargar);
                }

                // Null here means the first verification carries metadata only.
                datosE_CFDI = null;
                guardarSolicitudInterna(null, true, "CFDI", false, false, descargar);

                envioVerificacionEmitidos(solicitudSat, token, "", datosE_Metadata, datosE_CFDI, false);
            } else {
                guardarSolicitudInterna(null, true, "Metadata", false, false, descargar);
                guardarSolicitudInterna(null, true, "CFDI", false, false, descargar);
            }
        }
    }

}
