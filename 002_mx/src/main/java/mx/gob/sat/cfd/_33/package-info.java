/**
 * CFDI 3.3 (cfdv33.xsd): same namespace as 3.2, elements qualified, attributes not.
 */
@XmlSchema(namespace = "http://www.sat.gob.mx/cfd/3", elementFormDefault = XmlNsForm.QUALIFIED)
package mx.gob.sat.cfd._33;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
