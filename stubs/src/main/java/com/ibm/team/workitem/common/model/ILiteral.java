// Stand-in for the server's client API: not the real library.
package com.ibm.team.workitem.common.model;

/**
 * A literal of an enumeration.
 */
public interface ILiteral {

	Identifier<? extends ILiteral> getIdentifier2();

	String getName();
}
