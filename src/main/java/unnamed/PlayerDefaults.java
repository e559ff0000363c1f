/*
 * Exposes the shared DefaultsProvider instance as an interface constant.
 */
package unnamed;

public interface PlayerDefaults {
   DefaultsProvider defaults = DefaultsProvider.INSTANCE;
}
