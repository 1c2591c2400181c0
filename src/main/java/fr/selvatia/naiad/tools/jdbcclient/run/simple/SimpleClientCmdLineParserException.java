/*
 * Checked exception for command-line parsing failures; its constructors take a message, a cause or
 * both, and it carries no extra state.
 */
package fr.selvatia.naiad.tools.jdbcclient.run.simple;

public class SimpleClientCmdLineParserException extends Exception {

    private static final long serialVersionUID = 1L;

    public SimpleClientCmdLineParserException(String msg) {
        super(msg);
    }

    public SimpleClientCmdLineParserException(Throwable t) {
        super(t);
    }

    public SimpleClientCmdLineParserException(String msg, Throwable t) {
        super(msg, t);
    }
}
