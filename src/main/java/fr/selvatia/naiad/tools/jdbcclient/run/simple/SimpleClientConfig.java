/*
 * Mutable holder for a run's settings: the connection parameters, the query flag, the optional
 * statement file path, and the skip-error flag.
 */
package fr.selvatia.naiad.tools.jdbcclient.run.simple;

import fr.selvatia.naiad.tools.jdbcclient.connection.ConnectionParam;

public class SimpleClientConfig {

    /**
     * Created eagerly and never replaced, so the parser fills it in place through getParam.
     */
    private ConnectionParam param = new ConnectionParam();

    private boolean query;

    private String statementFile;

    private boolean skipError;

    public SimpleClientConfig() {
    }

    public boolean isQuery() {
        return query;
    }

    public void setQuery(boolean query) {
        this.query = query;
    }

    public String getStatementFile() {
        return statementFile;
    }

    public void setStatementFile(String statementFile) {
        this.statementFile = statementFile;
    }

    public ConnectionParam getParam() {
        return param;
    }

    public boolean isSkipError() {
        return skipError;
    }

    public void setSkipError(boolean skipError) {
        this.skipError = skipError;
    }
}
