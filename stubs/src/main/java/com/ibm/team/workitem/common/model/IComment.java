// Stand-in for the server's client API: not the real library.
package com.ibm.team.workitem.common.model;

import com.ibm.team.foundation.common.text.XMLString;
import com.ibm.team.repository.common.IContributorHandle;

import java.sql.Timestamp;

/**
 * A comment on a work item.
 */
public interface IComment {

	IContributorHandle getCreator();

	Timestamp getCreationDate();

	XMLString getHTMLContent();
}
