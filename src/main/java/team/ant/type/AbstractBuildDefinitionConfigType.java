package team.ant.type;

import com.ibm.team.build.extensions.common.IBuildDefinitionConfigType;
import com.ibm.team.build.extensions.common.IBuildPropertyKindEnumeration;
import com.ibm.team.build.extensions.common.debug.IDebugger;
import com.ibm.team.build.extensions.toolkit.internal.builddefinition.util.BuildDefinitionFactory;
import com.ibm.team.build.extensions.toolkit.internal.builddefinition.util.IBuildConfigurationProperty;

/**
 * The base of the declared properties of the configuration elements of a build definition: the
 * kind of the property, which validateName takes from the element's description of it, and the
 * checks on it.
 */
public abstract class AbstractBuildDefinitionConfigType implements IBuildDefinitionConfigType, IBuildConfigurationProperty {

	/** The kind of the property of the name, null until validateName has found it. */
	protected IBuildPropertyKindEnumeration.Kind kindEnum;

	/**
	 * Set by setDebugger and handed to BuildDefinitionFactory on each description lookup.
	 */
	private IDebugger dbg;

	public abstract String getName();

	/**
	 * @return the description the element gives the property of the name
	 */
	public String getDescription() {
		// Builds the element's property anew on each call, from the element id and the name.
		return BuildDefinitionFactory.createConfigProperty(getElementId(), getName(), dbg).getDescription();
	}

	@Override
	public void setDebugger(final IDebugger dbg) {
		this.dbg = dbg;
	}

	protected final boolean isKindBoolean() {
		// False while kindEnum is null, that is, before validateName has set it.
		return kindEnum == IBuildPropertyKindEnumeration.Kind.BOOLEAN;
	}

	protected final boolean isKindInteger() {
		return kindEnum == IBuildPropertyKindEnumeration.Kind.INTEGER;
	}

	/** @return whether the kind is reserved for the templates */
	protected final boolean isKindNotDefinable() {
		// A null kind counts as definable and supported, so this and isKindNotSupported report
		// false until validateName has set the kind.
		return kindEnum != null && !kindEnum.isDefinable();
	}

	/** @return whether build definitions do not support the kind */
	protected final boolean isKindNotSupported() {
		return kindEnum != null && !kindEnum.isSupported();
	}
}
