package unnamed;

/** The owner whose lifecycle level changes. */
public interface LevelSource {
}
