package ralrono.util;

/**
 * Clase con las constantes usadas por Hibernate y Hibernate Connector
 * 
 * 
 */
public interface HDConstantes {
	/**
	 * Motores de bases de datos contemplados por Hibernate
	 */
	public enum HIBERNATE_ENGINES {
		/**
		 * UNSET is declared first so its ordinal is zero; reordering constants changes every
		 * ordinal().
		 */
		UNSET,
		MYSQL,
		MYSQL_INNODB,
		FIREBIRD,
		ORACLE,
		SQLSERVER,
		POSTGRESQL
	}

	/**
	 * Atributos de los objetos de conexion.
	 */
	public enum HIBERNATE_CONNECTION {
		MOTORDB,
		HOST,
		PUERTO,
		DATABASE,
		USER,
		PASSWORD,
		SHOW_SQL,
		HBM2DDL,
		URL_EXTRAPARMS,
		LAZY_INIT_NO_TRANS,
		MAX_CONN_LIMIT
	}
}
