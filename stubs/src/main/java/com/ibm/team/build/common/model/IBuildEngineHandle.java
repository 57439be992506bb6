// Stand-in for the server's client API: not the real library.
package com.ibm.team.build.common.model;

import com.ibm.team.repository.common.IItemHandle;

/**
 * A reference to a build engine.
 */
public interface IBuildEngineHandle extends IItemHandle {
}
