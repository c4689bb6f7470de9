/*
 * Holds the settings for one database connection and turns the engine name in Motor into a JDBC
 * URL, a driver class name and a Hibernate dialect name. The constructors store host, port, base,
 * user, password and engine, and derive keyDB from the hash of host, base and engine. After the
 * no-argument constructor, keyDB stays 0 until getKeyDB computes it from whatever the setters have
 * filled in. copiar builds a new instance through the setters and carries keyDB over rather than
 * recomputing it.
 */
package contexto;

import java.io.Serializable;

public class ConexionDB implements Serializable /*almacena la configuración de una conexión*/ {
	private static final long serialVersionUID = 1L;
	private String Host;
	private String Puerto;
	private String Base;
	private String Usuario;
	private String Passwd;
	private String Motor;
	private String RutaBD;
	private String Controlador;
	/**
	 * 0 means the key is not computed yet, and getKeyDB checks for it.
	 */
	private Integer keyDB=0;
	private String Dialect;
	private String PathMysql;
	private String NombreEmpresa;
	private String RfcEmpresa;
	private String NumeroControl;
	public ConexionDB() {
		
	}
	
	public ConexionDB(String Host, String Puerto, String Base, String Usuario, String Passwd, String Motor) {
		this.Host = Host;
		this.Puerto = Puerto;
		this.Base = Base;
		this.Usuario = Usuario;
		this.Passwd = Passwd;
		this.Motor = Motor;
		// Only host, base and engine feed the key, so two configurations that differ only in port
		// or credentials get the same key; for example "h", "b" and "mysql" hash the string
		// "hbmysql", and a null field is appended as "null".
		this.keyDB = new Integer(new StringBuilder().append(this.Host).append(this.Base).append(this.Motor).toString().hashCode());
	}
	public ConexionDB(String Host, String Puerto, String Base, String Usuario, String Passwd, String Motor, String NombreEmpresa, String RfcEmpresa, String NumeroControl) {
		this.Host = Host;
		this.Puerto = Puerto;
		this.Base = Base;
		this.Usuario = Usuario;
		this.Passwd = Passwd;
		this.Motor = Motor;
		// The company fields pass through validaNull and trim, so this constructor stores ""
		// instead of null; the six-argument constructor leaves them null.
		this.NombreEmpresa = this.validaNull(NombreEmpresa).trim();
		this.RfcEmpresa = this.validaNull(RfcEmpresa).trim();
		this.NumeroControl = this.validaNull(NumeroControl).trim();
		this.keyDB = new Integer(new StringBuilder().append(this.Host).append(this.Base).append(this.Motor).toString().hashCode());
	}
	/**
	 * Returns "" for null; for any other object it returns its string form through concatenation,
	 * which uses toString.
	 */
	public String validaNull(Object dato) {
		if (dato == null)
			return "";
		return "" + dato;
	}
	public String getMotor() {
		return Motor;
	}

	public void setMotor(String motor) {
		Motor = motor;
	}
	/**
	 * Rebuilds the URL from the current fields on every call and caches it in RutaBD. Motor must
	 * not be null, since a switch on a null String throws NullPointerException, and only the exact
	 * lowercase names match; any other name returns null.
	 */
	public String getRutaBD() {
		switch (Motor) {
		case "mysql":
			if (this.Puerto != null && !this.Puerto.isEmpty()) 
				RutaBD = "jdbc:mysql://" + this.Host + ":" + this.Puerto + "/" + this.Base+ "?autoReconnect=true&failOverReadOnly=false&connectTimeout=0&maxReconnects=1000000";
			else
				RutaBD = "jdbc:mysql://" + this.Host + "/" + this.Base + "?autoReconnect=true&failOverReadOnly=false&connectTimeout=0&maxReconnects=1000000";
			break;
		case "sqlserver":
			// The port is inserted as it is, with no empty check like in the other two branches,
			// and the SQLEXPRESS instance is fixed.
			RutaBD = "jdbc:jtds:sqlserver://" + this.Host + ":" + this.Puerto + "/" + this.Base + ";instance=SQLEXPRESS";
			break;
		case "firebird":
			if (this.Puerto != null && !this.Puerto.isEmpty())
				RutaBD = "jdbc:firebirdsql://" + this.Host + ":" + this.Puerto + "/" + this.Base + "?autoReconnect=true&autoReconnectForPools=true&connectTimeout=0";
			else
				RutaBD = "jdbc:firebirdsql://" + this.Host + ":" + this.Base + "?autoReconnect=true&autoReconnectForPools=true&connectTimeout=0";
			break;
		default:
			RutaBD = null;
		}
		return RutaBD;
	}

	/**
	 * Uses the same engine names and null rule as getRutaBD, and returns the JDBC driver class for
	 * each engine.
	 */
	public String getControlador() {
		switch (Motor) {
		case "mysql":
			Controlador = "com.mysql.jdbc.Driver";
			break;
		case "sqlserver":
			Controlador = "net.sourceforge.jtds.jdbc.Driver";
			break;
		case "firebird":
			Controlador = "org.firebirdsql.jdbc.FBDriver";
			break;
		default:
			Controlador = null;
		}
		return Controlador;
	}

	public void setBase(String base) {
		Base = base;
	}
	
	public String getBase() {
		return Base;
	}	

	public String getUsuario() {
		return Usuario;
	}

	public void setUsuario(String usuario) {
		Usuario = usuario;
	}

	public String getPasswd() {
		return Passwd;
	}

	public void setPasswd(String passwd) {
		Passwd = passwd;
	}

	public String getHost() {
		return Host;
	}

	public void setHost(String host) {
		Host = host;
	}
	
	public String getPuerto() {
		return Puerto;
	}

	public void setPuerto(String puerto) {
		Puerto = puerto;
	}	
	public Integer getKeyDB() {
		// The comparison unboxes keyDB, so keyDB must not be null here. Once computed, the key is
		// not refreshed when Host, Base or Motor change later.
		if(keyDB==0)
			this.keyDB = new Integer(new StringBuilder().append(this.Host).append(this.Base).append(this.Motor).toString().hashCode());;
		return keyDB;
	}

	public void setKeyDB(Integer keyDB) {
		this.keyDB = keyDB;
	}
	
	/**
	 * For an unmatched engine, Dialect is not changed, so the method returns whatever value
	 * Dialect already held, for example one set through setDialect.
	 */
	public String getDialect() {
		switch (Motor) {
		case "mysql":
			Dialect = "org.hibernate.dialect.MySQLDialect";
			break;
		case "sqlserver":
			Dialect = "org.hibernate.dialect.SQLServerDialect";
			break;
		case "firebird":
			Dialect = "org.hibernate.dialect.FirebirdDialect";
			break;
		default:
			Controlador = null;
		}
		return Dialect;
	}

	public void setDialect(String dialect) {
		Dialect = dialect;
	}
	
	public String getPathMysql() {
		return PathMysql;
	}

	public void setPathMysql(String pathMysql) {
		PathMysql = pathMysql;
	}

	public String getNombreEmpresa() {
		return NombreEmpresa;
	}

	public void setNombreEmpresa(String nombreEmpresa) {
		NombreEmpresa = nombreEmpresa;
	}

	public String getRfcEmpresa() {
		return RfcEmpresa;
	}

	public void setRfcEmpresa(String rfcEmpresa) {
		RfcEmpresa = rfcEmpresa;
	}

	public String getNumeroControl() {
		return NumeroControl;
	}

	public void setNumeroControl(String numeroControl) {
		NumeroControl = numeroControl;
	}
	
	/**
	 * Copies the stored fields, including Dialect and keyDB. RutaBD and Controlador are not copied
	 * because their getters recompute them from Motor.
	 */
	public ConexionDB copiar() {
		ConexionDB algo = new ConexionDB();
		algo.setBase(this.Base);
		algo.setDialect(this.Dialect);
		algo.setHost(this.Host);
		algo.setKeyDB(this.keyDB);
		algo.setMotor(this.Motor);
		algo.setPasswd(this.Passwd);
		algo.setPathMysql(this.PathMysql);
		algo.setPuerto(this.Puerto);
		algo.setUsuario(this.Usuario);
		algo.setNombreEmpresa(this.NombreEmpresa);
		algo.setRfcEmpresa(this.RfcEmpresa);
		algo.setNumeroControl(this.NumeroControl);
		return algo;
	}
}
