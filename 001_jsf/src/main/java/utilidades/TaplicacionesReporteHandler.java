package utilidades;

/**
 * Pairs a report row with the ids of its three comprobantes. The ids start at 0, and reporte
 * starts as a fresh row, so getReporte() is non-null until setReporte(null) is called.
 */
public class TaplicacionesReporteHandler {
    private TaplicacionesReporte reporte;
    private int idcfdiingreso;
    private int idcfdipago;
    private int idcfdiegreso;

    public TaplicacionesReporteHandler(){
        reporte=new TaplicacionesReporte();
        idcfdiingreso=0;
        idcfdipago=0;
        idcfdiegreso=0;
    }
    
    /**
     * @return the reporte
     */
    public TaplicacionesReporte getReporte() {
        return reporte;
    }

    /**
     * @param reporte the reporte to set
     */
    public void setReporte(TaplicacionesReporte reporte) {
        this.reporte = reporte;
    }

    /**
     * @return the idcfdiingreso
     */
    public int getIdcfdiingreso() {
        return idcfdiingreso;
    }

    /**
     * @param idcfdiingreso the idcfdiingreso to set
     */
    public void setIdcfdiingreso(int idcfdiingreso) {
        this.idcfdiingreso = idcfdiingreso;
    }

    /**
     * @return the idcfdipago
     */
    public int getIdcfdipago() {
        return idcfdipago;
    }

    /**
     * @param idcfdipago the idcfdipago to set
     */
    public void setIdcfdipago(int idcfdipago) {
        this.idcfdipago = idcfdipago;
    }

    /**
     * @return the idcfdiegreso
     */
    public int getIdcfdiegreso() {
        return idcfdiegreso;
    }

    /**
     * @param idcfdiegreso the idcfdiegreso to set
     */
    public void setIdcfdiegreso(int idcfdiegreso) {
        this.idcfdiegreso = idcfdiegreso;
    }
    
    
}
