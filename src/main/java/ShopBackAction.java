/**
 * Back command for the shop: it closes the quantity dialog if buying is set, and otherwise sets
 * the owner's sliding flag.
 */
final class ShopBackAction implements Callback {

	private ShopScreen owner;
	
	ShopBackAction(ShopScreen owner) {
		this.owner = owner;
	}

	public final void execute() {
		if (this.owner.buying) {
			this.owner.buying = false;
		} else {
			this.owner.sliding = true;
		}
	}
}
