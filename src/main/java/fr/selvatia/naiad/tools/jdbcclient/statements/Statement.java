/*
 * Holds one SQL text and the test queries that must all pass before it runs.
 */
package fr.selvatia.naiad.tools.jdbcclient.statements;

import java.util.Collections;
import java.util.List;

public class Statement 
{
	
	private String query;
	private List<StatementTest> tests;

	public Statement(String query, List<StatementTest> tests)
	{
		super();
		this.query = query;
		this.tests = tests;
		// A null list becomes an empty list, so callers can iterate without checking, and the
		// statement always passes its tests.
		if(this.tests == null)
		{
			this.tests = Collections.emptyList();
		}
	}

	public Statement(String query)
	{
		this(query, null);
	}

	public String getQuery()
	{
		return query;
	}

	public List<StatementTest> getTests()
	{
		return tests;
	}
	

}
