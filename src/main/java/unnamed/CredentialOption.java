/*
 * An abstract base that fixes what every credential option carries: two bundles, one for the
 * request and one for the candidate query, whether a system provider is required, the allowed
 * providers, and a priority hint. All of these are set once in the constructor.
 */
package unnamed;

import android.os.Bundle;

import java.util.Set;

/** A credential request option: its request data, its query data, and how it is served. */
public abstract class CredentialOption {
    public final Bundle requestData;
    public final Bundle candidateQueryData;
    public final boolean isSystemProviderRequired;
    public final Set allowedProviders;
    public final int typePriorityHint;

    public CredentialOption(Bundle requestData, Bundle candidateQueryData, boolean isSystemProviderRequired, Set allowedProviders, int typePriorityHint) {
        this.requestData = requestData;
        this.candidateQueryData = candidateQueryData;
        this.isSystemProviderRequired = isSystemProviderRequired;
        this.allowedProviders = allowedProviders;
        this.typePriorityHint = typePriorityHint;
    }
}
