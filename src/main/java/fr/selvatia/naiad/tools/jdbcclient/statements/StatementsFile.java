/*
 * Parses a SQL script into Statement objects. Non-comment lines gather into the current statement,
 * and "-- TEST true|false <query>" lines attach tests to it. Other "--" lines are dropped, and a
 * blank line or the end of input closes the statement. Every read overload feeds the
 * BufferedReader version, which closes the reader, and a null input gives null rather than an
 * empty list.
 */
package fr.selvatia.naiad.tools.jdbcclient.statements;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StatementsFile
{
	private static final Logger LOGGER = LoggerFactory.getLogger(StatementsFile.class);

	private static final String COMMENT = "--";
	private static final String TEST = COMMENT + " TEST ";
	private static final String TEST_TRUE = "true";
	private static final String TEST_FALSE = "false";


	public static List<Statement> readFile(String fileName) throws IOException
	{
		if (fileName == null)
		{
			return null;
		}
		return read(new BufferedReader(new FileReader(fileName)));
	}
	
	public static List<Statement> read(String str) throws IOException
	{
		if (str == null)
		{
			return null;
		}
		return read(new BufferedReader(new StringReader(str)));
	}
	
	public static List<Statement> read(InputStream is) throws IOException
	{
		if (is == null)
		{
			return null;
		}
		BufferedReader reader = null;
		try
		{
			// Decodes as UTF-8 whatever the platform default, whereas readFile uses FileReader's
			// default charset.
			reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			return read(reader);
		} 
		finally
		{
			if (reader != null)
			{
				reader.close();
			}
		}
	}

	public static List<Statement> read(BufferedReader reader) throws IOException
	{
		if (reader == null)
		{
			return null;
		}

		List<Statement> statementList = new ArrayList<Statement>();
		List<StatementTest> testList = new ArrayList<StatementTest>();
		
		try
		{
			String line = null;
			StringBuilder currentStatement = new StringBuilder();
			while ((line = reader.readLine()) != null)
			{
				String linetrim = line.trim();
				if (linetrim.isEmpty())
				{
					// A blank line with no pending text keeps the collected tests, so they attach
					// to the next statement instead.
					if(currentStatement.length() > 0)
					{
						// The substring drops the last '\n' added when a line is appended. For
						// example, "select 1" and "from t" give "select 1\nfrom t". A fresh test
						// list stops the next statement from sharing this one's tests.
						statementList.add(new Statement(currentStatement.substring(0, currentStatement.length() - 1), testList));
						currentStatement.setLength(0);
						testList = new ArrayList<StatementTest>();
					}
				} 
				else if (linetrim.startsWith(TEST))
				{
					// The prefix must be exactly "-- TEST " in that case and spacing, or the line
					// is an ordinary comment. The test query keeps its leading space, which
					// prepareQuery later trims.
					String test = linetrim.substring(TEST.length()).trim();
					if(test.startsWith(TEST_TRUE))
					{
						testList.add(new StatementTest(test.substring(TEST_TRUE.length()), true));
					}
					else if(test.startsWith(TEST_FALSE))
					{
						testList.add(new StatementTest(test.substring(TEST_FALSE.length()), false));
					}
					else
					{
						LOGGER.warn("Incorrect result test : test ignored [" + test + "]");
					}
				}
				else if (linetrim.startsWith(COMMENT))
				{
					// ignore coments
				}
				else
				{
					// The untrimmed line is kept with its indentation, and the newline marks where
					// lines join.
					currentStatement.append(line).append('\n');
				}
			}
			// Flushes a last statement that has no blank line after it. Tests found after the last
			// statement text are discarded.
			if(currentStatement.length() > 0)
			{
				statementList.add(new Statement(currentStatement.substring(0, currentStatement.length() - 1), testList));
				currentStatement.setLength(0);
				testList = new ArrayList<StatementTest>();
			}
		} 
		finally
		{
			reader.close();
		}

		return statementList;

	}
}
