final class SmsSendAction implements Callback {

    private final String title;
    private final String number;

    SmsSendAction(String title, String number) {
        this.title = title;
        this.number = number;
    }

    public final void execute() {
        zing4u.runInBackground(title, new StringBuffer("sms://").append(number).toString(),
                new SmsSuccessAction(), new SmsFailureAction());
    }
}
