/*
 * Logs a ResultSet as text through the given Logger at info level: one header line of column
 * names, then one line per row, counting each row it logs.
 */
package fr.selvatia.naiad.tools.jdbcclient.process;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import org.slf4j.Logger;

public class SimpleProcessResult implements ProcessResult {

    private Logger logger;

    /**
     * Row total summed over every process call until resetCount.
     */
    private int count = 0;

    public SimpleProcessResult(Logger logger) {
        this.logger = logger;
    }

    public void process(ResultSet rset) throws SQLException {
        ResultSetMetaData metaData = rset.getMetaData();
        int columnCount = metaData.getColumnCount();

        StringBuilder strBuilder = new StringBuilder();
        for (int i = 1; i <= columnCount; i++) {
            // JDBC columns start at 1, and each name is followed by the separator, so columns ID
            // and NAME give "ID | NAME | ".
            strBuilder.append(metaData.getColumnName(i)).append(" | ");
        }

        logger.info(strBuilder.toString());

        while (rset.next()) {
            strBuilder.setLength(0);
            for (int i = 1; i <= columnCount; i++) {
                // getString returns null for SQL NULL, which the builder appends as the text null.
                strBuilder.append(rset.getString(i)).append(" | ");
            }
            logger.info(strBuilder.toString());
            count++;
        }
    }

    public void resetCount() {
        this.count = 0;
    }

    public int getCount() {
        return count;
    }
}
