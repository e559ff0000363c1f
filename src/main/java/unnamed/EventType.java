/*
 * Enumerates event types, each with a fixed number returned by getNumber: unknown is 0 and session
 * start is 1.
 */
package unnamed;

public enum EventType implements NumberedEnum {
   EVENT_TYPE_UNKNOWN(0),
   SESSION_START(1);

   public final int number;

   EventType(int number) {
      this.number = number;
   }

   @Override
   public final int getNumber() {
      return this.number;
   }
}
