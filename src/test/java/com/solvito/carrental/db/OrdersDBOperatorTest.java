/*
 * Checks, under Robolectric's application context, that orders inserted through OrdersDBOperator
 * are read back by listAll with the same order numbers.
 */
package com.solvito.carrental.db;

import static org.junit.Assert.assertEquals;

import com.solvito.model.OrderDetail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OrdersDBOperatorTest {

	@Test
	public void insertedOrdersAreListedWithTheirNumbers() {
		List<OrderDetail> orders = new ArrayList<OrderDetail>();
		for (String orderNo : Arrays.asList("SD20261218001", "SD20261218002")) {
			OrderDetail order = new OrderDetail();
			order.setOrderNo(orderNo);
			orders.add(order);
		}
		OrdersDBOperator operator = new OrdersDBOperator(RuntimeEnvironment.getApplication());
		operator.insert(orders);
		List<String> listed = new ArrayList<String>();
		for (OrderDetail order : operator.listAll()) {
			listed.add(order.getOrderNo());
		}
		operator.closeDB();
		// The lists are compared in order, so the test also fails if listAll returns these orders
		// in another order or returns any extra rows.
		assertEquals(Arrays.asList("SD20261218001", "SD20261218002"), listed);
	}
}
