/*
 * Sends one Consulta request to the port URL given at construction and turns the SOAP answer into
 * an Acuse. The envelope is built as text, posted through Ajustes.post, parsed into a
 * namespace-aware DOM and searched by element name. Every failure, from transport to a SOAP fault
 * or a missing ConsultaResult, comes out as RemoteException. The stub holds only the URL, so it
 * can serve many calls.
 */
package sat.org.tempuri;

import com.c2k.core.Ajustes;

import java.io.IOException;
import java.net.URL;
import java.rmi.RemoteException;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import sat.org.datacontract.schemas._2004._07.Sat_Cfdi_Negocio_ConsultaCfdi_Servicio.Acuse;

/**
 * Puerto BasicHttpBinding del servicio de consulta de CFDI: SOAP 1.1 por HTTP, operacion
 * Consulta(expresionImpresa) del espacio http://tempuri.org/; la respuesta
 * ConsultaResponse/ConsultaResult trae el Acuse (CodigoEstatus, Estado).
 */
public class BasicHttpBinding_IConsultaCFDIServiceStub implements IConsultaCFDIService {

    private static final String SOAP = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final String ACCION = "http://tempuri.org/IConsultaCFDIService/Consulta";

    private final URL direccion;

    public BasicHttpBinding_IConsultaCFDIServiceStub(URL direccion) {
        this.direccion = direccion;
    }

    @Override
    public Acuse consulta(String expresionImpresa) throws RemoteException {
        // Only the printed expression passes through Ajustes.escapa; the rest of the envelope is
        // fixed text.
        String sobre = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><s:Envelope xmlns:s=\"" + SOAP + "\"><s:Body>"
                + "<Consulta xmlns=\"http://tempuri.org/\"><expresionImpresa>" + Ajustes.escapa(expresionImpresa)
                + "</expresionImpresa></Consulta></s:Body></s:Envelope>";
        byte[] respuesta;
        try {
            Ajustes.Envio r = Ajustes.post(direccion.toString(), "text/xml", "\"" + ACCION + "\"", sobre);
            // A missing body is reported with the HTTP status instead of being parsed.
            if (r.cuerpo == null) {
                throw new RemoteException("El servicio de consulta respondio HTTP " + r.estado);
            }
            respuesta = r.cuerpo;
        } catch (IOException e) {
            throw new RemoteException("No fue posible comunicarse con " + direccion + ": " + e.getMessage(), e);
        }
        Document doc;
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            doc = f.newDocumentBuilder().parse(new java.io.ByteArrayInputStream(respuesta));
        } catch (Exception e) {
            throw new RemoteException("La respuesta del servicio de consulta no es SOAP: " + e.getMessage(), e);
        }
        // The fault is checked before the result, so a fault answer never yields an Acuse.
        String falla = texto(doc, "faultstring");
        if (falla != null) {
            throw new RemoteException(falla);
        }
        if (doc.getElementsByTagNameNS("*", "ConsultaResult").getLength() == 0) {
            throw new RemoteException("La respuesta del servicio de consulta no trae ConsultaResult.");
        }
        Acuse acuse = new Acuse();
        // Each value is the first element of that local name anywhere in the document, trimmed. A
        // missing element leaves the field null instead of failing; an answer with Estado but no
        // CodigoEstatus gives codigoEstatus null.
        acuse.setCodigoEstatus(texto(doc, "CodigoEstatus"));
        acuse.setEstado(texto(doc, "Estado"));
        return acuse;
    }

    private static String texto(Document doc, String nombre) {
        // The search goes by local name in any namespace first, then by exact tag name. For
        // example, "<a:Estado> Vigente </a:Estado>" gives "Vigente" through the first search.
        NodeList l = doc.getElementsByTagNameNS("*", nombre);
        if (l.getLength() == 0) {
            l = doc.getElementsByTagName(nombre);
        }
        return l.getLength() == 0 ? null : l.item(0).getTextContent().trim();
    }
}
