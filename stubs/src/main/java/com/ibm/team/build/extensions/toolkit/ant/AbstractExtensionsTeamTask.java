// Stand-in for the server's client API (build-toolkit extensions): not the real library.
package com.ibm.team.build.extensions.toolkit.ant;

import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.repository.client.TeamRepository;
import com.ibm.team.repository.common.TeamRepositoryException;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.file.Files;
import java.util.List;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;

/**
 * The base of the tasks that work with a repository: the connection attributes, the login, and
 * {@link #doExecute()} running the task's {@link #doProcess()}. A repository failure fails the
 * build unless <code>failOnError</code> is false, when it is logged as an error.
 * The stand-in server's <code>repositoryAddress</code> is its data file: a path (relative to the
 * project's base folder) or a file: URL.
 */
public abstract class AbstractExtensionsTeamTask extends AbstractExtensionsTask {

	/** Progress monitor for repository calls. */
	protected final IProgressMonitor monitor = new NullProgressMonitor();

	private String repositoryAddress;
	private String userId;
	private String password;
	private File passwordFile;
	private File certificateFile;
	private String authenticationPolicy;
	private File repositoriesFile;
	private boolean smartCard;
	private boolean verbose;
	private boolean failOnError = true;
	private ITeamRepository teamRepository;

	@Override public final void doExecute() throws BuildException {
		try {
			doProcess();
		} catch (TeamRepositoryException e) {
			if (failOnError) throw new BuildException(e.getMessage(), e);
			log(e.getMessage(), Project.MSG_ERR);
		}
	}

	/**
	 * The task's own work.
	 *
	 * @throws TeamRepositoryException for invalid parameters or repository errors
	 */
	protected abstract void doProcess() throws TeamRepositoryException;

	/**
	 * Logs in, once per task, with <code>userId</code> and <code>password</code> (or the first
	 * line of <code>passwordFile</code>).
	 *
	 * @return the logged-in repository
	 * @throws TeamRepositoryException when the address is missing or the login fails
	 */
	public ITeamRepository getTeamRepository() throws TeamRepositoryException {
		if (teamRepository == null) {
			if (repositoryAddress == null) throw new TeamRepositoryException("The repositoryAddress attribute is required.");
			String secret = password;
			if (secret == null && passwordFile != null) {
				try {
					List<String> lines = Files.readAllLines(passwordFile.toPath());
					secret = lines.isEmpty() ? "" : lines.get(0);
				} catch (IOException e) {
					throw new TeamRepositoryException("The password file " + passwordFile + " cannot be read.", e);
				}
			}
			File data = repositoryAddress.startsWith("file:") ? new File(URI.create(repositoryAddress)) : getProject().resolveFile(repositoryAddress);
			teamRepository = TeamRepository.login(data, userId, secret);
		}
		return teamRepository;
	}

	public String getRepositoryAddress() {
		return repositoryAddress;
	}

	public void setRepositoryAddress(String repositoryAddress) {
		this.repositoryAddress = repositoryAddress;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public File getPasswordFile() {
		return passwordFile;
	}

	public void setPasswordFile(File passwordFile) {
		this.passwordFile = passwordFile;
	}

	/** Kept for the build files that give it; the stand-in server takes no certificate. */
	public File getCertificateFile() {
		return certificateFile;
	}

	public void setCertificateFile(File certificateFile) {
		this.certificateFile = certificateFile;
	}

	/** Kept for the build files that give it; the stand-in server logs in by password only. */
	public String getAuthenticationPolicy() {
		return authenticationPolicy;
	}

	public void setAuthenticationPolicy(String authenticationPolicy) {
		this.authenticationPolicy = authenticationPolicy;
	}

	/** Kept for the build files that give it; the stand-in server takes its address as given. */
	public File getRepositoriesFile() {
		return repositoriesFile;
	}

	public void setRepositoriesFile(File repositoriesFile) {
		this.repositoriesFile = repositoriesFile;
	}

	/** Kept for the build files that give it; the stand-in server takes no smart card. */
	public boolean isSmartCard() {
		return smartCard;
	}

	public void setSmartCard(boolean smartCard) {
		this.smartCard = smartCard;
	}

	public boolean isVerbose() {
		return verbose;
	}

	/** When set, debugging and tracing are turned on. */
	public void setVerbose(boolean verbose) {
		this.verbose = verbose;
		if (verbose) { dbg.setDebugOn(true); dbg.setTrace(true); }
	}

	public boolean shouldFailOnError() {
		return failOnError;
	}

	public void setFailOnError(boolean failOnError) {
		this.failOnError = failOnError;
	}
}
