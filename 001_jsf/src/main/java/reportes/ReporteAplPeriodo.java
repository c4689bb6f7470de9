/*
 * Backs a session-scoped JSF form that builds payment-application reports, with one tab for
 * collected applications (cobro) and one for paid ones (pago). Each tab binds its own order, date
 * mode, date range, output, status, people and payment-form selections, and the chosen tab or
 * greporte sets tiporeporte. generarReporte calls validarReporte, which copies the active tab's
 * values into the generic fields, then packs those fields into a map for
 * TreportesAplicacionesService. The bean lives in the session, so values persist across requests
 * until init runs again through ini or inicializarReporte. The service, payment-form catalog and
 * Control are never created here and must be supplied through their setters first.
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

/**
 * Pages reach the bean by the name "reportexPeriodo", and session scope keeps one instance and its
 * selections per user session.
 */
@ManagedBean(name="reportexPeriodo")
@SessionScoped
public class ReporteAplPeriodo {
   
   //Combo-Radio-Boton
   private String tiporeporte;
   private String formareporte;
   /**
    * The generic fields from rfecha through restatus are overwritten by validarReporte with the
    * active tab's values whenever a report type is set, so values written to them directly do not
    * reach the report.
    */
   private String rfecha;
   private String routput;
   private String rorden;
   private String restatus;
   
   //Textbox
   private Date txtfechaini;
   /**
    * txtfechaini and txtfechafinal hold the date range sent to the service; they are taken from
    * the active tab's fechaini and fechafin fields.
    */
   private Date txtfechafinal;
   
   //Data
   private List<Tpersonas> personas;
   /**
    * Catalog entries picked for the active tab, or the whole catalog when nothing was picked;
    * compararListasFormasPago fills it.
    */
   private List<CFormaPago> formaspago;
   
   //Aux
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
    * Each entry has the form "code - description" and is parsed by compararListasFormasPago.
    */
   private List<String> selectedcliformapago;
   private List<String> selectedprovformapago;
   /**
    * These flags start true and become false only while the matching date radio is "range", so
    * they hold true when no date range is to be entered.
    */
   private boolean enabledtxtfechainicobro;
   private boolean enabledtxtfechafincobro;
   private boolean enabledtxtfechainipago;
   private boolean enabledtxtfechafinpago;
   
   //Service
   private TreportesAplicacionesService service;
   
   //Reporte
   private StreamedContent reporte;
   
   //Catalogos
   private CFormasPago catalogoformaspago;
   
   //Control
   private Control c;
   
   //Helper_listas
   private List<String> catformaspagostring;
   /**
    * Clients chosen on the cobro tab and providers chosen on the pago tab; one of the two becomes
    * personas.
    */
   private List<Tpersonas> selectedclientes;
   private List<Tpersonas> selectedproveedores;
   
   /**
    * Constructor
    */
   public ReporteAplPeriodo() {
      Bitacora.getUnicaInstancia().escribeLog("CONTRUYENDO REPORTEAPLPERIODO");
   } 
   
   /**
    * Funcion que inicializa como un bean controlado por JSF
    */
   @PostConstruct
   public void ini() {
      // Runs init once the bean is created, so the first page render already sees the tab defaults
      // and enabled date fields.
      init();
   }
   
   public void onTabChange(TabChangeEvent evnt) {
      // Dispatch uses the tab's visible title, so the titles in the page must match these strings
      // exactly.
      String tab = evnt.getTab().getTitle();
      
      switch(tab) {
         case "Aplicaciones pagadas":
            this.tiporeporte = "pago";
            break;
         case "Aplicaciones cobradas":
            this.tiporeporte = "cobro";
            break;
         default:
            // Any other tab clears the type, and validarReporte then reports that no report type
            // has been selected.
            this.tiporeporte = "";
            break;
      }
   }
   
   public void evaluarRadioCobro() {
      if(rfechacobro.equalsIgnoreCase("range")) {
         setEnabledtxtfechainicobro(false);
         setEnabledtxtfechafincobro(false);
      } else {
         setEnabledtxtfechainicobro(true);
         setEnabledtxtfechafincobro(true);
         
         // Leaving range mode clears the dates, so an earlier range does not reach the next
         // report.
         fechainicobro = null;
         fechafincobro = null;
      }
   }
   
   public void evaluarRadioPago() {
      if(rfechapago.equalsIgnoreCase("range")) {
         setEnabledtxtfechainipago(false);
         setEnabledtxtfechafinpago(false);
      } else {
         setEnabledtxtfechainipago(true);
         setEnabledtxtfechafinpago(true);
         
         fechainipago = null;
         fechafinpago = null;
      }
   }
   
   public void greporte() {
      // Presets the form to the collected-applications report with the "aplicaciones" subtype,
      // which also satisfies the subtype check in validarReporte.
      tiporeporte = "cobro";
      formareporte = "aplicaciones";
   }
   
   public void inicializarReporte() {
      init();
   }
   
   public void generarReporte() {      
      try {
         List<String> mensajes = validarReporte();
         if(!mensajes.isEmpty()) {
            // Joins all messages into one warning separated by "; ", so ["A", "B"] becomes "A; B".
            String mensaje = "";
            
            for(int i = 0; i < mensajes.size(); i++) {
               if(i == 0)
                  mensaje = mensaje + mensajes.get(i);
               else
                  mensaje = mensaje + "; " + mensajes.get(i);
            }
            FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_WARN, "Información", mensaje));
         } else {
            // These keys are what the service receives; renaming one changes what the report sees.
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
            // c and its getvEmpresa() must be non-null, and the RFC and name are trimmed before
            // they are sent.
            VALORES.put("rfc", c.getvEmpresa().getRfc().trim());
            VALORES.put("nombre", c.getvEmpresa().getNombre().trim());
            
            // The result is kept in reporte, which the page reads through getReporte.
            reporte = service.reporteAplicaciones(VALORES);
            
            // A null result means the service found no applications for the period, so a warning
            // is shown.
            if(reporte == null) {
               FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_WARN, "Información", "No se obtuvo aplicaciones con ese periodo"));
            }
         }
      } catch (IllegalArgumentException ill) {
         // An IllegalArgumentException thrown during validation or by the service is shown as an
         // error message rather than propagated.
         FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, "Error", ill.getMessage()));
      }
   }
   
   /**
    * Resets the enabled flags, then the generic fields, then the per-tab defaults.
    */
   private void init() {
      inicializarBotones();
      inicializarValores();
      inicializarAux();
   }
   
   private void inicializarBotones() {
      enabledtxtfechainicobro = true;
      enabledtxtfechafincobro = true;
      enabledtxtfechainipago  = true;
      enabledtxtfechafinpago  = true;
   }
   
   /**
    * restatus and reporte are not touched here, so they keep their values across a reset.
    */
   private void inicializarValores() {
      tiporeporte  = "";
      formareporte = "";
      rorden       = "";
      routput      = "";
      rfecha       = "";
      txtfechaini   = null;
      txtfechafinal = null;
      personas     = new ArrayList<>();
      formaspago   = new ArrayList<>();
   }
   
   private void inicializarAux() {
      rordencobro              = "nombre";
      rordenpago               = "nombre";
      rfechacobro              = "todo";
      rfechapago               = "todo";
      routputcobro             = "xlsx";
      routputpago              = "xlsx";
      fechainicobro            = null;
      fechafincobro            = null;
      fechainipago             = null;
      fechafinpago             = null;
      selectedclientes         = new ArrayList<>();
      selectedproveedores      = new ArrayList<>();
      selectedcliformapago     = new ArrayList<>();
      selectedprovformapago    = new ArrayList<>();
   }
   
   private List<String> validarReporte() {
      List<String> mensajes = new ArrayList<>();
      String mensaje = "";
      // Any type other than "cobro", including "pago", takes the provider-side fields below;
      // equalsIgnoreCase on the literal also handles a null tiporeporte.
      boolean iscobro = "cobro".equalsIgnoreCase(tiporeporte);
      
      // With no type chosen, only this message is returned, and no tab values are copied.
      if(tiporeporte == null || tiporeporte.isEmpty()) {
         mensaje = "No ha seleccionado un tipo de reporte";
         mensajes.add(mensaje);
      } else {
         //Validar seleccion de combos multiple, convirtiendo los combos a listas
         mensajes.addAll(validarSeleccion(iscobro));
         
         // This step copies more than it validates: the active tab's values go into the generic
         // fields that generarReporte sends.
         rfecha        = iscobro ? rfechacobro : rfechapago;
         rorden        = iscobro ? rordencobro : rordenpago;
         restatus      = iscobro ? restatuscobro : restatuspago;
         // The output chosen on the active tab: "xlsx" (the default), "pdf" or "xspdf".
         routput       = iscobro ? routputcobro : routputpago;
         txtfechaini   = iscobro ? fechainicobro : fechainipago;
         txtfechafinal = iscobro ? fechafincobro : fechafinpago;
         personas      = iscobro ? selectedclientes : selectedproveedores;
         // A null selection becomes an empty list, so the service never receives null people.
         personas      = personas == null ? new ArrayList<>() : personas;
         
         if(rorden == null || rorden.isEmpty()) {
            if(iscobro)
               mensaje = "Debe seleccionar un orden para la información de su cliente(s).";
            else
               mensaje = "Debe seleccionar un orden para la información de su proveedor(es).";
            
            mensajes.add(mensaje);
         } 
         
         if(routput == null || routput.isEmpty()) {
            mensaje = "Debe seleccionar una forma de presentación para su reporte";
         }
         
         if(rfecha.equalsIgnoreCase("range")) {
            mensaje = service.validarFechas(txtfechaini, txtfechafinal);
            if(!mensaje.isEmpty()) {
               mensajes.add(mensaje);
            }
         } 
         
         if(formaspago == null || formaspago.isEmpty()) {
            if(iscobro)
               mensaje = "Debes seleccionar al menos una forma de pago";
         } 
         
         // The subtype is set only by greporte or by the setter.
         if(formareporte == null || formareporte.isEmpty()) {
            mensaje = "Debe seleccionar un subtipo de reporte a generar";
            mensajes.add(mensaje);
         }
      }
      // An empty list lets generarReporte proceed with the values copied above.
      return mensajes;
   }
   
   /**
    * Turns a parse failure in the payment-form selection into a validation message, so it is
    * listed with the others; formaspago then keeps its previous value.
    */
   private List<String> validarSeleccion(boolean iscobro) {
      List<String> mensajes = new ArrayList<>();
      String mensaje = "";
      
      try {
         // catalogoformaspago must be non-null here, or the NullPointerException escapes
         // generarReporte, which catches only IllegalArgumentException.
         if(iscobro) {
            //Cobro
            formaspago = compararListasFormasPago(selectedcliformapago, catalogoformaspago.getFormaspago());
         } else {
            //Pago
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
    * Matches each selected "code - description" string to the catalog entry whose code and
    * description both match, ignoring case. For example, "01 - Cash" splits into "01 " and "
    * Cash", which trim to "01" and "Cash". A null or empty selection returns the catalog list
    * itself, meaning every payment form.
    */
   private List<CFormaPago> compararListasFormasPago(List<String> seleccion, List<CFormaPago> valores) {
      List<CFormaPago> selected;
      
      if(seleccion != null && !seleccion.isEmpty()) {
         selected = new ArrayList<>();
         
         //Como tengo el identificador en seleccion recorro la lista de los catalogos comparando
         //si el valor seleccion es una forma de pago en catalogo se almacena en un lista nueva.
         //Posterior se reemplza con la lista original
         for(String s: seleccion) {
            String s_aux[] = s.split("-");
            String cformapago;
            String desc;
            
            // A description that contains a hyphen splits into more than two parts and is rejected
            // here.
            if(s_aux.length != 2)
               throw new IllegalArgumentException("No fue posible convertir el valor " + s + " para " + "enviarlo al reporte");
            
            cformapago = s_aux[0].trim();
            desc = s_aux[1].trim();
            
            // Only the first matching catalog entry is taken; a string that matches nothing is
            // skipped silently.
            for(CFormaPago fp: valores) {
               if(fp.getCformapago().equalsIgnoreCase(cformapago) &&
                     fp.getDescripcion().equalsIgnoreCase(desc)) {
                  selected.add(fp);
                  break;
               }
               
            }
         }
         
         // retainAll narrows a copy, so the catalog passed as valores (shared by the session)
         // keeps every payment form for the next report.
         valores = new ArrayList<>(valores);
         // selected holds the very catalog objects, so retainAll keeps them whether or not
         // CFormaPago overrides equals. The result follows catalog order, and a form selected
         // twice appears once.
         valores.retainAll(selected);
      }
      
      return valores;
   }
   
/******************************************************************
 *                       GETTERS AND SETTERS
 *****************************************************************/

   public String getTiporeporte() {
      return tiporeporte;
   }

   /**
    * Usually set by onTabChange or greporte; any value other than "cobro" or empty is treated as
    * the pago tab.
    */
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

   /**
    * Whatever is set here is replaced from rordencobro or rordenpago when a report is validated.
    */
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
    * Keeps the last service result; a run that fails validation leaves the previous report in
    * place.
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
    * Must be called before generarReporte, since the catalog is never loaded inside this class.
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
    * The only way the service gets into the bean.
    */
   public void setService(TreportesAplicacionesService service) {
      this.service = service;
   }

   public Control getC() {
      return c;
   }

   /**
    * Supplies the company data read in generarReporte.
    */
   public void setC(Control c) {
      this.c = c;
   }

public String getRestatus() {
	return restatus;
}

/**
 * Replaced from restatuscobro or restatuspago during validation, like the other generic fields.
 */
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

/**
 * Reaches the report only while the pago tab is active.
 */
public void setRestatuspago(String restatuspago) {
	this.restatuspago = restatuspago;
}
   
}
