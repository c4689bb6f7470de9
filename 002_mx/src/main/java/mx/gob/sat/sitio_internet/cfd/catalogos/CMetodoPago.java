/*
 * Two-value catalogue bound by constant name; value() returns the exact attribute text.
 */
package mx.gob.sat.sitio_internet.cfd.catalogos;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * Catálogo c_MetodoPago: PUE pago en una sola exhibición, PPD pago en parcialidades o diferido.
 */
@XmlType(name = "c_MetodoPago", namespace = "http://www.sat.gob.mx/sitio_internet/cfd/catalogos")
@XmlEnum
public enum CMetodoPago {

    PUE, PPD;

    public String value() {
        return name();
    }
}
