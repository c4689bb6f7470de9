/*
 * Each test reads a sample document from /cfdi/ on the classpath, turns it into a Tcomprobante
 * through the two steps infla wraps (saberTipoXML to classify it, then inflaCfdi with the five
 * facades of TcomprobanteService), and checks the entity and its children field by field. Setup
 * starts Faces, opens a session for the company with RFC and builds the service and
 * IdentificaInflaXml from the same session key, so both use one connection. Teardown drops that
 * connection by the key computed in setup, then ends Faces. Some tests edit the XML text before
 * inflating it to reach cases the samples lack, and the last two expect a refusal, checked by
 * exception type and message.
 */
package core.cfdis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.c2k.meltalin.ExceptionPocoEsperada;

import conexion.ManagerConexion;
import ctrl.Control;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import jpa.apl.VempresasGrupos;
import jpa.emp.TcfdiRelacionados;
import jpa.emp.Tcomprobante;
import jpa.emp.Tconceptos;
import jpa.emp.TdetallePagos;
import jpa.emp.Tnomina;
import jpa.emp.Tpercepcionesdeducciones;
import jsf.emp.services.TcomprobanteService;
import meltalin.ExceptionControlada;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import testsupport.BaseDatos;
import testsupport.Faces;

/**
 * The sample documents of src/test/resources/cfdi turned into entities the way the import does it
 * (TcomprobanteController): saberTipoXML, then inflaCfdi with the facades of the open company.
 * Parties may already be stored in the company database, so only their RFCs are checked.
 */
public class IdentificaInflaXmlTest {

    private static final String RFC = "EMP990101AB1";
    /**
     * Tolerance for every comparison of amounts.
     */
    private static final double D = 0.001;

    private Faces faces;
    private int llave;
    private TcomprobanteService s;
    private IdentificaInflaXml identifica;

    @Before
    public void abre() throws Exception {
        faces = Faces.iniciar();
        VempresasGrupos empresa = BaseDatos.empresa(RFC);
        Control c = BaseDatos.sesion(faces, empresa);
        // The key cierra passes to eliminaMiConexionBD1: the trimmed RFC, a dash and the group id,
        // hashed with String.hashCode.
        llave = (empresa.getRfc().trim() + "-" + empresa.getIdgrupoEmpresa()).hashCode();
        // The service and IdentificaInflaXml take the same session key, so the facades passed to
        // inflaCfdi belong to the connection that is dropped afterwards.
        s = new TcomprobanteService(c.getKey());
        identifica = new IdentificaInflaXml(c.getKey());
    }

    @After
    public void cierra() {
        // nothing inflated here may reach the database through a later flush
        ManagerConexion.getSingletonObject().eliminaMiConexionBD1(llave);
        // Faces ends only after the connection has been dropped.
        Faces.terminar();
    }

    /**
     * Reads the whole resource as UTF-8; a missing resource gives a null stream, and readAllBytes
     * then throws NullPointerException.
     */
    private static String xml(String nombre) throws Exception {
        try (InputStream in = IdentificaInflaXmlTest.class.getResourceAsStream("/cfdi/" + nombre)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * The type found by saberTipoXML picks how inflaCfdi reads the text; miRfc is the company RFC,
     * which decides on which side of the document the company stands.
     */
    private Tcomprobante infla(String texto, String miRfc) throws Exception {
        return identifica.inflaCfdi(identifica.saberTipoXML(texto), texto, miRfc, s.getTpf(), s.getTcpf(), s.getTpef(), s.getTrff(), s.getTdof());
    }

    /**
     * Sample documents are inflated as the company whose RFC is the one this test opened.
     */
    private Tcomprobante infla(String recurso) throws Exception {
        return infla(xml(recurso), RFC);
    }

    @Test
    public void cfdi33Invoice() throws Exception {
        Tcomprobante t = infla("cfdi33_factura.xml");

        assertEquals("A158FDA5-0E30-4FAA-AEFF-F0EF0E5C0EA6", t.getUuid());
        assertEquals("1.1", t.getTfdVersion());
        assertEquals("00001000000403258748", t.getTfdNoCertificado());
        assertEquals("3.3", t.getVersion());
        assertEquals(Character.valueOf('T'), t.getClasificacionComprobante());
        assertEquals(Character.valueOf('I'), t.getTipoComprobante());
        // true here, where the issuer's RFC is the one passed as miRfc.
        assertEquals(true, t.getEmitidoRecibido());
        assertEquals("EMP990101AB1", t.getIdemisor().getRfc());
        assertEquals("CLI850505KR7", t.getIdreceptor().getRfc());
        assertEquals("A", t.getSerie());
        assertEquals("1001", t.getFolio());
        assertEquals(Integer.valueOf(2018), t.getAnno());
        assertEquals(Integer.valueOf(4), t.getMes());
        assertEquals("PUE", t.getMetodoPago());
        assertEquals("G03", t.getUsoCfdiReceptor());
        // The amounts agree with each other: 1500 - 100 discount + 224 transferred - 103.33
        // retained = 1520.67, and 103.33 = 50 ISR + 53.33 retained IVA.
        assertEquals(1500.00, t.getSubTotal(), D);
        assertEquals(100.00, t.getDescuento(), D);
        assertEquals(1520.67, t.getTotal(), D);
        assertEquals(103.33, t.getTotalImpRet(), D);
        assertEquals(224.00, t.getTotalImpTras(), D);
        assertEquals(50.00, t.getTotalIsr(), D);
        assertEquals(53.33, t.getTotalIvaRet(), D);
        assertEquals(224.00, t.getTotalIvaTras(), D);

        Tconceptos laptop = t.getTconceptosList().get(0);
        assertEquals("Computadora portátil", laptop.getIdproducto().getNombre());
        assertEquals(100.00, laptop.getDescuento(), D);
        // A customs entry without a customs office is kept with an empty string, not null.
        assertEquals("", laptop.getTinfoaduaneraList().get(0).getAduana());
        assertEquals("Cargador", laptop.getTpartesList().get(0).getDescripcion());
        // The second concept carries the property account.
        assertEquals("1234567890", t.getTconceptosList().get(1).getIdcuentaPredial().getNumero());

        // Related documents are kept with their relation type and the UUIDs they point to.
        assertEquals("04", t.getTrelacionados().getTipoRelacion());
        assertEquals("5FB2822E-396D-4725-8521-CDC4BDD20CCF", t.getTrelacionados().getTcomprobantesRelacionadosList().get(0).getUuid());
        assertEquals("tfd:TimbreFiscalDigital", t.getTcomplementoList().get(0).getNombre());
    }

    @Test
    public void cfdi32Invoice() throws Exception {
        Tcomprobante t = infla("cfdi32_factura.xml");

        assertEquals("45443698-EBF3-41CB-B9F5-0D0F1ACD7E02", t.getUuid());
        assertEquals("1.0", t.getTfdVersion());
        assertEquals("3.2", t.getVersion());
        assertEquals(Character.valueOf('T'), t.getClasificacionComprobante());
        assertEquals(Character.valueOf('I'), t.getTipoComprobante());
        assertEquals("EMP990101AB1", t.getIdemisor().getRfc());
        assertEquals("CLI850505KR7", t.getIdreceptor().getRfc());
        assertEquals(Integer.valueOf(2), t.getMes());
        // In version 3.2 the payment form is stored as the document's free text.
        assertEquals("Pago en una sola exhibición", t.getFormaPago());
        assertEquals("USD", t.getMoneda());
        assertEquals(17.255, t.getTipoCambio(), D);
        assertEquals("1234", t.getNumCtaPago());
        // Version 3.2 has no CFDI use, so the field is an empty string rather than null.
        assertEquals("", t.getUsoCfdiReceptor());
        assertEquals(2564.67, t.getTotal(), D);
        assertEquals(50.00, t.getTotalIsr(), D);
        assertEquals(53.33, t.getTotalIvaRet(), D);
        assertEquals(368.00, t.getTotalIvaTras(), D);

        List<Tconceptos> conceptos = t.getTconceptosList();
        assertEquals(2.0, conceptos.get(0).getCantidad(), D);
        assertEquals("Manzanillo", conceptos.get(0).getTinfoaduaneraList().get(0).getAduana());
        assertEquals("0987654321", conceptos.get(1).getIdcuentaPredial().getNumero());
        // The third concept has two parts, the first of them tied to a product entity.
        assertEquals(2, conceptos.get(2).getTpartesList().size());
        assertEquals("Desarmador", conceptos.get(2).getTpartesList().get(0).getIdproducto().getNombre());
    }

    @Test
    public void cfdi32NewIssuerWithoutAddressKeepsItsRegime() throws Exception {
        // A fresh issuer RFC: "NDF", six digits from 100000 to 999998, then "AA1"; for example
        // Math.random() = 0.5 gives 100000 + 449999 = 549999.
        String rfc = "NDF" + (100000 + (int) (Math.random() * 899999)) + "AA1";
        // The issuer gets the new RFC and loses its DomicilioFiscal, and the receiver's RFC is
        // passed as miRfc, so the company is the receiving side.
        Tcomprobante t = infla(xml("cfdi32_factura.xml").replace("rfc=\"EMP990101AB1\"", "rfc=\"" + rfc + "\"")
                .replaceAll("<cfdi:DomicilioFiscal [^>]*/>", ""), "CLI850505KR7");

        assertEquals(rfc, t.getIdemisor().getRfc());
        // With no fiscal address in the XML the new issuer gets no address entity, yet its regime
        // is still read.
        assertEquals(null, t.getIdemisor().getIddomicilio());
        assertEquals("Régimen General de Ley Personas Morales", t.getIdemisor().getIdregimenFiscal().getNombre());
    }

    @Test
    public void nomina12() throws Exception {
        Tcomprobante t = infla("cfdi33_nomina12.xml");

        assertEquals("E81F43D5-EA7B-40FE-A9F0-C7A05EACC963", t.getUuid());
        assertEquals(Character.valueOf('N'), t.getClasificacionComprobante());
        // The payroll receiver's CURP is kept in its own entity hanging from the receiver.
        assertEquals("PEGJ800101HJCRRN05", t.getIdreceptor().getIdreceptornomina().getCurp());
        Tnomina n = t.getTnomina();
        assertEquals("1.2", n.getVersion());
        assertEquals(Character.valueOf('O'), n.getTiponomina());
        assertEquals("B5510768108", n.getEmisorRegpatronal());
        assertEquals(15.0, n.getNumDiasPagados(), D);
        assertEquals(5000.00, n.getTotalPercepciones(), D);
        assertEquals(900.00, n.getTotalDeducciones(), D);
        assertEquals(500.00, n.getTotalImpuestosreten(), D);
        assertEquals(250.00, n.getTotalOtrosPagos(), D);

        // deductions, then perceptions (each after its overtime), other payments, incapacities
        List<Tpercepcionesdeducciones> l = n.getTpercepcionesdeduccionesList();
        // Eight entries in the combined list, in the order the comment above gives.
        assertEquals(8, l.size());
        assertEquals("ISR", l.get(1).getConcepto());
        assertEquals(500.00, l.get(1).getImporte(), D);
        assertEquals(Integer.valueOf(4), l.get(4).getHoras());
        assertEquals("Horas extra", l.get(5).getConcepto());
        assertEquals(500.00, l.get(5).getImporte(), D);
        // The overtime entry counts as a perception, so getIsDeduccion is false.
        assertEquals(false, l.get(5).getIsDeduccion());
        assertEquals("002", l.get(6).getTipo());
        assertEquals(true, l.get(7).getIsDeduccion());
        assertEquals(250.00, l.get(7).getImporte(), D);
    }

    @Test
    public void nomina11OfACfdi32() throws Exception {
        Tcomprobante t = infla("cfdi32_nomina11.xml");

        assertEquals("4E01EA4E-4292-4826-954B-2F2D08731B08", t.getUuid());
        assertEquals(Character.valueOf('N'), t.getClasificacionComprobante());
        assertEquals(Character.valueOf('E'), t.getTipoComprobante());
        Tnomina n = t.getTnomina();
        assertEquals("1.1", n.getVersion());
        // Version 1.1 keeps the taxed and exempt totals, here 2800 taxed perceptions and 450
        // exempt deductions.
        assertEquals(2800.00, n.getTotalPercepcionesGravado(), D);
        assertEquals(450.00, n.getTotalDeduccionesExento(), D);

        // deductions, perceptions, incapacities, overtime
        List<Tpercepcionesdeducciones> l = n.getTpercepcionesdeduccionesList();
        assertEquals(6, l.size());
        assertEquals("ISR", l.get(0).getConcepto());
        assertEquals(300.00, l.get(0).getImporte(), D);
        assertEquals(200.00, l.get(3).getImporte(), D);
        assertEquals(150.00, l.get(4).getImporte(), D);
        assertEquals(Integer.valueOf(3), l.get(5).getHoras());
    }

    @Test
    public void pagos10() throws Exception {
        Tcomprobante t = infla("cfdi33_pagos10.xml");

        assertEquals("ECF65A51-1330-44EF-96D7-0DDD3C07C89E", t.getUuid());
        assertEquals(Character.valueOf('P'), t.getClasificacionComprobante());
        // A payment document carries the currency XXX and an empty payment method at document
        // level; the real currency is on each payment.
        assertEquals("XXX", t.getMoneda());
        assertEquals("", t.getMetodoPago());
        assertEquals("1.0", t.getTpagos().getVersion());
        TdetallePagos p = t.getTpagos().getTdetallePagosList().get(0);
        assertEquals("USD", p.getMonedap());
        assertEquals(19.855, p.getTipocambiop(), D);
        assertEquals(600.00, p.getMonto(), D);
        assertEquals("014180655001234567", p.getCtaordenante());
        // The payment certificate is stored as bytes; it is read back as UTF-8 text to compare.
        assertEquals("certificado-spei", new String(p.getCertpago(), StandardCharsets.UTF_8));

        TcfdiRelacionados primero = p.getTcfdiRelacionadosList().get(0);
        assertEquals("98A131E7-CCDB-4D06-B2E3-9D5435FB03F9", primero.getUuid());
        assertEquals("PPD", primero.getMetodopagodr());
        assertEquals(Integer.valueOf(1), primero.getNumparcialidad());
        assertEquals(9927.50, primero.getImppagado(), D);
        // Paid and unpaid balance add up to the previous balance: 9927.50 + 5072.50 = 15000.
        assertEquals(5072.50, primero.getImpsaldoinsoluto(), D);
        // a related document without TipoCambioDR gets 1
        assertEquals(1.0, p.getTcfdiRelacionadosList().get(1).getTipocambiodr(), D);
    }

    @Test
    public void retencion() throws Exception {
        Tcomprobante t = infla("retenciones10.xml");

        assertEquals("CD6D9A23-7222-46E7-9D4F-86A4C5339515", t.getUuid());
        assertEquals("1.0", t.getTfdVersion());
        assertEquals(Character.valueOf('R'), t.getClasificacionComprobante());
        // A retention document gets 'R' both as classification and as type.
        assertEquals(Character.valueOf('R'), t.getTipoComprobante());
        assertEquals(true, t.getEmitidoRecibido());
        assertEquals("CLI850505KR7", t.getIdreceptor().getRfc());
        assertEquals("RET-77", t.getFolio());
        assertEquals(Integer.valueOf(1), t.getMes());
        assertEquals(10000.00, t.getTotal(), D);
        // The total retained is the sum of both taxes: 1000 ISR + 1066.67 IVA = 2066.67.
        assertEquals(2066.67, t.getTotalImpRet(), D);
        assertEquals(1000.00, t.getTotalIsr(), D);
        assertEquals(1066.67, t.getTotalIvaRet(), D);
        assertEquals("tfd:TimbreFiscalDigital", t.getTcomplementoList().get(0).getNombre());
    }

    @Test
    public void retencionesToAndFromThirteenCharacterRfcs() throws Exception {
        String texto = xml("retenciones10.xml");
        // The receiver gets a 13-character RFC while the company stays the issuer, so this
        // document is issued.
        Tcomprobante emitida = infla(texto.replace("CLI850505KR7", "CLIE850505KR7"), RFC);
        assertEquals("CLIE850505KR7", emitida.getIdreceptor().getRfc());
        // The issuer gets a 13-character RFC and the receiver becomes the company, so this
        // document is received.
        Tcomprobante recibida = infla(texto.replace("EMP990101AB1", "PROV850505KR7").replace("CLI850505KR7", RFC), RFC);
        assertEquals("PROV850505KR7", recibida.getIdemisor().getRfc());
    }

    @Test
    public void addendaAndConceptComplementAreKeptAsXml() throws Exception {
        Tcomprobante t = infla("cfdi33_addenda.xml");

        // An addenda is kept by its node name together with its raw XML, attributes included.
        assertEquals("prov:Pedido", t.getTaddendaList().get(0).getNombre());
        assertTrue(t.getTaddendaList().get(0).getAddendaXml().contains("numero=\"PO-5521\""));
        // A concept complement is likewise kept on its concept, by node name.
        assertEquals("iedu:instEducativas", t.getTconceptosList().get(0).getTcomplementoconceptoList().get(0).getNombre());
    }

    /**
     * An unstamped document is inflated without error but carries no UUID; the import
     * (TcomprobanteController) then refuses it for that reason.
     */
    @Test
    public void withoutTimbreTheUuidStaysNull() throws Exception {
        Tcomprobante t = infla("cfdi33_sin_timbre.xml");

        assertNull(t.getUuid());
        assertNull(t.getTfdVersion());
        // Without a stamp the complement list stays null, not empty.
        assertNull(t.getTcomplementoList());
        assertEquals(200.00, t.getTotal(), D);
        assertEquals("XEXX010101000", t.getIdreceptor().getRfc());
    }

    @Test
    public void aDocumentOfAnotherCompanyIsRefused() throws Exception {
        try {
            // Neither party's RFC is the one passed, so inflaCfdi must throw ExceptionControlada
            // naming both RFCs; fail() runs only when nothing is thrown.
            infla(xml("cfdi33_factura.xml"), "AAA010101AAA");
            fail();
        } catch (ExceptionControlada e) {
            assertEquals("El documento no es de esta empresa, le pertenece a EMP990101AB1 o a CLI850505KR7", e.getInfoError());
        }
    }

    @Test
    public void aBrokenXmlIsRefused() throws Exception {
        String texto = xml("cfdi33_factura.xml");
        try {
            // Cutting the text just before the concepts leaves XML that cannot be parsed; the
            // refusal is ExceptionPocoEsperada with a message that begins with the fixed text.
            infla(texto.substring(0, texto.indexOf("<cfdi:Conceptos>")), RFC);
            fail();
        } catch (ExceptionPocoEsperada e) {
            assertTrue(e.getInfoError(), e.getInfoError().startsWith("El XML no se pudo leer como Comprobante"));
        }
    }
}
