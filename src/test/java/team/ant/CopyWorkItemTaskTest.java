/*
 * Tests the work item copy task by running targets of copyWorkItem.xml through AntBuild, then
 * reading back the Ant properties the task set and the stored work item elements. The tests cover
 * copying and saving, storing text converted to each attribute's type, replacing list values, and
 * the failure messages for bad input. Each test makes its own AntBuild, and one test runs several
 * targets on the same instance.
 */
package team.ant;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ibm.team.build.extensions.common.nls.Common;
import com.ibm.team.repository.common.util.NLS;

import java.util.Map;

import org.junit.jupiter.api.Test;

class CopyWorkItemTaskTest {

	/**
	 * Passes the property name as the assertion message, so a failure says which of the expected
	 * properties differed.
	 */
	private static void assertProperties(AntBuild ant, Map<String, String> expected) {
		expected.forEach((name, value) -> assertEquals(value, ant.property(name), name));
	}

	@Test void copiesThenStoresAndSavesOnce() throws Exception {
		AntBuild ant = new AntBuild("copyWorkItem.xml");
		ant.project.setUserProperty("suffix", "Notes & more");
		// Runs copy twice and then check on one build, so the assertions below see the state after
		// a repeated copy.
		ant.run("copy").run("copy").run("check");
		assertProperties(ant, Map.of("summary", "Notes & more (copy)", "owner", "admin", "tags", "login,security", "platform", "Linux",
			"dueDate", "2026-12-18 00:00:00", "comments", "2026-11-17,2026-11-02,2026-11-10"));
		// Even after two copies, the target item must still hold exactly two comment elements.
		assertEquals(2, ant.item("_workItemLogin").getElementsByTagName("comment").getLength());
		assertEquals("_contributorAdmin", ant.item("_workItemLogin").getAttribute("owner"));
	}

	@Test void storesTextConvertedToEachAttributesType() {
		AntBuild ant = new AntBuild("copyWorkItem.xml").run("store");
		assertProperties(ant, Map.ofEntries(Map.entry("description", "a < b"), Map.entry("priority", "Low"), Map.entry("category", "Core/Web"),
			Map.entry("plannedFor", "Sprint 1"), Map.entry("estimate", "1d 2h 30m"), Map.entry("timeSpent", "1h 30m"),
			Map.entry("startDate", "2026-12-01 08:30:00"), Map.entry("tags", "docs,release"), Map.entry("cost", "99.5"),
			Map.entry("reviewer", "anna"), Map.entry("platforms", "Windows,macOS")));
	}

	@Test void replacesApprovalsLinksAndSubscribers() {
		AntBuild ant = new AntBuild("copyWorkItem.xml").run("replace");
		// An empty expected value for subscribers means the replace target leaves that property
		// blank.
		assertProperties(ant, Map.of("approvals", "admin,anna", "links", "\"notes.txt\",\"1: Login fails\"", "subscribers", ""));
	}

	@Test void failsOnWrongInputWithoutSaving() throws Exception {
		AntBuild ant = new AntBuild("copyWorkItem.xml");
		// Each fail call runs one target and returns the message of the build failure, which is
		// matched against the bound message text.
		assertEquals(Common.COMMON_REQUIRED_WORKITEM_ID_FROM, ant.fail("noFrom"));
		assertEquals(Common.COMMON_REQUIRED_WORKITEM_ID_TO, ant.fail("noTo"));
		assertEquals(Common.COMMON_REQUIRED_VALUEELEMENT, ant.fail("noValue"));
		assertEquals(NLS.bind(Common.COMMON_INVALID_WORKITEM_ATTRIBUTENAME, "color"), ant.fail("unknownRule"));
		assertEquals(NLS.bind(Common.COMMON_INVALID_WORKITEM_ATTRIBUTENAME, "comments"), ant.fail("unknownStore"));
		assertEquals(NLS.bind(Common.COMMON_NOTFOUND_WORKITEM, 99), ant.fail("unknownId"));
		assertEquals(NLS.bind(Common.COMMON_INVALID_ATTRIBUTE_MISMATCH, "cost", "customer"), ant.fail("mismatch"));
		assertEquals(NLS.bind(Common.COMMON_INVALID_WORKITEM_ATTRIBUTEVALUE, "nobody", "owner"), ant.fail("badValue"));
		assertEquals(NLS.bind(Common.COMMON_EXCEPTION_WORKITEMSAVE, 2), ant.fail("noSummary"));
		// The last log line, at priority 2, gives the save error's cause for work item 2.
		assertEquals("2 The work item 2 has no summary.", ant.log.get(ant.log.size() - 1));
		// The stored item still has its old summary and tags, so the failed save left it
		// unchanged.
		assertEquals("Write the release notes", ant.item("_workItemNotes").getAttribute("summary"));
		assertEquals("docs", ant.item("_workItemNotes").getAttribute("tags"));
	}
}
