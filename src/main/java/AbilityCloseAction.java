/**
 * Callback that resets the owning ability screen's state and deactivates the main menu.
 */
final class AbilityCloseAction implements Callback
{
	private AbilityScreen owner;

	AbilityCloseAction(AbilityScreen owner)
	{
		this.owner = owner;
	}

	public final void execute()
	{
		this.owner.resetState();
		GameCanvas.mainMenu.active = false;
	}
}
