/*
 * The three public methods differ only in the root class they pass to one generic unmarshal
 * routine. That routine strips a leading byte order mark, takes the JAXBContext for the class from
 * a static cache or builds it, unmarshals, and casts the result. The cache is shared by all
 * instances and threads, while a new Unmarshaller is created on every call, since unmarshallers
 * must not be shared across threads.
 */
package com.c2k.serializacion.call;

import com.c2k.meltalin.ExceptionPocoEsperada;
import com.c2k.retenciones.Retenciones;

import java.io.StringReader;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.transform.stream.StreamSource;

import mx.gob.sat.cfd._3.Comprobante;

/**
 * Turns the text of a CFDI 3.2, CFDI 3.3 or retenciones 1.0 document into its JAXB object.
 * "Light" means the document is read without schema validation: nodes and attributes that the
 * bindings do not declare are skipped, and complements stay as DOM elements for the caller.
 */
public class PrincipalXMLParser2 {

    /**
     * A JAXBContext is costly to build and safe to share, so one is kept per root class.
     */
    private static final Map<Class<?>, JAXBContext> CONTEXTOS = new ConcurrentHashMap<>();

    public Comprobante regresaComproLight(String xml) throws ExceptionPocoEsperada {
        return unmarshal(xml, Comprobante.class);
    }

    public mx.gob.sat.cfd._33.Comprobante regresaComproLight33(String xml) throws ExceptionPocoEsperada {
        return unmarshal(xml, mx.gob.sat.cfd._33.Comprobante.class);
    }

    public Retenciones regresaRetencionesLight(String xml) throws ExceptionPocoEsperada {
        return unmarshal(xml, Retenciones.class);
    }

    /**
     * A root element other than the one of tipo, or text that is not well-formed XML, gives
     * ExceptionPocoEsperada. A leading byte order mark, common in files saved on Windows, is
     * skipped.
     */
    private <T> T unmarshal(String xml, Class<T> tipo) throws ExceptionPocoEsperada {
        // A null xml throws NullPointerException here, before the try, so it does not become
        // ExceptionPocoEsperada. Only one mark at position 0 is removed, so a mark after leading
        // whitespace stays in the text.
        if (xml.startsWith("\uFEFF")) {
            xml = xml.substring(1);
        }
        try {
            // get followed by put is not atomic: if two threads miss at the same moment, each
            // builds a context and the later put is kept. Either context works.
            JAXBContext contexto = CONTEXTOS.get(tipo);
            if (contexto == null) {
                contexto = JAXBContext.newInstance(tipo);
                CONTEXTOS.put(tipo, contexto);
            }
            // An unknown root element raises UnmarshalException, a JAXBException, which the catch
            // below turns into ExceptionPocoEsperada.
            Object objeto = contexto.createUnmarshaller().unmarshal(new StreamSource(new StringReader(xml)));
            // cast checks the class at run time and turns the Object the unmarshaller returns into
            // T.
            return tipo.cast(objeto);
        } catch (JAXBException e) {
            // The linked exception's message is preferred, because it holds the underlying parser
            // error. Otherwise the JAXBException's own message is used, and that message may be
            // null, which prints as "null".
            String detalle = e.getLinkedException() != null ? e.getLinkedException().getMessage() : e.getMessage();
            throw new ExceptionPocoEsperada(0, "El XML no se pudo leer como " + tipo.getSimpleName() + ": " + detalle, e);
        }
    }
}
