/*
 * Checks that SmsSender runs only its success callback when the SMS stub answers paid; each
 * callback appends its name to a shared buffer, which the assertion reads.
 */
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
        // The paid flag is static, so it is reset here; otherwise later tests would inherit a paid
        // answer instead of the stub's unpaid default.
        org.microemu.cldc.sms.Connection.setPaid(false);
    }

    @Test
    public void paidBillingSendsTheTextAndRunsTheSuccessCallback() {
        org.microemu.cldc.sms.Connection.setPaid(true);
        new SmsSender("sms://8785", "TOPUP 1", mark("ok"), mark("fail")).run();
        assertEquals("ok", ran.toString());
    }
}
