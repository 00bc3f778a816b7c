/*
 * Stores one immutable int as a Condition2; the class itself does nothing else with it.
 */
package unnamed;

final class SingleValueCondition implements Condition2 {
    private final int value;

    SingleValueCondition(int value) {
	this.value = value;
    }
}
