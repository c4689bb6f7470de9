/*
 * State and province claves bound by constant name: with no XmlEnumValue, each name is its exact
 * XML text, so value() returns that text and an unlisted clave matches no constant.
 */
package mx.gob.sat.sitio_internet.cfd.catalogos;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * Catálogo c_Estado: entidades de México, Estados Unidos y Canadá.
 */
@XmlType(name = "c_Estado", namespace = "http://www.sat.gob.mx/sitio_internet/cfd/catalogos")
@XmlEnum
public enum CEstado {

    AGU, BCN, BCS, CAM, CHP, CHH, COA, COL, DIF, DUR, GUA, GRO, HID, JAL, MEX, MIC, MOR, NAY, NLE, OAX,
    PUE, QUE, ROO, SLP, SIN, SON, TAB, TAM, TLA, VER, YUC, ZAC, AL, AK, AZ, AR, CA, NC, SC, CO, CT, ND,
    SD, DE, FL, GA, HI, ID, IL, IN, IA, KS, KY, LA, ME, MD, MA, MI, MN, MS, MO, MT, NE, NV, NJ, NY, NH,
    NM, OH, OK, OR, PA, RI, TN, TX, UT, VT, VA, WV, WA, WI, WY, DC, ON, QC, NS, NB, MB, BC, PE, SK, AB,
    NL, NT, YT, NU;

    public String value() {
        return name();
    }
}
