/**
 * CFDI 3.2 (cfdv32.xsd). Elements are qualified in the CFDI namespace, attributes are not.
 */
@XmlSchema(namespace = "http://www.sat.gob.mx/cfd/3", elementFormDefault = XmlNsForm.QUALIFIED)
package mx.gob.sat.cfd._3;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
