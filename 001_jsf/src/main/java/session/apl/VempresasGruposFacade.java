/*
 * Reads the company-group view through JPA on the configuration-zero database. iniciliza, or its
 * chaining form inicilizaFast, sets the key and entity manager; after that, each finder builds a
 * JPQL string and runs it on that manager. Results come back as lists sorted by group, except
 * buscargrupoEmpresa, which fetches one group entity.
 */
package session.apl;

import conexion.ManagerConexion;

import contexto.ConexionDB;
import contexto.ConfigDBSingleton;

import meltalin.ExceptionDB;

import java.util.List;

import jpa.apl.TgruposEmpresas;
import jpa.apl.VempresasGrupos;

import session.AbstractFacade;

public class VempresasGruposFacade extends AbstractFacade<VempresasGrupos> {

    public VempresasGruposFacade() {
        super(VempresasGrupos.class);
    }

    /**
     * Metodo para inicilizar el facade por demanda.
     *
     * @param key
     */
    @Override
    public void iniciliza(Integer key) {
        // Whatever key the caller passes is replaced by the configuration-zero key; an ExceptionDB
        // only prints its trace.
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
     * Returns this so setup and a query fit in one expression, as in new
     * VempresasGruposFacade().inicilizaFast(k).buscarByUsuario(id).
     */
    public VempresasGruposFacade inicilizaFast(Integer key) {
        iniciliza(key);
        return this;
    }

    public List<VempresasGrupos> buscarByUsuario(Integer idusuario) {
        return getEntityManager().
                createQuery(new StringBuilder("SELECT t FROM VempresasGrupos t ")
                        .append("WHERE t.idusuario = ").append(idusuario)
                        .append(" order by t.idgrupoEmpresa ASC").toString()).
                getResultList();
    }

    /**
     * No filter: every row of the view, with duplicates removed, ordered by group and then by
     * company.
     */
    public List<VempresasGrupos> buscarEmpresasByAMW() {
        return getEntityManager().
                createQuery(new StringBuilder("SELECT DISTINCT t ")
                        .append("FROM VempresasGrupos t ")
                        .append("ORDER BY t.idgrupoEmpresa, t.idempresa ASC")
                        .toString()).getResultList();
    }

    /**
     * Queries the TgruposEmpresas entity through this facade's manager and throws
     * NoResultException if the group id has no row.
     */
    public TgruposEmpresas buscargrupoEmpresa(int idgrupo) {
        return (TgruposEmpresas) getEntityManager().
                createQuery(new StringBuilder("SELECT t FROM TgruposEmpresas t ")
                        .append("WHERE t.idgrupoEmpresa= ").append(idgrupo)
                        .toString()).getSingleResult();
    }

    public List<VempresasGrupos> buscarEmpresasByContrato(int idContrato) {
        return getEntityManager().
                createQuery(new StringBuilder("SELECT DISTINCT t FROM VempresasGrupos t ")
                        .append("WHERE t.idContrato = ").append(idContrato)
                        .append(" ORDER BY t.idgrupoEmpresa, t.idempresa ASC")
                        .toString()).getResultList();
    }
}
