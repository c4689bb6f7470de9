/*
 * Voucher-type catalogue bound by one-letter constant names; value() gives the letter the preview
 * prints, and any other letter reads as null.
 */
package mx.gob.sat.sitio_internet.cfd.catalogos;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * Catálogo c_TipoDeComprobante: ingreso, egreso, traslado, nómina y pago.
 */
@XmlType(name = "c_TipoDeComprobante", namespace = "http://www.sat.gob.mx/sitio_internet/cfd/catalogos")
@XmlEnum
public enum CTipoDeComprobante {

    I, E, T, N, P;

    public String value() {
        return name();
    }
}
