/*
 * Carries the two texts of a consultation answer, both null until set.
 * BasicHttpBinding_IConsultaCFDIServiceStub sets each to the trimmed element text, or to null when
 * the element is absent.
 */
package sat.org.datacontract.schemas._2004._07.Sat_Cfdi_Negocio_ConsultaCfdi_Servicio;

/**
 * Acuse de la consulta del estado de un CFDI en el SAT: el codigo de la consulta
 * ("S - Comprobante obtenido satisfactoriamente." o "N - ...") y el estado del comprobante
 * ("Vigente", "Cancelado", "No Encontrado").
 */
public class Acuse implements java.io.Serializable {

    /**
     * A fixed serialVersionUID keeps the stream identifier stable instead of letting it be
     * computed from the shape of the class.
     */
    private static final long serialVersionUID = 1L;

    private String codigoEstatus;
    private String estado;

    public String getCodigoEstatus() {
        return codigoEstatus;
    }

    public void setCodigoEstatus(String codigoEstatus) {
        this.codigoEstatus = codigoEstatus;
    }

    public String getEstado() {
        return estado;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }
}
