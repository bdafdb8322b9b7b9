/*
 * Measures the wall-clock time of named tasks and logs it as a tree. Names are split on dots into
 * a path under a shared ROOT entry held by one static instance. taskStart finds or creates that
 * path and records the start time, and taskEnd adds the time since then to the entry's total, so
 * repeated runs of one name add up. report logs every entry, indented by depth. Once setDisable is
 * called, the start, end and report entry points do nothing.
 */
package com.pelrolio.agentry.client.android.ui.utils;

import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.ui.helpers.AGLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Timer;
import java.util.TimerTask;

public class Profiler {
   private static final String TAG = "Profiler";
   
   final static AGLogger LOGGER = AgentryAndroidClient.LOGGER;

   /**
    * Debug lines are logged only when this flag and the caller's debug argument are both true.
    */
   static boolean _debugMsg = true;
   /**
    * Only setDisable changes this flag, so once set it stays set.
    */
   private static boolean _disable = false;
   private static Profiler _instance = new Profiler();

   public static void setDebug() {
   	_debugMsg = true;
   }
   
   public static void setDisable() {
      _disable = true;
   }

   public static void staticReport() {
   	if (_disable) return;
      _instance.report();
   }

   /**
    * Runs a report once on a new timer thread after delay milliseconds. The timer is cancelled in
    * finally so its thread ends even if the report throws.
    */
   public static void staticReport(long delay) {
   	final Timer timer = new Timer();
   	TimerTask task = new TimerTask() {
   		
   		@Override
   		public void run() {
   			try {
   				Profiler.staticReport();
   			} finally {
   				timer.cancel();
   			}
   		}
   	};
   	timer.schedule(task, delay);
   }

   public static void taskEnd(String name) {
   	if (_disable) return;
      staticTaskEnd(name, true);
   }

   /**
    * A name that was never started is logged as an error instead of being passed to the caller.
    */
   public static void staticTaskEnd(String name, boolean debug) {
   	if (_disable) return;
      try {
         _instance.taskEnd(name, debug);

      } catch (NoSuchElementException ex) {
      	LOGGER.e(TAG, ex.getMessage(), ex);
      }
   }

   /**
    * Logs the caller's message itself, then ends the task with debug off so the entry logs no
    * second line.
    */
   public static void taskEnd(String name, String debugMsg) {
   	if (_disable) return;
   	LOGGER.d(TAG, "TaskEnd " + name + ":" + debugMsg);
      staticTaskEnd(name, false);
   }

   public static Entry taskStart(String name) {
      return staticTaskStart(name, true);
   }

   /**
    * Returns null while disabled, so callers of any taskStart overload can get null.
    */
   public static Entry staticTaskStart(String name, boolean debug) {
   	if (_disable) return null;
      return _instance.taskStart(name, debug);
   }

   public static Entry taskStart(String name, String debugMsg) {
   	if (_disable) return null;
   	LOGGER.d(TAG, "TaskStart " + name + ":" + debugMsg);
      return staticTaskStart(name, false);
   }

   public static void staticClear() {
      _instance.clear();
   }

   /**
    * "sync.upload" gives ["sync", "upload"].
    */
   static List<String> getNames(String name) {
      return Arrays.asList(name.split("\\."));
   }

   synchronized void clear() {
      _root.clear();
   }

   private Entry _root = new Entry("ROOT");

   /**
    * The root total is set to zero before summing, so it becomes the sum of every descendant's
    * total. Without the reset, the root's result from the previous report would be counted again.
    */
   synchronized void report() {
      _root._totalTime = 0;
      _root._totalTime = _root.sum();

      _root.report("");
   }

   /**
    * Ending a name that has no entry throws NoSuchElementException.
    */
   synchronized void taskEnd(String name, boolean debug) throws NoSuchElementException {
      Entry entry = _root.findChild(name);

      if (entry == null) {
         throw new NoSuchElementException("Failed to find task: " + name);
      } else {
         entry.taskEnd(debug);
      }
   }

   synchronized Entry taskStart(String name, boolean debug) {
      Entry entry = _root.findChild(name);

      if (entry == null) {
         entry = _root.create(name);
      }

      entry.taskStart(debug);

      return entry;
   }

   public class Entry {

      private ArrayList<Entry> _children = new ArrayList<Entry>();
      private String _name;

      /**
       * A zero start time marks an entry that is not running.
       */
      long _startTime;
      long _totalTime;
      
      Entry(String name) {
         _name = name;
      }

      void clear() {
         _children.clear();

         _startTime = 0;
         _totalTime = 0;
      }

      /**
       * "a.b" reuses or adds child "a" here, then reuses or adds "b" under "a", and returns "b".
       */
      Entry create(List<String> name) {
         Entry entry = findChild(name.get(0));

         if (entry == null) {
            entry = new Entry(name.get(0));
            _children.add(entry);
         }

         if (name.size() > 1) {
            return entry.create(name.subList(1, name.size()));
         }

         return entry;
      }

      Entry create(String name) {
         return create(getNames(name));
      }

      /**
       * Ends this entry and its direct children, but not deeper entries.
       */
      void endAll() {
         taskEnd(false);

         for (Entry child : _children) {
            child.taskEnd(false);
         }
      }

      /**
       * Follows the first child with a matching name at each level. It gives null as soon as any
       * part is missing.
       */
      Entry findChild(List<String> name) {
         for (Entry child : _children) {
            if (child._name.equals(name.get(0))) {
               if (name.size() > 1) {
                  return child.findChild(name.subList(1, name.size()));
               }

               return child;
            }
         }

         return null;
      }

      Entry findChild(String name) {
         return findChild(getNames(name));
      }

      void report(String indentation) {
         StringBuffer msg = new StringBuffer();

         msg.append(indentation);
         msg.append(_name);

         if (_totalTime > 0) {
            msg.append(": ");

            // 90000 ms prints as 1.5 minutes, 2500 as 2.5 seconds and 800 as 800 milliseconds. An
            // entry with a zero total prints only its name.
            if (_totalTime > 60 * 1000) {
               msg.append(_totalTime / (1000.0f * 60.0f));
               msg.append(" minutes");
            } else if (_totalTime > 1000) {
               msg.append(_totalTime/1000.0f);
               msg.append(" seconds");
            } else {
               msg.append(_totalTime);
               msg.append(" milliseconds");
            }
         }

         LOGGER.i(TAG, msg.toString());

         for (Entry child : _children) {
            child.report(indentation + "  ");
         }
		
      }

      /**
       * Adds each entry's own total, so a parent's printed time covers only its own timed runs and
       * not its children's.
       */
      long sum() {
         long result = _totalTime;

         for (Entry child : _children) {
            result += child.sum();
         }

         return result;
      }

      void taskEnd(boolean debug) {
         // A second end without a new start adds nothing, because the start time was reset to
         // zero.
         if (_startTime > 0) {
            _totalTime += System.currentTimeMillis() - _startTime;
            _startTime = 0;
         }

         if (_debugMsg && debug) {
         	LOGGER.d(TAG, "taskEnd " + _name);
         }
      }

      void taskStart(boolean debug) {
         // Starting an entry that is already running replaces its start time, and the earlier time
         // since then is not counted.
         _startTime = System.currentTimeMillis();

         if (_debugMsg && debug) {
         	LOGGER.d(TAG, "taskStart " + _name);
         }
      }
   }
}
