package team.ant.type;

import com.ibm.team.build.extensions.common.IBuildEngineDataCollector;
import com.ibm.team.build.extensions.common.IBuildEngineProperty;
import com.ibm.team.build.extensions.toolkit.internal.buildengine.nls.Messages;
import com.ibm.team.build.extensions.toolkit.internal.buildengine.util.BuildEngineFactory;

import org.apache.tools.ant.Project;

import team.ant.data.CreateBuildEngineConfigRbfData;

/**
 * One declared property of the RBF configuration element of a build engine.
 */
public class CreateBuildEngineConfigRbfType extends AbstractBuildEngineConfigType {

	public CreateBuildEngineConfigRbfType(final Project project) {
		super(project, Messages.CBE_TYPE_RBFENGINEPROPERTY);
	}

	/**
	 * This factory call, the message key and the collector class are the only points where this
	 * type differs from the HUDSON and RBA configuration types.
	 */
	@Override
	protected final IBuildEngineProperty createConfigProperty(final String name) {
		return BuildEngineFactory.createConfigPropertyRbf(name, dbg);
	}

	/**
	 * getName() is read here, so the property is registered under the name as set by then.
	 */
	@Override
	protected final void collect(final IBuildEngineDataCollector<?> dataCollector) {
		// The collector must be a CreateBuildEngineConfigRbfData, or this cast throws.
		((CreateBuildEngineConfigRbfData) dataCollector).getPropertySpecified().put(getName(), this);
	}
}
