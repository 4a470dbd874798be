/*
 * Maps a trigger type to its drawable resource ID. Types without an icon get null, so callers must
 * check the result.
 */
package de.solnotia.intercomlib.library.utils;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.models.TriggerType;

public final class AlarmIcons
{
	public static Integer resolveIcon(TriggerType eventType)
	{
		// A null eventType throws NullPointerException here, because switching on an enum
		// dereferences it.
		switch (eventType)
		{
			case RING:
				return R.drawable.ic_ring;
			case MOTION:
				return R.drawable.ic_motion;
			case RFID:
				return R.drawable.ic_rfid;
			case INPUT_1:
				return R.drawable.ic_input_1;
			default:
				return null;
		}
	}
}
