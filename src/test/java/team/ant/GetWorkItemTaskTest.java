/*
 * Tests the work item fetch task. Each test runs a target of workItem.xml and compares the Ant
 * properties set by the task's fetch rules. The tests cover built-in attributes, date and list
 * forms, approvals, links with an attachment file, custom attributes, and error messages. The
 * expected values show the output forms: comma-separated lists, JSON arrays, JSON objects keyed by
 * number or by name, and numbered properties named prefix.field.index, whose count goes in the
 * prefix property itself.
 */
package team.ant;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.team.build.extensions.common.nls.Common;
import com.ibm.team.repository.common.util.NLS;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.jupiter.api.Test;

class GetWorkItemTaskTest {

	/**
	 * Passes the property name as the assertion message, so a failure says which expected property
	 * differed.
	 */
	private static void assertProperties(AntBuild ant, Map<String, String> expected) {
		expected.forEach((name, value) -> assertEquals(value, ant.property(name), name));
	}

	@Test void fetchesSeveralRules() {
		AntBuild ant = new AntBuild("workItem.xml").run("several");
		// The description is expected with its markup and its &amp; entity as stored, while the
		// summary shows a plain &. The estimate is expected as 4h but timeSpent as a bare number.
		// Comments become a JSON object keyed by "1", "2" with author, date and text, and quotes
		// inside the text are escaped as \".
		assertProperties(ant, Map.ofEntries(Map.entry("summary", "Login fails for names with &"),
			Map.entry("description", "Users named <i>anna&amp;co</i> cannot log in.<br/>See the log."),
			Map.entry("state", "Resolved"), Map.entry("stateId", "resolved"), Map.entry("priority", "High"),
			Map.entry("owner", "Administrator"), Map.entry("creator", "anna@example.org"), Map.entry("plannedFor", "Sprint 1"),
			Map.entry("category", "Core/Web"), Map.entry("teamArea", "Web Team"), Map.entry("foundIn", "Release 1.0"),
			Map.entry("type", "Defect"), Map.entry("access", "Security Reviewers"), Map.entry("estimate", "4h"),
			Map.entry("timeSpent", "16200000"), Map.entry("tag", "login"), Map.entry("tags", "login,security"),
			Map.entry("subscribers", "[\"admin\",\"anna\",\"ben\"]"),
			Map.entry("comments", "{\"1\":{\"author\":\"anna\",\"date\":\"2026-11-02\",\"text\":\"Seen with \\\"anna&co\\\", see the log.\"},"
				+ "\"2\":{\"author\":\"admin\",\"date\":\"2026-11-10\",\"text\":\"Fixed, name is escaped now.\"}}")));
		// The "all" property is a JSON object: the built-in attributes come first in alphabetical
		// key order, from approvals to type. They are followed by custom ones such as reviewed and
		// area, which hold the string "null" here. Empty built-in values appear as "". Approval
		// names repeat once per entry, as "Release Approval" does twice. Only the start and end of
		// the object are checked.
		assertTrue(ant.property("all").startsWith("{\"approvals\":[\"Release Approval\",\"Release Approval\"],\"archived\":\"false\",\"comments\":[],"
				+ "\"correctedEstimate\":\"\",\"createdBy\":\"ben\",\"creationDate\":\"2026-10-20 08:00:00\",\"description\":\"\",\"dueDate\":\"\","
				+ "\"estimate\":\"\",\"filedAgainst\":\"Core\",\"foundIn\":\"Release 1.0\",\"links\":[],\"modifiedBy\":\"ben\","
				+ "\"modifiedDate\":\"2026-11-13 18:00:00\",\"ownedBy\":\"ben\",\"plannedFor\":\"Unassigned\",\"plannedForEnd\":\"\","
				+ "\"plannedForStart\":\"\",\"priority\":\"Low\",\"projectArea\":\"Work Project\",\"resolution\":\"Completed\","
				+ "\"resolutionDate\":\"2026-11-13 17:55:00\",\"resolvedBy\":\"ben\",\"restrictedAccess\":\"\",\"severity\":\"Critical\","
				+ "\"startDate\":\"\",\"status\":\"Done\",\"subscriptions\":[],\"summary\":\"Ship release 1.0\",\"tags\":[],\"teamArea\":\"Core Team\","
				+ "\"timeSpent\":\"\",\"type\":\"task\",\"reviewed\":\"null\",\"area\":\"null\""));
		assertTrue(ant.property("all").endsWith(",\"blockedBy\":\"null\"}"));
	}

	@Test void writesDatesAndListsInTheChosenForm() {
		AntBuild ant = new AntBuild("workItem.xml").run("forms");
		// One instant, 2026-11-02 09:15:30, appears as date, dateTime, dateLong with milliseconds,
		// and time only. dueDate is expected as time only. Attributes with no value, such as
		// resolution, give an empty string.
		assertProperties(ant, Map.ofEntries(Map.entry("date", "2026-11-02"), Map.entry("dateTime", "2026-11-02 09:15:30"),
			Map.entry("dateLong", "2026-11-02 09:15:30.000"), Map.entry("time", "09:15:30"), Map.entry("end", "2026-11-13 18:00:00"),
			Map.entry("texts", "\"Seen with \\\"anna&co\\\", see the log.\",\"Fixed, name is escaped now.\""),
			Map.entry("dates", "[\"2026-11-02\",\"2026-11-10\"]"), Map.entry("c", "2"), Map.entry("c.author.1", "anna"),
			Map.entry("c.date.2", "2026-11-10"), Map.entry("c.text.1", "Seen with \"anna&co\", see the log."),
			Map.entry("resolution", ""), Map.entry("resolutionId", ""), Map.entry("resolutionDate", ""), Map.entry("dueDate", "17:00:00"), Map.entry("approvals", ""),
			Map.entry("contextId", ""), Map.entry("plannedFor3", "Unassigned"), Map.entry("tags3", "[]")));
	}

	@Test void fetchesApprovalsAsListOrByDescriptor() {
		AntBuild ant = new AntBuild("workItem.xml").run("approvals");
		// The cumstate is shared by the entries of one approval: anna's own state is Approved, but
		// both Code Review entries carry Pending.
		assertProperties(ant, Map.ofEntries(Map.entry("names", "[\"Code Review\",\"Code Review\",\"Security Approval\"]"),
			Map.entry("approvers", "anna,ben,admin"), Map.entry("cumStates", "Pending,Pending,Approved"), Map.entry("ap", "3"),
			Map.entry("ap.approver.2", "ben"), Map.entry("ap.state.2", "Pending"), Map.entry("ap.cumstate.3", "Approved"),
			Map.entry("ap.type.1", "Review"), Map.entry("ap.name.3", "Security Approval"), Map.entry("ap.duedate.1", "2026-11-11"),
			Map.entry("map", "{\"Code Review\":[{\"approver\":\"anna\",\"cumstate\":\"Pending\",\"duedate\":\"2026-11-11\",\"state\":\"Approved\","
				+ "\"type\":\"Review\"},{\"approver\":\"ben\",\"cumstate\":\"Pending\",\"duedate\":\"2026-11-11\",\"state\":\"Pending\",\"type\":\"Review\"}],"
				+ "\"Security Approval\":[{\"approver\":\"admin\",\"cumstate\":\"Approved\",\"duedate\":\"2026-11-12\",\"state\":\"Approved\",\"type\":\"Approval\"}]}"),
			Map.entry("states3", "[\"Rejected\",\"Approved\"]"), Map.entry("cumStates3", "[\"Rejected\",\"Rejected\"]"),
			Map.entry("list3", "{\"1\":{\"approver\":\"Administrator\",\"cumstate\":\"Rejected\",\"duedate\":\"2026-11-13\",\"name\":\"Release Approval\","
				+ "\"state\":\"Rejected\",\"type\":\"Verification\"},\"2\":{\"approver\":\"Anna Builder\",\"cumstate\":\"Rejected\",\"duedate\":\"2026-11-13\","
				+ "\"name\":\"Release Approval\",\"state\":\"Approved\",\"type\":\"Verification\"}}")));
	}

	@Test void fetchesLinksAndWritesTheAttachment() throws Exception {
		AntBuild ant = new AntBuild("workItem.xml");
		// The attachment is written into this temporary directory, which is passed to the build
		// through the out property.
		File out = Files.createTempDirectory("attachments").toFile();
		ant.project.setUserProperty("out", out.getPath());
		ant.run("links");
		assertProperties(ant, Map.ofEntries(
			Map.entry("comments", "[\"2: Write the release notes\",\"Login design\",\"login.log\",\"(_changeSetEscape) Escape user names\"]"),
			Map.entry("types", "workItem,,attachment,changeSet"), Map.entry("endPoints", "[\"Related\",\"Related Artifacts\",\"Attachments\",\"Change Sets\"]"),
			Map.entry("l", "4"), Map.entry("l.linktype.2", ""), Map.entry("l.endpoint.4", "Change Sets"), Map.entry("l.comment.3", "login.log"),
			Map.entry("json", "{\"Related\":[{\"comment\":\"2: Write the release notes\",\"endpoint\":\"Related\",\"linktype\":\"workItem\"}],"
				+ "\"Related Artifacts\":[{\"comment\":\"Login design\",\"endpoint\":\"Related Artifacts\",\"linktype\":\"\"}],"
				+ "\"Attachments\":[{\"comment\":\"login.log\",\"endpoint\":\"Attachments\",\"linktype\":\"attachment\"}],"
				+ "\"Change Sets\":[{\"comment\":\"(_changeSetEscape) Escape user names\",\"endpoint\":\"Change Sets\",\"linktype\":\"changeSet\"}]}"),
			Map.entry("attachment", new File(out, "log.txt").getPath()), Map.entry("none", "")));
		// The file must hold the attachment's text exactly, quotes included.
		assertEquals("09:10:02 ERROR login failed for \"anna&co\": bad character", Files.readString(new File(out, "log.txt").toPath()));
		// The "none" property is empty, and no none.txt is written when there is no attachment to
		// save.
		assertFalse(new File(out, "none.txt").exists());
	}

	@Test void fetchesCustomAttributesByKind() {
		AntBuild ant = new AntBuild("workItem.xml").run("custom");
		// Custom attributes keep their kind's form: the decimal keeps two places (1250.50), the
		// duration is formatted as 1h 30m, and enumerations are given by label or by id. A custom
		// attribute without a value is expected as the string "null".
		assertProperties(ant, Map.ofEntries(Map.entry("testers", "[\"ben\",\"anna\"]"), Map.entry("testersCsv", "Ben Tester,Anna Builder"),
			Map.entry("reviewed", "true"), Map.entry("cost", "1250.50"), Map.entry("reviewTime", "1h 30m"), Map.entry("platform", "Linux"),
			Map.entry("platformId", "platform.linux"), Map.entry("platforms", "Linux,macOS"), Map.entry("platformIds", "[\"platform.linux\",\"platform.mac\"]"),
			Map.entry("notes", "<p>Check <b>all</b> names</p>"), Map.entry("sources", "[\"Core\",\"2: Write the release notes\"]"),
			Map.entry("fixIn", "Sprint 1"), Map.entry("build", "20261110164500"), Map.entry("areas", "Work Project,Core Team"),
			Map.entry("labels", "[\"urgent\",\"customer\"]"), Map.entry("line", "Main Development"), Map.entry("parent", "3: Ship release 1.0"),
			Map.entry("noCost", "null")));
	}

	@Test void failsOnWrongInput() {
		AntBuild ant = new AntBuild("workItem.xml");
		assertEquals(Common.COMMON_REQUIRED_WORKITEM_ID, ant.fail("blankId"));
		assertEquals(Common.COMMON_REQUIRED_FETCHELEMENT, ant.fail("noFetch"));
		// A non-numeric id fails with the invalid-integer message, which quotes the given text
		// "one".
		assertEquals(NLS.bind(Common.COMMON_INVALID_INTEGER, "one"), ant.fail("textId"));
		assertEquals(NLS.bind(Common.COMMON_NOTFOUND_WORKITEM, 99), ant.fail("unknownId"));
		assertEquals(NLS.bind(Common.COMMON_INVALID_WORKITEM_ATTRIBUTENAME, "color"), ant.fail("unknownRule"));
		assertEquals(Common.COMMON_REQUIRED_ATTACHMENTFILE, ant.fail("noAttachmentFile"));
		assertEquals(Common.COMMON_REQUIRED_CUSTOMATTRIBUTE, ant.fail("noCustom"));
		// The message for an undefined custom attribute takes the attribute name and the work item
		// id as the text "1".
		assertEquals(NLS.bind(Common.COMMON_NOTDEFINED_WORKITEM_ATTRIBUTE, "color", "1"), ant.fail("unknownCustom"));
	}
}
