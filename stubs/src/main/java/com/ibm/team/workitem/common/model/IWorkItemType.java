// Stand-in for the server's client API: not the real library.
package com.ibm.team.workitem.common.model;

/**
 * A work item type: element <code>workItemType</code>, attributes <code>id</code>, <code>name</code>
 * and <code>projectArea</code>; its workflow's states and resolutions are its <code>state</code>
 * and <code>resolution</code> children (attributes <code>id</code>, <code>name</code>).
 */
public interface IWorkItemType {

	String getDisplayName();
}
