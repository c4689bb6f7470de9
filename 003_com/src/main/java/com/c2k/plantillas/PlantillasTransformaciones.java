/*
 * Runs an XSLT stylesheet read from a file over XML given as a string and returns whatever the
 * stylesheet writes as a string. Each call creates a new TransformerFactory and compiles the
 * stylesheet again, so no state is kept between calls.
 */
package com.c2k.plantillas;

import com.c2k.meltalin.ExceptionPocoEsperada;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * Applies an XSLT template stored on disk (the plantillas of complements and addendas) to an XML
 * text.
 */
public class PlantillasTransformaciones {

    /**
     * @param xml the document or node to transform, as text
     * @param pathPlantilla path of the .xslt file, relative to the working directory or absolute;
     * includes and imports inside it resolve against its own folder
     * @return the text the template produces
     * @throws ExceptionPocoEsperada when the template is missing or invalid, or the XML cannot be
     * transformed
     */
    public String transformaXml(String xml, String pathPlantilla) throws ExceptionPocoEsperada {
        try {
            // Compiling from a File-based StreamSource gives the stylesheet a system id, which is
            // what lets relative xsl:include and xsl:import paths resolve against the template's
            // own folder.
            Transformer transformer = TransformerFactory.newInstance().newTransformer(new StreamSource(new File(pathPlantilla)));
            StringWriter salida = new StringWriter();
            transformer.transform(new StreamSource(new StringReader(xml)), new StreamResult(salida));
            return salida.toString();
        } catch (TransformerException e) {
            // A missing template, a malformed stylesheet and input that cannot be transformed all
            // arrive as TransformerException. getMessageAndLocation adds the line and column
            // whenever the processor knows them.
            throw new ExceptionPocoEsperada(0, "No se pudo aplicar la plantilla " + pathPlantilla + ": " + e.getMessageAndLocation(), e);
        }
    }
}
