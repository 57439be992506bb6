/*
 * Tests the task that stores property names in one comma-separated property, either all names or
 * those picked by a property set.
 */
package team.ant;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.team.build.extensions.common.nls.Common;

import org.junit.jupiter.api.Test;

class PropertyNameListTaskTest {

	@Test void listsAllPropertyNamesSorted() {
		String names = new AntBuild("propertyNameList.xml").run("all").property("names");
		assertTrue(names.contains("ant.project.name,") && names.contains(",pick.a,pick.b,"), names);
		String[] each = names.split(",");
		// A strict less-than between neighbours proves the names are sorted ascending with no
		// duplicates.
		for (int i = 1; i < each.length; i++) assertTrue(each[i - 1].compareTo(each[i]) < 0, names);
	}

	@Test void listsOnlyThePropertySetsNamesOnce() {
		// Only the names selected by the property set appear, each once.
		assertEquals("pick.a,pick.b", new AntBuild("propertyNameList.xml").run("filtered").property("names"));
	}

	@Test void failsWithoutProperty() {
		assertEquals(Common.COMMON_REQUIRED_PROPERTY, new AntBuild("propertyNameList.xml").fail("noProperty"));
	}
}
