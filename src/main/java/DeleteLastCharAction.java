/**
 * Callback that forwards to its owning ScrollBox's back() when it runs.
 */
final class DeleteLastCharAction
  implements Callback
{
  private ScrollBox owner;
  DeleteLastCharAction(ScrollBox owner)
  {
	  this.owner = owner;
  }

  public final void execute() {
	  this.owner.back();
  }
}
