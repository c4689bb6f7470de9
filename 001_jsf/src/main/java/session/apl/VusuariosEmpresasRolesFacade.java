/*
 * Gives JPA access to the user-company-role view on the configuration-zero database. iniciliza, or
 * inicilizaFast when the facade is wanted back for chaining, must run before any inherited query.
 */
package session.apl;

import conexion.ManagerConexion;

import contexto.ConexionDB;
import contexto.ConfigDBSingleton;

import meltalin.ExceptionDB;

import jpa.apl.VusuariosEmpresasRoles;

import session.AbstractFacade;

public class VusuariosEmpresasRolesFacade extends AbstractFacade<VusuariosEmpresasRoles> {

    public VusuariosEmpresasRolesFacade() {
        super(VusuariosEmpresasRoles.class);
    }

    /**
     * Metodo para inicilizar el facade por demanda.
     *
     * @param key
     */
    @Override
    public void iniciliza(Integer key) {
        // The passed key is overwritten by the configuration-zero key; if that lookup throws
        // ExceptionDB, keyDB keeps its starting value.
        int keyDB = 0;
        try {
            ConfigDBSingleton.getUnicaInstancia();
            ConexionDB configDB0 = ConfigDBSingleton.getConfigDBcero();
            keyDB = configDB0.getKeyDB();
        } catch (ExceptionDB e) {
            e.printStackTrace();
        }
        key = keyDB;
        super.setMiKey(key);
        super.setEm(ManagerConexion.getSingletonObject().getEm0(key));
    }
    
    public VusuariosEmpresasRolesFacade inicilizaFast(Integer key){
        iniciliza(key);
        return this;
    }

}
