/*
 * Builds, signs and sends three kinds of SOAP request: a download request over RFC and date
 * filters, a verification of a request id, and a download of a package id, each with its own
 * endpoint and SOAPAction. The constructor must run first, because it loads the private key and
 * certificate into static fields that the static signing step reads. Each peticion* method has its
 * create*Request builder fill a fresh SOAPMessage. signDocumentX509 then adds an enveloped XML
 * signature inside the request element, and the peticion* method sends the message and returns
 * what SendPost produces from it. main exercises only the verification call.
 */
package pruebas;

import velmeVan.DescargaSAT;
import velmeVan.SendPost;
import velmeVan.SolicitudesData;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.security.cert.CertificateEncodingException;
import javax.security.cert.CertificateException;
import javax.security.cert.X509Certificate;
import javax.xml.crypto.MarshalException;
import javax.xml.crypto.XMLStructure;
import javax.xml.crypto.dsig.CanonicalizationMethod;
import javax.xml.crypto.dsig.Reference;
import javax.xml.crypto.dsig.SignedInfo;
import javax.xml.crypto.dsig.Transform;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureException;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMSignContext;
import javax.xml.crypto.dsig.keyinfo.KeyInfo;
import javax.xml.crypto.dsig.keyinfo.KeyInfoFactory;
import javax.xml.crypto.dsig.keyinfo.X509Data;
import javax.xml.crypto.dsig.keyinfo.X509IssuerSerial;
import javax.xml.crypto.dsig.spec.C14NMethodParameterSpec;
import javax.xml.crypto.dsig.spec.TransformParameterSpec;
import javax.xml.namespace.QName;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.MimeHeaders;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPBodyElement;
import javax.xml.soap.SOAPConnection;
import javax.xml.soap.SOAPConnectionFactory;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;
import javax.xml.soap.SOAPPart;

import org.apache.commons.ssl.PKCS8Key;
import org.apache.commons.ssl.ProbablyNotPKCS8Exception;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;


public class MainTestsRetenciones {
	
	/**
	 * Raw file bytes and the key password, kept only until inicializa turns them into pk and cert.
	 */
	private byte[] keyPrivada = null;
	private byte[] cerPublica = null;
	private String passwordKey = null;
	/**
	 * Static although set through the constructor, so main can print them after the instance is
	 * dropped; the most recently constructed instance wins.
	 */
	private static String pathKeyPrivada;
	private static String pathCerPublica;
	
	/**
	 * Read by every static request builder through signDocumentX509. They stay null until a
	 * constructor completes inicializa, so signing before then throws, and the peticion* method
	 * returns null.
	 */
	private static PrivateKey pk = null;
	private static X509Certificate cert = null;
	
	/**
	 * Endpoint and SOAPAction pairs: _sol for requesting, _ver for verifying, _des for
	 * downloading. Each action goes both into the SOAPAction MIME header and to SendPost.
	 */
	private final static String url_sol = "https://retendescargamasivasolicitud.clouda.sat.gob.mx/SolicitaDescargaService.svc";
	private final static String action_sol = "http://BrateTec.sat.gob.mx/ISolicitaDescargaService/SolicitaDescarga";
	private final static String url_ver = "https://retendescargamasivasolicitud.clouda.sat.gob.mx/VerificaSolicitudDescargaService.svc";
	private final static String action_ver = "http://BrateTec.sat.gob.mx/IVerificaSolicitudDescargaService/VerificaSolicitudDescarga";
	private final static String url_des = "https://retendescargamasiva.clouda.sat.gob.mx/DescargaMasivaService.svc";
	private final static String action_des = "http://BrateTec.sat.gob.mx/IBrateTecService/Descargar";
	
	/**
	 * Points the JVM trust store at the cacerts file beside the running Java. java.home is split
	 * at a literal backslash-jre, every jdk in the first part becomes jre, and the security path
	 * is appended; for example, C:\Java\jdk\jre gives C:\Java\jre\lib\security\cacerts. The
	 * property is process-wide and is set before any connection is made.
	 */
	public MainTestsRetenciones(String pathKeyPrivada, String pathCerPublica, String passwordKey) throws IOException {
		
		//Obtenemos el path donde se encuentra fisicamente el archivo que se hara trustStore
        String[] pathJRE = System.getProperty("java.home").split("\\\\jre");
        //Se asigna dicho path al sistema
        System.setProperty("javax.net.ssl.trustStore", pathJRE[0].replace("jdk", "jre") + "\\lib\\security\\cacerts");
		
		this.pathKeyPrivada = pathKeyPrivada;
		this.pathCerPublica = pathCerPublica;
		
		// An unreadable path throws IOException here, before inicializa runs.
		this.keyPrivada = Files.readAllBytes(Paths.get(pathKeyPrivada));
		this.cerPublica = Files.readAllBytes(Paths.get(pathCerPublica));
		this.passwordKey = passwordKey;
		
		inicializa();
	}

	/**
	 * Decrypts the PKCS#8 key with the password and parses the certificate bytes into the static
	 * fields. Each checked failure is rethrown as IllegalArgumentException carrying only the
	 * original message, without the original exception attached.
	 */
	private void inicializa() {
		try {
			PKCS8Key key = new PKCS8Key(this.keyPrivada, this.passwordKey.toCharArray());
			this.pk = key.getPrivateKey();
			this.cert = X509Certificate.getInstance(this.cerPublica);
		} catch (ProbablyNotPKCS8Exception e) {			
			throw new IllegalArgumentException(
					"El archivo .key no es un archivo que corresponda al estandar PKCS8, detalle: " + e.getMessage());
		} catch (CertificateException e) {
			throw new IllegalArgumentException("El certificado público no es un archivo que corresponda al estandar PKCS10, detalle: " + e.getMessage());
		} catch (GeneralSecurityException e) {
			throw new IllegalArgumentException("La clave privada ingresada no coincide con la llave (.key), detalle: " + e.getMessage());
		}
	}
	
	/**
	 * Loads the signing material from fixed paths, then sends one verification for a fixed request
	 * id. If reading the files throws, the IOException is only printed and execution continues
	 * with pk and cert unset.
	 */
	public static void main(String[] args) {
        try {
			new MainTestsRetenciones(
				"C:\\Users\\usuario\\Desktop\\certs\\certificado.key"
				, "C:\\Users\\usuario\\Desktop\\certs\\certificado.cer"
				, "");
		} catch (IOException e) {
			e.printStackTrace();
		}
        
        // The paths are assigned before the files are read, so these print the given paths even
        // when reading failed.
        System.out.println("CER=> " + pathCerPublica);
        System.out.println("KEY=> " + pathKeyPrivada);
		
		// TOKEN WRAP ACCESS WEB SERVICE SAT
		String token = "WRAP access_token=\"TOKEN_PLACEHOLDER\"";

        String srfcem = "";
		String srfcrec = "XAXX010101000";
		String srfcsol = "XAXX010101000";
		String sfechaini = "2016-01-01T00:00:00";
		String sfechafin = "2018-11-25T23:59:59";
		String stiposol = "Metadata";
		String sidsolicitud = "6254a83d-638b-4574-ade2-86918f29eb47";
		String srfcsolicitante = srfcsol;
		
		// The token plays no part in building the XML; it only reaches SendPost.
		peticionVerificar(token, sidsolicitud, srfcsolicitante);
	}
	
	/**
	 * Builds and signs the request, prints it, sends it with SOAPConnection.call and prints the
	 * raw reply. It then hands the same signed message to SendPost and returns SendPost's
	 * SolicitudesData. Any exception is printed and null is returned, so callers must check for
	 * null.
	 */
	public static SolicitudesData peticionSolicitud(String token, String srfcem, String srfcrec, String srfcsol, String sfechaini, String sfechafin, String stiposol){
		try {
			MessageFactory messageFactory = MessageFactory.newInstance();
			SOAPMessage soapMessage = messageFactory.createMessage();
			
			createClientSolicitarRequest(soapMessage, srfcem, srfcrec, srfcsol, sfechaini, sfechafin, stiposol);
			soapMessage.saveChanges();
			System.out.println("Request SOAP Message:");
			soapMessage.writeTo(System.out);
			System.out.println("\n");
	
			SOAPConnectionFactory soapConnectionFactory = SOAPConnectionFactory.newInstance();
			SOAPConnection soapConnection = soapConnectionFactory.createConnection();
			// The reply from this call is only printed; the returned data does not come from it.
			SOAPMessage soapMessageResponse = soapConnection.call(soapMessage, url_sol);
	
			System.out.println("Response SOAP Message:");
			soapMessageResponse.writeTo(System.out);
			System.out.println("\n");
			
			SendPost peticionPost = new SendPost();
			// SendPost receives the already-signed message together with the endpoint, action,
			// token and request kind.
			SolicitudesData datos = peticionPost.SendPost(soapMessage, url_sol, action_sol, token, DescargaSAT.peticion.SOLICITAR);
			
			soapConnection.close();
			return datos;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}	

	/**
	 * Same flow as peticionSolicitud, using the verification builder, the _ver pair and VERIFICAR.
	 */
	public static SolicitudesData peticionVerificar(String token, String sidsolicitud, String srfcsolicitante){
		try {
			MessageFactory messageFactory = MessageFactory.newInstance();
			SOAPMessage soapMessage = messageFactory.createMessage();
			createClientValidarRequest(soapMessage, sidsolicitud, srfcsolicitante);
			soapMessage.saveChanges();
	
			System.out.println("Request SOAP Message:");
			soapMessage.writeTo(System.out);
			System.out.println("\n");
			
			SOAPConnectionFactory soapConnectionFactory = SOAPConnectionFactory.newInstance();
			SOAPConnection soapConnection = soapConnectionFactory.createConnection();
			
			SOAPMessage soapMessageResponse = soapConnection.call(soapMessage, url_ver);
	
			System.out.println("Response SOAP Message:");
			soapMessageResponse.writeTo(System.out);
			System.out.println("\n");
			
			SendPost peticionPost = new SendPost();
			SolicitudesData datos = peticionPost.SendPost(soapMessage, url_ver, action_ver, token, DescargaSAT.peticion.VERIFICAR);
			
			soapConnection.close();
			return datos;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;		
	}
	
	/**
	 * Same flow for a package id, using the _des pair and DESCARGAR.
	 */
	public static SolicitudesData peticionDescargar(String token, String sidpaquete, String rfcsolicitante){
		try {
			MessageFactory messageFactory = MessageFactory.newInstance();
			SOAPMessage soapMessage = messageFactory.createMessage();
			createClientDescargarRequest(soapMessage, sidpaquete, rfcsolicitante);
			soapMessage.saveChanges();
	
			System.out.println("Request SOAP Message:");
			soapMessage.writeTo(System.out);
			System.out.println("\n");	
			 
			SOAPConnectionFactory soapConnectionFactory = SOAPConnectionFactory.newInstance();
			SOAPConnection soapConnection = soapConnectionFactory.createConnection();
			SOAPMessage soapMessageResponse = soapConnection.call(soapMessage, url_des);
	
			System.out.println("Response SOAP Message:");
			soapMessageResponse.writeTo(System.out);
			System.out.println("\n");
			
			SendPost peticionPost = new SendPost();
			SolicitudesData datos = peticionPost.SendPost(soapMessage, url_des, action_des, token, DescargaSAT.peticion.DESCARGAR);
			
			soapConnection.close();
			return datos;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;		
	}	
	
	/**
	 * Adds des:SolicitaDescarga/des:solicitud with the six filter values as attributes, signs,
	 * then adds the HTTP headers. Signing must follow every attribute, because the reference
	 * digest covers the whole document; MIME headers sit outside the XML, so adding them
	 * afterwards leaves the signature valid.
	 */
	private static SOAPMessage createClientSolicitarRequest(SOAPMessage mensaje, String srfcem, String srfcrec, String srfcsol, String sfechaini, String sfechafin, String stiposol) 
			throws SOAPException, CertificateEncodingException, IOException, 
			SAXException, ParserConfigurationException, NoSuchAlgorithmException, 
			InvalidAlgorithmParameterException, MarshalException, 
			XMLSignatureException, java.security.cert.CertificateException {
		SOAPPart part = mensaje.getSOAPPart();
		SOAPEnvelope envelope = part.getEnvelope();
		SOAPBody body = envelope.getBody();
		
		// Declaring the prefixes on the envelope lets every des element below use them without
		// redeclaring.
		envelope.addNamespaceDeclaration("des", "http://BrateTec.sat.gob.mx");
		envelope.addNamespaceDeclaration("xd", "http://www.w3.org/2000/09/xmldsig#");

     	// signDocumentX509 finds its insertion point as this element's first child, so solicitud
     	// must be the first child added here.
     	SOAPBodyElement solicitadescarga = body.addBodyElement(envelope.createQName("SolicitaDescarga", "des"));	 
     	SOAPElement solicitud = solicitadescarga.addChildElement(solicitadescarga.createQName("solicitud", "des"));
     	
        // QNames without a namespace make these plain, unprefixed attributes.
        QName rfcem = new QName("RfcEmisor");
        QName rfcrec = new QName("RfcReceptor");
        QName rfcsol = new QName("RfcSolicitante");
        QName fechaini = new QName("FechaInicial");
        QName fechafin = new QName("FechaFinal");
        QName tiposol = new QName("TipoSolicitud");
        
        solicitud.addAttribute(rfcem, srfcem);
        solicitud.addAttribute(rfcrec, srfcrec);
        solicitud.addAttribute(rfcsol, srfcsol);
        solicitud.addAttribute(fechaini, sfechaini);
        solicitud.addAttribute(fechafin, sfechafin);
        solicitud.addAttribute(tiposol, stiposol);
        
        signDocumentX509(envelope);
        
        MimeHeaders headers = mensaje.getMimeHeaders();
	    headers.addHeader("SOAPAction", action_sol);
	    headers.addHeader("Content-Type", "text/xml;charset=utf-8");
	    headers.addHeader("Accept-Encoding", "gzip, deflate");
	    
	    return mensaje;
	}
	
	/**
	 * Same structure as the solicitar builder, with VerificaSolicitudDescarga/solicitud and two
	 * attributes, IdSolicitud and RfcSolicitante, and the same sign-then-headers order.
	 */
	public static SOAPMessage createClientValidarRequest(SOAPMessage mensaje, String sidsolicitud, String srfcsolicitante)
	        throws SOAPException, java.security.cert.CertificateException, NoSuchAlgorithmException, 
	        InvalidAlgorithmParameterException, CertificateEncodingException, IOException, 
	        MarshalException, XMLSignatureException {
	    SOAPPart part = mensaje.getSOAPPart();
	    SOAPEnvelope envelope = part.getEnvelope();
	    SOAPBody body = envelope.getBody();
	     
	    envelope.addNamespaceDeclaration("des", "http://BrateTec.sat.gob.mx");
	    envelope.addNamespaceDeclaration("xd", "http://www.w3.org/2000/09/xmldsig#");

	    SOAPBodyElement solicitadescarga = body.addBodyElement(envelope.createQName("VerificaSolicitudDescarga", "des"));
	    SOAPElement solicitud = solicitadescarga.addChildElement(solicitadescarga.createQName("solicitud", "des"));

	    QName idsolicitud = new QName("IdSolicitud");
	    QName rfcsolicitante = new QName("RfcSolicitante");
	    
	    solicitud.addAttribute(idsolicitud, sidsolicitud);
	    solicitud.addAttribute(rfcsolicitante, srfcsolicitante);
	    
	    signDocumentX509(envelope);
	    
	    MimeHeaders headers = mensaje.getMimeHeaders();
	    headers.addHeader("SOAPAction", action_ver);
	    headers.addHeader("Content-Type", "text/xml;charset=utf-8");
	    headers.addHeader("Accept-Encoding", "gzip, deflate");
	    
	    return mensaje;
	}
	
	/**
	 * Takes a package id rather than a request id, and its headers carry action_des.
	 */
	public static SOAPMessage createClientDescargarRequest(SOAPMessage mensaje, String sidpaquete, String srfcsolicitante)
	        throws SOAPException, java.security.cert.CertificateException, NoSuchAlgorithmException, 
	        InvalidAlgorithmParameterException, CertificateEncodingException, IOException, 
	        MarshalException, XMLSignatureException {
	    // Same layout again, with des:PeticionBrateTecEntrada/des:peticionDescarga.
	    SOAPPart part = mensaje.getSOAPPart();
	    SOAPEnvelope envelope = part.getEnvelope();
	    SOAPBody body = envelope.getBody();
	     
	    envelope.addNamespaceDeclaration("des", "http://BrateTec.sat.gob.mx");
	    envelope.addNamespaceDeclaration("xd", "http://www.w3.org/2000/09/xmldsig#");

	    SOAPBodyElement solicitadescarga = body.addBodyElement(envelope.createQName("PeticionBrateTecEntrada", "des"));
	    SOAPElement solicitud = solicitadescarga.addChildElement(solicitadescarga.createQName("peticionDescarga", "des"));

	    QName idpaquete = new QName("IdPaquete");
	    QName rfcsolicitante = new QName("RfcSolicitante");
	    
	    solicitud.addAttribute(idpaquete, sidpaquete);
	    solicitud.addAttribute(rfcsolicitante, srfcsolicitante);
	    
	    signDocumentX509(envelope);
	    
	    MimeHeaders headers = mensaje.getMimeHeaders();
	    headers.addHeader("SOAPAction", action_des);
	    headers.addHeader("Content-Type", "text/xml;charset=utf-8");
	    headers.addHeader("Accept-Encoding", "gzip, deflate");
	    
	    return mensaje;
	}

	/**
	 * Signs the whole envelope in place with pk as an enveloped XML signature, and describes the
	 * signer in KeyInfo by issuer/serial and by the full certificate. The Signature element is
	 * placed through a fixed child path that matches the layout the three builders create.
	 */
	@SuppressWarnings("unused")
	private static void signDocumentX509(SOAPEnvelope envelope) throws java.security.cert.CertificateException, IOException, 
		NoSuchAlgorithmException, InvalidAlgorithmParameterException, MarshalException, 
		XMLSignatureException, CertificateEncodingException {
		Node sigParent = envelope; 
		// Converts the static certificate to a java.security certificate: its DER bytes are
		// re-encoded as PEM text, which CertificateFactory then parses.
		InputStream fis = new ByteArrayInputStream(("-----BEGIN CERTIFICATE-----\n" + new String(java.util.Base64.getMimeEncoder().encode(cert.getEncoded())) + "-----END CERTIFICATE-----\n").getBytes());
		 
			BufferedInputStream bis = new BufferedInputStream(fis);
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			java.security.cert.X509Certificate cert3 = null;
			// Reads certificates until the stream is exhausted and keeps the last one; with the
			// single PEM block built above, the loop runs once.
			while (bis.available() > 0) {
			    cert3 = (java.security.cert.X509Certificate) cf.generateCertificate(bis);
			}
	 
			// Create a DOM XMLSignatureFactory that will be used to generate the
			// enveloped signature.
			XMLSignatureFactory sigFactory = XMLSignatureFactory.getInstance("DOM");
			// Create a Reference to the enveloped document(in this case we are
			// signing the whole document, so a URI of "" signifies that) and
			// also specify the SHA1 digest algorithm and the ENVELOPED Transform.

	        KeyInfoFactory keyInfoFactory = sigFactory.getKeyInfoFactory();
	        // Envelope, then its last child (the Body), then the first body element, then that
	        // element's first child, which is the request element the builder created.
	        DOMSignContext dsc = new DOMSignContext(pk, sigParent.getLastChild().getFirstChild().getFirstChild());   
		
			X509IssuerSerial x509is = keyInfoFactory.newX509IssuerSerial(cert3.getIssuerDN().getName(), new BigInteger(cert3.getSerialNumber().toString(16)));

	        // X509Data holds the issuer/serial entry followed by the certificate itself.
	        List<?> x509Content = Arrays.asList(x509is , cert3);

	        X509Data xd = keyInfoFactory.newX509Data(x509Content);

	        KeyInfo keyInfo = keyInfoFactory.newKeyInfo(
            new ArrayList<XMLStructure>() {{ add(xd); }
        });
	 
			List<Transform> transformList = new ArrayList<Transform>();
	 
			TransformParameterSpec tps = null;
	 
			// The enveloped transform drops the Signature element before digesting, so inserting
			// it into the signed document leaves the digest unchanged.
			Transform envelopedTransform = sigFactory.newTransform(Transform.ENVELOPED, tps);
	 
			transformList.add(envelopedTransform);
	 
			// An empty URI references the whole document that contains the signature, so every
			// element and attribute built earlier is digested with SHA-1.
			String referenceURI = "";
			Reference ref = sigFactory.newReference(referenceURI,
					sigFactory.newDigestMethod(
							/* DigestMethod.SHA1 */"http://www.w3.org/2000/09/xmldsig#sha1", null),
					transformList, null, null);
	 
			// Create the SignedInfo.
			SignedInfo signedInfo = sigFactory.newSignedInfo(sigFactory
					.newCanonicalizationMethod(
							CanonicalizationMethod.INCLUSIVE,
							(C14NMethodParameterSpec) null),
					sigFactory.newSignatureMethod(
							/* SignatureMethod.RSA_SHA1 */"http://www.w3.org/2000/09/xmldsig#rsa-sha1", null), Collections
							.singletonList(ref));
	 
			// Joins the SignedInfo (inclusive canonicalization, RSA-SHA1, one reference) with the
			// KeyInfo.
			XMLSignature signature = sigFactory.newXMLSignature(signedInfo, keyInfo);
	        // Computes the digest, signs with pk, and appends the Signature element under the
	        // parent given to dsc.
	        signature.sign(dsc);
	}
	
	

}
