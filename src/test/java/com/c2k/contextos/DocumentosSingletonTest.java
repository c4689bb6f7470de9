/*
 * Checks the HTML preview that the shared DocumentosSingleton instance renders from sample CFDI
 * XML on the test classpath. Each test reads a resource under /cfdi through xml and passes its
 * text to previsualizaCfdi33 or previsualizaCfdi32. It then searches the returned markup for exact
 * fragments. Any change to the table markup, the single-quoted attributes or the two-decimal
 * amounts breaks these assertions.
 */
package com.c2k.contextos;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class DocumentosSingletonTest {

    /**
     * Reads a classpath resource under /cfdi as UTF-8 text. getResourceAsStream returns null for a
     * name that is not on the classpath, so a misspelt resource fails here with a
     * NullPointerException.
     */
    private static String xml(String nombre) throws Exception {
        try (InputStream in = DocumentosSingletonTest.class.getResourceAsStream("/cfdi/" + nombre)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void previewOfAStampedCfdi33ShowsItsDataTimbreAndQr() throws Exception {
        String html = DocumentosSingleton.getUnicaInstancia().previsualizaCfdi33(xml("cfdi33_factura.xml"));

        assertTrue(html.contains("<td>EMP990101AB1</td>"));
        assertTrue(html.contains("<td>Computadora portátil</td>"));
        assertTrue(html.contains("<td>G03</td>"));
        assertTrue(html.contains("Retención ISR</th><td>50.00</td>"));
        // The total is matched together with its header cell, so both the header markup and the
        // fixed two-decimal amount are pinned.
        assertTrue(html.contains("<th align='left' width='30%'>Total</th><td>1520.67</td>"));
        assertTrue(html.contains("<td>A158FDA5-0E30-4FAA-AEFF-F0EF0E5C0EA6</td>"));
        // A stamped document is expected to carry the QR image at a fixed 300 by 300 size.
        assertTrue(html.contains("<img src='CBB.jpg' width='300' height='300'"));
        assertTrue(html.contains("Admin CFD"));
    }

    @Test
    public void previewOfACfdi32ShowsAddressesAndTimbre10() throws Exception {
        String html = DocumentosSingleton.getUnicaInstancia().previsualizaCfdi32(xml("cfdi32_factura.xml"));

        assertTrue(html.contains("<td>Av. Juárez, 100, 5, Centro, Guadalajara, Guadalajara, Jalisco, México, 44100</td>"));
        assertTrue(html.contains("<td>Parte: Martillo</td>"));
        assertTrue(html.contains("<td>45443698-EBF3-41CB-B9F5-0D0F1ACD7E02</td>"));
        assertTrue(html.contains("<td>1.0</td>"));
    }

    @Test
    public void previewOfAnUnstampedCfdiHasNoUuidNorQr() throws Exception {
        String html = DocumentosSingleton.getUnicaInstancia().previsualizaCfdi33(xml("cfdi33_sin_timbre.xml"));

        // An unstamped document must show the notice instead of the stamp section. Neither the
        // UUID label nor the QR image may appear anywhere in the page.
        assertTrue(html.contains("Documento sin timbre fiscal digital"));
        assertTrue(html.contains("<td>USA</td>"));
        assertFalse(html.contains("UUID"));
        assertFalse(html.contains("CBB.jpg"));
    }

    @Test
    public void textIsEscaped() throws Exception {
        // The replaced name holds XML entities, so the parser turns it into a raw ampersand and
        // angle brackets. The preview must escape them again, which proves that document text is
        // written as escaped text and never as markup.
        String html = DocumentosSingleton.getUnicaInstancia().previsualizaCfdi33(
                xml("cfdi33_sin_timbre.xml").replace("Foreign Buyer Inc", "Tom &amp; Jerry &lt;b&gt;"));

        assertTrue(html.contains("<td>Tom &amp; Jerry &lt;b&gt;</td>"));
    }
}
