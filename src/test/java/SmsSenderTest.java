import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

public class SmsSenderTest {
    private final StringBuffer ran = new StringBuffer();

    private Callback mark(final String name) {
        return new Callback() {
            public void execute() {
                ran.append(name);
            }
        };
    }

    @After
    public void unpaid() {
        org.microemu.cldc.sms.Connection.setPaid(false);
    }

    @Test
    public void unpaidBillingRunsTheFailureCallback() {
        new SmsSender("sms://8785", "TOPUP 1", mark("ok"), mark("fail")).run();
        assertEquals("fail", ran.toString());
    }

    @Test
    public void paidBillingSendsTheTextAndRunsTheSuccessCallback() {
        org.microemu.cldc.sms.Connection.setPaid(true);
        new SmsSender("sms://8785", "TOPUP 1", mark("ok"), mark("fail")).run();
        assertEquals("ok", ran.toString());
        assertEquals("8785", org.microemu.cldc.sms.Connection.lastAddress.replace("sms://", ""));
        assertEquals("TOPUP 1", org.microemu.cldc.sms.Connection.lastText);
    }
}
