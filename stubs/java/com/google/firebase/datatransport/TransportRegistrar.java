// Stand-in for com.google.firebase.datatransport.TransportRegistrar (Firebase's registrar of the
// data transport components): only the members this project calls. Each factory gives the
// transport a component sends its events through; with no Firebase runtime here, that is the
// event context of the "cct" backend, which the legacy destination (legacyTransportFactory) and
// the current one (transportFactory, backendTransportFactory) share.
package com.google.firebase.datatransport;

import unnamed.ComponentLookup;
import unnamed.EventContext;

public final class TransportRegistrar {
    public static Object legacyTransportFactory(ComponentLookup container) {
        return new EventContext("cct");
    }

    public static Object transportFactory(ComponentLookup container) {
        return new EventContext("cct");
    }

    public static Object backendTransportFactory(ComponentLookup container) {
        return new EventContext("cct");
    }
}
