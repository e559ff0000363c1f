package unnamed;

/** The product types of purchase queries: one-time ("inapp") and subscriptions ("subs"). */
public enum ProductType {
    INAPP,
    SUBS
}
