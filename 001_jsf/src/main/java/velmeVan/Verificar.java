/*
 * Holds the state of one download request as read from a verification reply, with plain accessors
 * and a list of package ids.
 */
package velmeVan;

import java.util.ArrayList;
import java.util.List;

/*
 * Esta clase representa el objeto VERIFICAR de las descargas
 */
public class Verificar {

    /**
     * The attributes SendPost copies from the VerificaSolicitudDescargaResult element, plus the
     * package ids of a finished request. idsPaquetes starts empty, never null.
     */
    private String codigoEstatus;
    /**
     * An int, so a reply without a state reads 0; numeroCFDIs, an Integer, stays null instead.
     */
    private int estadoSolicitud;
    private String codigoEstadoSolicitud;
    private Integer numeroCFDIs;
    private String mensaje;
    private List<String> idsPaquetes = new ArrayList<String>();

    public String getCodigoEstatus() {
        return codigoEstatus;
    }

    public void setCodigoEstatus(String codigoEstatus) {
        this.codigoEstatus = codigoEstatus;
    }

    public int getEstadoSolicitud() {
        return estadoSolicitud;
    }

    public void setEstadoSolicitud(int estadoSolicitud) {
        this.estadoSolicitud = estadoSolicitud;
    }

    public String getCodigoEstadoSolicitud() {
        return codigoEstadoSolicitud;
    }

    public void setCodigoEstadoSolicitud(String codigoEstadoSolicitud) {
        this.codigoEstadoSolicitud = codigoEstadoSolicitud;
    }

    public Integer getNumeroCFDIs() {
        return numeroCFDIs;
    }

    public void setNumeroCFDIs(Integer numeroCFDIs) {
        this.numeroCFDIs = numeroCFDIs;
    }

    public String getMensaje() {
        return mensaje;
    }

    public void setMensaje(String mensaje) {
        this.mensaje = mensaje;
    }

    /**
     * Returns the live list, not a copy, so a caller that adds ids changes this object.
     */
    public List<String> getIdsPaquetes() {
        return idsPaquetes;
    }

    /**
     * Replaces the list with the caller's own; passing null makes getIdsPaquetes return null from
     * then on.
     */
    public void setIdsPaquetes(List<String> idsPaquetes) {
        this.idsPaquetes = idsPaquetes;
    }

}
