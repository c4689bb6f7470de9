/*
 * Gathers the synchronized packages reachable from a list of Tbitacorainterna entries into two
 * grids of DetalleDSGrid rows, one for new items and one for updated ones. The list-taking
 * constructor fills both grids in a single pass. The filtered lists and the two selected rows are
 * not touched by this class, and only their setters give them values.
 */
package velmeVan.util;

import java.util.ArrayList;
import java.util.List;

import jpa.emp.Tbitacorainterna;
import jpa.emp.Tpaquetessolicitud;
import jpa.emp.Tpaquetessync;

public class DetalleSolicitudGrid {
    /**
     * Both main lists start empty rather than null, so the getters return a list even when no
     * input was given or the input was null.
     */
    private List<DetalleDSGrid> comprobantesnuevos = new ArrayList<DetalleDSGrid>();
    private List<DetalleDSGrid> comprobantesactualizados = new ArrayList<DetalleDSGrid>();
    /**
     * Start as null and are set only through their setters.
     */
    private List<DetalleDSGrid> filteredcomprobantesnuevos;
    private List<DetalleDSGrid> filteredcomprobantesactualizados;
    private DetalleDSGrid newselected;
    private DetalleDSGrid updselected;
    public DetalleSolicitudGrid(){
    }
    /**
     * The no-argument constructor leaves both lists empty; this one fills them from the given
     * entries.
     */
    public DetalleSolicitudGrid(List<Tbitacorainterna> internas){
        init(internas);
    }

    /**
     * Walks three levels in order: each entry, its Tpaquetessolicitud list, then each package's
     * Tpaquetessync list, turning every sync into one row. A null list at any level is skipped
     * instead of failing. For example, one entry with two packages holding 3 and 2 syncs, 4 of
     * them new, gives 4 new rows and 1 updated row.
     */
    private void init(List<Tbitacorainterna> internas) {
        // With null input the loop is skipped and both lists stay empty.
        if(internas!=null){
            for(Tbitacorainterna interna: internas){
                if(interna.getTpaquetessolicitudList()!=null){
                    for(Tpaquetessolicitud paquete: interna.getTpaquetessolicitudList()){
                        if(paquete.getTpaquetessyncList()!=null){
                            for(Tpaquetessync sync: paquete.getTpaquetessyncList()){
                                //cargar 
                                    DetalleDSGrid ds= new DetalleDSGrid(sync);
                                    // Each sync goes into exactly one list, and rows keep the
                                    // order of the nested lists.
                                    if(sync.getIsNuevo()){
                                        comprobantesnuevos.add(ds);
                                    }else{
                                        comprobantesactualizados.add(ds);
                                    }
                            }
                        }    
                    }
                }
            }
        }else{
            return;
        }
    }

    public List<DetalleDSGrid> getComprobantesnuevos() {
        return comprobantesnuevos;
    }

    public void setComprobantesnuevos(List<DetalleDSGrid> comprobantesnuevos) {
        this.comprobantesnuevos = comprobantesnuevos;
    }

    public List<DetalleDSGrid> getComprobantesactualizados() {
        return comprobantesactualizados;
    }

    public void setComprobantesactualizados(List<DetalleDSGrid> comprobantesactualizados) {
        this.comprobantesactualizados = comprobantesactualizados;
    }

    public List<DetalleDSGrid> getFilteredcomprobantesnuevos() {
        return filteredcomprobantesnuevos;
    }

    public void setFilteredcomprobantesnuevos(List<DetalleDSGrid> filteredcomprobantesnuevos) {
        this.filteredcomprobantesnuevos = filteredcomprobantesnuevos;
    }

    public List<DetalleDSGrid> getFilteredcomprobantesactualizados() {
        return filteredcomprobantesactualizados;
    }

    public void setFilteredcomprobantesactualizados(List<DetalleDSGrid> filteredcomprobantesactualizados) {
        this.filteredcomprobantesactualizados = filteredcomprobantesactualizados;
    }

    public DetalleDSGrid getNewselected() {
        return newselected;
    }

    public void setNewselected(DetalleDSGrid newselected) {
        this.newselected = newselected;
    }

    public DetalleDSGrid getUpdselected() {
        return updselected;
    }

    public void setUpdselected(DetalleDSGrid updselected) {
        this.updselected = updselected;
    }
    
    
}
