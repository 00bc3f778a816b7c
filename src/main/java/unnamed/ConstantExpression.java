/*
 * A leaf expression with a fixed value. compute returns the value unchanged and it has no operands
 * to release. When returned to the pool, it is pushed onto its factory's free list of constants
 * for reuse.
 */
package unnamed;

/**
 * A fixed integer value; pooled by its factory like the other expressions.
 */
public final class ConstantExpression extends Expression {
	protected ConstantExpression nextFree;
	int value;
	final ExpressionFactory owner4;

	ConstantExpression(ExpressionFactory factory, int value, byte unused) {
		this(factory, value);
	}

	public final Expression share() {
		return this.retain();
	}

	final void invalidate() {
		this.cachedValue = this.notComputed;
	}

	final int compute() {
		return this.value;
	}

	public final String toString() {
		return String.valueOf(this.value);
	}

	final void releaseOperands() {
	}

	public final ConstantExpression retain() {
		++this.refCount;
		return this;
	}

	/**
	 * Puts this at the head of the factory's singly linked free list; nextFree keeps the previous
	 * head.
	 */
	final void returnToPool() {
		this.nextFree = this.owner4.freeConstants;
		this.owner4.freeConstants = this;
	}

	private ConstantExpression(ExpressionFactory factory, int value) {
		super(factory);
		this.owner4 = factory;
		this.value = value;
	}
}
