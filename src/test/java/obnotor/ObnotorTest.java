/*
 * Tests for the static helpers of Obnotor: running a compiled code snippet with arguments, deep
 * cloning, a comparison that puts nulls first, and looking up config files. A TemporaryFolder rule
 * gives each test its own empty directory, which is deleted after the test. The class path root
 * from ClassUtils is used twice: to check that no compiled class files are left behind, and as the
 * fallback place to find config files.
 */
package obnotor;

import static org.junit.Assert.*;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import obnotor.html.HtmlElement;
import obnotor.lang.ObnotorDate;
import obnotor.util.ClassUtils;

public class ObnotorTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void dynamicRunCompilesAndRunsCode() throws Exception {
		// The snippet refers to the arguments as arg0 and arg1, in the order they are passed, so 1
		// and 2 give 3.
		assertEquals(3, Obnotor.dynamicRun("return arg0 + arg1", 1, 2));
	}

	@Test
	public void dynamicRunRules() throws Exception {
		// no arguments, no return statement, and the class file is removed afterwards
		assertEquals(5, Obnotor.dynamicRun("return 5"));
		// A snippet without a return statement gives null, even when an argument is passed that
		// the code never uses.
		assertNull(Obnotor.dynamicRun("int x = 1", "a"));
		// Looks for class files whose names start with Temp_ in the class path root; none may be
		// left after the runs above.
		File[] left = new File(ClassUtils.getClassPath()).listFiles((d, n) -> n.startsWith("Temp_") && n.endsWith(".class"));
		assertEquals(0, left.length);
		try {
			// undefinedName is declared nowhere, so compiling fails and the error message starts
			// with the compile-failure prefix.
			Obnotor.dynamicRun("return undefinedName");
			fail("bad code must not compile");
		} catch (ObnotorException expected) {
			assertTrue(expected.getMessage().startsWith(ObnotorException.CODE_COMPILE_FAILURE_EXCEPTION_INFO));
		}
	}

	@Test(timeout = 10000)
	public void longCodeWithoutReturnIsRunWithoutHanging() throws Exception {
		// The code is a declaration followed by twenty thousand empty statements and no return;
		// the 10-second timeout fails the test if handling it hangs.
		StringBuilder code = new StringBuilder("int x = 1");
		for (int i = 0; i < 20000; i++) {
			code.append(" ;");
		}
		assertNull(Obnotor.dynamicRun(code.toString()));
	}

	@Test
	public void cloneMakesDeepCopy() {
		HashMap<String, List<String>> map = new HashMap<>();
		map.put("k", new ArrayList<>());
		map.get("k").add("a");
		HashMap<String, List<String>> copy = Obnotor.clone(map);
		// The list is changed only through the copy, so the original keeping one element shows the
		// list itself was copied rather than shared.
		copy.get("k").add("b");
		assertEquals(1, map.get("k").size());
		assertEquals(2, copy.get("k").size());

		// an Obnotor subclass: its logger is rebuilt, the tree is copied
		HtmlElement div = new HtmlElement("div").addChild("span");
		HtmlElement divCopy = Obnotor.clone(div);
		((HtmlElement) divCopy.getChild(0)).addAttribute("id", "x");
		assertEquals("<div><span></span></div>", div.toString());
		assertEquals("<div><span id=\"x\"></span></div>", divCopy.toString());
		assertNotNull(divCopy.getLogger());
		// a subclass that does not itself implement Serializable
		ObnotorDate date = ObnotorDate.parseObnotorDate(new Date(86400000L));
		// 86400000 ms is one day after the epoch; the clone must print the same as the original.
		assertEquals(date.toString(), date.clone().toString());
	}

	@Test
	public void compareSortsNullsFirst() {
		assertTrue(Obnotor.compare(null, "a") < 0);
		assertTrue(Obnotor.compare("a", null) > 0);
		// Casting one null gives the call a type for its arguments; two nulls compare as equal.
		assertEquals(0, Obnotor.compare((String) null, null));
		assertTrue(Obnotor.compare("a", "b") < 0);
	}

	@Test
	public void lookupConfigFileSearchesGivenPathThenClassPath() throws Exception {
		File given = tmp.newFile("given.properties");
		// A file that exists at the given path is returned as it is.
		assertEquals(given, Obnotor.lookupConfigFile("given", given.getPath()));
		File found = Obnotor.lookupConfigFile("lookup", "foundation/lookup.properties");
		assertNotNull(found);
		// Canonical forms are compared so that different spellings of the same path still match.
		assertEquals(new File(ClassUtils.getClassPath(), "foundation/lookup.properties").getCanonicalFile(), found.getCanonicalFile());
		assertNull(Obnotor.lookupConfigFile("missing", "foundation/none.properties"));
		// An empty path finds nothing and gives null.
		assertNull(Obnotor.lookupConfigFile("empty", ""));
	}
}
