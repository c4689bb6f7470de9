/*
 * Session-scoped JSF bean that wires the two report beans to shared collaborators. The constructor
 * takes the "control" object from the session and, if it is absent, runs client-side script that
 * opens the home page. After JSF injects the period bean, the balance-integration bean and the
 * provider, init loads the payment-form catalog, builds "code - description" strings from it, and
 * hands control, service, catalog and strings to both beans. refresh repeats that whole sequence.
 */
package reportes;

import cat.dto.CFormaPago;
import cat.dto.CFormasPago;

import ctrl.Control;

import meltalin.ExceptionDB;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.faces.bean.ManagedBean;
import javax.faces.bean.ManagedProperty;
import javax.faces.bean.SessionScoped;
import javax.faces.context.FacesContext;

import jsf.vw.ComprobanteProvider;

import org.primefaces.context.RequestContext;

import utilidades.Bitacora;

@ManagedBean(name = "treportesAplController")
@SessionScoped
public class TreportesAplicacionesController {

    private Control c;
    private CFormasPago catalogoformaspago;
    private List<String> catformaspagostring;

    @ManagedProperty(value = "#{reportexPeriodo}")
    private ReporteAplPeriodo aplperiodo;

    @ManagedProperty(value = "#{reporteIntSaldos}")
    private ReporteIntegracionSaldos intsal;

    @ManagedProperty(value = "#{comprobanteProvider}")
    private ComprobanteProvider cprovider;

    /**
     * Construimos la clase
     */
    public TreportesAplicacionesController() throws ExceptionDB {
        Bitacora.getUnicaInstancia().escribeLog("TreportesAplicacionesController-[Constructor]-> Creando bean");
        //Cuando construimos nuestro beans traemos la variable con el control para trabajar
        this.c = (Control) FacesContext.getCurrentInstance()
                .getExternalContext().getSessionMap().get("control");
        // When the session has no control object, the redirect script is queued but construction
        // still completes, and init still runs.
        if (c != null) {
            Bitacora.getUnicaInstancia().escribeLog("TreportesAplicacionesController-[Constructor]-> Bean crfeado");
        } else {
            RequestContext.getCurrentInstance().execute("window.open('/AdminWeb/welcome/home.xhtml','_self');");
        }
    }

    /**
     * Metodo que es llamado una vez se ha contruido el bean y se termina de setear sus propiedades
     */
    @PostConstruct
    public void init() {
        Bitacora.getUnicaInstancia().escribeLog("TreportesAplicacionesController-[PostConstruct]-> Cargando catalogos");
        // Must run before the handoff below, or both beans would receive null catalogs.
        this.cargarCatalogos();
        //Bajando catalogos a los reportes
        Bitacora.getUnicaInstancia().escribeLog("TreportesAplicacionesController-[PostConstruct/Aplicacionesperiodo]-> Asingnado control");
        // aplperiodo and intsal are injected through @ManagedProperty before @PostConstruct runs,
        // so they are non-null here.
        this.aplperiodo.setC(c);
        Bitacora.getUnicaInstancia().escribeLog("TreportesAplicacionesController-[PostConstruct/Aplicacionesperiodo]-> Asingnado servicio");
        this.aplperiodo.setService(cprovider.getReporteappservice());
        Bitacora.getUnicaInstancia().escribeLog("TreportesAplicacionesController-[PostConstruct/Aplicacionesperiodo]-> Asingnado catalogo de formas de pago");
        // Both beans receive the same catalog and string-list instances, not copies.
        this.aplperiodo.setCatalogoformaspago(catalogoformaspago);
        Bitacora.getUnicaInstancia().escribeLog("TreportesAplicacionesController-[PostConstruct/Aplicacionesperiodo]-> Cargando catalgo de formas de pago al selector");
        this.aplperiodo.setCatformaspagostring(catformaspagostring);

        //INTEGRACION DE SALDOS
        Bitacora.getUnicaInstancia().escribeLog("TreportesAplicacionesController-[PostConstruct/IntegracionSaldos]-> Asingnado control");
        this.intsal.setC(c);
        Bitacora.getUnicaInstancia().escribeLog("TreportesAplicacionesController-[PostConstruct/IntegracionSaldos]-> Asingnado servicio");
        this.intsal.setService(cprovider.getReporteappservice());
        Bitacora.getUnicaInstancia().escribeLog("TreportesAplicacionesController-[PostConstruct/IntegracionSaldos]-> Asingnado catalogo de formas de pago");
        this.intsal.setCatalogoformaspago(catalogoformaspago);
        Bitacora.getUnicaInstancia().escribeLog("TreportesAplicacionesController-[PostConstruct/IntegracionSaldos]-> Cargando catalogo de formas de pago al selector");
        this.intsal.setCatformaspagostring(catformaspagostring);

        Bitacora.getUnicaInstancia().escribeLog("TreportesAplicacionesController-[PostConstruct]-> Terminando de inicalizar el bean");
    }

    /**
     * Reloads the catalog and hands new catalog and list objects to both beans. It does not reset
     * either bean's form state.
     */
    public void refresh() {
        init();
    }

    /**
     * Cargamos los datos de los catalogos
     */
    private void cargarCatalogos() {
        Bitacora.getUnicaInstancia().escribeLog("CARGANDO CATALOGOS DEL SAT...");
        Bitacora.getUnicaInstancia().escribeLog("CARGANDO CATALOGO DE FORMAS DE PAGO");
        // catformaspagostring se utiliza para algunos selectores aqui en la aplicacion
        catformaspagostring = new ArrayList<>();
        // A new list is created on each load, so refresh does not append duplicate strings.
        catalogoformaspago = cprovider.getReporteappservice().getAppservice().getCatFormasPago();

        Bitacora.getUnicaInstancia().escribeLog("ARMANDO CATALOGO DE FORMAS DE PAGO STRING");
        for (CFormaPago pago : catalogoformaspago.getFormaspago()) {
            // The " - " separator is what ReporteIntegracionSaldos.compararListasFormasPago splits
            // on "-" and trims to find the catalog entry again.
            catformaspagostring.add(pago.getCformapago() + " - " + pago.getDescripcion());
        }

        Bitacora.getUnicaInstancia().escribeLog("TERMINANDO DE CARGAR LOS CATALOGOS DEL SAT");
    }

    public ReporteAplPeriodo getAplperiodo() {
        return aplperiodo;
    }

    public void setAplperiodo(ReporteAplPeriodo aplperiodo) {
        this.aplperiodo = aplperiodo;
    }

    public ReporteIntegracionSaldos getIntsal() {
        return intsal;
    }

    public void setIntsal(ReporteIntegracionSaldos intsal) {
        this.intsal = intsal;
    }

    public ComprobanteProvider getCprovider() {
        return cprovider;
    }

    public void setCprovider(ComprobanteProvider cprovider) {
        this.cprovider = cprovider;
    }
}
