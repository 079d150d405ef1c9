// Stand-in for the ST ad SDK core (com.welnefen.ads), which no registry serves: an STListener seen by the SDK as a Map channel; call 1 delivers a response.
package com.welnefen.ads;

class ListenerAdapter extends DispatchMap {
    private final STListener listener;

    ListenerAdapter(STListener listener) { this.listener = listener; }

    @Override
    public Object invoke(int key, DispatchArgs args) {
        if (key == 1) listener.onResponse(args.<STBaseResponse>getArg(0));
        return null;
    }
}
