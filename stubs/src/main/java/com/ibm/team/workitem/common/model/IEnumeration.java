// Stand-in for the server's client API: not the real library.
package com.ibm.team.workitem.common.model;

import java.util.List;

/**
 * An enumeration: element <code>enumeration</code>, attributes <code>id</code> and
 * <code>projectArea</code>, with <code>literal</code> children (attributes <code>id</code>, <code>name</code>).
 */
public interface IEnumeration<T extends ILiteral> {

	List<T> getEnumerationLiterals();
}
