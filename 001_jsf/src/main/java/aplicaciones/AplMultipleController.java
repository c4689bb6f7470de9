/*
 * Session-scoped JSF bean behind the multiple-application dialog: it receives a list of vouchers,
 * lets the user choose between a typed date ("FH") and each voucher's original date, and sends
 * them to the application service. inicalizaController must run before crearAplicacionMultiple,
 * because that is where tipofecha gets its default and crearAplicacionMultiple dereferences it.
 * The service's result strings are turned into an HTML table in resumenhtml, and the two
 * PrimeFaces dialogs are refreshed so that the summary dialog shows it.
 */
package aplicaciones;

import ctrl.Control;

import java.util.List;

import javax.faces.bean.ManagedBean;
import javax.faces.bean.ManagedProperty;
import javax.faces.bean.SessionScoped;
import javax.faces.context.FacesContext;

import jpa.emp.Tcomprobante;

import jsf.vw.ComprobanteProvider;

import org.primefaces.context.RequestContext;

import utilidades.Bitacora;

import vista.apoyo.AplMultipleInput;

@ManagedBean(name = "aplMultipleController")
@SessionScoped
public class AplMultipleController {

    /**
     * Holds "FH" or another option from the date combo; "FH" (compared ignoring case) means the
     * typed date is used.
     */
    private String tipofecha;
    private boolean txtcalendarrendered;
    private AplMultipleInput input;
    /**
     * Session "control" object read in the constructor; when it is absent, the bean still exists
     * but the browser is sent back to web.xhtml.
     */
    private Control c;
    private List<Tcomprobante> datasource;
    private String resumenhtml;
    /**
     * Injected by JSF through setCprov, so the setter must stay public for the injection to work.
     */
    @ManagedProperty("#{comprobanteProvider}")
    private ComprobanteProvider cprov;

    public AplMultipleController() {
        Bitacora.getUnicaInstancia().escribeLog("AplMultipleController-[Constructor]-> Creando el bean");
        
        try {
            // The session map is read through the current FacesContext, so the bean can only be
            // built during a JSF request.
            this.c = (Control) FacesContext.getCurrentInstance().getExternalContext().getSessionMap().get("control");
            if (c == null)
                RequestContext.getCurrentInstance().execute("window.open('/AdminWeb/web.xhtml','_self');");
            else
                Bitacora.getUnicaInstancia().escribeLog("AplMultipleController-[Constructor]-> Bean creado");
        } catch (Exception e) {
            // Any failure while reading the session also redirects, so the user never stays on the
            // dialog without a session.
            e.printStackTrace();
            RequestContext.getCurrentInstance().execute("window.open('/AdminWeb/web.xhtml','_self');");
        }
    }

    /**
     * Inicializa los valores experados dentro de los atributos del formulario de aplicacion multiple.
     * 
     * @param comps
     *            El origen de datos de los comprobantes originales.
     */
    public void inicalizaController(List<Tcomprobante> comps) {
        inicializaValores(comps);
        inicializaControles();
    }

    /**
     * Ejecuta el proceso de aplcicion multiple de lso comprobantes en pantalla.
     */
    public void crearAplicacionMultiple() {
        // A null or empty list does nothing: no service call, and no dialog update or switch.
        if (datasource == null || datasource.isEmpty())
            return;
        else {
            // si tipofecha es diferente a 'FH' quiere decir que se usa la fecha de el comprobante de ingreso (fecha
            // original) para hacer la aplicacion.
            boolean usarfechacomp = (!tipofecha.equalsIgnoreCase("fh"));
            // usarfechacomp is true for any value other than "FH", e.g. "FC" gives true and "fh"
            // gives false.
            List<String> resumen = cprov.getAppservice().aplicacionMultiple(datasource, input, usarfechacomp);
            armarResumen(resumen);
            RequestContext.getCurrentInstance().update("aplmultipledlg");
            RequestContext.getCurrentInstance().update("aplmresumendlg");
            // Both dialogs are updated first so that the summary dialog shows the new resumenhtml
            // when it opens.
            RequestContext.getCurrentInstance().execute("PF('aplmultipledlg').hide(); PF('aplmresumendlg').show();");
        }
    }

    /**
     * Ejecutado por el evento de change del combo con las opciones de fecha de pago
     */
    public void changeFechaPago() {
        // Called from the combo's change event: the calendar field is shown only for "FH",
        // whatever its case.
        txtcalendarrendered = tipofecha.equalsIgnoreCase("FH");
    }

    private void inicializaValores(List<Tcomprobante> comps) {
        datasource = comps;
        // A fresh input object per initialisation, so values typed in an earlier dialog don't
        // carry over.
        input = new AplMultipleInput();
        resumenhtml = "";
    }

    private void inicializaControles() {

        // Default matches txtcalendarrendered = true, keeping the combo and the calendar
        // visibility in step.
        tipofecha = "FH";
        txtcalendarrendered = true;
    }

    private void armarResumen(List<String> resultados) {
        // Each result string goes inside a row as it is, e.g. ["<td>ok</td>"] gives
        // "<table><tr><td>ok</td></tr></table>", and an empty list gives "<table></table>".
        resumenhtml = "<table>";
        for (String resultado : resultados) {
            resumenhtml = resumenhtml + "<tr>" + resultado + "</tr>";
        }
        resumenhtml = resumenhtml + "</table>";
    }

    public String getTipofecha() {
        return tipofecha;
    }

    public void setTipofecha(String tipofecha) {
        this.tipofecha = tipofecha;
    }

    public boolean isTxtcalendarrendered() {
        return txtcalendarrendered;
    }

    public void setTxtcalendarrendered(boolean txtcalendarrendered) {
        this.txtcalendarrendered = txtcalendarrendered;
    }

    public AplMultipleInput getInput() {
        return input;
    }

    public void setInput(AplMultipleInput input) {
        this.input = input;
    }

    public List<Tcomprobante> getDatasource() {
        return datasource;
    }

    public void setDatasource(List<Tcomprobante> datasource) {
        this.datasource = datasource;
    }

    public String getResumenhtml() {
        return resumenhtml;
    }

    public void setResumenhtml(String resumenhtml) {
        this.resumenhtml = resumenhtml;
    }

    public ComprobanteProvider getCprov() {
        return cprov;
    }

    public void setCprov(ComprobanteProvider cprov) {
        this.cprov = cprov;
    }

}
