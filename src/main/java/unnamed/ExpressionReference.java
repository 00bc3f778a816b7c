/*
 * Mutable indirection node whose value is its target's value. setTarget and assign swap targets
 * under reference counting. A released reference falls back to the unknown value and joins the
 * factory's free list.
 */
package unnamed;

public final class ExpressionReference extends Expression {
	protected ExpressionReference nextFree;
	private Expression target;
	final ExpressionFactory owner3;


	ExpressionReference(ExpressionFactory factory, byte unused) {
		this(factory);
	}

	public final Expression share() {
		return this.retain();
	}

	public final void invalidate() {
		if(this.cachedValue != this.notComputed) {
			this.cachedValue = this.notComputed;
			this.target.invalidate();
		}

	}

	final int compute() {
		return this.target.getValue();
	}

	public final void assign(ExpressionReference ref) {
		// Clears the cached values first, so the next getValue recomputes from the new target.
		this.invalidate();
		Expression old = this.target;

		Expression targ = ref.target;
		// When the other reference points at another reference, that inner reference is shared;
		// otherwise the other reference itself becomes the target.
		if(targ instanceof ExpressionReference) {
			this.target = targ.share();
		} else {
			this.target = ref.retain();
		}

		if(old != null) {
			old.release();
		}

	}

	public final void setTarget(Expression expr) {
		this.invalidate();
		Expression old = this.target;

		this.target = expr.share();
		if(old != null) {
			old.release();
		}
	}

	public final String toString() {
		return this.target.toString();
	}

	final void releaseOperands() {
		this.target.release();
		this.target = this.owner3.unknownValue;
	}

	public final ExpressionReference retain() {
		++this.refCount;
		return this;
	}

	final void returnToPool() {
		this.nextFree = this.owner3.freeReferences;
		this.owner3.freeReferences = this;
	}

	private ExpressionReference(ExpressionFactory factory) {
		super(factory);
		this.owner3 = factory;
		this.target = this.owner3.unknownValue;
	}
}
