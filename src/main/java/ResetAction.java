//Lớp ResetAction gọi loadScreen.reset() khi chọn mục menu
final class ResetAction implements Callback {
    /**
     * Menu callback that resets the load screen.
     */
    public final void execute() {
        GameCanvas.loadScreen.reset();
    }
}
