package jsf.emp;

import velmeVan.DescargaSAT;
import velmeVan.SolicitudesData;
import velmeVan.services.DescargaService;
import velmeVan.util.DescargasGrid;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import javax.faces.bean.ManagedBean;
import javax.faces.bean.SessionScoped;

import jpa.emp.Tbitacoradescargas;
import jpa.emp.Tbitacorainterna;
import jpa.emp.Tpaquetessolicitud;
import jsf.util.JsfUtil;
import jsf.vw.DatabaseController;
import org.primefaces.model.LazyDataModel;
import org.primefaces.model.StreamedContent;

import utilidades.Bitacora;
import utilidades.MetodosGenerales;

/**
 * Session-scoped JSF bean for SAT download requests. It implements Serializable so the container
 * can store the session. The static fields below are not serialized and are shared by every
 * session in the JVM.
 */
@ManagedBean(name = "tdescargaSatController")
@SessionScoped
public class TdescargaSatController implements Serializable {

    private LazyDataModel<DescargasGrid> lazy; //objeto para mostrar en UI las descargas existentes de una empresa
    private DescargaService service; //servicio descarga de SAT
    /**
     * Static, so a value set from one session is seen by all others.
     */
    private static String fechaGRID; //bandera para saber si la fecha es inicio del GRID para el nombre de columna 
    private DescargasGrid selecteditem; //item seleccionado del GRID                                
    private List<DescargasGrid> selecteditems; //items seleccionados del GRID
    private List<DescargasGrid> filtereditems; //items filtrados por el usuario en el GRID
    private Date fechaInicial; //fecha inicial para consulta
    private Date fechaSolicitud; //fecha fin para consulta
    private String fauxini; //valor para filtrado ini
    private String fauxfin; //valor para filtrado fin
    private Date fecha;//fecha mensaje eliminado
    private String clavePriv;//clave privada para firma de XMLs
    private boolean ispassRender; //inidica si requierde o no la clave privada
    private String[] certificados = new String[2]; //0 => CER , 1 => KEY
    /**
     * Static like fechaGRID. Both verificaSolicitud methods append to it and never clear it, so it
     * must be initialised before they run.
     */
    private static List<Tbitacorainterna> listBInterna; //lista para armar el NC del servicio Verificar
    private StreamedContent zip; //objeto para descargar en UI
    private Tbitacoradescargas bitacoraDescarga; //objeto interno para GRID
    private MetodosGenerales metGen;
    private String resumensync; //muestra proceso sync
    private List<DescargasGrid> listaexistente;//muestra en accordion panel descargas existentes
    private boolean disableBtn = false;
    private boolean procesaXMLEmitidos = false;
    private boolean procesaXMLRecibidos = false;
    private boolean muestraMsg = false;
    private int tipoSolicitud = 0; //0 tipo 1 de 3
    private int tipoSolicitudDesc = 0; //tipo descarga 0 tipo 1 de 3
    /**
     * Static, so one session's stored request data replaces another's.
     */
    private static SolicitudesData datosVE_Metadata = null; //datos solicitud id para reintentarlos si hay error
    private static SolicitudesData datosVR_Metadata = null; //datos solicitud id para reintentarlos si hay error
    private boolean isSameSol;
    private boolean descargaByEmitidos = false;
    private boolean descargaByRecibidos = false;
    private boolean procPaquetesEmitidos = true;
    private boolean procPaquetesRecibidos = true;
    private List<File> fileZipMetadataE = null;
    private List<File> fileZipMetadataR = null;
    private boolean procesar1erIntento;

    /**
     * Verifies one internal entry of a type 2 request. Index 0 of bitacoraDescarga's internal list
     * belongs to emitidos and index 1 to recibidos. A shorter list throws
     * IndexOutOfBoundsException.
     */
    private void verificaSolicitudTipo2(DescargaSAT solicitudSat, String token, Tbitacorainterna bInterna) {
        SolicitudesData datos = new SolicitudesData();

        if (bInterna.getEmitidorecibido() == 'E') {
            Bitacora.getUnicaInstancia().escribeLog("UUID=> " + bInterna.getUuidsolicitudsat());
            if (bInterna.getUuidsolicitudsat() != null) {
                datos.getSolicitud().setIdSolicitud(bInterna.getUuidsolicitudsat());
                datos.getSolicitud().setCodEstatus(bInterna.getCodigoestadosol());
                datos.getSolicitud().setMensaje(bInterna.getMensajeestatusverif());

                if (datos.getSolicitud().getIdSolicitud() != null && !datos.getSolicitud().getIdSolicitud().isEmpty()) {
                    listBInterna.add(bInterna);

                    // The state is read from the log's list, not from bInterna. State 8 means no
                    // CFDI verification is sent, but the entry is already in listBInterna.
                    int edoSolicitudEm = bitacoraDescarga.getTbitacorainternaList().get(0).getEstadosol();

                    Bitacora.getUnicaInstancia().escribeLog("ENVIANDO VERIFICAR CFDIs - EMITIDOS");
                    if (edoSolicitudEm != 8) {
                        envioVerificacionEmitidos(solicitudSat, token, "CFDI", null, datos, true);
                    }
                }
            } else {
                // A null UUID is still added to listBInterna, with no verification call. A
                // non-null but empty UUID is neither added nor sent.
                listBInterna.add(bInterna);
            }
        } else {
            Bitacora.getUnicaInstancia().escribeLog("UUID=> " + bInterna.getUuidsolicitudsat());
            if (bInterna.getUuidsolicitudsat() != null) {
                datos.getSolicitud().setIdSolicitud(bInterna.getUuidsolicitudsat());
                datos.getSolicitud().setCodEstatus(bInterna.getCodigoestadosol());
                datos.getSolicitud().setMensaje(bInterna.getMensajeestatusverif());
                if (datos.getSolicitud().getIdSolicitud() != null && !datos.getSolicitud().getIdSolicitud().isEmpty()) {
                    listBInterna.add(bInterna);
                    int edoSolicitudRe = bitacoraDescarga.getTbitacorainternaList().get(1).getEstadosol();

                    Bitacora.getUnicaInstancia().escribeLog("ENVIANDO VERIFICAR CFDIs - RECIBIDOS");
                    if (edoSolicitudRe != 8) {
                        envioVerificacionRecibidos(solicitudSat, token, "CFDI", null, datos, true);
                    }
                }
            } else {
                listBInterna.add(bInterna);
            }
        }
    }

    /**
     * Verifies one internal entry of a type 3 request. The log's internal list needs four entries:
     * 0 emitidos metadata, 1 emitidos CFDI, 2 recibidos metadata, 3 recibidos CFDI. Unlike type 2,
     * the last argument to the send methods is false.
     */
    private void verificaSolicitudTipo3(int indice, DescargaSAT solicitudSat, String token, Tbitacorainterna bInterna) {
        //UUID DE EMITIDO - TipoSolicitud = 0 y 1 is indice 0 y 1
        //UUID DE RECIBIDOS - TipoSolicitud = 1 and 2 is indice 2 y 3
        SolicitudesData datos = new SolicitudesData();
        if (bInterna.getEmitidorecibido() == 'E') {
            Bitacora.getUnicaInstancia().escribeLog("UUID=> " + bInterna.getUuidsolicitudsat());
            // Copied before any null check; the null or empty test follows on the copied id.
            datos.getSolicitud().setIdSolicitud(bInterna.getUuidsolicitudsat());
            datos.getSolicitud().setCodEstatus(bInterna.getCodigoestadosol());
            datos.getSolicitud().setMensaje(bInterna.getMensajeestatusverif());
            if (datos.getSolicitud().getIdSolicitud() != null && !datos.getSolicitud().getIdSolicitud().isEmpty()) {
                listBInterna.add(bInterna);
                
                Bitacora.getUnicaInstancia().escribeLog("procesaXMLEmitidos=> " + procesaXMLEmitidos);

                // Index 0 sends a metadata verification. Any other index sends a CFDI
                // verification, and its state is read from index 1, not from bInterna.
                if (indice == 0) {
                    Bitacora.getUnicaInstancia().escribeLog("ENVIANDO VERIFICAR METADATOS - EMITIDOS");
                    String s_Cfdi = bitacoraDescarga.getTbitacorainternaList().get(1).getUuidsolicitudsat();
                    Bitacora.getUnicaInstancia().escribeLog("UUID CFDI=> " + s_Cfdi);
                    // The flag is set only when the CFDI request at index 1 already has a UUID. It
                    // is set before the metadata call and never reset here.
                    if (s_Cfdi != null && !s_Cfdi.isEmpty()) {
                        procesaXMLEmitidos = true;
                    }
                    envioVerificacionEmitidos(solicitudSat, token, "Metadata", datos, null, false);
                } else {
                    int edoSolicitudEm = bitacoraDescarga.getTbitacorainternaList().get(1).getEstadosol();
                    
                    Bitacora.getUnicaInstancia().escribeLog("ENVIANDO VERIFICAR CFDI - EMITIDOS");
                    // State 8 skips the CFDI call; the entry was still added to listBInterna.
                    if (edoSolicitudEm != 8) {
                        envioVerificacionEmitidos(solicitudSat, token, "CFDI", null, datos, false);
                    }
                }
            } else {
                Bitacora.getUnicaInstancia().escribeLog("NO EXISTE UUID DE SOLICITUD VOLVER A SOLICITAR Y VERIFICAR - EMITIDO");
                Bitacora.getUnicaInstancia().escribeLog("procesaXMLEmitidos2=> " + procesaXMLEmitidos);
                // Once procesaXMLEmitidos is true, emitidos entries without a UUID are no longer
                // added to listBInterna. Both index branches add the same way.
                if(!procesaXMLEmitidos) {
                    if(indice == 0) {
                        listBInterna.add(bInterna);
                    } else {
                        listBInterna.add(bInterna);
                    }
                }
            }
        } else {
            Bitacora.getUnicaInstancia().escribeLog("UUID=> " + bInterna.getUuidsolicitudsat());
            datos.getSolicitud().setIdSolicitud(bInterna.getUuidsolicitudsat());
            datos.getSolicitud().setCodEstatus(bInterna.getCodigoestadosol());
            datos.getSolicitud().setMensaje(bInterna.getMensajeestatusverif());
            if (datos.getSolicitud().getIdSolicitud() != null && !datos.getSolicitud().getIdSolicitud().isEmpty()) {
                listBInterna.add(bInterna);
                
                Bitacora.getUnicaInstancia().escribeLog("procesaXMLRecibidos=> " + procesaXMLRecibidos);
                
                // Same layout as emitidos, offset by two: index 2 is metadata and index 3 is the
                // CFDI request checked here.
                if (indice == 2) {
                    Bitacora.getUnicaInstancia().escribeLog("ENVIANDO VERIFICAR METADATOS - RECIBIDOS");
                    String s_Cfdi = bitacoraDescarga.getTbitacorainternaList().get(3).getUuidsolicitudsat();
                    Bitacora.getUnicaInstancia().escribeLog("UUID CFDI=> " + s_Cfdi);
                    if (s_Cfdi != null && !s_Cfdi.isEmpty()) {
                        procesaXMLRecibidos = true;
                    }
                    envioVerificacionRecibidos(solicitudSat, token, "Metadata", datos, null, false);
                } else {
                    int edoSolicitudRe = bitacoraDescarga.getTbitacorainternaList().get(3).getEstadosol();

                    Bitacora.getUnicaInstancia().escribeLog("ENVIANDO VERIFICAR CFDI - RECIBIDOS");
                    if (edoSolicitudRe != 8) {
                        envioVerificacionRecibidos(solicitudSat, token, "CFDI", null, datos, false);
                    }
                }
            } else {
                Bitacora.getUnicaInstancia().escribeLog("NO EXISTE UUID DE SOLICITUD VOLVER A SOLICITAR Y VERIFICAR - EMITIDO");
                Bitacora.getUnicaInstancia().escribeLog("procesaXMLRecibidos2=> " + procesaXMLRecibidos);
                // Mirrors the emitidos rule, using procesaXMLRecibidos.
                if(!procesaXMLRecibidos) {
                    if(indice == 2) {
                        listBInterna.add(bInterna);
                    } else {
                        listBInterna.add(bInterna);
                    }
                }
            }
        }
    }

    /**
     * Builds one zip per selected grid row, named by that row's request date. It then wraps those
     * zips in one outer zip named by the current date and time, streams it, and deletes the
     * per-row zips. Returns null, with a UI message, when no stream was produced.
     */
    public StreamedContent mandarDescargar() {

        String nameAux = "";
        String fileZIP = "";
        File fZip = null;
        List<File> filesZip = new ArrayList<>();
        List<File> filesZip2 = new ArrayList<>();
        String ruta = DatabaseController.getDDFilesPath() + "zipsSAT" + File.separator;
        Bitacora.getUnicaInstancia().escribeLog("===================DESCARGA ZIP====================");
        Bitacora.getUnicaInstancia().escribeLog("PATH ZIP=> " + ruta);

        // selecteditems must be non-null. An empty selection still produces an outer zip from an
        // empty list.
        for (DescargasGrid d : selecteditems) {
            Bitacora.getUnicaInstancia().escribeLog("SOLICITUD=> " + d.getBitacora().getIdbitacoradescarga());
            nameAux = d.getFechasolicitud();
            
            // Only the internal list is null-checked; each entry's package list must be non-null.
            if (d.getBitacora().getTbitacorainternaList() != null) {
                for (Tbitacorainterna bInt : d.getBitacora().getTbitacorainternaList()) {
                    for (Tpaquetessolicitud p : bInt.getTpaquetessolicitudList()) {
                        Bitacora.getUnicaInstancia().escribeLog(ruta + p.getUuidpaquete() + ".zip");
                        // Each package is expected at ruta + package UUID + ".zip". Packages
                        // without a file on disk are skipped.
                        fZip = new File(ruta + p.getUuidpaquete() + ".zip");
                        if (fZip != null && fZip.exists()) {
                            filesZip.add(fZip);
                        }
                    }
                }
            }

            try {
                // Exceptions are only printed. fileZIP is not reset per row, so after a failure
                // the previous value is added to filesZip2.
                fileZIP = service.generarZipCompleto(filesZip, ruta, nameAux);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Cleared so the next row's zip holds only its own packages.
            filesZip.clear();
            filesZip2.add(new File(fileZIP));
        }
        
        try {
            // The outer zip name comes from the current time. Its file is written into the same
            // ruta as the per-row zips.
            String nameAux2 = metGen.obtenerFechaHora(new Date());
            String fileZIP2 = service.generarZipCompleto(filesZip2, ruta, nameAux2);
            zip = service.descargarZIP(new File(fileZIP2), nameAux2 + ".zip");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // zip is a field, not a local, so this tests whatever the field holds after the calls
        // above.
        if (zip == null) {
            JsfUtil.addErrorMessage("Error", "No se realizó de manera correcta la descarga del ZIP, por favor intentar de nuevo.");
            return null;
        }

        try {
            // Only the per-row zips in filesZip2 are deleted; the outer zip file stays in ruta. A
            // delete failure is logged but the stream is still returned.
            service.deleteFiles(filesZip2);
        } catch (IOException e) {
            e.printStackTrace();
            Bitacora.getUnicaInstancia().escribeError("Error al eliminar zips en ruta: " + ruta + ", descripción: " + e.getMessage());
        }
        return zip;
    }

    public LazyDataModel<DescargasGrid> getLazy() {
        return lazy;
    }

    public void setLazy(LazyDataModel<DescargasGrid> lazy) {
        this.lazy = lazy;
    }

    public DescargasGrid getSelecteditem() {
        return selecteditem;
    }

    public void setSelecteditem(DescargasGrid selecteditem) {
        this.selecteditem = selecteditem;
    }

    public List<DescargasGrid> getSelecteditems() {
        return selecteditems;
    }

    public void setSelecteditems(List<DescargasGrid> selecteditems) {
        this.selecteditems = selecteditems;
    }

    public List<DescargasGrid> getFiltereditems() {
        return filtereditems;
    }

    public void setFiltereditems(List<DescargasGrid> filtereditems) {
        this.filtereditems = filtereditems;
    }

    public Date getFechaInicial() {
        return fechaInicial;
    }

    public void setFechaInicial(Date fechaInicial) {
        this.fechaInicial = fechaInicial;
    }

    public Date getFechaSolicitud() {
        return fechaSolicitud;
    }

    public void setFechaSolicitud(Date fechaSolicitud) {
        this.fechaSolicitud = fechaSolicitud;
    }

    public String getFauxini() {
        return fauxini;
    }

    public void setFauxini(String fauxini) {
        this.fauxini = fauxini;
    }

    public String getFauxfin() {
        return fauxfin;
    }

    public void setFauxfin(String fauxfin) {
        this.fauxfin = fauxfin;
    }

    public Date getFecha() {
        return fecha;
    }

    public void setFecha(Date fecha) {
        this.fecha = fecha;
    }

    public static String getFechaGRID() {
        return fechaGRID;
    }

    public static void setFechaGRID(String fechaGRID) {
        TdescargaSatController.fechaGRID = fechaGRID;
    }

    public boolean isIspassRender() {
        return ispassRender;
    }

    public void setIspassRender(boolean ispassRender) {
        this.ispassRender = ispassRender;
    }

    public String getClavePriv() {
        return clavePriv;
    }

    public void setClavePriv(String clavePriv) {
        this.clavePriv = clavePriv;
    }

    public StreamedContent getZip() {
        return zip;
    }

    public void setZip(StreamedContent zip) {
        this.zip = zip;
    }

    public String getResumensync() {
        return resumensync;
    }

    public void setResumensync(String resumensync) {
        this.resumensync = resumensync;
    }

    public String[] getCertificados() {
        return certificados;
    }

    public void setCertificados(String[] certificados) {
        this.certificados = certificados;
    }

    public List<DescargasGrid> getListaexistente() {
        return listaexistente;
    }

    public void setListaexistente(List<DescargasGrid> listaexistente) {
        this.listaexistente = listaexistente;
    }

    public boolean isDisableBtn() {
        return disableBtn;
    }

    public void setDisableBtn(boolean disableBtn) {
        this.disableBtn = disableBtn;
    }

    public boolean isProcesaXMLEmitidos() {
        return procesaXMLEmitidos;
    }

    public void setProcesaXMLEmitidos(boolean procesaXMLEmitidos) {
        this.procesaXMLEmitidos = procesaXMLEmitidos;
    }

    public boolean isProcesaXMLRecibidos() {
        return procesaXMLRecibidos;
    }

    public void setProcesaXMLRecibidos(boolean procesaXMLRecibidos) {
        this.procesaXMLRecibidos = procesaXMLRecibidos;
    }

    public static SolicitudesData getDatosVE_Metadata() {
        return datosVE_Metadata;
    }

    public static void setDatosVE_Metadata(SolicitudesData datosVE_Metadata) {
        TdescargaSatController.datosVE_Metadata = datosVE_Metadata;
    }

    public static SolicitudesData getDatosVR_Metadata() {
        return datosVR_Metadata;
    }

    public static void setDatosVR_Metadata(SolicitudesData datosVR_Metadata) {
        TdescargaSatController.datosVR_Metadata = datosVR_Metadata;
    }

    public boolean isMuestraMsg() {
        return muestraMsg;
    }

    public void setMuestraMsg(boolean muestraMsg) {
        this.muestraMsg = muestraMsg;
    }

    public int getTipoSolicitud() {
        return tipoSolicitud;
    }

    public void setTipoSolicitud(int tipoSolicitud) {
        this.tipoSolicitud = tipoSolicitud;
    }

    public int getTipoSolicitudDesc() {
        return tipoSolicitudDesc;
    }

    public void setTipoSolicitudDesc(int tipoSolicitudDesc) {
        this.tipoSolicitudDesc = tipoSolicitudDesc;
    }

    public boolean isSameSol() {
        return isSameSol;
    }

    public void setSameSol(boolean isSameSol) {
        this.isSameSol = isSameSol;
    }

    public boolean isDescargaByEmitidos() {
        return descargaByEmitidos;
    }

    public void setDescargaByEmitidos(boolean descargaByEmitidos) {
        this.descargaByEmitidos = descargaByEmitidos;
    }

    public boolean isDescargaByRecibidos() {
        return descargaByRecibidos;
    }

    public void setDescargaByRecibidos(boolean descargaByRecibidos) {
        this.descargaByRecibidos = descargaByRecibidos;
    }

    public boolean isProcPaquetesEmitidos() {
        return procPaquetesEmitidos;
    }

    public void setProcPaquetesEmitidos(boolean procPaquetesEmitidos) {
        this.procPaquetesEmitidos = procPaquetesEmitidos;
    }

    public boolean isProcPaquetesRecibidos() {
        return procPaquetesRecibidos;
    }

    public void setProcPaquetesRecibidos(boolean procPaquetesRecibidos) {
        this.procPaquetesRecibidos = procPaquetesRecibidos;
    }

    public List<File> getFileZipMetadataE() {
        return fileZipMetadataE;
    }

    public void setFileZipMetadataE(List<File> fileZipMetadataE) {
        this.fileZipMetadataE = fileZipMetadataE;
    }

    public List<File> getFileZipMetadataR() {
        return fileZipMetadataR;
    }

    public void setFileZipMetadataR(List<File> fileZipMetadataR) {
        this.fileZipMetadataR = fileZipMetadataR;
    }

    public boolean isProcesar1erIntento() {
        return procesar1erIntento;
    }

    public void setProcesar1erIntento(boolean procesar1erIntento) {
        this.procesar1erIntento = procesar1erIntento;
    }
}
