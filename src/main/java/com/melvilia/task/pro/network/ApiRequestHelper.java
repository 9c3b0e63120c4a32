/*
 * Builds the query string appended to outgoing request URLs, and probes a host with the system
 * ping tool. buildRequestUrl gathers common parameters from the shared SdkConfig singleton through
 * buildCommonParams, then serializes and signs them in buildSignedQuery. It joins the result to
 * the target URL with '?' or '&'. buildCommonParams writes task id, task type and channel back
 * into that singleton the first time it reads them, so later calls skip the preference lookup.
 * pingHost sends one ping, pulls address, loss and delay figures out of its text output and
 * returns them as a JSON object.
 */
package com.melvilia.task.pro.network;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.melvilia.task.pro.util.AppUtils;
import com.melvilia.task.pro.web.UrlHelper;

import java.io.InputStream;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class ApiRequestHelper {

    /**
     * Returns a new map on each call. media_id, device_type, show_type and device_ids are always
     * put, even when the looked-up value is null. The other built-in keys are left out when their
     * value is empty.
     */
    public static Map<String, String> buildCommonParams(Context context) {
        Map<String, String> params = new HashMap<>();
        String mediaId = SdkConfig.getInstance().getMediaId();
        String userId = SdkConfig.getInstance().getUserId();
        // task id, task type and channel are loaded from preferences on first use
        SdkConfig config = SdkConfig.getInstance();
        // An empty task id causes a preference read on every call until a non-empty value is
        // stored. The read uses the context held by SdkConfig, not the context argument.
        if (TextUtils.isEmpty(config.taskId)) {
            config.taskId = AppUtils.getString(config.context, "task_id", "");
        }
        String taskId = config.taskId;
        // -1 marks the task type as not loaded yet. Once read (0 when the preference is absent),
        // it stays cached, so a later change to the preference is not seen here.
        if (config.taskType == -1) {
            config.taskType = AppUtils.getInt(config.context, "task_type", 0);
        }
        int taskType = config.taskType;
        if (TextUtils.isEmpty(config.appChannel)) {
            config.appChannel = AppUtils.getString(config.context, "channel", "");
        }
        String appChannel = config.appChannel;
        String extra = SdkConfig.getInstance().extra;
        String deviceIds = AppUtils.getDeviceIds(context);
        Map<String, String> customParams = SdkConfig.getInstance().customParams;
        params.put("media_id", mediaId);
        params.put("device_type", "2");
        params.put("show_type", taskType + "");
        if (!TextUtils.isEmpty(userId)) {
            params.put("user_id", userId);
        }
        if (!TextUtils.isEmpty(taskId)) {
            params.put("task_id", taskId);
        }
        params.put("device_ids", deviceIds);
        if (!TextUtils.isEmpty(appChannel)) {
            params.put("app_channel", appChannel);
        }
        if (!TextUtils.isEmpty(extra)) {
            params.put("extra", extra);
        }
        // Custom entries are put last, so a custom key such as media_id replaces the built-in
        // value. Empty custom values are skipped and never clear an earlier key. The map must be
        // non-null, or keySet throws.
        Set<String> customKeys = customParams.keySet();
        for (String key : customKeys) {
            String value = customParams.get(key);
            if (!TextUtils.isEmpty(value)) {
                params.put(key, value);
            }
        }
        return params;
    }

    public static JSONObject pingHost(String ip) {
        String result = null;
        Process p = null;
        // -c 1 sends a single probe and -W 1 limits the wait for a reply. A null ip becomes the
        // literal text "null" in this array.
        String[] command = new String[]{"ping", "-c", "1", "-W", "1", String.valueOf(ip)};
        String txt = "";
        String[] res = new String[]{"", ""};
        try {
            // Ping would read a leading '-' as an option, so such hosts are rejected. The
            // exception lands in the catch below, and the method then returns the empty-output
            // result.
            if (ip != null && ip.startsWith("-")) {
                throw new IllegalArgumentException("invalid host: " + ip);
            }
            p = Runtime.getRuntime().exec(command);
            //获取输出
            InputStream inputStream = p.getInputStream();
            // Standard output is read to the end before standard error is read. Only standard
            // output feeds the parsing below.
            result = AppUtils.readStream(inputStream, "utf-8");
            inputStream.close();
            res[0] = result;

            //获取错误输出
            InputStream errorStream = p.getErrorStream();
            String error = AppUtils.readStream(errorStream, "utf-8");
            errorStream.close();
            res[1] = error;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (p != null) {
                try {
                    p.destroy();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }
        result = res[0];
        String error = res[1];
        // Empty output, from a failed exec or a rejected host, yields only avtDelay 1000.
        if (!TextUtils.isEmpty(result)) {
            Log.i("DyApi", "result =" + result);
            JSONObject j = new JSONObject();
            try {
                try {
                    txt = String.valueOf(System.currentTimeMillis());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                j.put("tm", txt);
                j.put("udt", "PING");
                j.put("host", ip);
                // 1.正则匹配ip地址
                String regex = "((?:(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d)))\\.){3}(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d))))";
                Pattern ipPattern = Pattern.compile(regex);
                Matcher matcher = ipPattern.matcher(result);
                if (matcher.find()) {
                    j.put("ip", matcher.group());
                }
                // 2.匹配丢包率
                String ldRegex = "\\d{1,3}%";
                Pattern ldPattern = Pattern.compile(ldRegex);
                Matcher ldMatcher = ldPattern.matcher(result);
                if (ldMatcher.find()) {
                    j.put("lostRatio", ldMatcher.group());
                }
                // 3.匹配时延
                String delayRegex = "(\\d|\\.)+/(\\d|\\.)+/(\\d|\\.)+/(\\d|\\.)+";
                Pattern delayPattern = Pattern.compile(delayRegex);
                Matcher delayMatcher = delayPattern.matcher(result);
                if (delayMatcher.find()) {
                    String[] delays = delayMatcher.group().split("/");
                    j.put("minDelay", (int) Double.parseDouble(delays[0]));
                    j.put("avtDelay", (int) Double.parseDouble(delays[1]));
                    j.put("maxDelay", (int) Double.parseDouble(delays[2]));
                } else {
                    j.put("minDelay", 1000);
                    j.put("avtDelay", 1000);
                    j.put("maxDelay", 1000);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return j;
        } else {
            JSONObject j = new JSONObject();
            try {
                j.put("avtDelay", 1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return j;
        }
    }

    /**
     * A null or empty target is returned as is. Otherwise the URL from UrlHelper.handleUrl, given
     * the stored "en" value (default 1), gets the signed common query appended. If signing fails
     * the appender is empty, which leaves a trailing '?' or '&'.
     */
    public static String buildRequestUrl(Context context, String targetUrl) {
        if (TextUtils.isEmpty(targetUrl)) {
            return targetUrl;
        }
        String finalUrl = UrlHelper.handleUrl(targetUrl,
                AppUtils.getInt(context, "en", 1));
        Map<String, String> commonParams = buildCommonParams(context);
        String appender = buildSignedQuery(commonParams, SdkConfig.getInstance().getAppSecret());
        // e.g. "h/x" becomes "h/x?media_id=...", while "h/x?a=1" becomes "h/x?a=1&media_id=...".
        if (!finalUrl.contains("?")) {
            finalUrl = new StringBuffer().append(finalUrl).append("?").append(appender).toString();
        } else {
            finalUrl = new StringBuffer().append(finalUrl).append("&").append(appender).toString();
        }
        return finalUrl;
    }

    public static String toHttpsUrl(String finalUrl) {
        if (TextUtils.isEmpty(finalUrl)) {
            return finalUrl;
        }
        if (finalUrl.contains("://")) {
            return finalUrl;
        }
        return new StringBuffer().append("https://").append(finalUrl).append("/").toString();
    }

    /**
     * Writes every entry as key=encoded value& in HashMap order, which is not fixed, and ends with
     * sign=<signature>; the signature is not URL-encoded. Any exception, including a null value
     * reaching URLEncoder.encode, is logged and yields an empty string.
     */
    public static String buildSignedQuery(Map<String, String> commonParams, String appSecret) {
        try {
            StringBuffer paramsBuffer = new StringBuffer();
            Set<String> keySet = commonParams.keySet();
            for (String key : keySet) {
                paramsBuffer.append(key);
                paramsBuffer.append("=");
                paramsBuffer.append(URLEncoder.encode(commonParams.get(key)));
                paramsBuffer.append("&");
            }

            String mediaId = commonParams.get("media_id");
            String userId = commonParams.get("user_id");
            String deviceType = commonParams.get("device_type");
            String deviceIds = commonParams.get("device_ids");
            // The signature is computed from media_id and device_type, plus user_id and device_ids
            // when they are non-empty. The other query keys are sent outside it. media_id and
            // device_type are added even when null.
            Map<String, String> signParams = new HashMap<String, String>();
            signParams.put("media_id", mediaId);
            if (!TextUtils.isEmpty(userId)) {
                signParams.put("user_id", userId);
            }
            if (!TextUtils.isEmpty(deviceIds)) {
                signParams.put("device_ids", deviceIds);
            }
            signParams.put("device_type", deviceType);
            String generateSign = SignHelper.generateSign(signParams, appSecret);
            paramsBuffer.append("sign");
            paramsBuffer.append("=");
            paramsBuffer.append(generateSign);
            return paramsBuffer.toString();
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("dyadsdk", "签名报错");
        }
        return "";
    }

}
