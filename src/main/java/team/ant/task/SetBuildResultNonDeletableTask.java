package team.ant.task;

import com.ibm.team.build.client.ITeamBuildClient;
import com.ibm.team.build.common.model.IBuildDefinition;
import com.ibm.team.build.common.model.IBuildResult;
import com.ibm.team.build.common.model.IBuildResultHandle;
import com.ibm.team.build.common.model.query.IBaseBuildResultQueryModel;
import com.ibm.team.build.extensions.common.debug.Debug;
import com.ibm.team.build.extensions.common.debug.MethodName;
import com.ibm.team.build.extensions.common.nls.Common;
import com.ibm.team.build.extensions.common.util.Verification;
import com.ibm.team.build.extensions.toolkit.ant.AbstractExtensionsTeamTask;
import com.ibm.team.build.extensions.toolkit.ant.IDebugAnt;
import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.repository.common.IFetchResult;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.repository.common.UUID;
import com.ibm.team.repository.common.query.IItemQuery;
import com.ibm.team.repository.common.query.IItemQueryPage;
import com.ibm.team.repository.common.util.NLS;

import java.util.ArrayList;
import java.util.List;


/**
 * Tool for setting one or more Build Results to <i>non-deletable</i>.
 * This task forms part of the <a href="package-summary.html">library</a> of
 * custom Ant tasks for <em>IBM Rational Team Concert&trade;</em>.
 * Either a single Build Result is given by its UUID, or all Build Results of a
 * Build Definition are given by its id.
 *
 */
public class SetBuildResultNonDeletableTask extends AbstractExtensionsTeamTask implements IDebugAnt {

	/** RTC Team build client library 	*/
	private ITeamBuildClient 	buildClient;
	/** Team Repository					*/
	private ITeamRepository		repo;

	// ===================================================================================
	// Configuration attribute instance variables
	// -----------------------------------------------------------------------------------
	/** ID of a build definition			*/
	private String	buildId;
	/** Specific UUID for a particular Build Result	*/
	private String 	buildResultUUID;


	// ===================================================================================
	//  Extensions support methods
	// -----------------------------------------------------------------------------------

	/**
	 * Marks the selected build results as non-deletable and saves them.
	 * 
	 * @throws TeamRepositoryException for invalid parameters or repository errors
	 */
	@Override
	protected void doProcess() throws TeamRepositoryException {
		if (dbg.isFlow()) { Debug.enter(dbg,new String[]{simpleName});
		}

		// Check for one and only one input parameter constraint
		if (buildId==null) {
			// Exactly one of buildId and buildResultUUID must be given. With no buildId, a null or
			// blank UUID is rejected.
			if (!Verification.isNonBlank(buildResultUUID))	// Exactly one and only one
				throw new TeamRepositoryException(Common.COMMON_REQUIRED_BUILDRESULTUUID);
		}	else {
			// With a buildId given, any non-null UUID, even a blank one, is rejected as both being
			// given. Only after that is a blank buildId rejected.
			if (buildResultUUID!=null)						// Not both ...which is not allowed
				throw new TeamRepositoryException(
					NLS.bind(Common.COMMON_NOTALLOWED_BOTH_ATTRIBUTE,Common.COMMON_ATTRIBUTE_BUILDID,Common.COMMON_ATTRIBUTE_BUILDRESULTUUID));
			if (!Verification.isNonBlank(buildId))
				throw new TeamRepositoryException(Common.COMMON_REQUIRED_BUILDID);
		}

		// The repository and the build client are obtained only after validation passes, so
		// parameter errors are reported first.
		repo = getTeamRepository();
		// Everything uses only the Build client library
		buildClient = (ITeamBuildClient) repo.getClientLibrary(ITeamBuildClient.class);

		// The list holds either one handle for the UUID or every handle found for the definition.
		// A definition with no results gives an empty list, and then nothing is saved or logged.
		List<IBuildResultHandle> buildResultHandleList = new ArrayList<IBuildResultHandle>();
		if (buildId==null) buildResultHandleList.add( fetchUuidResult(buildResultUUID));
		else 	buildResultHandleList.addAll( fetchListResult(buildId));

		// Fetch the complete build result items
		IFetchResult fetchResult = repo.itemManager().fetchCompleteItemsPermissionAware(
			buildResultHandleList,
			1,
			monitor);

		// Both checks run before any save, so one denied or missing item stops the whole run with
		// nothing changed.
		if (fetchResult.hasPermissionDeniedItems()) {
			throw new TeamRepositoryException(
				NLS.bind(Common.COMMON_PERMISSION_BUILDRESULTUUID,buildResultUUID));
		}
		if (fetchResult.hasNotFoundItems()) {
			throw new TeamRepositoryException(
				NLS.bind(Common.COMMON_NOTFOUND_BUILDRESULTUUID,buildResultUUID));
		}

		// Each result is saved separately, so a failed save leaves the earlier results already
		// marked non-deletable. Retrieved items that are not IBuildResult are skipped.
		for(Object o: fetchResult.getRetrievedItems()) {
			if (o instanceof IBuildResult) {
				IBuildResult buildResult  = (IBuildResult) o;
				// Fetched items are not changed in place; the flag is cleared on a working copy,
				// and that copy is saved.
				IBuildResult workingCopy = (IBuildResult) buildResult.getWorkingCopy();
				workingCopy.setDeleteAllowed(false);
				buildClient.save(workingCopy,monitor);
				// Report Result
				log(
					NLS.bind(Common.COMMON_STATUS_PROCESSED_BUILDRESULT,buildResult.getLabel()
						)
					);
			}
		}

		if (dbg.isFlow()) { Debug.leave(dbg,new String[]{simpleName});
		}
	}	// -----------------------------------------------------------------------------


	// ===================================================================================
	// Extensions support methods
	// -----------------------------------------------------------------------------------
	/**
	 * Retrieves the handles of the build results of a build definition, newest first.
	 * 
	 * @param buildId id of the build definition
	 * @return list of {@link IBuildResultHandle}
	 * @throws TeamRepositoryException if the build definition was not found or the query failed
	 */
	protected List<IBuildResultHandle> fetchListResult(String buildId) throws TeamRepositoryException {
		// MethodName is used by the debugging infrastructure
		String methodName = new MethodName() {}.getName();
		if (dbg.isFlow()) { Debug.enter(dbg,new String[]{simpleName,methodName});
		}

		// 1. Get final reference to the build definition
		IBuildDefinition buildDef = buildClient.getBuildDefinition(buildId,monitor);
		// A definition id that matches nothing comes back null and is reported as not found.
		if (buildDef==null) {
			throw new TeamRepositoryException(
				NLS.bind(Common.COMMON_NOTFOUND_BUILDID,buildId)
				);	// Missing build definition
		}
		// 2. Query the build result handles of the definition, ordered by start time descending

		// Queries are always constructed using the ROOT query object.
		IBaseBuildResultQueryModel.IBuildResultQueryModel queryModel = IBaseBuildResultQueryModel.IBuildResultQueryModel.ROOT;

		IItemQuery query = IItemQuery.FACTORY.newInstance(
			queryModel
			);
		// The handle argument is a placeholder, bound to the definition handle that is passed to
		// queryItems below.
		query.filter(queryModel.buildDefinition()._eq(query.newItemHandleArg()));
		// Newest start time first, so the most recent results come first in the list.
		query.orderByDsc(queryModel.buildStartTime());

		// Only this one page is read, so at most 512 results are handled per run.
		IItemQueryPage queryResult = buildClient.queryItems(
			query,
			new Object[]{buildDef.getItemHandle()},	// The target build definition used in a search
			512,									// Page size
			monitor);

		if (dbg.isFlow()) { Debug.leave(dbg,new String[]{simpleName,methodName,Integer.toString(queryResult.getItemHandles().size())});
		}
		return( queryResult.getItemHandles());
	}	// -- End of fetchListResult method

	/**
	 * Creates the handle of a single Build Result.
	 * 
	 * @param buildResultUUID UUID of the Build Result
	 * @return {@link IBuildResultHandle}
	 * @throws TeamRepositoryException for repository errors
	 */
	protected IBuildResultHandle fetchUuidResult(String buildResultUUID) 
			throws TeamRepositoryException {
		// MethodName is used by the debugging infrastructure
		String methodName = new MethodName() {}.getName();
		if (dbg.isFlow()) { Debug.enter(dbg,new String[]{simpleName,methodName});
		}

		// No server call is made in this method, so a UUID that matches no build result is caught
		// only by the not-found check in doProcess().
		UUID resultUUID = UUID.valueOf(buildResultUUID);

		// Only the handle is created here; the item itself is fetched later by the item manager
		IBuildResultHandle buildResultHandle = (IBuildResultHandle)
			IBuildResult.ITEM_TYPE.createItemHandle(
				resultUUID,
				null);

		if (dbg.isFlow()) { Debug.leave(dbg,new String[]{simpleName,methodName,buildResultHandle.toString()});
		}

		return( buildResultHandle);
	}	// -- End of fetchUuidResult method
	// -----------------------------------------------------------------------------------

	// ===================================================================================
	// Configuration attribute manipulation methods
	// -----------------------------------------------------------------------------------
	/**
	 * Gets the build definition id of a build definition - to filter all existing build results.
	 * 
	 * @return the buildID of the required Build Definition
	 */
	@SuppressWarnings("unused")protected final String getBuildId() {
		return buildId;
	}	// --- End of getBuildId() method

	/**
	 * Sets the definition id of the Build Definition - used as a filter for all build results.
	 * 
	 * @param buildId The id of a build definition
	 */
	public final void setBuildId(String buildId) {
		this.buildId = buildId;
		if (dbg.isFlow()) { Debug.inout(dbg,new String[]{simpleName,new MethodName() {}.getName(),this.buildId});
		}
	}	// --- End of setBuildId() method
	// -----------------------------------------------------------------------------------

	/**
	 * Gets the UUID of the single Build Result to be marked as *non-deletable*.
	 * 
	 * @return the Build Result UUID
	 */
	@SuppressWarnings("unused")protected final String getBuildResultUUID() {
		return buildResultUUID;
	}	// --- End of getBuildResultUUID() method

	/**
	 * Sets the UUID of the single Build Result to be marked as *non-deletable*.
	 * 
	 * @param buildResultUUID The UUID of a Build Result
	 */
	public final void setBuildResultUUID(String buildResultUUID) {
		this.buildResultUUID = buildResultUUID;
		if (dbg.isFlow()) { Debug.inout(dbg,new String[]{simpleName,new MethodName() {}.getName(),this.buildResultUUID});
		}
	}	// --- End of setBuildResultUUID() method

	// ---------------------------------------------------------------------------------------------------------------

}	// -- End of SetBuildResultNonDeletableTask() class
// ==== END OF MODULE ===== SetBuildResultNonDeletableTask.java ===================================================
