package com.c2k.serializacion.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.c2k.meltalin.ExceptionPocoEsperada;
import com.c2k.nomina12.Nomina;
import com.c2k.pagos10.Pagos;
import com.c2k.retenciones.Retenciones;
import com.c2k.timbreDigital.TimbreFiscalDigital;

import java.io.InputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.xml.bind.JAXBContext;

import mx.gob.sat.cfd._3.Comprobante;
import mx.gob.sat.cfd._3.TInformacionAduanera;

import org.junit.Test;
import org.w3c.dom.Element;

/**
 * Reads the sample documents the way IdentificaInflaXml does: the document through
 * PrincipalXMLParser2, each complement node through a JAXBContext of its own binding.
 */
public class PrincipalXMLParser2Test {

    private final PrincipalXMLParser2 parser = new PrincipalXMLParser2();

    static String xml(String nombre) throws Exception {
        try (InputStream in = PrincipalXMLParser2Test.class.getResourceAsStream("/cfdi/" + nombre)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * The complement node with this prefixed name, unmarshalled into tipo.
     */
    private static <T> T complemento(List<Object> nodos, String nombre, Class<T> tipo) throws Exception {
        for (Object nodo : nodos) {
            Element elemento = (Element) nodo;
            if (elemento.getNodeName().equals(nombre)) {
                return tipo.cast(JAXBContext.newInstance(tipo).createUnmarshaller().unmarshal(elemento));
            }
        }
        throw new AssertionError("no complement " + nombre);
    }

    @Test
    public void readsACfdi33InvoiceAndItsTimbre11() throws Exception {
        mx.gob.sat.cfd._33.Comprobante cfdi = parser.regresaComproLight33(xml("cfdi33_factura.xml"));

        assertEquals("3.3", cfdi.getVersion());
        assertEquals("1001", cfdi.getFolio());
        assertEquals("2018-05-10T11:59:00", cfdi.getFecha().toXMLFormat());
        assertEquals("03", cfdi.getFormaPago());
        assertEquals("PUE", cfdi.getMetodoPago().value());
        assertEquals("MXN", cfdi.getMoneda().value());
        assertEquals("I", cfdi.getTipoDeComprobante().value());
        assertEquals(new BigDecimal("100.00"), cfdi.getDescuento());
        assertEquals(new BigDecimal("1520.67"), cfdi.getTotal());
        assertEquals("601", cfdi.getEmisor().getRegimenFiscal());
        assertEquals("CLI850505KR7", cfdi.getReceptor().getRfc());
        assertEquals("G03", cfdi.getReceptor().getUsoCFDI().value());
        assertEquals("04", cfdi.getCfdiRelacionados().getTipoRelacion());
        assertEquals("5FB2822E-396D-4725-8521-CDC4BDD20CCF", cfdi.getCfdiRelacionados().getCfdiRelacionado().get(0).getUUID());

        mx.gob.sat.cfd._33.Comprobante.Conceptos.Concepto laptop = cfdi.getConceptos().getConcepto().get(0);
        assertEquals("Computadora portátil", laptop.getDescripcion());
        assertEquals(new BigDecimal("100.00"), laptop.getDescuento());
        assertEquals("18  47  3807  8003832", laptop.getInformacionAduanera().get(0).getNumeroPedimento());
        assertEquals("Cargador", laptop.getParte().get(0).getDescripcion());
        assertEquals("1234567890", cfdi.getConceptos().getConcepto().get(1).getCuentaPredial().getNumero());

        assertEquals("001", cfdi.getImpuestos().getRetenciones().getRetencion().get(0).getImpuesto());
        assertEquals(new BigDecimal("53.33"), cfdi.getImpuestos().getRetenciones().getRetencion().get(1).getImporte());
        assertEquals(new BigDecimal("224.00"), cfdi.getImpuestos().getTraslados().getTraslado().get(0).getImporte());
        assertEquals(new BigDecimal("103.33"), cfdi.getImpuestos().getTotalImpuestosRetenidos());

        com.c2k.timbreDigital11.TimbreFiscalDigital tfd = complemento(cfdi.getComplemento().getAny(),
                "tfd:TimbreFiscalDigital", com.c2k.timbreDigital11.TimbreFiscalDigital.class);
        assertEquals("1.1", tfd.getVersion());
        assertEquals("A158FDA5-0E30-4FAA-AEFF-F0EF0E5C0EA6", tfd.getUUID());
        assertEquals("00001000000403258748", tfd.getNoCertificadoSAT());
        assertEquals("2018-05-10T12:00:05", tfd.getFechaTimbrado().toXMLFormat());
    }

    @Test
    public void readsACfdi32InvoiceAndItsTimbre10() throws Exception {
        Comprobante cfdi = parser.regresaComproLight(xml("cfdi32_factura.xml"));

        assertEquals("3.2", cfdi.getVersion());
        assertEquals("ingreso", cfdi.getTipoDeComprobante());
        assertEquals("Pago en una sola exhibición", cfdi.getFormaDePago());
        assertEquals("03", cfdi.getMetodoDePago());
        assertEquals("USD", cfdi.getMoneda());
        assertEquals("17.2550", cfdi.getTipoCambio());
        assertEquals("1234", cfdi.getNumCtaPago());
        assertEquals("Guadalajara, Jalisco", cfdi.getLugarExpedicion());
        assertEquals(new BigDecimal("2300.00"), cfdi.getSubTotal());
        assertEquals("Av. Juárez", cfdi.getEmisor().getDomicilioFiscal().getCalle());
        assertEquals("44100", cfdi.getEmisor().getDomicilioFiscal().getCodigoPostal());
        assertEquals("Régimen General de Ley Personas Morales", cfdi.getEmisor().getRegimenFiscal().get(0).getRegimen());
        assertEquals("Zapopan", cfdi.getReceptor().getDomicilio().getMunicipio());

        List<Comprobante.Conceptos.Concepto> conceptos = cfdi.getConceptos().getConcepto();
        TInformacionAduanera aduana = conceptos.get(0).getInformacionAduanera().get(0);
        assertEquals(new BigDecimal("2"), conceptos.get(0).getCantidad());
        assertEquals("Manzanillo", aduana.getAduana());
        assertEquals("2016-02-01", aduana.getFecha().toXMLFormat());
        assertEquals("0987654321", conceptos.get(1).getCuentaPredial().getNumero());
        assertEquals(2, conceptos.get(2).getParte().size());
        assertEquals(new BigDecimal("100.00"), conceptos.get(2).getParte().get(0).getImporte());

        assertEquals("ISR", cfdi.getImpuestos().getRetenciones().getRetencion().get(0).getImpuesto());
        assertEquals("IVA", cfdi.getImpuestos().getTraslados().getTraslado().get(0).getImpuesto());
        assertEquals(new BigDecimal("368.00"), cfdi.getImpuestos().getTotalImpuestosTrasladados());

        TimbreFiscalDigital tfd = complemento(cfdi.getComplemento().getAny(), "tfd:TimbreFiscalDigital", TimbreFiscalDigital.class);
        assertEquals("1.0", tfd.getVersion());
        assertEquals("45443698-EBF3-41CB-B9F5-0D0F1ACD7E02", tfd.getUUID());
        assertEquals("00001000000202864883", tfd.getNoCertificadoSAT());
    }

    @Test
    public void readsTheNomina12ComplementOfACfdi33() throws Exception {
        mx.gob.sat.cfd._33.Comprobante cfdi = parser.regresaComproLight33(xml("cfdi33_nomina12.xml"));
        Nomina nomina = complemento(cfdi.getComplemento().getAny(), "nomina12:Nomina", Nomina.class);

        assertEquals("N", cfdi.getTipoDeComprobante().value());
        assertEquals("1.2", nomina.getVersion());
        assertEquals("O", nomina.getTipoNomina().value());
        assertEquals("2018-05-01", nomina.getFechaInicialPago().toXMLFormat());
        assertEquals(new BigDecimal("15.000"), nomina.getNumDiasPagados());
        assertEquals(new BigDecimal("250.00"), nomina.getTotalOtrosPagos());
        assertEquals("B5510768108", nomina.getEmisor().getRegistroPatronal());

        Nomina.Receptor receptor = nomina.getReceptor();
        assertEquals("P175W", receptor.getAntigüedad());
        assertEquals("JAL", receptor.getClaveEntFed().value());
        assertEquals(new BigInteger("002180700112345678"), receptor.getCuentaBancaria());
        assertEquals("No", receptor.getSindicalizado());
        assertEquals("2015-01-05", receptor.getFechaInicioRelLaboral().toXMLFormat());
        assertEquals(new BigDecimal("340.00"), receptor.getSalarioDiarioIntegrado());

        assertEquals(new BigDecimal("5000.00"), nomina.getPercepciones().getTotalSueldos());
        Nomina.Percepciones.Percepcion extra = nomina.getPercepciones().getPercepcion().get(1);
        assertEquals("019", extra.getTipoPercepcion());
        assertEquals(new BigDecimal("250.00"), extra.getImporteExento());
        assertEquals(4, extra.getHorasExtra().get(0).getHorasExtra());
        assertEquals("01", extra.getHorasExtra().get(0).getTipoHoras());

        assertEquals(new BigDecimal("500.00"), nomina.getDeducciones().getTotalImpuestosRetenidos());
        assertEquals(new BigDecimal("400.00"), nomina.getDeducciones().getTotalOtrasDeducciones());
        assertEquals("ISR", nomina.getDeducciones().getDeduccion().get(1).getConcepto());
        assertEquals("002", nomina.getOtrosPagos().getOtroPago().get(0).getTipoOtroPago());
        assertEquals(1, nomina.getIncapacidades().getIncapacidad().get(0).getDiasIncapacidad());
        assertEquals(new BigDecimal("250.00"), nomina.getIncapacidades().getIncapacidad().get(0).getImporteMonetario());
    }

    @Test
    public void readsTheNomina11ComplementOfACfdi32() throws Exception {
        Comprobante cfdi = parser.regresaComproLight(xml("cfdi32_nomina11.xml"));
        com.c2k.nomina11.Nomina nomina = complemento(cfdi.getComplemento().getAny(), "nomina:Nomina", com.c2k.nomina11.Nomina.class);

        assertEquals("1.1", nomina.getVersion());
        assertEquals("PEGJ800101HJCRRN05", nomina.getCURP());
        assertEquals(2, nomina.getTipoRegimen());
        assertEquals(Integer.valueOf(62), nomina.getAntiguedad());
        assertEquals(Integer.valueOf(2), nomina.getBanco());
        assertEquals(new BigInteger("002180700112345678"), nomina.getCLABE());
        assertEquals("Quincenal", nomina.getPeriodicidadPago());
        assertEquals(new BigDecimal("2800.00"), nomina.getPercepciones().getTotalGravado());
        assertEquals(19, nomina.getPercepciones().getPercepcion().get(1).getTipoPercepcion());
        assertEquals(new BigDecimal("450.00"), nomina.getDeducciones().getTotalExento());
        assertEquals("ISR", nomina.getDeducciones().getDeduccion().get(0).getConcepto());
        assertEquals(new BigDecimal("150.00"), nomina.getIncapacidades().getIncapacidad().get(0).getDescuento());
        assertEquals("Dobles", nomina.getHorasExtras().getHorasExtra().get(0).getTipoHoras());
        assertEquals(3, nomina.getHorasExtras().getHorasExtra().get(0).getHorasExtra());
    }

    @Test
    public void readsThePagos10Complement() throws Exception {
        mx.gob.sat.cfd._33.Comprobante cfdi = parser.regresaComproLight33(xml("cfdi33_pagos10.xml"));
        Pagos pagos = complemento(cfdi.getComplemento().getAny(), "pago10:Pagos", Pagos.class);

        assertEquals("XXX", cfdi.getMoneda().value());
        assertNull(cfdi.getMetodoPago());
        assertEquals("1.0", pagos.getVersion());
        Pagos.Pago pago = pagos.getPago().get(0);
        assertEquals("2018-06-01T12:00:00", pago.getFechaPago().toXMLFormat());
        assertEquals("USD", pago.getMonedaP().value());
        assertEquals(new BigDecimal("19.8550"), pago.getTipoCambioP());
        assertEquals(new BigDecimal("600.00"), pago.getMonto());
        assertEquals("014180655001234567", pago.getCtaOrdenante());
        assertEquals("certificado-spei", new String(pago.getCertPago(), StandardCharsets.UTF_8));
        assertEquals("sello-spei", new String(pago.getSelloPago(), StandardCharsets.UTF_8));

        Pagos.Pago.DoctoRelacionado primero = pago.getDoctoRelacionado().get(0);
        assertEquals("98A131E7-CCDB-4D06-B2E3-9D5435FB03F9", primero.getIdDocumento());
        assertEquals("MXN", primero.getMonedaDR().value());
        assertEquals("PPD", primero.getMetodoDePagoDR().value());
        assertEquals(BigInteger.ONE, primero.getNumParcialidad());
        assertEquals(new BigDecimal("5072.50"), primero.getImpSaldoInsoluto());
        assertNull(pago.getDoctoRelacionado().get(1).getTipoCambioDR());
    }

    @Test
    public void readsARetencionAndItsTimbre10() throws Exception {
        Retenciones ret = parser.regresaRetencionesLight(xml("retenciones10.xml"));

        assertEquals("1.0", ret.getVersion());
        assertEquals("RET-77", ret.getFolioInt());
        assertEquals("30001000000300023708", ret.getNumCert());
        assertEquals(2018, ret.getFechaExp().getYear());
        assertEquals("EMP990101AB1", ret.getEmisor().getRFCEmisor());
        assertEquals("CLI850505KR7", ret.getReceptor().getNacional().getRFCRecep());
        assertNull(ret.getReceptor().getExtranjero());
        assertEquals(new BigDecimal("10000.00"), ret.getTotales().getMontoTotOperacion());
        assertEquals(new BigDecimal("2066.67"), ret.getTotales().getMontoTotRet());
        assertEquals("02", ret.getTotales().getImpRetenidos().get(1).getImpuesto());
        assertEquals(new BigDecimal("1066.67"), ret.getTotales().getImpRetenidos().get(1).getMontoRet());

        TimbreFiscalDigital tfd = complemento(ret.getComplemento().getAny(), "tfd:TimbreFiscalDigital", TimbreFiscalDigital.class);
        assertEquals("CD6D9A23-7222-46E7-9D4F-86A4C5339515", tfd.getUUID());
    }

    @Test
    public void readsAnUnstampedCfdi33OfAForeignReceiver() throws Exception {
        mx.gob.sat.cfd._33.Comprobante cfdi = parser.regresaComproLight33(xml("cfdi33_sin_timbre.xml"));

        assertNull(cfdi.getComplemento());
        assertNull(cfdi.getCfdiRelacionados());
        assertEquals("USA", cfdi.getReceptor().getResidenciaFiscal().value());
        assertEquals("USD", cfdi.getMoneda().value());
        assertEquals(new BigDecimal("19.5000"), cfdi.getTipoCambio());
        assertNull(cfdi.getImpuestos().getRetenciones());
    }

    @Test
    public void addendaAndConceptComplementsComeBackAsDomElements() throws Exception {
        mx.gob.sat.cfd._33.Comprobante cfdi = parser.regresaComproLight33(xml("cfdi33_addenda.xml"));

        Object complementoConcepto = cfdi.getConceptos().getConcepto().get(0).getComplementoConcepto().getAny().get(0);
        Object addenda = cfdi.getAddenda().getAny().get(0);
        assertTrue(complementoConcepto instanceof Element);
        assertEquals("iedu:instEducativas", ((Element) complementoConcepto).getNodeName());
        assertTrue(addenda instanceof Element);
        assertEquals("PO-5521", ((Element) addenda).getAttribute("numero"));
    }

    @Test(expected = ExceptionPocoEsperada.class)
    public void aDocumentOfAnotherKindIsRefused() throws Exception {
        parser.regresaComproLight33(xml("retenciones10.xml"));
    }
}
