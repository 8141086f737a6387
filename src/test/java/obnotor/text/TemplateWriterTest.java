/*
 * Drives TemplateWriter in two steps. createTemplate loads a template by name from a directory
 * given as a File or a path string, and write renders the loaded template with a value map into a
 * File, an OutputStream or a path string. Calling write before any template is loaded, or naming a
 * template that does not exist, must raise TextException.
 */
package obnotor.text;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TemplateWriterTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Each test writes the template "Hello ${name}!" into its own temporary folder and gets name
	 * bound to Bob, so every render must give "Hello Bob!".
	 */
	private Map<String, Object> bob() throws Exception {
		Files.write(tmp.getRoot().toPath().resolve("hello.ftl"), "Hello ${name}!".getBytes(StandardCharsets.UTF_8));
		Map<String, Object> values = new HashMap<>();
		values.put("name", "Bob");
		return values;
	}

	@Test
	public void writesTemplateToFile() throws Exception {
		Map<String, Object> values = bob();
		TemplateWriter writer = new TemplateWriter();
		writer.createTemplate(tmp.getRoot(), "hello.ftl");
		File out = new File(tmp.getRoot(), "out.txt");
		writer.write(out, values);
		assertEquals("Hello Bob!", new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void otherOutputsAndErrors() throws Exception {
		Map<String, Object> values = bob();
		TemplateWriter writer = new TemplateWriter();
		try {
			// The writer is new and holds no template, so write has to fail rather than produce
			// empty output.
			writer.write(new ByteArrayOutputStream(), values);
			fail("no template created yet");
		} catch (TextException expected) {
		}
		try {
			// The name does not exist in the folder, so loading fails at createTemplate, before
			// any write.
			writer.createTemplate(tmp.getRoot().getPath(), "absent.ftl");
			fail("missing template");
		} catch (TextException expected) {
		}
		writer.createTemplate(tmp.getRoot().getPath(), "hello.ftl");
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		writer.write(stream, values);
		assertEquals("Hello Bob!", stream.toString("UTF-8"));
		String path = new File(tmp.getRoot(), "path.txt").getPath();
		writer.write(path, values);
		assertEquals("Hello Bob!", new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
	}
}
