/*
 * Tests PlantillasTransformaciones.transformaXml, which applies the XSLT file at the given path to
 * XML text and returns the result as a string. Resources are resolved to real files because the
 * method takes a file path rather than a stream.
 */
package com.c2k.plantillas;

import static org.junit.Assert.assertEquals;

import com.c2k.meltalin.ExceptionPocoEsperada;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class PlantillasTransformacionesTest {

    private static File recurso(String nombre) throws Exception {
        return new File(PlantillasTransformacionesTest.class.getResource("/cfdi/" + nombre).toURI());
    }

    @Test
    public void appliesTheTemplateFileToTheXml() throws Exception {
        String xml;
        try (InputStream in = PlantillasTransformacionesTest.class.getResourceAsStream("/cfdi/cfdi33_factura.xml")) {
            xml = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }

        String salida = new PlantillasTransformaciones().transformaXml(xml, recurso("plantilla_timbre.xslt").getPath());

        // Exact equality means the output must contain only the text the template writes, with no
        // XML declaration and no surrounding whitespace.
        assertEquals("UUID=A158FDA5-0E30-4FAA-AEFF-F0EF0E5C0EA6", salida);
    }

    @Test(expected = ExceptionPocoEsperada.class)
    public void aMissingTemplateIsReported() throws Exception {
        // The missing template is placed beside an existing resource, so the path is well formed
        // but does not exist. The failure must surface as ExceptionPocoEsperada.
        new PlantillasTransformaciones().transformaXml("<a/>", new File(recurso("plantilla_timbre.xslt").getParentFile(), "no_existe.xslt").getPath());
    }
}
