/*
 * Finds live JVM threads by name in a snapshot from Thread.getAllStackTraces and acts on the
 * matches. It can report whether such a thread exists or is WAITING, return it as a
 * ReceiverLoopThread, or set its wait flag and then interrupt or notify it. interrupt sets the
 * flag to true before interrupting, and notify sets it to false before notifying. sleep turns
 * InterruptedException into an unchecked BasicException.
 */
package jp.ne.talrorel.provider.util;

import java.util.Map;

import jp.ne.talrorel.changer.receiver.ReceiverLoopThread;
import jp.ne.talrorel.provider.exception.BasicException;

import org.apache.commons.lang3.StringUtils;

public class ThreadUtil {
	
	public static boolean isThreadAlreadyRun(String threadName) {
		
		// The map is a snapshot, so a thread that starts after this call is not seen. Each call
		// takes a new snapshot.
		Map<Thread, StackTraceElement[]> stackThreadMap = Thread.getAllStackTraces();	
	    for(Map.Entry<Thread, StackTraceElement[]> threadMap : stackThreadMap.entrySet()) {
	        Thread key = threadMap.getKey();
	        // StringUtils.equals is null-safe, and a thread's name is never null, so a null
	        // threadName matches nothing.
	        if(StringUtils.equals(key.getName(), threadName)){
	        	return true;
	        }
	    }
	    return false;
	}
	
	public static ReceiverLoopThread getCurrentThread(String threadName) {
		
		ReceiverLoopThread thread = null;
		Map<Thread, StackTraceElement[]> stackThreadMap = Thread.getAllStackTraces();	
	    for(Map.Entry<Thread, StackTraceElement[]> threadMap : stackThreadMap.entrySet()) {
	        Thread key = threadMap.getKey();
	        if(StringUtils.equals(key.getName(), threadName)){
	        	 // If the named thread is not a ReceiverLoopThread, this cast throws
	        	 // ClassCastException. The first match in map iteration order is returned, or null
	        	 // if no thread has the name.
	        	 thread = (ReceiverLoopThread)key;   	
	        	break;
	        }
	    }
	    return thread;
	}
	
	public static boolean isThreadWaiting(String threadName) {
		
		Map<Thread, StackTraceElement[]> stackThreadMap = Thread.getAllStackTraces();	
	    for(Map.Entry<Thread, StackTraceElement[]> threadMap : stackThreadMap.entrySet()) {
	        Thread key = threadMap.getKey();
	        // Only Thread.State.WAITING counts; a thread in TIMED_WAITING or BLOCKED gives false.
	        if(StringUtils.equals(key.getName(), threadName) && key.getState() == Thread.State.WAITING){
	        	return true;
	        }
	    }
	    return false;
	}
	
	public static void interrupt(String threadName) {
		
		Map<Thread, StackTraceElement[]> stackThreadMap = Thread.getAllStackTraces();	
	    for(Map.Entry<Thread, StackTraceElement[]> threadMap : stackThreadMap.entrySet()) {
	        Thread key = threadMap.getKey();
	        // There is no break, so every thread with this name gets its flag set and is
	        // interrupted.
	        if(StringUtils.equals(key.getName(), threadName)){    
	        	ReceiverLoopThread th =(ReceiverLoopThread)key;
	        	th.setWait(true);
	        	th.interrupt();        	
	        }
	    }
	}
	
	public static void notify(String threadName) {
		
		Map<Thread, StackTraceElement[]> stackThreadMap = Thread.getAllStackTraces();	
	    for(Map.Entry<Thread, StackTraceElement[]> threadMap : stackThreadMap.entrySet()) {
	        Thread key = threadMap.getKey();
	        if(StringUtils.equals(key.getName(), threadName)){ 
	        	// Object.notify needs the caller to own the target's monitor; without this block
	        	// it throws IllegalMonitorStateException. The flag is changed inside the same
	        	// lock.
	        	synchronized(key){
		        	ReceiverLoopThread th =(ReceiverLoopThread)key;
		        	th.setWait(false);
		        	th.notify();
	        	}
	        }
	    }
	}
	
	
	public static void sleep(long time) {
		try {
			Thread.sleep(time);
		} catch (InterruptedException e) {
			// The interruption reaches the caller as an unchecked BasicException, so callers need
			// no throws clause.
			throw new BasicException(e);
		} 
	}
}
