/*
 * Maps a response onto JAXB objects. GENERAL reports on the whole request, DATA carries a single
 * returned value, DOCUMENTOS lists a result per document and LISTANEGRA returns a blacklist
 * lookup. Failure can sit at two levels, GENERAL's ERROR for the whole call and each DOCUMENTO's
 * own ERROR, so a response with no general error can still hold failed documents. GENERAL and DATA
 * have setters, and documents are added through the DOCUMENTOS list, so the same classes can also
 * build a response.
 */
package com.c2k.interfaz.respuesta;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * Documento de respuesta del motor de carga y de los servicios de Comunicacion.
 * <pre>
 * &lt;RESPUESTA&gt;
 *   &lt;GENERAL&gt;&lt;ERROR numero="" proceso="" ayuda=""&gt;texto&lt;/ERROR&gt;&lt;ALERTA&gt;texto&lt;/ALERTA&gt;&lt;/GENERAL&gt;
 *   &lt;DATA saldo=""&gt;valor&lt;/DATA&gt;
 *   &lt;DOCUMENTOS&gt;&lt;DOCUMENTO referencia=""&gt;&lt;ERROR/&gt;&lt;DATOS uuid=""/&gt;&lt;ALERTA/&gt;&lt;/DOCUMENTO&gt;&lt;/DOCUMENTOS&gt;
 *   &lt;LISTANEGRA html=""&gt;&lt;RFC rfc="" situacion="" fechaSat=""/&gt;&lt;/LISTANEGRA&gt;
 * &lt;/RESPUESTA&gt;
 * </pre>
 * GENERAL y DATA quedan en null si no vienen; DOCUMENTOS se crea vacio al pedirlo.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "general", "data", "documentos", "listanegra" })
@XmlRootElement(name = "RESPUESTA")
public class RESPUESTA {

    @XmlElement(name = "GENERAL")
    protected GENERAL general;
    @XmlElement(name = "DATA")
    protected RESPUESTA.DATA data;
    @XmlElement(name = "DOCUMENTOS")
    protected RESPUESTA.DOCUMENTOS documentos;
    @XmlElement(name = "LISTANEGRA")
    protected RESPUESTA.LISTANEGRA listanegra;

    public GENERAL getGENERAL() {
        return general;
    }

    public void setGENERAL(GENERAL value) {
        this.general = value;
    }

    public RESPUESTA.DATA getDATA() {
        return data;
    }

    public void setDATA(RESPUESTA.DATA value) {
        this.data = value;
    }

    /**
     * Los servicios agregan documentos a una respuesta recien creada, por eso el nodo se crea
     * al pedirlo.
     */
    public RESPUESTA.DOCUMENTOS getDOCUMENTOS() {
        // After this runs the node is non-null even if the XML had none, so marshalling this
        // object again writes an empty DOCUMENTOS element.
        if (documentos == null) {
            documentos = new RESPUESTA.DOCUMENTOS();
        }
        return documentos;
    }

    // No lazy creation here: null means the response carried no LISTANEGRA element.
    public RESPUESTA.LISTANEGRA getLISTANEGRA() {
        return listanegra;
    }

    /**
     * Dato devuelto (texto) y un segundo dato en el atributo saldo.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "value" })
    public static class DATA {

        // The text content of DATA; @XmlValue lets the class have attributes such as saldo but no
        // child elements.
        @XmlValue
        protected String value;
        @XmlAttribute(name = "saldo")
        protected String saldo;

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public void setSaldo(String value) {
            this.saldo = value;
        }
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "documento" })
    public static class DOCUMENTOS {

        @XmlElement(name = "DOCUMENTO")
        protected List<DOCUMENTO> documento;

        // Lazy list, never null and shared across calls; an empty DOCUMENTOS element reads as an
        // empty list.
        public List<DOCUMENTO> getDOCUMENTO() {
            if (documento == null) {
                documento = new ArrayList<DOCUMENTO>();
            }
            return this.documento;
        }
    }

    /**
     * Resultado de la consulta a la lista negra: el html para mostrar y los RFCs encontrados.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "rfc" })
    public static class LISTANEGRA {

        // Null until first asked for through getRFC, which then creates it; html is a separate
        // attribute and may come with or without RFC entries.
        @XmlElement(name = "RFC")
        protected List<RESPUESTA.LISTANEGRA.RFC> rfc;
        @XmlAttribute(name = "html")
        protected String html;

        public String getHtml() {
            return html;
        }

        public List<RESPUESTA.LISTANEGRA.RFC> getRFC() {
            if (rfc == null) {
                rfc = new ArrayList<RESPUESTA.LISTANEGRA.RFC>();
            }
            return this.rfc;
        }

        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class RFC {

            @XmlAttribute(name = "rfc")
            protected String rfc;
            @XmlAttribute(name = "situacion")
            protected String situacion;
            /**
             * java.util.Date goes through JAXB's default xs:dateTime mapping, so fechaSat is
             * parsed as a date and time value rather than kept as text.
             */
            @XmlAttribute(name = "fechaSat")
            protected Date fechaSat;

            public String getRfc() {
                return rfc;
            }

            public String getSituacion() {
                return situacion;
            }

            public Date getFechaSat() {
                return fechaSat;
            }
        }
    }
}
