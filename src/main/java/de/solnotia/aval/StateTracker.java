/*
 * Debounces reported playback states into one static current state. Blocked states and any state
 * declared after LANTAKEN are always accepted and returned. The others pass through a state
 * machine that keeps PLAYING through up to 3 s of errors and turns longer errors into INTERRUPTED.
 * Only a changed result is returned, otherwise null, so callers act only on transitions. All state
 * is static and not synchronized.
 */
package de.solnotia.aval;

public final class StateTracker {

	private static PlaybackState currentState = PlaybackState.NONE;

	private static long errorSince = 0;
	private static long notPaidSince = 0;

	public static PlaybackState nextState(PlaybackState state) {
		if (state == PlaybackState.NONE) {
			// NONE restarts tracking; when it reaches the switch, the default branch clears both
			// timers.
			currentState = state;
		}
		if (state == PlaybackState.LANTAKEN) {
			currentState = PlaybackState.LANTAKEN;
			return currentState;
		}
		// don't track blocked state, always accept that
		if (state == PlaybackState.BLOCKED) {
			currentState = state;
			return currentState;
        } else if (state == PlaybackState.AUDIO_BLOCKED) {
            currentState = PlaybackState.AUDIO_BLOCKED;
            return currentState;
        }
		// don't track states with a high priority
		if(state.ordinal() > PlaybackState.LANTAKEN.ordinal()) {
			currentState = state;
			return currentState;
		}

		PlaybackState newState = PlaybackState.NONE;
		long now = System.currentTimeMillis();
		switch (currentState) {
		// PLAYING clears both timers; ERROR and NOT_PAID start their timer only if it is unset and
		// are taken over; any other input gives NONE.
		case PROGRESS:
			if (state == PlaybackState.PLAYING) {
				newState = PlaybackState.PLAYING;
				errorSince = 0;
				notPaidSince = 0;
			} else if (state == PlaybackState.ERROR) {
				if (errorSince == 0) {
					errorSince = now;
				}
				newState = PlaybackState.ERROR;
			} else if (state == PlaybackState.NOT_PAID) {
				if (notPaidSince == 0) {
					notPaidSince = now;
				}
				newState = PlaybackState.NOT_PAID;
			}
			break;
		case LANTAKEN:
			if (state == PlaybackState.PLAYING) {
				newState = PlaybackState.PLAYING;
				errorSince = 0;
				notPaidSince = 0;
			} else if (state == PlaybackState.ERROR) {
				if (errorSince == 0) {
					errorSince = now;
				}
				newState = PlaybackState.ERROR;
			} else if (state == PlaybackState.NOT_PAID) {
				if (notPaidSince == 0) {
					notPaidSince = now;
				}
				newState = PlaybackState.NOT_PAID;
			}
			break;
		// Any input is taken over unchanged.
		case NOT_PAID:
			if (state == PlaybackState.NOT_PAID) {
				newState = PlaybackState.NOT_PAID;
			} else {
				newState = state;
			}
			break;
		// An error keeps PLAYING until more than 3 s after the first one: with the first error at
		// t=0, an error at t=3001 ms gives PROGRESS. Other inputs give NONE.
		case PLAYING:
			if (state == PlaybackState.PLAYING) {
				newState = PlaybackState.PLAYING;
				errorSince = 0;
				notPaidSince = 0;
			} else if (state == PlaybackState.ERROR) {
				if (errorSince == 0) {
					errorSince = now;
				}
				if (now > errorSince + 3000) {
					newState = PlaybackState.PROGRESS;
				} else {
					newState = PlaybackState.PLAYING;
				}
			}
			break;
		case INTERRUPTED:
		case ERROR:
			// Repeated errors become INTERRUPTED once more than 3 s have passed since errorSince;
			// any other input returns to PROGRESS.
			if (state == PlaybackState.ERROR || state == PlaybackState.INTERRUPTED) {
				if (now > errorSince + 3000) {
					newState = PlaybackState.INTERRUPTED;
				} else {
					newState = PlaybackState.ERROR;
				}
			} else {
				newState = PlaybackState.PROGRESS;
			}
			break;
		// Any other current state, such as NONE, clears both timers; PLAYING passes through and
		// everything else becomes PROGRESS.
		default:
			errorSince = 0;
			notPaidSince = 0;
			if (state == PlaybackState.PLAYING) {
				newState = PlaybackState.PLAYING;
			} else {
				newState = PlaybackState.PROGRESS;
			}
			break;
		}

		if (newState != currentState) {
			currentState = newState;
			return currentState;
		} else {
			return null;
		}
	}
}
