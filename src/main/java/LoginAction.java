import java.io.IOException;

final class LoginAction
  implements Callback
{
  private LoginScreen screen;
  
  LoginAction(LoginScreen paramLoginScreen)
  {
    this.screen = paramLoginScreen;
  }
  








  public final void execute()
  {
    LoginScreen localLoginScreen = screen;
    String username = screen.userField.text.toLowerCase().trim();
    String password = screen.passField.text;
    if (username.equals("")) {
      GameCanvas.showMessage(Labels2.usernameMissing());return;
    }
    if (password.equals("")) {
      GameCanvas.dialogBox.setMessage(Labels2.passwordMissing(), null, new MenuItem(
        "OK", new FocusPasswordAction(localLoginScreen)), null);
      GameCanvas.activeDialog = GameCanvas.dialogBox;
      return;
    }
    if (!ConnectionManager.getInstance().connected) { LoginScreen.connect();
    } else
      GameCanvas.showCancelDialog(Labels2.reconnectingMessage());
    if (zing4u.providerCode == -1) {
      GameSender providerSender = GameSender.getInstance();
      Packet providerPacket = new Packet((byte)-26);
      providerSender.connection.handle(providerPacket);
    }
    GameSender localGameSender = GameSender.getInstance();
    String loginName = localLoginScreen.userField.text.toLowerCase().trim();
    String loginPassword = localLoginScreen.passField.text;
    String version = "2.3.8";
    Packet localPacket = new Packet();
    // login request: name, password, client version
    try {
      localPacket.out.writeUTF(loginName);
      localPacket.out.writeUTF(loginPassword);
      localPacket.out.writeUTF(version);
      localGameSender.connection.handle(localPacket);
      localPacket.close();
    }
    catch (IOException localIOException) {}
  }
}
