/*
 * Checks that a zero-delay task runs once on TimedTaskDealWithThread, that a task it adds from
 * inside its own doTask also runs once, and that shutdownCmd and then join end the thread.
 */
package com.x.kvm.cl.thread;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

/** The timed tasks, as the client schedules its delayed actions. */
public class TimedTaskDealWithThreadTest {

    @Test
    public void aOneShotTaskThatAddsATaskRunsOnceAndTheAddedOneRunsToo() throws Exception {
        final TimedTaskDealWithThread timed = new TimedTaskDealWithThread();
        // The counters are atomic because doTask runs on the timed thread while the asserts read
        // them on the test thread.
        final AtomicInteger first = new AtomicInteger();
        final AtomicInteger added = new AtomicInteger();
        timed.addTask(new Task(0) {
            @Override
            protected void doTask() {
                first.incrementAndGet();
                timed.addTask(new Task(0) {
                    @Override
                    protected void doTask() {
                        added.incrementAndGet();
                    }
                });
            }
        });
        // the thread polls every 500 ms
        Thread.sleep(2500);
        timed.shutdownCmd();
        timed.join(2000);
        assertEquals(1, first.get());
        assertEquals(1, added.get());
        // No start call is made here, so this passes only if constructing the thread starts it.
        assertEquals(Thread.State.TERMINATED, timed.getState());
    }
}
