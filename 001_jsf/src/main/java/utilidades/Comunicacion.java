package utilidades;

import com.c2k.encripta.ChuyCifrado;
import com.c2k.interfaz.respuesta.DOCUMENTO;
import com.c2k.interfaz.respuesta.ERROR;
import com.c2k.interfaz.respuesta.GENERAL;
import com.c2k.interfaz.respuesta.RESPUESTA;
import com.sun.syndication.io.impl.Base64;

import telsaZa.ConexionComun;
import telsaZa.TelsaZa;

import contexto.ConexionDB;
import contexto.ConfigDBSingleton;

import core.cfdis.IdentificaInflaXml;

import meltalin.ExceptionDB;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

import jsf.vw.DDConstantes;
import jsf.vw.DatabaseController;
import jsf.vw.PolizaBean;
import jsf.vw.UsuarioWS;

import pojos.PInfo;

import sistem.objects.ObjResponse;

/**
 * Every member is static and the class keeps no per-call state outside the three static lists, so
 * handlers are called on the class itself.
 */
public class Comunicacion {

    /**
     * Headers of the comprobantes chosen by the last seleccionaCFDs call; that method clears it,
     * replaces it with the list built for the requested system, and reads the UUIDs and CSV text
     * from it.
     */
    private static List<PolizasCF2> listPolSelected = new LinkedList<PolizasCF2>();
    /**
     * Display rows for the CF2 selection, appended by convertirComprobantePolizaCFDCF2, which also
     * counts the names already here to number the next list; seleccionaCFDs clears it before each
     * conversion.
     */
    private static List<PolizaBean> listacf2 = new LinkedList<PolizaBean>();
    /**
     * B2 counterpart of listacf2, appended by convertirComprobantePolizaCFDB2 and cleared by
     * seleccionaCFDs the same way.
     */
    private static List<PolizaBean> listab2 = new LinkedList<PolizaBean>();

    /*
    Con idEmpresa: sincroniza el estado de los CFDIs recibidos en strDatos (dFile == null)
                   o guarda el XML recibido en dFile en el buzon de la empresa.
    Sin idEmpresa: valida al usuario y asigna (emitidoRecibido) o libera la licencia indicada en dFile.
     */
    public static RESPUESTA sincronizaBuzonTributario(String usuario, boolean emitidoRecibido, String strDatos, byte[] dFile, String idEmpresa, String rfcEmpresa,String piensoRegistrar) {
        // Control flow: a missing session base ends with the sign-in message; otherwise a usage
        // statistic is recorded first. After that, idEmpresa picks the mailbox branches (status
        // sync when dFile is null, XML save when not), and without idEmpresa emitidoRecibido picks
        // license assignment or release. The No.Serie property read here feeds the statistic's
        // device number, defaulting to an empty text.
        Properties propiedades = DatabaseController.getSingleton().leerProperties();
        RESPUESTA resp = Comunicacion.inicializaRespuesta();
        TelsaZa conn = null;
        ResultSet rs = null;
        PreparedStatement ps = null, ps2 = null;
        try {
            // Both a null and an empty DB-zero base fall through past these blocks to the sign-in
            // error, which also resets ConfigDBSingleton.
            if (ConfigDBSingleton.getUnicaInstancia().getConfigDBcero().getBase() != null) {
                if (!ConfigDBSingleton.getUnicaInstancia().getConfigDBcero().getBase().isEmpty()) {
                    //APERTURA DE ESTADISTICO
                    String disp = propiedades.getProperty("No.Serie") == null ? "" : propiedades.getProperty("No.Serie");
                    // The statistic is registered on every call that gets past the session check,
                    // before any input is examined, so calls that later fail on bad input are
                    // counted too.
                    RegistroEstadisticos re = new RegistroEstadisticos();
                    re.inicializaEstadistico();
                    re.refreshRegistrarEstadistico();
                    PInfo info = new PInfo();
                    info.setNUMERO_DISPOSITIVO(disp);
                    info.setSISTEMA("DD");
                    info.setVERSION("5.5");
                    info.setFUNCIONALIDAD("Descarga Masiva de CFDIs");
                    info.setMODULO("Módulo Descargas");
                    info.setSUBMODULO("Módulo de Descargas SAT");
                    RegistroEstadisticos.registraEstadistico(DDConstantes.ESTADISTICOS.DESCARGA, info);
                    // Any non-empty idEmpresa selects the mailbox branches; the sync branch parses
                    // it as an Integer to open the company base, so a non-numeric value there ends
                    // in the generic 'Exception->' error.
                    if (idEmpresa != null && !idEmpresa.isEmpty()) {
                        if (rfcEmpresa != null && !rfcEmpresa.isEmpty()) {
                            // The RFC is trimmed because it is later searched for inside the XML
                            // text and used to build the mailbox path.
                            rfcEmpresa = rfcEmpresa.trim();
                        }
                        if (dFile == null) {
                            // The company base is opened only for the sync branch; the XML save
                            // branch below works on files and opens no connection.
                            ConexionDB configConn = ConexionComun.getSingletonObject().getConexionAllDB_1(new Integer(idEmpresa));
                            conn = new TelsaZa(configConn);
                            conn.setConnection();
                            String[] clavesValor = strDatos.split("\n");
                            String strTotalCFDIs = clavesValor[1];
                            String[] totalCFDIs = strTotalCFDIs.split("="); //EL NUMERO PASADO
                            int totCFDIs = Integer.parseInt(totalCFDIs[1]);
                            //ACA obtenemos El Total de CFDI's para cargar
                            Bitacora.getUnicaInstancia().escribeLog("Total CFDI's: " + totCFDIs);
                            Date date3 = null;
                            SimpleDateFormat formatoFecha = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

                            List<DataAuxiliary> cfdis = new ArrayList<>();
                            // multiplo is 0 on the first pass and 13 afterwards; because it
                            // multiplies i, which is 0 on that first pass, record i always starts
                            // 13 lines after record i-1.
                            int i = 0, multiplo = 0;
                            Bitacora.getUnicaInstancia().escribeLog("PIENSO REGISTRAR=> " + piensoRegistrar);
                            while (i < totCFDIs) {
                                String uuid = clavesValor[3 + (i * multiplo)].substring(5);
                                String estado = clavesValor[13 + (i * multiplo)].substring(19);
                                String fecha_cancelacion = clavesValor[14 + (i * multiplo)].substring(18);
                                Date fecha_canc = null;
                                try {
                                    // A date is parsed only when the text is non-empty and the
                                    // status is not 'vigente' in any case, so current CFDIs always
                                    // keep a null date. A ParseException is printed and the record
                                    // is still added with a null date.
                                    if (!fecha_cancelacion.isEmpty() && !(estado.equalsIgnoreCase("vigente"))) {
                                        date3 = formatoFecha.parse(fecha_cancelacion);
                                        fecha_canc = date3;
                                    }
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                DataAuxiliary cfdi = new DataAuxiliary(uuid, estado, fecha_canc);
                                cfdis.add(cfdi);
                                i++;
                                multiplo = 13;
                            }
                            Bitacora.getUnicaInstancia().escribeLog("COMPROBANTES SIZE=> " + cfdis.size());
                            // Each parsed record is matched by UUID in tcomprobante; a found row
                            // is updated in place, a missing one may be added to the response as a
                            // document the caller must send.
                            for (DataAuxiliary aux : cfdis) {
                                Date dateLista = aux.getFecha_canc();
                                String uuidDeLista = aux.getUuid();
                                String edoLista = aux.getEstado();
                                Bitacora.getUnicaInstancia().escribeLog("UUID=> " + uuidDeLista);
                                Bitacora.getUnicaInstancia().escribeLog("ESTADO=> " + edoLista);
                                Bitacora.getUnicaInstancia().escribeLog("F.CANCEL=> " + dateLista);
                                ps = conn.getConn().prepareStatement("select idcomprobante from tcomprobante where uuid = ?");
                                ps.setString(1, uuidDeLista);
                                rs = ps.executeQuery();
                                if (rs.next()) {
                                    //NOS PREPARAMOS PARA HACER EL UPDATE DEL DATO, YA QUE ESTAMOS CONSULTANDO POR LO MENOS NOS DEVOLVIO UN RESULTADO
                                    int idComprobante = rs.getInt(1);
                                    Bitacora.getUnicaInstancia().escribeLog("ID COMPROBANTE=> " + idComprobante);
                                    // The update sets estatus to 1 for 'Vigente' in any case and 0
                                    // for any other status, stores the cancellation timestamp or
                                    // SQL NULL, and always marks xmlexist as 1.
                                    ps2 = conn.getConn().prepareStatement("update tcomprobante set estatus = ?, fecha_cancelacion = ?, xmlexist = ? where idcomprobante = ?");
                                    ps2.setInt(1, edoLista.equalsIgnoreCase("Vigente") ? 1 : 0);
                                    if (dateLista == null) {
                                        ps2.setNull(2, Types.DATE);
                                    } else {
                                        ps2.setTimestamp(2, new Timestamp(dateLista.getTime()));
                                    }
                                    ps2.setInt(3, 1);
                                    ps2.setInt(4, idComprobante);
                                    ps2.executeUpdate();
                                } else {
                                    //NO SE ENCONTRO EL COMPROBANTE
                                    if (edoLista.equalsIgnoreCase("Cancelado")) {
                                        //EL COMPROBANTE NO SE ENCONTRO Y A PARTE ESTA CANCELADO, POR LO QUE YA NO SE CONSIDERA
                                    } else {
                                        //EL COMPROBANTE NO SE ENCONTRO, HAY QUE PEDIRLO
                                        //SI NO SE VA A REGISTRAR, SOLO SE PIDE CUANDO NO EXISTE EL XML EN EL BUZON
                                        if(piensoRegistrar.equals("true")){
                                            // With piensoRegistrar exactly 'true' (case-sensitive)
                                            // every missing, non-cancelled UUID is requested; a
                                            // null piensoRegistrar throws NullPointerException
                                            // once a missing UUID reaches this test, ending in the
                                            // generic error.
                                            DOCUMENTO ok = new DOCUMENTO();
                                            ok.setReferencia(uuidDeLista);
                                            resp.getDOCUMENTOS().getDOCUMENTO().add(ok);
                                        }else{
                                            // Otherwise the UUID is requested only when
                                            // '<uuid>.xml' is absent from the folder creaPathBuzon
                                            // builds for the trimmed RFC, so XMLs already in the
                                            // mailbox are not asked for again.
                                            File busquedaDellaCaja = new File(MetodosGenerales.creaPathBuzon(rfcEmpresa) + uuidDeLista.trim() + ".xml");
                                            if (busquedaDellaCaja.exists() == false) {
                                                DOCUMENTO ok = new DOCUMENTO();
                                                ok.setReferencia(uuidDeLista);
                                                resp.getDOCUMENTOS().getDOCUMENTO().add(ok);
                                            }
                                        }
                                    }
                                }
                                // The statement and result set are closed per record; ps2 is
                                // non-null only once some update has run.
                                ps.close();
                                if (ps2 != null) {
                                    ps2.close();
                                }
                                rs.close();
                            }
                            // No DATA is set here; DOCUMENTOS holds just the UUIDs the caller must
                            // still send, and finally closes the company connection.
                            return resp;
                        }
                        //SE GUARDA EL XML RECIBIDO EN EL BUZON DE LA EMPRESA
                        if (!esNombreSimple(strDatos) || !esNombreSimple(rfcEmpresa)) {
                            // In the save branch strDatos is the file name without '.xml'; it and
                            // the RFC must each pass esNombreSimple, so neither may carry a
                            // separator, NUL or '..', otherwise this error is set and nothing is
                            // written.
                            resp.getGENERAL().getERROR().setValue("Nombre de archivo no valido.");
                            return resp;
                        }
                        // The XML bytes are decoded as UTF-8 and saved only when that text
                        // contains the trimmed RFC anywhere; when it does not, the response comes
                        // back with neither DATA nor error. The name is upper-cased before saving,
                        // so 'abc' is stored as 'ABC.xml' and echoed as the document reference
                        // with the 'Ya estaba registrado.' alert.
                        if (new String(dFile, "UTF-8").contains(rfcEmpresa)) {
                            strDatos = strDatos.toUpperCase();
                            new MetodosGenerales().creaCarpArchivoBuzon(dFile, strDatos + ".xml", rfcEmpresa);
                            DOCUMENTO ok = new DOCUMENTO();
                            ok.setReferencia(strDatos);
                            ok.setALERTA("Ya estaba registrado.");
                            resp.getDOCUMENTOS().getDOCUMENTO().add(ok);
                        }
                        return resp;
                    }
                    // Without idEmpresa, emitidoRecibido true validates the user and takes a
                    // license slot; false releases the slot whose key arrives in dFile.
                    if (emitidoRecibido) //PEDIMOS LICENCIA DE USUARIO
                    {
                        conn = ConexionComun.getSingletonObject().getConexionBD0();
                        conn.setConnection();
                        // In this branch strDatos is the password; null is treated as empty and
                        // rejected with the same message as a wrong password.
                        strDatos = strDatos == null ? "" : strDatos;
                        if (strDatos.isEmpty()) {
                            resp.getGENERAL().getERROR().setValue("Usuario y/o contraseña incorrectos");
                            return resp;
                        }
                        // The password is compared in the form EDC2K2 produces with every '='
                        // removed, the same form buscaCFDI uses.
                        String access = new ChuyCifrado().EDC2K2(strDatos, true); //LA CLAVE RECIBIDA DE STRDATOS, HAY QUE ENCRIPTARLA.
                        access = access.replace("=", ""); //ACA EN STRDATOS NOS LLEGA LA CLAVE
                        Integer idsistema = 0, idUsuario = 0;
                        String nombreUsuario = null;

                        // The first query matches the user against entries of any system; the loop
                        // keeps the values of the last row returned. When no row matches,
                        // idsistema stays 0 and nombreUsuario stays null, so the check below
                        // rejects the login.
                        ps = conn.getConn().prepareStatement("select tu.idusuario, tu.nombre, tus.idsistema from tusuarios tu, tusuarios_sistemas tus where tus.idusuario = tu.idusuario AND tu.usuario like ? and tus.contrasena like ?");
                        ps.setString(1, usuario);
                        ps.setString(2, access);
                        rs = ps.executeQuery();
                        while (rs.next()) {
                            nombreUsuario = rs.getString("nombre");
                            idsistema = rs.getInt("idsistema");
                            idUsuario = rs.getInt(("idusuario"));
                        }
                        if (idsistema != 0) //ENCONTRO DE CUALQUIER SISTEMA
                        {
                            // A match in some system is not enough: nombreUsuario is reset and
                            // filled again only from an entry with idsistema 7, so a user lacking
                            // that entry fails the null check even though the password matched
                            // elsewhere.
                            nombreUsuario = null;
                            ps.close();
                            ps = conn.getConn().prepareStatement("select tu.idusuario, tu.nombre from tusuarios tu, tusuarios_sistemas tus where tus.idusuario = tu.idusuario AND tu.usuario like ? and tus.contrasena like ? and tus.idsistema = 7");
                            ps.setString(1, usuario);
                            ps.setString(2, access);
                            rs = ps.executeQuery();
                            while (rs.next()) {
                                nombreUsuario = rs.getString("nombre");
                                idUsuario = rs.getInt("idusuario");
                            }
                        }
                        if (nombreUsuario == null) {
                            resp.getGENERAL().getERROR().setValue("Usuario y/o contraseña incorrectos");
                            return resp;
                        }
                        //INICIO DE LICENCIA DE USUARIO LIBERADA
                        if (dFile == null) {
                            // dFile carries the license key as decimal text; without it no slot is
                            // taken even after a valid login.
                            resp.getGENERAL().getERROR().setValue("Sin llave generada");
                            return resp;
                        }
                        DatabaseController algo = DatabaseController.getSingleton();
                        // A pool of 0 is reported as no license available, and a
                        // getDatabaseForTimeout count equal to the pool as the user limit reached;
                        // both refuse before the key is registered.
                        if (algo.getDatabasePool() == 0) {
                            resp.getGENERAL().getERROR().setValue("No se ha podido obtener la Licencia de DD web.");
                            return resp;
                        }
                        if (algo.getDatabaseForTimeout() == algo.getDatabasePool()) {
                            resp.getGENERAL().getERROR().setValue("Se han superado el numero de usuarios permitidos.");
                            return resp;
                        }
                        // The key text is decoded with the platform charset, parsed as an Integer
                        // and registered through agregaUsuarioModDes; non-numeric text throws
                        // NumberFormatException, reported as the generic error.
                        algo.agregaUsuarioModDes(new Integer(new String(dFile)));
                        RESPUESTA temp;
                        // A successful login returns the user's name in DATA value and, in DATA
                        // saldo, the value listaEmpresas produces. 'administrador' in any letter
                        // case gets every company through a null filter; other users get only the
                        // companies linked to their idUsuario.
                        resp.getDATA().setValue(nombreUsuario);
                        if (usuario.toLowerCase().equals("administrador")) {
                            temp = listaEmpresas(null);
                            resp.getDATA().setSaldo(temp.getDATA().getValue()); //EN EL DATA->SALDO SE GUARDA LA LISTA DE EMPRESAS.
                        } else {
                            temp = listaEmpresas("" + idUsuario);
                            resp.getDATA().setSaldo(temp.getDATA().getValue()); //EN EL DATA->SALDO SE GUARDA LA LISTA DE EMPRESAS.
                        }
                        //FIN DE LICENCIA DE USUARIO LIBERADA
                    }
                    else {
                        // Release needs the key in dFile; it is decoded as UTF-8, removed with
                        // eliminaUsuarioModDes, and on success the response stays empty.
                        if (dFile == null) {
                            resp.getGENERAL().getERROR().setValue("Sin llave generada");
                            return resp;
                        }
                        //SE LIBERA LA LICENCIA DEL USUARIO
                        DatabaseController.getSingleton().eliminaUsuarioModDes(new Integer(new String(dFile, "UTF-8")));
                    }
                    return resp;
                }
            }
            resp.getGENERAL().getERROR().setValue("Primero Inicie Session en Documentos Digitales Web.");
            ConfigDBSingleton.getUnicaInstancia().reiniciaSingleton();
            return resp;
        } catch (Exception ex) {
            // Every failure, including NumberFormatException and index errors from malformed
            // strDatos, is logged and turned into error number 1; ExceptionDB supplies its own
            // info text, other exceptions their message after 'Exception->'.
            ex.printStackTrace();
            Bitacora.getUnicaInstancia().escribeError("[Comunicacion] -> sincronizaBuzonTributario >> " + ex.toString());
            resp.getGENERAL().getERROR().setNumero(1);
            if (ex instanceof ExceptionDB) {
                ExceptionDB bd = (ExceptionDB) ex;
                bd.getTrows().printStackTrace();
                resp.getGENERAL().getERROR().setValue(bd.getInfoError());
            } else {
                resp.getGENERAL().getERROR().setValue("Exception->" + ex.getMessage());
            }
        } finally {
            // The connection is closed on every path that opened one, including the early returns
            // inside try.
            if (conn != null) {
                conn.closeConnection();
            }
        }
        return resp;
    }

    //ENTRADA: XML (o UUID si mide menos de 100 bytes) y PDF
    //SALIDA: UUID del comprobante cargado
    public static RESPUESTA cargaCFD(byte[] xml, byte[] pdf, boolean bValida, String idEmpresa) {
        // Input smaller than 100 bytes is taken as a UUID whose PDF is attached to an already
        // loaded CFDI; larger input is a full XML to load, optionally with a policy reference and
        // UUID packed into idEmpresa.
        RESPUESTA resp = Comunicacion.inicializaRespuesta();
        try {
            Bitacora.getUnicaInstancia().escribeLog("idEmpresa->"+idEmpresa+"<->"+xml);
            // The test is on byte length: a 36-character UUID is 36 bytes and takes this branch.
            if (xml.length < 100) {
                String uuid = new String(xml);
                // pdfCFD with creaHTML false looks the UUID up in the company base and returns the
                // comprobante's repository HTML path, or the 'Temp/' URL when the merged PDF
                // already exists.
                RESPUESTA temp = pdfCFD(uuid, idEmpresa, false);
                // Any error from pdfCFD, such as an unknown UUID, is replaced with the not-loaded
                // message and that response is returned.
                if ((temp.getGENERAL().getERROR().getValue() != null) && (!temp.getGENERAL().getERROR().getValue().isEmpty())) {
                    temp.getGENERAL().getERROR().setValue("Aun no se ha cargado el XML con UUID: " + uuid);
                    return temp;
                }
                // '.html' becomes '.pdf' and '/' becomes the platform separator, then the last
                // component is split off as the file name. For
                // 'REPOSITORIO/R1/EMITIDOS/R2/A-M_U.html' the name is 'A-M_U.pdf' and the folder
                // is everything before it, which creaCarpArchivoPDF receives with the PDF bytes.
                String rutaNombrePDF = temp.getDATA().getValue().replace(".html", ".pdf").replace("/", java.io.File.separator);
                String[] partes = rutaNombrePDF.split(java.util.regex.Pattern.quote(java.io.File.separator));
                String nombreFinalPDF = partes[partes.length - 1];
                new MetodosGenerales().creaCarpArchivoPDF(pdf, nombreFinalPDF, rutaNombrePDF.replace(nombreFinalPDF, ""));
                resp.getDATA().setValue("Cargado Correctamente: " + uuid + ".pdf");
            } else {
                 // For a full XML, idEmpresa may arrive as '<id>-<Base64 policy>-<Base64 UUID>';
                 // the standard Base64 alphabet has no '-', so the split separates exactly those
                 // pieces. A value with a '-' but fewer than three parts throws
                 // ArrayIndexOutOfBoundsException and ends in the catch.
                 String asignaPoliza = "", uuid = "";
                 if(idEmpresa.contains("-")){
                 String[] partes = idEmpresa.split("-");
                 idEmpresa = partes[0];
                 asignaPoliza = Base64.decode(partes[1]);
                 uuid = Base64.decode(partes[2]);
                 }
                 //Se hace el proceso de ASIGNAR POLIZA
                 if(!uuid.isEmpty()){
                 // With a UUID given, consultaCFDs checks whether that CFDI is already in the
                 // company base. If so the XML is not loaded again: DATA holds the UUID, the
                 // policy is linked when one was sent, and only the PDF is stored through
                 // utilizarTcompControlInsertaPDF. If the UUID is not found, control falls through
                 // to the full load.
                 RESPUESTA temp = consultaCFDs(new String[]{uuid}, idEmpresa); //metodo sacar ID
                 if ((temp.getGENERAL().getERROR().getValue() == null || temp.getGENERAL().getERROR().getValue().isEmpty())) {
                 resp.getDATA().setValue(uuid);
                 if (!asignaPoliza.isEmpty()) {
                 // The RESPUESTA returned by polizaCFD is not read here.
                 polizaCFD(new String[]{uuid}, asignaPoliza, idEmpresa);
                 }
                 // The PDF store has its own try, so its failure sets error number 1 and the
                 // message while DATA still carries the UUID.
                 try{
                 SingletonCF2.getSingletonObject().utilizarTcompControlInsertaPDF(new Integer(idEmpresa), pdf, uuid);
                 }catch(Exception e){
                 e.printStackTrace();
                 resp.getGENERAL().getERROR().setNumero(1);
                 resp.getGENERAL().getERROR().setValue("Exception->" + e.getMessage());
                 }
                 return resp;
                 }
                 }
                // utilizarTcompControl receives the company id, both files and the validation
                // flag; the final false is the flag pideYCargaCFDs passes as true. An empty
                // getMsjError counts as success, and getData is then the UUID the policy is linked
                // to.
                ObjResponse data = SingletonCF2.getSingletonObject().utilizarTcompControl(new Integer(idEmpresa), xml, pdf, bValida, false); 

                if(data.getMsjError().isEmpty()){
                    resp.getDATA().setValue(data.getData());
                     if (!asignaPoliza.isEmpty()) {
                         polizaCFD(new String[]{data.getData()}, asignaPoliza, idEmpresa);
                     }
                    // A non-empty saldo from the load is passed through in DATA saldo.
                    if(!data.getSaldo().isEmpty()){
                         resp.getDATA().setSaldo(data.getSaldo());
                    }
                }else{
                    resp.getGENERAL().getERROR().setNumero(1);
                    resp.getGENERAL().getERROR().setValue(data.getMsjError());
                } 
            }
        } catch (Exception ex) {
            // An ExceptionDB whose info contains 'could not prepare' is shown only as the fixed
            // outdated-database text; other infos pass through unchanged. Other exceptions report
            // the input sizes, the flag and the company id; a null xml throws NullPointerException
            // at the first length test and is reported here as 'xml.length->null'.
            ex.printStackTrace();
            Bitacora.getUnicaInstancia().escribeError("[Comunicacion] -> cargaCFD >> " + ex.toString());
            resp.getGENERAL().getERROR().setNumero(1);
            if (ex instanceof ExceptionDB) {
                ExceptionDB bd = (ExceptionDB) ex;
                bd.getTrows().printStackTrace();
                resp.getGENERAL().getERROR().setValue(bd.getInfoError().contains("could not prepare") ? "Probablemente la BD no se encuentre actualizada, detalle técnico: " : bd.getInfoError());
            } else {
                ex.printStackTrace();
                resp.getGENERAL().getERROR().setValue("Exception cargaCFD(xml.length->" + (xml == null ? "null" : xml.length)
                        + ", pdf.length->" + (pdf == null ? "null" : pdf.length) + ", bValida->" + bValida + ", idEmpresa->" + idEmpresa
                        + ") " + ex.getMessage());
            }
        }
        return resp;
    }

    //ENTRADA: ARREGLO BITE DE XML 
    public static RESPUESTA pideYCargaCFDs(byte[] xml, byte[] pdf, boolean bValida, String idEmpresa) {
        // Loads like cargaCFD but without PDF-only or policy handling: input under 100 bytes is
        // not loaded at all, only echoed in DATA after 'guardado correctamente->'. Larger input
        // goes to utilizarTcompControl with the final flag true, and failure is judged by isError
        // rather than by an empty message.
        RESPUESTA resp = Comunicacion.inicializaRespuesta();
        try {
            if (xml.length < 100) {
                resp.getDATA().setValue("guardado correctamente->" + new String(xml));
            } else {
                ObjResponse data = SingletonCF2.getSingletonObject().utilizarTcompControl(new Integer(idEmpresa), xml, pdf, bValida, true);
                if (data.isError()) {
                    resp.getGENERAL().getERROR().setNumero(1);
                    resp.getGENERAL().getERROR().setValue(data.getMsjError());
                } else {
                    resp.getDATA().setValue(data.getData());
                    if (!data.getSaldo().isEmpty()) {
                        resp.getDATA().setSaldo(data.getSaldo());
                    }
                }
            }
        } catch (Exception ex) {
            // Error reporting follows cargaCFD, except that an ExceptionDB's info is always passed
            // through as is.
            ex.printStackTrace();
            Bitacora.getUnicaInstancia().escribeError("[Comunicacion] -> pideYCargaCFDs >> " + ex.toString());
            resp.getGENERAL().getERROR().setNumero(1);
            if (ex instanceof ExceptionDB) {
                ExceptionDB bd = (ExceptionDB) ex;
                bd.getTrows().printStackTrace();
                resp.getGENERAL().getERROR().setValue(bd.getInfoError());
            } else {
                resp.getGENERAL().getERROR().setValue("Exception pideYCargaCFDs(xml.length->" + (xml == null ? "null" : xml.length)
                        + ", pdf.length->" + (pdf == null ? "null" : pdf.length) + ", bValida->" + bValida + ", idEmpresa->" + idEmpresa
                        + ") " + ex.getMessage());
            }
        }
        return resp;
    }

    /**
     * Maps UUIDs to tcomprobante ids in the company base and returns them as a query-string value.
     * For UUIDs A and B where A has id 12 and B is missing, DATA is '?datos=' plus Base64 of '12|'
     * and the ALERTA reads 'UUID: B no encontrado. '. When none is found the joined messages go to
     * ERROR and DATA is left unset; cargaCFD uses that ERROR to decide whether a UUID exists.
     */
    public static RESPUESTA consultaCFDs(String[] UUIDs, String idEmpresa) {
        RESPUESTA resp = Comunicacion.inicializaRespuesta();
        TelsaZa conn = null;
        ResultSet rs = null;
        PreparedStatement ps = null;
        try {
            ConexionDB configConn = ConexionComun.getSingletonObject().getConexionAllDB_1(new Integer(idEmpresa));
            conn = new TelsaZa(configConn);
            conn.setConnection();
            String idComprobantes = "";
            String errores = "";
            for (int i = 0; i < UUIDs.length; i++) {
                // A statement is prepared per UUID; finally closes the statement and result set of
                // the last iteration.
                ps = conn.getConn().prepareStatement("select idcomprobante from tcomprobante where uuid = ?");
                ps.setString(1, UUIDs[i]);
                rs = ps.executeQuery();
                if (rs.next()) {
                    idComprobantes += rs.getInt(1) + "|";
                } else {
                    errores += "UUID: " + UUIDs[i] + " no encontrado. ";
                }
            }
            if (idComprobantes.isEmpty()) {
                resp.getGENERAL().getERROR().setValue(errores);
                return resp;
            } else if (!errores.isEmpty()) {
                resp.getGENERAL().setALERTA(errores);
            }
            // Each id is followed by '|', so the encoded list always ends with a separator.
            resp.getDATA().setValue("?datos=" + Base64.encode(idComprobantes));
        } catch (Exception ex) {
            ex.printStackTrace();
            Bitacora.getUnicaInstancia().escribeError("[Comunicacion] -> consultaCFDs >> " + ex.toString());
            resp.getGENERAL().getERROR().setNumero(1);
            if (ex instanceof ExceptionDB) {
                ExceptionDB bd = (ExceptionDB) ex;
                bd.getTrows().printStackTrace();
                resp.getGENERAL().getERROR().setValue(bd.getInfoError());
            } else {
                // UUIDs here prints the array reference, not its contents.
                resp.getGENERAL().getERROR().setValue("Exception consultaCFDs(UUIDs->" + UUIDs + ", idEmpresa->" + idEmpresa
                        + ") " + ex.getMessage());
            }
        } finally {
            // The statement and result set are closed only when a connection was opened, then the
            // connection itself.
            if (conn != null) {
                try {
                    if (rs != null && !rs.isClosed()) {
                        rs.close();
                    }
                    if (ps != null && !ps.isClosed()) {
                        ps.close();
                    }
                } catch (SQLException ex) {
                    ex.printStackTrace();
                }
                conn.closeConnection();
            }
        }
        return resp;
    }

    /**
     * Finds one comprobante by UUID (the parameter holds a single UUID) and returns a URL in DATA.
     * That is a 'Temp/' copy of the merged PDF when one exists, otherwise an HTML view, generated
     * if needed and copied to 'Temp/' when creaHTML is true, or just its 'REPOSITORIO/' path when
     * false. The Tcomprobante built here feeds only the HTML and QR generation.
     */
    public static RESPUESTA pdfCFD(String UUIDs, String idEmpresa, boolean creaHTML) {
        RESPUESTA resp = Comunicacion.inicializaRespuesta();

        TelsaZa conn = null;
        ResultSet rs = null;
        PreparedStatement ps = null;
        try {
            // selected gets empty emisor and receptor objects up front so the RFC setters below
            // have targets.
            jpa.emp.Tcomprobante selected = new jpa.emp.Tcomprobante();
            selected.setIdemisor(new jpa.emp.Tpersonas());
            selected.setIdreceptor(new jpa.emp.Tpersonas());
            ConexionDB configConn = ConexionComun.getSingletonObject().getConexionAllDB_1(new Integer(idEmpresa));
            conn = new TelsaZa(configConn);
            conn.setConnection();
            String idComprobantes = "";
            String nombre = "";
            String errores = "";
            // The first query joins the emisor; emitido_recibido true selects the EMITIDOS folder
            // layout below, false the RECIBIDOS one.
            ps = conn.getConn().prepareStatement("select tp.rfc, tc.emitido_recibido, tc.anno, tc.mes, tc.uuid, tc.total from tcomprobante tc, tpersonas tp where tc.uuid = ? and tc.idemisor = tp.idpersona");
            ps.setString(1, UUIDs);
            rs = ps.executeQuery();
            if (rs.next()) {
                //Sacamos los campos generales, esto es para verificar si existe el archivo de inmediato
                String rfcEmisor = rs.getString(1).trim();
                boolean emitidoRecibido = rs.getBoolean(2);
                int anio = rs.getInt(3);
                int mes = rs.getInt(4);
                String uuid = rs.getString(5).trim();
                selected.setEmitidoRecibido(emitidoRecibido);
                selected.getIdemisor().setRfc(rfcEmisor);
                selected.setAnno(anio);
                selected.setMes(mes);
                selected.setUuid(uuid);
                selected.setTotal(rs.getDouble(6));
                
                // The base name is '<anno>-<mes>_<uuid>' with both numbers as plain ints; for anno
                // A, mes M and UUID U it is 'A-M_U'.
                nombre = anio + "-" + mes + "_" + uuid;
                rs.close();
                ps.close();

                // The receptor RFC needs a second query because the first joins only the emisor;
                // when it finds nothing the receptor RFC stays null.
                ps = conn.getConn().prepareStatement("select tp.rfc from tcomprobante tc, tpersonas tp where tc.uuid = ? and tc.idreceptor = tp.idpersona");
                ps.setString(1, UUIDs);
                rs = ps.executeQuery();
                if (rs.next()) {
                    selected.getIdreceptor().setRfc(rs.getString(1).trim());
                }
                rs.close();
                ps.close();

                // The seal is kept in selected for the HTML and QR generation.
                ps = conn.getConn().prepareStatement("select tc.sello from tcomprobante tc where tc.uuid = ?");
                ps.setString(1, UUIDs);
                rs = ps.executeQuery();
                if (rs.next()) {
                    selected.setSello(rs.getString(1));
                }
                
                // The folder is the owner RFC, then EMITIDOS or RECIBIDOS, then the counterparty
                // RFC: an emitted comprobante from R1 to R2 gives 'R1/EMITIDOS/R2/', a received
                // one 'R2/RECIBIDOS/R1/', with the platform separator.
                idComprobantes = (emitidoRecibido ? rfcEmisor : selected.getIdreceptor().getRfc()) + java.io.File.separatorChar + (emitidoRecibido ? "EMITIDOS" : "RECIBIDOS") + java.io.File.separatorChar + (emitidoRecibido ? selected.getIdreceptor().getRfc() : rfcEmisor) + java.io.File.separatorChar;
            } else {
                errores += "UUID: " + UUIDs + " no encontrado. ";
            }
            // idComprobantes stays empty only when the UUID was not found, which sets ERROR and
            // leaves DATA unset.
            if (idComprobantes.isEmpty()) {
                resp.getGENERAL().getERROR().setValue(errores);
            } else {
                String url = "";
                if (!errores.isEmpty()) {
                    resp.getGENERAL().setALERTA(errores);
                }
                // The merged PDF in the repository takes precedence over any HTML.
                File merged = new File(DatabaseController.getSingleton().getDDFilesPath() + "REPOSITORIO" + java.io.File.separatorChar + idComprobantes + nombre + ".pdf");
                Bitacora.getUnicaInstancia().escribeLog("MERGED PDF=> " + merged);
                if (merged.exists()) {
                    String origen = merged.getParent();
                    // Files are copied into the folder getDestinoAWSTemp names and addressed as
                    // 'Temp/<name>'; URLEncoder uses form encoding, so a space in a name becomes
                    // '+'.
                    String destino = DatabaseController.getDestinoAWSTemp();
                    Bitacora.getUnicaInstancia().escribeLog("destino-> webapps->" + destino);
                    String origen_PDF = origen + java.io.File.separatorChar + merged.getName();
                    String destino_PDF = destino + merged.getName();
                    Bitacora.getUnicaInstancia().escribeLog("ORIGEN PDF=> " + origen_PDF);
                    Bitacora.getUnicaInstancia().escribeLog("DESTINO PDF=> " + destino_PDF);
                    new MetodosGenerales().copyFile(origen_PDF, destino_PDF);

                    url = "Temp/" + URLEncoder.encode(merged.getName(), "UTF-8");
                    Bitacora.getUnicaInstancia().escribeLog("URL ->" + url);

                } else {
                    if (creaHTML) {
                        merged = new File(DatabaseController.getSingleton().getDDFilesPath() + "REPOSITORIO" + java.io.File.separatorChar + idComprobantes + nombre + ".html");
                        Bitacora.getUnicaInstancia().escribeLog("MERGED HTML=> " + merged);
                        // The HTML is generated only when absent: the repository XML is read as
                        // UTF-8, saberTipoXML classifies it, creaHTML writes the page and
                        // generarQR runs with the same type and data. Failures are printed and
                        // swallowed, so the copy below is still attempted and the URL returned
                        // even if no HTML was produced.
                        if (!merged.exists()) // SE CREA EL HTML A PARTIR DEL XML DEL REPOSITORIO
                        {
                            try {
                                String XML = new String(Files.readAllBytes(Paths.get(DatabaseController.getSingleton().getDDFilesPath() + "REPOSITORIO" + java.io.File.separatorChar + idComprobantes + nombre + ".xml")), StandardCharsets.UTF_8);
                                //EL METODO PARA CREAR EL HTML INICIA AQUI
                                int tipo = new IdentificaInflaXml(0).saberTipoXML(XML);
                                new MetodosGenerales().creaHTML(tipo, selected, XML, false);
                                MetodosGenerales.generarQR(tipo, selected);
                                //EL METODO PARA CREAR EL HTML FINALIZA AQUI
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        
                        try {
                            String origen = merged.getParent();
                            String destino = DatabaseController.getDestinoAWSTemp();
                            Bitacora.getUnicaInstancia().escribeLog("destino-> webapps->" + destino);
                            String origen_html = origen + java.io.File.separatorChar + merged.getName();
                            String destino_html = destino + merged.getName();
                            Bitacora.getUnicaInstancia().escribeLog("ORIGEN HTML=> " + origen_html);
                            Bitacora.getUnicaInstancia().escribeLog("DESTINO HTML=> " + destino_html);
                            new MetodosGenerales().copyFile(origen_html, destino_html);
                            //TAMBIEN SE COPIA EL JPG DEL COMPROBANTE
                            String origen_jpg = origen + java.io.File.separatorChar + selected.getUuid() + ".jpg";
                            String destino_jpg = destino + selected.getUuid() + ".jpg";
                            new MetodosGenerales().copyFile(origen_jpg, destino_jpg);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        url = "Temp/" + URLEncoder.encode(merged.getName(), "UTF-8");
                        Bitacora.getUnicaInstancia().escribeLog("creamos si no existia hmtl->" + url);
                    } else {
                        //SOLO SE DEVUELVE LA RUTA DEL HTML EN EL REPOSITORIO
                        url = "REPOSITORIO/" + idComprobantes.replace(java.io.File.separator, "/") + nombre + ".html";
                        Bitacora.getUnicaInstancia().escribeLog("NO existe pero lo debemos de crear aqui->" + url);
                    }
                }
                resp.getDATA().setValue(url);
            }
        } catch (Exception ex
                ) {
            ex.printStackTrace();
            Bitacora.getUnicaInstancia().escribeError("[Comunicacion] -> pdfCFD >> " + ex.toString());
            resp.getGENERAL().getERROR().setNumero(1);
            if (ex instanceof ExceptionDB) {
                ExceptionDB bd = (ExceptionDB) ex;
                bd.getTrows().printStackTrace();
                resp.getGENERAL().getERROR().setValue(bd.getInfoError());
            } else {
                resp.getGENERAL().getERROR().setValue("Exception pdfCFD(UUIDs->" + UUIDs + ", idEmpresa->" + idEmpresa
                        + ", creaHTML->" + creaHTML + ") " + ex.getMessage());
            }
        } finally {
            // Cleanup runs only when a connection was opened and closes the last statement and
            // result set before the connection.
            if (conn != null) {
                try {
                    if (!rs.isClosed()) {
                        rs.close();
                    }
                    if (!ps.isClosed()) {
                        ps.close();
                    }
                } catch (SQLException ex) {
                    ex.printStackTrace();
                }
                conn.closeConnection();
            }
        }
        return resp;
    }

    //ENTRADA: USUARIO+PASS+IDEMPRESA+UUID
    //SALIDA: TRUE O FALSE SI ENCONTRO
    public static RESPUESTA buscaCFDI(String usuario, String pass, String idEmpresa, String sUUID) {
        // Answers whether a UUID exists in a company after checking the credentials in the shared
        // base; DATA is the string 'true' or 'false', and bad credentials give error number 1
        // instead.
        RESPUESTA resp = Comunicacion.inicializaRespuesta();
        TelsaZa conn = null;
        ResultSet rs = null;
        PreparedStatement ps = null;
        try {
            // The user and password are checked as the sign-in checks them: the password of the
            // system 7 entry, stored encrypted.
            conn = ConexionComun.getSingletonObject().getConexionBD0();
            conn.setConnection();
            ps = conn.getConn().prepareStatement("select tu.idusuario from tusuarios tu, tusuarios_sistemas tus where tus.idusuario = tu.idusuario and tu.usuario = ? and tus.contrasena = ? and tus.idsistema = 7");
            ps.setString(1, usuario);
            ps.setString(2, new ChuyCifrado().EDC2K2(pass, true).replace("=", ""));
            rs = ps.executeQuery();
            if (!rs.next()) {
                resp.getGENERAL().getERROR().setNumero(1);
                resp.getGENERAL().getERROR().setValue("Usuario y/o contraseña incorrectos");
                return resp;
            }
            // The shared-base connection is closed before conn is reassigned to the company base,
            // so finally has only the company connection to close.
            rs.close();
            ps.close();
            conn.closeConnection();
            ConexionDB configConn = ConexionComun.getSingletonObject().getConexionAllDB_1(new Integer(idEmpresa));
            conn = new TelsaZa(configConn);
            conn.setConnection();
            ps = conn.getConn().prepareStatement("select idcomprobante from tcomprobante where uuid = ?");
            ps.setString(1, sUUID);
            rs = ps.executeQuery();
            if (rs.next()) {
                resp.getDATA().setValue("true");
            } else {
                resp.getDATA().setValue("false");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Bitacora.getUnicaInstancia().escribeError("[Comunicacion] -> buscaCFDI >> " + ex.toString());
            resp.getGENERAL().getERROR().setNumero(1);
            if (ex instanceof ExceptionDB) {
                ExceptionDB bd = (ExceptionDB) ex;
                bd.getTrows().printStackTrace();
                resp.getGENERAL().getERROR().setValue(bd.getInfoError());
            } else {
                ex.printStackTrace();
                resp.getGENERAL().getERROR().setValue("Exception->" + ex.getMessage());
            }
        } finally {
            if (conn != null) {
                try {
                    if (!rs.isClosed()) {
                        rs.close();
                    }
                    if (!ps.isClosed()) {
                        ps.close();
                    }
                } catch (SQLException ex) {
                    ex.printStackTrace();
                }
                conn.closeConnection();
            }
        }
        return resp;
    }

    //ENTRADA: NOMBRES DE PRODUCTOS + CUENTAS CONTABLES + IDEMPRESA
    //SALIDA: MENSAJE DE CONFIRMACION O ERROR
    public static RESPUESTA actualizaCtas(String[] nombre, String[] cuenta, String idEmpresa) {
        // Assigns accounting accounts to products by name, pairing nombre[i] with cuenta[i]. Both
        // arrays must be non-empty. Extra accounts are ignored, while a shorter cuenta throws
        // ArrayIndexOutOfBoundsException at its end after the earlier updates were already issued.
        // A name matching no product updates nothing and is not reported, and failures here are
        // not written to Bitacora.
        RESPUESTA resp = Comunicacion.inicializaRespuesta();
        TelsaZa conn = null;
        PreparedStatement ps = null;
        try {
            if (nombre == null || nombre.length == 0) {
                throw new Exception("La lista de nombres de productos esta vacia");
            }
            if (cuenta == null || cuenta.length == 0) {
                throw new Exception("La lista de cuentas contables esta vacia");
            }
            ConexionDB configConn = ConexionComun.getSingletonObject().getConexionAllDB_1(new Integer(idEmpresa));
            conn = new TelsaZa(configConn);
            conn.setConnection();
            String sql = "update tproductos set cta_contable = ? where nombre = ?";
            // A statement is prepared per pair; a name shared by several products gives all of
            // them the same account.
            for (int i = 0; i < nombre.length; i++) {
                ps = conn.getConn().prepareStatement(sql);
                ps.setString(1, cuenta[i]);
                ps.setString(2, nombre[i]);
                ps.executeUpdate();
            }
            resp.getDATA().setValue("Cuentas Registradas Correctamente.");
        } catch (Exception ex) {
            ex.printStackTrace();
            resp.getGENERAL().getERROR().setNumero(1);
            if (ex instanceof ExceptionDB) {
                ExceptionDB bd = (ExceptionDB) ex;
                bd.getTrows().printStackTrace();
                resp.getGENERAL().getERROR().setValue(bd.getInfoError());
            } else {
                resp.getGENERAL().getERROR().setValue("Exception->" + ex.getMessage());
            }
        } finally {
            if (conn != null) {
                try {
                    if (!ps.isClosed()) {
                        ps.close();
                    }
                } catch (SQLException ex) {
                    ex.printStackTrace();
                }
                conn.closeConnection();
            }
        }
        return resp;
    }

    //ENTRADA: UUID
    //SALIDA: ERROR SI ES QUE NO SE PUDO, EN CASO CONTRARIO RETORNAMOS SIN ERRORES
    public static RESPUESTA borrarPolizaCFD(String[] UUIDs, String sPoliza, String idEmpresa) {
        // Unlinks comprobantes from the tdocumentos row whose referencia is sPoliza and deletes
        // that row once nothing links to it. Without UUIDs every linked comprobante is unlinked,
        // so the document is deleted as well; with UUIDs only those are, and the document survives
        // while other links remain.
        RESPUESTA resp = Comunicacion.inicializaRespuesta();
        TelsaZa conn = null;
        try {
            ConexionDB configConn = ConexionComun.getSingletonObject().getConexionAllDB_1(new Integer(idEmpresa));
            conn = new TelsaZa(configConn);
            conn.setConnection();
            List<Integer> idComprobantes = new ArrayList<Integer>();
            int idPol = 0, i = 0;
            String uuidNoEncontrado = "";
            Bitacora.getUnicaInstancia().escribeLog("POLIZA=> " + sPoliza);
            //ACA VALIDAMOS QUE EXISTA LA REFERENCIA
            PreparedStatement ps = conn.getConn().prepareStatement("select iddocumento from tdocumentos where referencia = ?");
            // An unknown reference throws IllegalArgumentException; the catch puts that message in
            // DATA value while still setting error number 1.
            ps.setString(1, sPoliza);
            ResultSet rs = ps.executeQuery();
            if (rs.next()) {
                idPol = rs.getInt(1);
            }
            if (idPol == 0) {
                throw new IllegalArgumentException("La referencia: " + sPoliza + " no existe.");
            } else {
                if (!ps.isClosed()) {
                    ps.close();
                }
                if (!rs.isClosed()) {
                    rs.close();
                }
            }
            //SIN UUIDS SE TOMAN TODOS LOS COMPROBANTES DE LA REFERENCIA
            if (UUIDs == null || UUIDs.length == 0) {
                ps = conn.getConn().prepareStatement("select tc.idcomprobante from tcomprobante tc, tdocumentos td, tcomprobante_documentos tcd where tc.idcomprobante = tcd.idcomprobante and tcd.iddocumento = td.iddocumento and td.referencia = ?");
                ps.setString(1, sPoliza);
                rs = ps.executeQuery();
                while (rs.next()) {
                    idComprobantes.add(rs.getInt(1));
                }
            } else {
                for (; i < UUIDs.length; i++) {
                    ps = conn.getConn().prepareStatement("select idcomprobante from tcomprobante where uuid = ?");
                    ps.setString(1, UUIDs[i]);
                    rs = ps.executeQuery();
                    if (rs.next()) {
                        idComprobantes.add(rs.getInt(1));
                    } else {
                        uuidNoEncontrado += "UUID: " + UUIDs[i] + " no encontrado. ";
                    }
                }
            }
            // When no comprobante is left to unlink the method stops here; in the all-comprobantes
            // mode uuidNoEncontrado is empty, so ERROR is set to an empty text.
            if (idComprobantes.size() == 0) {
                resp.getGENERAL().getERROR().setValue(uuidNoEncontrado);
                return resp;
            }
            String errores = "";
            i = 0;
            Bitacora.getUnicaInstancia().escribeLog("SIZE COMPROBANTES=> " + idComprobantes.size());
            Bitacora.getUnicaInstancia().escribeLog("ID POLIZA=> " + idPol);
            // Each (comprobante, document) link row is deleted; zero rows affected, as for a UUID
            // that exists but was not linked, is collected as an error and the loop continues.
            for (; i < idComprobantes.size(); i++) {
                String sql = "delete from tcomprobante_documentos where idcomprobante = ? and iddocumento = ?";
                PreparedStatement ps2 = conn.getConn().prepareStatement(sql);
                ps2.setInt(1, idComprobantes.get(i));
                ps2.setInt(2, idPol);
                if (ps2.executeUpdate() == 0) {
                    errores += "No se logro eliminar la referencia del Comprobante con Id interno: " + idComprobantes.get(i) + " porque no existe.";
                }
            }
            if (!ps.isClosed()) {
                ps.close();
            }
            if (!rs.isClosed()) {
                rs.close();
            }
            // A document with no remaining links is deleted. For a document linked to three
            // comprobantes, unlinking two keeps it; unlinking all three removes it.
            ps = conn.getConn().prepareStatement("select iddocumento from tcomprobante_documentos where iddocumento = ?");
            ps.setInt(1, idPol);
            rs = ps.executeQuery();
            if (!rs.next()) {
                if (!ps.isClosed()) {
                    ps.close();
                }
                if (!rs.isClosed()) {
                    rs.close();
                }
                String sql = "delete from tdocumentos where iddocumento = ?";
                ps = conn.getConn().prepareStatement(sql);
                ps.setInt(1, idPol);
                if (ps.executeUpdate() == 0) {
                    errores += "No se logro eliminar el Documento con referencia: " + sPoliza;
                }
            }
            // Missing UUIDs become an ALERTA beside either the success text or the collected
            // errors.
            if (!uuidNoEncontrado.isEmpty()) {
                resp.getGENERAL().setALERTA(uuidNoEncontrado);
            }
            if (errores.isEmpty()) {
                resp.getDATA().setValue("Registro sin errores.");
            } else {
                resp.getGENERAL().getERROR().setValue(errores);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Bitacora.getUnicaInstancia().escribeError("[Comunicacion] -> borrarPolizaCFD >> " + ex.toString());
            resp.getGENERAL().getERROR().setNumero(1);
            if (ex instanceof ExceptionDB) {
                ExceptionDB bd = (ExceptionDB) ex;
                bd.getTrows().printStackTrace();
                resp.getGENERAL().getERROR().setValue(bd.getInfoError());
            } else {
                // The unknown-reference exception is reported in DATA rather than ERROR.
                if (ex instanceof IllegalArgumentException) {
                    resp.getDATA().setValue(ex.getMessage());
                } else {
                    resp.getGENERAL().getERROR().setValue("Exception->" + ex.toString());
                }

            }
        } finally {
            if (conn != null) {
                conn.closeConnection();
            }
        }
        return resp;
    }

    //ENTRADA: UUIDS + "REFERENCIA|TIPO DE DOCUMENTO" + IDEMPRESA
    public static RESPUESTA polizaCFD(String[] UUIDs, String sPoliza, String idEmpresa) {
        // Links comprobantes to a document given as 'referencia|tipo', such as 'R|T', creating the
        // tdocumentos row when the reference is new; cargaCFD calls it with the decoded policy
        // text. An existing document keeps its stored tipo_documento, links already present are
        // not inserted again, and missing UUIDs go to ERROR while the found ones are still linked.
        RESPUESTA resp = Comunicacion.inicializaRespuesta();
        TelsaZa conn = null;
        ResultSet rs = null;
        PreparedStatement ps = null;
        try {
            Bitacora.getUnicaInstancia().escribeLog("POLIZACFD - Valor de sPoliza ->" + sPoliza + "<-");
            //ACA VALIDAMOS QUE VENGA LA REFERENCIA + EL TIPO DE DOCUMENTO
            if (!sPoliza.contains("|")) {
                Bitacora.getUnicaInstancia().escribeLog("Se debe de indicar el numero de documento | tipo de documento, ejemplo: 2017-6-1-001|POLIZA DIARIO");
                throw new Exception("Se debe de indicar el numero de documento | tipo de documento, ejemplo: 2017-6-1-001|POLIZA DIARIO");
            }
            // The pipe is escaped because split takes a regex. Trailing empty parts are dropped,
            // so a new reference sent as 'R|' throws ArrayIndexOutOfBoundsException when datos[1]
            // is read, while an existing one never reads it.
            String[] datos = sPoliza.split("\\|");
            Bitacora.getUnicaInstancia().escribeLog("POLIZACFD - CANTIDAD DE DATOS ->" + datos.length + "<-");

            Bitacora.getUnicaInstancia().escribeLog("POLIZACFD - Preparando Poliza...");
            ConexionDB configConn = ConexionComun.getSingletonObject().getConexionAllDB_1(new Integer(idEmpresa));
            conn = new TelsaZa(configConn);
            conn.setConnection();
            int idPol = 0, i = 0;
            String errores = "";
            ps = conn.getConn().prepareStatement("select iddocumento from tdocumentos where referencia = ?");
            ps.setString(1, datos[0]);
            rs = ps.executeQuery();
            if (rs.next()) {
                idPol = rs.getInt(1);
            }
            if (!ps.isClosed()) {
                ps.close();
            }
            if (!rs.isClosed()) {
                rs.close();
            }
            Bitacora.getUnicaInstancia().escribeLog("POLIZACFD - ID de la Poliza ->" + idPol + "<-");
            if (idPol == 0) {
                Bitacora.getUnicaInstancia().escribeLog("POLIZACFD - Se va a insertar el documento...");
                //Vamos a haer el insert
                ps = conn.getConn().prepareStatement("insert into tdocumentos(referencia,tipo_documento) values(?,?)");
                ps.setString(1, datos[0]);
                ps.setString(2, datos[1]);
                ps.executeUpdate();
                
                if (!ps.isClosed()) {
                    ps.close();
                }
                
                // The new document's id is taken as the largest iddocumento read right after the
                // insert on the same connection.
                ps = conn.getConn().prepareStatement("select max(iddocumento) from tdocumentos");
                rs = ps.executeQuery();
                if (rs.next()) {
                    idPol = rs.getInt(1);
                }
                Bitacora.getUnicaInstancia().escribeLog("POLIZACFD - ID de la Poliza obtenida en la insercion ->" + idPol + "<-");
            }
            if (!ps.isClosed()) {
                ps.close();
            }
            if (!rs.isClosed()) {
                rs.close();
            }
            List<Integer> idComprobantes = new ArrayList<Integer>();
            for(String uuid: UUIDs){
                Bitacora.getUnicaInstancia().escribeLog("POLIZACFD - UUID en lista: ->" + uuid);
            }
            Bitacora.getUnicaInstancia().escribeLog("POLIZACFD - Lista de UUIDS ->" + UUIDs.length);
            Bitacora.getUnicaInstancia().escribeLog("POLIZACFD - Se va a procesar la lista de UUIDs...");
            // UUIDs are resolved one by one; missing ones are collected as errors without stopping
            // the others, and a null array throws NullPointerException in the logging loop above.
            for (; i < UUIDs.length; i++) {
                Bitacora.getUnicaInstancia().escribeLog("UUID=> " + UUIDs[i]);
                ps = conn.getConn().prepareStatement("select idcomprobante from tcomprobante where uuid = ?");
                ps.setString(1, UUIDs[i]);
                rs = ps.executeQuery();
                if (rs.next()) {
                    idComprobantes.add(rs.getInt(1));
                } else {
                    errores += "UUID: " + UUIDs[i] + " no encontrado. ";
                }
            }
            if (!ps.isClosed()) {
                ps.close();
            }
            i = 0;
            Bitacora.getUnicaInstancia().escribeLog("POLIZACFD - Se termino de procesar la lista de UUIDs. Errores ->" + errores + "<-");
            Bitacora.getUnicaInstancia().escribeLog("POLIZACFD - Se van a procesar los ID comprobantes...");
            for (Integer integer : idComprobantes) {
                Bitacora.getUnicaInstancia().escribeLog("POLIZACFD - Evaluando el idComprobante ->" + integer + "<-");
                boolean existeCompro = false;
                int idCompro = 0;
                Bitacora.getUnicaInstancia().escribeLog("POLIZACFD - IDCOMPRO->" + integer + "<-");
                Bitacora.getUnicaInstancia().escribeLog("POLIZACFD - IDPOLIZA->" + idPol + "<-");
                //VERIFICAMOS SI EL COMPROBANTE YA ESTA LIGADO AL DOCUMENTO
                ps = conn.getConn().prepareStatement("select idcomprobante from tcomprobante_documentos where idcomprobante = ? and iddocumento = ?");
                ps.setInt(1, integer);
                ps.setInt(2, idPol);
                rs = ps.executeQuery();
                if (rs.next()) {
                    idCompro = rs.getInt(1);
                    Bitacora.getUnicaInstancia().escribeLog("POLIZACFD - ENCONTRO-IDCOMPRO->" + idCompro + "<-");
                    existeCompro = true;
                }
                if (!ps.isClosed()) {
                    ps.close();
                }
                Bitacora.getUnicaInstancia().escribeLog("POLIZACFD - EXISTE-COMPRO->" + existeCompro + "<-");
                if (!existeCompro) {
                    ps = conn.getConn().prepareStatement("insert into tcomprobante_documentos(idcomprobante, iddocumento) values(?,?)");
                    ps.setInt(1, integer);
                    ps.setInt(2, idPol);
                    ps.executeUpdate();
                }
            }
            Bitacora.getUnicaInstancia().escribeLog("POLIZACFD - Terminando operacion.");
            // ERROR holds only the not-found UUIDs; the links for the found ones remain in either
            // case.
            if (errores.isEmpty()) {
                resp.getDATA().setValue("Registro sin errores.");
            } else {
                resp.getGENERAL().getERROR().setValue(errores);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Bitacora.getUnicaInstancia().escribeError("[Comunicacion] -> polizaCFD >> " + ex.toString());
            resp.getGENERAL().getERROR().setNumero(1);
            if (ex instanceof ExceptionDB) {
                ExceptionDB bd = (ExceptionDB) ex;
                bd.getTrows().printStackTrace();
                resp.getGENERAL().getERROR().setValue(bd.getInfoError());
            } else {
                resp.getGENERAL().getERROR().setValue("Exception->" + ex.getMessage());
            }
        } finally {
            // Cleanup closes whatever statement and result set are still open, then the
            // connection, and always logs the final response.
            try {
                if ((ps != null) && !ps.isClosed()) {
                    ps.close();
                }
                if ((rs != null) && !rs.isClosed()) {
                    rs.close();
                }
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
            if (conn != null) {
                conn.closeConnection();
            }
            Bitacora.getUnicaInstancia().escribeLog("RESPUESTA ->" + resp.toString() + "<-");
        }
        return resp;
    }

    //ENTRADA: ID DEL USUARIO (NULL PARA TODAS LAS EMPRESAS)
    //SALIDA: LISTA "idempresa;nombre rfc-grupo" SEPARADA POR |, CON NOMBRE Y RFC-GRUPO EN BASE64
    public static RESPUESTA listaEmpresas(String idUsuario) {
        // Lists companies from VEMPRESAS_GRUPOS that have a database, all of them for a null
        // idUsuario or only the user's otherwise, ordered by group id. Each row becomes
        // '<id>;<Base64 name> <Base64 rfc-group>' and rows are joined by '|'. For rows (3, N, R,
        // G) and (5, ...) the value starts with '3;', Base64 of 'N', a space, Base64 of 'R-G',
        // then '|5;'. Base64 text holds no space, ';' or '|', so those separators stay
        // unambiguous.
        RESPUESTA resp = Comunicacion.inicializaRespuesta();
        ResultSet rs;
        TelsaZa conn = null;
        try {
            if (ConfigDBSingleton.getUnicaInstancia().getConfigDBcero().getBase() != null) {
                if (!ConfigDBSingleton.getUnicaInstancia().getConfigDBcero().getBase().isEmpty()) {
                    conn = ConexionComun.getSingletonObject().getConexionBD0();
                    conn.setConnection();
                    // The idusuario filter is appended only when a user is given, so parameter 1
                    // exists only then, and a non-numeric id throws NumberFormatException.
                    // DISTINCT applies to the whole selected row, so a company under several
                    // groups is listed once per group.
                    PreparedStatement stmt = conn.getConn().prepareStatement("select distinct(idempresa), nombre, rfc, nombre_grupo_empresa from VEMPRESAS_GRUPOS where base_datos is not null "+((idUsuario == null)?"":"and idusuario = ? ")+" order by idgrupo_empresa asc");
                    if (idUsuario != null) {
                        stmt.setInt(1, Integer.parseInt(idUsuario.trim()));
                    }
                    String response = "";
                    rs = stmt.executeQuery(); 
                    while (rs.next()) {
                        response += rs.getInt(1) + ";" + Base64.encode(rs.getString(2).trim()) + " " + Base64.encode(rs.getString(3).trim() + "-" + rs.getString(4).trim()) + "|";
                    }
                    // No rows is an error, not an empty list; otherwise the trailing '|' is cut
                    // off.
                    if (response.isEmpty()) {
                        resp.getGENERAL().getERROR().setValue("No se encontro ninguna empresa registrada en Documentos Digitales");
                        return resp;
                    }
                    resp.getDATA().setValue(response.substring(0, response.length() - 1));
                    return resp;
                }
            }
            resp.getGENERAL().getERROR().setValue("Primero Inicie Session en Documentos Digitales Web.");
            ConfigDBSingleton.getUnicaInstancia().reiniciaSingleton();
        } catch (Exception ex) {
            ex.printStackTrace();
            Bitacora.getUnicaInstancia().escribeError("[Comunicacion] -> listaEmpresas >> " + ex.toString());
            resp.getGENERAL().getERROR().setNumero(1);
            if (ex instanceof ExceptionDB) {
                ExceptionDB bd = (ExceptionDB) ex;
                bd.getTrows().printStackTrace();
                resp.getGENERAL().getERROR().setValue(bd.getInfoError());
            } else {
                resp.getGENERAL().getERROR().setValue("Exception->" + ex.getMessage());
            }
        } finally {
            if (conn != null) {
                conn.closeConnection();
            }
        }
        return resp;
    }

    //ENTRADA - SALIDA:  * DATA  * datos(lista de UUID) de los CFDIS seleccionados, ahora en CF2 se conoce como SCFD, pero le voy a continuar llamando UUIDS
    public static RESPUESTA seleccionaCFDs(String usuario, String idEmpresa, String sistema) {
        // Returns the comprobantes chosen for a user, for system 'B2', 'CF2' or 'CF2V2' (any case
        // in the switch). DATA saldo gets their UUIDs joined by '|', and DATA value the Base64 of
        // the concatenated construyeString texts. For CF2V2 usuario carries a folio plus serie and
        // the comprobantes come from nextByFolioSerie; for the others they are the user's stored
        // selection. Errors use -10 for a non-numeric company id, -11 for a selection in another
        // company and -12 for ExceptionDB.
        RESPUESTA respuesta = Comunicacion.inicializaRespuesta();
        try {
            // Only 'cf2' in any case reads the user through datosArregloCF2; every other system,
            // CF2V2 included, goes through datosArregloB2, and the result is cast to UsuarioWS.
            UsuarioWS user = (sistema.equalsIgnoreCase("cf2")) ? (UsuarioWS) SingletonCF2.getSingletonObject().datosArregloCF2(3, null, null, usuario) : (UsuarioWS) SingletonCF2.getSingletonObject().datosArregloB2(3, null, null, usuario);
            Bitacora.getUnicaInstancia().escribeLog("[Comunicacion] - seleccionaCFDs - El usuario " + usuario + " esta intentando obtener comprobantes de la empresa" + " " + idEmpresa + ".");
            //LO QUE HACEN ESTOS THROWS ES ARROJAR UNA NUMBER FORMAT EXCEPCION EN LA PRIMERA, Y EN LA SEGUNDA UNA NUllPONT EXCEPTION
            if (sistema.equalsIgnoreCase("CF2V2") || Integer.parseInt(idEmpresa) == user.getIdEmpresa()) {
                Properties propiedades = DatabaseController.getSingleton().leerProperties();
                // The shared lists are emptied before the switch, so an unknown system ends with
                // an empty selection and the no-selection error.
                listPolSelected.clear();
                listacf2.clear();
                listab2.clear();
                Bitacora.getUnicaInstancia().escribeLog("[Comunicacion] - seleccionCFDs - EL SISTEMA >> " + sistema.toUpperCase());
                List<jpa.emp.Tcomprobante> user_comprobantes = new ArrayList<jpa.emp.Tcomprobante>();
                long usercomp;
                String mensaje, csv;
                PInfo info = new PInfo();
                // The device, system and version fields are filled, and the statistics below
                // recorded, only when the Motor property is 'firebird'.
                if (propiedades.getProperty("Motor").equals("firebird")) {
                    String disp = propiedades.getProperty("No.Serie") == null ? "" : propiedades.getProperty("No.Serie");
                    info.setNUMERO_DISPOSITIVO(disp);
                    info.setSISTEMA("DD");
                    info.setVERSION("5.5");
                }
                switch (sistema.toUpperCase()) {
                    case "B2":
                        if (propiedades.getProperty("Motor").equals("firebird")) {
                            info.setFUNCIONALIDAD("Referenciar CFDIs por seleccion de comprobantes");
                            info.setMODULO("Web Service Comunicacion");
                            info.setSUBMODULO("SeleccionaCFD");
                            RegistroEstadisticos.registraEstadistico(DDConstantes.ESTADISTICOS.REFERENCIA, info);
                        }
                        user_comprobantes = (List<jpa.emp.Tcomprobante>) SingletonCF2.getSingletonObject().datosArregloB2(6, null, null, usuario);
                        listPolSelected = convertirComprobantePolizaCFDB2(user_comprobantes);
                        break;
                    case "CF2":
                        if (propiedades.getProperty("Motor").equals("firebird")) {
                            info.setFUNCIONALIDAD("Contablización de CFDIs ");
                            info.setMODULO("Web Service Comunicacion");
                            info.setSUBMODULO("SeleccionaCFD");
                            RegistroEstadisticos.registraEstadistico(DDConstantes.ESTADISTICOS.CONTABILIZACION, info);
                        }
                        user_comprobantes = (List<jpa.emp.Tcomprobante>) SingletonCF2.getSingletonObject().datosArregloCF2(6, null, null, usuario);
                        // A null selection is logged as 0 and converted into an empty list.
                        usercomp = (user_comprobantes == null)?0:user_comprobantes.size();
                        Bitacora.getUnicaInstancia().escribeLog("[Comunicacion] - seleccionaCFDs - EL USUARIO " + usuario + " TIENE " + usercomp + " SELECCIONADOS.");
                        listPolSelected = convertirComprobantePolizaCFDCF2(user_comprobantes);
                        break;
                    case "CF2V2":
                        if (propiedades.getProperty("Motor").equals("firebird")) {
                            info.setFUNCIONALIDAD("Recontabilizacion de CFDIs mediante un numero de poliza");
                            info.setMODULO("Recontabilizacion");
                            info.setSUBMODULO("Contabilizacion de polizas en CF2");
                            RegistroEstadisticos.registraEstadistico(DDConstantes.ESTADISTICOS.CONTABILIZACION, info);
                        }
                        //Se consultan los UUID por folio+serie, se requiere sesion iniciada en Documentos Digitales Web
                        if (ConfigDBSingleton.getUnicaInstancia().getConfigDBcero().getBase() == null || ConfigDBSingleton.getUnicaInstancia().getConfigDBcero().getBase().isEmpty()) {
                            // CF2V2 looks comprobantes up by folio and serie, which needs the
                            // DB-zero base; without it the sign-in error is returned and
                            // ConfigDBSingleton reset.
                            respuesta.getGENERAL().getERROR().setValue("Primero Inicie Session en Documentos Digitales Web.");
                            ConfigDBSingleton.getUnicaInstancia().reiniciaSingleton();
                            return respuesta;
                        }
                        listPolSelected = SingletonCF2.getSingletonObject().nextByFolioSerie(usuario, idEmpresa);
                        break;
                }
                Bitacora.getUnicaInstancia().escribeLog("listPolSelected=> " + listPolSelected.size());
                if ((listPolSelected == null) || (listPolSelected.isEmpty())) {
                    mensaje = "";
                    // This test is case-sensitive, unlike the switch, so 'cf2v2' in lower case
                    // gets the no-selection text instead of the folio-and-serie one.
                    if (sistema.equals("CF2V2")) {
                        Bitacora.getUnicaInstancia().escribeLog("[Comunicacion] - seleccionaCFDs - FOLIO + SERIE : " + usuario);
                        mensaje = "No se encontraron CFDI con folio + serie " + usuario + ".";
                    } else {
                        mensaje = "Error el usuario " + usuario + " no ha seleccionado ningun CFDI en Documentos Digitales.";
                    }
                    respuesta.getGENERAL().getERROR().setValue(mensaje);
                } else {
                    String sCFDI_Ids = "";
                    csv = "";
                    ConexionDB configConn = null;
                    try {
                        // A failure to get the company connection is logged with its stack trace
                        // and does not stop the method; construyeString then receives null.
                        configConn = ConexionComun.getSingletonObject().getConexionAllDB_1(new Integer(idEmpresa));
                    } catch (Exception ex) {
                        Bitacora.getUnicaInstancia().escribeError("[Comunicacion] - seleccionaCFDs - " + usuario + " " + "ERROR EN SINGLETON CONEXION DB 1:");
                        Bitacora.getUnicaInstancia().escribeError("[Comunicacion] - seleccionaCFDs - " + usuario + " " + "CAUSE: " + (ex.getCause() == null ? ex.toString() : ex.getCause().toString()));
                        StringWriter sw = new StringWriter();
                        PrintWriter pw = new PrintWriter(sw);
                        ex.printStackTrace(pw);
                        String sStackTrace = sw.toString();
                        Bitacora.getUnicaInstancia().escribeError("[Comunicacion] - seleccionaCFDs - " + usuario + " " + sStackTrace);
                        ex.printStackTrace();
                    }
                    // For UUIDs U1 and U2 saldo becomes 'U1|U2' once the trailing '|' is cut, and
                    // the CSV pieces are concatenated in list order before a single Base64
                    // encoding.
                    for (PolizasCF2 polizasCF2 : listPolSelected) {
                        sCFDI_Ids += (polizasCF2.getUuid() + "|");
                        csv += polizasCF2.construyeString(configConn);
                    }
                    Bitacora.getUnicaInstancia().escribeLog("[Comunicacion] - seleccionaCFDs - SCFD : " + sCFDI_Ids);
                    respuesta.getDATA().setSaldo(sCFDI_Ids.isEmpty() ? sCFDI_Ids : (sCFDI_Ids.substring(0, sCFDI_Ids.length() - 1)));
                    csv = Base64.encode(csv);
                    respuesta.getDATA().setValue(csv);
                    return respuesta;
                }
                return respuesta;
            }
            // Reached only when a non-CF2V2 selection belongs to a different company than
            // idEmpresa.
            respuesta.getGENERAL().getERROR().setNumero(-11);
            respuesta.getGENERAL().getERROR().setProceso("COMUNICADOCDIGS - SELECCION DE COMPROBANTES");
            respuesta.getGENERAL().getERROR().setValue("El usuario " + usuario + " se encuentra en la Empresa con ID " + idEmpresa + " y no ha seleccionado comprobantes en la empresa con ID " + user.getIdEmpresa() + " en Documentos Digitales.");
            respuesta.getGENERAL().getERROR().setAyuda("Inicie sesion en Documentos Digitales con el usuario " + usuario + " y abra la empresa con ID " + idEmpresa + ".");
        } catch (NumberFormatException ne) {
            // Only NumberFormatException, NullPointerException and ExceptionDB are caught here;
            // any other runtime exception leaves the method.
            respuesta.getGENERAL().getERROR().setNumero(-10);
            respuesta.getGENERAL().getERROR().setProceso("COMUNICADOCDIGS - SELECCION DE COMPROBANTES");
            respuesta.getGENERAL().getERROR().setValue("El ID de la empresa no es un valor numerico. El ID que se recibio fue: " + idEmpresa);
            respuesta.getGENERAL().getERROR().setAyuda("Especifique el ID de empresa correcto, es un valor numerico.");
            return respuesta;
        } catch (NullPointerException ne) {
            respuesta.getGENERAL().getERROR().setProceso("COMUNICADOCDIGS - SELECCION DE COMPROBANTES");
            respuesta.getGENERAL().getERROR().setValue("Error el usuario " + usuario + " no ha seleccionado ningun CFDI en Documentos Digitales.");
            return respuesta;
        } catch (ExceptionDB e) {
            // ExceptionDB is reported as the user not being signed in, with error -12.
            respuesta.getGENERAL().getERROR().setNumero(-12);
            respuesta.getGENERAL().getERROR().setProceso("COMUNICADOCDIGS - SELECCION DE COMPROBANTES POR SERIE Y FOLIO");
            respuesta.getGENERAL().getERROR().setValue("El usuario " + usuario + " no ha iniciado sesion en Documentos Digitales.");
            respuesta.getGENERAL().getERROR().setAyuda("Inicie sesion en Documentos Digitales con el usuario " + usuario + " y abra la empresa con ID " + idEmpresa);
            return respuesta;
        }
        return respuesta;
    }

    //Un nombre simple es un solo componente de ruta, sin separadores ni referencias a carpetas
    private static boolean esNombreSimple(String nombre) {
        // Rejects null, empty, '.', '..', any name containing '/', a backslash or NUL, and any
        // name File.getName would shorten. For example 'ABC' passes while 'a/b' and '..' fail; the
        // RFC goes through the same rule because it becomes part of the mailbox path.
        return nombre != null && !nombre.isEmpty() && !nombre.equals(".") && !nombre.equals("..")
                && nombre.indexOf('/') < 0 && nombre.indexOf('\\') < 0 && nombre.indexOf('\0') < 0
                && new File(nombre).getName().equals(nombre);
    }

    //Construye la RESPUESTA con DATA y GENERAL/ERROR inicializados
    public static RESPUESTA inicializaRespuesta() {
        // Callers write DATA and GENERAL's ERROR without null checks, so both are created here;
        // ALERTA is set directly on GENERAL.
        RESPUESTA respuesta = new RESPUESTA();
        respuesta.setDATA(new RESPUESTA.DATA());
        GENERAL general = new GENERAL();
        general.setERROR(new ERROR());
        respuesta.setGENERAL(general);
        return respuesta;
    }

    /**
     * Builds one PolizasCF2 header per comprobante with armarPolizasCF2 and appends a display row
     * for each to listacf2, all under one new list name. The name counts changes of name while
     * walking listacf2 and adds one: rows named L1, L1, L2 give 2 changes and 'LISTA 3'.
     * seleccionaCFDs clears listacf2 first, so from there the name is 'LISTA 1'. A null or empty
     * input returns an empty list and leaves listacf2 untouched.
     */
    private static List<PolizasCF2> convertirComprobantePolizaCFDCF2(List<jpa.emp.Tcomprobante> comprobantes) {
        List<PolizasCF2> listCF2 = new ArrayList<PolizasCF2>();
        MetodosGenerales util = new MetodosGenerales();
        PolizasCF2 encabezado;
        PolizaBean pol;
        int num = 0;
        String strtemp = "";
        String nombrepoliza;
        if ((comprobantes != null) && (!comprobantes.isEmpty())) {
            for (PolizaBean p : listacf2) {
                if (!(p.getNombrepoliza().equals(strtemp))) {
                    num++;
                    strtemp = p.getNombrepoliza();
                }
            }
            nombrepoliza = "LISTA " + String.valueOf(num + 1);
            for (jpa.emp.Tcomprobante comp : comprobantes) {
                encabezado = util.armarPolizasCF2(comp);
                listCF2.add(encabezado);
                pol = new PolizaBean();
                pol.setNombrepoliza(nombrepoliza);
                pol.setStringcf2(armaDataMostrar(encabezado));
                listacf2.add(pol);
            }
            return listCF2;
        } else {
            return listCF2;
        }
    }

    /**
     * Same as the CF2 conversion, but numbering from and appending its display rows to listab2.
     */
    private static List<PolizasCF2> convertirComprobantePolizaCFDB2(List<jpa.emp.Tcomprobante> comprobantes) {
        List<PolizasCF2> listB2 = new ArrayList<PolizasCF2>();
        MetodosGenerales util = new MetodosGenerales();
        PolizasCF2 encabezado;
        PolizaBean pol;
        int num = 0;
        String strtemp = "";
        String nombrepoliza;
        if ((comprobantes != null) && (!comprobantes.isEmpty())) {
            for (PolizaBean p : listab2) {
                Bitacora.getUnicaInstancia().escribeLog("DONE 1");
                if (!(p.getNombrepoliza().equals(strtemp))) {
                    num++;
                    strtemp = p.getNombrepoliza();
                }
            }
            nombrepoliza = "LISTA " + String.valueOf(num + 1);
            for (jpa.emp.Tcomprobante comp : comprobantes) {
                Bitacora.getUnicaInstancia().escribeLog("DONE 2");
                encabezado = util.armarPolizasCF2(comp);
                listB2.add(encabezado);
                Bitacora.getUnicaInstancia().escribeLog("DONE 2.1");
                pol = new PolizaBean();
                pol.setNombrepoliza(nombrepoliza);
                pol.setStringcf2(armaDataMostrar(encabezado));
                listab2.add(pol);
            }
            return listB2;
        } else {
            return listB2;
        }

    }

    /**
     * Display text is '(F. <folio> por $<total> de <name>) ' with a trailing space, and a null
     * folio shows 'S/F'; emitted comprobantes show the receptor's name, received ones the
     * emisor's.
     */
    private static String armaDataMostrar(PolizasCF2 encabezado) {
        String dataMostrar = "";
        if (encabezado.isEmitido()) {
            dataMostrar = "(F. " + (encabezado.getFolio() != null ? encabezado.getFolio() : "S/F") + " por $" + encabezado.getTotal().toString() + " de " + encabezado.getReceptorNombre() + ") ";
        } else {
            dataMostrar = "(F. " + (encabezado.getFolio() != null ? encabezado.getFolio() : "S/F") + " por $" + encabezado.getTotal().toString() + " de " + encabezado.getEmisorNombre() + ") ";
        }
        return dataMostrar;
    }

}
