/*
 * Turns each AppAction call into one form POST named after the call, runs it on a single
 * background thread and delivers the parsed reply to the listener on the main thread. Each public
 * request method only names the endpoint, the type of "data" and the form fields, then calls post.
 * post builds and sends the form, parses the reply and picks a code, and deliver maps that code to
 * one of the three callbacks. Because the executor has one thread, requests run one at a time in
 * the order they were made.
 */
package com.koudai.core;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.koudai.model.AccountBean;
import com.koudai.model.BankListBean;
import com.koudai.model.CardIdBean;
import com.koudai.model.CgBankBean;
import com.koudai.model.ProGroupBean;
import com.koudai.model.SignListBean;
import com.koudai.model.SignPostBean;
import com.koudai.model.SmsCode;
import com.koudai.model.TxLiveTokenBean;
import com.koudai.model.UserIdCardBean;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Posts each request form-encoded to baseUrl + method name on a background thread and answers on
 * the main thread. The reply is {"ret_code","ret_msg","data"}: "0" is success, "-100" is logout.
 */
public class AppActionImpl implements AppAction {
    private static final String CODE_OK = "0";
    private static final String CODE_LOGOUT = "-100";
    /**
     * Not a server code: post sets it itself when anything in the request or the parsing throws,
     * so such cases reach onFailure.
     */
    private static final String CODE_NETWORK = "-1";

    private final String baseUrl;
    private final Gson gson = new Gson();
    /**
     * Bound to the main looper so that callbacks can touch views.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One thread only, so a slow request delays every later one.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public AppActionImpl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    @Override
    public String getUrlByNewId(String id) {
        // The id is appended without URL encoding.
        return baseUrl + "news?id=" + id;
    }

    @Override
    public void getAccount(ActionLogoutCallbackListener<AccountBean> listener) {
        post("getAccount", AccountBean.class, listener);
    }

    @Override
    public void getHomeProList(ActionLogoutCallbackListener<List<ProGroupBean>> listener) {
        // The TypeToken keeps the generic element type, so Gson builds ProGroupBean items rather
        // than plain maps.
        post("getHomeProList", new TypeToken<List<ProGroupBean>>() {}.getType(), listener);
    }

    @Override
    public void getSignList(ActionLogoutCallbackListener<SignListBean> listener) {
        post("getSignList", SignListBean.class, listener);
    }

    @Override
    public void postSign(ActionLogoutCallbackListener<SignPostBean> listener) {
        post("postSign", SignPostBean.class, listener);
    }

    @Override
    public void getCGBankInfo(ActionLogoutCallbackListener<CgBankBean> listener) {
        post("getCGBankInfo", CgBankBean.class, listener);
    }

    @Override
    public void getBankList(ActionLogoutCallbackListener<List<BankListBean>> listener) {
        post("getBankList", new TypeToken<List<BankListBean>>() {}.getType(), listener);
    }

    @Override
    public void uploadCert(String front, String back, ActionLogoutCallbackListener<UserIdCardBean> listener) {
        post("uploadCert", UserIdCardBean.class, listener, "front", front, "back", back);
    }

    @Override
    public void uploadCertConfirm(String name, String requestId, ActionLogoutCallbackListener<Void> listener) {
        // Void.class tells post to skip parsing "data", so success passes null.
        post("uploadCertConfirm", Void.class, listener, "name", name, "request_id", requestId);
    }

    @Override
    public void getTxLiveToken(ActionLogoutCallbackListener<TxLiveTokenBean> listener) {
        post("getTxLiveToken", TxLiveTokenBean.class, listener);
    }

    @Override
    public void bindCardBF(String bank, String bankCard, String name, String idCard, String mobile, String channel,
                           ActionLogoutCallbackListener<CardIdBean> listener) {
        post("bindCardBF", CardIdBean.class, listener, "bank", bank, "bank_card", bankCard, "name", name,
                "id_card", idCard, "mobile", mobile, "channel", channel);
    }

    @Override
    public void reBindCardSms(ActionLogoutCallbackListener<SmsCode> listener) {
        post("reBindCardSms", SmsCode.class, listener);
    }

    @Override
    public void bankVerifyBF(String bindCardId, String smsCode, String orderNo, String liveResult,
                             ActionLogoutCallbackListener<CardIdBean> listener) {
        post("bankVerifyBF", CardIdBean.class, listener, "bind_card_id", bindCardId, "sms_code", smsCode,
                "order_no", orderNo, "live_result", liveResult);
    }

    @Override
    public void unBindCardSms(ActionLogoutCallbackListener<SmsCode> listener) {
        post("unBindCardSms", SmsCode.class, listener);
    }

    @Override
    public void unbindCard(String cardId, String channelId, String smsCode, ActionLogoutCallbackListener<Void> listener) {
        post("unbindCard", Void.class, listener, "card_id", cardId, "channel_id", channelId, "sms_code", smsCode);
    }

    /**
     * @param params name, value, name, value ...; null values are sent empty
     */
    private <T> void post(final String method, final Type type, final ActionLogoutCallbackListener<T> listener,
                          final String... params) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String code;
                String msg;
                T data = null;
                try {
                    StringBuilder form = new StringBuilder();
                    // Params come as name-value pairs. For ("name", "A B", "request_id", "7") the
                    // form is name=A+B&request_id=7, and a null value gives name=.
                    for (int i = 0; i < params.length; i += 2) {
                        form.append(i == 0 ? "" : "&").append(params[i]).append('=')
                                .append(URLEncoder.encode(params[i + 1] == null ? "" : params[i + 1], "UTF-8"));
                    }
                    // The method name is appended directly to baseUrl, with no separator added.
                    HttpURLConnection conn = (HttpURLConnection) new URL(baseUrl + method).openConnection();
                    // 10 seconds to connect and 20 to read; either timeout throws and ends in
                    // CODE_NETWORK.
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(20000);
                    // setDoOutput makes the request a POST with the form as its body.
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(form.toString().getBytes(StandardCharsets.UTF_8));
                    }
                    JsonObject reply;
                    // An HTTP error status makes getInputStream throw, so such replies also end in
                    // the catch below instead of being parsed.
                    try (Reader in = new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8)) {
                        reply = gson.fromJson(in, JsonObject.class);
                    }
                    // A reply without ret_code throws here and is treated like a network failure.
                    // ret_msg is optional and defaults to empty.
                    code = reply.get("ret_code").getAsString();
                    msg = reply.has("ret_msg") ? reply.get("ret_msg").getAsString() : "";
                    // data is parsed only on success; other codes leave it null.
                    if (CODE_OK.equals(code) && type != Void.class) {
                        data = gson.fromJson(reply.get("data"), type);
                    }
                } catch (Exception e) {
                    // Any exception (I/O, malformed JSON or a missing field) becomes code "-1"
                    // with a fixed message, so in that case the server's own message is lost.
                    code = CODE_NETWORK;
                    msg = "网络异常，请稍后重试";
                }
                // Reached exactly once per request, whether it succeeded or not.
                deliver(listener, code, msg, data);
            }
        });
    }

    private <T> void deliver(final ActionLogoutCallbackListener<T> listener, final String code, final String msg,
                             final T data) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Codes other than "0" and "-100", "-1" included, reach onFailure.
                if (CODE_OK.equals(code)) {
                    listener.onSuccess(data);
                } else if (CODE_LOGOUT.equals(code)) {
                    listener.onLogout(code, msg);
                } else {
                    listener.onFailure(code, msg);
                }
            }
        });
    }
}
