/*
 * Robolectric tests that expect c_2.a(looper, flag) to give a Handler on that looper whose
 * messages are asynchronous only when the flag is true. They also expect the dispatcher c_2.a to
 * queue its block on the main looper instead of running it at once.
 */
package e.a.a2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Message;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import kotlin.coroutines.EmptyCoroutineContext;

@RunWith(RobolectricTestRunner.class)
public class MainHandlersTest {
    /**
     * Handler sets a message's asynchronous flag while sending it when the handler was built
     * asynchronous, so the flag is read only after sendMessage.
     */
    private static boolean sendsAsync(Handler handler) {
        Message message = handler.obtainMessage();
        handler.sendMessage(message);
        return message.isAsynchronous();
    }

    @Test
    public void handlerIsOnTheLooperAndAsyncWhenAsked() {
        Looper looper = Looper.getMainLooper();
        Handler async = c_2.a(looper, true);
        assertSame(looper, async.getLooper());
        assertTrue(sendsAsync(async));
        assertFalse(sendsAsync(c_2.a(looper, false)));
    }

    @Test
    public void dispatcherRunsOnTheMainLooper() {
        List<Thread> ran = new ArrayList<>();
        c_2.a.dispatch(EmptyCoroutineContext.INSTANCE, () -> ran.add(Thread.currentThread()));
        // Nothing has run at dispatch time, because the block waits in the main looper's queue
        // until idle() below drains it.
        assertTrue(ran.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        // The block ran exactly once, and on the main looper's thread.
        assertEquals(List.of(Looper.getMainLooper().getThread()), ran);
    }
}
