/*
 * Supplies the single BasicHttpBinding port of the CFDI status service through the JAX-RPC Service
 * interface. The address is read once in the constructor and kept. getPort and the
 * getBasicHttpBinding methods all end in a new stub for a URL built from that address or passed
 * in. The dynamic call methods throw ServiceException and the two registries throw
 * UnsupportedOperationException, so only the typed port can be used.
 */
package sat.org.tempuri;

import com.c2k.core.Ajustes;

import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.Remote;
import java.util.Collections;
import java.util.Iterator;

import javax.xml.namespace.QName;
import javax.xml.rpc.Call;
import javax.xml.rpc.ServiceException;
import javax.xml.rpc.encoding.TypeMappingRegistry;
import javax.xml.rpc.handler.HandlerRegistry;

/**
 * Localizador del servicio de consulta del estado de CFDI del SAT. La direccion del puerto es la
 * de la propiedad del sistema c2k.sat.consulta.url (variable de ambiente C2K_SAT_CONSULTA_URL)
 * o, si no esta, la del servicio del SAT. Solo da el puerto; no hace llamadas dinamicas.
 */
public class ConsultaCFDIServiceLocator implements ConsultaCFDIService {

    private static final String NS = "http://tempuri.org/";
    private static final String PUERTO = "BasicHttpBinding_IConsultaCFDIService";

    /**
     * The address is fixed at construction, so a property or environment change made later reaches
     * only instances created after it.
     */
    private final String BasicHttpBinding_IConsultaCFDIService_address;

    public ConsultaCFDIServiceLocator() {
        BasicHttpBinding_IConsultaCFDIService_address = Ajustes.valor("c2k.sat.consulta.url", "C2K_SAT_CONSULTA_URL",
                "https://consultaqr.facturaelectronica.sat.gob.mx/ConsultaCFDIService.svc");
    }

    @Override
    public String getBasicHttpBinding_IConsultaCFDIServiceAddress() {
        return BasicHttpBinding_IConsultaCFDIService_address;
    }

    @Override
    public IConsultaCFDIService getBasicHttpBinding_IConsultaCFDIService() throws ServiceException {
        try {
            // A malformed configured address shows up here, as ServiceException wrapping the
            // MalformedURLException, not in the constructor.
            return getBasicHttpBinding_IConsultaCFDIService(new URL(BasicHttpBinding_IConsultaCFDIService_address));
        } catch (MalformedURLException e) {
            throw new ServiceException(e);
        }
    }

    @Override
    public IConsultaCFDIService getBasicHttpBinding_IConsultaCFDIService(URL portAddress) throws ServiceException {
        // A new stub is made on every call, and the URL is used as given.
        return new BasicHttpBinding_IConsultaCFDIServiceStub(portAddress);
    }

    @Override
    public Remote getPort(QName portName, Class serviceEndpointInterface) throws ServiceException {
        // A null port name is accepted. Otherwise only the local part is compared, so a port of
        // that name in any namespace passes.
        if (portName != null && !PUERTO.equals(portName.getLocalPart())) {
            throw new ServiceException("Puerto desconocido: " + portName);
        }
        return getPort(serviceEndpointInterface);
    }

    @Override
    public Remote getPort(Class serviceEndpointInterface) throws ServiceException {
        // Only the exact interface class passes; null or any other class, a subtype included,
        // throws ServiceException.
        if (!IConsultaCFDIService.class.equals(serviceEndpointInterface)) {
            throw new ServiceException("Interfaz no disponible: " + serviceEndpointInterface);
        }
        return getBasicHttpBinding_IConsultaCFDIService();
    }

    @Override
    public Call[] getCalls(QName portName) throws ServiceException {
        throw new ServiceException("El servicio no admite llamadas dinamicas.");
    }

    @Override
    public Call createCall(QName portName) throws ServiceException {
        throw new ServiceException("El servicio no admite llamadas dinamicas.");
    }

    @Override
    public Call createCall(QName portName, QName operationName) throws ServiceException {
        throw new ServiceException("El servicio no admite llamadas dinamicas.");
    }

    @Override
    public Call createCall(QName portName, String operationName) throws ServiceException {
        throw new ServiceException("El servicio no admite llamadas dinamicas.");
    }

    @Override
    public Call createCall() throws ServiceException {
        throw new ServiceException("El servicio no admite llamadas dinamicas.");
    }

    @Override
    public QName getServiceName() {
        return new QName(NS, "ConsultaCFDIService");
    }

    @Override
    public Iterator getPorts() throws ServiceException {
        return Collections.singletonList(new QName(NS, PUERTO)).iterator();
    }

    @Override
    public URL getWSDLDocumentLocation() {
        try {
            // The WSDL location is the address with ?wsdl appended. A malformed address gives null
            // here instead of an exception.
            return new URL(BasicHttpBinding_IConsultaCFDIService_address + "?wsdl");
        } catch (MalformedURLException e) {
            return null;
        }
    }

    @Override
    public TypeMappingRegistry getTypeMappingRegistry() {
        // The signature declares no checked exception, so the refusal is an unchecked one.
        throw new UnsupportedOperationException("El servicio no usa registro de tipos.");
    }

    @Override
    public HandlerRegistry getHandlerRegistry() {
        throw new UnsupportedOperationException("El servicio no usa manejadores.");
    }
}
