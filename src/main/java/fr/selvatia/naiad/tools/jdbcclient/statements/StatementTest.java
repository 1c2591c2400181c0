/*
 * Pairs a test query with the boolean it must produce; hasGoodResult checks an observed result
 * against that expectation.
 */
package fr.selvatia.naiad.tools.jdbcclient.statements;

public class StatementTest 
{
	private String query;
	private boolean expectedResult;
	
	
	public StatementTest(String query, boolean expectedResult)
	{
		super();
		this.query = query;
		this.expectedResult = expectedResult;
	}
	
	public boolean hasGoodResult(boolean result)
	{
		return expectedResult == result;
	}
	
	public String getQuery()
	{
		return query;
	}
}
