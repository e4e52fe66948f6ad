/*
 * Router service contract for opening collection and recently played screens, and for querying and
 * searching items. getItemsMusic, getItemsRadio and searchQPlay hand their results back
 * asynchronously through a JsonCallback rather than a return value.
 */
package com.draroren.ag35.remotekey.router.interfaces;

import com.draroren.ag35.remotekey.router.callback.JsonCallback;

public interface RouterMusic {

    void openMyCollection();

    String getRecentlyPlayedItem();

    void openRecentlyPlayedItem();

    void getItemsMusic(String classTag, int count, int start, JsonCallback callback);

    void getItemsRadio(String classTag, String classTagName, int count, int start, JsonCallback callback);

    void searchMedia(String type, String categoryId, String value);

    void searchQPlay(String action, JsonCallback callback);
}
