/*
 * Moves a float toward a target after an optional delay and over a duration, both counted in the
 * units advance receives. setOver and setOverFrom start a move, setTarget changes the goal of one
 * in progress or sets the value directly when idle, and advance is called each step.
 */
package com.valbelio.gameengine;

public final class FloatTween {
	private float value;
	private float target;
	private int delay;
	private int duration;
	
	public FloatTween(float initialValue) {
		this.value = initialValue;
	}
	
	public final void setImmediate(float value) {
		this.value = value;
		this.duration = 0;
		this.delay = 0;
	}
	
	public final void setOver(float target, int delay, int duration) {
		if (duration <= 0 && delay <= 0) {
			setImmediate(target);
		} else {
			this.target = target;
			this.delay = delay;
			this.duration = duration;
		}
	}
	
	public final void setOverFrom(float from, float to, int delay, int duration) {
		if (duration <= 0 && delay <= 0) {
			this.value = to;
			this.duration = 0;
			this.delay = 0;
		} else {
			this.value = from;
			this.target = to;
			this.delay = delay;
			this.duration = duration;
		}
	}
	
	public final void restore() {
		if (1.0f == this.target)
			return;
		
		setOver(1.0f, 0, 1000);
	}
	
	public final void setTarget(float value) {
		if (this.duration <= 0 && this.delay <= 0) {
			this.value = value;
		} else {
			this.target = value;
		}
	}
	
	public final float getValue() {
		return this.value;
	}
	
	public final float getTarget() {
		return this.target;
	}
	
	public final boolean isRunning() {
		return duration > 0 || delay > 0;
	}
	
	public final void advance(int count) {
		if (this.duration > 0 || this.delay > 0) {			
			if (this.delay > 0) {
				this.delay -= count;
				// Delay overshoot becomes this step's ticks: delay 5 and count 8 leave delay -3,
				// so 3 ticks go toward the duration.
				if (this.delay <= 0) count = this.delay * -1;
			}
			
			if (this.delay <= 0) {
				if (count < this.duration) {
					// Each step closes count/duration of the remaining gap, which keeps the motion
					// linear: value 0, target 10, duration 100, count 25 gives 2.5 with 75 left,
					// then 5 after the next 25.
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
