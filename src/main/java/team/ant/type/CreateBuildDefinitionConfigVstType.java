/*
 * Models one nested property element for the configuration element
 * com.ibm.team.build.vstest.config in an Ant build definition task. Ant sets name, value and
 * override. The task then calls validateName, which checks the name against the
 * BuildConfigurationDetailsVst tables, stores its kind and registers this object in the collector.
 * After that comes validateValue, which checks the value against the stored kind only. The
 * IBuildDefinitionProperty getters read the same tables by name. setDebugger must come first,
 * since every setter and check logs through dbg.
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
import com.ibm.team.build.extensions.toolkit.internal.builddefinition.util.BuildConfigurationDetailsVst;
import com.ibm.team.repository.common.util.NLS;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.tools.ant.Project;

import team.ant.data.CreateBuildDefinitionConfigVstData;

public class CreateBuildDefinitionConfigVstType extends AbstractBuildDefinitionConfigType implements IBuildDefinitionProperty
{
   /**
    * Localized label for this element type, used as the first argument of every error message.
    */
   static final private String rule = Messages.CBD_TYPE_VSTBUILDPROPERTY; //$NON-NLS-1$
   /**
    * Assigned only in setDebugger and read without a null check everywhere else.
    */
   private IDebugger dbg;
   private final String simpleName;
   private final Project project;
   
   private String name;
   private String value;
   /**
    * Starts as false; setting it true lets a property whose visible flag is false pass
    * validateName.
    */
   private Boolean override;
   
   /**
    * The project is used only by addText, to expand property references.
    */
   public CreateBuildDefinitionConfigVstType(final Project project)
   {
      override = false;
      simpleName = this.getClass().getSimpleName();
      this.project = project;
   }
   
   /**
    * Returns false with one logged error at the first failing check, in this order: blank,
    * property reference, whitespace, unknown name, kind not definable, kind not supported, and
    * invisible without override.
    */
   public final boolean validateName(final IBuildDefinitionDataCollector dataCollector)
   {
      // Any collector that is not the Vst data class makes this cast throw ClassCastException.
      CreateBuildDefinitionConfigVstData dataCollectorVst = (CreateBuildDefinitionConfigVstData)dataCollector;
      if (name == null || name.equals("")) //$NON-NLS-1$
      {
         dbg.log(NLS.bind(Messages.CBD_INVALID_ATTRIBUTE_NAME_NONBLANK, rule), Project.MSG_ERR);
         return false;
      }
      // Rejects names like "${prop}" or "$${prop}", which are treated as property references
      // rather than as table keys.
      if (name.startsWith("${") || name.startsWith("$${")) //$NON-NLS-1$ //$NON-NLS-2$
      {
         dbg.log(NLS.bind(Messages.CBD_INVALID_ATTRIBUTE_NAME_PROPERTY,rule,LogString.valueOf(name)), Project.MSG_ERR);
         return false;
      }
      // A single whitespace character anywhere in the name, as in "a b", is enough to fail.
      Pattern p = Pattern.compile("\\s"); //$NON-NLS-1$
      Matcher m = p.matcher(name);
      if (m.find())
      {
         dbg.log(NLS.bind(Messages.CBD_INVALID_ATTRIBUTE_NAME_WHITESPC,rule,LogString.valueOf(name)), Project.MSG_ERR);
         return false;
      }
      // valid vst property names
      if (!BuildConfigurationDetailsVst.getName().contains(name))
      {
         dbg.log(NLS.bind(Messages.CBD_INVALID_ATTRIBUTE_NAME_NOTFOUND,rule,LogString.valueOf(name)), Project.MSG_ERR);
         return false;
      }
      // kindEnum is set only here in this class, so validateValue and getKindEnum depend on this
      // method having run first for the same name.
      kindEnum = BuildConfigurationDetailsVst.getKind().get(name);
      if (isKindNotDefinable())
      {
         dbg.log(NLS.bind(Messages.CBD_INVALID_ATTRIBUTE_NAME_NOTRSRVD,rule,LogString.valueOf(name)), Project.MSG_ERR);
         return false;
      }
      if (isKindNotSupported())
      {
         dbg.log(NLS.bind(Messages.CBD_INVALID_ATTRIBUTE_NAME_NOTVALID,rule,LogString.valueOf(name)), Project.MSG_ERR);
         return false;
      }
      // Invisible properties need override true; visible ones pass regardless.
      if (!isVisible() & !isOverride())
      {
         dbg.log(NLS.bind(Messages.CBD_INVALID_ATTRIBUTE_NAME_INTERNAL,rule,LogString.valueOf(name)), Project.MSG_ERR);
         return false;
      }
      // The collector receives this object only after all checks have succeeded.
      dataCollectorVst.getPropertySpecified().put(name,this);
      if (dbg.isDebug()) Debug.inout(dbg, simpleName, new MethodName(){}.getName(), LogString.valueOf(name));
      return true;
   }
   
   /**
    * Unlike the Ucdp variant, there are no per-name value rules here: a non-null value needs only
    * to match its kind's boolean or integer check, and any other kind accepts it as is.
    */
   public final boolean validateValue(final IBuildDefinitionDataCollector dataCollector)
   {
      if (value == null)
      {
         dbg.log(NLS.bind(Messages.CBD_INVALID_ATTRIBUTE_VALUE_NONNULL,rule,LogString.valueOf(name)), Project.MSG_ERR);
         return false;
      }
      if (isKindBoolean() && !Verification.isTrueFalseEmpty(value))
      {
         dbg.log(NLS.bind(Messages.CBD_INVALID_ATTRIBUTE_VALUE_NOTBOOLEAN,rule,LogString.valueOf(name),LogString.valueOf(value)), Project.MSG_ERR);
         return false;
      }
      if (isKindInteger() && !Numerics.isInteger(value))
      {
         dbg.log(NLS.bind(Messages.CBD_INVALID_ATTRIBUTE_VALUE_NOTINTEGER,rule,LogString.valueOf(name),LogString.valueOf(value)), Project.MSG_ERR);
         return false;
      }
      if (dbg.isDebug()) Debug.inout(dbg, simpleName, new MethodName(){}.getName(), LogString.valueOf(name));
      return true;
   }
   
   /** IBuildPropertyKindEnumeration */
   
   public final IBuildPropertyKindEnumeration.Kind getKindEnum()
   {
      return kindEnum;
   }
   
   /** IBuildDefinitionProperty */

   public final String getAlias()
   {
      // Each table getter is keyed by name and assumes the name was accepted by validateName.
      return BuildConfigurationDetailsVst.getAlias().get(name);
   }
   
   public final String getDefault()
   {
      return BuildConfigurationDetailsVst.getDefaults().get(name);
   }
   
   public final String getElement()
   {
      return BuildConfigurationDetailsVst.getElement().get(name);
   }
   
   public final String getKind()
   {
      // Converts this name's Kind from the kind table to a string with getKind(null).
      return BuildConfigurationDetailsVst.getKind().get(name).getKind(null);
   }
   
   public final String getElementId()
   {
      // Every property of this type reports the same element id.
      return "com.ibm.team.build.vstest.config"; //$NON-NLS-1$
   }
   
   public final Boolean isVisible()
   {
      return BuildConfigurationDetailsVst.getVisible().get(name);
   }
   
   public final Boolean isInclude()
   {
      return BuildConfigurationDetailsVst.getInclude().get(name);
   }
   
   public final Boolean isOverride()
   {
      return override;
   }
   
   /** end */
   
   /** AbstractBuildDefinitionConfigType */
   
   /**
    * Sets the debugger.
    */
   @Override
   public final void setDebugger(final IDebugger dbg)
   {
      // Keeps a local copy of the debugger after handing it to the superclass.
      super.setDebugger(dbg);
      this.dbg = dbg;
   }
   
   /** end */
   
   /** getter/setter */
   
   /**
    * The name of the property
    * 
    * @return name of property
    */
   public final String getName()
   {
      return name;
   }
   
   /**
    * The name of the property (Any of the supported property names)
    * 
    * @param name of property
    */
   public final void setName(final String name)
   {
      this.name = name;
      if (dbg.isFlow()) Debug.inout(dbg, simpleName, new MethodName(){}.getName(), this.name);
   }
   
   /**
    * The value of the property
    * 
    * @return value of property
    */
   public final String getValue()
   {
      return value;
   }
   
   /**
    * The value of the property
    * 
    * @param value of property
    */
   public final void setValue(final String value)
   {
      this.value = value;
      if (dbg.isFlow()) Debug.inout(dbg, simpleName, new MethodName(){}.getName(), this.value);
   }
   
   /**
    * Override the the value of the property
    * 
    * @return override value of property
    */
   public final Boolean getOverride()
   {
      return override;
   }
   
   /**
    * Override the the value of the property
    * 
    * @param override value of property
    */
   public final void setOverride(final Boolean override)
   {
      this.override = override;
      if (dbg.isFlow()) Debug.inout(dbg, simpleName, new MethodName(){}.getName(), Boolean.toString(this.override));
   }

   /**
    * Adds text (the value of the property, with project properties replaced)
    *
    * @param text nested text of the element
    */
   public void addText(final String text) 
   {
      // Nested text has ${x} references expanded against the project, and replaces any value
      // stored earlier by setValue.
      value = project.replaceProperties(text);
      if (dbg.isFlow()) Debug.inout(dbg, simpleName, new MethodName(){}.getName(), value);
   }
   
   /** end */
}
