/*
 * Builds the task request as a JAXB object tree: the INTERFAZ root holds up to five optional
 * sections, and each nested static class mirrors one XML element, so the class nesting matches the
 * XML nesting. Callers fill it from the top down. They use setters, and for repeated children they
 * add to the list a getter returns, then marshal the root. With FIELD access JAXB reads and writes
 * the fields directly and never calls these getters or setters. On output a null section, child or
 * String attribute is left out, while primitive boolean and int attributes are always written.
 */
package com.c2k.interfaz;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Documento de tarea que se envia al motor de carga. Cada tarea lleva uno de los nodos
 * VALIDAR, LISTANEGRA, MAIL, PUBLICAR o COMUNICADOCSDIGS; los nodos en mayusculas son elementos
 * y los datos en minusculas son atributos.
 * <pre>
 * &lt;INTERFAZ&gt;
 *   &lt;VALIDAR&gt;&lt;DOCUMENTOS&gt;&lt;DOCUMENTO path="" tipo="cfdi33" validaPAC="" validaSAT="" validaSchema="" validaSello=""/&gt;&lt;/DOCUMENTOS&gt;&lt;/VALIDAR&gt;
 *   &lt;LISTANEGRA sistema="DD" situacion=""&gt;&lt;RFC valor=""/&gt;&lt;/LISTANEGRA&gt;
 *   &lt;MAIL&gt;&lt;EMISOR correo="" usuario="" password=""/&gt;&lt;PROPIEDADES debug="false"&gt;&lt;PROPIEDAD clave="" valor=""/&gt;&lt;/PROPIEDADES&gt;
 *         &lt;CORREOS&gt;&lt;CORREO&gt;&lt;PARA/&gt;&lt;COPIA/&gt;&lt;COPIAOCULTA/&gt;&lt;ASUNTO/&gt;&lt;MENSAJE/&gt;&lt;DOCUMENTOS&gt;&lt;DOCUMENTO path=""/&gt;&lt;/DOCUMENTOS&gt;&lt;/CORREO&gt;&lt;/CORREOS&gt;&lt;/MAIL&gt;
 *   &lt;PUBLICAR&gt;&lt;RECEPTOR usuario="" password=""/&gt;&lt;DOCUMENTOS&gt;&lt;DOCUMENTO activo="" clave="" numero="" xml="" pdf=""/&gt;&lt;/DOCUMENTOS&gt;&lt;/PUBLICAR&gt;
 *   &lt;COMUNICADOCSDIGS&gt;&lt;DATOS metodo="" host="" puerto="" referencia=""/&gt;&lt;/COMUNICADOCSDIGS&gt;
 * &lt;/INTERFAZ&gt;
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "validar", "listanegra", "mail", "publicar", "comunicadocsdigs" })
@XmlRootElement(name = "INTERFAZ")
public class INTERFAZ {

    // Each section field is written only when non-null, in the propOrder sequence VALIDAR,
    // LISTANEGRA, MAIL, PUBLICAR, COMUNICADOCSDIGS. Nothing in this class stops several sections
    // from being set at once, so picking one is up to the caller.
    @XmlElement(name = "VALIDAR")
    protected INTERFAZ.VALIDAR validar;
    @XmlElement(name = "LISTANEGRA")
    protected INTERFAZ.LISTANEGRA listanegra;
    @XmlElement(name = "MAIL")
    protected INTERFAZ.MAIL mail;
    @XmlElement(name = "PUBLICAR")
    protected INTERFAZ.PUBLICAR publicar;
    @XmlElement(name = "COMUNICADOCSDIGS")
    protected INTERFAZ.COMUNICADOCSDIGS comunicadocsdigs;

    // Returns the section as set or as read, null when absent; no section getter creates its node
    // on demand.
    public INTERFAZ.VALIDAR getVALIDAR() {
        return validar;
    }

    public void setVALIDAR(INTERFAZ.VALIDAR value) {
        this.validar = value;
    }

    public void setLISTANEGRA(INTERFAZ.LISTANEGRA value) {
        this.listanegra = value;
    }

    public void setMAIL(INTERFAZ.MAIL value) {
        this.mail = value;
    }

    public void setPUBLICAR(INTERFAZ.PUBLICAR value) {
        this.publicar = value;
    }

    public INTERFAZ.COMUNICADOCSDIGS getCOMUNICADOCSDIGS() {
        return comunicadocsdigs;
    }

    public void setCOMUNICADOCSDIGS(INTERFAZ.COMUNICADOCSDIGS value) {
        this.comunicadocsdigs = value;
    }

    /**
     * Llamada a un metodo de los servicios de la nube (por ejemplo ObtenContrato).
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "datos" })
    public static class COMUNICADOCSDIGS {

        // If the section is set but DATOS is left null, the output is an empty COMUNICADOCSDIGS
        // element with no call data.
        @XmlElement(name = "DATOS")
        protected INTERFAZ.COMUNICADOCSDIGS.DATOS datos;

        public void setDATOS(INTERFAZ.COMUNICADOCSDIGS.DATOS value) {
            this.datos = value;
        }

        // DATOS has attributes only, so it marshals as a single empty element that carries the
        // call data.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class DATOS {

            /**
             * All four call attributes are plain Strings, so puerto goes out as text exactly as
             * given, with no number check, and any one left null is omitted from the element.
             */
            @XmlAttribute(name = "metodo")
            protected String metodo;
            @XmlAttribute(name = "host")
            protected String host;
            @XmlAttribute(name = "puerto")
            protected String puerto;
            @XmlAttribute(name = "referencia")
            protected String referencia;

            public void setMetodo(String value) {
                this.metodo = value;
            }

            public void setHost(String value) {
                this.host = value;
            }

            public void setPuerto(String value) {
                this.puerto = value;
            }

            public void setReferencia(String value) {
                this.referencia = value;
            }
        }
    }

    /**
     * Validacion de comprobantes (esquema, sello, PAC, SAT) por ruta de archivo.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "documentos" })
    public static class VALIDAR {

        // Left null, VALIDAR is written as an empty element; getDOCUMENTOS hands this back without
        // creating it, so set it before asking for the list inside.
        @XmlElement(name = "DOCUMENTOS")
        protected INTERFAZ.VALIDAR.DOCUMENTOS documentos;

        public INTERFAZ.VALIDAR.DOCUMENTOS getDOCUMENTOS() {
            return documentos;
        }

        public void setDOCUMENTOS(INTERFAZ.VALIDAR.DOCUMENTOS value) {
            this.documentos = value;
        }

        // Wrapper element that holds the repeated DOCUMENTO entries, one per file to validate.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = { "documento" })
        public static class DOCUMENTOS {

            @XmlElement(name = "DOCUMENTO")
            protected List<INTERFAZ.VALIDAR.DOCUMENTOS.DOCUMENTO> documento;

            /**
             * Lista viva: lo que se agrega aqui es lo que se envia.
             */
            public List<INTERFAZ.VALIDAR.DOCUMENTOS.DOCUMENTO> getDOCUMENTO() {
                // Creating the list on first use keeps the result non-null and the same instance
                // on every call; with no setter, this is the only way to fill it, and an empty
                // list writes no DOCUMENTO children.
                if (documento == null) {
                    documento = new ArrayList<INTERFAZ.VALIDAR.DOCUMENTOS.DOCUMENTO>();
                }
                return this.documento;
            }

            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "")
            public static class DOCUMENTO {

                /**
                 * path and tipo are Strings, left out of the output when null.
                 */
                @XmlAttribute(name = "path")
                protected String path;
                @XmlAttribute(name = "tipo")
                protected String tipo;
                /**
                 * The four valida flags are primitive booleans, so each is always written, as
                 * false unless its setter was called with true; a check that should run needs its
                 * flag set explicitly.
                 */
                @XmlAttribute(name = "validaPAC")
                protected boolean validaPAC;
                @XmlAttribute(name = "validaSAT")
                protected boolean validaSAT;
                @XmlAttribute(name = "validaSchema")
                protected boolean validaSchema;
                @XmlAttribute(name = "validaSello")
                protected boolean validaSello;

                public void setPath(String value) {
                    this.path = value;
                }

                public void setTipo(String value) {
                    this.tipo = value;
                }

                public void setValidaPAC(boolean value) {
                    this.validaPAC = value;
                }

                public void setValidaSAT(boolean value) {
                    this.validaSAT = value;
                }

                public void setValidaSchema(boolean value) {
                    this.validaSchema = value;
                }

                public void setValidaSello(boolean value) {
                    this.validaSello = value;
                }
            }
        }
    }

    /**
     * Consulta de RFCs en la lista negra del SAT.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "rfc" })
    public static class LISTANEGRA {

        // Unlike the other lists, this one has a setter and no lazy getter: the whole list is
        // replaced, and a null list writes no RFC children. The caller's list is stored as is, so
        // later changes to it are marshalled too.
        @XmlElement(name = "RFC")
        protected List<INTERFAZ.LISTANEGRA.RFC> rfc;
        // sistema and situacion are attributes of LISTANEGRA itself, shared by every RFC in the
        // list.
        @XmlAttribute(name = "sistema")
        protected String sistema;
        @XmlAttribute(name = "situacion")
        protected String situacion;

        public void setRFC(List<INTERFAZ.LISTANEGRA.RFC> value) {
            this.rfc = value;
        }

        public void setSistema(String value) {
            this.sistema = value;
        }

        public void setSituacion(String value) {
            this.situacion = value;
        }

        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class RFC {

            /**
             * Each RFC element carries a single valor attribute holding one RFC; a null valor
             * gives an empty RFC element.
             */
            @XmlAttribute(name = "valor")
            protected String valor;

            public void setValor(String value) {
                this.valor = value;
            }
        }
    }

    /**
     * Envio de correo: cuenta del emisor, propiedades de la sesion de correo y los correos.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "emisor", "propiedades", "correos" })
    public static class MAIL {

        // The three MAIL children are written in the propOrder sequence EMISOR, PROPIEDADES,
        // CORREOS, and each is skipped when null.
        @XmlElement(name = "EMISOR")
        protected INTERFAZ.MAIL.EMISOR emisor;
        @XmlElement(name = "PROPIEDADES")
        protected INTERFAZ.MAIL.PROPIEDADES propiedades;
        @XmlElement(name = "CORREOS")
        protected INTERFAZ.MAIL.CORREOS correos;

        public void setEMISOR(INTERFAZ.MAIL.EMISOR value) {
            this.emisor = value;
        }

        public void setPROPIEDADES(INTERFAZ.MAIL.PROPIEDADES value) {
            this.propiedades = value;
        }

        public void setCORREOS(INTERFAZ.MAIL.CORREOS value) {
            this.correos = value;
        }

        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class EMISOR {

            /**
             * The sender account data travel as three String attributes of EMISOR, and any left
             * null is omitted.
             */
            @XmlAttribute(name = "correo")
            protected String correo;
            @XmlAttribute(name = "usuario")
            protected String usuario;
            @XmlAttribute(name = "password")
            protected String password;

            public void setCorreo(String value) {
                this.correo = value;
            }

            public void setUsuario(String value) {
                this.usuario = value;
            }

            public void setPassword(String value) {
                this.password = value;
            }
        }

        // debug is an attribute of PROPIEDADES, while each PROPIEDAD is a repeated child element.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = { "propiedad" })
        public static class PROPIEDADES {

            @XmlElement(name = "PROPIEDAD")
            protected List<INTERFAZ.MAIL.PROPIEDADES.PROPIEDAD> propiedad;
            // Being a primitive, debug is always written, as false unless set.
            @XmlAttribute(name = "debug")
            protected boolean debug;

            public void setDebug(boolean value) {
                this.debug = value;
            }

            // Same lazy list as the other getters: never null, one shared instance, and each
            // PROPIEDAD added is one clave and valor pair kept in insertion order.
            public List<INTERFAZ.MAIL.PROPIEDADES.PROPIEDAD> getPROPIEDAD() {
                if (propiedad == null) {
                    propiedad = new ArrayList<INTERFAZ.MAIL.PROPIEDADES.PROPIEDAD>();
                }
                return this.propiedad;
            }

            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "")
            public static class PROPIEDAD {

                @XmlAttribute(name = "clave")
                protected String clave;
                @XmlAttribute(name = "valor")
                protected String valor;

                public void setClave(String value) {
                    this.clave = value;
                }

                public void setValor(String value) {
                    this.valor = value;
                }
            }
        }

        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = { "correo" })
        public static class CORREOS {

            // Each CORREO is one message; several messages share one EMISOR and one PROPIEDADES.
            @XmlElement(name = "CORREO")
            protected List<INTERFAZ.MAIL.CORREOS.CORREO> correo;

            public List<INTERFAZ.MAIL.CORREOS.CORREO> getCORREO() {
                // Lazily created like the other lists, so messages are added to the returned list
                // in the order they will be written.
                if (correo == null) {
                    correo = new ArrayList<INTERFAZ.MAIL.CORREOS.CORREO>();
                }
                return this.correo;
            }

            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = { "para", "copia", "copiaoculta", "asunto", "mensaje", "documentos" })
            public static class CORREO {

                // Addresses, subject and body are child elements with text content, not
                // attributes; propOrder fixes the element order, and a null field leaves its
                // element out.
                @XmlElement(name = "PARA")
                protected String para;
                @XmlElement(name = "COPIA")
                protected String copia;
                @XmlElement(name = "COPIAOCULTA")
                protected String copiaoculta;
                @XmlElement(name = "ASUNTO")
                protected String asunto;
                @XmlElement(name = "MENSAJE")
                protected String mensaje;
                // Attachments for this message only; null means no DOCUMENTOS element and so no
                // attachments are listed.
                @XmlElement(name = "DOCUMENTOS")
                protected INTERFAZ.MAIL.CORREOS.CORREO.DOCUMENTOS documentos;

                public void setPARA(String value) {
                    this.para = value;
                }

                public void setCOPIA(String value) {
                    this.copia = value;
                }

                public void setCOPIAOCULTA(String value) {
                    this.copiaoculta = value;
                }

                public void setASUNTO(String value) {
                    this.asunto = value;
                }

                public void setMENSAJE(String value) {
                    this.mensaje = value;
                }

                public void setDOCUMENTOS(INTERFAZ.MAIL.CORREOS.CORREO.DOCUMENTOS value) {
                    this.documentos = value;
                }

                /**
                 * Archivos adjuntos del correo, por ruta.
                 */
                @XmlAccessorType(XmlAccessType.FIELD)
                @XmlType(name = "", propOrder = { "documento" })
                public static class DOCUMENTOS {

                    @XmlElement(name = "DOCUMENTO")
                    protected List<INTERFAZ.MAIL.CORREOS.CORREO.DOCUMENTOS.DOCUMENTO> documento;

                    // Lazy list of attachment entries, each with a single path attribute; an empty
                    // list writes an empty DOCUMENTOS element if the node itself was set.
                    public List<INTERFAZ.MAIL.CORREOS.CORREO.DOCUMENTOS.DOCUMENTO> getDOCUMENTO() {
                        if (documento == null) {
                            documento = new ArrayList<INTERFAZ.MAIL.CORREOS.CORREO.DOCUMENTOS.DOCUMENTO>();
                        }
                        return this.documento;
                    }

                    @XmlAccessorType(XmlAccessType.FIELD)
                    @XmlType(name = "")
                    public static class DOCUMENTO {

                        @XmlAttribute(name = "path")
                        protected String path;

                        public void setPath(String value) {
                            this.path = value;
                        }
                    }
                }
            }
        }
    }

    /**
     * Publicacion de comprobantes (xml y pdf) en el Buzon virtual del receptor.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "receptor", "documentos" })
    public static class PUBLICAR {

        // RECEPTOR comes before DOCUMENTOS per propOrder, and one RECEPTOR serves the whole
        // DOCUMENTOS list of this section.
        @XmlElement(name = "RECEPTOR")
        protected INTERFAZ.PUBLICAR.RECEPTOR receptor;
        @XmlElement(name = "DOCUMENTOS")
        protected INTERFAZ.PUBLICAR.DOCUMENTOS documentos;

        public void setRECEPTOR(INTERFAZ.PUBLICAR.RECEPTOR value) {
            this.receptor = value;
        }

        public void setDOCUMENTOS(INTERFAZ.PUBLICAR.DOCUMENTOS value) {
            this.documentos = value;
        }

        // The receiver account is two String attributes, and unset ones are left out.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class RECEPTOR {

            @XmlAttribute(name = "usuario")
            protected String usuario;
            @XmlAttribute(name = "password")
            protected String password;

            public void setUsuario(String value) {
                this.usuario = value;
            }

            public void setPassword(String value) {
                this.password = value;
            }
        }

        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = { "documento" })
        public static class DOCUMENTOS {

            @XmlElement(name = "DOCUMENTO")
            protected List<INTERFAZ.PUBLICAR.DOCUMENTOS.DOCUMENTO> documento;

            // Lazy and never null, as elsewhere; each DOCUMENTO added becomes one publication
            // entry.
            public List<INTERFAZ.PUBLICAR.DOCUMENTOS.DOCUMENTO> getDOCUMENTO() {
                if (documento == null) {
                    documento = new ArrayList<INTERFAZ.PUBLICAR.DOCUMENTOS.DOCUMENTO>();
                }
                return this.documento;
            }

            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "")
            public static class DOCUMENTO {

                /**
                 * activo and numero are primitives and so are always written, as false and 0 when
                 * their setters are not called; clave, xml and pdf are Strings left out when null.
                 */
                @XmlAttribute(name = "activo")
                protected boolean activo;
                @XmlAttribute(name = "clave")
                protected String clave;
                @XmlAttribute(name = "numero")
                protected int numero;
                @XmlAttribute(name = "xml")
                protected String xml;
                @XmlAttribute(name = "pdf")
                protected String pdf;

                public void setActivo(boolean value) {
                    this.activo = value;
                }

                public void setClave(String value) {
                    this.clave = value;
                }

                /**
                 * numero is an int attribute, so it goes out in plain decimal: setNumero(7) writes
                 * numero="7".
                 */
                public void setNumero(int value) {
                    this.numero = value;
                }

                public void setXml(String value) {
                    this.xml = value;
                }

                public void setPdf(String value) {
                    this.pdf = value;
                }
            }
        }
    }
}
