/*
 * Tests how HtmlElement builds and prints markup: merging and normalizing attributes, self-closing
 * and text children, case-insensitive lookups, the one-parent rule for nodes, and tab-indented
 * formatted output.
 */
package obnotor.html;

import static org.junit.Assert.*;

import org.junit.Test;

public class HtmlElementTest {

	@Test
	public void buildsMarkup() {
		// The two class values join with a space, and onClick is lowercased with a semicolon added
		// to its value. The style value becomes lowercase with spaces removed. In the output,
		// onclick comes before style even though it was added after it.
		HtmlElement div = new HtmlElement("div")
				.addAttribute("id", "Box")
				.addAttribute("class", "a")
				.addAttribute("class", "b")
				.addAttribute("style", "color:Red; width:10px")
				.addAttribute("onClick", "go()");
		// setDirectEnd makes br print as a self-closing tag, and the plain Element prints only its
		// text.
		div.addChild(new HtmlElement("br").setDirectEnd(true));
		div.addChild(new Element("text"));
		assertEquals("<div id=\"Box\" class=\"a b\" onclick=\"go();\" style=\"color:red;width:10px;\"><br />text</div>",
				div.toString());
		// values keep their case and are found ignoring it
		assertSame(div, div.getElementById("box"));
		assertEquals(1, div.getElementsByAttribute("ID", "BOX").size());
		// replaceAttribute keeps the new value exactly as given, in mixed case.
		assertEquals("<a href=\"/Docs/Index.html\"></a>",
				new HtmlElement("a").addAttribute("href", "/x").replaceAttribute("href", "/Docs/Index.html").toString());
	}

	@Test
	public void treeRules() {
		HtmlElement root = new HtmlElement("div");
		HtmlElement child = new HtmlElement("p").addAttribute("name", "n");
		root.addChild(child);
		assertEquals(1, child.getLevelIndex());
		assertSame(child, root.getElementsByName("N").iterator().next());
		try {
			// child already has root as its parent, so adding it to another element throws.
			new HtmlElement("span").addChild(child);
			fail("a node has one parent");
		} catch (RuntimeException expected) {
		}
		root.removeChild(0);
		// After removeChild(0) detaches it, child can be added to a new parent.
		new HtmlElement("span").addChild(child);
		assertEquals(0, root.getChildNodes().size());
		// formatted output indents each level with tabs
		HtmlElement ul = new HtmlElement("ul");
		ul.addChild("li");
		ul.setFormatCode(true);
		assertEquals("<ul>\n\t<li></li>\n</ul>", ul.toString());
	}

	@Test
	public void removesThatVeryChildAndTakesOnselectAsEvent() {
		HtmlElement ul = new HtmlElement("ul"), b = new HtmlElement("li");
		ul.addChild(new HtmlElement("li").setText("A"));
		ul.addChild(b.setText("B"));
		// Both children are li elements, but only the object passed in is removed.
		ul.removeChild(b);
		assertEquals("<ul><li>A</li></ul>", ul.toString());
		assertEquals("pick();", new HtmlElement("input").addAttribute("onselect", "pick()").getEvent("onselect"));
	}
}
