/*
 * Holds the four JDBC connection settings (driver class name, URL, user name, password) as plain
 * mutable fields. A copy constructor takes independent snapshots, and toString renders the values
 * for logging.
 */
package fr.selvatia.naiad.tools.jdbcclient.connection;

public class ConnectionParam {

    private String driverClassName;

    private String url;

    private String username;

    private String password;

    public ConnectionParam() {
    }

    /**
     * Argument order is driver, URL, user, password.
     */
    public ConnectionParam(String driverClassName, String url, String user, String password) {
        this.driverClassName = driverClassName;
        this.url = url;
        this.username = user;
        this.password = password;
    }

    /**
     * A null source leaves all four fields null, the same as the no-argument constructor.
     */
    public ConnectionParam(ConnectionParam param) {
        if (param != null) {
            this.driverClassName = param.driverClassName;
            this.url = param.url;
            this.username = param.username;
            this.password = param.password;
        }
    }

    @Override
    public String toString() {
        // Fields are appended with no separator, e.g. url x and user y give
        // ConnectionParam{url=[x]user=[y]...}, and a null value prints as the text null.
        StringBuilder sb = new StringBuilder("ConnectionParam{");
        sb.append("url=[").append(url).append("]");
        sb.append("user=[").append(username).append("]");
        // the password is masked so that it never ends up in logs
        sb.append("password=[").append(password != null ? "***" : null).append("]");
        sb.append("driver=[").append(driverClassName).append("]");
        sb.append("}");
        return sb.toString();
    }

    public String getDriverClassName() {
        return driverClassName;
    }

    public void setDriverClassName(String driverClassName) {
        this.driverClassName = driverClassName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
