/*
 * Builds downloadable reports of payment applications for one company, as XLSX, as PDF, or as both
 * zipped together. reporteAplicaciones reads the request map and fetches the applications through
 * obtenerAplicaciones and the TaplicacionesService. It packs them into a REPORTE_APLICACIONES map
 * and then dispatches on the requested output. The XLSX generators lay out each row and cell
 * through RowInfo/ColInfo and hand them to ExcelGenerator, while the PDF path fills JasperReports
 * templates over a JDBC connection taken from a Hibernate session. Cell styles live in fields that
 * cargarEstilos must fill on the current workbook before any row is built. The class also offers
 * the persona catalog and the date and key checks used by the report form.
 */
package jsf.emp.services;

import cat.dto.CFormaPago;

import com.c2k.excel.ColInfo;
import com.c2k.excel.ExcelGenerator;
import com.c2k.excel.RowInfo;
import com.c2k.utils.exceptions.FilesException;
import com.c2k.utils.files.Zip;
import com.c2k.utils.log.Bitacora;
import com.c2k.utils.util.C2KUtilConstantes;

import conexion.ManagerConexion;

import ctrl.Control;

import meltalin.ExceptionDB;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.faces.context.FacesContext;

import jpa.emp.Taplicaciones;
import jpa.emp.Tpersonas;

import jsf.vw.DDConstantes.REPORTE_APLICACIONES;
import jsf.vw.DatabaseController;

import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;

import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.apache.poi.xssf.usermodel.XSSFRichTextString;
import org.hibernate.Session;
import org.hibernate.internal.SessionImpl;
import org.primefaces.model.DefaultStreamedContent;
import org.primefaces.model.StreamedContent;

import utilidades.MetodosGenerales;

/**
 * Holds per-session state: the key picks the entity manager used for PDFs, appservice serves every
 * query, and the style fields are rewritten for each workbook built, so they always refer to the
 * last spreadsheet produced.
 */
public class TreportesAplicacionesService {

    /**
     * Source of every query here: the application lookup, the old-applications check and the
     * persona catalogs reached through getTcservice.
     */
    private TaplicacionesService appservice;
    /**
     * Helper that turns the report dates into the string form the application query receives.
     */
    private MetodosGenerales gen;
    /**
     * Session control object; only the first constructor sets it, so it stays null with the
     * rfc/key constructor.
     */
    private Control c;
    /**
     * Company RFC kept for the getters; reporteAplicaciones and getPersona take their RFC from
     * their own arguments.
     */
    private String rfc;
    /**
     * Integer that ManagerConexion uses to pick the entity manager in
     * generarPDFAplicacionesporPeriodo; the first constructor derives it from the company RFC and
     * group id.
     */
    private int key;

    /**
     * Styles created by cargarEstilos on the workbook being built; they hold meaningful values
     * only after that call and belong to that workbook.
     */
    private CellStyle estiloCabecera;
    private CellStyle estiloenc2;
    private CellStyle estiloenc3;
    private CellStyle estiloencapl;
    private CellStyle estilotitulotab;
    private CellStyle estilorfc;
    private CellStyle estiloFechaHead;
    private CellStyle estiloMoneda;
    private CellStyle estilosaldado;
    private CellStyle estilonosaldado;
    private CellStyle estilocliente;

    /**
     * Takes the control object and RFC from the argument but computes the key from the "control"
     * entry of the current JSF session map, so it must run inside a faces request.
     */
    public TreportesAplicacionesService(TaplicacionesService appservice, Control c) throws ExceptionDB {
        this.c = c;
        this.rfc = c.getvEmpresa().getRfc().trim();

        // Reassigns only the local parameter; the field keeps the argument, while the key below
        // comes from the session's control object.
        c = (Control) FacesContext.getCurrentInstance().getExternalContext().getSessionMap().get("control");
        String hashDB = c.getvEmpresa().getRfc().trim();
        // Builds RFC + "-" + group id, takes its String.hashCode and turns that int into decimal
        // text.
        String hashDB1 = ""
                + (hashDB + "-"
                + c.getvEmpresa().getIdgrupoEmpresa().toString()).hashCode();
        // Parsing the decimal text of an int gives back the same int, negative hash values
        // included, so key ends up equal to that hash code.
        key = Integer.parseInt(hashDB1);
        this.gen = new MetodosGenerales();
        this.appservice = appservice;
    }

    /**
     * Builds an instance without a faces context: the caller supplies RFC and key directly, and
     * the control field stays null.
     */
    public TreportesAplicacionesService(TaplicacionesService appservice, String rfc, int key) throws ExceptionDB {
        this.rfc = rfc;
        this.key = key;
        this.gen = new MetodosGenerales();
        this.appservice = appservice;
    }

    /**
     * Entry point for the report form: returns a download for XLSX, PDF or XSPDF (a ZIP of both),
     * or null when no application matches or the output is none of those three. Each map entry
     * read below must hold the type it is cast to, or a ClassCastException escapes.
     */
    public StreamedContent reporteAplicaciones(Map<String, Object> VALORES) {
        //Flujo especial para el archivo que se descargará.
        StreamedContent file = null;
        //variables principales para el reporte.
        String tiporeporte = (String) VALORES.get("tipo_reporte");
        //"aplicaciones" o "integracion saldos"
        String formareporte = (String) VALORES.get("forma_reporte");
        //Orden de las aplicaciones en el reporte
        String ordenreporte = (String) VALORES.get("orden");
        //XLSX, PDF o XSPDF
        String output = (String) VALORES.get("output");
        // radio_fecha goes unchanged to the PDF as the integration period; estatus goes to the
        // query.
        String radiofecha = (String) VALORES.get("radio_fecha");
        String radioestatus = (String) VALORES.get("estatus");
        //Fechas para la integración del saldo de las aplicaciones (en caso de que se usen)
        Date fechaini = (Date) VALORES.get("fecha_inicial");
        Date fechafin = (Date) VALORES.get("fecha_final");

        // Unchecked casts; these lists are only turned into query keys by getClaves.
        List<Tpersonas> personas = (List<Tpersonas>) VALORES.get("personas");
        List<CFormaPago> formaspago = (List<CFormaPago>) VALORES.get("formas_pago");

        //Los datos de la empresa se toman de los valores recibidos y no del objeto control.
        String nombre = (String) VALORES.get("nombre");
        String rfc = (String) VALORES.get("rfc");

        String filename = "";
        // Case-insensitive: "cobro" labels the counterpart as customer, any other value as
        // supplier; a null type throws here.
        String clienteproveedor = (tiporeporte.equalsIgnoreCase("cobro") ? "Cliente" : "Proveedor");
        // Directory where every generated file is written before it is streamed.
        String path = DatabaseController.getDDFilesPath();

        // Chooses the file name prefix; cobroantsal, pagoantsal and unknown forms keep an empty
        // prefix. A null form throws NullPointerException, as any switch on a null String does.
        switch (formareporte) {
            case "integracion saldos":
                filename = "IntegracionSaldos-";
                break;
            case "cobroantsal":
                break;
            case "pagoantsal":
                break;
            case "aplicaciones":
                filename = "AplicacionesPeriodo-";
                break;
            default:
                break;
        }
        // Milliseconds make the name unique per call, e.g. "AplicacionesPeriodo-12345". Each
        // output below adds its extension, except XSPDF, which receives the bare name.
        filename += Calendar.getInstance().getTimeInMillis();
        //Un solo método obtiene las aplicaciones.
        List<Taplicaciones> busqueda = obtenerAplicaciones(rfc, tiporeporte, fechaini, fechafin, personas, formaspago,
                ordenreporte, radioestatus);

        // A null or empty result skips generation, so no file is written and the method returns
        // null.
        if (busqueda != null && !busqueda.isEmpty()) {

            Map<REPORTE_APLICACIONES, Object> MAPA_VALORES = new HashMap<>();//Mapa global de valores que usará el servicio para crear el reporte correspondiente.

            MAPA_VALORES.put(REPORTE_APLICACIONES.LISTADO_APLICACIONES, busqueda);
            MAPA_VALORES.put(REPORTE_APLICACIONES.NOMBRE_EMPRESA, nombre);
            MAPA_VALORES.put(REPORTE_APLICACIONES.RFC, rfc);
            MAPA_VALORES.put(REPORTE_APLICACIONES.TIPO_REPORTE, tiporeporte);
            MAPA_VALORES.put(REPORTE_APLICACIONES.CLIENTE_PROVEEDOR, clienteproveedor);
            MAPA_VALORES.put(REPORTE_APLICACIONES.FECHAINICIAL, fechaini);//Fecha inicial del rango del reporte
            MAPA_VALORES.put(REPORTE_APLICACIONES.FECHAFINAL, fechafin);//Fecha final del rango del reporte
            // Constant passed unchanged to the PDF parameter NC_DD.
            MAPA_VALORES.put(REPORTE_APLICACIONES.NC_APP, "200915");//Valor fijo
            MAPA_VALORES.put(REPORTE_APLICACIONES.PERIODO_INTEGRACION, radiofecha);

            // Upper-casing lets "xlsx" and "XLSX" both match; an unknown value leaves file null.
            switch (output.toUpperCase()) {
                case "XLSX":
                    file = generarXLSX(formareporte, MAPA_VALORES, filename + ".xlsx", path);
                    break;
                case "XSPDF":
                    file = generaAmbosReportes(formareporte, MAPA_VALORES, filename, path);
                    break;
                case "PDF":
                    file = generarPDF(formareporte, MAPA_VALORES, filename + ".pdf", path);
                    break;
                default:
                    break;
            }

        }
        return file;
    }

    /**
     * Writes the spreadsheet for the given form under path and wraps it in a stream with the XLSX
     * content type; returns null if no file exists afterwards or an IOException occurs.
     */
    private StreamedContent generarXLSX(String formareporte, Map<REPORTE_APLICACIONES, Object> MAPA_VALORES, String filename, String path) {
        StreamedContent file = null;
        try {
            // Placeholder for forms with no spreadsheet generator; the exists() check below
            // decides whether anything is streamed.
            File xls = new File("empty.xls");
            switch (formareporte) {
                case "integracion saldos":
                    xls = generarXLSIntegracionSaldo(MAPA_VALORES, filename, path);
                    break;
                case "cobroantsal":
                    break;
                case "pagoantsal":
                    break;
                case "aplicaciones":
                    xls = generarXLSAplicacionesxPeriodo(MAPA_VALORES, filename, path);
                    break;
                default:
                    break;
            }
            // The open stream goes to DefaultStreamedContent, which reads it when the download is
            // sent; nothing here deletes the file from disk.
            if (xls.exists()) {//Generación del XLS a partir de un archivo.
                InputStream in = new FileInputStream(xls);
                file = new DefaultStreamedContent(in, "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
                        filename);
            }
        } catch (IOException io) {
            io.printStackTrace();
        }
        return file;
    }

    /**
     * Same shape as generarXLSX, for PDF. The null check is needed because the Jasper generator
     * returns null on failure.
     */
    private StreamedContent generarPDF(String formareporte, Map<REPORTE_APLICACIONES, Object> MAPA_VALORES, String filename, String path) {
        StreamedContent file = null;
        try {
            File pdf = new File("empty.pdf");
            switch (formareporte) {
                case "integracion saldos":
                    // The integration and applications forms share one template pair, so their
                    // PDFs differ only in the values passed through the map.
                    pdf = generarPDFAplicacionesporPeriodo(formareporte, MAPA_VALORES, filename, path);
                    break;
                case "cobroantsal":
                    break;
                case "pagoantsal":
                    break;
                case "aplicaciones":
                    pdf = generarPDFAplicacionesporPeriodo(formareporte, MAPA_VALORES, filename, path);
                    break;
                default:
                    break;
            }
            if (pdf != null && pdf.exists()) {
                InputStream in = new FileInputStream(pdf);
                file = new DefaultStreamedContent(in, "application/pdf", filename);
            }
        } catch (IOException io) {
            io.printStackTrace();
        }

        return file;
    }

    /**
     * Método para combinar los reportes de PDF y XLS en un ZIP
     */
    private StreamedContent generaAmbosReportes(String formareporte, Map<REPORTE_APLICACIONES, Object> MAPA_VALORES, String filename, String path) {
        // Runs both generators only to write their files, discards their StreamedContent results,
        // then zips the two files. Unlike the single-format paths, failure here is reported by
        // throwing IllegalArgumentException rather than by returning null.
        StreamedContent zip = null;
        try {
            generarXLSX(formareporte, MAPA_VALORES, filename, path);
            generarPDF(formareporte, MAPA_VALORES, filename, path);
            List<File> archivos = new ArrayList<>();
            // Looks the files up as path/filename.xlsx and path/filename.pdf; the ZIP is built
            // only when both exist under exactly these names.
            File xlsx = new File(path, filename + ".xlsx");
            File pdf = new File(path, filename + ".pdf");
            if (xlsx.exists() && pdf.exists()) {
                //Existen los dos documentos
                archivos.add(xlsx);
                archivos.add(pdf);
                Zip z = new Zip();
                // The ZIP takes the same base name, and its own file name is what the browser
                // receives.
                File zi = z.comprimirFile(archivos, path, filename, C2KUtilConstantes.FILE_EXTENSIONS.ZIP);
                InputStream in = new FileInputStream(zi);
                zip = new DefaultStreamedContent(in, "application/zip", zi.getName());
            } else {
                // Thrown inside the try but not caught by the handlers below, so it reaches the
                // caller directly.
                throw new IllegalArgumentException("No se pudieron generar los archivos para poder exportar los reportes en ZIP");
            }
        } catch (IOException io) {
            io.printStackTrace();
            // Checked failures from streaming or zipping are rethrown as unchecked
            // IllegalArgumentException carrying the original message.
            throw new IllegalArgumentException(io.getMessage());
        } catch (FilesException fi) {
            fi.printStackTrace();
            throw new IllegalArgumentException(fi.getMessage());
        }
        return zip;
    }

    /**
     * Turns the form's filters into query arguments and returns what
     * appservice.AplicacionesparaReporte gives; only NumberFormatException is caught, and then an
     * empty list comes back.
     */
    private List<Taplicaciones> obtenerAplicaciones(String rfc, String tiporeporte, Date fechaini, Date fechafin,
            List<Tpersonas> personas, List<CFormaPago> formaspago, String orden, String estatus) {
        List<Taplicaciones> filtros = new ArrayList<>();
        try {
            String sfechaini = "";
            String sfechafin = "";
            // Defaults to true, so without dates the payment-form keys are sent unless old
            // applications exist.
            boolean usarclavespago = true;
            List<String> clavespago = new ArrayList<>();

            // Both dates are needed; if either is missing the query receives empty date strings.
            if (fechaini != null && fechafin != null) {
                //Se aumenta el tiempo a la final (por si acaso se quiere obtener todas las aplicaciones sin considerar la hora como factor)
                Calendar calini = Calendar.getInstance();
                Calendar calfin = Calendar.getInstance();
                calini.setTime(fechaini);
                calfin.setTime(fechafin);

                // Adds 23:59:59 so that a day-only end date covers the whole day: a midnight end
                // date becomes 23:59:59 of that same day. An end date that already carries a time
                // is moved forward by the same amount.
                calfin.add(Calendar.HOUR_OF_DAY, 23);
                calfin.add(Calendar.MINUTE, 59);
                calfin.add(Calendar.SECOND, 59);

                fechafin = calfin.getTime();
                sfechaini = gen.formatoFechaparaFirebird(fechaini);
                sfechafin = gen.formatoFechaparaFirebird(fechafin);

                // Payment-form keys are used only when both years are after 2016; a range starting
                // in 2016 and ending in 2017 gives false, and the query then gets an empty list of
                // payment-form keys.
                usarclavespago = (calini.get(Calendar.YEAR) > 2016 && calfin.get(Calendar.YEAR) > 2016);

            }

            // Persona ids as strings; a null persona list yields an empty key list because
            // getClaves catches the exception.
            List<String> clavespersonas = getClaves(personas, 'P');
            // Checked on every call; when it reports old applications, the payment-form keys stay
            // empty whatever the dates are.
            boolean hasoldapps = appservice.hasOldAplicaciones(rfc, tiporeporte);
            if (usarclavespago && !hasoldapps) {
                clavespago = getClaves(formaspago, 'F');
            }

            // All filters, the order and the status go to one query; the cast assumes it returns
            // Taplicaciones rows.
            filtros = (List<Taplicaciones>) appservice.AplicacionesparaReporte(rfc, tiporeporte, sfechaini, sfechafin, clavespersonas, clavespago, orden, estatus);

        } catch (NumberFormatException num) {
            num.printStackTrace();
        }
        return filtros;
    }

    /**
     * Generador de reporte de aplicaciones POR PERIODO
     */
    private File generarXLSAplicacionesxPeriodo(Map<REPORTE_APLICACIONES, Object> MAPA_VALORES, String filename, String path) {
        // Target file for the "aplicaciones" form. It is returned even when building fails; in
        // that case it may not exist, and generarXLSX then streams nothing.
        File excel = new File(path, filename);

        // Rows are collected in memory first and written by ExcelGenerator in one pass at the end.
        List<RowInfo> informacion = new LinkedList<>();
        try {
            //Parámetros en mapa
            List<Taplicaciones> aplicaciones = (MAPA_VALORES.get(REPORTE_APLICACIONES.LISTADO_APLICACIONES) == null
                    ? new ArrayList<>()
                    : (List<Taplicaciones>) MAPA_VALORES.get(REPORTE_APLICACIONES.LISTADO_APLICACIONES));

            String nombre_empresa = MAPA_VALORES.get(REPORTE_APLICACIONES.NOMBRE_EMPRESA) == null
                    ? "--" : (String) MAPA_VALORES.get(REPORTE_APLICACIONES.NOMBRE_EMPRESA);

            String rfc = MAPA_VALORES.get(REPORTE_APLICACIONES.RFC) == null
                    ? "--" : (String) MAPA_VALORES.get(REPORTE_APLICACIONES.RFC);

            String tipo_reporte = MAPA_VALORES.get(REPORTE_APLICACIONES.TIPO_REPORTE) == null
                    ? "--" : (String) MAPA_VALORES.get(REPORTE_APLICACIONES.TIPO_REPORTE);

            String tituloenc = MAPA_VALORES.get(REPORTE_APLICACIONES.CLIENTE_PROVEEDOR) == null
                    ? "--" : (String) MAPA_VALORES.get(REPORTE_APLICACIONES.CLIENTE_PROVEEDOR);

            DateFormat format = new SimpleDateFormat("dd/MM/yyyy");
            Date fechaini = (Date) MAPA_VALORES.get(REPORTE_APLICACIONES.FECHAINICIAL);
            Date fechafin = (Date) MAPA_VALORES.get(REPORTE_APLICACIONES.FECHAFINAL);

            // Without a start date, the title uses the invoice date of the last application in the
            // list; reporteAplicaciones only calls this with a non-empty list.
            String sfechaini = (fechaini == null
                    ? format.format(aplicaciones.get(aplicaciones.size() - 1).getIdcfdiingreso().getFecha())
                    : format.format(fechaini));

            // Without an end date, the title uses today's date.
            String sfechafin = (fechafin == null
                    ? format.format(Calendar.getInstance().getTime())
                    : format.format(fechafin));

            // SXSSFWorkbook is POI's streaming workbook, which keeps only a window of rows in
            // memory while it writes.
            SXSSFWorkbook wb = new SXSSFWorkbook();
            // Must come before the first ColInfo, because the header cells below use the style
            // fields it fills.
            cargarEstilos(wb);
            // Header block: creation date in row 0, company name in row 1, RFC in row 3, title in
            // row 4 and report type in row 5; the data starts at row 7.
            RowInfo row = new RowInfo(0, 0);
            List<ColInfo> cells = new LinkedList<>();
            ColInfo cell = null;

            cell = new ColInfo(Calendar.getInstance().getTime(), C2KUtilConstantes.XLS_CELL_FORMAT.FECHA, estiloFechaHead, 0, 0, true);
            cells.add(cell);
            row.setInfo(cells);
            informacion.add(row);

            row = new RowInfo(1, 2);
            cells = new LinkedList<>();
            // The header cells pass 15 here, and the table below fills columns 0 to 14.
            cell = new ColInfo("EMPRESA " + nombre_empresa, C2KUtilConstantes.XLS_CELL_FORMAT.TEXTO, estiloCabecera, 0, 15, true);
            cells.add(cell);
            row.setInfo(cells);
            informacion.add(row);

            row = new RowInfo(3, 0);
            cells = new LinkedList<>();
            cell = new ColInfo(rfc, C2KUtilConstantes.XLS_CELL_FORMAT.TEXTO, estilorfc, 0, 15, true);
            cells.add(cell);
            row.setInfo(cells);
            informacion.add(row);

            row = new RowInfo(4, 0);
            cells = new LinkedList<>();
            cell = new ColInfo("Reporte de Aplicaciones del Periodo " + sfechaini + " - " + sfechafin, C2KUtilConstantes.XLS_CELL_FORMAT.TEXTO, estilorfc, 0, 15, true);
            cells.add(cell);
            row.setInfo(cells);
            informacion.add(row);

            row = new RowInfo(5, 0);
            cells = new LinkedList<>();
            cell = new ColInfo(tipo_reporte, C2KUtilConstantes.XLS_CELL_FORMAT.TEXTO, estiloFechaHead, 0, 15, true);
            cells.add(cell);
            row.setInfo(cells);
            informacion.add(row);

            // appindex is the next sheet row to write; idpersona and idcomprobante remember the
            // previous application's counterpart and invoice, so a change of group can be
            // detected.
            int appindex = 7;
            int colindex = 0;
            int idpersona = 0;
            int idcomprobante = 0;
            // The per-counterpart sums are reset at each change of counterpart; the final sums run
            // over the whole list.
            double totalxcliente = 0.0, apltotalxcliente = 0.0;
            double totalfinal = 0.0, apltotalfinal = 0.0;

            // Groups are detected only by comparison with the previous application. The list must
            // therefore keep each counterpart's and each invoice's applications contiguous;
            // otherwise a counterpart gets more than one block.
            for (Taplicaciones app : aplicaciones) {

                // The counterpart is the party that is not the company: when the company RFC
                // matches the invoice issuer the receiver is used, otherwise the issuer.
                int persona = (rfc.equalsIgnoreCase(app.getIdcfdiingreso().getIdemisor().getRfc().trim())
                        ? app.getIdcfdiingreso().getIdreceptor().getIdpersona()
                        : app.getIdcfdiingreso().getIdemisor().getIdpersona());

                String cliente = (rfc.equalsIgnoreCase(app.getIdcfdiingreso().getIdemisor().getRfc().trim()))
                        ? app.getIdcfdiingreso().getIdreceptor().getRfc().trim() + " - "
                        + app.getIdcfdiingreso().getIdreceptor().getNombre().trim() + " ("
                        + app.getIdcfdiingreso().getIdreceptor().getIdpersona() + ")"
                        : app.getIdcfdiingreso().getIdemisor().getRfc().trim() + " - "
                        + app.getIdcfdiingreso().getIdemisor().getNombre().trim() + "("
                        + app.getIdcfdiingreso().getIdemisor().getIdpersona() + ")";

                // Later sources override earlier ones: a typed document UUID beats the payment
                // CFDI, which beats the egreso CFDI; when none is present the cell is empty.
                String uuid = "";
                // Only status 1 is shown as Vigente; every other value reads Cancelado.
                String estatus = (app.getEstatus() == 1 ? "Vigente" : "Cancelado");
                int comprobante = app.getIdcfdiingreso().getIdcomprobante();

                if (app.getIdcfdiegreso() != null) {
                    uuid = app.getIdcfdiegreso().getUuid();
                }

                if (app.getIdcfdipago() != null) {//Por si tiene un IDCFDIPAGO
                    uuid = app.getIdcfdipago().getUuid();
                }
                if (app.getUuidDocumento() != null && (!app.getUuidDocumento().isEmpty())) {//Por si tiene un UUID escrito
                    uuid = app.getUuidDocumento().trim();
                }

                // A new counterpart opens a block: the previous block's totals row, a header row,
                // then a row with the counterpart's label. The totals row is skipped for the first
                // block, since idpersona starts at 0.
                if (idpersona != persona) {
                    colindex = 0;

                    if (idpersona > 0) {
                        row = new RowInfo(appindex, 0);
                        cells = new LinkedList<>();

                        cell = new ColInfo(totalxcliente, C2KUtilConstantes.XLS_CELL_FORMAT.MONEDA, estilotitulotab, 4, 0, true);
                        cells.add(cell);

                        cell = new ColInfo(apltotalxcliente, C2KUtilConstantes.XLS_CELL_FORMAT.MONEDA, estilotitulotab, 9, 0, true);
                        cells.add(cell);

                        row.setInfo(cells);
                        informacion.add(row);
                        totalxcliente = 0;
                        apltotalxcliente = 0;
                        // Advances two rows, so one blank row separates the totals from the next
                        // header.
                        appindex += 2;
                    }

                    // The header columns 0 to 14 mirror the data layout: invoice fields in 0–4,
                    // column 5 as a spacer, application fields in 6–14.
                    row = new RowInfo(appindex, 0);
                    cells = new LinkedList<>();

                    cell = new ColInfo("Cliente/UUID Documento", C2KUtilConstantes.XLS_CELL_FORMAT.TEXTO, estilotitulotab, colindex, 0, true);
                    cells.add(cell);

                    cell = new ColInfo("Serie", C2KUtilConstantes.XLS_CELL_FORMAT.TEXTO, estilotitulotab, ++colindex, 0, true);
                    cells.add(cell);

                    cell = new ColInfo("Folio", C2KUtilConstantes.XLS_CELL_FORMAT.TEXTO, estilotitulotab, ++colindex, 0, true);
                    cells.add(cell);

                    cell = new ColInfo("Fecha", C2KUtilConstantes.XLS_CELL_FORMAT.TEXTO, estilotitulotab, ++colindex, 0, true);
                    cells.add(cell);

                    cell = new ColInfo("Importe Total", C2KUtilConstantes.XLS_CELL_FORMAT.TEXTO, estilotitulotab, ++colindex, 0, true);
                    cells.add(cell);

                    cell = new ColInfo(" ", C2KUtilConstantes.XLS_CELL_FORMAT.TEXTO, estilotitulotab, ++colindex, 0, true);
                    cells.add(cell);

                    cell = new ColInfo("Fecha de registro en DD", C2KUtilConstantes.XLS_CELL_FORMAT.TEXTO, estilotitulotab, ++colindex, 0, true);
                    cells.add(cell);

                    cell = new ColInfo("Tipo Aplicación", C2KUtilConstantes.XLS_CELL_FORMAT.TEXTO, estilotitulotab, ++colindex, 0, true);
                    cells.add(cell);

                    cell = new ColInfo("UUID Aplicado", C2KUtilConstantes.XLS_CELL_FORMAT.TEXTO, estilotitulotab, ++colindex, 0, true);
                    cells.add(cell);

                    cell = new ColInfo("Monto", C2KUtilConstantes.XLS_CELL_FORMAT.TEXTO, estilotitulotab, ++colindex, 0, true);
                    cells.add(cell);

                    cell = new ColInfo("Fecha de pago", C2KUtilConstantes.XLS_CELL_FORMAT.TEXTO, estilotitulotab, ++colindex, 0, true);
                    cells.add(cell);

                    cell = new ColInfo("Forma pago", C2KUtilConstantes.XLS_CELL_FORMAT.TEXTO, estilotitulotab, ++colindex, 0, true);
                    cells.add(cell);

                    cell = new ColInfo("Método de Pago", C2KUtilConstantes.XLS_CELL_FORMAT.TEXTO, estilotitulotab, ++colindex, 0, true);
                    cells.add(cell);

                    cell = new ColInfo("Num. Cheque", C2KUtilConstantes.XLS_CELL_FORMAT.TEXTO, estilotitulotab, ++colindex, 0, true);
                    cells.add(cell);

                    cell = new ColInfo("Estatus", C2KUtilConstantes.XLS_CELL_FORMAT.TEXTO, estilotitulotab, ++colindex, 0, true);
                    cells.add(cell);

                    row.setInfo(cells);
                    informacion.add(row);
                    // Each written row advances appindex, so the header and the label take two
                    // consecutive rows.
                    appindex++;
                    row = new RowInfo(appindex, 0);
                    cells = new LinkedList<>();

                    cell = new ColInfo(cliente, C2KUtilConstantes.XLS_CELL_FORMAT.TEXTO, estilocliente, 0, 0, true);
                    cells.add(cell);
                    row.setInfo(cells);
                    informacion.add(row);
                    appindex++;
                    // The reset makes the next check print the invoice row, even when the new
                    // counterpart's first invoice has the same id as the last one printed.
                    idcomprobante = 0;
                    idpersona = persona;
                }

                // The first application of an invoice writes the invoice fields in columns 0–4 and
                // continues on the same row; later applications of that invoice start a new row at
                // column 6.
                if (idcomprobante != comprobante) {
                    colindex = 0;
                    row = new RowInfo(appindex, 0);
                    cells = new LinkedList<>();

                    cell = new ColInfo(app.getIdcfdiingreso().getUuid(), C2KUtilConstantes.XLS_CELL_FORMAT.TEXTO, colindex, 0, true);
                    cells.add(cell);

                    cell = new ColInfo(app.getIdcfdiingreso().getSerie(), C2KUtilConstantes.XLS_CELL_FORMAT.TEXTO, ++colindex, 0, true);
                    cells.add(cell);

                    cell = new ColInfo(app.getIdcfdiingreso().getFolio(), C2KUtilConstantes.XLS_CELL_FORMAT.TEXTO, ++colindex, 0, true);
                    cells.add(cell);

                    cell = new ColInfo(app.getIdcfdiingreso().getFecha(), C2KUtilConstantes.XLS_CELL_FORMAT.FECHA, ++colindex, 0, true);
                    cells.add(cell);

                    cell = new ColInfo(app.getIdcfdiingreso().getTotal(), C2KUtilConstantes.XLS_CELL_FORMAT.MONEDA, ++colindex, 0, true);
                    cells.add(cell);

                    row.setInfo(cells);
                    informacion.add(row);
                    // Skips column 5, so the ++colindex below puts the application date in column
                    // 6.
                    colindex++;
                    // The invoice total is summed once per invoice, as it is shown once.
                    totalxcliente += app.getIdcfdiingreso().getTotal();
                    totalfinal += app.getIdcfdiingreso().getTotal();
                    idcomprobante = comprobante;
                } else {
                    // Set to 5 so the first ++colindex lands on 6, which lines continuation rows
                    // up with the invoice's first row.
                    colindex = 5;
                    row = new RowInfo(appindex, 0);
                    cells = new LinkedList<>();
                }

                // Application columns 6 to 14. Each ++colindex moves one column right, so
                // inserting a cell shifts every later column, and the header row must change with
                // it.
                cell = new ColInfo(app.getFechaaplicacion(), C2KUtilConstantes.XLS_CELL_FORMAT.FECHA, estiloFechaHead, ++colindex, 0, true);
                cells.add(cell);

                cell = new ColInfo(getTipoTransaccion(app.getTipotransaccion()), C2KUtilConstantes.XLS_CELL_FORMAT.TEXTO, ++colindex, 0, true);
                cells.add(cell);

                cell = new ColInfo(uuid, C2KUtilConstantes.XLS_CELL_FORMAT.TEXTO, ++colindex, 0, true);
                cells.add(cell);

                double monto = app.getMonto();
                cell = new ColInfo(monto, C2KUtilConstantes.XLS_CELL_FORMAT.MONEDA, ++colindex, 0, true);
                cells.add(cell);

                cell = new ColInfo(app.getFechapago(), C2KUtilConstantes.XLS_CELL_FORMAT.FECHA, estiloFechaHead, ++colindex, 0, true);
                cells.add(cell);

                cell = new ColInfo(app.getFormapagop(), C2KUtilConstantes.XLS_CELL_FORMAT.TEXTO, ++colindex, 0, true);
                cells.add(cell);

                cell = new ColInfo(app.getMetodopago(), C2KUtilConstantes.XLS_CELL_FORMAT.TEXTO, ++colindex, 0, true);
                cells.add(cell);

                cell = new ColInfo(app.getNumcheque(), C2KUtilConstantes.XLS_CELL_FORMAT.TEXTO, ++colindex, 0, true);
                cells.add(cell);

                cell = new ColInfo(estatus, C2KUtilConstantes.XLS_CELL_FORMAT.TEXTO, ++colindex, 0, true);
                cells.add(cell);

                row.setInfo(cells);

                informacion.add(row);
                appindex++;

                // Every application amount counts, unlike the invoice total. Example: an invoice
                // of 1000 with applications of 300 and 200 adds 1000 to the invoice sums and 500
                // to the applied sums.
                apltotalxcliente += app.getMonto();

                apltotalfinal += app.getMonto();
            }

            // Closes the last counterpart's block, which the loop never closes, because totals are
            // written only when the counterpart changes.
            row = new RowInfo(appindex, 0);
            cells = new LinkedList<>();

            cell = new ColInfo(totalxcliente, C2KUtilConstantes.XLS_CELL_FORMAT.MONEDA, estilotitulotab, 4, 0, true);
            cells.add(cell);

            cell = new ColInfo(apltotalxcliente, C2KUtilConstantes.XLS_CELL_FORMAT.MONEDA, estilotitulotab, 9, 0, true);
            cells.add(cell);

            row.setInfo(cells);
            informacion.add(row);
            appindex++;

            // The grand totals follow on the very next row, with the invoice sum in column 4 and
            // the applied sum in column 9.
            row = new RowInfo(appindex, 0);
            cells = new LinkedList<>();

            cell = new ColInfo(totalfinal, C2KUtilConstantes.XLS_CELL_FORMAT.MONEDA, estilotitulotab, 4, 0, true);
            cells.add(cell);

            cell = new ColInfo(apltotalfinal, C2KUtilConstantes.XLS_CELL_FORMAT.MONEDA, estilotitulotab, 9, 0, true);
            cells.add(cell);

            row.setInfo(cells);
            informacion.add(row);

            ExcelGenerator exl = new ExcelGenerator();

            // ExcelGenerator writes the collected rows into the workbook and the file; the File it
            // returns replaces the target.
            excel = exl.generarArchivoExcel(informacion, wb, excel, C2KUtilConstantes.EXCEL_FILE_FORMAT.XLSX,
                    "Aplicaciones por periodo.");
            return excel;

        } catch (Exception io) {
            // Any failure is printed and the target File is returned as it is, so callers can
            // detect failure only through exists().
            io.printStackTrace();
        }
        return excel;
    }

    /**
     * Compiles the two JRXML templates and fills the main one with parameters over the JDBC
     * connection of the Hibernate session for key. It then exports the result to path/filename and
     * returns null on any exception.
     */
    private File generarPDFAplicacionesporPeriodo(String formareporte, Map<REPORTE_APLICACIONES, Object> MAPA_VALORES, String filename, String path) {
        File pdf = null;
        try {
            // generarPDF passes the name with its extension and generaAmbosReportes without it.
            if (!filename.endsWith(".pdf")) {
                filename += ".pdf";
            }

            // Adds the separator when missing, so "dir" and "report.pdf" become "dir/report.pdf"
            // rather than "dirreport.pdf".
            if (!path.endsWith(File.separator)) {
                path += File.separator;
            }
            String save_dir = path + filename;

            // The template paths are relative, so they resolve against the server process's
            // working directory.
            InputStream iMain = new FileInputStream(new File("recursos/Reportes/IntCobroMain.jrxml"));
            InputStream iAplicaciones = new FileInputStream(new File("recursos/Reportes/IntCobroDetIngreso.jrxml"));
            // The report runs its own queries through this connection, so the PDF content comes
            // from the templates' SQL, not from the application list in the map, which is never
            // passed.
            Session hibernatesesion = (Session) ManagerConexion.getSingletonObject().getEm1(key).unwrap(Session.class);
            SessionImpl impl = (SessionImpl) hibernatesesion;
            Connection conexion = impl.connection();

            // Both templates are compiled on every call, before any parameter is prepared.
            JasperReport main = JasperCompileManager.compileReport(iMain);
            JasperReport subreport = JasperCompileManager.compileReport(iAplicaciones);
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            Date fechareporte = Calendar.getInstance().getTime();
            Date fechaini = (Date) MAPA_VALORES.get(REPORTE_APLICACIONES.FECHAINICIAL);
            Date fechafinal = (Date) MAPA_VALORES.get(REPORTE_APLICACIONES.FECHAFINAL);
            Calendar cal = Calendar.getInstance();

            // The keys must match the parameter names declared in the templates; the subreport is
            // passed already compiled as SUB_APLICACIONES.
            Map<String, Object> PARAMETROS = new HashMap<>();

            PARAMETROS.put("NOMBRE_EMPRESA", MAPA_VALORES.get(REPORTE_APLICACIONES.NOMBRE_EMPRESA));
            PARAMETROS.put("FECHA_REPORTE", fechareporte);
            PARAMETROS.put("RFC_EMPRESA", MAPA_VALORES.get(REPORTE_APLICACIONES.RFC));
            PARAMETROS.put("NOMBRE_EMPRESA", MAPA_VALORES.get(REPORTE_APLICACIONES.NOMBRE_EMPRESA));
            PARAMETROS.put("PERIODO_INTEGRACION", MAPA_VALORES.get(REPORTE_APLICACIONES.PERIODO_INTEGRACION));
            PARAMETROS.put("NC_DD", MAPA_VALORES.get(REPORTE_APLICACIONES.NC_APP));
            PARAMETROS.put("SUB_APLICACIONES", subreport);

            // Missing bounds are widened to the fixed extremes parsed here, so the templates' date
            // filter admits every record.
            if (fechaini == null) {
                Date tmp = format.parse("1900-01-01");
                cal.setTime(tmp);
                PARAMETROS.put("PFECHAINICIAL", cal.getTime());
            } else {
                PARAMETROS.put("PFECHAINICIAL", fechaini);
            }
            if (fechafinal == null) {
                Date tmp = format.parse("3000-01-01");
                cal.setTime(tmp);
                PARAMETROS.put("PFECHAFINAL", cal.getTime());
            } else {
                PARAMETROS.put("PFECHAFINAL", fechafinal);
            }

            // The main report pulls its data through the connection, using these parameters.
            JasperPrint print = JasperFillManager.fillReport(main, PARAMETROS, conexion);
            JasperExportManager.exportReportToPdfFile(print, save_dir);
            // The File is built only after the export succeeds; an exception before this point
            // leaves pdf null.
            pdf = new File(save_dir);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return pdf;
    }

    /**
     * Integration-of-balances spreadsheet: same grouping as the period report, but each
     * application row also carries the previous balance, the applied amount and the unpaid
     * balance, and the table spans 18 columns.
     */
    private File generarXLSIntegracionSaldo(Map<REPORTE_APLICACIONES, Object> MAPA_VALORES, String filename, String path) {
        File excel = new File(path, filename);

        List<RowInfo> informacion = new LinkedList<>();
        try {
            //Parámetros en mapa
            List<Taplicaciones> aplicaciones = (MAPA_VALORES.get(REPORTE_APLICACIONES.LISTADO_APLICACIONES) == null
                    ? new ArrayList<>()
                    : (List<Taplicaciones>) MAPA_VALORES.get(REPORTE_APLICACIONES.LISTADO_APLICACIONES));

            String nombre_empresa = MAPA_VALORES.get(REPORTE_APLICACIONES.NOMBRE_EMPRESA) == null
                    ? "--" : (String) MAPA_VALORES.get(REPORTE_APLICACIONES.NOMBRE_EMPRESA);

            String rfc = MAPA_VALORES.get(REPORTE_APLICACIONES.RFC) == null
                    ? "--" : (String) MAPA_VALORES.get(REPORTE_APLICACIONES.RFC);

            String tipo_reporte = MAPA_VALORES.get(REPORTE_APLICACIONES.TIPO_REPORTE) == null
                    ? "--" : (String) MAPA_VALORES.get(REPORTE_APLICACIONES.TIPO_REPORTE);

            String tituloenc = MAPA_VALORES.get(REPORTE_APLICACIONES.CLIENTE_PROVEEDOR) == null
                    ? "--" : (String) MAPA_VALORES.get(REPORTE_APLICACIONES.CLIENTE_PROVEEDOR);

            // A new streaming workbook and a new style set for each file; the header rows follow
            // the same layout as the period report.
            SXSSFWorkbook wb = new SXSSFWorkbook();
            cargarEstilos(wb);
            RowInfo row = new RowInfo(0, 0);
            List<ColInfo> cells = new LinkedList<>();
            ColInfo cell = null;

            cell = new ColInfo(Calendar.getInstance().getTime(), C2KUtilConstantes.XLS_CELL_FORMAT.FECHA, estiloFechaHead, 0, 0, true);
            cells.add(cell);
            row.setInfo(cells);
            informacion.add(row);

            // The header cells pass 18 here, and the table below fills columns 0 to 17.
            row = new RowInfo(1, 2);
            cells = new LinkedList<>();
            cell = new ColInfo("EMPRESA " + nombre_empresa, C2KUtilConstantes.XLS_CELL_FORMAT.TEXTO, estiloCabecera, 0, 18, true);
            cells.add(cell);
            row.setInfo(cells);
            informacion.add(row);

            row = new RowInfo(3, 0);
            cells = new LinkedList<>();
            cell = new ColInfo(rfc, C2KUtilConstantes.XLS_CELL_FORMAT.TEXTO, estilorfc, 0, 18, true);
            cells.add(cell);
            row.setInfo(cells);
            informacion.add(row);

            row = new RowInfo(4, 0);
            cells = new LinkedList<>();
            cell = new ColInfo("Reporte de Integración de saldos", C2KUtilConstantes.XLS_CELL_FORMAT.TEXTO, estilorfc, 0, 18, true);
            cells.add(cell);
            row.setInfo(cells);
            informacion.add(row);

            row = new RowInfo(5, 0);
            cells = new LinkedList<>();
            cell = new ColInfo(tipo_reporte, C2KUtilConstantes.XLS_CELL_FORMAT.TEXTO, estiloFechaHead, 0, 18, true);
            cells.add(cell);
            row.setInfo(cells);
            informacion.add(row);

            // Same row bookkeeping as the period report: appindex is the next row, while idpersona
            // and idcomprobante track changes of group.
            int appindex = 7;
            int colindex = 0;
            int idpersona = 0;
            int idcomprobante = 0;
            // Invoice subtotal and total are summed once per invoice; previous balance, applied
            // amount and unpaid balance once per application.
            double sumasubtotalxcliente = 0.0, sumatotalxcliente = 0.0, saldoantxcliente = 0.0, totalaplicadoxcliente = 0.0, saldoinsolutoxcliente = 0.0;
            double sumasubtotalfinal = 0.0, sumatotalfinal = 0.0, saldoantfinal = 0.0, totalaplicadofinal = 0.0, saldoinsolutofinal = 0.0;

            for (Taplicaciones app : aplicaciones) {

                // The counterpart is chosen as in the period report: the receiver when the company
                // issued the invoice, otherwise the issuer.
                int persona = (rfc.equalsIgnoreCase(app.getIdcfdiingreso().getIdemisor().getRfc().trim())
                        ? app.getIdcfdiingreso().getIdreceptor().getIdpersona()
                        : app.getIdcfdiingreso().getIdemisor().getIdpersona());

                String cliente = (rfc.equalsIgnoreCase(app.getIdcfdiingreso().getIdemisor().getRfc().trim()))
                        ? app.getIdcfdiingreso().getIdreceptor().getRfc().trim() + " - "
                        + app.getIdcfdiingreso().getIdreceptor().getNombre().trim() + " ("
                        + app.getIdcfdiingreso().getIdreceptor().getIdpersona() + ")"
                        : app.getIdcfdiingreso().getIdemisor().getRfc().trim() + " - "
                        + app.getIdcfdiingreso().getIdemisor().getNombre().trim() + "("
                        + app.getIdcfdiingreso().getIdemisor().getIdpersona() + ")";

                String uuid = "";
                String estatus = (app.getEstatus() == 1 ? "Vigente" : "Cancelado");
                int comprobante = app.getIdcfdiingreso().getIdcomprobante();

                if (app.getIdcfdiegreso() != null) {
                    uuid = app.getIdcfdiegreso().getUuid();
                }

                if (app.getIdcfdipago() != null) {//Por si tiene un IDCFDIPAGO
                    uuid = app.getIdcfdipago().getUuid();
                }
                if (app.getUuidDocumento() != null && (!app.getUuidDocumento().isEmpty())) {//Por si tiene un UUID escrito
                    uuid = app.getUuidDocumento().trim();
                }

                // New counterpart: the previous block is closed with its totals, except for the
                // first block since idpersona starts at 0, then the header and the label rows are
                // written.
                if (idpersona != persona) {
                    colindex = 0;

                    if (idpersona > 0) {
                        row = new RowInfo(appindex, 0);
                        cells = new LinkedList<>();

                        // Totals row layout: label in column 3, subtotal and total under columns 4
                        // and 5, balances under 12, 13 and 14, matching the header positions.
                        cell = new ColInfo("Totales por cliente:", C2KUtilConstantes.XLS_CELL_FORMAT.TEXTO, estilotitulotab, 3, 0, true);
                        cells.add(cell);
                        cell = new ColInfo(sumasubtotalxcliente, C2KUtilConstantes.XLS_CELL_FORMAT.MONEDA, estiloMoneda, 4, 0, true);
                        cells.add(cell);
                        cell = new ColInfo(sumatotalxcliente, C2KUtilConstantes.XLS_CELL_FORMAT.MONEDA, estiloMoneda, 5, 0, true);
                        cells.add(cell);
                        cell = new ColInfo(saldoantxcliente, C2KUtilConstantes.XLS_CELL_FORMAT.MONEDA, estiloMoneda, 12, 0, true);
                        cells.add(cell);
                        cell = new ColInfo(totalaplicadoxcliente, C2KUtilConstantes.XLS_CELL_FORMAT.MONEDA, estiloMoneda, 13, 0, true);
                        cells.add(cell);
                        cell = new ColInfo(saldoinsolutoxcliente, C2KUtilConstantes.XLS_CELL_FORMAT.MONEDA, estiloMoneda, 14, 0, true);
                        cells.add(cell);

                        row.setInfo(cells);
                        informacion.add(row);
                        sumasubtotalxcliente = 0;
                        sumatotalxcliente = 0;
                        saldoantxcliente = 0;
                        totalaplicadoxcliente = 0;
                        saldoinsolutoxcliente = 0;
                        // Skips one row, so a blank line separates the totals from the next
                        // header.
                        appindex += 2;
                    }

                    row = new RowInfo(appindex, 0);
                    cells = new LinkedList<>();

                    // Header columns 0 to 17: invoice fields in 0–5, spacer in 6, application
                    // fields in 7–17.
                    cell = new ColInfo("Cliente/UUID Documento", C2KUtilConstantes.XLS_CELL_FORMAT.TEXTO, estilotitulotab, colindex, 0, true);
                    cells.add(cell);

                    cell = new ColInfo("Serie", C2KUtilConstantes.XLS_CELL_FORMAT.TEXTO, estilotitulotab, ++colindex, 0, true);
                    cells.add(cell);

                    cell = new ColInfo("Folio", C2KUtilConstantes.XLS_CELL_FORMAT.TEXTO, estilotitulotab, ++colindex, 0, true);
                    cells.add(cell);

                    cell = new ColInfo("Fecha", C2KUtilConstantes.XLS_CELL_FORMAT.TEXTO, estilotitulotab, ++colindex, 0, true);
                    cells.add(cell);

                    cell = new ColInfo("Subtotal", C2KUtilConstantes.XLS_CELL_FORMAT.TEXTO, estilotitulotab, ++colindex, 0, true);
                    cells.add(cell);

                    cell = new ColInfo("Importe Total", C2KUtilConstantes.XLS_CELL_FORMAT.TEXTO, estilotitulotab, ++colindex, 0, true);
                    cells.add(cell);

                    cell = new ColInfo(" ", C2KUtilConstantes.XLS_CELL_FORMAT.TEXTO, estilotitulotab, ++colindex, 0, true);
                    cells.add(cell);

                    cell = new ColInfo("Fecha de registro en DD", C2KUtilConstantes.XLS_CELL_FORMAT.TEXTO, estilotitulotab, ++colindex, 0, true);
                    cells.add(cell);

                    cell = new ColInfo("Tipo Aplicación", C2KUtilConstantes.XLS_CELL_FORMAT.TEXTO, estilotitulotab, ++colindex, 0, true);
                    cells.add(cell);

                    cell = new ColInfo("Fecha de pago", C2KUtilConstantes.XLS_CELL_FORMAT.TEXTO, estilotitulotab, ++colindex, 0, true);
                    cells.add(cell);

                    cell = new ColInfo("Forma pago", C2KUtilConstantes.XLS_CELL_FORMAT.TEXTO, estilotitulotab, ++colindex, 0, true);
                    cells.add(cell);

                    cell = new ColInfo("UUID CFDI de Recepción de Pago (REP)", C2KUtilConstantes.XLS_CELL_FORMAT.TEXTO, estilotitulotab, ++colindex, 0, true);
                    cells.add(cell);

                    cell = new ColInfo("Saldo Anterior", C2KUtilConstantes.XLS_CELL_FORMAT.TEXTO, estilotitulotab, ++colindex, 0, true);
                    cells.add(cell);

                    cell = new ColInfo("Monto Aplicado", C2KUtilConstantes.XLS_CELL_FORMAT.TEXTO, estilotitulotab, ++colindex, 0, true);
                    cells.add(cell);

                    cell = new ColInfo("Saldo Insoluto", C2KUtilConstantes.XLS_CELL_FORMAT.TEXTO, estilotitulotab, ++colindex, 0, true);
                    cells.add(cell);

                    cell = new ColInfo("Método de Pago", C2KUtilConstantes.XLS_CELL_FORMAT.TEXTO, estilotitulotab, ++colindex, 0, true);
                    cells.add(cell);

                    cell = new ColInfo("Num. Cheque", C2KUtilConstantes.XLS_CELL_FORMAT.TEXTO, estilotitulotab, ++colindex, 0, true);
                    cells.add(cell);

                    cell = new ColInfo("Estatus", C2KUtilConstantes.XLS_CELL_FORMAT.TEXTO, estilotitulotab, ++colindex, 0, true);
                    cells.add(cell);

                    row.setInfo(cells);
                    informacion.add(row);
                    appindex++;
                    row = new RowInfo(appindex, 0);
                    cells = new LinkedList<>();

                    // The label is passed as rich text with false as the last argument, unlike
                    // every other cell in this method.
                    cell = new ColInfo(new XSSFRichTextString(cliente), C2KUtilConstantes.XLS_CELL_FORMAT.TEXTO, estilocliente, 0, 0, false);
                    cells.add(cell);
                    row.setInfo(cells);
                    informacion.add(row);
                    appindex++;
                    // The reset makes the first invoice of the new counterpart always print its
                    // invoice row.
                    idcomprobante = 0;
                    idpersona = persona;
                }

                // The first application of an invoice shares the invoice's row; continuation rows
                // start at column 7.
                if (idcomprobante != comprobante) {
                    colindex = 0;
                    row = new RowInfo(appindex, 0);
                    cells = new LinkedList<>();

                    cell = new ColInfo(app.getIdcfdiingreso().getUuid(), C2KUtilConstantes.XLS_CELL_FORMAT.TEXTO, colindex, 0, true);
                    cells.add(cell);

                    cell = new ColInfo(app.getIdcfdiingreso().getSerie(), C2KUtilConstantes.XLS_CELL_FORMAT.TEXTO, ++colindex, 0, true);
                    cells.add(cell);

                    cell = new ColInfo(app.getIdcfdiingreso().getFolio(), C2KUtilConstantes.XLS_CELL_FORMAT.TEXTO, ++colindex, 0, true);
                    cells.add(cell);

                    cell = new ColInfo(app.getIdcfdiingreso().getFecha(), C2KUtilConstantes.XLS_CELL_FORMAT.FECHA, ++colindex, 0, true);
                    cells.add(cell);

                    cell = new ColInfo(app.getIdcfdiingreso().getSubTotal(), C2KUtilConstantes.XLS_CELL_FORMAT.MONEDA, ++colindex, 0, true);
                    cells.add(cell);

                    cell = new ColInfo(app.getIdcfdiingreso().getTotal(), C2KUtilConstantes.XLS_CELL_FORMAT.MONEDA, ++colindex, 0, true);
                    cells.add(cell);

                    row.setInfo(cells);
                    informacion.add(row);
                    // Skips the spacer column 6, so the next ++colindex writes the application
                    // date in column 7.
                    colindex++;

                    sumasubtotalxcliente += app.getIdcfdiingreso().getSubTotal();
                    sumatotalxcliente += app.getIdcfdiingreso().getTotal();
                    sumasubtotalfinal += app.getIdcfdiingreso().getSubTotal();
                    sumatotalfinal += app.getIdcfdiingreso().getTotal();
                    idcomprobante = comprobante;
                } else {
                    // This increment comes on top of the one at the end of each row, which leaves
                    // one empty row before each further application of the same invoice.
                    appindex++;
                    // Set to 6 so the first ++colindex puts continuation rows at column 7.
                    colindex = 6;
                    row = new RowInfo(appindex, 0);
                    cells = new LinkedList<>();
                }

                // Application columns 7 to 17, in header order. Adding or moving a cell here
                // shifts every later column, and the totals positions 12 to 14 must follow.
                cell = new ColInfo(app.getFechaaplicacion(), C2KUtilConstantes.XLS_CELL_FORMAT.FECHA, estiloFechaHead, ++colindex, 0, true);
                cells.add(cell);

                cell = new ColInfo(getTipoTransaccion(app.getTipotransaccion()), C2KUtilConstantes.XLS_CELL_FORMAT.TEXTO, ++colindex, 0, true);
                cells.add(cell);

                cell = new ColInfo(app.getFechapago(), C2KUtilConstantes.XLS_CELL_FORMAT.FECHA, estiloFechaHead, ++colindex, 0, true);
                cells.add(cell);

                cell = new ColInfo(app.getFormapagop(), C2KUtilConstantes.XLS_CELL_FORMAT.TEXTO, ++colindex, 0, true);
                cells.add(cell);

                cell = new ColInfo(uuid, C2KUtilConstantes.XLS_CELL_FORMAT.TEXTO, ++colindex, 0, true);
                cells.add(cell);

                cell = new ColInfo(app.getImpsaldoant(), C2KUtilConstantes.XLS_CELL_FORMAT.MONEDA, ++colindex, 0, true);
                cells.add(cell);

                double monto = app.getMonto();
                cell = new ColInfo(monto, C2KUtilConstantes.XLS_CELL_FORMAT.MONEDA, ++colindex, 0, true);
                cells.add(cell);

                cell = new ColInfo(app.getImpsaldoinsoluto(), C2KUtilConstantes.XLS_CELL_FORMAT.MONEDA, ++colindex, 0, true);
                cells.add(cell);

                cell = new ColInfo(app.getMetodopago(), C2KUtilConstantes.XLS_CELL_FORMAT.TEXTO, ++colindex, 0, true);
                cells.add(cell);

                cell = new ColInfo(app.getNumcheque(), C2KUtilConstantes.XLS_CELL_FORMAT.TEXTO, ++colindex, 0, true);
                cells.add(cell);

                cell = new ColInfo(estatus, C2KUtilConstantes.XLS_CELL_FORMAT.TEXTO, ++colindex, 0, true);
                cells.add(cell);

                row.setInfo(cells);

                informacion.add(row);
                appindex++;

                // Example: an invoice total of 1000 with applications of 300 and 200, previous
                // balances of 1000 and 700 and unpaid balances of 700 and 500, adds 1000 to the
                // total sum, 1700 to previous balance, 500 to applied and 1200 to unpaid.
                saldoantxcliente += app.getImpsaldoant();
                totalaplicadoxcliente += app.getMonto();
                saldoinsolutoxcliente += app.getImpsaldoinsoluto();
                saldoantfinal += app.getImpsaldoant();
                totalaplicadofinal += app.getMonto();
                saldoinsolutofinal += app.getImpsaldoinsoluto();
            }

            // The last counterpart's totals are written after the loop, because no later change of
            // counterpart triggers them.
            row = new RowInfo(appindex, 0);
            cells = new LinkedList<>();

            cell = new ColInfo("Totales por cliente:", C2KUtilConstantes.XLS_CELL_FORMAT.TEXTO, estilotitulotab, 3, 0, true);
            cells.add(cell);
            cell = new ColInfo(sumasubtotalxcliente, C2KUtilConstantes.XLS_CELL_FORMAT.MONEDA, estiloMoneda, 4, 0, true);
            cells.add(cell);
            cell = new ColInfo(sumatotalxcliente, C2KUtilConstantes.XLS_CELL_FORMAT.MONEDA, estiloMoneda, 5, 0, true);
            cells.add(cell);
            cell = new ColInfo(saldoantxcliente, C2KUtilConstantes.XLS_CELL_FORMAT.MONEDA, estiloMoneda, 12, 0, true);
            cells.add(cell);
            cell = new ColInfo(totalaplicadoxcliente, C2KUtilConstantes.XLS_CELL_FORMAT.MONEDA, estiloMoneda, 13, 0, true);
            cells.add(cell);
            cell = new ColInfo(saldoinsolutoxcliente, C2KUtilConstantes.XLS_CELL_FORMAT.MONEDA, estiloMoneda, 14, 0, true);
            cells.add(cell);

            row.setInfo(cells);
            informacion.add(row);
            // Leaves one blank row before the grand totals.
            appindex += 2;

            row = new RowInfo(appindex, 0);
            cells = new LinkedList<>();

            cell = new ColInfo("Grandes totales:", C2KUtilConstantes.XLS_CELL_FORMAT.TEXTO, estilotitulotab, 3, 0, true);
            cells.add(cell);
            cell = new ColInfo(sumasubtotalfinal, C2KUtilConstantes.XLS_CELL_FORMAT.MONEDA, estiloMoneda, 4, 0, true);
            cells.add(cell);
            cell = new ColInfo(sumatotalfinal, C2KUtilConstantes.XLS_CELL_FORMAT.MONEDA, estiloMoneda, 5, 0, true);
            cells.add(cell);
            cell = new ColInfo(saldoantfinal, C2KUtilConstantes.XLS_CELL_FORMAT.MONEDA, estiloMoneda, 12, 0, true);
            cells.add(cell);
            cell = new ColInfo(totalaplicadofinal, C2KUtilConstantes.XLS_CELL_FORMAT.MONEDA, estiloMoneda, 13, 0, true);
            cells.add(cell);
            cell = new ColInfo(saldoinsolutofinal, C2KUtilConstantes.XLS_CELL_FORMAT.MONEDA, estiloMoneda, 14, 0, true);
            cells.add(cell);

            row.setInfo(cells);
            informacion.add(row);
            appindex++;

            ExcelGenerator exl = new ExcelGenerator();

            // Writes the rows into the workbook and the target file; any exception above returns
            // the target without writing it.
            excel = exl.generarArchivoExcel(informacion, wb, excel, C2KUtilConstantes.EXCEL_FILE_FORMAT.XLSX,
                    "Integración de saldos");
            return excel;

        } catch (Exception io) {
            io.printStackTrace();
        }
        return excel;
    }

    /**
     * Maps the transaction code to a label: H gives Cheque, T gives Transaccion, anything else
     * gives Otro.
     */
    private String getTipoTransaccion(Character cha) {
        String transaccion = "";
        // The switch unboxes the Character, so callers must pass a non-null value.
        switch (cha) {
            case 'H':
                transaccion = "Cheque";
                break;
            case 'T':
                transaccion = "Transaccion";
                break;
            default:
                transaccion = "Otro";
                break;
        }
        return transaccion;
    }

    /**
     * Obtener las claves de un catalogo
     *
     * @param lista catálogo de formas de pago o de personas
     * @param operacion 'F' para formas de pago, 'P' para personas
     * @return
     */
    private List<String> getClaves(Object lista, char operacion) {
        // Builds string keys for the query; when a cast or a null list throws, it returns whatever
        // was collected so far.
        List<String> claves = new ArrayList<>();
        try {
            switch (operacion) {
                case 'F':
                    // Unchecked cast: a list of the wrong type fails only when an element is read,
                    // and that exception is caught below.
                    List<CFormaPago> f = (List<CFormaPago>) lista;
                    for (CFormaPago cf : f) {
                        claves.add(cf.getCformapago());
                    }
                    break;
                case 'P':
                    List<Tpersonas> personas = (List<Tpersonas>) lista;
                    // Persona ids become decimal strings, e.g. 42 becomes "42".
                    for (Tpersonas persona : personas) {
                        claves.add(String.valueOf(persona.getIdpersona()));
                    }
                    break;
                default:
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return claves;
    }

    /**
     * Método para cargar los diferentes estilos para los reportes en XLS
     */
    private void cargarEstilos(SXSSFWorkbook libro) {

        // Each style gets its own Font from the same workbook; calling this again replaces every
        // field with styles of the new workbook.
        estiloCabecera = libro.createCellStyle();
        Font fuente = libro.createFont();
        fuente.setFontHeightInPoints((short) 24);
        fuente.setFontName("SansSerif");
        estiloCabecera.setAlignment(HorizontalAlignment.CENTER);
        estiloCabecera.setFont(fuente);

        // Bold, centered 14-point styles with pattern fills; estiloenc2, estiloenc3, estiloencapl,
        // estilosaldado and estilonosaldado differ only in fill colour and pattern.
        estiloenc2 = libro.createCellStyle();
        fuente = libro.createFont();
        fuente.setFontHeightInPoints((short) 14);
        fuente.setBold(true);
        estiloenc2.setAlignment(HorizontalAlignment.CENTER);
        estiloenc2.setFillForegroundColor(IndexedColors.GREY_25_PERCENT.getIndex());
        estiloenc2.setFillPattern(FillPatternType.FINE_DOTS);
        estiloenc2.setFont(fuente);

        estiloenc3 = libro.createCellStyle();
        fuente = libro.createFont();
        fuente.setFontHeightInPoints((short) 14);
        fuente.setBold(true);
        estiloenc3.setAlignment(HorizontalAlignment.CENTER);
        estiloenc3.setFillForegroundColor(IndexedColors.LIGHT_BLUE.getIndex());
        estiloenc3.setFillPattern(FillPatternType.BIG_SPOTS);
        estiloenc3.setFont(fuente);

        estiloencapl = libro.createCellStyle();
        fuente = libro.createFont();
        fuente.setFontHeightInPoints((short) 14);
        fuente.setBold(true);
        estiloencapl.setAlignment(HorizontalAlignment.CENTER);
        estiloencapl.setFillForegroundColor(IndexedColors.BLUE_GREY.getIndex());
        estiloencapl.setFillPattern(FillPatternType.BIG_SPOTS);
        estiloencapl.setFont(fuente);

        // Used for the table headers and the per-counterpart totals in the period report.
        estilotitulotab = libro.createCellStyle();
        fuente = libro.createFont();
        fuente.setFontHeightInPoints((short) 11);
        fuente.setBold(true);
        estilotitulotab.setAlignment(HorizontalAlignment.CENTER);
        estilotitulotab.setFont(fuente);

        estilorfc = libro.createCellStyle();
        fuente = libro.createFont();
        fuente.setFontHeightInPoints((short) 16);
        estilorfc.setAlignment(HorizontalAlignment.CENTER);
        estilorfc.setVerticalAlignment(VerticalAlignment.CENTER);
        estilorfc.setFont(fuente);

        // Used for the creation date cell, the report type line and the application and payment
        // date cells.
        estiloFechaHead = libro.createCellStyle();
        fuente = libro.createFont();
        fuente.setFontHeightInPoints((short) 12);
        estiloFechaHead.setAlignment(HorizontalAlignment.CENTER);
        estiloFechaHead.setVerticalAlignment(VerticalAlignment.CENTER);
        estiloFechaHead.setFont(fuente);

        // Bold, centered style for the money cells of the integration totals rows.
        estiloMoneda = libro.createCellStyle();
        fuente = libro.createFont();
        fuente.setFontHeightInPoints((short) 12);
        fuente.setBold(true);
        estiloMoneda.setAlignment(HorizontalAlignment.CENTER);
        estiloMoneda.setVerticalAlignment(VerticalAlignment.CENTER);
        estiloMoneda.setFont(fuente);

        estilosaldado = libro.createCellStyle();
        fuente = libro.createFont();
        fuente.setFontHeightInPoints((short) 14);
        fuente.setBold(true);
        estilosaldado.setAlignment(HorizontalAlignment.CENTER);
        estilosaldado.setFillForegroundColor(IndexedColors.GREEN.getIndex());
        estilosaldado.setFillPattern(FillPatternType.BIG_SPOTS);
        estilosaldado.setFont(fuente);

        estilonosaldado = libro.createCellStyle();
        fuente = libro.createFont();
        fuente.setFontHeightInPoints((short) 14);
        fuente.setBold(true);
        estilonosaldado.setAlignment(HorizontalAlignment.CENTER);
        estilonosaldado.setFillForegroundColor(IndexedColors.RED.getIndex());
        estilonosaldado.setFillPattern(FillPatternType.BIG_SPOTS);
        estilonosaldado.setFont(fuente);

        // Left-aligned bold style for the counterpart label row that opens each block.
        estilocliente = libro.createCellStyle();
        fuente = libro.createFont();
        fuente.setFontHeightInPoints((short) 14);
        fuente.setBold(true);

        estilocliente.setAlignment(HorizontalAlignment.LEFT);
        estilocliente.setVerticalAlignment(VerticalAlignment.CENTER);
        estilocliente.setFont(fuente);

    }

    /**
     * LOGICA DE NEGOCIO *
     */
    /**
     * Devuelve un listado de pesonas ya sean proveedores o clientes, según sea
     * el caso, si se brinda true, sería un proveedor, de lo contrario es un
     * cliente.
     *
     * @param rfc
     * @param isproveedor
     * @return
     */
    public List<Tpersonas> getPersona(String rfc, boolean isproveedor) {
        // Fetches all issuers for suppliers or all receivers for customers; this lookup runs
        // outside the try, so its exceptions reach the caller.
        List<Tpersonas> personas = new ArrayList<>(), source = (isproveedor
                ? appservice.getTcservice().getTpef().buscarAllEmisores()
                : appservice.getTcservice().getTpef().buscarAllReceptores());
        try {
            if (source != null) {
                for (Tpersonas p : source) {
                    // Drops the company itself, compared case-insensitively on the trimmed RFC;
                    // the rfc argument itself is not trimmed.
                    if (!p.getRfc().trim().equalsIgnoreCase(rfc)) {
                        personas.add(p);
                    }
                }
                return personas;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Errors while filtering are logged, and the personas gathered so far are returned.
            Bitacora.escribeError("[Reporte Aplicaciones] - Error al obtener el catalogo de personas. Detalle: " + e.getMessage());
        }
        return personas;
    }

    /**
     * Returns an empty string when both dates are present and f2 is not before f1; otherwise it
     * returns a message for the form.
     */
    public String validarFechas(Date f1, Date f2) {
        String mensaje = "";
        if (f1 != null && f2 != null) {
            Calendar cal1 = Calendar.getInstance();
            Calendar cal2 = Calendar.getInstance();
            cal1.setTime(f1);
            cal2.setTime(f2);

            // Both checks test the same condition, so when f2 is before f1 both run and the second
            // message is the one returned. Equal dates pass.
            if (cal2.before(cal1)) {
                mensaje = "La fecha final no puede ser posterior a la fecha inical";
            }
            if (cal1.after(cal2)) {
                mensaje = "La fecha inicial no puede ser posterior a la fecha final";
            }
        } else {
            // A null in either date gives the empty-field message.
            mensaje = "No debe dejar un campo de fecha vacío";
        }
        return mensaje;
    }

    /**
     * Parses both keys as ints and returns an empty string when clave1 is not greater than clave2.
     * Example: "5" and "3" returns "La clave 5 no debe ser mayor a 3".
     */
    public String validarClaves(String clave1, String clave2) {
        String mensaje = "";
        try {
            int clv1 = Integer.parseInt(clave1);
            int clv2 = Integer.parseInt(clave2);
            // Both checks test the same condition; the second assignment wins.
            if (clv2 < clv1) {
                mensaje = "La clave " + clave2 + " no debe ser menor a " + clave1;
            }
            if (clv1 > clv2) {
                mensaje = "La clave " + clave1 + " no debe ser mayor a " + clave2;
            }
        } catch (NumberFormatException num) {
            // Also reached for null or blank input, since Integer.parseInt throws
            // NumberFormatException for those.
            mensaje = "Algun valor de las claves no es una clave númerica valida";
        }
        return mensaje;
    }

    /**
     * SETTERS Y GETTERS *
     */
    public TaplicacionesService getAppservice() {
        return appservice;
    }

    public void setAppservice(TaplicacionesService appservice) {
        this.appservice = appservice;
    }

    /**
     * Null when the instance was built with the rfc/key constructor.
     */
    public Control getC() {
        return c;
    }

    public void setC(Control c) {
        this.c = c;
    }

    public String getRfc() {
        return rfc;
    }

    public void setRfc(String rfc) {
        this.rfc = rfc;
    }

    public int getKey() {
        return key;
    }

    /**
     * Changes which entity manager later PDF generation uses.
     */
    public void setKey(int key) {
        this.key = key;
    }

}
