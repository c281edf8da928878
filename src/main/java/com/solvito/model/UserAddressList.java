/*
 * Wraps the user's address list; addresses stays null unless the response sets it.
 */
package com.solvito.model;

import java.util.ArrayList;

/**
 * 用户地址列表 json对象
 */
public class UserAddressList {
	private ArrayList<UserAddress> addresses;

	public ArrayList<UserAddress> getAddresses() {
		return addresses;
	}
}
