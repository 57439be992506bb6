package team.ant;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.tools.ant.BuildEvent;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.BuildListener;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;

/**
 * Runs targets of a test build file (src/test/resources/team/ant) with the antlib loaded, and
 * keeps what the tasks logged, each line prefixed by its level number.
 */
public class AntBuild implements BuildListener {

	public final Project project = new Project();
	public final List<String> log = new ArrayList<String>();

	public AntBuild(String buildFile) {
		project.init();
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

	public String property(String name) {
		return project.getProperty(name);
	}

	@Override public void messageLogged(BuildEvent event) {
		if (event.getTask() != null) log.add(event.getPriority() + " " + event.getMessage());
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
