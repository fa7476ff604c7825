package com.koudai.core;

/**
 * Result of an AppAction request, delivered on the main thread.
 */
public interface ActionLogoutCallbackListener<T> {
    /**
     * In AppActionImpl exactly one of the three methods is called for each request.
     */
    void onSuccess(T result);

    void onFailure(String errorCode, String message);

    /**
     * The server answered that the session is no longer valid.
     */
    void onLogout(String errorCode, String message);
}
