/**
 * Battle menu: opens the chat line; BattleScreen sends its text with the select key.
 */
final class OpenChatAction implements Callback {
    public final void execute() {
        // Only opens the chat box. The select key in BattleScreen sends the text.
        RoomScreen.chatBox.open();
    }
}
