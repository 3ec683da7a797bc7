// Stands in for OkGo's cache policies (only the two the app uses).
package com.lzy.okgo.cache;

public enum CacheMode {
    /** Always asks the network; nothing is cached. */
    NO_CACHE,
    /** Serves a fresh cached body if there is one, else asks the network and caches the answer. */
    IF_NONE_CACHE_REQUEST
}
