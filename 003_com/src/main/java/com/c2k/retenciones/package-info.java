/**
 * CFDI de retenciones e información de pagos 1.0 (retencionpagov1.xsd), prefix retenciones.
 */
@XmlSchema(namespace = "http://www.sat.gob.mx/esquemas/retencionpago/1", elementFormDefault = XmlNsForm.QUALIFIED)
package com.c2k.retenciones;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
