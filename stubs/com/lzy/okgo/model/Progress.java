// Stands in for OkGo's download progress snapshot.
package com.lzy.okgo.model;

public class Progress {
    /** 0..1; stays 0 while the total size is unknown. */
    public float fraction;
    public long currentSize;
}
