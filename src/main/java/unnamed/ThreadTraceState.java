package unnamed;

import android.os.SystemClock;

import java.util.WeakHashMap;

import dramerex.dd3;
import dramerex.ed3;

/**
 * Thread-local that creates a state holding the thread's CPU time and
 * registers it in a shared map keyed by thread.
 */
public final class ThreadTraceState extends ThreadLocal {
	
	 /**
	  * Runs once per thread, on its first get(). The map is shared across threads, so it is
	  * written under its own lock.
	  */
	 @Override
	public final Object initialValue() {

		    Thread t = Thread.currentThread();

		    long threadCpuTime = SystemClock.currentThreadTimeMillis();
		    dd3 state = new dd3(null, threadCpuTime, null);
		    WeakHashMap states = ed3.a;
		    synchronized (states) {
		        states.put(t, state);
		    }
		    return state;
		  }

}
