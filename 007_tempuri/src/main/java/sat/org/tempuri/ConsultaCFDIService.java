package sat.org.tempuri;

import java.net.URL;

import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceException;

/**
 * Interface de servicio para Web Service
 */
public interface ConsultaCFDIService extends Service {

    /**
     * Returns the BasicHttpBinding port's endpoint address as a string; the URL overload below
     * lets a caller reach the same port at another address.
     */
    public String getBasicHttpBinding_IConsultaCFDIServiceAddress();

    /**
     * Fachada para acceso a métodos de Web Service
     * @exception ServiceException 
     */
    public sat.org.tempuri.IConsultaCFDIService getBasicHttpBinding_IConsultaCFDIService() throws ServiceException;

    /**
     * Fachada para acceso a métodos de Web Service
     * @param portAddress
     */
    public sat.org.tempuri.IConsultaCFDIService getBasicHttpBinding_IConsultaCFDIService(URL portAddress) throws ServiceException;
}
