/*
 * Reads SIM identifiers, operator, network generation and cell data from one cached
 * TelephonyManager, checking API level and permissions before each read. Failures are logged and
 * turned into an empty string, "Unknown" or null instead of being thrown. getSimInfo drives the
 * SIM path: it checks two collection flags, counts slots with getSimSlotCount, then calls getImei
 * and getImsi for each slot. getManagerChecked is the shared gate for identifier reads.
 * getCellInfo also reports a numeric code to ErrorReporter on each failed exit.
 */
package cn.jiguang.commons.arp;

import android.os.Build;
import android.telephony.CellInfo;
import android.telephony.NeighboringCellInfo;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class TelephonyUtils {
    /**
     * Filled lazily and without locking. When creation fails it stays null, so later calls try
     * again.
     */
    private static TelephonyManager cachedManager;

    private static TelephonyManager getTelephonyManager() {
        try {
            if (cachedManager == null) {
                cachedManager = (TelephonyManager) AppContext.getContext().getSystemService(android.content.Context.TELEPHONY_SERVICE);
            }
            return cachedManager;
        } catch (Throwable t) {
            Logger.warn("TelephonyUtils", "tm:err:init:" + t.getMessage());
            return null;
        }
    }

    /**
     * Picks the call by API level: getImei(slot) from 26, getDeviceId(slot) from 23, and otherwise
     * getDeviceId() for slot 0 only. Other slots on older devices give "". The gate also returns
     * null on API 29 and above, so those devices always get "". A null result becomes "".
     */
    public static String getImei(int slotIndex) {
        TelephonyManager tm = getManagerChecked("imei", true);
        if (tm == null) return "";

        String imei = "";
        try {
            if (Build.VERSION.SDK_INT >= 26) {
                imei = tm.getImei(slotIndex);
                if (!TextUtils.isEmpty(imei)) {
                    Logger.info("TelephonyUtils", "imei:success:slot" + slotIndex + ":api26_getImei");
                } else {
                    Logger.warn("TelephonyUtils", "imei:empty:slot" + slotIndex + ":api26_getImei");
                }
            } else if (Build.VERSION.SDK_INT >= 23) {
                imei = tm.getDeviceId(slotIndex);
                if (!TextUtils.isEmpty(imei)) {
                    Logger.info("TelephonyUtils", "imei:success:slot" + slotIndex + ":api23_getDeviceId_slot");
                } else {
                    Logger.warn("TelephonyUtils", "imei:empty:slot" + slotIndex + ":api23_getDeviceId_slot");
                }
            } else if (slotIndex == 0) {
                imei = tm.getDeviceId();
                if (!TextUtils.isEmpty(imei)) {
                    Logger.info("TelephonyUtils", "imei:success:slot" + slotIndex + ":api_legacy_getDeviceId");
                } else {
                    Logger.warn("TelephonyUtils", "imei:empty:slot" + slotIndex + ":api_legacy_getDeviceId");
                }
            } else {
                Logger.warn("TelephonyUtils", "imei:unsupported:slot" + slotIndex + ":api_legacy_single_slot_only");
            }
        } catch (Throwable t) {
            Logger.error("TelephonyUtils", "imei:err:slot" + slotIndex + ":" + t.getMessage());
            return "";
        }

        return imei == null ? "" : imei;
    }

    /**
     * The gate blocks API 29 and above. From API 22, slot 0 uses getSubscriberId(), while other
     * slots look up the slot's active subscription and call the hidden int overload through
     * reflection. Below 22, only slot 0 is read.
     */
    public static String getImsi(int slotIndex) {
        TelephonyManager tm = getManagerChecked("imsi", true);
        if (tm == null) return "";

        try {
            String subscriberId = "";
            try {
                if (Build.VERSION.SDK_INT >= 22) {
                    if (slotIndex == 0) {
                        subscriberId = tm.getSubscriberId();
                        if (!TextUtils.isEmpty(subscriberId)) {
                            Logger.info("TelephonyUtils", "imsi:success:slot" + slotIndex + ":api22_telephonyManager_getSubscriberId");
                        } else {
                            Logger.warn("TelephonyUtils", "imsi:empty:slot" + slotIndex + ":api22_telephonyManager_getSubscriberId");
                        }
                    } else {
                        // The hidden getSubscriberId(int) takes the slot's subscription id, not the slot index.
                        SubscriptionInfo sub = SubscriptionManager.from(AppContext.getContext()).getActiveSubscriptionInfoForSimSlotIndex(slotIndex);
                        // A slot with no active subscription gives a null value here, which leads
                        // to "". A result that is not a String is also treated as "".
                        Object value = sub == null ? null : ReflectUtils.invoke(tm, "getSubscriberId", new Object[]{sub.getSubscriptionId()}, new Class[]{Integer.TYPE});
                        subscriberId = value instanceof String ? (String) value : "";
                        if (!TextUtils.isEmpty(subscriberId)) {
                            Logger.info("TelephonyUtils", "imsi:success:slot" + slotIndex + ":api22_telephonyManager_getSubscriberId_slot");
                        } else {
                            Logger.warn("TelephonyUtils", "imsi:empty:slot" + slotIndex + ":api22_telephonyManager_getSubscriberId_slot");
                        }
                    }
                } else if (slotIndex == 0) {
                    subscriberId = tm.getSubscriberId();
                    if (!TextUtils.isEmpty(subscriberId)) {
                        Logger.info("TelephonyUtils", "imsi:success:slot" + slotIndex + ":api_legacy_telephonyManager_getSubscriberId");
                    } else {
                        Logger.warn("TelephonyUtils", "imsi:empty:slot" + slotIndex + ":api_legacy_telephonyManager_getSubscriberId");
                    }
                } else {
                    Logger.warn("TelephonyUtils", "imsi:unsupported:slot" + slotIndex + ":api_legacy_single_slot_only");
                }
            } catch (SecurityException e) {
                Logger.warn("TelephonyUtils", "imsi:telephonyManager:security:err:slot" + slotIndex + ":" + e.getMessage());
            } catch (Throwable e) {
                Logger.warn("TelephonyUtils", "imsi:telephonyManager:err:slot" + slotIndex + ":" + e.getMessage());
            }

            if (!TextUtils.isEmpty(subscriberId)) {
                // Only the trimmed length is logged, never the identifier itself.
                Logger.info("TelephonyUtils", "imsi:final:success:slot" + slotIndex + ":length:" + subscriberId.trim().length());
            } else {
                Logger.warn("TelephonyUtils", "imsi:final:empty:slot" + slotIndex);
            }

            return subscriberId == null ? "" : subscriberId;
        } catch (Throwable t) {
            Logger.error("TelephonyUtils", "imsi:err:slot" + slotIndex + ":" + t.getMessage());
            return "";
        }
    }

    // Returns the manager only if it exists, is not API-restricted and READ_PHONE_STATE is granted
    private static TelephonyManager getManagerChecked(String key, boolean restrictedOnQ) {
        // The checks run in this order: a missing manager, then the API 29+ block when
        // restrictedOnQ is set, then the runtime READ_PHONE_STATE check on API 23 and above. Below
        // 23, the permission is not checked at run time. key only labels the log line.
        TelephonyManager tm = getTelephonyManager();
        if (tm == null) {
            Logger.warn("TelephonyUtils", "tm:null");
            return null;
        }

        if (restrictedOnQ && Build.VERSION.SDK_INT >= 29) {
            Logger.warn("TelephonyUtils", key + ":restricted:api29+");
            return null;
        }

        if (Build.VERSION.SDK_INT >= 23 && !PermissionUtils.hasPermission(android.Manifest.permission.READ_PHONE_STATE)) {
            Logger.warn("TelephonyUtils", "perm:denied:read_phone");
            return null;
        }

        return tm;
    }

    /**
     * Reads without any permission gate. A null from the platform becomes "", and any error also
     * becomes "".
     */
    public static String getNetworkOperator() {
        try {
            TelephonyManager tm = getTelephonyManager();
            if (tm == null) {
                Logger.warn("TelephonyUtils", "tm:null");
                return "";
            }
            String op = tm.getNetworkOperator();
            return op == null ? "" : op;
        } catch (Throwable t) {
            Logger.warn("TelephonyUtils", "op:err:" + t.getMessage());
            return "";
        }
    }

    /**
     * Behaves like getNetworkOperator, but for the display name. null and errors both give "".
     */
    public static String getNetworkOperatorName() {
        try {
            TelephonyManager tm = getTelephonyManager();
            if (tm == null) {
                Logger.warn("TelephonyUtils", "tm:null");
                return "";
            }
            String op = tm.getNetworkOperatorName();
            return op == null ? "" : op;
        } catch (Throwable t) {
            Logger.warn("TelephonyUtils", "op:name:err:" + t.getMessage());
            return "";
        }
    }

    /**
     * Needs READ_PHONE_STATE on API 23 and above. Any network type not listed below, the unknown
     * type included, maps to "Unknown".
     */
    public static String getNetworkGeneration() {
        try {
            TelephonyManager tm = getTelephonyManager();
            if (tm == null) {
                Logger.warn("TelephonyUtils", "tm:null");
                return "Unknown";
            }

            if (Build.VERSION.SDK_INT >= 23 && !PermissionUtils.hasPermission(android.Manifest.permission.READ_PHONE_STATE)) {
                Logger.warn("TelephonyUtils", "perm:denied:read_phone");
                return "Unknown";
            }

            return switch (tm.getNetworkType()) {
                case TelephonyManager.NETWORK_TYPE_GPRS,
                        TelephonyManager.NETWORK_TYPE_EDGE,
                        TelephonyManager.NETWORK_TYPE_GSM -> "2G";
                case TelephonyManager.NETWORK_TYPE_UMTS,
                        TelephonyManager.NETWORK_TYPE_CDMA,
                        TelephonyManager.NETWORK_TYPE_EVDO_0,
                        TelephonyManager.NETWORK_TYPE_EVDO_A,
                        TelephonyManager.NETWORK_TYPE_1xRTT,
                        TelephonyManager.NETWORK_TYPE_HSDPA,
                        TelephonyManager.NETWORK_TYPE_HSUPA,
                        TelephonyManager.NETWORK_TYPE_HSPA,
                        TelephonyManager.NETWORK_TYPE_IDEN,
                        TelephonyManager.NETWORK_TYPE_EVDO_B,
                        TelephonyManager.NETWORK_TYPE_EHRPD,
                        TelephonyManager.NETWORK_TYPE_HSPAP,
                        TelephonyManager.NETWORK_TYPE_TD_SCDMA -> "3G";
                case TelephonyManager.NETWORK_TYPE_LTE,
                        TelephonyManager.NETWORK_TYPE_IWLAN -> "4G";
                case TelephonyManager.NETWORK_TYPE_NR -> "5G";
                default -> "Unknown";
            };
        } catch (SecurityException e) {
            Logger.warn("TelephonyUtils", "net:err:security:" + e.getMessage());
            return "Unknown";
        } catch (Throwable t) {
            Logger.warn("TelephonyUtils", "net:err:" + t.getMessage());
            return "Unknown";
        }
    }

    /**
     * Each failed exit reports exactly one code: 3020 for no manager, 3018 for a denied location
     * permission, 3021 below API 17, and 3002 after any exception. A null or empty list from the
     * platform is returned with no report.
     */
    public static List<CellInfo> getCellInfo() {
        try {
            TelephonyManager tm = getTelephonyManager();
            boolean qualified = true;

            if (tm == null) {
                Logger.warn("TelephonyUtils", "tm:null");
                ErrorReporter.getInstance().report(Integer.valueOf(3020));
                qualified = false;
            } else if (Build.VERSION.SDK_INT >= 23 && !PermissionUtils.hasLocationPermission()) {
                Logger.warn("TelephonyUtils", "perm:denied:location");
                ErrorReporter.getInstance().report(Integer.valueOf(3018));
                qualified = false;
            }

            if (!qualified) return null;

            if (Build.VERSION.SDK_INT >= 17) {
                List<CellInfo> res = tm.getAllCellInfo();
                Logger.info("TelephonyUtils", "cell:count:" + (res != null ? res.size() : 0));
                return res;
            }
            Logger.warn("TelephonyUtils", "cell:unavailable:api<17");
            ErrorReporter.getInstance().report(Integer.valueOf(3021));
            return null;
        } catch (SecurityException e) {
            Logger.warn("TelephonyUtils", "cell:err:security:" + e.getMessage());
        } catch (Throwable t) {
            Logger.warn("TelephonyUtils", "cell:err:" + t.getMessage());
        }
        ErrorReporter.getInstance().report(Integer.valueOf(3002));
        return null;
    }

    /**
     * Needs the READ_PHONE_STATE gate without the API 29 block. It returns 0 only when the manager
     * is unavailable or an unexpected error occurs. It tries hidden getPhoneCount, then
     * getSimCount, and falls back to 1.
     */
    private static int getSimSlotCount() {
        try {
            TelephonyManager tm = getManagerChecked("", false);
            if (tm == null) return 0;

            int count = 0;
            try {
                Object value = ReflectUtils.invoke(tm, "getPhoneCount", null, null);
                // A result that is not an Integer, or a count of zero, falls through to the next
                // attempt.
                count = value instanceof Integer ? (Integer) value : 0;
            } catch (Throwable t) {
                Logger.warn("TelephonyUtils", "sim:slot:reflection:err:" + t.getMessage());
            }

            if (count > 0) {
                Logger.info("TelephonyUtils", "sim:slot:reflection:" + count);
                return count;
            }

            try {
                Object value = ReflectUtils.invoke(tm, "getSimCount", null, null);
                count = value instanceof Integer ? (Integer) value : 0;
            } catch (Throwable t) {
                Logger.warn("TelephonyUtils", "sim:slot:simcount:err:" + t.getMessage());
            }

            if (count > 0) {
                Logger.info("TelephonyUtils", "sim:slot:simcount:" + count);
                return count;
            }

            Logger.info("TelephonyUtils", "sim:slot:default:1");
            return 1;
        } catch (Throwable t) {
            Logger.warn("TelephonyUtils", "sim:slot:err:" + t.getMessage());
            return 0;
        }
    }

    /**
     * Never returns null. Results of checkPermission for 2004 and 2005 gate the IMEI and IMSI
     * reads, and if both are off no slot is read.
     */
    public static JSONArray getSimInfo() {
        JSONArray simArray = new JSONArray();
        try {
            boolean imeiEnabled = DataCollectionController.getInstance().checkPermission(2004, false);
            boolean imsiEnabled = DataCollectionController.getInstance().checkPermission(2005, false);

            if (!imeiEnabled && !imsiEnabled) return simArray;

            int slotCount = getSimSlotCount();
            if (slotCount <= 0) {
                Logger.warn("TelephonyUtils", "sl count <= 0 ");
                return simArray;
            }

            for (int i = 0; i < slotCount; i++) {
                JSONObject sim = new JSONObject();
                String imei = imeiEnabled ? getImei(i) : "";
                String imsi = imsiEnabled ? getImsi(i) : "";

                // A slot whose values are both empty is left out, so array positions do not match
                // slot indexes. For example, with slot 0 empty and only an IMSI on slot 1, the
                // array holds one entry with imei "". A disabled identifier is stored as "".
                if (!TextUtils.isEmpty(imei) || !TextUtils.isEmpty(imsi)) {
                    sim.put("imei", imei);
                    sim.put("imsi", imsi);
                    simArray.put(sim);
                }
            }
        } catch (Throwable t) {
            Logger.warn("TelephonyUtils", "siminfo:err:" + t.getMessage());
        }
        return simArray;
    }

    /**
     * Returns null at once on API 31 and above, and when the gate refuses. Otherwise it calls
     * getNeighboringCellInfo through reflection. A result that is not a List fails the cast and is
     * caught, so the method returns null.
     */
    public static List<NeighboringCellInfo> getNeighboringCells() {
        try {
            if (Build.VERSION.SDK_INT >= 31) return null;

            TelephonyManager tm = getManagerChecked("ncell", false);
            if (tm == null) return null;

            Object o = ReflectUtils.invoke(tm, "getNeighboringCellInfo", null, null);
            return (List<NeighboringCellInfo>) o;
        } catch (SecurityException e) {
            Logger.warn("TelephonyUtils", "ncell:err:security:" + e.getMessage());
        } catch (Throwable t) {
            Logger.warn("TelephonyUtils", "ncell:err:" + t.getMessage());
        }
        return null;
    }
}
