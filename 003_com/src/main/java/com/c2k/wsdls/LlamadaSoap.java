/*
 * Builds a SOAP 1.1 envelope as text for one operation of the key service, posts it through
 * Ajustes.post and reads the answer as a namespace-aware DOM. Transport failures and unreadable
 * answers become ExceptionWSDL. A SOAP fault, or an answer without a return element, becomes
 * ExceptionPocoEsperada carrying the HTTP status. The class is stateless and package-private, used
 * by ObtenerKeyDD and ObtenerKeyC2K.
 */
package com.c2k.wsdls;

import com.c2k.core.Ajustes;
import com.c2k.meltalin.ExceptionPocoEsperada;
import com.c2k.meltalin.ExceptionWSDL;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Llamada SOAP 1.1 por HTTP al servicio de llaves de licencia (ObtenerKeyDD, ObtenerKeyC2K).
 * La URL del servicio es la que se pasa, o la de la propiedad del sistema c2k.obtenerKey.url
 * (variable de ambiente C2K_OBTENERKEY_URL), o http://localhost:8097/ObtenerKey.
 */
class LlamadaSoap {

    static final String NS = "http://wsdls.c2k.com/";
    private static final String SOAP = "http://schemas.xmlsoap.org/soap/envelope/";

    private LlamadaSoap() {
    }

    /**
     * A null or empty endpoint falls back to Ajustes.valor with the property name, the environment
     * variable and the default URL.
     */
    static String endpoint(String endpoint) {
        if (endpoint != null && !endpoint.isEmpty()) {
            return endpoint;
        }
        return Ajustes.valor("c2k.obtenerKey.url", "C2K_OBTENERKEY_URL", "http://localhost:8097/ObtenerKey");
    }

    /**
     * Envia la operacion con sus parametros (pares nombre, valor) y regresa el texto del elemento
     * return de la respuesta.
     */
    static String llamar(String endpoint, String operacion, String... parametros)
            throws ExceptionWSDL, ExceptionPocoEsperada {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>")
                .append("<S:Envelope xmlns:S=\"").append(SOAP).append("\"><S:Body>")
                .append("<ns:").append(operacion).append(" xmlns:ns=\"").append(NS).append("\">");
        // parametros must hold name, value pairs; an odd count throws
        // ArrayIndexOutOfBoundsException on the missing value. Only values pass through
        // Ajustes.escapa; names are written as given and must be valid element names.
        for (int i = 0; i < parametros.length; i += 2) {
            sb.append('<').append(parametros[i]).append('>').append(Ajustes.escapa(parametros[i + 1]))
                    .append("</").append(parametros[i]).append('>');
        }
        sb.append("</ns:").append(operacion).append("></S:Body></S:Envelope>");

        String url = endpoint(endpoint);
        byte[] respuesta;
        int estado;
        try {
            // The third argument is the namespace followed by the operation name, in quotes, for
            // example NS plus obtenerKeyDD.
            Ajustes.Envio r = Ajustes.post(url, "text/xml", "\"" + NS + operacion + "\"", sb.toString());
            estado = r.estado;
            // A missing body becomes an empty array, so the parse below fails and is reported with
            // the HTTP status instead of a NullPointerException.
            respuesta = r.cuerpo == null ? new byte[0] : r.cuerpo;
        } catch (IOException e) {
            throw new ExceptionWSDL("No hay comunicacion con el servicio " + url + ": " + e, e);
        }

        Document doc;
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(respuesta));
        } catch (Exception e) {
            throw new ExceptionWSDL("Respuesta no SOAP del servicio " + url + " (HTTP " + estado + ")", e);
        }
        NodeList falla = doc.getElementsByTagNameNS(SOAP, "Fault");
        if (falla.getLength() > 0) {
            // faultstring is unqualified in SOAP 1.1 faults, so it is searched by plain tag name.
            // Without it, the whole text of the Fault element is the message.
            NodeList texto = doc.getElementsByTagName("faultstring");
            throw new ExceptionPocoEsperada(estado, texto.getLength() > 0 ? texto.item(0).getTextContent()
                    : falla.item(0).getTextContent());
        }
        // Any namespace is accepted, and only the first return element is read.
        NodeList ret = doc.getElementsByTagNameNS("*", "return");
        if (ret.getLength() == 0) {
            throw new ExceptionPocoEsperada(estado, "La respuesta de " + operacion + " no trae el elemento return");
        }
        return ret.item(0).getTextContent();
    }
}
