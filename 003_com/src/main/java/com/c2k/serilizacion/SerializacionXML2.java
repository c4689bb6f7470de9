/*
 * Marshals an INTERFAZ task to XML text, building a new JAXBContext and Marshaller on every call.
 * Unlike ImplementsRespCom, a failure is reported as the checked ExceptionPocoEsperada.
 */
package com.c2k.serilizacion;

import com.c2k.interfaz.INTERFAZ;
import com.c2k.meltalin.ExceptionPocoEsperada;

import java.io.StringWriter;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

/**
 * Convierte a XML las tareas (INTERFAZ) para el motor de carga.
 */
public class SerializacionXML2 {

    public SerializacionXML2() {
    }

    /**
     * @return el XML del documento INTERFAZ.
     * @throws ExceptionPocoEsperada si la tarea no se puede convertir a XML.
     */
    public String SerializaINTERFAZ(INTERFAZ tarea) throws ExceptionPocoEsperada {
        try {
            Marshaller m = JAXBContext.newInstance(INTERFAZ.class).createMarshaller();
            m.setProperty(Marshaller.JAXB_ENCODING, "UTF-8");
            StringWriter sw = new StringWriter();
            m.marshal(tarea, sw);
            return sw.toString();
        } catch (JAXBException e) {
            // Appending e uses its toString, which is the class name plus the message, so the
            // cause type shows even when the message is null.
            throw new ExceptionPocoEsperada(0, "No fue posible convertir la tarea a XML: " + e, e);
        }
    }
}
