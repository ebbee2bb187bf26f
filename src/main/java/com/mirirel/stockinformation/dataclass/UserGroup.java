/*
 * Holds one user group's id, group text, colour and a checked flag that starts false.
 */
package com.mirirel.stockinformation.dataclass;

public class UserGroup {
	public Long id;
	public String group;
    public Integer color;
    public Boolean checked = false;
}
