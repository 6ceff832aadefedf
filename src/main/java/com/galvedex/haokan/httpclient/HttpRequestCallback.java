/*
 * Receives either a request's parsed result object or a failure message.
 */
package com.galvedex.haokan.httpclient;

import com.galvedex.haokan.vo.BaseVo;

public interface HttpRequestCallback<T extends BaseVo> {

	public void onSuccess( T basevo);
	
	public void onFailure(String message);
}
