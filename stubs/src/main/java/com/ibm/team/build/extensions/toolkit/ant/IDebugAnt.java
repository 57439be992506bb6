// Stand-in for the server's client API (build-toolkit extensions): not the real library.
package com.ibm.team.build.extensions.toolkit.ant;

/**
 * Marks an Ant task that traces through a {@link DebuggerAnt}.
 */
public interface IDebugAnt {
}
