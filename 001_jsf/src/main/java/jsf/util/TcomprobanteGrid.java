/*
 * Turns one Tcomprobante into a flat, read-only grid row. The constructor copies each column
 * value, picks the counterpart person by direction and computes saldo. Only getComp gives the grid
 * back the entity itself, for example to act on the selected row.
 */
package jsf.util;

import java.util.Date;

import jpa.emp.Tcomprobante;
import jpa.emp.Tpersonas;

/**
 * One row of the in-memory comprobante grid. It keeps the comprobante and copies the values of
 * its columns into fields named like the column ids, because the grid filters and sorts by
 * reading those fields by name. rfcpersona and nombrepersona are the counterpart: the receptor of
 * an issued comprobante, the emisor of a received one. The copies are taken once, here.
 */
public class TcomprobanteGrid {

    private Tcomprobante comp;
    private String serie;
    private String folio;
    private Character tipoComprobante;
    private String rfcpersona;
    private String nombrepersona;
    private Date fecha;
    private String uuid;
    private Double subTotal;
    private Double descuento;
    private Double total;
    private Double totalaplicado;
    private Double saldo;
    private String metodoPago;
    private String formaPago;
    private String moneda;
    private Double tipoCambio;
    private Boolean estatus;
    private Boolean descargadoSat;
    private Short validado;
    private Double totalIvaRet;
    private Double totalIvaTras;
    private Double totalIsr;
    private String numCtaPago;
    private String usoCfdiReceptor;
    private Date fechaCancelacion;
    private Date fechaRegDb;
    private String noCertificado;

    /**
     * Missing total or applied amount count as 0 in saldo (total minus applied).
     */
    public TcomprobanteGrid(Tcomprobante comp) {
        this.comp = comp;
        this.serie = comp.getSerie();
        this.folio = comp.getFolio();
        this.tipoComprobante = comp.getTipoComprobante();
        // A null direction counts as received, so the emisor is taken.
        boolean emitido = Boolean.TRUE.equals(comp.getEmitidoRecibido());
        Tpersonas persona = emitido ? comp.getIdreceptor() : comp.getIdemisor();
        // With no counterpart, rfcpersona and nombrepersona both stay null.
        if (persona != null) {
            this.rfcpersona = persona.getRfc();
            // The name is trimmed for display and filtering, and a null name stays null instead of
            // failing on trim.
            this.nombrepersona = persona.getNombre() == null ? null : persona.getNombre().trim();
        }
        this.fecha = comp.getFecha();
        this.uuid = comp.getUuid();
        this.subTotal = comp.getSubTotal();
        this.descuento = comp.getDescuento();
        this.total = comp.getTotal();
        this.totalaplicado = comp.getTotalAplicado();
        // Both values are unboxed to double before subtracting. Total 1160.0 with totalaplicado
        // 400.0 gives 760.0, total 1160.0 with no applied amount gives 1160.0, and both missing
        // gives 0.0, never null.
        this.saldo = (total == null ? 0 : total) - (totalaplicado == null ? 0 : totalaplicado);
        this.metodoPago = comp.getMetodoPago();
        this.formaPago = comp.getFormaPago();
        this.moneda = comp.getMoneda();
        this.tipoCambio = comp.getTipoCambio();
        this.estatus = comp.getEstatus();
        this.descargadoSat = comp.getDescargadoSat();
        this.validado = comp.getValidado();
        this.totalIvaRet = comp.getTotalIvaRet();
        this.totalIvaTras = comp.getTotalIvaTras();
        this.totalIsr = comp.getTotalIsr();
        this.numCtaPago = comp.getNumCtaPago();
        this.usoCfdiReceptor = comp.getUsoCfdiReceptor();
        this.fechaCancelacion = comp.getFechaCancelacion();
        this.fechaRegDb = comp.getFechaRegDb();
        this.noCertificado = comp.getNoCertificado();
    }

    /**
     * Returns the entity the row was built from; changes made through it do not update the copied
     * column fields.
     */
    public Tcomprobante getComp() {
        return comp;
    }
}
