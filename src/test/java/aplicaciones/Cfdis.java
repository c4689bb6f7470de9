/*
 * Builds CFDI 3.3 XML as strings for one company and a random counterparty, and imports them
 * through the test company. The constructor picks the counterparty's RFC once, so every document
 * of one instance shares it. ingreso builds an income invoice and imports it at once. pagoXml and
 * egresoXml only return bytes, so a test can either upload them or pass them to importa. Issuer
 * and receiver are swapped depending on whether the company issued the invoice. In pagoXml and
 * egresoXml that direction is read back from the invoice's issuer.
 */
package aplicaciones;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.UUID;

import jpa.emp.Tcomprobante;
import jsf.vw.EmpresaConCfdis;

/**
 * CFDI 3.3 of the tests, made with new UUIDs on every run and imported into the company database
 * the way the desktop import does it: an income invoice (PUE or PPD), a payment complement that pays
 * part of it and a credit note related to it.
 */
public final class Cfdis {

    /**
     * The company whose trimmed RFC is one side of every document built here.
     */
    private final EmpresaConCfdis e;
    /** The counterparty of this run, so that its rows are only this run's. */
    public final String otro;

    public Cfdis(EmpresaConCfdis e) {
        this.e = e;
        // Zero-padded six-digit random number. With "XA", one random capital letter and "AB1" it
        // gives a 12-character value, e.g. 2 + 1 + 6 + 3 characters.
        String n = String.format(Locale.ROOT, "%06d", (int) (Math.random() * 1000000));
        this.otro = "XA" + (char) ('A' + (int) (Math.random() * 26)) + n + "AB1";
    }

    private String rfc() {
        // Trimmed, so it matches the trimmed issuer RFC that pagoXml and egresoXml compare
        // against.
        return e.empresa.getRfc().trim();
    }

    /**
     * Leaves the Comprobante start tag open; every caller appends its attributes and the closing
     * ">" itself.
     */
    private static String cabecera(String extra) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<cfdi:Comprobante xmlns:cfdi=\"http://www.sat.gob.mx/cfd/3\""
                + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"" + extra;
    }

    /**
     * The uuid placed here is the one EmpresaConCfdis.uuid reads back when the document is
     * imported.
     */
    private static String timbre(String uuid, String fecha) {
        return "<tfd:TimbreFiscalDigital xmlns:tfd=\"http://www.sat.gob.mx/TimbreFiscalDigital\" Version=\"1.1\" UUID=\"" + uuid
                + "\" FechaTimbrado=\"" + fecha + "\" RfcProvCertif=\"SAT970701NN3\" SelloCFD=\"c2VsbG8=\" NoCertificadoSAT=\"00001000000403258748\" SelloSAT=\"c2VsbG8=\"/>";
    }

    /**
     * The first RFC is always written as issuer and the second as receiver, so callers choose the
     * direction by argument order.
     */
    private static String partes(String emisor, String receptor, String uso) {
        return "<cfdi:Emisor Rfc=\"" + emisor + "\" Nombre=\"Emisor " + emisor + "\" RegimenFiscal=\"601\"/>"
                + "<cfdi:Receptor Rfc=\"" + receptor + "\" Nombre=\"Receptor " + receptor + "\" UsoCFDI=\"" + uso + "\"/>";
    }

    /**
     * One concept whose unit value and amount both equal importe, so it matches SubTotal and
     * Total.
     */
    private static String concepto(String importe) {
        return "<cfdi:Conceptos><cfdi:Concepto ClaveProdServ=\"84111506\" Cantidad=\"1\" ClaveUnidad=\"ACT\" Descripcion=\"Servicio\""
                + " ValorUnitario=\"" + importe + "\" Importe=\"" + importe + "\"/></cfdi:Conceptos>";
    }

    /** An income invoice for total, issued by the company (emitido) or received from the counterparty. */
    public Tcomprobante ingreso(boolean emitido, String metodo, double total, String fecha) throws Exception {
        // Upper-cased, and its first six characters also serve as the folio.
        String uuid = UUID.randomUUID().toString().toUpperCase();
        // Locale.ROOT keeps a dot as decimal separator whatever the default locale is, e.g. 1000
        // becomes "1000.00".
        String t = String.format(Locale.ROOT, "%.2f", total);
        // FormaPago depends on the method: "PUE" gets "03", any other method gets "99".
        String xml = cabecera(" Version=\"3.3\" Serie=\"F\" Folio=\"" + uuid.substring(0, 6) + "\" Fecha=\"" + fecha + "\" Sello=\"c2VsbG8=\""
                + " FormaPago=\"" + ("PUE".equals(metodo) ? "03" : "99") + "\" NoCertificado=\"30001000000300023708\" Certificado=\"Y2VydA==\""
                + " SubTotal=\"" + t + "\" Moneda=\"MXN\" Total=\"" + t + "\" TipoDeComprobante=\"I\" MetodoPago=\"" + metodo + "\" LugarExpedicion=\"44100\">")
                + partes(emitido ? rfc() : otro, emitido ? otro : rfc(), "G03") + concepto(t)
                + "<cfdi:Complemento>" + timbre(uuid, fecha) + "</cfdi:Complemento></cfdi:Comprobante>";
        // Imported right away, so the returned row already exists in the company database.
        return importa(xml.getBytes(StandardCharsets.UTF_8));
    }

    /** The XML of a payment complement that pays pagado of the invoice. */
    public byte[] pagoXml(Tcomprobante factura, double pagado, String fecha) {
        String uuid = UUID.randomUUID().toString().toUpperCase();
        // The complement goes in the same direction as the invoice it pays.
        boolean emitido = factura.getIdemisor().getRfc().trim().equals(rfc());
        String ant = String.format(Locale.ROOT, "%.2f", factura.getTotal());
        String pag = String.format(Locale.ROOT, "%.2f", pagado);
        // Balances traced for a 1000 invoice paid 300: previous 1000.00, paid 300.00, outstanding
        // 700.00.
        String ins = String.format(Locale.ROOT, "%.2f", factura.getTotal() - pagado);
        String xml = cabecera(" xmlns:pago10=\"http://www.sat.gob.mx/Pagos\" Version=\"3.3\" Serie=\"P\" Folio=\"" + uuid.substring(0, 6) + "\" Fecha=\"" + fecha
                + "\" Sello=\"c2VsbG8=\" NoCertificado=\"30001000000300023708\" Certificado=\"Y2VydA==\" SubTotal=\"0\" Moneda=\"XXX\" Total=\"0\""
                + " TipoDeComprobante=\"P\" LugarExpedicion=\"44100\">")
                + partes(emitido ? rfc() : otro, emitido ? otro : rfc(), "P01") + concepto("0")
                + "<cfdi:Complemento><pago10:Pagos Version=\"1.0\"><pago10:Pago FechaPago=\"" + fecha + "\" FormaDePagoP=\"03\" MonedaP=\"MXN\" Monto=\"" + pag
                + "\" NumOperacion=\"1\" RfcEmisorCtaOrd=\"BSM970519DU8\" CtaOrdenante=\"014180655001234567\" RfcEmisorCtaBen=\"BBA830831LJ2\" CtaBeneficiario=\"012180001234567891\">"
                + "<pago10:DoctoRelacionado IdDocumento=\"" + factura.getUuid() + "\" MonedaDR=\"MXN\" MetodoDePagoDR=\"PPD\" NumParcialidad=\"1\""
                + " ImpSaldoAnt=\"" + ant + "\" ImpPagado=\"" + pag + "\" ImpSaldoInsoluto=\"" + ins + "\"/></pago10:Pago></pago10:Pagos>"
                + timbre(uuid, fecha) + "</cfdi:Complemento></cfdi:Comprobante>";
        // Returned without importing, so the caller decides between upload and importa.
        return xml.getBytes(StandardCharsets.UTF_8);
    }

    /** The XML of a credit note for total related to the invoice. */
    public byte[] egresoXml(Tcomprobante factura, double total, String fecha) {
        String uuid = UUID.randomUUID().toString().toUpperCase();
        boolean emitido = factura.getIdemisor().getRfc().trim().equals(rfc());
        String t = String.format(Locale.ROOT, "%.2f", total);
        // The CfdiRelacionado element carries the invoice's uuid, which is what ties the credit
        // note to that invoice.
        String xml = cabecera(" Version=\"3.3\" Serie=\"NC\" Folio=\"" + uuid.substring(0, 6) + "\" Fecha=\"" + fecha + "\" Sello=\"c2VsbG8=\" FormaPago=\"15\""
                + " NoCertificado=\"30001000000300023708\" Certificado=\"Y2VydA==\" SubTotal=\"" + t + "\" Moneda=\"MXN\" Total=\"" + t + "\""
                + " TipoDeComprobante=\"E\" MetodoPago=\"PUE\" LugarExpedicion=\"44100\">")
                + "<cfdi:CfdiRelacionados TipoRelacion=\"01\"><cfdi:CfdiRelacionado UUID=\"" + factura.getUuid() + "\"/></cfdi:CfdiRelacionados>"
                + partes(emitido ? rfc() : otro, emitido ? otro : rfc(), "G02") + concepto(t)
                + "<cfdi:Complemento>" + timbre(uuid, fecha) + "</cfdi:Complemento></cfdi:Comprobante>";
        return xml.getBytes(StandardCharsets.UTF_8);
    }

    /** Imports an XML made by pagoXml or egresoXml and returns its row. */
    public Tcomprobante importa(byte[] xml) throws Exception {
        // The uuid read from the stamp is also used as the file name given to the import.
        String uuid = EmpresaConCfdis.uuid(xml);
        Tcomprobante t = e.importa(uuid + ".xml", xml);
        // A null import becomes an exception here, so a test fails at the import rather than later
        // on a null row.
        if (t == null) {
            throw new IllegalStateException("not imported: " + uuid);
        }
        return t;
    }
}
