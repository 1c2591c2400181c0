/*
 * Supplies the starting config for the parser with the skip-error and query flags off; the parser
 * turns them on when their options appear.
 */
package fr.selvatia.naiad.tools.jdbcclient.run.simple;

public class DefaultSimpleClientConfig {

    public static SimpleClientConfig getNewInstance() {
        SimpleClientConfig config = new SimpleClientConfig();
        config.setSkipError(false);
        config.setQuery(false);
        return config;
    }
}
