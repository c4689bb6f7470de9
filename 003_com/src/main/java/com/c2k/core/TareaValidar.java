/*
 * Validates each listed document on its own. ejecuta resolves the schemas folder once and passes
 * it with each DOCUMENTO to valida. valida registers the document in the Respuesta by file name,
 * then runs the fixed checks (file, XML, kind) followed by the optional schema, seal, stamp and
 * SAT checks, in that order. Each check writes at most one error on the document and returns false
 * to stop the later ones, while skipped checks add alerts instead. The helpers primero and
 * atributo read elements and attributes regardless of prefix and capitalisation, so one path
 * serves 3.2, 3.3 and retentions.
 */
package com.c2k.core;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.SchemaFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ls.LSInput;
import org.w3c.dom.ls.DOMImplementationLS;

import sat.org.datacontract.schemas._2004._07.Sat_Cfdi_Negocio_ConsultaCfdi_Servicio.Acuse;
import sat.org.tempuri.ConsultaCFDIServiceLocator;

/**
 * VALIDAR: checks each DOCUMENTO (path, tipo cfdi32 | cfdi33 | RetencionesV10) for what the flags
 * ask and can be checked here.
 * <ul>
 * <li>always: the file exists, is well-formed XML and is the document its tipo says;</li>
 * <li>validaSchema: against the XSD files named in its xsi:schemaLocation, looked up by file name
 * in the schemas folder; if one is not there the schema is not checked and an alert says so;</li>
 * <li>validaSello: the emitter's seal against the certificate the document carries, over the
 * original string made by the SAT template of its tipo (cadenaoriginal_3_2.xslt,
 * cadenaoriginal_3_3.xslt, retenciones.xslt) from the same folder; without the template, an
 * alert;</li>
 * <li>validaPAC: the document carries a complete TimbreFiscalDigital whose SelloCFD is the seal
 * of the document;</li>
 * <li>validaSAT: the status the SAT status service (sat.org.tempuri client) gives; it goes in
 * DATOS uuid ("Vigente", "Cancelado", "No Encontrado"). Without it DATOS uuid stays empty: the
 * callers take an empty answer as a valid document.</li>
 * </ul>
 * Setting: c2k.esquemas.dir / C2K_ESQUEMAS_DIR, the schemas and templates folder, default
 * "esquemas" in the working directory.
 */
final class TareaValidar {

    private static final String NS_CFDI = "http://www.sat.gob.mx/cfd/3";
    private static final String NS_RETENCIONES = "http://www.sat.gob.mx/esquemas/retencionpago/1";
    private static final String XSI = XMLConstants.W3C_XML_SCHEMA_INSTANCE_NS_URI;

    private TareaValidar() {
    }

    static void ejecuta(Element validar, Respuesta r) {
        Element docs = SingletonTareas.hijo(validar, "DOCUMENTOS");
        // A missing DOCUMENTOS element and an empty one give the same error, which ends the task
        // before any document is read.
        List<Element> lista = docs == null ? new ArrayList<>() : SingletonTareas.hijos(docs, "DOCUMENTO");
        if (lista.isEmpty()) {
            r.error(2, "VALIDAR", "No se recibió ningún documento para validar.");
            return;
        }
        File dir = new File(Ajustes.valor("c2k.esquemas.dir", "C2K_ESQUEMAS_DIR", "esquemas"));
        for (Element d : lista) {
            valida(d, dir, r);
        }
    }

    private static void valida(Element d, File dir, Respuesta r) {
        File archivo = new File(d.getAttribute("path"));
        String tipo = d.getAttribute("tipo");
        // Registered first, so every listed document gets an entry even when its file is missing.
        Respuesta.Doc doc = r.documento(archivo.getName());
        if (!archivo.isFile()) {
            doc.error = "No existe el archivo " + archivo.getName() + ".";
            return;
        }
        Document xml;
        try {
            // Namespace-aware parsing sets getNamespaceURI and getLocalName on the root, which the
            // kind check needs; external entities and DTDs are not loaded.
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            f.setFeature("http://xml.org/sax/features/external-general-entities", false);
            f.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            f.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            xml = f.newDocumentBuilder().parse(archivo);
        } catch (Exception e) {
            doc.error = "El archivo " + archivo.getName() + " no es un XML bien formado: " + e.getMessage();
            return;
        }
        Element raiz = xml.getDocumentElement();
        String esperado = esperado(tipo);
        if (esperado == null) {
            doc.error = "Tipo de documento no reconocido: '" + tipo + "'.";
            return;
        }
        // Example: tipo cfdi33 passes only for a Comprobante root in NS_CFDI with Version 3.3.
        // Version 3.2 writes version in lower case, which atributo still matches.
        String version = atributo(raiz, "Version");
        boolean esRetencion = tipo.equals("RetencionesV10");
        if (!(esRetencion ? NS_RETENCIONES : NS_CFDI).equals(raiz.getNamespaceURI())
                || !raiz.getLocalName().equals(esRetencion ? "Retenciones" : "Comprobante")
                || !esperado.equals(version)) {
            doc.error = "El archivo " + archivo.getName() + " no es un documento " + tipo + ".";
            return;
        }
        Element timbre = primero(xml, "TimbreFiscalDigital");
        // Read here because the SAT query uses it even when validaPAC is off; it stays empty when
        // there is no stamp.
        String uuid = timbre == null ? "" : atributo(timbre, "UUID");

        // Flags are compared with the exact text true, so TRUE or 1 skip the check; a failed check
        // returns before the next one runs.
        if ("true".equals(d.getAttribute("validaSchema")) && !esquema(xml, dir, doc)) {
            return;
        }
        if ("true".equals(d.getAttribute("validaSello")) && !sello(xml, tipo, dir, doc)) {
            return;
        }
        if ("true".equals(d.getAttribute("validaPAC")) && !timbre(raiz, timbre, doc)) {
            return;
        }
        if ("true".equals(d.getAttribute("validaSAT"))) {
            sat(xml, esRetencion, uuid, doc);
        }
    }

    private static String esperado(String tipo) {
        switch (tipo) {
            case "cfdi32":
                return "3.2";
            case "cfdi33":
                return "3.3";
            case "RetencionesV10":
                return "1.0";
            default:
                return null;
        }
    }

    /** @return false if the document does not follow its schemas. */
    private static boolean esquema(Document xml, File dir, Respuesta.Doc doc) {
        List<String> archivos = new ArrayList<>();
        // Any element may carry xsi:schemaLocation, so schemas declared by complements are
        // collected too, each file name once, in first-seen order.
        NodeList todos = xml.getElementsByTagNameNS("*", "*");
        for (int i = 0; i < todos.getLength(); i++) {
            String ubicaciones = ((Element) todos.item(i)).getAttributeNS(XSI, "schemaLocation").trim();
            if (ubicaciones.isEmpty()) {
                continue;
            }
            String[] partes = ubicaciones.split("\\s+");
            // The attribute holds namespace and location pairs, so odd positions are the
            // locations. Only the part after the last slash is kept; for example, ns
            // a/b/cfdv33.xsd gives cfdv33.xsd.
            for (int j = 1; j < partes.length; j += 2) {
                String nombre = partes[j].substring(partes[j].lastIndexOf('/') + 1);
                if (!archivos.contains(nombre)) {
                    archivos.add(nombre);
                }
            }
        }
        if (archivos.isEmpty()) {
            doc.alertas.add("El documento no declara sus esquemas (xsi:schemaLocation); no se validó el esquema.");
            return true;
        }
        List<Source> fuentes = new ArrayList<>();
        for (String nombre : archivos) {
            File xsd = new File(dir, nombre);
            // One missing file skips the whole schema check with an alert, and the check counts as
            // passed.
            if (!xsd.isFile()) {
                doc.alertas.add("No se encuentra el esquema " + nombre + " en " + dir.getAbsolutePath() + "; no se validó el esquema.");
                return true;
            }
            fuentes.add(new StreamSource(xsd));
        }
        try {
            SchemaFactory sf = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
            DOMImplementationLS ls = (DOMImplementationLS) xml.getImplementation().getFeature("LS", "3.0");
            // The schemas import each other by their SAT addresses: those resolve to the same
            // folder, by file name.
            sf.setResourceResolver((type, ns, publicId, systemId, baseUri) -> {
                // Returning null leaves the import to the factory's default resolution; this also
                // happens for names not found in the folder.
                if (systemId == null) {
                    return null;
                }
                File local = new File(dir, systemId.substring(systemId.lastIndexOf('/') + 1));
                if (!local.isFile()) {
                    return null;
                }
                LSInput in = ls.createLSInput();
                in.setSystemId(local.toURI().toString());
                in.setPublicId(publicId);
                return in;
            });
            // All collected schemas form one Schema, and the DOM is validated in memory; the first
            // violation throws, and its message becomes the error.
            sf.newSchema(fuentes.toArray(new Source[0])).newValidator().validate(new DOMSource(xml));
            return true;
        } catch (Exception e) {
            doc.error = "El documento no cumple con su esquema: " + e.getMessage();
            return false;
        }
    }

    /** @return false if the seal does not belong to the document. */
    private static boolean sello(Document xml, String tipo, File dir, Respuesta.Doc doc) {
        // Any tipo other than cfdi32 and cfdi33 takes the retentions template; valida only gets
        // here with the three known kinds.
        String plantilla = tipo.equals("cfdi32") ? "cadenaoriginal_3_2.xslt"
                : tipo.equals("cfdi33") ? "cadenaoriginal_3_3.xslt" : "retenciones.xslt";
        File xslt = new File(dir, plantilla);
        if (!xslt.isFile()) {
            doc.alertas.add("No se encuentra la plantilla " + plantilla + " en " + dir.getAbsolutePath() + "; no se validó el sello.");
            return true;
        }
        Element raiz = xml.getDocumentElement();
        String sello = atributo(raiz, "Sello");
        String certificado = atributo(raiz, "Certificado");
        // Retentions carry their certificate in Cert rather than Certificado.
        if (certificado.isEmpty()) {
            certificado = atributo(raiz, "Cert");
        }
        if (sello.isEmpty() || certificado.isEmpty()) {
            doc.error = "El documento no trae su sello o su certificado.";
            return false;
        }
        try {
            TransformerFactory tf = TransformerFactory.newInstance();
            // Includes inside the template are resolved by file name in the same folder; null lets
            // the default resolution try the href.
            tf.setURIResolver((href, base) -> {
                File local = new File(dir, href.substring(href.lastIndexOf('/') + 1));
                return local.isFile() ? new StreamSource(local) : null;
            });
            Transformer t = tf.newTransformer(new StreamSource(xslt));
            StringWriter cadena = new StringWriter();
            t.transform(new DOMSource(xml), new StreamResult(cadena));
            X509Certificate cert;
            // The MIME decoder accepts line breaks inside the Base64 certificate and seal; bad
            // Base64 throws into the catch below.
            try (InputStream in = new ByteArrayInputStream(Base64.getMimeDecoder().decode(certificado))) {
                cert = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
            }
            // Version 3.3 is checked with SHA-256, and 3.2 and retentions with SHA-1; the original
            // string is verified as UTF-8 bytes.
            Signature s = Signature.getInstance(tipo.equals("cfdi33") ? "SHA256withRSA" : "SHA1withRSA");
            s.initVerify(cert.getPublicKey());
            s.update(cadena.toString().getBytes(StandardCharsets.UTF_8));
            if (!s.verify(Base64.getMimeDecoder().decode(sello))) {
                doc.error = "El sello del emisor no corresponde al documento.";
                return false;
            }
            return true;
        } catch (Exception e) {
            doc.error = "No fue posible verificar el sello del emisor: " + e.getMessage();
            return false;
        }
    }

    /** @return false if the stamp is missing, incomplete or belongs to another document. */
    private static boolean timbre(Element raiz, Element timbre, Respuesta.Doc doc) {
        if (timbre == null) {
            doc.error = "El documento no tiene Timbre Fiscal Digital.";
            return false;
        }
        // Attributes are checked in this order, so the error names the first missing one.
        for (String a : new String[] { "UUID", "FechaTimbrado", "SelloCFD", "NoCertificadoSAT", "SelloSAT" }) {
            if (atributo(timbre, a).isEmpty()) {
                doc.error = "El Timbre Fiscal Digital no trae " + a + ".";
                return false;
            }
        }
        // The values are compared as trimmed text, so the stamp must repeat the document's seal
        // exactly.
        if (!atributo(timbre, "SelloCFD").equals(atributo(raiz, "Sello"))) {
            doc.error = "El sello del Timbre Fiscal Digital no corresponde al sello del documento.";
            return false;
        }
        return true;
    }

    private static void sat(Document xml, boolean esRetencion, String uuid, Respuesta.Doc doc) {
        String re, rr, tt;
        // Retentions keep the RFCs and total on different elements and attributes than
        // comprobantes; primero takes the first element of each name anywhere in the document.
        if (esRetencion) {
            re = atributo(primero(xml, "Emisor"), "RFCEmisor");
            rr = atributo(primero(xml, "Nacional"), "RFCRecep");
            tt = atributo(primero(xml, "Totales"), "montoTotOperacion");
        } else {
            re = atributo(primero(xml, "Emisor"), "Rfc");
            rr = atributo(primero(xml, "Receptor"), "Rfc");
            tt = atributo(xml.getDocumentElement(), "Total");
        }
        String total;
        try {
            // Formats the total as 17 characters with six decimals, zero-padded, and Locale.ROOT
            // keeps the dot: 1234.5 gives 0000001234.500000. An empty or non-numeric total throws.
            total = String.format(Locale.ROOT, "%017.6f", new BigDecimal(tt));
        } catch (NumberFormatException e) {
            doc.error = "El documento no trae un total válido para consultar su estado en el SAT.";
            return;
        }
        // uuid is empty when the document has no stamp, and the query is still sent.
        String expresion = "?re=" + re + "&rr=" + rr + "&tt=" + total + "&id=" + uuid;
        try {
            Acuse acuse = new ConsultaCFDIServiceLocator().getBasicHttpBinding_IConsultaCFDIService().consulta(expresion);
            // Only a non-empty estado is stored in doc.uuid; otherwise the status code is reported
            // as the error. A failed call reports its message instead.
            if (acuse.getEstado() == null || acuse.getEstado().isEmpty()) {
                doc.error = "El servicio del SAT no devolvió el estado: " + acuse.getCodigoEstatus();
            } else {
                doc.uuid = acuse.getEstado();
            }
        } catch (Exception e) {
            doc.error = "No fue posible consultar el estado en el SAT: " + e.getMessage();
        }
    }

    /** First element with that local name in any namespace, or null. */
    private static Element primero(Document xml, String nombre) {
        NodeList l = xml.getElementsByTagNameNS("*", nombre);
        return l.getLength() == 0 ? null : (Element) l.item(0);
    }

    /** The attribute by name with any capitalisation (3.2 writes rfc, 3.3 Rfc), "" if absent. */
    private static String atributo(Element e, String nombre) {
        if (e == null) {
            return "";
        }
        NamedNodeMap m = e.getAttributes();
        for (int i = 0; i < m.getLength(); i++) {
            Node a = m.item(i);
            String local = a.getLocalName() == null ? a.getNodeName() : a.getLocalName();
            // Only attributes without a namespace count, which leaves out xmlns declarations and
            // xsi:schemaLocation; the first match in map order is returned, trimmed.
            if (a.getNamespaceURI() == null && local.equalsIgnoreCase(nombre)) {
                return a.getNodeValue().trim();
            }
        }
        return "";
    }
}
