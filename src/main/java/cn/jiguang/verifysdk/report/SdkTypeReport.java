/*
 * Reports the pair of custom and dynamic sort types as {"sdk":{"verfy":[custom, dynamic]}} with no
 * time field. It deduplicates per device: after each send the pair is saved through SdkTypeManager
 * as a "custom_dynamic" key, and isEnabled skips sending when the current pair matches that saved
 * key.
 */
package cn.jiguang.verifysdk.report;

import android.content.Context;
import android.text.TextUtils;

import cn.jiguang.verifysdk.core.SdkTypeManager;
import cn.jiguang.verifysdk.utils.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SdkTypeReport extends ReportEntity {
    /**
     * verify 自定义类型
     */
    private int customType;
    /**
     * verify 动态类型
     */
    private int dynamicType;

    public SdkTypeReport(long time,int customSortType,int dynamicSortType) {
        super(time);
        this.customType = customSortType;
        this.dynamicType = dynamicSortType;
    }

    @Override
    public String getType() {
        return "sdk_type";
    }

    /**
     * Example: custom 3 and dynamic 0 give "3_0". This exact string is both saved and compared.
     */
    private String typeKey(){
        return customType + "_" + dynamicType;
    }

    @Override
    protected JSONObject buildContent() {
        JSONObject res = new JSONObject();
        try {
            JSONArray verfy = new JSONArray();
            verfy.put(customType);
            verfy.put(dynamicType);
            JSONObject sdk = new JSONObject();
            sdk.put("verfy",verfy);
            res.put("sdk",sdk);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return res;
    }


    /**
     * Three cases. If nothing is saved and both types are 0, sending is skipped. If the key equals
     * the saved one, sending is skipped. Otherwise it is sent. So a 0/0 pair is still sent when a
     * different pair, such as "3_0", was saved before.
     */
    @Override
    protected boolean isEnabled(Context context) {
        String saveType = SdkTypeManager.getInstance().getSavedType(context);
        if (TextUtils.isEmpty(saveType)&&customType==0&&dynamicType==0){
             Logger.i("SdkTypeReport","Both custom and dynamic are 0 and do not need to be reported");
        }else if (typeKey().equals(saveType)){
            Logger.i("SdkTypeReport","Sdk Type no change");
        }else {
            return true;
        }
        return false;
    }

    //同一个设备多次上报需要去重
    @Override
    protected void send(Context context) {
        // super.send never throws, so the key is saved even when sending failed and was only
        // logged.
        super.send(context);
        SdkTypeManager.getInstance().saveType(context,typeKey());
    }

    // 不附带 time 字段
    @Override
    public JSONObject toJson() {
        return buildContent();
    }
}
