/**
 * Asks for confirmation showing session.luongBalance with the second currency unit.
 */
final class BuySecondStatListener implements Callback {

    public final void execute() {
        GameCanvas.showConfirm(new StringBuffer().append(Labels2.confirmPricePrefix()).append(zing4u.session.luongBalance).append(Labels2.secondCurrencyUnit()).toString(), new ConfirmSecondStatListener());
    }
}
