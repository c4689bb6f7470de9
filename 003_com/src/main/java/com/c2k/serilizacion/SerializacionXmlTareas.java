/*
 * Both public methods go through the generic routine lee. It rejects null or blank text, trims it,
 * unmarshals it with a JAXBContext built for the requested class, and checks the class of the
 * result before casting. Every failure becomes ExceptionPocoEsperada, so callers handle one
 * checked exception.
 */
package com.c2k.serilizacion;

import com.c2k.interfaz.respuesta.RESPUESTA;
import com.c2k.meltalin.ExceptionPocoEsperada;
import com.c2k.respuestaKey.RespuestaGetKey;

import java.io.StringReader;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

/**
 * Convierte a objetos los XML que regresan el motor de carga (RESPUESTA) y el servicio de llaves
 * de licencia (RespuestaGetKey).
 */
public class SerializacionXmlTareas {

    public SerializacionXmlTareas() {
    }

    /**
     * @param xml texto de la respuesta del motor de carga.
     * @throws ExceptionPocoEsperada si el texto viene vacio o no es un documento RESPUESTA.
     */
    public RESPUESTA obtenerRESPUESTA(String xml) throws ExceptionPocoEsperada {
        return lee(xml, RESPUESTA.class);
    }

    /**
     * @param xml texto de la respuesta del servicio de llaves.
     * @throws ExceptionPocoEsperada si el texto viene vacio o no es un documento RespuestaGetKey.
     */
    public RespuestaGetKey obtenerRespKey(String xml) throws ExceptionPocoEsperada {
        return lee(xml, RespuestaGetKey.class);
    }

    private static <T> T lee(String xml, Class<T> clase) throws ExceptionPocoEsperada {
        // Blank text is rejected here, with a clear message, instead of failing later as a parse
        // error.
        if (xml == null || xml.trim().isEmpty()) {
            throw new ExceptionPocoEsperada(0, "No se recibio respuesta para leer como " + clase.getSimpleName());
        }
        Object leido;
        try {
            // The trim also removes whitespace before the XML declaration, which the parser would
            // otherwise reject. A leading byte order mark is not whitespace for trim and is kept.
            leido = JAXBContext.newInstance(clase).createUnmarshaller().unmarshal(new StringReader(xml.trim()));
        } catch (JAXBException e) {
            throw new ExceptionPocoEsperada(0, "La respuesta no es un " + clase.getSimpleName() + " valido: " + e, e);
        }
        // Unmarshal can return a JAXBElement or another class the context knows, so the type is
        // checked here rather than letting cast throw ClassCastException.
        if (!clase.isInstance(leido)) {
            throw new ExceptionPocoEsperada(0, "La respuesta no es un " + clase.getSimpleName());
        }
        return clase.cast(leido);
    }
}
