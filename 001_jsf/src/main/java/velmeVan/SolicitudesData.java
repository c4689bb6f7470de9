/*
 * Groups one result holder per operation. All three start as empty objects, so callers can chain
 * getSolicitud(), getVerificacion() or getDescarga() with a setter without null checks. SendPost
 * fills only the part matching its request.
 */
package velmeVan;

public class SolicitudesData {
    
    //Clase envoltorio para todo el tipo de operaciones de la descarga masiva del SAT.
    
    private Solicitar solicitud = new Solicitar();
    private Verificar verificacion = new Verificar();
    private Descargar descarga = new Descargar();

    public Solicitar getSolicitud() {
        return solicitud;
    }

    public void setSolicitud(Solicitar solicitud) {
        this.solicitud = solicitud;
    }

    public Verificar getVerificacion() {
        return verificacion;
    }

    public void setVerificacion(Verificar verificacion) {
        this.verificacion = verificacion;
    }

    public Descargar getDescarga() {
        return descarga;
    }

    public void setDescarga(Descargar descarga) {
        this.descarga = descarga;
    }
    
}
