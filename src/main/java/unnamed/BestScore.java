package unnamed;

// The score of SpellSuggester.suggest's best word so far.
public final class BestScore {
    public int score;
}
