/*
 * Abstract integer expression node with a memoized value, a reference count, and builder methods
 * that create BinaryOperation nodes through the owning factory. Integer.MIN_VALUE marks a value as
 * not computed, so a real result equal to that value is recomputed on every getValue call.
 */
package unnamed;

public abstract class Expression {
	protected int cachedValue;
	public final int notComputed;
	final ExpressionFactory owner;
	public int refCount;

	public Expression(ExpressionFactory owner) {
		this.owner = owner;
		this.notComputed = Integer.MIN_VALUE;
		this.cachedValue = Integer.MIN_VALUE;
	}

	public abstract Expression share();

	abstract void invalidate();

	public final int getValue() {
		int temp = this.cachedValue;
		if(temp == this.notComputed) {
			temp = this.compute();
			this.cachedValue = temp;
		}

		return temp;
	}

	abstract int compute();

	/**
	 * A node whose count is already zero is left alone. The last release clears the cache, drops
	 * the operands and pools the node, in that order.
	 */
	public final void release() {
		if(this.refCount > 0) {
			--this.refCount;
			if(this.refCount == 0) {
				this.invalidate();
				this.releaseOperands();
				this.returnToPool();
			}
		}

	}

	abstract void releaseOperands();

	abstract void returnToPool();

	public final BinaryOperation add(Expression expr) {
		return this.owner.operation('+', this, expr);
	}

	public final BinaryOperation subtract(Expression expr) {
		return this.owner.operation('-', this, expr);
	}

	public final BinaryOperation multiply(Expression expr) {
		return this.owner.operation('*', this, expr);
	}

	public final BinaryOperation divide(Expression expr) {
		return this.owner.operation('/', this, expr);
	}

	public final BinaryOperation max(Expression expr) {
		return this.owner.operation('M', this, expr);
	}
}
