package session.emp;

import conexion.ManagerConexion;

import ctrl.Control;

import javax.faces.context.FacesContext;

import jpa.emp.Tregimenfiscal;

import session.AbstractFacade;

/**
 * Facade for Tregimenfiscal, bound to a connection chosen per company.
 */
public class TregimenfiscalFacade extends AbstractFacade<Tregimenfiscal> {

    private Control c;

    public TregimenfiscalFacade() {
        super(Tregimenfiscal.class);
    }

   /**
    * Metodo campos para iniciliza la facade, así como el Manager de la conexion a la BD
    * @param key
    */
   @Override
   public void iniciliza(Integer key) {
       //Setear contexto para el manejo de las conexiones
       c = (Control) FacesContext.getCurrentInstance().getExternalContext().getSessionMap().get("control");
       // Requires "control" in the JSF session map. The incoming key is discarded and rebuilt from
       // the hash of the trimmed rfc and the group id, so one company maps to one connection.
       String hashDB = String.valueOf(new StringBuilder().append(c.getvEmpresa().getRfc().trim()).append("-").append(c.getvEmpresa().getIdgrupoEmpresa().toString()).toString().hashCode());
       key = Integer.parseInt(hashDB);
       super.setMiKey(key);
       super.setEm(ManagerConexion.getSingletonObject().getEm1(key));

   }

   /**
     * Metodo para inicializar la clase con la clave de conexion indicada.
     *
     * @param key clave identificadora de conexion a la BBD
     * @param rfc rfc de la empresa
     */
    public void iniciliza(Integer key, String rfc) {
        // Uses the key exactly as given, with no JSF session needed. The rfc is not read.
        super.setMiKey(key);
        super.setEm(ManagerConexion.getSingletonObject().getEm1(key));
    }
    
}
