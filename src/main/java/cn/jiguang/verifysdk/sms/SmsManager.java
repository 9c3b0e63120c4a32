/*
 * A lazily created singleton that gates SMS code requests and code checks. init() keeps the
 * application context and runs SmsInitializer once, while initOnce() starts the core service once
 * per process. Both request methods wrap a RequestCallback in an SmsCallback and go through
 * doSend, which validates and then starts an SmsSendTask. verifyCode starts an SmsCheckTask.
 */
package cn.jiguang.verifysdk.sms;

import android.content.Context;
import android.text.TextUtils;

import cn.jiguang.api.JCoreInterface;
import cn.jiguang.api.SdkType;
import cn.jiguang.verifysdk.api.RequestCallback;
import cn.jiguang.verifysdk.sms.callback.SmsCallback;
import cn.jiguang.verifysdk.sms.network.task.SmsCheckTask;
import cn.jiguang.verifysdk.sms.network.task.SmsSendTask;
import cn.jiguang.verifysdk.sms.init.SmsInitializer;
import cn.jiguang.verifysdk.impl.JVerificationAction;
import cn.jiguang.verifysdk.test.TestReporter;
import cn.jiguang.verifysdk.utils.Logger;
import cn.jiguang.verifysdk.utils.NetworkUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class SmsManager {
    private static SmsManager instance;
    private boolean initialized;
    private boolean firstInit = true;

    /**
     * Creates the instance on the first call and returns the same one afterwards.
     */
    public static SmsManager getInstance() {
        if (instance == null) {
            instance = new SmsManager();
        }
        return instance;
    }

    private Context context;

    private String templateId = null;

    private String signature = null;



    boolean ready = false;

    /**
     * Static and shared by all callers. It starts at 30 seconds and changes only through
     * setTimeout, which normalizes the value.
     */
    public static long timeout = 30 * 1000;
    public AtomicBoolean sending = new AtomicBoolean(false);

    private SmsManager() {
    }

    /**
     * initOnce is a no-op after the first call. If checkParams fails, no task starts, and the
     * callback may already have received an error code.
     */
    private void doSend(Context context, String phone, String signId, String temId,
                 int sceneid,int servertemplateId, SmsCallback smscodeListener) {

        initOnce(context);
        if (!checkParams(phone, signId, temId, smscodeListener))
            return;
        SmsSendTask task = new SmsSendTask(context, phone, signId, temId, sceneid, servertemplateId,
                smscodeListener);
        task.start();
    }

    /**
     * Checks run in order and stop at the first failure. Not initialized gives 3001, an empty
     * phone gives 3002, and a null listener only logs. Only init() makes the first check pass.
     */
    private boolean checkParams(String phone, String signId,
                                String temId, SmsCallback smscodeListener) {
        if (!(initialized && context != null)) {
            Logger.w("SMSSDK", "please init sdk");
            smscodeListener.onResult(3001, "没有初始化");
            return false;
        } else if (TextUtils.isEmpty(phone)) {
            Logger.w("SMSSDK", "phone is null");
            smscodeListener.onResult(3002, "phone is null");
            return false;
        }
        else if (smscodeListener == null) {
            Logger.w("SMSSDK", "smscodelistener is null");
            return false;
        }
        return true;
    }

    /**
     * Accepts 1 to 299999 ms as is. Anything else, including 0, negatives and 300000 or more,
     * becomes 30000; for example, 600000 becomes 30000.
     */
    protected long normalizeTimeout(long timeout) {
        if (timeout > 0 && timeout < 300000)
            return timeout;
        return 30 * 1000;
    }

    /**
     * Both callback variants forward code and message and drop msgid. A null RequestCallback
     * simply receives nothing.
     */
    public void requestCode(Context ctx, String phoneNumber, final RequestCallback<String> requestCallback) {
        initOnce(ctx);
        doSend(ctx, phoneNumber, templateId, signature, 0, 0, new SmsCallback() {
            @Override
            public void onResult(int code, String message) {
                if (requestCallback != null) {
                    requestCallback.onResult(code, message);
                }
            }

            @Override
            public void onResult(int code, String message,String msgid) {
                if (requestCallback != null) {
                    requestCallback.onResult(code, message);
                }
            }
        });
    }

    /**
     * templateId and templatePara fill the signId and temId slots of doSend. The three-argument
     * result is forwarded with code 3000 whatever code arrived, while the two-argument result
     * keeps its own code.
     */
    public void requestCodeWithTemplate(Context ctx, String phoneNumber, String templateId,final String templatePara,
                                        final RequestCallback<String> requestCallback) {
        initOnce(ctx);
        doSend(ctx, phoneNumber, templateId, templatePara, 0, 0,new SmsCallback() {
            @Override
            public void onResult(int code, String message) {
                if (requestCallback != null) {
                    requestCallback.onResult(code, message);
                }
            }

            @Override
            public void onResult(int code, String message,String msgid) {
                if (requestCallback != null) {
                    requestCallback.onResult(3000, message);
                }
            }
        });
    }

    public void onSmsSent(String phone, String msgid) {
    }

    /**
     * Unlike doSend, this does not call initOnce and reports failures only to the log; the
     * listener is not called. Phone and code are passed to the task unchecked.
     */
    public void verifyCode(String phone, String code, SmsCallback smscheckListener) {
        if (!initialized || context == null) {
            Logger.e("SMSSDK", "please init SMSSDK");
            return;
        } else if (smscheckListener == null) {
            Logger.e("SMSSDK", "smscheckListener is null");
            return;
        }

        SmsCheckTask task = new SmsCheckTask(context, phone, code, smscheckListener);
        task.start();
    }

    /**
     * Only network connectivity decides the result; initialization state is not consulted.
     */
    public boolean isSmsEnabled(Context context) {
        boolean status = NetworkUtils.isNetworkConnected(context);
        Logger.i("SMSSDK", "checkSmsEnable:" + status);
        return status;
    }

    public void setTimeout(long l) {
        timeout = normalizeTimeout(l);
    }

    /**
     * The firstInit flag makes the core setup run once: the "VERIFY" single executor, the action
     * registration, then core init. The context is used only on that first call.
     */
    public void initOnce(Context context) {
        if (firstInit) {
            firstInit = false;
            JCoreInterface.putSingleExecutor("VERIFY");
            JCoreInterface.initAction(SdkType.JVERIFICATION.name(), JVerificationAction.class);
            JCoreInterface.init(context, true);
        }
    }

    /**
     * A second call only logs and returns. A null context returns without setting initialized, so
     * later sends keep failing with 3001. initialized is set only after SmsInitializer.init
     * returns, so an exception there leaves it false.
     */
    public void init(Context pContext) {
        if (initialized) {
            TestReporter.log(1007,"SMS已经初始化");
            return;
        }
        if (pContext == null) {
            Logger.w("SMSSDK", "context  == null ");
            return;
        }

        this.context = pContext.getApplicationContext();

        SmsInitializer.getInstance().init(pContext);
        TestReporter.log(1008,"SMS初始化成功");
        initialized = true;
    }
}
