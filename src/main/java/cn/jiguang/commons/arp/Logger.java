/*
 * Sends log events to a core event handler that is looked up by reflection, and drops repeats of
 * the same module, level, stage and error message within a time window. Every public level method
 * funnels into logDeduped. logDeduped builds a 64-bit key from string hashes, checks when that key
 * was last seen in a concurrent map, trims the map once it reaches 1000 entries, and then forwards
 * to invokeCoreEvent. invokeCoreEvent resolves the target class and method on first use, caches
 * them, and reuses a per-thread argument array.
 */
package cn.jiguang.commons.arp;

import android.content.Context;
import android.os.Bundle;

import java.lang.reflect.Method;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class Logger {
   private static final AtomicLong sequence = new AtomicLong(0L);
   private static final ConcurrentHashMap<Long, Long> recentEvents = new ConcurrentHashMap<>();
   private static volatile boolean disabled = false;
   /**
    * Each thread gets its own six-slot array, matching the six parameters of onEvent, so
    * concurrent callers never overwrite each other's arguments and no array is allocated per call.
    */
   private static final ThreadLocal<Object[]> argsHolder = new ThreadLocal<Object[]>() {
      @Override
      protected Object[] initialValue() {
         return new Object[6];
      }
   };
   private static String logPrefix = "[key-step]";
   private static final Object lock = new Object();
   private static volatile Class<?> coreClass;
   private static volatile Method onEventMethod;

   /**
    * Returns the result of onEvent, or null when the class or method cannot be found or the
    * invocation throws. The class lookup uses double-checked locking. The slots filled from
    * arguments are sdkType, action and contentParts; the other slots hold fixed values.
    */
   private static Object invokeCoreEvent(Context context, String sdkType, int cmd, String action, Bundle bundle, Object... contentParts) {
      Object result = null;

      try {
         if (coreClass == null) {
            synchronized(lock) {
               if (coreClass == null) {
                  coreClass = Class.forName("cn.jiguang.api.JCoreManager");
               }
            }
         }

         if (onEventMethod == null) {
            onEventMethod = coreClass.getDeclaredMethod("onEvent", Context.class, String.class, Integer.TYPE, String.class, Bundle.class, Object[].class);
         }

         if (onEventMethod != null) {
            Object[] args = argsHolder.get();
            args[0] = null;
            args[1] = sdkType;
            args[2] = 18;
            args[3] = action;
            args[4] = null;
            // The varargs array goes in as a single element, filling the Object[] parameter of
            // onEvent.
            args[5] = contentParts;
            result = onEventMethod.invoke(null, args);
         }
      } catch (Throwable ignored) {
      }

      return result;
   }

   /**
    * After the map is cleared, every key may log again at once.
    */
   public static void resetDedup() {
      sequence.incrementAndGet();
      recentEvents.clear();
   }

   private static void logDeduped(int level, boolean dedup, String module, String stage, Throwable error) {
      String mod = module != null ? module : "";
      String st = stage != null ? stage : "";
      int moduleHash = mod.hashCode();
      int stageHash = st.hashCode();
      // Errors with a null message hash to 0, the same as no error, so they share a key with the
      // plain call for that module, level and stage.
      int errorHash = error != null && error.getMessage() != null ? error.getMessage().hashCode() : 0;
      // Packs module, level, stage and error hashes into one key for de-duplication
      Long key = (moduleHash >>> 16 | stageHash >>> 24 | errorHash >>> 16) ^ ((long)(moduleHash & '\uffff') << 48 | (long)(level & 255) << 40 | (long)(stageHash & 16777215) << 16 | (long)(errorHash & '\uffff'));
      boolean shouldLog;
      if (disabled) {
         shouldLog = true;
      } else {
         long currentTime = System.currentTimeMillis();
         Long lastTime = recentEvents.get(key);
         // The window is 285000 ms, 4.75 minutes. A key logged at t=0 is suppressed until t
         // exceeds 285000, and the next logged call restarts the window.
         if (lastTime == null || currentTime - lastTime > 285000L) {
            // Trimming happens before the new key is inserted, so the map size is bounded near the
            // 1000 limit.
            if (recentEvents.size() >= 1000) {
               CacheTrimmer.trim(recentEvents, 1000, 0.5D);
            }

            recentEvents.put(key, currentTime);
            shouldLog = true;
         } else {
            shouldLog = false;
         }
      }

      if (shouldLog) {
         String finalStage = st;
         if (error != null) {
            finalStage = st + ":" + error;
         }

         // The content parts reach onEvent in the order level, dedup flag, stage and error.
         invokeCoreEvent(null, "JCommon", 18, mod, null, level, dedup, finalStage, error);
      }

   }

   public static void debug(String module, String stage) {
      logDeduped(3, true, module, stage, null);
   }

   public static void warn(String module, String stage, Throwable error) {
      logDeduped(5, true, module, stage, error);
   }

   public static void warn(String module, String stage) {
      warn(module, stage, null);
   }

   /**
    * The prefix becomes part of the stage hash. The false flag is only forwarded, so local
    * de-duplication still applies to these calls.
    */
   public static void debugWithPrefix(String module, String stage) {
      logDeduped(3, false, module, logPrefix + stage, null);
   }

   public static void error(String module, String stage, Throwable error) {
      logDeduped(6, true, module, stage, error);
   }

   public static void error(String module, String stage) {
      error(module, stage, null);
   }

   public static void info(String module, String stage) {
      logDeduped(4, true, module, stage, null);
   }

   public static void notice(String module, String stage) {
      logDeduped(5, true, module, stage, null);
   }

   public static void fatal(String module, String stage) {
      logDeduped(6, true, module, stage, null);
   }
}
