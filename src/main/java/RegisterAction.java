/*
 * Registration callback. When the prompt's text matches the password field, it connects (or shows
 * a waiting dialog) and sends command 121 with the lowercased name and password. Otherwise it
 * shows a mismatch dialog whose OK runs RegisterOkAction.
 */
import java.io.IOException;

final class RegisterAction
implements Callback
{
final LoginScreen screen;

RegisterAction(LoginScreen owner)
{
  this.screen = owner;
}

public final void execute() {
  // The prompt text must equal the password field exactly before anything is sent.
  if (GameCanvas.promptDialog.scroller.text.equals(GameCanvas.loginScreen.passField.text)) {
    if (!ConnectionManager.getInstance().connected) LoginScreen.connect(); else
      GameCanvas.showCancelDialog(Labels2.waitingMessage());
    GameSender sender = GameSender.getInstance();
    String registerName = screen.userField.text.toLowerCase();
    String registerPassword = screen.passField.text.toLowerCase();
    Packet registerPacket = new Packet((byte)121);
    try {
      // The name and the password go out in that order as UTF strings.
      registerPacket.out.writeUTF(registerName);
      registerPacket.out.writeUTF(registerPassword);
    } catch (IOException e) {}
    sender.connection.handle(registerPacket);
    registerPacket.close();
    return;
  }
  GameCanvas.dialogBox.setMessage(Labels2.mismatchMessage(), null, 
    new MenuItem("OK", new RegisterOkAction(this)), null);
  GameCanvas.activeDialog = GameCanvas.dialogBox;
}
}
