/**
 * Success callback for SmsSendAction; it shows the SMS-sent message.
 */
final class SmsSuccessAction implements Callback {

    public final void execute() {
        GameCanvas.showMessage(Labels2.smsSentMessage());
    }
}
