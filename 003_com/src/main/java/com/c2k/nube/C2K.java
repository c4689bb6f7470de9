/*
 * Binds the C2K contract payload into two repeatable groups of text elements: datosUsuario
 * entries, each with usuario and descripcion, and datosServidor entries, each with only usuario.
 * All values are kept as raw element text, and nothing in these classes decrypts them or splits
 * descripcion.
 */
package com.c2k.nube;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Datos del contrato que regresa el metodo ObtenContrato de la nube (en RESPUESTA/DATA).
 * <pre>
 * &lt;C2K&gt;
 *   &lt;datosUsuario&gt;&lt;usuario&gt;json cifrado&lt;/usuario&gt;&lt;descripcion&gt;MB|usuarios|yyyy-MM-dd&lt;/descripcion&gt;&lt;/datosUsuario&gt;
 *   &lt;datosServidor&gt;&lt;usuario&gt;dispositivo cifrado&lt;/usuario&gt;&lt;/datosServidor&gt;
 * &lt;/C2K&gt;
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "datosUsuario", "datosServidor" })
@XmlRootElement(name = "C2K")
public class C2K {

    // Both lists stay null until JAXB fills them or a getter runs. Each getter then creates the
    // list if needed and returns the same live list, so a missing group reads as an empty list.
    @XmlElement(name = "datosUsuario")
    protected List<C2K.DatosUsuario> datosUsuario;
    @XmlElement(name = "datosServidor")
    protected List<C2K.DatosServidor> datosServidor;

    public List<C2K.DatosUsuario> getDatosUsuario() {
        if (datosUsuario == null) {
            datosUsuario = new ArrayList<C2K.DatosUsuario>();
        }
        return this.datosUsuario;
    }

    public List<C2K.DatosServidor> getDatosServidor() {
        if (datosServidor == null) {
            datosServidor = new ArrayList<C2K.DatosServidor>();
        }
        return this.datosServidor;
    }

    // An entry that lacks usuario or descripcion leaves that field null, since neither element is
    // required.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "usuario", "descripcion" })
    public static class DatosUsuario {

        @XmlElement(name = "usuario")
        protected String usuario;
        @XmlElement(name = "descripcion")
        protected String descripcion;

        public String getUsuario() {
            return usuario;
        }

        public String getDescripcion() {
            return descripcion;
        }
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "usuario" })
    public static class DatosServidor {

        @XmlElement(name = "usuario")
        protected String usuario;

        public String getUsuario() {
            return usuario;
        }
    }
}
