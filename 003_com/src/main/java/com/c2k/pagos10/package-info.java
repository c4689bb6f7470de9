/**
 * Complemento para recepción de pagos 1.0 (Pagos10.xsd), prefix pago10.
 */
@XmlSchema(namespace = "http://www.sat.gob.mx/Pagos", elementFormDefault = XmlNsForm.QUALIFIED)
package com.c2k.pagos10;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
