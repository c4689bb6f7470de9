/**
 * Timbre Fiscal Digital 1.1 (TimbreFiscalDigitalv11.xsd), same namespace as 1.0.
 */
@XmlSchema(namespace = "http://www.sat.gob.mx/TimbreFiscalDigital", elementFormDefault = XmlNsForm.QUALIFIED)
package com.c2k.timbreDigital11;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
