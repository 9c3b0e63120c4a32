/*
 * Loads the native library at most once per process and then initialises it with the app key, the
 * uid and the process type. loadModule picks the route: dynamic loading through SoModuleManager,
 * or the bundled static load. Both loadSoPath and loadStatic call JNAction reflectively, store the
 * outcome in loaded, and run initNative under initLock. lastUid remembers which uid the native
 * side was last initialised with, and checkUidChange re-initialises when the configured uid
 * becomes a different positive value. reportStat and getNativeVersion reach JNAction only after a
 * successful load.
 */
package cn.jiguang.commons.arp;

import cn.jiguang.internal.JNAction;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public final class SoLoader {
   public static String embeddedString = "k8RsLDsfrhra3ptacv/mSokLviweNEGDkpOAXYkRtDwirZh3S9d9O7PPm8ZRSUw6NOijX7m6ddbnrt0nYIdh/1bSGTfaZxEUFVJuAk/NSlzRFn0fYjc/iZBi2TJF6ZO1cqcNysD1BUk8pD1RrUBOxCLriDAmBCpJb8YudPaWgH31unO9y7tNCEAtzyZVYqLqflwQxCBt2ZYo3psERm5yOy+vXxLaq6HmXCl/lE8ZOAOFNkPXUA";
   /**
    * Only the first loadModule call chooses a route. Later calls return even if that first attempt
    * failed.
    */
   private static final AtomicBoolean loadAttempted = new AtomicBoolean(false);
   private static final AtomicBoolean loaded = new AtomicBoolean(false);
   /**
    * MIN_VALUE marks that native init has never succeeded, kept apart from a real zero or negative
    * uid.
    */
   private static final AtomicLong lastUid = new AtomicLong(Long.MIN_VALUE);
   private static final Object initLock = new Object();
   private static volatile boolean initialized = false;
   private static volatile Method unusedMethod = null;

   public static void loadModule() {
      ErrorReporter reporter = ErrorReporter.getInstance();

      try {
         reporter.recordStat20(3052);
         if (!loadAttempted.compareAndSet(false, true)) {
            Logger.debug("JSM", "loaded, skip");
            return;
         }

         boolean dynamicUsage = SoStatus.isDynamicUsage();
         Logger.debug("JSM", "usage: " + dynamicUsage);
         if (dynamicUsage) {
            Logger.debug("JSM", "dy load on");
            // The dynamic route verifies the local file or schedules a download; the static load
            // is reached only from that download task's fallback paths.
            SoModuleHolder.INSTANCE.checkAndLoad(SoFileStore.MODULE_KEY);
            return;
         }

         Logger.debug("JSM", "load static");
         loadStatic();
      } catch (Throwable e) {
         reporter.recordStat20(3063);
         Logger.fatal("JSM", "load so err: " + e.getMessage());
      }

   }

   public static void reportStat(String part, long data, int type, String content) {
      try {
         if (loaded.get()) {
            // Guarded by loaded, so the call is a no-op before a successful load; exceptions are
            // swallowed.
            JNAction.s(part, data, type, content);
         }

      } catch (Throwable ignored) {
      }
   }

   public static boolean loadSoPath(String soPath) {
      if (loaded.get()) {
         Logger.debug("JSM", "s loaded");
         return true;
      } else {
         ErrorReporter reporter = ErrorReporter.getInstance();

         try {
            boolean result = invokeJNAction("loadPath", new Class[]{String.class}, new Object[]{soPath}, "loadPath");
            loaded.set(result);
            // Init runs even after a failed load. In that case initNative records 3061 and returns
            // false.
            initSync();
            int logEvent;
            if (result) {
               Logger.debug("JSM", "d y load complete");
               logEvent = 3053;
            } else {
               Logger.debug("JSM", "d y load fail");
               logEvent = 3054;
            }

            reporter.recordStat20(logEvent);
         } catch (Throwable e) {
            reporter.recordStat20(3059);
         }

         return loaded.get();
      }
   }

   /**
    * Looks up a public static JNAction method by name. A Boolean return is used directly. Any
    * other return, such as null from a void method, falls back to the isNativeLibraryLoaded field.
    * Every failure is logged with the label and yields false.
    */
   private static boolean invokeJNAction(String methodName, Class<?>[] paramTypes, Object[] args, String label) {
      String errorMsg;
      try {
         Method method = JNAction.class.getMethod(methodName, paramTypes);
         Object result = method.invoke(null, args);
         return result != null && result instanceof Boolean ? (Boolean)result : isLoadedFlag();
      } catch (NoSuchMethodException e) {
         errorMsg = label + " method not found: " + e.getMessage();
      } catch (UnsatisfiedLinkError e) {
         errorMsg = label + " so err: " + e.getMessage();
      } catch (Throwable e) {
         errorMsg = label + " err: " + e.getMessage();
      }

      Logger.fatal("JSM", errorMsg);
      return false;
   }

   /**
    * Same flow as loadSoPath, using the no-argument load method and the stat codes 3057/3058.
    */
   public static boolean loadStatic() {
      if (loaded.get()) {
         Logger.debug("JSM", "s loaded");
         return true;
      } else {
         ErrorReporter reporter = ErrorReporter.getInstance();

         try {
            boolean result = invokeJNAction("load", new Class[0], new Object[0], "load");
            loaded.set(result);
            initSync();
            int logEvent;
            if (result) {
               Logger.debug("JSM", "st load complete");
               logEvent = 3057;
            } else {
               Logger.debug("JSM", "st load fail");
               logEvent = 3058;
            }

            reporter.recordStat20(logEvent);
         } catch (Throwable e) {
            reporter.recordStat20(3059);
         }

         return loaded.get();
      }
   }

   /**
    * The uid is checked once without the lock for speed and again inside it, because initSync may
    * have initialised meanwhile. The first stat code says what is replaced: 3110 for never
    * initialised, 3111 for a previous uid ≤ 0, and 3112 for a different positive uid. Example:
    * lastUid is 0 and the config uid becomes 12345, so 3111 is recorded and initNative stores
    * 12345.
    */
   public static void checkUidChange() {
      ErrorReporter reporter = ErrorReporter.getInstance();
      if (loaded.get()) {
         long uid = ConfigManager.getInstance().getUid();
         if (uid > 0L && uid != lastUid.get()) {
            synchronized(initLock) {
               long currentUid = ConfigManager.getInstance().getUid();
               if (loaded.get() && currentUid > 0L && currentUid != lastUid.get()) {
                  int logEvent;
                  if (lastUid.get() == Long.MIN_VALUE) {
                     logEvent = 3110;
                  } else if (lastUid.get() <= 0L) {
                     logEvent = 3111;
                  } else {
                     logEvent = 3112;
                  }

                  reporter.recordStat20(logEvent);
                  boolean initSuccess = initNative();
                  int secondLogEvent = initSuccess ? 3113 : 3114;
                  reporter.recordStat20(secondLogEvent);
               }
            }

         }
      }
   }

   public static String getNativeVersion() {
      try {
         return loaded.get() ? JNAction.v() : "";
      } catch (Throwable e) {
         return "";
      }
   }

   /**
    * Consulted only when a load method returns something other than a Boolean.
    */
   private static boolean isLoadedFlag() {
      try {
         Field field = JNAction.class.getField("isNativeLibraryLoaded");
         return field.getBoolean(null);
      } catch (NoSuchFieldException e) {
         Logger.debug("JSM", "load field not found");
         return false;
      } catch (Throwable e) {
         Logger.fatal("JSM", "get load status err: " + e.getMessage());
         return false;
      }
   }

   /**
    * Shares initLock with checkUidChange so that two inits never run at once.
    */
   private static boolean initSync() {
      synchronized(initLock) {
         return initNative();
      }
   }

   private static boolean initNative() {
      ErrorReporter reporter = ErrorReporter.getInstance();

      try {
         String appKey = ConfigManager.getAppKey();
         boolean mainProcess = ProcessInfo.getInstance().isMainProcess();
         // The native side receives 2 for the main process and 1 otherwise.
         int process = mainProcess ? 2 : 1;
         if (!loaded.get()) {
            Logger.debug("JSM", "no load");
            reporter.recordStat20(3061);
            return false;
         }

         long uid;
         boolean uidSaved;
         try {
            uid = ConfigManager.getInstance().getUid();
            // Whether a uid key is stored separates "not yet stored" (3101) from "stored but not
            // positive" (3102).
            uidSaved = SpHelper.INSTANCE.hasKey(ConfigManager.KEY_UID);
         } catch (Throwable e) {
            reporter.recordStat20(3122);
            reporter.recordStat20(3062);
            Logger.fatal("JSM", "read uid for init err: " + e.getMessage());
            return false;
         }

         if (uid == lastUid.get()) {
            Logger.debug("JSM", "uid already initialized, skip");
            return true;
         }

         int logEvent;
         if (uid > 0L) {
            logEvent = 3103;
         } else if (!uidSaved) {
            logEvent = 3101;
         } else {
            logEvent = 3102;
         }

         reporter.recordStat20(logEvent);

         try {
            // Init may run with a uid of zero or less; checkUidChange repeats it once a positive
            // uid appears.
            JNAction.i(appKey, uid, process);
         } catch (Throwable e) {
            reporter.recordStat20(3123);
            reporter.recordStat20(3062);
            Logger.fatal("JSM", "native init err: " + e.getMessage());
            return false;
         }

         // lastUid moves only after native init succeeds, so a failed init leaves the old value
         // and a later call tries again.
         lastUid.set(uid);
         reporter.recordStat20(3060);
         return true;
      } catch (Throwable e) {
         reporter.recordStat20(3062);
         Logger.fatal("JSM", "init  err: " + e.getMessage());
         return false;
      }
   }
}
