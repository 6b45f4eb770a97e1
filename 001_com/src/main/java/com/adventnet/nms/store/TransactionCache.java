package com.adventnet.nms.store;

import java.util.Hashtable;

/**
 * Keeps a store's in-memory table right when an object is deleted inside a transaction: the
 * object leaves the table at once, so no later read in or after the transaction (committed or
 * rolled back) finds a copy that may no longer match the database; it is read again when asked
 * for.
 */
public class TransactionCache {
    private Hashtable cache;

    public TransactionCache(Hashtable cache) {
        this.cache = cache;
    }

    public void handleTransactionalDelete(String key, Object deleted) {
        cache.remove(key);
    }
}
