final class SmsSuccessAction implements Callback {

    /**
     * Reports that the SMS was sent.
     */
    public final void execute() {
        MainCanvas.showMessage(Labels2.smsSentMessage());
    }
}
