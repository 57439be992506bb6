// Stand-in for the server's client API: not the real library.
package com.ibm.team.workitem.common.model;

import com.ibm.team.links.common.IReference;
import com.ibm.team.links.common.registry.IEndPointDescriptor;

import java.util.List;

/**
 * The links of a work item, by end point.
 */
public interface IWorkItemReferences {

	/** @return the end points the work item has links of, in the order of its first link of each */
	List<IEndPointDescriptor> getTypes();

	List<IReference> getReferences(IEndPointDescriptor endPoint);

	/** Adds a copy of a link of a work item (a reference of its references). */
	void add(IEndPointDescriptor endPoint, IReference reference);

	void remove(IReference reference);
}
