/*
 * Looks up Tdomicilio rows through an entity manager chosen by an integer connection key. One of
 * the iniciliza methods must run before any query. The one-argument form derives the key from the
 * company stored under "control" in the session, while the two-argument form uses the key it is
 * given. Both store the key and its entity manager in the parent facade, and buscarByDatos then
 * returns the single domicile matching street, interior and exterior numbers and colonia, or null.
 */
package session.emp;

import conexion.ManagerConexion;

import ctrl.Control;

import javax.faces.context.FacesContext;
import javax.persistence.NoResultException;
import javax.persistence.Query;

import jpa.emp.Tdomicilio;

import session.AbstractFacade;

import utilidades.Bitacora;

public class TdomicilioFacade extends AbstractFacade<Tdomicilio> {

    private Control c;

    public TdomicilioFacade() {
        super(Tdomicilio.class);
    }

    /**
     * Metodo campos para iniciliza la facade, así como el Manager de la conexion a la BD
     * @param key
     */
    @Override
    public void iniciliza(Integer key) {
        //Setear contexto para el manejo de las conexiones
        c = (Control) FacesContext.getCurrentInstance().getExternalContext().getSessionMap().get("control");
        // The key is the hash code of the trimmed RFC, a dash and the group id, so one company and
        // group always reach the same connection and the key passed in is discarded; a negative
        // hash survives the String round trip unchanged.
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
        // Uses the key as given with no session lookup, so it does not need a faces context.
        super.setMiKey(key);
        super.setEm(ManagerConexion.getSingletonObject().getEm1(key));

    }

   public Tdomicilio buscarByDatos( String calle, String codigoPostal, String noInterior, String noExterior, String colonia){
       String qryc="select t from Tdomicilio t where ";
       try{
            // The street clause is appended first in either branch, so every later clause ends up
            // joined with "and".
            if(calle != null && !calle.isEmpty()){
                // LIKE with a value that holds no % or _ acts as an exact match.
                qryc += " t.calle like :calle ";
            }else{
                qryc += " t.calle is null ";
            }
            if(noInterior != null && !noInterior.isEmpty()){
                if(qryc.endsWith("where ")){
                    qryc += " t.noInterior like :noInterior ";
                }else{
                    qryc += " and t.noInterior like :noInterior ";
                }
            }else{
                if(qryc.endsWith("where ")){
                    qryc += " t.noInterior is null ";
                }else{
                    qryc += " and t.noInterior is null ";
                }
            }
            if(noExterior != null && !noExterior.isEmpty()){
                if(qryc.endsWith("where ")){
                    qryc += " t.noExterior like :noExterior";                    
                }else{
                     qryc += " and t.noExterior like :noExterior";
                }
            }else{
                if(qryc.endsWith("where ")){
                    qryc += " t.noExterior is null ";
                }else{
                    qryc += " and t.noExterior is null ";
                }
            }
            // A null or empty field becomes an "is null" test, so an empty string never matches a
            // column that stores an empty string.
            if(colonia != null && !colonia.isEmpty()){
                if(qryc.endsWith("where ")){
                    qryc += " t.colonia like :colonia";
                }else{
                    qryc += " and t.colonia like :colonia";
                }
            }else{
                if(qryc.endsWith("where ")){
                    qryc += " t.colonia is null ";
                }else{
                    qryc += " and t.colonia is null ";
                }
            }
           // With only calle set, the conditions read: t.calle like :calle and t.noInterior is
           // null and t.noExterior is null and t.colonia is null.
           Query q = getEntityManager().createQuery(qryc);
           // Each bind uses the same null-or-empty test that chose the clause, so the bound names
           // and the query's parameters match exactly.
           if(calle != null && !calle.isEmpty()){
               q.setParameter("calle", calle);
           }
           if(noInterior != null && !noInterior.isEmpty()){
               q.setParameter("noInterior", noInterior);
           }
           // :noExterior is bound only when the exterior number is given. Binding a name the
           // query does not contain would throw.
           if(noExterior != null && !noExterior.isEmpty()){
               q.setParameter("noExterior", String.valueOf(noExterior));
           }
           if(colonia != null && !colonia.isEmpty()){
               q.setParameter("colonia", colonia);
           }
           return (Tdomicilio) q.getSingleResult();
       }catch(Exception e){
           e.printStackTrace();
           Bitacora.getUnicaInstancia().escribeError("[TdomicilioFacade] -> buscarByDatos >> "+e.toString());
           if(!(e instanceof NoResultException)){
               e.printStackTrace();
               Bitacora.getUnicaInstancia().escribeError("[TdomicilioFacade] -> buscarByDatos >> "+e.toString());
           }
           return null;
       }
   }
}
