package team.ant.task;

import com.ibm.team.build.extensions.common.debug.Debug;
import com.ibm.team.build.extensions.common.debug.MethodName;
import com.ibm.team.build.extensions.common.nls.Common;
import com.ibm.team.build.extensions.common.util.Verification;
import com.ibm.team.build.extensions.toolkit.ant.AbstractExtensionsTask;
import com.ibm.team.build.extensions.toolkit.ant.IDebugAnt;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.types.PropertySet;

/**
 * Tool for reporting the list of property names.
 * This task forms part of the <a href="package-summary.html">library</a> of
 * custom Ant tasks for <em>IBM Rational Team Concert&trade;</em>.
 * The end result is that an Ant property is defined, with a value being a
 * comma-separated list of names.<br>
 * Typically the user of the task will specify a filter for the propertyset
 * to further restrict the list returned.
 * <p><b>A developer extension:</b></p>
 * <p>
 * To validate that an Ant configuration is correct (or to simply check if
 * the right property has been set), it may be necessary to walk the list of
 * properties currently set for the build.
 * This task provides the capability to list the current property names into a
 * user defined property, which can then be verified by the caller.
 * </p>
 */
public class PropertyNameListTask extends AbstractExtensionsTask implements IDebugAnt
{
	// ================================================================================================================
	// Configuration attribute instance variables
	// ----------------------------------------------------------------------------------------------------------------
	/** Name of the property to receive the list of names. */
	private       String          property;
	/**
	 * When empty, no filter applies and every project property name is listed. When not empty, the
	 * union of the names from all sets is listed.
	 */
	private final List<PropertySet> propertySets = new ArrayList<PropertySet>();      /* Possible filters   */

	// ================================================================================================================
	// Private manipulation methods
	// ----------------------------------------------------------------------------------------------------------------
	// Flag indicating whether a name has already been listed
	private boolean started    = false;
	/**
	 * Returns "" on the first call of each run and "," on every later call. For example, names a,
	 * b and c become "a,b,c", with no leading or trailing comma.
	 */
	private String  getSeparator() {
		if (started) return (",");
		started = true;
		return ("");
	}	// --- End of getSeparator() method

	// ===================================================================================
	// Override Ant Task methods
	// -----------------------------------------------------------------------------------
	/**
	 * Override Ant Task init() to set up debugging when it is enabled.
	 */
	@Override public final void init() {
		// Ant calls init() before any attribute is set, so only debugging that is already enabled
		// at this point triggers the setup.
		super.init();
		if (dbg.isDebug()) {
			// Setup debugging...if it is enabled at this point
			Debug.setup(dbg,new String[]{simpleName});
		}
	}	// --- End of init() method


	// ================================================================================================================
	// Task-specific processing method
	// ----------------------------------------------------------------------------------------------------------------
	/**
	 * Collects the sorted property names, either from the nested property sets or from
	 * the whole project, and stores them as a comma-separated list in the user property.
	 *
	 * @throws BuildException for Ant exceptions
	 */
	@Override public final void doExecute() throws BuildException {
		if (dbg.isFlow()) { Debug.enter(dbg,new String[]{simpleName});
		}

		// Check the required property
		if (!Verification.isNonBlank(property)) {
			// A null or blank property name fails before any names are collected.
			throw new BuildException(Common.COMMON_REQUIRED_PROPERTY);

		}

		// The finished list is stored with setUserProperty, which replaces any value the property
		// already has.
		StringBuilder nameList     = new StringBuilder();
		// A TreeSet sorts the names and drops duplicates, so a name matched by several property
		// sets appears once. If there are no names at all, the property is set to the empty
		// string.
		Set<String> nameColl = new TreeSet<String>();

		if ( propertySets.size()>0 ) {
			// Names from the specified property sets
			for (PropertySet pset : propertySets) {
				// Keys are cast to String; a key of any other type would throw ClassCastException.
				for (Object o : pset.getProperties().keySet())
					nameColl.add( (String) o );
			}
		}	else {
			// Alternatively, there is no property set:
			// all names in the project
			Hashtable<String, Object> props = getProject().getProperties();
			for (String name: props.keySet()) nameColl.add( name );
		}
		// List the property names - and set the specified property to the list
		started = false;
		for (String propName : nameColl) nameList.append(getSeparator()).append(propName);

		// Use a direct approach to tell the project to set a user property
		getProject().setUserProperty(property,nameList.toString());

		if (dbg.isFlow()) { Debug.leave(dbg,new String[]{simpleName});
		}
	}	// --- End of doExecute() method


	// ================================================================================================================
	// Configuration attribute manipulation methods
	// ----------------------------------------------------------------------------------------------------------------
	/**
	 * Gets the name of the property receiving the list of property names.
	 *
	 * @return property name
	 */
	public final String getProperty() {
		return property;
	}	// --- End of getProperty() method

	/**
	 * Sets the name of the user property to receive the list of property names.
	 *
	 * @param property name of the user property
	 */
	public void setProperty(String property) {
		this.property = property;
		if (dbg.isFlow()) { Debug.inout(dbg,new String[]{simpleName,new MethodName() {}.getName(),this.property});
		}
	}	// --- End of setProperty() method

	/**
	 * Add a PropertySet.
	 * The property sets restrict which property names are listed.
	 *
	 * @param ps instance of a PropertySet
	 */
	public void add(PropertySet ps) {
		propertySets.add(ps);
	}	// --- End of add() method
}	// -- End of PropertyNameListTask() class
// ==== END OF MODULE ===== PropertyNameListTask.java ===================================================
