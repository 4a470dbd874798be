/*
 * Decodes ulaw audio from the session's incomingUlaw queue into 16-bit PCM and plays it. After
 * AudioSession.prepare, each pass of the loop waits in one-second steps for data and takes one
 * byte array under the queue's lock. It maps every byte through ULAW_TABLE, scales the result by a
 * gain taken from the session's priority, clips it, and hands it to playPcm. The loop runs until
 * the session stops running or the task is killed.
 */
package de.solnotia.aval;

import de.solnotia.debug.Trace;

final class UlawDecodeThread extends CamRunnable {
    final AudioSession camera;

    UlawDecodeThread(AudioSession audioSession) {
        this.camera = audioSession;
    }

    @Override
    public final void run() {
        try {
            AudioSession.prepare(this.camera);
            Thread.currentThread().setName(toString());
            while (this.camera.isRunning() && !checkKilled()) {
                int i;
                byte[] audio;
                synchronized (this.camera.incomingUlaw) {
                    while (this.camera.incomingUlaw.isEmpty() && !checkKilled()) {
                        this.camera.incomingUlaw.wait(1000);
                    }
                    audio = (byte[]) this.camera.incomingUlaw.poll();
                }
                int inputStep = 1;
                if (this.camera.burst) {
                    // In burst mode input bytes are skipped to catch up: 35 queued arrays give a
                    // step of 3, and 160 / 3 + 160 % 3 = 54 output samples.
                    inputStep = Math.max(1, this.camera.incomingUlaw.size() / 10);
                }
                short[] outputBuffer = new short[(160 / inputStep + 160 % inputStep)];
                int inputOffset = 0;
                int volume = this.camera.getPriority();
                float gain;
                // Volume 250 gives 3.5. Every volume at or below -100 ends at 1.0 after the clamp.
                if (volume > -100) {
                    gain = ((float) volume / 100) + 1.0f;
                } else {
                    gain = (float) 100 / (100 - volume) * 2;
                }
                if (gain < 1.0f) {
                    gain = 1.0f;
                }
                for (i = 0; i < outputBuffer.length; i++) {
                    // The input index is clamped to the last byte, so arrays shorter than the
                    // output repeat their final sample; scaled values are clipped to 16 bits, so
                    // 12000 × 3.5 = 42000 becomes 32767.
                    int data = (int) (((float) AudioSession.ULAW_TABLE[audio[Math.min(inputOffset, audio.length - 1)] & 255]) * gain);
                    if (data > 32767) {
                        data = 32767;
                    } else if (data < -32768) {
                        data = -32768;
                    }
                    outputBuffer[i] = (short) data;
                    inputOffset += inputStep;
                }
                this.camera.playPcm(outputBuffer);
            }
        } catch (InterruptedException e) {
            // An interrupt ends the loop and renames the thread to show it.
            Thread.currentThread().setName("Interrupted[" + toString() + "]");
        } catch (Exception e2) {
            String tag = AudioSession.TAG;
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(Trace.location()).append("Exception in Camera local (ulawDecoder): ").append(e2);
        }
    }

    @Override
    public final String toString() {
        return super.toString();
    }
}
