// Stand-in for the server's client API: not the real library.
package com.ibm.team.workitem.common.model;

import com.ibm.team.repository.common.IContent;
import com.ibm.team.repository.common.IItem;
import com.ibm.team.repository.common.model.ItemType;

/**
 * An attachment: element <code>attachment</code>, attribute <code>id</code> (a number); its text is
 * its content.
 */
public interface IAttachment extends IAttachmentHandle, IItem {

	ItemType ITEM_TYPE = new ItemType("attachment", ModelItem.Attachment::new);

	/** The profile that loads the attachment. */
	String DEFAULT_PROFILE = "default";

	int getId();

	IContent getContent();
}
