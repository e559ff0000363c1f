package unnamed;

// The best word found so far while SpellSuggester.suggest tries its edits; null until one is found.
public final class BestCandidate {
    public Object word;
}
