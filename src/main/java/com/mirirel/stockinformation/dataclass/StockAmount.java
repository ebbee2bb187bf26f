/*
 * Holds amount, stock and cash dividends, price and change amount for one id, each starting at
 * zero.
 */
package com.mirirel.stockinformation.dataclass;

import java.io.Serializable;
import java.math.BigDecimal;

public class StockAmount implements Serializable {
    public String id;
    public BigDecimal amount = BigDecimal.ZERO;
    public BigDecimal stockDiv = BigDecimal.ZERO;
    public BigDecimal cashDiv = BigDecimal.ZERO;
    public BigDecimal price = BigDecimal.ZERO;
    public BigDecimal changeAmount = BigDecimal.ZERO;
}
