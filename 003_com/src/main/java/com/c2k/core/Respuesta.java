/*
 * Collects the outcome of one task through calls made in any order, then renders it with xml() as
 * a DOM serialized to text. The element order is fixed by xml(), not by the order of calls:
 * GENERAL, then DATA, DOCUMENTOS and LISTANEGRA. SingletonTareas.run creates one instance per
 * task, hands it to the task class and returns its xml().
 */
package com.c2k.core;

import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The RESPUESTA document a task answers (read back with SerializacionXmlTareas.obtenerRESPUESTA):
 * GENERAL is always written, so callers can ask getGENERAL().getERROR() without a null check.
 */
final class Respuesta {

    /** One DOCUMENTO of the answer: its referencia, its own error, DATOS uuid and alerts. */
    static final class Doc {
        /**
         * referencia is fixed when the Doc is created; error, uuid and alertas are filled in
         * directly by task code after documento() returns the Doc.
         */
        final String referencia;
        String error;
        String uuid;
        final List<String> alertas = new ArrayList<>();

        Doc(String referencia) {
            this.referencia = referencia;
        }
    }

    /**
     * A non-null error is what marks the answer as failed (conError); numero and proceso are
     * written only together with it.
     */
    private String error;
    private int numero;
    private String proceso;
    private final List<String> alertas = new ArrayList<>();
    private String data;
    private final List<Doc> documentos = new ArrayList<>();
    private String htmlListaNegra;
    /**
     * Each entry holds {rfc, situacion, fechaSat} as String, String and Date; xml() casts them
     * back in that order.
     */
    private final List<Object[]> rfcsListaNegra = new ArrayList<>();

    /**
     * A later call overwrites an earlier one, so only the last error reaches GENERAL.
     */
    void error(int numero, String proceso, String texto) {
        this.numero = numero;
        this.proceso = proceso;
        this.error = texto;
    }

    boolean conError() {
        return error != null;
    }

    /**
     * Alerts accumulate, and xml() joins them with single spaces into one ALERTA element.
     */
    void alerta(String texto) {
        alertas.add(texto);
    }

    void data(String valor) {
        this.data = valor;
    }

    /**
     * Every call adds a new DOCUMENTO, even for a referencia already present, and the output keeps
     * insertion order.
     */
    Doc documento(String referencia) {
        Doc d = new Doc(referencia);
        documentos.add(d);
        return d;
    }

    void listaNegra(String html) {
        this.htmlListaNegra = html;
    }

    /**
     * These entries are written only when listaNegra has also set the html; otherwise xml() skips
     * the whole LISTANEGRA node, entries included.
     */
    void rfcListaNegra(String rfc, String situacion, Date fechaSat) {
        rfcsListaNegra.add(new Object[] { rfc, situacion, fechaSat });
    }

    String xml() {
        try {
            Document d = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element raiz = d.createElement("RESPUESTA");
            d.appendChild(raiz);
            Element general = hijo(raiz, "GENERAL");
            // GENERAL itself is always created, so an empty GENERAL means no error and no alerts.
            if (error != null) {
                Element e = hijo(general, "ERROR");
                e.setAttribute("numero", String.valueOf(numero));
                e.setAttribute("proceso", proceso);
                e.setTextContent(error);
            }
            if (!alertas.isEmpty()) {
                hijo(general, "ALERTA").setTextContent(String.join(" ", alertas));
            }
            if (data != null) {
                hijo(raiz, "DATA").setTextContent(data);
            }
            if (!documentos.isEmpty()) {
                Element docs = hijo(raiz, "DOCUMENTOS");
                for (Doc doc : documentos) {
                    Element e = hijo(docs, "DOCUMENTO");
                    if (doc.referencia != null) {
                        e.setAttribute("referencia", doc.referencia);
                    }
                    if (doc.error != null) {
                        hijo(e, "ERROR").setTextContent(doc.error);
                    }
                    // DATOS is written for every document, even when it has no uuid to carry.
                    Element datos = hijo(e, "DATOS");
                    if (doc.uuid != null) {
                        datos.setAttribute("uuid", doc.uuid);
                    }
                    if (!doc.alertas.isEmpty()) {
                        hijo(e, "ALERTA").setTextContent(String.join(" ", doc.alertas));
                    }
                }
            }
            if (htmlListaNegra != null) {
                Element ln = hijo(raiz, "LISTANEGRA");
                ln.setAttribute("html", htmlListaNegra);
                // Dates are formatted to the second in the JVM default time zone, with no zone
                // suffix.
                SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                for (Object[] r : rfcsListaNegra) {
                    Element e = hijo(ln, "RFC");
                    e.setAttribute("rfc", (String) r[0]);
                    e.setAttribute("situacion", (String) r[1]);
                    if (r[2] != null) {
                        e.setAttribute("fechaSat", iso.format((Date) r[2]));
                    }
                }
            }
            // A transformer without a stylesheet copies the DOM as it is; the ENCODING property
            // sets the encoding named in the XML declaration of the resulting text.
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            StringWriter sw = new StringWriter();
            t.transform(new DOMSource(d), new StreamResult(sw));
            return sw.toString();
        } catch (ParserConfigurationException | TransformerException e) {
            throw new IllegalStateException("No fue posible escribir la RESPUESTA", e);
        }
    }

    /**
     * The element is created in padre's own document and appended last, so siblings keep the order
     * of the calls.
     */
    private static Element hijo(Element padre, String nombre) {
        Element e = padre.getOwnerDocument().createElement(nombre);
        padre.appendChild(e);
        return e;
    }
}
