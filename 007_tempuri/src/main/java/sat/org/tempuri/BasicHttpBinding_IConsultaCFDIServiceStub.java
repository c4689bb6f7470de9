package sat.org.tempuri;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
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
        String sobre = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><s:Envelope xmlns:s=\"" + SOAP + "\"><s:Body>"
                + "<Consulta xmlns=\"http://tempuri.org/\"><expresionImpresa>" + escapa(expresionImpresa)
                + "</expresionImpresa></Consulta></s:Body></s:Envelope>";
        byte[] respuesta;
        try {
            HttpURLConnection con = (HttpURLConnection) direccion.openConnection();
            con.setConnectTimeout(10000);
            con.setReadTimeout(30000);
            con.setDoOutput(true);
            con.setRequestMethod("POST");
            con.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            con.setRequestProperty("SOAPAction", "\"" + ACCION + "\"");
            try (OutputStream out = con.getOutputStream()) {
                out.write(sobre.getBytes(StandardCharsets.UTF_8));
            }
            int estado = con.getResponseCode();
            InputStream in = estado < 400 ? con.getInputStream() : con.getErrorStream();
            if (in == null) {
                throw new RemoteException("El servicio de consulta respondio HTTP " + estado);
            }
            respuesta = lee(in);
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
        String falla = texto(doc, "faultstring");
        if (falla != null) {
            throw new RemoteException(falla);
        }
        if (doc.getElementsByTagNameNS("*", "ConsultaResult").getLength() == 0) {
            throw new RemoteException("La respuesta del servicio de consulta no trae ConsultaResult.");
        }
        Acuse acuse = new Acuse();
        acuse.setCodigoEstatus(texto(doc, "CodigoEstatus"));
        acuse.setEstado(texto(doc, "Estado"));
        return acuse;
    }

    private static String texto(Document doc, String nombre) {
        NodeList l = doc.getElementsByTagNameNS("*", nombre);
        if (l.getLength() == 0) {
            l = doc.getElementsByTagName(nombre);
        }
        return l.getLength() == 0 ? null : l.item(0).getTextContent().trim();
    }

    private static byte[] lee(InputStream in) throws IOException {
        try (InputStream i = in) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = i.read(buf)) > 0) {
                b.write(buf, 0, n);
            }
            return b.toByteArray();
        }
    }

    private static String escapa(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
