/**
 * Sends packet 98 with the owner's first five addedPoints bytes, each written as a short, so that
 * array needs at least five entries. It then copies the session's points into flags, clears the
 * five counts, sets all five marks to 1 when the session score is positive, zeroes addedPoints and
 * closes the dialog.
 */
final class SendRequestAction implements Callback
{
	private AbilityScreen owner;

	SendRequestAction(AbilityScreen owner)
	{
		this.owner = owner;
	}

	public final void execute()
	{
		GameSender sender = GameSender.getInstance();
		byte[] payload = this.owner.addedPoints;
		Packet packet = new Packet((byte) 98);

		try
		{
			packet.out.writeShort(payload[0]);
			packet.out.writeShort(payload[1]);
			packet.out.writeShort(payload[2]);
			packet.out.writeShort(payload[3]);
			packet.out.writeShort(payload[4]);
		}
		catch (Exception e)
		{
		}

		sender.connection.send(packet);
		this.owner.flags = zing4u.session.points;
		byte i = 0;

		while (true)
		{
			if (i >= 5)
			{
				break;
			}

			this.owner.counts[i] = 0;
			++i;
		}

		if (zing4u.session.currentScore > 0)
		{
			for (i = 0; i < 5; ++i)
			{
				this.owner.marks[i] = 1;
			}
		}

		for (i = 0; i < 5; ++i)
		{
			this.owner.addedPoints[i] = 0;
			this.owner.counts[i] = 0;
		}

		GameCanvas.clearDialog();
	}
}
