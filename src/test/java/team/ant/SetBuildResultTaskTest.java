/*
 * Tests the task that sets the delete-allowed flag of build results. Results are picked either by
 * build definition id or by a single result UUID. The tests check the log lines and the
 * deleteAllowed attribute of the saved result elements, as well as the failure messages.
 */
package team.ant;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.team.build.extensions.common.nls.Common;
import com.ibm.team.repository.common.util.NLS;

import java.util.List;

import org.junit.jupiter.api.Test;

class SetBuildResultTaskTest {

	@Test void marksAllResultsOfADefinitionNewestFirst() throws Exception {
		AntBuild ant = new AntBuild("buildResult.xml").run("byBuildId");
		// Results are processed newest first, 20261103 before 20261101, and the log holds exactly
		// these three lines.
		assertEquals(List.of("2 Processed build result nightly-20261103.", "2 Processed build result nightly-20261102.",
			"2 Processed build result nightly-20261101."), ant.log);
		for (String uuid : new String[] { "_resultNightly1", "_resultNightly2", "_resultNightly3" }) {
			// Each of the definition's three results must be stored with deleteAllowed set to
			// true.
			assertEquals("true", ant.item(uuid).getAttribute("deleteAllowed"), uuid);
		}
	}

	@Test void marksOneResultByUuid() throws Exception {
		AntBuild ant = new AntBuild("buildResult.xml").run("byUuid");
		// Only the result with this UUID is processed, and its flag is stored as false.
		assertEquals(List.of("2 Processed build result nightly-20261102."), ant.log);
		assertEquals("false", ant.item("_resultNightly2").getAttribute("deleteAllowed"));
	}

	@Test void failsOnWrongAttributesAndUnknownItems() {
		AntBuild ant = new AntBuild("buildResult.xml");
		assertEquals(Common.COMMON_REQUIRED_BUILDRESULTUUID, ant.fail("neither"));
		// Giving both buildId and buildResultUUID fails with a message that names both attributes.
		assertEquals(NLS.bind(Common.COMMON_NOTALLOWED_BOTH_ATTRIBUTE, "buildId", "buildResultUUID"), ant.fail("both"));
		assertEquals(NLS.bind(Common.COMMON_NOTFOUND_BUILDID, "team.none"), ant.fail("unknownBuildId"));
		assertEquals(NLS.bind(Common.COMMON_NOTFOUND_BUILDRESULTUUID, "_resultNone"), ant.fail("unknownUuid"));
		// Only part of the login error is matched, since the full text is not fixed by this test.
		assertTrue(ant.fail("wrongPassword").contains("wrong user id or password"));
	}
}
