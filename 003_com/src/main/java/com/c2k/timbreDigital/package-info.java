/**
 * Timbre Fiscal Digital 1.0 (TimbreFiscalDigital.xsd).
 */
@XmlSchema(namespace = "http://www.sat.gob.mx/TimbreFiscalDigital", elementFormDefault = XmlNsForm.QUALIFIED)
package com.c2k.timbreDigital;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
