package jsf.emp;

import ctrl.Control;

import velmeVan.DescargaSAT;
import velmeVan.SolicitudesData;
import velmeVan.util.DescargasGrid;

import java.io.File;
import java.io.Serializable;
import java.util.List;
import javax.faces.bean.ManagedBean;
import javax.faces.bean.SessionScoped;

import jpa.emp.Tbitacoradescargas;
import jpa.emp.Tbitacorainterna;
import jpa.emp.Tpaquetessolicitud;

import utilidades.Bitacora;

@ManagedBean(name="tdescargaSatController")
@SessionScoped
public class TdescargaSatController implements Serializable {

    private Control c;
    private DescargasGrid selecteditem;   //Envio de solicitudes
    private String fauxini;   //Envío de solicitudes
    private String fauxfin;   //Envío de solicitudes
    
    private static List<Tbitacorainterna> listBInterna;
    private Tpaquetessolicitud paqMetadata;
    private Tbitacoradescargas bitacoraDescarga;
    /**
     * When true, the CFDI step downloads the Metadata packages as well as the CFDI packages.
     */
    private boolean procesaXMLEmitidos = false;
    private boolean procesaXMLRecibidos = false;
    /**
     * Only 1, 2 and 3 change the flow. 1 and 3 take the Metadata branch, and 2 downloads CFDI
     * packages directly.
     */
    private int tipoSolicitud = 0;
    
    //Para usar en varios métodos de la clase
    private static SolicitudesData datosVE_Metadata = null;
    /**
     * When true with a selected item, the downloaded state is read from that item's log instead of
     * bitacoraDescarga.
     */
    private boolean isSameSol;
    
    //Indica si se buscan y procesan los archivos ZIP de emitidos ya descargados
    private boolean descargaByEmitidos = false;
    
    private List<File> fileZipMetadataE = null;
    
    /**
     * Envia las solicitudes de informacion (Metadatos o CFDIs segun sea el caso) relacionada a los CFDIs Recibidos.
     * 
     * @see DescargaSAT#peticionSolicitud(String, String, String, String, String, String, String)   
     * @see #guardarSolicitudInterna(SolicitudesData, boolean, String, boolean, boolean, boolean) 
     * @param solicitudSat Objeto de la clase DescargaSAT.
     * @param token Token de sesion generado
     * @param tipo Nombre del tipo de solicitud a hacer. Debe ser Metadata o CFDI; vacio para la primera peticion.
     * @param is2do Indica si se está ejecutando la 2da solicitud o verificación de uno de las mismas. Ocupa true si esto ocurre, false en caso contrario.
     * @param descargar Indica si se envian las solicitudes al SAT. Con false solo se guardan las solicitudes internas.
     */
    private void envioSolicitudRecibidos(DescargaSAT solicitudSat, String token, String tipo, boolean is2do, 
            boolean descargar) {
        // An empty tipo marks the first request, and "Metadata" or "CFDI" marks a second one. Any
        // other value does nothing. tipo must not be null, because isEmpty is called on it.
        if (!tipo.isEmpty() && tipo != "") {
            
            if (tipo.equals("Metadata")) {
                Bitacora.getUnicaInstancia().escribeLog("SEGUNDA PETICION DE SOLICITUD RECIBIDOS = " + tipo);
                // -- SOLICITO SOLICITUD DE METADATOS RECIBIDOS --                
                
                if (descargar) {
                    // The trimmed company RFC is passed in both RFC positions, with the date range
                    // taken from fauxini and fauxfin.
                    SolicitudesData datosR_Metadata = DescargaSAT.peticionSolicitud(token, 
                        "", c.getvEmpresa().getRfc().trim(), c.getvEmpresa().getRfc().trim(), 
                        fauxini, fauxfin, "Metadata");

                    // The request is saved only if SAT returned one. The verification below is
                    // still sent either way.
                    if (datosR_Metadata.getSolicitud() != null) {
                        guardarSolicitudInterna(datosR_Metadata, false, "Metadata", false, false, descargar);
                    }

                    // The verification is sent even when no solicitud came back, so that method
                    // receives datosR_Metadata as it is.
                    envioVerificacionRecibidos(solicitudSat, token, "Metadata", 
                        datosR_Metadata, null, false);
                }
                else {
                    // Without downloading, only an internal request with null data is stored.
                    guardarSolicitudInterna(null, false, "Metadata", false, false, descargar);
                }
                
                
            } else { if (tipo.equals("CFDI")) {
                Bitacora.getUnicaInstancia().escribeLog("SEGUNDA PETICION DE SOLICITUD RECIBIDOS = " + tipo);
                // -- SOLICITO SOLICITUD DE CFDI's RECIBIDOS --                
                
                if (descargar) {
                    SolicitudesData datosR_CFDI = DescargaSAT.peticionSolicitud(token, 
                                "", c.getvEmpresa().getRfc().trim(), c.getvEmpresa().getRfc().trim(), 
                                fauxini, fauxfin, "CFDI");

                            if (datosR_CFDI.getSolicitud() != null) {
                                // The first CFDI request is saved with is2do false. A repeated one
                                // is saved with is2do true.
                                if (!is2do) {
                                    guardarSolicitudInterna(datosR_CFDI, false, "CFDI", false, false, descargar);
                                    envioVerificacionRecibidos(solicitudSat, token, "CFDI", null, 
                                    datosR_CFDI, false);   //Para la primera peticion de verificacion, se ejecuta este metodo

                                } else {
                                    Bitacora.getUnicaInstancia().escribeLog("Verifi procesaXMLRecibidos=> " + procesaXMLRecibidos);
                                    guardarSolicitudInterna(datosR_CFDI, false, "CFDI", true, false, descargar);
                                    
                                    // procesaXMLRecibidos decides whether the second verification
                                    // is sent as "CFDI" or with an empty tipo, which is the
                                    // first-pass path.
                                    if (procesaXMLRecibidos) {
                                        envioVerificacionRecibidos(solicitudSat, token, "CFDI", null, 
                                        datosR_CFDI, true);   //LLama al metodo de verificacion con el tipo CFDI
                                    } else {
                                        envioVerificacionRecibidos(solicitudSat, token, "", null, 
                                        datosR_CFDI, true);   //LLama al metodo de verificacion sin tipo
                                    }
                                }
                            }
                }
                else {
                    guardarSolicitudInterna(null, false, "CFDI", false, false, descargar);
                }
                
            }
            }
            
        }
        else {
            Bitacora.getUnicaInstancia().escribeLog("=======================================================");
            Bitacora.getUnicaInstancia().escribeLog("PRIMERA PETICION DE SOLICITUD - RECIBIDOS.");
            // --- SOLICITO SOLICITUD DE METADATOS ---
            
            if (descargar) {
                SolicitudesData datosR_Metadata = DescargaSAT.peticionSolicitud(token, 
                "", c.getvEmpresa().getRfc().trim(), c.getvEmpresa().getRfc().trim(), 
                fauxini, fauxfin, "Metadata");

                if (datosR_Metadata.getSolicitud() != null) {
                    Bitacora.getUnicaInstancia().escribeLog("ID SOLICITUD=> " + datosR_Metadata.getSolicitud().getIdSolicitud() +
                            " CODSTATUS=> " + datosR_Metadata.getSolicitud().getCodEstatus());
                }
                
                if (datosR_Metadata.getSolicitud() != null) {
                    guardarSolicitudInterna(datosR_Metadata, false, "Metadata", false, false, descargar);
                }

                //Se añade un null, en lugar de la solicitud de CFDIs
                SolicitudesData datosR_CFDI = null;
                guardarSolicitudInterna(datosR_CFDI, false, "CFDI", false, false, descargar);

                //PRIMERA PETICION
                envioVerificacionRecibidos(solicitudSat, token, "", datosR_Metadata, 
                        datosR_CFDI, false);
            }
            else {
                // Without downloading, one internal entry is still stored for Metadata and one for
                // CFDI.
                guardarSolicitudInterna(null, false, "Metadata", false, false, descargar);
                guardarSolicitudInterna(null, false, "CFDI", false, false, descargar);
            }
            
        }
    }
    
    /**
     * Verifica las solicitudes de informacion (Metadatos o CFDIs segun sea el caso) relacionadas a los CFDIs Emitidos.
     * 
     * @see DescargaSAT#peticionVerificar(String, String, String) 
     * @see #verificarYeditarSolicitud(SolicitudesData, boolean, String) 
     * @see #envioSolicitudDescarga(DescargaSAT, String, String, boolean, List) 
     * @see #procesaVerificaEmitidosMetadata(DescargaSAT, String) 
     * @see #procesaVerificaEmitidosCfdi(DescargaSAT, SolicitudesData, String, String) 
     * @param solicitudSat Objeto de la clase DescargaSAT.
     * @param token Token de sesion generado
     * @param tipo Nombre del tipo de solicitud a verificar. Debe ser Metadata o CFDI; vacio para la primera peticion.
     * @param datosMetadatos Datos de la solicitud de Metadatos.
     * @param datosCFDI Datos de la solicitud de CFDIs.
     * @param is2do Indica si se está ejecutando la 2da solicitud o verificación de uno de las mismas. Ocupa true si esto ocurre, false en caso contrario.
     */
    private void envioVerificacionEmitidos(DescargaSAT solicitudSat, String token, String tipo, 
        SolicitudesData datosMetadatos, SolicitudesData datosCFDI, boolean is2do) {   //Verifica historial en emitidos
            
        // An empty tipo marks the first verification, and "Metadata" or "CFDI" marks a second one.
        // Any other value does nothing. tipo must not be null.
        if (!tipo.isEmpty() && tipo != "") {
            
            if (tipo.equals("Metadata")) {
                Bitacora.getUnicaInstancia().escribeLog("SEGUNDA PETICION DE VERIFICACION EMITIDOS = " + tipo);
                
                
                //Verificar si ha sido descargado
                boolean isDescargado = false;
                // The state is taken from the first internal log entry of the selected grid item.
                // That list must not be empty.
                if (selecteditem != null && isSameSol) {
                    Bitacora.getUnicaInstancia().escribeLog("EDO SOL=> " + 
                        ((Tbitacorainterna)selecteditem.getBitacora().getTbitacorainternaList().get(0)).getEstadosol());
                    
                    //8 = Descargado
                    isDescargado = ((Tbitacorainterna)selecteditem
                        .getBitacora().getTbitacorainternaList().get(0)).getEstadosol().equals(8);
                    
                    Bitacora.getUnicaInstancia().escribeLog("isDescargado=> " + isDescargado);
                }
                else if (tipoSolicitud != 0 && (tipoSolicitud == 1 || tipoSolicitud == 3)) {
                    Bitacora.getUnicaInstancia().escribeLog("ENTRO EN VERIFICACIÓN EMITIDOS SOLO PARA TIPOSOLICITUD = " +
                        tipoSolicitud);
                    
                    // With tipoSolicitud 3 and a stored download log, is2do is forced to true, so
                    // the downloaded state is read from bitacoraDescarga. With tipoSolicitud 1 and
                    // is2do false, isDescargado stays false and a fresh verification is sent.
                    if (bitacoraDescarga != null && tipoSolicitud == 3) {
                        is2do = true;
                    }
                    
                    if (is2do) {
                        Bitacora.getUnicaInstancia().escribeLog("EDO SOL=> " + 
                                ((Tbitacorainterna)bitacoraDescarga.getTbitacorainternaList().get(0)).getEstadosol());

                        //8 = Descargado
                        isDescargado = ((Tbitacorainterna)bitacoraDescarga
                            .getTbitacorainternaList().get(0)).getEstadosol().equals(8);

                        Bitacora.getUnicaInstancia().escribeLog("isDescargado=> " + isDescargado);
                    }
                }
                else {
                    Bitacora.getUnicaInstancia().escribeLog("EDO SOL=> " + 
                        ((Tbitacorainterna)bitacoraDescarga.getTbitacorainternaList().get(0)).getEstadosol());
                    
                    //8 = Descargado
                    isDescargado = ((Tbitacorainterna)bitacoraDescarga
                        .getTbitacorainternaList().get(0)).getEstadosol().equals(8);
                    
                    Bitacora.getUnicaInstancia().escribeLog("isDescargado=> " + isDescargado);
                }
                
                // datosMetadatos and its solicitud must be non-null here, or the call throws.
                if (!isDescargado) {
                    Bitacora.getUnicaInstancia().escribeLog("VERIFICANDO UUID=> " + datosMetadatos.getSolicitud().getIdSolicitud());
                    // -- VERIFICO ESTADO DE SOLICITUD DE METADATOS --
                    datosVE_Metadata = DescargaSAT.peticionVerificar(token, 
                        datosMetadatos.getSolicitud().getIdSolicitud(), c.getvEmpresa().getRfc().trim());

                    // A null verification leaves the stored request unchanged and stops the chain
                    // at this point.
                    if (datosVE_Metadata.getVerificacion() != null) {
                        verificarYeditarSolicitud(datosVE_Metadata, true, "Metadata");

                        // For tipoSolicitud 1, Metadata packages are downloaded directly once the
                        // state is 3 and at least one package id is returned. Other types continue
                        // the chain through the Metadata result.
                        if (tipoSolicitud == 1) {
                            if (datosVE_Metadata.getVerificacion().getEstadoSolicitud() == 3 && 
                                datosVE_Metadata.getVerificacion().getIdsPaquetes().size() > 0 &&
                                !datosVE_Metadata.getVerificacion().getIdsPaquetes().isEmpty()) {
                                envioSolicitudDescarga(solicitudSat, token, tipo, true,
                                    datosVE_Metadata.getVerificacion().getIdsPaquetes());
                            }
                        }
                        else {
                            procesaVerificaEmitidosMetadata(solicitudSat, token);   //Esto se ejecuta según la respuesta de la verificación de los Metadatos
                        }
                    }
                }
                else {
                    // Already downloaded, so no new verification is sent. For tipoSolicitud 3 the
                    // flags are set so that procesaVerificaEmitidosCfdi takes the ZIP branch
                    // instead of downloading Metadata packages. listBInterna must hold at least
                    // one entry here.
                    if (tipoSolicitud == 3) {
                        Bitacora.getUnicaInstancia().escribeLog("SOLAMENTE USAR EL ZIP EMITIDOS Y PROCESARLO...");

                        procesaXMLEmitidos = false;
                        descargaByEmitidos = true;
                        // The packages are taken from the first internal log entry for reuse of
                        // the ZIP already downloaded.
                        paqMetadata = obtenerPaquetes(listBInterna.get(0));   //Selecciona los paquetes dados de una solicitud de la bitacora interna
                    }
                }
                
            } else { if (tipo.equals("CFDI")) {
                Bitacora.getUnicaInstancia().escribeLog("SEGUNDA PETICION DE VERIFICACION EMITIDOS = " + tipo);
                
                Bitacora.getUnicaInstancia().escribeLog("VERIFICANDO UUID=> " + datosCFDI.getSolicitud().getIdSolicitud());
                // -- VERIFICO ESTADO DE SOLICITUD DE CFDI's --
                SolicitudesData datosVE_CFDI = DescargaSAT.peticionVerificar(token, 
                        datosCFDI.getSolicitud().getIdSolicitud(), c.getvEmpresa().getRfc().trim());
                
                if (datosVE_CFDI.getVerificacion() != null) {
                    //Se edita la solicitud de CFDI's en la base de datos
                    verificarYeditarSolicitud(datosVE_CFDI, true, "CFDI");
                    
                    // For tipoSolicitud 2, CFDI packages are downloaded directly under the same
                    // state 3 and package rule.
                    if (tipoSolicitud == 2) {
                        if (datosVE_CFDI.getVerificacion().getEstadoSolicitud() == 3 &&
                            datosVE_CFDI.getVerificacion().getIdsPaquetes().size() > 0 &&
                            !datosVE_CFDI.getVerificacion().getIdsPaquetes().isEmpty()) {
                            envioSolicitudDescarga(solicitudSat, token, tipo, true, 
                                datosVE_CFDI.getVerificacion().getIdsPaquetes());
                        }
                    }
                    else {
                        procesaVerificaEmitidosCfdi(solicitudSat, datosVE_CFDI, token, tipo);   //Se ejecuta según la respuesta que se obtuvo de los CFDIs
                    }
                }
                
            }
            }
        }
        else {
            
            // valueEdo stays 0 when is2do is true or the verification returns nothing. In those
            // cases the CFDI request below is never sent.
            int valueEdo = 0;
            if (!is2do) {
                Bitacora.getUnicaInstancia().escribeLog("PRIMERA PETICION DE VERIFICACION - EMITIDOS.");
                // -- VERIFICO ESTADO DE SOLICITUD DE METADATOS --
                datosVE_Metadata = DescargaSAT.peticionVerificar(token, 
                    datosMetadatos.getSolicitud().getIdSolicitud(), c.getvEmpresa().getRfc().trim());

                if (datosVE_Metadata.getVerificacion() != null) {
                    //Se edita la solicitud de Metadatos en la base de datos
                    valueEdo = verificarYeditarSolicitud(datosVE_Metadata, true, "Metadata");
                }
            }
            
            Bitacora.getUnicaInstancia().escribeLog("VALOR DE ESTATUS EMITIDOS METADATOS=> " + valueEdo);
            Bitacora.getUnicaInstancia().escribeLog("datosCFDI=> " + datosCFDI);
            // A null datosCFDI means the CFDI request has not been sent yet. It is sent only once
            // the Metadata verification reports state 3.
            if (datosCFDI == null) {
                if (valueEdo == 3) {   //Ejecuta el envío de la 2da peticion de solicitud de CFDIs
                    Bitacora.getUnicaInstancia().escribeLog("ENVIANDO LA 2DA SOLICITUD...");
                    envioSolicitudEmitidos(solicitudSat, token, "CFDI", true, true);
                }
            } else {
                // The CFDI request is verified only on the second pass. On the first pass it is
                // not verified.
                if (is2do) {
                    Bitacora.getUnicaInstancia().escribeLog("VERIFICANDO CFDIS EMITIDOS...");
                    // -- VERIFICO ESTADO DE SOLICITUD DE CFDI's --
                    SolicitudesData datosVE_CFDI = DescargaSAT.peticionVerificar(token, 
                            datosCFDI.getSolicitud().getIdSolicitud(), c.getvEmpresa().getRfc().trim());

                    if (datosVE_CFDI.getVerificacion() != null) {
                        //Se edita la solicitud de CFDI's en la base de datos
                        verificarYeditarSolicitud(datosVE_CFDI, true, "CFDI");
                    }
                }
            }
            
        }
    }
    
    /**
     * Segun la verificacion de los Metadatos Emitidos, envia la 2da solicitud de CFDIs Emitidos si hay paquetes
     * y aun no se procesan los XML.        <p>
     * 
     * @see #envioSolicitudEmitidos(DescargaSAT, String, String, boolean, boolean) 
     * @param solicitudSat Objeto de la clase DescargaSAT.
     * @param token Token de la sesion
     */
    private void procesaVerificaEmitidosMetadata(DescargaSAT solicitudSat, String token) {
        Bitacora.getUnicaInstancia().escribeLog("EDO SOL=> " + 
                datosVE_Metadata.getVerificacion().getEstadoSolicitud());
        // State 3 plus at least one package id is the condition to request the CFDIs.
        if (datosVE_Metadata.getVerificacion().getEstadoSolicitud() == 3 && 
            datosVE_Metadata.getVerificacion().getIdsPaquetes().size() > 0 &&
            !datosVE_Metadata.getVerificacion().getIdsPaquetes().isEmpty()) {
            Bitacora.getUnicaInstancia().escribeLog("procesaXMLEmitidos?> " + procesaXMLEmitidos);
            // The flag is set before the CFDI request is sent. A repeated Metadata verification
            // with state 3 then does not send the CFDI request a second time.
            if (!procesaXMLEmitidos) {
                procesaXMLEmitidos = true;
                envioSolicitudEmitidos(solicitudSat, token, "CFDI", true, true);
            }
        }
        else {
            // Both flags are cleared when there is no state 3 or no packages. A later CFDI
            // verification then neither downloads Metadata packages nor uses the ZIP.
            procesaXMLEmitidos = false;
            descargaByEmitidos = false;
        }
    }
    
    /**
     * Segun la verificacion de los CFDIs Emitidos, descarga los paquetes de Metadatos y CFDIs, o bien usa
     * el ZIP de emitidos ya descargado y despues descarga los paquetes de CFDIs.        <p>
     * 
     * @see #envioSolicitudDescarga(DescargaSAT, String, String, boolean, List) 
     * @see #envioSolicitudDescargaByMetadata(boolean) 
     * @param solicitudSat Objeto de la clase DescargaSAT.
     * @param datosVE_CFDI Datos de la verificacion de CFDIs
     * @param token Token de la sesion
     * @param tipo Nombre del tipo de solicitud
     */
    private void procesaVerificaEmitidosCfdi(DescargaSAT solicitudSat, SolicitudesData datosVE_CFDI, String token,
            String tipo) {
        if (datosVE_CFDI.getVerificacion().getEstadoSolicitud() == 3 &&
            datosVE_CFDI.getVerificacion().getIdsPaquetes().size() > 0 &&
            !datosVE_CFDI.getVerificacion().getIdsPaquetes().isEmpty()) {
            // Metadata packages are downloaded before CFDI packages. This reads the shared
            // datosVE_Metadata, so a Metadata verification must have run earlier in the same flow.
            if (procesaXMLEmitidos) {
                Bitacora.getUnicaInstancia().escribeLog("Procesando paqs metadatos ==> " + 
                        datosVE_Metadata.getVerificacion().getIdsPaquetes());
                envioSolicitudDescarga(solicitudSat, token, "Metadata", true, 
                        datosVE_Metadata.getVerificacion().getIdsPaquetes());
                Bitacora.getUnicaInstancia().escribeLog("Procesando paqs cfdis ==> " + 
                        datosVE_CFDI.getVerificacion().getIdsPaquetes());
                envioSolicitudDescarga(solicitudSat, token, tipo, true, datosVE_CFDI.getVerificacion().getIdsPaquetes());
            }
            else if (descargaByEmitidos) {
                Bitacora.getUnicaInstancia().escribeLog("BUSCAR EL ZIP EMITIDOS Y PROCESARLO");
                // The argument true selects the emitted ZIP files.
                envioSolicitudDescargaByMetadata(true);
                if (fileZipMetadataE != null && !fileZipMetadataE.isEmpty()) {
                    Bitacora.getUnicaInstancia().escribeLog("Procesando paqs cfdis ==> " + 
                            datosVE_CFDI.getVerificacion().getIdsPaquetes());
                    envioSolicitudDescarga(solicitudSat, token, tipo, true, 
                            datosVE_CFDI.getVerificacion().getIdsPaquetes());
                }
            }
        }
    }
    
}
