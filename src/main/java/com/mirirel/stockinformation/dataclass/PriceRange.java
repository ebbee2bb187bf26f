/*
 * Holds fair, high and low prices; none of them is set by default.
 */
package com.mirirel.stockinformation.dataclass;

import java.math.BigDecimal;

public class PriceRange {
    public BigDecimal fair;
    public BigDecimal high;
    public BigDecimal low;
}
