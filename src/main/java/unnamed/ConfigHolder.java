package unnamed;

/** Holds one configured value; kind says what it configures (19: the data store's corruption handler). */
public final class ConfigHolder {
    public final int kind;
    public final Object value;

    public ConfigHolder(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    /** A product list builder (kind 18): its items are set by setItems. */
    public ConfigHolder(int kind) {
        this(kind, null);
    }

    /** In-app message parameters: value is the set of message categories. */
    public ConfigHolder(java.util.Set categories) {
        this(0, categories);
    }

    /** The product list, once set. */
    public Object items;

    public final void setItems(FrozenList items) {
        this.items = items;
    }
}
