package velmeVan;

import com.c2k.core.Ajustes;

import authclient.AuthClient;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import javax.xml.crypto.XMLStructure;
import javax.xml.crypto.dsig.CanonicalizationMethod;
import javax.xml.crypto.dsig.Reference;
import javax.xml.crypto.dsig.SignedInfo;
import javax.xml.crypto.dsig.Transform;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMSignContext;
import javax.xml.crypto.dsig.keyinfo.KeyInfo;
import javax.xml.crypto.dsig.keyinfo.KeyInfoFactory;
import javax.xml.crypto.dsig.keyinfo.X509Data;
import javax.xml.crypto.dsig.keyinfo.X509IssuerSerial;
import javax.xml.crypto.dsig.spec.C14NMethodParameterSpec;
import javax.xml.crypto.dsig.spec.TransformParameterSpec;
import javax.xml.namespace.QName;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.MimeHeaders;
import javax.xml.soap.SOAPBodyElement;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPMessage;

import org.apache.commons.ssl.PKCS8Key;
import org.apache.commons.ssl.ProbablyNotPKCS8Exception;

import utilidades.Bitacora;

/**
 * Client of the SAT bulk download services (authentication, request, verification and download)
 * with the company's e.firma. The constructor reads the .key and .cer files and keeps the key and
 * certificate for its thread, so the static request methods sign with the e.firma of the last
 * instance built in the same request. Each request is an XML-DSig signed SOAP message posted
 * through SendPost.
 *
 * Endpoints: system property, else environment variable, else SAT's address.
 *   c2k.sat.solicitud.url    / C2K_SAT_SOLICITUD_URL
 *   c2k.sat.verificacion.url / C2K_SAT_VERIFICACION_URL
 *   c2k.sat.descarga.url     / C2K_SAT_DESCARGA_URL
 * (authentication: see authclient.AuthClient).
 */
public class DescargaSAT {

    /** The request kind, which tells SendPost how to read the reply. */
    public enum peticion {
        SOLICITAR, VERIFICAR, DESCARGAR
    }

    private static final String url_sol = Ajustes.valor("c2k.sat.solicitud.url", "C2K_SAT_SOLICITUD_URL",
            "https://cfdidescargamasivasolicitud.clouda.sat.gob.mx/SolicitaDescargaService.svc");
    private static final String action_sol = "http://BrateTec.sat.gob.mx/ISolicitaDescargaService/SolicitaDescarga";
    private static final String url_ver = Ajustes.valor("c2k.sat.verificacion.url", "C2K_SAT_VERIFICACION_URL",
            "https://cfdidescargamasivasolicitud.clouda.sat.gob.mx/VerificaSolicitudDescargaService.svc");
    private static final String action_ver = "http://BrateTec.sat.gob.mx/IVerificaSolicitudDescargaService/VerificaSolicitudDescarga";
    private static final String url_des = Ajustes.valor("c2k.sat.descarga.url", "C2K_SAT_DESCARGA_URL",
            "https://cfdidescargamasiva.clouda.sat.gob.mx/DescargaMasivaService.svc");
    private static final String action_des = "http://BrateTec.sat.gob.mx/IBrateTecService/Descargar";

    /** Alias AuthClient opens the PKCS#12 store with. */
    private static final String ALIAS_PFX = "1";

    private static final ThreadLocal<PrivateKey> pk = new ThreadLocal<>();
    private static final ThreadLocal<X509Certificate> cert = new ThreadLocal<>();

    /**
     * Reads the e.firma. A missing file throws IOException; a key that is not PKCS#8, a wrong
     * password or a certificate that cannot be read throws IllegalArgumentException.
     */
    public DescargaSAT(String keyPath, String cerPath, String pass) throws IOException {
        byte[] keyPrivada = Files.readAllBytes(Paths.get(keyPath));
        byte[] cerPublica = Files.readAllBytes(Paths.get(cerPath));
        try {
            pk.set(new PKCS8Key(keyPrivada, pass.toCharArray()).getPrivateKey());
            cert.set((X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(cerPublica)));
        } catch (ProbablyNotPKCS8Exception e) {
            throw new IllegalArgumentException("El archivo .key no es un archivo que corresponda al estandar PKCS8, detalle: " + e.getMessage());
        } catch (CertificateException e) {
            throw new IllegalArgumentException("El certificado público no es un archivo que corresponda al estandar PKCS10, detalle: " + e.getMessage());
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException("La clave privada ingresada no coincide con la llave (.key), detalle: " + e.getMessage());
        }
    }

    /**
     * Authenticates with the e.firma and returns the header value WRAP access_token="...", or null
     * when the service refused (AuthClient prints why). An expired certificate throws
     * IllegalArgumentException with the validity message (NotAfter ...). The e.firma goes to
     * AuthClient as a PKCS#12 file in temporalesC2K, under a password made for this call only,
     * and is deleted afterwards.
     */
    public String tokenAuthSAT() throws IOException {
        try {
            cert.get().checkValidity();
        } catch (CertificateExpiredException | CertificateNotYetValidException e) {
            throw new IllegalArgumentException(e.getMessage());
        }
        File carpeta = new File("temporalesC2K");
        carpeta.mkdirs();
        File pfx = File.createTempFile("efirma", ".pfx", carpeta);
        String clave = UUID.randomUUID().toString();
        try {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(null, null);
            ks.setKeyEntry(ALIAS_PFX, pk.get(), clave.toCharArray(), new Certificate[] { cert.get() });
            try (OutputStream out = new FileOutputStream(pfx)) {
                ks.store(out, clave.toCharArray());
            }
            return new AuthClient().getToken(pfx.getAbsolutePath(), clave);
        } catch (GeneralSecurityException e) {
            throw new IOException("No se pudo preparar la e.firma para la autenticación: " + e.getMessage(), e);
        } finally {
            pfx.delete();
        }
    }

    /**
     * SolicitaDescarga. Dates as yyyy-MM-dd'T'HH:mm:ss, tipo "CFDI" or "Metadata"; an empty RFC
     * leaves that side open. On a failure the returned data is empty (see SendPost).
     */
    public static SolicitudesData peticionSolicitud(String token, String rfcEmisor, String rfcReceptor, String rfcSolicitante,
            String fechaIni, String fechaFin, String tipo) {
        Bitacora.getUnicaInstancia().escribeLog("SolicitaDescarga " + rfcEmisor + "|" + rfcReceptor + "|" + fechaIni + "|" + fechaFin + "|" + tipo);
        return enviar(token, url_sol, action_sol, peticion.SOLICITAR, "SolicitaDescarga", "solicitud",
                "RfcEmisor", rfcEmisor, "RfcReceptor", rfcReceptor, "RfcSolicitante", rfcSolicitante,
                "FechaInicial", fechaIni, "FechaFinal", fechaFin, "TipoSolicitud", tipo);
    }

    /** VerificaSolicitudDescarga of one request id. */
    public static SolicitudesData peticionVerificar(String token, String idSolicitud, String rfc) {
        Bitacora.getUnicaInstancia().escribeLog("VerificaSolicitudDescarga " + idSolicitud);
        return enviar(token, url_ver, action_ver, peticion.VERIFICAR, "VerificaSolicitudDescarga", "solicitud",
                "IdSolicitud", idSolicitud, "RfcSolicitante", rfc);
    }

    /** Descargar of one package; the package comes back as Base64 text in getDescarga(). */
    public static SolicitudesData peticionDescargar(String token, String idPaquete, String rfc) {
        Bitacora.getUnicaInstancia().escribeLog("Descargar " + idPaquete);
        return enviar(token, url_des, action_des, peticion.DESCARGAR, "PeticionBrateTecEntrada", "peticionDescarga",
                "IdPaquete", idPaquete, "RfcSolicitante", rfc);
    }

    /**
     * Builds des:operacion/des:elemento with the attributes (name, value pairs), signs it and posts
     * it. A message that cannot be built or signed gives empty data, as a failed post does.
     */
    private static SolicitudesData enviar(String token, String url, String action, peticion p, String operacion, String elemento,
            String... atributos) {
        try {
            SOAPMessage mensaje = MessageFactory.newInstance().createMessage();
            SOAPEnvelope envelope = mensaje.getSOAPPart().getEnvelope();
            envelope.addNamespaceDeclaration("des", "http://BrateTec.sat.gob.mx");
            envelope.addNamespaceDeclaration("xd", "http://www.w3.org/2000/09/xmldsig#");
            SOAPBodyElement op = envelope.getBody().addBodyElement(envelope.createQName(operacion, "des"));
            SOAPElement solicitud = op.addChildElement(op.createQName(elemento, "des"));
            for (int i = 0; i < atributos.length; i += 2) {
                solicitud.addAttribute(new QName(atributos[i]), atributos[i + 1] == null ? "" : atributos[i + 1]);
            }
            // Signed after the last attribute: the signature covers the whole document.
            signDocumentX509(solicitud);
            MimeHeaders headers = mensaje.getMimeHeaders();
            headers.addHeader("SOAPAction", action);
            headers.addHeader("Content-Type", "text/xml;charset=utf-8");
            mensaje.saveChanges();
            return new SendPost().SendPost(mensaje, url, action, token, p);
        } catch (Exception e) {
            e.printStackTrace();
            Bitacora.getUnicaInstancia().escribeError("[DescargaSAT] " + operacion + " >> " + e);
            return new SolicitudesData();
        }
    }

    /**
     * Enveloped signature of the whole document, placed inside the request element: RSA-SHA1,
     * SHA1 digest, inclusive canonicalization, KeyInfo with issuer/serial and the certificate.
     */
    private static void signDocumentX509(SOAPElement padre) throws GeneralSecurityException, javax.xml.crypto.MarshalException,
            javax.xml.crypto.dsig.XMLSignatureException {
        XMLSignatureFactory sigFactory = XMLSignatureFactory.getInstance("DOM");
        KeyInfoFactory keyInfoFactory = sigFactory.getKeyInfoFactory();
        DOMSignContext dsc = new DOMSignContext(pk.get(), padre);

        X509IssuerSerial x509is = keyInfoFactory.newX509IssuerSerial(cert.get().getIssuerX500Principal().getName(),
                cert.get().getSerialNumber());
        List<?> x509Content = Arrays.asList(x509is, cert.get());
        X509Data xd = keyInfoFactory.newX509Data(x509Content);
        List<XMLStructure> contenido = new ArrayList<XMLStructure>();
        contenido.add(xd);
        KeyInfo keyInfo = keyInfoFactory.newKeyInfo(contenido);

        Transform envelopedTransform = sigFactory.newTransform(Transform.ENVELOPED, (TransformParameterSpec) null);
        Reference ref = sigFactory.newReference("", sigFactory.newDigestMethod("http://www.w3.org/2000/09/xmldsig#sha1", null),
                Collections.singletonList(envelopedTransform), null, null);
        SignedInfo signedInfo = sigFactory.newSignedInfo(
                sigFactory.newCanonicalizationMethod(CanonicalizationMethod.INCLUSIVE, (C14NMethodParameterSpec) null),
                sigFactory.newSignatureMethod("http://www.w3.org/2000/09/xmldsig#rsa-sha1", null),
                Collections.singletonList(ref));
        XMLSignature signature = sigFactory.newXMLSignature(signedInfo, keyInfo);
        signature.sign(dsc);
    }
}
