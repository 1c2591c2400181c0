/*
 * Tests the command-line client end to end by calling SimpleClient.main with argument arrays, then
 * checking both what it logged and what ended up in a live PostgreSQL database. The connect helper
 * builds the arguments, script writes a statements file, run captures the log output, and drop and
 * ids reset or read tables over their own JDBC connection. Each test that writes a table drops it
 * first, so reruns start empty.
 */
package fr.selvatia.naiad.tools.jdbcclient.run.simple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs each job through SimpleClient.main against the PostgreSQL at localhost:5432, database test.
 */
public class SimpleClientTest {

    private static final String URL = "jdbc:postgresql://localhost:5432/test";

    /**
     * The %1$s table name appears twice. Blank lines split the text into three statements, and the
     * middle one targets a table that does not exist, so the tests can see whether the third
     * insert still runs.
     */
    private static final String FAILING_SCRIPT = "CREATE TABLE %1$s (id int)\n\nINSERT INTO jc_no_such_table VALUES (1)\n\nINSERT INTO %1$s VALUES (3)\n";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void printsUsageOnHelpOrMissingOption() throws Exception {
        assertTrue(run("-h").contains("usage: jdbcclient"));

        String out = run("-d", "org.postgresql.Driver", "-u", URL, "-l", "postgres");
        // The index check requires the missing-option error to be logged before the usage text.
        int error = out.indexOf("Missing option : password");
        assertTrue(out, error >= 0 && out.indexOf("usage: jdbcclient", error) > error);
    }

    @Test
    public void connectsAndClosesWithoutFile() throws Exception {
        String out = run(connect());
        assertTrue(out, out.contains("JdbcClient Connected"));
        assertFalse(out, out.contains("Processing"));

        try {
            // A missing driver class reaches the caller as an SQLException thrown from main, not
            // only as a log line.
            run("-d", "org.postgresql.NoSuchDriver", "-u", URL, "-l", "postgres", "-p", "secret");
            fail("a missing driver class must stop the run");
        } catch (SQLException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("Driver not found [org.postgresql.NoSuchDriver]"));
        }
    }

    @Test
    public void runsStatementsFile() throws Exception {
        drop("jc_run");
        // The script mixes comment lines, a statement split over two lines, extra blank lines and
        // a trailing ";/". Expecting ids 1 and 2 means each insert must be parsed as one whole
        // statement.
        run(connect("-f", script("-- creates the table\nCREATE TABLE jc_run (id int,\n    name varchar(10));\n\n\n"
                + "INSERT INTO jc_run VALUES (1, 'one')\n-- a comment inside\n\nINSERT INTO jc_run VALUES (2, 'two');/\n")));
        assertEquals(Arrays.asList("1", "2"), ids("jc_run"));
    }

    @Test
    public void stopsAtFirstError() throws Exception {
        drop("jc_stop");
        try {
            run(connect("-f", script(String.format(FAILING_SCRIPT, "jc_stop"))));
            fail("the failing statement must stop the run");
        } catch (SQLException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("jc_no_such_table"));
        }
        // The CREATE ran before the failure, so ids can query the table, and an empty list shows
        // the third insert never ran.
        assertEquals(Arrays.asList(), ids("jc_stop"));
    }

    @Test
    public void skipsErrorsWithOption() throws Exception {
        drop("jc_skip");
        String out = run(connect("-s", "-f", script(String.format(FAILING_SCRIPT, "jc_skip"))));
        assertEquals(Arrays.asList("3"), ids("jc_skip"));
        assertTrue(out, out.contains("Processing : 2 OK 1 ERROR, Execution total = 3"));
    }

    @Test
    public void runsStatementOnlyWhenAllItsTestsHold() throws Exception {
        drop("jc_cond");
        // The conditions are evaluated against the rows present at that point. Insert 1 runs
        // because the table is empty, so "false" holds. Insert 2 is skipped because no row has id
        // 2. Insert 3 runs because id 1 exists. Insert 4 is skipped because its "false" check
        // finds id 3.
        run(connect("-f", script("CREATE TABLE jc_cond (id int)\n\n"
                + "-- TEST false select 1 from jc_cond\nINSERT INTO jc_cond VALUES (1)\n\n"
                + "-- TEST true select 1 from jc_cond where id = 2\nINSERT INTO jc_cond VALUES (2)\n\n"
                + "-- TEST true select 1 from jc_cond where id = 1\nINSERT INTO jc_cond VALUES (3)\n\n"
                + "-- TEST true select 1 from jc_cond where id = 1\n-- TEST false select 1 from jc_cond where id = 3\nINSERT INTO jc_cond VALUES (4)\n")));
        assertEquals(Arrays.asList("1", "3"), ids("jc_cond"));
    }

    @Test
    public void printsRowsInQueryMode() throws Exception {
        // In query mode the header and each row are joined with " | " after every column, and SQL
        // NULL prints as "null".
        String out = run(connect("-q", "-f", script("SELECT id, name FROM (VALUES (1, 'a'), (2, NULL)) AS t(id, name) ORDER BY id;\n")));
        int header = out.indexOf("id | name | ");
        int first = out.indexOf("1 | a | ", header);
        assertTrue(out, header >= 0 && first > header && out.indexOf("2 | null | ", first) > first);
    }

    private static String[] connect(String... more) {
        // The fixed connection options come first, and the caller's extra options follow them.
        List<String> args = new ArrayList<String>(Arrays.asList("-d", "org.postgresql.Driver", "-u", URL, "-l", "postgres", "-p", "secret"));
        args.addAll(Arrays.asList(more));
        return args.toArray(new String[0]);
    }

    /**
     * Runs the client and returns what it logged: slf4j-simple writes to System.err.
     */
    private static String run(String... args) throws Exception {
        // System.err is swapped and restored in finally, so the log stream is back in place even
        // when main throws. The autoflush stream ensures everything written is in the buffer
        // before it is read.
        PrintStream err = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setErr(new PrintStream(out, true, "UTF-8"));
        try {
            SimpleClient.main(args);
        } finally {
            System.setErr(err);
        }
        return out.toString("UTF-8");
    }

    private String script(String content) throws Exception {
        // The file gets a unique name inside the rule's folder, which the rule removes after each
        // test.
        File file = folder.newFile();
        Files.write(file.toPath(), content.getBytes("UTF-8"));
        return file.getPath();
    }

    private static void drop(String table) throws SQLException {
        try (Connection c = DriverManager.getConnection(URL, "postgres", "")) {
            // IF EXISTS lets the drop succeed on the first run, when the table is not there yet.
            c.createStatement().executeUpdate("DROP TABLE IF EXISTS " + table);
        }
    }

    private static List<String> ids(String table) throws SQLException {
        List<String> ids = new ArrayList<String>();
        try (Connection c = DriverManager.getConnection(URL, "postgres", "");
                ResultSet rs = c.createStatement().executeQuery("SELECT id FROM " + table + " ORDER BY id")) {
            while (rs.next()) {
                // Ids are read as text so the result compares directly with lists of strings.
                ids.add(rs.getString(1));
            }
        }
        return ids;
    }
}
