// Stand-in for the server's client API: not the real library.
package com.ibm.team.build.common.model.query;

import com.ibm.team.build.common.model.IBuildResult;
import com.ibm.team.repository.common.query.QueryModel;

/**
 * The query model of build results.
 */
public interface IBaseBuildResultQueryModel {

	/** The fields of build results that queries filter and order on. */
	interface IBuildResultQueryModel extends IBaseBuildResultQueryModel {
		IBuildResultQueryModel ROOT = new Model();
	}

	QueryModel.Field buildDefinition();

	QueryModel.Field buildStartTime();

	/** The build result query model. */
	final class Model extends QueryModel implements IBuildResultQueryModel {
		Model() {
			super(IBuildResult.ITEM_TYPE);
		}

		@Override public QueryModel.Field buildDefinition() {
			return new QueryModel.Field("definition");
		}

		@Override public QueryModel.Field buildStartTime() {
			return new QueryModel.Field("startTime");
		}
	}
}
