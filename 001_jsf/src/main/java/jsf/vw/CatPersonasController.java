/*
 * Shows the people of the session's company in a lazily loaded PrimeFaces grid. The session
 * "control" object is read when the fields are set. If that object is absent, the constructor
 * tells the browser to open web.xhtml and leaves service null, which makes init do nothing.
 * Otherwise init asks UtilController to refresh its people data and then builds the grid model.
 * refreshGrid rebuilds the model and clears the selection and filter state.
 */
package jsf.vw;

import ctrl.Control;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.faces.bean.ManagedBean;
import javax.faces.bean.ManagedProperty;
import javax.faces.bean.SessionScoped;
import javax.faces.context.FacesContext;

import jpa.emp.Tpersonas;

import jsf.emp.model.CatPersonasDataLazy;
import jsf.emp.services.CatPersonasService;
import jsf.util.CatPersonasGrid;

import org.primefaces.context.RequestContext;
import org.primefaces.event.SelectEvent;
import org.primefaces.event.UnselectEvent;
import org.primefaces.model.LazyDataModel;

@ManagedBean(name = "catPersonasController")
@SessionScoped
public class CatPersonasController implements Serializable {

    private static final long serialVersionUID = 1L;

    private CatPersonasService service;

    /**
     * Field initializers run before the constructor body, so c is already read when the
     * constructor checks it for null.
     */
    private Control c = (Control) FacesContext.getCurrentInstance().getExternalContext().getSessionMap().get("control");
    private LazyDataModel<CatPersonasGrid> lazy;
    private CatPersonasGrid selecteditem;
    private List<CatPersonasGrid> selecteditems;
    private List<CatPersonasGrid> filtereditems;
    @ManagedProperty("#{utilController}")
    private UtilController utilc;

    public CatPersonasController() {
        if (c == null) {
            RequestContext.getCurrentInstance().execute("window.open('" + DDConstantes.BASE_URL + "web.xhtml','_self');");
        } else {
            this.service = new CatPersonasService(c.getKey());
        }
    }

    @PostConstruct
    public void init() {
        // A missing session control leaves service unset; building the grid then would fail on the
        // null service.
        if (this.service == null) {
            return;
        }
        utilc.actualizaTpersonasEmpresa();
        this.getItems();
    }

    public void refreshGrid() {
        this.getItems();
        this.resetSeleccion();
    }

    public void onPersonaSelect(SelectEvent evnt) {

    }

    public void onPersonaUnselect(UnselectEvent evnt) {

    }

    /**
     * Looks up people by the trimmed RFC of the session company, wraps each Tpersonas in a
     * CatPersonasGrid row, and replaces the lazy model with a new CatPersonasDataLazy over those
     * rows and the service.
     */
    private void getItems() {
        List<Tpersonas> personas = this.service.getPersonas(c.getvEmpresa().getRfc().trim());
        List<CatPersonasGrid> datasource = new ArrayList<>();
        // A null or empty result gives an empty grid rather than an exception.
        if (personas != null && !personas.isEmpty()) {
            for (Tpersonas p : personas) {
                CatPersonasGrid grid = new CatPersonasGrid(p);
                datasource.add(grid);
            }
        }
        this.lazy = new CatPersonasDataLazy(datasource, this.service);
    }

    /**
     * Clears the single selection, the multiple selection and the filtered rows together, so none
     * of them keeps rows from the model that was replaced.
     */
    private void resetSeleccion() {
        this.selecteditem = null;
        this.selecteditems = null;
        this.filtereditems = null;
    }

    public LazyDataModel<CatPersonasGrid> getLazy() {
        return lazy;
    }

    public void setLazy(LazyDataModel<CatPersonasGrid> lazy) {
        this.lazy = lazy;
    }

    public CatPersonasGrid getSelecteditem() {
        return selecteditem;
    }

    public void setSelecteditem(CatPersonasGrid selecteditem) {
        this.selecteditem = selecteditem;
    }

    public List<CatPersonasGrid> getSelecteditems() {
        return selecteditems;
    }

    public void setSelecteditems(List<CatPersonasGrid> selecteditems) {
        this.selecteditems = selecteditems;
    }

    public List<CatPersonasGrid> getFiltereditems() {
        return filtereditems;
    }

    public void setFiltereditems(List<CatPersonasGrid> filtereditems) {
        this.filtereditems = filtereditems;
    }

    public UtilController getUtilc() {
        return utilc;
    }

    public void setUtilc(UtilController utilc) {
        this.utilc = utilc;
    }

}
