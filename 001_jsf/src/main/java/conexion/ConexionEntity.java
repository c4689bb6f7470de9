/*
 * Wraps one EntityManager with the factory that made it, so a closed manager can be replaced, and
 * stamps the time of its last use for idle cleanup. reconecta keeps or reopens the manager,
 * resetHora restamps it, and closedAll shuts both manager and factory. After closedAll, reconecta
 * cannot reopen anything because the factory is closed.
 */
package conexion;

import java.util.Calendar;
import java.util.TimeZone;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;

/**
 * EntityManager de una base de datos guardado por ManagerConexion en sus mapas, junto con la
 * clave de la base (keyDB) y la hora de su ultimo uso.
 */
public class ConexionEntity {
	private EntityManager entityManager = null;
	/** Factory que creo el EntityManager, para poder reconectar cuando este se cierre */
	private EntityManagerFactory entityManagerFactory = null;
	/** ID de la base de datos */
	private int keyDB = 0;

	/** AUXILIARES PARA LA HORA Y CONTROL DE LA CONEXION WEB */
	private int hora = 0;
	private int min = 0;
	private int seg = 0;

	/**
	 * @param em EntityManager abierto de la base de datos
	 * @param keyDB identificador de la base de datos
	 */
	public ConexionEntity(EntityManager em, int keyDB) {
		this.entityManager = em;
		this.keyDB = keyDB;
		// The factory is taken only from an open manager. If the manager is null or already
		// closed, the factory stays null and reconecta can never reopen this entry.
		if (em != null && em.isOpen()) {
			this.entityManagerFactory = em.getEntityManagerFactory();
		}
		resetHora();
	}

	public EntityManager getEntityManager() {
		return entityManager;
	}

	/**
	 * Reset del tiempo actual para la limpieza de conexiones
	 */
	public void resetHora() {
		// The clock is read in GMT, so the stamp does not depend on the server's time zone.
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		hora = cal.get(Calendar.HOUR);
		min = cal.get(Calendar.MINUTE);
		seg = cal.get(Calendar.SECOND);
	}

	/**
	 * Crea un EntityManager nuevo desde el mismo factory cuando el actual esta cerrado. Si el
	 * factory tambien se cerro, el EntityManager cerrado se queda como esta.
	 */
	public void reconecta() {
		if (entityManager != null && entityManager.isOpen()) {
			resetHora();
			return;
		}
		if (entityManagerFactory != null && entityManagerFactory.isOpen()) {
			entityManager = entityManagerFactory.createEntityManager();
			resetHora();
		}
	}

	/**
	 * Cerrar el EntityManager y su factory
	 */
	public void closedAll() {
		// Each close has its own try, so a failure closing the manager still lets the factory be
		// closed.
		try {
			if (entityManager != null && entityManager.isOpen()) {
				entityManager.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if (entityManagerFactory != null && entityManagerFactory.isOpen()) {
				entityManagerFactory.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
