/*
 * Use-of-CFDI catalogue bound by constant name; Receptor.getUsoCFDI is null when the attribute
 * holds a code not listed here.
 */
package mx.gob.sat.sitio_internet.cfd.catalogos;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * Catálogo c_UsoCFDI de la versión 3.3.
 */
@XmlType(name = "c_UsoCFDI", namespace = "http://www.sat.gob.mx/sitio_internet/cfd/catalogos")
@XmlEnum
public enum CUsoCFDI {

    G01, G02, G03, I01, I02, I03, I04, I05, I06, I07, I08, D01, D02, D03, D04, D05, D06, D07, D08, D09,
    D10, P01;

    public String value() {
        return name();
    }
}
