package session.emp;

import conexion.ManagerConexion;

import ctrl.Control;

import javax.faces.context.FacesContext;

import jpa.emp.Tpaquetessolicitud;

import session.AbstractFacade;

/**
 * Facade for Tpaquetessolicitud. It can only be set up from the JSF session.
 */
public class TpaquetessolicitudFacade extends AbstractFacade<Tpaquetessolicitud> {
    
    private Control c;

    public TpaquetessolicitudFacade() {
        super(Tpaquetessolicitud.class);
    }

   /**
    * Metodo campos para iniciliza la facade, así como el Manager de la conexion a la BD
    * @param key
    */
   @Override
   public void iniciliza(Integer key) {
       //Setear contexto para el manejo de las conexiones
       c = (Control) FacesContext.getCurrentInstance().getExternalContext().getSessionMap().get("control");
       // Requires "control" in the JSF session map. The incoming key is ignored and replaced by
       // the hash of the trimmed rfc and the group id.
       String hashDB = String.valueOf(new StringBuilder().append(c.getvEmpresa().getRfc().trim()).append("-").append(c.getvEmpresa().getIdgrupoEmpresa().toString()).toString().hashCode());
       key = Integer.parseInt(hashDB);
       super.setMiKey(key);
       super.setEm(ManagerConexion.getSingletonObject().getEm1(key));

   }
    
}
