/*
 * Wraps a single string, cadena, for XML binding with JAXB.
 */
package pojos;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * FIELD access makes JAXB read and write the private field directly rather than through the getter
 * and setter.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Respuesta{

	private static final long serialVersionUID = 1L;

	@XmlElement
	private String cadena;

	public String getCadena() {
		return cadena;
	}

	public void setCadena(String cadena) {
		this.cadena = cadena;
	}
}
