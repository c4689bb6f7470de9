/*
 * Adds a WS-Security header to each outbound SOAP message and signs part of it with the
 * certificate and private key that the caller put in the request context under "certificate" and
 * "privatekey". The handler builds, in order, a Security element, a Timestamp with Id _0, and a
 * BinarySecurityToken that carries the certificate under a random Id. It then adds an enveloped
 * XML signature whose Reference points at the Timestamp and whose KeyInfo points at the token.
 * Inbound messages and faults pass through unchanged, and any failure while building or signing is
 * rethrown as WebServiceException.
 */
package authclient;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

import javax.xml.crypto.dom.DOMStructure;
import javax.xml.crypto.dsig.CanonicalizationMethod;
import javax.xml.crypto.dsig.Reference;
import javax.xml.crypto.dsig.SignedInfo;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMSignContext;
import javax.xml.crypto.dsig.keyinfo.KeyInfoFactory;
import javax.xml.crypto.dsig.spec.C14NMethodParameterSpec;
import javax.xml.crypto.dsig.spec.TransformParameterSpec;
import javax.xml.namespace.QName;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPHeader;
import javax.xml.soap.SOAPMessage;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.handler.MessageContext;
import javax.xml.ws.handler.soap.SOAPHandler;
import javax.xml.ws.handler.soap.SOAPMessageContext;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Signs the outgoing authentication request with the e.firma that AutenticadorSat puts in the
 * request context ("certificate", "privatekey"): a WS-Security header with a five-minute
 * Timestamp, the certificate as BinarySecurityToken and an XML signature (RSA-SHA1, exclusive
 * canonicalization) of the Timestamp that points at that token.
 */
public class FirmaHandler implements SOAPHandler<SOAPMessageContext> {

    /**
     * Namespace of the Security, BinarySecurityToken, SecurityTokenReference and Reference
     * elements, all written with prefix o.
     */
    private static final String WSSE = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";
    /**
     * Namespace of the Timestamp, its children and the Id attributes, all written with prefix u.
     */
    private static final String WSU = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd";
    /**
     * Token type written both on the BinarySecurityToken and on the Reference inside KeyInfo, so
     * the two always agree.
     */
    private static final String X509V3 = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-x509-token-profile-1.0#X509v3";
    private static final String BASE64 = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-soap-message-security-1.0#Base64Binary";

    @Override
    public boolean handleMessage(SOAPMessageContext context) {
        // Responses are returned untouched; only requests get a Security header.
        if (!(Boolean) context.get(MessageContext.MESSAGE_OUTBOUND_PROPERTY)) {
            return true;
        }
        // These are read outside the try but used inside it. A missing certificate fails at
        // getEncoded and a missing key fails at DOMSignContext, and both are rethrown as
        // WebServiceException.
        X509Certificate cert = (X509Certificate) context.get("certificate");
        PrivateKey key = (PrivateKey) context.get("privatekey");
        try {
            SOAPMessage mensaje = context.getMessage();
            SOAPEnvelope envelope = mensaje.getSOAPPart().getEnvelope();
            // Reuses an existing header so that entries added earlier are kept, and creates a
            // header only when the envelope has none.
            SOAPHeader header = envelope.getHeader() == null ? envelope.addHeader() : envelope.getHeader();

            SOAPElement security = header.addChildElement("Security", "o", WSSE);
            // mustUnderstand is qualified with the envelope's own prefix and namespace, so it
            // follows whatever SOAP version the message uses.
            security.addAttribute(envelope.createName("mustUnderstand", envelope.getPrefix(), envelope.getNamespaceURI()), "1");

            SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            // The pattern writes a literal Z, so the formatter must run in UTC for the suffix to
            // match the clock time.
            utc.setTimeZone(TimeZone.getTimeZone("UTC"));
            long ahora = System.currentTimeMillis();
            SOAPElement timestamp = security.addChildElement("Timestamp", "u", WSU);
            timestamp.addAttribute(envelope.createName("Id", "u", WSU), "_0");
            timestamp.addChildElement("Created", "u", WSU).addTextNode(utc.format(new Date(ahora)));
            // Expires is Created plus 300000 ms; for example, Created 10:00:00.000Z gives Expires
            // 10:05:00.000Z.
            timestamp.addChildElement("Expires", "u", WSU).addTextNode(utc.format(new Date(ahora + 5 * 60 * 1000)));
            // Registers u:Id as an XML ID so that the signer can resolve the reference "#_0" to
            // this element by ID lookup.
            timestamp.setIdAttributeNS(WSU, "Id", true);

            // A fresh Id is made for each message; the KeyInfo reference below points at it as "#"
            // plus this value.
            String idToken = "uuid-" + UUID.randomUUID() + "-1";
            SOAPElement token = security.addChildElement("BinarySecurityToken", "o", WSSE);
            token.addAttribute(envelope.createName("Id", "u", WSU), idToken);
            token.setAttribute("ValueType", X509V3);
            token.setAttribute("EncodingType", BASE64);
            // The certificate is written as Base64 of its DER encoding, which matches the
            // EncodingType above.
            token.addTextNode(Base64.getEncoder().encodeToString(cert.getEncoded()));

            Document doc = security.getOwnerDocument();
            // Built in the message's own document but not appended here; wrapped as a
            // DOMStructure, it becomes the content of the signature's KeyInfo.
            Element str = doc.createElementNS(WSSE, "o:SecurityTokenReference");
            Element ref = doc.createElementNS(WSSE, "o:Reference");
            ref.setAttribute("ValueType", X509V3);
            ref.setAttribute("URI", "#" + idToken);
            str.appendChild(ref);

            XMLSignatureFactory fac = XMLSignatureFactory.getInstance("DOM");
            KeyInfoFactory kif = fac.getKeyInfoFactory();
            // Only the Timestamp is signed. The URI must equal the Id set on it above, and
            // exclusive canonicalization keeps the digest free of namespace declarations inherited
            // from the envelope.
            Reference referencia = fac.newReference("#_0", fac.newDigestMethod("http://www.w3.org/2000/09/xmldsig#sha1", null),
                    Collections.singletonList(fac.newTransform(CanonicalizationMethod.EXCLUSIVE, (TransformParameterSpec) null)),
                    null, null);
            SignedInfo si = fac.newSignedInfo(
                    fac.newCanonicalizationMethod(CanonicalizationMethod.EXCLUSIVE, (C14NMethodParameterSpec) null),
                    fac.newSignatureMethod("http://www.w3.org/2000/09/xmldsig#rsa-sha1", null),
                    Collections.singletonList(referencia));
            // With security as the parent, ds:Signature is appended as its last child, after the
            // Timestamp and the token, so both must exist before this call.
            fac.newXMLSignature(si, kif.newKeyInfo(Collections.singletonList(new DOMStructure(str))))
                    .sign(new DOMSignContext(key, security));
            // Commits the DOM edits so that the signed envelope is what gets sent.
            mensaje.saveChanges();
        } catch (Exception e) {
            throw new WebServiceException("No se pudo firmar la autenticación con la e.firma: " + e.getMessage(), e);
        }
        return true;
    }

    @Override
    public boolean handleFault(SOAPMessageContext context) {
        return true;
    }

    @Override
    public void close(MessageContext context) {
    }

    /** The reply's Security header (mustUnderstand) is taken as understood. */
    @Override
    public Set<QName> getHeaders() {
        return Collections.singleton(new QName(WSSE, "Security"));
    }
}
