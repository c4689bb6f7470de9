/*
 * Covers XMLParser: parsing text and files into DOM documents, writing a single node back to text,
 * and rejecting malformed input with FilesException. The sample declares the cfdi and tfd
 * namespaces only on the root element. That layout is what the single-node test depends on.
 */
package com.c2k.utils.files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.c2k.utils.exceptions.FilesException;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XMLParserTest {

    /**
     * The tfd prefix is declared on the root only, never on TimbreFiscalDigital itself, so writing
     * that node alone must carry the declaration along.
     */
    private static final String XML = "<cfdi:Comprobante xmlns:cfdi=\"http://www.sat.gob.mx/cfd/3\""
            + " xmlns:tfd=\"http://www.sat.gob.mx/TimbreFiscalDigital\" Total=\"10.00\"><cfdi:Complemento>"
            + "<tfd:TimbreFiscalDigital UUID=\"ABC\"/></cfdi:Complemento></cfdi:Comprobante>";

    @Rule
    public TemporaryFolder carpeta = new TemporaryFolder();

    @Test
    public void readsTextIntoADocument() throws Exception {
        Document doc = new XMLParser().StringtoDOM(XML);

        assertEquals("10.00", doc.getDocumentElement().getAttribute("Total"));
    }

    @Test
    public void readsAFile() throws Exception {
        File archivo = carpeta.newFile("cfdi.xml");
        Files.write(archivo.toPath(), XML.getBytes(StandardCharsets.UTF_8));

        assertEquals("cfdi:Comprobante", new XMLParser().XMLFiletoDOM(archivo).getDocumentElement().getNodeName());
    }

    @Test
    public void aNodeWrittenAloneCanBeReadAgain() throws Exception {
        XMLParser parser = new XMLParser();
        // getElementsByTagName matches the qualified name, so the prefix is part of the lookup.
        Element timbre = (Element) parser.StringtoDOM(XML).getElementsByTagName("tfd:TimbreFiscalDigital").item(0);

        // With these flags, the text must have no XML declaration and must still declare the tfd
        // namespace. The check is that the reparsed element keeps its namespace URI.
        String texto = parser.nodeToString(timbre, false, true);
        Element leido = parser.StringtoDOM(texto).getDocumentElement();

        assertFalse(texto.startsWith("<?xml"));
        assertEquals("http://www.sat.gob.mx/TimbreFiscalDigital", leido.getNamespaceURI());
        assertEquals("ABC", leido.getAttribute("UUID"));
    }

    @Test(expected = FilesException.class)
    public void textThatIsNotXmlIsRefused() throws Exception {
        // An unclosed element makes the parse fail, and that failure must reach the caller as
        // FilesException.
        new XMLParser().StringtoDOM("<sin cerrar>");
    }
}
