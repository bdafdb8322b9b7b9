/*
 * Checks two core value types by their observable rules: equality of PropertySort as List.contains
 * sees it, and the operand and input flags of FilterOperatorType together with where its count
 * member sits in the enum order.
 */
package com.pelrolio.agentry.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class CoreValueTypesTest {

	@Test
	public void propertySortsAreEqualByColumnOnly() {
		// The sort dialog lists the applied sorts, then adds each sortable column it does not
		// contain yet.
		List<PropertySort> items = new ArrayList<PropertySort>();
		items.add(new PropertySort("Priority", "Priority", false, true));

		// The same two names with both booleans swapped is still found, so the flags play no part
		// in equality.
		assertTrue(items.contains(new PropertySort("Priority", "Priority", true, false)));
		assertFalse(items.contains(new PropertySort("Status", "Status", false, true)));
	}

	@Test
	public void filterOperatorsTakeOneValueTwoValuesOrTextAndTheLastOnlyCounts() {
		FilterOperatorType[] operators = FilterOperatorType.values();

		assertFalse(FilterOperatorType.FilterOperatorEquals.getAcceptsTwoOperands() || FilterOperatorType.FilterOperatorEquals.requiresInput());
		assertTrue(FilterOperatorType.FilterOperatorBetween.getAcceptsTwoOperands());
		assertTrue(FilterOperatorType.FilterOperatorContains.requiresInput());
		// The count member has to stay last in values() order, so a constant added after it fails
		// this check.
		assertEquals(FilterOperatorType.FilterOperator_COUNT, operators[operators.length - 1]);
	}
}
