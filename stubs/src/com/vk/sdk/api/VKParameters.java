// Stand-in for the VK SDK's VKParameters: an API method's parameters.
package com.vk.sdk.api;

import java.util.HashMap;

public class VKParameters extends HashMap<String, Object> {

    /** Alternating names and values: from("fields", "sex, bdate"). */
    public static VKParameters from(Object... args) {
        VKParameters parameters = new VKParameters();
        // An unpaired last name is dropped.
        for (int i = 0; i + 1 < args.length; i += 2)
            parameters.put(String.valueOf(args[i]), args[i + 1]);
        return parameters;
    }
}
