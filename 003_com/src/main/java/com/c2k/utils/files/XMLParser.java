/*
 * Parses XML from strings or files into DOM Documents, using a new namespace-aware DocumentBuilder
 * for each call. It writes any Node back to text with an identity Transformer. Parse and
 * builder-setup failures become the checked FilesException, while serialisation failures become an
 * unchecked IllegalStateException.
 */
package com.c2k.utils.files;

import com.c2k.utils.exceptions.FilesException;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Reads XML text or files into DOM documents and writes nodes back as text. The documents are
 * namespace aware, so a node written alone carries the declarations of the prefixes it uses and
 * can be read again.
 */
public class XMLParser {

    public Document StringtoDOM(String xml) throws FilesException {
        try {
            // The text is already characters, so the encoding named in its XML declaration plays
            // no part in decoding it.
            return nuevoBuilder().parse(new InputSource(new StringReader(xml)));
        } catch (SAXException | IOException e) {
            throw new FilesException("No se pudo leer el texto XML: " + e.getMessage(), e);
        }
    }

    public Document XMLFiletoDOM(File archivo) throws FilesException {
        try {
            // Parsing a File lets the parser detect the encoding from the bytes and the
            // declaration, and resolve relative references against the file's location.
            return nuevoBuilder().parse(archivo);
        } catch (SAXException | IOException e) {
            throw new FilesException("No se pudo leer el archivo XML " + archivo + ": " + e.getMessage(), e);
        }
    }

    /**
     * @param declaracion true puts the XML declaration in front of the text
     * @param indentar true writes one element a line, indented
     */
    public String nodeToString(Node nodo, boolean declaracion, boolean indentar) {
        try {
            // newTransformer() without a stylesheet is an identity transform, which copies the
            // node unchanged.
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, declaracion ? "no" : "yes");
            t.setOutputProperty(OutputKeys.INDENT, indentar ? "yes" : "no");
            if (indentar) {
                // Two spaces for each nesting level.
                t.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
            }
            StringWriter texto = new StringWriter();
            // A DOMSource of an element writes that element and its subtree, while a Document
            // writes the whole tree.
            t.transform(new DOMSource(nodo), new StreamResult(texto));
            return texto.toString();
        } catch (TransformerException e) {
            throw new IllegalStateException("No se pudo escribir el nodo " + nodo.getNodeName() + " como texto", e);
        }
    }

    private DocumentBuilder nuevoBuilder() throws FilesException {
        DocumentBuilderFactory fabrica = DocumentBuilderFactory.newInstance();
        // Without namespace awareness, prefixed names would be kept as plain qualified names, and
        // getLocalName and getNamespaceURI would return null.
        fabrica.setNamespaceAware(true);
        try {
            // DocumentBuilder must not be used by two threads at once, so each call gets its own.
            return fabrica.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            throw new FilesException("No se pudo preparar el lector de XML: " + e.getMessage(), e);
        }
    }
}
