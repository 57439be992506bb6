// Stand-in for the server's client API: not the real library.
package com.ibm.team.repository.client;

import com.ibm.team.repository.common.IContent;
import com.ibm.team.repository.common.TeamRepositoryException;

import java.io.OutputStream;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Reads stored content.
 */
public interface IContentManager {

	/**
	 * Writes the content, as UTF-8, to the stream.
	 *
	 * @throws TeamRepositoryException when the repository has no such content or the stream fails
	 */
	void retrieveContent(IContent content, OutputStream stream, IProgressMonitor monitor) throws TeamRepositoryException;
}
