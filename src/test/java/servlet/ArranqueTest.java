/*
 * Checks AdminWeb over HTTP while it runs under Tomcat. It requests the login page, a REST test
 * resource, and the SOAP service's WSDL and listaEmpresas operation. A company is registered first
 * through BaseDatos, so the SOAP listing has a known name to find.
 */
package servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.Test;

import testsupport.BaseDatos;

/** AdminWeb as Tomcat runs it (start.sh --background): the login page and the two services. */
public class ArranqueTest {

    /**
     * The base URL can be overridden with the adminweb.url system property.
     */
    private static final String RAIZ = System.getProperty("adminweb.url", "http://localhost:8080/AdminWeb");

    /**
     * Sends a GET, or a POST carrying soap as a UTF-8 SOAP 1.1 body when soap is given. The status
     * must be 200, with the route as the failure message, and then the body is returned decoded as
     * UTF-8.
     */
    private static String pedir(String ruta, String soap) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(RAIZ + ruta).openConnection();
        if (soap != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            c.setRequestProperty("SOAPAction", "\"\"");
            try (OutputStream out = c.getOutputStream()) {
                out.write(soap.getBytes(StandardCharsets.UTF_8));
            }
        }
        assertEquals(ruta, 200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            in.transferTo(b);
            return b.toString("UTF-8");
        }
    }

    @Test
    public void laPaginaDeEntradaSeMuestra() throws Exception {
        String html = pedir("/web.xhtml", null);
        // The page must contain the error dialog and at least one of the login form or the notice
        // and error dialogs.
        assertTrue(html.contains("dlgerror"));
        assertTrue(html.contains("form1Log") || html.contains("PF('dlgaviso')") || html.contains("PF('dlgerror')"));
        // the session's control is made before the login bean and its SelecPaneles, which otherwise send the
        // browser back here and can't close workspace tabs
        assertFalse(html.contains("window.open('/AdminWeb/web.xhtml','_self')"));
    }

    @Test
    public void elRecursoRestDePrueba() throws Exception {
        assertEquals("Hola Mundo", pedir("/rest/DDService/test", null));
    }

    @Test
    public void elServicioSoapPublicaSuWsdlYListaLasEmpresas() throws Exception {
        assertTrue(pedir("/services/AdminCom?wsdl", null).contains("listaEmpresas"));
        // Makes sure the company exists, creating it only the first time, before the listing is
        // requested.
        BaseDatos.empresa("ARR010101AAA");
        String resp = pedir("/services/AdminCom",
                "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:w=\"http://wsdl/\">"
                        + "<soapenv:Body><w:listaEmpresas/></soapenv:Body></soapenv:Envelope>");
        // The response is expected to carry the company name Base64-encoded, so the test compares
        // against the encoded form of the name BaseDatos gives it.
        String nombre = Base64.getEncoder().encodeToString("Empresa ARR010101AAA".getBytes(StandardCharsets.UTF_8));
        assertTrue(resp, resp.contains(nombre));
    }
}
