/*
 * Sends a CFDI by e-mail through TcorreoController, using the SMTP settings stored on the
 * session's agent. It then reads the receiver's mailbox over IMAP to check that the message
 * arrived with the expected sender and an HTML attachment. The agent's e-mail configuration is a
 * Properties object serialised as XML. A subject with a System.nanoTime suffix tells this message
 * apart from mail left by earlier runs.
 */
package jsf.emp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.c2k.encripta.ChuyCifrado;

import jpa.emp.Tcomprobante;
import jsf.vw.EmpresaConCfdis;
import utilidades.MetodosGenerales;

/**
 * E-mail of the selected CFDIs (frmSendMail) through the user's SMTP settings, here the
 * GreenMail server the stand-ins start (SMTP 127.0.0.1:3025, IMAP 127.0.0.1:3143, account
 * emisor@pruebas.local / emisor); the message is read back from the receiver's mailbox.
 */
public class CorreoTest {

    private static final String EMISOR = "emisor@pruebas.local";
    private static final String RECEPTOR = "receptor@pruebas.local";

    private EmpresaConCfdis e;

    @Before
    public void abre() throws Exception {
        e = new EmpresaConCfdis("EMP990101AB1");
        Properties smtp = new Properties();
        smtp.setProperty("HOST", "127.0.0.1");
        smtp.setProperty("PORT", "3025");
        smtp.setProperty("AUTH", "true");
        // Authentication is on and SSL and STARTTLS are off, matching a plain local SMTP port.
        smtp.setProperty("SSL_ENABLE", "false");
        smtp.setProperty("STARTTLS_ENABLE", "false");
        smtp.setProperty("TIMEOUT", "10000");
        ByteArrayOutputStream xml = new ByteArrayOutputStream();
        // storeToXML with UTF-8 produces the XML text that setConfiguracionEmail receives.
        smtp.storeToXML(xml, null, "UTF-8");
        e.control.getvAgente().setConfiguracionEmail(new String(xml.toByteArray(), StandardCharsets.UTF_8));
        e.control.getvAgente().setEmail(EMISOR);
        e.control.getvAgente().setUsuarioEmail(EMISOR);
        // the sender account of the local SMTP server; stored as WelcomeService keeps it: encrypted,
        // without the '=' padding
        e.control.getvAgente().setContrasenaEmail(new ChuyCifrado().EDC2K2("emisor", true).replace("=", ""));
    }

    @After
    public void cierra() {
        e.cierra();
    }

    @Test
    public void elCorreoLlegaConElComprobante() throws Exception {
        Tcomprobante t = e.importa("cfdi33_factura.xml");
        // The nanoTime suffix makes the subject unique to this run, so the search below ignores
        // older mail in the inbox.
        String asunto = "Factura " + System.nanoTime();
        TcorreoController b = new TcorreoController();
        b.setListacomps(Arrays.asList(t));
        b.setReceptor(RECEPTOR);
        b.setAsunto(asunto);
        b.setMensaje("Le enviamos su factura.");
        b.enviaCorreo();
        // Exactly one message may be queued, and it must be the success message.
        assertEquals(Arrays.asList("Éxito: El correo electrónico se ha enviado correctamente."), e.faces.textos());

        Store store = Session.getInstance(new Properties()).getStore("imap");
        // Logs in to the local IMAP port as the receiver.
        store.connect("127.0.0.1", 3143, RECEPTOR, RECEPTOR);
        try {
            Folder inbox = store.getFolder("INBOX");
            inbox.open(Folder.READ_ONLY);
            Message recibido = null;
            // All messages are scanned and the last one with this subject is kept; because the
            // subject is unique, there is at most one.
            for (Message m : inbox.getMessages()) {
                if (asunto.equals(m.getSubject())) {
                    recibido = m;
                }
            }
            assertTrue("no llegó el correo " + asunto, recibido != null);
            assertEquals(EMISOR, recibido.getFrom()[0].toString());
            List<String> adjuntos = new ArrayList<>();
            // The message must be multipart. Parts whose disposition is attachment, compared
            // without regard to case, contribute their file names.
            Multipart partes = (Multipart) recibido.getContent();
            for (int i = 0; i < partes.getCount(); i++) {
                if (Part.ATTACHMENT.equalsIgnoreCase(partes.getBodyPart(i).getDisposition())) {
                    adjuntos.add(partes.getBodyPart(i).getFileName());
                }
            }
            // The CFDI must be attached as HTML, named by creaNombreArchivo plus .html.
            assertTrue(adjuntos.toString(), adjuntos.contains(MetodosGenerales.creaNombreArchivo(t) + ".html"));
            // Closed with false so nothing is expunged; the finally block still closes the store
            // when an assertion fails.
            inbox.close(false);
        } finally {
            store.close();
        }
    }
}
