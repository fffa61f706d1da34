/**
 * One wheel prize. The constructor builds description once from type: 0 gives the amount plus the
 * name at ItemEntry.names[itemIndex], 1 gives coins, 2 gives XP and 3 gives a fixed special text.
 * Any other type leaves description null. WheelScreen.paint reads type, itemIndex and amount to
 * label the sector.
 */
public final class Reward
{
    byte type;

    byte itemIndex;

    int amount;

    public String description;

    public Reward(byte type, byte itemIndex, int amount)
    {
        this.type = type;
        this.itemIndex = itemIndex;
        this.amount = amount;

        if (type == 0)
        {
            this.description = new StringBuffer().append(Labels2.rewardPrefix()).append(amount).append(" item ")
                               .append(ItemEntry.names[itemIndex]).append(".").toString();
        }

        if (type == 1)
        {
            this.description = new StringBuffer().append(Labels2.rewardPrefix()).append(amount).append(Labels2.coinName())
                               .append(".").toString();
        }

        if (type == 2)
        {
            this.description = new StringBuffer().append(Labels2.rewardPrefix()).append(amount).append("XP.").toString();
        }

        if (type == 3)
        {
            this.description = Labels2.specialRewardText();
        }
    }
}
