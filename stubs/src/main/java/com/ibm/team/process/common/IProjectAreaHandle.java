// Stand-in for the server's client API: not the real library.
package com.ibm.team.process.common;

/**
 * A reference to a project area.
 */
public interface IProjectAreaHandle extends IProcessAreaHandle {
}
