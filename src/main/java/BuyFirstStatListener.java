/**
 * Asks for confirmation showing session.coinBalance with the first currency unit.
 */
final class BuyFirstStatListener implements Callback {

    public final void execute() {
        GameCanvas.showConfirm(new StringBuffer().append(Labels2.confirmPricePrefix()).append(zing4u.session.coinBalance).append(Labels2.firstCurrencyUnit()).toString(), new ConfirmFirstStatListener());
    }
}
