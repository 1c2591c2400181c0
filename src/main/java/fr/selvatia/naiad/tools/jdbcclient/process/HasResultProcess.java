/*
 * Result handler that only checks whether the ResultSet has a first row; the flag is reset on
 * every process call.
 */
package fr.selvatia.naiad.tools.jdbcclient.process;

import java.sql.ResultSet;
import java.sql.SQLException;

public class HasResultProcess implements ProcessResult {

    public boolean result = false;

    public void process(ResultSet rset) throws SQLException {
        this.result = false;
        if (rset.next()) {
            result = true;
        }
    }

    public boolean hasResult() {
        return result;
    }
}
