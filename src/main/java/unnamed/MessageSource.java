package unnamed;

/**
 * Where message events come from.
 */
public interface MessageSource {
}
