package session.apl;

import conexion.ManagerConexion;

import contexto.ConexionDB;
import contexto.ConfigDBSingleton;

import meltalin.ExceptionDB;

import java.util.List;

import jpa.apl.Vaccesos;

import session.AbstractFacade;

/**
 * Facade para poder acceder a los assets de la base de datos a
 * traves de las api de JPA
 *
 */
public class VaccesosFacade extends AbstractFacade<Vaccesos> {

    public VaccesosFacade() {
        super(Vaccesos.class);
    }

    /**
     * Metodo para inicilizar el facade por demanda.
     *
     * @param key
     */
    @Override
    public void iniciliza(Integer key) {
        // Whatever key is passed, the facade opens through getEm0 with the key of configuration
        // cero, or with 0 when ExceptionDB is thrown.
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

    /**
     * Returns the rows of one sistema ordered by grupo, or an empty list when it has none.
     */
    public List<Vaccesos> getAccesosByIDSistema(int idsistema) {
        return getEntityManager().
                createQuery(new StringBuilder("select t from Vaccesos t")
                        .append(" where idsistema = ").append(idsistema)
                        .append(" order by t.grupo").toString()).getResultList();
    }

}
