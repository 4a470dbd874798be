/*
 * Base for worker tasks that carry a name, a group and a priority and can be stopped
 * cooperatively. kill sets a flag that loops poll through checkKilled, which turns it into an
 * InterruptedException, and revive clears the flag so the task can run again.
 */
package de.solnotia.aval;

public abstract class CamRunnable implements Runnable {
	private String name = "";
	private String group = "";
	private int priority = Priority.NORMAL;

	public final void setPriority(int priority) {
		this.priority = priority;
	}

	public final void setGroup(String group) {
		this.group = group;
	}

	public final void setIdentity(String name, String group) {
		this.name = name;
		this.group = group;
	}

	/**
	 * Volatile so that a kill from another thread is seen on the worker's next check.
	 */
	private volatile boolean killed = false;

	public boolean checkKilled() throws InterruptedException {
    if (killed) {
      throw new InterruptedException("CamRunnable " + this.toString() + " killed");
    } else {
      return false;
    }
  }

	public void kill() {
		killed = true;
	}

	public void revive() {
		killed = false;
	}

	public final String getName2() {
		return name;
	}

	public final String getGroup() {
		return group;
	}

	public final int getPriority() {
		return priority;
	}

	public final boolean isKilled() {
		return killed;
	}

	@Override
	public String toString() {
		return this.group + "::" + this.name;
	}
}
