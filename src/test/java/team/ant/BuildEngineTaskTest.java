/*
 * Drives the build engine targets of buildEngine.xml against a fresh data copy per test: reporting
 * to the log or a file, exporting to an Ant file of engine tasks, creating, updating, and their
 * failures. Exports are read back by exported, which turns each task element into one line of its
 * tag and main attributes plus one line per nested property, so whole exports compare as nested
 * lists. The round trip test feeds an export back in under other ids and compares the second
 * export with the first.
 */
package team.ant;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.team.build.extensions.toolkit.internal.buildengine.nls.Messages;
import com.ibm.team.repository.common.util.NLS;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class BuildEngineTaskTest {

	@TempDir Path out;

	/**
	 * Same setup as the definition tests: a null target leaves the project unrun for repeated fail
	 * calls.
	 */
	private AntBuild run(String target) {
		AntBuild ant = new AntBuild("buildEngine.xml");
		ant.project.setUserProperty("out", out.toString());
		return target == null ? ant : ant.run(target);
	}

	/** @return the exported engines, each as its task name and attributes, then one line per property */
	private List<List<String>> exported() throws Exception {
		// Only the first target's children are read, and the text nodes between elements are
		// skipped.
		NodeList tasks = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(out.resolve("engines.xml").toFile())
			.getElementsByTagName("target").item(0).getChildNodes();
		List<List<String>> engines = new ArrayList<List<String>>();
		for (int i = 0; i < tasks.getLength(); i++) {
			if (!(tasks.item(i) instanceof Element)) continue;
			Element task = (Element) tasks.item(i);
			// Missing attributes read as empty strings, so an update task without templateId gives
			// two spaces, as in "xt:updateBuildEngine team.jbe  Team Project".
			List<String> lines = new ArrayList<String>(List.of(task.getTagName() + " " + task.getAttribute("engineId") + " "
				+ task.getAttribute("templateId") + " " + task.getAttribute("processAreaName") + " " + task.getAttribute("engineDescription")));
			for (Node node = task.getFirstChild(); node != null; node = node.getNextSibling()) {
				// Each property line is the tag and name=value, with asis and override appended
				// only when those attributes are present, whatever their values.
				if (node instanceof Element) lines.add(((Element) node).getTagName() + " " + ((Element) node).getAttribute("name") + "="
					+ ((Element) node).getAttribute("value") + (((Element) node).hasAttribute("asis") ? " asis" : "")
					+ (((Element) node).hasAttribute("override") ? " override" : ""));
			}
			engines.add(lines);
		}
		return engines;
	}

	@Test void reportsAnEngineAsStored() {
		// This checks presence only; the order of the reported lines is not checked.
		List<String> log = run("report").log;
		assertTrue(log.containsAll(List.of("2 Build engine: team.hudson", "2     UUID: _engineHudson", "2     Description: Runs jobs on the CI server",
			"2     Process area: Team Project/Build Team", "2     Active: false", "2     Process requests: false", "2     Monitoring threshold: 0",
			"2     Property: deploy.target", "2         Value: staging", "2         Description: Where the jobs deploy",
			"2     Configuration element: com.ibm.rational.connector.hudson.engine",
			"2         Property: com.ibm.rational.connector.hudson.password", "2             Value: s3cret")), log.toString());
	}

	@Test void exportsAnEngineWithSecretsAsPropertyReferences() throws Exception {
		run("exportOne");
		// The password and user id of the configuration element are exported as ${...} references
		// instead of stored values, while the other properties keep literal values, and each
		// property group has its own tag.
		assertEquals(List.of(List.of("xt:createBuildEngine team.hudson com.ibm.team.build.engine.template.hudson Team Project/Build Team Runs jobs on the CI server",
			"xt:hdsnEngineProperty com.ibm.rational.connector.hudson.password=${hudsonPassword}",
			"xt:hdsnEngineProperty com.ibm.rational.connector.hudson.url=https://ci.example.org",
			"xt:hdsnEngineProperty com.ibm.rational.connector.hudson.userid=${hudsonUserid}",
			"xt:teamEngineProperty com.ibm.rational.connector.hudson.waitTime=20", "xt:engineProperty deploy.target=staging")), exported());
	}

	@Test void exportsSeveralEnginesOrAll() throws Exception {
		run("exportSeveral");
		List<List<String>> engines = exported();
		// exportSeveral writes update tasks without templateId and with values shown resolved,
		// such as the build user by name, in the order team.jbe then the second engine.
		assertEquals(List.of("xt:updateBuildEngine team.jbe  Team Project Builds on the team's build machine",
			"xt:teamEngineProperty com.ibm.team.build.engine.jbe.buildUser=anna", "xt:teamEngineProperty com.ibm.team.build.engine.jbe.pollInterval=45",
			"xt:engineProperty build.threads=4", "xt:engineProperty tools.home=/opt/tools"), engines.get(0));
		assertEquals("xt:updateBuildEngine team.hudson  Team Project/Build Team Runs jobs on the CI server", engines.get(1).get(0));
		assertEquals(2, engines.size());

		run("exportAll");
		engines = exported();
		// exportAll writes create tasks with the template id and stored values flagged asis, such
		// as the build user as its contributor id, plus an internal lastContact property that is
		// also flagged override.
		assertEquals(List.of("xt:createBuildEngine team.jbe com.ibm.team.build.engine.template.jbe Team Project Builds on the team's build machine",
			"xt:teamEngineProperty com.ibm.team.build.engine.jbe.buildUser=_contributorAnna asis",
			"xt:teamEngineProperty com.ibm.team.build.engine.jbe.pollInterval=45 asis",
			"xt:teamEngineProperty com.ibm.team.build.internal.engine.jbe.lastContact=2026-11-03T01:00:00 asis override",
			"xt:engineProperty build.threads=4 asis", "xt:engineProperty tools.home=/opt/tools asis"), engines.get(0));
		assertEquals("xt:createBuildEngine team.hudson com.ibm.team.build.engine.template.hudson Team Project/Build Team Runs jobs on the CI server",
			engines.get(1).get(0));
		assertEquals(2, engines.size());
	}

	@Test void reportsToAFileReplacedOrAppendedAndSorted() throws Exception {
		// Two runs on one project still leave one block per engine, as the count at the end shows.
		run("reportFile").run("reportFile");
		List<String> lines = Files.readAllLines(out.resolve("reports/engines.txt"));
		assertEquals(List.of("Build engine: team.jbe", "    UUID: _engineJbe"), lines.subList(0, 2));
		int hudson = lines.indexOf("Build engine: team.hudson, Description: Runs jobs on the CI server, Process area: Team Project/Build Team, "
			+ "Active: false, Process requests: false, Monitoring threshold: 0");
		// These are the six lines after the compact heading: properties sorted by name, with Kind
		// left empty where none is stored, then the configuration element.
		assertEquals(List.of("    Property: com.ibm.rational.connector.hudson.waitTime, Value: 20, Kind: com.ibm.team.build.property.integer, Description: ",
			"    Property: com.ibm.team.build.internal.engine.request.processing.disabled, Value: true, Kind: com.ibm.team.build.property.boolean, Description: ",
			"    Property: com.ibm.team.build.internal.engine.template.id, Value: com.ibm.team.build.engine.template.hudson, Kind: , Description: ",
			"    Property: deploy.target, Value: staging, Kind: , Description: Where the jobs deploy",
			"    Configuration element: com.ibm.rational.connector.hudson.engine",
			"        Property: com.ibm.rational.connector.hudson.password, Value: s3cret"), lines.subList(hudson + 1, hudson + 7));
		assertEquals(2, lines.stream().filter(line -> line.startsWith("Build engine:")).count());
	}

	@Test void failsWithTheirMessages() {
		AntBuild ant = run(null);
		String noEngineId = NLS.bind(Messages.CBE_REQUIRED_ATTRIBUTE, Messages.CBE_REQUIRED_ATTRIBUTE_ENGINEID);
		assertEquals(noEngineId, ant.fail("reportNoEngineId"));
		assertEquals(noEngineId, ant.fail("exportNoEngineId"));
		assertEquals(NLS.bind(Messages.CBE_REQUIRED_ATTRIBUTE, Messages.CBE_REQUIRED_ATTRIBUTE_EXPORTFILE), ant.fail("exportNoFile"));
		assertEquals(NLS.bind(Messages.CBE_REQUIRED_ATTRIBUTE, Messages.CBE_REQUIRED_ATTRIBUTE_EXPORTFOLDER), ant.fail("exportNoFolder"));
		assertEquals(NLS.bind(Messages.CBE_NOTFOUND_BUILDENGINE, "team.none"), ant.fail("reportUnknown"));
		assertEquals(NLS.bind(Messages.CBE_NOTFOUND_BUILDENGINE, "team.none"), ant.fail("exportUnknown"));
		// The message names the template id property, and the attribute form and the nested form
		// fail with the same text.
		String noTemplateId = NLS.bind(Messages.CBE_NOTFOUND_TEMPLATEID, "com.ibm.team.build.internal.engine.template.id");
		assertEquals(noTemplateId, ant.fail("noTemplateId"));
		assertEquals(noTemplateId, ant.fail("noTemplateIdNested"));
	}

	@Test void createsAnEngineThatALaterRunReports() {
		List<String> log = run("create").log;
		// These are the new engine's heading and properties; the heading must appear exactly twice
		// in the log, and pollInterval is logged twice with the same value.
		List<String> engine = List.of("2 Build engine: new.jbe, Description: A new engine, Process area: Team Project/Build Team, Active: true, "
			+ "Process requests: false, Monitoring threshold: 0",
			"2     Property: com.ibm.team.build.internal.engine.request.processing.disabled, Value: true, Kind: com.ibm.team.build.property.boolean, "
				+ "Description: Whether the engine takes no build requests",
			"2     Property: com.ibm.team.build.engine.jbe.buildUser, Value: _contributorBen, Kind: com.ibm.team.build.property.contributor, "
				+ "Description: Contributor the engine builds as",
			"2     Property: tools.home, Value: /opt/new, Kind: com.ibm.team.build.property.string, Description: Tools");
		assertTrue(log.containsAll(engine), log.toString());
		assertEquals(2, log.stream().filter(engine.get(0)::equals).count());
		// split(", ")[1] takes the Value field, e.g. "Value: 60".
		assertEquals(List.of("Value: 60", "Value: 60"), log.stream().filter(line -> line.contains("Property: com.ibm.team.build.engine.jbe.pollInterval"))
			.map(line -> line.split(", ")[1]).toList());
	}

	@Test void updatesOnlyWhatItDeclaresUnlessFully() {
		AntBuild ant = run("update");
		// The old.* properties hold values read before the update, staging and the old URL, while
		// the log shows the new ones.
		assertEquals("staging", ant.property("old.target"));
		assertEquals("https://ci.example.org", ant.property("old.url"));
		assertTrue(ant.log.containsAll(List.of("2 Build engine: team.hudson, Description: Changed, Process area: Team Project/Build Team, Active: false, "
			+ "Process requests: false, Monitoring threshold: 0",
			"2     Property: com.ibm.rational.connector.hudson.waitTime, Value: 20, Kind: com.ibm.team.build.property.integer, Description: ",
			"2     Property: deploy.target, Value: production, Kind: com.ibm.team.build.property.string, Description: ",
			"2         Property: com.ibm.rational.connector.hudson.url, Value: https://ci2.example.org",
			"2         Property: com.ibm.rational.connector.hudson.userid, Value: builder")), ant.log.toString());

		// On a fresh copy, updateFully replaces the header fields and drops the undeclared
		// build.threads.
		List<String> log = run("updateFully").log;
		assertTrue(log.containsAll(List.of("2 Build engine: team.jbe, Description: Builds on the team's build machine, Process area: Team Project, "
			+ "Active: true, Process requests: true, Monitoring threshold: 15",
			"2     Property: com.ibm.team.build.engine.jbe.pollInterval, Value: 30, Kind: com.ibm.team.build.property.integer, Description: ",
			"2     Property: tools.home, Value: /opt/new, Kind: com.ibm.team.build.property.string, Description: ")), log.toString());
		assertFalse(log.stream().anyMatch(line -> line.contains("Property: build.threads")), log.toString());

		log = run("updateCleared").log;
		// The last two log lines are the heading and a single property, tools.home, so clearing
		// left no other property in that report.
		assertEquals("2     Property: tools.home, Value: /opt/new, Kind: com.ibm.team.build.property.string, Description: ", log.get(log.size() - 1));
		assertTrue(log.get(log.size() - 2).startsWith("2 Build engine: team.jbe"), log.toString());
	}

	@Test void givesAnEngineTheElementItsTemplateRequires() {
		// The created engine gets the configuration element its template requires, with an empty
		// url and a waitTime of 10.
		List<String> log = run("createRequiredElement").log;
		assertTrue(log.containsAll(List.of("2     Configuration element: com.ibm.rational.connector.hudson.engine",
			"2         Property: com.ibm.rational.connector.hudson.url, Value: ",
			"2     Property: com.ibm.rational.connector.hudson.waitTime, Value: 10, Kind: com.ibm.team.build.property.integer, "
				+ "Description: Seconds between checks of a running job")), log.toString());
	}

	@Test void recreatesExportedEnginesUnderNewIds() throws Exception {
		run("roundTrip");
		// replace swaps every "copy." in the text for "team.", so apart from the ids the second
		// export must match the first character for character.
		assertEquals(Files.readString(out.resolve("engines.xml")), Files.readString(out.resolve("copies.xml")).replace("copy.", "team."));
	}

	@Test void failsToCreateOrUpdateWithTheirMessages() {
		AntBuild ant = run(null);
		assertEquals(NLS.bind(Messages.CBE_REQUIRED_ATTRIBUTE, Messages.CBE_REQUIRED_ATTRIBUTE_ENGINEID), ant.fail("createNoEngineId"));
		assertEquals(NLS.bind(Messages.CBE_NOTFOUND_TEMPLATE, "no.such.template"), ant.fail("createUnknownTemplate"));
		assertEquals(NLS.bind(Messages.CBE_NOTFOUND_BUILDENGINE, "team.none"), ant.fail("updateUnknown"));
		assertEquals(NLS.bind(Messages.CBE_INVALID_PROCESSAREA, "Team Project/Build Team"), ant.fail("updateOtherArea"));
		// Names and values are quoted in the messages, as in \"tools home\".
		assertEquals(NLS.bind(Messages.CBE_INVALID_PROPERTY_USER_NAME, "\"tools home\""), ant.fail("createBadName"));
		assertEquals(NLS.bind(Messages.CBE_INVALID_PROPERTY_USER_VALUE, "\"build.threads\"", "\"many\""), ant.fail("createBadValue"));
		// The message names the template and the element it does not support.
		assertEquals(NLS.bind(Messages.CBE_INVALID_ENGINEELEMENT, "com.ibm.team.build.engine.template.hudson",
			"com.ibm.rational.connector.buildforge.engine"), ant.fail("createUnsupportedElement"));
	}
}
