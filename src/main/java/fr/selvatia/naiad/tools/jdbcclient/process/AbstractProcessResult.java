/*
 * Template for row-by-row handling: process walks the ResultSet forward and calls processLine once
 * per row, and never calls it when the set is empty.
 */
package fr.selvatia.naiad.tools.jdbcclient.process;

import java.sql.ResultSet;
import java.sql.SQLException;

public abstract class AbstractProcessResult implements ProcessResult {

    public void process(ResultSet rset) throws SQLException {
        while (rset.next()) {
            processLine(rset);
        }
    }

    protected abstract void processLine(ResultSet rset) throws SQLException;
}
