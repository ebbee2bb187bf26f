/*
 * Callback with a single dismiss method that reports whether any data is present.
 */
package com.mirirel.stockinformation.common.commonInterface;

public interface DataChangeInterface {
    void dismiss(boolean hasData);
}
