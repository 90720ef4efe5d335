/*
 * Integer version of FloatTween's delay-then-interpolate logic. Interpolation uses integer
 * division, so each step truncates toward zero.
 */
package com.valbelio.gameengine;

public final class IntTween {
	private int value = 0;	
	private int target;
	private int delay;
	private int duration;
	
	public IntTween() {}
	
	public final void setImmediate(int value) {
		this.value = value;
		this.duration = 0;
		this.delay = 0;
	}
	
	public final void setOver(int target, int delay, int duration) {
		if (duration <= 0 && delay <= 0) {
			setImmediate(target);
		} else {
			this.target = target;
			this.delay = delay;
			this.duration = duration;
		}
	}
	
	/**
	 * The duration argument goes into delay and duration stays 0. advance waits it out, then jumps
	 * to the target in one step with no interpolation.
	 */
	public final void setOverFrom(int from, int to, int duration) {
		if (duration > 0) {
			this.value = from;
			this.target = to;
			this.delay = duration;
			this.duration = 0;
		} else {
			this.value = to;
			this.duration = 0;
			this.delay = 0;
		}
	}
	
	public final int getValue() {
		return value;
	}
	
	public final void advance(int count) {
		if (this.duration > 0 || this.delay > 0) {			
			if (this.delay > 0) {
				this.delay -= count;
				if (this.delay <= 0) count = this.delay * -1;
			}
			
			if (this.delay <= 0) {
				if (count < this.duration) {
					// value 0, target 10, duration 100 and count 25 give 250 / 100 = 2, with 75
					// left.
					this.value += (this.target - this.value) * count / this.duration;
					this.duration -= count;
				} else {
					this.value = this.target;
					this.duration = 0;
				}
			}
		}		
	}
}
