package mx.gob.bratetec;

import com.c2k.core.Ajustes;

import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.WebServiceFeature;

@WebServiceClient(name = "Autenticacion", targetNamespace = "http://BrateTec.gob.mx", wsdlLocation = "https://wsdl.example/wsproc/Autenticacion_1.wsdl")
public class Autenticacion
    extends Service
{

    /**
     * A bad URL is kept as an exception rather than thrown from the static initializer, so loading
     * the class never fails.
     */
    private final static URL AUTENTICACION_WSDL_LOCATION;
    private final static WebServiceException AUTENTICACION_EXCEPTION;
    private final static QName AUTENTICACION_QNAME = new QName("http://BrateTec.gob.mx", "Autenticacion");

    static {
        URL url = null;
        WebServiceException e = null;
        try {
            // c2k.sat.autenticacion.wsdl / C2K_SAT_AUTENTICACION_WSDL, else the address above
            url = new URL(Ajustes.valor("c2k.sat.autenticacion.wsdl", "C2K_SAT_AUTENTICACION_WSDL",
                    "https://wsdl.example/wsproc/Autenticacion_1.wsdl"));
        } catch (MalformedURLException ex) {
            e = new WebServiceException(ex);
        }
        AUTENTICACION_WSDL_LOCATION = url;
        AUTENTICACION_EXCEPTION = e;
    }

    public Autenticacion() {
        // The WSDL is read from the configured location here. A malformed location surfaces as the
        // stored WebServiceException only in the constructors without a URL.
        super(__getWsdlLocation(), AUTENTICACION_QNAME);
    }

    public Autenticacion(WebServiceFeature... features) {
        super(__getWsdlLocation(), AUTENTICACION_QNAME, features);
    }

    /**
     * Constructors taking a URL bypass the fixed location and never throw the stored exception.
     */
    public Autenticacion(URL wsdlLocation) {
        super(wsdlLocation, AUTENTICACION_QNAME);
    }

    public Autenticacion(URL wsdlLocation, WebServiceFeature... features) {
        super(wsdlLocation, AUTENTICACION_QNAME, features);
    }

    public Autenticacion(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    public Autenticacion(URL wsdlLocation, QName serviceName, WebServiceFeature... features) {
        super(wsdlLocation, serviceName, features);
    }

    /**
     * 
     * @return
     *     returns IAutenticacion
     */
    @WebEndpoint(name = "BasicHttpBinding_IAutenticacion")
    public IAutenticacion getBasicHttpBindingIAutenticacion() {
        // The QName must match the port name in the WSDL, or getPort fails.
        return super.getPort(new QName("http://BrateTec.gob.mx", "BasicHttpBinding_IAutenticacion"), IAutenticacion.class);
    }

    /**
     * 
     * @param features
     *     A list of {@link WebServiceFeature} to configure on the proxy.  Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns IAutenticacion
     */
    @WebEndpoint(name = "BasicHttpBinding_IAutenticacion")
    public IAutenticacion getBasicHttpBindingIAutenticacion(WebServiceFeature... features) {
        return super.getPort(new QName("http://BrateTec.gob.mx", "BasicHttpBinding_IAutenticacion"), IAutenticacion.class, features);
    }

    /**
     * Rethrows the same stored exception instance on every call.
     */
    private static URL __getWsdlLocation() {
        if (AUTENTICACION_EXCEPTION!= null) {
            throw AUTENTICACION_EXCEPTION;
        }
        return AUTENTICACION_WSDL_LOCATION;
    }

}
