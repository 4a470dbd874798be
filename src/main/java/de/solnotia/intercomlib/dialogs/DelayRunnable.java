package de.solnotia.intercomlib.dialogs;

final class DelayRunnable implements Runnable {
    private final StatusDialog dialog;

    DelayRunnable(StatusDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        try {
            // 2000 ms pass before the handler dismisses the status dialog, if it still shows.
            Thread.sleep(2000);
            DialogHelper.handler.obtainMessage(0, dialog).sendToTarget();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
