/*
 * Reads comprobantes and their related rows from the database through JDBC on the connection held
 * by TelsaZa, and turns them into response objects. The public entry points select comprobantes by
 * reference, by serie plus folio, by a batch filter for an RFC, or through SingletonCF2 for a
 * user. All but the last go through getComprobantesBy, which builds its SQL with genQuery and
 * fills each Tcomprobante with emitter, receptor, conceptos, complementos and, for classification
 * 'P', pagos. genComprobanteRS then maps a loaded Tcomprobante to a ComprobanteRS, parsing the
 * stored complemento XML and, for payment complementos, reading each related document's
 * comprobante and XML file. Helpers that run nested lookups first read all their rows and close
 * their result set, and most catch exceptions, log them through Bitacora and return what they
 * built so far.
 */
package utilidades;

import com.c2k.utils.files.XMLParser;

import telsaZa.TelsaZa;

import meltalin.ExceptionDB;

import java.io.File;
import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import jpa.emp.Tcomplemento;
import jpa.emp.Tcomprobante;
import jpa.emp.Tconceptos;
import jpa.emp.Tcuentapredial;
import jpa.emp.TdetallePagos;
import jpa.emp.Tdomicilio;
import jpa.emp.Tpagos;
import jpa.emp.Tpersonas;
import jpa.emp.Tproductos;
import jpa.emp.Treceptornomina;
import jpa.emp.Tregimenfiscal;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pojos.CFLote;
import pojos.CFLoteRespuesta;
import pojos.comprobante.CTimbreFiscal;
import pojos.comprobante.ComplementoRS;
import pojos.comprobante.ComprobanteRS;
import pojos.comprobante.ConceptosRS;
import pojos.comprobante.DoctoRelacionadoRS;
import pojos.comprobante.GeneralRS;
import pojos.comprobante.ImpuestosRS;
import pojos.comprobante.PagoRS;
import pojos.comprobante.RetencionesRS;
import pojos.comprobante.TrasladadosRS;

/**
 * Holds no fields, so all state lives in the arguments, the database and the objects each call
 * creates.
 */
public class GeneraPolizasCFD {

    /**
     * Metodo para obtener los encabezados en base a una Referncia dada por el
     * usuario, la referencia se debe haber creado ya en la aplicacion de DD, de
     * lo contrario no se obtendra el comprobante o comprobantes requeridos.
     * 
     * @param jdbc:     Variable que contiene la conexion a la BD.
     * @param referencia: Referencia a la que apuntan los Comprobantes.
     * @return listaPol: Lista de objetos PolizasCF2 que tiene todos los
     *         Comprobantes que se obtuvieron en base a la referencia dada. Si la
     *         lista esta vacia significa que no se encontro la referencia; en
     *         cambio si el tamano es 1 o mas se obtuvieron Comprobantes.
     */
	@SuppressWarnings("unused")
	public List<PolizasCF2> getPolizaByReferencia(TelsaZa jdbc, String referencia) {
		List<PolizasCF2> listaPol = new ArrayList<PolizasCF2>();
		List<Tcomprobante> lista_tmp = new ArrayList<Tcomprobante>();
		try {
			// An unknown reference yields an empty id, and genQuery splices that empty text into
			// the IN subquery. The statement then cannot run, getComprobantesBy logs the error and
			// returns an empty list, and so the caller gets an empty list too.
			String id_documento = getIdDocumento(jdbc, referencia);
			Map<String, Object> VALORES = new HashMap<String, Object>();
			// Operation 2 reads this POLIZA key and places its text directly in the SQL instead of
			// binding it as a parameter.
			VALORES.put("POLIZA", id_documento);
			lista_tmp = getComprobantesBy(jdbc, VALORES, 2);
			MetodosGenerales gen = new MetodosGenerales();
			// Each comprobante arrives fully loaded (persons, conceptos, complementos) before
			// armarPolizasCF2 maps it. The order follows getComprobantesBy, which is HashMap
			// iteration order, not row order.
			for (Tcomprobante c : lista_tmp) {
				PolizasCF2 encabezado = gen.armarPolizasCF2(c);
				listaPol.add(encabezado);
			}
			return listaPol;
		} catch (Exception ex) {
			// On any failure the partly filled list is replaced, so callers get either every
			// mapped comprobante or none.
			listaPol = new ArrayList<PolizasCF2>();
			Bitacora.getUnicaInstancia().escribeError("[SingletonCF2] - nextByFolioSerie - ERROR AL CONSULTAR LAS POLIZAS: " + ex.toString());
			// ExceptionDB carries extra detail in getTrows, which is logged as a separate entry.
			if (ex instanceof ExceptionDB) {
				Bitacora.getUnicaInstancia().escribeError("[SingletonCF2] - nextByFolioSerie - ERROR DE EXCEPTIONDB:");
				Bitacora.getUnicaInstancia().escribeError(((ExceptionDB)ex).getTrows().toString());
			}
		}
		return listaPol;
	}

    /**
     * Metodo para obtener los encabezados en base a una Serie y Folio dados por
     * el usuario, el Comprobante se debe haber creado ya en la aplicacion de
     * DD, de lo contrario no se obtendra el Comprobante.
     * 
     * @param jdbc:       Variable que contiene la conexion a la BD.
     * @param folioserie: Cadena con SERIE+FOLIO; nunca debe llevar el '-'.
     * @return listaPol: Lista de objetos PolizasCF2 que tiene el Comprobantes
     *         que se obtuvo en base a la serie y folio dados. Si la lista esta
     *         vacia significa que no se encontro ningun Comprobante; en cambio
     *         si el tamano de la lista es 1 se encontro el Comprobante.
     */
	@SuppressWarnings("unused")
	public List<PolizasCF2> getPolizaByFolioSerie(TelsaZa jdbc, String folioserie) {
		List<PolizasCF2> listaPol = new ArrayList<PolizasCF2>();
		List<Tcomprobante> lista_tmp = new ArrayList<Tcomprobante>();
		try {
			Map<String, Object> VALORES = new HashMap<String, Object>();
			// Bound as a parameter against SERIE || FOLIO, so serie 'A' with folio '123' matches
			// only the string 'A123'. A dash or space between the parts would not match.
			VALORES.put("SERIEFOLIO", folioserie);
			lista_tmp = getComprobantesBy(jdbc, VALORES, 1);
			MetodosGenerales gen = new MetodosGenerales();
			for (Tcomprobante c : lista_tmp) {
				PolizasCF2 encabezado = gen.armarPolizasCF2(c);
				listaPol.add(encabezado);
			}
			return listaPol;
		} catch (Exception ex) {
			listaPol = new ArrayList<PolizasCF2>();
			Bitacora.getUnicaInstancia().escribeError("[SingletonCF2] - nextByFolioSerie - ERROR AL CONSULTAR LAS POLIZAS: " + ex.toString());
			if (ex instanceof ExceptionDB) {
				Bitacora.getUnicaInstancia().escribeError("[SingletonCF2] - nextByFolioSerie - ERROR DE EXCEPTIONDB:");
				Bitacora.getUnicaInstancia().escribeError(((ExceptionDB)ex).getTrows().toString());
			}
		}
		return listaPol;
	}

	/**
	 * Returns the comprobantes where the persons with this RFC take part, filtered by the CFLote,
	 * with each one mapped through genComprobanteRS.
	 */
	public CFLoteRespuesta getComprobantesLote(TelsaZa jdbc, CFLote data, String rfc) {
		List<ComprobanteRS> comprobantes = new ArrayList<ComprobanteRS>();
		CFLoteRespuesta lres = new CFLoteRespuesta();
		Map<String, Object> VALORES = new HashMap<String, Object>();
		try {
			// Every tpersonas row with this RFC is loaded, so an RFC registered more than once
			// adds all of its ids to the filter.
			List<Tpersonas> rfcs = getPersonas(rfc, jdbc);
			if (rfcs == null || rfcs.isEmpty()) {
				// This is not a NullPointerException, so it passes the catch below and reaches the
				// caller. Only null-pointer failures are logged and turned into a plain response.
				throw new IllegalArgumentException("La persona " + rfc + " no se encuentra registrada en la base de datos de DD.");
			} else {
				VALORES.put("PERSONAS", rfcs);
				// The CFLote goes to genQuery, which writes an adjusted final date back into it
				// when both dates are set.
				VALORES.put("DATA", data);
				List<Tcomprobante> tmp_comps = getComprobantesBy(jdbc, VALORES, 3);
				// When nothing matches, lres is returned without setComprobantes ever being
				// called.
				if (tmp_comps != null && !tmp_comps.isEmpty()) {
					for (Tcomprobante c : tmp_comps) {
						// genComprobanteRS trims emitter and receptor names without checking for
						// null. A comprobante whose person lookup failed throws here, and the
						// catch returns lres before setComprobantes runs.
						comprobantes.add(genComprobanteRS(jdbc, c));
					}
					lres.setComprobantes(comprobantes);
					return lres;
				}
			}
		} catch (NullPointerException e) {
			Bitacora.getUnicaInstancia().escribeError("ERROR AL OBTENER LOS COMPROBANTES EN LOTE. Detalle:");
			Bitacora.getUnicaInstancia().escribeError(e.getMessage());
		}
		return lres;
	}

	@SuppressWarnings("unchecked")
	public CFLoteRespuesta contabilidadHibrida(TelsaZa conn, String usuario) {
		CFLoteRespuesta res = new CFLoteRespuesta();
		List<ComprobanteRS> comprobantes = new ArrayList<ComprobanteRS>();
		// Selection for the user is delegated to SingletonCF2 with operation 6 and two null
		// arguments. The unchecked cast assumes that call returns a list of Tcomprobante.
		List<Tcomprobante> user_comprobantes = (List<Tcomprobante>) SingletonCF2.getSingletonObject().datosArregloCF2(6, null, null, usuario);
		// A null or empty list yields a response whose comprobantes were never set. Nothing here
		// catches exceptions from genComprobanteRS, so they reach the caller.
		if(user_comprobantes != null && !user_comprobantes.isEmpty()) {
			for(Tcomprobante comp : user_comprobantes) {
				comprobantes.add(genComprobanteRS(conn, comp));
			}
			res.setComprobantes(comprobantes);
			return res;
		} else {
			return res;
		}
	}

	/**
	 * Maps one loaded Tcomprobante to a ComprobanteRS: general header, conceptos, complementos and
	 * a fixed tax summary. Emitter, receptor and their RFC and name must be non-null, because they
	 * are trimmed without checks.
	 */
	private ComprobanteRS genComprobanteRS(TelsaZa conn, Tcomprobante c) {
		ComprobanteRS r = new ComprobanteRS();
		// new BigDecimal(double) keeps the exact binary value, so a subtotal of 0.1 becomes
		// 0.1000000000000000055511151231257827... rather than 0.1. Tipo de cambio and tipo de
		// comprobante are passed as strings through String.valueOf.
		GeneralRS defa = new GeneralRS(c.getSerie(), c.getFolio(), c.getFecha(), c.getFormaPago(),
				new BigDecimal(c.getSubTotal().doubleValue()), new BigDecimal(c.getDescuento().doubleValue()),
				c.getMoneda(), String.valueOf(c.getTipoCambio()), new BigDecimal(c.getTotal().doubleValue()),
				String.valueOf(c.getTipoComprobante()), c.getMetodoPago(), c.getUuid(), c.getIdemisor().getRfc().trim(),
				c.getIdemisor().getNombre().trim(), c.getIdreceptor().getRfc().trim(),
				c.getIdreceptor().getNombre().trim());
		r.setGeneral(defa);
		// Conceptos are set only when present, so a comprobante without them leaves the RS
		// conceptos untouched.
		if (c.getTconceptosList() != null && !c.getTconceptosList().isEmpty()) {
			List<ConceptosRS> conceptos = new ArrayList<ConceptosRS>();
			for (Tconceptos conc : c.getTconceptosList()) {
				// Cantidad goes through String.valueOf first, so 2.0 becomes the BigDecimal 2.0.
				// The money fields take the exact binary value of the double. Name and account
				// come from the Tproductos loaded by getConceptos, which must not be null.
				ConceptosRS concepto = new ConceptosRS(new BigDecimal(String.valueOf(conc.getCantidad())),
						conc.getIdproducto().getNombre(), new BigDecimal(conc.getValorUnitario().doubleValue()),
						new BigDecimal(conc.getImporte().doubleValue()), new BigDecimal(conc.getDescuento().doubleValue()),
						conc.getNoIdentificacion(), conc.getIdproducto().getCtaContable());
				conceptos.add(concepto);
			}
			r.setConceptos(conceptos);
		}
		// Complementos are read again from tcomplemento and replace any list c already carried.
		// This gives comprobantes from SingletonCF2 the same complemento data as those loaded by
		// getComprobantesBy.
		c.setTcomplementoList(getComplementos(c, conn));
		if (c.getTcomplementoList() != null && !c.getTcomplementoList().isEmpty()) {
			List<ComplementoRS> complementos = genComplementosRS(c, conn);
			r.setComplemento(complementos);
		}
		// The summary always holds three traslados and three retenciones, in this fixed order and
		// each starting with the total entry. Each list therefore has exactly three entries
		// whatever the amounts, zero included.
		List<TrasladadosRS> trasladoslist = new ArrayList<TrasladadosRS>();
		TrasladadosRS tras = new TrasladadosRS();
		tras.setImpuesto("totaltras");
		tras.setImporte(new BigDecimal(c.getTotalImpTras().doubleValue()));
		trasladoslist.add(tras);
		tras = new TrasladadosRS();
		tras.setImpuesto("003");
		tras.setImporte(new BigDecimal(c.getTotalIeps().doubleValue()));
		trasladoslist.add(tras);
		tras = new TrasladadosRS();
		tras.setImpuesto("002");
		tras.setImporte(new BigDecimal(c.getTotalIvaTras().doubleValue()));
		trasladoslist.add(tras);
		List<RetencionesRS> retencioneslist = new ArrayList<RetencionesRS>();
		RetencionesRS ret = new RetencionesRS();
		ret.setImpuesto("totalret");
		ret.setImporte(new BigDecimal(c.getTotalImpRet().doubleValue()));
		retencioneslist.add(ret);
		ret = new RetencionesRS();
		ret.setImpuesto("001");
		ret.setImporte(new BigDecimal(c.getTotalIsr().doubleValue()));
		retencioneslist.add(ret);
		ret = new RetencionesRS();
		ret.setImpuesto("002");
		ret.setImporte(new BigDecimal(c.getTotalIvaRet().doubleValue()));
		retencioneslist.add(ret);
		ImpuestosRS imp = new ImpuestosRS(trasladoslist, retencioneslist);
		r.setImpuestos(imp);
		return r;
	}

	/**
	 * Parses each stored complemento and dispatches on the lower-cased name of the parsed
	 * document's first child. Names containing timbrefiscaldigital go to the timbre reader and
	 * names containing pagos go to the payment reader. Any other name adds an empty ComplementoRS,
	 * so the output has one entry per complemento until an error stops the loop.
	 */
	private List<ComplementoRS> genComplementosRS(Tcomprobante comprobante, TelsaZa conn) {
		List<ComplementoRS> complementosrs = new ArrayList<ComplementoRS>();
		XMLParser parser = new XMLParser();
		try {
			for (Tcomplemento c : comprobante.getTcomplementoList()) {
				Document doc = parser.StringtoDOM(c.getComplementoParseado());
				String scompl = doc.getFirstChild().getNodeName();
				ComplementoRS complrs = new ComplementoRS();
				if (scompl.toLowerCase().contains("timbrefiscaldigital")) {
					complrs = obtenerComplementoTimbreFiscal(doc);
				} else if (scompl.toLowerCase().contains("pagos")) {
					// This branch ignores the parsed XML and builds from tcomp.getTpagos(), so two
					// payment complementos on one comprobante produce two copies of the same data.
					complrs = obtenerComplementosDePago(comprobante, conn);
				}
				complementosrs.add(complrs);
			}
			return complementosrs;
		} catch (Exception e) {
			Bitacora.getUnicaInstancia().escribeError("ERROR AL PARSEAR LOS COMPLEMENTOS DEL COMPROBANTE. DETALLE:");
			Bitacora.getUnicaInstancia().escribeError(e.getMessage());
		}
		return complementosrs;
	}
	
	/**
	 * Reads the timbre attributes from the root element of the parsed complemento and wraps them
	 * in a CTimbreFiscal.
	 */
	private ComplementoRS obtenerComplementoTimbreFiscal(Document doc) {
		ComplementoRS comp = new ComplementoRS();
		try {
			// The pattern has no zone, so FechaTimbrado is read in the JVM default time zone.
			// parse(String) stops where the pattern ends, so trailing text after the seconds is
			// ignored, but a shorter value throws.
			DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
			Element el = (Element) doc.getFirstChild();
			String fecha = el.getAttribute("FechaTimbrado");
			String uuid = el.getAttribute("UUID");
			String nocert = el.getAttribute("noCertificadoSAT");
			String sellocfd = el.getAttribute("selloCFD");
			String sellosat = el.getAttribute("selloSAT");
			String version = el.getAttribute("Version");
			fecha = (fecha == null) ? "" : fecha;
			uuid = (uuid == null) ? "" : uuid;
			nocert = (nocert == null) ? "" : nocert;
			sellocfd = (sellocfd == null) ? "" : sellocfd;
			sellosat = (sellosat == null) ? "" : sellosat;
			version = (version == null) ? "" : version;
			Date fechatimbrado = null;
			// An empty attribute leaves the date null instead of failing the parse.
			if (!fecha.isEmpty()) {
				fechatimbrado = format.parse(fecha);
			}
			CTimbreFiscal timbre = new CTimbreFiscal(fechatimbrado, uuid, nocert, sellocfd, sellosat, version);
			comp.setTimbref(timbre);
		} catch (Exception e) {
			Bitacora.getUnicaInstancia().escribeError("ERROR AL OBTENER EL COMPLEMENTO DE TIMBRE FISCAL. DETALLE:");
			Bitacora.getUnicaInstancia().escribeError(e.getMessage());
		}
		return comp;
	}
	
	/**
	 * Builds one PagoRS per tdetalle_pagos row of the comprobante. getComprobantesBy fills tpagos
	 * only for classification 'P', so other comprobantes get an empty ComplementoRS here.
	 */
	private ComplementoRS obtenerComplementosDePago(Tcomprobante tcomp, TelsaZa conn) {
		ComplementoRS comp = new ComplementoRS();
		try {
			if (tcomp.getTpagos() != null && tcomp.getTpagos().getTdetallePagosList() != null && !tcomp.getTpagos().getTdetallePagosList().isEmpty()) {
				List<PagoRS> listapagos = new ArrayList<PagoRS>();
				for (TdetallePagos det : tcomp.getTpagos().getTdetallePagosList()) {
					// Each detail runs its own query for related documents, and each related
					// document triggers a full comprobante lookup by UUID plus a possible XML file
					// read. The cost grows with the number of details times the number of related
					// documents.
					List<DoctoRelacionadoRS> relacionados = getDoctosRelacionadoRS(det.getIddetallePago(), conn);
					// The double monto is wrapped by new BigDecimal, which keeps its exact binary
					// value.
					PagoRS pagors = new PagoRS(det.getFechapago(), det.getFormadepagop(),
							det.getMonedap(), det.getTipocambiop(), new BigDecimal(det.getMonto()), det.getRfcemisorctaord(),
							det.getCtaordenante(), det.getCtabeneficiario(), relacionados, det.getRfcemisorctaben(), det.getNumoperacion(), det.getNombancoordext());
					listapagos.add(pagors);
				}
				comp.setPagos(listapagos);
				return comp;
			}
		} catch (Exception e) {
			Bitacora.getUnicaInstancia().escribeError("ERROR AL OBTENER LOS COMPLEMENTOS DE PAGO. Detalle:");
			Bitacora.getUnicaInstancia().escribeError(e.getMessage());
		}
		return comp;
	}

	@SuppressWarnings({ "static-access", "unchecked" })
	private String genQuery(Map<String, Object> VALORES, int operacion) {
		String query = "SELECT * FROM tcomprobante WHERE ";
		MetodosGenerales gen = new MetodosGenerales();
		String valor = "";
		switch (operacion) {
		case 1: {
			query += "SERIE || FOLIO = ?";
			break;
		}
		case 2: {
			// String.valueOf turns a missing key into the text null, which is placed in the SQL as
			// is.
			valor = String.valueOf(VALORES.get("POLIZA"));
			query += "IDCOMPROBANTE IN "
					+ "(SELECT IDCOMPROBANTE FROM tcomprobante_documentos WHERE IDDOCUMENTO = " + valor + ")";
			break;
		}
		case 3: {
			CFLote data = (CFLote) VALORES.get("DATA");
			List<Tpersonas> personas = (List<Tpersonas>) VALORES.get("PERSONAS");
			List<String> condiciones = new ArrayList<String>();
			if (personas != null && !personas.isEmpty()) {
				// Person ids are joined with commas, so ids 4, 9 and 12 give 4,9,12 for the IN
				// lists below.
				String idpersonas = String.valueOf(personas.get(0).getIdpersona());
				for(int i = 1; i < personas.size(); i++) {
					idpersonas += "," + String.valueOf(personas.get(i).getIdpersona());
				}
				// A blank means no side was chosen, so either side is matched. 'E' filters by
				// emitter and 'R' by receptor, and any other value adds no person filter.
				if (data.getEmitidorecibido() != ' ') {
					switch (data.getEmitidorecibido()) {
					case 'E': {
						condiciones.add("IDEMISOR IN " + "(" + idpersonas + ")");
						break;
					}
					case 'R': {
						condiciones.add("IDRECEPTOR IN " + "(" + idpersonas + ")");
						break;
					}
					}
				} else {
					condiciones.add("(IDEMISOR IN (" + idpersonas + ") OR IDRECEPTOR IN (" + idpersonas + "))");
				}
			}
			// With both dates set, the end is pushed forward by 23:59:59 so that a final date at
			// 00:00:00 covers its whole day. The new value is written back into data, so a CFLote
			// passed a second time moves forward again by the same amount.
			if (data.getFechainicial() != null && data.getFechafinal() != null) {
				Calendar cal = Calendar.getInstance();
				cal.setTime(data.getFechafinal());
				cal.add(Calendar.HOUR_OF_DAY, 23);
				cal.add(Calendar.MINUTE, 59);
				cal.add(Calendar.SECOND, 59);
				data.setFechafinal(cal.getTime());
				condiciones.add("FECHA BETWEEN '" + gen.formatoFechaparaFirebird(data.getFechainicial()) + "' AND '" + gen.formatoFechaparaFirebird(data.getFechafinal()) + "'");
			} else {
				// With only one date, FECHA must equal it exactly and no end-of-day shift is
				// applied.
				if (data.getFechainicial() != null) {
					condiciones.add("FECHA = '" + gen.formatoFechaparaFirebird(data.getFechainicial()) + "'");
				} else if (data.getFechafinal() != null) {
					condiciones.add("FECHA = '" + gen.formatoFechaparaFirebird(data.getFechafinal()) + "'");
				}
			}
			// A blank tipo adds no filter, and any other char is quoted into the SQL.
			if (data.getTipocomprobante() != ' ') {
				condiciones.add("TIPO_COMPROBANTE = '" + data.getTipocomprobante() + "'");
			}
			// The first condition follows WHERE directly and each later one is prefixed by AND.
			// For example, an emitter filter, a date range and a tipo give IDEMISOR IN (...) AND
			// FECHA BETWEEN ... AND TIPO_COMPROBANTE = '...'.
			if (!condiciones.isEmpty()) {
				int l = 0;
				for (int i = 0; i < condiciones.size(); i++) {
					if (l > 0) {
						query += " AND " + condiciones.get(i);
					} else {
						query += condiciones.get(i);
					}
					l++;
				}
			}
			break;
		}
		case 4: {
			query += "UUID = ?";
			break;
		}
		}
		// Every generated query is printed to standard output before it is returned.
		System.out.println("QUERY ->[" + query + "]");
		return query;
	}

	/**
	 * Returns as text the IDDOCUMENTO of the first tdocumentos row with this reference, or an
	 * empty string when no row matches or the query fails.
	 */
	private String getIdDocumento(TelsaZa jdbc, String referencia) {
		String id_documento = "";
		try {
			String query = "SELECT IDDOCUMENTO FROM tdocumentos WHERE REFERENCIA = ?";
			PreparedStatement ps = jdbc.getConn().prepareStatement(query);
			ps.setString(1, referencia);
			ResultSet rs = ps.executeQuery();
			// Only the first row is read. The value is kept as a string because operation 2
			// splices it into its SQL text.
			if (rs.next()) {
				id_documento = rs.getString(1);
			}
			ps.close();
			rs.close();
		} catch (Exception e) {
			e.printStackTrace();
			Bitacora.getUnicaInstancia().escribeError("[GeneraPolizaCFD] - getIdDocumento - Ocurrio un error al intentar obtener el id del documento con la referencia " + referencia + ". Detalle:");
			Bitacora.getUnicaInstancia().escribeError(e.toString());
		}
		return id_documento;
	}

	@SuppressWarnings("unused")
	private List<Tcomprobante> getComprobantesBy(TelsaZa jdbc, Map<String, Object> VALORES, int operacion) {
		List<Tcomprobante> lista_comps = new ArrayList<Tcomprobante>();
		String query = genQuery(VALORES, operacion);
		try {
			ResultSet rs = null;
			PreparedStatement ps = null;
			ps = jdbc.getConn().prepareStatement(query);
			// Only operations 1 and 4 have a placeholder to bind, because 2 and 3 carry their
			// values in the SQL text.
			if (operacion == 1) {
				ps.setString(1, String.valueOf(VALORES.get("SERIEFOLIO")));
			} else if (operacion == 4) {
				ps.setString(1, String.valueOf(VALORES.get("UUID")));
			}
			rs = ps.executeQuery();
			// Keys are new int[] arrays, which hash by identity, so every row gets its own entry
			// even when ids repeat. The list built later follows HashMap iteration order rather
			// than row order.
			Map<int[], Tcomprobante> MAPA_COMPROBANTES = new HashMap<int[], Tcomprobante>();
			while (rs.next()) {
				int[] ids = new int[2];
				Tcomprobante comp = new Tcomprobante();
				// Columns are read by position from SELECT *, so the tcomprobante column order
				// must match indexes 1 to 44.
				comp.setIdcomprobante(rs.getInt(1));
				comp.setVersion(rs.getString(2));
				comp.setSerie(rs.getString(3));
				comp.setFolio(rs.getString(4));
				comp.setFecha(rs.getDate(5));
				comp.setSello(rs.getString(6));
				comp.setFormaPago(rs.getString(7));
				comp.setNoCertificado(rs.getString(8));
				comp.setCertificado(rs.getBytes(9));
				comp.setCondicionesPago(rs.getString(10));
				comp.setSubTotal(rs.getDouble(11));
				comp.setDescuento(rs.getDouble(12));
				comp.setMotivoDescuento(rs.getString(13));
				comp.setTipoCambio(rs.getDouble(14));
				comp.setMoneda(rs.getString(15));
				comp.setTotal(rs.getDouble(16));
				// A null TIPO_COMPROBANTE becomes a blank char instead of failing on charAt.
				comp.setTipoComprobante(rs.getString(17) == null ? ' ' : rs.getString(17).charAt(0));
				comp.setMetodoPago(rs.getString(18));
				comp.setLugarExpedicion(rs.getString(19));
				comp.setNumCtaPago(rs.getString(20));
				// Emitter and receptor ids are kept aside because resolving them needs further
				// queries, which run only after this result set is done.
				ids[0] = rs.getInt(21);
				ids[1] = rs.getInt(22);
				comp.setUsoCfdiReceptor(rs.getString(23));
				comp.setEmitidoRecibido(rs.getBoolean(24));
				comp.setEstatus(rs.getBoolean(25));
				comp.setFechaCancelacion(rs.getDate(26));
				comp.setTotalImpRet(rs.getDouble(27));
				comp.setTotalImpTras(rs.getDouble(28));
				comp.setTotalIvaRet(rs.getDouble(29));
				comp.setTotalIvaTras(rs.getDouble(30));
				comp.setTotalIeps(rs.getDouble(31));
				comp.setTotalIsr(rs.getDouble(32));
				comp.setFechaRegDb(rs.getDate(33));
				comp.setDescargadoSat(rs.getBoolean(34));
				comp.setUuid(rs.getString(35));
				comp.setTfdNoCertificado(rs.getString(36));
				comp.setTfdFecha(rs.getDate(37));
				comp.setTfdVersion(rs.getString(38));
				comp.setAnno(rs.getInt(39));
				comp.setMes(rs.getInt(40));
				// Unlike column 17, this column is not null-checked. A null here throws, and the
				// catch is reached before any comprobante has been added to the list.
				comp.setClasificacionComprobante(rs.getString(41).charAt(0));
				comp.setValidado(rs.getShort(42));
				comp.setErrorValidacion(rs.getString(43));
				comp.setComentario(rs.getString(44));
				MAPA_COMPROBANTES.put(ids, comp);
			}
			ps.close();
			rs.close();
			// Each entry is completed with nested lookups. getPersona returns null when the id has
			// no row, and genComprobanteRS later throws when it reads that person's name.
			Set<Entry<int[], Tcomprobante>> mapset = MAPA_COMPROBANTES.entrySet();
			Iterator<Entry<int[], Tcomprobante>> it = mapset.iterator();
			while(it.hasNext()) {
				Map.Entry<int[], Tcomprobante> entry = it.next();
				int[] temp = entry.getKey();
				Tcomprobante tcomp = entry.getValue();
				tcomp.setIdemisor(getPersona(temp[0], jdbc));
				tcomp.setIdreceptor(getPersona(temp[1], jdbc));
				tcomp.setTconceptosList(getConceptos(tcomp, jdbc));
				tcomp.setTcomplementoList(getComplementos(tcomp, jdbc));
				// Pagos are loaded only for classification 'P', and obtenerComplementosDePago
				// reads nothing without them.
				if(tcomp.getClasificacionComprobante() == 'P') {
					tcomp.setTpagos(getPagos(tcomp, jdbc));
				}
				lista_comps.add(tcomp);
			}
			return lista_comps;
		} catch (Exception e) {
			Bitacora.getUnicaInstancia().escribeError("[GeneraPolizaCFD] - getComprobantesBy - ERROR AL OBTENER LOS COMPROBANTES. Detalle:");
			Bitacora.getUnicaInstancia().escribeError(e.toString());
		}
		// Any exception is logged in the catch above, and the comprobantes added so
		// far are returned. A failure while reading rows always yields an empty list.
		return lista_comps;
	}

	/**
	 * Finds the tpagos row of the comprobante, keeping the last one if there are several, and
	 * attaches its details. Returns null when there is no row or when an error occurs.
	 */
	private Tpagos getPagos(Tcomprobante tcomp, TelsaZa conn) {
		Tpagos tpagos = null;
		try {
			ResultSet rs = null;
			PreparedStatement stmt = null;
			String query = "SELECT IDPAGO FROM tpagos WHERE IDCOMPROBANTE = ?";
			stmt = conn.getConn().prepareStatement(query);
			stmt.setInt(1, tcomp.getIdcomprobante());
			rs = stmt.executeQuery();
			while(rs.next()) {
				tpagos = new Tpagos();
				tpagos.setIdcomprobante(tcomp);
				tpagos.setIdpago(rs.getInt(1));
			}
			stmt.close();
			rs.close();
			// Details are read only after the statement is closed, and only when a row was found.
			if(tpagos != null) {
				tpagos.setTdetallePagosList(getDetallePagos(tpagos, conn));
			}
			return tpagos;
		} catch (Exception e) {
			Bitacora.getUnicaInstancia().escribeError("ERROR AL OBTENER LOS PAGOS DEL COMPROBANTE. Detalle:");
			Bitacora.getUnicaInstancia().escribeError(e.getMessage());
		}
		return tpagos;
	}
	
	/**
	 * Reads every tdetalle_pagos row of the pago by column position. Column 2 is skipped because
	 * the owning Tpagos is set directly.
	 */
	private List<TdetallePagos> getDetallePagos(Tpagos pago, TelsaZa conn) {
		List<TdetallePagos> detalles = new ArrayList<TdetallePagos>();
		try {
			ResultSet rs = null;
			PreparedStatement ps = null;
			String query = "SELECT * FROM tdetalle_pagos WHERE IDPAGO = ?";
			ps = conn.getConn().prepareStatement(query);
			ps.setInt(1, pago.getIdpago());
			rs = ps.executeQuery();
			while (rs.next()) {
				TdetallePagos detalle = new TdetallePagos();
				detalle.setIddetallePago(rs.getInt(1));
				detalle.setIdpago(pago);
				detalle.setFechapago(rs.getDate(3));
				detalle.setFormadepagop(rs.getString(4));
				detalle.setMonedap(rs.getString(5));
				detalle.setTipocambiop(rs.getDouble(6));
				detalle.setMonto(rs.getDouble(7));
				detalle.setNumoperacion(rs.getString(8));
				detalle.setRfcemisorctaord(rs.getString(9));
				detalle.setNombancoordext(rs.getString(10));
				detalle.setCtaordenante(rs.getString(11));
				detalle.setRfcemisorctaben(rs.getString(12));
				detalle.setCtabeneficiario(rs.getString(13));
				detalle.setTipocadpago(rs.getString(14));
				detalle.setCertpago(rs.getBytes(15));
				detalle.setCadpago(rs.getString(16));
				detalle.setSellopago(rs.getBytes(17));
				detalles.add(detalle);
			}
			ps.close();
			rs.close();
			return detalles;
		} catch (Exception e) {
			Bitacora.getUnicaInstancia().escribeError("ERROR AL OBTENER EL DETALLEDE LOS PAGOS. Detalle:");
			Bitacora.getUnicaInstancia().escribeError(e.getMessage());
		}
		return detalles;
	}
	
	/**
	 * Reads the related documents of one payment detail from columns 4 to 13, then completes each
	 * one with data from its original comprobante.
	 */
	private List<DoctoRelacionadoRS> getDoctosRelacionadoRS(int iddetalle, TelsaZa conn) {
		List<DoctoRelacionadoRS> relacionados = new ArrayList<DoctoRelacionadoRS>();
		try {
			ResultSet rs = null;
			PreparedStatement ps = null;
			String query = "SELECT * FROM tcfdi_relacionados WHERE IDDETALLE_PAGO = ?";
			ps = conn.getConn().prepareStatement(query);
			ps.setInt(1, iddetalle);
			rs = ps.executeQuery();
			List<DoctoRelacionadoRS> reltemp = new ArrayList<DoctoRelacionadoRS>();
			while(rs.next()) {
				DoctoRelacionadoRS docto = new DoctoRelacionadoRS();
				docto.setIddocumento(rs.getString(4));
				docto.setSerie(rs.getString(5));
				docto.setFolio(rs.getString(6));
				docto.setMonedadr(rs.getString(7));
				docto.setMetodopagodr(rs.getString(8));
				docto.setTipocambiodr(rs.getString(9));
				docto.setNumparcialidad(rs.getInt(10));
				// Amounts are doubles wrapped by new BigDecimal, which keeps the exact binary
				// value, so 0.1 is not stored as exactly 0.1.
				docto.setImportesaldoanterior(new BigDecimal(rs.getDouble(11)));
				docto.setImportepagado(new BigDecimal(rs.getDouble(12)));
				docto.setImportesaldoinsoluto(new BigDecimal(rs.getDouble(13)));
				reltemp.add(docto);
			}
			ps.close();
			rs.close();
			// Completion waits until the statement is closed because getInfoComplementaria runs
			// its own queries. Its failures are caught inside it, so each document is still added.
			if(!reltemp.isEmpty()) {
				for(DoctoRelacionadoRS tmp : reltemp) {
					relacionados.add(getInfoComplementaria(tmp, conn));
				}
			}
			return relacionados;
		} catch (Exception e) {
			Bitacora.getUnicaInstancia().escribeError("ERROR AL OBTENER LOS DOCUMENTOS RELACIONADOS. Detalle:");
			Bitacora.getUnicaInstancia().escribeError(e.getMessage());
		}
		return relacionados;
	}
	
	/**
	 * Completes a related document with the date, total and taxes of the comprobante whose UUID
	 * equals its id document. Database values are preferred and the stored XML file is the
	 * fallback.
	 */
	private DoctoRelacionadoRS getInfoComplementaria(DoctoRelacionadoRS docto, TelsaZa conn) {
		try {
			Map<String, Object> VALORES = new HashMap<String, Object>();
			VALORES.put("UUID", docto.getIddocumento());
			// Operation 4 binds the UUID. Only the first match is used, in HashMap order when
			// there are several.
			List<Tcomprobante> comps = getComprobantesBy(conn, VALORES, 4);
			Tcomprobante ingreso = (comps.isEmpty()) ? null : comps.get(0);
			File xml = null;
			Date fechaoriginal = null;
			BigDecimal total = BigDecimal.valueOf(0);
			if(ingreso != null) {
				// The XML path comes from the MetodosGenerales folder and file naming for that
				// comprobante. Without a match no file is read, the date stays null and the total
				// stays zero.
				String pathxmlfile = MetodosGenerales.creaPathCarpetas(ingreso);
				pathxmlfile = pathxmlfile + File.separator + MetodosGenerales.creaNombreArchivo(ingreso) + ".xml";
				xml = new File(pathxmlfile);
				fechaoriginal = ingreso.getFecha();
				total = BigDecimal.valueOf(ingreso.getTotal().doubleValue());
			}
			if(xml != null && xml.exists()) {
				XMLParser parser = new XMLParser();
				Document doc = parser.XMLFiletoDOM(xml);
				Element comprobante = doc.getDocumentElement();
				DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
				// XML values fill only the gaps. The date is taken only when null, and the total
				// only when its integer part is zero, so a database total of 0.75 is replaced by
				// the XML Total attribute while 1.50 is kept.
				fechaoriginal = (fechaoriginal == null) ? format.parse(comprobante.getAttribute("Fecha")) : fechaoriginal;
				total = (total.intValue() == 0) ? new BigDecimal(comprobante.getAttribute("Total")) : total;
				List<TrasladadosRS> trasladados = new ArrayList<TrasladadosRS>();
				List<RetencionesRS> retenciones = new ArrayList<RetencionesRS>();
				// The last cfdi:Impuestos element in document order is used. If the file has none,
				// item(-1) returns null and the next line throws, and the catch then also skips
				// setting the date and total.
				int sizeimpuestos = comprobante.getElementsByTagName("cfdi:Impuestos").getLength();
				Node nimpuestos = comprobante.getElementsByTagName("cfdi:Impuestos").item(sizeimpuestos - 1);
				NodeList impuestos = nimpuestos.getChildNodes();
				for(int i = 0; i < impuestos.getLength(); i++) {
					Node t = impuestos.item(i);
					NodeList tr = t.getChildNodes();
					// Text nodes between elements are skipped at both levels, and only the
					// children of Retenciones and Traslados are read. Their Importe must be a
					// valid decimal, or new BigDecimal throws.
					if(t.getNodeType() == Node.ELEMENT_NODE) {
						switch (t.getNodeName()) {
						case "cfdi:Retenciones": {
							for(int j = 0; j < tr.getLength(); j++) {
								if (tr.item(j).getNodeType() != Node.ELEMENT_NODE) continue;
								Element el = (Element) tr.item(j);
								RetencionesRS ret = new RetencionesRS(new BigDecimal(el.getAttribute("Importe")), el.getAttribute("Impuesto"));
								retenciones.add(ret);
							}
							break;
						}
						case "cfdi:Traslados": {
							for(int j = 0; j < tr.getLength(); j++) {
								if (tr.item(j).getNodeType() != Node.ELEMENT_NODE) continue;
								Element el = (Element) tr.item(j);
								TrasladadosRS tra = new TrasladadosRS(el.getAttribute("Base"), el.getAttribute("Impuesto"), el.getAttribute("TipoFactor"),
										el.getAttribute("TasaOCuota"), new BigDecimal(el.getAttribute("Importe")));
								trasladados.add(tra);
							}
							break;
						}
						}
					}
				}
				// Taxes are set only when the XML was read, while the date and total are set in
				// both cases.
				ImpuestosRS imp = new ImpuestosRS(trasladados, retenciones);
				docto.setImpuestos(imp);
			}
			docto.setFechaoriginal(fechaoriginal);
			docto.setImporteoriginal(total);
		} catch (Exception e) {
			Bitacora.getUnicaInstancia().escribeError("ERROR al obtener la informacion complementaria. Detalle:");
			Bitacora.getUnicaInstancia().escribeError(e.getMessage());
		}
		return docto;
	}
	
	/**
	 * Loads one person by id together with its domicilio, regimen fiscal and receptor nomina. When
	 * no row matches, persona stays null, the first setter after the loop throws, and the catch
	 * logs the error and returns null. With several rows, the last one wins.
	 */
	private Tpersonas getPersona(int idpersona, TelsaZa conn) {
		Tpersonas persona = null;
		try {
			ResultSet rs = null;
			PreparedStatement ps = null;
			String query = "SELECT IDPERSONA, RFC, NOMBRE, RESIDENCIA_FISCAL, NUM_REG_ID_TRIB, TIPO_PERSONA, IDDOMICILIO, IDREGIMEN_FISCAL, IDRECEPTORNOMINA FROM tpersonas WHERE IDPERSONA = ?";
			ps = conn.getConn().prepareStatement(query);
			ps.setInt(1, idpersona);
			rs = ps.executeQuery();
			int id_dom = 0, id_regimenfis = 0, id_recnomina = 0;
			while (rs.next()) {
				persona = new Tpersonas();
				persona.setIdpersona(rs.getInt(1));
				persona.setRfc(rs.getString(2));
				persona.setNombre(rs.getString(3));
				persona.setResidenciaFiscal(rs.getString(4));
				persona.setNumRegIdTrib(rs.getString(5));
				persona.setTipoPersona(rs.getShort(6));
				// getInt returns 0 for an SQL NULL, and that 0 is looked up like any other id.
				id_dom = rs.getInt(7);
				id_regimenfis = rs.getInt(8);
				id_recnomina = rs.getInt(9);
			}
			ps.close();
			rs.close();
			persona.setIddomicilio(getDomicilio(id_dom, conn));
			persona.setIdregimenFiscal(getRegimenFiscal(id_regimenfis, conn));
			persona.setIdreceptornomina(getSyroLor(id_recnomina, conn));
			return persona;
		} catch (Exception e) {
			Bitacora.getUnicaInstancia().escribeError("[SingletonCF2] - obtenerPersona - ERROR AL OBTENER LA PERSONA " + idpersona);
			Bitacora.getUnicaInstancia().escribeError(e.toString());
		}
		return persona;
	}

	/**
	 * Loads every person with the given RFC. The RFC is set from the argument rather than read
	 * back, and related rows are fetched only after the result set is closed.
	 */
	private List<Tpersonas> getPersonas(String rfc, TelsaZa conn) {
		List<Tpersonas> personas = new ArrayList<Tpersonas>();
		try {
			ResultSet rs = null;
			PreparedStatement ps = null;
			// Each person is paired with its three foreign ids. The returned list follows this
			// map's iteration order, not row order.
			Map<Tpersonas, int[]> VALORES_APOYO = new HashMap<Tpersonas, int[]>();
			String query = "SELECT IDPERSONA, NOMBRE, RESIDENCIA_FISCAL, NUM_REG_ID_TRIB, TIPO_PERSONA, IDDOMICILIO, IDREGIMEN_FISCAL, IDRECEPTORNOMINA FROM tpersonas WHERE RFC = ?";
			ps = conn.getConn().prepareStatement(query);
			ps.setString(1, rfc);
			rs = ps.executeQuery();
			while (rs.next()) {
				Tpersonas persona = new Tpersonas();
				int[] ids = new int[3];
				persona.setIdpersona(rs.getInt(1));
				persona.setRfc(rfc);
				persona.setNombre(rs.getString(2));
				persona.setResidenciaFiscal(rs.getString(3));
				persona.setNumRegIdTrib(rs.getString(4));
				persona.setTipoPersona(rs.getShort(5));
				ids[0] = rs.getInt(6);
				ids[1] = rs.getInt(7);
				ids[2] = rs.getInt(8);
				VALORES_APOYO.put(persona, ids);
			}
			ps.close();
			rs.close();
			for (Map.Entry<Tpersonas, int[]> entry : VALORES_APOYO.entrySet()) {
				Tpersonas persona = entry.getKey();
				int[] ids = entry.getValue();
				persona.setIddomicilio(getDomicilio(ids[0], conn));
				persona.setIdregimenFiscal(getRegimenFiscal(ids[1], conn));
				persona.setIdreceptornomina(getSyroLor(ids[2], conn));
				personas.add(persona);
			}
			return personas;
		} catch (Exception e) {
			Bitacora.getUnicaInstancia().escribeError("[SingletonCF2] - obtenerPersona - ERROR AL OBTENER LA PERSONA " + rfc);
			Bitacora.getUnicaInstancia().escribeError(e.toString());
		}
		return personas;
	}

	/**
	 * Returns the domicilio for the id: the last row if there are several, or null when none
	 * matches or the query fails. The statement and result set are closed in the finally block.
	 */
	private Tdomicilio getDomicilio(int id_dom, TelsaZa conn) {
		Tdomicilio dom = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			String query = "SELECT * FROM tdomicilio WHERE IDDOMICILIO = ?";
			ps = conn.getConn().prepareStatement(query);
			ps.setInt(1, id_dom);
			rs = ps.executeQuery();
			while (rs.next()) {
				dom = new Tdomicilio();
				dom.setIddomicilio(rs.getInt(1));
				dom.setCalle(rs.getString(2));
				dom.setNoExterior(rs.getString(3));
				dom.setNoInterior(rs.getString(4));
				dom.setColonia(rs.getString(5));
				dom.setLocalidad(rs.getString(6));
				dom.setReferencia(rs.getString(7));
				dom.setMunicipio(rs.getString(8));
				dom.setEstado(rs.getString(9));
				dom.setPais(rs.getString(10));
				dom.setCodigoPostal(rs.getString(11));
			}
		} catch (Exception e) {
			Bitacora.getUnicaInstancia().escribeError("[SingletonCF2] - getDomicilio - ERROR AL OBTENER LA DIRECCION DE LA PERSONA");
			e.printStackTrace();
		} finally {
			try {
				if (ps != null)
					ps.close();
				if (rs != null)
					rs.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return dom;
	}
	/**
	 * Same pattern as getDomicilio, applied to tregimenfiscal and reading only the id and name.
	 */
	private Tregimenfiscal getRegimenFiscal(int id_regimen, TelsaZa conn) {
		Tregimenfiscal regimen = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			String query = "SELECT * FROM tregimenfiscal WHERE IDREGIMEN_FISCAL = ?";
			ps = conn.getConn().prepareStatement(query);
			ps.setInt(1, id_regimen);
			rs = ps.executeQuery();
			while (rs.next()) {
				regimen = new Tregimenfiscal();
				regimen.setIdregimenFiscal(rs.getInt(1));
				regimen.setNombre(rs.getString(2));
			}
		} catch (Exception e) {
			Bitacora.getUnicaInstancia().escribeError("[SingletonCF2] - getDomicilio - ERROR AL OBTENER EL REGIMEN FISCAL DE LA PERSONA");
			e.printStackTrace();
		} finally {
			try {
				if (ps != null)
					ps.close();
				if (rs != null)
					rs.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return regimen;
	}
	/**
	 * Reads a treceptornomina row by id into a Treceptornomina, columns 1 to 19, and returns null
	 * when nothing matches. Statement and result set are closed in the try and again in the
	 * finally block.
	 */
	private Treceptornomina getSyroLor(int id_syrolor, TelsaZa conn) {
		Treceptornomina rec = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			String query = "SELECT * FROM treceptornomina WHERE IDRECEPTORNOMINA = ?";
			ps = conn.getConn().prepareStatement(query);
			ps.setInt(1, id_syrolor);
			rs = ps.executeQuery();
			while (rs.next()) {
				rec = new Treceptornomina();
				rec.setIdreceptornomina(rs.getInt(1));
				rec.setCurp(rs.getString(2));
				rec.setNumSs(rs.getString(3));
				rec.setFechaIniRelLaboral(rs.getDate(4));
				rec.setAntiguedad(rs.getString(5));
				rec.setTipocontrato(rs.getString(6));
				rec.setSindicalizado(rs.getString(7));
				rec.setTipojornada(rs.getString(8));
				rec.setTiporegimen(rs.getString(9));
				rec.setNumempleado(rs.getString(10));
				rec.setDepartamento(rs.getString(11));
				rec.setPuesto(rs.getString(12));
				rec.setRiesgopuesto(rs.getString(13));
				rec.setPeriodicidadPago(rs.getString(14));
				rec.setBanco(rs.getString(15));
				rec.setCuentaBancaria(rs.getString(16));
				rec.setSalarioBaseCotapor(rs.getDouble(17));
				rec.setSalarioDiarioIntegrado(rs.getDouble(18));
				rec.setClaveEntFed(rs.getString(19));
			}
			ps.close();
			rs.close();
		} catch (Exception e) {
			Bitacora.getUnicaInstancia().escribeLog("[SingletonCF2] - getSyroLor - ERROR AL OBTENER EL RECEPTOR NOMINA DE LA PERSONA");
			e.printStackTrace();
		} finally {
			try {
				if (ps != null)
					ps.close();
				if (rs != null)
					rs.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return rec;
	}

	/**
	 * Reads each tcomplemento row of the comprobante. Column 5 holds the text that
	 * genComplementosRS parses, and column 2 is replaced by the owning comprobante. On error, the
	 * rows read so far are returned.
	 */
	private List<Tcomplemento> getComplementos(Tcomprobante comprobante, TelsaZa conn) {
		List<Tcomplemento> complementos = new ArrayList<Tcomplemento>();
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			String query = "SELECT * FROM tcomplemento WHERE IDCOMPROBANTE = ?";
			ps = conn.getConn().prepareStatement(query);
			ps.setInt(1, comprobante.getIdcomprobante());
			rs = ps.executeQuery();
			while(rs.next()) {
				Tcomplemento compl = new Tcomplemento();
				compl.setIdcomplemento(rs.getInt(1));
				compl.setIdcomprobante(comprobante);
				compl.setNombre(rs.getString(3));
				compl.setVersion(rs.getString(4));
				compl.setComplementoParseado(rs.getString(5));
				compl.setComplementoXml(rs.getString(6));
				complementos.add(compl);
			}
			ps.close();
			rs.close();
			return complementos;
		} catch (Exception e) {
			Bitacora.getUnicaInstancia().escribeError("ERROR AL OBTENER LOS COMPLEMENTOS:");
			Bitacora.getUnicaInstancia().escribeError(e.getMessage());
		}
		return complementos;
	}
	
	/**
	 * Reads conceptos by position and, after closing the result set, attaches the product and
	 * cuenta predial from columns 3 and 4. The list follows HashMap order. On error it holds only
	 * the conceptos already completed, which is none if the failure happens while reading rows.
	 */
	private List<Tconceptos> getConceptos(Tcomprobante comprobante, TelsaZa conn) {
		List<Tconceptos> lista_conceptos = new ArrayList<Tconceptos>();
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			String query = "SELECT * FROM tconceptos WHERE IDCOMPROBANTE = ?";
			ps = conn.getConn().prepareStatement(query);
			ps.setInt(1, comprobante.getIdcomprobante());
			rs = ps.executeQuery();
			Map<int[], Tconceptos> MAPA_INFO_COMPLEMENTARIA = new HashMap<int[], Tconceptos>();
			while (rs.next()) {
				int[] ids = new int[2];
				Tconceptos concepto = new Tconceptos();
				concepto.setIdconcepto(rs.getInt(1));
				concepto.setIdcomprobante(comprobante);
				ids[0] = rs.getInt(3);
				ids[1] = rs.getInt(4);
				concepto.setCantidad(rs.getDouble(5));
				concepto.setValorUnitario(rs.getDouble(6));
				concepto.setImporte(rs.getDouble(7));
				concepto.setDescuento(rs.getDouble(8));
				concepto.setNoIdentificacion(rs.getString(9));
				concepto.setUnidad(rs.getString(10));
				concepto.setTotalImpRet(rs.getDouble(11));
				concepto.setTotalImpTras(rs.getDouble(12));
				concepto.setTotalIvaRet(rs.getDouble(13));
				concepto.setTotalIvaTras(rs.getDouble(14));
				concepto.setTotalIeps(rs.getDouble(15));
				concepto.setTotalIsr(rs.getDouble(16));
				MAPA_INFO_COMPLEMENTARIA.put(ids, concepto);
			}
			ps.close();
			rs.close();
			Set<Entry<int[], Tconceptos>> set = MAPA_INFO_COMPLEMENTARIA.entrySet();
			Iterator<Entry<int[], Tconceptos>> it = set.iterator();
			while(it.hasNext()) {
				Map.Entry<int[], Tconceptos> entry = it.next();
				int[] temp = entry.getKey();
				Tconceptos ctemp = entry.getValue();
				ctemp.setIdproducto(getProducto(temp[0], conn));
				ctemp.setIdcuentaPredial(getCuentaPredial(temp[1], conn));
				lista_conceptos.add(ctemp);
			}
		} catch (Exception e) {
			Bitacora.getUnicaInstancia().escribeError("[SingletonCF2] - getConceptos - ERROR AL OBTENER LOS CONCEPTOS");
			e.printStackTrace();
		} finally {
			try {
				if (ps != null)
					ps.close();
				if (rs != null)
					rs.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return lista_conceptos;
	}
	
	/**
	 * Returns the product for the id, with its name trimmed. A null name throws after producto was
	 * created, so the caught error leaves a product with only its id set.
	 */
	private Tproductos getProducto(int id_producto, TelsaZa conn) {
		Tproductos producto = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			String query = "SELECT * FROM tproductos WHERE IDPRODUCTO = ?";
			ps = conn.getConn().prepareStatement(query);
			ps.setInt(1, id_producto);
			rs = ps.executeQuery();
			while(rs.next()) {
				producto = new Tproductos();
				producto.setIdproducto(rs.getInt(1));
				producto.setNombre(rs.getString(2).trim());
				producto.setCtaContable(rs.getString(3));
			}
			ps.close();
			rs.close();
		} catch (Exception e) {
			Bitacora.getUnicaInstancia().escribeError("[SingletonCF2] - getProducto - ERROR AL OBTENER LA EL PRODUCTO");
			e.printStackTrace();
		} finally {
			try {
				if (ps != null)
					ps.close();
				if (rs != null)
					rs.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return producto;
	}
	
	/**
	 * Returns the cuenta predial (id and number) for the id, or null when none matches. An id of 0
	 * from a NULL column is queried like any other id.
	 */
	private Tcuentapredial getCuentaPredial(int id_cuenta_predial, TelsaZa conn) {
		Tcuentapredial cuenta = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			String query = "SELECT * FROM tcuentapredial WHERE IDCUENTA_PREDIAL = ?";
			ps = conn.getConn().prepareStatement(query);
			ps.setInt(1, id_cuenta_predial);
			rs = ps.executeQuery();
			while (rs.next()) {
				cuenta = new Tcuentapredial();
				cuenta.setIdcuentaPredial(rs.getInt(1));
				cuenta.setNumero(rs.getString(2));
			}
			ps.close();
			rs.close();
		} catch (Exception e) {
			Bitacora.getUnicaInstancia().escribeError("[SingletonCF2] - getCuentaPredial - ERROR AL OBTENER LA CUENTA PREDIAL");
			e.printStackTrace();
		} finally {
			try {
				if (ps != null)
					ps.close();
				if (rs != null)
					rs.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return cuenta;
	}
}
