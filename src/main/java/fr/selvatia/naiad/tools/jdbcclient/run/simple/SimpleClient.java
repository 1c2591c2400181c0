/*
 * Command-line entry point. It parses the arguments into a SimpleClientConfig and opens a
 * ConnectionCli with its settings. When a statement file is given, it reads the file, runs the
 * statements through ProcessStatements with results logged by SimpleProcessResult, and logs a
 * final count of successes and errors. A parse failure or a help request prints the usage text
 * instead, and the connection is closed once processing ends.
 */
package fr.selvatia.naiad.tools.jdbcclient.run.simple;

import fr.selvatia.naiad.tools.jdbcclient.connection.ConnectionCli;
import fr.selvatia.naiad.tools.jdbcclient.process.SimpleProcessResult;
import fr.selvatia.naiad.tools.jdbcclient.statements.ProcessStatements;
import fr.selvatia.naiad.tools.jdbcclient.statements.Statement;
import fr.selvatia.naiad.tools.jdbcclient.statements.StatementsFile;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class SimpleClient {

    private static final String EXEC_NAME = "jdbcclient";

    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleClient.class);

    public static void main(String[] args) throws Exception {
        LOGGER.info("JdbcClient Start");

        SimpleClientCmdLineParser parser = new SimpleClientCmdLineParser(args);

        // Stays null if parsing failed, which sends control to the help branch below.
        SimpleClientConfig config = null;
        try {
            config = parser.parse();
        } catch (SimpleClientCmdLineParserException e) {
            LOGGER.error("Error : " + e.getMessage());
        }

        if ((config != null) && !parser.isDisplayHelp()) {
            LOGGER.info(config.getParam().toString());

            LOGGER.info("JdbcClient Connect...");

            ConnectionCli cc = new ConnectionCli(config.getParam());
            // Called outside the try, so close runs only after a connection was opened; a failed
            // connect propagates out of main.
            cc.connect();

            LOGGER.info("JdbcClient Connected (" + cc.getConnectEstablishementDuration() + "ms)");
            try {
                // Without a file the client only connects and disconnects, which still tests the
                // connection settings.
                if (config.getStatementFile() != null) {
                    List<Statement> statements = StatementsFile.readFile(config.getStatementFile());
                    ProcessStatements ps = new ProcessStatements(cc);
                    SimpleProcessResult spr = new SimpleProcessResult(LOGGER);
                    ps.setQuery(config.isQuery());
                    ps.setProcessResult(spr);
                    ps.setSkipOnError(config.isSkipError());

                    ps.processStatements(statements);

                    String res = String.format("Processing : %d OK %d ERROR, Execution total = %d", ps.getNbExecutedOk(), ps.getNbError(), ps.getNbExecuted());
                    LOGGER.info(res);
                }
            } finally {
                cc.close();
            }
        } else {
            LOGGER.info(SimpleClientCmdLineParser.help(EXEC_NAME));
        }
    }
}
