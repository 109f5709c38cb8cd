/*
 * Builds POST requests for the shop backend's endpoints and adds them to the shared NoHttp request
 * queue. Each request is tagged with the caller's what id, so one listener can tell replies apart.
 * Most user-scoped calls go through requestWithLoginCheck or requestWithBeanCallback. These parse
 * the reply into HttpRespBean and, on code 4000, show the server message, set the shared
 * UserSession.needLogin flag and start MainActivity on the home tab with isGoLogin set. The other
 * calls hand the listener straight to the queue and skip that handling. User ids come either from
 * parameters or from UserSession, so several methods need a signed-in user before they are called.
 */
package com.hzy.dingyoupin.b;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.hzy.dingyoupin.R;
import com.hzy.dingyoupin.app.MainActivity;
import com.hzy.dingyoupin.app.UserSession;
import com.hzy.dingyoupin.bean.HttpRespBean;
import com.hzy.dingyoupin.helper.HttpCallback;
import com.hzy.dingyoupin.util.NoopLogger;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.BasicBinary;
import com.yanzhenjie.nohttp.Binary;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.rest.JsonObjectRequest;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.StringRequest;
import com.yanzhenjie.nohttp.rest.Request;

import java.util.List;

import org.json.JSONObject;

/**
 * Keeps no per-request state besides the Context, so one instance can issue many requests. The
 * Context is used only for toasts and the login redirect.
 */
public class DypApi {

    /**
     * May stay null when the no-arg constructor is used. Then the wrapper listeners skip the
     * toasts and the redirect but still forward every result to the caller.
     */
    Context context;

    /**
     * Instances made this way never show toasts or start MainActivity, because every use of
     * context is guarded by a null check.
     */
    public DypApi() {
    }

    public DypApi(Context context) {
        this.context = context;
    }

    /**
     * Wraps the caller's String listener so every successful HTTP reply is first parsed as
     * HttpRespBean. Whatever the parse result or code, the caller always receives the raw Response
     * unchanged through onSucceed. onStart and onFinish are not forwarded, so callers relying on
     * them for progress UI get no calls on this path.
     */
    public void requestWithLoginCheck(int what, Request request, final OnResponseListener<String> callback) {
        NoHttp.getRequestQueueInstance().add(what, request, new OnResponseListener<String>() {
            @Override
            public void onStart(int i) {

            }

            @Override
            public void onSucceed(int i, Response<String> stringResponse) {
                HttpRespBean respBean = null;
                // Parse errors are swallowed. A body that is not JSON, or is empty, leaves
                // respBean null and falls through to the plain forward below.
                try {
                    respBean = JSON.parseObject(stringResponse.get(), HttpRespBean.class);
                } catch (Exception e) {
                }

                // A null bean means the body could not be read as a response envelope. The caller
                // still gets the raw response and must interpret it itself.
                if (respBean == null) {
                    if (callback != null) {
                        callback.onSucceed(i, stringResponse);
                    }
                } else {
                    // Only code 4000 gets extra handling. Any other code, whether success or
                    // error, is forwarded untouched for the caller to read.
                    switch (respBean.getCode()) {
                        case 4000:
                            if (callback != null) {
                                // The callback runs first, then the toast and redirect. The
                                // caller's onSucceed receives this 4000 reply like any other
                                // response, so it must check the code itself before treating the
                                // body as data.
                                callback.onSucceed(i, stringResponse);
                            }
                            if (context != null) {
                                Toast.makeText(context, respBean.getMessage(), Toast.LENGTH_SHORT).show();
                                // Sets the shared flag read by getProgrammeDetail. While the flag
                                // stays true, that method sends an empty userid even if
                                // currentUser is still set.
                                UserSession.needLogin = true;
                                // The extras tell MainActivity which tab to select and that login
                                // was requested. MainActivity has to read them with the same key
                                // strings.
                                Intent intent = new Intent(context, MainActivity.class);
                                intent.putExtra("radioBtnId", R.id.rb_home);
                                intent.putExtra("isGoLogin", true);
                                context.startActivity(intent);
                            }
                            break;

                        default:
                            if (callback != null) {
                                callback.onSucceed(i, stringResponse);
                            }
                            break;
                    }
                }
            }

            @Override
            public void onFailed(int i, Response<String> stringResponse) {
                // Any transport failure, not only a timeout, shows the network_timeout string
                // before the caller's onFailed runs.
                if (context != null) {
                    Toast.makeText(context, R.string.network_timeout, Toast.LENGTH_SHORT).show();
                }
                if (callback != null) {
                    callback.onFailed(i, stringResponse);
                }
            }

            @Override
            public void onFinish(int i) {

            }
        });
    }

    /**
     * Same flow as requestWithLoginCheck, but the caller gets the parsed HttpRespBean through
     * HttpCallback.onSuccess instead of the raw response. Transport failures go to onStringResult
     * with the raw Response.
     */
    public void requestWithBeanCallback(int what, Request request, final HttpCallback callback) {
        NoHttp.getRequestQueueInstance().add(what, request, new OnResponseListener<String>() {
            @Override
            public void onStart(int i) {

            }

            @Override
            public void onSucceed(int i, Response<String> stringResponse) {
                NoopLogger.log("response=" + stringResponse.get());

                HttpRespBean respBean = null;
                try {
                    respBean = JSON.parseObject(stringResponse.get(), HttpRespBean.class);
                } catch (Exception e) {
                    // The failure is only logged. respBean stays null and the null branch below
                    // still notifies the caller.
                    NoopLogger.log("parse resp error=" + e.getLocalizedMessage());
                }

                // A failed parse reaches the caller as onSuccess with a null bean. HttpCallback
                // implementations must null-check the bean before reading its code or data.
                if (respBean == null) {
                    if (callback != null) {
                        callback.onSuccess(i, respBean);
                    }
                } else {
                    // Code 4000 goes through the same forward-then-redirect sequence as
                    // requestWithLoginCheck. The bean handed to the caller is the same object
                    // whose message is toasted.
                    switch (respBean.getCode()) {
                        case 4000:
                            if (callback != null) {
                                callback.onSuccess(i, respBean);
                            }
                            if (context != null) {
                                Toast.makeText(context, respBean.getMessage(), Toast.LENGTH_SHORT).show();
                                UserSession.needLogin = true;
                                Intent intent = new Intent(context, MainActivity.class);
                                intent.putExtra("radioBtnId", R.id.rb_home);
                                intent.putExtra("isGoLogin", true);
                                context.startActivity(intent);
                            }
                            break;

                        default:
                            if (callback != null) {
                                callback.onSuccess(i, respBean);
                            }
                            break;
                    }
                }
            }

            @Override
            public void onFailed(int i, Response<String> stringResponse) {
                if (context != null) {
                    Toast.makeText(context, R.string.network_timeout, Toast.LENGTH_SHORT).show();
                }
                if (callback != null) {
                    // Failures arrive through onStringResult rather than onSuccess. That lets a
                    // caller tell transport errors from server replies without a null check.
                    callback.onStringResult(i, stringResponse);
                }
            }

            @Override
            public void onFinish(int i) {

            }
        });
    }


    /**
     * 获取获取分类详情
     *
     * @param what
     * @param classifyId
     * @param classifyChildrenId
     * @param pageNum
     * @param callback
     */
    public void getCategoryDetail(int what, String classifyId, int classifyChildrenId, int pageNum, OnResponseListener<JSONObject> callback) {
        // The only method here that builds a JsonObjectRequest, so its listener receives a parsed
        // JSONObject. It goes straight to the queue, since the login-check wrapper only accepts a
        // String listener. classifyId is sent as a string, while the child id and page number are
        // ints.
        JsonObjectRequest request = new JsonObjectRequest("http://api.shop.example/api/categorys_detail", RequestMethod.POST);
        request.add("classify_id", classifyId);
        request.add("classify_children_id", classifyChildrenId);
        request.add("page_num", pageNum);
        NoHttp.getRequestQueueInstance().add(what, request, callback);
    }

    /**
     * 获取客户方案详情
     *
     * @param what
     * @param orderId
     * @param userId
     * @param token
     * @param callback
     */
    public void getCustomerPlanDetail(int what, int orderId, String userId, String token, OnResponseListener<String> callback) {
        // Routed through requestWithLoginCheck, so a 4000 reply also triggers the toast and
        // redirect when a Context was supplied.
        StringRequest request = new StringRequest("http://api.shop.example/api/kehujingli_fanganxiangqing", RequestMethod.POST);
        request.add("orderid", orderId);
        request.add("userid", userId);
        request.add("token", token);

        requestWithLoginCheck(what, request, callback);
    }


    /**
     * 获取方案详情
     *
     * @param what
     * @param programmeId
     * @param callback
     */
    public void getProgrammeDetail(int what, int programmeId, OnResponseListener<String> callback) {
        StringRequest request = new StringRequest("http://api.shop.example/api/programme_detail", RequestMethod.POST);
        request.add("programme_id", programmeId);
        // The session flag set by the 4000 handlers takes priority over currentUser. For example,
        // after a 4000 reply a later call sends userid as an empty string even if currentUser
        // still holds the previous user. Otherwise the signed-in id is sent, or an empty string
        // when nobody is signed in.
        if (UserSession.needLogin) {
            request.add("userid", "");
        } else {

            if (UserSession.currentUser != null) {
                request.add("userid", UserSession.currentUser.id);
            } else {
                request.add("userid", "");
            }
        }
        // Sent straight to the queue, so a 4000 reply here reaches only the listener, with no
        // redirect.
        NoHttp.getRequestQueueInstance().add(what, request, callback);

    }


    /**
     * 成功案例
     *
     * @param what
     * @param pageNum
     * @param callback
     */
    public void getSuccessCases(int what, int pageNum, OnResponseListener<String> callback) {
        // Paging depends only on pageNum. No user or token is sent, so this call works while
        // signed out.
        StringRequest request = new StringRequest("http://api.shop.example/api/getsuccesscase", RequestMethod.POST);
        request.add("page_num", pageNum);
        NoHttp.getRequestQueueInstance().add(what, request, callback);
    }

    /**
     * 搜索方案/产品
     *
     * @param what
     * @param pageNum
     * @param keyword
     * @param type
     * @param userId
     * @param callback
     */
    public void searchProducts(int what, int pageNum, String keyword, int type, String userId, OnResponseListener<String> callback) {
        // No token is sent and no login check runs, so the listener receives the search reply
        // as-is. userId is passed through without checking.
        StringRequest request = new StringRequest("http://api.shop.example/api/search", RequestMethod.POST);
        request.add("page_num", pageNum);
        request.add("keywords", keyword);
        request.add("type", type);
        request.add("userid", userId);
        NoHttp.getRequestQueueInstance().add(what, request, callback);
    }

    /**
     * 获取搜索关键词记录
     *
     * @param what
     * @param userId
     */
    public void getSearchHistory(int what, String userId, String token, OnResponseListener<String> callback) {
        // Sends a token but uses the plain queue, so an invalid-token reply does not trigger the
        // redirect.
        StringRequest request = new StringRequest("http://api.shop.example/api/search_history", RequestMethod.POST);
        request.add("userid", userId);
        request.add("token", token);
        NoHttp.getRequestQueueInstance().add(what, request, callback);
    }


    public void login(int what, String username, String password, String token, OnResponseListener<String> callback) {
        // Username and password go as plain form fields of the POST. The reply goes directly to
        // the listener with no login-check wrapper.
        StringRequest request = new StringRequest("http://api.shop.example/api/login", RequestMethod.POST);
        request.add("username", username);
        request.add("password", password);
        request.add("token", token);
        NoHttp.getRequestQueueInstance().add(what, request, callback);
    }

    /**
     * 清空搜索记录
     *
     * @param what
     * @param token
     * @param callback
     */
    public void destroyKeywords(int what, String token, OnResponseListener<String> callback) {
        // Takes the user id from UserSession.getCurrentUserId() instead of a parameter, so it
        // reflects whoever is signed in at call time.
        StringRequest request = new StringRequest("http://api.shop.example/api/destroy_keywords", RequestMethod.POST);
        request.add("userid", UserSession.getCurrentUserId());
        request.add("token", token);
        NoHttp.getRequestQueueInstance().add(what, request, callback);
    }

    /**
     * 添加物品到购物车
     *
     * @param what
     * @param goodId
     * @param token
     * @param callback
     */
    public void addToShopcart(int what, String userId, String goodId, String token, OnResponseListener<String> callback) {
        // userId and goodId are strings sent as given. The login-check wrapper handles a 4000
        // reply.
        StringRequest request = new StringRequest("http://api.shop.example/api/add_shopcart", RequestMethod.POST);
        request.add("userid", userId);
        request.add("good_id", goodId);
        request.add("token", token);
        requestWithLoginCheck(what, request, callback);
    }

    /**
     * 从购物车删除物品
     *
     * @param what
     * @param userId
     * @param goodId
     * @param token
     * @param callback
     */
    public void removeFromShopcart(int what, String userId, String goodId, String token, OnResponseListener<String> callback) {
        // Sends the same three fields as addToShopcart and differs only in endpoint.
        StringRequest request = new StringRequest("http://api.shop.example/api/remove_shopcart", RequestMethod.POST);
        request.add("userid", userId);
        request.add("good_id", goodId);
        request.add("token", token);
        requestWithLoginCheck(what, request, callback);
    }

    /**
     * 获取购物车物品列表
     *
     * @param what
     * @param userId
     * @param token
     * @param callback
     */
    public void getShopcartList(int what, String userId, String token, OnResponseListener<String> callback) {
        // Login-checked like the other cart calls. The caller parses the returned list from the
        // raw response.
        StringRequest request = new StringRequest("http://api.shop.example/api/shopcart_list", RequestMethod.POST);
        request.add("userid", userId);
        request.add("token", token);

        requestWithLoginCheck(what, request, callback);
    }

    /**
     * 提交需求
     *
     * @param what
     * @param classifyChildrenId
     * @param userId
     * @param singleBudget
     * @param quantityBudget
     * @param totalBudget
     * @param exampleImages
     * @param remark
     * @param token
     */
    public void submitNeed(int what, int userId, int classifyChildrenId, String singleBudget, String quantityBudget, String totalBudget,
                           List<Binary> exampleImages, String remark, String token, OnResponseListener<String> callback) {

        StringRequest request = new StringRequest("http://api.shop.example/api/need", RequestMethod.POST);
        // The what id is stored as the request's tag and also passed to the queue, so it can be
        // read back from the request object itself.
        request.setTag(what);
        // userId is an int here, while most other methods take it as a String. Both end up as form
        // field values.
        request.add("userid", userId);
        request.add("classify_children_id", classifyChildrenId);
        request.add("single_budget", singleBudget);
        request.add("quantity_budget", quantityBudget);
        request.add("budget", totalBudget);
        // The list of image binaries is added under one array-style field name, so the request
        // carries file parts alongside the text fields.
        request.add("example_image[]", exampleImages);
        request.add("remark", remark);
        request.add("token", token);

        requestWithLoginCheck(what, request, callback);
    }

    /**
     * 获取token
     *
     * @param what
     * @param userId
     * @param userName
     * @param token
     */
    public void getToken(int what, int userId, String userName, String token, OnResponseListener<String> callback) {
        // Uses the plain queue, so any reply code, including 4000, is left for the listener to
        // handle.
        StringRequest request = new StringRequest("http://api.shop.example/api/getToken", RequestMethod.POST);
        request.add("userid", userId);
        request.add("username", userName);
        request.add("token", token);
        NoHttp.getRequestQueueInstance().add(what, request, callback);
    }

    /**
     * 获取商品详情
     *
     * @param what
     * @param goodId
     */
    public void getGoodDetail(int what, int goodId, OnResponseListener<String> callback) {
        StringRequest request = new StringRequest("http://api.shop.example/api/good_detail", RequestMethod.POST);
        request.add("good_id", goodId);
        // Unlike getProgrammeDetail, only currentUser decides the userid here. The needLogin flag
        // is ignored, so a user id may still be sent after a 4000 reply.
        if (UserSession.currentUser == null) {
            request.add("userid", "");
        } else {
            request.add("userid", UserSession.currentUser.id);
        }
        NoHttp.getRequestQueueInstance().add(what, request, callback);
    }

    /**
     * 提交问题反馈
     *
     * @param what
     * @param userId
     * @param content
     * @param token
     * @param callback
     */
    public void submitFeedback(int what, int userId, String content, String token, final OnResponseListener<String> callback) {
        // Login-checked. content is sent as given, with no length or emptiness check in this
        // method.
        StringRequest request = new StringRequest("http://api.shop.example/api/feedback_problem", RequestMethod.POST);
        request.add("userid", userId);
        request.add("content", content);
        request.add("token", token);

        requestWithLoginCheck(what, request, callback);
    }

    public void getOrderedList(int what, int userId, String token, final OnResponseListener<String> callback) {
        // Same fields and flow as getOrderingList, differing only in endpoint.
        StringRequest request = new StringRequest("http://api.shop.example/api/ordered_list", RequestMethod.POST);
        request.add("userid", userId);
        request.add("token", token);

        requestWithLoginCheck(what, request, callback);
    }

    /**
     * 获取未完成的订单列表
     *
     * @param what
     * @param userId
     */
    public void getOrderingList(int what, int userId, String token, final OnResponseListener<String> callback) {
        // userId is an int parameter rather than read from UserSession, so this call does not
        // depend on currentUser being set.
        StringRequest request = new StringRequest("http://api.shop.example/api/ordering_list", RequestMethod.POST);
        request.add("userid", userId);
        request.add("token", token);
        requestWithLoginCheck(what, request, callback);
    }

    /**
     * 客户查看客户经理方案详情
     *
     * @param what
     * @param orderId
     * @param token
     */
    public void getCustomerDesignDetail(int what, String orderId, String token, final OnResponseListener<String> callback) {
        StringRequest request = new StringRequest("http://api.shop.example/api/kehu_fanganxiangqing", RequestMethod.POST);
        request.add("orderid", orderId);
        request.add("token", token);
        // Reads UserSession.currentUser.id with no null check. This call must only run while a
        // user is signed in; with currentUser null it throws NullPointerException before anything
        // is queued.
        request.add("userid", UserSession.currentUser.id);

        requestWithLoginCheck(what, request, callback);
    }

    /**
     * 提交客户对方案的回复
     *
     * @param what
     * @param id
     * @param goodsId
     * @param token
     * @param callback
     */
    public void submitServiceReply(int what, int id, String goodsId, String token, final OnResponseListener<String> callback) {
        // Has the same currentUser precondition as the design-detail calls. id is numeric while
        // goodsId is a String.
        StringRequest request = new StringRequest("http://api.shop.example/api/service_replay", RequestMethod.POST);
        request.add("id", id);
        request.add("goods_id", goodsId);
        request.add("token", token);
        request.add("userid", UserSession.currentUser.id);

        requestWithLoginCheck(what, request, callback);
    }

    public void acknowledgeProgramme(int what, int id, String orderId, String token, final OnResponseListener<String> callback) {
        // orderId is a String and id an int. The user id again comes from currentUser, which must
        // be non-null.
        StringRequest request = new StringRequest("http://api.shop.example/api/acknowledge_programme", RequestMethod.POST);
        request.add("id", id);
        request.add("orderid", orderId);
        request.add("token", token);
        request.add("userid", UserSession.currentUser.id);

        requestWithLoginCheck(what, request, callback);
    }

    /**
     * 客户查看UI设计详情
     *
     * @param what
     * @param orderId
     * @param token
     * @param callback
     */
    public void getDesignDetail(int what, String orderId, String token, final OnResponseListener<String> callback) {
        // Follows the same pattern as getCustomerDesignDetail: order id and token from the caller,
        // user id from currentUser, and a 4000 reply handled by the wrapper.
        StringRequest request = new StringRequest("http://api.shop.example/api/design_detail", RequestMethod.POST);
        request.add("orderid", orderId);
        request.add("token", token);
        request.add("userid", UserSession.currentUser.id);

        requestWithLoginCheck(what, request, callback);
    }

    /**
     * 提交UI设计回复
     *
     * @param what
     * @param id
     * @param token
     * @param callback
     */
    public void replyDesignService(int what, int id, String token, final OnResponseListener<String> callback) {
        StringRequest request = new StringRequest("http://api.shop.example/api/design_service_replay", RequestMethod.POST);
        request.add("id", id);
        request.add("token", token);
        // Needs a signed-in user, for the same reason as the other calls that read currentUser.id
        // directly.
        request.add("userid", UserSession.currentUser.id);

        requestWithLoginCheck(what, request, callback);
    }

    /**
     * 提交确认UI设计的消息
     *
     * @param what
     * @param id
     * @param token
     * @param callback
     */
    public void acknowledgeDesign(int what, String id, String token, final OnResponseListener<String> callback) {
        // id is a String here, unlike the int id in replyDesignService. Both are added as form
        // fields, so the server receives text either way.
        StringRequest request = new StringRequest("http://api.shop.example/api/acknowledge_design", RequestMethod.POST);
        request.add("id", id);
        request.add("token", token);
        request.add("userid", UserSession.currentUser.id);

        requestWithLoginCheck(what, request, callback);
    }

    /**
     * 客户查看打样合同详情
     *
     * @param what
     * @param orderId
     * @param token
     * @param callback
     */
    public void getSampleContractDetail(int what, String orderId, String token, final OnResponseListener<String> callback) {
        StringRequest request = new StringRequest("http://api.shop.example/api/samplecontract_detail", RequestMethod.POST);
        request.add("orderid", orderId);
        request.add("token", token);
        request.add("userid", UserSession.currentUser.id);

        // Needs a signed-in user like its neighbours but uses the plain queue, so a 4000 reply is
        // not turned into a redirect.
        NoHttp.getRequestQueueInstance().add(what, request, callback);
    }

    /**
     * 提交确认的打样合同
     *
     * @param what
     * @param orderId
     * @param token
     * @param callback
     */
    public void acknowledgeSampleContract(int what, String orderId, Binary uploadFile, String token, final OnResponseListener<String> callback) {
        StringRequest request = new StringRequest("http://api.shop.example/api/acknowledge_samplecontract", RequestMethod.POST);
        request.add("orderid", orderId);
        // The uploaded file travels as the image part, next to the order id, token and user id
        // text fields.
        request.add("image", uploadFile);
        request.add("token", token);
        request.add("userid", UserSession.currentUser.id);

        requestWithLoginCheck(what, request, callback);
    }

    /**
     * 客户查看大货75打样
     *
     * @param what
     * @param orderId
     * @param token
     * @param callback
     */
    public void getExampleDetail(int what, String orderId, String token, final OnResponseListener<String> callback) {
        StringRequest request = new StringRequest("http://api.shop.example/api/example_detail", RequestMethod.POST);
        request.add("orderid", orderId);
        request.add("token", token);
        request.add("userid", UserSession.currentUser.id);
        // Reads currentUser.id, so it needs a signed-in user. The reply passes through the login
        // check.
        requestWithLoginCheck(what, request, callback);
    }

    /**
     * 确认大货75打样
     *
     * @param what
     * @param userId
     * @param orderId
     * @param token
     * @param callback
     */
    public void acknowledgeExample(int what, String userId, String orderId, String token, final OnResponseListener<String> callback) {
        // Takes userId from the caller instead of UserSession, so it does not need currentUser to
        // be set.
        StringRequest request = new StringRequest("http://api.shop.example/api/acknowledge_example", RequestMethod.POST);
        request.add("orderid", orderId);
        request.add("userid", userId);
        request.add("token", token);
        requestWithLoginCheck(what, request, callback);
    }

    /**
     * 客户查看大货合同详情
     *
     * @param what
     * @param orderId
     * @param token
     * @param callback
     */
    public void getMassContractDetail(int what, String orderId, String token, final OnResponseListener<String> callback) {
        StringRequest request = new StringRequest("http://api.shop.example/api/masscontract_detail", RequestMethod.POST);
        request.add("orderid", orderId);
        request.add("token", token);
        request.add("userid", UserSession.currentUser.id);
        // Same shape as the other detail lookups that read currentUser.id directly.
        requestWithLoginCheck(what, request, callback);
    }

    /**
     * 大货合同确认未上传图片的情况下的调用
     *
     * @param what
     * @param orderId
     * @param token
     * @param callback
     */
    public void confirmMassContract(int what, String orderId, String token, final OnResponseListener<String> callback) {
        StringRequest request = new StringRequest("http://api.shop.example/api/masscontract_confirm", RequestMethod.POST);
        request.add("orderid", orderId);
        request.add("token", token);
        // Uses getCurrentUserId() instead of currentUser.id. acknowledgeMassContract is the
        // variant that also carries an uploaded image.
        request.add("userid", UserSession.getCurrentUserId());
        requestWithLoginCheck(what, request, callback);
    }

    /**
     * 大货合同确认图片上传成功后的调用
     *
     * @param what
     * @param userId
     * @param orderId
     * @param token
     * @param callback
     */
    public void acknowledgeMassContract(int what, String userId, String orderId, Binary uploadFile, String token, final OnResponseListener<String> callback) {
        StringRequest request = new StringRequest("http://api.shop.example/api/acknowledge_masscontract", RequestMethod.POST);
        request.add("orderid", orderId);
        // The image part is added together with caller-supplied user and order ids. No UserSession
        // state is read.
        request.add("image", uploadFile);
        request.add("userid", userId);
        request.add("token", token);
        requestWithLoginCheck(what, request, callback);
    }

    /**
     * 上传个人头像
     *
     * @param what
     * @param userId
     * @param uploadFile
     * @param token
     */
    public void updateFace(int what, String userId, BasicBinary uploadFile, String token, final OnResponseListener<String> callback) {
        StringRequest request = new StringRequest("http://api.shop.example/api/update_face", RequestMethod.POST);
        request.add("userid", userId);
        // The avatar goes under the face field. This uses the plain queue, so a 4000 reply reaches
        // only the listener.
        request.add("face", uploadFile);
        request.add("token", token);
        NoHttp.getRequestQueueInstance().add(what, request, callback);
    }

    /**
     * 获取物流追踪
     *
     * @param what
     * @param caigouListId
     * @param token
     * @param callback
     */
    public void getOrderTraces(int what, String caigouListId, String token, final OnResponseListener<String> callback) {
        StringRequest request = new StringRequest("http://api.shop.example/api/getOrderTracesByJson", RequestMethod.POST);
        request.add("token", token);
        // Reads currentUser.id directly, so a signed-in user is required. caigouListId is passed
        // through as a String.
        request.add("userid", UserSession.currentUser.id);
        request.add("caigou_list_id", caigouListId);

        requestWithLoginCheck(what, request, callback);
    }

    /**
     * 确认收货
     *
     * @param what
     * @param userId
     * @param orderId
     * @param uploadFile
     * @param token
     * @param callback
     */
    public void confirmReceipt(int what, String userId, String orderId, Binary uploadFile,
                               String token, final OnResponseListener<String> callback) {
        StringRequest request = new StringRequest("http://api.shop.example/api/confirmation_receipt", RequestMethod.POST);
        request.add("orderid", orderId);
        request.add("userid", userId);
        // The signature upload is sent as sign_image, along with caller-supplied order and user
        // ids.
        request.add("sign_image", uploadFile);
        request.add("token", token);

        requestWithLoginCheck(what, request, callback);
    }

    /**
     * 获取订单详情
     *
     * @param what
     * @param userId
     * @param orderId
     * @param token
     * @param callback
     */
    public void getOrderDetail(int what, int userId, String orderId, String token, final OnResponseListener<String> callback) {
        StringRequest request = new StringRequest("http://api.shop.example/api/order_detail", RequestMethod.POST);
        request.add("orderid", orderId);
        // userId is an int parameter here rather than read from UserSession.
        request.add("userid", userId);
        request.add("token", token);

        requestWithLoginCheck(what, request, callback);
    }

    /**
     * 创建订单
     *
     * @param what
     * @param userId
     * @param goodIds
     * @param token
     * @param callback
     */
    public void createOrder(int what, String userId, String goodIds, String remark, String token, final OnResponseListener<String> callback) {
        StringRequest request = new StringRequest("http://api.shop.example/api/create_order", RequestMethod.POST);
        request.add("userid", userId);
        // goodIds is a single string carrying every selected good, sent under good_id exactly as
        // the caller formats it.
        request.add("good_id", goodIds);
        request.add("remark", remark);
        request.add("remark", remark);
        request.add("token", token);

        requestWithLoginCheck(what, request, callback);
    }

    /**
     * 更改订单状态
     *
     * @param what
     * @param orderId
     * @param type
     * @param token
     * @param callback
     */
    public void updateOrderState(int what, String orderId, int type, String token, final OnResponseListener<String> callback) {
        StringRequest request = new StringRequest("http://api.shop.example/api/order_state", RequestMethod.POST);
        request.add("orderid", orderId);
        // type is sent as an int and its value is not checked here. The server decides what each
        // value does.
        request.add("type", type);
        request.add("token", token);
        request.add("userid", UserSession.currentUser.id);

        requestWithLoginCheck(what, request, callback);
    }

    public void confirmFinance(int what, String orderId, int type, final OnResponseListener<String> callback) {
        StringRequest request = new StringRequest("http://api.shop.example/api/finance_confirm", RequestMethod.POST);
        // No token or userid is added, and the reply goes straight to the listener without the
        // login check.
        request.add("orderid", orderId);
        request.add("type", type);
        NoHttp.getRequestQueueInstance().add(what, request, callback);
    }

    public void getBanners(int what, final OnResponseListener<String> callback) {
        // Takes no parameters beyond what. The empty POST's reply goes straight to the listener,
        // and getCategories and getHotProgrammes follow the same shape.
        StringRequest request = new StringRequest("http://api.shop.example/api/banner", RequestMethod.POST);
        NoHttp.getRequestQueueInstance().add(what, request, callback);
    }

    public void getCategories(int what, final OnResponseListener<String> callback) {
        // Parameterless like getBanners. The caller parses the category list from the raw string.
        StringRequest request = new StringRequest("http://api.shop.example/api/categorys", RequestMethod.POST);
        NoHttp.getRequestQueueInstance().add(what, request, callback);
    }

    public void getHotProgrammes(int what, final OnResponseListener<String> callback) {
        // Parameterless and not login-checked, so it can be called while signed out.
        StringRequest request = new StringRequest("http://api.shop.example/api/gethotprogramme", RequestMethod.POST);
        NoHttp.getRequestQueueInstance().add(what, request, callback);
    }

    public void getOrderReason(int what, String token, final OnResponseListener<String> callback) {
        StringRequest request = new StringRequest("http://api.shop.example/api/order_reason", RequestMethod.POST);
        request.add("token", token);
        // Falls back instead of throwing when nobody is signed in. With currentUser null, userid
        // is sent as -100; otherwise it is the signed-in user's id.
        request.add("userid", UserSession.currentUser != null ? UserSession.currentUser.id : -100);

        requestWithLoginCheck(what, request, callback);
    }

    public void submitAfterSale(int what, String reason, String type, String remark, List<Binary> imageFiles, int massListId,
                                int orderId, String token, final OnResponseListener<String> callback) {
        StringRequest request = new StringRequest("http://api.shop.example/api/after_sale", RequestMethod.POST);
        request.add("token", token);
        // Uses the same -100 fallback as getOrderReason when currentUser is null.
        request.add("userid", UserSession.currentUser != null ? UserSession.currentUser.id : -100);
        request.add("reason", reason);
        request.add("type", type);
        request.add("remark", remark);
        // Voucher images go under one array-style field name, like the example images in
        // submitNeed.
        request.add("voucher_image[]", imageFiles);
        request.add("mass_list_id", massListId);
        request.add("orderid", orderId);

        requestWithLoginCheck(what, request, callback);
    }

    public void getAfterSaleList(int what, String token, final OnResponseListener<String> callback) {
        StringRequest request = new StringRequest("http://api.shop.example/api/getaftersale", RequestMethod.POST);
        request.add("token", token);
        // Uses the same currentUser fallback, so it runs without throwing while signed out. The
        // reply still goes through the login check.
        request.add("userid", UserSession.currentUser != null ? UserSession.currentUser.id : -100);

        requestWithLoginCheck(what, request, callback);
    }

    public void getAfterSaleDetail(int what, String afterSaleId, String token, final HttpCallback callback) {
        StringRequest request = new StringRequest("http://api.shop.example/api/aftersaledetail", RequestMethod.POST);
        request.add("token", token);
        // Sends the same -100 fallback when no user is signed in.
        request.add("userid", UserSession.currentUser != null ? UserSession.currentUser.id : -100);
        request.add("id", afterSaleId);

        // The only user of requestWithBeanCallback here, so its callback receives the parsed
        // HttpRespBean, or null on a parse failure, instead of raw text.
        requestWithBeanCallback(what, request, callback);

    }


}
