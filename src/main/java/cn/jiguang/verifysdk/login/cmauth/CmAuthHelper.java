/*
 * Runs the CM carrier login and token flows for a VerifyCall. loginAuth either reuses a cached
 * prefetch result or selects a channel config and prefetches the phone number, moving on to other
 * channels when failover is on. After a prefetch, channels MOBILE_CODE_2 and MOBILE_CODE_3 go
 * straight to the carrier login in startCmLoginAuth; other channels open CtLoginActivity, and
 * login later runs the carrier login with the stored channelConfig. The fields session,
 * verifyListener, channelConfig and done are shared by these steps and their callbacks. A
 * main-thread handler finishes the session with 2005 if no carrier answer comes in time. getToken
 * is separate and works only on the VerifyCall passed to it.
 */
package cn.jiguang.verifysdk.login.cmauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import cn.jiguang.verifysdk.AuthEvent;
import cn.jiguang.verifysdk.CtLoginActivity;
import cn.jiguang.verifysdk.api.RequestCallback;
import cn.jiguang.verifysdk.api.VerifyListener;
import cn.jiguang.verifysdk.data.AuthResult;
import cn.jiguang.verifysdk.data.VerifyCall;
import cn.jiguang.verifysdk.data.config.ChannelConfig;
import cn.jiguang.verifysdk.data.config.ChannelConfigManager;
import cn.jiguang.verifysdk.impl.VerifyManager;
import cn.jiguang.verifysdk.operator.BaseAuthHelper;
import cn.jiguang.verifysdk.operator.LoginPageManager;
import cn.jiguang.verifysdk.operator.carrier.AuthCallback;
import cn.jiguang.verifysdk.operator.carrier.CarrierAuth;
import cn.jiguang.verifysdk.test.TraceLog;
import cn.jiguang.verifysdk.util.CacheKeyUtil;
import cn.jiguang.verifysdk.utils.Logger;

public class CmAuthHelper extends BaseAuthHelper {
    /**
     * Channel picked by loginAuth, from the cached prefetch result or from the channel manager
     * (possibly moved on by failover). login, startCmLoginAuth and the callbacks use it to look up
     * the CarrierAuth and its appId and appKey.
     */
    private ChannelConfig channelConfig;

    /**
     * Call being served by loginAuth; non-null means a login is in progress. login and
     * startLoginActivity read it without a null check, so loginAuth must set it first. release,
     * onLoginFailed and closeAuthView clear it.
     */
    private VerifyCall session;
    /**
     * Set by login. The timeout handler calls it once and nulls it; the carrier result path calls
     * it without clearing it.
     */
    private VerifyListener verifyListener;
    /**
     * Passed to CtLoginActivity as the "logo" extra only when non-null.
     */
    private String logo;
    /**
     * Reset to false by loginAuth and set true as soon as a carrier login result is taken. While
     * it is true, onLoginFailed and closeAuthView add no second result to the report.
     */
    private boolean done = false;
    /**
     * Bound to the main looper, so the timeout runs on the main thread whichever thread posted it.
     */
    private Handler timeoutHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 2005 is the only message handled. login and resumeTimeout post it with
            // session.timeout as the delay, and both carrier login callbacks remove it when a
            // result arrives.
            if (msg.what == 2005) {
                if (session != null) {
                    if (verifyListener != null) {
                        // The listener is nulled after this call, so a carrier answer that arrives
                        // later cannot reach it.
                        verifyListener.onResult(0, "", "", null);
                        verifyListener = null;
                    }
                    // The page state is reset before the session is finished. The page is
                    // dismissed and the carrier auth quit only when the call asked for autoFinish.
                    LoginPageManager.reset();
                    session.finish(2005);
                    if (session.autoFinish) {
                        LoginPageManager.dismiss(null, null);
                        carrierAuth.dispatch(CarrierAuth.CMD_QUIT_AUTH, null);
                    }
                }
            }
        }
    };

    @Override
    public void onAuthEvent(AuthEvent authEvent) {
    }

    @Override
    public boolean isLoginInProgress() {
        // Depends only on session, so a call that has already finished but has not been cleared
        // still counts as in progress.
        return this.session != null;
    }

    @Override
    public void release() {
        // Only drops references. A 2005 message that is already queued still fires, but it does
        // nothing once session is null.
        if (this.session != null) {
            this.session = null;
        }
        this.verifyListener = null;
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void resumeTimeout() {
        // A session without a report is ignored. Otherwise the state is reset and a full new
        // timeout is armed, just as login does at its start.
        if (this.session != null && this.session.report != null) {
            this.session.resetState();
            this.timeoutHandler.sendEmptyMessageDelayed(2005, this.session.timeout);
            this.session.report.markStart();
        }
    }

    @Override
    public void onLoginFailed(int errorCode) {
        // A failure after a result has arrived (done) only clears state; the code given here
        // becomes the finish code and the report's code (6010 for a user cancel, 6002), and 6002
        // and 6003 also get a readable message.
        if (session != null && !done) {
            if (6002 == errorCode) {
                session.content = "用户取消登录";
            } else if (6003 == errorCode) {
                session.content = "UI 资源加载异常";
            }
            session.report.channel = "CM";
            session.operator = "CM";
            AuthResult authResult = new AuthResult("CM");
            authResult.setError("CM", 6002 == errorCode ? 6010 : errorCode, session.content, null);
            authResult.channel = "CM";
            session.report.results.add(authResult);
            session.finish(errorCode);
        }
        // Cleared even when nothing was recorded, so isLoginInProgress returns false afterwards.
        session = null;
        verifyListener = null;
    }

    @Override
    public void closeAuthView(boolean autoFinish, RequestCallback<String> cb) {
        // Only a LoginAuth call without a result is recorded as a cancel: 6010 in the AuthResult,
        // 6002 as the finish code.
        if (session != null && session.callType == VerifyCall.CallType.LoginAuth && !done) {
            session.content = "用户取消登录";
            session.report.channel = "CM";
            session.operator = "CM";
            AuthResult authResult = new AuthResult("CM");
            authResult.setError("CM", 6010, "用户取消登录", null);
            authResult.channel = "CM";
            session.report.results.add(authResult);
            session.finish(6002);
        }
        // The page is dismissed and the carrier auth quit whether or not a cancel was recorded. If
        // either step throws, session stays set.
        try {
            LoginPageManager.dismiss(autoFinish, cb);
            carrierAuth.dispatch(CarrierAuth.CMD_QUIT_AUTH, null);
            this.session = null;
        } catch (Throwable t) {
            Logger.error("UICmAuthHelper", "cmcc closeLoginAuthView e:" + t);
        }
    }

    @Override
    public boolean hasLoginActivity(Activity activity) {
        // dispatch returns an Object, which is cast to boolean here.
        return (boolean) carrierAuth.dispatch(CarrierAuth.CMD_IS_AUTH_ACTIVITY, activity);
    }

    @Override
    public boolean hasResolvingActivity(Context context) {
        try {
            // When the activity check is off, true is returned without asking the carrier.
            if (!isActivityCheckEnabled()) {
                return true;
            }
            return (boolean) carrierAuth.dispatch(CarrierAuth.CMD_HAS_ACTIVITY, context);
        } catch (Throwable e) {
            Logger.warnWithThrowable("UICmAuthHelper", "hasActivityResolves", e);
            // Any failure in the check is reported as no resolving activity.
            return false;
        }
    }

    @Override
    public void notifyStart() {
        if (session != null){
            // Does nothing when there is no session.
            session.notifyEvent(1);
        }
    }

    @Override
    public void setMobile(String mobile) {
        if (session != null) {
            // Ignored when no login is in progress.
            session.mobile = mobile;
        }
    }

    @Override
    public void setLogo(String hd) {
        this.logo = hd;
    }

    @Override
    public void login(VerifyListener listener) {
        // The order matters: reset the state, arm the timeout, keep the listener, mark the start,
        // and only then start the carrier login. A fast answer therefore finds the timer already
        // running and can remove it.
        session.resetState();
        timeoutHandler.sendEmptyMessageDelayed(2005, session.timeout);
        verifyListener = listener;
        session.report.markStart();

        AuthCallback cb = new AuthCallback() {
            @Override
            public void onAuthResult(String channel, String json, int code, String carrierOperator, int carrierCode, String message, String token, String phone, String requestId, Bundle extra) {
                String operator = "CM";
                try {
                    Logger.info("UICmAuthHelper", "cm login channel=" + channel + " ,what=" + code + " ,resultMsg=" + message + " ,resultData=" + json);
                    timeoutHandler.removeMessages(2005);

                    // The session may have been cleared by release, closeAuthView or
                    // onLoginFailed, or already finished, for example by the timeout. A late
                    // answer is then dropped.
                    if (session == null) {
                        Logger.debug("UICmAuthHelper", "[loginAuth] mVerifyCall == null. when got cm resp. channel=" + channel + " ,what=" + code + " ,resultMsg=" + message + " ,resultData=" + json);
                        return;
                    } else if (session.isDone) {
                        Logger.debug("UICmAuthHelper", "[loginAuth] is done. when got cm resp. channel=" + channel + " ,what=" + code + " ,resultMsg=" + message + " ,resultData=" + json);
                        return;
                    }

                    session.report.channel = channel;
                    // Set before anything is recorded, so a later cancel or failure callback does
                    // not add a second result.
                    done = true;
                    AuthResult authResult = new AuthResult("CM");
                    authResult.channel = channel;
                    authResult.setAuthResult("CM", carrierCode, message, token, requestId);
                    String content;
                    // 6000 is the success code here; the session content becomes the token.
                    if (6000 == code) {
                        content = authResult.token;
                        // For MOBILE_CODE_4 the cached prefetch result is removed under the same
                        // key loginAuth reads, so the next loginAuth prefetches again.
                        if (CarrierAuth.MOBILE_CODE_4.equals(channelConfig.channel)) {
                            /* 清除预取号缓存 */
                            String configKey = CacheKeyUtil.getKey(appContext);
                            preLoginCache.put(configKey, null);
                        }
                    } else {
                        content = authResult.message;
                        // 6006 triggers the shared auth-failure handling; on failure the operator
                        // field holds the carrier's operator argument instead of "CM".
                        if (6006 == code) {
                            handleAuthFailure();
                        }
                        operator = carrierOperator;
                    }
                    if (null != session) {
                        session.content = content;
                        // The report channel set from the callback above is overwritten here with
                        // the configured channel.
                        session.report.channel = channelConfig.channel;
                        session.operator = operator;
                        session.report.results.add(authResult);
                        session.finish(code);
                    }
                    if (verifyListener != null) {
                        verifyListener.onResult(0, "", "", null);
                    }
                } catch (Throwable t) {
                    Logger.error("UICmAuthHelper", "cmcc loginAuth e: "+t);
                    if (session != null){
                        session.finish(6001);
                    }
                }
            }
        };

        // With no channelConfig, or no CarrierAuth for its channel, the session is finished with
        // 6001 and nothing is started.
        CarrierAuth auth = channelConfig != null ? carrierAuths.get(channelConfig.channel) : null;
        if (auth != null && channelConfig != null) {
            // The session timeout is narrowed to int for the carrier SDK.
            auth.setLoginAppInfo(channelConfig.appId, channelConfig.appKey, (int)session.timeout, null);
            auth.login(cb);
        } else {
            Logger.error("UICmAuthHelper", "cmcc loginAuth no channel: " + (channelConfig != null ? channelConfig.channel : "CM"));
            if (session != null) {
                session.finish(6001);
            }
        }
    }

    @Override
    public void getToken(String appId, String appKey, final VerifyCall call) {
        // Does not use session or channelConfig. It uses the base carrierAuth with the appId and
        // appKey passed in, and reports only on the given call.
        TraceLog.record(4001, "getToken调用", "CM", "CM");
        carrierAuth.setAppInfo(appId, appKey, (int) call.timeout, null);
        carrierAuth.getToken(new AuthCallback() {
            @Override
            public void onAuthResult(String channel, String json, int code, String operator, int carrierCode, String message, String token, String phone, String requestId, Bundle extra) {
                try {
                    // Removes the call's own pending 2005 message, not timeoutHandler's, before
                    // checking whether the call already ended.
                    call.removeMessage(2005);
                    Logger.info("UICmAuthHelper", "cm getToken= channel:" + channel + ",what:" + code + ",resultMsg:" + message);

                    if (call.isDone) {
                        Logger.notice("UICmAuthHelper", "alreadyDone sendMsg，cm getToken= channel:" + channel + ",what:" + code + ",resultMsg:" + message);
                    } else {
                        AuthResult authResult = new AuthResult("CM");
                        authResult.channel = channel;
                        call.report.channel = channel;
                        authResult.channel = channel;
                        // The auth type comes from the "cm_authtype" extra; it is an empty string
                        // when there is no extra.
                        authResult.setTokenResult(carrierCode, token, operator, message, requestId, extra != null ? extra.getString("cm_authtype", "") : "");
                        call.operator = operator;
                        // Only 2000 stores the token as content. Other codes finish with that
                        // code, keeping whatever content the call already had.
                        if (2000 == code) {
                            call.content = authResult.token;
                        }
                        call.finish(code);
                    }
                } catch (Throwable t) {
                    Logger.error("UICmAuthHelper", "cmcc getToken e:"+t);
                    // An exception while handling the token result finishes the call with 2001.
                    call.finish(2001);
                }
            }
        });
    }

    @Override
    public void loginAuth(final String appId, String appKey, final VerifyCall call) {
        Logger.debug("UICmAuthHelper", "start cm loginAuth");
        // Both are set before any carrier work, so a cancel or failure from this point on is
        // recorded against this call.
        done = false;
        session = call;

        // The same key is used to read the prefetch cache here, to write it after a successful
        // prefetch, and to clear it in login.
        final String configKey = CacheKeyUtil.getKey(appContext);
        AuthResult authResult = preLoginCache.get(configKey);
        /* 读取上一次预取号的结果缓存 */
        if (authResult != null && preLoginCache.isValid(authResult)) {
            //预取号成功，后续判断是否使用缓存
            call.removeMessage(2005);
            // If the call has already ended, for example by timeout, the cache is dropped and
            // finish is called again with 2005.
            if (call.isDone) {
                preLoginCache.clear();
                call.finish(2005);
                return;
            }
            // A cached result without a config or appId cannot drive a login, so the cache is
            // dropped and the call ends with 2021.
            if (authResult.config == null || TextUtils.isEmpty(authResult.config.appId)) {
                preLoginCache.clear();
                call.finish(2021);
                return;
            }
            TraceLog.note(3002, "预取号使用的是缓存", "CM", authResult.config.channel);
            // The cached config replaces any earlier channel, so the later login step uses the
            // same credentials as the prefetch.
            channelConfig = authResult.config;
            call.appId = channelConfig.appId;
            call.mobile = authResult.mobile;
            call.report.channel = channelConfig.channel;

            if (CarrierAuth.MOBILE_CODE_2.equals(channelConfig.channel) || CarrierAuth.MOBILE_CODE_3.equals(channelConfig.channel)) {
                /* 走运营商sdk内置的授权页面 */
                startCmLoginAuth(call);
            } else {
                /* 统一采用统一的登录页面 */
                startLoginActivity(channelConfig.appId, channelConfig.appKey, authResult);
            }
        } else {
            // The first choice is made with true; failover later selects with false.
            final ChannelConfig config = call.settings.channelManager.select(null, true);
            if (config == null || TextUtils.isEmpty(config.appId)) {
                // The AuthResult stores 2006, while the call itself finishes with 2017.
                authResult = new AuthResult("CM");
                authResult.code = 2006;
                authResult.message = "fetch config failed";
                call.report.results.add(authResult);
                call.finish(2017);
                return;
            }
            channelConfig = config;
            // The callback passes itself ("this") on to the next preGetPhoneInfo when failing
            // over, so each channel's answer goes through the same checks.
            preGetPhoneInfo(config, call, new AuthCallback() {
                @Override
                public void onAuthResult(String channel, String json, int code, String operator, int carrierCode, String message, String token, String phone, String requestId, Bundle extra) {
                    try {
                        Logger.info("UICmAuthHelper", "cm loginAuth preGetPhoneInfo=" + json);
                        Logger.debug("UICmAuthHelper", "loginAuth appid: " + config.appId);
                        call.report.channel = channel;
                        AuthResult authResult = new AuthResult("CM");
                        authResult.channel = channel;
                        authResult.config = channelConfig;
                        authResult.setPreLoginResult("CM", carrierCode, message, token, phone, requestId);

                        // Any code other than 7000 marks the channel as failed in the manager,
                        // whether or not failover follows.
                        if (7000 != code) {
                            if (6006 == code) {
                                handleAuthFailure();
                            }
                            call.settings.channelManager.markFailed(channel);
                            ChannelConfigManager manager = call.settings.channelManager;
                            /* 如果failover开关打开, 则尝试下一个通道 */
                            if (1 == manager.failoverMode) {
                                ChannelConfig nextConfig = manager.select(null, false);
                                // The failed result is recorded and the next channel is tried, but
                                // only if the manager returns a different channel and the call is
                                // still open. Example: channel A fails and select returns B, so B
                                // is prefetched. If B then fails and select returns B again or
                                // null, the code falls through and the call is finished with B's
                                // code.
                                if (nextConfig != null && !channel.equals(nextConfig.channel)) {
                                    if (call.isDone) {
                                        Logger.notice("UICmAuthHelper", "alreadyDone sendMsg1，cu loginAuth preGetPhoneInfo=" + json);
                                        return;
                                    }
                                    call.report.results.add(authResult);
                                    channelConfig = nextConfig;
                                    preGetPhoneInfo(nextConfig, call, this);
                                    return;
                                }
                            }
                        }
                        // The timeout is removed only once a final outcome is reached, not during
                        // failover retries.
                        call.removeMessage(2005);
                        if (call.isDone) {
                            Logger.notice("UICmAuthHelper", "alreadyDone sendMsg，cm loginAuth preGetPhoneInfo=" + json);
                            return;
                        }

                        if (7000 == code) {
                            // A successful prefetch is cached under configKey, so the next
                            // loginAuth can skip the prefetch.
                            preLoginCache.put(configKey, authResult);

                            /* 预取号成功 */
                            cachedToken = authResult.token;
                            call.operator = "CM";
                            call.appId = channelConfig.appId;
                            call.mobile = authResult.mobile;
                            call.report.channel = channelConfig.channel;

                            if (CarrierAuth.MOBILE_CODE_2.equals(channelConfig.channel) || CarrierAuth.MOBILE_CODE_3.equals(channelConfig.channel)) {
                                startCmLoginAuth(call);
                            } else {
                                startLoginActivity(channelConfig.appId, channelConfig.appKey, authResult);
                            }
                        } else {
                            call.content = authResult.message;
                            call.report.results.add(authResult);
                            // 7001 is reported as 6001; every other failure code is passed through
                            // unchanged, for example 6006 finishes as 6006.
                            call.finish(code == 7001 ? 6001 : code);
                        }
                    } catch (Throwable t) {
                        Logger.errorWithThrowable("UICmAuthHelper", "cmcc getAccesscode3 e: ", t);
                        // An exception in the prefetch callback finishes the call with 6001.
                        call.finish(6001);
                    }
                }
            });
        }
    }

    private void startCmLoginAuth(final VerifyCall call) {
        Message m = new Message();
        // checkAvailable fills m.what, which is kept as checkWhat. Any non-zero result ends the
        // call with that code before the carrier is touched.
        int verifyResult = VerifyManager.getInstance().checkAvailable(appContext, false, m, false);
        call.checkWhat = m.what;
        if (verifyResult != 0) {
            call.finish(verifyResult);
            return;
        }

        // Drops results recorded earlier, such as failed failover channels, so the report holds
        // only what this login adds.
        call.report.results.clear();
        call.removeMessage(2005);

        final CarrierAuth auth = carrierAuths.get(channelConfig.channel);
        // An unsupported carrier starts nothing and finishes the call with 6001, as the timeout is
        // already removed.
        if (auth.isSupported()) {
            auth.setLoginAppInfo(channelConfig.appId, channelConfig.appKey, (int)call.timeout, null);
            auth.login(new AuthCallback() {
                @Override
                public void onAuthResult(String channel, String json, int code, String operator, int carrierCode, String message, String token, String phone, String requestId, Bundle extra) {
                    try {
                        Logger.info("UICmAuthHelper", "cm loginAuth channel=" + channel + ",resultMsg=" + message);
                        Logger.debug("UICmAuthHelper", "login appid: " + channelConfig.appId + "channel=" + channel);
                        // Removes timeoutHandler's 2005, which only login or resumeTimeout arm;
                        // the call's own timeout was removed above.
                        timeoutHandler.removeMessages(2005);

                        if (call.isDone) {
                            Logger.debug("UICmAuthHelper", "[loginAuth] is done. when got cm resp.  channel=" + channel + ",resultMsg=" + message);
                            return;
                        }
                        // Set only once the call is known to be open, so a late answer to a
                        // finished call does not block later cancel handling.
                        done = true;
                        AuthResult authResult = new AuthResult("CM");
                        authResult.channel = channel;
                        authResult.config = channelConfig;
                        authResult.setLoginResult(carrierCode, token, operator, message, extra != null ? extra.getString("cm_authtype", "") : "");
                        call.report.results.add(authResult);
                        call.report.channel = channel;

                        if (6000 == code) {
                            call.content = authResult.token;
                            call.operator = authResult.operator;
                        } else {
                            call.operator = authResult.operator;
                            if (6003 == code) {
                                call.content = "UI 资源加载异常";
                            } else if (carrierCode == 103902) {
                                handleAuthFailure();
                            }
                        }
                        // The call is finished before the page cleanup. LoginPageManager is reset
                        // in every case; the carrier page is quit and dismissed only with
                        // autoFinish.
                        call.finish(code);
                        if (call.autoFinish) {
                            if (auth != null) {
                                auth.dispatch(CarrierAuth.CMD_QUIT_AUTH, null);
                            }
                            LoginPageManager.dismiss(null, null);
                        }
                        LoginPageManager.reset();
                    } catch (Throwable t) {
                        Logger.error("UICmAuthHelper", "cmcc loginAuth e:" + t);
                        // An exception while handling the login result finishes the call with
                        // 6001.
                        call.finish(6001);
                    }
                }
            });
        } else {
            call.finish(6001);
        }
    }

    /**
     * Expects session to be set by loginAuth, since its fields are written first.
     */
    private void startLoginActivity(String appId, String appKey, AuthResult authResult) {
        try {
            session.appId = appId;
            session.mobile = authResult.mobile;
            session.report.channel = authResult.channel;
            Intent mIntent = new Intent();
            mIntent.setClass(appContext, CtLoginActivity.class);
            // The activity is started from appContext rather than from an Activity, and Android
            // requires FLAG_ACTIVITY_NEW_TASK for that.
            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mIntent.putExtra("mobile", authResult.mobile);
            mIntent.putExtra("operator", "CM");
            mIntent.putExtra("appId", appId);
            // The appKey is passed under the "appSecret" extra.
            mIntent.putExtra("appSecret", appKey);
            mIntent.putExtra("autoFinish", session.autoFinish);
            if (logo != null) {
                mIntent.putExtra("logo", logo);
            }
            appContext.startActivity(mIntent);
        } catch (Throwable t) {
            // A failure to start the activity is only logged; the call is not finished here.
            Logger.warn("UICmAuthHelper", "CM startLoginActivity failed:" + t);
        }
    }
}
