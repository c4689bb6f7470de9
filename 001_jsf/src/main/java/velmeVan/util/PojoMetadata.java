package velmeVan.util;

import jpa.emp.Tpaquetessync;

/**
 * Holds the metadata of a single voucher as text fields, together with the Tpaquetessync entity it
 * belongs to. The fields cover the sender's and receiver's tax ids and names, the RFC of the PAC,
 * the issue and certification dates, the amount, the effect, the status and the cancellation date.
 * The class itself does no parsing or checking, and its getters and setters only read or store
 * values.
 */
public class PojoMetadata {
    private String uuid;
    private String rfcemisor;
    private String nombreemisor;
    private String rfcreceptor;
    private String nombrereceptor;
    private String rfcpac;
    /**
     * Dates are kept as text, so any format or parsing is left to whoever fills or reads this
     * object.
     */
    private String fechaemision;
    private String fechacertificacionsat;
    /**
     * The amount is also text, so sorting or adding amounts needs a conversion first.
     */
    private String monto;
    private String efectocomprobante;
    private String estatus;
    private String fechacancelacion;
    /**
     * The link to the sync entity is the one field that is not text, and the constructor does not
     * set it, so it stays null until setPaquetesync is called.
     */
    private Tpaquetessync paquetesync;

    /**
     * Every text field starts as an empty string, so the getters never return null unless a setter
     * is given null; paquetesync is not set here.
     */
    public PojoMetadata() {
        uuid="";
        rfcemisor="";
        nombreemisor="";
        rfcreceptor="";
        nombrereceptor="";
        rfcpac="";
        fechaemision="";
        fechacertificacionsat="";
        monto="";
        efectocomprobante="";
        estatus="";
        fechacancelacion="";
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getRfcemisor() {
        return rfcemisor;
    }

    public void setRfcemisor(String rfcemisor) {
        this.rfcemisor = rfcemisor;
    }

    public String getNombreemisor() {
        return nombreemisor;
    }

    public void setNombreemisor(String nombreemisor) {
        this.nombreemisor = nombreemisor;
    }

    public String getRfcreceptor() {
        return rfcreceptor;
    }

    public void setRfcreceptor(String rfcreceptor) {
        this.rfcreceptor = rfcreceptor;
    }

    public String getNombrereceptor() {
        return nombrereceptor;
    }

    public void setNombrereceptor(String nombrereceptor) {
        this.nombrereceptor = nombrereceptor;
    }

    public String getRfcpac() {
        return rfcpac;
    }

    public void setRfcpac(String rfcpac) {
        this.rfcpac = rfcpac;
    }

    public String getFechaemision() {
        return fechaemision;
    }

    public void setFechaemision(String fechaemision) {
        this.fechaemision = fechaemision;
    }

    public String getFechacertificacionsat() {
        return fechacertificacionsat;
    }

    public void setFechacertificacionsat(String fechacertificacionsat) {
        this.fechacertificacionsat = fechacertificacionsat;
    }

    public String getMonto() {
        return monto;
    }

    public void setMonto(String monto) {
        this.monto = monto;
    }

    public String getEfectocomprobante() {
        return efectocomprobante;
    }

    public void setEfectocomprobante(String efectocomprobante) {
        this.efectocomprobante = efectocomprobante;
    }

    public String getEstatus() {
        return estatus;
    }

    public void setEstatus(String estatus) {
        this.estatus = estatus;
    }

    public String getFechacancelacion() {
        return fechacancelacion;
    }

    public void setFechacancelacion(String fechacancelacion) {
        this.fechacancelacion = fechacancelacion;
    }

    public Tpaquetessync getPaquetesync() {
        return paquetesync;
    }

    public void setPaquetesync(Tpaquetessync paquetesync) {
        this.paquetesync = paquetesync;
    }
    
    
        
}
