/*
 * Holds the three attributes read from a request reply: the request id, the status code and the
 * message. All are kept as the reply's strings and stay null until a reply is parsed.
 */
package velmeVan;

/*
 * Esta clase representa el objeto SOLICITAR de las descargas
 */
public class Solicitar {
    
    private String idSolicitud;
    private String codEstatus;
    private String mensaje;

    public String getIdSolicitud() {
        return idSolicitud;
    }

    public void setIdSolicitud(String idSolicitud) {
        this.idSolicitud = idSolicitud;
    }

    public String getCodEstatus() {
        return codEstatus;
    }

    public void setCodEstatus(String codEstatus) {
        this.codEstatus = codEstatus;
    }

    public String getMensaje() {
        return mensaje;
    }

    public void setMensaje(String mensaje) {
        this.mensaje = mensaje;
    }
    
}
