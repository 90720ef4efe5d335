/*
 * Holds a boolean that can switch to a pending value after a countdown: setFor and startTimer
 * store the pending value and count, and tick subtracts from the count until it reaches zero or
 * below, then copies the pending value into the flag. setImmediate cancels any countdown.
 */
package com.valbelio.gameengine;

public final class FlagTimer {
	private boolean flag = false;
	private boolean savedFlag;
	private int remaining;
	
	public FlagTimer() {}
	
	public final void setImmediate(boolean flag) {
		this.flag = flag;
		this.remaining = 0;
	}
	
	public final void setFor(boolean flag, int count) {
		if (count == 0) {
			setImmediate(flag);
		} else {
			savedFlag = flag;
			remaining = count;
		}
	}
	
	public final void startTimer(int count) {
		if (count > 0) {
			this.flag = false;
			this.savedFlag = true;
			this.remaining = count;
		} else {
			this.flag = true;
			this.remaining = 0;
		}
	}
	
	public final void flash() {
		// Does nothing while the pending value is true, so repeated calls don't restart the 1000
		// countdown.
		if (true == savedFlag) return;
		
		setFor(true, 1000);
	}
	
	public final boolean getFlag() {
		return flag;
	}
	
	public final boolean isActive() {
		return remaining > 0;				
	}

	public final void tick(int count) {
		if (remaining > 0) {
			remaining -= count;
			
			if (remaining <= 0) {
				flag = savedFlag;
			}
		}
	}
	
}
