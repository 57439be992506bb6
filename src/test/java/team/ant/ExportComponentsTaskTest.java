/*
 * Tests the component export task by running exportComponents.xml targets that write
 * components.xml into a folder under a JUnit temporary directory. The written file is parsed as
 * XML, and the names of the xt:component children of the first xt:createComponents are compared.
 * One test also captures System.out to check that the script is printed. Other tests check
 * formatted against plain output, a team area, an empty area, and failures that must leave no
 * file.
 */
package team.ant;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.team.build.extensions.common.nls.Common;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

class ExportComponentsTaskTest {

	/**
	 * JUnit gives each test a new temporary directory, so files from one test are never seen by
	 * another.
	 */
	@TempDir Path dir;

	/**
	 * Points the folder at new/sub, which does not exist yet, so a passing test shows the task
	 * creates missing folders. Returns the expected file path without checking that it exists.
	 */
	private Path export(String target) {
		AntBuild ant = new AntBuild("exportComponents.xml");
		ant.project.setUserProperty("folder", dir.resolve("new/sub").toString());
		ant.run(target);
		return dir.resolve("new/sub/components.xml");
	}

	/** @return the script's document, which must parse */
	private static Document script(Path file) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file.toFile());
	}

	private static List<String> components(Document script) {
		List<String> names = new ArrayList<String>();
		// Only direct children named xt:component are taken. getChildNodes also returns the
		// whitespace text nodes that a formatted script contains.
		NodeList components = script.getElementsByTagName("xt:createComponents").item(0).getChildNodes();
		for (int i = 0; i < components.getLength(); i++) {
			if (components.item(i).getNodeName().equals("xt:component")) names.add(components.item(i).getAttributes().getNamedItem("name").getNodeValue());
		}
		return names;
	}

	@Test void writesAndLogsTheProjectAreasComponentsInANewFolder() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Auto-flushing UTF-8 output lets the printed script, including "Docs & Samples", be
		// compared byte for byte after the run.
		System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
		Path file;
		try {
			file = export("project");
		} finally {
			// Restores the real System.out even when the export throws, so later tests print
			// normally.
			System.setOut(out);
		}
		assertEquals(List.of("Core", "Docs & Samples"), components(script(file)));
		// The printed text must equal the file's content plus one trailing line separator.
		assertEquals(Files.readString(file) + System.lineSeparator(), printed.toString(StandardCharsets.UTF_8));
	}

	@Test void formatsTheScriptOnlyWhenAsked() throws Exception {
		String plain = Files.readString(export("team"));
		// Unformatted output keeps the password attribute on the same line as the element name.
		assertTrue(plain.contains("<xt:createComponents password="), plain);
		String formatted = Files.readString(export("formatted"));
		String nl = System.lineSeparator();
		assertTrue(formatted.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + nl + "<!--"), formatted);
		assertTrue(formatted.contains("-->" + nl + "<project"), formatted);
		assertTrue(formatted.contains(nl + nl + "    <!-- Default Target -->" + nl), formatted);
		assertTrue(formatted.contains(nl + nl + "        <!-- Create Items -->" + nl), formatted);
		// Formatted output puts each attribute on its own line, indented twelve spaces.
		assertTrue(formatted.contains("<xt:createComponents" + nl + "            password=\"${password}\"" + nl), formatted);
		// Formatting must not change which components are read back.
		assertEquals(List.of("Core", "Docs & Samples"), components(script(dir.resolve("new/sub/components.xml"))));
	}

	@Test void exportsATeamAreaByPathAndAnEmptyArea() throws Exception {
		assertEquals(List.of("Build Scripts"), components(script(export("team"))));
		// An empty area gives an xt:createComponents with no child nodes at all, not even
		// whitespace.
		assertFalse(script(export("empty")).getElementsByTagName("xt:createComponents").item(0).hasChildNodes());
	}

	@Test void failsOnMissingAttributesAndAnUnknownArea() {
		AntBuild ant = new AntBuild("exportComponents.xml");
		ant.project.setUserProperty("folder", dir.toString());
		assertEquals(Common.COMMON_REQUIRED_PROCESSAREANAME, ant.fail("noProcessArea"));
		assertEquals(Common.COMMON_REQUIRED_EXPORT_FILE, ant.fail("noFile"));
		assertEquals(Common.COMMON_REQUIRED_EXPORT_FOLDER, ant.fail("noFolder"));
		assertEquals("The process area Team Project/No Team was not found.", ant.fail("unknownArea"));
		// None of the failing targets may leave components.xml behind in the folder.
		assertFalse(Files.exists(dir.resolve("components.xml")));
	}
}
