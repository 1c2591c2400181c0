/*
 * Turns command-line arguments into a SimpleClientConfig using Apache Commons CLI with POSIX-style
 * parsing. Eight options are registered once in a static Options set, and url, login, password and
 * driver must all be present unless help is requested. parse starts from the default config,
 * copies each option it finds into it, and records in displayHelp whether help was asked for,
 * which the caller reads after parse returns. help renders the usage text for all options into a
 * string.
 */
package fr.selvatia.naiad.tools.jdbcclient.run.simple;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.cli.PosixParser;

public class SimpleClientCmdLineParser {

    /**
     * Each Option pairs a short name, a long name, whether it takes a value, and a description;
     * lookups below use the long name.
     */
    private static final Option OPT_HELP = new Option("h", "help", false, "Print the help message");

    private static final Option OPT_URL = new Option("u", "url", true, "set the connection URL");

    private static final Option OPT_USER = new Option("l", "login", true, "set the user login");

    private static final Option OPT_PASSWORD = new Option("p", "password", true, "set the user password");

    private static final Option OPT_DRIVER = new Option("d", "driver", true, "set the driver");

    private static final Option OPT_QUERY = new Option("q", "query", false, "set if it is query to exec with result to diplay");

    private static final Option OPT_STATEMENT_FILE = new Option("f", "file", true, "set the query file");

    private static final Option OPT_SKIP_ERROR = new Option("s", "skiperror", false, "skip if error in query");

    /**
     * Static fields initialize in textual order, so this and the required list must stay below the
     * Option constants they read.
     */
    private static Options options = buildOptions();

    /**
     * Options whose absence makes parse fail, checked by long name.
     */
    private static List<Option> requiredOptions = buildRequiredOptions();

    private String[] args;

    /**
     * Reset to false at the start of each parse, then set when -h or --help is present.
     */
    private boolean displayHelp;

    public SimpleClientCmdLineParser(String[] args) {
        this.args = args;
    }

    public SimpleClientConfig parse() throws SimpleClientCmdLineParserException {
        SimpleClientConfig config = DefaultSimpleClientConfig.getNewInstance();
        setDisplayHelp(false);
        final CommandLineParser commandLineParser;
        try {
            commandLineParser = new PosixParser();
            final CommandLine commandLine = commandLineParser.parse(options, args);
            // When help is present the required-option check is skipped, but the remaining options
            // are still read into the config.
            if (commandLine.hasOption(OPT_HELP.getLongOpt())) {
                setDisplayHelp(true);
            } else {
                for (Option opt : requiredOptions) {
                    if (!commandLine.hasOption(opt.getLongOpt())) {
                        // Raised inside the try, so the catch for Exception below wraps it again;
                        // the caller receives a new exception whose cause carries this message.
                        throw new SimpleClientCmdLineParserException("Missing option : " + opt.getLongOpt());
                    }
                }
            }
            if (commandLine.hasOption(OPT_URL.getLongOpt())) {
                String value = commandLine.getOptionValue(OPT_URL.getLongOpt());
                config.getParam().setUrl(value);
            }
            if (commandLine.hasOption(OPT_USER.getLongOpt())) {
                String value = commandLine.getOptionValue(OPT_USER.getLongOpt());
                config.getParam().setUsername(value);
            }
            if (commandLine.hasOption(OPT_PASSWORD.getLongOpt())) {
                String value = commandLine.getOptionValue(OPT_PASSWORD.getLongOpt());
                config.getParam().setPassword(value);
            }
            if (commandLine.hasOption(OPT_DRIVER.getLongOpt())) {
                String value = commandLine.getOptionValue(OPT_DRIVER.getLongOpt());
                config.getParam().setDriverClassName(value);
            }
            // Flag options take no value, so their presence alone turns the setting on.
            if (commandLine.hasOption(OPT_QUERY.getLongOpt())) {
                config.setQuery(true);
            }
            // Optional; when it is absent statementFile stays null and no statements are run.
            if (commandLine.hasOption(OPT_STATEMENT_FILE.getLongOpt())) {
                String value = commandLine.getOptionValue(OPT_STATEMENT_FILE.getLongOpt());
                config.setStatementFile(value);
            }
            if (commandLine.hasOption(OPT_SKIP_ERROR.getLongOpt())) {
                config.setSkipError(true);
            }

        } catch (ParseException e) {
            // Commons CLI reports an unknown option, or a value-taking option given without its
            // value, as a ParseException, which is wrapped here.
            throw new SimpleClientCmdLineParserException(e);
        } catch (Exception e) {
            throw new SimpleClientCmdLineParserException(e);
        }
        return config;
    }

    private static Options buildOptions() {
        Options options = new Options();
        options.addOption(OPT_HELP);
        options.addOption(OPT_URL);
        options.addOption(OPT_USER);
        options.addOption(OPT_PASSWORD);
        options.addOption(OPT_DRIVER);
        options.addOption(OPT_QUERY);
        options.addOption(OPT_STATEMENT_FILE);
        options.addOption(OPT_SKIP_ERROR);
        return options;
    }

    private static List<Option> buildRequiredOptions() {
        List<Option> required = new ArrayList<Option>();
        required.add(OPT_URL);
        required.add(OPT_USER);
        required.add(OPT_PASSWORD);
        required.add(OPT_DRIVER);
        return required;
    }

    /**
     * Formats usage at 80 columns with 4-space left and description padding and an empty header
     * and footer, then returns it as a string for logging.
     */
    public static String help(String cmd) {
        HelpFormatter formatter = new HelpFormatter();
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        formatter.printHelp(pw, 80, cmd, "", options, 4, 4, "");
        return sw.toString();
    }

    public boolean isDisplayHelp() {
        return displayHelp;
    }

    public void setDisplayHelp(boolean displayHelp) {
        this.displayHelp = displayHelp;
    }
}
