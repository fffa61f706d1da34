/**
 * Reopens the owning save action's equipment screen without sending the layout.
 */
final class CancelLayoutAction implements Callback {
	private SaveLayoutAction parent;
	
	CancelLayoutAction(SaveLayoutAction parent) {
		this.parent = parent;
	}
	
	public final void execute() {
		this.parent.screen.open();
	}
}
