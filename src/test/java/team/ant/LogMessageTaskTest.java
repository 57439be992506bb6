/*
 * Tests the message logging task by running logMessage.xml targets and reading AntBuild's log,
 * where each line is an Ant message priority followed by the logged text.
 */
package team.ant;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.team.build.extensions.common.nls.Common;

import java.util.List;

import org.junit.jupiter.api.Test;

class LogMessageTaskTest {

	@Test void logsEachLevelCaseInsensitivelyWithTimestampAndNestedText() {
		List<String> log = new AntBuild("logMessage.xml").run("levels").log;
		// Priorities 0 to 4 are Ant's error, warning, info, verbose and debug. The sixth message
		// falls back to 2.
		assertEquals(List.of("0 e", "1 w", "2 i", "3 v", "4 d", "2 u"), log.subList(0, 6));
		// A timestamp formatted as yyyy-MM-dd HH:mm:ss.SSS precedes the text.
		assertTrue(log.get(6).matches("2 \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3} t"), log.get(6));
		assertEquals("2 text nested", log.get(7));
	}

	@Test void failsWithoutText() {
		assertEquals(Common.COMMON_REQUIRED_TEXT, new AntBuild("logMessage.xml").fail("noText"));
	}

	@Test void verboseTraces() {
		List<String> log = new AntBuild("logMessage.xml").run("trace").log;
		assertTrue(log.contains("2 traced"), log.toString());
		// With tracing on, the task's entry is logged at priority 2.
		assertTrue(log.stream().anyMatch(line -> line.startsWith("2 enter: LogMessageTask")), log.toString());
	}
}
