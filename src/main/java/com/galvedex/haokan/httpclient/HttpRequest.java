/*
 * Wraps each server call of the app as a static method: it checks connectivity, builds form
 * parameters, sends the request through the shared client from HttpAPI, and turns the JSON reply
 * into a BaseVo through a converter chosen per call before handing it to the caller's
 * HttpRequestCallback. Most of these requests carry AppApplication.deviceId under robot. When
 * Utils.checkNet reports no network, each method only shows a toast and never invokes the
 * callback. Several methods show the single static progress dialog pd through showProgressDialog
 * and close it from their response handlers through hideProgressDialog, so that pair must stay
 * matched on every success and failure path. Failures pass error.toString() to the callback, and
 * usually also toast the error message or a fixed fallback text.
 */
package com.galvedex.haokan.httpclient;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.galvedex.haokan.AppApplication;
import com.galvedex.haokan.R;
import com.galvedex.haokan.util.ToastUtil;
import com.galvedex.haokan.util.Utils;
import com.galvedex.haokan.vo.ArticleVariable;
import com.galvedex.haokan.vo.BaseVariable;
import com.galvedex.haokan.vo.BaseVo;
import com.galvedex.haokan.vo.BoardVariable;
import com.galvedex.haokan.vo.FavVariable;
import com.galvedex.haokan.vo.SearchVariable;
import com.galvedex.haokan.vo.SubItemCategoryVariable;
import com.galvedex.haokan.vo.login.LoginInfoVariable;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.cookie.Cookie;
import org.json.JSONObject;

/**
 * 
 * 访问http服务器.
 */
public class HttpRequest {

	/**
	 * Compile-time constant that gates the statusCode/response debug lines in every handler; the
	 * separate Log.e calls run regardless of it.
	 */
	private static final boolean DEBUG = true;
	private static final String TAG = "HttpRequest";
	/**
	 * Passed to most JsonHttpResponseHandler instances so the reply body is decoded as UTF-8;
	 * delStore builds its handler with the default constructor instead.
	 */
	private static final String ENCODING = "UTF-8";

	/**
	 * The one progress dialog shared by all requests: showProgressDialog creates it on first need
	 * and reuses it, and hideProgressDialog dismisses and clears it. Because it is shared, the
	 * first request to finish closes it even while another request that also showed it is still
	 * pending.
	 */
	private static Dialog pd = null;

	/**
	 * 
	 * 获取资讯列表.
	 * 
	 * @param context
	 * @param msg
	 *            --加载时显示文字.
	 * @param topicId
	 *            --频道id.
	 * @param nid
	 *            --资讯id.
	 * @param length
	 * @param dire
	 *            --"0"时nid传"0"
	 * @param callBack
	 *            --HttpRequestCallback<T>，<T>表示加载的对象类型的结果
	 */
	public static void getArticleList(final Context context, final String msg,
			final String topicId, final String nid, final String length,
			final String dire,
			final HttpRequestCallback<BaseVo<BaseVariable>> callBack) {
		// With no network only a toast appears and callBack is never called, so a caller waiting
		// for onSuccess or onFailure receives neither.
		if (!Utils.checkNet(context)) {
			Log.v("net", "无网络");
			ToastUtil.showToast(context, "网络无连接，请检查网络");
		} else {
			// Shows the dialog only when msg is non-empty; both handlers below close it on their
			// way out.
			showProgressDialog(context, msg);
			String tempUrl = "http://hk.dahe.cn/news/last";
			Log.e("haokan", "dd=" + tempUrl);
			Map<String, String> map = new HashMap<String, String>();
			// cid carries the channel id, and robot the device id that the server receives with
			// most calls here.
			map.put("cid", topicId);
			map.put("robot", AppApplication.deviceId);

			// When dire is "0", nid "0" is sent whatever nid was passed; any other dire sends the
			// given nid. For example dire "0" with nid "58" posts nid=0, while dire "1" with nid
			// "58" posts nid=58.
			if ("0".equals(dire)) {
				map.put("nid", "0");
			} else {
				map.put("nid", nid);
			}

			map.put("len", length);

			// The map entries become form fields; since the source is a HashMap, their order in
			// the body is not fixed.
			RequestParams params = new RequestParams(map);
			Log.e("params", params.toString());
			// The Context overload of post lets the async client group this request under the
			// context; the handler decodes the body with ENCODING before calling onSuccess with a
			// JSONObject.
			HttpAPI.getAsyncHttpClient(context).post(context, tempUrl, params,
					new JsonHttpResponseHandler(ENCODING) {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							if (DEBUG) {
								Log.d(TAG, "statusCode:" + statusCode
										+ ";response:" + response.toString());
							}

							// Starts empty and is replaced by whatever convertToArticleList
							// returns.
							BaseVo<BaseVariable> basevo = new BaseVo<BaseVariable>();
							try {
								Log.v("debug", "解析");
								basevo = ArticleVariable.convertToArticleList(
										context, response, basevo);
							} catch (Exception e) {
								e.printStackTrace();
								Log.v("debug", "解析错误");
								callBack.onFailure("解析错误");
								hideProgressDialog();
								return;
							}
							callBack.onSuccess(basevo);
							hideProgressDialog();
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseBody, Throwable errorMsg) {
							super.onFailure(statusCode, headers, responseBody,
									errorMsg);

							Log.v("debug", "fail");
							// Throwable.toString gives the exception class name plus its message,
							// so the caller sees more than the getMessage text logged below.
							callBack.onFailure(errorMsg.toString());
							if (DEBUG) {
								Log.d(TAG, "statusCode:" + statusCode
										+ ";responseBody:" + responseBody
										+ ";errorMsg:" + errorMsg.getMessage());
							}
							hideProgressDialog();
						}

					});
		}
	}

	/**
	 * 登陆接口
	 * 
	 * @param context
	 * @param msg
	 * @param userName
	 *            --手机号
	 * @param pwd
	 * @param callBack
	 */
	public static void doLogin(final Context context, final String msg,
			String userName, final String pwd,
			final HttpRequestCallback<BaseVo> callBack) {
		// Same connectivity gate as the other calls: a toast only, with no callback.
		if (!Utils.checkNet(context)) {
			ToastUtil.showToast(context, "网络无连接，请检查网络");
		} else {
			showProgressDialog(context, msg);
			// Login is sent over HTTPS, as are password change, registration and third-party
			// login; the other endpoints here use plain HTTP.
			String tempUrl = "https://hk.dahe.cn/user/login";
			Log.e("url", tempUrl);
			Map<String, String> map = new HashMap<String, String>();
			// The phone number travels as mobile, and type is fixed at "1".
			map.put("mobile", userName);
			map.put("pwd", pwd);
			map.put("type", "1");

			RequestParams params = new RequestParams(map);
			List<Cookie> cookies = HttpAPI.getCookies(context).getCookies();

			for (Cookie c : cookies) {
			}

			HttpAPI.getAsyncHttpClient(context).post(context, tempUrl, params,
					new JsonHttpResponseHandler(ENCODING) {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							if (DEBUG) {
								Log.d(TAG, "statusCode:" + statusCode
										+ ";response:" + response.toString());
							}

							// convertToLoginInfo fills basevo in place here; its return value is
							// not assigned, unlike in thirdLogin.
							BaseVo<BaseVariable> basevo = new BaseVo<BaseVariable>();
							try {
								LoginInfoVariable.convertToLoginInfo(
										context, response, basevo);

								Log.e("logininfo", basevo.getVariables()
										.toString());

							} catch (Exception e) {
							}
							// Reached whether or not the conversion above completed, so a reply
							// that fails to parse still arrives through onSuccess with whatever
							// basevo then holds.
							callBack.onSuccess(basevo);
							hideProgressDialog();
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseBody, Throwable errorMsg) {
							super.onFailure(statusCode, headers, responseBody,
									errorMsg);
							// The caller is notified first, then the toast appears, and only after
							// both is the dialog closed.
							callBack.onFailure(errorMsg.toString());
							if (DEBUG) {
								Log.d(TAG, "statusCode:" + statusCode
										+ ";responseBody:" + responseBody
										+ ";errorMsg:" + errorMsg.getMessage());
							}
							Log.e(TAG, "onFailure:" + errorMsg.getMessage());
							try {
								// Toasts the throwable's message when it has one; a null or empty
								// message falls back to a fixed login-failure text. The
								// surrounding try keeps a failing toast from skipping
								// hideProgressDialog below.
								if (TextUtils.isEmpty(errorMsg.getMessage())) {
									ToastUtil.showToast(context, "登录失败");
								} else {
									ToastUtil.showToast(context,
											errorMsg.getMessage());
								}
							} catch (Exception e) {
							}
							hideProgressDialog();
						}
					});
		}
	}

	/**
	 * 修改密码接口
	 * 
	 * @param context
	 * @param msg
	 * @param username
	 *            --手机号
	 * @param oldPwd
	 * @param newPwd
	 * @param callBack
	 */
	public static void editPwd(final Context context, final String msg,
			final String username, final String oldPwd, final String newPwd,
			final HttpRequestCallback<BaseVo<BaseVariable>> callBack) {
		if (!Utils.checkNet(context)) {
			ToastUtil.showToast(context, "网络无连接，请检查网络");
		} else {
			showProgressDialog(context, msg);
			String tempUrl = "https://hk.dahe.cn/user/updatepwd";
			Log.e("url", tempUrl);
			Map<String, String> map = new HashMap<String, String>();
			// The phone number is sent as mobile, the old password as oldpwd and the new one as
			// password.
			map.put("mobile", username);
			map.put("oldpwd", oldPwd);
			map.put("password", newPwd);

			RequestParams params = new RequestParams(map);

			HttpAPI.getAsyncHttpClient(context).post(context, tempUrl, params,
					new JsonHttpResponseHandler(ENCODING) {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							if (DEBUG) {
								Log.d(TAG, "statusCode:" + statusCode
										+ ";response:" + response.toString());
							}

							Log.e(TAG, "response:" + response.toString());

							// The reply goes through the login-info converter, the same one that
							// login and registration use.
							BaseVo<BaseVariable> basevo = new BaseVo<BaseVariable>();
							try {
								LoginInfoVariable.convertToLoginInfo(
										context, response, basevo);

								Log.e("logininfo", basevo.getVariables()
										.toString());

							} catch (Exception e) {
							}
							callBack.onSuccess(basevo);
							hideProgressDialog();
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseBody, Throwable errorMsg) {
							super.onFailure(statusCode, headers, responseBody,
									errorMsg);
							callBack.onFailure(errorMsg.toString());
							if (DEBUG) {
								Log.d(TAG, "statusCode:" + statusCode
										+ ";responseBody:" + responseBody
										+ ";errorMsg:" + errorMsg.getMessage());
							}
							Log.e(TAG, "onFailure:" + errorMsg.getMessage());
							try {
								// Same message-or-fallback rule as login, with a fixed
								// password-change failure text.
								if (TextUtils.isEmpty(errorMsg.getMessage())) {
									ToastUtil.showToast(context, "修改失败");
								} else {
									ToastUtil.showToast(context,
											errorMsg.getMessage());
								}
							} catch (Exception e) {
							}
							hideProgressDialog();
						}

					});
		}
	}

	/**
	 * 注册接口
	 * 
	 * @param context
	 * @param msg
	 * @param userName
	 *            --手机号
	 * @param pwd
	 * @param verifyCode
	 * @param callBack
	 */
	public static void register(final Context context, final String msg,
			String userName, String pwd, String verifyCode,
			final HttpRequestCallback<BaseVo> callBack) {
		if (!Utils.checkNet(context)) {
			ToastUtil.showToast(context, "网络无连接，请检查网络");
		} else {
			showProgressDialog(context, msg);
			String tempUrl = "https://hk.dahe.cn/user/reg";
			Log.e("url", tempUrl);
			Map<String, String> map = new HashMap<String, String>();
			map.put("mobile", userName);
			map.put("pwd", pwd);
			// verifyCode travels as checkCode; unlike login, registration also sends robot.
			map.put("checkCode", verifyCode);
			map.put("type", "1");
			map.put("robot", AppApplication.deviceId);

			RequestParams params = new RequestParams(map);

			HttpAPI.getAsyncHttpClient(context).post(context, tempUrl, params,
					new JsonHttpResponseHandler(ENCODING) {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							
							// Logged unconditionally, in addition to the DEBUG-gated line below.
							Log.e("HttpRequest",response.toString());
							if (DEBUG) {
								Log.d(TAG, "statusCode:" + statusCode
										+ ";response:" + response.toString());
							}

							Log.e(TAG, "response:" + response.toString());

							BaseVo<BaseVariable> basevo = new BaseVo<BaseVariable>();
							// As in doLogin, conversion errors are swallowed here and onSuccess
							// follows in every case.
							try {
								LoginInfoVariable.convertToLoginInfo(
										context, response, basevo);
							} catch (Exception e) {
							}
							callBack.onSuccess(basevo);
							hideProgressDialog();
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseBody, Throwable errorMsg) {
							super.onFailure(statusCode, headers, responseBody,
									errorMsg);
							callBack.onFailure(errorMsg.toString());
							// String.valueOf turns a null response body into the text "null"
							// before it is logged.
							Log.e("HttpRequest",String.valueOf(responseBody));
							if (DEBUG) {
								Log.d(TAG, "statusCode:" + statusCode
										+ ";responseBody:" + responseBody
										+ ";errorMsg:" + errorMsg.getMessage());
							}
							Log.e(TAG, "onFailure:" + errorMsg.getMessage());
							try {
								// Falls back to a fixed registration failure text when the
								// throwable has no message.
								if (TextUtils.isEmpty(errorMsg.getMessage())) {
									ToastUtil.showToast(context, "注册失败");
								} else {
									ToastUtil.showToast(context,
											errorMsg.getMessage());
								}
							} catch (Exception e) {
							}
							hideProgressDialog();
						}

					});
		}
	}

	/**
	 * 收藏和取消收藏接口
	 * 
	 * @param context
	 * @param msg
	 * @param newsid
	 *            --资讯id.
	 * @param flag
	 * @param callBack
	 */
	public static void collect(final Context context, final String msg,
			String newsid, String flag, final HttpRequestCallback<BaseVo> callBack) {
		if (!Utils.checkNet(context)) {
			ToastUtil.showToast(context, "网络无连接，请检查网络");
		} else {
			// flag and newsid become path segments and the device id a query parameter. For
			// example flag "1" and newsid "42" give a path ending in /news/store/1/42?robot=
			// followed by the device id.
			String tempUrl = "http://hk.dahe.cn/news/store/" + flag + "/"
					+ newsid + "?robot=" + AppApplication.deviceId;
			Log.e("url", tempUrl);
			// Sent as a GET with no body and without the progress dialog, so neither handler calls
			// hideProgressDialog.
			HttpAPI.getAsyncHttpClient(context).get(context, tempUrl,
					new JsonHttpResponseHandler(ENCODING) {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							if (DEBUG) {
								Log.d(TAG, "statusCode:" + statusCode
										+ ";response:" + response.toString());
							}
							Log.e(TAG, "收藏结果response:" + response.toString());
							BaseVo<BaseVariable> basevo = new BaseVo<BaseVariable>();
							// The anonymous JsonToVariables supplies a fresh BaseVariable and its
							// convert returns it untouched, so the result carries only what
							// convertJsonToBaseVO fills itself.
							basevo = BaseVo.convertJsonToBaseVO(context,
									response, basevo,
									new JsonToVariables<BaseVariable>() {

										@Override
										public BaseVariable getVariableInstance() {
											return new BaseVariable();
										}

										@Override
										public BaseVariable convert(
												BaseVariable obj,
												JSONObject variablesJson) {
											return obj;
										}
									});
							callBack.onSuccess(basevo);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseBody, Throwable error) {
							// No toast is shown on this failure path; reporting is left to the
							// caller's onFailure.
							callBack.onFailure(error.toString());
							if (DEBUG) {
								Log.d(TAG, "statusCode:" + statusCode
										+ ";response:" + responseBody);
							}
							Log.e(TAG, "收藏onFailure" + responseBody);
						}

					});
		}
	}

	/**
	 * 一键取消收藏 取消所有已收藏的新闻
	 * 
	 * @param context
	 * @param msg
	 * @param callBack
	 */
	public static void delStore(final Context context, final String msg,
			final HttpRequestCallback<BaseVo> callBack) {
		if (!Utils.checkNet(context)) {
			ToastUtil.showToast(context, "网络无连接，请检查网络");
		} else {
			showProgressDialog(context, msg);
			// Only robot is sent, so the server identifies whose stored items to remove by the
			// device id alone.
			String tempUrl = "http://hk.dahe.cn/news/delstore";
			Log.e("", "tempUrl=" + tempUrl);
			Map<String, String> map = new HashMap<String, String>();
			map.put("robot", AppApplication.deviceId);

			RequestParams params = new RequestParams(map);
			Log.e("param", "保存订阅" + params.toString());
			// Uses the post overload without a Context, so the library has no context to group
			// this request under.
			HttpAPI.getAsyncHttpClient(context).post(tempUrl, params,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							if (DEBUG) {
								Log.d(TAG, "statusCode:" + statusCode
										+ ";response:" + response.toString());
							}

							Log.e(TAG, "一键取消收藏response:" + response.toString());

							BaseVo<BaseVariable> basevo = new BaseVo<BaseVariable>();
							// Same pass-through converter as collect: only the base reply fields
							// end up in basevo.
							basevo = BaseVo.convertJsonToBaseVO(context,
									response, basevo,
									new JsonToVariables<BaseVariable>() {

										@Override
										public BaseVariable getVariableInstance() {
											return new BaseVariable();
										}

										@Override
										public BaseVariable convert(
												BaseVariable obj,
												JSONObject variablesJson) {
											return obj;
										}
									});
							callBack.onSuccess(basevo);

							hideProgressDialog();
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable error) {
							super.onFailure(statusCode, headers,
									responseString, error);
							// The caller hears of the failure before the toast; the dialog shown
							// above is closed last.
							callBack.onFailure(error.toString());
							if (DEBUG) {
								Log.d(TAG, "statusCode:" + statusCode
										+ ";responseBody:" + error
										+ ";errorMsg:" + error.getMessage());
							}
							Log.e(TAG, "onFailure:" + error.getMessage());
							try {
								// Falls back to a fixed operation-failed text when the throwable
								// has no message.
								if (TextUtils.isEmpty(error.getMessage())) {
									ToastUtil.showToast(context, "操作失败！");
								} else {
									ToastUtil.showToast(context,
											error.getMessage());
								}
							} catch (Exception e) {
							}
							hideProgressDialog();
						}

					});
		}
	}

	/**
	 * 点赞和反赞接口
	 * 
	 * @param context
	 * @param msg
	 * @param newsid
	 *            --资讯id.
	 * @param flag
	 * @param callBack
	 */
	public static void likeOrDislike(final Context context, final String msg,
			String newsid, String flag, final HttpRequestCallback<BaseVo> callBack) {
		if (!Utils.checkNet(context)) {
			ToastUtil.showToast(context, "网络无连接，请检查网络");
		} else {
			showProgressDialog(context, msg);
			String tempUrl = "http://hk.dahe.cn/news/zc";
			Log.e("", "tempUrl=" + tempUrl);
			Map<String, String> map = new HashMap<String, String>();
			// nid is the item id; flag is forwarded unchanged as type, alongside the device id.
			map.put("nid", newsid);
			map.put("type", flag);
			map.put("robot", AppApplication.deviceId);

			RequestParams params = new RequestParams(map);
			HttpAPI.getAsyncHttpClient(context).post(context, tempUrl, params,
					new JsonHttpResponseHandler(ENCODING) {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							if (DEBUG) {
								Log.d(TAG, "statusCode:" + statusCode
										+ ";response:" + response.toString());
							}

							Log.e(TAG, "点赞response:" + response.toString());

							BaseVo<BaseVariable> basevo = new BaseVo<BaseVariable>();
							// The pass-through converter again, so callers get only the base reply
							// fields.
							basevo = BaseVo.convertJsonToBaseVO(context,
									response, basevo,
									new JsonToVariables<BaseVariable>() {

										@Override
										public BaseVariable getVariableInstance() {
											return new BaseVariable();
										}

										@Override
										public BaseVariable convert(
												BaseVariable obj,
												JSONObject variablesJson) {
											return obj;
										}
									});
							callBack.onSuccess(basevo);

							// Closed after onSuccess returns, so the dialog stays up while the
							// caller handles the result.
							hideProgressDialog();
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable error) {
							super.onFailure(statusCode, headers,
									responseString, error);
							callBack.onFailure(error.toString());
							if (DEBUG) {
								Log.d(TAG, "statusCode:" + statusCode
										+ ";responseBody:" + error
										+ ";errorMsg:" + error.getMessage());
							}
							Log.e(TAG, "onFailure:" + error.getMessage());
							try {
								if (TextUtils.isEmpty(error.getMessage())) {
									ToastUtil.showToast(context, "操作失败！");
								} else {
									ToastUtil.showToast(context,
											error.getMessage());
								}
							} catch (Exception e) {
							}
							hideProgressDialog();
						}

					});
		}
	}

	/**
	 * 
	 * 获取频道列表
	 * 
	 * @param context
	 * @param msg
	 * @param callBack
	 */
	public static void getBoard(final Context context, final String msg,
			final HttpRequestCallback<BaseVo<BaseVariable>> callBack) {
		if (!Utils.checkNet(context)) {
			ToastUtil.showToast(context, "网络无连接，请检查网络");
			// An early return replaces the else block used elsewhere; the effect is the same
			// toast-only outcome.
			return;
		}

		String tempUrl = "http://hk.dahe.cn/channel/listByUser";
		Map<String, String> map = new HashMap<String, String>();
		map.put("robot", AppApplication.deviceId);

		RequestParams params = new RequestParams(map);

		Log.e("", "params~" + params.toString());
		Log.e("url", tempUrl);
		// No progress dialog is shown for this request, so neither handler calls
		// hideProgressDialog.
		HttpAPI.getAsyncHttpClient(context).post(context, tempUrl, params,
				new JsonHttpResponseHandler(ENCODING) {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseBody, Throwable error) {
						super.onFailure(statusCode, headers, responseBody,
								error);
						callBack.onFailure(error.toString());
						if (DEBUG) {
							Log.d(TAG, "statusCode:" + statusCode
									+ ";responseBody:" + responseBody
									+ ";errorMsg:" + error.getMessage());
						}
						Log.e(TAG, "onFailure:" + error.getMessage());
						try {
							if (TextUtils.isEmpty(error.getMessage())) {
								ToastUtil.showToast(context, "获取数据失败");
							} else {
								ToastUtil.showToast(context, error.getMessage());
							}
						} catch (Exception e) {
						}
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						if (DEBUG) {
							Log.d(TAG, "statusCode:" + statusCode
									+ ";response:" + response.toString());
						}
						Log.e(TAG, "数据结果response:" + response.toString());
						BaseVo<BaseVariable> basevo = new BaseVo<BaseVariable>();
						try {
							// callBack.onSuccess sits inside the try, so an exception thrown by
							// the caller's onSuccess is also caught and followed by onFailure with
							// the parse-error text.
							basevo = BoardVariable.convertToBoardList(context,
									response, basevo);

							callBack.onSuccess(basevo);
						} catch (Exception e) {
							e.printStackTrace();
							callBack.onFailure("解析错误");
						}
					}
				});

	}

	/**
	 * 
	 * 获取用户收藏的资讯列表
	 * 
	 * @param context
	 * @param msg
	 * @param page
	 *            --页码
	 * @param callBack
	 */
	public static void getFav(Context context, String msg, int page,
			final HttpRequestCallback<BaseVo> callBack) {
		if (!Utils.checkNet(context)) {
			ToastUtil.showToast(context, "网络无连接，请检查网络");
			return;
		}
		// page becomes the last path segment; page 2, for example, gives a path ending in
		// /news/mystore/2.
		String tempUrl = "http://hk.dahe.cn/news/mystore/" + page;
		Log.e("url", tempUrl);
		// Posts with null params, so no form field is sent and no dialog is shown, unlike getFav2.
		HttpAPI.getAsyncHttpClient(context).post(context, tempUrl, null,
				new JsonHttpResponseHandler(ENCODING) {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseBody, Throwable error) {
						super.onFailure(statusCode, headers, responseBody,
								error);
						callBack.onFailure(error.toString());
						if (DEBUG) {
							Log.d(TAG, "statusCode:" + statusCode
									+ ";responseBody:" + responseBody
									+ ";errorMsg:" + error.getMessage());
						}
						Log.e(TAG, "onFailure:" + error.getMessage());
						try {
							if (TextUtils.isEmpty(error.getMessage())) {
								ToastUtil.showToast(context, "获取数据失败");
							} else {
								ToastUtil.showToast(context, error.getMessage());
							}
						} catch (Exception e) {
						}
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						if (DEBUG) {
							Log.d(TAG, "statusCode:" + statusCode
									+ ";response:" + response.toString());
						}
						Log.e(TAG, "数据结果response:" + response.toString());
						BaseVo<BaseVariable> basevo = new BaseVo<BaseVariable>();
						try {
							// Parsed with FavVariable; as in getBoard, an exception from the
							// caller's onSuccess also lands in the catch.
							basevo = FavVariable.convertToFavList(context,
									response, basevo);

							callBack.onSuccess(basevo);
						} catch (Exception e) {
							e.printStackTrace();
							callBack.onFailure("解析错误");
						}
					}
				});
	}

	/**
	 * 获取用户收藏的资讯列表
	 * 
	 * @param context
	 * @param msg
	 * @param page
	 *            --页码
	 * @param callBack
	 */
	public static void getFav2(final Context context, final String msg,
			int page, final HttpRequestCallback<BaseVo> callBack) {
		if (!Utils.checkNet(context)) {
			ToastUtil.showToast(context, "网络无连接，请检查网络");
			return;
		} else {
			// Unlike getFav, this variant shows the dialog when msg is non-empty and sends robot
			// in the body.
			showProgressDialog(context, msg);
			String tempUrl = "http://hk.dahe.cn/news/mystore/" + page;
			Log.e("url", "url=" + tempUrl);
			Map<String, String> map = new HashMap<String, String>();

			map.put("robot", AppApplication.deviceId);

			RequestParams params = new RequestParams(map);
			Log.e("", "params~" + params.toString());
			HttpAPI.getAsyncHttpClient(context).post(context, tempUrl, params,
					new JsonHttpResponseHandler(ENCODING) {
						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseBody, Throwable error) {
							super.onFailure(statusCode, headers, responseBody,
									error);
							callBack.onFailure(error.toString());
							// Here the dialog is closed right after the caller is notified, before
							// logging and toasting.
							hideProgressDialog();
							if (DEBUG) {
								Log.d(TAG, "statusCode:" + statusCode
										+ ";responseBody:" + responseBody
										+ ";errorMsg:" + error.getMessage());
							}
							Log.e(TAG, "onFailure:" + error.getMessage());
							try {
								if (TextUtils.isEmpty(error.getMessage())) {
									ToastUtil.showToast(context, "获取数据失败");
								} else {
									ToastUtil.showToast(context,
											error.getMessage());
								}
							} catch (Exception e) {
							}
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							if (DEBUG) {
								Log.d(TAG, "statusCode:" + statusCode
										+ ";response:" + response.toString());
							}
							BaseVo<BaseVariable> basevo = new BaseVo<BaseVariable>();

							try {
								// Parsed with the article-list converter rather than FavVariable.
								// The catch only prints the trace, so onSuccess below still runs
								// with basevo.
								basevo = ArticleVariable
										.convertToArticleList(context, response,
												basevo);
							} catch (Exception e) {
								e.printStackTrace();
							}
							callBack.onSuccess(basevo);
							hideProgressDialog();
						}
					});
		}
	}

	/**
	 * 获取频道信息
	 * 
	 * @param context
	 * @param msg
	 * @param callBack
	 */
	public static void getTopic(final Context context, final String msg,
			final HttpRequestCallback<BaseVo> callBack) {
		if (!Utils.checkNet(context)) {
			ToastUtil.showToast(context, "网络无连接，请检查网络");
		} else {
			String tempUrl = "http://hk.dahe.cn/channel/bydep";
			Log.e("", "tempUrl=" + tempUrl);
			Map<String, String> map = new HashMap<String, String>();
			map.put("robot", AppApplication.deviceId);

			RequestParams params = new RequestParams(map);
			// Posted without a Context and without a dialog; only the device id is sent.
			HttpAPI.getAsyncHttpClient(context).post(tempUrl, params,
					new JsonHttpResponseHandler(ENCODING) {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							Log.e(TAG, "statusCode:" + statusCode + "response"
									+ response.toString());
							BaseVo<BaseVariable> basevo = new BaseVo<BaseVariable>();
							try {
								// Builds the channel category list; exceptions from the conversion
								// or from the caller's onSuccess both become onFailure with the
								// parse-error text.
								basevo = SubItemCategoryVariable
										.convertToSubItemCategoryList(context,
												response, basevo);

								callBack.onSuccess(basevo);
							} catch (Exception e) {
								e.printStackTrace();
								callBack.onFailure("解析错误");
							}

						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseBody, Throwable error) {
							super.onFailure(statusCode, headers, responseBody,
									error);
							// No dialog was shown for this call, so this path only reports, logs
							// and toasts.
							callBack.onFailure(error.toString());
							if (DEBUG) {
								Log.d(TAG, "statusCode:" + statusCode
										+ ";responseBody:" + responseBody
										+ ";errorMsg:" + error.getMessage());
							}
							Log.e(TAG, "onFailure:" + error.getMessage());
							try {
								if (TextUtils.isEmpty(error.getMessage())) {
									ToastUtil.showToast(context, "获取数据失败");
								} else {
									ToastUtil.showToast(context,
											error.getMessage());
								}
							} catch (Exception e) {
							}

						}
					});
		}
	}

	/**
	 * 保存频道的设置
	 * 
	 * @param context
	 * @param msg
	 * @param idStr
	 * @param callBack
	 */
	public static void saveTopic(final Context context, final String msg,
			String idStr, final HttpRequestCallback<BaseVo<BaseVariable>> callBack) {
		if (!Utils.checkNet(context)) {
			ToastUtil.showToast(context, "网络无连接，请检查网络");
		} else {
			String tempUrl = "http://hk.dahe.cn/channel/subscript";
			Log.e("", "tempUrl=" + tempUrl);
			Map<String, String> map = new HashMap<String, String>();
			// idStr is sent as-is in the single cls field, so any list format it holds is decided
			// by the caller.
			map.put("cls", idStr);
			map.put("robot", AppApplication.deviceId);

			RequestParams params = new RequestParams(map);
			Log.e("param", "保存订阅" + params.toString());
			HttpAPI.getAsyncHttpClient(context).post(context, tempUrl, params,
					new JsonHttpResponseHandler(ENCODING) {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							if (DEBUG) {
								Log.d(TAG, "statusCode:" + statusCode
										+ ";response:" + response.toString());
							}
							Log.e(TAG, "----response.toString()----"
									+ response.toString());
							BaseVo<BaseVariable> basevo = new BaseVo<BaseVariable>();
							try {
								// Conversion and the caller's onSuccess share this try, so either
								// throwing yields onFailure with the parse-error text.
								basevo = BaseVo.convertJsonToBaseVO(context,
										response, basevo,
										new JsonToVariables<BaseVariable>() {

											@Override
											public BaseVariable getVariableInstance() {
												return new BaseVariable();
											}

											@Override
											public BaseVariable convert(
													BaseVariable obj,
													JSONObject variablesJson) {
												return obj;
											}
										});
								callBack.onSuccess(basevo);
							} catch (Exception e) {
								e.printStackTrace();
								callBack.onFailure("解析错误");
							}

						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable error) {
							super.onFailure(statusCode, headers,
									responseString, error);
							callBack.onFailure(error.toString());
							if (DEBUG) {
								Log.d(TAG, "statusCode:" + statusCode
										+ ";responseString:" + responseString
										+ ";errorMsg:" + error.getMessage());
							}
							Log.e(TAG, "onFailure:" + error.getMessage());
							try {
								if (TextUtils.isEmpty(error.getMessage())) {
									ToastUtil.showToast(context, "获取数据失败");
								} else {
									ToastUtil.showToast(context,
											error.getMessage());
								}
							} catch (Exception e) {
							}

						}

					});
		}
	}
	
	/**
	 * 设置单个频道
	 * 
	 * @param context
	 * @param msg
	 * @param idStr
	 * @param type
	 * @param callBack
	 */
	public static void singleSave(final Context context, final String msg,
			String idStr, String type, final HttpRequestCallback<BaseVo> callBack) {
		if (!Utils.checkNet(context)) {
			ToastUtil.showToast(context, "网络无连接，请检查网络");
		} else {
			// type becomes the last path segment and idStr is sent as cid; type "1", for example,
			// gives a path ending in subscriptByOne/1.
			String tempUrl = "http://hk.dahe.cn/channel/subscriptByOne/" + type;
			Log.e("", "tempUrl=" + tempUrl);
			Map<String, String> map = new HashMap<String, String>();
			map.put("cid", idStr);
			map.put("robot", AppApplication.deviceId);

			RequestParams params = new RequestParams(map);
			Log.e("param", "保存订阅" + params.toString());
			HttpAPI.getAsyncHttpClient(context).post(context, tempUrl, params,
					new JsonHttpResponseHandler(ENCODING) {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							if (DEBUG) {
								Log.d(TAG, "statusCode:" + statusCode
										+ ";response:" + response.toString());
							}
							Log.e(TAG, "----response.toString()----"
									+ response.toString());
							BaseVo<BaseVariable> basevo = new BaseVo<BaseVariable>();
							try {
								// The same pass-through converter as saveTopic, with the same
								// catch covering the caller's onSuccess.
								basevo = BaseVo.convertJsonToBaseVO(context,
										response, basevo,
										new JsonToVariables<BaseVariable>() {

											@Override
											public BaseVariable getVariableInstance() {
												return new BaseVariable();
											}

											@Override
											public BaseVariable convert(
													BaseVariable obj,
													JSONObject variablesJson) {
												return obj;
											}
										});
								callBack.onSuccess(basevo);
							} catch (Exception e) {
								e.printStackTrace();
								callBack.onFailure("解析错误");
							}

						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable error) {
							super.onFailure(statusCode, headers,
									responseString, error);
							callBack.onFailure(error.toString());
							if (DEBUG) {
								Log.d(TAG, "statusCode:" + statusCode
										+ ";responseString:" + responseString
										+ ";errorMsg:" + error.getMessage());
							}
							Log.e(TAG, "onFailure:" + error.getMessage());
							try {
								if (TextUtils.isEmpty(error.getMessage())) {
									ToastUtil.showToast(context, "获取数据失败");
								} else {
									ToastUtil.showToast(context,
											error.getMessage());
								}
							} catch (Exception e) {
							}

						}

					});
		}
	}

	/**
	 * 搜索接口
	 * 
	 * @param context
	 * @param msg
	 * @param keyword
	 *            关键字
	 * @param callBack
	 */
	public static void search(final Context context, final String msg,
			String keyword, final HttpRequestCallback<BaseVo> callBack) {
		if (!Utils.checkNet(context)) {
			ToastUtil.showToast(context, "网络无连接，请检查网络");
		} else {
			showProgressDialog(context, msg);
			String tempUrl = "http://hk.dahe.cn/dahe/common/search";
			// Fields are added straight to an empty RequestParams rather than built from a map;
			// keyword and robot are the only two sent.
			RequestParams params = new RequestParams();
			StringBuilder data = new StringBuilder();

			params.add("keyword", keyword);
			params.add("robot", AppApplication.deviceId);

			Log.e("url", tempUrl);
			HttpAPI.getAsyncHttpClient(context).post(context, tempUrl, params,
					new JsonHttpResponseHandler(ENCODING) {
						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseBody, Throwable error) {
							super.onFailure(statusCode, headers, responseBody,
									error);
							// Notifies the caller, then closes the dialog before logging and
							// toasting.
							callBack.onFailure(error.toString());
							hideProgressDialog();
							if (DEBUG) {
								Log.d(TAG, "statusCode:" + statusCode
										+ ";responseBody:" + responseBody
										+ ";errorMsg:" + error.getMessage());
							}
							Log.e(TAG, "onFailure:" + error.getMessage());
							try {
								if (TextUtils.isEmpty(error.getMessage())) {
									ToastUtil.showToast(context, "获取数据失败");
								} else {
									ToastUtil.showToast(context,
											error.getMessage());
								}
							} catch (Exception e) {
							}
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							// The dialog is closed before parsing, so it disappears even when the
							// parse then fails and onFailure follows.
							hideProgressDialog();
							if (DEBUG) {
								Log.d(TAG, "statusCode:" + statusCode
										+ ";response:" + response.toString());
							}
							Log.e(TAG, "数据结果response:" + response.toString());
							BaseVo<BaseVariable> basevo = new BaseVo<BaseVariable>();
							try {
								// SearchVariable builds the result list; an exception from it or
								// from the caller's onSuccess is reported as a parse error.
								basevo = SearchVariable.convertToSearch(
										context, response, basevo);

								callBack.onSuccess(basevo);
							} catch (Exception e) {
								e.printStackTrace();
								callBack.onFailure("解析错误");
							}
						}
					});
		}
	}

	/**
	 * 排序.
	 * 
	 * @param context
	 * @param msg
	 * @param ids
	 *            --频道id
	 * @param callBack
	 */
	public static void sort(final Context context, final String msg,
			String[] ids, final HttpRequestCallback<BaseVo<BaseVariable>> callBack) {
		if (!Utils.checkNet(context)) {
			ToastUtil.showToast(context, "网络无连接，请检查网络");
		} else {
			// A null array returns silently after the network check, with no toast and no
			// callback.
			if (ids == null)
				return;
			String tempUrl = "http://hk.dahe.cn/channel/sort";
			RequestParams params = new RequestParams();
			StringBuilder data = new StringBuilder();

			// Joins the ids with commas and no trailing comma: {"3","7","12"} yields "3,7,12", a
			// single id yields just that id, and an empty array yields "".
			for (int i = 0; i < ids.length; i++) {
				if (i == ids.length - 1) {
					data.append(ids[i]);
				} else {
					data.append(ids[i] + ",");
				}
			}

			params.add("channels", data.toString());
			params.add("robot", AppApplication.deviceId);

			Log.e("url", tempUrl);
			HttpAPI.getAsyncHttpClient(context).post(context, tempUrl, params,
					new JsonHttpResponseHandler(ENCODING) {
						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseBody, Throwable error) {
							super.onFailure(statusCode, headers, responseBody,
									error);
							callBack.onFailure(error.toString());
							if (DEBUG) {
								Log.d(TAG, "statusCode:" + statusCode
										+ ";responseBody:" + responseBody
										+ ";errorMsg:" + error.getMessage());
							}
							Log.e(TAG, "onFailure:" + error.getMessage());
							try {
								if (TextUtils.isEmpty(error.getMessage())) {
									ToastUtil.showToast(context, "获取数据失败");
								} else {
									ToastUtil.showToast(context,
											error.getMessage());
								}
							} catch (Exception e) {
							}
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							if (DEBUG) {
								Log.d(TAG, "statusCode:" + statusCode
										+ ";response:" + response.toString());
							}
							Log.e(TAG, "数据结果response:" + response.toString());
							BaseVo<BaseVariable> basevo = new BaseVo<BaseVariable>();
							try {
								// null is passed where other calls pass a JsonToVariables. Any
								// exception from the conversion or from onSuccess is reported
								// through onFailure with the parse-error text.
								basevo = BaseVo.convertJsonToBaseVO(context,
										response, basevo, null);

								callBack.onSuccess(basevo);
							} catch (Exception e) {
								e.printStackTrace();
								callBack.onFailure("解析错误");
							}
						}
					});
		}
	}

	/**
	 * 第三方登入接口
	 * 
	 * @param context
	 * @param msg
	 * @param from
	 * @param openid
	 * @param nickname
	 * @param type
	 * @param info
	 *            --用户信息
	 * @param callBack
	 */
	public static void thirdLogin(final Context context, final String msg,
			String from, String openid, String nickname, String type,
			String info, final HttpRequestCallback<BaseVo> callBack) {
		if (!Utils.checkNet(context)) {
			ToastUtil.showToast(context, "网络无连接，请检查网络");
		} else {
			// Sent over HTTPS without robot; from, openid, type and nickname go out under their
			// own names.
			String tempUrl = "https://hk.dahe.cn/user/thiredload";
			RequestParams params = new RequestParams();

			params.add("from", from);
			params.add("openid", openid);
			params.add("type", type);
			params.add("nickname", nickname);
			// The info argument travels under the field name msg; the method's own msg parameter
			// is not sent and shows no dialog.
			params.add("msg", info);

			Log.e("url", tempUrl);
			HttpAPI.getAsyncHttpClient(context).post(context, tempUrl, params,
					new JsonHttpResponseHandler(ENCODING) {
						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseBody, Throwable error) {
							super.onFailure(statusCode, headers, responseBody,
									error);
							callBack.onFailure(error.toString());
							if (DEBUG) {
								Log.d(TAG, "statusCode:" + statusCode
										+ ";responseBody:" + responseBody
										+ ";errorMsg:" + error.getMessage());
							}
							Log.e(TAG, "onFailure:" + error.getMessage());
							try {
								if (TextUtils.isEmpty(error.getMessage())) {
									ToastUtil.showToast(context, "获取数据失败");
								} else {
									ToastUtil.showToast(context,
											error.getMessage());
								}
							} catch (Exception e) {
							}
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							if (DEBUG) {
								Log.d(TAG, "statusCode:" + statusCode
										+ ";response:" + response.toString());
							}
							Log.e(TAG, "数据结果response:" + response.toString());
							BaseVo<BaseVariable> basevo = new BaseVo<BaseVariable>();
							try {
								// Unlike doLogin, the converter's return value is assigned, and
								// parse errors reach the caller as onFailure instead of being
								// swallowed.
								basevo = LoginInfoVariable.convertToLoginInfo(
										context, response, basevo);

								callBack.onSuccess(basevo);
							} catch (Exception e) {
								e.printStackTrace();
								callBack.onFailure("解析错误");
							}
						}
					});
		}
	}

	/**
	 * 清除登入信息.
	 */
	public static void removeCookie() {
		// Delegates entirely to HttpAPI; nothing in this class, pd included, is touched.
		HttpAPI.removeCookie();
	}

	/**
	 * Delegates to HttpAPI with the context. Only requests sent through the Context overload of
	 * post are grouped under a context, while delStore and getTopic post without one.
	 */
	public static void cancelRequest(Context context) {
		HttpAPI.cancelRequest(context);
	}

	/**
	 * Package-private so other classes in the package can close the shared dialog. A dismiss that
	 * throws, as it can once the owning window is gone, is swallowed, and finally still clears pd
	 * so the next show builds a fresh dialog.
	 */
	static void hideProgressDialog() {
		if (null != pd) {
			try {
				pd.dismiss();
			} catch (Exception e) {

			} finally {
				pd = null;
			}
		}
	}

	@SuppressLint("InlinedApi")
	private static void showProgressDialog(Context context, String msg) {
		// A null or empty msg means no dialog, which is how callers opt out while still making the
		// request.
		if (TextUtils.isEmpty(msg))
			return;
		// A dialog is built only when none exists, using MyDialogStyle and the loaddialog layout.
		// A reused dialog keeps the context it was first built with, even when a later call passes
		// another context.
		if (pd == null) {
			pd = new Dialog(context, R.style.MyDialogStyle);
			pd.setContentView(R.layout.loaddialog);
		}
		try {
			// A failing show is swallowed; pd stays set, so the next hideProgressDialog still
			// clears it.
			pd.show();
		} catch (Exception e) {
		}

	}

}
