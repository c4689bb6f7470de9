/*
 * Imports SAT downloads into the company database and prepares files for download, for the user
 * whose Control object is stored in the JSF session under "control". A metadata text file goes
 * through analizarImportarMetadatos, which passes each row to updateOrCreateComprobante; that
 * method creates or updates a Tcomprobante, records a Tpaquetessync row through
 * guardarPaquetesSync, bumps per-type counters and rebuilds resumensync through armaResumen. A
 * single XML goes through analizarImportarCFDIs, which inflates it into the selected field, saves
 * it through TcomprobanteController and then copies the file with importarComprobante, which reads
 * that same field. The remaining methods toggle client buttons, check date ranges and build or
 * find ZIP files. The facades only work once the constructor has initialised them with the session
 * key.
 */
package velmeVan.services;

import com.c2k.meltalin.ExceptionPocoEsperada;

import contexto.ConfigDBSingleton;

import core.cfdis.IdentificaInflaXml;

import ctrl.Control;

import velmeVan.util.DescargasGrid;
import velmeVan.util.PojoMetadata;

import meltalin.ExceptionControlada;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.faces.context.FacesContext;

import jpa.emp.Tcomprobante;
import jpa.emp.Tpaquetessolicitud;
import jpa.emp.Tpaquetessync;
import jpa.emp.Tpersonas;

import jsf.emp.TcomprobanteController;
import jsf.vw.DatabaseController;

import org.primefaces.context.RequestContext;
import org.primefaces.model.DefaultStreamedContent;
import org.primefaces.model.StreamedContent;

import session.emp.TcomprobanteFacade;
import session.emp.TcuentapredialFacade;
import session.emp.TdomicilioFacade;
import session.emp.TpaquetesSyncFacade;
import session.emp.TpersonasFacade;
import session.emp.TproductosFacade;
import session.emp.TregimenfiscalFacade;

import utilidades.Bitacora;
import utilidades.MetodosGenerales;

public class DescargaService 
{

    /**
     * Facades for products, property accounts, people, tax regimes, addresses and sync rows; each
     * is bound to the session key in the constructor, and several are handed to
     * IdentificaInflaXml.inflaCfdi so the inflated comprobante can resolve its related records.
     */
    private TproductosFacade tpf;
    private TcuentapredialFacade tcpf;
    private TpersonasFacade tpef;
    private TregimenfiscalFacade trff;
    private TdomicilioFacade tdof;
    private TpaquetesSyncFacade tpsync;
    /**
     * Comprobante built by the most recent analizarImportarCFDIs call; importarComprobante derives
     * the destination folder and file name from it, so it must be set before the copy runs.
     */
    private Tcomprobante selected;
    private TcomprobanteFacade ejbFacade;
    /**
     * Stays null unless the constructor finds a logged-in session.
     */
    private IdentificaInflaXml identifica = null;
    private Control c;
    /**
     * Session key taken from Control; every facade and IdentificaInflaXml is initialised with it.
     */
    private int key = 0;
    /**
     * Trimmed RFC of the session company; it decides whether a metadata row counts as emitted
     * (company is the issuer) or received.
     */
    private String rfcEmisor;
    /**
     * Accumulates every Tpaquetessync that guardarPaquetesSync persists; it is never cleared, so
     * repeated imports on one instance keep adding to the same list that analizarImportarMetadatos
     * returns.
     */
    private List<Tpaquetessync> list;
    /**
     * Static, so one count is shared by every instance in the JVM, and each constructor call
     * resets it to zero through inicializar.
     */
    private static int totalcfdis = 0;
    /**
     * Per-run counters, split by new versus updated and by effect code and direction;
     * updateOrCreateComprobante increments them and copies them into the summary map.
     */
    private int nuevos = 0;
    private int actualizados = 0;
    private int ingreso_emitido = 0;
    private int ingreso_recibido = 0;
    private int egreso_emitido = 0;
    private int egreso_recibido = 0;
    private int pago_emitido = 0;
    private int pago_recibido = 0;
    private int nomina_emitida = 0;
    private int nomina_recibida = 0;
    private int traslado_emitido = 0;
    private int traslado_recibido = 0;
    private int retenciones_emitida = 0;
    private int retenciones_recibida = 0;
    /**
     * Human-readable summary rebuilt by armaResumen after each metadata row.
     */
    private String resumensync = "";
    private String destinoAWSTemp;
    private MetodosGenerales metGen;

    /**
     * When the session has a logged-in Control, binds every facade to its key and resets the
     * counters; otherwise it asks the browser to open the welcome page and returns with the
     * facades, identifica, ejbFacade and metGen still null, so no import or ZIP lookup can run on
     * that instance.
     */
    public DescargaService() 
    {
        this.tpf = new TproductosFacade();
        this.tcpf = new TcuentapredialFacade();
        this.tpef = new TpersonasFacade();
        this.trff = new TregimenfiscalFacade();
        this.tdof = new TdomicilioFacade();
        this.tpsync = new TpaquetesSyncFacade();
        this.list = new ArrayList<>();
        // Requires an active FacesContext, so the service can only be built during a JSF request.
        FacesContext context = FacesContext.getCurrentInstance();
        c = (Control) context.getExternalContext().getSessionMap().get("control");
        if (c != null && c.isLogin()) {
            ejbFacade = new TcomprobanteFacade();
            key = c.getKey();
            rfcEmisor = c.getvEmpresa().getRfc().trim();
            // Each facade must be initialised with the key before any lookup or create is issued
            // through it.
            tpf.iniciliza(key);
            tcpf.iniciliza(key);
            tpef.iniciliza(key);
            trff.iniciliza(key);
            tdof.iniciliza(key);
            tpsync.iniciliza(key);
            ejbFacade.iniciliza(key);
            identifica = new IdentificaInflaXml(key);
            destinoAWSTemp = DatabaseController.getDestinoAWSTemp();
            metGen = new MetodosGenerales();
            inicializar();
        } else {
            RequestContext.getCurrentInstance().execute("window.open('/AdminWeb/welcome/home.xhtml','_self');");
            return;
        }
    }

    /**
     * Zeroes the static total and all per-instance counters so a new run starts its summary from
     * zero.
     */
    private void inicializar() {
        totalcfdis = 0;
        nuevos = 0;
        actualizados = 0;
        ingreso_emitido = 0;
        ingreso_recibido = 0;
        egreso_emitido = 0;
        egreso_recibido = 0;
        pago_emitido = 0;
        pago_recibido = 0;
        nomina_emitida = 0;
        nomina_recibida = 0;
        traslado_emitido = 0;
        traslado_recibido = 0;
        retenciones_emitida = 0;
        retenciones_recibida = 0;
    }
    
    /**
     * Sends PrimeFaces client scripts that enable or disable download buttons according to the
     * states recorded in each selected row's internal log list. Scripts queue in loop order, so
     * with several rows the last row's calls run last on the client. Rows whose list is null or
     * empty only get the initial off call.
     */
    public void activaOdescativaBotones(List<DescargasGrid> selecteditems) 
    {

        for (DescargasGrid d : selecteditems) {

            RequestContext.getCurrentInstance().execute("offButtonsFactDescarga();");

            String tipoSolicitud = d.getTipoSolicitud();
            if (d.getBitacora().getTbitacorainternaList() != null
                    && !d.getBitacora().getTbitacorainternaList().isEmpty()) {

                int edoEmi = 0;
                int edoRec = 0;
                // METADATOS and CFDIs rows read entries 0 and 1; any other request type reads
                // entries 1 and 3, so its list needs at least four entries or get throws
                // IndexOutOfBoundsException.
                if (tipoSolicitud.equals("METADATOS")) {

                    edoEmi = d.getBitacora().getTbitacorainternaList().get(0).getEstadosol(); // Emitidos
                    edoRec = d.getBitacora().getTbitacorainternaList().get(1).getEstadosol(); // Recibidos

                } else if (tipoSolicitud.equals("CFDIs")) {

                    edoEmi = d.getBitacora().getTbitacorainternaList().get(0).getEstadosol(); // Emitidos
                    edoRec = d.getBitacora().getTbitacorainternaList().get(1).getEstadosol(); // Recibidos

                } else {

                    edoEmi = d.getBitacora().getTbitacorainternaList().get(1).getEstadosol(); // Emitidos
                    edoRec = d.getBitacora().getTbitacorainternaList().get(3).getEstadosol(); // Recibidos
                    
                }
                
                // Branches are tested in order, so each pair takes the first match: for example
                // emitted 3 with received 8 fails every earlier test and lands in the mixed-8
                // branch, getting off followed by on, while 8 with 8 lands in the branch that only
                // calls on.
                if (edoEmi == 3 && edoRec == 3) {

                    RequestContext.getCurrentInstance().execute("onButtonsFactDescarga();");
                    
                } else if (((edoEmi == 5 && edoRec == 5) || (edoEmi == 5 && edoRec == 6) || (edoEmi == 6 && edoRec == 6) || (edoEmi == 6 && edoRec == 5)) && d.getBitacora().getTbitacorainternaList() == null) {

                    RequestContext.getCurrentInstance().execute("offButtonsFactDescarga();");
                    RequestContext.getCurrentInstance().execute("onButtonsFactDescargaV();");
                    
                } else if ((edoEmi == 5 && edoRec == 5) || (edoEmi == 5 && edoRec == 6) || (edoEmi == 6 && edoRec == 6) || (edoEmi == 6 && edoRec == 5)) {

                    RequestContext.getCurrentInstance().execute("offButtonsFactDescarga();");
                    RequestContext.getCurrentInstance().execute("onButtonsFactDescargaV();");
                    
                } else if ((edoEmi == 8 && edoRec == 5) || (edoEmi == 5 && edoRec == 8)) {

                    RequestContext.getCurrentInstance().execute("offButtonsFactDescarga();");
                    RequestContext.getCurrentInstance().execute("onButtonsFactDescargaSV();");
                    
                } else if ((edoEmi == 8 && edoRec == 6) || (edoEmi == 6 && edoRec == 8)) {

                    RequestContext.getCurrentInstance().execute("offButtonsFactDescarga();");
                    RequestContext.getCurrentInstance().execute("onButtonsFactDescargaSV();");
                    
                } else if ((edoEmi == 7 && edoRec == 7) || (edoEmi == 7 && edoRec == 8) || (edoEmi == 8 && edoRec == 8) || (edoEmi == 8 && edoRec == 7)) {

                    RequestContext.getCurrentInstance().execute("offButtonsFactDescarga();");
                    RequestContext.getCurrentInstance().execute("onButtonsFactDescargaSV();");
                    
                } else if ((edoEmi != 8 && edoRec == 8) || (edoEmi == 8 && edoRec != 8)) {

                    RequestContext.getCurrentInstance().execute("offButtonsFactDescarga();");
                    RequestContext.getCurrentInstance().execute("onButtonsFactDescarga();");
                    
                } else if (edoEmi == 8 && edoRec == 8) {

                    RequestContext.getCurrentInstance().execute("onButtonsFactDescarga();");
                    
                } else {

                    RequestContext.getCurrentInstance().execute("offButtonsFactDescarga();");
                    RequestContext.getCurrentInstance().execute("onButtonsFactDescargaV();");
                    
                }
            }
        }
    }
    
    /**
     * Deletes only files that exist; the boolean returned by delete is ignored, so a file that
     * cannot be removed is skipped silently.
     */
    public void deleteFiles(List<File> listafiles) throws IOException {
        for (File f : listafiles) {
            if (f.exists()) {
                f.delete();
            }
        }
    }

    /**
     * Writes each path in ficheros into a new ZIP at nombreZip, using the full path string as the
     * entry name, and reads every file wholly into memory before writing it.
     */
    public static void comprimirInZip(String[] ficheros, String nombreZip) throws IOException {
        ZipOutputStream zos = null;
        ZipEntry ze = null;
        zos = new ZipOutputStream(new FileOutputStream(new File(nombreZip)));
        for (int i = 0; i < ficheros.length; i++) {
            ze = new ZipEntry(ficheros[i]);
            zos.putNextEntry(ze);
            byte[] readAllBytesOfFile = Files.readAllBytes(new File(ficheros[i]).toPath());
            zos.write(readAllBytesOfFile, 0, readAllBytesOfFile.length);
        }
        zos.closeEntry();
        zos.close();
    }

    /**
     * True only when fecha is non-null and strictly later than the current instant, time of day
     * included; null returns false.
     */
    public Boolean isMayorFechaHoy(Date fecha) throws Exception {
        Date hoy = new Date();
        Boolean resultado = false;

        if ((fecha != null) && fecha.after(hoy)) {
            resultado = true;
        }
        return resultado;
    }

    /**
     * True when the start is strictly after the end; equal dates or a null argument return false.
     */
    public Boolean isMayorFechaIniToFin(Date fechaIni, Date fechaFin) throws Exception {
        Boolean resultado = false;
        if (fechaIni != null && fechaFin != null && fechaIni.after(fechaFin)) {
            resultado = true;
        }
        return resultado;
    }

    /**
     * Compares calendar years only, so an end in the next year returns true even when it is one
     * day after the start, and a later end within the same year returns false. Both dates must be
     * non-null, since Calendar.setTime reads them.
     */
    public Boolean isMayorYearFinToIni(Date fechaIni, Date fechaFin) {
        Boolean resultado = false;

        Calendar fini_Cal = Calendar.getInstance();
        Calendar ffin_Cal = Calendar.getInstance();

        fini_Cal.setTime(fechaIni);
        ffin_Cal.setTime(fechaFin);

        if (ffin_Cal.get(Calendar.YEAR) > fini_Cal.get(Calendar.YEAR)) {
            resultado = true;
        }

        return resultado;
    }

    /**
     * Returns false only when both dates fall before this moment minus 24 hours; the cutoff keeps
     * the current time of day rather than midnight, so a start earlier today still yields true.
     */
    public Boolean isOneDayBefore(Date fechaIni, Date fechaFin) {

        Boolean resultado = true;
        Date hoy = new Date();
        Calendar fHoy = Calendar.getInstance();
        fHoy.setTime(hoy);
        fHoy.add(Calendar.DAY_OF_YEAR, -1);

        if (fechaIni.before(fHoy.getTime()) && fechaFin.before(fHoy.getTime())) {
            resultado = false;
        }
        return resultado;
    }

    /**
     * Opening the stream here makes a missing file throw FileNotFoundException before any
     * StreamedContent is built; the stream is left open for the download to read.
     */
    public StreamedContent descargarZIP(File file, String nameFile) throws FileNotFoundException {
        FileInputStream in;
        StreamedContent zip;
        in = new FileInputStream(file);
        zip = new DefaultStreamedContent(in, "application/zip", nameFile);
        return zip;
    }

    /**
     * Lists the files in the zipsSAT folder under the configured files path and keeps those whose
     * name contains the given text anywhere, so one value can match several ZIPs; it needs metGen,
     * which only the logged-in constructor path creates.
     */
    public List<File> existeZIP(String UUID) {
        List<File> listaFiles = new ArrayList<>();
        String ruta = new StringBuilder(String.valueOf(DatabaseController.getDDFilesPath())).append("zipsSAT").append(File.separator).toString();
        List<File> lista = metGen.listarFicherosPorCarpeta(new File(ruta));

        for (File file : lista) {
            if (file.getName().contains(UUID)) {
                listaFiles.add(file);
            }
        }
        return listaFiles;
    }
    
    /**
     * Points the shared ConfigDBSingleton configuration at database bdAux, reusing the host and
     * port of the base configuration, so later connections through that singleton target bdAux.
     */
    public void asignarConexionBD0(String bdAux) 
    {
        ConfigDBSingleton.colocaConfiguracion(ConfigDBSingleton.getConfigDBcero().getHost(),
                ConfigDBSingleton.getConfigDBcero().getPuerto(), bdAux, "C2KUSR",
                jsf.vw.DDConstantes.DB_PASS, "firebird");
    }
    
    /**
     * Imports one CFDI XML: reads it as UTF-8, detects its type, inflates it into selected, merges
     * it with any stored comprobante of the same UUID, saves it, then copies the file into the
     * repository folder.
     */
    public void analizarImportarCFDIs(File xml) throws IOException {
        // Built outside JSF (no managed properties are injected), so the constructor for that
        // use gives it its provider and application controller.
        TcomprobanteController cntComp = new TcomprobanteController(key, rfcEmisor);
        byte[] fileContent = Files.readAllBytes(xml.toPath());
        String XML = new String(fileContent, "UTF-8");
        // Drops everything before the first '<' (for example a byte-order mark or leading
        // whitespace); a file with no '<' makes substring throw StringIndexOutOfBoundsException.
        XML = XML.substring(XML.indexOf('<'));
        int tipo = identifica.saberTipoXML(XML);

        selected = null;
        // Type 0 means saberTipoXML did not recognise the document, so selected stays null and the
        // method returns without saving or copying.
        if (tipo != 0) {
            try {
                selected = identifica.inflaCfdi(tipo, XML, rfcEmisor,
                        tpf, tcpf, tpef, trff, tdof);
                selected.setDescargadoSat(true);
                selected.setXmlexist((short) 1);
                Bitacora.getUnicaInstancia().escribeLog("UUID XML ->" + selected.getUuid() + "<-");
            } catch (ExceptionPocoEsperada | ExceptionControlada e) {
                // Inflation errors are only printed; selected stays null and the method returns.
                e.printStackTrace();
            }
        }
        if (selected == null) {
            return;
        }

        Tcomprobante find = ejbFacade.buscarExacto(selected.getUuid(), "uuid");

        // An existing row keeps its id, status and cancellation date, and its stored nomina,
        // pagos, related documents, concepts, complements, addendas and documents replace the
        // freshly inflated ones whenever they are present, so update writes onto the existing
        // records.
        if (find != null) {

            selected.setIdcomprobante(find.getIdcomprobante());
            selected.setEstatus(find.getEstatus());
            selected.setFechaCancelacion(find.getFechaCancelacion());

            if (find.getTnomina() != null && find.getTnomina().getIdnomina() != null) {
                selected.setTnomina(find.getTnomina());
                Bitacora.getUnicaInstancia().escribeLog("TPERCEPCDEDUC-LIST=> " + find.getTnomina().getTpercepcionesdeduccionesList() + "");
            }

            Bitacora.getUnicaInstancia().escribeLog("TNOMINA [selected]=> " + selected.getTnomina() + "");

            if (find.getTpagos() != null && find.getTpagos().getIdpago() != null) {
                selected.setTpagos(find.getTpagos());
                Bitacora.getUnicaInstancia().escribeLog("TDETPAGOS-LIST=> " + find.getTpagos().getTdetallePagosList() + "");
            }

            Bitacora.getUnicaInstancia().escribeLog("TPAGOS [selected]=> " + selected.getTpagos() + "");

            if (find.getTrelacionados() != null && find.getTrelacionados().getIdrelacionado() != null) {
                selected.setTrelacionados(find.getTrelacionados());
                Bitacora.getUnicaInstancia().escribeLog("TCOMP-RELACIONADOS-LIST=> " + find.getTrelacionados().getTcomprobantesRelacionadosList() + "");
            }

            Bitacora.getUnicaInstancia().escribeLog("TRELACIONADOS [selected]=> " + selected.getTrelacionados() + "");

            if (find.getTconceptosList() != null && !find.getTconceptosList().isEmpty()) {
                selected.setTconceptosList(find.getTconceptosList());
            }

            Bitacora.getUnicaInstancia().escribeLog("TCONCEPTOS-LIST [selected]=> " + selected.getTconceptosList() + "");

            if (find.getTcomplementoList() != null && !find.getTcomplementoList().isEmpty()) {
                selected.setTcomplementoList(find.getTcomplementoList());
            }

            Bitacora.getUnicaInstancia().escribeLog("TCOMPLEMENTO-LIST [selected]=> " + selected.getTcomplementoList() + "");

            if (find.getTaddendaList() != null && !find.getTaddendaList().isEmpty()) {
                selected.setTaddendaList(find.getTaddendaList());
            }

            Bitacora.getUnicaInstancia().escribeLog("TADDENDA-LIST [selected]=> " + selected.getTaddendaList() + "");

            if (find.getTdocumentosList() != null && !find.getTdocumentosList().isEmpty()) {
                selected.setTdocumentosList(find.getTdocumentosList());
            }

            Bitacora.getUnicaInstancia().escribeLog("TDOCUMENTOS-LIST [selected]=> " + selected.getTdocumentosList() + "");

            // Offline mode with setAux makes the controller save this comprobante directly, not a
            // form selection.
            cntComp.setOffLine(true);
            cntComp.setAux(selected);

            cntComp.update();
        } else {
            Bitacora.getUnicaInstancia().escribeLog("CREANDO");
            cntComp.setOffLine(true);
            cntComp.setAux(selected);
            // New comprobantes are created, then passed to generarAplicacion on the controller's
            // application helper; updates skip that step.
            cntComp.create(false);
            
            cntComp.getEmapp().generarAplicacion(cntComp.getAux());
            
        }
        // Runs last because it reads selected to build the destination path and name.
        importarComprobante(xml);
    }

    /**
     * Parses a "~"-separated metadata file, skipping its first line as a header, and stores each
     * row through updateOrCreateComprobante; it returns the instance's accumulated sync list.
     */
    public List<Tpaquetessync> analizarImportarMetadatos(File xml, Tpaquetessolicitud paquete) throws IOException {

        Bitacora.getUnicaInstancia().escribeLog("TXT PATH=> " + xml.getAbsolutePath() + "");
        BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(xml), StandardCharsets.UTF_8));
        String str;
        boolean header = true;

        while ((str = in.readLine()) != null) {
            if (header) {
                header = false;
                continue;
            }

            String[] data = str.split("~");

            // A row needs at least 11 fields (UUID, issuer RFC and name, receiver RFC and name,
            // PAC RFC, issue date, SAT certification date, amount, effect, status); shorter rows
            // are logged as errors and skipped.
            if (data != null && data.length >= 11) {
                PojoMetadata metadata = new PojoMetadata();
                metadata.setUuid(data[0]);
                metadata.setRfcemisor(data[1]);
                metadata.setNombreemisor(data[2]);
                metadata.setRfcreceptor(data[3]);
                metadata.setNombrereceptor(data[4]);
                metadata.setRfcpac(data[5]);
                metadata.setFechaemision(data[6]);
                metadata.setFechacertificacionsat(data[7]);
                metadata.setMonto(data[8]);
                metadata.setEfectocomprobante(data[9]);
                metadata.setEstatus(data[10]);
                Bitacora.getUnicaInstancia().escribeLog("==============================");
                Bitacora.getUnicaInstancia().escribeLog("UUID=> " + metadata.getUuid() + "");
                Bitacora.getUnicaInstancia().escribeLog("ESTADO=> " + metadata.getEstatus() + "");

                String temp = "";
                // The cancellation date is optional field 12. String.split drops trailing empty
                // strings, so a row ending in an empty cancellation column has exactly 11 fields;
                // the catch then leaves temp empty, which later means no cancellation date is set.
                try {
                    temp = data[11];
                } catch (IndexOutOfBoundsException out) {
                    Bitacora.getUnicaInstancia().escribeLog("Información. No se detectó la fecha de cancelación en el archivo");
                }

                metadata.setFechacancelacion(temp);

                try {
                    updateOrCreateComprobante(metadata, paquete, rfcEmisor);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            } else {
                Bitacora.getUnicaInstancia().escribeError("No pude procesar el registro: " + str);
            }
        }
        in.close();
        return list;
    }

    /**
     * Creates or updates the comprobante for one metadata row, records the sync entry, increments
     * the counters and rebuilds the summary. Dates must match "yyyy-MM-dd HH:mm:ss", monto must
     * parse as a double, and effect and status must be non-empty.
     */
    private void updateOrCreateComprobante(PojoMetadata pojo, Tpaquetessolicitud paquete, String rfc) throws ParseException {
        Map<String, Object> comprobantes = new HashMap<>();
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar cal = Calendar.getInstance();
        String emitidorecibido = (pojo.getRfcemisor().equalsIgnoreCase(rfc)) ? "EMITIDO" : "RECIBIDO";
        boolean isemitido = pojo.getRfcemisor().equalsIgnoreCase(rfc.trim());
        totalcfdis++;

        Tcomprobante comp = ejbFacade.buscarExacto(pojo.getUuid(), "uuid");

        // An existing comprobante gets a new unsaved Tpersonas for issuer or receiver when the
        // stored RFC differs from the row's, ignoring case and surrounding spaces in the stored
        // value.
        if (comp != null) {
        	
            Bitacora.getUnicaInstancia().escribeLog("EXISTE - ACTUALIZAR");
            if (!comp.getIdemisor().getRfc().trim().equalsIgnoreCase(pojo.getRfcemisor())) {
                Tpersonas emisor = new Tpersonas();
                emisor.setRfc(pojo.getRfcemisor());
                emisor.setNombre(pojo.getNombreemisor());
                comp.setIdemisor(emisor);
            }
            if (!comp.getIdreceptor().getRfc().trim().equalsIgnoreCase(pojo.getRfcreceptor())) {
                Tpersonas receptor = new Tpersonas();
                receptor.setRfc(pojo.getRfcreceptor());
                receptor.setNombre(pojo.getNombrereceptor());
                comp.setIdreceptor(receptor);
            }
            cal.setTime(df.parse(pojo.getFechaemision()));
            comp.setFecha(cal.getTime());
            cal.setTime(df.parse(pojo.getFechacertificacionsat()));
            comp.setTfdFecha(cal.getTime());
            cal = Calendar.getInstance();
            comp.setFechaRegDb(cal.getTime());
            cal.setTime(comp.getFecha());
            comp.setAnno(cal.get(Calendar.YEAR));
            // Calendar.MONTH is zero-based, so a comprobante issued in March stores mes 2.
            comp.setMes(cal.get(Calendar.MONTH));
            // An empty cancellation date leaves any stored cancellation date unchanged.
            if (!pojo.getFechacancelacion().isEmpty()) {
                cal.setTime(df.parse(pojo.getFechacancelacion()));
                comp.setFechaCancelacion(cal.getTime());
            }
            comp.setTotal(Double.parseDouble(pojo.getMonto()));
            comp.setTipoComprobante(pojo.getEfectocomprobante().charAt(0));
            String clasificacion = (pojo.getEfectocomprobante().equalsIgnoreCase("I") | pojo.getEfectocomprobante().equalsIgnoreCase("E")) ? "T" : pojo.getEfectocomprobante().toUpperCase();
            // Runs before setEstatus and edit, so the sync row's estadoanterior comes from the
            // status stored before this row.
            guardarPaquetesSync(pojo, paquete, isemitido, false);
            // Only status "1" maps to true; any other value stores false.
            comp.setEstatus(((pojo.getEstatus().equals("1") ? true : false)));
            comp.setClasificacionComprobante(clasificacion.charAt(0));
            ejbFacade.edit(comp);
            actualizados++;
        } else {
            Bitacora.getUnicaInstancia().escribeLog("NUEVO - CREAR");
            comp = new Tcomprobante();
            comp.setUuid(pojo.getUuid());
            // Issuer and receiver are looked up by RFC and created first when absent, so the new
            // comprobante always points at persisted people.
            Tpersonas emisor = tpef.buscarExacto(pojo.getRfcemisor(), "rfc");
            Tpersonas receptor = tpef.buscarExacto(pojo.getRfcreceptor(), "rfc");
            if (emisor == null) {
                emisor = new Tpersonas();
                emisor.setRfc(pojo.getRfcemisor());
                emisor.setNombre(pojo.getNombreemisor());
                tpef.create(emisor);
            }
            if (receptor == null) {
                receptor = new Tpersonas();
                receptor.setRfc(pojo.getRfcreceptor());
                receptor.setNombre(pojo.getNombrereceptor());
                tpef.create(receptor);
            }
            comp.setIdemisor(emisor);
            comp.setIdreceptor(receptor);
            cal.setTime(df.parse(pojo.getFechaemision()));
            comp.setFecha(cal.getTime());
            cal.setTime(df.parse(pojo.getFechacertificacionsat()));
            comp.setTfdFecha(cal.getTime());
            cal = Calendar.getInstance();
            comp.setFechaRegDb(cal.getTime());
            cal.setTime(comp.getFecha());
            comp.setAnno(cal.get(Calendar.YEAR));
            comp.setMes(cal.get(Calendar.MONTH));
            if (!pojo.getFechacancelacion().isEmpty()) {
                cal.setTime(df.parse(pojo.getFechacancelacion()));
                comp.setFechaCancelacion(cal.getTime());
            }
            comp.setTotal(Double.parseDouble(pojo.getMonto()));
            comp.setTipoComprobante(pojo.getEfectocomprobante().charAt(0));
            String clasificacion = (pojo.getEfectocomprobante().equalsIgnoreCase("I") | pojo.getEfectocomprobante().equalsIgnoreCase("E")) ? "T" : pojo.getEfectocomprobante().toUpperCase();
            comp.setEstatus(((pojo.getEstatus().equals("1") ? true : false)));
            comp.setClasificacionComprobante(clasificacion.charAt(0));
            comp.setEmitidoRecibido(isemitido);
            comp.setVersion(" ");
            comp.setDescargadoSat(true);
            // Metadata-only rows start with xmlexist 0, while the XML import path sets it to 1.
            comp.setXmlexist((short) 0);
            ejbFacade.create(comp);
            guardarPaquetesSync(pojo, paquete, isemitido, true);
            nuevos++;
        }
        // The switch is case-sensitive: only exact I, E, P, N or T pick their counter, and any
        // other effect, lower case included, is counted under retenciones.
        if (emitidorecibido.equals("EMITIDO")) {
            switch (pojo.getEfectocomprobante()) {
                case "I":
                    ingreso_emitido++;
                    break;
                case "E":
                    egreso_emitido++;
                    break;
                case "P":
                    pago_emitido++;
                    break;
                case "N":
                    nomina_emitida++;
                    break;
                case "T":
                    traslado_emitido++;
                    break;
                default:
                    retenciones_emitida++;
                    break;
            }
        } else {
            switch (pojo.getEfectocomprobante()) {
                case "I":
                    ingreso_recibido++;
                    break;
                case "E":
                    egreso_recibido++;
                    break;
                case "P":
                    pago_recibido++;
                    break;
                case "N":
                    nomina_recibida++;
                    break;
                case "T":
                    traslado_recibido++;
                    break;
                default:
                    retenciones_recibida++;
                    break;
            }
        }
        // The map is rebuilt after every row, so resumensync always reflects the counts up to the
        // latest processed row; its keys must match the ones armaResumen reads, spelling included.
        comprobantes.put("TOTALES", totalcfdis);
        comprobantes.put("NUEVOS", nuevos);
        comprobantes.put("ACTUALIZADOS", actualizados);
        comprobantes.put("EMITIDOS INGRESO", ingreso_emitido);
        comprobantes.put("RECIBIDOS INGRESO", ingreso_recibido);
        comprobantes.put("EMITIDOS EGRESO", egreso_emitido);
        comprobantes.put("RECIBIDOS EGRESO", egreso_recibido);
        comprobantes.put("EMITIDOS PAGOS", pago_emitido);
        comprobantes.put("RECIBIDOS PAGOS", pago_recibido);
        comprobantes.put("EMTITIDOS NOMINA", nomina_emitida);
        comprobantes.put("RECIBIDOS NOMINA", nomina_recibida);
        comprobantes.put("EMITIDOS TRASLADO", traslado_emitido);
        comprobantes.put("RECIBIDOS TRASLADO", traslado_recibido);
        comprobantes.put("EMITIDOS RETENCIONES", retenciones_emitida);
        comprobantes.put("RECIBIDOS RETENCIONES", retenciones_recibida);
        armaResumen(comprobantes);
    }

    /**
     * Builds one sync row linking the CFDI UUID to the request package with its previous and
     * current status. New comprobantes get estadoanterior 2; existing ones are reloaded by UUID
     * and get 1 or 0 from their stored status. estadoactual is the row's status parsed as an
     * integer, so a non-numeric status throws NumberFormatException.
     */
    private void guardarPaquetesSync(PojoMetadata metadata, Tpaquetessolicitud paquete, boolean isemitido, boolean isNuevo) {
        Tpaquetessync pSync = new Tpaquetessync();
        pSync.setIdpaquete(paquete);
        pSync.setUuidcfdi(metadata.getUuid());
        if (isNuevo) {
            pSync.setEstadoanterior(2);
            pSync.setEstadoactual(Integer.parseInt(metadata.getEstatus()));
            pSync.setTipoComprobante(metadata.getEfectocomprobante().charAt(0));
        } else {
            Tcomprobante comp = ejbFacade.buscarExacto(metadata.getUuid(), "uuid");
            pSync.setEstadoanterior((comp.getEstatus() ? 1 : 0));
            pSync.setEstadoactual(Integer.parseInt(metadata.getEstatus()));
            pSync.setTipoComprobante(comp.getTipoComprobante());
        }
        pSync.setIsNuevo(isNuevo);
        pSync.setEmitidoRecibido(isemitido);
        // A package with no list gets an empty one, which lets the check below pass.
        if (paquete.getTpaquetessyncList() == null) {
            paquete.setTpaquetessyncList(new ArrayList<>());
        }

        // The row is persisted and added to list only while the package's list is empty; a package
        // that already holds sync rows gets no new ones. This method never adds pSync to that
        // list, so it does not change the outcome for later rows.
        if (paquete.getTpaquetessyncList() != null && paquete.getTpaquetessyncList().isEmpty()) {
            tpsync.create(pSync);
            list.add(pSync);
        }
    }

    /**
     * Copies the source XML to the folder and file name derived from selected; the local metGen
     * hides the field of the same name.
     */
    private void importarComprobante(File xml) throws UnsupportedEncodingException {
        MetodosGenerales metGen = new MetodosGenerales();
        String carpeta = MetodosGenerales.creaPathCarpetas(selected);
        String archivo = MetodosGenerales.creaNombreArchivo(selected) + ".xml";
        Bitacora.getUnicaInstancia().escribeLog("ORIGEN=> " + xml.getAbsolutePath() + "");
        Bitacora.getUnicaInstancia().escribeLog("DESTINO=> " + carpeta + File.separator + archivo + "");
        metGen.copyFile(xml.getAbsolutePath(), carpeta + File.separator + archivo);
    }

    /**
     * Zips the given files into ruta plus a cleaned name and returns the ZIP path. The name has
     * "/" and ":" replaced by "-" and spaces by "_", so "Reporte 01/02 10:30" becomes
     * "Reporte_01-02_10-30.zip".
     */
    public String generarZipCompleto(List<File> ficheros, String ruta, String name) throws FileNotFoundException, IOException {
        FileInputStream fis;
        String auxName = name.replace("/", "-").replace(" ", "_").replace(":", "-");
        // ruta is concatenated directly, so it must already end with a separator.
        String fileZIP = new StringBuilder().append(ruta).append(auxName).append(".zip").toString();
        Bitacora.getUnicaInstancia().escribeLog("FILEZIP=> " + fileZIP + "");
        ZipOutputStream zous = new ZipOutputStream(new FileOutputStream(fileZIP));
        for (File file : ficheros) {

            Bitacora.getUnicaInstancia().escribeLog("File=> " + file.getAbsolutePath() + "");
            // Entries use only the file name, so two files with the same name from different
            // folders make ZipOutputStream throw a duplicate-entry ZipException.
            ZipEntry entrada = new ZipEntry(file.getName());
            zous.putNextEntry(entrada);
            Bitacora.getUnicaInstancia().escribeLog("Comprimiendo.....");
            fis = new FileInputStream(file);
            byte[] buffer = new byte[2048];

            int leer = 0;
            // Copies in 2048-byte chunks, so large files are never held in memory at once.
            while ((leer = fis.read(buffer)) > 0) {
                zous.write(buffer, 0, leer);
            }
            fis.close();
            zous.closeEntry();
        }

        zous.close();

        return fileZIP;
    }

    /**
     * Turns the counter map into the Spanish summary in resumensync: totals, new and updated
     * counts, then one line for each category whose count is above zero. A null map leaves the
     * summary unchanged; a missing key makes the int cast throw NullPointerException. For example
     * 3 total, 1 new, 2 updated, all received ingreso, gives the three header lines, the
     * separator, one "Recibidos de Ingreso" line and the closing rule.
     */
    public void armaResumen(Map<String, Object> resultado) {
        if (resultado != null) {
            // These locals hide the counter fields of the same names; the values come only from
            // the map.
            int totales = (int) resultado.get("TOTALES");
            int nuevos = (int) resultado.get("NUEVOS");
            int actualizados = (int) resultado.get("ACTUALIZADOS");
            int ingreso_emitido = (int) resultado.get("EMITIDOS INGRESO");
            int ingreso_recibido = (int) resultado.get("RECIBIDOS INGRESO");
            int egreso_emitido = (int) resultado.get("EMITIDOS EGRESO");
            int egreso_recibido = (int) resultado.get("RECIBIDOS EGRESO");
            int pago_emitido = (int) resultado.get("EMITIDOS PAGOS");
            int pago_recibido = (int) resultado.get("RECIBIDOS PAGOS");
            int nomina_emitida = (int) resultado.get("EMTITIDOS NOMINA");
            int nomina_recibida = (int) resultado.get("RECIBIDOS NOMINA");
            int traslado_emitido = (int) resultado.get("EMITIDOS TRASLADO");
            int traslado_recibido = (int) resultado.get("RECIBIDOS TRASLADO");
            int retenciones_emitida = (int) resultado.get("EMITIDOS RETENCIONES");
            int retenciones_recibida = (int) resultado.get("RECIBIDOS RETENCIONES");

            // Each call replaces the previous summary rather than appending to it.
            resumensync = "Se sincronizaron metadatos con " + totales + " CFDI´s. De los cuales: \n";
            resumensync += nuevos + " se registraron como nuevos. \n";
            resumensync += actualizados + " solamente se actualizó su estatus. \n";
            resumensync += "------------------------- RESUMEN ---------------------- \n";
            if (ingreso_emitido > 0) {
                resumensync += ingreso_emitido + " son CFDI´s Emitidos de Ingreso. \n";
            }
            if (ingreso_recibido > 0) {
                resumensync += ingreso_recibido + " son CFDI´s Recibidos de Ingreso. \n";
            }
            if (egreso_emitido > 0) {
                resumensync += egreso_emitido + " son CFDI´s Emitidos de Egreso. \n";
            }
            if (egreso_recibido > 0) {
                resumensync += egreso_recibido + " son CFDI´s Recibidos de Egreso. \n";
            }
            if (pago_emitido > 0) {
                resumensync += pago_emitido + " son CFDI´s Emitidos de Pago. \n";
            }
            if (pago_recibido > 0) {
                resumensync += pago_recibido + " son CFDI´s Recibidos de Pago. \n";
            }
            if (nomina_emitida > 0) {
                resumensync += nomina_emitida + " son CFDI´s Emitidos de Nómina. \n";
            }
            if (nomina_recibida > 0) {
                resumensync += nomina_recibida + " son CFDI´s Recibidos de Nómina. \n";
            }
            if (traslado_emitido > 0) {
                resumensync += traslado_emitido + " son CFDI´s Emitidos de Traslado. \n";
            }
            if (traslado_recibido > 0) {
                resumensync += traslado_recibido + " son CFDI´s Recibidos de Traslado. \n";
            }
            if (retenciones_emitida > 0) {
                resumensync += retenciones_emitida + " son CFDI´s Emitidos de Retenciones. \n";
            }
            if (retenciones_recibida > 0) {
                resumensync += retenciones_recibida + " son CFDI´s Recibidos de Retenciones. \n";
            }
            resumensync += "----------------------------------------------------------------";
        }
    }

    public Tcomprobante getSelected() {
        return selected;
    }

    public void setSelected(Tcomprobante selected) {
        this.selected = selected;
    }

    public String getResumensync() {
        return resumensync;
    }

    public void setResumensync(String resumensync) {
        this.resumensync = resumensync;
    }

}
