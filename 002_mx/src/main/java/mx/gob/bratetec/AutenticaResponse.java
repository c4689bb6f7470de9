package mx.gob.bratetec;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "autenticaResult"
})
@XmlRootElement(name = "AutenticaResponse")
public class AutenticaResponse {

    // Held as a JAXBElement so that a missing element is told apart from one sent as nil. With
    // required false, the response may omit it.
    @XmlElementRef(name = "AutenticaResult", namespace = "http://BrateTec.gob.mx", type = JAXBElement.class, required = false)
    protected JAXBElement<String> autenticaResult;

    /**
     * Gets the value of the autenticaResult property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     *     
     */
    public JAXBElement<String> getAutenticaResult() {
        // Null when the response carried no AutenticaResult element.
        return autenticaResult;
    }

    /**
     * Sets the value of the autenticaResult property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     *     
     */
    public void setAutenticaResult(JAXBElement<String> value) {
        // Stores the reference as given, without copying.
        this.autenticaResult = ((JAXBElement<String> ) value);
    }

}
