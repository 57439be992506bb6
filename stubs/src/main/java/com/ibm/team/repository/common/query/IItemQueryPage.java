// Stand-in for the server's client API: not the real library.
package com.ibm.team.repository.common.query;

import java.util.List;

/**
 * A page of query results.
 */
public interface IItemQueryPage {

	List getItemHandles();
}
