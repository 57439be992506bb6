// Stand-in for the server's client API: not the real library.
package com.ibm.team.workitem.common.model;

import com.ibm.team.foundation.common.text.XMLString;
import com.ibm.team.process.common.IDevelopmentLine;
import com.ibm.team.process.common.IIteration;
import com.ibm.team.process.common.IIterationHandle;
import com.ibm.team.process.common.IProjectArea;
import com.ibm.team.process.common.IProjectAreaHandle;
import com.ibm.team.process.common.ITeamArea;
import com.ibm.team.repository.common.IContributor;
import com.ibm.team.repository.common.IContributorHandle;
import com.ibm.team.repository.common.IItemHandle;
import com.ibm.team.repository.common.UUID;
import com.ibm.team.repository.common.model.ItemHandle;
import com.ibm.team.repository.common.model.ItemType;
import com.ibm.team.scm.common.IComponent;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A work item: element <code>workItem</code>. Attributes: <code>id</code> (a number), <code>type</code>
 * (a work item type's id), <code>summary</code> and <code>description</code> (XML text), <code>state</code>,
 * <code>resolution</code>, <code>priority</code> and <code>severity</code> (identifiers), the UUIDs
 * <code>projectArea</code>, <code>creator</code>, <code>owner</code>, <code>modifiedBy</code>,
 * <code>resolver</code>, <code>category</code>, <code>target</code> (an iteration) and
 * <code>contextId</code> (an access group), the times <code>creationDate</code>, <code>dueDate</code>,
 * <code>resolutionDate</code>, <code>duration</code> (milliseconds), <code>tags</code> and
 * <code>subscribers</code> (separated by spaces), and the value of each built-in attribute definition
 * under its id (such as <code>modified</code>, <code>foundIn</code>, <code>timeSpent</code>).
 * Children: <code>comment</code> (attributes <code>creator</code>, <code>creationDate</code>; its text is
 * XML), <code>approval</code> (attributes <code>name</code>, <code>type</code>, <code>dueDate</code>)
 * with <code>approver</code> children (attributes <code>contributor</code>, <code>state</code>),
 * <code>link</code> (see {@link WorkItemReferences}), and <code>custom</code> (attribute
 * <code>attribute</code>, a custom attribute's id; its text is one value, repeated for list types).
 */
class WorkItem extends ItemHandle implements IWorkItem {

	/** The item types that a value can refer to, by element name. */
	private static final Map<String, ItemType> TYPES = Stream.of(IContributor.ITEM_TYPE, IProjectArea.ITEM_TYPE, ITeamArea.ITEM_TYPE,
		ICategory.ITEM_TYPE, IDeliverable.ITEM_TYPE, IIteration.ITEM_TYPE, IDevelopmentLine.ITEM_TYPE, IWorkItem.ITEM_TYPE,
		IAttachment.ITEM_TYPE, IComponent.ITEM_TYPE).collect(Collectors.toMap(ItemType::getName, type -> type));

	/** The element of each approval and approval descriptor handed out, which the approvals' edits work on. */
	private static final Map<Object, Element> ELEMENTS = new WeakHashMap<Object, Element>();
	/** The approval elements that descriptors of other work items were copied to, by the descriptor's element. */
	private final Map<Node, Element> copies = new HashMap<Node, Element>();

	WorkItem(ItemType type, UUID itemId, Element element) {
		super(type, itemId, element);
	}

	@Override public int getId() {
		return Integer.parseInt(get("id"));
	}

	@Override public String getWorkItemType() {
		return get("type");
	}

	@Override public IProjectAreaHandle getProjectArea() {
		return (IProjectAreaHandle) getReference(IProjectArea.ITEM_TYPE, "projectArea");
	}

	@Override public XMLString getHTMLSummary() {
		return get("summary") == null ? null : XMLString.createFromXMLText(get("summary"));
	}

	@Override public XMLString getHTMLDescription() {
		return get("description") == null ? null : XMLString.createFromXMLText(get("description"));
	}

	@Override public Identifier<?> getState2() {
		return identifier("state");
	}

	@Override public Identifier<?> getResolution2() {
		return identifier("resolution");
	}

	@Override public Identifier<?> getPriority() {
		return identifier("priority");
	}

	@Override public Identifier<?> getSeverity() {
		return identifier("severity");
	}

	@Override public IContributorHandle getCreator() {
		return (IContributorHandle) getReference(IContributor.ITEM_TYPE, "creator");
	}

	@Override public IContributorHandle getOwner() {
		return (IContributorHandle) getReference(IContributor.ITEM_TYPE, "owner");
	}

	@Override public IContributorHandle getModifiedBy() {
		return (IContributorHandle) getReference(IContributor.ITEM_TYPE, "modifiedBy");
	}

	@Override public IContributorHandle getResolver() {
		return (IContributorHandle) getReference(IContributor.ITEM_TYPE, "resolver");
	}

	@Override public Timestamp getCreationDate() {
		return getTime("creationDate");
	}

	@Override public Timestamp getDueDate() {
		return getTime("dueDate");
	}

	@Override public Timestamp getResolutionDate() {
		return getTime("resolutionDate");
	}

	@Override public Long getDuration() {
		return get("duration") == null ? null : Long.valueOf(get("duration"));
	}

	@Override public ICategoryHandle getCategory() {
		return (ICategoryHandle) getReference(ICategory.ITEM_TYPE, "category");
	}

	@Override public IIterationHandle getTarget() {
		return (IIterationHandle) getReference(IIteration.ITEM_TYPE, "target");
	}

	@Override public UUID getContextId() {
		return get("contextId") == null ? null : UUID.valueOf(get("contextId"));
	}

	@Override public List<String> getTags2() {
		return words("tags");
	}

	@Override public ISubscriptions getSubscriptions() {
		IContributorHandle[] contents = words("subscribers").stream().map(WorkItem::contributor).toArray(IContributorHandle[]::new);
		return new ISubscriptions() {
			@Override public IContributorHandle[] getContents() {
				return contents;
			}

			@Override public void add(IContributorHandle contributor) {
				List<String> subscribers = new ArrayList<String>(words("subscribers"));
				if (!subscribers.contains(text(contributor))) subscribers.add(text(contributor));
				set("subscribers", String.join(" ", subscribers));
			}

			@Override public void remove(IContributorHandle contributor) {
				List<String> subscribers = new ArrayList<String>(words("subscribers"));
				subscribers.remove(text(contributor));
				set("subscribers", String.join(" ", subscribers));
			}
		};
	}

	@Override public IComments getComments() {
		List<IComment> comments = new ArrayList<IComment>();
		for (Element comment : children(element, "comment")) {
			comments.add(new IComment() {
				@Override public IContributorHandle getCreator() {
					return contributor(comment.getAttribute("creator"));
				}

				@Override public Timestamp getCreationDate() {
					return time(comment.getAttribute("creationDate"));
				}

				@Override public XMLString getHTMLContent() {
					return XMLString.createFromXMLText(comment.getTextContent());
				}
			});
		}
		IComment[] contents = comments.toArray(new IComment[0]);
		return new IComments() {
			@Override public IComment[] getContents() {
				return contents;
			}

			@Override public void append(IComment comment) {
				Element copy = element.getOwnerDocument().createElement("comment");
				copy.setAttribute("creator", text(comment.getCreator()));
				copy.setAttribute("creationDate", text(comment.getCreationDate()));
				copy.setTextContent(comment.getHTMLContent().getXMLText());
				element.appendChild(copy);
			}
		};
	}

	@Override public IApprovals getApprovals() {
		List<IApproval> approvals = new ArrayList<IApproval>();
		List<IApprovalDescriptor> descriptors = new ArrayList<IApprovalDescriptor>();
		for (Element approval : children(element, "approval")) {
			List<Element> approvers = children(approval, "approver");
			IApprovalDescriptor descriptor = new IApprovalDescriptor() {
				@Override public String getName() {
					return approval.getAttribute("name");
				}

				@Override public String getTypeIdentifier() {
					return approval.getAttribute("type");
				}

				@Override public Timestamp getDueDate() {
					return time(approval.getAttribute("dueDate"));
				}

				@Override public String getCumulativeStateIdentifier() {
					String state = approvers.isEmpty() ? "pending" : "approved";
					for (Element approver : approvers) {
						if (approver.getAttribute("state").equals("rejected")) return "rejected";
						if (approver.getAttribute("state").equals("pending")) state = "pending";
					}
					return state;
				}
			};
			ELEMENTS.put(descriptor, approval);
			descriptors.add(descriptor);
			for (Element approver : approvers) {
				approvals.add(new IApproval() {
					@Override public IContributorHandle getApprover() {
						return contributor(approver.getAttribute("contributor"));
					}

					@Override public String getStateIdentifier() {
						return approver.getAttribute("state");
					}

					@Override public IApprovalDescriptor getDescriptor() {
						return descriptor;
					}
				});
				ELEMENTS.put(approvals.get(approvals.size() - 1), approver);
			}
		}
		return new IApprovals() {
			@Override public List<IApproval> getContents() {
				return approvals;
			}

			@Override public List<IApprovalDescriptor> getDescriptors() {
				return descriptors;
			}

			@Override public void add(IApprovalDescriptor descriptor) {
				// This stub only accepts a descriptor that some work item's getApprovals handed
				// out, since only those are in ELEMENTS. It appends a shallow copy of that
				// approval element: the name, type and due date are kept, but there are no
				// approver children. It records the copy so that add(IApproval) can fill it.
				Element copy = (Element) ELEMENTS.get(descriptor).cloneNode(false);
				copies.put(ELEMENTS.get(descriptor), copy);
				element.appendChild(copy);
			}

			@Override public void add(IApproval approval) {
				Element approver = ELEMENTS.get(approval);
				// The approver element is cloned into the copy that add(IApprovalDescriptor) made
				// on this same work item. That call must therefore come first in this stub, or the
				// lookup in copies gives null.
				copies.get(approver.getParentNode()).appendChild(approver.cloneNode(true));
			}

			@Override public void remove(IApprovalDescriptor descriptor) {
				element.removeChild(ELEMENTS.get(descriptor));
			}

			@Override public void remove(IApproval approval) {
				Element approver = ELEMENTS.get(approval);
				approver.getParentNode().removeChild(approver);
			}
		};
	}

	@Override public List<IAttributeHandle> getCustomAttributes() {
		List<IAttributeHandle> result = new ArrayList<IAttributeHandle>();
		NodeList definitions = element.getOwnerDocument().getElementsByTagName(IAttribute.ITEM_TYPE.getName());
		for (int i = 0; i < definitions.getLength(); i++) {
			Element definition = (Element) definitions.item(i);
			if (definition.getAttribute("custom").equals("true") && definition.getAttribute("projectArea").equals(get("projectArea"))) {
				result.add((IAttributeHandle) IAttribute.ITEM_TYPE.createItemHandle(UUID.valueOf(definition.getAttribute("uuid")), null));
			}
		}
		return result;
	}

	@Override public boolean hasAttribute(IAttribute attribute) {
		return ((ItemHandle) attribute).getElement().getAttribute("projectArea").equals(get("projectArea"));
	}

	@Override public Object getValue(IAttribute attribute) {
		String type = attribute.getAttributeType(), single = type.replaceAll("List$", "");
		List<Object> values = new ArrayList<Object>();
		if (!((ItemHandle) attribute).getElement().getAttribute("custom").equals("true")) {
			if (get(attribute.getIdentifier()) != null) values.add(value(single, get(attribute.getIdentifier())));
		} else {
			for (Element custom : children(element, "custom")) {
				if (custom.getAttribute("attribute").equals(attribute.getIdentifier())) values.add(value(single, custom.getTextContent()));
			}
		}
		if (values.isEmpty()) return null;
		return type.endsWith("List") || type.equals("tags") ? values : values.get(0);
	}

	@Override public void setHTMLSummary(XMLString summary) {
		put("summary", summary);
	}

	@Override public void setHTMLDescription(XMLString description) {
		put("description", description);
	}

	@Override public void setResolution2(Identifier<?> resolution) {
		put("resolution", resolution);
	}

	@Override public void setPriority(Identifier<?> priority) {
		put("priority", priority);
	}

	@Override public void setSeverity(Identifier<?> severity) {
		put("severity", severity);
	}

	@Override public void setOwner(IContributorHandle owner) {
		put("owner", owner);
	}

	@Override public void setDueDate(Timestamp dueDate) {
		put("dueDate", dueDate);
	}

	@Override public void setDuration(Long duration) {
		put("duration", duration);
	}

	@Override public void setCategory(ICategoryHandle category) {
		put("category", category);
	}

	@Override public void setTarget(IIterationHandle target) {
		put("target", target);
	}

	@Override public void setContextId(UUID contextId) {
		put("contextId", contextId);
	}

	@Override public void setTags2(List<String> tags) {
		set("tags", String.join(" ", tags));
	}

	@Override public void setValue(IAttribute attribute, Object value) {
		if (!((ItemHandle) attribute).getElement().getAttribute("custom").equals("true")) {
			put(attribute.getIdentifier(), value);
			return;
		}
		for (Element custom : children(element, "custom")) {
			if (custom.getAttribute("attribute").equals(attribute.getIdentifier())) element.removeChild(custom);
		}
		for (Object single : value instanceof List ? (List<?>) value : Collections.singletonList(value)) {
			if (single == null) continue;
			Element custom = element.getOwnerDocument().createElement("custom");
			custom.setAttribute("attribute", attribute.getIdentifier());
			custom.setTextContent(text(single));
			element.appendChild(custom);
		}
	}

	/** Sets an attribute to the text of a value, or removes it for null. */
	private void put(String name, Object value) {
		set(name, value == null ? null : text(value));
	}

	/** @return the text of a value as the data file holds it */
	private static String text(Object value) {
		if (value instanceof XMLString) return ((XMLString) value).getXMLText();
		if (value instanceof Timestamp) return ((Timestamp) value).toLocalDateTime().format(DateTimeFormatter.ISO_LOCAL_DATE_TIME);
		if (value instanceof IItemHandle) return ((IItemHandle) value).getItemId().getUuidValue();
		return value.toString();
	}

	/** @return a value of an attribute type, from its text */
	private Object value(String type, String text) {
		switch (type) {
		case "boolean": return Boolean.valueOf(text);
		case "decimal": return new BigDecimal(text);
		case "duration": case "long": return Long.valueOf(text);
		case "integer": return Integer.valueOf(text);
		case "timestamp": return time(text);
		case "enumeration": return Identifier.create(text);
		case "category": case "contributor": case "deliverable": case "interval": case "item": case "processArea":
		case "projectArea": case "teamArea": case "timeline": case "workItem": return reference(text);
		default: return text;
		}
	}

	/** @return the handle of the item of a UUID, of the type its element has */
	private IItemHandle reference(String uuid) {
		NodeList all = element.getOwnerDocument().getElementsByTagName("*");
		for (int i = 0; i < all.getLength(); i++) {
			Element item = (Element) all.item(i);
			if (item.getAttribute("uuid").equals(uuid) && TYPES.containsKey(item.getTagName())) return TYPES.get(item.getTagName()).createItemHandle(UUID.valueOf(uuid), null);
		}
		throw new IllegalArgumentException("The repository has no item " + uuid + ".");
	}

	private Identifier<?> identifier(String name) {
		return get(name) == null ? null : Identifier.create(get(name));
	}

	private List<String> words(String name) {
		return get(name) == null || get(name).isBlank() ? new ArrayList<String>() : Arrays.asList(get(name).trim().split("\\s+"));
	}

	private static IContributorHandle contributor(String uuid) {
		return (IContributorHandle) IContributor.ITEM_TYPE.createItemHandle(UUID.valueOf(uuid), null);
	}

	private static Timestamp time(String value) {
		return value.isEmpty() ? null : Timestamp.valueOf(LocalDateTime.parse(value));
	}

	private static List<Element> children(Element parent, String name) {
		List<Element> result = new ArrayList<Element>();
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element && ((Element) node).getTagName().equals(name)) result.add((Element) node);
		}
		return result;
	}
}
