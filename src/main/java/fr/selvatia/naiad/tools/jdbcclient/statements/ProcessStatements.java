/*
 * Runs parsed statements against one connection, in order, gating each on its attached tests and
 * tallying the outcomes. Each statement is normalised by prepareQuery, and all its test queries
 * must return their expected booleans before it runs: through doQuery with the shared
 * ProcessResult when the query flag is set, otherwise through doExec. The counters keep growing
 * across calls on the same instance. The query, processResult and skipOnError settings are read at
 * each call, so set them before processing.
 */
package fr.selvatia.naiad.tools.jdbcclient.statements;

import fr.selvatia.naiad.tools.jdbcclient.connection.ConnectionCli;
import fr.selvatia.naiad.tools.jdbcclient.process.ProcessResult;

import java.sql.SQLException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProcessStatements
{
	
	private static final Logger LOGGER = LoggerFactory.getLogger(ProcessStatements.class);

	private ConnectionCli connectionCli;
	private boolean skipOnError = false;
	private boolean query = false;
	private ProcessResult processResult = null;
	private int nbExecuted = 0;
	private int nbExecutedOk = 0;
	private int nbError = 0;
	private int nbSkipped = 0;
	
	/**
	 * Return statement query trimmed, without '/' caracter at the end of the
	 * statement, and without the final ';' unless the query ends with "END;".
	 * If statement is : "select * from foo", or "select * from foo;" or
	 * "select * from foo;/", statement will be "select * from foo".
	 * 
	 * @param statement
	 * @return executable query
	 */
	public String prepareQuery(Statement statement)
	{
		return prepareQuery(statement.getQuery());
	}
	
	/**
	 * Example: "select 1;/" trims and loses the '/' to give "select 1;", then loses the ';' to
	 * give "select 1". The match on "END;" is case-sensitive, so "end;" still loses its semicolon.
	 * Nothing is trimmed after the ';' is removed, so "select 1 ;" becomes "select 1 ".
	 */
	public String prepareQuery(String initQuery)
	{
		String query = initQuery.trim();
		if (query.endsWith("/"))
		{
			// Remove '/'
			query = query.substring(0, query.length() - 1).trim();
		}
		if (!query.endsWith("END;") && query.endsWith(";"))
		{
			// Remove ';'
			query = query.substring(0, query.length() - 1);
		}
		return query;
	}

	public ProcessStatements(ConnectionCli connectionCli)
	{
		this.connectionCli = connectionCli;
	}
	
	/**
	 * The test passes when the boolean from doTestQuery equals the expected one, so an expected
	 * false passes on a false result.
	 */
	private boolean checkTest(StatementTest statementTest) throws SQLException
	{
		String query = prepareQuery(statementTest.getQuery());
		boolean result = connectionCli.doTestQuery(query);
		return statementTest.hasGoodResult(result);
	}
	
	/**
	 * Stops at the first failing test. An empty test list returns true, so a statement with no
	 * tests always runs.
	 */
	private boolean checkTests(Statement statement) throws SQLException
	{
		for(StatementTest test : statement.getTests())
		{
			if(!checkTest(test))
			{
				return false;
			}
		}
		return true;
	}


	public void processStatement(Statement statement) throws SQLException
	{
		String query = prepareQuery(statement);
		LOGGER.info("do [" + query + "]");
		try
		{
			// Counted before the tests run, so this total includes skipped and failed attempts: it
			// equals nbExecutedOk + nbSkipped + nbError whenever each call ends normally or with a
			// SQLException.
			nbExecuted++;
			if(checkTests(statement))
			{
				if (isQuery())
				{
					connectionCli.doQuery(query, processResult);
				}
				else
				{
					connectionCli.doExec(query);
				}
				nbExecutedOk++;
				LOGGER.info("done");
			}
			else
			{
				nbSkipped++;
				LOGGER.debug("statment [" + statement.getQuery() + "] skip : test not checked.");
			}
		} 
		catch (SQLException e)
		{
			// SQLExceptions from the test queries land here too. Each is counted and then rethrown
			// so that the caller decides whether to go on.
			nbError++;
			throw e;
		}
	}

	public void processStatements(List<Statement> statements) throws SQLException
	{
		if (isSkipOnError())
		{
			processStatementsWithErrorSkipping(statements);
		}
		else
		{
			processStatementsStopOnError(statements);
		}
	}

	/**
	 * The first exception ends the loop. Later statements are never attempted or counted.
	 */
	public void processStatementsStopOnError(List<Statement> statements) throws SQLException
	{
		for (Statement s : statements)
		{
			processStatement(s);
		}
	}

	/**
	 * Each failure is already counted by processStatement, then logged here, and the loop moves
	 * on, so this method never throws SQLException.
	 */
	public void processStatementsWithErrorSkipping(List<Statement> statements)
	{
		for (Statement s : statements)
		{
			try
			{
				processStatement(s);
			} 
			catch (SQLException e)
			{
				LOGGER.error("Error on statement [" + s.getQuery() + "]", e);
			}
		}
	}
	

	public int getNbExecuted()
	{
		return nbExecuted;
	}

	public int getNbExecutedOk()
	{
		return nbExecutedOk;
	}

	public int getNbError()
	{
		return nbError;
	}

	public boolean isQuery()
	{
		return query;
	}

	public void setQuery(boolean query)
	{
		this.query = query;
	}

	public ProcessResult getProcessResult()
	{
		return processResult;
	}

	public void setProcessResult(ProcessResult processResult)
	{
		this.processResult = processResult;
	}

	public boolean isSkipOnError()
	{
		return skipOnError;
	}

	public void setSkipOnError(boolean skipOnError)
	{
		this.skipOnError = skipOnError;
	}

	public int getNbSkipped()
	{
		return nbSkipped;
	}

}
