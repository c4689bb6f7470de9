package jsf.emp;
import com.c2k.utils.exceptions.FilesException;
import com.c2k.utils.files.FileHandlings;
import com.c2k.utils.files.Zip;

import ctrl.Control;

import velmeVan.DescargaSAT;
import velmeVan.SolicitudesData;
import velmeVan.services.DescargaService;
import velmeVan.util.DescargasGrid;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import javax.faces.application.FacesMessage;
import javax.faces.bean.ManagedBean;
import javax.faces.bean.SessionScoped;
import javax.faces.context.FacesContext;

import jpa.emp.Tbitacoradescargas;
import jpa.emp.Tbitacorainterna;
import jpa.emp.Tpaquetessolicitud;
import jpa.emp.Tpaquetessync;
import jsf.vw.DDConstantes;
import jsf.vw.DatabaseController;

import pojos.PInfo;

import session.emp.TpaquetessolicitudFacade;

import utilidades.Bitacora;
import utilidades.MetodosGenerales;
import utilidades.RegistroEstadisticos;

@ManagedBean(name = "tdescargaSatController")
@SessionScoped
public class TdescargaSatController implements Serializable {
    private Control c;

    private TpaquetessolicitudFacade pfacade;
    private DescargaService service;

    private Date fechaInicial; // Fecha mínima
    private Date fechaSolicitud; // Fecha maxima a descargar
    private String fauxini; // Fecha auxiliar inicio
    private String fauxfin; // Fecha auxiliar fin
    private Date fecha;

    private String clavePriv;
    /**
     * Passed to DescargaSAT as index 1, then index 0, followed by clavePriv.
     */
    private String[] certificados = new String[2];

    /**
     * Static: one list for every controller instance. verificarSolicitud replaces it on each call.
     */
    private static List<Tbitacorainterna> listBInterna;
    private List<String> msgsError;

    private Tpaquetessolicitud paqMetadata;

    private Tpaquetessolicitud paqCfdis;

    private Tbitacoradescargas bitacoraDescarga;

    private MetodosGenerales metGen;
    /**
     * Values 1 to 3 as listed; 0 outside verification.
     */
    private int tipoSolicitud = 0; // tipo 1 = Metadata
                                   // tipo 2 = Cfdis
                                   // tipo 3 = tipo 1 y 2
    private boolean procPaquetesEmitidos = true;
    private boolean procPaquetesRecibidos = true;
    private boolean procesar1erIntento;

    /**
     * paqMetadata or paqCfdis, chosen by tipo, must be set before this is called. It is read for
     * logging and is the row marked downloaded afterwards. Null entries in listPaquetes are
     * skipped.
     */
    private void envioSolicitudDescarga(DescargaSAT solicitudSat, String token, String tipo, boolean isEmitido,
            List<String> listPaquetes) {
        File file = null;
        Zip lzip = new Zip();
        FileHandlings fh = new FileHandlings();
        String ruta = (DatabaseController.getDDFilesPath()) + "zipsSAT" + File.separator;
        Bitacora.getUnicaInstancia().escribeLog("===================DESCARGAR====================");
        Bitacora.getUnicaInstancia().escribeLog("PATH ZIP=> " + ruta);
        for (String idPaquete : listPaquetes) {
            if (idPaquete != null) {
                if (tipo.equals("Metadata"))
                    Bitacora.getUnicaInstancia().escribeLog("ID-PAQUETE=> " + paqMetadata.getIdpaquete());
                else
                    Bitacora.getUnicaInstancia().escribeLog("ID-PAQUETE=> " + paqCfdis.getIdpaquete());
                Bitacora.getUnicaInstancia().escribeLog("UUID-PAQUETE=> " + idPaquete);

                // Pasar el ID del paquete para descargar y generar arhivos zip de estos
                SolicitudesData datos = DescargaSAT.peticionDescargar(token, idPaquete,
                        c.getvEmpresa().getRfc().trim());

                // Status "300" gets exactly one retry with a new token. The new token stays in the
                // local variable, so later paquetes in the loop reuse it rather than requesting
                // another.
                if (datos.getDescarga().getCodEstatus() != null
                        && datos.getDescarga().getCodEstatus().equals("300")) {
                    try {
                        // Genera un nuevo token
                        Bitacora.getUnicaInstancia().escribeLog("Nuevo token para descargar...");
                        // Only this local reference is replaced; the caller's DescargaSAT keeps
                        // the old session.
                        solicitudSat = new DescargaSAT(certificados[1], certificados[0], clavePriv);
                        token = solicitudSat.tokenAuthSAT();
                        if (token == null)
                            token = "Verifica que el reloj de la máquina este bien configurado con el reloj o zona horaria de Internet, si el problema persiste intenta salir del sistema y volver a entrar.";
                        else if (!token.contains("input string") && !token.isEmpty())
                            datos = DescargaSAT.peticionDescargar(token, idPaquete, c.getvEmpresa().getRfc().trim());
                        else
                            token = "Al generar el token de autenticación, intenta nuevamente si el problema persiste intenta salir del sistema y volver a entrar.";
                    } catch (IllegalArgumentException | IOException e) {
                        System.out.println(
                                "Catch=> envioSolicitudDescarga() - IllegalArgumentException | IOException >> " + e
                                        .getMessage());
                        if (e.getMessage().contains("NotAfter"))
                            token = e.getMessage().replace("NotAfter", "Fecha de vencimiento");
                        else
                            token = e.getMessage();
                        if (token.contains("input string") || token.isEmpty())
                            token = "Al generar el token de autenticación, intenta nuevamente si el problema persiste intenta salir del sistema y volver a entrar.";
                    } catch (NullPointerException ex) {
                        System.out.println("Catch=> envioSolicitudDescarga() - NullPointerException >> " + ex);
                        token = "El servicio de descarga masiva del SAT no está disponible en este momento, intenta más tarde.";
                    }
                }

                // A real token contains "WRAP access_token"; anything else here is one of the user
                // messages set above, so that text is shown as a Faces error and this paquete is
                // skipped without touching files or the database.
                if (token.contains("WRAP access_token")) {
                    if (datos.getDescarga().getPaquete() != null) {
                        List<Tpaquetessync> list = new ArrayList<>();
                        try {
                            file = metGen.generaPaqueteDescarga(ruta, idPaquete,
                                    datos.getDescarga().getPaquete().getBytes());
                            Bitacora.getUnicaInstancia().escribeLog(file.getAbsolutePath());

                            lzip.descomprimirFile(file, (ruta) + idPaquete);

                            List<File> lista = metGen.listarFicherosPorCarpeta(new File((ruta) + idPaquete));

                            for (File auxFile : lista) {
                                Bitacora.getUnicaInstancia().escribeLog("=======================================");
                                // A name without a dot gives a single segment equal to the whole
                                // name, so it is treated as metadata, like any extension other
                                // than "xml".
                                String[] f = auxFile.getName().split("\\.");
                                if (f[f.length - 1].equals("xml")) {
                                    // Guarda los datos de los CFDIs (xml)
                                    Bitacora.getUnicaInstancia().escribeLog("Analizar xml");
                                    service.analizarImportarCFDIs(auxFile);
                                } else {
                                    // Guarda los datos de los metadatos (txt)
                                    Bitacora.getUnicaInstancia().escribeLog("Analizar txt");
                                    // Each non-xml file replaces list, so only the rows from the
                                    // last such file are attached to the paquete.
                                    list = service.analizarImportarMetadatos(auxFile, paqMetadata);
                                }
                            }
                            // Index layout of listBInterna depends on the request type. For types
                            // 1 and 2, 0 is emitidos and 1 is recibidos. Otherwise 0/1 are
                            // emitidos Metadatos/Cfdis and 2/3 are recibidos Metadatos/Cfdis. A
                            // tipoSolicitud of 0 also falls into that last layout.
                            if (tipoSolicitud == 1) { // Metadata
                                if (isEmitido) { // EMITIDOS
                                    listBInterna.get(0).setEstadosol(8);
                                    listBInterna.get(0).setMensajeestatusverif("Solicitud descargada correctamente.");
                                } else { // RECIBIDOS
                                    listBInterna.get(1).setEstadosol(8);
                                    listBInterna.get(1).setMensajeestatusverif("Solicitud descargada correctamente.");
                                }
                            } else if (tipoSolicitud == 2) { // Cfdis
                                if (isEmitido) { // EMITIDOS
                                    listBInterna.get(0).setEstadosol(8);
                                    listBInterna.get(0).setMensajeestatusverif("Solicitud descargada correctamente.");
                                } else {// RECIBIDOS
                                    listBInterna.get(1).setEstadosol(8);
                                    listBInterna.get(1).setMensajeestatusverif("Solicitud descargada correctamente.");
                                }
                            } else { // Metadatos + Cfdis
                                if (isEmitido) { // EMITIDOS
                                    if (tipo.equals("Metadata")) { // Metadatos
                                        listBInterna.get(0).setEstadosol(8);
                                        listBInterna.get(0)
                                                .setMensajeestatusverif("Solicitud descargada correctamente.");
                                    } else { // Cfdis
                                        listBInterna.get(1).setEstadosol(8);
                                        listBInterna.get(1)
                                                .setMensajeestatusverif("Solicitud descargada correctamente.");
                                    }
                                } else { // RECIBIDOS
                                    if (tipo.equals("Metadata")) { // Metadatos
                                        listBInterna.get(2).setEstadosol(8);
                                        listBInterna.get(2)
                                                .setMensajeestatusverif("Solicitud descargada correctamente.");
                                    } else { // Cfdis
                                        listBInterna.get(3).setEstadosol(8);
                                        listBInterna.get(3)
                                                .setMensajeestatusverif("Solicitud descargada correctamente.");
                                    }
                                }
                            }
                        } catch (IOException | FilesException e) {
                            e.printStackTrace();
                        }
                        // Agregar la lista (list) al paquete al cual pertenece
                        if (tipo.equals("Metadata")) { // Metadata
                            Bitacora.getUnicaInstancia().escribeLog("=======================================");
                            Bitacora.getUnicaInstancia().escribeLog("TPAQUETE SYNC SIZE=> " + list.size());
                            // An empty result leaves whatever sync list paqMetadata already had.
                            if (!list.isEmpty() && list.size() > 0)
                                paqMetadata.setTpaquetessyncList(list);
                            paqMetadata.setIsdescargado((short) 1);

                            // Actualizar la tabla de tpaquetessolicitud
                            pfacade.edit(paqMetadata);

                            // Registro estadistico sobre las descargas donde se incluyen solo METADATOS
                            registraEstadistico(true, DDConstantes.ESTADISTICOS.DESCARGA_MASIVA_METADATOS);
                        } else { // Cfdis
                            paqCfdis.setIsdescargado((short) 1);

                            // Actualizar la tabla de tpaquetessolicitud
                            pfacade.edit(paqCfdis);

                            // Registro estadistico sobre las descargas donde se incluyen CFDIs
                            registraEstadistico(true, DDConstantes.ESTADISTICOS.DESCARGA_MASIVA);
                        }
                    } else {
                        if (isEmitido) { // Emitidos
                            if (tipo.equals("Metadata")) // Metadatos
                                msgsError.add("[EMITIDOS: Metadatos] - " + datos.getDescarga().getMsgDescarga());
                            else // Cfdis
                                msgsError.add("[EMITIDOS: Cfdi´s] - " + datos.getDescarga().getMsgDescarga());
                        } else { // Recibidos
                            if (tipo.equals("Metadata")) // Metadatos
                                msgsError.add("[RECIBIDOS: Metadatos] - " + datos.getDescarga().getMsgDescarga());
                            else // Cfdis
                                msgsError.add("[RECIBIDOS: Cfdi´s] - " + datos.getDescarga().getMsgDescarga());
                        }
                    }
                    // Eliminar carpetas que contenían los archivos descomprimidos (zips)
                    try {
                        Bitacora.getUnicaInstancia().escribeLog("Eliminando carpeta=> " + ruta + idPaquete);
                        fh.deleteFolder(new File((ruta) + idPaquete));
                    } catch (FilesException e) {
                        e.printStackTrace();
                    }
                } else
                    FacesContext.getCurrentInstance()
                            .addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, "Error", token));
            }
        }
    }

    private void registraEstadistico(boolean ismetadata, DDConstantes.ESTADISTICOS estadistico) {
        Properties propiedades = DatabaseController.getSingleton().leerProperties();
        // A missing "No.Serie" property is sent as an empty device number.
        String disp = propiedades.getProperty("No.Serie") == null ? "" : propiedades.getProperty("No.Serie");
        PInfo info = new PInfo();
        info.setMODULO("Descarga Masiva SAT");
        info.setNUMERO_DISPOSITIVO(disp);
        info.setSISTEMA("DD");
        info.setVERSION("5.5");
        switch (estadistico) {
        case DESCARGA_MASIVA:
            info.setFUNCIONALIDAD("Solicitud de descarga masiva de CFDI's");
            info.setSUBMODULO("Descarga masiva de comprobantes");
            break;
        case DESCARGA_MASIVA_METADATOS:
            info.setFUNCIONALIDAD("Solicitud de descarga masiva de Metadatos");
            info.setSUBMODULO("Descarga masiva de Metadatos");
            break;
        // Other statistic kinds are sent with FUNCIONALIDAD and SUBMODULO unset.
        default:
            break;
        }
        RegistroEstadisticos.registraEstadistico(estadistico, info);
    }

    /**
     * Only the first entry of listPaquetes is used, because the loop returns on its first pass. A
     * null first entry returns a new paquete that is never created in the database. If the
     * bitacora already has paquetes, the first one is returned and nothing is stored. An empty
     * listPaquetes with no stored paquetes returns null.
     */
    private Tpaquetessolicitud guardarPaquetes(List<String> listPaquetes, Tbitacorainterna bitacora) {
        Tpaquetessolicitud paq = new Tpaquetessolicitud();

        Bitacora.getUnicaInstancia().escribeLog("SIZE PAQUETES=> " + listPaquetes.size());

        if (bitacora.getTpaquetessolicitudList() == null || bitacora.getTpaquetessolicitudList().isEmpty()) {
            for (String strUUID : listPaquetes) {
                if (strUUID != null) {
                    Bitacora.getUnicaInstancia().escribeLog("UUID PK=> " + strUUID);
                    Bitacora.getUnicaInstancia().escribeLog("ID BINTERNA=> " + bitacora.getIdbitacorainterna());

                    paq.setIdbitacorainterna(bitacora);
                    paq.setUuidpaquete(strUUID);
                    paq.setIsdescargado((short) 0);
                    pfacade.create(paq);
                }
                return paq;
            }
        } else {
            for (Tpaquetessolicitud paqs : bitacora.getTpaquetessolicitudList()) {
                return paqs;
            }
        }
        return null;
    }

    /**
     * Returns the last stored paquete, or a new empty one when the list is empty. A null list
     * throws.
     */
    private Tpaquetessolicitud obtenerPaquetes(Tbitacorainterna bitacora) {
        Tpaquetessolicitud paq = new Tpaquetessolicitud();
        for (Tpaquetessolicitud paqs : bitacora.getTpaquetessolicitudList()) {
            paq = paqs;
        }
        return paq;
    }

    /**
     * Dates are compared and rebuilt as text in the default time zone. "yyyy-MM-dd'T'HH:mm:ss"
     * split on "T" gives {date, time}. Both fechaInicial and fechaSolicitud are overwritten with
     * the adjusted values.
     */
    private void configFechas() throws ParseException {
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

        Bitacora.getUnicaInstancia().escribeLog("===PARAMETROS PARA SOLICITUD===");
        Bitacora.getUnicaInstancia().escribeLog("FECHA DE SOLICITUD=> " + new Date());
        Bitacora.getUnicaInstancia().escribeLog("FECHA DE CONSULTA INICIAL=> " + fechaInicial);
        Bitacora.getUnicaInstancia().escribeLog("FECHA DE CONSULTA FINAL=> " + fechaSolicitud);

        String fauxSol[] = formatter.format(new Date()).split("T");
        String fini[] = formatter.format(fechaInicial).split("T");
        String ffin[] = formatter.format(fechaSolicitud).split("T");

        // A start date of today takes its time of day from fecha, so fecha must not be null on
        // this path.
        if (fini[0].equals(fauxSol[0])) {
            String fini2[] = formatter.format(fecha).split("T");
            Bitacora.getUnicaInstancia().escribeLog("FECHA INI ES IGUAL A LA DE HOY");
            fauxini = fini[0] + "T" + fini2[1];
        } else {
            Bitacora.getUnicaInstancia().escribeLog("FECHA INI NO ES IGUAL A LA DE HOY");
            // With fecha set, every branch keeps fechaInicial's own time. The equal case copies
            // fecha's time, which is the same value.
            if (fecha != null)
                if (fechaInicial.before(fecha)) {
                    /*
                     * Significa que la fecha inicial es menor a la fecha de solicitud
                     */
                    Bitacora.getUnicaInstancia().escribeLog("FECHA INI ES ANTES DE LA FECHA DE SOLICITUD");
                    fauxini = fini[0] + "T" + fini[1];
                } else if (fechaInicial.after(fecha))
                    fauxini = fini[0] + "T" + fini[1];
                else {
                    String fini2[] = formatter.format(fecha).split("T");
                    fauxini = fini[0] + "T" + fini2[1];
                }
            else
                fauxini = fini[0] + "T" + fini[1];
        }

        // An end date of today is capped at the current time. Any other day is widened to the end
        // of the day only when its time is exactly midnight, e.g. "00:00:00" becomes "23:59:59";
        // other times are kept.
        if (ffin[0].equals(fauxSol[0])) {
            Bitacora.getUnicaInstancia().escribeLog("FECHA FIN ES IGUAL A LA DE HOY");
            fauxfin = ffin[0] + "T" + fauxSol[1];
        } else {
            Bitacora.getUnicaInstancia().escribeLog("FECHA FIN NO ES IGUAL A LA DE HOY");
            fauxfin = ffin[0] + "T" + ffin[1].replace("00:00:00", "23:59:59");
        }

        Bitacora.getUnicaInstancia().escribeLog(fauxini);
        Bitacora.getUnicaInstancia().escribeLog(fauxfin);

        fechaInicial = formatter.parse(fauxini);
        fechaSolicitud = formatter.parse(fauxfin);
    }

    /**
     * Returns null when the bitacora has no internal entries, and d otherwise.
     */
    private DescargasGrid verificarSolicitud(DescargaSAT solicitudSat, String token, DescargasGrid d) {
        // listBInterna is rebuilt here in the same order as the bitacora's entries. The fixed
        // index lookups in envioSolicitudDescarga depend on that order.
        listBInterna = new ArrayList<>();
        Bitacora.getUnicaInstancia()
                .escribeLog("BINTERNA=> " + d.getBitacora().getTbitacorainternaList());
        Bitacora.getUnicaInstancia()
                .escribeLog("BINTERNA SIZE=> " + d.getBitacora().getTbitacorainternaList().size());

        procesar1erIntento = true;
        bitacoraDescarga = d.getBitacora();
        String stipoSolicitud = bitacoraDescarga.getTipo();
        if (d.getBitacora().getTbitacorainternaList() == null
                || d.getBitacora().getTbitacorainternaList().isEmpty()) {
            return null;
        } else {
            procPaquetesEmitidos = true;
            procPaquetesRecibidos = true;
            // Keeps the position of bInterna for verificaSolicitudTipo3, which the for-each does
            // not expose.
            int i = 0;
            for (Tbitacorainterna bInterna : d.getBitacora().getTbitacorainternaList()) {
                Bitacora.getUnicaInstancia()
                        .escribeLog("=======================================================");
                int idBitacoraInterna = d.getBitacora().getTbitacorainternaList().get(i)
                        .getIdbitacorainterna();

                Bitacora.getUnicaInstancia().escribeLog("SIZE LIST BINTERNA=> " + listBInterna.size());
                Bitacora.getUnicaInstancia().escribeLog("ID BINTERNA=> " + idBitacoraInterna);

                // The match is exact and case-sensitive. Any type other than "METADATOS" or
                // "CFDIs" is handled as the combined type 3.
                if (stipoSolicitud.equals("METADATOS")) {
                    tipoSolicitud = 1;
                    Bitacora.getUnicaInstancia()
                            .escribeLog("VERIFICAR SOLICITUD = " + tipoSolicitud + " - " + stipoSolicitud);
                    // Método para verificar solicitudes de tipo Metadatos
                    verificaSolicitudTipo1(solicitudSat, token, bInterna);
                } else if (stipoSolicitud.equals("CFDIs")) {
                    tipoSolicitud = 2;
                    Bitacora.getUnicaInstancia()
                            .escribeLog("VERIFICAR SOLICITUD = " + tipoSolicitud + " - " + stipoSolicitud);
                    // Método para verificar solicitudes de tipo CFDIs
                    verificaSolicitudTipo2(solicitudSat, token, bInterna);
                } else {
                    tipoSolicitud = 3;
                    Bitacora.getUnicaInstancia()
                            .escribeLog("VERIFICAR SOLICITUD = " + tipoSolicitud + " - " + stipoSolicitud);
                    // Método para verificar solicitudes de tipo Metadatos y CFDIs
                    verificaSolicitudTipo3(i, solicitudSat, token, bInterna);
                }
                i++;
                // tipoSolicitud is only nonzero while a single entry is being verified.
                tipoSolicitud = 0;
            }
        }
        return d;
    }

    /**
     * The emitidos/recibidos state is read from index 0 or 1 of the bitacora's own list, not from
     * bInterna. For a recibidos entry the list therefore needs at least two items.
     */
    private void verificaSolicitudTipo1(DescargaSAT solicitudSat, String token, Tbitacorainterna bInterna) {
        SolicitudesData datos = new SolicitudesData();

        // Verificar el estado de las solicitudes donde el tipo de CFDI son Metadata
        if (bInterna.getEmitidorecibido().charValue() == 'E') {
            Bitacora.getUnicaInstancia().escribeLog("UUID=> " + bInterna.getUuidsolicitudsat());
            if (bInterna.getUuidsolicitudsat() != null) {
                datos.getSolicitud().setIdSolicitud(bInterna.getUuidsolicitudsat());
                datos.getSolicitud().setCodEstatus(bInterna.getCodigoestadosol());
                datos.getSolicitud().setMensaje(bInterna.getMensajeestatusverif());
                if (datos.getSolicitud().getIdSolicitud() != null
                        && !datos.getSolicitud().getIdSolicitud().isEmpty()) {
                    listBInterna.add(bInterna);
                    int edoSolicitudEm = bitacoraDescarga.getTbitacorainternaList().get(0).getEstadosol();
                    Bitacora.getUnicaInstancia().escribeLog("ENVIANDO VERIFICAR METADATOS - EMITIDOS");
                    // Estado 8 is what a successful download sets, so an entry already downloaded
                    // is not verified again.
                    if (edoSolicitudEm != 8)
                        envioVerificacionEmitidos(solicitudSat, token, "Metadata", datos, null, true);
                }
            } else {
                // An entry without a SAT uuid is still added so that later entries keep their
                // positions in listBInterna. An empty uuid, however, is not added.
                listBInterna.add(bInterna);
            }
        } else {
            Bitacora.getUnicaInstancia().escribeLog("UUID=> " + bInterna.getUuidsolicitudsat());
            if (bInterna.getUuidsolicitudsat() != null) {
                datos.getSolicitud().setIdSolicitud(bInterna.getUuidsolicitudsat());
                datos.getSolicitud().setCodEstatus(bInterna.getCodigoestadosol());
                datos.getSolicitud().setMensaje(bInterna.getMensajeestatusverif());
                if (datos.getSolicitud().getIdSolicitud() != null
                        && !datos.getSolicitud().getIdSolicitud().isEmpty()) {
                    listBInterna.add(bInterna);
                    int edoSolicitudRe = bitacoraDescarga.getTbitacorainternaList().get(1).getEstadosol();
                    Bitacora.getUnicaInstancia().escribeLog("ENVIANDO VERIFICAR METADATOS - RECIBIDOS");
                    if (edoSolicitudRe != 8)
                        envioVerificacionRecibidos(solicitudSat, token, "Metadata", datos, null, true);
                }
            } else {
                listBInterna.add(bInterna);
            }
        }
    }

}
