/*
 * Stand-in for the app's backend: one request path's handler.
 */
package com.gallera.stubserver;

/**
 * Stand-in for the app's backend: answers one path. Returns the whole reply (a fastjson
 * JSONObject/JSONArray, a String, or a {@link Reply.Binary}); throws {@link Fail} for a refused
 * request. Runs while holding the store's lock, so it may read and change the data freely.
 */
public interface Route {
    Object handle(Req req, Store data) throws Exception;
}
