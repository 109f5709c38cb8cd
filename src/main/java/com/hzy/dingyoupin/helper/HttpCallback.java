/*
 * Receives HTTP results, either parsed into a HttpRespBean or as the raw string Response, each
 * keyed by what.
 */
package com.hzy.dingyoupin.helper;

import com.hzy.dingyoupin.bean.HttpRespBean;
import com.yanzhenjie.nohttp.rest.Response;

public interface HttpCallback
{

	void onSuccess(int what, HttpRespBean info);

	void onStringResult(int what,Response<String> response);
}
