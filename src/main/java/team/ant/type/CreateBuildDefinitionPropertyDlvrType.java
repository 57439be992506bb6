/*
 * Defines one Ant nested element that sets a predefined deliver build property, checked against
 * the fixed tables held by BuildDefinitionDetailsDeliver. Ant fills name, value and override
 * through the setters or addText. validateName and validateValue are then run against a shared
 * CreateBuildDefinitionPropertyDlvrData collector. validateName looks up the property kind and, on
 * success, registers this object in the collector's propertySpecified map under its name;
 * validateValue reads that map to detect conflicts between deliver settings. The metadata getters
 * read the same tables keyed by name, and the metadata setters ignore their arguments.
 */
package team.ant.type;

import com.ibm.team.build.extensions.common.IBuildDefinitionDataCollector;
import com.ibm.team.build.extensions.common.IBuildDefinitionProperty;
import com.ibm.team.build.extensions.common.IBuildPropertyKindEnumeration;
import com.ibm.team.build.extensions.common.debug.Debug;
import com.ibm.team.build.extensions.common.debug.IDebugger;
import com.ibm.team.build.extensions.common.debug.LogString;
import com.ibm.team.build.extensions.common.debug.MethodName;
import com.ibm.team.build.extensions.common.util.Numerics;
import com.ibm.team.build.extensions.common.util.Verification;
import com.ibm.team.build.extensions.toolkit.internal.builddefinition.nls.Messages;
import com.ibm.team.build.extensions.toolkit.internal.builddefinition.util.BuildDefinitionDetailsDeliver;
import com.ibm.team.build.extensions.toolkit.internal.builddefinition.util.BuildDefinitionProperty;
import com.ibm.team.repository.common.util.NLS;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.tools.ant.Project;

import team.ant.data.CreateBuildDefinitionPropertyDlvrData;

public class CreateBuildDefinitionPropertyDlvrType extends
		BuildDefinitionProperty implements IBuildDefinitionProperty
{
	/**
	 * Type label passed as the first binding to the error messages logged here, except the
	 * conflict messages, which name the two deliver properties instead.
	 */
	private final static String	rule		= Messages.CBD_TYPE_BUILDPROPERTYDLVR;

	/**
	 * Kept alongside the copy handed to the superclass; setName, setValue, setOverride, addText
	 * and the validators dereference it, so setDebugger must be called before any of them.
	 */
	private IDebugger			dbg;
	private final String		simpleName;

	private final Project		project;

	private String				name;
	private String				value;

	/**
	 * Defaults to false, so validateName rejects a non-visible deliver property unless override is
	 * set to true.
	 */
	private Boolean				override	= false;

	public CreateBuildDefinitionPropertyDlvrType( final Project project )
	{
		this.simpleName = getClass().getSimpleName();
		this.project = project;
	}

	/**
	 * Runs the name through a chain of checks, each failure logging one specific error at MSG_ERR
	 * and returning false: non-blank, not a property reference, no whitespace, a known deliver
	 * name, a definable kind, a supported kind, and visible or overridden. Only a fully successful
	 * call assigns kindEnum for getKindEnum and registers the property for validateValue's
	 * conflict checks.
	 */
	@Override
	public final boolean validateName( IBuildDefinitionDataCollector dataCollector )
	{
		final CreateBuildDefinitionPropertyDlvrData dataCollectorDlvr = (CreateBuildDefinitionPropertyDlvrData) dataCollector;
		if( name != null && !name.equals( "" ) )
		{
			// Rejects names that still look like Ant property references, e.g. "${deliver.name}"
			// or "$${deliver.name}", so an unexpanded reference never reaches the table lookup.
			if( !( name.startsWith( "${" ) || name.startsWith( "$${" ) ) )
			{
				// find() succeeds on whitespace at any position, so "team.scm deliver" fails here
				// with WHITESPC.
				final Pattern p = Pattern.compile( "\\s" );
				final Matcher m = p.matcher( name );
				if( !m.find() )
				{
					if( BuildDefinitionDetailsDeliver.getName().contains( name ) )
					{
						// Stores the kind from the deliver table in the inherited field; the
						// definable and supported tests below act on it.
						kindEnum = BuildDefinitionDetailsDeliver.getKind().get( name );
						if( !isKindNotDefinable() )
						{
							if( !isKindNotSupported() )
							{
								// internal properties are only accepted when explicitly overridden
								if( isVisible() | isOverride() )
								{
									dataCollectorDlvr.getPropertySpecified().put( name, this );
									if( dbg.isDebug() )
									{
										Debug.inout(
											dbg,
											new String[] {
												simpleName,
												new MethodName()
												{
												}.getName(),
												LogString.valueOf( name )
											}
										);
									}
									return true;
								}
								else
								{
									dbg.log(
										NLS.bind(
											Messages.CBD_INVALID_ATTRIBUTE_NAME_INTERNAL,
											rule,
											new Object[] { LogString.valueOf( name ) }
										),
										Project.MSG_ERR
									);
									return false;
								}
							}
							else
							{
								dbg.log(
									NLS.bind(
										Messages.CBD_INVALID_ATTRIBUTE_NAME_NOTVALID,
										rule,
										new Object[] { LogString.valueOf( name ) }
									),
									Project.MSG_ERR
								);
								return false;
							}
						}
						else
						{
							dbg.log(
								NLS.bind(
									Messages.CBD_INVALID_ATTRIBUTE_NAME_NOTRSRVD,
									rule,
									new Object[] { LogString.valueOf( name ) }
								),
								Project.MSG_ERR
							);
							return false;
						}
					}
					else
					{
						dbg.log(
							NLS.bind(
								Messages.CBD_INVALID_ATTRIBUTE_NAME_NOTFOUND,
								rule,
								new Object[] { LogString.valueOf( name ) }
							),
							Project.MSG_ERR
						);
						return false;
					}
				}
				else
				{
					dbg.log(
						NLS.bind(
							Messages.CBD_INVALID_ATTRIBUTE_NAME_WHITESPC,
							rule,
							new Object[] { LogString.valueOf( name ) }
						),
						Project.MSG_ERR
					);
					return false;
				}
			}
			else
			{
				dbg.log(
					NLS.bind(
						Messages.CBD_INVALID_ATTRIBUTE_NAME_PROPERTY,
						rule,
						new Object[] { LogString.valueOf( name ) }
					),
					Project.MSG_ERR
				);
				return false;
			}
		}
		else
		{
			dbg.log(
				NLS.bind(
					Messages.CBD_INVALID_ATTRIBUTE_NAME_NONBLANK,
					rule,
					new Object[0]
				),
				Project.MSG_ERR
			);
			return false;
		}
	}

	/**
	 * Checks the value in order: non-null, then boolean kinds accept only true, false or empty,
	 * integer kinds only integers, and then the deliver-specific rules. Each rule is written as
	 * "not this property, or the condition holds", so it constrains only its own name.
	 */
	@Override
	public final boolean validateValue( IBuildDefinitionDataCollector dataCollector )
	{
		final CreateBuildDefinitionPropertyDlvrData dataCollectorDlvr = (CreateBuildDefinitionPropertyDlvrData) dataCollector;
		if( value != null )
		{
			if( !isKindBoolean() || Verification.isTrueFalseEmpty( value ) )
			{
				if( !isKindInteger() || Numerics.isInteger( value ) )
				{
					// team.scm.deliver.triggerPolicy must be exactly ALWAYS, NO_ERRORS or
					// NO_WARNINGS; the match is case-sensitive, so "always" fails with NOTTRIGGER.
					if(	!"team.scm.deliver.triggerPolicy".equals(name) || ( "ALWAYS".equals(value) || "NO_ERRORS".equals(value) || "NO_WARNINGS".equals(value) ) ){
						// Fails when deliverAllComponents is true while a non-blank
						// componentsToDeliver is already registered. For example,
						// componentsToDeliver="compA" followed by deliverAllComponents="true"
						// returns false. Only properties already in the collector are seen, so the
						// reverse order is caught by the next test.
						if(	!"team.scm.deliver.deliverAllComponents".equals(name) || !Verification.isTrue( value ) || !dataCollectorDlvr.getPropertySpecified().containsKey( "team.scm.deliver.componentsToDeliver" ) || !Verification.isNonBlank( dataCollectorDlvr.getPropertySpecified().get( "team.scm.deliver.componentsToDeliver" ).getValue()) ){
							// Mirror of the test above, for componentsToDeliver arriving after a
							// true deliverAllComponents; both failure branches log the same
							// conflict message with the same two names.
							if(	!"team.scm.deliver.componentsToDeliver".equals(name) || !Verification.isNonBlank( value ) || !dataCollectorDlvr.getPropertySpecified().containsKey( "team.scm.deliver.deliverAllComponents" ) || !Verification.isTrue(dataCollectorDlvr.getPropertySpecified().get( "team.scm.deliver.deliverAllComponents" ).getValue() )){
								if( dbg.isDebug() )
								{
									Debug.inout(
										dbg,
										new String[] {
											simpleName,
											new MethodName()
											{
											}.getName(),
											LogString.valueOf( name )
										}
									);
								}
								return true;
							}else{
								dbg.log(
									NLS.bind(
										Messages.CBD_INVALID_ATTRIBUTE_VALUE_CONFLICT,
										"team.scm.deliver.deliverAllComponents",
										new Object[] { "team.scm.deliver.componentsToDeliver" }
									),
									Project.MSG_ERR
								);
								return false;
							}
						}else{
							dbg.log(
								NLS.bind(
									Messages.CBD_INVALID_ATTRIBUTE_VALUE_CONFLICT,
									"team.scm.deliver.deliverAllComponents",
									new Object[] { "team.scm.deliver.componentsToDeliver" }
								),
								Project.MSG_ERR
							);
							return false;
						}
					}else{
						dbg.log(
							NLS.bind(
								Messages.CBD_INVALID_ATTRIBUTE_VALUE_NOTTRIGGER,
								rule,
								new Object[] { LogString.valueOf( name ), LogString.valueOf( value ) }
							),
							Project.MSG_ERR
						);
						return false;
					}
				}
				else
				{
					dbg.log(
						NLS.bind(
							Messages.CBD_INVALID_ATTRIBUTE_VALUE_NOTINTEGER,
							rule,
							new Object[] { LogString.valueOf( name ), LogString.valueOf( value ) }
						),
						Project.MSG_ERR
					);
					return false;
				}
			}
			else
			{
				dbg.log(
					NLS.bind(
						Messages.CBD_INVALID_ATTRIBUTE_VALUE_NOTBOOLEAN,
						rule,
						new Object[] { LogString.valueOf( name ), LogString.valueOf( value ) }
					),
					Project.MSG_ERR
				);
				return false;
			}
		}
		else
		{
			dbg.log(
				NLS.bind(
					Messages.CBD_INVALID_ATTRIBUTE_VALUE_NONNULL,
					rule,
					new Object[] { LogString.valueOf( name ) }
				),
				Project.MSG_ERR
			);
			return false;
		}
	}

	@Override
	public final IBuildPropertyKindEnumeration.Kind getKindEnum()
	{
		return kindEnum;
	}

	/**
	 * This lookup and the metadata lookups below key the deliver tables by name, so they expect a
	 * name that passed validateName.
	 */
	public final String getAlias()
	{
		return BuildDefinitionDetailsDeliver.getAlias().get( name );
	}

	public final String getDefault()
	{
		return BuildDefinitionDetailsDeliver.getDefaults().get( name );
	}

	@Override
	public final String getElement()
	{
		return BuildDefinitionDetailsDeliver.getElement().get( name );
	}

	@Override
	public final String getDescription()
	{
		return BuildDefinitionDetailsDeliver.getDescription().get( name );
	}

	@Override
	public final String getKind()
	{
		// Dereferences the kind entry directly, so it needs a name present in the kind table.
		return BuildDefinitionDetailsDeliver.getKind().get( name ).getKind( null );
	}

	@Override
	public final String getLabel()
	{
		return BuildDefinitionDetailsDeliver.getLabel().get( name );
	}

	@Override
	public final Boolean getRequired()
	{
		return BuildDefinitionDetailsDeliver.getRequired().get( name );
	}

	@Override
	public final Boolean getGenericEditAllowed()
	{
		return BuildDefinitionDetailsDeliver.getGenericEditAllowed().get( name );
	}

	@Override
	public final Boolean getWellKnown()
	{
		return BuildDefinitionDetailsDeliver.getWellKnown().get( name );
	}

	@Override
	public final Boolean getScheduleOverride()
	{
		return BuildDefinitionDetailsDeliver.getScheduleOverride().get( name );
	}

	@Override
	public final Boolean isVisible()
	{
		return BuildDefinitionDetailsDeliver.getVisible().get( name );
	}

	@Override
	public final Boolean isInclude()
	{
		return BuildDefinitionDetailsDeliver.getInclude().get( name );
	}

	public final Boolean isRequired()
	{
		return BuildDefinitionDetailsDeliver.getRequired().get( name );
	}

	public final Boolean isGenericEditAllowed()
	{
		return BuildDefinitionDetailsDeliver.getGenericEditAllowed().get( name );
	}

	public final Boolean isWellKnown()
	{
		return BuildDefinitionDetailsDeliver.getWellKnown().get( name );
	}

	public final Boolean isScheduleOverride()
	{
		return BuildDefinitionDetailsDeliver.getScheduleOverride().get( name );
	}

	public final Boolean isOverride()
	{
		return override;
	}

	/**
	 * The metadata setters below discard their argument; these values come only from the deliver
	 * tables.
	 */
	@Override
	public void setDescription( String description )
	{
	}

	@Override
	public void setKind( String kind )
	{
	}

	@Override
	public void setLabel( String label )
	{
	}

	@Override
	public void setRequired( Boolean required )
	{
	}

	@Override
	public void setGenericEditAllowed( Boolean genericEditAllowed )
	{
	}

	@Override
	public void setWellKnown( Boolean wellKnown )
	{
	}

	@Override
	public void setScheduleOverride( Boolean scheduleOverride )
	{
	}

	@Override
	public final void setDebugger( IDebugger dbg )
	{
		super.setDebugger( dbg );
		this.dbg = dbg;
	}

	@Override
	public final String getName()
	{
		return name;
	}

	/**
	 * setName, setValue and setOverride just store the field and, when flow debugging is on, trace
	 * the new value.
	 */
	@Override
	public final void setName( String name )
	{
		this.name = name;
		if( dbg.isFlow() )
			Debug.inout(
				dbg,
				new String[] {
					simpleName,
					new MethodName()
					{
					}.getName(),
					this.name
				}
			);
	}

	@Override
	public final String getValue()
	{
		return value;
	}

	@Override
	public final void setValue( String value )
	{
		this.value = value;
		if( dbg.isFlow() )
			Debug.inout(
				dbg,
				new String[] {
					simpleName,
					new MethodName()
					{
					}.getName(),
					this.value
				}
			);
	}

	public final Boolean getOverride()
	{
		return override;
	}

	public final void setOverride( Boolean override )
	{
		this.override = override;
		if( dbg.isFlow() )
			Debug.inout(
				dbg,
				new String[] {
					simpleName,
					new MethodName()
					{
					}.getName(),
					Boolean.toString( this.override )
				}
			);
	}

	/**
	 * Ant passes nested element text here; replaceProperties expands ${...} references, and the
	 * result replaces any value given through setValue.
	 */
	public void addText( final String text )
	{
		value = project.replaceProperties( text );
		if( dbg.isFlow() )
			Debug.inout(
				dbg,
				new String[] {
					simpleName,
					new MethodName()
					{
					}.getName(),
					value
				}
			);
	}

}
