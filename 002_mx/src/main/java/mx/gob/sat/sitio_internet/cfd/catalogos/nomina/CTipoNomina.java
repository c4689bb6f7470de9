/*
 * Payroll-type catalogue in its own catalogue namespace, distinct from the other enums; constants
 * bind by name and value() returns that letter.
 */
package mx.gob.sat.sitio_internet.cfd.catalogos.nomina;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * Catálogo c_TipoNomina del complemento de nómina 1.2: O ordinaria, E extraordinaria.
 */
@XmlType(name = "c_TipoNomina", namespace = "http://www.sat.gob.mx/sitio_internet/cfd/catalogos/Nomina")
@XmlEnum
public enum CTipoNomina {

    O, E;

    public String value() {
        return name();
    }
}
