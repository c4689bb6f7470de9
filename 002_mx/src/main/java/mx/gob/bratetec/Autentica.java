/*
 * Empty request wrapper: the Autentica operation takes no arguments, so its element has no
 * children.
 */
package mx.gob.bratetec;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "Autentica")
public class Autentica {


}
