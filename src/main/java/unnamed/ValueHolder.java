/*
 * Holds a fixed value together with the owner's state at creation time; the state field itself can
 * be reassigned later.
 */
package unnamed;

public final class ValueHolder implements StatefulValue {
   public final Object value;
   public ValueState state;

   public ValueHolder(Object value, StateOwner owner) {
      this.value = value;
      this.state = owner.currentState;
   }

   @Override
   public final Object getValue() {
      return this.value;
   }

   @Override
   public final ValueState getState() {
      return this.state;
   }
}
