/*
 * Runnable posted by SplashDialog.show() that, once the delay runs out, reports the timeout to the
 * dialog's controller.
 */
package mm.sms.purchasesdk.dialog;

class SplashDismissTask implements Runnable {
    final SplashDialog owner;

    SplashDismissTask(SplashDialog owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.controller.onSplashTimeout();
    }
}
