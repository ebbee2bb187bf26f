/*
 * Holds one index entry with its description, a count and a check state.
 */
package com.mirirel.stockinformation.dataclass;

public class IndexItem {
    public Integer count;
    public String index;
    public String desc;
    public boolean checked = false;
}
