/*
 * Gives entity facades a shared set of JPA operations on the EntityManager that setEm provided, so
 * setEm must run before any other call. Writes go through enTransaccion, which starts and commits
 * a transaction only when none is open. Single-row lookups build JPQL from field names checked
 * against the metamodel and convert text values to the field type. findCriterios and
 * ultimaConsulta share ultimoQuery, so one facade instance serves one paged table at a time.
 */
package session;

import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.EntityNotFoundException;
import javax.persistence.EntityTransaction;
import javax.persistence.Query;
import javax.persistence.Table;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaQuery;

import org.hibernate.annotations.Immutable;
import org.hibernate.engine.spi.EntityEntry;
import org.hibernate.event.spi.EventSource;

import sistem.objects.DataCount;

import utilidades.CreaQuery;

/**
 * Base de los facades: guarda la clase de la entidad, el EntityManager de la conexion (que pone
 * iniciliza de cada facade con setEm) y la clave de esa conexion (miKey). Los metodos que
 * escriben abren y cierran su propia transaccion.
 *
 * @param <T> entidad que maneja el facade
 */
public abstract class AbstractFacade<T> implements InterfaceFacade {

	/**
	 * Used for find, the criteria and JPQL queries, the metamodel lookups and the table name in
	 * deletePor.
	 */
	private Class<T> entityClass;
	private EntityManager em;
	private Integer miKey;
	/** Ultima consulta de findCriterios, para repetirla con otro rango en ultimaConsulta */
	private String ultimoQuery;

	public AbstractFacade(Class<T> entityClass) {
		this.entityClass = entityClass;
	}

	public EntityManager getEntityManager() {
		return em;
	}

	public void setEm(EntityManager em) {
		this.em = em;
	}

	public Integer getMiKey() {
		return miKey;
	}

	public void setMiKey(Integer miKey) {
		this.miKey = miKey;
	}

	/*--------------------------------- ESCRITURA ----------------------------------------------*/

	public void create(final T entity) {
		enTransaccion(new Runnable() {
			public void run() {
				// The instance itself becomes managed, unlike with edit; a failure here or at
				// commit is rolled back by enTransaccion.
				getEntityManager().persist(entity);
			}
		});
	}

	/**
	 * Guarda el estado del objeto. El objeto recibido no pasa a ser el administrado: si estaba
	 * desconectado sigue desconectado.
	 */
	public void edit(final T entity) {
		enTransaccion(new Runnable() {
			public void run() {
				getEntityManager().merge(entity);
			}
		});
	}

	/**
	 * Borra la entidad despues de llevar su estado al contexto (merge).
	 */
	public void remove(final T entity) {
		enTransaccion(new Runnable() {
			public void run() {
				EntityManager manager = getEntityManager();
				// JPA's remove rejects a detached instance, which is why contains is checked;
				// removing the merged copy deletes the same row.
				manager.remove(manager.contains(entity) ? entity : manager.merge(entity));
			}
		});
	}

	/**
	 * Borra el registro con la llave primaria del objeto, sin llevar al contexto el estado que el
	 * objeto traiga. Si el registro ya no existe no hace nada.
	 */
	public void destroy(final T entity) {
		enTransaccion(new Runnable() {
			public void run() {
				EntityManager manager = getEntityManager();
				// The id is read from the object's mapped key; an object with no id set gives null
				// and nothing is deleted.
				Object id = manager.getEntityManagerFactory().getPersistenceUnitUtil().getIdentifier(entity);
				T registro = id == null ? null : manager.find(entityClass, id);
				if (registro != null) {
					manager.remove(registro);
				}
			}
		});
	}

	/**
	 * Borra con SQL directo los registros de la tabla de la entidad cuya columna sea igual al
	 * valor, por ejemplo deletePor("IDCONCEPTO", 15).
	 */
	public void deletePor(String columna, final Object valor) {
		// The column name goes into the SQL text, so only a plain identifier passes. "IDCONCEPTO"
		// and "id_2" are accepted, while "1ID" and "A B" throw before any transaction starts.
		if (columna == null || !columna.matches("[A-Za-z_][A-Za-z0-9_]*")) {
			throw new IllegalArgumentException("Nombre de columna no valido: " + columna);
		}
		Table tabla = entityClass.getAnnotation(Table.class);
		// An entity whose @Table has no name falls back to its class name, so a class Tconceptos
		// gives DELETE FROM Tconceptos.
		String nombreTabla = tabla != null && !tabla.name().isEmpty() ? tabla.name() : entityClass.getSimpleName();
		final String sql = "DELETE FROM " + nombreTabla + " WHERE " + columna + " = ?1";
		enTransaccion(new Runnable() {
			public void run() {
				// Native SQL bypasses the persistence context, so entities already loaded for
				// those rows stay in it until refreshed or cleared.
				getEntityManager().createNativeQuery(sql).setParameter(1, valor).executeUpdate();
			}
		});
	}

	/**
	 * Corre la accion dentro de una transaccion. Si ya hay una activa, la accion se une a ella y
	 * quien la abrio la termina. Al fallar se deshace y el contexto se limpia, porque tras un
	 * rollback sus entidades ya no corresponden a la base.
	 */
	private void enTransaccion(Runnable accion) {
		EntityTransaction tx = getEntityManager().getTransaction();
		// propia is true only for the outermost call. A create made inside the action of another
		// write joins that transaction, and its commit waits for the outer one.
		boolean propia = !tx.isActive();
		if (propia) {
			tx.begin();
		}
		try {
			accion.run();
			if (propia) {
				tx.commit();
			}
		} catch (RuntimeException e) {
			if (propia) {
				if (tx.isActive()) {
					tx.rollback();
				}
				// A joined call leaves both the rollback and the clearing to the caller that
				// opened the transaction, which receives the same exception.
				getEntityManager().clear();
			}
			throw e;
		}
	}

	/** Las entidades de las vistas (VEMPRESAS_GRUPOS, VROLES...) son @Immutable: solo se leen. */
	private static boolean esVista(Object entidad) {
		return entidad.getClass().isAnnotationPresent(Immutable.class);
	}

	/*--------------------------------- CONTEXTO ----------------------------------------------*/

	/**
	 * Vuelve a leer la entidad de la base. Falla con "Entity not managed" si la entidad no
	 * pertenece al contexto. Si un registro ligado en cascada ya no existe (borrado fuera del
	 * contexto, por ejemplo por JDBC), se vuelve a leer solo la entidad, con sus listas, sin pasar
	 * por los registros ligados que el contexto ya tiene.
	 */
	public void refresh(T entity) {
		try {
			getEntityManager().refresh(entity);
		} catch (EntityNotFoundException e) {
			// The fallback uses the Hibernate session under the EntityManager, so it needs
			// Hibernate as the provider.
			EventSource sesion = getEntityManager().unwrap(EventSource.class);
			Map<Object, Object> ligadas = new IdentityHashMap<>();
			for (Map.Entry<Object, EntityEntry> ligada : sesion.getPersistenceContext().reentrantSafeEntityEntries()) {
				ligadas.put(ligada.getKey(), ligada.getKey());
			}
			ligadas.remove(entity);
			// Removing entity from the map first is what lets it be read again, because every
			// other instance in the context counts as already refreshed.
			sesion.refresh(null, entity, ligadas);
		}
	}

	/**
	 * Saca la entidad del contexto; una busqueda posterior la vuelve a leer de la base.
	 */
	public void desconect(T entity) {
		getEntityManager().detach(entity);
	}

	/*--------------------------------- CONSULTAS ----------------------------------------------*/

	public T find(Object id) {
		return getEntityManager().find(entityClass, id);
	}

	public List<T> findAll() {
		CriteriaQuery<T> cq = getEntityManager().getCriteriaBuilder().createQuery(entityClass);
		cq.select(cq.from(entityClass));
		return getEntityManager().createQuery(cq).getResultList();
	}

	public List<T> buscarTodos() {
		return findAll();
	}

	/**
	 * Primera entidad cuyo campo es igual al valor, o null. Un valor String se convierte al tipo
	 * del campo, asi buscarExacto("15", "idcomprobante") busca el id 15. La entidad de una tabla se
	 * vuelve a leer: el contexto puede tenerla de antes, sin los cambios hechos por JDBC.
	 */
	public T buscarExacto(Object valor, String campo) {
		// setMaxResults(1) reads one row when several match; which one comes first is not fixed,
		// since there is no ORDER BY.
		List<T> lista = consultaPorCampos(" = ", campo, valor, null, null).setMaxResults(1).getResultList();
		if (!lista.isEmpty() && !esVista(lista.get(0))) {
			refresh(lista.get(0));
		}
		return lista.isEmpty() ? null : lista.get(0);
	}

	/**
	 * Primera entidad cuyos dos campos son iguales a sus valores, o null.
	 */
	public T buscarExacto2(Object valor1, String campo1, Object valor2, String campo2) {
		// Unlike buscarExacto, the result is not refreshed, so it may be the context's older copy.
		List<T> lista = consultaPorCampos(" = ", campo1, valor1, campo2, valor2).setMaxResults(1).getResultList();
		return lista.isEmpty() ? null : lista.get(0);
	}

	/**
	 * Primera entidad cuyo campo de texto empieza con el valor, o null.
	 */
	public T buscarStartWidth(String valor, String campo) {
		// valor "AB" becomes the pattern "AB%", which matches "ABC" and "AB" itself; a % or _
		// inside valor also acts as a wildcard.
		List<T> lista = consultaPorCampos(" LIKE ", campo, valor + "%", null, null).setMaxResults(1).getResultList();
		return lista.isEmpty() ? null : lista.get(0);
	}

	/**
	 * Igual que buscarExacto, con el valor en texto.
	 */
	public T buscarPor(String valor, String campo) {
		return buscarExacto(valor, campo);
	}

	/**
	 * Todas las entidades cuyo campo es igual al valor.
	 */
	public List<T> buscarTodo(String valor, String campo) {
		return consultaPorCampos(" = ", campo, valor, null, null).getResultList();
	}

	/**
	 * Arma "SELECT t FROM Entidad t WHERE t.campo1 op :v1 [AND t.campo2 = :v2]". Los campos se
	 * buscan en el modelo de la entidad, asi un nombre que no es campo falla antes de armar el
	 * texto de la consulta.
	 */
	private TypedQuery<T> consultaPorCampos(String operador, String campo1, Object valor1, String campo2, Object valor2) {
		Class<?> tipo1 = tipoCampo(campo1);
		// Un patron LIKE va como texto propio: Firebird le daria el largo de la columna, y valor + "%"
		// de un valor del largo completo no cabria (string right truncation).
		String v1 = operador.equals(" LIKE ") ? "CAST(:v1 AS string)" : ":v1";
		String jpql = "SELECT t FROM " + entityClass.getSimpleName() + " t WHERE t." + campo1 + operador + v1;
		Class<?> tipo2 = null;
		if (campo2 != null) {
			tipo2 = tipoCampo(campo2);
			jpql += " AND t." + campo2 + " = :v2";
		}
		TypedQuery<T> q = getEntityManager().createQuery(jpql, entityClass);
		q.setParameter("v1", convierte(valor1, tipo1));
		if (campo2 != null) {
			q.setParameter("v2", convierte(valor2, tipo2));
		}
		return q;
	}

	private Class<?> tipoCampo(String campo) {
		// getAttribute throws IllegalArgumentException for an unknown name, for example a column
		// name written as in SQL instead of the Java field name.
		return getEntityManager().getMetamodel().entity(entityClass).getAttribute(campo).getJavaType();
	}

	/** Un texto se convierte al tipo numerico, caracter o booleano del campo. */
	private static Object convierte(Object valor, Class<?> tipo) {
		// Non-text values pass untouched, so the caller must already give the field's type.
		if (!(valor instanceof String) || tipo == String.class) {
			return valor;
		}
		String texto = ((String) valor).trim();
		if (tipo == Integer.class || tipo == int.class) {
			// Text is trimmed first, so " 15 " gives 15; text that is not a number throws
			// NumberFormatException.
			return Integer.valueOf(texto);
		} else if (tipo == Long.class || tipo == long.class) {
			return Long.valueOf(texto);
		} else if (tipo == Short.class || tipo == short.class) {
			return Short.valueOf(texto);
		} else if (tipo == Double.class || tipo == double.class) {
			return Double.valueOf(texto);
		} else if (tipo == java.math.BigDecimal.class) {
			return new java.math.BigDecimal(texto);
		} else if (tipo == Boolean.class || tipo == boolean.class) {
			// Boolean.valueOf gives true only for "true" in any letter case; any other text, such
			// as "1", gives false.
			return Boolean.valueOf(texto);
		} else if ((tipo == Character.class || tipo == char.class) && texto.length() == 1) {
			// Only a one-character text becomes a Character; longer text and other field types,
			// such as dates, keep the text unchanged.
			return texto.charAt(0);
		}
		return valor;
	}

	/*------------------------- CONSULTAS PAGINADAS (tablas lazy) ------------------------------*/

	/**
	 * Pagina de la consulta armada por CreaQuery con los filtros de la tabla. range[0] es el primer
	 * renglon y range[1] el tamaño de la pagina. La consulta queda guardada para ultimaConsulta.
	 */
	public List<T> findCriterios(Map<String, Object> filters, int[] range, String sortOrder, String sortField,
			String queryFijo, String from, String query, boolean usarAND) {
		ultimoQuery = new CreaQuery().crear(entityClass.getSimpleName(), sortOrder, sortField, filters, queryFijo, from, query, usarAND);
		return ultimaConsulta(range);
	}

	/**
	 * Repite la ultima consulta de findCriterios con otro rango.
	 */
	@SuppressWarnings("unchecked")
	public List<T> ultimaConsulta(int[] range) {
		// Needs a prior findCriterios on this instance; until then ultimoQuery is null.
		Query q = getEntityManager().createQuery(ultimoQuery);
		q.setFirstResult(range[0]);
		q.setMaxResults(range[1]);
		return q.getResultList();
	}

	/**
	 * Cuenta los renglones de la misma consulta que findCriterios (sin orden ni rango).
	 */
	public DataCount contadorTabla(Map<String, Object> filters, String queryFijo, String from, String query, boolean usarAND) {
		String consulta = new CreaQuery().crear(entityClass.getSimpleName(), null, null, filters, queryFijo, from, query, usarAND);
		// Relies on CreaQuery starting the text with SELECT t0. For example, "SELECT t0 FROM
		// Tcomprobante t0 WHERE ..." becomes "SELECT COUNT(t0) FROM Tcomprobante t0 WHERE ...".
		// The \b keeps an alias such as t01 from matching, and (?i:) accepts select in any letter
		// case.
		consulta = consulta.replaceFirst("^\\s*(?i:SELECT)\\s+t0\\b", "SELECT COUNT(t0)");
		DataCount datos = new DataCount();
		// Only count is filled; the money totals of the DataCount stay 0.
		datos.setCount(((Number) getEntityManager().createQuery(consulta).getSingleResult()).longValue());
		return datos;
	}
}
