/*
 * Publishes documents to a mailbox service. It reads the receiver's account once, decrypts its
 * stored password, then sends each DOCUMENTO as its own JSON POST with its files in Base64. A
 * missing account, an unreadable password or absent DOCUMENTOS stops the whole task with one error
 * before anything is sent. Each document is registered in the Respuesta before its upload, keyed
 * by the stamp UUID read from its xml. A failed upload is written on that document only, and the
 * loop goes on.
 */
package com.c2k.core;

import com.c2k.encripta.ChuyCifrado;
import com.c2k.meltalin.ExceptionPocoEsperada;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * PUBLICAR: sends each DOCUMENTO (its xml and optional pdf) to the receiver's Buzón virtual with
 * the receiver's account; the password comes encrypted as the company stores it (EDC2K2). The
 * mailbox takes a JSON POST {usuario, password, clave, numero, activo, nombreXml, xml, nombrePdf,
 * pdf} (files in Base64) and answers {error, mensaje, uuid}. Each document of the answer has the
 * comprobante's UUID as referencia.
 * <p>
 * Setting: c2k.buzon.url / C2K_BUZON_URL, default http://localhost:8092/nube/BuzonVirtual.
 */
final class TareaPublicar {

    private TareaPublicar() {
    }

    static void ejecuta(Element publicar, Respuesta r) {
        Element receptor = SingletonTareas.hijo(publicar, "RECEPTOR");
        String usuario = receptor == null ? "" : receptor.getAttribute("usuario").trim();
        // Unlike usuario, the password is used untrimmed, exactly as it arrives.
        String password = receptor == null ? "" : receptor.getAttribute("password");
        if (usuario.isEmpty() || password.isEmpty()) {
            r.error(4, "PUBLICAR", "Falta el usuario o la contraseña del Buzón virtual.");
            return;
        }
        try {
            // Decrypts (false) the stored value; any text ChuyCifrado cannot decrypt fails here
            // and ends the task.
            password = new ChuyCifrado().EDC2K2(password, false);
        } catch (ExceptionPocoEsperada e) {
            r.error(4, "PUBLICAR", "No fue posible leer la contraseña del Buzón virtual.");
            return;
        }
        String url = Ajustes.valor("c2k.buzon.url", "C2K_BUZON_URL", "http://localhost:8092/nube/BuzonVirtual");
        Element docs = SingletonTareas.hijo(publicar, "DOCUMENTOS");
        if (docs == null) {
            r.error(4, "PUBLICAR", "No se recibió ningún documento para publicar.");
            return;
        }
        Gson gson = new Gson();
        for (Element d : SingletonTareas.hijos(docs, "DOCUMENTO")) {
            File xml = new File(d.getAttribute("xml"));
            String pdf = d.getAttribute("pdf");
            // Registered before the upload, so the document appears in the answer even when its
            // file cannot be read or sent.
            Respuesta.Doc doc = r.documento(uuid(xml));
            try {
                JsonObject envio = new JsonObject();
                envio.addProperty("usuario", usuario);
                envio.addProperty("password", password);
                envio.addProperty("clave", d.getAttribute("clave"));
                // An empty numero is sent as 0, and a non-numeric one throws and is recorded on
                // this document. activo is true only for the text true, in any case.
                envio.addProperty("numero", Integer.valueOf(d.getAttribute("numero").isEmpty() ? "0" : d.getAttribute("numero")));
                envio.addProperty("activo", Boolean.valueOf(d.getAttribute("activo")));
                envio.addProperty("nombreXml", xml.getName());
                envio.addProperty("xml", Base64.getEncoder().encodeToString(Files.readAllBytes(xml.toPath())));
                if (!pdf.isEmpty()) {
                    File f = new File(pdf);
                    envio.addProperty("nombrePdf", f.getName());
                    envio.addProperty("pdf", Base64.getEncoder().encodeToString(Files.readAllBytes(f.toPath())));
                }
                // An answer with no error field, or with error false, counts as published. An
                // empty or non-object body throws into the catch below.
                JsonObject resp = gson.fromJson(Ajustes.postJson(url, gson.toJson(envio)), JsonObject.class);
                if (resp.has("error") && resp.get("error").getAsBoolean()) {
                    doc.error = "El comprobante " + doc.referencia + " no se publicó en el Buzón virtual: "
                            + (resp.has("mensaje") ? resp.get("mensaje").getAsString() : "");
                }
            } catch (Exception e) {
                doc.error = "El comprobante " + doc.referencia + " no se publicó en el Buzón virtual: " + e.getMessage();
            }
        }
    }

    /** The UUID of the stamp of the xml, or the file name when it cannot be read. */
    private static String uuid(File xml) {
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            // External entities and DTDs are not loaded, so only the file itself is read; the
            // first TimbreFiscalDigital in any namespace gives the UUID.
            f.setFeature("http://xml.org/sax/features/external-general-entities", false);
            f.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            f.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            f.setXIncludeAware(false);
            f.setExpandEntityReferences(false);
            f.setNamespaceAware(true);
            NodeList l = f.newDocumentBuilder().parse(xml).getElementsByTagNameNS("*", "TimbreFiscalDigital");
            if (l.getLength() > 0 && !((Element) l.item(0)).getAttribute("UUID").isEmpty()) {
                return ((Element) l.item(0)).getAttribute("UUID");
            }
        } catch (Exception e) {
            // the file name is used instead
        }
        return xml.getName();
    }
}
