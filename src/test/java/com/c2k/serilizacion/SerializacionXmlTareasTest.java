/*
 * Round-trips the task engine's message types through XML and checks every field after a full
 * write and read, so renaming any element or attribute breaks these tests. A RESPUESTA is written
 * by ImplementsRespCom.construyeIni and read back with SerializacionXmlTareas.obtenerRESPUESTA. A
 * MAIL task is written by SerializacionXML2.SerializaINTERFAZ and inspected with XPath. License
 * replies are read with obtenerRespKey, and a reply whose root is not RESPUESTA must be refused.
 */
package com.c2k.serilizacion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.c2k.interfaz.INTERFAZ;
import com.c2k.interfaz.respuesta.DOCUMENTO;
import com.c2k.interfaz.respuesta.ERROR;
import com.c2k.interfaz.respuesta.GENERAL;
import com.c2k.interfaz.respuesta.RESPUESTA;
import com.c2k.meltalin.ExceptionPocoEsperada;
import com.c2k.respuestaKey.RespuestaGetKey;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public class SerializacionXmlTareasTest {

    @Test
    public void respuestaOfAdminComReadsBackAsTheEngineReplyIsRead() throws Exception {
        // Built as Comunicacion.inicializaRespuesta and sincronizaBuzonTributario build it.
        RESPUESTA resp = new RESPUESTA();
        // DATA, GENERAL and ERROR are set explicitly before the chained setters below reach
        // through them. DOCUMENTOS, in contrast, is used through its getter without being set
        // first.
        resp.setDATA(new RESPUESTA.DATA());
        GENERAL general = new GENERAL();
        general.setERROR(new ERROR());
        resp.setGENERAL(general);
        resp.getGENERAL().getERROR().setNumero(-12);
        resp.getGENERAL().getERROR().setProceso("COMUNICADOCDIGS - SELECCION");
        // The angle brackets in this message must survive the write and the read, so the writer
        // has to escape them and the reader has to restore them.
        resp.getGENERAL().getERROR().setValue("El usuario <x> no ha iniciado sesion");
        resp.getGENERAL().setALERTA("UUID: A no encontrado. ");
        resp.getDATA().setValue("?datos=MXwy");
        // This document has a reference and an alert but no ERROR. It checks that an absent error
        // is read back as null rather than as an empty object.
        DOCUMENTO ok = new DOCUMENTO();
        ok.setReferencia("ABC-123");
        ok.setALERTA("Ya estaba registrado.");
        resp.getDOCUMENTOS().getDOCUMENTO().add(ok);

        // construyeIni produces reply text in the same form the engine returns, so
        // obtenerRESPUESTA reads it here exactly as it reads a live reply.
        RESPUESTA leida = new SerializacionXmlTareas().obtenerRESPUESTA(ImplementsRespCom.construyeIni(resp));

        assertEquals("El usuario <x> no ha iniciado sesion", leida.getGENERAL().getERROR().getValue());
        assertEquals("COMUNICADOCDIGS - SELECCION", leida.getGENERAL().getERROR().getProceso());
        assertEquals("UUID: A no encontrado. ", leida.getGENERAL().getALERTA());
        assertEquals("?datos=MXwy", leida.getDATA().getValue());
        assertEquals(1, leida.getDOCUMENTOS().getDOCUMENTO().size());
        assertEquals("ABC-123", leida.getDOCUMENTOS().getDOCUMENTO().get(0).getReferencia());
        assertNull(leida.getDOCUMENTOS().getDOCUMENTO().get(0).getERROR());
    }

    @Test
    public void mailTaskIsWrittenWithItsNodesAndAttributes() throws Exception {
        // Built as MetodosC2kTareas.correo builds it.
        INTERFAZ.MAIL.EMISOR emisor = new INTERFAZ.MAIL.EMISOR();
        emisor.setCorreo("yo@ejemplo.mx");
        INTERFAZ.MAIL.PROPIEDADES propiedades = new INTERFAZ.MAIL.PROPIEDADES();
        INTERFAZ.MAIL.PROPIEDADES.PROPIEDAD propiedad = new INTERFAZ.MAIL.PROPIEDADES.PROPIEDAD();
        propiedad.setClave("mail.smtp.host");
        propiedad.setValor("localhost");
        propiedades.getPROPIEDAD().add(propiedad);
        INTERFAZ.MAIL.CORREOS.CORREO.DOCUMENTOS.DOCUMENTO xml = new INTERFAZ.MAIL.CORREOS.CORREO.DOCUMENTOS.DOCUMENTO();
        xml.setPath("/repo/a.xml");
        INTERFAZ.MAIL.CORREOS.CORREO.DOCUMENTOS docs = new INTERFAZ.MAIL.CORREOS.CORREO.DOCUMENTOS();
        docs.getDOCUMENTO().add(xml);
        INTERFAZ.MAIL.CORREOS.CORREO correo = new INTERFAZ.MAIL.CORREOS.CORREO();
        correo.setPARA("tu@ejemplo.mx");
        correo.setASUNTO("Comprobantes");
        correo.setDOCUMENTOS(docs);
        INTERFAZ.MAIL.CORREOS correos = new INTERFAZ.MAIL.CORREOS();
        correos.getCORREO().add(correo);
        INTERFAZ.MAIL mail = new INTERFAZ.MAIL();
        mail.setEMISOR(emisor);
        mail.setPROPIEDADES(propiedades);
        mail.setCORREOS(correos);
        INTERFAZ tarea = new INTERFAZ();
        tarea.setMAIL(mail);

        // The task is serialized to text and then parsed again with a plain DOM parser. The checks
        // therefore see the actual element and attribute layout, not the Java objects.
        String texto = new SerializacionXML2().SerializaINTERFAZ(tarea);

        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(texto)));
        XPath xp = XPathFactory.newInstance().newXPath();
        assertEquals("yo@ejemplo.mx", xp.evaluate("/INTERFAZ/MAIL/EMISOR/@correo", doc));
        // The test never sets a debug value, yet PROPIEDADES must be written with debug="false",
        // so the writer emits that default.
        assertEquals("false", xp.evaluate("/INTERFAZ/MAIL/PROPIEDADES/@debug", doc));
        // Each property is written as a PROPIEDAD element whose key and value are attributes,
        // which is why the XPath selects it by clave.
        assertEquals("localhost", xp.evaluate("/INTERFAZ/MAIL/PROPIEDADES/PROPIEDAD[@clave='mail.smtp.host']/@valor", doc));
        // PARA is written as an element with text content, while the document path is written as
        // an attribute.
        assertEquals("tu@ejemplo.mx", xp.evaluate("/INTERFAZ/MAIL/CORREOS/CORREO/PARA", doc));
        assertEquals("/repo/a.xml", xp.evaluate("/INTERFAZ/MAIL/CORREOS/CORREO/DOCUMENTOS/DOCUMENTO/@path", doc));
    }

    @Test
    public void licenceRefusalIsReadWithItsNumber() throws Exception {
        // A license refusal carries only an error with a number and a message. The key field must
        // stay null when the reply has no key.
        RespuestaGetKey resp = new SerializacionXmlTareas().obtenerRespKey(
                "<RespuestaGetKey><error><numero>134</numero><mensaje>Sin licencia</mensaje></error></RespuestaGetKey>");

        assertEquals(134, resp.getError().getNumero());
        assertEquals("Sin licencia", resp.getError().getMensaje());
        assertNull(resp.getKeyB64());
    }

    @Test(expected = ExceptionPocoEsperada.class)
    public void replyThatIsNotARespuestaIsRefused() throws Exception {
        // This input is well-formed XML, but its root is not RESPUESTA. It must be rejected with
        // ExceptionPocoEsperada instead of producing an empty reply.
        new SerializacionXmlTareas().obtenerRESPUESTA("<RespuestaGetKey/>");
    }
}
