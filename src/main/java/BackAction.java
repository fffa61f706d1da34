final class BackAction
  implements Callback
{
  private ScrollBox owner;
  BackAction(ScrollBox owner)
  {
	  this.owner = owner;
  }

  public final void execute() {
	  this.owner.back();
  }
}
