/*
 * Holds a row count and seven money totals as plain doubles, each total with a text copy for
 * display. The amounts are set one by one through setters. The text copies change only when
 * asignarStrings runs, so it must be called after the last setter; until then they stay empty
 * strings.
 */
package sistem.objects;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Row count and money totals of a comprobante grid. The facade fills count; the lazy models add
 * up the amounts row by row and call asignarStrings so the view can show them formatted.
 */
public class DataCount {

    private long count;
    /**
     * Plain doubles, so sums of many rows can carry binary rounding error: 0.1 + 0.2 gives
     * 0.30000000000000004, which the two-decimal format shows as "$0.30".
     */
    private double subtotal;
    private double descuentos;
    private double totalImpTras;
    private double totalImpRete;
    private double total;
    private double total_aplicado;
    private double saldo;

    // Formatted copies of the amounts, refreshed only by asignarStrings.
    private String subtotalStr = "";
    private String descuentosStr = "";
    private String totalImpTrasStr = "";
    private String totalImpReteStr = "";
    private String totalStr = "";
    private String total_aplicadoStr = "";
    private String saldoStr = "";

    /**
     * Formats every amount as money with thousands separators and two decimals, for example
     * 1234.5 becomes "$1,234.50" (Mexican symbols, whatever the server locale).
     */
    public void asignarStrings() {
        // A new formatter is made on each call, so none is shared between calls or threads.
        // Rounding is half-even, so 0.125 gives "$0.12" and 0.375 gives "$0.38". A negative saldo
        // such as -50 gives "-$50.00".
        DecimalFormat formato = new DecimalFormat("$#,##0.00", DecimalFormatSymbols.getInstance(new Locale("es", "MX")));
        // Every string is rebuilt from the current amounts, so a call after new setters replaces
        // all seven.
        this.subtotalStr = formato.format(subtotal);
        this.descuentosStr = formato.format(descuentos);
        this.totalImpTrasStr = formato.format(totalImpTras);
        this.totalImpReteStr = formato.format(totalImpRete);
        this.totalStr = formato.format(total);
        this.total_aplicadoStr = formato.format(total_aplicado);
        this.saldoStr = formato.format(saldo);
    }

    public long getCount() {
        return count;
    }

    /**
     * Set from the count query; asignarStrings does not format it.
     */
    public void setCount(long count) {
        this.count = count;
    }

    public double getSubtotal() {
        return subtotal;
    }

    public void setSubtotal(double subtotal) {
        this.subtotal = subtotal;
    }

    public double getDescuentos() {
        return descuentos;
    }

    public void setDescuentos(double descuentos) {
        this.descuentos = descuentos;
    }

    public double getTotalImpTras() {
        return totalImpTras;
    }

    public void setTotalImpTras(double totalImpTras) {
        this.totalImpTras = totalImpTras;
    }

    public double getTotalImpRete() {
        return totalImpRete;
    }

    public void setTotalImpRete(double totalImpRete) {
        this.totalImpRete = totalImpRete;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public double getTotal_aplicado() {
        return total_aplicado;
    }

    public void setTotal_aplicado(double total_aplicado) {
        this.total_aplicado = total_aplicado;
    }

    public double getSaldo() {
        return saldo;
    }

    public void setSaldo(double saldo) {
        this.saldo = saldo;
    }

    public String getSubtotalStr() {
        return subtotalStr;
    }

    public String getDescuentosStr() {
        return descuentosStr;
    }

    public String getTotalImpTrasStr() {
        return totalImpTrasStr;
    }

    public String getTotalImpReteStr() {
        return totalImpReteStr;
    }

    public String getTotalStr() {
        return totalStr;
    }

    public String getTotal_aplicadoStr() {
        return total_aplicadoStr;
    }

    public String getSaldoStr() {
        return saldoStr;
    }
}
