/*
 * Stores an immutable start and end pair as a Condition2; the class itself does nothing else with
 * them.
 */
package unnamed;

final class RangeCondition implements Condition2 {
    private final int start;
    private final int end;

    RangeCondition(int start, int end) {
	this.start = start;
	this.end = end;
    }
}
