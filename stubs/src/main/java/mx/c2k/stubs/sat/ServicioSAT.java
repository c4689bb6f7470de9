/*
 * Stand-in for the SAT web services that velmeVan.DescargaSAT, authclient.AuthClient and
 * meltaZo.CancelarSAT call (SOAP 1.1 over HTTP), with the element names and reply shapes the code
 * reads (namespaces http://BrateTec.gob.mx and http://BrateTec.sat.gob.mx):
 *
 *   GET  /wsproc/Autenticacion_1.wsdl                  the WSDL of the authentication service
 *   POST /Autenticacion/Autenticacion.svc              Autentica: checks the WS-Security signature
 *        (Timestamp signed with the e.firma of the BinarySecurityToken, not expired) and answers a
 *        token valid 5 minutes; anything else is a SOAP fault
 *   POST /SolicitaDescargaService.svc                  SolicitaDescarga
 *   POST /VerificaSolicitudDescargaService.svc         VerificaSolicitudDescarga
 *   POST /DescargaMasivaService.svc                    Descargar
 *   POST /Cancelacion/AceptacionRechazoService.svc     ObtenerPeticionesPendientes (none pending)
 *
 * The three download calls need the header Authorization: WRAP access_token="<token>" (else
 * CodEstatus 300) and an enveloped XML signature in the request element made with an e.firma
 * whose RFC (x500UniqueIdentifier of the subject, before "/") is the RfcSolicitante (302 no valid
 * signature, 303 other RFC, 304 certificate out of its validity). A request (5000) must name the
 * solicitante as issuer or receiver (else 5001) and TipoSolicitud CFDI or Metadata (else 301).
 * Its first verification answers EstadoSolicitud 2 (in process), the next ones 3 (finished) with
 * one package <IdSolicitud>_01, or 5 with 5004 when nothing matches. The package is made at
 * download time from the CFDI XML files (cfdi:Comprobante, with TimbreFiscalDigital) of the
 * folder below that match the request: issuer RFC = RfcEmisor and/or receiver RFC = RfcReceptor
 * (an empty one is not compared) and Fecha between FechaInicial and FechaFinal. For CFDI it is
 * the ZIP of those XML files; for Metadata a ZIP with one text file (header line, then
 * Uuid~RfcEmisor~NombreEmisor~RfcReceptor~NombreReceptor~RfcPac~FechaEmision~FechaCertificacionSat~
 * Monto~EfectoComprobante~Estatus~FechaCancelacion lines). Requests and tokens are kept in memory.
 *
 * Settings (system property, else environment variable, else default):
 *   c2k.sat.url   / C2K_SAT_URL     http://localhost:8098 (where it listens)
 *   c2k.sat.cfdis / C2K_SAT_CFDIS   /tmp/c2k-stubs/sat-cfdis (the CFDI XML files; read at each call)
 * The clients' settings that point at it (with the default c2k.sat.url):
 *   c2k.sat.autenticacion.wsdl / C2K_SAT_AUTENTICACION_WSDL  http://localhost:8098/wsproc/Autenticacion_1.wsdl
 *   c2k.sat.autenticacion.url  / C2K_SAT_AUTENTICACION_URL   http://localhost:8098/Autenticacion/Autenticacion.svc
 *   c2k.sat.solicitud.url      / C2K_SAT_SOLICITUD_URL       http://localhost:8098/SolicitaDescargaService.svc
 *   c2k.sat.verificacion.url   / C2K_SAT_VERIFICACION_URL    http://localhost:8098/VerificaSolicitudDescargaService.svc
 *   c2k.sat.descarga.url       / C2K_SAT_DESCARGA_URL        http://localhost:8098/DescargaMasivaService.svc
 *   c2k.sat.cancelacion.url    / C2K_SAT_CANCELACION_URL     http://localhost:8098/Cancelacion/AceptacionRechazoService.svc
 */
package mx.c2k.stubs.sat;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Key;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.time.Instant;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;
import javax.security.auth.x500.X500Principal;
import javax.xml.XMLConstants;
import javax.xml.crypto.AlgorithmMethod;
import javax.xml.crypto.KeySelector;
import javax.xml.crypto.KeySelectorException;
import javax.xml.crypto.KeySelectorResult;
import javax.xml.crypto.XMLCryptoContext;
import javax.xml.crypto.dsig.Reference;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMValidateContext;
import javax.xml.crypto.dsig.keyinfo.KeyInfo;
import javax.xml.crypto.dsig.keyinfo.X509Data;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class ServicioSAT {

    private static final String SOAP = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final String NS_AUT = "http://BrateTec.gob.mx";
    private static final String NS_DES = "http://BrateTec.sat.gob.mx";
    private static final String NS_CAN = "http://cancelacfd.sat.gob.mx";
    private static final String WSSE = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";
    private static final String WSU = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd";
    private static final String OID_RFC = "2.5.4.45";
    private static final long VIGENCIA_TOKEN = 5 * 60 * 1000L;
    private static final SecureRandom AZAR = new SecureRandom();

    /** Token -> the moment it stops being valid. */
    private static final Map<String, Long> TOKENS = new ConcurrentHashMap<>();
    private static final Map<String, Solicitud> SOLICITUDES = new ConcurrentHashMap<>();

    private static String base;
    private static File carpeta;

    /** A download request as it was received. */
    private static final class Solicitud {
        String rfcEmisor, rfcReceptor, tipo;
        LocalDateTime inicial, fin;
        int verificaciones;
    }

    /** The data of one CFDI of the folder. */
    private static final class Cfdi {
        File archivo;
        String uuid, rfcEmisor, nombreEmisor, rfcReceptor, nombreReceptor, rfcPac, fecha, fechaTimbrado, total, efecto;
    }

    /** A reply of the download calls: its code and message. */
    private static final class Rechazo extends Exception {
        private static final long serialVersionUID = 1L;
        final String codigo;

        Rechazo(String codigo, String mensaje) {
            super(mensaje);
            this.codigo = codigo;
        }
    }

    public static void main(String[] args) throws IOException {
        URI uri = URI.create(setting("c2k.sat.url", "C2K_SAT_URL", "http://localhost:8098"));
        base = uri.toString().replaceAll("/+$", "");
        carpeta = new File(setting("c2k.sat.cfdis", "C2K_SAT_CFDIS", "/tmp/c2k-stubs/sat-cfdis"));
        if (!carpeta.isDirectory() && !carpeta.mkdirs()) {
            throw new IllegalStateException("no se puede crear " + carpeta);
        }
        // The server speaks plain HTTP only. It takes port 80 when the URL names no port, even if
        // that URL is https. The SAT services are reached over HTTPS.
        HttpServer server = HttpServer.create(new InetSocketAddress(uri.getPort() < 0 ? 80 : uri.getPort()), 0);
        server.createContext("/", ServicioSAT::atender);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
        System.out.println("[sat] escuchando en " + base + " (CFDIs de " + carpeta.getAbsolutePath() + ")");
    }

    private static String setting(String propiedad, String variable, String defecto) {
        String v = System.getProperty(propiedad);
        if (v == null || v.isEmpty()) {
            v = System.getenv(variable);
        }
        return v == null || v.isEmpty() ? defecto : v;
    }

    private static void atender(HttpExchange ex) throws IOException {
        try (HttpExchange e = ex) {
            String ruta = e.getRequestURI().getPath();
            if ("GET".equals(e.getRequestMethod()) && ruta.endsWith("/Autenticacion_1.wsdl")) {
                responder(e, 200, wsdl());
                return;
            }
            if (!"POST".equals(e.getRequestMethod())) {
                e.sendResponseHeaders(405, -1);
                return;
            }
            Document doc;
            try (InputStream in = e.getRequestBody()) {
                doc = leer(in.readAllBytes());
            } catch (Exception x) {
                responder(e, 500, sobre("", falla("s:Client", "Solicitud SOAP no valida")));
                return;
            }
            String token = token(e.getRequestHeaders().getFirst("Authorization"));
            String respuesta;
            int estado = 200;
            if (ruta.endsWith("/Autenticacion.svc")) {
                respuesta = autentica(doc);
                estado = respuesta.contains("Fault>") ? 500 : 200;
            } else if (ruta.endsWith("/SolicitaDescargaService.svc")) {
                respuesta = solicita(doc, token);
            } else if (ruta.endsWith("/VerificaSolicitudDescargaService.svc")) {
                respuesta = verifica(doc, token);
            } else if (ruta.endsWith("/DescargaMasivaService.svc")) {
                respuesta = descarga(doc, token);
            } else if (ruta.endsWith("/AceptacionRechazoService.svc")) {
                respuesta = pendientes(doc);
            } else {
                e.sendResponseHeaders(404, -1);
                return;
            }
            responder(e, estado, respuesta);
        } catch (RuntimeException x) {
            x.printStackTrace();
            throw x;
        }
    }

    // ---------------------------------------------------------------- authentication

    private static String autentica(Document doc) {
        try {
            Element seguridad = primero(doc, WSSE, "Security");
            Element bst = primero(seguridad, WSSE, "BinarySecurityToken");
            Element timestamp = primero(seguridad, WSU, "Timestamp");
            Element firma = primero(seguridad, XMLSignature.XMLNS, "Signature");
            if (bst == null || timestamp == null || firma == null) {
                throw new SecurityException("sin encabezado WS-Security completo");
            }
            marcarIds(doc.getDocumentElement());
            X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(Base64.getMimeDecoder().decode(bst.getTextContent().trim())));
            DOMValidateContext ctx = new DOMValidateContext(cert.getPublicKey(), firma);
            ctx.setProperty("org.jcp.xml.dsig.secureValidation", Boolean.FALSE);
            XMLSignature xs = XMLSignatureFactory.getInstance("DOM").unmarshalXMLSignature(ctx);
            String idTimestamp = timestamp.getAttributeNS(WSU, "Id");
            boolean cubre = false;
            for (Object r : xs.getSignedInfo().getReferences()) {
                cubre |= ("#" + idTimestamp).equals(((Reference) r).getURI());
            }
            if (!cubre || !xs.validate(ctx)) {
                throw new SecurityException("la firma no corresponde");
            }
            Instant expira = Instant.parse(primero(timestamp, WSU, "Expires").getTextContent().trim());
            if (expira.isBefore(Instant.now())) {
                throw new SecurityException("Timestamp vencido");
            }
            // Only the certificate's dates are checked. Its issuer and whether it was revoked are
            // never looked at, whereas the SAT accepts only e.firma certificates it issued.
            cert.checkValidity();
            byte[] b = new byte[24];
            AZAR.nextBytes(b);
            StringBuilder t = new StringBuilder();
            for (byte x : b) {
                t.append(String.format("%02x", x));
            }
            TOKENS.put(t.toString(), System.currentTimeMillis() + VIGENCIA_TOKEN);
            System.out.println("[sat] Autentica " + rfc(cert) + " -> token");
            return sobre("", "<AutenticaResponse xmlns=\"" + NS_AUT + "\"><AutenticaResult>" + t + "</AutenticaResult></AutenticaResponse>");
        } catch (Exception x) {
            System.out.println("[sat] Autentica rechazada: " + x);
            return sobre("", falla("a:InvalidSecurity", "An error occurred when verifying security for the message."));
        }
    }

    // ---------------------------------------------------------------- download services

    private static String solicita(Document doc, String token) {
        String id = "";
        String codigo = "5000";
        String mensaje = "Solicitud Aceptada";
        try {
            Element s = peticion(doc, "SolicitaDescarga", "solicitud", token);
            String rfcSol = s.getAttribute("RfcSolicitante").trim();
            Solicitud sol = new Solicitud();
            sol.rfcEmisor = s.getAttribute("RfcEmisor").trim();
            sol.rfcReceptor = s.getAttribute("RfcReceptor").trim();
            sol.tipo = s.getAttribute("TipoSolicitud");
            try {
                sol.inicial = LocalDateTime.parse(s.getAttribute("FechaInicial"));
                sol.fin = LocalDateTime.parse(s.getAttribute("FechaFinal"));
            } catch (RuntimeException x) {
                throw new Rechazo("301", "XML Mal Formado");
            }
            if (!"CFDI".equals(sol.tipo) && !"Metadata".equals(sol.tipo)) {
                throw new Rechazo("301", "XML Mal Formado");
            }
            if (!rfcSol.equalsIgnoreCase(sol.rfcEmisor) && !rfcSol.equalsIgnoreCase(sol.rfcReceptor)) {
                throw new Rechazo("5001", "Tercero no autorizado");
            }
            // Every accepted request gets a new random UUID, so a request identical to an earlier
            // one is accepted again. The SAT refuses to register a second request with the same
            // criteria.
            id = UUID.randomUUID().toString();
            SOLICITUDES.put(id, sol);
        } catch (Rechazo r) {
            codigo = r.codigo;
            mensaje = r.getMessage();
        }
        System.out.println("[sat] SolicitaDescarga -> " + codigo + " " + id);
        return sobre("", "<SolicitaDescargaResponse xmlns=\"" + NS_DES + "\"><SolicitaDescargaResult IdSolicitud=\"" + id
                + "\" CodEstatus=\"" + codigo + "\" Mensaje=\"" + escapa(mensaje) + "\"/></SolicitaDescargaResponse>");
    }

    private static String verifica(Document doc, String token) {
        String codigo = "5000";
        String mensaje = "Solicitud Aceptada";
        int estado = 0;
        String codigoEstado = "";
        int numero = 0;
        String paquete = null;
        try {
            Element s = peticion(doc, "VerificaSolicitudDescarga", "solicitud", token);
            String id = s.getAttribute("IdSolicitud");
            Solicitud sol = SOLICITUDES.get(id);
            if (sol == null) {
                throw new Rechazo("5004", "No se encontró la solicitud");
            }
            codigoEstado = "5000";
            synchronized (sol) {
                // Call one answers 2 whatever the folder holds. Every later call scans the folder
                // again, so NumeroCFDIs and the outcome (3 or 5) can change from one call to the
                // next as files are added or removed. A finished SAT request keeps the result it
                // was given.
                sol.verificaciones++;
                if (sol.verificaciones == 1) {
                    estado = 2;
                } else {
                    numero = coincidencias(sol).size();
                    if (numero == 0) {
                        estado = 5;
                        codigoEstado = "5004";
                    } else {
                        estado = 3;
                        paquete = id + "_01";
                    }
                }
            }
        } catch (Rechazo r) {
            codigo = r.codigo;
            mensaje = r.getMessage();
            codigoEstado = r.codigo;
        }
        System.out.println("[sat] VerificaSolicitudDescarga -> " + codigo + " estado " + estado + " (" + numero + " CFDIs)");
        return sobre("", "<VerificaSolicitudDescargaResponse xmlns=\"" + NS_DES + "\"><VerificaSolicitudDescargaResult CodEstatus=\""
                + codigo + "\" EstadoSolicitud=\"" + estado + "\" CodigoEstadoSolicitud=\"" + codigoEstado + "\" NumeroCFDIs=\""
                + numero + "\" Mensaje=\"" + escapa(mensaje) + "\">" + (paquete == null ? "" : "<IdsPaquetes>" + paquete + "</IdsPaquetes>")
                + "</VerificaSolicitudDescargaResult></VerificaSolicitudDescargaResponse>");
    }

    private static String descarga(Document doc, String token) {
        String codigo = "5000";
        String mensaje = "Solicitud Aceptada";
        String contenido = "";
        try {
            Element s = peticion(doc, "PeticionBrateTecEntrada", "peticionDescarga", token);
            String idPaquete = s.getAttribute("IdPaquete");
            Solicitud sol = idPaquete.endsWith("_01") ? SOLICITUDES.get(idPaquete.substring(0, idPaquete.length() - 3)) : null;
            // The package is rebuilt from the folder as it is at this moment, on every download.
            // It can therefore hold other CFDIs than the last verification counted, unlike a SAT
            // package, which is fixed once made.
            List<Cfdi> cfdis = sol == null || sol.verificaciones < 2 ? Collections.emptyList() : coincidencias(sol);
            if (cfdis.isEmpty()) {
                throw new Rechazo("5004", "No se encontró la información");
            }
            contenido = Base64.getEncoder().encodeToString(paquete(idPaquete, sol.tipo, cfdis));
        } catch (Rechazo r) {
            codigo = r.codigo;
            mensaje = r.getMessage();
        } catch (IOException x) {
            codigo = "404";
            mensaje = "Error no Controlado";
        }
        System.out.println("[sat] Descargar -> " + codigo + " (" + contenido.length() + " caracteres)");
        return sobre("<h:respuesta CodEstatus=\"" + codigo + "\" Mensaje=\"" + escapa(mensaje) + "\" xmlns:h=\"" + NS_DES + "\" xmlns=\""
                + NS_DES + "\"/>", "<RespuestaBrateTecSalida xmlns=\"" + NS_DES + "\"><Paquete>" + contenido
                + "</Paquete></RespuestaBrateTecSalida>");
    }

    /**
     * No token or signature is asked for here; rfcReceptor is read only for the log. The answer is
     * 1101 for every request, while the SAT service requires the request to be signed with the
     * e.firma.
     */
    private static String pendientes(Document doc) {
        Element rfc = primero(doc, NS_CAN, "rfcReceptor");
        System.out.println("[sat] ObtenerPeticionesPendientes " + (rfc == null ? "" : rfc.getTextContent()) + " -> 1101");
        return sobre("", "<ObtenerPeticionesPendientesResponse xmlns=\"" + NS_CAN
                + "\"><ObtenerPeticionesPendientesResult CodEstatus=\"1101\"/></ObtenerPeticionesPendientesResponse>");
    }

    /**
     * The request element of a download call, once the token and its signature are accepted.
     */
    private static Element peticion(Document doc, String operacion, String elemento, String token) throws Rechazo {
        Long vence = token == null ? null : TOKENS.get(token);
        if (vence == null || vence < System.currentTimeMillis()) {
            throw new Rechazo("300", "Usuario No Válido");
        }
        Element op = primero(doc, NS_DES, operacion);
        Element s = op == null ? null : primero(op, NS_DES, elemento);
        if (s == null) {
            throw new Rechazo("301", "XML Mal Formado");
        }
        Element firma = primero(s, XMLSignature.XMLNS, "Signature");
        X509Certificate[] cert = new X509Certificate[1];
        try {
            DOMValidateContext ctx = new DOMValidateContext(new KeySelector() {
                @Override
                public KeySelectorResult select(KeyInfo keyInfo, Purpose purpose, AlgorithmMethod method, XMLCryptoContext context)
                        throws KeySelectorException {
                    for (Object o : keyInfo.getContent()) {
                        if (o instanceof X509Data) {
                            for (Object c : ((X509Data) o).getContent()) {
                                if (c instanceof X509Certificate) {
                                    cert[0] = (X509Certificate) c;
                                    Key k = cert[0].getPublicKey();
                                    return () -> k;
                                }
                            }
                        }
                    }
                    throw new KeySelectorException("sin certificado");
                }
            }, firma);
            ctx.setProperty("org.jcp.xml.dsig.secureValidation", Boolean.FALSE);
            if (firma == null || !XMLSignatureFactory.getInstance("DOM").unmarshalXMLSignature(ctx).validate(ctx)) {
                throw new Rechazo("302", "Sello Mal Formado");
            }
        } catch (Rechazo r) {
            throw r;
        } catch (Exception x) {
            throw new Rechazo("302", "Sello Mal Formado");
        }
        // Any certificate whose subject carries the RFC passes this check, whoever issued it. The
        // SAT accepts only e.firma certificates it issued.
        if (!rfc(cert[0]).equalsIgnoreCase(s.getAttribute("RfcSolicitante").trim())) {
            throw new Rechazo("303", "Sello no corresponde con RfcSolicitante");
        }
        try {
            // checkValidity compares only the validity dates, so a revoked but unexpired
            // certificate never gets 304 here. The SAT also refuses revoked ones.
            cert[0].checkValidity();
        } catch (Exception x) {
            throw new Rechazo("304", "Certificado Revocado o Caduco");
        }
        return s;
    }

    // ---------------------------------------------------------------- the CFDI folder

    private static List<Cfdi> coincidencias(Solicitud sol) {
        List<Cfdi> lista = new ArrayList<>();
        File[] archivos = carpeta.listFiles((d, n) -> n.toLowerCase().endsWith(".xml"));
        if (archivos == null) {
            return lista;
        }
        for (File f : archivos) {
            Cfdi c = cfdi(f);
            if (c == null) {
                continue;
            }
            LocalDateTime fecha;
            try {
                fecha = LocalDateTime.parse(c.fecha);
            } catch (RuntimeException x) {
                continue;
            }
            if ((sol.rfcEmisor.isEmpty() || sol.rfcEmisor.equalsIgnoreCase(c.rfcEmisor))
                    && (sol.rfcReceptor.isEmpty() || sol.rfcReceptor.equalsIgnoreCase(c.rfcReceptor))
                    && !fecha.isBefore(sol.inicial) && !fecha.isAfter(sol.fin)) {
                lista.add(c);
            }
        }
        return lista;
    }

    /** The data of a CFDI file, or null if it is not a stamped cfdi:Comprobante. */
    private static Cfdi cfdi(File f) {
        try {
            Element raiz = leer(Files.readAllBytes(f.toPath())).getDocumentElement();
            Element emisor = hijo(raiz, "Emisor");
            Element receptor = hijo(raiz, "Receptor");
            NodeList timbres = raiz.getElementsByTagNameNS("*", "TimbreFiscalDigital");
            if (!"Comprobante".equals(raiz.getLocalName()) || emisor == null || receptor == null || timbres.getLength() == 0) {
                return null;
            }
            Element tfd = (Element) timbres.item(0);
            Cfdi c = new Cfdi();
            c.archivo = f;
            c.uuid = tfd.getAttribute("UUID");
            c.fechaTimbrado = tfd.getAttribute("FechaTimbrado");
            c.rfcPac = tfd.getAttribute("RfcProvCertif");
            c.rfcEmisor = atributo(emisor, "Rfc");
            c.nombreEmisor = atributo(emisor, "Nombre");
            c.rfcReceptor = atributo(receptor, "Rfc");
            c.nombreReceptor = atributo(receptor, "Nombre");
            c.fecha = atributo(raiz, "Fecha");
            c.total = atributo(raiz, "Total");
            String tipo = atributo(raiz, "TipoDeComprobante");
            // CFDI 3.2 writes the type as a word (ingreso, egreso, traslado)
            c.efecto = tipo.isEmpty() ? "" : tipo.substring(0, 1).toUpperCase();
            return c;
        } catch (Exception x) {
            return null;
        }
    }

    /** The ZIP of the package: the XML files, or the metadata text. */
    private static byte[] paquete(String idPaquete, String tipo, List<Cfdi> cfdis) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(b)) {
            if ("CFDI".equals(tipo)) {
                for (Cfdi c : cfdis) {
                    zip.putNextEntry(new ZipEntry(c.uuid + ".xml"));
                    zip.write(Files.readAllBytes(c.archivo.toPath()));
                    zip.closeEntry();
                }
            } else {
                StringBuilder t = new StringBuilder("Uuid~RfcEmisor~NombreEmisor~RfcReceptor~NombreReceptor~RfcPac~FechaEmision~"
                        + "FechaCertificacionSat~Monto~EfectoComprobante~Estatus~FechaCancelacion\r\n");
                for (Cfdi c : cfdis) {
                    // Every line gets the same Estatus 1 and an empty FechaCancelacion, whatever
                    // the file holds. In SAT metadata these two fields differ for a CFDI that was
                    // cancelled.
                    t.append(c.uuid).append('~').append(c.rfcEmisor).append('~').append(c.nombreEmisor).append('~')
                            .append(c.rfcReceptor).append('~').append(c.nombreReceptor).append('~').append(c.rfcPac).append('~')
                            .append(c.fecha.replace('T', ' ')).append('~').append(c.fechaTimbrado.replace('T', ' ')).append('~')
                            .append(c.total).append('~').append(c.efecto).append("~1~\r\n");
                }
                zip.putNextEntry(new ZipEntry(idPaquete + ".txt"));
                zip.write(t.toString().getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        return b.toByteArray();
    }

    // ---------------------------------------------------------------- XML helpers

    private static Document leer(byte[] xml) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        f.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
        return f.newDocumentBuilder().parse(new ByteArrayInputStream(xml));
    }

    private static Element primero(Node raiz, String ns, String nombre) {
        if (raiz == null) {
            return null;
        }
        NodeList l = raiz instanceof Document ? ((Document) raiz).getElementsByTagNameNS(ns, nombre)
                : ((Element) raiz).getElementsByTagNameNS(ns, nombre);
        return l.getLength() == 0 ? null : (Element) l.item(0);
    }

    private static Element hijo(Element padre, String nombre) {
        for (Node n = padre.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE && nombre.equals(n.getLocalName())) {
                return (Element) n;
            }
        }
        return null;
    }

    /** The attribute as CFDI 3.3 writes it, or in lower case as CFDI 3.2 does. */
    private static String atributo(Element e, String nombre) {
        String v = e.getAttribute(nombre);
        return v.isEmpty() ? e.getAttribute(Character.toLowerCase(nombre.charAt(0)) + nombre.substring(1)) : v;
    }

    /** Makes every wsu:Id attribute an ID, so that the signature's "#id" references resolve. */
    private static void marcarIds(Element e) {
        NamedNodeMap atributos = e.getAttributes();
        for (int i = 0; i < atributos.getLength(); i++) {
            Node a = atributos.item(i);
            if (WSU.equals(a.getNamespaceURI()) && "Id".equals(a.getLocalName())) {
                e.setIdAttributeNode((org.w3c.dom.Attr) a, true);
            }
        }
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                marcarIds((Element) n);
            }
        }
    }

    /** The RFC of an e.firma: the x500UniqueIdentifier of the subject, up to the "/". */
    private static String rfc(X509Certificate cert) {
        try {
            String dn = cert.getSubjectX500Principal().getName(X500Principal.RFC2253, Collections.singletonMap(OID_RFC, "RFCSAT"));
            for (Rdn rdn : new LdapName(dn).getRdns()) {
                if ("RFCSAT".equalsIgnoreCase(rdn.getType())) {
                    return rdn.getValue().toString().split("/")[0].trim();
                }
            }
        } catch (Exception x) {
            // no RFC
        }
        return "";
    }

    /** The token of the header WRAP access_token="...". */
    private static String token(String autorizacion) {
        if (autorizacion == null) {
            return null;
        }
        int i = autorizacion.indexOf('"');
        int j = autorizacion.lastIndexOf('"');
        return autorizacion.startsWith("WRAP access_token=") && i >= 0 && j > i ? autorizacion.substring(i + 1, j) : null;
    }

    private static String wsdl() {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<wsdl:definitions name=\"Autenticacion\" targetNamespace=\"" + NS_AUT + "\" xmlns:wsdl=\"http://schemas.xmlsoap.org/wsdl/\""
                + " xmlns:soap=\"http://schemas.xmlsoap.org/wsdl/soap/\" xmlns:tns=\"" + NS_AUT + "\" xmlns:xs=\"http://www.w3.org/2001/XMLSchema\">"
                + "<wsdl:types><xs:schema elementFormDefault=\"qualified\" targetNamespace=\"" + NS_AUT + "\">"
                + "<xs:element name=\"Autentica\"><xs:complexType><xs:sequence/></xs:complexType></xs:element>"
                + "<xs:element name=\"AutenticaResponse\"><xs:complexType><xs:sequence>"
                + "<xs:element minOccurs=\"0\" name=\"AutenticaResult\" nillable=\"true\" type=\"xs:string\"/>"
                + "</xs:sequence></xs:complexType></xs:element></xs:schema></wsdl:types>"
                + "<wsdl:message name=\"IAutenticacion_Autentica_InputMessage\"><wsdl:part name=\"parameters\" element=\"tns:Autentica\"/></wsdl:message>"
                + "<wsdl:message name=\"IAutenticacion_Autentica_OutputMessage\"><wsdl:part name=\"parameters\" element=\"tns:AutenticaResponse\"/></wsdl:message>"
                + "<wsdl:portType name=\"IAutenticacion\"><wsdl:operation name=\"Autentica\">"
                + "<wsdl:input message=\"tns:IAutenticacion_Autentica_InputMessage\"/><wsdl:output message=\"tns:IAutenticacion_Autentica_OutputMessage\"/>"
                + "</wsdl:operation></wsdl:portType>"
                + "<wsdl:binding name=\"BasicHttpBinding_IAutenticacion\" type=\"tns:IAutenticacion\">"
                + "<soap:binding transport=\"http://schemas.xmlsoap.org/soap/http\"/><wsdl:operation name=\"Autentica\">"
                + "<soap:operation soapAction=\"" + NS_AUT + "/IAutenticacion/Autentica\" style=\"document\"/>"
                + "<wsdl:input><soap:body use=\"literal\"/></wsdl:input><wsdl:output><soap:body use=\"literal\"/></wsdl:output>"
                + "</wsdl:operation></wsdl:binding>"
                + "<wsdl:service name=\"Autenticacion\"><wsdl:port name=\"BasicHttpBinding_IAutenticacion\" binding=\"tns:BasicHttpBinding_IAutenticacion\">"
                + "<soap:address location=\"" + base + "/Autenticacion/Autenticacion.svc\"/></wsdl:port></wsdl:service></wsdl:definitions>";
    }

    private static String sobre(String encabezado, String cuerpo) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope xmlns:s=\"" + SOAP + "\">"
                + (encabezado.isEmpty() ? "" : "<s:Header>" + encabezado + "</s:Header>") + "<s:Body>" + cuerpo + "</s:Body></s:Envelope>";
    }

    private static String falla(String codigo, String texto) {
        return "<s:Fault><faultcode xmlns:a=\"" + WSSE + "\">" + codigo + "</faultcode><faultstring xml:lang=\"en-US\">" + escapa(texto)
                + "</faultstring></s:Fault>";
    }

    private static void responder(HttpExchange e, int estado, String texto) throws IOException {
        byte[] r = texto.getBytes(StandardCharsets.UTF_8);
        e.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        e.sendResponseHeaders(estado, r.length);
        try (OutputStream out = e.getResponseBody()) {
            out.write(r);
        }
    }

    private static String escapa(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
