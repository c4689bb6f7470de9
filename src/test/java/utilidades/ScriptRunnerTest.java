/*
 * Tests that ScriptRunner splits a script read from a Reader into single statements and passes
 * each one to Statement.execute. The JDBC connection and statement are Mockito mocks that record
 * every executed string in ejecutadas, so each test can compare the exact text sent for each
 * statement.
 */
package utilidades;

import static org.junit.Assert.assertEquals;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.io.StringReader;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ScriptRunnerTest {

    /**
     * Filled by the mocked Statement.execute; JUnit makes a new instance for each test, so the
     * list starts empty every time.
     */
    private List<String> ejecutadas = new ArrayList<>();

    private ScriptRunner runner() throws Exception {
        Connection conn = mock(Connection.class);
        Statement st = mock(Statement.class);
        when(conn.createStatement()).thenReturn(st);
        // Each execute call appends its SQL to ejecutadas, and the answer returns the boolean from
        // List.add, which fits execute's boolean result.
        when(st.execute(anyString())).thenAnswer(inv -> ejecutadas.add(inv.getArgument(0)));
        return new ScriptRunner(conn);
    }

    @Test
    public void splitsOnLineEndingDelimiterAndSkipsComments() throws Exception {
        runner().runScript(new StringReader("-- tablas\n\nCREATE TABLE A (X INTEGER,\n  Y INTEGER);\nINSERT INTO A VALUES (1, 2);\n"));
        // The comment line and the blank line are dropped, the continuation line loses its leading
        // spaces and is joined with a newline, and the closing semicolon is not sent.
        assertEquals(Arrays.asList("CREATE TABLE A (X INTEGER,\nY INTEGER)", "INSERT INTO A VALUES (1, 2)"), ejecutadas);
    }

    @Test
    public void delimiterLineChangesTheTerminator() throws Exception {
        runner().runScript(new StringReader("DELIMITER ;;\nCREATE TRIGGER T BEGIN\nSET @A = 1;\nEND ;;\nDELIMITER ;\nSELECT 1;\n"));
        // While the delimiter is ";;" the inner "SET @A = 1;" stays inside the statement, and "END
        // " keeps the space before ";;". The DELIMITER lines themselves are never executed.
        assertEquals(Arrays.asList("CREATE TRIGGER T BEGIN\nSET @A = 1;\nEND ", "SELECT 1"), ejecutadas);
    }
}
