/*
 * Creates empty Autentica and AutenticaResponse beans, and wraps a result string as the
 * AutenticaResult element, which JAXB binds only inside AutenticaResponse.
 */
package mx.gob.bratetec;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * JAXB registry of the Autenticacion service types. It declares the AutenticaResult element that
 * AutenticaResponse holds as a JAXBElement reference.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Must match the namespace and name in the XmlElementDecl of
     * createAutenticaResponseAutenticaResult, or the element will not be recognized.
     */
    private final static QName _AutenticaResponseAutenticaResult_QNAME = new QName("http://BrateTec.gob.mx", "AutenticaResult");

    public ObjectFactory() {
    }

    public Autentica createAutentica() {
        return new Autentica();
    }

    public AutenticaResponse createAutenticaResponse() {
        return new AutenticaResponse();
    }

    /**
     * The scope limits this declaration to AutenticaResult children of AutenticaResponse; the same
     * name elsewhere is not bound by it.
     */
    @XmlElementDecl(namespace = "http://BrateTec.gob.mx", name = "AutenticaResult", scope = AutenticaResponse.class)
    public JAXBElement<String> createAutenticaResponseAutenticaResult(String value) {
        // A null value gives a JAXBElement that reports itself as nil.
        return new JAXBElement<String>(_AutenticaResponseAutenticaResult_QNAME, String.class, AutenticaResponse.class, value);
    }

}
