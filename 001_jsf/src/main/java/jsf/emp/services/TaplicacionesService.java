/*
 * Links income comprobantes to the payment, egress or manually captured documents that settle
 * them, and keeps each income comprobante's applied total in step with those links. creaAplicacion
 * routes an incoming comprobante by its type char to one of three builders. Each builder assembles
 * Taplicaciones rows, creates any that the application facade does not already hold, and then adds
 * their amount through actualizarTotalAplicado. aplicacionMultiple builds a whole batch from user
 * input, and guardarAplicacionMultiple validates and saves it, returning one HTML table cell per
 * row. Every read and write goes through facades reached from the shared TcomprobanteService. The
 * income comprobante's totalAplicado is the running state that creation, deletion and cancellation
 * all adjust.
 */
package jsf.emp.services;

import cat.dto.CFormaPago;
import cat.dto.CFormasPago;
import cat.dto.CatMetodosPago;
import cat.dto.MetodoPago;

import com.c2k.meltalin.ExceptionPocoEsperada;
import com.c2k.utils.log.Bitacora;

import core.cfdis.IdentificaInflaXml;

import meltalin.ExceptionControlada;
import meltalin.ExceptionDB;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jpa.apl.TFormasPago;
import jpa.apl.Tbncsat;
import jpa.emp.Taplicaciones;
import jpa.emp.TcfdiRelacionados;
import jpa.emp.Tcomprobante;
import jpa.emp.TcomprobantesRelacionados;
import jpa.emp.TdetallePagos;
import jpa.emp.Tpersonas;

import jsf.util.CantidadesAplicacion;
import jsf.vw.DDConstantes;

import session.apl.TFormasPagoFacade;

import utilidades.MetodosGenerales;

import vista.apoyo.AplMultipleInput;

/**
 * Instances must be built through one of the two constructors, because both bind the XML reader
 * and the payment-form facade to the same database key that the comprobante service uses.
 */
public class TaplicacionesService {

    /**
     * Source of every facade this class uses for lookups and writes; the second constructor also
     * takes the database key from it.
     */
    private TcomprobanteService tcservice;
    private IdentificaInflaXml identifica;
    /**
     * Passed to the XML inflater as the owner identifier; only the key-based constructor trims it.
     */
    private String rfc;
    private MetodosGenerales gen;
    /**
     * Lazily built cache; stays null until the first getCatFormasPago call and is then reused for
     * the life of this object.
     */
    private CFormasPago catformaspago;
    /**
     * Initialized with the database key in both constructors, so findAll can run at any later
     * call.
     */
    private TFormasPagoFacade facade;

    /**
     * Orders applications by a Tpersonas field whose name is given in filtro, read by reflection
     * from the receptor (cobro reports) or the emisor of each application's income comprobante.
     * Any failure inside compare, such as an unknown field name, a null person or a value that is
     * not Comparable, prints a stack trace and yields 0, so that pair is treated as equal.
     */
    private class SortAplicacionesBy implements Comparator<Taplicaciones> {

        private String filtro;
        private boolean iscobro;
        private String order;

        public SortAplicacionesBy(String filtro, boolean iscobro, String order) {
            this.filtro = filtro;
            this.iscobro = iscobro;
            this.order = order;
        }

        @Override
        public int compare(Taplicaciones o1, Taplicaciones o2) {
            int result = 0;
            try {
                // getDeclaredField sees only fields declared on Tpersonas itself, not inherited
                // ones; setAccessible lets private entity fields be read.
                Field obj1 = Tpersonas.class.getDeclaredField(filtro);
                obj1.setAccessible(true);
                // A cobro report sorts by the receptor of the income comprobante, any other report
                // by its emisor.
                Object oo1 = iscobro ? o1.getIdcfdiingreso().getIdreceptor() : o1.getIdcfdiingreso().getIdemisor();
                Object oo2 = iscobro ? o2.getIdcfdiingreso().getIdreceptor() : o2.getIdcfdiingreso().getIdemisor();
                Object value1 = obj1.get(oo1);
                Object value2 = obj1.get(oo2);
                // A null value1 throws here and lands in the catch, giving 0 for the pair.
                int value = ((Comparable) (value1)).compareTo(value2);
                // Any order other than "ascending" (case-insensitive) keeps compareTo's sign;
                // "ascending" negates it. For values "A" and "B", compareTo is negative; with
                // "ascending" the result becomes positive, so "B" sorts first.
                result = order.equalsIgnoreCase("ascending") ? -1 * value : value;

            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        public String getFiltro() {
            return filtro;
        }

        public void setFiltro(String filtro) {
            this.filtro = filtro;
        }

        public boolean iscobro() {
            return iscobro;
        }

        public void setcobro(boolean iscobro) {
            this.iscobro = iscobro;
        }

        public String getOrder() {
            return order;
        }

        public void setOrder(String order) {
            this.order = order;
        }

    }

    /**
     * Builds its own comprobante service from the key. The rfc is trimmed here, so a null rfc
     * fails with a NullPointerException before the service is created.
     */
    public TaplicacionesService(int key, String rfc) throws ExceptionDB {
        identifica = new IdentificaInflaXml(key);
        this.rfc = rfc.trim();
        gen = new MetodosGenerales();
        tcservice = new TcomprobanteService(key);
        facade = new TFormasPagoFacade();
        // The facade must be initialized with the key before getCatFormasPago calls findAll on it.
        facade.iniciliza(key);
    }

    /**
     * Reuses an existing comprobante service and takes the key from it. Unlike the other
     * constructor, the rfc is stored as given, without trimming.
     */
    public TaplicacionesService(TcomprobanteService service, String rfc) {
        this.tcservice = service;
        this.rfc = rfc;
        gen = new MetodosGenerales();
        identifica = new IdentificaInflaXml(tcservice.getKey());
        facade = new TFormasPagoFacade();
        facade.iniciliza(tcservice.getKey());
    }

    /**
     * Decodes the upload as UTF-8, classifies it with the XML reader, and inflates it into a
     * Tcomprobante only when it matches the expected kind. With ispago, the reader's type code
     * must be 7. Otherwise the code must be 2 and the text must carry the egress TipoDeComprobante
     * attribute. Any mismatch throws IllegalArgumentException with a Spanish message, so callers
     * never receive null for a rejected file.
     */
    public Tcomprobante generarTcomprobante(byte[] data, boolean ispago) throws ExceptionControlada, ExceptionPocoEsperada {
        Tcomprobante comp = null;
        boolean correcto = false;
        String error = "";
        String xml = new String(data, StandardCharsets.UTF_8);
        // Drops anything before the first '<', such as a byte-order mark or leading whitespace. If
        // the text has no '<', indexOf returns -1 and substring throws
        // StringIndexOutOfBoundsException.
        xml = xml.substring(xml.indexOf("<"));
        int tipo = identifica.saberTipoXML(xml);
        if (ispago) {
            correcto = tipo == 7;
            error = "El XML cargado no es un complemento de Pagos";
        } else {
            // The egress check is a plain text search, so it only matches the attribute written
            // with double quotes and no spaces around '='.
            correcto = tipo == 2 && xml.contains("TipoDeComprobante=\"E\"");
            error = "El XML cargado no es un comprobante de Egreso";
        }
        if (correcto) {
            // The inflater receives the owner rfc and the comprobante service's catalog
            // collections along with the raw XML.
            comp = identifica.inflaCfdi(tipo, xml, rfc, tcservice.getTpf(), tcservice.getTcpf(), tcservice.getTpef(), tcservice.getTrff(), tcservice.getTdof());
        } else {
            throw new IllegalArgumentException(error);
        }
        return comp;
    }

    /**
     * The date strings are handed to the facade unparsed; their format is whatever its query
     * expects.
     */
    public List<Taplicaciones> obtenerAplicacionesporRango(String fechaini, String fechafin) {
        return tcservice.getAppfacade().buscarAplicaciones(fechaini, fechafin);
    }

    public List<Tbncsat> getCatBancos() {
        return tcservice.getTbcfacade().findAll();
    }

    /**
     * Built once from the payment-form table. A null or empty result still produces a catalog with
     * an empty list, and because the field is then non-null, the table is not queried again by
     * this instance.
     */
    public CFormasPago getCatFormasPago() {
        if (catformaspago == null) {
            catformaspago = new CFormasPago();
            catformaspago.setVersion("2.0");
            catformaspago.setRevision("0");
            List<CFormaPago> formaspago = new ArrayList<>();
            List<TFormasPago> dbformaspago = facade.findAll();
            CFormaPago p;
            if (dbformaspago != null && !dbformaspago.isEmpty()) {
                for (TFormasPago forma : dbformaspago) {
                    p = new CFormaPago(forma);
                    formaspago.add(p);
                }
            }
            catformaspago.setFormaspago(formaspago);
        }
        return catformaspago;
    }

    /**
     * Built fresh on every call with exactly two entries, PUE and PPD, sharing one start date. If
     * date parsing throws, the stack trace is printed and the catalog is returned with version and
     * revision set but no method list.
     */
    public CatMetodosPago getCatMetodosPago() {
        CatMetodosPago catmetodospago = new CatMetodosPago();
        try {
            catmetodospago.setRevision("0");
            catmetodospago.setVersion("2.0");
            List<MetodoPago> metodospago = new ArrayList<>();
            DateFormat format = new SimpleDateFormat("YYYY/mm/DD");
            Date fecha = format.parse("2017/01/01");
            MetodoPago metpago = new MetodoPago("PUE", "Pago en una sola exhibición", fecha, null);
            metodospago.add(metpago);
            metpago = new MetodoPago("PPD", "Pago en parcialidades o diferido", fecha, null);
            metodospago.add(metpago);
            catmetodospago.setMetodospago(metodospago);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return catmetodospago;
    }

    /**
     * Collects the payment comprobantes whose related-document rows carry the income comprobante's
     * trimmed UUID. Rows without a linked comprobante are skipped. The result is an empty list,
     * never null, when nothing matches.
     */
    public List<Tcomprobante> getComplementosPago(Tcomprobante cingreso) {
        List<Tcomprobante> comps = new ArrayList<>();
        List<TcfdiRelacionados> rel = tcservice.getTcfdirelfacade().findAllByUuid(cingreso.getUuid().trim());
        if (rel != null && !rel.isEmpty()) {
            for (TcfdiRelacionados r : rel) {
                if (r.getIdcomprobante() != null) {
                    comps.add(r.getIdcomprobante());
                }
            }
            return comps;
        } else {
            return comps;
        }
    }

    /**
     * Returns the facade's list for the income UUID as is.
     */
    public List<Tcomprobante> getComprobantesEgreso(Tcomprobante cfdiingreso) {
        List<Tcomprobante> tmp = tcservice.getTcfacade().getListaComprobantesEgreso(cfdiingreso.getUuid());
        List<Tcomprobante> comps = new ArrayList<>();
        return tmp;
    }

    /**
     * Finds, among the payment comprobante's details, the related-document row for the given UUID
     * (trimmed, case-insensitive) and copies its amounts and its detail's bank data into a
     * CantidadesAplicacion. rel is not reset between details, so after a match its values are
     * copied again for each later detail; a later match replaces them. With no payment data, or no
     * match, the returned object keeps its defaults.
     */
    public CantidadesAplicacion obtenerCantidadesPago(String uuid, Tcomprobante cpago) {
        // A blank instance stands for "not found yet"; its null UUID makes the check below skip
        // copying until a real match is assigned.
        TcfdiRelacionados rel = new TcfdiRelacionados();
        CantidadesAplicacion cant = new CantidadesAplicacion();
        if (cpago.getTpagos() != null) {
            for (TdetallePagos det : cpago.getTpagos().getTdetallePagosList()) {
                if (det.getTcfdiRelacionadosList() != null && !det.getTcfdiRelacionadosList().isEmpty()) {
                    for (TcfdiRelacionados cfd : det.getTcfdiRelacionadosList()) {
                        if (uuid.trim().equalsIgnoreCase(cfd.getUuid().trim())) {
                            // Sets the back-link to the enclosing detail when the row lacks it, so
                            // the getIddetallePago calls below have a detail to read from.
                            if (cfd.getIddetallePago() == null) {
                                cfd.setIddetallePago(det);
                            }
                            rel = cfd;
                            break;
                        }
                    }
                    // Copies only when a matching row with a non-empty UUID has been found.
                    if (rel.getUuid() != null && !rel.getUuid().isEmpty()) {
                        cant.setTipocambio(rel.getTipocambiodr());
                        cant.setTotalaplicar(rel.getImppagado());
                        cant.setFechapago(rel.getIddetallePago().getFechapago());
                        cant.setFormapago(rel.getIddetallePago().getFormadepagop());
                        cant.setMetodopago(rel.getMetodopagodr());
                        cant.setMoneda(rel.getMonedadr());
                        cant.setRfcemisorctaord(rel.getIddetallePago().getRfcemisorctaord());
                        cant.setNombrebanctaord(rel.getIddetallePago().getNombancoordext());
                        cant.setCuentaordenante(rel.getIddetallePago().getCtaordenante());
                        cant.setRfcemisorctaben(rel.getIddetallePago().getRfcemisorctaben());
                        cant.setCuentabeneficiario(rel.getIddetallePago().getCtabeneficiario());
                    }
                } else {
                    // A detail with no related rows is only reported on stderr; the result is left
                    // unchanged for that detail.
                    System.err.println("EL COMPROBANTE NO TIENE EL CFDI DE INGRESO RELACIONADO ");
                }
            }
        }
        return cant;
    }

    /**
     * Copies the egress comprobante's header values, replacing a null exchange rate with 0 and
     * null payment form, method or currency with "". The uuid argument is not consulted.
     */
    public CantidadesAplicacion obtenerCantidadesEgreso(String uuid, Tcomprobante cegreso) {
        CantidadesAplicacion cant = new CantidadesAplicacion();
        double tipocambio = cegreso.getTipoCambio() == null ? 0 : cegreso.getTipoCambio().doubleValue();
        String formapago = cegreso.getFormaPago() == null ? "" : cegreso.getFormaPago();
        String metodopago = cegreso.getMetodoPago() == null ? "" : cegreso.getMetodoPago();
        String moneda = cegreso.getMoneda() == null ? "" : cegreso.getMoneda();
        cant.setTipocambio(tipocambio);
        // The total and date are copied without null substitution.
        cant.setTotalaplicar(cegreso.getTotal());
        cant.setFechapago(cegreso.getFecha());
        cant.setFormapago(formapago);
        cant.setMetodopago(metodopago);
        cant.setMoneda(moneda);

        return cant;
    }

    /**
     * True when any related-document row in any payment detail of documento carries the income
     * comprobante's UUID (trimmed, case-insensitive). The code reads documento.getTpagos() without
     * a null check, so documento must have payment data.
     */
    public boolean validarDoctoRelacionado(Tcomprobante cfdiingreso, Tcomprobante documento) {
        boolean valido = false;
        if (documento.getTpagos().getTdetallePagosList() != null && !documento.getTpagos().getTdetallePagosList().isEmpty()) {
            for (TdetallePagos det : documento.getTpagos().getTdetallePagosList()) {
                if (det.getTcfdiRelacionadosList() != null && !det.getTcfdiRelacionadosList().isEmpty()) {
                    for (TcfdiRelacionados cfdirel : det.getTcfdiRelacionadosList()) {
                        if (cfdirel.getUuid().trim().equalsIgnoreCase(cfdiingreso.getUuid().trim())) {
                            valido = true;
                            break;
                        }
                    }
                }
                // Stops the outer loop too once the inner loop has found a match.
                if (valido) {
                    break;
                }
            }
        }
        return valido;
    }

    /**
     * True when the egress document's related-comprobante list holds a row whose UUID matches the
     * income comprobante's UUID (trimmed, case-insensitive). A missing relation block or an empty
     * list gives false.
     */
    public boolean validarDoctoEgreso(Tcomprobante cfdiingreso, Tcomprobante documento) {
        boolean valido = false;
        if (documento.getTrelacionados() != null && documento.getTrelacionados().getTcomprobantesRelacionadosList() != null && !documento.getTrelacionados().getTcomprobantesRelacionadosList().isEmpty()) {
            for (TcomprobantesRelacionados rel : documento.getTrelacionados().getTcomprobantesRelacionadosList()) {
                if (cfdiingreso.getUuid().trim().equalsIgnoreCase(rel.getUuid().trim())) {
                    valido = true;
                    break;
                }
            }
        }
        return valido;
    }

    /**
     * Builds a probe application for the facade's existence count. For DOC_PAGO and DOC_EGRESO the
     * answer is whether that count is above zero. For CAPTURA the count is queried but the answer
     * depends only on whether the income comprobante is fully applied. For example, a total of
     * 1000 with 1000 applied gives true, while 999.99 applied gives false.
     */
    public boolean validarExistenciaAplicacion(Tcomprobante cfdiingreso, Tcomprobante documento, DDConstantes.TIPO_APLICACIONES tipo) {
        long existencias = 0L;
        Taplicaciones app = new Taplicaciones();
        app.setIdcfdiingreso(cfdiingreso);
        boolean evaluarimporte = false;
        if (tipo != DDConstantes.TIPO_APLICACIONES.CAPTURA) {
            // The stored comprobante with the document's UUID is attached to the probe. A
            // document not stored yet cannot have an application.
            Tcomprobante temp = tcservice.getTcfacade().buscarPor(documento.getUuid(), "uuid");
            if (temp != null) {
                if (tipo == DDConstantes.TIPO_APLICACIONES.DOC_PAGO) {
                    app.setIdcfdipago(temp);
                } else {
                    app.setIdcfdiegreso(temp);
                }
            } else {
                return false;
            }
        } else {
            // Manual captures have no stored document, so they are matched by UUID only.
            evaluarimporte = true;
            app.setUuidDocumento(documento.getUuid());
        }
        existencias = tcservice.getAppfacade().existenciaAplicacion(app);
        if (evaluarimporte) {
            // A null applied total counts as 0, so an untouched comprobante with a non-zero total
            // is never reported as settled.
            double totalapl = cfdiingreso.getTotalAplicado() == null ? 0 : cfdiingreso.getTotalAplicado().doubleValue();
            // The difference must be exactly 0.0; any floating-point remainder counts as not
            // settled.
            if ((cfdiingreso.getTotal().doubleValue() - totalapl) == 0) {
                return true;
            } else {
                return false;
            }
        } else {
            if (existencias > 0) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Creates the application when it has no id, or edits it when it has one. It then appends the
     * application to its income comprobante's list and edits and refreshes that comprobante,
     * returning it. Any exception prints a stack trace and returns null, which
     * guardarAplicacionMultiple reports as a save failure.
     */
    public Tcomprobante guardarAplicacion(Taplicaciones app) {
        Tcomprobante tmp = new Tcomprobante();
        try {
            if (app.getIdtaplicaciones() != null) {
                tcservice.getAppfacade().edit(app);
            } else {
                tcservice.getAppfacade().create(app);
            }
            tmp = app.getIdcfdiingreso();
            // A null or empty list is replaced by a new one, so the add below never hits a null
            // list.
            if (tmp.getIdcfdiingresolist() == null || tmp.getIdcfdiingresolist().isEmpty()) {
                tmp.setIdcfdiingresolist(new ArrayList<Taplicaciones>());
            }
            tmp.getIdcfdiingresolist().add(app);

            tcservice.getTcfacade().edit(tmp);
            // Refreshing after the edit reloads the comprobante from the store, so the caller sees
            // the persisted state.
            tcservice.getTcfacade().refresh(tmp);
        } catch (Exception e) {
            e.printStackTrace();
            tmp = null;
        }
        return tmp;
    }

    /**
     * Deletes the given applications and lowers the income comprobante's applied total by saldo. A
     * null or non-positive applied total becomes 0; otherwise saldo is subtracted with no floor.
     * For example, applied 500 and saldo 200 leave 300, and applied 0 stays 0. With a null or
     * empty list nothing is written and cingreso is returned unchanged.
     */
    public Tcomprobante eliminarAplicacion(Tcomprobante cingreso, List<Taplicaciones> apps, double saldo) {
        if (apps != null && !apps.isEmpty()) {
            for (Taplicaciones app : apps) {
                if (cingreso.getIdcfdiingresolist() != null && !cingreso.getIdcfdiingresolist().isEmpty()) {
                    // Each application is dropped from all three of the comprobante's lists,
                    // whichever one holds it.
                    cingreso.getIdcfdiingresolist().remove(app);
                }
                if (cingreso.getIdcfdiegresolist() != null && !cingreso.getIdcfdiegresolist().isEmpty()) {
                    cingreso.getIdcfdiegresolist().remove(app);
                }
                if (cingreso.getIdcfdipagolist() != null && !cingreso.getIdcfdipagolist().isEmpty()) {
                    cingreso.getIdcfdipagolist().remove(app);
                }
                // The application is removed from the in-memory lists before it is destroyed, so
                // the comprobante edited below no longer lists it.
                tcservice.getAppfacade().destroy(app);
            }
            double totalaplicado = cingreso.getTotalAplicado() != null && cingreso.getTotalAplicado().doubleValue() > 0 ? cingreso.getTotalAplicado().doubleValue() - saldo : 0;
            cingreso.setTotalAplicado(totalaplicado);

            tcservice.getTcfacade().edit(cingreso);
            tcservice.getTcfacade().refresh(cingreso);
        }
        return cingreso;
    }

    /**
     * Acts only on income comprobantes ('I') whose payment method is "pue" in any letter case. All
     * of their applications are cancelled against the full total.
     */
    public void cancelarAplicaciones(Tcomprobante comp) {
        if (comp.getTipoComprobante() == 'I' && comp.getMetodoPago().equalsIgnoreCase("pue")) {
            cancelarAplicacion(comp, tcservice.getAppfacade().buscarAplicaciones(comp), comp.getTotal());
        }

    }

    /**
     * Soft cancel: each application is kept but set to status 0 and saved. saldo is then
     * subtracted from the applied total with no floor, so applied 1000 and saldo 1000 give 0.
     * Unlike eliminarAplicacion, the applied total is unboxed directly here. An empty or null list
     * changes nothing.
     */
    public Tcomprobante cancelarAplicacion(Tcomprobante cingreso, List<Taplicaciones> apps, double saldo) {
        if (apps != null && !apps.isEmpty()) {
            for (Taplicaciones app : apps) {
                app.setEstatus(0);
                tcservice.getAppfacade().edit(app);
            }
            cingreso.setTotalAplicado(cingreso.getTotalAplicado() - saldo);
            tcservice.getTcfacade().edit(cingreso);
            tcservice.getTcfacade().refresh(cingreso);
        }
        return cingreso;
    }

    /**
     * Routes by comprobante type: 'E' egress, 'I' income, 'P' payment. Any other type is only
     * logged, and an empty list is returned.
     */
    public List<String> creaAplicacion(Tcomprobante comp,boolean isemitido) {
        List<String> respuestas = new ArrayList<>();
        switch (comp.getTipoComprobante()) {
            case 'E':
                respuestas = procesaComprobanteEgreso(comp,isemitido);
                break;
            case 'I':
                respuestas = procesaComprobanteIngreso(comp,isemitido);
                break;
            case 'P':
                respuestas = procesaComprobantePago(comp,isemitido);
                break;
            default:
                Bitacora.escribeLog("El comprobante no genera aplicación ->" + comp.getUuid());
                break;

        }
        return respuestas;
    }

    /**
     * Builds one batch of applications for the selected comprobantes and saves it through
     * guardarAplicacionMultiple. Each PPD comprobante yields one document application per stored
     * payment row, or a -100 marker when there is none. Each other comprobante yields one direct
     * application funded from the shared input amount. The batch's messages are returned in order.
     */
    public List<String> aplicacionMultiple(List<Tcomprobante> comps, AplMultipleInput input, boolean usarfechacomp) {
        List<String> resumen = new ArrayList<>();
        // The facade's value is stored in every application built here, tying the batch together
        // as one multiple application.
        int max = tcservice.getAppfacade().getMaxAplicacionesMultiples();
        List<Taplicaciones> aplicaciones = new LinkedList<>();
        double importe = input.getImporte();
        // Decided once, from the original amount: zero means each direct comprobante is applied
        // for its full total, and the running draw-down below is skipped.
        boolean isceroimporte = importe == 0;
        double totalapl;
        Taplicaciones ultimaapl;
        Taplicaciones app;
        double saldoanterior;
        double saldoinsoluto = 0;
        Date fechapago;
        String mpago = "";
        String fpago="";
        List<TcfdiRelacionados> cpagos = new ArrayList<>();
        for (Tcomprobante comp : comps) {
            // For version "3.3" the method and form are read from their own fields; for any other
            // version the two fields are read swapped.
            if (comp.getVersion().equals("3.3")) {
                mpago = comp.getMetodoPago();
                fpago = comp.getFormaPago();
            } else {
                mpago = comp.getFormaPago();
                fpago = comp.getMetodoPago();
            }
            fechapago = usarfechacomp ? input.getFechapago() : comp.getFecha();
            app = new Taplicaciones();
            if (mpago.equalsIgnoreCase("ppd")) {
                // Looks up the stored related-payment rows that point at this comprobante's
                // trimmed UUID.
                cpagos = tcservice.getTcfdirelfacade().buscarTodo(comp.getUuid().trim(), "uuid");
                if (cpagos != null && !cpagos.isEmpty()) {
                    for (TcfdiRelacionados pago : cpagos) {
                        app = new Taplicaciones();
                        // Each payment row becomes its own application, taking the amounts, date,
                        // form and accounts from that row and its payment detail, and linking the
                        // payment comprobante.
                        app.setAplicacionmultiple(max);
                        app.setCuentabenef(pago.getIddetallePago().getCtabeneficiario());
                        app.setCuentaordenante(pago.getIddetallePago().getCtaordenante());
                        app.setDirectoodocumento("Documento");
                        app.setEstatus(1);
                        app.setNumcheque(input.getNumcheque());
                        app.setFechaaplicacion(input.getFechaaplicacion());
                        app.setFechapago(pago.getIddetallePago().getFechapago());
                        app.setFormapagop(pago.getIddetallePago().getFormadepagop());
                        app.setIdcfdiingreso(comp);
                        app.setImpsaldoant(pago.getImpsaldoant());
                        app.setImpsaldoinsoluto(pago.getImpsaldoinsoluto());
                        app.setMetodopago(mpago);
                        app.setMoneda("");
                        app.setMonto(pago.getImppagado());
                        app.setNombancben("");
                        app.setTipotransaccion('P');
                        app.setIdcfdipago(pago.getIdcomprobante());
                        app.setUuidDocumento(input.getUuid());
                        aplicaciones.add(app);
                    }
                } else {
                    // -100 is a marker, not a key. guardarAplicacionMultiple reports that no
                    // payment receipt was found and never saves this row.
                    app.setIdtaplicaciones(-100);
                    app.setIdcfdiingreso(comp);
                    aplicaciones.add(app);
                }
            } else {
                app = new Taplicaciones();
                app.setAplicacionmultiple(max);
                totalapl = comp.getTotalAplicado() == null ? 0 : comp.getTotalAplicado().doubleValue();
                ultimaapl = tcservice.getAppfacade().getUltimaAplicacion(comp);
                // The previous balance is the last application's unpaid balance, or the
                // comprobante's total when it has no applications yet.
                saldoanterior = ultimaapl == null ? comp.getTotal().doubleValue() : ultimaapl.getImpsaldoinsoluto();
                fechapago = usarfechacomp ? comp.getFecha() : input.getFechapago();
                // With a zero input, the amount is the full total and the unpaid balance is total
                // - (applied + total). For total 1000 and applied 200, that is -200.
                if (isceroimporte) {
                    saldoinsoluto = comp.getTotal() - (totalapl + comp.getTotal());
                    app.setMonto(comp.getTotal());
                } else if (!isceroimporte && importe <= 0) {
                    app.setIdtaplicaciones(-101);
                } else {
                    // The amount is capped at the comprobante's total. For example, input 1500
                    // with total 1000 and nothing applied gives amount 1000 and balance 0; then
                    // the input drops to 500.
                    saldoinsoluto = importe > comp.getTotal() ? 0 : (comp.getTotal() - (totalapl + importe));
                    double importe_tmp = importe > comp.getTotal() ? comp.getTotal() : importe;
                    app.setMonto(importe_tmp);
                    // The remaining input is reduced by the full total, not by the amount applied,
                    // so it goes negative once the input runs out.
                    importe = importe - comp.getTotal();
                }
                app.setCuentabenef(input.getCuentabenef());
                app.setCuentaordenante(input.getCuentaorigen());
                app.setDirectoodocumento("Directo");
                app.setEstatus(1);
                app.setFechaaplicacion(input.getFechaaplicacion());
                app.setFechapago(fechapago);
                app.setFormapagop(fpago);
                app.setIdcfdiingreso(comp);
                app.setImpsaldoant(saldoanterior);
                app.setImpsaldoinsoluto(saldoinsoluto);
                app.setNumcheque(input.getNumcheque());
                app.setMetodopago(mpago);
                app.setMoneda("");
                app.setNombancben("");
                app.setTipotransaccion('P');

                // The comprobante's own UUID becomes the document UUID, so
                // guardarAplicacionMultiple classifies this row as a manual capture.
                app.setUuidDocumento(comp.getUuid());
                aplicaciones.add(app);
            }
        }

        resumen.addAll(guardarAplicacionMultiple(aplicaciones));
        return resumen;
    }

    /**
     * Validates and saves each application of a batch, collecting one HTML table cell per row. The
     * document kind comes from whichever link is set: payment, then egress, else a manual capture
     * by document UUID. A row is saved only when no check produced a message. A null or empty list
     * yields a single error cell.
     */
    private List<String> guardarAplicacionMultiple(List<Taplicaciones> listaapps) {
        List<String> resultados = new LinkedList<>();

        if (listaapps != null && !listaapps.isEmpty()) {
        NumberFormat formato = NumberFormat.getCurrencyInstance();
            for (Taplicaciones app : listaapps) {
                String resultado = "";
        double saldoaplicado = 0;
        String uuid_resumen="";
        boolean isegreso=false;
                Tcomprobante documento = new Tcomprobante();
                DDConstantes.TIPO_APLICACIONES tipo;
                // The payment link is tested before the egress link, so a row carrying both is
                // treated as a payment document.
                if (app.getIdcfdipago() != null) {
                    documento = app.getIdcfdipago();
                    tipo = DDConstantes.TIPO_APLICACIONES.DOC_PAGO;
                    uuid_resumen=app.getIdcfdipago().getUuid();
                } else if(app.getIdcfdiegreso()!=null) {
                    documento = app.getIdcfdiegreso();
                    tipo = DDConstantes.TIPO_APLICACIONES.DOC_EGRESO;
                    uuid_resumen=app.getIdcfdiegreso().getUuid();
                    isegreso=true;
                } else {
                    documento.setUuid(app.getUuidDocumento());
                    tipo = DDConstantes.TIPO_APLICACIONES.CAPTURA;
                    uuid_resumen=app.getUuidDocumento();
                }
                // An existing application for the same document, or, for captures, a fully applied
                // income comprobante, blocks saving with a gray message.
                boolean existeaplicacion = validarExistenciaAplicacion(app.getIdcfdiingreso(), documento, tipo);
                if (!existeaplicacion) {
                    // A null id means a freshly built row; non-null ids are markers or rows that
                    // already exist.
                    if (app.getIdtaplicaciones() == null) {
                    saldoaplicado = app.getIdcfdiingreso().getTotalAplicado() == null ? 0 : app.getIdcfdiingreso().getTotalAplicado().doubleValue();
                    // Totals are compared after rounding to whole units, so a total of 1000.40
                    // with 999.60 applied counts as settled (both round to 1000).
                    boolean issaldado = Math.round(app.getIdcfdiingreso().getTotal().doubleValue()) == Math.round(saldoaplicado);
                    if (issaldado) {
                        resultado += "<td style='color: gray'>El comprobante <b>" + app.getIdcfdiingreso().getUuid() + "</b> ya se encuentra saldado; No se generará ninguna aplicación.</td>";
                    }
                    // Warns when the amount already applied exceeds the total before this row's
                    // amount is added; the message lists the previous balance, the applied total,
                    // the pending balance and the attempted amount.
                    if (saldoaplicado > app.getIdcfdiingreso().getTotal() && !issaldado) {
                        resultado += "<td style='color: yellow'>El importe para el comprobante <b>" + app.getIdcfdiingreso().getUuid() + " con total: " + formato.format(app.getIdcfdiingreso().getTotal()) + "</b> que se está intentando aplicar sobrepasa el valor del comprobante. <b>"
                                + "Saldo anterior del comprobante: " + formato.format(app.getImpsaldoant()) + ", Total Aplicado: " + formato.format(saldoaplicado) + ", Saldo pendiente: " + formato.format(app.getIdcfdiingreso().getTotal().doubleValue() - saldoaplicado)
                                + ", Importe que se está intentando aplicar: " + formato.format(app.getMonto()) + "</b></td>";
                    }

                    // Only income comprobantes may receive applications; any other type is
                    // reported in red and blocks saving.
                    if(app.getIdcfdiingreso().getTipoComprobante()!='I'){
                        resultado += "<td style='color: red'>El comprobante "+app.getIdcfdiingreso().getUuid()+" que está intentando aplicar no es de tipo ingreso, Es de tipo <b>"+app.getIdcfdiingreso().getTipoComprobante()+ "</b> No se creará la aplicación para este comprobante.</td>";
                    }
                    } else {
                        // No default case: an id other than -100 or -101 leaves the message empty,
                        // so that row is saved as an edit of an existing application.
                        switch (app.getIdtaplicaciones()) {
                            case -100:
                                resultado += "<td style='color: red'>No se encontr&oacute; un comprobante de recepci&oacute;n de pagos para el comprobante PPD <b>" + app.getIdcfdiingreso().getUuid() + "</b> as&iacute; que no se gener&oacute; una aplicaci&oacute;n.</td>";
                                break;
                            case -101:
                                resultado += "<td style='color: red'>No alcanz&oacute; el saldo ingresado para saldar el comprobante <b>" + app.getIdcfdiingreso().getUuid() + "</b> as&iacute; que no se gener&oacute; una aplicaci&oacute;n. Saldo</td>";
                                break;
                        }
                    }

                } else {
                    resultado += "<td style='color: gray'>Ya existe la aplicaci&oacute;n para el comprobante <b>" + app.getIdcfdiingreso().getUuid() + "</b>. Relacionado a "+uuid_resumen+"</td>";
            }

                // An empty message means every check passed.
                if (resultado.isEmpty()) {
                    // On a failed save, only the failure cell is recorded for this row, and the
                    // applied total is left unchanged.
                    if (guardarAplicacion(app) == null) {
                        resultados.add("<td style='color: red'>No se pudo guardar la aplicaci&oacute;n para el comprobante <b>" + app.getIdcfdiingreso().getUuid() + "</b>.</td>");
                        continue;
                    }
                    saldoaplicado+=app.getMonto();
                    // With edit false, the second argument is ignored and the stored applied total
                    // simply grows by this row's amount.
                    actualizarTotalAplicado(app, saldoaplicado, false,isegreso);
                    resultado += "<td style='color: blue;'>Se cre&oacute; la aplicación para el comprobante de ingreso <b>" + app.getIdcfdiingreso().getUuid() + "</b> con un monto de <b>" + formato.format(app.getMonto()) + "</b> pesos, <b>Saldo anterior: " + formato.format(app.getImpsaldoant()) + ", Total Aplicado: " + formato.format(app.getIdcfdiingreso().getTotalAplicado())
                            + ", Saldo pendiente: " + formato.format(app.getIdcfdiingreso().getTotal().doubleValue() - app.getIdcfdiingreso().getTotalAplicado().doubleValue()) + "</b></td>";
            }
                resultado += "";
                resultados.add(resultado);
            }

        } else {
            String resultado = "<td style='color: red'>operación invalida. No hay comprobantes para aplicar</td>";
            resultados.add(resultado);
        }

        return resultados;
        
    }

    /**
     * Only active comprobantes (estatus true) are handled; a null estatus counts as inactive. A
     * PUE comprobante gets one direct application for its whole total. Otherwise, one application
     * is built per stored payment row from an active payment comprobante, plus one per related
     * egress. Rows the facade already holds are neither created nor reported, so the messages list
     * only new applications.
     */
    private List<String> procesaComprobanteIngreso(Tcomprobante comp, boolean isemitido) {
        NumberFormat formato = NumberFormat.getCurrencyInstance();
        List<String> mensajes = new ArrayList<>();
        String directodoc = isemitido ? "Cobro Directo" : "Pago Directo";
        String mensaje = "";
        double old_total = 0;
        // The transaction type is derived from the comprobante's payment form and used for every
        // application built in this call.
        char tipo_transaccion = gen.genTipoTransaccion(comp.getFormaPago());
        if (comp.getEstatus() != null && comp.getEstatus()) {
            // As in aplicacionMultiple, version "3.3" keeps the payment method in its own field,
            // while other versions hold it in the form field.
            String pue = comp.getVersion().equalsIgnoreCase("3.3") ? comp.getMetodoPago() : comp.getFormaPago();
            if (hasPue(pue)) {
                Taplicaciones app = new Taplicaciones();
                app.setIdcfdiingreso(comp);
                app.setAplicacionmultiple(-1);
                app.setDirectoodocumento(directodoc);
                app.setEstatus(1);
                app.setFechaaplicacion(Calendar.getInstance().getTime());
                app.setFechapago(comp.getFecha());
                app.setFormapagop(comp.getFormaPago());
                app.setMoneda(comp.getMoneda());
                app.setMonto(comp.getTotal());
                app.setImpsaldoant(comp.getTotal());
                app.setImpsaldoinsoluto(0);
                app.setNombancben("");
                app.setNombancoordext("");
                app.setMetodopago(comp.getMetodoPago());
                app.setRfcemisorctaben("");
                app.setRfcemisorctaord("");
                app.setTipotransaccion(tipo_transaccion);
                // The facade lookup uses the fields set on the probe so far; a match means the PUE
                // application already exists, and nothing is written.
                Taplicaciones tmp = tcservice.getAppfacade().buscarAplicacion(app);
                if (tmp == null) {
                    tcservice.getAppfacade().create(app);
                    // Adds the full total to the applied total. For example, a total of 1200 with
                    // nothing applied leaves 1200 applied and a missing balance of 0 in the
                    // message.
                    actualizarTotalAplicado(app, old_total, false,false);
                    mensaje = "Se creó la aplicación por método de pago PUE para el comprobante " + comp.getUuid() + " con un monto de " + formato.format(app.getMonto()) + ". Saldo faltante: " + formato.format(app.getIdcfdiingreso().getTotal().doubleValue() - app.getIdcfdiingreso().getTotalAplicado().doubleValue());
                    mensajes.add(mensaje);
                }
            } else {
                List<TcfdiRelacionados> cpagos = tcservice.getTcfdirelfacade().buscarTodo(comp.getUuid().trim(), "uuid");
                if (cpagos != null && !cpagos.isEmpty()) {
                    for (TcfdiRelacionados rel : cpagos) {//aplicaciones de PPD
                        mensaje = "";
                        // Payment rows with no linked payment comprobante, or whose payment
                        // comprobante has status false, are skipped.
                        if (rel.getIdcomprobante() != null && rel.getIdcomprobante().getEstatus()) {
                            // The amount and both balances come from the payment detail's row for
                            // this comprobante, and default to 0 when no such row matches.
                            Map<String, Double> montos = obtenerMontosAplicacion(rel.getIddetallePago(), comp);
                            double monto = montos.get("MONTO") == null ? 0 : montos.get("MONTO");
                            double saldo_ant = montos.get("SALDO ANTERIOR") == null ? 0 : montos.get("SALDO ANTERIOR");
                            double saldo_insoluto = montos.get("SALDO INSOLUTO") == null ? 0 : montos.get("SALDO INSOLUTO");
                            boolean existe = false;
                            Taplicaciones app = new Taplicaciones();
                            app.setIdcfdiingreso(comp);
                            app.setIdcfdipago(rel.getIdcomprobante());
                            app.setMonto(monto);
                            // The probe carries the income link, the payment link and the amount
                            // when it is checked against the stored applications.
                            Taplicaciones tmp = tcservice.getAppfacade().buscarAplicacion(app);
                            if (tmp != null) {
                                old_total = app.getMonto();
                                existe = true;
                            }
                            app.setAplicacionmultiple(-1);
                            app.setCuentabenef(rel.getIddetallePago().getCtabeneficiario());
                            app.setCuentaordenante(rel.getIddetallePago().getCtaordenante());
                            app.setDirectoodocumento(directodoc);
                            app.setEstatus(1);
                            app.setFechaaplicacion(Calendar.getInstance().getTime());
                            app.setFechapago(rel.getIddetallePago().getFechapago());
                            app.setFormapagop(rel.getIddetallePago().getFormadepagop());
                            app.setMoneda(rel.getIddetallePago().getMonedap());
                            app.setImpsaldoant(saldo_ant);
                            app.setImpsaldoinsoluto(saldo_insoluto);
                            app.setNombancben("");
                            app.setNombancoordext(rel.getIddetallePago().getNombancoordext());
                            app.setMetodopago(rel.getMetodopagodr());
                            app.setRfcemisorctaben(rel.getIddetallePago().getRfcemisorctaben());
                            app.setRfcemisorctaord(rel.getIddetallePago().getRfcemisorctaord());
                            app.setTipotransaccion(tipo_transaccion);
                            if (!existe) {
                                tcservice.getAppfacade().create(app);
                                actualizarTotalAplicado(app, old_total, existe,false);
                                mensaje = "Se creó la aplicación del CFDI de pago " + rel.getIdcomprobante().getUuid() + " relacionada al CFDI " + comp.getUuid() + " con un monto de " + formato.format(app.getMonto()) + ". Saldo faltante: " + formato.format(app.getIdcfdiingreso().getTotal().doubleValue() - app.getIdcfdiingreso().getTotalAplicado().doubleValue());
                                mensajes.add(mensaje);
                            }
                        }

                    }
                }
                // The egress relations that point at this comprobante's UUID are looked up after
                // the payment rows, so one call can create both kinds.
                List<TcomprobantesRelacionados> egresos = tcservice.getTcomrf().buscarTodo(comp.getUuid().trim(), "uuid");//aplicaciones de egreso
                if (egresos != null && !egresos.isEmpty()) {
                    for (TcomprobantesRelacionados egreso : egresos) {
                        // Relations without a linked comprobante, and those with relation type
                        // "04", produce no application.
                        if (egreso.getIdrelacionado().getIdcomprobante() != null && !egreso.getIdrelacionado().getTipoRelacion().equals("04")) {
                            mensaje = "";
                            boolean existe = false;
                            // Egress applications are always labelled "Documento", regardless of
                            // isemitido.
                            directodoc = "Documento";
                            Taplicaciones app = new Taplicaciones();
                            app.setIdcfdiingreso(comp);
                            app.setIdcfdiegreso(egreso.getIdrelacionado().getIdcomprobante());
                            // The amount applied is the egress comprobante's full total.
                            app.setMonto(egreso.getIdrelacionado().getIdcomprobante().getTotal());
                            Taplicaciones tmp = tcservice.getAppfacade().buscarAplicacion(app);
                            if (tmp != null) {
                                old_total = app.getMonto();
                                existe = true;
                            }
                            app.setAplicacionmultiple(-1);
                            app.setDirectoodocumento(directodoc);
                            app.setEstatus(1);
                            app.setFechaaplicacion(Calendar.getInstance().getTime());
                            app.setFechapago(egreso.getIdrelacionado().getIdcomprobante().getFecha());
                            app.setFormapagop(egreso.getIdrelacionado().getIdcomprobante().getFormaPago());
                            app.setMetodopago(egreso.getIdrelacionado().getIdcomprobante().getMetodoPago());
                            app.setMoneda(egreso.getIdrelacionado().getIdcomprobante().getMoneda());
                            app.setNombancben("");
                            app.setTipotransaccion(tipo_transaccion);
                            if (!existe) {
                                tcservice.getAppfacade().create(app);
                                actualizarTotalAplicado(app, old_total, existe, true);
                                mensaje = "Se creó la aplicación del CFDI de egreso " + egreso.getIdrelacionado().getIdcomprobante().getUuid() + " relacionada al CFDI " + comp.getUuid() + " con un monto de " + formato.format(app.getMonto()) + ". Saldo faltante: " + formato.format(app.getIdcfdiingreso().getTotal().doubleValue() - app.getIdcfdiingreso().getTotalAplicado().doubleValue());
                                mensajes.add(mensaje);
                            }

                        }
                    }
                }

            }
        }
        return mensajes;
    }

    /**
     * For every related-document row in every detail of the payment comprobante, looks up the
     * stored income comprobante by that row's UUID and builds an application carrying the row's
     * amounts and the detail's bank data. Rows whose income comprobante is not stored are skipped.
     * Existing applications are not created again, and no message is added for them.
     */
    private List<String> procesaComprobantePago(Tcomprobante comp, boolean isemitido) {
        NumberFormat formato = NumberFormat.getCurrencyInstance();
        List<String> mensajes = new ArrayList<>();
        String mensaje = "";
        double old_total = 0;
        // 'P' applies only until the first related income comprobante is found; from then on, each
        // income comprobante's payment form decides the type.
        char tipo_transaccion = 'P';
        // getTpagos() is read without a null check, so the comprobante must carry payment data.
        if (comp.getTpagos().getTdetallePagosList() != null && !comp.getTpagos().getTdetallePagosList().isEmpty()) {
            for (TdetallePagos detalle : comp.getTpagos().getTdetallePagosList()) {
                if (detalle.getTcfdiRelacionadosList() != null && !detalle.getTcfdiRelacionadosList().isEmpty()) {
                    for (TcfdiRelacionados cfdrel : detalle.getTcfdiRelacionadosList()) {
                        boolean existe = false;
                        String directodoc = isemitido ? "Cobro Directo" : "Pago Directo";
                        Taplicaciones app = new Taplicaciones();
                        Tcomprobante cfdiingreso = tcservice.getTcfacade().buscarPor(cfdrel.getUuid(), "uuid");
                        if (cfdiingreso != null) {
                            tipo_transaccion = gen.genTipoTransaccion(cfdiingreso.getFormaPago());
                            Map<String, Double> montos = obtenerMontosAplicacion(cfdrel.getIddetallePago(), cfdiingreso);
                            double monto = montos.get("MONTO") == null ? 0 : montos.get("MONTO");
                            double saldo_ant = montos.get("SALDO ANTERIOR") == null ? 0 : montos.get("SALDO ANTERIOR");
                            double saldo_insoluto = montos.get("SALDO INSOLUTO") == null ? 0 : montos.get("SALDO INSOLUTO");
                            app.setIdcfdiingreso(cfdiingreso);
                            app.setIdcfdipago(comp);
                            app.setMonto(monto);
                            // When a stored application matches, it replaces the probe, and existe
                            // keeps it from being created a second time below.
                            Taplicaciones tmp = tcservice.getAppfacade().buscarAplicacion(app);
                            if (tmp != null) {
                                app = tmp;
                                old_total = app.getMonto();
                                existe = true;
                            }
                            app.setAplicacionmultiple(-1);
                            app.setCuentabenef(cfdrel.getIddetallePago().getCtabeneficiario());
                            app.setCuentaordenante(cfdrel.getIddetallePago().getCtaordenante());
                            app.setDirectoodocumento(directodoc);
                            app.setEstatus(1);
                            app.setFechaaplicacion(Calendar.getInstance().getTime());
                            app.setFechapago(cfdrel.getIddetallePago().getFechapago());
                            app.setFormapagop(cfdrel.getIddetallePago().getFormadepagop());
                            app.setMoneda(cfdrel.getIddetallePago().getMonedap());
                            app.setImpsaldoant(saldo_ant);
                            app.setImpsaldoinsoluto(saldo_insoluto);
                            app.setNombancben("");
                            app.setNombancoordext(cfdrel.getIddetallePago().getNombancoordext());
                            app.setMetodopago(cfdrel.getMetodopagodr());
                            app.setRfcemisorctaben(cfdrel.getIddetallePago().getRfcemisorctaben());
                            app.setRfcemisorctaord(cfdrel.getIddetallePago().getRfcemisorctaord());
                            app.setTipotransaccion(tipo_transaccion);
                            if (!existe) {
                                tcservice.getAppfacade().create(app);
                                // Each new application adds its amount to that income
                                // comprobante's applied total. For example, 300 already applied
                                // plus a 200 payment gives 500.
                                actualizarTotalAplicado(app, old_total, existe,false);
                                mensaje = "Se creó la aplicación del CFDI de pago " + comp.getUuid() + " relacionada al CFDI " + cfdiingreso.getUuid() + " con un monto de " + formato.format(app.getMonto()) + ". Saldo faltante: " + formato.format(app.getIdcfdiingreso().getTotal().doubleValue() - app.getIdcfdiingreso().getTotalAplicado().doubleValue());
                                mensajes.add(mensaje);
                            }
                        }

                    }
                }
            }
        }
        return mensajes;
    }

    /**
     * For each related-comprobante row of the egress comprobante that links an income comprobante,
     * builds a "Documento" application. Its amount, date, form and currency are taken from the
     * comprobante reached through the row's idrelacionado. Applications the facade already holds
     * are not created again. Each new one increases the income comprobante's applied total and
     * adds a message.
     */
    public List<String> procesaComprobanteEgreso(Tcomprobante comp, boolean isemitido) {
        NumberFormat formato = NumberFormat.getCurrencyInstance();
        List<String> mensajes = new ArrayList<>();
        String mensaje = "";
        double old_total = 0;
        char tipo_transaccion = 'P';
        if (comp.getTrelacionados() != null && comp.getTrelacionados().getTcomprobantesRelacionadosList() != null && !comp.getTrelacionados().getTcomprobantesRelacionadosList().isEmpty()) {
            for (TcomprobantesRelacionados crel : comp.getTrelacionados().getTcomprobantesRelacionadosList()) {
                if (crel.getIdcomprobante() != null) {
                    // The transaction type follows the related income comprobante's payment form.
                    tipo_transaccion = gen.genTipoTransaccion(crel.getIdcomprobante().getFormaPago());
                    boolean existe = false;
                    String directodoc = "Documento";
                    Taplicaciones app = new Taplicaciones();
                    app.setIdcfdiingreso(crel.getIdcomprobante());
                    app.setIdcfdiegreso(comp);
                    app.setMonto(crel.getIdrelacionado().getIdcomprobante().getTotal());
                    // The probe holds the income link, the egress link and the amount when it is
                    // checked for an existing application.
                    Taplicaciones tmp = tcservice.getAppfacade().buscarAplicacion(app);
                    if (tmp != null) {
                        app = tmp;
                        old_total = app.getMonto();
                        existe = true;
                    }
                    app.setAplicacionmultiple(-1);
                    app.setDirectoodocumento(directodoc);
                    app.setEstatus(1);
                    app.setFechaaplicacion(Calendar.getInstance().getTime());
                    app.setFechapago(crel.getIdrelacionado().getIdcomprobante().getFecha());
                    app.setFormapagop(crel.getIdrelacionado().getIdcomprobante().getFormaPago());
                    app.setMoneda(crel.getIdrelacionado().getIdcomprobante().getMoneda());
                    app.setNombancben("");
                    app.setTipotransaccion(tipo_transaccion);
                    if (!existe) {
                        tcservice.getAppfacade().create(app);
                        actualizarTotalAplicado(app, old_total, existe, true);
                        mensaje = "Se creó la aplicación del CFDI de egreso " + comp.getUuid() + " relacionada al CFDI " + crel.getIdcomprobante().getUuid() + " con un monto de " + formato.format(app.getMonto()) + ". Saldo faltante: " + formato.format(app.getIdcfdiingreso().getTotal().doubleValue() - app.getIdcfdiingreso().getTotalAplicado().doubleValue());
                        mensajes.add(mensaje);
                    }

                }
            }
        }
        return mensajes;
    }

    /**
     * Fetches the report rows from the facade and sorts them in place by the Tpersonas field named
     * in orden. Passing "DESCENDING" keeps compareTo's natural order in the comparator. If orden
     * names no field, every pair compares equal, and because Collections.sort is stable the
     * facade's order is kept.
     */
    public List<Taplicaciones> AplicacionesparaReporte(String rfc, String tiporeporte, String sfechaini, String sfechafin, List<String> clvpersonas, List<String> clvformaspago, String orden,String estatus) {
        List<Taplicaciones> apps = tcservice.getAppfacade().AplicacionesparaReporte(rfc, tiporeporte, sfechaini, sfechafin, clvpersonas, clvformaspago,estatus);
        // "cobro" in any letter case sorts by receptor; every other report type sorts by emisor.
        boolean iscobro = tiporeporte.equalsIgnoreCase("cobro");
        SortAplicacionesBy sort = new SortAplicacionesBy(orden, iscobro, "DESCENDING");
        Collections.sort(apps, sort);
        return apps;
    }

    /**
     * True when the facade counts at least one old application for this rfc and report type.
     */
    public boolean hasOldAplicaciones(String rfc, String tiporeporte) {
        if (tcservice.getAppfacade().getOldApps(rfc, tiporeporte) > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Recomputes the income comprobante's applied total and persists it. With edit false, the
     * amount is added to the stored total (null counts as 0), for example 300 + 200 = 500. Every
     * caller in this class passes edit as false.
     */
    private void actualizarTotalAplicado(Taplicaciones app, double old_total, boolean edit,boolean isegreso) {
        double total_aplicado = app.getIdcfdiingreso().getTotalAplicado() == null ? 0 : app.getIdcfdiingreso().getTotalAplicado().doubleValue();
        if (edit) {
            total_aplicado = old_total - total_aplicado + app.getMonto();
        } else {
            total_aplicado += app.getMonto();
        }
        app.getIdcfdiingreso().setTotalAplicado(total_aplicado);
        tcservice.getTcfacade().edit(app.getIdcfdiingreso());
    }

    /**
     * Finds, in the detail's related rows, the first row whose UUID matches the comprobante's
     * (trimmed, case-insensitive) and returns its paid amount and both balances. The map always
     * holds all three keys. Each is 0 when det is null, has no rows, or has no matching row.
     */
    private Map<String, Double> obtenerMontosAplicacion(TdetallePagos det, Tcomprobante comp) {
        double monto = 0;
        double saldoant = 0;
        double saldoinsoluto = 0;
        Map<String, Double> montos = new HashMap<>();
        if (det != null && det.getTcfdiRelacionadosList() != null && !det.getTcfdiRelacionadosList().isEmpty()) {
            for (TcfdiRelacionados rel : det.getTcfdiRelacionadosList()) {
                if (comp.getUuid().trim().equalsIgnoreCase(rel.getUuid().trim())) {
                    monto = rel.getImppagado();
                    saldoant = rel.getImpsaldoant();
                    saldoinsoluto = rel.getImpsaldoinsoluto();
                    break;
                }
            }
        }
        montos.put("MONTO", monto);
        montos.put("SALDO ANTERIOR", saldoant);
        montos.put("SALDO INSOLUTO", saldoinsoluto);
        return montos;
    }

    /**
     * Case-insensitive match against the code "pue" and its long description, with or without the
     * accent. For example, "PUE" gives true, and "PPD" or null gives false. The set is rebuilt on
     * every call.
     */
    public boolean hasPue(String metodopago) {
        Set<String> pue = new HashSet<String>(Arrays.asList("pue", "pago en una sola exhibición", "pago en una sola exhibicion"));
        metodopago=metodopago==null?"":metodopago;
        return pue.contains(metodopago.toLowerCase());
    }

    public TcomprobanteService getTcservice() {
        return tcservice;
    }

    /**
     * Swapping the service does not rebind the XML reader or the payment-form facade, which keep
     * the key from construction.
     */
    public void setTcservice(TcomprobanteService tcservice) {
        this.tcservice = tcservice;
    }

}
