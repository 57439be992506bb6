package team.ant.task;

import com.ibm.team.build.extensions.common.debug.Debug;
import com.ibm.team.build.extensions.common.debug.MethodName;
import com.ibm.team.build.extensions.common.nls.Common;
import com.ibm.team.build.extensions.toolkit.ant.DebuggerAnt;
import com.ibm.team.process.common.IProcessArea;
import com.ibm.team.process.common.IProcessAreaHandle;
import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.repository.client.TeamRepository;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.repository.common.UUID;
import com.ibm.team.repository.common.util.NLS;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.List;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;

/**
 * What AbstractBuildEngineTask and AbstractBuildDefinitionTask share: the connection, process
 * area, template and report attributes, the login, and the writing of a report. Their subclasses'
 * doExecute() throws TeamRepositoryException, which the final doExecute() of
 * AbstractExtensionsTeamTask rules out, so this class extends Task and holds the connection
 * attributes itself.
 */
public abstract class AbstractBuildItemTask extends Task {

	protected final DebuggerAnt dbg = new DebuggerAnt(this);
	/**
	 * getClass() gives the concrete subclass, so traces name the task that actually runs.
	 */
	protected final String simpleName = getClass().getSimpleName();
	protected final IProgressMonitor monitor = new NullProgressMonitor();
	protected ITeamRepository repo;

	/**
	 * The Boolean attributes are unboxed where they are used, so they start as false rather than
	 * null.
	 */
	protected String processAreaName;
	protected String templateId;
	protected String reportFile;
	protected String reportFolder;
	protected Boolean reportAppend = false;
	protected Boolean reportCondensed = false;
	protected Boolean reportNoUuid = false;
	protected Boolean reportSorted = false;
	// set by the tasks that create or update an item
	protected Boolean updateOnly = false;

	private String repositoryAddress;
	private String userId;
	private String password;
	private File passwordFile;
	private boolean failOnError = true;

	protected IProcessAreaHandle processAreaHandle;
	protected IProcessArea processArea;

	/**
	 * Runs the task. A repository failure fails the build unless failOnError is false, when it is
	 * logged as an error.
	 */
	@Override
	public void execute() throws BuildException {
		// Only TeamRepositoryException is subject to failOnError. Unchecked exceptions, such as an
		// IllegalArgumentException from a bad file: URL in login, always fail the build.
		try {
			doExecute();
		} catch (TeamRepositoryException e) {
			if (failOnError) {
				throw new BuildException(e.getMessage(), e);
			}
			log(e.getMessage(), Project.MSG_ERR);
		}
	}

	/**
	 * The work of the task.
	 *
	 * @throws TeamRepositoryException
	 */
	public abstract void doExecute() throws TeamRepositoryException;

	/**
	 * Logs in with userId and password, or the first line of passwordFile.
	 */
	protected final ITeamRepository login() throws TeamRepositoryException {
		if (repositoryAddress == null) {
			throw new TeamRepositoryException(NLS.bind(Common.COMMON_REQUIRED_ATTRIBUTE, "repositoryAddress"));
		}
		String secret = password;
		// A password attribute takes precedence over passwordFile. An empty file gives an empty
		// password, and with neither set the password is null.
		if (secret == null && passwordFile != null) {
			try {
				// readAllLines decodes as UTF-8.
				secret = Files.readAllLines(passwordFile.toPath()).stream().findFirst().orElse("");
			} catch (IOException e) {
				throw new TeamRepositoryException(NLS.bind(Common.COMMON_EXCEPTION_FILE_IOEXCEPTION, passwordFile), e);
			}
		}
		// A file: URL must be absolute and hierarchical for new File(URI), or it throws
		// IllegalArgumentException. Any other value is resolved against the project base
		// directory.
		File data = repositoryAddress.startsWith("file:") ? new File(URI.create(repositoryAddress)) : getProject().resolveFile(repositoryAddress);
		return TeamRepository.login(data, userId, secret);
	}

	/**
	 * Writes a report to reportFolder/reportFile, appended with reportAppend, or else to the log.
	 *
	 * @param exceptionMessage the message, with the file as {0}, when the file cannot be written
	 */
	protected final void writeReport(List<String> report, String exceptionMessage) throws TeamRepositoryException {
		if (reportFile == null) {
			for (String line : report) {
				log(line);
			}
		} else {
			File file = new File(reportFolder, reportFile);
			try {
				// The parent is null when reportFolder is null and reportFile has no directory
				// part.
				if (file.getParentFile() != null) {
					Files.createDirectories(file.getParentFile().toPath());
				}
				// TRUNCATE_EXISTING is needed when not appending, or a shorter report would leave
				// the tail of the old file behind.
				Files.write(file.toPath(), report, StandardOpenOption.CREATE, StandardOpenOption.WRITE,
				    reportAppend ? StandardOpenOption.APPEND : StandardOpenOption.TRUNCATE_EXISTING);
			} catch (IOException e) {
				throw new TeamRepositoryException(NLS.bind(exceptionMessage, file), e);
			}
		}
	}

	/** @return the UUID, or null to leave it out */
	protected final String uuid(UUID uuid) {
		// reportItem drops a null value together with its label, so the UUID line disappears
		// entirely.
		return reportNoUuid ? null : uuid.getUuidValue();
	}

	/**
	 * Adds an item to a report: its label and name, then its other labelled values, left out when
	 * null; one line, or one line each.
	 */
	protected final void reportItem(List<String> report, int depth, String... values) {
		// values must hold an even number of entries, at least two, or values[i + 1] is out of
		// bounds. The name in values[1] is printed even when null, as "null". With depth 1 and
		// ("Property", "p", "Value", "v", "Kind", null), condensed output is "    Property: p,
		// Value: v". Otherwise it is "    Property: p" followed by "        Value: v".
		String indent = "    ".repeat(depth);
		StringBuilder line = new StringBuilder(indent + values[0] + ": " + values[1]);
		for (int i = 2; i < values.length; i += 2) {
			if (values[i + 1] == null) {
				continue;
			}
			if (reportCondensed) {
				line.append(", ");
			} else {
				report.add(line.toString());
				line = new StringBuilder(indent + "    ");
			}
			line.append(values[i]).append(": ").append(values[i + 1]);
		}
		report.add(line.toString());
	}

	// process area name, or team area path
	public final void setProcessAreaName(final String value) {
		this.processAreaName = value;
		if (dbg.isFlow()) {
			Debug.inout(dbg, simpleName, new MethodName() {
			}.getName(), processAreaName);
		}
	}

	// template id
	public final void setTemplateId(final String value) {
		this.templateId = value;
		if (dbg.isFlow()) {
			Debug.inout(dbg, simpleName, new MethodName() {
			}.getName(), templateId);
		}
	}

	// report file
	public final void setReportFile(final String value) {
		this.reportFile = value;
		if (dbg.isFlow()) {
			Debug.inout(dbg, simpleName, new MethodName() {
			}.getName(), reportFile);
		}
	}

	// report folder
	public final void setReportFolder(final String value) {
		this.reportFolder = value;
		if (dbg.isFlow()) {
			Debug.inout(dbg, simpleName, new MethodName() {
			}.getName(), reportFolder);
		}
	}

	// append to the report file ?
	public final void setReportAppend(final Boolean value) {
		this.reportAppend = value;
		if (dbg.isFlow()) {
			Debug.inout(dbg, simpleName, new MethodName() {
			}.getName(), Boolean.toString(reportAppend));
		}
	}

	// one line per item ?
	public final void setReportCondensed(final Boolean value) {
		this.reportCondensed = value;
		if (dbg.isFlow()) {
			Debug.inout(dbg, simpleName, new MethodName() {
			}.getName(), Boolean.toString(reportCondensed));
		}
	}

	// leave out the uuids ?
	public final void setReportNoUuid(final Boolean value) {
		this.reportNoUuid = value;
		if (dbg.isFlow()) {
			Debug.inout(dbg, simpleName, new MethodName() {
			}.getName(), Boolean.toString(reportNoUuid));
		}
	}

	// sort the report ?
	public final void setReportSorted(final Boolean value) {
		this.reportSorted = value;
		if (dbg.isFlow()) {
			Debug.inout(dbg, simpleName, new MethodName() {
			}.getName(), Boolean.toString(reportSorted));
		}
	}

	// the data file of the stand-in server: a path or a file: URL
	public final void setRepositoryAddress(final String value) {
		this.repositoryAddress = value;
		if (dbg.isFlow()) {
			Debug.inout(dbg, simpleName, new MethodName() {
			}.getName(), repositoryAddress);
		}
	}

	public final void setUserId(final String value) {
		this.userId = value;
		if (dbg.isFlow()) {
			Debug.inout(dbg, simpleName, new MethodName() {
			}.getName(), userId);
		}
	}

	public final void setPassword(final String value) {
		// Unlike the other setters it writes nothing to the trace, so the password never appears
		// in it.
		this.password = value;
	}

	// the first line is the password
	public final void setPasswordFile(final File value) {
		this.passwordFile = value;
		if (dbg.isFlow()) {
			Debug.inout(dbg, simpleName, new MethodName() {
			}.getName(), String.valueOf(passwordFile));
		}
	}

	// turn debugging and tracing on ?
	public final void setVerbose(final boolean value) {
		// Only turns debugging on; false leaves the current setting as it is.
		if (value) {
			dbg.setDebugOn(true);
			dbg.setTrace(true);
		}
	}

	// fail the build on a repository error, or else log it ?
	public final void setFailOnError(final boolean value) {
		this.failOnError = value;
		if (dbg.isFlow()) {
			Debug.inout(dbg, simpleName, new MethodName() {
			}.getName(), Boolean.toString(failOnError));
		}
	}
}
