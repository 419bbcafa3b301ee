/**
 * Stand-in for the operator's SMS billing service, which can't be had here: it sends no message
 * and always answers unpaid.
 */
public final class SmsBilling {
   /**
    * Asks to be paid for item; true when paid.
    */
   public static boolean charge(int item) {
      return false;
   }
}
