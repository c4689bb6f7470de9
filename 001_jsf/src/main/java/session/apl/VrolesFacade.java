package session.apl;

import conexion.ManagerConexion;

import contexto.ConexionDB;
import contexto.ConfigDBSingleton;

import meltalin.ExceptionDB;

import jpa.apl.Vroles;

import session.AbstractFacade;

/**
 * Facade para poder acceder a los assets de la base de datos a
 * traves de las api de JPA
 *
 */
public class VrolesFacade extends AbstractFacade<Vroles> {

    public VrolesFacade() {
        super(Vroles.class);
    }

    /**
     * Metodo para inicilizar el facade por demanda.
     *
     * @param key
     */
    @Override
    public void iniciliza(Integer key) {
        // The key argument never reaches the connection. It is replaced by the key of
        // configuration cero, or by 0 when ExceptionDB is thrown, and getEm0 opens with that key.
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

}
