/*
 * Tests the property parsers and writers that ParserFactory picks by file extension, for
 * .properties and .xml files in a TemporaryFolder. It also tests reading the obnotor.xml section
 * from the class path root. Parsers look values up by tag name, by tag name and index, or by a
 * path starting with a slash. Writers create, update and remove values, then hand back a parser or
 * leave the file for a new parser to read. The class path test writes its own config and clears
 * the factory's cached parser, and its finally block restores that state.
 */
package obnotor.text;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import obnotor.text.property.ParserFactory;
import obnotor.text.property.PropertyMap;
import obnotor.text.property.PropertyParser;
import obnotor.text.property.PropertyWriter;
import obnotor.util.ClassUtils;

public class PropertyFilesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File write(String name, String text) throws Exception {
		File file = new File(tmp.getRoot(), name);
		// Files are written as UTF-8 so the Chinese values below read back as written.
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	@Test
	public void parsersReadTextAndXml() throws Exception {
		// The spaces around the equals sign are not part of the value that is read.
		PropertyParser text = ParserFactory.getParserInstance(write("a.properties", "host = localhost\n"));
		assertEquals("localhost", text.getProperty("host"));

		PropertyParser xml = ParserFactory.getParserInstance(write("a.xml",
				"<root><db><host>h1</host><host>h2</host><password></password></db></root>"));
		assertEquals("h1", xml.getProperty("host"));
		// An empty element reads as empty text, not null; looking up "host" by tag name returns
		// the first match.
		assertEquals("", xml.getProperty("password"));
		assertEquals("h2", xml.getProperty("host", 1));
		assertEquals(2, xml.getTagLength("host"));
		// A path returns every matching element in document order.
		assertArrayEquals(new String[] { "h1", "h2" }, xml.getProperties("/root/db/host"));
	}

	@Test
	public void parserFactoryRules() throws Exception {
		// A file that does not exist gives a null parser.
		assertNull(ParserFactory.getParserInstance(new File(tmp.getRoot(), "none.xml")));
		// the extension decides the parser, ignoring case
		PropertyParser upper = ParserFactory.getParserInstance(write("CONF.XML", "<r><k>v</k></r>"));
		// A leading slash makes the key a path from the root element.
		assertEquals("v", upper.getProperty("/r/k"));
		// what is not there reads as null, by tag name as by path
		assertNull(upper.getProperty("absent"));
		// Index 1 is past the only k element, so the result is null.
		assertNull(upper.getProperty("k", 1));
		assertNull(upper.getProperty("/r/absent"));
	}

	@Test
	public void writerCreatesUpdatesAndRemoves() throws Exception {
		File file = new File(tmp.getRoot(), "w.properties");
		PropertyWriter writer = ParserFactory.getWriterInstance(file);
		Map<String, String> values = new LinkedHashMap<>();
		values.put("name", "中文 name");
		values.put("port", "80");
		writer.createPropertyFile(values);
		PropertyParser parser = writer.getPropertyParser();
		assertEquals("中文 name", parser.getProperty("name"));

		writer.updatePropertyFile("port", "8080");
		writer.updatePropertyFile("added", "yes");
		writer.removeProperty("name");
		// A new parser reads the file again from disk, which shows the updates and the removal
		// were saved.
		parser = ParserFactory.getParserInstance(file);
		assertEquals("8080", parser.getProperty("port"));
		assertEquals("yes", parser.getProperty("added"));
		assertNull(parser.getProperty("name"));
	}

	/** A null key or value is refused before the file is rewritten, so the stored properties stay. */
	@Test
	public void refusedUpdatesLeaveTheFileWhole() throws Exception {
		File file = write("keep.properties", "port = 80\n");
		PropertyWriter writer = ParserFactory.getWriterInstance(file);
		Map<String, String> values = new LinkedHashMap<>();
		// A null value in the map must be refused before anything is written.
		values.put("host", null);
		try {
			writer.updatePropertyFile(values);
			fail("null value in a map");
		} catch (NullPointerException expected) {
		}
		try {
			writer.updatePropertyFile("host", null);
			fail("null value");
		} catch (NullPointerException expected) {
		}
		try {
			writer.removeProperty((String) null);
			fail("null key");
		} catch (NullPointerException expected) {
		}
		// The port value from before the refused calls is still in the file.
		assertEquals("80", ParserFactory.getParserInstance(file).getProperty("port"));
	}

	@Test
	public void xmlWriterCreatesAndModifies() throws Exception {
		File file = new File(tmp.getRoot(), "w.xml");
		PropertyWriter writer = ParserFactory.getWriterInstance(file);
		org.dom4j.Document doc = DocumentHelper.createDocument();
		doc.addElement("root").addElement("item").setText("一");
		writer.createPropertyFile(doc);
		// The update function gets the current document, adds a second item and returns the
		// document to be saved.
		writer.updatePropertyFile(d -> {
			d.getRootElement().addElement("item").setText("two");
			return d;
		});
		// The parser from the writer sees both the created item and the added one, in order.
		assertArrayEquals(new String[] { "一", "two" }, writer.getPropertyParser().getProperties("/root/item"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void obnotorXmlSectionReadFromClassPath() throws Exception {
		File config = new File(ClassUtils.getClassPath(), ParserFactory.OBNOTOR_XML_FILE);
		// The test writes its own obnotor.xml, so it first checks that no other copy is there to
		// overwrite and then delete.
		assertFalse("another obnotor.xml is on the class path", config.exists());
		Files.write(config.toPath(), ("<obnotor-config><dynamic-compile-config><source-path>src</source-path>"
				+ "<class-paths><class-path>a.jar</class-path><class-path>b.jar</class-path></class-paths>"
				+ "</dynamic-compile-config></obnotor-config>").getBytes(StandardCharsets.UTF_8));
		// a parser found earlier (say in a web application) is cached; search afresh, then put it back
		Object cached = ClassUtils.getStaticFieldValue(ParserFactory.class, "obnotorParser");
		// Clearing the cached parser makes obnotorConfigParser search the class path again and
		// find the file written above.
		ClassUtils.setStaticFieldValue(ParserFactory.class, "obnotorParser", null);
		try {
			PropertyMap<List<Element>> section = (PropertyMap<List<Element>>) ParserFactory.obnotorConfigParser()
					.getPropertyMapByPath("/obnotor-config/dynamic-compile-config");
			assertEquals("src", section.getProperty("source-path"));
			// getChildNodes is chained to go from class-paths down to its two class-path entries.
			PropertyMap<List<Element>> paths = section.getChildNodes("class-paths").getChildNodes("class-path");
			assertEquals(2, paths.size());
			assertEquals("b.jar", paths.getPropertyText(1));
		} finally {
			// The config file is deleted before the cached parser is put back, so nothing from
			// this test stays on the class path.
			config.delete();
			ClassUtils.setStaticFieldValue(ParserFactory.class, "obnotorParser", cached);
		}
	}
}
