// Stand-in for the server's client API: not the real library.
package com.ibm.team.repository.client;

import com.ibm.team.build.client.ITeamBuildClient;
import com.ibm.team.build.client.TeamBuildClient;
import com.ibm.team.repository.common.IContributor;
import com.ibm.team.repository.common.IContent;
import com.ibm.team.repository.common.IFetchResult;
import com.ibm.team.repository.common.IItem;
import com.ibm.team.repository.common.IItemHandle;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.repository.common.model.ItemHandle;
import com.ibm.team.repository.common.model.ItemType;
import com.ibm.team.workitem.client.WorkItemClient;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.core.runtime.IProgressMonitor;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The stand-in server: the items of a plain XML data file, one element each (its name is the
 * item type, its <code>uuid</code> attribute the identity). Items change only by saving a working
 * copy, and every save writes the data file back, so a later run sees it.
 */
public class TeamRepository implements ITeamRepository, IItemManager {

	private final File file;
	private final Document document;
	private final Map<String, Element> items = new HashMap<String, Element>();
	private final Map<Class<?>, Object> libraries = new HashMap<Class<?>, Object>();
	private Element contributor;

	private TeamRepository(File file) throws TeamRepositoryException {
		this.file = file;
		if (!file.isFile()) throw new TeamRepositoryException("The repository data file " + file + " does not exist.");
		try {
			document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
		} catch (Exception e) {
			throw new TeamRepositoryException("The repository data file " + file + " cannot be read: " + e.getMessage(), e);
		}
		index(document.getDocumentElement());
		libraries.put(ITeamBuildClient.class, new TeamBuildClient(this));
		// The work item client is also the working copy manager, the auditable client and the access group service.
		WorkItemClient workItemClient = new WorkItemClient(this);
		for (Class<?> library : WorkItemClient.class.getInterfaces()) libraries.put(library, workItemClient);
	}

	/**
	 * Logs in to the repository of a data file.
	 *
	 * @param file the data file
	 * @param userId the contributor's user id
	 * @param password the contributor's password
	 * @return the repository
	 * @throws TeamRepositoryException when the file cannot be read or no contributor has that user id and password
	 */
	public static TeamRepository login(File file, String userId, String password) throws TeamRepositoryException {
		TeamRepository repository = new TeamRepository(file);
		for (Element element : repository.all("contributor")) {
			if (element.getAttribute("userId").equals(userId) && element.getAttribute("password").equals(password)) {
				repository.contributor = element;
				return repository;
			}
		}
		throw new TeamRepositoryException("Login to " + file + " failed: wrong user id or password for '" + userId + "'.");
	}

	/** Indexes the elements that have a UUID, and drops the white space between elements. */
	private void index(Element element) {
		if (element.hasAttribute("uuid")) items.put(element.getAttribute("uuid"), element);
		for (Node node = element.getFirstChild(); node != null;) {
			Node next = node.getNextSibling();
			if (node instanceof Element) index((Element) node);
			else if (node.getNodeType() == Node.TEXT_NODE && node.getNodeValue().trim().isEmpty()) element.removeChild(node);
			node = next;
		}
	}

	@Override public Object getClientLibrary(Class<?> library) {
		return libraries.get(library);
	}

	@Override public IItemManager itemManager() {
		return this;
	}

	@Override public IContentManager contentManager() {
		return (IContent content, OutputStream stream, IProgressMonitor monitor) -> {
			Element element = find(content.getContentId().getUuidValue());
			if (element == null) throw new TeamRepositoryException("The content " + content.getContentId() + " was not found.");
			try {
				stream.write(element.getTextContent().getBytes(StandardCharsets.UTF_8));
			} catch (IOException e) {
				throw new TeamRepositoryException("The content " + content.getContentId() + " cannot be written: " + e.getMessage(), e);
			}
		};
	}

	/** @return the logged-in contributor */
	public IContributor loggedInContributor() {
		return (IContributor) IContributor.ITEM_TYPE.createItem(contributor);
	}

	/** @return the element of an item, null when there is none of that UUID */
	public Element find(String uuid) {
		return items.get(uuid);
	}

	/** @return the elements of every item of a type (an element name), in the file's order */
	public List<Element> all(String type) {
		List<Element> result = new ArrayList<Element>();
		NodeList elements = document.getElementsByTagName(type);
		for (int i = 0; i < elements.getLength(); i++) result.add((Element) elements.item(i));
		return result;
	}

	/**
	 * Stores an item (a working copy, or a new item) in place of the one with its UUID, or adds
	 * it, and writes the data file.
	 *
	 * @param item the item
	 * @throws TeamRepositoryException when the data file cannot be written
	 */
	public void save(ItemHandle item) throws TeamRepositoryException {
		Element element = (Element) document.importNode(item.getElement(), true);
		Element old = items.get(element.getAttribute("uuid"));
		if (old != null) old.getParentNode().replaceChild(element, old);
		else document.getDocumentElement().appendChild(element);
		index(element);
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "1");
			transformer.transform(new DOMSource(document), new StreamResult(file));
		} catch (Exception e) {
			throw new TeamRepositoryException("The repository data file " + file + " cannot be written: " + e.getMessage(), e);
		}
	}

	/** @return the item of a handle, null when the repository has no item of that UUID and type */
	private IItem fetch(IItemHandle handle) {
		Element element = items.get(handle.getItemId().getUuidValue());
		ItemType type = (ItemType) handle.getItemType();
		return element == null || !element.getTagName().equals(type.getName()) ? null : (IItem) type.createItem(element);
	}

	/**
	 * The flags and the monitor are ignored in this stub, here and in both list fetches below,
	 * unlike the real item manager, which acts on its flags, such as the refresh flag.
	 */
	@Override public IItem fetchCompleteItem(IItemHandle handle, int flags, IProgressMonitor monitor) throws TeamRepositoryException {
		IItem item = fetch(handle);
		if (item == null) throw new TeamRepositoryException("The item " + handle + " was not found.");
		return item;
	}

	@SuppressWarnings("rawtypes")
	@Override public List fetchCompleteItems(List<? extends IItemHandle> handles, int flags, IProgressMonitor monitor) {
		List<IItem> result = new ArrayList<IItem>();
		for (IItemHandle handle : handles) result.add(fetch(handle));
		return result;
	}

	@Override public IFetchResult fetchCompleteItemsPermissionAware(List<? extends IItemHandle> handles, int flags, IProgressMonitor monitor) {
		final List<IItem> retrieved = new ArrayList<IItem>();
		final List<IItemHandle> notFound = new ArrayList<IItemHandle>();
		for (IItemHandle handle : handles) {
			IItem item = fetch(handle);
			if (item == null) notFound.add(handle);
			else retrieved.add(item);
		}
		return new IFetchResult() {
			@Override public List<?> getRetrievedItems() {
				return retrieved;
			}

			@Override public List<IItemHandle> getNotFoundItems() {
				return notFound;
			}

			@Override public boolean hasNotFoundItems() {
				return !notFound.isEmpty();
			}

			// The stand-in has no read permissions: every item is readable.
			@Override public boolean hasPermissionDeniedItems() {
				return false;
			}
		};
	}
}
