// Stand-in for the ST ad SDK core (com.welnefen.ads), which no registry serves: sends a numbered call through a Map channel (key {number, args...}).
package com.welnefen.ads;

import java.util.Map;

class CallDispatcher {
    private final Map target;

    CallDispatcher(Map target) { this.target = target; }

    Object dispatch(int call, Object... args) {
        Object[] key = new Object[args.length + 1];
        key[0] = call;
        System.arraycopy(args, 0, key, 1, args.length);
        return target.get(key);
    }
}
