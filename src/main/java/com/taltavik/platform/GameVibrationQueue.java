/*
 * Keeps three reusable vibration slots whose state is 1 for idle, 2 for running or 3 for paused,
 * each timed by a Timer measured in seconds. A queued request starts the first idle slot and
 * pauses all the others. updateEvents, called from each game update, frees any slot whose timer
 * reports done and then resumes every paused slot with its remaining time. A request that is not
 * queued resets all slots.
 */
package com.taltavik.platform;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.Timer;

public class GameVibrationQueue {

	/**
	 * Counts every VibrationEvent ever built across all queues, three per queue.
	 */
	public static int eventCount;

	public class VibrationEvent {
		public Timer timer;
		public int state;

		public VibrationEvent() {
			timer = new Timer(1f);
			eventCount++;
			this.state = 1;
		}

		public boolean start(float strength1, float strength2, int durationMs) {
			if (state == 1) {
				state = 2;
				// Only the last argument sets the length, in milliseconds; the strengths are not
				// used.
				timer.setDuration(durationMs / 1000.0f);
				timer.activate();
				return true;
			}
			return false;
		}

		public void pause() {
			if (state == 2) {
				state = 3;
			}
		}

		public boolean isExpired() {
			return timer.update(1f);
		}

		public boolean resume() {
			if (state == 3) {
				// Duration and elapsed are both in seconds. For example, duration 2 and elapsed 1
				// gives 1000 ms.
				int remainingTime = (int) ((timer.getDuration() - timer.getElapsed()) * 1000f);
				// The remaining time is truncated to whole milliseconds before it is turned back
				// into seconds.
				timer.setDuration(remainingTime / 1000.0f);
				timer.activate();
				state = 2;
				return true;
			}
			return false;
		}

		@Override
		public String toString() {
			if (state == 2)
				return "ALIVE: " + timer.getElapsed();
			if (state == 1)
				return "DEAD";
			if (state == 3)
				return "SLEEP: " + timer.getElapsed();
			return state + "";
		}

		public void reset() {
			this.state = 1;
			timer.deactivate();
		}
	}

	public VibrationEvent[] events;

	public GameVibrationQueue() {
		events = new VibrationEvent[3];
		for (int i = 0; i < events.length; i++) {
			events[i] = new VibrationEvent();
		}
	}

	public void enqueue(float strength1, float strength2, int durationMs, boolean queue) {
		if (queue) {
			int selected = -1;
			for (int i = 0; i < events.length; i++) {
				// If no slot is idle, selected stays -1 and every running slot is paused with
				// nothing started.
				if (events[i].start(strength1, strength2, durationMs)) {
					selected = i;
					break;
				}
			}
			for (int i = 0; i < events.length; i++) {
				if (i != selected) {
					events[i].pause();
				}
			}
		} else {
			resetAll();
		}

	}

	public void updateEvents() {
		for (int i = 0; i < events.length; i++) {
			// Every slot's timer is polled, whatever its state. When one expires, all paused slots
			// resume together.
			if (events[i].isExpired()) {
				events[i].reset();
				for (int j = 0; j < events.length; j++) {
					events[j].resume();
				}
			}
		}
	}

	public final void resetAll() {
		for (int i = 0; i < events.length; i++) {
			events[i].reset();
		}
	}

	public void draw(PolygonSpriteBatch spriteBatch) {
	}
}
