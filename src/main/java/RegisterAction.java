import java.io.IOException;

final class RegisterAction
implements Callback
{
final LoginScreen screen;

RegisterAction(LoginScreen paramLoginScreen)
{
  this.screen = paramLoginScreen;
}

public final void execute() {
  if (GameCanvas.promptDialog.scroller.text.equals(GameCanvas.loginScreen.passField.text)) {
    LoginScreen localLoginScreen2 = screen;
    if (!ConnectionManager.getInstance().connected) LoginScreen.connect(); else
      GameCanvas.showCancelDialog(Labels2.waitingMessage());
    GameSender localGameSender = GameSender.getInstance();
    String registerName = localLoginScreen2.userField.text.toLowerCase();
    String registerPassword = localLoginScreen2.passField.text.toLowerCase();
    Packet registerPacket = new Packet((byte)121);
    try {
      registerPacket.out.writeUTF(registerName);
      registerPacket.out.writeUTF(registerPassword);
    } catch (IOException localIOException) {}
    localGameSender.connection.handle(registerPacket);
    registerPacket.close();
    return;
  }
  GameCanvas.dialogBox.setMessage(Labels2.mismatchMessage(), null, 
    new MenuItem("OK", new RegisterOkAction(this)), null);
  GameCanvas.activeDialog = GameCanvas.dialogBox;
}
}
