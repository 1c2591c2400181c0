/*
 * Checks how script text is split into Statement objects and how a query is trimmed before it
 * runs.
 */
package fr.selvatia.naiad.tools.jdbcclient.statements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

public class StatementsFileTest
{

	@Test
	public void ignoresUnknownTestAndDropsTestsAfterLastStatement() throws Exception
	{
		// The unknown "maybe" test is not kept, and a test with no statement after it is
		// discarded.
		List<Statement> statements = StatementsFile.read("-- TEST maybe select 1\nselect 2\nfrom t\n\n-- TEST true select 3\n");
		assertEquals(1, statements.size());
		assertEquals("select 2\nfrom t", statements.get(0).getQuery());
		assertTrue(statements.get(0).getTests().isEmpty());
	}

	@Test
	public void keepsSemicolonOfEndBlock()
	{
		ProcessStatements ps = new ProcessStatements(null);
		// Surrounding spaces and the trailing slash are removed, but the semicolon after END
		// stays.
		assertEquals("BEGIN x; END;", ps.prepareQuery(" BEGIN x; END;/ "));
	}
}
