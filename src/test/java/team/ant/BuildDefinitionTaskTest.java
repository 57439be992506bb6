package team.ant;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.team.build.extensions.toolkit.internal.builddefinition.nls.Messages;
import com.ibm.team.repository.common.util.NLS;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BuildDefinitionTaskTest {

	@TempDir Path out;

	private AntBuild run(String target) {
		AntBuild ant = new AntBuild("buildDefinition.xml");
		ant.project.setUserProperty("out", out.toString());
		return target == null ? ant : ant.run(target);
	}

	@Test void reportsADefinitionAsStored() {
		List<String> log = run("report").log;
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
		run("reportFile").run("reportFile");
		List<String> lines = Files.readAllLines(out.resolve("reports/definitions.txt"));
		assertEquals(List.of("Build definition: team.nightly", "    UUID: _definitionNightly"), lines.subList(0, 2));
		int release = lines.indexOf("Build definition: team.release, Description: Release build, run by hand, Process area: Team Project/Build Team, "
			+ "Template: com.ibm.team.build.definition.template.maven, Pruning: false, Successful results kept: 0, Failed results kept: 0, Schedule: false");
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
		assertEquals("The process area No Project was not found.", ant.fail("reportUnknownArea"));
	}
}
