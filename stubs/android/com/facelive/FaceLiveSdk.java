/*
 * Stand-in for the face-liveness SDK (a camera device and a cloud check), which can't be had here:
 * the check passes when the token is complete and a name and ID number are given.
 */
package com.facelive;

public class FaceLiveSdk {

    public interface Listener {
        void onResult(boolean success, String result);
    }

    /**
     * @param token order number first, then the token's other parts
     */
    public static void verify(String name, String idNo, Listener listener, String... token) {
        boolean complete = name != null && !name.trim().isEmpty() && idNo != null && !idNo.trim().isEmpty();
        for (String part : token) {
            complete &= part != null && !part.isEmpty();
        }
        listener.onResult(complete, complete ? "live:" + token[0] : "token or identity incomplete");
    }
}
