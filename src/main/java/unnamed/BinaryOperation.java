/*
 * Pooled, reference-counted expression node that combines two operands with one operator
 * character. Operands are shared when the node is initialized and released when its own count
 * reaches zero. The node then joins the factory's free list, where ExpressionFactory.operation
 * picks it up again.
 */
package unnamed;

public final class BinaryOperation extends Expression {
	/**
	 * Link in the factory's singly linked free list; it only matters while the node sits in the
	 * pool.
	 */
	protected BinaryOperation nextFree;
	char operator;
	Expression left;
	Expression right;
	final ExpressionFactory factory;

	BinaryOperation(ExpressionFactory factory, char operator, Expression left, Expression right, byte unused) {
		this(factory, operator, left, right);
	}

	public final Expression share() {
		return this.retain();
	}

	private BinaryOperation(ExpressionFactory factory, char operator, Expression left, Expression right) {
		super(factory);
		this.factory = factory;
		this.initialize(operator, left, right);
	}

	/**
	 * Shares both operands, so each gains one reference that releaseOperands later gives back.
	 */
	final void initialize(char operator, Expression left, Expression right) {
		this.operator = operator;
		this.left = left.share();
		this.right = right.share();
	}

	final void invalidate() {
		if(this.cachedValue != this.notComputed) {
			this.cachedValue = this.notComputed;
			this.left.invalidate();
			this.right.invalidate();
		}
	}

	/**
	 * Arithmetic wraps on int overflow and '/' truncates toward zero, so 7 / 2 gives 3; a zero
	 * divisor throws ArithmeticException.
	 */
	final int compute() {
		switch(this.operator) {
		case '*':
			return this.left.getValue() * this.right.getValue();
		case '+':
			return this.left.getValue() + this.right.getValue();
		case '-':
			return this.left.getValue() - this.right.getValue();
		case '/':
			return this.left.getValue() / this.right.getValue();
		case 'M':
			return Math.max(this.left.getValue(), this.right.getValue());
		case 'm':
			return Math.min(this.left.getValue(), this.right.getValue());
		default:
			throw new IllegalArgumentException("Unknown operation: " + this.operator);
		}
	}

	public final String toString() {
		return "( " + this.left.toString() + " " + this.operator + " " + this.right.toString() + " )";
	}

	final void releaseOperands() {
		this.left.release();
		this.right.release();
		this.left = this.factory.unknownValue;
		this.right = this.factory.unknownValue;
	}

	public final BinaryOperation retain() {
		++this.refCount;
		return this;
	}

	final void returnToPool() {
		this.nextFree = this.factory.freeOperations;
		this.factory.freeOperations = this;
	}
}
