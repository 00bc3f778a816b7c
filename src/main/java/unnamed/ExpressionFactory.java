/*
 * Creates expression nodes, taking them from three free lists before allocating new ones. It also
 * owns the single UnknownValue used as the placeholder target and operand.
 */
package unnamed;

public final class ExpressionFactory {
	final UnknownValue unknownValue;
	ConstantExpression freeConstants;
	ExpressionReference freeReferences;
	BinaryOperation freeOperations;

	public final ExpressionReference reference() {
		UnknownValue unknown = this.unknownValue;
		ExpressionReference ref = this.freeReferences;
		if(ref != null) {
			this.freeReferences = ref.nextFree;
		} else {
			ref = new ExpressionReference(this, (byte)0);
		}

		// New and recycled references alike start out pointing at the unknown value.
		ref.setTarget(unknown);
		return ref;
	}

	public final ConstantExpression constant() {
		return this.constant(0);
	}

	public final ConstantExpression constant(int value) {
		ConstantExpression res = this.freeConstants;
		if(res == null) {
			return new ConstantExpression(this, value, (byte)0);
		} else {
			// A recycled constant gets its value reset here; a new one takes it through the
			// constructor.
			res.value = value;
			this.freeConstants = res.nextFree;
			return res;
		}
	}

	public final BinaryOperation operation(char operator, Expression left, Expression right) {
		BinaryOperation res = this.freeOperations;
		if(res == null) {
			return new BinaryOperation(this, operator, left, right, (byte)0);
		} else {
			// Reinitializing before unlinking works because initialize leaves nextFree untouched.
			res.initialize(operator, left, right);
			this.freeOperations = this.freeOperations.nextFree;
			return res;
		}
	}

	public ExpressionFactory() {
		this.unknownValue = new UnknownValue(this, (byte)0);
	}
}
