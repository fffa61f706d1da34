final class EquipItemAction implements Callback {
	private EquipmentScreen screen;
	
	EquipItemAction(EquipmentScreen screen) {
		this.screen = screen;
	}
	
	public final void execute() {
		try {
			EquipmentScreen current = this.screen;
			// Does nothing when the list is empty, no item is selected, or the item is already
			// displayed.
			if (!(current.equipList.size() == 0 || current.currentItem() == null || current.currentItem().isDisplayed)) {
				// An expiry of zero days blocks equipping; positive values pass through.
				if (current.currentItem().expiryDays == 0) {
					GameCanvas.showMessage("Trang b\u1ecb \u0111\u00e3 h\u1ebft h\u1ea1n s\u1eed d\u1ee5ng, vui l\u00f2ng gia h\u1ea1n th\u00eam.");
					return;
				}
				Cell session = zing4u.session;
				Equipment temp;
				if ((temp = current.currentItem()).mode == 1) {
					// Items of mode 1 whose itemId differs from Cell.counter always send type 1
					// and keep their equipped flag.
					if (temp.itemId != Cell.counter) {
						GameSender.getInstance().sendByteIntB((byte) 1, temp.value);
						return;
					}
					if (zing4u.flags[session.direction])
						GameSender.getInstance().sendByteIntB((byte) 0, temp.value);
					else
						GameSender.getInstance().sendByteIntB((byte) 1, temp.value);
					// The local flag flips only after the request is sent, so it mirrors the value
					// chosen above.
					temp.isEquipped = !temp.isEquipped;
				} else {
					new StringBuffer("Equip level= ").append(temp.rarity);
					// rarity is compared with the session score as a minimum level; equal values
					// pass.
					if (temp.rarity > session.score) {
						GameCanvas.showMessage(new StringBuffer().append(Labels2.levelRequiredPrefix()).append(temp.rarity).append(Labels2.levelRequiredSuffix()).toString());
						return;
					}
					int i;
					// Already worn: nothing to do
					for (i = 0; i < 5; i++)
						if (session.upperRoute.parts[i] != null && temp.value == session.upperRoute.parts[i].value)
							return;
					// Every slot whose index kind matches gets this item's value, so several slots
					// can change at once.
					for (i = 0; i < current.slotIndices.length; i++)
						if (temp.kind == current.slotIndices[i])
							current.equipIds[i] = temp.value;
					short id = session.pageScores[session.direction][temp.kind];
					Costume.copyPart(session.direction, temp.kind, id);
					session.clearAllCounts();
					Cell cell = zing4u.session;
					if ((temp = current.currentItem()) != null) {
						// A missing part is created from the sprite sheet first, so copyFrom never
						// runs on a null slot.
						if (cell.upperRoute.parts[temp.kind] == null)
							cell.upperRoute.parts[temp.kind] = Costume.findPart(temp.spriteSheet, temp.kind, temp.itemId);
						cell.upperRoute.parts[temp.kind].copyFrom(temp);
					}
					// Slots are reloaded before stats are computed, so the stats read the new
					// layout.
					current.loadSlotItems();
					current.computeStats();
				}
			}
		} catch (Exception ex) {
		}
	}
}
