/*
 * Looks up a user's system assignments through JPA on the configuration-zero database connection.
 * iniciliza installs that connection's entity manager, so it must run before either query, since
 * both go through getEntityManager().
 */
package session.apl;

import conexion.ManagerConexion;

import contexto.ConexionDB;
import contexto.ConfigDBSingleton;

import meltalin.ExceptionDB;

import java.util.List;

import jpa.apl.TusuariosSistemas;

import session.AbstractFacade;

public class TusuariosSistemasFacade extends AbstractFacade<TusuariosSistemas> {

    public TusuariosSistemasFacade() {
        super(TusuariosSistemas.class);
    }

    /**
     * Metodo para inicilizar el facade por demanda.
     *
     * @param key
     */
    @Override
    public void iniciliza(Integer key) {
        // The key argument is ignored: the key always comes from the configuration-zero entry. If
        // reading it throws ExceptionDB, the trace is printed and keyDB keeps its initial value.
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

    public List<TusuariosSistemas> buscarSistemasUsuario(int idusuario) {
        return getEntityManager().
                createQuery(new StringBuilder("select t from TusuariosSistemas t where t.idusuario = ")
                        .append(idusuario)
                        .append(" order by t.fechaCreacion").toString()).getResultList();
    }

    /**
     * Throws NoResultException when the user has no row with idsistema 0 or 7, and
     * NonUniqueResultException when more than one row matches.
     */
    public TusuariosSistemas buscarSistemaUsuario(int idusuario) {
        return (TusuariosSistemas) getEntityManager().
                createQuery(new StringBuilder("select t from TusuariosSistemas t where t.idusuario = ")
                        .append(idusuario)
                        .append(" and t.idsistema in(0,7) order by t.fechaCreacion").toString()).getSingleResult();
    }
}
