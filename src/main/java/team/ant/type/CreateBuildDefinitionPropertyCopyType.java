package team.ant.type;

import com.ibm.team.build.extensions.common.debug.Debug;
import com.ibm.team.build.extensions.common.debug.IDebugger;
import com.ibm.team.build.extensions.common.debug.MethodName;
import com.ibm.team.build.extensions.common.util.Verification;

/**
 * The "copyBuildProperty" element: the Ant property <b>name</b> receives the value of the definition
 * property, or else of the configuration property, <b>copy</b>, as the definition is before an update.
 */
public class CreateBuildDefinitionPropertyCopyType {

	private IDebugger dbg;
	private final String simpleName = getClass().getSimpleName();

	private String copy;
	private String name;

	/**
	 * The name of the property to copy must be non-blank, without white space.
	 */
	public final boolean validateCopy() {
		// (?s) lets . cross line breaks, and matches() must cover the whole string, so one white
		// space character anywhere fails it: "a.b" passes, while "a b" and "a\nb" fail.
		return Verification.isNonBlank(copy) && !copy.matches("(?s).*\\s.*");
	}

	/**
	 * The name of the Ant property must be non-blank, without white space.
	 */
	public final boolean validateName() {
		// Same rule as validateCopy, applied to the Ant property name.
		return Verification.isNonBlank(name) && !name.matches("(?s).*\\s.*");
	}

	/**
	 * Must be called before any attribute is set, since every setter logs through it.
	 */
	public final void setDebugger(final IDebugger dbg) {
		this.dbg = dbg;
	}

	public final String getCopy() {
		return copy;
	}

	public final void setCopy(final String copy) {
		// Stored as given, null included. Only the validate methods reject blank or spaced values.
		this.copy = copy;
		if (dbg.isFlow()) {
			Debug.inout(dbg, simpleName, new MethodName() {
			}.getName(), this.copy);
		}
	}

	public final String getName() {
		return name;
	}

	public final void setName(final String name) {
		this.name = name;
		if (dbg.isFlow()) {
			Debug.inout(dbg, simpleName, new MethodName() {
			}.getName(), this.name);
		}
	}
}
