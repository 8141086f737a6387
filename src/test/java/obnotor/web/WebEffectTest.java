/*
 * Checks the HTML and script snippets WebEffect produces. Each outPut call writes its snippet to
 * the writer given at construction, in call order, while changeColor and executeJavaScript return
 * snippets as values. Without a writer, output calls and closing do nothing and throw nothing.
 */
package obnotor.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.junit.Test;

/**
 * WebEffect's script and message snippets.
 */
public class WebEffectTest {

	@Test
	public void scriptAndMessageSnippets() {
		StringWriter text = new StringWriter();
		WebEffect effect = new WebEffect(new PrintWriter(text));
		effect.outPutJavaScript("alert(1);");
		effect.outPutVBScript("MsgBox 1");
		// A whitespace-only body gives an empty script element, and the language name is reused in
		// the type.
		effect.outPutScript("jscript", " ");
		// outPutChangeColor writes bare mouse-handler attributes, not a tag, so the message box's
		// body tag follows them directly.
		effect.outPutChangeColor("red");
		effect.outPutMsgBox("Title", "Body");
		String out = text.toString();
		assertTrue(out, out.startsWith("<script language=\"javascript\" type=\"text/javascript\">\nalert(1);\n</script>\n"
				+ "<script language=\"vbscript\" type=\"text/vbscript\">\nMsgBox 1\n</script>\n"
				+ "<script language=\"jscript\" type=\"text/jscript\"></script>\n"
				+ "onmouseover=\"currentcolor=this.style.backgroundColor;this.style.backgroundColor='red';\""
				+ " onmouseout=\"this.style.backgroundColor=currentcolor;\"<body bgcolor="));
		assertTrue(out, out.contains("<b>Title</b>") && out.contains("<b>Body</b>") && out.endsWith("</table></body>\n"));
		// The second argument is a script condition; when it is true, both handlers return before
		// touching the color.
		assertEquals("onmouseover=\"currentcolor=this.style.backgroundColor;if(a){return;}this.style.backgroundColor='#fff';\""
				+ " onmouseout=\"if(a){return;}this.style.backgroundColor=currentcolor;\"", WebEffect.changeColor("#fff", "a").toString());
	}

	@Test
	public void writerRules() {
		// without a writer nothing is written and nothing is thrown
		WebEffect none = new WebEffect();
		none.outPutJavaScript("x");
		none.print("x");
		none.closeWriter();
		// print goes to any writer
		StringWriter plain = new StringWriter();
		// executeJavaScript(null) yields an empty script element, and print also takes a plain
		// Writer.
		new WebEffect(plain).print(WebEffect.executeJavaScript(null));
		assertEquals("<script language=\"javascript\" type=\"text/javascript\"></script>", plain.toString());
	}
}
