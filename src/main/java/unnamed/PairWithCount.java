package unnamed;

/**
 * kind 0: pairs a word from a word list with the count that list gives its words, as
 * ValuePair(word, count), the form SpellSuggester is built from.
 */
public final class PairWithCount implements ArgHandle {
    public final int count;
    public final int kind;

    public PairWithCount(int count, int kind) {
        this.count = count;
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object word) {
        return new ValuePair(word, count);
    }
}
