package aplicaciones;

import com.c2k.utils.log.Bitacora;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.faces.bean.ManagedBean;
import javax.faces.bean.ManagedProperty;
import javax.faces.bean.SessionScoped;

import jpa.emp.Tcomprobante;

import jsf.util.JsfUtil;
import jsf.vw.ComprobanteProvider;

import org.primefaces.context.RequestContext;

import utilidades.MetodosGenerales;

@ManagedBean(name = "validacionAplController")
@SessionScoped
public class ValidacionAplController {

    private Date rangofechaini;
    private Date rangofechafin;
    private String resumen;
    private MetodosGenerales gen;
    @ManagedProperty("#{comprobanteProvider}")
    private ComprobanteProvider cprov;

    /**
     * gen is created after construction, so it is ready before any action method runs.
     */
    @PostConstruct
    public void init() {
        gen = new MetodosGenerales();
    }

    /**
     * Proceso que revisa los comprobantes de ingreso y egreso y verifica si ya estan aplicados de forma correcta, en
     * caso contrario crea el registro de la aplicacion.
     */
    public void conciliarAplicaciones() {
        try {
            // Throws IllegalArgumentException for a missing or inverted range. The catch below
            // shows it as a message and no query is made.
            validarFechasIngresadas();

            // se consulta el comprobante de ingreso y derivado a ese comprobante el de egreso para revisar su
            // aplicacion.
            Calendar cal = Calendar.getInstance();
            // The end date of the query is moved to 23:59:59 of the same day so the whole last day
            // is included, e.g. a date at 00:00 becomes 23:59:59. The field keeps the date that
            // was entered, so another run queries the same range.
            cal.setTime(rangofechafin);
            cal.add(Calendar.HOUR_OF_DAY, 23);
            cal.add(Calendar.MINUTE, 59);
            cal.add(Calendar.SECOND, 59);

            // Both limits are formatted by gen for the Firebird query.
            String fechaini = gen.formatoFechaparaFirebird(rangofechaini);
            String fechafin = gen.formatoFechaparaFirebird(cal.getTime());

            List<Tcomprobante> cingreso = cprov.getTcompservice().getComprobantesRangoFecha(fechaini, fechafin);
            List<String> resultados = new ArrayList<>();
            // ejecuta el proceso de aplicar los comprobantes en base a la lista de comprobantes de ingreso.
            if (cingreso != null && !cingreso.isEmpty()) {
                for (Tcomprobante c : cingreso) {
                    // The comprobante counts as issued when the trimmed issuer RFC equals the
                    // provider RFC, ignoring case. getIdemisor() must not be null.
                    boolean isemitido = c.getIdemisor().getRfc().trim().equalsIgnoreCase(cprov.getRfc());
                    resultados.addAll(cprov.getAppservice().creaAplicacion(c, isemitido));
                }
                armaResumen(resultados);
                RequestContext.getCurrentInstance().update("dlgresumenvapl");

                RequestContext.getCurrentInstance().execute("PF('dlgvapl').hide(); PF('dlgresumenvapl').show();");

            }

        } catch (IllegalArgumentException ill) {
            Bitacora.escribeError(ill.getMessage());
            JsfUtil.addErrorMessage("Error", ill.getMessage());
        }
    }

    private void validarFechasIngresadas() {
        String errores = "";

        // se valida que se haya ingresado un rango de fecha de inicio y fin
        if (rangofechaini == null || rangofechafin == null)
            errores = "No ha asignado un rango de fecha inicial y final.";
        else {
            // se valida que el rango de fecha inicial sea antes que la fecha final
            if (rangofechaini.after(rangofechafin)) {
                errores = "La fecha inicial debe ser una fecha antes de la fecha final";
            } else {
                if (rangofechafin.before(rangofechaini)) {
                    errores = "La fecha final debe ser una fecha despues de la fecha inicial";
                }
            }
        }

        // Only one error message is raised at a time.
        if (!errores.isEmpty())
            throw new IllegalArgumentException(errores);

    }

    private void armaResumen(List<String> mensajes) {
        // Day first, four-digit year.
        DateFormat format = new SimpleDateFormat("dd/MM/yyyy");
        resumen = "<table>";
        // A null or empty list yields a single row naming the searched period.
        if (mensajes == null || mensajes.isEmpty())
            resumen = resumen + "<tr><td>No hay comprobantes pendientes de aplicar en el periodo " +
                    format.format(rangofechaini) + " - " + format.format(rangofechafin) + "</td></tr>";
        else
            for (String m : mensajes) {
                resumen = resumen + "<tr style='color: green;'><td>" + m + "</td></tr>";
            }

        resumen = resumen + "</table>";
    }

    public Date getRangofechaini() {
        return rangofechaini;
    }

    public void setRangofechaini(Date rangofechaini) {
        this.rangofechaini = rangofechaini;
    }

    public Date getRangofechafin() {
        return rangofechafin;
    }

    public void setRangofechafin(Date rangofechafin) {
        this.rangofechafin = rangofechafin;
    }

    public String getResumen() {
        return resumen;
    }

    public void setResumen(String resumen) {
        this.resumen = resumen;
    }

    public MetodosGenerales getGen() {
        return gen;
    }

    public void setGen(MetodosGenerales gen) {
        this.gen = gen;
    }

    public ComprobanteProvider getCprov() {
        return cprov;
    }

    public void setCprov(ComprobanteProvider cprov) {
        this.cprov = cprov;
    }

}
