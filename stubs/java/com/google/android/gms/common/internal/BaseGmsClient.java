// Stand-in for com.google.android.gms.common.internal.BaseGmsClient (Google Play services): the base type of a
// client bound to a Play services service. No member of it is called here.
package com.google.android.gms.common.internal;

public abstract class BaseGmsClient {
}
