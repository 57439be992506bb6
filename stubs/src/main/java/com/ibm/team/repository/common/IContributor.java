// Stand-in for the server's client API: not the real library.
package com.ibm.team.repository.common;

import com.ibm.team.repository.common.model.ItemType;

/**
 * A contributor: element <code>contributor</code>, attributes <code>userId</code>,
 * <code>name</code>, <code>email</code> (and <code>password</code>, which login checks).
 */
public interface IContributor extends IContributorHandle, IItem {

	ItemType ITEM_TYPE = new ItemType("contributor", Contributor::new);

	String getUserId();

	String getName();

	String getEmailAddress();
}
