/*
 * Defines one Ant nested element for a free-form schedule build property whose name, kind and
 * metadata come from attributes rather than from a fixed table. Ant fills the fields through the
 * setters or addText. validateAttr resolves the kind string into the inherited kindEnum and
 * rewrites kind to its canonical form; validateName checks only the name's syntax; validateValue
 * tests the value against the kind. Each validator logs one error at MSG_ERR and returns false on
 * the first failure. Alias, default, element, visible and include return fixed values rather than
 * fields.
 */
package team.ant.type;

import com.ibm.team.build.extensions.common.BuildPropertyKind;
import com.ibm.team.build.extensions.common.IBuildDefinitionConstants;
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
import com.ibm.team.build.extensions.toolkit.internal.builddefinition.util.BuildDefinitionProperty;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.repository.common.util.NLS;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.tools.ant.Project;

public class CreateBuildDefinitionPropertySchdType extends
		BuildDefinitionProperty implements IBuildDefinitionProperty
{

	/**
	 * Type label bound as the first argument of every error message logged here.
	 */
	private final static String	rule						= Messages.CBD_TYPE_BUILDPROPERTYSCHD;

	/**
	 * Must be set through setDebugger before any setter, addText or validator runs, since all of
	 * them dereference it.
	 */
	private IDebugger			dbg;

	private final String		simpleName;

	private final Project		project;

	private String				name;
	private String				value;

	/**
	 * Empty by default, so validateAttr passes the description check unless a caller sets it to
	 * null.
	 */
	private String				description					= "";

	/**
	 * Default kind string; setKind may replace it with any text, which validateAttr then resolves
	 * and normalizes.
	 */
	private String				kind						= "com.ibm.team.build.property.string";

	private String				label;

	/**
	 * Metadata defaults used when the attribute is absent: required false, genericEditAllowed
	 * true, wellKnown false, scheduleOverride true and override false.
	 */
	private Boolean				required					= false;

	private Boolean				genericEditAllowed			= true;

	private Boolean				wellKnown					= false;

	private Boolean				scheduleOverride			= true;

	private Boolean				override					= false;

	public CreateBuildDefinitionPropertySchdType( final Project project )
	{
		this.simpleName = getClass().getSimpleName();
		this.project = project;
	}

	/**
	 * Checks that description is non-null and kind non-blank, resolves kind through
	 * BuildPropertyKind.getKind, and accepts it only if that kind is definable and supported. A
	 * null lookup result logs KIND_NOTFOUND with the kind string as given. This is the only method
	 * here that assigns kindEnum.
	 */
	public final boolean validateAttr(
		IBuildDefinitionDataCollector dataCollector
	) throws TeamRepositoryException
	{
		if( description != null )
		{
			if( kind == null || kind.equals( "" ) )
			{
				dbg.log(
					NLS.bind(
						Messages.CBD_INVALID_ATTRIBUTE_KIND_NONBLANK,
						rule,
						new Object[] { LogString.valueOf( name ) }
					),
					Project.MSG_ERR
				);
				return false;
			}
			// Overwrites kindEnum even when the result is null, so a failed lookup clears any kind
			// from an earlier call.
			kindEnum = BuildPropertyKind.getKind( kind );
			if( kindEnum != null )
			{
				// normalize the kind to its canonical form
				kind = kindEnum.getKind( null );
				// From here on getKind returns the canonical string, even if the definable or
				// supported check below then fails.
				if( !isKindNotDefinable() )
				{
					if( !isKindNotSupported() )
					{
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
						Messages.CBD_INVALID_ATTRIBUTE_KIND_NOTFOUND,
						rule,
						new Object[] { LogString.valueOf( name ), LogString.valueOf( kind ) }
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
					Messages.CBD_INVALID_ATTRIBUTE_DESC_NONNULL,
					rule,
					new Object[] { LogString.valueOf( name ) }
				),
				Project.MSG_ERR
			);
			return false;
		}
	}

	/**
	 * Checks syntax only: non-blank, not starting with "${" or "$${", and no whitespace. Any such
	 * name, e.g. "my.schedule.prop", is accepted, and nothing is registered in the collector.
	 */
	@Override
	public final boolean validateName( IBuildDefinitionDataCollector dataCollector )
	{
		if( name != null && !name.equals( "" ) )
		{
			if( !( name.startsWith( "${" ) || name.startsWith( "$${" ) ) )
			{
				// find() rejects whitespace at any position, e.g. "my prop".
				final Pattern p = Pattern.compile( "\\s" );
				final Matcher m = p.matcher( name );
				if( !m.find() )
				{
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
	 * Value checks in guard-clause form: null fails, a boolean kind needs true, false or empty,
	 * and an integer kind needs an integer string. Any other kind accepts any non-null value,
	 * including "".
	 */
	@Override
	public final boolean validateValue( IBuildDefinitionDataCollector dataCollector )
	{
		if( value != null )
		{
			if( isKindBoolean() && !Verification.isTrueFalseEmpty( value ) )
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
			if( isKindInteger() && !Numerics.isInteger( value ) )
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
	 * Alias and default are always empty and element is SETTING_NULL; none of them depend on name.
	 */
	public final String getAlias()
	{
		return "";
	}

	public final String getDefault()
	{
		return "";
	}

	@Override
	public final String getElement()
	{
		return IBuildDefinitionConstants.SETTING_NULL;
	}

	/**
	 * isVisible and isInclude are fixed at false whatever attributes were set.
	 */
	@Override
	public final Boolean isVisible()
	{
		return false;
	}

	@Override
	public final Boolean isInclude()
	{
		return false;
	}

	/**
	 * The is* methods here return the same fields as the matching get* methods further down.
	 */
	public final Boolean isRequired()
	{
		return required;
	}

	public final Boolean isGenericEditAllowed()
	{
		return genericEditAllowed;
	}

	public final Boolean isWellKnown()
	{
		return wellKnown;
	}

	public final Boolean isScheduleOverride()
	{
		return scheduleOverride;
	}

	public final Boolean isOverride()
	{
		return override;
	}

	/**
	 * Stores the debugger here as well as in the superclass; no other method in this class sets
	 * dbg.
	 */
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

	@Override
	public final void setName( String name )
	{
		this.name = name;
		if( dbg.isFlow() )
		{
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
		{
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
	}

	@Override
	public final String getDescription()
	{
		return description;
	}

	@Override
	public final void setDescription( String description )
	{
		this.description = description;
		if( dbg.isFlow() )
		{
			Debug.inout(
				dbg,
				new String[] {
					simpleName,
					new MethodName()
					{
					}.getName(),
					this.description
				}
			);
		}
	}

	@Override
	public final String getKind()
	{
		return kind;
	}

	@Override
	public final void setKind( String kind )
	{
		this.kind = kind;
		if( dbg.isFlow() )
		{
			Debug.inout(
				dbg,
				new String[] {
					simpleName,
					new MethodName()
					{
					}.getName(),
					this.kind
				}
			);
		}
	}

	@Override
	public final String getLabel()
	{
		return label;
	}

	@Override
	public final void setLabel( String label )
	{
		this.label = label;
		if( dbg.isFlow() )
		{
			Debug.inout(
				dbg,
				new String[] {
					simpleName,
					new MethodName()
					{
					}.getName(),
					this.label
				}
			);
		}
	}

	@Override
	public final Boolean getRequired()
	{
		return required;
	}

	@Override
	public final void setRequired( Boolean required )
	{
		this.required = required;
		if( dbg.isFlow() )
		{
			Debug.inout(
				dbg,
				new String[] {
					simpleName,
					new MethodName()
					{
					}.getName(),
					Boolean.toString( this.required )
				}
			);
		}
	}

	@Override
	public final Boolean getGenericEditAllowed()
	{
		return genericEditAllowed;
	}

	@Override
	public final void setGenericEditAllowed( Boolean genericEditAllowed )
	{
		this.genericEditAllowed = genericEditAllowed;
		if( dbg.isFlow() )
		{
			Debug.inout(
				dbg,
				new String[] {
					simpleName,
					new MethodName()
					{
					}.getName(),
					Boolean.toString( this.genericEditAllowed )
				}
			);
		}
	}

	@Override
	public final Boolean getWellKnown()
	{
		return wellKnown;
	}

	@Override
	public final void setWellKnown( Boolean wellKnown )
	{
		this.wellKnown = wellKnown;
		if( dbg.isFlow() )
		{
			Debug.inout(
				dbg,
				new String[] {
					simpleName,
					new MethodName()
					{
					}.getName(),
					Boolean.toString( this.wellKnown )
				}
			);
		}
	}

	@Override
	public final Boolean getScheduleOverride()
	{
		return scheduleOverride;
	}

	@Override
	public final void setScheduleOverride( Boolean scheduleOverride )
	{
		this.scheduleOverride = scheduleOverride;
		if( dbg.isFlow() )
		{
			Debug.inout(
				dbg,
				new String[] {
					simpleName,
					new MethodName()
					{
					}.getName(),
					Boolean.toString( this.scheduleOverride )
				}
			);
		}
	}

	/**
	 * override is stored and traced, but no validator in this class reads it.
	 */
	public final Boolean getOverride()
	{
		return override;
	}

	public final void setOverride( Boolean override )
	{
		this.override = override;
		if( dbg.isFlow() )
		{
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
	}

	/**
	 * Expands ${...} references in the element's text through the Ant project and overwrites any
	 * value given through setValue.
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
