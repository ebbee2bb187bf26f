/*
 * Plain record of a file's names, timestamp, length, share id and version; version defaults to -1.
 */
package com.mirirel.stockinformation.dataclass;

public class FileItem {
    public String fullName = null;
    public String name = null;
    public long timestamp = 0;
    public long length = 0;
    public String shareId = null;
    public long version = -1;
}
