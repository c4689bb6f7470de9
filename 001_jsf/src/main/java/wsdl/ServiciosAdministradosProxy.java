/*
 * Calls consultaDatos by writing the SOAP envelope as text, posting it with Ajustes.post and
 * reading the reply with a DOM parser. A connection error, a reply with no body, a SOAP fault,
 * unparsable XML or a missing return element all become RemoteException. So callers handle only
 * that one exception type, whose message says which case occurred.
 */
package wsdl;

import com.c2k.core.Ajustes;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.rmi.RemoteException;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Proxy del servicio SOAP ServiciosAdministrados de la nube: consultaDatos dice en JSON
 * ({"ERROR":{"error":..,"mensaje":".."}}) si un contrato tiene un servicio administrado.
 * SOAP 1.1, espacio http://wsdl/, parametros arg0..arg7, respuesta en el elemento return.
 * <p>
 * La direccion es la de la propiedad del sistema c2k.serviciosAdministrados.url (variable de
 * ambiente C2K_SERVICIOSADMINISTRADOS_URL); sin ella, la que se da con setEndpoint.
 */
public class ServiciosAdministradosProxy {

    private static final String SOAP = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final String NS = "http://wsdl/";

    /**
     * Used only as the fallback; the property or the environment variable takes priority, and
     * without either one or a setEndpoint call this field stays null.
     */
    private String endpoint;

    public ServiciosAdministradosProxy() {
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    /**
     * @param usuario usuario del contrato (cifrado)
     * @param contrasena contrasena del usuario
     * @param contrato numero de contrato (cifrado)
     * @param servicio clave del servicio administrado, p. ej. "LN"
     * @throws RemoteException si el servicio no responde o responde una falla SOAP.
     */
    public String consultaDatos(String usuario, String contrasena, String contrato, String servicio,
            String arg4, String arg5, String arg6, String arg7) throws RemoteException {
        String[] args = { usuario, contrasena, contrato, servicio, arg4, arg5, arg6, arg7 };
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><S:Envelope xmlns:S=\"")
                .append(SOAP).append("\"><S:Body><ns:consultaDatos xmlns:ns=\"").append(NS).append("\">");
        // Null arguments are left out entirely rather than sent as empty elements; for example,
        // with only the first four set, the body carries arg0 to arg3.
        for (int i = 0; i < args.length; i++) {
            if (args[i] != null) {
                // Each value goes through Ajustes.escapa before it is placed between its tags.
                sb.append("<arg").append(i).append('>').append(Ajustes.escapa(args[i])).append("</arg").append(i).append('>');
            }
        }
        sb.append("</ns:consultaDatos></S:Body></S:Envelope>");
        // The address is looked up on every call, so a changed property applies to the next call.
        String url = Ajustes.valor("c2k.serviciosAdministrados.url", "C2K_SERVICIOSADMINISTRADOS_URL", endpoint);
        byte[] respuesta;
        try {
            Ajustes.Envio r = Ajustes.post(url, "text/xml", "\"\"", sb.toString());
            // A reply without a body is reported together with its HTTP status, before any parsing
            // is tried.
            if (r.cuerpo == null) {
                throw new RemoteException("ServiciosAdministrados respondio HTTP " + r.estado);
            }
            respuesta = r.cuerpo;
        } catch (IOException e) {
            throw new RemoteException("No fue posible comunicarse con " + url + ": " + e.getMessage(), e);
        }
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            Document doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(respuesta));
            // Checked before return, so a fault reply reports the server's own fault text.
            NodeList falla = doc.getElementsByTagName("faultstring");
            if (falla.getLength() > 0) {
                throw new RemoteException(falla.item(0).getTextContent());
            }
            NodeList ret = doc.getElementsByTagName("return");
            if (ret.getLength() == 0) {
                throw new RemoteException("La respuesta de ServiciosAdministrados no trae return.");
            }
            // Only the text of the first return element is used; the caller parses the JSON inside
            // it.
            return ret.item(0).getTextContent();
        } catch (RemoteException e) {
            // Rethrown unchanged so that the generic catch below does not re-wrap it with the "not
            // SOAP" message.
            throw e;
        } catch (Exception e) {
            // Catches parser and configuration errors, for example a body that is HTML rather than
            // XML.
            throw new RemoteException("La respuesta de ServiciosAdministrados no es SOAP: " + e.getMessage(), e);
        }
    }
}
