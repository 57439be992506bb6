// Stand-in for the server's client API: not the real library.
package com.ibm.team.repository.common.query;

import com.ibm.team.repository.common.model.ItemType;

/**
 * The base of the query models: the item type queried, and its fields, each an attribute of the
 * items' elements.
 */
public class QueryModel {

	/** A field of the queried items: the name of an attribute of their elements. */
	public static final class Field {
		public final String attribute;

		public Field(String attribute) {
			this.attribute = attribute;
		}

		/** @return the predicate that the field equals the value of an argument */
		public Predicate _eq(Argument argument) {
			return new Predicate(attribute, argument.index);
		}
	}

	/** An argument of a query: the index of its value. */
	public static final class Argument {
		public final int index;

		Argument(int index) {
			this.index = index;
		}
	}

	/** The predicate that an attribute equals the value of an argument. */
	public static final class Predicate {
		public final String attribute;
		public final int argument;

		Predicate(String attribute, int argument) {
			this.attribute = attribute;
			this.argument = argument;
		}
	}

	private final ItemType itemType;

	protected QueryModel(ItemType itemType) {
		this.itemType = itemType;
	}

	public ItemType getItemType() {
		return itemType;
	}
}
