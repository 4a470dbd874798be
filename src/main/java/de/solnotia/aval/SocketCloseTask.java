package de.solnotia.aval;

/**
 * Sends the owner's unsubscribe and then closes its socket, printing any failure instead of
 * throwing it.
 */
final class SocketCloseTask implements Runnable {

	final CameraUdp owner;
	SocketCloseTask(CameraUdp owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		try {
			owner.sendUnsubscribe();
		    owner.socket.close();
		} catch (Exception e) {
		    e.printStackTrace();
		}
	}
}
