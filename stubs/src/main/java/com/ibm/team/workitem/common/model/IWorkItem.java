// Stand-in for the server's client API: not the real library.
package com.ibm.team.workitem.common.model;

import com.ibm.team.foundation.common.text.XMLString;
import com.ibm.team.process.common.IIterationHandle;
import com.ibm.team.process.common.IProjectAreaHandle;
import com.ibm.team.repository.common.IContributorHandle;
import com.ibm.team.repository.common.IItem;
import com.ibm.team.repository.common.UUID;
import com.ibm.team.repository.common.model.ItemType;

import java.sql.Timestamp;
import java.util.List;

/**
 * A work item (see {@link WorkItem} for its element).
 */
public interface IWorkItem extends IWorkItemHandle, IItem {

	ItemType ITEM_TYPE = new ItemType("workItem", WorkItem::new);

	/** The profile that loads every attribute. */
	String FULL_PROFILE = "full";

	int getId();

	String getWorkItemType();

	IProjectAreaHandle getProjectArea();

	XMLString getHTMLSummary();

	XMLString getHTMLDescription();

	Identifier<?> getState2();

	Identifier<?> getResolution2();

	Identifier<?> getPriority();

	Identifier<?> getSeverity();

	IContributorHandle getCreator();

	IContributorHandle getOwner();

	IContributorHandle getModifiedBy();

	IContributorHandle getResolver();

	Timestamp getCreationDate();

	Timestamp getDueDate();

	Timestamp getResolutionDate();

	/** @return the estimate in milliseconds, null when there is none */
	Long getDuration();

	ICategoryHandle getCategory();

	IIterationHandle getTarget();

	UUID getContextId();

	List<String> getTags2();

	ISubscriptions getSubscriptions();

	IComments getComments();

	IApprovals getApprovals();

	List<IAttributeHandle> getCustomAttributes();

	/** @return whether the work item has the attribute: the attribute is of its project area */
	boolean hasAttribute(IAttribute attribute);

	/** @return the attribute's value, typed by the attribute's type; null when it has none */
	Object getValue(IAttribute attribute);

	void setHTMLSummary(XMLString summary);

	void setHTMLDescription(XMLString description);

	void setResolution2(Identifier<?> resolution);

	void setPriority(Identifier<?> priority);

	void setSeverity(Identifier<?> severity);

	void setOwner(IContributorHandle owner);

	void setDueDate(Timestamp dueDate);

	/** @param duration the estimate in milliseconds, null for none */
	void setDuration(Long duration);

	void setCategory(ICategoryHandle category);

	void setTarget(IIterationHandle target);

	void setContextId(UUID contextId);

	void setTags2(List<String> tags);

	/**
	 * Sets the attribute's value, typed as {@link #getValue(IAttribute)} returns it (a list for a
	 * list type); null removes it.
	 */
	void setValue(IAttribute attribute, Object value);
}
