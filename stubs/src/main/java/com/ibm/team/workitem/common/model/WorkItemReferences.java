// Stand-in for the server's client API: not the real library.
package com.ibm.team.workitem.common.model;

import com.ibm.team.links.common.IItemReference;
import com.ibm.team.links.common.ILink;
import com.ibm.team.links.common.IReference;
import com.ibm.team.links.common.registry.IEndPointDescriptor;
import com.ibm.team.repository.common.IItemHandle;
import com.ibm.team.repository.common.UUID;
import com.ibm.team.repository.common.model.ItemHandle;

import java.net.URI;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The links of a work item: its <code>link</code> children, attributes <code>endPoint</code> (a key
 * of {@link WorkItemEndPoints}), <code>comment</code>, and <code>item</code> (the far end's UUID) or
 * <code>url</code>.
 */
public class WorkItemReferences implements IWorkItemReferences {

	private final Map<IEndPointDescriptor, List<IReference>> references = new LinkedHashMap<IEndPointDescriptor, List<IReference>>();
	/** The work item's element, which the edits work on. */
	private final Element element;

	public WorkItemReferences(IWorkItem workItem) {
		element = ((ItemHandle) workItem).getElement();
		Reference self = new Reference(null, workItem.getItemHandle(), null);
		NodeList links = element.getElementsByTagName("link");
		for (int i = 0; i < links.getLength(); i++) {
			Element link = (Element) links.item(i);
			WorkItemEndPoints.EndPoint endPoint = WorkItemEndPoints.get(link.getAttribute("endPoint"));
			Reference reference = endPoint.isItemReference()
				? new Reference(link.getAttribute("comment"), endPoint.itemType.createItemHandle(UUID.valueOf(link.getAttribute("item")), null), null)
				: new Reference(link.getAttribute("comment"), null, URI.create(link.getAttribute("url")));
			reference.source = endPoint.source ? reference : self;
			reference.link = link;
			references.computeIfAbsent(endPoint, e -> new ArrayList<IReference>()).add(reference);
		}
	}

	@Override public List<IEndPointDescriptor> getTypes() {
		return new ArrayList<IEndPointDescriptor>(references.keySet());
	}

	@Override public List<IReference> getReferences(IEndPointDescriptor endPoint) {
		return references.getOrDefault(endPoint, new ArrayList<IReference>());
	}

	@Override public void add(IEndPointDescriptor endPoint, IReference reference) {
		// This stub only accepts a Reference it built itself, because it needs the reference's
		// link element. It clones that element, with its comment and far end, and sets the end
		// point's key on the clone. Any other IReference fails this cast, unlike the library,
		// whose add takes references made by its reference factory.
		Element link = (Element) ((Reference) reference).link.cloneNode(true);
		link.setAttribute("endPoint", ((WorkItemEndPoints.EndPoint) endPoint).key);
		element.appendChild(link);
	}

	@Override public void remove(IReference reference) {
		Element link = ((Reference) reference).link;
		link.getParentNode().removeChild(link);
	}

	/** A link's far end, which is also the link (from its source). */
	private static class Reference implements IItemReference, ILink {
		private final String comment;
		private final IItemHandle item;
		private final URI url;
		private IReference source;
		/** The link's element. */
		private Element link;

		Reference(String comment, IItemHandle item, URI url) {
			this.comment = comment;
			this.item = item;
			this.url = url;
			this.source = this;
		}

		@Override public String getComment() {
			return comment;
		}

		@Override public Object resolve() {
			return item != null ? item : url;
		}

		@Override public IItemHandle getReferencedItem() {
			return item;
		}

		@Override public ILink getLink() {
			return this;
		}

		@Override public IReference getSourceRef() {
			return source;
		}
	}
}
