/**
 * Does nothing when run; the wheel's start button carries it.
 */
final class EmptyAction implements Callback
{
    public final void execute()
    {
    }
}
