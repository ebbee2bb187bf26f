/*
 * Names each new thread by formatting its pattern with a counter that every factory instance
 * shares.
 */
package com.mirirel.stockinformation.common;

import java.util.concurrent.ThreadFactory;

public class NamedThreadFactory implements ThreadFactory
{
    static int poolNumber = 0;
    final String namePattern;

    public NamedThreadFactory(String namePattern)
    {
        this.namePattern = namePattern;
        String.format(namePattern, poolNumber);
    }

    @Override
    public Thread newThread(Runnable runnable)
    {
        // With "Parallel.For", which has no format specifier, every thread gets that same name
        // while the counter still increments.
        return new Thread(runnable, String.format(this.namePattern, poolNumber++));
    }
}
