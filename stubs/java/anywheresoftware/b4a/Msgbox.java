// Stand-in for the runtime class anywheresoftware.b4a.Msgbox: modal waits run a nested message loop.
package anywheresoftware.b4a;

import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.SystemClock;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

public class Msgbox {
	public static boolean isDismissing;
	/** Bumped by dismiss; every modal wait in progress then returns. */
	private static int dismissCount;
	private static final Field HEAD;
	private static final Field NEXT;
	private static final Method TAKE;

	static {
		try {
			HEAD = MessageQueue.class.getDeclaredField("mMessages");
			NEXT = Message.class.getDeclaredField("next");
			TAKE = MessageQueue.class.getDeclaredMethod("next");
			HEAD.setAccessible(true);
			NEXT.setAccessible(true);
			TAKE.setAccessible(true);
		} catch (ReflectiveOperationException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	/** Ends the open modal waits (onPause calls it). */
	public static void dismiss(boolean closeAll) {
		isDismissing = true;
		dismissCount++;
	}

	/**
	 * Runs this thread's due messages while cond is true, sleeping 5 ms when none is due. With a null
	 * cond it runs only the messages that are due now and returns (Common.DoEvents).
	 */
	public static void waitWhile(BooleanSupplier cond) {
		int mark = dismissCount;
		MessageQueue queue = Looper.myQueue();
		while (mark == dismissCount && (cond == null || cond.getAsBoolean())) {
			Message m = takeDue(queue);
			if (m != null)
				m.getTarget().dispatchMessage(m);
			else if (cond == null)
				return;
			else {
				try {
					Thread.sleep(5);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					return;
				}
			}
		}
	}

	/** The message the looper would run now (MessageQueue.next()), or null when none is due, so it never blocks. */
	private static Message takeDue(MessageQueue queue) {
		try {
			synchronized (queue) {
				Message m = (Message) HEAD.get(queue);
				// Behind a sync barrier (pending layout) only asynchronous messages may run.
				if (m != null && m.getTarget() == null)
					do
						m = (Message) NEXT.get(m);
					while (m != null && !m.isAsynchronous());
				if (m == null || m.getWhen() > SystemClock.uptimeMillis())
					return null;
			}
			return (Message) TAKE.invoke(queue);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
