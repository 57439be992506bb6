package team.ant.type;

import com.ibm.team.build.extensions.common.IBuildEngineDataCollector;
import com.ibm.team.build.extensions.common.IBuildEngineProperty;
import com.ibm.team.build.extensions.toolkit.internal.buildengine.nls.Messages;
import com.ibm.team.build.extensions.toolkit.internal.buildengine.util.BuildEngineFactory;

import org.apache.tools.ant.Project;

import team.ant.data.CreateBuildEngineConfigRbaData;

/**
 * One declared property of the RBA configuration element of a build engine.
 */
public class CreateBuildEngineConfigRbaType extends AbstractBuildEngineConfigType {

	public CreateBuildEngineConfigRbaType(final Project project) {
		super(project, Messages.CBE_TYPE_RBAENGINEPROPERTY);
	}

	/**
	 * This factory call, the message key and the collector class are the only points where this
	 * type differs from the HUDSON and RBF configuration types.
	 */
	@Override
	protected final IBuildEngineProperty createConfigProperty(final String name) {
		return BuildEngineFactory.createConfigPropertyRba(name, dbg);
	}

	/**
	 * getName() is read here, so the property is registered under the name as set by then.
	 */
	@Override
	protected final void collect(final IBuildEngineDataCollector<?> dataCollector) {
		// The collector must be a CreateBuildEngineConfigRbaData, or this cast throws.
		((CreateBuildEngineConfigRbaData) dataCollector).getPropertySpecified().put(getName(), this);
	}
}
