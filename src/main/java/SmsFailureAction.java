/**
 * Failure callback for SmsSendAction; it shows the SMS-failed message.
 */
final class SmsFailureAction implements Callback {

    public final void execute() {
        GameCanvas.showMessage(Labels2.smsFailedMessage());
    }
}
