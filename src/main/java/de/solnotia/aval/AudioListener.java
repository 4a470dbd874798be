package de.solnotia.aval;

/**
 * Receives decoded audio samples.
 */
public interface AudioListener
{
	/**
	 * Called with each block of decoded 16-bit samples.
	 */
	public void onAudioData(short[] data);
}
