/*
 * Holds the id of a build engine given in a nested Ant element and checks it before the task uses
 * it. validate rejects an id that is null, empty, or starts with ${ or $${, logging one MSG_ERR
 * message and returning false. setDebugger must be called before setId or validate, since both log
 * through dbg.
 */
package team.ant.type;

import com.ibm.team.build.extensions.common.debug.Debug;
import com.ibm.team.build.extensions.common.debug.LogString;
import com.ibm.team.build.extensions.common.debug.MethodName;
import com.ibm.team.build.extensions.toolkit.ant.DebuggerAnt;
import com.ibm.team.build.extensions.toolkit.internal.builddefinition.nls.Messages;
import com.ibm.team.repository.common.util.NLS;

import org.apache.tools.ant.Project;
import org.apache.tools.ant.types.DataType;

public class CreateBuildDefinitionEngineDefineType extends DataType
{
   static final private String rule = Messages.CBD_TYPE_BUILDENGINEDEFINE; //$NON-NLS-1$
   private DebuggerAnt dbg;
   private final String simpleName;
   
   private String id;
   
   public CreateBuildDefinitionEngineDefineType(final Project project)
   {
      simpleName = this.getClass().getSimpleName();
   }
   
   /**
    * The leave trace is logged only on success; a failing check returns straight after its error
    * message.
    */
   public final boolean validate()
   {
      if (dbg.isDebug()) Debug.enter(dbg, simpleName, new MethodName(){}.getName());
      if (id == null || id.equals(""))  //$NON-NLS-1$
      {
         dbg.log(NLS.bind(Messages.CBD_INVALID_ATTRIBUTE_ID_NONBLANK, rule), Project.MSG_ERR);
         return false;
      }
      // An id such as "${engine}" is treated as an unexpanded property reference and rejected.
      if (id.startsWith("${") || id.startsWith("$${")) //$NON-NLS-1$ //$NON-NLS-2$
      {
         dbg.log(NLS.bind(Messages.CBD_INVALID_ATTRIBUTE_ID_PROPERTY,rule,LogString.valueOf(id)), Project.MSG_ERR);
         return false;
      }
      if (dbg.isDebug()) Debug.leave(dbg, simpleName, new MethodName(){}.getName());
      return true;
   }
   
   /** setter/getter */
   
   /**
    * Sets the debugger.
    */
   public final void setDebugger(final DebuggerAnt dbg)
   {
      this.dbg = dbg;
   }
   
   /**
    * The build engine ID
    *
    * @return - build engine id
    */
   public final String getId()
   {
      return id;
   }

   /**
    * The build engine ID
    *
    * @param id build engine id
    */
   public final void setId(final String id)
   {
      this.id = id;
      if (dbg.isFlow()) Debug.inout(dbg, simpleName, new MethodName(){}.getName(), this.id);
   }
   
   /** end */
}
