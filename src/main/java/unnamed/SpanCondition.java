package unnamed;

/**
 * Holds start and end. Without equals or hashCode, equal spans remain separate keys in conditions.
 */
final class SpanCondition implements Condition2 {
    private final int start;
    private final int end;

    SpanCondition(int start, int end) {
	this.start = start;
	this.end = end;
    }
}
