/*
 * Remote contract with one operation that sends an expresionImpresa string and returns an Acuse.
 */
package sat.org.tempuri;

import java.rmi.Remote;
import java.rmi.RemoteException;

import sat.org.datacontract.schemas._2004._07.Sat_Cfdi_Negocio_ConsultaCfdi_Servicio.Acuse;

/**
 * Interface de servicio para Web Service
 */
public interface IConsultaCFDIService extends Remote {

    /**
     * Any failure of the remote call reaches the caller as RemoteException.
     */
    public Acuse consulta(String expresionImpresa) throws RemoteException;
}
