/*
 * Turns CFDI XML into an HTML page for printing, with one entry point per document version. Each
 * entry point parses the text with PrincipalXMLParser2 into the matching bound Comprobante. It
 * then appends to one StringBuilder in a fixed order: page head, a table per section, the concept
 * table, totals, the timbre block or a notice that there is none, and the footer. The timbre is
 * not typed inside Comprobante, so it is found as a DOM node among the complements and
 * unmarshalled separately with the version's class. Every value passes through escapa, and the
 * builder is local to each call.
 */
package com.c2k.contextos;

import com.c2k.meltalin.ExceptionPocoEsperada;
import com.c2k.serializacion.call.PrincipalXMLParser2;

import java.math.BigDecimal;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.datatype.XMLGregorianCalendar;

import org.w3c.dom.Element;

/**
 * Builds the HTML preview (representación impresa) of a CFDI 3.2 or 3.3 from its XML. The page
 * refers to the QR image as CBB.jpg, 300 by 300, and signs itself "Admin CFD"; the caller
 * renames both.
 */
public class DocumentosSingleton {

    /**
     * Both timbre versions share this namespace, so only the class passed to unmarshal tells them
     * apart.
     */
    private static final String NS_TFD = "http://www.sat.gob.mx/TimbreFiscalDigital";

    /**
     * Created on first request inside the synchronized getter and never replaced.
     */
    private static DocumentosSingleton unicaInstancia;

    /**
     * A single parser shared by every call made on the one instance.
     */
    private final PrincipalXMLParser2 parser = new PrincipalXMLParser2();

    private DocumentosSingleton() {
    }

    /**
     * Synchronized so that concurrent first calls cannot each create an instance.
     */
    public static synchronized DocumentosSingleton getUnicaInstancia() {
        if (unicaInstancia == null) {
            unicaInstancia = new DocumentosSingleton();
        }
        return unicaInstancia;
    }

    /**
     * @param xml a CFDI 3.2, stamped with a Timbre Fiscal Digital 1.0 or not yet stamped
     * @return the HTML page
     * @throws ExceptionPocoEsperada when the XML cannot be read as a CFDI 3.2
     */
    public String previsualizaCfdi32(String xml) throws ExceptionPocoEsperada {
        mx.gob.sat.cfd._3.Comprobante cfdi = parser.regresaComproLight(xml);
        StringBuilder html = new StringBuilder();
        // Serie and folio are joined with no separator: serie "A" and folio "15" give the title
        // "CFDI A15"; with both missing the title is "CFDI ".
        inicio(html, cfdi.getSerie(), cfdi.getFolio());

        seccion(html, "Comprobante");
        fila(html, "Versión", cfdi.getVersion());
        // Passed as the raw object; fila prints any non-BigDecimal value with toString and skips
        // it when it is null.
        fila(html, "Tipo de comprobante", cfdi.getTipoDeComprobante());
        fila(html, "Serie", cfdi.getSerie());
        fila(html, "Folio", cfdi.getFolio());
        // A missing Fecha becomes null here, so fila leaves the row out.
        fila(html, "Fecha", fecha(cfdi.getFecha()));
        fila(html, "Lugar de expedición", cfdi.getLugarExpedicion());
        fila(html, "Forma de pago", cfdi.getFormaDePago());
        fila(html, "Método de pago", cfdi.getMetodoDePago());
        fila(html, "Cuenta de pago", cfdi.getNumCtaPago());
        fila(html, "Condiciones de pago", cfdi.getCondicionesDePago());
        fila(html, "Moneda", cfdi.getMoneda());
        fila(html, "Tipo de cambio", cfdi.getTipoCambio());
        fila(html, "No. certificado del emisor", cfdi.getNoCertificado());
        finSeccion(html);

        mx.gob.sat.cfd._3.Comprobante.Emisor emisor = cfdi.getEmisor();
        seccion(html, "Emisor");
        fila(html, "RFC", emisor.getRfc());
        fila(html, "Nombre", emisor.getNombre());
        // One row per regime, each with the same label.
        for (mx.gob.sat.cfd._3.Comprobante.Emisor.RegimenFiscal regimen : emisor.getRegimenFiscal()) {
            fila(html, "Régimen fiscal", regimen.getRegimen());
        }
        // Optional address; the row appears only when the node exists and at least one of its
        // parts is non-blank.
        if (emisor.getDomicilioFiscal() != null) {
            mx.gob.sat.cfd._3.TUbicacionFiscal dom = emisor.getDomicilioFiscal();
            fila(html, "Domicilio fiscal", domicilio(dom.getCalle(), dom.getNoExterior(), dom.getNoInterior(), dom.getColonia(),
                    dom.getLocalidad(), dom.getReferencia(), dom.getMunicipio(), dom.getEstado(), dom.getPais(), dom.getCodigoPostal()));
        }
        finSeccion(html);

        mx.gob.sat.cfd._3.Comprobante.Receptor receptor = cfdi.getReceptor();
        seccion(html, "Receptor");
        fila(html, "RFC", receptor.getRfc());
        fila(html, "Nombre", receptor.getNombre());
        if (receptor.getDomicilio() != null) {
            mx.gob.sat.cfd._3.TUbicacion dom = receptor.getDomicilio();
            fila(html, "Domicilio", domicilio(dom.getCalle(), dom.getNoExterior(), dom.getNoInterior(), dom.getColonia(),
                    dom.getLocalidad(), dom.getReferencia(), dom.getMunicipio(), dom.getEstado(), dom.getPais(), dom.getCodigoPostal()));
        }
        finSeccion(html);

        // Opens the concept table with its header row; concepto adds the rows and the plain append
        // below closes the table, so nothing else may be written in between.
        inicioConceptos(html);
        if (cfdi.getConceptos() != null) {
            for (mx.gob.sat.cfd._3.Comprobante.Conceptos.Concepto c : cfdi.getConceptos().getConcepto()) {
                concepto(html, c.getCantidad(), c.getUnidad(), c.getNoIdentificacion(), c.getDescripcion(), c.getValorUnitario(), c.getImporte());
                // Parts are listed right after their concept, told apart only by the "Parte: "
                // prefix on the description.
                for (mx.gob.sat.cfd._3.Comprobante.Conceptos.Concepto.Parte p : c.getParte()) {
                    concepto(html, p.getCantidad(), p.getUnidad(), p.getNoIdentificacion(), "Parte: " + p.getDescripcion(), p.getValorUnitario(), p.getImporte());
                }
            }
        }
        html.append("</table>\n");

        seccion(html, "Totales");
        fila(html, "Subtotal", cfdi.getSubTotal());
        fila(html, "Descuento", cfdi.getDescuento());
        // The row is omitted when the document gives no reason.
        fila(html, "Motivo del descuento", cfdi.getMotivoDescuento());
        // Tax lines appear only when the Impuestos node exists; transfers are printed before
        // withholdings whatever their order in the XML.
        if (cfdi.getImpuestos() != null) {
            if (cfdi.getImpuestos().getTraslados() != null) {
                for (mx.gob.sat.cfd._3.Comprobante.Impuestos.Traslados.Traslado t : cfdi.getImpuestos().getTraslados().getTraslado()) {
                    // The Impuesto text is shown as read, with no mapping to a name.
                    fila(html, "Traslado " + t.getImpuesto(), t.getImporte());
                }
            }
            if (cfdi.getImpuestos().getRetenciones() != null) {
                for (mx.gob.sat.cfd._3.Comprobante.Impuestos.Retenciones.Retencion r : cfdi.getImpuestos().getRetenciones().getRetencion()) {
                    fila(html, "Retención " + r.getImpuesto(), r.getImporte());
                }
            }
            fila(html, "Total de impuestos trasladados", cfdi.getImpuestos().getTotalImpuestosTrasladados());
            fila(html, "Total de impuestos retenidos", cfdi.getImpuestos().getTotalImpuestosRetenidos());
        }
        fila(html, "Total", cfdi.getTotal());
        finSeccion(html);

        // Stays null unless a Complemento exists and holds a timbre node.
        com.c2k.timbreDigital.TimbreFiscalDigital tfd = null;
        if (cfdi.getComplemento() != null) {
            Element nodo = timbre(cfdi.getComplemento().getAny());
            if (nodo != null) {
                // A timbre node that fails to unmarshal throws, so the whole preview fails instead
                // of falling back to the unstamped block.
                tfd = unmarshal(nodo, com.c2k.timbreDigital.TimbreFiscalDigital.class);
            }
        }
        if (tfd == null) {
            sinTimbre(html, cfdi.getSello());
        } else {
            // The CFDI seal comes from the Comprobante and the SAT seal from the timbre.
            timbre(html, tfd.getUUID(), tfd.getVersion(), tfd.getFechaTimbrado(), tfd.getNoCertificadoSAT(), cfdi.getSello(), tfd.getSelloSAT());
        }
        fin(html);
        return html.toString();
    }

    /**
     * @param xml a CFDI 3.3, stamped with a Timbre Fiscal Digital 1.1 or not yet stamped
     * @return the HTML page
     * @throws ExceptionPocoEsperada when the XML cannot be read as a CFDI 3.3
     */
    public String previsualizaCfdi33(String xml) throws ExceptionPocoEsperada {
        mx.gob.sat.cfd._33.Comprobante cfdi = parser.regresaComproLight33(xml);
        StringBuilder html = new StringBuilder();
        inicio(html, cfdi.getSerie(), cfdi.getFolio());

        seccion(html, "Comprobante");
        fila(html, "Versión", cfdi.getVersion());
        // value() yields the catalogue clave; a null enum, from a missing or uncatalogued
        // attribute, gives null and the row is skipped.
        fila(html, "Tipo de comprobante", cfdi.getTipoDeComprobante() == null ? null : cfdi.getTipoDeComprobante().value());
        fila(html, "Serie", cfdi.getSerie());
        fila(html, "Folio", cfdi.getFolio());
        fila(html, "Fecha", fecha(cfdi.getFecha()));
        fila(html, "Lugar de expedición", cfdi.getLugarExpedicion());
        // Printed as the raw clave, without a name.
        fila(html, "Forma de pago", cfdi.getFormaPago());
        fila(html, "Método de pago", cfdi.getMetodoPago() == null ? null : cfdi.getMetodoPago().value());
        fila(html, "Condiciones de pago", cfdi.getCondicionesDePago());
        fila(html, "Moneda", cfdi.getMoneda() == null ? null : cfdi.getMoneda().value());
        fila(html, "Tipo de cambio", cfdi.getTipoCambio());
        fila(html, "No. certificado del emisor", cfdi.getNoCertificado());
        finSeccion(html);

        // The whole section is skipped for documents that relate to no other CFDI; the relation
        // type is printed once, then one row per UUID.
        if (cfdi.getCfdiRelacionados() != null) {
            seccion(html, "CFDI relacionados");
            fila(html, "Tipo de relación", cfdi.getCfdiRelacionados().getTipoRelacion());
            for (mx.gob.sat.cfd._33.Comprobante.CfdiRelacionados.CfdiRelacionado rel : cfdi.getCfdiRelacionados().getCfdiRelacionado()) {
                fila(html, "UUID", rel.getUUID());
            }
            finSeccion(html);
        }

        seccion(html, "Emisor");
        // 3.3 has no address nodes, so Emisor gets three rows at most, and RegimenFiscal is a
        // single clave here rather than a list as in 3.2.
        fila(html, "RFC", cfdi.getEmisor().getRfc());
        fila(html, "Nombre", cfdi.getEmisor().getNombre());
        fila(html, "Régimen fiscal", cfdi.getEmisor().getRegimenFiscal());
        finSeccion(html);

        mx.gob.sat.cfd._33.Comprobante.Receptor receptor = cfdi.getReceptor();
        seccion(html, "Receptor");
        fila(html, "RFC", receptor.getRfc());
        fila(html, "Nombre", receptor.getNombre());
        fila(html, "Residencia fiscal", receptor.getResidenciaFiscal() == null ? null : receptor.getResidenciaFiscal().value());
        fila(html, "Uso del CFDI", receptor.getUsoCFDI() == null ? null : receptor.getUsoCFDI().value());
        finSeccion(html);

        inicioConceptos(html);
        if (cfdi.getConceptos() != null) {
            for (mx.gob.sat.cfd._33.Comprobante.Conceptos.Concepto c : cfdi.getConceptos().getConcepto()) {
                concepto(html, c.getCantidad(), c.getUnidad(), c.getNoIdentificacion(), c.getDescripcion(), c.getValorUnitario(), c.getImporte());
                for (mx.gob.sat.cfd._33.Comprobante.Conceptos.Concepto.Parte p : c.getParte()) {
                    concepto(html, p.getCantidad(), p.getUnidad(), p.getNoIdentificacion(), "Parte: " + p.getDescripcion(), p.getValorUnitario(), p.getImporte());
                }
            }
        }
        html.append("</table>\n");

        seccion(html, "Totales");
        fila(html, "Subtotal", cfdi.getSubTotal());
        fila(html, "Descuento", cfdi.getDescuento());
        if (cfdi.getImpuestos() != null) {
            if (cfdi.getImpuestos().getTraslados() != null) {
                for (mx.gob.sat.cfd._33.Comprobante.Impuestos.Traslados.Traslado t : cfdi.getImpuestos().getTraslados().getTraslado()) {
                    // The clave is translated first: "002" gives the label "Traslado IVA", while
                    // an uncatalogued "004" stays "Traslado 004".
                    fila(html, "Traslado " + nombreImpuesto(t.getImpuesto()), t.getImporte());
                }
            }
            if (cfdi.getImpuestos().getRetenciones() != null) {
                for (mx.gob.sat.cfd._33.Comprobante.Impuestos.Retenciones.Retencion r : cfdi.getImpuestos().getRetenciones().getRetencion()) {
                    fila(html, "Retención " + nombreImpuesto(r.getImpuesto()), r.getImporte());
                }
            }
            fila(html, "Total de impuestos trasladados", cfdi.getImpuestos().getTotalImpuestosTrasladados());
            fila(html, "Total de impuestos retenidos", cfdi.getImpuestos().getTotalImpuestosRetenidos());
        }
        fila(html, "Total", cfdi.getTotal());
        finSeccion(html);

        // Same lookup as for 3.2; only the target class changes, to the 1.1 timbre.
        com.c2k.timbreDigital11.TimbreFiscalDigital tfd = null;
        if (cfdi.getComplemento() != null) {
            Element nodo = timbre(cfdi.getComplemento().getAny());
            if (nodo != null) {
                tfd = unmarshal(nodo, com.c2k.timbreDigital11.TimbreFiscalDigital.class);
            }
        }
        if (tfd == null) {
            sinTimbre(html, cfdi.getSello());
        } else {
            timbre(html, tfd.getUUID(), tfd.getVersion(), tfd.getFechaTimbrado(), tfd.getNoCertificadoSAT(), cfdi.getSello(), tfd.getSelloSAT());
        }
        fin(html);
        return html.toString();
    }

    /**
     * The tfd:TimbreFiscalDigital node among the complements, or null.
     */
    private Element timbre(List<Object> complementos) {
        // The first matching element wins; entries that the lax wildcard already bound to Java
        // objects are not Elements and are passed over.
        for (Object nodo : complementos) {
            // Matching needs a namespace-aware DOM: getLocalName is null on nodes created without
            // namespaces, and such nodes never match.
            if (nodo instanceof Element && NS_TFD.equals(((Element) nodo).getNamespaceURI())
                    && "TimbreFiscalDigital".equals(((Element) nodo).getLocalName())) {
                return (Element) nodo;
            }
        }
        return null;
    }

    private <T> T unmarshal(Element nodo, Class<T> tipo) throws ExceptionPocoEsperada {
        try {
            // A new JAXBContext is built for the class on each call; cast throws
            // ClassCastException, which is not caught here, if the node unmarshals to another
            // type.
            return tipo.cast(JAXBContext.newInstance(tipo).createUnmarshaller().unmarshal(nodo));
        } catch (JAXBException e) {
            // Code 0 and the original cause travel with the wrapped exception.
            throw new ExceptionPocoEsperada(0, "No se pudo leer el timbre fiscal digital: " + e.getMessage(), e);
        }
    }

    /**
     * Names the c_Impuesto codes of version 3.3; any other text is shown as it is.
     */
    private String nombreImpuesto(String clave) {
        // "001" gives "ISR"; the comparisons are exact, so "1" or " 002" falls through and is
        // returned unchanged.
        if ("001".equals(clave)) {
            return "ISR";
        } else if ("002".equals(clave)) {
            return "IVA";
        } else if ("003".equals(clave)) {
            return "IEPS";
        }
        return clave;
    }

    private void inicio(StringBuilder html, String serie, String folio) {
        // The page declares UTF-8, so the caller must encode the returned string as UTF-8 for
        // accented labels to display correctly.
        html.append("<html>\n<head>\n<meta http-equiv='Content-Type' content='text/html; charset=UTF-8'>\n<title>CFDI ")
                .append(escapa(texto(serie))).append(escapa(texto(folio))).append("</title>\n</head>\n<body>\n");
    }

    private void seccion(StringBuilder html, String titulo) {
        // Opens a table that finSeccion closes; each seccion must be paired with one closing
        // append before the next section begins.
        html.append("<h3>").append(escapa(titulo)).append("</h3>\n<table border='1' cellspacing='0' cellpadding='3' width='100%'>\n");
    }

    private void finSeccion(StringBuilder html) {
        html.append("</table>\n");
    }

    /**
     * Rows with no value are left out.
     */
    private void fila(StringBuilder html, String etiqueta, Object valor) {
        // toPlainString avoids scientific notation, so a value read as 1E+3 prints as 1000. An
        // empty string gives no row, as null does, but a blank " " is printed.
        String dato = valor instanceof BigDecimal ? ((BigDecimal) valor).toPlainString() : texto(valor);
        if (!dato.isEmpty()) {
            html.append("<tr><th align='left' width='30%'>").append(escapa(etiqueta)).append("</th><td>").append(escapa(dato)).append("</td></tr>\n");
        }
    }

    private void inicioConceptos(StringBuilder html) {
        seccion(html, "Conceptos");
        // Six columns, in the same order in which concepto writes its cells.
        html.append("<tr><th>Cantidad</th><th>Unidad</th><th>No. identificación</th><th>Descripción</th><th>Valor unitario</th><th>Importe</th></tr>\n");
    }

    private void concepto(StringBuilder html, BigDecimal cantidad, String unidad, String noIdentificacion, String descripcion,
            BigDecimal valorUnitario, BigDecimal importe) {
        // Unlike with fila, a concept row is always written; null values become empty cells.
        html.append("<tr><td align='right'>").append(escapa(importe(cantidad)))
                .append("</td><td>").append(escapa(texto(unidad)))
                .append("</td><td>").append(escapa(texto(noIdentificacion)))
                .append("</td><td>").append(escapa(texto(descripcion)))
                .append("</td><td align='right'>").append(escapa(importe(valorUnitario)))
                .append("</td><td align='right'>").append(escapa(importe(importe)))
                .append("</td></tr>\n");
    }

    private void timbre(StringBuilder html, String uuid, String version, XMLGregorianCalendar fechaTimbrado, String noCertificadoSAT,
            String selloCFD, String selloSAT) {
        seccion(html, "Timbre fiscal digital");
        fila(html, "Folio fiscal (UUID)", uuid);
        fila(html, "Versión del timbre", version);
        fila(html, "Fecha de timbrado", fecha(fechaTimbrado));
        fila(html, "No. certificado del SAT", noCertificadoSAT);
        fila(html, "Sello digital del CFDI", selloCFD);
        fila(html, "Sello del SAT", selloSAT);
        // Relative image path, resolved against the location where the page is saved; the QR file
        // itself is not produced here.
        html.append("<tr><td colspan='2' align='center'><img src='CBB.jpg' width='300' height='300' alt='QR'></td></tr>\n");
        finSeccion(html);
    }

    private void sinTimbre(StringBuilder html, String selloCFD) {
        seccion(html, "Timbre fiscal digital");
        // The notice row comes first, then the CFDI seal row if the document has a seal.
        html.append("<tr><td colspan='2'>Documento sin timbre fiscal digital</td></tr>\n");
        fila(html, "Sello digital del CFDI", selloCFD);
        finSeccion(html);
    }

    private void fin(StringBuilder html) {
        html.append("<p>Este documento es una representación impresa de un CFDI. Generado con Admin CFD.</p>\n</body>\n</html>\n");
    }

    private String domicilio(String... partes) {
        StringBuilder dom = new StringBuilder();
        for (String parte : partes) {
            // Null and whitespace-only parts are dropped and the rest are trimmed: (" Juárez ",
            // "10", null, "") gives "Juárez, 10"; all blank gives "", which fila leaves out.
            if (parte != null && !parte.trim().isEmpty()) {
                if (dom.length() > 0) {
                    dom.append(", ");
                }
                dom.append(parte.trim());
            }
        }
        return dom.toString();
    }

    private String fecha(XMLGregorianCalendar fecha) {
        // toXMLFormat prints the lexical form with no zone conversion, so a value without an
        // offset is printed without one.
        return fecha == null ? null : fecha.toXMLFormat();
    }

    private String importe(BigDecimal valor) {
        // Empty cell text for a null amount; otherwise the scale is kept as read.
        return valor == null ? "" : valor.toPlainString();
    }

    private String texto(Object valor) {
        // The shared null-to-empty step, which keeps escapa from ever receiving null.
        return valor == null ? "" : valor.toString();
    }

    private String escapa(String texto) {
        // & is replaced first so the entities added by the later replacements are not escaped
        // again: "a<b" becomes "a&lt;b", not "a&amp;lt;b". Every caller passes a literal or a
        // value already run through texto, importe or toPlainString, so the argument is never
        // null.
        return texto.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }
}
