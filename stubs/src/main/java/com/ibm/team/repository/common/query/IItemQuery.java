// Stand-in for the server's client API: not the real library.
package com.ibm.team.repository.common.query;

import com.ibm.team.repository.common.model.ItemType;

import java.util.ArrayList;
import java.util.List;

/**
 * A query for the items of one type: filters that must all hold, and an order.
 * Built from a query model's ROOT, run by a client library with the values of its arguments.
 */
public interface IItemQuery {

	/** Makes queries. */
	Factory FACTORY = new Factory();

	/** Makes a query over the items of a query model. */
	final class Factory {
		public IItemQuery newInstance(Object model) {
			return new Query(((QueryModel) model).getItemType());
		}
	}

	/** Keeps only the items the predicate holds for. */
	IItemQuery filter(QueryModel.Predicate predicate);

	/** @return a new argument: the index of the value it takes when the query runs */
	QueryModel.Argument newItemHandleArg();

	/** Orders the items by a field, greatest first. */
	IItemQuery orderByDsc(QueryModel.Field field);

	/** What a query holds. */
	final class Query implements IItemQuery {
		public final ItemType itemType;
		public final List<QueryModel.Predicate> filters = new ArrayList<QueryModel.Predicate>();
		public QueryModel.Field descending;
		private int arguments;

		Query(ItemType itemType) {
			this.itemType = itemType;
		}

		@Override public IItemQuery filter(QueryModel.Predicate predicate) {
			filters.add(predicate);
			return this;
		}

		@Override public QueryModel.Argument newItemHandleArg() {
			return new QueryModel.Argument(arguments++);
		}

		@Override public IItemQuery orderByDsc(QueryModel.Field field) {
			descending = field;
			return this;
		}
	}
}
