// Stand-in for the server's client API (build-toolkit extensions): not the real library.
package com.ibm.team.build.extensions.client;

import com.ibm.team.build.common.model.IBuildEngine;
import com.ibm.team.build.common.model.IBuildFolderHandle;
import com.ibm.team.build.extensions.common.debug.IDebugger;
import com.ibm.team.process.common.IProcessArea;
import com.ibm.team.process.common.IProcessAreaHandle;
import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.repository.client.TeamRepository;
import com.ibm.team.repository.common.IContributor;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.scm.common.IWorkspace;
import com.ibm.team.scm.common.IWorkspaceHandle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Function;

import org.eclipse.core.runtime.IProgressMonitor;
import org.w3c.dom.Element;

/**
 * The cache of the items a task reads, per logged-in repository: process areas and contributors
 * by UUID, workspaces by name and build engines by id. An item is fetched once; each fetch starts a
 * pending load of {@link BuildCacheLoad}. Build folders are cached by UUID.
 */
public final class BuildCacheFactory {

	/** The cache's entry for a workspace. */
	public static final class WorkspaceContent {
		private final IWorkspace workspace;

		WorkspaceContent(IWorkspace workspace) {
			this.workspace = workspace;
		}

		public IWorkspaceHandle getWorkspaceHandle() {
			return (IWorkspaceHandle) workspace.getItemHandle();
		}
	}

	/** The cache's entries of one kind: an item added replaces the cached one of its key. */
	public static final class CacheItem<T> {
		private final Map<String, Object> items;
		private final Function<T, String> key;

		CacheItem(Map<String, Object> items, Function<T, String> key) {
			this.items = items;
			this.key = key;
		}

		public void add(T item) {
			items.put(key.apply(item), item);
		}
	}

	private interface Fetch {
		Object fetch() throws TeamRepositoryException;
	}

	private static final Map<ITeamRepository, Map<String, Object>> CACHE = new WeakHashMap<ITeamRepository, Map<String, Object>>();

	private BuildCacheFactory() {
	}

	/** @return the process area of a handle */
	public static IProcessArea addProcessArea(ITeamRepository repo, IProcessAreaHandle processAreaHandle, IProgressMonitor monitor,
			IDebugger dbg) throws TeamRepositoryException {
		return (IProcessArea) cached(repo, processAreaHandle.getItemId().getUuidValue(),
			() -> repo.itemManager().fetchCompleteItem(processAreaHandle, 0, monitor));
	}

	/**
	 * @return the workspace of a name
	 * @throws TeamRepositoryException when there is none
	 */
	public static WorkspaceContent addWorkspace(ITeamRepository repo, String name, IProgressMonitor monitor, IDebugger dbg)
			throws TeamRepositoryException {
		return (WorkspaceContent) cached(repo, "workspace:" + name, () -> {
			for (Element element : ((TeamRepository) repo).all(IWorkspace.ITEM_TYPE.getName())) {
				if (element.getAttribute("name").equals(name)) return new WorkspaceContent((IWorkspace) IWorkspace.ITEM_TYPE.createItem(element));
			}
			throw new TeamRepositoryException("The workspace " + name + " was not found.");
		});
	}

	/** @return the build engine of an id, null when there is none */
	public static IBuildEngine addBuildEngine(ITeamRepository repo, String id, IProgressMonitor monitor, IDebugger dbg)
			throws TeamRepositoryException {
		for (IBuildEngine buildEngine : addBuildEngines(repo, monitor, dbg)) {
			if (buildEngine.getId().equals(id)) return buildEngine;
		}
		return null;
	}

	/** @return every build engine, in the data file's order */
	public static List<IBuildEngine> addBuildEngines(ITeamRepository repo, IProgressMonitor monitor, IDebugger dbg)
			throws TeamRepositoryException {
		List<IBuildEngine> buildEngines = new ArrayList<IBuildEngine>();
		for (Element element : ((TeamRepository) repo).all(IBuildEngine.ITEM_TYPE.getName())) {
			buildEngines.add((IBuildEngine) cached(repo, "buildEngine:" + element.getAttribute("id"), () -> IBuildEngine.ITEM_TYPE.createItem(element)));
		}
		return buildEngines;
	}

	/** @return the contributor of a user id, null when there is none */
	public static IContributor addContributor(ITeamRepository repo, String userId, IProgressMonitor monitor, IDebugger dbg)
			throws TeamRepositoryException {
		for (Element element : ((TeamRepository) repo).all(IContributor.ITEM_TYPE.getName())) {
			if (element.getAttribute("userId").equals(userId)) return (IContributor) cached(repo, element.getAttribute("uuid"),
				() -> IContributor.ITEM_TYPE.createItem(element));
		}
		return null;
	}

	/** @return the cache's build engines of a repository, by id */
	public static CacheItem<IBuildEngine> getBuildEngineCacheItem(ITeamRepository repo) {
		return new CacheItem<IBuildEngine>(CACHE.computeIfAbsent(repo, r -> new HashMap<String, Object>()), buildEngine -> "buildEngine:" + buildEngine.getId());
	}

	/** @return the build folder of a path (names separated by /) in a process area, null when there is none */
	public static IBuildFolderHandle addBuildFolderHandle(ITeamRepository repo, IProcessArea processArea, String path, IProgressMonitor monitor,
			IDebugger dbg) throws TeamRepositoryException {
		for (Element element : ((TeamRepository) repo).all(IBuildFolderHandle.ITEM_TYPE.getName())) {
			if (element.getAttribute("processArea").equals(processArea.getItemId().getUuidValue()) && element.getAttribute("path").equals(path)) {
				return (IBuildFolderHandle) cached(repo, element.getAttribute("uuid"), () -> IBuildFolderHandle.ITEM_TYPE.createItem(element).getItemHandle());
			}
		}
		return null;
	}

	/** Adds a build folder of a process area to the cache, and returns it. */
	public static IBuildFolderHandle addBuildFolderHandle(ITeamRepository repo, IProcessArea processArea, IBuildFolderHandle buildFolderHandle,
			IProgressMonitor monitor, IDebugger dbg) throws TeamRepositoryException {
		return (IBuildFolderHandle) cached(repo, buildFolderHandle.getItemId().getUuidValue(), () -> buildFolderHandle);
	}

	private static Object cached(ITeamRepository repo, String key, Fetch fetch) throws TeamRepositoryException {
		Map<String, Object> items = CACHE.computeIfAbsent(repo, r -> new HashMap<String, Object>());
		Object item = items.get(key);
		if (item == null) {
			item = fetch.fetch();
			items.put(key, item);
			BuildCacheLoad.getInstance().loading();
		}
		return item;
	}
}
