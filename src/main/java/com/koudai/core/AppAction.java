/*
 * Contract between the screens and the server. Every request method returns at once and reports
 * later through its listener with onSuccess, onFailure or onLogout. getUrlByNewId alone answers
 * directly.
 */
package com.koudai.core;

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

import java.util.List;

/**
 * The app's requests to its server.
 */
public interface AppAction {
    /**
     * Builds a URL and returns it; no request is made.
     */
    String getUrlByNewId(String id);

    void getAccount(ActionLogoutCallbackListener<AccountBean> listener);

    void getHomeProList(ActionLogoutCallbackListener<List<ProGroupBean>> listener);

    void getSignList(ActionLogoutCallbackListener<SignListBean> listener);

    void postSign(ActionLogoutCallbackListener<SignPostBean> listener);

    void getCGBankInfo(ActionLogoutCallbackListener<CgBankBean> listener);

    void getBankList(ActionLogoutCallbackListener<List<BankListBean>> listener);

    void uploadCert(String front, String back, ActionLogoutCallbackListener<UserIdCardBean> listener);

    /**
     * The listener type is Void, so success carries no data.
     */
    void uploadCertConfirm(String name, String requestId, ActionLogoutCallbackListener<Void> listener);

    void getTxLiveToken(ActionLogoutCallbackListener<TxLiveTokenBean> listener);

    void bindCardBF(String bank, String bankCard, String name, String idCard, String mobile, String channel,
                    ActionLogoutCallbackListener<CardIdBean> listener);

    void reBindCardSms(ActionLogoutCallbackListener<SmsCode> listener);

    /**
     * Sends the SMS code and the face check's result together with the binding id and the order
     * number.
     */
    void bankVerifyBF(String bindCardId, String smsCode, String orderNo, String liveResult,
                      ActionLogoutCallbackListener<CardIdBean> listener);

    void unBindCardSms(ActionLogoutCallbackListener<SmsCode> listener);

    /**
     * Success carries no data, since the listener type is Void.
     */
    void unbindCard(String cardId, String channelId, String smsCode, ActionLogoutCallbackListener<Void> listener);
}
