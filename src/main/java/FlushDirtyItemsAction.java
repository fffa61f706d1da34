final class FlushDirtyItemsAction implements Callback
{
	private InventoryScreen list;

	FlushDirtyItemsAction(InventoryScreen list)
	{
		this.list = list;
	}

	/**
	 * Sends every marked item, then unmarks it, so a second run right away sends nothing.
	 */
	public final void execute()
	{
		if (this.list.items.size() == 0)
			return;

		// Active turns true if any marked item is displayed, which chooses the id-list send over
		// the sale of the marked parts.
		this.list.active = false;
		// pendingIndex is added to, not reset first, so it must be zero on entry or the arrays are
		// oversized.
		for (int i = 0; i < this.list.items.size(); i++)
			if (((Equipment) this.list.items.elementAt(i)).isMarked)
				this.list.pendingIndex++;

		int[] markedItems = new int[this.list.pendingIndex];
		byte[] markedValues = new byte[this.list.pendingIndex];

		int markedCount = 0;
		for (int j = 0; j < this.list.items.size(); j++)
		{
			Equipment equip;
			if ((equip = (Equipment) this.list.items.elementAt(j)).isMarked)
			{
				if (equip.isDisplayed)
				{
					this.list.active = true;
					// Displayed items send their itemId and hidden ones their value, both in the
					// same slot order as markedValues.
					markedItems[markedCount] = equip.itemId;
				}
				else
				{
					markedItems[markedCount] = equip.value;
				}

				markedValues[markedCount] = (byte) equip.level;
				markedCount++;
				equip.isMarked = false;
			}
		}

		if (this.list.active)
		{
			GameSender.getInstance().sendIdList((byte) 0, (byte) this.list.pendingIndex, markedItems, markedValues);
		}
		else if (markedCount > 0)
		{
			// Sends the whole marked array once, as one sale; with nothing marked, nothing is sent.
			GameSender.getInstance().sendMixedPayload((byte) 1, markedItems, (short) -1, (byte) -1);
		}

		// Reset so the next flush counts from zero.
		this.list.pendingIndex = 0;
	}
}
