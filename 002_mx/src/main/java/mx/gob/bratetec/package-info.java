/**
 * Qualifies every element of this package with the service's namespace.
 */
@XmlSchema(namespace = "http://BrateTec.gob.mx", elementFormDefault = XmlNsForm.QUALIFIED)
package mx.gob.bratetec;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
