package team.ant.task;

import com.ibm.team.build.extensions.common.debug.Debug;
import com.ibm.team.build.extensions.common.debug.MethodName;
import com.ibm.team.build.extensions.common.nls.Common;
import com.ibm.team.build.extensions.common.util.Verification;
import com.ibm.team.build.extensions.toolkit.ant.AbstractExtensionsTask;
import com.ibm.team.build.extensions.toolkit.ant.IDebugAnt;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;


/**
 * Tool for entering a message in the build log.
 * This task forms part of the <a href="package-summary.html">library</a> of
 * custom Ant tasks for <em>IBM Rational Team Concert&trade;</em>.
 * The attributes of the message include:
 * <ul>
 * <li>The level of entry in the build log: Debug/Verbose/Info/Warning/Error.</li>
 * <li>Whether or not the message also has a timestamp.</li>
 * <li>The text of the message.</li>
 * </ul>
 * For example, it is useful to report the values of properties.<br>
 * For example, it is often useful to record the timing for key build steps.
 */
public class LogMessageTask extends AbstractExtensionsTask implements IDebugAnt {

	// Log levels for the entry in the build log: Error/Warning/Info/Verbose/Debug
	/** Level is error. */
	private static final String Level_Error = "error";
	/** Level is warning. */
	private static final String Level_Warning = "warning";
	/** Level is info. */
	private static final String Level_Info = "info";
	/** Level is verbose. */
	private static final String Level_Verbose = "verbose";
	/** Level is debugging. */
	private static final String Level_Debug = "debug";

	/**
	 * Logging level.
	 * <ul>
	 * <li><code>MSG_ERR  = 0</code></li>
	 * <li><code>MSG_WARN = 1</code></li>
	 * <li><code>MSG_INFO = 2</code></li>
	 * <li><code>MSG_VERBOSE = 3</code></li>
	 * <li><code>MSG_DEBUG = 4</code></li>
	 * </ul>
	 * Defaults to 2=INFO.
	 */
	private int msglevel = Project.MSG_INFO;

	/** Level of entry in the build log. */
	private String level;
	/** Include a timestamp in the message. */
	private boolean timestamp;
	/** Text of the entry to be recorded into the build log. */
	private String text;
	/** Verbose output. */
	private boolean verbose;

	// ================================================================================================================
	// Task-specific processing method
	// ----------------------------------------------------------------------------------------------------------------

	/**
	 * Ensures that the task is properly configured and then executes it.
	 *
	 * @throws BuildException for Ant exceptions
	 */
	@Override public void doExecute() throws BuildException {
		// Flow tracing brackets the whole task; the matching leave trace is reached only when
		// nothing before it throws.
		if (dbg.isFlow()) { Debug.enter(dbg,new String[]{simpleName});
		}

		// Only null text is rejected. An empty text attribute passes and logs an empty line, or
		// just the timestamp and a space.
		if (text==null) { throw new BuildException(Common.COMMON_REQUIRED_TEXT);	// Missing required parameter
		}
		// Set the logging level if one has been supplied
		if (Verification.isNonBlank(level)) {
			// Level names match case-insensitively, so "WARNING" and "Warning" both work. A null
			// or blank level, or any name not listed here, leaves msglevel as it was, which is
			// MSG_INFO unless changed earlier.
			if (level.equalsIgnoreCase(Level_Debug)) { msglevel = Project.MSG_DEBUG;	}	// Debug
			else
			if (level.equalsIgnoreCase(Level_Error)) { msglevel = Project.MSG_ERR;}		// Error
			else
			if (level.equalsIgnoreCase(Level_Info)) { msglevel = Project.MSG_INFO;	}	// Info
			else
			if (level.equalsIgnoreCase(Level_Verbose)) { msglevel = Project.MSG_VERBOSE;}	// Verbose
			else
			if (level.equalsIgnoreCase(Level_Warning)) { msglevel = Project.MSG_WARN;	}	// Warning
		}

		// The prefix is local time in a fixed 23-character form down to milliseconds, then one
		// space, then the text.
		if (timestamp) {	// Timestamp the log message
			// A new SimpleDateFormat is built for each message, so no instance of that class,
			// which is not thread-safe, is shared.
			log(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()) + " " + text,msglevel);
		}	else {	// Log the plain message
			log(text,msglevel);
		}
		if (dbg.isFlow()) { Debug.leave(dbg,new String[]{simpleName});
		}
	}	// -- End of doExecute() method
	// ----------------------------------------------------------------------------------------------------------------


	// ================================================================================================================
	// Configuration attribute manipulation methods
	// ----------------------------------------------------------------------------------------------------------------
	// level manipulation methods
	/**
	 * Gets the logging level.
	 * @return The level of entry in the build log	(a String)
	 */
	protected final String getLevel() {
		return level;
	}	// -- End of getLevel() method

	/**
	 * Sets the logging level.
	 *
	 * @param level valid Ant task logging level names: debug/error/info/verbose/warning
	 */
	public void setLevel(String level) {
		// The value is stored as given and matched against the level names only when the task
		// runs, so an unknown name is not rejected here.
		this.level = level;
		if (dbg.isFlow()) { Debug.inout(dbg,new String[]{simpleName,new MethodName() {}.getName(),this.level});
		}
	}	// -- End of setLevel() method
	// ----------------------------------------------------------------------------------------------------------------

	// timestamp manipulation methods
	/**
	 * Gets whether or not a timestamp is to appear before the message text.
	 * @return If true, then the message has a timestamp	(a boolean)
	 */
	protected final boolean getTimestamp() {
		return timestamp;
	}	// -- End of getTimestamp() method

	/**
	 * Sets timestamp.
	 *
	 * @param timestamp Include a timestamp?
	 */
	public void setTimestamp(boolean timestamp) {
		this.timestamp = timestamp;
		if (dbg.isFlow()) { Debug.inout(dbg,new String[]{simpleName,new MethodName() {}.getName(),Boolean.toString(this.timestamp)});
		}
	}	// -- End of setTimestamp() method
	// ----------------------------------------------------------------------------------------------------------------

	// text manipulation methods
	/**
	 * Gets the text of the message.
	 * @return The text of the build log message	(a String)
	 */
	protected final String getText() {
		return text;
	}	// -- End of getText() method

	/**
	 * Sets the text of the message.
	 * Generally this method is invoked to set it using a single text attribute.
	 * More flexibly, it can use the nested text element, which is multiline.
	 *
	 * @param text Text to be logged into the build log
	 */
	public void setText(String text) {
		// Ant has already expanded property references in attribute values, so no replacement is
		// done here, unlike in addText().
		this.text = text;
		if (dbg.isFlow()) { Debug.inout(dbg,new String[]{simpleName,new MethodName() {}.getName(),this.text});
		}
	}	// -- End of setText() method
	// ----------------------------------------------------------------------------------------------------------------

	// verbose manipulation methods
	/**
	 * Gets whether or not a verbose trace is required.
	 * @return Whether or not a verbose trace is required	(a boolean)
	 */
	protected final boolean getVerbose() {
		return verbose;
	}	// -- End of getVerbose() method

	/**
	 * Sets whether or not a verbose trace is required.
	 * When set, debugging and tracing are implicitly enabled.
	 * @param verbose Enable verbose trace to the log
	 */
	public void setVerbose(boolean verbose) {
		this.verbose = verbose;
		// Verbose only ever switches debug and trace on; setting it to false leaves them as they
		// were. Because this comes before the flow check, the trace of this call itself can
		// appear.
		if (verbose) { dbg.setDebugOn(true); dbg.setTrace(true);
		}	// If verbose, then turn Debug on
		if (dbg.isFlow()) { Debug.inout(dbg,new String[]{simpleName,new MethodName() {}.getName(),Boolean.toString(this.verbose)});
		}
	}	// -- End of setVerbose() method
	// ----------------------------------------------------------------------------------------------------------------


	// ================================================================================================================
	// Child element manipulation methods
	// ----------------------------------------------------------------------------------------------------------------
	// text element manipulation methods
	/**
	 * Add text.
	 * This allows the text of the log entry to be given as nested text, for example
	 * when it is too large for a text attribute or is held in a CDATA block.
	 * Property references in the text are replaced.
	 *
	 * @param text Candidate text for the log entry
	 */
	@SuppressWarnings("unused") public void addText(String text) {
		// Nested text is assigned, not appended, so whichever of the text attribute and the nested
		// text is applied last is the one logged.
		this.text = getProject().replaceProperties(text);
		// Only the length is traced, since nested text may be long or span many lines.
		if (dbg.isFlow()) { Debug.inout(dbg,new String[]{simpleName,new MethodName() {}.getName(),"length("+this.text.length()+")"});
		}
	}	// --- End of addText() method
	// ----------------------------------------------------------------------------------------------------------------
}	// -- End of LogMessageTask() class
// ==== END OF MODULE ===== LogMessageTask.java ===================================================
