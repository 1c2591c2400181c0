/*
 * Callback that receives a ResultSet from ConnectionCli.doQuery while that set is still open.
 */
package fr.selvatia.naiad.tools.jdbcclient.process;

import java.sql.ResultSet;
import java.sql.SQLException;

public interface ProcessResult {

    public void process(ResultSet rset) throws SQLException;

}
