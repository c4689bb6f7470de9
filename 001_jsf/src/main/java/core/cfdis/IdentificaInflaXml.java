/*
 * Turns the text of a CFDI 3.2, CFDI 3.3 or retenciones XML into a Tcomprobante entity graph that
 * a caller can persist. A caller first classifies the text with saberTipoXML and passes that code
 * to inflaCfdi. inflaCfdi parses the text with libXML and calls a registraPersonasBD_* method,
 * which checks that the document belongs to the company and resolves the emisor and receptor. It
 * then sets a classification letter and hands off to a llenar* method, which fills fields,
 * concepts, taxes, addendas and complements. Facade lookups reuse stored products, predial
 * accounts, persons, regimes and addresses; anything not found is built as a new, unsaved entity.
 */
package core.cfdis;

import com.c2k.meltalin.ExceptionPocoEsperada;
import com.c2k.nomina12.Nomina;
import com.c2k.pagos10.Pagos;
import com.c2k.plantillas.PlantillasTransformaciones;
import com.c2k.retenciones.Retenciones;
import com.c2k.serializacion.call.PrincipalXMLParser2;
import com.c2k.timbreDigital.TimbreFiscalDigital;
import com.c2k.utils.exceptions.FilesException;
import com.c2k.utils.files.XMLParser;

import meltalin.ExceptionControlada;

import java.io.File;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import jpa.emp.Taddenda;
import jpa.emp.TcfdiRelacionados;
import jpa.emp.Tcomplemento;
import jpa.emp.Tcomplementoconcepto;
import jpa.emp.Tcomprobante;
import jpa.emp.TcomprobantesRelacionados;
import jpa.emp.Tconceptos;
import jpa.emp.Tcuentapredial;
import jpa.emp.TdetallePagos;
import jpa.emp.Tdomicilio;
import jpa.emp.Tinfoaduanera;
import jpa.emp.Tnomina;
import jpa.emp.Tpagos;
import jpa.emp.Tpartes;
import jpa.emp.Tpercepcionesdeducciones;
import jpa.emp.Tpersonas;
import jpa.emp.Tplantillas;
import jpa.emp.Tproductos;
import jpa.emp.Treceptornomina;
import jpa.emp.Tregimenfiscal;
import jpa.emp.Trelacionados;

import mx.gob.sat.cfd._3.Comprobante;
import mx.gob.sat.cfd._3.TInformacionAduanera;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import session.emp.TcuentapredialFacade;
import session.emp.TdomicilioFacade;
import session.emp.TpersonasFacade;
import session.emp.TplantillasFacade;
import session.emp.TproductosFacade;
import session.emp.TregimenfiscalFacade;

import utilidades.Bitacora;

/**
 * Infla comprobantes CFDI 3.2, 3.3 y de retenciones a partir de su XML.
 */
public class IdentificaInflaXml {

    /**
     * Single parser shared by every inflaCfdi call on this instance. It turns the raw XML text
     * into the JAXB Comprobante (3.2 or 3.3) or Retenciones object that the llenar* methods read
     * field by field.
     */
    private PrincipalXMLParser2 libXML = new PrincipalXMLParser2();
    /**
     * Passed unchanged to TcuentapredialFacade.iniciliza and TplantillasFacade.inicilizaFast
     * before their lookups. It must be set through the constructor before any inflado, because a
     * new facade is built with it on every template lookup.
     */
    private int key = 0;

    /**
     * The key given here stays fixed for the life of the instance. Inflating documents for a
     * different key needs a new IdentificaInflaXml.
     */
    public IdentificaInflaXml(int key) {
        this.key = key;
    }

    /**
     * @param XML Documento XML de un CFDi como un String
     * @return valor que identifica el el XML y su estructura
     */
    public int saberTipoXML(String XML) {
        // Classifies by plain substring tests on the raw text, not by parsing. The Comprobante
        // test comes first, so the retenciones branch is reached only when the text has no
        // "Comprobante" anywhere. A Comprobante whose version is neither 3.2 nor 3.3 falls through
        // and gets 0.
        if (XML.contains("cfdi:Comprobante") || XML.contains("Comprobante")) {
            // The 3.2 schema writes the attribute in lowercase and 3.3 writes it capitalized, so
            // each branch checks its own spelling, with both quote styles. For example,
            // version='3.2' plus a nomina12:Nomina element yields 4.
            if (XML.contains("version=\"3.2\"") || XML.contains("version='3.2'")) {
                if (XML.contains("nomina12:Nomina")) {
                    return 4; //CFDI 3.2 con Complemento<code>nomina12</code>
                }
                if (XML.contains("nomina:Nomina")) {
                    return 5; //CFDI 3.2 con Complemento<code>nomina11</code>
                }
                return 1; //CFDI 3.2
            }
            // Inside 3.3, nomina12 is tested before pagos, so a document that somehow carried both
            // would be classified as 6.
            if (XML.contains("Version=\"3.3\"") || XML.contains("Version='3.3'")) {
                if (XML.contains("nomina12:Nomina")) {
                    return 6; //CFDI 3.3 con Complemento<code>nomina12</code>
                }
                // Matches any prefix ending in ":Pagos", for example pago10:Pagos, the same way
                // llenarComplemento normalizes the node name. Without the colon, text such as
                // "TotalPagos" would not match.
                if (XML.contains(":Pagos")) {
                    return 7; //CFDI 3.3 con Complemento<code>pagos10</code>
                }
                return 2; //CFDI 3.3                
            }
        } else if (XML.contains("retenciones:Retenciones")) {
            // Returned only when no Comprobante text was found but a retenciones:Retenciones
            // element name was. inflaCfdi sends this code to the retenciones parser.
            return 3; //XML Retenciones
        }
        // inflaCfdi returns null for code 0, so callers must check for an unknown type before
        // using the result.
        return 0; //XML de tipo desconocido
    }

    /**
     *
     * @param selected objeto de tipo <code>Tcomprobante</code> que se entregó
     * desde la interfaz
     * @return valor que identifica el el XML y su estructura
     */
    public int saberTipoXML(Tcomprobante selected) {
        // Rebuilds the same type code from a stored entity, using the classification letter that
        // inflaCfdi set and the version string. Any version other than "3.2" counts as 3.3, so a
        // 'T' with version "3.3" gives 2. Nomina is reported as nomina12 (4 or 6), never as
        // nomina11 (5).
        if (selected.getClasificacionComprobante() == 'T') {
            if (selected.getVersion().equals("3.2")) {
                return 1; //CFDI 3.2
            } else {
                return 2;//CFDI 3.3  
            }
        } else if (selected.getClasificacionComprobante() == 'N') {
            if (selected.getVersion().equals("3.2")) {
                return 4;//CFDI 3.2 con nomina12    
            } else {
                return 6; //CFDI 3.3 con nomina12               
            }
        } else if (selected.getClasificacionComprobante() == 'P') {
            // 'P' maps to 7 whatever the stored version, because pagos are only handled as CFDI
            // 3.3 in inflaCfdi.
            return 7; //cfdi 3.3 con pago10
        } else if (selected.getClasificacionComprobante() == 'R') {
            return 3; //cfdi tipo retencion
        }
        return 0; //Tipo desconocido
    }

    /**
     * <p>
     * Inflado de un Comprobante Fiscal Digital por Internet definido por un
     * XML.
     * <p>
     * Los XML tipo retenciones se identifican como tipo 3.
     *
     * @param tipo El valor que lo identifica como uno de 7 tipos de XML usando
     * su estructura, versión y complemento
     * @param XML String previamente leido desde cualquier medio
     * @param miRFC El RFC del cliente actual para que pueda ser decidido si el
     * CFDI se guardara como recibido o emitido dependiendo del RFC del receptor
     * que lleva dentro del XML
     * @param tpf Access a una instanacia de BD para buscar productos ya dados de
     * alta y ver si no re registrar el producto antes de guardar el CFDI
     * @param tcpf Access a una instanacia de BD para buscar cuentas prediales
     * ya dados de alta y ver si no re registrar la cuenta predial antes de
     * guardar el CFDI
     * @param tpef Access a una instanacia de BD para buscar Personas ya dados de
     * alta y ver si no re registrar la persona antes de guardar el CFDI
     * @param trff
     * @param tdof
     * @return El objeto, mapeado y listo para que pueda ser guardado en la BD
     * haciendo un persist
     * @throws ExceptionPocoEsperada en caso de caso de algún problema no
     * considerado al inflar el XML produce una <code>Exception</code>
     * @throws ExceptionControlada En caso de que el XML sea correctamente
     * inflado, pero no pertenezca a la empresa que esta logeada, mandara un mensaje
     * indicando que el XML no es de la empresa y no se pudo guardar en BD.
     */
    public Tcomprobante inflaCfdi(int tipo, String XML, String miRFC, TproductosFacade tpf, TcuentapredialFacade tcpf, TpersonasFacade tpef, TregimenfiscalFacade trff, TdomicilioFacade tdof) throws ExceptionPocoEsperada, ExceptionControlada {
        // Checked exceptions from the helpers are caught here. ExceptionPocoEsperada and
        // ExceptionControlada are rethrown unchanged, so the caller can tell "not this company's
        // document" apart from an unexpected failure. Any other Exception, such as a parse error
        // or an unknown tipoComprobante, is wrapped in ExceptionPocoEsperada with its message.
        try {
            Comprobante cfdi32; //Para CFDI v3.2
            mx.gob.sat.cfd._33.Comprobante cfdi33; //Para CFDI v3.3
            Retenciones cfdiRet; //Para Retenciones 1.0

            // Every case follows the same order. Parse, then resolve persons (which throws
            // ExceptionControlada early when neither RFC matches miRFC), then set the
            // classification letter, then fill the remaining fields. The letter is set before
            // filling so it is already on the entity that the llenar* methods receive and return.
            switch (tipo) {
                case 1://CFDI V 3.2                    
                    // Codes 1, 4 and 5 all use the 3.2 parser and llenarCFDI32. They differ only
                    // in the letter: 'T' for plain documents and 'N' for either nomina version.
                    // The nomina data itself is recognized later by element name in
                    // llenarComplemento.
                    cfdi32 = libXML.regresaComproLight(XML);
                    Tcomprobante comp32 = registraPersonasBD_cfdi32(cfdi32, miRFC, tpef, trff, tdof);
                    comp32.setClasificacionComprobante('T');
                    return llenarCFDI32(cfdi32, comp32, XML, tpf, tcpf);
                case 2: //CFDI V3.3
                    cfdi33 = libXML.regresaComproLight33(XML);
                    Tcomprobante comp33 = registraPersonasBD_cfdi33(cfdi33, miRFC, tpef, trff, tdof);
                    comp33.setClasificacionComprobante('T');
                    return llenarCFDI33(cfdi33, comp33, XML, tpf, tcpf);
                // Retenciones keep their own parser and filler because their structure (RFCEmisor,
                // Nacional/Extranjero receptor, Totales) does not match the Comprobante classes.
                case 3: //Retenciones version 1.0                    
                    cfdiRet = libXML.regresaRetencionesLight(XML);
                    Tcomprobante comp32_R = registraPersonasBD_cfdiRet(cfdiRet, miRFC, tpef, trff, tdof);
                    comp32_R.setClasificacionComprobante('R');
                    return llenarCFDIret(cfdiRet, comp32_R, XML, tpf, tcpf);
                // Despite the variable name, this branch handles code 4, the nomina12 complement
                // on a 3.2 document. Code 5 below handles nomina11. Both go through the same
                // filler.
                case 4: //CFDI 3.2 version nomina12                    
                    Comprobante cfdi32nomina11 = libXML.regresaComproLight(XML);
                    Tcomprobante comp32_n12 = registraPersonasBD_cfdi32(cfdi32nomina11, miRFC, tpef, trff, tdof);
                    comp32_n12.setClasificacionComprobante('N');
                    return llenarCFDI32(cfdi32nomina11, comp32_n12, XML, tpf, tcpf);
                case 5:
                    Comprobante cfdi32nomina12 = libXML.regresaComproLight(XML);
                    Tcomprobante comp32_n11 = registraPersonasBD_cfdi32(cfdi32nomina12, miRFC, tpef, trff, tdof);
                    comp32_n11.setClasificacionComprobante('N');
                    return llenarCFDI32(cfdi32nomina12, comp32_n11, XML, tpf, tcpf);
                case 6:
                    mx.gob.sat.cfd._33.Comprobante cfdi33nomina12 = libXML.regresaComproLight33(XML);
                    Tcomprobante comp33_n12 = registraPersonasBD_cfdi33(cfdi33nomina12, miRFC, tpef, trff, tdof);
                    comp33_n12.setClasificacionComprobante('N');
                    return llenarCFDI33(cfdi33nomina12, comp33_n12, XML, tpf, tcpf);
                // Code 7 uses the 3.3 parser. The Pagos complement inside it is unmarshalled by
                // llenarComplemento's "pagos" case into a Tpagos attached to the comprobante.
                case 7:
                    mx.gob.sat.cfd._33.Comprobante cfdi33pagos10 = libXML.regresaComproLight33(XML);
                    Tcomprobante comp33_pag10 = registraPersonasBD_cfdi33(cfdi33pagos10, miRFC, tpef, trff, tdof);                    
                    comp33_pag10.setClasificacionComprobante('P');
                    return llenarCFDI33(cfdi33pagos10, comp33_pag10, XML, tpf, tcpf);
                // Reached for 0 or any code outside 1-7. No parsing or database lookup happens.
                default:
                    return null;
            }

        } catch (ExceptionPocoEsperada epe) {
            // Rethrown so the generic catch below does not rewrap it and lose its original message
            // and code.
            throw epe;
        } catch (ExceptionControlada ec) {
            throw ec;
        } catch (Exception e) {
            // Everything else, including the plain Exception thrown by tipoComprobante and runtime
            // errors from missing required XML nodes, becomes ExceptionPocoEsperada with code 0.
            e.printStackTrace();
            throw new ExceptionPocoEsperada(0, "XML con formato inesperado con detalle: " + e.getMessage());
        }
    }

    /**
     * Tells whether an RFC is one of the fixed generic ones listed below. A generic RFC is shared
     * by many real persons, so the registraPersonasBD methods then search by RFC plus name instead
     * of RFC alone.
     */
    public boolean esGenerico(String rfc) {
        String[] genericos = {"XAXX010101000", "XEXX010101000", //GENERICOS PUBLICO EN GENERAL
            "EXT990101NI4", "EXT990101NI9", "EXT990101NI1", //GENERICOS EXTRANJEROS PUBLICO EN GENERAL
            "AAA010101AAA", "AAAA010101AAA", "AAA010101000"}; //GENERICO RFC DE PRUEBAS
        // Null or empty input is treated as a specific, non-generic RFC.
        if (rfc == null || rfc.isEmpty()) {
            return false;
        }
        // The input is upper-cased and trimmed first, so " xaxx010101000 " matches. The listed
        // values are already in upper case.
        return Arrays.asList(genericos).contains(rfc.toUpperCase().trim());
    }

    /**
     * Checks that the 3.2 document involves the current company, decides the direction and
     * resolves both parties. A person who is not found is built as a new Tpersonas, with a
     * domicile and regime that are looked up first and created only when missing. Nothing is
     * persisted here. The returned Tcomprobante carries only the emitido flag, receptor and
     * emisor.
     */
    public Tcomprobante registraPersonasBD_cfdi32(Comprobante cfdi32, String miRFC, TpersonasFacade tpef, TregimenfiscalFacade trff, TdomicilioFacade tdof) throws ExceptionControlada {
        String rfcEmisor = cfdi32.getEmisor().getRfc().trim();
        String rfcReceptor = cfdi32.getReceptor().getRfc().trim();
        // The comparison is exact and case-sensitive on the trimmed XML RFCs against miRFC as
        // given. A document where the company is neither party is rejected before any database
        // lookup.
        if (!miRFC.equals(rfcEmisor) && !miRFC.equals(rfcReceptor)) {
            throw new ExceptionControlada(0, "El documento no es de esta empresa, le pertenece a " + rfcEmisor + " o a " + rfcReceptor);
        }

        Tcomprobante comp32 = new Tcomprobante();
        // true means issued by the company and false means received. If the company appears as
        // both emisor and receptor, it counts as issued.
        if (miRFC.equals(rfcEmisor)) {
            comp32.setEmitidoRecibido(true);
        } else {
            comp32.setEmitidoRecibido(false);
        }

        Tpersonas recep = null;
        // An absent or empty name falls back to the RFC, so a new Tpersonas never gets an empty
        // name and the generic lookup below always has a name to match.
        String nombreReceptor = (cfdi32.getReceptor().getNombre() != null && !cfdi32.getReceptor().getNombre().isEmpty()) ? cfdi32.getReceptor().getNombre() : "";
        nombreReceptor = nombreReceptor.isEmpty() ? rfcReceptor : nombreReceptor;
        // For generic RFCs the name is also matched, so two different buyers both under a
        // public-in-general RFC resolve to separate persons. For any other RFC, an existing person
        // is found by RFC alone.
        if (esGenerico(rfcReceptor)) {
            recep = tpef.buscarExacto2(rfcReceptor, "rfc", nombreReceptor, "nombre");
        } else {//buscamos el RFC
            recep = tpef.buscarExacto(rfcReceptor, "rfc");
        }

        // Only a person missing from the database gets address data from this XML. An existing
        // person keeps the domicile already stored, even if this document lists a different one.
        if (recep == null) {
            recep = new Tpersonas();
            recep.setRfc(rfcReceptor);
            recep.setNombre(nombreReceptor);
            if (cfdi32.getReceptor().getDomicilio() != null) {//vamos a buscar el purrum domicilio primero
                // The address is looked up by street, postal code, interior number, exterior
                // number and colonia. If these match an existing row, that row is shared instead
                // of creating a duplicate. The other fields (estado, municipio, pais and so on)
                // play no part in the match.
                Tdomicilio domi = tdof.buscarByDatos(cfdi32.getReceptor().getDomicilio().getCalle(),
                        cfdi32.getReceptor().getDomicilio().getCodigoPostal(),
                        cfdi32.getReceptor().getDomicilio().getNoInterior(),
                        cfdi32.getReceptor().getDomicilio().getNoExterior(),
                        cfdi32.getReceptor().getDomicilio().getColonia());
                // The new Tdomicilio is attached to the new person without being saved here.
                // Saving it is left to whoever persists the comprobante graph.
                if (domi == null) {
                    domi = new Tdomicilio();
                    domi.setCalle(cfdi32.getReceptor().getDomicilio().getCalle());
                    domi.setCodigoPostal(cfdi32.getReceptor().getDomicilio().getCodigoPostal());
                    domi.setColonia(cfdi32.getReceptor().getDomicilio().getColonia());
                    domi.setEstado(cfdi32.getReceptor().getDomicilio().getEstado());
                    domi.setLocalidad(cfdi32.getReceptor().getDomicilio().getLocalidad());
                    domi.setMunicipio(cfdi32.getReceptor().getDomicilio().getMunicipio());
                    domi.setNoExterior(cfdi32.getReceptor().getDomicilio().getNoExterior());
                    domi.setNoInterior(cfdi32.getReceptor().getDomicilio().getNoInterior());
                    domi.setPais(cfdi32.getReceptor().getDomicilio().getPais());
                    domi.setReferencia(cfdi32.getReceptor().getDomicilio().getReferencia());
                }
                recep.setIddomicilio(domi);
            }//Fin Domicilio           
        }
        //despues de buscar y encontrar al receptor del "Comprobante" lo asignamos como tal
        comp32.setIdreceptor(recep);


        Tpersonas emisor = null;
        String nombreEmisor = (cfdi32.getEmisor().getNombre() != null && !cfdi32.getEmisor().getNombre().isEmpty()) ? cfdi32.getEmisor().getNombre() : "";
        nombreEmisor = nombreEmisor.isEmpty() ? rfcEmisor : nombreEmisor;
        if (esGenerico(rfcEmisor)) {
            emisor = tpef.buscarExacto2(rfcEmisor, "rfc", nombreEmisor, "nombre");
        } else {
            emisor = tpef.buscarExacto(rfcEmisor, "rfc");
        }
        // Same find-or-build logic as for the receptor, but 3.2 emisors use DomicilioFiscal and
        // also carry RegimenFiscal entries.
        if (emisor == null) {//No lo tenemos en la BD localmente
            emisor = new Tpersonas();
            emisor.setRfc(rfcEmisor);
            emisor.setNombre(nombreEmisor);
            if (cfdi32.getEmisor().getDomicilioFiscal() != null) {
                Tdomicilio domi = tdof.buscarByDatos(cfdi32.getEmisor().getDomicilioFiscal().getCalle(),
                        cfdi32.getEmisor().getDomicilioFiscal().getCodigoPostal(),
                        cfdi32.getEmisor().getDomicilioFiscal().getNoInterior(),
                        cfdi32.getEmisor().getDomicilioFiscal().getNoExterior(),
                        cfdi32.getEmisor().getDomicilioFiscal().getColonia());
                if (domi == null) {
                    domi = new Tdomicilio();
                    domi.setCalle(cfdi32.getEmisor().getDomicilioFiscal().getCalle());
                    domi.setCodigoPostal(cfdi32.getEmisor().getDomicilioFiscal().getCodigoPostal());
                    domi.setColonia(cfdi32.getEmisor().getDomicilioFiscal().getColonia());
                    domi.setEstado(cfdi32.getEmisor().getDomicilioFiscal().getEstado());
                    domi.setLocalidad(cfdi32.getEmisor().getDomicilioFiscal().getLocalidad());
                    domi.setMunicipio(cfdi32.getEmisor().getDomicilioFiscal().getMunicipio());
                    domi.setNoExterior(cfdi32.getEmisor().getDomicilioFiscal().getNoExterior());
                    domi.setNoInterior(cfdi32.getEmisor().getDomicilioFiscal().getNoInterior());
                    domi.setPais(cfdi32.getEmisor().getDomicilioFiscal().getPais());
                    domi.setReferencia(cfdi32.getEmisor().getDomicilioFiscal().getReferencia());
                }
                emisor.setIddomicilio(domi);
            }
            // Each RegimenFiscal is looked up by its trimmed text, shortened by recortarCampo
            // against 255. The person holds a single regime reference, so with several entries the
            // last one processed is the one that stays.
            if (cfdi32.getEmisor().getRegimenFiscal() != null && cfdi32.getEmisor().getRegimenFiscal().size() != 0) {
                for (Comprobante.Emisor.RegimenFiscal regimenFiscal : cfdi32.getEmisor().getRegimenFiscal()) {
                    String nombre = recortarCampo(regimenFiscal.getRegimen().trim(), 255);
                    Tregimenfiscal rf = trff.buscarExacto(nombre, "nombre");
                    if (rf == null) {
                        rf = new Tregimenfiscal();
                        rf.setNombre(nombre);
                    }
                    emisor.setIdregimenFiscal(rf);
                }
            }
        }
        //despues de buscar y encontrar al emisor del "Comprobante" lo asignamos como tal
        comp32.setIdemisor(emisor);
        return comp32;
    }

    /**
     * The 3.3 counterpart of registraPersonasBD_cfdi32. The 3.3 schema carries no postal address,
     * so the receptor domicile is built from ResidenciaFiscal alone and the emisor gets only a
     * regime. The emitido flag is decided at the end, from the resolved emisor's RFC.
     */
    public Tcomprobante registraPersonasBD_cfdi33(mx.gob.sat.cfd._33.Comprobante cfdi33, String miRFC, TpersonasFacade tpef, TregimenfiscalFacade trff, TdomicilioFacade tdof) throws ExceptionControlada {
        String rfcEmisor = cfdi33.getEmisor().getRfc().trim();
        String rfcReceptor = cfdi33.getReceptor().getRfc().trim();
        if (!miRFC.equals(rfcEmisor) && !miRFC.equals(rfcReceptor)) {
            throw new ExceptionControlada(0, "El documento no es de esta empresa, le pertenece a " + rfcEmisor + " o a " + rfcReceptor);
        }

        Tcomprobante comp32 = new Tcomprobante();

        Tpersonas recep = null;
        String nombreReceptor = (cfdi33.getReceptor().getNombre() != null && !cfdi33.getReceptor().getNombre().isEmpty()) ? cfdi33.getReceptor().getNombre() : "";
        nombreReceptor = nombreReceptor.isEmpty() ? rfcReceptor : nombreReceptor;
        if (esGenerico(rfcReceptor)) {
            recep = tpef.buscarExacto2(rfcReceptor, "rfc", nombreReceptor, "nombre");
        } else {
            recep = tpef.buscarExacto(rfcReceptor, "rfc");
        }

        if (recep == null) {
            recep = new Tpersonas();
            recep.setRfc(rfcReceptor);
            recep.setNombre(nombreReceptor);
            // Only foreign receptors carry ResidenciaFiscal. Its value is used as the pais and
            // looked up in the pais column, so all new foreign persons of one country share one
            // Tdomicilio row.
            if (cfdi33.getReceptor().getResidenciaFiscal() != null) { //para aquellos que son extranjeros
                String nombre = recortarCampo(cfdi33.getReceptor().getResidenciaFiscal().value().trim(), 200);
                Tdomicilio domi = tdof.buscarExacto(nombre, "pais");
                if (domi == null) {
                    domi = new Tdomicilio();
                    domi.setPais(nombre); //validando el campo de Domicilio Fiscal
                }
                recep.setIddomicilio(domi);
            }
        }
        //despues de buscar y encontrar al receptor del "Comprobante" lo asignamos como tal
        comp32.setIdreceptor(recep);
        Tpersonas emisor = null;
        String nombreEmisor = (cfdi33.getEmisor().getNombre() != null && !cfdi33.getEmisor().getNombre().isEmpty()) ? cfdi33.getEmisor().getNombre() : "";
        nombreEmisor = nombreEmisor.isEmpty() ? rfcEmisor : nombreEmisor;
        if (esGenerico(rfcEmisor)) {
            emisor = tpef.buscarExacto2(rfcEmisor, "rfc", nombreEmisor, "nombre");
        } else {
            emisor = tpef.buscarExacto(rfcEmisor, "rfc");
        }
        if (emisor == null) {
            emisor = new Tpersonas();
            emisor.setRfc(rfcEmisor);
            emisor.setNombre(nombreEmisor);
            // In 3.3 RegimenFiscal is a single code string rather than a list. It is trimmed, cut
            // against 255 and used both as the lookup value and as the new regime's name.
            if (cfdi33.getEmisor().getRegimenFiscal() != null) { //no hay domicilio fiscal en la etiqueta
                String nombre = recortarCampo(cfdi33.getEmisor().getRegimenFiscal().trim(), 255);
                Tregimenfiscal rf = trff.buscarExacto(nombre, "nombre");
                if (rf == null) {
                    rf = new Tregimenfiscal();
                    rf.setNombre(nombre); //validando el campo de Regimen Fiscal
                }
                emisor.setIdregimenFiscal(rf);
            }
        }
        //despues de buscar y encontrar al emisor del "Comprobante" lo asignamos como tal
        comp32.setIdemisor(emisor);
        // Uses the resolved emisor's stored RFC, trimmed. For a new person this is the XML RFC.
        // For a found person it is whatever RFC the database holds.
        if (miRFC.equals(emisor.getRfc().trim())) {
            comp32.setEmitidoRecibido(true);
        } else {
            comp32.setEmitidoRecibido(false);
        }
        return comp32;
    }

    /**
     * The retenciones counterpart. The receptor's identifier comes from the Nacional RFC, or for
     * Extranjero from NumRegIdTrib, falling back to the legal name. Persons are found through
     * tpef.buscarStartWidth on rfc, or through buscarExacto on nombre for foreigners without an
     * id. Regimes and domiciles are not handled.
     */
    public Tcomprobante registraPersonasBD_cfdiRet(Retenciones cfdiRet, String miRFC, TpersonasFacade tpef, TregimenfiscalFacade trff, TdomicilioFacade tdof) throws ExceptionControlada {
        String rfcEmisor = cfdiRet.getEmisor().getRFCEmisor().trim();
        String rfcReceptor = "";
        // Exactly one of Nacional or Extranjero is expected. When Nacional is null, Extranjero is
        // read without a check.
        if (cfdiRet.getReceptor().getNacional() != null) {
            rfcReceptor = cfdiRet.getReceptor().getNacional().getRFCRecep().trim();
        } else {
            if (cfdiRet.getReceptor().getExtranjero().getNumRegIdTrib() == null) {
                rfcReceptor = cfdiRet.getReceptor().getExtranjero().getNomDenRazSocR().trim();
            } else {
                rfcReceptor = cfdiRet.getReceptor().getExtranjero().getNumRegIdTrib().trim();
            }
        }
        // For a foreign receptor without a tax id, the identifier compared here is the legal name.
        // Such a document can therefore only match miRFC through its emisor.
        if (!miRFC.equals(rfcEmisor) && !miRFC.equals(rfcReceptor)) {
            throw new ExceptionControlada(0, "El documento no es de esta empresa, le pertenece a " + rfcEmisor + " o a " + rfcReceptor);
        }

        Tcomprobante comp32 = new Tcomprobante();

        Tpersonas recep = null;
        // The lookup below repeats the identifier choice made above, but the name used for search
        // is cut against 200 and the foreign id against 13, while the ownership check used the
        // full trimmed values.
        if (cfdiRet.getReceptor().getNacional() != null) {
            recep = tpef.buscarStartWidth(cfdiRet.getReceptor().getNacional().getRFCRecep().trim(), "rfc");
        } else {
            if (cfdiRet.getReceptor().getExtranjero().getNumRegIdTrib() == null) {
                String nombre = recortarCampo(cfdiRet.getReceptor().getExtranjero().getNomDenRazSocR().trim(), 200);
                recep = tpef.buscarExacto(nombre, "nombre");
            } else {
                String rfc = recortarCampo(cfdiRet.getReceptor().getExtranjero().getNumRegIdTrib().trim(), 13);
                recep = tpef.buscarStartWidth(rfc, "rfc");
            }
        }
        if (recep == null) {
            recep = new Tpersonas();
            if (cfdiRet.getReceptor().getNacional() != null) {
                recep.setRfc(cfdiRet.getReceptor().getNacional().getRFCRecep().trim());
                recep.setNombre(cfdiRet.getReceptor().getNacional().getNomDenRazSocR());
            } else {
                if (cfdiRet.getReceptor().getExtranjero().getNumRegIdTrib() == null) {
                    // With no tax id, the stored rfc is built from the name with commas, dots and
                    // spaces removed. For example, "Foo Bar, Inc." becomes "FooBarInc". This value
                    // is not trimmed or shortened the way the lookup value was.
                    recep.setRfc(cfdiRet.getReceptor().getExtranjero().getNomDenRazSocR().replace(",", "").replace(".", "").replace(" ", ""));
                } else {
                    recep.setRfc(cfdiRet.getReceptor().getExtranjero().getNumRegIdTrib().trim());
                }
                recep.setNombre(cfdiRet.getReceptor().getExtranjero().getNomDenRazSocR());
            }
        }
        //despues de buscar y encontrar al receptor del "Comprobante" lo asignamos como tal
        comp32.setIdreceptor(recep);

        // The emisor is always looked up by its trimmed RFCEmisor through buscarStartWidth on rfc.
        // No generic-RFC special case applies here.
        Tpersonas emisor = tpef.buscarStartWidth(cfdiRet.getEmisor().getRFCEmisor().trim(), "rfc");
        if (emisor == null) {
            emisor = new Tpersonas();
            emisor.setRfc(cfdiRet.getEmisor().getRFCEmisor().trim());
            emisor.setNombre(cfdiRet.getEmisor().getNomDenRazSocE());
        }
        //despues de buscar y encontrar al emisor del "Comprobante" lo asignamos como tal
        comp32.setIdemisor(emisor);
        // Direction is decided from the resolved emisor's RFC, as in the 3.3 version.
        if (miRFC.equals(emisor.getRfc().trim())) {
            comp32.setEmitidoRecibido(true);
        } else {
            comp32.setEmitidoRecibido(false);
        }
        return comp32;
    }

    /**
     * Este método es llamado desde <code>inflaCfdi</code> en su version 3.2<br>
     * En este metodo igualamos campo por campo todo lo que mapearemos al
     * objeto<br>
     *
     * @param cfdi32 Descrito en <code>inflaCfdi</code>
     * @param comp Descrito en <code>inflaCfdi</code>
     * @param xmlCompleto Descrito en <code>inflaCfdi</code>
     * @param tpf Descrito en <code>inflaCfdi</code>
     * @param tcpf Descrito en <code>inflaCfdi</code>
     * @return
     * @throws Exception Puede producir excepçiones
     */
    public Tcomprobante llenarCFDI32(Comprobante cfdi32,
            Tcomprobante comp, String xmlCompleto, TproductosFacade tpf, TcuentapredialFacade tcpf) throws Exception {
        // Called by inflaCfdi for codes 1, 4 and 5, after the parties are set. Header fields are
        // copied in, the tax totals are reset and then rebuilt from the retenciones and traslados,
        // and concepts with their partes, predial account, customs data and complements are built.
        // Addendas and complements are attached as they are met. Exceptions, including those from
        // tipoComprobante, pass up to inflaCfdi to be wrapped.
        comp.setCertificado(cfdi32.getCertificado().getBytes());
        comp.setCondicionesPago(cfdi32.getCondicionesDePago());
        comp.setDescargadoSat(false);
        comp.setDescuento(cfdi32.getDescuento() == null ? 0 : cfdi32.getDescuento().doubleValue());
        comp.setEstatus(true);
        comp.setFechaCancelacion(null); //se verifica la fecha de cancelacion hasta ahorita del diario
        // A missing Fecha is replaced by the current time, so the year and month below are never
        // derived from null.
        comp.setFecha(new Date(cfdi32.getFecha() == null ? new Date().getTime() : cfdi32.getFecha().toGregorianCalendar().getTime().getTime()));
        Calendar fecha = Calendar.getInstance();
        fecha.setTime(comp.getFecha());
        comp.setAnno(fecha.get(Calendar.YEAR));
        // Calendar.MONTH is zero-based, so a March document is stored with mes 2 and a January one
        // with mes 0. Code that reads mes must use the same convention.
        comp.setMes(fecha.get(Calendar.MONTH));
        comp.setFechaRegDb(new Date());
        comp.setFolio(cfdi32.getFolio());
        comp.setFormaPago(cfdi32.getFormaDePago());
        comp.setLugarExpedicion(cfdi32.getLugarExpedicion());
        comp.setMetodoPago(cfdi32.getMetodoDePago());
        comp.setMoneda(cfdi32.getMoneda());
        comp.setMotivoDescuento(cfdi32.getMotivoDescuento());
        comp.setNoCertificado(cfdi32.getNoCertificado());
        comp.setNumCtaPago(cfdi32.getNumCtaPago());
        comp.setSello(cfdi32.getSello());
        comp.setSerie(cfdi32.getSerie() == null ? "" : cfdi32.getSerie());
        comp.setSubTotal(cfdi32.getSubTotal() == null ? 0 : cfdi32.getSubTotal().doubleValue());
        // Each non-null addenda element is handed to llenarAddenda, which appends a Taddenda to
        // the comprobante's list. The inner null check repeats the outer one, because the cast
        // does not change nullness.
        if (cfdi32.getAddenda() != null && !cfdi32.getAddenda().getAny().isEmpty()) {
            //Cada elemento es de tipo <code>ElementNSImpl</code>
            for (Object elemento : cfdi32.getAddenda().getAny()) {
                if (elemento != null) {
                    Element elemNSI = (Element) elemento;
                    if (elemNSI != null) {
                        llenarAddenda(comp, elemNSI);
                    }
                }
            }//Termina Iteracion Addendas
        }

        // The 3.2 path passes tfdVersion 0, so any TimbreFiscalDigital found here is read with the
        // 1.0 JAXB class. The returned comprobante replaces comp, though llenarComplemento also
        // changes the same object in place.
        if (cfdi32.getComplemento() != null && !cfdi32.getComplemento().getAny().isEmpty()) {
            //Cada elemento es de tipo <code>ElementNSImpl</code>
            for (Object elemento : cfdi32.getComplemento().getAny()) {
                if (elemento != null) {
                    Element elemNSI = (Element) elemento;
                    if (elemNSI != null) {
                        //Timbre fiscal version 1.0
                        comp = llenarComplemento(comp, elemNSI, xmlCompleto, 0);
                    }
                }
            }//Termina Iteracion Complementos

        }
        // In 3.2 TipoCambio is a string. validarDouble returns 0 for an absent or non-numeric
        // value (for example "N/A") and logs it, rather than failing the whole inflado.
        comp.setTipoCambio(validarDouble("TipoCambio", cfdi32.getTipoCambio()));
        // 3.2 writes the type as a word such as "ingreso", which tipoComprobante turns into 'I'.
        // An unknown word throws, and inflaCfdi reports it as an unexpected format.
        comp.setTipoComprobante(tipoComprobante(cfdi32.getTipoDeComprobante()));
        comp.setTotal(cfdi32.getTotal() == null ? 0 : cfdi32.getTotal().doubleValue());
        // These totals come from the attributes declared in Impuestos. The per-tax breakdown
        // further down is added up separately from the individual entries.
        comp.setTotalImpRet(cfdi32.getImpuestos().getTotalImpuestosRetenidos() == null ? 0
                : cfdi32.getImpuestos().getTotalImpuestosRetenidos().doubleValue());
        comp.setTotalImpTras(cfdi32.getImpuestos().getTotalImpuestosTrasladados() == null ? 0 :
                cfdi32.getImpuestos().getTotalImpuestosTrasladados().doubleValue());
        // The four per-tax accumulators start at zero because the loops below add onto the current
        // value. Any value left on comp from earlier would otherwise be counted again.
        comp.setTotalIeps(0.00);
        comp.setTotalIsr(0.00);
        comp.setTotalIvaRet(0.00);
        comp.setTotalIvaTras(0.00);

        if (cfdi32.getConceptos() != null) {

            List<Tconceptos> tconceptosList = new ArrayList<>();
            // Each Concepto becomes one Tconceptos in document order. The product is found by
            // description, or a new unsaved Tproductos is created, so identical descriptions
            // across documents share one product row.
            for (Comprobante.Conceptos.Concepto conceptOfXml : cfdi32.getConceptos().getConcepto()) {
                //Aquí debemos buscar la descripcion del tproductos
                String nombre = recortarCampo(conceptOfXml.getDescripcion().trim(), 998);
                Tproductos prod = tpf.buscarExacto(nombre, "nombre");
                if (prod == null) {
                    prod = new Tproductos();
                    prod.setNombre(nombre);
                }
                Tconceptos partida = new Tconceptos();
                partida.setIdproducto(prod);
                // Numeric attributes missing from the XML become 0 rather than null, so arithmetic
                // on stored concepts never meets a null.
                partida.setCantidad(conceptOfXml.getCantidad() == null ? 0 : conceptOfXml.getCantidad().doubleValue());
                partida.setDescuento(0.0); //version 3.2 no lo toma en cuante            
                partida.setImporte(conceptOfXml.getImporte() == null ? 0 : conceptOfXml.getImporte().doubleValue());
                partida.setNoIdentificacion(conceptOfXml.getNoIdentificacion());
                partida.setUnidad(conceptOfXml.getUnidad());
                partida.setValorUnitario(conceptOfXml.getValorUnitario() == null ? 0 : conceptOfXml.getValorUnitario().doubleValue());

                /**
                 * Parte <br> ---------------<br> cantidad --> cantidad --done
                 * parte<br> descripcion --> descripcion ---> done parte<br>
                 * idproducto --> idproducto --> done Parte<br> importe -->
                 * importe --> done parte<br> noIdentificacion -->
                 * noIdentificacion --> done parte<br> unidad --> unidad ---->
                 * done Parte<br> valorUnitario --> valorUnitario --> done Parte<br>
                 *
                 */
                if (conceptOfXml.getParte() != null && conceptOfXml.getParte().size() > 0) {
                    // Partes are child items of a concept. Each one gets its own product lookup by
                    // description, using the same 998 limit as the concept. The Parte description
                    // itself is stored untrimmed.
                    List<Tpartes> tpartesList = new ArrayList<>();
                    for (Comprobante.Conceptos.Concepto.Parte parteOfXml : conceptOfXml.getParte()) {
                        Tpartes parte = new Tpartes();
                        parte.setCantidad(parteOfXml.getCantidad() == null ? 0 : parteOfXml.getCantidad().doubleValue());
                        parte.setDescripcion(parteOfXml.getDescripcion());
                        //Verifciamos si ya estan dados de alta los productos hijos
                        String nombre2 = recortarCampo(parteOfXml.getDescripcion().trim(), 998);
                        Tproductos prod2 = tpf.buscarExacto(nombre2, "nombre");
                        if (prod2 == null) {
                            prod2 = new Tproductos();
                            prod2.setNombre(nombre2);
                        }
                        parte.setIdproducto(prod2);
                        parte.setImporte(parteOfXml.getImporte() == null ? 0 : parteOfXml.getImporte().doubleValue());
                        parte.setNoIdentificacion(parteOfXml.getNoIdentificacion());
                        parte.setUnidad(parteOfXml.getUnidad());
                        parte.setValorUnitario(parteOfXml.getValorUnitario() == null ? 0 : parteOfXml.getValorUnitario().doubleValue());
                        tpartesList.add(parte);
                    }
                    partida.setTpartesList(tpartesList);
                }//Fin de Parte

                /**************************************************************
                 * C C u e n t a p r e d i a l
     **************************************************************
                 */
                if (conceptOfXml.getCuentaPredial() != null && conceptOfXml.getCuentaPredial().getNumero() != null && !conceptOfXml.getCuentaPredial().getNumero().isEmpty()) {
                    // The predial facade is started with this instance's key the first time it is
                    // used uncharged. Later concepts reuse the same facade without starting it
                    // again.
                    if (tcpf.getMiKey() == null) {
                        tcpf.iniciliza(key);
                    }
                    // Account numbers are trimmed and cut against 150. An existing account with
                    // that number is reused, otherwise a new one is created.
                    String nombre3 = recortarCampo(conceptOfXml.getCuentaPredial().getNumero().trim(), 150);
                    Tcuentapredial cuentaPred = tcpf.buscarExacto(nombre3, "numero");
                    if (cuentaPred == null) {
                        cuentaPred = new Tcuentapredial();
                        cuentaPred.setNumero(nombre3);
                    }
                    partida.setIdcuentaPredial(cuentaPred);
                }
                /**************************************************************
                 * i n f A d u
     **************************************************************
                 */
                if (conceptOfXml.getInformacionAduanera() != null && conceptOfXml.getInformacionAduanera().size() > 0) {
                    // Customs entries in 3.2 carry aduana, fecha and numero. A missing fecha stays
                    // null here instead of defaulting to the current time as the header date does.
                    List<Tinfoaduanera> tinfoaduaneraList = new ArrayList<>();
                    for (TInformacionAduanera infAdu : conceptOfXml.getInformacionAduanera()) {
                        Tinfoaduanera tia = new Tinfoaduanera();
                        tia.setAduana(infAdu.getAduana());
                        tia.setFecha(infAdu.getFecha() == null ? null : new Date(infAdu.getFecha().toGregorianCalendar().getTime().getTime()));
                        tia.setNumero(infAdu.getNumero());
                        tinfoaduaneraList.add(tia);
                    }
                    partida.setTinfoaduaneraList(tinfoaduaneraList);
                }
                /**
                 * Complemento
                 */
                if (conceptOfXml.getComplementoConcepto() != null && conceptOfXml.getComplementoConcepto().getAny().size() > 0) {
                    for (Object elemento : conceptOfXml.getComplementoConcepto().getAny()) {
                        if (elemento != null) {
                            Element elemNSI = (Element) elemento;
                            if (elemNSI != null) {
                                llenarComplementoConcepto(partida, elemNSI, xmlCompleto);
                            }
                        }
                    }
                }
                tconceptosList.add(partida);
            }
            comp.setTconceptosList(tconceptosList);
        }

        /**
         * Impuestos
         */
        if (cfdi32.getImpuestos() != null) {
            //Retencion
            if (cfdi32.getImpuestos().getRetenciones() != null) {
                // Retention amounts are added onto the running totals: two IVA retentions of 10.50
                // and 5.25 give a TotalIvaRet of 15.75. Taxes named anything other than "IVA" or
                // "ISR" are ignored. The name match is exact, so a lowercase "iva" is skipped.
                for (Comprobante.Impuestos.Retenciones.Retencion impRet : cfdi32.getImpuestos().getRetenciones().getRetencion()) {
                    if (impRet.getImpuesto().equals("IVA")) {
                        // The running total is turned back into a BigDecimal for the addition and
                        // then stored as a double again. Stored values therefore carry double
                        // precision.
                        comp.setTotalIvaRet(impRet.getImporte().add(new BigDecimal(comp.getTotalIvaRet())).doubleValue());
                    } else if (impRet.getImpuesto().equals("ISR")) {
                        comp.setTotalIsr(impRet.getImporte().add(new BigDecimal(comp.getTotalIsr())).doubleValue());

                    }
                }
            }
            //Traslado
            if (cfdi32.getImpuestos().getTraslados() != null) {
                for (Comprobante.Impuestos.Traslados.Traslado impTras : cfdi32.getImpuestos().getTraslados().getTraslado()) {
                    if (impTras.getImpuesto().equals("IVA")) {
                        comp.setTotalIvaTras(impTras.getImporte().add(new BigDecimal(comp.getTotalIvaTras())).doubleValue());
                    } else if (impTras.getImpuesto().equals("IEPS")) {
                        comp.setTotalIeps(impTras.getImporte().add(new BigDecimal(comp.getTotalIeps())).doubleValue());
                    }
                }
            }
        }

        // Uso CFDI only exists from 3.3 onward, so it is stored as empty rather than null.
        comp.setUsoCfdiReceptor(""); //no aplica para la version 3.2 muchacha
        comp.setVersion(cfdi32.getVersion() == null ? "" : cfdi32.getVersion());
        return comp;
    }

    /**
     * Este metodo es llamado desde <code>inflaCfdi</code> en su version 3.3<br>
     * En este metodo igualamos campo por campo todo lo que mapearemos al
     * objeto<br>
     *
     * @param cfdi33 Descrito en <code>inflaCfdi</code>
     * @param comp Descrito en <code>inflaCfdi</code>
     * @param xmlCompleto Descrito en <code>inflaCfdi</code>
     * @param tpf Descrito en <code>inflaCfdi</code>
     * @param tcpf Descrito en <code>inflaCfdi</code>
     * @return
     * @throws ExceptionPocoEsperada
     */
    public Tcomprobante llenarCFDI33(mx.gob.sat.cfd._33.Comprobante cfdi33,
            Tcomprobante comp, String xmlCompleto, TproductosFacade tpf, TcuentapredialFacade tcpf) throws ExceptionPocoEsperada {
        // Called by inflaCfdi for codes 2, 6 and 7. Compared with llenarCFDI32, fields that 3.3
        // dropped are stored as empty, catalog enums are read through value(), taxes are matched
        // by catalog code instead of name, and CfdiRelacionados are mapped into a Trelacionados.
        // It throws only ExceptionPocoEsperada, so runtime errors reach inflaCfdi's generic catch.
        comp.setCertificado(cfdi33.getCertificado().getBytes());
        comp.setCondicionesPago(cfdi33.getCondicionesDePago());
        comp.setDescargadoSat(false);
        comp.setDescuento(cfdi33.getDescuento() == null ? 0 : cfdi33.getDescuento().doubleValue());
        comp.setEstatus(true);
        comp.setFechaCancelacion(null); //se verifica la fecha de cancelacion hasta ahorita del diario
        comp.setFecha(new Date(cfdi33.getFecha() == null ? new Date().getTime() :
                cfdi33.getFecha().toGregorianCalendar().getTime().getTime()));
        Calendar fecha = Calendar.getInstance();
        fecha.setTime(comp.getFecha());
        comp.setAnno(fecha.get(Calendar.YEAR));
        comp.setMes(fecha.get(Calendar.MONTH));
        comp.setFechaRegDb(new Date());
        comp.setFolio(cfdi33.getFolio());
        comp.setFormaPago(cfdi33.getFormaPago());
        comp.setLugarExpedicion(cfdi33.getLugarExpedicion());
        // MetodoPago is an optional enum in 3.3. When absent it is stored as "", otherwise as its
        // catalog value.
        comp.setMetodoPago(cfdi33.getMetodoPago() == null ? "" :
                cfdi33.getMetodoPago().value());
        // A missing or empty Moneda defaults to "MXN", so every 3.3 comprobante has a currency
        // code stored.
        comp.setMoneda(cfdi33.getMoneda() != null && !cfdi33.getMoneda().value().isEmpty() ?
                cfdi33.getMoneda().value() : "MXN");
        // MotivoDescuento and NumCtaPago have no 3.3 attribute to read, so they are set to "" to
        // keep the column non-null.
        comp.setMotivoDescuento(""); //Tag no mas lo parseamos no lo ocupamos
        comp.setNoCertificado(cfdi33.getNoCertificado());
        comp.setNumCtaPago(""); //Tag no mas lo parseamos no lo ocupamos
        comp.setSello(cfdi33.getSello());
        comp.setSerie(cfdi33.getSerie() == null ? "" : cfdi33.getSerie());
        comp.setSubTotal(cfdi33.getSubTotal() == null ? 0 : cfdi33.getSubTotal().doubleValue());
        /**
         * Addenda
         */
        if (cfdi33.getAddenda() != null && !cfdi33.getAddenda().getAny().isEmpty()) {
            //Cada elemento es de tipo <code>ElementNSImpl</code>
            for (Object elemento : cfdi33.getAddenda().getAny()) {
                if (elemento != null) {
                    Element elemNSI = (Element) elemento;
                    if (elemNSI != null) {
                        llenarAddenda(comp, elemNSI);
                    }
                }
            }//Termina Iteracion Addendas
        }
        /**
         * Complemento
         */
        if (cfdi33.getComplemento() != null && !cfdi33.getComplemento().getAny().isEmpty()) {
            //Cada elemento es de tipo <code>ElementNSImpl</code>
            for (Object elemento : cfdi33.getComplemento().getAny()) {
                if (elemento != null) {
                    Element elemNSI = (Element) elemento;
                    if (elemNSI != null) {
                        //La version si nos importa para el complemento
                        comp = llenarComplemento(comp, elemNSI, xmlCompleto, 1);
                    }
                }
            }//Termina Iteracion Complementos
        }

        // Unlike 3.2, a missing TipoCambio here defaults to 1, the neutral rate, rather than 0.
        comp.setTipoCambio(cfdi33.getTipoCambio() == null ? 1 : cfdi33.getTipoCambio().doubleValue());
        // The 3.3 catalog value is a single letter, so its first character is stored directly
        // without going through tipoComprobante.
        comp.setTipoComprobante(cfdi33.getTipoDeComprobante().value().charAt(0));
        comp.setTotal(cfdi33.getTotal() == null ? 0 : cfdi33.getTotal().doubleValue());
        //Se inicializan en cero; si hay impuestos se calculan mas abajo
        comp.setTotalImpRet(0.00);
        // The totals are zeroed before the concepts and tax loops. The declared totals are
        // overwritten below only when Impuestos exists, so a document without taxes keeps all six
        // at 0.
        comp.setTotalImpTras(0.00);
        comp.setTotalIeps(0.00);
        comp.setTotalIsr(0.00);
        comp.setTotalIvaRet(0.00);
        comp.setTotalIvaTras(0.00);
        // The concept mapping matches the 3.2 flow, except that the per-concept discount is read
        // from the XML and the customs data has only a pedimento number.
        if (cfdi33.getConceptos() != null) {
            List<Tconceptos> tconceptosList = new ArrayList<>();
            for (mx.gob.sat.cfd._33.Comprobante.Conceptos.Concepto conceptOfXml : cfdi33.getConceptos().getConcepto()) {
                //Aquí debemos buscar la descripcion del tproductos
                String nombre = recortarCampo(conceptOfXml.getDescripcion().trim(), 998);
                Tproductos prod = tpf.buscarExacto(nombre, "nombre");
                if (prod == null) {
                    prod = new Tproductos();
                    prod.setNombre(nombre);
                }
                Tconceptos partida = new Tconceptos(); //se limpia por cada iteracion de cada concepto del XML
                partida.setIdproducto(prod);
                partida.setCantidad(conceptOfXml.getCantidad() == null ? 0 : conceptOfXml.getCantidad().doubleValue());
                // 3.3 concepts may carry their own Descuento, which is stored per partida. A
                // missing one becomes 0.0.
                partida.setDescuento(conceptOfXml.getDescuento() == null ? 0.0 : conceptOfXml.getDescuento().doubleValue());
                partida.setImporte(conceptOfXml.getImporte() == null ? 0 : conceptOfXml.getImporte().doubleValue());
                partida.setNoIdentificacion(conceptOfXml.getNoIdentificacion());
                partida.setUnidad(conceptOfXml.getUnidad());
                partida.setValorUnitario(conceptOfXml.getValorUnitario() == null ? 0 : conceptOfXml.getValorUnitario().doubleValue());

                /**
                 * Parte <br> ---------------<br> cantidad --> cantidad --done
                 * parte<br> descripcion --> descripcion ---> done parte<br>
                 * idproducto --> idproducto --> done Parte<br> importe -->
                 * importe --> done parte<br> noIdentificacion -->
                 * noIdentificacion --> done parte<br> unidad --> unidad ---->
                 * done Parte<br> valorUnitario --> valorUnitario --> done Parte<br>
                 *
                 */
                if (conceptOfXml.getParte() != null && conceptOfXml.getParte().size() > 0) {
                    List<Tpartes> tpartesList = new ArrayList<>();
                    for (mx.gob.sat.cfd._33.Comprobante.Conceptos.Concepto.Parte parteOfXml : conceptOfXml.getParte()) {
                        Tpartes parte = new Tpartes();
                        parte.setCantidad(parteOfXml.getCantidad() == null ? 0 : parteOfXml.getCantidad().doubleValue());
                        parte.setDescripcion(parteOfXml.getDescripcion());
                        //Verifciamos si ya estan dados de alta los productos hijos
                        String nombre2 = recortarCampo(parteOfXml.getDescripcion().trim(), 998);
                        Tproductos prod2 = tpf.buscarExacto(nombre2, "nombre");
                        if (prod2 == null) {
                            prod2 = new Tproductos();
                            prod2.setNombre(nombre2);
                        }
                        parte.setIdproducto(prod2);
                        parte.setImporte(parteOfXml.getImporte() == null ? 0 : parteOfXml.getImporte().doubleValue());
                        parte.setNoIdentificacion(parteOfXml.getNoIdentificacion());
                        parte.setUnidad(parteOfXml.getUnidad());
                        parte.setValorUnitario(parteOfXml.getValorUnitario() == null ? 0 : parteOfXml.getValorUnitario().doubleValue());
                        tpartesList.add(parte);
                    }
                    partida.setTpartesList(tpartesList);
                }
                /**************************************************************
                 * C C u e n t a p r e d i a l
     **************************************************************
                 */
                if (conceptOfXml.getCuentaPredial() != null && conceptOfXml.getCuentaPredial().getNumero() != null && !conceptOfXml.getCuentaPredial().getNumero().isEmpty()) {
                    if (tcpf.getMiKey() == null) {
                        tcpf.iniciliza(key);
                    }
                    String nombre3 = recortarCampo(conceptOfXml.getCuentaPredial().getNumero().trim(), 150);
                    Tcuentapredial cuentaPred = tcpf.buscarExacto(nombre3, "numero");
                    if (cuentaPred == null) {
                        cuentaPred = new Tcuentapredial();
                        cuentaPred.setNumero(nombre3);
                    }
                    partida.setIdcuentaPredial(cuentaPred);
                }
                /**************************************************************
                 * i n f A d u
     **************************************************************
                 */
                if (conceptOfXml.getInformacionAduanera() != null && conceptOfXml.getInformacionAduanera().size() > 0) {
                    List<Tinfoaduanera> tinfoaduaneraList = new ArrayList<>();
                    for (mx.gob.sat.cfd._33.Comprobante.Conceptos.Concepto.InformacionAduanera infAdu : conceptOfXml.getInformacionAduanera()) {
                        Tinfoaduanera tia = new Tinfoaduanera();
                        // The 3.3 customs node has only NumeroPedimento, so aduana is stored as ""
                        // and fecha as null for each entry.
                        tia.setAduana("");
                        tia.setFecha(null); //version 3.3 no lo toma en cuenta        
                        tia.setNumero(infAdu.getNumeroPedimento());
                        tinfoaduaneraList.add(tia);
                    }
                    partida.setTinfoaduaneraList(tinfoaduaneraList);
                }
                //Complemento
                if (conceptOfXml.getComplementoConcepto() != null && conceptOfXml.getComplementoConcepto().getAny().size() > 0) {
                    for (Object elemento : conceptOfXml.getComplementoConcepto().getAny()) {
                        if (elemento != null) {
                            Element elemNSI = (Element) elemento;
                            if (elemNSI != null) {
                                llenarComplementoConcepto(partida, elemNSI, xmlCompleto);
                            }
                        }
                    }
                }//fin de complemento para conceptos
                tconceptosList.add(partida);
            }
            comp.setTconceptosList(tconceptosList);
        }
        // Catalog codes replace tax names in 3.3. "002" adds into the IVA totals, "001" into ISR
        // (retentions only) and "003" into IEPS (transfers only). For example, transfers of 16.00
        // with "002" and 8.00 with "003" give TotalIvaTras 16.00 and TotalIeps 8.00.
        if (cfdi33.getImpuestos() != null) {
            //VAMOS A SUMANDO LOS IMPUESTOS
            comp.setTotalImpRet(cfdi33.getImpuestos().getTotalImpuestosRetenidos() == null ? 0
                    : cfdi33.getImpuestos().getTotalImpuestosRetenidos().doubleValue());
            comp.setTotalImpTras(cfdi33.getImpuestos().getTotalImpuestosTrasladados() == null ? 0 :
                    cfdi33.getImpuestos().getTotalImpuestosTrasladados().doubleValue());
            //Retencion
            if (cfdi33.getImpuestos().getRetenciones() != null) {
                for (mx.gob.sat.cfd._33.Comprobante.Impuestos.Retenciones.Retencion impRet : cfdi33.getImpuestos().getRetenciones().getRetencion()) {
                    // The null guard on the running total covers a getter that could return null.
                    // The totals were already set to 0.00 above, so the sums start from zero.
                    if (impRet.getImpuesto().equals("002")) {
                        comp.setTotalIvaRet(impRet.getImporte().add(new BigDecimal(comp.getTotalIvaRet() == null ? 0 : comp.getTotalIvaRet())).doubleValue());
                    } else if (impRet.getImpuesto().equals("001")) {
                        comp.setTotalIsr(impRet.getImporte().add(new BigDecimal(comp.getTotalIsr() == null ? 0 : comp.getTotalIsr())).doubleValue());
                    }
                }
            }
            //Traslado
            if (cfdi33.getImpuestos().getTraslados() != null) {
                for (mx.gob.sat.cfd._33.Comprobante.Impuestos.Traslados.Traslado impTras : cfdi33.getImpuestos().getTraslados().getTraslado()) {
                    if (impTras.getImpuesto().equals("002")) {
                        comp.setTotalIvaTras(impTras.getImporte().add(new BigDecimal(comp.getTotalIvaTras() == null ? 0 : comp.getTotalIvaTras())).doubleValue());
                    } else if (impTras.getImpuesto().equals("003")) {
                        comp.setTotalIeps(impTras.getImporte().add(new BigDecimal(comp.getTotalIeps() == null ? 0 : comp.getTotalIeps())).doubleValue());
                    }
                }
            }
        }//FIN WITH IMPUESTOS

        /*    CFD RELACIONADOS   */
        if (cfdi33.getCfdiRelacionados() != null && cfdi33.getCfdiRelacionados().getCfdiRelacionado().size() != 0) {
            // A single Trelacionados holds the document's TipoRelacion, with one
            // TcomprobantesRelacionados per UUID listed. An empty CfdiRelacionados node leaves the
            // field unset.
            Trelacionados trelacionados = new Trelacionados();
            trelacionados.setTipoRelacion(cfdi33.getCfdiRelacionados().getTipoRelacion());
            trelacionados.setTcomprobantesRelacionadosList(new ArrayList<>());
            for (mx.gob.sat.cfd._33.Comprobante.CfdiRelacionados.CfdiRelacionado cfdiRelacionado : cfdi33.getCfdiRelacionados().getCfdiRelacionado()) {
                TcomprobantesRelacionados tcr = new TcomprobantesRelacionados();
                tcr.setUuid(cfdiRelacionado.getUUID());
                trelacionados.getTcomprobantesRelacionadosList().add(tcr);
            }
            comp.setTrelacionados(trelacionados);
        }/*FIN DE CFD RELACIONADOS*/

        // UsoCFDI is read without a null check. The 3.3 receptor always carries this attribute in
        // valid documents.
        comp.setUsoCfdiReceptor(cfdi33.getReceptor().getUsoCFDI().value());
        comp.setVersion(cfdi33.getVersion() == null ? "" : cfdi33.getVersion());
        return comp;
    }

    /**
     * Aquí vamos a llenar con los datos de Tcmprobante desde un CFDI 1.0 para
     * las retenciones Esta funcion se manda llamar desde la funcion de
     * <code>inflaCfdi</code>
     *
     * @param cfdiRet
     * @param comp32_R
     * @param xmlCompleto
     * @param tpf
     * @param tcpf
     * @return
     * @throws Exception
     */
    public Tcomprobante llenarCFDIret(Retenciones cfdiRet, Tcomprobante comp32_R,
            String xmlCompleto, TproductosFacade tpf, TcuentapredialFacade tcpf) throws Exception {
        // Retenciones lack most Comprobante header fields, so condiciones, forma and método de
        // pago, lugar, serie and motivo are stored as "". The fixed values keep every column
        // filled. This filler is called by inflaCfdi for code 3 after the parties are set.
        comp32_R.setCertificado(cfdiRet.getCert().getBytes());
        comp32_R.setCondicionesPago("");
        comp32_R.setDescargadoSat(false);
        comp32_R.setDescuento(0.00);
        comp32_R.setEstatus(true);
        comp32_R.setFecha(new Date(cfdiRet.getFechaExp() == null ? new Date().getTime() :
                cfdiRet.getFechaExp().toGregorianCalendar().getTime().getTime()));
        Calendar fecha = Calendar.getInstance();
        fecha.setTime(comp32_R.getFecha());
        comp32_R.setAnno(fecha.get(Calendar.YEAR));
        comp32_R.setMes(fecha.get(Calendar.MONTH));

        comp32_R.setFechaCancelacion(null); //se verifica la fecha de cancelacion hasta ahorita del diario
        comp32_R.setFechaRegDb(new Date());
        comp32_R.setFolio(cfdiRet.getFolioInt());
        comp32_R.setFormaPago("");
        comp32_R.setLugarExpedicion("");
        comp32_R.setMetodoPago("");
        // Currency and exchange rate are fixed at MXN and 1.0, since the retenciones structure
        // read here has no such attributes.
        comp32_R.setMoneda("MXN");
        comp32_R.setMotivoDescuento("");
        comp32_R.setNoCertificado(cfdiRet.getNumCert());
        comp32_R.setNumCtaPago("");
        comp32_R.setSello(cfdiRet.getSello());
        comp32_R.setSerie("");
        comp32_R.setTipoCambio(1.0);
        // Goes through tipoComprobante so the stored letter matches the 'R' that
        // saberTipoXML(Tcomprobante) expects for retenciones.
        comp32_R.setTipoComprobante(this.tipoComprobante("RETENCION"));
        comp32_R.setTotalImpTras(0.00); //Version 1.0 no maneja esta parte para traslados Cfd de Retenciones y Pagos
        comp32_R.setTotalIeps(0.00);
        comp32_R.setTotalIsr(0.00);
        comp32_R.setTotalIvaRet(0.00);
        comp32_R.setTotalIvaTras(0.00);

        // Without a Totales node, the subtotal and total are never set and keep whatever the new
        // Tcomprobante had. TotalImpRet is left unset as well.
        if (cfdiRet.getTotales() != null) {
            comp32_R.setSubTotal(0.00);
            // MontoTotOperacion becomes the total and MontoTotRet the retained total. The subtotal
            // is fixed at 0.00 because this structure has no separate subtotal.
            comp32_R.setTotal(cfdiRet.getTotales().getMontoTotOperacion() == null ? 0 : cfdiRet.getTotales().getMontoTotOperacion().doubleValue());
            comp32_R.setTotalImpRet(cfdiRet.getTotales().getMontoTotRet() == null ? 0 : cfdiRet.getTotales().getMontoTotRet().doubleValue());
            if (cfdiRet.getTotales().getImpRetenidos() != null) {
                /**
                 * Tipos de impuesto: '01=ISR', '02=IVA', '03=IEPS'
                 */
                for (Retenciones.Totales.ImpRetenidos cfdiRetImp : cfdiRet.getTotales().getImpRetenidos()) {
                    // Each retained tax adds its MontoRet onto the matching accumulator by code.
                    // For example, two "02" entries of 100 and 50 give TotalIvaRet 150. Entries
                    // with a null code, or a code other than the three listed, are skipped.
                    if (cfdiRetImp.getImpuesto() != null) {
                        if (cfdiRetImp.getImpuesto().equals("01")) {
                            comp32_R.setTotalIsr(cfdiRetImp.getMontoRet().add(new BigDecimal(comp32_R.getTotalIsr() == null ? 0 : comp32_R.getTotalIsr())).doubleValue());
                        }
                        if (cfdiRetImp.getImpuesto().equals("02")) {
                            comp32_R.setTotalIvaRet(cfdiRetImp.getMontoRet().add(new BigDecimal(comp32_R.getTotalIvaRet() == null ? 0 : comp32_R.getTotalIvaRet())).doubleValue());
                        }
                        if (cfdiRetImp.getImpuesto().equals("03")) {
                            comp32_R.setTotalIeps(cfdiRetImp.getMontoRet().add(new BigDecimal(comp32_R.getTotalIeps() == null ? 0 : comp32_R.getTotalIeps())).doubleValue());
                        }
                    }
                }
            }
        }
        /**
         * Addenda
         */
        if (cfdiRet.getAddenda() != null && !cfdiRet.getAddenda().getAny().isEmpty()) {
            //Cada elemento es de tipo <code>ElementNSImpl</code>
            for (Object elemento : cfdiRet.getAddenda().getAny()) {
                if (elemento != null) {
                    Element elemNSI = (Element) elemento;
                    if (elemNSI != null) {
                        llenarAddenda(comp32_R, elemNSI);
                    }
                }
            }//Termina Iteracion Addendas
        }
        /**
         * Complemento
         */
        if (cfdiRet.getComplemento() != null && !cfdiRet.getComplemento().getAny().isEmpty()) {
            //Cada elemento es de tipo <code>ElementNSImpl</code>
            for (Object elemento : cfdiRet.getComplemento().getAny()) {
                if (elemento != null) {
                    Element elemNSI = (Element) elemento;
                    if (elemNSI != null) {
                        // Retenciones pass tfdVersion 0, so their TimbreFiscalDigital is read with
                        // the 1.0 class, as for 3.2.
                        comp32_R = llenarComplemento(comp32_R, elemNSI, xmlCompleto, 0);
                    }
                }
            }//Termina Iteracion Complementos
        }
        /**
         * FIN DE COMPLEMENTO COMPLEMENTO
         */
        comp32_R.setUsoCfdiReceptor("");//no aplica para cfd de retenciones
        // A null version is stored as "" to keep the column non-null, as the other fillers do.
        comp32_R.setVersion(cfdiRet.getVersion() == null ? "" : cfdiRet.getVersion());
        return comp32_R;
    }

    /**
     * Aqui vamos a resolver todos los complementos que recibimos desde el C2KXML
     *
     * @param comprobate El objeto principal que es devuelto por
     * <code>inflaCfdi</code>
     * @param elemNSI <p>
     * NodeName --> "Nombre estructurado"
     * Namespace--> "http://www.sat.gob.mx/nomina" NodeValue--> null
     * Prefix--> null LocalName--> "Nomina" Value--> Variable Attribute Name -->
     * Variable
     * <p/>
     * NodeName --> "nomina:Percepciones" NodeType --> 1 Namespace -->
     * "http://www.sat.gob.mx/nomina" Prefix--> "nomina" NodeName -->
     * "Percepciones" LocalName--> "Percepciones"--> NodeValue--> nulls
     * Attribute Name --> TotalGravado Value--> Variable Attribute Name -->
     * TotalExento Value--> Variable
     * <p/>
     * * NodeName --> "nomina:Percepcion" NodeType --> 1 Namespace -->
     * "http://www.sat.gob.mx/nomina" Prefix--> "nomina" NodeName -->
     * "Percepcion" LocalName--> "Percepcion" NodeValue--> nulls Attribute Name
     * --> Clave Value--> Variable Attribute Name --> Concepto Value--> Variable
     * Attribute Name --> ImporteGravado Value--> Variable Attribute Name -->
     * ImporteExento Value--> Variable Attribute Name --> TipoPercepcion
     * Value--> Variable
     * <p/>
     * * <p/>
     * * NodeName --> "nomina:Deducciones" NodeType --> 1 Namespace -->
     * "http://www.sat.gob.mx/nomina" Prefix--> "nomina" NodeName -->
     * "Deducciones" LocalName--> "Deducciones" NodeValue--> nulls Attribute
     * Name --> TotalGravado Value--> Variable Attribute Name --> TotalExento
     * Value--> Variable
     * <p/>
     * * <p/>
     * * NodeName --> "nomina:Deduccion" NodeType --> 1 Namespace -->
     * "http://www.sat.gob.mx/nomina" Prefix--> "nomina" NodeName --> "Deduccion"
     * LocalName--> "Deduccion" NodeValue--> nulls Attribute Name --> Clave
     * Value--> Variable Attribute Name --> Concepto Value--> Variable Attribute
     * Name --> ImporteGravado Value--> Variable Attribute Name --> ImporteExento
     * Value--> Variable Attribute Name --> TipoDeduccion Value--> Variable
     * <p/>
     * * NodeName --> "nomina:HorasExtras" NodeType --> 1 Namespace -->
     * "http://www.sat.gob.mx/nomina" Prefix--> "nomina"
     * NodeName-->"HorasExtras"--> LocalName-->"HorasExtras"-->
     * NodeValue--> null Attribute Name --> TotalHorasExtras Value--> Variable
     * <p/>
     * * NodeName --> "nomina:HorasExtra" NodeType --> 1 Namespace -->
     * "http://www.sat.gob.mx/nomina" Prefix--> "nomina" NodeName -->
     * "HorasExtra" LocalName--> "HorasExtra" NodeValue--> null Attribute Name
     * --> Dias Value--> Variable Attribute Name --> HorasExtra Value--> Variable
     * Attribute Name --> TipoHoras Value--> Variable Attribute Name -->
     * ImportePagado Value--> Variable
     * <p/>
     * * NodeName --> "tfd:TimbreFiscalDigital" NodeType --> 1 Namespace -->
     * "http://www.sat.gob.mx/TimbreFiscalDigital" Prefix--> "tfd" NodeName -->
     * "TimbreFiscalDigital" LocalName--> "TimbreFiscalDigital"// NodeValue--> null
     * Attribute Name --> xmlns:tfd Value-->
     * http://www.sat.gob.mx/TimbreFiscalDigital Attribute Name -->
     * xsi:schemaLocation Value--> http://www.sat.gob.mx/TimbreFiscalDigital
     * http://www.sat.gob.mx/sitio_internet/cfd/timbrefiscaldigital/TimbreFiscalDigital.xsd
     * Attribute Name --> version Value--> Variable Attribute Name --> UUID
     * Value--> Variable Attribute Name --> FechaTimbrado Value--> Variable
     * Attribute Name --> selloCFD Value--> Variable Attribute Name -->
     * noCertificadoSAT Value--> Variable Attribute Name --> selloSAT
     * Value--> Variable
     * @param tfdVersion 0 para timbre version 1.0, otro valor para version 1.1
     * @return Complemento Inflado desde una etiqueta XMLParser
     */
    public Tcomprobante llenarComplemento(Tcomprobante comprobate, Element elemNSI, String xmlCompleto, int tfdVersion) {
        /**
         * Aqui indicamos toda la logica para los complementos Puede verse como
         * un MACARANA-CASE de lo complementos
         */
        String temp = elemNSI.getNodeName();
        // Dispatches on the element's qualified node name. Any name containing ":Pagos" is first
        // shortened to "pagos" so the prefix does not matter. The other cases need an exact prefix
        // and local name, and anything unmatched is kept as a generic Tcomplemento. After the
        // switch, procesarComplemento runs on the full XML, and when a Complemento node is found
        // it replaces the comprobante's complemento list with one entry per child element.
        if (temp.contains(":Pagos")) {
            temp = "pagos";
        }
        // The normalized name is logged, so pagos complements appear as "pagos" in the log
        // whatever their prefix.
        Bitacora.getUnicaInstancia().escribeLog("COMPLEMENTO => " + temp);
        switch (temp) {
            case "pagos":
                // Parse or mapping failures inside this case are only printed. The comprobante is
                // then returned without a Tpagos, and inflaCfdi still succeeds.
                try {
                    //Descomprime a un Objeto de tipo PAGOS version 3.3
                    JAXBContext context = JAXBContext.newInstance(Pagos.class);
                    Unmarshaller um = context.createUnmarshaller();
                    Pagos pago10s = (Pagos) um.unmarshal(elemNSI);
                    Tpagos tPag = new Tpagos();

                    tPag.setVersion(pago10s.getVersion());
                    // The list is created here before the loop appends one TdetallePagos per Pago
                    // element.
                    if (tPag.getTdetallePagosList() == null) {
                        tPag.setTdetallePagosList(new ArrayList<>());
                    }

                    for (Pagos.Pago paguito : pago10s.getPago()) {
                        TdetallePagos dp = new TdetallePagos();
                        dp.setCadpago(paguito.getCadPago());
                        dp.setCertpago(paguito.getCertPago());
                        dp.setCtabeneficiario(paguito.getCtaBeneficiario());
                        dp.setCtaordenante(paguito.getCtaOrdenante());
                        // FechaPago and MonedaP are read without null checks. A Pago missing
                        // either throws and is swallowed by the catch below, so no Tpagos is
                        // attached.
                        dp.setFechapago(paguito.getFechaPago().toGregorianCalendar().getTime());
                        dp.setFormadepagop(paguito.getFormaDePagoP());
                        dp.setMonedap(paguito.getMonedaP().value());
                        dp.setMonto(paguito.getMonto() == null ? 0.0 : paguito.getMonto().doubleValue());
                        dp.setNombancoordext(paguito.getNomBancoOrdExt());
                        dp.setNumoperacion(paguito.getNumOperacion());
                        dp.setRfcemisorctaben(paguito.getRfcEmisorCtaBen());
                        dp.setRfcemisorctaord(paguito.getRfcEmisorCtaOrd());
                        dp.setSellopago(paguito.getSelloPago());
                        dp.setTipocadpago(paguito.getTipoCadPago());
                        // A missing exchange rate becomes 1.0, the neutral rate, for both the
                        // payment and each related document below.
                        dp.setTipocambiop(paguito.getTipoCambioP() == null ? 1.0 : paguito.getTipoCambioP().doubleValue());
                        dp.setTcfdiRelacionadosList(new ArrayList<>());

                        //CFDi Relacionados
                        TcfdiRelacionados cr;
                        // Each DoctoRelacionado becomes a TcfdiRelacionados keyed by its
                        // IdDocumento UUID. Missing amounts become 0.0, a missing partial number
                        // becomes 0, and missing enums become "".
                        for (Pagos.Pago.DoctoRelacionado dr : paguito.getDoctoRelacionado()) {
                            cr = new TcfdiRelacionados();
                            cr.setFolio(dr.getFolio());
                            cr.setImppagado(dr.getImpPagado() == null ? 0.0 : dr.getImpPagado().doubleValue());
                            cr.setImpsaldoant(dr.getImpSaldoAnt() == null ? 0.0 : dr.getImpSaldoAnt().doubleValue());
                            cr.setImpsaldoinsoluto(dr.getImpSaldoInsoluto() == null ? 0.0 : dr.getImpSaldoInsoluto().doubleValue());
                            cr.setMetodopagodr(dr.getMetodoDePagoDR() == null ? "" : dr.getMetodoDePagoDR().value());
                            cr.setMonedadr(dr.getMonedaDR() == null ? "" : dr.getMonedaDR().value());
                            cr.setNumparcialidad(dr.getNumParcialidad() == null ? 0 : dr.getNumParcialidad().intValue());
                            cr.setSerie(dr.getSerie());
                            cr.setTipocambiodr(dr.getTipoCambioDR() == null ? 1.0 : dr.getTipoCambioDR().doubleValue());
                            cr.setUuid(dr.getIdDocumento());
                            dp.getTcfdiRelacionadosList().add(cr);
                        }//FIN DE CFDI RELACIONADOS
                        tPag.getTdetallePagosList().add(dp);
                    }//FIN DE PAGOS
                    comprobate.setTpagos(tPag);
                } catch (Exception e) {
                    // Only printed, with no log entry. Callers cannot tell from the result that
                    // the pagos data was dropped.
                    e.printStackTrace();
                }
                break;
            case "nomina:Nomina":
                try {
                    /**
                     * Estraemos el nodo con el numeor de version 1.1
                     */
                    JAXBContext context = JAXBContext.newInstance(com.c2k.nomina11.Nomina.class);
                    // Nomina 1.1 is unmarshalled with its own JAXB class. The namespace prefix
                    // must be exactly "nomina" for this case to be chosen.
                    Unmarshaller um = context.createUnmarshaller();
                    com.c2k.nomina11.Nomina nomina11 = (com.c2k.nomina11.Nomina) um.unmarshal(elemNSI);
                    Tnomina nom11 = new Tnomina();
                    nom11.setVersion(nomina11.getVersion());
                    nom11.setEmisorCurp(nomina11.getCURP());
                    nom11.setEmisorRegpatronal(nomina11.getRegistroPatronal());
                    nom11.setFechaFinalPago(new Date(nomina11.getFechaFinalPago() == null ? new Date().getTime() : 
                            nomina11.getFechaFinalPago().toGregorianCalendar().getTime().getTime()));
                    nom11.setFechaInicialPago(new Date(nomina11.getFechaInicialPago() == null ? new Date().getTime() :
                            nomina11.getFechaInicialPago().toGregorianCalendar().getTime().getTime()));
                    nom11.setFechapago(new Date(nomina11.getFechaPago() == null ? new Date().getTime() :
                            nomina11.getFechaPago().toGregorianCalendar().getTime().getTime()));
                    nom11.setNumDiasPagados(nomina11.getNumDiasPagados() == null ? 0 : nomina11.getNumDiasPagados().doubleValue());

                    //Obtenemoms el receptor de Nomina    
                    Treceptornomina idreceptornomina = comprobate.getIdreceptor().getIdreceptornomina();
                    // The employee record hangs off the receptor person. It is filled from this
                    // XML only when the person has none yet, so a receptor already holding a
                    // Treceptornomina keeps its stored data even if this receipt differs.
                    if (idreceptornomina == null) {
                        idreceptornomina = new Treceptornomina();
                        idreceptornomina.setAntiguedad(nomina11.getAntiguedad() + "");
                        idreceptornomina.setBanco(nomina11.getBanco() + "");
                        idreceptornomina.setCuentaBancaria((nomina11.getCLABE() == null ? "" : nomina11.getCLABE().toString()) + "");
                        idreceptornomina.setClaveEntFed("");
                        idreceptornomina.setCurp(nomina11.getCURP());
                        idreceptornomina.setDepartamento(nomina11.getDepartamento());
                        idreceptornomina.setFechaIniRelLaboral(
                                new Date(nomina11.getFechaInicioRelLaboral() == null ? new Date().getTime() :
                                        nomina11.getFechaInicioRelLaboral().toGregorianCalendar().getTime().getTime()));
                        idreceptornomina.setNumempleado(nomina11.getNumEmpleado());
                        idreceptornomina.setNumSs(nomina11.getNumSeguridadSocial());
                        idreceptornomina.setPeriodicidadPago(nomina11.getPeriodicidadPago());
                        idreceptornomina.setPuesto(nomina11.getPuesto());
                        idreceptornomina.setRiesgopuesto(nomina11.getRiesgoPuesto() + "");
                        idreceptornomina.setSalarioBaseCotapor(nomina11.getSalarioBaseCotApor() == null ? 0 : nomina11.getSalarioBaseCotApor().doubleValue());
                        idreceptornomina.setSalarioDiarioIntegrado(nomina11.getSalarioDiarioIntegrado() == null ? 0
                                : nomina11.getSalarioDiarioIntegrado().doubleValue());
                        idreceptornomina.setSindicalizado("");
                        idreceptornomina.setTipocontrato(nomina11.getTipoContrato());
                        idreceptornomina.setTipojornada(nomina11.getTipoJornada());
                        idreceptornomina.setTiporegimen(nomina11.getTipoRegimen() + "");
                        comprobate.getIdreceptor().setIdreceptornomina(idreceptornomina);
                    }

                    /**
                     * Sección para indicar las
     * deducciones----------------------------------------------------------------------
                     */
                    if (nomina11.getDeducciones() != null) {
                        // Deductions, perceptions, incapacities and overtime all go into one
                        // Tpercepcionesdeducciones list, told apart by the isDeduccion flag and
                        // the tipo field. The list is created on first use by whichever section
                        // comes first.
                        nom11.setTotalDeduccionesExento(nomina11.getDeducciones().getTotalExento() == null ? 0 : nomina11.getDeducciones().getTotalExento().doubleValue());
                        nom11.setTotalDeduccionesGravado(nomina11.getDeducciones().getTotalGravado() == null ? 0 : nomina11.getDeducciones().getTotalGravado().doubleValue());

                        if (!nomina11.getDeducciones().getDeduccion().isEmpty()) {
                            if (nom11.getTpercepcionesdeduccionesList() == null) {
                                nom11.setTpercepcionesdeduccionesList(new ArrayList<>());
                            }
                            for (com.c2k.nomina11.Nomina.Deducciones.Deduccion deduccion : nomina11.getDeducciones().getDeduccion()) {
                                Tpercepcionesdeducciones deduc = new Tpercepcionesdeducciones();
                                deduc.setIsDeduccion(true);
                                deduc.setTipo(deduccion.getTipoDeduccion() + "");
                                deduc.setClave(deduccion.getClave());
                                deduc.setConcepto(deduccion.getConcepto());
                                deduc.setImporteExento(deduccion.getImporteExento() == null ? 0 : deduccion.getImporteExento().doubleValue());
                                deduc.setImporteGravado(deduccion.getImporteGravado() == null ? 0 : deduccion.getImporteGravado().doubleValue());
                                // Nomina 1.1 has no single amount per line, so importe is computed
                                // as exento plus gravado. For example, 200.00 exempt and 300.00
                                // taxed give an importe of 500.00.
                                deduc.setImporte(deduc.getImporteExento() + deduc.getImporteGravado());
                                nom11.getTpercepcionesdeduccionesList().add(deduc);
                            }
                        }
                    }

                    /**
                     * Sección para indicar las
     * percepciones----------------------------------------------------------------------
                     */
                    if (nomina11.getPercepciones() != null) {
                        nom11.setTotalPercepcionesExento(nomina11.getPercepciones().getTotalExento() == null ? 0 : nomina11.getPercepciones().getTotalExento().doubleValue());
                        nom11.setTotalPercepcionesGravado(nomina11.getPercepciones().getTotalGravado() == null ? 0 : nomina11.getPercepciones().getTotalGravado().doubleValue());
                        if (!nomina11.getPercepciones().getPercepcion().isEmpty()) {
                            if (nom11.getTpercepcionesdeduccionesList() == null) {
                                nom11.setTpercepcionesdeduccionesList(new ArrayList<>());
                            }
                            for (com.c2k.nomina11.Nomina.Percepciones.Percepcion percepcion : nomina11.getPercepciones().getPercepcion()) {
                                Tpercepcionesdeducciones percep = new Tpercepcionesdeducciones();
                                percep.setIsDeduccion(false);
                                percep.setTipo(percepcion.getTipoPercepcion() + "");
                                percep.setImporteExento(percepcion.getImporteExento() == null ? 0 : percepcion.getImporteExento().doubleValue());
                                percep.setImporteGravado(percepcion.getImporteGravado() == null ? 0 : percepcion.getImporteGravado().doubleValue());
                                percep.setImporte(percep.getImporteExento() + percep.getImporteGravado());
                                percep.setConcepto(percepcion.getConcepto());
                                percep.setClave(percepcion.getClave());
                                nom11.getTpercepcionesdeduccionesList().add(percep);
                            }
                        }
                    }

                    /**
                     * Sección para indicar las
     * incapacidades---------------------------------------------------------------------
                     */
                    if (nomina11.getIncapacidades() != null && !nomina11.getIncapacidades().getIncapacidad().isEmpty()) {
                        if (nom11.getTpercepcionesdeduccionesList() == null) {
                            nom11.setTpercepcionesdeduccionesList(new ArrayList<>());
                        }
                        for (com.c2k.nomina11.Nomina.Incapacidades.Incapacidad inc : nomina11.getIncapacidades().getIncapacidad()) {
                            Tpercepcionesdeducciones incapacidades = new Tpercepcionesdeducciones();
                            // Incapacities are stored as deduction rows with the day count and the
                            // discount amount as importe. Missing values become 0.
                            incapacidades.setDias(inc.getDiasIncapacidad() == null ? 0 : inc.getDiasIncapacidad().intValue());
                            incapacidades.setTipo(inc.getTipoIncapacidad() + "");
                            incapacidades.setImporte(inc.getDescuento() == null ? 0 : inc.getDescuento().doubleValue());
                            incapacidades.setIsDeduccion(true);
                            nom11.getTpercepcionesdeduccionesList().add(incapacidades);
                        }//fin de iteracion incapacidades
                    }

                    /**
                     * Sección para indicar las
     * horas-extras---------------------------------------------------------------------
                     */
                    if (nomina11.getHorasExtras() != null && !nomina11.getHorasExtras().getHorasExtra().isEmpty()) {
                        if (nom11.getTpercepcionesdeduccionesList() == null) {
                            nom11.setTpercepcionesdeduccionesList(new ArrayList<>());
                        }
                        // Overtime rows carry days, hours and the paid amount. They are stored as
                        // perceptions so that totals by isDeduccion group them with pay.
                        for (com.c2k.nomina11.Nomina.HorasExtras.HorasExtra he : nomina11.getHorasExtras().getHorasExtra()) {
                            Tpercepcionesdeducciones horasExtras = new Tpercepcionesdeducciones();
                            horasExtras.setDias(he.getDias());
                            horasExtras.setTipo(he.getTipoHoras());
                            horasExtras.setImporte(he.getImportePagado() == null ? 0 : he.getImportePagado().doubleValue());
                            horasExtras.setHoras(he.getHorasExtra());
                            horasExtras.setIsDeduccion(false); //los metemos a todos como percepciones
                            nom11.getTpercepcionesdeduccionesList().add(horasExtras);
                        }//fin de iteracion horas extras
                    }

                    /**
                     * Finalmente guardamos la nomina en el comprobante
                     */
                    comprobate.setTnomina(nom11);
                } catch (Exception e) {
                    // Any failure in the 1.1 mapping, including missing nodes, is printed and the
                    // comprobante is left without a Tnomina.
                    e.printStackTrace();
                }
                break;
            case "nomina12:Nomina":
                try {
                    /**
                     * Estraemos el nodo con el numeor de version 1.2
                     */
                    JAXBContext context = JAXBContext.newInstance(Nomina.class);
                    Unmarshaller um = context.createUnmarshaller();
                    // Nomina 1.2 uses the Nomina class from the nomina12 package and is chosen
                    // only for the exact "nomina12:Nomina" node name.
                    Nomina nomina12 = (Nomina) um.unmarshal(elemNSI);

                    Tnomina nom12 = new Tnomina();

                    nom12.setVersion(nomina12.getVersion());

                    /**
                     * Omitiendo los campos que no vienen en el XML y no son
                     * estos:<code>
                     * tnomina.setFechaCancelacion(new Date());</code>;<code>tnomina.setEstatus());</code>;<code>tnomina.setNumUuid());</code>
                     */
                    nom12.setTotalDeducciones(nomina12.getTotalDeducciones() == null ? 0 : nomina12.getTotalDeducciones().doubleValue());
                    // The deduction subtotals are zero when there is no Deducciones node, so the
                    // entity never holds null there.
                    if (nomina12.getDeducciones() != null) {
                        nom12.setTotalImpuestosreten(nomina12.getDeducciones().getTotalImpuestosRetenidos() == null ? 0 : nomina12.getDeducciones().getTotalImpuestosRetenidos().doubleValue());
                        nom12.setTotalOtrasdeducciones(nomina12.getDeducciones().getTotalOtrasDeducciones() == null ? 0 : nomina12.getDeducciones().getTotalOtrasDeducciones().doubleValue());
                    } else {
                        nom12.setTotalImpuestosreten(0.0);
                        nom12.setTotalOtrasdeducciones(0.0);
                    }

                    if (nomina12.getEmisor() != null) {
                        nom12.setEmisorCurp(nomina12.getEmisor().getCurp());
                        nom12.setEmisorRegpatronal(nomina12.getEmisor().getRegistroPatronal());
                        nom12.setEmisorRfcpatronorigen(nomina12.getEmisor().getRfcPatronOrigen());
                    }

                    nom12.setFechaFinalPago(new Date(nomina12.getFechaFinalPago() == null ? new Date().getTime() :
                            nomina12.getFechaFinalPago().toGregorianCalendar().getTime().getTime()));
                    nom12.setFechapago(new Date(nomina12.getFechaPago() == null ? new Date().getTime() :
                            nomina12.getFechaPago().toGregorianCalendar().getTime().getTime()));
                    nom12.setFechaInicialPago(new Date(nomina12.getFechaInicialPago() == null ? new Date().getTime() :
                            nomina12.getFechaInicialPago().toGregorianCalendar().getTime().getTime()));
                    // TipoNomina is read without a null check, and its catalog value's first
                    // letter is stored.
                    nom12.setTiponomina(nomina12.getTipoNomina().value().charAt(0));

                    nom12.setNumDiasPagados(nomina12.getNumDiasPagados() == null ? 0 : nomina12.getNumDiasPagados().doubleValue());
                    nom12.setTotalOtrosPagos(nomina12.getTotalOtrosPagos() == null ? 0 : nomina12.getTotalOtrosPagos().doubleValue());
                    nom12.setTotalPercepciones(nomina12.getTotalPercepciones() == null ? 0 : nomina12.getTotalPercepciones().doubleValue());
                    // All five perception subtotals fall back to 0.0 together when Percepciones is
                    // absent.
                    if (nomina12.getPercepciones() != null) {
                        nom12.setTotalPercepcionesExento(nomina12.getPercepciones().getTotalExento() == null ? 0 : nomina12.getPercepciones().getTotalExento().doubleValue());
                        nom12.setTotalPercepcionesGravado(nomina12.getPercepciones().getTotalGravado() == null ? 0 : nomina12.getPercepciones().getTotalGravado().doubleValue());
                        nom12.setTotalJubilacionPencionRetiro(nomina12.getPercepciones().getTotalJubilacionPensionRetiro() == null ? 0 : nomina12.getPercepciones().getTotalJubilacionPensionRetiro().doubleValue());
                        nom12.setTotalSeparacionIndemnizacion(nomina12.getPercepciones().getTotalSeparacionIndemnizacion() == null ? 0 : nomina12.getPercepciones().getTotalSeparacionIndemnizacion().doubleValue());
                        nom12.setTotalSueldos(nomina12.getPercepciones().getTotalSueldos() == null ? 0 : nomina12.getPercepciones().getTotalSueldos().doubleValue());
                    } else {
                        nom12.setTotalPercepcionesExento(0.0);
                        nom12.setTotalPercepcionesGravado(0.0);
                        nom12.setTotalJubilacionPencionRetiro(0.0);
                        nom12.setTotalSeparacionIndemnizacion(0.0);
                        nom12.setTotalSueldos(0.0);
                    }

                    /**
                     * Valores con información incompleta
                     */
                    nom12.setIncapacidadDiasincap(null);
                    

                    /**
                     * Sección para indicar las
     * deducciones----------------------------------------------------------------------
                     */
                    if (nomina12.getDeducciones() != null && !nomina12.getDeducciones().getDeduccion().isEmpty()) {
                        // Deductions in 1.2 carry a single Importe, stored directly, unlike 1.1
                        // where exento and gravado were added.
                        if (nom12.getTpercepcionesdeduccionesList() == null) {
                            nom12.setTpercepcionesdeduccionesList(new ArrayList<>());
                            
                        }
                        for (Nomina.Deducciones.Deduccion deduccion : nomina12.getDeducciones().getDeduccion()) {
                            Tpercepcionesdeducciones deduc = new Tpercepcionesdeducciones();
                            deduc.setIsDeduccion(true);

                            deduc.setClave(deduccion.getClave());
                            deduc.setConcepto(deduccion.getConcepto());
                            deduc.setImporte(deduccion.getImporte() == null ? 0 : deduccion.getImporte().doubleValue());
                            deduc.setTipo(deduccion.getTipoDeduccion());

                            nom12.getTpercepcionesdeduccionesList().add(deduc);
                        }
                    }
                    
                    /**
                     * Sección para indicar las
     * percepciones----------------------------------------------------------------------
                     */
                    if (nomina12.getPercepciones() != null && !nomina12.getPercepciones().getPercepcion().isEmpty()) {                       
                        if (nom12.getTpercepcionesdeduccionesList() == null) {
                            nom12.setTpercepcionesdeduccionesList(new ArrayList<>());
                        }
                        for (Nomina.Percepciones.Percepcion percepcion : nomina12.getPercepciones().getPercepcion()) {
                            Tpercepcionesdeducciones percep = new Tpercepcionesdeducciones();
                            percep.setIsDeduccion(false);
                            percep.setConcepto(percepcion.getConcepto());
                            percep.setClave(percepcion.getClave());
                            percep.setTipo(percepcion.getTipoPercepcion());
                            percep.setImporteExento(percepcion.getImporteExento() == null ? 0 : percepcion.getImporteExento().doubleValue());
                            percep.setImporteGravado(percepcion.getImporteGravado() == null ? 0 : percepcion.getImporteGravado().doubleValue());
                            // Perception importe is still computed as exento plus gravado. For
                            // example, 1000.00 and 250.00 give 1250.00.
                            percep.setImporte(percep.getImporteExento() + percep.getImporteGravado());

                            // In 1.2, overtime is nested under its perception. These rows are
                            // appended to the shared list before the perception itself, so each
                            // parent appears after its overtime rows.
                            if (percepcion.getHorasExtra() != null && !percepcion.getHorasExtra().isEmpty()) {                                
                                for (Nomina.Percepciones.Percepcion.HorasExtra he : percepcion.getHorasExtra()) {
                                    Tpercepcionesdeducciones horasExtras = new Tpercepcionesdeducciones();
                                    horasExtras.setDias(he.getDias());
                                    horasExtras.setTipo(he.getTipoHoras());
                                    horasExtras.setImporte(he.getImportePagado() == null ? 0 : he.getImportePagado().doubleValue());
                                    horasExtras.setHoras(he.getHorasExtra());
                                    horasExtras.setIsDeduccion(false);
                                    nom12.getTpercepcionesdeduccionesList().add(horasExtras);
                                }
                            }

                            // The perception row is added after its nested overtime rows, keeping
                            // the order described above.
                            nom12.getTpercepcionesdeduccionesList().add(percep);
                         
                        }
                    }//FIN DE PERCEPCIONES

                    /**
                     * Sección para indicar los
     * otroPagos--------------------------------------------------------------------
                     */
                    if (nomina12.getOtrosPagos() != null && !nomina12.getOtrosPagos().getOtroPago().isEmpty()) {                        
                        if (nom12.getTpercepcionesdeduccionesList() == null) {
                            nom12.setTpercepcionesdeduccionesList(new ArrayList<>());
                        }
                        // OtrosPagos rows are flagged as non-deductions and keep their own clave,
                        // concepto, importe and TipoOtroPago.
                        for (Nomina.OtrosPagos.OtroPago otrPag : nomina12.getOtrosPagos().getOtroPago()) {
                            Tpercepcionesdeducciones otrosPag = new Tpercepcionesdeducciones();
                            otrosPag.setClave(otrPag.getClave());
                            otrosPag.setConcepto(otrPag.getConcepto());
                            otrosPag.setImporte(otrPag.getImporte() == null ? 0 : otrPag.getImporte().doubleValue());
                            otrosPag.setTipo(otrPag.getTipoOtroPago());
                            otrosPag.setIsDeduccion(false); //para poder distinguirlo como percepcion
                            nom12.getTpercepcionesdeduccionesList().add(otrosPag);
                        }
                    }

                    /**
                     * Sección para indicar los
     * incapacidades---------------------------------------------------------------------
                     */
                    if (nomina12.getIncapacidades() != null && !nomina12.getIncapacidades().getIncapacidad().isEmpty()) {                        
                        if (nom12.getTpercepcionesdeduccionesList() == null) {
                            nom12.setTpercepcionesdeduccionesList(new ArrayList<>());
                        }
                        // In 1.2, incapacities store ImporteMonetario as importe, where 1.1 used
                        // Descuento. Both are flagged as deductions.
                        for (Nomina.Incapacidades.Incapacidad inc : nomina12.getIncapacidades().getIncapacidad()) {
                            Tpercepcionesdeducciones incapacidades = new Tpercepcionesdeducciones();
                            incapacidades.setDias(inc.getDiasIncapacidad());
                            incapacidades.setTipo(inc.getTipoIncapacidad() + "");
                            incapacidades.setImporte(inc.getImporteMonetario() == null ? 0 : inc.getImporteMonetario().doubleValue());
                            incapacidades.setIsDeduccion(true);
                            
                            nom12.getTpercepcionesdeduccionesList().add(incapacidades);
                        }//fin de iteracion incapacidades
                    }
                    
                    
                    /**
                     * Obtenemoms el receptor de Nomina
                     */
                    Treceptornomina idreceptornomina = comprobate.getIdreceptor().getIdreceptornomina();
                    // As in the 1.1 case, the receptor's employee data is filled only when the
                    // person has none. Receptor is read without a null check, and a failure here
                    // is not a JAXBException, so it passes up out of llenarComplemento.
                    if (idreceptornomina == null) {
                        idreceptornomina = new Treceptornomina();
                        idreceptornomina.setAntiguedad(nomina12.getReceptor().getAntigüedad());
                        idreceptornomina.setBanco(nomina12.getReceptor().getBanco());
                        idreceptornomina.setClaveEntFed(nomina12.getReceptor().getClaveEntFed() == null ? "" : nomina12.getReceptor().getClaveEntFed().value());
                        idreceptornomina.setCuentaBancaria(nomina12.getReceptor().getCuentaBancaria() == null ? "" : nomina12.getReceptor().getCuentaBancaria().toString());
                        idreceptornomina.setCurp(nomina12.getReceptor().getCurp());
                        idreceptornomina.setDepartamento(nomina12.getReceptor().getDepartamento());
                        idreceptornomina.setFechaIniRelLaboral(
                                new Date(nomina12.getReceptor().getFechaInicioRelLaboral() == null ? new Date().getTime() :
                                        nomina12.getReceptor().getFechaInicioRelLaboral().toGregorianCalendar().getTime().getTime()));
                        idreceptornomina.setNumempleado(nomina12.getReceptor().getNumEmpleado());
                        idreceptornomina.setNumSs(nomina12.getReceptor().getNumSeguridadSocial());
                        idreceptornomina.setPeriodicidadPago(nomina12.getReceptor().getPeriodicidadPago());
                        idreceptornomina.setPuesto(nomina12.getReceptor().getPuesto());
                        idreceptornomina.setRiesgopuesto(nomina12.getReceptor().getRiesgoPuesto());
                        idreceptornomina.setSalarioBaseCotapor(nomina12.getReceptor().getSalarioBaseCotApor() == null ? 0 : nomina12.getReceptor().getSalarioBaseCotApor().doubleValue());
                        idreceptornomina.setSalarioDiarioIntegrado(nomina12.getReceptor().getSalarioDiarioIntegrado() == null ? 0
                                : nomina12.getReceptor().getSalarioDiarioIntegrado().doubleValue());
                        idreceptornomina.setSindicalizado(nomina12.getReceptor().getSindicalizado());
                        idreceptornomina.setTipocontrato(nomina12.getReceptor().getTipoContrato());
                        idreceptornomina.setTipojornada(nomina12.getReceptor().getTipoJornada());
                        idreceptornomina.setTiporegimen(nomina12.getReceptor().getTipoRegimen());
                        comprobate.getIdreceptor().setIdreceptornomina(idreceptornomina);
                    }

                    /**
                     * Agregamos Objeto <code>nom12</code> Al objeto
                     * <code>comprobate</code>
                     */
                    comprobate.setTnomina(nom12);

                } catch (JAXBException e) {
                    e.printStackTrace();
                }
                break;
            // The timbre provides the UUID, the stamp version, the SAT certificate number and the
            // stamp date, which is set to the current time when absent. The JAXB class is chosen
            // from tfdVersion, not from the version attribute in the node.
            case "tfd:TimbreFiscalDigital":
                // tfdVersion 0 comes from the 3.2 and retenciones fillers and any other value from
                // llenarCFDI33. A 3.3 document carrying a 1.0 timbre would therefore be
                // unmarshalled with the 1.1 class.
                if (tfdVersion == 0) {//version 1.0
                    try {
                        /**
                         * Estraemos el nodo con el numeor de version 1.0
                         */
                        JAXBContext context = JAXBContext.newInstance(TimbreFiscalDigital.class);
                        Unmarshaller um = context.createUnmarshaller();
                        TimbreFiscalDigital tfd10 = (TimbreFiscalDigital) um.unmarshal(elemNSI);

                        comprobate.setUuid(tfd10.getUUID());
                        comprobate.setTfdVersion(tfd10.getVersion());
                        comprobate.setTfdNoCertificado(tfd10.getNoCertificadoSAT());
                        comprobate.setTfdFecha(new Date(tfd10.getFechaTimbrado() == null ? new Date().getTime() :
                                tfd10.getFechaTimbrado().toGregorianCalendar().getTime().getTime()));
                    } catch (JAXBException e) {
                        e.printStackTrace();
                    }
                } else {//version 1.1
                    try {
                        /**
                         * Estraemos el nodo con el numeor de version 1.1
                         */
                        JAXBContext context = JAXBContext.newInstance(com.c2k.timbreDigital11.TimbreFiscalDigital.class);
                        // Same mapping as the 1.0 branch, using the 1.1 JAXB class. A JAXB failure
                        // is printed and leaves the UUID unset.
                        Unmarshaller um = context.createUnmarshaller();
                        com.c2k.timbreDigital11.TimbreFiscalDigital tfd11 = (com.c2k.timbreDigital11.TimbreFiscalDigital) um.unmarshal(elemNSI);

                        comprobate.setUuid(tfd11.getUUID());
                        comprobate.setTfdVersion(tfd11.getVersion());
                        comprobate.setTfdNoCertificado(tfd11.getNoCertificadoSAT());
                        comprobate.setTfdFecha(new Date(tfd11.getFechaTimbrado() == null ? new Date().getTime() :
                                tfd11.getFechaTimbrado().toGregorianCalendar().getTime().getTime()));
                    } catch (JAXBException e) {
                        e.printStackTrace();
                    }
                }

                break;
            default:
                // Any other element is kept as raw XML under its node name, with version left
                // empty. A readable rendering is produced from a template when one exists for that
                // node name.
                Tcomplemento comp = new Tcomplemento();
                comp.setNombre(elemNSI.getNodeName());
                comp.setVersion(""); //Aun no sabemos que factor del complemento es version

                Node node = elemNSI;
                StringWriter writer = new StringWriter();
                try {
                    // A default identity Transformer serializes just this element to text, which
                    // becomes complementoXml.
                    Transformer transformer = TransformerFactory.newInstance().newTransformer();
                    transformer.transform(new DOMSource(node), new StreamResult(writer));
                    String xml = writer.toString();
                    comp.setComplementoXml(xml);
                    // The template table is searched by the element's qualified node name, through
                    // a facade newly started with this instance's key on every call.
                    Tplantillas plantilla = new TplantillasFacade().inicilizaFast(key).
                            buscarExacto(elemNSI.getNodeName(), "nombre");
                    if (plantilla != null) {
                        //Aplicamos la Plantilla y guardamos un parseado
                        PlantillasTransformaciones trans = new PlantillasTransformaciones();
                        // The template is applied to the whole document, xmlCompleto, not just
                        // this element. The template path is resolved under
                        // C2kTareas_lib/ParseaComplementosAddendas using the platform separator.
                        String imp = trans.transformaXml(xmlCompleto, "C2kTareas_lib"
                                + File.separator + "ParseaComplementosAddendas"
                                + File.separator + plantilla.getPathPlantilla());
                        comp.setComplementoParseado(imp);
                    } else {
                        // Without a template, a human-readable notice naming the node is stored in
                        // place of the parsed text, so complementoParseado is never null.
                        comp.setComplementoParseado("Lo sentimos no se tiene "
                                + "la plantilla de generacion del complemento con "
                                + "nombre = " + elemNSI.getNodeName());
                    }
                    // This entry is appended to the list, but procesarComplemento below replaces
                    // the whole list when it finds a Complemento node.
                    if (comprobate.getTcomplementoList() == null) {
                        comprobate.setTcomplementoList(new ArrayList<Tcomplemento>());
                    }
                    comprobate.getTcomplementoList().add(comp);
                } catch (TransformerConfigurationException e) {
                    e.printStackTrace();
                } catch (TransformerFactoryConfigurationError e) {
                    e.printStackTrace();
                } catch (TransformerException e) {
                    e.printStackTrace();
                } catch (ExceptionPocoEsperada e) {
                    e.printStackTrace();
                }
        }
        // Runs after every complemento element, so for a document with three complements the list
        // is rebuilt three times from the same XML and ends with one entry per child element.
        return  comprobate = procesarComplemento(xmlCompleto,comprobate);
    }
    

    /**
     * Re-parses the full XML text into a DOM and takes the first cfdi:Complemento node, or
     * retenciones:Complemento when there is none. It builds one Tcomplemento per element child,
     * with its name, its Version or version attribute and a string rendering. That list replaces
     * the comprobante's existing complemento list. A FilesException from parsing is logged, and
     * the comprobante is returned unchanged.
     */
    private Tcomprobante procesarComplemento(String xmlCompleto, Tcomprobante comprobate) {
        try {
            XMLParser xparser = new XMLParser();
            Document xml = xparser.StringtoDOM(xmlCompleto);
            
            List<Tcomplemento> listacomplementos = new ArrayList<>();
            // getElementsByTagName is called up to three times for the same name. The cfdi tag
            // wins whenever at least one is present, otherwise the retenciones tag is used.
            NodeList complementonode = (xml.getElementsByTagName("cfdi:Complemento") != null && xml.getElementsByTagName("cfdi:Complemento").getLength() !=0) ? xml.getElementsByTagName("cfdi:Complemento") : 
                                                                                                                                                                xml.getElementsByTagName("retenciones:Complemento");
            if(complementonode!=null){
                Node complementoPadre = complementonode.item(0);
                NodeList complementos = complementoPadre.getChildNodes();
                if(complementos!= null){
                    // Child nodes include whitespace text between elements, so only ELEMENT_NODE
                    // children are turned into entries.
                    for (int i = 0; i < complementos.getLength(); i++) {
                        Node n = complementos.item(i);
                        if(n.getNodeType()== Node.ELEMENT_NODE){
                            Element elemento = (Element) n;
                            /**
                             * DAR FORMATO A LOS DATOS QUE QUEREMOS EN LA BASE DE DATOS
                             */
                            String version = elemento.getAttribute("Version");
                            // getAttribute returns "" for a missing attribute, so the capitalized
                            // 3.3-style name is tried first and the lowercase name second. Either
                            // way the result is "" when neither exists.
                            if (version == null || version.isEmpty()) {
                                version = elemento.getAttribute("version");
                            }

                            String nombre_complemento = elemento.getNodeName();
                            version = (version == null || version.isEmpty()) ? "":version;
                            // The rendering comes from XMLParser.nodeToString with the same flags
                            // used for addendas without a template. It becomes
                            // complementoParseado, taking the place of the template-based text
                            // built in llenarComplemento.
                            String complemento_parseado = xparser.nodeToString(elemento, false,true);                              
                            Tcomplemento comple  = new Tcomplemento();
                            comple.setNombre(nombre_complemento);
                            comple.setVersion(version);
                            comple.setComplementoParseado(complemento_parseado);
                            listacomplementos.add(comple);
                        }
                    }
                    // The fresh list replaces the old one instead of being merged, so Tcomplemento
                    // entries added earlier are dropped, including their complementoXml.
                    comprobate.setTcomplementoList(listacomplementos);
                    return comprobate;
                }
            }
        } catch (FilesException fe) {
            fe.printStackTrace();
            // Parse errors are logged with the parser's message. The caller still gets the
            // comprobante with whatever list it already had.
            Bitacora.getUnicaInstancia().escribeError("[IdentificaXML] - procesarComplemento ->"+fe.getMensaje());
        }
        return comprobate;

    }
    
    /**
     * Aqui vamos a resolver todos los complementos que recibimos desde el C2KXML
     * concepto asosiados al 
     * <code>Tconceptos</code>. cada concepto puede llegar a tener diversos
     * complementos Concepto, aqui se estraen los datos relacionados con el
     * complemento que esta siendo analizado actualmente por esta Funcion.
     * <p>
     * El resultado se guarda como: <br>
     * <code>Tcomplementoconcepto</code>
     *
     * @param partida El o los datos introducidos nutriran el objeto
     * <code>Tconceptos</code> ya almacenado <code>partida</code>
     * @param elemNSI El nodo que es enviado para ser parseado y mapeado de un
     * elemento XMLParser que contiene al complemento del Concepto <p>
     *
     *         NodeName --> "Nombre estructurado"
     *         Namespace--> "http://www.sat.gob.mx/rentaria" NodeValue--> null
     *         Prefix--> null LocalName--> "Nomina" Value--> Variable Attribute
     *         Name --> Variable
     *         <p/>
     *
     *         NodeName --> "nomina:Percepciones" NodeType --> 1 Namespace -->
     *         "http://www.sat.gob.mx/rentaria" Prefix--> "nomina" NodeName -->
     *         "infoRenta" LocalName--> "infoRenta"--> NodeValue--> nulls
     *         Attribute Name --> TotalGravado Value--> Variable Attribute Name
     *         --> TotalExento Value--> Variable
     *         <p/>
     *
     *         NodeName --> "nomina:inmuebles" NodeType --> 1 Namespace -->
     *         "http://www.sat.gob.mx/rentaria" Prefix--> "nomina" NodeName -->
     *         "inmuebles" LocalName--> "inmuebles" NodeValue--> null Attribute
     *         Name --> tipoInmueble Value--> Variable
     *         <p/>
     *
     */
    public void llenarComplementoConcepto(Tconceptos partida, Element elemNSI, String xmlCompleto) {
        // Builds one Tcomplementoconcepto for a concept-level complement element and appends it to
        // the partida's list, creating the list on first use. The element is serialized to raw
        // XML, and a template named after the element's node name, when found, renders the whole
        // document into the parsed text. Transformer failures are printed and the entry is not
        // added.
        Tcomplementoconcepto comp = new Tcomplementoconcepto();
        /**
         * Aqui indicamos toda la logica para los diversos complemento Concepto
         * que se puedan llegar a presentar
         */
        comp.setNombre(elemNSI.getNodeName());
        comp.setVersion(""); //Aun no sabemos que factor del complemento es version

        Node node = elemNSI;
        StringWriter writer = new StringWriter();
        try {
            // Identity transform of only this element, stored as complementoConceptoXml.
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.transform(new DOMSource(node), new StreamResult(writer));
            String xml = writer.toString();
            comp.setComplementoConceptoXml(xml);
            // A new TplantillasFacade is started with this instance's key for each concept
            // complement. Documents with many concepts repeat this lookup once per element.
            Tplantillas plantilla = new TplantillasFacade().inicilizaFast(key).
                    buscarExacto(elemNSI.getNodeName(), "nombre");
            if (plantilla != null) {
                //Aplicamos la Plantilla y guardamos un parseado
                PlantillasTransformaciones trans = new PlantillasTransformaciones();
                String imp = "";
                try {
                    // As for header complements, the template runs on the full document text. A
                    // template failure is not fatal: its message is stored as the parsed text and
                    // the entry is still added.
                    imp = trans.transformaXml(xmlCompleto, "C2kTareas_lib"
                            + File.separator + "ParseaComplementosAddendas"
                            + File.separator + plantilla.getPathPlantilla());
                    comp.setComplementoConceptoParseado(imp);
                } catch (ExceptionPocoEsperada e) {
                    comp.setComplementoConceptoParseado("Error al intentar aplicar la platilla: " + e.getMessage());
                    e.printStackTrace();
                }
            } else {
                comp.setComplementoConceptoParseado("Lo sentimos no se tiene "
                        + "la plantilla de generacion del complemento concepto con"
                        + " nombre= " + elemNSI.getNodeName());
            }
            // The list is created on first use, so a partida without concept complements keeps a
            // null list.
            if (partida.getTcomplementoconceptoList() == null) {
                partida.setTcomplementoconceptoList(new ArrayList<Tcomplementoconcepto>());
            }
            partida.getTcomplementoconceptoList().add(comp);
        } catch (TransformerConfigurationException e) {
            e.printStackTrace();
        } catch (TransformerFactoryConfigurationError e) {
            e.printStackTrace();
        } catch (TransformerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Aqui vamos a resolver todas las addendas que recibimos desde el C2KXML
     * asosiadas al <code>Tcomprobante</code>. cada comprobante puede llegar a
     * tener diversas addendas asosiadas, aqui se estraen los datos relacionados
     * con la addenda que o las addendas que esta siendo analizada actualmente
     * por esta Funcion.
     *
     * @param comp32 El o los datos introducidos nutriran el objeto
     * <code>Tcomprobante</code> ya almacenado <code>comp32</code>
     * @param elemNSI El nodo que es enviado para ser parseado y mapeado de un
     * elemento XMLParser que contiene a la Addenda
     */
    public void llenarAddenda(Tcomprobante comp32, Element elemNSI) {
        // Builds one Taddenda per addenda element, keeping the raw XML and a parsed rendering, and
        // appends it to the comprobante's list, creating the list on first use. Any transformer or
        // template failure is printed and the addenda is not added.
        Taddenda comp = new Taddenda();
        /**
         * Aqui indicamos toda la logica para las diversas Addendas que se
         * puedan llegar a presentar
         */
        comp.setNombre(elemNSI.getNodeName());

        Node node = elemNSI;
        StringWriter writer = new StringWriter();
        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.transform(new DOMSource(node), new StreamResult(writer));
            String xml = writer.toString();
            comp.setAddendaXml(xml);
            Tplantillas plantilla = new TplantillasFacade().inicilizaFast(key).
                    buscarExacto(elemNSI.getNodeName(), "nombre");
            if (plantilla != null) {
                //Aplicamos la Plantilla y guardamos un parseado
                PlantillasTransformaciones trans = new PlantillasTransformaciones();
                // Unlike complements, the addenda template is applied only to this addenda's own
                // serialized XML, not to the full document.
                String imp = trans.transformaXml(xml, "C2kTareas_lib"
                        + File.separator + "ParseaComplementosAddendas"
                        + File.separator + plantilla.getPathPlantilla());
                comp.setAddendaParseada(imp);
            } else {
                // Without a template, the parsed field holds a string rendering of the node from
                // XMLParser.nodeToString, rather than a notice.
                comp.setAddendaParseada(new XMLParser().nodeToString(node, false, true));
            }
            // The addenda is appended only after both the raw and parsed texts are set, so a
            // failure above leaves no partial entry.
            if (comp32.getTaddendaList() == null) {
                comp32.setTaddendaList(new ArrayList<Taddenda>());
            }
            comp32.getTaddendaList().add(comp);

        } catch (TransformerConfigurationException e) {
            e.printStackTrace();
        } catch (TransformerFactoryConfigurationError e) {
            e.printStackTrace();
        } catch (TransformerException e) {
            e.printStackTrace();
        } catch (ExceptionPocoEsperada e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a type word to its one-letter code after trimming and upper-casing, so " ingreso "
     * gives 'I'. Any other word throws an Exception carrying the normalized text, which inflaCfdi
     * reports as an unexpected format.
     */
    public char tipoComprobante(String dato) throws Exception {
        dato = dato.trim().toUpperCase();
        if (dato.equals("INGRESO")) {
            return 'I';
        } else if (dato.equals("EGRESO")) {
            return 'E';
        } else if (dato.equals("TRASLADO")) {
            return 'T';
        } else if (dato.equals("RETENCION")) {
            return 'R';
        } else if (dato.equals("PAGO")) {
            return 'P';
        } else if (dato.equals("NOMINA")) {
            return 'N';
        }
        throw new Exception("No puedo identificar el tipo: " + dato);
    }

    /**
     * Shortens text that is longer than max characters before it is used for lookups and stored.
     * Null, empty and values no longer than max come back unchanged.
     */
    public String recortarCampo(String valor, int max) {
        if (valor != null && !valor.isEmpty() && valor.length() > max) {
            return valor.substring(0, max - 1);
        }
        return valor;
    }

    /**
     * Parses a decimal string such as "17.5" to 17.5. Null or text that is not a number yields 0
     * instead of an exception, after two error log lines with the key name and the exception.
     */
    private double validarDouble(String key, String valor) {
        double d = 0;
        try {
            d = Double.parseDouble(valor);
        } catch (NullPointerException | NumberFormatException e) {
            Bitacora.getUnicaInstancia().escribeError("NO SE PUDO CONVERTIR EL VALOR " + valor + " DE LA LLAVE " + key);
            Bitacora.getUnicaInstancia().escribeError("[IdentificaInflaXML] -> validarDouble >> " + e.toString());
        }
        return d;
    }
}
