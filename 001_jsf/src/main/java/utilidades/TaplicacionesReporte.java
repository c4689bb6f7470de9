package utilidades;

import java.util.Date;

/**
 * Mutable row holding three comprobantes (ingreso, pago, egreso) plus payment and account data.
 * The constructor gives every field a value except the two dates, so strings and comprobantes read
 * as non-null until a setter passes null.
 */
public class TaplicacionesReporte {
    private int idaplicacion;
    private jpa.emp.Tcomprobante compingreso;
    private jpa.emp.Tcomprobante comppago;
    private jpa.emp.Tcomprobante compegreso;
    private char tipotransaccion;
    private Date fechaaplicacion;
    private String referencia;
    private String numcheque;
    private Date fechapago;
    private String formapagop;
    private String moneda;
    private Double monto;
    private String rfcemisorctaord;
    private String nombancoordext;
    private String cuentaordenante;
    private String rfcemisorctaben;
    private String nombancben;
    private String cuentabenef;
    private int aplicacionmultiple;
    private int estatus;
    private String documentoodirecto;
    private String uuiddocumento;
    
    public TaplicacionesReporte(){
        idaplicacion=0;
        // Three separate instances, so changing one comprobante leaves the other two untouched.
        compingreso=new jpa.emp.Tcomprobante();
        comppago=new jpa.emp.Tcomprobante();
        compegreso=new jpa.emp.Tcomprobante();
        // A char cannot be null, so a space marks "not set".
        tipotransaccion=' ';
        // Both dates stay null until set. Check for null before formatting or comparing them.
        fechaaplicacion=null;
        referencia="";
        numcheque="";
        fechapago=null;
        formapagop="";
        moneda="";
        // Boxed Double. It starts at 0.0, but setMonto accepts null, after which unboxing
        // getMonto() throws.
        monto=0.0;
        rfcemisorctaord="";
        nombancoordext="";
        cuentaordenante="";
        rfcemisorctaben="";
        nombancben="";
        cuentabenef="";
        aplicacionmultiple=0;
        // Starts at -1 rather than the int default of 0, so a row whose estatus was never set
        // differs from one set to 0.
        estatus=-1;
        documentoodirecto="";
        uuiddocumento="";
    }

    /**
     * @return the idaplicacion
     */
    public int getIdaplicacion() {
        return idaplicacion;
    }

    /**
     * @param idaplicacion the idaplicacion to set
     */
    public void setIdaplicacion(int idaplicacion) {
        this.idaplicacion = idaplicacion;
    }

    /**
     * @return the compingreso
     */
    public jpa.emp.Tcomprobante getCompingreso() {
        return compingreso;
    }

    /**
     * @param compingreso the compingreso to set
     */
    public void setCompingreso(jpa.emp.Tcomprobante compingreso) {
        this.compingreso = compingreso;
    }

    /**
     * @return the comppago
     */
    public jpa.emp.Tcomprobante getComppago() {
        return comppago;
    }

    /**
     * @param comppago the comppago to set
     */
    public void setComppago(jpa.emp.Tcomprobante comppago) {
        this.comppago = comppago;
    }

    /**
     * @return the compegreso
     */
    public jpa.emp.Tcomprobante getCompegreso() {
        return compegreso;
    }

    /**
     * @param compegreso the compegreso to set
     */
    public void setCompegreso(jpa.emp.Tcomprobante compegreso) {
        this.compegreso = compegreso;
    }

    /**
     * @return the tipotransaccion
     */
    public char getTipotransaccion() {
        return tipotransaccion;
    }

    /**
     * @param tipotransaccion the tipotransaccion to set
     */
    public void setTipotransaccion(char tipotransaccion) {
        this.tipotransaccion = tipotransaccion;
    }

    /**
     * @return the fechaaplicacion
     */
    public Date getFechaaplicacion() {
        return fechaaplicacion;
    }

    /**
     * @param fechaaplicacion the fechaaplicacion to set
     */
    public void setFechaaplicacion(Date fechaaplicacion) {
        this.fechaaplicacion = fechaaplicacion;
    }

    /**
     * @return the referencia
     */
    public String getReferencia() {
        return referencia;
    }

    /**
     * @param referencia the referencia to set
     */
    public void setReferencia(String referencia) {
        this.referencia = referencia;
    }

    /**
     * @return the numcheque
     */
    public String getNumcheque() {
        return numcheque;
    }

    /**
     * @param numcheque the numcheque to set
     */
    public void setNumcheque(String numcheque) {
        this.numcheque = numcheque;
    }

    /**
     * @return the fechapago
     */
    public Date getFechapago() {
        return fechapago;
    }

    /**
     * @param fechapago the fechapago to set
     */
    public void setFechapago(Date fechapago) {
        this.fechapago = fechapago;
    }

    /**
     * @return the formapagop
     */
    public String getFormapagop() {
        return formapagop;
    }

    /**
     * @param formapagop the formapagop to set
     */
    public void setFormapagop(String formapagop) {
        this.formapagop = formapagop;
    }

    /**
     * @return the moneda
     */
    public String getMoneda() {
        return moneda;
    }

    /**
     * @param moneda the moneda to set
     */
    public void setMoneda(String moneda) {
        this.moneda = moneda;
    }

    /**
     * @return the monto
     */
    public Double getMonto() {
        return monto;
    }

    /**
     * @param monto the monto to set
     */
    public void setMonto(Double monto) {
        this.monto = monto;
    }

    /**
     * @return the rfcemisorctaord
     */
    public String getRfcemisorctaord() {
        return rfcemisorctaord;
    }

    /**
     * @param rfcemisorctaord the rfcemisorctaord to set
     */
    public void setRfcemisorctaord(String rfcemisorctaord) {
        this.rfcemisorctaord = rfcemisorctaord;
    }

    /**
     * @return the nombancoordext
     */
    public String getNombancoordext() {
        return nombancoordext;
    }

    /**
     * @param nombancoordext the nombancoordext to set
     */
    public void setNombancoordext(String nombancoordext) {
        this.nombancoordext = nombancoordext;
    }

    /**
     * @return the cuentaordenante
     */
    public String getCuentaordenante() {
        return cuentaordenante;
    }

    /**
     * @param cuentaordenante the cuentaordenante to set
     */
    public void setCuentaordenante(String cuentaordenante) {
        this.cuentaordenante = cuentaordenante;
    }

    /**
     * @return the rfcemisorctaben
     */
    public String getRfcemisorctaben() {
        return rfcemisorctaben;
    }

    /**
     * @param rfcemisorctaben the rfcemisorctaben to set
     */
    public void setRfcemisorctaben(String rfcemisorctaben) {
        this.rfcemisorctaben = rfcemisorctaben;
    }

    /**
     * @return the nombancben
     */
    public String getNombancben() {
        return nombancben;
    }

    /**
     * @param nombancben the nombancben to set
     */
    public void setNombancben(String nombancben) {
        this.nombancben = nombancben;
    }

    /**
     * @return the cuentabenef
     */
    public String getCuentabenef() {
        return cuentabenef;
    }

    /**
     * @param cuentabenef the cuentabenef to set
     */
    public void setCuentabenef(String cuentabenef) {
        this.cuentabenef = cuentabenef;
    }

    /**
     * @return the aplicacionmultiple
     */
    public int getAplicacionmultiple() {
        return aplicacionmultiple;
    }

    /**
     * @param aplicacionmultiple the aplicacionmultiple to set
     */
    public void setAplicacionmultiple(int aplicacionmultiple) {
        this.aplicacionmultiple = aplicacionmultiple;
    }

    /**
     * @return the estatus
     */
    public int getEstatus() {
        return estatus;
    }

    /**
     * @param estatus the estatus to set
     */
    public void setEstatus(int estatus) {
        this.estatus = estatus;
    }

    /**
     * @return the documentoodirecto
     */
    public String getDocumentoodirecto() {
        return documentoodirecto;
    }

    /**
     * @param documentoodirecto the documentoodirecto to set
     */
    public void setDocumentoodirecto(String documentoodirecto) {
        this.documentoodirecto = documentoodirecto;
    }

    /**
     * @return the uuiddocumento
     */
    public String getUuiddocumento() {
        return uuiddocumento;
    }

    /**
     * @param uuiddocumento the uuiddocumento to set
     */
    public void setUuiddocumento(String uuiddocumento) {
        this.uuiddocumento = uuiddocumento;
    }
    
    
}
