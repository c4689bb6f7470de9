/*
 * Shared helper routines for the web application: string cleanup, date formatting and parsing, and
 * turning one-letter or numeric codes into display labels. It also builds the on-disk repository
 * paths for a voucher (Tcomprobante) and writes, copies, lists or deletes files there, produces
 * the QR image and HTML preview, sums the space a contract uses in an S3 bucket, checks X.509
 * certificates and runs two direct JDBC lookups. creaPathCarpetas and creaNombreArchivo set the
 * file naming scheme; dowloadFile, generarQR, creaHTML and creaCarpArchivo all get their locations
 * from them, so changing either one moves every file those methods read or write. The S3 methods
 * take the session's Control object from the current FacesContext, so they only work during a JSF
 * request.
 */
package utilidades;

import com.amazonaws.services.s3.model.ObjectListing;
import com.amazonaws.services.s3.model.S3ObjectSummary;
import com.c2k.aws.s3.ConnectS3;
import com.c2k.contextos.DocumentosSingleton;

import telsaZa.TelsaZa;

import contexto.ConfigDBSingleton;

import ctrl.Control;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.CopyOption;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.Signature;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;
import javax.security.cert.CertificateEncodingException;
import javax.security.cert.CertificateException;
import javax.security.cert.X509Certificate;

import jpa.emp.Tcomprobante;
import jpa.emp.Tconceptos;
import jpa.emp.Tdocumentos;

import jsf.util.JsfUtil;
import jsf.util.TcomprobanteGrid;
import jsf.vw.DatabaseController;

import org.apache.tomcat.util.codec.binary.Base64;

import qr.GenerateQR;


/**
 * Has no fields, so an instance holds no state; the static members can be called without creating
 * one.
 */
public class MetodosGenerales {
    
    public String RemoveSpecialCharacters(String str) {
        StringBuilder sb = new StringBuilder();
        char c = 0;
        for (int i = 0; i < str.length(); i++) {

            c = str.charAt(i);

            if ((c >= '0' && c <= '9') || (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || c == '_' || c == '-' || c == '.'|| c == '@'|| c == '+') {
                sb.append(c);
            }
        }

        return sb.toString();
    }

    /**
     * Allows the same characters as RemoveSpecialCharacters except '@'. The acute-accented vowels
     * tested in the else branch append unaccented letters instead of being dropped; anything else,
     * such as spaces, ñ or '@', is removed. For example "Serie Ñá-1" becomes "Seriea-1".
     */
    public String RemoveCharSerie(String str) {
        StringBuilder sb = new StringBuilder();
        char c = 0;
        for (int i = 0; i < str.length(); i++) {
            
            c = str.charAt(i);
            if ((c >= '0' && c <= '9') || (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || c == '_' || c == '-' || c == '.'|| c == '+') {
                sb.append(c);
            }else{
                if(c=='á'){
                    sb.append('a');
                }
                if(c=='é'){
                    sb.append('e');
                }
                if(c=='í'){
                    sb.append('i');
                }
                if(c=='ó'){
                    sb.append('o');
                }
                if(c=='ú'){
                    sb.append('u');
                }
                if(c=='Á'){
                    sb.append('A');
                }
                if(c=='Á'){
                    sb.append('A');
                }
                if(c=='É'){
                    sb.append('E');
                }
                if(c=='Í'){
                    sb.append('I');
                }
                if(c=='Ó'){
                    sb.append('O');
                }
                if(c=='Ú'){
                    sb.append('U');
                } 
            }
        }
        return sb.toString();
    }
    
    /**
     * Unlike the two removal methods above, this keeps every character and only swaps the ten
     * acute-accented vowels for plain ones, so the length never changes. For example "Año Índice"
     * becomes "Año Indice"; ñ is left as it is.
     */
    public String ReplaceSpecialCharacters(String str) {
        StringBuilder sb = new StringBuilder();
        char c = 0;
        for (int i = 0; i < str.length(); i++) {

            c = str.charAt(i);

            if (c == 'Á') {
                c = 'A';
            }
            if (c == 'É') {
                c = 'E';
            }
            if (c == 'Í') {
                c = 'I';
            }
            if (c == 'Ó') {
                c = 'O';
            }
            if (c == 'Ú') {
                c = 'U';
            }
            if (c == 'á') {
                c = 'a';
            }
            if (c == 'é') {
                c = 'e';
            }
            if (c == 'í') {
                c = 'i';
            }
            if (c == 'ó') {
                c = 'o';
            }
            if (c == 'ú') {
                c = 'u';
            }

            sb.append(c);
        }

        return sb.toString();
    }
    
    public SelectItem[] createFilterOptions(String[] data1, String[] data2) {
        SelectItem[] options = new SelectItem[data1.length + 1];
        options[0] = new SelectItem("", "Todos");
        for (int i = 0; i < data1.length; i++) {
            options[i + 1] = new SelectItem(data1[i], data2[i]);
        }
        return options;
    }
    
    /**
     * Copies the voucher's header values into a PolizasCF2 and adds one DetallePolizasCF2 line per
     * concept. The Bitacora messages numbered 1 to 3 mark how far the method got if one of the
     * chained getters throws.
     */
    public PolizasCF2 armarPolizasCF2(Tcomprobante comp) {
        Bitacora.getUnicaInstancia().escribeLog("armarPolizasCF2 1");
        PolizasCF2 encabezado = new PolizasCF2();
        encabezado.setDescuento(comp.getDescuento());
        encabezado.setEmisorNombre(comp.getIdemisor().getNombre());
        encabezado.setEmisorRFC(comp.getIdemisor().getRfc());
        encabezado.setFolio(comp.getFolio());
        encabezado.setIdcomprobante(comp.getIdcomprobante());
        encabezado.setMoneda(comp.getMoneda());
        encabezado.setReceptorNombre(comp.getIdreceptor().getNombre());
        encabezado.setReceptorRFC(comp.getIdreceptor().getRfc());
        encabezado.setSerie(comp.getSerie());
        encabezado.setFecha(comp.getFecha());
        encabezado.setsPolCFDEmitido("");
        encabezado.setsPolCFDRecibido("");
        encabezado.setSubTotal(comp.getSubTotal());
        encabezado.setTipoCambio(comp.getTipoCambio());
        // A classification of 'N' forces the label "NOMINA" (no accent). Every other case goes
        // through tipoComprobante, whose label for 'N' is "NÓMINA", so the two spellings can both
        // appear downstream.
        encabezado.setTipoComprobante(comp.getClasificacionComprobante() == 'N' ? "NOMINA" : tipoComprobante(comp.getTipoComprobante()));
        encabezado.setTotal(comp.getTotal());
        encabezado.setTotalIeps(comp.getTotalIeps());
        encabezado.setTotalIsr(comp.getTotalIsr());
        encabezado.setTotalIvaRet(comp.getTotalIvaRet());
        encabezado.setTotalIvaTras(comp.getTotalIvaTras());
        encabezado.setUuid(comp.getUuid());
        encabezado.setEmitido(comp.getEmitidoRecibido());
        
        Bitacora.getUnicaInstancia().escribeLog("armarPolizasCF2 2");
        // The referencias are set only when at least one document exists; a null or empty list
        // leaves the field unset. References "A" and "B" give "A,B".
        if (comp.getTdocumentosList() != null && comp.getTdocumentosList().size() != 0) {
            String valor = "";
            for (Tdocumentos docs : comp.getTdocumentosList()) {
                valor += docs.getReferencia() + ",";
            }
            // After the loop the string always ends with a comma, so this removes exactly that
            // last separator.
            if (valor.endsWith(",")) {
                valor = valor.substring(0, valor.length() - 1);
            }
            encabezado.setReferenciasPolizas(valor);
        }
        
        Bitacora.getUnicaInstancia().escribeLog("armarPolizasCF2 3");
        List<DetallePolizasCF2> detalle = new ArrayList<>();
        // Unlike the document list, the concept list is not null-checked, so it must be non-null.
        // Each concept also needs a non-null producto and comprobante.
        for (Tconceptos concep : comp.getTconceptosList()) {
            DetallePolizasCF2 partida = new DetallePolizasCF2();
            partida.setCtaContable(concep.getIdproducto().getCtaContable());
            partida.setIdcomprobante(concep.getIdcomprobante().getIdcomprobante());
            partida.setImporte(concep.getImporte());
            partida.setNombre(concep.getIdproducto().getNombre());
            partida.setValorUnitario(concep.getValorUnitario());
            detalle.add(partida);
        }
        encabezado.setDetalle(detalle);
        
        return encabezado;
    }
    
    /*
        * NOMBRE:      dowloadFile
        * DESCRIPCIÓN: Prepara el directorio y el nombre del archivo
        *              para descargar su conetnido.
        * ENTRADA:     String tipo (Extensión del tipo de archivo
        *              a prerparar (PDF, XML)).
        *              Tcomprobante selected (Registro de recepción, emisión
        *              o buzón que se ha seleccionado).
        * SALIDA:      File output (Ruta completa del archivo y su extensión).
    */
    public static File dowloadFile(String tipo, Tcomprobante selected, boolean offLine) {
        // The File named "404" is returned whenever no path is resolved: null selection, empty or
        // null UUID, an unrecognised tipo, or an exception. When offLine is true the JSF error
        // messages are skipped, so no faces message is queued.
        File output = new File("404");
        String pathCompleto="";
        try {
            if (selected != null) {
                if (selected.getUuid()!=null && !selected.getUuid().isEmpty()) {
                    File xmlfile = null;
                    File pdffile = null;
                    boolean xmlexist = false;
                    boolean pdfexist = false;
                    // Combines the repository folder with the base name, giving for example
                    // <repositorio>/EMITIDOS/<receptor RFC>/<anno>-<mes>_<uuid>; the extension is
                    // added below.
                    pathCompleto = creaPathCarpetas(selected) + File.separatorChar + creaNombreArchivo(selected);
                    
                    xmlfile = new File(pathCompleto + ".xml");
                    pdffile = new File(pathCompleto + ".pdf");
                    
                    // Only the PDF's existence is checked. An "xml" request gets the XML path
                    // whether or not that file is on disk.
                    pdfexist = pdffile.exists();
                    
                    switch (tipo.toLowerCase()) {
                        case "xml":
                            output = xmlfile;
                            break;
                        case "pdf":
                            // A "pdf" request falls back to the XML file when no PDF has been
                            // stored. Callers must therefore look at the returned extension rather
                            // than assume a PDF.
                            if (pdfexist) {
                                output = pdffile;
                            } else {
                                output = xmlfile;
                            }
                            break;
                        default:
                            break;
                    }
                } else if (!offLine){
                    JsfUtil.addErrorMessage("Error", "Primero debe timbrar este documento para poder descargar el " + tipo.toUpperCase() + ".");
                }
            } else if (!offLine){
                JsfUtil.addErrorMessage("Error", "Primero debe seleccionar un documento de la tabla.");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Bitacora.getUnicaInstancia().escribeError("[MetodosGenerales] -> dowloadFile >> " + e.toString());
            if (!offLine) {
                JsfUtil.addErrorMessage("Error", "Al intentar descargar el archivo: " + e.toString());
            }
        }
        return output;
    }
    
    /**
     * tipo 1, 4 and 5 use the CFDI 3.2 parameter layout; 2, 6 and 7 use the 3.3 layout; any other
     * value writes nothing. The image goes to <uuid>.jpg in the voucher's repository folder, the
     * same name that creaHTML puts into the preview.
     */
    public static void generarQR(int tipo, Tcomprobante selected) {
        if (tipo == 1 || tipo == 4 || tipo == 5) {// QR con formato CFDI 3.2
            GenerateQR qr = new GenerateQR(false);
            qr.ejecuta(qr.prepararParametro(selected.getIdemisor().getRfc().trim(), selected.getIdreceptor().getRfc().trim(), selected.getTotal(), selected.getUuid()), creaPathCarpetas(selected) + "/" + selected.getUuid() + ".jpg", 0, 0);
        }
        if (tipo == 2 || tipo == 6 || tipo == 7) {// QR con formato CFDI 3.3, incluye los últimos 8 caracteres del sello
            GenerateQR qr = new GenerateQR(false);
            // Passes the last 8 characters of the seal; a seal ending "...AbCdEfGh" passes
            // "AbCdEfGh". A seal shorter than 8 characters throws StringIndexOutOfBoundsException,
            // and nothing here catches it.
            qr.ejecuta(qr.prepararParametro33(selected.getIdemisor().getRfc().trim(), selected.getIdreceptor().getRfc().trim(), selected.getTotal(), selected.getUuid(), selected.getSello().substring(selected.getSello().length() - 8, selected.getSello().length())), creaPathCarpetas(selected) + "/" + selected.getUuid() + ".jpg", 0, 0);
        }
    }
    
    /**
     * Uses the same tipo groups as generarQR to pick the 3.2 or 3.3 preview. Any other tipo leaves
     * html as "", and an empty file is still written. Because exceptions are caught and logged, a
     * failure returns "" instead of a path.
     */
    public String creaHTML(int tipo, Tcomprobante selected, String XML, boolean esBuzonTrubutario) {
        String pathHTML = "";
        Bitacora.getUnicaInstancia().escribeLog("[MetodosGenerales]creaHTML -> PEDI: " + tipo);
        try {
            String html = "";
            /*HTML*/
            Bitacora.getUnicaInstancia().escribeLog("[MetodosGenerales]creaHTML -> Obteniendo el HTML...");
            switch (tipo) {
                case 1:
                case 4:
                case 5:
                    html = DocumentosSingleton.getUnicaInstancia().previsualizaCfdi32(XML);
                    break;
                case 2:
                case 6:
                case 7:
                    html = DocumentosSingleton.getUnicaInstancia().previsualizaCfdi33(XML);
                    break;
            }
            
            /*RETOCA EL HTML*/
            Bitacora.getUnicaInstancia().escribeLog("[MetodosGenerales]creaHTML -> Retocando HTML ...");
            // Only one branding replacement ever runs. When "Admin CFD" is absent, every
            // occurrence of the substring "DD" in the markup is replaced, not just a standalone
            // word.
            if (html.contains("Admin CFD")) {
                html = html.replace("Admin CFD", "Documentos Digitales");
            } else if (html.contains("DD")) {
                html = html.replace("DD", "Documentos Digitales");
            }
            // Points the image reference at the <uuid>.jpg that generarQR writes into the same
            // folder. The later replacements drop a CSS class and shrink the QR from 300 to 200
            // pixels.
            html = html.replace("CBB.jpg", selected.getUuid() + ".jpg");
            html = html.replace("<td align='left' valign='baseline' class='Estilo77'>", "<td align='left' valign='baseline'>");
            html = html.replace("width='300' height='300'", "width='200' height='200'");
            /*ALMACENA HTML*/
            Bitacora.getUnicaInstancia().escribeLog("[MetodosGenerales]creaHTML -> Importando el HTML...");
            // The ternary binds before the "+": with esBuzonTrubutario true the file name is the
            // bare UUID with no ".html". Both cases write under creaPathCarpetas, not the mailbox
            // path.
            pathHTML = creaCarpArchivo(html.getBytes(), esBuzonTrubutario ? selected.getUuid() : creaNombreArchivo(selected) + ".html", selected);
        } catch (Exception e) {
            e.printStackTrace();
            Bitacora.getUnicaInstancia().escribeError("[MetodosGenerales] -> creaHTML >> " + e.toString());
        }
        return pathHTML;
    }
    
    /*
        * NOMBRE:      copyFile
        * DESCRIPCIÓN: Copia un archivo de un directorio a otro.
        * ENTRADA:     String origen (directorio donde se encuentra alojado
        *              el archivo, ruta completa con su extensión del tipo de archivo);
        *              String destino (ruta completa con su extensión del tipo
        *              de archivo donde se va a copiar el archivo).
    */
    public void copyFile(String origen, String destino) {
        // destino must have a parent directory. A bare file name gives a null parent, and new
        // File(null) throws NullPointerException before any copy is attempted. Missing parent
        // folders are created first because Files.copy does not create them.
        String pathFinal = new File(destino).getParent();
        
        if (!new File(pathFinal).exists()) {
            new File(pathFinal).mkdirs();
        }
        
        Path FROM = Paths.get(origen);
        Path TO = Paths.get(destino);
        //sobreescribir el fichero de destino, si existe, y copiar
        // los atributos, incluyendo los permisos rwx
        CopyOption[] options = new CopyOption[]{
            StandardCopyOption.REPLACE_EXISTING,
            StandardCopyOption.COPY_ATTRIBUTES
        };
        
        // Copy failures are only logged. The method returns normally, so the caller cannot tell
        // whether the destination exists.
        try {
            Files.copy(FROM, TO, options);
        } catch (IOException e) {
            e.printStackTrace();
            Bitacora.getUnicaInstancia().escribeError("[MetodosGenerales] -> copyFile >> " + e.toString());
        }
    }
    
    /*
        * NOMBRE:      creaPathCarpetas
        * DESCRIPCIÓN: Construye el directorio donde se localizan
        *              los archivos del comprobante.
        * ENTRADA:     Tcomprobante selected (Registro de recepción, emisión
        *              o buzón que se ha seleccionado).
        * SALIDA:      String path (Directorio en dode es localizará el archivo).
    */
    public static String creaPathCarpetas(Tcomprobante selected) {
        // Builds the layout <DDFilesPath>REPOSITORIO/<own RFC>/EMITIDOS|RECIBIDOS/<other party's
        // RFC>. For an issued voucher the issuer's RFC comes first and the receiver's last; for a
        // received one the order is reversed. getDDFilesPath is joined straight to "REPOSITORIO",
        // so it must end with a separator. The result has no trailing separator.
        return DatabaseController.getSingleton().getDDFilesPath() + "REPOSITORIO"
                + File.separatorChar + (selected.getEmitidoRecibido() ? selected.getIdemisor().getRfc().trim() : selected.getIdreceptor().getRfc().trim())
                + File.separatorChar + (selected.getEmitidoRecibido() ? "EMITIDOS" : "RECIBIDOS")
                + File.separatorChar + (selected.getEmitidoRecibido() ? selected.getIdreceptor().getRfc().trim() : selected.getIdemisor().getRfc().trim());
    }
    
    /*
        * NOMBRE:      creaNombreArchivo
        * DESCRIPCIÓN: Genera el nombre de archivo sin extensión
        * ENTRADA:     Tcomprobante selected (Registro de recepción, emisión
        *              o buzón que se ha seleccionado).
        * SALIDA:      String (nombre de archivo sin extensión).
    */
    public static String creaNombreArchivo(Tcomprobante selected) {
        // The UUID is trimmed but anno and mes are joined as their getters render them. A null
        // UUID throws NullPointerException.
        return selected.getAnno() + "-" + selected.getMes() + "_" + selected.getUuid().trim();
    }
    
    /**
     * Unlike creaPathCarpetas, this path ends with a separator and depends only on the company
     * RFC, not on a voucher.
     */
    public static String creaPathBuzon(String rfcEmpresa) {

        String pathBuzon = DatabaseController.getSingleton().getDDFilesPath() + "REPOSITORIO"
                + File.separatorChar + rfcEmpresa
                + File.separatorChar + "BUZON_TRIBUTARIO"
                + File.separatorChar;

        return pathBuzon;
    }
    
    /*
        * NOMBRE:      creaCarpArchivo
        * DESCRIPCIÓN: Crea/Actualiza el directoro en donde descargará el archivo.
        * ENTRADA:     byte[] data (Contenido en bytes del archivo);
        *              String nombreConExt (Nombre de archivo con su extensión);
        *              Tcomprobante selected (Registro de recepción, emisión
        *              o buzón que se ha seleccionado).
        * SALIDA:      String (Ruta completa incluyendo el nombre de archivo y su extensión).
    */
    public String creaCarpArchivo(byte[] data, String nombreConExt, Tcomprobante selected) throws Exception {
        // An existing file with the same name is overwritten. Any failure is logged and rethrown
        // as a plain Exception that carries only the original message, so callers see a single
        // exception type.
        try {

            String repositorio = creaPathCarpetas(selected);
            
            File carp = new File(repositorio);
            if (!carp.exists()) {
                carp.mkdirs();
            }
            String pathCompleto = repositorio + File.separatorChar + nombreConExt;
            FileOutputStream fos = new FileOutputStream(pathCompleto);
            fos.write(data);
            fos.flush();
            fos.close();
            return pathCompleto;
        } catch (Exception e) {
            e.printStackTrace();
            Bitacora.getUnicaInstancia().escribeError("[MetodosGenerales] -> creaCarpArchivo >> " + e.toString());
            throw new Exception("Error al guardar el archivo, detalle: " + e.getMessage());
        }
    }
    
    /*
        * NOMBRE:      creaCarpArchivoPDF
        * DESCRIPCIÓN: Crea/Actualiza el directoro en donde descargará el archivo,
        *              tanto en la ruta indicada como bajo la ruta de archivos DD.
        * ENTRADA:     byte[] data (Contenido en bytes del archivo);
        *              String nombreConExt (Nombre de archivo con su extensión);
        *              String repositorio (Directorio destino del archivo).
        * SALIDA:      String (Ruta completa incluyendo el nombre de archivo y su extensión).
    */
    public String creaCarpArchivoPDF(byte[] data, String nombreConExt, String repositorio) throws Exception {
        // Writes the same bytes twice: once at repositorio as given (resolved against the working
        // directory when relative) and once under DDFilesPath + repositorio. For example,
        // repositorio "PDF/X" and DDFilesPath "/data/" write "PDF/X/a.pdf" and
        // "/data/PDF/X/a.pdf". Only the first path is returned.
        try {
            File carp = new File(repositorio);
            if (!carp.exists()) {
                carp.mkdirs();
            }

            carp = new File(DatabaseController.getSingleton().getDDFilesPath() + repositorio);
            if (!carp.exists()) {
                carp.mkdirs();
            }
            String pathCompleto = repositorio + File.separatorChar + nombreConExt;

            FileOutputStream fos = new FileOutputStream(pathCompleto);
            fos.write(data);
            fos.flush();
            fos.close();

            fos = new FileOutputStream(DatabaseController.getSingleton().getDDFilesPath() + pathCompleto);
            fos.write(data);
            fos.flush();
            fos.close();

            return pathCompleto;
        } catch (Exception e) {
            e.printStackTrace();
            Bitacora.getUnicaInstancia().escribeError("[MetodosGenerales] -> creaCarpArchivoPDF >> " + e.toString());
            throw new Exception("Error al guardar el archivo, detalle: " + e.getMessage());
        }
    }

    /**
     * Writes into the company's BUZON_TRIBUTARIO folder. An existing file of the same name is
     * overwritten, and failures are rethrown the same way as in creaCarpArchivo.
     */
    public String creaCarpArchivoBuzon(byte[] data, String nombreConExt, String rfcEmpresa) throws Exception {

        try {
            String carpRepositorio = creaPathBuzon(rfcEmpresa);
            File carp = new File(carpRepositorio);
            if (!carp.exists()) {
                carp.mkdirs();
            }
            String pathCompleto = carpRepositorio + File.separatorChar + nombreConExt;
            FileOutputStream fos = new FileOutputStream(pathCompleto);
            fos.write(data);
            fos.flush();
            fos.close();
            return pathCompleto;
        } catch (Exception e) {
            e.printStackTrace();
            Bitacora.getUnicaInstancia().escribeError("[MetodosGenerales] -> creaCarpArchivoBuzon >> " + e.toString());
            throw new Exception("Error al guardar el archivo, detalle: " + e.getMessage());
        }
    }
    
    /**
     * Any code not listed returns "". armarPolizasCF2 uses this mapping for its type label.
     */
    public String tipoComprobante(char dato) {
        if (dato=='I') {
            return "INGRESO";
        }
        if (dato=='E') {
            return "EGRESO";
        }
        if (dato=='N') {
            return "NÓMINA";
        }
        if (dato=='T') {
            return "TRASLADO";
        }
        if (dato=='R') {
            return "RETENCIÓN";
        }
        if (dato=='P') {
            return "PAGO";
        }        
        return "";
    }
    
    /**
     * The letters overlap tipoComprobante with different meanings: 'T' is TRADICIONAL here but
     * TRASLADO there. The two methods are therefore not interchangeable. Unknown codes return "".
     */
    public String clasificacionComprobante(char dato) {
        if (dato=='T') {
            return "TRADICIONAL";
        }
        if (dato=='N') {
            return "NÓMINA";
        }
        if (dato=='R') {
            return "RETENCIÓN";
        }
        if (dato=='P') {
            return "PAGO";
        }        
        return "";
    }
    
    /**
     * Months are zero-based like Calendar.MONTH: 0 gives "enero" and 11 gives "diciembre".
     * Anything outside 0 to 11 returns "".
     */
    public String MesComprobante(int mes) {
        String nombre="";
        switch (mes) {
            case 0:nombre = "enero";break;
            case 1:nombre = "febrero";break;
            case 2:nombre = "marzo";break;
            case 3:nombre = "abril";break;
            case 4:nombre = "mayo";break;
            case 5:nombre = "junio";break;
            case 6:nombre = "julio";break;
            case 7:nombre = "agosto";break;
            case 8:nombre = "septiembre";break;
            case 9:nombre = "octubre";break;
            case 10:nombre = "noviembre";break;
            case 11:nombre = "diciembre";break;
        }
        return nombre;
    }
    
    /**
     * A failed delete is only logged; nothing is thrown or returned, so the caller cannot tell the
     * file is still there. A null argument throws NullPointerException at exists().
     */
    public void eliminarFichero(File fichero) throws IOException {

        Bitacora.getUnicaInstancia().escribeLog("Eliminando=> " + fichero);

        if (!fichero.exists()) {

            Bitacora.getUnicaInstancia().escribeLog("El archivo data no existe.");
        } else {
            if (fichero.delete()) {
                Bitacora.getUnicaInstancia().escribeLog("El fichero ha sido borrado satisfactoriamente");
            } else {
                Bitacora.getUnicaInstancia().escribeLog("El fichero no puede ser borrado");
            }
        }
    }
    
    public String obtenerFecha(Date date) {
        // A new formatter is built on every call because SimpleDateFormat is not thread-safe. MMM
        // takes the month abbreviation from the JVM's default locale.
        DateFormat formatter = new SimpleDateFormat("dd/MMM/yyyy HH:mm");
        return formatter.format(date);
    }
    
    public String obtenerFechaHora(Date date) {
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return formatter.format(date);
    }
    
    public String obtenerFecha2(Date date) {
        DateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
        return formatter.format(date);
    }
    
    /**
     * Parses the text from the argument's toString. A java.sql.Timestamp, whose text begins
     * yyyy-MM-dd HH:mm:ss, parses with its fractional seconds ignored and dropped. Text that does
     * not start in that form throws ParseException to the caller.
     */
    public Date devolverFecha(Date fechaEntrada) throws ParseException {
        SimpleDateFormat formato = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String fechaString = fechaEntrada.toString();
        Date miFecha = formato.parse(fechaString);
        return miFecha;
    }
    
    public Date sumarRestarDiasFecha(Date fecha, int dias) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(fecha); // Configuramos la fecha que se recibe
        // add() carries across month and year boundaries, so dias = -1 on the first of January
        // gives the last day of December of the year before.
        calendar.add(Calendar.DAY_OF_YEAR, dias); // numero de días a añadir, o restar en caso de días<0
        return calendar.getTime(); // Devuelve el objeto Date con los nuevos días añadidos
    }
    
    /**
     * Deletes depth-first: files right away, subdirectories emptied by recursion before their own
     * delete, because File.delete fails on a non-empty directory. deleteOnExit additionally
     * registers each path for removal at JVM shutdown. A plain file passed in skips the loop and
     * is deleted directly.
     */
    public void bDirectorio(File borrar) {
        if (borrar.isDirectory()) {
            File[] ficheros;
            try {
                ficheros = borrar.listFiles();
                for (File listFile : ficheros) {
                    if (listFile.isFile()) {
                        listFile.delete();
                        listFile.deleteOnExit();
                    } else if (listFile.isDirectory()) {
                        bDirectorio(listFile);
                        listFile.delete();
                        listFile.deleteOnExit();
                    }
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
                Bitacora.getUnicaInstancia().escribeError("[TcomprobanteController] -> bDirectorio >> " + e.toString());
            }
        }
        borrar.delete();
        borrar.deleteOnExit();
    }
    
    public void generarFileAWS(String origen, String destino) {
        try {
            URL url = new URL("http://" + origen);
            URLConnection urlCon = url.openConnection();
            InputStream is = urlCon.getInputStream();
            FileOutputStream fos = new FileOutputStream(destino);
            
            byte[] array = new byte[2048];
            int leido = is.read(array);
            while (leido > 0) {
                fos.write(array, 0, leido);
                leido = is.read(array);
            }
            is.close();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
            Bitacora.getUnicaInstancia().escribeError("[TcomprobanteController] -> generarFileAWS >> " + e.toString());
            JsfUtil.addErrorMessage("Error", "Al generar el archivo: \n" + e.getMessage() + ".");
        }
    }
    
    /*S3 INFO*/
    
    public BigDecimal[] validarEspacioS3(int idContrato){
        // Returns a two-element array: [0] is the session's contracted capacity in MB and [1] is
        // the MB currently used. informacionS3 always stores MBUSADOS, so the getOrDefault
        // fallback is not reached.
        Control c=(Control)FacesContext.getCurrentInstance().getExternalContext().getSessionMap().get("control");
        Map<String, Object> datosS3 = informacionS3("default",idContrato,c.getCapacidadS3());
        BigDecimal mbRentados = c.getCapacidadS3();
        BigDecimal mbUsados = (BigDecimal) datosS3.getOrDefault("MBUSADOS", 0D);
        System.out.println("MB RENTADOS=> "+ mbRentados);
        System.out.println("MEMORIA EN USO=> " +  mbUsados);
        BigDecimal valores[]=new BigDecimal[2];
        valores[0]=mbRentados;
        valores[1]=mbUsados;
        return valores;
    }
    
    public BigDecimal formatS3FileSizeToMB(long size) {
        // Converts bytes to MB in double; new BigDecimal(double) keeps the exact binary value. For
        // example 1536 bytes gives 0.00146484375 and 1048576 bytes gives 1.
        return new BigDecimal( size / 1024D / 1024D);
    }
    
    /**
     * capacidad is in MB, which is why formatFileSize starts at unit index 1. For example,
     * capacity 2048 and 512 in use give LBLRENTADOS "2.00 GB", LBLUSADOS "512.00 MB (25.0%)" and
     * LBLLIBRES "1.50 GB (75.0%)". Calling getS3enUso also updates the session Control.
     */
    public Map<String, Object> informacionS3(String perfilUsuario, int idContrato, BigDecimal capacidad) {
        final Map<String, Object> INFOS3 = new HashMap<>();

        System.out.println("MB Rentados=> " + capacidad);

        BigDecimal mEnUso = getS3enUso(perfilUsuario, idContrato);
        System.out.println("MEMORIA S3 en uso (MB)=?> " + mEnUso);

        String lblrentados = formatFileSize(capacidad, 1, false,2);
        String lblusados = formatFileSize(mEnUso,1, false,2);
        BigDecimal mblibres = capacidad.subtract(mEnUso);
        System.out.println("MB Libres ->" + mblibres);
        String lbllibres = formatFileSize(mblibres,1,false,2);
        
        // The percentages are computed in double, so a capacity of zero yields NaN or infinite
        // values instead of throwing.
        double prctjeusados = mEnUso.doubleValue()*100D / capacidad.doubleValue();
        double prctjelibre = mblibres.doubleValue() * 100D / capacidad.doubleValue();

        lblusados += " (" + truncateDecimals(prctjeusados, 2,false) + "%)";
        lbllibres += " (" + truncateDecimals(prctjelibre, 2,false) + "%)";

        INFOS3.put("MBRENTADOS",capacidad);
        INFOS3.put("MBUSADOS",mEnUso);
        INFOS3.put("LBLRENTADOS", lblrentados);
        INFOS3.put("LBLUSADOS", lblusados);
        INFOS3.put("LBLLIBRES", lbllibres);

        return INFOS3;
    }
    
    /**
     * Adds up the sizes of every object the listing returns under the key prefix "DD_<idContrato>"
     * in the configured bucket. The total is also stored on the session Control as a side effect.
     */
    private BigDecimal getS3enUso(String perfilUsuario,int idContrato) {
        Control c=(Control)FacesContext.getCurrentInstance().getExternalContext().getSessionMap().get("control");
        ConnectS3 s3 = new ConnectS3(perfilUsuario);
        ObjectListing objectListing = null;

        long totalUso = 0;

        objectListing = s3.listarObjetos(DatabaseController.getSingleton().getBucketName(), "DD_" + idContrato);
        for (S3ObjectSummary objectSummary : objectListing.getObjectSummaries()) {
            totalUso += objectSummary.getSize();
        }
        
        System.out.println("TOTAL CALCULADO EN BYTES=> " + totalUso);
        BigDecimal totalUsoMB = formatS3FileSizeToMB(totalUso);
        c.setSpaceUsedS3(totalUsoMB);
        
        return totalUsoMB;
    }
    
    /**
     * 'A', 'E' and 'R' map to both, issued and received; any other code returns "".
     */
    public String getTipoSolicitudDescarga(char tiposolicitud) {
        String tipo="";
        switch(tiposolicitud){
            case 'A':
                tipo = "AMBOS";
                break;
            case 'E':
                tipo = "EMITIDOS";
                break;
            case 'R':
                tipo = "RECIBIDOS";
                break;
        }
        return tipo;
    }
    
    /**
     * Same pattern as obtenerFecha without the time; a null date gives "" instead of throwing.
     */
    public String displayFecha(Date date) {
        DateFormat formatter = new SimpleDateFormat("dd/MMM/yyyy");
        String fecha = "";
        if (date != null) {
            fecha = formatter.format(date);
        }
        return fecha;
    }
    
    /**
     * A null or empty string returns null. Text that does not fit yyyy-MM-dd is printed and also
     * returns null, so callers cannot tell bad input from no input.
     */
    public Date displayFecha2(String date) {
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        
        Date fecha = null;
        try {
            if (date != null && !date.isEmpty()) {
                fecha = formatter.parse(date);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return fecha;
    }
    
    /**
     * Same output as obtenerFecha, but a null date gives "" instead of throwing.
     */
    public String displayFechaHora(Date date) {
        DateFormat formatter = new SimpleDateFormat("dd/MMM/yyyy HH:mm");
        String fecha = "";
        if (date != null) {
            fecha = formatter.format(date);
        }
        return fecha;
    }
    
    /**
     * Codes -1 to 9 have labels; any other code returns "".
     */
    public String getEstatusSolicitudDescarga(int codigoestatussolicitudsat) {
        String estatus = "";
        
        switch (codigoestatussolicitudsat) {
            case -1:
                estatus = "SIN SOLICITAR";
                break;
            case 0:
                estatus = "SOLICITADA";
                break;
            case 1:
                estatus = "ACEPTADA";
                break;
            case 2:
                estatus = "EN PROCESO";
                break;
            case 3:
                estatus = "TERMINADO";
                break;
            case 4:
                estatus = "CON ERROR";
                break;
            case 5:
                estatus = "RECHAZADA";
                break;
            case 6:
                estatus = "VENCIDA";
                break;
            case 7:
                estatus = "DESCARGADA";
                break;
            case 8:
                estatus = "DESCARGADA ANALIZADA";
                break;
            case 9:
                estatus = "PARCIALMENTE DESCARGADA";
                break;
        }
        return estatus;
    }
    
    /**
     * Only 0 and 1 have labels; everything else shows "-".
     */
    public String getEstatusDetalleDescargaSync(int estatus) {
        String codestatus = "-";
        switch (estatus) {
            case 0:
                codestatus = "Cancelado";
                break;
            case 1:
                codestatus = "Vigente";
                break;
        }
        return codestatus;
    }
    
    /**
     * Encodes with the codec from the Tomcat utilities. Any exception is printed and leaves the
     * result as "".
     */
    public String encodeCertificados(byte[] fileArray) {
        Base64 base64 = new Base64();
        String encodedFile = "";
        try {
            encodedFile = base64.encodeToString(fileArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encodedFile;
    }
    
    /**
     * The decoded bytes become a String in the platform's default charset, so this only suits text
     * content such as PEM. Errors are printed and "" is returned.
     */
    public String decodeCertificados(String fileArray) {
        new Base64();
        byte[] decodedFile = null;
        String output = "";
        try {
            decodedFile = Base64.decodeBase64(fileArray);
            output = new String(decodedFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return output;
    }
    
    /**
     * Guarda los datos en un archivo de la carpeta temporal.
     *
     * @param nameFile nombre del archivo
     * @param ext extensión del archivo
     * @param data contenido del archivo
     * @return File nuevo creado
     */
    public File saveTempFile(String nameFile,String ext,byte[] data){
        // "temporalesC2K" is a relative folder, resolved against the JVM's working directory. An
        // existing file with the same name and extension is overwritten. temp is assigned before
        // writing, so a File is returned even when the write failed; check exists() when that
        // matters.
        File temp = null;
        String carpetaTemp = "";
        carpetaTemp = "temporalesC2K";
        File cTemp = new File(carpetaTemp);
        try {
            if (!cTemp.exists()) {
                cTemp.mkdirs();
            }
            temp = new File(cTemp + java.io.File.separator + nameFile +"."+ ext);
            FileOutputStream fos = new FileOutputStream(temp);
            fos.write(data);
            fos.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        
        return temp;
    }
    
    /**
     * Accepts the certificate only when an RFC of 12 or 13 characters taken from its subject
     * equals rfcEmpresa, ignoring case. A mismatch returns false, but date or key problems throw
     * IllegalArgumentException, so callers must handle both outcomes.
     */
    public boolean validaCertificado(String rfcEmpresa, byte[] data) {
        boolean isCertValid = false;
        java.security.cert.X509Certificate cert;
        String svalRFC = "";
        try {
            // Java 17: javax.security.cert.X509Certificate.getInstance has no implementation left.
            cert = (java.security.cert.X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(data));
            java.security.cert.X509Certificate cer = cert;
            Bitacora.getUnicaInstancia().escribeLog("CERTIFICADO ->" + cer +"<-");
            // Splits the subject DN on commas and looks only at parts containing "OID". For such a
            // part, the text after '=' is used as is when it has no '/'. With '/' each piece is
            // tested: for "RFC_A / RFC_B", a rfcEmpresa equal to "RFC_B" selects " RFC_B", which
            // is trimmed later at the comparison. A later match overwrites an earlier one.
            String datosCert[] = cer.getSubjectDN().toString().split(",");
            for (int i = 0; i < datosCert.length; i++) {
                if (datosCert[i].contains("OID")) {
                    String aux[] = datosCert[i].split("=");
                    if (aux[1].contains("/")) {
                        String aux2[] = aux[1].split("/");
                        for (int j = 0; j < aux2.length; j++) {
                            if (aux2[j].trim().equals(rfcEmpresa) && (aux2[j].trim().length() == 12 || aux2[j].trim().length() == 13)) {
                                svalRFC = aux2[j];
                            }
                        }
                    } else {
                        if (aux[1].trim().length() == 12 || aux[1].trim().length() == 13) {
                            svalRFC = aux[1];
                        }
                    }
                }
            }
            Bitacora.getUnicaInstancia().escribeError("[MetGen] rfcEmpresa=>  " + rfcEmpresa + " / svalRFC=> " + svalRFC);
            // The certificate must be currently valid, and its public key must be usable with its
            // own signature algorithm. Either check failing throws before isCertValid is set.
            if (rfcEmpresa.equalsIgnoreCase(svalRFC.trim())) {
                // Verifica la vigencia contra la fecha actual
                cert.checkValidity();
                
                // Crea el objeto de firma
                Signature firma = Signature.getInstance(cert.getSigAlgName());
                // Inicializa la validación con el algoritmo y el Certificado
                firma.initVerify(cert.getPublicKey());
                
                isCertValid = true;
            }
        } catch (CertificateExpiredException e) {
            throw new IllegalArgumentException("El certificado expiró, la Fecha actual o la Fecha especificada es posterior a la Fecha / Hora no Después de la fecha / hora especificada en el período de validez del Certificado, detalle: " + e.getMessage());
        } catch (CertificateNotYetValidException e) {
            throw new IllegalArgumentException("La Fecha actual o la Fecha especificada se encuentren antes de la Fecha / Hora anterior al período de validez del Certificado, detalle: " + e.getMessage());
        } catch (java.security.cert.CertificateException e) {
            // The bytes are not an X.509 certificate.
            throw new IllegalArgumentException("El certificado público no es un archivo que corresponda al estandar PKCS10, detalle: " + e.getMessage());
        } catch (InvalidKeyException e) {
            throw new IllegalArgumentException("Clave no válida (codificación no válida, longitud incorrecta, etc.), detalle: " + e.getMessage());
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException("Detalle: " + e.getMessage());
        }
        return isCertValid;
    }

    /**
     * data must be Base64 text. It is decoded and written as <filename>.zip, so "lote" becomes
     * "lote.zip". Invalid Base64 throws IllegalArgumentException from the decoder, and an existing
     * file of that name is overwritten.
     */
    public File generaPaqueteDescarga(String filepath, String filename, byte[] data) throws IOException {
        filename += ".zip";
        File paquete = new File(filepath, filename);
        File carpeta = new File(filepath);
        if (!carpeta.exists()) {
            carpeta.mkdirs();
        }
        if (!paquete.exists()) {
            paquete.createNewFile();
        }
        byte[] decoded = java.util.Base64.getDecoder().decode(data);
        
        try (OutputStream stream = new FileOutputStream(paquete)) {
            stream.write(decoded);
        }
        return paquete;
    }
    
    /**
     * Walks the tree depth-first and returns both files and directories. A directory's contents
     * are listed before the directory itself, so a folder c holding d.txt contributes [c/d.txt,
     * c]. Passing a non-directory makes listFiles return null, which throws NullPointerException.
     */
    public List<File> listarFicherosPorCarpeta(final File carpeta) {
        List<File> lista = new ArrayList<>();
        File ficheroEntrada;
        for (final File ficheroEntrada_nuevo : carpeta.listFiles()) {
            ficheroEntrada = ficheroEntrada_nuevo;
            if (ficheroEntrada.isDirectory()) {
                lista.addAll(listarFicherosPorCarpeta(ficheroEntrada));
            }
            lista.add(ficheroEntrada);
        }
        
        return lista;
    }
    
    /**
     * Opens its own MySQL connection from the base configuration, loading the driver class by name
     * first. It reads the integer VALORI of the CONTRATO_USER parameter and returns 0 when that
     * row is missing. Any failure is logged and rethrown as IllegalArgumentException.
     */
    public static int buscarContratoUser() {
        Connection conn = null;
        Statement st = null;
        int idContrato = 0;
        try {
            Class.forName(ConfigDBSingleton.getConfigDBcero().getControlador());
            conn = DriverManager.getConnection("jdbc:mysql://"
                    + ConfigDBSingleton.getConfigDBcero().getHost() + ":"
                    + ConfigDBSingleton.getConfigDBcero().getPuerto() + "/"
                    + ConfigDBSingleton.getConfigDBcero().getBase(),
                    ConfigDBSingleton.getConfigDBcero().getUsuario(),
                    ConfigDBSingleton.getConfigDBcero().getPasswd());
            st = conn.createStatement();

            String sql = "SELECT VALORI FROM tparametros WHERE NOMBRE = 'CONTRATO_USER'";

            ResultSet rs = st.executeQuery(sql);
            if (rs.next()) {
                idContrato = rs.getInt(1);
            }
            rs.close();
        } catch (Exception e) {
            e.printStackTrace();
            Bitacora.getUnicaInstancia().escribeError("[LoginViewService] -> updateContratoUser >> " + e.toString());
            throw new IllegalArgumentException(e.toString());
        } finally {
            try {
                if (conn != null) {
                    conn.close();
                    st.close();
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        return idContrato;
    }
    
    /**
     * The query is parameterised, and the user name is trimmed before binding. Returns 0 when no
     * user matches in that contract. A null usuario or any database error surfaces as
     * IllegalArgumentException; the connection is closed in finally.
     */
    public static int buscarUsuarioByContrato(String usuario, int idContrato) {
        int respIDUser = 0;
        TelsaZa conn = null;
        try {
            PreparedStatement ps = null;
            ResultSet rs = null;
            // Called for its effect before getConfigDBcero is read; its return value is not used.
            ConfigDBSingleton.getUnicaInstancia();
            conn = new TelsaZa(ConfigDBSingleton.getConfigDBcero());
            conn.setConnection();

            String query = "select tu.idusuario from tusuarios tu where tu.usuario = ? and tu.idContrato = ?";
            ps = conn.getConn().prepareStatement(query);
            ps.setString(1, usuario.trim());
            ps.setInt(2, idContrato);

            rs = ps.executeQuery();
            if (rs.next()) {
                respIDUser = rs.getInt(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Bitacora.getUnicaInstancia().escribeError("[LoginViewService] -> buscarUsuario >> " + e.toString());
            throw new IllegalArgumentException(e.getMessage());
        } finally {
            try {
                if (conn != null) {
                    conn.closeConnection();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return respIDUser;
    }
    
    public java.security.cert.X509Certificate leerCertificado(X509Certificate cert) throws java.security.cert.CertificateException, IOException, CertificateEncodingException {
        // Re-encodes the legacy javax certificate as PEM text (MIME Base64 between BEGIN/END
        // lines) so that the java.security CertificateFactory can parse it. This converts it to
        // the java.security.cert type.
        InputStream fis = new ByteArrayInputStream(("-----BEGIN CERTIFICATE-----\n"
                + new String(java.util.Base64.getMimeEncoder().encode(cert.getEncoded()))
                + "-----END CERTIFICATE-----\n").getBytes());

        BufferedInputStream bis = new BufferedInputStream(fis);

        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        java.security.cert.X509Certificate cert3 = null;
        // Keeps parsing while bytes remain, so if the stream held several certificates the last
        // one would be returned.
        while (bis.available() > 0) {
            cert3 = (java.security.cert.X509Certificate) cf.generateCertificate(bis);
        }
        return cert3;
    }
    
    /**
     * Asigna la conexión a BD de la base que se encuentra seleccionada o activa
     * para comenzar a gestionar SQL
     *
     * @param bdAux nombre de la base de datos a usar
     */
    public void asignarConexionBD0(String bdAux) {
        // Replaces the global ConfigDBSingleton settings with the given database on the same host
        // and port, using a fixed user, the password constant and type "firebird". Every later
        // reader of the singleton sees the new database.
        ConfigDBSingleton.colocaConfiguracion(ConfigDBSingleton.getConfigDBcero().getHost(), ConfigDBSingleton.getConfigDBcero().getPuerto(), bdAux, "C2KUSR", jsf.vw.DDConstantes.DB_PASS, "firebird");
    }
    
    /**
     * A null or empty input gives a new empty list; otherwise each grid row's voucher is returned
     * in the same order.
     */
    public List<Tcomprobante> changeListaComps(List<TcomprobanteGrid> listasource) {
        List<Tcomprobante> comps=new ArrayList<Tcomprobante>();
        if (listasource==null || listasource.isEmpty()) {
            return comps;
        }
        for (TcomprobanteGrid c : listasource) {
            comps.add(c.getComp());
        }
        return comps;
    }
    
    /**
     * A null grid throws NullPointerException.
     */
    public Tcomprobante changecomp(TcomprobanteGrid grid) {
        return grid.getComp();
    }
    
    /**
     * Builds the pattern "#." followed by decimals '#' characters and rounds with FLOOR, toward
     * negative infinity. For example 25.678 with 2 decimals gives 25.67, while -1.231 gives -1.24,
     * which becomes 0 unless permitirnegativo is true.
     */
    public double truncateDecimals(double valor, int decimals,boolean permitirnegativo) {
        String format="#.";
        for (int i = 1; i <= decimals; i++) {
            format+="#";
        }
        DecimalFormat df = new DecimalFormat(format);
        df.setRoundingMode(RoundingMode.FLOOR);
        // Infinite and NaN values skip formatting because DecimalFormat renders them as symbols
        // that new Double cannot parse back.
        if (!Double.isInfinite(valor) && !Double.isNaN(valor)) {
            valor=new Double(df.format(valor).toString());
        }
        if (!permitirnegativo && valor<0D) {
            valor=0D;
        }
        return valor;
    }
    
    public String formatoFechaparaFirebird(Date date) {
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String fecha = "";
        if (date != null) {
            fecha = formatter.format(date);
        }
        return fecha;
    }
    
    /**
     * Payment form "02" gives 'H', "03" gives 'T'; any other value, including null, keeps the
     * default 'P'.
     */
    public char genTipoTransaccion(String formapago) {
        char tipo_transaccion = 'P';
        if (formapago != null) {
            String formaPagoCopia = formapago;
            switch (formaPagoCopia) {
                case "02":
                    tipo_transaccion = 'H';
                    break;
                case "03":
                    tipo_transaccion = 'T';
                    break;
            }
        }
        return tipo_transaccion;
    }
    
    /**
     * Non-numeric text gives 0. A null argument makes parseDouble throw NullPointerException,
     * which this catch does not handle.
     */
    public double validarCantidadMoneda(String moneda) {
        double cantidad = 0D;
        try {
            cantidad = Double.parseDouble(moneda);
        } catch (NumberFormatException e) {
        }
        return cantidad;
    }
    
    /**
     * Equal dates pass. A start after the end, or either date missing, throws
     * IllegalArgumentException with a user-facing message.
     */
    public void validarFechas(Date fechaini, Date fechafin) {
        String errores = "";
        if (fechaini != null && fechafin != null) {
            if (fechaini.after(fechafin)) {
                errores = "La fecha inicial debe ser una fecha antes de la fecha final";
            } else if (fechafin.before(fechaini)) {
                errores = "La fecha final debe ser una fecha despues de la fecha inicial";
            }
        } else {
            errores = "No ha asignado un rango de fecha inicial y final.";
        }
        if (!errores.isEmpty()) {
            throw new IllegalArgumentException(errores);
        }
    }
    
    /**
     * j is the unit index of the incoming size (0 KB, 1 MB, 2 GB, 3 TB). Each division by 1024
     * raises it by one, so 1536 with j = 1 becomes "1.50 GB". A null size throws
     * IllegalArgumentException.
     */
    public String formatFileSize(BigDecimal size, int j, boolean permitirnegativo, int decimals) {
        String resultado = "";
        if (size != null) {
            while (size.doubleValue() >= 1024D) {
                // divide without a MathContext cannot throw ArithmeticException here: 1024 is a
                // power of two, so every quotient has a terminating decimal expansion.
                size = size.divide(BigDecimal.valueOf(1024));
                j++;
            }
            
            BigDecimal aux = null;
            // Zero, and negatives when not allowed, become a plain 0 with no decimal places. For
            // example -5 with j = 0 gives "0 KB".
            if (permitirnegativo | size.signum() > 0) {
                aux = size.setScale(decimals, RoundingMode.DOWN);
            } else {
                aux = new BigDecimal(0);
            }
            
            switch (j) {
                case 0:
                    resultado = aux + " KB";
                    break;
                case 1:
                    resultado = aux + " MB";
                    break;
                case 2:
                    resultado = aux + " GB";
                    break;
                case 3:
                    resultado = aux + " TB";
                    break;
                // Index 4 and above get the "?" unit, which happens only for sizes of 1024 TB or
                // more.
                default:
                    resultado = aux + " ?";
                    break;
            }
            
            return resultado;
        } else {
            throw new IllegalArgumentException("El tamaño no debe ser nulo");

        }
    }
}
