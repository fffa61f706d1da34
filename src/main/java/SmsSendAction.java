final class SmsSendAction implements Callback {

    private final String title;
    private final String number;

    SmsSendAction(String title, String number) {
        this.title = title;
        this.number = number;
    }

    public final void execute() {
        zing4u.sendSmsInBackground(title, new StringBuffer("sms://").append(number).toString(),
                new SmsSuccessAction(), new SmsFailureAction());
    }
}
