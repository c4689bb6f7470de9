/**
 * Complemento de nómina 1.2 (nomina12.xsd), prefix nomina12.
 */
@XmlSchema(namespace = "http://www.sat.gob.mx/nomina12", elementFormDefault = XmlNsForm.QUALIFIED)
package com.c2k.nomina12;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
