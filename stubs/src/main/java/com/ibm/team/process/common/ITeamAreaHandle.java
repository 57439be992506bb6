// Stand-in for the server's client API: not the real library.
package com.ibm.team.process.common;

/**
 * A reference to a team area.
 */
public interface ITeamAreaHandle extends IProcessAreaHandle {
}
