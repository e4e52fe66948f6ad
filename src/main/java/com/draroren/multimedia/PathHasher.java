package com.draroren.multimedia;

/**
 * A number standing for a play address, used as the id of a track that has none of its own.
 */
public class PathHasher {
    /** The same address always gives the same number; no address gives 0. */
    public static int hash(String path) {
        return path == null ? 0 : path.hashCode();
    }
}
