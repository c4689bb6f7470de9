/*
 * Holds one user's settings for the document list views: a theme name, the cf2chck flag, a row
 * count, a timeout, a version string and eight column lists. There is one list for each document
 * kind (comprobante, nómina, pago, retención) in emitted and received form. The no-argument
 * constructor fills defaults and builds every list fresh through genColumnas, which routes each
 * pair of kinds to one of four builders. The full constructor stores the caller's values as given
 * and sets version to "1". Getters and setters read and replace fields directly, so the lists they
 * return are the ones held here.
 */
package vista.apoyo;

import java.util.ArrayList;
import java.util.List;

import jsf.vw.DDConstantes;

public class UsuarioConfiguracion {
    /**
     * Plain flag with no logic attached in this class; false by default, and the full constructor
     * unboxes its Boolean argument into it.
     */
    private boolean cf2chck;
    private String nombretema;
    /**
     * The eight column lists are independent: the no-argument constructor builds a separate list
     * for each field, so emitted and received lists start with equal content but share no list or
     * Columnas objects.
     */
    private List<Columnas> columnasem;
    private List<Columnas> columnasrec;
    private List<Columnas> columnasemnomina;
    private List<Columnas> columnasrecnomina;
    private List<Columnas> columnasempagos;
    private List<Columnas> columnasrecpagos;
    private List<Columnas> columnasemretenciones;
    private List<Columnas> columnasrecretenciones;
    /**
     * Defaults to 15 in the no-argument constructor; nothing here checks the range, so zero or
     * negative values passed to the setter or the full constructor are kept as given.
     */
    private int numfilas;
    /**
     * Defaults to 14400 in the no-argument constructor; this class fixes no unit for it and does
     * no range check.
     */
    private int timeout;
    /**
     * Free-form string that nothing in this class reads or checks.
     */
    private String version;

    /**
     * Builds the default configuration. Each list is generated for its own field rather than
     * shared, so changing the emitted comprobante columns never alters the received ones.
     */
    public UsuarioConfiguracion() {
        cf2chck = false;
        // Default theme name, stored as a plain string; nothing here checks it against a list of
        // known themes.
        nombretema = "hot-sneaks";
        // Both COMPROBANTE constants reach genColumnasTradicional, so these two lists get the same
        // 28 columns in the same order.
        columnasem = this.genColumnas(DDConstantes.TIPOS_FILTROS.COMPROBANTE_EMITIDO);
        columnasrec = this.genColumnas(DDConstantes.TIPOS_FILTROS.COMPROBANTE_RECIBIDO);
        columnasemnomina = genColumnas(DDConstantes.TIPOS_FILTROS.NOMINA_EMITIDA);
        columnasrecnomina = genColumnas(DDConstantes.TIPOS_FILTROS.NOMINA_RECIBIDA);
        // The pago lists come from genColumnasPagos with 23 columns, and the two retención lists
        // below come from genColumnasRetenciones with 25.
        columnasempagos = genColumnas(DDConstantes.TIPOS_FILTROS.PAGO_EMITIDO);
        columnasrecpagos = genColumnas(DDConstantes.TIPOS_FILTROS.PAGO_RECIBIDO);
        columnasemretenciones = genColumnas(DDConstantes.TIPOS_FILTROS.RETENCION_EMITIDA);
        columnasrecretenciones = genColumnas(DDConstantes.TIPOS_FILTROS.RETENCION_RECIBIDA);
        numfilas = 15;
        timeout = 14400;
    }

    /**
     * Stores every argument without copying or validating it, so the lists stay shared with the
     * caller and null lists are accepted. cf2chk is a Boolean unboxed into a boolean field, so
     * passing null throws NullPointerException at the first assignment. Only this constructor sets
     * version; the no-argument one leaves it null.
     */
    public UsuarioConfiguracion(Boolean cf2chk, String nombretema, List<Columnas> columnasem,
            List<Columnas> columnasrec, List<Columnas> columnasemnomina, List<Columnas> columnasrecnomina,
            List<Columnas> columnasempagos, List<Columnas> columnasrecpagos, List<Columnas> columnasemretenciones,
            List<Columnas> columnasrecretenciones, int numfilas, int timeout) {
        this.cf2chck = cf2chk;
        this.nombretema = nombretema;
        this.columnasem = columnasem;
        this.columnasrec = columnasrec;
        this.columnasemnomina = columnasemnomina;
        this.columnasrecnomina = columnasrecnomina;
        this.columnasempagos = columnasempagos;
        this.columnasrecpagos = columnasrecpagos;
        this.columnasemretenciones = columnasemretenciones;
        this.columnasrecretenciones = columnasrecretenciones;
        this.numfilas = numfilas;
        this.timeout = timeout;
        this.version = "1";
    }

    /**
     * Maps each filter type to a builder and pairs the emitted and received variants of one
     * document kind, so both get identical column sets. A null tipo makes the switch throw
     * NullPointerException. A value that matches no case falls through and returns the empty list
     * created first. Each call returns a new list, never a cached one.
     */
    private List<Columnas> genColumnas(DDConstantes.TIPOS_FILTROS tipo) {
        List<Columnas> cols = new ArrayList<>();
        switch (tipo) {
            case COMPROBANTE_EMITIDO:
            case COMPROBANTE_RECIBIDO:
                cols = this.genColumnasTradicional();
                break;
            case NOMINA_EMITIDA:
            case NOMINA_RECIBIDA:
                cols = this.genColumnasNomina();
                break;
            case RETENCION_EMITIDA:
            case RETENCION_RECIBIDA:
                cols = this.genColumnasRetenciones();
                break;
            case PAGO_EMITIDO:
            case PAGO_RECIBIDO:
                cols = this.genColumnasPagos();
                break;
        }
        return cols;
    }

    /**
     * Builds 28 columns for comprobantes; only this set has tipoComprobante, totalaplicado and
     * saldo. Every builder passes true as the third Columnas argument, and passes true as the
     * fourth only for rfcpersona, nombrepersona and uuid. The list keeps the order of the add
     * calls, so a new column belongs at the point where it should sit in the list.
     */
    private List<Columnas> genColumnasTradicional() {
        List<Columnas> cols = new ArrayList<>();
        // The single col variable is reassigned before each add, and each add stores a newly built
        // Columnas, so reusing the variable does not make entries alias one another.
        Columnas col = null;
        col = new Columnas("serie", "Serie", true, false);
        cols.add(col);
        col = new Columnas("folio", "Folio", true, false);
        cols.add(col);
        col = new Columnas("tipoComprobante", "Tipo Comprobante", true, false);
        cols.add(col);
        col = new Columnas("rfcpersona", "RFC", true, true);
        cols.add(col);
        col = new Columnas("nombrepersona", "Nombre", true, true);//IMPORTANTE
        cols.add(col);
        col = new Columnas("fecha", "Fecha", true, false);
        cols.add(col);
        col = new Columnas("uuid", "UUID", true, true);//IMPORTANTE
        cols.add(col);
        col = new Columnas("subTotal", "Subtotal", true, false);
        cols.add(col);
        col = new Columnas("total", "Total", true, false);
        cols.add(col);
        col = new Columnas("totalaplicado", "Total aplicado", true, false);
        cols.add(col);
        col = new Columnas("saldo", "Saldo", true, false);
        cols.add(col);
        col = new Columnas("metodoPago", "Mét. pago", true, false);
        cols.add(col);
        col = new Columnas("formaPago", "Forma pago", true, false);
        cols.add(col);
        // Uses the same tdocumentosList key as the other builders, but this set labels it "Pólizas
        // rel." while the other three use "Pólizas".
        col = new Columnas("tdocumentosList", "Pólizas rel.", true, false);
        cols.add(col);
        col = new Columnas("moneda", "Moneda", true, false);
        cols.add(col);
        col = new Columnas("estatus", "Estatus", true, false);
        cols.add(col);
        col = new Columnas("tipoCambio", "Tipo cambio", true, false);
        cols.add(col);
        col = new Columnas("descargadoSat", "Descargado SAT", true, false);
        cols.add(col);
        col = new Columnas("validado", "Validado", true, false);
        cols.add(col);
        col = new Columnas("descuento", "Descuento", true, false);
        cols.add(col);
        col = new Columnas("totalIvaRet", "Total IVA Ret.", true, false);
        cols.add(col);
        col = new Columnas("totalIvaTras", "Total IVA Tras.", true, false);
        cols.add(col);
        col = new Columnas("totalIsr", "Total ISR", true, false);
        cols.add(col);
        col = new Columnas("numCtaPago", "Num. Cta. Pago", true, false);
        cols.add(col);
        col = new Columnas("usoCfdiReceptor", "Uso CFDI receptor", true, false);
        cols.add(col);
        col = new Columnas("fechaCancelacion", "Fecha cancelación", true, false);
        cols.add(col);
        col = new Columnas("fechaRegDb", "Fecha reg. BD", true, false);
        cols.add(col);
        col = new Columnas("noCertificado", "No. Certificado", true, false);
        cols.add(col);
        return cols;
    }

    /**
     * Builds 23 columns for pagos. This is the comprobante set minus tipoComprobante,
     * totalaplicado, saldo, moneda and tipoCambio, and metodoPago and formaPago appear in
     * different positions.
     */
    private List<Columnas> genColumnasPagos() {
        List<Columnas> cols = new ArrayList<>();
        Columnas col = null;
        col = new Columnas("serie", "Serie", true, false);
        cols.add(col);
        col = new Columnas("folio", "Folio", true, false);
        cols.add(col);
        col = new Columnas("rfcpersona", "RFC", true, true);
        cols.add(col);
        col = new Columnas("nombrepersona", "Nombre", true, true);//IMPORTANTE
        cols.add(col);
        col = new Columnas("fecha", "Fecha", true, false);
        cols.add(col);
        col = new Columnas("uuid", "UUID", true, true);//IMPORTANTE
        cols.add(col);
        col = new Columnas("subTotal", "Subtotal", true, false);
        cols.add(col);
        col = new Columnas("total", "Total", true, false);
        cols.add(col);
        col = new Columnas("tdocumentosList", "Pólizas", true, false);
        cols.add(col);
        col = new Columnas("estatus", "Estatus", true, false);
        cols.add(col);
        col = new Columnas("formaPago", "Forma pago", true, false);
        cols.add(col);
        col = new Columnas("descargadoSat", "Descargado SAT", true, false);
        cols.add(col);
        col = new Columnas("validado", "Validado", true, false);
        cols.add(col);
        col = new Columnas("descuento", "Descuento", true, false);
        cols.add(col);
        col = new Columnas("totalIvaRet", "Total IVA Ret.", true, false);
        cols.add(col);
        col = new Columnas("totalIvaTras", "Total IVA Tras.", true, false);
        cols.add(col);
        col = new Columnas("totalIsr", "Total ISR", true, false);
        cols.add(col);
        col = new Columnas("metodoPago", "Mét. Pago", true, false);
        cols.add(col);
        col = new Columnas("numCtaPago", "Num. Cta. Pago", true, false);
        cols.add(col);
        col = new Columnas("usoCfdiReceptor", "Uso CFDI receptor", true, false);
        cols.add(col);
        col = new Columnas("fechaCancelacion", "Fecha cancelación", true, false);
        cols.add(col);
        col = new Columnas("fechaRegDb", "Fecha reg. BD", true, false);
        cols.add(col);
        col = new Columnas("noCertificado", "No. Certificado", true, false);
        cols.add(col);
        return cols;
    }

    /**
     * Builds 37 columns for nómina: 19 common keys, which lack the tax totals, tipoCambio,
     * numCtaPago and usoCfdiReceptor, followed by 18 keys with the tnomina. prefix.
     */
    private List<Columnas> genColumnasNomina() {
        List<Columnas> cols = new ArrayList<>();
        Columnas col = null;
        col = new Columnas("serie", "Serie", true, false);
        cols.add(col);
        col = new Columnas("folio", "Folio", true, false);
        cols.add(col);
        col = new Columnas("rfcpersona", "RFC", true, true);
        cols.add(col);
        col = new Columnas("nombrepersona", "Nombre", true, true);//IMPORTANTE
        cols.add(col);
        col = new Columnas("fecha", "Fecha", true, false);
        cols.add(col);
        col = new Columnas("uuid", "UUID", true, true);//IMPORTANTE
        cols.add(col);
        col = new Columnas("subTotal", "Subtotal", true, false);
        cols.add(col);
        col = new Columnas("total", "Total", true, false);
        cols.add(col);
        col = new Columnas("tdocumentosList", "Pólizas", true, false);
        cols.add(col);
        col = new Columnas("moneda", "Moneda", true, false);
        cols.add(col);
        col = new Columnas("estatus", "Estatus", true, false);
        cols.add(col);
        col = new Columnas("formaPago", "Forma pago", true, false);
        cols.add(col);
        col = new Columnas("descargadoSat", "Descargado SAT", true, false);
        cols.add(col);
        col = new Columnas("validado", "Validado", true, false);
        cols.add(col);
        col = new Columnas("descuento", "Descuento", true, false);
        cols.add(col);
        col = new Columnas("metodoPago", "Mét. Pago", true, false);
        cols.add(col);
        col = new Columnas("fechaCancelacion", "Fecha cancelación", true, false);
        cols.add(col);
        col = new Columnas("fechaRegDb", "Fecha reg. BD", true, false);
        cols.add(col);
        col = new Columnas("noCertificado", "No. Certificado", true, false);
        cols.add(col);
        // Every remaining key uses the tnomina. prefix, which no key in the other three builders
        // has.
        col = new Columnas("tnomina.version", "N. Versión", true, false);
        cols.add(col);
        col = new Columnas("tnomina.tiponomina", "Tipo nómina", true, false);
        cols.add(col);
        col = new Columnas("tnomina.fechapago", "N. Fecha pago", true, false);
        cols.add(col);
        col = new Columnas("tnomina.fechainicialpago", "N. Fecha inicial p.", true, false);
        cols.add(col);
        col = new Columnas("tnomina.fechafinalpago", "N. Fecha final p.", true, false);
        cols.add(col);
        col = new Columnas("tnomina.numdiaspagados", "N. dias pagados", true, false);
        cols.add(col);
        col = new Columnas("tnomina.totalpercepciones", "Total percepciones", true, false);
        cols.add(col);
        col = new Columnas("tnomina.totaldeducciones", "Total deducciones", true, false);
        cols.add(col);
        col = new Columnas("tnomina.otrospagosclave", "Otros pagos clave", true, false);
        cols.add(col);
        col = new Columnas("tnomina.otrospagosconcepto", "Concepto otros pagos", true, false);
        cols.add(col);
        col = new Columnas("tnomina.otrospagosimporte", "Importe otros pagos", true, false);
        cols.add(col);
        col = new Columnas("tnomina.totalpercepcionesgravado", "Total percepciones gravado", true, false);
        cols.add(col);
        col = new Columnas("tnomina.totalpercepcionesexcento", "Total percepcionesexcento", true, false);
        cols.add(col);
        col = new Columnas("tnomina.totalotrasdeducciones", "Total otras deducciones", true, false);
        cols.add(col);
        col = new Columnas("tnomina.totalimpuestosreten", "Total impuestos retenidos", true, false);
        cols.add(col);
        col = new Columnas("tnomina.totaldeduccionesexcento", "Total deducciones excento", true, false);
        cols.add(col);
        col = new Columnas("tnomina.totaldeduccionesgravado", "Total deducciones gravado", true, false);
        cols.add(col);
        col = new Columnas("tnomina.totalsueldos", "N. total sueldos", true, false);
        cols.add(col);
        return cols;
    }

    /**
     * Builds 25 columns for retenciones: the comprobante set without tipoComprobante,
     * totalaplicado and saldo, in a different order. Unlike the other builders it is public and
     * reads no instance state, so outside code can call it to get a fresh default list.
     */
    public List<Columnas> genColumnasRetenciones() {
        List<Columnas> cols = new ArrayList<>();
        Columnas col = null;
        col = new Columnas("serie", "Serie", true, false);
        cols.add(col);
        col = new Columnas("folio", "Folio", true, false);
        cols.add(col);
        col = new Columnas("rfcpersona", "RFC", true, true);
        cols.add(col);
        col = new Columnas("nombrepersona", "Nombre", true, true);//IMPORTANTE
        cols.add(col);
        col = new Columnas("fecha", "Fecha", true, false);
        cols.add(col);
        col = new Columnas("uuid", "UUID", true, true);//IMPORTANTE
        cols.add(col);
        col = new Columnas("subTotal", "Subtotal", true, false);
        cols.add(col);
        col = new Columnas("total", "Total", true, false);
        cols.add(col);
        col = new Columnas("tdocumentosList", "Pólizas", true, false);
        cols.add(col);
        col = new Columnas("moneda", "Moneda", true, false);
        cols.add(col);
        col = new Columnas("estatus", "Estatus", true, false);
        cols.add(col);
        col = new Columnas("formaPago", "Forma pago", true, false);
        cols.add(col);
        col = new Columnas("tipoCambio", "Tipo cambio", true, false);
        cols.add(col);
        col = new Columnas("descargadoSat", "Descargado SAT", true, false);
        cols.add(col);
        col = new Columnas("validado", "Validado", true, false);
        cols.add(col);
        col = new Columnas("descuento", "Descuento", true, false);
        cols.add(col);
        col = new Columnas("totalIvaRet", "Total IVA Ret.", true, false);
        cols.add(col);
        col = new Columnas("totalIvaTras", "Total IVA Tras.", true, false);
        cols.add(col);
        col = new Columnas("totalIsr", "Total ISR", true, false);
        cols.add(col);
        col = new Columnas("metodoPago", "Mét. Pago", true, false);
        cols.add(col);
        col = new Columnas("numCtaPago", "Num. Cta. Pago", true, false);
        cols.add(col);
        col = new Columnas("usoCfdiReceptor", "Uso CFDI receptor", true, false);
        cols.add(col);
        col = new Columnas("fechaCancelacion", "Fecha cancelación", true, false);
        cols.add(col);
        col = new Columnas("fechaRegDb", "Fecha reg. BD", true, false);
        cols.add(col);
        col = new Columnas("noCertificado", "No. Certificado", true, false);
        cols.add(col);
        return cols;
    }

    public boolean isCf2chck() {
        return cf2chck;
    }

    public void setCf2chck(boolean cf2chck) {
        this.cf2chck = cf2chck;
    }

    public String getNombretema() {
        return nombretema;
    }

    public void setNombretema(String nombretema) {
        this.nombretema = nombretema;
    }

    /**
     * Returns the stored list itself, not a copy, so callers that edit it change this
     * configuration; the same holds for every list getter below.
     */
    public List<Columnas> getColumnasem() {
        return columnasem;
    }

    /**
     * Replaces the reference without copying; a null passed here is what the getter then returns.
     */
    public void setColumnasem(List<Columnas> columnasem) {
        this.columnasem = columnasem;
    }

    public List<Columnas> getColumnasrec() {
        return columnasrec;
    }

    public void setColumnasrec(List<Columnas> columnasrec) {
        this.columnasrec = columnasrec;
    }

    public List<Columnas> getColumnasemnomina() {
        return columnasemnomina;
    }

    public void setColumnasemnomina(List<Columnas> columnasemnomina) {
        this.columnasemnomina = columnasemnomina;
    }

    public List<Columnas> getColumnasrecnomina() {
        return columnasrecnomina;
    }

    public void setColumnasrecnomina(List<Columnas> columnasrecnomina) {
        this.columnasrecnomina = columnasrecnomina;
    }

    public List<Columnas> getColumnasempagos() {
        return columnasempagos;
    }

    public void setColumnasempagos(List<Columnas> columnasempagos) {
        this.columnasempagos = columnasempagos;
    }

    public List<Columnas> getColumnasrecpagos() {
        return columnasrecpagos;
    }

    public void setColumnasrecpagos(List<Columnas> columnasrecpagos) {
        this.columnasrecpagos = columnasrecpagos;
    }

    public List<Columnas> getColumnasemretenciones() {
        return columnasemretenciones;
    }

    public void setColumnasemretenciones(List<Columnas> columnasemretenciones) {
        this.columnasemretenciones = columnasemretenciones;
    }

    public List<Columnas> getColumnasrecretenciones() {
        return columnasrecretenciones;
    }

    public void setColumnasrecretenciones(List<Columnas> columnasrecretenciones) {
        this.columnasrecretenciones = columnasrecretenciones;
    }

    public int getNumfilas() {
        return numfilas;
    }

    public void setNumfilas(int numfilas) {
        this.numfilas = numfilas;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    /**
     * Returns null for instances from the no-argument constructor unless setVersion was called.
     */
    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
