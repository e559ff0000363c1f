/*
 * Credential option built from a server client id, account name and hosted domain. Two bundles are
 * built from the same three values and passed to CredentialOption.
 */
package unnamed;

public final class ServerClientIdConfig extends CredentialOption {
    public final String serverClientId;

    public final String accountName;

    public final String hostedDomain;

    public ServerClientIdConfig(String serverClientId, String accountName, String hostedDomain) {
        super(OptionBundles.build(serverClientId, accountName, hostedDomain), OptionBundles.build(serverClientId, accountName, hostedDomain), true, EmptySet.INSTANCE, 2000);
        this.serverClientId = serverClientId;
        this.accountName = accountName;
        this.hostedDomain = hostedDomain;
        // The empty-id check runs only after the superclass has been constructed, so both bundles
        // already exist when Failures.fail is called.
        if (serverClientId.length() <= 0) {
            Failures.fail("serverClientId should not be empty");
        }
    }
}
