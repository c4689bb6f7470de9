/*
 * Builds a SOAP request asking the remote cancellation service for pending requests addressed to a
 * receiver tax id, and posts it to the configured endpoint. peticionObtenerPendientes fills an
 * empty message through createClientPendientesRequest and then finalises it. It sends the message
 * once through a SAAJ connection and once more through SendPost with the authorisation token,
 * printing both the request and the response to standard output. All state it uses comes from
 * static constants.
 */
package meltaZo;

import com.c2k.core.Ajustes;

import java.security.PrivateKey;

import javax.security.cert.X509Certificate;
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

import velmeVan.SendPost;

public class CancelarSAT {

    
    private byte[] keyPrivada;
    private byte[] cerPublica;
    private String passwordKey;

    private String pathKeyPrivada;
    private String pathCerPublica;

    private static PrivateKey pk = null;
    private static X509Certificate cert = null;

    /**
     * System property c2k.sat.cancelacion.url, else environment variable C2K_SAT_CANCELACION_URL,
     * else SAT's address.
     */
    private static final String url = Ajustes.valor("c2k.sat.cancelacion.url", "C2K_SAT_CANCELACION_URL",
            "https://anexo20cfdicancelacion.cloudapp.net/Cancelacion/AceptacionRechazoService.svc");
    /**
     * SOAPAction value; it goes both into the MIME headers and into the SendPost call, so the two
     * must match the operation element built in the body.
     */
    private static final String action = "http://cancelacfd.sat.gob.mx/IAceptacionRechazoService/ObtenerPeticionesPendientes";

    
    /**
     * Returns nothing and swallows every exception, so a caller can't tell success from failure
     * except through the console output.
     */
    public static void peticionObtenerPendientes(String token, String rfcReceptor)
    {
        try
        {
        	MessageFactory messageFactory = MessageFactory.newInstance();
            SOAPMessage soapMessage = messageFactory.createMessage();
            // Must come before saveChanges so that the body and the MIME headers are part of the
            // finalised message.
            createClientPendientesRequest(soapMessage, rfcReceptor);
            soapMessage.saveChanges();

            System.out.println("Request SOAP Message:");
            soapMessage.writeTo(System.out);
            System.out.println("\n");

            SOAPConnectionFactory soapConnectionFactory = SOAPConnectionFactory.newInstance();
            SOAPConnection soapConnection = soapConnectionFactory.createConnection();

            // Synchronous call; the response is only printed and is not returned or parsed.
            SOAPMessage soapResponse = soapConnection.call(soapMessage, url);
            
            System.out.println("Response SOAP Message:");
            soapResponse.writeTo(System.out);
            System.out.println();
            
            SendPost peticionPost = new SendPost();
            // The same finalised message is posted a second time, this time carrying the token,
            // which the SAAJ call above does not send.
            peticionPost.SendPost( soapMessage, url, action, token );
            soapConnection.close();
        }
        catch (Exception e)
        {
            // The connection is closed only on the success path, because the close sits inside the
            // try.
            e.printStackTrace();
        }
    }
    
    /**
     * Mensaje SOAP para la peticion ObtenerPeticionesPendientes
     * 
     * @param mensaje
     * @param rfcReceptor
     * @return
     * @throws SOAPException
     */
    private static SOAPMessage createClientPendientesRequest(SOAPMessage mensaje, String rfcReceptor) 	throws SOAPException
	{
		// Create SOAP Message
		SOAPPart soapPart = mensaje.getSOAPPart();
		SOAPEnvelope envelope = soapPart.getEnvelope();
		SOAPBody soapBody = envelope.getBody();

		// SOAP Envelope
		envelope.addNamespaceDeclaration("can", "http://cancelacfd.sat.gob.mx");

		// SOAP Body - Metodo ObtenerPeticionesPendientes
		SOAPBodyElement obtenerPeticionesPendientes = soapBody.addBodyElement(envelope.createQName("ObtenerPeticionesPendientes","can"));
		// The child is qualified with the same "can" prefix declared on the envelope, so it
		// resolves to that namespace.
		SOAPElement e_rfcReceptor = obtenerPeticionesPendientes.addChildElement(obtenerPeticionesPendientes.createQName("rfcReceptor", "can"));
		e_rfcReceptor.setTextContent(rfcReceptor);
		
		// MIME Headers
		MimeHeaders headers = mensaje.getMimeHeaders();
		// The headers are added to the message's own MIME headers, so every transport that sends
		// this message carries them.
		headers.addHeader("SOAPAction", action);
		headers.addHeader("Content-Type", "text/xml;charset=utf-8");
		headers.addHeader("Accept-Encoding", "gzip, deflate");
		
		return mensaje;
	}


    /**
     * Manual entry point that sends one request with a fixed token and a fixed receiver id.
     */
    public static void main(String[] args) {
        new CancelarSAT();
        
        String token = "WRAP access_token=\"<ACCESS_TOKEN>\"";
        
        peticionObtenerPendientes(token, "AAAA000101AAA");

    }


}
