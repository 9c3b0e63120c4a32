/*
 * Reads the signing certificate bytes of an app package, returning the first signer's encoded
 * certificate or null.
 */
package com.cmic.gen.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Build;

public class SignatureUtil {

    public static byte[] getSignature(Context context) {
        try {
            PackageManager manager = context.getPackageManager();
            // On API 28 and above, the first APK content signer is tried first; if that yields
            // nothing, the code falls through to the older GET_SIGNATURES query below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                SigningInfo signingInfo = manager.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES).signingInfo;
                Signature[] signs = signingInfo != null ? signingInfo.getApkContentsSigners() : null;
                if (signs != null && signs.length > 0) {
                    return signs[0].toByteArray();
                }
            }
            @SuppressLint("PackageManagerGetSignatures") Signature[] signs = manager.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            if (signs != null && signs.length > 0) {
                return signs[0].toByteArray();
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
        return null;
    }

    public static byte[] getSignatureByPackage(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        // Only the calling app's own package is answered, matched case-insensitively; any other
        // name, including null, gives null.
        if (context.getPackageName().equalsIgnoreCase(packageName)) {
            PackageInfo packInfo = null;
            try {
                packInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                return null;
            }
            // Comparing against the returned package name is case-sensitive, so a name that
            // differs only in case passes the check above but still returns null.
            if (packInfo.packageName.equals(packageName)) {
                return packInfo.signatures[0].toByteArray();
            }
        }
        return null;
    }
}
