/*
 * Placeholder for a value that is not known: it prints '?', throws when evaluated, ignores
 * invalidation, release and pooling, and shares itself without counting references.
 */
package unnamed;

public final class UnknownValue extends Expression {
	final ExpressionFactory owner2;

	UnknownValue(ExpressionFactory factory, byte unused) {
		this(factory);
	}

	final void invalidate() {
	}

	final int compute() {
		throw new IllegalStateException("Exact value not known");
	}

	final void releaseOperands() {
	}

	public final Expression share() {
		return this;
	}

	public final String toString() {
		return "?";
	}

	final void returnToPool() {
	}

	private UnknownValue(ExpressionFactory factory) {
		super(factory);
		this.owner2 = factory;
	}
}
