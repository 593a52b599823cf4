/*
 * Stand-in for the JPush client SDK's TagAliasCallback (the vendor jar is not served).
 * It is only the callback type: JPushInterface's stand-in calls it once for every alias/tags
 * request, after it has stored the values in memory.
 */
package cn.jpush.android.api;

import java.util.Set;

/**
 * Told the outcome of {@link JPushInterface#setAliasAndTags(android.content.Context, String, Set, TagAliasCallback)}.
 */
public interface TagAliasCallback {

    /**
     * @param responseCode {@link JPushInterface#RESULT_OK} when the alias and tags were taken
     * @param alias the alias now in force (null when none is set)
     * @param tags the tags now in force (never null)
     */
    void gotResult(int responseCode, String alias, Set<String> tags);
}
