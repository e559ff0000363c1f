// Stand-in for com.google.firebase.datatransport.TransportRegistrar (Firebase's registrar of the
// data transport components): only the members this project calls. a, b and c each give the
// transport a component sends its events through; with no Firebase runtime here, that is the
// event context of the "cct" backend, which the legacy destination (a) and the current one (b, c)
// share.
package com.google.firebase.datatransport;

import unnamed.ComponentLookup;
import unnamed.EventContext;

public final class TransportRegistrar {
    public static Object a(ComponentLookup container) {
        return new EventContext("cct");
    }

    public static Object b(ComponentLookup container) {
        return new EventContext("cct");
    }

    public static Object c(ComponentLookup container) {
        return new EventContext("cct");
    }
}
