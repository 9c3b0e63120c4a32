/*
 * Decides whether the native module can load from a file already on disk or must be downloaded.
 * checkAndLoad compares the file's MD5 with the expected one from SoStatus. On a match it loads
 * the file through SoLoader.loadSoPath; otherwise it queues a SoDownloadTask with
 * load-after-download set. forceDownload queues the same task through the shared SoModuleHolder
 * instance, but without loading. The SoDownloader built in the constructor is read by that task
 * through its owner field.
 */
package cn.jiguang.commons.arp;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

public final class SoModuleManager {
   final SoDownloader soDownloader;
   private final Context context = AppContext.getContext();

   SoModuleManager() {
      this.soDownloader = new SoDownloader(this.context);
   }

   public static void forceDownload() {
      Logger.debug("JSM", "force d...");
      // Passing false means the file is fetched and reported but not loaded.
      SoModuleHolder.INSTANCE.downloadAndLoad(SoFileStore.MODULE_KEY, SoFileStore.getSoPath(AppContext.getContext(), SoFileStore.MODULE_KEY), false);
   }

   private void downloadAndLoad(String key, String soPath, boolean loadAfterDownload) {
      ErrorReporter reporter = ErrorReporter.getInstance();
      // The work goes to the network task queue, so this returns before any download starts.
      TaskScheduler.getInstance().submit(new SoDownloadTask(this, reporter, loadAfterDownload, key, soPath), TaskType.NETWORK);
   }

   static void reportLocalVersion() {
      try {
         JSONObject object = new JSONObject();
         object.put("report_type", 2);
         object.put("local_v", SoLoader.getNativeVersion());
         ConfigManager.getInstance().report(object, "xstats");
      } catch (Throwable ignored) {
      }

   }

   public final void checkAndLoad(String module) {
      ErrorReporter reporter = ErrorReporter.getInstance();
      String targetPath = SoFileStore.getSoPath(this.context, module);
      if (HashUtils.fileExists(targetPath)) {
         reporter.recordStat20(3065);
         String expectedMd5 = SoStatus.getExpectedMd5();
         String msg = "c m: " + (expectedMd5 != null ? expectedMd5 : "null");
         Logger.debug("JSM", msg);
         boolean md5Matches;
         // With no expected MD5, the file cannot be verified. It is treated as a mismatch and
         // downloaded again.
         if (TextUtils.isEmpty(expectedMd5)) {
            reporter.recordStat20(3068);
            Logger.debug("JSM", "no c m, no verify");
            md5Matches = false;
         } else {
            String md5 = HashUtils.md5OfFile(targetPath);
            msg = "a m: " + (md5 != null ? md5 : "null");
            Logger.debug("JSM", msg);
            md5Matches = TextUtils.equals(expectedMd5, md5);
         }

         if (md5Matches) {
            reporter.recordStat20(3067);
            Logger.debug("JSM", "local ok, load");
            SoLoader.loadSoPath(targetPath);
            // The version report and the loaded mark happen only if SoStatus reports ready after
            // the load.
            if (SoStatus.isReady()) {
               reportLocalVersion();
               SoStatus.markLoaded();
            }
            return;
         } else {
            reporter.recordStat20(3066);
         }
      } else {
         reporter.recordStat20(3064);
      }

      // Reached when the file is missing (3064) or its MD5 does not match (3066, which includes
      // the no-MD5 case 3068).
      this.downloadAndLoad(module, targetPath, true);
   }
}
