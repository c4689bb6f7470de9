/*
 * Loads a PKCS12 store once and keeps the private key and certificate found under the given
 * aliases. autentica then calls the Autentica SOAP operation at the given endpoint, with a signing
 * handler on the port's chain and the key and certificate in the request context. It returns the
 * decoded token as a WRAP header value, or null on failure.
 */
package authclient;

import com.sun.xml.ws.developer.WSBindingProvider;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.List;

import javax.xml.ws.handler.Handler;

import mx.gob.bratetec.Autenticacion;
import mx.gob.bratetec.IAutenticacion;

public class AutenticadorSat
{
    
    private PrivateKey privateKey = null;
    private Certificate cert = null;
    private String endPoint;
                            
    public AutenticadorSat (String keyAlias, String certAlias, String endPoint, String keyPass, String keyStoreFile) throws Exception
    {
        try {
        this.endPoint = endPoint;
        
        KeyStore keystore = KeyStore.getInstance("PKCS12");
         
         InputStream is = new FileInputStream(keyStoreFile);
         // The same password opens the store and, below, the key.
         keystore.load(is, keyPass.toCharArray());
         
        privateKey = (PrivateKey) keystore.getKey(keyAlias,keyPass.toCharArray());
        cert = keystore.getCertificate(certAlias);
        }
        catch (IOException | KeyStoreException | NoSuchAlgorithmException | UnrecoverableKeyException | CertificateException ex)
        {
            System.out.println(ex.getMessage());
            // Rethrown after logging, so no instance is built from a store that failed to load or
            // to yield its key.
            throw ex;
        }
        
    }    
    public String autentica()
    {
        try {
        Autenticacion service = new Autenticacion();
        IAutenticacion port = service.getBasicHttpBindingIAutenticacion();
        WSBindingProvider bp = (WSBindingProvider) port;
        List<Handler> handlerList = bp.getBinding().getHandlerChain();
        
        bp.setAddress(endPoint);
        // FirmaHandler signs the request with the certificate and key placed below.
        handlerList.add(new FirmaHandler());
        // getHandlerChain returns a copy, so the added handler only runs once the list is set
        // back.
        bp.getBinding().setHandlerChain(handlerList);
        bp.getRequestContext().put("certificate", cert);
        bp.getRequestContext().put("privatekey", privateKey);
        String token =port.autentica();
        // URLDecoder also turns + into a space; e.g. token a%2Bb+c becomes WRAP access_token="a+b
        // c".
        return "WRAP access_token=\"" + URLDecoder.decode(token, "UTF-8") +"\"";
        }
        catch (Exception e)
        {
            System.out.println(e.getMessage());
        }
        // Reached only when a step above throws; the error is just printed.
        return null;
    }
    
}
