/*
 * Message type that adds a public list of UnAvailDistrict entries to the fields inherited from
 * BaseMessage1.
 */
package com.solvito.model;

import java.util.ArrayList;

/**
 * @category 暂不提供服务区域消息
 * 
 */
public class UnAvailDistrictMessage extends BaseMessage1 {
	private static final long serialVersionUID = 1L;
	public ArrayList<UnAvailDistrict> locs;
}
