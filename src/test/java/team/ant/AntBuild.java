/*
 * Builds one Ant project over a private copy of the seed data file and lets tests run targets,
 * expect failures and read results back. The constructor copies the seed, fixes the repository
 * property and registers the listener, and only then parses the build file. Every run and fail
 * call works on that same project and file, so properties, log lines and stored data carry over
 * from one target to the next.
 */
package team.ant;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.tools.ant.BuildEvent;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.BuildListener;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Runs targets of a test build file (src/test/resources/team/ant) with the antlib loaded, and
 * keeps what its tasks logged, each line prefixed by its level number. The property
 * <code>repository</code> names a fresh copy of the stand-in server's seed.
 */
public class AntBuild implements BuildListener {

	public final Project project = new Project();
	/**
	 * Never cleared; each entry is the priority and the message, e.g. "2 Build engine: team.jbe",
	 * where 2 is Project.MSG_INFO.
	 */
	public final List<String> log = new ArrayList<String>();

	public final File data;

	public AntBuild(String buildFile) {
		try {
			data = File.createTempFile("repository", ".xml");
			data.deleteOnExit();
			// REPLACE_EXISTING is needed because createTempFile has already made the empty target
			// file.
			Files.copy(Paths.get("stubs/repository.xml"), data.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		project.init();
		project.setUserProperty("repository", data.getPath());
		project.addBuildListener(this);
		ProjectHelper.configureProject(project, new File("src/test/resources/team/ant/" + buildFile));
	}

	public AntBuild run(String target) {
		project.executeTarget(target);
		return this;
	}

	public String fail(String target) {
		try {
			project.executeTarget(target);
		} catch (BuildException e) {
			return e.getMessage();
		}
		throw new AssertionError("target " + target + " did not fail");
	}

	/** @return the data file's element of an item, read anew */
	public Element item(String uuid) throws Exception {
		// Parsed anew on each call so that writes by targets run since are seen; returns the first
		// element in document order with that uuid, or null if none has it.
		NodeList all = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(data).getElementsByTagName("*");
		for (int i = 0; i < all.getLength(); i++) {
			if (((Element) all.item(i)).getAttribute("uuid").equals(uuid)) return (Element) all.item(i);
		}
		return null;
	}

	public String property(String name) {
		return project.getProperty(name);
	}

	@Override public void messageLogged(BuildEvent event) {
		// Only messages from tasks whose class lies under team.ant are kept, so Ant's own tasks
		// add nothing to the log.
		if (event.getTask() != null && event.getTask().getClass().getName().startsWith("team.ant.")) log.add(event.getPriority() + " " + event.getMessage());
	}

	@Override public void buildStarted(BuildEvent event) {
	}

	@Override public void buildFinished(BuildEvent event) {
	}

	@Override public void targetStarted(BuildEvent event) {
	}

	@Override public void targetFinished(BuildEvent event) {
	}

	@Override public void taskStarted(BuildEvent event) {
	}

	@Override public void taskFinished(BuildEvent event) {
	}
}
