/*
 * Wraps one JDBC connection and times it. connect loads the driver class named in the held
 * ConnectionParam, opens the connection through DriverManager, and records when it started and how
 * long it took. doExec and doQuery each open a Statement on that connection, time the execution
 * into lastQueryTime and close what they opened. doQuery passes the ResultSet to a ProcessResult
 * before closing it, and doTestQuery uses a HasResultProcess to report whether any row came back.
 * The settings must be set, through a constructor or the setters, before connect, and connect must
 * precede the query methods.
 */
package fr.selvatia.naiad.tools.jdbcclient.connection;

import fr.selvatia.naiad.tools.jdbcclient.process.HasResultProcess;
import fr.selvatia.naiad.tools.jdbcclient.process.ProcessResult;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConnectionCli {

    private static final Logger LOGGER = LoggerFactory.getLogger(ConnectionCli.class);

    private boolean initialized = false;

    private Connection connection;

    /**
     * Wall-clock start of the successful connect, in epoch milliseconds; stays null until then.
     */
    private Long connectTime;

    /**
     * Milliseconds between the start of connect and the return of getConnection, e.g. a start at
     * 1000 and an end at 1250 give 250.
     */
    private Long connectEstablishementDuration;

    /**
     * Duration in milliseconds of the latest doExec or doQuery, covering statement creation and
     * execution but not result processing; null before the first one.
     */
    private Long lastQueryTime;

    /**
     * Settings read by connect; the setters below write into it, and getParam hands out this same
     * object, so edits made through it also apply.
     */
    private ConnectionParam param;

    public ConnectionCli() {
        this.param = new ConnectionParam();
    }

    public ConnectionCli(ConnectionParam param) {
        // Copies the fields, so later changes to the caller's object do not reach this client; a
        // null argument yields empty settings.
        this.param = new ConnectionParam(param);
    }

    /**
     * If the driver class cannot be loaded an SQLException is thrown: initialized stays false and
     * connection stays null.
     */
    public void connect() throws SQLException {
        // Stops a second connection being opened over the first; close clears the flag so the same
        // instance can connect again.
        if (initialized) {
            throw new IllegalStateException("already initialized");
        }
        Date tstart = new Date();

        try {
            Class.forName(param.getDriverClassName());
            connection = DriverManager.getConnection(param.getUrl(), param.getUsername(), param.getPassword());
            // Set only after getConnection returns, so any failure leaves the client
            // uninitialized.
            initialized = true;
            Date tend = new Date();
            connectTime = tstart.getTime();
            connectEstablishementDuration = tend.getTime() - tstart.getTime();
            LOGGER.debug("Connection established in " + connectEstablishementDuration + " ms.");
        } catch (ClassNotFoundException e) {
            throw new SQLException("Driver not found [" + param.getDriverClassName() + "]", e);
        }
    }

    /**
     * Closes any connection opened by connect, then clears initialized; if connection.close
     * throws, the flag stays set.
     */
    public void close() throws SQLException {
        if (connection != null) {
            connection.close();
        }
        initialized = false;
    }

    public int doExec(String sql) throws SQLException {
        Statement stmt = null;
        try {
            Date tstart = new Date();
            stmt = connection.createStatement();
            // executeUpdate returns the affected row count, or 0 for statements that return
            // nothing, and that value is handed back to the caller.
            int res = stmt.executeUpdate(sql);
            Date tend = new Date();
            lastQueryTime = (tend.getTime() - tstart.getTime());
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("doExec time : " + (lastQueryTime) + " ms. Nb modification = " + res);
            }
            return res;
        } finally {
            // Runs whether or not execution threw, so the Statement is released on every path.
            if (stmt != null) {
                stmt.close();
            }
        }
    }

    public void doQuery(String query, ProcessResult delegate) throws SQLException {
        Statement stmt = null;
        ResultSet rset = null;
        try {
            Date tstart = new Date();
            stmt = connection.createStatement();
            rset = stmt.executeQuery(query);
            Date tend = new Date();
            // Timing stops before the delegate runs, so lastQueryTime excludes the time spent
            // processing rows.
            lastQueryTime = (tend.getTime() - tstart.getTime());
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("doQuery time : " + (lastQueryTime) + " ms.");
            }
            // With a null delegate the query still runs, but its rows are discarded.
            if (delegate != null) {
                delegate.process(rset);
            }
        } finally {
            // The ResultSet is closed before its Statement, the reverse of creation order.
            if (rset != null) {
                rset.close();
            }
            if (stmt != null) {
                stmt.close();
            }
        }
    }

    /**
     * Returns true when the query yields at least one row; only the first row is read.
     */
    public boolean doTestQuery(String query) throws SQLException {
        HasResultProcess hrp = new HasResultProcess();
        doQuery(query, hrp);
        return hrp.hasResult();
    }

    public Long getConnectEstablishementDuration() {
        return connectEstablishementDuration;
    }

    /**
     * Milliseconds since connect started, computed from the current time on each call.
     */
    public Long getConnectionDuration() {
        Date current = new Date();
        return current.getTime() - connectTime;
    }

    public Long getLastQueryTime() {
        return lastQueryTime;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setDriverClassName(String driverClassName) {
        this.param.setDriverClassName(driverClassName);
    }

    public void setUsername(String username) {
        this.param.setUsername(username);
    }

    public void setPassword(String password) {
        this.param.setPassword(password);
    }

    public void setUrl(String url) {
        this.param.setUrl(url);
    }

    public ConnectionParam getParam() {
        return param;
    }
}
