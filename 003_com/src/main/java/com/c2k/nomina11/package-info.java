/**
 * Complemento de nómina 1.1 (nomina11.xsd), prefix nomina in CFDI 3.2.
 */
@XmlSchema(namespace = "http://www.sat.gob.mx/nomina", elementFormDefault = XmlNsForm.QUALIFIED)
package com.c2k.nomina11;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
