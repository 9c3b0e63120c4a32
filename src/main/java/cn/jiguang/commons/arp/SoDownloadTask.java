/*
 * Fetches the native module on a task thread and, if asked, loads it afterwards. It reads the
 * download MD5 from SoStatus, validates it, and downloads through the owner's SoDownloader. On
 * success it reports local and downloaded versions to "xstats" and loads the file from soPath.
 * When loadAfterDownload is set, the empty-MD5, invalid-MD5, failed-download and exception paths
 * all fall back to SoLoader.loadStatic so that some library load is still attempted.
 */
package cn.jiguang.commons.arp;

import android.text.TextUtils;

import org.json.JSONObject;

final class SoDownloadTask implements Runnable {
   final SoModuleManager owner;
   final ErrorReporter statusReporter;
   /**
    * True when scheduled by checkAndLoad and false when scheduled by forceDownload.
    */
   final boolean loadAfterDownload;
   final String key;
   final String soPath;

   SoDownloadTask(SoModuleManager owner, ErrorReporter statusReporter, boolean loadAfterDownload, String key, String soPath) {
      this.owner = owner;
      this.statusReporter = statusReporter;
      this.loadAfterDownload = loadAfterDownload;
      this.key = key;
      this.soPath = soPath;
   }

   @Override
   public final void run() {
      this.statusReporter.recordStat20(3069);

      try {
         String md5 = SoStatus.getDownloadMd5();
         // An empty MD5 means there is nothing to fetch. The task records 3073 and ends here.
         if (TextUtils.isEmpty(md5)) {
            this.statusReporter.recordStat20(3073);
            if (this.loadAfterDownload) {
               SoLoader.loadStatic();
            }

            return;
         }

         boolean validMd5 = SoDownloader.isValidMd5(md5);
         if (!validMd5) {
            Logger.notice("JSM", "no md5, skip d");
            this.statusReporter.recordStat20(3074);
            if (this.loadAfterDownload) {
               SoLoader.loadStatic();
            }

            return;
         }

         // The download is keyed by both the expected MD5 and the module key.
         DownloadResult result = this.owner.soDownloader.download(md5, this.key);
         if (result.success) {
            this.statusReporter.recordStat20(3071);
            SoStatus.markDownloaded();

            try {
               JSONObject reportData = new JSONObject();
               reportData.put("report_type", 1);
               reportData.put("local_v", SoLoader.getNativeVersion());
               // The JSON payload is optional; only its "v" field is reported, as download_v.
               if (!TextUtils.isEmpty(result.json)) {
                  JSONObject jsonObj = new JSONObject(result.json);
                  reportData.put("download_v", jsonObj.optString("v"));
               }

               // Report failures are swallowed so that they cannot stop the load step below.
               ConfigManager.getInstance().report(reportData, "xstats");
            } catch (Throwable ignored) {
            }

            Logger.debug("JSM", "d ok, load=" + this.loadAfterDownload);
            if (this.loadAfterDownload) {
               // loadSoPath returns true at once if a library is already loaded. The loaded mark
               // is set only when SoStatus reports ready.
               SoLoader.loadSoPath(this.soPath);
               if (SoStatus.isReady()) {
                  try {
                     JSONObject reportData = new JSONObject();
                     reportData.put("report_type", 2);
                     reportData.put("local_v", SoLoader.getNativeVersion());
                     ConfigManager.getInstance().report(reportData, "xstats");
                  } catch (Throwable ignored) {
                  }

                  SoStatus.markLoaded();
               }
            }
         } else {
            Logger.fatal("JSM", "d f" + (this.loadAfterDownload ? ", no load" : ""));
            if (this.loadAfterDownload) {
               SoLoader.loadStatic();
            }
         }
      } catch (Throwable t) {
         // Any throwable, including one from the download itself, records 3076 and takes the
         // static fallback.
         this.statusReporter.recordStat20(3076);
         Logger.fatal("JSM", "err d" + (this.loadAfterDownload ? " load" : "") + ": " + t.getMessage());
         if (this.loadAfterDownload) {
            SoLoader.loadStatic();
         }
      }

   }
}
