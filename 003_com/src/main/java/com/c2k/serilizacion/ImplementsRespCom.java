/*
 * Marshals an interfaz RESPUESTA object to an XML string with a new JAXBContext on each call. Any
 * JAXBException becomes an unchecked IllegalStateException, so callers need no throws clause.
 */
package com.c2k.serilizacion;

import com.c2k.interfaz.respuesta.RESPUESTA;

import java.io.StringWriter;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

/**
 * Arma el texto que regresan las operaciones del servicio AdminCom a partir de su RESPUESTA.
 */
public class ImplementsRespCom {

    /**
     * @return el documento RESPUESTA en XML; se lee de vuelta con
     *         SerializacionXmlTareas.obtenerRESPUESTA.
     */
    public static String construyeIni(RESPUESTA respuesta) {
        try {
            Marshaller m = JAXBContext.newInstance(RESPUESTA.class).createMarshaller();
            // When marshalling to a Writer, this only sets the encoding named in the XML
            // declaration. The result stays a Java string of characters.
            m.setProperty(Marshaller.JAXB_ENCODING, "UTF-8");
            StringWriter sw = new StringWriter();
            m.marshal(respuesta, sw);
            return sw.toString();
        } catch (JAXBException e) {
            throw new IllegalStateException("No fue posible convertir la RESPUESTA a XML", e);
        }
    }
}
