/*
 * Drives the build definition targets of buildDefinition.xml against a fresh data copy per test.
 * It checks three kinds of output: the lines the tasks log, the report file written under the out
 * folder, and values read from the data file with XPath. Reports appear in two layouts, one field
 * per line or fields joined by commas on the heading line, and the tests pin exact lines and their
 * order where that matters. Failure tests collect each target's BuildException message and compare
 * it with the bound message text.
 */
package team.ant;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.team.build.extensions.toolkit.internal.builddefinition.nls.Messages;
import com.ibm.team.repository.common.util.NLS;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BuildDefinitionTaskTest {

	@TempDir Path out;

	/**
	 * With a null target the project is returned unrun, so one test can call fail on many targets
	 * against the same data copy; out is set before any target runs.
	 */
	private AntBuild run(String target) {
		AntBuild ant = new AntBuild("buildDefinition.xml");
		ant.project.setUserProperty("out", out.toString());
		return target == null ? ant : ant.run(target);
	}

	@Test void reportsADefinitionAsStored() {
		List<String> log = run("report").log;
		// Only the 18 lines from the heading are compared in order: the header fields, then the
		// engine, then both schedule entries; the next check leaves the order of properties and
		// configuration elements open.
		int start = log.indexOf("2 Build definition: team.nightly");
		assertEquals(List.of("2 Build definition: team.nightly", "2     UUID: _definitionNightly", "2     Description: Nightly build of the team's code",
			"2     Process area: Team Project", "2     Process area UUID: _projectAreaTeam", "2     Template: com.ibm.team.build.definition.template.ant",
			"2     Pruning: true", "2     Successful results kept: 10", "2     Failed results kept: 5", "2     Schedule: true",
			"2     Build engine: team.jbe", "2         UUID: _engineJbe",
			"2     Schedule entry: 01:30 GMT", "2         Interval: 0", "2         Days: Monday Tuesday Wednesday Thursday Friday",
			"2     Schedule entry: 06:00 GMT", "2         Interval: 120", "2         Days: Saturday"), log.subList(start, start + 18));
		assertTrue(log.containsAll(List.of("2     Property: label.prefix", "2         Value: nightly", "2         Kind: com.ibm.team.build.property.string",
			"2         Description: First part of the build label", "2     Configuration element: com.ibm.team.build.ant",
			"2         Property: com.ibm.team.build.ant.buildFile", "2             Value: build/build.xml",
			"2     Configuration element: com.ibm.team.build.schedule")), log.toString());
	}

	@Test void reportsToAFileReplacedOrAppendedAndSorted() throws Exception {
		// The same target runs twice on one project; the heading count at the end shows the file
		// holds one block per definition, not one per run.
		run("reportFile").run("reportFile");
		List<String> lines = Files.readAllLines(out.resolve("reports/definitions.txt"));
		// team.nightly sorts first and is written one field per line, while team.release has its
		// fields joined on the heading line.
		assertEquals(List.of("Build definition: team.nightly", "    UUID: _definitionNightly"), lines.subList(0, 2));
		int release = lines.indexOf("Build definition: team.release, Description: Release build, run by hand, Process area: Team Project/Build Team, "
			+ "Template: com.ibm.team.build.definition.template.maven, Pruning: false, Successful results kept: 0, Failed results kept: 0, Schedule: false");
		// Compared up to the end of the file, so team.release must be the last block; an empty
		// field keeps its label, as in "Kind: , Description".
		assertEquals(List.of("    Build engine: team.jbe", "    Schedule entry: 22:15 GMT, Interval: 0, Days: Sunday",
			"    Property: com.ibm.team.build.internal.template.id, Value: com.ibm.team.build.definition.template.maven, Kind: com.ibm.team.build.property.string, Description: ",
			"    Property: release.version, Value: 1.1, Kind: , Description: Version the release gets",
			"    Configuration element: com.ibm.team.build.maven", "        Property: com.ibm.team.build.maven.goals, Value: clean deploy",
			"        Property: com.ibm.team.build.maven.pomLocation, Value: pom.xml", "    Configuration element: com.ibm.team.build.properties",
			"        Property: com.ibm.team.build.properties.file, Value: release.properties"), lines.subList(release + 1, lines.size()));
		assertEquals(2, lines.stream().filter(line -> line.startsWith("Build definition:")).count());
	}

	@Test void failsWithTheirMessages() {
		AntBuild ant = run(null);
		assertEquals(NLS.bind(Messages.CBD_REQUIRED_ATTRIBUTE, Messages.CBD_REQUIRED_ATTRIBUTE_BUILDID), ant.fail("reportNoBuildId"));
		assertEquals(NLS.bind(Messages.CBD_NOTFOUND_BUILDDEFINITION, "team.none"), ant.fail("reportUnknown"));
		// The unknown area message is compared as literal text, not bound from a message key.
		assertEquals("The process area No Project was not found.", ant.fail("reportUnknownArea"));
	}

	/** @return the value of an XPath expression on the data file */
	private static String stored(AntBuild ant, String expression) throws Exception {
		// Parses the data file anew and returns the XPath string value, so count() gives text such
		// as "1".
		return XPathFactory.newInstance().newXPath().evaluate(expression, DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(ant.data));
	}

	@Test void createsADefinitionAsDeclared() throws Exception {
		TimeZone zone = TimeZone.getDefault();
		// The default zone is moved off GMT only for the create run and is restored in finally
		// even if the run throws, so the expected 22:05 GMT below is checked under a zone five
		// hours from GMT.
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+05:00"));
		AntBuild ant;
		try {
			ant = run("create");
		} finally {
			TimeZone.setDefault(zone);
		}
		// Compared from the line after this compact heading to the end of the log, so nothing may
		// be logged after the created definition's report.
		int start = ant.log.indexOf("2 Build definition: test.ant, Description: Made by a test, Process area: Team Project, "
			+ "Template: com.ibm.team.build.definition.template.ant, Pruning: true, Successful results kept: 50, Failed results kept: 3, Schedule: true");
		assertEquals(List.of("2     Build engine: team.jbe", "2     Schedule entry: 22:05 GMT, Interval: 60, Days: Friday",
			"2     Property: com.ibm.team.build.internal.template.id, Value: com.ibm.team.build.definition.template.ant, Kind: com.ibm.team.build.property.string, "
				+ "Description: Template the definition was made from",
			"2     Property: team.scm.workspaceUUID, Value: _workspaceJbe, Kind: com.ibm.team.build.property.workspace, Description: Workspace the build loads",
			"2     Property: team.scm.fetchDestination, Value: source, Kind: com.ibm.team.build.property.string, Description: Folder the workspace is loaded into",
			"2     Property: team.scm.acceptBeforeFetch, Value: true, Kind: com.ibm.team.build.property.boolean, Description: Accept incoming changes before loading",
			"2     Property: team.scm.buildOnlyIfChanges, Value: false, Kind: com.ibm.team.build.property.boolean, Description: Build only when changes were accepted",
			"2     Property: label.prefix, Value: test, Kind: com.ibm.team.build.property.string, Description: Label",
			"2     Configuration element: com.ibm.team.build.ant", "2         Property: com.ibm.team.build.engine.variable.substitution, Value: true",
			"2         Property: com.ibm.team.build.ant.buildFile, Value: test.xml", "2         Property: com.ibm.team.build.ant.buildTargets, Value: ",
			"2         Property: com.ibm.team.build.ant.antArgs, Value: ", "2     Configuration element: com.ibm.team.build.schedule",
			"2         Property: com.ibm.team.build.engine.variable.substitution, Value: false", "2     Configuration element: com.ibm.team.build.properties",
			"2         Property: com.ibm.team.build.engine.variable.substitution, Value: true"), ant.log.subList(start + 1, ant.log.size()));
		// The data file is read directly: under the schedule entry, buildOnlyIfChanges is stored
		// as true, while the definition-level property logged above reads false.
		assertEquals("true", stored(ant, "//buildDefinition[@id='test.ant']/schedule/entry/property[@name='team.scm.buildOnlyIfChanges']/@value"));
		// The definition's folder attribute holds a folder uuid, resolved here to the path
		// tests/ant; the next check shows the parent folder tests exists exactly once.
		assertEquals("tests/ant", stored(ant, "//buildFolder[@uuid=//buildDefinition[@id='test.ant']/@folder]/@path"));
		assertEquals("1", stored(ant, "count(//buildFolder[@path='tests'])"));
		// The engine lists the new definition as supported exactly once.
		assertEquals("1", stored(ant, "count(//buildEngine[@id='team.jbe']/supportedBuildDefinition[@definition=//buildDefinition[@id='test.ant']/@uuid])"));
		// The same target also made test.msb, whose project file and fetch destination are checked
		// here.
		assertEquals("app.sln", stored(ant, "//buildDefinition[@id='test.msb']//configurationProperty[@name='com.ibm.team.build.msbuild.projectFile']/@value"));
		assertEquals("src", stored(ant, "//buildDefinition[@id='test.msb']/property[@name='team.scm.fetchDestination']/@value"));
	}

	@Test void updatesOnlyWhatIsDeclaredWithUpdateOnly() throws Exception {
		AntBuild ant = run("updateOnly");
		// These properties still hold the values from before the update, nightly and
		// build/build.xml, while the log shows label.prefix changed.
		assertEquals(List.of("nightly", "build/build.xml"), List.of(ant.property("copied.prefix"), ant.property("copied.file")));
		assertTrue(ant.log.containsAll(List.of("2     Schedule entry: 04:00 GMT, Interval: 0, Days: Sunday",
			"2     Property: label.prefix, Value: changed, Kind: com.ibm.team.build.property.string, Description: Label",
			"2     Property: build.threads, Value: 2, Kind: com.ibm.team.build.property.integer, Description: Parallel build threads",
			"2         Property: com.ibm.team.build.ant.antArgs, Value: -Dbuild.label=${label.prefix}",
			"2         Property: build.email.criteria.0.emailsToNotify, Value: c@example.org,d@example.org", "2         Property: build.email.numCriteria, Value: 1")),
			ant.log.toString());
		// Pruning and the schedule flag were turned off, while both kept-result counts stay at 10
		// and 5.
		assertTrue(ant.log.stream().anyMatch(line -> line.contains("Pruning: false, Successful results kept: 10, Failed results kept: 5, Schedule: false")), ant.log.toString());
		// No engine line, no second email criterion and no 06:00 entry remain, which matches
		// numCriteria 1 above.
		assertFalse(ant.log.stream().anyMatch(line -> line.contains("Build engine:") || line.contains("criteria.1.") || line.contains("06:00 GMT")), ant.log.toString());
	}

	@Test void createUpdatesAnExistingDefinitionFullyOrUpdateClearsProperties() {
		// After the full update, the stored build.threads property, every schedule entry and the
		// schedule configuration element are gone, while the declared values and the engine are
		// present.
		List<String> full = run("updateFull").log;
		assertTrue(full.containsAll(List.of("2     Property: label.prefix, Value: full, Kind: com.ibm.team.build.property.string, Description: Label",
			"2     Property: team.scm.fetchDestination, Value: fetched, Kind: com.ibm.team.build.property.string, Description: Folder the workspace is loaded into",
			"2         Property: com.ibm.team.build.ant.antArgs, Value: ", "2     Build engine: team.jbe")), full.toString());
		assertFalse(full.stream().anyMatch(line -> line.contains("Property: build.threads") || line.contains("Schedule entry") || line.contains("com.ibm.team.build.schedule")),
			full.toString());
		List<String> cleared = run("updateClear").log;
		// Top-level properties are logged with four spaces and configuration properties with
		// eight, so this counts definition properties only: exactly two, only.one and the
		// workspace property.
		assertEquals(2, cleared.stream().filter(line -> line.contains("    Property: ") && !line.contains("        ")).count(), cleared.toString());
		assertTrue(cleared.containsAll(List.of("2     Property: only.one, Value: 1, Kind: com.ibm.team.build.property.integer, Description: Alone",
			"2     Property: team.scm.workspaceUUID, Value: _workspaceJbe, Kind: com.ibm.team.build.property.workspace, Description: Workspace the build loads")),
			cleared.toString());
	}

	@Test void failsCreateAndUpdateWithTheirMessages() throws Exception {
		AntBuild ant = run(null);
		assertEquals(NLS.bind(Messages.CBD_REQUIRED_ATTRIBUTE, Messages.CBD_REQUIRED_ATTRIBUTE_BUILDID), ant.fail("createNoBuildId"));
		assertEquals(NLS.bind(Messages.CBD_REQUIRED_ATTRIBUTE, Messages.CBD_REQUIRED_ATTRIBUTE_WORKSPACE), ant.fail("createNoWorkspace"));
		assertEquals(NLS.bind(Messages.CBD_NOTFOUND_TEMPLATEID, "no.such.template"), ant.fail("createUnknownTemplate"));
		assertEquals("The workspace no such workspace was not found.", ant.fail("createUnknownWorkspace"));
		assertEquals(NLS.bind(Messages.CBD_INVALID_PROPERTY_USER_NAME, "\"a b\""), ant.fail("createBadName"));
		// The offending name and value are passed quoted, as \"count\" and \"many\".
		assertEquals(NLS.bind(Messages.CBD_INVALID_PROPERTY_USER_VALUE, "\"count\"", "\"many\""), ant.fail("createBadValue"));
		assertEquals(NLS.bind(Messages.CBD_INVALID_CONFIG_NAME, "antBuildProperty", "\"com.ibm.team.build.ant.noSuch\""), ant.fail("createBadConfigName"));
		assertEquals(NLS.bind(Messages.CBD_INVALID_TEMPLATEID_MISMATCH, "team.nightly"), ant.fail("updateMismatch"));
		assertEquals(NLS.bind(Messages.CBD_INVALID_PROCESSAREA, "Team Project"), ant.fail("updateOtherArea"));
		assertEquals(NLS.bind(Messages.CBD_NOTFOUND_BUILDDEFINITION, "team.none"), ant.fail("updateUnknown"));
		// This is checked before createWrongEngine, whose message names test.x; the check after it
		// shows the failed create leaves no engine entry pointing at a definition that does not
		// exist.
		assertEquals("0", stored(ant, "count(//buildDefinition[@id='test.x'])"));
		assertEquals(NLS.bind(Messages.CBD_INVALID_BUILDENGINE, "team.hudson", "test.x"), ant.fail("createWrongEngine"));
		assertEquals("0", stored(ant, "count(//supportedBuildDefinition[not(@definition=//buildDefinition/@uuid)])"));
	}
}
