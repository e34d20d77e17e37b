/*
 * Receives the fetch-started, loaded and failed events for each resource URL.
 */
package com.webengage.personalization

internal interface ResourceCallback {
    fun onResourceLoaded(url: String)
    fun onResourceFetching(url: String)
    fun onResourceFailed(url: String)
}
