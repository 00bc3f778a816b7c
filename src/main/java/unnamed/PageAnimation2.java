/*
 * The base for page-turn animations that move a point along one axis from a start position.
 * getDirection works out which page a drag leads to. setStartPoint puts the start at an edge when
 * no touch point is given. Each step moves the point by the velocity and multiplies the velocity
 * by a decay factor. Once the point reaches its target offset it is pinned there and
 * onAnimationFinished is posted. Direction, positions, velocity, mode and page size are fields
 * inherited from PageAnimation.
 */
package unnamed;

import android.os.Handler;

abstract class PageAnimation2 extends PageAnimation {

	PageAnimation2(PageSettings settings) {
		super(settings);
	}

	/**
	 * A null direction means no turn. Otherwise the sign of the movement from the start is
	 * compared with the direction. For example, with direction down, startY 100 and y 300 the
	 * result is next, while y 50 gives previous.
	 */
	@Override final PageTurn getDirection(int x, int y) {
		if (direction == null)
			return PageTurn.current;

		switch (direction) {
		case down:
			if (startY < y) return PageTurn.next;
			else return PageTurn.previous;
		case up:
			if (startY < y) return PageTurn.previous;
			else return PageTurn.next;
		case leftToRight:
			if (startX < x) return PageTurn.next;
			else return PageTurn.previous;
		case rightToLeft:
			if (startX < x) return PageTurn.previous;
			else return PageTurn.next;
		default:
			return PageTurn.current;
		}
	}

	/**
	 * When either coordinate is missing, the start is placed on an edge chosen by the sign of the
	 * velocity. For example, a horizontal direction with negative velocity starts at x = width, y
	 * = 0. direction must be non-null here.
	 */
	@Override protected final void setStartPoint(Integer x, Integer y) {
		if (x == null || y == null) {
			if (direction.horizontal) {
				y = 0;
				if (velocity < 0) {
					x = width;
				} else {
					x = 0;
				}
			} else {
				x = 0;
				if (velocity < 0) {
					y = height;
				} else {
					y = 0;
				}
			}
		}
		currentX = startX = x;
		currentY = startY = y;
	}

	@Override protected final void setSpeed(int velocity) {
		// velocity / 8 is integer division, truncated toward zero. Velocity 16 gives 1.1^2 = 1.21,
		// so the speed grows each step. Any value from -7 to 7 gives 1, so the speed stays
		// constant. Velocity -16 gives about 0.826.
		decay = (float) Math.pow(1.1, velocity / 8);

		step();
	}

	private float decay;

	/**
	 * Does nothing unless the mode is an animated one. A null direction would throw in the switch
	 * below.
	 */
	@Override public final void step() {
		if (!mode.animated)
			return;

		int sign;

		// The velocity is cast to int before it is applied, so each step moves the point a whole
		// number of pixels.
		switch (direction) {
		case rightToLeft:
			sign = 1;
			currentX += (int) velocity * sign;
			break;
		case leftToRight:
			sign = -1;
			currentX += (int) velocity * sign;
			break;
		case down:
			sign = -1;
			currentY += (int) velocity * sign;
			break;
		case up:
			sign = 1;
			currentY += (int) velocity * sign;
			break;
		default:
			break;
		}

		// The target distance is a full page width or height only when scrolling forward.
		// Otherwise it is 0, so the animation ends at the start point.
		int maxOffset = 0;
		if (mode == ScrollMode.AnimatedScrollingForward) {
			if (direction.horizontal) {
				maxOffset = width;
			} else {
				maxOffset = height;
			}
		}

		// Once the offset reaches the target on the side the velocity points to, the point is
		// pinned to exactly start ± maxOffset. For example, with width 720 scrolling forward,
		// currentX becomes startX + 720.
		if (velocity > 0) {
			if (getOffset() >= maxOffset) {
				if (direction.horizontal) {
					currentX = startX + maxOffset;
				} else {
					currentY = startY + maxOffset;
				}
				// The finish callback is posted on a new Handler with a 1 ms delay instead of
				// running inside step, which needs the current thread to have a Looper.
				new Handler().postDelayed(new Runnable() {
					@Override public void run() { onAnimationFinished(); }
				}, 1);
				return;
			}
		} else {
			if (getOffset() <= -maxOffset) {
				if (direction.horizontal) {
					currentX = startX - maxOffset;
				} else {
					currentY = startY - maxOffset;
				}
				new Handler().postDelayed(new Runnable() {
					@Override public void run() { onAnimationFinished(); }
				}, 1);
				return;
			}
		}

		// The velocity is only decayed on steps that have not yet reached the target.
		velocity *= decay;
	}
}
