package de.solnotia.intercomlib.dialogs;

final class DelayRunnable implements Runnable {

    @Override
    public final void run() {
        try {
            // 2000 ms pass before the handler dismisses the status dialog.
            Thread.sleep(2000);
            DialogHelper.handler.sendEmptyMessage(0);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
