/*
 * Opens a Tplantillas facade on a connection key. iniciliza resolves the key through initKey and
 * stores it, together with its entity manager, in the parent facade. inicilizaFast does the same
 * but returns the facade for chaining.
 */
package session.emp;

import conexion.ManagerConexion;

import ctrl.Control;

import javax.faces.context.FacesContext;

import jpa.emp.Tplantillas;

import session.AbstractFacade;

public class TplantillasFacade extends AbstractFacade<Tplantillas> {
    
    private Control c;

    public TplantillasFacade() {
        super(Tplantillas.class);
    }
    
    /**
     * Metodo campos para iniciliza la facade,así como el Manager de la conexion
     * a la BD
     *
     * @param key
     */
    @Override
    public void iniciliza(Integer key) {
        key=initKey(key);
        super.setMiKey(key);
        super.setEm(ManagerConexion.getSingletonObject().getEm1(key));
    }
    
    public TplantillasFacade inicilizaFast(Integer key) {
        iniciliza(key);
        return this;
    }
    
    /**
     * The key from the session's company wins when a faces context and a control are present.
     * Otherwise the caller's key is kept, and a null key then throws NullPointerException when it
     * is unboxed to int.
     */
    private int initKey(Integer key){
        FacesContext context=FacesContext.getCurrentInstance();
        if (context != null) {
            //Setear contexto para el manejo de las conexiones
            c = (Control) FacesContext.getCurrentInstance().getExternalContext().getSessionMap().get("control");
            if(c!=null){
                String hashDB = String.valueOf(new StringBuilder().append(c.getvEmpresa().getRfc().trim()).append("-").append(c.getvEmpresa().getIdgrupoEmpresa().toString()).toString().hashCode());
                key = Integer.parseInt(hashDB);   
            }
        } 
        return key;
    }

}
