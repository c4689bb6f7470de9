/*
 * Binds the customs-entry attributes of a line item or part: number, date and customs office, each
 * kept as read from the document.
 */
package mx.gob.sat.cfd._3;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Tipo t_InformacionAduanera: datos del pedimento de importación de un concepto o de una parte.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "t_InformacionAduanera")
public class TInformacionAduanera {

    @XmlAttribute(name = "numero", required = true)
    protected String numero;
    /**
     * Bound as an xsd date, so only year, month and day are set and the time fields stay
     * undefined.
     */
    @XmlAttribute(name = "fecha", required = true)
    @XmlSchemaType(name = "date")
    protected XMLGregorianCalendar fecha;
    /**
     * Optional, so this is null when the document leaves it out.
     */
    @XmlAttribute(name = "aduana")
    protected String aduana;

    public String getNumero() {
        return numero;
    }

    public XMLGregorianCalendar getFecha() {
        return fecha;
    }

    public String getAduana() {
        return aduana;
    }
}
