// Stand-in for the server's client API: not the real library.
package com.ibm.team.repository.common;

/**
 * Stored content, such as an attachment's: the text of the data file's element whose UUID is
 * the content id.
 */
public interface IContent {

	UUID getContentId();
}
