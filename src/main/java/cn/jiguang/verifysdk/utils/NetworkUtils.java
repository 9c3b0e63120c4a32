/*
 * Collects device, SIM and network facts for the verification flow, and supplies small resource,
 * image and WebView helpers. Most lookups reach hidden framework methods or system properties
 * through reflection. They sit in broad catch blocks that turn failures into fallback values such
 * as 0, -1, false, an empty string or null, while the resource-id helpers throw
 * Resources.NotFoundException for unknown names. The slot and subscription resolvers
 * getDefaultDataPhoneId, getSubId and getDefaultDataSubId feed getNetworkType and
 * getNetworkOperator. getNetworkType tries a telephony read, then system properties, then a raw
 * type read, stopping at the first nonzero class. registerNetworkListener sets the static flags
 * networkChanged (volatile) and cacheInvalid when its callback reports a network lost or
 * available, and consumeNetworkChanged reads and clears networkChanged.
 */
package cn.jiguang.verifysdk.utils;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.jiguang.api.JCoreManager;
import cn.jiguang.api.SdkType;
import cn.jiguang.internal.JConstants;
import cn.jiguang.verifysdk.operator.telecom.cmauth.network.MobileNetCallback;
import cn.jiguang.verifysdk.operator.telecom.cmauth.network.MobileNetworkUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.regex.Pattern;

/**
 * All members are static, and the two network flags are the only mutable state, so each method
 * needs only the Context it is given.
 */
public class NetworkUtils {

    /** 标记网络是否改变*/
    static volatile boolean networkChanged = false;
    /** 标记网络变化，用于清除缓存*/
    static boolean cacheInvalid;

    /**
     * Decoded by StringDecoder.decode in fixWebSettingsSecurity into the class name and method
     * name it reflects on; the bytes carry meaning only after that decoding.
     */
    private final static byte[] encodedClassName = {105,120,117,66,79,112,108,56,102,85,66,114,97,98,63,103,69,123,91,115,101,68,73,119,111,101};
    private final static byte[] encodedMethodName = {83,124,124,87,125,92,79,110,78,127,125,85,97,122,107,115,98,67};

    /**
     * 消费掉网络变化状态
     * @return 被标记的网络状态
     */
    public static boolean consumeNetworkChanged () {
        // Reading and clearing the flag means each flagged change is reported once, to the first
        // caller after it; it is cleared only when set, so a change flagged after the read stays.
        boolean res = networkChanged;
        if (res) networkChanged = false;
        return res;
    }

    /**
     * 获取数据网络状态
     * @param context 上下文
     * @return true：数据网络已开启；false：数据网络未开启
     */
    public static boolean isMobileDataEnabled(Context context,boolean isDefaultDataPhoneid) {//是否开启数据网络
        // The starting true is always overwritten. The success path combines the readings below,
        // and any failure yields !isDefaultDataPhoneid, so a caller asking about the default data
        // slot gets false when the state can't be read.
        boolean enable = true;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            Method m = ConnectivityManager.class.getDeclaredMethod("getMobileDataEnabled");
            m.setAccessible(true);
            boolean isDataEnabledNew = (Boolean) m.invoke(cm);
            boolean isMobileEnabled = isDataEnableByAPI(cm, context, isDefaultDataPhoneid);
            // Either reading counts as on. isDataEnableByAPI returns the same reflected
            // getMobileDataEnabled value when it succeeds, so the OR changes the outcome only when
            // the helper falls back to !isDefaultDataPhoneid.
            enable = isDataEnabledNew || isMobileEnabled ;
            Logger.info("AndroidUtils","is mobile data enabled . = " +isDataEnabledNew + " isDataEnabledNew=" +isMobileEnabled);
            // For the default data slot the result must also pass isMobileDataEnabledStrict. For
            // example, reflection true but a "mobile_data" setting of 0 with a ready SIM gives
            // false.
            if (isDefaultDataPhoneid) {
                boolean strictEnabled = isMobileDataEnabledStrict(context, isDefaultDataPhoneid);
                enable = enable && strictEnabled;
            }
        } catch (Throwable e) {
            Logger.error("AndroidUtils", "isMobileEnableReflex " + e.getMessage(), e);
            // A reflection failure means "off" when the caller asked about the default data slot
            // and "on" otherwise.
            enable = !isDefaultDataPhoneid;
        }

        return enable;
    }

    /**
     * Returns the hidden getMobileDataEnabled value. On O and later it also queries the default
     * subscription's isDataEnabled, used only for the log line. Any exception, including one
     * thrown by that query after the reflected read succeeded, returns !isDefaultDataPhoneid
     * instead of the reflected value.
     */
    private static boolean isDataEnableByAPI(ConnectivityManager cm, Context c, boolean isDefaultDataPhoneid){
        try{
            Method m;
            m = ConnectivityManager.class.getDeclaredMethod("getMobileDataEnabled");
            m.setAccessible(true);
            boolean res = (Boolean) m.invoke(cm);
            Logger.info("AndroidUtils","TelephonyUtils data is on ---------" + res );
            String networkTypeByAPI = "networkTypeByAPI -1";
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ) {
                TelephonyManager mgr = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
                // A missing TelephonyManager skips the logging query and keeps the reflected
                // value.
                if(mgr == null){
                    return res;
                }
                int dataId = SubscriptionManager.getDefaultSubscriptionId();
                // 仅用于日志，返回值仍为反射读取的结果
                boolean apiEnabled = mgr.createForSubscriptionId(dataId).isDataEnabled();
                if (apiEnabled){
                    networkTypeByAPI = "networkTypeByAPI 1";
                }else {
                    networkTypeByAPI = "networkTypeByAPI 0";
                }
            }
            Logger.info("AndroidUtils",networkTypeByAPI );
            return res;
        }catch (Exception e){
            Logger.warn("AndroidUtils","TelephonyUtils isMobileEnabled ----反射出错-----" );
            return !isDefaultDataPhoneid;
        }

    }

    /**
     * 获取APP签名的MD5值
     * @param context 上下文
     * @return 签名MD5（小写，无分隔符）
     */
    public static String getAppSignMd5(Context context) {
        PackageInfo pInfo;
        String md5 = "";
        try {
            // Only the first signature is hashed. If getPackageInfo returns null, the field access
            // throws, and the catch leaves md5 as the empty string.
            pInfo = getPackageInfo(context, context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature signature = pInfo.signatures[0];
            MessageDigest md;
            md = MessageDigest.getInstance("MD5");
            byte[] digests = md.digest(signature.toByteArray());
            // bytesToHex yields upper-case pairs joined by colons, such as "0A:FF:…". Removing the
            // colons and lowercasing turns the 16 digest bytes into a 32-character string such as
            // "0aff…".
            md5 = bytesToHex(digests).replace(":", "").toLowerCase();
        } catch (Throwable e) {
            Logger.warn("AndroidUtils", "get App Sign error :" + e);
        }
        return md5;
    }

    /**
     * 获取网络类型
     * @param context 上下文
     * @return 网络类型。0：未知；2：2G；3：3G；4：4G；5：5G；
     */
    public static int getNetworkType(Context context) {
        int networkClass = 0;
        //判断是否有权限READ_PHONE_STATE
        boolean isPhoneStatePermission = (Build.VERSION.SDK_INT>=Build.VERSION_CODES.R)?hasPermission(context,Manifest.permission.READ_PHONE_NUMBERS):hasPermission(context,Manifest.permission.READ_PHONE_STATE);
        // May be -1 when no slot can be found; step 2 below is then skipped.
        int slotID = getDefaultDataPhoneId(context, isPhoneStatePermission);
        int networkType = -1;
        try {
            //有读取电话状态的权限时
            if ( isPhoneStatePermission) {
                // Step 1 maps the slot to a subscription id and reads the telephony network type.
                // A -1 type maps to class 0, which lets the later steps run.
                networkType = getNetworkTypeBySlot(context, getSubId(context,slotID));
                networkClass = getNetworkClassByType(networkType);
                Logger.debug("AndroidUtils", "[getNetworkType] 1 . networkType:" + networkType + " networkClass:" + networkClass+"slotID:"+ slotID);

            }
            // Step 2 runs only when step 1 found nothing and the slot is known. It reads that
            // slot's type name from system properties.
            if(networkClass == 0 && slotID >= 0){
                networkClass = getNetworkClassFromProp(context,slotID);
                Logger.debug("AndroidUtils", "[getNetworkType] 2 .  networkType:" + networkType + " networkClass:" + networkClass);
            }
            if (networkClass == 0){
                //如果还为0 再次获取
                networkType = getRawNetworkType(context);
                networkClass = getNetworkClassByType(networkType);
                Logger.debug("AndroidUtils", "[getNetworkType] 3 .  networkType:" + networkType + " networkClass:" + networkClass);
            }
        } catch (Throwable e) {
            Logger.error("AndroidUtils", "[getNetworkType] error . " +  e.getMessage(), e);
            // Any exception resets the result to 0, even if an earlier step had already found a
            // class.
            networkClass = 0;
        }
        return networkClass;
    }


    /**
     * 从系统属性获取网络类型等级
     * @param context
     * @param slotId
     * @return
     */
    private static int getNetworkClassFromProp(Context context,int slotId){
        // A negative slot cannot index the property list, so it is reported as unknown.
        if(slotId < 0 ){
            return 0;
        }
        try{
            String typeName = getSystemProperty(context, "gsm.network.type");
            String typeStringTwo = getSystemProperty(context, "gsm.network.type.2");
            // The second SIM's value is appended after a comma, so index 0 is the first slot and
            // index 1 the second. For example "LTE" and "NR" become "LTE,NR", and slot 1 picks
            // "NR", class 5.
            if (!TextUtils.isEmpty(typeStringTwo)) {
                typeName += ("," + typeStringTwo);
            }
            Logger.debug("AndroidUtils","[getNetworkClassFromProp] gsm network type. " +  typeName + " slot id = " + slotId);

            // If the first property is empty but the second isn't, typeName is ",NR", which splits
            // to ["", "NR"]; slot 0 then reads an empty name and yields 0. A slot past the end of
            // the list leaves networkName null, which also yields 0.
            String[] networkNameList = (TextUtils.isEmpty(typeName)) ? null : typeName.split(",");
            String networkName = null;
            if(networkNameList!=null && networkNameList.length>slotId){
                networkName = networkNameList[slotId];
            }
            return getNetworkClassByName(networkName);
        }catch (Throwable e){
            Logger.error("AndroidUtils","[getNetworkClassFromProp] error . " + e.getMessage(), e);
        }
        return 0;
    }

    /**
     * Reads a system property through the hidden SystemProperties.get(String), loaded with the
     * context's class loader. Any lookup or invocation failure returns "", so callers only need an
     * emptiness check.
     */
    public static String getSystemProperty(Context context,String key){
        String result = "";
        try{
            ClassLoader cl = context.getClassLoader();
            // 通过ClassLoader加载系统类
            Class clazz = cl.loadClass("android.os.SystemProperties");
            // 获取get方法
            Method method = clazz.getMethod("get", new Class[] { String.class});
            // 调用目标方法，目标方法为static 所以第一个参数可以为null
            result = (String) method.invoke(clazz, new String(key));
        }catch (Throwable e) {
            e.printStackTrace();
            result = "";
        }
        return result;
    }

    /**
     * 动画资源
     * @param context
     * @param name 资源name
     * @return 资源id
     */
    public static int getAnimId(Context context, String name){
        // getIdentifier yields 0 for an unknown name, and getResourceId also maps a lookup
        // exception to 0. A missing animation therefore surfaces as Resources.NotFoundException
        // carrying the name, never as id 0.
        int id = NetworkUtils.getResourceId(context,name,"anim");
        if(id == 0){
            throw new Resources.NotFoundException(name);
        }

        return id;
    }

    /**
     * drawable资源
     * @param context
     * @param name 资源名字
     * @return 资源id
     */
    public static int getDrawableId(Context context, String name){

        // Same 0-to-exception rule as getAnimId, applied to the drawable type.
        int id = NetworkUtils.getResourceId(context,name,"drawable");
        if(id == 0){
            throw new Resources.NotFoundException(name);
        }

        return id;
    }

    /**
     * 主题资源
     * @param context
     * @param name 资源名字
     * @return 资源id
     */
    public static int getStyleId(Context context, String name){
        // Same 0-to-exception rule, applied to the style type.
        int id = NetworkUtils.getResourceId(context,name,"style");
        if(id == 0){
            throw new Resources.NotFoundException(name);
        }
        return id;
    }

    /**
     * 获取资源id
     *
     * @param context
     * @param name
     * @param resType
     * @return
     */
    private static int getResourceId(Context context, String name, String resType) {

        int id = 0;
        try {
            // Names are resolved in the app's own package, so framework resources are not found
            // here.
            id = context.getResources().getIdentifier(name, resType, context.getPackageName());
        } catch (Throwable e) {

        }
        return id;
    }

    /**
     * 获取PackageInfo (for JCore event)
     * @param context
     * @param packageName
     * @param flags
     * @return
     */
    public static PackageInfo getPackageInfo(Context context, String packageName, int flags) {
        PackageInfo packageInfo = null;
        try {
            // A null context, an empty package name or negative flags return null without calling
            // the package manager.
            if (context == null || TextUtils.isEmpty(packageName) || flags < 0) {
                Logger.verbose("AndroidUtils", "get p info failed, because param is illegal");
                return packageInfo;
            }
            // With JCore SDK version 332 or newer, the query goes through JCoreManager.onEvent
            // with event code 99, passing packageName and flags. Any result other than a
            // PackageInfo leaves null.
            if(JConstants.SDK_VERSION_INT >= 332){ // JCoreSdk 如果提供了该事件
                Object eventResult =  JCoreManager.onEvent(context, SdkType.JVERIFICATION.name(), 99, null,null, packageName, Integer.valueOf(flags));
               if (eventResult instanceof PackageInfo) {
                   packageInfo = (PackageInfo) eventResult;
               }
            }else {
                packageInfo = context.getPackageManager().getPackageInfo(packageName, flags);
            }
        } catch (Throwable e) {
            Logger.notice("AndroidUtils", "get p info failed, error: " + e.getMessage());
        }
        // Null on any failure, so callers such as getAppSignMd5 must handle null.
        return packageInfo;
    }

    /**
     * 获取应用图标
     * @param context 上下文
     * @return 应用图标，失败时为null
     */
    public static synchronized Drawable getAppIconDrawable(Context context) {
        try {
            // The method is synchronized, so concurrent callers are serialized on the class lock;
            // any failure returns null.
            PackageManager packageManager = context.getApplicationContext().getPackageManager();
            return packageManager.getApplicationIcon(packageManager.getApplicationInfo(context.getPackageName(), 0));
        } catch (Throwable e) {
            Logger.error("AndroidUtils", "getAppIconDrawable error e:" + e);
            return null;
        }
    }

    /**
     * 从文件路径加载图片（按尺寸缩放采样）
     * @param path 图片路径
     * @return Drawable，路径无效时为null
     */
    public static Drawable getDrawableFromPath(String path) {
        // A path without a separator is treated as invalid and returns null without touching the
        // file.
        if (!TextUtils.isEmpty(path) && path.contains(File.separator)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass decodes only the bounds, outWidth and outHeight, without allocating
            // pixels. That lets the sample size be chosen before the real decode.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int outHeight = options.outHeight;
            options.inSampleSize = calculateInSampleSize(options.outWidth, outHeight);
            // The second pass decodes the pixels at the chosen sample size.
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            return new BitmapDrawable(null, bitmap);
        }
        return null;
    }

    /**
     * Scales down along the long side. A landscape image wider than 960 divides its width by 960,
     * a portrait image taller than 1280 divides its height by 1280, and anything else gets 1. For
     * example, 3000x2000 gives 3 and 1000x2600 gives 2. A square 2000x2000 matches neither branch
     * and gives 1, and 1900 wide gives 1 because integer division truncates.
     */
    private static int calculateInSampleSize(int width, int height) {
        return width > height && width > 960 ? width / 960 : width < height && height > 1280 ? height / 1280 : 1;
    }

    /**
     * px 转 dip
     */
    public static int px2dip(Context context, float pxValue) {
        // Adding 0.5 before the int cast rounds positive values to the nearest integer. At density
        // 3.0, 75px gives 25.0 and so 25, while 77px gives 25.67+0.5 and so 26.
        return (int) (pxValue / context.getResources().getDisplayMetrics().density + 0.5F);
    }

    /**
     * 用于获取状态栏的高度。
     *
     * @return 返回状态栏高度的像素值，状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        //获取status_bar_height这个资源对应的资源id
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight;
        //根据资源ID获取响应的尺寸值
        if (resourceId > 0) {
            int heightSize = context.getResources().getDimensionPixelSize(resourceId);
            // The returned height is in dp, converted through px2dip. When the framework has no
            // status_bar_height resource, the literal 20 is returned unconverted.
            statusBarHeight = px2dip(context,heightSize);
        } else {
            statusBarHeight = 20 ;
        }
        return statusBarHeight;
    }


    /**
     * Removes the three named JavaScript interfaces on Honeycomb and later, and sets mixed content
     * to never-allow on Lollipop and later. A failure is logged and swallowed, leaving any step
     * that already ran in effect.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static void fixWebViewSecurity(WebView webview){
        try{
            int sdkInt = Build.VERSION.SDK_INT;
            if(sdkInt >= Build.VERSION_CODES.HONEYCOMB){
                webview.removeJavascriptInterface("searchBoxJavaBridge_");
                webview.removeJavascriptInterface("accessibility");
                webview.removeJavascriptInterface("accessibilityTraversal");
            }

            if(sdkInt >= Build.VERSION_CODES.LOLLIPOP){
                WebSettings webSettings = webview.getSettings();
                webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            }
        }catch(Throwable e){
            Logger.error("AndroidUtils" ,"fixSecure failed, error:" + e);
        }
    }

    /**
     * File access is disabled first, so it still applies if the reflective step fails. Next, a
     * class name and a method name are decoded from the byte arrays. That method is looked up with
     * a boolean parameter and invoked on settings with true. Any failure is logged at notice level
     * and swallowed.
     */
    public static void fixWebSettingsSecurity(WebSettings settings){

        try{
            Logger.verbose("AndroidUtils", "fix.");
            settings.setAllowFileAccess(false);
            Class<?> clazz = Class.forName(StringDecoder.decode(encodedClassName));
            // getMethod finds only public methods, including inherited ones; a missing method
            // throws and ends up in the catch.
            Method method = clazz.getMethod(StringDecoder.decode(encodedMethodName), boolean.class);
            method.invoke(settings, Boolean.TRUE);
        }catch(Throwable e){
            Logger.notice("AndroidUtils", "something is wrong:" + e.getMessage());
        }
    }


    /**
     * Checks the permission for this app's own package; an exception from the package manager
     * counts as not granted.
     */
    public static boolean hasPermission(Context context, String permission) {
        try {
            return context.getPackageManager().checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
        } catch (Throwable e) {
            Logger.verbose("AndroidUtils", "hasPermission " + permission +" error :" ,e);
        }
        return false;
    }

    /**
     * Runs fixWebSettingsSecurity before the other settings. It then enables JavaScript, DOM
     * storage, wide viewport, overview mode and pinch zoom, loads without cache, and turns off
     * saving of form data and passwords.
     */
    public static void configWebSettings(WebSettings settings){

        fixWebSettingsSecurity(settings);

        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);

        //启用JavaScript
        settings.setJavaScriptEnabled(true);

        settings.setDefaultTextEncodingName("utf-8");

        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);

        // setDisplayZoomControls exists only from Honeycomb. Hiding the on-screen buttons keeps
        // pinch zoom available while showing no zoom widget.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            settings.setDisplayZoomControls(false);
        }

        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        settings.setSaveFormData(false);
        settings.setSavePassword(false);

    }

    /**
     * 读取当前进程名
     * @return 进程名，读取失败时为null
     */
    public static String getProcessName() {
        FileInputStream stream = null;
        try {
            // /proc/self/cmdline holds the process arguments separated by NUL bytes. The loop
            // stops at the first NUL, at end of file (-1) or after 256 bytes, so only the first
            // argument, the process name, is kept, truncated to 256 bytes.
            stream = new FileInputStream("/proc/self/cmdline");
            byte[] buffer = new byte[256];
            int length = 0;
            while (true) {
                int read = stream.read();
                if (read <= 0 || length >= 256) {
                    break;
                }
                buffer[length] = (byte) read;
                length++;
            }
            // An empty file or a leading NUL returns null, the same as a read failure.
            if (length > 0) {
                return new String(buffer, 0, length, "UTF-8");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            // The stream is closed in finally, so it is released on the early return as well as
            // after an exception.
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }


    /**
     * Each byte becomes two upper-case hex digits, joined by ':' with no trailing colon.
     * Integer.toHexString sign-extends negative bytes, so -1 gives "ffffffff" and only the last
     * two characters are kept ("FF"). A single digit such as 5 gets a leading zero ("05").
     */
    private static String bytesToHex(byte[] bytes) {
        final StringBuilder hexString = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; ++i) {
            String hex = Integer.toHexString(bytes[i]);
            int len = hex.length();
            if (len == 1) {
                hex = "0" + hex;
            }
            if (len > 2) {
                hex = hex.substring(len - 2, len);
            }
            hexString.append(hex.toUpperCase());
            if (i < bytes.length - 1) {
                hexString.append(':');
            }
        }
        return hexString.toString();
    }

    /**
     * 判断一个Activity是否在AndroidManifest中注册了
     * @param context 上下文
     * @param activity Activity的Class
     * @return true:已注册；false：未注册
     */
    public static boolean isActivityResolvable(Context context, Class<?> activity) {
        boolean canResolve = false;
        try {
            // An explicit intent for this class resolves only when the activity is declared in the
            // manifest. resolveActivity returns null otherwise, and any exception also counts as
            // not declared.
            Intent intent = new Intent(context, activity);
            ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent, 0);
            canResolve = resolveInfo != null;
        } catch (Throwable e) {
            Logger.debug("AndroidUtils", "hasActivityResolves error:" + e.getMessage());
        }

        return canResolve;
    }

    /**
     * 当手机开启飞行模式时，返回true；否则返回false
     *
     * @param context 上下文对象（context）
     * @return boolean 是否开启飞行模式
     */
    public static boolean isAirplaneModeOn(Context context) {
        try {
            // Reads the system AIRPLANE_MODE_ON setting with a default of 0. Only the value 1
            // counts as on, and errors give false.
            if (Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) == 1) {
                return true;
            }
        } catch (Throwable e) {
            Logger.debug("AndroidUtils", "IsAirModeOn error:" + e.getMessage());
        }
        return false;

    }

    /**
     * 判断网络是否可用
     * @param context 上下文
     * @return true：有网络；false：无网络
     */
    public static boolean isNetworkConnected(Context context) {
        boolean isNetworkAvailable = false;

        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            // A missing permission is only logged. The query still runs, and if it throws
            // SecurityException the catch returns false.
            if (!hasPermission(context, "android.permission.ACCESS_NETWORK_STATE")) {
                Logger.notice("AndroidUtils", "Please add permission android.Manifest.permission.ACCESS_NETWORK_STATE in AndroidManifest.xml");
            }
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();//权限不够时，此处抛出SecurityException

            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                isNetworkAvailable = true;
            }

            boolean hasCap = hasInternetCapability(context);

            // Connected if either the legacy NetworkInfo reports connected or the active network
            // has the internet capability. If getActiveNetworkInfo throws, the capability check is
            // never reached.
            isNetworkAvailable = isNetworkAvailable || hasCap;
        } catch (Throwable ignored) {}

        return isNetworkAvailable;
    }

    public static boolean hasInternetCapability(Context context) {
        boolean result = false;

        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            Network net = null;
            // getActiveNetwork exists only from M, so on older versions net stays null and the
            // method returns false.
            if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                net = cm.getActiveNetwork();
            }
            if(net == null)
                return false;
            if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                NetworkCapabilities nc = cm.getNetworkCapabilities(net);
                if(nc == null)
                    return false;
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    result = nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            }
        } catch (Throwable ignored) {}

        return result;
    }


    /**
     * 判断是否使用了网络代理
     *
     * @param context 上下文对象（context）
     * @return boolean 是否使用了网络代理
     */
    public static boolean isProxyEnabled(Context context) {
        return false;
    }

    /**
     * 获取默认数据卡槽
     * @param context
     * @return
     */
    public static Integer getDefaultDataPhoneId(Context context,boolean isDefaultDataPhoneid){
        // -1 means no slot was found. It is also the result before Lollipop MR1 and after any
        // outer reflection failure.
        int defaultPhoneId = -1;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                SubscriptionManager mSubscriptionManager = SubscriptionManager.from(context.getApplicationContext());
                try {
                    // The hidden getDefaultDataSubscriptionInfo is tried only when
                    // isDefaultDataPhoneid is true. A null info or an exception leaves -1, which
                    // falls through to the next lookup.
                    if(isDefaultDataPhoneid){
                        Method getDefaultDataSubscriptionInfo = mSubscriptionManager.getClass().getMethod("getDefaultDataSubscriptionInfo");
                        SubscriptionInfo subscriptionInfo =  (SubscriptionInfo)getDefaultDataSubscriptionInfo.invoke(mSubscriptionManager);
                        defaultPhoneId = (subscriptionInfo != null) ?  subscriptionInfo.getSimSlotIndex() : defaultPhoneId;
                        Logger.debug("AndroidUtils", "getDefaultDataSubscriptionInfo 1  :" + defaultPhoneId);
                    }
                } catch (Throwable ignored) {
                    Logger.error("AndroidUtils", "getDefaultDataSubscriptionInfo error . :" + ignored);
                }

                // The fallback uses the hidden getDefaultDataPhoneId, which gives the slot
                // directly. If it throws, the outer catch keeps -1.
                if(defaultPhoneId < 0){
                    Method method = mSubscriptionManager.getClass().getMethod("getDefaultDataPhoneId");
                    if ( null != method) {
                        Integer reval = (Integer) method.invoke(mSubscriptionManager);
                        defaultPhoneId = reval;
                        Logger.debug("AndroidUtils", "slot id is :" + defaultPhoneId);
                    }
                }
            }
        } catch (Throwable e2) {
            Logger.error("AndroidUtils", "getDefaultDataPhoneId error e2:" + e2);
        }
        Logger.verbose("AndroidUtils", "getDefaultDataPhoneId is :" + defaultPhoneId);
        return defaultPhoneId;

    }
        /**
     * 注册网络状态监听
     * @param context 上下文
     */
    public static void registerNetworkListener(final Context context){
        // A registration failure is only logged; no callback then exists to set the flags.
        try{
            Logger.debug("AndroidUtils","--netWork listener- updateCacheListener");
            // Both callbacks set both flags. onError does nothing.
            MobileNetworkUtils.requestMobileNetwork(context, null, new MobileNetCallback() {
                @Override
                public void onError(int errorCode, String errorMessage, ConnectivityManager.NetworkCallback networkCallback) {

                }

                @Override
                public void onLost(Network network) {
                    Logger.debug("AndroidUtils", "--netWork listener- onLost:" + network);
                    networkChanged = true;
                    cacheInvalid = true;
                }

                @Override
                public void onAvailable(Network network, String url, ConnectivityManager.NetworkCallback networkCallback) {
                    Logger.debug("AndroidUtils", "--netWork listener-onAvailable");
                    networkChanged = true;
                    cacheInvalid = true;
                }
            });
        }catch(Throwable ignored){
            Logger.warn("AndroidUtils", "updateCacheListener error:" + ignored );
        }
    }

    /**
     * 通过JCore事件查询字符串信息
     * @param context
     * @return 查询结果，无结果时为空串
     */
    public static String getJCoreEventValue(Context context) {
        // Event code 7 is sent with a null SDK type. Any non-String result, including null,
        // becomes "".
        Object eventResult = JCoreManager.onEvent(context, null, 7, null, null);
        return eventResult instanceof String ? (String) eventResult : "";
    }

    /**
     *  获取运营商名字
     * @param context
     * @return
     */
    public static String getCarrierName(Context context) {
        String carrierName = null;

        try{
            // The backup is null, so when no operator code can be read, getNetworkOperator returns
            // null and parseOperatorName returns null too.
            String operator = getNetworkOperator(context, null);
            carrierName = parseOperatorName(operator);

        }catch(Throwable e){
            Logger.warn("AndroidUtils", "getNetOperatorReflex error:" + e);
        }

        return carrierName;
    }

    /**
     * 判断是否为手机号
     * @param phone 号码
     * @return 是否匹配手机号格式
     */
    public static boolean isPhoneNumber(String phone) {
        // Matches exactly 11 digits with a first digit of 1 and a second digit from 3 to 9. A
        // string starting "13" with nine more digits matches, but one starting "12", or one with a
        // "+" prefix, does not. The pattern is compiled on every call, and a null phone throws
        // from matcher.
        return Pattern.compile("^1[3-9]\\d{9}$").matcher(phone).matches();
    }

    /**
     * getSimStateReflex
     * @param context
     * @return simState
     */
    private static int getSimStateReflex(Context context, int slotId) {

        // Defaults to SIM_STATE_ABSENT, so a failed call to the hidden getSimState(int) reads as
        // an empty slot.
        int result = TelephonyManager.SIM_STATE_ABSENT;

        try {
            TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            Method getSimStateGemini = TelephonyManager.class.getDeclaredMethod("getSimState", new Class[] { int.class });
            getSimStateGemini.setAccessible(true);
            result = (Integer) getSimStateGemini.invoke(mTelephonyManager, new Object[] { slotId });
        } catch (Throwable e) {
            Logger.error("AndroidUtils", e.getMessage());
        }

        return result;
    }

    /**
     * hasSimCard
     * @param context
     * @return
     */
    public static boolean hasSimCard(Context context) {
        boolean simExist = false;
        try {
            // The two properties are joined by a comma. Any entry other than ABSENT or NOT_READY,
            // such as READY or UNKNOWN, counts as a SIM, so "ABSENT,READY" gives true.
            String result = getSystemProperty(context, "gsm.sim.state");
            String resultTwo = getSystemProperty(context, "gsm.sim.state.2");
            if (!TextUtils.isEmpty(resultTwo)) {
                result += ("," + resultTwo);
            }
            Logger.debug("AndroidUtils","[hasSimCard] sim states. " + result);

            String[] simStateList = (TextUtils.isEmpty(result)) ? null : result.split(",");
            if(simStateList != null){
                for (String simState : simStateList) {
                    if (!("ABSENT".equalsIgnoreCase(simState) || "NOT_READY".equalsIgnoreCase(simState))) {
                        simExist = true;
                        break;
                    }
                }
            }
            // When the properties show no SIM, slots 0 and 1 are checked through the reflective
            // per-slot call, where a failure reads as absent. The device-wide getSimState decides
            // only when both slots look absent.
            if(!simExist) {
                int status0 = getSimStateReflex(context,0);
                int status1 = getSimStateReflex(context,1);

                if(status0 == TelephonyManager.SIM_STATE_ABSENT && status1 == TelephonyManager.SIM_STATE_ABSENT){
                    TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    int sim_state = mTelephonyManager.getSimState();
                    Logger.debug("AndroidUtils","[hasSimCard] sim states. " + sim_state);
                    if(sim_state == TelephonyManager.SIM_STATE_ABSENT){
                        simExist = false;
                    }else{
                        simExist = true;
                    }
                }else{
                    simExist = true;
                }
            }
        } catch (Throwable e) {
            Logger.debug("AndroidUtils", "hasSimCard error:" + e.getMessage());
        }

        return simExist;
    }

    /**
     *  获取双卡数据卡的subid
     * @param context
     * @param slotId
     * @return
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static int getSubId(Context context, int slotId){

        // -1 marks "not found" and triggers the default data subscription fallback below.
        int reval = -1;
        if(slotId >= 0){
            try {
                Class<?> clazz = Class.forName("android.telephony.SubscriptionManager");
                Method getSubId = clazz.getDeclaredMethod("getSubId", new Class[] { int.class });
                getSubId.setAccessible(true);
                // The hidden static SubscriptionManager.getSubId(int) returns an int array, and
                // only its first entry is used. A null array throws at the length check and is
                // caught, leaving -1.
                int[] subids = (int[])getSubId.invoke(null, new Object[] { slotId });
                Logger.verbose("AndroidUtils", "subids = " + Arrays.toString(subids));
                if(subids.length > 0){
                    reval = subids[0];
                }else{
                    reval = -1;
                }
                Logger.verbose("AndroidUtils","getsubid mtd1  subid = " +reval);
            } catch (Throwable e) {
                Logger.error("AndroidUtils", "getSubId error:" + e);
            }
        }


        // Reached for a negative slot, an empty array or any reflection failure.
        if(reval == -1){
            reval = NetworkUtils.getDefaultDataSubId(context);
        }
        return reval;
    }

    /**
     *  获取双卡数据卡的subid
     * @param context
     * @return
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static int getDefaultDataSubId(Context context) {

        // Stays -1 unless one of the two lookups below succeeds.
        int reval = -1;

        try {
            Class<?> clazz = Class.forName("android.telephony.SubscriptionManager");
            Method getDefaultDataSubscriptionId = clazz.getDeclaredMethod("getDefaultDataSubscriptionId");
            getDefaultDataSubscriptionId.setAccessible(true);
            reval = ((Integer)getDefaultDataSubscriptionId.invoke(null)).intValue();
            Logger.verbose("AndroidUtils", "getsubid mtd2 subid = " + reval);
        } catch (Throwable e) {
            Logger.error("AndroidUtils", "getSubId error:" + e);
        }


        try{
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1){
                SubscriptionManager mSubscriptionManager = SubscriptionManager.from(context.getApplicationContext());

                Method getDefaultDataSubId = mSubscriptionManager.getClass().getMethod("getDefaultDataSubId");

                Logger.verbose("AndroidUtils","subid = " + getDefaultDataSubId.invoke(mSubscriptionManager));
                // The instance getDefaultDataSubId is always invoked on Lollipop MR1 and later for
                // the log line above. Its value is used only when the static
                // getDefaultDataSubscriptionId left -1.
                if (reval == -1) {
                    reval = (Integer) getDefaultDataSubId.invoke(mSubscriptionManager);
                }

            }
        }catch(Throwable e){
            Logger.error("AndroidUtils", "getSubId error:" + e);
        }

        return reval;
    }


    /**
     * 根据运营商代号得到运营商名称
     * @param operator
     * @return
     */
    private static String parseOperatorName(String operator) {
        // A null or empty code returns null.
        if (TextUtils.isEmpty(operator)) {
            return null;
        }
        // Codes are matched by prefix against MCC 460 operator codes and mapped to "CM", "CU" or
        // "CT"; for example "46001" gives "CU". Any other code, such as "310260", is returned
        // unchanged.
        if (operator.startsWith("46000") || operator.startsWith("46002")
                || operator.startsWith("46007") || operator.startsWith("46008")
                || operator.startsWith("46004") || operator.startsWith("46013")) {// 中国移动
            return  "CM";
        } else if (operator.startsWith("46001") || operator.startsWith("46006")
                || operator.startsWith("46009") || operator.startsWith("46010")) {// 中国联通
            return  "CU";
        } else if (operator.startsWith("46003") || operator.startsWith("46005")
                || operator.startsWith("46011") || operator.startsWith("46012")) {// 中国电信
            return  "CT";
        }

        return operator;
    }

    /**
     * 获取运营商代号，读取不到时返回backup
     * @param context
     * @return
     */
    public static String getNetworkOperator(Context context,String backup) {
        String operator = null;
        // 双卡双待
        try {
            TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Passing false skips the subscription-info path, so the slot comes from the hidden
            // getDefaultDataPhoneId. A result of -1 skips the per-slot read.
            Integer defaultDataPhoneId = NetworkUtils.getDefaultDataPhoneId(context, false);
            if ((mTelephonyManager != null)  && (defaultDataPhoneId != -1)) {
                Class<?> clazz = Class.forName("android.telephony.TelephonyManager");
                Method getNetworkOperatorForPhone = clazz.getDeclaredMethod("getNetworkOperatorForPhone", int.class);
                getNetworkOperatorForPhone.setAccessible(true);
                // The hidden getNetworkOperatorForPhone is called with the slot index to read that
                // slot's operator code.
                operator = (String) getNetworkOperatorForPhone.invoke(mTelephonyManager,defaultDataPhoneId);
                Logger.verbose("AndroidUtils", "getNetworkOperatorForPhone :" + operator);
            }
        }catch (Throwable e2) {
            Logger.warn("AndroidUtils", "getNetworkOperatorForPhone error:" + e2);
        }
        // A null or empty per-slot result falls back to the device-wide getNetworkOperator.
        if (TextUtils.isEmpty(operator)) {
            //为空再次读取
            try {
                TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (mTelephonyManager != null) {
                    operator = mTelephonyManager.getNetworkOperator();
                    Logger.verbose("AndroidUtils", "getNetworkOperator :" + operator);
                }
            }catch (Throwable e) {
                //忽略异常
            }
        }

        if(!TextUtils.isEmpty(operator)){
            // The backup is returned only when both reads gave nothing. For example, with backup
            // "x" and an empty code the result is "x".
            backup = operator;
        }

        return backup;
    }

    /**
     * 获取裸的网络状态（只获取了网路状态  没有获取卡情况）
     * @param context
     * @return
     */
    private static int getRawNetworkType(Context context) {
        int networkType = -1;

        try{
            TelephonyManager telephonyManager  = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Without ACCESS_NETWORK_STATE this returns -1, which getNetworkClassByType maps to 0.
            if (context.getPackageManager().checkPermission(Manifest.permission.ACCESS_NETWORK_STATE, context.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                return -1;
            }
            int type = telephonyManager.getNetworkType();
            Logger.debug("AndroidUtils", "get getNetworkType 1:" + type);
            // When the legacy getNetworkType reports UNKNOWN on N or later, getDataNetworkType is
            // asked instead; otherwise the first value is kept.
            networkType = type == TelephonyManager.NETWORK_TYPE_UNKNOWN && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? telephonyManager.getDataNetworkType() : type;
            Logger.debug("AndroidUtils", "get getNetworkType 2:" + networkType);
        }catch(Throwable e){
            Logger.warn("AndroidUtils", "get getNetworkType error :" + e);
        }

        return networkType;
    }
    /**
     * 判断是否连上了移动网络
     * @param context 上下文
     * @return true:是移动网络；false：非移动网络
     */
    public static boolean isMobileNetwork(Context context) {
        try{
            ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netWorkInfo = connectivityManager.getActiveNetworkInfo();
            // Only the active network's legacy type is compared. A null active network or any
            // exception gives false.
            if (netWorkInfo != null && netWorkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                return true;
            }
        }catch(Throwable e){
            Logger.warn("AndroidUtils", "isMobileNetwork error:" + e);
        }

        return false;
    }

    /**
     * 判断是否连上了 WiFi 网络
     * @param context 上下文
     * @return true:是WiFi网络；false：非WiFi网络
     */
    public static boolean isWifiNetwork(Context context) {
        try{
            ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netWorkInfo = connectivityManager.getActiveNetworkInfo();
            // Same check against TYPE_WIFI: a null active network or any exception gives false.
            if (netWorkInfo != null && netWorkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return true;
            }
        }catch(Throwable e){
            Logger.warn("AndroidUtils", "isWifiNetwork error:" + e);
        }

        return false;


    }

    /**
     * Maps a property type name to a class by lower-cased substring tests, in order. "lte" or
     * "iwlan" gives 4 before "nr" is tested for 5, so "LTE_CA" is 4. A name containing "unknown",
     * and a null or empty name, gives 0.
     */
    private static int getNetworkClassByName(String networkTypeName){
        Logger.verbose("AndroidUtils", "getNetworkClass networkTypeName:" + networkTypeName);
        if (TextUtils.isEmpty(networkTypeName)) {
            return 0;
        }
        networkTypeName = networkTypeName.toLowerCase();
        if(networkTypeName.contains("lte")  || networkTypeName.contains("iwlan")){
            return 4;
        } else if(networkTypeName.contains("nr")){
            return 5;
        }else if(!networkTypeName.contains("unknown")){
            // "cdma" counts as 2G only when it is not part of "scdma" and the name lacks "evdo"
            // and "ehrpd". So "TD_SCDMA" and "CDMA - EvDo rev. A" fall to the 3G test, while "CDMA
            // - 1xRTT" is 2G. The "hspa" test also catches names such as "HSPA+" and "HSPAP".
            if(networkTypeName.contains("gprs") || networkTypeName.contains("edge")
                    || (networkTypeName.contains("cdma") && !networkTypeName.contains("scdma") && !networkTypeName.contains("evdo")
                    && !networkTypeName.contains("ehrpd")) || networkTypeName.contains("1xrtt")
                    || networkTypeName.contains("iden") ){
                return 2;
            }else if(networkTypeName.contains("umts") || networkTypeName.contains("evdo") || networkTypeName.contains("hsdpa")
                    || networkTypeName.contains("hsupa") || networkTypeName.contains("hspa") || networkTypeName.contains("ehrpd")
                    || networkTypeName.contains("scdma") ){
                return 3;
            }else {
                return 0;
            }
        }else{
            return 0;
        }

    }

    /**
     * Maps TelephonyManager type constants to the same 0/2/3/4/5 classes; for example 13 (LTE)
     * gives 4 and 15 (HSPAP) gives 3. GSM (16) and TD_SCDMA (17) are handled in a second switch,
     * reached after the first one breaks. -1, UNKNOWN and unlisted values fall through both
     * switches to 0.
     */
    private static int getNetworkClassByType(int networkType){
        Logger.verbose("AndroidUtils", "getNetworkClass networkType:" + networkType);
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_GPRS: // 1  GPRS
            case TelephonyManager.NETWORK_TYPE_EDGE: // 2  EDGE(2.75G)
            case TelephonyManager.NETWORK_TYPE_CDMA: // 4  CDMA(2G)
            case TelephonyManager.NETWORK_TYPE_1xRTT: // 7  1XRTT(2G)CDMA网络下数据传输技术
            case TelephonyManager.NETWORK_TYPE_IDEN: // 11 IDEN(2G)集群系统
                return 2;
            case TelephonyManager.NETWORK_TYPE_UMTS: // 3  UMTS(3G)
            case TelephonyManager.NETWORK_TYPE_EVDO_0: // 5  EVDO(3G)CDMA2000演进
            case TelephonyManager.NETWORK_TYPE_EVDO_A: // 6  EVDO(3G)CDMA2000演进
            case TelephonyManager.NETWORK_TYPE_HSDPA: // 8  HSDPA(3G)
            case TelephonyManager.NETWORK_TYPE_HSUPA: // 9  HSUPA(3G)
            case TelephonyManager.NETWORK_TYPE_HSPA: // 10 HSPA(3G)
            case TelephonyManager.NETWORK_TYPE_EVDO_B: // 12 EVDO-B CDMA网络下数据传输技术
            case TelephonyManager.NETWORK_TYPE_EHRPD: // 14 eHRPD CDMA2000网络下数据传输技术
            case TelephonyManager.NETWORK_TYPE_HSPAP: // 15 HSPA+
                return 3;
            case TelephonyManager.NETWORK_TYPE_LTE: // 13 LTE(4G)
            case TelephonyManager.NETWORK_TYPE_IWLAN: // 18 iWLAN
                return 4;
            // 19 is matched as a literal value.
            case 19://LTE CA
                return 4;
            case TelephonyManager.NETWORK_TYPE_NR://NR(5G)
                return 5;
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
            default:
                break;
        }
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_GSM: // 16
                return 2;
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA: // 17
                return 3;
            default:
                break;
        }
        return 0;
    }

    /**
     * Reads "mobile_data" from Settings.Global on JELLY_BEAN_MR1 and later, and from
     * Settings.Secure before that. The default is 0, so a missing entry with a ready SIM counts as
     * off. Any exception returns !isDefaultDataPhoneid, matching the fallback in
     * isMobileDataEnabled.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
    private static boolean isMobileDataEnabledStrict(Context context, boolean isDefaultDataPhoneid) {
        boolean isEnabled = true;
        try {
            final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // 仅在SIM卡就绪时检查数据开关，否则视为开启
            if (tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    // Check if the user want to use mobile data or not
                    int state = Settings.Global.getInt(context.getContentResolver(), "mobile_data", 0);
                    isEnabled = state == 1;
                } else {
                    int state = Settings.Secure.getInt(context.getContentResolver(), "mobile_data", 0);
                    isEnabled = state == 1;
                }
            }
        } catch (Throwable t) {
            Logger.error("AndroidUtils", "isMobileDataEnabledStrict error . " + t, t);
            return !isDefaultDataPhoneid;
        }
        Logger.trace("AndroidUtils", " is mobile data enabled strict = " + isEnabled);

        return isEnabled;
    }


    /**
     *  获取网路类型，subID为-1时返回-1
     * @param context
     * @param subID
     * @return
     */
    private static int getNetworkTypeBySlot(Context context, int subID){
        int networkType = -1;
        // A subID of -1 returns -1 directly. Otherwise the type is read from the context's
        // TelephonyManager, and a failure keeps -1.
        if (subID != -1) {
            try {
                TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                networkType = mTelephonyManager.getNetworkType();
            } catch (Throwable e) {
                Logger.warn("AndroidUtils", "getNetOperatorReflex error:" + e);
            }
        }

        return networkType;
    }

    /**
     * 判断手机是否是华为
     * @return 是否是华为
     */
    public static boolean isHuaweiDevice() {
        // BRAND is compared to the literal ignoring case, so any capitalization matches; a null
        // BRAND gives false.
        return "huawei".equalsIgnoreCase(android.os.Build.BRAND);
    }

}
