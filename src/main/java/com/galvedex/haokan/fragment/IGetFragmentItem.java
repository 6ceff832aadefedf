/*
 * Declares one method returning a fragment's current grid items as Objects.
 */
package com.galvedex.haokan.fragment;

import java.util.List;

public interface IGetFragmentItem {
	public List<Object> getSortItem();
}
