/*
 * Checks how ConexionDB derives its JDBC URL, driver class and Hibernate dialect from the engine
 * name, and how its key is computed. The URL follows the current fields, as the setPuerto and
 * setMotor steps show. The key does not follow later field changes.
 */
package contexto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ConexionDBTest {

    @Test
    public void firebirdUrlDriverAndDialect() {
        ConexionDB db = new ConexionDB("localhost", "3050", "C2K_APLICACIONES", "C2KUSR", "x", "firebird");
        assertEquals("jdbc:firebirdsql://localhost:3050/C2K_APLICACIONES?autoReconnect=true&autoReconnectForPools=true&connectTimeout=0", db.getRutaBD());
        assertEquals("org.firebirdsql.jdbc.FBDriver", db.getControlador());
        assertEquals("org.hibernate.dialect.FirebirdDialect", db.getDialect());
        // With an empty port, the host is still joined to the base by a colon but no port appears.
        // A null port, as in the mysql case below, drops the colon and uses a slash instead.
        db.setPuerto("");
        assertEquals("jdbc:firebirdsql://localhost:C2K_APLICACIONES?autoReconnect=true&autoReconnectForPools=true&connectTimeout=0", db.getRutaBD());
    }

    @Test
    public void mysqlAndUnknownEngines() {
        ConexionDB db = new ConexionDB("h", null, "b", "u", "p", "mysql");
        assertEquals("jdbc:mysql://h/b?autoReconnect=true&failOverReadOnly=false&connectTimeout=0&maxReconnects=1000000", db.getRutaBD());
        assertEquals("com.mysql.jdbc.Driver", db.getControlador());
        // An engine other than firebird or mysql yields null for both the URL and the driver,
        // rather than raising an error.
        db.setMotor("oracle");
        assertNull(db.getRutaBD());
        assertNull(db.getControlador());
    }

    @Test
    public void keyComesFromHostBaseAndEngineAndSurvivesCopies() {
        ConexionDB db = new ConexionDB("h", "1", "b", "u", "p", "firebird");
        // Port, user and password all differ, yet the keys are equal, because only host, base and
        // engine feed the key.
        ConexionDB otherCredentials = new ConexionDB("h", "2", "b", "v", "q", "firebird");
        assertEquals(db.getKeyDB(), otherCredentials.getKeyDB());
        Integer key = db.getKeyDB();
        // The key keeps its earlier value after setBase, and copiar carries that value over to the
        // copy.
        db.setBase("otra");
        assertEquals(key, db.getKeyDB());
        assertEquals(key, db.copiar().getKeyDB());
        // Worked example: host h, base b and engine firebird concatenate to hbfirebird, and the
        // String hashCode of that text is the key.
        assertEquals(Integer.valueOf("hbfirebird".hashCode()), key);
    }
}
