/*
 * Runs one operation over each item of an iterable on a fixed pool shared by all callers, blocking
 * until every task ends. createTasks wraps each item in a Callable that passes the same context
 * and handler to the operation. runParallel submits those tasks together.
 */
package com.mirirel.stockinformation.common;

import android.content.Context;
import android.os.Handler;

import java.io.FileNotFoundException;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Parallel
{
    /**
     * Twice the core count; for example, 4 available processors give 8 pool threads.
     */
    private static final int threadCount = 2 * Runtime.getRuntime().availableProcessors();

    private static final ExecutorService executor = Executors.newFixedThreadPool(threadCount,
            new NamedThreadFactory("Parallel.For"));

    public static <T> void runParallel(final Context context, final Handler handler, Iterable<T> things, final Operation<T> operation)
    {
        try
        {
            // invokeAll returns only after every task completes; exceptions thrown by an operation
            // stay inside the returned futures, which are discarded here.
            executor.invokeAll(createTasks(context, handler, things, operation));
        }
        catch (InterruptedException exception)
        {
            exception.printStackTrace();
            // Restores the interrupt flag so callers further up can still observe the
            // interruption.
            Thread.currentThread().interrupt();
        }
    }

    public static <T> Collection<Callable<Void>> createTasks(final Context context, final Handler handler,
            Iterable<T> items,
            final Operation<T> operation)
    {
        List<Callable<Void>> tasks = new LinkedList<Callable<Void>>();
        // The loop variable is final so each anonymous Callable captures its own item.
        for (final T item : items)
        {
            tasks.add(new Callable<Void>()
            {
                @Override
                public Void call() throws Exception
                {
                    return callVoid();
                }

                public Void callVoid()
                        throws FileNotFoundException
                {
                    operation.execute(context, handler, item);
                    return null;
                }
            });
        }
        return tasks;
    }

    public static interface Operation<T>
    {
        public void execute(Context context, Handler handler, T value)
                throws FileNotFoundException;
    }
}
