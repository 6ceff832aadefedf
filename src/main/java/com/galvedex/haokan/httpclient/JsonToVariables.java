/*
 * Supplies a fresh variable object and fills one from a JSON object, returning it.
 */
package com.galvedex.haokan.httpclient;

import com.galvedex.haokan.vo.BaseVariable;

import org.json.JSONObject;

public interface JsonToVariables<T extends BaseVariable> {

	public T getVariableInstance();
	
	public T convert(T variable, JSONObject jsonObject);
}
