/*
 * Declares the Autentica SOAP operation as a port interface. JAX-WS wraps the call in an empty
 * Autentica element, unwraps AutenticaResponse and returns its AutenticaResult string.
 */
package mx.gob.bratetec;

import javax.jws.WebMethod;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

@WebService(name = "IAutenticacion", targetNamespace = "http://BrateTec.gob.mx")
@XmlSeeAlso({
    // Lists both object factories so that JAXB knows the serialization schema types as well as
    // this package's elements when it binds messages.
    com.microsoft.schemas._2003._10.serialization.ObjectFactory.class,
    ObjectFactory.class
})
public interface IAutenticacion {


    /**
     * 
     * @return
     *     returns java.lang.String
     */
    @WebMethod(operationName = "Autentica", action = "http://BrateTec.gob.mx/IAutenticacion/Autentica")
    @WebResult(name = "AutenticaResult", targetNamespace = "http://BrateTec.gob.mx")
    @RequestWrapper(localName = "Autentica", targetNamespace = "http://BrateTec.gob.mx", className = "mx.gob.bratetec.Autentica")
    @ResponseWrapper(localName = "AutenticaResponse", targetNamespace = "http://BrateTec.gob.mx", className = "mx.gob.bratetec.AutenticaResponse")
    public String autentica();

}
