/*
 * Session-scoped JSF bean behind a two-tab report form, one tab for collections ("cobro") and one
 * for payments ("pago"), each with its own order, output, status, date mode, dates, selected
 * persons and selected payment forms. Switching tabs sets tiporeporte. generarReporte first runs
 * validarReporte, which copies the active tab's values into the shared report fields, and then
 * sends those fields with the company RFC and name to the service as a map, keeping the returned
 * StreamedContent. The collaborators c, service and catalogoformaspago arrive through setters from
 * the controller, and init resets only form state, so they survive a reset.
 */
package reportes;

import cat.dto.CFormaPago;
import cat.dto.CFormasPago;

import ctrl.Control;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.faces.application.FacesMessage;
import javax.faces.bean.ManagedBean;
import javax.faces.bean.SessionScoped;
import javax.faces.context.FacesContext;

import jpa.emp.Tpersonas;

import jsf.emp.services.TreportesAplicacionesService;

import org.primefaces.event.TabChangeEvent;
import org.primefaces.model.StreamedContent;

import utilidades.Bitacora;

@ManagedBean(name = "reporteIntSaldos")
@SessionScoped
public class ReporteIntegracionSaldos {

    /**
     * Report type, "cobro" or "pago". Empty means no tab was chosen and fails validation. Any
     * other non-empty value is treated as pago, because iscobro only tests for "cobro".
     */
    private String tiporeporte;
    private String formareporte;
    /**
     * These shared fields, together with the dates and lists below, are what generarReporte sends.
     * validarReporte overwrites them from the active tab's copies before every generation, so
     * values set on them directly are lost.
     */
    private String rfecha;
    private String routput;
    private String rorden;
    private String restatus;

    private Date txtfechaini;
    private Date txtfechafinal;

    private List<Tpersonas> personas;
    /**
     * Catalog entries resolved from the active tab's selected strings. When nothing is selected it
     * holds the whole catalog list.
     */
    private List<CFormaPago> formaspago;

    private String rfechacobro;
    private String rfechapago;

    private String rordencobro;
    private String rordenpago;

    private String routputcobro;
    private String routputpago;

    private String restatuscobro;
    private String restatuspago;

    private Date fechainicobro;
    private Date fechafincobro;
    private Date fechainipago;
    private Date fechafinpago;

    /**
     * Each entry has the form "code - description", matching the strings the controller builds for
     * catformaspagostring. compararListasFormasPago parses them back into catalog objects.
     */
    private List<String> selectedcliformapago;
    private List<String> selectedprovformapago;

    /**
     * All four flags start true in inicializarBotones and are toggled by evaluarRadioCobro and
     * evaluarRadioPago.
     */
    private boolean enabledtxtfechainicobro;
    private boolean enabledtxtfechafincobro;
    private boolean enabledtxtfechainipago;
    private boolean enabledtxtfechafinpago;

    /**
     * The controller's init injects service, catalogoformaspago and c through setters after this
     * bean is built. init here never clears them.
     */
    private TreportesAplicacionesService service;
    /**
     * Null until a generation succeeds. It also stays null when the service returns null.
     */
    private StreamedContent reporte;
    private CFormasPago catalogoformaspago;
    private Control c;

    private List<String> catformaspagostring;

    private List<Tpersonas> selectedclientes;
    private List<Tpersonas> selectedproveedores;

    public ReporteIntegracionSaldos() {
        Bitacora.getUnicaInstancia().escribeLog("CONTRUYENDO REPORTEINTEGRACIONSALDOS");

    }

    @PostConstruct
    public void ini() {
        // Shares the same reset that the page can trigger again through inicializarReporte.
        this.init();

    }

    /**
     * Seleccionamos un tipo de reporte de pago/cobro dependiendo de la pestaña donde estemos parados
     */
    public void onTabChange(TabChangeEvent evnt) {
        // Matches the exact, case-sensitive tab title. A tab with any other title sets "" and
        // validation then rejects generation with the missing-type message.
        String tab = evnt.getTab().getTitle();
        switch (tab) {
            case "Aplicaciones cobradas":
                tiporeporte = "cobro";
                break;
            case "Aplicaciones pagadas":
                tiporeporte = "pago";
                break;
            default:
                tiporeporte = "";
                break;
        }
    }

    /**
     * Si las fechas están en automático desactivamos el acceso a las mismas
     */
    public void evaluarRadioCobro() {
        if (rfechacobro.equalsIgnoreCase("range")) {
            this.setEnabledtxtfechainicobro(false);
            this.setEnabledtxtfechafincobro(false);
        } else {
            this.setEnabledtxtfechainicobro(true);
            this.setEnabledtxtfechafincobro(true);
        }
    }

    /**
     * Si las fechas están en automático desactivamos el acceso a las mismas
     */
    public void evaluarRadioPago() {
        // Same rule as evaluarRadioCobro, applied to the payment tab's date mode and date fields.
        if (rfechapago.equalsIgnoreCase("range")) {
            this.setEnabledtxtfechainipago(false);
            this.setEnabledtxtfechafinpago(false);
        } else {
            this.setEnabledtxtfechainipago(true);
            this.setEnabledtxtfechafinpago(true);
        }
    }

    /**
     * Seleccionamos como predeterminado cobro como tipo de reporto e integración de saldos
     */
    public void greporte() {
        // formareporte is only set here or through its setter, and init clears it. Generation
        // after a reset therefore needs greporte to run again.
        tiporeporte = "cobro";
        formareporte = "integracion saldos";
    }

    /**
     * Incializamos el reporte
     */
    public void inicializarReporte() {
        // Clears selections and tab values but keeps c, service and the catalog, which init does
        // not touch.
        this.init();
    }

    /**
     * Se genera el reporte después de validar los datos seleccionados
     */
    public void generarReporte() {
        try {
            // Validation must run before the map is built, because it is what copies the active
            // tab's values into the fields read below.
            List<String> mensajes = this.validarReporte();
            if (!mensajes.isEmpty()) {
                String mensaje = "";
                // Joins the messages with "; ", so ["A", "B", "C"] becomes "A; B; C" in one
                // warning.
                for (int i = 0; i < mensajes.size(); i++) {
                    if (i == 0) {
                        mensaje += mensajes.get(i);
                    } else {
                        mensaje += "; " + mensajes.get(i);
                    }
                }
                FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_WARN, "Información", mensaje));
                // Returning here leaves reporte holding whatever the previous successful
                // generation produced.
                return;
            }
            // Keys read by the service. Dates may be null when the date mode is not "range", and
            // personas and formaspago are lists, possibly empty.
            Map<String, Object> VALORES = new HashMap<>();
            VALORES.put("tipo_reporte", tiporeporte);
            VALORES.put("forma_reporte", formareporte);
            VALORES.put("orden", rorden);
            VALORES.put("output", routput);
            VALORES.put("estatus", restatus);
            VALORES.put("radio_fecha", rfecha);
            VALORES.put("fecha_inicial", txtfechaini);
            VALORES.put("fecha_final", txtfechafinal);
            VALORES.put("personas", personas);
            VALORES.put("formas_pago", formaspago);
            // Requires c to have been set by the controller. The RFC and name are trimmed before
            // sending.
            VALORES.put("rfc", c.getvEmpresa().getRfc().trim());
            VALORES.put("nombre", c.getvEmpresa().getNombre().trim());

            reporte = service.reporteAplicaciones(VALORES);

            if (reporte == null) {
                FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_WARN, "Información", "No se obtuvo aplicaciones con integración de saldos."));
            }

        } catch (IllegalArgumentException ill) {
            // Catches argument errors raised in the try block, for example by the service, and
            // shows them as an error message. Parse errors from the selection are already turned
            // into messages by validarSeleccion.
            FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, "Error", ill.getMessage()));
        }
    }

    /**
     * Se refrescan los valores con el fin de limpiar todo y no tener problemas de datos corruptos
     */
    private void init() {
        // Resets the enable flags, the shared report fields and the per-tab values, in that order.
        // None of the three depends on another.
        inicializarBotones();
        inicializarValores();
        inicializarAux();
    }

    /**
     * Se inician los botones para ser desactivado o activados según nuestra necesidad
     */
    private void inicializarBotones() {
        enabledtxtfechainicobro = true;
        enabledtxtfechafincobro = true;
        enabledtxtfechainipago = true;
        enabledtxtfechafinpago = true;
    }

    /**
     * Se limpian todos los valores principales
     */
    private void inicializarValores() {
        // Shared fields are blanked and lists replaced with new empty ones. validarReporte
        // repopulates them from the tab values before use.
        tiporeporte = "";
        formareporte = "";
        rorden = "";
        routput = "";
        rfecha = "";
        txtfechaini = null;
        txtfechafinal = null;
        personas = new ArrayList<>();
        formaspago = new ArrayList<>();
    }

    /**
     * Se limpian todos los valores auxiliares (para ventas/compras)
     */
    private void inicializarAux() {
        rordencobro = "nombre";
        rordenpago = "nombre";
        rfechacobro = "todo";
        rfechapago = "todo";
        routputcobro = "xlsx";
        routputpago = "xlsx";
        fechainicobro = null;
        fechafincobro = null;
        fechainipago = null;
        fechafinpago = null;
        selectedclientes = new ArrayList<>();
        selectedproveedores = new ArrayList<>();
        selectedcliformapago = new ArrayList<>();
        selectedprovformapago = new ArrayList<>();
    }

    /**
     * Se validan datos seleccionados
     */
    private List<String> validarReporte() {
        List<String> mensajes = new ArrayList<>();
        String mensaje = "";
        // Computed before the null check. equalsIgnoreCase with a null argument returns false, so
        // a null type simply yields false here.
        boolean iscobro = "cobro".equalsIgnoreCase(tiporeporte);

        // validando tipo reporte
        if (tiporeporte == null || tiporeporte.isEmpty()) {
            // With no type, this is the only message returned, and every other check is skipped.
            mensaje = "No ha seleccionado un tipo de reporte";
            mensajes.add(mensaje);
        } else {
            // Validando formas de pago
            mensajes.addAll(this.validarSeleccion(iscobro));

            // Asignando parametros para generar reporte
            this.rfecha = iscobro ? rfechacobro : rfechapago;
            // From here on, the shared fields take the active tab's values. The payment forms were
            // already resolved into formaspago by validarSeleccion just above, so the
            // form-of-payment check below sees this tab's selection.
            this.rorden = iscobro ? rordencobro : rordenpago;
            // The output chosen on the active tab: "xlsx" (the default), "pdf" or "xspdf".
            this.routput = iscobro ? routputcobro : routputpago;
            this.restatus = iscobro ? restatuscobro : restatuspago;
            this.txtfechaini = iscobro ? fechainicobro : fechainipago;
            this.txtfechafinal = iscobro ? fechafincobro : fechafinpago;
            // Picks clients for cobro and providers otherwise. A null list is replaced by an empty
            // one, so the map never carries null personas.
            personas = iscobro ? this.selectedclientes : this.selectedproveedores;
            personas = personas == null ? new ArrayList<>() : personas;

            // validando orden y output de reporte
            if (rorden == null || rorden.isEmpty()) {
                // Wording depends on whether the active tab holds clients or providers.
                mensaje = iscobro
                        ? "Debe seleccionar un orden para la información de su cliente(s)."
                        : "Debe seleccionar un orden para la información de su proveedor(es).";
                mensajes.add(mensaje);
            }

            // Test de tipo output
            if (routput == null || routput.isEmpty()) {
                mensaje = "Debe seleccionar una forma de presentación para su reporte";
            }

            // Validando fechas si están en rango
            if (rfecha.equalsIgnoreCase("range")) {
                // The service returns an empty string when the two dates are acceptable. Any other
                // text is added as a message. Dates are only checked in "range" mode.
                mensaje = service.validarFechas(txtfechaini, txtfechafinal);
                if (!mensaje.isEmpty()) {
                    mensajes.add(mensaje);
                }
            }

            // Campo de forma de pago
            if ((formaspago == null || formaspago.isEmpty()) && iscobro) {
                mensaje = "Debes seleccionar al menos una forma de pago";
            }

            // Campo de tipo de reporte
            if (formareporte == null || formareporte.isEmpty()) {
                // An empty subtype is reported together with any other messages.
                mensaje = "Debe seleccionar un subtipo de reporte a generar";
                mensajes.add(mensaje);
            }
        }

        // An empty list means the request may be generated.
        return mensajes;
    }

    /**
     * Se comparan las listas de selección contra el catálogo de formas de pago completo para obtener la información
     * correcta
     */
    private List<String> validarSeleccion(boolean iscobro) {
        // Turns a parse failure from compararListasFormasPago into a message, so the caller
        // reports it instead of aborting. The stack trace is also printed.
        List<String> mensajes = new ArrayList<>();
        String mensaje = "";
        try {
            if (iscobro) {
                // The cobro tab resolves client payment selections and the other tab provider
                // selections, both against the same catalog.
                formaspago = compararListasFormasPago(selectedcliformapago, catalogoformaspago.getFormaspago());
            } else {
                formaspago = compararListasFormasPago(selectedprovformapago, catalogoformaspago.getFormaspago());
            }
        } catch (IllegalArgumentException ill) {
            mensaje = ill.getMessage();
            mensajes.add(mensaje);
            ill.printStackTrace();
        }
        return mensajes;
    }

    /**
     * Se compara la lista seleccionada por el usuario contra el catálogo original para obtener la información original
     * de un objeto
     */
    private List<CFormaPago> compararListasFormasPago(List<String> seleccion, List<CFormaPago> valores) {
        // A null or empty selection means all payment forms, and the catalog list object itself is
        // returned.
        if (seleccion == null || seleccion.isEmpty()) {
            return valores;
        }
        List<CFormaPago> selected = new ArrayList<>();
        String[] arr;

        for (String s : seleccion) {
            // "01 - Efectivo" splits into "01 " and " Efectivo", which are trimmed below. A
            // description containing its own "-" gives three parts and throws.
            arr = s.split("-");
            if (arr.length != 2) {
                throw new IllegalArgumentException("No fue posible convertir el valor " + s + " para enviarlo al reporte");
            }
            String cformapago = arr[0].trim();
            String desc = arr[1].trim();
            // Code and description are both compared case-insensitively, and the first catalog
            // match wins. A string with no match is dropped without any message.
            for (CFormaPago fp : valores) {
                if (fp.getCformapago().equalsIgnoreCase(cformapago) && fp.getDescripcion().equalsIgnoreCase(desc)) {
                    selected.add(fp);
                    break;
                }
            }
        }
        // retainAll removes every entry not in selected, using CFormaPago.equals, from a copy, so
        // the result keeps catalog order and the catalog (shared by the session) stays whole.
        valores = new ArrayList<>(valores);
        valores.retainAll(selected);
        return valores;
    }

    public String getTiporeporte() {
        return tiporeporte;
    }

    public void setTiporeporte(String tiporeporte) {
        this.tiporeporte = tiporeporte;
    }

    public String getFormareporte() {
        return formareporte;
    }

    public void setFormareporte(String formareporte) {
        this.formareporte = formareporte;
    }

    public String getRfecha() {
        return rfecha;
    }

    public void setRfecha(String rfecha) {
        this.rfecha = rfecha;
    }

    public String getRoutput() {
        return routput;
    }

    public void setRoutput(String routput) {
        this.routput = routput;
    }

    public Date getTxtfechaini() {
        return txtfechaini;
    }

    public void setTxtfechaini(Date txtfechaini) {
        this.txtfechaini = txtfechaini;
    }

    public Date getTxtfechafinal() {
        return txtfechafinal;
    }

    public void setTxtfechafinal(Date txtfechafinal) {
        this.txtfechafinal = txtfechafinal;
    }

    public String getRfechacobro() {
        return rfechacobro;
    }

    public void setRfechacobro(String rfechacobro) {
        this.rfechacobro = rfechacobro;
    }

    public String getRfechapago() {
        return rfechapago;
    }

    public void setRfechapago(String rfechapago) {
        this.rfechapago = rfechapago;
    }

    public String getRorden() {
        return rorden;
    }

    public void setRorden(String rorden) {
        this.rorden = rorden;
    }

    public String getRordencobro() {
        return rordencobro;
    }

    public void setRordencobro(String rordencobro) {
        this.rordencobro = rordencobro;
    }

    public String getRordenpago() {
        return rordenpago;
    }

    public void setRordenpago(String rordenpago) {
        this.rordenpago = rordenpago;
    }

    public String getRoutputcobro() {
        return routputcobro;
    }

    public void setRoutputcobro(String routputcobro) {
        this.routputcobro = routputcobro;
    }

    public String getRoutputpago() {
        return routputpago;
    }

    public void setRoutputpago(String routputpago) {
        this.routputpago = routputpago;
    }

    public Date getFechainicobro() {
        return fechainicobro;
    }

    public void setFechainicobro(Date fechainicobro) {
        this.fechainicobro = fechainicobro;
    }

    public Date getFechafincobro() {
        return fechafincobro;
    }

    public void setFechafincobro(Date fechafincobro) {
        this.fechafincobro = fechafincobro;
    }

    public Date getFechainipago() {
        return fechainipago;
    }

    public void setFechainipago(Date fechainipago) {
        this.fechainipago = fechainipago;
    }

    public Date getFechafinpago() {
        return fechafinpago;
    }

    public void setFechafinpago(Date fechafinpago) {
        this.fechafinpago = fechafinpago;
    }

    public List<Tpersonas> getSelectedclientes() {
        return selectedclientes;
    }

    public void setSelectedclientes(List<Tpersonas> selectedclientes) {
        this.selectedclientes = selectedclientes;
    }

    public List<Tpersonas> getSelectedproveedores() {
        return selectedproveedores;
    }

    public void setSelectedproveedores(List<Tpersonas> selectedproveedores) {
        this.selectedproveedores = selectedproveedores;
    }

    public List<String> getSelectedcliformapago() {
        return selectedcliformapago;
    }

    public void setSelectedcliformapago(List<String> selectedcliformapago) {
        this.selectedcliformapago = selectedcliformapago;
    }

    public List<String> getSelectedprovformapago() {
        return selectedprovformapago;
    }

    public void setSelectedprovformapago(List<String> selectedprovformapago) {
        this.selectedprovformapago = selectedprovformapago;
    }

    public boolean isEnabledtxtfechainicobro() {
        return enabledtxtfechainicobro;
    }

    public void setEnabledtxtfechainicobro(boolean enabledtxtfechainicobro) {
        this.enabledtxtfechainicobro = enabledtxtfechainicobro;
    }

    public boolean isEnabledtxtfechafincobro() {
        return enabledtxtfechafincobro;
    }

    public void setEnabledtxtfechafincobro(boolean enabledtxtfechafincobro) {
        this.enabledtxtfechafincobro = enabledtxtfechafincobro;
    }

    public boolean isEnabledtxtfechainipago() {
        return enabledtxtfechainipago;
    }

    public void setEnabledtxtfechainipago(boolean enabledtxtfechainipago) {
        this.enabledtxtfechainipago = enabledtxtfechainipago;
    }

    public boolean isEnabledtxtfechafinpago() {
        return enabledtxtfechafinpago;
    }

    public void setEnabledtxtfechafinpago(boolean enabledtxtfechafinpago) {
        this.enabledtxtfechafinpago = enabledtxtfechafinpago;
    }

    /**
     * Read by the page to stream the file. Null before any successful generation.
     */
    public StreamedContent getReporte() {
        return reporte;
    }

    public void setReporte(StreamedContent reporte) {
        this.reporte = reporte;
    }

    public CFormasPago getCatalogoformaspago() {
        return catalogoformaspago;
    }

    /**
     * The controller hands this same catalog instance to the period report bean as well.
     */
    public void setCatalogoformaspago(CFormasPago catalogoformaspago) {
        this.catalogoformaspago = catalogoformaspago;
    }

    public List<Tpersonas> getPersonas() {
        return personas;
    }

    public void setPersonas(List<Tpersonas> personas) {
        this.personas = personas;
    }

    public List<CFormaPago> getFormaspago() {
        return formaspago;
    }

    public void setFormaspago(List<CFormaPago> formaspago) {
        this.formaspago = formaspago;
    }

    /**
     * Selector strings in "code - description" form, built by the controller and shared with the
     * period report bean.
     */
    public List<String> getCatformaspagostring() {
        return catformaspagostring;
    }

    public void setCatformaspagostring(List<String> catformaspagostring) {
        this.catformaspagostring = catformaspagostring;
    }

    public TreportesAplicacionesService getService() {
        return service;
    }

    /**
     * Set by the controller to the provider's report service. generarReporte needs it for both
     * date validation and generation.
     */
    public void setService(TreportesAplicacionesService service) {
        this.service = service;
    }

    public Control getC() {
        return c;
    }

    /**
     * Holds the session's control object, whose company data supplies the RFC and name in every
     * generation.
     */
    public void setC(Control c) {
        this.c = c;
    }

    /**
     * Copied from restatuscobro or restatuspago during validation. Those are not given defaults by
     * init, so this can be null in the map.
     */
    public String getRestatus() {
        return restatus;
    }

    public void setRestatus(String restatus) {
        this.restatus = restatus;
    }

    public String getRestatuscobro() {
        return restatuscobro;
    }

    public void setRestatuscobro(String restatuscobro) {
        this.restatuscobro = restatuscobro;
    }

    public String getRestatuspago() {
        return restatuspago;
    }

    public void setRestatuspago(String restatuspago) {
        this.restatuspago = restatuspago;
    }

}
