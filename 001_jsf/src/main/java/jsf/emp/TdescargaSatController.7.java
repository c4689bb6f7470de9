package jsf.emp;
import com.c2k.utils.exceptions.FilesException;
import com.c2k.utils.files.Zip;

import ctrl.Control;

import velmeVan.DescargaSAT;
import velmeVan.SolicitudesData;
import velmeVan.services.DescargaService;
import velmeVan.util.DescargasGrid;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import javax.faces.bean.ManagedBean;
import javax.faces.bean.SessionScoped;

import jpa.emp.Tbitacoradescargas;
import jpa.emp.Tbitacorainterna;
import jpa.emp.Tpaquetessolicitud;
import jpa.emp.Tpaquetessync;
import jsf.vw.DatabaseController;

import session.emp.TpaquetessolicitudFacade;

import utilidades.Bitacora;
import utilidades.MetodosGenerales;

/**
 * Session bean that runs the SAT verification and download steps for received requests, keeping
 * its progress in the flags below between calls.
 */
@ManagedBean(name = "tdescargaSatController")
@SessionScoped
public class TdescargaSatController implements Serializable {

    private Control c;

    private TpaquetessolicitudFacade pfacade;

    private DescargaService service;

    private DescargasGrid selecteditem;

    /**
     * Static, so this list and datosVR_Metadata are shared by every instance of the bean rather
     * than held per session. Index 0 is read for emitted requests and index 2 for received ones.
     */
    private static List<Tbitacorainterna> listBInterna;

    private Tpaquetessolicitud paqMetadata;

    private Tbitacoradescargas bitacoraDescarga;

    private MetodosGenerales metGen;

    private boolean procesaXMLRecibidos = false;

    private int tipoSolicitud = 0;

    private static SolicitudesData datosVR_Metadata = null;

    private boolean isSameSol;

    private boolean descargaByRecibidos = false;

    private List<File> fileZipMetadataE = null;
    private List<File> fileZipMetadataR = null;

    /**
     * Branches on tipo: an empty tipo runs the first verification pass, while "Metadata" and
     * "CFDI" re-verify that request and move on to downloading. Any other tipo does nothing.
     */
    private void envioVerificacionRecibidos(DescargaSAT solicitudSat, String token, String tipo,
            SolicitudesData datosMetadatos, SolicitudesData datosCFDI, boolean is2do) {
        boolean isDescargado;
        SolicitudesData datosVR_CFDI;
        Bitacora bit = Bitacora.getUnicaInstancia();
        if (tipo.isEmpty() || tipo == "") {
            // Stays 0 when is2do is true, so the CFDI request below is only sent from the first
            // pass.
            int valueEdo = 0;
            if (!is2do) {
                bit.escribeLog("PRIMERA PETICION DE VERIFICACION - RECIBIDOS.");

                datosVR_Metadata = DescargaSAT.peticionVerificar(token, datosMetadatos.getSolicitud().getIdSolicitud(),
                        c.getvEmpresa().getRfc().trim());

                if (datosVR_Metadata.getVerificacion() != null) {
                    valueEdo = verificarYeditarSolicitud(datosVR_Metadata, false, "Metadata");
                }
            }

            bit.escribeLog("VALOR DE ESTATUS RECIBIDOS METADATOS=> " + valueEdo);
            bit.escribeLog("datosCFDI=> " + datosCFDI);

            if (datosCFDI == null) {
                // Only a metadata verification that comes back with state 3 leads to sending the
                // CFDI request.
                if (valueEdo == 3) {
                    bit.escribeLog("ENVIANDO LA 2DA SOLICITUD...");
                    envioSolicitudRecibidos(solicitudSat, token, "CFDI", true, true);
                }
            } else if (is2do) {
                bit.escribeLog("VERIFICANDO CFDIS RECIBIDOS...");

                SolicitudesData datosVE_CFDI = DescargaSAT.peticionVerificar(token, datosCFDI.getSolicitud()
                        .getIdSolicitud(), c.getvEmpresa().getRfc().trim());

                if (datosVE_CFDI.getVerificacion() != null) {
                    verificarYeditarSolicitud(datosVE_CFDI, false, "CFDI");
                }
            }

        } else if (tipo.equals("Metadata")) {
            bit.escribeLog("SEGUNDA PETICION DE VERIFICACION RECIBIDOS = " + tipo);

            isDescargado = false;

            // Estadosol 8 counts as already downloaded; envioSolicitudDescargaByMetadata sets 8
            // together with the "descargada correctamente" message.
            if (selecteditem != null && isSameSol) {
                bit.escribeLog("EDO SOL=> "
                        + selecteditem.getBitacora().getTbitacorainternaList().get(1).getEstadosol());
                isDescargado = selecteditem.getBitacora().getTbitacorainternaList().get(1).getEstadosol().equals(8);
                bit.escribeLog("isDescargado=> " + isDescargado);
            } else if (tipoSolicitud != 0 && (tipoSolicitud == 1 || tipoSolicitud == 3)) {
                bit.escribeLog("ENTRO EN VERIFICACIÓN RECIBIDOS SOLO PARA TIPOSOLICITUD = " + tipoSolicitud);
                // For tipoSolicitud 3 with a bitacoraDescarga, is2do is forced so entry 2 is read.
                // For tipoSolicitud 1, entry 1 is read only when the caller passed is2do.
                if (bitacoraDescarga != null && tipoSolicitud == 3) {
                    is2do = true;
                }
                if (is2do) {
                    if (tipoSolicitud == 1) {
                        bit.escribeLog("EDO SOL=> "
                                + bitacoraDescarga.getTbitacorainternaList().get(1).getEstadosol());
                        isDescargado = bitacoraDescarga.getTbitacorainternaList().get(1).getEstadosol().equals(8);
                        bit.escribeLog("isDescargado=> " + isDescargado);
                    } else {
                        bit.escribeLog("EDO SOL=> "
                                + bitacoraDescarga.getTbitacorainternaList().get(2).getEstadosol());
                        isDescargado = bitacoraDescarga.getTbitacorainternaList().get(2).getEstadosol().equals(8);
                        bit.escribeLog("isDescargado=> " + isDescargado);
                    }
                }
            } else {
                // Needs a non-null bitacoraDescarga with at least three entries, or this throws.
                bit.escribeLog("EDO SOL=> " + bitacoraDescarga.getTbitacorainternaList().get(2).getEstadosol());
                isDescargado = bitacoraDescarga.getTbitacorainternaList().get(2).getEstadosol().equals(8);
                bit.escribeLog("isDescargado=> " + isDescargado);
            }

            // Not downloaded yet, so verify again. Tipo 1 downloads the metadata packages
            // directly; other types go through the received-metadata flow.
            if (!isDescargado) {

                bit.escribeLog("VERIFICANDO UUID=> " + datosMetadatos.getSolicitud().getIdSolicitud());
                datosVR_Metadata = DescargaSAT.peticionVerificar(token, datosMetadatos.getSolicitud()
                        .getIdSolicitud(), c.getvEmpresa().getRfc().trim());

                if (datosVR_Metadata.getVerificacion() != null) {
                    verificarYeditarSolicitud(datosVR_Metadata, false, "Metadata");

                    if (tipoSolicitud == 1) {

                        if (datosVR_Metadata.getVerificacion().getEstadoSolicitud() == 3
                                && datosVR_Metadata.getVerificacion().getIdsPaquetes().size() > 0
                                && !datosVR_Metadata.getVerificacion().getIdsPaquetes().isEmpty()) {
                            envioSolicitudDescarga(solicitudSat, token, tipo, false, datosVR_Metadata
                                    .getVerificacion().getIdsPaquetes());
                        }

                    } else {
                        procesaVerificaRecibidosMetadata(solicitudSat, token);
                    }

                }
            } else if (tipoSolicitud == 3) {

                // Already downloaded: the SAT is not asked again. The existing ZIP is reused in
                // the CFDI step, with paqMetadata taken from entry 2.
                bit.escribeLog("SOLAMENTE USAR EL ZIP RECIBIDOS Y PROCESARLO...");
                procesaXMLRecibidos = false;
                descargaByRecibidos = true;
                paqMetadata = obtenerPaquetes(listBInterna.get(2));

            }

        } else if (tipo.equals("CFDI")) {
            bit.escribeLog("SEGUNDA PETICION DE VERIFICACION RECIBIDOS = " + tipo);

            bit.escribeLog("VERIFICANDO UUID=> " + datosCFDI.getSolicitud().getIdSolicitud());
            datosVR_CFDI = DescargaSAT.peticionVerificar(token,
                    datosCFDI.getSolicitud().getIdSolicitud(), c.getvEmpresa().getRfc().trim());

            if (datosVR_CFDI.getVerificacion() != null) {
                verificarYeditarSolicitud(datosVR_CFDI, false, "CFDI");

                // Tipo 2 downloads the CFDI packages directly; the others also need the metadata
                // handled first.
                if (tipoSolicitud == 2) {
                    if (datosVR_CFDI.getVerificacion().getEstadoSolicitud() == 3
                            && datosVR_CFDI.getVerificacion().getIdsPaquetes().size() > 0
                            && !datosVR_CFDI.getVerificacion().getIdsPaquetes().isEmpty()) {
                        envioSolicitudDescarga(solicitudSat, token, tipo, false, datosVR_CFDI.getVerificacion()
                                .getIdsPaquetes());
                    }
                } else {
                    procesaVerificaRecibidosCfdi(solicitudSat, datosVR_CFDI, token, tipo);
                }
            }
        }
    }

    /**
     * Sends the CFDI request once, only when the metadata has state 3 with packages. Any other
     * result clears both flags.
     */
    private void procesaVerificaRecibidosMetadata(DescargaSAT solicitudSat, String token) {
        Bitacora bit;
        bit = Bitacora.getUnicaInstancia();

        bit.escribeLog("EDO SOL=> " + datosVR_Metadata.getVerificacion().getEstadoSolicitud());

        if (datosVR_Metadata.getVerificacion().getEstadoSolicitud() == 3
                && datosVR_Metadata.getVerificacion().getIdsPaquetes().size() > 0
                && !datosVR_Metadata.getVerificacion().getIdsPaquetes().isEmpty()) {

            bit.escribeLog("procesaXMLRecibidos?> "
                    + this.procesaXMLRecibidos);
            if (!this.procesaXMLRecibidos) {
                // Set before sending so that a later pass with the same state does not send the
                // CFDI request again.
                this.procesaXMLRecibidos = true;
                envioSolicitudRecibidos(solicitudSat, token, "CFDI", true, true);
            }
        } else {
            this.procesaXMLRecibidos = false;
            this.descargaByRecibidos = false;
        }
    }

    /**
     * Runs only on state 3 with packages. If a CFDI request was sent, metadata packages are
     * downloaded first, then CFDI ones. If the ZIP is reused instead, CFDI packages are downloaded
     * only when that ZIP is found.
     */
    private void procesaVerificaRecibidosCfdi(DescargaSAT solicitudSat, SolicitudesData datosVR_CFDI,
            String token, String tipo) {
        if (datosVR_CFDI.getVerificacion().getEstadoSolicitud() == 3
                && datosVR_CFDI.getVerificacion().getIdsPaquetes().size() > 0
                && !datosVR_CFDI.getVerificacion().getIdsPaquetes().isEmpty()) {
            if (procesaXMLRecibidos) {
                Bitacora.getUnicaInstancia().escribeLog(
                        "Procesando paqs metadatos ==> "
                                + datosVR_Metadata.getVerificacion().getIdsPaquetes());
                // Reads datosVR_Metadata with no null check, so a metadata verification must have
                // run earlier.
                envioSolicitudDescarga(solicitudSat, token, "Metadata", false, datosVR_Metadata
                        .getVerificacion().getIdsPaquetes());
                Bitacora.getUnicaInstancia().escribeLog(
                        "Procesando paqs cfdis ==> "
                                + datosVR_CFDI.getVerificacion().getIdsPaquetes());
                envioSolicitudDescarga(solicitudSat, token, tipo, false, datosVR_CFDI.getVerificacion()
                        .getIdsPaquetes());
            } else if (descargaByRecibidos) {
                Bitacora.getUnicaInstancia().escribeLog("BUSCAR EL ZIP RECIBIDOS Y PROCESARLO");
                this.envioSolicitudDescargaByMetadata(false);

                if (fileZipMetadataR != null && !fileZipMetadataR.isEmpty()) {
                    Bitacora.getUnicaInstancia().escribeLog(
                            "Procesando paqs cfdis ==> " + datosVR_CFDI.getVerificacion().getIdsPaquetes());
                    envioSolicitudDescarga(solicitudSat, token, tipo, false, datosVR_CFDI.getVerificacion()
                            .getIdsPaquetes());
                }
            }
        }
    }

    /**
     * Marks the entry as downloaded (state 8) only when existeZIP returns at least one file.
     * Otherwise the entry is left unchanged.
     */
    private void envioSolicitudDescargaByMetadata(boolean isEmitido) {

        if (isEmitido) {
            Bitacora.getUnicaInstancia().escribeLog("UUID emitido==> "
                    + listBInterna.get(0).getUuidsolicitudsat());
            fileZipMetadataE = service
                    .existeZIP(listBInterna.get(0).getUuidsolicitudsat());

            if (fileZipMetadataE != null && !fileZipMetadataE.isEmpty()) {
                this.ejecutaZIPMetadata(fileZipMetadataE);
                listBInterna.get(0).setEstadosol(8);
                listBInterna.get(0).setMensajeestatusverif("Solicitud descargada correctamente.");
            }
        } else {
            Bitacora.getUnicaInstancia().escribeLog("UUID recibido==> "
                    + listBInterna.get(2).getUuidsolicitudsat());
            fileZipMetadataR = service
                    .existeZIP(listBInterna.get(2).getUuidsolicitudsat());

            if (fileZipMetadataR != null && !fileZipMetadataR.isEmpty()) {
                this.ejecutaZIPMetadata(fileZipMetadataR);
                listBInterna.get(2).setEstadosol(8);
                listBInterna.get(2).setMensajeestatusverif("Solicitud descargada correctamente.");
            }
        }

    }

    private void ejecutaZIPMetadata(List<File> fileZipMetadata) {
        Zip lzip = new Zip();
        // Path is joined directly, e.g. "/data/" gives "/data/zipsSAT/", so getDDFilesPath() must
        // end with a separator.
        String ruta = DatabaseController.getDDFilesPath() + "zipsSAT"
                + File.separator;
        Bitacora.getUnicaInstancia().escribeLog("RUTA=> " + ruta);
        String[] nameFile;
        List<Tpaquetessync> list = new ArrayList<>();
        for (File strFile : fileZipMetadata) {
            Bitacora.getUnicaInstancia().escribeLog(
                    "EjecutandoZIP=> " + strFile.getName());
            try {
                // Folder name is the text before the first dot, e.g. "abc.zip" and "abc.v2.zip"
                // both extract to "abc".
                nameFile = strFile.getName().split("\\.");
                /* Extraer ZIP */
                lzip.descomprimirFile(strFile, ruta + nameFile[0]);
                /* Listar archivos */
                List<File> lista = metGen.listarFicherosPorCarpeta(new File(ruta + nameFile[0]));
                for (File auxFile : lista) {
                    Bitacora.getUnicaInstancia().escribeLog(
                            "Analizar txt");
                    Bitacora.getUnicaInstancia().escribeLog(
                            "paqMetadata=> " + this.paqMetadata);
                    // paqMetadata must be set before this runs, or this line throws.
                    Bitacora.getUnicaInstancia().escribeLog(
                            "paqMetadata UUID=> " + this.paqMetadata.getUuidpaquete());
                    list = service.analizarImportarMetadatos(auxFile, paqMetadata);
                }
            } catch (FilesException | IOException e) {
                e.printStackTrace();
            }
        }
        Bitacora.getUnicaInstancia().escribeLog(
                "=======================================");
        Bitacora.getUnicaInstancia().escribeLog(
                "TPAQUETE SYNC SIZE=> " + list.size());
        // The package is marked downloaded and saved only when the analysis returned at least one
        // sync row.
        if (!list.isEmpty() && list.size() > 0) {
            paqMetadata.setTpaquetessyncList(list);
            paqMetadata.setIsdescargado((short) 1);
            pfacade.edit(paqMetadata);
        }
    }

}
