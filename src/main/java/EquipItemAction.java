/**
 * Equips the item selected on the equipment screen, and ignores any exception. Mode-1 items only
 * send a request with the item value. Other items must meet the session level and not already be
 * worn. They are then stored in matching slots and copied onto the session costume, and the
 * screen's slots and stats are recomputed.
 */
final class EquipItemAction implements Callback {
	private EquipmentScreen screen;
	
	EquipItemAction(EquipmentScreen screen) {
		this.screen = screen;
	}
	
	public final void execute() {
		try {
			EquipmentScreen current = this.screen;
			// Nothing happens if the list is empty, nothing is selected, or the item is already
			// displayed.
			if (!(current.equipList.size() == 0 || current.currentItem() == null || current.currentItem().isDisplayed)) {
				// An expiryDays value of 0 blocks equipping and shows a fixed message.
				if (current.currentItem().expiryDays == 0) {
					GameCanvas.showMessage("Trang b\u1ecb \u0111\u00e3 h\u1ebft h\u1ea1n s\u1eed d\u1ee5ng, vui l\u00f2ng gia h\u1ea1n th\u00eam.");
					return;
				}
				Cell session = zing4u.session;
				Equipment equip;
				if ((equip = current.currentItem()).mode == 1) {
					// An id other than Cell.counter sends type 1 and leaves isEquipped unchanged.
					if (equip.itemId != Cell.counter) {
						GameSender.getInstance().sendByteIntB((byte) 1, equip.value);
						return;
					}
					// The flag at the session's direction picks type 0 when set, otherwise type 1.
					if (zing4u.flags[session.direction])
						GameSender.getInstance().sendByteIntB((byte) 0, equip.value);
					else
						GameSender.getInstance().sendByteIntB((byte) 1, equip.value);
					equip.isEquipped = !equip.isEquipped;
				} else {
					new StringBuffer("Equip level= ").append(equip.requiredLevel);
					// requiredLevel is compared with the session score as a minimum level; equal values
					// pass.
					if (equip.requiredLevel > session.score) {
						GameCanvas.showMessage(new StringBuffer().append(Labels2.levelRequiredPrefix()).append(equip.requiredLevel).append(Labels2.levelRequiredSuffix()).toString());
						return;
					}
					int i;
					// Already worn: nothing to do
					for (i = 0; i < 5; i++)
						if (session.upperRoute.parts[i] != null && equip.value == session.upperRoute.parts[i].value)
							return;
					// Every slot whose index value equals the item's kind gets the item value.
					for (i = 0; i < current.slotIndices.length; i++)
						if (equip.kind == current.slotIndices[i])
							current.equipIds[i] = equip.value;
					short id = session.pageScores[session.direction][equip.kind];
					Costume.copyPart(session.direction, equip.kind, id);
					session.clearAllCounts();
					Cell cell = zing4u.session;
					if ((equip = current.currentItem()) != null) {
						// A missing part is first looked up by sprite sheet, kind and id.
						if (cell.upperRoute.parts[equip.kind] == null)
							cell.upperRoute.parts[equip.kind] = Costume.findPart(equip.spriteSheet, equip.kind, equip.itemId);
						cell.upperRoute.parts[equip.kind].copyFrom(equip);
					}
					current.loadSlotItems();
					current.computeStats();
				}
			}
		} catch (Exception ex) {
		}
	}
}
